/*
 * Declares two Dagger modules that register ConnectivityViewModel in maps keyed lazily by its
 * class. BindsModule maps the key to the view model binding, and KeyModule maps the same key to a
 * boolean.
 */
package com.zoho.iot.common;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ConnectivityViewModel_HiltModules {
  private ConnectivityViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ConnectivityViewModel.class)
    public abstract ViewModel binds(ConnectivityViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ConnectivityViewModel.class)
    public static boolean provide() {
      // Always true, so only the key's presence carries information.
      return true;
    }
  }
}
