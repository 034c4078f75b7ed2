/*
 * Robolectric tests for the export settings sheets when their activity is re-created. The first
 * test opens the export options sheet through ZCViewUtil.ExportRecords and clicks its page
 * settings button to stack the page settings sheet. It then re-creates the activity and expects
 * neither tagged sheet to come back. The second test builds the sub-field column screen the way
 * the fragment factory restores it, with no arguments, and expects it to remove itself once added.
 * Each step that commits fragments is followed by idling the main looper, so queued transactions
 * run before the lookups.
 */
package com.zoho.creator.ui.report.base

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.theme.ZCThemeSupportActivity
import com.zoho.creator.ui.report.base.actions.ui.export.ExportPageSettingsFragment
import com.zoho.creator.ui.report.base.actions.ui.export.ExportSettingBottomSheetFragment
import com.zoho.creator.ui.report.base.actions.ui.export.ExportSubFieldColumnSelectionFragment
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The export settings sheet of a report and its screens, when the system re-creates them on a
 * rotation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExportSettingsScreensTest {

    /** The options screen takes its colours from the Creator theme the activity carries. */
    class HostActivity : ZCThemeSupportActivity() {
        /**
         * AppCompat needs an AppCompat theme on the activity. The theme is set before
         * super.onCreate so the delegate and the inflated sheets already see it.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun theOptionsAndPageSettingsSheetsCloseInsteadOfCrashingWhenTheirScreenIsRecreated() {
        // Registers the Robolectric application with ZCBaseUtil before the export action runs.
        ZCBaseUtil.setApplicationContext(RuntimeEnvironment.getApplication())
        val report = ZCListReport(ZCApplication("jack", "CRM", "crm", false, null), ZCComponentType.REPORT, "Orders", "Orders_Report")
        // setup() drives the activity through create, start and resume, so its fragment manager
        // can take the sheets.
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val fragmentManager = controller.get().supportFragmentManager
        // the report's export action opens the options sheet; its page settings button opens the page settings sheet above it
        ZCViewUtil.ExportRecords(null, controller.get(), null, report)
        // Showing a sheet only queues its transaction; idling the main looper runs it so the tag
        // lookup below finds the sheet.
        shadowOf(Looper.getMainLooper()).idle()
        val options = fragmentManager.findFragmentByTag("exportBottomSheet") as ExportSettingBottomSheetFragment
        // single() fails unless the sheet holds exactly one child screen, here the options screen
        // with the page settings button.
        options.childFragmentManager.fragments.single().requireView().findViewById<TextView>(R.id.pagesettings_textview).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The page settings sheet is another ExportSettingBottomSheetFragment, told apart only by
        // its tag.
        val pageSettings = fragmentManager.findFragmentByTag("pageSettings") as ExportSettingBottomSheetFragment
        assertTrue(pageSettings.childFragmentManager.fragments.single() is ExportPageSettingsFragment)

        // recreate() destroys the activity and builds a new one that restores fragments from saved
        // state; the restored sheets have no report data.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // controller.get() now returns the new activity, so the lookup must go through its manager
        // and not through the one kept from the destroyed activity.
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("exportBottomSheet"))
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("pageSettings"))
    }

    @Test
    fun theSubFieldScreenReCreatedWithoutItsSheetTakesItselfOffInsteadOfCrashing() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // as the system re-creates it on a rotation: through the fragment factory, without its data
        val fragment = host.supportFragmentManager.fragmentFactory
            .instantiate(javaClass.classLoader!!, ExportSubFieldColumnSelectionFragment::class.java.name)
        // commitNow attaches the fragment at once, so its view is created before the looper is
        // idled.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // An empty container shows that the screen removed itself rather than staying without its
        // data.
        assertNull(host.supportFragmentManager.findFragmentById(android.R.id.content))
    }
}
