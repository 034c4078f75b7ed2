/*
 * Exposes KeyModule's flag as a Dagger Factory of Boolean. get() and provide() both forward to
 * KeyModule.provide(), and create() hands out a single shared instance.
 */
package com.zoho.iot.customviews;

import dagger.internal.Factory;

public final class CustomViewListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CustomViewListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CustomViewListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: INSTANCE is built on the first create() call through the JVM's once-only class
   * initialization.
   */
  private static final class InstanceHolder {
    static final CustomViewListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CustomViewListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
