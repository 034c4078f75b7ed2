/*
 * Holds the fully qualified class name that serves as the lazy map key for KeyModule's boolean
 * entry.
 */
package com.zoho.iot.authentication;

public final class LoginActivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("KotlinInternal")
  public static String lazyClassKeyName = "com.zoho.iot.authentication.LoginActivityViewModel";

  @SuppressWarnings("unused")
  static LoginActivityViewModel keepFieldType;
}
