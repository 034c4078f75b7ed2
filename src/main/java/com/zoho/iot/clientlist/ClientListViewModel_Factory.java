/*
 * Creates ClientListViewModel instances for Dagger from two providers, one for a CustomModuleRepo
 * and one for a SavedStateHandle. create stores both, and each get pulls a value from each
 * provider and passes them to newInstance, which calls the constructor.
 */
package com.zoho.iot.clientlist;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.networkutils.repos.CustomModuleRepo;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ClientListViewModel_Factory implements Factory<ClientListViewModel> {
  private final Provider<CustomModuleRepo> customRepoProvider;

  // Queried on every get, so each new view model receives whatever handle this provider yields at
  // that moment.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private ClientListViewModel_Factory(Provider<CustomModuleRepo> customRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.customRepoProvider = customRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ClientListViewModel get() {
    // Arguments go in the constructor's order: repo first, then the handle.
    return newInstance(customRepoProvider.get(), savedStateHandleProvider.get());
  }

  public static ClientListViewModel_Factory create(
      Provider<CustomModuleRepo> customRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ClientListViewModel_Factory(customRepoProvider, savedStateHandleProvider);
  }

  public static ClientListViewModel newInstance(CustomModuleRepo customRepo,
      SavedStateHandle savedStateHandle) {
    return new ClientListViewModel(customRepo, savedStateHandle);
  }
}
