/*
 * Supplies DeviceDetailsViewModel objects. create() captures eleven providers for the context,
 * device and custom-view repositories, saved state, API repository, record and geofence builders,
 * connectivity observer, image layout helper, and maps and assign-user repositories. Each get()
 * resolves all of them and passes them through newInstance to the constructor. The factory keeps
 * no other state and caches nothing, so every get() builds a new view model.
 */
package com.zoho.iot.deviceList.viewmodel;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.common.IConnectivityObserver;
import com.zoho.iot.customviews.CustomViewRepository;
import com.zoho.iot.dashboard_mvi.image_layout.ImageLayoutHelper;
import com.zoho.iot.deviceList.repository.DevicesRepository;
import com.zoho.iot.deviceList.utils.RecordDataBuilder;
import com.zoho.iot.networkutils.ktor.ApiRepository;
import com.zoho.iot.screens.maps.GeofenceDataBuilder;
import com.zoho.iot.screens.maps.MapsRepository;
import com.zoho.iot.user.AssignUserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeviceDetailsViewModel_Factory implements Factory<DeviceDetailsViewModel> {
  /**
   * Supplies the Context that becomes the constructor's first argument.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DevicesRepository> deviceRepositoryProvider;

  /**
   * Resolved on each get(), so each view model receives whatever handle the provider yields at
   * that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<CustomViewRepository> customViewRepositoryProvider;

  /**
   * Supplies the ApiRepository passed as the view model's dashBoardRepo argument; the field is
   * named after that parameter, not after its type.
   */
  private final Provider<ApiRepository> dashBoardRepoProvider;

  private final Provider<RecordDataBuilder> recordDataBuilderProvider;

  private final Provider<IConnectivityObserver> connectivityObserverProvider;

  private final Provider<GeofenceDataBuilder> geofenceDataBuilderProvider;

  private final Provider<ImageLayoutHelper> imageLayoutHelperProvider;

  private final Provider<MapsRepository> mapsRepositoryProvider;

  private final Provider<AssignUserRepository> assignUserRepositoryProvider;

  /**
   * Private, so instances come only through create(), whose parameter order is the same as this
   * constructor's.
   */
  private DeviceDetailsViewModel_Factory(Provider<Context> contextProvider,
      Provider<DevicesRepository> deviceRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CustomViewRepository> customViewRepositoryProvider,
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<RecordDataBuilder> recordDataBuilderProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider,
      Provider<GeofenceDataBuilder> geofenceDataBuilderProvider,
      Provider<ImageLayoutHelper> imageLayoutHelperProvider,
      Provider<MapsRepository> mapsRepositoryProvider,
      Provider<AssignUserRepository> assignUserRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.customViewRepositoryProvider = customViewRepositoryProvider;
    this.dashBoardRepoProvider = dashBoardRepoProvider;
    this.recordDataBuilderProvider = recordDataBuilderProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
    this.geofenceDataBuilderProvider = geofenceDataBuilderProvider;
    this.imageLayoutHelperProvider = imageLayoutHelperProvider;
    this.mapsRepositoryProvider = mapsRepositoryProvider;
    this.assignUserRepositoryProvider = assignUserRepositoryProvider;
  }

  @Override
  public DeviceDetailsViewModel get() {
    // Providers are resolved left to right in constructor order; if any get() throws, no view
    // model is built and the exception reaches the caller.
    return newInstance(contextProvider.get(), deviceRepositoryProvider.get(), savedStateHandleProvider.get(), customViewRepositoryProvider.get(), dashBoardRepoProvider.get(), recordDataBuilderProvider.get(), connectivityObserverProvider.get(), geofenceDataBuilderProvider.get(), imageLayoutHelperProvider.get(), mapsRepositoryProvider.get(), assignUserRepositoryProvider.get());
  }

  /**
   * Takes providers rather than instances, so nothing is resolved until get() runs.
   */
  public static DeviceDetailsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<DevicesRepository> deviceRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<CustomViewRepository> customViewRepositoryProvider,
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<RecordDataBuilder> recordDataBuilderProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider,
      Provider<GeofenceDataBuilder> geofenceDataBuilderProvider,
      Provider<ImageLayoutHelper> imageLayoutHelperProvider,
      Provider<MapsRepository> mapsRepositoryProvider,
      Provider<AssignUserRepository> assignUserRepositoryProvider) {
    return new DeviceDetailsViewModel_Factory(contextProvider, deviceRepositoryProvider, savedStateHandleProvider, customViewRepositoryProvider, dashBoardRepoProvider, recordDataBuilderProvider, connectivityObserverProvider, geofenceDataBuilderProvider, imageLayoutHelperProvider, mapsRepositoryProvider, assignUserRepositoryProvider);
  }

  /**
   * Every parameter has a distinct type, so passing arguments to the constructor in the wrong
   * order fails to compile instead of silently swapping values.
   */
  public static DeviceDetailsViewModel newInstance(Context context,
      DevicesRepository deviceRepository, SavedStateHandle savedStateHandle,
      CustomViewRepository customViewRepository, ApiRepository dashBoardRepo,
      RecordDataBuilder recordDataBuilder, IConnectivityObserver connectivityObserver,
      GeofenceDataBuilder geofenceDataBuilder, ImageLayoutHelper imageLayoutHelper,
      MapsRepository mapsRepository, AssignUserRepository assignUserRepository) {
    return new DeviceDetailsViewModel(context, deviceRepository, savedStateHandle, customViewRepository, dashBoardRepo, recordDataBuilder, connectivityObserver, geofenceDataBuilder, imageLayoutHelper, mapsRepository, assignUserRepository);
  }
}
