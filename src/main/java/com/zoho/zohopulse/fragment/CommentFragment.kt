/*
 * Shows a post's comment or answer list, with an optional pinned list above it, and passes every
 * change to the host through shared flows and a listener. The data lives in CommentVM: the
 * fragment binds its LiveData to the layout, starts loads with callCommentsApi, and implements
 * OnCommentActions so the ViewModel can call back to open editors, confirm deletes or redraw
 * single rows. Adding, editing, pinning and private-member changes go to other activities through
 * ActivityResult launchers registered in onCreate. Their results go back into the ViewModel, whose
 * callbacks return list positions for granularupdateComment and similar methods. Flow collectors
 * start in onViewCreated on IO and switch to Main before touching views.
 */
package com.zoho.zohopulse.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.CommentListAdapterListener
import com.zoho.zohopulse.apiUtils.PartitionMembersAPIParser
import com.zoho.zohopulse.callback.AlertDialogCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.getParsedResponse
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.databinding.CommentRecyclerviewWithHeaderBinding
import com.zoho.zohopulse.main.JanalyticsUtil
import com.zoho.zohopulse.main.StatusActivity
import com.zoho.zohopulse.main.comment.CommentVM
import com.zoho.zohopulse.main.comment.OnCommentActions
import com.zoho.zohopulse.main.comment.getCommentIf
import com.zoho.zohopulse.main.comment.getCommentPosition
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.privatecomments.PrivateCommentsActivity
import com.zoho.zohopulse.pinpost.PinPostActivity
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewmodel.CommentViewModelProviderFactory
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor carries all configuration. Some shared flows let the host push events in
 * (addComment, onScrollActive, sortingOptionClick, privateCommentListClick,
 * canAnonymousCommentFlow, isStreamLocked). Others carry values out (commentCountFlow,
 * privateCommentCountFlow), and bestComment works in both directions. Wherever this class collects
 * or emits a flow it uses a safe call, so a null flow is skipped. isThread and isRecent start from
 * the AppController values and are copied into the ViewModel in setViewModel; after that, the
 * ViewModel's LiveData decides the view mode.
 */
class CommentFragment(
    internal val listType: CommentListType = CommentListType.COMMENT,
    internal val isInnerComment: Boolean = false,
    internal var onCommentFragmentInteractionListener: OnCommentFragmentInteractionListener? = null,
    val bestComment: MutableSharedFlow<CommentsModel?>? = null,
    val addComment: SharedFlow<Unit>? = null,
    val privateCommentCountFlow: MutableSharedFlow<Int>? = null,
    val canAnonymousCommentFlow: SharedFlow<Boolean>? = null,
    val isStreamLocked: SharedFlow<Boolean>? = null,
    var streamId: String? = null,
    var streamType: String? = null,
    var selectedCommentId: String? = null,
    private val onScrollActive: SharedFlow<Unit>? = null,
    var postUserDetails: UserDetailsMainModel? = null,
    val isPrivateComment: Boolean = false,
    val manualId: String? = null,
    val privateCommentListClick: MutableSharedFlow<Unit>? = null,
    var showSortingOptions: Boolean = true,
    val showHeader: Boolean = true,
    var isThread: Boolean = AppController.isCommentDetailThreadView,
    var isRecent: Boolean = AppController.isCommentDetailRecentView,
    var partitionType: String? = null,
    val sortingOptionClick: SharedFlow<Unit>? = null,
    val commentCountFlow: MutableSharedFlow<Int>? = null,
    var failureReasonFlow: MutableSharedFlow<String>? = null,
    var isSdkMode: Boolean = true
) : Fragment(), OnCommentActions {

    // region Fields (grouped)

    // UI / layout
    private val TAG = "COMMENT_FRAGMENT"
    lateinit var fragmentBinding: CommentRecyclerviewWithHeaderBinding
    /**
     * A color resource id, not a color value. setCommentHeader resolves it with
     * ContextCompat.getColor for the header background, and setViewModel hands it to the binding.
     * Both run once in onViewCreated, so setBgColor has to be called before then to take effect.
     */
    internal var bgColor = R.color.comment_background
    /**
     * Also a resource id. It reaches the layout only through the binding in setViewModel, so
     * setCommentHeaderColor must also be called before onViewCreated.
     */
    private var commentHeaderColor = R.color.comment_background
    /**
     * The three header icons are lateinit and assigned in initViews. setThreadViewIcon,
     * setCommentHeader, setListeners and recentCommentListener all read them, so none of these may
     * run before initViews.
     */
    private lateinit var threadViewIcon: ImageView
    private lateinit var oldFirstIcon: ImageView
    private lateinit var recentFirstIcon: ImageView
    private var commentHeaderText: String = ""
    /**
     * When false, setCommentHeader hides the thread-view icon, and sortingOptionClick events stop
     * triggering callForTranslation. The icon reads this flag once, while the click collector
     * reads it on every event.
     */
    private var canShowThreadView = true
    internal var isKeyboardOpen = false

    // Activity result launchers
    private lateinit var privateCommentLauncher: ActivityResultLauncher<Intent>
    private lateinit var privateUserLauncher: ActivityResultLauncher<Intent>
    private lateinit var editCommentLauncher: ActivityResultLauncher<Intent>
    private lateinit var pinCommentLauncher: ActivityResultLauncher<Intent>

    // API / util
    private var partitionMembersAPIParser: PartitionMembersAPIParser? = null

    // Data
    private var partitionMembers: ArrayList<UserDetailsMainModel>? = null
    /**
     * Passes only through its getter and setter here. The mention list that the editor receives is
     * built from partitionMembers in replyAndCmntBtnClick instead.
     */
    private var mentionUsersArray: JSONArray? = null
    /**
     * When non-null, it is serialised with Gson and sent to the editor as the "boardDetails"
     * extra.
     */
    private var boardDetails: BoardModel? = null
    /**
     * Null until canAnonymousCommentFlow emits. The collector in setViewModel writes it from an IO
     * thread, and replyAndCmntBtnClick forwards whatever value it holds as the
     * "canAnonymousComment" extra.
     */
    internal var canAnonymousComment: Boolean? = null

    // endregion

    fun setPartitionMembers(partitionMembers: ArrayList<UserDetailsMainModel>) {
        // A value set here is replaced when checkAndTakePartitionList's response arrives, or when
        // replyAndCmntBtnClick finds a "partitionMembers" argument.
        this.partitionMembers = partitionMembers
    }

    fun setBgColor(bgColor: Int) {
        this.bgColor = bgColor
    }

    fun setCommentHeaderColor(commentHeaderColor: Int) {
        this.commentHeaderColor = commentHeaderColor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("CONNECT_SDK", "CommentFragment-onCreate--")
        // Launchers are registered in onCreate because the Activity Result API only allows
        // registration before the fragment reaches STARTED. The private-comments screen reports
        // its new private comment count, which is forwarded on privateCommentCountFlow; a missing
        // extra counts as 0.
        privateCommentLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    privateCommentCountFlow?.tryEmit(data.getIntExtra("privateCommentCount", 0))
                }
            }
        }

        // Result from the private-member picker. "countObject" must be a JSON object string with a
        // "userDetails" array of users. If it is missing or not a JSON object, nothing is updated.
        privateUserLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    if (data.getStringExtra("countObject").isNotNullorEmpty() && UtilityFunctions.isJSONObject(
                            data.getStringExtra("countObject")!!
                        )
                    ) {
                        val jsonArray = JSONObject(data.getStringExtra("countObject")!!)
                            .optJSONArray("userDetails")
                        val parsedUsers = ArrayList<UserDetailsMainModel>()
                        if (jsonArray != null) {
                            // Each entry is parsed on its own, so a malformed user is logged and
                            // skipped while the rest are still added.
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val user = try {
                                    Gson().fromJson(
                                        jsonObject.toString(),
                                        UserDetailsMainModel::class.java
                                    )
                                } catch (e: Exception) {
                                    PrintStackTrack.printStackTrack(e)
                                    null
                                }
                                if (user != null) {
                                    parsedUsers.add(user)
                                }
                            }
                        }
                        // Positions default to -1 when their extras are missing. The ViewModel
                        // receives the parsed users and the row's positions, and its callback
                        // names the rows to redraw through granularupdateComment.
                        commentVM.onPrivateMembersAdded(
                            requireContext(),
                            parsedUsers,
                            data.getIntExtra("position", -1),
                            data.getIntExtra("parentPosition", -1),
                            data.getBooleanExtra("isPinnedList", false)
                        ) { position, parentPosition ->
                            granularupdateComment(position, parentPosition)
                        }
                    }
                }
            }
        }

        // Editor result. The "result" extra holds the server JSON, which getParsedResponse reduces
        // to the comment object. The actionType "Update_Answer", "updateComment" or "Update_reply"
        // means an edit in place; any other value, including a missing one, is treated as a new
        // comment or reply.
        editCommentLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            // RESULT_OK or one of the comment editor's own result codes
            if ((result.resultCode == Activity.RESULT_OK || result.resultCode == 24 || result.resultCode == 38 || result.resultCode == 37 || result.resultCode == 31) && result.data != null) {
                val actionType = if (result.data!!.hasExtra("actionType")) {
                    result.data!!.getStringExtra("actionType")
                } else null
                val resultObject = JSONObject(result.data!!.getStringExtra("result") ?: "")
                val parsed = resultObject.getParsedResponse()
                // A response with "addComment" or "addCommentToBlog" makes the main list visible
                // again.
                if (resultObject.has("addComment")) {
                    fragmentBinding.commentsRecyclerview.visibility = View.VISIBLE
                } else if (resultObject.has("addCommentToBlog")) {
                    fragmentBinding.commentsRecyclerview.visibility = View.VISIBLE
                }
                when (actionType) {
                    "Update_Answer", "updateComment", "Update_reply" -> {
                        val updatedCommentItem = try {
                            parsed?.let { Gson().fromJson(it.toString(), CommentsModel::class.java) }
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                            null
                        }
                        // If parsing fails, updateComment still runs, with an empty CommentsModel.
                        updateComment(
                            updatedCommentItem ?: CommentsModel(),
                            result.data!!.getIntExtra("parentPosition", -1),
                            result.data!!.getIntExtra("position", -1),
                            result.data!!.getBooleanExtra("isPinnedList", false)
                        )
                    }

                    else -> {
                        val addedCommentItem = try {
                            parsed?.let { Gson().fromJson(it.toString(), CommentsModel::class.java) }
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                            null
                        }
                        // position is the reply target's row, as sent by replyAndCmntBtnClick, or
                        // -1 for a new top-level comment from addNewComment.
                        addComment(addedCommentItem ?: CommentsModel(), result.data!!.getIntExtra("position", -1))
                        // rowCount follows the view mode. In flat mode it is the number of
                        // top-level comments; in thread view it is the count sizeWithSublist
                        // returns over each comment's replies. The "Comments" fragment result
                        // always reports the top-level size instead, keyed "commentCount" for
                        // comment lists and "answerCount" for answer lists.
                        val rowCount = if (!commentVM.isThread.value!!) {
                            commentVM.commentsModelArrayList.value?.size ?: 0
                        } else {
                            commentVM.commentsModelArrayList.value?.let { list ->
                                UtilityFunctions.sizeWithSublist(list) { comment -> comment.replies }
                            } ?: 0
                        }
                        fragmentBinding.showSortingOptions = showSortingOptions
                        fragmentBinding.showHeader = showHeader
                        fragmentBinding.listSize = rowCount
                        setFragmentResult(
                            "Comments", Bundle().apply {
                                putInt(
                                    if (listType == CommentListType.COMMENT) "commentCount" else "answerCount",
                                    commentVM.commentsModelArrayList.value?.size ?: 0
                                )
                            }
                        )
                    }
                }
            }
        }

        // Result from the pin screen. It reads back "position" and "parentPosition", using -1 when
        // an extra or the whole data is absent, and passes them to onCommentPinned, whose callback
        // names the row to redraw.
        pinCommentLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == Activity.RESULT_OK) {
                commentVM.onCommentPinned(
                    it.data?.getIntExtra("position", -1) ?: -1,
                    it.data?.getIntExtra("parentPosition", -1) ?: -1
                ) { position, parentPosition ->
                    granularupdateComment(position, parentPosition)
                }
            }
        }

        // Starts the partition member request while the fragment is created, before any editor can
        // be opened.
        checkAndTakePartitionList()
    }

    fun setOnCommentFragmentInteractionListener(onCommentFragmentInteractionListener: OnCommentFragmentInteractionListener) {
        this.onCommentFragmentInteractionListener = onCommentFragmentInteractionListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container; the fragment manager adds
        // the returned root itself.
        fragmentBinding = DataBindingUtil.inflate(
            inflater, R.layout.comment_recyclerview_with_header, container, false
        )
        return fragmentBinding.root
    }

    /**
     * Bound to the layout as onLayoutCompleted and also invoked from onScrollToComment. It passes
     * the fragment to layoutCompletedLoader on IO and hides the progress spinner.
     */
    private val onLayoutCompleted: () -> Unit = {
        launchInIO { layoutCompletedLoader(this@CommentFragment) }
        commentVM.canShowProgress.value = false
    }
    /**
     * Created lazily on first access and kept across configuration changes by the viewModels
     * delegate. The factory reads privateCommentCountFlow and partitionType only at that first
     * access, which is setViewModel in onViewCreated. Later changes to partitionType do not reach
     * the ViewModel's constructor.
     */
    val commentVM: CommentVM by viewModels {
        CommentViewModelProviderFactory(
            APIClient.getRetrofit()
                .create(ApiInterface::class.java), privateCommentCountFlow, partitionType
        )
    }

    // Sorting icons: a tag of "true"/"false" or the clicked icon picks the order; thread view is always left
    private val recentCommentListener = View.OnClickListener { view ->
        val editor = requireContext().getSharedPreferences(
            PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE
        ).edit()
        // Example: in thread view, a click on the untagged recent-first icon takes the second
        // branch and sets isRecent to true. With isThread cleared below, the choice is saved and
        // the list reloads. Outside thread view, a click on the ordering already in use leaves
        // isOrderChanged false, so nothing is saved or fetched.
        var isOrderChanged = false
        val tag = view.tag
        // When a view has a tag, the tag decides instead of the view id: "true" means recent-first
        // and "false" means oldest-first. Any tagged click while in thread view counts as a
        // change, and a tag other than "true" then selects oldest-first.
        if (tag != null && ((tag.toString().equals("true", ignoreCase = true) && !commentVM.isRecent.value!!)
                    || (tag.toString().equals("false", ignoreCase = true) && commentVM.isRecent.value!!)
                    || commentVM.isThread.value!!)
        ) {
            commentVM.isRecent.value = tag.toString().equals("true", ignoreCase = true)
            isOrderChanged = true
        } else if (view.id == recentFirstIcon.id && (!commentVM.isRecent.value!! || commentVM.isThread.value!!)) {
            commentVM.isRecent.value = true
            isOrderChanged = true
        } else if (view.id == oldFirstIcon.id && (commentVM.isRecent.value!! || commentVM.isThread.value!!)) {
            commentVM.isRecent.value = false
            isOrderChanged = true
        }
        // Cleared on every click, before the change check, so setThreadViewIcon and the saved
        // preference both see flat mode.
        commentVM.isThread.value = false
        // Both preference keys are written together so the stored pair always matches the
        // ViewModel's pair. apply() writes them asynchronously.
        if (isOrderChanged) {
            setThreadViewIcon()
            editor.putBoolean(
                PulseConstants.SHARED_PREFS_IS_COMMENT_DETAIL_RECENT_VIEW,
                commentVM.isRecent.value!!
            )
            editor.putBoolean(
                PulseConstants.SHARED_PREFS_IS_COMMENT_DETAIL_THREAD_VIEW,
                commentVM.isThread.value!!
            )
            editor.apply()
            callCommentsApi()
        }
    }

    /**
     * Order matters here. setViewModel runs first because initViews calls setThreadViewIcon, which
     * unwraps commentVM.isThread. initViews assigns the lateinit icons that setCommentHeader and
     * setListeners read. The first fetch comes last, after the observers exist. Both lists have
     * state saving turned off, so the views do not restore their own scroll positions.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentBinding.commentsRecyclerview.apply {
            setHasFixedSize(false)
            isSaveEnabled = false
        }
        fragmentBinding.pinCommentsRecyclerview.apply {
            setHasFixedSize(false)
            isSaveEnabled = false
        }
        setViewModel()
        initViews()
        setCommentHeader()
        setListeners()
        setRecyclerScrollListener()
        onActivityCreated()
    }

    /**
     * Called directly from onViewCreated. It skips the fetch when the fragment is detached. The
     * selected comment id is copied to the ViewModel only when non-empty, and only after the fetch
     * has been launched on IO.
     */
    fun onActivityCreated() {
        if (context != null) {
            callCommentsApi()
            if (!StringUtils.isEmpty(selectedCommentId) && commentVM != null) {
                commentVM.selectedCommentId = selectedCommentId
            }
        }
        CommonUtils.setItemSelectableBackground(context, threadViewIcon)
    }

    /**
     * Returns the same lambda that is bound to the layout, so callers can trigger the post-layout
     * step.
     */
    fun getOnLayoutCompleted(): () -> Unit {
        return onLayoutCompleted
    }

    /**
     * TOWNHALL posts never sync a best comment from the detail screen. A given model is passed to
     * onBestCommentUpdate. With null, the list's current best comment is passed again as a copy
     * flagged best. Both callbacks use fromApi = false, so onBestComment does not emit back into
     * bestComment, whose collector calls this method.
     */
    internal fun updateBestCommentFromDetail(commentsModel: CommentsModel?) {
        if (this.partitionType != null && this.partitionType.equals("TOWNHALL", ignoreCase = true)) {
            return
        }
        if (commentsModel != null) {
            commentVM.onBestCommentUpdate(
                false,
                commentsModel, -1, -1
            ) { _, position, parentPosition ->
                onBestComment(false, position, parentPosition)
            }
        } else {
            commentVM.commentsModelArrayList?.value?.getCommentIf { it.isBestComment == true }?.let {
                commentVM.onBestCommentUpdate(false, it.copy(isBestComment = true), -1, -1) { _, position, parentPosition ->
                    onBestComment(false, position, parentPosition)
                }
            }
        }
    }

    /**
     * Copies the constructor flags into the binding and the ViewModel, then starts flow collectors
     * and LiveData observers. The observers use viewLifecycleOwner so they stop with the view; the
     * collectors run in launchInIO's scope.
     */
    private fun setViewModel() {
        commentVM.onCommentActions = this
        fragmentBinding.showHeader = showHeader
        // The private-comment count appears only on an outer, non-private list.
        fragmentBinding.showPrivateCommentCount = !isPrivateComment && !isInnerComment
        fragmentBinding.showSortingOptions = showSortingOptions
        fragmentBinding.bgColor = bgColor
        fragmentBinding.commentHeaderColor = commentHeaderColor
        fragmentBinding.isPrivateList = isPrivateComment
        fragmentBinding.isSdkMode = isSdkMode
        fragmentBinding.commentViewModel = commentVM
        fragmentBinding.onLayoutCompleted = onLayoutCompleted
        commentVM.isThread.value = isThread
        commentVM.isRecent.value = isRecent
        commentVM.isStreamLocked = isStreamLocked
        commentVM.canAnonymousCommentFlow = canAnonymousCommentFlow
        launchInIO {
            collectStreamLocked(commentVM)
        }
        launchInIO {
            // Collected on IO and stored without switching threads; only replyAndCmntBtnClick
            // reads the value.
            commentVM.canAnonymousCommentFlow?.collect {
                canAnonymousComment = it
            }
        }
        launchInIO {
            // A sorting-option click re-runs translation of the visible rows on Main, but only
            // while canShowThreadView is true.
            sortingOptionClick?.collect {
                if (this@CommentFragment.canShowThreadView) {
                    withContext(Dispatchers.Main) {
                        this@CommentFragment.callForTranslation()
                    }
                }
            }
        }
        launchInIO {
            privateCommentListClick?.collect {
                withContext(Dispatchers.Main) {
                    openPrivateComments()
                }
            }
        }
        fragmentBinding.itemClickListener = commentVM.onCommentItemClickListener
        commentVM.isInnerComment = isInnerComment
        // Inner lists start without the progress spinner. Outer lists show it until something
        // clears it, such as an empty list, onLayoutCompleted, a host scroll event or addComment's
        // delayed step.
        commentVM.canShowProgress.value = !commentVM.isInnerComment
        commentVM.canShowProgress.observe(viewLifecycleOwner) { canshowProgress: Boolean? ->
            fragmentBinding.canShowProgress = canshowProgress
        }
        commentVM.isPinnedCommentEmpty.observe(viewLifecycleOwner) { isempty: Boolean? ->
            fragmentBinding.isPinnedListEmpty = isempty
        }
        commentVM.commentsModelArrayList.observe(viewLifecycleOwner) { list ->
            Log.e("CONNECT_SDK", "CommentFragment-commentsModelArrayList.observe--$list")
            // The observer treats the list as non-null. An empty list hides the spinner and shows
            // the blank-state layout. commentCountFlow receives the top-level count, without
            // replies.
            val hasComments = list!!.isNotEmpty()
            if (!hasComments) {
                commentVM.canShowProgress.value = false
                fragmentBinding.loadingSpinner.visibility = View.GONE
            }
            Log.e("CONNECT_SDK", "CommentFragment-hasComments--$hasComments")
            fragmentBinding.blankStateLayout.root.visibility =
                if (hasComments) View.GONE else View.VISIBLE
            Log.e(
                "CONNECT_SDK",
                "CommentFragment-blankStateLayout.root.visibility--" + fragmentBinding.blankStateLayout.root.visibility
            )
            commentCountFlow?.tryEmit(list.size)
            fragmentBinding.commentsList = list
            fragmentBinding.listSize = list.size
            // Townhall answer lists replace the header title with a count. For example, 3 answers
            // gives "3 " plus the plural answers string, and 1 answer gives the singular string.
            if (commentVM.partitionType == "TOWNHALL" && listType == CommentListType.ANSWER) {
                fragmentBinding.commentHeaderLayout.commentTitle.setText(
                    "${list.size} ${getString(if (list.size == 1) R.string.answer else R.string.answers)}"
                )
            }
        }
        commentVM.pinCommentsModelArrayList.observe(viewLifecycleOwner) { list ->
            fragmentBinding.pinnedCommentsList = list
        }
        // Empty values are skipped so they never overwrite what the ViewModel already holds.
        if (!StringUtils.isEmpty(streamType)) {
            commentVM.streamType = streamType
        }
        if (!StringUtils.isEmpty(streamId)) {
            commentVM.streamId = streamId
        }
    }

    fun getMentionUsersArray(): JSONArray? {
        return mentionUsersArray
    }

    fun setMentionUsersArray(mentionUsersArray: JSONArray?) {
        this.mentionUsersArray = mentionUsersArray
    }

    /**
     * Fetches members only when manualId is set and no parser exists yet, so each fragment
     * instance makes at most one request. The response replaces partitionMembers; a null model
     * leaves the field as it was. Exceptions are logged and ignored.
     */
    private fun checkAndTakePartitionList() {
        try {
            if (!manualId.isNullOrEmpty() && partitionMembersAPIParser == null) {
                partitionMembersAPIParser = PartitionMembersAPIParser()
                partitionMembersAPIParser!!.getPartitionMembers(
                    context, this.manualId
                ) { partitionModel ->
                    if (partitionModel != null) {
                        try {
                            partitionMembers = partitionModel.usersDetails
                        } catch (e: Exception) {
                            PrintStackTrack.printStackTrack(e)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Title text in order of priority: custom text from setCommentHeaderText, then the uppercased
     * answers or comments string chosen by listType, then the comments string from the application
     * context. The header background uses bgColor, and the vertical padding is 8 passed through
     * Utils.int2dp.
     */
    private fun setCommentHeader() {
        threadViewIcon.visibility = if (canShowThreadView) View.VISIBLE else View.GONE
        fragmentBinding.commentHeaderLayout
            .commentHeadingLayout
            .setBackgroundColor(ContextCompat.getColor(requireContext(), bgColor))
        fragmentBinding.commentHeaderLayout.commentTitle.setPaddingRelative(
            0,
            Utils.int2dp(context, 8),
            0,
            Utils.int2dp(context, 8)
        )
        fragmentBinding.commentHeaderLayout.commentTitle.text = if (!StringUtils.isEmpty(commentHeaderText)) {
            commentHeaderText
        } else if (getContext() != null) {
            if ((listType == CommentListType.ANSWER)) {
                requireContext().getString(R.string.answers)
                    .uppercase()
            } else {
                requireContext().getString(R.string.comments)
                    .uppercase()
            }
        } else {
            AppController.getInstance()
                .applicationContext
                .getString(R.string.comments)
                .uppercase()
        }
    }
    @Suppress("unused")
    fun showThreadView(value: Boolean) {
        // Must be set before onViewCreated for the icon's visibility; the sortingOptionClick check
        // reads it on every event.
        canShowThreadView = value
    }

    fun setCommentHeaderText(text: String) {
        commentHeaderText = text
    }

    /**
     * Assigns the three header icons before anything else uses them, then tints them. Townhall
     * lists get a 14sp bold title in the feed username color.
     */
    private fun initViews() {
        fragmentBinding.partitionType = partitionType
        threadViewIcon = fragmentBinding.commentHeaderLayout.threadViewIcon
        oldFirstIcon = fragmentBinding.commentHeaderLayout.oldFirstIcon
        recentFirstIcon = fragmentBinding.commentHeaderLayout.recentFirstIcon
        setThreadViewIcon()
        if (partitionType == "TOWNHALL") {
            fragmentBinding.commentHeaderLayout.commentTitle.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.feed_username
                )
            )
            fragmentBinding.commentHeaderLayout.commentTitle.textSize = 14f
            fragmentBinding.commentHeaderLayout.commentTitle.setFont(requireContext(), getString(R.string.bold_font))
        }

    }

    /**
     * Exactly one icon gets the accent color: the thread icon in thread view, otherwise the
     * recent-first or oldest-first icon according to isRecent. The other two get the footer
     * content color. Both LiveData values must be non-null before this runs.
     */
    private fun setThreadViewIcon() {
        if (commentVM.isThread.value!!) {
            CommonUtils.setTintColor(
                threadViewIcon, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null
            )
            CommonUtils.setTintColor(
                recentFirstIcon, CommonUtils.getHtmlColorCodeFromColor(
                    context, R.color.feed_bottom_footer_content_color
                ), null
            )
            CommonUtils.setTintColor(
                oldFirstIcon, CommonUtils.getHtmlColorCodeFromColor(
                    context, R.color.feed_bottom_footer_content_color
                ), null
            )
        } else {
            CommonUtils.setTintColor(
                threadViewIcon, CommonUtils.getHtmlColorCodeFromColor(
                    context, R.color.feed_bottom_footer_content_color
                ), null
            )

            if (commentVM.isRecent.value!!) {
                CommonUtils.setTintColor(
                    recentFirstIcon, CommonUtils.getHtmlColorCodeFromColor(
                        context, R.color.colorAccent
                    ), null
                )
                CommonUtils.setTintColor(
                    oldFirstIcon, CommonUtils.getHtmlColorCodeFromColor(
                        context, R.color.feed_bottom_footer_content_color
                    ), null
                )

            } else {
                CommonUtils.setTintColor(
                    recentFirstIcon, CommonUtils.getHtmlColorCodeFromColor(
                        context, R.color.feed_bottom_footer_content_color
                    ), null
                )
                CommonUtils.setTintColor(
                    oldFirstIcon, CommonUtils.getHtmlColorCodeFromColor(
                        context, R.color.colorAccent
                    ), null
                )
            }
        }
    }

    @Suppress("unused")
    private fun copyText(bodyJson: JSONArray): String {
        val builder = StringBuilder("")
        try {
            for (i in 0 until bodyJson.length()) {
                val textObject = bodyJson.optJSONObject(i)
                if (textObject!!.has("text")) {
                    builder.append(textObject.getString("text"))
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return builder.toString()
    }

    /**
     * Starts the host flow collectors for best comment, scroll and add-comment, and sets the
     * header clicks. In SDK mode, the private-comment view and the thread icon ignore clicks, and
     * the sort icons get no listener at all.
     */
    @Suppress("RedundantCompanionReference")
    private fun setListeners() {
        launchInIO {
            bestComment?.collect {
                withContext(Dispatchers.Main) {
                    updateBestCommentFromDetail(it)
                }
            }
        }
        launchInIO {
            // Any scroll event from the host hides the progress spinner.
            onScrollActive?.collect {
                withContext(Dispatchers.Main) {
                    commentVM.canShowProgress.value = false
                }
            }
        }
        launchInIO {
            addComment?.collect {
                withContext(Dispatchers.Main) {
                    // A null user name and a -1 position open the editor for a new top-level
                    // comment or answer.
                    addNewComment(null, streamId)
                }
            }
        }
        fragmentBinding.commentHeaderLayout.privateCommentView.setOnClickListener {
            if (!isSdkMode) {
                openPrivateComments()
            }
        }

        threadViewIcon.setOnClickListener {
            if (!isSdkMode) {
                // A click while already in thread view does nothing. Otherwise it switches to
                // thread view with isRecent cleared, redraws the icons, saves both flags and
                // reloads.
                if (!commentVM.isThread.value!!) {
                    val prefs =
                        requireContext().getSharedPreferences(
                            PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE
                        )
                    val editor = prefs.edit()
                    commentVM.isThread.value = true
                    commentVM.isRecent.value = false
                    setThreadViewIcon()
                    editor.putBoolean(
                        PulseConstants.SHARED_PREFS_IS_COMMENT_DETAIL_THREAD_VIEW,
                        commentVM.isThread.value!!
                    )
                    editor.putBoolean(
                        PulseConstants.SHARED_PREFS_IS_COMMENT_DETAIL_RECENT_VIEW,
                        commentVM.isRecent.value!!
                    )
                    editor.apply()
                    callCommentsApi()
                }
            }
        }
        if (!isSdkMode) {
            recentFirstIcon.setOnClickListener(recentCommentListener)
            oldFirstIcon.setOnClickListener(recentCommentListener)
        }
    }

    /**
     * The private-comment screen's result comes back through privateCommentLauncher as a new
     * private count. An analytics event is tracked after the launch.
     */
    internal fun openPrivateComments() {
        val intent = Intent(context, PrivateCommentsActivity::class.java)
        intent.putExtra("streamType", streamType)
        intent.putExtra("streamId", streamId)
        privateCommentLauncher.launch(intent)
        JanalyticsUtil.trackEvent("Private_comment_clicked", "PrivateComments")
    }

    /**
     * Skipped when the fragment is detached. The fetch runs on IO with this list's private and
     * inner flags, and the results arrive through the ViewModel's LiveData.
     */
    fun callCommentsApi() {
        if (context != null) {
            launchInIO { commentVM.callCommentsApi(requireContext(), isPrivateComment, isInnerComment) }
        }
    }

    /**
     * Each list reports its first fully visible row to the listener, but only one list at a time.
     * The main list reports only when the pinned list has no child views; the pinned list reports
     * only when it has some. With no fully visible row, 0 is reported if the first partly visible
     * row's top is exactly 0, and -1 otherwise. Once scrolling stops, the adapter translates the
     * first and last visible rows and the first fully visible row.
     */
    private fun setRecyclerScrollListener() {
        try {
            fragmentBinding.commentsRecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Despite the name, this holds the first visible position even if that row is
                    // only partly shown; the same goes for the last.
                    val firstCompletelyVisibleItem =
                        (fragmentBinding.commentsRecyclerview.layoutManager as WrapContentLinearLayoutManager)
                            .findFirstVisibleItemPosition()
                    val lastCompletelyVisibleItem =
                        (fragmentBinding.commentsRecyclerview.layoutManager as WrapContentLinearLayoutManager)
                            .findLastVisibleItemPosition()
                    val firstentirelycompletelyvisibleitem =
                        (fragmentBinding.commentsRecyclerview.layoutManager as WrapContentLinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    if (fragmentBinding.pinCommentsRecyclerview.childCount <= 0) {
                        if (firstentirelycompletelyvisibleitem == -1) {
                            val firstView =
                                (fragmentBinding.commentsRecyclerview.layoutManager as WrapContentLinearLayoutManager).findViewByPosition(
                                    firstCompletelyVisibleItem
                                )
                            if (firstView != null && firstView.top == 0) {
                                onCommentFragmentInteractionListener?.onCommentItemPositionVisible(0)
                            } else {
                                onCommentFragmentInteractionListener?.onCommentItemPositionVisible(-1)
                            }
                        } else {
                            onCommentFragmentInteractionListener?.onCommentItemPositionVisible(
                                firstentirelycompletelyvisibleitem
                            )
                        }
                    }
                    val endIndex = lastCompletelyVisibleItem
                    val startIndex = firstCompletelyVisibleItem
                    // Translation runs only after scrolling settles, and only once the adapter
                    // holds its list.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && fragmentBinding.commentsRecyclerview.layoutManager is WrapContentLinearLayoutManager) {
                        if (commentVM.commentListAdapter != null && commentVM.commentListAdapter?.commentsModelArrayList != null) {
                            commentVM.commentListAdapter!!.translateViewCallUsingPos(
                                requireContext(), startIndex
                            )
                            commentVM.commentListAdapter!!.translateViewCallUsingPos(
                                requireContext(), endIndex
                            )
                            commentVM.commentListAdapter!!.translateViewCallUsingPos(
                                requireContext(),
                                firstentirelycompletelyvisibleitem
                            )
                        }
                    }
                }
            })
            // Works like the main list's listener, with the child-count check reversed and the
            // pinned adapter doing the translation.
            fragmentBinding.pinCommentsRecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val firstCompletelyVisibleItem =
                        (fragmentBinding.pinCommentsRecyclerview.layoutManager as WrapContentLinearLayoutManager)
                            .findFirstVisibleItemPosition()
                    val lastCompletelyVisibleItem =
                        (fragmentBinding.pinCommentsRecyclerview.layoutManager as WrapContentLinearLayoutManager)
                            .findLastVisibleItemPosition()
                    val firstentirelycompletelyvisibleitem =
                        (fragmentBinding.pinCommentsRecyclerview.layoutManager as WrapContentLinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    if (fragmentBinding.pinCommentsRecyclerview.childCount > 0) {
                        if (firstentirelycompletelyvisibleitem == -1) {
                            val firstView =
                                (fragmentBinding.pinCommentsRecyclerview.layoutManager as WrapContentLinearLayoutManager).findViewByPosition(
                                    firstCompletelyVisibleItem
                                )
                            if (firstView != null && firstView.top == 0) {
                                onCommentFragmentInteractionListener?.onCommentItemPositionVisible(0)
                            } else {
                                onCommentFragmentInteractionListener?.onCommentItemPositionVisible(-1)
                            }
                        } else {
                            onCommentFragmentInteractionListener?.onCommentItemPositionVisible(
                                firstentirelycompletelyvisibleitem
                            )
                        }
                    }

                    val endIndex = lastCompletelyVisibleItem
                    val startIndex = firstCompletelyVisibleItem

                    if (newState == RecyclerView.SCROLL_STATE_IDLE && fragmentBinding.pinCommentsRecyclerview.layoutManager is WrapContentLinearLayoutManager) {
                        if (commentVM.pinnedCommentListAdapter != null && commentVM.pinnedCommentListAdapter?.commentsModelArrayList != null) {
                            commentVM.pinnedCommentListAdapter!!.translateViewCallUsingPos(
                                requireContext(), startIndex
                            )
                            commentVM.pinnedCommentListAdapter!!.translateViewCallUsingPos(
                                requireContext(), endIndex
                            )
                            commentVM.pinnedCommentListAdapter!!.translateViewCallUsingPos(
                                requireContext(),
                                firstentirelycompletelyvisibleitem
                            )
                        }
                    }
                }
            })
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Returns at once when the adapter is missing or empty. It translates the first and last
     * visible rows, then every fully visible row between them, skipping those two. Example: rows 3
     * to 8 visible, with 4 to 7 fully visible, gives calls for 3, 8, 4, 5, 6, 7. The loop runs
     * only when more than one row is fully visible, so a single fully visible row is covered only
     * if it is also the first or last visible row.
     */
    suspend fun callForTranslation() {
        if ((fragmentBinding.commentsRecyclerview.adapter?.itemCount ?: 0) <= 0) return
        if (fragmentBinding.commentsRecyclerview.layoutManager is WrapContentLinearLayoutManager) {
            val firstCompletelyVisibleItem =
                (fragmentBinding.commentsRecyclerview.layoutManager as WrapContentLinearLayoutManager)
                    .findFirstVisibleItemPosition()
            val lastCompletelyVisibleItem =
                (fragmentBinding.commentsRecyclerview.layoutManager as WrapContentLinearLayoutManager)
                    .findLastVisibleItemPosition()
            val firstentirelycompletelyvisibleitem =
                (fragmentBinding.commentsRecyclerview.layoutManager as WrapContentLinearLayoutManager).findFirstCompletelyVisibleItemPosition()
            val lastentirelycompletelyvisibleitem =
                (fragmentBinding.commentsRecyclerview.layoutManager as WrapContentLinearLayoutManager).findLastCompletelyVisibleItemPosition()

            onTranslationCalled(firstCompletelyVisibleItem)
            onTranslationCalled(lastCompletelyVisibleItem)

            if (lastentirelycompletelyvisibleitem > firstentirelycompletelyvisibleitem && firstentirelycompletelyvisibleitem <= lastentirelycompletelyvisibleitem) {
                for (i in firstentirelycompletelyvisibleitem..lastentirelycompletelyvisibleitem) {
                    if (i != firstCompletelyVisibleItem && i != lastCompletelyVisibleItem) onTranslationCalled(
                        i
                    )
                }

            }
        }
    }

    /**
     * The ViewModel translates the comment at pos and calls back with its row, its parent row or
     * -1, and its pinned-list row or -1. For a reply, the parent row's holder is redrawn, as in
     * the other row updates. Rows without an attached view are skipped because findViewByPosition
     * returns null for them. Holder updates are launched on Main through lifecycleScope.
     */
    private suspend fun onTranslationCalled(pos: Int) {
        commentVM.translateViewCallUsingPos(requireContext(), pos) { position, parentPosition, pinCommentPosition ->
            val layoutManager = fragmentBinding.commentsRecyclerview.layoutManager
            val pinCommentLayoutManager = fragmentBinding.pinCommentsRecyclerview.layoutManager
            layoutManager?.let { layoutManager ->
                layoutManager.findViewByPosition(if (parentPosition >= 0) parentPosition else position)?.let { view ->
                    fragmentBinding.commentsRecyclerview.findContainingViewHolder(view)?.let { recyclerHolder ->
                        lifecycleScope.launch(Dispatchers.Main) {
                            translationHolderBlock(this@CommentFragment, recyclerHolder, parentPosition, position)
                        }
                    }
                }
            }
            if (pinCommentPosition >= 0) {
                pinCommentLayoutManager?.let { pinCommentLayoutManager ->
                    pinCommentLayoutManager.findViewByPosition(pinCommentPosition)?.let { view ->
                        fragmentBinding.pinCommentsRecyclerview.findContainingViewHolder(view)?.let { recyclerHolder ->
                            lifecycleScope.launch(Dispatchers.Main) {
                                pinTranslationHolderBlock(this@CommentFragment, recyclerHolder)
                            }
                        }
                    }

                }
            }

        }

    }


    /**
     * Answer lists open the editor in answer mode and all other lists in comment mode; -1 means
     * there is no target row.
     */
    internal fun addNewComment(compUserName: String?, streamOrBlogId: String?) {

        replyAndCmntBtnClick(
            if (listType == CommentListType.ANSWER) "Answer" else "Comment",
            compUserName,
            null,
            streamOrBlogId,
            -1,
            null, -1
        )
    }
    /**
     * The ViewModel's callback gives a target row (-1 for a top-level comment), a first-visible
     * index and the containsanycomment flag. When that flag is false, the host is only asked to
     * scroll to the header. Otherwise the host receives the new count, the adapter is told about
     * the reply or the new item, and after 600 ms the host is scrolled by the anchor row's top.
     */
    private fun addComment(commentsModel: CommentsModel, position: Int) {
        commentVM.onCommentAdded(commentsModel, position, { currentposition, firstCompletelyVisibleItem, containsanycomment ->
            if (!containsanycomment) {
                onCommentFragmentInteractionListener?.onListScroll(
                    fragmentBinding.commentHeaderLayout.commentHeadingLayout.y, listType
                )
            } else {
                // Count for the host: in thread view, outside private lists, replies are included
                // through sizeWithSublist; otherwise only top-level comments are counted.
                onCommentFragmentInteractionListener?.onCommentAddedOrDeleted(
                    commentsModel, listType,
                    if (commentVM.isThread.value!! && !isPrivateComment)
                        commentVM.commentsModelArrayList.value?.let { list ->
                            UtilityFunctions.sizeWithSublist(list) { comment -> comment.replies }
                        } ?: 0
                    else
                        commentVM.commentsModelArrayList.value?.size ?: 0
                )
                if (fragmentBinding.commentsRecyclerview.adapter is CommentListAdapterListener) {
                    fragmentBinding.commentsRecyclerview.layoutManager?.let { layoutManager ->
                        if (currentposition >= 0) {
                            val holder = layoutManager.findViewByPosition(
                                currentposition
                            )?.let { fragmentBinding.commentsRecyclerview.findContainingViewHolder(it) }
                            if (holder != null) {
                                (fragmentBinding.commentsRecyclerview.adapter as CommentListAdapterListener).onReplyAdded(
                                    holder
                                )
                            }
                        } else {
                            (fragmentBinding.commentsRecyclerview.adapter as CommentListAdapterListener).onCommentAdded(
                                firstCompletelyVisibleItem
                            )
                        }
                        var headerOffset = 0f
                        // The scroll anchor is the reply's row, or the first-visible index for a
                        // new comment. That index moves back by one when it equals the layout
                        // manager's attached child count; for example, 5 attached views and index
                        // 5 gives 4.
                        val index =
                            if (currentposition < 0) {
                                if (firstCompletelyVisibleItem == layoutManager.childCount) firstCompletelyVisibleItem - 1 else firstCompletelyVisibleItem
                            } else currentposition
                        val child = layoutManager.findViewByPosition(index)
                        // The first block reads the anchor's top, which is 0 for row 0 or for a
                        // row with no view. The second block switches to Main, scrolls the host by
                        // that offset and clears a spinner that is still showing.
                        UtilityFunctions.handleInIOAfterDelay(lifecycleScope, {
                            headerOffset = child?.let {
                                if (index == 0) 0f else it.top.toFloat()
                            } ?: 0f
                        }, {
                            withContext(Dispatchers.Main) {
                                onCommentFragmentInteractionListener?.onScrollBy(headerOffset.toInt().toFloat())
                                if (commentVM.canShowProgress.value == true)
                                    commentVM.canShowProgress.value = false
                            }
                        }, 600L)
                    }
                }
            }
        }, isPrivateComment)
    }

    /**
     * Builds the editor intent for every mode and launches it with editCommentLauncher, whose
     * handler reads "position", "parentPosition" and "isPinnedList" back. Without a network
     * connection it only shows a toast. typeComRl picks the mode in this order: "Reply", "Answer",
     * anything containing "Update_Answer", anything containing "Comment" (including
     * "updateComment" and "commentDetails"), then "Update_reply". Anything else becomes an update
     * on streamOrBlogId. An exception while building or launching is logged, and the editor does
     * not open.
     */
    @Suppress("RedundantCompanionReference")
    fun replyAndCmntBtnClick(
        typeComRl: String,
        replyUserName: String?,
        commentId: String?,
        streamOrBlogId: String?,
        pos: Int,
        commentItem: CommentsModel?,
        parentPosition: Int? = null,
        isPinnedList: Boolean? = false
    ) {
        if (NetworkUtil.isInternetavailable(requireContext())) {
            try {
                val intent = Intent(context, StatusActivity::class.java)
                intent.putExtra("parentPosition", parentPosition ?: -1)
                intent.putExtra("position", pos)
                intent.putExtra("isPinnedList", isPinnedList ?: false)
                // Private lists pass the target's guest-only and anonymous settings, each false
                // when commentItem is null.
                if (isPrivateComment) {
                    intent.putExtra("isPrivateComment", true)
                    intent.putExtra("isfromprivateFrag", true)
                    val onlyGuest = commentItem?.onlyGuest ?: false
                    intent.putExtra("onlyGuest", onlyGuest)
                    val canAnonymousPrivateComment = commentItem?.isAnonymousEnabled ?: false
                    intent.putExtra("canAnonymousPrivateComment", canAnonymousPrivateComment)
                }
                if (manualId.isNotNullorEmpty()) {
                    intent.putExtra("manualId", manualId)
                }
                if (postUserDetails != null) {
                    intent.putExtra(
                        "userDetails", UtilityFunctions.toJSONObject(postUserDetails).toString()
                    )
                }
                if (typeComRl.equals("Reply", ignoreCase = true)) {
                    var activityHint = resources.getString(R.string.comment_section_reply_hint)
                    if (replyUserName != null) {
                        // Puts replyUserName into the username placeholder of the reply hint;
                        // without a name, the raw hint is kept.
                        activityHint = activityHint.replace("*^\$@_USERNAME_*^\$@", replyUserName)
                    }
                    if (streamType != null && streamType.equals("BLOG", ignoreCase = true)) {
                        intent.putExtra("blogId", streamOrBlogId)
                    }
                    // The stream id is sent either way; commentId is added only when non-empty.
                    if (!StringUtils.isEmpty(commentId)) {
                        intent.putExtra("streamId", streamOrBlogId)
                        intent.putExtra("commentId", commentId)
                    } else {
                        intent.putExtra("streamId", streamOrBlogId)
                    }
                    // Always "Reply" inside this branch, because the branch is entered only for
                    // "Reply".
                    intent.putExtra(
                        "activity_type",
                        if (typeComRl.equals("Reply", ignoreCase = true)) "Reply" else "Update_reply"
                    )
                    intent.putExtra("position", pos)
                    intent.putExtra("canAnonymousComment", canAnonymousComment)
                    intent.putExtra("hintMessage", activityHint)
                } else if (typeComRl.equals("Answer", ignoreCase = true)) {
                    intent.putExtra("streamId", streamOrBlogId)
                    intent.putExtra("activity_type", "Answer")
                    intent.putExtra("canAnonymousComment", canAnonymousComment)
                    val activityHint = resources.getString(R.string.answer_hint)
                    intent.putExtra("hintMessage", activityHint)
                } else if (typeComRl.contains("Update_Answer", ignoreCase = true)) {
                    // For an update, the answer's own id goes out as "streamId" together with the
                    // model to edit. A value that does not start with "update" gets only the hint.
                    if (typeComRl.lowercase()
                            .startsWith("update")
                    ) {
                        intent.putExtra("streamId", commentId)
                        intent.putExtra("activity_type", "Update_Answer")
                        commentItem?.let {
                            intent.putExtra("commentModel", commentItem)
                        }
                    }
                    val activityHint = resources.getString(R.string.answer_hint)
                    intent.putExtra("hintMessage", activityHint)
                } else if (typeComRl.contains("Comment", ignoreCase = true) || typeComRl.equals(
                        "Comment",
                        ignoreCase = true
                    ) || typeComRl.equals("commentDetails", ignoreCase = true)
                ) {
                    // Example: "Update_Comment" contains "Comment" and starts with "update", so
                    // the comment id goes out as "streamId" with activity_type "updateComment".
                    // Plain "Comment" instead sends the post or blog id and the anonymous setting.
                    if (typeComRl.lowercase().startsWith("update")) {
                        intent.putExtra("streamId", commentId)
                        intent.putExtra("activity_type", "updateComment")
                        commentItem?.let {
                            intent.putExtra("commentModel", commentItem)
                        }
                    } else {
                        intent.putExtra("canAnonymousComment", canAnonymousComment)
                        if (streamType != null && streamType.equals("BLOG", ignoreCase = true)) {
                            intent.putExtra("blogId", streamOrBlogId)
                        } else {
                            intent.putExtra("streamId", streamOrBlogId)
                        }
                        intent.putExtra("activity_type", "Comment")
                    }
                    val activityHint = resources.getString(R.string.comment_section_hint)
                    intent.putExtra("hintMessage", activityHint)
                } else if (typeComRl.equals("Update_reply", ignoreCase = true)) {
                    val activityHint = resources.getString(R.string.comment_section_reply_hint)
                    intent.putExtra(
                        "hintMessage",
                        if (replyUserName != null) activityHint.replace(
                            "*^\$@_USERNAME_*^\$@",
                            replyUserName
                        ) else activityHint
                    )
                    // This check always passes here, because the branch requires an exact
                    // "Update_reply" match ignoring case.
                    if (typeComRl.lowercase().startsWith("update")) {
                        intent.putExtra("streamId", commentId)
                        intent.putExtra("activity_type", "Update_reply")
                    }
                    commentItem?.let {
                        intent.putExtra("commentModel", commentItem)
                    }
                } else {
                    // Any typeComRl that no branch above matched still opens the editor as
                    // "updateComment" on streamOrBlogId.
                    intent.putExtra("canAnonymousComment", canAnonymousComment)
                    intent.putExtra("streamId", streamOrBlogId)
                    intent.putExtra("activity_type", "updateComment")
                }
                if (boardDetails != null) {
                    val gson = Gson()
                    val stg = gson.toJson(boardDetails)
                    intent.putExtra(
                        "boardDetails",
                        JSONObject(stg).toString()
                    )
                }
                // A "partitionMembers" argument overrides the fetched members and stays in the
                // field for later calls.
                if (arguments != null && requireArguments().containsKey("partitionMembers")) {
                    partitionMembers = requireArguments().getParcelableArrayList(
                        "partitionMembers"
                    )
                }
                // Members go to the editor as a Gson-built JSON array under the mention-user key.
                if (partitionMembers != null) {
                    val gson = Gson()
                    val mentionUsersArray = JSONArray(gson.toJson(partitionMembers))
                    intent.putExtra(PulseConstants.PREFS_MENTION_USER, mentionUsersArray.toString())
                }
                intent.putExtra("streamType", streamType)
                editCommentLauncher.launch(intent)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } else {
            showToast(R.string.network_not_available)
        }
    }

    /**
     * Passes the ViewModel's requested offset on to the host as a scroll.
     */
    override fun scrollTo(itemHeight: Int) {
        onCommentFragmentInteractionListener?.onScrollBy(itemHeight.toFloat())
    }

    override fun launchPinComment(
        position: Int,
        parentPosition: Int?,
        commentsModel: CommentsModel,
        isPinnedList: Boolean
    ) {
        // A null parentPosition goes out as a null extra, which pinCommentLauncher reads back as
        // -1 through getIntExtra.
        val intent = Intent(requireContext(), PinPostActivity::class.java)
            .putExtra("id", commentsModel.id)
            .putExtra("position", position)
            .putExtra("parentPosition", parentPosition)
            .putExtra("isPinnedList", isPinnedList)
            .putExtra("isComment", true)
        pinCommentLauncher.launch(intent)

    }

    override fun launchEditComment(
        typeComRl: String,
        replyUserName: String?,
        commentId: String?,
        streamOrBlogId: String?,
        pos: Int,
        commentsModel: CommentsModel?,
        parentPosition: Int?,
        isPinnedList: Boolean?
    ) {
        // Thin delegate so the ViewModel can open the editor through OnCommentActions.
        replyAndCmntBtnClick(typeComRl, replyUserName, commentId, streamOrBlogId, pos, commentsModel, parentPosition, isPinnedList)
    }

    override fun onCommentUnPinned(
        message: String?,
        stringResource: Int?,
        parentPosition: Int,
        position: Int,
        pinCommentPosition: Int
    ) {

        // Toast text in order of priority: the string resource, then the message, then a generic
        // error.
        if (stringResource != null) {
            CommonUtilUI(context).showAppToast(getString(stringResource))
        } else {
            CommonUtilUI(context).showAppToast(
                if (!message.isNullOrEmpty()) message else getString(R.string.something_went_wrong)
            )
        }
        // The main list row is redrawn through onPinChanged; for a reply, that is the parent row,
        // with the reply index. The pinned list is always fully rebound.
        if (parentPosition >= 0 || position >= 0) {
            fragmentBinding.commentsRecyclerview.layoutManager?.let { layoutManager ->
                layoutManager.findViewByPosition(if (parentPosition >= 0) parentPosition else position)?.let { view ->
                    fragmentBinding.commentsRecyclerview.findContainingViewHolder(view)?.let { recyclerHolder ->
                        if (fragmentBinding.commentsRecyclerview.adapter is CommentListAdapterListener) {
                            (fragmentBinding.commentsRecyclerview.adapter as CommentListAdapterListener).onPinChanged(recyclerHolder, if (parentPosition >= 0) position else null)
                        }
                    }
                }
            }
        }
        fragmentBinding.pinCommentsRecyclerview.adapter?.notifyDataSetChanged()
    }

    @Suppress("RedundantCompanionReference")
    private fun updateComment(commentsModel: CommentsModel, parentPosition: Int? = null, position: Int, isPinnedList: Boolean) {
        // The ViewModel applies the edit and calls back with the rows for granularupdateComment,
        // including the pinned-list row.
        commentVM.onCommentUpdated(commentsModel, position, parentPosition, isPinnedList) { targetposition, parentposition, pinCommentPosition ->
            granularupdateComment(targetposition, parentposition, pinCommentPosition)
        }

    }

    /**
     * Redraws one row in place. The outer test passes when parentPosition >= 0 or position >= 0.
     * For reply 2 under comment 5, the holder at row 5 gets onContentEdited with 2, and the host
     * receives list[5].replies[2]. A top-level edit passes null and the comment itself. The host
     * is notified even when the row has no view, since only the holder lookup depends on
     * findViewByPosition. A pinned row >= 0 is redrawn through the pinned adapter.
     */
    @Suppress("RedundantCompanionReference")
    internal fun granularupdateComment(position: Int, parentPosition: Int = -1, pinCommentPosition: Int = -1) {
        val layoutManager = fragmentBinding.commentsRecyclerview.layoutManager
        val pinCommentLayoutManager = fragmentBinding.pinCommentsRecyclerview.layoutManager
        if (if (parentPosition >= 0) parentPosition >= 0 else position >= 0) {
            layoutManager?.let { layoutManager ->
                if ((fragmentBinding.commentsRecyclerview.adapter is CommentListAdapterListener)) {
                    layoutManager.findViewByPosition(if (parentPosition >= 0) parentPosition else position)?.let {
                        fragmentBinding.commentsRecyclerview.findContainingViewHolder(it)?.let { viewHolder ->
                            (fragmentBinding.commentsRecyclerview.adapter as CommentListAdapterListener).onContentEdited(viewHolder, if (parentPosition >= 0) position else null)

                        }
                    }
                }
                if (parentPosition >= 0) {
                    commentVM.commentsModelArrayList.value?.get(parentPosition)?.replies?.get(
                        position
                    )?.let {
                        onCommentFragmentInteractionListener?.onCommentItemUpdated(
                            it
                        )
                    }
                } else {
                    commentVM.commentsModelArrayList.value?.get(position)?.let {
                        onCommentFragmentInteractionListener?.onCommentItemUpdated(
                            it
                        )
                    }
                }
            }
        }
        pinCommentLayoutManager?.let { layoutManager ->
            if (pinCommentPosition >= 0) {
                layoutManager.findViewByPosition(pinCommentPosition)?.let {
                    fragmentBinding.pinCommentsRecyclerview.findContainingViewHolder(it)?.let { viewHolder ->
                        (fragmentBinding.pinCommentsRecyclerview.adapter as CommentListAdapterListener).onCommentUpdated(viewHolder, null)
                    }
                }
            }
        }
    }

    override fun addPrivateUser(pos: Int, parentPosition: Int?, isPinnedList: Boolean) {
        // Opens the member picker in edit mode for the comment at pos. The ViewModel's extras are
        // added last, so any key they share with the extras above replaces the earlier value. The
        // picked users return through privateUserLauncher.
        val intent = Intent(
            context,
            UserPartitionActivity::class.java
        )
        intent.putExtra("usersListType", UserPartitionActivity.Type.PRIVATE_COMMENTS.toString())
        intent.putExtra("isCreateMode", true)
        intent.putExtra("isEditMode", true)
        intent.putExtra("isAdmin", true)
        intent.putExtra("position", pos)
        intent.putExtra("parentPosition", parentPosition)
        if (!partitionMembers.isNullOrEmpty()) {
            intent.putExtra(
                "partitionMembers", UtilityFunctions.convertListToJsonArray(partitionMembers).toString()
            )
        }
        val extras = commentVM.getPrivateUserListIntent(pos, parentPosition, isPinnedList).extras
        if (extras != null) {
            intent.putExtras(extras)
        }
        privateUserLauncher.launch(intent)
    }

    override fun showToast(stringResource: Int) {
        CommonUtilUI.showToast(getString(stringResource))
    }

    override fun onDeleteCommentCalled(
        commentsModel: CommentsModel,
        position: Int,
        parentPosition: Int,
        isPinnedList: Boolean,
        onDeleteCallback: () -> Unit
    ) {
        try {

            // Only the dialog's positive button runs onDeleteCallback; the negative and cancel
            // callbacks do nothing. The title's placeholder is replaced with the comment string.
            CommonUtils.showAlertDialog(
                context, getString(R.string.comment_delete_warning_msg),
                getString(R.string.delete_general_title).replace(
                    "*^\$@_APPTYPE_*^\$@",
                    getString(R.string.comment)

                ),
                getString(R.string.delete),
                getString(R.string.dialog_button_cancel), false,
                object : AlertDialogCallback {
                    override fun positiveCallback() { onDeleteCallback() }
                    override fun negativeCallback() {}
                    override fun onCancelClickedCallback() {}
                }
            )
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onCommentDeleted(
        reason: String?,
        deletedComment: CommentsModel?,
        reasonId: Int?,
        commentIndices: ArrayList<Pair<Int, Int>>,
        pinnedCommentIndices: ArrayList<Int>
    ) {
        // Inner and private lists set the binding's size to 0; other lists use the top-level
        // count. The host's count includes replies in thread view.
        fragmentBinding.listSize = if (isInnerComment || isPrivateComment) 0
        else commentVM.commentsModelArrayList?.value?.size ?: 0
        onCommentFragmentInteractionListener?.onCommentAddedOrDeleted(
            null, listType,
            if (commentVM.isThread.value!!)
                commentVM.commentsModelArrayList?.value?.let { list ->
                    UtilityFunctions.sizeWithSublist(list) { comment -> comment.replies }
                } ?: 0
            else
                commentVM.commentsModelArrayList?.value?.size ?: 0
        )
        // Toast choice: a reason with no deleted model shows that reason. Otherwise, a reasonId
        // other than -1 with no model shows that resource. Otherwise, a deleted model gives the
        // answer or comment message by commentType. With an empty reason, reasonId -1 and no
        // model, a generic error appears.
        if (!reason.isNullOrEmpty() || reasonId != -1 || deletedComment != null) {
            if (!reason.isNullOrEmpty() && deletedComment == null) {
                CommonUtilUI(context).showAppToast(reason)
            } else if (reasonId != -1 && deletedComment == null) {
                CommonUtilUI(context).showAppToast(getString(reasonId!!))
            } else {
                if (deletedComment!!.commentType.equals("ANSWER", ignoreCase = true)) {
                    CommonUtilUI.showToast(getString(R.string.answer_deleted_msg))
                } else {
                    CommonUtilUI.showToast(getString(R.string.comment_deleted_msg))
                }
            }

        } else {
            CommonUtilUI(context).showAppToast(getString(R.string.something_went_wrong))
        }
        // Each list is fully rebound only when the ViewModel reports removed indices for it.
        if (commentIndices.isNotEmpty()) {
            fragmentBinding.commentsRecyclerview.adapter?.notifyDataSetChanged()
        }
        if (pinnedCommentIndices.isNotEmpty()) {
            fragmentBinding.pinCommentsRecyclerview.adapter?.notifyDataSetChanged()
        }

    }

    @Suppress("RedundantCompanionReference")
    override fun onLikeComment(position: Int, parentPosition: Int?, pinCommentPosition: Int?) {
        val layoutManager = fragmentBinding.commentsRecyclerview.layoutManager
        val pinCommentLayoutManager = fragmentBinding.pinCommentsRecyclerview.layoutManager
        layoutManager?.let { layoutManager ->
            layoutManager.findViewByPosition(if (parentPosition != null && parentPosition >= 0) parentPosition else position)?.let { view ->
                fragmentBinding.commentsRecyclerview.findContainingViewHolder(view)?.let {
                    if ((fragmentBinding.commentsRecyclerview.adapter is CommentListAdapterListener)) {
                        (fragmentBinding.commentsRecyclerview.adapter as CommentListAdapterListener).onCommentLiked(it, if (parentPosition != null && parentPosition >= 0) position else null)
                    }
                }
                if (parentPosition != null && parentPosition >= 0) {
                    commentVM.commentsModelArrayList.value?.get(parentPosition)?.replies?.get(
                        position
                    )?.let {
                        onCommentFragmentInteractionListener?.onCommentItemUpdated(
                            it
                        )
                    }
                } else {
                    commentVM.commentsModelArrayList.value?.get(position)?.let {
                        onCommentFragmentInteractionListener?.onCommentItemUpdated(
                            it
                        )
                    }
                }
            }
        }
        if (pinCommentPosition != null && pinCommentPosition >= 0 && pinCommentLayoutManager != null) {
            pinCommentLayoutManager.findViewByPosition(pinCommentPosition)?.let {
                fragmentBinding.pinCommentsRecyclerview.findContainingViewHolder(it)?.let {
                    if ((fragmentBinding.pinCommentsRecyclerview.adapter is CommentListAdapterListener)) {
                        (fragmentBinding.pinCommentsRecyclerview.adapter as CommentListAdapterListener).onCommentLiked(
                            it,
                            null
                        )
                    }
                }
            }
        }
    }

    override fun canEnableScroll(enabled: Boolean) {
        // Turns scrolling on or off for both lists whose layout manager is
        // WrapContentLinearLayoutManager, then tells the host.
        if (fragmentBinding.commentsRecyclerview.layoutManager
            is WrapContentLinearLayoutManager
        ) {
            (fragmentBinding.commentsRecyclerview.layoutManager as WrapContentLinearLayoutManager).setScrollEnabled(
                enabled
            )
        }
        if (fragmentBinding.pinCommentsRecyclerview.layoutManager
            is WrapContentLinearLayoutManager
        ) {
            (fragmentBinding.pinCommentsRecyclerview.layoutManager as WrapContentLinearLayoutManager).setScrollEnabled(
                    enabled
                )
        }
        onCommentFragmentInteractionListener?.onScrollEnabled(enabled)
    }

   override fun onScrollToComment(commentId: String) {
        // Stores the id, then looks up its position pair in the current list. When either index is
        // >= 0, the post-layout step runs. A null list gives (-1, -1), and nothing else happens.
        selectedCommentId = commentId
        val position = commentVM.commentsModelArrayList.value?.getCommentPosition(commentId, null) ?: Pair(-1, -1)
        if (position.first >= 0 || position.second >= 0) {
            onLayoutCompleted.invoke()
        }
    }

    @Suppress("RedundantCompanionReference")
   override fun onBestComment(fromApi: Boolean, position: Int, parentPosition: Int?, pinCommentPosition: Int?) {
        val layoutManager = fragmentBinding.commentsRecyclerview.layoutManager
        val pinCommentLayoutManager = fragmentBinding.pinCommentsRecyclerview.layoutManager
        layoutManager?.let { layoutManager ->
            if (if (parentPosition != null && parentPosition >= 0) parentPosition >= 0 else position >= 0) {
                layoutManager.findViewByPosition(if (parentPosition != null && parentPosition >= 0) parentPosition else position)?.let { view ->
                    fragmentBinding.commentsRecyclerview.findContainingViewHolder(view)?.let {
                        if ((fragmentBinding.commentsRecyclerview.adapter is CommentListAdapterListener)) {
                            (fragmentBinding.commentsRecyclerview.adapter as CommentListAdapterListener).onBestCommentUpdate(it, if (parentPosition != null && parentPosition >= 0) position else null)
                        }
                    }
                    val fromLocal =
                        if (parentPosition != null && parentPosition >= 0) {
                            commentVM.commentsModelArrayList?.value?.get(parentPosition)?.replies?.get(
                               position
                            )
                        } else {
                            commentVM.commentsModelArrayList?.value?.get(position)
                        }
                    if (fromLocal != null) {
                        if (fromApi) {
                            bestComment?.tryEmit(fromLocal)
                        }
                    }
                }
            }
        }
        // The pinned row is redrawn only for a non-null, non-negative position.
        if (pinCommentPosition != null) {
            if (pinCommentPosition >= 0) {
                pinCommentLayoutManager?.let { pinLayoutManager ->
                    pinLayoutManager.findViewByPosition(pinCommentPosition)?.let {
                        fragmentBinding.pinCommentsRecyclerview.findContainingViewHolder(it)?.let {
                            if ((fragmentBinding.pinCommentsRecyclerview.adapter is CommentListAdapterListener)) {
                                (fragmentBinding.pinCommentsRecyclerview.adapter as CommentListAdapterListener).onBestCommentUpdate(
                                    it,
                                    null
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the view's lifecycle scope when a view exists, so collectors end with the view, and the
     * fragment's own scope otherwise. Blocks run on Dispatchers.IO, which is why collectors wrap
     * UI work in withContext(Dispatchers.Main).
     */
    private fun launchInIO(block: suspend () -> Unit) {
        (viewLifecycleOwnerLiveData.value ?: this).lifecycleScope.launch(Dispatchers.IO) { block() }
    }

    private fun launchInMain(block: suspend () -> Unit) {
        lifecycleScope.launch(Dispatchers.Main) { block() }
    }

    fun loadMoreComments() {
        launchInIO {
            val layoutManager = fragmentBinding.commentsRecyclerview.layoutManager as WrapContentLinearLayoutManager?
            layoutManager?.findLastVisibleItemPosition()
        }
    }
}
