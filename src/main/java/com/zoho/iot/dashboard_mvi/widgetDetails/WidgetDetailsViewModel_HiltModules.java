/*
 * Registers WidgetDetailsViewModel in Dagger maps keyed by class. KeyModule contributes a true
 * marker for the class, and BindsModule contributes the view model itself under the same key,
 * typed as ViewModel.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WidgetDetailsViewModel_HiltModules {
  /**
   * Never instantiated, because only the nested module classes are used.
   */
  private WidgetDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WidgetDetailsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WidgetDetailsViewModel.class)
    public abstract ViewModel binds(WidgetDetailsViewModel vm);
  }
}
