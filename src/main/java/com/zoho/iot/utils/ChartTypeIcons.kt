/*
 * Builds lists of chart-type switcher icons as Android ImageViews, with one builder per context.
 * Every icon is a fresh ImageView tied to the given Activity. Each gets a drawable, a square
 * LinearLayout size of 40 dp that the private helper converts to pixels, and an R.id that names
 * its chart type. The builders differ only in which icons they include. Since the lists have
 * different lengths, a position does not mean the same chart from one list to the next, but the id
 * does.
 */
package com.zoho.iot.utils

import android.app.Activity
import android.content.res.Resources
import android.widget.ImageView
import android.widget.LinearLayout

import com.zoho.iot.R

/**
 * Returns all eight icons in the order column, bar, pie, donut, line, funnel, area, combined; each
 * call creates new views rather than reusing earlier ones.
 */
fun ChartTypeIcons(activity: Activity): ArrayList<ImageView> {
    val chartTypeArray = ArrayList<ImageView>()
    val columnIcon = ImageView(activity)
    columnIcon.setImageResource(R.drawable.switcher_column)
    // Width and height both come from convertDpToPixel(40f), so the icon stays a 40 dp square on
    // any screen density.
    columnIcon.layoutParams =
        LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    // The id, not the list index, marks this icon as the column chart; the same ids recur in every
    // other builder.
    columnIcon.id = R.id.columnChart
    chartTypeArray.add(columnIcon)

    val barIcon = ImageView(activity)
    barIcon.setImageResource(R.drawable.switcher_bar)
    // Bar uses R.id.horizontalChart, the only icon whose id name differs from its drawable name.
    barIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    barIcon.id = R.id.horizontalChart
    chartTypeArray.add(barIcon)

    val pieIcon = ImageView(activity)
    pieIcon.setImageResource(R.drawable.switcher_pie)
    pieIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    pieIcon.id = R.id.pieChart
    chartTypeArray.add(pieIcon)

    val donutIcon = ImageView(activity)
    donutIcon.setImageResource(R.drawable.switcher_donut)
    donutIcon.layoutParams =
        LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    donutIcon.id = R.id.donutChart
    chartTypeArray.add(donutIcon)

    val lineIcon = ImageView(activity)
    lineIcon.setImageResource(R.drawable.switcher_line)
    lineIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    lineIcon.id = R.id.lineChart
    chartTypeArray.add(lineIcon)

    // Funnel appears only in this list; none of the other three builders adds it.
    val funnelIcon = ImageView(activity)
    funnelIcon.setImageResource(R.drawable.switcher_funnel)
    funnelIcon.layoutParams =
        LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    funnelIcon.id = R.id.funnelChart
    chartTypeArray.add(funnelIcon)

    val areaIcon = ImageView(activity)
    areaIcon.setImageResource(R.drawable.switcher_area)
    areaIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    areaIcon.id = R.id.areaChart
    chartTypeArray.add(areaIcon)

    val combinedIcon = ImageView(activity)
    combinedIcon.setImageResource(R.drawable.switcher_combined)
    combinedIcon.layoutParams =
        LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    combinedIcon.id = R.id.combinedChart
    chartTypeArray.add(combinedIcon)
    return chartTypeArray
}

/**
 * Returns five icons: column, bar, line, area, combined, which is the full set without pie, donut
 * and funnel. Relative order is kept, so indices shift: index 2 is line here but pie in the full
 * list.
 */
fun timeBasedChart(activity: Activity): ArrayList<ImageView> {
    val chartTypeArray = ArrayList<ImageView>()
    val columnIcon = ImageView(activity)
    columnIcon.setImageResource(R.drawable.switcher_column)
    columnIcon.layoutParams =
        LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    columnIcon.id = R.id.columnChart
    chartTypeArray.add(columnIcon)

    val barIcon = ImageView(activity)
    barIcon.setImageResource(R.drawable.switcher_bar)
    barIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    barIcon.id = R.id.horizontalChart
    chartTypeArray.add(barIcon)

    val lineIcon = ImageView(activity)
    lineIcon.setImageResource(R.drawable.switcher_line)
    lineIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    lineIcon.id = R.id.lineChart
    chartTypeArray.add(lineIcon)


    val areaIcon = ImageView(activity)
    areaIcon.setImageResource(R.drawable.switcher_area)
    areaIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    areaIcon.id = R.id.areaChart
    chartTypeArray.add(areaIcon)

    val combinedIcon = ImageView(activity)
    combinedIcon.setImageResource(R.drawable.switcher_combined)
    combinedIcon.layoutParams =
        LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    combinedIcon.id = R.id.combinedChart
    chartTypeArray.add(combinedIcon)
    return chartTypeArray
}

/**
 * Returns seven icons: the full set without funnel, in the same relative order, so pie stays at
 * index 2 as in ChartTypeIcons but area moves from index 6 to 5.
 */
fun moduleBasedChart(activity: Activity): ArrayList<ImageView> {
    val chartTypeArray = ArrayList<ImageView>()
    val columnIcon = ImageView(activity)
    columnIcon.setImageResource(R.drawable.switcher_column)
    columnIcon.layoutParams =
        LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    columnIcon.id = R.id.columnChart
    chartTypeArray.add(columnIcon)

    val barIcon = ImageView(activity)
    barIcon.setImageResource(R.drawable.switcher_bar)
    barIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    barIcon.id = R.id.horizontalChart
    chartTypeArray.add(barIcon)

    val pieIcon = ImageView(activity)
    pieIcon.setImageResource(R.drawable.switcher_pie)
    pieIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    pieIcon.id = R.id.pieChart
    chartTypeArray.add(pieIcon)

    val donutIcon = ImageView(activity)
    donutIcon.setImageResource(R.drawable.switcher_donut)
    donutIcon.layoutParams =
        LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    donutIcon.id = R.id.donutChart
    chartTypeArray.add(donutIcon)

    val lineIcon = ImageView(activity)
    lineIcon.setImageResource(R.drawable.switcher_line)
    lineIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    lineIcon.id = R.id.lineChart
    chartTypeArray.add(lineIcon)


    val areaIcon = ImageView(activity)
    areaIcon.setImageResource(R.drawable.switcher_area)
    areaIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    areaIcon.id = R.id.areaChart
    chartTypeArray.add(areaIcon)


    val combinedIcon = ImageView(activity)
    combinedIcon.setImageResource(R.drawable.switcher_combined)
    combinedIcon.layoutParams =
        LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    combinedIcon.id = R.id.combinedChart
    chartTypeArray.add(combinedIcon)
    return chartTypeArray
}

/**
 * Returns the same five icons in the same order as timeBasedChart, built as separate instances.
 */
fun moduleMeasureLimitCharts(activity: Activity): ArrayList<ImageView> {
    val chartTypeArray = ArrayList<ImageView>()
    val columnIcon = ImageView(activity)
    columnIcon.setImageResource(R.drawable.switcher_column)
    columnIcon.layoutParams =
        LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    columnIcon.id = R.id.columnChart
    chartTypeArray.add(columnIcon)

    val barIcon = ImageView(activity)
    barIcon.setImageResource(R.drawable.switcher_bar)
    barIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    barIcon.id = R.id.horizontalChart
    chartTypeArray.add(barIcon)

    val lineIcon = ImageView(activity)
    lineIcon.setImageResource(R.drawable.switcher_line)
    lineIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    lineIcon.id = R.id.lineChart
    chartTypeArray.add(lineIcon)

    val areaIcon = ImageView(activity)
    areaIcon.setImageResource(R.drawable.switcher_area)
    areaIcon.layoutParams = LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    areaIcon.id = R.id.areaChart
    chartTypeArray.add(areaIcon)


    val combinedIcon = ImageView(activity)
    combinedIcon.setImageResource(R.drawable.switcher_combined)
    combinedIcon.layoutParams =
        LinearLayout.LayoutParams(convertDpToPixel(40f), convertDpToPixel(40f))
    combinedIcon.id = R.id.combinedChart
    chartTypeArray.add(combinedIcon)
    return chartTypeArray
}

/**
 * Converts dp to whole pixels using the system display metrics, not the activity's resources;
 * dividing by 160f keeps the scale fractional, so at densityDpi 420 the factor is 2.625 and 40 dp
 * rounds to 105 px, where integer division would give a factor of 2 and 80 px.
 */
private fun convertDpToPixel(dp: Float): Int {
    val metrics = Resources.getSystem().displayMetrics
    // Math.round on a Float returns an Int, with halves rounded up; at densityDpi 240 the factor
    // 1.5 gives exactly 60 px.
    return Math.round(dp * (metrics.densityDpi / 160f))
}
