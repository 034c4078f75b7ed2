/*
 * Drives a form of the CRM app by touch events under Robolectric and checks the record that Submit
 * posts. openForm swaps the server's dispatcher: requests for the add_contact form get a fixed
 * three-field form, its POSTs are answered and their bodies kept in posts, the app info carries a
 * theme only when newTheme is true, and all other requests go to the server's earlier dispatcher.
 * Tests pick through FingerTap, the sheet helpers rowOf, tap and tapAt, or tapRow for the new
 * theme's inline rows. submit then waits through until for the first post and returns its data
 * object.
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
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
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
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.ui.form.field.layout.MultiChoiceFieldLayout
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/**
 * A form's radio and checkboxes of three choices picked by a finger from the creator program's
 * start on a phone, in the classic look (rows of the choice sheet) and in the new theme (the
 * field's inline rows), and a URL typed in the classic look: Submit posts what was picked and typed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], qualifiers = "w360dp-h640dp-xxhdpi")
class FormChoiceAndUrlByFingerTest {

    /**
     * Assigned only in openForm, and tearDown reads it, so every test has to call openForm before
     * it can fail.
     */
    private lateinit var server: MockWebServer
    /**
     * Bodies of the POSTs to the add_contact form, in arrival order. The dispatcher adds to it on
     * the server's thread while the test thread polls it, so a copy-on-write list is used.
     */
    private val posts = CopyOnWriteArrayList<String>()

    /**
     * Shuts the server started through openForm after each test.
     */
    @After
    fun tearDown() {
        server.shutdown()
    }

    // each test a sandbox of its own: the application registers its modules once per process
    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.choicesclassic"])
    fun radioAndCheckboxRowsInTheClassicLook() {
        // false keeps the classic look, where a field's box opens a sheet of rows.
        val form = openForm(false)
        // Tapping the Size box shows a sheet dialog, and the latest dialog Robolectric has seen is
        // taken as that sheet.
        FingerTap.tap(form, box(form, "Size"))
        val radioSheet = ShadowDialog.getLatestDialog()
        tap(radioSheet, rowOf(radioSheet, "M"))
        // The box shows the choice only once the pick is applied, so until idles the main looper
        // until the text reads M.
        until { box(form, "Size").text.toString() == "M" }

        // The Colors sheet is a second dialog, taken the same way as the latest one shown.
        FingerTap.tap(form, box(form, "Colors"))
        val sheet = ShadowDialog.getLatestDialog()
        // Green is tapped twice, so its box goes on and then off again: the picks end as Red and
        // Blue.
        for (choice in listOf("Red", "Green", "Blue", "Green")) tap(sheet, rowOf(sheet, choice))
        // Each row holds a CheckBox with the id choiceCheckBox, and its state shows the pick the
        // sheet keeps.
        assertTrue(rowOf(sheet, "Red").findViewById<CheckBox>(R.id.choiceCheckBox).isChecked)
        assertFalse(rowOf(sheet, "Green").findViewById<CheckBox>(R.id.choiceCheckBox).isChecked)
        assertTrue(rowOf(sheet, "Blue").findViewById<CheckBox>(R.id.choiceCheckBox).isChecked)
        // a finger above the sheet closes it, keeping the picks
        val top = IntArray(2).also { sheet.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet).getLocationOnScreen(it) }[1]
        // x is 540, the middle of the 1080-pixel-wide screen. y is half the sheet's top edge: with
        // the top at 1000, the finger lands at 500, above the sheet.
        tapAt(sheet, 540f, top / 2f)

        // The closed sheet's picks are in the record that Submit posts.
        val data = submit(form)
        assertEquals("M", data.getString("Size"))
        // Colors is posted as a JSON array, read here into a list in its posted order.
        assertEquals(listOf("Red", "Blue"), data.getJSONArray("Colors").let { a -> (0 until a.length()).map { a.getString(it) } })
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.choicesnew"])
    fun radioAndCheckboxRowsInTheNewTheme() {
        // true writes the new-theme flag and gives the app info a theme, so the choices show as
        // inline rows of the field.
        val form = openForm(true)
        // Picks go straight to the field's inline rows, with no sheet in between.
        tapRow(form, "Size", "M")
        // The same taps as in the classic look, Green on and off again, should give the same
        // posted data.
        for (choice in listOf("Red", "Green", "Blue", "Green")) tapRow(form, "Colors", choice)

        val data = submit(form)
        assertEquals("M", data.getString("Size"))
        assertEquals(listOf("Red", "Blue"), data.getJSONArray("Colors").let { a -> (0 until a.length()).map { a.getString(it) } })
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.choicesdisabled"])
    fun aCheckboxRowDisabledByARuleKeepsItsValueInTheNewTheme() {
        val form = openForm(true)
        // The container tagged with the field's link name holds the field's layout as its first
        // child.
        val colors = form.window.decorView.findViewWithTag<ViewGroup>("Colors").getChildAt(0) as MultiChoiceFieldLayout
        // what a rule's disable does to the field
        colors.setFieldEnable(false)
        // This tap goes to a row of the field that was disabled a line above.
        tapRow(form, "Colors", "Red")

        // The record value behind the field has no choices, so the disabled row did not pick Red.
        assertTrue((colors.fieldProperties.zcField.recordValueNew as MultiChoiceRecordValue).choiceValues.isNullOrEmpty())
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.urlclassic"])
    fun urlTypedInTheClassicLook() {
        val form = openForm(false)
        // The text is set directly on the Site box; no keys are sent.
        box(form, "Site").setText("https://www.zoho.com/creator")
        val site = submit(form).getString("Site")
        // contains rather than equals lets the posted value hold more than the text typed; the
        // message shows the posted value when the check fails.
        assertTrue(site, site.contains("https://www.zoho.com/creator"))
    }

    /** The CRM app (on the new theme or not) and its form Add Contact: a radio, checkboxes, a URL. */
    private fun openForm(newTheme: Boolean): FormActivity {
        // The dispatcher returned with this server is kept as creator, so any request this test
        // does not answer falls through to it.
        server = signedInWithStandInServer()
        val creator = server.dispatcher
        // The branches are checked in order: the themed app info first, then pass-through for
        // anything that is not the add_contact form, then its POST, and last its GET.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // Only with newTheme; in the classic look the app info comes from the earlier
                // dispatcher.
                newTheme && request.path!!.startsWith("/api/v2/jack/crm/info") -> MockResponse().setBody("""{"code":3000,"app_info":{"layout_type":3,
                    "theme":{"is_custom_color_enabled":true,"theme_color_details":{"theme_color":"#3366FF","dark_theme_color":"#3366FF"}}}}""")
                !request.path!!.contains("/form/add_contact") -> creator.dispatch(request)
                // The body is stored before the answer goes back, so the first entry of posts is
                // the first submit.
                request.method == "POST" -> MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}""")
                    .also { posts.add(request.body.readUtf8()) }
                else -> MockResponse().setBody("""{"code":3000,"form":{"link_name":"add_contact","display_name":"Add Contact","id":"31",
                    "fields":[{"link_name":"Size","display_name":"Size","type":29,"choices":[{"key":"S","value":"S"},{"key":"M","value":"M"},{"key":"L","value":"L"}]},
                      {"link_name":"Colors","display_name":"Colors","type":14,"choices":[{"key":"Red","value":"Red"},{"key":"Green","value":"Green"},{"key":"Blue","value":"Blue"}]},
                      {"link_name":"Site","display_name":"Site","type":21}],
                    "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}""")
            }
        }
        // commit writes the flag at once, before openApp starts the app.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("Dev_EnableNewTheme", newTheme).commit()
        val sections = openApp("CRM")
        tap(waitFor(sections, "Add Contact"))
        // Robolectric does not start the activity the sections screen asks for, so the intent from
        // next(sections) builds FormActivity by hand.
        val form = Robolectric.buildActivity(FormActivity::class.java, next(sections)).setup().get()
        // The form counts as ready once its Submit label can be found.
        waitFor(form, "Submit")
        return form
    }

    /** Submit tapped by a finger; the data of the record posted. */
    private fun submit(form: FormActivity): JSONObject {
        // The parent of the Submit label is the view that takes the tap.
        FingerTap.tap(form, waitFor(form, "Submit").parent as View)
        until { posts.isNotEmpty() }
        // Only the first post is read; its data object holds the values by field link name.
        return JSONObject(posts[0]).getJSONObject("data")
    }

    /**
     * Finds the field's container by its link-name tag and returns the edit box inside it; it
     * works for any field laid out with fieldValueEditText.
     */
    private fun box(form: FormActivity, field: String): EditText =
        form.window.decorView.findViewWithTag<View>(field).findViewById(R.id.fieldValueEditText)

    /** A finger on the new theme's inline row of the field that shows the choice. */
    private fun tapRow(form: FormActivity, field: String, choice: String) {
        // Idling first lets Compose lay out the rows before their semantics are read.
        shadowOf(Looper.getMainLooper()).idle()
        val compose = form.window.decorView.findViewWithTag<View>(field).findViewById<ComposeView>(R.id.composeInlineListView)
        // Takes the placed unmerged node whose text is the choice, then climbs to its nearest
        // ancestor with a click action, which is the row. single() fails when no row or more than
        // one row matches.
        val row = (compose.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .filter { n -> n.layoutInfo.isPlaced && n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == choice } }
            .map { n -> generateSequence(n) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) } }
            .single()
        // boundsInRoot is relative to the Compose root, so the ComposeView's place on screen is
        // added to turn the row's centre into screen pixels.
        val at = IntArray(2).also { compose.getLocationOnScreen(it) }
        val bounds = row.boundsInRoot
        val x = at[0] + bounds.center.x
        val y = at[1] + bounds.center.y
        // The screen is 1080 by 1920 pixels, since 360 by 640 dp at xxhdpi is three pixels to the
        // dp. A row off screen or with no size fails here and not as a silent missed tap.
        assertTrue("$bounds", compose.isShown && bounds.width > 0 && bounds.height > 0 && Rect(0, 0, 1080, 1920).contains(x.toInt(), y.toInt()))
        // Both events share one down time, as the two halves of a single tap do.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0)
            // Sent to the activity, so the touch passes through the whole view tree, as a real
            // finger's would.
            form.dispatchTouchEvent(event)
            event.recycle()
        }
        // 200 ms of main-looper time let the click's work and any animation finish before the next
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** The sheet's row that shows the choice. */
    private fun rowOf(sheet: Dialog, choice: String): View {
        // A sheet may lay out its rows late, so this waits up to 10 s for a shown view with the
        // text.
        until { find(sheet.window!!.decorView, choice) != null }
        var view = find(sheet.window!!.decorView, choice)!!
        // Climbs from the text to the ListView's direct child, the row. A text that is not under a
        // ListView ends in a failed cast at the top of the tree.
        while (view.parent !is ListView) view = view.parent as View
        return view
    }

    /**
     * Depth first, in child order, so the first shown TextView whose text equals the argument is
     * returned. A hidden view hides its whole subtree, since isShown is false for every view under
     * it.
     */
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
        // Fails fast on a view with no size or one that reaches off the 1080 by 1920 screen.
        assertTrue("$bounds", view.width > 0 && view.height > 0 && Rect(0, 0, 1080, 1920).contains(bounds))
        tapAt(sheet, bounds.exactCenterX(), bounds.exactCenterY())
    }

    /**
     * Sends a down and then an up at one point to the dialog, with a shared down time, and then
     * lets 200 ms of main-looper time pass.
     */
    private fun tapAt(sheet: Dialog, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0)
            sheet.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /**
     * Polls every 20 ms for up to 10 s of wall time, idling the main looper each round. The last
     * assert checks the condition once more, so a success on the final round still passes.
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
