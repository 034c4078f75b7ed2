package com.zoho.zohopulse.viewutils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.getDp
import com.zoho.zohopulse.volley.AppController

/**
 * Item decoration for adding dividers to comment items
 * @param context context used to load the divider drawable
 * @param isPinnedList is pinned List called
 * @param isThread is the view comes under Thread view or not
 * @param showLineForReplies is reply layout should contain lines or not
 * @param showLineForLastItem is line should be shown to last comment in case of thread also
 */
class CommentItemDecorator(
    var context: Context,
    private val isPinnedList: Boolean = false,
    var isThread: Boolean = AppController.isCommentDetailThreadView,
    private var showLineForReplies: Boolean = false,
    private val showLineForLastItem: Boolean = false,
) : RecyclerView.ItemDecoration() {

    private val REPLY_TYPE = 1
    private val COMMENT_TYPE = 0
    private val TASK_TYPE = 2
    private val TASK_REPLY_TYPE = 3

    enum class LineType {
        FULL_LINE, LINE_WITH_LEFT_MARGIN, NONE
    }

    private var mDivider: Drawable? = ContextCompat.getDrawable(context, R.drawable.list_bottom_line)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!isPinnedList) {
            //getting child position
            val position: Int = parent.getChildAdapterPosition(view)
            //getting item view type
            val id = parent.adapter!!.getItemViewType(position)
            val paddingStartFor0 = getDp(0)
            // Replies in thread view are indented 48dp; every other item gets zero start padding,
            // undoing any earlier indent on a recycled view.
            view.setPaddingRelative(
                if (id == REPLY_TYPE && isThread
                ) getDp(48) else paddingStartFor0
                , view.paddingTop, view.paddingEnd, view.paddingBottom
            )
        }
    }

    private fun getLineType(nextItemViewType: Int?, isLastItem: Boolean = false): LineType {

        return when {
            // Checked first, so the last item stays lineless even in thread view.
            !showLineForLastItem && isLastItem -> LineType.NONE
            isThread && !isPinnedList -> {
                when {
                    // A full-width line is drawn only before a top-level comment, closing off the
                    // previous comment's replies.
                    nextItemViewType == COMMENT_TYPE -> LineType.FULL_LINE
                    showLineForReplies -> LineType.LINE_WITH_LEFT_MARGIN
                    else -> LineType.NONE
                }
            }
            else -> LineType.LINE_WITH_LEFT_MARGIN
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        try {
            // Loops over the attached children and maps each one to its adapter position.
            val viewCount = parent.adapter?.itemCount ?: 0

            for (rowPosition in 0 until (parent.childCount)) {
                val mBounds = Rect()
                val childItem: View? = parent.getChildAt(rowPosition)
                val itemPosition = childItem?.let { parent.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
                if (itemPosition == RecyclerView.NO_POSITION) continue
                val nextItemPosition = itemPosition + 1

                // -1 marks that there is no next item; it matches none of the view type constants.
                val nextItemViewType = if (nextItemPosition < viewCount) {
                    parent.adapter!!.getItemViewType(nextItemPosition)
                } else {
                    -1
                }

                // The last adapter item gets no line unless showLineForLastItem is set.
                val lineType = getLineType((nextItemViewType), itemPosition == viewCount - 1)

                /** If childItem is null, reading its left and bottom would throw a null pointer exception*/
                if (childItem != null) {
                    mBounds.set(
                        childItem.left, childItem.bottom, childItem.right, childItem.bottom + (mDivider?.intrinsicHeight ?: 0)
                    )
                    // The drawable is shared, so its bounds are reset before every draw.
                    mDivider!!.bounds = getRect(lineType, mBounds)
                    mDivider!!.draw(c)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun getRect(lineType: LineType, rect: Rect): Rect {
        return when (lineType) {
            LineType.FULL_LINE -> Rect(rect.left, rect.top, rect.right, rect.bottom)
            // The line starts 56dp in from the item's left edge.
            LineType.LINE_WITH_LEFT_MARGIN -> Rect(rect.left + getDp(56), rect.top, rect.right, rect.bottom)
            // An empty rect makes draw() paint nothing.
            LineType.NONE -> Rect(0, 0, 0, 0)
        }
    }
}
