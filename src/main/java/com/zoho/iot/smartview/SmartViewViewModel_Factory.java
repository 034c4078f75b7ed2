/*
 * Builds SmartViewViewModel objects for Dagger from three dependencies: a ReportRepository, an
 * ApiRepository and a SavedStateHandle. The constructor is private, so create() is the way to get
 * a factory, and it stores one provider for each dependency. get() draws one value from each
 * provider and passes them to newInstance, which invokes the view model's constructor.
 */
package com.zoho.iot.smartview;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.networkutils.ktor.ApiRepository;
import com.zoho.iot.smartview.reports.ReportRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SmartViewViewModel_Factory implements Factory<SmartViewViewModel> {
  private final Provider<ReportRepository> reportRepositoryProvider;

  /**
   * Provides the ApiRepository that the constructor takes as its second parameter.
   */
  private final Provider<ApiRepository> dashBoardRepoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private SmartViewViewModel_Factory(Provider<ReportRepository> reportRepositoryProvider,
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.reportRepositoryProvider = reportRepositoryProvider;
    this.dashBoardRepoProvider = dashBoardRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public SmartViewViewModel get() {
    // The providers are read in constructor order: report repository, then ApiRepository, then
    // handle. No instance is cached, so each call returns a new view model.
    return newInstance(reportRepositoryProvider.get(), dashBoardRepoProvider.get(), savedStateHandleProvider.get());
  }

  public static SmartViewViewModel_Factory create(
      Provider<ReportRepository> reportRepositoryProvider,
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new SmartViewViewModel_Factory(reportRepositoryProvider, dashBoardRepoProvider, savedStateHandleProvider);
  }

  public static SmartViewViewModel newInstance(ReportRepository reportRepository,
      ApiRepository dashBoardRepo, SavedStateHandle savedStateHandle) {
    return new SmartViewViewModel(reportRepository, dashBoardRepo, savedStateHandle);
  }
}
