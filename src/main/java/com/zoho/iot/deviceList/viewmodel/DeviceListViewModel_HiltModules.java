/*
 * Registers DeviceListViewModel in two maps keyed by its class: BindsModule adds it as a ViewModel
 * entry, and KeyModule adds a constant true under the same key.
 */
package com.zoho.iot.deviceList.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DeviceListViewModel_HiltModules {
  private DeviceListViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds no construction logic of its own; it puts the existing DeviceListViewModel binding into
     * the ViewModel map.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DeviceListViewModel.class)
    public abstract ViewModel binds(DeviceListViewModel vm);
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
    @LazyClassKey(DeviceListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
