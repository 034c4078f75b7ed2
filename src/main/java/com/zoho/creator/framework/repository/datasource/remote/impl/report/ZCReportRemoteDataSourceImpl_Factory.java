/*
 * Dagger factory for ZCReportRemoteDataSourceImpl, built through its no-argument constructor.
 * create hands out one shared factory held by a lazily loaded holder class, while get and
 * newInstance each build a new object.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl.report;

import dagger.internal.Factory;

public final class ZCReportRemoteDataSourceImpl_Factory implements Factory<ZCReportRemoteDataSourceImpl> {
  @Override
  public ZCReportRemoteDataSourceImpl get() {
    return newInstance();
  }

  public static ZCReportRemoteDataSourceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ZCReportRemoteDataSourceImpl newInstance() {
    return new ZCReportRemoteDataSourceImpl();
  }

  private static final class InstanceHolder {
    static final ZCReportRemoteDataSourceImpl_Factory INSTANCE = new ZCReportRemoteDataSourceImpl_Factory();
  }
}
