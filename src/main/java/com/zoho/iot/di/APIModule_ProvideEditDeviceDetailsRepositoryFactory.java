/*
 * Supplies EditRecordDetailsRepository from APIModule.INSTANCE with no inputs, so the factory is a
 * stateless single instance returned by create(). Each get() calls the module method again, and a
 * null result is rejected with a NullPointerException through checkNotNullFromProvides.
 */
package com.zoho.iot.di;

import com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords.EditRecordDetailsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvideEditDeviceDetailsRepositoryFactory implements Factory<EditRecordDetailsRepository> {
  @Override
  public EditRecordDetailsRepository get() {
    return provideEditDeviceDetailsRepository();
  }

  public static APIModule_ProvideEditDeviceDetailsRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EditRecordDetailsRepository provideEditDeviceDetailsRepository() {
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideEditDeviceDetailsRepository());
  }

  /**
   * Lazy-holder idiom: the instance is created when create() first touches this class.
   */
  private static final class InstanceHolder {
    static final APIModule_ProvideEditDeviceDetailsRepositoryFactory INSTANCE = new APIModule_ProvideEditDeviceDetailsRepositoryFactory();
  }
}
