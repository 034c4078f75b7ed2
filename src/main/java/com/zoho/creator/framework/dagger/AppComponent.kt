/*
 * Declares the framework's Dagger graph, scoped with UserScope and built from the remote and local
 * data source modules. It exposes fourteen repository getters. Dagger builds each repository,
 * along with what it needs, from the two modules' bindings and injectable constructors.
 */
package com.zoho.creator.framework.dagger

import com.zoho.creator.framework.repository.AIAppCreationRepository
import com.zoho.creator.framework.repository.AppDashboardRepository
import com.zoho.creator.framework.repository.AppInfoRepository
import com.zoho.creator.framework.repository.AppMenuRepository
import com.zoho.creator.framework.repository.ComponentRepository
import com.zoho.creator.framework.repository.FavouriteRepository
import com.zoho.creator.framework.repository.FontInfoRepository
import com.zoho.creator.framework.repository.NotificationPreferenceRepository
import com.zoho.creator.framework.repository.NotificationRepository
import com.zoho.creator.framework.repository.SectionListRepository
import com.zoho.creator.framework.repository.UserRepository
import com.zoho.creator.framework.repository.WorkSpaceRepository
import com.zoho.creator.framework.repository.ZCAppListRepository
import com.zoho.creator.framework.repository.ZCReportRepository

import dagger.Component

/**
 * Any binding in this graph that carries a scope other than UserScope fails compilation. Bindings
 * scoped with UserScope are created once per component instance.
 */
@UserScope
@Component(
    modules = [
        RemoteDataSourceModule::class,
        LocalDataSourceModule::class,
    ]
)
/**
 * No builder or factory is declared and neither module needs constructor arguments, so Dagger
 * generates a static create() on DaggerAppComponent.
 */
internal interface AppComponent {

    @UserScope
    fun getUserRepository(): UserRepository

    @UserScope
    fun getWorkSpaceRepository(): WorkSpaceRepository

    @UserScope
    fun getZCAppRepository(): ZCAppListRepository

    @UserScope
    fun getFontInfoRepository(): FontInfoRepository

    @UserScope
    fun getAppMenuRepository(): AppMenuRepository

    @UserScope
    fun getSectionListRepository(): SectionListRepository

    @UserScope
    fun getFavoriteRepository(): FavouriteRepository

    @UserScope
    fun getComponentRepository(): ComponentRepository

    @UserScope
    fun getAppInfoRepository(): AppInfoRepository

    @UserScope
    fun getAppDashboardRepository(): AppDashboardRepository

    @UserScope
    fun getAIAppCreationRepository(): AIAppCreationRepository

    @UserScope
    fun getReportRepository(): ZCReportRepository

    @UserScope
    fun getNotificationRepository(): NotificationRepository

    @UserScope
    fun getNotificationPreferenceRepository(): NotificationPreferenceRepository
}
