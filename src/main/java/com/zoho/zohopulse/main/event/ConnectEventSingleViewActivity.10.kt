package com.zoho.zohopulse.main.event

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler

// Sets which event controls are editable and which are visible, based on the
// stream's permissions and whether the screen is in create mode.
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {

    private var eventLoadingLayout : LinearLayout? = null
    private var eventTitleEditView : CustomEditText? = null
    private var eventDescEditView : WebViewEnterHandler? = null
    private var eventDescFrontEditView : WebViewEnterHandler? = null
    private var eventLocEditView: CustomEditText? = null
    private var startDateText: CustomTextView? = null
    private var endDateText: CustomTextView? = null
    private var repetitionLabel: CustomTextView? = null
    private var neverRepeatTextView: CustomTextView? = null
    private var reminderLabel: CustomTextView? = null
    private var neverRemindTextView: CustomTextView? = null
    private var inviteesLabel: CustomTextView? = null
    private var inviteesBgView: View? = null
    private var inviteesClickText: CustomTextView? = null
    private var inviteesTypeText: CustomTextView? = null
    private var inviteeTypeIcon: ImageView? = null
    var createMode: Boolean = false
    private var eventStreamModel: EventStreamModel? = null
    private var commentBtn: ImageView? = null

    fun setEditableBehaviours() {
        setBottomPadding()

        eventLocEditView!!.isEnabled = true

        // In create mode, or before a model is set, nothing below runs, so the controls keep
        // whatever state the layout gave them, apart from padding and the enabled location field.
        if(!createMode && eventStreamModel != null) {

            // This throws if the model's edit permission is null. Editors get every field editable
            // and every picker clickable.
            if (eventStreamModel!!.isCanEditStream!!) {
                eventTitleEditView!!.isEnabled = true
                eventDescEditView!!.isEnabled = true
                eventDescFrontEditView!!.isEnabled = true
                startDateText!!.isClickable = true
                // For editors, the location is typed into, so clicks are turned off in favour of
                // focus.
                eventLocEditView!!.isClickable = false
                eventLocEditView!!.isFocusable = true
                eventLocEditView!!.isFocusableInTouchMode = true
                endDateText!!.isClickable = true
                repetitionLabel!!.isClickable = true
                neverRepeatTextView!!.isClickable = true
                reminderLabel!!.isClickable = true
                neverRemindTextView!!.isClickable = true
                // The rich-text editors get a 100 dp minimum height, converted from 100 by
                // Utils.int2dp, so an empty description still has room to tap into.
                eventDescFrontEditView!!.minimumHeight = Utils.int2dp(this, 100)
                eventDescEditView!!.minimumHeight = Utils.int2dp(this, 100)
            } else {
                if (createMode) {
                    eventTitleEditView!!.isEnabled = true
                    eventLocEditView!!.isFocusable = true
                    eventLocEditView!!.isFocusableInTouchMode = true
                    eventLocEditView!!.isClickable = false
                    eventDescEditView!!.isEnabled = true
                    eventDescFrontEditView!!.isEnabled = true
                    eventDescFrontEditView!!.minimumHeight = Utils.int2dp(this, 100)
                    eventDescEditView!!.minimumHeight = Utils.int2dp(this, 100)
                } else {
                    // In read-only mode, text fields are disabled but the location stays clickable
                    // rather than focusable, so it can still be tapped without being edited.
                    eventTitleEditView!!.isEnabled = false
                    eventLocEditView!!.isFocusable = false
                    eventLocEditView!!.isFocusableInTouchMode = false
                    eventLocEditView!!.isClickable = true
                    eventDescEditView!!.isEnabled = false
                    eventDescFrontEditView!!.isEnabled = false
                }
                startDateText!!.isClickable = false
                // Clearing the compound drawables removes the pickers' indicator icons, so
                // non-clickable fields don't look tappable.
                startDateText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                endDateText!!.isClickable = false
                endDateText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                repetitionLabel!!.isClickable = false
                neverRepeatTextView!!.isClickable = false
                repetitionLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                reminderLabel!!.isClickable = false
                neverRemindTextView!!.isClickable = false
                reminderLabel!!.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }

            // This throws if the comment permission is null. The comment button's visibility
            // follows only this flag, whatever the edit permission is.
            if(eventStreamModel!!.isCanComment!!) {
                commentBtn!!.visibility = View.VISIBLE
            }else{
                commentBtn!!.visibility = View.GONE
            }
        }
    }

    private fun controlViewVisibility() {
        if(createMode) {
            // The invitee picker appears only when the intent lacks either partition extra. When
            // both are present, the invitee section is hidden.
            if(intent == null || !intent.hasExtra("partitionstreamId") || !intent.hasExtra("partitionstream")) {
                inviteesLabel!!.visibility = View.VISIBLE
                inviteesBgView!!.visibility = View.VISIBLE
                inviteesClickText!!.visibility = View.VISIBLE
                // The invitee type text is hidden in both branches.
                inviteesTypeText!!.visibility = View.GONE
                inviteeTypeIcon!!.visibility = View.VISIBLE
            }else {
                inviteesLabel!!.visibility = View.GONE
                inviteesBgView!!.visibility = View.GONE
                inviteesClickText!!.visibility = View.GONE
                inviteesTypeText!!.visibility = View.GONE
                inviteeTypeIcon!!.visibility = View.GONE
            }
        }
        else {
            // Outside create mode, the loading layout is shown, since event details still have to
            // be fetched.
            eventLoadingLayout!!.visibility = View.VISIBLE
        }
        // This runs in both modes, after the visibilities above are set.
        viewCheckVisibility()
    }

}
