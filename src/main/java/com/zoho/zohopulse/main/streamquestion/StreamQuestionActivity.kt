/*
 * Shows one question post with two comment lists: the direct comments on the question and the
 * answers. Each list is a CommentFragment in its own container inside a single NestedScrollView.
 * onCreate reads the intent extras before anything touches streamViewModel, because the lazily
 * built view model captures streamId, selectedCommentId and streamUrl on first access.
 * setViewModel then starts the fetch and launches collectors that turn one-shot view model events
 * into navigation, dialogs, fragment transactions and binding updates. The fragments report scroll
 * positions and count changes back through commentFragmentInteractionListener, which moves the
 * outer scroll view. Back navigation first closes an overlaid fragment; otherwise it returns the
 * current post and a deletion flag to the caller.
 */
package com.zoho.zohopulse.main.streamquestion

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.OptionArrayAdapter
import com.zoho.zohopulse.apiUtils.AttachmentUtils
import com.zoho.zohopulse.audioRecord.uiUtils.isDarkMode
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.getDeviceHeight
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.commonUtils.permission.PermissionManager
import com.zoho.zohopulse.databinding.StreamQuestionDetailLayoutBinding
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.fragment.SharePostFragment
import com.zoho.zohopulse.main.StreamDetailActivity
import com.zoho.zohopulse.main.UniqueViewedListActivity
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.viewmodel.StreamAction
import com.zoho.zohopulse.viewmodel.StreamApiResult
import com.zoho.zohopulse.viewmodel.StreamViewModelProviderFactory
import com.zoho.zohopulse.viewmodel.getStreamReactionUsersListIntent
import com.zoho.zohopulse.viewmodel.shareOrMovePost
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONArray

class StreamQuestionActivity : StreamDetailActivity() {
    /**
     * Inflated in onCreate and attached to parentContainer. Any access before that inflate throws,
     * because the property is lateinit.
     */
    internal lateinit var streamQuestionDetailLayoutBinding: StreamQuestionDetailLayoutBinding
    /**
     * Filled from the "streamId" extra, and becomes an empty string when the extra is absent. The
     * comment list is only loaded when this is non-null and non-empty, and the private comments
     * list only when it is non-empty.
     */
    internal var streamId: String? = null
    var streamUrl: String? = null
    /**
     * Starts from the "singleStreamId" extra and is handed to the view model factory.
     * onSelectedComment later overwrites it, but the view model keeps the value it captured when
     * it was created.
     */
    private var selectedCommentId: String? = null
    /**
     * Read by onListLayoutCompleted to choose a one-time automatic scroll. It is cleared to null
     * there, so later list layouts do not scroll again.
     */
    private var viewType: String? = null
    /**
     * Public and writable from outside. navigateToBack puts it in the result intent and uses it to
     * choose between DELETE_STREAM_CODE and the normal result code.
     */
    var isDeleted = false

    /**
     * The launchers are registered in setListeners during onCreate, before the activity is
     * started, as registerForActivityResult requires.
     */
    internal lateinit var editPostLauncher: ActivityResultLauncher<Intent>
    internal lateinit var addTaskLauncher: ActivityResultLauncher<Intent>
    override var defaultLauncher: ActivityResultLauncher<Intent>? = null
    override var privateCommentLauncher: ActivityResultLauncher<Intent>? = null
    val TAG = "STREAM_QUESTION"

    /**
     * Created when the activity is constructed and passed into the view model factory.
     */
    override var permissionManager: PermissionManager = PermissionManager.from(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // attachToParent is true, so the question layout is added directly into the base
        // activity's parentContainer.
        streamQuestionDetailLayoutBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.stream_question_detail_layout, parentContainer as ViewGroup, true
        )
        // Setting a lifecycle owner lets LiveData referenced in the layout's binding expressions
        // refresh the views.
        streamQuestionDetailLayoutBinding.lifecycleOwner = this
        // The order matters. getIntentValues must run before setViewModel, because setViewModel is
        // the first access of streamViewModel, and that access runs the factory that reads the
        // intent values.
        getIntentValues()
        setToolbar()
        setDefaultValues()
        setViewModel()
        setQuestionCommentList()
        setListeners()
    }

    private fun getIntentValues() {
        if (intent != null) {
            // A missing extra becomes an empty string, so after this point the fields are only
            // null when the activity had no intent at all.
            streamId = intent.getStringExtra("streamId") ?: ""
            streamUrl = intent.getStringExtra("url") ?: ""
            selectedCommentId = intent.getStringExtra("singleStreamId") ?: ""
            viewType = intent.getStringExtra("viewType") ?: ""
        }
    }

    private fun setToolbar() {
        // The back icon and title are tinted black, or white when the app is in dark mode.
        var iconColor = Color.BLACK
        setSupportActionBar(streamQuestionDetailLayoutBinding.toolBar.toolBar)
        val toolbarTitle: TextView = streamQuestionDetailLayoutBinding.toolBar.toolbarTitle
        toolbarTitle.text = getString(R.string.question)
        getSupportActionBar()?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
        streamQuestionDetailLayoutBinding.toolBar.toolBar.setNavigationIcon(R.drawable.ic_appbar_back)
        if (applicationContext.isDarkMode()) {
            iconColor = Color.WHITE
        }
        streamQuestionDetailLayoutBinding.toolBar.toolBar.navigationIcon?.setTint(iconColor)
        toolbarTitle.setTextColor(iconColor)
        // Both the toolbar's back arrow and the system back callback registered in setListeners go
        // through navigateToBack.
        streamQuestionDetailLayoutBinding.toolBar.toolBar.setNavigationOnClickListener {
            navigateToBack()
        }
        streamQuestionDetailLayoutBinding.moreImg.setVisibility(View.GONE)
    }

    /**
     * The factory lambda runs only on the first access of this property. That happens after all
     * property initializers have run, so commentFragmentInteractionListener, declared below, is
     * already set when it is captured. Each handler wraps this activity so the view model can
     * trigger toasts, dialogs, navigation and fragments without holding views. "QUESTION" is
     * passed as the content type string.
     */
    override val streamViewModel: StreamQuestionViewModel by viewModels(
        factoryProducer = {
            StreamViewModelProviderFactory(
                apiInterface,
                permissionManager,
                AppController.getInstance().currentScopeId,
                streamId,
                selectedCommentId,
                streamUrl,
                ShowToastHandler(this),
                SnackBarHandler(this),
                AlertDialogHandler(this),
                AddTaskHandler(this),
                EditPostHandler(this),
                AddDirectCommentHandler(this),
                OpenFragmentHandler(this),
                ScrollingEnabledHandler(this),
                IgnoreModelHandler,
                GotoLikedMembersHandler(this),
                GotoViewedMembersHandler(this),
                ShowActionsPopupHandler(this),
                ReportPostHandler(this),
                commentFragmentInteractionListener,
                "QUESTION"
            )
        }
    )

    /**
     * The comment lists sit inside the outer NestedScrollView, so the CommentFragments call back
     * here to move that scroll view and to report count changes.
     */
    private val commentFragmentInteractionListener = object : OnCommentFragmentInteractionListener {
        override fun onScrollBy(y: Float) {
            streamQuestionDetailLayoutBinding.nestedScrollview.scrollBy(0, y.toInt())
        }

        // Scrolls to an absolute position in the scroll view; listType does not affect the result.
        override fun onScrollVertical(y: Float, listType: CommentListType) {
            streamQuestionDetailLayoutBinding.nestedScrollview.scrollTo(0, y.toInt())
        }

        // Converts a y offset inside a list into scroll view coordinates by adding the list
        // container's own y. For example, y=120 in the direct comments list at y=800 scrolls to
        // 920. Scrolling in the direct comments list also expands that section so the target is
        // visible.
        override fun onListScroll(y: Float, listType: CommentListType) {
            if (listType == CommentListType.COMMENT) {
                streamQuestionDetailLayoutBinding.isExpanded = true
                val scrollTo =
                    y + streamQuestionDetailLayoutBinding.questionCommentsRecyclerview.y
                onScrollVertical(scrollTo, listType)
            } else {
                val scrollTo = y + streamQuestionDetailLayoutBinding.commentsContainer.y
                onScrollVertical(scrollTo, listType)
            }
        }

        // Performs the deep-link scroll requested by the "viewType" extra once the list has laid
        // out. "commentDetails" expands the direct comments and scrolls to them, "answerDetails"
        // scrolls to the answers container, and any other value leaves the position alone.
        override fun onListLayoutCompleted() {
            if (viewType == "commentDetails") {
                viewType = null
                streamQuestionDetailLayoutBinding.isExpanded = true
                streamQuestionDetailLayoutBinding.nestedScrollview.smoothScrollTo(
                    0,
                    streamQuestionDetailLayoutBinding.questionCommentsRecyclerview.y.toInt()
                )
            } else if (viewType == "answerDetails") {
                viewType = null
                streamQuestionDetailLayoutBinding.nestedScrollview.smoothScrollTo(
                    0,
                    streamQuestionDetailLayoutBinding.commentsContainer.y.toInt()
                )
            }
        }

        // Keeps the header counters in step with the lists. COMMENT updates the direct comment
        // count; any other list type updates the answer count.
        override fun onCommentAddedOrDeleted(
            commentsModel: CommentsModel?,
            listType: CommentListType,
            totalCount: Int
        ) {
            if (listType == CommentListType.COMMENT) {
                streamQuestionDetailLayoutBinding.directCommentsCount = totalCount
            } else {
                streamQuestionDetailLayoutBinding.answersCount = totalCount
            }
        }

        override fun onScrollEnabled(isEnabled: Boolean) {
            streamQuestionDetailLayoutBinding.nestedScrollview.setScrollingEnabled(isEnabled)
        }

        // Computes the target as y plus the answers container's offset, then subtracts the current
        // scrollY to get a relative delta. For example, y=50, container.y=1000 and scrollY=900
        // give scrollBy(150), which ends at 1050. The answers container is used whatever listType
        // is.
        override fun scrollRemaining(y: Float, listType: CommentListType) {
            val scrollDiff =
                streamQuestionDetailLayoutBinding.nestedScrollview.scrollY
            val scrollBy =
                y + streamQuestionDetailLayoutBinding.commentsContainer.y - scrollDiff
            streamQuestionDetailLayoutBinding.nestedScrollview.scrollBy(
                0,
                scrollBy.toInt()
            )
        }

        // The best answer is shown separately in the header. An edited comment replaces it only
        // when its id equals the best comment id from the last successful fetch.
        override fun onCommentItemUpdated(commentsModel: CommentsModel?) {
            val bestComment =
                (streamViewModel.streamApiResult.value as? StreamApiResult.Success)?.data?.bestComment
            if (bestComment?.id == commentsModel?.id) {
                streamQuestionDetailLayoutBinding.bestComment = commentsModel
            }
        }

        override fun onCommentItemPositionVisible(position: Int) {
        }

    }

    private fun setViewModel() {
        // This local read is the first access of the delegated property, which builds the view
        // model with the intent values read earlier.
        val streamViewModel: StreamQuestionViewModel = this.streamViewModel
        // The initial fetch runs on the IO dispatcher. Its outcome reaches the screen through the
        // streamLiveData collector below, not through a return value.
        lifecycleScope.launch(Dispatchers.IO) {
            streamViewModel.callStream()
        }
        streamQuestionDetailLayoutBinding.streamquestionviewmodel = streamViewModel
        streamQuestionDetailLayoutBinding.selectedCommentId = streamViewModel.selectedCommentId
        streamQuestionDetailLayoutBinding.streamViewModel = streamViewModel
        streamQuestionDetailLayoutBinding.commentFragmentListener =
            commentFragmentInteractionListener
        streamQuestionDetailLayoutBinding.onStreamContentListener = descriptionClickListener

        // These collectors run in the activity's lifecycleScope. They stay alive until the
        // activity is destroyed, including while the screen is stopped.
        lifecycleScope.launch {
            // collectLatest cancels handling of an older result when a newer one arrives. Success
            // fills the post, the best answer and both counters. Error shows the reason, falling
            // back to the generic error string. Default shows the "something went wrong" toast.
            streamViewModel.streamLiveData.collectLatest { res ->
                res.let {
                    when (it) {
                        is StreamApiResult.Success -> {
                            streamQuestionDetailLayoutBinding.streammodel = it.data
                            streamQuestionDetailLayoutBinding.bestComment = it.data?.bestComment
                            streamQuestionDetailLayoutBinding.answersCount = it.data?.commentCount
                            streamQuestionDetailLayoutBinding.directCommentsCount =
                                it.data?.directCommentsCount
                        }

                        is StreamApiResult.Error -> {
                            showToast(it.reason, R.string.error)
                        }

                        is StreamApiResult.Default -> {
                            CommonUtilUI.showToast(getString(R.string.str_something_went_wrong_please_tryagain))
                        }

                        else -> {
                            // no-op
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Every event collector reads contentIfNotHandled, so each event is acted on at most
            // once. A null action id here is ignored.
            streamViewModel.onAddMoreAction.collect { event ->
                event.contentIfNotHandled?.let { data ->
                    val actionId = data
                    if (actionId == null) {
                        return@let
                    }
                    streamViewModel.setActionSelected(actionId)
                }
            }
        }

        lifecycleScope.launch { streamViewModel.onActionsPopup.collect { event -> event.contentIfNotHandled?.let { showActionsPopup(it) } }}

        lifecycleScope.launch{
            // Attaches a new CommentFragment to the answers container when the direct comments
            // section is expanded, and to the direct comments container otherwise. It uses add, so
            // any fragment already in that container stays in place.
            streamViewModel.onTaskAdded.collect{ event ->
                event.contentIfNotHandled?.let {
                    val fragment: Fragment = CommentFragment()
                    val transaction = supportFragmentManager.beginTransaction()
                    var view: View = streamQuestionDetailLayoutBinding.questionCommentsRecyclerview
                    if(streamQuestionDetailLayoutBinding.isExpanded == true){
                        view = streamQuestionDetailLayoutBinding.commentsContainer
                    }
                    transaction.add(view.id, fragment).commit()
                }
            }
        }

        // Invokes the add-task handler directly with the event's url and id, the same handler type
        // that the view model factory receives.
        lifecycleScope.launch { streamViewModel.onTaskAdd.collect { event ->
            event.contentIfNotHandled?.let { AddTaskHandler(this@StreamQuestionActivity)(it.url, it.id) }
        } }

        // Both profile events follow the same path. A missing user id becomes an empty string, and
        // nothing is launched when getProfileIntent returns null.
        lifecycleScope.launch { streamViewModel.onNavigateToProfile.collect { event ->
            event.contentIfNotHandled?.let {
                streamViewModel.getProfileIntent(this@StreamQuestionActivity, it.userDetails?.id.orEmpty(), it.userDetails?.name)
                    ?.let { intent ->
                        defaultLauncher?.launch(intent)
                    }
            }
        } }

        lifecycleScope.launch { streamViewModel.onNavigateToProfileView.collect { event ->
            event.contentIfNotHandled?.let {
                streamViewModel.getProfileIntent(this@StreamQuestionActivity, it.userDetails?.id.orEmpty(), it.userDetails?.name)
                    ?.let { intent ->
                        defaultLauncher?.launch(intent)
                    }
            }
        } }

        // The first two alert callbacks only dismiss the alert. The third files the report with
        // the error type carried by the event.
        lifecycleScope.launch { streamViewModel.onShowReportType.collect { event ->
            event.contentIfNotHandled?.let { errorType ->
                CommonUtilUI.showReportTypeAlert(this@StreamQuestionActivity, {
                    streamViewModel.dismissErrorTypeAlert()
                }, {
                    streamViewModel.dismissErrorTypeAlert()
                }, {
                    streamViewModel.reportContent(errorType)
                })
            }
        } }

        lifecycleScope.launch { streamViewModel.onReportContent.collect { event ->
            event.contentIfNotHandled?.let { streamViewModel.reportContent(it) }
        } }

        // After a report, the option icon is swapped to the clicked flag drawable.
        lifecycleScope.launch { streamViewModel.onUpdateReportIcon.collect { event ->
            event.contentIfNotHandled?.let {
                streamQuestionDetailLayoutBinding.streamOption.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        streamQuestionDetailLayoutBinding.root.context.resources,
                        R.drawable.report_flag_clicked,
                        null
                    )
                )
            }
        } }

        // Opening the best answer reuses onSelectedComment, so whichever list holds that comment
        // scrolls to it. Answers without an id are skipped.
        lifecycleScope.launch { streamViewModel.onBestCommentView.collect { event ->
            event.contentIfNotHandled?.let { bestComment -> bestComment.id?.let { onSelectedComment(it) } }
        } }

        lifecycleScope.launch {
            streamViewModel.onSelectedComment.collect { event ->
                event.contentIfNotHandled?.let { onSelectedComment(it) }
            } }

        lifecycleScope.launch {
            streamViewModel.onRecheckStreamModel.collect { event ->
                event.contentIfNotHandled?.let { streamQuestionDetailLayoutBinding.privateCommentCount = it.privateCommentCount }
            }
        }

        lifecycleScope.launch {
            streamViewModel.onManageAccess.collect { event ->
                event.contentIfNotHandled?.let { pair ->
                    ManageAccessUtil.gotoManageAccess(
                        this@StreamQuestionActivity,
                        streamQuestionDetailLayoutBinding.root,
                        pair.first,
                        pair.second)
                }
            }
        }

        // Once a guest user is granted access, the post and both lists are reloaded through
        // onStreamRefresh.
        lifecycleScope.launch {
            streamViewModel.onCheckAccessGrantedGuestUser.collect { event ->
                event.contentIfNotHandled?.let { onStreamRefresh() }
            }
        }

        lifecycleScope.launch {
            streamViewModel.onShareContent.collect { event ->
                event.contentIfNotHandled?.let { it.shareOrMovePost(true) { fragment, dialogFragment -> openFragment(fragment, dialogFragment) } }
            }
        }
        // A bookmark event is turned into the BOOKMARK action so it goes through the same action
        // handling as the menu.
        lifecycleScope.launch {
            streamViewModel.onAddBookmark.collect { event -> event.contentIfNotHandled?.let { streamViewModel.setActionSelected(StreamAction.BOOKMARK) } }
        }
        lifecycleScope.launch {
            streamViewModel.onUpdatePrivateCommentCount.collect { event -> event.contentIfNotHandled?.let {
                streamQuestionDetailLayoutBinding.privateCommentCount = it
            } }
        }

        // The view model's state flows, each applied to the screen by its own collector while the
        // activity lives.
        val activity = this
        lifecycleScope.launch { StreamApiResultObserver(streamViewModel, activity).observe() }
        lifecycleScope.launch { UiStateObserver(streamViewModel, activity).observe() }
        lifecycleScope.launch { streamViewModel.observeBestComment(activity) }
        lifecycleScope.launch { streamViewModel.observeBestCommentLikeCount(activity) }
        lifecycleScope.launch { streamViewModel.observeBestCommentReactions(activity) }
        lifecycleScope.launch { observeBestCommentReactionType(streamViewModel, activity) }
        lifecycleScope.launch { streamViewModel.observeBookmarked(activity) }
        lifecycleScope.launch { observeEditableContent(streamViewModel, activity) }
        lifecycleScope.launch { observeMustRead(streamViewModel, activity) }
        lifecycleScope.launch { observeShowMustRead(streamViewModel, activity) }
        lifecycleScope.launch { observeShowMustReadSuccess(streamViewModel, activity) }
        lifecycleScope.launch { observePrivateCommentCount(streamViewModel, activity) }
        lifecycleScope.launch { streamViewModel.observeStreamLocked(activity) }
        lifecycleScope.launch { observeFormatedTime(streamViewModel, activity) }
        lifecycleScope.launch { observeLikeCount(streamViewModel, activity) }
        lifecycleScope.launch { observeReactionList(streamViewModel, activity) }
        lifecycleScope.launch { observeReactionType(streamViewModel, activity) }
        lifecycleScope.launch { streamViewModel.collectAnonymousCommentEnabled() }
    }

    /**
     * Skipped when a CommentFragment already sits in the container, for example one restored by
     * the fragment manager after recreation. This avoids adding a second copy. replace is used, so
     * any other fragment in that container is swapped out.
     */
    fun setQuestionCommentList() {
        if(supportFragmentManager.findFragmentById(streamQuestionDetailLayoutBinding.questionCommentsRecyclerview.id) !is CommentFragment){
            LoggerUtil.largeLogger("setQuestionCommentList","streamId=${streamId}---")
            streamId.takeIf { it.isNotNullorEmpty() }?.let { id ->
                LoggerUtil.largeLogger("setQuestionCommentList_1","id=${id}---")
                val fragment = streamViewModel.getDirectCommentsFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(streamQuestionDetailLayoutBinding.questionCommentsRecyclerview.id, fragment).commit()
            }
        }
    }

    /**
     * Uses the same duplicate check for the answers container. The transaction is also skipped
     * while the activity is finishing, so no fragment is committed to a closing screen.
     */
    fun setQuestionAnswerList() {
        LoggerUtil.largeLogger("ques_ans","${supportFragmentManager.findFragmentById(streamQuestionDetailLayoutBinding.commentsContainer.id) is CommentFragment}---")
        if(supportFragmentManager.findFragmentById(streamQuestionDetailLayoutBinding.commentsContainer.id) !is CommentFragment){
            streamId.takeIf { it.isNotNullorEmpty() }?.let { id ->
                LoggerUtil.largeLogger("setQuestionAnswerList","id=${id}---")
                val fragment = streamViewModel.getCommentFragment()
                if(!this@StreamQuestionActivity.isFinishing){
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.add(streamQuestionDetailLayoutBinding.commentsContainer.id, fragment).commit()

                }
            }
        }
    }

    private fun setDefaultValues() {
        // The direct comments section starts collapsed. It opens when the count text is tapped,
        // when that list scrolls, or through the "commentDetails" deep link.
        streamQuestionDetailLayoutBinding.isExpanded = false
    }

    /**
     * Both the row and the inner layout of the add-answer bar share this listener, so tapping
     * either one starts an answer.
     */
    private val addAnswerClickListener = View.OnClickListener {
        streamViewModel.onAddComment()
    }

    private fun setListeners() {
        addTaskLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // unused
        }

        editPostLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        {
            // Edit results are handed to the view model, which decides what to do with the
            // returned intent.
            streamViewModel.onEditPostResult(it)
        }
        defaultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        {
            // unused
        }
        privateCommentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        {
            // Only a RESULT_OK result that carries data updates the private comment count, and
            // that update runs inside a coroutine.
            if(it.resultCode == RESULT_OK) {
                it.data?.let {
                    lifecycleScope.launch {
                        setPrivateCommentCount(it)
                    }
                }
            }
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToBack()
            }
        })

        streamQuestionDetailLayoutBinding.profileClickListener = { userId, userName ->
            gotoProfileActivity(userId, userName)
        }
        // Toggles the collapsed state. Since setDefaultValues sets it to false first, it is not
        // null when tapped.
        streamQuestionDetailLayoutBinding.questionCommentsCountText.setOnClickListener {
            streamQuestionDetailLayoutBinding.isExpanded =
                streamQuestionDetailLayoutBinding.isExpanded?.not()
        }
        streamQuestionDetailLayoutBinding.mandatoryReadUsers.setOnClickListener {
            gotoMandatoryReadUsersList(streamId)
        }
        streamQuestionDetailLayoutBinding.addAnswerLayout.commentRl.setOnClickListener(
            addAnswerClickListener
        )
        streamQuestionDetailLayoutBinding.addAnswerLayout.commentLayout.setOnClickListener(
            addAnswerClickListener
        )

        streamQuestionDetailLayoutBinding.nestedScrollview.setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            // Fires updateScrollViewActive once the scroll position gets within one device height
            // plus the answers container height of the content's bottom. For example, content of
            // 5000, a container of 2000 and a device height of 1900 give a threshold of 1100. It
            // fires again on every scroll event past that point.
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                   val scrollView = streamQuestionDetailLayoutBinding.scrollviewChild
                   val commentsContainerHolder = streamQuestionDetailLayoutBinding.commentsContainer
                   if(scrollY >= scrollView.measuredHeight - commentsContainerHolder.measuredHeight - getDeviceHeight()) {
                       streamViewModel.updateScrollViewActive()
                   }
                   // The toolbar title update is launched on the main dispatcher for every scroll
                   // change.
                   lifecycleScope.launch(Dispatchers.Main) {
                       updateToolbarTitle(scrollY)
                   }
            }

        })

        streamQuestionDetailLayoutBinding.swipeRefreshLayout.setOnRefreshListener {
            onStreamRefresh()
        }
        streamQuestionDetailLayoutBinding.privateCommentView.setOnClickListener{
            // Private comments open only when a non-empty stream id exists, using the same
            // "QUESTION" type as the view model.
            streamId?.takeIf { it.isNotEmpty() }?.let { it1 -> gotoPrivateCommentsList(it1, "QUESTION") }
        }
    }

    /**
     * Only EDIT, COPY_POST, COPY_URL and DELETE are offered in this popup, and other actions are
     * dropped. The popup fills the screen and is only shown when at least one of these remains.
     * Choosing an option dismisses the popup before passing the action to the view model.
     */
    override fun showActionsPopup(actions: List<StreamAction>) {
        LoggerUtil.largeLogger(TAG, "showActionsPopup=${actions}---")
        actions?.let { streamActionList ->
            val streamActionPopupList = streamActionList.filter {
                when (it) {
                    StreamAction.EDIT, StreamAction.COPY_POST,StreamAction.COPY_URL,StreamAction.DELETE -> {
                        true
                    }

                    else -> {
                        false
                    }
                }
            }
            val layoutInflater: LayoutInflater =
                getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val customView: View =
                layoutInflater.inflate(R.layout.feed_more_option_recview, null, false)

            val popUp = PopupWindow(
                customView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true
            )

            val recyclerView: RecyclerView =
                customView.findViewById<View>(R.id.options_list) as RecyclerView
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            recyclerView.layoutManager = layoutManager

            val layout =
                customView.findViewById<View>(R.id.main_layout) as RelativeLayout
            if (streamActionPopupList.isNullOrEmpty().not()) {
                val adapter =
                    OptionArrayAdapter(
                        this,
                        streamActionPopupList,
                        true
                    ) { action ->
                        try {
                            popUp.dismiss()
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                        streamViewModel.setActionSelected(action)
                    }
                recyclerView.adapter = adapter
                popUp.isOutsideTouchable = true
                popUp.isFocusable = true
                popUp.showAtLocation(streamQuestionDetailLayoutBinding.root, Gravity.NO_GRAVITY, 0, 0)
                val anim =
                    AnimationUtils.loadAnimation(this, R.anim.fade_in)
                anim.duration = 200
                layout.animation = anim
            }

            layout.visibility = View.VISIBLE
            // Tapping the dimmed area around the options dismisses the popup. A failing dismiss is
            // logged instead of crashing.
            layout.setOnClickListener {
                try {
                    popUp.dismiss()
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        }
    }

    private fun navigateToBack() {

        // An overlay fragment in R.id.content, such as liked members or share, is closed first and
        // the activity stays open.
        if(removeFragment(R.id.content)){
            LoggerUtil.largeLogger(TAG, "navigateToBack---")
        } else {
            val resultIntent = Intent()
            val streamModel = streamViewModel.streamModel.value
            // The current post is serialized under "selectedObj" only when it has a non-empty id.
            if (streamModel?.id.isNotNullorEmpty()) {
                val objectData = UtilityFunctions.convertModelJsonObject(streamViewModel.streamModel.value)
                objectData?.let { model ->
                    resultIntent.putExtra("selectedObj", model.toString())
                }
            }
            // The incoming extras are copied after "selectedObj", so an incoming extra with the
            // same key replaces it. "isDeleted" is written last, so it always reflects this
            // activity's flag.
            intent.extras?.let { bundle ->
                resultIntent.putExtras(bundle)
            }
            resultIntent.putExtra("isDeleted", isDeleted)
            // callingActivity is non-null only when this screen was started for a result.
            // Otherwise no result is set and the activity simply finishes.
            if (callingActivity != null) {
                if (isDeleted) {
                    setResult(PulseConstants.DELETE_STREAM_CODE, resultIntent)
                } else {
                    setResult(108, resultIntent)
                }
            }
            finish()
        }
    }

    /**
     * Records the id and asks each hosted CommentFragment to scroll to it. A container without a
     * CommentFragment is skipped, so the comment is only found in lists that are loaded.
     */
    override fun onSelectedComment(commentId: String) {
        selectedCommentId = commentId
        if (supportFragmentManager.findFragmentById(streamQuestionDetailLayoutBinding.questionCommentsRecyclerview.id) is CommentFragment) {
            (supportFragmentManager.findFragmentById(streamQuestionDetailLayoutBinding.questionCommentsRecyclerview.id) as CommentFragment).onScrollToComment(
                commentId
            )
        }
        if (supportFragmentManager.findFragmentById(streamQuestionDetailLayoutBinding.commentsContainer.id) is CommentFragment) {
            (supportFragmentManager.findFragmentById(streamQuestionDetailLayoutBinding.commentsContainer.id) as CommentFragment).onScrollToComment(
                commentId
            )
        }
    }

    /**
     * Pull-to-refresh reloads the post on the IO dispatcher and asks each loaded comment list to
     * refetch. Lists that were never attached are not created here.
     */
    override fun onStreamRefresh() {
        lifecycleScope.launch(Dispatchers.IO) {
            streamViewModel.callStream()
        }
        if (supportFragmentManager.findFragmentById(streamQuestionDetailLayoutBinding.commentsContainer.id) is CommentFragment) {
            (supportFragmentManager.findFragmentById(streamQuestionDetailLayoutBinding.commentsContainer.id) as CommentFragment).callCommentsApi()
        }
        if (supportFragmentManager.findFragmentById(streamQuestionDetailLayoutBinding.questionCommentsRecyclerview.id) is CommentFragment) {
            (supportFragmentManager.findFragmentById(streamQuestionDetailLayoutBinding.questionCommentsRecyclerview.id) as CommentFragment).callCommentsApi()
        }
    }

    override fun onStreamRefreshComplete() {
        // Called once a refresh has finished, to hide the swipe-to-refresh spinner.
        streamQuestionDetailLayoutBinding.swipeRefreshLayout.isRefreshing = false
    }

    override fun onStreamImagePreview(
        imagesArray: JSONArray,
        position: Int,
        isComment: Boolean
    ) {
        // Opens the image viewer at the tapped position. isComment is passed to AttachmentUtils
        // along with the image array.
        val attachmentUtils: AttachmentUtils = AttachmentUtils(this, isComment)
        attachmentUtils.imageViewer(
            imagesArray, position, null, false,
            false,
            false,
            null
        )
    }
    /**
     * Prefers the given text and otherwise falls back to the string resource. Null and -1 both
     * mean no resource, so nothing is shown when neither is usable. For example, text="" with
     * R.string.error shows the error string.
     */
    override fun showToast(text: String?, stringId: Int?) {
        if(!text.isNullOrEmpty() || stringId != null && stringId != -1) {
            CommonUtilUI.showToast(text.takeIf { !it.isNullOrEmpty() } ?: getString(stringId!!))
        }
    }

    override fun gotoLikedMembersList(likeType: String) {
        // Opens the reactions user list activity when reactions are enabled app-wide, and
        // otherwise shows the liked members fragment on this screen with fade animations. Nothing
        // happens when there is no stream id.
        streamId?.takeIf { it.isNotEmpty() }?.let { id ->
            if(AppController.canShowReactions) {
                getStreamReactionUsersListIntent(id)?.let { intent ->
                    defaultLauncher?.launch(intent)
                }
            } else {
                openFragment(streamViewModel.getStreamLikedMembersFragment(),animationIn = R.anim.fade_in, animationOut = R.anim.fade_out)
            }
        }
    }

    override fun gotoViewedMembersList() {
        // The viewed list activity is told which list to show through the "action_type" extra and
        // which post through "streamId".
        val intent = Intent(this, UniqueViewedListActivity::class.java)
        intent.putExtra("action_type", "streamViewUniqueUsers")
        intent.putExtra("streamId",streamId)
        defaultLauncher?.launch(intent)
    }

    override fun gotoProfileActivity(id: String, name: String) {
        streamViewModel.getProfileIntent(this@StreamQuestionActivity, id, name)?.let { intent ->
            defaultLauncher?.launch(intent)
        }
    }

    /**
     * Resource ids are resolved to strings here, and a null id stays null. The button taps are
     * forwarded through AlertCallback to the supplied lambdas.
     */
    override fun showAlertDialog(
        title: Int?,
        positiveMessage: Int?,
        negativeMessage: Int?,
        messageDescription: Int?,
        positiveCallback: () -> Unit,
        negativeCallback: () -> Unit
    ) {
        CommonUtils.showAlertDialog(
            this,
            messageDescription?.let { getString(it) },
            title?.let { getString(it) },
            positiveMessage?.let { getString(it) },
            negativeMessage?.let { getString(it) },
            false,
            AlertCallback(positiveCallback, negativeCallback))
    }

    override fun snackBar(
        startText: Int?,
        buttonTxt: Int?,
        endTxt: Int?,
        stringResId: Int?,
        snackBarCallBack: (() -> Unit)?,
        backGroundColor: Int?,
        textColor: Int?,
        integer: Int?
    ) {
        // First tries the snackbar with clickable text when startText is given. If that yields
        // null, or startText is null, it falls back to the plain pin-post snackbar, and
        // stringResId must then be non-null. Unset colors and icon use the pin-post defaults.
        var res: Any? = null
        val context = this@StreamQuestionActivity
        startText?.let {
            res = Utils.toastMsgSnackBarWithClickOnSelectedText(
                context,
                getString(it),
                buttonTxt?.let { buttonTxt -> getString(buttonTxt) },
                endTxt?.let { endTxt -> getString(endTxt) },
                snackBarCallBack,
                parentContainer,
                backGroundColor ?: R.color.pin_post_snack_bar_bg,
                textColor ?: R.color.pin_post_snack_bar_txt,
                integer ?: R.drawable.ic_info)
        }
        if (res == null) {
            Utils.toastMsgSnackBarPinPost(context, getString(stringResId!!), parentContainer,
                backGroundColor ?: R.color.pin_post_snack_bar_bg,
                textColor ?: R.color.pin_post_snack_bar_txt,
                integer ?: R.drawable.ic_info)
        }
    }

    override fun removeFragment(containerId: Int): Boolean {
        // Only fragments whose exact class is in this list are removed; subclasses do not match
        // because classes are compared with equals.
        val types: Array<Class<*>> = arrayOf(
            CommentFragment::class.java,
            LikedMemberListFragment::class.java,
            SharePostFragment::class.java
        )
        val fragment = supportFragmentManager.findFragmentById(containerId)
        if (fragment != null && types.contains(fragment.javaClass)) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
            return true
        }
        return  false
    }

    /**
     * Posts the work to the main dispatcher through lifecycleScope, so the fragment transaction in
     * openFragmentInScope runs on the UI thread. The work is dropped if the activity has already
     * been destroyed.
     */
    fun openFragment(
        fragment: Fragment,
        dialogFragment: DialogFragment? = null,
        animationIn: Int? = null,
        animationOut: Int? = null
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            openFragmentInScope(
                fragment,
                dialogFragment,
                animationIn,
                animationOut
            )
        }
    }
}
