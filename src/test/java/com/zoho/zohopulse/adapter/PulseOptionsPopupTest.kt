/*
 * One Robolectric test opens the options pop-up through CommonUtilUI.showPopup with two options
 * and a position listener, then clicks the second row. The test inflates the pop-up's view itself
 * and hands that same view to getPopupWindow and to showPopup, so the options list it finds there
 * is the one the window shows. The anchor is set as the activity's content first, giving the
 * pop-up an attached view to show against.
 */
package com.zoho.zohopulse.adapter

import android.app.Application
import android.view.LayoutInflater
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The options pop-up the screens open from a "more" button (accept all / reject all, the campaign
 * menu, a file's actions): it lists the options and hands the tapped one's position back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseOptionsPopupTest {

    @Test
    fun optionsAreListedAndTheTappedOneIsReported() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.ConnectTheme)
        val anchor = android.widget.FrameLayout(activity)
        activity.setContentView(anchor)
        val popUpView = LayoutInflater.from(activity).inflate(R.layout.feed_more_option_recview, null, false)
        val popupWindow = CommonUtilUI.getPopupWindow(activity, popUpView)
        var tapped = -1

        // The two labels become the list's rows in order, so "Reject all" is position 1.
        CommonUtilUI.showPopup(
            activity, anchor, popupWindow, popUpView, listOf("Accept all", "Reject all"), null,
            AdapterView.OnItemClickListener { _, _, position, _ -> tapped = position }, false, false, -1
        )

        assertTrue(popupWindow.isShowing)
        val list = popUpView.findViewById<RecyclerView>(R.id.options_list)
        assertEquals(2, list.adapter!!.itemCount)
        // The list is measured unbounded and laid out at 400x400 by hand so its rows exist as view
        // holders to click.
        list.measure(0, 0); list.layout(0, 0, 400, 400)
        // The click goes to the row's outer_layout rather than to itemView, because that inner
        // view is the one expected to call the listener.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.outer_layout).performClick()
        assertEquals(1, tapped)
    }
}
