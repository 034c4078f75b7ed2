/*
 * Simplest text card entry, carrying only the shared name property.
 */
package com.zoho.iot.dashboard_mvi.textCardUtils

data class NameData(override val name: String): TextCardData
