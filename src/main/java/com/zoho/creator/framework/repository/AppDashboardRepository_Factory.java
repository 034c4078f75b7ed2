/*
 * Assembles an AppDashboardRepository for Dagger from four dependencies: the section list and app
 * menu repositories, plus the app-menu remote and local data sources. Each is held as a provider
 * and resolved only when get() runs, so building this factory does not create the dependencies.
 * newInstance takes the already-resolved objects and is the single place that calls the
 * constructor.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.AppMenuLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.AppMenuRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppDashboardRepository_Factory implements Factory<AppDashboardRepository> {
  private final Provider<SectionListRepository> sectionListRepositoryProvider;

  private final Provider<AppMenuRepository> appMenuRepositoryProvider;

  private final Provider<AppMenuRemoteDataSource> remoteDataSourceProvider;

  private final Provider<AppMenuLocalDataSource> localDataSourceProvider;

  public AppDashboardRepository_Factory(
      Provider<SectionListRepository> sectionListRepositoryProvider,
      Provider<AppMenuRepository> appMenuRepositoryProvider,
      Provider<AppMenuRemoteDataSource> remoteDataSourceProvider,
      Provider<AppMenuLocalDataSource> localDataSourceProvider) {
    this.sectionListRepositoryProvider = sectionListRepositoryProvider;
    this.appMenuRepositoryProvider = appMenuRepositoryProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public AppDashboardRepository get() {
    // Providers are queried in argument order, section list first and local data source last.
    // Every call produces a new repository, and whether the four dependencies are shared between
    // calls depends on the providers.
    return newInstance(sectionListRepositoryProvider.get(), appMenuRepositoryProvider.get(), remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static AppDashboardRepository_Factory create(
      Provider<SectionListRepository> sectionListRepositoryProvider,
      Provider<AppMenuRepository> appMenuRepositoryProvider,
      Provider<AppMenuRemoteDataSource> remoteDataSourceProvider,
      Provider<AppMenuLocalDataSource> localDataSourceProvider) {
    return new AppDashboardRepository_Factory(sectionListRepositoryProvider, appMenuRepositoryProvider, remoteDataSourceProvider, localDataSourceProvider);
  }

  public static AppDashboardRepository newInstance(SectionListRepository sectionListRepository,
      AppMenuRepository appMenuRepository, AppMenuRemoteDataSource remoteDataSource,
      AppMenuLocalDataSource localDataSource) {
    // Argument order must match the repository constructor's parameters: section list, app menu,
    // remote, local.
    return new AppDashboardRepository(sectionListRepository, appMenuRepository, remoteDataSource, localDataSource);
  }
}
