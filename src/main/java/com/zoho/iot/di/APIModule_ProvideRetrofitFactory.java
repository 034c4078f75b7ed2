/*
 * Dagger factory that assembles the Retrofit instance from three providers: an
 * HttpLoggingInterceptor, an OkHttpClient and a base URL string. Each get() pulls all three and
 * passes them to APIModule.INSTANCE.provideRetrofit, whose result must not be null.
 */
package com.zoho.iot.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class APIModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> baseUrlProvider;

  private APIModule_ProvideRetrofitFactory(
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public Retrofit get() {
    // Java evaluates arguments left to right, so the interceptor, client and base URL providers
    // are called in that order on every get().
    return provideRetrofit(loggingInterceptorProvider.get(), okHttpClientProvider.get(), baseUrlProvider.get());
  }

  public static APIModule_ProvideRetrofitFactory create(
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    return new APIModule_ProvideRetrofitFactory(loggingInterceptorProvider, okHttpClientProvider, baseUrlProvider);
  }

  public static Retrofit provideRetrofit(HttpLoggingInterceptor loggingInterceptor,
      OkHttpClient okHttpClient, String baseUrl) {
    // checkNotNullFromProvides throws NullPointerException if the module returns no Retrofit.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideRetrofit(loggingInterceptor, okHttpClient, baseUrl));
  }
}
