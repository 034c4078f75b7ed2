package com.zoho.creator.a.feedback

import android.graphics.Typeface
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.a.R
import com.zoho.creator.a.ZCreatorApplication
import com.zoho.creator.a.utils.CustomerPortalUtil
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * A shake opens the Creator app's feedback screen; the issue written there is sent to the stand-in
 * Creator server (a customer portal app sends it as a mail to the app's owner).
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(application = ZCreatorApplication::class, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.feedback.shake"])
class FeedbackShakeTest {

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() {
        CustomerPortalUtil.resetPortalDetailsInZohoCreator()
        server.shutdown()
    }

    // one test: the application registers its modules once per sandbox
    @Test
    fun aShakeOpensTheFeedbackScreenWhichSendsTheIssueToTheServer() {
        server.enqueue(MockResponse().setBody("""{"code":3000,"message":"Mail sent"}"""))
        // a customer portal app on the stand-in server
        val portal = ZCPortal(null, 1L, "127.0.0.1:" + server.port, "jack", "crm", null)
        portal.domainPrefix = "http"
        CustomerPortalUtil.applyZCPortalToStaticVariables(portal)
        // the font-icon font is not among the program's assets; icons are drawn with the default font
        TypefaceManager::class.java.getDeclaredField("fontIconTypeface").apply { isAccessible = true }
            .set(TypefaceManager.getInstance(), Typeface.DEFAULT)

        // the shake listener of the screen in front calls the helper's shake action
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ZCBaseDelegate.getHelper(UIProjectHelper::class.java).onShakeAction(screen, false)
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, intent.component!!.className)
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()

        // an issue without a title is not sent
        feedback.findViewById<EditText>(R.id.message_edittext).setText("The orders report stays blank")
        shadowOf(feedback).clickMenuItem(R.id.action_done)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(feedback.getString(R.string.form_buttonclick_message_enteravalidtitle),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))

        feedback.findViewById<EditText>(R.id.title_edittext).setText("Report does not load")
        shadowOf(feedback).clickMenuItem(R.id.action_done)
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/api/v2/temp/mobile/sendfeedbackmail", request.path)
        val body = URLDecoder.decode(request.body.readUtf8(), "UTF-8")
        assertTrue(body, body.contains("adminUserName=jack&appLinkName=crm"))
        assertTrue(body, body.contains("[Issue] Report does not load") && body.contains("message=The orders report stays blank"))
        val end = System.currentTimeMillis() + 10_000
        // the screen closes once the sent tick has been shown for a moment
        while (!feedback.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(feedback.isFinishing)
    }
}
