/*
 * Exposes KeyModule's constant true entry as a single shared Factory<Boolean>, with get() and
 * provide() both delegating to KeyModule.provide().
 */
package com.zoho.iot.deviceList.viewmodel;

import dagger.internal.Factory;

public final class DeviceDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DeviceDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DeviceDetailsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays building the single instance until create() first runs, and JVM class
   * initialization makes that setup thread-safe.
   */
  private static final class InstanceHolder {
    static final DeviceDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeviceDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
