/*
 * Two tests open the list report behind a dispatcher that wraps the earlier one: any path
 * containing /comments gets one comment, and the records answer is rewritten so comments are on
 * and one record carries a count of one. Each taps that record's "1 Comment" in its summary and
 * builds the comments activity from the intent the summary starts. The first has the server say
 * more comments exist and expects the list's footer loader on; the second types text holding a
 * mention word and checks the text once a user is picked for it.
 */
package com.zoho.creator.ui.report

import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.framework.model.conversation.ZCUser
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.comments.CommentsAdapter
import com.zoho.creator.ui.report.base.comments.MentionSpan
import com.zoho.creator.ui.report.base.comments.MentionsEditText
import com.zoho.creator.ui.report.base.comments.RecordCommentsActivity
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** A record's comments, opened from its summary in a list report from the dashboard. */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.comments"])
class RecordCommentsScreenTest : DashboardReports() {

    @Test
    fun theSummarysCommentsOpenWithMoreToLoadBelow() {
        // the list's report has record comments on; Bob's record has a comment, and the server has more after its first page
        val base = server.dispatcher
        // Both tests set up this same dispatcher and differ only in hasmorecomments; requests that
        // no branch takes go to the saved base.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("/comments") -> MockResponse().setBody("""{"code":3000,"comments":[{"commentid":11,"parentcommentid":-1,"replycount":0,
                    "content":{"text":"Called her"},"authordetails":{"userzuid":5,"useremail":"jack@example.com"}}],"commentsdisplay":{"format":"threadedview","hasmorecomments":true}}""")
                // Both replaces need exact text in base's answer; if it differs, the body passes
                // unchanged, the summary never shows "1 Comment", and the wait below fails.
                request.path!!.contains("/view/All_Contacts/viewrecords") -> MockResponse().setBody(base.dispatch(request).getBody()!!.readUtf8()
                    .replace("\"totalrecords\":2", "\"totalrecords\":2,\"recordcomments\":{\"enabled\":true}")
                    .replace("\"ID\":\"2\",", "\"ID\":\"2\",\"zc_recordcomments\":{\"count\":1},"))
                else -> base.dispatch(request)
            }
        }
        val screen = open(AppSectionsOpenTest.openApp("CRM"), "All Contacts")
        rows(screen)[1].performClick()
        val summary = Robolectric.buildActivity(DetailViewListActivity::class.java, AppSectionsOpenTest.next(activity)).setup().get()
        AppSectionsOpenTest.tap(AppSectionsOpenTest.waitFor(summary, "1 Comment"))
        // The summary only starts the activity and Robolectric records that start without running
        // it, so the test builds the activity from that intent after checking its class.
        val intent = AppSectionsOpenTest.next(summary)
        assertEquals(RecordCommentsActivity::class.java.name, intent.component!!.className)
        val comments = Robolectric.buildActivity(RecordCommentsActivity::class.java, intent).setup().get()
        // The comment's text showing means the first page has arrived before the adapter is read.
        AppSectionsOpenTest.waitFor(comments, "Called her")
        // below the page, the list's footer loads the next one
        assertTrue((comments.findViewById<RecyclerView>(R.id.comments_recyclerview).adapter as CommentsAdapter).isFooterLoaderEnabled())
    }

    @Test
    @Config(instrumentedPackages = ["com.zoho.creator.ui.report.program.mentions"])
    fun aMentionPickedForAWordBeforeMoreTextIsInserted() {
        // Bob's record has a comment; the user types a mention word before the rest of the text and picks a user for it
        val base = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.contains("/comments") -> MockResponse().setBody("""{"code":3000,"comments":[{"commentid":11,"parentcommentid":-1,"replycount":0,
                    "content":{"text":"Called her"},"authordetails":{"userzuid":5,"useremail":"jack@example.com"}}],"commentsdisplay":{"format":"threadedview","hasmorecomments":false}}""")
                request.path!!.contains("/view/All_Contacts/viewrecords") -> MockResponse().setBody(base.dispatch(request).getBody()!!.readUtf8()
                    .replace("\"totalrecords\":2", "\"totalrecords\":2,\"recordcomments\":{\"enabled\":true}")
                    .replace("\"ID\":\"2\",", "\"ID\":\"2\",\"zc_recordcomments\":{\"count\":1},"))
                else -> base.dispatch(request)
            }
        }
        val screen = open(AppSectionsOpenTest.openApp("CRM"), "All Contacts")
        rows(screen)[1].performClick()
        val summary = Robolectric.buildActivity(DetailViewListActivity::class.java, AppSectionsOpenTest.next(activity)).setup().get()
        AppSectionsOpenTest.tap(AppSectionsOpenTest.waitFor(summary, "1 Comment"))
        val comments = Robolectric.buildActivity(RecordCommentsActivity::class.java, AppSectionsOpenTest.next(summary)).setup().get()
        AppSectionsOpenTest.waitFor(comments, "Called her")
        val input = comments.findViewById<MentionsEditText>(R.id.comment_input_edittext)
        input.setText("@ja called")
        // The cursor sits right after "@ja" (index 3), so that word, the one before the cursor, is
        // what the mention replaces.
        input.setSelection(3)
        // The assertion below expects a NUL character on each side of the inserted text, then one
        // added space followed by the original " called", two spaces in all.
        input.insertMentionAtCursor("jack@example.com", MentionSpan(ZCUser(5, "jack@example.com")))
        // the typed word is replaced by the mention, and the rest of the text stays
        assertEquals("\u0000jack@example.com\u0000  called", input.text.toString())
    }
}
