/*
 * Wraps KeyModule's flag as a Dagger Factory of Boolean. get() and provide() both forward to
 * KeyModule.provide(), and create() returns one shared instance.
 */
package com.zoho.iot.dashboard_mvi;

import dagger.internal.Factory;

public final class DashBoardViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DashBoardViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DashBoardViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder builds INSTANCE on the first create() call, relying on the JVM's once-only class
   * initialization.
   */
  private static final class InstanceHolder {
    static final DashBoardViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DashBoardViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
