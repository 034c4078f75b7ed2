/*
 * Records the fully qualified class name that keys the BindsModule map entry.
 */
package com.zoho.iot.portalPageUI;

public final class PortalViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zoho.iot.portalPageUI.PortalViewModel";

  static PortalViewModel keepFieldType;
}
