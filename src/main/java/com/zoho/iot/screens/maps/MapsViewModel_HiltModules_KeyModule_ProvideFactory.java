/*
 * Factory for KeyModule's Boolean map entry. get and provide both return KeyModule.provide(),
 * which is always true. create hands out one shared instance, held in InstanceHolder and built on
 * first access.
 */
package com.zoho.iot.screens.maps;

import dagger.internal.Factory;

public final class MapsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MapsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MapsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MapsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MapsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
