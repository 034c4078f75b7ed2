/*
 * Builds ZCAppListRepository objects for Dagger from a remote and a local app-list data source
 * provider. The providers are captured at construction, and get() draws one data source from each
 * and passes them through newInstance to the repository constructor.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.ZCAppListRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ZCAppListRepository_Factory implements Factory<ZCAppListRepository> {
  private final Provider<ZCAppListRemoteDataSource> remoteDataSourceProvider;

  private final Provider<ZCAppListLocalDataSource> localDataSourceProvider;

  public ZCAppListRepository_Factory(
      Provider<ZCAppListRemoteDataSource> remoteDataSourceProvider,
      Provider<ZCAppListLocalDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public ZCAppListRepository get() {
    // Nothing is cached, so each call yields a distinct ZCAppListRepository even if the providers
    // return the same data sources.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static ZCAppListRepository_Factory create(
      Provider<ZCAppListRemoteDataSource> remoteDataSourceProvider,
      Provider<ZCAppListLocalDataSource> localDataSourceProvider) {
    // Returns a fresh factory on each call, unlike the no-argument data source factories, which
    // share one instance.
    return new ZCAppListRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  public static ZCAppListRepository newInstance(ZCAppListRemoteDataSource remoteDataSource,
      ZCAppListLocalDataSource localDataSource) {
    return new ZCAppListRepository(remoteDataSource, localDataSource);
  }
}
