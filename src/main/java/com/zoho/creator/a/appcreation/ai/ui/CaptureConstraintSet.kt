/*
 * Snapshots the constraint layout scope's container into a raw constraint set on each call,
 * storing the first snapshot in both start and end states and handing later ones to a channel.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class CaptureConstraintSet(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>): ()->Unit {
    override fun invoke() {
        val constraintSet =  RawConstraintSet(container = scope.containerObject.clone())
        // The first snapshot seeds both states; later snapshots are sent through the channel
        if (start.value == null || end.value == null) {
            start.value = constraintSet
            // End gets the same instance as start rather than a second snapshot.
            end.value = start.value
            return
        }
        // trySend never suspends, so if the channel cannot accept the set, the failed result is
        // ignored and that snapshot is dropped.
        channel.trySend(constraintSet)
    }
}
