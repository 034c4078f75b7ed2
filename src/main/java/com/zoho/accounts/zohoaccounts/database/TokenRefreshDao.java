/*
 * Room access to TokenRefreshInfo rows, found by user ZUID and refresh reason. insertOrUpdate
 * replaces any row it clashes with. updateLastTokenRefreshTime changes only a row that already
 * exists, so the first record for a reason must come through insertOrUpdate.
 */
package com.zoho.accounts.zohoaccounts.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zoho.accounts.zohoaccounts.TokenRefreshInfo;

@Dao
public interface TokenRefreshDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(TokenRefreshInfo tokenRefreshInfo);

    @Query("DELETE FROM TokenRefreshInfo WHERE ZUID = :zuid AND tokenRefreshReason = :reason")
    void deleteTokenRefreshInfo(String zuid, String reason);

    @Query("DELETE FROM TokenRefreshInfo WHERE ZUID = :zuid")
    void deleteAllForUser(String zuid);

    @Query("UPDATE TokenRefreshInfo SET lastTokenRefreshTime=:lastTokenRefreshTime Where ZUID =:zuid AND tokenRefreshReason=:tokenRefreshReason")
    void updateLastTokenRefreshTime(String zuid, String tokenRefreshReason, long lastTokenRefreshTime);

    /**
     * Room returns null when no row matches.
     */
    @Query("SELECT * FROM TokenRefreshInfo WHERE ZUID = :zuid AND tokenRefreshReason = :reason")
    TokenRefreshInfo getTokenRefreshInfo(String zuid, String reason);
}
