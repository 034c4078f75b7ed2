/*
 * Holds two Dagger modules that register EditRecordDetailsViewModel under a lazy class key. One
 * binds the view model as a ViewModel into a map, and the other puts true into a Boolean map under
 * the same key.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EditRecordDetailsViewModel_HiltModules {
  private EditRecordDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Both modules use the same key class, so the ViewModel entry and the Boolean entry pair up
     * under one key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(EditRecordDetailsViewModel.class)
    public abstract ViewModel binds(EditRecordDetailsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditRecordDetailsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
