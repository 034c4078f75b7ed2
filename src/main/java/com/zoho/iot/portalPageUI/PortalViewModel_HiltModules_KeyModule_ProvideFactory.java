/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean. It has no dependencies, so create
 * returns one shared instance held by InstanceHolder. Both get and the static provide return
 * whatever KeyModule.provide returns, which is true.
 */
package com.zoho.iot.portalPageUI;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PortalViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PortalViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PortalViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PortalViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PortalViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
