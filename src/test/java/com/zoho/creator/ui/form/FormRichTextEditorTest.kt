/*
 * Checks the rich-text editor in the new theme. Text typed there, with Bold applied, comes back to
 * the form and is posted as HTML; a picture-only result is posted unchanged; and taking the
 * highlight off part of a green-backed text leaves the rest highlighted. The first two tests wrap
 * the signed-in server's dispatcher to answer the app info, the form's meta and its POST, and they
 * keep the POST bodies in posts. Robolectric only records started activities. So these tests
 * either build the editor from the intent the form started or skip it, then hand a result back
 * with receiveResult before tapping Submit and polling for the POST.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zoho.creator.FingerTap
import com.zoho.creator.a.AppSectionsOpenTest.Companion.next
import com.zoho.creator.a.AppSectionsOpenTest.Companion.openApp
import com.zoho.creator.a.AppSectionsOpenTest.Companion.signedInWithStandInServer
import com.zoho.creator.a.AppSectionsOpenTest.Companion.tap
import com.zoho.creator.a.AppSectionsOpenTest.Companion.waitFor
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.form.field.layout.TextFieldLayout
import com.zoho.creator.ui.richtexteditor.richtext.RichTextEditorActivity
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
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A rich-text field in the new theme, from the creator program's start on a phone: a finger on the
 * field opens the editor, text typed there and made bold with its first tool comes back to the
 * field with Done, and Submit posts it as HTML; a picture alone, with no text, is posted too.
 */
// each test a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], qualifiers = "w360dp-h640dp-xxhdpi",
    instrumentedPackages = ["com.zoho.creator.a.program.richtext"])
class FormRichTextEditorTest {

    /**
     * Each test sets it first thing, and tearDown shuts it down.
     */
    private lateinit var server: MockWebServer
    /**
     * POST bodies to add_contact, added on the server's thread and read by the test after polling.
     */
    private val posts = CopyOnWriteArrayList<String>()

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun textWrittenInTheEditorIsPostedAsHtml() {
        server = signedInWithStandInServer()
        val creator = server.dispatcher
        // the CRM app on the new theme, its form Add Contact with a rich-text field
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.startsWith("/api/v2/jack/crm/info") -> MockResponse().setBody("""{"code":3000,"app_info":{"layout_type":3,
                    "theme":{"is_custom_color_enabled":true,"theme_color_details":{"theme_color":"#3366FF","dark_theme_color":"#3366FF"}}}}""")
                // Paths not for add_contact go to the signed-in server's own dispatcher.
                !request.path!!.contains("/form/add_contact") -> creator.dispatch(request)
                request.method == "POST" -> MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}""")
                    .also { posts.add(request.body.readUtf8()) }
                else -> MockResponse().setBody("""{"code":3000,"form":{"link_name":"add_contact","display_name":"Add Contact","id":"31",
                    "fields":[{"link_name":"Notes","display_name":"Notes","type":24}],
                    "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}""")
            }
        }
        // Set and committed before openApp, so the app starts with the new-theme flag on.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("Dev_EnableNewTheme", true).commit()
        val sections = openApp("CRM")
        tap(waitFor(sections, "Add Contact"))
        val form = Robolectric.buildActivity(FormActivity::class.java, next(sections)).setup().get()
        waitFor(form, "Submit")
        val field = form.window.decorView.findViewWithTag<ViewGroup>("Notes")
        // Checks that Notes was laid out with a TextFieldLayout as its first child.
        assertTrue(field.getChildAt(0) is TextFieldLayout)

        // The finger goes on the field's container, not on its text box, and starts the editor for
        // a result.
        FingerTap.tap(form, field.findViewById(R.id.fieldValueEditTextContainer))
        // the form's earlier starts for a result come first
        val started = generateSequence { shadowOf(form).nextStartedActivityForResult }
            .first { it.intent.component?.className == RichTextEditorActivity::class.java.name }
        // The form names the field in the intent's fieldName extra.
        assertEquals("Notes", started.intent.getStringExtra("fieldName"))
        // The editor is built from the exact intent the form started, so its extras reach it just
        // as the form sent them.
        val controller = Robolectric.buildActivity(RichTextEditorActivity::class.java, started.intent).setup()
        val editor = controller.get()
        val text = editor.findViewById<EditText>(R.id.richTextEditorText)
        text.setText("Call after noon")
        // Selects characters 0 to 4, the word Call, so that Bold wraps only that word in the
        // posted HTML.
        text.setSelection(0, 4)
        // Bold, the first tool: a 48dp button at the start of the tools' row
        shadowOf(Looper.getMainLooper()).idle()
        val tools = editor.findViewById<View>(R.id.richTextEditorTools)
        val at = IntArray(2).also { tools.getLocationOnScreen(it) }
        // The first 144 pixels of the row, one 48dp button at factor 3, must lie on the 1080 by
        // 1920 screen, or the tap below would miss Bold.
        assertTrue(tools.height > 0 && Rect(0, 0, 1080, 1920).contains(Rect(at[0], at[1], at[0] + 144, at[1] + tools.height)))
        // x is 72 pixels in, the middle of that 144-pixel button, and y is the middle of the row.
        tapAt(editor, at[0] + 72f, at[1] + tools.height / 2f)
        FingerTap.tap(editor, editor.findViewById(R.id.richTextEditorDone))
        // Done must finish the editor; its result intent is then read from its shadow.
        assertTrue(editor.isFinishing)

        // Robolectric does not deliver results by itself, so the editor's result is given to the
        // form as the answer to the request the form started.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).resultIntent)
        FingerTap.tap(form, waitFor(form, "Submit").parent as View)
        // Polls up to 10 s for the POST, pumping the main looper and sleeping 20 ms so the server
        // thread can record it.
        val end = System.currentTimeMillis() + 10_000
        while (posts.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(posts.isNotEmpty())
        // The posted value is the editor's HTML: a paragraph with dir ltr, with Call inside a b
        // element.
        assertEquals("<p dir=\"ltr\"><b>Call</b> after noon</p>", JSONObject(posts[0]).getJSONObject("data").getString("Notes"))
        // Takes the editor through pause, stop and destroy once its result has been read.
        controller.pause().stop().destroy()
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.editorimage"])
    fun anImageWithNoTextFromTheEditorIsPosted() {
        // The editor is never typed in here. The form receives a result whose content extra holds
        // only an image paragraph, and it must post that HTML as it is.
        server = signedInWithStandInServer()
        val creator = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.startsWith("/api/v2/jack/crm/info") -> MockResponse().setBody("""{"code":3000,"app_info":{"layout_type":3,
                    "theme":{"is_custom_color_enabled":true,"theme_color_details":{"theme_color":"#3366FF","dark_theme_color":"#3366FF"}}}}""")
                !request.path!!.contains("/form/add_contact") -> creator.dispatch(request)
                request.method == "POST" -> MockResponse().setBody("""{"code":3000,"message":"Record added","data":{"ID":"42"}}""")
                    .also { posts.add(request.body.readUtf8()) }
                else -> MockResponse().setBody("""{"code":3000,"form":{"link_name":"add_contact","display_name":"Add Contact","id":"31",
                    "fields":[{"link_name":"Notes","display_name":"Notes","type":24}],
                    "buttons":[{"link_name":"submit","display_name":"Submit","type":62}]}}""")
            }
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("Dev_EnableNewTheme", true).commit()
        val sections = openApp("CRM")
        tap(waitFor(sections, "Add Contact"))
        val form = Robolectric.buildActivity(FormActivity::class.java, next(sections)).setup().get()
        waitFor(form, "Submit")
        val field = form.window.decorView.findViewWithTag<ViewGroup>("Notes")
        FingerTap.tap(form, field.findViewById(R.id.fieldValueEditTextContainer))
        // Skips any earlier starts for a result until the editor's intent, the request the result
        // below answers.
        val started = generateSequence { shadowOf(form).nextStartedActivityForResult }
            .first { it.intent.component?.className == RichTextEditorActivity::class.java.name }

        // the editor gives back a picture alone, with no text beside it
        val picture = "<p><img src=\"https://creator.zoho.com/logo.png\"></p>"
        // content is the extra the form reads the editor's HTML from, the same one the third test
        // reads from the editor's own result.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("content", picture))
        FingerTap.tap(form, waitFor(form, "Submit").parent as View)
        val end = System.currentTimeMillis() + 10_000
        while (posts.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(posts.isNotEmpty())
        // Posted exactly as given: no dir attribute or other wrapping is added to a picture-only
        // value.
        assertEquals(picture, JSONObject(posts[0]).getJSONObject("data").getString("Notes"))
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.highlight"])
    fun takingTheHighlightOffPartOfAGreenTextLeavesTheRestGreen() {
        // The server is started as in the other tests, and tearDown shuts it down; no request is
        // answered or checked here.
        server = signedInWithStandInServer()
        // the field's value is green-backed text; the editor offers the background tool alone
        val intent = Intent(RuntimeEnvironment.getApplication(), RichTextEditorActivity::class.java)
            .putExtra("fieldName", "Notes")
            .putExtra("initialContent", "<p><span style=\"background-color:#00FF00;\">green text</span></p>")
            .putStringArrayListExtra("toolsList", arrayListOf("backgroundcolor"))
        // The intent's initialContent gives the editor green-backed text, and a toolsList with
        // backgroundcolor alone puts that tool first in the row.
        val controller = Robolectric.buildActivity(RichTextEditorActivity::class.java, intent).setup()
        val editor = controller.get()
        // Selects characters 0 to 5, the word green.
        editor.findViewById<EditText>(R.id.richTextEditorText).setSelection(0, 5)
        // the background tool: a 36dp button at the start of the tools' row
        shadowOf(Looper.getMainLooper()).idle()
        val tools = editor.findViewById<View>(R.id.richTextEditorTools)
        val at = IntArray(2).also { tools.getLocationOnScreen(it) }
        // x is 54 pixels in, the middle of a 36dp button at factor 3 (108 pixels), and y is the
        // middle of the row.
        tapAt(editor, at[0] + 54f, at[1] + tools.height / 2f)
        FingerTap.tap(editor, editor.findViewById(R.id.richTextEditorDone))

        // green leaves the span, and the span stays on the rest of the text, starting at the
        // space. The editor also adds dir ltr to the paragraph.
        assertEquals("<p dir=\"ltr\">green<span style=\"background-color:#00FF00;\"> text</span></p>",
            shadowOf(editor).resultIntent.getStringExtra("content"))
        controller.pause().stop().destroy()
    }

    /** A finger's tap at a point of the activity's window: down and up, sent to the activity. */
    private fun tapAt(activity: Activity, x: Float, y: Float) {
        // Down and up share one down time. They are sent through the activity, so its window
        // routes them to the view under the point.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0)
            activity.dispatchTouchEvent(event)
            event.recycle()
        }
        // Advances the paused main looper's clock by 200 ms, letting the tap's posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }
}
