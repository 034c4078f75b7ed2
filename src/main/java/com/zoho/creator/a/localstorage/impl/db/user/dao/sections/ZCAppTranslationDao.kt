/*
 * Room access to appTranslationTable, one translation row per app. The row is removed either
 * outright or only when its refresh time is stale.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppTranslationTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class ZCAppTranslationDao: BaseDao<ZCAppTranslationTable>() {

    /**
     * Null when the app has no translation row.
     */
    @Query("SELECT * FROM appTranslationTable WHERE appId = :appId")
    abstract fun getTranslation(appId: String): ZCAppTranslationTable?

    @Query("DELETE FROM appTranslationTable WHERE appId = :appId")
    abstract fun deleteTranslationInfo(appId: String)

    /**
     * Keeps a row whose lastUpdatedTime equals the given time and deletes every other row for the
     * app.
     */
    @Query("DELETE FROM appTranslationTable WHERE appId = :appId AND lastUpdatedTime != :lastRowUpdatedTime")
    abstract fun deleteTranslationInfo(appId:String, lastRowUpdatedTime:Long)

}
