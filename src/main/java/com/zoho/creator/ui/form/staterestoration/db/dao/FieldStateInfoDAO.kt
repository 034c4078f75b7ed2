package com.zoho.creator.ui.form.staterestoration.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zoho.creator.framework.model.components.form.stateRestoration.FieldStateInfo

/**
 * Defines database operations(Insert,Update,fetch) on the EntityFieldStateInfo entity(Table).
 */
@Dao
interface FieldStateInfoDAO {
    /**
     * Insert an EntityFieldStateInfo entity in the database.If the field state info already exists,replace it.
     *
     * @param fieldStateInfo field state info containing field information which is used for restoring field state
     * @return Row ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFieldStateInfo(fieldStateInfo: FieldStateInfo):Long?

    /**
     * Update UI state info for the given row
     *
     * @param fieldId component id of the field
     * @param isHidden  if this is true, the field is hidden in the UI; otherwise, it is visible.
     * @param isDisabled if this is true, the field is disabled in the UI; otherwise, it is in enabled state.
     * @param rowID The row ID that should be updated
     */
    @Query("UPDATE FieldsStateInfo SET SD_isHidden= :isHidden, SD_isDisabled= :isDisabled WHERE SD_componentId= :fieldId AND rowID= :rowID")
    fun updateFieldUIStateInfo(fieldId: Long, isHidden: Boolean, isDisabled: Boolean, rowID: Long)

    /**
     * Update field value info for the given field which is identified using [fieldId]
     * @param fieldId use to identify the field, using this id update the field value column
     * @param rowID The row ID that should be updated.
     */
    @Query("UPDATE FieldsStateInfo SET SD_hasValue= 1 WHERE SD_componentId= :fieldId AND rowID= :rowID")
    fun updateFieldValueStateInfo(fieldId:Long, rowID: Long)

    /**
     * Returns the Array of [FieldStateInfo] container the state information of EntityFields.
     * @param componentSessionId component session id
     */
    @Query("SELECT * FROM FieldsStateInfo WHERE componentSessionId = :componentSessionId")
    fun getFieldsStateInfo(componentSessionId: String): List<FieldStateInfo>

    /**
     * Delete all the EntityFieldStateInfo state info from the db
     */
    @Query("DELETE FROM FieldsStateInfo")
    fun clearAllFieldStateInfo()

    /**
     * Clear data from the FieldsStateInfo table whose componentSessionId differs from the given one.
     * @param sessionId The session id whose rows are kept
     */
    @Query("DELETE FROM FieldsStateInfo where componentSessionId <> :sessionId")
    fun clearFieldStateInfoBySession(sessionId: String)
}
