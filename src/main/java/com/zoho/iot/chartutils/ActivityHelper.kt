/*
 * Holds shared chart palettes in a singleton object, plus small helpers that apply a text color to
 * data sets and turn a palette into a list. Most palettes are IntArrays filled with the hashCode()
 * of Compose Color values, so chart code receives plain Ints. The exceptions are
 * dialFunctionColors, which keeps Compose Color objects, and chartColorsCore, which keeps colors
 * converted by getCol. There is one instance and most members are var arrays, so reassigning a
 * field or writing into an array changes that palette for every caller that reads it afterwards.
 */
package com.zoho.iot.chartutils

import androidx.compose.ui.graphics.Color
import com.drararex.core.data.DataSet

object ActivityHelper {


    /**
     * Six-entry palette. pieValueColor holds the same six values in this order, dialColors holds
     * them in another order, and testpieColor repeats them.
     */
    var pieColor = intArrayOf(
        Color(0xFF58B4F0).hashCode(),
        Color(0xFF667C89).hashCode(),
        Color(0xFF6DE5B9).hashCode(),
        Color(0xFFA072AA).hashCode(),
        Color(0xFFE9706C).hashCode(),
        Color(0xFFF7CB4F).hashCode()
    )

    /**
     * Holds pieColor's six values repeated seven times, 42 entries, so entry i equals pieColor[i %
     * 6]; for example, index 13 gives pieColor[1], 0xFF667C89. Any index of 42 or more throws.
     */
    var testpieColor = intArrayOf(
        Color(0xFF58B4F0).hashCode(),
        Color(0xFF667C89).hashCode(),
        Color(0xFF6DE5B9).hashCode(),
        Color(0xFFA072AA).hashCode(),
        Color(0xFFE9706C).hashCode(),
        Color(0xFFF7CB4F).hashCode(),
        Color(0xFF58B4F0).hashCode(),
        Color(0xFF667C89).hashCode(),
        Color(0xFF6DE5B9).hashCode(),
        Color(0xFFA072AA).hashCode(),
        Color(0xFFE9706C).hashCode(),
        Color(0xFFF7CB4F).hashCode(),
        Color(0xFF58B4F0).hashCode(),
        Color(0xFF667C89).hashCode(),
        Color(0xFF6DE5B9).hashCode(),
        Color(0xFFA072AA).hashCode(),
        Color(0xFFE9706C).hashCode(),
        Color(0xFFF7CB4F).hashCode(),
        Color(0xFF58B4F0).hashCode(),
        Color(0xFF667C89).hashCode(),
        Color(0xFF6DE5B9).hashCode(),
        Color(0xFFA072AA).hashCode(),
        Color(0xFFE9706C).hashCode(),
        Color(0xFFF7CB4F).hashCode(),
        Color(0xFF58B4F0).hashCode(),
        Color(0xFF667C89).hashCode(),
        Color(0xFF6DE5B9).hashCode(),
        Color(0xFFA072AA).hashCode(),
        Color(0xFFE9706C).hashCode(),
        Color(0xFFF7CB4F).hashCode(),
        Color(0xFF58B4F0).hashCode(),
        Color(0xFF667C89).hashCode(),
        Color(0xFF6DE5B9).hashCode(),
        Color(0xFFA072AA).hashCode(),
        Color(0xFFE9706C).hashCode(),
        Color(0xFFF7CB4F).hashCode(),
        Color(0xFF58B4F0).hashCode(),
        Color(0xFF667C89).hashCode(),
        Color(0xFF6DE5B9).hashCode(),
        Color(0xFFA072AA).hashCode(),
        Color(0xFFE9706C).hashCode(),
        Color(0xFFF7CB4F).hashCode()
    )
    /**
     * Its three values equal the first three of chartColorsOld, in the same order.
     */
    var multiBarColor = intArrayOf(
        Color(0xFFC596D4).hashCode(),
        Color(0xFF81DFBE).hashCode(),
        Color(0xFFE77D8D).hashCode()
    )
    var barColor = intArrayOf(
        Color(0xFF022150).hashCode(),
        Color(0xFFBA704F).hashCode(),
        Color(0xFFACFADF).hashCode()
    )
    /**
     * Holds the same six values as pieColor, reordered, so a dial and a pie chart share colors but
     * start from different entries.
     */
    var dialColors = intArrayOf(
        Color(0xFFF7CB4F).hashCode(), Color(0xFFA072AA).hashCode(),
        Color(0xFF667C89).hashCode(), Color(0xFF6DE5B9).hashCode(),
        Color(0xFFE9706C).hashCode(), Color(0xFF58B4F0).hashCode()

    )

    /**
     * Unlike the neighbouring palettes, this is a List of seven Compose Color objects rather than
     * Ints, so callers need no conversion to get Color values.
     */
    var dialFunctionColors = listOf(
        Color(0xFF58B4F0), Color(0xFFF7CB4F), Color(0xFFE9706C), Color(0xFFA072AA),
        Color(0xFF667C89), Color(0xFF6DE5B9), Color(0xFFE9706C)
    )

    var chartColorsOld = intArrayOf(
        Color(0xFFC596D4).hashCode(),
        Color(0xFF81DFBE).hashCode(),
        Color(0xFFE77D8D).hashCode(),
        Color(0xFF7C8F9B).hashCode(),
        Color(0xFF9AE5F5).hashCode(),
        Color(0xFFF9D75E).hashCode()
    )

    /**
     * Twenty-four-entry palette; chartColorsCore is built from its entries 1 to 23.
     */
    var chartColors = intArrayOf(
        Color(0xFFB28B59).hashCode(),
        Color(0xFF6E7A31).hashCode(),
        Color(0xFFC282FA).hashCode(),
        Color(0xFF0B5D69).hashCode(),
        Color(0xFF7C8DA5).hashCode(),
        Color(0xFF8F4F07).hashCode(),
        Color(0xFF05A0BF).hashCode(),
        Color(0xFFD47751).hashCode(),
        Color(0xFF4285F4).hashCode(),
        Color(0xFF325CFE).hashCode(),
        Color(0xFF7C52F3).hashCode(),
        Color(0xFF6200EE).hashCode(),
        Color(0xFFDC3545).hashCode(),
        Color(0xFFFF9800).hashCode(),
        Color(0xFF3F7396).hashCode(),
        Color(0xFFEE6002).hashCode(),
        Color(0xFFFFC107).hashCode(),
        Color(0xFF1FC468).hashCode(),
        Color(0xFF26A69A).hashCode(),
        Color(0xFF49C1FE).hashCode(),
        Color(0xFFC0CA33).hashCode(),
        Color(0xFFFC185A).hashCode(),
        Color(0xFFE984A2).hashCode(),
        Color(0xFFD63384).hashCode()

    )

    /**
     * Mirrors chartColors without its first value: 23 entries, each converted to the core Color
     * type by getCol, so chartColorsCore[i] matches chartColors[i + 1]; for example, index 0 holds
     * 0xFF6E7A31. Because it is a MutableList, any caller can add or remove entries at runtime.
     */
    var chartColorsCore = mutableListOf<com.drararex.core.color.Color>(
        com.drararex.core.color.getCol(Color(0xFF6E7A31).hashCode()), com.drararex.core.color.getCol(Color(0xFFC282FA).hashCode()), com.drararex.core.color.getCol(Color(0xFF0B5D69).hashCode()), com.drararex.core.color.getCol(Color(0xFF7C8DA5).hashCode()),
        com.drararex.core.color.getCol(Color(0xFF8F4F07).hashCode()), com.drararex.core.color.getCol(Color(0xFF05A0BF).hashCode()), com.drararex.core.color.getCol(Color(0xFFD47751).hashCode()), com.drararex.core.color.getCol(Color(0xFF4285F4).hashCode()),
        com.drararex.core.color.getCol(Color(0xFF325CFE).hashCode()), com.drararex.core.color.getCol(Color(0xFF7C52F3).hashCode()), com.drararex.core.color.getCol(Color(0xFF6200EE).hashCode()), com.drararex.core.color.getCol(Color(0xFFDC3545).hashCode()),
        com.drararex.core.color.getCol(Color(0xFFFF9800).hashCode()), com.drararex.core.color.getCol(Color(0xFF3F7396).hashCode()), com.drararex.core.color.getCol(Color(0xFFEE6002).hashCode()), com.drararex.core.color.getCol(Color(0xFFFFC107).hashCode()),
        com.drararex.core.color.getCol(Color(0xFF1FC468).hashCode()), com.drararex.core.color.getCol(Color(0xFF26A69A).hashCode()), com.drararex.core.color.getCol(Color(0xFF49C1FE).hashCode()), com.drararex.core.color.getCol(Color(0xFFC0CA33).hashCode()),
        com.drararex.core.color.getCol(Color(0xFFFC185A).hashCode()), com.drararex.core.color.getCol(Color(0xFFE984A2).hashCode()), com.drararex.core.color.getCol(Color(0xFFD63384).hashCode())
    )

    var heatMapColor = intArrayOf(
        Color(0xFF037408).hashCode(),
        Color(0xFFEED708).hashCode(),
        Color(0xFFDF1607).hashCode()
    )

    var gridColor = intArrayOf(
        Color(0xFFD5D5D5).hashCode()
    )

    var colorRuler = intArrayOf(
        Color(0xFF75C994).hashCode(), Color(0xFFFF885B).hashCode(), Color(0xFFFFB85C).hashCode(),
        Color(0xFFF24F50).hashCode(), Color(0xFF0279FF).hashCode(), Color(0xFF03C3CA).hashCode(),
        Color(0xFF7F53E6).hashCode(), Color(0xFFD3AB72).hashCode()


    )

    var settingChartColor = intArrayOf(
        Color(0xFFF88497).hashCode()
    )

    /**
     * Being val fixes only the reference; the single array slot can still be overwritten.
     */
    val circularColor = intArrayOf(
        Color(0xFF58B4F0).hashCode()
    )
    /**
     * Same values in the same order as pieColor, but as a read-only List<Int> that cannot be
     * reassigned or modified.
     */
    val pieValueColor = listOf(
        Color(0xFF58B4F0).hashCode(),
        Color(0xFF667C89).hashCode(),
        Color(0xFF6DE5B9).hashCode(),
        Color(0xFFA072AA).hashCode(),
        Color(0xFFE9706C).hashCode(),
        Color(0xFFF7CB4F).hashCode()
    )

    var monoChromaticViolet = intArrayOf(
        Color(0xFF6D79B6).hashCode(), Color(0xFF858EC3).hashCode(), Color(0xFF9CA4CE).hashCode(),
        Color(0xFFB3BADB).hashCode()
    )

    /**
     * Converts the Int through getCol and assigns the result as each core data set's value text
     * color; an empty list leaves everything unchanged.
     */
    fun setLabelColors(sets: List<DataSet>, color: Int) {
        sets.forEach {
            it.valueTextColor = com.drararex.core.color.getCol(color)
        }
    }

    /**
     * Assigns the raw Int without conversion, because this charting model's DataSet takes its
     * value text color as an Int.
     */
    fun setLabelColorsForList(sets: List<com.zoho.charts.model.data.DataSet>, color: Int) {
        sets.forEach {
            it.valueTextColor = color
        }
    }

    /**
     * Copies the array element by element into a new ArrayList in the same order, boxing each Int.
     * An empty array gives an empty list, and later writes to the array do not reach the returned
     * list.
     */
    fun createColors(colors: IntArray): ArrayList<Int> {
        var colorList = ArrayList<Int>()
        colors.forEach { colorList.add(it) }
        return colorList
    }


}
