/*
 * Answers workspace questions from the local source and refreshes the workspace list from remote
 * when asked. getWorkSpaceInfo fetches remotely when cache is skipped or the list is not cached.
 * It rethrows failures unless the network is unavailable and a cached list exists. On success it
 * stores the result and normally returns the stored copy. The id and name lookups, and the logo
 * file name, assert a non-null local result.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.dagger.UserScope
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.WorkSpacePair
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.WorkSpaceRemoteDataSource

import javax.inject.Inject

@UserScope
class WorkSpaceRepository @Inject constructor(
    private val remoteDataSource: WorkSpaceRemoteDataSource,
    private val localDataSource: WorkSpaceLocalDataSource
) {

    fun getDefaultWorkSpace(): ZCWorkSpace? {
        return localDataSource.getDefaultWorkSpace()
    }

    fun getMyWorkSpace(): ZCWorkSpace? {
        return localDataSource.getMyWorkSpace()
    }

    fun getWorkSpaceName(workSpaceId: String): String {
        // Throws NullPointerException when the id is unknown locally.
        return localDataSource.getWorkSpaceName(workSpaceId)!!;
    }

    fun getWorkSpaceId(workspaceName: String): String {
        return localDataSource.getWorkSpaceId(workspaceName)!!
    }

    fun getWorkSpaceUsingName(workspaceName: String): ZCWorkSpace? {
        return localDataSource.getWorkSpaceUsingName(workspaceName)
    }

    suspend fun getWorkSpaceInfo(fetchFromCache: Boolean): WorkSpaceInfo {
        val isWorkSpaceListAvailableInCache = localDataSource.isWorkSpaceListAvailableInCache()
        // For example, fetchFromCache true with a cached list makes no network call and falls
        // through to the local read.
        if (!fetchFromCache || !isWorkSpaceListAvailableInCache) {
            val workSpaceInfoNetworkResponse = remoteDataSource.getWorkSpaceInfo()
            if (workSpaceInfoNetworkResponse.isFailure()) {
                // Only a network-unavailable error with a cached list falls back to cache; every
                // other failure is thrown.
                if (!(workSpaceInfoNetworkResponse.getException()
                        .isNetworkUnAvailableException && isWorkSpaceListAvailableInCache)
                ) {
                    throw workSpaceInfoNetworkResponse.getException()
                } /*Get from cache if network unavailable*/
            } else {
                val isWorkSpaceSaved =
                    localDataSource.saveWorkSpaceInfo(workSpaceInfoNetworkResponse)
                // If the local save fails, the fresh network value is returned directly, since
                // reading back would give stale or no data.
                if (!isWorkSpaceSaved) {
                    return workSpaceInfoNetworkResponse.getValue()!!
                }
            }
        }
        // Reached on a cache hit, an offline fallback, or a successful save.
        return localDataSource.getWorkSpaceInfo()!!
    }

    suspend fun saveCompanyLogo(workSpaceId: String,fileName:String) {
        localDataSource.saveCompanyLogoFileName(workSpaceId,fileName)
    }

    suspend fun getCompanyLogoFileName(workSpaceId: String): String {
        // Throws NullPointerException when no logo file name was saved for this workspace.
        return localDataSource.getCompanyLogoFileName(workSpaceId)!!
    }

    suspend fun getWorkSpaceInfoForFetchingCompanyLogo(): List<WorkSpacePair> {
        return localDataSource.getWorkSpaceInfoForFetchingCompanyLogo()
    }

}
