/*
 * Callbacks that handle the targets of an opened URL: components, applications, unhandled URLs and
 * failures. Each returns a Boolean result.
 */
package com.zoho.creator.ui.base

import android.os.Bundle

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl

interface ZCOpenUrlCallback {
    /**
     * The default overload narrows a NavigableComponent to ZCComponent and passes it to the
     * abstract overload. Any other component type returns false without reaching the
     * implementation.
     */
    fun handleComponentLoading(component: NavigableComponent,
                               spaceId: String ?,
                               windowType: ZCOpenUrl.WindowType,
                               extras: Bundle): Boolean{
        return if(component is ZCComponent) handleComponentLoading(component,spaceId,windowType,extras) else false
    }

    fun handleComponentLoading(component: ZCComponent,
                               spaceId: String ?,
                               windowType: ZCOpenUrl.WindowType,
                               extras: Bundle): Boolean
    fun handleApplicationLoading(zcApp: ZCApplication,
                                 windowType: ZCOpenUrl.WindowType): Boolean
    fun handleUnHandledUrl(url: String): Boolean
    /**
     * The URL may be null here, unlike in handleUnHandledUrl.
     */
    fun handleUnableToOpenUrlError(url: String?): Boolean
}
