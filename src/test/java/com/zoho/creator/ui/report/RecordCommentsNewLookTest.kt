/*
 * Turns on the new theme through a saved preference, then opens the list report behind a
 * dispatcher that answers the app info request, serves one comment, and rewrites the records
 * answer so comments are on and one record has a count of one. Tapping that record's "1 Comment"
 * in its summary must bring up a bottom sheet whose views show the comment's text, found by
 * searching the fragment tree and then the sheet's view tree.
 */
package com.zoho.creator.ui.report

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zoho.creator.a.AppSectionsOpenTest
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.ui.report.base.comments.CommentsBottomSheetFragment
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** In the new look, a record's comments open from its summary in a bottom sheet that lists the server's comment. */
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.ui.report.program.commentsnewlook"])
class RecordCommentsNewLookTest : DashboardReports() {

    @Test
    fun theNewLookSummarysCommentsSheetShowsTheComment() {
        // commit() writes at once, so the preference is set before anything below opens the app;
        // mode 0 is Context.MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().putBoolean("Dev_EnableNewTheme", true).commit()
        val base = server.dispatcher
        // The earlier dispatcher is kept in base and gets every request no branch matches, so the
        // app's other answers stay as they were; branches are tried in order.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.startsWith("/api/v2/jack/crm/info") -> MockResponse().setBody("""{"code":3000,"app_info":{"layout_type":3,"theme":{"color":1}}}""")
                request.path!!.contains("/comments") -> MockResponse().setBody("""{"code":3000,"comments":[{"commentid":11,"parentcommentid":-1,"replycount":0,
                    "content":{"text":"Called her"},"authordetails":{"userzuid":5,"useremail":"jack@example.com"}}],"commentsdisplay":{"format":"threadedview","hasmorecomments":false}}""")
                // The replaces need exact text in base's answer: without "totalrecords":2 or
                // "ID":"2", the body passes unchanged and no record shows a comment count.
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
        // Any step of the chain may still be null while the sheet is being shown; that reads as
        // false and the wait tries again.
        waitFor("the comment in the sheet") { sheet(summary.supportFragmentManager)?.dialog?.window?.decorView?.let { hasText(it, "Called her") } == true }
    }

    /**
     * Depth-first over the fragment tree, returning the first sheet found; only added fragments
     * are descended into, since a fragment not yet attached has no child manager to ask.
     */
    private fun sheet(fm: FragmentManager): CommentsBottomSheetFragment? = fm.fragments.firstNotNullOfOrNull { f: Fragment ->
        f as? CommentsBottomSheetFragment ?: if (f.isAdded) sheet(f.childFragmentManager) else null
    }

    /**
     * Matches only a TextView whose whole text equals the given text, descending through every
     * ViewGroup.
     */
    private fun hasText(v: View, text: String): Boolean =
        (v is TextView && v.text.toString() == text) || (v is ViewGroup && (0 until v.childCount).any { hasText(v.getChildAt(it), text) })
}
