/*
 * Creates FontsInfoRemoteDataSourceImpl objects for Dagger without any inputs. Both get() and
 * newInstance produce a new instance per call.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

public final class FontsInfoRemoteDataSourceImpl_Factory implements Factory<FontsInfoRemoteDataSourceImpl> {
  @Override
  public FontsInfoRemoteDataSourceImpl get() {
    return newInstance();
  }

  public static FontsInfoRemoteDataSourceImpl_Factory create() {
    // The factory holds no state, so one shared instance from InstanceHolder serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static FontsInfoRemoteDataSourceImpl newInstance() {
    return new FontsInfoRemoteDataSourceImpl();
  }

  private static final class InstanceHolder {
    static final FontsInfoRemoteDataSourceImpl_Factory INSTANCE = new FontsInfoRemoteDataSourceImpl_Factory();
  }
}
