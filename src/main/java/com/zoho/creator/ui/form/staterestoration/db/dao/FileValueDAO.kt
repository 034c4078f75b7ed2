package com.zoho.creator.ui.form.staterestoration.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zoho.creator.framework.model.components.form.recordValueModels.FileFieldValue

/**
 * Defines database operations(Insert,fetch) on the [FileFieldValue] entity(Table).
 */
@Dao
interface FileValueDAO {
    /**
     * Insert an field value entity in the database.
     * @param fileFieldValue field value with rowID property
     * @return Row ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFileFieldValue(fileFieldValue: FileFieldValue):Long?

    /**
     * Returns the [FileFieldValue] stored in the FileFieldValues table at the given row
     * @param rowID the field value table row
     * @return [FileFieldValue] which contains the file field value, or null when no row has this ID.
     */
    @Query("SELECT * FROM FileFieldValues WHERE rowID = :rowID")
    fun getFileFieldValue(rowID: Long): FileFieldValue?

    /**
     * Removes every file field value row across all sessions. No row ID or session filter is
     * applied, so call it only when no session's stored file values still need to be restored.
     */
    @Query("DELETE FROM FileFieldValues")
    fun clearAllFileFieldValue()
}
