/*
 * Room data access for the UrlFieldValues table: an insert replaces any conflicting row and
 * returns its row ID, reads look a row up by that ID, and clearing empties the table.
 */
package com.zoho.creator.ui.form.staterestoration.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zoho.creator.framework.model.components.form.recordValueModels.UrlFieldValue

@Dao
interface URLFieldValueDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUrlFieldValue(urlFieldValue: UrlFieldValue):Long?

    @Query("SELECT * FROM UrlFieldValues WHERE rowID = :rowID")
    fun getUrlFieldValue(rowID: Long): UrlFieldValue?

    @Query("DELETE FROM UrlFieldValues")
    fun clearAllUrlFieldValue()
}
