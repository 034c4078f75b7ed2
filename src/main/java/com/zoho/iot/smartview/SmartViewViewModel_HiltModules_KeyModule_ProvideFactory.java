/*
 * Adapts KeyModule.provide() to Dagger's Factory<Boolean>. Both get() and the static provide()
 * delegate to it, so each returns true.
 */
package com.zoho.iot.smartview;

import dagger.internal.Factory;

public final class SmartViewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SmartViewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // A single stateless instance, created when the holder class is first loaded, serves every
    // caller.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SmartViewViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SmartViewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SmartViewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
