/*
 * Holds four fixed action IDs as compile-time string constants, usable anywhere without an
 * instance.
 */
package com.zoho.creator.framework.model.components.report.constants

object ZCActionIDConstants {
    const val SEARCH_ACTION_ID = "78900000000201"
    const val FILTER_ACTION_ID = "78900000000202"
    const val GROUP_BY_ACTION_ID = "78900000000203"
    const val SORT_ACTION_ID = "78900000000204"
}
