/*
 * Caches raw server responses for user details and the application list as files and parses them
 * back when read. User details can sit in one of two files chosen by API version: V1 text goes to
 * the user info file and V2 to the user info JSON file. Storing clears both files before writing,
 * so at most one form exists after a store. The store methods only write the raw text and return
 * the already parsed object unchanged, so parsing happens on read.
 */
package com.zoho.creator.framework.cache

import com.zoho.creator.framework.interfaces.CacheHelper
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator

import java.io.File

internal class FileCacheImpl : CacheHelper {

    /**
     * True if either form exists, matching getUserDetails, which reads whichever one is present.
     */
    override fun isUserDetailsCacheAvailable(): Boolean {
        return ZCFileUtil.getUserInfoFile().exists() || ZCFileUtil.getUserInfoJSONFile().exists()
    }

    override fun getUserDetails(): ZOHOUser? {
        val userInfoJSONFile = ZCFileUtil.getUserInfoJSONFile()
        val userInfoFile = ZCFileUtil.getUserInfoFile()
        val apiVersion: APIVersion
        // The V1 file wins when it exists; otherwise the JSON file is read as V2 without an
        // existence check, and only the empty check below guards the result.
        val userDetailsResponse: String? = when {
            userInfoFile.exists() -> {
                apiVersion = APIVersion.V1
                ZOHOCreator.readResponseFromFile(userInfoFile)
            }

            else -> {
                apiVersion = APIVersion.V2
                ZOHOCreator.readResponseFromFile(userInfoJSONFile)
            }
        }
        // A null or empty read returns null instead of handing blank text to the parser.
        if (!userDetailsResponse.isNullOrEmpty()) {
            return NetworkResponseParserUtil.parseUserDetailsResponse(apiVersion, userDetailsResponse, false)
        }
        return null
    }

    override fun storeAndGetUserDetails(
        apiVersion: APIVersion,
        response: String,
        zohoUser: ZOHOUser,
        networkFetchInitiatedTime: Long
    ): ZOHOUser {
        val userInfoJSONFile = ZCFileUtil.getUserInfoJSONFile()
        val userInfoFile = ZCFileUtil.getUserInfoFile()
        // The target file is chosen before the deletes below; `===` on an enum constant behaves
        // the same as equality.
        val cacheFile = if (apiVersion === APIVersion.V1) userInfoFile else userInfoJSONFile
        // Both files are cleared so an older form cannot shadow the new one: after a V1 store
        // followed by a V2 store, a surviving V1 file would still be read first by getUserDetails.
        if (userInfoFile.exists()) {
            userInfoFile.delete()
        }
        if (userInfoJSONFile.exists()) {
            userInfoJSONFile.delete()
        }
        ZOHOCreator.writeResponseToFile(response, cacheFile)
        return zohoUser
    }

    override fun deleteUserDetailsCache() {
        val userInfoJSONFile = ZCFileUtil.getUserInfoJSONFile()
        val userInfoFile = ZCFileUtil.getUserInfoFile()
        if (userInfoFile.exists()) {
            userInfoFile.delete()
        }
        if (userInfoJSONFile.exists()) {
            userInfoJSONFile.delete()
        }
    }

    override fun isAppListCacheAvailable(workSpace: ZCWorkSpace?): Boolean {
        return ZCFileUtil.getApplicationListFile().exists()
    }

    override fun getApplicationList(workSpace: ZCWorkSpace?): AppListInfo {
        val applicationListFile = ZCFileUtil.getApplicationListFile()
        val applicationListResponse = ZOHOCreator.readResponseFromFile(applicationListFile)
        // Either `!!` throws NullPointerException if the file read gives null or the parser
        // returns null.
        return JSONParserNew.parseForApplicationListV2(workSpace, applicationListResponse!!)!!
    }

    override fun storeAndGetApplicationList(
        workSpace: ZCWorkSpace?,
        response: String,
        appListInfo: AppListInfo,
        networkFetchInitiatedTime: Long
    ): AppListInfo {
        val applicationListFile = ZCFileUtil.getApplicationListFile()
        // The old file is removed before the new response is written.
        if (applicationListFile.exists()) {
            applicationListFile.delete()
        }
        ZOHOCreator.writeResponseToFile(response, applicationListFile)
        return appListInfo
    }

    override fun deleteAppListCache() {
        val applicationListFile = ZCFileUtil.getApplicationListFile()
        if (applicationListFile.exists()) {
            applicationListFile.delete()
        }
    }
}
