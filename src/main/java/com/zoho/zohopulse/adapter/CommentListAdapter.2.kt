package com.zoho.zohopulse.adapter

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.commonUtils.getDp
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.FeedMainActivity
import com.zoho.zohopulse.main.comment.OnCommentItemClickListener
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.main.translate.TranslateContent
import com.zoho.zohopulse.main.translate.TranslateContentCallBack
import com.zoho.zohopulse.viewutils.CommentItemDecorator
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CommentListAdapter(
    val isPinnedList: Boolean,
    var isThread: Boolean,
    var isRecent: Boolean,
    val streamType: String?,
    var showAll: Boolean,
    var commentsModelArrayList: ArrayList<CommentsModel>?,
    var isEditable: Boolean = false,
    val isPrivateList: Boolean,
    val partitionType: String?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), CommentListAdapterListener {


    val VIEW_TYPE_LOADING = 1
    val VIEW_TYPE_NORMAL = 2

    private val ASP_HORIZONTAL_DISTANCE_FROM_PARENT = 24

    var onCommentItemClickListener: OnCommentItemClickListener? = null

    internal fun setCommentContent(
        viewHolder: CommentItemHolder, commentsModel: CommentsModel
    ) {
        // Any exception here is only logged, so a failed bind can leave the row showing text from
        // the comment it displayed before.
        try {

            viewHolder.commentItemViewBinding.commentTimeTxt.text =
                commentsModel.formatedTime //Formated time.


            // LinkMovementMethod makes the clickable spans added below respond to taps.
            viewHolder.commentItemViewBinding.feedText.movementMethod = LinkMovementMethod.getInstance()

            if (commentsModel.content != null && commentsModel.content!!.isNotEmpty()) {

                // A prebuilt streamContent is used when present; otherwise the content is rebuilt
                // from the raw content array. The view is hidden only when content itself is null
                // or empty.
                if (commentsModel.streamContent != null && commentsModel.streamContent!!.length > 0) {

                    viewHolder.commentItemViewBinding.feedText.visibility = View.VISIBLE

                    viewHolder.commentItemViewBinding.feedText.setText(
                        commentsModel.streamContent, TextView.BufferType.SPANNABLE
                    )

                } else if (commentsModel.content != null && commentsModel.content!!.size > 0) {

                    viewHolder.commentItemViewBinding.feedText.visibility = View.VISIBLE

                    val newContentArray = JSONArray(Gson().toJson(commentsModel.content))
                    // The usable width is the screen width minus 64dp. For example, a 360dp-wide
                    // screen leaves 296dp for inline content.
                    val maxContainerWidth =
                        CommonUtils.getScreenWidth(viewHolder.commentItemViewBinding.root.context) - Utils.int2dp(
                            viewHolder.commentItemViewBinding.root.context, 64
                        )

                    // With no user details, an empty JSON object is passed instead of null.
                    var userJsonObject: JSONObject= JSONObject()
                    if (commentsModel.userDetails !=null)
                         userJsonObject = JSONObject(Gson().toJson(commentsModel.userDetails))

                    val spannableStringBuilder: SpannableStringBuilder =
                        ConnectContentBuilder().updateContent(
                            newContentArray,
                            viewHolder.commentItemViewBinding.feedText,
                            maxContainerWidth,
                            -1,
                            true,
                            viewHolder.commentItemViewBinding.root.context,
                            this,
                            "",
                            userJsonObject
                        )

                    viewHolder.commentItemViewBinding.feedText.setText(
                        spannableStringBuilder, TextView.BufferType.SPANNABLE
                    )

                } else {
                    viewHolder.commentItemViewBinding.feedText.visibility = View.GONE
                }
            } else {
                viewHolder.commentItemViewBinding.feedText.visibility = View.GONE
            }


            setAttachmentsView(viewHolder, commentsModel)

        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }

    /**
     * Each call creates a standalone scope with no parent, so these coroutines are not tied to any
     * lifecycle.
     */
    private fun launchInIO(block: suspend CoroutineScope.() -> Unit) {
        CoroutineScope(Dispatchers.IO).launch(block = block)
    }

    internal fun launchInMain(block: suspend CoroutineScope.() -> Unit) {
        CoroutineScope(Dispatchers.Main).launch(block = block)
    }

    private fun setAttachmentsView(
        viewHolder: CommentItemHolder, commentsModel: CommentsModel
    ) {
        try {

            // Attachments and their details load in two separate IO coroutines, so their order is
            // not fixed. Each coroutine gets a new scope that is never cancelled, so work can
            // finish after the holder has been rebound to another comment. The try block only
            // catches errors from launching, not failures inside the blocks.
            launchInIO {
                CommentListAdapterFeedHelper.loadAttachments(
                    commentsModel, viewHolder, this@CommentListAdapter
                )
            }
            launchInIO {
                CommentListAdapterFeedHelper.loadAttachmentDetails(
                    commentsModel, viewHolder, this@CommentListAdapter
                )
            }


        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    fun redirectToTagStream(
        context: Context, tagName: String
    ) {

        // Opens the feed screen filtered to a hashtag inside BaseActivity. The extra keys are the
        // ones the receiving screen reads.
        val intent = Intent(context, BaseActivity::class.java)
        intent.putExtra("fragmentToOpen", FeedMainActivity::class.java.name)
        intent.putExtra("tag_name", tagName)
        intent.putExtra("shouldHideFragment", true)
        intent.putExtra("activity_type", "hash_tag")
        intent.putExtra("isClickedFromStream", true)
        context.startActivity(intent)
    }

    fun translateViewCallUsingPos(
        context: Context,
        pos: Int
    ) {
        try {
            launchInIO {
                CommentListAdapterFeedHelper.translateViewCallInBackground(
                    pos, this@CommentListAdapter, context
                )
            }

        } catch (e: Exception)
        {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun addTranslateView(
        constraintLayout: ConstraintLayout,
        item: CommentsModel,
        pos: Int
    ) {

        val translateContent: TranslateContent =
            TranslateContent()
        translateContent.translateViewAdding(
            constraintLayout as ViewGroup,
            constraintLayout.context,
            null,
            object : TranslateContentCallBack {
                override fun onLanguageContentTranslated(
                    translatedContent: String?, translatedTitle: String?, id: String
                ) {
                    // Both updates are skipped silently when the list is null. get(pos) throws if
                    // pos is out of range, for example after the list was replaced.
                    commentsModelArrayList?.get(pos)?.setTranslated(true)
                    commentsModelArrayList?.get(pos)?.setTranslatedContent(translatedContent)
                }

                override fun onCloseTranslate(id: String) {}

            },
            pos,
            true,
            item,
            null
        )
    }

    /**
     * Finds a comment by serializing each model to JSON and comparing its "id" field without
     * regard to case. Returns the first match, or -1 when the list is null or empty or nothing
     * matches. A model that fails to parse is skipped.
     */
    fun getPosUsingStreamId(streamId: String?): Int {
        if (commentsModelArrayList != null && commentsModelArrayList!!.size > 0) {
            for (i in commentsModelArrayList!!.indices) {
                try {
                    val jsonObject = JSONObject(Gson().toJson(commentsModelArrayList!![i]))
                    if (jsonObject.has("id") && jsonObject.getString("id")
                            .equals(streamId, ignoreCase = true)
                    ) return i
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        }
        return -1
    }

    /**
     * Asks the nested reply adapter to translate the replies on screen. This runs only when the
     * reply list is shown, has an adapter, and uses WrapContentLinearLayoutManager, because the
     * visible-position queries below need that manager.
     */
    internal fun processTranslationForReplies(
        holder: CommentItemHolder
    ) {
        if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview
                .visibility == View.VISIBLE
            && holder.commentItemViewBinding.streamAnswerReplyRecyclerview
                .adapter != null && holder.commentItemViewBinding.streamAnswerReplyRecyclerview
                .layoutManager is WrapContentLinearLayoutManager
        ) {

            val layoutManager = holder.commentItemViewBinding.streamAnswerReplyRecyclerview
                .layoutManager as WrapContentLinearLayoutManager
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()



            if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview
                    .adapter is CommentListAdapter
            ) {
                val adapter = (holder.commentItemViewBinding.streamAnswerReplyRecyclerview
                    .adapter as CommentListAdapter)



                // With no visible item the layout manager reports -1, and that value is passed on
                // as is.
                adapter.translateViewCallUsingPos(
                    holder.commentItemViewBinding.root.context, firstVisiblePosition
                )
                // When a single item fills the view, first and last are the same position and the
                // second call is skipped.
                if (firstVisiblePosition != lastVisiblePosition) {
                    adapter.translateViewCallUsingPos(
                        holder.commentItemViewBinding.root.context,
                        lastVisiblePosition
                    )
                }
                // The second clause always holds once the first does, so the loop runs only when
                // at least two items are completely visible. Positions already sent above are
                // skipped so no reply is translated twice. Example: first visible 2, last 6, fully
                // visible 3..5 gives calls for 2, 6, 3, 4, 5.
                if (lastCompletelyVisibleItemPosition > firstCompletelyVisibleItemPosition
                    && firstCompletelyVisibleItemPosition <= lastCompletelyVisibleItemPosition
                ) {
                    for (i in firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition) {
                        if (i != firstVisiblePosition && i != lastVisiblePosition) {
                            adapter.translateViewCallUsingPos(
                                holder.commentItemViewBinding.root.context, i
                            )
                        }
                    }
                }
            }
        }
    }

    private fun setQuestionRepliesView(
        holder: CommentItemHolder, commentsModel: CommentsModel
    ) {

        setPaddingOnThreadReplies(holder, commentsModel)

        setAnswerReplyCountView(holder, commentsModel)

        setAnswerReplyCountText(holder, commentsModel)

        if (commentsModel.replies != null && commentsModel.replies!!.isNotEmpty()) {

            if (isThread) {

                // Replies are held in the list but hidden for questions and townhall partitions
                // unless this is a private list; the same condition sets isTown for the decorator
                // below, so the two must change together.
                if ((streamType == "QUESTION" || partitionType == "TOWNHALL") && !isPrivateList)
                {
                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility =
                        View.GONE
                }else{
                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility =
                        View.VISIBLE
                }

                // The layout manager is created once per view; a recycled holder keeps the one it
                // already has.
                if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.layoutManager == null) {

                    val layoutManger = WrapContentLinearLayoutManager(
                        holder.itemView.context,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                    layoutManger.setCurrentRecyclerView(holder.commentItemViewBinding.streamAnswerReplyRecyclerview)
                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.layoutManager =
                        layoutManger
                }

                // A fresh nested adapter is built only when the reply list has none; on rebind the
                // existing adapter is reused and only its list is swapped, so the layout manager
                // and decoration set up here survive view recycling.
                if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter !is CommentListAdapter) {

                    // The tag records which parent row this reply list belongs to; it is set only
                    // when the nested adapter is created, not on later rebinds.
                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.tag =
                        holder.bindingAdapterPosition
                    // Reply adapters always start with showAll false and isEditable false,
                    // whatever this adapter holds; the other flags are passed down so replies
                    // render under the same list rules.
                    val adapter = CommentListAdapter(
                        isPinnedList,
                        isThread,
                        isRecent,
                        streamType,
                        false,
                        commentsModel.replies, false,
                        isPrivateList,
                        partitionType
                    )

                    // Guarded so a recycled view never stacks a second decorator; each extra
                    // decorator would add its spacing again.
                    if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview
                            .itemDecorationCount == 0
                    ) {
                        val isTown =
                            (streamType == "QUESTION" || partitionType == "TOWNHALL") && !isPrivateList
                        val verticalSpaceItemDecoration = CommentItemDecorator(
                            holder.itemView.context,
                            isPinnedList,
                            isThread,
                            isTown
                        )
                        holder.commentItemViewBinding.streamAnswerReplyRecyclerview
                            .addItemDecoration(verticalSpaceItemDecoration)
                    }

                    adapter.setOnCommentItemClickListener(onCommentItemClickListener)
                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter =
                        adapter
                } else {
                    // On reuse only the decorator at index 0 is updated, and only if it is a
                    // CommentItemDecorator; its thread flag must follow the current isThread
                    // because the holder may have been bound under a different mode.
                    if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.itemDecorationCount > 0) {
                        val decoration =
                            holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getItemDecorationAt(
                                0
                            )
                        if (decoration is CommentItemDecorator) {
                            decoration.setThread(isThread)
                        }
                    }
                    (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapter).commentsModelArrayList =
                        commentsModel.replies
                    (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapter).notifyDataSetChanged()
                }

            } else {
                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility =
                    View.GONE
            }
        } else {
            holder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility =
                View.GONE
        }
    }


    private fun setPaddingOnThreadReplies(holder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            if (!isPinnedList && partitionType != "TOWNHALL") {

                if (isThread) {
                    // A thread row that has replies gets no bottom padding so the replies sit
                    // right below it; any other row gets 8dp. Pinned lists and townhall partitions
                    // keep the padding from the layout.
                    if ((commentsModel.replies?.size ?: 0) > 0) {
                        holder.commentItemViewBinding.commentOuterLayout.setPaddingRelative(
                            holder.commentItemViewBinding.commentOuterLayout.paddingStart,
                            holder.commentItemViewBinding.commentOuterLayout.paddingTop,
                            holder.commentItemViewBinding.commentOuterLayout.paddingEnd,
                            0
                        )

                    } else {
                        holder.commentItemViewBinding.commentOuterLayout.setPaddingRelative(
                            holder.commentItemViewBinding.commentOuterLayout.paddingStart,
                            holder.commentItemViewBinding.commentOuterLayout.paddingTop,
                            holder.commentItemViewBinding.commentOuterLayout.paddingEnd,
                            8.getDp()
                        )

                    }
                } else {
                    holder.commentItemViewBinding.commentOuterLayout.setPaddingRelative(
                        holder.commentItemViewBinding.commentOuterLayout.paddingStart,
                        holder.commentItemViewBinding.commentOuterLayout.paddingTop,
                        holder.commentItemViewBinding.commentOuterLayout.paddingEnd,
                        8.getDp()
                    )

                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    internal fun setAnswerReplyCountText(
        holder: CommentItemHolder, commentsModel: CommentsModel
    ) {
        try {

            if (isThread) {

                // With no replies the count text is not cleared, so a recycled row keeps whatever
                // count it last showed.
                if ((commentsModel.replies?.size ?: 0) > 0) {

                    val replyCountText = "${commentsModel.replies!!.size} ${
                        if (commentsModel.replies!!.size == 1) holder.commentItemViewBinding.root.context.getString(
                            R.string.comment
                        ) else holder.commentItemViewBinding.root.context.getString(R.string.comments)
                    }"

                    holder.commentItemViewBinding.answerCommentCountText.text = replyCountText
                }

            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setBestCommentViews(
        viewHolder: CommentItemHolder, commentsModel: CommentsModel
    ) {
        try {
            // A null canMakeAsBestComment hides the option group. False shows the best-answer
            // mark, and true shows the group without the mark.
            if (commentsModel.canMakeAsBestComment != null) {
                viewHolder.commentItemViewBinding.bestAnsOptionGroup.visibility =
                    View.VISIBLE
            } else {
                viewHolder.commentItemViewBinding.bestAnsOptionGroup.visibility =
                    View.GONE
            }

            if (commentsModel.canMakeAsBestComment == false) {
                viewHolder.commentItemViewBinding.bestAnsMark.visibility =
                    View.VISIBLE
            } else {
                viewHolder.commentItemViewBinding.bestAnsMark.visibility =
                    View.GONE
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun loadProfileActivity(context: Context, id: String?, name: String?) {
        // Nothing happens when the id is empty. The partition name extra is added only when it is
        // non-empty.
        if (StringUtils.isEmpty(id)
        ) return
        val intent = Intent(context, ProfileDetailActivity::class.java)
        intent.putExtra("user_id", id)
        if (!StringUtils.isEmpty(name)) {
            intent.putExtra("selectedPartitionName", name)
        }

        context.startActivity(intent)

    }

}
