/*
 * Creates a new mutable float state at 0f each time it is invoked.
 */
package com.zoho.iot.settings.module_setting.module_list

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf

object FloatStateInitializer : Function0<MutableFloatState> {
    override fun invoke(): MutableFloatState = mutableFloatStateOf(0f)
}
