/*
 * Records the fully qualified class name that keys the KeyModule map entry.
 */
package com.zoho.iot.portalPageUI;

public final class PortalViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.portalPageUI.PortalViewModel";

  static PortalViewModel keepFieldType;
}
