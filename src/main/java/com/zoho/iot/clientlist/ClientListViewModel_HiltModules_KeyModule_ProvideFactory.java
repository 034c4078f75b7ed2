/*
 * Exposes KeyModule.provide as a Dagger factory of Boolean. Every create call returns one shared
 * instance, and get boxes the value from provide, which delegates to the module.
 */
package com.zoho.iot.clientlist;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClientListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ClientListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ClientListViewModel_HiltModules.KeyModule.provide();
  }

  // Holder-class idiom: the JVM builds INSTANCE once, on the first create call.
  private static final class InstanceHolder {
    static final ClientListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ClientListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
