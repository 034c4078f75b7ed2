/*
 * Exposes LocalDataSourceModule's favourites local data source as a Dagger Factory. The factory's
 * only state is the module it was built with. get() goes through the static method, so both entry
 * points share one code path.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.FavouritesLocalDataSource;

import dagger.internal.Factory;

public final class LocalDataSourceModule_ProvideFavouriteLocalDataSourceFactory implements Factory<FavouritesLocalDataSource> {
  private final LocalDataSourceModule module;

  public LocalDataSourceModule_ProvideFavouriteLocalDataSourceFactory(LocalDataSourceModule module) {
    this.module = module;
  }

  @Override
  public FavouritesLocalDataSource get() {
    return provideFavouriteLocalDataSource(module);
  }

  public static LocalDataSourceModule_ProvideFavouriteLocalDataSourceFactory create(
      LocalDataSourceModule module) {
    return new LocalDataSourceModule_ProvideFavouriteLocalDataSourceFactory(module);
  }

  public static FavouritesLocalDataSource provideFavouriteLocalDataSource(LocalDataSourceModule instance) {
    // The module's result is returned without a null check.
    return instance.provideFavouriteLocalDataSource();
  }
}
