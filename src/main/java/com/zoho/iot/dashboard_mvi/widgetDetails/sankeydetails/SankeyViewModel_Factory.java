/*
 * Builds SankeyViewModel instances for Dagger. create stores three providers, and each get call
 * pulls one value from each provider and passes them to newInstance, which calls the view model's
 * constructor. Code that already holds the three dependencies can call newInstance directly.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails.sankeydetails;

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
public final class SankeyViewModel_Factory implements Factory<SankeyViewModel> {
  // Supplies the repository argument. It is read again on every get, so whether instances are
  // shared depends on that provider's own scope.
  private final Provider<ApiRepository> dashBoardRepoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<IConnectivityObserver> connectivityObserverProvider;

  private SankeyViewModel_Factory(Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider) {
    this.dashBoardRepoProvider = dashBoardRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
  }

  @Override
  public SankeyViewModel get() {
    // Arguments are fetched in constructor order: repository, saved state, then connectivity
    // observer.
    return newInstance(dashBoardRepoProvider.get(), savedStateHandleProvider.get(), connectivityObserverProvider.get());
  }

  // The constructor is private, so this is the only way to obtain a factory.
  public static SankeyViewModel_Factory create(Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider) {
    return new SankeyViewModel_Factory(dashBoardRepoProvider, savedStateHandleProvider, connectivityObserverProvider);
  }

  public static SankeyViewModel newInstance(ApiRepository dashBoardRepo,
      SavedStateHandle savedStateHandle, IConnectivityObserver connectivityObserver) {
    return new SankeyViewModel(dashBoardRepo, savedStateHandle, connectivityObserver);
  }
}
