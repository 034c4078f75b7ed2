package com.drararex.compose

import androidx.compose.ui.graphics.Color
import com.drararex.core.configs.RangeSliderConfig
import kotlin.math.abs
import kotlin.math.floor

class RangeSlider(val sliderConfig: RangeSliderConfig) {

    // region Public Variables
    /**
     * current thumb 1 value, can be any value between minimum possible and maximum possible value of thumb 1
     * setting a value out of range causes forcing it to be inbound
     */
    var curThumb1Val: Double = -Double.MAX_VALUE
        set(value) {
            // Clamped against the current minValue and maxValue; both start at 0.0, so values set
            // before data is loaded collapse to 0.0.
            field = inBound(value)
        }
    /**
     * current thumb 2 value, can be any value between minimum possible and maximum possible value of thumb 2
     * setting a value out of range causes forcing it to be inbound
     */
    var curThumb2Val: Double = Double.MAX_VALUE
        set(value) {
            field = inBound(value)
        }
    /**
    minimum allowed distance between thumb 1 and thumb 2
     */
    var minimumSelectableRange: Double = -Double.MAX_VALUE

    /**
    maximum allowed distance between thumb 1 and thumb 2
     */
    var maximumSelectableRange: Double = Double.MAX_VALUE
    /**
     * lowest value the lower thumb can take for numeric data
     */
    var minimumSelectableValue: Double = -Double.MAX_VALUE

    /**
     * highest value the upper thumb can take for numeric data
     */
    var maximumSelectableValue: Double = Double.MAX_VALUE

    /**
     * custom labels of the slider
     */
    var customLabels: List<Any>? = null

    /**
     * holds all the possible values for thumbs to use
     */
    var values: List<Any> = ArrayList()
        set(value) {
            // Order matters: isLinear must be settled before min and max are read, and min and max
            // must exist before thumbs are clamped to selectable values.
            field = value
            updateLinearBasedOnData()
            updateMinMax()
            updateValuesToSelectableValues()
        }

    /**
     * colors of the Slider
     */
    var colors: List<Color> = ArrayList()

    /**
     * if true, tapping the slider may update the selected range
     *
     * default is true
     */
    var updateRangeOnTap = true


    // endregion

    // region Other Variables

    /**
     * if true, the loaded data is Numeric, otherwise, the data is categorical
     */
    var isLinear = true


    /**
     * returns true if value1 is less than value2
     */
    protected val isValue1Lower: Boolean
        get() = curThumb1Val <= curThumb2Val

    /**
     * minValue of dataset
     */
    var minValue: Double = 0.0

    /**
     * maxValue of dataset
     */
    var maxValue: Double = 0.0

    /**
     * length of the trackLine
     */
    var trackerLength : Int = 0
        internal set

    /**
     * function called by updateRange to refresh the slider
     */
    internal var updateThumbValues: () -> Unit = {}

    /**
     * if true, draw labels on slider
     */
    var isDrawLabels: Boolean = true

    /**
     * if true, draw min max labels on slider
     */
    var showMinMaxLabels = false
    // endregion

    // region Public Methods
    /**
     * based on first element if it is Number or not, it is determining isLinear or not which must be true for numbers and false for string categorical values
     */
    private fun updateLinearBasedOnData() {
        if (values.isEmpty()) {
            return
        }

        // Only the first element is checked, so a list mixing numbers and strings is classified by
        // its head.
        isLinear = (values[0] is Number)
    }

    /**
     * minimum and maximum numbers are recalculated based on "values"
     */
    private fun updateMinMax() {
        if (values.isEmpty()) {
            return
        }

        if (isLinear) {
            minValue = values[0].toString().toDouble()
            maxValue = values[values.size - 1].toString().toDouble()
        } else {
            // for categorical minimum value is 0 and the difference between min and max is the length of entries
            minValue = 0.0
            // Categorical entries occupy unit slots, so n entries span [0, n]; e.g. 4 categories
            // give minValue 0.0 and maxValue 4.0, with entry i covering [i, i+1).
            maxValue = values.size.toDouble()
        }

        // check min max bounds and if current values are inBounds

        curThumb1Val = inBound(curThumb1Val)
        curThumb2Val = inBound(curThumb2Val)

        if (!isSelectedRangeIsInMaxRangeBound()) {
            // Exceeding the maximum distance is resolved by pulling thumb 2 toward thumb 1; the
            // minimum distance check is skipped in this pass.
            curThumb2Val = inBound(curThumb1Val + maximumSelectableRange)
            return
        }

        if (!isSelectedRangeIsInMinRangeBound()) {
            // If pushing thumb 2 past thumb 1 would overshoot maxValue, thumb 1 moves down from
            // thumb 2 instead, so the gap is widened without leaving the data bounds.
            if (curThumb1Val + minimumSelectableRange > maxValue) {
                curThumb1Val = inBound(curThumb2Val - minimumSelectableRange)
            } else {
                curThumb2Val = inBound(curThumb1Val + minimumSelectableRange)
            }
        }
    }

    /**
     * make thumb1 and thumb2 to be in selectable range
     */
    private fun updateValuesToSelectableValues() {
        // Selectable value limits apply to numeric data only; categorical positions are slot
        // indices, not data values.
        if (!isLinear) {
            return
        }

        // The limits attach to whichever thumb is currently lower or upper, since either thumb may
        // hold the smaller value.
        if (curThumb1Val <= curThumb2Val) {
            curThumb1Val = curThumb1Val.coerceAtLeast(minimumSelectableValue)
            curThumb2Val = curThumb2Val.coerceAtMost(maximumSelectableValue)
            return
        }

        curThumb2Val = curThumb2Val.coerceAtLeast(minimumSelectableValue)
        curThumb1Val = curThumb1Val.coerceAtMost(maximumSelectableValue)
    }

    /**
     * makes the value in bound of [minValue, maxValue]
     */
    fun inBound(value: Double): Double {
        // Accepts minValue above maxValue, as with descending numeric data, by swapping the bounds
        // handed to coerceIn, which would otherwise throw.
        return if (minValue <= maxValue) {
            value.coerceIn(minValue, maxValue)
        } else {
            value.coerceIn(maxValue, minValue)
        }
    }

    /**
     * returns true if the distance between the thumbs is not above maximumSelectableRange
     */
    val isSelectedRangeIsInMaxRangeBound: Boolean
        @JvmName("isSelectedRangeIsInMaxRangeBoundGet") get() = isSelectedRangeIsInMaxRangeBound()
    fun isSelectedRangeIsInMaxRangeBound() : Boolean{
        return (abs(curThumb1Val - curThumb2Val) <= maximumSelectableRange)
    }

    /**
     * returns true if the distance between the thumbs is not below minimumSelectableRange
     */
    val isSelectedRangeIsInMinRangeBound: Boolean
        @JvmName("isSelectedRangeIsInMinRangeBoundGet") get() = isSelectedRangeIsInMinRangeBound()
    fun isSelectedRangeIsInMinRangeBound() : Boolean{
        return (abs(curThumb1Val - curThumb2Val) >= minimumSelectableRange)
    }

    /**
     * selects the given range if range is in minimumSelectableRange and maximumSelectableRange condition
     * otherwise it won't change anything.
     *
     * @param callListener if true calls the listener of this event.
     */
    fun selectRange(from: Double, to: Double, callListener: Boolean) {
        // check min max range
        val min = Math.abs(from - to)
        // A request whose width falls outside [minimumSelectableRange, maximumSelectableRange] is
        // dropped whole; nothing is clamped or partly applied.
        if (!(minimumSelectableRange <= min && min <= maximumSelectableRange)) {
            return
        }

        // Each assignment passes through inBound, so out-of-range endpoints are clamped after the
        // width check and the stored width can end up smaller than requested.
        curThumb1Val = from
        curThumb2Val = to

        updateRange()

        if (callListener) {
            callRangeListener()
        }
    }

    /**
     * calls range selected listener
     */
    fun callRangeListener() {
        sliderConfig.rangeSliderActionListener?.rangeSelected(getSelectedRange())
    }

    /**
     * resets the current values to data values
     * Note that maximum and minimum selectable range will remain the same
     */
    fun resetCurrentMinMaxValues() {
        if (values.isEmpty()) {
            return
        }

        if (isLinear) {
            curThumb1Val = minValue
            curThumb2Val = maxValue
            updateValuesToSelectableValues()
        } else {
            // Half a slot inward puts each thumb on the centre of the first and last entries; with
            // 4 entries they become 0.5 and 3.5.
            curThumb1Val = minValue + 0.5
            curThumb2Val = maxValue - 0.5
        }
        // check min max of selections
        if (!isSelectedRangeIsInMaxRangeBound()) {
            curThumb2Val = inBound(curThumb1Val + maximumSelectableRange)
            return
        }

        if (!isSelectedRangeIsInMinRangeBound()) {
            if (curThumb1Val + minimumSelectableRange > maxValue) {
                curThumb1Val = inBound(curThumb2Val - minimumSelectableRange)
            } else {
                curThumb2Val = inBound(curThumb1Val + minimumSelectableRange)
            }
        }
    }

    /**
     * returns values in range of thumb1 and thhumb 2
     */
    fun getSelectedRange(): List<Any> {
        val list: MutableList<Any> = ArrayList()
        if (isLinear) {
            list.add(lowerValue)
            list.add(upperValue)
        } else {


            // for categorical data, add every value between the floored positions of the thumbs
            var startPos =
                floor(lowerValue).toInt()
            var endPos =
                floor(upperValue).toInt()

            // check for overflow
            if (startPos < minValue.toInt()) {
                startPos = minValue.toInt()
            }

            @Suppress("CascadeIf")
            if (endPos >= maxValue.toInt()) {
                // maxValue equals the entry count, so a thumb resting on maxValue would floor to
                // an index one past the end; clamping to count - 1 keeps values[index] valid.
                endPos = maxValue.toInt() - 1
            }

            // Empty when both thumbs sit below minValue after flooring, so the loop would
            // otherwise walk downward; the result is then an empty list.
            if (startPos <= endPos) {
                for (index in startPos..endPos) {
                    list.add(values[index])
                }
            }
        }

        return list
    }

    /**
     * returns the relative position of value between minValue and maxValue
     */
    fun getValuePercent(value: Double): Float {
        // Divides by maxValue - minValue; equal bounds give NaN or infinity. Reversed bounds still
        // map minValue to 0 and maxValue to 1.
        return ((value - minValue) / (maxValue - minValue)).toFloat()
    }

    /**
     * returns the smaller of the thumb1 and thumb2 values
     */
    private val lowerValue: Double
        get() = if (isValue1Lower) {
            curThumb1Val
        } else {
            curThumb2Val
        }

    /**
     * returns the larger of the thumb1 and thumb2 values
     */
    private val upperValue: Double
        get() = if (isValue1Lower) {
            curThumb2Val
        } else {
            curThumb1Val
        }

    /**
     * updates and refresh current range
     */
    fun updateRange() {
        updateThumbValues()
    }

    // endregion

}
