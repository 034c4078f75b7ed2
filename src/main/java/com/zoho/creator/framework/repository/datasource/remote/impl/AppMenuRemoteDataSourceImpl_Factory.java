/*
 * Hands out AppMenuRemoteDataSourceImpl instances for Dagger. Since there are no dependencies,
 * get() just calls newInstance, which constructs a fresh object each time.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

public final class AppMenuRemoteDataSourceImpl_Factory implements Factory<AppMenuRemoteDataSourceImpl> {
  @Override
  public AppMenuRemoteDataSourceImpl get() {
    return newInstance();
  }

  public static AppMenuRemoteDataSourceImpl_Factory create() {
    // Every call returns the one shared factory held by InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static AppMenuRemoteDataSourceImpl newInstance() {
    return new AppMenuRemoteDataSourceImpl();
  }

  private static final class InstanceHolder {
    static final AppMenuRemoteDataSourceImpl_Factory INSTANCE = new AppMenuRemoteDataSourceImpl_Factory();
  }
}
