/*
 * Builds ModuleListingViewModel objects for Dagger. The private constructor sends callers through
 * create(), which keeps a SettingRepository provider and a SavedStateHandle provider. Each get()
 * reads both providers and passes the values to newInstance, which calls the view model's
 * constructor directly.
 */
package com.zoho.iot.settings.module_setting.module_list;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.moremenuitems.SettingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ModuleListingViewModel_Factory implements Factory<ModuleListingViewModel> {
  private final Provider<SettingRepository> settingRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private ModuleListingViewModel_Factory(Provider<SettingRepository> settingRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.settingRepositoryProvider = settingRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ModuleListingViewModel get() {
    // The repository is fetched before the handle, the reverse of the module item factory, because
    // this constructor takes its arguments in that order. A fresh instance is returned on every
    // call.
    return newInstance(settingRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static ModuleListingViewModel_Factory create(
      Provider<SettingRepository> settingRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ModuleListingViewModel_Factory(settingRepositoryProvider, savedStateHandleProvider);
  }

  public static ModuleListingViewModel newInstance(SettingRepository settingRepository,
      SavedStateHandle savedStateHandle) {
    return new ModuleListingViewModel(settingRepository, savedStateHandle);
  }
}
