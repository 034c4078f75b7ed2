/*
 * Adapts a flat list of parent comments into an expandable RecyclerView in which each comment is a
 * group and its loaded replies are the group's child rows. Optional loader rows can sit before and
 * after all groups, and an optional "previous replies" header row can sit at the top of a group.
 * The base ExpandableRecyclerAdapter turns adapter positions into group and child information
 * through the overridden count methods, and onBindViewHolder uses that information to pick the
 * parent or the reply to show. A per-comment record of reply fetches in progress is updated
 * through onReplyFetchStatusChanged and read during binding to set each fetch button's switcher.
 * Layouts, margins and labels come from a builder picked once by whether a new-theme config is
 * present.
 */
package com.zoho.creator.ui.report.base.comments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewSwitcher
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.zoho.creator.customviews.ZCCustomLinearLayout
import com.zoho.creator.customviews.customrecyclerview.BaseViewHolder
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.customviews.customrecyclerview.RecyclerItemViewClickListener
import com.zoho.creator.customviews.customrecyclerview.expandablerecycler.ExpandableItemPositionInfo
import com.zoho.creator.customviews.customrecyclerview.expandablerecycler.ExpandableRecyclerAdapter
import com.zoho.creator.customviews.customrecyclerview.expandablerecycler.ExpandedGroupInfo
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCCommentFetchType
import com.zoho.creator.framework.model.conversation.ZCCommentMention
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.common.addIfNotExists
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil

/**
 * Each element of the comment list is one group. The constructor's comments are added without
 * notifying observers.
 */
class CommentsAdapter(
    private val context: Context,
    zcComments: List<ZCComment>?,
    private val itemViewClickListener: RecyclerItemTouchEventHelper?
) :ExpandableRecyclerAdapter() {

    /**
     * Backing list of parent comments, where the list index equals the group position. Replies are
     * not kept here; they are reached through each parent's getReplyAt.
     */
    private val zcComments = mutableListOf<ZCComment>()
    private val inflater = LayoutInflater.from(context)
    /**
     * Picked once at construction, so a theme config that appears or disappears later does not
     * change this adapter's layouts.
     */
    private val builder: CommentsLayoutBuilder.CommentItemBuilder = if (context.getZCNewThemeConfig() != null) {
        NewThemeCommentItemBuilder(context)
    } else {
        DefaultCommentItemBuilder(context)
    }

    /**
     * Read by getItemHighlightColor when a comment view holder is created, so it must be set
     * before rows are created to affect their highlight tint.
     */
    var themeColor = Color.BLACK
    /**
     * Passed to MentionSpan when comment text is first built. Because that text is cached on the
     * content, changing this later does not restyle comments already shown.
     */
    var themeTextColor = Color.BLACK

    /**
     * Used as the Glide placeholder for profile images. It stays null until setDefaultProfileImage
     * is called.
     */
    private var defaultProfileDrawable: RoundedBitmapDrawable? = null
    /**
     * Whether this is non-null decides whether a footer or header loader row exists at all (see
     * isFooterLoaderEnabled and isHeaderLoaderEnabled).
     */
    private var footerLoaderView: View? = null
    private var headerLoaderView: View? = null

    /**
     * Keyed by the commentId of the parent whose replies are being fetched, holding the fetch
     * types currently running. An entry is removed once its list empties.
     */
    private val replyFetchProgressStateMap = HashMap<Long, ArrayList<ZCCommentFetchType>>(0)


    /**
     * Can be used to highlight a comment by comment Id
     * */
    var commentIdToHighlight: Long? = null
    /**
     * When set to true, the reply button is hidden on the comment item
     * */
    var isReadOnly = false


    init {
        // Notifying is skipped here.
        addComments(zcComments, false)
    }

    fun setDefaultProfileImage(bitmap: Bitmap) {
        // Builds a circular, anti-aliased drawable. Only rows bound after this call get it as
        // their placeholder.
        defaultProfileDrawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap).apply {
            setAntiAlias(true)
            isCircular = true
        }
    }

    /**
     * Add comments to the end of the list
     * */
    fun addComments(zcComments: List<ZCComment>?, notify: Boolean) {
        // A null or empty list changes nothing and sends no notification.
        if (!zcComments.isNullOrEmpty()) {
            this.zcComments.addAll(zcComments)
            if (notify) {
                notifyDataChanges()
            }
        }
    }

    /**
     * Add comments to the beginning of the list
     * */
    fun addCommentsAtTop(zcComments: List<ZCComment>?, notify: Boolean): Int {
        if (!zcComments.isNullOrEmpty()) {
            this.zcComments.addAll(0, zcComments)
            if (notify) {
                // The inserted range must count each new parent plus its visible replies and any
                // previous-replies header row, or the
                // RecyclerView positions go out of step with the data. Two comments, one expanded
                // with 3 available replies, give 5 rows inserted after the header.
                val addedCommentsCount = getExpectedTotalItemCount(zcComments)
                notifyItemRangeInserted(getHeaderCount(), addedCommentsCount)
                return addedCommentsCount
            }
        }
        return 0
    }

    /**
     * Add a comment to the end of the list
     * */
    fun addComment(zcComment: ZCComment, notify: Boolean) {
        // The count is taken before adding so the new row's position lands just before the footer.
        // For example, 6 rows including a footer give position 5.
        val totalCount = itemCount
        zcComments.add(zcComment)
        if (notify) {
            notifyItemInserted(totalCount - getFooterCount())
        }
    }

    override fun getHeaderCount(): Int {
        return if (isHeaderLoaderEnabled()) {
            1
        } else {
            0
        }
    }

    override fun getFooterCount(): Int {
        return if (isFooterLoaderEnabled()) {
            1
        } else {
            0
        }
    }

    override fun getGroupCount(): Int {
        return zcComments.size
    }

    /**
     * A parent with hasPreviousReplies gets one header row above its replies. Otherwise the base
     * class decides.
     */
    override fun getHeaderCountInGroup(groupPosition: Int): Int {
        zcComments.getOrNull(groupPosition)?.apply {
            if (this.hasPreviousReplies) {
                return 1
            }
        }
        return super.getHeaderCountInGroup(groupPosition)
    }

    /**
     * Only replies already available count as child rows. An index outside the list gives 0.
     */
    override fun getChildCountInGroup(groupPosition: Int): Int {
        if (groupPosition in zcComments.indices) {
            return zcComments[groupPosition].availableRepliesCount
        }
        return 0
    }

    override fun getParentViewType(adapterPosition: Int, viewType: Int): Int {
        // The header loader can only be at position 0 and the footer loader only at the last
        // position. Every other position is resolved by the base class.
        if (isHeaderLoaderEnabled() && adapterPosition == 0) {
            return HEADER_LOADER
        } else if (isFooterLoaderEnabled() && adapterPosition == itemCount - 1) {
            return FOOTER_LOADER
        }
        return super.getParentViewType(adapterPosition, viewType)
    }

    override fun getChildViewType(
        adapterPosition: Int,
        viewType: Int,
        groupInfo: ExpandedGroupInfo,
        childIndex: Int
    ): Int {
        // The first childrenHeaderCount child slots are header rows. With one header, childIndex 0
        // becomes REPLIES_HEADER and childIndex 1 is the first reply.
        if (groupInfo.childrenHeaderCount > 0 && childIndex < groupInfo.childrenHeaderCount) {
            return REPLIES_HEADER
        }
        return super.getChildViewType(adapterPosition, viewType, groupInfo, childIndex)
    }

    override fun isChildViewType(viewType: Int): Boolean {
        // Lets the base class treat the replies header as a row inside a group rather than as a
        // group.
        return viewType == REPLIES_HEADER || super.isChildViewType(viewType)
    }

    override fun isExpanded(groupPosition: Int): Boolean {
        if (groupPosition in zcComments.indices) {
            return isExpandedComment(zcComments[groupPosition])
        }
        return true
    }

    /**
     * Expansion comes from the data. If groups expand by default, a comment is expanded when it
     * has available replies; otherwise only when its replies list is non-empty.
     */
    private fun isExpandedComment(parentComment: ZCComment): Boolean {
        return if (isGroupExpandedByDefault) {
            parentComment.availableRepliesCount > 0
        } else {
            parentComment.replies.isNotEmpty()
        }
    }

    /**
     * The request is ignored and false is returned, so expansion can only change through the
     * comment data.
     */
    override fun setExpanded(groupPosition: Int, isExpanded: Boolean): Boolean {
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // 1: parent comment, 2: reply
            2,
            1 -> {
                getCommentItemViewHolder(parent, viewType)
            }
            // Loader views are reused as given. When a loader view is null an empty View is used
            // instead.
            HEADER_LOADER -> {
                BaseViewHolder(headerLoaderView ?: View(context))
            }
            FOOTER_LOADER -> {
                BaseViewHolder(footerLoaderView ?: View(context))
            }
            REPLIES_HEADER -> {
                getRepliesHeaderViewHolder(parent)
            }
            else -> BaseViewHolder(View(context))
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, positionInfo: ExpandableItemPositionInfo) {
        when (viewHolder.itemViewType) {
            // 1: parent comment, 2: reply
            1,
            2 -> {
                // Types 1 and 2 are only bound when the holder really is a comment holder.
                if (viewHolder !is CommentItemViewHolder) {
                    return
                }
                val parentComment = getParentCommentFromList(positionInfo.groupPosition)
                val zcComment: ZCComment?
                val groupInfo = positionInfo.groupInfo
                if (viewHolder.itemViewType == 2) {
                    zcComment = if (parentComment != null && groupInfo != null) {
                        // childPosition includes the header rows, so they are subtracted. With a
                        // previous-replies header, childPosition 1 maps to reply index 0.
                        val childPos = positionInfo.childPosition - groupInfo.childrenHeaderCount
                        parentComment.getReplyAt(childPos)
                    } else {
                        null
                    }
                } else if (viewHolder.itemViewType == 1) {
                    zcComment = parentComment
                } else {
                    zcComment = null
                }
                if (zcComment == null) {
                    Log.e(TAG, "Unable to get comment for itemview")
                    return
                }
                // Pixel size given to Glide's override so the image is decoded at the size of the
                // view.
                val profileSize =
                    context.resources.getDimension(R.dimen.comment_item_profile_size) .toInt()

                val commentId = zcComment.commentId
                // Highlight takes precedence over selection: a highlighted row is never shown as
                // selected. Otherwise selection mirrors zcComment.isSelected, and both are reset
                // on each bind because holders are recycled.
                if (commentIdToHighlight == null || commentIdToHighlight != commentId) {
                    viewHolder.containerView.isHightlighted = false
                    viewHolder.containerView.setSelected(zcComment.isSelected)

                } else {
                    viewHolder.containerView.isHightlighted = true
                    viewHolder.containerView.setSelected(false)
                }

                // Loads the author's profile image by zuid, cropped to a circle, with the default
                // drawable shown until it loads.
                ZCBaseUtilKt.getGlideRequestManager(context)
                    .load(ZCBaseUtilKt.getGlideUrl(ZOHOCreator.getUserProfileImageURL(zcComment.author.zuid), null))
                    .placeholder(defaultProfileDrawable)
                    .apply(RequestOptions().override(profileSize).centerCrop().circleCrop())
                    .into(viewHolder.profile)

                viewHolder.displayName.text = zcComment.author.displayName
                viewHolder.commentText.text = getCommentText(zcComment.content)
                viewHolder.dateView.text = zcComment.createdDate

                // Only the last reply row of a group, or a parent with no loaded replies, can show
                // the bottom fetch button. Every other row hides it and clears its tag.
                var fetchType: ZCCommentFetchType?
                if (parentComment != null && ZCComment.isReplyComment(zcComment)) {
                    // The row is the last child when its adapter position equals the group's
                    // lastChildAdapterPosition.
                    if (groupInfo != null && positionInfo.adapterPosition == groupInfo.lastChildAdapterPosition) {
                        fetchType = null
                        // Example: fetchedRepliesCount 0, availableRepliesCount 2 and
                        // totalRepliesCount 5 give DEFAULT. If some replies were fetched and
                        // hasMoreReplies is true, the result is NEXT.
                        if (parentComment.fetchedRepliesCount == 0 && parentComment.availableRepliesCount != parentComment.totalRepliesCount && parentComment.totalRepliesCount > 0) {
                            // Initial replies were not loaded
                            fetchType = ZCCommentFetchType.DEFAULT
                        } else if (parentComment.hasMoreReplies){
                            // Additional replies exist (load more case)
                            fetchType = ZCCommentFetchType.NEXT
                        }
                        if (fetchType != null) {
                            viewHolder.replyFetchBottomSwitcherView.visibility = View.VISIBLE
                            viewHolder.replyFetchBottomBtn.text = context.getString(R.string.recordsummary_comment_viewmorereplies)
                            // The tag records which fetch type this button stands for. It is
                            // cleared whenever the button is hidden.
                            viewHolder.replyFetchBottomBtn.tag = fetchType
                            // The switcher shows its second child while a fetch of this type is
                            // recorded for this parent, and its first child otherwise.
                            if (isReplyFetchInProgress(parentComment, fetchType)) {
                                viewHolder.replyFetchBottomSwitcherView.displayedChild = 1
                            } else {
                                viewHolder.replyFetchBottomSwitcherView.displayedChild = 0
                            }
                        } else {
                            viewHolder.replyFetchBottomBtn.tag = null
                            viewHolder.replyFetchBottomSwitcherView.visibility = View.GONE
                        }

                    } else {
                        viewHolder.replyFetchBottomBtn.tag = null
                        viewHolder.replyFetchBottomSwitcherView.visibility = View.GONE
                    }
                } else if (zcComment.totalRepliesCount > 0 && zcComment.availableRepliesCount == 0) {
                    fetchType = ZCCommentFetchType.DEFAULT
                    viewHolder.replyFetchBottomBtn.text = builder.getViewRepliesButtonLabel(zcComment.totalRepliesCount)

                    viewHolder.replyFetchBottomSwitcherView.visibility = View.VISIBLE
                    viewHolder.replyFetchBottomBtn.tag = fetchType

                    if (isReplyFetchInProgress(zcComment, fetchType)) {
                        viewHolder.replyFetchBottomSwitcherView.displayedChild = 1
                    } else {
                        viewHolder.replyFetchBottomSwitcherView.displayedChild = 0
                    }
                } else {
                    viewHolder.replyFetchBottomBtn.tag = null
                    viewHolder.replyFetchBottomSwitcherView.visibility = View.GONE
                }
                // The reply button appears only on parent comments, and only when the adapter is
                // not read-only.
                if (!isReadOnly && !ZCComment.isReplyComment(zcComment)) {
                    viewHolder.replyBtn.visibility = View.VISIBLE
                } else {
                    viewHolder.replyBtn.visibility = View.GONE
                }
            }
            REPLIES_HEADER -> {
                if (viewHolder is RepliesHeaderViewHolder) {
                    val parentComment = getParentCommentFromList(positionInfo.groupPosition)
                    // The replies header always stands for a PREVIOUS fetch of the parent's
                    // replies.
                    val fetchType = ZCCommentFetchType.PREVIOUS
                    if (parentComment != null) {
                        viewHolder.replyFetchBtn.text = context.getString(R.string.recordsummary_comment_viewpreviousreplies)
                        viewHolder.replyFetchBtn.tag = fetchType
                        viewHolder.replyFetchSwitcherView.visibility = View.VISIBLE
                        if (isReplyFetchInProgress(parentComment, fetchType)) {
                            viewHolder.replyFetchSwitcherView.displayedChild = 1
                        } else {
                            viewHolder.replyFetchSwitcherView.displayedChild = 0
                        }
                    } else {
                        viewHolder.replyFetchBtn.tag = null
                        // INVISIBLE keeps the row's space while hiding its content.
                        viewHolder.replyFetchSwitcherView.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }


    /**
     * The builder inflates one layout for both parents and replies, then adjusts the holder per
     * viewType. Each holder gets its own state-list background so highlight and selection states
     * change its color.
     */
    private fun getCommentItemViewHolder(viewGroup: ViewGroup, viewType: Int): CommentItemViewHolder {

        val itemView = inflater.inflate(
            builder.getLayoutId(),
            viewGroup, false
        )
        val viewHolder = CommentItemViewHolder(itemView, itemViewClickListener)
        builder.onCommentItemViewCreated(viewHolder, viewType)
        viewHolder.containerView.background = getItemBackgroundDrawable()
        return viewHolder
    }


    /**
     * The builder supplies the replies header layout and customizes the new holder.
     */
    private fun getRepliesHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val footerView = inflater.inflate(
            builder.getRepliesHeaderLayoutId(),
            parent,
            false
        )
        footerView.visibility = View.VISIBLE
        val viewHolder = RepliesHeaderViewHolder(footerView, itemViewClickListener as RecyclerItemViewClickListener?)
        builder.onRepliesViewHolderCreated(viewHolder)
        return viewHolder
    }



    private fun getItemBackgroundDrawable(): Drawable {
        // A StateListDrawable uses the first matching state. A view that is both highlighted and
        // selected would show the highlight color, though binding never sets both at once.
        return StateListDrawable().apply {
            val backgroundColor = getItemHighlightColor()
            addState(
                intArrayOf(R.attr.state_highlighted),
                ColorDrawable(backgroundColor)
            )

            addState(
                intArrayOf(android.R.attr.state_selected),
                ColorDrawable(
                    ContextCompat.getColor(
                        context,
                        R.color.comment_reply_selection_color
                    )
                )
            )
        }
    }

    private fun getItemHighlightColor(): Int {
        // In dark mode this is white with alpha 26 out of 255. In light mode it is themeColor with
        // 8% alpha.
        return if (ZCBaseUtilKt.isDarkMode(context)) {
            Color.argb(26, 255, 255, 255)
        } else {
            ZCBaseUtilKt.setAlphaToColor(themeColor, .08f)
        }
    }

    /**
     * Builds styled text once and caches it in content.displayValue, so later binds of the same
     * comment reuse it. Null content gives an empty string.
     */
    private fun getCommentText(content: ZCCommentContent?): CharSequence? {
        if (content == null) {
            return ""
        }
        if (content.displayValue == null) {
            val spannable = SpannableStringBuilder(content.value)
            val mentions: List<ZCCommentMention>? = content.mentions
            if (!mentions.isNullOrEmpty()) {
                for (mention in mentions) {
                    // Mentions outside the text are skipped. With text length 10, offset 8 and
                    // length 3 the end is 11, which exceeds 10, so that mention gets no span.
                    if (mention.offset >= 0 && (mention.offset + mention.length)  <= spannable.length) {
                        spannable.setSpan(
                            MentionSpan(mention.user, themeTextColor),
                            mention.offset,
                            mention.offset + mention.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
            // Turns <br>, <br/>, <br > and <br /> tags into line breaks after the mention spans
            // are set.
            ZCViewUtil.replaceRegex(
                spannable, "<br ?\\/?>", "\n"
            )
            content.displayValue = spannable
        }
        return content.displayValue
    }

    fun getParentComment(adapterPosition: Int): ZCComment? {
        // Maps the adapter position to its group and returns that group's parent. An out-of-range
        // group gives null.
        val positionInfo = getItemPositionInfo(adapterPosition)
        return getParentCommentFromList(positionInfo.groupPosition)
    }
    fun getComment(adapterPosition: Int): ZCComment? {
        // A reply row returns its reply, and any other row in the group returns the parent.
        val positionInfo = getItemPositionInfo(adapterPosition)
        val parentComment = getParentCommentFromList(positionInfo.groupPosition)
        if(parentComment == null) {
            return null
        }
        // 2: reply
        return if(positionInfo.rawViewType == 2) {
            // Reply rows always have groupInfo here, and the header rows are subtracted as in
            // onBindViewHolder.
            parentComment.getReplyAt(positionInfo.childPosition - positionInfo.groupInfo!!.childrenHeaderCount)
        } else {
            parentComment
        }
    }

    fun getParentCommentFromList(index: Int): ZCComment? {
        if (index in zcComments.indices) {
            return zcComments[index]
        }
        return null
    }

    fun getChildCommentLeftMargin(): Int {
        return builder.getChildCommentLeftMargin()
    }

    fun getParentCommentLeftMargin(): Int {
        return builder.getParentCommentLeftMargin()
    }

    /**
     * Only the data changes here. The caller must notify the matching removal.
     */
    fun removeCommentAt(index: Int) {
        if (index in zcComments.indices) {
            zcComments.removeAt(index)
        }
    }

    /**
     * Finds the parent by equality and returns the number of visible rows before its group, which
     * is its adapter position. A comment not in the list gives -1.
     */
    fun getParentCommentAdapterPosition(zcComment: ZCComment): Int {
        val groupIndex = zcComments.indexOf(zcComment)
        if(groupIndex != -1) {
            return getVisibleItemCountTillGroupIndex(groupIndex)
        }
        return -1
    }

    fun getLastChildAdapterPosition(parentComment: ZCComment): Int  {
        return getLastChildAdapterPosition(getParentCommentAdapterPosition(parentComment))
    }

    /**
     * An expanded group gives the adapter position of its last child. A row without group info
     * gives its own position, and -1 passes through unchanged.
     */
    fun getLastChildAdapterPosition(adapterPosition: Int): Int {
        if(adapterPosition != -1) {
            val positionInfo = getItemPositionInfo(adapterPosition)
            val groupInfo = positionInfo.groupInfo
            if (groupInfo != null) {
                return groupInfo.lastChildAdapterPosition
            }
            return positionInfo.adapterPosition
        }
        return -1
    }

    fun isFooterLoaderEnabled() = footerLoaderView != null

    fun isHeaderLoaderEnabled() = headerLoaderView != null

    fun setFooterLoaderView(view: View?, notify: Boolean = true) {
        if (footerLoaderView != view) {
            // Taken before the swap. With a footer it is the footer's position; without one it is
            // one past the last row, where a new footer goes. For example, 7 rows including a
            // footer give 6.
            val updateIndex = itemCount - getFooterCount()
            val oldLoader = footerLoaderView
            footerLoaderView = view
            if (notify) {
                if (oldLoader != null && view == null) {
                    notifyItemRemoved(updateIndex)
                } else if (oldLoader == null && view != null) {
                    notifyItemInserted(updateIndex)
                } else {
                    notifyItemChanged(updateIndex)
                }
            }
        }
    }

    fun setHeaderLoaderView(view: View?, notify: Boolean = true) {
        // The header loader is always at position 0, so every change is notified there.
        if (headerLoaderView != view) {
            val oldLoader = headerLoaderView
            headerLoaderView = view

            if (notify) {
                if (oldLoader != null && view == null) {
                    notifyItemRemoved(0)
                } else if (oldLoader == null) {
                    notifyItemInserted(0)
                } else {
                    notifyItemChanged(0)
                }
            }
        }
    }

    internal fun expandGroupOnRepliesLoaded(adapterPosition: Int) {
        // Lets the base class expand the group at that position once its replies are in the data.
        expandGroup(getItemPositionInfo(adapterPosition))
    }

    /**
     * Counts the rows a batch of parents will take, following the same rules as the row layout:
     * one row per parent, plus available replies and a header row when the parent is expanded.
     */
    private fun getExpectedTotalItemCount(zcComments: List<ZCComment>): Int {
        var itemCount = 0
        zcComments.forEach { zcComment ->
            itemCount++
            if (isExpandedComment(zcComment)) {
                itemCount += zcComment.availableRepliesCount
                if (zcComment.hasPreviousReplies) {
                    itemCount++
                }
            }
        }
        return itemCount
    }


    /**
     * Only records the state. The affected rows must be rebound before their switchers show the
     * change.
     */
    internal fun onReplyFetchStatusChanged(zcComment: ZCComment, fetchType: ZCCommentFetchType, isFetchInProgress: Boolean) {
        if(isFetchInProgress) {
            val fetchingState = replyFetchProgressStateMap[zcComment.commentId]
            if(fetchingState != null) {
                // addIfNotExists stops the same fetch type from being recorded twice for one
                // comment.
                fetchingState.addIfNotExists(fetchType)
            } else {
                replyFetchProgressStateMap[zcComment.commentId] = arrayListOf(fetchType)
            }
        } else {
            val fetchingState = replyFetchProgressStateMap[zcComment.commentId]
            fetchingState?.apply {
                remove(fetchType)
                if(isEmpty()) {
                    replyFetchProgressStateMap.remove(zcComment.commentId)
                }
            }
        }
    }



    private fun isReplyFetchInProgress(zcComment: ZCComment, fetchType: ZCCommentFetchType): Boolean {
        val fetchingState = replyFetchProgressStateMap[zcComment.commentId]
        // A comment with no entry counts as not fetching.
        return fetchingState?.contains(fetchType) ?: false
    }


    /**
     * Replies header rows get no divider; every other row does.
     */
    internal fun isDividerEnabled(viewHolder: RecyclerView.ViewHolder): Boolean {
        return viewHolder.itemViewType != REPLIES_HEADER
    }





    /**
     * Forwards click, long-click and touch events from a comment row to the optional helper.
     */
    class CommentItemViewHolder(
        view: View,
        val helper: RecyclerItemTouchEventHelper?
    ) : CustomBaseViewHolderWithoutSwipe(view), View.OnTouchListener,
        View.OnClickListener, View.OnLongClickListener {
        val profile: ImageView = view.findViewById(R.id.profile_image)
        val displayName: ZCCustomTextView = view.findViewById(R.id.displayname)
        val commentText: ZCCustomTextView = view.findViewById(R.id.comment)
        val dateView: ZCCustomTextView = view.findViewById(R.id.comment_date)
        val containerView: ZCCustomLinearLayout = view as ZCCustomLinearLayout
        val replyBtn: View = view.findViewById(R.id.reply_btn)

        val replyFetchBottomSwitcherView: ViewSwitcher = view.findViewById(R.id.reply_fetch_bottom_btn)
        val replyFetchBottomBtn: ZCCustomTextView = replyFetchBottomSwitcherView.findViewById(R.id.view_reply_btn)

        /**
         * Holds the last ACTION_DOWN point so long-click handling gets the place the user pressed.
         */
        private var touchPoint = PointF()
        init {
            replyBtn.setOnClickListener(this)
            replyFetchBottomBtn.setOnClickListener(this)
            view.setOnClickListener(this)
            view.setOnLongClickListener(this)
            view.setOnTouchListener(this)
        }
        override fun onLongClick(v: View): Boolean {
            if (helper != null) {
                return helper.onItemLongClick(v, bindingAdapterPosition, this, touchPoint)
            }
            return false
        }

        override fun onClick(v: View) {
            if (helper != null) {
                // Both the binding position and the layout position are handed to the helper.
                val adapterPosition = layoutPosition
                helper.onItemClick(v, bindingAdapterPosition, adapterPosition, this)
            }
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                touchPoint.set(event.x, event.y)
            }
            // Returning false lets the click and long-click listeners still receive the gesture.
            return false
        }
    }

    class RepliesHeaderViewHolder(
        itemView: View, val clickListener: RecyclerItemViewClickListener?
    ) : CustomBaseViewHolderWithoutSwipe(itemView), View.OnClickListener {
        /**
         * The inflated root is itself the ViewSwitcher, so showing or hiding it affects the whole
         * row.
         */
        val replyFetchSwitcherView: ViewSwitcher = itemView as ViewSwitcher
        val replyFetchBtn: ZCCustomTextView = itemView.findViewById(R.id.view_reply_btn)

        init {
            replyFetchBtn.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The click is passed on only when a listener was supplied.
            clickListener?.onItemClick(v, bindingAdapterPosition, layoutPosition, this)
        }
    }

    companion object {
        private const val TAG = "CommentsAdapter"
        /**
         * View types for loader and replies-header rows. They are consecutive values kept apart
         * from the comment types 1 and 2.
         */
        private const val FOOTER_LOADER = 2200
        private const val HEADER_LOADER = FOOTER_LOADER + 1
        private const val REPLIES_HEADER = HEADER_LOADER + 1
    }
}
