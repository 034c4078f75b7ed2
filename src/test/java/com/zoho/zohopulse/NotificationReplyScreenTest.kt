/*
 * Checks the reply screen a notification opens. It is built after AppController is initialised,
 * and the test verifies that the screen takes over the current scope and that tapping "view"
 * starts the conversation screen while finishing itself.
 */
package com.zoho.zohopulse

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.main.feedconversation.ConversationActivity
import com.zoho.zohopulse.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The reply screen a post's notification opens: it takes the notification's scope as the current
 * one, and "view" opens the post's conversation in place of itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class NotificationReplyScreenTest {

    @Before
    fun setUp() {
        // AppController has to be initialised before the activity is built, since the activity
        // writes the current scope into its instance.
        AppController.init(ApplicationProvider.getApplicationContext(), PulseTestAuth("zoho.com"), R.style.ConnectTheme)
    }

    @Test
    fun viewOpensThePostsConversation() {
        val intent = Intent().putExtra("scopeID", "105").putExtra("streamId", "s9")
        val activity = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
        // Building the activity with scopeID 105 sets it as the current scope.
        assertEquals("105", AppController.getInstance().currentScopeId)

        activity.findViewById<android.view.View>(R.id.view_text).performClick()

        // Robolectric records the started intent instead of launching it, so its extras can be
        // read.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, started.component!!.className)
        assertEquals("s9", started.getStringExtra("streamId"))
        // The conversation screen is opened in its "Details" view for stream s9.
        assertEquals("Details", started.getStringExtra("viewType"))
        // The reply screen finishes itself so the conversation replaces it.
        assertTrue(activity.isFinishing)
    }
}
