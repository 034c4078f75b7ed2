/*
 * Stateless factory that returns the OkHttpClient built by APIModule.INSTANCE; it takes no inputs,
 * so create() reuses one factory object.
 */
package com.zoho.iot.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class APIModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideHttpClient();
  }

  public static APIModule_ProvideHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideHttpClient() {
    // Every call goes through the module again, and a null client triggers a NullPointerException.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideHttpClient());
  }

  private static final class InstanceHolder {
    static final APIModule_ProvideHttpClientFactory INSTANCE = new APIModule_ProvideHttpClientFactory();
  }
}
