/*
 * Builds WidgetDetailsViewModel instances for Dagger. create captures providers for the
 * repository, the saved state handle and the connectivity observer. Each get call reads all three
 * providers in that order and forwards the values to newInstance, which is the only caller of the
 * view model constructor.
 */
package com.zoho.iot.dashboard_mvi.widgetDetails;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.common.IConnectivityObserver;
import com.zoho.iot.networkutils.ktor.ApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WidgetDetailsViewModel_Factory implements Factory<WidgetDetailsViewModel> {
  private final Provider<ApiRepository> dashBoardRepoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<IConnectivityObserver> connectivityObserverProvider;

  /**
   * Private, so every factory instance goes through create.
   */
  private WidgetDetailsViewModel_Factory(Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider) {
    this.dashBoardRepoProvider = dashBoardRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
  }

  /**
   * Each call yields a new view model, while the lifetime of each dependency is decided by that
   * provider's binding.
   */
  @Override
  public WidgetDetailsViewModel get() {
    return newInstance(dashBoardRepoProvider.get(), savedStateHandleProvider.get(), connectivityObserverProvider.get());
  }

  public static WidgetDetailsViewModel_Factory create(
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider) {
    return new WidgetDetailsViewModel_Factory(dashBoardRepoProvider, savedStateHandleProvider, connectivityObserverProvider);
  }

  /**
   * Lets callers that already hold the repository, saved state handle and connectivity observer
   * build the view model directly.
   */
  public static WidgetDetailsViewModel newInstance(ApiRepository dashBoardRepo,
      SavedStateHandle savedStateHandle, IConnectivityObserver connectivityObserver) {
    return new WidgetDetailsViewModel(dashBoardRepo, savedStateHandle, connectivityObserver);
  }
}
