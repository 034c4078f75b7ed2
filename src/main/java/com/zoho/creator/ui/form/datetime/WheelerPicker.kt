/*
 * Wheel-style pickers for form date and time fields: each keeps the selected index in a
 * caller-owned MutableState<Int> and writes a new index into it only after a gesture settles.
 * WheelerPicker draws a small window of labels around that index and moves them with an Animatable
 * drag offset. When the finger lifts, the offset flings with decay and springs to a whole item.
 * The picker then commits the new index, reports the chosen value and resets the offset to zero.
 * AmpmPicker instead relies on a LazyColumn and snaps to the nearest row whenever scrolling stops.
 */
package com.zoho.creator.ui.form.datetime

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationResult
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.core.spring
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.launch

/**
 * Modulo whose result takes the sign of the divisor, so a wheel index stepped below zero wraps to
 * the end; for example (-1).floorMod(5) is -1 - floor(-0.2)*5 = -1 + 5 = 4.
 */
fun Int.floorMod(other: Int): Int {
    // A zero divisor returns the value unchanged instead of dividing by zero.
    if (other == 0) return this
    return this - floor(this.toDouble() / other).toInt() * other
}

/**
 * Wheel whose state is an index into values; values must be non-empty, because settling indexes
 * values[newIndex]. The Column needs a bounded height from modifier, since the inner Box uses
 * weight.
 */
@Composable
internal fun WheelerPicker(
    state: MutableState<Int>,
    modifier: Modifier = Modifier,
    values: List<Any>,
    infiniteScroll: Boolean = true,
    textStyle: TextStyle,
    onStateChanged: (Any) -> Unit = {},
    visibleItemsCount: Int = 3
) {
    val zcTheme = ZCComposeTheme.requireZCTheme()
    val coroutineScope = rememberCoroutineScope()

    var itemHeightPx = 0f
    var halfItemHeightPx = 0f

    val density = LocalDensity.current
    with(density) {
        // Row pitch in pixels: 56dp when two or three items are visible, 46dp otherwise; every
        // offset below is measured in multiples of it.
        itemHeightPx = when (visibleItemsCount) {
            2, 3 -> 56.dp
            else -> 46.dp
        }.toPx()
        halfItemHeightPx = itemHeightPx / 2f
    }

    // Pixel distance the wheel is dragged from the committed index; positive means dragged down,
    // which moves toward lower indices.
    val dragOffset = remember { Animatable(0f) }

    // Index shown at the centre while dragging: whole rows dragged are removed from state.value,
    // and the leftover fraction is drawn as a pixel shift. With a 100px row and an offset of 150,
    // the centre shows state.value - 1.
    val floatIndex = remember(dragOffset.value) {
        val fractionalOffset = dragOffset.value / itemHeightPx
        // Truncating toward zero matches Kotlin's %, which keeps the dividend's sign. For -130 the
        // centre shifts by -1 row and -130 % 100 leaves -30px, so whole rows and the pixel
        // remainder always add up.
        val roundedOffset = if (dragOffset.value > 0) floor(fractionalOffset) else ceil(fractionalOffset)
        val rawOffset = state.value - roundedOffset
        if (!infiniteScroll) rawOffset.coerceIn(0f, (values.size - 1).toFloat()) else rawOffset
    }

    val localDensity = LocalDensity.current
    val flingDecay = remember(localDensity) {
        splineBasedDecay<Float>(localDensity)
    }

    // True from release until the new index is committed; drag deltas are ignored meanwhile, so a
    // new drag cannot fight the settle animation.
    val isSettling = remember { mutableStateOf(false) }
    val dragState = rememberDraggableState { delta ->
        if (!isSettling.value) {
            coroutineScope.launch {
                val newOffset = dragOffset.value + delta
                if (infiniteScroll) {
                    dragOffset.snapTo(newOffset)
                } else {
                    // Without infinite scroll the offset is limited so the centre cannot pass
                    // either end. With state 2, five values and a 100px row, the offset stays
                    // within -200..200, which reaches indices 4..0.
                    val maxOver = itemHeightPx * state.value
                    val minBound = itemHeightPx * (state.value - (values.size - 1))
                    dragOffset.snapTo(newOffset.coerceIn(minBound, maxOver))
                }
            }
        }
    }
    Column(
        modifier = modifier
            .draggable(
                state = dragState,
                orientation = Orientation.Vertical,
                onDragStopped = { velocity ->
                    coroutineScope.launch {
                        isSettling.value = true
                        // Releases are flung at 30% of the finger velocity.
                        val boostedVelocity = velocity * 0.3f
                        dragOffset.animateDecay(boostedVelocity, flingDecay)
                        // Rounds the decayed offset to the nearest whole row; 260px with a 100px
                        // row gives 3 rows.
                        val flingOffset = (dragOffset.value / itemHeightPx).roundToInt()
                        val targetOffset = flingOffset * itemHeightPx

                        // A stiff spring with no bounce moves the remaining fraction onto the
                        // exact row boundary.
                        dragOffset.animateTo(targetOffset, spring(Spring.DampingRatioNoBouncy, 1500f))

                        // Rows dragged down lower the index. With state 1, twelve values and 3
                        // rows, infinite mode gives (-2).floorMod(12) = 10, while bounded mode
                        // clamps to 0.
                        val newIndex = if (infiniteScroll) {
                            (state.value - flingOffset).floorMod(values.size)
                        } else {
                            (state.value - flingOffset).coerceIn(0, values.size - 1)
                        }
                        // The index is committed before the offset is reset, so floatIndex becomes
                        // newIndex - 0 and the same label stays in the centre.
                        state.value = newIndex
                        onStateChanged(values[newIndex])
                        dragOffset.snapTo(0f)
                        isSettling.value = false
                    }
                }
            )
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // All labels share this Box, centred and each pushed by whole rows. The Box itself moves
        // by the sub-row remainder of the drag.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .offset {
                    val pixelOffset =
                        (dragOffset.value % itemHeightPx).roundToInt()
                    IntOffset(0, pixelOffset)
                },
            contentAlignment = Alignment.Center
        ) {
            ProvideTextStyle(textStyle) {
                val halfVisibleItems = visibleItemsCount / 2
                val centerOffset = floatIndex.toInt()
                // Row positions relative to the centre, from -visibleItemsCount/2 to
                // +visibleItemsCount/2; without infinite scroll, positions past either end of
                // values are dropped.
                val visibleRange =
                    (-halfVisibleItems..halfVisibleItems).filter { itemIndex ->
                        infiniteScroll || ((itemIndex + centerOffset) in values.indices)
                    }
                for (index in visibleRange) {
                    val isCurrentItem = index == 0
                    val itemYOffset = index * itemHeightPx
                    val fixedItemHeight = itemHeightPx

                    // Converts the row's pixel position to dp for Modifier.offset.
                    val textOffset = (itemYOffset / LocalDensity.current.density).dp
                    val alpha = min(abs(index).toFloat() / halfVisibleItems.coerceAtLeast(1) * 0.7f, 0.7f)
                    val selectedZoneTop = -itemHeightPx
                    val selectedZoneBottom = itemHeightPx
                    val selectedZoneHeight = itemHeightPx

                    val systemItemAlpha = if (!isCurrentItem) 1f
                    else if (abs(dragOffset.value) >= 1f || isSettling.value) {
                        1f // Keep system items fully visible during settling
                    } else {
                        (abs(dragOffset.value % itemHeightPx) / halfItemHeightPx * 0.3f).coerceIn(
                            0f,
                            0.3f
                        )
                    }
                    val minFontSize = textStyle.fontSize.value * 0.7f
                    val dynamicFontSize = (textStyle.fontSize.value - (abs(index) * 2f)).coerceAtLeast(minFontSize)

                    // Toggle bold only for items actually inside the selection zone
                    val currentItemCenterPx = (index * itemHeightPx) + (dragOffset.value % itemHeightPx)
                    // Highlights whichever row is within half a row of the centre line. With a
                    // 100px row and a 60px remainder, row 0 sits at 60 and row -1 at -40, so row
                    // -1 turns bold before the wheel commits.
                    val isInsideCenter = abs(currentItemCenterPx) <= (itemHeightPx / 2f)
                    val dynamicFontWeight = if (isInsideCenter) FontWeight.SemiBold else FontWeight.Normal

                    // Font size is fixed at 19.sp here, replacing the size in textStyle.
                    Label(
                        text = getDisplayedValue(values, infiniteScroll, floatIndex, index),
                        style = textStyle.copy(
                            color = if (isInsideCenter) {
                                zcTheme.neutralColor.text.bold.toComposeColor()
                            } else {
                                zcTheme.neutralColor.text.subtleHover.toComposeColor()
                            },
                            fontSize = 19.sp,
                            fontWeight = dynamicFontWeight
                        ),
                        modifier = Modifier
                            .offset(
                                y = textOffset
                            )
                    )
                }
            }
        }
    }

}

/**
 * Returns the label for the row at index positions from the centre. Out-of-range rows in bounded
 * mode, and an empty list, give an empty string.
 */
private fun getDisplayedValue(
    values: List<Any>,
    infiniteScroll: Boolean,
    floatIndex: Float,
    index: Int
): String {
    if (values.isEmpty()) return ""
    val size = values.size
    // floatIndex always holds a whole number, so toInt does not truncate any fraction here.
    val offsetIndex = (floatIndex + index).toInt()
    val actualIndex = if (infiniteScroll) {
        offsetIndex.floorMod(size)
    } else {
        // An empty label keeps the row blank rather than throwing on the list lookup.
        if (offsetIndex !in 0 until size) return ""
        offsetIndex
    }

    // Apply .padStart(2, '0') if the value is an Int
    return when (val item = values[actualIndex]) {
        is Int -> item.toString().padStart(2, '0')
        else -> item.toString()
    }
}


/**
 * Picker built on a LazyColumn with fixed 56dp rows, whose selection is decided by where scrolling
 * stops. onStateChanged carries no value; callers read state.
 */
@Composable
fun AmpmPicker(
    state: MutableState<Int>,
    values: List<String>,
    onStateChanged: () -> Unit,
    modifier: Modifier = Modifier,
    visibleItemsCount: Int = 3,
    ) {
    val zcTheme = ZCComposeTheme.requireZCTheme()
    val itemHeight = 56.dp
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    val density = LocalDensity.current
    // Padding of half the other rows above and below lets the first and last items reach the
    // centre row; for three rows it is 56dp.
    val verticalPadding = ((visibleItemsCount - 1) / 2f * itemHeight.value).dp

    // Scroll to initially selected position
    LaunchedEffect(Unit) {
        // Runs once to scroll to the row already selected in state.
        listState.scrollToItem(state.value)
    }

    val isScrolling = listState.isScrollInProgress
    // Rerun whenever scrolling starts or stops; work happens only once it has stopped.
    LaunchedEffect(isScrolling) {
        if (!listState.isScrollInProgress) {
            val firstOffset = listState.firstVisibleItemScrollOffset
            val itemHeightPx = with(density) { itemHeight.toPx() }
            // Picks the row that covers most of the top slot. At 2x density a row is 112px, so a
            // scroll offset of 70 past half of it selects the next row.
            val targetIndex = (listState.firstVisibleItemIndex + if (firstOffset > itemHeightPx / 2) 1 else 0)
                .coerceIn(0, values.size - 1)

            // The snap animation runs in its own coroutine, so state is updated without waiting
            // for the scroll.
            coroutineScope.launch {
                listState.animateScrollToItem(targetIndex, 0)
            }
            // The callback fires only when the settled row differs from the current selection.
            if (state.value != targetIndex) {
                state.value = targetIndex
                onStateChanged()
            }
        }
    }

    LazyColumn(
        modifier = modifier
            .height(itemHeight * visibleItemsCount)
            .fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(vertical = verticalPadding),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Highlighting follows state, so a row turns bold only after scrolling settles on it.
        itemsIndexed(values) { index, value ->
            val isSelected = index == state.value

            Box(
                modifier = Modifier
                    .height(itemHeight)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = value,
                    color = if (isSelected) {
                        zcTheme.neutralColor.text.bold.toComposeColor()
                    } else {
                        zcTheme.neutralColor.text.subtleHover.toComposeColor()
                    },
                    fontSize = 17.sp,
                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}


/**
 * Text with a no-op long-press handler, so long presses on a label are detected and do nothing.
 */
@Composable
private fun Label(text: String, style: TextStyle, modifier: Modifier) {
    Text(
        text = text,
        modifier = modifier
            .pointerInput(Unit) { detectTapGestures(onLongPress = { }) },
        style = style
    )
}


/**
 * Fling that can end on a chosen value. It computes where the decay would stop and passes that to
 * adjustTarget. If adjustTarget returns a value, the fling animates to it, starting from the same
 * velocity. With no adjuster, or a null result, it runs the plain decay instead.
 */
private suspend fun Animatable<Float, AnimationVector1D>.fling(
    initialVelocity: Float,
    animationSpec: DecayAnimationSpec<Float>,
    adjustTarget: ((Float) -> Float)?,
    block: (Animatable<Float, AnimationVector1D>.() -> Unit)? = null
): AnimationResult<Float, AnimationVector1D> {
    val targetValue = animationSpec.calculateTargetValue(value, initialVelocity)
    val adjustedTarget = adjustTarget?.invoke(targetValue)
    return if (adjustedTarget != null) {
        animateTo(
            targetValue = adjustedTarget,
            initialVelocity = initialVelocity,
            block = block
        )
    } else {
        animateDecay(
            initialVelocity = initialVelocity,
            animationSpec = animationSpec,
            block = block
        )
    }
}
