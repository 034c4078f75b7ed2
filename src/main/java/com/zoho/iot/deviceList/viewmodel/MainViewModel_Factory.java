/*
 * Supplies MainViewModel objects. create() captures six providers: the Application, device and
 * notification repositories, settings repository, connectivity observer and global search helper.
 * Each get() resolves all six and passes them through newInstance to the constructor. Nothing is
 * cached here, so every get() builds a new view model, and whether the dependencies are shared
 * depends on the providers themselves.
 */
package com.zoho.iot.deviceList.viewmodel;

import android.app.Application;

import com.zoho.iot.common.IConnectivityObserver;
import com.zoho.iot.deviceList.repository.DevicesRepository;
import com.zoho.iot.global_search.GlobalSearchHelper;
import com.zoho.iot.moremenuitems.SettingRepository;
import com.zoho.iot.networkutils.repos.NotificationRepo;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  /**
   * Supplies the Application passed as the constructor's first argument.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<DevicesRepository> devicesRepositoryProvider;

  private final Provider<NotificationRepo> notificationRepoProvider;

  private final Provider<SettingRepository> settingRepositoryProvider;

  private final Provider<IConnectivityObserver> connectivityObserverProvider;

  private final Provider<GlobalSearchHelper> globalSearchHelperProvider;

  /**
   * Private, so instances come only through create(), whose parameter order is the same as this
   * constructor's.
   */
  private MainViewModel_Factory(Provider<Application> applicationProvider,
      Provider<DevicesRepository> devicesRepositoryProvider,
      Provider<NotificationRepo> notificationRepoProvider,
      Provider<SettingRepository> settingRepositoryProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider,
      Provider<GlobalSearchHelper> globalSearchHelperProvider) {
    this.applicationProvider = applicationProvider;
    this.devicesRepositoryProvider = devicesRepositoryProvider;
    this.notificationRepoProvider = notificationRepoProvider;
    this.settingRepositoryProvider = settingRepositoryProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
    this.globalSearchHelperProvider = globalSearchHelperProvider;
  }

  @Override
  public MainViewModel get() {
    // Providers are resolved left to right in constructor order; if any get() throws, no view
    // model is built and the exception reaches the caller.
    return newInstance(applicationProvider.get(), devicesRepositoryProvider.get(), notificationRepoProvider.get(), settingRepositoryProvider.get(), connectivityObserverProvider.get(), globalSearchHelperProvider.get());
  }

  /**
   * Takes providers rather than instances, so no dependency is resolved until get() runs.
   */
  public static MainViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<DevicesRepository> devicesRepositoryProvider,
      Provider<NotificationRepo> notificationRepoProvider,
      Provider<SettingRepository> settingRepositoryProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider,
      Provider<GlobalSearchHelper> globalSearchHelperProvider) {
    return new MainViewModel_Factory(applicationProvider, devicesRepositoryProvider, notificationRepoProvider, settingRepositoryProvider, connectivityObserverProvider, globalSearchHelperProvider);
  }

  /**
   * All six parameters have distinct types, so passing arguments to the constructor in the wrong
   * order fails to compile instead of silently swapping them.
   */
  public static MainViewModel newInstance(Application application,
      DevicesRepository devicesRepository, NotificationRepo notificationRepo,
      SettingRepository settingRepository, IConnectivityObserver connectivityObserver,
      GlobalSearchHelper globalSearchHelper) {
    return new MainViewModel(application, devicesRepository, notificationRepo, settingRepository, connectivityObserver, globalSearchHelper);
  }
}
