/*
 * Creates UserRepository objects for Dagger. The factory holds providers for the remote and local
 * user data sources, and get() fetches one of each and forwards them to newInstance.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.UserRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<UserRemoteDataSource> remoteDataSourceProvider;

  private final Provider<UserLocalDataSource> localDataSourceProvider;

  public UserRepository_Factory(Provider<UserRemoteDataSource> remoteDataSourceProvider,
      Provider<UserLocalDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public UserRepository get() {
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  /**
   * Only wraps the given providers; nothing is fetched from them until get() is called.
   */
  public static UserRepository_Factory create(
      Provider<UserRemoteDataSource> remoteDataSourceProvider,
      Provider<UserLocalDataSource> localDataSourceProvider) {
    return new UserRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  /**
   * Builds the repository straight from ready data sources without touching any provider; get()
   * delegates here.
   */
  public static UserRepository newInstance(UserRemoteDataSource remoteDataSource,
      UserLocalDataSource localDataSource) {
    return new UserRepository(remoteDataSource, localDataSource);
  }
}
