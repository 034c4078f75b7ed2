/*
 * Wires analytics at startup. The default analytics provider is set only for a logged-in user. The
 * connector held by ZCBaseUtil is always replaced with a new AppAnalyticsConnectorImpl. Custom
 * screen tracking is attached to activities only when ZCreatorBaseApplication.isCodeSignedApp is
 * true at the moment this runs.
 */
package com.zoho.creator.a.appinitialization.initializers

import android.app.Application
import com.zoho.creator.a.CreatorJAnalyticsUtil
import com.zoho.creator.a.analytics.AppAnalyticsConnectorImpl
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.appinitialization.interfaces.AppInitializer
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.android.CustomScreenAnalyticsActivityLifecycleListener

class ZAnalyticsInitializer : AppInitializer {
    override fun initialize(application: Application) {
        if (ZOHOUser.isUserLoggedIn()) {
            CreatorJAnalyticsUtil.setDefaultAppAnalyticsProviderImpl(application)
        }
        ZCBaseUtil.appAnalyticsConnectorInterface = AppAnalyticsConnectorImpl()
        if (ZCreatorBaseApplication.isCodeSignedApp) {
            application.registerActivityLifecycleCallbacks(CustomScreenAnalyticsActivityLifecycleListener())
        }
    }
}
