/*
 * Rebuilds a navigable component from a stored recents entry. It creates a ZCApplication from the
 * entry's owner, name and link name, sets the application id and environment only when the entry
 * has them, then wraps the app in a ZCComponent of the entry's type.
 */
package com.zoho.creator.a.recents

import com.zoho.creator.a.AccessedComponents
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent

object RecentsHelperUtil {

    /**
     * The component a recently accessed entry names, in its app and environment; null when the
     * entry has no component type.
     */
    fun getNavigableComponentFromRecentsAccessedComponent(accessedComponent: AccessedComponents): NavigableComponent? {
        val type = accessedComponent.componentType ?: return null
        val zcApp = ZCApplication(accessedComponent.appOwner, accessedComponent.appName, accessedComponent.appLinkName)
        accessedComponent.applicationId?.let { zcApp.applicationID = it }
        accessedComponent.currentEnvironment?.let { zcApp.currentEnvironment = it }
        // A missing component name or link name becomes an empty string rather than null.
        val component = ZCComponent(zcApp, type, accessedComponent.componentName ?: "", accessedComponent.componentLinkName ?: "")
        accessedComponent.componentId?.let { component.componentID = it }
        return component
    }
}
