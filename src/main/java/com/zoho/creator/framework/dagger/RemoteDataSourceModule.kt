/*
 * Maps each remote data source interface to its implementation for AppComponent, so code injecting
 * an interface receives the implementation. Each @Binds method is abstract with no body, and
 * Dagger reads only its parameter and return types, which is why the module is an abstract class.
 * Eleven bindings are declared here. The notification and notification preference sources have no
 * counterpart in LocalDataSourceModule. The component source has a local provider but no remote
 * binding here.
 */
package com.zoho.creator.framework.dagger

import com.zoho.creator.framework.repository.datasource.remote.AIAppCreationRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.AppMenuRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.FavouriteRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.FontsInfoRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.NotificationPreferenceRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.NotificationRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.SectionListRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.UserRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.WorkSpaceRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.ZCAppListRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.ZCReportRemoteDataSource
import com.zoho.creator.framework.repository.datasource.remote.impl.AIAppCreationRemoteDataSourceImpl
import com.zoho.creator.framework.repository.datasource.remote.impl.AppMenuRemoteDataSourceImpl
import com.zoho.creator.framework.repository.datasource.remote.impl.FavouriteRemoteDataSourceImpl
import com.zoho.creator.framework.repository.datasource.remote.impl.FontsInfoRemoteDataSourceImpl
import com.zoho.creator.framework.repository.datasource.remote.impl.NotificationPreferenceRemoteDataSourceImpl
import com.zoho.creator.framework.repository.datasource.remote.impl.NotificationRemoteDataSourceImpl
import com.zoho.creator.framework.repository.datasource.remote.impl.SectionListRemoteDataSourceImpl
import com.zoho.creator.framework.repository.datasource.remote.impl.UserRemoteDataSourceImpl
import com.zoho.creator.framework.repository.datasource.remote.impl.WorkSpaceRemoteDataSourceImpl
import com.zoho.creator.framework.repository.datasource.remote.impl.ZCAppListRemoteDataSourceImpl
import com.zoho.creator.framework.repository.datasource.remote.impl.report.ZCReportRemoteDataSourceImpl

import dagger.Binds
import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck

/**
 * Binds each remote interface to its implementation. The implementations need injectable
 * constructors for these bindings to resolve.
 */
// A module of the framework's own Dagger component (AppComponent), not of a Hilt component.
@DisableInstallInCheck
@Module
internal abstract class RemoteDataSourceModule {

    /**
     * Dagger keys each binding on its return type, so method names carry no meaning. A second
     * binding to the same interface anywhere in the component fails compilation as a duplicate.
     */
    @Binds
    abstract fun bindUserRemoteDataSource(dataSourceImpl: UserRemoteDataSourceImpl): UserRemoteDataSource

    @Binds
    abstract fun bindWorkSpaceRemoteDataSource(dataSourceImpl: WorkSpaceRemoteDataSourceImpl): WorkSpaceRemoteDataSource

    /**
     * The method name says ZCApp while the bound type is ZCAppListRemoteDataSource; only the types
     * count.
     */
    @Binds
    abstract fun bindZCAppRemoteDataSource(dataSourceImpl: ZCAppListRemoteDataSourceImpl): ZCAppListRemoteDataSource

    /**
     * These bindings carry no scope of their own, so whether an implementation is shared depends
     * on that implementation class, not on this module.
     */
    @Binds
    abstract fun bindFontsInfoRemoteDataSource(dataSourceImpl: FontsInfoRemoteDataSourceImpl): FontsInfoRemoteDataSource
    @Binds
    abstract fun bindSectionListRemoteDataSource(dataSourceImpl: SectionListRemoteDataSourceImpl): SectionListRemoteDataSource
    @Binds
    abstract fun bindFavoriteRemoteDataSource(dataSourceImpl: FavouriteRemoteDataSourceImpl): FavouriteRemoteDataSource
    @Binds
    abstract fun bindAppMenuRemoteDataSource(dataSourceImpl: AppMenuRemoteDataSourceImpl): AppMenuRemoteDataSource
    /**
     * Its local counterpart is provided as nullable, so the remote source is the one AI app
     * creation always has.
     */
    @Binds
    abstract fun bindAIAppCreationRemoteDataSource(dataSourceImpl: AIAppCreationRemoteDataSourceImpl): AIAppCreationRemoteDataSource

    /**
     * This implementation comes from the impl.report subpackage, unlike the others, which sit
     * directly in impl.
     */
    @Binds
    abstract fun bindReportRemoteDataSource(dataSourceImpl: ZCReportRemoteDataSourceImpl): ZCReportRemoteDataSource

    /**
     * Swapping an implementation means changing only the parameter type. Callers that inject the
     * interface do not change.
     */
    @Binds
    abstract fun bindNotificationRemoteDataSource(dataSourceImpl: NotificationRemoteDataSourceImpl): NotificationRemoteDataSource
    @Binds
    abstract fun bindNotificationPreferenceRemoteDataSource(dataSourceImpl: NotificationPreferenceRemoteDataSourceImpl): NotificationPreferenceRemoteDataSource

}
