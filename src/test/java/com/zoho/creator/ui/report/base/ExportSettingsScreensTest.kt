package com.zoho.creator.ui.report.base

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.report.base.actions.ui.export.ExportPageSettingsFragment
import com.zoho.creator.ui.report.base.actions.ui.export.ExportSettingBottomSheetFragment
import com.zoho.creator.ui.report.base.actions.ui.export.ExportSettingsViewModel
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

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun theSheetShowingPageSettingsClosesInsteadOfCrashingWhenItsScreenIsRecreated() {
        ZCBaseUtil.setApplicationContext(RuntimeEnvironment.getApplication())
        val report = ZCListReport(ZCApplication("jack", "CRM", "crm", false, null), ZCComponentType.REPORT, "Orders", "Orders_Report")
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val sheet = ExportSettingBottomSheetFragment(report, null)
        sheet.arguments = Bundle().apply {
            putBoolean(ExportSettingsViewModel.IS_INIT, true)
            putInt(ExportSettingsViewModel.TAG_SCREEN, ExportSettingsViewModel.PAGE_SETTINGS_SCREEN)
        }
        sheet.show(controller.get().supportFragmentManager, "export")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sheet.childFragmentManager.fragments.single() is ExportPageSettingsFragment)

        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("export"))
    }

    @Test
    fun theSubFieldScreenReCreatedWithoutItsSheetTakesItselfOffInsteadOfCrashing() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // as the system re-creates it on a rotation: through the fragment factory, without its data
        val fragment = host.supportFragmentManager.fragmentFactory
            .instantiate(javaClass.classLoader!!, ExportSubFieldColumnSelectionFragment::class.java.name)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(host.supportFragmentManager.findFragmentById(android.R.id.content))
    }
}
