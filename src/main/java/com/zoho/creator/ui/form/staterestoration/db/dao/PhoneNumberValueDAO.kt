package com.zoho.creator.ui.form.staterestoration.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zoho.creator.framework.model.components.form.recordValueModels.PhoneNumberFieldValue

/**
 * Defines database operations(Insert,fetch) on the [PhoneNumberFieldValue] entity(Table).
 */
@Dao
interface PhoneNumberValueDAO {
    /**
     * Insert an field value entity in the database.
     * @param phoneNumberFieldValue field value with rowID property
     * @return Row ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPhoneNumberFieldValue(phoneNumberFieldValue: PhoneNumberFieldValue):Long?

    /**
     * Returns the [PhoneNumberFieldValue] stored in the PhoneNumberFieldValues table at the given row
     * @param rowID the field value table row
     * @return [PhoneNumberFieldValue] which contains the phone number field value, or null when no row has this ID.
     */
    @Query("SELECT * FROM PhoneNumberFieldValues WHERE rowID = :rowID")
    fun getPhoneNumberFieldValue(rowID: Long): PhoneNumberFieldValue?

    /**
     * Deletes all rows of PhoneNumberFieldValues with no condition, across every session. Row IDs
     * returned earlier by the insert stop resolving once this runs.
     */
    @Query("DELETE FROM PhoneNumberFieldValues")
    fun clearAllPhoneNumberFieldValue()
}
