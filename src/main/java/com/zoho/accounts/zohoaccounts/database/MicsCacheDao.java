/*
 * Stores and reads one cached MICS payload per user. Because ZUID is the key, insert with REPLACE
 * overwrites that user's earlier payload.
 */
package com.zoho.accounts.zohoaccounts.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface MicsCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MicsTable micsTable);

    @Query("DELETE FROM MICSCACHE WHERE ZUID = :zuid")
    void deleteAllOf(String zuid);

    @Query("SELECT * FROM MICSCACHE WHERE ZUID = :zuid ")
    MicsTable find(String zuid);
}
