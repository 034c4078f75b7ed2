/*
 * Registers GlobalSearchViewModel in Dagger map bindings under a lazily resolved class key:
 * BindsModule maps the key to the instance as a ViewModel, and KeyModule adds a boolean entry
 * under the same key.
 */
package com.zoho.iot.global_search;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GlobalSearchViewModel_HiltModules {
  private GlobalSearchViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GlobalSearchViewModel.class)
    public abstract ViewModel binds(GlobalSearchViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GlobalSearchViewModel.class)
    public static boolean provide() {
      // Always true; the entry is keyed by the view model class.
      return true;
    }
  }
}
