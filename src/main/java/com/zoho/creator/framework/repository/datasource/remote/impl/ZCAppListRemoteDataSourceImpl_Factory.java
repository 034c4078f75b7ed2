/*
 * Dependency-free Dagger factory for ZCAppListRemoteDataSourceImpl, where get() and the static
 * newInstance both return a newly constructed data source.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

public final class ZCAppListRemoteDataSourceImpl_Factory implements Factory<ZCAppListRemoteDataSourceImpl> {
  @Override
  public ZCAppListRemoteDataSourceImpl get() {
    return newInstance();
  }

  public static ZCAppListRemoteDataSourceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ZCAppListRemoteDataSourceImpl newInstance() {
    return new ZCAppListRemoteDataSourceImpl();
  }

  /**
   * This class is initialized only when create() first reads INSTANCE, which gives one lazily
   * built factory.
   */
  private static final class InstanceHolder {
    static final ZCAppListRemoteDataSourceImpl_Factory INSTANCE = new ZCAppListRemoteDataSourceImpl_Factory();
  }
}
