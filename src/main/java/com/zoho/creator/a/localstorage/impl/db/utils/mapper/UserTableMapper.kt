/*
 * Maps between ZOHOUser and the UserTable row. convertZohoUser builds a row from fetched user
 * data, stamps it with the network request time, and copies the workspace ids, the C6 flag and the
 * workspace-list cache time from the existing row when one is given. convertUserTable goes the
 * other way, and convertUserTableList applies it to each row in order.
 */
package com.zoho.creator.a.localstorage.impl.db.utils.mapper

import com.zoho.creator.a.localstorage.impl.db.common.entities.UserTable
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.user.ZOHOUser

object UserTableMapper {
    
    fun convertZohoUser(zohoUser: ZOHOUser, networkInitiatedTime: Long,
                        existingUserInfo: UserTable?): UserTable {
        // zuId, fullName and displayName must be non-null or !! throws; only the first email
        // address is kept, and it is null when the list is empty.
        val userTable = UserTable(zohoUser.zuId!!, zohoUser.emailAddresses.getOrNull(0),
            zohoUser.mobileNumber,
            zohoUser.fullName!!, zohoUser.displayName!!, zohoUser.gender, zohoUser.country,
            zohoUser.language, zohoUser.timeZone)
        userTable.rowDataUpdatedTime = networkInitiatedTime
        // With no existing row, these four fields keep whatever defaults UserTable gives them.
        if (existingUserInfo != null) {
            userTable.defaultWorkspaceId = existingUserInfo.defaultWorkspaceId
            userTable.myWorkSpaceId = existingUserInfo.myWorkSpaceId
            userTable.isC6Account = existingUserInfo.isC6Account
            userTable.workspaceListCacheLastUpdatedTime = existingUserInfo.workspaceListCacheLastUpdatedTime
        }
        return userTable
    }

    @Throws(ZCException::class)
    fun convertUserTable(userTable: UserTable): ZOHOUser {
        // A null or empty stored email gives an empty address list rather than a list holding one
        // blank entry.
        val emailAddresses = if(userTable.email_id?.isNotEmpty() == true) {
            mutableListOf(userTable.email_id)
        } else {
            mutableListOf()
        }
        val user = ZOHOUser(userTable.display_name, userTable.full_name, emailAddresses, "",
            userTable.zuid)
        user.mobileNumber = userTable.mobile_number
        user.country = userTable.country
        user.language = userTable.language
        user.gender = userTable.gender
        user.timeZone = userTable.timezone
        user.isC6Account = userTable.isC6Account
        user.defaultWorkSpaceId = userTable.defaultWorkspaceId
        user.myWorkSpaceId = userTable.myWorkSpaceId
        return user
    }

    @Throws(ZCException::class)
    fun convertUserTableList(userList: List<UserTable>): List<ZOHOUser> {
        val users = mutableListOf<ZOHOUser>()
        userList.forEach {
            users.add(convertUserTable(it))
        }
        return users
    }
}
