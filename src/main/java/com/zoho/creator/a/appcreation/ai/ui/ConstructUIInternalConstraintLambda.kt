/*
 * Turns the scope's container object into a RawConstraintSet each time it is invoked. While either
 * start or end is null, the set is stored in both states. Once both hold a value, later sets are
 * offered to the channel instead.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ConstructUIInternalConstraintLambda(private val scope: ConstraintLayoutScope, private val start: MutableState<RawConstraintSet?>, private val end: MutableState<RawConstraintSet?>, private val channel: Channel<RawConstraintSet?>) :
    () -> Unit {
    override fun invoke() {
        val containerObject = scope.containerObject
        val constraintSet = RawConstraintSet(containerObject.clone())
        if (start.value != null && end.value != null) {
            // trySend does not suspend; if the channel cannot take the set, the result is ignored.
            channel.trySend(constraintSet)
            return
        }
        start.value = constraintSet
        end.value = start.value
    }
}
