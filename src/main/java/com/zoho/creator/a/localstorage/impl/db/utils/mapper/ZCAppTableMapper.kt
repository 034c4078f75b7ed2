/*
 * Converts between cached application rows and the framework's app model, in both directions. Two
 * builders each return an AppTableWithOtherInfo bundle holding the app row, an optional list of
 * accessible-environment rows and a minimal workspace record. One builds it from a section's app
 * summary plus feature flags, the other from a full ZCApplication and its environment list.
 * convertZCTable turns a stored bundle back into a ZCApplication and restores the environment
 * order from each row's sequence number. The object keeps no state, so its methods can be called
 * in any order.
 */
package com.zoho.creator.a.localstorage.impl.db.utils.mapper

import com.zoho.creator.a.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.ZCAppTable
import com.zoho.creator.a.localstorage.impl.db.user.model.AppTableWithOtherInfo
import com.zoho.creator.a.localstorage.impl.db.user.model.WorkSpaceMinimal
import com.zoho.creator.framework.model.AppDetailsInSection
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment

object ZCAppTableMapper {

    /**
     * Builds a row from the lighter summary data: the icon, date, ownership and timezone columns
     * stay null, the remaining columns get fixed literal values, and the returned bundle has no
     * environment rows and names the workspace by the summary's workspaceName.
     */
    fun convertZCAppInfo(
        appDetails: AppDetailsInSection,
        appFeatures: ZCAppFeatures?,
        environment: ZCEnvironment,
        updatedTime: Long
    ): AppTableWithOtherInfo {

        val appTable = ZCAppTable(
            appDetails.appId,
            appDetails.workspaceId,
            appDetails.appLinkName,
            appDetails.displayName,
            1,
            false,
            false,
            3,
            null,
            1,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            environment,
            -1
        )
        // The caller's updatedTime is recorded on the row instead of a clock reading, so the cache
        // age follows whatever time the caller passes.
        appTable.rowDataUpdatedTime = updatedTime

        // Without feature data the row keeps the isAppMenuEnabled value the constructor gave it;
        // with feature data the flag is copied over.
        appFeatures?.let {
            appTable.isAppMenuEnabled = appFeatures.isAppMenuEnabled
        }

        // Only non-production environments overwrite zcMobileAppType with 0; production rows keep
        // the value set at construction.
        if (environment != ZCEnvironment.PRODUCTION) {
            appTable.zcMobileAppType = 0
        }
        return AppTableWithOtherInfo(
            appTable,
            null,
            WorkSpaceMinimal(appDetails.workspaceId, appDetails.workspaceName)
        )
    }

    /**
     * Builds a full row from a ZCApplication. workspaceId, appLinkName, appName and appOwner must
     * be non-null, or the !! operators throw NullPointerException. sequenceNumber becomes the last
     * constructor argument.
     */
    fun convertZCApplication(
        zcApp: ZCApplication,
        sequenceNumber: Int,
        updatedTime: Long
    ): AppTableWithOtherInfo {

        // The sixth argument is true only for category 1 or 3; for example, category 2 gives
        // false.
        val appTable = ZCAppTable(
            zcApp.applicationID,
            zcApp.workspaceId!!,
            zcApp.appLinkName!!,
            zcApp.appName!!,
            zcApp.appCategory,
            zcApp.appCategory == 1 || zcApp.appCategory == 3,
            zcApp.isAppOwner,
            zcApp.appIconType,
            zcApp.appIconValue,
            zcApp.logoPreference,
            zcApp.appIconForegroundColor,
            zcApp.appIconBgColor,
            zcApp.createdTime,
            zcApp.appSharedGroupName,
            zcApp.dateFormat,
            zcApp.timeZone,
            zcApp.createdBy,
            zcApp.currentEnvironment,
            sequenceNumber
        )
        appTable.rowDataUpdatedTime = updatedTime
        // Unlike convertZCAppInfo, every app built on this path gets zcMobileAppType 0, whatever
        // its environment.
        appTable.zcMobileAppType = 0
        appTable.isAppMenuEnabled = zcApp.isAppMenuFeatureEnabled

        // A null environment list yields null, which stays distinct from the empty list that an
        // empty listOfEnvironments produces.
        val accessibleEnvironments = if(zcApp.listOfEnvironments == null) {
            null
        } else {
            val environmentTables = mutableListOf<AccessibleEnvironmentsTable>()
            // Sequence numbers start at 1 and follow list position, so a two-item list gives rows
            // numbered 1 and 2. Every row shares the same updatedTime.
            zcApp.listOfEnvironments?.forEachIndexed { index, zcEnvironment ->
                environmentTables.add(
                    AccessibleEnvironmentsTable(
                        zcEnvironment,
                        zcApp.applicationID,
                        index + 1,
                        updatedTime
                    )
                )
            }
            environmentTables
        }

        // Here the workspace record is named with appOwner, and convertZCTable later passes that
        // name as the first ZCApplication constructor argument.
        return AppTableWithOtherInfo(
            appTable,
            accessibleEnvironments,
            WorkSpaceMinimal(zcApp.workspaceId!!, zcApp.appOwner!!)
        )
    }

    /**
     * Rebuilds a ZCApplication from a stored bundle. isAdmin and isAppOwner are both filled from
     * the single isOwner column.
     */
    fun convertZCTable(appTableWithInfo: AppTableWithOtherInfo): ZCApplication {

        var zcApp = ZCApplication(
            appTableWithInfo.workSpace.name,
            appTableWithInfo.appTable.displayName,
            appTableWithInfo.appTable.linkName,
            false,
            appTableWithInfo.appTable.creationDate
        )
        zcApp.currentEnvironment = appTableWithInfo.appTable.currentEnvironment
        zcApp.workspaceId = appTableWithInfo.appTable.workSpaceId
        zcApp.applicationID = appTableWithInfo.appTable.applicationId
        zcApp.appCategory = appTableWithInfo.appTable.category
        zcApp.appIconType = appTableWithInfo.appTable.iconType
        zcApp.appIconValue = appTableWithInfo.appTable.iconText
        zcApp.logoPreference = appTableWithInfo.appTable.logoPref
        zcApp.appIconForegroundColor = appTableWithInfo.appTable.iconForegroundColor
        zcApp.appIconBgColor = appTableWithInfo.appTable.iconBgColor
        zcApp.createdBy = appTableWithInfo.appTable.createdBy
        zcApp.timeZone = appTableWithInfo.appTable.timeZone
        zcApp.dateFormat = appTableWithInfo.appTable.dateFormat
        zcApp.appSharedGroupName = appTableWithInfo.appTable.sharedGroupName
        zcApp.isAdmin = appTableWithInfo.appTable.isOwner
        zcApp.isAppMenuFeatureEnabled = appTableWithInfo.appTable.isAppMenuEnabled
        zcApp.isAppOwner = appTableWithInfo.appTable.isOwner

        // The sort runs in place on the stored list, so the bundle's accessibleInfo is reordered
        // as a side effect. Lists of size 0 or 1 skip the sort. For example, rows numbered 2 and 1
        // come out with the row numbered 1 first.
        val accEnvironments = appTableWithInfo.accessibleInfo?.let {
            if (it.size > 1) {
                it.sortBy { environmentTable ->
                    environmentTable.sequenceNumber
                }
            }
            it.mapTo(ArrayList()) { environmentTable ->
                environmentTable.environment
            }
        }

        // When no environment rows were stored, the app keeps whatever listOfEnvironments the
        // constructor gave it.
        if (accEnvironments != null) {
            zcApp.listOfEnvironments = accEnvironments
        }

        return zcApp
    }

}
