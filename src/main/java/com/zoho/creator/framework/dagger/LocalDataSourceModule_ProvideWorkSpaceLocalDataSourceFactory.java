/*
 * Builds the WorkSpaceLocalDataSource for Dagger; unlike the other module factories, it needs an
 * input. get() first pulls a UserRepository from its provider, then passes it with the bound
 * module to the static provide method. The repository is fetched on every get(), so the provider's
 * lifetime decides whether successive data sources share one repository.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.UserRepository;
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LocalDataSourceModule_ProvideWorkSpaceLocalDataSourceFactory implements Factory<WorkSpaceLocalDataSource> {
  private final LocalDataSourceModule module;

  private final Provider<UserRepository> userRepositoryProvider;

  public LocalDataSourceModule_ProvideWorkSpaceLocalDataSourceFactory(LocalDataSourceModule module,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public WorkSpaceLocalDataSource get() {
    return provideWorkSpaceLocalDataSource(module, userRepositoryProvider.get());
  }

  public static LocalDataSourceModule_ProvideWorkSpaceLocalDataSourceFactory create(
      LocalDataSourceModule module, Provider<UserRepository> userRepositoryProvider) {
    return new LocalDataSourceModule_ProvideWorkSpaceLocalDataSourceFactory(module, userRepositoryProvider);
  }

  public static WorkSpaceLocalDataSource provideWorkSpaceLocalDataSource(LocalDataSourceModule instance,
      UserRepository userRepository) {
    // A null from the module raises a NullPointerException here rather than in later code.
    return Preconditions.checkNotNullFromProvides(instance.provideWorkSpaceLocalDataSource(userRepository));
  }
}
