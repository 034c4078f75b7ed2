/*
 * Shows the private comments of one post by hosting a CommentFragment and linking to it through
 * three shared flows. Taps on the add-comment layout go to the fragment through addCommentFlow,
 * and the fragment sends back the running comment total and failure messages. The activity
 * collects these to update the toolbar title, the blank state and the count it returns. onCreate
 * inflates the layout into the parent container, then sets up the toolbar, the fragment, the
 * view-post action and swipe refresh in that order. Leaving by toolbar or back press finishes with
 * RESULT_OK and the last count.
 */
package com.zoho.zohopulse.main.privatecomments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.databinding.PrivateCommentActivityBinding
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.feedconversation.ConversationActivity
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class PrivateCommentsActivity : ParentActivity() {
    /**
     * With replay = 1, a tap emitted before the fragment starts collecting is still delivered once
     * it subscribes.
     */
    private val addCommentFlow: MutableSharedFlow<Unit> = MutableSharedFlow(replay = 1)
    /**
     * DROP_OLDEST keeps only the newest message in the replay slot, so tryEmit from the fragment
     * never fails.
     */
    private val failureResultFlow: MutableSharedFlow<String> =
        MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * The same flow object is collected here and handed to the fragment, so both sides emit into
     * one stream.
     */
    private val privateCommentCountFlow: MutableSharedFlow<Int> =
        MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private var dataBinding: PrivateCommentActivityBinding? = null
    var commentFragment: CommentFragment? = null
    /**
     * Mirror of the last value collected from privateCommentCountFlow; stays 0 until something is
     * emitted, and goBack reads it.
     */
    private var privateCommentCount: Int = 0

    /**
     * Only the count callback and the visible-position callback do anything here; the other
     * overrides are left empty.
     */
    val onCommentFragmentInteractionListener =
        object : OnCommentFragmentInteractionListener {

            override fun onCommentAddedOrDeleted(
                commentFO: CommentsModel?,
                listType: CommentListType,
                totalCommentCount: Int
            ) {
                // tryEmit cannot suspend here; with replay = 1 and DROP_OLDEST it always
                // succeeds, so the latest total is kept for the toolbar title and the result
                // sent back in goBack.
                privateCommentCountFlow.tryEmit(totalCommentCount)
            }

            override fun onScrollEnabled(enabled: Boolean) {
            }

            override fun onScrollBy(y: Float) {
            }

            override fun onListScroll(y: Float, listType: CommentListType) {
            }

            override fun onScrollVertical(
                y: Float,
                listType: CommentListType
            ) {
            }

            override fun scrollRemaining(
                y: Float,
                listType: CommentListType
            ) {
            }

            override fun onListLayoutCompleted() {
            }

            override fun onCommentItemUpdated(commentsModel: CommentsModel?) {
            }

            override fun onCommentItemPositionVisible(pos: Int) {
                dataBinding?.swipeRefreshLayout?.let { // if the position is 0, then enable the swipe refresh else disable
                    it.isEnabled = pos == 0
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaches the inflated layout to parentContainer; dataBinding stays nullable, so every
        // later use goes through safe calls.
        dataBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.private_comment_activity, parentContainer, true
        )
        setToolbar()
        loadCommentFragment()
        viewPostVisibility()
        initSwipeRefresh()
    }

    private fun initSwipeRefresh() {
        dataBinding?.swipeRefreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        // A pull asks the fragment to reload, then hides the spinner at once instead of waiting
        // for the response.
        dataBinding?.swipeRefreshLayout?.setOnRefreshListener {
            commentFragment?.callCommentsApi()
            dataBinding?.swipeRefreshLayout?.isRefreshing = false
        }
    }

    private fun viewPostVisibility() {
        // The add-comment layout is shown only when canAddPrivateComment returns true; a tap is
        // forwarded to the fragment through addCommentFlow.
        val commentPrivateStatus = CommonUtils.canAddPrivateComment()
        dataBinding?.commentPrivateLayout?.visibility =
            if (commentPrivateStatus) View.VISIBLE
            else View.GONE
        dataBinding?.commentPrivateLayout?.setOnClickListener {
            addCommentFlow.tryEmit(Unit)
        }
        dataBinding?.toolbarTitle?.text = getString(R.string.private_comments)
        // The "view post" action appears only when fromDeepLink is true. Its click picks one of
        // three targets: notification with rfid, notification without rfid, or a link built from
        // linkUrl.
        if (intent.hasExtra("fromDeepLink") && intent.getBooleanExtra(
                "fromDeepLink",
                false
            )
        ) {
            dataBinding?.createActionText?.visibility = View.VISIBLE
            dataBinding?.createActionText?.text = getString(R.string.view_post)
            dataBinding?.createActionText?.setOnClickListener {
                try {
                    if (intent.hasExtra("Notifications") && intent.getBooleanExtra(
                            "Notifications",
                            false
                        )
                    ) {
                        if (intent.hasExtra("rfid")) {
                            val rfidFullUrl = intent.getStringExtra("rfid")
                            // The stream type is taken from the full rfid URL and handed to
                            // parseRfid with the base context.
                            CommonUtils.parseRfid(
                                baseContext,
                                CommonUtils.extractStreamType(rfidFullUrl),
                                null
                            )
                        } else {
                            // This local intent hides the activity's own, which is why streamId is
                            // read through getIntent() below.
                            val intent = Intent(this, ConversationActivity::class.java)
                            intent.putExtra("viewType", "Details")
                            intent.putExtra("fromDeepLink", true)
                            intent.putExtra(
                                "streamId",
                                getIntent()?.extras?.getString("streamId")
                            )
                            startActivity(intent)
                        }
                    } else {
                        val streamDetailedURL: String? =
                            intent.getStringExtra("linkUrl")
                        val validUrl: String =
                            CommonUtils.constructPrivateURL(streamDetailedURL)
                        CommonUtilUI.loadDeepLinking(validUrl, this)
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        } else {
            dataBinding?.createActionText?.visibility = View.GONE
        }
    }

    private fun setToolbar() {
        dataBinding?.toolBar?.let { setSupportActionBar(it) }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        dataBinding?.toolBar?.setNavigationOnClickListener {
            goBack()
        }
        // Back press and toolbar navigation share goBack, so both paths return the latest private
        // comment count to the caller; a page over the list (the members list) is taken off first.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else goBack()
                }
            })
    }

    /**
     * The extra holds privateCommentCount as last collected, so the caller sees the latest total
     * reported by the fragment.
     */
    fun goBack() {
        try {
            val intent = Intent()
            intent.putExtra("privateCommentCount", privateCommentCount)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * A null reason keeps the text already shown; the visibility is updated on every call.
     */
    internal fun setBlankState(reason: String? = null, showBlankState: Boolean) {
        reason?.let {
            dataBinding?.blankStateText?.text = it
        }
        dataBinding?.blankSlateLayout?.visibility = if (showBlankState) View.VISIBLE else View.GONE
    }

    private fun loadCommentFragment() {
        lifecycleScope.launch {
            // For a count of 0 or less, the blank state shows no_item_available and the title is
            // plain. For 3, the title becomes the private_comments string followed by " (3)".
            privateCommentCountFlow.collect { count ->
                privateCommentCount = count
                setBlankState(
                    reason = getString(R.string.no_item_available),
                    showBlankState = count <= 0
                )
                dataBinding?.toolbarTitle?.text =
                    if (count <= 0) getString(R.string.private_comments) else getString(R.string.private_comments) + " (" + count.toString() + ")"
            }
        }

        lifecycleScope.launch {
            // Each failure stops the refresh spinner. The blank state is shown with the message
            // when isNotNullorEmpty holds for it, and hidden otherwise.
            failureResultFlow.collect { errorMessage ->
                dataBinding?.swipeRefreshLayout?.isRefreshing = false
                setBlankState(
                    reason = errorMessage,
                    showBlankState = errorMessage.isNotNullorEmpty()
                )
            }
        }

        val commentListType = CommentListType.PRIVATE_COMMENT
        val isApprovalPost = false
        val streamId: String? = getIntent().extras?.getString("streamId")
        // The two-argument getString returns "status" when the extra is missing.
        val streamType: String? = getIntent().extras?.getString("streamType", "status")
        val groupId: String? = null
        val categoryId: String? = null
        val singleStreamId: String? = getIntent().extras?.getString("singleStreamId", null)
        val isSingleStream = true
        val userDetailsString = getIntent().extras?.getString("userDetails", null)
        var jsonObj: JSONObject? = null
        if (userDetailsString.isNotNullorEmpty()) {
            jsonObj = JSONObject(userDetailsString)
        }
        val threadID: String? = null
        // Parse the passed user details; a malformed payload leaves the model empty
        val mainModel: UserDetailsMainModel? = if (jsonObj != null) {
            try {
                Gson().fromJson(jsonObj.toString(), UserDetailsMainModel::class.java)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
                null
            }
        } else {
            null
        }
        val isFromTask = false
        val isProposal = false
        val isAdvocate = false
        // The fragment's activityName argument is filled from the "manualId" extra.
        val activityName = intent?.extras?.getString("manualId", null)
        val isNewMember = false
        // After recreation the fragment already in fragment_container is reused. Otherwise a new
        // one is built, wired to the listener and all three flows.
        commentFragment = if (supportFragmentManager.findFragmentById(R.id.fragment_container) is CommentFragment) {
            supportFragmentManager.findFragmentById(R.id.fragment_container) as CommentFragment
        } else {
            CommentFragment(
                commentListType,
                isApprovalPost,
                onCommentFragmentInteractionListener,
                null,
                addCommentFlow,
                privateCommentCountFlow,
                null,
                null,
                streamId,
                streamType,
                singleStreamId,
                null,
                mainModel,
                isSingleStream,
                activityName,
                null,
                isFromTask,
                isProposal,
                true,
                isAdvocate,
                null,
                null,
                null,
                failureResultFlow,
                isNewMember
            )
        }

        commentFragment?.let {
            supportFragmentManager.beginTransaction().apply {
                // An already added fragment is replaced in the container, and a new one is added.
                // Either way the commit is asynchronous.
                if (it.isAdded) replace(
                    R.id.fragment_container,
                    commentFragment!!
                ).commit() else add(
                    R.id.fragment_container,
                    commentFragment!!
                ).commit()
            }
        }
    }


    /**
     * Opens the member list for the given user ids over R.id.content. action_type tells the
     * fragment which list to show.
     */
    fun loadPrivateMembersList(userIdsList: String?) {
        try {
            val bundle = Bundle()
            bundle.putString("commentPrivateMembers", userIdsList)
            bundle.putString("action_type", "commentPrivateMembers")
            val fragment: Fragment = LikedMemberListFragment()
            // Added to the back stack, which the back press pops before goBack is reached.
            supportFragmentManager.beginTransaction().addToBackStack("likedList")
                .add(R.id.content, fragment).let {
                    // Arguments are set after add() but before commit, so the fragment has them by
                    // the time the transaction runs.
                    fragment.arguments = bundle
                    it.commit()
                }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }
}
