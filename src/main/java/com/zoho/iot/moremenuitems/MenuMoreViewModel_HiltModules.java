/*
 * Holds two Dagger modules keyed by MenuMoreViewModel's class through LazyClassKey. BindsModule
 * binds the view model into a ViewModel map. KeyModule adds a boolean true entry under the same
 * class key.
 */
package com.zoho.iot.moremenuitems;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MenuMoreViewModel_HiltModules {
  private MenuMoreViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MenuMoreViewModel.class)
    public abstract ViewModel binds(MenuMoreViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MenuMoreViewModel.class)
  	public static boolean provide() {
      return true;
    }
  }
}
