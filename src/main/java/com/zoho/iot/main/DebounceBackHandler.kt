/*
 * Intercepts back presses and navigates up only when more than the debounce interval has passed
 * since the last accepted press.
 */
package com.zoho.iot.main

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf
import androidx.navigation.NavController

@Composable
fun DebouncedBackHandler(
    navController: NavController,
    debounceInterval: Long = 800L // milliseconds
) {
    val lastClickTime = remember { mutableLongStateOf(0L) }

    BackHandler {
        val currentTime = System.currentTimeMillis()
        // Time starts at zero, so the first press passes; with 800 ms, a press 500 ms after the
        // last accepted one is dropped.
        if (currentTime - lastClickTime.longValue > debounceInterval) {
            lastClickTime.longValue = currentTime
            navController.navigateUp()
        }
    }
}
