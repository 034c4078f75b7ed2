/*
 * Produces UserRemoteDataSourceImpl instances for Dagger with no dependencies, creating a new
 * object on each get().
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

public final class UserRemoteDataSourceImpl_Factory implements Factory<UserRemoteDataSourceImpl> {
  @Override
  public UserRemoteDataSourceImpl get() {
    return newInstance();
  }

  public static UserRemoteDataSourceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserRemoteDataSourceImpl newInstance() {
    return new UserRemoteDataSourceImpl();
  }

  /**
   * Holds the single shared factory, which is built the first time create() reads it.
   */
  private static final class InstanceHolder {
    static final UserRemoteDataSourceImpl_Factory INSTANCE = new UserRemoteDataSourceImpl_Factory();
  }
}
