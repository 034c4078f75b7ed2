/*
 * Each call wraps a clone of the scope's container object in a new RawConstraintSet. While start
 * or end is still null, that set fills both; otherwise it is offered to the channel.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ConstraintSetSnapshotCallback(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {
    override fun invoke() {
        RawConstraintSet(scope.containerObject.clone()).also { newSet ->
            if (start.value == null || end.value == null) {
                start.value = newSet
                end.value = start.value
            } else {
                // trySend never suspends, so if the channel cannot take the set, the set is
                // dropped.
                channel.trySend(newSet)
            }
        }
    }
}
