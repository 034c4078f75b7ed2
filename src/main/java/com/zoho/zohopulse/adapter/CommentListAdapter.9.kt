package com.zoho.zohopulse.adapter

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.ReactionsItemModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class CommentListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CommentListAdapterListener {

    private var commentItem = 1
    private val replyItem = 2
    var isThread: Boolean = false
    internal var currentRecyclerView: RecyclerView? = null
    private val taskActivityItem = 5
    private val taskActivityReplyItem = 6

    var commentsModelArrayList: ArrayList<CommentsModel>? = null
    private val streamType: String = ""

    fun openAttachment(v: View, fileValueObj: JSONObject?, isComment: Boolean) {
        // On Tiramisu and later the download starts without asking for the legacy storage
        // permissions.
        if (!PulseConstants.isTiramisuPlus()) {
            if (v.context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && v.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.downloadFile(v.context, fileValueObj, isComment)
            } else {
                // The toast explains the request only when the system reports that both
                // permissions should show a rationale; the request itself is made either way.
                if ((v.context as Activity).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && (v.context as Activity).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    CommonUtilUI.showToast(v.context.resources.getString(R.string.read_permission_download))
                }
                (v.context as Activity).requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 4)
            }
        } else {
            CommonUtils.downloadFile(v.context, fileValueObj, isComment)
        }
    }

    fun canShowMoreOption(jsonObject: JSONObject): Boolean {
        // The extra options apply only to a voice note uploaded by the current user; the user id
        // comparison ignores case.
        return jsonObject.optBoolean("isVoiceNote", false) && jsonObject.optString("uploadedBy", "").equals(CommonUtils.getUserId(), true)
    }

    // Toggles the current user's like and keeps the per-type reaction counts in step with it.
    internal fun setLikeViewPostAction(itemHolder: CommentItemHolder, reactionType: String?) {
        // bindingAdapterPosition must point inside commentsModelArrayList; a holder that is no
        // longer bound gives -1 and this lookup throws.
        val commentsModel = commentsModelArrayList!![itemHolder.bindingAdapterPosition]
        val wasLiked = commentsModel.isCurrentUserLiked ?: false
        commentsModel.isCurrentUserLiked = !wasLiked
        // likeCount moves by one in the same direction as isCurrentUserLiked; a null likeCount
        // stays null because of the safe call.
        commentsModel.likeCount = commentsModel.likeCount?.plus(if (!wasLiked) 1 else -1)
        commentsModel.reactionType = reactionType
        val reactions = commentsModel.reactions ?: ArrayList()
        if (!wasLiked) {
            // A like with no reaction type is counted under "LIKE", so a new like and a later
            // unlike match the same entry.
            val likedType = commentsModel.reactionType ?: "LIKE"
            val index = reactions.indexOfFirst {
                // Type matching ignores case, so "like" and "LIKE" count as one reaction entry.
                it.type?.uppercase(Locale.ROOT) == likedType.uppercase(Locale.ROOT)
            }
            // An existing entry of this type gains one; otherwise a new entry starts at 1, e.g. an
            // empty list becomes [type=LIKE, count=1].
            if (index != -1) {
                reactions[index].count = reactions[index].count + 1
            } else {
                val newReaction = ReactionsItemModel()
                newReaction.type = commentsModel.reactionType
                newReaction.count = 1
                reactions.add(newReaction)
            }
        } else {
            // Unliking drops every entry of the matching type outright rather than lowering its
            // count, so an entry at count 3 disappears entirely.
            if (commentsModel.reactionType != null) {
                reactions.removeAll {
                    it.type?.uppercase(Locale.ROOT) == commentsModelArrayList!![itemHolder.bindingAdapterPosition].reactionType?.uppercase(Locale.ROOT)
                }
            } else {
                reactions.removeAll { it.type?.uppercase(Locale.ROOT) == "LIKE" }
            }
        }
        // Writing the list back matters when reactions was null and a fresh list was created
        // above.
        commentsModel.reactions = reactions
        setLikeView(itemHolder, commentsModel)
    }

    fun imageViewer(mainUrls: JSONArray, position: Int, view: View?) {
        if (view != null) {
            try {
                val array = JSONArray()
                for (i in 0 until mainUrls.length()) {
                    val jsonObject = mainUrls.getJSONObject(i)
                    // Each entry gets a contentType guessed from its file name before the viewer
                    // opens, and this changes the caller's objects in place.
                    jsonObject.put("contentType", CommonUtils.getMimeType(jsonObject.optString("name", ""), view.context))
                    array.put(jsonObject)
                }
                AttachmentUtils(view.context as Activity, true).imageViewer(array, position, view, false, false, false, null)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    fun bindImageAttachments(imagesArray: JSONArray?, v: View) {
        try {
            launchInMain {
                // Visibility is set on the main thread; the view is hidden when the array is null
                // or empty.
                v.visibility = if (imagesArray != null && imagesArray.length() > 0) View.VISIBLE else View.GONE
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= 0 && position < (commentsModelArrayList?.size ?: 0)) {
            val commentsModel = commentsModelArrayList!![position]
            // A top-level COMMENT or ANSWER is always a comment row, even inside the reply list or
            // for TASK streams.
            if ((commentsModel.commentType == "COMMENT" || commentsModel.commentType == "ANSWER")
                    && commentsModel.parentCommentId.isNullOrEmpty()) {
                return commentItem
            }
            // Any item that has a parent id is a reply, whatever its commentType.
            if (isNotNullorEmpty(commentsModel.parentCommentId)) {
                return replyItem
            }
            // Items with no parent in the answer-reply list are shown as task activity replies.
            if (currentRecyclerView != null && currentRecyclerView?.id == R.id.stream_answer_reply_recyclerview) {
                return taskActivityReplyItem
            }
            if (streamType == "TASK") {
                return taskActivityItem
            }
            return commentItem
        }
        // Positions outside the list fall back to the comment row type instead of throwing.
        return commentItem
    }

    override fun getItemCount(): Int {
        return commentsModelArrayList?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        // A null id falls back to the default id; a non-null id that is not numeric throws in
        // toLong.
        val id = commentsModelArrayList?.get(position)?.id
        if (id != null) {
            return id.toLong()
        }
        return super.getItemId(position)
    }

    override fun onCommentAdded(position: Int) {
        notifyDataSetChanged()
    }

    override fun onReplyAdded(viewHolder: RecyclerView.ViewHolder) {
        launchInMain {
            if (isThread && viewHolder is CommentItemHolder) {
                commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.let {
                    setAnswerReplyCountText(viewHolder, it)
                }
                commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.let {
                    setQuestionRepliesView(viewHolder, it)
                }
                // The click on the count text is what opens the reply section before the reply
                // list is swapped in.
                viewHolder.commentItemViewBinding.answerCommentCountText.performClick()
                val replyAdapter = viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter
                if (replyAdapter is CommentListAdapter) {
                    replyAdapter.commentsModelArrayList = commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.replies
                }
                viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview.adapter?.notifyDataSetChanged()
                // The scroll waits 200 ms so the reply list can lay out its new items, then
                // returns to the main thread to move to the last reply.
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
            if (childPos != null) {
                val replyRecyclerView = viewHolder.commentItemViewBinding.streamAnswerReplyRecyclerview
                // childPos is a position among the reply list's attached child views, not an
                // adapter position, so a row that is off screen is skipped.
                if (replyRecyclerView.adapter is CommentListAdapterListener && replyRecyclerView.getChildAt(childPos) != null) {
                    val listener = replyRecyclerView.adapter as CommentListAdapterListener
                    val childViewHolder = replyRecyclerView.getChildViewHolder(replyRecyclerView.getChildAt(childPos))
                    // The null childPos makes the child adapter update its own item rather than
                    // look for a deeper child.
                    listener.onPinChanged(childViewHolder, null)
                }
            } else {
                commentsModelArrayList?.get(viewHolder.bindingAdapterPosition)?.let {
                    setPinComment(it, viewHolder)
                }
            }
        }
    }

}

interface CommentListAdapterListener {
    fun onCommentAdded(position: Int)
    fun onReplyAdded(viewHolder: RecyclerView.ViewHolder)
    fun onPinChanged(viewHolder: RecyclerView.ViewHolder, childPos: Int?)
}
