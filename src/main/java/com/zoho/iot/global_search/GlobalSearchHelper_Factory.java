/*
 * Supplies GlobalSearchHelper to Dagger: create stores an ApiInterface provider, and each get asks
 * that provider for an instance and passes it to newInstance, which calls the constructor.
 */
package com.zoho.iot.global_search;

import com.zoho.iot.networkutils.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class GlobalSearchHelper_Factory implements Factory<GlobalSearchHelper> {
  private final Provider<ApiInterface> apiHelperProvider;

  private GlobalSearchHelper_Factory(Provider<ApiInterface> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public GlobalSearchHelper get() {
    // The provider is queried on every call, so each helper receives whatever ApiInterface the
    // binding yields at that moment.
    return newInstance(apiHelperProvider.get());
  }

  public static GlobalSearchHelper_Factory create(Provider<ApiInterface> apiHelperProvider) {
    return new GlobalSearchHelper_Factory(apiHelperProvider);
  }

  public static GlobalSearchHelper newInstance(ApiInterface apiHelper) {
    return new GlobalSearchHelper(apiHelper);
  }
}
