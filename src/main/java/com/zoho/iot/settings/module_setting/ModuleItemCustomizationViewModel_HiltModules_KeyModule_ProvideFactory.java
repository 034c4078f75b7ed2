/*
 * Wraps KeyModule.provide() as a Dagger Factory<Boolean>. Both get() and the static provide()
 * forward to it, so every call yields true.
 */
package com.zoho.iot.settings.module_setting;

import dagger.internal.Factory;

public final class ModuleItemCustomizationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ModuleItemCustomizationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory has no state, so one shared instance is enough. It is created when the holder
    // class is first loaded.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ModuleItemCustomizationViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ModuleItemCustomizationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ModuleItemCustomizationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
