/*
 * Builds a ComponentRepository for Dagger from its only dependency, the component local data
 * source, which is resolved from the provider at each get() and passed to newInstance.
 */
package com.zoho.creator.framework.repository;

import com.zoho.creator.framework.repository.datasource.local.ComponentLocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ComponentRepository_Factory implements Factory<ComponentRepository> {
  private final Provider<ComponentLocalDataSource> localDataSourceProvider;

  public ComponentRepository_Factory(Provider<ComponentLocalDataSource> localDataSourceProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public ComponentRepository get() {
    // A new repository is created on every call, backed only by the local data source; there is no
    // remote one.
    return newInstance(localDataSourceProvider.get());
  }

  public static ComponentRepository_Factory create(
      Provider<ComponentLocalDataSource> localDataSourceProvider) {
    return new ComponentRepository_Factory(localDataSourceProvider);
  }

  public static ComponentRepository newInstance(ComponentLocalDataSource localDataSource) {
    return new ComponentRepository(localDataSource);
  }
}
