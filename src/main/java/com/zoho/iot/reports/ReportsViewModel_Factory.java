/*
 * Supplies ReportsViewModel instances. create stores providers for the report repository, an
 * ApiRepository and the SavedStateHandle. Each get resolves all three and passes them to
 * newInstance, which calls the constructor. A new view model is built on every get, and the
 * factory caches nothing.
 */
package com.zoho.iot.reports;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.networkutils.ktor.ApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReportsViewModel_Factory implements Factory<ReportsViewModel> {
  private final Provider<ReportRepository> reportRepositoryProvider;

  // Holds an ApiRepository despite the dashboard name. It becomes the constructor's second
  // argument.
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
    // Resolution order follows the constructor: report repository, then ApiRepository, then saved
    // state.
    return newInstance(reportRepositoryProvider.get(), dashBoardRepoProvider.get(), savedStateHandleProvider.get());
  }

  public static ReportsViewModel_Factory create(
      Provider<ReportRepository> reportRepositoryProvider,
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ReportsViewModel_Factory(reportRepositoryProvider, dashBoardRepoProvider, savedStateHandleProvider);
  }

  public static ReportsViewModel newInstance(ReportRepository reportRepository,
      ApiRepository dashBoardRepo, SavedStateHandle savedStateHandle) {
    return new ReportsViewModel(reportRepository, dashBoardRepo, savedStateHandle);
  }
}
