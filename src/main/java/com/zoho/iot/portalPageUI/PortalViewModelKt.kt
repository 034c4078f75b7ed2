@file:JvmName("PortalViewModelKt")

package com.zoho.iot.portalPageUI

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.networkutils.ktor.getDc
import com.zoho.iot.utils.ApiController

/**
 * Returns the first item marked is_default, searching workspaces in order, or null when no
 * workspace holds an item.
 */
internal fun getDefaultWorkspace(modelData: PortalModel): PortalModel.Workspace.Item? {
    var defaultWorkspace: PortalModel.Workspace.Item? = null
    modelData.workspaces.forEach { workspace ->
        if (defaultWorkspace == null) defaultWorkspace = workspace.items.find { it.is_default }
    }
    // Without a default item, take the first item of the first non-empty workspace
    if (defaultWorkspace == null) modelData.workspaces.let { defaultWorkspace = it.firstOrNull { workspace -> workspace.items.isNotEmpty() }?.items?.get(0) }
    return defaultWorkspace
}
fun getPortalPlatformUrl(): String {
    var url  = ""
    // Only the admin login gets a URL; others get an empty string.
    if (Prefs.getString("loginuser", "") == "admin") {
        url = ApiController().getPortalPlatformUrl(
            mode = 1,
            dc = when (getDc()) {
                "eu" -> 2
                "sa" -> 4
                "ca" -> 5
                "au" -> 6
                "in" -> 3
                else -> 1
            }
        )
    }
    return url
}
