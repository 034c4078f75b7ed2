/*
 * Lets Dagger create a NotificationPreferenceRepository whose only dependency is a remote data
 * source; no local source is wired in. get() resolves that provider each time and passes the
 * result to newInstance.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.remote.NotificationPreferenceRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotificationPreferenceRepository_Factory implements Factory<NotificationPreferenceRepository> {
  private final Provider<NotificationPreferenceRemoteDataSource> remoteDataSourceProvider;

  public NotificationPreferenceRepository_Factory(
      Provider<NotificationPreferenceRemoteDataSource> remoteDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public NotificationPreferenceRepository get() {
    // Each call yields a new repository, and whether it shares the remote data source with earlier
    // ones depends on the provider's lifetime.
    return newInstance(remoteDataSourceProvider.get());
  }

  public static NotificationPreferenceRepository_Factory create(
      Provider<NotificationPreferenceRemoteDataSource> remoteDataSourceProvider) {
    return new NotificationPreferenceRepository_Factory(remoteDataSourceProvider);
  }

  public static NotificationPreferenceRepository newInstance(
      NotificationPreferenceRemoteDataSource remoteDataSource) {
    return new NotificationPreferenceRepository(remoteDataSource);
  }
}
