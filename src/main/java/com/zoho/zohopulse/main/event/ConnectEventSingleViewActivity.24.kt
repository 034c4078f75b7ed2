package com.zoho.zohopulse.main.event

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.TypeFaceUtil
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CircularImageView
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// This file shows part 24 of 33 of the ConnectEventSingleViewActivity class. This part builds the
// invitees section: the custom invitee chips, the group chip, and their visibility and click handling.
// Members used here and declared in other parts:
//   var maxLines: Int
//   fun getCustomInviteesLayout(): FlexboxLayout?
//   fun loadLikedListMembers(streamId: String, actionType: String)
//   fun loadProfileActivity(id: String, name: String)
//   fun redirectingToSelectedGroup(groupPartitionId: String, groupName: String)
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {

    private var countObject: JSONObject? = null
    private var eventStreamModel: EventStreamModel? = null
    private var createMode: Boolean = false
    private var parentView: CoordinatorLayout? = null
    private var invitedMembers: ArrayList<String>? = null
    private var invitedGroups: ArrayList<String>? = null
    private var inviteesAddText: CustomTextView? = null
    private var inviteType: String? = null
    private var customInviteesLayout: FlexboxLayout? = null

    private var updateId: Int = -1

    private fun setInviteesSection() {
        // An updateId of -1 means a full refresh. Otherwise only updates aimed at the add-invitees
        // control or the whole parent view rebuild this section.
        if (updateId != -1) {
            // Only refresh when the update targets the invitees section or the whole view
            if (updateId == inviteesAddText!!.id || updateId == parentView!!.id) {

            } else {
                return
            }
        }
        if (eventStreamModel != null && !StringUtils.isEmpty(inviteType)) {
            if (inviteType == "CUSTOM") {

                // CUSTOM shows the section only when there is at least one member or group. With
                // both empty it falls through to the hide block at the end.
                if (eventStreamModel!!.invitedMembersArray != null && eventStreamModel!!.invitedMembersArray.length() > 0 || eventStreamModel!!.invitedGroupsArray != null && eventStreamModel!!.invitedGroupsArray.length() > 0) {
                    customInviteesLayout!!.visibility = View.VISIBLE

                    // In create mode the add control always shows. Otherwise it needs edit rights
                    // and an event that has neither started nor expired.
                    if (!createMode) {
                        if (eventStreamModel!!.isCanEditStream!!) {
                            // Non-short-circuit `and` is used here; both sides are plain Boolean
                            // reads, so the result matches `&&`.
                            if (!eventStreamModel!!.isEventStarted and !eventStreamModel!!.isEventExpired) {
                                inviteesAddText!!.visibility = View.VISIBLE
                            } else {
                                inviteesAddText!!.visibility = View.GONE
                            }
                        } else {
                            inviteesAddText!!.visibility = View.GONE

                        }
                    } else {
                        inviteesAddText!!.visibility = View.VISIBLE
                    }
                    // Members come first, then groups; this order is the order of the chips and of
                    // the list opened from the "+N" bubble.
                    var finalInviteesArray = JSONArray()
                    try {
                        // countObject and the invited lists are rebuilt from scratch on each
                        // refresh, so stale entries never remain.
                        countObject = JSONObject()
                        invitedMembers = ArrayList<String>()
                        invitedGroups = ArrayList<String>()
                        if (eventStreamModel!!.invitedMembersArray != null) {
                            for (i in 0..eventStreamModel!!.invitedMembersArray.length() - 1) {
                                finalInviteesArray.put(eventStreamModel!!.invitedMembersArray.getJSONObject(i))
                            }
                            countObject!!.put("userDetails", eventStreamModel!!.invitedMembersArray)
                            countObject!!.put("userCount", eventStreamModel!!.invitedMembersArray.length())
                            for (i in 0..finalInviteesArray.length() - 1) {
                                // A member's key is its "zuid", falling back to "id" and then to
                                // an empty string, so the list has exactly one entry per member.
                                invitedMembers!!.add(finalInviteesArray.getJSONObject(i).optString("zuid", finalInviteesArray.getJSONObject(i).optString("id", "")))
                            }
                        }

                        if (eventStreamModel!!.invitedGroupsArray != null) {
                            if (finalInviteesArray.length() == 0) {
                                // With no members, the groups array itself is used, so the
                                // member-then-group order is kept without copying.
                                finalInviteesArray = eventStreamModel!!.invitedGroupsArray
                            } else {
                                for (i in 0..eventStreamModel!!.invitedGroupsArray.length() - 1) {
                                    finalInviteesArray.put(eventStreamModel!!.invitedGroupsArray.getJSONObject(i))
                                }
                            }

                            countObject!!.put("partitions", eventStreamModel!!.invitedGroupsArray)
                            countObject!!.put("groupCount", eventStreamModel!!.invitedGroupsArray.length())
                            for (i in 0..eventStreamModel!!.invitedGroupsArray.length() - 1) {
                                invitedGroups!!.add(eventStreamModel!!.invitedGroupsArray.getJSONObject(i).optString("zuid", eventStreamModel!!.invitedGroupsArray.getJSONObject(i).optString("id", "")))
                            }
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }

                    //parse all invitees
                    val vto = customInviteesLayout!!.viewTreeObserver
                    // A val copy is captured by the listener because finalInviteesArray is a var
                    // that may be reassigned.
                    val finalInviteesArray1 = finalInviteesArray
                    // Chip layout needs the container's real width, so it waits for the first
                    // global layout pass; the listener removes itself so each call builds the
                    // chips only once.
                    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                        override fun onGlobalLayout() {
                            try {
                                // Removing the listener first keeps later layout passes, including
                                // those caused by adding chips here, from building the list again.
                                customInviteesLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                val viewWidth = customInviteesLayout!!.width

                                val marginBetween = Utils.int2dp(this@ConnectEventSingleViewActivity, 8)
                                val textHeight = Utils.int2dp(this@ConnectEventSingleViewActivity, 32)


                                if (finalInviteesArray1 != null && finalInviteesArray1.length() > 0) {

                                    var rowCount = 0
                                    var viewInRow = 0
                                    var width = 0
                                    // The container is cleared inside the callback so that
                                    // repeated calls do not stack duplicate chips.
                                    customInviteesLayout!!.removeAllViews()
                                    for (i in 0..finalInviteesArray1.length() - 1) {
                                        val mainLL = LinearLayout(this@ConnectEventSingleViewActivity)
                                        val mImageView = CircularImageView(this@ConnectEventSingleViewActivity)
                                        mImageView.layoutParams = LinearLayout.LayoutParams(textHeight, textHeight)
                                        val textView = CustomTextView(this@ConnectEventSingleViewActivity)
                                        val textViewRLP = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                        textViewRLP.gravity = Gravity.CENTER_VERTICAL
                                        textView.layoutParams = textViewRLP
                                        textView.setMaxWidth(viewWidth - textHeight)
                                        textView.setTypeface(TypeFaceUtil.getFontFromAssets(this@ConnectEventSingleViewActivity, this@ConnectEventSingleViewActivity.resources.getString(R.string.medium_font)))
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                        textView.setTextColor(this@ConnectEventSingleViewActivity.resources.getColor(R.color.feed_username))
                                        textView.maxLines = 1
                                        textView.ellipsize = TextUtils.TruncateAt.END
                                        textView.setPaddingRelative(Utils.int2dp(this@ConnectEventSingleViewActivity, 6), 0, Utils.int2dp(this@ConnectEventSingleViewActivity, 16), 0)

                                        mainLL.addView(mImageView)
                                        mainLL.addView(textView)

                                        val bg = CommonUtils.customBackgroundDrawable("rectangle", 40, "", CommonUtils.getHtmlColorCodeFromColor(this@ConnectEventSingleViewActivity, R.color.list_divider_color), Utils.int2dp(this@ConnectEventSingleViewActivity, 1))

                                        mainLL.background = bg
                                        // An entry counts as a group when "type" is "G" or "GROUP"
                                        // or "isGroup" is true; the tags hold the id and name for
                                        // the click handler.
                                        if (finalInviteesArray1.getJSONObject(i).optString("type", "C") == "G" || finalInviteesArray1.getJSONObject(i).optString("type", "C") == "GROUP" || finalInviteesArray1.getJSONObject(i).optBoolean("isGroup", false)) {
                                            mainLL.tag = "GROUP"
                                            mainLL.setTag(R.id.tag1, finalInviteesArray1.getJSONObject(i).optString("id", ""))
                                            mainLL.setTag(R.id.tag2, finalInviteesArray1.getJSONObject(i).optString("name", ""))

                                            val file = CommonUtils.getPartitionImage(finalInviteesArray1.getJSONObject(i).optString("id", ""))
                                            if (file != null) {
                                                ApiUtils.setBitmapImage(file, mImageView, R.drawable.no_grp, R.drawable.no_grp, false, object : EmptyCallback {
                                                    override fun emptyMethod(bitmap: Bitmap?) {
                                                    }
                                                })
                                            } else
                                                mImageView.setImageResource(R.drawable.no_grp)
                                        } else {
                                            // A non-group without a "zuid" gets no tag and no
                                            // image, so tapping its chip does nothing.
                                            if (!StringUtils.isEmpty(finalInviteesArray1.getJSONObject(i).optString("zuid", ""))) {
                                                mainLL.tag = "USER"
                                                mainLL.setTag(R.id.tag1, finalInviteesArray1.getJSONObject(i).optString("zuid", ""))
                                                mainLL.setTag(R.id.tag2, finalInviteesArray1.getJSONObject(i).optString("name", ""))

                                                // The avatar source depends on "hasCustomImg";
                                                // no_img is shown while it loads or if loading
                                                // fails.
                                                ApiUtils.setBitmapImage(if (finalInviteesArray1.getJSONObject(i).optBoolean("hasCustomImg", false)) CommonUtils.getCustomUserImage(finalInviteesArray1.getJSONObject(i).optString("zuid", "")) else CommonUtils.getZohoUserImage(finalInviteesArray1.getJSONObject(i).optString("zuid", "")), mImageView, R.drawable.no_img, R.drawable.no_img, false, object : EmptyCallback {
                                                    override fun emptyMethod(bitmap: Bitmap?) {
                                                    }
                                                })

                                            }
                                        }
                                        if (!StringUtils.isEmpty(finalInviteesArray1.getJSONObject(i).optString("name", ""))) {
                                            textView.setText(finalInviteesArray1.getJSONObject(i).optString("name", ""))
                                        }
                                        // Measuring with 0 specs (UNSPECIFIED) gives the chip's
                                        // natural width, which is then compared with the width
                                        // left in the current row.
                                        mainLL.measure(0, 0)
                                        textView.measure(0, 0)
                                        val lpWidth = mainLL.measuredWidth
                                        // On the last allowed row, when this chip is not the final
                                        // one and a chip plus an avatar-sized bubble would
                                        // overflow the full width, the name is capped to leave
                                        // room for the avatar and a "+N" bubble beside it.
                                        if (rowCount == maxLines - 1 && lpWidth + marginBetween > viewWidth - width && i < finalInviteesArray1.length() - 1 && textHeight + lpWidth + marginBetween > viewWidth) {
                                            textView.setMaxWidth(viewWidth - textHeight * 2 - marginBetween)
                                        }
                                        val tempWidth = width + marginBetween + lpWidth
                                        // viewInRow is reset on overflow but is set again in the
                                        // row-start branch below before it is used.
                                        viewInRow++
                                        if (tempWidth > viewWidth) {
                                            viewInRow = 0
                                        }
                                        // Overflow test: past maxLines always, or on the last
                                        // allowed row when a non-final chip plus a bubble and two
                                        // margins exceeds the remaining width, or the final chip
                                        // alone does not fit. For example, with 10 invitees
                                        // stopping at index 7, the bubble reads "+3", counting
                                        // this chip and the two after it.
                                        if (rowCount > maxLines || rowCount == maxLines && (i < finalInviteesArray1.length() - 1 && textHeight + lpWidth + marginBetween * 2 > viewWidth - width || i == finalInviteesArray1.length() - 1 && lpWidth > viewWidth - width)) {
                                            // No room left within maxLines: show a "+N" bubble that opens the full list
                                            val countTV = EqualWidthHeightTextview(this@ConnectEventSingleViewActivity)

                                            val countTVRLP = FlexboxLayout.LayoutParams(
                                                    textHeight,
                                                    textHeight).apply {
                                                setMargins(marginBetween, 0, 0, 0)
                                            }

                                            countTV.layoutParams = countTVRLP
                                            countTV.setBgColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this@ConnectEventSingleViewActivity, R.color.colorAccent)))
                                            countTV.setBgShape(CustomTextView.shape.CIRCLE)
                                            countTV.setDrawBackground(true)
                                            countTV.setTextColor(ContextCompat.getColor(this@ConnectEventSingleViewActivity, R.color.logo_text_color))
                                            countTV.gravity = Gravity.CENTER
                                            countTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                            countTV.setTypeface(TypeFaceUtil.getFontFromAssets(this@ConnectEventSingleViewActivity, getString(R.string.semibold_font)))
                                            countTV.setText("+" + (finalInviteesArray1.length() - i).toString())
                                            customInviteesLayout!!.addView(countTV)

                                            countTV.setOnClickListener {
                                                val usersArray = finalInviteesArray1.toString()
                                                val title = getString(R.string.invited_members)
                                                loadLikedListMembers(usersArray!!, title!!)
                                            }
                                            // Stops adding chips once the bubble is shown; the
                                            // remaining invitees are reachable only through the
                                            // bubble's click.
                                            break
                                        } else {

                                            // The first chip, or one that no longer fits, starts a
                                            // new row whose used width is reset to this chip's
                                            // width.
                                            if (rowCount == 0 || tempWidth > viewWidth) {
                                                rowCount++
                                                width = lpWidth
                                                viewInRow = 1
                                            } else {
                                                // The accumulated width adds viewInRow margins
                                                // rather than one, so this estimate grows faster
                                                // than the real spacing as a row fills.
                                                width += lpWidth + marginBetween * viewInRow
                                            }
                                            customInviteesLayout!!.addView(mainLL)
                                            mainLL.setOnClickListener {
                                                // Clicks go by the tag: group chips open the group,
                                                // user chips open the profile, and both need the id
                                                // and name tags set.
                                                it.let {
                                                    if (it.tag != null) {
                                                        if (it.tag.toString() == "GROUP") {
                                                            if (it.getTag(R.id.tag1) != null && it.getTag(R.id.tag2) != null) {
                                                                redirectingToSelectedGroup(it.getTag(R.id.tag1).toString(), it.getTag(R.id.tag2).toString())
                                                            }
                                                        } else {
                                                            if (it.getTag(R.id.tag1) != null && it.getTag(R.id.tag2) != null) {
                                                                loadProfileActivity(it.getTag(R.id.tag1).toString(), it.getTag(R.id.tag2).toString())
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }

                                }
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }

                        }
                    })
                    // Returns so the hide block below, which runs for every other outcome, does
                    // not run.
                    return
                }
            } else if (inviteType == "GROUP" && eventStreamModel!!.invitedGroupsArray != null) {

                customInviteesLayout!!.removeAllViews()
                customInviteesLayout!!.visibility = View.VISIBLE
                if (!createMode) {
                    if (eventStreamModel!!.isCanEditStream!!) {
                        if (!eventStreamModel!!.isEventStarted && !eventStreamModel!!.isEventExpired) {
                            inviteesAddText!!.visibility = View.VISIBLE
                        } else {
                            inviteesAddText!!.visibility = View.GONE
                        }
                    } else {
                        inviteesAddText!!.visibility = View.GONE

                    }
                } else {
                    inviteesAddText!!.visibility = View.VISIBLE
                }
                //parse all invitees
                val vto = customInviteesLayout!!.getViewTreeObserver()
                try {

                    invitedMembers = ArrayList<String>()
                    invitedGroups = ArrayList<String>()

                    // Only the first group is shown and recorded. An empty array throws
                    // JSONException here, so no listener is added and the section stays visible
                    // but empty.
                    val jsonObject = eventStreamModel!!.invitedGroupsArray.getJSONObject(0)
                    // Unlike the CUSTOM branch, the group key comes from "id" only.
                    invitedGroups!!.add(jsonObject.optString("id", ""))

                    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                        override fun onGlobalLayout() {
                            try {

                                customInviteesLayout!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                                val viewWidth = customInviteesLayout!!.width
                                val textHeight = Utils.int2dp(this@ConnectEventSingleViewActivity, 32)

                                val mainLL = LinearLayout(this@ConnectEventSingleViewActivity)
                                val mImageView = CircularImageView(this@ConnectEventSingleViewActivity)
                                mImageView.layoutParams = LinearLayout.LayoutParams(textHeight, textHeight)
                                val textView = CustomTextView(this@ConnectEventSingleViewActivity)
                                val textViewRLP = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                textViewRLP.gravity = Gravity.CENTER_VERTICAL
                                textView.layoutParams = textViewRLP
                                textView.setMaxWidth(viewWidth - textHeight)
                                textView.setTypeface(TypeFaceUtil.getFontFromAssets(this@ConnectEventSingleViewActivity, this@ConnectEventSingleViewActivity.resources.getString(R.string.medium_font)))
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                textView.setTextColor(this@ConnectEventSingleViewActivity.resources.getColor(R.color.feed_username))
                                textView.maxLines = 1
                                textView.ellipsize = TextUtils.TruncateAt.END
                                textView.setPaddingRelative(Utils.int2dp(this@ConnectEventSingleViewActivity, 6), 0, Utils.int2dp(this@ConnectEventSingleViewActivity, 16), 0)

                                mainLL.addView(mImageView)
                                mainLL.addView(textView)

                                val bg = CommonUtils.customBackgroundDrawable("rectangle", 40, "", CommonUtils.getHtmlColorCodeFromColor(this@ConnectEventSingleViewActivity, R.color.list_divider_color), Utils.int2dp(this@ConnectEventSingleViewActivity, 1))

                                mainLL.background = bg

                                // The "isGroup" flag is not checked here, and this chip gets no
                                // tags or click listener.
                                if (jsonObject.optString("type", "C") == "G" || jsonObject.optString("type", "C") == "GROUP") {
                                    val file = CommonUtils.getPartitionImage(jsonObject.optString("id", ""))
                                    if (file != null) {
                                        ApiUtils.setBitmapImage(file, mImageView, R.drawable.no_grp, R.drawable.no_grp, false, object : EmptyCallback {
                                            override fun emptyMethod(bitmap: Bitmap?) {
                                            }
                                        })
                                    } else
                                        mImageView.setImageResource(R.drawable.no_grp)
                                } else {
                                    mImageView.setImageResource(R.drawable.no_img)
                                }

                                if (!StringUtils.isEmpty(jsonObject.optString("name", ""))) {
                                    textView.setText(jsonObject.optString("name", ""))
                                }

                                customInviteesLayout!!.addView(mainLL)

                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }

                        }
                    })
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }

                return
            }
        }

        // This is the hide path for a missing model, an empty inviteType, or a branch with no
        // invitees. Nulling the lists tells other code that there are no invitees.
        invitedMembers = null
        invitedGroups = null
        customInviteesLayout!!.visibility = View.GONE
        inviteesAddText!!.visibility = View.GONE

    }

}
