package com.zoho.iot.gobalNotification.global_banner_ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Helper function for collecting one-time `flow` events within the UI.
 *
 * Events are collected while the lifecycle is at least RESUMED and delivered on
 * the immediate main dispatcher. Every emitted event is passed to [onEvent]; the keys
 * do not filter events.
 *
 * @param flow The flow that contains one-time events that need to be collected.
 * @param key1 When it changes, the collection is restarted.
 * @param key2 When it changes, the collection is restarted.
 * @param key3 When it changes, the collection is restarted.
 * @param onEvent Block that will be invoked for every emitted event.
 */
@Composable
fun <T> ObserveAsEvent(
    flow: Flow<T>, key1: Any? = null, key2: Any? = null, key3: Any? = null, onEvent: (T) -> Unit
) {
    // The lifecycle is taken from the composition, so collection follows the screen's owner rather
    // than the activity's.
    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(lifecycleOwner.lifecycle, key1, key2, key3) {
        // Collection is cancelled below RESUMED and restarted on resume; with replay 1 the last
        // event is redelivered each time.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Immediate dispatch runs onEvent without a re-post when already on main, so events
            // are not lost between frames.
            withContext(Dispatchers.Main.immediate) {
                flow.collect {
                    onEvent(it)
                }
            }
        }
    }
}
