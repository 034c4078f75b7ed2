/*
 * Builds CustomViewRepository objects for Dagger from a single ApiInterface provider. Each get()
 * reads that provider and passes the result to the repository constructor through newInstance.
 */
package com.zoho.iot.customviews;

import com.zoho.iot.networkutils.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CustomViewRepository_Factory implements Factory<CustomViewRepository> {
  private final Provider<ApiInterface> apiInterfaceProvider;

  private CustomViewRepository_Factory(Provider<ApiInterface> apiInterfaceProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
  }

  @Override
  public CustomViewRepository get() {
    // A new repository is built on every call unless the binding using this factory is scoped. The
    // ApiInterface itself may still be shared, depending on how its provider is scoped.
    return newInstance(apiInterfaceProvider.get());
  }

  public static CustomViewRepository_Factory create(Provider<ApiInterface> apiInterfaceProvider) {
    return new CustomViewRepository_Factory(apiInterfaceProvider);
  }

  public static CustomViewRepository newInstance(ApiInterface apiInterface) {
    return new CustomViewRepository(apiInterface);
  }
}
