/*
 * Builds CustomViewListViewModel objects for Dagger. On each get() it reads the saved-state and
 * repository providers and passes their values through newInstance to the constructor.
 */
package com.zoho.iot.customviews;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CustomViewListViewModel_Factory implements Factory<CustomViewListViewModel> {
  private final Provider<SavedStateHandle> saveStateProvider;

  private final Provider<CustomViewRepository> customViewRepositoryProvider;

  private CustomViewListViewModel_Factory(Provider<SavedStateHandle> saveStateProvider,
      Provider<CustomViewRepository> customViewRepositoryProvider) {
    this.saveStateProvider = saveStateProvider;
    this.customViewRepositoryProvider = customViewRepositoryProvider;
  }

  @Override
  public CustomViewListViewModel get() {
    // The saved-state handle comes first here, unlike the repository-first order in the custom
    // module factory. Swapping the arguments would not compile, because the two types differ.
    return newInstance(saveStateProvider.get(), customViewRepositoryProvider.get());
  }

  public static CustomViewListViewModel_Factory create(Provider<SavedStateHandle> saveStateProvider,
      Provider<CustomViewRepository> customViewRepositoryProvider) {
    return new CustomViewListViewModel_Factory(saveStateProvider, customViewRepositoryProvider);
  }

  public static CustomViewListViewModel newInstance(SavedStateHandle saveState,
      CustomViewRepository customViewRepository) {
    // Static, so the view model can be built directly from dependencies the caller already holds.
    return new CustomViewListViewModel(saveState, customViewRepository);
  }
}
