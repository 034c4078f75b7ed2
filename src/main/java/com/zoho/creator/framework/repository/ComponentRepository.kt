/*
 * Resolves app components either from the local cache held by ComponentLocalDataSource or from the
 * network, and writes what it fetches back into that cache. Cache lookups work by component id, by
 * link name or by search info. Network fetches take either one link name plus a category, or a
 * list of link names. The list fetch does the core work: the single-name lookups wrap it, and it
 * also refreshes the app details, section info and saved application when the response carries app
 * info. Every cache read except the availability check forces localDataSource with !!, while the
 * store calls skip storing when it is null.
 */
package com.zoho.creator.framework.repository

import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.api.SectionsAPI
import com.zoho.creator.framework.businessusecase.ApplicationDashboardUtil
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.datasource.local.ComponentLocalDataSource
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import com.zoho.creator.framework.utils.parser.appmenu.AppMenuComponentInfoParser
import javax.inject.Inject

class ComponentRepository @Inject constructor(val localDataSource: ComponentLocalDataSource?) {

    companion object {
        /**
         * Returns true only when ApiLayerUtil reports the API layer at V2_4_0 or later.
         */
        fun isSystemComponentDetailsSupportedInComponentsAPI(): Boolean {
            if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)) {
                return true
            }
            return false
        }
    }

    /**
     * Throws NullPointerException if the repository was built with a null local data source, like
     * the other cache reads that use !!.
     */
    fun getComponentInfoFromCache(compId: String) = localDataSource!!.getComponent(compId)

    fun getComponentInfoFromCache(zcApp: ZCApplication, compId: String): AppMenuComponent? {
        return localDataSource!!.getComponent(zcApp, compId)
    }

    /**
     * Returns null both when nothing is cached for the link name and when the cached entry has no
     * appComponent.
     */
    fun getComponentUsingLinkFromCache(zcApp: ZCApplication, compLinkName: String): NavigableComponent? {
        val result = getComponentInfoUsingLinkFromCache(zcApp, compLinkName)
        return result?.appComponent
    }

    fun getComponentInfoUsingLinkFromCache(zcApp: ZCApplication, compLinkName: String): AppMenuComponentInfoModel? {
        return localDataSource!!.getComponentUsingLinkName(zcApp, compLinkName)
    }

    fun getComponentSearchInfoUsingLinkFromCache(zcApp: ZCApplication, compLinkName: String, searchHiddenComponent: Boolean): ZOHOCreator.ZCComponentSearchInfo? {
        return localDataSource!!.getComponentSearchInfoUsingLinkName(zcApp, compLinkName, searchHiddenComponent)
    }

    /**
     * On a cache hit, the app details are first restored into zcApp from the cache, so the caller
     * also gets a populated app. On a miss, or when fetchFromCache is false, it goes to the
     * network through the single-name list fetch, which can throw ZCException on an empty
     * response.
     */
    suspend fun getComponentInfoUsingLinkName(zcApp: ZCApplication, compLinkName: String, fetchFromCache: Boolean = true): NavigableComponent? {
        if (fetchFromCache) {
            val result = localDataSource!!.getComponentUsingLinkName(zcApp, compLinkName)
            if (result != null) {
                ZOHOCreator.getAppInfoRepository().setAppDetailsToApplicationFromCache(zcApp)
                return result.appComponent
            }
        }
        return getComponentDetails(zcApp, compLinkName)
    }

    suspend fun getComponentInfoUsingLinkName(zcApp: ZCApplication, compLinkNameList: List<String>): List<NavigableComponent>? {
        return getComponentDetails(zcApp, compLinkNameList)
    }

    /**
     * A "-1" in the workspace, application or component id marks the component as incomplete. This
     * forces a network fetch with the cache bypassed and copies the result into the given
     * component in place. If the result is null or not a ZCComponent, nothing changes.
     */
    suspend fun fetchAndSetComponentInfoToComponentIfRequired(component: ZCComponent) {
        if (component.zcApp.workspaceId == "-1" || component.zcApp.applicationID == "-1" || component.componentID == "-1") {
            val fetchedComp = getComponentInfoUsingLinkName(component.zcApp, component.getComponentLinkName(), false)
            fetchedComp?.run {
                if (this is ZCComponent) {
                    ZCComponent.copyComponent(this, component)
                }
            }
        }
    }

    /**
     * The category mapped from the type must be non-null; a type with no category throws at !!.
     */
    suspend fun getComponentDetails(zcApp: ZCApplication, compLinkName: String, type: ZCComponentType): AppMenuComponentInfoModel? {
        val category = SectionsAPI.V2.getCategoryFromComponentType(type)
        return getComponentDetails(zcApp, compLinkName, category!!)
    }
    suspend fun getComponentDetails(zcApp: ZCApplication, compLinkName: String, category: String): AppMenuComponentInfoModel? {
        val action = SectionsAPI.V2.getComponentInfoURL(zcApp, compLinkName, category)
        val startTime = System.currentTimeMillis()
        // App info is loaded first when missing, so zcApp already has its section info set when
        // AppMenuComponentInfoParser is built for it.
        if (!zcApp.isAppInfoFetched) {
            val appDetailsInfo = ZOHOCreator.getAppInfoRepository().getAppInfo(zcApp, true)
            appDetailsInfo?.let {
                ApplicationDashboardUtil.setSectionListInfoToObject(zcApp, appDetailsInfo)
            }
        }
        val response = NetworkUtil.postURLUsingGETMethod(action, "")
        // When parsing yields null, the method returns null and nothing is cached.
        val model = AppMenuComponentInfoParser(zcApp).parse(response) ?: return null
        // startTime was taken before the request, so the stored entry is timestamped with when the
        // fetch began, together with the raw response.
        localDataSource?.storeComponentInfoModel(zcApp, NetworkResponse.success(model, response, startTime))
        return model
    }

    suspend fun getComponentDetails(zcApp: ZCApplication, componentLinkNameList: List<String>): List<NavigableComponent>? {
        val url = ZCURLNew.getComponentDetailFetchUrl(zcApp, componentLinkNameList)
        val startTime = System.currentTimeMillis()
        val response = NetworkUtil.postURLUsingGETMethod(url, "")
        // An empty body is reported as a ZCException with code 2 instead of being parsed.
        if (response.isEmpty()) {
            throw ZCException(
                ZOHOCreator.resourceString.getString("an_error_has_occured"),
                2,
                "Response is empty"
            )
        }
        val componentsObj = JSONParserNew.parseComponentsDetailsResponse(zcApp, componentLinkNameList, response)
        // When the response includes app info, it is stored, applied to zcApp, and the application
        // is saved, all using the same startTime.
        componentsObj.appInfo?.let {
            ZOHOCreator.getAppInfoRepository().storeAppDetailsInfo(zcApp, it, startTime)
            ApplicationDashboardUtil.setSectionListInfoToObject(zcApp, it)
            ZOHOCreator.getZCAppRepository().saveApplication(zcApp, startTime)
        }
        // The same components list is stored (cast to MutableList<AppMenuComponent>) and then
        // returned to the caller.
        localDataSource?.storeComponents(zcApp, NetworkResponse.success(componentsObj.components as MutableList<AppMenuComponent>, response, startTime))
        return componentsObj.components
    }

    suspend fun getComponentDetails(zcApp: ZCApplication, componentLinkName: String): NavigableComponent? {
        val componentDetailsResult = getComponentDetails(zcApp, listOf(componentLinkName))
        // Returns null for a null result or an empty list; otherwise it returns the first element.
        return componentDetailsResult?.getOrNull(0)
    }

    fun getComponentTypeFromCache(zcApp: ZCApplication, compLinkName: String): ZCComponentType? {
        val componentInfo = getComponentInfoUsingLinkFromCache(zcApp, compLinkName)
        return componentInfo?.appComponent?.type
    }

    /**
     * Without a local data source this reports false rather than checking the network.
     */
    suspend fun isComponentAvailableInAppUsingSearchStr(zcApp: ZCApplication, searchStr: String): Boolean {
        if (localDataSource != null) {
            return localDataSource.isComponentAvailableInAppUsingSearchStr(zcApp, searchStr)
        }
        return false
    }

}
