package com.zoho.zohopulse.main.event

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.zoho.zohopulse.main.model.MeetingEventModel
import com.zoho.zohopulse.viewutils.CircularImageView
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview
import org.json.JSONArray
import java.util.Locale

class ConnectMeetingEventActivity : ParentActivity(), CallBackJSONObject {

    /**
     * This is the row cap for invitee chips. Once it is reached, the remaining invitees collapse
     * into one "N+" bubble.
     */
    private var maxLines = 3
    var meetingEventModel: MeetingEventModel? = null
    private var allowEdit = false
    private var inviteesLayout: FlexboxLayout? = null
    private var inviteesIcon: ImageView? = null
    private var inviteesLabel: CustomTextView? = null
    private var inviteesViewBg: View? = null
    private var inviteesViewText: CustomTextView? = null
    private var audioConferenceIcon: ImageView? = null
    private var audioConfLabel: CustomTextView? = null
    private var audioConfViewBg: View? = null
    private var audioConfViewText: CustomTextView? = null
    private var toolbarClickLayout: LinearLayout? = null
    private var toolbarClickText: CustomTextView? = null

    /**
     * When the audio type is positive, the audio rows are shown. The text becomes "value :
     * detail", or just the value when there is no detail. When the value itself is empty, the rows
     * are shown with whatever text they already had. With no model, nothing changes.
     */
    private fun setConferenceType() {
        if (meetingEventModel != null) {
            if (meetingEventModel!!.audioType > 0) {
                if (!StringUtils.isEmpty(meetingEventModel!!.audioTypeValue)) {
                    if (!StringUtils.isEmpty(meetingEventModel!!.audioDetail)) audioConfViewText!!.text = meetingEventModel!!.audioTypeValue + " : " + meetingEventModel!!.audioDetail
                    else audioConfViewText!!.text = meetingEventModel!!.audioTypeValue
                }
                audioConfViewText!!.visibility = View.VISIBLE
                audioConfViewBg!!.visibility = View.VISIBLE
                audioConfLabel!!.visibility = View.VISIBLE
                audioConferenceIcon!!.visibility = View.VISIBLE
            } else {
                audioConfViewText!!.visibility = View.GONE
                audioConfViewBg!!.visibility = View.GONE
                audioConfLabel!!.visibility = View.GONE
                audioConferenceIcon!!.visibility = View.GONE
            }
        }
    }

    /**
     * The start case sets the button label to the start text but keeps the button hidden. Only the
     * join case makes it visible, with the label in upper case for the default locale.
     */
    private fun setJoinStartButton() {
        if (meetingEventModel != null) {
            if (meetingEventModel!!.isCanStart) {
                toolbarClickLayout!!.visibility = View.GONE
                toolbarClickText!!.text = getString(R.string.start_text)
            } else if (meetingEventModel!!.isCanJoin) {
                toolbarClickLayout!!.visibility = View.VISIBLE
                toolbarClickText!!.text = getString(R.string.join).uppercase(Locale.getDefault())
            } else {
                toolbarClickLayout!!.visibility = View.GONE
            }
        }
    }

    private fun setInviteesSection() {
        if (meetingEventModel != null && meetingEventModel!!.invitedMembersArray != null && meetingEventModel!!.invitedMembersArray.length() > 0) {
            // Old chips are cleared so calling this again does not stack a second set. The new
            // chips are only added later, inside the layout listener.
            inviteesLayout!!.removeAllViews()
            inviteesIcon!!.visibility = View.VISIBLE;
            inviteesLabel!!.visibility = View.VISIBLE;
            inviteesViewBg!!.visibility = View.VISIBLE;
            inviteesViewText!!.visibility = View.GONE;
            inviteesLayout!!.visibility = View.VISIBLE;
            var invitees: JSONArray? = JSONArray()
            try {
                if (meetingEventModel!!.invitedMembersArray != null) {
                    invitees = meetingEventModel!!.invitedMembersArray
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            // These counters are captured by the layout listener: pixelsCount holds the pixels
            // used on the current row, lineCount the rows started, and userPerLine the chips on
            // the current row.
            var pixelsCount = 0
            var lineCount = 0
            var userPerLine = 0

            val finalInviteesArray = invitees

            // Chips are laid out once the layout width is known
            inviteesLayout!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        // The listener is removed on its first call, so chips are built only once
                        // per call of this method, even if the layout runs again later.
                        inviteesLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // The width is read here because it is only known after the layout has
                        // been measured. All the row arithmetic below is in pixels against it.
                        val flexboxWidth = inviteesLayout!!.width
                        val marginRight = Utils.int2dp(this@ConnectMeetingEventActivity, 8)
                        val profileImageDimen = Utils.int2dp(this@ConnectMeetingEventActivity, 32)

                        if (finalInviteesArray != null && finalInviteesArray.length() > 0) {
                            finalInviteesArray.apply {
                                for (i in 0 until this.length()) {

                                    val singleCommentMainLayout = LinearLayout(this@ConnectMeetingEventActivity)

                                    val singleCommentProfilePic = CircularImageView(this@ConnectMeetingEventActivity)
                                    singleCommentProfilePic.layoutParams = LinearLayout.LayoutParams(
                                        profileImageDimen,
                                        profileImageDimen
                                    )

                                    val singleCommentUserName = CustomTextView(this@ConnectMeetingEventActivity)
                                    val userNameParam = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    userNameParam.gravity = Gravity.CENTER_VERTICAL
                                    singleCommentUserName.layoutParams = userNameParam
                                    singleCommentUserName.maxWidth =
                                        flexboxWidth - profileImageDimen
                                    singleCommentUserName.setFont(
                                        this@ConnectMeetingEventActivity,
                                        R.font.lato_medium
                                    )
                                    singleCommentUserName.setTextSize(
                                        TypedValue.COMPLEX_UNIT_SP,
                                        12.toFloat()
                                    )
                                    singleCommentUserName.setTextColor(resources.getColor(R.color.feed_username))
                                    singleCommentUserName.maxLines = 1
                                    singleCommentUserName.ellipsize = TextUtils.TruncateAt.END
                                    singleCommentUserName.setPaddingRelative(
                                        Utils.int2dp(this@ConnectMeetingEventActivity, 6),
                                        0,
                                        Utils.int2dp(this@ConnectMeetingEventActivity, 16),
                                        0
                                    )
                                    singleCommentMainLayout.addView(singleCommentProfilePic)
                                    singleCommentMainLayout.addView(singleCommentUserName)
                                    singleCommentMainLayout.background =
                                        CommonUtils.customBackgroundDrawable(
                                            "rectangle",
                                            40,
                                            "",
                                            CommonUtils.getHtmlColorCodeFromColor(
                                                this@ConnectMeetingEventActivity,
                                                R.color.list_divider_color
                                            ),
                                            Utils.int2dp(this@ConnectMeetingEventActivity, 1)
                                        )

                                    // A missing "type" counts as "C", so any entry not marked "G"
                                    // or "GROUP" takes the user branch.
                                    if (this.getJSONObject(i).optString("type", "C")
                                            .equals("G") || this.getJSONObject(i).optString(
                                            "type",
                                            "C"
                                        ).equals("GROUP")
                                    ) {
                                        singleCommentMainLayout.tag = "GROUP"
                                        singleCommentMainLayout.setTag(R.id.tag1,this.getJSONObject(i).optString("id", ""))
                                        singleCommentMainLayout.setTag(R.id.tag2,this.getJSONObject(i).optString("name", ""))

                                        // A group with no partition image falls back to the
                                        // default group drawable.
                                        val bitmapImage = CommonUtils.getPartitionImage(this.getJSONObject(i).optString("id", ""))
                                        if (bitmapImage != null) {
                                            ApiUtils.setBitmapImage(
                                                bitmapImage,
                                                singleCommentProfilePic,
                                                R.drawable.no_grp,
                                                R.drawable.no_grp,
                                                false,
                                                EmptyCallback { }
                                            )
                                        } else singleCommentProfilePic.setImageResource(R.drawable.no_grp)
                                    } else {
                                        // An entry with no zuid gets no tag and no image. Its chip
                                        // is still shown, but its click listener does nothing.
                                        if (!StringUtils.isEmpty(this.getJSONObject(i).optString("zuid", ""))) {
                                            singleCommentMainLayout.tag = "USER"
                                            singleCommentMainLayout.setTag(R.id.tag1,this.getJSONObject(i).optString("zuid", ""))
                                            singleCommentMainLayout.setTag(R.id.tag2,this.getJSONObject(i).optString("name", ""))
                                            ApiUtils.setBitmapImage(
                                                if (this.getJSONObject(i).optBoolean("hasCustomImg",false))
                                                    CommonUtils.getCustomUserImage(this.getJSONObject(i).optString("zuid", "")) else CommonUtils.getZohoUserImage(this.getJSONObject(i).optString("zuid", "")),
                                                singleCommentProfilePic,
                                                R.drawable.no_img,
                                                R.drawable.no_img,
                                                false,
                                                EmptyCallback { }
                                            )
                                        }
                                    }
                                    // An empty name leaves the label blank rather than showing an
                                    // empty string.
                                    if (!StringUtils.isEmpty(this.getJSONObject(i)
                                            .optString("name", ""))
                                    ) singleCommentUserName.text =
                                        this.getJSONObject(i).optString("name", "")
                                    // Both views are measured unconstrained so measuredWidth is
                                    // the chip's natural width, before it has been added to the
                                    // layout.
                                    singleCommentMainLayout.measure(
                                        View.MeasureSpec.UNSPECIFIED,
                                        View.MeasureSpec.UNSPECIFIED
                                    )
                                    singleCommentUserName.measure(
                                        View.MeasureSpec.UNSPECIFIED,
                                        View.MeasureSpec.UNSPECIFIED
                                    )
                                    val singleCommentWidth = singleCommentMainLayout.measuredWidth
                                    // On the last allowed row, when this chip will not fit beside
                                    // the chips already placed, more invitees follow, and the chip
                                    // plus an overflow bubble and margin is wider than the whole
                                    // layout, the name is narrowed so the chip leaves room for one
                                    // bubble and a margin.
                                    if (lineCount == (maxLines - 1) && singleCommentWidth + marginRight > flexboxWidth - pixelsCount && i < this.length() - 1 && singleCommentWidth + profileImageDimen + marginRight > flexboxWidth) singleCommentUserName.maxWidth =
                                        flexboxWidth - (profileImageDimen * 2) - marginRight
                                    // Resets the per-row count when this chip would overflow the
                                    // current row, before the placement check reads it.
                                    if (pixelsCount + marginRight + singleCommentWidth > flexboxWidth) userPerLine = 0
                                    // A chip is placed while fewer than maxLines rows are started.
                                    // Once the last row is open it is placed only if it still
                                    // leaves room: a chip that is not last needs its width plus
                                    // one bubble and two margins free, and the last invitee needs
                                    // only its own width. Otherwise the loop shows the overflow
                                    // bubble and stops.
                                    if (lineCount < maxLines || (lineCount == maxLines && (i < this.length() - 1 && singleCommentWidth + profileImageDimen + (marginRight * 2) <= flexboxWidth - pixelsCount || i == this.length() - 1 && singleCommentWidth <= flexboxWidth - pixelsCount))) {
                                        //Insufficient Width added a new row
                                        if (lineCount == 0 || pixelsCount + marginRight + singleCommentWidth > flexboxWidth) {
                                            lineCount++
                                            userPerLine = 1
                                            pixelsCount = singleCommentWidth
                                        } else {
                                            userPerLine++
                                            pixelsCount += singleCommentWidth + marginRight * userPerLine
                                        }

                                        inviteesLayout!!.addView(singleCommentMainLayout)
                                        singleCommentMainLayout.setOnClickListener {
                                            // Clicks dispatch on the tag set above. Tags 1 and 2
                                            // carry the id or zuid and the name that are passed
                                            // on.
                                            if (it.tag != null) {
                                                if (it.tag.toString() == "GROUP") {
                                                    if(it.getTag(R.id.tag1) != null &&  it.getTag(R.id.tag2) != null)
                                                        redirectingToSelectedGroup(it.getTag(R.id.tag1).toString(),it.getTag(R.id.tag2).toString())
                                                } else {
                                                    if(it.getTag(R.id.tag1) != null &&  it.getTag(R.id.tag2) != null)
                                                        loadProfileActivity(it.getTag(R.id.tag1).toString(),it.getTag(R.id.tag2).toString())
                                                }
                                            }
                                        }
                                    } else {
                                        //Row limit reached. Add a bubble showing how many invitees remain
                                        val remainingCountTV = EqualWidthHeightTextview(this@ConnectMeetingEventActivity)
                                        val tvParams = FlexboxLayout.LayoutParams(profileImageDimen, profileImageDimen)
                                        tvParams.setMargins(marginRight, 0, 0, 0)
                                        remainingCountTV.layoutParams = tvParams

                                        remainingCountTV.apply {
                                            gravity = Gravity.CENTER
                                            setBgColor(Color.parseColor(
                                                CommonUtils.getHtmlColorCodeFromColor(
                                                    this@ConnectMeetingEventActivity,
                                                    R.color.colorAccent
                                                )
                                            ))
                                            setBgShape(CustomTextView.shape.CIRCLE)
                                            setDrawBackground(true)
                                            setTextColor(
                                                ContextCompat.getColor(
                                                    this@ConnectMeetingEventActivity,
                                                    R.color.logo_text_color
                                                )
                                            )
                                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.toFloat())
                                            typeface = TypeFaceUtil.getFontFromAssets(
                                                this@ConnectMeetingEventActivity,
                                                this@ConnectMeetingEventActivity.getString(R.string.semibold_font)
                                            )
                                            text =
                                                ((finalInviteesArray.length() - i).toString() + "+")
                                        }
                                        inviteesLayout!!.addView(remainingCountTV)
                                        remainingCountTV.setOnClickListener {
                                            // The bubble opens the full invitee list, including
                                            // the chips already shown.
                                            loadLikedListMembers(finalInviteesArray.toString(), this@ConnectMeetingEventActivity.getString(R.string.invited_members))
                                        }
                                        // Nothing after the bubble is added, so the bubble is
                                        // always the last child of the layout.
                                        break
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            })
        } else {
            // With no invitees, the empty-state text shows only when the event allows stream edits
            // and the screen allows edits. Otherwise the whole invitees section is hidden.
            // isCanEditStream must be non-null here.
            if (meetingEventModel != null && meetingEventModel!!.isCanEditStream!! && allowEdit) {
                inviteesIcon!!.visibility = View.VISIBLE;
                inviteesLabel!!.visibility = View.VISIBLE;
                inviteesViewBg!!.visibility = View.VISIBLE;
                inviteesViewText!!.visibility = View.VISIBLE;
                inviteesLayout!!.visibility = View.GONE
            } else {
                inviteesIcon!!.visibility = View.GONE;
                inviteesLabel!!.visibility = View.GONE;
                inviteesViewBg!!.visibility = View.GONE;
                inviteesViewText!!.visibility = View.GONE;
                inviteesLayout!!.visibility = View.GONE;
            }
        }
    }


}
