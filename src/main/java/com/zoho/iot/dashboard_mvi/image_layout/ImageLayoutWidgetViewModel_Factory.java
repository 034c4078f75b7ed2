/*
 * Builds ImageLayoutWidgetViewModel instances for Dagger. The static create method stores three
 * providers. Each get call asks every provider for its value in constructor order (repository,
 * saved state handle, layout helper) and passes the three values to newInstance. newInstance is
 * the single place that calls the view model constructor.
 */
package com.zoho.iot.dashboard_mvi.image_layout;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.networkutils.ktor.ApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ImageLayoutWidgetViewModel_Factory implements Factory<ImageLayoutWidgetViewModel> {
  private final Provider<ApiRepository> dashBoardRepoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ImageLayoutHelper> imageLayoutHelperProvider;

  /**
   * Private, so instances come only from create.
   */
  private ImageLayoutWidgetViewModel_Factory(Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ImageLayoutHelper> imageLayoutHelperProvider) {
    this.dashBoardRepoProvider = dashBoardRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.imageLayoutHelperProvider = imageLayoutHelperProvider;
  }

  /**
   * Each call builds a new view model, but whether the dependencies are shared depends on how each
   * provider is bound.
   */
  @Override
  public ImageLayoutWidgetViewModel get() {
    return newInstance(dashBoardRepoProvider.get(), savedStateHandleProvider.get(), imageLayoutHelperProvider.get());
  }

  public static ImageLayoutWidgetViewModel_Factory create(
      Provider<ApiRepository> dashBoardRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ImageLayoutHelper> imageLayoutHelperProvider) {
    return new ImageLayoutWidgetViewModel_Factory(dashBoardRepoProvider, savedStateHandleProvider, imageLayoutHelperProvider);
  }

  /**
   * Static, so code that already holds the three dependencies can build the view model without any
   * providers.
   */
  public static ImageLayoutWidgetViewModel newInstance(ApiRepository dashBoardRepo,
      SavedStateHandle savedStateHandle, ImageLayoutHelper imageLayoutHelper) {
    return new ImageLayoutWidgetViewModel(dashBoardRepo, savedStateHandle, imageLayoutHelper);
  }
}
