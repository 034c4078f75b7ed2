package com.zoho.creator.a

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zoho.creator.a.AppSectionsOpenTest.Companion.next
import com.zoho.creator.a.AppSectionsOpenTest.Companion.signedInWithStandInServer
import com.zoho.creator.a.AppSectionsOpenTest.Companion.tap
import com.zoho.creator.a.AppSectionsOpenTest.Companion.waitFor
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.settings.CreatorSettingsTabTest.Companion.openFromSettingsTab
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The creator program's screens as a user reads them, from its launcher with the stand-in server:
 * the dashboard's toolbar shows its search icon, and the privacy settings' rows lie one below
 * another with each row's icon, label and switch beside one another.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.program.layouts"])
class CreatorLayoutsTest {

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
    fun theDashboardShowsItsSearchIconAndThePrivacyRowsPlaceTheirViewsSideBySide() {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashScreen::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val dashboard = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java, next(splash)).setup().get()
        waitFor(dashboard, "CRM")
        // the search item stands in the toolbar as its icon, titled in words; tapped, it opens the search
        val search = shadowOf(dashboard).optionsMenu.findItem(R.id.action_search_app_menu_item)
        assertEquals("Search", search.title.toString())
        val icon = search.actionView!!
        assertTrue(bounds(icon).toString(), icon.isShown && icon.width > 0 && icon.height > 0)
        tap(icon)
        assertEquals("Search by name", dashboard.findViewById<EditText>(R.id.custom_Search_Layout_Search_EditText).hint.toString())

        // a phone with an accelerometer offers shake to feedback among the privacy settings
        ZCreatorBaseApplication.delegate.isAccelerometerAvailable = true
        val privacy = openFromSettingsTab(R.string.creatordashboard_settings_label_privacysettings)
        waitFor(privacy, privacy.getString(R.string.creatordashboard_settings_label_privacypolicy))
        val shake = privacy.findViewById<ViewGroup>(R.id.privacy_and_security_screen_shake_feedback_layout)
        val policy = privacy.findViewById<ViewGroup>(R.id.privacy_setting_screen_privacy_policy_layout)
        assertTrue(shake.isShown && policy.isShown)
        // the shake row's icon, label and switch one beside another inside the row, the row above the policy's
        val (rowIcon, label, switch) = listOf(R.id.settings_option_icon_textview, R.id.settings_option_label_textview, R.id.settings_option_switch)
            .map { bounds(shake.findViewById(it)) }
        val row = bounds(shake)
        listOf(rowIcon, label, switch).forEach { assertTrue("$it in $row", it.width() > 0 && it.height() > 0 && row.contains(it)) }
        assertTrue("$rowIcon $label $switch", rowIcon.right <= label.left && label.right <= switch.left)
        assertTrue("$row ${bounds(policy)}", row.bottom <= bounds(policy).top)
    }

    /** Where [view] is drawn in its window. */
    private fun bounds(view: View): Rect {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        return Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }
}
