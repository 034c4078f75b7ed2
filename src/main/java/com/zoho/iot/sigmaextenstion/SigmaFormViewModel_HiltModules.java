/*
 * Adds SigmaFormViewModel to two Dagger map multibindings keyed lazily by its class. KeyModule
 * stores true under that key, and BindsModule maps the same key to the instance typed as ViewModel
 * for lookup by class.
 */
package com.zoho.iot.sigmaextenstion;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SigmaFormViewModel_HiltModules {
  private SigmaFormViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SigmaFormViewModel.class)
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
    @LazyClassKey(SigmaFormViewModel.class)
    public abstract ViewModel binds(SigmaFormViewModel vm);
  }
}
