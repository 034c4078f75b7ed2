/*
 * Holds the fully qualified class name that serves as the lazy map key for BindsModule's binding.
 */
package com.zoho.iot.authentication;

public final class LoginActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("KotlinInternal")
  public static String lazyClassKeyName = "com.zoho.iot.authentication.LoginActivityViewModel";

  @SuppressWarnings("unused")
  static LoginActivityViewModel keepFieldType;
}
