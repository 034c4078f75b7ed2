/*
 * Wraps KeyModule's true flag in a Dagger factory. create returns one shared instance, which the
 * holder class builds lazily on first access.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails;

import dagger.internal.Factory;

public final class TimeLineViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true from provide into a Boolean.
    return provide();
  }

  public static TimeLineViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TimeLineViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final TimeLineViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TimeLineViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
