/*
 * Hands out FilterHelpers from APIModule.INSTANCE through a stateless factory whose single
 * instance lives in a lazily initialized holder class.
 */
package com.zoho.iot.di;

import com.zoho.iot.deviceList.FilterHelpers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvideFilterHelperFactory implements Factory<FilterHelpers> {
  @Override
  public FilterHelpers get() {
    return provideFilterHelper();
  }

  public static APIModule_ProvideFilterHelperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FilterHelpers provideFilterHelper() {
    // Runs the module method on each call and throws instead of returning null.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideFilterHelper());
  }

  private static final class InstanceHolder {
    static final APIModule_ProvideFilterHelperFactory INSTANCE = new APIModule_ProvideFilterHelperFactory();
  }
}
