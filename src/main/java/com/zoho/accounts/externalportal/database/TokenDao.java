/*
 * Room DAO for the IAMOAuthTokens table. It inserts and replaces token rows, updates refresh
 * tokens and expiry per user and portal, looks rows up by refresh token, and deletes rows by row,
 * user, portal or ZUID.
 */
package com.zoho.accounts.externalportal.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface TokenDao {

    /**
     * A row with the same ZUID, refreshToken and portalId replaces the existing one instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TokenTable tokenTable);

    @Update
    void update(TokenTable tokenTable);

    /**
     * Updates every token row for that ZUID and portal, not a single token.
     */
    @Query("UPDATE IAMOAuthTokens SET refreshToken = :refreshToken, expiry = :expiry WHERE ZUID = :zuid AND portalId = :portalId")
    void update(String zuid, String portalId, String refreshToken, long expiry);

    /**
     * This also rewrites ZUID. With foreign keys on, a USER row for the new ZUID and the same
     * portal must already exist.
     */
    @Query("UPDATE IAMOAuthTokens SET ZUID = :newZuid, refreshToken = :refreshToken, expiry = :expiry WHERE ZUID = :oldZuid AND portalId = :portalId")
    void updateWithZuid(String oldZuid, String newZuid, String portalId, String refreshToken, long expiry);

    /**
     * refreshToken alone is not unique under the composite key; if several rows match, only one is
     * returned.
     */
    @Query("SELECT * FROM IAMOAuthTokens WHERE refreshToken = :refreshToken")
    TokenTable get(String refreshToken);

    @Delete
    void delete(TokenTable tokenTable);

    @Query("DELETE FROM IAMOAuthTokens WHERE ZUID = :zuid AND portalId = :portalId")
    void delete(String zuid, String portalId);

    @Query("Select DISTINCT portalId from IAMOAuthTokens")
    List<String> getAllUniquePortalIds();

    @Query("DELETE FROM IAMOAuthTokens WHERE portalId = :portalId")
    void deleteAll(String portalId);

    @Query("DELETE FROM IAMOAuthTokens WHERE ZUID = :zuid")
    void deleteForZuid(String zuid);


}
