/*
 * Exposes KeyModule.provide() through a Dagger Factory<Boolean>. get() and the static provide()
 * both delegate to it and always return true.
 */
package com.zoho.iot.settings.module_setting.module_list;

import dagger.internal.Factory;

public final class ModuleListingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ModuleListingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns a single stateless instance, built the first time the holder class loads.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ModuleListingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ModuleListingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ModuleListingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
