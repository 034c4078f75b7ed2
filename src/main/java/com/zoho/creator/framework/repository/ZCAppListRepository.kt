/*
 * Serves the application list for one workspace, or for all workspaces when the workspace is null,
 * by combining a remote source with an optional local cache. List reads go through
 * getApplicationList, which stores the remote response in the cache and then reads the list back
 * from it. Single-app lookups, logo file names and saves touch only the local source, so they give
 * null or false when it is absent. The companion copies workspace flags from the workspace
 * repository onto a given workspace object.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.dagger.UserScope
import com.zoho.creator.framework.model.AppListInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.repository.datasource.local.ZCAppListLocalDataSource
import com.zoho.creator.framework.repository.datasource.remote.ZCAppListRemoteDataSource
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZOHOCreator
import javax.inject.Inject

@UserScope
class ZCAppListRepository @Inject constructor(
    private val remoteDataSource:ZCAppListRemoteDataSource,
    private val localDataSource:ZCAppListLocalDataSource?
) {


    fun isAppListCacheAvailable(workSpace: ZCWorkSpace?):Boolean{
        return localDataSource?.isAppListAvailableInCache(workSpace) ?: false
    }


    suspend fun getAllApplicationList(refresh:Boolean):List<ZCApplication>{
        // A refresh passes fetchFromCache as false, so the network is tried even when a cache
        // exists.
        return getApplicationList(null, !refresh)

    }

    // Fetches from remote unless `fetchFromCache` is set and a cache exists. If the remote call fails because
    // the network is unavailable and a cache exists, the cached list is returned instead.
    suspend fun getApplicationList(workSpace: ZCWorkSpace?,fetchFromCache:Boolean):List<ZCApplication>{
        var fallbackList: List<ZCApplication>? = null
        val isAppListAvailable = localDataSource?.isAppListAvailableInCache(workSpace) ?: false
        // The network is skipped only when the caller allows the cache and a cache exists.
        if(!(fetchFromCache && isAppListAvailable)){
            val networkResponse = remoteDataSource.getAppListInfo(workSpace)

            if(networkResponse.isFailure){
                // The failure is dropped only when the network is unavailable and a cache exists;
                // fallbackList then stays null and the cached list is returned below.
                if(!(networkResponse.exception.isNetworkUnAvailableException && isAppListAvailable)) {
                    throw  networkResponse.exception
                }
            } else {
                // The API list is kept to check it against what the database returns after saving.
                fallbackList = (networkResponse.value as AppListInfo).appList
                localDataSource?.saveApplicationList(workSpace, networkResponse)

                if(localDataSource == null){
                    // Without a local source the API list is returned directly; the assertion
                    // throws if it is null.
                    return (networkResponse.value as AppListInfo).appList!!
                }
            }
        }

        val localAppListInfo = localDataSource?.getAppListInfo(workSpace)
        val dbCount = localAppListInfo?.appList?.size ?: 0
        val apiCount = fallbackList?.size
        // An empty list is returned when there is no cached list.
        val result = localAppListInfo?.appList ?: ArrayList()
        if (fallbackList != null){
            // If the API gave 12 apps and the database returns 12, the database list wins. If the
            // database returns 10, a non-fatal event is logged and the 12 API apps are returned.
            if (dbCount == apiCount) {
                return result
            }
            ZOHOCreator.addJAnalyticsNonFatalException("App list fetching from DB mismatch", Exception())
            return fallbackList
        }
        return result
    }


    fun getApplication(workspaceName:String,appLinkName:String):ZCApplication?{
        return localDataSource?.getApplication(workspaceName, appLinkName)
    }


    fun getApplication(appId:String):ZCApplication?{
        return localDataSource?.getApplication(appId)
    }


    fun getAppOldLogoFileName(zcApp:ZCApplication):String?{
        return localDataSource?.getApplicationOldLogoFileName(zcApp)
    }

    fun getAppLogoFileName(zcApp:ZCApplication):String?{
        return localDataSource?.getApplicationLogoFileName(zcApp)
    }


    fun saveApplication(zcApp:ZCApplication,networkInitiatedTime:Long):Boolean{
        return localDataSource?.saveApplication(zcApp, networkInitiatedTime) ?: false
    }


    suspend fun saveAppLogoFileName(zcApp:ZCApplication,fileName:String, networkInitiatedTime:Long){
        localDataSource?.saveApplicationLogoFileName(zcApp, fileName, networkInitiatedTime)
    }


    companion object{
        suspend fun setWorkspaceDetailsFromAppListToWorkspace(workspace: ZCWorkSpace){
            // The workspace is looked up by name; if none is found, the passed workspace is left
            // unchanged.
            val workspaceObj = ZOHOCreator.getWorkSpaceRepository().getWorkSpaceUsingName(workspace.name)
            if (workspaceObj != null) {
                workspace.isAIAppCreationEnabled = workspaceObj.isAIAppCreationEnabled
                workspace.isMultiModalSupported = workspaceObj.isMultiModalSupported
                workspace.haveInstallAppPermission = workspaceObj.haveInstallAppPermission
                workspace.isSuperAdmin = workspaceObj.isSuperAdmin
                workspace.isC6WorkSpace = workspaceObj.isC6WorkSpace
            }
        }
    }

}
