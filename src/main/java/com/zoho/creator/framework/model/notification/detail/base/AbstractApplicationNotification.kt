/*
 * Lazily builds the application object a notification points to from its owner scope name, app
 * link name and environment, and exposes it through applicationObject. It is built on first access
 * and then reused for the life of the instance.
 */
package com.zoho.creator.framework.model.notification.detail.base

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.utils.ZOHOCreator

open class AbstractApplicationNotification(
    val scopeName: String, val appLinkName: String, val environment: ZCEnvironment
) {
    private val zcApp: ZCApplication by lazy {
        // Code signed apps reuse the bundled application when it is the notification's target
        if (ZOHOCreator.isCodeSignedApp()) {
            val app = ZOHOCreator.getZCApplicationFromAppConfig()
            // The environment is matched by reference identity (===), so an equal but separate
            // ZCEnvironment instance falls through to building a new application.
            if (app != null && app.appOwner == scopeName && app.appLinkName == appLinkName && app.currentEnvironment === environment) {
                return@lazy app
            }
        }
        ZCApplication(scopeName, appLinkName, appLinkName, false, null).apply {
            currentEnvironment = environment
        }
    }

    val applicationObject get() = zcApp
}
