package com.zoho.creator.a

import com.zoho.creator.a.analytics.AppticsAnalyticsProvider
import com.zoho.creator.a.interfaces.AppAnalyticsProvider

object AnalyticsProviderHelper {

    /**
     * The provider over the Apptics SDK.
     */
    fun getAnalyticsProvider(): AppAnalyticsProvider? = AppticsAnalyticsProvider
}
