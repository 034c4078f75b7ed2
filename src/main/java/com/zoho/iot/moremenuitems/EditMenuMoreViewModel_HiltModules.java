/*
 * Holds two Dagger modules that register EditMenuMoreViewModel in maps keyed by its class through
 * LazyClassKey. BindsModule puts the view model itself into a ViewModel map. KeyModule puts a
 * boolean true under the same class key, so both maps share one key per view model.
 */
package com.zoho.iot.moremenuitems;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EditMenuMoreViewModel_HiltModules {
  private EditMenuMoreViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EditMenuMoreViewModel.class)
    public abstract ViewModel binds(EditMenuMoreViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditMenuMoreViewModel.class)
  	public static boolean provide() {
      return true;
    }
  }
}
