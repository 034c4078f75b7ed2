/*
 * Shows one presentation event and, outside create mode, its likes, invitees and comments.
 * onCreate reads the intent, finds views and sets visibility for create or view mode. It then asks
 * EventStreamController to fetch the event, and the controller reports back through
 * getStringValue. That method takes the controller's model and runs setEditableBehaviour,
 * setCommentRecyclerView and bindValuesToViews in that order. Like taps update the model and
 * labels first, post to the server, and redraw from the response in likeReactionResultUpdate. The
 * replaying shared flows at the end carry comment-box taps and lock, anonymous and private-comment
 * state between this activity and the CommentFragment it hosts.
 */
package com.zoho.zohopulse.main.event

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.DownloadManagerFile
import com.zoho.zohopulse.apiUtils.EmptyCallback
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.callback.CallBackLikeType
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack.printStackTrack
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.TypeFaceUtil
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.getDeviceHeight
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.fragment.RepeatTaskFragment
import com.zoho.zohopulse.main.ReactionLikedListActivity
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.ShowtimeEventModel
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity
import com.zoho.zohopulse.viewutils.CircularImageView
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.EqualWidthHeightTextview
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.volley.AppController
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements CallBackJSONObject so that the EventStreamController built in
 * setEventStreamController can hand every fetch result to getStringValue. Most view fields below
 * stay null until initViews runs and are then dereferenced with !!, so nothing may touch them
 * earlier in onCreate.
 */
class ConnectShowtimeEventActivity : ParentActivity(), CallBackJSONObject {
    private var dateTimeIcon: ImageView? = null
    private var dateTimeViewBg: View? = null
    private var dateTimeViewText: CustomTextView? = null
    var blankStateText: CustomTextView? = null
    var blankStateImage: ImageView? = null
    var blankStateLayout: LinearLayout? = null
    /**
     * Upper limit on rows of invitee chips in setInviteesSection; once chips would spill past this
     * row, a circular remaining-count bubble takes the place of the rest.
     */
    var maxLines = 3
    var moreBtn: ImageView? = null
    private var titleLabel: CustomTextView? = null
    private var titleEditText: CustomEditText? = null
    private var titleViewText: CustomTextView? = null
    private var dateTimelabel: CustomTextView? = null
    private var sessionTypeLabel: CustomTextView? = null
    private var sessionTypeViewBg: View? = null
    private var sessionTypeIcon: ImageView? = null
    private var sessionTypeText: CustomTextView? = null
    var inviteesLabel: CustomTextView? = null
    private var inviteesIcon: ImageView? = null
    private var inviteesViewText: CustomTextView? = null
    var inviteesLayout: FlexboxLayout? = null
    var commentHeaderLayout: LinearLayout? = null
    var scrollViewChild: ConstraintLayout? = null
    var refreshLayout: SwipeRefreshLayout? = null
    var commentFrameLayout: FrameLayout? = null
    private var commentActionLayout: RelativeLayout? = null
    var likeReactionLayout: LinearLayout? = null
    var likeCountText: CustomTextView? = null
    var likeActionText: CustomTextView? = null
    var likeReactionCountLayout: LinearLayout? = null
    var commentBtn: ImageView? = null
    /**
     * Read from the intent; showComments() acts on it once and clears it, and a pull-to-refresh
     * also clears it so a reload does not jump to the comments again.
     */
    var showComments = false
    var reactionViewMenu: ReactionViewMenu? = null
    /**
     * Null until the first successful non-comment response in getStringValue, which copies it from
     * the controller; every binder below checks it for null or runs only after that response.
     */
    var showtimeEventModel: ShowtimeEventModel? = null
    var parentLayout: CoordinatorLayout? = null
    var scrollView: RichEditorScroll? = null
    var eventStreamController: EventStreamController? = null
    var streamId: String? = null
    /**
     * Set only after the server confirms deletion, just before finish().
     */
    var isEventDeleted = false
    var streamUrl: String? = null
    /**
     * Selected comment handed to CommentFragment as selectedCommentId; filled from the
     * singleStreamId extra (empty string when absent) and set to null on refresh so a reload does
     * not reselect it.
     */
    var commentId: String? = null
    /**
     * Title editing and the date arrow need both this flag and the model's isCanEditStream to be
     * true.
     */
    private var allowEdit = false
    /**
     * Holds the callback of the most recent like or unlike request made by updateLikes.
     */
    var restRequestCallback: RestRequestCallback? = null
    var popupWindow: PopupWindow? = null
    var parentCommentIdPos = 0
    var pptEmptyView: View? = null
    var inviteType: String? = null
    var toolbar: Toolbar? = null
    var toolbarTitle: CustomTextView? = null
    private var authourDetailsText: CustomTextView? = null
    private var authorDetailsView: View? = null
    private var creationTimeText: CustomTextView? = null
    var appBarLayout: AppBarLayout? = null
    var showTimeIcon: ImageView? = null
    var showTimePpt: ImageView? = null
    var loadingLayout: LinearLayout? = null
    /**
     * From the createMode extra; in create mode no fetch is made, the author, presentation and
     * comment areas are hidden and pull-to-refresh is disabled.
     */
    var createMode = false
    private var toolbarClickLayout: LinearLayout? = null
    private var toolbarClickText: CustomTextView? = null
    var emptyPptText: CustomTextView? = null
    var emptyPptIcon: ImageView? = null
    internal var privateCommentImg: ImageView? = null
    /**
     * Emits onScrollActive once the bottom of the viewport reaches the top of the comment frame,
     * with that frame ending the scroll content. Example: with content 6000 px tall, a 1000 px
     * comment frame and a 2000 px screen, emission starts at scrollY 3000, where the screen bottom
     * sits at 5000. The flow is passed to CommentFragment as onScrollActive.
     */
    var scrollviewListener = NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
        val childHeight = scrollViewChild?.measuredHeight ?: 0
        if (scrollY >= childHeight - (commentFrameLayout?.measuredHeight ?: 0) - getDeviceHeight()) {
            onScrollActive.tryEmit(Unit)
        }
    }

    /**
     * Lets CommentFragment move and lock the outer scroll view that contains its list; positions
     * inside the list are turned into scroll view positions by adding the comment frame's y.
     */
    private val onCommentFragmentInteractionListener = object : OnCommentFragmentInteractionListener {
        override fun onScrollBy(y: Float) {
            scrollView?.scrollBy(0, y.toInt())
        }

        override fun onScrollVertical(y: Float, listType: CommentListType) {
            // The app bar is collapsed before the jump so the absolute scroll position is applied
            // with the toolbar shrunk.
            appBarLayout!!.setExpanded(false)
            scrollView?.scrollTo(0, y.toInt())
        }

        override fun onListScroll(y: Float, listType: CommentListType) {
            appBarLayout!!.setExpanded(false)
            // y is measured inside the comment list; adding the frame's offset turns it into a
            // scroll view position, e.g. a row at 300 in a frame placed at 1200 scrolls to 1500.
            val scrollY = y + (commentFrameLayout?.y ?: 0f)
            onScrollVertical(scrollY, listType)
        }

        override fun scrollRemaining(y: Float, listType: CommentListType) {
            // Scrolls by the gap between target and current position: target 300 plus frame 1200
            // with scrollY 1000 scrolls down by 500, and a negative gap scrolls up.
            scrollView?.scrollY?.let {
                scrollView?.scrollBy(0, (y + (commentFrameLayout?.y ?: 0f) - it).toInt())
            }
        }

        override fun onScrollEnabled(isEnabled: Boolean) {
            // Passes the fragment's request straight to RichEditorScroll, so the outer scroll
            // stays frozen until the fragment enables it again.
            scrollView?.setScrollingEnabled(isEnabled)
        }

        // The remaining fragment callbacks need no action in this activity and are left empty.
        override fun onListLayoutCompleted() {

        }

        override fun onCommentAddedOrDeleted(
            commentsModel: CommentsModel?,
            listType: CommentListType,
            totalCount: Int
        ) {

        }

        override fun onCommentItemUpdated(commentsModel: CommentsModel?) {

        }

        override fun onCommentItemPositionVisible(position: Int) {

        }
    }

    /**
     * Order matters: intent values must be read before setToolbar and controlViewVisibility branch
     * on createMode, and views must be found before any !! use. The fetch starts in
     * setEventStreamController only after the views exist, so its result can be bound. At this
     * point setEditableBehaviour only sets padding, because the model is still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this screen with the app-wide controller as the current activity.
        AppController.getInstance().setCurrentActivity(this)
        // Adds this screen's layout into the container provided by ParentActivity instead of
        // calling setContentView.
        layoutInflater.inflate(R.layout.connect_showtime_layout, parentContainer as ViewGroup)
        getIntentValues()
        initViews()
        setToolbar()
        controlViewVisibility()
        setEditableBehaviour()
        setEventStreamController()
        setListeners()
    }

    /**
     * Missing extras leave createMode and showComments false, commentId and streamUrl as empty
     * strings, and streamId null. A null or empty streamId later stops both the fetch and the
     * comment fragment.
     */
    private fun getIntentValues() {
        // Created before listeners are attached, since the long-press handler dereferences it with
        // !!.
        reactionViewMenu = ReactionViewMenu()
        if (intent != null) {
            createMode = intent.getBooleanExtra("createMode", false)
            showComments =
                intent.hasExtra("showComments") && intent.getBooleanExtra("showComments", false)
            commentId = if (intent.hasExtra("singleStreamId")) {
                intent.getStringExtra("singleStreamId")
            } else {
                ""
            }
            if (intent.hasExtra("streamId")) {
                streamId = intent.getStringExtra("streamId")
            }
            streamUrl = if (intent.hasExtra("url")) {
                intent.getStringExtra("url")
            } else {
                ""
            }
        }
    }

    /**
     * Looks up every view once; the layout must contain all of these ids because later code
     * dereferences most of them with !!.
     */
    private fun initViews() {
        parentLayout = findViewById(R.id.event_parent_view)
        scrollViewChild = findViewById(R.id.scrollview_child)
        scrollView = findViewById(R.id.scrollview)
        toolbar = findViewById(R.id.tool_bar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarClickLayout = findViewById(R.id.toolbar_click)
        toolbarClickText = findViewById(R.id.toolbar_click_text)
        authourDetailsText = findViewById(R.id.event_author_details_view)
        creationTimeText = findViewById(R.id.event_creation_time_view)
        authorDetailsView = findViewById(R.id.detail_view)
        appBarLayout = findViewById(R.id.appbar_layout)
        showTimeIcon = findViewById(R.id.event_type_icon)
        showTimePpt = findViewById(R.id.show_time_ppt)
        pptEmptyView = findViewById(R.id.empty_ppt_view)
        emptyPptIcon = findViewById(R.id.empty_presentation_icon)
        emptyPptText = findViewById(R.id.empty_ppt_text)
        titleLabel = findViewById(R.id.title_label)
        titleEditText = findViewById(R.id.title_edit_text)
        titleViewText = findViewById(R.id.title_view_text)
        dateTimeViewBg = findViewById(R.id.date_time_view)
        dateTimeIcon = findViewById(R.id.date_time_icon)
        dateTimelabel = findViewById(R.id.date_time_label)
        dateTimeViewText = findViewById(R.id.date_time_text)
        sessionTypeLabel = findViewById(R.id.session_type_label)
        sessionTypeViewBg = findViewById(R.id.session_type_view)
        sessionTypeIcon = findViewById(R.id.session_type_icon)
        sessionTypeText = findViewById(R.id.session_type_view_text)
        inviteesLabel = findViewById(R.id.invitees_label)
        inviteesIcon = findViewById(R.id.invitees_icon)
        inviteesViewText = findViewById(R.id.invitees_view_text)
        inviteesLayout = findViewById(R.id.invitees_custom_layout)
        commentHeaderLayout = findViewById(R.id.comment_header_layout)
        refreshLayout = findViewById(R.id.refresh_layout)
        commentFrameLayout = findViewById(R.id.comment_fragment_container)
        likeReactionLayout = findViewById(R.id.reaction_view)
        likeReactionCountLayout = findViewById(R.id.like_reaction_count)
        likeCountText = findViewById(R.id.like_count_text)
        likeActionText = findViewById(R.id.like_action_text)
        commentBtn = findViewById(R.id.comment_img)
        privateCommentImg = findViewById(R.id.private_comment_img)
        moreBtn = findViewById(R.id.more_img)
        commentActionLayout = findViewById(R.id.comment_bottom_layout)
        blankStateLayout = findViewById(R.id.blank_state_layout)
        blankStateImage = findViewById(R.id.blank_state_image)
        blankStateText = findViewById(R.id.blank_state_text)
        loadingLayout = findViewById(R.id.event_loading)
        // Gives the like label, comment button and more button a selectable touch background.
        CommonUtils.setItemSelectableBackground(this, likeActionText)
        CommonUtils.setItemSelectableBackground(this, commentBtn)
        CommonUtils.setItemSelectableBackground(this, moreBtn)
    }

    /**
     * Create mode hides everything that needs a saved event and adds 32 dp bottom padding. View
     * mode shows the author, time, event icon and comment areas but leaves the presentation image
     * and its empty placeholders to setPptImageView.
     */
    private fun controlViewVisibility() {
        refreshLayout!!.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
        if (createMode) {
            scrollViewChild!!.setPaddingRelative(
                scrollViewChild!!.paddingStart,
                scrollViewChild!!.paddingTop,
                scrollViewChild!!.paddingEnd,
                Utils.int2dp(this, 32)
            )
            refreshLayout!!.isEnabled = false
            authorDetailsView!!.visibility = View.GONE
            authourDetailsText!!.visibility = View.GONE
            creationTimeText!!.visibility = View.GONE
            showTimeIcon!!.visibility = View.GONE
            showTimePpt!!.visibility = View.GONE
            emptyPptText!!.visibility = View.GONE
            emptyPptIcon!!.visibility = View.GONE
            pptEmptyView!!.visibility = View.GONE
            commentHeaderLayout!!.visibility = View.GONE
            commentActionLayout!!.visibility = View.GONE
            commentFrameLayout!!.visibility = View.GONE
        } else {
            refreshLayout!!.isEnabled = true
            authorDetailsView!!.visibility = View.VISIBLE
            authourDetailsText!!.visibility = View.VISIBLE
            creationTimeText!!.visibility = View.VISIBLE
            showTimeIcon!!.visibility = View.VISIBLE
            commentActionLayout!!.visibility = View.VISIBLE
            commentFrameLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * The title reads create-event in create mode and presentation otherwise; the home arrow is
     * handled in onOptionsItemSelected.
     */
    private fun setToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            toolbarTitle!!.text = getString(
                if (createMode) {
                    R.string.create_event_title
                } else {
                    R.string.presentation
                }
            )
            if (supportActionBar != null) {
                supportActionBar!!.setHomeButtonEnabled(true)
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    /**
     * Reserves room equal to the comment bar's current height only when a loaded event allows
     * commenting outside create mode; in every other case the bottom padding becomes 0.
     */
    private fun setBottomPadding() {
        if (!createMode && showtimeEventModel != null && showtimeEventModel!!.isCanComment) {
            scrollViewChild!!.setPaddingRelative(
                scrollViewChild!!.paddingStart,
                scrollViewChild!!.paddingTop,
                scrollViewChild!!.paddingEnd,
                commentActionLayout!!.height
            )
        } else {
            scrollViewChild!!.setPaddingRelative(
                scrollViewChild!!.paddingStart,
                scrollViewChild!!.paddingTop,
                scrollViewChild!!.paddingEnd,
                0
            )
        }
    }

    /**
     * Applies the permission flags of the loaded model. The title becomes tap-to-edit and the date
     * text gains a right arrow only when editing is allowed, and the comment button and like label
     * are shown or hidden by isCanComment and isCanLike. With no model yet, only the padding is
     * adjusted.
     */
    private fun setEditableBehaviour() {
        setBottomPadding()
        if (showtimeEventModel != null) {
            if (showtimeEventModel!!.isCanEditStream && allowEdit) {
                titleViewText!!.isClickable = true
                titleViewText!!.setOnClickListener(textviewClickListener)
                dateTimeViewText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this, R.drawable.ic_arrow_right),
                    null
                )
            } else {
                titleViewText!!.setOnClickListener(null)
                titleViewText!!.isClickable = false
                dateTimeViewText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }
            if (showtimeEventModel!!.isCanComment) {
                commentBtn!!.visibility = View.VISIBLE
            } else {
                commentBtn!!.visibility = View.GONE
            }
            if (showtimeEventModel!!.isCanLike) {
                likeActionText!!.visibility = View.VISIBLE
            } else {
                likeActionText!!.visibility = View.GONE
            }
            if (showtimeEventModel != null && showtimeEventModel!!.isCanEditStream && allowEdit) {
                titleViewText!!.setOnClickListener(textviewClickListener)
            } else {
                titleViewText!!.setOnClickListener(null)
            }
        }
    }

    /**
     * Creates the controller once and reuses it across calls, then sets its stream type to
     * SHOWTIME_EVENT. No request is made in create mode or without a stream id, so in those cases
     * getStringValue never runs and the model stays null.
     */
    private fun setEventStreamController() {
        if (eventStreamController == null) {
            eventStreamController = EventStreamController(this, streamId, "EVENT", this)
        }
        eventStreamController!!.setStreamId(streamId)
        eventStreamController!!.streamType = "SHOWTIME_EVENT"
        if (!createMode && !StringUtils.isEmpty(streamId)) {
            eventStreamController!!.callEventStreamApi()
        }
    }

    /**
     * One-shot jump to the comment frame: the flag is cleared first, so later calls do nothing
     * until it is set again.
     */
    fun showComments() {
        if (showComments) {
            showComments = false
            scrollView!!.scrollTo(
                commentFrameLayout!!.x.toInt(),
                commentFrameLayout!!.y.toInt()
            )
        }
    }

    /**
     * Wires the flows and view listeners. The title click listener set here is replaced by
     * setEditableBehaviour once data loads, and the more button's add-task listener is replaced by
     * setBottomFooterView.
     */
    private fun setListeners() {
        lifecycleScope.launch {
            // Shows the private-comment icon only while the count is above 0; the flow replays its
            // latest value, so a collector that starts late still sees the current count.
            privateCommentCountFlow.collect { count ->
                privateCommentImg?.visibility = if (count > 0) View.VISIBLE else View.GONE
            }
        }
        lifecycleScope.launch {
            // Tapping the private-comment icon emits to privateCommentListClick, a flow handed to
            // CommentFragment.
            privateCommentImg?.setOnClickListener {
                privateCommentListClick.tryEmit(Unit)

            }
        }

        refreshLayout!!.setOnRefreshListener(refreshListener)
        if (showtimeEventModel != null && showtimeEventModel!!.isCanEditStream && allowEdit) {
            titleViewText!!.setOnClickListener(textviewClickListener)
        } else {
            titleViewText!!.setOnClickListener(null)
        }
        parentLayout!!.onFocusChangeListener = focusChangeListener
        scrollViewChild!!.onFocusChangeListener = focusChangeListener
        scrollView!!.onFocusChangeListener = focusChangeListener
        titleViewText!!.onFocusChangeListener = focusChangeListener
        titleEditText!!.onFocusChangeListener = focusChangeListener
        titleEditText!!.setOnEditorActionListener(editorActionListener)
        // Long-press opens the reaction picker only when reactions are enabled app-wide; a plain
        // tap always goes to likeClickListener.
        if (AppController.canShowReactions) {
            likeActionText!!.setOnLongClickListener(likeLongClickListener)
        }
        likeActionText!!.setOnClickListener(likeClickListener)
        likeCountText!!.setOnClickListener(likedMembersListopenListener)
        moreBtn!!.setOnClickListener(addTaskListener)
        commentBtn!!.setOnClickListener(commentListener)
        // The comment button and the whole bottom bar emit the same add-comment signal.
        commentActionLayout!!.setOnClickListener(commentListener)
        toolbarClickLayout!!.setOnClickListener(launchJoinListener)
        scrollView!!.setOnScrollChangeListener(scrollviewListener)
    }

    /**
     * Refetches only when a loaded event has a stream id. The spinner is stopped in getStringValue
     * when the response arrives, or right away when there is nothing to refetch.
     */
    private val refreshListener =
        SwipeRefreshLayout.OnRefreshListener {
            if (showtimeEventModel != null && isNotNullorEmpty(showtimeEventModel!!.streamId)) {
                showComments = false
                commentId = null
                refreshLayout!!.isRefreshing = true
                eventStreamController!!.callEventStreamApi()
            } else {
                refreshLayout!!.isRefreshing = false
            }
        }
    /**
     * Switches the title from display to edit mode and opens the keyboard; the reverse swap
     * happens in focusChangeListener or editorActionListener.
     */
    private var textviewClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.title_view_text -> {
                titleViewText!!.visibility = View.GONE
                titleEditText!!.visibility = View.VISIBLE
                titleEditText!!.isCursorVisible = true
                titleEditText!!.requestFocus()
                CommonUtilUI.showKeyboard(this@ConnectShowtimeEventActivity, titleEditText)

            }
        }
    }

    /*To remove focus from edittext when clicking over other areas*/
    var focusChangeListener =
        View.OnFocusChangeListener { v, hasFocus ->
            when (v.id) {
                R.id.event_parent_view -> {
                    if (hasFocus) {
                        CommonUtilUI.hideKeyboard(this@ConnectShowtimeEventActivity)
                    }
                }
                R.id.scrollview_child -> {
                    if (hasFocus) {
                        CommonUtilUI.hideKeyboard(this@ConnectShowtimeEventActivity)
                    }
                }
                R.id.scrollview -> {
                    if (hasFocus) {
                        CommonUtilUI.hideKeyboard(this@ConnectShowtimeEventActivity)
                    }
                }


                // Gaining focus puts the cursor after the last character. Losing focus swaps back
                // to the text view and copies the edited text over, so the display shows the
                // latest edit.
                R.id.title_edit_text -> {
                    if (hasFocus) {
                        titleEditText!!.setSelection(
                            if (titleEditText!!.text == null) 0 else titleEditText!!.text!!.length
                        )
                    } else {
                        titleEditText!!.visibility = View.GONE
                        titleViewText!!.visibility = View.VISIBLE
                        titleViewText!!.clearComposingText()
                        titleViewText!!.text = titleEditText!!.text
                    }
                }
            }
        }

    /*To remove edittext selection when clicking action done*/
    var editorActionListener =
        TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done hides the keyboard. For the title it also swaps back to the text view with
                // the typed text and returns true to consume the action; any other action or view
                // returns false, so the default handling runs.
                CommonUtilUI.hideKeyboard(this@ConnectShowtimeEventActivity)
                when (v.id) {
                    R.id.title_edit_text -> {
                        v.visibility = View.GONE
                        titleViewText!!.text = v.text
                        titleViewText!!.visibility = View.VISIBLE
                        return@OnEditorActionListener true
                    }
                }
            }
            false
        }

    /**
     * Shows the reaction picker popup on long press
     */
    private val likeLongClickListener =
        View.OnLongClickListener { v ->
            try {
                // Outer scrolling is turned off while the picker is open and turned back on in
                // actionType when a reaction is picked; that reaction is then sent through
                // likeReactionView.
                scrollView!!.setScrollingEnabled(false)
                reactionViewMenu!!.showPopup(
                    v, true, null,
                    applicationContext, object : CallBackLikeType {
                        override fun actionType(likeType: Int, holder: RecyclerView.ViewHolder?) {
                            scrollView?.setScrollingEnabled(true)
                            likeReactionView(v, likeType)
                        }
                        override fun scrollEnableRecyclerView(isEnable: Boolean) {}
                    }
                )
            } catch (ex: Exception) {
                printStackTrack(ex)
            }
            // Returning true consumes the long press, so no click, and thus no plain like, follows
            // it.
            true
        }
    /**
     * Updates the labels before the request, reading isAuthorLiked before likeStreamAction flips
     * it. When already liked, the label keeps the stored reaction name (or the liked text) and the
     * count shows likeCount - 1: 5 shows 4, and 1 hides the count row. A single LIKE chip is drawn
     * if no reactions are stored. likeReactionResultUpdate later redraws everything from the
     * server's answer.
     */
    private val likeClickListener =
        View.OnClickListener { v ->
            if (showtimeEventModel!!.isAuthorLiked) {
                if (AppController.canShowReactions) {
                    val likeColortText = ReactionViewMenu().reactionTypeUsingPos(ReactionViewMenu.reactionTypeUsingName(if (isNotNullorEmpty(showtimeEventModel?.likeType)) showtimeEventModel?.likeType else getString(R.string.liked)), v.context)
                    likeActionText!!.text = likeColortText
                } else {
                    likeActionText!!.text = getString(R.string.liked)
                }
                if (showtimeEventModel!!.likeCount > 1) {
                    likeReactionCountLayout!!.visibility = View.VISIBLE
                    likeCountText!!.text = (showtimeEventModel!!.likeCount - 1).toString()
                } else {
                    likeReactionCountLayout!!.visibility = View.GONE
                }
                if (showtimeEventModel?.reactionsArray == null || showtimeEventModel?.reactionsArray!!.length() == 0) {
                    val reactionArray = JSONArray()
                    val item = JSONObject()
                    try {
                        item.put("type", "LIKE")
                        reactionArray.put(item)
                        ReactionViewMenu.addViewToLayLikeReaction(
                            reactionArray,
                            likeReactionLayout,
                            this@ConnectShowtimeEventActivity
                        )
                    } catch (e: JSONException) {
                        printStackTrack(e)
                    }
                }
            } else {
                // With no likes yet, the count starts at 1 and a single LIKE reaction is shown.
                if (showtimeEventModel!!.likeCount > 0) {
                    // The count is shown one higher than stored before the like is sent, e.g. 3
                    // becomes 4.
                    likeCountText!!.text = (showtimeEventModel?.likeCount!! + 1).toString()
                } else {
                    likeCountText!!.text = "1"
                    val reactionArray = JSONArray()
                    val item = JSONObject()
                    try {
                        item.put("type", "LIKE")
                    } catch (e: JSONException) {
                        printStackTrack(e)
                    }
                    reactionArray.put(item)
                    likeReactionCountLayout!!.visibility = View.VISIBLE
                    likeReactionLayout!!.visibility = View.VISIBLE
                    ReactionViewMenu.addViewToLayLikeReaction(
                        reactionArray,
                        likeReactionLayout,
                        this@ConnectShowtimeEventActivity
                    )
                }
                // Not liked yet: the label switches to the LIKE reaction name and colour
                // immediately.
                likeActionText!!.text = ReactionViewMenu().reactionTypeUsingPos(ReactionViewMenu.reactionTypeUsingName("LIKE"), v.context)
                likeActionText!!.setTextColor(
                    ReactionViewMenu.getColorCodeUsingType(
                        "LIKE",
                        applicationContext
                    )
                )
            }
            // -1 marks a plain tap: likeStreamAction disables the view until updateLikes
            // re-enables it, and no likeType is sent.
            likeStreamAction(v, -1)
        }
    /**
     * Opens the list of people who liked. When reactions are on this is a separate reactions
     * activity; otherwise it is an in-screen fragment. Nothing happens without a stream id.
     */
    private val likedMembersListopenListener =
        View.OnClickListener {
            try {
                if (showtimeEventModel?.streamId == null || showtimeEventModel?.streamId!!.length == 0) {
                    return@OnClickListener
                }
                if (CommonUtils.canShowReactions()) {
                    val intent = Intent(applicationContext, ReactionLikedListActivity::class.java)
                    intent.putExtra("streamId", showtimeEventModel?.streamId)
                    intent.putExtra("action_type", "streamLikedMembers")
                    startActivity(intent)
                } else {
                    loadLikedListMembers(
                        showtimeEventModel?.streamId,
                        "streamLikedMembers"
                    )
                }
            } catch (ex: Exception) {
                printStackTrack(ex)
            }
        }
    /**
     * Initial more-button action; setBottomFooterView swaps it for the options popup after the
     * event is bound.
     */
    private val addTaskListener = View.OnClickListener {
        startAddTaskIntent()
    }
    /**
     * Emits into a flow with replay 1, so CommentFragment receives the tap even if it subscribes
     * afterwards.
     */
    private val commentListener = View.OnClickListener {
        _addDirectCommentClicked.tryEmit(Unit)
    }

    /**
     * Launch or resume takes precedence and opens the presenter URL; join opens the join URL. With
     * none of the three allowed, the tap does nothing. The URL goes to whatever app handles a VIEW
     * intent.
     */
    private val launchJoinListener = View.OnClickListener {
        if (showtimeEventModel!!.isCanLaunch() || showtimeEventModel!!.isCanResume()) {
            val viewIntent = Intent(
                "android.intent.action.VIEW", Uri.parse(
                    showtimeEventModel!!.presenterUrl
                )
            )
            startActivity(viewIntent)
        } else if (showtimeEventModel!!.isCanJoin()) {
            val viewIntent = Intent(
                "android.intent.action.VIEW", Uri.parse(
                    showtimeEventModel!!.joinUrl
                )
            )
            startActivity(viewIntent)
        }
    }

    /**
     * Pushes LikedMemberListFragment into the content container on the back stack. For invited
     * members, the argument key is the action type string itself, and the value is the JSON text
     * of the invitee array passed from setInviteesSection. Other cases use the streamId key.
     */
    fun loadLikedListMembers(streamId: String?, actionType: String) {
        try {
            val bundle = Bundle()
            if (actionType.equals(
                    getString(R.string.invited_members),
                    ignoreCase = true
                )
            ) {
                bundle.putString(actionType, streamId)
            } else {
                bundle.putString("streamId", streamId)
            }
            bundle.putString("action_type", actionType)
            val likedListFrag = LikedMemberListFragment()
            val fm = supportFragmentManager
            val fragTransaction = fm.beginTransaction().addToBackStack("likedList")
            fragTransaction.add(R.id.content, likedListFrag)
            // The arguments are set before commit, which only schedules the transaction, so the
            // fragment has them when it is created.
            likedListFrag.arguments = bundle
            fragTransaction.commit()
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /**
     * Removes the content fragment only when it is a liked-members list or a repeat-task fragment,
     * without popping the back stack; any other fragment is left in place.
     */
    fun goneFragmentContainer() {
        try {
            val supportFragmentManager = supportFragmentManager
            if (supportFragmentManager.findFragmentById(R.id.content) is LikedMemberListFragment) {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.remove(supportFragmentManager.findFragmentById(R.id.content)!!)
                fragmentTransaction.commit()
            } else if (supportFragmentManager.findFragmentById(R.id.content) is RepeatTaskFragment) {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.remove(supportFragmentManager.findFragmentById(R.id.content)!!)
                fragmentTransaction.commit()
            }
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /**
     * Sends a like carrying the reaction type picked in the popup. It sets isAuthorLiked without
     * raising likeCount, leaving the count to the server response. With no stream id or no
     * network, it returns without any message.
     */
    internal fun likeReactionView(v: View, likeType: Int) {
        try {
            if (showtimeEventModel == null || showtimeEventModel!!.streamId == null || showtimeEventModel!!.streamId!!.length == 0) {
                return
            }
            if (!NetworkUtil.isInternetavailable(applicationContext)) {
                return
            }
            val streamId = showtimeEventModel!!.streamId
            val params = Bundle()
            params.putString("scopeID", AppController.getInstance().currentScopeId)
            params.putString("streamId", streamId)
            if (likeType != -1) {
                params.putInt("likeType", likeType)
            }
            showtimeEventModel!!.isAuthorLiked = true
            updateLikes("likeStream", ConnectAPIHandler.getLikeStreamUrl(params), v)
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /**
     * Posts the like or unlike URL. The tag doubles as the mode flag: only likeStream appends the
     * user in likeReactionResultUpdate, and any other tag removes them. The view is re-enabled on
     * success, error, no network and exception alike, undoing the disable in likeStreamAction.
     */
    fun updateLikes(tag: String, url: String, v: View) {
        try {
            val connectRequest = JsonRequest()
            if (NetworkUtil.isInternetavailable(applicationContext)) {
                val callBack = object : RestRequestCallback {
                    override fun onSuccess(response: JSONObject) {
                        v.isEnabled = true
                        likeReactionResultUpdate(response, tag == "likeStream")
                    }

                    override fun onError(errorMsg: String?) {
                        v.isEnabled = true
                    }
                }
                restRequestCallback = callBack
                connectRequest.requestPost(this, tag, url, callBack)
            } else {
                v.isEnabled = true
                CommonUtilUI.showToast(resources.getString(R.string.network_not_available))
            }
        } catch (ex: Exception) {
            v.isEnabled = true
        }
    }

    /**
     * Rebuilds like state from the server response. likeType comes from reactionType or becomes
     * empty. The count comes from likeCount, else from the size of likes, else 0, so a response
     * with only two entries in likes gives 2.
     */
    fun likeReactionResultUpdate(likeStreamObj: JSONObject, isLikeStream: Boolean) {
        try {
            if (likeStreamObj.has("reactionType")) {
                val reactionType = likeStreamObj.getString("reactionType")
                if (showtimeEventModel != null) {
                    showtimeEventModel?.likeType = reactionType
                }
            } else if (showtimeEventModel != null) {
                showtimeEventModel?.likeType = ""
            }
            if (likeStreamObj.has("likeCount")) {
                val likesCount = likeStreamObj.getInt("likeCount")
                showtimeEventModel!!.likeCount = likesCount
            } else if (likeStreamObj.has("likes")) {
                val likeArray = likeStreamObj.getJSONArray("likes")
                val likesCount = likeArray.length()
                showtimeEventModel!!.likeCount = likesCount
            } else {
                showtimeEventModel!!.likeCount = 0
            }
            // The local likes list is patched rather than replaced. A like appends the current
            // user's name and id; an unlike removes every entry whose zuid, or id when zuid is
            // absent, equals the trimmed user id.
            var likesArray = showtimeEventModel?.likesArray
            if (likesArray == null) {
                likesArray = JSONArray()
            }
            if (isLikeStream) {
                val likeObj = JSONObject()
                likeObj.put("name", CommonUtils.getUserName())
                likeObj.put("zuid", CommonUtils.getUserId())
                likesArray.put(likeObj)
            } else {
                // Walks backwards so removing an entry does not shift the entries still to be checked
                for (i in likesArray.length() - 1 downTo 0) {
                    if (CommonUtils.getUserId() != null && !StringUtils.isEmpty(
                            likesArray.getJSONObject(i).optString(
                                "zuid",
                                likesArray.getJSONObject(i).optString("id", "")
                            )
                        )
                    ) {
                        if (likesArray.getJSONObject(i)
                                .optString("zuid", likesArray.getJSONObject(i).optString("id", "")) == CommonUtils.getUserId().trim { it <= ' ' }) {
                            likesArray.remove(i)
                        }
                    }
                }
            }
            showtimeEventModel?.likesArray = likesArray
            // Reactions are drawn only when the response has them and the count is positive. The
            // value is read as text and parsed, so it may arrive either as a JSON string or as an
            // array. Otherwise the stored reactions are cleared and the row is emptied before
            // setLikeValues redraws the count and label.
            if (likeStreamObj.has("reactions") && showtimeEventModel!!.likeCount > 0) {
                val reactionArray =
                    JSONArray(likeStreamObj.getString("reactions"))
                if (reactionArray.length() > 0) {
                    if (AppController.canShowReactions) {
                        likeReactionCountLayout!!.visibility = View.VISIBLE
                        ReactionViewMenu.addViewToLayLikeReaction(
                            reactionArray,
                            likeReactionLayout,
                            applicationContext
                        )
                    } else {
                        likeReactionCountLayout!!.visibility = View.GONE
                    }
                }
                showtimeEventModel?.reactionsArray = reactionArray
                setLikeValues()
                // Returns early only to skip the second setLikeValues call below.
                return
            } else {
                showtimeEventModel?.reactionsArray = null
                likeReactionLayout!!.removeAllViews()
                likeReactionLayout!!.invalidate()
            }
            setLikeValues()
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /**
     * Toggles the like from the model's current state. Unliking clears isAuthorLiked and leaves
     * likeCount for the response to set. Liking sets the flag and adds 1 to likeCount at once,
     * e.g. 3 becomes 4. Without a network it shows a toast, re-enables the view and leaves the
     * model untouched.
     */
    private fun likeStreamAction(v: View, likeType: Int) {
        try {
            if (showtimeEventModel == null || showtimeEventModel!!.streamId == null || showtimeEventModel!!.streamId!!.length == 0) {
                return
            }
            // Only plain taps (-1) disable the view; it is enabled again by updateLikes or by the
            // no-network branch.
            if (likeType == -1) {
                v.isEnabled = false
            }
            if (NetworkUtil.isInternetavailable(applicationContext)) {
                val streamId = showtimeEventModel!!.streamId
                var streamUrl: String = ""
                var tag: String = ""
                if (showtimeEventModel!!.isAuthorLiked) {
                    val params = Bundle()
                    params.putString("scopeID", AppController.getInstance().currentScopeId)
                    params.putString("streamId", streamId)
                    streamUrl = ConnectAPIHandler.getUnLikeStreamUrl(params)
                    tag = "unlikeStream"
                    showtimeEventModel!!.isAuthorLiked = false
                } else {
                    showtimeEventModel!!.isAuthorLiked = true
                    showtimeEventModel!!.likeCount = showtimeEventModel!!.likeCount + 1
                    val params = Bundle()
                    params.putString("scopeID", AppController.getInstance().currentScopeId)
                    params.putString("streamId", streamId)
                    if (likeType != -1) {
                        params.putInt("likeType", likeType)
                    }
                    streamUrl = ConnectAPIHandler.getLikeStreamUrl(params)
                    tag = "likeStream"
                }
                updateLikes(tag, streamUrl, v)
            } else {
                Toast.makeText(
                    applicationContext, getString(R.string.network_not_available),
                    Toast.LENGTH_SHORT
                ).show()
                v.isEnabled = true
            }
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /**
     * Fills every read-only view from the model. Fields with empty values are skipped, so those
     * views keep whatever they showed before. invalidateOptionsMenu rebuilds the toolbar menu for
     * the new data.
     */
    private fun bindValuesToViews() {
        if (showtimeEventModel != null) {
            invalidateOptionsMenu()
            // A reason message with its placeholder map takes precedence over the plain author
            // name; LinkMovementMethod makes the clickable spans from setSpannableReasonText
            // respond to taps.
            if (isNotNullorEmpty(showtimeEventModel?.reasonMsg) && showtimeEventModel?.reasonItem != null) {
                authourDetailsText!!.setText(
                    setSpannableReasonText(
                        showtimeEventModel?.reasonMsg!!,
                        showtimeEventModel?.reasonItem!!
                    ), TextView.BufferType.SPANNABLE
                )
                authourDetailsText!!.movementMethod = LinkMovementMethod.getInstance()
            } else if (isNotNullorEmpty(showtimeEventModel?.streamAuthorName) && authourDetailsText != null) {
                authourDetailsText!!.text = showtimeEventModel?.streamAuthorName
            }
            if (isNotNullorEmpty(showtimeEventModel?.streamFormatedTime)) {
                // When the raw creation time is positive, the label gets a today prefix if its day
                // of month, month and year all match the current date. Otherwise it shows the
                // formatted text alone.
                if ((showtimeEventModel?.formattedTimeLong ?: 0L) > 0L) {
                    val createdCal = Calendar.getInstance()
                    createdCal.timeInMillis = showtimeEventModel?.formattedTimeLong ?: 0L
                    val today = Calendar.getInstance()
                    if (createdCal[Calendar.DAY_OF_MONTH] == today[Calendar.DAY_OF_MONTH] && createdCal[Calendar.MONTH] == today[Calendar.MONTH] && createdCal[Calendar.YEAR] == today[Calendar.YEAR]) {
                        creationTimeText!!.text =
                            getString(R.string.today) + "  " + showtimeEventModel?.streamFormatedTime
                    } else {
                        if (creationTimeText != null) {
                            creationTimeText!!.text = showtimeEventModel?.streamFormatedTime
                        }
                    }
                } else {
                    if (creationTimeText != null) {
                        creationTimeText!!.text = showtimeEventModel?.streamFormatedTime
                    }
                }
            }
            setLaunchJoinButton()
            // Title and start time are written only when non-empty; the edit text gets the title
            // too, so editing starts from it.
            if (!StringUtils.isEmpty(showtimeEventModel!!.title)) {
                titleViewText!!.text = showtimeEventModel!!.title
                titleEditText!!.setText(showtimeEventModel!!.title)
            }
            setSessionType()
            if (!StringUtils.isEmpty(showtimeEventModel!!.formatedStartTime)) {
                dateTimeViewText!!.text = showtimeEventModel!!.formatedStartTime
            }
            inviteType = showtimeEventModel!!.eventInviteType
            setInviteesSection()
            setLikeValues()
            setPptImageView()
            setBottomFooterView()
        }
    }

    /**
     * Picks the toolbar action label by priority: join, then launch, then resume. With none
     * allowed, the action is hidden.
     */
    private fun setLaunchJoinButton() {
        if (showtimeEventModel != null) {
            if (showtimeEventModel!!.isCanJoin()) {
                toolbarClickLayout!!.visibility = View.VISIBLE
                toolbarClickText!!.text =
                    getString(R.string.join).uppercase(Locale.getDefault())
            } else if (showtimeEventModel!!.isCanLaunch()) {
                toolbarClickLayout!!.visibility = View.VISIBLE
                toolbarClickText!!.text = getString(R.string.launch_text)
            } else if (showtimeEventModel!!.isCanResume()) {
                toolbarClickLayout!!.visibility = View.VISIBLE
                toolbarClickText!!.text = getString(R.string.resume_text)
            } else {
                toolbarClickLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * Loads the presentation image from the file id in pptObject. Success hides the empty
     * placeholders; failure shows them and hides the image. Without a pptObject, none of these
     * views change here.
     */
    private fun setPptImageView() {
        if (showtimeEventModel != null && showtimeEventModel!!.pptObject != null) {
            showTimePpt!!.visibility = View.VISIBLE
            ApiUtils.setBitmapImage(
                ApiUtils.getImageUrl(
                    showtimeEventModel!!.pptObject.optString("fileId", ""),
                    false
                ),
                showTimePpt,
                -1, -1, true, object : EmptyCallback {
                    override fun onSuccess() {
                        emptyPptIcon!!.visibility = View.GONE
                        emptyPptText!!.visibility = View.GONE
                        pptEmptyView!!.visibility = View.GONE
                    }

                    override fun onError() {
                        emptyPptIcon!!.visibility = View.VISIBLE
                        emptyPptText!!.visibility = View.VISIBLE
                        pptEmptyView!!.visibility = View.VISIBLE
                        showTimePpt!!.visibility = View.GONE
                    }
                })
        }
    }

    /**
     * Any session type other than REMOTE, including null, is shown as face to face.
     */
    private fun setSessionType() {
        if (showtimeEventModel != null) {
            if (showtimeEventModel!!.sessionType == "REMOTE") {
                sessionTypeIcon!!.setImageResource(R.drawable.ic_remotesession)
                sessionTypeText!!.text = resources.getString(R.string.remote_sessiontype)
            } else {
                sessionTypeIcon!!.setImageResource(R.drawable.ic_facetofacesession)
                sessionTypeText!!.text = resources.getString(R.string.face_to_face_sessiontype)
            }
        }
    }

    /**
     * Lays invitees out as chips and caps them at maxLines rows. Chip widths can only be compared
     * with the container's width after layout, so the work runs in a one-time global layout
     * listener. An empty or missing invitee array shows the fallback text instead.
     */
    private fun setInviteesSection() {
        if (showtimeEventModel != null && showtimeEventModel!!.invitedMembersArray != null
            && showtimeEventModel!!.invitedMembersArray.length() > 0
        ) {
            inviteesLayout!!.removeAllViews()
            inviteesViewText!!.visibility = View.GONE
            inviteesLayout!!.visibility = View.VISIBLE
            var finalInviteesArray = JSONArray()
            try {
                if (showtimeEventModel!!.invitedMembersArray != null) {
                    finalInviteesArray = showtimeEventModel!!.invitedMembersArray
                }
            } catch (ex: Exception) {
                printStackTrack(ex)
            }
            inviteesLayout!!.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        // Removed at once so that later layout passes do not rebuild the chips.
                        inviteesLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Width available to each row, readable only now that layout has run.
                        val viewMaxWidth = inviteesLayout!!.width

                        /* Add the user image in the invitees list */
                        var currentRowWidth = 0
                        var rowIndex = 0
                        var rowItemCount = 0
                        // Row arithmetic uses pixels: a 32 dp image, an 8 dp gap between chips and
                        // a 1 dp border, converted for the screen density.
                        val imageWidth = Utils.int2dp(
                            this@ConnectShowtimeEventActivity,
                            32
                        )
                        val padding = Utils.int2dp(
                            this@ConnectShowtimeEventActivity,
                            8
                        )
                        val border = Utils.int2dp(
                            this@ConnectShowtimeEventActivity,
                            1
                        )
                        if (finalInviteesArray != null && finalInviteesArray.length() > 0) {
                            var i = 0
                            while (i < finalInviteesArray.length()) {
                                val childLayout = LinearLayout(this@ConnectShowtimeEventActivity)
                                val imageView =
                                    CircularImageView(this@ConnectShowtimeEventActivity)
                                imageView.layoutParams =
                                    LinearLayout.LayoutParams(imageWidth, imageWidth)
                                val textView =
                                    CustomTextView(this@ConnectShowtimeEventActivity)
                                val textviewParams =
                                    LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                textviewParams.gravity = Gravity.CENTER_VERTICAL
                                textView.layoutParams = textviewParams
                                // Caps the name at the row width minus the image, so a single chip
                                // never runs past a row.
                                textView.maxWidth = viewMaxWidth - imageWidth
                                textView.setFont(
                                    this@ConnectShowtimeEventActivity, R.font
                                        .lato_medium
                                )
                                textView.setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP,
                                    12f
                                )
                                val color = ContextCompat.getColor(
                                    this@ConnectShowtimeEventActivity,
                                    R.color.feed_username
                                )
                                textView.setTextColor(color)
                                textView.maxLines = 1
                                textView.ellipsize = TextUtils.TruncateAt.END
                                textView.setPaddingRelative(
                                    Utils.int2dp(this@ConnectShowtimeEventActivity, 6),
                                    0,
                                    Utils.int2dp(this@ConnectShowtimeEventActivity, 16),
                                    0
                                )
                                childLayout.addView(imageView)
                                childLayout.addView(textView)
                                childLayout.background = CommonUtils.customBackgroundDrawable(
                                    "rectangle", 40, "",
                                    CommonUtils.getHtmlColorCodeFromColor(
                                        this@ConnectShowtimeEventActivity,
                                        R.color.list_divider_color
                                    ), border
                                )
                                /* Groups show the group image, other members their user image */
                                if (finalInviteesArray.getJSONObject(i)
                                        .optString("type", "C") == "G" || finalInviteesArray.getJSONObject(
                                        i
                                    ).optString(
                                        "type",
                                        "C"
                                    ) == "GROUP"
                                ) {
                                    // Tags tell the click handler what to open: GROUP with tag1 as
                                    // the group id, or USER with tag1 as the zuid, and tag2
                                    // holding the name in both. A missing type defaults to C,
                                    // which falls to the member branch.
                                    childLayout.tag = "GROUP"
                                    childLayout.setTag(
                                        R.id.tag1, finalInviteesArray
                                            .getJSONObject(i).optString("id", "")
                                    )
                                    childLayout.setTag(
                                        R.id.tag2, finalInviteesArray
                                            .getJSONObject(i).optString("name", "")
                                    )
                                    val imageUrl = CommonUtils.getPartitionImage(
                                        finalInviteesArray
                                            .getJSONObject(i).optString("id", "")
                                    )
                                    if (imageUrl != null) {
                                        ApiUtils.setBitmapImage(
                                            imageUrl, imageView,
                                            R.drawable.no_grp, R.drawable.no_grp, false, object : EmptyCallback {
                                                override fun onSuccess() {
                                                }

                                                override fun onError() {
                                                    imageView.setImageResource(R.drawable.no_grp)
                                                }
                                            }
                                        )
                                    } else {
                                        imageView.setImageResource(R.drawable.no_grp)
                                    }
                                } else {
                                    // A member without a zuid gets no tags and no image, so the
                                    // chip still shows the name but ignores taps.
                                    if (!StringUtils.isEmpty(
                                            finalInviteesArray
                                                .getJSONObject(i).optString("zuid", "")
                                        )
                                    ) {
                                        childLayout.tag = "USER"
                                        childLayout.setTag(
                                            R.id.tag1, finalInviteesArray
                                                .getJSONObject(i).optString("zuid", "")
                                        )
                                        childLayout.setTag(
                                            R.id.tag2, finalInviteesArray
                                                .getJSONObject(i).optString("name", "")
                                        )
                                        // hasCustomImg chooses between the two image URLs built
                                        // from the same zuid; both fall back to the no-image
                                        // drawable.
                                        val imageUrl =
                                            if (finalInviteesArray
                                                    .getJSONObject(i)
                                                    .optBoolean("hasCustomImg", false)
                                            ) CommonUtils.getCustomUserImage(
                                                finalInviteesArray
                                                    .getJSONObject(i).optString("zuid", "")
                                            ) else CommonUtils.getZohoUserImage(
                                                finalInviteesArray
                                                    .getJSONObject(i).optString("zuid", "")
                                            )
                                        ApiUtils.setBitmapImage(
                                            imageUrl, imageView,
                                            R.drawable.no_img, R.drawable.no_img, false, object : EmptyCallback {
                                                override fun onSuccess() {
                                                }

                                                override fun onError() {
                                                    imageView.setImageResource(R.drawable.no_img)
                                                }
                                            }
                                        )
                                    }
                                }
                                if (!StringUtils.isEmpty(
                                        finalInviteesArray
                                            .getJSONObject(i).optString("name", "")
                                    )
                                ) {
                                    textView.text =
                                        finalInviteesArray
                                            .getJSONObject(i).optString("name", "")
                                }
                                // Measured unconstrained, so measuredWidth is the chip's natural
                                // width, limited by the name's maxWidth.
                                childLayout.measure(
                                    View.MeasureSpec.UNSPECIFIED,
                                    View.MeasureSpec.UNSPECIFIED
                                )
                                textView.measure(
                                    View.MeasureSpec.UNSPECIFIED,
                                    View.MeasureSpec.UNSPECIFIED
                                )
                                val childWidth = childLayout.measuredWidth
                                // On the last allowed row, this chip may not fit the space left
                                // while more invitees follow and the chip plus one image is wider
                                // than the whole row. Its name is then shortened to leave room for
                                // an image and the count bubble: at 1000 px width, a 96 px image
                                // and a 24 px gap, the name gets at most 784 px.
                                if (rowIndex == maxLines - 1 && childWidth + padding > viewMaxWidth - currentRowWidth &&
                                    i < finalInviteesArray.length() - 1 && childWidth + imageWidth + padding > viewMaxWidth
                                ) {
                                    /* Leaves room for the remaining count on the last allowed row */
                                    textView.maxWidth =
                                        viewMaxWidth - imageWidth * 2 - padding
                                }
                                // Width the current row would have if this chip joined it after
                                // one gap, e.g. a 600 px row plus a 24 px gap plus a 300 px chip
                                // gives 924.
                                val nextRowWidth = currentRowWidth + padding + childWidth
                                if (nextRowWidth > viewMaxWidth) {
                                    rowItemCount = 0
                                }
                                // Stops adding chips once past the last allowed row. On that row
                                // it also stops when the chip would not leave room for the count
                                // bubble, that is when chip plus image plus two gaps is wider than
                                // the space left. The very last invitee only needs to fit itself.
                                // Example: with 300 px left, a 200 px chip, a 96 px image and 24
                                // px gaps, 344 > 300, so a non-final chip becomes the bubble while
                                // a final one still fits.
                                if (rowIndex >= maxLines
                                    && (rowIndex != maxLines ||
                                            (i >= finalInviteesArray.length() - 1
                                                    || childWidth + imageWidth + padding * 2 > viewMaxWidth - currentRowWidth) &&
                                            (i != finalInviteesArray.length() - 1 ||
                                                    childWidth > viewMaxWidth - currentRowWidth))
                                ) {

                                    /* No more room: show the remaining member count */
                                    val remainingCountLayout =
                                        EqualWidthHeightTextview(
                                            this@ConnectShowtimeEventActivity
                                        )
                                    val remainingCountLayoutParams =
                                        FlexboxLayout.LayoutParams(imageWidth, imageWidth)
                                    remainingCountLayoutParams.setMargins(
                                        padding,
                                        0,
                                        0,
                                        0
                                    )
                                    remainingCountLayout.layoutParams =
                                        remainingCountLayoutParams
                                    remainingCountLayout.gravity = Gravity.CENTER
                                    remainingCountLayout.bgColor = (
                                        Color.parseColor(
                                            CommonUtils.getHtmlColorCodeFromColor(
                                                this@ConnectShowtimeEventActivity,
                                                R.color.colorAccent
                                            )
                                        )
                                    )
                                    remainingCountLayout.setBgShape(CustomTextView.shape.CIRCLE)
                                    remainingCountLayout.drawBackground = true
                                    remainingCountLayout.setTextColor(
                                        ContextCompat.getColor(
                                            this@ConnectShowtimeEventActivity,
                                            R.color.logo_text_color
                                        )
                                    )
                                    remainingCountLayout.setTextSize(
                                        TypedValue.COMPLEX_UNIT_SP,
                                        12f
                                    )
                                    remainingCountLayout.typeface =
                                        TypeFaceUtil.getFontFromAssets(
                                            this@ConnectShowtimeEventActivity,
                                            getString(R.string.semibold_font)
                                        )
                                    // Counts this invitee and all after it, e.g. stopping at index
                                    // 12 of 20 shows 8+. Tapping it opens the full invitee list as
                                    // JSON text through loadLikedListMembers.
                                    remainingCountLayout.text =
                                        (finalInviteesArray.length() - i).toString() + "+"
                                    inviteesLayout!!.addView(remainingCountLayout)
                                    remainingCountLayout.setOnClickListener {
                                        loadLikedListMembers(
                                            finalInviteesArray.toString(),
                                            getString(R.string.invited_members)
                                        )
                                    }
                                    // Returns from the layout callback, so no further chips are
                                    // added.
                                    return
                                }
                                // rowIndex starts at 0, so the first chip always opens row 1.
                                // Later chips join the current row when nextRowWidth fits;
                                // otherwise they open a new row whose width starts with that chip
                                // alone.
                                if (rowIndex != 0 && nextRowWidth <= viewMaxWidth) {
                                    rowItemCount += 1
                                    // One gap is added per chip, matching what nextRowWidth
                                    // assumed.
                                    currentRowWidth += childWidth + padding
                                } else {
                                    rowIndex += 1
                                    currentRowWidth = childWidth
                                    rowItemCount = 1
                                }
                                inviteesLayout!!.addView(childLayout)
                                // Group chips open the group page and user chips the profile. Both
                                // tags must be present, so untagged chips do nothing.
                                childLayout.setOnClickListener { v ->
                                    if (v.tag != null) {
                                        if (v.tag.toString() == "GROUP") {
                                            if (v.getTag(R.id.tag1) != null && v.getTag(R.id.tag2) != null) {
                                                redirectingToSelectedGroup(
                                                    v.getTag(R.id.tag1).toString(),
                                                    v.getTag(R.id.tag2).toString()
                                                )
                                            }
                                        } else {
                                            if (v.getTag(R.id.tag1) != null && v.getTag(R.id.tag2) != null) {
                                                loadProfileActivity(
                                                    v.getTag(R.id.tag1).toString(),
                                                    v.getTag(R.id.tag2).toString()
                                                )
                                            }
                                        }
                                    }
                                }
                                i++
                            }
                        }
                    } catch (ex: Exception) {
                        printStackTrack(ex)
                    }
                }
            })
        } else {
            // No invitees: the plain text is shown instead of chips.
            inviteesViewText!!.visibility = View.VISIBLE
            inviteesLayout!!.visibility = View.GONE
        }
    }

    private fun loadProfileActivity(userId: String, userName: String) {
        try {
            // A user id of -1 opens nothing.
            if (userId == "-1") {
                return
            }
            val intent = Intent(this, ProfileDetailActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("selectedPartitionName", userName)
            startActivity(intent)
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /*    To select a particular group in group main page and redirect to group detail page*/
    private fun redirectingToSelectedGroup(groupPartitionId: String, groupName: String) {
        try {
            val intent = Intent(this, GroupDetailTabActivity::class.java)
            // The name goes under both selectedPartitionName and partitionstream and the id under
            // partitionstreamId, with the screen marked as opened from a stream.
            intent.putExtra("selectedPartitionName", groupName)
            intent.putExtra("activity_type", "group")
            intent.putExtra("isClickedFromStream", true)
            intent.putExtra("partitionstreamId", groupPartitionId)
            intent.putExtra("partitionstream", groupName)
            startActivity(intent)
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /**
     * Redraws the count, the reaction chips and the like label from the model. The count row is
     * shown for a positive count or any stored reactions, and tapping the reaction chips opens the
     * reactions list for the stream.
     */
    private fun setLikeValues() {
        if (showtimeEventModel != null) {
            if (showtimeEventModel!!.likeCount > 0) {
                likeReactionCountLayout!!.visibility = View.VISIBLE
                likeCountText!!.text = showtimeEventModel!!.likeCount.toString()
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }
            if (showtimeEventModel!!.reactionsArray != null && showtimeEventModel!!.reactionsArray.length() > 0) {
                likeReactionCountLayout!!.visibility = View.VISIBLE
                likeReactionLayout!!.setOnClickListener { v ->
                    try {
                        if (showtimeEventModel?.streamId == null || showtimeEventModel?.streamId!!.length == 0) {
                            return@setOnClickListener
                        }
                        val intent = Intent(applicationContext, ReactionLikedListActivity::class.java)
                        intent.putExtra("streamId", showtimeEventModel?.streamId)
                        intent.putExtra("action_type", "streamLikedMembers")
                        startActivity(intent)
                    } catch (ex: Exception) {
                        printStackTrack(ex)
                    }
                }
                if (showtimeEventModel?.reactionsArray!!.length() > 0) {
                    ReactionViewMenu.addViewToLayLikeReaction(
                        showtimeEventModel!!.reactionsArray,
                        likeReactionLayout,
                        applicationContext
                    )
                } else {
                    likeReactionLayout!!.removeAllViews()
                }
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }
            // When liked with reactions off, the label shows the plain liked text in LIKE colour.
            // With reactions on, it shows the stored reaction's name and colour, and with no
            // likeType it is left as it was. When not liked, it shows the plain like text in the
            // default like colour.
            if (showtimeEventModel!!.isAuthorLiked) {
                if (!AppController.canShowReactions) {
                    likeActionText!!.text = getString(R.string.liked)
                    likeActionText!!.setTextColor(
                        ReactionViewMenu.getColorCodeUsingType(
                            "LIKE",
                            applicationContext
                        )
                    )
                } else if (isNotNullorEmpty(showtimeEventModel?.likeType)) {
                    likeActionText!!.setTextColor(
                        ReactionViewMenu.getColorCodeUsingType(
                            showtimeEventModel?.likeType,
                            this@ConnectShowtimeEventActivity
                        )
                    )
                    likeActionText!!.text = ReactionViewMenu().reactionTypeUsingPos(ReactionViewMenu.reactionTypeUsingName(showtimeEventModel?.likeType), this@ConnectShowtimeEventActivity)
                }
            } else {
                likeActionText!!.text = getString(R.string.like)
                likeActionText!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.event_like_color
                    )
                )
            }
        }
    }

    /**
     * Replaces the add-task action set in setListeners with the options popup once the event is
     * bound.
     */
    private fun setBottomFooterView() {
        moreBtn!!.setOnClickListener { v -> showPopup(v) }
    }

    /**
     * Hosts one CommentFragment in the comment frame, reusing one already there and refreshing
     * only its postUserDetails. A new fragment receives the activity's flows for add-comment taps,
     * anonymous, locked and private-count state, scroll signals and private-list taps. Nothing
     * happens without a stream id or a container id.
     */
    private fun setCommentRecyclerView() {
        try {
            if (streamId == null || streamId!!.isEmpty() || commentFrameLayout?.id == null) {
                return
            }

            val commentFragment: CommentFragment
            if (supportFragmentManager.findFragmentById(commentFrameLayout?.id!!) !is CommentFragment) {

                commentFragment = CommentFragment(
                    onCommentFragmentInteractionListener = onCommentFragmentInteractionListener,
                    addComment = addDirectCommentClicked,
                    privateCommentCountFlow = privateCommentCountFlow,
                    canAnonymousCommentFlow = anonymousCommentFlow,
                    isStreamLocked = streamLockedFlow,
                    streamId = streamId!!,
                    streamType = "MEETING_EVENT",
                    selectedCommentId = commentId,
                    onScrollActive = onScrollActive,
                    postUserDetails = showtimeEventModel?.userDetails,
                    privateCommentListClick = privateCommentListClick
                )
            } else {
                commentFragment =
                    supportFragmentManager.findFragmentById(commentFrameLayout?.id!!) as CommentFragment
            }


            commentFragment.postUserDetails = showtimeEventModel?.userDetails

            // Adds the fragment on first use; a fragment that is already added is replaced by
            // itself in the same container.
            if (!commentFragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .add(commentFrameLayout!!.id, commentFragment)
                    .commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(commentFrameLayout!!.id, commentFragment)
                    .commit()
            }
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /**
     * Result callback from EventStreamController; the refresh spinner and loading view are stopped
     * for every response. A success of type comment only makes sure a model exists. Any other
     * success takes the controller's model and applies permissions, the comment fragment and view
     * binding in that order, since the fragment and binders read the model.
     */
    override fun getStringValue(jsonObject: JSONObject) {
        try {
            refreshLayout!!.isRefreshing = false
            loadingLayout!!.visibility = View.GONE
            if (jsonObject.has("result") && jsonObject.getString("result") == "success") {
                if (jsonObject.optString("type", "") == "comment") {
                    if (showtimeEventModel == null) {
                        showtimeEventModel = ShowtimeEventModel()
                    }
                } else {
                    showtimeEventModel = eventStreamController!!.showtimeEventModel
                    setEditableBehaviour()
                    setCommentRecyclerView()
                    bindValuesToViews()
                }
                // Pushed on every success, with missing values falling back to false and 0; replay
                // 1 lets the comment fragment get them even if it starts collecting later.
                anonymousCommentFlow.tryEmit(showtimeEventModel?.isCanAnonymousComment ?: false)
                streamLockedFlow.tryEmit(showtimeEventModel?.isStreamLocked ?: false)
                privateCommentCountFlow.tryEmit(showtimeEventModel?.privateCommentCount ?: 0)

            } else if (jsonObject.has("result") && jsonObject.getString("result") == "failure") {
                if (jsonObject.optString("type", "") != "comment") {
                    blankStateLayout!!.visibility = View.VISIBLE
                    blankStateText!!.text = jsonObject.optString(
                        "reason",
                        getString(R.string.something_went_wrong)
                    )
                } else {
                    CommonUtilUI(this@ConnectShowtimeEventActivity).showAppToast(
                        jsonObject.optString(
                            "reason", getString(R.string.something_went_wrong)
                        )
                    )
                }
                APIErrorHandler(this).handleErrorAndShowMessage(jsonObject)
            }
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /**
     * Shows the event options in a full-screen focusable popup. Tapping the layout around the list
     * dismisses it, and a picked option is run by streamActions through its title.
     */
    fun showPopup(v: View) {
        try {
            val optionsList = eventOptions()
            val layoutInflater =
                getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView =
                layoutInflater.inflate(R.layout.feed_more_option_recview, null, false)
            // create the popup window
            val width = WindowManager.LayoutParams.MATCH_PARENT
            val height = WindowManager.LayoutParams.MATCH_PARENT
            val focusable = true // lets taps outside the popup also dismiss it
            popupWindow = PopupWindow(popupView, width, height, focusable)
            val optionListView = popupView.findViewById<RecyclerView>(R.id.options_list)
            optionListView.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            val mainLayout = popupView.findViewById<RelativeLayout>(R.id.main_layout)
            if (optionsList.isNotEmpty()) {
                val moreOptionAdapter =
                    OptionArrayAdapter(this, optionsList, true)
                moreOptionAdapter.setTagView(v)
                moreOptionAdapter.setListItemClickListener(
                    getItemClickListener(
                        v, optionsList
                    )
                )
                optionListView.adapter = moreOptionAdapter
                val location = IntArray(2)
                v.getLocationInWindow(location)
                val point = Point()
                point[location[0]] = location[1]
                popupWindow!!.isOutsideTouchable = true
                popupWindow!!.isFocusable = true
                // Drawn at 0,0 with match-parent size, so it covers the whole window and the popup
                // layout decides where the list sits.
                popupWindow!!.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
                val fadeAnim: Animation =
                    AnimationUtils.loadAnimation(this, R.anim.fade_in)
                fadeAnim.duration = 200
                mainLayout.animation = fadeAnim
            }
            mainLayout.visibility = View.VISIBLE
            mainLayout.setOnClickListener {
                try {
                    popupWindow!!.dismiss()
                } catch (ex: Exception) {
                    printStackTrack(ex)
                }
            }
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /**
     * Looks up the picked title by position and dispatches on that text, so the titles must match
     * the strings streamActions compares against.
     */
    private fun getItemClickListener(
        anchorView: View,
        optionsList: List<String>
    ): AdapterView.OnItemClickListener {
        return AdapterView.OnItemClickListener { adapterView, view, position, l ->
            try {
                popupWindow!!.dismiss()
                streamActions(optionsList[position])
            } catch (ex: Exception) {
                printStackTrack(ex)
            }
        }
    }

    /**
     * Provides bottom popup menu options for presentation layout
     *
     * @return list of option titles
     */
    fun moreBottomOption(): List<String>? {
        try {
            val options: MutableList<String> = ArrayList()
            if (showtimeEventModel != null) {
                // Add task appears only when tasks are enabled app-wide and the event allows
                // adding one. The list is empty with no model, and null only if building it
                // throws.
                if (AppController.canShowTask) {
                    if (showtimeEventModel!!.isCanAddTask) {
                        val taskTxt = resources.getString(R.string.add_task)
                        options.add(taskTxt)
                    }
                }
            }
            return options
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
        return null
    }

    /**
     * Copy link, add to calendar and download are always offered, in that order; delete is
     * appended only when the model allows deleting.
     */
    private fun eventOptions(): MutableList<String> {
        val options: MutableList<String> = ArrayList()
        try {
            val copyStreamTxt = resources.getString(R.string.copy_event_link)
            options.add(copyStreamTxt)
            val addToCalendar = resources.getString(R.string.add_to_google_calendar)
            options.add(addToCalendar)
            val download = resources.getString(R.string.download)
            options.add(download)
            if (showtimeEventModel != null) {
                if (showtimeEventModel!!.isCanDeleteStream) {
                    val delOptTxt = resources.getString(R.string.delete)
                    options.add(delOptTxt)
                }
            }
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
        return options
    }

    /**
     * Dispatches on the option title, so each branch matches a resource string; copy link and add
     * task are compared exactly, the others ignoring case.
     */
    fun streamActions(title: String?) {
        try {
            if (title == resources.getString(R.string.copy_event_link)) {
                try {
                    // Copying needs a stream URL; the URL is put on the clipboard as plain text
                    // and confirmed with a toast.
                    if (showtimeEventModel?.streamUrl == null || showtimeEventModel?.streamUrl!!.length == 0) {
                        return
                    }
                    val clipBoard =
                        this.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("copy", showtimeEventModel?.streamUrl)
                    clipBoard.setPrimaryClip(clip)
                    CommonUtilUI(this).showAppToast(resources.getString(R.string.copied_msg))
                } catch (ex: Exception) {
                    printStackTrack(ex)
                }
            } else if (title.equals(
                    resources.getString(R.string.delete),
                    ignoreCase = true
                )
            ) {
                try {
                    if (showtimeEventModel?.streamId == null || showtimeEventModel?.streamId!!.length == 0) {
                        return
                    }
                    // The placeholder token in both resource strings is replaced with the event
                    // label, lower-cased in the message and unchanged in the title.
                    val alertMessage: String =
                        resources.getString(R.string.general_delete_alert_msg)
                            .replace("*^$@_APPTYPE_*^$@", getString(R.string.showtime_event_text).lowercase(Locale.getDefault())
                            )
                    CommonUtils.showAlertDialog(
                        this, alertMessage, resources
                            .getString(R.string.delete_general_title).replace(
                                "*^$@_APPTYPE_*^$@",
                                getString(R.string.showtime_event_text)
                            ), getString(
                            R.string.delete
                        ), getString(R.string.dialog_button_cancel), false, object : AlertDialogCallback {
                            // On confirm, a progress dialog is shown and the delete request posts
                            // the activity's streamId. Success marks the event deleted and closes
                            // the screen; an error only dismisses the dialog.
                            override fun positiveCallback() {
                                try {
                                    val dialog = CommonUtilUI.showProgressDialog(
                                        this@ConnectShowtimeEventActivity,
                                        true,
                                        null,
                                        getString(R.string.deleting)
                                    )
                                    val params = Bundle()
                                    params.putString(
                                        "scopeID",
                                        AppController.getInstance().currentScopeId
                                    )
                                    params.putString("streamId", streamId)
                                    val requestURL = ConnectAPIHandler.getDeleteEventUrl(params)
                                    if (NetworkUtil.isInternetavailable(this@ConnectShowtimeEventActivity)) {
                                        val connectRequest = JsonRequest()
                                        connectRequest.requestPost(
                                            this@ConnectShowtimeEventActivity,
                                            "deleteEvent",
                                            requestURL,
                                            object : RestRequestCallback {
                                                override fun onSuccess(response: JSONObject) {
                                                    dialog?.dismiss()
                                                    isEventDeleted = true
                                                    finish()
                                                }

                                                override fun onError(errorMsg: String?) {
                                                    dialog?.dismiss()
                                                }
                                            }
                                        )
                                    } else {
                                        CommonUtilUI.showToast(
                                            resources.getString(
                                                R.string.network_not_available
                                            )
                                        )
                                    }
                                } catch (ex: Exception) {
                                    printStackTrack(ex)
                                }
                            }

                            override fun onCancelClickedCallback() {
                            }

                            override fun negativeCallback() {
                            }
                        })
                } catch (ex: Exception) {
                    printStackTrack(ex)
                }
            } else if (title.equals(
                    resources.getString(R.string.add_to_google_calendar),
                    ignoreCase = true
                )
            ) {
                try {
                    // Opens the device calendar's event editor, prefilled with the title, start
                    // and end in milliseconds and the description, and marked as not all-day.
                    val intent = Intent(Intent.ACTION_EDIT)
                    intent.type = "vnd.android.cursor.item/event"
                    intent.putExtra(
                        CalendarContract.Events.TITLE,
                        showtimeEventModel!!.title
                    )
                    intent.putExtra(
                        CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                        showtimeEventModel!!.startTimeLong
                    )
                    intent.putExtra(
                        CalendarContract.EXTRA_EVENT_END_TIME, showtimeEventModel!!
                            .endTimeLong
                    )
                    intent.putExtra(CalendarContract.Events.ALL_DAY, false)
                    intent.putExtra(
                        CalendarContract.Events.DESCRIPTION,
                        showtimeEventModel!!.desc
                    )
                    startActivity(intent)
                } catch (ex: Exception) {
                    printStackTrack(ex)
                }
            } else if (title.equals(
                    resources.getString(R.string.download),
                    ignoreCase = true
                )
            ) {
                // Downloads the event's calendar file from the URL built by getEventICSUrl, named
                // after the event title.
                val params = Bundle()
                params.putString("scopeID", AppController.getInstance().currentScopeId)
                params.putString("streamId", streamId)
                val requestURl = ConnectAPIHandler.getEventICSUrl(params)
                // When isTiramisuPlus is false, read access to external storage must already be
                // granted. Otherwise the permission is requested with code 3, after a toast when
                // the system suggests a rationale, and the download is not started.
                if (!PulseConstants.isTiramisuPlus()) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        val downloadManager = DownloadManagerFile()
                        downloadManager.downloadFile(
                            streamId, requestURl, this, showtimeEventModel!!.title, null, false, false,
                            false
                        )
                    } else {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            CommonUtilUI.showToast(resources.getString(R.string.read_permission_download))
                            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3)
                        } else {
                            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 3)
                        }
                    }
                } else {
                    val downloadManager = DownloadManagerFile()
                    downloadManager.downloadFile(
                        streamId,
                        requestURl,
                        this,
                        showtimeEventModel!!.title,
                        null,
                        false,
                        false,
                        false
                    )
                }
            } else if (title == resources.getString(R.string.add_task)) {
                startAddTaskIntent()
            }
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /**
     * Opens task creation linked to this event through its URL and stream id; without a stream URL
     * nothing opens.
     */
    private fun startAddTaskIntent() {
        try {
            if (showtimeEventModel?.streamUrl == null || showtimeEventModel?.streamUrl!!.length == 0) {
                return
            }
            val taskCreationActivity = Intent(this, ConnectSingleTaskActivity::class.java)
            taskCreationActivity.putExtra("relatedUrl", showtimeEventModel?.streamUrl)
            taskCreationActivity.putExtra("postStreamId", showtimeEventModel?.streamId)
            taskCreationActivity.putExtra("createMode", true)
            startActivity(taskCreationActivity)
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /**
     * Home closes the keyboard and goes back; the result of super is returned either way.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        CommonUtilUI.hideKeyboard(this)
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The keyboard is hidden whenever the screen stops and again when it is destroyed.
     */
    override fun onStop() {
        super.onStop()
        CommonUtilUI.hideKeyboard(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CommonUtilUI.hideKeyboard(this)
    }

    /**
     * Back first closes an invitee-type, group-selection or repeat-task fragment in the content
     * container, removing it and popping the back stack; only otherwise does it leave the screen.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(R.id.content) is InviteesTypeFragment) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(supportFragmentManager.findFragmentById(R.id.content)!!)
            fragmentTransaction.commit()
            supportFragmentManager.popBackStack()
        } else if (supportFragmentManager.findFragmentById(R.id.content) is GroupSelectionFragment) {

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(supportFragmentManager.findFragmentById(R.id.content)!!)
            fragmentTransaction.commit()
            supportFragmentManager.popBackStack()
        } else if (supportFragmentManager.findFragmentById(R.id.content) is RepeatTaskFragment) {

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(supportFragmentManager.findFragmentById(R.id.content)!!)
            fragmentTransaction.commit()
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Turns a message template into styled text in which each key of reasonItem is a placeholder
     * in msg. String values are inserted in bold user colour. Object values become a clickable
     * name that opens a group page for GROUP or DEFAULT types and a profile otherwise.
     */
    private fun setSpannableReasonText(msg: String, reasonItem: JSONObject): SpannableStringBuilder {
        val strBuilder = SpannableStringBuilder()
        if (msg != null && reasonItem != null) {
            // replacedMsg is a plain copy kept in step with strBuilder: each match is found in it
            // and replaced in both the same way, so its indexes are valid in strBuilder. Example:
            // msg KEY joined with value Sales gives a span from 0 to 5 over Sales joined.
            var replacedMsg = msg
            val keys = reasonItem.keys()
            strBuilder.append(msg)
            while (keys.hasNext()) {
                // Each key is handled in its own try, so a bad entry skips only that key.
                try {
                    val nextKey = keys.next()
                    if (reasonItem[nextKey] is String) {
                        while (replacedMsg.contains(nextKey)) {
                            val position = replacedMsg.indexOf(nextKey)
                            // Pattern.quote and escapeReplacement make the key and value literal,
                            // so characters such as $ or . are not read as regex syntax.
                            replacedMsg =
                                Regex(Pattern.quote(nextKey)).replaceFirst(
                                    replacedMsg, Regex.escapeReplacement(reasonItem.getString(nextKey))
                                )
                            val replacement_start_position = position
                            val replacement_end_position = position + nextKey.length
                            // The span covers the inserted value rather than the placeholder, so
                            // its end uses the value's length.
                            val replacementEndPosition =
                                position + reasonItem.getString(nextKey).length
                            strBuilder.replace(
                                replacement_start_position, replacement_end_position,
                                reasonItem.getString(
                                    nextKey
                                )
                            )
                            val foregroundColorSpan =
                                ForegroundColorSpan(resources.getColor(R.color.feed_username, null))
                            val boldSpan = StyleSpan(Typeface.BOLD)
                            strBuilder.setSpan(
                                foregroundColorSpan, replacement_start_position, replacementEndPosition,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            strBuilder.setSpan(
                                boldSpan, replacement_start_position, replacementEndPosition,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else if (reasonItem[nextKey] is JSONObject) {
                        val userObject = reasonItem[nextKey] as JSONObject
                        // The id falls back from zuid to id, and the type decides between a group
                        // link and a profile link.
                        val finalZuid = userObject.optString("zuid", userObject.optString("id", ""))
                        val finalName = userObject.optString("name")
                        val grpName = userObject.optString("type")
                        while (replacedMsg.contains(nextKey)) {
                            val position = replacedMsg.indexOf(nextKey)
                            replacedMsg =
                                Regex(Pattern.quote(nextKey)).replaceFirst(replacedMsg, Regex.escapeReplacement(finalName))
                            val clickableSpan: ClickableSpan
                            val replacementStartPosition = position
                            val replacementEndPosition = position + nextKey.length
                            val replaceEndPos =
                                position + finalName.length
                            strBuilder.replace(
                                replacementStartPosition, replacementEndPosition, finalName
                            )
                            clickableSpan = if (!StringUtils.isEmpty(grpName) && (grpName == "GROUP" || grpName == "DEFAULT")) {
                                object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        val intent = Intent(
                                            this@ConnectShowtimeEventActivity,
                                            GroupDetailTabActivity::class.java
                                        )
                                        intent.putExtra("partitionstreamId", finalZuid)
                                        intent.putExtra("partitionstream", finalName)
                                        intent.putExtra("activity_type", grpName)
                                        startActivity(intent)
                                    }

                                    /**
                                     * Draws the name in the link colour without an underline.
                                     */
                                    override fun updateDrawState(textPaint: TextPaint) {
                                        textPaint.color = textPaint.linkColor
                                        textPaint.isUnderlineText = false
                                    }
                                }
                            } else {
                                object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        val intent = Intent(
                                            this@ConnectShowtimeEventActivity,
                                            ProfileDetailActivity::class.java
                                        )
                                        intent.putExtra("user_id", finalZuid)
                                        startActivity(intent)
                                    }

                                    override fun updateDrawState(textPaint: TextPaint) {
                                        textPaint.color = textPaint.linkColor
                                        textPaint.isUnderlineText = false
                                    }
                                }
                            }
                            val boldSpan = StyleSpan(Typeface.BOLD)
                            // The clickable span is inclusive at both ends, so text inserted at
                            // its edges stays clickable; the colour span is exclusive and the bold
                            // span extends only at its start.
                            strBuilder.setSpan(
                                clickableSpan, replacementStartPosition, replaceEndPos,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            strBuilder.setSpan(
                                ForegroundColorSpan(
                                    resources.getColor(
                                        R.color.feed_username,
                                        null
                                    )
                                ), replacementStartPosition,
                                replaceEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            strBuilder.setSpan(
                                boldSpan, replacementStartPosition,
                                replaceEndPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                } catch (ex: Exception) {
                    printStackTrack(ex)
                }
            }
        }
        return strBuilder
    }

    /**
     * Adds a contentType derived from each attachment's name, then passes the list and start
     * position to AttachmentUtils for viewing. The objects taken from mainUrls get the new key
     * too.
     */
    fun imageViewer(mainUrls: JSONArray, position: Int, view: View?, isComment: Boolean) {
        try {
            val attachmentUrls = JSONArray()
            for (i in 0 until mainUrls.length()) {
                val attObj = mainUrls.getJSONObject(i)
                attObj.put(
                    "contentType",
                    CommonUtils.getMimeType(
                        attObj.optString(
                            "name",
                            ""
                        ), this
                    )
                )
                attachmentUrls.put(attObj)
            }
            val attachmentUtils = AttachmentUtils(this, isComment)
            attachmentUtils.imageViewer(attachmentUrls, position, view, false, false, false, null)
        } catch (ex: Exception) {
            printStackTrack(ex)
        }
    }

    /**
     * Flows shared with CommentFragment. They are initialized during construction, before
     * onCreate, so the listeners declared earlier in the class can emit to them; replay 1 keeps
     * the latest value for collectors that start later.
     */
    private val _addDirectCommentClicked = MutableSharedFlow<Unit>(replay = 1)
    /**
     * Read-only view handed to the fragment, so only this activity emits comment-box taps.
     */
    private val addDirectCommentClicked: SharedFlow<Unit> = _addDirectCommentClicked.asSharedFlow()
    private val anonymousCommentFlow = MutableSharedFlow<Boolean>(replay = 1)
    private val streamLockedFlow = MutableSharedFlow<Boolean>(replay = 1)
    private val privateCommentCountFlow = MutableSharedFlow<Int>(replay = 1)
    private val privateCommentListClick = MutableSharedFlow<Unit>(replay = 1)
    /**
     * Emitted by scrollviewListener once the comment area comes into view.
     */
    private val onScrollActive = MutableSharedFlow<Unit>(replay = 1)
}
