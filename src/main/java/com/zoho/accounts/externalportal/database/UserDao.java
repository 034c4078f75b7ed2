/*
 * Room data access interface for the User table. It looks users up by ZUID with or without a
 * portal, inserts with replace-on-conflict, deletes by ZUID or by ZUID and portal, and joins a
 * user with their token row from IAMOAuthTokens.
 */
package com.zoho.accounts.externalportal.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

@Dao
public interface UserDao {

    @Query("SELECT * FROM User")
    List<User> getAll();

    @Transaction
    @Query("SELECT * FROM User WHERE ZUID IN (:zuid)")
    List<User> getUsersForThisPortal(String zuid);

    @Transaction
    @Query("SELECT * FROM User WHERE ZUID IN (:zuid)")
    User getUser(String zuid);

    @Query("SELECT * FROM User WHERE ZUID IN (:zuid) and portalId IN (:portalid)")
    User getUser(String zuid, String portalid);

    /**
     * A row with the same ZUID and portalId is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);

    /**
     * Finds the row by ZUID and portalId; if no row matches, nothing changes.
     */
    @Update
    void update(User user);

    /**
     * Deletes the user from every portal and leaves their rows in IAMOAuthTokens.
     */
    @Query("DELETE FROM User where ZUID =:zuid")
    void delete(String zuid);

    @Query("DELETE FROM User where ZUID =:zuid and portalId =:portalId")
    void delete(String zuid, String portalId);

    /**
     * Joins on ZUID and portalId, so only this portal's token rows match; only one joined row is
     * returned.
     */
    @Query("SELECT User.*, IAMOAuthTokens.ZUID AS t_ZUID, IAMOAuthTokens.portalId AS t_portalId, token AS t_token, refreshToken AS t_refreshToken, scopes AS t_scopes, expiry AS t_expiry, enhancedVersion AS t_enhancedVersion, tokenType AS t_tokenType FROM User inner join IAMOAuthTokens on User.ZUID =IAMOAuthTokens.ZUID and User.portalId =IAMOAuthTokens.portalId WHERE User.ZUID IN (:zuid) and User.portalId =:portalId")
    UserWithToken getUserWithToken(String zuid, String portalId);

}
