/*
 * Builds AiChatApi objects for Dagger: create stores an HttpClient provider, and each get call
 * pulls a client from it and hands it to newInstance, which calls the constructor.
 */
package com.zoho.iot.feature.ai_chat.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

public final class AiChatApi_Factory implements Factory<AiChatApi> {
  private final Provider<HttpClient> httpClientProvider;

  private AiChatApi_Factory(Provider<HttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public AiChatApi get() {
    // The provider is asked again on every call, so whether clients are shared is decided by its
    // binding.
    return newInstance(httpClientProvider.get());
  }

  public static AiChatApi_Factory create(Provider<HttpClient> httpClientProvider) {
    return new AiChatApi_Factory(httpClientProvider);
  }

  public static AiChatApi newInstance(HttpClient httpClient) {
    return new AiChatApi(httpClient);
  }
}
