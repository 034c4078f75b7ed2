/*
 * Dagger factory for MenuMoreViewModel, which depends on a DevicesRepository, a SettingRepository
 * and a SavedStateHandle. The create method captures one provider per dependency. Each get call
 * resolves all three providers and passes the results to newInstance, which calls the view model
 * constructor.
 */
package com.zoho.iot.moremenuitems;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.deviceList.repository.DevicesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MenuMoreViewModel_Factory implements Factory<MenuMoreViewModel> {
  private final Provider<DevicesRepository> deviceRepoProvider;

  private final Provider<SettingRepository> settingRepositoryProvider;

  private final Provider<SavedStateHandle> saveStateProvider;

  private MenuMoreViewModel_Factory(Provider<DevicesRepository> deviceRepoProvider,
      Provider<SettingRepository> settingRepositoryProvider,
      Provider<SavedStateHandle> saveStateProvider) {
    this.deviceRepoProvider = deviceRepoProvider;
    this.settingRepositoryProvider = settingRepositoryProvider;
    this.saveStateProvider = saveStateProvider;
  }

  @Override
  public MenuMoreViewModel get() {
    // The three providers are resolved in the same order as the constructor's parameters: device
    // repository, setting repository, then saved state. Reordering the arguments here would not
    // compile, because the types differ.
    return newInstance(deviceRepoProvider.get(), settingRepositoryProvider.get(), saveStateProvider.get());
  }

  public static MenuMoreViewModel_Factory create(
      Provider<DevicesRepository> deviceRepoProvider,
      Provider<SettingRepository> settingRepositoryProvider,
      Provider<SavedStateHandle> saveStateProvider) {
    return new MenuMoreViewModel_Factory(deviceRepoProvider, settingRepositoryProvider, saveStateProvider);
  }

  /**
   * Builds the view model directly from three dependencies that are already resolved, without
   * touching the providers.
   */
  public static MenuMoreViewModel newInstance(DevicesRepository deviceRepo,
      SettingRepository settingRepository, SavedStateHandle saveState) {
    return new MenuMoreViewModel(deviceRepo, settingRepository, saveState);
  }
}
