/*
 * Declares two Dagger modules for DashBoardViewModel under a lazy class key. BindsModule maps the
 * instance into the ViewModel map, and KeyModule maps a true flag so the class is listed among the
 * keys.
 */
package com.zoho.iot.dashboard_mvi;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DashBoardViewModel_HiltModules {
  private DashBoardViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @LazyClassKey(DashBoardViewModel.class)
    @Binds
    @IntoMap
    public abstract ViewModel binds(DashBoardViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @LazyClassKey(DashBoardViewModel.class)
    @Provides
    @IntoMap
    public static boolean provide() {
      // A constant marker: only the presence of the key is read.
      return true;
    }
  }
}
