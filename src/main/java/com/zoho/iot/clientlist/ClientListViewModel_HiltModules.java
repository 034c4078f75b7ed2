/*
 * Declares two Dagger modules keyed lazily by ClientListViewModel's class. BindsModule maps that
 * key to the view model binding, and KeyModule maps the same key to a boolean.
 */
package com.zoho.iot.clientlist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ClientListViewModel_HiltModules {
  private ClientListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ClientListViewModel.class)
    public abstract ViewModel binds(ClientListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ClientListViewModel.class)
    public static boolean provide() {
      // Always true; the key alone carries the information.
      return true;
    }
  }
}
