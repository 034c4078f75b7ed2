package com.zoho.zohopulse.main.event

import android.view.View
import android.widget.ImageView
import com.google.android.flexbox.FlexboxLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomRadioButton
import com.zoho.zohopulse.viewutils.CustomTextView
import org.json.JSONException
import org.json.JSONObject

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener,
    TimePickerDialogFragment.TimeDialogListener {
    private var moreBtn: ImageView?= null
    private var rsvpGo: CustomRadioButton?= null
    private var rsvpNotGo: CustomRadioButton?= null
    private var rsvpMayGo: CustomRadioButton?= null
    private var goingCount: CustomTextView?= null
    private var notGoingCount: CustomTextView?= null
    private var mayGoCount: CustomTextView?= null
    private var attendeesLayout: FlexboxLayout?= null
    private var attendeesViewBg: View?= null
    private var attendeesLabel: CustomTextView?= null
    private var attendeesText: CustomTextView?= null
    var numbersInLineUp: Int = 0
    private var eventStreamModel: EventStreamModel?= null

    // To view rsvp radio button.
    private fun setRsvpView() {
        // A status of 0 or less leaves every RSVP button unchecked. Values 1, 2 and 3 select
        // going, not going and maybe. Any other positive value also selects nothing.
        if (eventStreamModel!!.status > 0) {
            if (eventStreamModel!!.status == 1) {
                rsvpGo!!.isChecked = true
            } else if (eventStreamModel!!.status == 2) {
                rsvpNotGo!!.isChecked = true
            } else if (eventStreamModel!!.status == 3) {
                rsvpMayGo!!.isChecked = true
            }
        }
    }

    /**
     * To set event Permission.
     */
    private fun setFieldPermissions(
        eventStreamModel1: EventStreamModel?,
        eventTypeObject: JSONObject?,
    ): EventStreamModel {
        // A null model is replaced with a new EventStreamModel, so callers always get a non-null
        // result back.
        var eventStreamModel1: EventStreamModel? = eventStreamModel1
        if (eventStreamModel1 == null) {
            eventStreamModel1 = EventStreamModel()
        }
        // When the type object is null or has no "fieldPermission" entry, the model's flags are
        // left exactly as they were, not reset to false.
        if (eventTypeObject != null && eventTypeObject.has("fieldPermission")) {
            try {
                eventStreamModel1!!.eventTypeObject = eventTypeObject
                // Each permission that is missing from "fieldPermission" defaults to false.
                eventStreamModel1.isCanAddEndTime = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddEndTime", false)
                eventStreamModel1.isCanAddLocation = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddLocation", false)
                eventStreamModel1.isCanAddDesc = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddDesc", false)
                eventStreamModel1.isCanAddInvitees = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddInvitees", false)
                eventStreamModel1.isCanAddRsvp = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddRsvp", false)
                eventStreamModel1.isCanAddAssistant = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddAssistant", false)
                eventStreamModel1.isCanAddReminderField = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddReminder", false)
                eventStreamModel1.isCanAddRepetitionField = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAddRepetition", false)
                eventStreamModel1.isCanAttachment = eventTypeObject.getJSONObject("fieldPermission").optBoolean("canAttachment", false)
            } catch (e: JSONException) {
                PrintStackTrack.printStackTrack(e)
            }
        }
        return eventStreamModel1
    }

    /**
     * To set invitees status.
     */
    private fun setInviteesStatus() {

        // A null model leaves all three counts as they were. A null or empty user array shows "0".
        if (eventStreamModel != null) {
            if (eventStreamModel!!.yesUsersArray != null && eventStreamModel!!.yesUsersArray.length() > 0) {
                goingCount!!.text = eventStreamModel!!.yesUsersArray.length().toString()
            } else {
                goingCount!!.text = "0"
            }

            if (eventStreamModel!!.noUsersArray != null && eventStreamModel!!.noUsersArray.length() > 0) {
                notGoingCount!!.text = eventStreamModel!!.noUsersArray.length().toString()
            } else {
                notGoingCount!!.text = "0"
            }

            if (eventStreamModel!!.maybeUsersArray != null && eventStreamModel!!.maybeUsersArray.length() > 0) {
                mayGoCount!!.text = eventStreamModel!!.maybeUsersArray.length().toString()
            } else {
                mayGoCount!!.text = "0"
            }
        }
    }

    /**
     * To set profile pic for attendees.
     */
    private fun setAttendeesLayout() {
        // eventStreamModel is dereferenced here before the null check inside, so this method needs
        // a non-null model.
        if (eventStreamModel!!.isCanRsvp) {
            attendeesViewBg!!.visibility = View.VISIBLE
            attendeesLabel!!.visibility = View.VISIBLE
            if (eventStreamModel != null && eventStreamModel!!.yesUsersArray != null && eventStreamModel!!.yesUsersArray.length() > 0) {
                attendeesText!!.visibility = View.GONE
                // The tag is set before profilePicLineUp runs, so that call sees the layout marked
                // as the attendees row.
                attendeesLayout!!.post {
                    attendeesLayout!!.tag = "attendees"
                    // Packs as many attendee pictures into one row as fit at 29dp each, e.g. a
                    // 290dp-wide layout holds 10. This runs inside post() because the width is 0
                    // until the layout has been measured.
                    numbersInLineUp = (attendeesLayout!!.width / Utils.int2dp(this@ConnectEventSingleViewActivity, 29))
                    profilePicLineUp(attendeesLayout!!,eventStreamModel!!.yesUsersArray)
                }
                // The layout is made visible at once, while the pictures fill in only after the
                // posted block runs.
                attendeesLayout!!.visibility = View.VISIBLE
            } else {
                attendeesLayout!!.visibility = View.GONE
                attendeesText!!.visibility = View.VISIBLE
            }

        } else {
            attendeesViewBg!!.visibility = View.GONE
            attendeesLabel!!.visibility = View.GONE
            attendeesLayout!!.visibility = View.GONE
            attendeesText!!.visibility = View.GONE
        }
    }

    /**
	 * To set footer for connect event view layout.
	 */
    private fun setBottomFooterView() {
        // The popup opens anchored to the tapped view.
        moreBtn!!.setOnClickListener { v: View ->
            showPopup(
                v
            )
        }
    }
}
