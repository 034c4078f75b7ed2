/*
 * Exposes KeyModule's true marker for WidgetDetailsViewModel as a Dagger Factory of Boolean.
 * create hands out a single shared instance, and get boxes the primitive result of
 * KeyModule.provide.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails;

import dagger.internal.Factory;

public final class WidgetDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WidgetDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WidgetDetailsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder delays building INSTANCE until create first reads it, and the JVM
   * class-initialisation rules ensure it is built only once.
   */
  private static final class InstanceHolder {
    static final WidgetDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WidgetDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
