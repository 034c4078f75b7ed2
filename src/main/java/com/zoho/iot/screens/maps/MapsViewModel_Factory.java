/*
 * Assembles MapsViewModel objects for Dagger from eight dependency providers. create stores the
 * providers, and get reads each one in a fixed order. It hands the values to newInstance, which
 * passes them by position to the MapsViewModel constructor. Nothing is cached, so each get call
 * produces a new view model. Every provider, including the SavedStateHandle one, must be bound in
 * whichever component calls get.
 */
package com.zoho.iot.screens.maps;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.common.IConnectivityObserver;
import com.zoho.iot.deviceList.utils.RecordDataBuilder;
import com.zoho.iot.filter.FilterStateManager;
import com.zoho.iot.networkutils.ktor.ApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MapsViewModel_Factory implements Factory<MapsViewModel> {
  private final Provider<MapsRepository> mapsRepositoryProvider;

  private final Provider<RecordDataBuilder> recordDataBuilderProvider;

  /**
   * Gives the third constructor argument. It is read on every get call, so each new view model
   * gets whatever handle the provider returns at that moment.
   */
  private final Provider<SavedStateHandle> saveStateProvider;

  private final Provider<IConnectivityObserver> connectivityObserverProvider;

  private final Provider<ApiRepository> dashboardRepositoryProvider;

  private final Provider<GeofenceDataBuilder> geofenceDataBuilderProvider;

  private final Provider<MapsHelper> mapsHelperProvider;

  private final Provider<FilterStateManager> filterStateManagerProvider;

  private MapsViewModel_Factory(Provider<MapsRepository> mapsRepositoryProvider,
      Provider<RecordDataBuilder> recordDataBuilderProvider,
      Provider<SavedStateHandle> saveStateProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider,
      Provider<ApiRepository> dashboardRepositoryProvider,
      Provider<GeofenceDataBuilder> geofenceDataBuilderProvider,
      Provider<MapsHelper> mapsHelperProvider,
      Provider<FilterStateManager> filterStateManagerProvider) {
    this.mapsRepositoryProvider = mapsRepositoryProvider;
    this.recordDataBuilderProvider = recordDataBuilderProvider;
    this.saveStateProvider = saveStateProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
    this.dashboardRepositoryProvider = dashboardRepositoryProvider;
    this.geofenceDataBuilderProvider = geofenceDataBuilderProvider;
    this.mapsHelperProvider = mapsHelperProvider;
    this.filterStateManagerProvider = filterStateManagerProvider;
  }

  @Override
  public MapsViewModel get() {
    // The values are read in constructor order: maps repository, record data builder, saved state,
    // connectivity observer, API repository, geofence data builder, maps helper, filter state
    // manager. A new constructor parameter needs a matching field, constructor argument, create
    // argument and entry here, all in the same position.
    return newInstance(mapsRepositoryProvider.get(), recordDataBuilderProvider.get(), saveStateProvider.get(), connectivityObserverProvider.get(), dashboardRepositoryProvider.get(), geofenceDataBuilderProvider.get(), mapsHelperProvider.get(), filterStateManagerProvider.get());
  }

  /**
   * This is the public entry point; because the constructor is private, all construction goes
   * through here.
   */
  public static MapsViewModel_Factory create(Provider<MapsRepository> mapsRepositoryProvider,
      Provider<RecordDataBuilder> recordDataBuilderProvider,
      Provider<SavedStateHandle> saveStateProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider,
      Provider<ApiRepository> dashboardRepositoryProvider,
      Provider<GeofenceDataBuilder> geofenceDataBuilderProvider,
      Provider<MapsHelper> mapsHelperProvider,
      Provider<FilterStateManager> filterStateManagerProvider) {
    return new MapsViewModel_Factory(mapsRepositoryProvider, recordDataBuilderProvider, saveStateProvider, connectivityObserverProvider, dashboardRepositoryProvider, geofenceDataBuilderProvider, mapsHelperProvider, filterStateManagerProvider);
  }

  /**
   * Because it is static, a MapsViewModel can be built from ready values without any providers.
   * The arguments go to the constructor unchanged and in the same order.
   */
  public static MapsViewModel newInstance(MapsRepository mapsRepository,
      RecordDataBuilder recordDataBuilder, SavedStateHandle saveState,
      IConnectivityObserver connectivityObserver, ApiRepository dashboardRepository,
      GeofenceDataBuilder geofenceDataBuilder, MapsHelper mapsHelper,
      FilterStateManager filterStateManager) {
    return new MapsViewModel(mapsRepository, recordDataBuilder, saveState, connectivityObserver, dashboardRepository, geofenceDataBuilder, mapsHelper, filterStateManager);
  }
}
