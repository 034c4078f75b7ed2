/*
 * Drives the approval flow end to end through Robolectric activities against a MockWebServer. A
 * wrapping dispatcher adds a Pending Approvals section to the CRM space response, serves one
 * pending task until an approval arrives, and records the approval request. The test opens the
 * section, then the tasks list, then the summary; it types a comment, taps Approve and polls the
 * main looper for the confirmation dialog. It then hands the summary's result back to the tasks
 * list. The captured action variable is the shared state: it carries the request for the assertion
 * and empties the tasks response once set.
 */
package com.zoho.creator.a.approval

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.a.AppSectionsOpenTest.Companion.next
import com.zoho.creator.a.AppSectionsOpenTest.Companion.openApp
import com.zoho.creator.a.AppSectionsOpenTest.Companion.signedInWithStandInServer
import com.zoho.creator.a.AppSectionsOpenTest.Companion.tap
import com.zoho.creator.a.AppSectionsOpenTest.Companion.waitFor
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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
import org.robolectric.shadows.ShadowDialog

/**
 * The approval screens from the creator program's launcher: an app's pending task opens its
 * summary, Review shows the approve and turn-down actions, the typed comment goes with the approval
 * to the stand-in Creator server on 127.0.0.1, and the tasks list reloads without the task.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.program.approve"])
class ApprovalDetailsViewModelTest {

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        // Each test gets its own server, which tearDown shuts down.
        server = signedInWithStandInServer()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun anApprovedTaskSendsItsCommentAndLeavesTheList() {
        // Kept so that unmatched paths, and the space body rewritten below, still come from the
        // server's original responses.
        val base = server.dispatcher
        // Stays null until the approval request arrives; once set, the tasks endpoint returns an
        // empty data array, which the final empty-list check relies on.
        var action: String? = null
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                return when {
                    // Splices an extra section into the space body by replacing its closing run of
                    // brackets; if the original body does not end with exactly that sequence,
                    // replace changes nothing and the section is never added.
                    path.startsWith("/api/v2/jack/crm/space/") -> MockResponse().setBody(base.dispatch(request).getBody()!!.readUtf8()
                        .replace("]}]}}", ",{\"id\":\"35\",\"type\":21,\"link_name\":\"zc_pending\",\"display_name\":\"Pending Approvals\"}]}]}}"))
                    // Both task fields come from one captured variable, so the same path answers
                    // with one task before the approval and with none after it.
                    path.contains("/crm/approvaltasks") -> MockResponse().setBody("{\"loadmore\":false,\"approvalforms\":[{\"key\":\"Leave_Form\",\"value\":\"Leave\"}],\"data\":[" +
                        (if (action != null) "" else "{\"1700000000000\":[{\"700\":[{\"values\":[{\"Name\":\"Ann\"}],\"recordid\":\"7\",\"submitter\":\"jack\",\"hours\":\"10:30:00\"," +
                            "\"displayname\":\"Leave\",\"formlinkname\":\"Leave_Form\",\"status\":0,\"approvalid\":\"a7\"}]}]}") + "]}")
                    path.contains("/crm/approvaldetails") -> MockResponse().setBody("{\"approvalelement\":{\"recordid\":7,\"displayname\":\"Leave\",\"formlinkname\":\"Leave_Form\",\"isactionsenabled\":true,\"approvebutton\":\"Approve\",\"rejectbutton\":\"Reject\"}," +
                        "\"recordhistory\":[],\"values\":[{\"Name\":\"Ann Lee\"}],\"meta\":[{\"linkname\":\"Name\",\"type\":1,\"displayname\":\"Name\"}]}")
                    path.contains("/crm/approvalaction") -> {
                        // Path plus form body in one string, so the assertion after Approve can
                        // look for recLinkID, action and comments together.
                        action = path + request.body.readUtf8()
                        MockResponse().setBody("[{\"infoValue\":[\"Leave approved\"]}]")
                    }
                    else -> base.dispatch(request)
                }
            }
        }
        val sections = openApp("CRM")
        tap(waitFor(sections, "Pending Approvals"))
        // Robolectric does not launch started activities, so each screen is built by hand from the
        // intent that next() takes from the previous one.
        val tasks = Robolectric.buildActivity(ApprovalTasksActivity::class.java, next(sections)).setup().get()
        tap(waitFor(tasks, "jack"))
        // Kept so that the summary's result can later be delivered to the tasks list for this same
        // intent.
        val summaryIntent = next(tasks)
        val summary = Robolectric.buildActivity(ApprovalSummaryActivity::class.java, summaryIntent).setup().get()
        waitFor(summary, "Ann Lee")

        // Review opens the actions; the comment is typed and the task approved
        tap(waitFor(summary, summary.getString(R.string.approval_message_review)))
        // Runs posted work so that the review actions and the comment box exist before the comment
        // is typed.
        shadowOf(Looper.getMainLooper()).idle()
        summary.findViewById<EditText>(R.id.comment_edit_text).setText("Enjoy")
        tap(waitFor(summary, "Approve"))
        // The approval response arrives asynchronously, so the loop idles the main looper and
        // sleeps for up to 10 seconds while it waits for the dialog.
        val end = System.currentTimeMillis() + 10_000
        var dialog: AlertDialog? = null
        while (dialog == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Only a showing AlertDialog whose message is the task-approved string counts; any
            // other dialog leaves dialog null, and the loop goes on.
            dialog = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == summary.getString(R.string.approval_message_taskapproved) }
            Thread.sleep(20)
        }
        // The captured request is the failure message, so a mismatch shows exactly what was sent.
        assertTrue(action, action!!.contains("recLinkID=7") && action!!.contains("action=approved") && action!!.contains("comments=Enjoy"))
        // The neutral button dismisses the confirmation; the summary should then have finished
        // with RESULT_OK.
        dialog!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(summary).resultCode)

        // back on the tasks list, which reloads from the server without the approved task
        shadowOf(tasks).receiveResult(summaryIntent, shadowOf(summary).resultCode, shadowOf(summary).resultIntent)
        // action is now set, so the reloaded tasks response has no tasks and the list shows its
        // no-approval-task message.
        waitFor(tasks, tasks.getString(R.string.approval_message_noapprovaltask))
    }
}
