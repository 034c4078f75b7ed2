/*
 * Builds DashBoardViewModel objects for Dagger from nine dependency providers. The providers are
 * stored at creation, and each get() reads every one of them once and passes the nine values, in a
 * fixed order, through newInstance to the view model constructor. The same order is kept in the
 * fields, the private constructor, create() and newInstance, so adding or removing a dependency
 * means editing all four.
 */
package com.zoho.iot.dashboard_mvi;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.common.IConnectivityObserver;
import com.zoho.iot.customviews.CustomViewRepository;
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper;
import com.zoho.iot.deviceList.utils.RecordDataBuilder;
import com.zoho.iot.filter.FilterStateManager;
import com.zoho.iot.networkutils.ktor.ApiRepository;
import com.zoho.iot.screens.maps.GeofenceDataBuilder;
import com.zoho.iot.screens.maps.MapsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DashBoardViewModel_Factory implements Factory<DashBoardViewModel> {
  /**
   * Each field holds one provider and is read only inside get(). dashBoardRepoProvider supplies an
   * ApiRepository, and the other eight are named after the type they supply.
   */
  private final Provider<ApiRepository> dashBoardRepoProvider;

  private final Provider<CustomViewRepository> customViewRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<IConnectivityObserver> connectionObserverProvider;

  private final Provider<RecordDataBuilder> recordDataBuilderProvider;

  private final Provider<GeofenceDataBuilder> geofenceDataBuilderProvider;

  private final Provider<ImageLayoutHelper> imageLayoutHelperProvider;

  private final Provider<MapsRepository> mapsRepositoryProvider;

  private final Provider<FilterStateManager> filterStateManagerProvider;

  /**
   * Private, so instances come only from create(). The nine arguments are stored unchanged and are
   * not checked for null here.
   */
  private DashBoardViewModel_Factory(Provider<ApiRepository> dashBoardRepoProvider,
      Provider<CustomViewRepository> customViewRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<IConnectivityObserver> connectionObserverProvider,
      Provider<RecordDataBuilder> recordDataBuilderProvider,
      Provider<GeofenceDataBuilder> geofenceDataBuilderProvider,
      Provider<ImageLayoutHelper> imageLayoutHelperProvider,
      Provider<MapsRepository> mapsRepositoryProvider,
      Provider<FilterStateManager> filterStateManagerProvider) {
    this.dashBoardRepoProvider = dashBoardRepoProvider;
    this.customViewRepositoryProvider = customViewRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.connectionObserverProvider = connectionObserverProvider;
    this.recordDataBuilderProvider = recordDataBuilderProvider;
    this.geofenceDataBuilderProvider = geofenceDataBuilderProvider;
    this.imageLayoutHelperProvider = imageLayoutHelperProvider;
    this.mapsRepositoryProvider = mapsRepositoryProvider;
    this.filterStateManagerProvider = filterStateManagerProvider;
  }

  @Override
  public DashBoardViewModel get() {
    // All nine providers are called for every view model built. For example, two get() calls make
    // eighteen provider calls, and an unscoped dependency is built twice. The positions are
    // ApiRepository first, SavedStateHandle third and FilterStateManager ninth.
    return newInstance(dashBoardRepoProvider.get(), customViewRepositoryProvider.get(), savedStateHandleProvider.get(), connectionObserverProvider.get(), recordDataBuilderProvider.get(), geofenceDataBuilderProvider.get(), imageLayoutHelperProvider.get(), mapsRepositoryProvider.get(), filterStateManagerProvider.get());
  }

  /**
   * Takes the providers in the same order as the constructor and returns a new factory on each
   * call, with no caching.
   */
  public static DashBoardViewModel_Factory create(
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<CustomViewRepository> customViewRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<IConnectivityObserver> connectionObserverProvider,
      Provider<RecordDataBuilder> recordDataBuilderProvider,
      Provider<GeofenceDataBuilder> geofenceDataBuilderProvider,
      Provider<ImageLayoutHelper> imageLayoutHelperProvider,
      Provider<MapsRepository> mapsRepositoryProvider,
      Provider<FilterStateManager> filterStateManagerProvider) {
    return new DashBoardViewModel_Factory(dashBoardRepoProvider, customViewRepositoryProvider, savedStateHandleProvider, connectionObserverProvider, recordDataBuilderProvider, geofenceDataBuilderProvider, imageLayoutHelperProvider, mapsRepositoryProvider, filterStateManagerProvider);
  }

  /**
   * Static entry point used by get(). Callers that already hold the nine dependencies can build
   * the view model here directly, passing them in constructor order.
   */
  public static DashBoardViewModel newInstance(ApiRepository dashBoardRepo,
      CustomViewRepository customViewRepository, SavedStateHandle savedStateHandle,
      IConnectivityObserver connectionObserver, RecordDataBuilder recordDataBuilder,
      GeofenceDataBuilder geofenceDataBuilder, ImageLayoutHelper imageLayoutHelper,
      MapsRepository mapsRepository, FilterStateManager filterStateManager) {
    return new DashBoardViewModel(dashBoardRepo, customViewRepository, savedStateHandle, connectionObserver, recordDataBuilder, geofenceDataBuilder, imageLayoutHelper, mapsRepository, filterStateManager);
  }
}
