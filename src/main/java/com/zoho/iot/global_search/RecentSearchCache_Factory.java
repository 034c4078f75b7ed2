/*
 * Supplies RecentSearchCache to Dagger: create keeps a Context provider, and each get fetches a
 * Context and passes it to newInstance, which calls the constructor.
 */
package com.zoho.iot.global_search;

import android.content.Context;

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
public final class RecentSearchCache_Factory implements Factory<RecentSearchCache> {
  private final Provider<Context> contextProvider;

  private RecentSearchCache_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RecentSearchCache get() {
    // Which Context arrives is decided by the Context binding, not here, and every get builds a
    // new cache.
    return newInstance(contextProvider.get());
  }

  public static RecentSearchCache_Factory create(Provider<Context> contextProvider) {
    return new RecentSearchCache_Factory(contextProvider);
  }

  public static RecentSearchCache newInstance(Context context) {
    return new RecentSearchCache(context);
  }
}
