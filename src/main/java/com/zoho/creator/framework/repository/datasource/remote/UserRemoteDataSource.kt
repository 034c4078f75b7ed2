/*
 * Declares one suspending, argument-free call that fetches a ZOHOUser wrapped in NetworkResponse.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.NetworkResponse

interface UserRemoteDataSource {
    suspend fun getZohoUser(): NetworkResponse<ZOHOUser>
}
