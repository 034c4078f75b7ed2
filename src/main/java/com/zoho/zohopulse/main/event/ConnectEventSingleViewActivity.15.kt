package com.zoho.zohopulse.main.event

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.CalendarContract
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.DownloadManagerFile
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fragment.RepeatTaskFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.main.model.RepetitionModel
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

// This file shows part of the class ConnectEventSingleViewActivity: its overflow actions,
// the event type picker, the add task and repeat event handling, and group and member selection.
// Used here, declared in other parts:
//   public final class EventTypeListAdapter extends BaseAdapter
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener  {

    private var streamId: String? = null
    private var eventStreamModel: EventStreamModel? = null
    private var shareMembers: ArrayList<String>? = null
    private var invitedMembers: ArrayList<String>? = null
    private var invitedGroups: ArrayList<String>? = null
    private var outOfListIds: ArrayList<String>? = null
    private var inviteesAddText: CustomTextView? = null
    private var assistantsAddText: CustomTextView? = null
    private var assistantsViewText: CustomTextView? = null
    private var inviteType: String? = null
    private var eventAppGroupsArray: JSONArray? = null
    private var countObject: JSONObject? = null
    private var sharedCountObject: JSONObject? = null
    private var parentView: CoordinatorLayout? = null
    private val inviteMembers = 4

    private var customEventTypesArray: JSONArray? = null
    var createMode = false

    /**
     * Dispatches an overflow menu action by its visible, localised title. Each branch catches its
     * own exceptions, so a failure in one action only logs and the menu stays usable.
     */
    fun streamActions(title: String, v: View) {
        try {
            // This branch and "add task" compare titles exactly, while the other branches ignore
            // case. A title that differs only in case matches only the case-insensitive branches.
            if (title == resources.getString(R.string.copy_event_link)) {
                try {
                    // Copying happens only when the stream URL is non-null and non-empty;
                    // otherwise nothing is copied and no toast is shown.
                    if (eventStreamModel?.getStreamUrl() != null && eventStreamModel?.getStreamUrl()?.length != 0) {
                        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("copy", eventStreamModel!!.getStreamUrl())
                        clipboard.setPrimaryClip(clip)
                        CommonUtilUI(this).showAppToast(resources.getString(R.string.copied_msg))
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else if (title.equals(resources.getString(R.string.change_event_type), ignoreCase = true)) {
                showEventTypeList()
            } else if (title.equals(resources.getString(R.string.delete), ignoreCase = true)) {
                try {
                    // The confirmation dialog is shown only when the model has a non-empty stream
                    // id. The request itself sends the activity's streamId field.
                    if (eventStreamModel?.getStreamId() != null && eventStreamModel?.getStreamId()?.length != 0) {
                        var deleteEvent: String? = resources.getString(R.string.general_delete_alert_msg)
                        // The app-type placeholder is lowercased inside the message body but keeps
                        // its capitalisation in the dialog title.
                        deleteEvent = deleteEvent!!.replace("*^\$@_APPTYPE_*^\$@", getString(R.string.event_text).lowercase(Locale.getDefault()))
                        val tittle = getString(R.string.delete_general_title).replace("*^\$@_APPTYPE_*^\$@", getString(R.string.event_text))
                        CommonUtils.showAlertDialog(this, deleteEvent, tittle, getString(R.string.delete), getString(R.string.dialog_button_cancel), false, object : AlertDialogCallback {
                            override fun positiveCallback() {
                                try {

                                    val progressDialog = CommonUtilUI.showProgressDialog(this@ConnectEventSingleViewActivity, true, null, getString(R.string.deleting))
                                    val apiParams = Bundle()
                                    apiParams.putString("scopeID", AppController.getInstance().currentScopeId)
                                    apiParams.putString("streamId", streamId)
                                    val urlObj = ConnectAPIHandler.getDeleteEventUrl(apiParams)
                                    // The progress dialog is created before the network check, and
                                    // the same dialog is handed to DeleteEventRequestCallback.
                                    if (NetworkUtil.isInternetavailable(this@ConnectEventSingleViewActivity)) {
                                        JsonRequest().requestPost(this@ConnectEventSingleViewActivity, "deleteEvent", urlObj, DeleteEventRequestCallback(this@ConnectEventSingleViewActivity, progressDialog))
                                    } else {
                                        CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
                                    }
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                }
                            }

                            override fun negativeCallback() {

                            }

                            override fun onCancelClickedCallback() {

                            }
                        })
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else if (title.equals(resources.getString(R.string.add_to_google_calendar), ignoreCase = true)) {
                try {
                    // ACTION_EDIT with the event item MIME type opens the calendar app's insert
                    // screen prefilled with these values, which the user can still edit before
                    // saving. The event is always marked as not all-day.
                    val calendarIntent = Intent(Intent.ACTION_EDIT)
                    calendarIntent.type = "vnd.android.cursor.item/event"
                    calendarIntent.putExtra(CalendarContract.Events.TITLE, eventStreamModel!!.getTitle())
                    calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventStreamModel!!.getStartTimeLong())
                    calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventStreamModel!!.getEndTimeLong())
                    calendarIntent.putExtra(CalendarContract.Events.ALL_DAY, false)
                    calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, eventStreamModel!!.getDesc())
                    startActivity(calendarIntent)
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else if (title.equals(resources.getString(R.string.download), ignoreCase = true)) {
                val apiParams = Bundle()
                apiParams.putString("scopeID", AppController.getInstance().currentScopeId)
                apiParams.putString("streamId", streamId)
                val urlObj = ConnectAPIHandler.getEventICSUrl(apiParams)
                // Before Tiramisu the download needs READ_EXTERNAL_STORAGE. On Tiramisu and later
                // it proceeds without a permission check.
                if (!PulseConstants.isTiramisuPlus()) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        DownloadManagerFile().downloadFile(streamId, urlObj, this, eventStreamModel!!.getTitle(), null, false, false, false)
                    } else {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            CommonUtilUI.showToast(resources.getString(R.string.read_permission_download))
                        }
                        // Request code 3 identifies this request in the permission result. This
                        // call does not start the download, so the user has to choose the action
                        // again once permission is granted.
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3)
                    }
                } else {
                    DownloadManagerFile().downloadFile(streamId, urlObj, this, eventStreamModel!!.getTitle(), null, false, false, false)
                }
            } else if (title == resources.getString(R.string.add_task)) {
                startAddTaskIntent()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    private fun showEventTypeList() {
        val layoutInflater = this@ConnectEventSingleViewActivity.layoutInflater
        val popupView = layoutInflater.inflate(R.layout.feed_more_option_listview, null, false)
        val popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true)
        val mainLayout = popupView.findViewById<View>(R.id.main_layout) as RelativeLayout
        val optionsListView = popupView.findViewById<View>(R.id.options_list) as ListView
        optionsListView.setDivider(null)
        // The popup is shown only when there are custom event types. With an empty array nothing
        // appears, although the click listeners below are still attached.
        if (customEventTypesArray!!.length() > 0) {
            mainLayout.visibility = View.VISIBLE
            optionsListView.setAdapter(EventTypeListAdapter())
            val editFieldLocation = IntArray(2)
            parentView!!.getLocationInWindow(editFieldLocation)
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
            val fadeInAnimation: Animation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
            // Sets the fade-in to 200 ms, whatever the duration in the animation resource.
            fadeInAnimation.setDuration(200)
            mainLayout.setAnimation(fadeInAnimation)
        }
        mainLayout.setOnClickListener {
            try {
                popupWindow.dismiss()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
        val activity = this
        optionsListView.setOnItemClickListener { parent , view, position, id ->
            try {
                popupWindow.dismiss()
                var position: Int = position
                // When the clicked row carries an Int tag, that tag is used as the index into
                // customEventTypesArray instead of the list position. The adapter's row order and
                // the array order can then differ.
                if (view != null && view.getTag() != null) position = view.getTag() as Int
                val intent = Intent(activity, ConnectEventSingleViewActivity::class.java)
                intent.putExtra("createMode", false)
                // The chosen type is written into the shared eventStreamModel before it is put in
                // the intent, so this activity's model also carries the new type.
                eventStreamModel!!.setEventTypeObject(customEventTypesArray!!.getJSONObject(position))
                intent.putExtra("eventStreamModel", eventStreamModel)
                intent.putExtra("eventType", customEventTypesArray!!.getJSONObject(position).toString())
                intent.putExtra("isChangeTypeEvent", true)
                intent.putExtra("selectedEventTypePos", position)
                // Request code 110 marks the result of the change-type screen, which is opened
                // with isChangeTypeEvent set and in view mode, not create mode.
                startActivityForResult(intent, 110)
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    private fun startAddTaskIntent() {
        try {
            // Without a non-empty stream URL no task screen opens, because the new task is linked
            // to the event through relatedUrl.
            if (eventStreamModel?.getStreamUrl() != null && eventStreamModel?.getStreamUrl()?.length != 0) {
                val taskIntent = Intent(this, ConnectSingleTaskActivity::class.java)
                taskIntent.putExtra("relatedUrl", eventStreamModel?.getStreamUrl())
                taskIntent.putExtra("postStreamId", eventStreamModel?.getStreamId())
                taskIntent.putExtra("createMode", true)
                startActivity(taskIntent)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    fun showRepeatEventFragment() {
        // This starts as an empty object, not null. The fragment therefore always receives a
        // RepetitionModel, built from an empty object when the event has no "repetitionMessage".
        var repetJobj: JSONObject? = JSONObject()
        CommonUtilUI.hideKeyboard(this)
        try {
            if (eventStreamModel != null && eventStreamModel!!.getRepetitionObject() != null && eventStreamModel!!.getRepetitionObject().has("repetitionMessage")) {
                repetJobj = eventStreamModel!!.getRepetitionObject()
            }
            val fragment = RepeatTaskFragment()
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // The fragment is created just above, so isAdded is false here and the add always
            // runs.
            if (!fragment.isAdded) {
                val bundle = Bundle()
                bundle.putString("type", "event")
                // The repetition JSON is round-tripped through Gson so the fragment gets a
                // Parcelable RepetitionModel rather than a raw JSON string.
                if (repetJobj != null) bundle.putParcelable("repetition", Gson().fromJson(repetJobj.toString(), RepetitionModel::class.java))
                fragment.arguments = bundle
                fragmentTransaction.add(R.id.content, fragment)
                fragmentTransaction.commit()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun groupAndMembersSelction(v: View?) {
        // Operator precedence matters here: && binds tighter than ||. The invitees view opens the
        // picker only when inviteType is "CUSTOM", while either assistants view always opens it.
        // Invitees with inviteType "GROUP" fall through to the group fragment below.
        if (v!!.getId() == inviteesAddText!!.getId() && inviteType == "CUSTOM" || v.getId() == assistantsViewText!!.getId() || v.getId() == assistantsAddText!!.getId()) {
            val intent = Intent(this@ConnectEventSingleViewActivity, UserPartitionActivity::class.java)
            // The Tag of the clicked view decides the list type. Any tag other than "invitees" is
            // treated as assistants.
            intent.putExtra("usersListType", if (v.getTag().toString() == "invitees") UserPartitionActivity.Type.EVENT_INVITEES.toString() else UserPartitionActivity.Type.EVENT_ASSISTANTS.toString())
            // createMode and editMode are always sent as opposites.
            if (createMode) {
                intent.putExtra("isCreateMode", true)
                intent.putExtra("isEditMode", false)
            } else {
                intent.putExtra("isCreateMode", false)
                intent.putExtra("isEditMode", true)
            }
            if (v.getTag().toString() == "invitees") {
                if (!StringUtils.isEmpty(inviteType)) {
                    // Group partition members are sent only for invitees when inviteType is
                    // "GROUP".
                    if (inviteType == "GROUP") intent.putExtra("partitionMembers", eventAppGroupsArray.toString())
                }
            }
            if (eventStreamModel != null) {
                if (eventStreamModel!!.streamId != null) intent.putExtra("streamId", eventStreamModel!!.streamId)
            }
            // The exclusion list is rebuilt on every call from shares, invited members and invited
            // groups, so earlier selections do not pile up. An id present in more than one source
            // appears more than once.
            outOfListIds = ArrayList<String>()
            if (shareMembers != null) outOfListIds!!.addAll(shareMembers!!)
            if (invitedMembers != null) outOfListIds!!.addAll(invitedMembers!!)
            if (invitedGroups != null) outOfListIds!!.addAll(invitedGroups!!)
            intent.putExtra("outOfListIds", outOfListIds)
            // Invitees get countObject and assistants get sharedCountObject. Other tags get no
            // count.
            if (v.getTag().toString() == "invitees") {
                if (countObject != null) intent.putExtra("countObject", countObject.toString())
            } else if (v.getTag().toString() == "assistants") {
                if (sharedCountObject != null) {
                    intent.putExtra("countObject", sharedCountObject.toString())
                }
            }
            // The result is delivered under request code inviteMembers, which is 4.
            startActivityForResult(intent, inviteMembers)
        } else if (inviteType == "GROUP") {
            val transaction: FragmentTransaction?
            val fragmentManager = supportFragmentManager
            transaction = fragmentManager.beginTransaction()
            val fragment: Fragment = GroupSelectionFragment()
            val bundle = Bundle()
            if (eventStreamModel != null && !StringUtils.isEmpty(eventStreamModel!!.getPartitionId())) {
                // The company-wide partition is not passed as a preselected group, so the fragment
                // opens with no group selected in that case.
                if (eventStreamModel!!.getPartitionId() != CommonUtils.getCompanyPartitionId()) {
                    bundle.putString("selectedGroupId", eventStreamModel!!.getPartitionId())
                }
            }
            // The groups list is passed only when it has at least one entry.
            if (eventAppGroupsArray != null && eventAppGroupsArray!!.length() > 0) bundle.putString("groups", eventAppGroupsArray.toString())
            fragment.setArguments(bundle)
            transaction.add(R.id.content, fragment).commit()
        }
    }
}
