/*
 * Drives a townhall create or edit screen through data binding around one TownhallDetailModel. For
 * editing, callEditTownhallApi fetches the townhall, rebuilds the model from the "partition"
 * object, fills the id lists through setIdList and notifies BR._all so every binding re-reads the
 * model. Tags, invitees and panelists live in the model as JSON array strings, and each reader
 * parses them again with JSONArray. Listeners change the model in place and call
 * registry.notifyChange. The class is its own Observable by passing callbacks to that registry,
 * and the companion holds the binding adapters that render the model into views.
 */
package com.zoho.zohopulse.main.townhall

import kotlin.jvm.internal.Ref
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.Bindable
import androidx.databinding.BindingAdapter
import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.zoho.zohopulse.BR
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.main.TagRecyclerAdapter
import com.zoho.zohopulse.main.TagsListVM
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.model.TownhallDetailModel
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomRadioButton
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Extends ViewModel and implements Observable by hand, so bound layouts refresh only when code
 * here calls registry.notifyChange. Assigning townhallDetailModel on its own does not notify
 * anything.
 */
class TownhallDetailVM : ViewModel(), Observable {

    /**
     * Read by setShowLoading. While true the loading layout stays hidden; when false it shows
     * until the model's result slot is non-empty.
     */
    var isCreateMode: Boolean = true

    /**
     * Set to true when the start-date picker opens and to false for the end-date picker, so it
     * tells which date the shared picker is choosing.
     */
    var isStartDate = false

    /**
     * Holds the bound layout's callbacks. addOnPropertyChangedCallback and
     * removeOnPropertyChangedCallback forward to it, and notifyChange with BR._all or
     * BR.townhallcreatemodel triggers the rebinding.
     */
    val registry = PropertyChangeRegistry()

    /**
     * Filled while parsing the edit response with the description after each newline becomes <br>.
     * The model's description gets the same converted text, so "a\nb" is stored as "a<br>b" in
     * both.
     */
    var desc: MutableLiveData<String> = MutableLiveData("")


    /**
     * The single tag adapter, shared by two callers. editorListener replaces its
     * tagsListVM.tagsArray when a tag is added. setTagList either installs it or hands its
     * tagsListVM to a TagRecyclerAdapter already on the list.
     */
    var adapter = TagRecyclerAdapter(TagsListVM())

    /**
     * One picker instance serves both the start and the end date. openDatePicker reconfigures it
     * on each open and shows it only when it is not already added.
     */
    private val datePickerDialogFragment = DatePickerDialogFragment()

    /**
     * Resolved once, when the ViewModel is created, from AppController's time zone id.
     * openDatePicker makes it the JVM default zone and passes it to the picker.
     */
    val appTimeZone: TimeZone = TimeZone.getTimeZone(AppController.getInstance().timeZone)


    /**
     * Starts as an empty model with blank strings, zero times and null list strings. The slot that
     * callEditTownhallApi later fills with "success" or "failure" also starts empty, and
     * setShowLoading reads that as still loading in edit mode. The edit call replaces the whole
     * object, while the listeners mutate it in place.
     */
    @get:Bindable
    var townhallDetailModel: TownhallDetailModel?  = TownhallDetailModel(
           "",
            "",
            "",
            0,
            0,
            null,
            null,
            null,
            null,
            null,
            false,
            true,
            true,
            false,
            "","", null, null, null, null
        )


    /**
     * Loads an existing townhall for editing. It builds the URL from the current scope id and the
     * given partition id and posts an empty JSON body. On each outcome it replaces
     * townhallDetailModel and notifies BR._all, except when the response is null or has no
     * "partition" object; then nothing changes.
     */
    fun callEditTownhallApi(context: Context, id: String) {
        val inputParams = Bundle()
        inputParams.putString("scopeID", AppController.getInstance().currentScopeId)
        inputParams.putString("partitionId",id)

        val urlToBeHit: String = ConnectAPIHandler.getEditTownhallUrl(inputParams)
        val jsonRequestObject = JsonRequest()

        val editTownhallCallback: RestRequestCallback = object :
            RestRequestCallback {

            override fun onSuccess(response: JSONObject?) {

                response?.let {
                    // Only an "editTownhall" object whose "result" string is exactly "success"
                    // goes down the parsing path. A missing "editTownhall" object or any other
                    // result takes the else branch and produces the failure model.
                    if (response.optJSONObject("editTownhall")?.optString("result") == "success") {
                        if (response.getJSONObject("editTownhall").has("result")) {
                            if (response.getJSONObject("editTownhall").getString("result")
                                    .equals("success")
                            ) {
                                val responseObject = response.getJSONObject("editTownhall")
                                // When "partition" is absent, the success path ends here without
                                // assigning the model or notifying, so the screen keeps what it
                                // showed before.
                                val partitionObject = responseObject.optJSONObject("partition")
                                var tagsArray = JSONArray()
                                val startDateCalendar = Calendar.getInstance()
                                val endDateCalendar = Calendar.getInstance()
                                partitionObject?.let {
                                    if (it.has("startTime")) {
                                        startDateCalendar.setTimeInMillis(
                                            it.optLong("startTime", 0)
                                        )
                                    }
                                    if (it.has("endTime")) {
                                        endDateCalendar.setTimeInMillis(
                                            it.optLong("endTime", 0)
                                        )
                                    }
                                    // tagsArray is replaced only by a non-empty "tags" array, so a
                                    // missing or empty one leaves the model's tag string as "[]".
                                    if (it.has("tags")) {
                                        if (it.getJSONArray("tags").length() > 0) {
                                            tagsArray = it.getJSONArray("tags")
                                        }
                                    }
                                    var hasPreferences = false

                                    // hasPreferences becomes true when anonymity is on, when
                                    // "whoCanAnswer" is anything but 0 (a missing key counts as 1
                                    // here), or when at least one tag exists. Example:
                                    // {"whoCanAnswer":0,"isAnonymousEnabled":false,"tags":[]}
                                    // leaves it false, while adding one tag turns it true.
                                    if (partitionObject.optBoolean("isAnonymousEnabled", false)
                                        || partitionObject.optInt("whoCanAnswer", 1) != 0
                                    ) {
                                        hasPreferences = true
                                    }
                                    if (it.has("tags")) {
                                        if (it.getJSONArray("tags").length() > 0) {
                                            hasPreferences = true
                                        }
                                    }
                                    val tagsFinalList = tagsArray.toString()

                                    // The members "users" and "groups" arrays and the
                                    // "panelMembers" and "panelGroups" arrays are kept as JSON
                                    // strings, or null when absent. anyOneCanAnswer is true when
                                    // "whoCanAnswer" is 0 or missing. isPrivate falls back to the
                                    // negation of "isPublic", so a partition with neither key
                                    // counts as private.
                                    townhallDetailModel = TownhallDetailModel(
                                        partitionObject.optString("id", ""),
                                        partitionObject.optString("name", ""),
                                        partitionObject.optString("desc", "").let {
                                            desc.value = it.replace("\n", "<br>")
                                            desc.value
                                        },
                                        partitionObject.optLong("startTime", 0),
                                        partitionObject.optLong("endTime", 0),
                                        tagsFinalList,
                                        if (partitionObject.has("members") && partitionObject.getJSONObject(
                                                "members"
                                            )
                                                .has("users")
                                        ) partitionObject.getJSONObject("members")
                                            .getJSONArray("users")
                                            .toString() else null,
                                        if (partitionObject.has("members") && partitionObject.getJSONObject(
                                                "members"
                                            )
                                                .has("groups")
                                        ) partitionObject.getJSONObject("members")
                                            .getJSONArray("groups")
                                            .toString() else null,
                                        if (partitionObject.optJSONArray("panelMembers") != null) partitionObject.getJSONArray(
                                            "panelMembers"
                                        )
                                            .toString() else null,
                                        if (partitionObject.optJSONArray("panelGroups") != null) partitionObject.getJSONArray(
                                            "panelGroups"
                                        )
                                            .toString() else null,
                                        partitionObject.optBoolean("isAnonymousEnabled", false),
                                        partitionObject.optInt("whoCanAnswer", 0) == 0,
                                        partitionObject.optBoolean(
                                            "isPrivate",
                                            !partitionObject.optBoolean("isPublic", false)
                                        ),
                                        hasPreferences,
                                        "success","", null, null, null, null
                                    )
                                    // Runs after the new model is assigned because it reads the
                                    // member and panel strings from townhallDetailModel and writes
                                    // the id lists back into it. A list entry that is not a JSON
                                    // object makes getJSONObject throw JSONException there.
                                    setIdList()
                                    // BR._all makes every binding expression re-evaluate, since
                                    // the whole model object was replaced rather than one field.
                                    registry.notifyChange(this@TownhallDetailVM, BR._all)
                                }
                            }

                        }

                    }else{
                        // This failure model is built whenever the result is not "success"; the
                        // reason comes from "editTownhall" when present, else the generic message.
                        townhallDetailModel = TownhallDetailModel(
                            "",
                            "",
                            "",
                            0,
                            0,
                            null,
                            null,
                            null,
                            null,
                            null,
                            false,
                            true,
                            true,
                            false,
                            "failure",
                            response.optJSONObject("editTownhall")?.optString("reason",context.getString(R.string.something_went_wrong))
                                ?: context.getString(R.string.something_went_wrong), null, null, null, null
                        )
                        // The non-empty "failure" result lets setShowLoading hide the loading
                        // layout once this notification rebinds the views.
                        registry.notifyChange(this@TownhallDetailVM, BR._all)
                    }
                }
            }

            // A transport error also produces a failure model with the generic message, so the
            // loading layout hides. The same message is shown as a toast as well.
            override fun onError(errorLog: String?) {
                townhallDetailModel = TownhallDetailModel(
                    "", "", "", 0, 0, null, null, null, null, null,
                    false, true, true, false,
                    "failure", context.getString(R.string.something_went_wrong), null, null, null, null
                )
                registry.notifyChange(this@TownhallDetailVM, BR._all)
                CommonUtilUI.showToast(context.getString(R.string.something_went_wrong))
            }
        }
        // The request name "editTownhall" matches the response key read above. The body is an
        // empty JSONObject, and the answer arrives in editTownhallCallback.
        jsonRequestObject.requestPost(
            context, "editTownhall", JSONObject(), 0,
            urlToBeHit, editTownhallCallback
        )

    }

    // Preferences count as set unless anyone can answer, anonymity is off and there are no tags
    private fun setHasPreference() {
        townhallDetailModel?.let {
            var tagsArray = JSONArray()
            if (!StringUtils.isEmpty(townhallDetailModel?.tagsList)) {
                tagsArray = JSONArray(townhallDetailModel!!.tagsList)
            }
            // Example: anyOneCanAnswer true, enableAnonymous false and tagsList "[]" give
            // hasPreference false. The same flags with one tag in tagsList give true. A null or
            // empty tagsList counts as no tags.
            if (townhallDetailModel!!.anyOneCanAnswer
                && !townhallDetailModel!!.enableAnonymous && tagsArray.length() <= 0
            ) {
                townhallDetailModel!!.hasPreference = false
            } else {
                townhallDetailModel!!.hasPreference = true
            }
            // Only BR.townhallcreatemodel is notified here, so bindings tied to that id refresh
            // while others keep their values.
            registry.notifyChange(this, BR.townhallcreatemodel)
        }

    }

    /**
     * Handles editor actions for the bound text fields. On the tags field, a Done action with
     * non-empty text appends {"name": trimmed text} to the model's tag string unless that name is
     * already present, then clears the field. Every call then hides the keyboard and drops focus.
     */
    val editorListener = TextView.OnEditorActionListener { v, actionId, event ->
        if (v.id == R.id.add_tags_edit_text) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (v.text.isNotEmpty()) {
                    var array = JSONArray()
                    if (!StringUtils.isEmpty(townhallDetailModel!!.tagsList)) {
                        array = JSONArray(townhallDetailModel!!.tagsList.toString())
                    }
                    // hasPreference turns true on any non-empty Done, before the duplicate check.
                    // This listener sends no notifyChange.
                    townhallDetailModel!!.hasPreference = true
                    if (townhallDetailModel != null) {
                        // Duplicates are found by comparing each stored name, so a tag matches
                        // only if its trimmed text is identical, case included.
                        if ((0 until array.length()).none { array.optJSONObject(it)?.optString("name") == v.text.toString().trim() }
                        ) {
                            // The tag is stored through JSONObject.put, which escapes it.
                            array.put(JSONObject().put("name", v.text.toString().trim()))
                            // The model string, the adapter's tagsArray and the list redraw are
                            // updated together, so the visible tags match what later readers parse
                            // from tagsList.
                            townhallDetailModel!!.tagsList = array.toString()
                            adapter.tagsListVM.tagsArray = array
                            adapter.notifyDataSetChanged()
                        } else {
                            CommonUtilUI.showToast(v.context.getString(R.string.tag_duplicate_text))
                        }
                    }
                    // The field is cleared on both outcomes, so a rejected duplicate has to be
                    // typed again.
                    v.text = ""
                }

            }
        }
        // Runs for every action on every view this listener is bound to, not only for Done on the
        // tags field.
        if (v.context is Activity) {
            CommonUtilUI.hideKeyboard(v.context as Activity)
            if ((v.context as Activity?)!!.currentFocus != null)
                (v.context as Activity?)!!.currentFocus!!.clearFocus()
        }
        // Returning true consumes the action, so no further handling of it takes place.
        true
    }


    /**
     * Bound to the scroll view's child. When that container gains focus inside an Activity, the
     * keyboard is hidden and the focused view is cleared; focus changes on other views are
     * ignored.
     */
    val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (v.id == R.id.scrollview_child) {
            if (hasFocus && v.context is Activity) {
                CommonUtilUI.hideKeyboard(v.context as Activity)
                if ((v.context as Activity?)!!.currentFocus != null)
                    (v.context as Activity?)!!.currentFocus!!.clearFocus()
            }
        }
    }

    @Throws(JSONException::class)
    fun setIdList() {
        if (townhallDetailModel!= null){
            // Fresh lists are assigned before filling, here and for the panelist lists below, so a
            // second call replaces the ids instead of appending duplicates.
            townhallDetailModel!!.privateMemberIds = ArrayList()
        }
        if (townhallDetailModel!= null){
            townhallDetailModel!!.privateGroupdIds = ArrayList()
        }
        var invitedMembersArray = JSONArray()
        var invitedGroupsArray = JSONArray()
        var panelistMembersArray = JSONArray()
        var panelistGroupsArray = JSONArray()

        // A null or empty string leaves its array empty, so the matching loop adds nothing.
        if (!StringUtils.isEmpty(townhallDetailModel?.invitedMembersList)) {
            invitedMembersArray = JSONArray(townhallDetailModel?.invitedMembersList)
        }
        if (!StringUtils.isEmpty(townhallDetailModel?.invitedGroupsList)) {
            invitedGroupsArray = JSONArray(townhallDetailModel?.invitedGroupsList)
        }
        if (!StringUtils.isEmpty(townhallDetailModel?.panelMembersList)) {
            panelistMembersArray = JSONArray(townhallDetailModel?.panelMembersList)
        }
        if (!StringUtils.isEmpty(townhallDetailModel?.panelGroupsList)) {
            panelistGroupsArray = JSONArray(townhallDetailModel?.panelGroupsList)
        }
        if (townhallDetailModel != null) {
            if (invitedMembersArray.length() > 0) {
                for (i in 0 until invitedMembersArray.length()) {
                    townhallDetailModel?.privateMemberIds!!
                        .add(invitedMembersArray.getJSONObject(i).optString(
                        "zuid", invitedMembersArray.getJSONObject(i).optString("id", "")
                    ))
                }
            }
            if (invitedGroupsArray.length() > 0) {
                for (i in 0 until invitedGroupsArray.length()) {
                    townhallDetailModel?.privateGroupdIds!!
                        .add(invitedGroupsArray.getJSONObject(i).optString(
                        "zuid", invitedGroupsArray.getJSONObject(i).optString("id", ""))
                    )
                }
            }
            if (townhallDetailModel != null) {
                townhallDetailModel!!.panelistMemberIds = ArrayList()
            }
            if (townhallDetailModel != null) {
                townhallDetailModel!!.panelistGroupIds = ArrayList()
            }
            if (panelistMembersArray.length() > 0) {
                for (i in 0 until panelistMembersArray.length()) {
                    townhallDetailModel!!.panelistMemberIds!!.add(
                        panelistMembersArray.getJSONObject(i).optString(
                            "zuid", panelistMembersArray.getJSONObject(i).optString("id", "")
                        )
                    )
                }
            }
            if (panelistGroupsArray.length() > 0) {
                for (i in 0 until panelistGroupsArray.length()) {
                    townhallDetailModel?.panelistGroupIds!!.add(
                        panelistGroupsArray.getJSONObject(i).optString(
                            "zuid", panelistGroupsArray.getJSONObject(i).optString("id", "")
                        )
                    )
                }
            }
        }

    }

    /**
     * Opens UserPartitionActivity to pick attendees or panelists, chosen by the clicked view's
     * tag. It hides the keyboard first, then sends the current selection as countObject JSON
     * together with an outOfListIds list. The result comes back to the hosting Activity with
     * request code 4.
     */
    fun startInviteesActivity(v: View) {
        if (v.context is Activity) {
            // Only a focused CustomEditText triggers the hiding, after which the clicked view
            // takes focus.
            if ((v.context as Activity?)!!.currentFocus is CustomEditText) {
                CommonUtilUI.hideKeyboardUsingView(
                    v.context as Activity,
                    (v.context as Activity?)!!.currentFocus as EditText?
                )
                if ((v.context as Activity?)!!.currentFocus != null)
                    (v.context as Activity?)!!.currentFocus!!.clearFocus()
                v.requestFocus()
            }
        }

        val countObject = JSONObject()
        val panalistCountObject = JSONObject()
        val usersIntent = Intent(v.context, UserPartitionActivity::class.java)
        var invitedMembersArray = JSONArray()
        var invitedGroupsArray = JSONArray()
        var panelistMembersArray = JSONArray()
        var panelistGroupsArray = JSONArray()
        if (!StringUtils.isEmpty(townhallDetailModel?.invitedMembersList)) {
            invitedMembersArray = JSONArray(townhallDetailModel?.invitedMembersList)
        }
        if (!StringUtils.isEmpty(townhallDetailModel?.invitedGroupsList)) {
            invitedGroupsArray = JSONArray(townhallDetailModel?.invitedGroupsList)
        }
        if (!StringUtils.isEmpty(townhallDetailModel?.panelMembersList)) {
            panelistMembersArray = JSONArray(townhallDetailModel?.panelMembersList)
        }
        if (!StringUtils.isEmpty(townhallDetailModel?.panelGroupsList)) {
            panelistGroupsArray = JSONArray(townhallDetailModel?.panelGroupsList)
        }
        // The tag "attendees" selects TOWNHALL_ATTENDEES. Any other tag, including "panelists",
        // selects TOWNHALL_PANELISTS.
        usersIntent.putExtra(
            "usersListType",
            if (v.tag.toString().equals("attendees")) "TOWNHALL_ATTENDEES" else "TOWNHALL_PANELISTS"
        )

        // A model with a non-empty id opens the picker in edit mode, and a null or empty id opens
        // it in create mode.
        when {
            townhallDetailModel != null -> {
                when {
                    townhallDetailModel?.id != null -> {
                        if (townhallDetailModel!!.id!!.isNotEmpty()) {
                            usersIntent.putExtra("isCreateMode", false)
                            usersIntent.putExtra("isEditMode", true)
                        } else {
                            usersIntent.putExtra("isCreateMode", true)
                            usersIntent.putExtra("isEditMode", false)
                        }

                    }
                    else -> {
                        usersIntent.putExtra("isCreateMode", true)
                        usersIntent.putExtra("isEditMode", false)
                    }
                }
            }
            else -> {
                usersIntent.putExtra("isCreateMode", false)
                usersIntent.putExtra("isEditMode", true)
            }
        }


        // streamId is sent only when the model has a non-empty id.
        if (!StringUtils.isEmpty(townhallDetailModel?.id)) {
            usersIntent.putExtra("streamId", townhallDetailModel?.id)
        }

        val outOfListIds = java.util.ArrayList<String>()


        // For attendees, countObject always carries all four keys, with counts of 0 when nothing
        // is selected. outOfListIds starts with the invited member ids followed by the invited
        // group ids.
        if (v.tag.toString().equals("attendees")) {
            if (townhallDetailModel != null) {
                countObject.put("userDetails", invitedMembersArray)
                countObject.put("userCount", invitedMembersArray.length())
                countObject.put("partitions", invitedGroupsArray)
                countObject.put("groupCount", invitedGroupsArray.length())

            }
            if (townhallDetailModel != null) {
                if (townhallDetailModel!!.privateMemberIds != null) {
                    outOfListIds.addAll(townhallDetailModel!!.privateMemberIds!!)
                }
            }
            if (townhallDetailModel != null) {
                if (townhallDetailModel!!.privateGroupdIds != null) {
                    outOfListIds.addAll(
                        outOfListIds.size,
                        townhallDetailModel!!.privateGroupdIds!!
                    )
                }
            }


        } else {
            // For panelists, the user keys and the group keys are added only when their arrays are
            // non-empty, so with no panelists countObject is "{}".
            if (panelistMembersArray.length() > 0) {
                panalistCountObject.put("userDetails", panelistMembersArray)
                panalistCountObject.put("userCount", panelistMembersArray.length())
            }

            if (panelistGroupsArray.length() > 0) {
                panalistCountObject.put("partitions", panelistGroupsArray)
                panalistCountObject.put("groupCount", panelistGroupsArray.length())
            }
        }
        // Panelist member and group ids are appended for both tags. Example: two invited members,
        // one invited group and one panelist give four ids for attendees and one for panelists.
        if (townhallDetailModel != null) {
            if (townhallDetailModel!!.panelistMemberIds != null) {
                outOfListIds.addAll(townhallDetailModel!!.panelistMemberIds!!)
            }
        }
        if (townhallDetailModel != null) {
            if (townhallDetailModel!!.panelistGroupIds != null) {
                outOfListIds.addAll(
                    outOfListIds.size,
                    townhallDetailModel!!.panelistGroupIds!!
                )
            }
        }
        usersIntent.putExtra("outOfListIds", outOfListIds as Serializable)

        // A tag that is neither "attendees" nor "panelists" sends no countObject extra.
        if (v.tag.toString().equals("attendees")) {
            usersIntent.putExtra("countObject", countObject.toString())

        } else if (v.tag.toString().equals("panelists")) {
            usersIntent.putExtra("countObject", panalistCountObject.toString())
        }

        (v.context as Activity).startActivityForResult(usersIntent, 4)

    }


    /**
     * Hides the keyboard the same way as the invitees picker. It then adds
     * TownhallPreferenceFragment over R.id.content, passing the current model as a Parcelable
     * under "townhalldetailmodel". The transaction is not added to the back stack.
     */
    private fun openPreferenceFragment(v: View) {
        if (v.context is Activity) {
            if ((v.context as Activity?)!!.currentFocus is CustomEditText) {
                CommonUtilUI.hideKeyboardUsingView(
                    v.context as Activity,
                    (v.context as Activity?)!!.currentFocus as EditText?
                )
                if ((v.context as Activity?)!!.currentFocus != null)
                    (v.context as Activity?)!!.currentFocus!!.clearFocus()
                v.requestFocus()
            }
        }
        val townhallPreferenceFragment = TownhallPreferenceFragment()
        val bundle = Bundle()
        bundle.putParcelable("townhalldetailmodel", townhallDetailModel)
        townhallPreferenceFragment.arguments = bundle
        (v.context as AppCompatActivity).supportFragmentManager.beginTransaction()
            .add(R.id.content, townhallPreferenceFragment).commit()
    }

    companion object {


        /**
         * A private townhall shows R.string.selected_mem_group; otherwise the text is
         * R.string.everyone_in_nw.
         */
        @JvmStatic
        @BindingAdapter("inviteesText")
        fun setInviteesText(view: CustomTextView, townhallDetailModel: TownhallDetailModel) {
            if (townhallDetailModel.isPrivate) {
                view.text = view.context.getString(R.string.selected_mem_group)
            } else {
                view.text = view.context.getString(R.string.everyone_in_nw)
            }

        }

        /**
         * Hides the bound view when the townhall is not private. When it is private,
         * invitees_add_text is shown only if its sibling invitees_hint_text in the same
         * ConstraintLayout is GONE. It keeps its current visibility when the parent is not a
         * ConstraintLayout or the hint is missing. Any other view is simply shown.
         */
        @JvmStatic
        @BindingAdapter("privateVisibility")
        fun setPrivateVisibility(viewline: View, isPrivate: Boolean) {
            if (isPrivate) {
                if (viewline.id == R.id.invitees_add_text) {
                    if (viewline.parent != null) {
                        if ((viewline.parent is ConstraintLayout)
                        ) {
                            val view: CustomTextView? =
                                (viewline.parent as ConstraintLayout).findViewById(R.id.invitees_hint_text)
                            if (view != null) {
                                if (view.visibility == View.GONE) {
                                    viewline.visibility = View.VISIBLE
                                } else {
                                    viewline.visibility = View.GONE
                                }
                            }
                        }
                    }
                } else {
                    viewline.visibility = View.VISIBLE
                }
            } else {
                viewline.visibility = View.GONE
            }

        }

        //flexLayout
        @JvmStatic
        @BindingAdapter("privateMembers")
        fun setPrivateMembers(
            flexboxLayout: FlexboxLayout,
            townhallDetailModel: TownhallDetailModel
        ) {
            // Views from the previous binding are removed first, so rebinding does not stack
            // entries from an earlier selection.
            flexboxLayout.removeAllViews()
            var parsingArray = JSONArray()
            var invitedMembersArray = JSONArray()
            var invitedGroupsArray = JSONArray()
            var panelistMembersArray = JSONArray()
            var panelistGroupsArray = JSONArray()

            if (!StringUtils.isEmpty(townhallDetailModel.invitedMembersList)) {
                invitedMembersArray = JSONArray(townhallDetailModel.invitedMembersList)
            }
            if (!StringUtils.isEmpty(townhallDetailModel.invitedGroupsList)) {
                invitedGroupsArray = JSONArray(townhallDetailModel.invitedGroupsList)
            }
            if (!StringUtils.isEmpty(townhallDetailModel.panelMembersList)) {
                panelistMembersArray = JSONArray(townhallDetailModel.panelMembersList)
            }
            if (!StringUtils.isEmpty(townhallDetailModel.panelGroupsList)) {
                panelistGroupsArray = JSONArray(townhallDetailModel.panelGroupsList)
            }
            // The invitees layout gets the invited-members title, and any other flexbox id is
            // treated as the panelists layout.
            var existTitle =
                if (flexboxLayout.id == R.id.invitees_custom_layout) flexboxLayout.context.getString(
                    R.string.invited_members
                ) else flexboxLayout.context.getString(R.string.panelists)
            // Members come before groups in the combined array. Example: two invited members and
            // one invited group give three entries in that order; with no members, the groups
            // array is copied on its own.
            if (flexboxLayout.id == R.id.invitees_custom_layout) {
                for (i in 0 until invitedMembersArray.length()) {
                    parsingArray.put(invitedMembersArray.getJSONObject(i))

                }
                if (invitedGroupsArray.length() > 0) {
                    if (parsingArray.length() > 0) {
                        for (i in 0 until invitedGroupsArray.length()) {
                            parsingArray.put(invitedGroupsArray.getJSONObject(i))

                        }
                    } else {
                        parsingArray = JSONArray(invitedGroupsArray.toString())
                    }

                }


            } else {
                for (i in 0 until panelistMembersArray.length()) {
                    parsingArray.put(panelistMembersArray.getJSONObject(i))

                }
                if (panelistGroupsArray.length() > 0) {
                    if (parsingArray.length() > 0) {
                        for (i in 0 until panelistGroupsArray.length()) {
                            parsingArray.put(panelistGroupsArray.getJSONObject(i))

                        }
                    } else {
                        parsingArray = JSONArray(panelistGroupsArray.toString())
                    }

                }
            }

            // The layout is handed to LikedMembersLayoutListener as a global-layout listener,
            // together with the combined array wrapped in a Ref.ObjectRef, the value 3 and the
            // title. An empty array hides the layout instead.
            if (parsingArray.length() > 0) {
                flexboxLayout.visibility = View.VISIBLE
                flexboxLayout.viewTreeObserver
                    .addOnGlobalLayoutListener(
                        LikedMembersLayoutListener(
                            flexboxLayout,
                            Ref.ObjectRef<JSONArray>().also { it.element = parsingArray },
                            3,
                            existTitle
                        )
                    )
            } else {
                flexboxLayout.visibility = View.GONE
            }

        }

        /**
         * Formats a positive epoch-millis time in the JVM default zone using the app's date
         * pattern. Zero or negative values leave the text and visibility unchanged.
         */
        @JvmStatic
        @BindingAdapter("formattedDate")
        fun setFormattedDate(view: CustomTextView, timeInMillis:Long) {
            if (timeInMillis > 0) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = timeInMillis
                var sdf: SimpleDateFormat? = null
                // A pattern without an hour field gets a time appended. Example: with
                // PulseConstants.dateFormat "dd MMM yyyy", 12-hour mode yields "dd MMM yyyy, hh:mm
                // a" and 24-hour mode yields "dd MMM yyyy, HH:mm". A pattern that already contains
                // hh or HH is used as is.
                if (!PulseConstants.dateFormat.contains("hh") &&
                    !PulseConstants.dateFormat.contains("HH")
                ) {
                    if (PulseConstants.is12Hour) {
                        sdf = SimpleDateFormat(
                            PulseConstants.dateFormat + ", hh:mm a",
                            CommonUtils.getLocaleWithUserLanguage()
                        )
                    } else {
                        sdf = SimpleDateFormat(
                            PulseConstants.dateFormat + ", HH:mm",
                            CommonUtils.getLocaleWithUserLanguage()
                        )
                    }
                } else {

                    sdf = SimpleDateFormat(PulseConstants.dateFormat, CommonUtils.getLocaleWithUserLanguage())

                }
                view.visibility = View.VISIBLE
                view.text = sdf?.format(calendar.time)
            }

        }
        @JvmStatic
        @BindingAdapter("preferenceText")
        fun setPreferenceText(view: CustomTextView, hasPreference:Boolean) {
            // A set hasPreference shows R.string.applied_text; otherwise the text is emptied.
            view.text = if (hasPreference) view.resources.getString(R.string.applied_text) else ""

        }

        /**
         * Shows the tag list vertically, and a null ViewModel leaves the RecyclerView untouched.
         * It parses tagsList into the shared adapter's tagsListVM. A TagRecyclerAdapter already
         * attached is reused, given that tagsListVM and redrawn; otherwise the ViewModel's adapter
         * is attached.
         */
        @JvmStatic
        @BindingAdapter("tagList")
        fun setTagList(recyclerView: RecyclerView, townhallDetailVM: TownhallDetailVM?) {
            if (townhallDetailVM != null) {
                recyclerView.visibility = View.VISIBLE
                // A new LinearLayoutManager is set on each binding.
                recyclerView.layoutManager =
                    LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)


                var array = JSONArray()

                if (townhallDetailVM.townhallDetailModel != null) {
                    if (!StringUtils.isEmpty(townhallDetailVM.townhallDetailModel!!.tagsList)) {
                        array =
                            JSONArray(townhallDetailVM.townhallDetailModel!!.tagsList)
                    }
                }
                townhallDetailVM.adapter.tagsListVM.tagsArray = array
                if (recyclerView.adapter != null && recyclerView.adapter is TagRecyclerAdapter) {
                    (recyclerView.adapter as TagRecyclerAdapter).tagsListVM =
                        townhallDetailVM.adapter.tagsListVM
                    (recyclerView.adapter as TagRecyclerAdapter).notifyDataSetChanged()
                } else {
                    recyclerView.adapter = townhallDetailVM.adapter
                }
            }
        }

        /**
         * Gives the field a Done action labelled with R.string.done and routes its editor actions
         * to the given listener.
         */
        @JvmStatic
        @BindingAdapter("editorListener")
        fun setEditorListener(editText: CustomEditText, editorListener: TextView.OnEditorActionListener) {
            editText.setImeActionLabel(editText.resources.getString(R.string.done), EditorInfo.IME_ACTION_DONE)
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
            editText.setOnEditorActionListener(editorListener)

        }

        /**
         * Assigns the given listener directly, replacing any focus listener the view already had.
         */
        @JvmStatic
        @BindingAdapter("focusChangeListener")
        fun setFocusChangeListener(view: View, focusChangeListener: View.OnFocusChangeListener) {
            view.onFocusChangeListener = focusChangeListener
        }

        /**
         * Same setup as setEditorListener, for AppCompatAutoCompleteTextView fields.
         */
        @JvmStatic
        @BindingAdapter("editorListenerView")
        fun setEditorListenerView(
            editText: AppCompatAutoCompleteTextView,
            editorListener: TextView.OnEditorActionListener
        ) {
            editText.setImeActionLabel(editText.resources.getString(R.string.done), EditorInfo.IME_ACTION_DONE)
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
            editText.setOnEditorActionListener(editorListener)

        }

        /**
         * A null or empty tagsList shows the control. The string is parsed on each binding to
         * count the entries.
         */
        @JvmStatic
        @BindingAdapter("addTagsVisibility")
        fun setAddTagsVisibility(view:View, townhallDetailModel: TownhallDetailModel) {
            if (townhallDetailModel.tagsList != null) {
                // The add control hides once the tag count reaches 50.
                if (!StringUtils.isEmpty(townhallDetailModel.tagsList) && JSONArray(townhallDetailModel.tagsList).length() >= 50) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                }
            } else {
                view.visibility = View.VISIBLE
            }
        }
        /**
         * Opens ProfileDetailActivity for the given user id and name with a zoom-in transition.
         * Any exception, including the cast when context is not an Activity, is caught and only
         * printed.
         */
        fun loadProfileActivity(context: Context, id: String, name: String) {
            try {
                val intent = Intent(context, ProfileDetailActivity::class.java)
                intent.putExtra("user_id", id)
                intent.putExtra("selectedPartitionName", name)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)

            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

        /**
         * Opens GroupDetailTabActivity as a group stream for the given partition id, passing the
         * name under both "selectedPartitionName" and "partitionstream". Failures are caught and
         * printed.
         */
        fun redirectingToSelectedGroup(context: Context, groupPartitionId: String, groupName: String) {
            try {
                val intent = Intent(context, GroupDetailTabActivity::class.java)
                intent.putExtra("selectedPartitionName", groupName)
                intent.putExtra("activity_type", "group")
                intent.putExtra("isClickedFromStream", true)
                intent.putExtra("partitionstreamId", groupPartitionId)
                intent.putExtra("partitionstream", groupName)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }

        }

        //likedList
        fun loadLikedListMembers(context: Context, streamId: String, actionType: String) {
            try {
                val bundle = Bundle()
                // The stream id is stored under actionType itself when it equals the
                // R.string.invited_members text, ignoring case, and otherwise under the
                // R.string.panelists text. "action_type" always carries actionType.
                if (actionType.equals(context.getString(R.string.invited_members), ignoreCase = true)) {
                    bundle.putString(actionType, streamId)
                } else {
                    bundle.putString(context.getString(R.string.panelists), streamId)
                }
                bundle.putString("action_type", actionType)
                // LikedMemberListFragment is added over R.id.content on the "likedList" back
                // stack, so Back removes it. Its arguments are set before the commit.
                val trans = (context as AppCompatActivity).supportFragmentManager
                    .beginTransaction()
                trans.addToBackStack("likedList")
                val likedMemberListFragment = LikedMemberListFragment()
                trans.add(R.id.content, likedMemberListFragment)
                likedMemberListFragment.setArguments(bundle)
                trans.commit()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }

        @JvmStatic
        @BindingAdapter("whiteSpaceFilter")
        fun setWhiteSpaceFilter(v:AppCompatAutoCompleteTextView, filter: InputFilter){
            // Replaces every filter already on the view with this single one, so filters declared
            // elsewhere are dropped.
            v.filters = arrayOf(filter)
        }
        /**
         * Shows the loading layout only in edit mode while the model is null or its result is
         * empty. Create mode and a null ViewModel keep it hidden. Example: isCreateMode false with
         * result "" shows it until callEditTownhallApi stores "success" or "failure" and notifies.
         */
        @JvmStatic
        @BindingAdapter("showLoading")
        fun setShowLoading(view:LinearLayout, townhallDetailVM: TownhallDetailVM?){
            if (townhallDetailVM != null) {
                if (!townhallDetailVM.isCreateMode) {
                    if (townhallDetailVM.townhallDetailModel != null) {
                        if (!StringUtils.isEmpty(townhallDetailVM.townhallDetailModel!!.result)) {
                            view.visibility = View.GONE
                        } else {
                            view.visibility = View.VISIBLE
                        }
                    } else {
                        view.visibility = View.VISIBLE
                    }
                } else {
                    view.visibility = View.GONE
                }
            } else {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Handles the who-can-answer radio group. A real check focuses the chosen button and hides the
     * keyboard if a CustomEditText had focus. Only a press by the user sets anyOneCanAnswer, true
     * for tag "everyone" and false for any other tag, and then recomputes hasPreference.
     */
    val checkedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        if (townhallDetailModel != null) {
            if (group != null && checkedId != -1) {
                val radioButton = group.findViewById<CustomRadioButton>(checkedId)
                radioButton.requestFocus()
                if (radioButton.context is Activity) {
                    if ((radioButton.context as Activity?)!!.currentFocus is CustomEditText) {
                        CommonUtilUI.hideKeyboardUsingView(
                            radioButton.context as Activity,
                            (radioButton.context as Activity?)!!.currentFocus as EditText?
                        )
                        if ((radioButton.context as Activity?)!!.currentFocus != null)
                            (radioButton.context as Activity?)!!.currentFocus!!.clearFocus()

                    }
                }

                // isPressed is false for checks made from code, so those do not overwrite the
                // model.
                if (radioButton.isPressed) {
                    townhallDetailModel?.anyOneCanAnswer = radioButton.tag == "everyone"
                    setHasPreference()
                }
                // BR.townhallcreatemodel is notified on every check with a valid id, pressed or
                // not.
                registry.notifyChange(this, BR.townhallcreatemodel)

            }
        }

    }

    /**
     * Handles the anonymous toggle. enableAnonymous follows every change, including ones set from
     * code. hasPreference is recomputed, and the change notified through setHasPreference, only
     * when the user pressed the button.
     */
    val anonymousListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (buttonView != null) {
            if (buttonView.context is Activity) {
                if ((buttonView.context as Activity?)!!.currentFocus is CustomEditText) {
                    buttonView.requestFocus()
                    CommonUtilUI.hideKeyboardUsingView(
                        buttonView.context as Activity,
                        (buttonView.context as Activity?)!!.currentFocus as EditText?
                    )
                    if ((buttonView.context as Activity?)!!.currentFocus != null)
                        (buttonView.context as Activity?)!!.currentFocus!!.clearFocus()
                }
            }
        }
        if (townhallDetailModel != null) {
            townhallDetailModel?.enableAnonymous = isChecked
            if (buttonView != null) {
                if (buttonView.isPressed) {
                    setHasPreference()
                }
            }
        }
    }

    /**
     * Click listeners for the layout to bind. Each forwards the clicked view so the handler can
     * read its tag and context.
     */
    var startInviteesActivityLis = View.OnClickListener { v -> startInviteesActivity(v) }
    var attendeesFragLis = View.OnClickListener { v -> openAttendeesFragment(v) }

    val preferenceFragLis: View.OnClickListener =
        View.OnClickListener { v -> openPreferenceFragment(v) }
    /**
     * Hides the keyboard, then adds InviteesTypeFragment over R.id.content with "appType"
     * TOWNHALL. The transaction is not added to the back stack.
     */
    private fun openAttendeesFragment(v: View) {
        if (v.context is Activity) {
            if ((v.context as Activity?)!!.currentFocus is CustomEditText) {
                CommonUtilUI.hideKeyboardUsingView(
                    v.context as Activity,
                    (v.context as Activity?)!!.currentFocus as EditText?
                )
                if ((v.context as Activity?)!!.currentFocus != null)
                    (v.context as Activity?)!!.currentFocus!!.clearFocus()
                v.requestFocus()
            }
        }
        val inviteesTypeFragment = InviteesTypeFragment()
        val bundle = Bundle()
        // "type" is sent only when invitees_hint_text exists and is GONE: CUSTOM for a private
        // townhall, EVERYONE otherwise. With the hint visible or missing, the fragment receives no
        // "type".
        if (v.rootView.findViewById<CustomTextView?>(R.id.invitees_hint_text) != null && v.rootView.findViewById<CustomTextView>(
                R.id.invitees_hint_text
            )
                .visibility == View.GONE
        ) {
            bundle.putString(
                "type",
                if (townhallDetailModel?.isPrivate!!) "CUSTOM" else "EVERYONE"
            )
        }
        bundle.putString("appType", "TOWNHALL")
        inviteesTypeFragment.arguments = bundle

        (v.context as AppCompatActivity).supportFragmentManager.beginTransaction()
            .add(R.id.content, inviteesTypeFragment).commit()
    }


    /**
     * Opens the shared picker for the start date when the view tag is "start", and for the end
     * date for any other tag.
     */
    private fun openDatePicker(v: View) {
        // Sets the JVM-wide default zone to the app zone. Every later default-zone Calendar or
        // SimpleDateFormat uses it too, including currentDate below and setFormattedDate.
        TimeZone.setDefault(appTimeZone)
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getDefault()
        datePickerDialogFragment.setTimeZone(appTimeZone)
        if (v.context is Activity) {
            if ((v.context as Activity?)!!.currentFocus is CustomEditText) {
                CommonUtilUI.hideKeyboardUsingView(
                    v.context as Activity,
                    (v.context as Activity?)!!.currentFocus as EditText?
                )
                if ((v.context as Activity?)!!.currentFocus != null)
                    (v.context as Activity?)!!.currentFocus!!.clearFocus()
                v.requestFocus()
            }
        }


        val currentDate = Calendar.getInstance()
        // Start: the picker opens at the saved start time, or at now when none is set, and cannot
        // go earlier than now.
        if (v.tag.toString().equals("start")) {
            isStartDate=true
            if (townhallDetailModel != null) {
                if (townhallDetailModel!!.startTime>0){
                    calendar.timeInMillis = townhallDetailModel!!.startTime
                }
            }
            datePickerDialogFragment.setCurrentDate(calendar.timeInMillis)
            datePickerDialogFragment.setMinDate(currentDate.timeInMillis)
        } else {
            isStartDate=false
            if (townhallDetailModel != null) {
                // End: the picker opens at the saved end time when it is later than the start,
                // else at the start, else at now. Its minimum is the start time when set,
                // otherwise now. Example: startTime 1000 and endTime 0 open at 1000 with minimum
                // 1000.
                if (townhallDetailModel!!.endTime>0 && (townhallDetailModel!!.endTime>townhallDetailModel!!.startTime)){
                    calendar.timeInMillis = townhallDetailModel!!.endTime
                }else if (townhallDetailModel!!.startTime>0){
                    calendar.timeInMillis = townhallDetailModel!!.startTime
                }
                if (townhallDetailModel!!.startTime>0){
                    datePickerDialogFragment.setMinDate(townhallDetailModel!!.startTime)
                }else{
                    datePickerDialogFragment.setMinDate(currentDate.timeInMillis)
                }
            }

            datePickerDialogFragment.setCurrentDate(calendar.timeInMillis)

        }
        // isAdded stops a second show of the same instance, for example on a double tap.
        if (!datePickerDialogFragment.isAdded) {
            datePickerDialogFragment.show(
                (v.context as AppCompatActivity).supportFragmentManager, "datePicker"
            )
        }

    }

    /**
     * Bound to both date fields; openDatePicker reads the tag to tell them apart.
     */
    val datePickerListener = View.OnClickListener { v -> openDatePicker(v) }


    /**
     * Data binding registers and removes its callbacks through these two overrides, and both go
     * straight to registry.
     */
    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        registry.remove(callback)
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        registry.add(callback)
    }

    // Drops any input chunk that contains whitespace
    val filter: InputFilter =
        InputFilter { source, start, end, dest, dstart, dend ->
            for (i in start until end) {
                if (Character.isWhitespace(source[i])) {
                    // Returning "" rejects the whole inserted chunk, so pasting "new tag" inserts
                    // nothing at all rather than "newtag".
                    return@InputFilter ""
                }
            }
            // null keeps the source as typed, so input without whitespace passes through
            // unchanged.
            null
        }
}
