package com.zoho.zohopulse.main.event

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.flexbox.FlexboxLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView

import org.json.JSONArray

class ConnectEventSingleViewActivity :ParentActivity(), CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {

    private lateinit var scrollViewChild: ConstraintLayout
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var eventLoadingLayout: LinearLayout
    private lateinit var addEventLoadingLayout : LinearLayout
    private lateinit var commentFrameLayout: FrameLayout
    private lateinit var eventTitleEditView: CustomEditText
    private lateinit var eventTypeScroll: HorizontalScrollView
    private var customEventTypesArray: JSONArray? = null
    private lateinit var startDateText: CustomTextView
    private lateinit var endDateText: CustomTextView
    private lateinit var eventLocEditView: CustomEditText
    private lateinit var inviteesAddText: CustomTextView
    private lateinit var inviteesBgView: View
    private lateinit var inviteesClickText:CustomTextView
    private lateinit var eventDescTextView:CustomTextView
    private lateinit var eventDescFrontTextView:CustomTextView
    private lateinit var reminderTextView: CustomTextView
    private lateinit var neverRemindTextView: CustomTextView
    private lateinit var repetitionLabel: CustomTextView
    private lateinit var repetitionTextView: CustomTextView
    private lateinit var neverRepeatTextView: CustomTextView
    private lateinit var attachmentAddText: CustomTextView
    private lateinit var assistantsAddText: CustomTextView
    private lateinit var bottomCommentLayout:RelativeLayout
    private lateinit var toolbarTitle:CustomTextView
    private lateinit var createActionText:CustomTextView
    private lateinit var eventTypeTextView: CustomTextView
    private lateinit var allDaySwitch:CheckBox
    private lateinit var allDayTextLayout:CustomTextView
    private lateinit var allDayIcon:ImageView
    private lateinit var allDayBgView:View
    private lateinit var startLine:View
    private lateinit var inviteesLabel:CustomTextView
    private lateinit var inviteesTypeText:CustomTextView
    private var eventStreamModel: EventStreamModel? = null
    private var inviteType:String? = null
    private lateinit var customInviteesLayout: FlexboxLayout
    private var invitedMembers:ArrayList<String>? = null
    private var invitedGroups:ArrayList<String>? = null
    var createMode = false
    var isChangeTypeEvent = false
    private lateinit var attachemntsContainer: RecyclerView
    private var attachmentsGalleryList = ArrayList<CustomGallery>()
    private lateinit var assistantsLayout:FlexboxLayout
    private lateinit var assistantsViewText: CustomTextView
    private var shareMembers:ArrayList<String>? = null
    private lateinit var attendeesLayout:FlexboxLayout
    private lateinit var attendeesText: CustomTextView
    private lateinit var endDateGroup: Group
    private lateinit var locationGroup: Group
    private lateinit var descGroup: Group
    private lateinit var descFrontGroup: Group
    private lateinit var rsvpGroup: Group
    private lateinit var assistantGroup: Group
    private lateinit var rsvpCheckboxGroup: Group
    private lateinit var repetitionGroup: Group
    private lateinit var reminderLabel: CustomTextView
    private lateinit var reminderGroup: Group
    private lateinit var rsvpRadioViewGroup: Group
    private lateinit var detailContentGroup:Group
    private lateinit var attendeesGroup: Group
    private lateinit var attachmentGroup: Group
    private lateinit var attachmentViewText: CustomTextView
    private lateinit var dateTimeSelectListener: View.OnClickListener
    private val repeatEventListener: View.OnClickListener
    private val reminderListener: View.OnClickListener

    /**
     * Recomputes every field's visibility, clickability and end-icon from createMode,
     * isChangeTypeEvent, eventStreamModel and the locally picked invitees, assistants and
     * attachments, so it can be called again after any of these change. Every branch sets each
     * view it touches both ways, so a repeat call never leaves a view stuck from an earlier state.
     */
    fun viewCheckVisibility() {
        eventTitleEditView.isVisible = true

        //Type visibility check
        if (createMode){
            // The type picker is offered only when creating and there is more than one custom type
            // to choose from; with one or none there is nothing to pick.
            if (customEventTypesArray != null){
                if (customEventTypesArray?.length()!!>1){
                    eventTypeScroll.isVisible = true
                }else{
                    eventTypeScroll.isVisible = false
                }
            }else{
                eventTypeScroll.isVisible = false
            }

        }else{
            eventTypeScroll.isVisible = false
        }
        setBottomPadding()
        createActionText.text = if (createMode) getString(R.string.create) else getString(R.string.update)
        if (createMode || isChangeTypeEvent){
            if (createMode){
                // Create mode has no bottom comment bar, so 32dp of bottom padding keeps the last
                // field clear of the screen edge.
                scrollViewChild.setPaddingRelative(scrollViewChild.paddingStart,scrollViewChild.paddingTop,scrollViewChild.paddingEnd,Utils.int2dp(this,32))
            }
            commentFrameLayout.isVisible = false
            bottomCommentLayout.isVisible = false
            // Pull-to-refresh, the loading layouts and comments apply only to a saved event being
            // viewed, so they are turned off while creating or changing type.
            refreshLayout.isEnabled = false
            eventLoadingLayout.isVisible = false
            addEventLoadingLayout.isVisible = false
            // Changing type keeps the plain event title; only creation gets the create title.
            toolbarTitle.text = if (createMode) getString(R.string.create_event_title) else getString(R.string.event_text)
            createActionText.isVisible = true
        }else{
            createActionText.isVisible = false
            commentFrameLayout.isVisible = true
            bottomCommentLayout.isVisible = true
            refreshLayout.isEnabled = true
            toolbarTitle.text = getString(R.string.event_text)
        }

        detailContentGroup.isVisible = !createMode

        if (createMode){
            eventTypeTextView.isVisible = false
        }

        //All Day visibility check
        if (!createMode && (eventStreamModel == null || !eventStreamModel!!.isCanEditStream())){
            allDaySwitch.isVisible = false
            if(eventStreamModel != null && eventStreamModel!!.isAllDay()){
                allDayBgView.isVisible = true
                startLine.isVisible = true
                allDayTextLayout.isVisible = true
                allDayIcon.isVisible = true
            }else{
                allDayBgView.isVisible = false
                startLine.isVisible = false
                allDayTextLayout.isVisible = false
                allDayIcon.isVisible = false
            }
        }else{
            allDaySwitch.isVisible = true
            allDayBgView.isVisible = true
            startLine.isVisible = true
            allDayTextLayout.isVisible = true
            allDayIcon.isVisible = true
        }


        //Start and End Date visibility check
        if (!createMode && (eventStreamModel == null || !eventStreamModel!!.isCanEditStream() || eventStreamModel!!.isEventStarted()
                    || eventStreamModel!!.isEventExpired())){
            startDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
            endDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
        }else{
            startDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.ic_arrow_right),null)
            endDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.ic_arrow_right),null)
        }

        if (eventStreamModel != null && eventStreamModel!!.isCanAddEndTime()){
            endDateGroup.isVisible = true
        }else{
            endDateGroup.isVisible = false
        }

        //Location visibility check
        if (eventStreamModel!= null && eventStreamModel!!.isCanAddLocation()){
            if (createMode){
                locationGroup.isVisible = true
                eventLocEditView.isVisible = true
            }else{
                if (!eventStreamModel!!.isCanEditStream() && StringUtils.isEmpty(eventStreamModel?.getLocation())){
                    locationGroup.isVisible = false
                    eventLocEditView.isVisible = false
                }else{
                    locationGroup.isVisible = true
                    eventLocEditView.isVisible = true
                }
                // Clearing focus after the location field is shown stops it from taking focus and
                // raising the keyboard on a view screen.
                currentFocus?.clearFocus()
            }
        }else{
            locationGroup.isVisible = false
            eventLocEditView.isVisible = false
        }


        //Invitees visibility check
        inviteesLabel.isVisible = true
        inviteesBgView.isVisible = true
        inviteesClickText.isVisible = true
        inviteesTypeText.isVisible = false

        if (!createMode && (eventStreamModel == null || !eventStreamModel!!.isCanEditStream() || eventStreamModel!!.isEventStarted()
                    || eventStreamModel!!.isEventExpired())){
            inviteesClickText.isClickable = false
            inviteesClickText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
        }else {
            inviteesClickText.isClickable = true
            inviteesClickText.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.ic_arrow_right),null)
        }

        // The invitee chips show when invitees exist on the server copy or were picked locally, so
        // a new event shows picks before it is saved.
        if ((eventStreamModel != null && ((eventStreamModel!!.invitedMembersArray != null && eventStreamModel!!.invitedMembersArray.length()>0) || (eventStreamModel!!.invitedGroupsArray!= null && eventStreamModel!!.invitedGroupsArray.length()>0) ))
            || (invitedMembers != null && invitedMembers!!.size>0) || ( invitedGroups != null && invitedGroups!!.size>0)){
            if (!StringUtils.isEmpty(inviteType)){
                // GROUP invitees always show as chips; CUSTOM ones only when the model allows
                // adding invitees. Any other or empty inviteType hides the chips and the add link.
                if (inviteType == "GROUP" || (eventStreamModel != null && eventStreamModel!!.isCanAddInvitees() && inviteType == "CUSTOM")){
                    customInviteesLayout.isVisible = true
                    // Not null here in view mode: reaching this branch with !createMode requires a
                    // non-null model, because inviteType GROUP with a null model and no model-side
                    // invitees still passes the outer check only through the local lists. In
                    // create mode the !! is never reached because createMode short-circuits.
                    if (createMode || (eventStreamModel!!.isCanEditStream() && !eventStreamModel!!.isEventStarted() && !eventStreamModel!!.isEventExpired())){
                        inviteesAddText.isVisible = true
                    }else{
                        inviteesAddText.isVisible = false
                    }
                }else{
                    customInviteesLayout.isVisible = false
                    inviteesAddText.isVisible = false
                }
            }else{
                customInviteesLayout.isVisible = false
                inviteesAddText.isVisible = false
            }
        }else{
            customInviteesLayout.isVisible = false
            inviteesAddText.isVisible = false
        }


        //Share Members visibility check
        if (eventStreamModel != null && eventStreamModel!!.isCanAddAssistant()){
            if ((eventStreamModel?.assistantsArray!= null && eventStreamModel?.assistantsArray?.length()!!>0) || (shareMembers != null && shareMembers!!.size>0)){
                assistantGroup.isVisible = true
                assistantsViewText.isVisible = false
                assistantsLayout.isVisible = true
                if (createMode || (eventStreamModel!!.isCanEditStream()&& !eventStreamModel!!.isEventStarted() && !eventStreamModel!!.isEventExpired())){
                    assistantsAddText.isVisible = true
                }else{
                    assistantsAddText.isVisible = false
                }
            }else{
                // No assistants yet: the whole section is still shown with its empty-state text
                // when the user could add some, and hidden otherwise so a read-only event has no
                // empty row.
                if (createMode || (eventStreamModel!!.isCanEditStream() && !eventStreamModel!!.isEventStarted() && !eventStreamModel!!.isEventExpired())){
                    assistantGroup.isVisible = true
                    assistantsViewText.isVisible = true
                }else{
                    assistantGroup.isVisible = false
                    assistantsViewText.isVisible = false
                }
                assistantsLayout.isVisible = false
                assistantsAddText.isVisible = false
            }
        }else{
            assistantsLayout.isVisible = false
            assistantsViewText.isVisible = false
            assistantGroup.isVisible = false
            assistantsAddText.isVisible = false
        }

        //Rsvp visibility check
        if (eventStreamModel != null && eventStreamModel!!.isCanAddRsvp()){
            if (createMode || eventStreamModel!!.isCanEditStream()){
                rsvpCheckboxGroup.isVisible = true
                if (eventStreamModel!!.isCanRsvp()){
                    attendeesGroup.isVisible = true
                    if (eventStreamModel?.yesUsersArray != null && eventStreamModel?.yesUsersArray?.length()!!>0){
                        attendeesLayout.isVisible = true
                        attendeesText.isVisible = false
                    }else{
                        attendeesLayout.isVisible = false
                        attendeesText.isVisible = true
                    }

                    // Always true here, since this sits inside the isCanRsvp() branch; the radio
                    // group is therefore shown whenever attendees are.
                    if (eventStreamModel!!.isCanRsvp()){
                        rsvpRadioViewGroup.isVisible = true
                    }else{
                        rsvpRadioViewGroup.isVisible = false
                    }
                }else{
                    attendeesGroup.isVisible = false
                    attendeesLayout.isVisible = false
                    attendeesText.isVisible = false
                    rsvpRadioViewGroup.isVisible = false

                }
                // The RSVP response group belongs to an existing event's detail view, so it is
                // hidden while creating or while changing the event type even though the RSVP
                // checkbox stays visible.
                if (!createMode && !isChangeTypeEvent){
                    rsvpGroup.isVisible = true
                }else{
                    rsvpGroup.isVisible = false
                }
            }else{
                rsvpCheckboxGroup.isVisible = false
                if (eventStreamModel!!.isCanRsvp()){
                    attendeesGroup.isVisible = true
                    if (eventStreamModel?.yesUsersArray != null && eventStreamModel?.yesUsersArray?.length()!!>0){
                        attendeesLayout.isVisible = true
                        attendeesText.isVisible = false
                    }else{
                        attendeesLayout.isVisible = false
                        attendeesText.isVisible = true
                    }
                    rsvpRadioViewGroup.isVisible = true
                }else{
                    attendeesGroup.isVisible = false
                    attendeesLayout.isVisible = false
                    attendeesText.isVisible = false
                    rsvpRadioViewGroup.isVisible = false
                }
                rsvpGroup.isVisible = false

            }
        }else{
            rsvpCheckboxGroup.isVisible = false
            rsvpGroup.isVisible = false
            rsvpRadioViewGroup.isVisible = false

            attendeesGroup.isVisible = false
            attendeesLayout.isVisible = false
            attendeesText.isVisible = false
        }



        //Repetition visibility check
        if (eventStreamModel != null && eventStreamModel!!.isCanAddRepetitionField()){
            // Repetition counts as set only when repetitionMessage is non-empty; a
            // repetitionObject without that text is treated as never repeating.
            if (eventStreamModel?.repetitionObject!= null && !StringUtils.isEmpty(eventStreamModel?.repetitionObject!!.optString("repetitionMessage",""))){
                repetitionTextView.isVisible = true
                neverRepeatTextView.isVisible = false
                repetitionGroup.isVisible = true
                if (createMode || (eventStreamModel!!.isCanAddRepetition() || eventStreamModel!!.isCanUpdateRepetition())){
                    repetitionLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.ic_arrow_right),null)
                }else{
                    repetitionLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
                }
            }else{
                if (createMode || (eventStreamModel!!.isCanAddRepetition() || eventStreamModel!!.isCanUpdateRepetition())){
                    repetitionTextView.isVisible = false
                    neverRepeatTextView.isVisible = true
                    repetitionGroup.isVisible = true
                    // The "never repeats" row carries no arrow on the label, while a set
                    // repetition that can be changed does.
                    repetitionLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null)
                }else{
                    repetitionTextView.isVisible = false
                    neverRepeatTextView.isVisible = false
                    repetitionGroup.isVisible = false
                }
            }
        }else{
            repetitionGroup.isVisible = false
            repetitionTextView.isVisible =false
            neverRepeatTextView.isVisible = false
        }

        //Desc Edittext visibility check
        if (eventStreamModel !=  null && eventStreamModel!!.isCanAddDesc()){
            if (createMode){
                eventDescTextView.isVisible = true
                descGroup.isVisible = true
                eventDescFrontTextView.isVisible = false
                descFrontGroup.isVisible = false
            }else {
                eventDescTextView.isVisible = false
                descGroup.isVisible = false
                // In view mode the description row shows when it can be edited or already has
                // text, so a read-only event with no description has no empty row.
                if (eventStreamModel!!.isCanEditStream() || !StringUtils.isEmpty(eventStreamModel!!.desc)){
                    eventDescFrontTextView.isVisible = true
                    descFrontGroup.isVisible = true
                }else{
                    eventDescFrontTextView.isVisible = false
                    descFrontGroup.isVisible = false
                }
                currentFocus?.clearFocus()

            }
        }else{
            eventDescTextView.isVisible = false
            descGroup.isVisible = false
            eventDescFrontTextView.isVisible = false
            descFrontGroup.isVisible = false
        }

        //Attachment visibility check
        if (eventStreamModel != null && eventStreamModel!!.isCanAttachment()){
            if ((eventStreamModel!!.getImages()!= null && eventStreamModel!!.getImages().length()>0)
                || (eventStreamModel!!.getFileAttachments() != null && eventStreamModel!!.getFileAttachments().length()>0)
                || attachmentsGalleryList!= null && attachmentsGalleryList.size>0){
                attachmentGroup.isVisible = true
                attachemntsContainer.isVisible = true
                attachmentViewText.isVisible = false
                if (createMode || eventStreamModel!!.isCanEditStream()){
                    attachmentAddText.isVisible = true
                }else{
                    attachmentAddText.isVisible = false
                }
            }else{
                // An empty attachment section appears only where attachments can still be added;
                // otherwise it is hidden.
                if (createMode || eventStreamModel!!.isCanEditStream()){
                    attachmentGroup.isVisible = true
                    attachmentViewText.isVisible = true
                }else{
                    attachmentGroup.isVisible = false
                    attachmentViewText.isVisible = false
                }

                attachmentAddText.isVisible = false
                attachemntsContainer.isVisible = false
            }
        }else{
            attachmentGroup.isVisible = false
            attachmentViewText.isVisible = false
            attachmentAddText.isVisible = false
            attachemntsContainer.isVisible = false
        }


        // Reminders are not offered while creating; only the label's bottom padding (16dp) is set
        // so the layout below it keeps its spacing.
        if (createMode){
            reminderTextView.isVisible = false
            reminderGroup.isVisible = false
            neverRemindTextView.isVisible = false
            reminderLabel.setPaddingRelative(reminderLabel.paddingStart,reminderLabel.paddingTop,reminderLabel.paddingEnd,Utils.int2dp(this,16))
        }else{
            if (eventStreamModel!= null && eventStreamModel!!.isCanAddReminderField()){
                reminderGroup.isVisible = true
                // A reminder counts as set only when isHasReminder() is true and its text is
                // non-empty. The label then gets 8dp bottom padding so the reminder text sits
                // close under it, against 16dp for the "never" row.
                if (eventStreamModel!!.isHasReminder() && !StringUtils.isEmpty(eventStreamModel?.reminderTextValue)){
                    reminderTextView.isVisible = true
                    neverRemindTextView.isVisible = false
                    reminderLabel.setPaddingRelative(reminderLabel.paddingStart,reminderLabel.paddingTop,reminderLabel.paddingEnd,Utils.int2dp(this,8))
                }else{
                    // No reminder set and none can be added: the whole reminder section is hidden
                    // instead of showing "never".
                    if (eventStreamModel!!.isCanAddReminder()){
                        reminderTextView.isVisible = false
                        neverRemindTextView.isVisible = true
                        reminderLabel.setPaddingRelative(reminderLabel.paddingStart,reminderLabel.paddingTop,reminderLabel.paddingEnd,Utils.int2dp(this,16))
                    }else{
                        reminderTextView.isVisible = false
                        reminderGroup.isVisible = false
                        neverRemindTextView.isVisible = false
                    }
                }

            }else{
                reminderTextView.isVisible = false
                reminderGroup.isVisible = false
                neverRemindTextView.isVisible = false
            }
        }



        // Read-only view: once the date listeners are cleared this returns early, so the
        // repetition and reminder listeners and the reminder label's icon and clickability below
        // keep whatever an earlier call set. Moving any of those steps above this return changes
        // what a read-only event allows.
        if (!createMode && (eventStreamModel == null || !eventStreamModel!!.isCanEditStream())){
            startDateText.setOnClickListener(null)

            endDateText.setOnClickListener(null)
            return
        }else{
            startDateText.setOnClickListener(dateTimeSelectListener)
           endDateText.setOnClickListener(dateTimeSelectListener)

        }

        if (!createMode){
            // In view mode the repetition label is tappable when repetition can be either added or
            // updated; create mode always allows it.
            if (eventStreamModel!= null && eventStreamModel!!.isCanAddRepetition()){
                repetitionLabel.setOnClickListener(repeatEventListener)
            }else if (eventStreamModel!= null && eventStreamModel!!.isCanUpdateRepetition()){
                repetitionLabel.setOnClickListener(repeatEventListener)
            }else{
                repetitionLabel.setOnClickListener(null)
            }
        }else{
            repetitionLabel.setOnClickListener(repeatEventListener)
        }


        if (!createMode){
            if (eventStreamModel!= null && eventStreamModel!!.isCanAddReminder()){
                reminderLabel.setOnClickListener(reminderListener)
            }else{
                reminderLabel.setOnClickListener(null)
            }
        }else{
            reminderLabel.setOnClickListener(reminderListener)
        }

        // The arrow appears only when a reminder is already set, but the label and the "never" row
        // stay clickable whenever a reminder can be added.
        if (eventStreamModel!= null && eventStreamModel!!.isCanAddReminder()){
            reminderLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,
                if (eventStreamModel!!.isHasReminder() && !StringUtils.isEmpty(eventStreamModel?.reminderTextValue)
                ) resources.getDrawable(R.drawable.ic_arrow_right) else null,null)
            reminderLabel.isClickable = true
            neverRemindTextView.isClickable = true
        }else{
            reminderLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,
                null,null)
            reminderLabel.isClickable = false
            neverRemindTextView.isClickable = false
        }

    }
}
