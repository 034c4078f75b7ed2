/*
 * Dagger factory for NotificationRemoteDataSourceImpl, which takes no constructor arguments; each
 * get() returns a newly constructed instance.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

public final class NotificationRemoteDataSourceImpl_Factory implements Factory<NotificationRemoteDataSourceImpl> {
  @Override
  public NotificationRemoteDataSourceImpl get() {
    return newInstance();
  }

  public static NotificationRemoteDataSourceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NotificationRemoteDataSourceImpl newInstance() {
    return new NotificationRemoteDataSourceImpl();
  }

  /**
   * Lazy holder: INSTANCE is created when create() first touches this class, and the JVM
   * initializes it only once.
   */
  private static final class InstanceHolder {
    static final NotificationRemoteDataSourceImpl_Factory INSTANCE = new NotificationRemoteDataSourceImpl_Factory();
  }
}
