/*
 * Builds the dependency graph for the framework's repositories with Dagger, using one
 * LocalDataSourceModule to supply the local data sources. The Builder accepts a module or creates
 * a default one, and build passes it to AppComponentImpl. Its initialize method wires each
 * repository factory to a remote data source factory and, for most repositories, to a local data
 * source provider from the module. Repository providers wrapped in DoubleCheck hand out one
 * instance per component, while AppInfoRepository, AppDashboardRepository and ComponentRepository
 * are built anew on every call. Wiring order matters where one provider feeds another, as with the
 * workspace local data source, which takes the user repository provider.
 */
package com.zoho.creator.framework.dagger;

import com.zoho.creator.framework.repository.AIAppCreationRepository;
import com.zoho.creator.framework.repository.AIAppCreationRepository_Factory;
import com.zoho.creator.framework.repository.AppDashboardRepository;
import com.zoho.creator.framework.repository.AppInfoRepository;
import com.zoho.creator.framework.repository.AppMenuRepository;
import com.zoho.creator.framework.repository.AppMenuRepository_Factory;
import com.zoho.creator.framework.repository.ComponentRepository;
import com.zoho.creator.framework.repository.FavouriteRepository;
import com.zoho.creator.framework.repository.FavouriteRepository_Factory;
import com.zoho.creator.framework.repository.FontInfoRepository;
import com.zoho.creator.framework.repository.FontInfoRepository_Factory;
import com.zoho.creator.framework.repository.NotificationPreferenceRepository;
import com.zoho.creator.framework.repository.NotificationPreferenceRepository_Factory;
import com.zoho.creator.framework.repository.NotificationRepository;
import com.zoho.creator.framework.repository.NotificationRepository_Factory;
import com.zoho.creator.framework.repository.SectionListRepository;
import com.zoho.creator.framework.repository.SectionListRepository_Factory;
import com.zoho.creator.framework.repository.UserRepository;
import com.zoho.creator.framework.repository.UserRepository_Factory;
import com.zoho.creator.framework.repository.WorkSpaceRepository;
import com.zoho.creator.framework.repository.WorkSpaceRepository_Factory;
import com.zoho.creator.framework.repository.ZCAppListRepository;
import com.zoho.creator.framework.repository.ZCAppListRepository_Factory;
import com.zoho.creator.framework.repository.ZCReportRepository;
import com.zoho.creator.framework.repository.ZCReportRepository_Factory;
import com.zoho.creator.framework.repository.datasource.local.AIAppCreationLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.AppMenuLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.FavouritesLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource;
import com.zoho.creator.framework.repository.datasource.local.report.ZCReportLocalDataSource;
import com.zoho.creator.framework.repository.datasource.remote.impl.AIAppCreationRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.AppMenuRemoteDataSourceImpl;
import com.zoho.creator.framework.repository.datasource.remote.impl.AppMenuRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.FavouriteRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.FontsInfoRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.NotificationPreferenceRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.NotificationRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.SectionListRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.UserRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.WorkSpaceRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.ZCAppListRemoteDataSourceImpl_Factory;
import com.zoho.creator.framework.repository.datasource.remote.impl.report.ZCReportRemoteDataSourceImpl_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Holds only static factory methods; the private constructor prevents instances.
 */
@SuppressWarnings("unchecked")
public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  /**
   * Returns a fresh Builder for callers that want to supply their own LocalDataSourceModule.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Shortcut for builder().build() with the default module; each call yields a separate component
   * with its own cached repositories.
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  public static final class Builder {
    /**
     * Stays null until it is set, and build replaces a null value with a new default module.
     */
    private LocalDataSourceModule localDataSourceModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException for a null module, so the field can
     * be null only if this method is never called.
     */
    public Builder localDataSourceModule(LocalDataSourceModule localDataSourceModule) {
      this.localDataSourceModule = Preconditions.checkNotNull(localDataSourceModule);
      return this;
    }

    /**
     * Every call creates a new AppComponentImpl, so two builds share no DoubleCheck-cached
     * repositories even when they are given the same module.
     */
    public AppComponent build() {
      if (localDataSourceModule == null) {
        this.localDataSourceModule = new LocalDataSourceModule();
      }
      return new AppComponentImpl(localDataSourceModule);
    }
  }

  private static final class AppComponentImpl implements AppComponent {
    /**
     * Kept after initialize because three getters call its provide methods directly instead of
     * going through a provider field.
     */
    private final LocalDataSourceModule localDataSourceModule;

    private final AppComponentImpl appComponentImpl = this;

    /**
     * Unscoped provider: each get goes back to the module's provide method, unlike the
     * DoubleCheck-wrapped repository providers.
     */
    Provider<UserLocalDataSource> provideUserLocalDataSourceProvider;

    Provider<WorkSpaceLocalDataSource> provideWorkSpaceLocalDataSourceProvider;

    /**
     * Wrapped in DoubleCheck, so the first get builds the repository and later gets return that
     * same instance for this component.
     */
    Provider<UserRepository> userRepositoryProvider;

    Provider<WorkSpaceRepository> workSpaceRepositoryProvider;

    Provider<ZCAppListLocalDataSource> provideZCAppLocalDataSourceProvider;

    Provider<ZCAppListRepository> zCAppListRepositoryProvider;

    Provider<NotificationRepository> notificationRepositoryProvider;

    Provider<NotificationPreferenceRepository> notificationPreferenceRepositoryProvider;

    Provider<AIAppCreationLocalDataSource> provideAIAppCreationLocalDataSourceProvider;

    Provider<AIAppCreationRepository> aIAppCreationRepositoryProvider;

    Provider<FontsInfoLocalDataSource> provideFontsInfoLocalDataSourceProvider;

    Provider<FontInfoRepository> fontInfoRepositoryProvider;

    Provider<SectionListLocalDataSource> provideSectionListLocalDataSourceProvider;

    Provider<SectionListRepository> sectionListRepositoryProvider;

    Provider<AppMenuLocalDataSource> provideAppMenuLocalDataSourceProvider;

    Provider<AppMenuRepository> appMenuRepositoryProvider;

    Provider<FavouritesLocalDataSource> provideFavouriteLocalDataSourceProvider;

    Provider<FavouriteRepository> favouriteRepositoryProvider;

    Provider<ZCReportLocalDataSource> provideZCReportLocalDataSourceProvider;

    Provider<ZCReportRepository> zCReportRepositoryProvider;

    AppComponentImpl(LocalDataSourceModule localDataSourceModuleParam) {
      this.localDataSourceModule = localDataSourceModuleParam;
      initialize(localDataSourceModuleParam);

    }

    /**
     * Assigns providers in dependency order, creating each local data source provider before the
     * repository provider that takes it.
     */
    private void initialize(final LocalDataSourceModule localDataSourceModuleParam) {
      this.provideUserLocalDataSourceProvider = LocalDataSourceModule_ProvideUserLocalDataSourceFactory.create(localDataSourceModuleParam);
      this.userRepositoryProvider = DoubleCheck.provider((Provider) UserRepository_Factory.create((Provider) UserRemoteDataSourceImpl_Factory.create(), provideUserLocalDataSourceProvider));
      // Needs userRepositoryProvider, so it must follow the user repository assignment; otherwise
      // it would be given a field that is still null.
      this.provideWorkSpaceLocalDataSourceProvider = LocalDataSourceModule_ProvideWorkSpaceLocalDataSourceFactory.create(localDataSourceModuleParam, userRepositoryProvider);
      this.workSpaceRepositoryProvider = DoubleCheck.provider((Provider) WorkSpaceRepository_Factory.create((Provider) WorkSpaceRemoteDataSourceImpl_Factory.create(), provideWorkSpaceLocalDataSourceProvider));
      this.provideZCAppLocalDataSourceProvider = LocalDataSourceModule_ProvideZCAppLocalDataSourceFactory.create(localDataSourceModuleParam);
      this.zCAppListRepositoryProvider = DoubleCheck.provider((Provider) ZCAppListRepository_Factory.create((Provider) ZCAppListRemoteDataSourceImpl_Factory.create(), provideZCAppLocalDataSourceProvider));
      // The two notification repositories take only a remote data source factory and have no local
      // data source provider.
      this.notificationRepositoryProvider = DoubleCheck.provider((Provider) NotificationRepository_Factory.create((Provider) NotificationRemoteDataSourceImpl_Factory.create()));
      this.notificationPreferenceRepositoryProvider = DoubleCheck.provider((Provider) NotificationPreferenceRepository_Factory.create((Provider) NotificationPreferenceRemoteDataSourceImpl_Factory.create()));
      this.provideAIAppCreationLocalDataSourceProvider = LocalDataSourceModule_ProvideAIAppCreationLocalDataSourceFactory.create(localDataSourceModuleParam);
      this.aIAppCreationRepositoryProvider = DoubleCheck.provider((Provider) AIAppCreationRepository_Factory.create((Provider) AIAppCreationRemoteDataSourceImpl_Factory.create(), provideAIAppCreationLocalDataSourceProvider));
      this.provideFontsInfoLocalDataSourceProvider = LocalDataSourceModule_ProvideFontsInfoLocalDataSourceFactory.create(localDataSourceModuleParam);
      this.fontInfoRepositoryProvider = DoubleCheck.provider((Provider) FontInfoRepository_Factory.create((Provider) FontsInfoRemoteDataSourceImpl_Factory.create(), provideFontsInfoLocalDataSourceProvider));
      this.provideSectionListLocalDataSourceProvider = LocalDataSourceModule_ProvideSectionListLocalDataSourceFactory.create(localDataSourceModuleParam);
      this.sectionListRepositoryProvider = DoubleCheck.provider((Provider) SectionListRepository_Factory.create((Provider) SectionListRemoteDataSourceImpl_Factory.create(), provideSectionListLocalDataSourceProvider));
      this.provideAppMenuLocalDataSourceProvider = LocalDataSourceModule_ProvideAppMenuLocalDataSourceFactory.create(localDataSourceModuleParam);
      this.appMenuRepositoryProvider = DoubleCheck.provider((Provider) AppMenuRepository_Factory.create((Provider) AppMenuRemoteDataSourceImpl_Factory.create(), provideAppMenuLocalDataSourceProvider));
      this.provideFavouriteLocalDataSourceProvider = LocalDataSourceModule_ProvideFavouriteLocalDataSourceFactory.create(localDataSourceModuleParam);
      this.favouriteRepositoryProvider = DoubleCheck.provider((Provider) FavouriteRepository_Factory.create((Provider) FavouriteRemoteDataSourceImpl_Factory.create(), provideFavouriteLocalDataSourceProvider));
      this.provideZCReportLocalDataSourceProvider = LocalDataSourceModule_ProvideZCReportLocalDataSourceFactory.create(localDataSourceModuleParam);
      this.zCReportRepositoryProvider = DoubleCheck.provider((Provider) ZCReportRepository_Factory.create((Provider) ZCReportRemoteDataSourceImpl_Factory.create(), provideZCReportLocalDataSourceProvider));
    }

    @Override
    public UserRepository getUserRepository() {
      // Returns the same UserRepository on every call for this component, creating it on the first
      // call.
      return userRepositoryProvider.get();
    }

    @Override
    public WorkSpaceRepository getWorkSpaceRepository() {
      return workSpaceRepositoryProvider.get();
    }

    @Override
    public ZCAppListRepository getZCAppRepository() {
      return zCAppListRepositoryProvider.get();
    }

    @Override
    public NotificationRepository getNotificationRepository() {
      return notificationRepositoryProvider.get();
    }

    @Override
    public NotificationPreferenceRepository getNotificationPreferenceRepository() {
      return notificationPreferenceRepositoryProvider.get();
    }

    @Override
    public AIAppCreationRepository getAIAppCreationRepository() {
      return aIAppCreationRepositoryProvider.get();
    }

    @Override
    public FontInfoRepository getFontInfoRepository() {
      return fontInfoRepositoryProvider.get();
    }

    @Override
    public AppInfoRepository getAppInfoRepository() {
      // Not cached: each call makes a new AppInfoRepository with a new AppMenuRemoteDataSourceImpl
      // and a menu local data source taken straight from the module; only the section list
      // repository inside is the shared instance.
      return new AppInfoRepository(sectionListRepositoryProvider.get(), new AppMenuRemoteDataSourceImpl(), localDataSourceModule.provideAppMenuLocalDataSource());
    }

    @Override
    public AppDashboardRepository getAppDashboardRepository() {
      // Also rebuilt on every call. It shares the cached section list and app menu repositories,
      // but gets its own remote source and a menu local data source from the module rather than
      // from provideAppMenuLocalDataSourceProvider.
      return new AppDashboardRepository(sectionListRepositoryProvider.get(), appMenuRepositoryProvider.get(), new AppMenuRemoteDataSourceImpl(), localDataSourceModule.provideAppMenuLocalDataSource());
    }

    @Override
    public SectionListRepository getSectionListRepository() {
      return sectionListRepositoryProvider.get();
    }

    @Override
    public AppMenuRepository getAppMenuRepository() {
      return appMenuRepositoryProvider.get();
    }

    @Override
    public ComponentRepository getComponentRepository() {
      // Built fresh on each call from the module's component local data source, which has no
      // provider field in this component.
      return new ComponentRepository(localDataSourceModule.provideComponentLocalDataSource());
    }

    @Override
    public FavouriteRepository getFavoriteRepository() {
      // Returns the single FavouriteRepository held by favouriteRepositoryProvider for this
      // component.
      return favouriteRepositoryProvider.get();
    }

    @Override
    public ZCReportRepository getReportRepository() {
      // Same caching as the other DoubleCheck providers: one ZCReportRepository per component.
      return zCReportRepositoryProvider.get();
    }
  }
}
