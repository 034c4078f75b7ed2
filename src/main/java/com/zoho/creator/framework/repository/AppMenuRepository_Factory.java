/*
 * Provides an AppMenuRepository to Dagger, built from the app-menu remote and local data sources.
 * get() resolves both providers and passes them to newInstance, which callers holding the sources
 * can also use directly.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.AppMenuLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.AppMenuRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppMenuRepository_Factory implements Factory<AppMenuRepository> {
  private final Provider<AppMenuRemoteDataSource> remoteDataSourceProvider;

  private final Provider<AppMenuLocalDataSource> localDataSourceProvider;

  public AppMenuRepository_Factory(Provider<AppMenuRemoteDataSource> remoteDataSourceProvider,
      Provider<AppMenuLocalDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public AppMenuRepository get() {
    // Remote is fetched before local. Nothing here stores the result, so a fresh repository is
    // constructed on each call.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static AppMenuRepository_Factory create(
      Provider<AppMenuRemoteDataSource> remoteDataSourceProvider,
      Provider<AppMenuLocalDataSource> localDataSourceProvider) {
    return new AppMenuRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  public static AppMenuRepository newInstance(AppMenuRemoteDataSource remoteDataSource,
      AppMenuLocalDataSource localDataSource) {
    // Parameter order matches the repository constructor: remote source first, then local.
    return new AppMenuRepository(remoteDataSource, localDataSource);
  }
}
