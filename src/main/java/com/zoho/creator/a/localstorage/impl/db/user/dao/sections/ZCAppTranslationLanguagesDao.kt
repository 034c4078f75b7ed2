/*
 * Room access to appTranslationLanguagesTable, the translation languages stored for each app, with
 * full or stale-only deletion.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCAppTranslationLanguageTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class ZCAppTranslationLanguagesDao: BaseDao<ZCAppTranslationLanguageTable>() {

    /**
     * Returns an empty list when the app has no languages stored.
     */
    @Query("SELECT * FROM appTranslationLanguagesTable WHERE appId = :appId")
    abstract fun getTranslationLanguages(appId: String): List<ZCAppTranslationLanguageTable>

    /**
     * Drops every language row of the app, whatever its refresh time.
     */
    @Query("DELETE FROM appTranslationLanguagesTable WHERE appId = :appId")
    abstract fun deleteTranslationLanguages(appId: String)

    /**
     * Deletes only rows not stamped with the given time. For example, time 500 keeps rows stamped
     * 500 and deletes those stamped 400.
     */
    @Query("DELETE FROM appTranslationLanguagesTable WHERE appId = :appId AND lastUpdatedTime != :lastRowUpdatedTime")
    abstract fun deleteTranslationLanguages(appId:String, lastRowUpdatedTime:Long)
}
