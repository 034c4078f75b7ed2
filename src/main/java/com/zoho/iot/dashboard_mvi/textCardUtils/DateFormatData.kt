/*
 * Text card entry carrying a name and its formatted strings.
 */
package com.zoho.iot.dashboard_mvi.textCardUtils

data class DateFormatData(override val name: String, val formatted: List<String>): TextCardData
