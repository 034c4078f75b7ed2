/*
 * Adapts LocalDataSourceModule's AppMenuLocalDataSource method to Dagger's Factory interface. The
 * module is fixed at construction, and get() goes through the static provide method.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.AppMenuLocalDataSource;

import dagger.internal.Factory;

public final class LocalDataSourceModule_ProvideAppMenuLocalDataSourceFactory implements Factory<AppMenuLocalDataSource> {
  private final LocalDataSourceModule module;

  public LocalDataSourceModule_ProvideAppMenuLocalDataSourceFactory(LocalDataSourceModule module) {
    this.module = module;
  }

  @Override
  public AppMenuLocalDataSource get() {
    // Each call reaches the module again, so any caching is up to the module. A null result is
    // returned as it is.
    return provideAppMenuLocalDataSource(module);
  }

  public static LocalDataSourceModule_ProvideAppMenuLocalDataSourceFactory create(
      LocalDataSourceModule module) {
    return new LocalDataSourceModule_ProvideAppMenuLocalDataSourceFactory(module);
  }

  public static AppMenuLocalDataSource provideAppMenuLocalDataSource(LocalDataSourceModule instance) {
    return instance.provideAppMenuLocalDataSource();
  }
}
