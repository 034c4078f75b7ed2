package com.zoho.creator.ui.form.staterestoration.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zoho.creator.framework.model.components.form.recordValueModels.NameFieldValues

/**
 * Defines database operations(Insert,fetch) on the FieldValue entity(Table).
 */
@Dao
interface NameFieldValueDAO {
    /**
     * Insert an field value entity in the database.If the field value already exists,replace it.
     * @param nameFieldValues field value with rowID property
     * @return Row ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNameFieldValue(nameFieldValues: NameFieldValues):Long?

    /**
     * Returns the NameFieldValue stored in the contents table at the given row
     * @param rowID the field value table row
     * @return [NameFieldValues] which contains the name field value, or null when no row has this ID.
     */
    @Query("SELECT * FROM NameFieldValues WHERE rowID = :rowID")
    fun getNameFieldValue(rowID: Long): NameFieldValues?

    /**
     * Delete all the name field values from the db
     */
    @Query("DELETE FROM NameFieldValues")
    fun clearAllNameFieldValues()
}
