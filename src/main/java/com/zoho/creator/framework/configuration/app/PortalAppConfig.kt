/*
 * Wraps a portal as an app config and lazily builds and keeps the ZCApplication made from it.
 */
package com.zoho.creator.framework.configuration.app

import com.zoho.creator.framework.configuration.app.interfaces.AppConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.utils.ZOHOCreator

internal class PortalAppConfig(val portal: ZCPortal): AppConfig {

    private var _zcApp: ZCApplication? = null

    /**
     * A null build result is not kept, so later calls retry.
     */
    fun getZcApp(): ZCApplication? {
        if (_zcApp == null) {
            _zcApp = ZOHOCreator.getNewZCApplicationForAppConfig(this)
        }
        return _zcApp
    }
}
