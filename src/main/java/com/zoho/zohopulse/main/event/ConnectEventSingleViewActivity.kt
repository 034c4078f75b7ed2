package com.zoho.zohopulse.main.event

import android.net.Uri
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.flexbox.FlexboxLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.connecteditor.EditorActionCallBack
import com.zoho.zohopulse.connecteditor.EditorJavascriptInterface
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomCheckBox
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomRadioButton
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.PopupTooltip.PopupTooltip
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import java.text.DateFormat
import java.util.ArrayList
import java.util.Calendar
import kotlin.Unit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

import org.json.JSONArray
import org.json.JSONObject

// Screen for viewing, creating and editing a single event.
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {
    /**
     * These lateinit watchers and listeners must be assigned before their first read; reading one
     * earlier throws UninitializedPropertyAccessException rather than yielding null.
     */
    private lateinit var titleWatcher: TextWatcher
    private lateinit var descWatcher: TextWatcher
    private lateinit var descFrontWatcher: TextWatcher
    private lateinit var locationWatcher: TextWatcher
    private var startLine: View? = null
    /**
     * Created eagerly so it is never null; callers can dismiss or check it without a null guard
     * even if nothing has been shown yet.
     */
    private var popupWindow : PopupWindow = PopupWindow()
    private var commentId:String? = null
    private var fromPartition : Boolean= false
    private var monthText: CustomTextView? = null
    private var dateText: CustomTextView? = null
    private var dateBoxView: View? = null
    private var eventTypeListLayout : LinearLayout? = null
    private var toolbar: Toolbar? = null
    private var bottomSheet : RelativeLayout? = null
    private var eventTypeTextView : CustomTextView? = null
    private var startDateText : CustomTextView? = null
    private var endDateText : CustomTextView? = null
    /**
     * Nullable until a date is known; code reading these before a date is chosen or loaded has to
     * handle null.
     */
    private var startTimeCal : Calendar? = null
    private var endTimeCal : Calendar? = null
    /**
     * Kept apart from startTimeCal and endTimeCal, so a value held here does not change those two
     * until it is copied into them.
     */
    private var tmpStartCal : Calendar? = null
    private var tmpEndCal : Calendar? = null
    private var reminderTextView : CustomTextView? = null
    private var repetitionTextView : CustomTextView? = null
    private var eventTitleEditView : CustomEditText? = null
    private var eventDescEditView : WebViewEnterHandler? = null
    private var eventLocEditView : CustomEditText? = null
    private var sampleDataView : RelativeLayout? = null
    private var bottomCommentLayout : RelativeLayout? = null
    private var eventAppGroupsArray : JSONArray? = null
    private var eventTypeObject : JSONObject? = null
    private var allDaySwitch : CheckBox? = null
    private var allDayBgView: View? = null
    private var allDayTextLayout: CustomTextView? = null
    private lateinit var eventStreamController: EventStreamController
    private var restRequestCallback: RestRequestCallback? = null
    private var dateTimeSelectListener: View.OnClickListener? = null
    private var focusChangeListener: View.OnFocusChangeListener? = null
    private var editorActionListener: TextView.OnEditorActionListener? = null
    private var notesEditTouchListener: View.OnTouchListener? = null
    private lateinit var allDaySwitchListener: CompoundButton.OnCheckedChangeListener
    private lateinit var rsvpCheckedChangeListener: CompoundButton.OnCheckedChangeListener
    private var galleryRecAdapter : GalleryRecAdapter? = null
    private var galleryRecView : RecyclerView? = null
    private var scrollView : RichEditorScroll? = null
    private var scrollViewChild : ConstraintLayout? = null
    private var editorJavascriptInterface: EditorJavascriptInterface? = null
    private var richEditorMenu : View? = null
    private var editorActionCallBack: EditorActionCallBack? = null
    private var neverRepeatTextView : CustomTextView? = null
    private var neverRemindTextView : CustomTextView? = null
    private var isNewEvent : Boolean = false
    private var isFromSharedContent: Boolean = false
    private var sharedFilesList : ArrayList<Uri>? = null
    private var addedFileIds: ArrayList<String>? = null
    private var removedFileIds: ArrayList<String>? = null
    private var attachmentsGalleryList: ArrayList<CustomGallery>? = null
    /**
     * Starts at -1, which no list index can be, so any use as an index before assignment fails
     * instead of pointing at a real item.
     */
    private var updateId : Int = -1
    private var shareMembers : ArrayList<String>? = null

    private lateinit var inviteListener: View.OnClickListener
    private lateinit var repeatEventListener : View.OnClickListener
    private lateinit var addTaskListener: View.OnClickListener
    private lateinit var commentListener: View.OnClickListener
    private lateinit var inviteesStatusListener: View.OnClickListener
    private var addEventLoadingLayout : LinearLayout? = null
    private var eventLoadingLayout : LinearLayout? = null
    private lateinit var rsvpCheckListener: RadioGroup.OnCheckedChangeListener
    private var goingCount : CustomTextView? = null
    private var mayGoCount : CustomTextView? = null
    private var notGoingCount : CustomTextView? = null
    private var goingText : CustomTextView? = null
    private var mayGoText : CustomTextView? = null
    private var goingBg : View? = null
    private var mayGoBg : View? = null
    private var notGoingBg : View? = null
    private var countObject : JSONObject? = null
    private var sharedCountObject : JSONObject? = null
    private var parentView : CoordinatorLayout? = null
    private var scrollviewListener : NestedScrollView.OnScrollChangeListener? = null
    private var isReminderClicked : Boolean = false
    var enableBackPress : Boolean = false
    var wasOpened: Boolean = false
    var streamId: String? = null
    /**
     * Created with no replay and no extra buffer: a value emitted while nothing collects is
     * dropped, and emit suspends until every current collector has taken it.
     */
    private val _addDirectCommentClicked = MutableSharedFlow<Unit>()
    /**
     * Read-only view of _addDirectCommentClicked, so holders of this reference can collect but not
     * emit.
     */
    private val addDirectCommentClicked: SharedFlow<Unit> = _addDirectCommentClicked
    /**
     * Same no-replay setup as _addDirectCommentClicked: a late collector does not see the last
     * Boolean or Int sent, only values emitted after it starts collecting.
     */
    private val anonymousCommentFlow = MutableSharedFlow<Boolean>()
    private val streamLockedFlow = MutableSharedFlow<Boolean>()
    private val privateCommentCountFlow = MutableSharedFlow<Int>()
    private val privateCommentListClick = MutableSharedFlow<Unit>()
    private val onScrollActive = MutableSharedFlow<Unit>()
    private var showComments:Boolean = false
    /**
     * Must be set before its first read, or the access throws.
     */
    private lateinit var streamUrl:String
    var createMode : Boolean = false
    private lateinit var onCommentFragmentInteractionListener: OnCommentFragmentInteractionListener
    private var commentFragment : CommentFragment? = null
    private var commentFrameLayout : FrameLayout? = null
    private var commentBtn : ImageView? = null
    /**
     * Starts at 3 and can be changed at runtime because it is a var.
     */
    private var maxLines = 3
    private var toolbarTitle : CustomTextView? = null
    private var toolbarSubtitle : CustomTextView? = null
    private var eventStreamModel : EventStreamModel? = null

    private lateinit var attachmentOpenListener: View.OnClickListener
    private lateinit var likeLongClickListener: View.OnLongClickListener
    private lateinit var assistantDetailPopupListener: View.OnClickListener
    private lateinit var likeClickListener: View.OnClickListener
    private lateinit var viewersListener: View.OnClickListener
    private lateinit var likedMembersListopenListener: View.OnClickListener
    private lateinit var reminderListener : View.OnClickListener
    private var tagDate : String = "EventDate"
    private var tagTime : String = "EventTime"
    private var repetitionGroup: Group? = null
    private var endDateGroup: Group? = null
    private var daySpinner: String = ""
    private var timeSpinner: String = ""
    private var reminderText:String = ""
    private var titleLimitTextView: CustomTextView? = null
    private var locationLimitTextView: CustomTextView? = null
    private var descLimitTextView: CustomTextView? = null
    private var descFrontLimitTextView: CustomTextView? = null
    private var eventTypeScroll: HorizontalScrollView? = null
    /**
     * -1 while no event type is selected; it is not a valid position, so it must be checked before
     * it is used as an index.
     */
    private var selectedEventTypePos: Int = -1
    private var reactionViewMenu: ReactionViewMenu? = null
    private var numbersInLineUp: Int = 0
    private var inviteMembers:Int = 4
    /**
     * Starts at -1, outside the range of any list index.
     */
    private var rsvpValue: Int = -1
    private var assistantsLayout: FlexboxLayout? = null
    private var assistantsAddText: CustomTextView? = null
    private var assistantsBgView: View? = null
    private var assistantsInfo: ImageView? = null
    private var assistantsLabel: CustomTextView? = null
    private var assistantsViewText: CustomTextView? = null
    private var attendeesLayout : FlexboxLayout? = null
    private var attendeesGroup: Group? = null
    private var attendeesLabel: CustomTextView? = null
    private var attendeesText: CustomTextView? = null
    private var attendeesViewBg: View? = null
    private var customInviteesLayout : FlexboxLayout? = null
    private var inviteType: String? = null
    private var inviteesAddText: CustomTextView? = null
    private var inviteesBgView: View? = null
    private var inviteesClickText: CustomTextView? = null
    private var inviteesLabel: CustomTextView? = null
    private var inviteesStatusLabel: CustomTextView? = null
    private var inviteesTypeText: CustomTextView? = null
    private var reminderLabel: CustomTextView? = null
    private var remindEventBgView: View? = null
    private var remindEventIcon: ImageView? = null
    private var repetitionLabel: CustomTextView? = null
    private var repeatEventBgView: View? = null
    private var repeatEventIcon: ImageView? = null
    private var rsvpGo: CustomRadioButton? = null
    private var rsvpMayGo: CustomRadioButton? = null
    private var rsvpNotGo: CustomRadioButton? = null
    private var rsvpRadioGroup: RadioGroup? = null
    private var rsvpCheckbox: CustomCheckBox? = null
    private var rsvpBgView: View? = null
    private var rsvpGroup: Group? = null
    private var rsvpLabel: CustomTextView? = null
    private var notGoingText: CustomTextView? = null
    private var invitedMembers: ArrayList<String>? = null
    private var invitedGroups: ArrayList<String>? = null
    private var outOfListIds : ArrayList<String>? = null
    /**
     * -1 until a position is stored; it must not be used as an index before then.
     */
    private var parentCommentIdPos: Int = -1
    private var eventDescFrontTextView: CustomTextView? = null
    private lateinit var refreshListener: SwipeRefreshLayout.OnRefreshListener
    private var authorDetailText: CustomTextView? = null
    private var spaceBelowAuthourDetailView: Space? = null
    private var eventCreationTimeText: CustomTextView? = null
    private var createOrUpdateListener: View.OnClickListener? = null
    private var createActionText: CustomTextView? = null
    private var likeActionText: CustomTextView? = null
    private var likeCountText: CustomTextView? = null
    private var likeReactionCountLayout: LinearLayout? = null
    private var likeReactionLayout: LinearLayout? = null
    private var privateCommentImg: ImageView? = null
    private var blankStateLayout : LinearLayout? = null
    private var blankStateImage : ImageView? = null
    private var blankStateText : CustomTextView? = null
    private var refreshLayout : SwipeRefreshLayout? = null
    private var eventTitleLabel: CustomTextView? = null
    private var eventDescTextView : CustomTextView? = null
    private var eventDescFrontEditView: WebViewEnterHandler? = null
    private var descFrontBgView: View? = null
    private var descFrontGroup: Group? = null
    private var descBgView: View? = null
    private var descGroup: Group? = null
    private var descLabel: CustomTextView? = null
    private var detailContentGroup: Group? = null
    private var detailViewBg: View? = null
    private var allDayIcon: ImageView? = null
    private var locationIcon: ImageView? = null
    private var locationBgView: View? = null
    private var inviteeTypeIcon: ImageView? = null
    private var reminderGroup: Group? = null
    private var locationGroup: Group? = null
    private var descFrontLabel: CustomTextView? = null
    private var attachmentGroup: Group? = null
    private var attachemntsContainer: RecyclerView? = null
    private var attachmentAddText: CustomTextView? = null
    private var attachmentLabel: CustomTextView? = null
    private var attachmentLayout: ConstraintLayout? = null
    private var attachmentViewBg: View? = null
    private var attachmentViewText: CustomTextView? = null
    private var assistantGroup: Group? = null
    /**
     * The day, hour and minute parts start at 0 and are Long, so multiplying them into
     * milliseconds does not overflow Int range.
     */
    private var reminderDaysInterval:Long = 0L
    private var reminderHoursInterval:Long = 0L
    private var reminderMinutesInterval:Long = 0L
    private var reminderDaySpinnerValues: Array<String>? = null
    private var moreBtn : ImageView? = null
    private var repetitionObject: JSONObject? = null
    private var locationLabel: CustomTextView? = null
    private var rsvpCheckboxGroup: Group? = null
    private var rsvpRadioViewGroup: Group? = null
    /**
     * Must be assigned before any date is formatted, or the first format call throws.
     */
    private lateinit var dateFormat: DateFormat

    var isChangeTypeEvent : Boolean = false
    /**
     * Both picker fragments are lateinit, so they must be created before a picker is shown or a
     * result is handled.
     */
    private lateinit var datePickerDialogFragment : DatePickerDialogFragment
    private lateinit var timePickerDialogFragment : TimePickerDialogFragment
    /**
     * Starts at 0 each time the activity is created; it is not kept across instances.
     */
    private var apiFlag: Int = 0
    private var customEventTypesArray : JSONArray? = null
    private var popupTooltip : PopupTooltip? = null
}
