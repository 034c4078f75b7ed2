/*
 * Backs SessionManagement with a SessionPersistenceDbImpl over the Room database and stores one
 * session before each test. Each test then calls AppModuleStateRestorationUtil from a
 * HostActivity. In the crash test, the crash flag is set, restoreSessionIfAvailable shows the
 * prompt and the negative button is pressed. The test then checks the callback's answer, the
 * stored sessions and the crash flag. tearDown closes the database and clears its static singleton
 * field by reflection, so no closed instance carries into the next test.
 */
package com.zoho.creator.a.staterestoration

import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.a.localstorage.app.db.ZCAppDatabase
import com.zoho.creator.a.staterestoration.impl.SessionPersistenceDbImpl
import com.zoho.creator.a.staterestoration.utils.AppModuleStateRestorationUtil
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.staterestoration.SessionManagement
import com.zoho.creator.ui.base.staterestoration.model.AppSession
import com.zoho.creator.ui.base.theme.ZCAndroidTheme
import com.zoho.creator.ui.base.theme.ZCThemeContextWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * After a crash the app asks whether to restore the last session; declining drops the stored
 * sessions. The user's restoration preference (2 = open home) clears sessions on leaving.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppModuleStateRestorationUtilTest {

    /** The prompt is a Creator dialog, shown in a context carrying the Creator theme. */
    class HostActivity : AppCompatActivity() {
        /**
         * The base context is wrapped before it reaches super, so every later resource and theme
         * lookup sees the wrapped theme; newBase must not be null.
         */
        override fun attachBaseContext(newBase: Context?) {
            // The typed null picks the ZCAndroidTheme constructor that takes a ZCApplication.
            super.attachBaseContext(ZCThemeContextWrapper.wrapContext(newBase!!, ZCAndroidTheme(newBase, null as ZCApplication?), androidx.appcompat.R.style.Theme_AppCompat_Light))
        }
    }

    /**
     * Created in setUp and closed in tearDown.
     */
    private lateinit var database: ZCAppDatabase
    private lateinit var persistence: SessionPersistenceDbImpl

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        database = ZCAppDatabase.getRoomDatabase(context)
        persistence = SessionPersistenceDbImpl(database)
        // SessionManagement is pointed at this persistence before the session is stored, so its
        // later queries read this database.
        SessionManagement.setPersistence(persistence)
        // The one session both tests start with, stored under "7".
        persistence.storeSession(AppSession(persistence.createSessionId(), 0, false, null), "7")
    }

    @After
    fun tearDown() {
        database.close()
        // The field is cleared after closing; otherwise the closed instance would stay in the
        // static field for the next test.
        val field = ZCAppDatabase::class.java.getDeclaredField("singleton")
        field.isAccessible = true
        field.set(null, null)
    }

    @Test
    fun afterACrashDecliningTheRestoreDropsStoredSessions() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The crash flag is written straight into the preferences; commit makes sure it is stored
        // before the util reads it.
        activity.getSharedPreferences("App_Session_Management", Context.MODE_PRIVATE).edit()
            .putBoolean("IS_APP_CRASHED", true).commit()
        // Null until the callback runs, so a callback that never fires cannot pass as false.
        var result: Boolean? = null

        AppModuleStateRestorationUtil.restoreSessionIfAvailable(activity, object : AppModuleStateRestorationUtil.Callback {
            override fun onRestoreSessionResult(isRestoringSession: Boolean) { result = isRestoringSession }
        })
        // The prompt is the latest dialog; the cast to the AppCompat AlertDialog gives access to
        // its buttons.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Idling runs the work posted by the click before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        // Comparing with false also fails when result is still null, that is, when the callback
        // never ran.
        assertEquals(false, result)
        assertFalse(SessionManagement.isSessionExistsForRestoring())
        assertFalse(SessionManagement.isLastAppSessionCrashed(activity))
    }

    @Test
    fun homePreferenceClearsSessionsOnLeaving() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // No restoration preference is stored yet, so the session survives this call.
        AppModuleStateRestorationUtil.clearAppSessionIfRequired(activity)
        assertTrue(SessionManagement.isSessionExistsForRestoring())

        // commit writes the preference synchronously, so the next call already reads 2.
        activity.getSharedPreferences("STATE_RESTORATION_PREFERENCE", Context.MODE_PRIVATE).edit()
            .putInt("STATE_RESTORATION_PREF", 2).commit()
        AppModuleStateRestorationUtil.clearAppSessionIfRequired(activity)
        assertFalse(SessionManagement.isSessionExistsForRestoring())
    }
}
