/*
 * Builds a new ZCApplication from empty strings, a true flag and null, with theme colour 10.
 */
package com.zoho.creator.a.utils

import com.zoho.creator.framework.model.ZCApplication

object BookingsAppUtil {

    fun getDummyApplicationObject(): ZCApplication {

        val application = ZCApplication("", "", "", true, null)
        application.themeColor = 10
        return application
    }
}
