/*
 * Fully qualified class name that serves as the lazy map key for KeyModule's boolean entry.
 */
package com.zoho.iot.authentication;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("KotlinInternal")
  public static String lazyClassKeyName = "com.zoho.iot.authentication.LoginViewModel";

  @SuppressWarnings("unused")
  static LoginViewModel keepFieldType;
}
