/*
 * Builds ModuleItemCustomizationViewModel objects for Dagger. The private constructor sends
 * callers through create(), which stores a SavedStateHandle provider and a SettingRepository
 * provider. Each get() takes one value from each provider and passes them to newInstance, which
 * runs the view model's constructor.
 */
package com.zoho.iot.settings.module_setting;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.moremenuitems.SettingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ModuleItemCustomizationViewModel_Factory implements Factory<ModuleItemCustomizationViewModel> {
  private final Provider<SavedStateHandle> saveStateProvider;

  private final Provider<SettingRepository> settingRepositoryProvider;

  private ModuleItemCustomizationViewModel_Factory(
      Provider<SavedStateHandle> saveStateProvider,
      Provider<SettingRepository> settingRepositoryProvider) {
    this.saveStateProvider = saveStateProvider;
    this.settingRepositoryProvider = settingRepositoryProvider;
  }

  @Override
  public ModuleItemCustomizationViewModel get() {
    // A new view model is built on every call and nothing is cached. The handle is fetched before
    // the repository, matching the order of the constructor's parameters.
    return newInstance(saveStateProvider.get(), settingRepositoryProvider.get());
  }

  public static ModuleItemCustomizationViewModel_Factory create(
      Provider<SavedStateHandle> saveStateProvider,
      Provider<SettingRepository> settingRepositoryProvider) {
    return new ModuleItemCustomizationViewModel_Factory(saveStateProvider, settingRepositoryProvider);
  }

  public static ModuleItemCustomizationViewModel newInstance(SavedStateHandle saveState,
      SettingRepository settingRepository) {
    return new ModuleItemCustomizationViewModel(saveState, settingRepository);
  }
}
