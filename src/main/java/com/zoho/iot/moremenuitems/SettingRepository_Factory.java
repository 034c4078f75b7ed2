/*
 * Dagger factory for SettingRepository. The create method stores an ApiInterface provider. Each
 * get call resolves that provider and passes the result to newInstance, which calls the repository
 * constructor.
 */
package com.zoho.iot.moremenuitems;

import com.zoho.iot.networkutils.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingRepository_Factory implements Factory<SettingRepository> {
  private final Provider<ApiInterface> apiHelperProvider;

  private SettingRepository_Factory(Provider<ApiInterface> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public SettingRepository get() {
    return newInstance(apiHelperProvider.get());
  }

  public static SettingRepository_Factory create(Provider<ApiInterface> apiHelperProvider) {
    return new SettingRepository_Factory(apiHelperProvider);
  }

  /**
   * Builds the repository directly from an ApiInterface the caller has already obtained.
   */
  public static SettingRepository newInstance(ApiInterface apiHelper) {
    return new SettingRepository(apiHelper);
  }
}
