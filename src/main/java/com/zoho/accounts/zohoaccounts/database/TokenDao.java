/*
 * Room access to the IAMOAuthTokens table, where each query finds rows by user ZUID, and by token
 * type when it needs one row. insert replaces any row it clashes with, so storing a type the user
 * already has swaps in the new token. update and updateTempToken rewrite that row in place, and
 * the second also sets state.
 */
package com.zoho.accounts.zohoaccounts.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TokenDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TokenTable token);

    @Delete
    void delete(TokenTable token);

    /**
     * An UPDATE only changes an existing (zuid, type) row; when none exists nothing is written, so
     * a first token has to go through insert.
     */
    @Query("UPDATE IAMOAuthTokens SET token = :token, scopes = :scopes, expiry = :expiry,apiDomain = :apiDomain WHERE ZUID = :zuid AND type = :type")
    void update(String zuid, String scopes, String type, String token, long expiry, String apiDomain);

    @Query("DELETE FROM IAMOAuthTokens WHERE ZUID = :zuid")
    void deleteAllOf(String zuid);

    @Query("DELETE FROM IAMOAuthTokens WHERE ZUID = :zuid AND type = :type")
    void deleteAllOfForType(String zuid, String type);

    /**
     * Moves every token row of oldZuid to newZuid in one statement.
     */
    @Query("UPDATE IAMOAuthTokens SET zuid = :newZuid WHERE ZUID = :oldZuid")
    void changeZuid(String oldZuid, String newZuid);

    @Query("UPDATE IAMOAuthTokens SET token = :token, scopes = :scopes, expiry = :expiry,apiDomain = :apiDomain,state=:state WHERE ZUID = :zuid AND type = :type")
    void updateTempToken(String zuid, String scopes, String type, String token, long expiry, String apiDomain, String state);

    @Query("SELECT * FROM IAMOAuthTokens")
    List<TokenTable> getAll();

    @Query("SELECT * FROM IAMOAuthTokens WHERE ZUID = :zuid AND type = :type")
    TokenTable get(String zuid, String type);

    /**
     * Uses the same filter as get; the unique (type, ZUID) index on TokenTable keeps this list to
     * at most one row.
     */
    @Query("SELECT * FROM IAMOAuthTokens WHERE ZUID = :zuid AND type = :type")
    List<TokenTable> getTokens(String zuid, String type);
}
