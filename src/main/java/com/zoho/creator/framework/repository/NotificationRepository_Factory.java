/*
 * Builds a NotificationRepository under Dagger's Factory contract. The constructor keeps a
 * provider of the remote data source, and each get() asks that provider for a data source and
 * passes it to newInstance, which calls the repository constructor.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.remote.NotificationRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotificationRepository_Factory implements Factory<NotificationRepository> {
  private final Provider<NotificationRemoteDataSource> remoteDataSourceProvider;

  public NotificationRepository_Factory(
      Provider<NotificationRemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public NotificationRepository get() {
    // The provider is asked on every call, not once at construction, so the data source is fetched
    // only when a repository is requested.
    return newInstance(remoteDataSourceProvider.get());
  }

  public static NotificationRepository_Factory create(
      Provider<NotificationRemoteDataSource> remoteDataSourceProvider) {
    return new NotificationRepository_Factory(remoteDataSourceProvider);
  }

  public static NotificationRepository newInstance(
      NotificationRemoteDataSource remoteDataSource) {
    return new NotificationRepository(remoteDataSource);
  }
}
