/*
 * Supplies Dagger with a FavouriteRepository that combines the favourites remote and local data
 * sources. The providers are stored unresolved and read in get(), and their results go to
 * newInstance, the sole constructor call.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.FavouritesLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.FavouriteRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FavouriteRepository_Factory implements Factory<FavouriteRepository> {
  private final Provider<FavouriteRemoteDataSource> remoteDataSourceProvider;

  private final Provider<FavouritesLocalDataSource> localDataSourceProvider;

  public FavouriteRepository_Factory(
      Provider<FavouriteRemoteDataSource> remoteDataSourceProvider,
      Provider<FavouritesLocalDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public FavouriteRepository get() {
    // Java's left-to-right argument order resolves remote before local, and each call returns a
    // new repository.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static FavouriteRepository_Factory create(
      Provider<FavouriteRemoteDataSource> remoteDataSourceProvider,
      Provider<FavouritesLocalDataSource> localDataSourceProvider) {
    return new FavouriteRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  public static FavouriteRepository newInstance(FavouriteRemoteDataSource remoteDataSource,
      FavouritesLocalDataSource localDataSource) {
    // The local type is FavouritesLocalDataSource (plural) while the remote is
    // FavouriteRemoteDataSource. The constructor takes remote first, then local.
    return new FavouriteRepository(remoteDataSource, localDataSource);
  }
}
