/*
 * Global string event flow; one extra buffer slot absorbs emissions.
 */
package com.zoho.iot

import kotlinx.coroutines.flow.MutableSharedFlow

object ModuleSettingsEventBus {
    val eventFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
}
