/*
 * Supplies AIAppCreationRemoteDataSourceImpl objects for Dagger with no dependencies, and each
 * get() builds a new one through newInstance.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

public final class AIAppCreationRemoteDataSourceImpl_Factory implements Factory<AIAppCreationRemoteDataSourceImpl> {
  @Override
  public AIAppCreationRemoteDataSourceImpl get() {
    return newInstance();
  }

  public static AIAppCreationRemoteDataSourceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AIAppCreationRemoteDataSourceImpl newInstance() {
    return new AIAppCreationRemoteDataSourceImpl();
  }

  /**
   * The holder class delays creating the shared factory until create() first reads INSTANCE, and
   * JVM class initialization runs that creation once.
   */
  private static final class InstanceHolder {
    static final AIAppCreationRemoteDataSourceImpl_Factory INSTANCE = new AIAppCreationRemoteDataSourceImpl_Factory();
  }
}
