/*
 * Room queries over the zc_section_state_cache table, which stores whether each section is
 * expanded. Rows can be read by section id or space id, an app's section ids can be listed by
 * expanded state, and a section's flag can be set; the class extends BaseDao for the same table
 * type.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao.sections.state

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.impl.db.user.entities.sections.state.ZCSectionStateCacheTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class ZCSectionStateCacheDao: BaseDao<ZCSectionStateCacheTable>() {

    /**
     * LIMIT 1 returns at most one row, and the result is null when no row has this section id.
     */
    @Query("SELECT * FROM zc_section_state_cache where section_id = :sectionId LIMIT 1")
    abstract fun getSectionsState(sectionId:String): ZCSectionStateCacheTable?

    @Query("UPDATE zc_section_state_cache SET is_expanded = :isExpanded where section_id = :sectionId")
    abstract fun updateSectionsExpandedState(sectionId:String, isExpanded:Boolean)

    @Query("SELECT * FROM zc_section_state_cache where space_id = :spaceId")
    abstract fun getSectionsStateUsingSpaceId(spaceId:String): List<ZCSectionStateCacheTable>

    /**
     * is_expanded is compared with 1 and 0, so a row holding any other value is left out of both
     * this list and the collapsed list.
     */
    @Query("SELECT section_id FROM zc_section_state_cache where app_id = :appId AND is_expanded = 1")
    abstract fun getExpandedSectionIds(appId: String):List<String>

    @Query("SELECT section_id FROM zc_section_state_cache where app_id = :appId AND is_expanded = 0")
    abstract fun getCollapsedSectionIds(appId: String):List<String>

}
