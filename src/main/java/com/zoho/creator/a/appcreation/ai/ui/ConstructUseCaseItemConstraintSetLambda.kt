package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

/**
 * Lambda that builds a constraint set from the scope's container object.
 *
 * On the first call the set is stored as both the start and the end state;
 * once both are set, each new set is sent through [channel] instead.
 *
 * @property scope The [ConstraintLayoutScope] whose container object is cloned.
 * @property start The "start" constraint state.
 * @property end The "end" constraint state.
 * @property channel The [Channel] that receives later constraint sets.
 */
class ConstructUseCaseItemConstraintSetLambda(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        // Each call clones the container object, so later scope changes do not alter a sent set.
        val constraintSet = RawConstraintSet(scope.containerObject.clone())
        if (start.value != null && end.value != null) {
            // Dropped without error if the channel is full or closed.
            channel.trySend(constraintSet)
            return
        }
        // Both states get the same first set, so nothing animates initially.
        start.value = constraintSet
        end.value = start.value
    }
}
