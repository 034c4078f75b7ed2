/*
 * Caches workspace rows and the bookkeeping that decides when a workspace's app list is stale or
 * the row can be dropped. Rows are written through partial models, either directly or through the
 * GenericDaoOperation dispatchers, which pick the typed method by runtime class and throw
 * UnsupportedOperationException for anything else. rowDataLastUpdatedTime doubles as the app-list
 * fetch time: updateAppListNetworkFetchedTime sets it, while isAppListCacheExists,
 * getWorkspaceMinimalInfo and delete read it.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.zoho.creator.a.localstorage.impl.db.user.entities.WorkSpaceTable
import com.zoho.creator.a.localstorage.impl.db.user.model.AppListWorkSpaceInfo
import com.zoho.creator.a.localstorage.impl.db.user.model.WorkSpaceDetail
import com.zoho.creator.a.localstorage.impl.db.user.model.WorkSpaceMinimal
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao
import com.zoho.creator.a.localstorage.impl.db.utils.GenericDaoOperation

@Dao
public abstract class WorkSpaceDao : BaseDao<WorkSpaceTable>(), GenericDaoOperation {

    /**
     * Only a positive stored fetch time counts as a cached app list. A value of 0 or -1 means not
     * cached, and 1500 means cached.
     */
    public fun isAppListCacheExists(workspaceId: String): Boolean {
        return getLastAppListCacheUpdatedTime(workspaceId) > 0L
    }

    /**
     * Inserts use IGNORE, so an existing row is left as it is and the returned row id is -1.
     */
    override fun <TG> insertGeneric(obj: TG): Long {
        return when (obj) {
            is WorkSpaceMinimal -> insertWorkSpaceMinimal(obj)
            is WorkSpaceDetail -> insertWorkSpaceDetail(obj)
            is AppListWorkSpaceInfo -> insertAppListWorkSpaceInfo(obj)
            else -> throw UnsupportedOperationException()
        }
    }

    /**
     * Each branch passes the smart-cast object to the overload that takes that model type.
     */
    override fun <TG> updateGeneric(obj: TG) {
        when (obj) {
            is WorkSpaceMinimal -> updateGeneric(obj)
            is WorkSpaceDetail -> updateGeneric(obj)
            is AppListWorkSpaceInfo -> updateGeneric(obj)
            else -> throw UnsupportedOperationException()
        }
    }

    /**
     * The first element's type decides the whole batch, and only WorkSpaceMinimal lists are
     * accepted.
     */
    override fun <TG> updateAllGeneric(objList: List<TG>) {
        if (objList.isEmpty()) return
        when (objList[0]) {
            is WorkSpaceMinimal -> updateAllWorkSpaceMinimal(objList as List<WorkSpaceMinimal>)
            else -> throw UnsupportedOperationException()
        }
    }

    // region getting values
    @Query("Select * from WorkSpaceTable")
    public abstract fun getWorkSpaceInfo(): List<WorkSpaceTable>

    /**
     * Matches the accountName column against the given name.
     */
    @Query("select workspaceId from WorkSpaceTable where accountName = :workspaceName")
    public abstract fun getWorkSpaceId(workspaceName: String): String?

    @Query("SELECT rowDataLastUpdatedTime FROM WorkSpaceTable WHERE workspaceId = :workspaceId")
    public abstract fun getLastAppListCacheUpdatedTime(workspaceId: String): Long

    @Query("Select workspaceName from WorkSpaceTable where workspaceId = :workspaceId")
    public abstract fun getWorkSpaceName(workspaceId: String): String?

    @Transaction
    @Query("SELECT * FROM WorkSpaceTable WHERE workspaceId IN (SELECT defaultWorkspaceId FROM UserTable WHERE zuid = :zuid)")
    public abstract fun getDefaultWorkSpace(zuid: String): WorkSpaceTable?

    @Transaction
    @Query("SELECT * FROM WorkSpaceTable WHERE workspaceId IN (SELECT myWorkSpaceId FROM UserTable WHERE zuid = :zuid)")
    public abstract fun getMyWorkSpace(zuid: String): WorkSpaceTable?

    @Transaction
    @Query("SELECT * FROM WorkSpaceTable WHERE accountName = :workspaceName")
    public abstract fun getWorkSpaceUsingName(workspaceName: String): WorkSpaceTable?

    @Query(
        "SELECT wt.workspaceId, wt.workOwnerName, wt.accountName," +
                " wt.workspaceName, wt.logoAvailable FROM WorkSpaceTable AS wt WHERE " +
                "EXISTS(SELECT 1 FROM ZCAppTable WHERE mobileAppType != -1 AND workSpaceId = wt.workspaceId)"
    )
    /**
     * Returns only workspaces that hold at least one app whose mobileAppType is not -1, so a
     * workspace holding only -1 apps is skipped.
     */
    public abstract fun getWorkspaceListForFetchingCompanyLogo(): List<WorkSpaceMinimal>
    // endRegion

    // region insert
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract fun insertWorkSpaceDetail(workSpace: WorkSpaceDetail): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract fun insertWorkSpaceMinimal(workSpace: WorkSpaceMinimal): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract fun insertAppListWorkSpaceInfo(workSpace: AppListWorkSpaceInfo): Long
    // endRegion

    // region fetching workSpace
    @Query(
        "SELECT wt.workspaceId, wt.workOwnerName, wt.accountName, wt.workspaceName, wt.logoAvailable" +
                ", wt.rowDataLastUpdatedTime FROM WorkSpaceTable as wt" +
                " WHERE wt.rowDataLastUpdatedTime > :lastRowUpdatedTime " +
                " ORDER BY wt.rowDataLastUpdatedTime, wt.workspaceName DESC"
    )
    /**
     * Incremental read: returns only rows fetched after lastRowUpdatedTime, oldest first, and
     * workspaceName descending orders only ties. Passing 100 skips a row at 100 and returns one at
     * 101.
     */
    public abstract fun getWorkspaceMinimalInfo(lastRowUpdatedTime: Long): List<WorkSpaceMinimal>
    // endRegion

    // region deletion of workSpace
    @Query(
        "DELETE FROM WorkSpaceTable WHERE rowDataLastUpdatedTime < :lastRowUpdatedTime" +
                " AND workspaceId NOT IN (SELECT DISTINCT workSpaceId FROM ZCAppTable)" +
                " AND workspaceId NOT IN (SELECT DISTINCT originUserId FROM SecurityOriginTable)" +
                " AND workspaceId NOT IN (SELECT myWorkSpaceId FROM UserTable)" +
                " AND workspaceId NOT IN (SELECT defaultWorkspaceId FROM UserTable)"
    )
    /**
     * Removes rows last updated before the threshold unless an app, a security origin, or some
     * user's my or default workspace still refers to them.
     */
    public abstract fun delete(lastRowUpdatedTime: Long)
    // endRegion

    // region updating workSpace
    @Transaction
    @Update(onConflict = OnConflictStrategy.IGNORE)
    public abstract fun updateGeneric(workSpace: WorkSpaceMinimal)

    /**
     * With IGNORE, a row whose update would break a constraint is skipped instead of failing the
     * call.
     */
    @Transaction
    @Update(onConflict = OnConflictStrategy.IGNORE)
    public abstract fun updateAllWorkSpaceMinimal(workSpaceList: List<WorkSpaceMinimal>)

    @Transaction
    @Update(onConflict = OnConflictStrategy.IGNORE)
    public abstract fun updateGeneric(workSpace: WorkSpaceDetail)

    @Transaction
    @Update(onConflict = OnConflictStrategy.IGNORE)
    public abstract fun updateGeneric(workSpace: AppListWorkSpaceInfo)

    /**
     * Writes the column that isAppListCacheExists reads, so storing a positive time marks the app
     * list as cached.
     */
    @Query("Update workspaceTable set rowDataLastUpdatedTime = :networkFetchedTime where workspaceId = :workspaceId")
    public abstract fun updateAppListNetworkFetchedTime(workspaceId: String, networkFetchedTime: Long)
    // endRegion
}
