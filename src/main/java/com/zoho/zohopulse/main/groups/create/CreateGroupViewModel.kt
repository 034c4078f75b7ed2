/*
 * Holds the state of a create-group form and turns it into an add-group request. Listeners on text
 * fields, radio groups and a switch edit the PartitionMainModel held in groupModel, and all of
 * those edits are dropped while that model is null. onAddMembers opens the user picker and passes
 * the ids already chosen, and addGroupMembers draws the chosen members as round avatars with a
 * "+N" overflow chip. createGroup sends the form through Retrofit. On success it opens the new
 * group and finishes the screen; on failure it reports through errorMsg and isError.
 */
package com.zoho.zohopulse.main.groups.create

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewmodel.ConnectBaseViewModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AddGroupParser
import com.zoho.zohopulse.volley.AppController

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every field is public LiveData, so the screen both observes these fields and writes to them, for
 * example filling members after the picker returns.
 */
class CreateGroupViewModel : ConnectBaseViewModel() {
    /**
     * Built once per ViewModel instance from the shared Retrofit client, so every createGroup call
     * reuses the same service proxy.
     */
    private val apiInterface: ApiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
    /**
     * Starts as null and is never created here, so the caller must set a model before any of the
     * handlers below have an effect.
     */
    var groupModel: MutableLiveData<PartitionMainModel?> = MutableLiveData(null)
    var isError: MutableLiveData<Boolean> = MutableLiveData(false)
    var isLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    var errorMsg: MutableLiveData<String> = MutableLiveData("")
    /**
     * Users picked so far. Entries with neither id nor zuid are skipped both when building ids and
     * when drawing avatars.
     */
    var members: MutableLiveData<ArrayList<UserDetailsMainModel>> = MutableLiveData(arrayListOf())
    /**
     * Forwarded to the picker as a JSON string, and only when it has at least one key.
     */
    var countObject: MutableLiveData<JSONObject?> = MutableLiveData(JSONObject())
    /**
     * Request code that onAddMembers passes to startActivityForResult, so the picker's result can
     * be matched to it.
     */
    val addMemberToGroup = 8


    /**
     * Null or empty text is ignored. Clearing the field therefore keeps the last non-empty name in
     * the model.
     */
    fun onTitleChanged(s: Editable?) {
        s?.let {
            if (it.isNotEmpty()) {
                val model = this.groupModel.value
                model?.name = it.toString()
                // The same instance is set again on purpose, because setValue notifies observers
                // even when the object has not changed.
                groupModel.value = model
            }
        }
    }

    fun onDescChanged(s: Editable?) {
        s?.let {
            if (it.isNotEmpty()) {
                val model = this.groupModel.value
                model?.desc = it.toString()
                groupModel.value = model
            }
        }
    }

    fun onChannelCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The flag is changed in place without setValue, so observers of groupModel are not told
        // about this change.
        val model = this.groupModel.value ?: return
        model.createChannel = isChecked
    }

    /**
     * Decides which flags to set from the id of the radio group that fired, not from the button
     * alone.
     */
    fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val model = this.groupModel.value
        group?.let {
            when (it.id) {
                R.id.access_radio_group -> {
                    // Choosing a top-level access type resets every sub-option. For example,
                    // all_hands_access gives isPrivate false, the request flags and isClosed
                    // false, and subType COMPANY_GROUP.
                    model?.isPrivate = checkedId ==  R.id.private_access
                    model?.isRequestPrivate = false
                    model?.isRequestPublic = false
                    model?.isClosed = false
                    model?.subType = if(checkedId == R.id.all_hands_access) "COMPANY_GROUP" else "DEFAULT"
                }
                R.id.private_radio_group -> {
                    model?.isRequestPrivate = checkedId ==  R.id.private_request_button
                }
                // The three public options set matching flags. For example, public_admin_button
                // gives isClosed true, while isRequestPublic and isOpenMembership become false.
                R.id.public_radio_group -> {
                    model?.isRequestPublic = checkedId ==  R.id.public_request_button
                    model?.isOpenMembership = checkedId ==  R.id.public_anyone_button
                    model?.isClosed = checkedId == R.id.public_admin_button
                }
            }
            // Runs for every group id, even one not matched above, and republishes null if no
            // model was set.
            groupModel.value = model
        }


    }

    fun onAddMembers(view: View) {
        LoggerUtil.largeLogger("onAddMembers", "$view---")
        val intent = Intent(view.context, UserPartitionActivity::class.java)
        intent.putExtra("usersListType", UserPartitionActivity.Type.GROUP.toString())
        intent.putExtra("isCreateMode", true)
        intent.putExtra("isEditMode", false)
        intent.putExtra("isAdmin", true)
        members.value?.let { list ->
            if (list.size > 0) {
                val outofListIds = arrayListOf<String>()
                list.forEach {
                    // The id is preferred over the zuid. A member with both null is left out, so
                    // the list of excluded ids can be shorter than members.
                    if (it.id != null || it.zuid != null) {
                        val str = if (it.id == null) it.zuid!! else it.id
                        outofListIds.add(str!!)
                    }
                }
                intent.putStringArrayListExtra("outOfListIds", outofListIds)
            }
        }
        countObject.value?.let {
            if (it.length() > 0) {
                intent.putExtra("countObject", countObject.value.toString())
            }
        }

        (view.context as Activity).startActivityForResult(intent, addMemberToGroup)
    }

    /**
     * Fills the layout with one row of avatars. Call it again after members changes, because every
     * call clears the layout and rebuilds it.
     */
    fun addGroupMembers(flexboxLayout: FlexboxLayout) {
        members.value?.let { list ->
            if (list.size > 0) {
                flexboxLayout.visibility = View.VISIBLE
                flexboxLayout.removeAllViews()

                val size = flexboxLayout.context.resources.getDimensionPixelSize(R.dimen.add_members_img_size)
                // The usable row width is the screen width minus the layout's side margins and
                // padding.
                val availableWidth =
                    CommonUtils.getScreenWidth(flexboxLayout.context) -
                            ((flexboxLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) -
                            ((flexboxLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0) -
                            flexboxLayout.paddingStart -
                            flexboxLayout.paddingEnd
                // Each slot is one avatar plus one vertical divider. For example, width 1000, size
                // 100 and divider 20 give slots of 120, so maxImages is 8.
                val dividerWidth = (flexboxLayout.dividerDrawableVertical?.intrinsicWidth ?: 0) + size
                val maxImages = availableWidth / dividerWidth
                LoggerUtil.largeLogger("maxImages", "$maxImages---$availableWidth---$dividerWidth---")
                for (i in list.indices) {
                    // A skipped member still counts in i and list.size, which shifts both where
                    // the cut-off falls and the "+N" count.
                    if (list[i].id == null && list[i].zuid == null) continue
                    val imageView = ShapeableImageView(flexboxLayout.context)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    val fl1 = FlexboxLayout.LayoutParams(size, size)
                    imageView.layoutParams = fl1
                    imageView.shapeAppearanceModel = imageView.shapeAppearanceModel
                        .toBuilder()
                        .setAllCorners(CornerFamily.ROUNDED, (size / 2).toFloat())
                        .build()

                    // Chooses the custom-image URL only when hasCustomImg is true; a null value
                    // falls back to the default user image. Both load paths use no_img as the
                    // placeholder and as the image on error.
                    ApiUtils.setBitmapImage(
                        if ((list[i].hasCustomImg != null && list[i].hasCustomImg!!)) {
                            CommonUtils.getCustomUserImage(list[i].id ?: list[i].zuid)
                        } else {
                            CommonUtils.getZohoUserImage(list[i].id ?: list[i].zuid)
                        },
                        imageView, R.drawable.no_img, R.drawable.no_img,
                        true, object : EmptyCallback {
                            override fun onSuccess() {}

                            override fun onError() {
                                imageView.setImageResource(R.drawable.no_img)
                            }
                        }
                    )

                    // When the row is full, the remaining members are shown as a "+N" counter
                    if (maxImages - 1 < list.size && i == maxImages - 2) {
                        flexboxLayout.addView(imageView)
                        val textView = CustomTextView(flexboxLayout.context)
                        textView.layoutParams = fl1

                        textView.gravity = Gravity.CENTER
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        textView.setTextColor(
                            ContextCompat.getColor(
                                flexboxLayout.context,
                                R.color.logo_text_color
                            )
                        )
                        textView.background = CommonUtils.customBackgroundDrawable(
                            "circle", 0,
                            CommonUtils.getHtmlColorCodeFromColor(
                                textView.context,
                                R.color.colorAccent
                            ), null, 0
                        )
                        // The chip shows list.size - maxImages + 1. For the example above, that is
                        // 10 - 8 + 1 = 3, so 7 avatars and "+3" stand for 10 members.
                        textView.text = "+" + (list.size - maxImages + 1)
                        flexboxLayout.addView(textView)
                        // Stops the loop, so no avatars are added after the counter.
                        break
                    } else {
                        flexboxLayout.addView(imageView)
                    }
                }
            } else {
                // Hides the layout when the list is empty, and the run branch does the same when
                // the list itself is null.
                flexboxLayout.visibility = View.GONE
            }
        } ?: run { flexboxLayout.visibility = View.GONE }
    }

    /**
     * Does nothing if the model is null or its name is empty, and in that case it sends no
     * request. isLoading is only cleared here, never set.
     */
    fun createGroup(context: Context, fileId: String?) {
        groupModel.value?.let { model ->
            if (!StringUtils.isEmpty(model.name)) {
                val membersId = arrayListOf<String>()

                members.value?.let { list ->
                    if (list.size > 0) {
                        list.forEach {
                            if (it.id != null || it.zuid != null) {
                                val str = if (it.id == null) it.zuid!! else it.id
                                membersId.add(str!!)
                            }
                        }
                    }
                }

                apiInterface.getAddGroup(
                    AppController.getInstance().currentScopeId, model.name!!, model.desc,
                    if (membersId.size > 0) membersId.toString().replace(
                        "[",
                        ""
                    ).replace("]", "").replace(" ", "") else null,
                    model.isPrivate, model.isOpenMembership, fileId, model.createChannel,
                    model.isRequestPublic, model.isRequestPrivate,
                    model.subType?.let { it == "COMPANY_GROUP" }
                ).enqueue(object : Callback<AddGroupParser> {
                    override fun onResponse(call: Call<AddGroupParser>, response: Response<AddGroupParser>) {
                        // Loading is cleared first, so it ends on every branch that reaches a
                        // response.
                        isLoading.value = false
                        if (response.isSuccessful && response.body() != null && response.body()!!.addGroup != null) {
                            // A "failure" result is passed to APIErrorHandler to show a message,
                            // and errorMsg uses the server's reason, or the generic text when the
                            // reason is null.
                            if (response.body()!!.addGroup.result != null && response.body()!!.addGroup.result.equals("failure")) {
                                val errorObj = UtilityFunctions.convertModelJsonObject(response.body()?.addGroup)
                                APIErrorHandler(AppController.getInstance().applicationContext).handleErrorAndShowMessage(errorObj)
                                errorMsg.value = response.body()!!.addGroup.reason
                                    ?: context.getString(R.string.something_went_wrong)
                                isError.value = true
                            } else {
                                if (response.body()!!.addGroup.result != null && response.body()!!.addGroup.result.equals("success")) {
                                    errorMsg.value = ""
                                    isError.value = false
                                    // Opens the new group by the id the server returned.
                                    // FLAG_ACTIVITY_FORWARD_RESULT hands any result expected by
                                    // this screen's caller on to the detail screen.
                                    val intent = Intent(context, GroupDetailTabActivity::class.java)
                                    intent.putExtra("partitionstreamId", response.body()!!.addGroup.id)
                                    intent.putExtra("activity_type", "addGroup")
                                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                                    // If the context is not an Activity, success only clears the
                                    // error state and navigates nowhere.
                                    if (context is Activity) {
                                        context.startActivity(intent)
                                        context.finish()
                                        context.overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim)
                                    }
                                } else {
                                    // Any result other than success or failure, including null, is
                                    // treated as an error.
                                    errorMsg.value = context.getString(R.string.something_went_wrong)
                                    isError.value = true
                                }
                            }
                        } else if (!response.isSuccessful) {
                            errorMsg.value = context.getString(R.string.something_went_wrong)
                            isError.value = true
                        }
                    }

                    override fun onFailure(call: Call<AddGroupParser>, t: Throwable) {
                        // Network or parsing failures are sent to analytics with an ApiName tag
                        // before the generic error is shown.
                        val exObj = JSONObject()
                        exObj.put("ApiName", "addGroup")
                        JanalyticsUtil.addZanalyticsException(t, exObj)
                        isLoading.value = false
                        errorMsg.value = context.getString(R.string.something_went_wrong)
                        isError.value = true
                    }
                })
            }
        }
    }

}
