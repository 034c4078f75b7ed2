/*
 * Holds dashboard app-list helpers. One reconciles pending gallery-app installs stored in the
 * local database against the applications already loaded and drops the settled ones. One decides
 * from the workspace or the user account whether the C6 UI applies. One turns recent AI
 * app-creation cache entries into placeholder ZCApplication objects.
 */
package com.zoho.creator.a.dashboard.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationCachedModel
import com.zoho.creator.framework.utils.ZOHOCreator
import java.util.Date

object AppListBusinessUtil {

    /**
     * Each pending install is checked by its task id. If a gallery app (appCategory 1) with the
     * reported link name is already in zcApplications, or the task reports an error, the entry is
     * removed. All removed task ids are then deleted from the database in one call. The entries
     * still pending are returned.
     */
    @Throws(ZCException::class)
    suspend fun getGalleryApplicationList(loginUserName: String, zcApplications: List<ZCApplication>): MutableList<ZCApplication> {
        // If the database yields null, an empty list is returned and nothing is cleaned up.
        val galleryAppsInstallationInfo = ZOHOCreator.recordDBHelper!!.getPendingGalleryAppsInstallationInfo() as MutableList<ZCApplication>? ?: return mutableListOf()
        var shouldRefreshRemovedElementsArray: MutableList<String>? = null
        var i = 0
        while (i < galleryAppsInstallationInfo.size) {
            val application = galleryAppsInstallationInfo[i]
            val taskName = application.installationTaskId!!
            val pendingGalleryAppMap = ZOHOCreator.getGalleryAppInstalledAppLinkName(loginUserName, taskName)
            var isPreviousElementRemoved = false
            var isAppCategoryHandled = false
            // When a link name is reported but no loaded app matches it, the entry stays pending
            // and its ERROR value is not checked.
            if (pendingGalleryAppMap["APP_LINK_NAME"]?.length ?: 0 > 0) {
                isAppCategoryHandled = true
                for (app in zcApplications) {
                    if (app.appCategory == 1 && app.getAppLinkName() == pendingGalleryAppMap["APP_LINK_NAME"]) {
                        galleryAppsInstallationInfo.remove(application)
                        if (shouldRefreshRemovedElementsArray == null) {
                            shouldRefreshRemovedElementsArray = mutableListOf()
                        }
                        shouldRefreshRemovedElementsArray.add(taskName)
                        isPreviousElementRemoved = true
                        break
                    }
                }
            }
            if (!isAppCategoryHandled) {
                // ERROR is consulted only when no link name was reported.
                if ((pendingGalleryAppMap["ERROR"]?.length ?: 0) > 0) {
                    galleryAppsInstallationInfo.remove(application)
                    if (shouldRefreshRemovedElementsArray == null) {
                        shouldRefreshRemovedElementsArray = mutableListOf()
                    }
                    shouldRefreshRemovedElementsArray.add(taskName)
                    isPreviousElementRemoved = true
                }
            }
            // The next element has shifted into the current index after a removal
            if (isPreviousElementRemoved) {
                i--
            }
            i++
        }
        // The database is touched only when at least one entry was removed.
        shouldRefreshRemovedElementsArray?.let { taskIds ->
            ZOHOCreator.recordDBHelper!!.removePendingGalleryAppsInstallationInfo(taskIds)
        }
        return galleryAppsInstallationInfo
    }

    /**
     * An explicit workspace decides the result. Without one, the logged-in user's account flag is
     * used, and no user gives false.
     */
    fun isC6UI(currentWorkSpace: ZCWorkSpace?): Boolean {
        return if (currentWorkSpace == null) {
            ZOHOCreator.getZohoUser(false)?.isC6Account ?: false
        } else {
            currentWorkSpace.isC6WorkSpace
        }
    }

    suspend fun getAIAppCreationInitiatedAppInfo( workspaceName: String): List<ZCApplication> {
        val currentTime = System.currentTimeMillis()
        val aICreatedApps = ZOHOCreator.getAIAppCreationRepository().getAIAppCreationInitiatedAppInfo(workspaceName)
        // An entry is kept while the time elapsed since its initiation is at most the required
        // creation time. For example, an entry started 5000 ms ago survives only if that limit is
        // at least 5000.
        val filteredCachedApps = aICreatedApps.filter {
            currentTime - it.creationInitiatedTime <= AIAppCreationCachedModel.AI_APP_CREATION_REQUIRED_TIME
        }
        return filteredCachedApps.map {
            // Each kept entry becomes an owner-marked application stamped with the current date
            // and linked back to its cache id.
            val application = ZCApplication(workspaceName, it.displayName, it.appLinkName, false, Date())
            application.workspaceId = it.workspaceId
            application.aiAppLocalCachedId = it.id.toString()
            application.isAppOwner = true
            application
        }
    }

}
