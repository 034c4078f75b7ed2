/*
 * Declares two caches with matching calls, one for user details and one for per-workspace
 * application lists: check, read, store the raw response with its parsed object and the fetch
 * start time, and delete.
 */
package com.zoho.creator.framework.interfaces

import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.APIVersion

/**
 * A cache of the signed-in user's details and of the application list of each workspace.
 */
interface CacheHelper {

    fun isUserDetailsCacheAvailable(): Boolean

    fun getUserDetails(): ZOHOUser?

    fun storeAndGetUserDetails(
        apiVersion: APIVersion,
        response: String,
        zohoUser: ZOHOUser,
        networkFetchInitiatedTime: Long
    ): ZOHOUser

    fun deleteUserDetailsCache()

    fun isAppListCacheAvailable(workSpace: ZCWorkSpace?): Boolean

    /**
     * Unlike getUserDetails, this read is typed non-null, and the workspace passed in may be null.
     */
    fun getApplicationList(workSpace: ZCWorkSpace?): AppListInfo

    fun storeAndGetApplicationList(
        workSpace: ZCWorkSpace?,
        response: String,
        appListInfo: AppListInfo,
        networkFetchInitiatedTime: Long
    ): AppListInfo

    fun deleteAppListCache()
}
