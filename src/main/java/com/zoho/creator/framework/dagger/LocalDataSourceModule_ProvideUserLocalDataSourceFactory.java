/*
 * Gives Dagger a UserLocalDataSource from LocalDataSourceModule, routing get() through the static
 * provide method with the stored module.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalDataSourceModule_ProvideUserLocalDataSourceFactory implements Factory<UserLocalDataSource> {
  private final LocalDataSourceModule module;

  public LocalDataSourceModule_ProvideUserLocalDataSourceFactory(LocalDataSourceModule module) {
    this.module = module;
  }

  @Override
  public UserLocalDataSource get() {
    return provideUserLocalDataSource(module);
  }

  public static LocalDataSourceModule_ProvideUserLocalDataSourceFactory create(
      LocalDataSourceModule module) {
    return new LocalDataSourceModule_ProvideUserLocalDataSourceFactory(module);
  }

  public static UserLocalDataSource provideUserLocalDataSource(LocalDataSourceModule instance) {
    // checkNotNullFromProvides turns a null from the module into an immediate NullPointerException
    // here, instead of letting it surface later in whatever depends on this data source.
    return Preconditions.checkNotNullFromProvides(instance.provideUserLocalDataSource());
  }
}
