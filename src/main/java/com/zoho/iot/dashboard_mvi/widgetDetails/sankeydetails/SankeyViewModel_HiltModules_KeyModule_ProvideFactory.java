/*
 * Exposes KeyModule's true flag as a Dagger factory. create returns one shared instance, which the
 * holder class builds on first use.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails;

import dagger.internal.Factory;

public final class SankeyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true from provide into a Boolean.
    return provide();
  }

  public static SankeyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SankeyViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SankeyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SankeyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
