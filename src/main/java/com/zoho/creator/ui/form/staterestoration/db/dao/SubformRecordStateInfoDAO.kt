package com.zoho.creator.ui.form.staterestoration.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformRecordStateInfo
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformRecordWithFieldValuesStateInfo

/**
 * Defines database operations(Insert,Update,fetch) on the [SubformRecordStateInfo] entity(Table).
 */
@Dao
interface SubformRecordStateInfoDAO {
    /**
     * Insert a subform record state info in the database.If it already exists,replace it.
     * @param sfRecordStateInfo record state info with rowID property
     * @return Row ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSFRecordStateInfo(sfRecordStateInfo: SubformRecordStateInfo):Long?

    /**
     * Update the [SubformRecordStateInfo]'s recordIndex property for the given recordId.
     * @param recordId The record whose index should be updated.
     * @param recordIndex Updated record index
     */
    @Query("UPDATE SubformRecordStateInfo SET recordIndex= :recordIndex WHERE recordId= :recordId")
    fun updateSFRecordIndex(recordId: String,recordIndex: Int)

    /**
     * Delete the record state info given by [recordId].
     *
     * Mainly used when an record is added and then deleted.To remove the state info of the record deleted
     *
     * @param recordId The record to query upon
     */
    @Query("DELETE FROM SubformRecordStateInfo WHERE subFormRecordDBId= :recordId")
    fun deleteSFRecordStateInfo(recordId: String)

    /**
     * Get the records state info of the given [baseSubFieldLinkName]
     * @param baseSubFieldLinkName The subform field link name that identify the subform for which record state info should get
     * @return Array of Record state info of the given subform
     */
    @Query("SELECT * FROM SubformRecordStateInfo WHERE baseSubFieldLinkName= :baseSubFieldLinkName ORDER BY recordIndex ASC")
    fun getSFRecordStateInfo(baseSubFieldLinkName: String):List<SubformRecordStateInfo>


    /**
     * Get the record state info of the given field link name with the record index as [index]
     *
     * For finding the existing corresponding index of the record before updating the state info of the record.
     *
     * @param baseSubFieldLinkName linkName of the subform
     * @param index index of the record that should be return
     */
    @Query("SELECT * FROM SubformRecordStateInfo WHERE baseSubFieldLinkName= :baseSubFieldLinkName And recordIndex= :index")
    fun getSFRecordStateInfoByIndex(baseSubFieldLinkName: String,index: Int): SubformRecordStateInfo?

    /**
     * Get the [SubformRecordWithFieldValuesStateInfo] with the subFormRecordDBId given
     * @param recordId used for retrieve the sub form record data
     * @return [SubformRecordWithFieldValuesStateInfo] instance
     */
    @Transaction
    @Query("SELECT * FROM SubformRecordStateInfo WHERE subFormRecordDBId= :recordId")
    fun getSubformRecordWithFieldValuesStateInfo(recordId: String): SubformRecordWithFieldValuesStateInfo?

    /**
     * Delete all the record state info information in the DB
     */
    @Query("DELETE FROM SubformRecordStateInfo")
    fun clearAllSubformRecordStateInfo()

    /**
     * Clear data from the SubformRecordStateInfo table whose componentSessionId differs from the given one.
     * @param sessionId The session id whose rows are kept
     */
    @Query("DELETE FROM SubformRecordStateInfo where componentSessionId <> :sessionId")
    fun clearSubformRecordStateInfoBySession(sessionId: String)
}
