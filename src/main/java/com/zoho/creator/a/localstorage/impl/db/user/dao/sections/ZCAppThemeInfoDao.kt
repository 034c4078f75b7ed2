/*
 * Room access to appThemeTable, where an app can have several theme rows. Stale rows are removed
 * by comparing their refresh time.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppThemeTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class ZCAppThemeInfoDao: BaseDao<ZCAppThemeTable>() {

    /**
     * Returns every theme row of the app with no ORDER BY.
     */
    @Query("SELECT * FROM appThemeTable WHERE appId = :appId")
    abstract fun getThemeInfo(appId: String): List<ZCAppThemeTable>?

    @Query("DELETE FROM appThemeTable WHERE appId = :appId AND lastUpdatedTime != :lastRowUpdatedTime")
    abstract fun deleteAppThemeInfo(appId: String, lastRowUpdatedTime : Long)

}
