/*
 * Lets Dagger construct an AIAppCreationRepository from a remote and a local data source. The
 * factory keeps only the two providers. get() asks each for an instance and passes them to
 * newInstance, which calls the constructor, so callers that already hold both sources can skip the
 * providers.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.AIAppCreationLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.AIAppCreationRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AIAppCreationRepository_Factory implements Factory<AIAppCreationRepository> {
  private final Provider<AIAppCreationRemoteDataSource> remoteDataSourceProvider;

  private final Provider<AIAppCreationLocalDataSource> localDataSourceProvider;

  public AIAppCreationRepository_Factory(
      Provider<AIAppCreationRemoteDataSource> remoteDataSourceProvider,
      Provider<AIAppCreationLocalDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public AIAppCreationRepository get() {
    // Java evaluates arguments left to right, so the remote provider is queried before the local
    // one. newInstance builds a new repository on every call.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static AIAppCreationRepository_Factory create(
      Provider<AIAppCreationRemoteDataSource> remoteDataSourceProvider,
      Provider<AIAppCreationLocalDataSource> localDataSourceProvider) {
    return new AIAppCreationRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  public static AIAppCreationRepository newInstance(AIAppCreationRemoteDataSource remoteDataSource,
      AIAppCreationLocalDataSource localDataSource) {
    return new AIAppCreationRepository(remoteDataSource, localDataSource);
  }
}
