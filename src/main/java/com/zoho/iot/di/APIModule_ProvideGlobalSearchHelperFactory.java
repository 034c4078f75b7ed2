/*
 * Provides GlobalSearchHelper by calling APIModule.INSTANCE on each get(). It has no dependencies
 * of its own, so create() can return one shared factory.
 */
package com.zoho.iot.di;

import com.zoho.iot.global_search.GlobalSearchHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvideGlobalSearchHelperFactory implements Factory<GlobalSearchHelper> {
  @Override
  public GlobalSearchHelper get() {
    return provideGlobalSearchHelper();
  }

  public static APIModule_ProvideGlobalSearchHelperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GlobalSearchHelper provideGlobalSearchHelper() {
    // Null results fail fast through checkNotNullFromProvides rather than being injected.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideGlobalSearchHelper());
  }

  private static final class InstanceHolder {
    static final APIModule_ProvideGlobalSearchHelperFactory INSTANCE = new APIModule_ProvideGlobalSearchHelperFactory();
  }
}
