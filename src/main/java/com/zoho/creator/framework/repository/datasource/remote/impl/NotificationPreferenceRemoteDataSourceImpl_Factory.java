/*
 * Provides NotificationPreferenceRemoteDataSourceImpl objects through Dagger's Factory interface.
 * There are no providers to store, so get() simply delegates to newInstance.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl;

import dagger.internal.Factory;

public final class NotificationPreferenceRemoteDataSourceImpl_Factory implements Factory<NotificationPreferenceRemoteDataSourceImpl> {
  @Override
  public NotificationPreferenceRemoteDataSourceImpl get() {
    return newInstance();
  }

  public static NotificationPreferenceRemoteDataSourceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Can be used without a factory, and each call constructs a separate data source object.
   */
  public static NotificationPreferenceRemoteDataSourceImpl newInstance() {
    return new NotificationPreferenceRemoteDataSourceImpl();
  }

  private static final class InstanceHolder {
    static final NotificationPreferenceRemoteDataSourceImpl_Factory INSTANCE = new NotificationPreferenceRemoteDataSourceImpl_Factory();
  }
}
