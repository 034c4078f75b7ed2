/*
 * Wraps content in a horizontally draggable container that settles at one of two anchors, 0 or
 * 200dp. As the drag offset grows, the content slides left by the same amount and a coloured panel
 * holding rightSwipe moves left in step. Drag interactions from a shared interaction source are
 * tracked, and while any drag is still open the listener receives the state. The caller can then
 * animate or settle the state from that call.
 */
package com.zoho.creator.customviews.compose.ui

import androidx.compose.animation.SplineBasedFloatDecayAnimationSpec
import androidx.compose.animation.core.generateDecayAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.zoho.creator.library.R

import kotlin.math.roundToInt

object SwipeView {
    interface OnDragListener {
        /**
         * Called from inside the interaction collector and suspends there, so later interactions
         * wait until it returns.
         */
        suspend fun onDragStarted(state: AnchoredDraggableState<DragAnchors>)
    }

    enum class DragAnchors {
        START,
        END,
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun SwipeToRefresh(
        rightSwipe: @Composable () -> Unit,
        onDragListener: OnDragListener,
        content: @Composable () -> Unit,
    ) {
        val density = LocalDensity.current
        // START sits at 0px and END at 200dp in pixels, for example 400px at density 2. On
        // release, passing half the distance between anchors picks the next anchor, unless a fling
        // faster than 56dp per second decides the direction.
        val state = remember {
            AnchoredDraggableState(
                initialValue = DragAnchors.START,
                anchors =
                    DraggableAnchors {
                        DragAnchors.START at 0f
                        DragAnchors.END at with(density) { 200.dp.toPx() }
                    },
                positionalThreshold = { it * 0.5f },
                velocityThreshold = { with(density) { 56.dp.toPx() } },
                snapAnimationSpec = tween(),
                decayAnimationSpec =
                    SplineBasedFloatDecayAnimationSpec(density).generateDecayAnimationSpec(),
            )
        }
        val scope = rememberCoroutineScope()
        val interactionSource = remember { MutableInteractionSource() }
        // Keyed on the listener: passing a new listener restarts the collection with an empty
        // list.
        LaunchedEffect(onDragListener) {
            // Holds the Start of each drag still open, because Stop and Cancel remove the Start
            // they carry.
            val interactions = mutableListOf<DragInteraction.Start>()
            interactionSource.interactions.collect { interaction ->
                if (interaction is DragInteraction.Start) {
                    interactions.add(interaction)
                } else if (interaction is DragInteraction.Stop) {
                    interactions.remove(interaction.start)
                } else if (interaction is DragInteraction.Cancel) {
                    interactions.remove(interaction.start)
                }
                // Runs after every emission, so a Start calls the listener, but a Stop that closes
                // the last open drag does not.
                if (interactions.isNotEmpty()) {
                    onDragListener.onDragStarted(state)
                }
            }
        }
        // The modifier emits its drag interactions into interactionSource, which feeds the effect
        // above.
        BoxWithConstraints(
            modifier =
                Modifier.fillMaxWidth()
                    .anchoredDraggable(
                        state = state,
                        orientation = Orientation.Horizontal,
                        enabled = true,
                        interactionSource = interactionSource,
                    )
        ) {
            Box(
                Modifier.offset {
                        // Negating the offset moves the content left as the state offset goes from
                        // 0 toward END.
                        IntOffset((-state.requireOffset().roundToInt()), 0)
                    }
                    .fillMaxWidth()
            ) {
                content()
            }
            Box(
                Modifier.matchParentSize()
                    .requiredWidthIn(min = 0.dp, max = 200.dp)
                    .offset {
                        // The x position is maxWidth minus 90dp minus the drag offset. With
                        // maxWidth 360dp at density 1, it goes from 270px at START to 70px at END.
                        IntOffset(
                            x =
                                (with(density) { (maxWidth - (90.dp)).toPx() } -
                                        state.requireOffset())
                                    .roundToInt(),
                            y = 0,
                        )
                    }
                    .background(
                        colorResource(id = R.color.swipe_view_swipe_options_bg_color)
                    )
            ) {
                // Drawn above the content because it is the later child of the box.
                rightSwipe()
            }
        }
    }
}
