/*
 * Puts ModuleListingViewModel into two Dagger map multibindings, both keyed lazily by its class.
 * KeyModule contributes the constant true for that key, and BindsModule binds the same key to the
 * view model viewed as ViewModel.
 */
package com.zoho.iot.settings.module_setting.module_list;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ModuleListingViewModel_HiltModules {
  private ModuleListingViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ModuleListingViewModel.class)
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
    @LazyClassKey(ModuleListingViewModel.class)
    public abstract ViewModel binds(ModuleListingViewModel vm);
  }
}
