/*
 * Flow collector that stores each emitted zoom value in a Compose float state and logs it at debug
 * level.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.runtime.MutableFloatState
import com.zoho.iot.utils.Log
import kotlinx.coroutines.flow.FlowCollector

internal class ZoomLevelCollector(private val zoomLevel: MutableFloatState) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        zoomLevel.floatValue = value
        Log.d("ZoomLevel", "Current Zoom: ${value}")
    }
}
