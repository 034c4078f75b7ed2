/*
 * Registers SmartViewViewModel in two Dagger map multibindings keyed lazily by its class.
 * KeyModule maps that key to true, and BindsModule maps it to the view model as a ViewModel so it
 * can be looked up by class.
 */
package com.zoho.iot.smartview;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SmartViewViewModel_HiltModules {
  private SmartViewViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SmartViewViewModel.class)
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
    @LazyClassKey(SmartViewViewModel.class)
    public abstract ViewModel binds(SmartViewViewModel vm);
  }
}
