/*
 * After a 600 millisecond wait, resets navigatingUp to false, so composables that read it
 * recompose.
 */
package com.zoho.iot.reports

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun setNavigatingUpAfterDelay(navigatingUp: MutableState<Boolean>) {
    delay(600)
    navigatingUp.value = false
}
