/*
 * Holds three strings: a timeline, its time value and a URL.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

data class ActionShareInfo(
    val timeLine: String,
    val timeValue: String,
    val url: String,
)
