/*
 * Dagger factory that builds an AssignUserRepository from a provider of ApiInterface.
 */
package com.zoho.iot.user;

import com.zoho.iot.networkutils.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AssignUserRepository_Factory implements Factory<AssignUserRepository> {
  private final Provider<ApiInterface> apiInterfaceProvider;

  private AssignUserRepository_Factory(Provider<ApiInterface> apiInterfaceProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
  }

  @Override
  public AssignUserRepository get() {
    // Fetches a value from the provider on each call; whether it is the same ApiInterface each
    // time depends on that provider's binding.
    return newInstance(apiInterfaceProvider.get());
  }

  public static AssignUserRepository_Factory create(
      Provider<ApiInterface> apiInterfaceProvider) {
    return new AssignUserRepository_Factory(apiInterfaceProvider);
  }

  /**
   * Builds directly from an ApiInterface the caller already has.
   */
  public static AssignUserRepository newInstance(ApiInterface apiInterface) {
    return new AssignUserRepository(apiInterface);
  }
}
