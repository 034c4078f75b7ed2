/*
 * Supplies AlarmListViewModel objects. create() wraps a DevicesRepository provider and a
 * RecordDataBuilder provider, and each get() resolves both and hands them to newInstance, which
 * calls the constructor.
 */
package com.zoho.iot.deviceList.viewmodel;

import com.zoho.iot.deviceList.repository.DevicesRepository;
import com.zoho.iot.deviceList.utils.RecordDataBuilder;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AlarmListViewModel_Factory implements Factory<AlarmListViewModel> {
  private final Provider<DevicesRepository> deviceRepositoryProvider;

  private final Provider<RecordDataBuilder> recordDataBuilderProvider;

  private AlarmListViewModel_Factory(Provider<DevicesRepository> deviceRepositoryProvider,
      Provider<RecordDataBuilder> recordDataBuilderProvider) {
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.recordDataBuilderProvider = recordDataBuilderProvider;
  }

  @Override
  public AlarmListViewModel get() {
    // Providers are resolved in constructor order, repository first, and each call returns a new
    // view model.
    return newInstance(deviceRepositoryProvider.get(), recordDataBuilderProvider.get());
  }

  public static AlarmListViewModel_Factory create(
      Provider<DevicesRepository> deviceRepositoryProvider,
      Provider<RecordDataBuilder> recordDataBuilderProvider) {
    return new AlarmListViewModel_Factory(deviceRepositoryProvider, recordDataBuilderProvider);
  }

  /**
   * Argument order must match the AlarmListViewModel constructor, so changing that constructor
   * means changing this signature.
   */
  public static AlarmListViewModel newInstance(DevicesRepository deviceRepository,
      RecordDataBuilder recordDataBuilder) {
    return new AlarmListViewModel(deviceRepository, recordDataBuilder);
  }
}
