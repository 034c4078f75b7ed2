package com.zoho.zohopulse.main.event

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Bundle
import android.provider.CalendarContract
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.R.ViewIds
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.DownloadManagerFile
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.fragment.RepeatTaskFragment
import com.zoho.zohopulse.main.model.MeetingEventModel
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.volley.AppController
import java.util.Locale

/**
 * Hosts the event's option popup and runs each option against meetingEventModel. Failures in every
 * handler are logged and swallowed, so a missing model or flag ends the action silently rather
 * than crashing.
 */
class ConnectMeetingEventActivity : ParentActivity(), CallBackJSONObject {

    internal var meetingEventModel: MeetingEventModel? = null

    private var popupWindow: PopupWindow? = null

    private var streamId: String? = null

    /**
     * Opens a full-screen popup listing eventOptions(). The anchor view v is passed to the adapter
     * as a tag so the click listener can hand it to streamActions.
     */
    fun showPopup(v: View) {

        try {
            val list = eventOptions()
            val layoutInflater = (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.feed_more_option_recview, null, false)
            // The popup matches the parent in both directions and is shown at 0,0, so its root
            // layout covers the screen and acts as a backdrop.
            popupWindow = PopupWindow(
                layoutInflater,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true
            )

            val upcomingOptionsList = layoutInflater.findViewById(ViewIds.options_list) as RecyclerView
            upcomingOptionsList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            val mainLayout = layoutInflater.findViewById(ViewIds.main_layout) as RelativeLayout
            // With an empty list the popup is never shown, though the layout below is still
            // prepared.
            if (list.isNotEmpty()) {
                val adapter = OptionArrayAdapter(this, list, true)
                adapter.setTagView(v)
                adapter.setListItemClickListener(getItemClickListener(list))
                upcomingOptionsList.adapter = adapter

                val location = IntArray(2)
                v.getLocationInWindow(location)

                val point = Point()
                point.x = location[0]
                point.y = location[1]

                // Outside touches and focus let a tap outside or the back key dismiss the popup.
                popupWindow!!.isOutsideTouchable = true
                popupWindow!!.isFocusable = true
                popupWindow!!.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)

                val popupanimation = AnimationUtils.loadAnimation(this, R.anim.fade_in)

                popupanimation.duration = 200 // in milliseconds

                mainLayout.setAnimation(popupanimation)
            }
            mainLayout.visibility = View.VISIBLE
            // Tapping the backdrop dismisses the popup, since the window fills the screen and has
            // no visible outside.
            mainLayout.setOnClickListener {
                try {
                    popupWindow!!.dismiss()
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }


        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * Dismisses first so the popup is gone before an action opens a dialog or another screen. The
     * action runs only when the row's tag is the anchor View set in showPopup.
     */
    private fun getItemClickListener(optionsList: List<String>): AdapterView.OnItemClickListener {
        return AdapterView.OnItemClickListener { _, v, position, _ ->
            try {
                popupWindow!!.dismiss()
                if (v != null) {
                    if (v.tag is View) {
                        val option = optionsList[position]
                        streamActions(option, v.tag as View)
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }


    /**
     * Returns the bottom options: "add task" only when tasks are enabled app-wide and the model
     * allows it. Returns an empty list when nothing applies, and null if reading the model throws,
     * for example when isCanAddTask is null.
     */
    fun moreBottomOption(): List<String>? {
        try {
            val optionsList: MutableList<String> = ArrayList()

            //Add Task
            if (meetingEventModel != null && AppController.canShowTask) {
                if (meetingEventModel!!.isCanAddTask!!) {
                    val string = resources.getString(R.string.add_task)
                    optionsList.add(string)
                }
            }

            return optionsList

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return null

    }

    /**
     * Copy link, calendar and download are always offered. Delete is added only when the model
     * says the stream can be deleted. If that flag is null, the exception is caught and the first
     * three options are still returned.
     */
    private fun eventOptions(): List<String> {
        val optionsList: MutableList<String> = ArrayList()
        try {

            var string = resources.getString(R.string.copy_event_link)
            optionsList.add(string)

            string = resources.getString(R.string.add_to_google_calendar)
            optionsList.add(string)

            string = resources.getString(R.string.download)
            optionsList.add(string)

            if (meetingEventModel != null && meetingEventModel!!.isCanDeleteStream!!) {
                string = resources.getString(R.string.delete)
                optionsList.add(string)
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return optionsList
    }

    /**
     * Options are matched by their localized label text, so labels here must stay identical to
     * those built in eventOptions and moreBottomOption. Copy and add-task compare exactly; the
     * others ignore case.
     */
    fun streamActions(option: String, v: View) {
        try {
            if (option == resources.getString(R.string.copy_event_link)) {
                try {
                    // Nothing is copied, and no toast is shown, when the model or its URL is
                    // missing or empty.
                    if (!TextUtils.isEmpty(meetingEventModel?.streamUrl)) {
                        val clipboard = this.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

                        val clip: ClipData = ClipData.newPlainText(
                            "copy", meetingEventModel?.streamUrl
                        )
                        clipboard.setPrimaryClip(clip)
                        CommonUtilUI(this).showAppToast(resources.getString(R.string.copied_msg))

                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else if (option.equals(resources.getString(R.string.delete), ignoreCase = true)) {
                try {
                    val id = meetingEventModel?.streamId
                    if (!TextUtils.isEmpty(id)) {
                        // The placeholder token is replaced literally and case-sensitively. The
                        // message uses the lowercased event word, the title the word as written.
                        val deleteMsg = resources.getString(R.string.general_delete_alert_msg).replace(
                            "*^\$@_APPTYPE_*^\$@", getString(R.string.meeting_event_text).lowercase(Locale.getDefault()), ignoreCase = false
                        )
                        CommonUtils.showAlertDialog(
                            this, deleteMsg, resources.getString(R.string.delete_general_title).replace(
                                "*^\$@_APPTYPE_*^\$@", getString(R.string.meeting_event_text), ignoreCase = false
                            ), getString(R.string.delete), getString(R.string.dialog_button_cancel), false, object : AlertDialogCallback {
                                // Runs only on the dialog's positive button; cancel and negative
                                // do nothing.
                                override fun positiveCallback() {
                                    try {
                                        val myCallBack = this@ConnectMeetingEventActivity
                                        val progressDialog =
                                            CommonUtilUI.showProgressDialog(myCallBack, true, null, myCallBack.getString(R.string.deleting))
                                        val bundle = Bundle()
                                        bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                                        bundle.putString("streamId", streamId)
                                        val url = ConnectAPIHandler.getDeleteEventUrl(bundle)
                                        // The progress dialog is handed to DeleteEventCallback,
                                        // which receives the request's result.
                                        if (NetworkUtil.isInternetavailable(this@ConnectMeetingEventActivity)) {
                                            val jsonRequest = JsonRequest()
                                            jsonRequest.requestPost(
                                                this@ConnectMeetingEventActivity, "deleteEvent", url, DeleteEventCallback(this@ConnectMeetingEventActivity, progressDialog)
                                            )
                                        } else {
                                            CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
                                        }
                                    } catch (e: Exception) {
                                        PrintStackTrack.printStackTrack(e)
                                    }
                                }

                                override fun onCancelClickedCallback() {}
                                override fun negativeCallback() {}
                            }

                        )
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else if (option.equals(resources.getString(R.string.add_to_google_calendar), ignoreCase = true)) {
                try {
                    // ACTION_EDIT with the event item type opens the calendar app's event editor
                    // prefilled, rather than inserting silently. Begin and end times are epoch
                    // milliseconds, as CalendarContract expects.
                    val intent = Intent(Intent.ACTION_EDIT)
                    intent.type = "vnd.android.cursor.item/event"
                    intent.putExtra(CalendarContract.Events.TITLE, meetingEventModel!!.title)
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, meetingEventModel!!.startTimeLong)
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, meetingEventModel!!.endTimeLong)
                    intent.putExtra(CalendarContract.Events.ALL_DAY, false)
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, meetingEventModel!!.desc)
                    startActivity(intent)
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            } else if (option.equals(resources.getString(R.string.download), ignoreCase = true)) {
                val bundle = Bundle()
                bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                bundle.putString("streamId", streamId)
                val url = ConnectAPIHandler.getEventICSUrl(bundle)

                // Before Android 13 the download needs READ_EXTERNAL_STORAGE; from 13 on it starts
                // directly.
                if (!PulseConstants.isTiramisuPlus()) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        val file = DownloadManagerFile()
                        file.downloadFile(streamId, url, this, meetingEventModel!!.title, null, false, false, false)
                    } else {
                        // The rationale toast appears only after an earlier denial. The request
                        // always follows, with request code 3. The download is not started here
                        // once permission is granted.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            CommonUtilUI.showToast(resources.getString(R.string.read_permission_download))
                        }
                        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3)
                    }
                } else {
                    val file = DownloadManagerFile()
                    file.downloadFile(streamId, url, this, meetingEventModel!!.title, null, false, false, false)
                }
            }
            else if (option == resources.getString(R.string.add_task))
            {
                startAddTaskIntent()
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Opens task creation linked to this event, but only when the event has a non-empty URL to
     * relate the task to.
     */
    private fun startAddTaskIntent() {
        try {
            if (!TextUtils.isEmpty(meetingEventModel?.streamUrl)) {

                val intent = Intent(this, ConnectSingleTaskActivity::class.java)
                intent.putExtra("relatedUrl", meetingEventModel?.streamUrl)
                intent.putExtra("postStreamId", meetingEventModel?.streamId)
                intent.putExtra("createMode", true)
                startActivity(intent)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * The toolbar home button goes through onBackPressed so open sub-fragments close first.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        CommonUtilUI.hideKeyboard(this)
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hides the soft keyboard when the screen stops and again when it is destroyed.
     */
    override fun onStop() {
        super.onStop()
        CommonUtilUI.hideKeyboard(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CommonUtilUI.hideKeyboard(this)
    }

    /**
     * Each of these fragment types in the content container is removed and its back-stack entry
     * popped, so back returns to the event screen instead of leaving the activity. Any other
     * fragment falls through to the default back behaviour.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(ViewIds.content) is InviteesTypeFragment) {
            supportFragmentManager.beginTransaction()
                .remove(supportFragmentManager.findFragmentById(ViewIds.content)!!).commit()
            supportFragmentManager.popBackStack()
        } else if (supportFragmentManager.findFragmentById(ViewIds.content) is GroupSelectionFragment) {
            supportFragmentManager.beginTransaction()
                .remove(supportFragmentManager.findFragmentById(ViewIds.content)!!).commit()
            supportFragmentManager.popBackStack()
        } else if (supportFragmentManager.findFragmentById(ViewIds.content) is RepeatTaskFragment) {
            supportFragmentManager.beginTransaction()
                .remove(supportFragmentManager.findFragmentById(ViewIds.content)!!).commit()
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }
}
