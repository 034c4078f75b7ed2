/*
 * Keeps one WorkSpaceInfo and a map of logo file names in memory. saveWorkSpaceInfo must run
 * before the getters that go through requireInfo, because those throw IllegalStateException until
 * a list is stored. The lookups built on allWorkSpaces return null or an empty list instead. Each
 * save also passes the default and own workspace ids to the UserRepository.
 */
package com.zoho.creator.framework.repository.datasource.local.inmemory

import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.WorkSpacePair
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.repository.UserRepository
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource
import com.zoho.creator.framework.utils.NetworkResponse

/**
 * Workspace store used when the app has no record database: the last fetched workspace list and
 * the company logo file names live for the process only. The default and own workspace ids are
 * handed to the user repository, as the database store keeps them on the user.
 */
class WorkSpaceInMemoryLocalDataSourceImpl(private val userRepository: UserRepository) : WorkSpaceLocalDataSource {

    private var workSpaceInfo: WorkSpaceInfo? = null
    /**
     * Keyed by workspace id, so a second save for the same id replaces the earlier name. Saving a
     * new workspace list does not clear this map.
     */
    private val companyLogoFileNames = HashMap<String, String>()

    override fun isWorkSpaceListAvailableInCache(): Boolean = workSpaceInfo != null

    /**
     * A response without a value leaves the previous list in place and returns false. An id that
     * is null in the new info is not passed on, so the repository keeps the id it had.
     */
    override fun saveWorkSpaceInfo(workSpaceNetworkRes: NetworkResponse<WorkSpaceInfo?>): Boolean {
        val info = workSpaceNetworkRes.value ?: return false
        workSpaceInfo = info
        info.defaultWorkSpace?.workSpaceId?.let { userRepository.setDefaultWorkSpaceId(it) }
        info.myWorkSpace?.workSpaceId?.let { userRepository.setMyWorkSpaceId(it) }
        return true
    }

    override fun getWorkSpaceInfo(): WorkSpaceInfo = requireInfo()

    override fun getMyWorkSpace(): ZCWorkSpace = requireInfo().myWorkSpace
        ?: throw IllegalStateException("No workspace of the user is stored")

    override fun getDefaultWorkSpace(): ZCWorkSpace = requireInfo().defaultWorkSpace
        ?: throw IllegalStateException("No default workspace is stored")

    /**
     * The first match wins. allWorkSpaces puts the own and default workspaces before the list, so
     * a workspace that also appears in workSpaceList is found through those entries first.
     */
    override fun getWorkSpaceName(workSpaceId: String): String? =
        allWorkSpaces().firstOrNull { it.workSpaceId == workSpaceId }?.name

    /**
     * Names can repeat, so the first match in allWorkSpaces order decides which id is returned.
     */
    override fun getWorkSpaceId(workSpaceName: String): String? =
        allWorkSpaces().firstOrNull { it.name == workSpaceName }?.workSpaceId

    /**
     * Unlike the two lookups above, a miss throws instead of returning null, and that includes the
     * case where nothing is stored.
     */
    override fun getWorkSpaceUsingName(workspaceName: String): ZCWorkSpace =
        allWorkSpaces().firstOrNull { it.name == workspaceName }
            ?: throw IllegalStateException("No workspace named $workspaceName is stored")

    override fun getCompanyLogoFileName(workSpaceId: String): String? = companyLogoFileNames[workSpaceId]

    override fun saveCompanyLogoFileName(workSpaceId: String, fileName: String) {
        companyLogoFileNames[workSpaceId] = fileName
    }

    /**
     * distinctBy keeps the first entry for each id. For example, own workspace A, default A and
     * list [A, B] give two pairs, for A and B.
     */
    override fun getWorkSpaceInfoForFetchingCompanyLogo(): List<WorkSpacePair> =
        allWorkSpaces().distinctBy { it.workSpaceId }.map { WorkSpacePair(it.workSpaceId, it.name) }

    private fun requireInfo(): WorkSpaceInfo = workSpaceInfo
        ?: throw IllegalStateException("The workspace list is not stored")

    /**
     * Returns the own workspace, then the default, then the full list, skipping whichever of the
     * first two is null. The result is empty when nothing is stored.
     */
    private fun allWorkSpaces(): List<ZCWorkSpace> {
        val info = workSpaceInfo ?: return emptyList()
        return listOfNotNull(info.myWorkSpace, info.defaultWorkSpace) + info.workSpaceList
    }
}
