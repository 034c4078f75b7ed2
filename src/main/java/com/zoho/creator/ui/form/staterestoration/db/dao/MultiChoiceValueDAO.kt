package com.zoho.creator.ui.form.staterestoration.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiChoiceFieldValue

/**
 * Defines database operations(Insert,fetch) on the [MultiChoiceFieldValue] entity(Table).
 */
@Dao
interface MultiChoiceValueDAO {
    /**
     * Insert an field value entity in the database.
     * @param multiChoiceFieldValue field value with rowID property
     * @return Row ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMultiChoiceFieldValue(multiChoiceFieldValue: MultiChoiceFieldValue):Long?

    /**
     * Returns the [MultiChoiceFieldValue] stored in the MultiChoiceFieldValues table at the given row
     * @param rowID the field value table row
     * @return [MultiChoiceFieldValue] which contains the multi choice field value, or null when no row has this ID.
     */
    @Query("SELECT * FROM MultiChoiceFieldValues WHERE rowID = :rowID")
    fun getMultiChoiceFieldValue(rowID: Long): MultiChoiceFieldValue?

    /**
     * Empties the whole MultiChoiceFieldValues table whatever session wrote the rows. Afterwards a
     * row ID still held in a field state row will no longer find its multi choice value.
     */
    @Query("DELETE FROM MultiChoiceFieldValues")
    fun clearAllMultiChoiceFieldValue()
}
