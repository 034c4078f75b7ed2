/*
 * Declares two Dagger modules that register SankeyViewModel under the same lazy class key.
 * KeyModule puts a true flag into a Boolean map, and BindsModule puts the view model itself,
 * upcast to ViewModel, into a ViewModel map.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SankeyViewModel_HiltModules {
  private SankeyViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SankeyViewModel.class)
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
    @LazyClassKey(SankeyViewModel.class)
    public abstract ViewModel binds(SankeyViewModel viewModel);
  }
}
