/*
 * Dagger factory for EditMenuRepository. The create method stores an ApiInterface provider. Each
 * get call asks that provider for an instance and hands it to newInstance, which calls the
 * repository constructor.
 */
package com.zoho.iot.moremenuitems;

import com.zoho.iot.networkutils.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditMenuRepository_Factory implements Factory<EditMenuRepository> {
  private final Provider<ApiInterface> apiHelperProvider;

  private EditMenuRepository_Factory(Provider<ApiInterface> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public EditMenuRepository get() {
    return newInstance(apiHelperProvider.get());
  }

  public static EditMenuRepository_Factory create(Provider<ApiInterface> apiHelperProvider) {
    return new EditMenuRepository_Factory(apiHelperProvider);
  }

  /**
   * Builds the repository directly from an ApiInterface the caller already has in hand.
   */
  public static EditMenuRepository newInstance(ApiInterface apiHelper) {
    return new EditMenuRepository(apiHelper);
  }
}
