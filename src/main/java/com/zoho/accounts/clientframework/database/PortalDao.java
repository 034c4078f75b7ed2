/*
 * Room queries and writes for the APPUSER table, which holds one row per portalId.
 */
package com.zoho.accounts.clientframework.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface PortalDao {
    @Query("SELECT * FROM APPUSER")
    List<PortalUser> getAll();

    @Query("SELECT * FROM APPUSER WHERE portalId = :portalId")
    PortalUser get(String portalId);

    /**
     * Returns a user from some other portal; when several rows match only one is returned, and
     * when none match the result is null.
     */
    @Query("SELECT * FROM APPUSER WHERE portalId != :portalId")
    PortalUser getSSOUser(String portalId);

    /**
     * REPLACE overwrites an existing row with the same portalId instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PortalUser user);

    @Update
    void update(PortalUser user);

    /**
     * With foreign keys on, this fails while an IAMOAuthTokens row still references the portal.
     */
    @Query("DELETE FROM APPUSER WHERE portalId = :portalId")
    void delete(String portalId);
}
