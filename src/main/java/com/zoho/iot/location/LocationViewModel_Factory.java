/*
 * Builds LocationViewModel for Dagger from an ApiRepository provider and a SavedStateHandle
 * provider. create captures both; get resolves them and passes them to newInstance, which calls
 * the constructor with the repository first and the saved state second.
 */
package com.zoho.iot.location;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.networkutils.ktor.ApiRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class LocationViewModel_Factory implements Factory<LocationViewModel> {
  private final Provider<ApiRepository> locationRepoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private LocationViewModel_Factory(Provider<ApiRepository> locationRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.locationRepoProvider = locationRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public LocationViewModel get() {
    // Both are resolved per call, so each view model gets the SavedStateHandle the binding gives
    // at creation time, not one fixed when the factory was made.
    return newInstance(locationRepoProvider.get(), savedStateHandleProvider.get());
  }

  public static LocationViewModel_Factory create(
      Provider<ApiRepository> locationRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new LocationViewModel_Factory(locationRepoProvider, savedStateHandleProvider);
  }

  public static LocationViewModel newInstance(ApiRepository locationRepo,
      SavedStateHandle savedStateHandle) {
    return new LocationViewModel(locationRepo, savedStateHandle);
  }
}
