/*
 * Each call turns the ConstraintLayout scope's current container object into a RawConstraintSet.
 * The first snapshot seeds both the start and end states; every later snapshot goes to the channel
 * for a consumer to pick up.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ConstraintSetUpdater(
		private val scope: ConstraintLayoutScope,
		private val start: MutableState<RawConstraintSet?>,
		private val end: MutableState<RawConstraintSet?>,
		private val channel: Channel<RawConstraintSet>
	) : () -> Unit {
	override fun invoke() {
		val nextConstraintSet = RawConstraintSet(scope.containerObject.clone())
		// The first set seeds both states; later ones are sent through the channel.
		if (start.value == null || end.value == null) {
			start.value = nextConstraintSet
			// End holds the same set as start, so both states begin equal.
			end.value = start.value
		} else {
			// trySend does not suspend; if the channel is full or closed, the result is ignored
			// and the set is dropped.
			channel.trySend(nextConstraintSet)
		}
	}
}
