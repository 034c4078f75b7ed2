/*
 * Collects live-pause events for a LocationViewModel: each emitted SnackbarEvent, whatever its
 * content, logs a line and sets isLivePaused in the model's state.
 */
package com.zoho.iot.location

import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent
import com.zoho.iot.utils.Log
import kotlinx.coroutines.flow.FlowCollector

class SnackbarEventCollector(
    private val model: LocationViewModel
) : FlowCollector<SnackbarEvent> {

    override suspend fun emit(value: SnackbarEvent) {
        Log.e("livePauseController", "-- live pause controller call - location")
        model.setState {
            copy(isLivePaused = true)
        }
    }
}
