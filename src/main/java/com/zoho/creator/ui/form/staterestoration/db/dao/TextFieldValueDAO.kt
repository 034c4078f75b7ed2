package com.zoho.creator.ui.form.staterestoration.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zoho.creator.framework.model.components.form.recordValueModels.TextFieldValue

/**
 * Defines database operations(Insert,fetch) on the FieldValue entity(Table).
 */
@Dao
interface TextFieldValueDAO {
    /**
     * Insert an field value entity in the database.
     * @param textFieldValue field value with rowID property
     * @return Row ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTextFieldValue(textFieldValue: TextFieldValue):Long?

    /**
     * Returns the TextFieldValue stored in the contents table at the given row
     * @param rowID the field value table row
     * @return [TextFieldValue] which contains the text field value, or null when no row has this ID.
     */
    @Query("SELECT * FROM TextFieldValues WHERE rowID = :rowID")
    fun getTextFieldValue(rowID: Long): TextFieldValue?

    /**
     * Clears the entire TextFieldValues table, not just the current session's rows. A later lookup
     * by an earlier row ID then finds nothing.
     */
    @Query("DELETE FROM TextFieldValues")
    fun clearAllTextValues()
}
