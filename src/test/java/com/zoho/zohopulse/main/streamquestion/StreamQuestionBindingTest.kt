/*
 * Calls StreamQuestionViewModel's and StreamViewModel's static view setters directly on bare
 * views, with no activity or server. Each test passes inputs in sequence to the same view, so
 * later calls must override what earlier calls set.
 */
package com.zoho.zohopulse.main.streamquestion

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.R
import com.zoho.zohopulse.main.model.LinkModel
import com.zoho.zohopulse.viewmodel.StreamViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Kept ready for the question screen: StreamQuestionViewModel reaches StreamViewModel and the
// comment fragment, which no source list holds yet, so this test is not listed.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StreamQuestionBindingTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun votesTintOnlyTheirOwnArrowAndExpandShowsTheSection() {
        val upvote = ImageView(context)
        val downvote = ImageView(context)
        // Lowercase "upvote" with true is tinted, so the vote type is not matched only in upper
        // case.
        StreamQuestionViewModel.setOnVote(upvote, "upvote", true)
        // "UPVOTE" with false leaves the tint null.
        StreamQuestionViewModel.setOnVote(downvote, "UPVOTE", false)
        assertEquals(ContextCompat.getColorStateList(context, R.color.townhall_upvote_color), upvote.imageTintList)
        assertNull(downvote.imageTintList)
        // A later DOWNVOTE on the same view clears the tint set before.
        StreamQuestionViewModel.setOnVote(upvote, "DOWNVOTE", true)
        assertNull(upvote.imageTintList)

        val section = View(context)
        // null is treated as collapsed and hides the section.
        StreamQuestionViewModel.setVisibilityOnExpand(section, null)
        assertEquals(View.GONE, section.visibility)
        StreamQuestionViewModel.setVisibilityOnExpand(section, true)
        assertEquals(View.VISIBLE, section.visibility)
    }

    @Test
    fun aLinkWhosePictureIsHalfTheScreenWideShowsItsLargePreview() {
        // Integer division: a 1080-pixel-wide screen gives an image width of 540.
        val link = LinkModel(linkurl = "https://example.com/plan", title = "Plan", imgWidth = context.resources.displayMetrics.widthPixels / 2)
        // Inflated with no parent, since only its visibility is checked.
        val large = LayoutInflater.from(context).inflate(R.layout.link_feed_large_img, null)
        StreamViewModel.setLargeLink(large, link)
        assertEquals(View.VISIBLE, large.visibility)
    }

    @Test
    fun collapsedCommentHeaderCountsCommentsInSingularOrPlural() {
        val header = TextView(context)
        // Collapsed with a count of 1 gives "1 " and the singular string; 3 gives the plural.
        StreamQuestionViewModel.setDirectCommentExpandView(header, false, 1)
        assertEquals("1 ${context.getString(R.string.comment)}", header.text.toString())
        StreamQuestionViewModel.setDirectCommentExpandView(header, false, 3)
        assertEquals("3 ${context.getString(R.string.comments)}", header.text.toString())
        // Expanded, only the plural word is shown, with no count.
        StreamQuestionViewModel.setDirectCommentExpandView(header, true, 3)
        assertEquals(context.getString(R.string.comments), header.text.toString())
    }
}
