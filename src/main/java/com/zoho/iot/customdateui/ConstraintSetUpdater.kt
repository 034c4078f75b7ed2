/*
 * Snapshots a ConstraintLayout scope's container and passes the result on: first into two shared
 * states, then into a channel without suspending.
 */
package com.zoho.iot.customdateui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ConstraintSetUpdater(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
): () -> Unit {
    override fun invoke() {
        val constraint =
            RawConstraintSet(scope.containerObject.clone())
        // The first snapshot seeds both states; later ones are sent through the channel
        if (start.value == null || end.value == null) {
            // end receives the same instance as start; afterwards, a trySend that fails on a full
            // or closed channel drops the snapshot unnoticed.
            start.value = constraint;end.value = start.value
        } else channel.trySend(element = constraint)
    }
}
