package com.zoho.creator.ui.form.staterestoration.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zoho.creator.framework.model.components.form.recordValueModels.SingleChoiceFieldValue

/**
 * Defines database operations(Insert,fetch) on the FieldValue entity(Table).
 */
@Dao
interface SingleChoiceValueDAO {
    /**
     * Insert an field value entity in the database.
     * @param singleChoiceFieldValue field value with rowID property
     * @return Row ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSingleChoiceFieldValue(singleChoiceFieldValue: SingleChoiceFieldValue):Long?

    /**
     * Returns the [SingleChoiceFieldValue] stored in the SingleChoiceFieldValues table at the given row
     * @param rowID the field value table row
     * @return [SingleChoiceFieldValue] which contains the single choice field value, or null when no row has this ID.
     */
    @Query("SELECT * FROM SingleChoiceFieldValues WHERE rowID = :rowID")
    fun getSingleChoiceFieldValue(rowID: Long): SingleChoiceFieldValue?

    /**
     * Delete all the SingleChoiceFieldValue from the db
     */
    @Query("DELETE FROM SingleChoiceFieldValues")
    fun clearAllSingleChoiceFieldValues()
}
