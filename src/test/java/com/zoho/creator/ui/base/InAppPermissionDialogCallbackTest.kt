/*
 * Clicks the proceed button of InAppPermissionDialogCallback on a screen the form module reports
 * as a form screen, and checks that exactly one application-details settings screen is started. A
 * java.lang.reflect.Proxy implements FormModuleUIHelper: it answers true to isFormScreen, gives
 * identity-based hashCode and equals, and returns null for everything else. The proxy is
 * registered in ZCBaseDelegate for the test, and the helper found before is registered again in
 * finally. The callback gets the activity, a fragment committed to it, the location permission
 * code, the callback-handling request code and an AppPermissionManager built for that fragment.
 */
package com.zoho.creator.ui.base

import android.app.Application
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.permissions.AppPermissionManager
import com.zoho.creator.ui.base.permissions.InAppPermissionDialogCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The go-to-settings button of the permission dialog, when the permission can no longer be asked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InAppPermissionDialogCallbackTest {

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun goToSettingsOnAFormScreenOpensTheSettingsScreenOnce() {
        // the form module takes every screen for a form screen
        val forms = Proxy.newProxyInstance(FormModuleUIHelper::class.java.classLoader, arrayOf(FormModuleUIHelper::class.java)) { proxy, method, args ->
            when (method.name) {
                "isFormScreen" -> true
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                else -> null
            }
        } as FormModuleUIHelper
        // Kept so the shared ZCBaseDelegate registration can be restored after the test, and later
        // tests do not see the proxy.
        val previous: FormModuleUIHelper? = ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java)
        ZCBaseDelegate.setUIModuleHelper(FormModuleUIHelper::class.java, forms)
        try {
            val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
            val form = Fragment()
            // commitNow attaches the fragment synchronously, so it is added before the manager and
            // the callback are given it.
            activity.supportFragmentManager.beginTransaction().add(form, "form").commitNow()
            // nothing is left to ask the system for, so the user is sent to the app's settings
            val manager = AppPermissionManager(activity, form)

            InAppPermissionDialogCallback(activity, form, AppPermissionsUtil.APP_PERMISSION_CODE_FOR_LOCATION, null,
                AppPermissionsUtil.APP_PERMISSION_REQUEST_CODE_CALLBACK_HANDLING, manager).onProceedBtnClick()

            // nextStartedActivity pops the oldest recorded start, and its action must be the
            // app-details settings screen.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity?.action)
            // A second pop that returns null shows the click started only one activity.
            assertNull(shadowOf(activity).nextStartedActivity)
        } finally {
            if (previous != null) ZCBaseDelegate.setUIModuleHelper(FormModuleUIHelper::class.java, previous)
        }
    }
}
