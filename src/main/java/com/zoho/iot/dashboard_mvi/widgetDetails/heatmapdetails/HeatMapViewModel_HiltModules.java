/*
 * Declares two Dagger modules that register HeatMapViewModel under its class key. KeyModule maps
 * the class to true as a presence marker, and BindsModule maps it to the view model typed as
 * ViewModel.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.heatmapdetails;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HeatMapViewModel_HiltModules {
  /**
   * Private constructor, because only the nested modules are used.
   */
  private HeatMapViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HeatMapViewModel.class)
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
    @LazyClassKey(HeatMapViewModel.class)
    public abstract ViewModel binds(HeatMapViewModel vm);
  }
}
