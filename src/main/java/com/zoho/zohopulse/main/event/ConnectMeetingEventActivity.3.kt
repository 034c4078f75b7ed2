package com.zoho.zohopulse.main.event

import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.R.ViewIds
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.main.model.MeetingEventModel
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.volley.AppController

class ConnectMeetingEventActivity : ParentActivity(), CallBackJSONObject {

    var meetingEventModel: MeetingEventModel? = null
    var toolbar: Toolbar? = null
    private var toolbarTitle: CustomTextView? = null
    private var toolbarClickLayout: LinearLayout? = null
    private var toolbarClickText: CustomTextView? = null

    private var meetingEventIcon: ImageView? = null
    private var titleViewText: CustomTextView? = null
    private var titleEditText: CustomEditText? = null
    private var titleLabel: CustomTextView? = null

    private var dateTimeViewBg: View? = null
    private var dateTimelabel: CustomTextView? = null
    private var dateTimeViewText: CustomTextView? = null
    private var dateTimeIcon: ImageView? = null

    private var durationTextView: CustomTextView? = null
    private var durationIcon: ImageView? = null
    private var durationViewBg: View? = null
    private var durationLabel: CustomTextView? = null

    private var audioConferenceIcon: ImageView? = null
    private var audioConfLabel: CustomTextView? = null
    private var audioConfViewText: CustomTextView? = null
    private var audioConfViewBg: View? = null

    private var authourDetailsText: CustomTextView? = null
    private var creationTimeText: CustomTextView? = null
    private var authorDetailsView: View? = null

    private var descViewText: CustomTextView? = null
    private var neverRemindViewText: CustomTextView? = null
    private var descLabel: CustomTextView? = null
    private var descEditText: CustomEditText? = null
    private var descViewBg: View? = null

    private var inviteesIcon: ImageView? = null
    private var inviteesViewText: CustomTextView? = null
    private var inviteesViewBg: View? = null
    private var inviteesLabel: CustomTextView? = null
    private var inviteesLayout: FlexboxLayout? = null

    private var reminderIcon: ImageView? = null
    private var reminderViewText: CustomTextView? = null
    private var reminderViewBg: View? = null
    private var reminderLabel: CustomTextView? = null

    var scrollView: RichEditorScroll? = null
    private var scrollViewChild: ConstraintLayout? = null
    private var parentLayout: CoordinatorLayout? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var commentFrameLayout: FrameLayout? = null

    private var loadingLayout: LinearLayout? = null
    private var commentActionLayout: RelativeLayout? = null
    private var commentBtn: ImageView? = null
    private var moreBtn: ImageView? = null
    var privateCommentImg: ImageView? = null
    private var likeReactionLayout: LinearLayout? = null
    private var likeReactionCountLayout: LinearLayout? = null
    private var likeCountText: CustomTextView? = null
    private var likeActionText: CustomTextView? = null

    private var blankStateImage: ImageView? = null

    private var footerBottomMostView: View? = null
    private var recordingView: WebView? = null
    var reactionViewMenu: ReactionViewMenu? = null

    private var createMode = false
    private var allowEdit = false
    private var showComments = false

    var blankStateLayout: LinearLayout? = null
    var blankStateText: CustomTextView? = null

    private var streamUrl: String? = null
    private var streamId: String? = null
    private var commentId: String? = null
    var parentCommentIdPos = 0
    private var eventStreamController: EventStreamController? = null

    /**
     * Each step here reads state set by the one before it. getIntentValues sets createMode,
     * showComments and streamId. initViews looks up the views that the later steps touch.
     * setEventStreamController runs after both, so it sees the final streamId and mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this screen as the app-wide current activity before any other setup runs.
        AppController.getInstance().currentActivity = this
        // The layout is inflated into the container provided by ParentActivity, so the
        // findViewById calls in initViews only work after this line.
        layoutInflater.inflate(R.layout.connect_meeting_layout, parentContainer)
        getIntentValues()
        initViews()
        setToolbar()
        controlViewVisibility()
        setEditableBehaviour()
        setEventStreamController()
        setListeners()

    }

    /**
     * This runs only once. The flag is cleared on the first call, so later calls do nothing until
     * showComments is set again.
     */
    fun showComments() {
        if (showComments) {
            showComments = false
            // Moving the bar down by its own height pushes it just below its resting place. If it
            // has not been laid out yet, its height is 0 and it does not move.
            commentActionLayout?.animate()?.translationY((commentActionLayout?.height ?: 0).toFloat())
                ?.setInterpolator(DecelerateInterpolator(2.0F))?.start()
            // Scrolls so the comment container's top-left corner becomes the scroll origin, which
            // brings the comments into view.
            scrollView?.scrollTo(commentFrameLayout?.x!!.toInt(), commentFrameLayout?.y!!.toInt())
        }
    }

    /**
     * The controller is built only once. The stream id and type are still reassigned on every
     * call, so a repeat call keeps it in step with the current fields.
     */
    private fun setEventStreamController() {
        if (eventStreamController == null)
            eventStreamController = EventStreamController(
                this,
                streamId,
                "EVENT",
                this
            )

        eventStreamController?.streamId = streamId
        // This replaces the "EVENT" type given to the constructor. Any request made after this
        // line uses "MEETING_EVENT".
        eventStreamController?.streamType = "MEETING_EVENT"
        // There is nothing to fetch in create mode or when no stream id came in with the intent.
        if (!createMode && !StringUtils.isEmpty(streamId)) {
            eventStreamController?.callEventStreamApi()
        }
    }

    private fun getIntentValues() {
        reactionViewMenu = ReactionViewMenu()
        if (intent != null) {
            createMode =
                intent.getBooleanExtra("createMode", false)
            // True only when the extra is present and set to true. A missing extra and a false
            // value are handled the same way.
            showComments = intent.hasExtra("showComments")
                    && intent.getBooleanExtra("showComments", false)
            // Defaults to an empty string instead of null when the extra is absent.
            commentId =
                if (intent.hasExtra("singleStreamId")) intent.getStringExtra(
                    "singleStreamId"
                ) else ""
            // If this extra is missing, streamId stays null. setEventStreamController then skips
            // the API call.
            if (intent.hasExtra("streamId"))
                streamId = intent.getStringExtra("streamId")
            streamUrl = if (intent.hasExtra("url")) intent.getStringExtra(
                "url"
            ) else ""
        }

    }

    private fun initViews() {
        parentLayout = findViewById(ViewIds.event_parent_view)
        scrollViewChild = findViewById(ViewIds.scrollview_child)
        scrollView = findViewById(ViewIds.scrollview)

        toolbar = findViewById(ViewIds.tool_bar)
        toolbarTitle = findViewById(ViewIds.toolbar_title)
        toolbarClickLayout = findViewById(ViewIds.toolbar_click)
        toolbarClickText = findViewById(ViewIds.toolbar_click_text)

        authourDetailsText = findViewById(ViewIds.event_author_details_view)
        creationTimeText = findViewById(ViewIds.event_creation_time_view)
        authorDetailsView = findViewById(ViewIds.detail_view)

        meetingEventIcon = findViewById(ViewIds.event_type_icon)
        titleLabel = findViewById(ViewIds.title_label)
        titleEditText = findViewById(ViewIds.title_edit_text)
        titleViewText = findViewById(ViewIds.title_view_text)

        dateTimeViewBg = findViewById(ViewIds.date_time_view)
        dateTimeIcon = findViewById(ViewIds.date_time_icon)
        dateTimelabel = findViewById(ViewIds.date_time_label)
        dateTimeViewText = findViewById(ViewIds.date_time_text)

        durationTextView = findViewById(ViewIds.duration_text)
        durationLabel = findViewById(ViewIds.duration_label)
        durationIcon = findViewById(ViewIds.duration_icon)
        durationViewBg = findViewById(ViewIds.duration_view)

        audioConferenceIcon = findViewById(ViewIds.audio_conf_type_icon)
        audioConfLabel = findViewById(ViewIds.audio_conf_type_label)
        audioConfViewText = findViewById(ViewIds.audio_conf_type_view_text)
        audioConfViewBg = findViewById(ViewIds.audio_conf_type_view)

        descLabel = findViewById(ViewIds.desc_label)
        descViewText = findViewById(ViewIds.desc_view_text)
        descEditText = findViewById(ViewIds.desc_edit_text)
        descViewBg = findViewById(ViewIds.desc_view)

        inviteesLabel = findViewById(ViewIds.invitees_label)
        inviteesViewBg = findViewById(ViewIds.invitees_view)
        inviteesIcon = findViewById(ViewIds.invitees_icon)
        inviteesViewText = findViewById(ViewIds.invitees_view_text)
        inviteesLayout = findViewById(ViewIds.invitees_custom_layout)

        refreshLayout = findViewById(ViewIds.refresh_layout)
        appBarLayout = findViewById(ViewIds.appbar_layout)
        commentFrameLayout = findViewById(ViewIds.comment_fragment_container)

        likeReactionLayout = findViewById(ViewIds.reaction_view)
        likeReactionCountLayout = findViewById(ViewIds.like_reaction_count)
        likeCountText = findViewById(ViewIds.like_count_text)

        reminderLabel = findViewById(ViewIds.reminder_event_view_label)
        reminderViewBg = findViewById(ViewIds.reminder_event_view)
        reminderIcon = findViewById(ViewIds.reminder_event_icon)
        neverRemindViewText = findViewById(ViewIds.never_remind_text_view)
        reminderViewText = findViewById(ViewIds.reminder_event_view_text)

        likeActionText = findViewById(ViewIds.like_action_text)
        commentBtn = findViewById(ViewIds.comment_img)
        privateCommentImg = findViewById(ViewIds.private_comment_img)
        moreBtn = findViewById(ViewIds.more_img)
        footerBottomMostView = findViewById(ViewIds.conversation_comment_line)
        commentActionLayout = findViewById(ViewIds.comment_bottom_layout)
        blankStateLayout = findViewById(ViewIds.blank_state_layout)
        blankStateImage = findViewById(ViewIds.blank_state_image)
        blankStateText = findViewById(ViewIds.blank_state_text)
        loadingLayout = findViewById(ViewIds.event_loading)
        recordingView = findViewById(ViewIds.recording_view)

    }

    private fun controlViewVisibility() {
        // The reminder views are hidden in both modes. Nothing in this method shows them again.
        reminderViewText!!.visibility = View.GONE
        reminderIcon!!.visibility = View.GONE

        reminderViewBg?.visibility = View.GONE
        reminderLabel?.visibility = View.GONE
        neverRemindViewText?.visibility = View.GONE

        refreshLayout?.setColorSchemeColors(
            resources.getColor(R.color.colorAccent)
        )

        // Create mode has no saved event yet. Pull-to-refresh, author details and the comment area
        // are therefore turned off or hidden.
        if (createMode) {
            refreshLayout?.isEnabled = false
            authorDetailsView?.visibility = View.GONE
            authourDetailsText?.visibility = View.GONE
            creationTimeText?.visibility = View.GONE
            meetingEventIcon?.visibility = View.GONE
            commentFrameLayout!!.visibility = View.GONE
            commentActionLayout?.visibility = View.GONE
        } else {

            // View mode swaps the editable fields for their read-only text versions.
            refreshLayout?.isEnabled = true
            titleEditText?.visibility = View.GONE
            titleViewText!!.visibility = View.VISIBLE
            descViewText!!.visibility = View.VISIBLE
            descEditText!!.visibility = View.GONE

            authorDetailsView?.visibility = View.VISIBLE
            authourDetailsText?.visibility = View.VISIBLE
            creationTimeText?.visibility = View.VISIBLE
            meetingEventIcon?.visibility = View.VISIBLE

            commentActionLayout?.visibility = View.VISIBLE
        }
    }

    // Leaves room under the content for the comment bar when the event can be commented on
    private fun setBottomPadding() {

        // The bottom padding matches the comment bar's height. This keeps the last content from
        // sitting under the bar. If the bar has not been measured yet, the padding is 0.
        if (!createMode && meetingEventModel != null && meetingEventModel!!.isCanComment!!) {
            scrollViewChild?.setPaddingRelative(
                scrollViewChild?.paddingStart ?: 0,
                scrollViewChild?.paddingTop ?: 0,
                scrollViewChild?.paddingEnd ?: 0,
                commentActionLayout?.height ?: 0
            )
        } else {
            // Clears any bottom padding left from an earlier call, so no blank gap remains when
            // comments are not allowed.
            scrollViewChild?.setPaddingRelative(
                scrollViewChild?.paddingStart ?: 0,
                scrollViewChild?.paddingTop ?: 0,
                scrollViewChild?.paddingEnd ?: 0,
                0
            )
        }
    }

    private fun setToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            // The title depends on the mode: creating a new event or viewing an existing meeting
            // event.
            toolbarTitle!!.text =
                if (createMode) getString(R.string.create_event_title) else getString(R.string.meeting_event)

            supportActionBar?.setHomeButtonEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setEditableBehaviour() {
        // The padding is always updated, even when the model is null. In that case it falls back
        // to zero bottom padding.
        setBottomPadding()
        // While meetingEventModel is null, clickability and the arrow icon are left as they are.
        if (meetingEventModel != null) {
            // Edit rights on the stream alone do not make the fields clickable. allowEdit also has
            // to be true. The right-hand arrow is shown only when the fields are clickable.
            if (meetingEventModel!!.isCanEditStream!!) {
                titleViewText!!.isClickable = allowEdit
                descViewText!!.isClickable = allowEdit
                dateTimeViewText!!.isClickable = allowEdit
                dateTimeViewText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    if (allowEdit) resources.getDrawable(R.drawable.ic_arrow_right) else null,
                    null
                )
            } else {
                // Without edit rights, the fields are made non-clickable and the arrow is removed,
                // whatever allowEdit says.
                titleViewText?.isClickable = false
                descViewText!!.isClickable = false
                dateTimeViewText!!.isClickable = false
                dateTimeViewText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }
        }
    }
}
