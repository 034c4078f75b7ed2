/*
 * Common contract for text card entries: each exposes a name.
 */
package com.zoho.iot.dashboard_mvi.textCardUtils

interface TextCardData {

    val name: String
}
