/*
 * Builds WorkSpaceRemoteDataSourceImpl objects for Dagger. No providers are needed, so get()
 * forwards to newInstance.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

public final class WorkSpaceRemoteDataSourceImpl_Factory implements Factory<WorkSpaceRemoteDataSourceImpl> {
  @Override
  public WorkSpaceRemoteDataSourceImpl get() {
    return newInstance();
  }

  /**
   * The factory holds no state, so create() shares one instance instead of building a new factory
   * per call.
   */
  public static WorkSpaceRemoteDataSourceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WorkSpaceRemoteDataSourceImpl newInstance() {
    return new WorkSpaceRemoteDataSourceImpl();
  }

  private static final class InstanceHolder {
    static final WorkSpaceRemoteDataSourceImpl_Factory INSTANCE = new WorkSpaceRemoteDataSourceImpl_Factory();
  }
}
