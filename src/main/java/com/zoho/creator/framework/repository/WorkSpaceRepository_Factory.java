/*
 * Produces WorkSpaceRepository instances under Dagger's Factory contract. The two stored providers
 * supply the remote and local workspace data sources, and get() turns one value from each into a
 * repository through newInstance.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.WorkSpaceRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WorkSpaceRepository_Factory implements Factory<WorkSpaceRepository> {
  private final Provider<WorkSpaceRemoteDataSource> remoteDataSourceProvider;

  private final Provider<WorkSpaceLocalDataSource> localDataSourceProvider;

  /**
   * The final fields keep both providers unchanged for the factory's lifetime.
   */
  public WorkSpaceRepository_Factory(
      Provider<WorkSpaceRemoteDataSource> remoteDataSourceProvider,
      Provider<WorkSpaceLocalDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public WorkSpaceRepository get() {
    // A new repository is built on every call, because this factory keeps no instance between
    // calls.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static WorkSpaceRepository_Factory create(
      Provider<WorkSpaceRemoteDataSource> remoteDataSourceProvider,
      Provider<WorkSpaceLocalDataSource> localDataSourceProvider) {
    return new WorkSpaceRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  /**
   * Parameters come remote first, then local, matching the order passed to the repository
   * constructor.
   */
  public static WorkSpaceRepository newInstance(WorkSpaceRemoteDataSource remoteDataSource,
      WorkSpaceLocalDataSource localDataSource) {
    return new WorkSpaceRepository(remoteDataSource, localDataSource);
  }
}
