/*
 * Backs the stream (post) detail screens. The companion's static binding adapters turn counts,
 * reaction types, links, attachments and rich descriptions into view state. Each instance keeps
 * one StateFlow or SharedFlow per editable field of the loaded stream, next to the cached
 * StreamApiResult. OnStreamActionListener callbacks start Retrofit calls, and their success paths
 * update both the matching flow and the cached Success model. setStreamActions has to run after a
 * Success result is stored, because it reads that model to build the option lists that
 * onStreamOptions and onStreamOptionsExtended hand out. Top-level extensions at the end build the
 * intents and fragments for editing, adding a task, listing reactions and sharing or moving a
 * post.
 */
package com.zoho.zohopulse.viewmodel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.callback.MandatoryReadCallBack
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.MandatoryReadDialogFragment
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.commonUtils.containsTextToCopy
import com.zoho.zohopulse.commonUtils.doSafeCall
import com.zoho.zohopulse.commonUtils.getColorCode
import com.zoho.zohopulse.commonUtils.getParsedResponse
import com.zoho.zohopulse.commonUtils.getPercentOfScreenWidth
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.commonUtils.permission.PermissionManager
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.databinding.LinkFeedSmallImgBinding
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.model.AttachmentsModel
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel.EditableContent
import com.zoho.zohopulse.main.model.LinkModel
import com.zoho.zohopulse.main.model.ReactionsItemModel
import com.zoho.zohopulse.main.model.getEditableContent
import com.zoho.zohopulse.main.model.setEditedContent
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.BookmarkStreamParser
import com.zoho.zohopulse.volley.EnableAnonymousCommentsParser
import com.zoho.zohopulse.volley.EnablePollParser
import com.zoho.zohopulse.volley.EnableStreamNotificationParser
import com.zoho.zohopulse.volley.FollowStreamParser
import com.zoho.zohopulse.volley.LikeCommentParser
import com.zoho.zohopulse.volley.LockStreamParser
import com.zoho.zohopulse.volley.MarkAsReadLaterParser
import com.zoho.zohopulse.volley.UnMarkAsMustReadParser
import com.zoho.zohopulse.volley.BestCommentParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.currentCoroutineContext
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar
import android.app.Activity
import androidx.activity.result.ActivityResultLauncher
import com.zoho.zohopulse.apiUtils.FeedResponseParser
import com.zoho.zohopulse.fragment.SharePostFragment
import com.zoho.zohopulse.main.NewPollActivity
import com.zoho.zohopulse.main.ReactionLikedListActivity
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign

/**
 * defining functionality that is common to all the stream based View(s).
 * */

open class StreamViewModel(
    val apiInterface: ApiInterface,
    val permissionManager: PermissionManager,
    val scopeId: String = AppController.getInstance().currentScopeId,
    var streamId: String?,
    val selectedCommentId: String?,
    var streamUrl: String? = null,
    val showToast: ((String?, Int?) -> Unit)? = null,
    val showSnackbar: ((Int?, Int?, Int?, (() -> Unit)?, Int?, Int?, Int?, Int?) -> Unit)? = null,
    val showAlertDialog: ((Int?, Int?, Int?, Int?, (() -> Unit)?, (() -> Unit)?) -> Unit)? = null,
    private val addTaskForPost: ((String?, String?) -> Unit)? = null,
    val editPost: ((EditableContent) -> Unit)? = null,
    val addComment: (() -> Unit)? = null,
    val openFragment: ((Fragment?, DialogFragment?) -> Unit)? = null,
    internal val scrollEnableListener: ((enable: Boolean) -> Unit)? = null,
    private val readLater: ((streamContent: ConnectSingleStreamModel?) -> Unit)? = null,
    private val likedUserList: (() -> Unit)? = null,
    private val viewedUserList: (() -> Unit)? = null,
    private val optionsPopup: ((actions: List<StreamAction>)-> Unit)? = null,
    private val reportPost: (() -> Unit)? = null,
    protected val commentFragmentInteractionListener: OnCommentFragmentInteractionListener? = null,
    var streamType: String? = null,
    var partitionType: String? = null
) : ConnectBaseViewModel(), OnStreamActionListener {

    companion object {
        const val TAG = "StreamViewModel"

        @JvmStatic
        @BindingAdapter("viewCount")
        fun setViewCount(textView: TextView, viewCount: Int?) {
            // Null or non-positive counts hide the view with INVISIBLE, so it keeps its layout
            // space; answersCount uses GONE instead. For example, 1 gives "1 view" and 5 gives "5
            // views", using the singular and plural resources.
            if (viewCount != null && viewCount > 0) {
                val postFix =
                    if (viewCount == 1) textView.context.getString(R.string.view) else textView.context.getString(
                        R.string.views
                    )
                textView.text = "$viewCount $postFix"
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.INVISIBLE
            }
        }

        @JvmStatic
        @BindingAdapter("scheduledPostTime")
        fun setScheduledPostTime(textView: TextView, formatedTime: String?) {
            // A null time leaves the text untouched. The colour span starts at 0 and ends one past
            // the prefix length, so it covers the prefix and the joining space while the time
            // keeps the default colour; a 12-character prefix colours characters 0 to 12.
            formatedTime?.let {
                val mColoredString =
                    SpannableString(textView.context.getString(R.string.scheduled_for) + " " + formatedTime)
                mColoredString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            textView.context,
                            R.color.schedule_on_color
                        )
                    ), 0, textView.context.getString(R.string.scheduled_for).length + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The SPANNABLE buffer type keeps the span attached to the displayed text.
                textView.setText(mColoredString, TextView.BufferType.SPANNABLE)
            }
        }

        @JvmStatic
        @BindingAdapter("answersCount")
        fun setAnswersCount(textView: TextView, answerCount: Int?) {
            // Same singular/plural choice as viewCount, but zero or null removes the view from
            // layout with GONE.
            if (answerCount != null && answerCount > 0) {
                val postFix =
                    if (answerCount == 1) textView.context.getString(R.string.answer) else textView.context.getString(
                        R.string.answers
                    )
                textView.text = "$answerCount $postFix"
                textView.visibility = View.VISIBLE
            } else {
                textView.visibility = View.GONE
            }
        }

        @JvmStatic
        @BindingAdapter("enableViewCount")
        fun setEnableViewCount(view: View, uniqueViewCount: Int?) {
            // The view is enabled only for a positive count; null counts as disabled.
            view.isEnabled = uniqueViewCount?.let { it > 0 } ?: false
        }

        @JvmStatic
        @BindingAdapter(value = ["showReactions", "isReactionView"], requireAll = true)
        fun setReactionVisibility(
            view: View,
            likeCount: Int?,
            isReactionView: Boolean?
        ) {
            // The reaction-style view and the plain-like view share one count. When the count is
            // positive, only the one matching AppController.canShowReactions is shown: the
            // reaction view needs reactions enabled, the plain view needs them disabled, and every
            // other combination is GONE.
            if (isReactionView == true) {
                if (AppController.canShowReactions && (likeCount ?: 0) > 0) {
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
            } else if (!AppController.canShowReactions) {
                if ((likeCount ?: 0) > 0) {
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
            } else {
                view.visibility = View.GONE
            }

        }

        @JvmStatic
        @BindingAdapter("likeCount")
        fun setLikeCount(textview: CustomTextView, count: Int?) {
            // let runs for null as well, so the null check inside guards it; a null or
            // non-positive count leaves the current text as it is.
            count.let {
                if (null != it && it > 0) {
                    // With reactions on, only the bare number is shown, because the reaction icons
                    // carry the meaning; otherwise the text reads "1 like" or "n likes".
                    if (AppController.canShowReactions) {
                        textview.text = it.toString()
                        return
                    } else if (it == 1) {
                        val postFix = textview.context.getString(R.string.like)
                        textview.text = "$it $postFix"
                        return
                    } else {
                        val postFix = textview.context.getString(R.string.likes)
                        textview.text = "$it $postFix"
                        return
                    }
                }
            }
        }

        @JvmStatic
        @BindingAdapter("commentCount")
        fun setCommentCount(textview: CustomTextView, count: Int?) {
            // Zero or null leaves the text unchanged; 1 gives the singular resource, anything
            // higher the plural one.
            count?.let {
                if (it > 0) {
                    if (it == 1) {
                        val postFix = textview.context.getString(R.string.comment)
                        textview.text = "$it $postFix"
                    } else {
                        val postFix = textview.context.getString(R.string.comments)
                        textview.text = "$it $postFix"
                    }
                }
            }
        }

        @JvmStatic
        @BindingAdapter("likeTextType")
        fun setLikeTextType(view: TextView, likeType: String?) {
            // No reaction gives the neutral footer colour and the default like label. Any other
            // type takes its colour from getColorCode, even when the label falls through to the
            // default branch.
            if (likeType.isNullOrEmpty())
                view.run {
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.feed_bottom_footer_content_color
                        )
                    )
                    setText(R.string.like)
                }
            else {
                view.run {
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            likeType.getColorCode()
                        )
                    )

                    // Matching is case-insensitive because of lowercase(), so "Love" and "LOVE"
                    // both pick the love label; unknown types get the like label.
                    when (likeType.lowercase()) {
                        "sad" -> {
                            setText(R.string.sad)
                        }
                        "wow" -> {
                            setText(R.string.wow)
                        }
                        "haha" -> {
                            setText(R.string.haha)
                        }
                        "like" -> {
                            setText(R.string.like)
                        }
                        "love" -> {
                            setText(R.string.love)
                        }
                        "angry" -> {
                            setText(R.string.angry)
                        }
                        else -> {
                            setText(R.string.like)
                        }
                    }
                }
            }
        }

        @JvmStatic
        @BindingAdapter("likeImg")
        fun setLikeImg(imageview: ImageView, likeType: String?) {
            // Same case-insensitive mapping as setLikeTextType, but to drawables; a null, empty or
            // unknown type shows the neutral like icon.
            if (likeType.isNullOrEmpty())
                imageview.run {
                    setImageResource(R.drawable.ic_feed_like)
                }
            else {
                imageview.run {
                    when (likeType.lowercase()) {
                        "sad" -> {
                            setImageResource(R.drawable.sad_active)
                        }
                        "wow" -> {
                            setImageResource(R.drawable.wow_active)
                        }
                        "haha" -> {
                            setImageResource(R.drawable.haha_active)
                        }
                        "like" -> {
                            setImageResource(R.drawable.like_show)
                        }
                        "love" -> {
                            setImageResource(R.drawable.love_show)
                        }
                        "angry" -> {
                            setImageResource(R.drawable.angry_active)
                        }
                        else -> {
                            setImageResource(R.drawable.ic_feed_like)
                        }
                    }
                }
            }
        }

        @JvmStatic
        @BindingAdapter("likeReactionView")
        fun setLikeReactionView(linearLayout: LinearLayout, reactionsList: ArrayList<ReactionsItemModel>?) {
            // Null or empty lists do nothing. The models go through Gson and back into a JSONArray
            // because the top-level helper works on JSON.
            if (reactionsList != null && reactionsList.size > 0) {
                val mJsonData = Gson().toJson(reactionsList)
                val data = JSONArray(mJsonData)

                // Launching on Dispatchers.Main posts the work to the main thread rather than
                // running it inside the current binding pass.
                CoroutineScope(Dispatchers.Main).launch {
                    // The package-qualified name points at the top-level function of the same
                    // name, not at this adapter.
                    com.zoho.zohopulse.viewmodel.setLikeReactionView(linearLayout, data)
                }
            }
        }

        @JvmStatic
        @BindingAdapter("showStreamContent")
        fun setShowStreamContent(view: View, content: ArrayList<HashMap<String, Any?>?>?) {
            // The view is shown only when the content list has at least one entry.
            if (!content.isNullOrEmpty()) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }

        @JvmStatic
        @BindingAdapter("bestCommentIndicator")
        fun setBestCommentIndicator(view: CustomTextView, isBestComment: Boolean? = false) {
            // The label offers the opposite of the current state. A comment that is already best
            // shows the unmark text on a white pill with a close icon; any other comment shows the
            // accent-coloured mark text on a highlighted pill with the task icon. Both colours
            // come from the same resource ids passed to getHtmlColorCodeFromColor.
            if (isBestComment == true) {
                view.text = view.context.getString(R.string.not_best_ans_townhall)
                view.setTextColor(ContextCompat.getColor(view.context, R.color.feed_time))
                view.background =
                    CommonUtils.customBackgroundDrawable(
                        "rectangle",
                        50,
                        CommonUtils.getHtmlColorCodeFromColor(view.context, R.color.white),
                        "",
                        0
                    )

                view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    CommonUtils.getTintedDrawable(
                        ContextCompat.getDrawable(view.context, R.drawable.ic_common_close),
                        CommonUtils.getHtmlColorCodeFromColor(view.context, R.color.feed_time)
                    ), null, null, null
                )
            } else {
                view.text = view.context.getString(R.string.best_ans_townhall)
                view.setTextColor(ContextCompat.getColor(view.context, R.color.colorAccent))
                view.background =
                    CommonUtils.customBackgroundDrawable(
                        "rectangle",
                        50,
                        CommonUtils.getHtmlColorCodeFromColor(view.context, R.color.comment_selected_color),
                        "",
                        0
                    )

                view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    CommonUtils.getTintedDrawable(
                        ContextCompat.getDrawable(view.context, R.drawable.ic_tasks),
                        CommonUtils.getHtmlColorCodeFromColor(view.context, R.color.colorAccent)
                    ), null, null, null
                )
            }


        }

        @JvmStatic
        @BindingAdapter(
            value = ["description", "descriptionClickListener", "isComment"],
            requireAll = true
        )
        /**
         * requireAll is true, so data binding calls this only when the layout sets all three
         * attributes.
         */
        fun setDescription(
            textview: CustomTextView,
            description: ArrayList<HashMap<String, Any?>?>?,
            descriptionClickListener: OnStreamContentListener?,
            isComment: Boolean = false
        ) {
            // A null description leaves the text unchanged. LinkMovementMethod lets clickable
            // spans built by ConnectContentBuilder react to taps.
            description?.let {
                textview.movementMethod = LinkMovementMethod.getInstance()
                // The list goes through Gson into a JSONArray because
                // ConnectContentBuilder.updateContent takes JSON.
                val descriptionDetails = Gson().toJson(it)
                if (!StringUtils.isEmpty(descriptionDetails)) {
                    val details = JSONArray(descriptionDetails)
                    // The available width is the screen width minus what Utils.int2dp returns for
                    // 64, so content is laid out for the padded text area rather than the full
                    // screen.
                    val width =
                        CommonUtils.getScreenWidth(textview.context) - Utils.int2dp(
                            textview.context,
                            64
                        )
                    val builder = ConnectContentBuilder()
                    textview.setText(
                        builder.updateContent(
                            details,
                            textview,
                            width,
                            0,
                            isComment,
                            textview.context,
                            descriptionClickListener,
                            "",
                            null
                        ), TextView.BufferType.SPANNABLE
                    )
                }
            }

        }

        @JvmStatic
        @BindingAdapter("smallLink")
        fun setSmallLink(view: View, smallLink: LinkModel?) {
            // The view is bound to the small-link layout in place. It stays GONE when the binding
            // fails, the link is null or its URL is null or empty.
            val mBinding = DataBindingUtil.bind<LinkFeedSmallImgBinding>(view)
            if (mBinding != null && !(smallLink == null || smallLink.linkurl.isNullOrEmpty())) {
                // shouldVisible with isLarge false keeps this small layout for links with no width
                // and for images up to a quarter of the screen width.
                view.visibility = if (shouldVisible(
                        view.context,
                        smallLink.imgWidth,
                        false
                    )
                ) View.VISIBLE else View.GONE
                // Title, description and domain each collapse with GONE when empty, so the card
                // shrinks to the fields that exist.
                if (!smallLink.title.isNullOrEmpty()) {
                    mBinding.linkTitleText.visibility = View.VISIBLE
                    mBinding.linkTitleText.text = smallLink.title
                } else
                    mBinding.linkTitleText.visibility = View.GONE

                if (!smallLink.desc.isNullOrEmpty()) {
                    mBinding.linkShortDescText.visibility = View.VISIBLE
                    mBinding.linkShortDescText.text = smallLink.desc
                } else
                    mBinding.linkShortDescText.visibility = View.GONE

                // A null URL becomes an empty string before the domain lookup, and an empty result
                // hides the address row.
                val address = CommonUtils.getDomainName(smallLink.linkurl ?: "")
                if (!address.isNullOrEmpty()) {
                    mBinding.linkAddress.text = address
                    mBinding.linkAddress.visibility = View.VISIBLE
                } else
                    mBinding.linkAddress.visibility = View.GONE

                // Taps run SmallLinkClickAction through doSafeCall, which wraps the call.
                mBinding.getRoot().setOnClickListener {
                    doSafeCall({
                        SmallLinkClickAction(
                            smallLink,
                            view,
                        )()
                    })
                }
                // The image row appears only when the link has a file id. The play button is made
                // visible only when a video type is set and is not in
                // StringConstants.NON_VIDEO_TYPE.
                if (!smallLink.fileId.isNullOrEmpty()) {
                    if (!smallLink.videoType.isNullOrEmpty()
                        && !CommonUtils.isArrayPresentInType(
                            StringConstants.NON_VIDEO_TYPE,
                            smallLink.videoType
                        )
                    ) {
                        mBinding.videoPlayBtn.visibility = View.VISIBLE
                    }
                    // The !! cannot throw here, because the enclosing check already excludes a
                    // null or empty fileId.
                    val params = bundleOf(
                        "scopeID" to AppController.getInstance().currentScopeId,
                        "fileId" to smallLink.fileId!!
                    )
                    val glideUrl = ConnectAPIHandler.linkImage(
                        params
                    )
                    // Both size arguments are -1 and the flag is false, the same values setImage
                    // passes.
                    ApiUtils.setBitmapImage(
                        glideUrl,
                        mBinding.linkImg,
                        -1,
                        -1,
                        false,
                        null
                    )
                    mBinding.videoPlayBtn.setOnClickListener {
                        smallLink.videoId
                    }
                    mBinding.linkImgRl.visibility = View.VISIBLE
                } else
                    mBinding.linkImgRl.visibility = View.GONE
            } else {
                view.visibility = View.GONE
            }
        }

        @JvmStatic
        @BindingAdapter("largeLink")
        fun setLargeLink(view: View, largeLink: LinkModel?) {
            // All large-link rendering happens in SetLargeLinkAction, run inside doSafeCall.
            doSafeCall({
                SetLargeLinkAction(
                    largeLink,
                    view,
                )()
            })
        }

        @JvmStatic
        @BindingAdapter("image")
        fun setImage(view: ImageView, attachmentsModel: AttachmentsModel) {
            // A null or empty file id leaves the ImageView as it is. isComment is false because
            // this adapter loads post attachments.
            attachmentsModel.fileId?.let {
                if (it.isNotEmpty()) {
                    val params = bundleOf(
                        "scopeID" to AppController.getInstance().currentScopeId,
                        "fileId" to attachmentsModel.fileId!!,
                        "isComment" to false
                    )
                    val glideUrl = ConnectAPIHandler.viewImage(
                        params
                    )
                    ApiUtils.setBitmapImage(
                        glideUrl,
                        view,
                        -1,
                        -1,
                        false,
                        null
                    )
                }
            }
        }

        @JvmStatic
        @BindingAdapter("fileTypeImage")
        fun setFileTypeImage(view: ImageView, attachmentsModel: AttachmentsModel) {
            // The icon comes from both the file name and the content type, so
            // CommonUtils.getFileExtensionIcon can fall back on either.
            view.setImageResource(
                CommonUtils.getFileExtensionIcon(
                    attachmentsModel.name,
                    attachmentsModel.contentType
                )
            )

        }

        @JvmStatic
        @BindingAdapter("canShare", "canAddTask")
        fun setMoreOptionIcon(imageView: ImageButton, canShare: Boolean?, canAddTask: Boolean?) {
            // Both options show the overflow icon. A single option shows its own icon, so one tap
            // triggers it directly, and neither option also falls back to the overflow icon.
            if (canShare == true && canAddTask == true) {
                imageView.setImageResource(R.drawable.ic_more_horizontal)
            } else if (canShare == true) {
                imageView.setImageResource(R.drawable.ic_sharepost)
            } else if (canAddTask == true) {
                imageView.setImageResource(R.drawable.ic_addtask)
            } else {
                imageView.setImageResource(R.drawable.ic_more_horizontal)
            }

            setMoreOptionVisibility(imageView, canShare, canAddTask)
        }

        private fun setMoreOptionVisibility(
            view: View,
            canShare: Boolean?,
            canAddTask: Boolean?
        ) {
            view.visibility = View.GONE
        }

        /**
         * For a given width exactly one of the small and large checks is true. With a null or
         * non-positive width, small is true and large is false. At 30% of the screen width, large
         * is true and small is false. At exactly 25%, small is true and large is false.
         */
        internal fun shouldVisible(context: Context, imgWidth: Int?, isLarge: Boolean): Boolean {
            return if (imgWidth == null || imgWidth <= 0) !isLarge else {
                val percentOfScreenWidth = context.getPercentOfScreenWidth(imgWidth)
                if (isLarge && percentOfScreenWidth > 25)
                    true else !isLarge && percentOfScreenWidth <= 25
            }
        }

    }

    /**
     * This is a getter, so it reads _streamUIState when accessed; declaring the backing field
     * further down causes no initialisation-order problem.
     */
    val streamUIState
        get() = _streamUIState.asStateFlow()
    /**
     * Holds the last single-stream result. Action callbacks change fields of a Success result's
     * data in place without assigning a new value, and a StateFlow emits only on assignment, so
     * collectors of this flow do not see those changes; the separate per-field flows carry them.
     */
    internal val _streamApiResult =
        MutableStateFlow<StreamApiResult>(StreamApiResult.Default())
    val streamApiResult: StateFlow<StreamApiResult>
        get() = _streamApiResult.asStateFlow()
    /**
     * Starts in Loading; refreshStream and callStream move it on.
     */
    private val _streamUIState =
        MutableStateFlow<StreamScreenUIState>(StreamScreenUIState.Loading)
    /**
     * Option-menu actions built by setStreamActions; after a successful toggle,
     * actionResultSuccess rewrites the entry. The list is sent as-is to optionsPopup and
     * onActionsPopup.
     */
    private var streamActions: ArrayList<StreamAction> = ArrayList()

    /**
     * Holds only ADD_TASK and SHARE, filled by setStreamActions and read by
     * onStreamOptionsExtended.
     */
    private var streamActionsExtended: ArrayList<StreamAction> = ArrayList()

    /**
     * The current user's reaction on the post, as the string ReactionViewMenu.reactionTypeUsingInt
     * returns; null means no reaction. onUpvote and onDownvote compare against it.
     */
    internal val _reactionType =
        MutableStateFlow<String?>(null)
    val reactionType: StateFlow<String?>
        get() = _reactionType.asStateFlow()


    internal val _formatedTime =
        MutableStateFlow<String?>(null)
    val formatedTime: StateFlow<String?>
        get() = _formatedTime.asStateFlow()


    private val _likeCount = MutableStateFlow<Int?>(null)
    val likeCount: StateFlow<Int?>
        get() = _likeCount.asStateFlow()

    private val _upvoteCount = MutableStateFlow<Int?>(null)
    val upvoteCount: StateFlow<Int?>
        get() = _upvoteCount.asStateFlow()

    private val _downvoteCount = MutableStateFlow<Int?>(null)
    val downvoteCount: StateFlow<Int?>
        get() = _downvoteCount.asStateFlow()

    private val _reactionList =
        MutableStateFlow<ArrayList<ReactionsItemModel>?>(null)
    val reactionList: StateFlow<ArrayList<ReactionsItemModel>?>
        get() = _reactionList.asStateFlow()

    private val _editableContent =
        MutableStateFlow<EditableContent?>(null)
    val editableContent: StateFlow<EditableContent?>
        get() = _editableContent.asStateFlow()

    /**
     * Starts false until updateBookmarkState or a bookmark toggle sets it.
     */
    private val _isBookmarked = MutableStateFlow(false)
    val isBookmarked: StateFlow<Boolean>
        get() = _isBookmarked.asStateFlow()

    /**
     * Like the other replay-1 SharedFlows here, it has no initial value, so collectors wait for
     * the first emission, and a collector that subscribes later, such as CommentFragment, still
     * gets the latest value.
     */
    private val _isStreamLocked = MutableSharedFlow<Boolean>(replay = 1)
    val isStreamLocked: SharedFlow<Boolean>
        get() = _isStreamLocked.asSharedFlow()

    /**
     * Passed to CommentFragment for every stream type except QUESTION; updatePrivateCommentCount
     * writes it.
     */
    protected val _privateCommentCount =
        MutableSharedFlow<Int>(replay = 1)
    val privateCommentCount: SharedFlow<Int>
        get() = _privateCommentCount.asSharedFlow()

    /**
     * Starts at 1 rather than 0, so the first value seen before any update is 1.
     */
    private val _commentCount = MutableStateFlow(1)
    val commentCount: StateFlow<Int>
        get() = _commentCount.asStateFlow()

    private val _isPollEnabled = MutableSharedFlow<Boolean>(replay = 1)
    val isPollEnabled: SharedFlow<Boolean>
        get() = _isPollEnabled.asSharedFlow()

    private val _isAnonymousCommentEnabled = MutableSharedFlow<Boolean>(replay = 1)
    val isAnonymousCommentEnabled: SharedFlow<Boolean>
        get() = _isAnonymousCommentEnabled.asSharedFlow()

    /**
     * Emits when onAddComment is called; CommentFragment collects the read-only view below. With
     * replay 1, a collector that subscribes after a click still gets that click.
     */
    private val _addCommentClicked = MutableSharedFlow<Unit>(replay = 1)
    private val addCommentClicked: SharedFlow<Unit> = _addCommentClicked.asSharedFlow()

    /**
     * The must-read flag on the post; showMustRead and showMustReadSuccess below drive the
     * acknowledge UI separately.
     */
    internal val _isMustRead = MutableStateFlow<Boolean>(false)
    val isMustRead: StateFlow<Boolean> = _isMustRead.asStateFlow()

    private val _showMustRead = MutableStateFlow<Boolean>(false)
    val showMustRead: StateFlow<Boolean>
        get() = _showMustRead.asStateFlow()


    private val _showMustReadSuccess = MutableStateFlow<Boolean>(false)
    val showMustReadSuccess: StateFlow<Boolean>
        get() = _showMustReadSuccess.asStateFlow()


    /**
     * A StateFlow exposed as a SharedFlow. getCommentFragment passes the mutable flow itself, so
     * the fragment and this class share one best-comment value.
     */
    internal val _bestComment = MutableStateFlow<CommentsModel?>(null)
    /**
     * Replay-1 trigger from updateScrollViewActive; getCommentFragment hands CommentFragment a
     * read-only view of it.
     */
    protected val _scrollActive = MutableSharedFlow<Unit>(replay = 1)
    val bestComment: SharedFlow<CommentsModel?> = _bestComment.asSharedFlow()

    /**
     * The three best-comment flows below are set together by updateBestCommentValues and updated
     * one by one by the best-comment reaction paths.
     */
    internal val _bestCommentLikeCount = MutableStateFlow<Int?>(null)
    val bestCommentLikeCount: StateFlow<Int?>
        get() = _bestCommentLikeCount.asStateFlow()


    internal val _bestCommentReactionList =
        MutableStateFlow<ArrayList<ReactionsItemModel>?>(null)
    val bestCommentReactionList: StateFlow<ArrayList<ReactionsItemModel>?>
        get() = _bestCommentReactionList.asStateFlow()

    internal val _bestCommentReactionType =
        MutableStateFlow<String?>(null)
    val bestCommentReactionType: StateFlow<String?>
        get() = _bestCommentReactionType.asStateFlow()

    // one-shot events that the stream detail screens collect
    val onAddMoreAction = MutableSharedFlow<Event<StreamAction>>(replay = 1)
    /**
     * Every event flow uses replay 1, so a collector that subscribes after an emission still
     * receives the latest event once.
     */
    val onActionsPopup = MutableSharedFlow<Event<List<StreamAction>>>(replay = 1)
    val onTaskAdded = MutableSharedFlow<Event<Unit>>(replay = 1)
    val onTaskAdd = MutableSharedFlow<Event<ConnectSingleStreamModel>>(replay = 1)
    val onNavigateToProfile = MutableSharedFlow<Event<CommentsModel>>(replay = 1)
    val onNavigateToProfileView = MutableSharedFlow<Event<CommentsModel>>(replay = 1)
    val onShowReportType = MutableSharedFlow<Event<String>>(replay = 1)
    val onReportContent = MutableSharedFlow<Event<String>>(replay = 1)
    val onUpdateReportIcon = MutableSharedFlow<Event<Unit>>(replay = 1)
    val onBestCommentView = MutableSharedFlow<Event<CommentsModel>>(replay = 1)
    val onSelectedComment = MutableSharedFlow<Event<String>>(replay = 1)
    val onRecheckStreamModel = MutableSharedFlow<Event<ConnectSingleStreamModel>>(replay = 1)
    val onManageAccess = MutableSharedFlow<Event<Pair<String?, String?>>>(replay = 1)
    val onCheckAccessGrantedGuestUser = MutableSharedFlow<Event<Unit>>(replay = 1)
    val onShareContent = MutableSharedFlow<Event<ConnectSingleStreamModel>>(replay = 1)
    val onAddBookmark = MutableSharedFlow<Event<Unit>>(replay = 1)
    val onUpdatePrivateCommentCount = MutableSharedFlow<Event<Int>>(replay = 1)
    /**
     * Another name for streamApiResult; both return views of the same _streamApiResult.
     */
    val streamLiveData: StateFlow<StreamApiResult>
        get() = streamApiResult

    //widget item
    val reactionViewMenu: ReactionViewMenu = ReactionViewMenu()

    private val logTag = "STREAM_VM"

    /**
     * Only moves the UI state to Refreshing; fetching is left to whatever collects that state,
     * since callStream is not called here.
     */
    fun refreshStream() {
        _streamUIState.value = StreamScreenUIState.Refreshing
    }

    /**
     * tryEmit is used because this is a plain function; with replay 1 the signal is kept for late
     * collectors.
     */
    fun updateScrollViewActive() {
        _scrollActive.tryEmit(Unit)
    }

    fun onAddComment() {
        _addCommentClicked.tryEmit(Unit)
    }

    /**
     * The second argument is true for posts and false for comments. ReactionLongClickCallback gets
     * isComment so the selection goes to the post or the best comment. Returning false leaves the
     * long press unconsumed; bestCommentReactionListener wraps this call and returns true.
     */
    fun onReactionLongClick(view: View?, isComment: Boolean = false): Boolean {
        reactionViewMenu.showPopup(
            view,
            !isComment,
            null,
            view?.context,
            ReactionLongClickCallback(isComment, this@StreamViewModel)
        )
        return false
    }

    /**
     * Writes the comment into the cached Success data and copies its reaction type, reactions and
     * like count into the best-comment flows; _bestComment itself is not changed. A null model
     * clears all three flows.
     */
    fun updateBestCommentValues(commentModel: CommentsModel?) {
        val value = _streamApiResult.value
        if (value is StreamApiResult.Success) {
            value.data.bestComment = commentModel
        }
        _bestCommentReactionType.value = commentModel?.reactionType
        _bestCommentReactionList.value = commentModel?.reactions
        _bestCommentLikeCount.value = commentModel?.likeCount
    }

    /**
     * Result of updateBestComment. A toast appears only when the HTTP call succeeds and the nested
     * result equals "success" in any letter case; other responses change nothing, and network
     * failures are only logged.
     */
    private val bestCommentEnableCallback = object : Callback<BestCommentParser> {
        override fun onResponse(
            call: Call<BestCommentParser>,
            response: Response<BestCommentParser>
        ) {
            if (response.isSuccessful) {
                val parser = response.body()
                parser?.let { it1 ->
                    it1.updateBestComment?.let { it2 ->
                        it2.result?.let {
                            if (it.equals(
                                    "success",
                                    ignoreCase = true
                                )
                            ) {
                                showToast?.invoke(null, R.string.only_mark_best_comment)
                            }
                        }
                    }
                }
            }
        }

        override fun onFailure(call: Call<BestCommentParser>, t: Throwable) {
            JanalyticsUtil.addZanalyticsException(t, null)
        }

    }

    /**
     * The reaction type is set before the request, so the UI reflects the tap at once; a null type
     * clears it. A non-negative type sends likeComment, and null or negative sends unlikeComment.
     * Nothing is sent when the best comment or its id is missing, and BestCommentLikeCallback
     * handles the reply.
     */
    internal fun onBestCommentLike(type: Int?) {
        _bestCommentReactionType.value = type?.let {
            ReactionViewMenu.reactionTypeUsingInt(type)
        }
        if (!_bestComment.value?.id.isNullOrEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                _bestComment.value?.let {
                    it.id?.let { value ->
                        (if (null != type && type >= 0)
                            apiInterface.likeComment(scopeId, value, type)
                        else
                            apiInterface.unlikeComment(scopeId, value)).enqueue(BestCommentLikeCallback(this@StreamViewModel, type))
                    }
                }
            }
        }
    }


    /**
     * QUESTION streams list answers and get no private-comment count flow; every other type lists
     * comments and shares _privateCommentCount. The fragment receives this class's best-comment,
     * add-comment, anonymous, lock and scroll flows, so it tracks their changes.
     */
    fun getCommentFragment(): CommentFragment {
        val commentListType =
            if (streamType == "QUESTION") CommentListType.ANSWER else CommentListType.COMMENT
        val commentFragment = CommentFragment(
            commentListType,
            false,
            commentFragmentInteractionListener,
            _bestComment,
            addCommentClicked,
            if (streamType == "QUESTION") null else _privateCommentCount,
            isAnonymousCommentEnabled,
            isStreamLocked,
            streamId,
            streamType,
            selectedCommentId,
            _scrollActive.asSharedFlow(),
            partitionType = partitionType
        )
        commentFragment.setBgColor(R.color.comment_background)
        return commentFragment
    }


    /**
     * LikedMemberListFragment reads the stream id and the "streamLikedMembers" action type from
     * its arguments.
     */
    fun getStreamLikedMembersFragment(): Fragment {
        val bundle = Bundle()
        bundle.putString("streamId", streamId)
        bundle.putString("action_type", "streamLikedMembers")
        return LikedMemberListFragment().apply {
            arguments = bundle
        }
    }

    /**
     * Returns null unless a Success result holds a best comment. That comment's id goes under the
     * "streamId" key with the "commentLikedMembers" action type, so the same list fragment shows
     * who reacted to the comment.
     */
    private fun getCommentLikedMembers(): Fragment? {
        val value = streamApiResult.value
        if (value is StreamApiResult.Success) {
            value.data.bestComment?.let {
                val bundle = Bundle()
                bundle.putString("streamId", it.id)
                bundle.putString("action_type", "commentLikedMembers")
                return LikedMemberListFragment().apply {
                    arguments = bundle
                }
            }
            return null
        }
        return null
    }

    /**
     * Runs after the server confirms an action. It updates the observable flow and the cached
     * model together, then rewrites streamActions. For example, a confirmed BOOKMARK sets
     * _isBookmarked and data.isBookmarked to true.
     */
    private fun actionResultSuccess(action: StreamAction) {
        when (action) {
            StreamAction.BOOKMARK,
            StreamAction.REMOVE_BOOKMARK,
            -> {
                _isBookmarked.value = action == StreamAction.BOOKMARK
                val value = _streamApiResult.value
                if (value is StreamApiResult.Success) {
                    value.data.isBookmarked = action == StreamAction.BOOKMARK
                }
            }

            StreamAction.ENABLE_COMMENT,
            StreamAction.DISABLE_COMMENT -> {
                // Disabling comments means locking, so DISABLE_COMMENT emits true and
                // ENABLE_COMMENT emits false.
                _isStreamLocked.tryEmit(action == StreamAction.DISABLE_COMMENT)
                val value = _streamApiResult.value
                if (value is StreamApiResult.Success) {
                    value.data.isLocked = action == StreamAction.DISABLE_COMMENT
                }
            }

            StreamAction.ENABLE_POLL,
            StreamAction.DISABLE_POLL -> {
                _isPollEnabled.tryEmit(action == StreamAction.ENABLE_POLL)
                val value = _streamApiResult.value
                if (value is StreamApiResult.Success) {
                    // The flow holds "enabled" while the model holds "disabled", so the two get
                    // opposite booleans from the same action.
                    value.data.isPollDisabled = action != StreamAction.ENABLE_POLL
                }
            }

            StreamAction.FOLLOW,
            StreamAction.UNFOLLOW -> {
                val value = _streamApiResult.value
                if (value is StreamApiResult.Success) {
                    // Both follow flags are set, because setStreamActions treats either one being
                    // true as following.
                    value.data.isFollowingFeed = action == StreamAction.FOLLOW
                    (_streamApiResult.value as StreamApiResult.Success).data.isFollowing = action == StreamAction.FOLLOW
                }
            }

            StreamAction.ENABLE_ANONYMOUS_COMMENT,
            StreamAction.DISABLE_ANONYMOUS_COMMENT -> {
                _isAnonymousCommentEnabled.tryEmit(action == StreamAction.ENABLE_ANONYMOUS_COMMENT)
                val value = _streamApiResult.value
                if (value is StreamApiResult.Success) {
                    value.data.isAnonymousEnabled = action == StreamAction.ENABLE_ANONYMOUS_COMMENT
                }
            }

            StreamAction.TURN_ON_NOTIFICATIONS,
            StreamAction.TURN_OFF_NOTIFICATIONS -> {
                val value = _streamApiResult.value
                if (value is StreamApiResult.Success) {
                    // The model holds "disabled", so TURN_ON stores false and TURN_OFF stores
                    // true.
                    value.data.isNotifDisabled = action != StreamAction.TURN_ON_NOTIFICATIONS
                }
            }

            StreamAction.REMOVE_READ_LATER -> {
                val value = _streamApiResult.value
                if (value is StreamApiResult.Success) {
                    value.data.isReadLater = false
                }
            }

            else -> {}
        }
        // Actions whose reverse() is NONE leave the list alone. For the others,
        // UtilityFunctions.replace gets the action and its reverse, and override writes the result
        // back into streamActions; streamActionsExtended is not touched.
        if (action.reverse() != StreamAction.NONE) {
            with(UtilityFunctions) {
                (streamActions as ArrayList<StreamAction?>).override(
                    (streamActions as ArrayList<StreamAction?>).replace(
                        action,
                        action.reverse()
                    )
                )
            }
        }
    }

    /**
     * Toggles follow one pattern: do nothing without a stream id, and after a successful response
     * whose nested result equals "success" ignoring case, call actionResultSuccess and show a
     * toast. Non-success responses and null bodies are ignored silently, and network failures are
     * only logged to analytics.
     */
    private fun toggleBookmark(action: StreamAction) {
        if (streamId.isNullOrEmpty()) return

        // BOOKMARK calls the bookmark endpoint; any other action, REMOVE_BOOKMARK in practice,
        // calls the unbookmark endpoint.
        val call = if (action == StreamAction.BOOKMARK) apiInterface.bookmarkStreamApi(
            scopeId,
            streamId!!
        )
        else apiInterface.unbookmarkStreamApi(scopeId, streamId!!)

        call.enqueue(object : Callback<BookmarkStreamParser> {
            override fun onFailure(call: Call<BookmarkStreamParser>, t: Throwable) {
                JanalyticsUtil.addZanalyticsException(t, null)
            }

            override fun onResponse(
                call: Call<BookmarkStreamParser>,
                response: Response<BookmarkStreamParser>
            ) {
                if (response.isSuccessful) {
                    response.body()?.bookmarkStream?.let {
                        it.result?.let {
                            if (it.equals("success", ignoreCase = true)) {
                                actionResultSuccess(action)
                                showToast?.invoke(
                                    null,
                                    if (action == StreamAction.BOOKMARK) {
                                        R.string.bookmarked_msg
                                    } else
                                        R.string.bookmark_removed_msg
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Same pattern as toggleBookmark; TURN_ON_NOTIFICATIONS calls the enable endpoint and anything
     * else the disable endpoint.
     */
    private fun toggleNotification(action: StreamAction) {
        if (streamId.isNullOrEmpty()) return

        val call =
            if (action == StreamAction.TURN_ON_NOTIFICATIONS) apiInterface.enableStreamNotificationApi(
                scopeId,
                streamId!!
            )
            else apiInterface.disableStreamNotificationApi(scopeId, streamId!!)

        call.enqueue(object : Callback<EnableStreamNotificationParser> {
            override fun onFailure(call: Call<EnableStreamNotificationParser>, t: Throwable) {
                JanalyticsUtil.addZanalyticsException(t, null)
            }

            override fun onResponse(
                call: Call<EnableStreamNotificationParser>,
                response: Response<EnableStreamNotificationParser>
            ) {
                if (response.isSuccessful) {
                    response.body()?.enableStreamNotification?.let {
                        it.result?.let {
                            if (it.equals("success", ignoreCase = true)) {
                                actionResultSuccess(action)
                                showToast?.invoke(
                                    null,
                                    if (action == StreamAction.TURN_ON_NOTIFICATIONS) {
                                        R.string.turned_on_notification
                                    } else
                                        R.string.turned_off_notification
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Same pattern as toggleBookmark; FOLLOW calls follow and anything else calls unfollow.
     */
    private fun toggleFollow(action: StreamAction) {
        if (streamId.isNullOrEmpty()) return

        val call =
            if (action == StreamAction.FOLLOW) apiInterface.followStreamApi(
                scopeId,
                streamId!!
            ) else apiInterface.unfollowStreamApi(scopeId, streamId!!)

        call.enqueue(object : Callback<FollowStreamParser> {
            override fun onFailure(call: Call<FollowStreamParser>, t: Throwable) {
                JanalyticsUtil.addZanalyticsException(t, null)
            }

            override fun onResponse(
                call: Call<FollowStreamParser>,
                response: Response<FollowStreamParser>
            ) {
                if (response.isSuccessful) {
                    response.body()?.followStream?.let {
                        it.result?.let {
                            if (it.equals("success", ignoreCase = true)) {
                                actionResultSuccess(action)
                                showToast?.invoke(
                                    null,
                                    if (action == StreamAction.FOLLOW) {
                                        R.string.follow_post_msg
                                    } else
                                        R.string.unfollow_post_msg
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Same pattern as toggleBookmark. Enabling comments maps to the unlock endpoint and disabling
     * them to the lock endpoint.
     */
    private fun toggleCommentsState(action: StreamAction) {
        if (streamId.isNullOrEmpty()) return

        val call = if (action == StreamAction.ENABLE_COMMENT)
            apiInterface.unlockStreamApi(scopeId, streamId!!)
        else apiInterface.lockStreamApi(scopeId, streamId!!)

        call.enqueue(object : Callback<LockStreamParser> {
            override fun onFailure(call: Call<LockStreamParser>, t: Throwable) {
                JanalyticsUtil.addZanalyticsException(t, null)
            }

            override fun onResponse(
                call: Call<LockStreamParser>,
                response: Response<LockStreamParser>
            ) {
                if (response.isSuccessful) {
                    response.body()?.lockStream?.let {
                        it.result?.let {
                            if (it.equals("success", ignoreCase = true)) {
                                actionResultSuccess(action)
                                showToast?.invoke(
                                    null,
                                    if (action == StreamAction.ENABLE_COMMENT) {
                                        R.string.comments_enabled
                                    } else
                                        R.string.comments_disabled
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Same pattern as toggleBookmark, choosing between the enable and disable poll endpoints.
     */
    private fun togglePollState(action: StreamAction) {
        if (streamId.isNullOrEmpty()) return

        val call = if (action == StreamAction.ENABLE_POLL)
            apiInterface.enablePollAPI(scopeId, streamId!!)
        else apiInterface.disablePollAPI(scopeId, streamId!!)

        call.enqueue(object : Callback<EnablePollParser> {
            override fun onFailure(call: Call<EnablePollParser>, t: Throwable) {
                JanalyticsUtil.addZanalyticsException(t, null)
            }

            override fun onResponse(
                call: Call<EnablePollParser>,
                response: Response<EnablePollParser>
            ) {
                if (response.isSuccessful) {
                    response.body()?.pollResponse?.let {
                        it.result?.let {
                            if (it.equals("success", ignoreCase = true)) {
                                actionResultSuccess(action)
                                showToast?.invoke(
                                    null,
                                    if (action == StreamAction.ENABLE_POLL) {
                                        R.string.enable_poll_msg
                                    } else
                                        R.string.disable_poll_msg
                                )
                            }
                        }
                    }
                }

            }

        })
    }

    /**
     * Same pattern as toggleBookmark, for the anonymous-comment endpoints.
     */
    private fun toggleAnonymousCommentsState(action: StreamAction) {
        if (streamId.isNullOrEmpty()) return

        val call = if (action == StreamAction.ENABLE_ANONYMOUS_COMMENT)
            apiInterface.enableAnonymousComments(scopeId, streamId!!)
        else apiInterface.disableAnonymousComments(scopeId, streamId!!)
        call.enqueue(object : Callback<EnableAnonymousCommentsParser> {
            override fun onFailure(call: Call<EnableAnonymousCommentsParser>, t: Throwable) {
                JanalyticsUtil.addZanalyticsException(t, null)
            }

            override fun onResponse(
                call: Call<EnableAnonymousCommentsParser>,
                response: Response<EnableAnonymousCommentsParser>
            ) {
                if (response.isSuccessful) {
                    response.body()?.enableAnonymousComments?.let {
                        it.result?.let {
                            if (it.equals("success", ignoreCase = true)) {
                                actionResultSuccess(action)
                                showToast?.invoke(
                                    null,
                                    if (action == StreamAction.ENABLE_ANONYMOUS_COMMENT) {
                                        R.string.anonymous_comments_enabled
                                    } else
                                        R.string.anonymous_comments_disabled
                                )
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Acknowledges a must-read post via markStreamAsRead. Success hides the must-read prompt and
     * raises the success flag directly instead of going through actionResultSuccess. The response
     * is read through UnMarkAsMustReadParser's unMarkAsMustRead field.
     */
    fun acknowledgePostRead() {
        if (streamId.isNullOrEmpty()) return

        apiInterface.markStreamAsRead(scopeId, streamId!!)
            .enqueue(object : Callback<UnMarkAsMustReadParser> {
                override fun onFailure(call: Call<UnMarkAsMustReadParser>, t: Throwable) {
                    JanalyticsUtil.addZanalyticsException(t, null)
                }

                override fun onResponse(
                    call: Call<UnMarkAsMustReadParser>,
                    response: Response<UnMarkAsMustReadParser>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.unMarkAsMustRead?.let {
                            it.result?.let {
                                if (it.equals("success", ignoreCase = true)) {
                                    _showMustRead.tryEmit(false)
                                    _showMustReadSuccess.tryEmit(true)
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * REMOVE_READ_LATER calls the unmark endpoint and every other action calls the mark endpoint.
     * After a success, removal shows an info snackbar with only a message. READ_LATER shows a
     * titled snackbar whose button runs ReadLaterToggleAction.
     */
    private fun readLaterToggle(action: StreamAction) {
        if (streamId.isNullOrEmpty()) return

        val call = if (action == StreamAction.REMOVE_READ_LATER)
            apiInterface.unMarkAsReadLaterApi(scopeId, streamId!!)
        else apiInterface.markAsReadLaterApi(scopeId, streamId!!)

        call.enqueue(object : Callback<MarkAsReadLaterParser> {
            override fun onFailure(call: Call<MarkAsReadLaterParser>, t: Throwable) {
                JanalyticsUtil.addZanalyticsException(t, null)
            }

            override fun onResponse(
                call: Call<MarkAsReadLaterParser>,
                response: Response<MarkAsReadLaterParser>
            ) {
                if (response.isSuccessful) {
                    response.body()?.markAsReadLater?.let {
                        it.result?.let {
                            if (it.equals("success", ignoreCase = true)) {
                                actionResultSuccess(action)
                                if (action != StreamAction.READ_LATER) {
                                    // The arguments fill showSnackbar's eight parameters in order:
                                    // title, button text, message, button action, plain message
                                    // resource, background colour, text colour, icon. Removal
                                    // fills only the plain message and styling.
                                    showSnackbar?.invoke(
                                        null,
                                        null,
                                        null,
                                        null,
                                        R.string.remove_read_later_dialog,
                                        R.color.pin_post_snack_bar_bg,
                                        R.color.pin_post_snack_bar_txt,
                                        R.drawable.ic_info
                                    )
                                } else {
                                    showSnackbar?.invoke(
                                        R.string.post_saved,
                                        R.string.set_a_reminder,
                                        R.string.read_later_dialog,
                                        ReadLaterToggleAction(this@StreamViewModel),
                                        null,
                                        R.color.pin_post_snack_bar_bg,
                                        R.color.pin_post_snack_bar_txt,
                                        R.drawable.ic_info
                                    )
                                }
                            }
                        }
                    }
                }
            }
        })
    }


    /**
     * The confirm button runs deletePost and cancel does nothing; nothing happens when no
     * showAlertDialog lambda was given.
     */
    private fun callDeleteStreamConfirmation() =
        showAlertDialog?.invoke(R.string.delete_post_title,
            R.string.delete,
            R.string.dialog_button_cancel,
            R.string.delete_warning_msg,
            { deletePost() },
            {})

    /**
     * Returns early without a stream id. The IO coroutine only enqueues the request;
     * DeletePostCallback gets the response.
     */
    private fun deletePost() {
        if (streamId.isNullOrEmpty()) return
        viewModelScope.launch(context = Dispatchers.IO) {
            apiInterface.deleteStream(scopeId, streamId!!)
                .enqueue(DeletePostCallback(this@StreamViewModel))
        }
    }

    /**
     * Opens a date picker whose earliest date is now, so past days cannot be picked. The time
     * picker is prepared here but is only passed to the date callback, so it can be shown from
     * there.
     */
    private fun reSchedulePostClick(
        streamId: String,
        action: StreamAction
    ) {
        // Mutable holders shared by reference between both picker callbacks, so a value one
        // callback stores is visible to the other; each starts at -1.
        val year = Ref.IntRef()
        year.element = -1
        val month = Ref.IntRef()
        month.element = -1
        val day = Ref.IntRef()
        day.element = -1
        val hour = Ref.IntRef()
        hour.element = -1
        val minutes = Ref.IntRef()
        minutes.element = -1

        val title = when (action) {
            StreamAction.RESCHEDULE_POST -> {
                R.string.re_schedule
            }
            StreamAction.REMINDER_READ_LATER -> {
                R.string.set_reminder
            }
            else -> {
                R.string.dialog_button_ok
            }
        }

        val dateFragment = DatePickerDialogFragment()
        dateFragment.isCancelable = true
        dateFragment.setMinDate(Calendar.getInstance().timeInMillis)
        val timeFragment = TimePickerDialogFragment()
        timeFragment.isCancelable = true
        timeFragment.positiveButtonText("")
        dateFragment.setDatePickerCallBack(
            ReschedulePostDateCallback(
                year,
                month,
                day,
                timeFragment,
                this@StreamViewModel
            )
        )

        // The time callback receives the date holders, the action and the stream id, so it has
        // everything needed once a time is picked.
        timeFragment.setTimePickerCallBack(
            ReschedulePostTimeCallback(
                hour,
                minutes,
                year,
                month,
                day,
                action,
                this@StreamViewModel,
                streamId
            )
        )

        openFragment?.invoke(null, dateFragment)
    }

    /**
     * Offline, it stores a network error and moves the UI to Idle in two separate launches, with
     * no set order between them. Online, it does nothing when both streamId and streamUrl are
     * missing.
     */
    suspend fun callStream() {
        if (NetworkUtil.isInternetavailable(AppController.getInstance().applicationContext)) {
            viewModelScope.launch(context = Dispatchers.IO) {
                if (streamId.isNullOrEmpty() && streamUrl.isNullOrEmpty()) {
                    return@launch
                } else {
                    // streamId wins over streamUrl. For example, streamId null and streamUrl "u"
                    // send version "2", scopeID and streamUrl "u". streamType is added only when
                    // it is non-empty, and StreamCallStreamCallback handles the response.
                    val params = HashMap<String?, String?>()
                    params["version"] = "2"
                    params["scopeID"] = scopeId
                    if (streamId.isNullOrEmpty()) {
                        params["streamUrl"] = streamUrl!!
                    } else {
                        params["streamId"] = streamId!!
                    }
                    if (streamType.isNotNullorEmpty()) {
                        params["streamType"] = streamType!!
                    }
                    apiInterface.singleStreamApi(params)
                        .enqueue(StreamCallStreamCallback(this@StreamViewModel))
                }
            }
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                updateStreamResult(StreamApiResult.Error(null, R.string.network_not_available))
            }
            viewModelScope.launch(Dispatchers.IO) {
                updateStreamUiState(StreamScreenUIState.Idle)
            }

        }
    }

    /**
     * The update functions below are declared suspend but never suspend. Each stores or tryEmits
     * its value, and StateFlow targets ignore a value equal to the current one.
     */
    suspend fun updateStreamUiState(uiState: StreamScreenUIState) {
        _streamUIState.value = uiState
    }

    suspend fun updateStreamResult(streamApiResult: StreamApiResult) {
        _streamApiResult.value = streamApiResult
    }

    suspend fun updateBookmarkState(bookmark: Boolean) {
        _isBookmarked.value = bookmark
    }

    /**
     * With replay 1, tryEmit keeps this value as the latest for any new collector.
     */
    suspend fun updateStreamLock(locked: Boolean) {
        _isStreamLocked.tryEmit(locked)
    }

    suspend fun updateFormatedTime(formatedTime: String?) {
        _formatedTime.tryEmit(formatedTime)
    }

    suspend fun updateShowMustReadSuccess(showSuccess: Boolean) {
        _showMustReadSuccess.tryEmit(showSuccess)
    }

    suspend fun updateShowMustRead(showMustRead: Boolean) {
        _showMustRead.tryEmit(showMustRead)
    }

    suspend fun updateBestComment(bestComment: CommentsModel?) {
        _bestComment.tryEmit(bestComment)
    }

    suspend fun updateReactionType(selectedLikeReaction: String?) {
        _reactionType.tryEmit(selectedLikeReaction)
    }

    suspend fun updateBestReactionType(selectedLikeReaction: String?) {
        _bestCommentReactionType.tryEmit(selectedLikeReaction)
    }

    suspend fun updateLikeCount(count: Int?) {
        _likeCount.tryEmit(count)
    }

    suspend fun updateUpvoteCount(count: Int?) {
        _upvoteCount.tryEmit(count)
    }

    suspend fun updateDownvoteCount(count: Int?) {
        _downvoteCount.tryEmit(count)
    }

    suspend fun updateBestLikeCount(count: Int?) {
        _bestCommentLikeCount.tryEmit(count)
    }


    suspend fun updateBestLikeReactionList(reactionList: ArrayList<ReactionsItemModel>?) {
        _bestCommentReactionList.tryEmit(reactionList)
    }

    suspend fun updateLikeReactionList(reactionList: ArrayList<ReactionsItemModel>?) {
        _reactionList.tryEmit(reactionList)
    }

    private suspend fun updateEditableContent(content: EditableContent?) {
        _editableContent.tryEmit(content)
    }

    suspend fun updateIsPollEnabled(pollEnabled: Boolean) {
        _isPollEnabled.tryEmit(pollEnabled)
    }

    suspend fun updateIsAnonymousCommentEnabled(pollEnabled: Boolean) {
        _isAnonymousCommentEnabled.tryEmit(pollEnabled)
    }

    suspend fun updateIsMustRead(mustRead: Boolean) {
        _isMustRead.tryEmit(mustRead)
    }

    /**
     * Updates the count flow shared with CommentFragment and also sends a one-shot event for
     * screen collectors.
     */
    suspend fun updatePrivateCommentCount(count: Int) {
        _privateCommentCount.tryEmit(count)
        onUpdatePrivateCommentCount.tryEmit(Event(count))
    }

    suspend fun updateCommentCount(count: Int) {
        _commentCount.tryEmit(count)
    }


    /**
     * Both lists are cleared first, so calling this again after a change rebuilds them without
     * duplicates. If the result is not Success, both stay empty. Actions are added in display
     * order.
     */
    suspend fun setStreamActions() {
        streamActions.clear()
        streamActionsExtended.clear()
        val value = _streamApiResult.value
        if (value is StreamApiResult.Success) {
            value.data.let {
                // Scheduled posts offer only edit, reschedule or post now, and delete, in that
                // order; the rest of the menu needs a published post.
                if (it.status == "SCHEDULED") {
                    if (it.canEdit == true) {
                        streamActions.add(StreamAction.EDIT)
                    }
                    if (it.canChangeScheduledTime == true) {
                        streamActions.add(StreamAction.RESCHEDULE_POST)
                        streamActions.add(StreamAction.POST_NOW)
                    }
                    if (it.canDelete == true) {
                        streamActions.add(StreamAction.DELETE)
                    }
                } else {
                    if (it.canEdit == true) {
                        streamActions.add(StreamAction.EDIT)
                    }
                    // Copying text needs both the global enableCopy switch and content that
                    // containsTextToCopy accepts.
                    if (AppController.enableCopy && it.content?.containsTextToCopy() == true) {
                        streamActions.add(StreamAction.COPY_POST)
                    }

                    if (!it.url.isNullOrEmpty()) {
                        streamActions.add(StreamAction.COPY_URL)
                    }
                    // TOWNHALL partitions get no notification toggle. Elsewhere, exactly one of
                    // turn-on or turn-off is offered, based on isNotifDisabled.
                    if (partitionType != "TOWNHALL") {
                        if (it.isNotifDisabled == true) {
                            streamActions.add(StreamAction.TURN_ON_NOTIFICATIONS)
                        } else {
                            streamActions.add(StreamAction.TURN_OFF_NOTIFICATIONS)
                        }
                    }
                    if (it.canFollow == true) {
                        // Either follow flag counts as following, matching how actionResultSuccess
                        // sets both.
                        if (it.isFollowingFeed == true || it.isFollowing == true)
                            streamActions.add(StreamAction.UNFOLLOW)
                        else
                            streamActions.add(StreamAction.FOLLOW)
                    }
                    // Every published post gets exactly one bookmark entry, so the menu has at
                    // least one action.
                    if (it.isBookmarked == true) {
                        streamActions.add(StreamAction.REMOVE_BOOKMARK)
                    } else {
                        streamActions.add(StreamAction.BOOKMARK)
                    }
                    if (it.canChangeScheduledTime == true) {
                        streamActions.add(StreamAction.RESCHEDULE_POST)
                        streamActions.add(StreamAction.POST_NOW)
                    }
                    if (it.canMarkAsReadLater == true) {
                        // Read-later is offered only when canMarkAsReadLater is true, then as add
                        // or remove based on isReadLater.
                        if (it.isReadLater == true) {
                            streamActions.add(StreamAction.REMOVE_READ_LATER)
                        } else {
                            streamActions.add(StreamAction.READ_LATER)
                        }
                    }
                    if (it.canMarkAsMustRead == true) {
                        streamActions.add(StreamAction.MANDATORY_READ)
                    }
                    if (it.canMove == true) {
                        streamActions.add(StreamAction.MOVE)
                    }

                    if (it.canLock == true) {
                        if (it.isLocked == true) {
                            streamActions.add(StreamAction.ENABLE_COMMENT)
                        } else {
                            streamActions.add(StreamAction.DISABLE_COMMENT)
                        }
                    }

                    if (it.showDisableGuestComments == true) {
                        // When anonymous commenting is allowed, disabling it is offered, and the
                        // other way round.
                        if (it.canAnonymousComment == true) {
                            streamActions.add(StreamAction.DISABLE_ANONYMOUS_COMMENT)
                        } else {
                            streamActions.add(StreamAction.ENABLE_ANONYMOUS_COMMENT)
                        }
                    }

                    if (it.canDisablePoll == true) {
                        if (it.isPollDisabled == true) {
                            streamActions.add(StreamAction.ENABLE_POLL)
                        } else {
                            streamActions.add(StreamAction.DISABLE_POLL)
                        }
                    }

                    if (it.canReportSpam == true) {
                        streamActions.add(StreamAction.REPORT)
                    }
                    if (it.canDelete == true) {
                        streamActions.add(StreamAction.DELETE)
                    }
                    // Task and share go to the extended list, which onStreamOptionsExtended uses,
                    // not to the main menu.
                    if (it.canAddTask == true) {
                        streamActionsExtended.add(StreamAction.ADD_TASK)
                    }
                    if (it.canShare == true) {
                        streamActionsExtended.add(StreamAction.SHARE)
                    }
                }
            }
        }
    }


    /**
     * The reaction type updates before the request. Null or negative sends unlikeStream; any other
     * value sends likeStream with that code. Without a stream id, the local type still changes but
     * no request goes out.
     */
    internal fun reactionToPost(like: Int? = null) {
        _reactionType.value = like?.let {
            ReactionViewMenu.reactionTypeUsingInt(like)
        }
        if (!streamId.isNullOrEmpty()) {
            (if (like == null || like < 0) apiInterface.unlikeStream(scopeId, streamId!!) else
                apiInterface.likeStream(scopeId, streamId!!, like))
                .enqueue(object : Callback<LikeCommentParser> {
                    override fun onFailure(call: Call<LikeCommentParser>, t: Throwable) {
                        JanalyticsUtil.addZanalyticsException(t, null)
                    }

                    override fun onResponse(
                        call: Call<LikeCommentParser>,
                        response: Response<LikeCommentParser>
                    ) {
                        if (response.isSuccessful) {
                            response.body()?.likeComment?.let {
                                it.result?.let {
                                    if (it.equals("success", ignoreCase = true)) {
                                        // After an unlike, missing counts become 0. After a like,
                                        // the server's values pass through, even null. The
                                        // reaction list is taken from the response in both cases.
                                        if (like == null || like < 0) {
                                            _likeCount.tryEmit(
                                                response.body()?.likeComment?.likeCount ?: 0
                                            )
                                            _upvoteCount.tryEmit(
                                                response.body()?.likeComment?.upvoteCount ?: 0
                                            )
                                            _downvoteCount.tryEmit(
                                                response.body()?.likeComment?.downvoteCount ?: 0
                                            )
                                            _reactionList.tryEmit(response.body()?.likeComment?.reactions)
                                        } else {
                                            _likeCount.tryEmit(response.body()?.likeComment?.likeCount)
                                            _upvoteCount.tryEmit(response.body()?.likeComment?.upvoteCount)
                                            _downvoteCount.tryEmit(response.body()?.likeComment?.downvoteCount)
                                            _reactionList.tryEmit(response.body()?.likeComment?.reactions)
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
        }
    }


    /**
     * Returns null for an empty id or the id "-1", and also when building the intent throws. Open
     * so subclasses can send profiles elsewhere.
     */
    open fun getProfileIntent(context: Context, id: String, name: String?): Intent? {
        try {
            when {
                id.isEmpty() -> {
                    return null
                }
                id.equals("-1", ignoreCase = true) -> {
                    return null
                }
                else -> {
                    val intent = Intent(context, ProfileDetailActivity::class.java)
                    intent.putExtra("user_id", id)
                    intent.putExtra("selectedPartitionName", name)
                    return intent
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return null
    }


    /**
     * Works only on a Success result. COPY_URL copies the post URL. Any other action copies the
     * content, first converted with UtilityFunctions.convertListToJsonArray; the toast text
     * differs between the two.
     */
    private fun copy(action: StreamAction) {
        val value = _streamApiResult.value
        if (value is StreamApiResult.Success) {
            when {
                action == StreamAction.COPY_URL -> {
                    CommonUtils.copyText(value.data.url)
                    showToast?.invoke(null, R.string.copied_msg)
                }
                else -> {
                    CommonUtils.copyText(
                        CommonUtils.copyText(UtilityFunctions.convertListToJsonArray(value.data.content))
                    )
                    showToast?.invoke(null, R.string.text_copied)
                }
            }
        }
    }

    fun setActionSelected(action: StreamAction) {
        selectedAction = action
    }

    /**
     * Code 0 is the plain like passed to reactionToPost; onUnlike passes null, which removes the
     * reaction.
     */
    override fun onLike() {
        reactionToPost(0)
    }

    override fun onUnlike() {
        reactionToPost(null)
    }

    override fun onComment() {
        addComment?.invoke()
    }

    /**
     * Runs on an IO coroutine and does nothing when no openFragment lambda was given or the result
     * is not Success. shareOrMovePost with true opens SharePostFragment in share mode.
     */
    override fun onShare() {
        viewModelScope.launch(Dispatchers.IO) {
            openFragment?.let { fragmentOpener ->
                (streamApiResult.value as? StreamApiResult.Success)?.let {
                    it.data.shareOrMovePost(true, fragmentOpener)
                }
            }
        }
    }

    /**
     * Only a Success result yields editable content; otherwise nothing happens.
     */
    override fun onEdit() {
        (streamApiResult.value as? StreamApiResult.Success)?.let {
            editPost?.invoke(it.data.getEditableContent())
        }
    }

    override fun onDelete() {
        callDeleteStreamConfirmation()
    }

    override fun onCopyPost() {
        copy(StreamAction.COPY_POST)
    }

    override fun onCopyUrl() {
        copy(StreamAction.COPY_URL)
    }

    override fun onReport() {
        reportPost?.invoke()
    }

    override fun onApprove() {}

    override fun onReaction(view: View?) {}

    override fun onEnableAnonymousComment() {
        toggleAnonymousCommentsState(StreamAction.ENABLE_ANONYMOUS_COMMENT)
    }

    override fun onDisableAnonymousComment() {
        toggleAnonymousCommentsState(StreamAction.DISABLE_ANONYMOUS_COMMENT)
    }

    override fun onEnableComment() {
        toggleCommentsState(StreamAction.ENABLE_COMMENT)
    }

    override fun onDisableComment() {
        toggleCommentsState(StreamAction.DISABLE_COMMENT)
    }

    /**
     * Needs both the post URL and id to be non-empty. It then calls the add-task callback and
     * emits onTaskAdd with the full model.
     */
    override fun onAddTask() {
        val pair = (streamApiResult.value as? StreamApiResult.Success)?.let {
            Pair(it.data.url, it.data.id)
        }

        if (!pair?.first.isNullOrEmpty() && !pair?.second.isNullOrEmpty()) {
            addTaskForPost?.invoke(pair?.first, pair?.second)
            (streamApiResult.value as? StreamApiResult.Success)?.let { onTaskAdd.tryEmit(Event(it.data)) }
        }
    }

    override fun onTurnOnNotification() {
        toggleNotification(StreamAction.TURN_ON_NOTIFICATIONS)
    }

    override fun onTurnOffNotification() {
        toggleNotification(StreamAction.TURN_OFF_NOTIFICATIONS)
    }

    override fun onFollow() {
        toggleFollow(StreamAction.FOLLOW)
    }

    override fun onUnfollow() {
        toggleFollow(StreamAction.UNFOLLOW)
    }

    override fun onBookmark() {
        toggleBookmark(StreamAction.BOOKMARK)
    }

    override fun onRemoveBookmark() {
        toggleBookmark(StreamAction.REMOVE_BOOKMARK)
    }

    override fun onReadLater() {
        readLaterToggle(StreamAction.READ_LATER)
    }

    override fun onRemoveReadLater() {
        readLaterToggle(StreamAction.REMOVE_READ_LATER)
    }

    override fun onMove() {
        viewModelScope.launch(Dispatchers.IO) {
            openFragment?.let { fragmentOpener ->
                (streamApiResult.value as? StreamApiResult.Success)?.let {
                    it.data.shareOrMovePost(false, fragmentOpener)
                }
            }
        }
    }

    override fun onViewedUsers() {
        this.viewedUserList?.invoke()
    }

    override fun onLikedUsers() {
        this.likedUserList?.invoke()
    }

    /**
     * The same list instance goes to the callback and the event, so later changes from
     * actionResultSuccess show through both.
     */
    override fun onStreamOptions() {
        optionsPopup?.invoke(streamActions)
        onActionsPopup.tryEmit(Event(streamActions))
    }

    /**
     * An empty list does nothing. A single action is selected at once without a popup, and two or
     * more open the popup.
     */
    override fun onStreamOptionsExtended() {
        if (streamActionsExtended.isNotEmpty()){
            if (streamActionsExtended.size == 1){
                selectedAction = streamActionsExtended.first()
            }else {
                optionsPopup?.invoke(streamActionsExtended)
                onActionsPopup.tryEmit(Event(streamActionsExtended))
            }
        }
    }

    /**
     * The cast throws when the result is not Success; the catch prints the trace and no dialog
     * opens. Saving or toggling in the dialog reaches mandatoryReadCallback.
     */
    override fun onMandatoryRead() {
        try {
            val dialogFragment = MandatoryReadDialogFragment()
            dialogFragment.setIsEnabled(true)
            dialogFragment.setMustReadObj(
                UtilityFunctions.toJSONObject((streamApiResult.value as StreamApiResult.Success).data.mustRead)
            )
            dialogFragment.setMandatoryCallBack(mandatoryReadCallback)

            openFragment?.invoke(dialogFragment, null)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    /**
     * The !! throws if streamId is null; the three schedule handlers differ only in the action
     * passed.
     */
    override fun onReschedulePost() {
        reSchedulePostClick(streamId!!, StreamAction.RESCHEDULE_POST)
    }

    override fun onPostNow() {
        reSchedulePostClick(streamId!!, StreamAction.POST_NOW)
    }

    override fun onSetReminderToRead() {
        reSchedulePostClick(streamId!!, StreamAction.REMINDER_READ_LATER)
    }


    override fun onEnablePoll() {
        togglePollState(StreamAction.ENABLE_POLL)
    }

    override fun onDisablePoll() {
        togglePollState(StreamAction.DISABLE_POLL)
    }


    /**
     * Acts as a toggle: if the current reaction already equals the type for code 7, the reaction
     * is removed; otherwise code 7 is sent. onDownvote does the same with code 8.
     */
    override fun onUpvote() {
        if (reactionType.value == ReactionViewMenu.reactionTypeUsingInt(7)) {
            onUnlike()
        } else {
            reactionToPost(7)
        }
    }

    override fun onDownvote() {
        if (reactionType.value == ReactionViewMenu.reactionTypeUsingInt(8)) {
            onUnlike()
        } else {
            reactionToPost(8)
        }
    }


    /**
     * Any existing reaction on the best comment is removed on tap; with none, code 0 is sent.
     */
    val bestCommentLikeListener = View.OnClickListener {
        if (_bestCommentReactionType.value != null) {
            onBestCommentLike(null)
        } else {
            onBestCommentLike(0)
        }
    }

    /**
     * Returns true to consume the long press, so no click fires after the reaction popup opens.
     */
    val bestCommentReactionListener = View.OnLongClickListener{
        onReactionLongClick(it,true)
        true
    }

    /**
     * Clears the best comment locally right away, then sends updateBestComment with null for the
     * stream; bestCommentEnableCallback shows the toast on success.
     */
    val bestCommentEnableListener = View.OnClickListener {
        streamId?.let {
            if (!it.isNullOrEmpty()) {
                _bestComment.value = null
                apiInterface.updateBestComment(
                    scopeId,
                    it,
                    null
                )
                    .enqueue(bestCommentEnableCallback)
            }
        }
    }

    /**
     * Opens the best comment's reaction list only when getCommentLikedMembers finds a best
     * comment.
     */
    val bestCommentLikeCountListener = View.OnClickListener {
        val fragment = getCommentLikedMembers()
        if (null != fragment) {
            openFragment?.invoke(fragment, null)
        }
    }

    /**
     * Handles MandatoryReadDialogFragment's results: saving marks the post as must-read with the
     * given message, button text and minimum read value, and turning the switch off unmarks it.
     */
    private val mandatoryReadCallback = object : MandatoryReadCallBack {
        override fun onMandatoryReadSaved(acknowledgeMessage: String, buttonText: String, minRead: Int) {
            streamId?.let {
                apiInterface.markAsMustReadApi(scopeId, it, buttonText, minRead, acknowledgeMessage)
                    .enqueue(MandatoryReadMarkCallback(this@StreamViewModel))
            }
        }

        override fun onMandatoryReadCleared() {}


        // false unmarks the post. true calls onMandatoryReadSaved with an empty message, empty
        // button text and 0, which sends markAsMustReadApi with those values.
        override fun isMarkAsReadEnabled(enabled: Boolean) {
            if (!enabled) {
                val bundle = Bundle()
                bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                bundle.putString("streamId", streamId)
                streamId?.let {
                    apiInterface.unMarkAsMustReadApi(scopeId, it)
                        .enqueue(MandatoryReadUnmarkCallback(this@StreamViewModel))
                }
            } else
                onMandatoryReadSaved("","",0)

        }

    }

    /**
     * Does nothing for a null result or a missing or empty "result" extra. Otherwise the JSON is
     * parsed, converted to a model and reduced to EditableContent, which is written into the
     * cached Success data and emitted. Malformed JSON makes the JSONObject constructor throw.
     */
    fun onEditPostResult(result: ActivityResult?) {
        result?.let {
            var postResultData: String?
            val model: ConnectSingleStreamModel?
            val editableContent: EditableContent?
            postResultData = result.data?.getStringExtra("result")
            if (postResultData.isNotNullorEmpty()) {
                val parsedResponse =
                    (JSONObject(postResultData!!).getParsedResponse())
                model = UtilityFunctions.convertJsonObjectToModel<ConnectSingleStreamModel>(
                    parsedResponse
                )
                editableContent = model?.getEditableContent()
                val value = streamApiResult.value
                if (editableContent != null && value is StreamApiResult.Success) {
                    value.data.setEditedContent(editableContent)
                    _editableContent.value = editableContent
                }
            }
        }
    }

}

/**
 * The new task is linked to the post through its URL and id, and createMode tells
 * ConnectSingleTaskActivity to open in create mode.
 */
fun Activity.launchAddTaskActivity(
    activityResultLauncher: ActivityResultLauncher<Intent>,
    streamUrl: String,
    streamId: String
) {
    val intent = Intent(this, ConnectSingleTaskActivity::class.java)
    intent.putExtra("streamBaseUrl", streamUrl)
    intent.putExtra("streamBaseId", streamId)
    intent.putExtra("createMode", true)
    activityResultLauncher.launch(intent)
}

fun Activity.launchActivityForEditPost(
    activityResultLauncher: ActivityResultLauncher<Intent>,
    editableContent: ConnectSingleStreamModel.EditableContent
) {
    // Converting data obj to expected data obj format
    var selectedObj = UtilityFunctions.toJSONObject(editableContent)
    selectedObj = FeedResponseParser().loadData(true, editableContent.type, selectedObj, null, 1)

    var ActivityType = "" //Activity_type
    var isSharedFlag = false

    // Matching is case-insensitive. "shared" reuses the status activity type and sets
    // isSharedFlag. Types not listed, such as CAMPAIGN, leave ActivityType empty, so the
    // activity_type extra is left out. For example, "Question" gives "updateQuestion" and opens
    // StatusActivity.
    when (editableContent.type?.lowercase()) {
        "status".lowercase() -> {
            ActivityType = "Update_Status"
        }
        "shared".lowercase() -> {
            ActivityType = "Update_Status"
            isSharedFlag = true
        }
        "Announcement".lowercase() -> {
            ActivityType = "updateAnnouncement"
        }
        "QUESTION".lowercase() -> {
            ActivityType = "updateQuestion"
        }
        "IDEA".lowercase() -> {
            ActivityType = "updateIDEA"
        }
        "POLL".lowercase() -> {
            ActivityType = "Update_poll"
        }
    }

    // Polls and campaigns have their own editors; every other type, shared posts included, opens
    // StatusActivity.
    val createActivityIntent = when {
        editableContent.type.equals("POLL", true) -> {
            Intent(this, NewPollActivity::class.java)
        }

        editableContent.type.equals("CAMPAIGN", true) -> {
            Intent(this, CreateSocialCampaign::class.java)
        }

        else -> {
            Intent(this, StatusActivity::class.java)
        }
    }

    createActivityIntent.apply {
        putExtra("UPDATE", true)
        putExtra("selectedObj", selectedObj.toString())
        if (ActivityType.isNotNullorEmpty()) {
            putExtra("activity_type", ActivityType)
        }
        putExtra("partitionId", editableContent.partition?.id)
        putExtra("partitionName", editableContent.partition?.name)
        // The same id goes under both "id" and "streamId".
        putExtra("id", editableContent.id)
        putExtra("streamId", editableContent.id)
        putExtra("isSharedType", isSharedFlag)
    }

    activityResultLauncher.launch(createActivityIntent)
}

/**
 * Uses the same "streamLikedMembers" action type as getStreamLikedMembersFragment, but opens a
 * full activity instead.
 */
fun Context.getStreamReactionUsersListIntent(streamId: String): Intent =
    Intent(this, ReactionLikedListActivity::class.java).apply {
        putExtra("streamId", streamId)
        putExtra("action_type", "streamLikedMembers")
    }

/**
 * Share and move both open SharePostFragment; canMove is the only difference, true for move. The
 * model goes through FeedResponseParser.loadData, like launchActivityForEditPost does, before it
 * is stored as JSON text.
 */
fun ConnectSingleStreamModel.shareOrMovePost(
    isShare: Boolean,
    openFragment: (Fragment, DialogFragment?) -> Unit
) {
    val bundle = Bundle()
    bundle.putBoolean("canMove", !isShare)
    var selectedObj = UtilityFunctions.toJSONObject(this)
    selectedObj = FeedResponseParser().loadData(true, this.type, selectedObj, null, 1)
    bundle.putString("selectedObj", selectedObj.toString())
    val movePostFragment = SharePostFragment()
    movePostFragment.arguments = bundle
    openFragment.invoke(movePostFragment, null)
}

// Collecting a SharedFlow never completes, so it runs in a child of the caller's job and lasts until that job is cancelled.
suspend fun SharedFlow<Boolean>.inverted(): SharedFlow<Boolean> {
    // The returned flow has no replay or buffer, so values produced while nobody collects it are
    // dropped. A collector that subscribes later sees only newer values. For example, a source
    // replaying true emits false only to collectors already present.
    val invertedFlow = MutableSharedFlow<Boolean>(0)

    CoroutineScope(currentCoroutineContext()).launch {
        this@inverted.collect { value ->
            invertedFlow.emit(!value)
        }
    }
    return invertedFlow.asSharedFlow()
}
