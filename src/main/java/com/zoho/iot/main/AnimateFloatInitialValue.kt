/*
 * Supplies a Compose float state starting at 0f, newly created on each invoke call.
 */
package com.zoho.iot.main

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf

private object AnimateFloatInitialValue : () -> MutableFloatState {
    override operator fun invoke(): MutableFloatState = mutableFloatStateOf(0f)
}
