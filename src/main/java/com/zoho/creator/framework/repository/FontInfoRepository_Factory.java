/*
 * Gives Dagger a FontInfoRepository built from the fonts-info remote and local data sources. The
 * factory stores only the two providers, and get() resolves them and leaves construction to
 * newInstance.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.FontsInfoRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FontInfoRepository_Factory implements Factory<FontInfoRepository> {
  private final Provider<FontsInfoRemoteDataSource> remoteDataSourceProvider;

  private final Provider<FontsInfoLocalDataSource> localDataSourceProvider;

  public FontInfoRepository_Factory(
      Provider<FontsInfoRemoteDataSource> remoteDataSourceProvider,
      Provider<FontsInfoLocalDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public FontInfoRepository get() {
    // Arguments are evaluated left to right, so the remote source is obtained first. Nothing is
    // cached, so each call builds a new repository.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static FontInfoRepository_Factory create(
      Provider<FontsInfoRemoteDataSource> remoteDataSourceProvider,
      Provider<FontsInfoLocalDataSource> localDataSourceProvider) {
    return new FontInfoRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  public static FontInfoRepository newInstance(FontsInfoRemoteDataSource remoteDataSource,
      FontsInfoLocalDataSource localDataSource) {
    // The constructor takes remote first, then local, matching the other two-source repositories
    // here.
    return new FontInfoRepository(remoteDataSource, localDataSource);
  }
}
