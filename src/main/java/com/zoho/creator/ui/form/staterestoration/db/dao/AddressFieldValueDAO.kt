package com.zoho.creator.ui.form.staterestoration.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zoho.creator.framework.model.components.form.recordValueModels.AddressFieldValues

/**
 * Defines database operations(Insert,fetch) on the FieldValue entity(Table).
 */
@Dao
interface AddressFieldValueDAO {
    /**
     * Insert an field value entity in the database.If the field value already exists,replace it.
     * @param addressFieldValues field value with rowID property
     * @return Row ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAddressFieldValue(addressFieldValues: AddressFieldValues):Long?

    /**
     * Returns the AddressFieldValues stored in the contents table at the given row
     * @param rowID the field value table row
     * @return [AddressFieldValues] a model which holds Address field value  details, or null when no row has this ID.
     */
    @Query("SELECT * FROM AddressFieldValues WHERE rowID = :rowID")
    fun getAddressFieldValue(rowID: Long): AddressFieldValues?

    /**
     * Delete all the address field values from the db
     */
    @Query("DELETE FROM AddressFieldValues")
    fun clearAllAddressFieldValues()
}
