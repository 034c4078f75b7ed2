/*
 * Stores and reads the user's application list and single applications, using the DAOs from
 * ZCDatabase and the file cache from CacheManager. Reads check the file cache first, then build
 * results from database rows keyed by the current user's zuid, workspace ids and a C6 flag kept on
 * the user row. saveApplicationList writes user pointers, workspaces, apps and accessible
 * environments stamped with networkInitiatedTime, then removes stale apps and deletes the file
 * list cache. Apps saved from the list get zcMobileAppType 1, while single saves get 0.
 */
package com.zoho.creator.a.localstorage.impl

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.user.dao.utils.ComponentDeleteImpl
import com.zoho.creator.a.localstorage.impl.db.user.entities.AccessibleEnvironmentsTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.WorkSpaceTable
import com.zoho.creator.a.localstorage.impl.db.user.model.WorkSpaceMinimal
import com.zoho.creator.a.localstorage.impl.db.user.entities.ZCAppTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.ZCApplicationLogosTable
import com.zoho.creator.a.localstorage.impl.db.utils.mapper.WorkSpaceTableMapper
import com.zoho.creator.a.localstorage.impl.db.utils.mapper.ZCAppTableMapper
import com.zoho.creator.framework.cache.CacheManager
import com.zoho.creator.framework.model.AppDetailsInSection
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCAppFeatures
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.ai.appcreation.AIAppCreationCachedModel
import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZOHOCreator

class ZCAppListLocalDataSourceImpl(private val database: ZCDatabase) :ZCAppListLocalDataSource{

    private val userDao = database.userDao()
    private val workSpaceDao = database.workspaceDao()
    private val appDao = database.appDao()
    private val productionAppDao = database.productionAppMappingDao()
    private val accessibleEnvDao = database.accessibleEnvironmentsDao()
    private val appLogoDao = database.getApplicationLogoDao()
    private val aiAppCreationDetailsDao = database.aiAppCreationDetailsDao()
    private val fileCacheImpl = CacheManager.fileCacheHelper
    private val dataDeleteUtil = ComponentDeleteImpl(database)

    /**
     * A file cache hit returns true at once. Otherwise the workspace id comes from the argument or
     * the user's default workspace id. With an id, the workspace table decides; with none, any app
     * row matching the user's C6 flag counts.
     */
    override fun isAppListAvailableInCache(workspace: ZCWorkSpace?): Boolean {
        if (fileCacheImpl.isAppListCacheAvailable(workspace)) {
            return true
        }
        val currentUserId = database.requireCurrentUserZuid()
        val isC6 = userDao.isC6Account(currentUserId)

        val workspaceId = workspace?.workSpaceId ?: userDao.getDefaultWorkSpaceId(database.requireCurrentUserZuid())

        return if (!workspaceId.isNullOrEmpty()) {
            workSpaceDao.isAppListCacheExists(workspaceId)
        } else {
            appDao.isApplicationExistsForAppListCache(isC6)
        }
    }

    override fun getAppListInfo(workspace: ZCWorkSpace?): AppListInfo? {

        // The file cache is checked with a null workspace whatever workspace is passed in, and a
        // hit returns its list unchanged.
        if (fileCacheImpl.isAppListCacheAvailable(null)) {
            return fileCacheImpl.getApplicationList(null)
        }

        val userId = database.requireCurrentUserZuid()
        var isC6 = userDao.isC6Account(userId)

        // Null when the user has no default workspace row, and then every use below falls back.
        val defaultWorkspace = database.workspaceDao().getDefaultWorkSpace(userId)?.let {
            return@let WorkSpaceTableMapper.convertWorkSpaceTable(null,it)
        }

        val myWorkSpaceId = database.workspaceDao().getMyWorkSpace(userId)?.id


        val apps = ArrayList<ZCApplication>()
        // Rows are mapped one by one in the order the DAO returns them, before it is known whether
        // the list will be returned.
        database.appDao().getApplicationList(
            workspace?.workSpaceId,
            defaultWorkspace?.workSpaceId,
            myWorkSpaceId,
            isC6
        ).forEach {
            apps.add(ZCAppTableMapper.convertZCTable(it))
        }


        val resolvedWorkspace = workspace ?: defaultWorkspace
        // True when neither the argument nor a default workspace exists. Otherwise it needs a
        // default workspace and a stored my-workspace id equal to the resolved id. For example,
        // with no argument and both ids "w1", the result is true.
        val isMyWorkspace = resolvedWorkspace == null ||
                (defaultWorkspace != null && database.userDao().getMyWorkSpaceId(userId) == resolvedWorkspace.workSpaceId)

        // Without a resolved workspace, the user-level C6 flag applies.
        val isC6WorkSpace = resolvedWorkspace?.isC6WorkSpace ?: isC6

        // The mapped apps are dropped and null is returned when no cached list exists for the
        // requested workspace.
        if (isAppListAvailableInCache(workspace)) {

            // The default workspace is reported here, not the resolved one.
            return AppListInfo(
                defaultWorkspace,
                isMyWorkspace,
                isC6WorkSpace,
                apps
            )
        }

        return null
    }

    override fun getApplication(appId: String): ZCApplication? {

        // Check if application exists in environments
        val productionApp = productionAppDao.getProductionAppInfoUsingEnvAppId(appId) ?: null
        // An environment app id is mapped to its production app id, and an unmapped id is used as
        // is. For example, env id "e1" mapped to "p1" loads p1 and sets its current environment.
        val productionAppId = productionApp?.production_app_id ?: appId

        val app = appDao.getApplication(productionAppId) ?: return null

        val zcApp = ZCAppTableMapper.convertZCTable(app)

        if(productionApp!=null){
            zcApp.currentEnvironment = productionApp.environment
        }


        // Cached app details are attached after mapping, so the returned object carries them.
        ZOHOCreator.getAppInfoRepository()
            .setAppDetailsToApplicationFromCache(zcApp)
        return zcApp

    }

    override fun getApplication(
        workspaceName: String,
        appLinkName: String
    ): ZCApplication? {

        // No environment mapping is done for this lookup.
        val app = appDao.getApplication(workspaceName, appLinkName) ?: return null

        val zcApp = ZCAppTableMapper.convertZCTable(app)

        ZOHOCreator.getAppInfoRepository()
            .setAppDetailsToApplicationFromCache(zcApp)
        return zcApp


    }

    override fun getApplicationOldLogoFileName(zcApp: ZCApplication): String? {
        return appLogoDao.getOldLogoFileName(zcApp.applicationID)
    }

    override fun getApplicationLogoFileName(zcApp: ZCApplication): String? {
        return appLogoDao.getLogoFileName(zcApp.applicationID)
    }

    override fun saveApplicationList(
        workspace: ZCWorkSpace?,
        appListRes: NetworkResponse<AppListInfo?>
    ) {
        val currentUserId = database.requireCurrentUserZuid()
        // The response value must be non-null; otherwise !! throws.
        val appListInfo = appListRes.value!!

        // With no workspace passed, the list's default workspace becomes the target.
        val workspace = workspace ?: appListInfo.defaultWorkSpace

        val defaultWorkSpace = appListInfo.defaultWorkSpace

        if (defaultWorkSpace != null) {
            userDao.updateDefaultWorkSpaceId(currentUserId, defaultWorkSpace.workSpaceId)
        }

        // The target workspace wins if the user is super admin there, then the default workspace.
        // Otherwise the stored my-workspace id is left unchanged.
        val myWorkSpace = when {
            workspace != null && workspace.isSuperAdmin -> workspace
            defaultWorkSpace != null && defaultWorkSpace.isSuperAdmin -> appListInfo.defaultWorkSpace
            else -> null
        }

        if (myWorkSpace != null) {
            userDao.updateMyWorkSpaceId(currentUserId, myWorkSpace.workSpaceId)
        }

        // The user's C6 flag changes only when the list reports super admin.
        if (appListInfo.isSuperAdmin) {
            userDao.updateIsC6Account(currentUserId, appListInfo.isC6WorkSpace)
        }

        // This runs after the update above, so it compares against the id just written.
        val isMyWorkspace = workspace != null && workspace.workSpaceId == userDao.getMyWorkSpaceId(currentUserId)

        if (workspace != null) {
            workSpaceDao.insertOrUpdateGeneric(WorkSpaceTableMapper.convertZCWorkSpaceForAppList(workspace, appListRes.networkInitiatedTime))
        }

        appListInfo.appList?.let {
            val workspaces = arrayListOf<WorkSpaceMinimal>()
            val accessibleEnv =  arrayListOf<AccessibleEnvironmentsTable>()
            val appList =  arrayListOf<ZCAppTable>()

            // Insert or update data for entire app list
            it.forEachIndexed{
                // The 1-based position is passed to the mapper, so the first app gets 1.
                index, zcApp ->
                val appTableWithOtherInfo = ZCAppTableMapper.convertZCApplication(zcApp,index + 1, appListRes.networkInitiatedTime)
                workspaces.add(appTableWithOtherInfo.workSpace)
                appTableWithOtherInfo.accessibleInfo?.let { assEnv ->
                    accessibleEnv.addAll(assEnv)
                }
                val zcApp = appTableWithOtherInfo.appTable.apply {
                    // Type 1 marks rows that came from the list, and the stale-app queries below
                    // filter on it.
                    this.zcMobileAppType = 1
                }
                appList.add(zcApp)
            }

            // Workspaces are written before apps, and apps before their environments.
            workSpaceDao.insertOrUpdateGeneric(workspaces)
            appDao.insertOrUpdate(appList)
            accessibleEnvDao.insertOrUpdate(accessibleEnv)
        }


        // Delete apps that is not present in app list and present in the database
        val isC5 = !appListInfo.isC6WorkSpace && (isMyWorkspace || workspace == null)
        val nonPresentList = if (isC5) {
            // Both queries get the same time stamped on every saved row, which separates this
            // fetch from older rows.
            appDao.getAppIdsForC5(mobileAppType = 1, appListRes.networkInitiatedTime)
        } else {
            appDao.getAppIdsForC6( workspace!!.workSpaceId,mobileAppType = 1, appListRes.networkInitiatedTime)
        }
        nonPresentList?.let {
            // The same time is passed on, so deletion or unmapping is judged against this fetch.
            dataDeleteUtil.deleteOrUnmapAppsFromAppList(it,appListRes.networkInitiatedTime)
        }


        if(workspace!=null) {
            workSpaceDao.updateAppListNetworkFetchedTime(workspace.workSpaceId, appListRes.networkInitiatedTime)
        }

        // The file list cache is deleted only after the database holds the new list.
        fileCacheImpl.deleteAppListCache()

        // AI app creation records older than the required window are purged. For example, a time
        // of 10000 with a window of 3000 removes records created before 7000.
        val minCreatedTime = appListRes.networkInitiatedTime - AIAppCreationCachedModel.AI_APP_CREATION_REQUIRED_TIME
        aiAppCreationDetailsDao.deleteAIAppCreationDetailsCreatedBefore(minCreatedTime)

    }

    override fun saveApplication(
        zcApp: ZCApplication,
        networkInitiatedTime: Long
    ): Boolean {

        // Index -1 means the app has no list position, and type 0 marks it as saved on its own.
        // Plain insert is used, and true is returned whatever the DAOs do.
        val appTableWithOtherInfo = ZCAppTableMapper.convertZCApplication(zcApp,-1,networkInitiatedTime)

        workSpaceDao.insertWorkSpaceMinimal(appTableWithOtherInfo.workSpace)

        val appTable = appTableWithOtherInfo.appTable.apply {
            this.zcMobileAppType = 0
        }
        appDao.insert(appTable)

        appTableWithOtherInfo.accessibleInfo?.let {
            accessibleEnvDao.insertAll(it)
        }

        return true

    }

    override fun saveApplication(
        appInfo: AppDetailsInSection?,
        appFeatures: ZCAppFeatures?,
        environment: ZCEnvironment?,
        networkInitiatedTime: Long
    ): Boolean {

        // appInfo and environment must be non-null, or !! throws.
        val zcapp = ZCAppTableMapper.convertZCAppInfo(appInfo!!,appFeatures,environment!!, networkInitiatedTime)

        workSpaceDao.insertWorkSpaceMinimal(zcapp.workSpace)
        appDao.insert(zcapp.appTable)

        return true
    }

    override fun saveApplicationLogoFileName(
        zcApp: ZCApplication,
        fileName: String,
        networkInitiatedTime: Long
    ) {
        // One logo row per application ID, holding the icon value, file name and fetch time.
        // appIconValue must be non-null.
        appLogoDao.insertOrUpdate(
            ZCApplicationLogosTable(
                zcApp.applicationID,
                zcApp.appIconValue!!,
                fileName,
                networkInitiatedTime
            )
        )
    }

}
