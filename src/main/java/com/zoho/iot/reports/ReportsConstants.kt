package com.zoho.iot.reports

/**
 * Keys and values of a report's response (its report object, charts and embeds) and of the
 * report categories that are not covered by ZsAppConstants.
 */
object ReportsConstants {
    const val REPORT = "report"
    const val CHART_TYPE = "charts"
    const val EMBED_TYPE = "embeds"
    const val DATA = "data"
    const val TYPE_METER = "meter"
    const val SOURCE_ANDROID = "android"
    const val ISDEFAULT = "is_default"
    const val GROUP = "group"
    const val NAME_FAVORITES = "Favourite Reports"
}
