/*
 * Room access to sectionTable, the sections of each app and optional space. Sections inside a
 * space are matched by spaceId, while space-less sections are read by a null or empty spaceId.
 * Stale-row cleanup compares lastUpdatedTime with the refresh time, and deleteSections picks its
 * delete query by whether spaceId is null.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.ZCSectionTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class ZCSectionDao: BaseDao<ZCSectionTable>() {

    /**
     * The cast gives the order column numeric affinity, so "2" comes before "10".
     */
    @Query("SELECT * FROM sectionTable WHERE appId = :appId and spaceId = :spaceId ORDER BY CAST(`order` AS UNSIGNED) ASC")
    abstract fun getSections(appId: String,spaceId: String): List<ZCSectionTable>

    /**
     * Treats both a NULL and an empty spaceId as having no space.
     */
    @Query("SELECT * FROM sectionTable WHERE appId = :appId AND (spaceId is null OR spaceId='') ORDER BY CAST(`order` AS UNSIGNED) ASC")
    abstract fun getSections(appId: String): List<ZCSectionTable>


    /**
     * Null when no row matches or the row has no space.
     */
    @Query("SELECT spaceId FROM sectionTable where appId = :appId AND sectionId = :sectionId")
    abstract fun getSpaceIdForSection(appId: String, sectionId: String): String?

    @Query("Select appId From sectionTable Where sectionId=:sectionId")
    abstract fun getAppIDForSectionID(sectionId: String):String

    /**
     * Unlike =, IS matches NULL to NULL, so a null spaceId finds the space-less sections.
     */
    @Query("Select sectionId from sectionTable Where appId=:appId And spaceId IS :spaceId And lastUpdatedTime != :lastRowUpdatedTime")
    abstract fun getOldSectionIdsForSpaceId(appId: String,spaceId: String?,lastRowUpdatedTime: Long):List<String>

    /**
     * A null spaceId deletes stale rows whose spaceId IS NULL. Any other value, including '',
     * deletes only stale rows with exactly that spaceId, so rows stored with '' are not reached
     * through the null branch.
     */
    fun deleteSections(appId: String, spaceId: String?, lastRowUpdatedTime: Long){
        if(spaceId != null){
            deleteSectionsInternal(appId, spaceId, lastRowUpdatedTime)
        }else{
            deleteSectionsInternal(appId, lastRowUpdatedTime)
        }
    }

    @Query("DELETE FROM sectionTable WHERE appId = :appId AND lastUpdatedTime != :lastRowUpdatedTime AND spaceId IS NULL")
    protected abstract fun deleteSectionsInternal(appId: String, lastRowUpdatedTime: Long)


    @Query("DELETE FROM sectionTable WHERE appId = :appId AND lastUpdatedTime != :lastRowUpdatedTime AND spaceId = :spaceId")
    protected abstract fun deleteSectionsInternal(appId: String, spaceId: String, lastRowUpdatedTime: Long)
}
