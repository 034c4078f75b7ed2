/*
 * Collects permission-request callbacks under one permission code, adding each through
 * addIfNotExists.
 */
package com.zoho.creator.ui.page.model

import com.zoho.creator.ui.base.common.addIfNotExists
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback

import java.util.ArrayList

class PermissionRequestDataHolder(val permissionCode:Int) {
    private var callbacks:ArrayList<AppPermissionRequestCallback> = ArrayList(1)

    fun addRequestCallback(callback: AppPermissionRequestCallback) {
        callbacks.addIfNotExists(callback)
    }

    /**
     * Returns the internal list itself, not a copy, so changes the caller makes alter the stored
     * callbacks.
     */
    fun getPermissionRequestCallbacks():ArrayList<AppPermissionRequestCallback>{
        return callbacks
    }

}
