package com.zoho.zohopulse.main.event

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Space
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.flexbox.FlexboxLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.viewutils.CustomCheckBox
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomRadioButton
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.PopupTooltip.PopupTooltip
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import com.zoho.zohopulse.volley.AppController
import java.text.DateFormat
import org.json.JSONObject

/**
 * Detail screen for a single event. It acts as its own JSON-object callback and as the listener
 * for the custom date and time picker dialogs, so results from those dialogs come back to this
 * activity.
 */
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {

    var reactionViewMenu: ReactionViewMenu? = null
    var customInviteesLayout:FlexboxLayout?=null
    var galleryRecView:RecyclerView? = null
    var attachmentAddText:CustomTextView? = null
    var attachemntsContainer: RecyclerView? = null
     var eventTypeTextView:CustomTextView? = null
     var popupTooltip: PopupTooltip? = null
    var descFrontGroup: Group? = null
    var privateCommentImg: ImageView? = null
    var commentFrameLayout: FrameLayout? = null
    var bottomSheet: RelativeLayout? = null
    var bottomCommentLayout:RelativeLayout? = null
    var commentFragment: CommentFragment? = null
    var refreshLayout:SwipeRefreshLayout? = null

    var datePickerDialogFragment: DatePickerDialogFragment? = null
    var timePickerDialogFragment: TimePickerDialogFragment? = null

    var detailContentGroup: Group? = null
	var eventTitleEditView: CustomEditText? = null
	var eventDescEditView: WebViewEnterHandler? = null
	var eventDescFrontEditView: WebViewEnterHandler? = null
    var eventLocEditView: CustomEditText? = null
    var attendeesLayout:FlexboxLayout? = null
    var assistantsLayout:FlexboxLayout? = null
    var locationGroup: Group? = null
    var reminderGroup: Group? = null
    var descGroup: Group? = null
    var repetitionGroup: Group? = null
    var attendeesGroup: Group? = null
    var assistantGroup: Group? = null
    var attachmentGroup: Group? = null
    var goingBg: View? = null
    var rsvpBgView: View? = null
    var mayGoBg: View? = null
    var notGoingBg: View? = null
    var startLine: View? = null
    var allDayIcon: ImageView? = null
    var allDaySwitch: CheckBox? = null
    var locationIcon: ImageView? = null
    var blankStateImage: ImageView? = null
    var remindEventBgView: View? = null
    var remindEventIcon: ImageView? = null
    /**
     * These spinner and reminder strings start empty until reminder values are chosen.
     */
    var daySpinner: String = ""
    var timeSpinner: String = ""
    var reminderText: String = ""
    var locationBgView: View? = null
    var allDayBgView: View? = null
    var rsvpCheckboxGroup: Group? = null
    var rsvpCheckbox: CustomCheckBox? = null
    var repeatEventBgView: View? = null
    var repeatEventIcon: ImageView? = null

    var eventTypeObject: JSONObject? = null

    var dateBoxView: View? = null
    var descBgView:View? = null
    var assistantsBgView:View?=null
    var endDateGroup:Group? = null
    var inviteesBgView:View? = null
    var attachmentViewBg:View? = null
    var detailViewBg:View? = null
    var attendeesViewBg:View? = null

    var commentBtn:ImageView? = null
    var moreBtn:ImageView? = null
    var sampleDataView: RelativeLayout? = null
    var inviteeTypeIcon:ImageView? = null
    var assistantsInfo:ImageView? = null
    var descFrontBgView: View? = null
    var spaceBelowAuthourDetailView:Space? = null
    var rsvpRadioViewGroup:Group? = null
    var rsvpRadioGroup:RadioGroup? = null

    var rsvpGroup:Group? = null
    var rsvpGo: CustomRadioButton? = null
    var rsvpMayGo: CustomRadioButton? = null
    var rsvpNotGo: CustomRadioButton? = null
    /**
     * A value of -1 means no event type is selected yet.
     */
    var selectedEventTypePos=-1
    var dateFormat: DateFormat? = null
    var fromPartition=false
    var isReminderClicked=false
    var richEditorMenu:View? = null

    var reminderDaySpinnerValues: Array<String>? = null
    /**
     * The reminder intervals start at zero, meaning no offset has been set yet.
     */
    var reminderDaysInterval: Long = 0
    var reminderHoursInterval: Long = 0
    var reminderMinutesInterval: Long = 0
    /**
     * A value of -1 means no RSVP choice has been made.
     */
    var rsvpValue = -1
    /**
     * A value of -1 means no parent comment position is set.
     */
    var parentCommentIdPos=-1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppController.getInstance().setCurrentActivity(this)

        // The event layout is inflated into the parent's container instead of being passed to
        // setContentView. That way the chrome from ParentActivity stays in place and this screen
        // only fills its content area.
        layoutInflater.inflate(R.layout.connect_event_layout, parentContainer)

        loadAppGroups()
        // The view fields are all nullable and start as null. They are only assigned here, so any
        // step that touches a view has to run after initViews.
        initViews()
        initValues()
        // Event types are fetched before the intent values are read and before the type list is
        // built, so the position lookups below have data to work with.
        getEventTypes()
        intentValues()
        setDescEditor()
        setBottomAttachmentView()
        // Values are bound to the views before listeners are attached. Filling in the views here
        // therefore does not fire the change handlers registered in setListeners.
        bindValuesToViews()
        initValuesOfViews()
        setEventStreamController()
        setAttachmentRecyclerView()
        setCommentRecyclerView()
        setListeners()
        setToolbar()
        setEventTypeListView()
        setEditableBehaviours()
        // Visibility is set after editability because which groups show depends on the edit state
        // chosen just before.
        controlViewVisibility()
        setEditViewsBehaviour()
        setKeyBoardListener()
        // This runs last so that type-dependent changes apply over the fully bound and configured
        // views.
        eventTypeChanges()
        JanalyticsUtil.trackEvent("Detail", "Events")
    }
}
