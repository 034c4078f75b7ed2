/*
 * Stores the signed-in user from a network response, reads users back by current or zuid, and
 * holds the default and personal workspace IDs.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.NetworkResponse

interface UserLocalDataSource {
    fun setDefaultWorkSpaceId(workSpaceId: String?)
    fun getDefaultWorkSpaceId(): String?
    fun getMyWorkSpaceId(): String?
    fun setMyWorkSpaceId(workSpaceId: String?)
    fun saveUser(zohoUserRes: NetworkResponse<ZOHOUser?>)
    @Throws(ZCException::class)
    fun getUser(): ZOHOUser?
    @Throws(ZCException::class)
    fun getUser(zuid: String): ZOHOUser?
    @Throws(ZCException::class)
    fun getAllUsers(): List<ZOHOUser>
    /**
     * Callers can check this before getUser to avoid a failing read.
     */
    fun isAvailableInCache(): Boolean
}
