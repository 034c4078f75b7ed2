/*
 * Factory that hands out each local data source implementation, all built on the one ZCDatabase
 * passed in. Every getter constructs a new instance on each call and keeps nothing, so two calls
 * never return the same object. The database is the only shared state: instances that read or
 * write the same tables see each other's changes through it. The user, font and AI app-creation
 * sources shown here fetch their DAOs in their constructors, so the database must already be
 * usable when those getters are called.
 */
package com.zoho.creator.a.localstorage.impl

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.sections.AppMenuLocalDataSourceImpl
import com.zoho.creator.a.localstorage.impl.sections.ComponentLocalDataSourceImpl
import com.zoho.creator.a.localstorage.impl.sections.FavouritesLocalDataSourceImpl
import com.zoho.creator.a.localstorage.impl.sections.SectionListLocalDataSourceImpl
import com.zoho.creator.framework.repository.datasource.local.AIAppCreationLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.AppMenuLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.ComponentLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.FavouritesLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.FontsInfoLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.SectionListLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource
import com.zoho.creator.framework.repository.datasource.local.implhelper.LocalDataSourceHelper

class LocalDataSourceHelperImpl(private val database: ZCDatabase) :
    LocalDataSourceHelper {

    /**
     * Each call builds a fresh UserLocalDataSourceImpl, which reads the CacheManager file cache as
     * well as the user DAO.
     */
    override fun getUserLocalDataSource(): UserLocalDataSource {
        return UserLocalDataSourceImpl(database)
    }

    override fun getWorkSpaceLocalDataSource(): WorkSpaceLocalDataSource {
        return WorkSpaceLocalDataSourceImpl(database)
    }

    override fun getZCAppLocalDataSource(): ZCAppListLocalDataSource {
        return ZCAppListLocalDataSourceImpl(database)
    }

    /**
     * A fresh FontInfoLocalDataSourceImpl is built on each call and fetches the font DAO at once.
     */
    override fun getFontInfoLocalDataSource(): FontsInfoLocalDataSource {
        return FontInfoLocalDataSourceImpl(database)
    }

    /**
     * The app menu, section list, component and favourites sources come from the sections package
     * and also receive the shared database.
     */
    override fun getAppMenuLocalDataSource(): AppMenuLocalDataSource {
        return AppMenuLocalDataSourceImpl(database)
    }

    override fun getSectionListLocalDataSource(): SectionListLocalDataSource {
        return SectionListLocalDataSourceImpl(database)
    }

    override fun getComponentsLocalDataSource(): ComponentLocalDataSource {
        return ComponentLocalDataSourceImpl(database)
    }

    override fun getFavouritesLocalDataSource(): FavouritesLocalDataSource {
        return FavouritesLocalDataSourceImpl(database)
    }

    /**
     * Each AIAppCreationLocalDataSourceImpl is built anew, but its cached rows live in the shared
     * database, so ids stored on a model stay valid across instances.
     */
    override fun getAIAppCreationDetailsLocalDataSource(): AIAppCreationLocalDataSource {
        return AIAppCreationLocalDataSourceImpl(database)
    }
}
