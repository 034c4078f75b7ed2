/*
 * Lets Dagger obtain a ComponentLocalDataSource from LocalDataSourceModule. create() and the
 * constructor bind the module, and get() delegates through the static helper.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.ComponentLocalDataSource;

import dagger.internal.Factory;

public final class LocalDataSourceModule_ProvideComponentLocalDataSourceFactory implements Factory<ComponentLocalDataSource> {
  private final LocalDataSourceModule module;

  public LocalDataSourceModule_ProvideComponentLocalDataSourceFactory(LocalDataSourceModule module) {
    this.module = module;
  }

  @Override
  public ComponentLocalDataSource get() {
    // The module is asked on every call rather than once, and its return value reaches the caller
    // unchanged, even when it is null.
    return provideComponentLocalDataSource(module);
  }

  public static LocalDataSourceModule_ProvideComponentLocalDataSourceFactory create(
      LocalDataSourceModule module) {
    return new LocalDataSourceModule_ProvideComponentLocalDataSourceFactory(module);
  }

  public static ComponentLocalDataSource provideComponentLocalDataSource(LocalDataSourceModule instance) {
    return instance.provideComponentLocalDataSource();
  }
}
