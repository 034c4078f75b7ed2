/*
 * Registers AlarmListViewModel in two maps keyed by its class: BindsModule adds it as a ViewModel
 * entry, and KeyModule adds a constant true under the same key.
 */
package com.zoho.iot.deviceList.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AlarmListViewModel_HiltModules {
  private AlarmListViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds no construction logic of its own; it puts the existing AlarmListViewModel binding into
     * the ViewModel map.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AlarmListViewModel.class)
    public abstract ViewModel binds(AlarmListViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true, so only the presence of the key carries meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AlarmListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
