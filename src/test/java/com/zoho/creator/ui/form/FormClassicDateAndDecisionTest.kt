/*
 * Opens the CRM app's Add Contact form in the classic look under Robolectric, with a dispatcher
 * that gives the form two fields, Due and Agree, and the date pattern dd-MMM-yyyy, and keeps the
 * bodies of its POSTs. The test taps Due, finds the day 15 among the Compose semantics of the
 * sheet that opens, and sends it a down and an up. It checks that the box shows that day in the
 * form's pattern, ticks the check box under Agree, submits, and polls for the post. composeRoot
 * and find are depth-first searches for the sheet's Compose root and the first CheckBox.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A date field and a decision box of a form in the classic look, used by a finger from the creator
 * program's start on a phone: the date field opens the date-time sheet, whose day tapped is the
 * field's value; the decision box is a check box; Submit posts the picked date and true.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], qualifiers = "w360dp-h640dp-xxhdpi",
    instrumentedPackages = ["com.zoho.creator.a.program.formclassicdate"])
class FormClassicDateAndDecisionTest {

    /**
     * Assigned in the test itself, and shut down after it by tearDown.
     */
    private lateinit var server: MockWebServer
    /**
     * Bodies of the form's POSTs, added on the server's thread and read by the polling loop.
     */
    private val posts = CopyOnWriteArrayList<String>()

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun aDayPickedFromTheSheetAndATickedDecisionBoxAreSubmitted() {
        // The dispatcher this server comes with is kept as creator and gets all requests other
        // than the add_contact form.
        server = signedInWithStandInServer()
        val creator = server.dispatcher
        // the CRM app's form Add Contact: a date and a decision box; a record posted is added
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Checked first, so only the add_contact form's requests reach the two branches
                // below.
                !request.path!!.contains("/form/add_contact") -> creator.dispatch(request)
                // The body is kept before the answer goes back, so the first entry of posts is the
                // one submit sent.
                request.method == "POST" -> MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}""")
                    .also { posts.add(request.body.readUtf8()) }
                else -> MockResponse().setBody("""{"code":3000,"form":{"link_name":"add_contact","display_name":"Add Contact","id":"31","date_format":"dd-MMM-yyyy",
                    "fields":[{"link_name":"Due","display_name":"Due","type":10},{"link_name":"Agree","display_name":"Agree","type":9}],
                    "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}""")
            }
        }
        // false keeps the classic look, where Due opens a sheet and Agree is a CheckBox.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("Dev_EnableNewTheme", false).commit()
        val sections = openApp("CRM")
        tap(waitFor(sections, "Add Contact"))
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        val controller = Robolectric.buildActivity(FormActivity::class.java, next(sections)).setup()
        val form = controller.get()
        // The Submit label's parent takes the tap; it is looked up once the form has laid out.
        val submit = waitFor(form, "Submit").parent as View

        val due = form.window.decorView.findViewWithTag<View>("Due").findViewById<EditText>(R.id.fieldValueEditText)
        FingerTap.tap(form, due)
        // The date-time sheet is the latest dialog Robolectric has seen.
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        // a finger comes after the sheet has laid out and shown its tip (200 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // the 15th of this month, tapped by a finger on the sheet's calendar
        val day = composeRoot(sheet.window!!.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .map { node -> node.boundsInWindow to node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
            .first { (bounds, texts) -> "15" in texts && bounds.width > 0 && bounds.left < 1080 }.first
        // Keeps only a "15" node with width whose left edge is on the 1080-pixel-wide screen, so
        // the day tapped is one in view; the assert then requires its whole box inside 1080 by
        // 1920.
        assertTrue("$day", day.left >= 0 && day.top >= 0 && day.right <= 1080 && day.bottom <= 1920)
        // Down and up share one down time, and both go to the sheet at the centre of the day's
        // box.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, day.center.x, day.center.y, 0)
            sheet.dispatchTouchEvent(event)
            event.recycle()
        }
        // 500 ms of main-looper time let the pick reach the form's box and the sheet close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Builds the expected text from the current month and year with the day set to 15, in the
        // form's pattern and the default locale, so it reads 15, a short month name and four year
        // digits, joined by dashes.
        val picked = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Calendar.getInstance().apply { set(Calendar.DATE, 15) }.time)
        // The box holds the same text the sheet's tap produced.
        assertEquals(picked, due.text.toString())

        // The first CheckBox under the container tagged Agree is the box the finger ticks.
        val agree = find(form.window.decorView.findViewWithTag("Agree"))!!
        FingerTap.tap(form, agree)
        assertTrue(agree.isChecked)

        // The Submit view was found before the date was picked.
        FingerTap.tap(form, submit)
        // Polls every 20 ms for up to 10 s, idling the main looper, until the first POST has been
        // kept.
        val end = System.currentTimeMillis() + 10_000
        while (posts.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(posts.isNotEmpty())
        // Only the first post is read; its data object holds the values by field link name.
        val data = JSONObject(posts[0]).getJSONObject("data")
        assertEquals(picked, data.getString("Due"))
        // getString turns a posted boolean true into the text "true", so this passes whether the
        // value was sent as a boolean or as a string.
        assertEquals("true", data.getString("Agree"))
        // Runs the rest of the activity's lifecycle so the form screen closes down before the next
        // test.
        controller.pause().stop().destroy()
    }

    /**
     * Depth first, in child order: returns the first view that is a ViewRootForTest, or null when
     * there is none.
     */
    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        return null
    }

    /**
     * Depth first, in child order: returns the first CheckBox, whether shown or not, or null when
     * there is none.
     */
    private fun find(view: View): CheckBox? {
        if (view is CheckBox) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
        return null
    }
}
