/*
 * Shared string constants for the target kinds (form, record summary, page, report), the three
 * ways to open a URL, and an "unknown" fallback.
 */
package com.zoho.creator.zml.android.model

object PageConstants {

    const val FORM = "form"
    const val RECORD_SUMMARY = "record_summary"
    const val PAGE = "page"
    const val REPORT = "report"
    const val OPEN_URL_SAME_WINDOW = "same-window"
    const val OPEN_URL_POPUP_WINDOW = "popup"
    const val OPEN_URL_NEW_WINDOW = "new-window"

    const val UNKNOWN = "unknown"


}
