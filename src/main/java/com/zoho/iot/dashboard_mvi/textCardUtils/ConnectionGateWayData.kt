/*
 * Text card entry pairing a name with a color code.
 */
package com.zoho.iot.dashboard_mvi.textCardUtils

data class ConnectionGateWayData(override val name: String, val colorCode: String): TextCardData
