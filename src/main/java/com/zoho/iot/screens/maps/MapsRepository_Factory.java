/*
 * Supplies MapsRepository objects for Dagger. Each get call reads the ApiInterface provider once
 * and passes the value to the one-argument constructor through newInstance.
 */
package com.zoho.iot.screens.maps;

import com.zoho.iot.networkutils.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MapsRepository_Factory implements Factory<MapsRepository> {
  private final Provider<ApiInterface> apiHelperProvider;

  private MapsRepository_Factory(Provider<ApiInterface> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public MapsRepository get() {
    return newInstance(apiHelperProvider.get());
  }

  /**
   * The constructor is private, so this is the only way to obtain the factory.
   */
  public static MapsRepository_Factory create(Provider<ApiInterface> apiHelperProvider) {
    return new MapsRepository_Factory(apiHelperProvider);
  }

  public static MapsRepository newInstance(ApiInterface apiHelper) {
    return new MapsRepository(apiHelper);
  }
}
