/*
 * Declares two Dagger modules keyed on ZSettingsViewModel. BindsModule adds the view model to a
 * map of ViewModel bindings. KeyModule adds true under the same class key to a Boolean map that
 * records which view models are bound.
 */
package com.zoho.iot.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ZSettingsViewModel_HiltModules {
  private ZSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ZSettingsViewModel.class)
    public abstract ViewModel binds(ZSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ZSettingsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
