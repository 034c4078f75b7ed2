/*
 * Declares one suspending, argument-free call that fetches WorkSpaceInfo wrapped in a
 * NetworkResponse.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.utils.NetworkResponse

interface WorkSpaceRemoteDataSource {

    suspend fun getWorkSpaceInfo(): NetworkResponse<WorkSpaceInfo>

}
