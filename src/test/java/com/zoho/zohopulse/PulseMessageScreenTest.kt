/*
 * Follows the no_network message from CommonUtilUI into OtherMsgDisplayActivity. The started
 * intent is taken from Robolectric's record and used to build the activity. The test then checks
 * the theme passed to AppController.init, the message text, the server host in the description,
 * and which of the sign-out and URL texts show.
 */
package com.zoho.zohopulse

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The SDK's message screen (OtherMsgDisplayActivity) as CommonUtilUI opens it, in the theme the
 * host gave AppController.init.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseMessageScreenTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun noNetworkMessageNamesTheServer() {
        // The eu domain is used so the description can be checked for that server's host.
        AppController.init(app, PulseTestAuth("zoho.eu"), R.style.ConnectTheme)
        CommonUtilUI.openOtherMsgDisplayActivity(app, null, "no_network")
        // nextStartedActivity gives the intent the helper fired, or null if none was fired.
        val intent = shadowOf(app).nextStartedActivity

        val activity = Robolectric.buildActivity(OtherMsgDisplayActivity::class.java, intent).setup().get()

        assertEquals(R.style.ConnectTheme, shadowOf(activity).callGetThemeResId())
        assertEquals(app.getString(R.string.networks_not_found), activity.findViewById<TextView>(R.id.message_text)!!.text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.desc_text)!!.text.contains("connect.zoho.eu"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sign_out_text)!!.visibility)
        // For no_network the sign-out text shows and the URL text is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.url_text)!!.visibility)
    }
}
