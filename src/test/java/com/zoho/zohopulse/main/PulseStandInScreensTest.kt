/*
 * Launches four activities through Robolectric and checks what each passes on. That is either the
 * result set when back is pressed, a field set by a callback, or the intent it starts next. setUp
 * initialises AppController with a test auth object and theme before each test, ahead of any
 * activity being built. Results are read from Robolectric's shadow of the activity, since no
 * launching activity exists to receive them.
 */
package com.zoho.zohopulse.main

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.SelectActionType
import com.zoho.zohopulse.ShareContentActivity
import com.zoho.zohopulse.main.readlater.ReadLaterListActivity
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject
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

/**
 * The screens the lists open: a manual's detail hands the manual and its row back to the list
 * that opened it, the read-later list reports the posts marked unread again, the poll
 * composer takes the group chosen in the group picker, and text shared from another app goes on to
 * the post type picker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseStandInScreensTest {

    @Before
    fun setUp() {
        // Runs before every test, so each activity is created with AppController already
        // initialised.
        AppController.init(ApplicationProvider.getApplicationContext(), PulseTestAuth("zoho.com"), R.style.ConnectTheme)
    }

    @Test
    fun manualDetailReturnsTheManualAndItsRow() {
        // Extras a calling list would pass: the row's position, its parent position, the list type
        // and the manual serialised as a JSON string.
        val intent = Intent()
            .putExtra("position", 3)
            .putExtra("parentPosition", 1)
            .putExtra("listType", "groups")
            .putExtra("manualObject", JSONObject().put("id", "m1").put("name", "Onboarding").toString())
        // setup() drives create, start and resume, so the intent has been read before back is
        // pressed.
        val activity = Robolectric.buildActivity(ManualDetailActivity::class.java, intent).setup().get()

        // Back goes through the dispatcher, so any callback the activity registered on it runs.
        activity.onBackPressedDispatcher.onBackPressed()

        val result = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(3, result.resultIntent.getIntExtra("position", -1))
        assertEquals(1, result.resultIntent.getIntExtra("parentPosition", -1))
        assertEquals("groups", result.resultIntent.getStringExtra("listType"))
        // The manual comes back as JSON text and is parsed here to check its id survived.
        assertEquals("m1", JSONObject(result.resultIntent.getStringExtra("manualObject")!!).getString("id"))
        // The default is true, so this passes only if isDeleted was put explicitly as false.
        assertFalse(result.resultIntent.getBooleanExtra("isDeleted", true))
    }

    @Test
    fun readLaterReportsEachUnreadPostOnceAndNothingWithoutChanges() {
        val untouched = Robolectric.buildActivity(ReadLaterListActivity::class.java).setup().get()
        untouched.onBackPressedDispatcher.onBackPressed()
        // With nothing marked unread, back sets no result, and RESULT_CANCELED is what an activity
        // reports by default.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(untouched).resultCode)

        val activity = Robolectric.buildActivity(ReadLaterListActivity::class.java).setup().get()
        // A duplicate s1 and an empty id are added. The expected list shows duplicates reported
        // once, empty ids dropped and first-added order kept.
        activity.addUnreadStreamId("s1")
        activity.addUnreadStreamId("s1")
        activity.addUnreadStreamId("")
        activity.addUnreadStreamId("s2")
        activity.onBackPressedDispatcher.onBackPressed()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The ArrayList extra is compared with equals against arrayListOf.
        assertEquals(arrayListOf("s1", "s2"), result.resultIntent.getStringArrayListExtra("unreadStreamIds"))
    }

    @Test
    fun pollComposerTakesThePickedGroup() {
        val activity = Robolectric.buildActivity(NewPollActivity::class.java).setup().get()
        // Called directly, as the group picker would call it on a choice.
        activity.onGroupSelected(JSONObject().put("id", "g7").put("name", "Design"))
        assertEquals("g7", activity.selectedGroupObject?.getString("id"))
    }

    @Test
    fun styledTextSharedFromAnotherAppGoesOnToThePostTypePicker() {
        // A bold span over the first six characters makes the shared extra a styled CharSequence
        // rather than a String.
        val text = SpannableString("Pump 4 is leaking").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 6, 0) }
        val shared = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        val activity = Robolectric.buildActivity(ShareContentActivity::class.java, shared).setup().get()

        // The activity starts the picker during setup, so the started intent is already recorded.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SelectActionType::class.java.name, next?.component?.className)
        // getStringExtra returns the text, so the activity passes it on as a plain String with the
        // same characters and no styling.
        assertEquals("Pump 4 is leaking", next?.getStringExtra("ShareContent"))
    }
}
