/*
 * Carries a period's key and label plus custom range bounds as strings, all empty by default.
 */
package com.zoho.iot.reports

data class PeriodReturnData(
    val key:String = "",
    val label:String = "",
    val customRangeFrom:String = "",
    val customRangeTo:String = ""
)
