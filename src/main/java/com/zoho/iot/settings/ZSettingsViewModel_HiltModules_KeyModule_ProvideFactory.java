/*
 * Factory for KeyModule's Boolean map entry for ZSettingsViewModel. get and provide both return
 * KeyModule.provide(), which is always true. create hands out one shared instance, held in
 * InstanceHolder and built on first access.
 */
package com.zoho.iot.settings;

import dagger.internal.Factory;

public final class ZSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ZSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ZSettingsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ZSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ZSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
