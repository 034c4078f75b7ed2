/*
 * Builds LoginActivityViewModel instances for Dagger: create wraps a NotificationRepo provider,
 * and each get call asks that provider for a repo and hands it to newInstance, which calls the
 * view model's constructor.
 */
package com.zoho.iot.authentication;

import com.zoho.iot.networkutils.repos.NotificationRepo;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class LoginActivityViewModel_Factory implements Factory<LoginActivityViewModel> {
  // Queried again on every get, so whether view models share one repo depends on how this provider
  // is scoped.
  private final Provider<NotificationRepo> notificationRepoProvider;

  private LoginActivityViewModel_Factory(Provider<NotificationRepo> notificationRepoProvider) {
    this.notificationRepoProvider = notificationRepoProvider;
  }

  @Override
  public LoginActivityViewModel get() {
    return newInstance(notificationRepoProvider.get());
  }

  public static LoginActivityViewModel_Factory create(
      Provider<NotificationRepo> notificationRepoProvider) {
    return new LoginActivityViewModel_Factory(notificationRepoProvider);
  }

  public static LoginActivityViewModel newInstance(NotificationRepo notificationRepo) {
    return new LoginActivityViewModel(notificationRepo);
  }
}
