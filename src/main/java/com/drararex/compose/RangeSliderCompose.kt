/*
 * Implements a Compose range slider: two thumbs over a tracker that shows legend colors as a
 * gradient or as equal bands. RangeSlider fills a remembered RangeSlider holder from the legend
 * entries. It keeps each thumb's pixel offset in an int state and installs updateThumbValues,
 * which turns thumb values into those offsets. HSlider or VSlider measures the children tagged by
 * layout id, sets trackerLength and refreshes the offsets. Gestures on the tracker and thumbs go
 * through thumbDrag1, thumbDrag2 or trackerDrag; each changes values and undoes the change when a
 * range-bound check fails, and accepted moves then refresh offsets and call the range listener.
 */
package com.drararex.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset

import com.drararex.core.color.Color
import com.drararex.core.configs.LegendConfig
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.data.property.Range
import com.drararex.core.data.property.SortedRange
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.TextShape
import com.drararex.core.shapeGenerator.MarkerShapeCreator
import com.drararex.core.utils.FSize
import com.drararex.core.viz.getPx

import io.dorlelio.geom.Point

import kotlin.math.abs
import kotlin.math.min
import kotlin.math.round

/**
 * These ids tag the children emitted in RangeSlider's content so HSlider and VSlider can choose
 * each child's size and position; a child with any other id is measured but never placed.
 */
private const val THUMB1_ID = "thumb_1"
private const val THUMB2_ID = "thumb_2"
private const val TRACKER_ID = "tracker"

// moves the first thumb by the drag amount, reverting it when the selected range leaves its bounds
internal val thumbDrag1: (RangeSlider, Int, Int, Int) -> Boolean = { sliderData, thumbOffset, trackerLength, dragAmount ->
    val delta = (sliderData.maxValue - sliderData.minValue) * dragAmount / trackerLength
    val oldValue = sliderData.curThumb1Val
    sliderData.curThumb1Val = sliderData.inBound(delta + oldValue)
    if (sliderData.isSelectedRangeIsInMaxRangeBound && sliderData.isSelectedRangeIsInMinRangeBound) {
        // The delta is in value units. With minValue 0, maxValue 100, trackerLength 200 and a 50
        // px drag, delta is 100 * 50 / 200 = 25, so the value rises by 25 before inBound clamps
        // it. True tells the caller to refresh offsets and notify.
        true
    } else {
        // On failure the earlier value is restored, so a drag that breaks the range-bound flags
        // leaves the thumb where it was, and callers skip the refresh and the listener.
        sliderData.curThumb1Val = sliderData.inBound(oldValue)
        false
    }
}

// moves the second thumb by the drag amount, reverting it when the selected range leaves its bounds
internal val thumbDrag2: (RangeSlider, Int, Int, Int) -> Boolean = { sliderData, thumbOffset, trackerLength, dragAmount ->
    val delta = (sliderData.maxValue - sliderData.minValue) * dragAmount / trackerLength
    val oldValue = sliderData.curThumb2Val
    sliderData.curThumb2Val = sliderData.inBound(delta + oldValue)
    if (sliderData.isSelectedRangeIsInMaxRangeBound && sliderData.isSelectedRangeIsInMinRangeBound) {
        // This is the same value-space step as thumbDrag1, applied to the second thumb and checked
        // against the same two range-bound flags.
        true
    } else {
        sliderData.curThumb2Val = sliderData.inBound(oldValue)
        false
    }
}

// moves both thumbs together by the drag amount
internal val trackerDrag: (RangeSlider, Int, Int, Int, Int) -> Unit =
    { sliderData, thumb1Offset, thumb2Offset, trackerLength, dragAmount ->
        var newThumb1Offset = thumb1Offset
        var newThumb2Offset = thumb2Offset
        val movedThumb1 = thumb1Offset + dragAmount
        val movedThumb2 = dragAmount + thumb2Offset
        // only move when both thumbs stay on the tracker
        if (movedThumb1 in 0..trackerLength && movedThumb2 in 0..trackerLength) {
            // Unlike the thumb lambdas this works in pixel space. With offsets 40 and 120 on a 200
            // px tracker, a 100 px drag would put the second thumb at 220, so neither offset
            // changes and the selection keeps its width.
            newThumb2Offset = movedThumb2
            newThumb1Offset = movedThumb1
        }
        val oldThumb1Val = sliderData.curThumb1Val
        val oldThumb2Val = sliderData.curThumb2Val
        sliderData.curThumb1Val = sliderData.minValue +
            (sliderData.maxValue - sliderData.minValue) * newThumb1Offset / trackerLength.toDouble()
        sliderData.curThumb2Val = sliderData.minValue +
            (sliderData.maxValue - sliderData.minValue) * newThumb2Offset / trackerLength.toDouble()
        if (sliderData.isSelectedRangeIsInMaxRangeBound && sliderData.isSelectedRangeIsInMinRangeBound) {
            // Values were rebuilt from the integer offsets (min 0, max 100, length 200, offset 50
            // gives 25.0), so they snap to whole-pixel positions even when the move was blocked.
            // When both flags pass, offsets are refreshed from these values and the listener is
            // called.
            sliderData.updateThumbValues()
            sliderData.callRangeListener()
        } else {
            // Otherwise the values from before this step are put back; the offset states were
            // never written here, so nothing else needs undoing.
            sliderData.curThumb1Val = oldThumb1Val
            sliderData.curThumb2Val = oldThumb2Val
        }
    }

/**
 * The holder and both offset states are keyed on legendData, so passing a different legend object
 * starts a new holder with both offsets at 0.
 */
@Composable
fun RangeSlider(modifier: Modifier, legendData: ComposeLegend, isVertical: Boolean): RangeSlider {
    // This state is only read inside the Box below, and nothing in this function writes it.
    val visibility = remember { mutableStateOf(true) }

    val thumb1XOffset = remember(legendData) { mutableIntStateOf(0) }
    val thumb2XOffset = remember(legendData) { mutableIntStateOf(0) }

    val rangeSliderData = remember(legendData) { mutableStateOf(RangeSlider(legendData.config.rangeSliderConfig)) }
    // With no entries the holder is returned before any content is composed, so nothing is drawn
    // and no gestures are attached.
    if (legendData.entries.isEmpty()) return rangeSliderData.value

    //split the legend entries into two lists, one containing the values and the other one the colors
    //and these colors should be converted from core Color to compose Color
    var rawValues: MutableList<Any> = ArrayList()
    var gradientColors: MutableList<androidx.compose.ui.graphics.Color> = ArrayList()

    // A linear legend takes its values and colors from the first entry only, and that entry's data
    // must be a list. Other types take one value and the first color from every entry, so values
    // and colors line up by index.
    if (legendData.config.legendType == LegendConfig.Type.LINEAR) {
        rawValues = legendData.entries.first().data as MutableList<Any>
        gradientColors =
            legendData.entries.first().colors.map { getComposeColor(it) }.toMutableList()
    } else {
        for (entry in legendData.entries) {
            rawValues.add(entry.data!!)
            gradientColors.add(getComposeColor(entry.colors[0]))
        }
    }

    // These fields are set again on every recomposition, so the remembered holder reflects the
    // current entries.
    rangeSliderData.value.colors = gradientColors
    rangeSliderData.value.isLinear = legendData.config.legendType == LegendConfig.Type.LINEAR

    //set the values shown by the slider
    rangeSliderData.value.values = rawValues

    //set update function to a function capable of updating mutable states in composable function
    // this update function will update thumbs view in any changes on min and max range bounds
    rangeSliderData.value.updateThumbValues = remember(thumb1XOffset, rangeSliderData, thumb2XOffset) {
        {
            // The lambda is remembered on the state objects, so one instance survives
            // recompositions and still reads the latest holder when called. Each offset is the
            // value's fraction of the range times the tracker length, truncated: length 200 and a
            // fraction of 0.25 give 50.
            thumb1XOffset.intValue =
                (rangeSliderData.value.trackerLength * rangeSliderData.value.getValuePercent(rangeSliderData.value.curThumb1Val))
                    .toInt()
            thumb2XOffset.intValue =
                (rangeSliderData.value.trackerLength * rangeSliderData.value.getValuePercent(rangeSliderData.value.curThumb2Val))
                    .toInt()
        }
    }

    //reset current min and max values
    rangeSliderData.value.resetCurrentMinMaxValues()

    // pointerInput is keyed on Unit in every child, so the gesture detectors start once. They read
    // the holder and offsets through their states at event time so they see current values.
    val sliderContent = @Composable {
        //init tracker modifier
        val modifier = Modifier
            .layoutId(TRACKER_ID)
            .pointerInput(Unit) {
                // Tracker drags move both thumbs together; trackerDrag itself decides whether to
                // refresh offsets and notify.
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    trackerDrag(
                        rangeSliderData.value,
                        thumb1XOffset.intValue,
                        thumb2XOffset.intValue,
                        rangeSliderData.value.trackerLength,
                        getDragAmount(dragAmount, isVertical)
                    )
                }
            }
            .pointerInput(Unit) {
                detectTapGestures { tapOffset ->
                    val position = getDragAmount(tapOffset, isVertical)
                    val slider = rangeSliderData.value
                    // move the thumb closest to the tapped position
                    val moved =
                        if (abs(position - thumb2XOffset.intValue) < abs(position - thumb1XOffset.intValue))
                            // Ties go to the first thumb. The drag amount is the distance from the
                            // chosen thumb to the tap: with thumbs at 40 and 120 px and a tap at
                            // 100 px, the second thumb is asked to move by -20 px.
                            thumbDrag2(slider, thumb2XOffset.intValue, slider.trackerLength, position - thumb2XOffset.intValue)
                        else
                            thumbDrag1(slider, thumb1XOffset.intValue, slider.trackerLength, position - thumb1XOffset.intValue)
                    // The thumb lambdas leave refreshing and notifying to the caller, so both run
                    // only when the move was accepted.
                    if (moved) {
                        slider.updateThumbValues()
                        slider.callRangeListener()
                    }
                }
            }
        // Tracker gets the current pixel offsets as its range; reading intValue here recomposes
        // the tracker whenever either offset changes.
        Tracker(
            modifier,
            SortedRange(thumb1XOffset.intValue.toDouble(), thumb2XOffset.intValue.toDouble()),
            rangeSliderData.value,
            isVertical
        )
        // Thumbs are only emitted when a thumb marker is configured; without them the selection
        // can still change through tracker drags and taps.
        if (rangeSliderData.value.sliderConfig.thumbViewMarkerProperty != null) {
            //init thumb1 modifier
            val thumbModifier = Modifier
                .layoutId(THUMB1_ID)
                .offset {
                    // The lambda form of offset reads the state at placement time, shifting the
                    // thumb along the main axis from where the measure policy placed it, without
                    // recomposing.
                    if (isVertical) IntOffset(
                        0, thumb1XOffset.intValue
                    )
                    else IntOffset(
                        thumb1XOffset.intValue, 0
                    )
                }
                .pointerInput(Unit) {
                    detectDragGestures { change, dragAmount ->
                        change.consume()
                        val slider = rangeSliderData.value
                        // A drag on the first thumb refreshes offsets and notifies only when
                        // thumbDrag1 accepts the step.
                        if (thumbDrag1(
                                slider,
                                thumb1XOffset.intValue,
                                slider.trackerLength,
                                getDragAmount(dragAmount, isVertical)
                            )
                        ) {
                            slider.updateThumbValues()
                            slider.callRangeListener()
                        }
                    }
                }
            // Vertical sliders turn the thumb marker by 270 degrees to match the turned axis.
            Thumb(
                thumbModifier,
                rangeSliderData.value.sliderConfig.thumbViewMarkerProperty!!,
                if (isVertical) 270f else 0f
            )

            //init thumb2 modifier
            val thumbModifier2 = Modifier
                .layoutId(THUMB2_ID)
                .offset {
                    if (isVertical) IntOffset(
                        0, thumb2XOffset.intValue
                    )
                    else IntOffset(
                        thumb2XOffset.intValue, 0
                    )
                }
                .pointerInput(Unit) {
                    detectDragGestures { change, dragAmount ->
                        change.consume()
                        val slider = rangeSliderData.value
                        // Same handling as the first thumb, through thumbDrag2 and the second
                        // offset state.
                        if (thumbDrag2(
                                slider,
                                thumb2XOffset.intValue,
                                slider.trackerLength,
                                getDragAmount(dragAmount, isVertical)
                            )
                        ) {
                            slider.updateThumbValues()
                            slider.callRangeListener()
                        }
                    }
                }
            Thumb(
                thumbModifier2,
                rangeSliderData.value.sliderConfig.thumbViewMarkerProperty!!,
                if (isVertical) 270f else 0f
            )
        }
    }
    Box(contentAlignment = Alignment.TopStart) {
        // reading the state subscribes this scope to visibility changes
        visibility.value
        if (isVertical)
            // Both layouts get the same content; they differ in the axis the tracker runs along
            // and in which size becomes trackerLength.
            VSlider(modifier, sliderContent, rangeSliderData.value)
        else
            HSlider(modifier, sliderContent, rangeSliderData.value)
    }
    // The same holder instance is returned on each recomposition while legendData stays the same.
    return rangeSliderData.value
}

/**
 * Keeps only the component along the slider axis, truncated toward zero. A delta of (3.7, -8.2)
 * gives 3 when horizontal and -8 when vertical, so moves under one pixel in a single event are
 * dropped.
 */
internal fun getDragAmount(delta: Offset, isVertical: Boolean): Int =
    if (isVertical) delta.y.toInt() else delta.x.toInt()


@Composable
private fun HSlider(
    modifier: Modifier = Modifier, content: @Composable () -> Unit, rangeSliderData: RangeSlider,
) {
    // The policy is remembered per holder but reads the config at each measurement, so config
    // changes apply on the next measure.
    val measurePolicy = remember(rangeSliderData) {
        MeasurePolicy { measurables, constraints ->
            val trackerViewWidth = (constraints.maxWidth * rangeSliderData.sliderConfig.trackerLengthPercent).toInt()
            val trackerViewHeight = (constraints.maxHeight * rangeSliderData.sliderConfig.trackerHeightPercent).toInt()
            // With maxWidth 400, trackerLengthPercent 0.8, thumbWidthPercentage 0.05 and
            // thumbWidthMax 30, the tracker is 320 px long and each thumb is min(20, 30) = 20 px
            // wide.
            val thumbViewSize =
                min(
                    (constraints.maxWidth * rangeSliderData.sliderConfig.thumbWidthPercentage),
                    rangeSliderData.sliderConfig.thumbWidthMax
                ).toInt()

            // Measure each children
            val placeables: List<Pair<Any?, Placeable>> = measurables.map {
                // Tracker nodes get an exact size, thumbs get a fixed width and the full height,
                // and any other child gets the parent constraints.
                val placeAble = when (it.layoutId) {
                    TRACKER_ID -> it.measure(
                        Constraints(
                            trackerViewWidth,
                            trackerViewWidth,
                            trackerViewHeight,
                            trackerViewHeight
                        )
                    )

                    THUMB1_ID, THUMB2_ID -> it.measure(
                        Constraints(thumbViewSize, thumbViewSize, constraints.maxHeight, constraints.maxHeight)
                    )

                    else -> it.measure(constraints)
                }
                Pair(it.layoutId, placeAble)
            }

            // The tracker is centered: with maxWidth 400 and a 320 px tracker, it starts 40 px
            // from the left.
            val trackerHorizontal = (constraints.maxWidth - trackerViewWidth) / 2
            val trackerTopBottom = (constraints.maxHeight - trackerViewHeight) / 2
            // trackerLength is set during measurement and offsets are refreshed at once, so after
            // a resize the thumbs sit at the same values on the new length. Gestures and labels
            // read this same length.
            rangeSliderData.trackerLength = trackerViewWidth
            rangeSliderData.updateThumbValues()
            layout(constraints.maxWidth, constraints.maxHeight) {
                placeables.forEach { pair ->
                    when (pair.first) {
                        // Tracker emits two nodes with TRACKER_ID, so both get the same size and
                        // are stacked at the same spot.
                        TRACKER_ID -> pair.second.placeRelative(trackerHorizontal, trackerTopBottom)
                        // Thumbs start half their width before the tracker start, so offset 0
                        // centers a thumb on the tracker's first pixel. A tracker start of 40 and
                        // a thumb size of 20 give x = 30, and the offset modifier adds the thumb's
                        // offset.
                        THUMB1_ID, THUMB2_ID -> pair.second.placeRelative(trackerHorizontal - thumbViewSize / 2, 0)
                    }
                }
            }
        }
    }

    Layout(content = content, modifier = modifier, measurePolicy = measurePolicy)
}

@Composable
private fun VSlider(
    modifier: Modifier = Modifier, content: @Composable () -> Unit, rangeSliderData: RangeSlider,
) {
    val measurePolicy = remember(rangeSliderData) {
        MeasurePolicy { measurables, constraints ->
            val trackerViewWidth = (constraints.maxWidth * rangeSliderData.sliderConfig.trackerHeightPercent).toInt()
            val trackerViewHeight = (constraints.maxHeight * rangeSliderData.sliderConfig.trackerLengthPercent).toInt()
            // Thumb size follows the height here: maxHeight 600 with thumbWidthPercentage 0.05
            // gives min(30, thumbWidthMax).
            val thumbViewSize =
                min(
                    (constraints.maxHeight * rangeSliderData.sliderConfig.thumbWidthPercentage),
                    rangeSliderData.sliderConfig.thumbWidthMax
                ).toInt() // for V view we should change x to y and y to x

            // Measure each children
            val placeables: List<Pair<Any?, Placeable>> = measurables.map {
                val placeAble = when (it.layoutId) {
                    TRACKER_ID -> it.measure(
                        Constraints(
                            trackerViewWidth,
                            trackerViewWidth,
                            trackerViewHeight,
                            trackerViewHeight
                        )
                    )

                    // Thumbs take the full width and a fixed height, the transpose of the
                    // horizontal case.
                    THUMB1_ID, THUMB2_ID -> it.measure(
                        Constraints(constraints.maxWidth, constraints.maxWidth, thumbViewSize, thumbViewSize)
                    )

                    else -> it.measure(constraints)
                }
                Pair(it.layoutId, placeAble)
            }
            val trackerHorizontal = (constraints.maxWidth - trackerViewWidth) / 2
            val trackerTopBottom = (constraints.maxHeight - trackerViewHeight) / 2
            // The length used by offsets, drags and labels is the tracker's height, so everything
            // runs along y.
            rangeSliderData.trackerLength = trackerViewHeight
            rangeSliderData.updateThumbValues()
            layout(constraints.maxWidth, constraints.maxHeight) {
                placeables.forEach { pair ->
                    when (pair.first) {

                        TRACKER_ID -> pair.second.placeRelative(trackerHorizontal, trackerTopBottom)
                        // Thumbs start half their height above the tracker top, so offset 0
                        // centers them on it; the offset modifier then moves them down.
                        THUMB1_ID, THUMB2_ID -> pair.second.placeRelative(0, trackerTopBottom - thumbViewSize / 2)
                    }
                }
            }
        }
    }
    Layout(content = content, modifier = modifier, measurePolicy = measurePolicy)
}

/**
 * Draws one thumb. Measurement sizes the marker to the constraints the slider layout gives and
 * builds the shape, and drawBehind paints it.
 */
@Composable
private fun Thumb(
    modifier: Modifier,
    thumbMarker: MarkerProperties,
    rotationAngle: Float,
) {
    val markerShape = MarkerShape()
    val measurePolicy = remember(thumbMarker, markerShape, rotationAngle) {
        MeasurePolicy { _, constraints ->
            thumbMarker.size = FSize(constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat())
            MarkerShapeCreator.createMarker(thumbMarker, markerShape, 0f, 0f, rotationAngle)
            layout(constraints.maxWidth, constraints.maxHeight) {}
        }
    }
    // No content is passed, so this node is only a drawing surface the size of its constraints.
    Layout(
        modifier = modifier.graphicsLayer().drawBehind {
            // The shared drawScope and plotCanvas are pointed at this node's canvas before draw().
            // Tracker's Canvas repeats this step so that it and drawLabels draw on its own canvas.
            ComposeUtils.drawScope = this
            CanvasPresenter.plotCanvas = drawContext.canvas.nativeCanvas
            markerShape.draw()
        },
        measurePolicy = measurePolicy,
    )
}

/**
 * Emits two layout nodes with the same modifier: a background, then a Canvas on top. The range
 * holds the two thumb pixel offsets, not values.
 */
@Composable
private fun Tracker(modifier: Modifier, range: Range, slider: RangeSlider, isVertical: Boolean) {
    //If it is linear then we just draw a gradient brush using view
    // else we draw interval then fill it then we draw min range and max range creator shape simultaneously
    if (slider.isLinear)
        // Each value becomes a gradient stop at its fraction of the range, paired with the color
        // at the same index. Values must parse as numbers through toString, and there must be at
        // least as many colors as values.
        Box(
            modifier
                .fillMaxSize()
                .background(
                    if (isVertical)
                        Brush.verticalGradient(
                            *slider.values
                                .mapIndexed { index, value ->
                                    slider.getValuePercent(value.toString().toDouble()) to slider.colors[index]
                                }
                                .toTypedArray()
                        )
                    else
                        Brush.horizontalGradient(
                            *slider.values
                                .mapIndexed { index, value ->
                                    slider.getValuePercent(value.toString().toDouble()) to slider.colors[index]
                                }
                                .toTypedArray()
                        )
                )
        )
    else
        Canvas(modifier) {
            //draw interval before max min shapes
            val (width, height) =
                if (isVertical)
                    // The names are swapped so height is always the long axis: a horizontal
                    // tracker of 300 by 20 gets width 20 and height 300.
                    Pair(size.width, size.height)
                else
                    Pair(size.height, size.width)
            // Bands are equal and rounded to whole pixels: 300 px with 4 colors gives 75 px per
            // band, drawn one after another from the start.
            val intervalHeight = round(height / slider.colors.size).toFloat()
            var ySpace = Offset.Zero
            slider.colors.forEach {
                if (isVertical) {
                    drawRect(
                        it, ySpace, androidx.compose.ui.geometry.Size(width, intervalHeight)
                    )
                    ySpace += (Offset(0f, intervalHeight))
                } else {
                    drawRect(
                        it, ySpace, androidx.compose.ui.geometry.Size(intervalHeight, width)
                    )
                    ySpace += (Offset(intervalHeight, 0f))
                }
            }
        }

    // This Canvas is drawn over the background and uses the tracker modifier, so it has the same
    // size.
    Canvas(modifier) {
        ComposeUtils.drawScope = this
        CanvasPresenter.plotCanvas = drawContext.canvas.nativeCanvas
        // The highlight covers the span between the thumbs across the full thickness: offsets 40
        // and 120 on a 200 px tracker give a marker starting at 40 and 80 px long.
        if (slider.sliderConfig.highlightMarkerProperty != null) {
            val highlightMarkerProperty = slider.sliderConfig.highlightMarkerProperty!!
            //for vertical we change x to y
            if (isVertical) {
                with(
                    MarkerShapeCreator.createMarker(
                        highlightMarkerProperty, x = 0f, y = range.from.toFloat(), rotationAngle = 0f
                    )
                ) {
                    boundSize.height = abs(range.to - range.from).toFloat()
                    boundSize.width = this@Canvas.size.width
                    draw()
                }
            } else {
                with(
                    MarkerShapeCreator.createMarker(
                        highlightMarkerProperty,
                        x = range.from.toFloat(),
                        y = 0f,
                        rotationAngle = 0f
                    )
                ) {
                    boundSize.width = abs(range.to - range.from).toFloat()
                    boundSize.height = this@Canvas.size.height
                    draw()
                }
            }
        }
        //for min  range  we stop drawing from 0,0 to currently thumb x
        if (slider.sliderConfig.unHighlightMarkerProperty != null) {
            // The rest is covered by two markers: with the same offsets, one runs from 0 for 40 px
            // and the other from 120 for 200 - 120 = 80 px.
            val unHighlightMarkerProperty = slider.sliderConfig.unHighlightMarkerProperty!!
            //for vertical we change x to y
            if (isVertical) {
                //Upper
                with(MarkerShapeCreator.createMarker(unHighlightMarkerProperty, 0f, 0f, 0f)) {
                    boundSize.height = range.from.toFloat()
                    boundSize.width = this@Canvas.size.width
                    draw()
                }
                //lower
                with(
                    MarkerShapeCreator.createMarker(
                        unHighlightMarkerProperty,
                        x = 0f,
                        y = range.to.toFloat(),
                        rotationAngle = 0f
                    )
                ) {
                    boundSize.height = (this@Canvas.size.height - range.to).toFloat()
                    boundSize.width = this@Canvas.size.width
                    draw()
                }
            } else {
                //Upper
                with(MarkerShapeCreator.createMarker(unHighlightMarkerProperty, 0f, 0f, 0f)) {
                    boundSize.width = range.from.toFloat()
                    boundSize.height = this@Canvas.size.height
                    draw()
                }
                //lower
                with(
                    MarkerShapeCreator.createMarker(
                        unHighlightMarkerProperty, x = range.to.toFloat(), y = 0f, rotationAngle = 0f
                    )
                ) {
                    boundSize.width = (this@Canvas.size.width - range.to).toFloat()
                    boundSize.height = this@Canvas.size.height
                    draw()
                }
            }
        }

        // Labels are drawn last inside this Canvas, so they reuse the drawScope and canvas set at
        // the top of this block.
        drawLabels(slider, this.size.width.toInt(), this.size.height.toInt(), isVertical)
    }
}

/**
 * Draws one text label per entry along the tracker at positions scaled by trackerLength, so labels
 * follow the length from the last measurement.
 */
private fun drawLabels(sliderData: RangeSlider, width: Int, height: Int, isVertical: Boolean) {

    if (sliderData.isDrawLabels) {
        val xPos = 0

        //for each value write it in label position
        val labels =
            if (sliderData.customLabels != null && sliderData.customLabels!!.isNotEmpty())
                // Non-empty custom labels replace the values entirely, and the min/max option
                // below is not applied to them.
                sliderData.customLabels!!.toMutableList()
            else {
                val gradientValue = sliderData.values.toMutableList()

                // range values are shown as "from-to" labels
                if (sliderData.values.isNotEmpty() && sliderData.values[0] is Range) {
                    // Only the first value is checked, but every value is cast to Range, so the
                    // values must be all ranges or none.
                    gradientValue.clear()
                    sliderData.values.forEach {
                        val range = (it as Range)
                        gradientValue.add("${range.from}-${range.to}")
                    }
                }
                // for linear view with min max labels, just show the min and max values
                if (sliderData.showMinMaxLabels && sliderData.isLinear) {
                    // With showMinMaxLabels on a linear slider only two labels are drawn, for
                    // minValue and maxValue.
                    val minMaxValues = mutableListOf<Double>()
                    minMaxValues.add(sliderData.minValue)
                    minMaxValues.add(sliderData.maxValue)
                    minMaxValues
                } else gradientValue
            }

        for (i in 0 until labels.size) {
            // Linear labels are placed by their own value, so they must be Doubles, custom labels
            // included. Other labels use i + 0.5, so label i sits half a step past index i, e.g.
            // 2.5 for the third.
            val value = if (sliderData.isLinear) labels[i] as Double else i + 0.5

            //calc rendering position
            val position = sliderData.trackerLength * sliderData.getValuePercent(value) + xPos
            // Without a formatter every label's text is empty, so the formatter decides how raw
            // values and range strings are shown.
            val labelValue =
                sliderData.sliderConfig.rangeSliderLabelFormatter?.format(
                    value = labels[i], index = i, rangeSliderConfig = sliderData.sliderConfig
                ) ?: ""
            // The label sits past the tracker's thickness. The choice of width or height uses
            // sliderConfig.isVertical rather than the isVertical parameter, and labelDistance then
            // adds labelSizeInDP.
            val labelOffset =
                (if (sliderData.sliderConfig.isVertical) width else height) + xPos.toDouble().getPx()
            var labelDistance = sliderData.sliderConfig.labelSizeInDP + labelOffset
            if (isVertical) {
                labelDistance = sliderData.sliderConfig.labelSizeInDP + labelOffset
            }
            val anchorPoint = Point(0.0, 0.0)
            //for start of chart align right
            //for end of chart align left
            if (isVertical) {
                // Vertical anchors keep x at 1.0 and set y to 0, 0.5 or 1 for the first, middle
                // and last labels. A label counts as last when it is the final one or its value
                // equals maxValue.
                when (true) {
                    (i == 0) -> {
                        anchorPoint.x = 1.0
                        anchorPoint.y = 0.0
                    }

                    (i != labels.size - 1 && value != sliderData.maxValue) -> {
                        anchorPoint.x = 1.0
                        anchorPoint.y = 0.5
                    }

                    else -> {
                        anchorPoint.x = 1.0
                        anchorPoint.y = 1.0
                    }
                }
            } else {
                // Horizontal anchors put the first label's start, a middle label's center and the
                // last label's end at its position.
                when (true) {
                    (i == 0) -> {
                        anchorPoint.x = 0.0
                        anchorPoint.y = 0.0
                    }

                    (i != labels.size - 1 && value != sliderData.maxValue) -> {
                        anchorPoint.x = 0.5
                        anchorPoint.y = 0.0
                    }

                    else -> {
                        anchorPoint.x = 1.0
                        anchorPoint.y = 0.0
                    }
                }
            }

            // Linear labels override the choice above and are always centered on their position,
            // so the first, middle and last anchors only affect non-linear sliders.
            if (sliderData.isLinear) {
                if (isVertical) {
                    anchorPoint.x = 0.0
                    anchorPoint.y = 0.5
                } else {
                    anchorPoint.x = 0.5
                    anchorPoint.y = 0.0
                }
            }

            val textShape = TextShape()
            textShape.apply {
                text = labelValue
                // For vertical sliders x and y swap: position runs down the tracker, the text sits
                // labelDistance across it, and it is turned 270 degrees.
                x = if (isVertical) labelDistance else position
                y = if (isVertical) position else labelDistance
                this.anchorPoint = anchorPoint
                rotationAngle = if (isVertical) 270f else 0f
                font = sliderData.sliderConfig.labelFont
                fontSizeInDp = sliderData.sliderConfig.labelSizeInDP
                // labelColor must be a core Color, or this cast throws.
                color = sliderData.sliderConfig.labelColor as Color
            }

            // draw() runs while the drawScope and canvas set by Tracker's Canvas are still
            // current.
            textShape.draw()
        }
    }
}
