/*
 * Robolectric tests of the app lock screens: LockScreenFragment setting a PIN or password,
 * UserAppLockActivity unlocking, ConnectAppLockSetFragment turning the lock off, and
 * ConnectAppLockActivity asking for an unlock first. Each test reads and writes the lock through
 * AppLockUtils and PreferenceUtils, and those that need a lock already stored save the PIN (and
 * type) and call setAppLock(true) before building the screen. setUp runs before each test and
 * resets isLoggedInWithAppLock, which lives on AppLockUtils rather than on the test. The last test
 * fixes the screen size and taps through FingerTap instead of performClick.
 */
package com.zoho.zohopulse.applock

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.constants.PreferenceConstants
import com.zoho.zohopulse.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The SDK's app lock: a new PIN set on the lock screen, and the unlock screen that counts wrong
 * entries; the app lock screen's PIN row opens its PIN page over the screen, where a PIN is set.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseAppLockTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Every test starts from the same sign-in bridge and theme, with the app lock bindings
        // registered before any lock layout is inflated.
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppLockBindings.register()
        // The unlock test sets this flag to true, so it is cleared here before each test.
        AppLockUtils.isLoggedInWithAppLock = false
    }

    @Test
    fun newPinIsSetOnceEnteredTwice() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: Bundle? = null
        // The listener is registered before the fragment is added; result stays null until the
        // fragment posts its result, which happens only after a matching confirmation.
        host.supportFragmentManager.setFragmentResultListener(LockScreenFragment.lockScreenResult, host) { _, bundle -> result = bundle }
        val fragment = LockScreenFragment.newInstance("PIN", false)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val binding = fragment.fragmentLockScreenBinding

        // Two digits are too short: the warning shows and the fragment stays on the first entry.
        binding.newPasscode.setText("12")
        binding.positiveBtn.performClick()
        assertEquals(app.getString(R.string.pin_min_length_warning), binding.errorHint.text.toString())
        binding.newPasscode.setText("1234")
        // With "1234" accepted, the same button now moves to the confirmation step, read from
        // reenterPasscode.
        binding.positiveBtn.performClick()
        binding.reenterPasscode.setText("4321")
        binding.positiveBtn.performClick()
        // A confirmation that differs shows the mismatch hint and stores no lock.
        assertEquals(app.getString(R.string.pin_not_matching_hint), binding.errorHint.text.toString())
        assertFalse(AppLockUtils.isAppLockEnabled())

        binding.reenterPasscode.setText("1234")
        binding.positiveBtn.performClick()
        // The matching confirmation posts "success", enables the lock, stores it as PIN type and
        // keeps "1234" as the current passcode.
        assertEquals("success", result?.getString("result"))
        assertTrue(AppLockUtils.isAppLockEnabled())
        assertTrue(AppLockUtils.isLockTypePin())
        assertEquals("1234", AppLockUtils.currentPasscode)
    }

    @Test
    fun aPasswordSetAcrossARotationIsStoredAsAPassword() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, LockScreenFragment.newInstance("Password", false)).commitNow()
        val typed = (controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as LockScreenFragment).fragmentLockScreenBinding
        typed.newPasscode.setText("road42")
        // The first entry is taken before the activity is recreated.
        typed.positiveBtn.performClick()

        // recreate destroys and rebuilds the activity and restores the fragment with a new
        // binding, so the confirmation below succeeds only if the first entry outlived the
        // rotation.
        controller.recreate()
        val binding = (controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as LockScreenFragment).fragmentLockScreenBinding
        binding.reenterPasscode.setText("road42")
        binding.positiveBtn.performClick()

        assertTrue(AppLockUtils.isAppLockEnabled())
        assertEquals("road42", AppLockUtils.currentPasscode)
        // Set from the "Password" mode, the lock is stored as a type other than PIN.
        assertFalse(AppLockUtils.isLockTypePin())
    }

    @Test
    fun unlockCountsWrongEntriesAndOpensOnTheRightPin() {
        // The PIN, its type and the enabled flag are all stored before UserAppLockActivity is
        // built, and the title checked below shows it asks for a PIN.
        PreferenceUtils.saveToApplockPreference(PreferenceConstants.SHARED_PREFS_APPLOCK_PIN, "1234")
        PreferenceUtils.saveToApplockPreference(PreferenceConstants.SHARED_PREFS_APPLOCK_TYPE, "PIN")
        AppLockUtils.setAppLock(true)
        val activity = Robolectric.buildActivity(UserAppLockActivity::class.java).setup().get()
        val prefs = PreferenceUtils.getAppLockPreferences()
        assertEquals("Enter your PIN to unlock", activity.binding.applockTitle.text.toString())

        activity.binding.passcodeText.setText("0000")
        // IME_ACTION_DONE submits the field, as the keyboard's done key would.
        activity.binding.passcodeText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("Wrong PIN. Try again.", activity.binding.errorText.text.toString())
        // After one wrong entry the stored attempt count reads 5, and the screen stays open.
        assertEquals(5, prefs.getInt(PreferenceConstants.PREFS_APPLOCK_ATTEMPT, -1))
        assertFalse(activity.isFinishing)

        activity.binding.passcodeText.setText("1234")
        activity.binding.passcodeText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The right PIN finishes the activity with RESULT_OK, sets isLoggedInWithAppLock and
        // removes the stored attempt count.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(AppLockUtils.isLoggedInWithAppLock)
        assertFalse(prefs.contains(PreferenceConstants.PREFS_APPLOCK_ATTEMPT))
    }

    @Test
    fun choosingNoneTurnsTheLockOff() {
        PreferenceUtils.saveToApplockPreference(PreferenceConstants.SHARED_PREFS_APPLOCK_PIN, "1234")
        AppLockUtils.setAppLock(true)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ConnectAppLockSetFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // With a lock stored and enabled, the settings binding starts with isAppLockSet true.
        assertEquals(true, fragment.fragmentConnectAppLockSetBinding.isAppLockSet)

        // Choosing none turns the stored lock off and updates the binding's isAppLockSet to false.
        fragment.fragmentConnectAppLockSetBinding.typeNone.performClick()
        assertFalse(AppLockUtils.isAppLockEnabled())
        assertEquals(false, fragment.fragmentConnectAppLockSetBinding.isAppLockSet)
    }

    @Test
    fun cancellingTheUnlockAskedBeforeTheLockSettingsClosesThem() {
        PreferenceUtils.saveToApplockPreference(PreferenceConstants.SHARED_PREFS_APPLOCK_PIN, "1234")
        AppLockUtils.setAppLock(true)
        val activity = Robolectric.buildActivity(ConnectAppLockActivity::class.java).setup().get()
        // With a lock enabled, the settings activity starts UserAppLockActivity for a result as
        // soon as it is created.
        val unlock = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UserAppLockActivity::class.java.name, unlock.intent.component!!.className)

        // The unlock screen's cancellation is handed back as its result, and the settings activity
        // finishes in answer.
        shadowOf(activity).receiveResult(unlock.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
    }

    /**
     * A fixed screen size and density give FingerTap laid-out views at set places on the screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun thePinRowOpensThePinPageOverTheScreenAndSetsThePin() {
        // No lock is stored here, so the settings open without asking for an unlock first.
        val activity = Robolectric.buildActivity(ConnectAppLockActivity::class.java).setup().get()
        // Idling the main looper runs the posted work that puts ConnectAppLockSetFragment into
        // R.id.content before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val settings = activity.supportFragmentManager.findFragmentById(R.id.content) as ConnectAppLockSetFragment

        FingerTap.tap(activity, settings.fragmentConnectAppLockSetBinding.typePin)
        // Tapping the PIN row replaces the settings in R.id.content with a LockScreenFragment.
        val pinPage = (activity.supportFragmentManager.findFragmentById(R.id.content) as LockScreenFragment).fragmentLockScreenBinding
        pinPage.newPasscode.setText("2468")
        FingerTap.tap(activity, pinPage.positiveBtn)
        pinPage.reenterPasscode.setText("2468")
        FingerTap.tap(activity, pinPage.positiveBtn)
        // Idling again lets the PIN page be taken off after the second tap, before the screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        assertTrue(AppLockUtils.isAppLockEnabled() && AppLockUtils.isLockTypePin())
        assertEquals("2468", AppLockUtils.currentPasscode)
        // the PIN page is taken off; the screen shows PIN as the lock
        assertSame(settings, activity.supportFragmentManager.findFragmentById(R.id.content))
        // The visible pinTick marks PIN as the chosen lock.
        assertEquals(View.VISIBLE, settings.fragmentConnectAppLockSetBinding.pinTick.visibility)
    }
}
