/*
 * Suspending pass-through to ZOHOCreator.getComponentDetails; its nullable NavigableComponent
 * reaches the caller unchanged.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent

internal suspend fun getComponentDetailsSync(zcApp: ZCApplication, componentLinkName: String): NavigableComponent? {
    return ZOHOCreator.getComponentDetails(zcApp, componentLinkName)
}
