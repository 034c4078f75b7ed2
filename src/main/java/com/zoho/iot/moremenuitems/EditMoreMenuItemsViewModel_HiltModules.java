/*
 * Holds two Dagger modules for EditMoreMenuItemsViewModel, both keyed by its class through
 * LazyClassKey. BindsModule places the view model into a ViewModel map. KeyModule places a boolean
 * true into a map under the same class key.
 */
package com.zoho.iot.moremenuitems;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EditMoreMenuItemsViewModel_HiltModules {
  private EditMoreMenuItemsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EditMoreMenuItemsViewModel.class)
    public abstract ViewModel binds(EditMoreMenuItemsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditMoreMenuItemsViewModel.class)
  	public static boolean provide() {
      return true;
    }
  }
}
