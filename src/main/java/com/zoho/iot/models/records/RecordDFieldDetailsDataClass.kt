/*
 * Pairs a list of custom views with an info object that holds only a translation.
 */
package com.zoho.iot.models.records

import com.zoho.iot.models.commonModel.CustomView
import com.zoho.iot.models.commonModel.Translation

data class RecordDFieldDetailsDataClass(
    val custom_views: List<CustomView>,
    val info: InfoX
) {
    data class InfoX(
        val translation: Translation
    )
}
