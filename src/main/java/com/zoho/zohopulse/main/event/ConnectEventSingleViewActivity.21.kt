package com.zoho.zohopulse.main.event

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.ReactionLikedListActivity
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONException

/**
 * Event detail screen. It receives JSON results through CallBackJSONObject and date/time picks
 * through the picker dialog listeners.
 */
class ConnectEventSingleViewActivity : ParentActivity(),
        CallBackJSONObject,
        DatePickerDialogFragment.DateDialogListener,
        TimePickerDialogFragment.TimeDialogListener {

    var TAG: String = ConnectEventSingleViewActivity::class.java.simpleName
    private var eventStreamModel: EventStreamModel? = null
    private var repetitionLabel: CustomTextView? = null
    private var neverRepeatTextView: CustomTextView? = null
    private var repetitionGroup: Group? = null
    private var repetitionTextView: CustomTextView? = null
    private var reminderLabel: CustomTextView? = null
    var createMode = false

    private var likeReactionLayout: LinearLayout? = null
    private var likeActionText: CustomTextView? = null
    private var likeCountText: CustomTextView? = null
    private var likeReactionCountLayout: LinearLayout? = null


    /**
     * Lays out the repetition row from eventStreamModel. It does nothing while the model is null.
     * Every view field it touches must already be bound, or the !! dereferences throw.
     */
    fun setRepetitonView() {
        if (eventStreamModel != null) {
            // Either add or update permission counts as editable, and editability picks the hint
            // text.
            if (eventStreamModel!!.isCanAddRepetition || eventStreamModel!!.isCanUpdateRepetition) {
                repetitionLabel!!.hint = getString(R.string.repeat_event);
            } else {
                repetitionLabel!!.hint = getString(R.string.repeat_event_view_text);
            }
            // A stored repetition is recognised only by the "repetitionMessage" key. An object
            // without that key is treated like having no repetition at all.
            if ((eventStreamModel!!.repetitionObject != null && eventStreamModel!!.repetitionObject.has("repetitionMessage"))) {
                neverRepeatTextView!!.visibility = View.GONE
                if (eventStreamModel!!.isCanAddRepetition || eventStreamModel!!.isCanUpdateRepetition) {
                    // The right arrow appears only when the user can edit, as a cue that the row
                    // opens an editor.
                    repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.ic_arrow_right), null);
                } else {
                    repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                // The summary text sits below the label here, so the bottom gap is 8dp instead of
                // the 16dp used when no summary follows.
                repetitionLabel!!.setPaddingRelative(repetitionLabel!!.getPaddingStart(), repetitionLabel!!.getPaddingTop(), repetitionLabel!!.getPaddingEnd(), Utils.int2dp(this, 8));
                // Even with a stored repetition, the whole group stays hidden unless the
                // repetition field is allowed.
                if (eventStreamModel!!.isCanAddRepetitionField) {
                    repetitionGroup!!.visibility = View.VISIBLE
                    repetitionTextView!!.visibility = View.VISIBLE
                } else {
                    repetitionGroup!!.visibility = View.GONE
                    repetitionTextView!!.visibility = View.GONE
                }
                // The has() check above means the key exists, but getString still throws
                // JSONException if the value cannot be read as a string.
                try {
                    repetitionTextView!!.text = eventStreamModel!!.repetitionObject.getString("repetitionMessage")
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else {
                // In create mode the "never repeats" placeholder shows whenever the field is
                // allowed. Outside create mode, the user also needs add or update permission.
                if (createMode && eventStreamModel!!.isCanAddRepetitionField) {
                    neverRepeatTextView!!.visibility = View.VISIBLE
                    repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    repetitionGroup!!.visibility = View.VISIBLE
                    repetitionTextView!!.visibility = View.GONE
                    // Start, top and end padding are copied from reminderLabel, not kept from
                    // repetitionLabel, so both labels line up.
                    repetitionLabel!!.setPaddingRelative(reminderLabel!!.getPaddingStart(), reminderLabel!!.getPaddingTop(), reminderLabel!!.getPaddingEnd(), Utils.int2dp(this, 16));
                } else if (eventStreamModel!!.isCanAddRepetitionField && (eventStreamModel!!.isCanAddRepetition || eventStreamModel!!.isCanUpdateRepetition)) {
                    neverRepeatTextView!!.visibility = View.VISIBLE
                    repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    repetitionGroup!!.visibility = View.VISIBLE
                    repetitionTextView!!.visibility = View.GONE
                    repetitionLabel!!.setPaddingRelative(reminderLabel!!.getPaddingStart(), reminderLabel!!.getPaddingTop(), reminderLabel!!.getPaddingEnd(), Utils.int2dp(this, 16));
                } else {
                    neverRepeatTextView!!.visibility = View.GONE
                    repetitionGroup!!.visibility = View.GONE
                    repetitionTextView!!.visibility = View.GONE
                    repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    repetitionLabel!!.setPaddingRelative(reminderLabel!!.getPaddingStart(), reminderLabel!!.getPaddingTop(), reminderLabel!!.getPaddingEnd(), Utils.int2dp(this, 16));
                }
            }
        }
    }


    /**
     * Fills the like count, reaction icons and the user's own like label. It does nothing while
     * the model is null.
     */
    private fun setLikeValues() {
        if (eventStreamModel != null) {
            // A positive likeCount shows the count row. The reactions check below can hide it
            // again when reactionsArray is null or empty, so the row is visible only when both are
            // present.
            if (eventStreamModel!!.likeCount!! > 0) {
                likeReactionCountLayout!!.visibility = View.VISIBLE
                likeCountText!!.text = eventStreamModel!!.likeCount.toString()
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }
            if (eventStreamModel?.reactionsArray != null && eventStreamModel?.reactionsArray!!.length() > 0) {
                val reactionsArray: JSONArray? = eventStreamModel?.reactionsArray
                if (reactionsArray != null && reactionsArray.length() > 0) {
                    likeReactionCountLayout!!.visibility = View.VISIBLE
                    // The listener reads eventStreamModel when tapped, so a model replaced later
                    // supplies the streamId sent.
                    likeReactionLayout!!.setOnClickListener {
                        try {
                            val intent = Intent(applicationContext, ReactionLikedListActivity::class.java)
                            intent.putExtra("streamId", eventStreamModel?.streamId)
                            // The "action_type" value selects the member list that
                            // ReactionLikedListActivity shows.
                            intent.putExtra("action_type", "streamLikedMembers")
                            startActivity(intent)
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }
                    if (reactionsArray.length() > 0) {
                        ReactionViewMenu.addViewToLayLikeReaction(reactionsArray, likeReactionLayout, applicationContext)
                    } else {
                        likeReactionLayout!!.removeAllViews()
                    }
                } else {
                    likeReactionCountLayout!!.visibility = View.GONE
                }
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }
            // With reactions disabled, any like by the author shows as a plain "liked" in the LIKE
            // colour.
            if (eventStreamModel!!.isAuthorLiked!!) {
                if (!AppController.canShowReactions) {
                    likeActionText!!.text = getString(R.string.liked)
                    likeActionText!!.setTextColor(
                        ReactionViewMenu.getColorCodeUsingType(
                            "LIKE",
                            applicationContext
                        )
                    )
                } else {
                    // With reactions enabled and likeType null or empty, the text and colour are
                    // left as they were from any earlier call.
                    if (eventStreamModel?.likeType.isNotNullorEmpty()) {
                        likeActionText!!.setTextColor(
                            ReactionViewMenu.getColorCodeUsingType(
                                eventStreamModel?.likeType,
                                this
                            )
                        )
                        likeActionText!!.text = ReactionViewMenu().reactionTypeUsingPos(
                            ReactionViewMenu.reactionTypeUsingName(
                                eventStreamModel?.likeType
                            ), this
                        )
                    }
                }
            } else {
                // When the author has not liked, the label and colour are reset, which clears a
                // previous liked state on refresh.
                likeActionText!!.text = getString(R.string.like)
                likeActionText!!.setTextColor(ContextCompat.getColor(this, R.color.event_like_color))
            }
        }
    }
}
