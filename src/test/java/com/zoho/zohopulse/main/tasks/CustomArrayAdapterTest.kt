/*
 * Checks the task spinner's adapter directly, with no activity. Each row's text comes from the
 * list, and the icon is shown only when the flag passed to the constructor is true. getColorForPos
 * maps positions 0, 1 and 2 to the high, medium and low priority colours; the other positions
 * checked (3 and -1) get none_priority. A null list gives zero items.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The task spinner's rows: the text of each item, and with the priority icon on, a tint fixed by
 * the row's position (high, medium, low, then none); without it the icon is hidden.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomArrayAdapterTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun priorityRowsShowTheirTextAndIcon() {
        val adapter = CustomArrayAdapter(context, true, arrayListOf("High", "Medium", "Low"))
        assertEquals(3, adapter.count)
        // Position 1 of the three-item list is "Medium". A FrameLayout is passed as the parent so
        // the row can be inflated without a window.
        val row = adapter.getView(1, null, FrameLayout(context))
        assertEquals("Medium", row.findViewById<TextView>(R.id.textView).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<ImageView>(R.id.icon_more_img).visibility)

        val plain = CustomArrayAdapter(context, false, arrayListOf("Due date"))
        val plainRow = plain.getView(0, null, FrameLayout(context))
        assertEquals(View.GONE, plainRow.findViewById<ImageView>(R.id.icon_more_img).visibility)
    }

    @Test
    fun colourFollowsThePositionAndANullListIsEmpty() {
        // Passing null instead of a list must give a count of 0 rather than throwing.
        val adapter = CustomArrayAdapter(context, true, null)
        assertEquals(0, adapter.count)
        assertEquals(R.color.high_priority, adapter.getColorForPos(0))
        assertEquals(R.color.medium_priority, adapter.getColorForPos(1))
        assertEquals(R.color.low_priority, adapter.getColorForPos(2))
        assertEquals(R.color.none_priority, adapter.getColorForPos(3))
        assertEquals(R.color.none_priority, adapter.getColorForPos(-1))
    }
}
