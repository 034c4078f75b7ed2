/*
 * Declares local lookups and writes for app menu components. A component can be found by ID, with
 * or without its app, or by link name within an app. It can also be found from workspace name, app
 * link name and component link name. Writes arrive as NetworkResponse wrappers, holding either a
 * single info model or a list.
 */
package com.zoho.creator.framework.repository.datasource.local

import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZOHOCreator

interface ComponentLocalDataSource {
    /**
     * The overload without a ZCApplication lets callers find a component from its ID alone.
     */
    fun getComponent(zcApp: ZCApplication, compId: String): AppMenuComponent?
    fun getComponent(compId: String): AppMenuComponent?
    fun getComponentUsingLinkName(zcApp: ZCApplication, compLinkName: String): AppMenuComponentInfoModel?
    fun getComponentSearchInfoUsingLinkName(zcApp: ZCApplication, compLinkName: String, searchHiddenComponent: Boolean): ZOHOCreator.ZCComponentSearchInfo?
    fun storeComponentInfoModel(zcApp: ZCApplication, componentsInfoModelRes: NetworkResponse<AppMenuComponentInfoModel>)
    fun storeComponents(zcApp: ZCApplication, componentsRes: NetworkResponse<List<AppMenuComponent>>)
    /**
     * Only NavigableComponent is returned here, so this path resolves components that can be
     * navigated to.
     */
    fun getComponent(workspaceName: String, appLinkName: String, compLinkName: String): NavigableComponent?
    fun setComponentDetailsFromDb(component: NavigableComponent)
    /**
     * Reports only presence, as a Boolean, for components matching a search string inside one app.
     */
    fun isComponentAvailableInAppUsingSearchStr(zcApp: ZCApplication, searchStr: String): Boolean
}
