package com.zoho.creator.framework.repository.datasource.local.inmemory

import com.zoho.creator.framework.repository.datasource.local.UserLocalDataSource
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.NetworkResponse

/**
 * User store used when the app has no record database: it keeps the signed-in user and the
 * workspace ids for the life of the process only. Saving a user replaces any other.
 */
class UserInMemoryLocalDataSourceImpl : UserLocalDataSource {

    private var user: ZOHOUser? = null
    private var defaultWorkSpaceId: String? = null
    private var myWorkSpaceId: String? = null

    override fun setDefaultWorkSpaceId(workSpaceId: String?) {
        defaultWorkSpaceId = workSpaceId
    }

    override fun getDefaultWorkSpaceId(): String? = defaultWorkSpaceId

    override fun getMyWorkSpaceId(): String? = myWorkSpaceId

    override fun setMyWorkSpaceId(workSpaceId: String?) {
        myWorkSpaceId = workSpaceId
    }

    override fun saveUser(zohoUserRes: NetworkResponse<ZOHOUser?>) {
        user = zohoUserRes.value
    }

    override fun getUser(): ZOHOUser? = user

    override fun getUser(zuid: String): ZOHOUser? = user?.takeIf { it.zuId == zuid }

    override fun getAllUsers(): List<ZOHOUser> = user?.let { listOf(it) } ?: emptyList()

    override fun isAvailableInCache(): Boolean = user != null
}
