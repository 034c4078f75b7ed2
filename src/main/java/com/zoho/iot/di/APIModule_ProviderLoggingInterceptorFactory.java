/*
 * Stateless factory that returns the HttpLoggingInterceptor built by
 * APIModule.INSTANCE.providerLoggingInterceptor, with one shared factory object handed out by
 * create().
 */
package com.zoho.iot.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class APIModule_ProviderLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  @Override
  public HttpLoggingInterceptor get() {
    return providerLoggingInterceptor();
  }

  public static APIModule_ProviderLoggingInterceptorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpLoggingInterceptor providerLoggingInterceptor() {
    // Each call reruns the module method, so any reuse of one interceptor depends on the module or
    // an enclosing scope; null results throw.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.providerLoggingInterceptor());
  }

  private static final class InstanceHolder {
    static final APIModule_ProviderLoggingInterceptorFactory INSTANCE = new APIModule_ProviderLoggingInterceptorFactory();
  }
}
