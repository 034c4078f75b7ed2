/*
 * Builds ZSettingsViewModel objects for Dagger from five providers: saved state, notification
 * repository, setting repository, connectivity observer and recent search cache. create stores the
 * providers, and get reads each one once per call. It passes the values to newInstance, which
 * hands them to the constructor in that order. No instance is cached, so every get call makes a
 * new view model.
 */
package com.zoho.iot.settings;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.common.IConnectivityObserver;
import com.zoho.iot.global_search.RecentSearchCache;
import com.zoho.iot.moremenuitems.SettingRepository;
import com.zoho.iot.networkutils.repos.NotificationRepo;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ZSettingsViewModel_Factory implements Factory<ZSettingsViewModel> {
  private final Provider<SavedStateHandle> saveStateProvider;

  private final Provider<NotificationRepo> notificationRepoProvider;

  private final Provider<SettingRepository> settingRepositoryProvider;

  private final Provider<IConnectivityObserver> connectionObserverProvider;

  private final Provider<RecentSearchCache> recentSearchCacheProvider;

  private ZSettingsViewModel_Factory(Provider<SavedStateHandle> saveStateProvider,
      Provider<NotificationRepo> notificationRepoProvider,
      Provider<SettingRepository> settingRepositoryProvider,
      Provider<IConnectivityObserver> connectionObserverProvider,
      Provider<RecentSearchCache> recentSearchCacheProvider) {
    this.saveStateProvider = saveStateProvider;
    this.notificationRepoProvider = notificationRepoProvider;
    this.settingRepositoryProvider = settingRepositoryProvider;
    this.connectionObserverProvider = connectionObserverProvider;
    this.recentSearchCacheProvider = recentSearchCacheProvider;
  }

  @Override
  public ZSettingsViewModel get() {
    // Providers are read in constructor order. All five types differ, so putting an argument in
    // the wrong position fails to compile rather than silently swapping dependencies.
    return newInstance(saveStateProvider.get(), notificationRepoProvider.get(), settingRepositoryProvider.get(), connectionObserverProvider.get(), recentSearchCacheProvider.get());
  }

  public static ZSettingsViewModel_Factory create(Provider<SavedStateHandle> saveStateProvider,
      Provider<NotificationRepo> notificationRepoProvider,
      Provider<SettingRepository> settingRepositoryProvider,
      Provider<IConnectivityObserver> connectionObserverProvider,
      Provider<RecentSearchCache> recentSearchCacheProvider) {
    // The constructor is private, so this is the only way to obtain the factory.
    return new ZSettingsViewModel_Factory(saveStateProvider, notificationRepoProvider, settingRepositoryProvider, connectionObserverProvider, recentSearchCacheProvider);
  }

  /**
   * Because it is static, the view model can be built from ready values without providers. The
   * arguments go to the constructor unchanged.
   */
  public static ZSettingsViewModel newInstance(SavedStateHandle saveState,
      NotificationRepo notificationRepo, SettingRepository settingRepository,
      IConnectivityObserver connectionObserver, RecentSearchCache recentSearchCache) {
    return new ZSettingsViewModel(saveState, notificationRepo, settingRepository, connectionObserver, recentSearchCache);
  }
}
