/*
 * Rebuilds a navigable component against a given application and query string. The model overload
 * unwraps the component, passes it to the component overload, and wraps the result again with the
 * original space id and favourite flag. Only ZCComponent instances are copied field by field; any
 * other NavigableComponent comes back unchanged, so zcApp and queryString are ignored for it.
 */
package com.zoho.creator.ui.base.util

import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.FormComponentInfo
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType

object CommonModelUtil {

    /**
     * Throws NullPointerException if appComponent is null. A new model is returned, and the passed
     * one is not reassigned here.
     */
    fun getNewZCComponent(zcApp: ZCApplication, componentInfoModel: AppMenuComponentInfoModel, queryString: String?): AppMenuComponentInfoModel {
        val appMenuComponentInfo = getNewZCComponent(
            zcApp,
            componentInfoModel.appComponent!!,
            queryString
        )
        return AppMenuComponentInfoModel(appMenuComponentInfo, componentInfoModel.spaceId, componentInfoModel.isFavourite)
    }

    fun getNewZCComponent(zcApp: ZCApplication,
                          tempZCComponent: NavigableComponent,
                          queryString: String?): NavigableComponent {
        // Any other type skips the copy and is returned as the same instance.
        if (tempZCComponent is ZCComponent) {
            val newZCComponent = ZCComponent(zcApp,
                tempZCComponent.type,
                tempZCComponent.componentName,
                tempZCComponent.componentLinkName,
                queryString
            )
            // These are settings the constructor does not take: default date, map location,
            // offline storage fields and component ID, each copied across.
            newZCComponent.setDefaultDate(tempZCComponent.getDefaultDate())
            newZCComponent.isCustomLocation = (tempZCComponent.isCustomLocation)
            newZCComponent.mapRadius = (tempZCComponent.mapRadius)
            newZCComponent.distanceUnit = (tempZCComponent.distanceUnit)
            newZCComponent.latitude = (tempZCComponent.latitude)
            newZCComponent.longitude = (tempZCComponent.longitude)
            // The add and edit titles and the stateless flag go into a fresh FormComponentInfo
            // only for FORM components; other types get no componentInfo assignment here.
            if (tempZCComponent.type == ZCComponentType.FORM) {
                newZCComponent.componentInfo = (
                    FormComponentInfo(
                    tempZCComponent.addRecordTitle,
                    tempZCComponent.editRecordTitle,
                    tempZCComponent.isStateLessForm
                    )
                )
            }
            newZCComponent.shouldStoredInOffline = tempZCComponent.shouldStoredInOffline
            newZCComponent.isStoredInOffline = (tempZCComponent.isStoredInOffline)
            newZCComponent.offlineStoredTableName = tempZCComponent.offlineStoredTableName
            newZCComponent.offlineFormLinkName = tempZCComponent.offlineFormLinkName
            newZCComponent.componentID = tempZCComponent.componentID

            return newZCComponent
        }
        return tempZCComponent
    }
}
