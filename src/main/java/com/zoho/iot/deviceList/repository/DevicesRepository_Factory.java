/*
 * Builds DevicesRepository instances by taking an ApiInterface and a userApi from their providers
 * on each get() call and passing them to the repository constructor.
 */
package com.zoho.iot.deviceList.repository;

import com.zoho.iot.networkutils.ApiInterface;
import com.zoho.iot.networkutils.ktor.userApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DevicesRepository_Factory implements Factory<DevicesRepository> {
  private final Provider<ApiInterface> apiHelperProvider;

  private final Provider<userApi> userApiProvider;

  private DevicesRepository_Factory(Provider<ApiInterface> apiHelperProvider,
      Provider<userApi> userApiProvider) {
    this.apiHelperProvider = apiHelperProvider;
    this.userApiProvider = userApiProvider;
  }

  @Override
  public DevicesRepository get() {
    // Both providers are asked again on every call, so this factory caches nothing; any sharing of
    // instances comes from how the providers are scoped.
    return newInstance(apiHelperProvider.get(), userApiProvider.get());
  }

  public static DevicesRepository_Factory create(Provider<ApiInterface> apiHelperProvider,
      Provider<userApi> userApiProvider) {
    return new DevicesRepository_Factory(apiHelperProvider, userApiProvider);
  }

  /**
   * Static so code that already holds both dependencies can build a repository without any
   * providers.
   */
  public static DevicesRepository newInstance(ApiInterface apiHelper, userApi userApi) {
    return new DevicesRepository(apiHelper, userApi);
  }
}
