package com.zoho.zohopulse.main.event

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Space
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.flexbox.FlexboxLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.viewutils.CustomCheckBox
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomRadioButton
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler

/**
 * Screen for a single event. It implements CallBackJSONObject and receives date and time picker
 * results through DatePickerDialogFragment.DateDialogListener and
 * TimePickerDialogFragment.TimeDialogListener.
 */
class ConnectEventSingleViewActivity : ParentActivity(),CallBackJSONObject,DatePickerDialogFragment.DateDialogListener,
      TimePickerDialogFragment.TimeDialogListener {


    /**
     * Every view field below is lateinit and is assigned only in initViews. Reading any of them
     * before initViews has run throws UninitializedPropertyAccessException, so initViews must run
     * before any code that touches these views.
     */
    private lateinit var rsvpCheckbox : CustomCheckBox
    private lateinit var allDayTextLayout : CustomTextView
    private lateinit var repetitionLabel : CustomTextView
    private lateinit var reminderLabel : CustomTextView
    private lateinit var likeCountText : CustomTextView
    /**
     * The name is kept as spelled because the field may be referenced elsewhere under this exact
     * name.
     */
    private lateinit var attachemntsContainer : RecyclerView
    private lateinit var refreshLayout : SwipeRefreshLayout
    private lateinit var bottomCommentLayout : RelativeLayout
    private lateinit var customInviteesLayout : FlexboxLayout
    private lateinit var inviteeTypeIcon : ImageView
    private lateinit var toolbarTitle : CustomTextView
    private lateinit var locationBgView:View
    private lateinit  var locationIcon: ImageView
    private lateinit var locationLabel : CustomTextView
    private lateinit var repeatEventIcon : ImageView
    private lateinit var remindEventIcon : ImageView
    private lateinit var eventDescTextView : CustomTextView
    private lateinit var eventDescFrontTextView : CustomTextView
    private lateinit var toolbarSubtitle : CustomTextView
    private lateinit var likeActionText : CustomTextView
    private lateinit var commentBtn : ImageView
    private lateinit var privateCommentImg : ImageView
    private lateinit var moreBtn : ImageView
    private lateinit var descBgView : View
    private lateinit var descFrontBgView : View
    private lateinit var descLabel : CustomTextView
    private lateinit var descFrontLabel : CustomTextView
    private lateinit var rsvpLabel : CustomTextView
    private lateinit var repeatEventBgView : View
    private lateinit var rsvpBgView : View
    private lateinit var remindEventBgView : View
    private lateinit var bottomSheet : RelativeLayout
    private lateinit var spaceBelowAuthourDetailView : Space
    private lateinit var galleryRecView : RecyclerView
    private lateinit var detailViewBg : View
    private lateinit var dateBoxView : View
    private lateinit var dateText : CustomTextView
    private lateinit var reminderTextView : CustomTextView
    private lateinit var monthText : CustomTextView
    private lateinit var authorDetailText : CustomTextView
    private lateinit var eventCreationTimeText : CustomTextView
    private lateinit var eventLoadingLayout : LinearLayout
    private lateinit var addEventLoadingLayout : LinearLayout
    private lateinit var neverRepeatTextView: CustomTextView
    private lateinit var neverRemindTextView: CustomTextView
    private lateinit var blankStateText : CustomTextView
    private lateinit var blankStateImage : ImageView
    private lateinit var blankStateLayout : LinearLayout
    private lateinit var repetitionTextView : CustomTextView
    private lateinit var attendeesLabel:CustomTextView
    private lateinit var attendeesText:CustomTextView
    private lateinit var attendeesViewBg:View
    private lateinit var attendeesLayout:FlexboxLayout
    private lateinit var eventTypeListLayout:LinearLayout
    private lateinit var createActionText:CustomTextView
    private lateinit var inviteesStatusLabel:CustomTextView
    private lateinit var eventLocEditView : CustomEditText
    private lateinit var eventTitleEditView : CustomEditText
    private lateinit var titleLimitTextView : CustomTextView
    private lateinit var descLimitTextView : CustomTextView
    private lateinit var locationLimitTextView:CustomTextView
    private lateinit var descFrontLimitTextView : CustomTextView
    /**
     * This field and eventDescFrontEditView are WebViewEnterHandler instances rather than
     * CustomEditText. Their text comes from a web view, not from the plain edit text fields.
     */
    private lateinit var eventDescEditView : WebViewEnterHandler
    private lateinit var attachmentLabel: CustomTextView
    private lateinit var assistantsLabel: CustomTextView
    private lateinit var inviteesLabel:CustomTextView
    private lateinit var startLine : View
    private lateinit var assistantsLayout : FlexboxLayout
    private lateinit var attachmentViewBg: View
    private lateinit var assistantsInfo: ImageView
    private lateinit var allDayIcon: ImageView
    private lateinit var assistantsBgView:View
    private lateinit var inviteesBgView:View
    private lateinit var allDayBgView:View
    private lateinit var likeReactionCountLayout : LinearLayout
    private lateinit var likeReactionLayout : LinearLayout

    private lateinit var eventTitleLabel : CustomTextView
    private lateinit var eventDescFrontEditView:WebViewEnterHandler
    private lateinit var toolbar:Toolbar
    private lateinit var scrollViewChild : ConstraintLayout
    private lateinit var eventTypeScroll : HorizontalScrollView
    private lateinit var attachmentLayout:ConstraintLayout
    private lateinit var parentView : CoordinatorLayout
    private lateinit var startDateText : CustomTextView
    private lateinit var endDateText : CustomTextView
    private lateinit var scrollView : RichEditorScroll
    private lateinit var rsvpGo : CustomRadioButton
    private lateinit var rsvpNotGo : CustomRadioButton
    private lateinit var rsvpMayGo : CustomRadioButton
    private lateinit var richEditorMenu : View
    private lateinit var commentFrameLayout : FrameLayout
    /**
     * Each Group here controls the visibility of several views in the ConstraintLayout as one
     * unit. Setting a group's visibility overrides the visibility of the individual views it
     * references.
     */
    private lateinit var detailContentGroup : Group
    private lateinit var endDateGroup : Group
    private lateinit var locationGroup : Group
    private lateinit var attendeesGroup : Group
    private lateinit var descGroup : Group
    private lateinit var descFrontGroup : Group
    private lateinit var rsvpCheckboxGroup : Group
    private lateinit var rsvpRadioViewGroup : Group
    private lateinit var rsvpGroup : Group
    private lateinit var assistantGroup : Group
    private lateinit var reminderGroup : Group
    private lateinit var repetitionGroup : Group
    private lateinit var attachmentGroup : Group
    private lateinit var sampleDataView : RelativeLayout
    private lateinit var inviteesClickText : CustomTextView
    private lateinit var inviteesTypeText : CustomTextView
    private lateinit var inviteesAddText : CustomTextView
    private lateinit var assistantsViewText : CustomTextView
    private lateinit var assistantsAddText : CustomTextView
    private lateinit var eventTypeTextView : CustomTextView
    private lateinit var attachmentViewText : CustomTextView
    private lateinit var attachmentAddText : CustomTextView
    private lateinit var goingText:CustomTextView
    private lateinit var notGoingText:CustomTextView
    private lateinit var mayGoText:CustomTextView
    private lateinit var rsvpRadioGroup:RadioGroup
    private lateinit var goingCount:CustomTextView
    private lateinit var notGoingCount:CustomTextView
    private lateinit var mayGoCount:CustomTextView
    private lateinit var goingBg:View
    private lateinit var notGoingBg:View
    private lateinit var mayGoBg:View
    private lateinit var allDaySwitch : CheckBox
    /**
     * This method binds every view field to its id in the layout that is currently set. It must be
     * called after setContentView; otherwise findViewById returns null and the assignment fails at
     * runtime on the non-null types.
     */
    private fun initViews() {
        // findViewById is generic, and the declared type of each field supplies its type argument.
        // If an id points to a view of a different class, the assignment throws
        // ClassCastException.
        scrollView = findViewById(R.id.scrollview)
        attachmentLayout = findViewById(R.id.attachment_outer_layout)
        parentView = findViewById(R.id.event_parent_view)
        eventTypeScroll = findViewById(R.id.event_type_scrollview)
        scrollViewChild = findViewById(R.id.scrollview_child)
        toolbar = findViewById(R.id.tool_bar)
        // The four *_limit_exceed_text views sit next to the title, location, description and
        // front description editors. Each is bound separately so it can be shown or hidden
        // independently.
        descFrontLimitTextView = findViewById(R.id.desc_front_limit_exceed_text)
        createActionText = findViewById(R.id.create_action_text)
        locationLimitTextView = findViewById(R.id.location_limit_exceed_text)
        titleLimitTextView = findViewById(R.id.title_limit_exceed_text)
        descLimitTextView = findViewById(R.id.desc_limit_exceed_text)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarSubtitle = findViewById(R.id.toolbar_subtitle)
        eventLoadingLayout = findViewById(R.id.event_loading)
        addEventLoadingLayout = findViewById(R.id.add_event_loading)
        likeReactionCountLayout = findViewById(R.id.like_reaction_count)
        likeReactionLayout = findViewById(R.id.reaction_view)
        locationLabel = findViewById(R.id.location_label)
        descLabel = findViewById(R.id.desc_label)
        descFrontLabel = findViewById(R.id.desc_front_label)
        eventTitleLabel = findViewById(R.id.title_label)
        eventTitleEditView = findViewById(R.id.title_edit_text)
        eventLocEditView = findViewById(R.id.location_edit_text)
        // The description has two editors, desc_edit_text and desc_front_edit_text, and each has
        // its own label, background, limit text and group. Changes to one are not applied to the
        // other.
        eventDescEditView = findViewById(R.id.desc_edit_text)
        eventDescFrontEditView = findViewById(R.id.desc_front_edit_text)
        richEditorMenu = findViewById(R.id.rich_text_menu_layout)
        startDateText = findViewById(R.id.start_text)
        endDateText = findViewById(R.id.end_text)
        rsvpLabel = findViewById(R.id.rsvp_label)
        rsvpRadioGroup = findViewById(R.id.rsvp_radio_group)
        rsvpGo = findViewById(R.id.going)
        rsvpNotGo = findViewById(R.id.not_going)
        rsvpMayGo = findViewById(R.id.may_go)

        inviteesClickText = findViewById(R.id.invitees_view_text)
        inviteesTypeText= findViewById(R.id.invitees_type_text)
        inviteesAddText = findViewById(R.id.invitees_add_text)
        attachmentLabel = findViewById(R.id.attachment_label)
        attachmentViewBg = findViewById(R.id.attachment_view)
        attachmentViewText = findViewById(R.id.attachment_view_text)
        assistantsViewText = findViewById(R.id.assistants_view_text)
        assistantsLabel = findViewById(R.id.assistants_label)
        inviteesLabel = findViewById(R.id.invitees_label)
        // This field is declared as CustomTextView even though the id ends in _layout. The view at
        // allday_layout must therefore be a CustomTextView or a subclass of it.
        allDayTextLayout = findViewById(R.id.allday_layout)
        repetitionLabel = findViewById(R.id.repeat_event_view_label)
        reminderLabel = findViewById(R.id.reminder_event_view_label)
        likeCountText = findViewById(R.id.like_count_text)
        allDaySwitch = findViewById(R.id.allday_switch)
        rsvpCheckbox = findViewById(R.id.rsvp_checkbox)
        attachemntsContainer = findViewById(R.id.attachments_recyclerview)
        refreshLayout = findViewById(R.id.refresh_layout)
        bottomCommentLayout = findViewById(R.id.comment_bottom_layout)
        customInviteesLayout = findViewById(R.id.invitees_custom_layout)
        assistantsLayout = findViewById(R.id.assistants_layout)
        inviteeTypeIcon = findViewById(R.id.invitees_icon)
        assistantsInfo = findViewById(R.id.assistant_info)
        allDayIcon = findViewById(R.id.allday_icon)
        assistantsBgView = findViewById(R.id.assistants_view)
        inviteesBgView = findViewById(R.id.invitees_view)
        allDayBgView = findViewById(R.id.allday_view)
        startLine = findViewById(R.id.start_line)
        locationBgView = findViewById(R.id.location_view)
        locationIcon = findViewById(R.id.location_icon)
        repeatEventIcon = findViewById(R.id.repeat_event_icon)
        remindEventIcon = findViewById(R.id.reminder_event_icon)
        eventDescTextView = findViewById(R.id.desc_text_view)
        eventDescFrontTextView = findViewById(R.id.desc_front_text_view)
        likeActionText = findViewById(R.id.like_action_text)
        commentBtn = findViewById(R.id.comment_img)
        privateCommentImg = findViewById(R.id.private_comment_img)
        moreBtn = findViewById(R.id.more_img)
        descBgView = findViewById(R.id.desc_view)
        descFrontBgView = findViewById(R.id.desc_front_view)
        repeatEventBgView = findViewById(R.id.repeat_event_view)
        rsvpBgView = findViewById(R.id.rsvp_view)
        remindEventBgView = findViewById(R.id.reminder_event_view)
        // The id ends in _scroll, but the field is typed RelativeLayout, so the view in the layout
        // must be a RelativeLayout.
        bottomSheet = findViewById(R.id.bottom_sheet_scroll)
        spaceBelowAuthourDetailView = findViewById(R.id.month_bottom_space)
        galleryRecView = findViewById(R.id.gallery_rec_view)
        commentFrameLayout = findViewById(R.id.comment_fragment_container)
        detailViewBg = findViewById(R.id.detail_view)
        dateBoxView = findViewById(R.id.event_date_box_view)
        dateText = findViewById(R.id.date_text)
        reminderTextView = findViewById(R.id.reminder_event_view_text)
        monthText = findViewById(R.id.month_text)
        authorDetailText = findViewById(R.id.event_author_details_view)
        eventCreationTimeText = findViewById(R.id.event_creation_time_view)
        neverRepeatTextView = findViewById(R.id.never_text_view)
        neverRemindTextView = findViewById(R.id.never_remind_text_view)
        blankStateText = findViewById(R.id.blank_state_text)
        blankStateImage = findViewById(R.id.blank_state_image)
        repetitionTextView = findViewById(R.id.repeat_event_view_text)
        attendeesLabel = findViewById(R.id.attendees_label)
        attendeesText = findViewById(R.id.attendees_text)
        attendeesViewBg  = findViewById(R.id.attendees_view)
        attendeesLayout = findViewById(R.id.attendees_layout)
        inviteesStatusLabel = findViewById(R.id.invitees_status_label)
        assistantsAddText = findViewById(R.id.assistants_add_text)
        attachmentAddText = findViewById(R.id.attachment_add_text)
        eventTypeTextView = findViewById(R.id.event_type_text)
        goingText = findViewById(R.id.going_text)
        notGoingText = findViewById(R.id.not_going_text)
        mayGoText = findViewById(R.id.may_go_text)
        goingCount = findViewById(R.id.going_count)
        notGoingCount = findViewById(R.id.not_going_count)
        mayGoCount = findViewById(R.id.may_go_count)
        goingBg = findViewById(R.id.going_view)
        notGoingBg = findViewById(R.id.not_going_view)
        mayGoBg = findViewById(R.id.may_go_view)
        blankStateLayout = findViewById(R.id.blank_state_layout)
        eventTypeListLayout = findViewById(R.id.event_type_list_layout)
        // The groups are bound last, after the views they reference. findViewById itself does not
        // depend on this order.
        detailContentGroup = findViewById(R.id.detail_content_group)
        endDateGroup= findViewById(R.id.event_end_date_group)
        locationGroup = findViewById(R.id.event_location_group)
        attendeesGroup = findViewById(R.id.attendees_group)
        descGroup = findViewById(R.id.event_desc_group)
        descFrontGroup = findViewById(R.id.desc_front_group)
        rsvpCheckboxGroup = findViewById(R.id.event_rsvp_checkbox_group)
        rsvpRadioViewGroup = findViewById(R.id.rsvp_radio_view_group)
        rsvpGroup = findViewById(R.id.rsvp_group)
        assistantGroup = findViewById(R.id.event_assistants_group)
        reminderGroup = findViewById(R.id.event_reminder_group)
        repetitionGroup = findViewById(R.id.event_repeat_group)
        attachmentGroup = findViewById(R.id.event_attachment_group)
        // sampleDataView is bound together with the other views, so it is available even on
        // screens where it stays hidden.
        sampleDataView = findViewById(R.id.sample_data_layout)



        // Only these three tappable controls are given the selectable background here. This gives
        // them touch feedback, and any other control that should show it needs its own call.
        CommonUtils.setItemSelectableBackground(this,likeActionText)
        CommonUtils.setItemSelectableBackground(this,commentBtn)
        CommonUtils.setItemSelectableBackground(this,moreBtn)

    }

}
