/*
 * Dagger factory for IConnectivityObserver. It keeps a Context provider, fetches a Context on each
 * get(), and passes it to APIModule.INSTANCE.provideIConnectivityObserver. Unlike the input-free
 * factories, it holds state, so create() builds a new factory per provider instead of returning a
 * shared instance.
 */
package com.zoho.iot.di;

import android.content.Context;

import com.zoho.iot.common.IConnectivityObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class APIModule_ProvideIConnectivityObserverFactory implements Factory<IConnectivityObserver> {
  private final Provider<Context> contextProvider;

  private APIModule_ProvideIConnectivityObserverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IConnectivityObserver get() {
    return provideIConnectivityObserver(contextProvider.get());
  }

  public static APIModule_ProvideIConnectivityObserverFactory create(
      Provider<Context> contextProvider) {
    return new APIModule_ProvideIConnectivityObserverFactory(contextProvider);
  }

  public static IConnectivityObserver provideIConnectivityObserver(Context context) {
    // A null from the module is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideIConnectivityObserver(context));
  }
}
