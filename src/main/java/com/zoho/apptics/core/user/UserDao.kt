/*
 * Room access to the AppticsUserInfo table, where is_current_user marks the active user. The
 * transactional update first clears that flag on every row and then writes the given user. As a
 * result, the flag the passed object carries is the only one left set.
 */
package com.zoho.apptics.core.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
internal interface UserDao {

    /**
     * With REPLACE, inserting a row with an existing key overwrites that row; the returned Long is
     * the new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(userInfo: AppticsUserInfo): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(userInfo: AppticsUserInfo)

    @Transaction
    suspend fun updateUserAndUpdateIsCurrent(userInfo: AppticsUserInfo) {
        // The flag must be cleared before the update; the other order would wipe the new user's
        // flag too.
        updateIsCurrentToFalse()
        update(userInfo)
    }

    /**
     * Returns null when no row is flagged.
     */
    @Query("SELECT * FROM AppticsUserInfo WHERE is_current_user = 1")
    suspend fun getCurrentUser(): AppticsUserInfo?

    @Query("SELECT * FROM AppticsUserInfo WHERE user_id = :id and org_id = :orgId")
    suspend fun getUserWithId(id: String, orgId: String): AppticsUserInfo?

    @Query("SELECT * FROM AppticsUserInfo WHERE rowid = :id")
    suspend fun getUserWithRowId(id: Int): AppticsUserInfo?

    @Query("UPDATE AppticsUserInfo SET is_current_user = 0")
    suspend fun updateIsCurrentToFalse()

    @Query("SELECT * FROM AppticsUserInfo WHERE apptics_id = :appticsId")
    suspend fun getUserWithAppticsId(appticsId: String): AppticsUserInfo?

    @Query("DELETE FROM AppticsUserInfo")
    suspend fun resetUsers()
}
