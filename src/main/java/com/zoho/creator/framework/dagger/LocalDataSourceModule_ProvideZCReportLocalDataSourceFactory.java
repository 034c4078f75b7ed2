/*
 * Provides the ZCReportLocalDataSource from the report subpackage to Dagger by calling
 * LocalDataSourceModule. get() and the static method share one path, and the module is fixed at
 * construction.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.datasource.local.report.ZCReportLocalDataSource;

import dagger.internal.Factory;

public final class LocalDataSourceModule_ProvideZCReportLocalDataSourceFactory implements Factory<ZCReportLocalDataSource> {
  private final LocalDataSourceModule module;

  public LocalDataSourceModule_ProvideZCReportLocalDataSourceFactory(LocalDataSourceModule module) {
    this.module = module;
  }

  @Override
  public ZCReportLocalDataSource get() {
    return provideZCReportLocalDataSource(module);
  }

  public static LocalDataSourceModule_ProvideZCReportLocalDataSourceFactory create(
      LocalDataSourceModule module) {
    return new LocalDataSourceModule_ProvideZCReportLocalDataSourceFactory(module);
  }

  public static ZCReportLocalDataSource provideZCReportLocalDataSource(
      LocalDataSourceModule instance) {
    // There is no null check and no caching: the module is called each time and its result is
    // returned directly.
    return instance.provideZCReportLocalDataSource();
  }
}
