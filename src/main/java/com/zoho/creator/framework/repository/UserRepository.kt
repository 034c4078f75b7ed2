/*
 * Serves the current user's data, mostly from the local source, with a remote refresh on demand.
 * getZohoUser fetches remotely when cache is skipped or empty, and saves a successful response. It
 * always returns the locally stored user, so the local source is the single read path. The
 * workspace id getters assert that a stored id exists. deletePortalAccount calls the network
 * utility directly, without either data source.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.dagger.UserScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.UserRemoteDataSource
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.NetworkResponseParserUtil

import javax.inject.Inject

@UserScope
class UserRepository @Inject constructor(
    private val remoteDataSource: UserRemoteDataSource,
    private val localDataSource: UserLocalDataSource
) {
    @Throws(ZCException::class)
    fun getAllUsers(): List<ZOHOUser> {
        return localDataSource.getAllUsers();
    }

    fun setDefaultWorkSpaceId(workSpaceId: String) {
        localDataSource.setDefaultWorkSpaceId(workSpaceId)
    }

    fun setMyWorkSpaceId(workSpaceId: String) {
        localDataSource.setMyWorkSpaceId(workSpaceId)
    }

    fun getDefaultWorkSpaceId(): String {
        // Throws NullPointerException when no default workspace id has been stored.
        return localDataSource.getDefaultWorkSpaceId()!!
    }

    fun getMyWorkSpaceId(): String {
        return localDataSource.getMyWorkSpaceId()!!
    }

    @Throws(ZCException::class)
    suspend fun getZohoUser(fetchFromCache: Boolean): ZOHOUser {
        val isUserAvailableInCache = localDataSource.isAvailableInCache()
        // The network is skipped only when cache is allowed and a cached user exists.
        if (!fetchFromCache || !isUserAvailableInCache) {
            val userNetworkResponse = remoteDataSource.getZohoUser();
            if (userNetworkResponse.isFailure()) {
                // A failure is swallowed only if it is network-unavailable and a cached user
                // exists. Any other failure, or an empty cache, rethrows.
                if (!(userNetworkResponse.getException().isNetworkUnAvailableException && isUserAvailableInCache)) {
                    throw userNetworkResponse.getException()
                } /*Fallback to cache if available*/
            } else {
                localDataSource.saveUser(userNetworkResponse)
            }
        }
        // Reads back from the local source even after a remote fetch, so the saved copy is what
        // callers get.
        return localDataSource.getUser()!!
    }

    suspend fun deletePortalAccount(
        zcApp: ZCApplication,
        reason: String,
        feedback: String
    ): Boolean {
        val closeAccountResponse =
            CreatorNetworkUtil.getCloseAccountResponse(zcApp, reason, feedback)
        return NetworkResponseParserUtil.parseCloseAccountResponse(closeAccountResponse)
    }
}
