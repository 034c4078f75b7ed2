package com.zoho.creator.ui.report.calendarreport

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * The month grid of the classic calendar view; reLayoutChildren lets the month view lay its day
 * cells out again when the grid is touched.
 */
class CustomGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridView(context, attrs) {

    fun reLayoutChildren() {
        layoutChildren()
    }
}
