package com.zoho.creator.a.shell

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.zoho.creator.a.ApplicationUIHelperImpl
import com.zoho.creator.a.UIProjectHelperImpl
import com.zoho.creator.a.ZCreatorApplication
import com.zoho.creator.a.android.ZAndroidApplication
import com.zoho.creator.a.autosync.AutoSyncTaskScheduleBroadcastReceiver
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Creator app starts: ZCreatorApplication runs its initializers, which register the app
 * shell's module helpers and open the records database.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(application = ZCreatorApplication::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.shell.start"])
class CreatorAppStartTest {

    @Test
    fun theApplicationStartsAndRegistersTheModuleHelpers() {
        assertTrue(RuntimeEnvironment.getApplication() is ZCreatorApplication)
        assertTrue(ZCBaseDelegate.getHelper(UIProjectHelper::class.java) is UIProjectHelperImpl)
        assertTrue(ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java) is ApplicationUIHelperImpl)
        assertNotNull(ZOHOCreator.getRecordDBHelper())
        // the auto-sync receiver takes no broadcasts of other apps
        val autoSync = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
            .first { it.broadcastReceiver is AutoSyncTaskScheduleBroadcastReceiver }
        assertEquals(Context.RECEIVER_NOT_EXPORTED, autoSync.flags and (Context.RECEIVER_EXPORTED or Context.RECEIVER_NOT_EXPORTED))
        // a stored dark mode choice is applied as chosen, not inverted
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("DARK_MODE_PREFERENCE", Context.MODE_PRIVATE).edit()
            .putInt("DARK_MODE", AppCompatDelegate.MODE_NIGHT_YES).commit()
        ZAndroidApplication::class.java.getDeclaredMethod("applyDarkModePreference", Application::class.java)
            .apply { isAccessible = true }.invoke(ZAndroidApplication, app)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
