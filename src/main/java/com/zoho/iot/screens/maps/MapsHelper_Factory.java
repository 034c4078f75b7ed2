/*
 * Builds MapsHelper objects for Dagger. create stores three providers, and each get call reads one
 * value from every provider and passes them to newInstance, which calls the MapsHelper
 * constructor. No instance is kept here, so sharing depends only on what the providers return.
 */
package com.zoho.iot.screens.maps;

import com.zoho.iot.deviceList.utils.RecordDataBuilder;
import com.zoho.iot.networkutils.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MapsHelper_Factory implements Factory<MapsHelper> {
  private final Provider<ApiInterface> apiInterfaceProvider;

  private final Provider<MapsRepository> mapRepositoryProvider;

  private final Provider<RecordDataBuilder> recordDataBuilderProvider;

  private MapsHelper_Factory(Provider<ApiInterface> apiInterfaceProvider,
      Provider<MapsRepository> mapRepositoryProvider,
      Provider<RecordDataBuilder> recordDataBuilderProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.mapRepositoryProvider = mapRepositoryProvider;
    this.recordDataBuilderProvider = recordDataBuilderProvider;
  }

  @Override
  public MapsHelper get() {
    // Providers are read in the constructor's order: the API interface, then the maps repository,
    // then the record data builder.
    return newInstance(apiInterfaceProvider.get(), mapRepositoryProvider.get(), recordDataBuilderProvider.get());
  }

  public static MapsHelper_Factory create(Provider<ApiInterface> apiInterfaceProvider,
      Provider<MapsRepository> mapRepositoryProvider,
      Provider<RecordDataBuilder> recordDataBuilderProvider) {
    return new MapsHelper_Factory(apiInterfaceProvider, mapRepositoryProvider, recordDataBuilderProvider);
  }

  public static MapsHelper newInstance(ApiInterface apiInterface, MapsRepository mapRepository,
      RecordDataBuilder recordDataBuilder) {
    return new MapsHelper(apiInterface, mapRepository, recordDataBuilder);
  }
}
