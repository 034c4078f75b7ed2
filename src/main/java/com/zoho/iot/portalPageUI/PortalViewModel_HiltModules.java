/*
 * Registers PortalViewModel in two Dagger map multibindings keyed lazily by its class. BindsModule
 * maps the class to the view model typed as ViewModel, and KeyModule maps the same class to true.
 */
package com.zoho.iot.portalPageUI;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PortalViewModel_HiltModules {
  private PortalViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PortalViewModel.class)
    public abstract ViewModel binds(PortalViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PortalViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
