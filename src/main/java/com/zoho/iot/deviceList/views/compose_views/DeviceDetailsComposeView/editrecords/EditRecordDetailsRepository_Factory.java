/*
 * Builds EditRecordDetailsRepository objects for Dagger. get() pulls an ApiInterface from the
 * injected provider and hands it to the repository's constructor. create() wraps a provider, and
 * newInstance() builds the repository directly from an ApiInterface the caller already has.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords;

import com.zoho.iot.networkutils.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditRecordDetailsRepository_Factory implements Factory<EditRecordDetailsRepository> {
  private final Provider<ApiInterface> apiHelperProvider;

  private EditRecordDetailsRepository_Factory(Provider<ApiInterface> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public EditRecordDetailsRepository get() {
    // The provider is asked again on each call, so whether the same ApiInterface is reused depends
    // on the provider that was passed in.
    return newInstance(apiHelperProvider.get());
  }

  public static EditRecordDetailsRepository_Factory create(
      Provider<ApiInterface> apiHelperProvider) {
    return new EditRecordDetailsRepository_Factory(apiHelperProvider);
  }

  public static EditRecordDetailsRepository newInstance(ApiInterface apiHelper) {
    return new EditRecordDetailsRepository(apiHelper);
  }
}
