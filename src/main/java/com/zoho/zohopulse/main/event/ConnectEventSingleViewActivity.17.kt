package com.zoho.zohopulse.main.event

import android.graphics.Color
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomCheckBox
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// This file shows part 17 of 33 of the ConnectEventSingleViewActivity class. This part fills the
// event views from the current event model: texts, colours, dates, checkboxes and the sections
// that follow them. It relies on these members declared in other parts:
//   private fun setAttendeesLayout()
//   private fun setValuesToDescEditor()
//   private fun loadSharedContentString(): String?
//   fun viewCheckVisibility()
//   private fun setDateFormattedText()
//   fun setRsvpView()
//   fun setFieldPermissions(eventStreamModel: EventStreamModel, eventTypeObject: JSONObject): EventStreamModel
//   private fun setInviteesStatus()
//   private fun setBottomFooterView()
//   private fun setReminderView()
//   fun setRepetitonView()
//   private fun setLikeValues()
//   private fun setCustomAttachmentGallery()
//   fun setInviteesClickAndTypeText(inviteType: String?)
//   private fun setAssistantsSection()
//   private fun setSpannableReasonText(msg: String, reasonItem: JSONObject): SpannableStringBuilder
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {

    private var inviteType:String? = null
    private var eventStreamModel: EventStreamModel? = null
    private var updateId:Int = -1
    private var startTimeCal: Calendar? = null
    private var endTimeCal:Calendar? = null
    private var isFromSharedContent:Boolean = false
    private var selectedEventTypePos:Int = -1
    private var customEventTypesArray:JSONArray? = null
    private var eventTypeObject:JSONObject? = null

    private lateinit var rsvpCheckedChangeListener: CompoundButton.OnCheckedChangeListener
    private lateinit var allDaySwitchListener: CompoundButton.OnCheckedChangeListener


    private var authorDetailText: CustomTextView? = null
    private var rsvpCheckbox: CustomCheckBox? = null
    private var allDaySwitch: CheckBox? = null
    private var eventTypeTextView:CustomTextView? = null
    private var dateText: CustomTextView? = null
    private var monthText: CustomTextView? = null
    private var eventCreationTimeText: CustomTextView? = null
    private var eventTitleEditView: CustomEditText? = null
    private var eventLocEditView: CustomEditText? = null
    private var eventDescFrontEditView: WebViewEnterHandler? = null



    /**
     * Copies the current event model into every view, then calls the section setters. With no
     * model only viewCheckVisibility runs, so the views keep whatever they held before.
     */
    fun bindValuesToViews(){
        if(eventStreamModel != null){
            invalidateOptionsMenu() //get valid menu items and display it in a top bar
            // A reason message is shown only when its reason item is also present; otherwise the
            // plain author name is used. If neither exists the author text is left unchanged.
            if(isNotNullorEmpty(eventStreamModel?.reasonMsg)&& eventStreamModel?.reasonItem != null){
                authorDetailText!!.setText(setSpannableReasonText(eventStreamModel!!.reasonMsg!!,eventStreamModel!!.reasonItem!!), TextView.BufferType.SPANNABLE)
                authorDetailText!!.movementMethod = LinkMovementMethod.getInstance()
            } else if(isNotNullorEmpty(eventStreamModel?.streamAuthorName)){
                authorDetailText!!.setText(eventStreamModel?.streamAuthorName!!)
            }

            // A type with an empty or missing name hides the type label entirely, even if it
            // carries a colour or id.
            if(eventStreamModel!!.eventTypeObject != null && !StringUtils.isEmpty(eventStreamModel!!.eventTypeObject.optString("name", ""))){
                eventTypeTextView!!.visibility = View.VISIBLE
                try {
                    eventTypeTextView!!.setText(eventStreamModel!!.eventTypeObject.optString("name", ""))

                    if(!StringUtils.isEmpty(eventStreamModel!!.eventTypeObject.optString("colorType", ""))) {
                        // colorType is stored without the leading '#', so "FF8800" becomes
                        // "#FF8800" here. A value Color.parseColor cannot read throws
                        // IllegalArgumentException, which the JSONException catch below does not
                        // handle.
                        eventTypeTextView!!.setBgColor(Color.parseColor("#"+eventStreamModel!!.eventTypeObject.optString("colorType", "")))
                    } else {
                        eventTypeTextView!!.setBgColor(ContextCompat.getColor(this, R.color.white))
                    }

                    // Finding the matching custom type reassigns eventStreamModel with the
                    // permissions of that type. Everything read from the model after this loop
                    // sees the permission-adjusted model, so this lookup must stay ahead of the
                    // edit tags and section setters below.
                    if(customEventTypesArray != null) {
                        if(eventStreamModel!!.eventTypeObject.has("id") && !StringUtils.isEmpty(eventStreamModel!!.eventTypeObject.getString("id"))) {
                            for(i in 0 until customEventTypesArray!!.length()) {
                                // Ids are compared as strings; the first match wins and stops the
                                // search. If no id matches, selectedEventTypePos and
                                // eventTypeObject keep their earlier values.
                                if(customEventTypesArray!!.getJSONObject(i).optString("id", "") == eventStreamModel!!.eventTypeObject.getString("id")){
                                    selectedEventTypePos = i
                                    eventTypeObject = customEventTypesArray!!.getJSONObject(i)
                                    eventStreamModel = setFieldPermissions(eventStreamModel!!, eventTypeObject!!) //loading permission based on custom event type
                                    break
                                }
                            }

                        }
                    }



                } catch (j: JSONException){
                    PrintStackTrack.printStackTrack(j)
                }
            } else {
                eventTypeTextView!!.visibility = View.GONE
            }
            if(isNotNullorEmpty(eventStreamModel?.streamFormatedTime)){
                // The "today" prefix is added only when a positive timestamp falls on the device's
                // current day, month and year. With no timestamp the formatted text is shown as it
                // is.
                if((eventStreamModel?.formattedTimeLong?:0L) > 0L){
                    val timeCal = Calendar.getInstance()
                    timeCal.setTimeInMillis(eventStreamModel?.formattedTimeLong!!)
                    if(timeCal.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) &&
                        timeCal.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) &&
                        timeCal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)){
                        eventCreationTimeText!!.setText(getString(R.string.today)+" "+eventStreamModel?.streamFormatedTime)
                    } else {
                        eventCreationTimeText!!.setText(eventStreamModel?.streamFormatedTime)
                    }
                } else {
                    eventCreationTimeText!!.setText(eventStreamModel?.streamFormatedTime)
                }
            }
            if(eventStreamModel!!.startDate>0){
                dateText!!.setText(eventStreamModel!!.startDate.toString())
            }
            if(eventStreamModel!!.startMonth>0){
                monthText!!.setText(DateTimeFunctions().getMonthName(eventStreamModel!!.startMonth))
            }
            if(!StringUtils.isEmpty(eventStreamModel!!.title)) {
                eventTitleEditView!!.setText(eventStreamModel!!.title)
            }
            // The tag holds the inverse of isCanEditStream, so true marks these views as
            // read-only. A null isCanEditStream throws here.
            eventLocEditView!!.setTag(!eventStreamModel!!.isCanEditStream!!)
            eventDescFrontEditView!!.setTag(!eventStreamModel!!.isCanEditStream!!)
            if(eventStreamModel!!.locationSpannableText!= null && !StringUtils.isEmpty(eventStreamModel!!.locationSpannableText.toString())) {
                eventLocEditView!!.movementMethod = LinkMovementMethod.getInstance()
                eventLocEditView!!.setText(eventStreamModel!!.locationSpannableText)
            }
            // The flag is cleared before use, so shared content fills the description only on the
            // first bind after it arrives, not on later rebinds.
            if(isFromSharedContent){
                isFromSharedContent = false
                val bodyDesc = loadSharedContentString()
                if(!TextUtils.isEmpty(bodyDesc)) {
                    if(eventStreamModel == null){
                        eventStreamModel = EventStreamModel()
                    }
                    if(bodyDesc != null) {
                        eventStreamModel!!.setDescArray(UtilityFunctions.convertTextToArrayList(bodyDesc))
                        eventStreamModel!!.setRawDescHTML(bodyDesc)
                    }
                }
            }
            // The description editor is filled only when there is at least one description entry.
            // An empty array leaves the editor as it was.
            if(eventStreamModel!!.descArray != null && eventStreamModel!!.descArray.length()>0){
                setValuesToDescEditor()
            }

            // The listener is detached while isChecked is set from the model, so restoring the
            // saved value does not fire the user-toggle handler. It is then reattached.
            allDaySwitch!!.setOnCheckedChangeListener(null)
            allDaySwitch!!.isChecked = eventStreamModel!!.isAllDay
            allDaySwitch!!.setOnCheckedChangeListener(allDaySwitchListener)

            // The same detach, set and reattach order keeps the model value from triggering the
            // RSVP change handler.
            rsvpCheckbox!!.setOnCheckedChangeListener(null)
            rsvpCheckbox!!.isChecked = eventStreamModel!!.isRSVPAllowed
            rsvpCheckbox!!.setOnCheckedChangeListener(rsvpCheckedChangeListener)
            // The start calendar is updated only when day, month and year are all positive.
            // startMonth is 1-based while Calendar.MONTH is 0-based, so March (3) is stored as 2.
            if(eventStreamModel!!.startDate> 0 && eventStreamModel!!.startMonth > 0 && eventStreamModel!!.startYear > 0){
                startTimeCal!!.set(Calendar.DAY_OF_MONTH, eventStreamModel!!.startDate)
                startTimeCal!!.set(Calendar.MONTH, eventStreamModel!!.startMonth-1)
                startTimeCal!!.set(Calendar.YEAR, eventStreamModel!!.startYear)
                startTimeCal!!.set(Calendar.HOUR_OF_DAY, eventStreamModel!!.startHour)
                startTimeCal!!.set(Calendar.MINUTE, eventStreamModel!!.startMin)
            }
            // The same rule applies to the end calendar: all three parts must be positive, and the
            // month is shifted from 1-based to 0-based.
            if(eventStreamModel!!.endDate> 0 && eventStreamModel!!.endMonth > 0 && eventStreamModel!!.endYear > 0){
                endTimeCal!!.set(Calendar.DAY_OF_MONTH, eventStreamModel!!.endDate)
                endTimeCal!!.set(Calendar.MONTH,eventStreamModel!!.endMonth-1)
                endTimeCal!!.set(Calendar.YEAR, eventStreamModel!!.endYear)
                endTimeCal!!.set(Calendar.HOUR_OF_DAY, eventStreamModel!!.endHour)
                endTimeCal!!.set(Calendar.MINUTE, eventStreamModel!!.endMin)
            }

            // These setters run after both calendars and the model are in place, since the date
            // text and sections are built from them.
            setDateFormattedText()
            setRsvpView()
            setInviteesStatus()
            setAttendeesLayout()
            setCustomAttachmentGallery()




            inviteType = eventStreamModel!!.eventInviteType
            // Resets updateId to -1 on every bind so no earlier pending update id carries over
            // into the rebuilt invitee section.
            updateId = -1
            setInviteesClickAndTypeText(inviteType)
            setAssistantsSection()
            setReminderView()
            setRepetitonView()
            setLikeValues()
            setBottomFooterView()




        }
        // Runs even when there is no model, so view visibility is always refreshed.
        viewCheckVisibility()
    }


}
