/*
 * Drives a required-field check and a record post end to end through the program's own screens on
 * a 360×640dp phone. setUp puts a new dispatcher in front of the one already on the server from
 * signedInWithStandInServer. Requests whose path contains /form/add_contact get this form's meta,
 * or a record-added reply for a POST; everything else goes on to the earlier dispatcher. Each POST
 * body is kept in posts, which the test reads twice: after an empty Submit to see that nothing was
 * sent, and after Name is filled to see what was sent.
 */
package com.zoho.creator.ui.form

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.zoho.creator.FingerTap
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
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A form's Submit tapped by a finger, from the creator program's start on a phone: an empty
 * required field shows its message and nothing is sent; filled in, the record is posted.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], qualifiers = "w360dp-h640dp-xxhdpi",
    instrumentedPackages = ["com.zoho.creator.a.program.formfinger"])
class FormSubmitByFingerTest {

    private lateinit var server: MockWebServer
    /**
     * Written from the server's dispatching thread and read from the test thread, so the list is
     * copy-on-write.
     */
    private val posts = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        server = signedInWithStandInServer()
        // Kept so the new dispatcher can pass on every request it does not answer itself.
        val creator = server.dispatcher
        // the CRM app's form Add Contact, with one required field; a record posted is added
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // The path is checked first, so a POST to any other path still reaches the earlier
                // dispatcher; on the form's path, any method other than POST gets the form's meta.
                !request.path!!.contains("/form/add_contact") -> creator.dispatch(request)
                // readUtf8 consumes the request's buffer, and the copy kept in posts is what the
                // test parses later.
                request.method == "POST" -> MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}""")
                    .also { posts.add(request.body.readUtf8()) }
                else -> MockResponse().setBody("""{"code":3000,"form":{"link_name":"add_contact","display_name":"Add Contact","id":"31",
                    "fields":[{"link_name":"Name","display_name":"Name","type":1,"mandatory":true}],
                    "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}""")
            }
        }
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun submitTappedByAFingerChecksTheFormAndPostsTheRecord() {
        val sections = openApp("CRM")
        tap(waitFor(sections, "Add Contact"))
        val controller = Robolectric.buildActivity(FormActivity::class.java, next(sections)).setup()
        val form = controller.get()
        val submit = waitFor(form, "Submit").parent as View

        FingerTap.tap(form, submit)
        // Name is mandatory and empty, so the first tap must bring up this message, and posts must
        // still be empty right after it.
        waitFor(form, "Please enter a value for Name")
        assertEquals(listOf<String>(), posts)

        // The field's row is found by its tag, the field's link name from the meta, and its
        // EditText gets a value before the second tap.
        form.window.decorView.findViewWithTag<View>("Name").findViewById<EditText>(R.id.fieldValueEditText).setText("Ann")
        FingerTap.tap(form, submit)
        // Polls for up to ten seconds, idling the main looper every 20 ms so queued UI work can
        // run, until a POST has been recorded.
        val end = System.currentTimeMillis() + 10_000
        while (posts.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(posts.isNotEmpty())
        // The posted body is JSON whose data object holds field values by link name; for example
        // {"data":{"Name":"Ann"}} passes.
        assertEquals("Ann", JSONObject(posts[0]).getJSONObject("data").getString("Name"))
        // Takes the form through pause, stop and destroy once the checks have passed.
        controller.pause().stop().destroy()
    }
}
