/*
 * Binds a list of CommentsModel rows into comment_item_view cards for a RecyclerView. Rows can be
 * plain comments, answers or task-activity entries, drawn with likes or reactions, townhall votes,
 * moderation buttons, pinning, best-answer marking, translation and file attachments.
 * onBindViewHolder runs a fixed chain of set* helpers over one model and ends with setListeners,
 * which writes the row's bindingAdapterPosition into view tags; click handlers read those tags
 * back, fetch the model from commentsModelArrayList and the live holder through getViewHolder,
 * which searches currentRecyclerView. In thread mode a row hosts a second CommentListAdapter for
 * its replies in streamAnswerReplyRecyclerview, whose tag carries the parent row's position. The
 * CommentListAdapterListener callbacks forward a non-negative childPos to that reply adapter and
 * act on the row itself when it is null, while many view updates run in coroutines that finish
 * after the bind that started them.
 */
package com.zoho.zohopulse.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackLikeType
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.downloadAttachment
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.databinding.CommentItemViewBinding
import com.zoho.zohopulse.fragment.CommentActions
import com.zoho.zohopulse.main.ReactionLikedListActivity
import com.zoho.zohopulse.main.comment.OnCommentItemClickListener
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.volley.AppController
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.getDp
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.FeedMainActivity
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.main.translate.TranslateContent
import com.zoho.zohopulse.main.translate.TranslateContentCallBack
import com.zoho.zohopulse.reportPostAndUser.ReportUserOrPost
import com.zoho.zohopulse.viewutils.CommentItemDecorator
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.zoho.zohopulse.apiUtils.ApiUtils
import androidx.core.content.ContextCompat
import com.zoho.zohopulse.commonUtils.TypeFaceUtil
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import android.text.TextUtils
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.RelativeLayout
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.PopupTooltip.PopupTooltip
import com.zoho.zohopulse.commonUtils.containsTextToCopy
import com.zoho.zohopulse.commonUtils.getColorCode
import com.zoho.zohopulse.commonUtils.getResourceIdForReaction
import com.zoho.zohopulse.viewutils.ReactionUtils
import android.Manifest.permission
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.apiUtils.DownloadManagerFile
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameCallBack
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameCallBackFromDialog
import com.zoho.zohopulse.audioRecord.renameAduioFile.showRenameDialog
import com.zoho.zohopulse.commonUtils.PopupHelper
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.files.components.ZohoSheetUtils
import com.zoho.zohopulse.files.components.ZohoWriterUtils
import android.Manifest
import com.zoho.zohopulse.main.model.ReactionsItemModel
import java.util.Locale
import androidx.core.view.isVisible

/**
 * The constructor flags fix how every row of this instance is drawn. isThread and isRecent default
 * to the AppController values read when the adapter is built, isInnerComment marks a list nested
 * inside another row, and partitionType "TOWNHALL" or streamType "QUESTION" switch on the answer
 * and vote layout. The class also implements CommentListAdapterListener, so a parent adapter
 * drives this one through the same callbacks it receives itself.
 */
class CommentListAdapter(val isPinnedList: Boolean = false,var isThread:Boolean = AppController.isCommentDetailThreadView,var isRecent:Boolean = AppController.isCommentDetailRecentView, val streamType:String, val isInnerComment: Boolean=false, var commentsModelArrayList: ArrayList<CommentsModel>? = null, var isStreamLocked: Boolean = false, val isPrivateList: Boolean = false, val partitionType:String?=null) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CommentListAdapterListener {
    /**
     * getItemViewType returns commentItem for every position, so onCreateViewHolder hands 0 to
     * CommentItemHolder, whose init compares it with taskActivityItem.
     */
    private var commentItem = 0
    private val replyItem = 1
    private val taskActivityItem = 2
    private val taskActivityReplyItem = 3

    /**
     * Downloads fileValueObj at once when PulseConstants.isTiramisuPlus() is true or both storage
     * permissions are already held. Otherwise it requests both under request code 4 and returns,
     * so the answer reaches the hosting Activity's onRequestPermissionsResult and this call
     * downloads nothing. v.context must be an Activity, since it is cast for the permission calls.
     */
    fun openAttachment(v: View, fileValueObj: JSONObject?, isComment: Boolean) {
        if (!PulseConstants.isTiramisuPlus()) {
            if (v.context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && v.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                downloadAttachment(v.context, fileValueObj, isComment)
            } else {
                // The toast shows only when the system reports a rationale is due for both
                // permissions; the request below is made either way.
                if ((v.context as Activity).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && (v.context as Activity).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    CommonUtilUI.showToast(v.context.resources.getString(R.string.read_permission_download))
                }
                (v.context as Activity).requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 4)
            }
        } else {
            downloadAttachment(v.context, fileValueObj, isComment)
        }
    }

    /**
     * True only for a voice note uploaded by the current user, with the uploader id compared to
     * CommonUtils.getUserId() ignoring case. getAttachments uses it to swap the download icon for
     * a menu offering download and rename.
     */
    fun canShowMoreOption(jsonObject: JSONObject): Boolean {
        return jsonObject.optBoolean("isVoiceNote", false) && jsonObject.optString("uploadedBy", "").equals(CommonUtils.getUserId(), true)
    }

    // Toggles the current user's like and keeps the per-type reaction counts in step with it.
    internal fun setLikeViewPostAction(itemHolder: CommentItemHolder, reactionType: String?) {
        // The list must be non-null and the holder's position valid, since both are used without
        // checks; likeClickListener only calls this with a holder that getViewHolder found on
        // screen.
        val commentsModel = commentsModelArrayList!![itemHolder.bindingAdapterPosition]
        // A null like flag counts as not liked, so the first tap on such a row likes it.
        val wasLiked = commentsModel.isCurrentUserLiked ?: false
        commentsModel.isCurrentUserLiked = !wasLiked
        // A null likeCount stays null; otherwise it moves by one in the direction of the toggle,
        // so 4 becomes 5 on a like and 3 on an unlike.
        commentsModel.likeCount = commentsModel.likeCount?.plus(if (!wasLiked) 1 else -1)
        // The reaction being taken back is read before reactionType is overwritten; none counts
        // as "LIKE".
        val previousType = commentsModel.reactionType ?: "LIKE"
        commentsModel.reactionType = reactionType
        // A missing reactions list starts empty here and is stored back into the model at the end.
        val reactions = commentsModel.reactions ?: ArrayList()
        if (!wasLiked) {
            // The match ignores case. Example: liking with "LOVE" while reactions hold LIKE×2
            // finds no LOVE entry and appends LOVE×1; liking with "like" instead raises LIKE to 3.
            val likedType = commentsModel.reactionType ?: "LIKE"
            val index = reactions.indexOfFirst {
                it.type?.uppercase(Locale.ROOT) == likedType.uppercase(Locale.ROOT)
            }
            if (index != -1) {
                reactions[index].count = reactions[index].count + 1
            } else {
                val newReaction = ReactionsItemModel()
                newReaction.type = commentsModel.reactionType
                newReaction.count = 1
                reactions.add(newReaction)
            }
        } else {
            // Unliking lowers the entry of the user's previous reaction by one and drops it only
            // when it reaches zero, so an entry at count 3 becomes 2.
            val index = reactions.indexOfFirst {
                it.type?.uppercase(Locale.ROOT) == previousType.uppercase(Locale.ROOT)
            }
            // When no entry matches the previous reaction, only likeCount changes.
            if (index != -1) {
                reactions[index].count = reactions[index].count - 1
                if (reactions[index].count <= 0) {
                    reactions.removeAt(index)
                }
            }
        }
        // The assignment matters when the list was created above; setLikeView then redraws label,
        // count and reaction icons on the main thread.
        commentsModel.reactions = reactions
        setLikeView(itemHolder, commentsModel)
    }

    /**
     * Gives each attachment a contentType taken from its name's MIME type, then opens the viewer
     * at position. The JSONObject instances come straight from mainUrls and are changed in place,
     * so the caller's array gains the field too. Nothing happens when view is null, and a failure
     * such as a non-object entry is only logged.
     */
    fun imageViewer(mainUrls: JSONArray, position: Int, view: View?) {
        if (view != null) {
            try {
                val array = JSONArray()
                for (i in 0 until mainUrls.length()) {
                    val jsonObject = mainUrls.getJSONObject(i)
                    jsonObject.put("contentType", CommonUtils.getMimeType(jsonObject.optString("name", ""), view.context))
                    array.put(jsonObject)
                }
                // view.context must be an Activity for AttachmentUtils; a failed cast lands in the
                // catch below.
                AttachmentUtils(view.context as Activity, true).imageViewer(array, position, view, false, false, false, null)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Shows v when imagesArray has at least one entry and hides it otherwise. The change is posted
     * to the main thread and happens after this returns; the try covers only launching, not errors
     * thrown inside the coroutine.
     */
    fun bindImageAttachments(imagesArray: JSONArray?, v: View) {
        try {
            launchInMain {
                v.visibility = if (imagesArray != null && imagesArray.length() > 0) View.VISIBLE else View.GONE
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
    /**
     * Receives every reported row action as a CommentActions value with the row and parent
     * positions. setQuestionRepliesView hands the same listener to each reply adapter it creates,
     * and while it is null taps are dropped.
     */
    internal var onCommentItemClickListener: OnCommentItemClickListener? = null

    /**
     * Fills feedText from the ready-made streamContent when present, otherwise builds spans from
     * the content list, and hides the text when there is nothing to show. Attachments then load in
     * the background through setAttachmentsView; any error is logged and leaves the row partly
     * bound.
     */
    internal fun setCommentContent(
        viewHolder: CommentItemHolder, commentsModel: CommentsModel
    ) {
        try {

            viewHolder.commentItemViewBinding.commentTimeTxt.text =
                commentsModel.formatedTime //Formated time.


            // LinkMovementMethod lets the clickable spans receive taps; without it links would
            // render but not respond.
            viewHolder.commentItemViewBinding.feedText.movementMethod = LinkMovementMethod.getInstance()

            // Both text branches sit inside this check, so a row with streamContent but an empty
            // content list shows no text.
            if (commentsModel.content != null && commentsModel.content!!.isNotEmpty()) {

                if (commentsModel.streamContent != null && commentsModel.streamContent!!.length > 0) {

                    viewHolder.commentItemViewBinding.feedText.visibility = View.VISIBLE

                    viewHolder.commentItemViewBinding.feedText.setText(
                        commentsModel.streamContent, TextView.BufferType.SPANNABLE
                    )

                } else if (commentsModel.content != null && commentsModel.content!!.size > 0) {

                    viewHolder.commentItemViewBinding.feedText.visibility = View.VISIBLE

                    // content goes through a Gson round trip to become an org.json JSONArray, the
                    // form ConnectContentBuilder.updateContent takes.
                    val newContentArray = JSONArray(Gson().toJson(commentsModel.content))
                    // The width handed to the builder is the screen width less
                    // Utils.int2dp(context, 64).
                    val maxContainerWidth =
                        CommonUtils.getScreenWidth(viewHolder.commentItemViewBinding.root.context) - Utils.int2dp(
                            viewHolder.commentItemViewBinding.root.context, 64
                        )

                    // An empty JSONObject stands in when the model has no userDetails, so
                    // updateContent always receives an object.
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


            // Attachments are loaded in every branch, including when feedText is hidden.
            setAttachmentsView(viewHolder, commentsModel)

        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }

    /**
     * Each call creates a fresh scope on the IO dispatcher tied to no lifecycle, so its work keeps
     * running after the row scrolls away or the screen closes. Blocks started here must move back
     * to the main thread before touching views.
     */
    private fun launchInIO(block: suspend CoroutineScope.() -> Unit) {
        CoroutineScope(Dispatchers.IO).launch(block = block)
    }

    /**
     * Dispatchers.Main posts the block instead of running it inline, so anything launched here
     * during onBindViewHolder runs only after the whole bind has returned.
     */
    internal fun launchInMain(block: suspend CoroutineScope.() -> Unit) {
        CoroutineScope(Dispatchers.Main).launch(block = block)
    }

    /**
     * The file list and the attachment details are fetched by two independent IO jobs, so neither
     * waits for the other and they can finish in either order.
     */
    private fun setAttachmentsView(
        viewHolder: CommentItemHolder, commentsModel: CommentsModel
    ) {
        try {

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

        // Opens BaseActivity with FeedMainActivity named as the fragment to open, tagName under
        // "tag_name", and flags marking a hash_tag view started from the stream.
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
        // Hands the row at pos to CommentListAdapterFeedHelper on an IO job;
        // processTranslationForReplies calls this on a reply adapter once for each reply position
        // it picks.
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

        // Adds the translate control into constraintLayout for item. When a translation arrives,
        // the callback marks the model at pos as translated and stores the text so a later bind
        // can show it; pos is the row's position at bind time, and closing the control changes
        // nothing here.
        val translateContent: TranslateContent =
            TranslateContent()
        translateContent.translateViewAdding(
            constraintLayout as ViewGroup,
            constraintLayout.context,
            null,
            object : TranslateContentCallBack {
                override fun onLanguageContentTranslated(
                    translatedContent: String, translatedTitle: String?, id: String
                ) {
                    commentsModelArrayList?.get(pos)?.isTranslated = true
                    commentsModelArrayList?.get(pos)?.translatedContent = translatedContent
                }

                override fun onCloseTranslate(id: String) {}

            },
            pos,
            true,
            item,
            null
        )
    }

    fun getPosUsingStreamId(streamId: String?): Int {
        // Serializes each model with Gson just to read its "id", comparing without case, and
        // returns the first matching index. The result is -1 when the list is null or empty,
        // nothing matches, or streamId is null.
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

    internal fun processTranslationForReplies(
        holder: CommentItemHolder
    ) {
        // Requests translations for the replies currently laid out in a row's nested list. Nothing
        // happens unless that list is visible, has an adapter and uses
        // WrapContentLinearLayoutManager.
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



                // The first partly visible reply is always requested, and the last one too when it
                // differs. The loop then adds fully visible replies between them; example: visible
                // 2..6 and fully visible 3..5 gives requests for 2, 6, 3, 4 and 5.
                adapter.translateViewCallUsingPos(
                    holder.commentItemViewBinding.root.context, firstVisiblePosition
                )
                if (firstVisiblePosition != lastVisiblePosition) {
                    adapter.translateViewCallUsingPos(
                        holder.commentItemViewBinding.root.context,
                        lastVisiblePosition
                    )
                }
                // A single fully visible reply, where the first and last fully visible positions
                // are equal, adds nothing beyond the two edge requests.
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

        // Padding, count visibility and count text are set first, whatever happens to the nested
        // list below.
        setPaddingOnThreadReplies(holder, commentsModel)

        setAnswerReplyCountView(holder, commentsModel)

        setAnswerReplyCountText(holder, commentsModel)

        if (commentsModel.replies != null && commentsModel.replies!!.isNotEmpty()) {

            if (isThread) {

                // In non-private question and townhall lists the replies start collapsed and are
                // opened through answerCommentCountText; elsewhere they show inline.
                if ((streamType == "QUESTION" || partitionType == "TOWNHALL") && !isPrivateList)
                {
                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility =
                        View.GONE
                }else{
                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility =
                        View.VISIBLE
                }

                // The layout manager is attached once per row view and survives recycling, so
                // later binds of the same view reuse it.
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

                // The first bind of a row view builds the reply adapter. The nested list's tag
                // gets the parent's position, which the inner adapter reads through its
                // currentRecyclerView.tag as parentPosition for its actions. The inner adapter
                // gets isInnerComment and isStreamLocked both false and shares this adapter's
                // thread, pin, privacy and partition flags.
                if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter !is CommentListAdapter) {

                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.tag =
                        holder.bindingAdapterPosition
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

                    // The decorator is added only while the list has none, so rebinding the same
                    // view never stacks spacing.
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
                    // A recycled view keeps its reply adapter: only the decorator's isThread flag
                    // and the adapter's list are updated, followed by a full refresh.
                    if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.itemDecorationCount > 0) {
                        val decoration =
                            holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getItemDecorationAt(
                                0
                            )
                        if (decoration is CommentItemDecorator) {
                            decoration.isThread = isThread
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
        // A threaded row with replies loses its bottom padding so the nested list sits directly
        // below it; other rows get 8.getDp(). Pinned lists and townhall rows are left alone,
        // townhall padding being set in setViewForTownhall.
        try {
            if (!isPinnedList && partitionType != "TOWNHALL") {

                if (isThread) {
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
        // Writes the reply count followed by R.string.comment for exactly one reply and
        // R.string.comments otherwise, so 1 reads as singular and 3 as plural. With no replies, or
        // outside thread mode, the text keeps what an earlier bind wrote; setAnswerReplyCountView
        // decides whether it shows.
        try {

            if (isThread) {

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
        // canMakeAsBestComment has three states. null hides the whole best-answer group, true
        // offers marking, and false means the comment is already the best one, so the mark shows
        // and setBestView labels the option as unmarking.
        try {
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
        // Nothing opens without an id; a non-empty name travels as selectedPartitionName.
        if (StringUtils.isEmpty(id)
        ) return
        val intent = Intent(context, ProfileDetailActivity::class.java)
        intent.putExtra("user_id", id)
        if (!StringUtils.isEmpty(name)) {
            intent.putExtra("selectedPartitionName", name)
        }

        context.startActivity(intent)

    }
    // The row actions as the companion's click handlers call them, routed like the row's own
    // listeners.
    internal fun handleEditClick(view: View) {
        // These route through commentOptionActions, so the tapped view's tag must be the row
        // position and the row must be on screen.
        commentOptionActions(view.context.getString(R.string.edit), view)
    }

    internal fun handleDeleteClick(view: View) {
        commentOptionActions(view.context.getString(R.string.delete), view)
    }

    internal fun handleReply(view: View) {
        // Shares replyClickListener, so a reply started from outside the row resolves its
        // positions the same way as a tap on the reply text.
        replyClickListener.onClick(view)
    }

    internal fun handleAnswerReplyCountClick(view: View) {
        // Runs whatever click listener the view already has; for answerCommentCountText that is
        // the expand/collapse handler set in setListeners.
        view.callOnClick()
    }

    internal fun handleThreadItemClick(view: View, parentPosition: Int) {
        // view.tag must hold the reply's position and parentPosition names the row in the outer
        // list; without an Int tag nothing is sent.
        if (view.tag is Int) {
            val position = view.tag as Int
            onCommentItemClickListener?.onCommentItemClicked(position, parentPosition, commentsModelArrayList?.get(position) ?: CommentsModel(), CommentActions.GOTO_COMMENT, isPinnedList)
        }
    }

    /** Redraws the rows after their collapse state was edited (the models are the list's own). */
    internal fun mutateCollapsedProperty(list: ArrayList<CommentsModel>) {
        notifyDataSetChanged()
    }

    /**
     * Set in onAttachedToRecyclerView. getViewHolder searches it, and its tag, written by a parent
     * adapter on a nested list, is read as the parent position. It is null before attachment, and
     * handlers that need getViewHolder then do nothing.
     */
    var currentRecyclerView: RecyclerView? = null

    /**
     * Each handler takes the adapter explicitly and forwards to its members or to its
     * commentAdapterListener.
     */
    companion object {
        const val PROFILE_TYPE_COMMENT = "COMMENT"

        /**
         * Needs both tags written by setSimpleUserNameText: the zuid as the plain tag and the name
         * under R.id.tag1. A zuid of "-1" opens nothing.
         */
        private fun onSimpleUserNameClick(adapter: CommentListAdapter, view: View) {
            if (view.tag != null && view.getTag(R.id.tag1) != null) {
                val zuid: String? = view.tag as String?
                if (zuid != "-1")
                    adapter.loadProfileActivity(view.context, view.tag as String, view.getTag(R.id.tag1) as String)
            }
        }

        /**
         * Returns false, so the long press is not consumed. The listener gets the zuid and name
         * unless the zuid is "-1" or no listener is set.
         */
        private fun onSimpleUserNameLongClick(adapter: CommentListAdapter, view: View): Boolean {
            if (adapter.commentAdapterListener != null) {
                val zuid: String? = view.tag as String?
                if (zuid != "-1")
                    adapter.commentAdapterListener!!.onCommentLongClick(view.tag as String, view.getTag(R.id.tag1) as String)
            }
            return false
        }

        /**
         * Reads the two ids from R.id.tag2 and R.id.tag1 of v and passes them in that order.
         */
        private fun openModerationTimeline(adapter: CommentListAdapter,v:View) {
            if (adapter.commentAdapterListener != null) {
                adapter.commentAdapterListener?.onOpenModerationTimeline(v.getTag(R.id.tag2) as String, v.getTag(R.id.tag1) as String)
            }
        }

        private fun onApprove(adapter: CommentListAdapter, view: View) {
            if (adapter.commentAdapterListener != null) {
                adapter.commentAdapterListener!!.onApprove(view)
            }
        }

        private fun onEdit(adapter: CommentListAdapter, view: View) {

            adapter.handleEditClick(view)

        }

        private fun onDelete(adapter: CommentListAdapter, view: View) {
            adapter.handleDeleteClick(view)
        }

        private fun onReply(adapter: CommentListAdapter, view: View) {
            adapter.handleReply(view)
        }

        private fun onAnswerReplyCountClick(adapter: CommentListAdapter, view: View) {
            adapter.handleAnswerReplyCountClick(view)
        }

        /**
         * parentPosition comes from the caller and is passed through unchanged.
         */
        private fun onThreadCommentClick(adapter: CommentListAdapter,view: View, parentPosition: Int) {

            adapter.handleThreadItemClick(view, parentPosition)

        }
    }

    /**
     * Picks a color per activity type, falling back to task_comment_color for anything unlisted,
     * and wraps it in a circle drawable used behind commentImage. Several types share a color;
     * COMPLETED_TASK, REOPEN_TASK and CREATED_TASK all use task_completed_color.
     */
    private fun getCommentIconBg(context: Context, type: String): Drawable {
        val colorCode =
            CommonUtils.getHtmlColorCodeFromColor(context,
                when(type){
                    "COMMENT" -> R.color.task_comment_color
                    "CREATED_TASK" -> R.color.task_completed_color
                    "CHANGE_TASK_STATUS" -> R.color.task_set_status_color
                    "ARCHIVE_TASK" -> R.color.task_due_set_color
                    "ADD_TASK_ASSIGNEE" -> R.color.task_add_assignee_color
                    "REMOVE_TASK_ASSIGNEE" -> R.color.task_remove_assignee_color
                    "COMPLETED_TASK" -> R.color.task_completed_color
                    "REOPEN_TASK" -> R.color.task_completed_color
                    "SET_TASK_DUEDATE" -> R.color.task_due_set_color
                    "CLEAR_TASK_DUEDATE" -> R.color.task_due_set_color
                    "SET_TASK_PRIORITY" -> R.color.task_priority_color
                    "ADDED_TASK_CHECKLIST" -> R.color.task_completed_color
                    "REOPEN_TASK_CHECKLIST" -> R.color.task_completed_color
                    "COMPLETED_TASK_CHECKLIST" -> R.color.task_completed_color
                    "MOVE_TASK" -> R.color.task_moved_color
                    "REMOVE_CHECKLIST_ASSIGNEE" -> R.color.task_remove_assignee_color
                    else -> R.color.task_comment_color
                } )
        return CommonUtils.customBackgroundDrawable("circle", Color.WHITE, colorCode, "", 0)
    }

    /**
     * True for a reply row, one with parentCommentId set, shown threaded in a non-private,
     * non-pinned question or townhall list. Such rows drop both the avatar and the activity icon.
     */
    private fun isQuestionReplyThread(commentsModel: CommentsModel): Boolean{
        return (streamType == "QUESTION" || partitionType == "TOWNHALL")
                && !isPrivateList && isThread && commentsModel.parentCommentId.isNotNullorEmpty() && !isPinnedList
    }

    private fun setVoteViews(holder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // VoteViewsAction is built and invoked on the main thread, so vote views change after
            // the current bind returns.
            launchInMain { VoteViewsAction(
                holder,
                commentsModel,
            )() }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setViewForTownhall(holder: CommentItemHolder, commentsModel: CommentsModel) {
        // Applies the townhall card layout: vote views, card shadows, panelist tag, add-comment
        // bar, bottom spacing and padding, plus the reply and vote click handlers. Outside
        // townhall only the townhall-specific views are hidden.
        if (partitionType == "TOWNHALL") {
            setVoteViews(holder, commentsModel)
            if (!isInnerComment) {
                // A top-level card gets the top shadow unless it is the first row; replies and
                // inner lists never get it.
                if (commentsModel.parentCommentId.isNullOrEmpty() && holder.bindingAdapterPosition != 0) {
                    holder.commentItemViewBinding.cardTopShadow.root.visibility = View.VISIBLE
                } else {
                    holder.commentItemViewBinding.cardTopShadow.root.visibility = View.GONE
                }
            } else {
                holder.commentItemViewBinding.cardTopShadow.root.visibility = View.GONE
            }

            if (!isInnerComment) {
                changeBgColor(view = holder.commentItemViewBinding.root, bgColor = R.color.white)
            }
            // Townhall rows never use the reply text; replies start from addCommentLayout instead.
            holder.commentItemViewBinding.commentReplyTxt.visibility = View.GONE
            if (canShowVoteGroup(commentsModel)) {
                holder.commentItemViewBinding.voteGroup.visibility = View.VISIBLE
            } else {
                holder.commentItemViewBinding.voteGroup.visibility = View.GONE
            }

            if (commentsModel.userDetails != null && commentsModel.userDetails?.role != null
                && commentsModel.userDetails?.role.equals("PANEL_MEMBER")
            ) {
                holder.commentItemViewBinding.panelistTag.visibility = View.VISIBLE
            } else {
                holder.commentItemViewBinding.panelistTag.visibility = View.GONE
            }

            // The add-comment bar shows only on top-level cards of an outer, unlocked list, and
            // hides while the card has collapsed replies. Example: 3 replies with the nested list
            // GONE hides it; once the count is tapped and the list opens, the count handler shows
            // the bar again.
            if (!isStreamLocked) {
                if (commentsModel.parentCommentId.isNullOrEmpty() && !isInnerComment) {
                    if ((commentsModel.replies?.size ?: 0) != 0 && holder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility != View.VISIBLE) {
                        holder.commentItemViewBinding.addCommentLayout.visibility = View.GONE
                    } else {
                        holder.commentItemViewBinding.addCommentLayout.visibility = View.VISIBLE
                    }
                } else {
                    holder.commentItemViewBinding.addCommentLayout.visibility = View.GONE
                }
            } else {
                holder.commentItemViewBinding.addCommentLayout.visibility = View.GONE
            }

            // Outside pinned lists the bottom spacer appears on a card with no replies when the
            // stream is locked, the row is a reply, or the list is inner; pinned lists always show
            // it.
            if (!isPinnedList) {
                if ((commentsModel.replies?.size ?: 0) == 0 && (isStreamLocked || commentsModel.parentCommentId.isNotNullorEmpty() || isInnerComment)) {
                    holder.commentItemViewBinding.commentBottomSpace.visibility = View.VISIBLE
                } else {
                    holder.commentItemViewBinding.commentBottomSpace.visibility = View.GONE
                }
            } else {
                holder.commentItemViewBinding.commentBottomSpace.visibility = View.VISIBLE
            }

            // Outer cards drop their bottom padding and show the bottom shadow only when
            // top-level; inner cards keep getDp(8) padding and no shadow.
            if (!isInnerComment) {
                holder.commentItemViewBinding.commentOuterLayout.setPaddingRelative(
                    holder.commentItemViewBinding.commentOuterLayout.paddingStart,
                    holder.commentItemViewBinding.commentOuterLayout.paddingTop,
                    holder.commentItemViewBinding.commentOuterLayout.paddingEnd,
                    0
                )
                if (commentsModel.parentCommentId.isNullOrEmpty()) {
                    holder.commentItemViewBinding.cardBottomShadow.root.visibility = View.VISIBLE
                } else {
                    holder.commentItemViewBinding.cardBottomShadow.root.visibility = View.GONE
                }
            } else {
                holder.commentItemViewBinding.commentOuterLayout.setPaddingRelative(
                    holder.commentItemViewBinding.commentOuterLayout.paddingStart,
                    holder.commentItemViewBinding.commentOuterLayout.paddingTop,
                    holder.commentItemViewBinding.commentOuterLayout.paddingEnd,
                    getDp(
                        8
                    )
                )
                holder.commentItemViewBinding.cardBottomShadow.root.visibility = View.GONE
            }

            // COMMENT REPLY
            holder.commentItemViewBinding.addCommentText.tag =
                holder.bindingAdapterPosition
            // The tapped view's tag is the row position; the parent position comes from the list's
            // tag, or -1 when it has none.
            holder.commentItemViewBinding.addCommentText
                .setOnClickListener { v ->
                    if (v.tag is Int) {
                        onCommentItemClickListener?.onCommentItemClicked(v.tag as Int,
                            (currentRecyclerView?.tag
                                ?: -1) as Int,
                            commentsModelArrayList?.get(v.tag as Int) ?: CommentsModel(),
                            CommentActions.REPLY,
                            isPinnedList
                        )
                    }
                }

            // COMMENTS UPVOTE
            holder.commentItemViewBinding.upvoteImg.tag = holder.bindingAdapterPosition
            holder.commentItemViewBinding.downvoteImg.tag = holder.bindingAdapterPosition
            // Up- and down-vote taps only report UPVOTE or DOWNVOTE to onCommentItemClickListener;
            // nothing changes locally here.
            holder.commentItemViewBinding.upvoteImg.setOnClickListener { v ->
                if (v.tag is Int) {
                    onCommentItemClickListener?.onCommentItemClicked(v.tag as Int,
                        (currentRecyclerView?.tag
                            ?: -1) as Int,
                        commentsModelArrayList?.get(v.tag as Int) ?: CommentsModel(),
                        CommentActions.UPVOTE,
                        isPinnedList
                    )
                }
            }

            holder.commentItemViewBinding.downvoteImg.setOnClickListener { v ->
                if (v.tag is Int) {
                    onCommentItemClickListener?.onCommentItemClicked(v.tag as Int,
                        (currentRecyclerView?.tag
                            ?: -1) as Int,
                        commentsModelArrayList?.get(v.tag as Int) ?: CommentsModel(),
                        CommentActions.DOWNVOTE,
                        isPinnedList
                    )
                }
            }
        } else {
            // Non-townhall rows hide every townhall-only view, so a recycled townhall card does
            // not carry its layout over.
            holder.commentItemViewBinding.voteGroup.visibility = View.GONE
            holder.commentItemViewBinding.cardBottomShadow.root.visibility = View.GONE
            holder.commentItemViewBinding.cardTopShadow.root.visibility = View.GONE
            holder.commentItemViewBinding.addCommentLayout.visibility = View.GONE
        }
    }

    private fun setCommentProfileImg(holder: CommentItemHolder, commentsModel: CommentsModel) {
        // The avatar shows only for COMMENT and ANSWER rows that are not threaded question
        // replies. The id is preferred over the zuid; a bot whose botType is "Connect" uses its
        // own imageUrl, a real user gets the custom or standard image URL by hasCustomImg, and a
        // user id of "-1" falls to the guest branch below.
        if (!isQuestionReplyThread(commentsModel) && ((commentsModel.commentType == PROFILE_TYPE_COMMENT) || (commentsModel.commentType == "ANSWER"))) {
            var userIdentifier: String? = null
            holder.commentItemViewBinding.commentProfileImg.visibility = View.VISIBLE
            if (commentsModel?.userDetails?.id == null) {
                userIdentifier = commentsModel?.userDetails?.zuid
            } else {
                userIdentifier = commentsModel?.userDetails?.id
            }
            if (commentsModel?.userDetails?.botType.isNotNullorEmpty() && commentsModel?.userDetails?.botType?.equals(
                    "Connect"
                ) == true
            ) {
                if (commentsModel.userDetails?.imageUrl.isNotNullorEmpty()) {
                    ApiUtils.setBitmapImage(
                        commentsModel.userDetails?.imageUrl ?: null,
                        holder.commentItemViewBinding.commentProfileImg,
                        R.drawable.no_img,
                        R.drawable.no_img,
                        false,
                        ProfileImgCallbackFirst(holder)
                    )
                } else {
                    holder.commentItemViewBinding.commentProfileImg.setImageResource(R.drawable.no_img)
                }
            } else if (userIdentifier.isNotNullorEmpty()) {
                if (userIdentifier?.equals("-1") == false) {
                    holder.commentItemViewBinding.commentProfileImg.visibility = View.VISIBLE
                    holder.commentItemViewBinding.commentProfileImg.setBackgroundColor(
                        Color.parseColor(
                            CommonUtils.getHtmlColorCodeFromColor(
                                holder.itemView.context,
                                R.color.transparent
                            )
                        )
                    )
                    ApiUtils.setBitmapImage(
                        if (commentsModel?.userDetails?.hasCustomImg == true)
                            CommonUtils.getCustomUserImage(userIdentifier)
                        else CommonUtils.getZohoUserImage(userIdentifier),
                        holder.commentItemViewBinding.commentProfileImg,
                        R.drawable.no_img,
                        R.drawable.no_img,
                        false,
                        ProfileImgCallbackSecond(holder)
                    )
                } else {
                    // A user id of "-1" gets the guest placeholder on the user's background color
                    var bgColor: String? = null
                    // bgColor is used as given when it starts with "#", gets a "#" prefix when it
                    // lacks one, and becomes colorAccent when empty; "1E88E5" becomes "#1E88E5".
                    if (commentsModel?.userDetails?.bgColor?.startsWith("#") == true) {
                        bgColor = commentsModel?.userDetails?.bgColor
                    } else {
                        bgColor =
                            if (commentsModel?.userDetails?.bgColor.isNotNullorEmpty()) "#" + commentsModel?.userDetails?.bgColor else CommonUtils.getHtmlColorCodeFromColor(
                                holder.itemView.context,
                                R.color.colorAccent
                            )
                    }
                    holder.commentItemViewBinding.commentProfileImg.setImageResource(R.drawable.ic_guest_default)
                    holder.commentItemViewBinding.commentProfileImg.setBackgroundColor(
                        Color.parseColor(bgColor)
                    )
                }
            } else {
                holder.commentItemViewBinding.commentProfileImg.visibility = View.GONE
            }
        } else {
            holder.commentItemViewBinding.commentProfileImg.visibility = View.GONE
        }
    }

    /**
     * Fixes the per-type layout once, when the view is created. Task-activity views hide the
     * avatar, show the type icon and lose the name's bottom padding, while other views keep
     * getDp(4) there. Being an inner class it reads the adapter's type constants directly.
     */
    open inner class CommentItemHolder(viewType: Int, val commentItemViewBinding: CommentItemViewBinding) :
        RecyclerView.ViewHolder(commentItemViewBinding.root) {
        init {
            CommonUtils.setItemSelectableBackground(
                commentItemViewBinding.root.context,
                commentItemViewBinding.commentStreamOption
            )

            // Text starts unlimited; collapsing is done later by setting maxLines to
            // CommonUtils.TEXT_VIEW_COLLAPSED_LINES_COUNT.
            commentItemViewBinding.feedText.maxLines = Int.MAX_VALUE
            if (viewType == taskActivityItem) {
                commentItemViewBinding.commentUserNameText.setPaddingRelative(
                    commentItemViewBinding.commentUserNameText.paddingStart,
                    commentItemViewBinding.commentUserNameText.paddingTop,
                    commentItemViewBinding.commentUserNameText.paddingEnd, 0
                )
                commentItemViewBinding.commentProfileImg.visibility = View.GONE
                commentItemViewBinding.commentImage.visibility = View.VISIBLE
            } else {
                commentItemViewBinding.commentUserNameText.setPaddingRelative(
                    commentItemViewBinding.commentUserNameText.paddingStart,
                    commentItemViewBinding.commentUserNameText.paddingTop,
                    commentItemViewBinding.commentUserNameText.paddingEnd, getDp(4)
                )
                commentItemViewBinding.commentProfileImg.visibility = View.VISIBLE
                commentItemViewBinding.commentImage.visibility = View.GONE
            }
        }

    }

    override fun onBestCommentUpdate(viewHolder: RecyclerView.ViewHolder, childPos: Int?) {
        // A non-negative childPos moves the call down to the reply adapter for the child view at
        // that index; getChildAt counts laid-out children, not adapter positions. A null childPos
        // redraws this row's best-answer, vote (townhall only) and like views, and a negative one
        // does nothing.
        if (viewHolder is CommentItemHolder) {
            childPos?.let {
                if (it >= 0) {
                    if (viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener) {
                        (viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).onBestCommentUpdate(
                            viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                    it
                                )
                            ), null
                        )
                    }
                }
            } ?: run {
                setBestView(commentsModelArrayList!![viewHolder.bindingAdapterPosition], viewHolder)
                if (partitionType == "TOWNHALL") {
                    setVoteViews(viewHolder, commentsModelArrayList!![viewHolder.bindingAdapterPosition])
                }
                setLikeView(viewHolder, commentsModelArrayList!![viewHolder.bindingAdapterPosition])
            }

        }

    }

    override fun getItemY(viewHolder: RecyclerView.ViewHolder, childPos: Int?): Float {
        // Returns the row's Y in the list, or for a reply the row's Y plus the nested list's Y
        // plus the reply's own Y from the inner adapter. Example: row at 400, nested list at 120
        // inside it and reply at 60 gives 580. A missing child view yields the bottom of the
        // nested list, and any non-null childPos also makes that list visible.
        if (viewHolder is CommentItemHolder) {
            if (viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener)
                childPos?.let {
                    viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility = View.VISIBLE
                    if (it >= 0) {
                        viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(it)?.let { view ->
                            return viewHolder.itemView.y + viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.y + (viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).getItemY(
                                viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                    viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                        it
                                    )
                                ), null
                            )
                        } ?: run {
                            return viewHolder.itemView.y + viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.y + (viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.height)
                        }
                    }
                }
        }
        return viewHolder.itemView.y
    }

    override fun blinkSelectedCommentComment(holder: RecyclerView.ViewHolder, childPos: Int?, color: Int) {
        // Highlights the row with comment_selected_color and after 1000 ms sets it to color, which
        // must be a color resource id. With a childPos the highlight goes to the reply at that
        // child index instead.
        if (holder is CommentItemHolder) {
            childPos?.let {
                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility = View.VISIBLE
                if (it >= 0) {
                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(it)?.let { view ->
                        if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener)
                            (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).blinkSelectedCommentComment(
                                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                        it
                                    )
                                ), null, color)

                    }
                }
            } ?: run {
                launchInMain {


                    changeBgColor(true, holder.itemView, color)



                    // The delay waits on an IO scope and hops back to the main thread for the
                    // reset, since views may only change there.
                    UtilityFunctions?.handleInIOAfterDelay(
                        CoroutineScope(Dispatchers.IO),
                        null,
                        {

                            launchInMain {
                                changeBgColor(false, holder.itemView, color)
                            }

                        },
                        1000L
                    )



                }
            }

        }
    }

    override fun onCommentLiked(holder: RecyclerView.ViewHolder, childPos: Int?) {
        // For the row itself redraws the like views and, in townhall, the votes from the current
        // model; a reply is reached through its child index. When the list is null, an empty
        // CommentsModel is drawn.
        if (holder is CommentItemHolder) {
            childPos?.let {
                if (it >= 0) {
                    if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener)
                        (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).onCommentLiked(
                            holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                    it
                                )
                            ), null
                        )
                }
            } ?: run {
                launchInMain {
                    if (partitionType == "TOWNHALL") {
                        setVoteViews(
                            holder,
                            commentsModelArrayList?.get(holder.bindingAdapterPosition) ?: CommentsModel()
                        )
                    }
                    setLikeView(
                        holder,
                        commentsModelArrayList?.get(holder.bindingAdapterPosition) ?: CommentsModel()
                    )


                }

            }
        }
    }

    override fun onCommentUpdated(holder: RecyclerView.ViewHolder, childPos: Int?) {
        // Rebinds the whole row through notifyItemChanged on the main thread, or forwards to the
        // reply at childPos.
        if (holder is CommentItemHolder) {
            childPos?.let {
                if (it >= 0) {
                    if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener)
                        (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).onCommentUpdated(
                            holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                    it
                                )
                            ), null
                        )
                }
            } ?: run {
                launchInMain {
                    notifyItemChanged(holder.bindingAdapterPosition)

                }

            }
        }
    }

    override fun onTranslationUpdated(holder: RecyclerView.ViewHolder, childPos: Int?) {
        // Switches a row back from the translation to the original text: the model is flagged
        // hidden_original and isHiddenTranslationView, the translated view hides, the original
        // text and its button show, and feedText gets original_text in the collapsed state.
        launchInMain {
            if (holder is CommentItemHolder) {
                childPos?.let {
                    if (it >= 0) {
                        if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener) {
                            (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).onTranslationUpdated(
                                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                        it
                                    )
                                ), null
                            )
                        }

                    }
                } ?: run {
                    if (commentsModelArrayList != null) {
                       // The copy is shallow, so the models changed below are the adapter's own,
                       // and the flags survive the full redraw that follows.
                       val commentsModelArrayList2 = ArrayList(commentsModelArrayList)
                        if (commentsModelArrayList2.size > holder.bindingAdapterPosition && holder.bindingAdapterPosition >= 0) {
                            commentsModelArrayList2[holder.bindingAdapterPosition]?.let { commentModel ->
                                commentModel.hidden_original = true
                                commentModel.isHiddenTranslationView = true
                                holder.commentItemViewBinding.translatedComment.isVisible = false
                                holder.commentItemViewBinding.commentOriginalText.isVisible = true
                                holder.commentItemViewBinding.buttonView.isVisible = true
                                //Change the text for feedView
                                holder.commentItemViewBinding.feedText.text = commentModel.original_text
                                // Rows flagged shouldShowExpandableTextView also collapse
                                // commentOriginalText and show read-more; the others only reset
                                // feedText.
                                if (commentsModelArrayList2[holder.bindingAdapterPosition]?.shouldShowExpandableTextView == true) {
                                    holder.commentItemViewBinding.commentReadMore.isVisible = true
                                    holder.commentItemViewBinding.feedText.apply {
                                        maxLines = CommonUtils.TEXT_VIEW_COLLAPSED_LINES_COUNT
                                        tag = CommonUtils.COLLAPSED_TEXT_VIEW_TAG
                                    }
                                    holder.commentItemViewBinding.commentOriginalText.apply {
                                        maxLines = CommonUtils.TEXT_VIEW_COLLAPSED_LINES_COUNT
                                        tag = CommonUtils.COLLAPSED_TEXT_VIEW_TAG
                                    }
                                    commentModel.shouldCollapse = holder.commentItemViewBinding.feedText.tag.equals(
                                        CommonUtils.EXPANDED_TEXT_VIEW_TAG
                                    )
                                } else {
                                    holder.commentItemViewBinding.commentReadMore.isVisible = false
                                    holder.commentItemViewBinding.feedText.apply {
                                        maxLines = CommonUtils.TEXT_VIEW_COLLAPSED_LINES_COUNT
                                        tag = CommonUtils.COLLAPSED_TEXT_VIEW_TAG
                                    }
                                    commentModel.shouldCollapse = holder.commentItemViewBinding.feedText.tag.equals(
                                        CommonUtils.EXPANDED_TEXT_VIEW_TAG
                                    )
                                }
                                // mutateCollapsedProperty ends in notifyDataSetChanged, so
                                // onBindViewHolder runs again over the flags set here.
                                mutateCollapsedProperty(ArrayList(commentsModelArrayList2))
                            }
                        }
                    }
                }

            }
        }
    }

    override fun onContentEdited(holder: RecyclerView.ViewHolder, childPos: Int?) {
        // After an edit, hides the translated view, its button and the original text, flags the
        // model so neither translation nor original shows, and puts the edited text into feedText,
        // collapsed.
        launchInMain {
            if (holder is CommentItemHolder) {
                childPos?.let {
                    if (it >= 0) {
                        if (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter is CommentListAdapterListener)
                            (holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter as CommentListAdapterListener).onContentEdited(
                                holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildViewHolder(
                                    holder.commentItemViewBinding.streamAnswerReplyRecyclerview.getChildAt(
                                        it
                                    )
                                ), null
                            )
                    }
                } ?: run {
                    //Hide the translation after editing the original comment
                    if (commentsModelArrayList != null) {
                        val commentsModelArrayList2 = ArrayList(commentsModelArrayList)
                        if (commentsModelArrayList2.size > holder.bindingAdapterPosition) {
                            commentsModelArrayList2[holder.bindingAdapterPosition].hidden_translation =
                                true
                            commentsModelArrayList2[holder.bindingAdapterPosition].hidden_original =
                                true
                            commentsModelArrayList2[holder.bindingAdapterPosition].isHiddenTranslationView =
                                true
                            holder.commentItemViewBinding.translatedComment.visibility =
                                View.GONE
                             holder.commentItemViewBinding.buttonView.visibility = View.GONE
                            holder.commentItemViewBinding.commentOriginalText.visibility =
                                View.GONE
                            //Change the text for feedView
                            holder.commentItemViewBinding.feedText.text = commentsModelArrayList2[holder.bindingAdapterPosition].text
                            // Both branches collapse feedText; only rows flagged
                            // shouldShowExpandableTextView show read-more.
                            if (commentsModelArrayList2[holder.bindingAdapterPosition].shouldShowExpandableTextView) {
                                holder.commentItemViewBinding.commentReadMore.visibility =
                                    View.VISIBLE
                                holder.commentItemViewBinding.feedText.maxLines =
                                    CommonUtils.TEXT_VIEW_COLLAPSED_LINES_COUNT
                                holder.commentItemViewBinding.feedText.tag =
                                    CommonUtils.COLLAPSED_TEXT_VIEW_TAG
                                commentsModelArrayList2[holder.bindingAdapterPosition].shouldCollapse =
                                    holder.commentItemViewBinding.feedText.tag.equals(
                                        CommonUtils.EXPANDED_TEXT_VIEW_TAG
                                    )
                                commentsModelArrayList2[holder.bindingAdapterPosition].isHiddenTranslationView =
                                    true
                            } else {
                                holder.commentItemViewBinding.commentReadMore.visibility = View.GONE
                                holder.commentItemViewBinding.feedText.maxLines =
                                    CommonUtils.TEXT_VIEW_COLLAPSED_LINES_COUNT
                                holder.commentItemViewBinding.feedText.tag =
                                    CommonUtils.COLLAPSED_TEXT_VIEW_TAG
                                commentsModelArrayList2[holder.bindingAdapterPosition].shouldCollapse =
                                    holder.commentItemViewBinding.feedText.tag.equals(
                                        CommonUtils.EXPANDED_TEXT_VIEW_TAG
                                    )
                                commentsModelArrayList2[holder.bindingAdapterPosition].isHiddenTranslationView =
                                    true
                            }
                            mutateCollapsedProperty(ArrayList(commentsModelArrayList2))
                        }
                    }

                }
            }
        }
    }

    override fun onReplyRemoved(holder: RecyclerView.ViewHolder, replyPos: Int) {
        // Refreshes the parent row's count text and count visibility from the model's current
        // replies, then redraws the nested list.
        if (holder is CommentItemHolder) {
            commentsModelArrayList?.get(holder.bindingAdapterPosition)?.let {
                setAnswerReplyCountText(holder, it)
                setAnswerReplyCountView(holder, it)
            }
            holder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter?.notifyDataSetChanged()
        }
    }

    internal fun changeBgColor(isSelected: Boolean = false, view: View, bgColor: Int) {
        // isSelected wins over bgColor; bgColor must be a color resource id, not a color value.
        val context = view.context
        if (isSelected) {
            view.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.comment_selected_color
                )
            )
        } else
            view.setBackgroundColor(ContextCompat.getColor(context, bgColor))

    }
    /**
     * Holds the most recent option menu so the item listener can dismiss it; each showPopup
     * replaces it.
     */
    private var popup: PopupWindow? = null

    /**
     * v.tag must be the row position and that row must be on screen; an empty option list shows
     * nothing. The menu is a full-size, focusable PopupWindow whose main_layout fades in over 200
     * ms.
     */
    fun showPopup(v: View) {
        try {
            if (v.tag is Int) {
                val position = v.tag as Int
                val commentItemHolder = getViewHolder(position)
                if (commentItemHolder != null) {
                    val optionList = getOptionsList(v.context, commentsModelArrayList!![position])
                    if (optionList.isNotEmpty()) {
                        val layoutInflater =
                            v.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val customView =
                            layoutInflater.inflate(R.layout.feed_more_option_recview, null, false)
                        popup = PopupWindow(
                            customView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            true
                        )
                        val rvOptions = customView.findViewById<RecyclerView>(R.id.options_list)
                        rvOptions.layoutManager =
                            androidx.recyclerview.widget.LinearLayoutManager(
                                v.context,
                                androidx.recyclerview.widget.LinearLayoutManager.VERTICAL,
                                false
                            )
                        val mainLayout = customView.findViewById<RelativeLayout>(R.id.main_layout)
                        val optionAdapter = OptionArrayAdapter(v.context, optionList, true)
                        optionAdapter.setTagView(v)
                        optionAdapter.setListItemClickListener(getOptionItemClickListener(position, v))
                        rvOptions.adapter = optionAdapter
                        val location = IntArray(2)
                        v.getLocationInWindow(location)
                        popup?.isOutsideTouchable = true
                        popup?.isFocusable = true
                        popup?.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
                        val animation =
                            AnimationUtils.loadAnimation(v.context, R.anim.fade_in)
                        animation.duration = 200
                        mainLayout.animation = animation
                        mainLayout.visibility = View.VISIBLE

                        // Tapping main_layout dismisses the menu.
                        mainLayout.setOnClickListener { popup?.dismiss() }
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun getOptionItemClickListener(pos: Int, v: View): AdapterView.OnItemClickListener {
        // The list is rebuilt from the same model so the tapped index matches the labels that were
        // shown; pos only picks that model.
        return AdapterView.OnItemClickListener { parent, view, position, id ->
            try {
                popup!!.dismiss()
                val optionList = getOptionsList(v.context, commentsModelArrayList!![pos])
                // The clicked option row must carry a View in its tag; that view's own tag
                // supplies the position commentOptionActions works on, and otherwise the choice is
                // dropped.
                if (view?.tag is View) {
                    commentOptionActions(optionList[position], view.tag as View)
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    private fun commentOptionActions(option: String, view: View) {
        // Turns an option label or a fixed key into a CommentActions value and reports it with the
        // row and parent positions. Nothing is sent unless view.tag is an Int position whose row
        // is on screen.
        var position: Int? = null
        var viewHolder1: CommentItemHolder? = null
        if (view.tag is Int) {
            position = view.tag as Int
            viewHolder1 = getViewHolder(position)
        }
        viewHolder1?.let { viewHolder ->
            var innerPosition = -1
            // innerPosition is the parent row's position, found only when this adapter backs the
            // reply list of a threaded row.
            if (isThread && currentRecyclerView != null && (currentRecyclerView!!.id == R.id.stream_answer_reply_recyclerview) && currentRecyclerView!!.tag is Int) {
                innerPosition = currentRecyclerView!!.tag as Int
            }
            lateinit var actions: CommentActions
            // Option labels are matched against localized strings, and fixed keys cover the
            // non-menu actions; a report opens the report sheet here. Any unmatched text falls
            // through to COMMENT.
            when {
                option == view.context.getString(R.string.edit) -> actions = CommentActions.EDIT
                option == view.context.getString(R.string.delete) -> actions = CommentActions.DELETE
                option == view.context.getString(R.string.pin_comment) -> actions = CommentActions.PIN
                option == view.context.getString(R.string.unpin_comment) -> actions = CommentActions.UNPIN
                option == view.context.getString(R.string.copy_url) -> actions = CommentActions.COPY_URL
                option == view.context.getString(R.string.copy_text) -> actions = CommentActions.COPY_TEXT
                option == "Like" -> actions = CommentActions.LIKE
                option == "unLike" -> actions = CommentActions.UNLIKE
                option == "reactionStart" -> actions = CommentActions.REACTION_START
                option == "reactions" -> actions = CommentActions.REACTION_CLICKED
                option == "reply" -> actions = CommentActions.REPLY
                option == view.context.getString(R.string.best_ans_townhall) || option == view.context.getString(
                    R.string.not_best_ans_townhall
                ) -> actions = CommentActions.BEST_COMMENT
                option == view.context.getString(R.string.add_new_private_user) -> actions = CommentActions.ADD_PRIVATE_USER
                // Reported through the SDK's report sheet, as ForumDetailAdapter reports a comment.
                option == view.context.getString(R.string.report_comment) || option == view.context.getString(R.string.report_answer) -> {
                    ReportUserOrPost().reportUserOrPost(commentsModelArrayList!![position!!].id.orEmpty(),
                        if (option == view.context.getString(R.string.report_answer)) "ANSWER" else "COMMENT", view.context)
                    return
                }
                else -> actions = CommentActions.COMMENT
            }
            // position is non-null here, since a holder is found only for an Int tag.
            onCommentItemClickListener?.onCommentItemClicked(position!!, innerPosition, commentsModelArrayList!![position], actions, isPinnedList)
        }
    }

    internal fun setTranslateView(commentsModel: CommentsModel, viewHolder: CommentItemHolder) {
        // canTranslate and isTranslateDetected must be non-null, as both are forced with !!. The
        // control shows only when a language was detected and its code differs from the user's
        // language ignoring case, such as "fr" against "en"; an empty or matching code hides it.
        if (commentsModel.canTranslate!!) {
            if (commentsModel.isTranslateDetected!!) {
                viewHolder.commentItemViewBinding.translateViewLayout.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(commentsModel.translateLangCode) && !commentsModel.translateLangCode?.equals(
                        CommonUtils.getUserLanguage(), true
                    )!!
                ) {
                    viewHolder.commentItemViewBinding.translateViewLayout.visibility = View.VISIBLE
                    addTranslateView(viewHolder.commentItemViewBinding.translateViewLayout,
                        commentsModel, viewHolder.bindingAdapterPosition)
                } else {
                    viewHolder.commentItemViewBinding.translateViewLayout.visibility = View.GONE
                }
            } else {
                viewHolder.commentItemViewBinding.translateViewLayout.visibility = View.GONE
            }
        } else {
            viewHolder.commentItemViewBinding.translateViewLayout.visibility = View.GONE
        }
    }

    private fun setPinComment(commentsModel: CommentsModel, viewHolder: CommentItemHolder) {
        try {
            // The pin icon opens a tooltip explaining pinning. The pinned list marks every row
            // with the pinned tag and a "view in thread" label instead of the icon; other lists
            // show the icon only on pinned comments.
            viewHolder.commentItemViewBinding.pinIcon.setOnClickListener { view ->
                val pTooltip =
                    PopupTooltip.Builder(view.context).anchorView(view).modal(true)
                        .dismissOnOutsideTouch(false).dismissOnInsideTouch(false).
                        overlayMatchParent(true)
                        .backgroundColor(R.color.tooltip_background).arrowColor(R.color.tooltip_background)
                        .setWrapText(true)
                        .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .arrowDirection(3)
                        .gravity(Gravity.TOP).text(view.context.getString(R.string.comment_pinned_info)).build()
                pTooltip.show()
            }
            if (isPinnedList) {
                viewHolder.commentItemViewBinding.viewInThreadLabel.visibility = View.VISIBLE
                viewHolder.commentItemViewBinding.pinCommentTag.visibility = View.VISIBLE
                viewHolder.commentItemViewBinding.pinIcon.visibility = View.GONE
            } else {
                viewHolder.commentItemViewBinding.viewInThreadLabel.visibility = View.GONE
                viewHolder.commentItemViewBinding.pinCommentTag.visibility = View.GONE
                if (commentsModel.isPinnedComment == true) {
                    viewHolder.commentItemViewBinding.pinIcon.visibility = View.VISIBLE
                } else {
                    viewHolder.commentItemViewBinding.pinIcon.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setBestView(commentsModel: CommentsModel, viewHolder: CommentItemHolder) {
        // Runs on the main thread after the bind. false labels the option as unmarking with a
        // close icon in feed_time color, true labels it as marking with a tasks icon in the accent
        // color, and null leaves the look untouched and only sets the click handler.
        launchInMain {
            setBestCommentViews(viewHolder, commentsModel)
            if (commentsModel.canMakeAsBestComment != null) {
                if (commentsModel.canMakeAsBestComment == false) {
                    viewHolder.commentItemViewBinding.bestAnsOption.text =
                        viewHolder.itemView.context.getString(R.string.not_best_ans_townhall)
                    viewHolder.commentItemViewBinding.bestAnsOption.setTextColor(
                        ContextCompat.getColor(
                            viewHolder.itemView.context,
                            R.color.feed_time
                        )
                    )
                    viewHolder.commentItemViewBinding.bestAnsOption.bgColor = (
                        Color.parseColor(
                            CommonUtils.getHtmlColorCodeFromColor(
                                viewHolder.itemView.context, R.color.translate_bg
                            )
                        )
                    )
                    viewHolder.commentItemViewBinding.bestAnsOption.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        CommonUtils.getTintedDrawable(
                            ContextCompat.getDrawable(
                                viewHolder.itemView.context,
                                R.drawable.ic_common_close
                            ),
                            Color.parseColor(
                                CommonUtils.getHtmlColorCodeFromColor(
                                    viewHolder.itemView.context,
                                    R.color.feed_time
                                )
                            )
                        ),
                        null,
                        null,
                        null
                    )
                } else {
                    viewHolder.commentItemViewBinding.bestAnsOption.text =
                        viewHolder.itemView.context.getString(R.string.best_ans_townhall)
                    viewHolder.commentItemViewBinding.bestAnsOption.setTextColor(
                        ContextCompat.getColor(
                            viewHolder.itemView.context,
                            R.color.colorAccent
                        )
                    )
                    viewHolder.commentItemViewBinding.bestAnsOption.bgColor = (
                        Color.parseColor(
                            CommonUtils.getHtmlColorCodeFromColor(
                                viewHolder.itemView.context,
                                R.color.comment_selected_color
                            )
                        )
                    )
                    viewHolder.commentItemViewBinding.bestAnsOption.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        CommonUtils.getTintedDrawable(
                            ContextCompat.getDrawable(
                                viewHolder.itemView.context,
                                R.drawable.ic_tasks
                            ),
                            Color.parseColor(
                                CommonUtils.getHtmlColorCodeFromColor(
                                    viewHolder.itemView.context,
                                    R.color.colorAccent
                                )
                            )
                        ),
                        null,
                        null,
                        null
                    )
                }
            }
            viewHolder.commentItemViewBinding.bestAnsOption.tag = viewHolder.bindingAdapterPosition
            // A tap needs a connection. It reports BEST_COMMENT through commentOptionActions,
            // whose label matches best_ans_townhall or not_best_ans_townhall, then redraws from a
            // copy with the flag flipped, without waiting for the server. Example: true becomes
            // false, so the row shows the unmarking label and, through setBestCommentViews, the
            // mark.
            viewHolder.commentItemViewBinding.bestAnsOption.setOnClickListener { view ->
                if (NetworkUtil.isInternetavailable(viewHolder.itemView.context)) {
                    if (view.tag != null && view.tag is Int) {
                        val commentPosition = view.tag as Int
                        if (view is CustomTextView) {
                            // Copy taken before the action so the toggled state can be redrawn on the row
                            val commentsModel: CommentsModel? = commentsModelArrayList?.get(commentPosition)?.copy()
                            commentOptionActions(view.text.toString(), view)
                            commentsModel?.canMakeAsBestComment =
                                commentsModelArrayList?.get(commentPosition)?.canMakeAsBestComment?.not()
                            if (commentsModel != null) {
                                getViewHolder(commentPosition)?.let { viewHolder ->
                                    setBestView(commentsModel, viewHolder)
                                }
                            }
                        }
                    }
                } else {
                    CommonUtilUI.showToast(viewHolder.itemView.context.getString(R.string.network_not_available))
                }
            }
        }
    }

  private fun canShowVoteGroup(commentsModel: CommentsModel): Boolean {
    // Votes replace likes only on approved, likeable top-level cards of an outer townhall list; a
    // null isApproved or canLike counts as allowed.
    if (commentsModel.isApproved != false && commentsModel.canLike != false
         && partitionType == "TOWNHALL"
    ) {
      if (isInnerComment)
        return false
      val parentCommentId = commentsModel.parentCommentId
      if (parentCommentId == null || parentCommentId.isEmpty()) {
        return true
      }
    }
    return false
  }

    private fun setLikeVisibility(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // The like action shows where liking is allowed and votes are not, so a townhall
            // top-level card shows votes while its replies show likes.
            if (commentsModel.isApproved != false && commentsModel.canLike != false &&
                !canShowVoteGroup(commentsModel)) {
                viewHolder.commentItemViewBinding.commentLikeTxt.visibility = View.VISIBLE
            } else {
                viewHolder.commentItemViewBinding.commentLikeTxt.visibility = View.GONE
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
    /**
     * Reused for every long press; the picker's result comes back through
     * CommentListAdapterLikeCallback.
     */
    var reactionViewMenu: ReactionViewMenu? = ReactionViewMenu()
    init {
        // Stable ids come from getItemId, so every model id that is set must parse as a Long.
        setHasStableIds(true)
    }

    /**
     * Opens the profile stored on the avatar by setListeners: the id or zuid under R.id.tag1 and
     * the name under R.id.tag2.
     */
    private val profilePageLis = View.OnClickListener { v ->
        val id = v.getTag(R.id.tag1)?.toString()
        val name = v.getTag(R.id.tag2)?.toString()
        loadProfileActivity(v.context, id, name)
    }

    /**
     * Opens the people who reacted or voted, from the like image, the like count or a vote count.
     * Nothing opens when the tapped counter is zero or the row is off screen.
     */
    private val likedMembersListopenListener = View.OnClickListener { view ->
        try {
            if (view.tag is Int) {
                val position = view.tag as Int
                val viewHolder = getViewHolder(position)
                if (viewHolder != null) {
                    val model = commentsModelArrayList!![position]
                    val binding = viewHolder.commentItemViewBinding
                    // Only open the list when the tapped counter has something to show
                    val hasMembers = ((binding.commentLikeCountTxt.id == view.id || binding.commentLikeImg.id == view.id) && (model.likeCount ?: 0) > 0)
                            || (binding.upvoteCount.id == view.id && (model.upvoteCount ?: 0) > 0)
                            || (binding.downvoteCount.id == view.id && (model.downvoteCount ?: 0) > 0)
                    if (!hasMembers) {
                        return@OnClickListener
                    }
                    // Without reaction support and with no votes, the liked-members fragment
                    // opens; otherwise the reaction list activity opens, preselecting "UPVOTE" or
                    // "DOWNVOTE" from a vote count's R.id.tag1. Example: likeCount 3, no votes and
                    // reactions off gives the fragment.
                    if (!CommonUtils.canShowReactions() && (model.upvoteCount ?: 0) <= 0 && (model.downvoteCount ?: 0) <= 0) {
                        loadLikedListMembers(view.context, model.id, "commentLikedMembers")
                        return@OnClickListener
                    }
                    val intent = Intent(view.context, ReactionLikedListActivity::class.java)
                    intent.putExtra("streamId", model.id)
                    if (view.getTag(R.id.tag1) is String) {
                        intent.putExtra("selectedObj", view.getTag(R.id.tag1) as String)
                    }
                    intent.putExtra("action_type", "commentLikedMembers")
                    view.context.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private val replyClickListener = View.OnClickListener { view ->
        if (view.tag is Int) {
            val position = view.tag as Int
            if (getViewHolder(position) != null) {
                // parentPosition stays -1 except in a threaded reply list, where it is the parent
                // row read from that list's tag.
                var parentPosition = -1
                if (isThread && currentRecyclerView?.id == R.id.stream_answer_reply_recyclerview) {
                    if (currentRecyclerView?.tag is Int) {
                        parentPosition = currentRecyclerView?.tag as Int
                    }
                }
                onCommentItemClickListener?.onCommentItemClicked(position, parentPosition, commentsModelArrayList?.get(position) ?: CommentsModel(), CommentActions.REPLY, isPinnedList)
            }
        }
    }

    private val commentOptionListener = View.OnClickListener { v ->
        showPopup(v)
    }

    private val likeClickListener = View.OnClickListener { view ->
        if (view.tag is Int) {
            val viewHolder = getViewHolder(view.tag as Int)
            var isLike = false
            if (viewHolder != null) {
                val isLiked = commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.isCurrentUserLiked ?: false
                setLikeViewPostAction(viewHolder, if (!isLiked) "LIKE" else null)
                isLike = !isLiked
            }
            commentOptionActions(if (isLike) "Like" else "unLike", view)
        }
    }

    private val likeLongClickListener = View.OnLongClickListener { view ->
        try {
            // REACTION_START goes out before the holder is looked up; the true result at the end
            // consumes the press, so the click listener does not also fire.
            commentOptionActions("reactionStart", view)
            if (view.tag is Int) {
                val position = view.tag as Int
                val viewHolder = getViewHolder(position)
                if (viewHolder != null) {
                    // Stop the lists from scrolling while the reaction picker is shown
                    if (currentRecyclerView?.tag is Int) {
                        val parentPosition = currentRecyclerView?.tag as Int
                        if (currentRecyclerView?.adapter is CommentListAdapter) {
                            val parentHolder = (currentRecyclerView?.adapter as CommentListAdapter).getViewHolder(parentPosition)
                            if (parentHolder != null && parentHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.layoutManager is WrapContentLinearLayoutManager) {
                                (parentHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.layoutManager as WrapContentLinearLayoutManager?)?.setScrollEnabled(false)
                            }
                        }
                    }
                    if (currentRecyclerView?.layoutManager is WrapContentLinearLayoutManager) {
                        (currentRecyclerView?.layoutManager as WrapContentLinearLayoutManager).setScrollEnabled(false)
                    }
                    // CommentListAdapterLikeCallback receives the adapter, holder, anchor view and
                    // position for the picker's result.
                    reactionViewMenu?.showPopup(view, false, viewHolder, viewHolder.itemView.context, CommentListAdapterLikeCallback(this, viewHolder, view, position))
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        true
    }

    private fun setListeners(viewHolder: CommentItemHolder) {
        // Runs at the end of each bind and writes the current bindingAdapterPosition into the tags
        // the handlers read, so a recycled view acts on the model it now shows.
        viewHolder.commentItemViewBinding.viewInThreadLabel.tag =
            viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.commentLikeImg.tag =
            viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.commentLikeCountTxt.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.reactionView.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.viewInThreadLabel.setOnClickListener {
            onCommentItemClickListener?.onCommentItemClicked(
                viewHolder.bindingAdapterPosition, -1,
                commentsModelArrayList!![viewHolder.bindingAdapterPosition], CommentActions.GOTO_COMMENT, isPinnedList
            )
        }
        // The long press is consumed while copying is disabled, which keeps the TextView's own
        // long-press handling from running; with enableCopy true it returns false and the TextView
        // handles it.
        viewHolder.commentItemViewBinding.feedText.setOnLongClickListener {
            !AppController.enableCopy
        }
        viewHolder.commentItemViewBinding.commentLikeImg.setOnClickListener(
            likedMembersListopenListener
        )
        viewHolder.commentItemViewBinding.commentLikeCountTxt.setOnClickListener(
            likedMembersListopenListener
        )
        // The vote counts carry their type under R.id.tag1 for likedMembersListopenListener and
        // their position as the plain tag.
        viewHolder.commentItemViewBinding.upvoteCount.setTag(R.id.tag1, "UPVOTE")
        viewHolder.commentItemViewBinding.downvoteCount.setTag(R.id.tag1, "DOWNVOTE")
        viewHolder.commentItemViewBinding.upvoteCount.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.downvoteCount.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.commentLikeTxt.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.commentLikeTxt
            .setOnClickListener(likeClickListener)
        // Long-press reactions are wired only when AppController.canShowReactions is true.
        if (AppController.canShowReactions)
            viewHolder.commentItemViewBinding.commentLikeTxt
                .setOnLongClickListener(likeLongClickListener)
        viewHolder.commentItemViewBinding.commentReplyTxt.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.commentReplyTxt
            .setOnClickListener(replyClickListener)
        viewHolder.commentItemViewBinding.commentStreamOption.tag =
            viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.commentStreamOption
            .setOnClickListener(commentOptionListener)
        // The avatar's R.id.tag1 holds the user id, else the zuid, else an empty string.
        viewHolder.commentItemViewBinding.commentProfileImg.setTag(
            R.id.tag1,
            if (commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.userDetails?.id.isNotNullorEmpty()) commentsModelArrayList!![viewHolder.bindingAdapterPosition].userDetails!!.id!! else if (commentsModelArrayList?.get(
                    viewHolder.bindingAdapterPosition
                )?.userDetails?.zuid.isNotNullorEmpty()
            ) commentsModelArrayList!![viewHolder.bindingAdapterPosition].userDetails!!.zuid!! else ""
        )
        viewHolder.commentItemViewBinding.commentProfileImg
            .setTag(R.id.tag2, commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.userDetails?.name ?:"")
        viewHolder.commentItemViewBinding.commentProfileImg.setOnClickListener(profilePageLis)
        viewHolder.commentItemViewBinding.commentUserNameText.setOnClickListener { onSimpleUserNameClick(this, it) }
        viewHolder.commentItemViewBinding.commentUserNameText.setOnLongClickListener { onSimpleUserNameLongClick(this, it) }
        viewHolder.commentItemViewBinding.editTxt.tag = viewHolder.bindingAdapterPosition
        // Edit from the moderation bar goes straight to the listener with EDIT, finding the parent
        // position like replyClickListener, and does not need the row on screen.
        viewHolder.commentItemViewBinding.editTxt.setOnClickListener { view: View ->
            var nestedIndex = -1
            if (isThread) {
                if (currentRecyclerView?.id == R.id.stream_answer_reply_recyclerview) {
                    if (currentRecyclerView?.tag is Int) {
                        nestedIndex = currentRecyclerView?.tag as Int
                    }
                }
            }
            if (view.tag is Int) {
                onCommentItemClickListener?.onCommentItemClicked(
                    view.tag as Int,
                    nestedIndex,
                    commentsModelArrayList!![view.tag as Int],
                    CommentActions.EDIT, isPinnedList
                )
            }
        }
        viewHolder.commentItemViewBinding.deleteTxt.tag = viewHolder.bindingAdapterPosition
        viewHolder.commentItemViewBinding.deleteTxt.setOnClickListener { view: View ->
            commentOptionActions(
                viewHolder.commentItemViewBinding.root.context.getString(R.string.delete),
                view
            )
        }
        viewHolder.commentItemViewBinding.approveTxt.tag = viewHolder.bindingAdapterPosition
        // Posts an approveComment request for the row's comment id in the current scope;
        // ApproveCommentCallback gets the adapter, the tapped view and the holder for the
        // response.
        viewHolder.commentItemViewBinding.approveTxt.setOnClickListener { view: View ->
            if (view.tag is Int) {
                val bodyBundle = Bundle()
                bodyBundle.putString(
                    "scopeID",
                    AppController.getInstance().currentScopeId
                )
                bodyBundle.putString(
                    "commentId",
                    commentsModelArrayList!![view.tag as Int].id
                )
                val url = ConnectAPIHandler.approveComment(bodyBundle)
                val jsonRequest = JsonRequest()
                val restRequestCallback = ApproveCommentCallback(this, view, viewHolder)
                jsonRequest.requestPost(
                    viewHolder.commentItemViewBinding.root.context,
                    "approveComment",
                    url,
                    restRequestCallback
                )
            }
        }
        // Toggles a row's collapsed reply list. An open list closes together with the add-comment
        // bar. A closed one opens, showing the bar for top-level townhall cards in an unlocked
        // outer list, and 100 ms later the outer list scrolls by how far the count moved; from y
        // 900 to 1150 scrolls by 250.
        viewHolder.commentItemViewBinding.answerCommentCountText.setOnClickListener { view: View ->
            if (view.tag is Int) {
                val position = view.tag as Int
                val mHolder = getViewHolder(position)
                if (mHolder != null) {
                    if (view.visibility == View.VISIBLE && mHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility == View.VISIBLE) {
                        mHolder.commentItemViewBinding.addCommentLayout.visibility = View.GONE
                        mHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility =
                            View.GONE
                        return@setOnClickListener
                    }
                    if (partitionType == "TOWNHALL" && !isStreamLocked && commentsModelArrayList?.get(
                            position
                        )?.parentCommentId.isNullOrEmpty() && !isInnerComment
                    ) {
                        mHolder.commentItemViewBinding.addCommentLayout.visibility = View.VISIBLE
                    } else {
                        mHolder.commentItemViewBinding.addCommentLayout.visibility = View.GONE
                    }
                    processTranslationForReplies(mHolder)
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    mHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.visibility =
                        View.VISIBLE
                    UtilityFunctions.handleInIOAfterDelay(
                        CoroutineScope(Dispatchers.IO), {
                            // keep the tapped count at the same place on screen once the replies are shown
                            currentRecyclerView?.post {
                                val newLocation = IntArray(2)
                                view.getLocationInWindow(newLocation)
                                currentRecyclerView?.scrollBy(0, newLocation[1] - location[1])
                            }
                        },
                        delay = 100L
                    )
                }
            }
        }

    }

    /** To get the ViewHolder of Comment Recycler view **/
    internal fun getViewHolder(position: Int): CommentItemHolder? {
        // Finds only rows that are laid out. findViewByPosition returns null for positions
        // scrolled away, and this method then returns null, as it does before attachment or
        // without a layout manager.
        currentRecyclerView?.let { recyclerView ->
            recyclerView.layoutManager?.let { layoutManager ->
                val itemView = layoutManager.findViewByPosition(position)
                return if (itemView != null) {
                    recyclerView.getChildViewHolder(itemView) as? CommentItemHolder
                } else {
                    null
                }
            }
        }
        return null
    }

    /** To open LikedList MemebersFragment **/
    fun loadLikedListMembers(context: Context, streamId: String?, actionType: String) {
        try {
            val args = Bundle()
            // Invited members, attendees and assistants, matched by localized name ignoring case,
            // pass the id under the action name; every other action passes it as streamId.
            if (actionType.equals(context.getString(R.string.invited_members), true) || actionType.equals(context.getString(R.string.attendees), true) || actionType.equals(context.getString(R.string.assistants), true)) {
                args.putString(actionType, streamId)
            } else {
                args.putString("streamId", streamId)
            }
            args.putString("action_type", actionType)
            // The fragment is added over R.id.content on the back stack as "likedList", and only
            // when context is an AppCompatActivity.
            if (context is AppCompatActivity) {
                val fm = context.supportFragmentManager
                val fragmentTransaction = fm.beginTransaction().addToBackStack("likedList")
                val likedListMembersFragment = LikedMemberListFragment()
                fragmentTransaction.add(R.id.content, likedListMembersFragment)
                likedListMembersFragment.arguments = args
                fragmentTransaction.commit()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    private fun getOptionsList(context: Context, comments: CommentsModel): ArrayList<String> {
        // Builds menu labels in a fixed order: copy URL, copy text, edit, add private user, pin or
        // unpin, report, delete. Example: the author's approved comment with a URL that may be
        // edited and deleted gives copy URL, edit and delete. Edit and delete need isApproved
        // true; unapproved rows get those actions from the moderation buttons.
        val commentOptionList = ArrayList<String>()
        try {
            if (!StringUtils.isEmpty(comments.url)) commentOptionList.add(context.resources.getString(R.string.copy_url))
            // Copy text is offered when the content's string form contains "text=" and copying is
            // enabled.
            if (comments.content != null && comments.content.toString().contains("text=") == true && AppController.enableCopy) {
                commentOptionList.add(context.resources.getString(R.string.copy_text))
            }


            if (comments.canEdit != null && comments.canEdit!! && comments.isApproved != null && comments.isApproved!!) {
                commentOptionList.add(context.resources.getString(R.string.edit))
            }

            // Adding private users is for the author of a private top-level comment; the zuid is
            // compared first and the id only when the zuid is null.
            if (comments.isPrivate == true && (comments.userDetails?.zuid
                    ?: comments.userDetails?.id).equals(CommonUtils.getUserId()) && comments.parentCommentId.isNullOrEmpty()
            ) {
                commentOptionList.add(context.resources.getString(R.string.add_new_private_user))
            }


            if (comments.canPinComment == true) {
                if (comments.isPinnedComment == true) {
                    commentOptionList.add(context.resources.getString(R.string.unpin_comment))
                } else {
                    commentOptionList.add(context.resources.getString(R.string.pin_comment))
                }
            }

            if (comments.canReportSpam == true) {
                if (comments.commentType != null && comments.commentType == "ANSWER") {
                    commentOptionList.add(context.resources.getString(R.string.report_answer))
                } else commentOptionList.add(context.resources.getString(R.string.report_comment))
            }

            if (comments.canDelete != null && comments.canDelete!! && comments.isApproved != null && comments.isApproved!!) {
                commentOptionList.add(context.resources.getString(R.string.delete))
            }
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }

        return commentOptionList
    }

    fun setOnCommentItemClickListener(onCommentItemClickListener: OnCommentItemClickListener?) {
        this.onCommentItemClickListener = onCommentItemClickListener
    }
    override fun getItemViewType(position: Int): Int {
        return commentItem
    }

    private fun setCommentIcon(holder: CommentItemHolder?, commentsModel: CommentsModel) {
        // COMMENT and ANSWER rows show no type icon. Other types show a colored circle with an
        // icon for the activity, except threaded question replies, which hide it.
        if (holder == null) return
        if (commentsModel.commentType == "COMMENT" || commentsModel.commentType == "ANSWER") {
            holder.commentItemViewBinding.commentImage.visibility = View.GONE
        } else {
            holder.commentItemViewBinding.commentImage.visibility = View.VISIBLE
            val context = holder.commentItemViewBinding.root.context
            if(isQuestionReplyThread(commentsModel)){
                holder.commentItemViewBinding.commentImage.visibility = View.GONE
            }else{
                if (!StringUtils.isEmpty(commentsModel.commentType)) {
                    holder.commentItemViewBinding.commentImage.background = getCommentIconBg(holder.commentItemViewBinding.root.context, commentsModel.commentType!!)
                    when (commentsModel.commentType) {
                        "COMMENT" -> {
                            holder.commentItemViewBinding.commentImage.setImageResource(R.drawable.ic_taskactivity_comment)
                        }
                        "MOVE_TASK" -> {
                            holder.commentItemViewBinding.commentImage.setImageResource(R.drawable.ic_taskactivity_movetask)
                        }
                        "ADD_TASK_ASSIGNEE" -> {
                            holder.commentItemViewBinding.commentImage.setImageResource(R.drawable.ic_taskactivity_removedassignee)
                        }
                        "REMOVE_TASK_ASSIGNEE","REMOVE_CHECKLIST_ASSIGNEE" -> {
                            holder.commentItemViewBinding.commentImage.setImageResource(R.drawable.ic_taskactivity_assigedto)
                        }
                        "CHANGE_TASK_STATUS" -> {
                            holder.commentItemViewBinding.commentImage.setImageResource(R.drawable.ic_taskactivity_status)
                        }
                        "COMPLETED_TASK","REOPEN_TASK", "COMPLETED_TASK_CHECKLIST", "REOPEN_TASK_CHECKLIST","ADDED_TASK_CHECKLIST","CREATED_TASK" -> {
                            holder.commentItemViewBinding.commentImage.setImageDrawable(CommonUtils.getTintedDrawable(ContextCompat.getDrawable(context, R.drawable.ic_taskactivity_completed), CommonUtils.getHtmlColorCodeFromColor(context, R.color.logo_text_color)).mutate())
                        }
                        "ARCHIVE_TASK"->{
                            holder.commentItemViewBinding.commentImage.setImageDrawable(CommonUtils.getTintedDrawable(ContextCompat.getDrawable(context, R.drawable.ic_archievedtask), CommonUtils.getHtmlColorCodeFromColor(context, R.color.logo_text_color)).mutate())
                        }
                        "SET_TASK_DUEDATE" -> {
                            holder.commentItemViewBinding.commentImage.setImageDrawable(CommonUtils.getTintedDrawable(ContextCompat.getDrawable(context, R.drawable.ic_events_date), CommonUtils.getHtmlColorCodeFromColor(context, R.color.logo_text_color)).mutate())
                        }
                        "CLEAR_TASK_DUEDATE" -> {
                            holder.commentItemViewBinding.commentImage.setImageDrawable(CommonUtils.getTintedDrawable(ContextCompat.getDrawable(context, R.drawable.ic_events_date), CommonUtils.getHtmlColorCodeFromColor(context, R.color.logo_text_color)).mutate())
                        }
                        "SET_TASK_PRIORITY" -> {
                            holder.commentItemViewBinding.commentImage.setImageResource(R.drawable.ic_taskactivity_priority)
                        }
                    }
                }
            }

        }
    }

    fun setUserNameText(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // The reply reason replaces the plain name unless the row is a reply shown in thread
            // mode.
            if (commentsModel.replyReason?.msg?.isNotEmpty() == true && !(commentsModel.parentCommentId.isNotNullorEmpty() && isThread)) {
                setReasonText(viewHolder, commentsModel)
            } else {
                setSimpleUserNameText(viewHolder, commentsModel)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setSimpleUserNameText(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {

        try {
            // Besides the bold name, stores the zuid as the plain tag and the name under R.id.tag1
            // for the name's click and long-click handlers.
            if (commentsModel.userDetails?.name.isNotNullorEmpty()) {
                viewHolder.commentItemViewBinding.commentUserNameText.text = commentsModel.userDetails?.name
                viewHolder.commentItemViewBinding.commentUserNameText.setTextColor(ContextCompat.getColor(viewHolder.commentItemViewBinding.commentUserNameText.context, R.color.feed_username))
                viewHolder.commentItemViewBinding.commentUserNameText.typeface = TypeFaceUtil.getFontFromAssets(viewHolder.commentItemViewBinding.commentUserNameText.context, viewHolder.commentItemViewBinding.commentUserNameText.context.resources.getString(R.string.bold_font))
                viewHolder.commentItemViewBinding.commentUserNameText.tag = commentsModel.userDetails?.zuid
                viewHolder.commentItemViewBinding.commentUserNameText.setTag(R.id.tag1, commentsModel.userDetails?.name ?: null)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setReasonText(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // The styled reason is built only when the reason has items; sharedMembers go along as
            // a JSON array, and the name view gets LinkMovementMethod so its spans respond to
            // taps.
            if (commentsModel.replyReason?.msg.isNotNullorEmpty()) {
                // User Name Formatting
                val replyReason = commentsModel.replyReason!!
                val memberList = commentsModel.sharedMembers
                try {
                    if (!StringUtils.isEmpty(replyReason.msg)) {
                        var jsonArray: JSONArray? = null
                        if (memberList != null && memberList.isNotEmpty()) {
                            jsonArray = UtilityFunctions.convertListToJsonArray(memberList)
                        }

                        if (replyReason.items != null && replyReason.items!!.size > 0) {
                            val itemsObject: JSONObject? = UtilityFunctions.convertModelJsonObject(replyReason.items)
                            if ((itemsObject?.length() ?: 0) > 0) {
                                viewHolder.commentItemViewBinding.commentUserNameText.movementMethod = LinkMovementMethod.getInstance()
                                val styledText = ConnectContentBuilder().setSpannableReasonText(viewHolder.itemView.context, replyReason.msg, itemsObject, true, commentsModel.isPrivate == true, jsonArray, null, -1, false)
                                viewHolder.commentItemViewBinding.commentUserNameText.setText(styledText, TextView.BufferType.SPANNABLE)
                            }
                        }
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }

            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setUnApprovedCommentBg(isApproved: Boolean?, viewHolder: CommentItemHolder) {
        // Unapproved rows get the selected color; approved rows go white on townhall outer cards
        // and transparent everywhere else.
        if (isApproved == false) {
            changeBgColor(true, viewHolder.itemView, R.color.comment_selected_color)
        } else {
            if (partitionType == "TOWNHALL") {
                if (!isInnerComment) {
                    changeBgColor(view = viewHolder.commentItemViewBinding.root, bgColor = R.color.white)
                } else {
                    changeBgColor(false, viewHolder.itemView, R.color.transparent)
                }
            } else {
                changeBgColor(false, viewHolder.itemView, R.color.transparent)
            }
        }
    }

    private fun setUnApproveCommentButtons(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // On an unapproved row, edit and delete follow canEdit and canDelete, and approve
            // appears only for a moderator who cannot edit; approved rows hide all three.
            if (commentsModel.isApproved == false) {
                if (commentsModel.canEdit == true) {
                    viewHolder.commentItemViewBinding.editTxt.visibility = View.VISIBLE
                } else {
                    viewHolder.commentItemViewBinding.editTxt.visibility = View.GONE
                }
                if (commentsModel.canDelete == true) {
                    viewHolder.commentItemViewBinding.deleteTxt.visibility = View.VISIBLE
                } else {
                    viewHolder.commentItemViewBinding.deleteTxt.visibility = View.GONE
                }
                if (commentsModel.canModerate == true && commentsModel.canEdit != true) {
                    viewHolder.commentItemViewBinding.approveTxt.visibility = View.VISIBLE
                } else {
                    viewHolder.commentItemViewBinding.approveTxt.visibility = View.GONE
                }
            } else {
                viewHolder.commentItemViewBinding.approveTxt.visibility = View.GONE
                viewHolder.commentItemViewBinding.editTxt.visibility = View.GONE
                viewHolder.commentItemViewBinding.deleteTxt.visibility = View.GONE
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setReplyText(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // Outside townhall the reply text shows only on top-level rows of non-pinned, unlocked
            // outer lists that allow commenting, and the separator dot is refreshed in every case;
            // townhall hides the reply text.
            if (partitionType != "TOWNHALL") {
                if (isInnerComment || isStreamLocked || commentsModel.canComment == false) {
                    viewHolder.commentItemViewBinding.commentReplyTxt.visibility = View.GONE
                } else {
                    if (commentsModel.parentCommentId.isNullOrEmpty() && !isPinnedList) {
                        viewHolder.commentItemViewBinding.commentReplyTxt.visibility = View.VISIBLE
                    } else {
                        viewHolder.commentItemViewBinding.commentReplyTxt.visibility = View.GONE
                    }
                }
                setReplyDot(viewHolder, commentsModel)
            } else {
                viewHolder.commentItemViewBinding.commentReplyTxt.visibility = View.GONE
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setAnswerReplyCountView(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // The count label gets the row position for its click handler. It shows only in
            // threaded, non-private question or townhall lists with at least one reply, counting
            // replyCount first and replies.size when that is null; replyCount null with 2 replies
            // gives 2.
            viewHolder.commentItemViewBinding.answerCommentCountText.setTag(viewHolder.bindingAdapterPosition)
            if ((streamType == "QUESTION" || partitionType == "TOWNHALL") && !isPrivateList) { // question type shows answers
                if (isThread) { // reply thread
                    val replysize = commentsModel.replyCount ?: commentsModel.replies?.size ?: 0
                    if (replysize > 0) {
                        viewHolder.commentItemViewBinding.answerCommentCountText.visibility = View.VISIBLE
                        viewHolder.commentItemViewBinding.streamAnswerCommentRecyclerviewLine.visibility = View.VISIBLE
                    } else {
                        viewHolder.commentItemViewBinding.answerCommentCountText.visibility = View.GONE
                        viewHolder.commentItemViewBinding.streamAnswerCommentRecyclerviewLine.visibility = View.GONE
                    }
                } else { // answer
                    viewHolder.commentItemViewBinding.answerCommentCountText.visibility = View.GONE
                    viewHolder.commentItemViewBinding.streamAnswerCommentRecyclerviewLine.visibility = View.GONE
                }
            } else {
                viewHolder.commentItemViewBinding.answerCommentCountText.visibility = View.GONE
                viewHolder.commentItemViewBinding.streamAnswerCommentRecyclerviewLine.visibility = View.GONE
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun setReplyDot(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // The dot and its 8dp start padding separate the reply text from the like count. They
            // are dropped only for unapproved or unlikeable rows with no likes; isApproved false
            // and likeCount 0 gives no dot and 0 padding.
            var compoundDrawables: Pair<Drawable?, Int> = if (commentsModel.isApproved == false || commentsModel.canLike == false) {
                if ((commentsModel.likeCount ?: 0) <= 0) null to getDp(0) else ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.moderation_dot) to getDp(8)
            } else {
                ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.moderation_dot) to getDp(8)
            }

            viewHolder.commentItemViewBinding.commentReplyTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(compoundDrawables.first, null, null, null)
            viewHolder.commentItemViewBinding.commentReplyTxt.setPaddingRelative(compoundDrawables.second, viewHolder.commentItemViewBinding.commentReplyTxt.paddingTop, viewHolder.commentItemViewBinding.commentReplyTxt.paddingEnd, viewHolder.commentItemViewBinding.commentReplyTxt.paddingBottom)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    @Throws(java.lang.Exception::class)
    private fun setModerationInfo(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        if (commentsModel.isApproved == false) {
            viewHolder.commentItemViewBinding.moderationReasonLayout.visibility = View.VISIBLE
            if (commentsModel.canEdit != true) {
                viewHolder.commentItemViewBinding.approveTxt.visibility = View.GONE
            }
        } else {
            viewHolder.commentItemViewBinding.moderationReasonLayout.visibility = View.GONE
        }
    }

    @Throws(java.lang.Exception::class)
    fun setReplyIndentation(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        viewHolder.commentItemViewBinding.replyIndentationView.visibility = View.GONE

    }

    @Throws(java.lang.Exception::class)
    private fun setMoreOptions(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        var shouldHideOptions: Boolean = streamType == Constants.POST_TYPE_POLL && (commentsModel.canModerate == false || commentsModel.canEdit == false || commentsModel.isApproved == true)
        shouldHideOptions = shouldHideOptions || (partitionType == Constants.TOWN_HALL && (!isInnerComment && (isStreamLocked || !isInnerComment && commentsModel.canReply == false && commentsModel.sharedMembers.isNullOrEmpty())))
        viewHolder.commentItemViewBinding.commentMoreBtn.visibility = View.GONE

    }

    @Throws(java.lang.Exception::class)
    fun setBasedOnPosition(viewHolder: CommentItemHolder, commentsModel: CommentsModel, commentsList: ArrayList<CommentsModel>) {

        if (isThread) {
            viewHolder.commentItemViewBinding.streamRecyclerviewLine.visibility = View.GONE
            viewHolder.commentItemViewBinding.streamAnswerCommentRecyclerviewLine.visibility = View.VISIBLE


        }
    }
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The RecyclerView this adapter was last attached to becomes currentRecyclerView, so one
        // instance should back one list at a time.
        currentRecyclerView = recyclerView
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row inflates comment_item_view through data binding.
        val itemBinding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.context), R.layout.comment_item_view, viewGroup, false)
        return CommentItemHolder(viewType, itemBinding as CommentItemViewBinding)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The model is read by bindingAdapterPosition, which equals position during a normal bind.
        val comments = commentsModelArrayList!![viewHolder.bindingAdapterPosition]
        if (viewHolder is CommentItemHolder) {
            // A threaded reply gets the top spacer only in townhall and only when it is not the
            // first reply; every other row gets it.
            if (isThread&& isNotNullorEmpty(comments.parentCommentId)&& !isPinnedList) {
                if (partitionType=="TOWNHALL"){

                    if (viewHolder.bindingAdapterPosition != 0) {
                        viewHolder.commentItemViewBinding.commentTopSpace.visibility = View.VISIBLE

                    } else {
                        viewHolder.commentItemViewBinding.commentTopSpace.visibility = View.GONE

                    }
                }
                else{
                    viewHolder.commentItemViewBinding.commentTopSpace.visibility = View.GONE
                }



            }
            else {
                viewHolder.commentItemViewBinding.commentTopSpace.visibility = View.VISIBLE

            }
            // setViewForTownhall reads the nested list's visibility before setQuestionRepliesView
            // updates it, and setLikeView, setBestView and the vote drawing are posted to the main
            // thread, so they finish after this method returns.
            setViewForTownhall(viewHolder,comments)
            setCommentProfileImg(viewHolder, comments)
            setCommentIcon(viewHolder, comments)
            setUserNameText(viewHolder,comments)
            setUnApprovedCommentBg(comments.isApproved,viewHolder)
            setUnApproveCommentButtons(viewHolder,comments)
            setReplyText(viewHolder, comments)
            setQuestionRepliesView(viewHolder,comments)
            setMoreOption(viewHolder, comments)
            setLikeView(viewHolder, comments)
            setTranslateView(comments, viewHolder)
            setPinComment(comments, viewHolder)
            setBestView(comments, viewHolder)
            setCommentContent(viewHolder,comments)
            // The start margin the reply text keeps when its anchor is gone follows setReplyDot:
            // padding_0dp for unapproved or unlikeable rows with no likes, padding_8dp otherwise.
            val set = ConstraintSet()
            set.clone(viewHolder.commentItemViewBinding.commentOuterLayout);
            if (comments.isApproved != true || comments.canLike == false) {
                if ((comments.likeCount ?: 0) <= 0){
                    set.setGoneMargin(viewHolder.commentItemViewBinding.commentReplyTxt.id, ConstraintSet.START, viewHolder.itemView.context.resources.getDimension(R.dimen.padding_0dp).toInt());
                }
                else {
                    set.setGoneMargin(viewHolder.commentItemViewBinding.commentReplyTxt.id, ConstraintSet.START, viewHolder.itemView.context.resources.getDimension(R.dimen.padding_8dp).toInt());
                }
            }
            else {
                set.setGoneMargin(viewHolder.commentItemViewBinding.commentReplyTxt.id, ConstraintSet.START, viewHolder.itemView.context.resources.getDimension(R.dimen.padding_8dp).toInt());

            }
            set.applyTo(viewHolder.commentItemViewBinding.commentOuterLayout);
            // Listeners are set last so their tags carry this bind's position.
            setListeners(viewHolder)
        }

    }

    val VIEW_TYPE_LOADING = 1

    val VIEW_TYPE_NORMAL = 2

    private val ASP_HORIZONTAL_DISTANCE_FROM_PARENT = 24

    private val tag: String = CommentListAdapter::class.java.simpleName

    /** The rows' list, commentsModelArrayList; assigning it redraws every row. */
    var commentsList: ArrayList<CommentsModel>
        get() {
            // A null list reads as a new empty list that is not stored.
            return commentsModelArrayList ?: ArrayList()
        }
        set(commentsList) {
            commentsModelArrayList = commentsList
            notifyDataSetChanged()

        }

    var streamDetailsModel: StreamDetailsModel? = null

    /**
     * Target of the name, moderation and approve handlers in the companion; while null those taps
     * do nothing.
     */
    var commentAdapterListener: CommentAdapterListener? = null

    override fun getItemCount(): Int {
        // Zero while no list is set.
        return commentsModelArrayList?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        // The id string is parsed as a Long, so "12345" gives 12345 and a non-numeric id throws; a
        // null id falls back to RecyclerView's default.
        val id = commentsModelArrayList?.get(position)?.id
        if (id != null) {
            return id.toLong()
        }
        return super.getItemId(position)
    }

    override fun onCommentAdded(position: Int) {
        // Any added comment redraws every row.
        notifyDataSetChanged()
    }

    override fun onReplyAdded(viewHolder: RecyclerView.ViewHolder) {
        // In thread mode refreshes the parent row's count and reply list, opens the replies by
        // tapping the count, points the reply adapter at the model's replies, and after 200 ms
        // smooth-scrolls that list to its last item.
        launchInMain {
            if (isThread && viewHolder is CommentItemHolder) {
                commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.let {
                    setAnswerReplyCountText(viewHolder, it)
                }
                commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.let {
                    setQuestionRepliesView(viewHolder, it)
                }
                // performClick runs the count's toggle; setQuestionRepliesView has just hidden the
                // list in question and townhall streams, so the tap opens it.
                viewHolder.commentItemViewBinding.answerCommentCountText.performClick()
                val replyAdapter = viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter
                if (replyAdapter is CommentListAdapter) {
                    replyAdapter.commentsModelArrayList = commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.replies
                }
                viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter?.notifyDataSetChanged()
                UtilityFunctions.handleInIOAfterDelay(CoroutineScope(Dispatchers.IO), block = {
                    launchInMain {
                        val replyCount = viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter?.itemCount ?: 0
                        if (replyCount > 0) {
                            viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.smoothScrollToPosition(replyCount - 1)
                        }
                    }
                }, delay = 200L)
            }
        }
    }

    override fun onPinChanged(viewHolder: RecyclerView.ViewHolder, childPos: Int?) {
        if (viewHolder is CommentItemHolder) {
            // A childPos picks the reply at that child index, which redraws its own pin views;
            // otherwise this row's pin views are redrawn from its model.
            if (childPos != null) {
                val replyRecyclerView = viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview
                if (replyRecyclerView.adapter is CommentListAdapterListener && replyRecyclerView.getChildAt(childPos) != null) {
                    val listener = replyRecyclerView.adapter as CommentListAdapterListener
                    val childViewHolder = replyRecyclerView.getChildViewHolder(replyRecyclerView.getChildAt(childPos))
                    listener.onPinChanged(childViewHolder, null)
                }
            } else {
                commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.let {
                    setPinComment(it, viewHolder)
                }
            }
        }
    }

    private fun setMoreOption(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {

            // The options button shows for the author of a private comment, a comment with a URL
            // or copyable text, or an approved comment that may be edited, deleted or pinned.
            if((commentsModel.userDetails?.zuid ?: commentsModel.userDetails?.id).equals(CommonUtils.getUserId()) && commentsModel.isPrivate == true
                || commentsModel.url.isNotNullorEmpty()
                || commentsModel.content?.containsTextToCopy() == true
                ||(commentsModel.isApproved == true && (commentsModel.canEdit == true || commentsModel.canDelete == true || commentsModel.canPinComment == true))
            ) {
                viewHolder.commentItemViewBinding.commentStreamOption.visibility = View.VISIBLE
            } else {
                viewHolder.commentItemViewBinding.commentStreamOption.visibility = View.GONE
            }
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }

    private fun setLikeView(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        // On the main thread sets the like action, the count with reaction icons or a plain like
        // icon, and the label and color for the user's reaction. With no likes, or where votes
        // show, every count view hides, and a null isCurrentUserLiked is drawn as not liked.
        launchInMain {

            setLikeVisibility(viewHolder, commentsModel)

            if ((commentsModel.likeCount ?: 0) >0 && !canShowVoteGroup(commentsModel)) {
                viewHolder.commentItemViewBinding.commentLikeCountTxt.visibility = View.VISIBLE
                viewHolder.commentItemViewBinding.reactionDot.visibility = View.VISIBLE
                viewHolder.commentItemViewBinding.commentLikeCountTxt.text = commentsModel.likeCount.toString()

                if(!commentsModel.reactions.isNullOrEmpty()) {
                    viewHolder.commentItemViewBinding.reactionView.visibility = View.VISIBLE
                    viewHolder.commentItemViewBinding.commentLikeImg.visibility = View.GONE
                    var reactionsList = UtilityFunctions.convertListToJsonArray(commentsModel.reactions) ?: JSONArray()
                    ReactionUtils.addViewToLayLikeReaction(viewHolder.commentItemViewBinding.reactionView, reactionsList)
                } else {
                    viewHolder.commentItemViewBinding.commentLikeImg.visibility = View.VISIBLE
                    viewHolder.commentItemViewBinding.reactionView.visibility = View.GONE
                }
            } else {
                viewHolder.commentItemViewBinding.commentLikeCountTxt.visibility = View.GONE
                viewHolder.commentItemViewBinding.reactionDot.visibility = View.GONE
                viewHolder.commentItemViewBinding.commentLikeImg.visibility = View.GONE
                viewHolder.commentItemViewBinding.reactionView.visibility = View.GONE
            }

            when(commentsModel.isCurrentUserLiked) {
                true -> {
                    // A liked row shows the reaction's own label and its color, using "LIKE"
                    // colors for a null type; a typed reaction uses like_active and an untyped
                    // like the filled icon.
                    viewHolder.commentItemViewBinding.commentLikeTxt.text = if (commentsModel.reactionType.isNotNullorEmpty()) viewHolder.itemView.context.getString(
                        commentsModel.reactionType!!.getResourceIdForReaction()
                    ) else viewHolder.itemView.context.getString(R.string.liked)
                    viewHolder.commentItemViewBinding.commentLikeTxt.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, (commentsModel.reactionType?: "LIKE").getColorCode()))
                    if (commentsModel.reactionType.isNotNullorEmpty()) {
                        viewHolder.commentItemViewBinding.commentLikeImg.setImageResource(R.drawable.like_active)

                    } else {
                        viewHolder.commentItemViewBinding.commentLikeImg.setImageResource(R.drawable.ic_feed_like_small_filled)
                    }
                }
                false -> {
                    viewHolder.commentItemViewBinding.commentLikeImg.setImageResource(R.drawable.ic_feed_like_small)
                    viewHolder.commentItemViewBinding.commentLikeTxt.text = viewHolder.itemView.context.getString(R.string.like)
                    viewHolder.commentItemViewBinding.commentLikeTxt.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.feed_bottom_footer_content_color))
                }
                else -> {
                    viewHolder.commentItemViewBinding.commentLikeImg.setImageResource(R.drawable.ic_feed_like_small)
                    viewHolder.commentItemViewBinding.commentLikeTxt.text = viewHolder.itemView.context.getString(R.string.like)
                    viewHolder.commentItemViewBinding.commentLikeTxt.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.feed_bottom_footer_content_color))
                }
            }
        }
    }

    fun bindFileAttachments(position: Int, v: View) {
        launchInMain {

        }
    }

    fun getAttachments(attachArray: JSONArray, itemPos: Int, v: View, itemModel: CommentsModel) {
        // Rebuilds the attachment cards inside v, which must be a LinearLayout, from attachArray;
        // an empty array hides it. Videos without a tpUrl get a preview card whose play button
        // opens the viewer, and everything else gets a file card with open, download or menu, and
        // delete actions. itemPos is handed on to the menu and delete callbacks.
        try {
            val layout = v as LinearLayout
            try {
                if (attachArray.length() > 0) {
                    layout.visibility = View.VISIBLE
                    // Old cards are removed first, so a recycled layout never keeps the previous
                    // row's files.
                    layout.removeAllViews()
                    for (i in 0 until attachArray.length()) {
                        // Entries without contentType go to the file card, which reads name and
                        // contentType with getString; a missing field throws and the catch below
                        // ends the loop.
                        if (attachArray.getJSONObject(i).has("contentType")) {
                            if (attachArray.getJSONObject(i).getString("contentType").contains("video") && !attachArray.getJSONObject(
                                    i
                                ).has("tpUrl")) {
                                val vi = v.context.getSystemService("layout_inflater") as LayoutInflater
                                val view =
                                    vi.inflate(R.layout.attached_video_view, null, false)
                                val file_icon_image = view.findViewById<ImageView>(R.id.file_type_img)!!
                                val delete_fileImg = view.findViewById<ImageView>(R.id.play_file)!!
                                val file_name = view.findViewById<CustomTextView>(R.id.file_name)!!
                                val file_size = view.findViewById<CustomTextView>(R.id.file_size)!!
                                if (attachArray.getJSONObject(i).has("name") && !StringUtils.isEmpty(
                                        attachArray.getJSONObject(
                                            i
                                        ).getString("name")
                                    )
                                ) {
                                    file_name.visibility = View.VISIBLE
                                    file_name.text = attachArray.getJSONObject(
                                        i
                                    ).getString("name")
                                } else {
                                    file_name.visibility = View.GONE
                                }
                                if (attachArray.getJSONObject(i).has("size") && !StringUtils.isEmpty(
                                        attachArray.getJSONObject(
                                            i
                                        ).getString("size")
                                    )
                                ) {
                                    file_size.visibility = View.VISIBLE
                                    file_size.text = attachArray.getJSONObject(
                                        i
                                    ).getString("size")
                                } else {
                                    file_size.visibility = View.GONE
                                }
                                try {
                                    val data = Bundle()
                                    data.putString(
                                        "scopeID",
                                        AppController.getInstance().currentScopeId
                                    )
                                    data.putString("fileId", attachArray.getJSONObject(i).getString("fileId"))
                                    data.putBoolean("isComment", true)
                                    // The thumbnail is loaded from the viewFile URL built for this
                                    // fileId in the current scope.
                                    val url = ConnectAPIHandler.viewFile(data)
                                    val params = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    params.setMargins(
                                        0,
                                        Utils.int2dp((v as LinearLayout).context, 16),
                                        0,
                                        0
                                    )
                                    params.marginStart = 0
                                    params.marginEnd = 0
                                    view.layoutParams = params
                                    layout.addView(view)
                                    try {
                                        ApiUtils.setBitmapImage(url, file_icon_image, 0, 0, true, null)
                                    } catch (e: Exception) {
                                        PrintStackTrack.printStackTrack(e)
                                    }
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                                // JSONObject.put returns the same object, so the play button's tag
                                // is the attachment itself, now flagged isComment true.
                                delete_fileImg.tag = attachArray.getJSONObject(i).put("isComment", true)
                                delete_fileImg.setOnClickListener { view2 ->
                                    try {
                                        val attachmentUtils =
                                            AttachmentUtils(view2.context as Activity, (view2.tag as JSONObject).getBoolean("isComment"))
                                        val jsonArray = JSONArray()
                                        jsonArray.put(view2.tag as JSONObject)
                                        attachmentUtils.imageViewer(jsonArray, 0, null, true, false, false, null)
                                    } catch (e: Exception) {
                                        PrintStackTrack.printStackTrack(e)
                                    }
                                }
                                // Skips the generic file card for this entry.
                                continue
                            }
                        }
                        val vi = v.context.getSystemService("layout_inflater") as LayoutInflater
                        val view = vi.inflate(R.layout.attached_file_view_details, null, false)
                        // The card's tag is its index in attachArray, which the click handler uses
                        // to read the attachment back.
                        view.tag = i
                        val file_icon_image = view.findViewById<ImageView>(R.id.file_type_img)!!
                        val download_fileimg = view.findViewById<ImageView>(R.id.download_file)!!
                        val delete_img = view.findViewById<ImageView>(R.id.delete_file)!!
                        val file_name = view.findViewById<CustomTextView>(R.id.file_name)!!
                        val file_size = view.findViewById<CustomTextView>(R.id.file_size)!!
                        if (attachArray.getJSONObject(i).has("name") && !StringUtils.isEmpty(
                                attachArray.getJSONObject(
                                    i
                                ).getString("name")
                            )
                        ) {
                            file_name.visibility = View.VISIBLE
                            file_name.text = attachArray.getJSONObject(
                                i
                            ).getString("name")
                        } else {
                            file_name.visibility = View.GONE
                        }
                        if (attachArray.getJSONObject(i).has("size") && !StringUtils.isEmpty(
                                attachArray.getJSONObject(
                                    i
                                ).getString("size")
                            )
                        ) {
                            file_size.visibility = View.VISIBLE
                            file_size.text = attachArray.getJSONObject(
                                i
                            ).getString("size")
                        } else {
                            file_size.visibility = View.GONE
                        }
                        val fileIcon = CommonUtils.getFileExtensionIcon(
                            attachArray.getJSONObject(i).getString("name"),
                            attachArray.getJSONObject(i).getString("contentType")
                        )
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.setMargins(
                            0,
                            Utils.int2dp((v as LinearLayout).context, 16),
                            0,
                            0
                        )
                        params.marginStart = 0
                        params.marginEnd = 0
                        view.layoutParams = params
                        view.setOnClickListener { v1: View ->
                            try {
                                val tag = v1.tag.toString().toInt()
                                val attachmentObject = attachArray.getJSONObject(tag)
                                if (attachmentObject.has("tpUrl")) {
                                    // Workdrive sheets and writer documents open in their apps when installed, otherwise the link is viewed
                                    var canOpenInThirdParty = true
                                    if (attachmentObject.has("tpService")) {
                                        val tpService = attachmentObject.optJSONObject("tpService")!!
                                        if (tpService.has("type")) {
                                            if (tpService.optString("type")
                                                    .equals("ZOHO_WORKDRIVE", ignoreCase = true)
                                                || tpService.optString("type")
                                                    .equals("FILES_TAB", ignoreCase = true)
                                            ) {
                                                // Both app paths need a non-empty id and a
                                                // contentType of "zohosheet" or "writer", ignoring
                                                // case; canOpenInThirdParty turns false only when
                                                // the helper finds the app and opens the file.
                                                if (!TextUtils.isEmpty(attachmentObject.optString("id", "")) && attachmentObject.optString(
                                                        "contentType"
                                                    ).equals("zohosheet", ignoreCase = true)
                                                ) {
                                                    if (ZohoSheetUtils.checkZohoSheet(if (v1 != null) v1.context else null)) {
                                                        canOpenInThirdParty = false
                                                        ZohoSheetUtils.openZohoSheet(
                                                            if (v1 != null) v1.context as Activity else null,
                                                            CommonUtils.isZohoSheetFile(
                                                                attachmentObject.optString("contentType"),
                                                                attachmentObject.optString("contentType")
                                                            ),
                                                            attachmentObject.optString("id"),
                                                            ""
                                                        )
                                                    }
                                                } else if (!TextUtils.isEmpty(attachmentObject.optString("id", "")) && attachmentObject.optString(
                                                        "contentType"
                                                    ).equals("writer", ignoreCase = true)
                                                ) {
                                                    if (ZohoWriterUtils.checkZohoWriter(if (v1 != null) v1.context else null)) {
                                                        canOpenInThirdParty = false
                                                        ZohoWriterUtils.openWriterDocument(
                                                            if (v1 != null) v1.context else null,
                                                            attachmentObject.optString("id"),
                                                            ""
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (canOpenInThirdParty) {
                                        val uri: Uri
                                        uri = Uri.parse(attachmentObject.optString("tpUrl"))
                                        v1?.context?.startActivity(Intent(Intent.ACTION_VIEW, uri))
                                    }
                                } else {
                                    // Image, video and audio files open in the viewer, whose
                                    // fourth argument is true for anything but images; other
                                    // types, or no contentType, go through openAttachment.
                                    if (attachmentObject.has("contentType")) {
                                        if (attachmentObject.optString("contentType")
                                                .contains("image") || attachmentObject.optString("contentType")
                                                .contains("video") || attachmentObject.optString("contentType")
                                                .contains("audio")
                                        ) {
                                            try {
                                                attachmentObject.put("fileId", attachmentObject.optString("fileId"))
                                                attachmentObject.put("name", attachmentObject.optString("name"))
                                                val attachmentUtils = AttachmentUtils(
                                                    if (v1 != null) v1.context as Activity else null,
                                                    true
                                                )
                                                val jsonArray = JSONArray()
                                                jsonArray.put(attachmentObject)
                                                attachmentUtils.imageViewer(
                                                    jsonArray,
                                                    0,
                                                    null,
                                                    !attachmentObject.optString("contentType").contains("image"),
                                                    false,
                                                    false,
                                                    null
                                                )
                                            } catch (e: JSONException) {
                                                PrintStackTrack.printStackTrack(e)
                                            }
                                        } else {
                                            openAttachment(v, attachmentObject, true)
                                        }
                                    } else {
                                        openAttachment(v, attachmentObject, true)
                                    }
                                }
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                        file_icon_image.setImageResource(fileIcon)
                        layout.addView(view)
                        download_fileimg.visibility = View.VISIBLE

                        val attachmentObject = attachArray.getJSONObject(i)
                        // A voice note by the current user gets the more icon and a
                        // download/rename menu; other files download directly.
                        if (canShowMoreOption(attachmentObject)) {
                            download_fileimg.setImageResource(R.drawable.ic_more_vertical)
                        } else {
                            download_fileimg.setImageResource(R.drawable.ic_events_download)
                        }
                        download_fileimg.setTag(R.id.tag1, i)
                        // The plain tag holds a JSON string snapshot of the attachment taken now,
                        // which the handler parses again, while the menu check uses the
                        // attachmentObject captured in this loop pass.
                        download_fileimg.setTag(
                            attachArray.getJSONObject(i).toString()
                        )
                        delete_img.tag = i
                        download_fileimg.setOnClickListener { downloadView: View ->
                            val objectvalue = JSONObject(
                                downloadView.tag.toString()
                            )
                            if (canShowMoreOption(attachmentObject)) {
                                val popupHelper = PopupHelper(downloadView.context)
                                val optionsList: MutableList<String> = ArrayList()
                                optionsList.add(downloadView.context.getString(R.string.download))
                                optionsList.add(downloadView.context.getString(R.string.rename))
                                popupHelper.showPopupWithOptions(
                                    optionsList,
                                    CommentAttachmentOptionListener(
                                        downloadView,
                                        this@CommentListAdapter,
                                        objectvalue,
                                        attachArray,
                                        itemPos
                                    )
                                )
                            } else {
                                downloadAttachmentFile(downloadView, objectvalue, true)
                            }
                        }

                        // The delete request is sent only when online;
                        // CommentAttachmentDeleteCallback gets the layout, tapped view, array,
                        // adapter and itemPos for the response.
                        delete_img.setOnClickListener { view1: View ->
                            try {
                                val data = Bundle()
                                data.putString(
                                    "scopeID",
                                    AppController.getInstance().currentScopeId
                                )
                                data.putString(
                                    "fileId",
                                    attachArray.getJSONObject(view1.tag.toString().toInt()).getString("fileId")
                                )
                                val url = ConnectAPIHandler.deleteStreamFile(data)
                                if (NetworkUtil.isInternetavailable(
                                        (v as LinearLayout).context
                                    )
                                ) {
                                    val jsonRequest = JsonRequest()
                                    jsonRequest.requestPost(
                                        (v as LinearLayout).context,
                                        "deleteStreamFile",
                                        url,
                                        CommentAttachmentDeleteCallback(
                                            layout,
                                            view1,
                                            attachArray,
                                            this@CommentListAdapter,
                                            itemPos
                                        )
                                    )
                                }
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                    }
                } else {
                    layout.visibility = View.GONE
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun openRenameDialogBox(view: View, fileModel: JSONObject, isComment: Boolean, renameCallBack: RenameCallBack?) {
        try {
            // Shows the rename dialog prefilled with the current name;
            // CommentListAdapterRenameDialogCallback receives renameCallBack, the file, the flag
            // and the view.
            showRenameDialog(view.context, fileModel.optString("name"),
                CommentListAdapterRenameDialogCallback(renameCallBack, fileModel, isComment, view))
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun downloadAttachmentFile(view: View, fileValueObj: JSONObject, isComment: Boolean) {
        try {
            // A third-party attachment downloads from its downloadUrl with an empty fileId, and a
            // stored file gets a download URL built from its fileId and scope. Permission handling
            // follows openAttachment but uses request code 3, and the rationale branch shows its
            // toast before the same request.
            val objectName = fileValueObj.optString("name")
            var fileId = ""

            val ds: String
            if (fileValueObj.has("tpUrl")) {
                ds = fileValueObj.optString("downloadUrl")
            } else {
                fileId = fileValueObj.getString("fileId")
                val data = Bundle()
                data.putString("fileId", fileId)
                data.putString(
                    "scopeID",
                    AppController.getInstance().currentScopeId
                )
                data.putBoolean("isComment", isComment)
                ds = ConnectAPIHandler.downloadFile(data)
            }
            if (!PulseConstants.isTiramisuPlus()) {
                if (view.context.checkSelfPermission(permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && view.context.checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                ) {
                    DownloadManagerFile().downloadFile(
                        fileId, ds,
                        view.context, objectName, null, isComment, false, false
                    )
                } else if ((view.context as Activity).shouldShowRequestPermissionRationale(permission.READ_EXTERNAL_STORAGE) && (view.context as Activity).shouldShowRequestPermissionRationale(
                        permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    CommonUtilUI.showToast(
                        view.context.resources.getString(R.string.read_permission_download)
                    )
                    (view.context as Activity).requestPermissions(
                        arrayOf(
                            permission.READ_EXTERNAL_STORAGE,
                            permission.WRITE_EXTERNAL_STORAGE
                        ), 3
                    )
                } else {
                    (view.context as Activity).requestPermissions(
                        arrayOf(
                            permission.READ_EXTERNAL_STORAGE,
                            permission.WRITE_EXTERNAL_STORAGE
                        ), 3
                    )
                }
            } else {
                DownloadManagerFile().downloadFile(
                    fileId, ds,
                    view.context, objectName, null, isComment, false, false
                )
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
}
