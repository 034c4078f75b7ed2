/*
 * Intercepts back presses in Compose, finishing the whole task only when a second press follows
 * within two seconds; a lone press just shows a toast.
 */
package com.zoho.iot.common

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun DoubleBackToExit() {
    val backPressedState = remember { mutableStateOf(0L) }
    val context = LocalContext.current

    BackHandler {
        val currentTime = System.currentTimeMillis()
        // Presses at 8,500 and 10,000 ms differ by 1,500, so the app exits; the initial 0 keeps
        // the first press from exiting.
        if (currentTime - backPressedState.value < 2000) {
            val activity = (context as? Activity)
            activity?.finishAffinity()
        } else {
            backPressedState.value = currentTime
            Toast.makeText(context, "Press back again to exit", Toast.LENGTH_SHORT).show()
        }
    }
}
