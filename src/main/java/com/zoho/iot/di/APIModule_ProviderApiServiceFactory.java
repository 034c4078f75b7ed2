/*
 * Stateless factory for ApiInterface that defers to APIModule.INSTANCE.providerApiService on every
 * get(); create() shares one factory instance held in a lazy holder.
 */
package com.zoho.iot.di;

import com.zoho.iot.networkutils.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProviderApiServiceFactory implements Factory<ApiInterface> {
  @Override
  public ApiInterface get() {
    return providerApiService();
  }

  public static APIModule_ProviderApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApiInterface providerApiService() {
    // A null service is turned into a NullPointerException at injection time.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.providerApiService());
  }

  private static final class InstanceHolder {
    static final APIModule_ProviderApiServiceFactory INSTANCE = new APIModule_ProviderApiServiceFactory();
  }
}
