/*
 * Checks that two side menu row types each start a different screen when tapped. tap puts a
 * one-row RecyclerView into a BaseActivity, lays it out by hand and clicks the row. The test reads
 * each started intent right after its tap, so the two checks stay in order.
 */
package com.zoho.zohopulse.main.sidemenu

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.ScheduledPost.MyScheduledPostActivity
import com.zoho.zohopulse.main.schedule.MyScheduleActivity
import com.zoho.zohopulse.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The side menu's rows: a tap on the schedule row opens the schedule screen, a tap on the
 * scheduled posts row the scheduled posts screen, both through the shell's launcher.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class SideMenuAdapterTest {

    /**
     * AppController is set up before any activity is built.
     */
    @Before
    fun setUp() {
        AppController.init(ApplicationProvider.getApplicationContext(), PulseTestAuth("zoho.com"), R.style.ConnectTheme)
    }

    /**
     * Name and type get the same string, and every other field is null.
     */
    private fun row(type: String) = SideMenuModel(name = type, itemType = null, type = type, menuType = null,
        optionIcon = null, subPartition = null)

    /** Shows the one row in the shell and taps it. */
    private fun tap(shell: BaseActivity, type: String) {
        // The adapter and the decorator share this one list.
        val rows = arrayListOf(row(type))
        val list = RecyclerView(shell).apply {
            layoutManager = LinearLayoutManager(shell)
            adapter = SideMenuAdapter(shell, rows, SideMenuItemDecorator(shell, rows))
        }
        shell.setContentView(list)
        // Measuring and laying out by hand at 1080 x 1920 makes the RecyclerView create its row,
        // which would otherwise leave getChildAt(0) null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The click goes to the row's view, not to a child inside it.
        list.getChildAt(0).performClick()
    }

    @Test
    fun rowsOpenTheScheduleScreens() {
        val shell = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

        tap(shell, "SCHEDULE")
        // nextStartedActivity takes the intent off the queue, so the next check reads only what
        // the second tap started.
        assertEquals(MyScheduleActivity::class.java.name, shadowOf(shell).nextStartedActivity.component!!.className)
        // Replaces the shell's content with a new list holding only the second row.
        tap(shell, "SCHEDULED_POST_TAB")
        assertEquals(MyScheduledPostActivity::class.java.name, shadowOf(shell).nextStartedActivity.component!!.className)
    }
}
