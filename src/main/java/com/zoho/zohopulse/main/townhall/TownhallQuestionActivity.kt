/*
 * Shows one townhall question with two comment lists, direct comments and answers, each a
 * CommentFragment inside its own container within a NestedScrollView. onCreate reads the intent
 * extras before setViewModel first touches streamViewModel, so the view model factory sees the
 * stream and comment ids. The view model gets handler objects that wrap this activity and calls
 * back through the overrides here for toasts, alerts, the actions popup and fragments. Both
 * comment fragments report through onCommentFragmentInteractionListener, which scrolls the outer
 * view and keeps the counts in the binding and the stream model in step. Back first closes an
 * overlay fragment; otherwise it returns the loaded stream as JSON to the caller.
 */
package com.zoho.zohopulse.main.townhall

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.getDeviceHeight
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.commonUtils.permission.PermissionManager
import com.zoho.zohopulse.databinding.TownhallQuestionDetailLayoutBinding
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.fragment.SharePostFragment
import com.zoho.zohopulse.main.StreamDetailActivity
import com.zoho.zohopulse.main.UniqueViewedListActivity
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.streamquestion.StreamQuestionViewModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewmodel.StreamAction
import com.zoho.zohopulse.viewmodel.StreamApiResult
import com.zoho.zohopulse.viewmodel.StreamViewModelProviderFactory
import com.zoho.zohopulse.viewmodel.getStreamReactionUsersListIntent
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class TownhallQuestionActivity : StreamDetailActivity() {
    /**
     * Assigned in onCreate; touching it before that throws UninitializedPropertyAccessException,
     * and every listener and callback below relies on it.
     */
    lateinit var townhallQuestionDetailLayoutBinding: TownhallQuestionDetailLayoutBinding
    var streamUrl: String? = null
    /**
     * Set from the "streamId" extra and falls back to an empty string, so later checks test for
     * empty rather than null. Both comment lists are only attached when it is non-empty.
     */
    var streamId: String? = null
    private val TAG = "TOWNHALL_QUESTION"

    override var permissionManager: PermissionManager = PermissionManager.from(this)

    /**
     * Read from "singleStreamId", then "commentId", then empty. onSelectedComment updates it, but
     * the factory only reads the value present when the view model is first built.
     */
    private var selectedCommentId: String? = null
    private var viewType: String? = null
    var editPostLauncher: ActivityResultLauncher<Intent>? = null
    override var privateCommentLauncher: ActivityResultLauncher<Intent>? = null
    override var defaultLauncher : ActivityResultLauncher<Intent>? = null
    var addTaskLauncher: ActivityResultLauncher<Intent>? = null


    /**
     * The factory lambda runs once, on the first access of streamViewModel, and captures streamId
     * and selectedCommentId as they are at that moment. It can name
     * onCommentFragmentInteractionListener, declared further down, because by then all property
     * initializers have run.
     */
    override val streamViewModel: StreamQuestionViewModel by viewModels  {
        StreamViewModelProviderFactory(
            apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java),
            permissionManager = permissionManager,
            streamId = streamId,
            selectedCommentId = selectedCommentId,
            streamUrl = streamUrl,
            showSnackbar = SnackBarHandler(this),
            showAlertDialog = AlertDialogHandler(this),
            showToast = StreamToastHandler(this),
            optionsPopup = ActionsPopupHandler(this),
            addTaskForPost = AddTaskHandler(this),
            editPost = EditPostHandler(this),
            addComment = TownhallAddDirectCommentAction(this),
            openFragment = TownhallOpenFragmentAction(this),
            scrollEnableListener = TownhallScrollEnabledAction(this),
            readLater = EmptyConnectSingleStreamHandler,
            likedUserList = GotoLikedMembersHandler(this),
            viewedUserList = GotoViewedMembersHandler(this),
            reportPost = ReportPostHandler(this),
            commentFragmentInteractionListener = onCommentFragmentInteractionListener,
            streamType = "QUESTION",
            partitionType = "TOWNHALL"
        )
    }


    /**
     * Gets calls from both CommentFragments. CommentListType tells the direct-comment list
     * (COMMENT) apart from the answers list.
     */
    private val onCommentFragmentInteractionListener = object : OnCommentFragmentInteractionListener {
        override fun onScrollBy(yOffset: Float) {
            // Relative scroll: the fragment passes a delta, not a position.
            townhallQuestionDetailLayoutBinding.scrollView.scrollBy(0, yOffset.toInt())
        }

        // Absolute scroll to a y in scroll-view content coordinates. listType is not used here.
        override fun onScrollVertical(yPosition: Float, listType: CommentListType) {
            townhallQuestionDetailLayoutBinding.scrollView.scrollTo(0, yPosition.toInt())
        }

        // Direct comments sit in a collapsible section. The section is expanded and bindings run
        // first, and the scroll is posted so commentsContainer.y is read after layout. Example:
        // container y 800 and offset 120 scroll to 920. Answers are always laid out, so they
        // scroll right away.
        override fun onListScroll(yOffset: Float, listType: CommentListType) {
            if(listType == CommentListType.COMMENT) {
                townhallQuestionDetailLayoutBinding.isExpanded = true
                townhallQuestionDetailLayoutBinding.executePendingBindings()
                townhallQuestionDetailLayoutBinding.commentsContainer.post {
                    onScrollVertical((townhallQuestionDetailLayoutBinding.commentsContainer.y + yOffset), listType)
                }
            } else {
                onScrollVertical((townhallQuestionDetailLayoutBinding.answersRecyclerview.y + yOffset), listType)
            }
        }

        // Turns the remaining height into an absolute target below the answers list. Example:
        // answers y 600, remaining 300, current scrollY 500 gives scrollBy(400), which lands at
        // 900.
        override fun scrollRemaining(remainigHeight: Float, listType: CommentListType) {
            val currentScrollY = townhallQuestionDetailLayoutBinding.scrollView.scrollY
            townhallQuestionDetailLayoutBinding.scrollView.scrollBy(0, ((remainigHeight + townhallQuestionDetailLayoutBinding.answersRecyclerview.y) - currentScrollY).toInt())
        }

        override fun onScrollEnabled(enabled: Boolean) {
            townhallQuestionDetailLayoutBinding.scrollView.setScrollingEnabled(enabled)
        }

        override fun onCommentItemUpdated(commentsModel: CommentsModel?) {
            // The current best comment's id comes from the last Success result. It is null while
            // loading or after an error.
            val bestCommentId = if(streamViewModel.streamApiResult.value is StreamApiResult.Success) (streamViewModel.streamApiResult.value as StreamApiResult.Success).data.bestComment?.id else null
            // A comment whose canMakeAsBestComment is true is taken as not best, and one where it
            // is false as best. The current best is cleared when it turns markable again, and
            // another comment becomes best when it stops being markable. The comparison uses
            // streamApiResult, but the write goes to streamModel.
            if (bestCommentId == commentsModel?.id) {
                if (commentsModel?.canMakeAsBestComment == true) streamViewModel.streamModel.value?.bestComment = null
            } else {
                if (commentsModel?.canMakeAsBestComment != true) streamViewModel.streamModel.value?.bestComment = commentsModel
            }
        }

        // totalCount is the list's new total from the fragment. It is written to both the model
        // and the binding so the header counter updates without refetching the stream.
        override fun onCommentAddedOrDeleted(commentsModel: CommentsModel?, listType: CommentListType, totalCount: Int) {
            if(listType == CommentListType.COMMENT) {
                streamViewModel.streamModel.value?.directCommentsCount = totalCount
                townhallQuestionDetailLayoutBinding.directCommentsCount = totalCount
            } else {
                // An answer from a panel member marks the question as answered. Nothing here sets
                // the flag back to false when an answer is removed.
                if(commentsModel?.userDetails?.role == "PANEL_MEMBER") streamViewModel.streamModel.value?.isPanelistAnswered = true
                streamViewModel.streamModel.value?.answersCount = totalCount
                townhallQuestionDetailLayoutBinding.answersCount = totalCount
            }
        }

        override fun onCommentItemPositionVisible(position: Int) {

        }

        override fun onListLayoutCompleted() {

        }
    }

    private val addAnswerClickListener = View.OnClickListener {
        // Adding an answer goes through the view model, which can then ask for the comment UI
        // through its handlers.
        streamViewModel.onAddComment()
    }

    /**
     * Forwards the selection to whichever of the two lists holds that comment; a missing fragment
     * is skipped.
     */
    override fun onSelectedComment(commentId: String) {
        selectedCommentId = commentId
        if (supportFragmentManager.findFragmentById(townhallQuestionDetailLayoutBinding.commentsContainer.id) is CommentFragment) {
            val fragment = supportFragmentManager.findFragmentById(townhallQuestionDetailLayoutBinding.commentsContainer.id) as CommentFragment
            fragment.onScrollToComment(commentId)
        }

        if (supportFragmentManager.findFragmentById(townhallQuestionDetailLayoutBinding.answersRecyclerview.id) is CommentFragment) {
            val fragment = supportFragmentManager.findFragmentById(townhallQuestionDetailLayoutBinding.answersRecyclerview.id) as CommentFragment
            fragment.onScrollToComment(commentId)
        }
    }

    /**
     * Refetches the stream on the IO dispatcher and reloads both lists. The swipe spinner is
     * stopped in onStreamRefreshComplete, not here.
     */
    override fun onStreamRefresh() {
        lifecycleScope.launch(Dispatchers.IO) {
            streamViewModel.callStream()
        }
        if (supportFragmentManager.findFragmentById(townhallQuestionDetailLayoutBinding.commentsContainer.id) is CommentFragment) {
            val fragment = supportFragmentManager.findFragmentById(townhallQuestionDetailLayoutBinding.commentsContainer.id) as CommentFragment
            fragment.callCommentsApi()
        }

        if (supportFragmentManager.findFragmentById(townhallQuestionDetailLayoutBinding.answersRecyclerview.id) is CommentFragment) {
            val fragment = supportFragmentManager.findFragmentById(townhallQuestionDetailLayoutBinding.answersRecyclerview.id) as CommentFragment
            fragment.callCommentsApi()
        }
    }

    override fun onStreamRefreshComplete() {
        townhallQuestionDetailLayoutBinding.swipeRefreshLayout.isRefreshing = false
    }

    override fun onStreamImagePreview(imagesArray: JSONArray, position: Int, isCommentAttachment: Boolean) {
        // The flag tells the viewer whether the images belong to a comment or to the post.
        val attachmentUtils = AttachmentUtils(this, isCommentAttachment)
        attachmentUtils.imageViewer(imagesArray, position, null, false, false, false, null)
    }

    override fun gotoLikedMembersList(likeType: String) {
        // An empty id counts as missing, so nothing opens for a stream loaded without an id.
        val streamId = streamId?.let { id -> if(id.isNotEmpty()) id else null }
        if (streamId != null) {
            // With reactions on, a separate activity lists users by reaction. Otherwise the
            // liked-members fragment is laid over R.id.content and later closed by removeFragment.
            if (AppController.canShowReactions) {
                val streamReactionUsersListIntent = getStreamReactionUsersListIntent(streamId)
                defaultLauncher?.launch(streamReactionUsersListIntent)
            } else {
                openFragment(streamViewModel.getStreamLikedMembersFragment(), animationIn = R.anim.fade_in, animationOut = R.anim.fade_out)
            }
        }
    }

    override fun gotoViewedMembersList() {
        // The "action_type" and "streamId" extras are what the viewed-users screen reads. Its
        // result is ignored through defaultLauncher.
        val intent = Intent(this, UniqueViewedListActivity::class.java)
        intent.putExtra("action_type", "streamViewUniqueUsers")
        intent.putExtra("streamId", streamId)
        defaultLauncher?.launch(intent)
    }

    override fun gotoProfileActivity(id: String, name: String) {
        // If the view model returns no intent, nothing is launched.
        streamViewModel.getProfileIntent(this, id, name)?.let { defaultLauncher?.launch(it) }
    }

    /**
     * Only closes the two overlay types opened over this screen. The check is an exact class
     * match, so subclasses are not removed. The return value tells navigateToBack whether back was
     * used up.
     */
    override fun removeFragment(containerId: Int): Boolean {
        val fragmentClasses = arrayOf(
            LikedMemberListFragment::class.java,
            SharePostFragment::class.java
        )

        val fragment = supportFragmentManager.findFragmentById(containerId)

        return if (fragment != null && fragment::class.java in fragmentClasses) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
            true
        } else {
            false
        }
    }

    override fun showToast(text: String?, stringId: Int?) {
        // Text wins over the resource id. With neither given, no toast is shown, which also keeps
        // the stringId!! below from failing.
        if(text.isNullOrEmpty() && stringId == null) return
        if(isNotNullorEmpty(text)) CommonUtilUI.showToast(text)
        else CommonUtilUI.showToast(getString(stringId!!))
    }

    override fun showAlertDialog(
        title: Int?,
        positiveMessage: Int?,
        negativeMessage: Int?,
        messageDescription: Int?,
        positiveCallback: () -> Unit,
        negativeCallback: () -> Unit
    ) {
        // Each argument is a string resource id, resolved here; a null id passes null for that
        // part of the dialog.
        CommonUtils.showAlertDialog(
            this,
            messageDescription?.let { getString(it) },
            title?.let { getString(it) },
            positiveMessage?.let { getString(it) },
            negativeMessage?.let { getString(it) },
            false, AlertDialogActions(positiveCallback, negativeCallback)
        )
    }

    override fun showActionsPopup(optionsArray: List<StreamAction>) {
        val actions = optionsArray ?: return
        val mContext = this
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.feed_more_option_recview, null, false)

        // A full-screen focusable popup; the list sits inside mainLayout, which also serves as the
        // backdrop.
        val popup = PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true)
        val optionList = layout.findViewById<RecyclerView>(R.id.options_list)
        optionList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val mainLayout = layout.findViewById<RelativeLayout>(R.id.main_layout)

        // With an empty action list the popup is never shown, though mainLayout is still made
        // visible below.
        if (actions.isNotEmpty()) {
            optionList.adapter = OptionArrayAdapter(mContext, actions, true) { action ->
                popup.dismiss()
                // The popup closes before the view model handles the chosen action, so any dialog
                // the action opens is not covered by it.
                streamViewModel.setActionSelected(action)
            }
            popup.isOutsideTouchable = true
            popup.isFocusable = true

            popup.showAtLocation(townhallQuestionDetailLayoutBinding.root, Gravity.NO_GRAVITY, 0, 0)

            val fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in)
            fadeIn.duration = 200
            mainLayout.animation = fadeIn
        }

        mainLayout.visibility = View.VISIBLE
        // A tap outside the list, on the backdrop, dismisses the popup. Errors while dismissing
        // are only logged.
        mainLayout.setOnClickListener {
            try {
                popup.dismiss()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Runs on the main dispatcher via lifecycleScope, so callers on other threads can use it. A
     * dialog fragment takes priority and fragment is then ignored. Otherwise the fragment is added
     * over R.id.content, stacked rather than replacing anything, and custom animations are used
     * only when both ids are given.
     */
    fun openFragment(fragment: Fragment, dialogFragment: DialogFragment? = null, animationIn: Int? = null, animationOut: Int? = null) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (dialogFragment != null) {
                dialogFragment.show(supportFragmentManager, dialogFragment.tag)
            } else {
                val transaction = supportFragmentManager.beginTransaction()
                if (animationIn != null && animationOut != null) transaction.setCustomAnimations(animationIn, animationOut)
                transaction.add(R.id.content, fragment).commit()
            }
        }
    }

    override fun snackBar(
        startText: Int?,
        buttonTxt: Int?,
        endTxt: Int?,
        stringResId: Int?,
        snackBarCallBack: (() -> Unit)?,
        backGroundColor: Int?,
        textColor: Int?,
        drawable: Int?
    ) {
    }

    /**
     * Order matters: the binding must exist before the intent values are written to it. The ids
     * must be read before setViewModel creates the view model. Listeners, including the result
     * launchers, must be set before the fragments are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated into the base class's parentContainer with attachToRoot true, so the layout
        // becomes part of the inherited screen.
        townhallQuestionDetailLayoutBinding = DataBindingUtil.inflate<TownhallQuestionDetailLayoutBinding>(
            layoutInflater, R.layout.townhall_question_detail_layout, this.parentContainer as ViewGroup, true
        )

        townhallQuestionDetailLayoutBinding.setLifecycleOwner(this)
        // Stays true until the first Success result arrives in setViewModel.
        townhallQuestionDetailLayoutBinding.isLoading = true
        getIntentValues()
        setToolbar()
        setViewModel()
        setListeners()
        setQuestionCommentList()
        setQuestionAnswerList()
    }

    private fun getIntentValues() {
        if (intent != null) {
            var model = ConnectSingleStreamModel()
            streamId = intent.getStringExtra("streamId") ?: ""
            selectedCommentId = intent.getStringExtra("singleStreamId") ?: intent.getStringExtra("commentId") ?: ""
            viewType = intent.getStringExtra("type") ?: ""
            intent.getStringExtra("title")?.takeIf { isNotNullorEmpty(it) }?.let { setToolbarTitle(it) }
            // The order extra is used only when positive. For example, 3 becomes "3", while 0 or a
            // missing extra keeps the model's default. The panelist and anonymous flags default to
            // false.
            model = (intent.getIntExtra("order", 0).takeIf { it > 0 }?.let { model.copy(order = it.toString()) } ?: model)
                .copy(isPanelistAnswered = intent.getBooleanExtra("isPanelistAnswered", false))
                .copy(isAnonymousEnabled = intent.getBooleanExtra("isAnonymousEnabled", false))
            // Until the stream loads, the binding shows this model built only from the extras.
            townhallQuestionDetailLayoutBinding.streammodel = model
        }
    }

    fun setToolbarTitle(title: String?) {
        if (!title.isNullOrEmpty()) {
            townhallQuestionDetailLayoutBinding.toolbar.toolbarTitle.text = title
        }
    }

    private fun setToolbar() {
        setSupportActionBar(townhallQuestionDetailLayoutBinding.toolbar.toolBar)
        val actionBar = supportActionBar
        actionBar?.setDisplayShowHomeEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // Enabled from the start, so system back always goes through navigateToBack instead of
        // finishing directly.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToBack()
            }
        })

        townhallQuestionDetailLayoutBinding.toolbar.toolBar.setNavigationOnClickListener {
            navigateToBack()
        }
    }

    /**
     * Calls here use isDeleted false. The caller gets the original extras back, plus the stream
     * JSON once a titled stream has loaded.
     */
    private fun navigateToBack(isDeleted: Boolean = false) {
        if (removeFragment(R.id.content)) return
        val returnIntent = Intent()
        intent.extras?.let { returnIntent.putExtras(it) }
        returnIntent.putExtra("isDeleted", isDeleted)
        // A stream without a title counts as not loaded, so no selectedObj is returned.
        if (streamViewModel.streamModel.value != null && isNotNullorEmpty(streamViewModel.streamModel.value?.title)) {
            val selectedObj =
                UtilityFunctions.convertModelJsonObject(streamViewModel.streamModel.value)
            // isBestAnswered is true only when bestComment exists and has a non-empty id. The next
            // lines copy fields under the alias keys the receiving screen expects.
            selectedObj?.put("isBestAnswered", selectedObj.optJSONObject("bestComment") != null && !StringUtils.isEmpty(selectedObj.getJSONObject("bestComment").optString("id")))
            selectedObj?.put("streamFormatedTime", selectedObj.optString("formatedTime"))
            selectedObj?.put("streamStringContent", selectedObj.optString("content"))
            selectedObj?.put("streamTitle", selectedObj.optString("title"))
            selectedObj?.put("fileAttachments", selectedObj.optJSONArray("attachments"))
            selectedObj?.let { returnIntent.putExtra("selectedObj", it.toString()) }
        }
        // A result is set only when this activity was started for one.
        if (callingActivity != null) setResult(RESULT_OK, returnIntent)
        finish()
    }

    private fun setViewModel() {
        // The layout binds straight to the view model, so data-binding expressions can call it.
        townhallQuestionDetailLayoutBinding.streamQuestionViewModel = streamViewModel
        townhallQuestionDetailLayoutBinding.setIsExpanded(false)
        with(streamViewModel) {
            // The stream is fetched in the view model's scope, while its result is collected in
            // the activity lifecycle so the collector ends with this activity and its binding.
            viewModelScope.launch { callStream() }
            lifecycleScope.launch {
                streamApiResult.collect { result ->
                    if (result is StreamApiResult.Success) {
                        // Runs on every Success, including refreshes; the title from the extras is
                        // replaced by the loaded one.
                        townhallQuestionDetailLayoutBinding.isLoading = false
                        setToolbarTitle(result.data.title)
                    }
                }
            }
        }
        // The view model's state flows, each applied to the screen by its own collector; edit,
        // task, toast, share and fragment requests reach the screen through the factory's handlers.
        val activity = this
        // Each collector gets its own coroutine because a collect call suspends until
        // lifecycleScope is cancelled when the activity is destroyed.
        lifecycleScope.launch { CollectStreamApiResult(streamViewModel, activity).collectResults() }
        lifecycleScope.launch { observeStreamUiState(streamViewModel) }
        lifecycleScope.launch { observeBestComment(streamViewModel) }
        lifecycleScope.launch { observeBookmarked(streamViewModel) }
        lifecycleScope.launch { observeEditableContent(streamViewModel) }
        lifecycleScope.launch { observeReactionType(streamViewModel) }
        lifecycleScope.launch { CollectPrivateCommentCount(streamViewModel, activity).collectResults() }
        lifecycleScope.launch { FormatedTimeObserver(streamViewModel, activity).observe() }
        lifecycleScope.launch { UpvoteCountObserver(streamViewModel, activity).observe() }
        lifecycleScope.launch { DownvoteCountObserver(streamViewModel, activity).observe() }
        lifecycleScope.launch { StreamLockedObserver(streamViewModel, activity)() }
        lifecycleScope.launch { AnonymousCommentObserver(streamViewModel)() }
    }

    fun setWmsIndicatorText(wmsText: String?) {
        // Empty text is ignored, so the indicator is only shown for real content.
        if (wmsText.isNullOrEmpty()) return

        lifecycleScope.launch(Dispatchers.Main) {
            townhallQuestionDetailLayoutBinding.wmsText.apply {
                text = wmsText
                visibility = View.VISIBLE
            }

            // hide the indicator again after three seconds
            UtilityFunctions.handleInIOAfterDelay(lifecycleScope, null, {
                withContext(Dispatchers.Main) {
                    townhallQuestionDetailLayoutBinding.wmsText.visibility = View.GONE
                }
            }, 3000)
        }
    }

    private fun setListeners() {
         // The launchers are registered in onCreate, before the activity starts, as
         // registerForActivityResult requires. The add-task result is ignored.
         addTaskLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
         // Edit results go to the view model, which updates the stream model from the returned
         // data.
         editPostLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> streamViewModel.onEditPostResult(result) }
         // Only an OK result with data updates the private comment count, in a coroutine tied to
         // this activity.
         privateCommentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if(result.resultCode == RESULT_OK){
                result.data?.let { resultIntent ->
                    lifecycleScope.launch {
                        PrivateCommentCountUpdate(this@TownhallQuestionActivity, resultIntent).update()
                    }
                }
            }
        }
       defaultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ -> }
        townhallQuestionDetailLayoutBinding.setProfileClickListener { s: String, s1: String -> gotoProfileActivity(s, s1) }
        townhallQuestionDetailLayoutBinding.setOnStreamContentListener(descriptionClickListener)
        townhallQuestionDetailLayoutBinding.setAddAnswerListener(addAnswerClickListener)
        // Toggles the direct-comments section. If isExpanded is still null, the toggle passes
        // null.
        townhallQuestionDetailLayoutBinding.commentCount.setOnClickListener { townhallQuestionDetailLayoutBinding.setIsExpanded(townhallQuestionDetailLayoutBinding.isExpanded?.not()) }
        townhallQuestionDetailLayoutBinding.scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, x, y, oldX, oldY ->
                val remainingPixels = townhallQuestionDetailLayoutBinding.scrollviewChild.measuredHeight - townhallQuestionDetailLayoutBinding.commentsContainer.measuredHeight - getDeviceHeight()
                if (y >= remainingPixels) {
                    streamViewModel.updateScrollViewActive()
                }
            })
        townhallQuestionDetailLayoutBinding.swipeRefreshLayout.setOnRefreshListener { onStreamRefresh() }
        townhallQuestionDetailLayoutBinding.privateCommentView.setOnClickListener {
            // Opens private comments only for a non-empty stream id, tagged with this screen's
            // stream type.
            streamId?.let { if (it.isNotEmpty()) gotoPrivateCommentsList(it, "QUESTION") }
        }
    }

    private fun setQuestionCommentList() {
        // After the activity is recreated the FragmentManager restores the existing fragment, so
        // this return keeps a second list from being attached.
        if (supportFragmentManager.findFragmentById(townhallQuestionDetailLayoutBinding.commentsContainer.id) is CommentFragment) return
        if (isNotNullorEmpty(streamId)) {
            val directCommentsFragment = streamViewModel.getDirectCommentsFragment()
            val fragmentManager: FragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(townhallQuestionDetailLayoutBinding.commentsContainer.id, directCommentsFragment).commit()
        }
    }

    /**
     * The same guard applies to the answers list. Here the list is added into the
     * answersRecyclerview container and styled as a threaded list without sorting options.
     */
    private fun setQuestionAnswerList() {
        if (supportFragmentManager.findFragmentById(townhallQuestionDetailLayoutBinding.answersRecyclerview.id) is CommentFragment) return
        if (isNotNullorEmpty(streamId)) {
            val commentFragment = streamViewModel.getCommentFragment().apply {
                setBgColor(R.color.discover_grp_bg)
                setCommentHeaderColor(R.color.white)
                showSortingOptions = false
                isThread = true
                isRecent = false

            }
            val fragmentManager: FragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.add(townhallQuestionDetailLayoutBinding.answersRecyclerview.id, commentFragment).commit()
        }
    }
}
