/*
 * Checks on a 360×640dp xxhdpi phone that the toolbar title shows the app's name on its sections
 * screen, and the form's display name once a form opens. setUp puts a dispatcher in front of the
 * one from signedInWithStandInServer. It answers any request on /form/add_contact with a form
 * whose display_name is Add Contact and passes the rest on. assertTitle asks for more than the
 * right text: the title view must also be shown, have a size and lie within the window.
 */
package com.zoho.creator.ui.form

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zoho.creator.a.AppSectionsOpenTest.Companion.next
import com.zoho.creator.a.AppSectionsOpenTest.Companion.openApp
import com.zoho.creator.a.AppSectionsOpenTest.Companion.signedInWithStandInServer
import com.zoho.creator.a.AppSectionsOpenTest.Companion.tap
import com.zoho.creator.a.AppSectionsOpenTest.Companion.waitFor
import com.zoho.creator.a.CreatorProgram
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Toolbar titles on a phone, from the creator program's start: the app's sections show the app's
 * name, and a form opened there shows the form's name.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], qualifiers = "w360dp-h640dp-xxhdpi",
    instrumentedPackages = ["com.zoho.creator.a.program.formtitle"])
class FormToolbarTitleTest {

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = signedInWithStandInServer()
        val creator = server.dispatcher
        // the CRM app's form Add Contact, with one field
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.contains("/form/add_contact")) MockResponse().setBody("""{"code":3000,"form":{"link_name":"add_contact",
                    "display_name":"Add Contact","id":"31","fields":[{"link_name":"Name","display_name":"Name","type":1}],
                    "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}""")
                else creator.dispatch(request)
        }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun theSectionsShowTheAppsNameAndAFormItsName() {
        val sections = openApp("CRM")
        // The sections screen's title view comes from the com.zoho.creator.a resources, while the
        // form's comes from this package's R.
        assertTitle(sections.findViewById(com.zoho.creator.a.R.id.actionBarTitle), "CRM")

        tap(waitFor(sections, "Add Contact"))
        val form = Robolectric.buildActivity(FormActivity::class.java, next(sections)).setup().get()
        val title = form.findViewById<TextView>(R.id.actionBarTitle)
        // The main looper is idled every 20 ms for up to ten seconds until the form's title has
        // any text, and only then is it compared.
        val end = System.currentTimeMillis() + 10_000
        while (title.text.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTitle(title, "Add Contact")
    }

    /** The toolbar's title view shows [text] inside the window, with a size. */
    private fun assertTitle(title: TextView, text: String) {
        // getLocationInWindow fills at with the view's left and top in window pixels.
        val at = IntArray(2)
        title.getLocationInWindow(at)
        // For example, a 300×60 px title at (96, 84) gives Rect(96, 84, 396, 144).
        val bounds = Rect(at[0], at[1], at[0] + title.width, at[1] + title.height)
        // 1080×1920 is the window in pixels, 360dp×640dp times xxhdpi's factor of 3; on failure
        // the message prints the title's text and bounds.
        assertTrue("${title.text} $bounds", title.text.toString() == text && title.isShown &&
            title.width > 0 && title.height > 0 && Rect(0, 0, 1080, 1920).contains(bounds))
    }
}
