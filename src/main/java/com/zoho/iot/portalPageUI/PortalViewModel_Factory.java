/*
 * Supplies PortalViewModel instances to the dependency graph. create stores four providers, and
 * each get resolves them in constructor order: connectivity observer, API repository, notification
 * repo, then recent search cache. It hands the results to newInstance, which calls the constructor
 * directly. The providers are held for the factory's lifetime and queried again on every get, so
 * no view model is cached here.
 */
package com.zoho.iot.portalPageUI;

import com.zoho.iot.common.IConnectivityObserver;
import com.zoho.iot.global_search.RecentSearchCache;
import com.zoho.iot.networkutils.ktor.ApiRepository;
import com.zoho.iot.networkutils.repos.NotificationRepo;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PortalViewModel_Factory implements Factory<PortalViewModel> {
  private final Provider<IConnectivityObserver> connectivityObserverProvider;

  // Holds an ApiRepository even though the field and parameter carry a dashboard name. It feeds
  // the constructor's second argument.
  private final Provider<ApiRepository> dashBoardRepoProvider;

  private final Provider<NotificationRepo> notificationRepoProvider;

  private final Provider<RecentSearchCache> recentSearchCacheProvider;

  private PortalViewModel_Factory(Provider<IConnectivityObserver> connectivityObserverProvider,
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<NotificationRepo> notificationRepoProvider,
      Provider<RecentSearchCache> recentSearchCacheProvider) {
    this.connectivityObserverProvider = connectivityObserverProvider;
    this.dashBoardRepoProvider = dashBoardRepoProvider;
    this.notificationRepoProvider = notificationRepoProvider;
    this.recentSearchCacheProvider = recentSearchCacheProvider;
  }

  @Override
  public PortalViewModel get() {
    // The argument order must match the PortalViewModel constructor. The two repository providers
    // have different types, so swapping them would not compile.
    return newInstance(connectivityObserverProvider.get(), dashBoardRepoProvider.get(), notificationRepoProvider.get(), recentSearchCacheProvider.get());
  }

  public static PortalViewModel_Factory create(
      Provider<IConnectivityObserver> connectivityObserverProvider,
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<NotificationRepo> notificationRepoProvider,
      Provider<RecentSearchCache> recentSearchCacheProvider) {
    return new PortalViewModel_Factory(connectivityObserverProvider, dashBoardRepoProvider, notificationRepoProvider, recentSearchCacheProvider);
  }

  public static PortalViewModel newInstance(IConnectivityObserver connectivityObserver,
      ApiRepository dashBoardRepo, NotificationRepo notificationRepo,
      RecentSearchCache recentSearchCache) {
    return new PortalViewModel(connectivityObserver, dashBoardRepo, notificationRepo, recentSearchCache);
  }
}
