/*
 * Factory for KeyModule's Boolean map entry for TimeZoneViewModel. get and provide both return
 * KeyModule.provide(), which is always true. create hands out one shared instance, held in
 * InstanceHolder and built on first access.
 */
package com.zoho.iot.settings;

import dagger.internal.Factory;

public final class TimeZoneViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TimeZoneViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TimeZoneViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final TimeZoneViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TimeZoneViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
