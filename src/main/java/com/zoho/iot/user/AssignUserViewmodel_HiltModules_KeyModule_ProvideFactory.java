/*
 * Singleton factory supplying KeyModule's constant true as a Boolean.
 */
package com.zoho.iot.user;

import dagger.internal.Factory;

public final class AssignUserViewmodel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes true, so every call returns Boolean.TRUE.
    return provide();
  }

  public static AssignUserViewmodel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AssignUserViewmodel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is created on the first create() call, and JVM class initialization
   * runs once, so all callers share that one instance.
   */
  private static final class InstanceHolder {
    static final AssignUserViewmodel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AssignUserViewmodel_HiltModules_KeyModule_ProvideFactory();
  }
}
