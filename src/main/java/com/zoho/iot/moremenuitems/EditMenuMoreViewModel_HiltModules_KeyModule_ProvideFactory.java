/*
 * Factory for KeyModule's boolean entry. Every create call returns the one instance held in a
 * nested holder class, which Java initializes on first access. The get method boxes the result of
 * provide, and provide delegates to KeyModule.provide, which always returns true.
 */
package com.zoho.iot.moremenuitems;

import dagger.internal.Factory;

public final class EditMenuMoreViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditMenuMoreViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditMenuMoreViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final EditMenuMoreViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditMenuMoreViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
