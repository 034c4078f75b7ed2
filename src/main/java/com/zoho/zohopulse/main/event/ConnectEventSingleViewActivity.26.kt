package com.zoho.zohopulse.main.event

import android.content.Intent
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.zohopulse.R
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.fragment.RepeatTaskFragment
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.main.profile.ProfileDetailActivity
import com.zoho.zohopulse.viewutils.CustomCheckBox
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import com.zoho.zohopulse.volley.AppController
import java.util.Calendar
import kotlinx.coroutines.flow.MutableSharedFlow

class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject, DatePickerDialogFragment.DateDialogListener,
    TimePickerDialogFragment.TimeDialogListener {

    private lateinit var likedMembersListopenListener: View.OnClickListener
    private lateinit var startTimeCal: Calendar
    private var endTimeCal: Calendar? = null
    private lateinit var allDaySwitchListener: CompoundButton.OnCheckedChangeListener
    private lateinit var allDaySwitch: CheckBox
    private lateinit var eventDescTextView: CustomTextView
    private lateinit var rsvpRadioGroup: RadioGroup
    private lateinit var goingBg: View
    private lateinit var notGoingBg: View
    private lateinit var mayGoBg: View
    private lateinit var eventDescFrontTextView: CustomTextView
    private lateinit var neverRemindTextView: CustomTextView
    private lateinit var likeCountText: CustomTextView
    private lateinit var scrollViewChild: ConstraintLayout
    private lateinit var parentView: CoordinatorLayout
    private lateinit var assistantsInfo: ImageView
    private lateinit var eventDescEditView: WebViewEnterHandler
    private lateinit var notesEditTouchListener: View.OnTouchListener
    private lateinit var rsvpCheckbox: CustomCheckBox
    private lateinit var scrollView: RichEditorScroll
    private var privateCommentImg: ImageView? = null
    private lateinit var descFrontLabel: CustomTextView
    private lateinit var createOrUpdateListener: View.OnClickListener
    private lateinit var refreshListener: SwipeRefreshLayout.OnRefreshListener
    private lateinit var descLabel: CustomTextView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var eventTitleEditView: CustomEditText
    private lateinit var eventLocEditView: CustomEditText
    private lateinit var eventDescFrontEditView: WebViewEnterHandler
    private lateinit var titleWatcher: TextWatcher
    private lateinit var locationWatcher: TextWatcher
    private lateinit var focusChangeListener: View.OnFocusChangeListener
    private var eventStreamModel: EventStreamModel? = null
    private lateinit var rsvpCheckedChangeListener: CompoundButton.OnCheckedChangeListener
    private lateinit var editorActionListener: TextView.OnEditorActionListener
    private lateinit var inviteesStatusListener: View.OnClickListener
    private lateinit var rsvpCheckListener: RadioGroup.OnCheckedChangeListener
    private lateinit var inviteListener: View.OnClickListener
    private lateinit var repeatEventListener: View.OnClickListener
    private lateinit var addTaskListener: View.OnClickListener
    private lateinit var commentListener: View.OnClickListener
    private lateinit var inviteesAddText: CustomTextView
    private lateinit var assistantsViewText: CustomTextView
    private lateinit var assistantsAddText: CustomTextView
    private lateinit var scrollviewListener: NestedScrollView.OnScrollChangeListener
    private lateinit var createActionText: CustomTextView
    private lateinit var privateCommentListClick: MutableSharedFlow<Unit>
    private lateinit var attachmentViewText: CustomTextView
    private lateinit var attachmentAddText: CustomTextView
    private lateinit var attachmentOpenListener: View.OnClickListener
    private lateinit var neverRepeatTextView: CustomTextView
    private lateinit var likeActionText: CustomTextView
    private lateinit var likeLongClickListener: View.OnLongClickListener
    private lateinit var assistantDetailPopupListener: View.OnClickListener
    private lateinit var likeClickListener: View.OnClickListener
    private lateinit var moreBtn: ImageView
    private lateinit var commentBtn: ImageView
    private lateinit var reminderListener: View.OnClickListener


    fun loadLikedListMembers(streamId: String?, actionType: String) {
        try {
            val bundle = Bundle()
            // For invited members, attendees and assistants, the action type string itself is used
            // as the bundle key for the id. Every other action stores the id under "streamId". The
            // match ignores case.
            if (actionType.equals(getString(R.string.invited_members), true) || actionType.equals(getString(R.string.attendees), true) || actionType.equals(
                    getString(R.string.assistants), true)) {
                bundle.putString(actionType, streamId)
            } else {
                bundle.putString("streamId", streamId)
            }
            bundle.putString("action_type", actionType)
            val fragmentManager = supportFragmentManager
            // The transaction is on the back stack, so Back removes the member list before it
            // leaves the activity.
            val fragmentTransaction = fragmentManager.beginTransaction().addToBackStack("likedList")
            val likedMemberListFragment = LikedMemberListFragment()
            // The arguments are set after add() but before commit(), so the fragment has them by
            // the time the transaction runs.
            fragmentTransaction.add(R.id.content, likedMemberListFragment)
            likedMemberListFragment.arguments = bundle
            fragmentTransaction.commit()

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun goneFragmentContainer() {
        try {
            val fm = supportFragmentManager
            // Only a LikedMemberListFragment or a RepeatTaskFragment in R.id.content is removed.
            // Any other fragment there is left alone, and an empty container does nothing.
            if (fm.findFragmentById(R.id.content) is LikedMemberListFragment) {
                // The !! holds because the is check only passes for a non-null fragment.
                fm.beginTransaction().remove(fm.findFragmentById(R.id.content)!!).commit()
            } else if (fm.findFragmentById(R.id.content) is RepeatTaskFragment) {
                fm.beginTransaction().remove(fm.findFragmentById(R.id.content)!!).commit()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun loadProfileActivity(id: String?, name: String?) {
        try {
            // An id of "-1" opens no profile.
            if (id == "-1") {
                return
            }
            val intent = Intent(this, ProfileDetailActivity::class.java)
            intent.putExtra("user_id", id)
            intent.putExtra("selectedPartitionName", name)
            startActivity(intent)
            // The same zoom_in animation is used for both the enter and the exit transition.
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * The group name is put under both "selectedPartitionName" and "partitionstream". The id goes
     * under "partitionstreamId".
     */
    private fun redirectingToSelectedGroup(groupPartitionId: String?, groupName: String?) {
        try {
            val intent = Intent(this, GroupDetailTabActivity::class.java)
            intent.putExtra("selectedPartitionName", groupName)
            intent.putExtra("activity_type", "group")
            intent.putExtra("isClickedFromStream", true)
            intent.putExtra("partitionstreamId", groupPartitionId)
            intent.putExtra("partitionstream", groupName)
            startActivity(intent)
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
    internal fun bindDateTimePickerSetup() {
        // Only fills both calendars when every start and end day, month and year is positive;
        // otherwise both keep their earlier values. Hour and minute are not checked, so zero is
        // accepted for them.
        if (eventStreamModel != null && eventStreamModel!!.startDate > 0 && eventStreamModel!!.endDate > 0 && eventStreamModel!!.startMonth > 0 && eventStreamModel!!.endMonth > 0 && eventStreamModel!!.startYear > 0 && eventStreamModel!!.endYear > 0) {
            startTimeCal.set(Calendar.DAY_OF_MONTH, eventStreamModel!!.startDate)
            // The model's months run from 1, while Calendar.MONTH runs from 0, so a stored month
            // of 3 becomes index 2 (March).
            startTimeCal.set(Calendar.MONTH, eventStreamModel!!.startMonth - 1)
            startTimeCal.set(Calendar.YEAR, eventStreamModel!!.startYear)
            startTimeCal.set(Calendar.HOUR_OF_DAY, eventStreamModel!!.startHour)
            startTimeCal.set(Calendar.MINUTE, eventStreamModel!!.startMin)
            // endTimeCal is nullable but is dereferenced with !! here, so it must already be set
            // whenever the date check above passes.
            endTimeCal!!.set(Calendar.DAY_OF_MONTH, eventStreamModel!!.endDate)
            endTimeCal!!.set(Calendar.MONTH, eventStreamModel!!.endMonth - 1)
            endTimeCal!!.set(Calendar.YEAR, eventStreamModel!!.endYear)
            endTimeCal!!.set(Calendar.HOUR_OF_DAY, eventStreamModel!!.endHour)
            endTimeCal!!.set(Calendar.MINUTE, eventStreamModel!!.endMin)
        }
    }

    private fun setEditViewsBehaviour() {
        // Turning off horizontal scrolling and allowing unlimited lines lets a long title or
        // location wrap onto more lines instead of scrolling sideways on one line.
        eventTitleEditView.setHorizontallyScrolling(false)
        eventLocEditView.setHorizontallyScrolling(false)
        eventTitleEditView.setMaxLines(Integer.MAX_VALUE)
        eventLocEditView.setMaxLines(Integer.MAX_VALUE)
        // The keyboard action key is labelled with the done string and sends IME_ACTION_DONE. That
        // action reaches editorActionListener, which setListeners() attaches.
        eventTitleEditView.setImeActionLabel(getString(R.string.done), EditorInfo.IME_ACTION_DONE)
        eventLocEditView.setImeActionLabel(getString(R.string.done), EditorInfo.IME_ACTION_DONE)
    }

    /**
     * Every listener field used here is lateinit, so each one must be assigned before this runs,
     * or a missing one throws UninitializedPropertyAccessException. privateCommentImg is the only
     * view that may be null and is skipped if so.
     */
    private fun setListeners() {
        // tryEmit does not suspend. Whether a tap is dropped or kept depends on the buffer that
        // privateCommentListClick was created with.
        privateCommentImg?.setOnClickListener { privateCommentListClick.tryEmit(Unit) }
        createActionText.setOnClickListener(createOrUpdateListener)
        // The labels and the read-only description text views share one touch listener with the
        // description editors, so touching any of them goes to the same handler.
        descLabel.setOnTouchListener(notesEditTouchListener)
        descFrontLabel.setOnTouchListener(notesEditTouchListener)
        refreshLayout.setOnRefreshListener(refreshListener)
        eventDescTextView.setOnTouchListener(notesEditTouchListener)
        eventDescFrontTextView.setOnTouchListener(notesEditTouchListener)
        eventLocEditView.addTextChangedListener(locationWatcher)
        eventTitleEditView.addTextChangedListener(titleWatcher)
        // The containers, attachment texts and assistants info icon get the same focus listener as
        // the editors, so focus moving onto them goes through one shared handler.
        parentView.onFocusChangeListener = focusChangeListener
        scrollViewChild.onFocusChangeListener = focusChangeListener
        scrollView.onFocusChangeListener = focusChangeListener
        attachmentViewText.onFocusChangeListener = focusChangeListener
        attachmentAddText.onFocusChangeListener = focusChangeListener
        eventTitleEditView.onFocusChangeListener = focusChangeListener
        eventDescEditView.onFocusChangeListener = focusChangeListener
        eventDescFrontEditView.onFocusChangeListener = focusChangeListener
        eventLocEditView.onFocusChangeListener = focusChangeListener
        eventTitleEditView.setOnEditorActionListener(editorActionListener)
        eventLocEditView.setOnEditorActionListener(editorActionListener)
        allDaySwitch.setOnCheckedChangeListener(allDaySwitchListener)
        rsvpCheckbox.setOnCheckedChangeListener(rsvpCheckedChangeListener)
        inviteesAddText.setOnClickListener(inviteListener)
        // Adding invitees, viewing assistants and adding assistants all go to one listener.
        assistantsViewText.setOnClickListener(inviteListener)
        assistantsAddText.setOnClickListener(inviteListener)
        attachmentViewText.setOnClickListener(attachmentOpenListener)
        attachmentAddText.setOnClickListener(attachmentOpenListener)
        neverRepeatTextView.setOnClickListener(repeatEventListener)
        // The long-press listener for reactions is only attached when
        // AppController.canShowReactions is true. A plain click is always attached below.
        if (AppController.canShowReactions) likeActionText.setOnLongClickListener(likeLongClickListener)
        assistantsInfo.setOnClickListener(assistantDetailPopupListener)
        assistantsInfo.onFocusChangeListener = focusChangeListener
        likeActionText.setOnClickListener(likeClickListener)
        likeCountText.setOnClickListener(likedMembersListopenListener)
        neverRemindTextView.setOnClickListener(reminderListener)
        moreBtn.setOnClickListener(addTaskListener)
        commentBtn.setOnClickListener(commentListener)
        rsvpRadioGroup.setOnCheckedChangeListener(rsvpCheckListener)
        // The going, not-going and maybe backgrounds share one listener.
        goingBg.setOnClickListener(inviteesStatusListener)
        notGoingBg.setOnClickListener(inviteesStatusListener)
        mayGoBg.setOnClickListener(inviteesStatusListener)
        // Any focus left from setup is cleared after the listeners are attached, so the focus
        // listener hears about it. The scroll listener is set afterwards.
        if (currentFocus != null) currentFocus!!.clearFocus()
        scrollView.setOnScrollChangeListener(scrollviewListener)
    }
}
