package com.zoho.creator.a

import com.zoho.creator.a.interfaces.AppAnalyticsProvider

object AnalyticsProviderHelper {

    /**
     * Always yields null, so every caller must handle the absent provider.
     */
    fun getAnalyticsProvider(): AppAnalyticsProvider? = null
}
