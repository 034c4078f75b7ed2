/*
 * Runs the form screen from the app's real start against a MockWebServer, in the classic look and
 * the new theme. openForm wraps the signed-in server's dispatcher so that this file answers the
 * app info, the form's meta and its POST. It counts meta loads in formLoads and keeps each POST
 * body in posts, and the tests then assert on those two fields. Form views are tapped through
 * FingerTap and the sheet's rows through tapAt on the dialog's window, while until pumps the main
 * looper as it waits. Each test must call openForm first, since openForm sets server and tearDown
 * shuts it down.
 */
package com.zoho.creator.ui.form

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.zoho.creator.FingerTap
import com.zoho.creator.a.AppSectionsOpenTest.Companion.next
import com.zoho.creator.a.AppSectionsOpenTest.Companion.openApp
import com.zoho.creator.a.AppSectionsOpenTest.Companion.signedInWithStandInServer
import com.zoho.creator.a.AppSectionsOpenTest.Companion.tap
import com.zoho.creator.a.AppSectionsOpenTest.Companion.waitFor
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.form.field.layout.TextFieldLayout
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
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * A form's Reset and a multi-select's sheet, tapped by a finger from the creator program's start on
 * a phone, in the classic look and in the new theme: Reset gives the fields back the values the form
 * opened with and sends nothing; rows of the sheet picked by a finger are posted with Submit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], qualifiers = "w360dp-h640dp-xxhdpi")
class FormResetAndMultiSelectByFingerTest {

    /**
     * Set only by openForm; tearDown reads it, so every test has to reach openForm.
     */
    private lateinit var server: MockWebServer
    /**
     * Bodies of POSTs to the form, in arrival order. The list is filled on the server's dispatch
     * thread and read on the test thread, hence a copy-on-write list.
     */
    private val posts = CopyOnWriteArrayList<String>()
    /**
     * Counts answers to the form's meta request. The reset tests expect exactly 1, so Reset must
     * not load the form again.
     */
    private val formLoads = AtomicInteger()

    @After
    fun tearDown() {
        server.shutdown()
    }

    // each test a sandbox of its own: the application registers its modules once per process
    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.formreset"])
    fun resetInTheClassicLook() = resetGivesBackTheOpenedValues(false)

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.formresetnew"])
    fun resetInTheNewTheme() = resetGivesBackTheOpenedValues(true)

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.multiselect"])
    fun multiSelectRowsInTheClassicLook() = rowsPickedByAFingerAreSubmitted(false)

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.multiselectnew"])
    fun multiSelectRowsInTheNewTheme() = rowsPickedByAFingerAreSubmitted(true)

    /**
     * Item opens with the meta's initial value Mugs and Price opens empty. After both are edited,
     * Reset must bring back Mugs and an empty Price, with no second load and no POST.
     */
    private fun resetGivesBackTheOpenedValues(newTheme: Boolean) {
        val form = openForm(newTheme)
        val item = box(form, "Item")
        val price = box(form, "Price")
        assertEquals("Mugs", item.text.toString())
        item.setText("Stoneware cups")
        price.setText("1.25")

        FingerTap.tap(form, waitFor(form, "Reset").parent as View)
        // Reset's result can land after queued work, so this polls. The box is looked up anew on
        // each check rather than reusing item, so the check holds even if the field's views were
        // replaced.
        until { box(form, "Item").text.toString() == "Mugs" }
        assertEquals("", box(form, "Price").text.toString())
        assertEquals(1, formLoads.get())
        assertEquals(listOf<String>(), posts)
    }

    /**
     * Taps the Tags box to open its sheet, checks Red and Blue, closes the sheet from above and
     * submits. The POST's data.Tags must then list Red followed by Blue.
     */
    private fun rowsPickedByAFingerAreSubmitted(newTheme: Boolean) {
        val form = openForm(newTheme)
        FingerTap.tap(form, box(form, "Tags"))
        // The sheet is taken as the latest dialog shown, so nothing else may open a dialog between
        // the tap and this line.
        val sheet = ShadowDialog.getLatestDialog()
        for (choice in listOf("Red", "Blue")) {
            tap(sheet, rowOf(sheet, choice))
            assertTrue(choice, rowOf(sheet, choice).findViewById<CheckBox>(R.id.choiceCheckBox).isChecked)
        }
        // a finger above the sheet closes it, keeping the picks
        val top = IntArray(2).also { sheet.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet).getLocationOnScreen(it) }[1]
        // x is 540, the middle of the 1080-pixel-wide screen (360dp at xxhdpi's factor of 3). y is
        // half of top, midway between the screen's top and the sheet.
        tapAt(sheet, 540f, top / 2f)

        FingerTap.tap(form, waitFor(form, "Submit").parent as View)
        until { posts.isNotEmpty() }
        assertEquals(listOf("Red", "Blue"), JSONObject(posts[0]).getJSONObject("data").getJSONArray("Tags").let { tags -> (0 until tags.length()).map { tags.getString(it) } })
    }

    /** The CRM app (on the new theme or not) and its form Add Contact: a text with a first value, a decimal, a multi-select. */
    private fun openForm(newTheme: Boolean): FormActivity {
        // Starts the signed-in server and keeps its dispatcher as creator, so that requests not
        // answered below fall through to it.
        server = signedInWithStandInServer()
        val creator = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                newTheme && request.path!!.startsWith("/api/v2/jack/crm/info") -> MockResponse().setBody("""{"code":3000,"app_info":{"layout_type":3,
                    "theme":{"is_custom_color_enabled":true,"theme_color_details":{"theme_color":"#3366FF","dark_theme_color":"#3366FF"}}}}""")
                // The path is checked before the method, so only requests for add_contact reach
                // the POST and meta branches below and their counters.
                !request.path!!.contains("/form/add_contact") -> creator.dispatch(request)
                request.method == "POST" -> MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}""")
                    .also { posts.add(request.body.readUtf8()) }
                else -> MockResponse().setBody("""{"code":3000,"form":{"link_name":"add_contact","display_name":"Add Contact","id":"31",
                    "fields":[{"link_name":"Item","display_name":"Item","type":1,"initial_value":"Mugs"},
                      {"link_name":"Price","display_name":"Price","type":5,"max_char":10,"decimal_length":2},
                      {"link_name":"Tags","display_name":"Tags","type":13,"choices":[{"key":"Red","value":"Red"},{"key":"Green","value":"Green"},{"key":"Blue","value":"Blue"}]}],
                    "buttons":[{"link_name":"submit","display_name":"Submit","type":62},{"link_name":"reset","display_name":"Reset","type":63}]}}""")
                    .also { formLoads.incrementAndGet() }
            }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("Dev_EnableNewTheme", newTheme).commit()
        val sections = openApp("CRM")
        tap(waitFor(sections, "Add Contact"))
        val form = Robolectric.buildActivity(FormActivity::class.java, next(sections)).setup().get()
        waitFor(form, "Submit")
        // Confirms the theme flag took effect: Item's first child is a TextFieldLayout exactly
        // when newTheme is true.
        assertEquals(newTheme, (form.window.decorView.findViewWithTag<ViewGroup>("Item")).getChildAt(0) is TextFieldLayout)
        return form
    }

    private fun box(form: FormActivity, field: String): EditText =
        form.window.decorView.findViewWithTag<View>(field).findViewById(R.id.fieldValueEditText)

    /** The sheet's row that shows the choice. */
    private fun rowOf(sheet: Dialog, choice: String): View {
        until { find(sheet.window!!.decorView, choice) != null }
        var view = find(sheet.window!!.decorView, choice)!!
        // Climbs from the matching text to the list's row, the ancestor whose parent is the
        // ListView. For Red, that is the row that holds its CheckBox.
        while (view.parent !is android.widget.ListView) view = view.parent as View
        return view
    }

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** A finger's tap on a view of the sheet: down and up at its centre, sent to the sheet's window. */
    private fun tap(sheet: Dialog, view: View) {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val bounds = Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
        // The view must be laid out and lie wholly inside the 1080 by 1920 pixel screen (360 by
        // 640dp at factor 3), or a tap at its centre could land elsewhere. The failure message
        // shows the bounds.
        assertTrue("$bounds", view.width > 0 && view.height > 0 && Rect(0, 0, 1080, 1920).contains(bounds))
        tapAt(sheet, bounds.exactCenterX(), bounds.exactCenterY())
    }

    private fun tapAt(sheet: Dialog, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0)
            sheet.dispatchTouchEvent(event)
            event.recycle()
        }
        // Advances the paused main looper's clock by 200 ms, so that delayed work posted by the
        // tap, such as a click, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /**
     * Polls for up to 10 s of real time, pumping the main looper and sleeping 20 ms each round so
     * the server thread can answer. The final check passes if the condition came true on the last
     * round.
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }
}
