/*
 * Checks under Robolectric that an EnvironmentUserSwitchBottomSheetFragment shown on a host
 * activity is gone after that activity is re-created. The test builds a ZCApplication with a
 * current demo user and an empty production user list, then wraps it in a ZCAppViewModel. It shows
 * the sheet under a tag and drains the main looper so the transaction commits. It then recreates
 * the activity, drains the looper again, and requires the tag to find no fragment.
 */
package com.zoho.creator.ui.base

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCDemoUserIdNamePair
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The sheet that switches the user an app is viewed as, which the environment bar opens with the
 * app's view model, when its screen is re-created on a rotation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnvironmentUserSwitchSheetTest {

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate because AppCompat needs an AppCompat theme in
            // place when the window is created, or setup() throws.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun theSheetClosesInsteadOfCrashingWhenItsScreenIsRecreated() {
        val context = RuntimeEnvironment.getApplication()
        // Registered before the view model and the sheet are built, so it is in place ahead of
        // both.
        ZCBaseUtil.setApplicationContext(context)
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        app.currentDemoUser = ZCDemoUserIdNamePair("1", "Ann")
        // The production entry exists but holds no users, so the sheet has an environment to show
        // with an empty list.
        app.envdemoUsersListMap[ZCEnvironment.PRODUCTION] = emptyList()
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        EnvironmentUserSwitchBottomSheetFragment(ZCAppViewModel(context, app), null)
            .show(controller.get().supportFragmentManager, "MY_TAG")
        // show() only queues the fragment transaction; idling the main looper runs it, so the tag
        // lookup below can find the sheet.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag("MY_TAG"))

        // recreate() destroys and rebuilds the activity, and the fragment manager would normally
        // bring a shown fragment back from saved state, so the null check below needs the sheet to
        // remove itself.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("MY_TAG"))
    }
}
