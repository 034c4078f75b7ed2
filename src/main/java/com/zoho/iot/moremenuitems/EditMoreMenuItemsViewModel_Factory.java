/*
 * Dagger factory for EditMoreMenuItemsViewModel, which needs a SavedStateHandle and an
 * EditMenuRepository. The create method keeps one provider for each. Each get call resolves both
 * providers and forwards the results to newInstance, which passes them to the constructor.
 */
package com.zoho.iot.moremenuitems;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditMoreMenuItemsViewModel_Factory implements Factory<EditMoreMenuItemsViewModel> {
  private final Provider<SavedStateHandle> saveStateProvider;

  private final Provider<EditMenuRepository> editMenuRepoProvider;

  private EditMoreMenuItemsViewModel_Factory(Provider<SavedStateHandle> saveStateProvider,
      Provider<EditMenuRepository> editMenuRepoProvider) {
    this.saveStateProvider = saveStateProvider;
    this.editMenuRepoProvider = editMenuRepoProvider;
  }

  @Override
  public EditMoreMenuItemsViewModel get() {
    // Both providers are queried on every get. They are queried state first, then repository,
    // which matches the constructor's parameter order.
    return newInstance(saveStateProvider.get(), editMenuRepoProvider.get());
  }

  public static EditMoreMenuItemsViewModel_Factory create(
      Provider<SavedStateHandle> saveStateProvider,
      Provider<EditMenuRepository> editMenuRepoProvider) {
    return new EditMoreMenuItemsViewModel_Factory(saveStateProvider, editMenuRepoProvider);
  }

  /**
   * Lets a caller that already has both dependencies resolved skip the providers.
   */
  public static EditMoreMenuItemsViewModel newInstance(SavedStateHandle saveState,
      EditMenuRepository editMenuRepo) {
    return new EditMoreMenuItemsViewModel(saveState, editMenuRepo);
  }
}
