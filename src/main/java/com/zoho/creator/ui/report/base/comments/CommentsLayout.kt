/*
 * Implements a comments panel: a paged list of comments with threaded replies, an input box with
 * @mention suggestions, a reply mode, and long-press copy or delete. User actions hand work to
 * dataHelper: reaching either end of the list, tapping a replies row, tapping add, confirming a
 * delete, or typing a mention. The results come back through the public onCommentsFetchCompleted,
 * onReplyCommentsFetchCompleted, onAddCommentActionCompleted, onCommentDeleteResultReceived and
 * onUserSuggestionsFetched callbacks, which update the adapter and scroll position. Shared state
 * includes the two paging flags, selectedCommentForReply and pendingDeletions keyed by comment id.
 * dataHelper and zcConversation are lateinit and must be assigned before any of that traffic. A
 * theme-dependent builder supplies the layout and is told about layout events.
 */
package com.zoho.creator.ui.report.base.comments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.LongSparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.zoho.creator.customviews.EndAlignLayout
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.customviews.customrecyclerview.expandablerecycler.ExpandableItemPositionInfo
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCCommentDisplayType
import com.zoho.creator.framework.model.conversation.ZCCommentFetchType
import com.zoho.creator.framework.model.conversation.ZCCommentMention
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.model.conversation.ZCUser
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.ListPopUpWindow
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.RecyclerViewItemDecoration
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.zml.android.util.Tooltip

/**
 * The custom view acts as click listener for the add button and close icon, as touch-event helper
 * for both adapters' rows, and as MentionHelper for the input. MentionsEditText calls
 * showSuggestions and hideSuggestions through that last role.
 */
class CommentsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : EndAlignLayout(context, attrs, defStyleAttr), View.OnClickListener, RecyclerItemTouchEventHelper, MentionsEditText.MentionHelper {

    /**
     * Must be set by the owner before any user action. postComment, loadComments, deleteComment
     * and getUserSuggestions are all called on it without a check.
     */
    internal lateinit var dataHelper: CommentsDataHelper
    private lateinit var mContext: Context
    private var commentsAdapter: CommentsAdapter? = null
    private lateinit var commentInputLayout: LinearLayout
    private lateinit var commentInputContainer: EndAlignLayout
    private lateinit var commentInput: MentionsEditText
    private lateinit var commentAddButton: View
    private lateinit var commentAddButtonViewSwitcher: ViewSwitcher
    private lateinit var commentsRecyclerView: CustomRecyclerView
    private lateinit var commentItemDecoration: CommentsItemDecoration
    private lateinit var noCommentsTextView: ZCCustomTextView
    private var commentLoaderDrawable: CircularProgressDrawable? = null

    private lateinit var replyNotificationContainer: ViewGroup
    private lateinit var replyNotificationTextview: ZCCustomTextView
    private lateinit var replyCloseIcon: View

    private lateinit var layoutManager: LinearLayoutManager
    private var selectedCommentForReply: ZCComment? = null
    /**
     * Read when a DEFAULT fetch completes and whenever list visibility is refreshed, so it must be
     * assigned before those callbacks arrive.
     */
    internal lateinit var zcConversation: ZCConversation
    /**
     * Each flag is set only when a page request is actually sent, and cleared only when
     * onCommentsFetchCompleted reports the matching fetch type. Until then, no further request in
     * that direction is made.
     */
    private var isNextCommentsFetchInProgress = false
    private var isPreviousCommentsFetchInProgress = false

    /**
     * The setter dereferences commentsAdapter and the input views, so it may only be assigned
     * after construction. It hides both the input row and the mention anchor, which blocks adding
     * comments and mentions.
     */
    var isReadOnlyComments: Boolean = false
        set(value) {
            field = value
            commentsAdapter!!.isReadOnly = value
            if (value) {
                commentInputLayout.visibility = View.GONE
                suggestionsAnchorView.visibility = View.GONE
            } else {
                commentInputLayout.visibility = View.VISIBLE
                suggestionsAnchorView.visibility = View.VISIBLE
            }
        }
    /**
     * Maps a comment id to the list position captured at long-press time. It is filled when a
     * delete is confirmed and read, then dropped, in onCommentDeleteResultReceived. A second
     * delete of the same id replaces the earlier entry.
     */
    private val pendingDeletions = LongSparseArray<ExpandableItemPositionInfo>(0)
    /**
     * Forwarded to the adapter for drawing. It is also used once a DEFAULT fetch completes, to
     * scroll the matching comment into view.
     */
    var commentIdToHighlight: Long? = null
        set(value) {
            field = value
            commentsAdapter!!.commentIdToHighlight = value
        }

    /**
     * Created on first use. This view is passed as its touch helper, so a tapped suggestion
     * reaches onItemClick with the id suggestions_user_item_layout.
     */
    internal val suggestionsAdapter: UsersAdapter by lazy {
        UsersAdapter(mContext, null, this).apply {
            setDefaultProfileImage(BitmapFactory.decodeResource(mContext.resources, R.drawable.profile_pic))
        }
    }
    private var suggestionsRecyclerView: RecyclerView? = null
    private var suggestionsContainer: CardView? = null
    internal var suggestionsLayout: ViewGroup? = null
    private var suggestionLoader: View? = null
    private lateinit var suggestionsAnchorView: View

    /**
     * Runs from the constructor's init block. It finds every lateinit view before
     * builder.initLayout and the adapter setup use them.
     */
    private fun init(context: Context) {
        mContext = context
        // The layout comes from the builder, so both theme variants must provide every id looked
        // up below.
        LayoutInflater.from(context).inflate(builder.getLayoutId(), this, true)
        setOrientation(LinearLayout.VERTICAL)
        isFocusable = true
        isFocusableInTouchMode = true
        noCommentsTextView = findViewById(R.id.no_comments_view)
        commentsRecyclerView = findViewById(R.id.comments_recyclerview)
        layoutManager = LinearLayoutManager(mContext)
        commentInputLayout = findViewById(R.id.comment_input_layout)
        commentInputContainer = findViewById(R.id.comment_input_container)
        commentInput = findViewById(R.id.comment_input_edittext)
        suggestionsAnchorView = findViewById(R.id.dummy_anchor_view)
        commentAddButton = findViewById(R.id.add_comment_btn)
        commentAddButtonViewSwitcher = findViewById(R.id.add_comment_btn_container)

        replyNotificationContainer = findViewById(R.id.reply_notification_container)
        replyCloseIcon = replyNotificationContainer.findViewById(R.id.reply_notification_close_icon)
        replyNotificationTextview = replyNotificationContainer.findViewById(R.id.reply_notification)
        // Called after all findViewById lookups, so the builder can restyle views that are already
        // bound.
        builder.initLayout(this)

        // The adapter receives this view as its item-touch helper, so onItemClick and
        // onItemLongClick below serve every comment row.
        commentsAdapter = CommentsAdapter(mContext, null, this)
        commentsAdapter!!.themeTextColor = ZCBaseUtilKt.getThemeTextColor(mContext)
        commentsAdapter!!.themeColor = ZCBaseUtil.getThemeColor(mContext)
        val bmp: Bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.profile_pic)
        commentsAdapter!!.setDefaultProfileImage(bmp)
        val dividerDrawable = ZCViewUtil.getDividerDrawable(ContextCompat.getColor(mContext, R.color.comment_divider_color), -1)
        commentItemDecoration = CommentsItemDecoration(builder, commentsAdapter!!, mContext, dividerDrawable)
        commentsRecyclerView.setLayoutManager(layoutManager)
        commentsRecyclerView.setHasFixedSize(true)
        commentsRecyclerView.setNestedScrollingEnabled(false)
        (commentsRecyclerView.getItemAnimator() as? SimpleItemAnimator)?.supportsChangeAnimations = false

        commentsRecyclerView.addItemDecoration(commentItemDecoration)
        commentsRecyclerView.setAdapter(commentsAdapter)
        // Paging is driven by scrolling. Showing the first adapter position asks for older
        // comments, and showing the last one asks for newer comments.
        commentsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The else makes the top check win when a short list shows both ends at once.
                // Example: itemCount 21 with last visible 20 satisfies 20 <= 20 and loads the next
                // page, unless position 0 is also visible.
                if (!isPreviousCommentsFetchInProgress && layoutManager.findFirstVisibleItemPosition() == 0) {
                    checkAndLoadPreviousComments()
                } else if (!isNextCommentsFetchInProgress && commentsAdapter!!.itemCount - 1 <= layoutManager.findLastVisibleItemPosition()) {
                    checkAndLoadNextComments()
                }
            }
        })

        commentInput.setMentionHelper(this)
        // The input's back key only drops focus. onKeyDown below does the same when the event
        // reaches this view.
        commentInput.setBackKeyListener(object : MentionsEditText.BackKeyListener {
            override fun onBackKeyPressed() {
                commentInput.clearFocus()
            }

        })
        // The listener toggles the add button and the container gravity on every edit.
        configureTextChangeListenerForComment(commentInput)
        commentAddButtonViewSwitcher.setOnClickListener(this)
        // Starts disabled because the input is empty at creation.
        updateEnableStateOfAddButton(false)
        replyCloseIcon.setOnClickListener(this)
        // Null unless the loader view's background is a CircularProgressDrawable, which is why
        // start and stop are safe-called.
        commentLoaderDrawable = findViewById<View>(R.id.add_comment_loader).getBackground() as? CircularProgressDrawable
    }

    /**
     * Shows the mention tip after a 500 ms delay, anchored on the same dummy view the suggestion
     * list uses.
     */
    fun showMentionOnBoardingMsg(activity: Activity) {
        commentInputLayout.postDelayed(Runnable {
            // The delayed runnable may fire after the activity begins finishing, and showing a
            // tooltip then is skipped.
            if (activity.isFinishing) {
                return@Runnable
            }
            val tooltip: Tooltip = ZCViewUtil.getTooltipInstance(mContext, mContext.getResources().getString(R.string.recordsummary_comment_mention_onboardingmsg), null)
            // The horizontal offset flips sign for right-to-left layouts so the tip shifts toward
            // the same logical side.
            if (ZCBaseUtil.isRTL(mContext)) {
                tooltip.setXOffset(ZCBaseUtil.getDeviceLargeSize(mContext))
            } else {
                tooltip.setXOffset(-ZCBaseUtil.getDeviceLargeSize(mContext))
            }
            tooltip.setyOffset(ZCBaseUtil.dp2px(2, mContext))
            tooltip.maxXOffset = ZCBaseUtil.dp2px(10, mContext)
            tooltip.setTooltipColor(ContextCompat.getColor(mContext, R.color.comment_onboarding_tooltip_color))
            tooltip.setShadowColor(ContextCompat.getColor(mContext, R.color.tooltip_shadow_color))
            tooltip.setTooltipArrowMinOffsets(ZCBaseUtil.dp2px(8, mContext), 0)
            tooltip.show(findViewById(R.id.dummy_anchor_view))
        }, 500)
    }

    /**
     * After normal measurement, the floating suggestion layout is measured again. The input row's
     * height is passed as used height, so the list can never be taller than the remaining space.
     * Example: a parent of 1000 px and an input row of 120 px cap it at 880 px minus margins.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (suggestionsLayout != null) {
            // commentInputLayout must already be measured by super.onMeasure for this height to be
            // meaningful.
            val suggestionsListMaxHeight = commentInputLayout.measuredHeight
            measureChildWithMargins(suggestionsLayout!!, widthMeasureSpec, 0, heightMeasureSpec, suggestionsListMaxHeight)
        }
    }

    /**
     * The suggestion layout is placed by hand, bottom-aligned to the anchor's top plus a builder
     * offset, and it grows upward by its measured height.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (suggestionsLayout != null && suggestionsLayout!!.visibility == View.VISIBLE) {
            val layoutParams = suggestionsLayout!!.layoutParams as EndAlignLayout.LayoutParams
            // This is the bottom edge of the suggestion layout, despite being named
            // measuredHeight.
            val measuredHeight = suggestionsAnchorView.top + builder.getSuggestionsListExtraBottomOffset()
            val left = l + layoutParams.leftMargin
            val top = measuredHeight - suggestionsLayout!!.measuredHeight
            val right = left + suggestionsLayout!!.measuredWidth
            val bottom = measuredHeight
            suggestionsLayout!!.layout(left, top, right, bottom)
        }
    }

    private fun configureTextChangeListenerForComment(commentEditText: ZCCustomEditText) {
        commentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Only the default theme with a single-line input uses centered gravity. Every
                // multi-line input, and every input under the new theme, gets gravity value 2.
                if (context.getZCNewThemeConfig() == null && commentEditText.lineCount <= 1) {
                    commentInputContainer.setGravity(Gravity.CENTER_HORIZONTAL)
                } else {
                    commentInputContainer.setGravity(2)
                }
                // Any character, even whitespace, enables the button. Blank text is rejected later
                // in onClick.
                updateEnableStateOfAddButton(s.length > 0)
            }
        })
    }

    /**
     * Does nothing when the requested state already holds. A disabled button is dimmed to alpha
     * 0.4.
     */
    private fun updateEnableStateOfAddButton(isEnabled: Boolean) {
        if (isEnabled != commentAddButtonViewSwitcher.isEnabled()) {
            commentAddButtonViewSwitcher.setEnabled(isEnabled)
            if (isEnabled) {
                commentAddButton.setAlpha(1.0f)
            } else {
                commentAddButton.setAlpha(0.4f)
            }
        }
    }

    /**
     * Only the add button container and the reply close icon are wired to this listener.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.add_comment_btn_container) {
            val commentText = commentInput.getText()!!

            // Characters up to and including the space code are trimmed, so text made only of
            // spaces, tabs or newlines is not posted.
            if (commentText.toString().trim() { it <= ' ' }.isEmpty()) {
                return
            }

            // Briefly disables the add button view for 500 ms.
            disableFakeClick(commentAddButton)
            val content = getCommentContent(commentText)

            // The input stays disabled and the switcher shows its loader child until
            // onAddCommentActionCompleted restores both.
            commentInput.setEnabled(false)
            commentAddButtonViewSwitcher.setDisplayedChild(1)
            commentLoaderDrawable?.start()
            hideSuggestions()

            // selectedCommentForReply is null outside reply mode, which posts a top-level comment.
            dataHelper.postComment(content, selectedCommentForReply)
        } else if (id == R.id.reply_notification_close_icon) {
            finishReplyAction(true, true)
        }
    }

    /**
     * Turns each MentionSpan in the text into a mention of the user, its start offset and its
     * length. Content with no spans keeps its default mentions.
     */
    private fun getCommentContent(commentText: Spannable): ZCCommentContent {
        val content = ZCCommentContent(commentText.toString())
        val mentionSpans = commentText.getSpans(0, commentText.length, MentionSpan::class.java)
        if (mentionSpans.size > 0) {
            val mentions = ArrayList<ZCCommentMention>()
            for (mention in mentionSpans) {
                val start = commentText.getSpanStart(mention)
                // Example: in "Hi @Ann", a span from 3 to 7 becomes start 3, length 4.
                mentions.add(ZCCommentMention(mention.mentionedUser, start, commentText.getSpanEnd(mention) - start))
            }
            content.mentions = mentions
        }
        return content
    }

    /**
     * The view re-enables itself 500 ms later through a posted runnable.
     */
    private fun disableFakeClick(view: View) {
        view.isEnabled = false
        view.postDelayed({ view.isEnabled = true }, 500)
    }

    /**
     * Leaves reply mode: the banner is hidden and the selected comment is deselected and
     * forgotten. notifyChange controls whether that comment's row is redrawn.
     */
    private fun finishReplyAction(isWithAnimation: Boolean, notifyChange: Boolean) {
        if (replyNotificationContainer.visibility != View.GONE) {
            changeVisibilityOfReplyNotification(View.GONE, isWithAnimation)
        }
        if (selectedCommentForReply != null) {
            selectedCommentForReply!!.isSelected = false
            val comment = selectedCommentForReply
            selectedCommentForReply = null
            // The row is refreshed only if the adapter still finds the comment, since -1 means it
            // is not in the list.
            if (notifyChange) {
                val position = commentsAdapter!!.getParentCommentAdapterPosition(comment!!)
                if (position != -1) {
                    commentsAdapter!!.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Handles taps routed from both adapters by child view id: loading replies, starting a reply,
     * or picking a mention suggestion.
     */
    override fun onItemClick(childView: View?, adapterPosition: Int, layoutPosition: Int, parentView: RecyclerView.ViewHolder) {
        val id = childView!!.id
        if (id == R.id.view_reply_btn) {
            if (!ZCBaseUtil.isNetworkAvailable(mContext)) {
                showNetworkErrorToast()
                return
            }

            val parentComment = commentsAdapter!!.getParentComment(adapterPosition)
            // The replies button carries its fetch type in its tag. A missing tag or an unknown
            // parent makes the tap do nothing.
            val fetchType = childView.getTag() as? ZCCommentFetchType
            if (parentComment != null && fetchType != null) {
                // Marks the group as loading and redraws it before the request.
                // onReplyCommentsFetchCompleted clears the mark.
                commentsAdapter!!.onReplyFetchStatusChanged(parentComment, fetchType, true)
                commentsAdapter!!.notifyItemChanged(adapterPosition)
                dataHelper.loadComments(parentComment, fetchType)
            }
        } else if (id == R.id.reply_btn) {
            // getComment may return null, for example on a non-comment row. doReplyToComment then
            // only clears any previous selection.
            doReplyToComment(adapterPosition, commentsAdapter!!.getComment(adapterPosition))
        } else if (id == R.id.suggestions_user_item_layout) {
            // The mention is inserted as the user's display name with a span that keeps the user,
            // so getCommentContent can recover it.
            val user = suggestionsAdapter.getUser(adapterPosition)
            user?.let {
                val mentionText = user.displayName
                commentInput.insertMentionAtCursor(mentionText, MentionSpan(user, ZCBaseUtilKt.getThemeTextColor(mContext)))
            }
        }
    }

    /**
     * Enters reply mode for a comment. Repeating the current target is a no-op. Switching targets
     * deselects the old one without redrawing it, because a full refresh follows.
     */
    private fun doReplyToComment(adapterPosition: Int, commentToReply: ZCComment?) {
        if (selectedCommentForReply != null) {
            // This compares with ==, which uses ZCComment's equals.
            if (selectedCommentForReply == commentToReply) {
                return
            }
            selectedCommentForReply!!.isSelected = false
            selectedCommentForReply = null
        }
        if (commentToReply != null) {
            selectedCommentForReply = commentToReply

            replyNotificationTextview.text = "${mContext.resources.getString(R.string.recordsummary_comment_replyingto)} ${commentToReply.author.displayName}"
            if (!commentInput.hasFocus()) {
                commentInput.requestFocus()
            }
            changeKeyboardVisibility(commentInput, true)
            // The banner, the selection flag, the full adapter refresh and the scroll all run 150
            // ms after focus and the keyboard request.
            commentInputLayout.postDelayed({
                if (replyNotificationContainer.visibility != View.VISIBLE) {
                    changeVisibilityOfReplyNotification(View.VISIBLE, true)
                }
                selectedCommentForReply?.isSelected = true
                commentsAdapter?.notifyDataSetChanged()
                commentsRecyclerView.smoothScrollToPosition(adapterPosition)
            }, 150)
        }
    }

    /**
     * Shows or hides the reply banner by animating its layout height over 175 ms. Asking for the
     * current visibility returns at once, and the builder is notified of reply mode only on the
     * animated path.
     */
    private fun changeVisibilityOfReplyNotification(visibility: Int, withAnimation: Boolean) {
        if (replyNotificationContainer.visibility == visibility) {
            return
        }
        // Without animation, only visibility changes and layoutParams.height is left as it was.
        if (!withAnimation) {
            replyNotificationContainer.visibility = visibility
            return
        }
        val valueAnimator = ValueAnimator()
        valueAnimator.duration = 175
        valueAnimator.addUpdateListener { animation ->
            val layoutParams = replyNotificationContainer.layoutParams
            layoutParams.height = animation.animatedValue as Int
            replyNotificationContainer.requestLayout()
        }
        // Hiding shrinks from the current height to 0, so layoutParams.height ends at 0 until the
        // next show animates it back.
        if (visibility == View.GONE) {
            valueAnimator.interpolator = AccelerateInterpolator()
            valueAnimator.setIntValues(replyNotificationContainer.height, 0)
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    onAnimationFinished()
                }

                override fun onAnimationEnd(animation: Animator) {
                    onAnimationFinished()
                }

                // Runs on both cancel and end, so the banner always ends up GONE once a hide
                // animation stops.
                private fun onAnimationFinished() {
                    replyNotificationContainer.visibility = View.GONE
                    val width = commentInputLayout.measuredWidth
                    // Re-measuring with an unconstrained height stores the content height. The
                    // next show can then animate to it, even though the view is GONE and
                    // layoutParams.height is 0.
                    replyNotificationContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0)
                }
            })
        } else {
            // A banner never laid out, or measured at 0, is measured first so the target height is
            // not 0.
            if (!(replyNotificationContainer.isLaidOut && replyNotificationContainer.measuredHeight > 0)) {
                val width = commentInputLayout.measuredWidth
                replyNotificationContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0)
            }
            // The banner grows from 0 to its measured content height and keeps that fixed height
            // afterward.
            valueAnimator.setIntValues(0, replyNotificationContainer.measuredHeight)
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    replyNotificationContainer.visibility = View.VISIBLE
                }
            })
        }
        // Called before start(), so the builder sees the new mode while the animation is still
        // running.
        builder.onReplyModeChanged(visibility == View.VISIBLE)
        valueAnimator.start()
    }

    private val mInputManager: InputMethodManager by lazy {
        mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Only the show path is used in this view. Showing is implicit, so the system may ignore it.
     */
    private fun changeKeyboardVisibility(view: View, show: Boolean) {
        if (show) {
            mInputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            mInputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }

    /**
     * Long-press handler: it copies directly when deletion is not possible, and otherwise opens a
     * Copy/Delete popup at the touch point. Returning true consumes the press.
     */
    override fun onItemLongClick(childView: View, adapterPosition: Int, parentView: RecyclerView.ViewHolder, touchFocus: PointF): Boolean {
        // Long-press is ignored on anything but the comment body, and while a reply target is
        // selected.
        if (childView.id != R.id.comment_layout || selectedCommentForReply != null) {
            return false
        }
        if (isSuggestionsShowing()) {
            return false
        }
        // Position info is captured now because the delete result is matched to it later through
        // pendingDeletions.
        val positionInfo = commentsAdapter!!.getItemPositionInfo(adapterPosition)
        val selectedComment = commentsAdapter!!.getComment(adapterPosition) ?: return false
        // In read-only mode, or when the comment does not allow deletion, the text is copied
        // without showing a menu.
        if (isReadOnlyComments || !selectedComment.isDelelteAllowed) {
            copyCommentToClipBoard(selectedComment)
            return true
        }
        // The row stays highlighted while the popup is open, and the dismiss listener clears it.
        selectedComment.isSelected = true
        commentsAdapter!!.notifyItemChanged(adapterPosition)
        val actions = ArrayList<Any>()
        actions.add(mContext.resources.getString(R.string.ui_label_copy))
        val deleteText = mContext.resources.getString(R.string.ui_label_delete)
        val deleteActionText = SpannableString(deleteText)
        val deleteTextColor = ContextCompat.getColor(mContext, R.color.comment_delete_redcolor)
        deleteActionText.setSpan(ForegroundColorSpan(deleteTextColor), 0, deleteActionText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        actions.add(deleteActionText)

        val commentActionsPopup = ListPopUpWindow.Builder().apply {
            backgroundColor = ContextCompat.getColor(mContext, R.color.comment_action_popup_background_color)
            popupWidth = mContext.resources.getDimension(R.dimen.popup_max_width).toInt()
        }
        val popUp = ListPopUpWindow(mContext, actions, commentActionsPopup)
        // Item index 0 is the Copy entry and index 1 is the red Delete entry, matching the order
        // added to actions.
        popUp.setOnItemClickListener { parent, view, position, id ->
            popUp.dismiss()
            when (position) {
                0 -> copyCommentToClipBoard(selectedComment)
                1 -> deleteComment(selectedComment, positionInfo)
            }
        }
        val locInWindow = IntArray(2)
        childView.getLocationInWindow(locInWindow)
        // touchFocus is relative to the pressed child. Example: on a 1000 px wide row, a touch at
        // 700 has more room on the left (700 > 300), so xOff = 700 - (popup width + 20 dp).
        val x = touchFocus.x.toInt()
        val xOffset = ZCBaseUtil.dp2px(20, mContext)

        // Place the popup on the side of the touch point that has more room
        val xOff = if (touchFocus.x > childView.width - touchFocus.x) {
            x - (popUp.width + xOffset)
        } else {
            x + xOffset
        }
        // Runs for both item picks and outside taps, so the highlight is always cleared when the
        // popup closes.
        popUp.setOnDismissListener {
            selectedComment.isSelected = false
            commentsAdapter!!.notifyItemChanged(adapterPosition)
        }
        // The vertical position is the row's window y plus the touch y.
        popUp.showAtLocation(childView, Gravity.NO_GRAVITY, xOff, (locInWindow[1] + touchFocus.y).toInt())
        return true
    }

    /**
     * Asks for confirmation, then records the position and requests deletion. The list changes
     * only once onCommentDeleteResultReceived reports success.
     */
    private fun deleteComment(zcComment: ZCComment, positionInfo: ExpandableItemPositionInfo) {
        val isReply = ZCComment.isReplyComment(zcComment)
        // A reply gets the reply message. A top-level comment with replies gets the
        // comment-and-replies message, and any other comment gets the plain one.
        val confirmMsg = if (isReply) mContext.resources.getString(R.string.recordsummary_comment_deletereply_confirmmsg) else if (zcComment.totalRepliesCount > 0) mContext.resources.getString(R.string.recordsummary_comment_deletecommentandreply_confirmmsg) else mContext.resources.getString(R.string.recordsummary_comment_deletecomment_confirmmsg)
        val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mContext, "", confirmMsg, mContext.resources.getString(R.string.ui_label_delete))
        val posBtn = ZCBaseUtil.getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE)
        posBtn.setOnClickListener {
            dialog.dismiss()
            // The position is stored before the request, so a result that arrives right away can
            // still find it.
            pendingDeletions.put(zcComment.commentId, positionInfo)
            dataHelper.deleteComment(zcComment)
        }
    }

    /**
     * Copies displayValue, or value when displayValue is null, as plain text and confirms with a
     * toast.
     */
    private fun copyCommentToClipBoard(zcComment: ZCComment) {
        var commentMsg = zcComment.content.displayValue
        if (commentMsg == null) {
            commentMsg = zcComment.content.value
        }

        val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(mContext.getString(R.string.recordsummary_comment_commentlabel), commentMsg)
        clipboard.setPrimaryClip(clip)
        ZCToast.makeText(mContext, mContext.resources.getString(R.string.recordsummary_comment_copiedmsg), Toast.LENGTH_SHORT).show()
    }

    /**
     * Back first removes focus from a focused input and consumes the key. Otherwise it is handled
     * normally.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentInput.hasFocus()) {
                commentInput.clearFocus()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Requests the next page only when the footer loader is shown, which onCommentsFetchCompleted
     * enables only when more comments exist.
     */
    private fun checkAndLoadNextComments() {
        if (!isNextCommentsFetchInProgress && commentsAdapter!!.isFooterLoaderEnabled()) {
            // Offline, the footer shows its retry child and the flag stays false, so a later
            // scroll or a retry tap can try again.
            if (!ZCBaseUtil.isNetworkAvailable(mContext)) {
                commentsFooterLoaderView.setDisplayedChild(1)
                return
            }
            // Child 0 is the spinner, shown while the request runs.
            commentsFooterLoaderView.setDisplayedChild(0)
            isNextCommentsFetchInProgress = true
            dataHelper.loadComments(null, ZCCommentFetchType.NEXT)
        }
    }

    private fun checkAndLoadPreviousComments() {
        if (!isPreviousCommentsFetchInProgress && commentsAdapter!!.isHeaderLoaderEnabled()) {
            if (!ZCBaseUtil.isNetworkAvailable(mContext)) {
                commentsHeaderLoaderView.setDisplayedChild(1)
                return
            }
            commentsHeaderLoaderView.setDisplayedChild(0)
            isPreviousCommentsFetchInProgress = true
            dataHelper.loadComments(null, ZCCommentFetchType.PREVIOUS)
        }
    }

    /**
     * Applies a page result: sets default expansion on the first load, toggles the header and
     * footer loaders from the has-more flags, then adds the comments. Only the NEXT and PREVIOUS
     * branches clear their in-progress flags.
     */
    fun onCommentsFetchCompleted(comments: List<ZCComment>?, hasMoreComments: Boolean, hasPreviousComments: Boolean, fetchType: ZCCommentFetchType) {
        // Groups start expanded only for the threaded and combined display types.
        if (fetchType == ZCCommentFetchType.DEFAULT) {
            commentsAdapter!!.isGroupExpandedByDefault = zcConversation.displayType == ZCCommentDisplayType.THREADED_VIEW || zcConversation.displayType == ZCCommentDisplayType.COMBINED_VIEW
            updateRecyclerVisibility()
        }
        // Loaders are set before comments are added, so getHeaderCount below already reflects the
        // new header state.
        if (hasMoreComments) {
            if (!commentsAdapter!!.isFooterLoaderEnabled()) {
                commentsAdapter!!.setFooterLoaderView(commentsFooterLoaderView, true)
            }
        } else {
            commentsAdapter!!.setFooterLoaderView(null, true)
        }

        if (hasPreviousComments) {
            if (!commentsAdapter!!.isHeaderLoaderEnabled()) {
                commentsAdapter!!.setHeaderLoaderView(commentsHeaderLoaderView, true)
            }
        } else {
            commentsAdapter!!.setHeaderLoaderView(null, true)
        }

        // Newer comments go to the end of the list.
        if (fetchType == ZCCommentFetchType.NEXT) {
            commentsAdapter!!.addComments(comments, true)
            isNextCommentsFetchInProgress = false
        } else if (fetchType == ZCCommentFetchType.PREVIOUS) {
            // Older comments are inserted at the top. The list is then scrolled to the position
            // returned by addCommentsAtTop plus the header rows, rather than left at index 0.
            val offsetPosition = commentsAdapter!!.addCommentsAtTop(comments, true)
            layoutManager.scrollToPosition(offsetPosition + commentsAdapter!!.getHeaderCount())
            isPreviousCommentsFetchInProgress = false
        } else if (fetchType == ZCCommentFetchType.DEFAULT) {
            commentsAdapter!!.addComments(comments, true)
            if (fetchType == ZCCommentFetchType.DEFAULT && comments != null) {
                scrollToHighlightedCommentIfRequired()
            }
        }
    }

    /**
     * Applies a reply page for one parent comment. The loading mark is cleared even when comments
     * is null, as happens after a failed fetch.
     */
    fun onReplyCommentsFetchCompleted(parentComment: ZCComment, comments: List<ZCComment>?, replyFetchType: ZCCommentFetchType) {
        // Done first so the parent row redraws without the loading state whatever follows.
        commentsAdapter!!.onReplyFetchStatusChanged(parentComment, replyFetchType, false)
        if (comments != null) {
            var parentCommentPosition: Int
            // Older replies are anchored at the parent row. Newer or default replies are anchored
            // at the group's last visible child.
            if (replyFetchType == ZCCommentFetchType.PREVIOUS) {
                parentCommentPosition = commentsAdapter!!.getParentCommentAdapterPosition(parentComment)
            } else {
                parentCommentPosition = commentsAdapter!!.getLastChildAdapterPosition(parentComment)
            }
            // The parent may no longer be in the list, and then nothing is inserted.
            if (parentCommentPosition == -1) {
                return
            }
            // A default load for a parent with no available replies expands the group instead of
            // inserting rows.
            if (replyFetchType == ZCCommentFetchType.DEFAULT && parentComment.availableRepliesCount == 0) {
                commentsAdapter!!.expandGroupOnRepliesLoaded(parentCommentPosition)
            } else {
                // Example: a parent at 5 receives 3 older replies. If older replies still remain,
                // row 6 is refreshed, rows 7 to 9 are inserted and the list scrolls to 10.
                // Otherwise row 6 is removed, rows 6 to 8 are inserted and it scrolls to 9.
                if (replyFetchType == ZCCommentFetchType.PREVIOUS) {
                    var insertPosition = parentCommentPosition + 1
                    var scrollToPosition: Int
                    if (parentComment.hasPreviousReplies) {
                        commentsAdapter!!.notifyItemChanged(insertPosition)
                        scrollToPosition = parentCommentPosition + 2
                    } else {
                        scrollToPosition = insertPosition
                        commentsAdapter!!.notifyItemRemoved(insertPosition)
                    }
                    // Only notifications are sent here, so the adapter's data must already contain
                    // these replies.
                    commentsAdapter!!.notifyItemRangeInserted(scrollToPosition, comments.size)
                    layoutManager.scrollToPosition(scrollToPosition + comments.size)
                } else {
                    // Newer replies are announced right after the anchor row, which is refreshed
                    // first.
                    commentsAdapter!!.notifyItemChanged(parentCommentPosition)
                    commentsAdapter!!.notifyItemRangeInserted(parentCommentPosition + 1, comments.size)
                }
            }
        }
    }

    /**
     * Scans adapter positions for the comment to highlight and scrolls to it. If no comment
     * matches, nothing happens.
     */
    private fun scrollToHighlightedCommentIfRequired() {
        val commentId = commentIdToHighlight
        commentId?.let {
            val itemCount = commentsAdapter!!.itemCount
            val headerCount = commentsAdapter!!.getHeaderCount()
            for (index in 0 until itemCount) {
                val zcComment = commentsAdapter!!.getComment(index)
                if (zcComment != null && zcComment.commentId == commentId) {
                    // Keep the previous item partly visible above the highlighted comment
                    var offset = 0
                    var position = index
                    // Example: with 1 header row and a match at index 4, the list scrolls to 3
                    // with an 18 dp offset. A match on the first comment row scrolls to it with no
                    // offset.
                    if (index - headerCount > 0) {
                        position--
                        offset = ZCBaseUtil.dp2px(18, mContext)
                    }
                    layoutManager.scrollToPositionWithOffset(position, offset)
                    return
                }
            }
        }
    }

    /**
     * The loader views are built on first use and given to the adapter as footer and header. Their
     * retry taps re-run the matching check.
     */
    private val commentsFooterLoaderView: ViewSwitcher by lazy { getHeaderFooterLoaderView { checkAndLoadNextComments() } }
    private val commentsHeaderLoaderView: ViewSwitcher by lazy { getHeaderFooterLoaderView { checkAndLoadPreviousComments() } }

    /**
     * Builds a switcher whose child 0 is the spinner and child 1 is the retry view. The check
     * methods rely on that order.
     */
    private fun getHeaderFooterLoaderView(action: () -> Unit): ViewSwitcher {
        // It is inflated against the RecyclerView without attaching, so it can later be added as
        // an adapter header or footer.
        val vSwitcher = LayoutInflater.from(mContext).inflate(R.layout.footer_loadmore_viewswitcher, commentsRecyclerView, false) as ViewSwitcher
        vSwitcher.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        vSwitcher.findViewById<TextView>(R.id.retryTextView).setTextColor(ZCBaseUtilKt.getThemeTextColor(mContext))
        // Retry is refused offline with a toast. Otherwise the spinner is shown after the action
        // runs.
        vSwitcher.findViewById<View>(R.id.retryLayout).setOnClickListener(View.OnClickListener {
            if (!ZCBaseUtil.isNetworkAvailable(mContext)) {
                showNetworkErrorToast()
                return@OnClickListener
            }
            action()
            vSwitcher.setDisplayedChild(0)
        })
        return vSwitcher
    }

    private fun showNetworkErrorToast() {
        ZCToast.makeText(mContext, mContext.resources.getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show(true)
    }

    /**
     * Completes a post started in onClick: the input and button are restored, and on success the
     * new comment or reply is inserted and scrolled into view.
     */
    fun onAddCommentActionCompleted(postedComment: ZCComment?, parentComment: ZCComment?, isShowGeneralError: Boolean) {
        commentInput.setEnabled(true)
        commentAddButtonViewSwitcher.setDisplayedChild(0)
        commentLoaderDrawable?.stop()
        // A failed post keeps the typed text and the reply target, so the user can try again.
        if (postedComment == null) {
            if (isShowGeneralError) {
                ZCBaseUtil.showAlertDialog(mContext, mContext.resources.getString(R.string.commonerror_erroroccured), "")
            }
            return
        }
        updateRecyclerVisibility()
        // The text is cleared and reply mode left without animation or a row refresh. The inserts
        // below redraw the affected rows.
        commentInput.getText()!!.clear()
        finishReplyAction(false, false)
        // A null parentComment means the post was top-level.
        if (parentComment == null) {
            val itemCount = commentsAdapter!!.itemCount
            val footerItemCount = commentsAdapter!!.getFooterCount()
            // This is the last non-footer position before the insert. Example: 12 items with 1
            // footer gives 10.
            val commentPosition = itemCount - footerItemCount - 1
            if (commentPosition > 0) {
                commentsRecyclerView.scrollToPosition(commentPosition)
            }
            // The add and the scroll run 16 ms later, after the first scroll has been applied.
            commentsRecyclerView.postDelayed({
                commentsAdapter!!.addComment(postedComment, true)
                layoutManager.scrollToPositionWithOffset(commentPosition, -1)
            }, 16)
        } else {
            // Visible bounds are read before any scroll, to decide whether the parent's last reply
            // is on screen.
            val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
            val lastChildAdapterPosition = commentsAdapter!!.getLastChildAdapterPosition(parentComment)
            val parentCommentAdapterPosition = commentsAdapter!!.getParentCommentAdapterPosition(parentComment)
            val itemCount = commentsAdapter!!.itemCount
            val footerItemCount = commentsAdapter!!.getFooterCount()
            val commentPosition = itemCount - footerItemCount - 1
            var scrollToPosition = -1
            if (parentCommentAdapterPosition == -1 || lastChildAdapterPosition == -1) {
                return
            }
            // When the last reply is off screen, the list scrolls to two rows past it, but never
            // beyond the last content position.
            if (lastChildAdapterPosition > lastPosition || lastChildAdapterPosition < firstPosition) {
                scrollToPosition = commentPosition.coerceAtMost(lastChildAdapterPosition + 2)
                layoutManager.scrollToPosition(scrollToPosition)
            }
            val finalPosition = scrollToPosition
            // These calls only notify. The reply must already be in the adapter's data, since an
            // insert is reported at lastChild + 1.
            commentsRecyclerView.postDelayed({
                if (parentCommentAdapterPosition != lastChildAdapterPosition) {
                    commentsAdapter!!.notifyItemChanged(parentCommentAdapterPosition)
                }
                commentsAdapter!!.notifyItemChanged(lastChildAdapterPosition)
                commentsAdapter!!.notifyItemInserted(lastChildAdapterPosition + 1)
                // When the earlier scroll went to the bottom-most content row, the new reply is
                // scrolled to as well.
                if (commentPosition == finalPosition) {
                    layoutManager.scrollToPositionWithOffset(lastChildAdapterPosition + 1, -1)
                }
            }, 16)
        }
    }

    /**
     * Applies a delete result. The pending entry is dropped whether or not the delete succeeded,
     * and rows change only on success.
     */
    fun onCommentDeleteResultReceived(deletedComment: ZCComment, isDeleted: Boolean) {
        val pendingDeletion = pendingDeletions[deletedComment.commentId]
        pendingDeletions.remove(deletedComment.commentId)
        if (isDeleted && pendingDeletion != null) {
            updateRecyclerVisibility()
            val groupPosition = pendingDeletion.groupPosition
            var remainingItems: Int
            var totalItemsAffected: Int
            // The adapter's visible count up to the group is used as the group row's position. The
            // rule depends on positionInfo from long-press time still matching the list.
            var position = commentsAdapter!!.getVisibleItemCountTillGroupIndex(groupPosition)
            // A reply removes one row at the group position plus childPosition + 1, and the
            // adapter data is not changed here.
            if (pendingDeletion.childPosition != -1) {
                remainingItems = 1
                position += pendingDeletion.childPosition + 1
            } else {
                // A top-level comment removes its row and every visible child. Example: a group at
                // 8 whose last child is at 11 removes 4 rows.
                val lastChildAdapterPosition = commentsAdapter!!.getLastChildAdapterPosition(position)
                totalItemsAffected = 1 + (lastChildAdapterPosition - position)
                commentsAdapter!!.removeCommentAt(groupPosition)
                remainingItems = totalItemsAffected
            }
            commentsAdapter!!.notifyItemRangeRemoved(position, remainingItems)
        }
    }

    /**
     * Switches between the list and the empty message based on zcConversation's total count, not
     * the adapter's count.
     */
    private fun updateRecyclerVisibility() {
        if (zcConversation.totalCommentsCount > 0) {
            commentsRecyclerView.visibility = View.VISIBLE
            noCommentsTextView.visibility = View.GONE
        } else {
            commentsRecyclerView.visibility = View.GONE
            noCommentsTextView.visibility = View.VISIBLE
        }
    }

    /**
     * An empty or null result closes the suggestion panel. Otherwise the list replaces the loader.
     */
    fun onUserSuggestionsFetched(suggestions: List<ZCUser>?) {
        if (suggestions == null || suggestions.isEmpty()) {
            hideSuggestions()
        } else {
            suggestionsAdapter.updateUsers(suggestions)
            suggestionsRecyclerView?.visibility = View.VISIBLE
            suggestionLoader?.visibility = View.GONE
        }
    }

    private fun isSuggestionsShowing(): Boolean {
        return suggestionsLayout != null && suggestionsLayout!!.visibility == View.VISIBLE
    }

    /**
     * Builds the floating suggestion panel once, on the first mention query. Later calls return at
     * once.
     */
    private fun prepareSuggestionLayout() {
        if (suggestionsLayout != null) {
            return
        }
        val commentsLayout = this
        // It is inflated with this view as parent so it gets this layout's LayoutParams type, then
        // added as a child below.
        suggestionsLayout = LayoutInflater.from(mContext).inflate(R.layout.mention_suggestions_layout, commentsLayout, false) as ViewGroup
        suggestionsContainer = suggestionsLayout!!.findViewById(R.id.suggestions_container)
        suggestionLoader = suggestionsLayout!!.findViewById(R.id.suggestions_loader)
        suggestionsRecyclerView = suggestionsLayout!!.findViewById(R.id.suggestions_recyclerview)
        var params = suggestionsLayout!!.layoutParams as EndAlignLayout.LayoutParams
        if (params !is EndAlignLayout.LayoutParams) {
            params = EndAlignLayout.LayoutParams(params)
            (params as EndAlignLayout.LayoutParams).isIgnoreSuperMeasure = true
            suggestionsLayout!!.layoutParams = params
        }
        suggestionLoader?.visibility = View.GONE
        suggestionsRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(mContext)
            it.visibility = View.GONE
            it.adapter = suggestionsAdapter
        }

        // Animates the container's top whenever its height changes, so the panel slides instead of
        // jumping. Example: bottom 900 with a height change from 300 to 200 animates top from 600
        // to 700.
        val bottomChangeListener = object : OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val oldHeight = oldBottom - oldTop
                val newHeight = bottom - top
                if (oldHeight == newHeight) {
                    return
                }
                suggestionChangeAnimator.target = v
                // One shared animator is retargeted and restarted for each change.
                suggestionChangeAnimator.setIntValues(bottom - oldHeight, bottom - newHeight)
                suggestionChangeAnimator.start()
            }
        }
        suggestionsContainer?.addOnLayoutChangeListener(bottomChangeListener)
        builder.onSuggestionLayoutCreated(suggestionsLayout!!)

        // It is added last, so it is drawn above the list and input; onMeasure and onLayout size
        // and place it.
        addView(suggestionsLayout)
    }

    /**
     * Called by MentionsEditText for each query. Offline it does nothing and shows no message.
     */
    override fun showSuggestions(query: String) {

        // The request goes out before the panel is built, so onUserSuggestionsFetched finds the
        // views on later calls.
        if (ZCBaseUtil.isNetworkAvailable(mContext)) {
            dataHelper.getUserSuggestions(query)
            prepareSuggestionLayout()
            // A container that is already laid out slides back from its current translation to 0,
            // which undoes a previous hide.
            suggestionsContainer?.let { container ->
                if (container.isLaidOut && container.measuredHeight > 0) {
                    suggestionShowAnimator.target = container
                    suggestionShowAnimator.setFloatValues(container.translationY, 0f)
                    suggestionShowAnimator.start()
                }
                suggestionsLayout?.visibility = View.VISIBLE

                // Users from the previous query stay visible while the new request runs. With
                // none, the loader shows instead.
                if (suggestionsAdapter.getUsersCount() > 0) {
                    suggestionLoader?.visibility = View.GONE
                    suggestionsRecyclerView?.visibility = View.VISIBLE
                } else {
                    suggestionLoader?.visibility = View.VISIBLE
                    suggestionsRecyclerView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Slides the container down by its own height. The hide animator's end listener then sets the
     * panel to GONE.
     */
    override fun hideSuggestions() {
        if (suggestionsLayout == null || suggestionsLayout!!.visibility == View.GONE) {
            return
        }
        suggestionsContainer?.let { container ->
            suggestionHideAnimator.target = container
            // Starting from the current translation lets a hide take over smoothly from a show
            // that is still running.
            suggestionHideAnimator.setFloatValues(container.translationY, container.measuredHeight.toFloat())
            suggestionHideAnimator.start()
        }
    }

    /**
     * Each caller sets the target and values just before start(), so one instance serves every
     * hide.
     */
    private val suggestionHideAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(suggestionsContainer, "translationY", 0f, 0f).apply {
            duration = 250
            interpolator = AccelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    suggestionsLayout?.visibility = View.GONE
                }
            })
        }
    }
    /**
     * The 100 ms start delay applies to every show.
     */
    private val suggestionShowAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(suggestionsContainer, "translationY", 0f, 0f).apply {
            duration = 250
            interpolator = DecelerateInterpolator()
            startDelay = 100
        }
    }
    /**
     * This animates the "top" property directly, and layout can overwrite it.
     */
    private val suggestionChangeAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofInt(suggestionsContainer, "top", 0, 0).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
        }
    }

    /**
     * It must stay above the init block: Kotlin runs initializers in textual order, and
     * init(context) calls builder.
     */
    private val builder: CommentsLayoutBuilder = if (context.getZCNewThemeConfig() != null) CommentsNewThemeLayoutBuilder(context) else CommentsDefaultLayoutBuilder(context)

    /**
     * Runs after every property initializer above, such as pendingDeletions and builder.
     */
    init {
        init(context)
    }

    /**
     * Narrows each row's divider from the leading edge. The width depends on whether the row and
     * the next visible row are replies, or the row is a parent with a group.
     */
    private class CommentsItemDecoration(val builder: CommentsLayoutBuilder, val adapter: CommentsAdapter, context: Context, dividerDrawable: Drawable?) : RecyclerViewItemDecoration(context, RecyclerView.VERTICAL, dividerDrawable) {
        private var isRTL: Boolean = false
        private var isRTLFound: Boolean = false
        private var childItemLeftMargin: Int = 0
        private var parentItemLeftMargin: Int = 0

        /**
         * Margins are read from the adapter once, so later changes there are not picked up.
         */
        init {
            setHasCustomDividers(true)
            childItemLeftMargin = adapter.getChildCommentLeftMargin()
            parentItemLeftMargin = adapter.getParentCommentLeftMargin()
        }

        /**
         * Adjusts the divider bounds for one row before it is drawn.
         */
        override fun changeBounds(child: View, childLayoutPosition: Int, parent: RecyclerView, bounds: Rect) {
            // Direction is looked up on the first call and cached for the decoration's lifetime.
            if (!isRTLFound) {
                isRTLFound = true
                isRTL = ZCBaseUtil.isRTL(parent)
            }
            val childCount = parent.childCount
            var leftMargin = builder.getCommentsDividerDefaultLeftMargin(adapter)
            val currentVh = parent.getChildViewHolder(child)
            val nextChildIndex = childLayoutPosition + 1
            // The next row is looked up among the RecyclerView's current children, so the last
            // visible child always keeps the default margin.
            if (nextChildIndex < childCount) {
                val nextChildVH = parent.getChildViewHolder(parent.getChildAt(nextChildIndex))
                // Two consecutive replies use the reply margin. A parent row that has group info
                // uses the parent margin.
                if (adapter.isChildViewType(currentVh.itemViewType) && adapter.isChildViewType(nextChildVH.itemViewType)) {
                    leftMargin = childItemLeftMargin
                } else if (adapter.isParentViewType(currentVh.itemViewType) && adapter.getItemPositionInfo(currentVh.bindingAdapterPosition).groupInfo != null) {
                    leftMargin = parentItemLeftMargin
                }
            }
            // In RTL the right edge moves inward by the margin. In LTR the left edge is set to the
            // margin itself rather than shifted by it.
            if (isRTL) {
                bounds.right -= leftMargin
            } else {
                bounds.left = leftMargin
            }
        }

        /**
         * The adapter decides per row. While item animations run, rows with alpha below 0.95 get
         * no divider.
         */
        override fun canDrawDivider(parent: RecyclerView, child: View, layoutPosition: Int): Boolean {
            val vh = parent.getChildViewHolder(child)
            if (adapter.isDividerEnabled(vh)) {
                val itemAnimator = parent.itemAnimator
                if (itemAnimator != null && itemAnimator.isRunning) {
                    return child.alpha >= 0.95f
                }
                return true
            }
            return false
        }

        /**
         * Draws the last row's divider on top of the content, but only when
         * canScrollVertically(parent) is false and that row is selected.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (canScrollVertically(parent) || parent.childCount <= 0) {
                return
            }
            val lastChildIndex = parent.childCount - 1
            val lastChild = parent.getChildAt(lastChildIndex)
            if (!lastChild.isSelected) {
                return
            }
            val childPosition = parent.getChildAdapterPosition(lastChild)
            // The divider is drawn only when the last attached child is also the final adapter
            // item.
            if (childPosition == adapter.itemCount - 1) {
                drawDivider(c, parent, lastChild, lastChildIndex)
            }
        }
    }
}
