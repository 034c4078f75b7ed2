/*
 * Builds NotificationViewModel instances for the dependency graph: create wraps two providers, and
 * each get call pulls a NotificationRepo and a SavedStateHandle from them and passes both to
 * newInstance, which calls the constructor.
 */
package com.zoho.iot.notification.notificationui;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.networkutils.repos.NotificationRepo;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationViewModel_Factory implements Factory<NotificationViewModel> {
  private final Provider<NotificationRepo> notificationRepoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private NotificationViewModel_Factory(Provider<NotificationRepo> notificationRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.notificationRepoProvider = notificationRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public NotificationViewModel get() {
    // Both providers are queried on every call, repo first and then saved state, so a new view
    // model is built each time and nothing is cached here.
    return newInstance(notificationRepoProvider.get(), savedStateHandleProvider.get());
  }

  public static NotificationViewModel_Factory create(
      Provider<NotificationRepo> notificationRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new NotificationViewModel_Factory(notificationRepoProvider, savedStateHandleProvider);
  }

  // Static entry point that skips the providers, for callers that already hold both arguments.
  public static NotificationViewModel newInstance(NotificationRepo notificationRepo,
      SavedStateHandle savedStateHandle) {
    return new NotificationViewModel(notificationRepo, savedStateHandle);
  }
}
