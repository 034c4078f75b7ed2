/*
 * Dependency-free Dagger factory for FavouriteRemoteDataSourceImpl: create() returns one shared
 * factory, and each get() makes a new data source.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

public final class FavouriteRemoteDataSourceImpl_Factory implements Factory<FavouriteRemoteDataSourceImpl> {
  @Override
  public FavouriteRemoteDataSourceImpl get() {
    return newInstance();
  }

  public static FavouriteRemoteDataSourceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FavouriteRemoteDataSourceImpl newInstance() {
    return new FavouriteRemoteDataSourceImpl();
  }

  /**
   * This nested class is initialized on first access to INSTANCE, so the factory is built lazily
   * and exactly once.
   */
  private static final class InstanceHolder {
    static final FavouriteRemoteDataSourceImpl_Factory INSTANCE = new FavouriteRemoteDataSourceImpl_Factory();
  }
}
