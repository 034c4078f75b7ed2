/*
 * Provides static data-binding adapters that fill image views, text views, recycler views, flexbox
 * rows and attachment containers from user, group and reply models. Each adapter runs when a
 * layout binds its attributes. Most of them load remote images through ApiUtils.setBitmapImage
 * with a placeholder drawable and set a fallback drawable from the error callback. Color strings
 * get a leading '#' before Color.parseColor. The invitee row is the most involved path:
 * setUsersList clears a FlexboxLayout, stamps it with a fresh token and passes lists to
 * inviteesSection, which waits for layout, adds name chips line by line and ends with a '+N'
 * counter when room runs out; posted work whose token has been replaced is dropped.
 */
package com.zoho.zohopulse.viewmodel

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Barrier
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.TypeFaceUtil
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.doSafeCall
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.databinding.InviteesWithNameLayoutBinding
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.main.model.AttachmentsModel
import com.zoho.zohopulse.main.model.InvitedUserWithStatus
import com.zoho.zohopulse.main.model.ReplyReasonModel
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.townhall.TownhallDetailVM
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * The class body holds only the companion object, so it keeps no instance state; every adapter
 * below is reached statically by the generated binding code.
 */
open class ConnectBaseViewModel : ViewModel() {

    companion object {

        /**
         * With requireAll = false, any subset of the four attributes triggers the adapter, and
         * missing ones arrive as null or their defaults. The source is chosen in this order: a
         * model whose botType is "Connect" uses its own imageUrl; otherwise a userId of "-1" shows
         * the guest icon on a colored background; any other non-empty id loads the user's photo;
         * an empty id leaves the view untouched.
         */
        @BindingAdapter(
            requireAll = false,
            value = ["userImg", "userDetails", "hasCustomImg", "guestBgColor"]
        )
        @JvmStatic
        fun setUserImg(
            imageView: AppCompatImageView,
            userId: String?,
            userDetails: UserDetailsMainModel? = null,
            hasCustomImg: Boolean? = false,
            bgColor: String? = null
        ) {

            // The isNotNullorEmpty check runs before the equality test, so a null or empty botType
            // falls through to the userId branches.
            if (userDetails != null && userDetails.botType.isNotNullorEmpty() && userDetails.botType == "Connect") {//For Connect App
                if (userDetails.imageUrl.isNotNullorEmpty()) {
                    ApiUtils.setBitmapImage(
                        userDetails.imageUrl,
                        imageView,
                        R.drawable.no_img,
                        R.drawable.no_img,
                        false,
                        object : EmptyCallback {
                            override fun onError() {
                                imageView.setImageResource(R.drawable.no_img)
                            }

                            override fun onSuccess() {
                            }
                        })
                } else {
                    // A Connect model without an imageUrl gets the no_img placeholder directly,
                    // without any network load.
                    imageView.setImageResource(R.drawable.no_img)
                }
            } else {
                if (!StringUtils.isEmpty(userId)) {
                    try {
                        // "-1" is the id this adapter treats as a guest: no photo is loaded, only
                        // the guest drawable on a solid color.
                        if (userId == "-1") {
                            // Normalizes the color: "#1A2B3C" is kept, "1A2B3C" becomes "#1A2B3C",
                            // and null falls back to the colorAccent resource as an HTML code.
                            val bgcolor: String = if (bgColor != null && bgColor.startsWith("#")) {
                                bgColor
                            } else if (bgColor != null) {
                                "#$bgColor"
                            } else {
                                CommonUtils.getHtmlColorCodeFromColor(
                                    imageView.context,
                                    R.color.colorAccent
                                )
                            }
                            imageView.setImageResource(R.drawable.ic_guest_default)
                            imageView.setBackgroundColor(Color.parseColor(bgcolor))
                        } else {
                            // Clears the background to transparent so a color left by an earlier
                            // guest binding on a reused view does not show behind the photo.
                            imageView.setBackgroundColor(
                                Color.parseColor(
                                    CommonUtils.getHtmlColorCodeFromColor(
                                        imageView.context,
                                        R.color.transparent
                                    )
                                )
                            )
                            // hasCustomImg == true picks the custom-image URL for the id, and
                            // false or null picks the Zoho user image URL. On a failed load the
                            // error callback sets no_img.
                            ApiUtils.setBitmapImage(
                                if (hasCustomImg == true) CommonUtils.getCustomUserImage(userId) else CommonUtils.getZohoUserImage(
                                    userId
                                ),
                                imageView,
                                R.drawable.no_img,
                                R.drawable.no_img,
                                false,
                                object : EmptyCallback {
                                    override fun onError() {
                                        imageView.setImageResource(R.drawable.no_img)
                                    }

                                    override fun onSuccess() {
                                    }
                                })
                        }
                    } catch (e: Exception) {
                        // Any exception here, such as Color.parseColor rejecting a malformed color
                        // string, is logged and the view keeps whatever it showed before.
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }

        }

        /**
         * logoUrl wins over partitionLogoUrl when both are set. When both are empty the view is
         * set to GONE; otherwise it is made VISIBLE before loading, with no_grp as placeholder and
         * as the error image.
         */
        @BindingAdapter(requireAll = false, value = ["groupImg", "partitionLogoUrl"])
        @JvmStatic
        fun setGroupImg(
            imageView: AppCompatImageView,
            logoUrl: String?,
            partitionLogoUrl: String?
        ) {
            if (!StringUtils.isEmpty(logoUrl) || !StringUtils.isEmpty(partitionLogoUrl)) {
                imageView.visibility = VISIBLE
                try {
                    ApiUtils.setBitmapImage(
                        (if (!StringUtils.isEmpty(logoUrl)) logoUrl else partitionLogoUrl),
                        imageView,
                        R.drawable.no_grp,
                        R.drawable.no_grp,
                        false,
                        object : EmptyCallback {
                            override fun onError() {
                                imageView.setImageResource(R.drawable.no_grp)
                            }

                            override fun onSuccess() {
                            }
                        })
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else {
                imageView.visibility = GONE
            }
        }

        /**
         * requireAll = true means the adapter runs only when a layout sets both bannerUrl and
         * position. Position picks one of ten template drawables: 0 to 9 map to their own
         * template, and null or any other value falls back to template 9 as the placeholder.
         */
        @BindingAdapter(requireAll = true, value = ["bannerImg", "position"])
        @JvmStatic
        fun setBannerImg(imageView: AppCompatImageView, bannerUrl: String?, position: Int?) {
            if (!StringUtils.isEmpty(bannerUrl)) {
                try {
                    // The chosen template is passed to setBitmapImage as both the loading and
                    // error placeholder. For example, position 3 shows ic_manual_img_template_3
                    // while the banner URL loads.
                    val bannerImgDefault = if (position != null && position == 0) {
                        R.drawable.ic_manual_img_template_0
                    } else if (position != null && position == 1) {
                        R.drawable.ic_manual_img_template_1
                    } else if (position != null && position == 2) {
                        R.drawable.ic_manual_img_template_2
                    } else if (position != null && position == 3) {
                        R.drawable.ic_manual_img_template_3
                    } else if (position != null && position == 4) {
                        R.drawable.ic_manual_img_template_4
                    } else if (position != null && position == 5) {
                        R.drawable.ic_manual_img_template_5
                    } else if (position != null && position == 6) {
                        R.drawable.ic_manual_img_template_6
                    } else if (position != null && position == 7) {
                        R.drawable.ic_manual_img_template_7
                    } else if (position != null && position == 8) {
                        R.drawable.ic_manual_img_template_8
                    } else if (position != null && position == 9) {
                        R.drawable.ic_manual_img_template_9
                    } else {
                        R.drawable.ic_manual_img_template_9
                    }
                    ApiUtils.setBitmapImage(
                        bannerUrl,
                        imageView,
                        bannerImgDefault,
                        bannerImgDefault,
                        false,
                        object : EmptyCallback {
                            override fun onError() {
                                // The error callback sets the template again, but only for
                                // positions 0 to 9. For a null or out-of-range position it leaves
                                // whatever setBitmapImage has shown.
                                if (position != null && position >= 0) {
                                    if (position == 0) {
                                        imageView.setImageResource(R.drawable.ic_manual_img_template_0)
                                    } else if (position == 1) {
                                        imageView.setImageResource(R.drawable.ic_manual_img_template_1)
                                    } else if (position == 2) {
                                        imageView.setImageResource(R.drawable.ic_manual_img_template_2)
                                    } else if (position == 3) {
                                        imageView.setImageResource(R.drawable.ic_manual_img_template_3)
                                    } else if (position == 4) {
                                        imageView.setImageResource(R.drawable.ic_manual_img_template_4)
                                    } else if (position == 5) {
                                        imageView.setImageResource(R.drawable.ic_manual_img_template_5)
                                    } else if (position == 6) {
                                        imageView.setImageResource(R.drawable.ic_manual_img_template_6)
                                    } else if (position == 7) {
                                        imageView.setImageResource(R.drawable.ic_manual_img_template_7)
                                    } else if (position == 8) {
                                        imageView.setImageResource(R.drawable.ic_manual_img_template_8)
                                    } else if (position == 9) {
                                        imageView.setImageResource(R.drawable.ic_manual_img_template_9)
                                    }
                                }
                            }

                            override fun onSuccess() {
                            }
                        })

                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else {
                // With no banner URL, no load happens. Positions 0 to 9 show their template
                // directly; a null, negative or larger position leaves the image unchanged.
                if (position != null && position >= 0) {
                    if (position == 0) {
                        imageView.setImageResource(R.drawable.ic_manual_img_template_0)
                    } else if (position == 1) {
                        imageView.setImageResource(R.drawable.ic_manual_img_template_1)
                    } else if (position == 2) {
                        imageView.setImageResource(R.drawable.ic_manual_img_template_2)
                    } else if (position == 3) {
                        imageView.setImageResource(R.drawable.ic_manual_img_template_3)
                    } else if (position == 4) {
                        imageView.setImageResource(R.drawable.ic_manual_img_template_4)
                    } else if (position == 5) {
                        imageView.setImageResource(R.drawable.ic_manual_img_template_5)
                    } else if (position == 6) {
                        imageView.setImageResource(R.drawable.ic_manual_img_template_6)
                    } else if (position == 7) {
                        imageView.setImageResource(R.drawable.ic_manual_img_template_7)
                    } else if (position == 8) {
                        imageView.setImageResource(R.drawable.ic_manual_img_template_8)
                    } else if (position == 9) {
                        imageView.setImageResource(R.drawable.ic_manual_img_template_9)
                    }
                }
            }
        }

        /**
         * Chooses between a text badge and a logo image for a group. The badge appears only when
         * both logo URLs are empty and the logo text is not. Otherwise the text view is hidden,
         * and if altImgView is an ImageView it loads logoUrl (preferred) or partitionLogoUrl, or
         * is hidden when both are empty.
         */
        @BindingAdapter(
            requireAll = false,
            value = ["groupTextLogo", "bgColor", "partitionLogoUrl", "logoUrl", "altImgView"]
        )
        @JvmStatic
        fun setGroupTextLogo(
            textView: TextView,
            logo: String?,
            bgColor: String?,
            partitionLogoUrl: String?,
            logoUrl: String?,
            imageView: View?
        ) {
            if (StringUtils.isEmpty(partitionLogoUrl) && StringUtils.isEmpty(logoUrl) && !StringUtils.isEmpty(logo)) {
                textView.visibility = VISIBLE
                try {
                    // bgColor gets a leading '#' the same way as in setUserImg; an empty or null
                    // value uses the colorAccent resource instead.
                    val themecolor: String = if (!StringUtils.isEmpty(bgColor)) {
                        if (bgColor!!.startsWith("#")) {
                            bgColor
                        } else {
                            "#$bgColor"
                        }
                    } else {
                        CommonUtils.getHtmlColorCodeFromColor(textView.context, R.color.colorAccent)
                    }

                    // The badge background is built by CommonUtils.customBackgroundDrawable from
                    // the shape name "circle", 0, the theme color, the white resource color and
                    // int2dp(2).
                    textView.background = CommonUtils.customBackgroundDrawable(
                        "circle",
                        0,
                        themecolor,
                        CommonUtils.getHtmlColorCodeFromColor(textView.context, R.color.white),
                        Utils.int2dp(textView.context, 2)
                    )

                    textView.text = logo
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else {
                // A non-ImageView or null altImgView is skipped, so only the text view is hidden
                // in that case.
                if (imageView is ImageView) {
                    if (!StringUtils.isEmpty(partitionLogoUrl) || !StringUtils.isEmpty(logoUrl)) {
                        imageView.visibility = VISIBLE
                        try {
                            ApiUtils.setBitmapImage(
                                (if (!StringUtils.isEmpty(logoUrl)) logoUrl else partitionLogoUrl),
                                imageView,
                                R.drawable.no_grp,
                                R.drawable.no_grp,
                                false,
                                object : EmptyCallback {
                                    override fun onError() {
                                        imageView.setImageResource(R.drawable.no_grp)
                                    }

                                    override fun onSuccess() {
                                    }
                                })
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    } else {
                        imageView.visibility = GONE
                    }

                }
                textView.visibility = GONE
            }
        }

        /**
         * Maps accessType to an icon. ALL_HANDS and COMPANY_GROUP share the corporate-wall icon,
         * and any other non-empty value gets the public icon. A null model or a null or empty
         * accessType leaves the image unchanged.
         */
        @BindingAdapter("groupTypeImg")
        @JvmStatic
        fun setGroupTypeImg(imageView: ImageView, partitionMainModel: PartitionMainModel?) {
            try {
                if (partitionMainModel != null && partitionMainModel.accessType != null && partitionMainModel.accessType!!.length > 0) {
                    if (partitionMainModel.accessType == "ALL_HANDS") {
                        imageView.setImageResource(R.drawable.ic_corpwall_detail)
                    } else if (partitionMainModel.accessType == "REQUEST_PUBLIC") {
                        imageView.setImageResource(R.drawable.ic_publicrequest_detail)
                    } else if (partitionMainModel.accessType == "OPEN_PUBLIC") {
                        imageView.setImageResource(R.drawable.ic_public_detail)
                    } else if (partitionMainModel.accessType == "CLOSED_PUBLIC") {
                        imageView.setImageResource(R.drawable.ic_closed_public_detail)
                    } else if (partitionMainModel.accessType == "PRIVATE") {
                        imageView.setImageResource(R.drawable.ic_grpdetail_private)
                    } else if (partitionMainModel.accessType == "REQUEST_PRIVATE") {
                        imageView.setImageResource(R.drawable.ic_privaterequest)
                    } else if (partitionMainModel.accessType == "COMPANY_GROUP") {
                        imageView.setImageResource(R.drawable.ic_corpwall_detail)
                    } else {
                        imageView.setImageResource(R.drawable.ic_public_detail)
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }

        }

        /**
         * The checks run in a fixed order of precedence: subType COMPANY_GROUP first, then
         * request-public, request-private, private, closed, and public last. For example, a model
         * with both isPrivate and isClosed true shows the private label. A null model leaves the
         * text unchanged.
         */
        @BindingAdapter("groupTypeText")
        @JvmStatic
        fun setGroupTypeText(textview: CustomTextView, partitionMainModel: PartitionMainModel?) {
            try {
                if (partitionMainModel != null) {
                    if (partitionMainModel.subType == "COMPANY_GROUP") {
                        textview.text = textview.context.getString(R.string.all_hands_group)
                    } else if (partitionMainModel.isRequestPublic == true) {
                        textview.text = textview.context.getString(R.string.request_public)
                    } else if (partitionMainModel.isRequestPrivate == true) {
                        textview.text = textview.context.getString(R.string.request_private)
                    } else if (partitionMainModel.isPrivate == true) {
                        textview.text = textview.context.getString(R.string.private_txt)
                    } else if (partitionMainModel.isClosed == true) {
                        textview.text = textview.context.getString(R.string.closed_public)
                    } else {
                        textview.text = textview.context.getString(R.string.public_group)
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }

        }

        /**
         * Builds the reply-reason text off the main thread. The JSON conversions run on
         * Dispatchers.IO, and the TextView is touched only inside the Dispatchers.Main launch.
         * Text is set only when reason is non-null, msg is non-empty, items is non-empty and the
         * converted object has at least one key; in every other case the view keeps its previous
         * text.
         */
        @BindingAdapter(
            requireAll = false,
            value = ["reason", "sharedMembers", "isComment", "isPrivate"]
        )
        @JvmStatic
        fun setReason(
            textView: TextView,
            reason: ReplyReasonModel?,
            sharedMembers: ArrayList<UserDetailsMainModel>?,
            isComment: Boolean? = false,
            isPrivate: Boolean? = false
        ) {
            CoroutineScope(Dispatchers.IO).launch {
                if (reason != null) {
                    try {
                        if (!StringUtils.isEmpty(reason.msg)) {
                            // An empty or null sharedMembers list is passed on as null rather than
                            // as an empty JSON array.
                            val jsarray =
                                if (sharedMembers != null && sharedMembers.isNotEmpty()) UtilityFunctions.convertListToJsonArray(
                                    sharedMembers
                                ) else null
                            if (reason.items != null && reason.items!!.size > 0) {
                                val jsonObj =
                                    UtilityFunctions.convertModelJsonObject(reason.items)
                                if (jsonObj != null && jsonObj.length() > 0) {
                                    CoroutineScope(Dispatchers.Main).launch {
                                        // LinkMovementMethod is set before the text so that
                                        // clickable spans built by ConnectContentBuilder respond
                                        // to taps.
                                        textView.movementMethod = LinkMovementMethod.getInstance()
                                        // Null isComment and isPrivate are treated as false. The
                                        // trailing null, -1 and false are fixed arguments of
                                        // setSpannableReasonText.
                                        val spanableText = ConnectContentBuilder().setSpannableReasonText(textView.context, reason.msg, jsonObj, isComment ?: false,
                                            isPrivate ?: false, jsarray, null, -1, false)
                                        textView.setText(spanableText, TextView.BufferType.SPANNABLE)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
        }

        /**
         * Adds a leading '#' when missing: "FF0000" and "#FF0000" both give red. A null or empty
         * string leaves the background as it was.
         */
        @BindingAdapter("bgColor")
        @JvmStatic
        fun setBgColor(view: View, s: String?) {
            if (!StringUtils.isEmpty(s)) {
                view.setBackgroundColor(Color.parseColor(if (s != null && s.startsWith("#")) s else "#$s"))
            }
        }

        /**
         * Uses the same '#' normalization as setBgColor, but stores the parsed color in
         * CustomTextView.bgColor instead of calling setBackgroundColor.
         */
        @BindingAdapter("textBgColor")
        @JvmStatic
        fun setTextBgColor(view:CustomTextView, s: String?) {
            if (!StringUtils.isEmpty(s)) {
                view.bgColor = (Color.parseColor(if (s != null && s.startsWith("#")) s else "#$s"))
            }
        }

        /**
         * Tints the image with a single-color ColorStateList built from the normalized string. An
         * empty value keeps the current tint.
         */
        @BindingAdapter("tintColor")
        @JvmStatic
        fun setTintColor(view: ImageView, s: String?) {
            if (!StringUtils.isEmpty(s)) {
                view.imageTintList =
                    ColorStateList.valueOf(Color.parseColor(if (s != null && s.startsWith("#")) s else "#$s"))
            }
        }

        /**
         * Every binding installs a new vertical LinearLayoutManager. A plain adapter takes
         * precedence over the paging adapter; when both are null, the adapter already on the
         * RecyclerView stays.
         */
        @BindingAdapter(
            requireAll = false,
            value = ["listAdapter", "itemDecoration", "pagingAdapter"]
        )
        @JvmStatic
        fun setListAdapter(
            recyclerView: RecyclerView,
            adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?,
            itemDecoration: RecyclerView.ItemDecoration?,
            pagingAdapter: PagingDataAdapter<*, *>?,
        ) {
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
            if (itemDecoration != null) {
                // The decoration is removed before it is added, so rebinding does not stack it.
                recyclerView.removeItemDecoration(itemDecoration)
                recyclerView.addItemDecoration(itemDecoration)
            }
            if (adapter != null) {
                recyclerView.adapter = adapter
            } else if (pagingAdapter != null) {
                recyclerView.adapter = pagingAdapter
            }
        }

        /**
         * Fills the flexbox with invitee chips. Views are cleared first, and a new Any() is stored
         * under R.id.tag1 as this binding's token. Posted work compares that tag by identity and
         * quits if a later binding has replaced it, so stale lists are not appended to a newer
         * one.
         */
        @BindingAdapter(
            requireAll = false,
            value = ["usersList", "invitedUsers", "invitedGroups", "partition", "eventType", "inviteType"]
        )
        @JvmStatic
        fun setUsersList(
            flexView: FlexboxLayout,
            users: ArrayList<UserDetailsMainModel>?,
            invitedUserWithStatus: ArrayList<InvitedUserWithStatus>?,
            invitedGroups: ArrayList<PartitionMainModel>?,
            partition: PartitionMainModel?,
            eventType: String?,
            inviteType: String?,
        ) {
            flexView.removeAllViews()
            val bindToken = Any()
            flexView.setTag(R.id.tag1, bindToken)
            // For BROADCAST events, users is preferred; otherwise the invitedUser of each status
            // entry is used; otherwise an empty list is passed, which adds no chips.
            if (eventType == "BROADCAST") {
                val itemsList = if (!users.isNullOrEmpty()) {
                    users
                } else if (!invitedUserWithStatus.isNullOrEmpty()) {
                    ArrayList(invitedUserWithStatus.map { it.invitedUser })
                } else {
                    arrayListOf<Any>()
                }
                inviteesSection(itemsList, flexView)
            } else {
                // Other event types defer to a post and re-check the token first. inviteType GROUP
                // shows only the partition, and CUSTOM shows invited users and then invited
                // groups. Any other inviteType leaves the row empty after the clear above.
                flexView.post {
                    if (flexView.getTag(R.id.tag1) !== bindToken) return@post
                    if (inviteType == "GROUP") {
                        partition?.let {
                            inviteesSection(arrayListOf(it), flexView)
                        }
                    } else if (inviteType == "CUSTOM") {
                        val invitedUsersList =
                            if (!invitedUserWithStatus.isNullOrEmpty()) {
                                ArrayList(invitedUserWithStatus.map { it.invitedUser })
                            } else {
                                arrayListOf<Any>()
                            }
                        inviteesSection(invitedUsersList, flexView)
                        // Users and groups go through separate inviteesSection calls. Each call
                        // posts its own work and restarts its line and width counters at zero, and
                        // both append to the same flexbox.
                        invitedGroups?.let {
                            inviteesSection(it, flexView)
                        }
                    }

                }
            }
        }

        /**
         * Lays out chips for one list after the flexbox has been laid out. It reads the current
         * token before posting and re-checks it inside the post. The width of the flexbox is read
         * inside the posted block, after layout has run. Chips are added while they fit within
         * maxLine lines; the first one that does not fit is replaced by a '+N' counter, and the
         * loop ends.
         */
        private fun inviteesSection(itemsList: ArrayList<*>, flexView: FlexboxLayout) {

            flexView.invalidate()
            val bindToken = flexView.getTag(R.id.tag1)
            flexView.post {
                if (flexView.getTag(R.id.tag1) !== bindToken) return@post

                // maxWidth and extraWidth both come from int2dp(8): the first is the left margin
                // between chips, and the second is the gap used in the width arithmetic.
                // imageWidth, from int2dp(32), is the size of the square '+N' counter.
                val maxWidth = Utils.int2dp(flexView.context, 8)
                var parentLayoutWidth = 0
                val maxLine = 3
                // currentFlexLine counts the lines started so far and stays 0 until the first chip
                // is placed. totalWidth is the width used on the current line.
                var currentFlexLine = 0
                var itemsInFlexLine = 0
                var totalWidth = 0

                val width: Int = flexView.width
                val extraWidth: Int = Utils.int2dp(flexView.context, 8)
                val imageWidth: Int = Utils.int2dp(flexView.context, 32)
                doSafeCall({

                    if (!itemsList.isNullOrEmpty()) {
                        for ((i, item) in itemsList.withIndex()) {
                            val layoutParams = FlexboxLayout.LayoutParams(
                                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                                FlexboxLayout.LayoutParams.WRAP_CONTENT
                            )
                            // The context is cast to Activity to get a layout inflater, so this
                            // runs only for flexboxes inside an Activity context.
                            val binding: InviteesWithNameLayoutBinding = DataBindingUtil.inflate(
                                (flexView.context as Activity).layoutInflater,
                                R.layout.invitees_with_name_layout,
                                null,
                                false
                            )
                            // The label and image come from the item's type. Users use zuid when
                            // present, otherwise id; partitions use the partition image for their
                            // id. Any other type yields null for both, and the name, layout params
                            // and image load are skipped.
                            val userType = when (item) {
                                is UserDetailsMainModel -> item.name
                                is PartitionMainModel -> item.name
                                else -> null
                            }
                            val imgUrl = when (item) {
                                is UserDetailsMainModel -> {
                                    val id = if (item.zuid != null) item.zuid else item.id
                                    if (item.hasCustomImg == true) CommonUtils.getCustomUserImage(id) else CommonUtils.getZohoUserImage(
                                        id
                                    )
                                }

                                is PartitionMainModel -> CommonUtils.getPartitionImage(item.id)
                                else -> null
                            }

                            if (imgUrl != null && imgUrl.isNotEmpty()) {
                                binding.userName.text = userType
                                // The name is capped to the flexbox width minus the image view's
                                // current width, so a long name wraps or truncates instead of
                                // taking the whole row.
                                binding.userName.maxWidth =
                                    (flexView.width) - binding.userImg.width

                                ApiUtils.setBitmapImage(
                                    imgUrl,
                                    binding.userImg,
                                    R.drawable.no_img,
                                    R.drawable.no_img,
                                    false,
                                    object : EmptyCallback {
                                        override fun onError() {
                                            binding.userImg.setImageResource(R.drawable.no_img)
                                        }

                                        override fun onSuccess() {
                                        }
                                    })

                                binding.root.layoutParams = layoutParams

                                // Every chip after the first gets a left margin of maxWidth. The
                                // margin is set on the same params object already attached to the
                                // root.
                                if (i != 0) {
                                    layoutParams.setMargins(maxWidth, 0, 0, 0)
                                }
                            }
                            // Measuring with 0, 0 (UNSPECIFIED) gives the chip's natural width,
                            // which feeds all the fit checks below.
                            binding.root.measure(0, 0)
                            binding.userName.measure(0, 0)
                            parentLayoutWidth = binding.root.measuredWidth

                            // Applies only when currentFlexLine equals maxLine - 1 and the chip
                            // will not fit in the remaining width. For a chip that is not the
                            // last, if its width plus a counter and a gap exceeds the whole row,
                            // the name is capped to width minus two image widths minus a gap. The
                            // measured width used below is the one taken before this cap.
                            if (currentFlexLine == maxLine - 1 && parentLayoutWidth + extraWidth > width - totalWidth) {
                                if (i < itemsList.size - 1) {
                                    if (parentLayoutWidth + imageWidth + extraWidth > width) {
                                        binding.userName.maxWidth =
                                            width - (imageWidth * 2) - extraWidth
                                    }
                                }
                            }

                            // Resets itemsInFlexLine when this chip will wrap, so the gap growth
                            // in the else branch below starts over on the new line.
                            if (totalWidth + extraWidth + parentLayoutWidth > width) {
                                itemsInFlexLine = 0
                            }

                            // The counter is shown when currentFlexLine is past maxLine, or equals
                            // maxLine and the chip does not fit. A chip that is not the last must
                            // fit with room left for a counter and two gaps; the last chip needs
                            // only its own width. Example: width 300, gap 8, counter 32,
                            // totalWidth 200, chip 70, not the last: 70 + 32 + 16 = 118 > 100, so
                            // the counter replaces it.
                            if (!(currentFlexLine < maxLine || currentFlexLine == maxLine && ((i < itemsList.size - 1 && parentLayoutWidth + imageWidth + (extraWidth * 2) <= width - totalWidth) || (i == itemsList.size - 1 && parentLayoutWidth <= width - totalWidth)))) {
                                // No room left: show a "+N" counter for the items not yet added
                                val btn = EqualWidthHeightTextview(flexView.context)
                                val countLayoutParams = FlexboxLayout.LayoutParams(imageWidth, imageWidth)
                                countLayoutParams.setMargins(extraWidth, 0, 0, 0)
                                btn.layoutParams = countLayoutParams
                                btn.background = ContextCompat.getDrawable(flexView.context, R.drawable.circular_view_group_imgbg)
                                btn.gravity = Gravity.CENTER
                                btn.setTextColor(ContextCompat.getColor(flexView.context, R.color.white))
                                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                btn.typeface = TypeFaceUtil.getFontFromAssets(
                                    flexView.context,
                                    flexView.context.getString(R.string.semibold_font)
                                )
                                // N counts this item and every item after it. Example: 10 items,
                                // stopping at i = 7, gives "+3".
                                btn.text = "+" + (itemsList.size - i)
                                flexView.addView(btn)

                                btn.setOnClickListener {
                                    // The click passes the entire list, including the chips
                                    // already shown, as JSON to
                                    // TownhallDetailVM.loadLikedListMembers.
                                    val invitees = UtilityFunctions.convertListToJsonArray(itemsList).toString()
                                    val title =
                                        if (itemsList.isNotEmpty()) flexView.context.getString(R.string.attendees) else flexView.context.getString(
                                            R.string.invitees)
                                    TownhallDetailVM.loadLikedListMembers(flexView.context, invitees, title)
                                }
                                // Returning from the doSafeCall block ends the loop, so nothing is
                                // added after the counter.
                                return@doSafeCall
                            }

                            if (currentFlexLine == 0 || totalWidth + extraWidth + parentLayoutWidth > width) {
                                ++currentFlexLine
                                itemsInFlexLine = 1
                                totalWidth = parentLayoutWidth
                            } else {
                                ++itemsInFlexLine
                                totalWidth += parentLayoutWidth + itemsInFlexLine * extraWidth
                            }

                            flexView.addView(binding.root)

                            // The click acts only when the chip's root view has a tag and both
                            // tag1 and tag2 entries are non-null. A tag of "GROUP" opens the
                            // group; any other tag opens a profile. The two tag entries are passed
                            // as strings.
                            binding.root.setOnClickListener { v ->
                                if (v.tag != null) {
                                    if (v.tag.toString() == "GROUP") {
                                        if (v.getTag(R.id.tag1) != null && v.getTag(R.id.tag2) != null) {
                                            TownhallDetailVM.redirectingToSelectedGroup(
                                                v.context,
                                                "" + v.getTag(R.id.tag1),
                                                "" + v.getTag(R.id.tag2)
                                            )
                                        }
                                    } else {
                                        if (v.getTag(R.id.tag1) != null && v.getTag(R.id.tag2) != null) {
                                            TownhallDetailVM.loadProfileActivity(
                                                v.context,
                                                "" + v.getTag(R.id.tag1),
                                                "" + v.getTag(R.id.tag2)
                                            )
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
         * Acts only when the view's context is a ParentActivity and the list is non-empty. It then
         * adds a LikedMemberListFragment into R.id.content under the tag "userslist", with
         * action_type "participants" and the users as a JSON string in its arguments.
         */
        private fun showParticipantsList(v: View, usersList: ArrayList<UserDetailsMainModel>) {

            if (v.context is ParentActivity) {
                if (usersList.isNotEmpty()) {
                    val usersAllfragment = LikedMemberListFragment()
                    val bundle = Bundle()
                    bundle.putString("action_type", "participants")
                    bundle.putString("participants", UtilityFunctions.convertListToJsonArray(usersList).toString())
                    usersAllfragment.arguments = bundle
                    (v.context as ParentActivity).supportFragmentManager.beginTransaction().add(
                        R.id.content, usersAllfragment, "userslist"
                    ).commit()
                }
            }
        }

        /**
         * A null margin becomes 0, and a fractional value is truncated: 12.7 gives 12.
         */
        @BindingAdapter("marginBarrier")
        @JvmStatic
        fun setMarginBarrier(barrier: Barrier, margin: Float?) {
            barrier.setMargin(margin?.toInt() ?: 0)
        }

        /**
         * Shows image attachments inside the first child of the layout, which must be a
         * LinearLayout, and the context must be an Activity. The list is serialized with Gson and
         * parsed back into a JSONArray, the form showAttachedImages takes. A null or empty list
         * hides the whole layout.
         */
        @BindingAdapter(requireAll = false, value = ["imageAttachments", "isCommentImage"])
        @JvmStatic
        fun setImageAttachments(
            linearLayout: LinearLayout,
            filesList: ArrayList<AttachmentsModel>?,
            isCommentImage: Boolean? = false,
        ) {
            if (filesList != null && filesList.size > 0) {
                linearLayout.visibility = VISIBLE
                val recylerview =
                    linearLayout.getChildAt(0) as LinearLayout
                val attachmentutils =
                    AttachmentUtils((linearLayout.context as Activity), isCommentImage ?: false)
                attachmentutils.showAttachedImages(
                    JSONArray(Gson().toJson(filesList)),
                    recylerview
                )
            } else {
                linearLayout.visibility = GONE
            }
        }

    }
}
