/*
 * Registers ModuleItemCustomizationViewModel in two Dagger map multibindings, both keyed lazily by
 * its class. KeyModule puts the constant true under that key. BindsModule maps the same key to the
 * view model typed as ViewModel, so a lookup by class returns the instance.
 */
package com.zoho.iot.settings.module_setting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ModuleItemCustomizationViewModel_HiltModules {
  private ModuleItemCustomizationViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ModuleItemCustomizationViewModel.class)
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
    @LazyClassKey(ModuleItemCustomizationViewModel.class)
    public abstract ViewModel binds(ModuleItemCustomizationViewModel vm);
  }
}
