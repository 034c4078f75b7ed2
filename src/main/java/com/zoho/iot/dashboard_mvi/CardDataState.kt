/*
 * Pairs a string-to-string map with a success flag; generated equality compares both.
 */
package com.zoho.iot.dashboard_mvi

data class CardDataState(
    val data: Map<String, String>,
    val isSuccess: Boolean
)
