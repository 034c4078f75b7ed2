/*
 * Wraps LocalDataSourceModule's provideZCAppLocalDataSource, which yields a
 * ZCAppListLocalDataSource, in a Dagger Factory. get() passes the stored module to the static
 * method.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource;

import dagger.internal.Factory;

public final class LocalDataSourceModule_ProvideZCAppLocalDataSourceFactory implements Factory<ZCAppListLocalDataSource> {
  private final LocalDataSourceModule module;

  public LocalDataSourceModule_ProvideZCAppLocalDataSourceFactory(LocalDataSourceModule module) {
    this.module = module;
  }

  @Override
  public ZCAppListLocalDataSource get() {
    // Each call goes back to the module, and its result is returned to the caller unchecked, null
    // included.
    return provideZCAppLocalDataSource(module);
  }

  public static LocalDataSourceModule_ProvideZCAppLocalDataSourceFactory create(
      LocalDataSourceModule module) {
    return new LocalDataSourceModule_ProvideZCAppLocalDataSourceFactory(module);
  }

  public static ZCAppListLocalDataSource provideZCAppLocalDataSource(LocalDataSourceModule instance) {
    return instance.provideZCAppLocalDataSource();
  }
}
