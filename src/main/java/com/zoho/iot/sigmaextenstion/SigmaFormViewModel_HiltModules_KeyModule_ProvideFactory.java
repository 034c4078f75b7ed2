/*
 * Makes KeyModule.provide() available as a Dagger Factory<Boolean>. get() and the static provide()
 * forward to it, so each call yields true.
 */
package com.zoho.iot.sigmaextenstion;

import dagger.internal.Factory;

public final class SigmaFormViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SigmaFormViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class creates the single stateless instance when it first loads.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SigmaFormViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SigmaFormViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SigmaFormViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
