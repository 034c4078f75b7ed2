/*
 * Builds CustomCommonViewModel objects for Dagger. The two stored providers are read on every
 * get() call, and the repository and saved-state handle they return go through newInstance to the
 * view model constructor.
 */
package com.zoho.iot.custommodule.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.networkutils.repos.CustomModuleRepo;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CustomCommonViewModel_Factory implements Factory<CustomCommonViewModel> {
  private final Provider<CustomModuleRepo> customRepoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private CustomCommonViewModel_Factory(Provider<CustomModuleRepo> customRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.customRepoProvider = customRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CustomCommonViewModel get() {
    // Both providers are asked again on each call, so whether the repository is shared between
    // view models depends on how its provider is scoped. The argument order must match the
    // constructor.
    return newInstance(customRepoProvider.get(), savedStateHandleProvider.get());
  }

  public static CustomCommonViewModel_Factory create(
      Provider<CustomModuleRepo> customRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CustomCommonViewModel_Factory(customRepoProvider, savedStateHandleProvider);
  }

  /**
   * Static, so a caller that already holds both dependencies can build the view model without a
   * factory.
   */
  public static CustomCommonViewModel newInstance(CustomModuleRepo customRepo,
      SavedStateHandle savedStateHandle) {
    return new CustomCommonViewModel(customRepo, savedStateHandle);
  }
}
