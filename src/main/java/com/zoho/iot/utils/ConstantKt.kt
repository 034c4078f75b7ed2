/*
 * Maps upper-case group-by names to the lower-case tokens Constant's matching _KEY fields hold.
 */
package com.zoho.iot.utils

val dataExplorerGroupBy = mapOf(
    "ONE_MINUTE" to "one_minute",
    "FIVE_MINUTE" to "five_minute",
    "ONE_HOUR" to "one_hour",
    "SIX_HOUR" to "six_hour",
    "TWELVE_HOUR" to "twelve_hour",
    "DAY" to "day",
    "WEEK" to "week",
    "MONTH" to "month"
)
