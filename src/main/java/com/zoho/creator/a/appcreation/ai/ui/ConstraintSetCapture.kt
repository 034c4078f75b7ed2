/*
 * Snapshots the scope's constraints after composition: the first snapshot fills both start and
 * end, and later ones go to the channel.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class ConstraintSetCapture(
        private val scope: ConstraintLayoutScope,
        private val start: MutableState<RawConstraintSet?>,
        private val end: MutableState<RawConstraintSet?>,
        private val channel: Channel<RawConstraintSet>,
) : Function0<Unit> {

    override fun invoke() {
        // Built from a clone of the container object taken at this call, not from the live object.
        val set = RawConstraintSet(scope.containerObject.clone())
        // If either is null, both are set, so end starts out as the same set as start.
        if (start.value == null || end.value == null) {
            start.value = set
            end.value = start.value
        } else {
            // trySend does not suspend; if the channel cannot take the set now, the set is not
            // sent and the result is ignored.
            channel.trySend(set)
        }

    }

}
