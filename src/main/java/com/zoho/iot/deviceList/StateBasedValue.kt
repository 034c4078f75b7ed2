package com.zoho.iot.deviceList

import com.zoho.iot.screens.maps.Severity

/**
 * Single state label paired with a severity from the maps screen.
 */
data class StateBasedValue(
    val severity: Severity,
    val state: String
) : FieldValueMeta
