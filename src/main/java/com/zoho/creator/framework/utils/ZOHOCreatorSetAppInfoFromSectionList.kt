package com.zoho.creator.framework.utils

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

import com.zoho.creator.framework.model.ZCApplication

internal suspend fun setAppInfoFromSectionList(zcApp: ZCApplication) {
    // Errors other than cancellation are logged and swallowed, so callers cannot tell
    // failure from success.
    try {
        ZOHOCreator.getAppInfoRepository().getAppInfo(zcApp, true)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Log.e(
            "ZOHO Creator",
            "Exception while fetching app info ::: ${e.message}"
        )
    }
}
