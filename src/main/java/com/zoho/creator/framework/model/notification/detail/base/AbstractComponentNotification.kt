/*
 * Adds a lazily built component, bound to the inherited application object and the given component
 * type, for notifications that target one component of an app.
 */
package com.zoho.creator.framework.model.notification.detail.base

import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType

open class AbstractComponentNotification(
    scopeName: String, appLinkName: String, environment: ZCEnvironment, var compLinkName: String?, val compType: ZCComponentType,
) : AbstractApplicationNotification(scopeName, appLinkName, environment) {

    /**
     * compLinkName is read only on first access, and the !! throws NullPointerException if it is
     * null then; later reassignments of compLinkName are not reflected in the cached component.
     */
    private val zcComp by lazy {
        ZCComponent(applicationObject, compType, compLinkName!!, compLinkName!!, null)
    }

    fun getComponentObject() : ZCComponent {
        return zcComp
    }
}
