package com.zoho.zohopulse.main.event

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.TypeFaceUtil
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomTextView
import org.json.JSONArray
import org.json.JSONObject

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener,
    TimePickerDialogFragment.TimeDialogListener {

    var createMode = false 

    private var shareMembers: java.util.ArrayList<String>? = null

    private lateinit var assistantsLayout: FlexboxLayout
    private lateinit var attendeesLayout: FlexboxLayout

    private lateinit var assistantsAddText: CustomTextView
    
    private var numbersInLineUp: Int = 0

    private var updateId = -1

    private var sharedCountObject: JSONObject? = null
    private lateinit var parentView: CoordinatorLayout

    private var eventStreamModel: EventStreamModel? = null

    private val inviteListener: View.OnClickListener

    private fun setAssistantsSection() {
        try {

            // The member id list is rebuilt on every call, so ids from an earlier call never carry
            // over.
            shareMembers = java.util.ArrayList()

            // Skip when a pending update targets another section
            if (updateId != -1 && updateId != assistantsAddText.id && updateId != parentView.id) {
                return
            }
            if (eventStreamModel != null) {
                if (eventStreamModel!!.assistantsArray != null && eventStreamModel!!.assistantsArray.length() > 0) {

                    //Checking whether user can delete or not
                    for (i in 0 until eventStreamModel!!.assistantsArray.length()) {
                        // Entries can be removed while creating an event or when the user may edit
                        // it. A null isCanEditStream throws here and aborts the rest of the setup
                        // through the outer catch.
                        eventStreamModel!!.assistantsArray.getJSONObject(i).put(
                            "canDelete",
                            createMode || (eventStreamModel != null && eventStreamModel!!.isCanEditStream!!))
                        // Assistants are always individual users, so isGroup is forced false and
                        // profilePicLineUp takes the user-image path.
                        eventStreamModel!!.assistantsArray.getJSONObject(i).put("isGroup", false)
                        // The id is taken from zuid, then from id, then an empty string.
                        shareMembers!!.add(
                            eventStreamModel!!.assistantsArray.getJSONObject(i).optString(
                                "zuid",
                                eventStreamModel!!.assistantsArray.getJSONObject(i)
                                    .optString("id", "")
                            )
                        )

                    }

                    // The count object holds the same array instance, so the flags set above are
                    // visible through it.
                    sharedCountObject = JSONObject()
                    sharedCountObject!!.put("userDetails", eventStreamModel!!.assistantsArray)
                    sharedCountObject!!.put("userCount", eventStreamModel!!.assistantsArray.length())

                    // The add control appears in create mode, or for editors while the event has
                    // neither started nor expired. Otherwise it is hidden.
                    if (!createMode) {
                        if (eventStreamModel!!.isCanEditStream) {

                            if (!eventStreamModel!!.isEventStarted) {
                                if (!eventStreamModel!!.isEventExpired) {
                                    assistantsAddText.visibility = View.VISIBLE
                                } else {
                                    assistantsAddText.visibility = View.GONE
                                }
                            } else {
                                assistantsAddText.visibility = View.GONE
                            }

                        } else {
                            assistantsAddText.visibility = View.GONE
                        }

                    } else {
                        assistantsAddText.visibility = View.VISIBLE
                    }

                    // Width is still zero before the first layout pass, so the slot count is
                    // computed in a posted runnable once the layout has been measured.
                    assistantsLayout.post(Runnable {
                        assistantsLayout.tag = "assistants"
                        // Each slot is a 40dp picture plus an 8dp left margin, so 48dp per slot.
                        // For example, a 288dp-wide layout gives 6 slots.
                        numbersInLineUp =
                            assistantsLayout.width / Utils.int2dp(this@ConnectEventSingleViewActivity, 48)
                        profilePicLineUp(
                            assistantsLayout,
                            eventStreamModel!!.assistantsArray
                        )
                    })
                }else{
                    // With no assistants the list is null rather than empty.
                    shareMembers = null
                }
            }
            // This runs for both the populated and the empty case.
            viewCheckVisibility()

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun profilePicLineUp(v: View?, profilePicLineUpJsonArray: JSONArray) {
        try {
            // Show at most numbersInLineUp profile pics in one line
            // If there are more, the last one shows the remaining count prefixed with "+"

            if (profilePicLineUpJsonArray.length() <= 0) {
                // The return comes before removeAllViews, so an empty array leaves any previously
                // drawn pictures in place.
                return
            }
            val profilePicLayout = v as FlexboxLayout?
            profilePicLayout!!.removeAllViews()
            val profilePicMarginLeft = Utils.int2dp(this, 8)
            val profilePicCount = profilePicLineUpJsonArray.length()

            for (i in 0 until profilePicCount) {

                val profilePicView = ShapeableImageView(this)
                // A corner radius of half the 40dp size makes each picture a circle.
                val shapeAppearanceModel = ShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(0, Utils.int2dp(this, 40) / 2)
                    .build()
                profilePicView.shapeAppearanceModel=shapeAppearanceModel

                profilePicView.strokeColor = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.image_border_color))
                // A 1dp border separates overlapping or light pictures from the background.
                profilePicView.strokeWidth = Utils.int2dp(this, 1)

                val profilePicNumView = CustomTextView(this)

                val params: FlexboxLayout.LayoutParams = FlexboxLayout.LayoutParams(
                    Utils.int2dp(this, 40),
                    Utils.int2dp(this, 40)
                )

                if (i != 0) {
                    // Only the first picture has no left margin. The 8dp gap sits between
                    // pictures.
                    params.setMargins(profilePicMarginLeft, 0, 0, 0)
                }
                // This check only applies from the last slot onward. With 6 slots and 10 entries,
                // indices 0 to 4 show pictures and index 5 becomes the count tile.
                if (profilePicLineUpJsonArray.length() > numbersInLineUp - 1 && i >= (numbersInLineUp - 1)) {
                    if (profilePicLineUpJsonArray.length() > numbersInLineUp) {
                        // The count tile stands in for itself and every entry after it. With 10
                        // entries and 6 slots, 10 - 6 + 1 = 5, shown as "+5".
                        val finalNum = profilePicLineUpJsonArray.length() - numbersInLineUp + 1
                        profilePicNumView.background =
                            ContextCompat.getDrawable(this, R.drawable.round_background_more_with_white_bg)
                        profilePicNumView.setPaddingRelative(
                            Utils.int2dp(this, 2),
                            Utils.int2dp(this, 2),
                            Utils.int2dp(this, 2),
                            Utils.int2dp(this, 2)
                        )
                        profilePicNumView.text = "+$finalNum"
                        profilePicNumView.gravity = Gravity.CENTER
                        profilePicNumView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            this.resources.getDimensionPixelSize(R.dimen.event_head_size).toFloat())
                        profilePicNumView.typeface =
                            TypeFaceUtil.getFontFromAssets(this, getString(R.string.bold_font))
                        profilePicNumView.setTextColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color)))
                        // The parent layout is stored under tag1 so the click handler can tell
                        // which section was tapped and pick the list title.
                        profilePicNumView.setTag(R.id.tag1, v)
                        profilePicLayout.addView(profilePicNumView)
                        profilePicNumView.layoutParams = params

                        // Users who cannot edit get the full member list on tap. In the other
                        // branch, editors get the invite listener instead.
                        if (!createMode && eventStreamModel != null && !eventStreamModel!!.isCanEditStream!!) {
                            profilePicNumView.setOnClickListener { v ->
                                try {
                                    var coreMembersString = ""
                                    if (v.getTag(R.id.tag1) != null && v.getTag(R.id.tag1) is View) {
                                        when ((v.getTag(R.id.tag1) as View).id) {
                                            assistantsLayout.id -> coreMembersString =
                                                this.getString(R.string.assistants)
                                            attendeesLayout.id -> coreMembersString =
                                                this.getString(R.string.attendees)
                                            else -> coreMembersString =
                                                this.getString(R.string.invited_members)
                                        }
                                    }
                                    loadLikedListMembers(
                                        profilePicLineUpJsonArray.toString(),
                                        coreMembersString
                                    )
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                            }
                        } else {
                            if (!createMode && eventStreamModel != null) {
                                // The section tag, such as "assistants", is copied onto the tile
                                // so the invite listener can see which section it came from.
                                profilePicNumView.tag = v!!.tag
                                if (v.id == assistantsLayout.id && eventStreamModel!!.isEventStarted) {
                                    profilePicNumView.setOnClickListener(
                                        inviteListener
                                    )
                                } else {
                                    if (v.id == assistantsLayout.id) {
                                    } else {
                                        profilePicNumView.setOnClickListener(
                                            inviteListener
                                        )
                                    }
                                }
                            } else {
                                // In create mode, or without a model, the count tile does nothing
                                // on tap.
                                profilePicNumView.setOnClickListener(null)
                            }
                        }
                        // The count tile is always the last child, so nothing more is added once
                        // it is placed.
                        break
                    }
                    continue
                }
                var jsonObject: JSONObject? = null
                var picUrl: String? = ""
                try {
                    jsonObject = profilePicLineUpJsonArray.getJSONObject(i)

                    var logoText: String? = null
                    var bgColor: String? = null

                    // Entries flagged isGroup use their own logo URL or a text logo. All other
                    // entries are treated as users whose picture URL is built from zuid, falling
                    // back to id.
                    if (jsonObject != null && profilePicLineUpJsonArray.getJSONObject(i).has("isGroup") && profilePicLineUpJsonArray.getJSONObject(
                            i
                        ).getBoolean("isGroup")) {

                        if (profilePicLineUpJsonArray.getJSONObject(i).has("logoUrl")) {
                            picUrl = profilePicLineUpJsonArray.getJSONObject(i).getString("logoUrl")
                        } else {
                            // A null URL lets the text-logo branch below take over.
                            picUrl = null
                        }

                        if (profilePicLineUpJsonArray.getJSONObject(i).has("logo") && profilePicLineUpJsonArray.getJSONObject(
                                i
                            ).has("bgColor")) {
                            logoText = profilePicLineUpJsonArray.getJSONObject(i).getString("logo")
                            // The stored colour has no leading '#', so one is added here to make
                            // it parseable.
                            bgColor = "#"+profilePicLineUpJsonArray.getJSONObject(i).getString("bgColor")
                        } else {
                            logoText = null
                            bgColor = null
                        }

                    } else {

                        if(jsonObject!=null){
                            picUrl = if (profilePicLineUpJsonArray.getJSONObject(i)
                                    .optBoolean("hasCustomImg", false)
                            ) {
                                CommonUtils.getCustomUserImage(
                                    if (profilePicLineUpJsonArray.getJSONObject(
                                            i
                                        ).has("zuid")
                                    ) profilePicLineUpJsonArray.getJSONObject(i)
                                        .getString("zuid") else profilePicLineUpJsonArray.getJSONObject(
                                        i
                                    ).getString("id")
                                )
                            } else {
                                CommonUtils.getZohoUserImage(
                                    if (profilePicLineUpJsonArray.getJSONObject(
                                            i
                                        ).has("zuid")
                                    ) profilePicLineUpJsonArray.getJSONObject(i)
                                        .getString("zuid") else profilePicLineUpJsonArray.getJSONObject(
                                        i
                                    ).getString("id")
                                )
                            }
                        }

                    }

                    when {
                        // An image URL takes precedence over a text logo. An entry with neither
                        // gets no view at all.
                        !StringUtils.isEmpty(picUrl) -> {
                                    ApiUtils.setBitmapImage(picUrl, profilePicView, R.drawable.no_img, R.drawable.no_img, false, null)
                                    profilePicView.layoutParams = params

                                    // The list index is kept under tag1 so the shared click
                                    // handler can look up this member's zuid or id and name.
                                    profilePicView.setTag(R.id.tag1, i)
                                    profilePicLayout.addView(profilePicView)
                                    profilePicView.setOnClickListener { v ->
                                        try {
                                            val position = v.getTag(R.id.tag1).toString().toInt()
                                            val memId = profilePicLineUpJsonArray.getJSONObject(position).optString("zuid", profilePicLineUpJsonArray.getJSONObject(position).optString("id", ""))
                                            val memName = profilePicLineUpJsonArray.getJSONObject(position).optString("name")
                                            loadProfileActivity(memId, memName)
                                        } catch (e: Exception) {
                                            PrintStackTrack.printStackTrack(e)
                                        }
                                    }
                        }
                        !StringUtils.isEmpty(logoText) && !StringUtils.isEmpty(bgColor) -> {

                            profilePicNumView.text = logoText
                            profilePicNumView.gravity = Gravity.CENTER

                            var fontColor = bgColor!!

                            // This guards against a missing '#' when bgColor reaches this point by
                            // another path.
                            if (!fontColor.startsWith("#")) {
                                fontColor = "#$fontColor"
                            }

                            profilePicNumView.background = CommonUtils.customBackgroundDrawable(
                                "circle",
                                0,
                                fontColor,
                                CommonUtils.getHtmlColorCodeFromColor(
                                    this,
                                    R.color.white
                                ), 2
                            )
                            profilePicNumView.layoutParams = params

                            profilePicNumView.typeface =
                                TypeFaceUtil.getFontFromAssets(this, getString(R.string.bold_font))
                            profilePicNumView.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,this.resources.getDimensionPixelSize(R.dimen.text_size_11dp).toFloat())
                            profilePicNumView.setTextColor(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color)))

                            // Group tiles keep their index in the plain tag rather than tag1. The
                            // handler below reads it back the same way.
                            profilePicNumView.tag = i
                            profilePicLayout.addView(profilePicNumView)

                            profilePicNumView.setOnClickListener { v ->
                                try {
                                    val position = v.tag.toString().toInt()
                                    val groupId = profilePicLineUpJsonArray.getJSONObject(position).optString("id")
                                    val groupName = profilePicLineUpJsonArray.getJSONObject(position).optString("name")
                                    redirectingToSelectedGroup(
                                        groupId,
                                        groupName
                                    )
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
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

}
