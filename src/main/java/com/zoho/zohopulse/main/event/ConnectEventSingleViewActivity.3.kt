package com.zoho.zohopulse.main.event

import android.net.Uri
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.connecteditor.EditorActionCallBack
import com.zoho.zohopulse.connecteditor.EditorJavascriptInterface
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomTextView
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

// State, views and accessors the activity keeps for event data, attendees, attachments and reminders.
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {

    /**
     * Every view and model field here is nullable and starts as null. Anything that runs before
     * the fields are assigned has to check for null or use safe calls.
     */
    var eventStreamModel: EventStreamModel? = null
    var customEventTypesArray:JSONArray? = null
    var eventStreamController: EventStreamController? = null
    var eventTitleLabel: CustomTextView? = null
    var eventTypeListLayout:LinearLayout? = null
    var eventLoadingLayout: LinearLayout? = null
    var addEventLoadingLayout:LinearLayout? = null
    var descLabel: CustomTextView? = null
    var attachmentLabel: CustomTextView? = null
    var eventCreationTimeText: CustomTextView? = null
    var eventDescTextView: CustomTextView? = null
    var eventDescFrontTextView: CustomTextView? = null
    var toolbarTitle:CustomTextView? = null
    var toolbarSubtitle:CustomTextView? = null
    var authorDetailText:CustomTextView? = null
    var startDateText: CustomTextView? = null
    var endDateText: CustomTextView? = null
    var startTimeCal:Calendar? = null
    var endTimeCal:Calendar? = null
    var monthText:CustomTextView? = null
    var dateText:CustomTextView? = null
    var allDayTextLayout:CustomTextView? = null
    var locationLabel: CustomTextView? = null
    var reminderTextView: CustomTextView? = null
    var neverRemindTextView: CustomTextView? = null
    var descFrontLabel: CustomTextView? = null
    var inviteesTypeText: CustomTextView? = null
    var inviteesStatusLabel: CustomTextView? = null

    var descFrontLimitTextView: CustomTextView? = null
    var descLimitTextView: CustomTextView? = null
    var locationLimitTextView: CustomTextView? = null
    var titleLimitTextView: CustomTextView? = null

    var repetitionLabel: CustomTextView? = null
    var repetitionTextView: CustomTextView? = null
    var reminderLabel: CustomTextView? = null
    var assistantsLabel: CustomTextView? = null
    var inviteesLabel: CustomTextView? = null
    var tmpStartCal: Calendar? = null
    var tmpEndCal:Calendar? = null

    var attachmentViewText: CustomTextView? = null
    /**
     * This is null until assigned. An adapter built over it needs the list to exist before it is
     * created.
     */
    var attachmentsGalleryList: ArrayList<CustomGallery>? = null
    var galleryRecAdapter: GalleryRecAdapter? = null
    var attachmentLayout: ConstraintLayout? = null
    var eventAppGroupsArray:JSONArray? = null

    var likeActionText: CustomTextView? = null
    var createActionText: CustomTextView? = null
    var likeReactionCountLayout:LinearLayout? = null
    var likeReactionLayout:LinearLayout? = null

    var goingText: CustomTextView? = null
    var notGoingText: CustomTextView? = null
    var mayGoText: CustomTextView? = null

    var goingCount: CustomTextView? = null
    var notGoingCount: CustomTextView? = null
    var mayGoCount: CustomTextView? = null

    var shareMembers: ArrayList<String>? = null

    var assistantsAddText: CustomTextView? = null
    var assistantsViewText: CustomTextView? = null

    var attendeesText:CustomTextView? = null
    var inviteesAddText:CustomTextView? = null

    var inviteesClickText: CustomTextView? = null
    var  attendeesLabel:CustomTextView? = null
    /**
     * These ID lists start as null, not empty. Code that reads them has to treat "never assigned"
     * apart from "assigned but empty".
     */
    var removedFileIds: ArrayList<String>? = null
    var addedFileIds: ArrayList<String>? = null
    var invitedMembers: ArrayList<String>? = null
    var invitedGroups:ArrayList<String>? = null
    var outOfListIds:ArrayList<String>? = null
    /**
     * This is built when the activity is constructed rather than left null, so it can be used
     * without a null check. It has no content view or size until one is set.
     */
    var popupWindow = PopupWindow()
    var maxLines = 3
    var numbersInLineUp = 0
    var inviteMembers = 4
    var rsvpLabel:CustomTextView? = null
    var countObject:JSONObject? = null
    var sharedCountObject:JSONObject? = null
    var sharedFilesList:ArrayList<Uri>? = null
    var apiFlag = 0

    var updateId = -1
    var repetitionObject:JSONObject? = null
    var neverRepeatTextView:CustomTextView? = null
    var editorActionCallBack: EditorActionCallBack? = null
    var editorJavascriptInterface: EditorJavascriptInterface? = null
    /**
     * The setter is private, so other classes can read this scroll view but only this activity can
     * assign it.
     */
    var scrollView: RichEditorScroll? = null
        private set
    var toolbar:Toolbar? = null
    var blankStateLayout:LinearLayout? = null
    var blankStateText:CustomTextView? = null
    var parentView:CoordinatorLayout? = null
    var scrollViewChild:ConstraintLayout? = null
}
