/*
 * Stateless factory for a String taken from APIModule.INSTANCE.providerBaseUrl; create() returns a
 * single shared instance.
 */
package com.zoho.iot.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class APIModule_ProviderBaseUrlFactory implements Factory<String> {
  @Override
  public String get() {
    return providerBaseUrl();
  }

  public static APIModule_ProviderBaseUrlFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String providerBaseUrl() {
    // A null URL string causes a NullPointerException rather than reaching consumers.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.providerBaseUrl());
  }

  private static final class InstanceHolder {
    static final APIModule_ProviderBaseUrlFactory INSTANCE = new APIModule_ProviderBaseUrlFactory();
  }
}
