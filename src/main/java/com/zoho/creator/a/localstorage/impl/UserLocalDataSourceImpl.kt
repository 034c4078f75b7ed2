/*
 * Serves the signed-in user's details from two places: the CacheManager file cache and the user
 * DAO. When the file cache reports user details, getAllUsers returns that single user; otherwise
 * it maps the DAO rows through UserTableMapper. saveUser keeps only the saved user's row in the
 * database and then deletes the file cache, so later reads come from the database. The workspace
 * id getters and setters are keyed by database.requireCurrentUserZuid().
 */
package com.zoho.creator.a.localstorage.impl

import android.os.Looper

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.utils.mapper.UserTableMapper
import com.zoho.creator.framework.cache.CacheManager
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.CacheHelper
import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.NetworkResponse

class UserLocalDataSourceImpl(private val database: ZCDatabase) : UserLocalDataSource {

    private val userDao = database.userDao()
    private val fileCache : CacheHelper = CacheManager.fileCacheHelper

    override fun isAvailableInCache(): Boolean {
        // With file-cached details present, the result is true only on the main thread; on any
        // other thread it is false and the DAO is not checked.
        if (CacheManager.fileCacheHelper.isUserDetailsCacheAvailable()) {
            return Looper.myLooper() == Looper.getMainLooper()
        }
        return userDao.isZohoUserCacheAvailable()
    }

    @Throws(ZCException::class)
    override fun getAllUsers(): List<ZOHOUser> {
        if (fileCache.isUserDetailsCacheAvailable()) {
            // Wraps the one file-cached user in a list; the !! throws if the helper reports
            // details available but returns null.
            return mutableListOf(fileCache.getUserDetails()!!)
        }
        return userDao.getAllZohoUser().let {
            UserTableMapper.convertUserTableList(it)
        }
    }

    @Throws(ZCException::class)
    override fun getUser(): ZOHOUser {
        // Takes the first user, so it throws IndexOutOfBoundsException when neither store holds
        // any user.
        return getAllUsers()[0]
    }

    @Throws(ZCException::class)
    override fun getUser(zuid: String): ZOHOUser? {
        // Looks only in the database, never in the file cache, and returns null for an unknown
        // zuid.
        return userDao.getZohoUser(zuid)?.let {
            UserTableMapper.convertUserTable(it)
        }
    }

    override fun setDefaultWorkSpaceId(workSpaceId: String?) {
        userDao.updateDefaultWorkSpaceId(database.requireCurrentUserZuid(), workSpaceId)
    }

    override fun setMyWorkSpaceId(workSpaceId: String?) {
        userDao.updateMyWorkSpaceId(database.requireCurrentUserZuid(), workSpaceId)
    }

    override fun getDefaultWorkSpaceId(): String? {
        return userDao.getDefaultWorkSpaceId(database.requireCurrentUserZuid())
    }

    override fun getMyWorkSpaceId(): String? {
        return userDao.getMyWorkSpaceId(database.requireCurrentUserZuid())
    }

    override fun saveUser(zohoUserRes: NetworkResponse<ZOHOUser?>) {
        val zohoUser = zohoUserRes.value
        // Both the response value and its zuId must be non-null, or a NullPointerException is
        // thrown before anything is written.
        val zuId = zohoUser!!.zuId!!
        val userFromCache = userDao.getZohoUser(zuId)
        // The stored row for this zuid, or null, is handed to the mapper together with the
        // network-initiated time.
        val userTable = UserTableMapper.convertZohoUser(zohoUser, zohoUserRes.networkInitiatedTime, userFromCache)
        // Making sure that there are no other users saved in the database
        userDao.deleteAllUsersExceptUser(userTable.zuid)
        userDao.insertOrUpdate(userTable)
        // Deleting the file cache last makes later reads fall through to the row just written.
        fileCache.deleteUserDetailsCache()
    }
}
