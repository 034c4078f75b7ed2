/*
 * Turns raw Compose pointer input on a chart's Modifier into tap, long-press, pan and pinch events
 * for the handlers in the ZChart's plotConfig. Each gesture modifier is added only if its listener
 * is enabled and has a handler when the modifier is built. Each callback checks that again before
 * calling out. Callbacks fill a recognizer with a state (BEGIN, UPDATE, END), touch points,
 * distances, velocity or scale, then pass it to the handler with the chart and the shape under the
 * finger. Pan also runs its deltas and fling velocity through nested scrolling so parent
 * containers can take a share first, and a custom transform detector supplies pinch spans and a
 * closing END event.
 */
package com.drararex.compose

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.Velocity

import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.LongPressEventRecognizer
import com.drararex.core.recognizer.PinchEventRecognizer
import com.drararex.core.recognizer.ScrollEventRecognizer
import com.drararex.core.recognizer.TapEventRecognizer
import com.drararex.core.viz.ZChart

import kotlinx.coroutines.launch

import kotlin.math.abs

/**
 * Chains the four gesture modifiers in a fixed order: tap, long press, pan, pinch. The two flags
 * reach only the pan modifier, where they choose which drag axes it listens to.
 */
fun Modifier.addZChartGestures(
    chart: ZChart,
    allowVerticalDrag: Boolean = true,
    allowHorizontalDrag: Boolean = true,
): Modifier {
    return addTapGesture(chart)
        .addLongPressGesture(chart)
        .addPanGesture(chart, allowVerticalDrag, allowHorizontalDrag)
        .addPinchGesture(chart)
}

fun Modifier.addTapGesture(chart: ZChart): Modifier {
    var thisClip = this
    val touchEventRecognizer = TapEventRecognizer()
    // This check runs once, when the modifier is built. Enabling the listener later adds no
    // detector until this is called again. Disabling it later is caught by the check inside the
    // callback.
    if (chart.plotConfig.tapEventListener.isEnable && chart.plotConfig.tapEventListener.handler != null) {
        thisClip = pointerInput(chart) {
            // Only completed taps reach this block. The recognizer is cleared before the enable
            // check, so a tap that finds the listener disabled still drops the previous tap's
            // point.
            detectTapGestures { offset ->
                touchEventRecognizer.clearTouchPoints()
                if (chart.plotConfig.tapEventListener.isEnable
                    && chart.plotConfig.tapEventListener.handler != null
                ) {
                    chart.stopScroll()
                    val shape = chart.getShapeByTouchPoint(offset.x, offset.y)
                    // The recognizer carries exactly one point, the tap position converted to
                    // Double.
                    touchEventRecognizer.addTouchPoint(offset.x.toDouble(), offset.y.toDouble())
                    chart.plotConfig.tapEventListener.handler!!.execute(
                        shape,
                        chart,
                        touchEventRecognizer
                    )
                }
            }
        }
    }
    return thisClip
}

fun Modifier.addPanGesture(
    chart: ZChart,
    allowVerticalDrag: Boolean = true,
    allowHorizontalDrag: Boolean = true,
): Modifier {
    // composed lets the remember and rememberCoroutineScope calls below run for each use site.
    // Without an enabled scroll listener it returns its receiver unchanged.
    return composed {
        var thisModifier: Modifier = this
        if (chart.plotConfig.scrollEventListener.isEnable
            && chart.plotConfig.scrollEventListener.handler != null
        ) {
            // The recognizer, the two flags and the velocity tracker are plain locals, not
            // remembered, so each recomposition of this block creates new ones. Only the
            // dispatcher and the coroutine scope survive recomposition.
            val panEventRecognizer = ScrollEventRecognizer()
            // drag and dragStarted gate onDrag. dragStarted is true only after a start that passed
            // the listener check, and drag becomes true after the first onDrag call of a gesture.
            var drag = false
            var dragStarted = false
            val velocityTracker = VelocityTracker()
            val nestedScrollDispatcher = remember { NestedScrollDispatcher() }
            val scrollScope = rememberCoroutineScope()
            // Used for both the normal end and a cancel. It does nothing unless the drag start
            // passed the listener check.
            val onDragEnd: () -> Unit = {
                if (dragStarted) {
                    val velocity = velocityTracker.calculateVelocity()
                    // dispatchPreFling and dispatchPostFling are suspending, so they run in the
                    // composition's coroutine scope rather than in the pointer callback.
                    scrollScope.launch {
                        // Parents get the first claim on the release velocity, and only the
                        // remainder goes to the handler. For example, a velocity of (0, 1200) with
                        // (0, 400) pre-consumed leaves (0, 800).
                        val preConsumedVelocity =
                            nestedScrollDispatcher.dispatchPreFling(Velocity(velocity.x, velocity.y))
                        val leftToConsume = velocity - preConsumedVelocity
                        panEventRecognizer.setDistanceX(0f)
                        panEventRecognizer.setDistanceY(0f)
                        panEventRecognizer.setVelocityX(leftToConsume.x)
                        panEventRecognizer.setVelocityY(leftToConsume.y)
                        // END carries zero distances, the leftover velocity and no shape.
                        panEventRecognizer.setState(GestureState.END)
                        chart.plotConfig.scrollEventListener.handler?.execute(
                            null,
                            chart,
                            panEventRecognizer,
                        )
                        // Reports the whole leftover velocity as consumed and none as available,
                        // so parents receive no remaining fling.
                        nestedScrollDispatcher.dispatchPostFling(leftToConsume, Velocity.Zero)
                    }
                }
            }
            // Runs once drag slop is passed. It resets the flags and the tracker even when the
            // listener is now disabled, so a disabled start leaves onDrag and onDragEnd inactive.
            val onDragStart: (Offset) -> Unit = { offset ->
                drag = false
                dragStarted = false
                velocityTracker.resetTracking()
                if (chart.plotConfig.scrollEventListener.isEnable
                    && chart.plotConfig.scrollEventListener.handler != null
                ) {
                    dragStarted = true
                    chart.stopScroll()
                    val shape = chart.getShapeByTouchPoint(offset.x, offset.y)
                    // BEGIN reports zero distance and a single touch point at the start offset.
                    panEventRecognizer.setState(GestureState.BEGIN)
                    panEventRecognizer.setDistanceX(0f)
                    panEventRecognizer.setDistanceY(0f)
                    panEventRecognizer.clearTouchPoints()
                    panEventRecognizer.addTouchPoint(offset.x.toDouble(), offset.y.toDouble())
                    chart.plotConfig.scrollEventListener.handler!!.execute(
                        shape,
                        chart,
                        panEventRecognizer,
                    )
                }
            }
            // The first call after a start only sets drag to true, so its dragAmount and position
            // are neither sent to the handler nor added to the velocity tracker. Later calls
            // forward each delta.
            val onDrag = { change: PointerInputChange, dragAmount: Offset ->
                if (dragStarted && drag) {
                    // Samples are timed with the change's uptime, so calculateVelocity in
                    // onDragEnd follows the real finger speed.
                    velocityTracker.addPosition(change.uptimeMillis, change.position)
                    val shape = chart.getShapeByTouchPoint(change.position.x, change.position.y)
                    val delta = Offset(dragAmount.x, dragAmount.y)
                    // Nested-scroll parents may consume part of the delta first, and the handler
                    // gets only what remains. For example, a delta of (0, -30) with (0, -10)
                    // pre-consumed gives distanceY -20.
                    val preConsumedDelta = nestedScrollDispatcher.dispatchPreScroll(
                        available = delta,
                        source = NestedScrollSource.Drag,
                    )
                    val leftToConsumeDelta = delta - preConsumedDelta
                    // Distances are per-event deltas, not totals since BEGIN.
                    panEventRecognizer.setDistanceX(leftToConsumeDelta.x)
                    panEventRecognizer.setDistanceY(leftToConsumeDelta.y)
                    panEventRecognizer.setState(GestureState.UPDATE)
                    panEventRecognizer.clearTouchPoints()
                    panEventRecognizer.addTouchPoint(change.position.x.toDouble(), change.position.y.toDouble())
                    chart.plotConfig.scrollEventListener.handler?.execute(
                        shape,
                        chart,
                        panEventRecognizer,
                    )
                }
                drag = true
            }
            // NestedScrollConnection 是一个接口用于处理嵌套滚动事件
            // 当内部 Composable（如 LazyColumn）需要滚动时，他会把滚动事件冒泡
            // 父级可以拦截/部分消费这些事件
            val connection = object : NestedScrollConnection {}
            // The empty connection means this node only dispatches to its ancestors and does not
            // react to scrolling from its children.
            val nestedScrollModifier =
                thisModifier.nestedScroll(connection, nestedScrollDispatcher)
            // 处理复杂手势检测的扩展
            thisModifier = nestedScrollModifier.then(
                when {
                    // With both axes allowed, the free-direction detector is used. With one axis,
                    // the matching detector is used and its Float delta is placed on that axis
                    // with zero on the other. With neither, only the nested-scroll node is added.
                    allowVerticalDrag && allowHorizontalDrag ->
                        thisModifier.pointerInput(chart) {
                            detectDragGestures(
                                onDragStart = onDragStart,
                                onDragEnd = onDragEnd,
                                onDragCancel = onDragEnd,
                                onDrag = onDrag,
                            )
                        }

                    allowVerticalDrag ->
                        thisModifier.pointerInput(chart) {
                            detectVerticalDragGestures(
                                onDragStart = onDragStart,
                                onDragEnd = onDragEnd,
                                onDragCancel = onDragEnd,
                                onVerticalDrag = { change: PointerInputChange, dragAmount: Float ->
                                    onDrag(change, Offset(0f, dragAmount))
                                },
                            )
                        }

                    allowHorizontalDrag ->
                        thisModifier.pointerInput(chart) {
                            detectHorizontalDragGestures(
                                onDragStart = onDragStart,
                                onDragEnd = onDragEnd,
                                onDragCancel = onDragEnd,
                                onHorizontalDrag = { change: PointerInputChange, dragAmount: Float ->
                                    onDrag(change, Offset(dragAmount, 0f))
                                },
                            )
                        }

                    else -> thisModifier
                },
            )
        }
        // Without an enabled scroll listener this is the receiver of composed, so no input
        // handling is added.
        thisModifier
    }
}

/**
 * Passing true makes the detector ignore rotation for the whole gesture if rotation stayed under
 * slop when the gesture began. The pan value is dropped; each callback sends fresh touch points,
 * the two-finger spans and the zoom factor.
 */
fun Modifier.addPinchGesture(chart: ZChart): Modifier {
    var thisClip = this
    if (chart.plotConfig.pinchEventListener.isEnable && chart.plotConfig.pinchEventListener.handler != null) {
        val pinchEventRecognizer = PinchEventRecognizer()
        thisClip = pointerInput(chart) {
            detectTransformGesturesWithEnd(true) { _, zoom, spanX, spanY, touchPointList, gestureState ->
                pinchEventRecognizer.clearTouchPoints()
                if (chart.plotConfig.pinchEventListener.handler != null
                    && chart.plotConfig.pinchEventListener.isEnable
                ) {
                    for (change: PointerInputChange in touchPointList) {
                        pinchEventRecognizer.addTouchPoint(change.position.x.toDouble(), change.position.y.toDouble())
                    }
                    pinchEventRecognizer.setState(gestureState)
                    pinchEventRecognizer.setSpanX(spanX)
                    pinchEventRecognizer.setSpanY(spanY)
                    // Scale is the zoom change for this event alone, not the total since BEGIN.
                    // For example, a centroid size going from 100 to 110 gives 1.1. On END the
                    // scale is 1, the touch points are empty and the spans are zero.
                    pinchEventRecognizer.setScale(zoom)
                    chart.plotConfig.pinchEventListener.handler!!.execute(
                        null,
                        chart,
                        pinchEventRecognizer,
                    )
                }
            }
        }
    }
    return thisClip
}

/**
 * Only drags that begin after a long press are reported. BEGIN fires when the long press is
 * recognised, before any movement.
 */
fun Modifier.addLongPressGesture(chart: ZChart): Modifier {
    var thisClip = this
    if (chart.plotConfig.longPressEventListener.isEnable && chart.plotConfig.longPressEventListener.handler != null) {
        val longPressEventRecognizer = LongPressEventRecognizer()
        thisClip = pointerInput(chart) {
            detectDragGesturesAfterLongPress(
                onDragStart = { offset ->
                    if (chart.plotConfig.longPressEventListener.isEnable && chart.plotConfig.longPressEventListener.handler != null) {
                        chart.stopScroll()
                        val shape = chart.getShapeByTouchPoint(offset.x, offset.y)
                        // BEGIN leaves the touch points as they were; only UPDATE clears and
                        // refills them.
                        longPressEventRecognizer.setState(GestureState.BEGIN)
                        longPressEventRecognizer.setDistanceX(0f)
                        longPressEventRecognizer.setDistanceY(0f)
                        chart.plotConfig.longPressEventListener.handler!!.execute(
                            shape,
                            chart,
                            longPressEventRecognizer,
                        )
                    }
                },
                onDragEnd = {
                    if (chart.plotConfig.longPressEventListener.isEnable && chart.plotConfig.longPressEventListener.handler != null) {
                        // Ending and cancelling report the same END event with zero distances and
                        // no shape, so handlers cannot tell them apart.
                        longPressEventRecognizer.setDistanceX(0f)
                        longPressEventRecognizer.setDistanceY(0f)
                        longPressEventRecognizer.setState(GestureState.END)
                        chart.plotConfig.longPressEventListener.handler!!.execute(
                            null,
                            chart,
                            longPressEventRecognizer,
                        )
                    }
                },
                onDragCancel = {
                    if (chart.plotConfig.longPressEventListener.isEnable && chart.plotConfig.longPressEventListener.handler != null) {
                        longPressEventRecognizer.setDistanceX(0f)
                        longPressEventRecognizer.setDistanceY(0f)
                        longPressEventRecognizer.setState(GestureState.END)
                        chart.plotConfig.longPressEventListener.handler!!.execute(
                            null,
                            chart,
                            longPressEventRecognizer,
                        )
                    }
                },
                onDrag = { change, dragAmount ->
                    if (chart.plotConfig.longPressEventListener.isEnable && chart.plotConfig.longPressEventListener.handler != null) {
                        // Consuming the move marks it as handled, so detectors that check
                        // consumption, such as the loop in detectTransformGesturesWithEnd, treat
                        // the event as taken.
                        change.consume()
                        val shape = chart.getShapeByTouchPoint(change.position.x, change.position.y)
                        // Distances are the movement since the previous onDrag call.
                        longPressEventRecognizer.setDistanceX(dragAmount.x)
                        longPressEventRecognizer.setDistanceY(dragAmount.y)
                        longPressEventRecognizer.setState(GestureState.UPDATE)
                        longPressEventRecognizer.clearTouchPoints()
                        longPressEventRecognizer.addTouchPoint(change.position.x.toDouble(), change.position.y.toDouble())
                        chart.plotConfig.longPressEventListener.handler!!.execute(
                            shape,
                            chart,
                            longPressEventRecognizer,
                        )
                    }
                },
            )
        }
    }
    return thisClip
}

/**
 * With a null callback this adds nothing. Otherwise the callback runs once for each ZChart
 * instance, on a frame after the modifier enters composition.
 */
fun Modifier.onChartAttached(
    zChart: ZChart,
    onAttached: ((ZChart) -> Unit)?,
) = then(
    onAttached?.let { attachBlock ->
        composed {
            // Keyed on zChart, so a different chart instance starts with false and gets its own
            // attach call.
            var hasAttached by remember(zChart) {
                mutableStateOf(false)
            }
            LaunchedEffect(zChart) {
                if (!hasAttached) {
                    // The callback waits for the next frame instead of running during composition.
                    // The flag is set only after the callback returns, so if the callback throws,
                    // the flag stays false.
                    withFrameMillis {
                        attachBlock.invoke(zChart)
                        hasAttached = true
                    }
                }
            }
            // Returns the receiver of composed unchanged, because this block exists only for its
            // side effect.
            this
        }
    } ?: Modifier,
)

/**
 * Transform detector that needs at least two pointers. It passes the per-event pan and zoom, the
 * two-pointer spans and the raw changes, and tags each call with BEGIN, UPDATE or END. Rotation is
 * tracked only to decide slop and locking and is never passed on.
 */
suspend fun PointerInputScope.detectTransformGesturesWithEnd(
    panZoomLock: Boolean = false,
    onGesture: (
        pan: Offset,
        zoom: Float,
        spanX: Float,
        spanY: Float,
        list: List<PointerInputChange>,
        state: GestureState,
    ) -> Unit,
) {
    // The state below is reset for every gesture, and awaitEachGesture waits for all pointers to
    // lift before starting the next one.
    awaitEachGesture {
        var rotation = 0f
        var zoom = 1f
        var pan = Offset.Zero
        var pastTouchSlop = false
        val touchSlop: Float = viewConfiguration.touchSlop
        var lockedToPanZoom = false
        var start = false
        // requireUnconsumed = false lets a gesture start even if another handler already consumed
        // the down event.
        awaitFirstDown(requireUnconsumed = false)
        do {
            val event: PointerEvent = awaitPointerEvent()

            // A change consumed elsewhere ends the gesture, and so does dropping below two
            // pointers, so one-finger pans are never reported.
            val canceled = event.changes.any { it.isConsumed }

            if (canceled || event.changes.size < 2) {
                break
            }
            val zoomChange = event.calculateZoom()
            val rotationChange = event.calculateRotation()
            val panChange = event.calculatePan()

            // Until slop is passed, changes are only accumulated and turned into pixel distances.
            // Zoom 1.1 on a centroid size of 100 gives 10, a 5° rotation at size 100 gives about
            // 8.7 of arc, and pan uses its length. Any one of these above touchSlop starts the
            // gesture.
            if (!pastTouchSlop) {
                zoom *= zoomChange
                rotation += rotationChange
                pan += panChange

                val centroidSize = event.calculateCentroidSize(useCurrent = false)
                val zoomMotion = abs(1 - zoom) * centroidSize
                val rotationMotion = abs(rotation * kotlin.math.PI.toFloat() * centroidSize / 180f)
                val panMotion = pan.getDistance()

                if (zoomMotion > touchSlop || rotationMotion > touchSlop || panMotion > touchSlop) {
                    pastTouchSlop = true
                    // With the lock on, a gesture that began with little rotation ignores rotation
                    // for its whole life, so an event that only rotates then triggers no callback.
                    lockedToPanZoom = panZoomLock && rotationMotion < touchSlop
                }
            }

            if (pastTouchSlop) {
                val effectiveRotation = if (lockedToPanZoom) 0f else rotationChange
                // Events with no effective change produce no callback, so BEGIN comes with the
                // first event after slop that actually moves.
                if (effectiveRotation != 0f || zoomChange != 1f || panChange != Offset.Zero) {
                    if (!start) {
                        onGesture(
                            panChange,
                            zoomChange,
                            event.getSpanX(),
                            event.getSpanY(),
                            event.changes,
                            GestureState.BEGIN,
                        )
                        start = true
                    } else {
                        onGesture(
                            panChange,
                            zoomChange,
                            event.getSpanX(),
                            event.getSpanY(),
                            event.changes,
                            GestureState.UPDATE,
                        )
                    }
                }
                // Once past slop, moved changes are consumed so other handlers treat them as
                // taken. Before slop, nothing is consumed.
                event.changes.forEach { pointerInputChange ->
                    if (pointerInputChange.positionChanged()) {
                        pointerInputChange.consume()
                    }
                }
            }
        } while (!canceled && event.changes.any { it.pressed })

        // END is sent only if BEGIN was sent, and it carries neutral values: no pan, zoom 1, zero
        // spans and an empty list.
        if (start) {
            onGesture(
                Offset.Zero,
                1f,
                0f,
                0f,
                emptyList(),
                GestureState.END,
            )
        }
    }
}

// 给指针事件PointerEvent增加获取X轴跨度的扩展函数
private fun PointerEvent.getSpanX(): Float {
    // 校验点击事件 2个为双指
    return if (changes.size != 2) {
        // Three or more pointers give 0 here, because the detector already ends the gesture below
        // two pointers.
        0f
    } else {
        // Horizontal distance between the two pointers, always positive; pointers at x 100 and x
        // 250 give 150.
        val point1 = changes[0].position
        val point2 = changes[1].position
        abs(point1.x - point2.x)
    }
}

// 给指针事件PointerEvent增加获取Y轴跨度的扩展函数
private fun PointerEvent.getSpanY(): Float {
    // 校验点击事件 2个为双指
    return if (changes.size != 2) {
        0f
    } else {
        // Same rule on the y axis: pointers at y 40 and y 10 give 30.
        val point1 = changes[0].position
        val point2 = changes[1].position
        abs(point1.y - point2.y)
    }
}
