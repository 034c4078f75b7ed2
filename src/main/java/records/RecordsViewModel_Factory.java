/*
 * Builds RecordsViewModel instances from six stored providers. Each get() call asks every provider
 * for a value in constructor-parameter order and passes the results to newInstance. The
 * constructor is private, so create is the only way to obtain a factory. newInstance can also be
 * called directly when all six dependencies are already resolved.
 */
package records;

import androidx.lifecycle.SavedStateHandle;

import com.zoho.iot.common.IConnectivityObserver;
import com.zoho.iot.deviceList.repository.DevicesRepository;
import com.zoho.iot.deviceList.utils.RecordDataBuilder;
import com.zoho.iot.filter.FilterStateManager;
import com.zoho.iot.user.AssignUserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RecordsViewModel_Factory implements Factory<RecordsViewModel> {
  /**
   * The providers are stored without being resolved, so no dependency is requested until get()
   * runs.
   */
  private final Provider<DevicesRepository> deviceRepositoryProvider;

  private final Provider<SavedStateHandle> saveStateProvider;

  private final Provider<RecordDataBuilder> recordDataBuilderProvider;

  private final Provider<IConnectivityObserver> connectivityObserverProvider;

  private final Provider<AssignUserRepository> assignUserRepositoryProvider;

  private final Provider<FilterStateManager> filterStateManagerProvider;

  /**
   * Private, so factories come only from create, which passes its six providers through unchanged.
   */
  private RecordsViewModel_Factory(Provider<DevicesRepository> deviceRepositoryProvider,
      Provider<SavedStateHandle> saveStateProvider,
      Provider<RecordDataBuilder> recordDataBuilderProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider,
      Provider<AssignUserRepository> assignUserRepositoryProvider,
      Provider<FilterStateManager> filterStateManagerProvider) {
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.saveStateProvider = saveStateProvider;
    this.recordDataBuilderProvider = recordDataBuilderProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
    this.assignUserRepositoryProvider = assignUserRepositoryProvider;
    this.filterStateManagerProvider = filterStateManagerProvider;
  }

  @Override
  public RecordsViewModel get() {
    // Whether each provider returns a new or a shared object depends on that provider's binding,
    // not on this factory. So two RecordsViewModel instances may end up holding the same
    // dependency objects.
    return newInstance(deviceRepositoryProvider.get(), saveStateProvider.get(), recordDataBuilderProvider.get(), connectivityObserverProvider.get(), assignUserRepositoryProvider.get(), filterStateManagerProvider.get());
  }

  /**
   * Each call builds a new factory with no cached instance, unlike the KeyModule factory, because
   * each factory carries its own set of providers.
   */
  public static RecordsViewModel_Factory create(
      Provider<DevicesRepository> deviceRepositoryProvider,
      Provider<SavedStateHandle> saveStateProvider,
      Provider<RecordDataBuilder> recordDataBuilderProvider,
      Provider<IConnectivityObserver> connectivityObserverProvider,
      Provider<AssignUserRepository> assignUserRepositoryProvider,
      Provider<FilterStateManager> filterStateManagerProvider) {
    return new RecordsViewModel_Factory(deviceRepositoryProvider, saveStateProvider, recordDataBuilderProvider, connectivityObserverProvider, assignUserRepositoryProvider, filterStateManagerProvider);
  }

  /**
   * get() routes through here, so any change to the RecordsViewModel constructor's parameter list
   * must be matched both in this signature and in get().
   */
  public static RecordsViewModel newInstance(DevicesRepository deviceRepository,
      SavedStateHandle saveState, RecordDataBuilder recordDataBuilder,
      IConnectivityObserver connectivityObserver, AssignUserRepository assignUserRepository,
      FilterStateManager filterStateManager) {
    return new RecordsViewModel(deviceRepository, saveState, recordDataBuilder, connectivityObserver, assignUserRepository, filterStateManager);
  }
}
