/*
 * Declares the operations on the IAMOAuthTokens table: whole-row insert, delete and update keyed
 * on portalId, a partial update of one portal's token, scopes and expiry, deletion by portalId,
 * and reads of every row or of one portal's row.
 */
package com.zoho.accounts.clientframework.database;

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
     * REPLACE overwrites any existing row with the same portalId, so insert also refreshes a full
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TokenTable token);

    @Delete
    void delete(TokenTable token);

    @Update
    void update(TokenTable tokenTable);

    /**
     * Only token, scopes and expiry change; refreshToken and enhancedVersion keep their stored
     * values. The Java parameter order differs from the SQL, so callers pass portalId, scopes,
     * token, expiry.
     */
    @Query("UPDATE IAMOAuthTokens SET token = :token, scopes = :scopes, expiry = :expiry WHERE portalId = :portalId")
    void update(String portalId, String scopes, String token, long expiry);

    @Query("DELETE FROM IAMOAuthTokens WHERE portalId = :portalId")
    void deleteAll(String portalId);

    @Query("SELECT * FROM IAMOAuthTokens")
    List<TokenTable> getAll();

    /**
     * Returns null when the portal has no row.
     */
    @Query("SELECT * FROM IAMOAuthTokens WHERE portalId = :portalId")
    TokenTable get(String portalId);

}
