/*
 * Defines the client hooks for component and application loading. A default NavigableComponent
 * entry point narrows to the ZCComponent overload, which implementers must supply.
 */
package com.zoho.creator.ui.base.sdk

import android.os.Bundle

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl.WindowType

interface ZCOpenUrlInterceptor {
    fun handleComponentLoading(component : NavigableComponent, spaceId: String?, windowType: WindowType, extras: Bundle): Boolean {
        // Only ZCComponent instances reach the abstract overload. Any other NavigableComponent
        // returns false without calling it.
        if(component is ZCComponent) {
            return handleComponentLoading(component, spaceId, windowType, extras)
        }
        return false
    }

    fun handleComponentLoading(component : ZCComponent, spaceId: String?, windowType: WindowType, extras: Bundle): Boolean
    fun handleApplicationLoading(zcApp: ZCApplication, windowType: WindowType): Boolean
}
