/*
 * Dagger factory for ReportsViewModel that holds three providers. On each get() it pulls one value
 * from each provider and passes them to the view model constructor in the order report repository,
 * ApiRepository, SavedStateHandle.
 */
package com.zoho.iot.smartview.reports;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.networkutils.ktor.ApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReportsViewModel_Factory implements Factory<ReportsViewModel> {
  private final Provider<ReportRepository> reportRepositoryProvider;

  /**
   * Supplies the ApiRepository that becomes the view model's dashBoardRepo argument.
   */
  private final Provider<ApiRepository> dashBoardRepoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private ReportsViewModel_Factory(Provider<ReportRepository> reportRepositoryProvider,
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.reportRepositoryProvider = reportRepositoryProvider;
    this.dashBoardRepoProvider = dashBoardRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ReportsViewModel get() {
    // Calls all three providers on every get(), so each view model receives whatever those
    // bindings yield at that moment.
    return newInstance(reportRepositoryProvider.get(), dashBoardRepoProvider.get(), savedStateHandleProvider.get());
  }

  public static ReportsViewModel_Factory create(
      Provider<ReportRepository> reportRepositoryProvider,
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ReportsViewModel_Factory(reportRepositoryProvider, dashBoardRepoProvider, savedStateHandleProvider);
  }

  /**
   * Direct construction path with no providers; argument order must match the ReportsViewModel
   * constructor.
   */
  public static ReportsViewModel newInstance(ReportRepository reportRepository,
      ApiRepository dashBoardRepo, SavedStateHandle savedStateHandle) {
    return new ReportsViewModel(reportRepository, dashBoardRepo, savedStateHandle);
  }
}
