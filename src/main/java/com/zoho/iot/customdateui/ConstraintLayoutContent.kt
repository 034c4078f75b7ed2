/*
 * Builds the body of a constraint layout as a composable lambda: a white drag-handle strip, a
 * content box, a bordered pill and a column of up and down icons. Each invocation resets the
 * shared scope and makes new refs before any element is constrained. The three constraint helpers
 * besides the pill's all take the pill ref. Once composition succeeds, a side effect passes the
 * scope, the start and end states and the channel on to ConstraintLayoutSideEffect.
 */
package com.zoho.iot.customdateui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.foundation.shape.RoundedCornerShape
import com.zoho.iot.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow

private class ConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Any>,
    private val start: MutableState<Any?>,
    private val end: MutableState<Any?>,
    private val startMonth: MutableStateFlow<String>,
    private val endMonth: MutableStateFlow<String>

) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Written on every invocation, before any layout content is emitted.
        contentTracker.value = Unit
        // Only a run that finds the source still Unknown marks it Content; any other value is
        // kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears refs and constraints from the previous run, so it must come before createRefs
        // below.
        scope.reset()
        // The pill ref is used by the other helpers before its own constrainAs further down; refs
        // only identify elements, so this order works.
        val (pillRef, contentRef, iconsRef, dragHandleRef) = scope.createRefs()
        with(scope) {
            run {
                // A full-width strip 9 dp tall.
                val currentMod = Modifier.fillMaxWidth().height(9.dp).background(Color.White).border(0.dp, Color.White)
                val constrainedModalId = dragHandleRef
                val modifiedModifier = currentMod.constrainAs(constrainedModalId, dragHandleConstraints(pillRef))
                Box(
                    modifier = modifiedModifier
                )
            }
            run {
                val currentMod = Modifier.fillMaxWidth()
                val constrainedModalId = contentRef
                val modifiedModifier = currentMod.constrainAs(constrainedModalId, contentConstraints(pillRef))
                Box(
                    modifier = modifiedModifier,
                    contentAlignment = Alignment.TopStart
                ) {
                    Column {
                        // Both month flows are collected only while the lifecycle is active, and
                        // each new value recomposes this column.
                        val startMonthValue = startMonth.collectAsStateWithLifecycle().value
                        val endMonthValue = endMonth.collectAsStateWithLifecycle().value

                    }

                }
            }
            run {
                // The border comes before the padding, so the 1 dp inset lies inside the 2 dp
                // outline.
                val currentMod = Modifier.border(2.dp, Color(0xFF022150), RoundedCornerShape(50.dp)).padding(1.dp)
                val constrainedModalId = currentMod.constrainAs(pillRef, pillConstraints())
                // The size is applied after constrainAs, so the pill is always 72 by 150 dp.
                Box(
                    modifier = constrainedModalId.width(72.dp).height(150.dp)
                )
            }
            run {
                val currentMod = Modifier.constrainAs(iconsRef, iconConstraints(pillRef))
                Box(
                    modifier = currentMod,
                    contentAlignment = Alignment.TopStart) {
                    Column {
                        // Each icon's 14 dp size is set before its 4 dp padding, so each glyph is
                        // drawn in a 14 by 10 dp area and the two glyphs sit 8 dp apart.
                        val upPainter = painterResource(R.drawable.icon_up)
                        val upContentDescription = "image description"
                        Icon(upPainter, upContentDescription,
                            modifier = Modifier.width(14.dp).height(14.dp).padding(bottom = 4.dp),
                            tint = Color(0xFF2F3136)
                        )
                        val downPainter = painterResource(R.drawable.icon_down)
                        val downContentDescription = "image description"
                        Icon(downPainter, downContentDescription, modifier = Modifier.width(14.dp).height(14.dp).padding(top = 4.dp), tint = Color(0xFF2F3136))
                    }

                }

            }
        }
        // SideEffect runs only after a composition that succeeds, so it sees the constraints
        // declared above for this run.
        SideEffect(ConstraintLayoutSideEffect(scope, start, end, channel))
    }
}
