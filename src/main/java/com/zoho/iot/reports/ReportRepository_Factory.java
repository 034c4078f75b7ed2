/*
 * Builds ReportRepository instances from a single ApiInterface provider. create wraps the
 * provider, and each get fetches an ApiInterface and passes it to newInstance, which calls the
 * constructor.
 */
package com.zoho.iot.reports;

import com.zoho.iot.networkutils.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReportRepository_Factory implements Factory<ReportRepository> {
  private final Provider<ApiInterface> apiInterfaceProvider;

  private ReportRepository_Factory(Provider<ApiInterface> apiInterfaceProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
  }

  @Override
  public ReportRepository get() {
    // A new ReportRepository is built on every call, and nothing is cached here.
    return newInstance(apiInterfaceProvider.get());
  }

  public static ReportRepository_Factory create(Provider<ApiInterface> apiInterfaceProvider) {
    return new ReportRepository_Factory(apiInterfaceProvider);
  }

  public static ReportRepository newInstance(ApiInterface apiInterface) {
    return new ReportRepository(apiInterface);
  }
}
