/*
 * Room access to appMenuConfigTable, keyed by appId, which stores whether an app menu exists and
 * the app's default space id.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.AppMenuConfigTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class AppMenuConfigDao : BaseDao<AppMenuConfigTable>() {

    /**
     * Null when the app has no config row.
     */
    @Query("SELECT * FROM appMenuConfigTable WHERE appId = :appId")
    abstract fun getAppMenuConfig(appId: String): AppMenuConfigTable?

    @Query("SELECT isAppMenuExists from appMenuConfigTable where appId = :appId")
    abstract fun isAppMenuConfigExists(appId : String): Boolean

    /**
     * Null when there is no row or when the stored id is null. updateDefaultSpaceId accepts null
     * to clear the id and changes nothing when the row is missing.
     */
    @Query("Select defaultSpaceId From appMenuConfigTable Where appId=:appId")
    abstract fun getDefaultSpaceId(appId: String): String?

    @Query("Update appMenuConfigTable Set defaultSpaceId=:spaceId Where appId=:appId")
    abstract fun updateDefaultSpaceId(appId: String, spaceId: String?)
}
