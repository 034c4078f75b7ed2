package com.zoho.zohopulse.main.event

import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomRadioButton
import com.zoho.zohopulse.viewutils.CustomTextView
import kotlinx.coroutines.flow.MutableSharedFlow
import org.json.JSONObject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Screen for one event. Server replies arrive through getStringValue; date and time picks come
 * back through the picker listener callbacks.
 */
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener,
    TimePickerDialogFragment.TimeDialogListener {
    private var eventTitleEditView: CustomEditText? = null
    private var inviteType: String? = null
    private var startDateText: CustomTextView? = null
    private var endDateText: CustomTextView? = null
    private var eventStreamModel: EventStreamModel? = null

    private var eventStreamController: EventStreamController? = null
    var enableBackPress = false
    private var blankStateLayout: LinearLayout? = null
    private var blankStateText: CustomTextView? = null
    private var eventLoadingLayout: LinearLayout? = null
    private var addEventLoadingLayout: LinearLayout? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var allDaySwitch: CheckBox? = null
    private var datePickerDialogFragment: DatePickerDialogFragment? = null
    private var dateFormat: DateFormat? = null
    private var startTimeCal: Calendar? = null
    private var endTimeCal: Calendar? = null
    private var tagDate: String = "EventDate"

    private var rsvpRadioGroup: RadioGroup? = null
    private var rsvpGo: CustomRadioButton? = null
    private var rsvpMayGo: CustomRadioButton? = null
    private var rsvpNotGo: CustomRadioButton? = null
    /**
     * Last chosen RSVP option. -1 means none; 1, 2 and 3 map to rsvpGo, rsvpNotGo and rsvpMayGo
     * when the event is rebound.
     */
    private var rsvpValue = -1

    lateinit var titleWatcher: TextWatcher
    lateinit var descWatcher: TextWatcher
    lateinit var descFrontWatcher: TextWatcher
    lateinit var locationWatcher: TextWatcher
    lateinit var dateTimeSelectListener: View.OnClickListener
    lateinit var focusChangeListener: View.OnFocusChangeListener

    override fun getStringValue(jsonObject: JSONObject) {
        try {
            refreshLayout!!.isRefreshing = false
            eventLoadingLayout!!.visibility = View.GONE
            addEventLoadingLayout!!.visibility = View.GONE
            if (jsonObject.has("result") && jsonObject.getString("result") == "success") {

                // A comment reply does not carry the event, so the current model is kept. An empty
                // one is created only when no event has loaded yet.
                if (jsonObject.optString("type", "") == "comment") {
                    if (eventStreamModel == null) {
                        eventStreamModel = EventStreamModel()
                    }
                } else {
                    // The model is taken from the controller again before any binding, so every
                    // view below reflects this reply.
                    eventStreamModel = eventStreamController!!.getEventStreamModel()
                    // Emits 0 when no model or count is available, so collectors always get an
                    // Int.
                    privateCommentCountFlow.tryEmit(eventStreamModel?.getPrivateCommentCount() ?: 0)

                    viewCheckVisibility()
                    setEditableBehaviours()
                    setCommentRecyclerView()
                    bindDateTimePickerSetup()

                    bindValuesToViews()
                    bindSampleView()
                    // Restores the RSVP choice after the views are rebound. Values outside 1..3
                    // leave the group unchecked.
                    if(rsvpValue>-1){
                        when(rsvpValue){
                            2->{
                                rsvpRadioGroup!!.check(rsvpNotGo!!.id)
                            }
                            1->{
                                rsvpRadioGroup!!.check(rsvpGo!!.id)
                            }
                            3->{
                                rsvpRadioGroup!!.check(rsvpMayGo!!.id)
                            }
                        }
                    }
                }
            } else if (jsonObject.has("result") && jsonObject.getString("result") == "failure") {
                // A failed event load replaces the screen with the blank state. A failed comment
                // action only shows a toast, so the loaded event stays visible.
                if (jsonObject.optString("type", "") != "comment") {
                    blankStateLayout!!.visibility = View.VISIBLE
                    blankStateText!!.text = jsonObject.optString("reason", getString(R.string.something_went_wrong))
                } else {
                    CommonUtilUI(this@ConnectEventSingleViewActivity).showAppToast(jsonObject.optString("reason", getString(R.string.something_went_wrong)))
                }
                APIErrorHandler(this@ConnectEventSingleViewActivity).handleErrorAndShowMessage(jsonObject)
            }

        } catch (e: Exception) {
            // Any exception from the null-asserted views ends up here, so the code below still
            // runs.
            PrintStackTrack.printStackTrack(e)
        }

        // Set on every path, including errors, so the user can always leave once a reply has
        // arrived.
        enableBackPress = true

    }


    /**
     * Replay of 1 keeps the latest count, so a collector that subscribes after the event loads
     * still gets it. tryEmit never suspends here, because the replay buffer always takes the
     * newest value.
     */
    private val privateCommentCountFlow = MutableSharedFlow<Int>(1)


    // Create can be enabled only with a non-empty title and an invite type
    private fun canEnableCreate(): Boolean {
        return eventTitleEditView?.text != null && !StringUtils.isEmpty(eventTitleEditView!!.text.toString()) &&!StringUtils.isEmpty(inviteType)
    }




    /**
     * The tag records which field is being edited, so the date callback knows whether to update
     * the start or the end.
     */
    private fun openDatePicker(v: View) {
        if (v.id == startDateText!!.id) {
            tagDate = "StartEventDate"
            datePickerDialogFragment!!.setCurrentDate(startTimeCal!!.timeInMillis)
            datePickerDialogFragment!!.setMinDate(null)
        } else if (v.id == endDateText!!.id) {
            tagDate = "EndEventDate"
            datePickerDialogFragment!!.setCurrentDate(endTimeCal!!.timeInMillis)
            // The end date cannot be picked before the current start. The start has no lower
            // bound.
            datePickerDialogFragment!!.setMinDate(startTimeCal!!.timeInMillis)
        }

        // Guards against showing the same fragment instance twice after a quick double tap, which
        // would throw.
        if (!datePickerDialogFragment!!.isAdded) {
            datePickerDialogFragment!!.show(supportFragmentManager, tagDate)
        }

    }

    private fun setDateFormattedText() {
        // All-day events show the date only. Otherwise the time is appended as 12-hour "hh:mm a"
        // or 24-hour "HH:mm", following the user setting.
        if (allDaySwitch!!.isChecked) {
            dateFormat = SimpleDateFormat(PulseConstants.dateFormat.trim { it <= ' ' }, CommonUtils.getLocaleWithUserLanguage())
            startDateText!!.text = if (dateFormat != null) dateFormat!!.format(startTimeCal!!.time) else null
            endDateText!!.text = if (dateFormat != null) dateFormat!!.format(endTimeCal!!.time) else null
        } else {
            dateFormat = SimpleDateFormat(PulseConstants.dateFormat.trim { it <= ' ' } + ", " + (if (PulseConstants.is12Hour) "hh:mm a" else "HH:mm"), CommonUtils.getLocaleWithUserLanguage())
            startDateText!!.text = if (dateFormat != null) dateFormat!!.format(startTimeCal!!.time) else null
            dateFormat = SimpleDateFormat(PulseConstants.dateFormat.trim { it <= ' ' } + ", " + (if (PulseConstants.is12Hour) "hh:mm a" else "HH:mm"), CommonUtils.getLocaleWithUserLanguage())
            endDateText!!.text = if (dateFormat != null) dateFormat!!.format(endTimeCal!!.time) else null
        }
    }

}
