package com.zoho.zohopulse.main.event

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnFocusChangeListener
import android.view.View.OnLongClickListener
import android.view.View.OnTouchListener
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView.OnEditorActionListener
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.android.volley.VolleyError
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.callback.CallBackLikeType
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.deviceHeight
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.ReactionLikedListActivity
import com.zoho.zohopulse.main.UniqueViewedListActivity
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.CustomCheckBox
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomRadioButton
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.PopupTooltip.PopupTooltip
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import com.zoho.zohopulse.volley.AppController
import java.util.Calendar
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {
    private var parentView: CoordinatorLayout? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var eventTitleEditView: CustomEditText? = null
    private var eventDescTextView: CustomTextView? = null
    private var eventDescFrontTextView: CustomTextView? = null
    private var attachmentLayout: ConstraintLayout? = null
    private var attachemntsContainer: RecyclerView? = null
    private var goingBg: View? = null
    private var notGoingBg: View? = null
    private var mayGoBg: View? = null
    private var rsvpGo: CustomRadioButton? = null
    private var rsvpNotGo: CustomRadioButton? = null
    private var rsvpMayGo: CustomRadioButton? = null
    private var rsvpCheckbox: CustomCheckBox? = null
    private var notesEditTouchListener: OnTouchListener? = OnTouchListener { view, event ->
        if (view != null) {
            // The first branch runs for views other than the two description views, and then for
            // any view of some other type; the cast just below is unchecked, so this listener
            // should only be attached to CustomTextView instances.
            if ((view.id != R.id.desc_text_view && view.id != R.id.desc_front_text_view) || view !is CustomTextView) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val textView = view as CustomTextView
                if (textView.compoundDrawablesRelative[2] != null && event != null
                    && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_DOWN)
                    && textView.compoundDrawablesRelative[2] != null
                ) {
                    // Touches on the end drawable open the editor
                    if (CommonUtils.isRTLLanguage()) {
                        // In right-to-left layouts the end drawable sits at the left edge, so a
                        // touch counts when rawX falls within padding, drawable width, drawable
                        // padding and a 10dp slack measured from the view's screen x.
                        if (event.rawX <= location[0] + textView.paddingEnd
                            + textView.compoundDrawablesRelative[2].bounds.width()
                            + textView.compoundDrawablePadding + Utils.int2dp(textView.context, 10)
                        ) {
                            onEditorClick(view)
                            return@OnTouchListener true
                        }
                    } else if (event.rawX >= textView.right
                        - textView.compoundDrawablesRelative[2].bounds.width()
                        - textView.compoundDrawablePadding - textView.paddingEnd
                    ) {
                        onEditorClick(view)
                        return@OnTouchListener true
                    }
                }
            } else {
                // For the two description views, a tap opens the editor only while the text is
                // empty; once text is present the touch is left to the view itself.
                val textView = view as CustomTextView
                if (textView.text != null && textView.text.length == 0) {
                    onEditorClick(view)
                    return@OnTouchListener true
                }
            }
        }
        // Returning false lets the view handle the touch normally, e.g. scrolling or selection.
        false
    }
    var createActionText: CustomTextView? = null
    private var likeActionText: CustomTextView? = null
    var scrollView: RichEditorScroll? = null
    private var scrollViewChild: ConstraintLayout? = null
    private var assistantsInfo: ImageView? = null
    private var streamId: String? = null
    private var updateId = -1
    private var startTimeCal: Calendar? = null
    private var endTimeCal: Calendar? = null
    private var createMode = false
    private val createOrUpdateListener: OnClickListener = View.OnClickListener { onCreateOrUpdate() }
    private var eventStreamModel: EventStreamModel? = null
    private var eventStreamController: EventStreamController? = null
    private val refreshListener: OnRefreshListener = OnRefreshListener {
        // A refresh is only meaningful for an event that already has a stream id; in create mode
        // the spinner is simply switched off.
        if (eventStreamModel != null && eventStreamModel!!.streamId.isNotNullorEmpty()) {
            // Clearing the comment target before reloading keeps the refreshed screen from
            // scrolling back to a previously linked comment.
            showComments = false
            commentId = null
            refreshLayout!!.setRefreshing(true)
            eventStreamController!!.callEventStreamApi()

        } else {
            refreshLayout!!.setRefreshing(false)
        }
    }
    private var galleryRecAdapter : GalleryRecAdapter ?= null
    private var isReminderClicked = false
    var descLimitTextView: CustomTextView? = null
    private var titleWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // 250 is the title length at which the limit hint appears; the hint shows at exactly
            // 250 characters, not only beyond it.
            if (s.length >= 250) {
                titleLimitTextView!!.visibility = View.VISIBLE
            } else {
                titleLimitTextView!!.visibility = View.GONE
            }
            // The create action's colour tracks canEnableCreate() on every title edit, so it
            // reflects validity without waiting for a submit.
            if (canEnableCreate()) {
                createActionText!!.setTextColor(ContextCompat.getColor(this@ConnectEventSingleViewActivity, R.color.create_action_enable_text_color))
            } else {
                createActionText!!.setTextColor(ContextCompat.getColor(this@ConnectEventSingleViewActivity, R.color.create_action_text_color))
            }
            createActionText!!.invalidate()
        }
    }
    private var descWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Description limit hint appears from 1000 characters upward.
            if (s.length >= 1000) {
                descLimitTextView!!.visibility = View.VISIBLE
            } else {
                descLimitTextView!!.visibility = View.GONE
            }
        }
    }
    var titleLimitTextView: CustomTextView? = null
    var descFrontLimitTextView: CustomTextView? = null
    private var descFrontWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (s.length >= 1000) {
                descFrontLimitTextView!!.visibility = View.VISIBLE
            } else {
                descFrontLimitTextView!!.visibility = View.GONE
            }
        }
    }
    var locationLimitTextView: CustomTextView? = null
    private var eventDescEditView: WebViewEnterHandler? = null
    private var eventLocEditView: CustomEditText? = null
    private var eventDescFrontEditView: WebViewEnterHandler? = null

    private var likeReactionCountLayout: LinearLayout? = null
    private var likeReactionLayout: LinearLayout? = null
    private var likeCountText: CustomTextView? = null
    private var locationWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Location uses the same 250-character threshold as the title.
            if (s.length >= 250) {
                locationLimitTextView!!.visibility = View.VISIBLE
            } else {
                locationLimitTextView!!.visibility = View.GONE
            }
        }
    }
    private var dateTimeSelectListener: OnClickListener? = OnClickListener { view ->
        isReminderClicked = false
        CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
        openDatePicker(view!!)
    }
    private var focusChangeListener: OnFocusChangeListener? = OnFocusChangeListener { view, hasFocus ->
        if (view!!.id == parentView!!.id) {
            if (hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
            }
        } else if (view!!.id == assistantsInfo!!.id) {
            if (hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
            }
        } else if (view!!.id == scrollViewChild!!.id) {
            if (hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
            }
        } else if (view!!.id == scrollView!!.id) {
            if (hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
            }
        } else if (view!!.id == eventTitleEditView!!.id) {
            if (!hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
                if (!createMode) {
                    // A non-blank title is sent only when it differs from the stored title; an
                    // unchanged title is never re-posted.
                    if (eventTitleEditView!!.text != null && !StringUtils.isEmpty(eventTitleEditView!!.text.toString().trim { it <= ' ' })) {
                        if (!StringUtils.isEmpty(eventStreamModel!!.title)
                            && eventStreamModel!!.title
                            == eventTitleEditView!!.text.toString()
                        ) {
                            return@OnFocusChangeListener
                        }
                        updateId = eventTitleEditView!!.id
                        updateEvent()
                        return@OnFocusChangeListener
                    }
                    // Reaching here means the title is blank. Whitespace-only text returns without
                    // an update; only truly empty text falls through and triggers updateEvent,
                    // which is left to decide what an empty title means.
                    if (eventTitleEditView!!.text != null && !StringUtils.isEmpty(eventTitleEditView!!.text.toString())) {
                        return@OnFocusChangeListener
                    }
                    // updateId tells updateEvent which field changed; it must be set before the
                    // call.
                    updateId = eventTitleEditView!!.id
                    updateEvent()
                    return@OnFocusChangeListener
                }
            }
        } else if (view!!.id == eventLocEditView!!.id) {
            if (!hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
                if (!createMode) {
                    // The location follows the same rules as the title: an unchanged non-blank
                    // value is skipped, whitespace-only returns, and empty text is sent as an
                    // update.
                    if (eventLocEditView!!.text != null && !StringUtils.isEmpty(eventLocEditView!!.text.toString().trim { it <= ' ' })) {
                        if (eventStreamModel!!.locationSpannableText != null && !StringUtils.isEmpty(eventStreamModel!!.locationSpannableText!!.toString())
                            && eventStreamModel!!.locationSpannableText.toString() == eventLocEditView!!.text.toString()
                        ) {
                            return@OnFocusChangeListener
                        }
                        updateId = eventLocEditView!!.id
                        updateEvent()
                        return@OnFocusChangeListener
                    }
                    if (eventLocEditView!!.text != null && !StringUtils.isEmpty(eventLocEditView!!.text.toString())) {
                        return@OnFocusChangeListener
                    }
                    updateId = eventLocEditView!!.id
                    updateEvent()
                    return@OnFocusChangeListener
                }
            }
        } else if (view!!.id == eventDescEditView!!.id) {
            if (!hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
                if (view is WebViewEnterHandler) {
                    val editText = view as WebViewEnterHandler
                    if (editText.editorMenu != null) {
                        editText.editorMenu.visibility = View.GONE
                    }
                    if (editText.editorJavascriptInterface != null) {
                        // The property read itself is the work here: reading contentAndTitle on
                        // the JavaScript interface collects the editor content when focus leaves
                        // the editor.
                        editText.editorJavascriptInterface!!.contentAndTitle
                    }
                }
                // Losing focus swaps the rich editor back to its read-only text view.
                eventDescTextView!!.visibility = View.VISIBLE
                view!!.visibility = View.GONE
            }
        } else if (view!!.id == eventDescFrontEditView!!.id) {
            if (!hasFocus) {
                CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
                if (view is WebViewEnterHandler) {
                    val editText = view as WebViewEnterHandler
                    if (editText.editorMenu != null) {
                        editText.editorMenu.visibility = View.GONE
                    }
                    if (editText.editorJavascriptInterface != null) {
                        editText.editorJavascriptInterface!!.contentAndTitle
                    }
                }
                eventDescFrontTextView!!.visibility = View.VISIBLE
                view.visibility = View.GONE
            }
        }
    }

    private var allDaySwitch: CheckBox? = null
    private val allDaySwitchListener: OnCheckedChangeListener = OnCheckedChangeListener { chkBox, isChecked ->
        if (chkBox.isPressed) {
            CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
            if (currentFocus != null) {
                currentFocus!!.clearFocus()
            }
            // Switching off all-day on an existing event gives it a default half-hour slot
            // starting at the next half hour. At 10:40 the slot is 11:00 to 11:30, and at 10:10 it
            // is 10:30 to 11:00.
            if (!isChecked && !createMode) {
                // Calendar.getInstance() is called separately for each field, so a minute rolling
                // over between calls can shift the result slightly.
                startTimeCal!![Calendar.HOUR_OF_DAY] = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
                startTimeCal!![Calendar.MINUTE] = Calendar.getInstance()[Calendar.MINUTE]
                endTimeCal!![Calendar.HOUR_OF_DAY] = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
                endTimeCal!![Calendar.MINUTE] = Calendar.getInstance()[Calendar.MINUTE]
                if (Calendar.getInstance()[Calendar.MINUTE] >= 30) {
                    startTimeCal!!.add(Calendar.HOUR_OF_DAY, 1)
                    startTimeCal!![Calendar.MINUTE] = 0
                    endTimeCal!!.add(Calendar.HOUR_OF_DAY, 1)
                    endTimeCal!![Calendar.MINUTE] = 30
                } else {
                    startTimeCal!![Calendar.MINUTE] = 30
                    endTimeCal!!.add(Calendar.HOUR_OF_DAY, 1)
                    endTimeCal!![Calendar.MINUTE] = 0
                }
            }
            setDateFormattedText()

            if (eventStreamModel != null && !createMode) {
                // The server update is sent only when the switch actually differs from the stored
                // all-day flag.
                if (eventStreamModel!!.isAllDay != isChecked) {
                    updateId = allDaySwitch!!.id
                    updateEvent()
                }
            }
        }
    }
    private val rsvpCheckedChangeListener: OnCheckedChangeListener = OnCheckedChangeListener { chkBox, isChecked ->
        CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
        if (currentFocus != null) {
            currentFocus!!.clearFocus()
        }
        // The model is updated even in create mode, so the new value is carried into the create
        // request.
        if (eventStreamModel != null) {
            eventStreamModel!!.isRSVPAllowed = isChecked
        }
        // Unlike the all-day switch, this listener has no isPressed guard, so a programmatic check
        // change while editing an existing event also posts an update.
        if (!createMode) {
            updateId = rsvpCheckbox!!.id
            updateEvent()
        }
    }
    private var editorActionListener: OnEditorActionListener? = OnEditorActionListener { view, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            CommonUtilUI.hideKeyboardUsingView(this@ConnectEventSingleViewActivity, view as EditText)
            view!!.clearFocus()
            return@OnEditorActionListener true
        }
        false
    }
    private val inviteListener: OnClickListener = View.OnClickListener { view -> groupAndMembersSelction(view) }
    private val repeatEventListener: OnClickListener = View.OnClickListener { showRepeatEventFragment() }
    private val addTaskListener: OnClickListener = View.OnClickListener { startAddTaskIntent() }
    private val commentListener: OnClickListener = View.OnClickListener {
        _addDirectCommentClicked.tryEmit(Unit)
    }
    private val inviteesStatusListener: OnClickListener = View.OnClickListener { view ->
        if ((eventStreamModel == null || eventStreamModel!!.getYesUsersArray() == null || eventStreamModel!!.getYesUsersArray().length() <= 0) && (eventStreamModel!!.noUsersArray == null || eventStreamModel!!.noUsersArray.length() <= 0) && (eventStreamModel!!.maybeUsersArray == null || eventStreamModel!!.maybeUsersArray.length() <= 0)) {
            return@OnClickListener
        }
        val i = Intent(applicationContext, ReactionLikedListActivity::class.java)
        if (view.id == goingBg!!.id) {
            i.putExtra("activity_type", getString(R.string.rsvp_going))
        } else if (view.id == notGoingBg!!.id) {
            i.putExtra("activity_type", getString(R.string.rsvp_not_going))
        } else if (view.id == mayGoBg!!.id) {
            i.putExtra("activity_type", getString(R.string.rsvp_may_go))
        }
        // All three lists are passed as JSON strings whatever tile was tapped; activity_type only
        // picks which list is shown first.
        i.putExtra("goingList", if (eventStreamModel!!.getYesUsersArray() != null) eventStreamModel!!.getYesUsersArray().toString() else null)
        i.putExtra("notGoingList", if (eventStreamModel!!.noUsersArray != null) eventStreamModel!!.noUsersArray.toString() else null)
        i.putExtra("mayGoList", if (eventStreamModel!!.maybeUsersArray != null) eventStreamModel!!.maybeUsersArray.toString() else null)
        startActivity(i)
    }
    private val rsvpCheckListener: RadioGroup.OnCheckedChangeListener = object : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
            CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
            if (currentFocus != null) {
                currentFocus!!.clearFocus()
            }
            // 1 = going, 2 = not going, 3 = may go, 0 = no response
            var value = 0
            // Any other checked id, including -1 after clearCheck, maps to 0, meaning no response.
            if (i == rsvpGo!!.getId()) {
                value = 1
            } else if (i == rsvpNotGo!!.getId()) {
                value = 2
            } else if (i == rsvpMayGo!!.getId()) {
                value = 3
            }
            val _request = JsonRequest()
            if (eventStreamModel != null) {
                // A request is sent only when the choice differs from the stored status. The
                // participant lists are updated optimistically before the call.
                if (eventStreamModel!!.status != value) {
                    setParticipantsArray(value)
                    val bundle = Bundle()
                    bundle.putString("streamId", streamId)
                    bundle.putString("scopeID", AppController.getInstance().currentScopeId)
                    bundle.putInt("eventStatus", value)
                    val connectUrl = ConnectAPIHandler.getRsvpEventUrl(bundle)
                    _request.requestPost(this@ConnectEventSingleViewActivity, "rsvpEvent", connectUrl, object : RestRequestCallback {
                        override fun onAPISuccess(restType: String, jsonObject: JSONObject?) {
                            AppController.getInstance().showMessage("Event status updated successfully")
                        }

                        override fun onAPIError(restType: String?, volleyError: VolleyError?) {
                            // On failure the lists are rebuilt from the stored status, which still
                            // holds the pre-change value, undoing the optimistic update.
                            setParticipantsArray(eventStreamModel!!.status)
                        }
                    })
                }
            }
        }
    }

    private var commentId: String? = null
    private var showComments = false
    var commentFrameLayout: FrameLayout? = null
    private var scrollviewListener :  NestedScrollView.OnScrollChangeListener?  = NestedScrollView.OnScrollChangeListener { nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
        if (scrollY >= ((this@ConnectEventSingleViewActivity.scrollViewChild?.measuredHeight ?: 0) - (commentFrameLayout?.measuredHeight?:0)) - deviceHeight)
            onScrollActive.tryEmit(Unit)

    }
    /**
     * replay = 1 lets a click emitted before the comment fragment starts collecting still be
     * delivered once it subscribes; tryEmit never blocks on this buffer.
     */
    private val _addDirectCommentClicked = MutableSharedFlow<Unit>(replay = 1)
    private val addDirectCommentClicked = _addDirectCommentClicked.asSharedFlow() // Expose as read-only shared flow
    private val anonymousCommentFlow = MutableSharedFlow<Boolean>(replay = 1)
    private val streamLockedFlow = MutableSharedFlow<Boolean>(replay = 1)
    private val privateCommentCountFlow = MutableSharedFlow<Int>(replay = 1)
    private val privateCommentListClick = MutableSharedFlow<Unit>(replay = 1)
    private val onScrollActive = MutableSharedFlow<Unit>(replay = 1)
    private val onCommentFragmentInteractionListener: OnCommentFragmentInteractionListener = object : OnCommentFragmentInteractionListener {
        override fun onScrollVertical(scrollY: Float, listType: CommentListType) {
            scrollView?.scrollTo(0, scrollY.toInt())
        }

        override fun onScrollBy(y: Float) {
            scrollView?.scrollBy(0, y.toInt())
        }

        override fun scrollRemaining(y: Float, listType: CommentListType) {
            val scrollY = scrollView?.scrollY
            if (scrollY != null) {
                // Scrolls by the gap between the current scroll position and the target, where y
                // is relative to the comment frame, so the target is converted to scroll-content
                // coordinates by adding the frame's y.
                scrollView?.scrollBy(0, (y + (commentFrameLayout?.y ?: 0f) - scrollY).toInt())
            }
        }

        override fun onListLayoutCompleted() {
        }

        override fun onCommentItemPositionVisible(position: Int) {
        }


        override fun onCommentAddedOrDeleted(commentsModel: CommentsModel?, listType: CommentListType, totalCount: Int) {
        }


        override fun onListScroll(y: Float, listType: CommentListType) {
            // List offsets are relative to the comment frame; adding the frame's y turns them into
            // an absolute scroll position.
            onScrollVertical((commentFrameLayout?.y ?: 0f) + y, listType)
        }

        override fun onScrollEnabled(enable: Boolean) {
            scrollView?.setScrollingEnabled(enable)
        }

        override fun onCommentItemUpdated(commentsModel: CommentsModel) {
        }
    }
    private val attachmentOpenListener = View.OnClickListener {
        if (attachmentLayout!!.visibility == View.VISIBLE) {
            attachmentLayout!!.visibility = View.GONE
        } else {
            attachmentLayout!!.visibility = View.VISIBLE
        }
        CommonUtilUI.hideKeyboard(this@ConnectEventSingleViewActivity)
        // The 200 ms delay gives the visibility change a layout pass before the adapter is
        // attached to the recycler view.
        Handler().postDelayed({ galleryRecAdapter!!.setMainRecyclerView(attachemntsContainer) }, 200)
    }
    private var reactionViewMenu: ReactionViewMenu? = null
    private val likeLongClickListener = OnLongClickListener { likeActionText ->
        try {
            // Scrolling is turned off while the reaction popup is open, so a drag meant to pick a
            // reaction does not move the page.
            scrollView!!.setScrollingEnabled(false)
            reactionViewMenu!!.showPopup(likeActionText, true, null, applicationContext,
                CallBackLikeType { likeType -> likeStreamAction(likeActionText, likeType) }
            )
            Handler().postDelayed({}, 1000)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

        true
    }
    private var popupTooltip: PopupTooltip? = null
    private val assistantDetailPopupListener = OnClickListener { view ->
        if (popupTooltip == null) {
            popupTooltip = PopupTooltip.Builder(this@ConnectEventSingleViewActivity)
                    .ignoreOverlay(false)
                    .dismissOnOutsideTouch(false)
                    .dismissOnInsideTouch(false)
                    .overlayMatchParent(true)
                    .transparentOverlay(true)
                    .modal(true)
                    .anchorView(view)
                    .backgroundColor(R.color.tooltip_background)
                    .arrowColor(R.color.tooltip_background)
                    .setWidth(scrollViewChild!!.width)
                    .arrowDirection(3)
                    .gravity(Gravity.TOP)
                    .text(getString(R.string.event_assistants_desc))
                    .build()
        }
        popupTooltip!!.show()
    }
    private val likeClickListener = OnClickListener {
        // Two cases are handled here. When the author has already liked the event, the label is
        // set back to the stored reaction and the author's own like is taken off the count shown
        // beside it.
        if(eventStreamModel!!.isAuthorLiked!!){
            if(AppController.canShowReactions){
                likeActionText!!.setText(ReactionViewMenu().reactionTypeUsingPos(ReactionViewMenu.reactionTypeUsingName(if (eventStreamModel?.likeType.isNotNullorEmpty()) eventStreamModel?.likeType!! else getString(R.string.liked)),it.context))
            }else{
                likeActionText!!.setText(getString(R.string.liked))
            }

            if (eventStreamModel!!.likeCount!! > 1) {
                likeReactionCountLayout!!.visibility = View.VISIBLE
                // The count shown excludes the author, so a likeCount of 3 displays 2, and a
                // likeCount of 1 hides the count.
                likeCountText!!.setText((eventStreamModel!!.likeCount!! - 1).toString())
            } else {
                likeReactionCountLayout!!.visibility = View.GONE
            }
            if (eventStreamModel?.reactionsArray != null && eventStreamModel?.reactionsArray!!.length() != 0) {
                // likeStreamAction is called here and then again after the branch would have been
                // reached, so this early return keeps it to a single call.
                likeStreamAction(it, -1)
                return@OnClickListener
            } else {

                val list = JSONArray()
                val reaction = JSONObject()
                try {
                    reaction.put("type", "LIKE")
                    list.put(reaction)
                    ReactionViewMenu.addViewToLayLikeReaction(list, likeReactionLayout, this@ConnectEventSingleViewActivity)
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        }else{
            // likeCount is never negative when present, and null is treated as 0, so this branch
            // is taken in practice and the else branch, which starts the count at 1, is not
            // reached.
            if ((eventStreamModel?.likeCount ?: 0) >= 0) {
                likeCountText!!.setText(eventStreamModel!!.likeCount.toString())
            } else {
                likeCountText!!.setText("1")
                val list = JSONArray()
                val reaction = JSONObject()
                try {
                    reaction.put("type", "LIKE")
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
                list.put(reaction)
                likeReactionLayout!!.visibility = View.VISIBLE
                ReactionViewMenu.addViewToLayLikeReaction(list, likeReactionLayout, this@ConnectEventSingleViewActivity)
            }
            likeActionText!!.setText(ReactionViewMenu().reactionTypeUsingPos(ReactionViewMenu.reactionTypeUsingName("LIKE"),it.context))
            likeActionText!!.setTextColor(ReactionViewMenu.getColorCodeUsingType("LIKE", applicationContext))
        }

        // Type -1 asks likeStreamAction to toggle a plain like rather than apply a specific
        // reaction.
        likeStreamAction(it, -1)
    }

    private val viewersListener = OnClickListener {
        val uniqueList = Intent(this, UniqueViewedListActivity::class.java)
        uniqueList.putExtra("streamId", streamId)
        uniqueList.putExtra("action_type", "streamViewUniqueUsers")
        startActivity(uniqueList)
    }
    private val likedMembersListopenListener = View.OnClickListener {
        try {
            // When reactions are enabled, the full reaction list screen opens; otherwise the liked
            // members are loaded on this screen.
            if (CommonUtils.canShowReactions()) {
                val intent = Intent(getApplicationContext(),
                    ReactionLikedListActivity::class.java)
                intent.putExtra("streamId", eventStreamModel?.streamId)
                intent.putExtra("action_type", "streamLikedMembers")
                startActivity(intent)
            } else {
                loadLikedListMembers(eventStreamModel?.streamId, "streamLikedMembers")
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private val reminderListener: OnClickListener = View.OnClickListener {
        // Marks the shared date picker as opened for the reminder rather than the event times.
        isReminderClicked  = true
        showReminder(it!!)
    }

}
