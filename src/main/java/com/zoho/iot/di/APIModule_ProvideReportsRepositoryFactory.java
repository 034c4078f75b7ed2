/*
 * Provides ReportRepository from APIModule.INSTANCE. The factory holds no state, so create()
 * returns one lazily created instance and each get() reruns the module method.
 */
package com.zoho.iot.di;

import com.zoho.iot.reports.ReportRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProvideReportsRepositoryFactory implements Factory<ReportRepository> {
  @Override
  public ReportRepository get() {
    return provideReportsRepository();
  }

  public static APIModule_ProvideReportsRepositoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReportRepository provideReportsRepository() {
    // Rejects a null repository with NullPointerException.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideReportsRepository());
  }

  private static final class InstanceHolder {
    static final APIModule_ProvideReportsRepositoryFactory INSTANCE = new APIModule_ProvideReportsRepositoryFactory();
  }
}
