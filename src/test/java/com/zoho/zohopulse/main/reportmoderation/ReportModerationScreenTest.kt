package com.zoho.zohopulse.main.reportmoderation

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The report moderation screen: reported posts always have a tab, reported members only when the
 * user may see them; a single tab hides the tab strip.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class ReportModerationScreenTest {

    @Before
    fun setUp() {
        AppController.init(ApplicationProvider.getApplicationContext(), PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        PulseConstants.pULSE_API_URL = "http://127.0.0.1:9/pulse/nativeapi/"
    }

    @After
    fun tearDown() {
        AppController.canShowReportUserTab = false
    }

    @Test
    fun membersTabOnlyForThoseWhoMaySeeIt() {
        AppController.canShowReportUserTab = false
        val postsOnly = Robolectric.buildActivity(ReportModerationActivity::class.java).setup().get()
        assertEquals(1, postsOnly.binding.tabs.tabCount)
        assertEquals(View.GONE, postsOnly.binding.tabs.visibility)

        AppController.canShowReportUserTab = true
        val both = Robolectric.buildActivity(ReportModerationActivity::class.java).setup().get()
        assertEquals(2, both.binding.tabs.tabCount)
        assertEquals(View.VISIBLE, both.binding.tabs.visibility)
    }
}
