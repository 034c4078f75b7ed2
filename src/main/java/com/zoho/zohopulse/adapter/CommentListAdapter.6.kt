package com.zoho.zohopulse.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.fragment.CommentActions
import com.zoho.zohopulse.main.comment.OnCommentItemClickListener
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.PopupTooltip.PopupTooltip

class CommentListAdapter(
    var commentsModelArrayList: ArrayList<CommentsModel>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CommentListAdapterListener {
    internal var currentRecyclerView: RecyclerView? = null
    private val partitionType = ""
    private var isThread = false
    private val isPinnedList = false
    private val isInnerComment = false
    internal var onCommentItemClickListener: OnCommentItemClickListener? = null

    private var popup: PopupWindow? = null
    fun showPopup(v: View) {
        try {
            // The anchor's tag must be the adapter position as an Int. Any other tag, or a row
            // that is no longer bound, shows nothing.
            if (v.tag is Int) {
                val position = v.tag as Int
                val commentItemHolder = getViewHolder(position)
                if (commentItemHolder != null) {
                    val optionList = getOptionsList(v.context, commentsModelArrayList!![position])
                    // An empty option list shows no popup at all.
                    if (optionList.isNotEmpty()) {
                        val layoutInflater =
                            v.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val customView =
                            layoutInflater.inflate(R.layout.feed_more_option_recview, null, false)
                        // A full-screen focusable popup covers the whole window. Tapping the
                        // dimmed main layout dismisses it, so the popup is shown at 0,0 and not
                        // next to the anchor.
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
                        // The anchor's window location is read here but is not used for
                        // positioning.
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

                        // Taps outside the options list land on mainLayout and close the popup.
                        mainLayout.setOnClickListener { popup?.dismiss() }
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun getOptionItemClickListener(pos: Int, v: View): AdapterView.OnItemClickListener {
        return AdapterView.OnItemClickListener { parent, view, position, id ->
            try {
                popup!!.dismiss()
                // The option list is rebuilt from the same comment so that the clicked index maps
                // onto the same labels that were shown in the popup.
                val optionList = getOptionsList(v.context, commentsModelArrayList!![pos])
                if (view?.tag is View) {
                    commentOptionActions(optionList[position], view.tag as View)
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }


    private fun commentOptionActions(option: String, view: View) {
        var position: Int? = null
        var viewHolder1: CommentItemHolder? = null
        if (view.tag is Int) {
            position = view.tag as Int
            viewHolder1 = getViewHolder(position)
        }
        viewHolder1?.let { viewHolder ->
            var innerPosition = -1
            // The inner position is taken from the reply list's own tag, and only while threaded
            // and bound to R.id.stream_answer_reply_recyclerview.
            if (isThread && currentRecyclerView != null && (currentRecyclerView!!.id == R.id.stream_answer_reply_recyclerview) && currentRecyclerView!!.tag is Int) {
                innerPosition = currentRecyclerView!!.tag as Int
            }
            lateinit var actions: CommentActions
            // Option labels are matched against localized strings, and fixed keys cover the
            // non-menu actions. Any unmatched text falls through to COMMENT.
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
                // Both best-answer labels map to one BEST_COMMENT action, so the handler decides
                // from the model's state whether to mark or unmark.
                option == view.context.getString(R.string.best_ans_townhall) || option == view.context.getString(
                    R.string.not_best_ans_townhall
                ) -> actions = CommentActions.BEST_COMMENT
                option == view.context.getString(R.string.add_new_private_user) -> actions = CommentActions.ADD_PRIVATE_USER
                else -> actions = CommentActions.COMMENT
            }
            // position is non-null here because viewHolder1 is only set when the anchor's tag was
            // an Int. innerPosition stays -1 unless this is a thread shown in the answer-reply
            // list.
            onCommentItemClickListener?.onCommentItemClicked(position!!, innerPosition, commentsModelArrayList!![position], actions, isPinnedList)
        }
    }

    internal fun setTranslateView(commentsModel: CommentsModel, viewHolder: CommentItemHolder) {
        // canTranslate and isTranslateDetected must be non-null, or this throws
        // NullPointerException.
        if (commentsModel.canTranslate!!) {
            if (commentsModel.isTranslateDetected!!) {
                viewHolder.commentItemViewBinding.translateViewLayout.visibility = View.VISIBLE
                // The translate view is offered only when a detected language exists and differs
                // from the user's language, compared ignoring case. For example, "FR" against "fr"
                // hides it.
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
            // In the pinned list every row is pinned, so the tag and the "view in thread" label
            // replace the per-row pin icon.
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
        // UI updates are posted to the main thread, so the view change may happen after this
        // method returns.
        launchInMain {
            setBestCommentViews(viewHolder, commentsModel)
            // A null canMakeAsBestComment leaves the label, colours and icon as they were, but the
            // click handler is still attached.
            if (commentsModel.canMakeAsBestComment != null) {
                // When canMakeAsBestComment is false, the "not best" label is shown with the close
                // icon. Otherwise the "best" label is shown with the tasks icon.
                if (commentsModel.canMakeAsBestComment == false) {
                    viewHolder.commentItemViewBinding.bestAnsOption.text =
                        viewHolder.itemView.context.getString(R.string.not_best_ans_townhall)
                    viewHolder.commentItemViewBinding.bestAnsOption.setTextColor(
                        ContextCompat.getColor(
                            viewHolder.itemView.context,
                            R.color.feed_time
                        )
                    )
                    viewHolder.commentItemViewBinding.bestAnsOption.setBgColor(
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
                    viewHolder.commentItemViewBinding.bestAnsOption.setBgColor(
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
            // The row's current adapter position is stored on the button, because the click
            // handler reads the position from the tag instead of capturing it.
            viewHolder.commentItemViewBinding.bestAnsOption.tag = viewHolder.bindingAdapterPosition
            viewHolder.commentItemViewBinding.bestAnsOption.setOnClickListener { view ->
                if (NetworkUtil.isInternetavailable(viewHolder.itemView.context)) {
                    if (view.tag != null && view.tag is Int) {
                        val commentPosition = view.tag as Int
                        if (view is CustomTextView) {
                            // Copy taken before the action so the toggled state can be redrawn on the row
                            val commentsModel: CommentsModel? = commentsModelArrayList?.get(commentPosition)?.copy()
                            commentOptionActions(view.text.toString(), view)
                            // The copy's flag is set to the inverse of the list entry's current
                            // value and then redrawn, so the button flips at once. If the list
                            // entry's flag is null, the copy's flag becomes null and the colours
                            // are left as they were.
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

  /**
   * Voting replaces the like button only for top-level TOWNHALL comments that are not rejected and
   * not barred from liking. A null isApproved or canLike counts as allowed.
   */
  private fun canShowVoteGroup(commentsModel: CommentsModel): Boolean {
    if (commentsModel.isApproved != false && commentsModel.canLike != false
         && partitionType == "TOWNHALL"
    ) {
      if (isInnerComment)
        return false
      val parentCommentId = commentsModel.parentCommentId
      // Both a null and an empty parentCommentId mark a top-level comment.
      if (parentCommentId == null || parentCommentId.isEmpty()) {
        return true
      }
    }
    return false
  }

    private fun setLikeVisibility(viewHolder: CommentItemHolder, commentsModel: CommentsModel) {
        try {
            // Like stays visible for approved, likeable comments unless the vote group takes its
            // place, so the two are never shown together.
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

}
