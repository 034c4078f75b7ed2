package com.zoho.creator.ui.form.staterestoration.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformFieldValueStateInfo

/**
 * Defines database operations(Insert,Update,fetch) on the [SubformFieldValueStateInfo] entity(Table).
 */
@Dao
interface SubformFieldValueStateInfoDAO {

    /**
     * Insert an [SubformFieldValueStateInfo] entity in the database.If the field state info already exists,replace it.
     *
     * @param sfFieldValueStateInfo field value state info which is used for restoring field state
     * @return Row ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSFFieldValueStateInfo(sfFieldValueStateInfo: SubformFieldValueStateInfo):Long?

    /**
     * Update UI state info for the given field in the given subform record.
     *
     * @param fieldId component id of the field
     * @param isHidden  if this is true, the field is hidden in the UI; otherwise, it is visible.
     * @param isDisabled if this is true, the field is disabled in the UI; otherwise, it is in enabled state.
     * @param rowID The table row id of the record. Used for fetching correct record
     */
    @Query("UPDATE SubformFieldValueStateInfo SET isHidden= :isHidden, isDisabled= :isDisabled WHERE subFormRecordDBId= :rowID AND SD_componentId= :fieldId")
    fun updateSFFieldUIStateInfo(fieldId: String,isHidden: Boolean, isDisabled: Boolean, rowID: Long)

    /**
     * Update field value info for the given field which is identified using [fieldId]
     * @param fieldId use to identify the field, using this id update the field value column
     * @param rowID The table row id of the record. Used for fetching correct record
     */
    @Query("UPDATE SubformFieldValueStateInfo SET SD_hasValue= 1 WHERE subFormRecordDBId= :rowID AND SD_componentId= :fieldId")
    fun updateSFFieldValueStateInfo(fieldId:String, rowID: Long)


    /**
     * Delete subform field value state info from the db
     */
    @Query("DELETE FROM SubformFieldValueStateInfo")
    fun clearAllSubformFieldValueStateInfo()
}
