package com.zoho.iot.reports

/**
 * Keys and fixed values of the report-category, report and error responses that the reports view
 * model reads.
 */
object ZsAppConstants {
    const val REPORT_CATEGORIES = "report_categories"
    const val ITEMS = "items"
    const val NAME = "name"
    const val ID = "id"
    const val REPORT_TYPE = "report_type"
    const val IS_FAVOURITE = "is_favourite"
    const val GROUP = "group"
    const val REPORT_SMALL = "report"
    const val DATA = "data"
    const val DEFAULT_CHART_TYPE = "default_chart_type"
    const val PIVOT_TABLE = "pivot_table"
    const val CODE = "code"
    const val MESSAGE = "message"
    const val EMPTY_STR = ""
    const val EMPTY_STRING = ""
}
