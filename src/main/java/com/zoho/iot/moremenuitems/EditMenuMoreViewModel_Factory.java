/*
 * Dagger factory that builds EditMenuMoreViewModel from a SavedStateHandle. The create method
 * wraps a provider for that handle. Each get call asks the provider for a handle and passes it to
 * newInstance, which calls the view model constructor.
 */
package com.zoho.iot.moremenuitems;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditMenuMoreViewModel_Factory implements Factory<EditMenuMoreViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private EditMenuMoreViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public EditMenuMoreViewModel get() {
    return newInstance(savedStateHandleProvider.get());
  }

  public static EditMenuMoreViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new EditMenuMoreViewModel_Factory(savedStateHandleProvider);
  }

  /**
   * Static entry point that builds the view model straight from a handle the caller already holds,
   * without going through the provider.
   */
  public static EditMenuMoreViewModel newInstance(SavedStateHandle savedStateHandle) {
    return new EditMenuMoreViewModel(savedStateHandle);
  }
}
