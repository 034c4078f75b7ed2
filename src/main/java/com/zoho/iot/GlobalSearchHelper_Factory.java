/*
 * Dagger factory that builds a GlobalSearchHelper from an ApiInterface provider. get() takes an
 * ApiInterface from the provider on each call and hands it to newInstance, which calls the
 * constructor directly.
 */
package com.zoho.iot;

import com.zoho.iot.networkutils.ApiInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GlobalSearchHelper_Factory implements Factory<GlobalSearchHelper> {
  private final Provider<ApiInterface> apiHelperProvider;

  public GlobalSearchHelper_Factory(Provider<ApiInterface> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public GlobalSearchHelper get() {
    // A new helper is built on every get(); any scoping comes from the component.
    return newInstance(apiHelperProvider.get());
  }

  public static GlobalSearchHelper_Factory create(Provider<ApiInterface> apiHelperProvider) {
    return new GlobalSearchHelper_Factory(apiHelperProvider);
  }

  public static GlobalSearchHelper newInstance(ApiInterface apiHelper) {
    return new GlobalSearchHelper(apiHelper);
  }
}
