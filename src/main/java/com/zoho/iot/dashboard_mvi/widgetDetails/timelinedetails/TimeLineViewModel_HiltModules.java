/*
 * Declares two Dagger modules that register TimeLineViewModel under one lazy class key. KeyModule
 * adds a true flag to a Boolean map, and BindsModule adds the view model, upcast to ViewModel, to
 * a ViewModel map under the same key.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TimeLineViewModel_HiltModules {
  private TimeLineViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TimeLineViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TimeLineViewModel.class)
    public abstract ViewModel binds(TimeLineViewModel viewModel);
  }
}
