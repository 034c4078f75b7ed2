/*
 * Creates an AppInfoRepository for Dagger from the section list repository and the app-menu remote
 * and local data sources. The three providers are stored at construction and resolved lazily in
 * get(), which passes the results to newInstance, the one place that invokes the constructor.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.AppMenuLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.AppMenuRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppInfoRepository_Factory implements Factory<AppInfoRepository> {
  private final Provider<SectionListRepository> sectionListRepositoryProvider;

  private final Provider<AppMenuRemoteDataSource> remoteDataSourceProvider;

  private final Provider<AppMenuLocalDataSource> localDataSourceProvider;

  public AppInfoRepository_Factory(Provider<SectionListRepository> sectionListRepositoryProvider,
      Provider<AppMenuRemoteDataSource> remoteDataSourceProvider,
      Provider<AppMenuLocalDataSource> localDataSourceProvider) {
    this.sectionListRepositoryProvider = sectionListRepositoryProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public AppInfoRepository get() {
    // Providers are resolved left to right, section list first. Each call yields a new
    // AppInfoRepository, and the providers' own lifetimes decide whether dependencies are shared.
    return newInstance(sectionListRepositoryProvider.get(), remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static AppInfoRepository_Factory create(
      Provider<SectionListRepository> sectionListRepositoryProvider,
      Provider<AppMenuRemoteDataSource> remoteDataSourceProvider,
      Provider<AppMenuLocalDataSource> localDataSourceProvider) {
    return new AppInfoRepository_Factory(sectionListRepositoryProvider, remoteDataSourceProvider, localDataSourceProvider);
  }

  public static AppInfoRepository newInstance(SectionListRepository sectionListRepository,
      AppMenuRemoteDataSource remoteDataSource, AppMenuLocalDataSource localDataSource) {
    // Unlike the dashboard repository, this one receives no AppMenuRepository, only the section
    // list and the two data sources.
    return new AppInfoRepository(sectionListRepository, remoteDataSource, localDataSource);
  }
}
