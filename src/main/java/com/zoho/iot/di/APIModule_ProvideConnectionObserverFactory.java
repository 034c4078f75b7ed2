/*
 * Dagger factory for ConnectivityObserver that draws a Context from its provider on each get() and
 * passes it to APIModule.INSTANCE.provideConnectionObserver. The result goes through
 * checkNotNullFromProvides, which throws a NullPointerException if the module method returns null.
 */
package com.zoho.iot.di;

import android.content.Context;

import com.zoho.iot.common.ConnectivityObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class APIModule_ProvideConnectionObserverFactory implements Factory<ConnectivityObserver> {
  private final Provider<Context> contextProvider;

  private APIModule_ProvideConnectionObserverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityObserver get() {
    // The Context provider is queried again on every call, and the module method runs each time.
    return provideConnectionObserver(contextProvider.get());
  }

  public static APIModule_ProvideConnectionObserverFactory create(
      Provider<Context> contextProvider) {
    return new APIModule_ProvideConnectionObserverFactory(contextProvider);
  }

  public static ConnectivityObserver provideConnectionObserver(Context context) {
    return Preconditions.checkNotNullFromProvides(APIModule.INSTANCE.provideConnectionObserver(context));
  }
}
