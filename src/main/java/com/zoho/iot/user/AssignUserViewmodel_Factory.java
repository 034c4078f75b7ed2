/*
 * Dagger factory for AssignUserViewmodel. On each get() it pulls a SavedStateHandle and an
 * AssignUserRepository from its providers and passes them to the constructor in that order.
 */
package com.zoho.iot.user;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AssignUserViewmodel_Factory implements Factory<AssignUserViewmodel> {
  private final Provider<SavedStateHandle> saveStateProvider;

  private final Provider<AssignUserRepository> assignUserRepositoryProvider;

  private AssignUserViewmodel_Factory(Provider<SavedStateHandle> saveStateProvider,
      Provider<AssignUserRepository> assignUserRepositoryProvider) {
    this.saveStateProvider = saveStateProvider;
    this.assignUserRepositoryProvider = assignUserRepositoryProvider;
  }

  @Override
  public AssignUserViewmodel get() {
    // Each call queries both providers again, so every view model gets its own lookup of state and
    // repository.
    return newInstance(saveStateProvider.get(), assignUserRepositoryProvider.get());
  }

  public static AssignUserViewmodel_Factory create(
      Provider<SavedStateHandle> saveStateProvider,
      Provider<AssignUserRepository> assignUserRepositoryProvider) {
    return new AssignUserViewmodel_Factory(saveStateProvider, assignUserRepositoryProvider);
  }

  /**
   * Parameter order is state first, repository second, matching the constructor call below.
   */
  public static AssignUserViewmodel newInstance(SavedStateHandle saveState,
      AssignUserRepository assignUserRepository) {
    return new AssignUserViewmodel(saveState, assignUserRepository);
  }
}
