/*
 * Supplies SectionListRemoteDataSourceImpl objects for Dagger. The class holds no state, and every
 * get() goes through newInstance to build a fresh one.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

public final class SectionListRemoteDataSourceImpl_Factory implements Factory<SectionListRemoteDataSourceImpl> {
  @Override
  public SectionListRemoteDataSourceImpl get() {
    return newInstance();
  }

  /**
   * Returns the same shared factory on each call rather than allocating a new one.
   */
  public static SectionListRemoteDataSourceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SectionListRemoteDataSourceImpl newInstance() {
    return new SectionListRemoteDataSourceImpl();
  }

  private static final class InstanceHolder {
    static final SectionListRemoteDataSourceImpl_Factory INSTANCE = new SectionListRemoteDataSourceImpl_Factory();
  }
}
