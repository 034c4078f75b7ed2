/*
 * Fetches app info from the app-info repository, passing true, and returns whatever it yields as
 * Any?.
 */
package com.zoho.creator.framework.utils

import android.util.Log

import com.zoho.creator.framework.model.ZCApplication

internal suspend fun setAppInfoFromSectionListWithResult(zcApp: ZCApplication): Any? {
    return try {
        ZOHOCreator.getAppInfoRepository().getAppInfo(zcApp, true)
    } catch (e: Throwable) {
        Log.e(
            "ZOHO Creator",
            "Exception while fetching app info ::: ${e.message}"
        )
    }
}
