package com.zoho.zohopulse.main.event

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.main.model.MeetingEventModel
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import org.json.JSONException
import org.json.JSONObject

class ConnectMeetingEventActivity : ParentActivity(), CallBackJSONObject {

    var meetingEventModel: MeetingEventModel? = null
    private var reminderIcon: ImageView? = null
    private var reminderLabel: CustomTextView? = null
    private var neverRemindViewText: CustomTextView? = null
    private var reminderViewText: CustomTextView? = null
    private var reminderText: String? = null
    private var daySpinner: String = ""
    private var reminderDaySpinnerValues: Array<out String>? = null
    private var reminderTimeInterval: Long = 0L
    private var reminderMinutesInterval: Long = 0L
    private var streamId: String? = null
    private var reminderViewBg: View? = null

    private var createMode = false





    /**
     * Any failure while loading the options is logged and no popup appears.
     */
    private fun showReminder(v: View) = try {
        reminderDaySpinnerValues = resources.getStringArray(R.array.reminderInterval)
        showReminderOptions(v, reminderDaySpinnerValues)
    } catch (e: Exception) {
        PrintStackTrack.printStackTrack(e)
    }


    /**
     * The options are copied into a new list, and a null array gives an empty list.
     */
    fun reminderActionsList(spinnerValues: Array<out String>?): List<String> {
        val reminderActions = mutableListOf<String>()
        if (spinnerValues != null) {
            try {
                reminderActions.addAll(spinnerValues)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }

        }

        return reminderActions
    }

    /**
     * Updates the reminder row's visibility, label, text and padding from the meeting event model.
     */
    private fun setReminderView() {
        // The blocks below run in order and later ones override visibility set here. Reordering
        // them changes which views end up shown.
        if (meetingEventModel!!.isHasReminder()) {
            reminderLabel?.visibility = View.VISIBLE
            reminderViewBg?.visibility = View.VISIBLE
            reminderIcon!!.visibility = View.VISIBLE
            neverRemindViewText?.visibility = View.GONE
            reminderViewText!!.visibility = View.VISIBLE
        }

        if (meetingEventModel!!.isCanAddReminder()) {
            reminderLabel?.text = getString(R.string.set_reminder)
            neverRemindViewText?.setClickable(true)
            reminderLabel?.visibility = View.VISIBLE
            reminderViewText!!.setVisibility(View.VISIBLE)
            reminderIcon!!.setVisibility(View.VISIBLE)
            reminderLabel?.setClickable(true)
            reminderViewBg?.visibility = View.VISIBLE
            if (meetingEventModel!!.isHasReminder()) {
                neverRemindViewText?.visibility = View.GONE
                reminderLabel?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.drawable.ic_arrow_right),
                        null
                )

            } else {

                neverRemindViewText?.visibility = View.VISIBLE
                reminderViewText?.visibility = View.GONE
                reminderLabel?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                )
            }

        } else {
            reminderLabel?.text = getString(R.string.reminder_text)
            neverRemindViewText?.isClickable = false
            neverRemindViewText?.visibility = View.GONE
            reminderLabel?.setClickable(false)
            // Without add rights, the whole row is hidden only when there is no reminder. An
            // existing reminder stays visible as read-only text.
            if (meetingEventModel == null || !meetingEventModel!!.isHasReminder()) {
                reminderLabel?.visibility = View.GONE
                reminderViewBg?.visibility = View.GONE
                reminderIcon!!.visibility = View.GONE
                reminderViewText!!.visibility = View.GONE
            }
        }


        if (meetingEventModel != null && meetingEventModel!!.isHasReminder()) {
            // The day interval wins over the minute interval. A minute-based text is built only
            // when the day value is negative, so a model with day 0 and minutes 30 shows the day
            // text.
            if (meetingEventModel!!.getIntervalDay() >= 0) {
                reminderText = resources.getString(R.string.event_remind_me_text)
                // The string resource name is built from the day count, so an interval of 2 looks
                // up "days_2". Each possible day value needs a matching resource of that name.
                reminderText = reminderText!!.replace("*^$@_DAY_*^$@", resources.getString(resources.getIdentifier("days_" + meetingEventModel!!.getIntervalDay(), "string", packageName)), false)

                // The time of day is appended only for a positive hour. Hour 0 leaves just the day
                // text.
                if (meetingEventModel!!.getInterValHour() > 0) {
                    reminderText = reminderText +
                            resources.getString(R.string.event_remind_all_day_text)
                    reminderText = reminderText!!.replace("*^$@_TIME_*^$@", DateTimeFunctions().get12Format(meetingEventModel!!.getInterValHour()), false)
                }

            } else if (meetingEventModel!!.getIntervalMinute() > 0) {
                reminderText = resources.getString(R.string.event_remind_me_text)
                // Same lookup by name for minutes, so 15 looks up "minutes_15".
                reminderText = reminderText!!.replace("*^$@_DAY_*^$@", resources.getString(resources.getIdentifier("minutes_" + meetingEventModel!!.getIntervalMinute(), "string", packageName)), false)

            }

            // If neither branch above matched, this shows whatever reminderText held from an
            // earlier call.
            reminderViewText!!.text = reminderText

            reminderLabel?.apply {
                // The 8dp bottom padding sits above the reminder text shown below the label.
                // Without a reminder the label gets 16dp instead.
                setPaddingRelative(
                    paddingStart,
                    paddingTop,
                    paddingEnd,
                    Utils.int2dp(this@ConnectMeetingEventActivity, 8)
                )

            }
            reminderViewText!!.visibility = View.VISIBLE

            // The trailing arrow shows only when the stream can be edited. It is a hint that the
            // row opens the options.
            if (meetingEventModel!!.isCanEditStream()!!) {
                neverRemindViewText?.visibility = View.GONE
                reminderLabel?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.drawable.ic_arrow_right),
                        null
                )

            }
        } else {
            reminderLabel?.apply {
                setPaddingRelative(
                    paddingStart,
                    paddingTop,
                    paddingEnd,
                    Utils.int2dp(this@ConnectMeetingEventActivity, 16)
                )

            }
        }

    }

    private fun showReminderOptions(v: View, spinnerValues: Array<out String>?) {
        // inflate the custom popup layout
        if (spinnerValues == null) return
        try {
            val listItem = reminderActionsList(spinnerValues)
            val inflater = applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popUpView = inflater.inflate(R.layout.feed_more_option_recview, null, false)
            // The popup is full screen and focusable, so taps anywhere inside land on mainView and
            // close it.
            val popUp = PopupWindow(popUpView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true)
            popUp.contentView = popUpView
            val mainView: RelativeLayout = popUpView.findViewById(R.id.main_layout)
            mainView.visibility = View.VISIBLE
            mainView.setOnClickListener { popUp.dismiss() }
            val reminderList: RecyclerView = popUpView.findViewById(com.zoho.zohopulse.R.id.options_list)
            reminderList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            val reminderAdapter = OptionArrayAdapter(this, listItem, false)
            reminderAdapter.setListItemClickListener(getReminderItemListener(popUp, listItem))
            reminderList.adapter = reminderAdapter
            popUp.isTouchable = true
            popUp.isOutsideTouchable = true
            // A transparent background is set so the window still draws nothing behind the list
            // while outside touches can close it.
            popUp.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The popup is anchored below the tapped view with no offset.
            popUp.showAsDropDown(v, 0, 0, Gravity.CENTER)

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * The listener reads labels from the same list the adapter shows, so the position maps
     * straight to the chosen label.
     */
    private fun getReminderItemListener(popup: PopupWindow, listItem: List<String>) = AdapterView.OnItemClickListener { parent, view, position, id ->

        try {
            // The value is reset before each pick so a previous selection never carries over.
            daySpinner = ""
            daySpinner = daySpinner + listItem[position]

            // Choosing "never" deletes only when a reminder exists. Otherwise the popup just
            // closes with no request sent.
            if (daySpinner == getString(R.string.never_text) && meetingEventModel!!.isHasReminder()) {
                deleteEventReminder()

            } else {


                // In create mode no request is sent here, and the selection stays in daySpinner.
                if (createMode==false && daySpinner != getString(R.string.never_text)) {
                    reminderText = resources.getString(R.string.event_remind_me_text)
                    reminderText = reminderText!!.replace("*^$@_DAY_*^$@", daySpinner, false)


                    try {
                        // The picked label is mapped to hour and minute values. A failed mapping
                        // throws into the inner catch, so no request is made.
                        val reminderResult = getRespectiveValue(daySpinner)

                        reminderTimeInterval = reminderResult.getLong("reminderTimeInterval")
                        reminderMinutesInterval = reminderResult.getLong("reminderMinutesInterval")
                        val data = Bundle()
                        data.putString("streamId", streamId)
                        data.putString("scopeID", AppController.getInstance().getCurrentScopeId())
                        data.putLong("intervalHour", reminderTimeInterval)
                        // Day is always sent as 0, because the chosen option is carried by the
                        // hour and minute values.
                        data.putLong("intervalDay", 0)
                        // Minutes are sent only when positive, so hour-only options omit the key.
                        if (reminderMinutesInterval > 0) {
                            data.putLong("intervalMinute", reminderMinutesInterval)
                        }

                        val params = ConnectAPIHandler.getAddEventReminderUrl(data)

                        CommonUtils.EventAPI(this, params, "addEventReminder") { res ->
                            if (res.contains("success")) {
                                // The model is marked before setEventReminder runs, so later view
                                // updates see the reminder.
                                meetingEventModel!!.setHasReminder(true)
                                CommonUtilUI.showToast(resources.getString(R.string.reminder_success_msg))
                                setEventReminder("success", reminderText)
                            } else {
                                CommonUtilUI.showToast(resources.getString(R.string.something_went_wrong))
                                setEventReminder("failure", reminderText)
                            }
                        }

                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }

                }

            }


            // The popup closes as soon as a request is dispatched, without waiting for the
            // response. On any exception in the block above, the catch below skips this line and
            // the popup stays open.
            popup.dismiss()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun deleteEventReminder() {
        try {
            val deleteReminderData = Bundle()
            deleteReminderData.putString("streamId", meetingEventModel?.streamId)
            deleteReminderData.putString("scopeID", AppController.getInstance().currentScopeId)

            val deleteReminderUrl = ConnectAPIHandler.getDeleteEventReminderUrl(deleteReminderData)
            val getConnectServicesList = JsonRequest()
            getConnectServicesList.requestPost(this, "deleteEventReminder", deleteReminderUrl, object : RestRequestCallback {
                override fun onSuccess(response: JSONObject) {
                    // A response without the "deleteEventReminder" key is ignored with no message.
                    response.let { resultObject ->
                        if (resultObject.has("deleteEventReminder")) {
                            try {
                                // Only an explicit "success" result clears the model's reminder
                                // and text and redraws the row.
                                if (resultObject.getJSONObject("deleteEventReminder").optString("result", "") == "success") {
                                    meetingEventModel!!.setHasReminder(false)
                                    meetingEventModel!!.setReminderTextValue(null)
                                    setReminderView()
                                } else {
                                    // The server's reason is shown when present. Otherwise a
                                    // generic error message is used.
                                    CommonUtilUI(this@ConnectMeetingEventActivity).showAppToast(response.getJSONObject("deleteEventReminder").optString("reason", getString(R.string.something_went_wrong)))
                                }
                            } catch (e: JSONException) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                    }
                }

                override fun onError(errorLog: String) {
                }
            })
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

}
