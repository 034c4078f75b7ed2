/*
 * Dagger factory that builds a ReportRepository from a provider of ApiInterface.
 */
package com.zoho.iot.smartview.reports;

import com.zoho.iot.networkutils.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReportRepository_Factory implements Factory<ReportRepository> {
  private final Provider<ApiInterface> apiInterfaceProvider;

  private ReportRepository_Factory(Provider<ApiInterface> apiInterfaceProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
  }

  @Override
  public ReportRepository get() {
    // Asks the provider for an ApiInterface on every call, so whether repositories share one
    // interface depends on how that provider is bound.
    return newInstance(apiInterfaceProvider.get());
  }

  public static ReportRepository_Factory create(
      Provider<ApiInterface> apiInterfaceProvider) {
    return new ReportRepository_Factory(apiInterfaceProvider);
  }

  /**
   * Builds directly from an ApiInterface the caller already has, with no provider involved.
   */
  public static ReportRepository newInstance(ApiInterface apiInterface) {
    return new ReportRepository(apiInterface);
  }
}
