/*
 * Supplies ZCReportRepository instances through Dagger's Factory interface. It stores providers
 * for the remote and local report data sources, and each get() obtains one of each and constructs
 * the repository via newInstance.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.report.ZCReportLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.ZCReportRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ZCReportRepository_Factory implements Factory<ZCReportRepository> {
  private final Provider<ZCReportRemoteDataSource> remoteDataSourceProvider;

  private final Provider<ZCReportLocalDataSource> localDataSourceProvider;

  public ZCReportRepository_Factory(
      Provider<ZCReportRemoteDataSource> remoteDataSourceProvider,
      Provider<ZCReportLocalDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public ZCReportRepository get() {
    // Both data sources are pulled at call time. If either provider throws, newInstance is never
    // reached and no repository is created.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static ZCReportRepository_Factory create(
      Provider<ZCReportRemoteDataSource> remoteDataSourceProvider,
      Provider<ZCReportLocalDataSource> localDataSourceProvider) {
    return new ZCReportRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  /**
   * Direct construction path for callers that already hold both data sources.
   */
  public static ZCReportRepository newInstance(ZCReportRemoteDataSource remoteDataSource,
      ZCReportLocalDataSource localDataSource) {
    return new ZCReportRepository(remoteDataSource, localDataSource);
  }
}
