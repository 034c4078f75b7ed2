/*
 * Builds GlobalSearchViewModel for Dagger from two providers, one for GlobalSearchHelper and one
 * for RecentSearchCache. create only captures the providers; get resolves both and forwards them
 * to newInstance, the one place the constructor is called, so a change to its parameters must be
 * matched there and in get.
 */
package com.zoho.iot.global_search;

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
public final class GlobalSearchViewModel_Factory implements Factory<GlobalSearchViewModel> {
  private final Provider<GlobalSearchHelper> globalSearchHelperProvider;

  private final Provider<RecentSearchCache> recentSearchCacheProvider;

  private GlobalSearchViewModel_Factory(Provider<GlobalSearchHelper> globalSearchHelperProvider,
      Provider<RecentSearchCache> recentSearchCacheProvider) {
    this.globalSearchHelperProvider = globalSearchHelperProvider;
    this.recentSearchCacheProvider = recentSearchCacheProvider;
  }

  @Override
  public GlobalSearchViewModel get() {
    // The helper is resolved before the cache, matching the constructor's parameter order.
    return newInstance(globalSearchHelperProvider.get(), recentSearchCacheProvider.get());
  }

  public static GlobalSearchViewModel_Factory create(
      Provider<GlobalSearchHelper> globalSearchHelperProvider,
      Provider<RecentSearchCache> recentSearchCacheProvider) {
    return new GlobalSearchViewModel_Factory(globalSearchHelperProvider, recentSearchCacheProvider);
  }

  public static GlobalSearchViewModel newInstance(GlobalSearchHelper globalSearchHelper,
      RecentSearchCache recentSearchCache) {
    return new GlobalSearchViewModel(globalSearchHelper, recentSearchCache);
  }
}
