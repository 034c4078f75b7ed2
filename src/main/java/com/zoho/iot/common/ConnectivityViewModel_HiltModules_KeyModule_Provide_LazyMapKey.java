/*
 * Fully qualified class name that serves as the lazy map key for KeyModule's boolean entry.
 */
package com.zoho.iot.common;

public final class ConnectivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("KotlinInternal")
  public static String lazyClassKeyName = "com.zoho.iot.common.ConnectivityViewModel";

  @SuppressWarnings("unused")
  static ConnectivityViewModel keepFieldType;
}
