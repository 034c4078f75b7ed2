/*
 * Exposes KeyModule.provide as a Dagger factory of Boolean. Every create call returns the same
 * instance, and get boxes the value from provide, which delegates straight to the module.
 */
package com.zoho.iot.authentication;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginActivityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LoginActivityViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LoginActivityViewModel_HiltModules.KeyModule.provide();
  }

  // Holder-class idiom: the JVM builds INSTANCE once, the first time create touches this class.
  private static final class InstanceHolder {
    static final LoginActivityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LoginActivityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
