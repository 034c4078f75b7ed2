/*
 * Builds ConnectivityViewModel instances for Dagger: create keeps an IConnectivityObserver
 * provider, and each get call fetches an observer from it and passes it to newInstance, which
 * calls the constructor.
 */
package com.zoho.iot.common;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ConnectivityViewModel_Factory implements Factory<ConnectivityViewModel> {
  // Queried anew on every get, so the provider's scope decides whether view models share one
  // observer.
  private final Provider<IConnectivityObserver> connectivityObserverProvider;

  private ConnectivityViewModel_Factory(
      Provider<IConnectivityObserver> connectivityObserverProvider) {
    this.connectivityObserverProvider = connectivityObserverProvider;
  }

  @Override
  public ConnectivityViewModel get() {
    return newInstance(connectivityObserverProvider.get());
  }

  public static ConnectivityViewModel_Factory create(
      Provider<IConnectivityObserver> connectivityObserverProvider) {
    return new ConnectivityViewModel_Factory(connectivityObserverProvider);
  }

  public static ConnectivityViewModel newInstance(IConnectivityObserver connectivityObserver) {
    return new ConnectivityViewModel(connectivityObserver);
  }
}
