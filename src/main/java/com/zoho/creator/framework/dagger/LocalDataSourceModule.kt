/*
 * Supplies local data sources to AppComponent by looking up the record database helper on every
 * provision and reading the matching source from it. User and workspace sources always get a value
 * because they fall back to in-memory versions. The app list, font, menu, section, component,
 * favourites and AI creation sources become null when the helper or its field is absent. The
 * report source is always file-based, whatever the helper holds.
 */
package com.zoho.creator.framework.dagger

import com.zoho.creator.framework.repository.UserRepository
import com.zoho.creator.framework.repository.datasource.local.AIAppCreationLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.AppMenuLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.ComponentLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.FavouritesLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.file.ZCReportFileLocalDataSourceImpl
import com.zoho.creator.framework.repository.datasource.local.implhelper.LocalDataSourceHelper
import com.zoho.creator.framework.repository.datasource.local.inmemory.UserInMemoryLocalDataSourceImpl
import com.zoho.creator.framework.repository.datasource.local.inmemory.WorkSpaceInMemoryLocalDataSourceImpl
import com.zoho.creator.framework.repository.datasource.local.report.ZCReportLocalDataSource
import com.zoho.creator.framework.utils.ZOHOCreator

import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck
import dagger.Provides

/**
 * Chooses the local data sources. Where the record database helper exists, its sources are used.
 * Otherwise a source falls back to memory or is left null.
 */
// A module of the framework's own Dagger component (AppComponent), not of a Hilt component.
@DisableInstallInCheck
@Module
class LocalDataSourceModule {


    /**
     * Looked up fresh on each call rather than stored, so each provision sees the helper state at
     * that moment. It is null when there is no record DB helper or it gives no impl helper.
     */
    private fun getLocalDataSourceHelper(): LocalDataSourceHelper? {

        return ZOHOCreator.getRecordDBHelper()?.getLocalDataSourceImplHelper()
    }

    @Provides
    fun provideUserLocalDataSource(): UserLocalDataSource {
        // The in-memory fallback also covers a helper whose user source is null, not only a
        // missing helper.
        return getLocalDataSourceHelper()?.userLocalDataSource ?: UserInMemoryLocalDataSourceImpl()
    }


    @Provides
    fun provideWorkSpaceLocalDataSource(userRepository: UserRepository): WorkSpaceLocalDataSource {
        // Dagger resolves UserRepository before this method runs, even when the helper's source is
        // returned and the parameter is not used.
        return getLocalDataSourceHelper()?.workSpaceLocalDataSource
            ?: WorkSpaceInMemoryLocalDataSourceImpl(userRepository)
    }


    @Provides
    fun provideZCAppLocalDataSource(): ZCAppListLocalDataSource? {
        // The nullable return type lets Dagger pass null on, so every consumer must declare this
        // dependency nullable or the graph fails to compile; the same holds for the other nullable
        // providers below.
        return getLocalDataSourceHelper()?.zcAppLocalDataSource
    }

    @Provides
    fun provideFontsInfoLocalDataSource(): FontsInfoLocalDataSource? {
        return getLocalDataSourceHelper()?.fontInfoLocalDataSource
    }

    @Provides
    fun provideAppMenuLocalDataSource(): AppMenuLocalDataSource? {
        return getLocalDataSourceHelper()?.appMenuLocalDataSource
    }


    @Provides
    fun provideSectionListLocalDataSource(): SectionListLocalDataSource? {
        return getLocalDataSourceHelper()?.sectionListLocalDataSource
    }


    @Provides
    fun provideComponentLocalDataSource(): ComponentLocalDataSource? {
        return getLocalDataSourceHelper()?.componentsLocalDataSource
    }

    @Provides
    fun provideFavouriteLocalDataSource(): FavouritesLocalDataSource? {
        return getLocalDataSourceHelper()?.favouritesLocalDataSource
    }

    @Provides
    fun provideAIAppCreationLocalDataSource(): AIAppCreationLocalDataSource? {
        return getLocalDataSourceHelper()?.aiAppCreationDetailsLocalDataSource
    }

    /**
     * The helper is never consulted here, and because the method is unscoped, each provision
     * creates a new file-based instance.
     */
    @Provides
    fun provideZCReportLocalDataSource(): ZCReportLocalDataSource{
        return ZCReportFileLocalDataSourceImpl()
    }




}
