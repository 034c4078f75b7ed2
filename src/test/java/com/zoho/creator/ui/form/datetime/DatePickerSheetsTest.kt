/*
 * Opens a form screen of a new-theme app under Robolectric and shows the month-and-year sheet over
 * it. formScreen first fills process-wide state in a set order: an in-memory session store, a
 * default font for icons, do-nothing proxies for three UI helper types, the SDK setup and the
 * new-theme preference. It then builds a themed app, creates a form session, launches
 * FormContainerActivity with the session ids in its intent and applies the app's theme. The test
 * shows the sheet with month and year arguments, runs the main looper and checks that a dialog is
 * showing with a Compose view as its content.
 */
package com.zoho.creator.ui.form.datetime

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.test.core.app.ApplicationProvider
import android.graphics.Color
import com.zoho.creator.framework.businessusecase.ApplicationDashboardUtil
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppThemeConfig
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.ModuleHelper
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.form.base.android.FormContainerActivity
import com.zoho.creator.ui.report.calendarreport.InMemoryObjectSessions
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The month-and-year picker of a date field: a bottom sheet over a form screen of the app, drawn
 * in the app's new theme.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.form.datetime"])
class DatePickerSheetsTest {

    /** The form's session, held for the test: the sessions' cache keeps its objects only weakly. */
    private var session: Any? = null

    /** A form screen of an app on the new theme (the sheets are drawn with it). */
    private fun formScreen(): FormContainerActivity {
        // One in-memory store is passed for both parameters of init, and it is in place before the
        // form session below is created.
        val sessions = InMemoryObjectSessions()
        ObjectSessionManagement.init(sessions, sessions)
        ZOHOCreator.isAppMemoryNotCleared = true
        // the font-icon font is not among the program's assets; icons are drawn with the default font
        TypefaceManager::class.java.getDeclaredField("fontIconTypeface").apply { isAccessible = true }
            .set(TypefaceManager.getInstance(), Typeface.DEFAULT)
        // the app shell registers its helpers at start; here each is a stand-in that does nothing
        ZCBaseDelegate.initialize(RuntimeEnvironment.getApplication())
        for (type in listOf(UIProjectHelper::class.java, ApplicationUIHelper::class.java, ReportModuleUIHelper::class.java)) {
            // Each proxy implements its helper type and ModuleHelper, so the cast below succeeds;
            // the handler ignores the method's arguments and answers by return type alone.
            val standIn = Proxy.newProxyInstance(type.classLoader, arrayOf(type, ModuleHelper::class.java)) { _, method, _ ->
                when (method.returnType) {
                    // Primitive returns need a boxed value, because a proxy handler that returns
                    // null for a primitive return type makes the call throw NullPointerException;
                    // every other method gets null.
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    else -> null
                }
            }
            // The loop variable is cast to Class<ModuleHelper> to match the setter's signature;
            // generics are erased, so this cast is not checked at run time.
            @Suppress("UNCHECKED_CAST")
            ZCBaseDelegate.setUIModuleHelper(type as Class<ModuleHelper>, standIn as ModuleHelper)
        }
        val context = RuntimeEnvironment.getApplication()
        // The build configuration is set before initialize, which is given the application
        // context.
        ZOHOCreator.setBuildConfiguration(SDKBuildConfigurationImpl())
        ZOHOCreator.initialize(context)
        // commit writes the preference synchronously, so the flag is stored before the new-theme
        // check and the activity below.
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("Dev_EnableNewTheme", true).commit()
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        app.sectionListLayoutType = 3
        app.themeColor = 11
        // The theme config holds two ZCAppTheme colour pairs, blue with white and black with
        // white, with ThemeOptions.NONE.
        app.themeConfig = ZCAppThemeConfig(ZCAppUiModeConfig(ZCAppTheme(Color.BLUE, Color.WHITE), ZCAppTheme(Color.BLACK, Color.WHITE), ThemeOptions.NONE), null)
        ApplicationDashboardUtil.enableNewThemeIfRequired(app)
        // Session for the form component Add_Lead; the activity receives its app session id and
        // its own id.
        val session = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(ZCComponent(app, ZCComponentType.FORM, "Add Lead", "Add_Lead"))
        // Stored in the field so the session stays strongly reachable for the whole test.
        this.session = session
        val intent = Intent(ApplicationProvider.getApplicationContext<Context>(), FormContainerActivity::class.java)
            .putExtra("ZC_APP_SESSION_ID", session.appSessionInfo.objSessionId)
            .putExtra("ZC_COMPONENT_SESSION_ID", session.objSessionId)
        // setup drives the activity through create, start and resume, so the form screen is live
        // when it is returned.
        val activity = Robolectric.buildActivity(FormContainerActivity::class.java, intent).setup().get()
        ZCBaseUtil.setTheme(app, app.themeColor, activity, false)  // as the form screen does with its app
        return activity
    }

    @Test
    fun theMonthYearSheetOpensOverAFormScreen() {
        val activity = formScreen()
        // Month 11 and year 2026 are handed to the sheet under the keys month and year.
        val sheet = MonthYearPickerBottomSheetFragment()
        sheet.arguments = android.os.Bundle().apply {
            putInt("month", 11)
            putInt("year", 2026)
        }
        // show commits its fragment transaction asynchronously; idling the main looper runs it, so
        // the dialog exists and is showing before the assertions.
        sheet.show(activity.supportFragmentManager, "monthYear")
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(sheet.dialog!!.isShowing)
        // The sheet's content view is a ComposeView.
        assertTrue(sheet.view is ComposeView)
    }
}
