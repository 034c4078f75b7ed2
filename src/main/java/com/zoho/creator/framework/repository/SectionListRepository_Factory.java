/*
 * Supplies SectionListRepository instances through Dagger's Factory interface by pairing a remote
 * data source provider with a local one. create() or the constructor stores both providers, and
 * get() pulls one value from each and hands them to newInstance. newInstance can also be called
 * directly when the caller already holds both data sources.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.SectionListRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SectionListRepository_Factory implements Factory<SectionListRepository> {
  private final Provider<SectionListRemoteDataSource> remoteDataSourceProvider;

  private final Provider<SectionListLocalDataSource> localDataSourceProvider;

  public SectionListRepository_Factory(
      Provider<SectionListRemoteDataSource> remoteDataSourceProvider,
      Provider<SectionListLocalDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public SectionListRepository get() {
    // Java evaluates arguments left to right, so on each call the remote provider is asked before
    // the local one.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static SectionListRepository_Factory create(
      Provider<SectionListRemoteDataSource> remoteDataSourceProvider,
      Provider<SectionListLocalDataSource> localDataSourceProvider) {
    return new SectionListRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  public static SectionListRepository newInstance(SectionListRemoteDataSource remoteDataSource,
      SectionListLocalDataSource localDataSource) {
    return new SectionListRepository(remoteDataSource, localDataSource);
  }
}
