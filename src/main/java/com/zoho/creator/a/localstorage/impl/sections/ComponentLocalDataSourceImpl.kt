/*
 * Reads and writes cached app-menu components. Writes go through AppDetailsLocalDataSourceHelper.
 * Reads query ZCComponentDao and convert rows with ComponentTableMapper, which needs the owning
 * ZCApplication; that app is either supplied by the caller or looked up in ZOHOCreator's app
 * repository. Link-name lookups first resolve an app id from the database and return null or false
 * when none is found. setComponentDetailsFromDb reuses the link-name lookup to copy cached fields
 * onto a live component.
 */
package com.zoho.creator.a.localstorage.impl.sections

import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.db.user.dao.sections.ZCComponentDao
import com.zoho.creator.a.localstorage.impl.db.utils.mapper.ComponentTableMapper
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.appmenu.components.types.UserComponent
import com.zoho.creator.framework.repository.datasource.local.ComponentLocalDataSource
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZOHOCreator

class ComponentLocalDataSourceImpl(private val database : ZCDatabase) : ComponentLocalDataSource {

    private val componentDao : ZCComponentDao = database.componentDao()
    private val helper = AppDetailsLocalDataSourceHelper(database)

    /**
     * Passes null as the second helper argument, along with the response's value and
     * networkInitiatedTime. Unlike the app-menu store methods, no transaction is opened here.
     */
    override fun storeComponents(zcApp: ZCApplication, componentsRes: NetworkResponse<List<AppMenuComponent>>) {
        helper.saveComponents(zcApp, null, componentsRes.value, componentsRes.networkInitiatedTime)
    }

    override fun storeComponentInfoModel(
        zcApp: ZCApplication,
        componentsInfoModelRes: NetworkResponse<AppMenuComponentInfoModel>
    ) {
        helper.saveComponents(
            zcApp, componentsInfoModelRes.value,
            componentsInfoModelRes.networkInitiatedTime
        )
    }

    /**
     * The app comes from the app_id stored on the component row. A row with no component, or an id
     * the repository cannot resolve, throws NullPointerException at the !!.
     */
    override fun getComponent(compId: String): AppMenuComponent? {
        val componentTableInfoModel = componentDao.getComponent(compId) ?: return null
        return ComponentTableMapper.convertToBusinessModel(
            ZOHOCreator.getZCAppRepository().getApplication(componentTableInfoModel.component!!.app_id)!!,
            componentTableInfoModel
        )
    }

    override fun getComponent(zcApp: ZCApplication, compId: String): AppMenuComponent? {
        val componentInfoModel = componentDao.getComponent(compId) ?: return null
        // zcApp is not matched against the app stored with the component
        return ComponentTableMapper.convertToBusinessModel(zcApp, componentInfoModel)
    }

    /**
     * Returns null when no app id resolves or no component has that link name. The converted row
     * must be a NavigableComponent, or the cast throws ClassCastException.
     */
    override fun getComponentUsingLinkName(
        zcApp: ZCApplication,
        compLinkName: String
    ) : AppMenuComponentInfoModel?{
        val appId = AppDetailsLocalDataSourceHelper.resolveAppId(database, zcApp) ?: return null

        val componentInfo = componentDao.getComponentUsingLinkName(appId, compLinkName)
            ?: return null

        val component = ComponentTableMapper.convertToBusinessModel(zcApp, componentInfo) as NavigableComponent
        // A space id is looked up only when the component has a section; otherwise it stays null.
        val spaceId = if (component.sectionId != null) {
            database.sectionDao().getSpaceIdForSection(appId, component.sectionId!!)
        } else {
            null
        }
        return AppMenuComponentInfoModel(component, spaceId, false)
    }

    override fun getComponentSearchInfoUsingLinkName(zcApp: ZCApplication, compLinkName: String, searchHiddenComponent: Boolean): ZOHOCreator.ZCComponentSearchInfo {
        // searchHiddenComponent is not used here
        val appMenuComponentInfo = getComponentUsingLinkName(zcApp, compLinkName)
        // The second field of the search info is always null, so the result rests only on the
        // link-name lookup.
        return ZOHOCreator.ZCComponentSearchInfo(appMenuComponentInfo, null)
    }

    override fun isComponentAvailableInAppUsingSearchStr(zcApp : ZCApplication, searchStr : String) : Boolean{
        // Returns false when the app id cannot be resolved; otherwise it returns the DAO's answer
        // for that app.
        val appId = AppDetailsLocalDataSourceHelper.resolveAppId(database, zcApp) ?: return false

        return componentDao.isComponentAvailableInAppUsingSearchStr(appId, searchStr)
    }

    override fun getComponent(
        workspaceName: String,
        appLinkName: String,
        compLinkName: String
    ): NavigableComponent? {
        // The app id is resolved only for the production environment. Both the id and the
        // repository app must exist, or the method returns null.
        val appId = AppDetailsLocalDataSourceHelper.resolveAppIdUsingLinkName(database, workspaceName, appLinkName, ZCEnvironment.PRODUCTION) ?: return null
        val app = ZOHOCreator.getZCAppRepository().getApplication(workspaceName, appLinkName) ?: return null
        val compInfo = componentDao.getComponentUsingLinkName(appId, compLinkName) ?: return null
        val navigableComponent = ComponentTableMapper.convertToBusinessModel(app, compInfo) as NavigableComponent

        return navigableComponent
    }

    /**
     * Does nothing when the lookup finds no cached component. Otherwise it overwrites id,
     * displayName and iconClassName with the cached values.
     */
    override fun setComponentDetailsFromDb(component: NavigableComponent) {
        val compInfoModel = getComponentUsingLinkName(
            component.zcApp,
            component.linkName
        )
        compInfoModel?.let {
            component.id = it.appComponent!!.id
            component.displayName = it.appComponent!!.displayName
            component.iconClassName = it.appComponent!!.iconClassName
            val userComp = component
            // componentInfo is copied only for a UserComponent, and the cached component must then
            // also be a UserComponent, or the cast throws ClassCastException.
            if (userComp is UserComponent){
                userComp.componentInfo = (it.appComponent as UserComponent).componentInfo
            }
        }
    }
}
