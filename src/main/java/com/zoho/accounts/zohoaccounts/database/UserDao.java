/*
 * Room queries over the APPUSER table. getAll, getSSOUser, getSignedInUser and getSignedInUsers
 * filter on STATUS = 1. getUserWithToken reads a user and its IAMOAuthTokens rows in one
 * transaction. insert replaces any row it clashes with; update changes only the row whose ZUID
 * matches.
 */
package com.zoho.accounts.zohoaccounts.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.zoho.accounts.zohoaccounts.UserTable;
import com.zoho.accounts.zohoaccounts.ZohoUser;

import java.util.List;

/**
 * Users with STATUS 0 are inactive and left out of the plain lookups; the "force" lookups and
 * find(zuid) still see them.
 */
@Dao
public interface UserDao {
    @Query("SELECT * FROM APPUSER WHERE STATUS = 1")
    List<UserTable> getAll();

    @Query("SELECT * FROM APPUSER WHERE ZUID = :zuid")
    UserTable find(String zuid);

    /**
     * With no ORDER BY, LIMIT 1 picks one of the matching rows when several users qualify, and
     * SQLite does not fix which one.
     */
    @Query("SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 AND STATUS = 1 LIMIT 1")
    UserTable getSSOUser();

    @Query("SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1")
    List<UserTable> forceGetAllSSOUser();

    /**
     * Room turns :zuids into one placeholder per list element; the implementation shows how an
     * empty list and null entries behave.
     */
    @Query("SELECT * FROM APPUSER WHERE ONEAUTHLOGGEDIN = 1 AND ZUID NOT IN (:zuids)")
    List<UserTable> getSsoUsersExceptInAccountManager(List<String> zuids);

    /**
     * Gives null unless the row is both signed in and active; a matching ZUID with STATUS 0 still
     * gives null.
     */
    @Query("SELECT * FROM APPUSER WHERE ZUID = :zuid AND SIGNED_IN = 1 AND STATUS = 1")
    UserTable getSignedInUser(String zuid);

    @Query("SELECT * FROM APPUSER WHERE SIGNED_IN = 1 AND STATUS = 1")
    List<UserTable> getSignedInUsers();

    @Transaction
    @Query("SELECT * FROM APPUSER WHERE ZUID = :zuid")
    ZohoUser getUserWithToken(String zuid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserTable user);

    @Update
    void update(UserTable user);

    @Query("UPDATE APPUSER SET PROFILE_UPDATED_TIME = :profileUpdatedTime WHERE ZUID = :zuid")
    void updateProfileUpdatedTine(String zuid, String profileUpdatedTime);

    @Query("DELETE FROM APPUSER WHERE ZUID = :zuid")
    void delete(String zuid);
}
