/*
 * Declares the workspace cache. It saves workspace info from a network response and returns the
 * personal and default workspaces. It also maps workspace names and IDs both ways and tracks
 * company logo file names per workspace.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.WorkSpacePair
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.NetworkResponse

interface WorkSpaceLocalDataSource {
    fun isWorkSpaceListAvailableInCache(): Boolean
    fun saveWorkSpaceInfo(workSpaceNetworkRes: NetworkResponse<WorkSpaceInfo?>): Boolean
    /**
     * The non-null return types here and on the next two getters give callers no null result to
     * check for an empty cache.
     */
    fun getWorkSpaceInfo(): WorkSpaceInfo
    fun getMyWorkSpace(): ZCWorkSpace
    fun getDefaultWorkSpace(): ZCWorkSpace
    /**
     * Name and ID lookups return null when no cached workspace matches.
     */
    fun getWorkSpaceName(workSpaceId: String): String?
    fun getWorkSpaceId(workSpaceName: String): String?
    fun getWorkSpaceUsingName(workspaceName: String): ZCWorkSpace
    fun getCompanyLogoFileName(workSpaceId: String): String?
    fun saveCompanyLogoFileName(workSpaceId: String, fileName: String)
    /**
     * Lists the workspaces whose company logos should be fetched, as WorkSpacePair values.
     */
    fun getWorkSpaceInfoForFetchingCompanyLogo(): List<WorkSpacePair>
}
