/*
 * Reads and prunes the cached application list in two account modes. For C6 accounts every stored
 * app counts and lists are per workspace. Otherwise only apps whose mobileAppType is not -1 count,
 * and they can be listed across all workspaces. Pruning reads and deletes only rows whose
 * rowDataLastUpdatedTime is not after the given time.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.zoho.creator.a.localstorage.impl.db.user.entities.ZCAppTable
import com.zoho.creator.a.localstorage.impl.db.user.model.AppTableWithOtherInfo
import com.zoho.creator.a.localstorage.impl.db.user.model.ZCAppLinkNamePair
import com.zoho.creator.a.localstorage.impl.db.user.model.ZCAppMinimal
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
public abstract class ZCAppDao : BaseDao<ZCAppTable>() {

    /**
     * A C6 account has a cache when any app row exists; otherwise only apps whose mobileAppType is
     * not -1 count.
     */
    public fun isApplicationExistsForAppListCache(isC6Account: Boolean): Boolean {
        return if (isC6Account) {
            isApplicationExistsForAppListInternal()
        } else {
            isApplicationExistsForAppListForC5Internal()
        }
    }

    @Transaction
    @Query("SELECT EXISTS(SELECT 1 FROM ZCAppTable)")
    public abstract fun isApplicationExistsForAppListInternal(): Boolean

    @Transaction
    @Query("SELECT EXISTS(SELECT 1 FROM ZCAppTable WHERE mobileAppType != -1)")
    public abstract fun isApplicationExistsForAppListForC5Internal(): Boolean

    /**
     * A row refreshed after cachedMetaUpdatedTime is kept; for example, a row at 200 survives a
     * call with 150.
     */
    @Transaction
    @Query("DELETE FROM ZCAppTable where applicationId = :appId AND rowDataLastUpdatedTime <= :cachedMetaUpdatedTime")
    public abstract fun deleteApp(appId: String, cachedMetaUpdatedTime: Long)

    /**
     * IN with one bound id acts as equality on workSpaceId. Rows with the excluded mobileAppType,
     * or refreshed after the time, are left out.
     */
    @Transaction
    @Query("SELECT applicationId FROM ZCAppTable WHERE workSpaceId IN (:workSpaceId) AND mobileAppType != :mobileAppType and rowDataLastUpdatedTime <= :cachedMetaUpdatedTime")
    public abstract fun getAppIdsForC6(workSpaceId: String, mobileAppType: Int, cachedMetaUpdatedTime: Long): List<String>

    @Transaction
    @Query("SELECT applicationId FROM ZCAppTable WHERE mobileAppType != :mobileAppType and rowDataLastUpdatedTime <= :cachedMetaUpdatedTime")
    public abstract fun getAppIdsForC5(mobileAppType: Int, cachedMetaUpdatedTime: Long): List<String>

    /**
     * With no requested workspace, a C6 account gets its default workspace, which must then be
     * non-null because of the !!. Any other account gets the cross-workspace list unless its
     * default differs from its own workspace. A requested workspace equal to a non-C6 account's
     * own workspace also gets the cross-workspace list, and any other request reads that workspace
     * alone. For example, a non-C6 request for w2 with own workspace w1 returns the w2 list.
     */
    public fun getApplicationList(
        toFetchWorkSpaceId: String?,
        defaultWorkSpaceId: String?,
        myWorkSpaceId: String?,
        isC6Account: Boolean
    ): List<AppTableWithOtherInfo> {
        return if (toFetchWorkSpaceId == null) {
            if (isC6Account) {
                getApplicationListInternal(defaultWorkSpaceId!!)
            } else {
                if (defaultWorkSpaceId == null || defaultWorkSpaceId == myWorkSpaceId) {
                    getApplicationListForC5Internal()
                } else {
                    getApplicationListInternal(defaultWorkSpaceId)
                }
            }
        } else if (toFetchWorkSpaceId == myWorkSpaceId && !isC6Account) {
            getApplicationListForC5Internal()
        } else {
            getApplicationListInternal(toFetchWorkSpaceId)
        }
    }

    @Transaction
    @Query("SELECT * from ZCAppTable WHERE workSpaceId = :workSpaceId ORDER BY applicationName COLLATE NOCASE ASC")
    public abstract fun getApplicationListInternal(workSpaceId: String): List<AppTableWithOtherInfo>

    /**
     * Cross-workspace list: only the six named columns are filled and apps with mobileAppType -1
     * are left out, sorted by name ignoring case.
     */
    @Transaction
    @Query("SELECT tab.appLinkName AS appLinkName, tab.updatedTime AS updatedTime, tab.applicationOwner AS applicationOwner, tab.applicationName AS applicationName, tab.isMenuEnabled AS isMenuEnabled, tab.linkName AS linkName from ZCAppTable tab LEFT JOIN ZCAppLogosTable tal ON tab.applicationId = tal.applicationId WHERE tab.mobileAppType != -1 ORDER BY tab.applicationName COLLATE NOCASE ASC")
    public abstract fun getApplicationListForC5Internal(): List<AppTableWithOtherInfo>

    /**
     * The LEFT JOINs keep the app when no logo or custom page row exists. workspaceName is
     * compared with the workSpaceId column, and limit 1 returns the first match.
     */
    @Transaction
    @Query(
        "SELECT * from ZCAppTable tab LEFT JOIN ZCAppLogosTable tal " +
                "ON tab.applicationId = tal.applicationId LEFT JOIN ApplicationCustomPage acp " +
                "ON tab.applicationId = acp.appId WHERE tab.workSpaceId = :workspaceName " +
                "AND tab.linkName = :appLinkName limit 1"
    )
    public abstract fun getApplication(workspaceName: String, appLinkName: String): AppTableWithOtherInfo?

    @Transaction
    @Query(
        "SELECT * from ZCAppTable tab LEFT JOIN ZCAppLogosTable tal " +
                "ON tab.applicationId = tal.applicationId LEFT JOIN ApplicationCustomPage acp " +
                "ON tab.applicationId = acp.appId WHERE " +
                "tab.applicationId = :applicationId limit 1"
    )
    public abstract fun getApplication(applicationId: String): AppTableWithOtherInfo?

    @Transaction
    @Query(
        "SELECT applicationID FROM ZCAppTable tab WHERE tab.workSpaceId = :workspaceName " +
                "AND tab.linkName = :appLinkName"
    )
    public abstract fun getApplicationId(workspaceName: String, appLinkName: String): String?

    @Transaction
    @Query(
        "SELECT applicationOwner, appLinkName FROM ZCAppTable tab WHERE tab.applicationId = :appId"
    )
    public abstract fun getAppBasicDetails(appId: String): ZCAppLinkNamePair?

    @Transaction
    @Query("SELECT appMenuIds != '' FROM ZCAppTable tab WHERE tab.applicationId = :appId")
    public abstract fun isAppMenuFeatureEnabled(appId: String): Boolean

    @Transaction
    @Query("SELECT applicationId, applicationName, appLinkName FROM ZCAppTable WHERE workSpaceId = :workSpaceId")
    public abstract fun getAppIdsForWorkspaceId(workSpaceId: String): List<ZCAppMinimal>

    /**
     * Setting -1 drops the app from the cross-workspace list and the non-C6 existence check.
     */
    @Transaction
    @Query("UPDATE ZCAppTable SET mobileAppType = :mobileAppType WHERE applicationId = :applicationId")
    public abstract fun updateMobileAppType(applicationId: String, mobileAppType: Int)
}
