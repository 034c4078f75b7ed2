/*
 * Optional callbacks for when a component loads or fails to load. Both default to no-ops, and
 * isInitialFetch marks the first fetch.
 */
package com.zoho.creator.ui.base.interfaces

import android.content.Context

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent

interface ZCComponentEventListener {
    fun onComponentLoaded(context: Context, zcComponent: ZCComponent, isInitialFetch: Boolean){}
    fun onComponentLoadFailed(context: Context, zcException: ZCException, isInitialFetch: Boolean){}
}
