/*
 * Inflates each of the three town hall stream row layouts and checks that the matching view holder
 * holds the same view objects the generated binding finds. It also checks the visibility and
 * padding each holder has right after it is built. Only the answer holder needs AppController
 * initialised first; the other two holders are built straight from the inflated view.
 */
package com.zoho.zohopulse.main.townhall

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.TownhallAnsCommentStreamViewBinding
import com.zoho.zohopulse.databinding.TownhallQuestionsStreamViewBinding
import com.zoho.zohopulse.databinding.TownhallStreamTypeLayoutBinding
import com.zoho.zohopulse.volley.AppController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TownhallStreamRowTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * The parent is only passed to inflate so the row gets layout params from a FrameLayout; with
     * attachToRoot false no row is ever added to it, so each test's row stays detached.
     */
    private val parent = FrameLayout(context)

    @Test
    fun questionRowHoldsTheViewsItsBindingAndHolderLookUp() {
        val row = LayoutInflater.from(context).inflate(R.layout.townhall_questions_stream_view, parent, false)
        val binding = TownhallQuestionsStreamViewBinding.bind(row)
        val holder = TownhallQuestionStreamItemViewHolder(row)

        // assertSame, not assertEquals: the holder must hold the very view instance the binding
        // looked up, not an equal one.
        assertSame(binding.upvoteImg, holder.upvoteBtn)
        assertSame(binding.authorTimeFlexboxLayout, holder.authorTimeFlexLayout)
        assertSame(binding.townhallTitleview, holder.questionTitle)
        // These two views have no binding property checked here, so the test only requires that
        // the holder found them.
        assertNotNull(holder.commentStreamRecyclerview)
        assertNotNull(holder.addCommentText)
        // The list comment count starts hidden until the row is bound.
        assertEquals(View.GONE, holder.listCommentCount.visibility)
    }

    @Test
    fun answerRowLaysOutItsLinksAndStartsWithSelectionAndLikeCountHidden() {
        // The answer holder reads the SDK's context, which the host starts the SDK with.
        AppController.init(context, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        val row = LayoutInflater.from(context).inflate(R.layout.townhall_ans_comment_stream_view, parent, false)
        val binding = TownhallAnsCommentStreamViewBinding.bind(row)
        val holder = TownhallAnswerItemViewHolder(row)

        assertSame(binding.likeActionText, holder.likeActionText)
        assertEquals(View.GONE, holder.selectableView.visibility)
        assertEquals(View.GONE, holder.likeCount.visibility)
        // Answer rows drop the nested comment list's padding.
        assertEquals(0, holder.commentStreamRecyclerview.paddingStart)
    }

    @Test
    fun pollOrAnnouncementRowHoldsTheViewsItsBindingAndHolderLookUp() {
        val row = LayoutInflater.from(context).inflate(R.layout.townhall_stream_type_layout, parent, false)
        val binding = TownhallStreamTypeLayoutBinding.bind(row)
        val holder = TownhallOtherTypeViewHolder(row)

        // The holder's outer layout is the inflated root itself, so it must be the same reference
        // as row.
        assertSame(row, holder.outerLayout)
        assertSame(binding.streamTypeText, holder.streamTypeText)
        assertSame(binding.streamTitleText, holder.titleText)
        assertSame(binding.quesAuthor, holder.authorName)
    }
}
