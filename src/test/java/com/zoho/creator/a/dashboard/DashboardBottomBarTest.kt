/*
 * Launches the program from its launcher intent, through SplashScreen into the dashboard, on a
 * 360x640dp xxhdpi screen, and checks layout geometry in window coordinates. The Settings tab must
 * be visible, have a size and lie inside the window. After the tab is tapped, the About row must
 * also lie inside the window, sit above the tab and span the full width.
 */
package com.zoho.creator.a.dashboard

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.zoho.creator.a.AppSectionsOpenTest.Companion.next
import com.zoho.creator.a.AppSectionsOpenTest.Companion.signedInWithStandInServer
import com.zoho.creator.a.AppSectionsOpenTest.Companion.waitFor
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.R
import com.zoho.creator.a.SplashScreen
import com.zoho.creator.a.ZohoCreatorDashBoardActivity
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app list's bottom bar on a phone, from the creator program's start: the Settings tab lies in
 * the window with a size, and tapped, shows the settings rows across the screen's width.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], qualifiers = "w360dp-h640dp-xxhdpi",
    instrumentedPackages = ["com.zoho.creator.a.program.bottombar"])
class DashboardBottomBarTest {

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = signedInWithStandInServer()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun theSettingsTabLiesInTheWindowAndShowsTheSettingsRows() {
        val app: Context = RuntimeEnvironment.getApplication()
        // The package manager's launch intent starts the splash screen as the launcher would;
        // next(splash) passes the intent the splash screen started on to the dashboard.
        val splash = Robolectric.buildActivity(SplashScreen::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val dashboard = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java, next(splash)).setup().get()
        waitFor(dashboard, "CRM")
        // 360dp times the xxhdpi factor of 3 gives 1080 px of width; 640dp times 3 gives 1920 px
        // of height.
        val window = Rect(0, 0, 1080, 1920)
        val tab = dashboard.findViewById<View>(R.id.activity_Dashboard_Bottom_Bar_Settings_Layout)
        assertTrue(bounds(tab).toString(), tab.isShown && tab.width > 0 && tab.height > 0 && window.contains(bounds(tab)))

        tab.performClick()
        // The About label's grandparent is taken as the whole row.
        val row = waitFor(dashboard, app.getString(R.string.creatordashboard_settings_label_about)).parent.parent as View
        // The row's bottom must be at or above the tab's top, so the list is not drawn under the
        // bottom bar.
        assertTrue(bounds(row).toString(), window.contains(bounds(row)) && bounds(row).bottom <= bounds(tab).top)
        // Full width means the row covers all 1080 px.
        assertEquals(1080, row.width)
    }

    /**
     * Combines the view's position in its window with its laid-out size; a view that has not been
     * laid out gives a zero-size rectangle.
     */
    private fun bounds(view: View): Rect {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        return Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }
}
