/*
 * Holds the state and geometry of a two-thumb range slider, and turns values in data units into
 * positions of marker and text shapes. setValues decides the mode. If the first value is a Double
 * or Float the slider is linear and spans the first to the last value. Otherwise it is
 * categorical: it spans 0 to the value count, and each category is one unit wide. Pixel drags
 * arrive through moveThumbView or updateFromTrackerView and are scaled by the tracker length. They
 * are then clamped to minValue/maxValue and the selectable limits. updateThumbViewsToSelectedArea
 * then moves the thumbs, resizes the track segments and asks the delegate to redraw. value1 and
 * value2 are unordered. lowerValue and upperValue pick between them through isValue1Lower, which
 * only updateThumbViewsToSelectedArea refreshes.
 */
package com.drararex.core.components

import com.drararex.core.animation.FloatAnimator
import com.drararex.core.animation.ZAnimator
import com.drararex.core.animation.ZAnimatorListenerAdapter
import com.drararex.core.animation.ZAnimatorSet
import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.color.Gradient
import com.drararex.core.color.LinearGradient
import com.drararex.core.configs.RangeSliderConfig
import com.drararex.core.data.property.Range
import com.drararex.core.shape.MarkerShape
import com.drararex.core.shape.TextShape
import com.drararex.core.utils.MPPointF
import com.drararex.core.viz.getAsDoubleOrNan

import io.dorlelio.geom.Point

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

class RangeSliderObject {

    /**
     * Decides orientation, thumb size, label drawing, the label formatter and the action listener.
     * Every pixel calculation below reads it.
     */
    var rangeSliderConfig: RangeSliderConfig = RangeSliderConfig()

    /**
     * Must be set before any call that reaches updateThumbViewsToSelectedArea, which dereferences
     * it with !!.
     */
    var rangeSliderViewDelegate: RangeSliderViewListener? = null

    /**
     * The accessors are renamed because the explicit setValues/getValues functions below would
     * otherwise clash with them on the JVM, since nullability is erased there.
     */
    @get:JvmName("valuesGet") @set:JvmName("valuesSet") var values: MutableList<Any>? = null
    /**
     * A buffer that getSelectedRange() clears and refills on each call. The list it returns is
     * this same instance, so earlier results are overwritten.
     */
    var selectedObjects: MutableList<Any> = mutableListOf()
    /**
     * Read only by generateCustomLabelsForLinear, which requires it to be non-null.
     */
    var customLabels: List<Any>? = null
    /**
     * The generate*Labels methods append to this list and nothing here clears it, so calling them
     * repeatedly adds more labels.
     */
    var labelShapes: MutableList<TextShape> = mutableListOf()

    var trackerShape: MarkerShape = MarkerShape()
    var trackerLeftShape: MarkerShape = MarkerShape()
    var trackerRightShape: MarkerShape = MarkerShape()

    /**
     * The optional segment between the two thumbs. When it is null, only the left and right
     * segments are resized.
     */
    var trackerHighlightShape: MarkerShape? = null

    var thumb1Shape: MarkerShape = MarkerShape()
    var thumb2Shape: MarkerShape = MarkerShape()

    /**
     * Rebuilt whenever colors or values are assigned. It stays null until both are usable.
     */
    var trackGradient: Gradient? = null
    /**
     * Added to the right track segment's position so it lines up with the view's drawing origin.
     */
    var offsetX = 0
    var offsetY = 0

    var rangeSliderViewWidth = 0
    var rangeSliderViewheight = 0
    var thumbViewHeight = 0
    var thumbViewWidth = 0

    var trackerViewHeight = 0
    var trackerViewWidth = 0

    /**
     * Copies the incoming array into a fresh Array<Color?> and assigns it through the property
     * setter, so the gradient is rebuilt. The JVM name avoids a clash with the property's own
     * setter.
     */
    @JvmName("setColorsFn") fun setColors(value: Array<out Color?>) { colors = arrayOf(*value) }
    var colors: Array<Color?> = arrayOfNulls(2)
        set(value) {
            val trackerLengthInPixels = if (rangeSliderConfig.isVertical)
                trackerViewHeight.toFloat()
            else
                trackerViewWidth.toFloat()
            // The field has to be stored before the gradient is rebuilt, because
            // getGradientForTrackerView reads colors through this property.
            field = value
            trackGradient = getGradientForTrackerView(trackerLengthInPixels)
        }

    /**
     * Set by updateMinMax. In linear mode they are the first and last entries of values. In
     * categorical mode they are 0 and the value count, for example 0 and 4 for four categories.
     */
    var maxValue: Double = 0.0
    var minValue: Double = 0.0

    /**
     * The extreme defaults mean no selection has been made yet. The next updateMinMax clamps them
     * to [minValue, maxValue], so a fresh slider selects the whole domain.
     */
    var value1: Double = -Double.MAX_VALUE
    var value2: Double = Double.MAX_VALUE

    /**
     * Limits on the span |value1 - value2|, not on the positions. With these defaults every span
     * passes both checks.
     */
    var minimumSelectableRange: Double = -Double.MAX_VALUE
    var maximumSelectableRange: Double = Double.MAX_VALUE

    /**
     * Absolute limits on where the thumbs may sit. They are only applied in linear mode.
     */
    var minimumSelectableValue: Double = -Double.MAX_VALUE
    var maximumSelectableValue: Double = Double.MAX_VALUE

    var isUpdateRangeOnTap: Boolean = true

    /**
     * Refreshed only by updateIsValue1Lower. Until then, lowerValue and upperValue reflect the
     * order from the last view update.
     */
    protected var isValue1Lower: Boolean = true

    @JvmName("isLinearFn") fun isLinear() = isLinear
    /**
     * Changing the mode changes the domain, so min/max and the thumb clamping are recomputed
     * immediately.
     */
    var isLinear: Boolean = true
        set(value) {
            field = value
            updateMinMax()
        }

    /**
     * Accepts the pair only if its span lies within the selectable range limits; otherwise the
     * call does nothing. The values are not clamped to the domain here. Example: with limits 1..6,
     * from 3 to 8 (span 5) is applied, while from 0 to 20 (span 20) is ignored.
     */
    fun selectRange(
        from: Double,
        to: Double,
        callListener: Boolean
    ) {
        // Only the absolute value is checked, so from may be larger than to.
        val selectedRange = from - to
        if (abs(selectedRange) <= maximumSelectableRange && abs(selectedRange) >= minimumSelectableRange) {
            value1 = from
            value2 = to
            updateThumbViewsToSelectedArea()

            if (callListener) {
                callListener()
            }
        }
    }

    /**
     * The order matters: updateMinMax depends on the mode, the selectable-value clamp depends on
     * the domain, and the gradient needs a non-empty values list.
     */
    fun setValues(
        values: MutableList<Any>
    ) {
        this.values = values
        updateLinearBasedOnData()
        updateMinMax()
        updateValuesToSelectableValues()
        val trackerLengthInPixels =
            if (rangeSliderConfig.isVertical) trackerViewHeight.toFloat() else trackerViewWidth.toFloat()
        trackGradient = getGradientForTrackerView(trackerLengthInPixels)
    }

    /**
     * Throws if values was never assigned.
     */
    fun getValues(): MutableList<Any> {
        return this.values!!
    }

    /**
     * Only the first element decides the mode. Integer or other non-floating values make the
     * slider categorical. A null or empty list leaves the mode unchanged.
     */
    private fun updateLinearBasedOnData() {
        if (values != null && values!!.isNotEmpty()) {
            when (values!![0]) {
                is Double -> this.isLinear = true
                is Float -> this.isLinear = true
                else -> this.isLinear = false
            }
        }
    }

    private fun updateMinMax() {
        if (values == null || values!!.isEmpty()) {
            return
        }
        // Linear mode takes the first and last entries as the bounds, so values are expected in
        // ascending order for minValue to be the smaller of the two.
        if (isLinear) {
            minValue = values!!.first().getAsDoubleOrNan()
            maxValue = values!!.last().getAsDoubleOrNan()
        } else {
            minValue = 0.0
            maxValue = values!!.size.toDouble()
        }

        // Clamps both thumbs into the new domain, turning the ±MAX defaults into minValue and
        // maxValue.
        replaceValue1(value1)
        replaceValue2(value2)

        // If the span is too wide, value2 is pulled toward value1. Example: value1 0, value2 100,
        // maximum range 30 gives value2 30, before clamping to the domain.
        if (!isSelectedRangeIsInMaxRangeBound()) {
            replaceValue2(this.value1 + maximumSelectableRange)
            return
        }
        // If the span is too narrow, value2 is pushed out unless that would pass maxValue, in
        // which case value1 is pulled back. Example: domain 0..10, value1 9, value2 9.5, minimum
        // range 2: 9 + 2 = 11 > 10, so value1 becomes 9.5 - 2 = 7.5.
        if (!isSelectedRangeIsInMinRangeBound()) {
            if (this.value1 + minimumSelectableRange > maxValue) {
                replaceValue1(this.value2 - minimumSelectableRange)
            } else {
                replaceValue2(this.value1 + minimumSelectableRange)
            }
            return
        }
    }

    /**
     * Moves both thumbs to the widest selection, then repairs the span limits in the same way as
     * updateMinMax. It does nothing without values.
     */
    fun resetCurrentMinMaxValues() {
        if (values == null || values!!.isEmpty()) {
            return
        }

        if (isLinear) {
            this.value1 = minValue
            this.value2 = maxValue
            updateValuesToSelectableValues()
        } else {
            // Non-linear thumbs sit in the middle of a category.
            value1 = minValue + .5
            value2 = maxValue - .5
        }

        if (!isSelectedRangeIsInMaxRangeBound()) {
            replaceValue2(this.value1 + maximumSelectableRange)
            return
        }
        if (!isSelectedRangeIsInMinRangeBound()) {
            if (this.value1 + minimumSelectableRange > maxValue) {
                replaceValue1(this.value2 - minimumSelectableRange)
            } else {
                replaceValue2(this.value1 + minimumSelectableRange)
            }
            return
        }
    }

    /**
     * Refreshes selectedObjects before notifying, so the listener receives that shared buffer.
     */
    fun callListener() {
        if (rangeSliderConfig.rangeSliderActionListener == null) {
            return
        }
        rangeSliderConfig.rangeSliderActionListener!!.rangeSelected(
            getSelectedRange()
        )
    }

    /**
     * In linear mode the result is the two numbers [lower, upper]. In categorical mode it is every
     * value whose index lies from floor(lower) to floor(upper), clamped to valid indices. Example:
     * four categories, lower 0.5 and upper 4.0 give indices 0 to floor(4) = 4, clamped to 3, so
     * all four values are returned.
     */
    fun getSelectedRange(
        objectList: MutableList<Any>
    ) {

        objectList.clear()

        if (isLinear) {
            objectList.add(lowerValue)
            objectList.add(upperValue)
            return
        }

        var start: Int = floor(lowerValue).toInt()
        var end: Int = floor(upperValue).toInt()

        if (start < minValue.toInt()) {
            start = minValue.toInt()
        }
        if (end >= maxValue.toInt()) {
            end = maxValue.toInt() - 1
        }

        // When start is greater than end after clamping, the list is left empty.
        if (start <= end) {
            for (i in start..end) {
                objectList.add(values!![i])
            }
        }
    }

    fun getSelectedRange(): MutableList<Any> {
        getSelectedRange(selectedObjects)
        return selectedObjects
    }

    /**
     * Drags the whole selection by a pixel delta, converted to data units. Example: tracker 200
     * px, domain 0..10, delta -20 px gives -1.0. The edge in the direction of travel leads, and
     * the trailing edge moves only as far as the leading edge can, so the span is kept at the
     * domain ends.
     */
    fun updateFromTrackerView(diffLocation: Int) {
        val actualDiff = diffLocation * (maxValue - minValue) / getTrackerLength()
        val previousLower = lowerValue
        val previousUpper = upperValue

        // Moving toward minValue. Example: lower 0.5, upper 3, delta -1. The leading edge would
        // reach -0.5, which clamps to 0, so upper moves by only -0.5 to 2.5. Lower then moves by
        // -1 and clamps to 0, keeping a span of 2.5.
        if (actualDiff < 0) {
            val changedLowerValue = previousLower + actualDiff
            val lowerBoundChangedValue = changedLowerValue.boundValue(minValue, maxValue)
            // In linear mode the whole drag is refused if it would push the lower edge below
            // minimumSelectableValue.
            if (isLinear && lowerBoundChangedValue < minimumSelectableValue) {
                return
            } else if (changedLowerValue < minValue) {
                updateUpperValueWithDiff(-(previousLower - lowerBoundChangedValue))
            } else {
                updateUpperValueWithDiff(actualDiff)
            }
            updateLowerValueWithDiff(actualDiff)
        } else {
            // This mirrors the branch above for movement toward maxValue, with
            // maximumSelectableValue as the linear stop.
            val changedUpperValue = previousUpper + actualDiff
            val upperBoundChangedValue = changedUpperValue.boundValue(minValue, maxValue)
            if (isLinear && upperBoundChangedValue > maximumSelectableValue) {
                return
            } else if (changedUpperValue > maxValue) {
                updateLowerValueWithDiff(upperBoundChangedValue - previousUpper)
            } else {
                updateLowerValueWithDiff(actualDiff)
            }
            updateUpperValueWithDiff(actualDiff)
        }
        updateThumbViewsToSelectedArea()
        callListener()
    }

    /**
     * Moves only one thumb. Any shape that is not thumb1Shape is treated as thumb2. If the new
     * span breaks either range limit, the opposite delta is applied and false is returned. With
     * updateThumbView false, the value changes without a redraw or listener call, and the caller
     * must refresh the view later.
     */
    fun moveThumbView(
        thumbShape: MarkerShape,
        translateByPx: Int,
        updateThumbView: Boolean
    ): Boolean {
        val actualDiff = translateByPx * (maxValue - minValue) / getTrackerLength()
        if (thumbShape == thumb1Shape) {
            updateValue1WithDiff(actualDiff)
            if (!isSelectedRangeIsInMaxRangeBound() ||
                !isSelectedRangeIsInMinRangeBound()
            ) {
                updateValue1WithDiff(-actualDiff)
                return false
            }
        } else {
            updateValue2WithDiff(actualDiff)
            if (!isSelectedRangeIsInMaxRangeBound() ||
                !isSelectedRangeIsInMinRangeBound()
            ) {
                updateValue2WithDiff(-actualDiff)
                return false
            }
        }

        if (updateThumbView) {
            updateThumbViewsToSelectedArea()
            callListener()
        }
        return true
    }

    /**
     * Runs after a single-thumb drag ends. isMatchedUpper is true when the released thumb holds
     * lowerValue. In that case, linear mode animates only if the thumb is below
     * minimumSelectableValue, and categorical mode snaps it to floor + 0.5. Otherwise, linear mode
     * animates only above maximumSelectableValue, and categorical mode snaps to ceil - 0.5.
     * Example: categorical lower 1.3 goes to 1.5, upper 2.3 goes to 2.5.
     */
    fun animateThumbOnEnd(
        thumbShape: MarkerShape
    ) {
        var previousUpperValue = upperValue
        var isMatchedUpper = false
        val selectedValue: Double
        if (thumbShape == thumb1Shape) {
            if (value1 == lowerValue) {
                previousUpperValue = lowerValue
                isMatchedUpper = true
            }
        } else {
            if (value2 == lowerValue) {
                previousUpperValue = lowerValue
                isMatchedUpper = true
            }
        }

        if (isMatchedUpper) {
            val valueToBeChanged = if (isLinear) {
                if (!(previousUpperValue < minimumSelectableValue)) {
                    return
                } else minimumSelectableValue
            } else floor(previousUpperValue) + 0.5
            // The target is stored at once, clamped to the domain. The animator below then drives
            // the same thumb value from the old position to that target.
            replaceLowerValue(valueToBeChanged)

            selectedValue = lowerValue
        } else {
            val valueToBeChanged = if (isLinear) {
                if (!(previousUpperValue > maximumSelectableValue)) {
                    return
                } else maximumSelectableValue
            } else ceil(previousUpperValue) - 0.5
            replaceUpperValue(valueToBeChanged)

            selectedValue = upperValue
        }

        // The animator works in Float, so intermediate and final values pass through Float
        // precision. Each update only moves shapes and does not notify the listener.
        val value1Animator = FloatAnimator(previousUpperValue.toFloat(), selectedValue.toFloat())
        value1Animator.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                val selectedValue = animator.animatedValue as Float
                if (thumbShape == thumb1Shape) {
                    value1 = selectedValue.toDouble()
                } else {
                    value2 = selectedValue.toDouble()
                }

                updateThumbViewsToSelectedArea()
            }
        })

        value1Animator.setDuration(0.5)

        value1Animator.start()
    }

    /**
     * Categorical only. After a whole-range drag, both thumbs are snapped to category centres.
     * Example: four categories, lower 1.2 and upper 4.0 become last 3 and first 0.2, giving 0.5
     * and 3.5. Interior values such as 1.2 and 2.7 give 1.5 and 2.5.
     */
    fun animateBothThumbOnEnd() {
        if (isLinear) return
        val previousUpperValue = upperValue
        val previousLowerValue = lowerValue

        // Which of value1/value2 holds the upper value is captured before any replacement, because
        // the replacements change these equalities. When the two are equal, both flags are true
        // and the upper animator drives both values.
        val value1UpperCase = previousUpperValue == value1
        val value2UpperCase = previousUpperValue == value2

        val maxSupportedValue = maxValue - 1
        var lastSupportedValue = previousUpperValue
        var firstSupportedValue = previousLowerValue

        if (lastSupportedValue >= maxValue) {
            lastSupportedValue = maxSupportedValue
            firstSupportedValue = maxOf(previousLowerValue - 1, minValue)
        }
        // When the selection touches minValue, the upper edge is rounded up. Example: lower 0 and
        // upper 2.4 become 0.5 and ceil(2.4) + 0.5 = 3.5.
        if (firstSupportedValue <= minValue) {
            lastSupportedValue = minOf(ceil(lastSupportedValue), maxSupportedValue)
            firstSupportedValue = minValue
        }

        // Snap both thumbs to the middle of their categories.
        var updatedLowerValue = if (firstSupportedValue > minValue) {
            floor(firstSupportedValue)
        } else {
            firstSupportedValue
        }
        var updatedUpperValue = (if (lastSupportedValue < maxValue) {
            floor(lastSupportedValue)
        } else {
            lastSupportedValue
        }) + .5

        updatedLowerValue += 0.5
        // Each target is read back after replacement so that the animations end on the clamped
        // value.
        replaceLowerValue(updatedLowerValue)
        updatedLowerValue = lowerValue
        replaceUpperValue(updatedUpperValue)
        updatedUpperValue = upperValue

        val value1Animator = FloatAnimator(
            previousLowerValue.toFloat(),
            updatedLowerValue.toFloat()
        )
        value1Animator.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                val selectedValue = animator.animatedValue as Float
                if (!value1UpperCase) {
                    value1 = selectedValue.toDouble()
                }
                if (!value2UpperCase) {
                    value2 = selectedValue.toDouble()
                }
            }
        })
        value1Animator.setDuration(0.5)

        val value2Animator = FloatAnimator(
            previousUpperValue.toFloat(),
            updatedUpperValue.toFloat()
        )
        value2Animator.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                val selectedValue = animator.animatedValue as Float
                if (value1UpperCase) {
                    value1 = selectedValue.toDouble()
                }
                if (value2UpperCase) {
                    value2 = selectedValue.toDouble()
                }
            }
        })
        value2Animator.setDuration(0.5)

        // The value animators do not redraw. This 0-to-1 animator only repaints on each frame, so
        // the thumbs follow both values together.
        val viewUpdateAnimator = FloatAnimator(0f, 1f)
        viewUpdateAnimator.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationUpdate(animator: ZAnimator) {
                updateThumbViewsToSelectedArea()
            }
        })
        viewUpdateAnimator.setDuration(0.5)

        val animatorSet = ZAnimatorSet()
        val animcollection = animatorSet.getAnimators()
        animcollection.add(value1Animator)
        animcollection.add(value2Animator)
        animcollection.add(viewUpdateAnimator)
        animatorSet.setDuration(0.5)
        // The listener is notified once, when the whole set finishes, rather than on every frame.
        animatorSet.setListener(object : ZAnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: ZAnimator) {
                super.onAnimationEnd(animator)
                callListener()
            }

            override fun onAnimationUpdate(animator: ZAnimator) {}
        })
        animatorSet.start()
    }

    /**
     * The thumbs are positioned first. isValue1Lower is then refreshed, because
     * updateLeftRightTrackShape reads lowerValue and upperValue. The delegate is asked to redraw
     * last.
     */
    fun updateThumbViewsToSelectedArea() {
        val previousTrackerLeftPosition = getThumbPosition(value1)
        val previousTrackerRightPosition = getThumbPosition(value2)

        updateThumbViewPosition(thumb1Shape, previousTrackerLeftPosition)
        updateThumbViewPosition(thumb2Shape, previousTrackerRightPosition)

        updateIsValue1Lower()
        updateLeftRightTrackShape()
        rangeSliderViewDelegate!!.callRedraw()
    }

    /**
     * Categorical edges widen to whole category bounds (lower 1.5 becomes 1, upper 2.5 becomes 3),
     * so the highlight covers full categories. Example: horizontal tracker 200 px, domain 0..4,
     * edges 1 and 3 map to 50 and 150. Left width is 50, right starts at 150 + offsetX with width
     * 50, and the highlight has width 100.
     */
    private fun updateLeftRightTrackShape() {
        val actualCurrentLowerValue = if (isLinear) lowerValue else floor(lowerValue)
        val actualCurrentUpperValue = if (isLinear) upperValue else ceil(upperValue)

        val xValForLower = getThumbPosition(actualCurrentLowerValue)
        val xValForUpper = getThumbPosition(actualCurrentUpperValue)

        var trackerShapeStartXVal = xValForLower
        var trackerHighlightShapeStartYVal = xValForUpper
        // The pixel ends are swapped if they arrive reversed, which happens when minValue is
        // greater than maxValue.
        if (xValForLower > xValForUpper) {
            val tmpTrackerShapeStartXVal = trackerShapeStartXVal
            trackerShapeStartXVal = trackerHighlightShapeStartYVal
            trackerHighlightShapeStartYVal = tmpTrackerShapeStartXVal
        }

        if (rangeSliderConfig.isVertical) {
            val leftTrackerHeight = trackerShapeStartXVal.toFloat()
            val rightTrackerHeight = abs(trackerViewHeight - trackerHighlightShapeStartYVal).toFloat()

            trackerLeftShape.boundSize.height = leftTrackerHeight
            trackerRightShape.y = trackerHighlightShapeStartYVal + offsetY.toFloat()
            trackerRightShape.boundSize.height = rightTrackerHeight

            // The full track is only stretched to the whole tracker length in linear mode.
            if (isLinear) {
                trackerShape.y = trackerLeftShape.y
                trackerShape.boundSize.height = trackerViewHeight.toFloat()
            }

            val hdView = trackerHighlightShape
            // The highlight starts where the left segment ends and fills what both outer segments
            // leave.
            hdView?.let {
                it.y = trackerLeftShape.y + trackerLeftShape.boundSize.height
                it.boundSize.height = trackerViewHeight - leftTrackerHeight - rightTrackerHeight
            }
        } else {
            val leftTrackerWidth = trackerShapeStartXVal.toFloat()
            val rightTrackerWidth = abs(trackerViewWidth - trackerHighlightShapeStartYVal).toFloat()

            trackerLeftShape.boundSize.width = leftTrackerWidth
            trackerRightShape.x = trackerHighlightShapeStartYVal + offsetX.toFloat()
            trackerRightShape.boundSize.width = rightTrackerWidth

            if (isLinear) {
                trackerShape.x = trackerLeftShape.x
                trackerShape.boundSize.width = trackerViewWidth.toFloat()
            }

            val hdView = trackerHighlightShape
            hdView?.let {
                it.x = trackerLeftShape.x + trackerLeftShape.boundSize.width
                it.boundSize.width = trackerViewWidth - leftTrackerWidth - rightTrackerWidth
            }
        }
    }

    private fun updateIsValue1Lower() {
        isValue1Lower = value1 <= value2
    }

    /**
     * Centres the thumb on its value. Example: view 300 px, tracker 200 px (start 50), position
     * 100, thumb 20 px gives 50 + 100 - 10 = 140. A null view is skipped.
     */
    private fun updateThumbViewPosition(view: MarkerShape?, position: Int) {
        val leftRightSpace = getTrackerStartPoint()
        if (view != null) {
            if (rangeSliderConfig.isVertical) {
                view.y = (leftRightSpace + position - thumbWidthInPixels / 2).toFloat()
            } else {
                view.x = (leftRightSpace + position - thumbWidthInPixels / 2).toFloat()
            }
        }
    }

    /**
     * A linear map from the domain to pixels along the tracker, truncated to Int. Example: domain
     * 0..10, length 200, value 2.5 gives 50. If maxValue equals minValue, the Double division
     * gives NaN or infinity, which toInt turns into 0 or an Int extreme.
     */
    fun getThumbPosition(value: Double): Int {
        return (getTrackerLength() * (value - minValue) / (maxValue - minValue)).toInt()
    }

    val trackerLength: Int
        /**
         * The getter is renamed because a getTrackerLength() function with the same JVM signature
         * already exists.
         */
        @JvmName("trackerLengthGet") get() = getTrackerLength()
    fun getTrackerLength(): Int {
        return if (rangeSliderConfig.isVertical) {
            trackerViewHeight
        } else {
            trackerViewWidth
        }
    }

    /**
     * The tracker is centred along the view, and this is the margin before it. Example: (300 -
     * 200) / 2 = 50. The division is integer division, so an odd remainder is dropped.
     */
    fun getTrackerStartPoint(): Int {
        val length = (if (rangeSliderConfig.isVertical) {
            rangeSliderViewheight
        } else {
            rangeSliderViewWidth
        }) - getTrackerLength()
        return length / 2
    }

    /**
     * Chooses between value1 and value2 by equality. When the two are equal, value1 is the one
     * changed. The same rule applies to the three helpers below.
     */
    private fun updateUpperValueWithDiff(delta: Double) {
        if (upperValue == value1) {
            updateValue1WithDiff(delta)
        } else {
            updateValue2WithDiff(delta)
        }
    }

    private fun updateLowerValueWithDiff(delta: Double) {
        if (lowerValue == value1) {
            updateValue1WithDiff(delta)
        } else {
            updateValue2WithDiff(delta)
        }
    }

    private fun replaceUpperValue(value: Double) {
        if (upperValue == value1) {
            replaceValue1(value)
        } else {
            replaceValue2(value)
        }
    }

    private fun replaceLowerValue(value: Double) {
        if (lowerValue == value1) {
            replaceValue1(value)
        } else {
            replaceValue2(value)
        }
    }

    /**
     * Adds the delta, then clamps the sum into the domain.
     */
    private fun updateValue1WithDiff(delta: Double) {
        value1 += delta
        replaceValue1(value1)
    }

    private fun updateValue2WithDiff(delta: Double) {
        value2 += delta
        replaceValue2(value2)
    }

    private fun replaceValue2(value: Double) {
        this.value2 = value.boundValue(minValue, maxValue)
    }

    private fun replaceValue1(value: Double) {
        this.value1 = value.boundValue(minValue, maxValue)
    }

    /**
     * Clamps the receiver into [lowerValue, upperValue]; these parameters shadow the properties of
     * the same names. The check reads the class's minValue/maxValue, and when that domain is
     * reversed the two arguments swap roles. Example: 0..10 turns 12 into 10, while a 10..0 domain
     * computes minOf(maxOf(x, 0), 10).
     */
    private fun Double.boundValue(lowerValue: Double, upperValue: Double): Double {
        return if (minValue <= maxValue) {
            minOf(maxOf(this, lowerValue), upperValue)
        } else {
            minOf(maxOf(this, upperValue), lowerValue)
        }
    }

    val lowerValue: Double
        get() {
            return if (this.isValue1Lower) {
                value1
            } else {
                value2
            }
        }

    val upperValue: Double
        get() {
            return if (this.isValue1Lower) {
                value2
            } else {
                value1
            }
        }

    /**
     * A share of the view length, capped at thumbWidthMax. Example: 300 px × 0.1 = 30, capped at
     * 20.
     */
    val thumbWidthInPixels: Int
        get() {
            val thumbWidthPixels = if (rangeSliderConfig.isVertical) {
                (rangeSliderViewheight.toFloat() * rangeSliderConfig.thumbWidthPercentage).toInt()
            } else {
                (rangeSliderViewWidth.toFloat() * rangeSliderConfig.thumbWidthPercentage).toInt()
            }
            return minOf(thumbWidthPixels, rangeSliderConfig.thumbWidthMax.toInt())
        }

    /**
     * Adds one label per value. Range values are shown as "from-to". In linear mode,
     * isShowMinMaxLabels reduces the labels to just minValue and maxValue. Requires values and the
     * label formatter to be non-null.
     */
    fun generateLabels() {

        if (!rangeSliderConfig.isDrawLabels) {
            return
        }

        var vals = ArrayList(values!!)
        if (values!!.isNotEmpty() && values!![0] is Range) {
            vals.clear()
            for (r in values!!) {
                (r as Range).let {
                    vals.add("${it.from}-${it.to}")
                }
            }
        }
        if (rangeSliderConfig.isShowMinMaxLabels && isLinear) {
            vals = ArrayList()
            vals.add(minValue)
            vals.add(maxValue)
        }
        for ((index, value) in vals.withIndex()) {

            // Non-linear labels are centred on their category.
            val finalIndexValue = if (isLinear) value.getAsDoubleOrNan() else index + 0.5

            val xpos = getThumbPosition(finalIndexValue) + getTrackerStartPoint()
            val labelText = rangeSliderConfig.rangeSliderLabelFormatter!!.format(
                value, index, rangeSliderConfig
            )

            // Places labels across the track. Example: height 100 with a tracker share of 0.2
            // gives a 20 px band. (100 - 20) / 2 = 40 is the margin, so a horizontal label goes at
            // 40 + 20 + 10 = 70, and a vertical one at 40 - 10 = 30.
            val trackerViewHeight =
                (rangeSliderViewheight.toFloat() * rangeSliderConfig.trackerHeightPercent).toInt()
            var yPos = rangeSliderViewheight - trackerViewHeight

            if (rangeSliderConfig.isVertical) {
                val trackerViewHeight =
                    (rangeSliderViewWidth.toFloat() * rangeSliderConfig.trackerHeightPercent).toInt()
                yPos = rangeSliderViewWidth - trackerViewHeight
            }
            val leftRightSpace = yPos / 2

            yPos = leftRightSpace + trackerViewHeight + 10
            if (rangeSliderConfig.isVertical) {
                yPos = leftRightSpace - 10
            }

            // The first label is anchored at its start and the last at its end, and the rest are
            // centred, so the end labels stay over the track. The last label is detected by index
            // or by landing exactly on maxValue.
            val anchor = MPPointF(0f, 0f)
            if (rangeSliderConfig.isVertical) {
                if (index == 0) {
                    anchor.x = 1f
                    anchor.y = 0f
                } else if (index == vals.size - 1 || finalIndexValue == maxValue) {
                    anchor.x = 1f
                    anchor.y = 1f
                } else {
                    anchor.x = 1f
                    anchor.y = .5f
                }
            } else {
                if (index == 0) {
                    anchor.x = 0f
                    anchor.y = 0f
                } else if (index == vals.size - 1 || finalIndexValue == maxValue) {
                    anchor.x = 1f
                    anchor.y = 0f
                } else {
                    anchor.x = .5f
                    anchor.y = 0f
                }
            }

            // Categorical labels are always centred, which overrides the end anchoring above.
            if (!isLinear) {
                if (rangeSliderConfig.isVertical) {
                    anchor.x = 1f
                    anchor.y = .5f
                } else {
                    anchor.x = .5f
                    anchor.y = 0f
                }
            }

            // In vertical mode the axes swap and the text is rotated 90 degrees.
            val labelX = if (rangeSliderConfig.isVertical) {
                yPos
            } else {
                xpos
            }
            val labelY = if (rangeSliderConfig.isVertical) {
                xpos
            } else {
                yPos
            }
            val tr = if (rangeSliderConfig.isVertical) 90f else 0f
            val label = TextShape()
            label.text = labelText
            label.x = labelX.toFloat()
            label.y = labelY.toFloat()
            label.anchorPoint = Point(anchor.x.toDouble(), anchor.y.toDouble())
            label.align = TextShape.Align.CENTER
            label.fontSizeInDp = rangeSliderConfig.labelSizeInDP
            label.color = Colors.black
            label.rotationAngle = tr

            labelShapes.add(label)
        }
    }

    /**
     * Works like generateLabels but takes its positions from customLabels, and picks the end
     * anchors by comparing against minValue/maxValue rather than the index.
     */
    fun generateCustomLabelsForLinear() {

        if (!rangeSliderConfig.isDrawLabels) {
            return
        }

        for ((index, value) in customLabels!!.withIndex()) {

            val finalValue = value.getAsDoubleOrNan()
            val xpos = getThumbPosition(finalValue) + getTrackerStartPoint()
            val labelText = rangeSliderConfig.rangeSliderLabelFormatter!!.format(
                value, index, rangeSliderConfig
            )

            val trackerViewHeight =
                (rangeSliderViewheight.toFloat() * rangeSliderConfig.trackerHeightPercent).toInt()
            var yPos = rangeSliderViewheight - trackerViewHeight

            if (rangeSliderConfig.isVertical) {
                val trackerViewHeight =
                    (rangeSliderViewWidth.toFloat() * rangeSliderConfig.trackerHeightPercent).toInt()
                yPos = rangeSliderViewWidth - trackerViewHeight
            }
            val leftRightSpace = yPos / 2

            yPos = leftRightSpace + trackerViewHeight + 10
            if (rangeSliderConfig.isVertical) {
                yPos = leftRightSpace - 10
            }

            val anchor = MPPointF(0f, 0f)
            if (rangeSliderConfig.isVertical) {
                if (finalValue == minValue) {
                    anchor.x = 1f
                    anchor.y = 0f
                } else if (finalValue == maxValue) {
                    anchor.x = 1f
                    anchor.y = 1f
                } else {
                    anchor.x = 1f
                    anchor.y = .5f
                }
            } else {
                if (finalValue == minValue) {
                    anchor.x = 0f
                    anchor.y = 0f
                } else if (finalValue == maxValue) {
                    anchor.x = 1f
                    anchor.y = 0f
                } else {
                    anchor.x = .5f
                    anchor.y = 0f
                }
            }

            val labelX = if (rangeSliderConfig.isVertical) {
                yPos
            } else {
                xpos
            }
            val labelY = if (rangeSliderConfig.isVertical) {
                xpos
            } else {
                yPos
            }
            val tr = if (rangeSliderConfig.isVertical) 90f else 0f
            val label = TextShape()
            label.text = labelText
            label.x = labelX.toFloat()
            label.y = labelY.toFloat()
            label.anchorPoint = Point(anchor.x.toDouble(), anchor.y.toDouble())
            label.align = TextShape.Align.CENTER
            label.fontSizeInDp = rangeSliderConfig.labelSizeInDP
            label.color = Colors.black
            label.rotationAngle = tr

            labelShapes.add(label)
        }
    }

    /**
     * Gives one stop per value, not per colour. In linear mode each stop is the normalised
     * position of its value. Example: domain 0..10, value 2.5 gives 0.25.
     */
    private fun getColorLocations(): MutableList<Float> {
        val vals = getValues()
        val locations = ArrayList<Float>()
        for (k in 0 until vals.size) {
            locations.add(0f)
        }
        val range = (maxValue - minValue)
        for (i in 0 until vals.size) {
            if (isLinear) {
                locations[i] = ((vals[i].getAsDoubleOrNan() - minValue) / range).toFloat()
            } else {
                locations[i] = (i + 1).toFloat()
            }
        }

        return locations
    }

    val isSelectedRangeIsInMaxRangeBound: Boolean
        @JvmName("isSelectedRangeIsInMaxRangeBoundGet") get() = isSelectedRangeIsInMaxRangeBound()
    fun isSelectedRangeIsInMaxRangeBound(): Boolean {
        return abs(value1 - value2) <= maximumSelectableRange
    }

    val isSelectedRangeIsInMinRangeBound: Boolean
        @JvmName("isSelectedRangeIsInMinRangeBoundGet") get() = isSelectedRangeIsInMinRangeBound()
    fun isSelectedRangeIsInMinRangeBound(): Boolean {
        return abs(value1 - value2) >= minimumSelectableRange
    }

    /**
     * Only used in linear mode. The lower of the two values is found by comparing them directly,
     * because isValue1Lower may be stale at this point.
     */
    private fun updateValuesToSelectableValues() {
        if (isLinear) {
            if (value1 <= value2) {
                if (value1 < minimumSelectableValue) {
                    value1 = minimumSelectableValue
                }
                if (value2 > maximumSelectableValue) {
                    value2 = maximumSelectableValue
                }
            } else {
                if (value2 < minimumSelectableValue) {
                    value2 = minimumSelectableValue
                }
                if (value1 > maximumSelectableValue) {
                    value1 = maximumSelectableValue
                }
            }
        }
    }

    /**
     * Returns null when there are no colours, any colour is null, or there are no values.
     * Otherwise the colours are converted to RGB and laid along the tracker axis, vertical from
     * (0,0) to (0,1) or horizontal to (1,0), with stops from getColorLocations.
     */
    fun getGradientForTrackerView(size: Float): LinearGradient? {

        val colors = colors
        if (colors.isEmpty() || colors.any { it == null } || values == null || values!!.isEmpty()) {
            return null
        }

        val trackerShapeColors = mutableListOf<Color>()
        for (i in 0 until colors.size) {
            trackerShapeColors.add(colors[i]!!.toRgb())
        }

        if (rangeSliderConfig.isVertical) {
            val gradientV = LinearGradient(0f, 0f, 0f, 1f)
            gradientV.colors = trackerShapeColors
            gradientV.stops = getColorLocations()
            return gradientV
        }

        val gradient = LinearGradient(0f, 0f, 1f, 0f)
        gradient.colors = trackerShapeColors
        gradient.stops = getColorLocations()
        return gradient
    }

    /**
     * Implemented by the hosting view. It is called after every geometry update so the shapes are
     * repainted.
     */
    interface RangeSliderViewListener {
        fun callRedraw()
    }
}
