/*
 * Keeps the current user's workspace list, their own workspace, their default workspace and
 * company logo file names in the local database, and reads them back as framework models. Read
 * methods look up rows through the DAOs for the current user's zuid and convert each row with
 * WorkSpaceTableMapper. Most reads pass the id of the user's own workspace into that conversion.
 * saveWorkSpaceInfo writes a network response: it upserts the rows, then calls the workspace
 * pruning step with the response's networkInitiatedTime. It then records that time on the user and
 * stores the default and own workspace ids. Lookups that find no row throw IllegalStateException
 * instead of returning null.
 */
package com.zoho.creator.a.localstorage.impl

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.common.dao.UserDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.CompanyLogosDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.WorkSpaceDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.utils.ComponentDeleteImpl
import com.zoho.creator.a.localstorage.impl.db.utils.mapper.WorkSpaceTableMapper
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.WorkSpacePair
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.repository.datasource.local.WorkSpaceLocalDataSource
import com.zoho.creator.framework.utils.NetworkResponse

/**
 * The DAOs and the delete helper are taken from the database once, when the object is built, and
 * reused by every call.
 */
class WorkSpaceLocalDataSourceImpl(val database: ZCDatabase) : WorkSpaceLocalDataSource {

    private val userDao: UserDao = database.userDao()
    private val workSpaceDao: WorkSpaceDao = database.workspaceDao()
    private val companyLogosDao: CompanyLogosDao = database.companyLogosDao()
    private val componentDeleteImpl:ComponentDeleteImpl = ComponentDeleteImpl(database)

    override fun isWorkSpaceListAvailableInCache(): Boolean {
            return userDao.isWorkListCacheExists(database.requireCurrentUserZuid())
        }

    override fun getWorkSpaceInfo(): WorkSpaceInfo {
        // Throws, rather than returning an empty WorkSpaceInfo, until a workspace list has been
        // cached for this user (the interface's contract: check isWorkSpaceListAvailableInCache).
        if (!isWorkSpaceListAvailableInCache()) {
            throw IllegalStateException("No workspace list is cached for the current user")
        }
        val currentUserZuid = database.requireCurrentUserZuid()
        val workSpaceList = mutableListOf<ZCWorkSpace>()
        // The user's own workspace is converted with its own id, and that id is then passed when
        // converting every other row below.
        val myWorkSpace = workSpaceDao.getMyWorkSpace(currentUserZuid)?.let {
            WorkSpaceTableMapper.convertWorkSpaceTable(it.id, it)
        }
        val defaultWorkSpace =
            workSpaceDao.getDefaultWorkSpace(currentUserZuid)?.let {
                WorkSpaceTableMapper.convertWorkSpaceTable(
                    myWorkSpace?.workSpaceId, it
                )
            }

        // This DAO call takes no zuid, unlike the calls for the own and default workspace above.
        val workSpaceTableList = workSpaceDao.getWorkSpaceInfo()
        workSpaceTableList.forEach {
            workSpaceList.add(
                WorkSpaceTableMapper.convertWorkSpaceTable(
                    myWorkSpace?.workSpaceId, it
                )
            )
        }
        // myWorkSpace and defaultWorkSpace stay null when no such row exists, even though the list
        // check above passed.
        return WorkSpaceInfo().also {
            it.myWorkSpace = myWorkSpace; it.defaultWorkSpace = defaultWorkSpace; it.workSpaceList.addAll(workSpaceList)
        }
    }

    override fun getDefaultWorkSpace(): ZCWorkSpace {
        // The own workspace id comes from the user record here, whereas getWorkSpaceInfo reads it
        // from the workspace table.
        val myWorkSpaceId = userDao.getMyWorkSpaceId(database.requireCurrentUserZuid())
        return workSpaceDao.getDefaultWorkSpace(database.requireCurrentUserZuid())?.let {
            WorkSpaceTableMapper.convertWorkSpaceTable(
                myWorkSpaceId, it
            )
        } ?: throw IllegalStateException("No default workspace is stored")
    }

    override fun getMyWorkSpace(): ZCWorkSpace {
        val currentUserZuid = database.requireCurrentUserZuid()
        return workSpaceDao.getMyWorkSpace(currentUserZuid)?.let {
            WorkSpaceTableMapper.convertWorkSpaceTable(
                it.id, it
            )
        } ?: throw IllegalStateException("No workspace of the user is stored")
    }

    override fun getWorkSpaceUsingName(workspaceName: String): ZCWorkSpace {
        // The name lookup is not scoped to the current user's zuid.
        return workSpaceDao.getWorkSpaceUsingName(workspaceName)?.let {
            WorkSpaceTableMapper.convertWorkSpaceTable(it.id, it)
        } ?: throw IllegalStateException("No workspace named $workspaceName is stored")
    }

    override fun getWorkSpaceName(workSpaceId: String): String? {
        return workSpaceDao.getWorkSpaceName(workSpaceId)
    }

    override fun getWorkSpaceId(workSpaceName: String): String? {
        return workSpaceDao.getWorkSpaceId(workSpaceName)
    }

    override fun saveWorkSpaceInfo(workSpaceNetworkRes: NetworkResponse<WorkSpaceInfo?>):Boolean {
        val currentUserZuid = database.requireCurrentUserZuid()
        val isZohoUserCacheAvailable = userDao.isZohoUserCacheAvailable(currentUserZuid)
        // Returns false without writing anything when the user's own cache entry is missing.
        if(!isZohoUserCacheAvailable) {
            return false
        }
        // Throws NullPointerException if the response carries no value; the user check above has
        // already run by then.
        val workSpaceInfo = workSpaceNetworkRes.value!!

        // Positions are 1-based and follow the response order: the third workspace is stored with
        // 3. Every row gets the same networkInitiatedTime.
        val workSpaceEntryList = workSpaceInfo.workSpaceList
            .mapIndexed { i, ws ->
                WorkSpaceTableMapper.convertZCWorkSpaceDetail(
                    ws, i + 1, workSpaceNetworkRes.networkInitiatedTime
                )
            }
        workSpaceDao.insertOrUpdateGeneric(workSpaceEntryList)
        // This runs after the upsert, so the rows just written already carry the
        // networkInitiatedTime passed here.
        componentDeleteImpl.deleteWorkspaces(workSpaceNetworkRes.networkInitiatedTime)

        userDao.updateWorkSpaceListCacheUpdatedTime(
            currentUserZuid,
             workSpaceNetworkRes.networkInitiatedTime
        )
        // When the response has no default or own workspace id, the id already stored on the user
        // is left unchanged.
        workSpaceInfo.defaultWorkSpace?.workSpaceId?.let { wsId ->
            userDao.updateDefaultWorkSpaceId(currentUserZuid, wsId)
        }
        workSpaceInfo.myWorkSpace?.workSpaceId?.let { wsId ->
            userDao.updateMyWorkSpaceId(currentUserZuid, wsId)
        }
        return true
    }

    override fun getCompanyLogoFileName(workSpaceId: String): String? {
        // Returns null when no logo row exists for this workspace.
        return companyLogosDao.getCompanyLogoFileName(workSpaceId)?.fileName
    }

    override fun saveCompanyLogoFileName(
        workSpaceId: String,
        fileName: String
    ) {
        companyLogosDao.insertOrUpdate(
            WorkSpaceTableMapper.convertCompanyLogoTable(workSpaceId, fileName)
        )
    }

    override fun getWorkSpaceInfoForFetchingCompanyLogo(): List<WorkSpacePair> {
        return workSpaceDao.getWorkspaceListForFetchingCompanyLogo().map {
            WorkSpaceTableMapper.convertWorkSpaceMinimalTable(it)
        }
    }
}
