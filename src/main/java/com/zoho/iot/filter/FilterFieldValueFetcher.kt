/*
 * Suspending contract for fetching a field's values from a URL, given its UI type, module API and
 * allowed-value key meta, and returning a FiledValueResponseState; callers must invoke it from a
 * coroutine.
 */
package com.zoho.iot.filter

import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.networkutils.FiledValueResponseState

interface FilterFieldValueFetcher {
    suspend fun fetchFieldValue(
        url: String,
        uiType: Int,
        moduleApi: String,
        allowedValueKeyMeta: AllowedValueKeyMeta
    ): FiledValueResponseState
}
