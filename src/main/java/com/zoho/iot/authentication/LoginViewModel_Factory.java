/*
 * Builds LoginViewModel instances for Dagger: create stores a NotificationRepo provider, and each
 * get call fetches a repo from it and passes it to newInstance, which calls the constructor.
 */
package com.zoho.iot.authentication;

import com.zoho.iot.networkutils.repos.NotificationRepo;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  // Asked again on every get, so the provider's scope decides whether view models share a repo.
  private final Provider<NotificationRepo> notificationRepoProvider;

  private LoginViewModel_Factory(Provider<NotificationRepo> notificationRepoProvider) {
    this.notificationRepoProvider = notificationRepoProvider;
  }

  @Override
  public LoginViewModel get() {
    return newInstance(notificationRepoProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<NotificationRepo> notificationRepoProvider) {
    return new LoginViewModel_Factory(notificationRepoProvider);
  }

  public static LoginViewModel newInstance(NotificationRepo notificationRepo) {
    return new LoginViewModel(notificationRepo);
  }
}
