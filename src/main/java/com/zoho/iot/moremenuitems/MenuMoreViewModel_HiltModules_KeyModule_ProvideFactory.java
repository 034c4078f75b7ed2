/*
 * Factory for KeyModule's boolean entry. The create method always returns one shared instance from
 * a nested holder class. The get method boxes provide's result, which comes from KeyModule.provide
 * and is always true.
 */
package com.zoho.iot.moremenuitems;

import dagger.internal.Factory;

public final class MenuMoreViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MenuMoreViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MenuMoreViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MenuMoreViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MenuMoreViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
