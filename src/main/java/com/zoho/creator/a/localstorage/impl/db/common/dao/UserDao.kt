/*
 * Reads and writes the cached user rows, keyed by zuid, along with each user's workspace pointers
 * and cache timestamps. The workspace ids stored here are the ones
 * WorkSpaceDao.getDefaultWorkSpace and getMyWorkSpace follow, and the ones WorkSpaceDao.delete
 * will not remove. The UPDATE methods change nothing when no row exists for the zuid.
 */
package com.zoho.creator.a.localstorage.impl.db.common.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.zoho.creator.a.localstorage.impl.db.common.entities.UserTable
import com.zoho.creator.a.localstorage.impl.db.common.model.UserWorkSpaceInfo
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
public abstract class UserDao : BaseDao<UserTable>() {

    /**
     * Keeps only the row for the given zuid; if no row matches, the table ends up empty.
     */
    @Query("DELETE FROM UserTable WHERE zuid != :zuid")
    abstract fun deleteAllUsersExceptUser(zuid: String)

    /**
     * True when at least one user row exists, whatever its zuid.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM UserTable)")
    abstract fun isZohoUserCacheAvailable(): Boolean

    @Query("SELECT EXISTS (SELECT 1 FROM UserTable WHERE zuid = :zuid)")
    abstract fun isZohoUserCacheAvailable(zuid: String): Boolean

    @Transaction
    @Query("SELECT * FROM UserTable WHERE zuid = :zuid")
    abstract fun getZohoUser(zuid: String): UserTable?

    @Transaction
    @Query("SELECT * FROM UserTable ORDER BY full_name DESC")
    abstract fun getAllZohoUser(): List<UserTable>

    @Transaction
    @Query(
        "select myWorkSpaceId, defaultWorkspaceId, isC6Account from UserTable where zuid = :zuid"
    )
    abstract fun getWorkSpaceDetailsForUser(zuid: String): UserWorkSpaceInfo?

    @Transaction
    @Query("UPDATE UserTable SET myWorkSpaceId = :workSpaceId where zuid = :zuid")
    abstract fun updateMyWorkSpaceId(zuid: String, workSpaceId: String?)

    @Transaction
    @Query("UPDATE UserTable SET defaultWorkspaceId = :workSpaceId where zuid = :zuid")
    abstract fun updateDefaultWorkSpaceId(zuid: String, workSpaceId: String?)

    @Query("select isC6Account from UserTable where zuid = :zuid")
    abstract fun isC6Account(zuid: String): Boolean

    @Query("DELETE FROM UserTable WHERE zuid = :zuid")
    abstract fun deleteUser(zuid: String)

    /**
     * The -1 default of workspaceListCacheLastUpdatedTime marks a workspace list that was never
     * fetched, so a stored 1234 gives true and -1 gives false.
     */
    @Query("SELECT workspaceListCacheLastUpdatedTime != -1 FROM UserTable WHERE zuid = :zuid")
    public abstract fun isWorkListCacheExists(zuid: String): Boolean

    /**
     * Writing -1 here makes isWorkListCacheExists report no cache again.
     */
    @Query("update UserTable set workspaceListCacheLastUpdatedTime = :updatedTime where zuid = :zuid")
    public abstract fun updateWorkSpaceListCacheUpdatedTime(zuid: String, updatedTime: Long)

    @Query("Update UserTable SET isC6Account = :isC6Account where zuid = :zuid")
    abstract fun updateIsC6Account(zuid: String, isC6Account: Boolean)

    @Query("Select defaultWorkspaceId from UserTable where zuid = :zuid")
    abstract fun getDefaultWorkSpaceId(zuid: String): String?

    @Query("Select myWorkSpaceId from UserTable where zuid = :zuid")
    abstract fun getMyWorkSpaceId(zuid: String): String?
}
