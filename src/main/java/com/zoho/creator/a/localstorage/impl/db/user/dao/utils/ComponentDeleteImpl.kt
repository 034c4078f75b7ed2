package com.zoho.creator.a.localstorage.impl.db.user.dao.utils

import android.database.Cursor
import android.database.SQLException

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.externalhelper.DatabaseTableHelper
import com.zoho.creator.a.localstorage.impl.db.user.dao.WorkSpaceDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.ZCAppDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.favourites.FavouriteComponentsDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.favourites.FavouritesListInfoDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ProductionAppMappingDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCAppSpaceDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCComponentDao
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCSectionDao
import com.zoho.creator.a.localstorage.impl.db.user.model.WorkSpaceMinimal
import com.zoho.creator.a.localstorage.impl.db.user.model.ZCAppMinimal
import com.zoho.creator.framework.databases.closeSmoothly
import com.zoho.creator.framework.model.ZCEnvironment

@Suppress("NAME_SHADOWING")
internal class ComponentDeleteImpl(private val database: ZCDatabase){

    private val workSpaceDao: WorkSpaceDao = database.workspaceDao()
    private val appDao: ZCAppDao = database.appDao()
    private val productionAppDao: ProductionAppMappingDao = database.productionAppMappingDao()
    private val spaceDao: ZCAppSpaceDao = database.appSpacesDao()
    private val sectionDao: ZCSectionDao = database.sectionDao()
    private val componentDao: ZCComponentDao = database.componentDao()
    private val favouritesInfoDao: FavouritesListInfoDao = database.favouritesInfoDao()
    private val favouritesDao: FavouriteComponentsDao = database.favouritesDao()
    private val databaseHelper: DatabaseTableHelper = database.databaseHelper

    fun deleteWorkspaces(networkInitiatedTime: Long){
        // A null result means there is nothing to delete, so the workspace rows are left as they
        // are.
        val unwantedWorkspaces = workSpaceDao.getWorkspaceMinimalInfo(networkInitiatedTime) ?: return
        for(workspaceInfo in unwantedWorkspaces){
            deleteWorkspace(workspaceInfo, networkInitiatedTime)
        }
        // Workspace rows are removed only after all their apps have been deleted.
        workSpaceDao.delete(networkInitiatedTime)
    }

    fun deleteWorkspace(workspaceInfo: WorkSpaceMinimal, networkInitiatedTime: Long) {
        // A workspace whose app list comes back null is skipped.
        val applist = appDao.getAppIdsForWorkspaceId(workspaceInfo.id) ?: return
        deleteApps(workspaceInfo.name, applist, networkInitiatedTime)
    }

    /**
     * Deletes the given apps along with their favourites, components and stored application data
     * */
    fun deleteApps(workspaceName: String?, appList: List<ZCAppMinimal>, networkInitiatedTime: Long){
        for(appInfo in appList){
            val appId = appInfo.application_id

            // Without a workspace name, the app's own workspace is looked up; the !! throws if
            // that workspace has no name row.
            val workspaceName = workspaceName ?: workSpaceDao.getWorkSpaceName(appInfo.workspace_id)!!

            //Deleting favorites and component
            favouritesInfoDao.deleteFavouritesUsingAppId(appId)
            favouritesDao.deleteFavouritesUsingAppId(appId)
            componentDao.deleteComponentUsingAppId(appId)

            databaseHelper.deleteApplication(workspaceName, appInfo.link_name)

            appDao.deleteApp(appId, networkInitiatedTime)
        }
    }

    /**
     * This function is used to delete data for deleted apps
     * Apps will be deleted when there is no data associated with it, if there is data associated with any one of it's env, it will be unmapped
     * */
    fun deleteOrUnmapAppsFromAppList(appIds: List<String>, networkInitiatedTime: Long){
        // All deletes and unmaps for the list run in one transaction, so a failure rolls back
        // every app in it.
        database.runInTransaction {

            for(deletedAppId in appIds) {
                val appInfo = appDao.getAppBasicDetails(deletedAppId)
                val resolvedAppId = deletedAppId
                var isAppUnmapped = false

                // Returns true when some component could not be removed, in which case the app is
                // kept with mobile type 0 instead of deleted.
                if(deleteDataFromApps(resolvedAppId, networkInitiatedTime))
                    isAppUnmapped = true

                val resolvedEnvAppInfo = productionAppDao.getEnvironmentAppIds(resolvedAppId)

                //Unmapping or deleting records associated with the dev,stage app ids
                resolvedEnvAppInfo?.forEach {
                    val envAppId = it.app_id
                    if(deleteDataFromApps(envAppId, networkInitiatedTime)){
                        isAppUnmapped = true
                        // An environment app that keeps data also keeps the production app record,
                        // marked with mobile type 0.
                        appDao.updateMobileAppType(deletedAppId, 0)
                    }else{
                        // An environment app with no remaining data is removed along with its
                        // stored data for that environment.
                        appDao.deleteApp(envAppId, networkInitiatedTime)
                        if (appInfo != null)
                            databaseHelper.deleteApplication(appInfo.workspace_name, appInfo.app_link_name, it.environment)
                    }
                }
                if(isAppUnmapped) //Update the mobile access type as 0
                    appDao.updateMobileAppType(deletedAppId, 0)
                else{
                    appDao.deleteApp(deletedAppId, networkInitiatedTime)
                    if (appInfo != null)
                        databaseHelper.deleteApplication(appInfo.workspace_name, appInfo.app_link_name, ZCEnvironment.PRODUCTION)
                }
            }
        }
    }

    //This will delete the all the zcentities and component detail data related to specific appId if the at least one component inside app is not used it will be unmapped
    private fun deleteDataFromApps(resolvedAppId:String, networkInitiatedTime: Long) : Boolean {
        var isAppUnmapped = false

        //Deleting components in all the old spaces of the app
        if(deleteOrUnmapComponentFromSpaces(resolvedAppId, networkInitiatedTime))
            isAppUnmapped = true

        //Deleting components in sections not associated with any space
        if(deleteOrUnmapComponentsInAppUsingSpaceId(resolvedAppId, null, networkInitiatedTime))
            isAppUnmapped = true

        //Deleting components not associated with any section
        if(deleteOrUnmapComponentsInAppUsingSectionId(resolvedAppId, null, networkInitiatedTime))
            isAppUnmapped = true

        return isAppUnmapped
    }

    fun deleteOrUnmapComponentFromSpaces(resolvedAppId: String, networkInitiatedTime: Long) : Boolean{
        var isAppUnmapped = false
        database.runInTransaction {
            // Fetching each spaces in a specific app
            val spaceIds = spaceDao.getOldSpaceIds(resolvedAppId, networkInitiatedTime)
            for(spaceId in spaceIds){
                if(deleteOrUnmapComponentsInAppUsingSpaceId(resolvedAppId, spaceId, networkInitiatedTime))
                    isAppUnmapped = true
            }

            //Deleting all the spaces after the components in the space is deleted
            spaceDao.deleteSpaces(resolvedAppId, networkInitiatedTime)
        }
        return isAppUnmapped
    }

    fun deleteOrUnmapComponentsInAppUsingSpaceId(resolvedAppId: String, spaceId: String?, networkInitiatedTime: Long) : Boolean{
        var isAppUnmapped = false
        database.runInTransaction {
            //Fetching all the section id in a specific space
            val sectionIds = sectionDao.getOldSectionIdsForSpaceId(resolvedAppId, spaceId, networkInitiatedTime)
            for(sectionId in sectionIds){
                if(deleteOrUnmapComponentsInAppUsingSectionId(resolvedAppId, sectionId, networkInitiatedTime))
                    isAppUnmapped = true
            }
            //Deleting all the sections after the components used in it is deleted
            sectionDao.deleteSections(resolvedAppId, spaceId, networkInitiatedTime)
        }
        return isAppUnmapped
    }

    fun deleteOrUnmapComponentsInAppUsingSectionId(resolvedAppId: String, sectionId: String?, networkInitiatedTime: Long) : Boolean{
        var isAppUnmapped = false
        database.runInTransaction {
            //Fetching all the zcentities detail of the components

            val productionAppId = productionAppDao.getProductionAppInfoUsingEnvAppId(resolvedAppId)
            val mainAppId = productionAppId?.production_app_id ?: resolvedAppId

            val environment = productionAppId?.environment ?: ZCEnvironment.PRODUCTION
            val appBasicDetails = appDao.getAppBasicDetails(mainAppId)
            val workspaceName = appBasicDetails?.workspace_name
            val appLinkName = appBasicDetails?.app_link_name

            val statement =
                database.compileStatement("DELETE FROM zc_components WHERE id=? AND row_data_updated_time < ?")
            var cursor: Cursor? = null
            try {
                cursor = database.query(
                    "SELECT comp.id, cc.link_name FROM zc_components as comp LEFT JOIN zc_creator_components as cc ON comp.id=cc.comp_id " +
                            "WHERE comp.app_id=? AND comp.section_id is ? AND comp.row_data_updated_time < ?",
                    arrayOf(resolvedAppId, sectionId, networkInitiatedTime)
                )
                while (cursor.moveToNext()) {
                    val componentId = cursor.getString(0)
                    val linkName = cursor.getString(1)

                    // A null link name means the left join found no creator component, so the row
                    // is deleted without touching stored component details.
                    if(linkName != null){
                        // When the stored details cannot be dropped, or the app's names are unknown
                        // so they cannot be checked, the component is kept and only detached from
                        // its section, and the app is reported as unmapped.
                        if(workspaceName != null && appLinkName != null && databaseHelper.canDeleteComponentDetails(workspaceName, appLinkName, environment, linkName)){
                            try {
                                statement.bindString(1, componentId!!)
                                statement.bindLong(2, networkInitiatedTime)
                                statement.executeUpdateDelete()
                                databaseHelper.deleteComponent(workspaceName, appLinkName, environment, linkName)
                            } catch (sqLiteException: SQLException) { // Component could not be deleted, unmap it from the section
                                isAppUnmapped = true
                                componentDao.updateSectionId(componentId!!, null)
                            }
                        }else{
                            isAppUnmapped = true
                            componentDao.updateSectionId(componentId!!, null)
                        }
                    }else{
                        componentDao.deleteComponent(componentId!!, networkInitiatedTime)
                    }
                }
            }finally {
                cursor.closeSmoothly()
                statement.close()
            }
        }
        return isAppUnmapped
    }

    companion object{
        private const val LOG_TAG = "Component Delete Impl"
    }
}
