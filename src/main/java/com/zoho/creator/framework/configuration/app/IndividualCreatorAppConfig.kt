/*
 * Names an individual app by workspace and app identifiers and builds its ZCApplication from this
 * config on first request, keeping it for later calls.
 */
package com.zoho.creator.framework.configuration.app

import com.zoho.creator.framework.configuration.app.interfaces.AppConfig
import com.zoho.creator.framework.model.ZCAppExtendedInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator

internal class IndividualCreatorAppConfig(
    val workspaceId: String,
    val workspaceName: String,
    val appId: String,
    val appLinkName: String,
    val appDisplayName: String,
    val extendedInfo: ZCAppExtendedInfo?
): AppConfig {

    private var _zcApp: ZCApplication? = null

    /**
     * Null stands for "not built yet", so if the factory returns null, the next call tries to
     * build again.
     */
    fun getZcApp(): ZCApplication? {
        if (_zcApp == null) {
            _zcApp = ZOHOCreator.getNewZCApplicationForAppConfig(this)
        }
        return _zcApp
    }
}
