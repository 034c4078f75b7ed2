/*
 * Builds TimeZoneViewModel objects for Dagger from a SavedStateHandle provider and a
 * SettingRepository provider. create stores the providers, and each get call reads both and passes
 * them to newInstance, which calls the two-argument constructor. No instance is kept, so each call
 * yields a new view model.
 */
package com.zoho.iot.settings;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.moremenuitems.SettingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TimeZoneViewModel_Factory implements Factory<TimeZoneViewModel> {
  private final Provider<SavedStateHandle> saveStateProvider;

  private final Provider<SettingRepository> settingRepositoryProvider;

  private TimeZoneViewModel_Factory(Provider<SavedStateHandle> saveStateProvider,
      Provider<SettingRepository> settingRepositoryProvider) {
    this.saveStateProvider = saveStateProvider;
    this.settingRepositoryProvider = settingRepositoryProvider;
  }

  @Override
  public TimeZoneViewModel get() {
    // The order must match the constructor: saved state first, then the setting repository.
    return newInstance(saveStateProvider.get(), settingRepositoryProvider.get());
  }

  public static TimeZoneViewModel_Factory create(Provider<SavedStateHandle> saveStateProvider,
      Provider<SettingRepository> settingRepositoryProvider) {
    return new TimeZoneViewModel_Factory(saveStateProvider, settingRepositoryProvider);
  }

  public static TimeZoneViewModel newInstance(SavedStateHandle saveState,
      SettingRepository settingRepository) {
    return new TimeZoneViewModel(saveState, settingRepository);
  }
}
