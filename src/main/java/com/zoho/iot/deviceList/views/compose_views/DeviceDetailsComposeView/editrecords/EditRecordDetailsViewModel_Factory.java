/*
 * Dagger factory that makes EditRecordDetailsViewModel instances: get() fetches a repository from
 * the wrapped provider and passes it to newInstance(), which calls the constructor. create() is
 * the only way to build the factory because its constructor is private.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditRecordDetailsViewModel_Factory implements Factory<EditRecordDetailsViewModel> {
  private final Provider<EditRecordDetailsRepository> editRecordDetailsRepositoryProvider;

  private EditRecordDetailsViewModel_Factory(
      Provider<EditRecordDetailsRepository> editRecordDetailsRepositoryProvider) {
    this.editRecordDetailsRepositoryProvider = editRecordDetailsRepositoryProvider;
  }

  @Override
  public EditRecordDetailsViewModel get() {
    // A fresh repository lookup happens on every call, so whether the same repository is reused
    // depends on the provider.
    return newInstance(editRecordDetailsRepositoryProvider.get());
  }

  public static EditRecordDetailsViewModel_Factory create(
      Provider<EditRecordDetailsRepository> editRecordDetailsRepositoryProvider) {
    return new EditRecordDetailsViewModel_Factory(editRecordDetailsRepositoryProvider);
  }

  public static EditRecordDetailsViewModel newInstance(
      EditRecordDetailsRepository editRecordDetailsRepository) {
    return new EditRecordDetailsViewModel(editRecordDetailsRepository);
  }
}
