/*
 * Builds TimeLineViewModel instances for Dagger. create keeps three providers, and each get call
 * draws one value from every provider and forwards them to newInstance, which invokes the view
 * model's constructor. Callers that already have the repository, saved state and connectivity
 * observer can use newInstance without a factory.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.timelinedetails;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.common.IConnectivityObserver;
import com.zoho.iot.networkutils.ktor.ApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TimeLineViewModel_Factory implements Factory<TimeLineViewModel> {
  // Supplies the repository argument. It is queried on every get, so sharing across view models
  // depends on that provider's scope.
  private final Provider<ApiRepository> dashBoardRepoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<IConnectivityObserver> connectivityObserverProvider;

  private TimeLineViewModel_Factory(Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider) {
    this.dashBoardRepoProvider = dashBoardRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
  }

  @Override
  public TimeLineViewModel get() {
    // Arguments are fetched in constructor order: repository, saved state, then connectivity
    // observer.
    return newInstance(dashBoardRepoProvider.get(), savedStateHandleProvider.get(), connectivityObserverProvider.get());
  }

  // The constructor is private, so factories are obtained only through this method.
  public static TimeLineViewModel_Factory create(
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider) {
    return new TimeLineViewModel_Factory(dashBoardRepoProvider, savedStateHandleProvider, connectivityObserverProvider);
  }

  public static TimeLineViewModel newInstance(ApiRepository dashBoardRepo,
      SavedStateHandle savedStateHandle, IConnectivityObserver connectivityObserver) {
    return new TimeLineViewModel(dashBoardRepo, savedStateHandle, connectivityObserver);
  }
}
