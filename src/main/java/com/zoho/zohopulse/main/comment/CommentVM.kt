/*
 * Holds the comment list and the pinned-comment list of one stream for a comment screen, and keeps
 * them in step as users like, edit, pin, delete, translate or add comments. Both lists live in
 * LiveData fields. Each method that changes them edits the lists in place, copies the change into
 * the other list by comment id, pushes both lists to the adapters that setCommentAdapter stored on
 * the view model, and reports positions through a callback so the screen can refresh or scroll
 * rows. Network work starts on viewModelScope with Dispatchers.IO and hands results to callback
 * objects, while UI requests go through the OnCommentActions given to setCommentActions. Item
 * clicks arrive through onCommentItemClickListener, which routes each CommentActions value to one
 * of these methods.
 */
package com.zoho.zohopulse.main.comment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.CommentListAdapter
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.fragment.CommentActions
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.translate.DetectLanguageCallBack
import com.zoho.zohopulse.main.translate.TranslateContent
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.viewutils.CommentItemDecorator
import com.zoho.zohopulse.viewutils.ReactionViewMenu
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * privateCommentCountFlow is optional. Without it, private-count updates are dropped and
 * privateCommentCount is null. partitionType is compared with "TOWNHALL" when a list's item
 * decoration is chosen, and it is also passed into each CommentListAdapter.
 */
class CommentVM(val apiInterface: ApiInterface,val privateCommentCountFlow:MutableSharedFlow<Int>? =null,val partitionType:String?=null) : ViewModel() {

    /**
     * Top-level comments of the stream. In thread view a top-level entry carries its replies in
     * replies, so a reply is addressed by (parentPosition, position). A top-level comment is
     * addressed by position alone, with parentPosition null or -1.
     */
    var commentsModelArrayList: MutableLiveData<ArrayList<CommentsModel>> = MutableLiveData()
    /**
     * Pinned comments kept as one flat list. A pinned reply sits here as its own entry and is
     * matched back to the main list by id, not by position.
     */
    var pinCommentsModelArrayList: MutableLiveData<ArrayList<CommentsModel>> = MutableLiveData()
    /**
     * Both adapters stay null until setCommentAdapter binds the matching RecyclerView. Until then
     * the list-changing methods still update the LiveData lists, but the safe calls skip the view
     * refresh.
     */
    var commentListAdapter: CommentListAdapter? = null
    var pinnedCommentListAdapter: CommentListAdapter? = null
    /**
     * Base value for onCommentAdded, which emits this value plus one when a new top-level private
     * comment arrives. Nothing in this class changes it, so callers must keep it current.
     */
    var privateComment: Int = 0
    var canAnonymousCommentFlow:SharedFlow<Boolean>?=null
    /**
     * setCommentAdapter resets this to null on every bind, so any selection does not outlive a
     * rebind of either list.
     */
    var selectedCommentId:String?=null
    var streamId: String? = null
    var streamType: String? = null
    /**
     * Passed to each adapter when it is created. For TOWNHALL partitions, true blocks the divider
     * decoration. callCommentsApi does not read it and uses its own isInnerComments argument
     * instead.
     */
    var isInnerComment = false
    var onCommentActions: OnCommentActions? = null
    /**
     * Carries user-facing error texts from callCommentsApi. Because this is a StateFlow, emitting
     * the same text twice in a row reaches collectors only once.
     */
    var resultFlow = MutableStateFlow<String?>(null)
    /**
     * Read-only view of the constructor's flow, for observers. It is null when no flow was passed
     * in.
     */
    var privateCommentCount = privateCommentCountFlow?.asSharedFlow()
    var isStreamLocked:SharedFlow<Boolean>?=null
    /**
     * Drives the loading indicator through the loadingVisibility binding adapter. In this class it
     * is only switched off, on the no-network path of callCommentsApi.
     */
    var canShowProgress= MutableLiveData<Boolean>()
    /**
     * Read only when an adapter is created, as a plain Boolean that defaults to false when unset.
     */
    var isStreamLockedValue:Boolean?=null
    /**
     * Start values come from AppController's stored view choices. isThread decides whether new
     * replies are nested under their parent or added as top-level entries, and it shapes how
     * onCommentDeleted finds positions. Both flags are sent with the comments request.
     */
    var isThread = MutableStateFlow<Boolean>(AppController.isCommentDetailThreadView)
    var isRecent = MutableStateFlow<Boolean>(AppController.isCommentDetailRecentView)
    /**
     * Recomputed after pin, update and delete changes so the layout can hide the pinned section
     * when no pinned comments remain.
     */
    var isPinnedCommentEmpty = MutableLiveData<Boolean>()

    /**
     * Holds the running like/reaction request. Keeping it lets a new reaction cancel one still in
     * flight, so only the latest choice is sent.
     */
    private var reactJob: Job? = null

    fun setCommentActions(onCommentActions: OnCommentActions) {
        this.onCommentActions = onCommentActions
    }

    /**
     * Used only to cancel an outstanding request tagged "allComments" before a new comments load
     * starts.
     */
    val jsonRequest = JsonRequest()
    /**
     * Ignores all its arguments and opens the editor with an empty reply context: no name, no
     * comment id and position -1.
     */
    fun onReplyClicked(commentsModel: CommentsModel, pos: Int, parentPosition: Int? = null, isPinnedList: Boolean) {
        onCommentActions?.launchEditComment("Reply", null, null, streamId, -1, null,null,false)
    }

    /**
     * tryEmit does not suspend. Whether the count reaches collectors depends on the replay and
     * buffer settings of the flow that the owner passed in.
     */
    private fun updatePrivateCommentCount(count:Int){
        privateCommentCountFlow?.tryEmit(count)
    }

    /**
     * Entry point for LIKE, UNLIKE, REACTION_CLICKED, UPVOTE and DOWNVOTE. likeType -1 is the
     * value these callers pass to remove a reaction. The offline case only shows a toast and
     * leaves the model unchanged.
     */
    private fun callLikeActionApi(
        likeType: Int?,
        commentsModel: CommentsModel,
        position: Int,
        parentPosition: Int? = null,
        isPinnedList: Boolean,
        onResultCallback: (Int?, Int?,Int?) -> Unit
    ) {
        val context: Context = AppController.getInstance().applicationContext
        if (NetworkUtil.isInternetavailable(context)) {
            // Cancelling the previous job first means quick repeated taps leave only the last
            // reaction request running.
            reactJob?.cancel()
            // Any exception thrown in the coroutine goes to likeActionExceptionHandler, which
            // shows a generic error toast instead of crashing the scope.
            reactJob = viewModelScope.launch(Dispatchers.IO+likeActionExceptionHandler){
                callLikeAction(likeType, commentsModel, position, parentPosition, isPinnedList, onResultCallback)
            }

        } else {
            onCommentActions?.showToast(R.string.network_not_available)
        }
    }

    /**
     * Writes a comment whose reaction fields changed into both lists and refreshes both adapters.
     * The callback gets (index, scrollIndex, pinIndex): the row in the main list (or reply index),
     * the parent row or -1, and the pinned row or -1. Negative positions are ignored entirely.
     */
    fun onCommentLiked(
        commentsModel: CommentsModel,
        position: Int,
        parentPosition: Int? = null,
        isPinnedList: Boolean,
        onResultCallback: (Int?, Int?,Int?) -> Unit
    ) {
        if(position>=0) {
            var index: Int = position
            var scrollIndex: Int = -1
            val pinIndex: Int
            // A like on a pinned entry replaces that pinned row. It then finds the same id in the
            // main list, where a top-level match gives a one-element index list and a reply match
            // gives (replyIndex, parentIndex).
            if (isPinnedList) {
                pinCommentsModelArrayList.value?.set(position, commentsModel)
                val (model, indexList) = findItemAndIndex(commentsModelArrayList.value ?: ArrayList()) { showMoreModel ->
                    showMoreModel.id == commentsModel.id
                } ?: Pair(null, ArrayList<Int>())
                if (model != null) {
                    // Only the reaction fields are copied onto the main-list entry, so its other
                    // fields stay as they were. Example: a match at reply 2 of parent 5 gives
                    // index 2 and scrollIndex 5.
                    val updatedInfo: CommentsModel? = if (indexList.size == 2) {
                        index = indexList[0]
                        scrollIndex = indexList[1]
                        commentsModelArrayList.value?.get(indexList[1])?.replies?.get(indexList[0])
                    } else {
                        index = indexList[0]
                        commentsModelArrayList.value?.get(indexList[0])
                    }
                    updatedInfo?.let {
                        it.isCurrentUserLiked = commentsModel.isCurrentUserLiked
                        it.likeCount = commentsModel.likeCount
                        it.likes = commentsModel.likes
                        it.reactions = commentsModel.reactions
                        it.reactionType = commentsModel.reactionType
                        it.likeType = commentsModel.likeType
                    }
                } else {
                    index = -1
                }
                pinIndex = position
            } else {
                // Outside the pinned list, the position is checked against the parent's replies
                // before writing. A top-level write has no bounds check, so the caller must pass a
                // valid row.
                scrollIndex = parentPosition ?: -1
                if (parentPosition != null && parentPosition >= 0 && parentPosition < (commentsModelArrayList.value?.size ?: 0)) {
                    if (position >= 0 && position < (commentsModelArrayList.value?.get(parentPosition)?.replies?.size ?: 0)) {
                        commentsModelArrayList.value?.get(parentPosition)?.replies?.set(
                            position,
                            commentsModel
                        )
                    }
                } else {
                    commentsModelArrayList.value?.set(position, commentsModel)
                }
                // Only a comment flagged as pinned is looked up in the pinned list. There it is
                // replaced by the full model, and its row becomes pinIndex.
                pinIndex = if (commentsModel.isPinnedComment == true) {
                    val (pinnedModel, indexList) =
                        findItemAndIndex(pinCommentsModelArrayList.value ?: ArrayList()) { showMoreModel ->
                            showMoreModel.id == commentsModel.id
                        } ?: Pair(null, ArrayList<Int>())
                    if (pinnedModel != null && indexList.isNotEmpty()) {
                        pinCommentsModelArrayList.value?.set(indexList[0], commentsModel)
                        indexList[0]
                    } else {
                        -1
                    }
                } else {
                    -1
                }

            }

            // Both adapters get the lists again even when only one changed, because a comment can
            // appear in both.
            commentListAdapter?.setCommentsModelArrayList(commentsModelArrayList.value)
            pinnedCommentListAdapter?.setCommentsModelArrayList(pinCommentsModelArrayList.value)
            onResultCallback(index, scrollIndex, pinIndex)
        }
    }

    /**
     * Joins the "text" values of the content items in order. A null element makes has throw, and
     * the catch then ends the loop, so the text gathered so far is returned.
     */
    private fun copyText(jsonArray: JSONArray): String {
        var text = ""
        try {
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                if (jsonObject.has("text")) {
                    text += jsonObject.getString("text")
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return text
    }


    /**
     * Loads either the private comments or all comments for streamId. Results go to
     * CommentsApiCallback; problems found here are sent through resultFlow. The function is
     * suspend but does its work in a new viewModelScope coroutine, so it returns before the
     * request finishes.
     */
    suspend fun callCommentsApi(context: Context, isPrivateComments:Boolean=false,isInnerComments:Boolean=false){
        if(NetworkUtil.isInternetavailable(context))
        {
            viewModelScope.launch(Dispatchers.IO) {

                // Cancels an earlier "allComments" request before starting a new one, so a late
                // response cannot overwrite fresher results.
                if (jsonRequest.jsonObjReq != null) {
                    jsonRequest.cancelJsonRequest("allComments")
                }
                if (!StringUtils.isEmpty(streamId)) {
                    // The private request takes only scope and stream. The full request also sends
                    // the thread and recent flags. It asks for "ANSWER" only on QUESTION streams
                    // outside inner comments, and sends false for ARTICLES streams; otherwise both
                    // extra values are null.
                    val listCommentsCall = if(isPrivateComments){
                        apiInterface.streamPrivateComments(AppController.getInstance().getCurrentScopeId(), streamId!!)
                    }else{
                        apiInterface.allComments(
                            AppController.getInstance().getCurrentScopeId(), streamId!!,
                            isThread.value,isRecent.value,if(streamType=="QUESTION" && !isInnerComments){"ANSWER"}else null,if(streamType=="ARTICLES") false else null
                        )
                    }
                    // isPrivateComments is passed on so the callback knows which kind of list the
                    // response fills.
                    listCommentsCall.enqueue(CommentsApiCallback(context,this@CommentVM,isPrivateComments))
                } else {
                    // An empty streamId cannot be requested. The empty state is shown on the main
                    // thread and a generic error text is emitted.
                    viewModelScope.launch(Dispatchers.Main) {
                        showStreamEmptyState(this@CommentVM)
                    }
                    resultFlow?.tryEmit(context.getString(R.string.something_went_wrong))
                }
            }
        } else {
            // canShowProgress is LiveData and is set with value, so the change is posted to the
            // main thread.
            viewModelScope.launch(Dispatchers.Main) {
                canShowProgress.value=false
            }
            resultFlow?.tryEmit(context.getString(R.string.network_not_available))
        }
    }


    /**
     * Builds the extras for the screen that edits a private comment's members. The comment is
     * chosen from the pinned list, a parent's replies or the top level, depending on the flags.
     * Any failure, such as an out-of-range position, is logged, and the intent is returned with
     * whatever extras were already set.
     */
    fun getPrivateUserListIntent(position: Int, parentPosition: Int?, isPinnedList: Boolean): Intent {
        val intent = Intent()
        try {
            val sharedMemberList: CommentsModel? = if (isPinnedList) {
                pinCommentsModelArrayList.value?.get(position)
            } else {
                if (parentPosition != null && parentPosition >= 0) {
                    commentsModelArrayList.value?.get(parentPosition)?.replies?.get(position)
                } else {
                    commentsModelArrayList.value?.get(position)
                }
            }
            intent.putExtra("commentId", sharedMemberList?.id)
            // The member extras are added only when members exist: the serialized users, their
            // count, and their ids as "outOfListIds". Otherwise the intent carries just
            // "commentId".
            if(sharedMemberList!==null && !sharedMemberList.sharedMembers.isNullOrEmpty()) {
                val countObject = JSONObject()
                countObject.put("userDetails", UtilityFunctions.convertListToJsonArray(sharedMemberList?.sharedMembers))
                countObject.put("userCount", sharedMemberList?.sharedMembers?.size ?: 0)
                intent.putExtra("countObject", countObject.toString())
                intent.putExtra("outOfListIds",ArrayList(sharedMemberList?.sharedMembers?.map {
                    it.id
                }))
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return intent
    }

    /**
     * Starts the overload that takes the positions first on Dispatchers.IO. The try only covers
     * launching the coroutine; failures inside it are not caught here.
     */
    fun onPrivateMembersAdded(context:Context,sharedMembers:ArrayList<UserDetailsMainModel>,position: Int, parentPosition: Int = -1,isPinnedList: Boolean=false,onResultCallback: (Int, Int) -> Unit){
        try{
            viewModelScope.launch (Dispatchers.IO){
                this@CommentVM.onPrivateMembersAdded(position,parentPosition,sharedMembers,onResultCallback,context)
            }
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * Returns false, meaning unchanged, only when both lists have the same length and the
     * distinct-id sets are equal or have equal size. New members are identified by id, falling
     * back to zuid, while previous members use id alone. A null previous list counts as size 0.
     */
    fun checkIfMemberListChanged(
        newList: ArrayList<UserDetailsMainModel>,
        prevList: ArrayList<UserDetailsMainModel>?
    ): Boolean {
        // The elvis binds tighter than ==, so this compares newList.size with prevList's size or
        // 0. Example: an empty new list and a null previous list compare 0 == 0.
        if (newList.size == prevList?.size ?: 0) {
            val newIdList = newList.map {
                it.id ?: it.zuid
            }.toSet()
            val prevIdList = prevList?.map {
                it.id
            }?.toSet()
            // Example: new ids {a, b} against previous ids {a, b} have equal size, so the method
            // returns false. Lists of different length skip this branch and return true.
            if (newIdList.size == prevIdList?.size || newIdList == prevIdList) {
                return false
            }
        }
        return true
    }

    // Puts the shared members' placeholder into the reason message and returns the updated items with the message
    fun reasonItems(
        sharedMembers: ArrayList<UserDetailsMainModel>,
        context: Context,
        reasonItems: HashMap<String, Any>,
        role: String
    ): Pair<HashMap<String, Any>, String> {
        // The message is edited as a string while the placeholder values are edited in a
        // JSONObject, which is converted back to a map at the end.
        var roleModified = role
        val messageType = checkMessageType(role)
        var keyToRemove = ""
        var replaceWithKey = ""
        val reasonObject = UtilityFunctions.convertModelJsonObject(reasonItems)
        // One member adds an entry keyed by the username placeholder plus that member's id (or
        // zuid), holding the member as JSON. Several members add one count entry such as "3
        // people". With no members, replaceWithKey stays empty.
        if (sharedMembers.size == 1) {
            reasonObject?.put(
                "*^\$@_USERNAME_*^\$@_${sharedMembers[0].id ?: sharedMembers[0].zuid}",
                JSONObject(Gson().toJson(sharedMembers[0]))
            )
            replaceWithKey = "*^\$@_USERNAME_*^\$@_${sharedMembers[0].id ?: sharedMembers[0].zuid}"
        } else if (sharedMembers.size > 1) {
            reasonObject?.put("*^\$@_USERCOUNT_*^\$@", "${sharedMembers.size} ${context.getString(R.string.people)}")
            replaceWithKey = "*^\$@_USERCOUNT_*^\$@"
        }
        // NONE messages get the new key appended as a final sentence part, NAME messages swap
        // their second username key, and COUNT messages swap the count placeholder.
        when (messageType) {
            MSG_TYPE.NONE -> {
                if (replaceWithKey.isNotEmpty()) {
                    // A trailing period is removed before appending. Example: "Shared." with key K
                    // becomes "Shared K.", not "Shared. K.".
                    if (role.endsWith(".")) {
                        roleModified = role.substring(0, role.length - 1)
                    }
                    roleModified = "$roleModified $replaceWithKey."
                }
            }

            // When more than one member was added, the count placeholder is replaced by itself, so
            // it stays and its entry is kept. When one member or none was added, the placeholder
            // disappears from the text and its old entry is removed.
            MSG_TYPE.COUNT -> {
                roleModified = role.replace("*^\$@_USERCOUNT_*^\$@", replaceWithKey)
                if (!roleModified.contains("*^\$@_USERCOUNT_*^\$@")) {
                    keyToRemove = "*^\$@_USERCOUNT_*^\$@"
                }
            }

            MSG_TYPE.NAME -> {

                // If the new key already appears twice, the message already names this user and
                // nothing changes. Otherwise the second username key is replaced, and its old
                // entry is removed once the text no longer contains it.
                if (!checkIfSameUserPresent(role, replaceWithKey)) {
                    val secondOccurrence = getSecondOccuranceIndex(role)
                    val keyToReplace = secondOccurrence.first
                    val indexToReplace = secondOccurrence.second
                    if (keyToReplace.isNotNullorEmpty() && indexToReplace >= 0) {
                        roleModified = role.replaceRange(
                            indexToReplace..<(indexToReplace + keyToReplace.length),
                            replaceWithKey
                        )
                    }
                    // With no second key found, keyToReplace is empty, contains("") is true, and
                    // no entry is removed.
                    if (!roleModified.contains(keyToReplace)) {
                        keyToRemove = keyToReplace
                    }
                }
            }
        }
        if (keyToRemove.isNotNullorEmpty()) {
            reasonObject?.remove(keyToRemove)
        }

        // If the JSON cannot be turned back into a map, the original map is returned together with
        // the edited text.
        val reasonMap = UtilityFunctions.toHashMap(reasonObject) ?: reasonItems
        return Pair(reasonMap, roleModified)
    }

    /**
     * Finds the username key that follows the first username placeholder and returns it with its
     * start index, or ("", -1). Only keys whose suffix is all digits match the pattern.
     */
    private fun getSecondOccuranceIndex(role: String): Pair<String, Int> {
        val keyToReplace = Regex("""\*\^\$\@\_USERNAME\_\*\^\$\@\_[0-9]+""")
        if(role.indexOf("*^\$@_USERNAME_*^\$@")>=0) {
            // 18 is the length of the bare username placeholder. Starting the search there skips
            // the first key's own text, so the match found is the second key.
            val match= keyToReplace.find(role, startIndex = role.indexOf("*^\$@_USERNAME_*^\$@") + 18)
            val firstMatch = match?.value
            if (firstMatch != null) {
                return Pair(firstMatch, role.indexOf(firstMatch, role.indexOf("*^\$@_USERNAME_*^\$@") + 18))
            }
        }
        return Pair("",-1)
    }

    /**
     * True only when keyToReplace occurs at least twice. The second search starts right after the
     * first match, so overlapping matches are not counted. An empty key always gives false.
     */
    private fun checkIfSameUserPresent(role: String, keyToReplace: String): Boolean {
        if(keyToReplace.isEmpty())
            return false
        val index = role.indexOf(keyToReplace)
        if(index > -1){
            val secondIndex = role.indexOf(keyToReplace,index+keyToReplace.length)
            return secondIndex != -1
        }
        return false
    }


    /**
     * COUNT wins whenever the count placeholder is present. NAME needs exactly two username
     * placeholders, because splitting on them then yields three parts. Everything else is NONE.
     */
    private fun checkMessageType(role: String): MSG_TYPE {
        val regex = role.split("*^\$@_USERNAME_*^\$@")
        if (role.contains("*^\$@_USERCOUNT_*^\$@")) {
            return MSG_TYPE.COUNT
        } else if (regex.size == 3) {
            return MSG_TYPE.NAME
        }

        return MSG_TYPE.NONE
    }

    /**
     * Starts language detection for one top-level comment, at most once. The first three checks
     * skip comments that cannot be translated, are already being detected, or are already
     * detected. The callback gets (row or reply index, parent row or -1, pinned row or -1) only
     * after a usable language code arrives.
     */
    fun translateViewCallUsingPos(context: Context, pos: Int, onResultCallback: ((Int, Int,Int) -> Unit)?) {
        if (pos != -1) {
            try {
                var scrollPosition = -1
                var scrollPostion = -1
                var position = -1
                commentsModelArrayList.value!![pos].let { commentsModel ->
                    if (commentsModel.canTranslate == true) {
                        if (commentsModel.isTranslationCalled != true) {
                            if (commentsModel.isTranslateDetected != true) {
                                // The flag is set before the asynchronous call so that rebinding
                                // the same row while detection runs does not start a second
                                // request.
                                commentsModel.isTranslationCalled = true
                                TranslateContent().detectContentLanguageForCommentsModel(context, commentsModel,object :
                                    DetectLanguageCallBack {
                                    override fun onLanguageDetected(lan: String, id: String) {
                                        try{
                                            // The comment is found again by id instead of by pos,
                                            // because the list may have shifted while detection
                                            // ran. A one-element index list writes at the top
                                            // level; (replyIndex, parentIndex) writes into that
                                            // parent's replies.
                                            val pair = findItemAndIndex(commentsModelArrayList.value ?: emptyList()) { showMoreModel ->
                                                showMoreModel.id == id
                                            } ?: Pair(null, emptyList<Int>())
                                            if (pair.first != null) {
                                                pair.first?.canTranslate = true
                                                if (lan.isNotNullorEmpty() && !lan.equals("null", true)) {
                                                    pair.first?.isTranslationCalled = false
                                                    pair.first?.isTranslateDetected = true
                                                    pair.first?.translateLangCode = lan
                                                    if (pair.second.isNotEmpty()) {
                                                        if (pair.second.size == 1) {
                                                            position = pair.second[0]
                                                            commentsModelArrayList.value?.set(
                                                                pair.second[0],
                                                                pair.first!!
                                                            )
                                                        } else {
                                                            position = pair.second[0]
                                                            scrollPosition = pair.second[1]
                                                            commentsModelArrayList.value?.get(pair.second[1])?.replies?.set(pair.second[0],pair.first!!)
                                                        }
                                                    }

                                                    if (pair.first?.isPinnedComment == true) {
                                                        val pinnedPair = findItemAndIndex(pinCommentsModelArrayList.value ?: emptyList()) { showMoreModel ->
                                                            showMoreModel.id == id
                                                        } ?: Pair(null, emptyList<Int>())
                                                        if (pinnedPair.first != null) {
                                                            pinnedPair.first?.canTranslate = true
                                                            pinnedPair.first?.isTranslateDetected = true
                                                            pinnedPair.first?.translateLangCode = lan
                                                            if (pinnedPair.second.isNotEmpty()) {
                                                                scrollPostion = pinnedPair.second[0]
                                                                pinCommentsModelArrayList.value?.set(
                                                                    pinnedPair.second[0],
                                                                    pinnedPair.first!!
                                                                )
                                                            }
                                                        }
                                                    }
                                                    // Only JSONException is caught inside this callback.
                                                    // A blank or "null" language clears nothing and
                                                    // skips the callback, so isTranslationCalled stays
                                                    // true for that comment.
                                                    onResultCallback?.invoke(position,scrollPosition,scrollPostion)
                                                }
                                            }
                                        }catch(e:JSONException){
                                            PrintStackTrack.printStackTrack(e)
                                        }

                                    }

                                    // Clears canTranslate on the captured model, so later calls
                                    // for this row stop at the first check.
                                    override fun onTranslationNotNeeded(id: String) {

                                        commentsModel.canTranslate = false
                                    }
                                })
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Marks a comment as pinned and puts that same object at the front of the pinned list, so
     * later changes to the object show in both lists. The callback gets (parentPosition or -1,
     * position).
     */
    fun onCommentPinned(
        position: Int,
        parentPosition: Int? = null,
        onResultCallback: (Int, Int) -> Unit
    ) {
        if (position >= 0) {
            var pinnedComment: CommentsModel? = null
            if (parentPosition != null && parentPosition >= 0 && parentPosition < (commentsModelArrayList.value?.size ?: 0)) {
                commentsModelArrayList.value?.get(parentPosition)?.replies?.get(position)?.isPinnedComment =
                    true
                commentsModelArrayList.value?.get(parentPosition)?.replies?.get(position)
                    ?.let {
                        // The reply path creates the pinned list when it is missing. The top-level
                        // path adds through a safe call and skips the insert while the list is
                        // null.
                        if (pinCommentsModelArrayList.value == null) {
                            pinCommentsModelArrayList.value = ArrayList<CommentsModel>()
                        }
                        pinCommentsModelArrayList.value?.add(
                            0,
                            commentsModelArrayList.value!![parentPosition].replies?.get(position)!!
                        )
                    }

            } else {
                pinnedComment = commentsModelArrayList.value?.get(position)
                pinnedComment?.isPinnedComment = true

                // If the row is missing, an empty CommentsModel is inserted in its place.
                pinCommentsModelArrayList.value?.add(0, commentsModelArrayList.value?.get(position) ?: CommentsModel())
            }
            commentListAdapter?.setCommentsModelArrayList(commentsModelArrayList.value)
            pinnedCommentListAdapter?.setCommentsModelArrayList(pinCommentsModelArrayList.value)
            isPinnedCommentEmpty.value = pinCommentsModelArrayList.value.isNullOrEmpty()
            onResultCallback(parentPosition ?: -1, position)
        }
    }

    /**
     * Sends the unpin request on Dispatchers.IO. CommentVMUnPinCommentCallback is given the flags,
     * positions and callback so it can update the lists once the server answers. The comment id
     * must be non-null.
     */
    fun unPinComment(
        commentsModel: CommentsModel,
        position: Int,
        parentPosition: Int? = null,
        isPinnedList: Boolean,
        onResultCallback: (String?, Int?, Int?, Int?,Int?) -> Unit
    ) {

        viewModelScope.launch(Dispatchers.IO) {

            apiInterface.unPinComment(
                AppController.getInstance().currentScopeId,
                commentsModel.id!!
            ).enqueue(CommentVMUnPinCommentCallback(isPinnedList, position,this@CommentVM,parentPosition,onResultCallback))
        }
    }

    /**
     * Applies an edit: only the edited fields (time, reply reason, content, stream content,
     * images, attachments, shared members) are copied onto the stored entry, so reactions and pin
     * state survive. The callback gets (comment row or reply index, parent row or -1, pinned row
     * or -1).
     */
    fun onCommentUpdated(
        commentsModel: CommentsModel,
        position: Int,
        parentPosition: Int? = null,
        isPinnedList: Boolean = false,
        onCommentUpdated: (Int, Int,Int) -> Unit
    ) {
        var pinPosition = -1
        var scrollPosition = -1
        var commentPosition = -1
        if (isPinnedList) {
            if (position >= 0 && position < (pinCommentsModelArrayList.value?.size ?: 0)) {
                // For a pinned edit the pinned row is copied with the new fields. The matching
                // main-list entry, found by id, is then replaced by the whole incoming model.
                pinCommentsModelArrayList.value?.set(
                    position,
                    pinCommentsModelArrayList.value!![position].copy(formatedTime = commentsModel.formatedTime,replyReason = commentsModel.replyReason,
                        content = commentsModel.content,streamContent = commentsModel.streamContent,images = commentsModel.images,attachments = commentsModel.attachments,
                        sharedMembers = commentsModel.sharedMembers
                    )
                )
                val pair = commentsModelArrayList.value?.let { commentList ->
                    findItemAndIndex(commentList) { showMoreModel ->
                        showMoreModel.id == pinCommentsModelArrayList.value?.get(position)?.id
                    } ?: Pair(null, ArrayList<Int>())
                }

                if ((pair?.first != null) && pair.second.isNotEmpty()) {
                    if (pair.second.size == 2) {
                        commentPosition = pair.second[0]
                        scrollPosition = pair.second[1]
                        // A match in replies comes back as (replyIndex, parentIndex). Example: (1,
                        // 4) writes reply 1 of top-level row 4 and reports commentPosition 1 and
                        // scrollPosition 4.
                        commentsModelArrayList.value!![pair.second[1]].replies!![pair.second[0]] = commentsModel
                    } else {
                        commentPosition = pair.second[0]
                        commentsModelArrayList.value!![pair.second[0]] = commentsModel

                    }
                }
            }
            pinPosition = position
        } else {
            if (parentPosition != null && parentPosition >= 0 && parentPosition < (commentsModelArrayList.value?.size ?: 0)) {
                commentsModelArrayList.value?.get(parentPosition)?.replies?.set(
                    position,
                    commentsModelArrayList.value!![parentPosition].replies!![position].copy(formatedTime = commentsModel.formatedTime,replyReason = commentsModel.replyReason,
                        content = commentsModel.content,streamContent = commentsModel.streamContent,images = commentsModel.images,attachments = commentsModel.attachments,
                        sharedMembers = commentsModel.sharedMembers)
                )
            } else {
                commentsModelArrayList.value?.set(position, commentsModelArrayList.value?.get(position)!!.copy(formatedTime = commentsModel.formatedTime,replyReason = commentsModel.replyReason,
                    content = commentsModel.content,streamContent = commentsModel.streamContent,images = commentsModel.images,attachments = commentsModel.attachments,
                    sharedMembers = commentsModel.sharedMembers))
            }
            commentPosition = position
            scrollPosition = parentPosition ?: -1
            // indexOfFirst gives -1 when the comment is not pinned, which keeps pinPosition at -1
            // and skips the mirror write below.
            val index = pinCommentsModelArrayList.value?.indexOfFirst {
                it.id == commentsModel.id
            }
            if (index != null) {
                pinPosition = index
            }
            if (pinPosition >= 0 && pinCommentsModelArrayList.value != null) {
                if (pinCommentsModelArrayList.value != null) {
                    pinCommentsModelArrayList.value!![pinPosition] = pinCommentsModelArrayList.value!![pinPosition].copy(
                        formatedTime = commentsModel.formatedTime,
                        replyReason = commentsModel.replyReason,
                        content = commentsModel.content,
                        streamContent = commentsModel.streamContent,
                        images = commentsModel.images,
                        attachments = commentsModel.attachments,
                        sharedMembers = commentsModel.sharedMembers
                    )
                }
            }
        }
        commentListAdapter?.setCommentsModelArrayList(commentsModelArrayList.value)
        pinnedCommentListAdapter?.setCommentsModelArrayList(pinCommentsModelArrayList.value)
        isPinnedCommentEmpty.value = pinCommentsModelArrayList.value.isNullOrEmpty()
        onCommentUpdated.invoke(commentPosition,scrollPosition,pinPosition)
    }

    /**
     * Inserts a newly posted comment and tells the screen where it landed through
     * onItemScroll(parent row or -1, row, inserted). Replies in thread view go under the parent at
     * position; everything else goes to the top level.
     */
    fun onCommentAdded(
        commentsModel: CommentsModel,
        position: Int = -1,
        onItemScroll: ((Int, Int, Boolean) -> Unit)? = null, isPrivateComments: Boolean = false
    ) {
        // A top-level private comment always bumps the private count. While the public list is
        // shown, a private comment is not inserted at all, and the callback reports (-1, -1,
        // false).
        if(commentsModel.isPrivate==true) {
            if(commentsModel.parentCommentId==null || commentsModel.parentCommentId?.isEmpty()==true) {
                updatePrivateCommentCount(privateComment + 1)
            }
            if (!isPrivateComments) {
                onItemScroll?.invoke(-1, -1, false)
                return
            }
        }
            val commentList = commentsModelArrayList.value ?: ArrayList()
            var updatedPosition:Int=-1
            var updatedParentPosition=-1
            // A reply is nested only in thread view and only with a valid parent row. With a bad
            // position nothing is added, but the callback still fires with (-1, -1, true).
            if(commentsModel.parentCommentId?.isNotEmpty() == true && isThread.value) {
                if (position >= 0 && position < commentList.size) {
                    if (commentList[position]?.replies == null) {
                        commentList[position]?.replies = ArrayList()
                    }
                    commentList[position]?.replies?.add(commentsModel)
                    updatedPosition = (commentList[position]?.replies?.size ?: 0)-1
                    updatedParentPosition=position
                }
            }
            else {
                // Recent order puts the new comment first. Oldest-first order appends it. Example:
                // with 3 rows and recent off, it lands at 3 and the callback gets (-1, 3, true).
                if(isRecent.value){
                    commentList.add(0,commentsModel)
                    updatedPosition=0
                }
                else{
                    commentList.add(commentsModel)
                    updatedPosition=commentList.size-1
                }
                updatedParentPosition=-1
            }

            // Assigning value notifies LiveData observers, and like any LiveData setValue it must
            // run on the main thread.
            commentsModelArrayList.value = commentList
            commentListAdapter?.setCommentsModelArrayList(commentsModelArrayList.value)
            onItemScroll?.invoke(
                updatedParentPosition,
                updatedPosition,
                true
            )

    }

    /**
     * Delegates the server delete to deleteCommentRequest on Dispatchers.IO. The try only guards
     * starting the coroutine.
     */
    fun deleteComment(commentsModel: CommentsModel, position: Int, parentPosition: Int = -1,isPinnedList:Boolean=false,onCommentDeleteCallback: ((String?,CommentsModel?,Int?,ArrayList<Pair<Int, Int>>, ArrayList<Int>) -> Unit)? = null) {

        try{
            viewModelScope.launch (Dispatchers.IO){
                deleteCommentRequest(commentsModel,this@CommentVM,position,parentPosition,isPinnedList,onCommentDeleteCallback)
            }
        }catch (e:Exception){
            PrintStackTrack.printStackTrack(e)
        }

    }

    /**
     * Sends the best-comment choice for the stream. The model's id goes out only when
     * canMakeAsBestComment is true, otherwise null. bestCommentCallback receives the model and
     * positions so it can update the list afterwards.
     */
    private fun onBestComment(commentsModel: CommentsModel, position: Int, parentPosition: Int = -1) {
        try {
            viewModelScope.launch(Dispatchers.IO) {
                if (streamId.isNullOrEmpty()) {
                    return@launch
                }
                apiInterface.updateBestComment(
                    AppController.getInstance().currentScopeId,
                    streamId!!,
                    if (commentsModel.canMakeAsBestComment == true) commentsModel.id else null
                ).enqueue(bestCommentCallback(this@CommentVM,commentsModel,position,parentPosition))
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Writes a best-comment change into the main list and refreshes the main adapter.
     * onResultCallback can fire twice: once for the earlier entry found by the first block, and
     * always once at the end with the final (position, parent position).
     */
    fun onBestCommentUpdate(fromApi:Boolean,commentsModel: CommentsModel,position: Int, parentPosition: Int = -1, onResultCallback: (Boolean?, Int, Int?) -> Unit){
        var pos = position
        var parentpos=parentPosition
        // For a server result whose model has the flag false, the first comment still flagged true
        // is reported. A reply match is reported as (replyIndex, parentIndex), a top-level match
        // with parent -1.
        if(fromApi && commentsModel.canMakeAsBestComment==false){
            val pair=findItemAndIndex(commentsModelArrayList.value ?: emptyList()) { showMoreModel ->
                showMoreModel.canMakeAsBestComment==true
            } ?: Pair(null, emptyList<Int>())
            if (pair.first != null) {
                pair.first?.canMakeAsBestComment = true
                if (pair.second.isNotEmpty()) {
                    pair.second[0].let {
                        if(pair.second.size==2) {
                            onResultCallback(fromApi, pair.second[0], pair.second[1])
                        }else{
                            onResultCallback(fromApi, pair.second[0], -1)
                        }
                    }


                }
            }
        }
        // A valid parent row writes into its replies without checking position. A non-negative
        // position writes at the top level. Otherwise the comment is found by id among entries
        // whose flag is false.
        if(parentPosition >=0 && parentPosition < (commentsModelArrayList.value?.size ?: 0)){
            commentsModelArrayList.value?.get(parentPosition)?.replies?.set(position,commentsModel)
        }else if(position>=0){
            commentsModelArrayList.value?.set(position, commentsModel)

        }else{
            val pair=findItemAndIndex(commentsModelArrayList.value ?: emptyList()) { showMoreModel ->
                showMoreModel.canMakeAsBestComment==false && showMoreModel.id==commentsModel.id
            } ?: Pair(null, emptyList<Int>())
            if (pair.first != null) {
                if (pair.second.isNotEmpty()) {
                    pair.second[0].let {
                        if(pair.second.size==2) {
                            pos = pair.second[0]
                            parentpos= pair.second[1]
                            commentsModelArrayList.value!![pair.second[1]].replies!![pair.second[0]]=commentsModel
                        }else{
                            pos = pair.second[0]
                            commentsModelArrayList.value!![pair.second[0]]=commentsModel
                        }
                    }
                }
            }

        }
        commentListAdapter?.setCommentsModelArrayList(commentsModelArrayList.value)
        onResultCallback(fromApi,pos,parentpos)
    }


    /**
     * Looks only one level deep: top-level entries first, then each entry's direct replies.
     * Callers read the index list by size, one for top level and two for replies, and fall back to
     * an empty pair on null.
     */
    fun findItemAndIndex(items: List<CommentsModel>, predicate: (CommentsModel) -> Boolean): Pair<CommentsModel?, List<Int>>? {
        // Search in the top-level items
        val indexInTopLevel = items.indexOfFirst(predicate)
        if (indexInTopLevel >= 0) {
            return Pair(items[indexInTopLevel],listOf(indexInTopLevel))
        }

        // Search within replies; indices are (replyIndex, parentIndex)
        for ((topIndex,item) in items.withIndex()) {
            item.replies?.let { replies ->
                val indexInReplies = replies.indexOfFirst(predicate)
                if (indexInReplies >= 0) {
                    return Pair(item,listOf(indexInReplies,topIndex))
                }
            }
        }
        return null
    }

    /**
     * Removes a deleted comment from both lists and reports which rows to drop. Main-list rows go
     * out as (parent row or -1, row) pairs and pinned rows as indices. All indices are collected
     * before removal, so they refer to positions in the lists as they were before.
     */
    fun onCommentDeleted(position: Int, parentPosition: Int = -1,isPinnedList: Boolean=false,onDeleted:(ArrayList<Pair<Int,Int>> ,ArrayList<Int>)->Unit){
        val pinPosIndices= ArrayList<Int>()
        val commentPosIndices = ArrayList<Pair<Int,Int>>()
        val commentsModel:CommentsModel?
        if(isPinnedList){
            // The pinned row is always reported. If the deleted comment is top-level, pinned
            // replies whose parent is that comment are reported too.
            commentsModel=pinCommentsModelArrayList.value?.get(position)
            pinPosIndices.add(position)
            if(commentsModel?.parentCommentId.isNullOrEmpty()) {
                pinCommentsModelArrayList.value?.forEachIndexed { pos, pinComment ->
                    if (pinComment.parentCommentId.isNotNullorEmpty()) {
                        if (pinComment.parentCommentId == commentsModel?.id) {
                            pinPosIndices.add(pos)
                        }
                    }
                }
            }

            // For a reply in thread view, the row under its parent is reported as (parentRow,
            // replyRow). In flat view, and for top-level comments, a top-level entry with the same
            // id is reported as (-1, row).
            commentsModelArrayList.value?.forEachIndexed { postIndex, postComment ->
                if(commentsModel?.parentCommentId.isNotNullorEmpty()) {
                    if (isThread.value) {
                        if (postComment.id == commentsModel?.parentCommentId) {
                            postComment.replies?.forEachIndexed { replyIndex, replyComment ->
                                if (replyComment.id == commentsModel?.id) {
                                    commentPosIndices.add(Pair(postIndex, replyIndex))
                                }
                            }
                        }
                    } else {

                        if (postComment.id == commentsModel?.id) {
                            commentPosIndices.add(Pair(-1, postIndex))
                        }
                    }
                }else{
                    if (postComment.id == commentsModel?.id) {
                        commentPosIndices.add(Pair(-1, postIndex))
                    }
                }
            }
        }
        else{
            // Outside the pinned list the given position is reported first. In flat view a
            // top-level deletion also reports the flat replies whose parent id matches it.
            commentsModel=if(parentPosition>=0){
                commentsModelArrayList.value?.get(parentPosition)?.replies?.get(position)
            }else{
                commentsModelArrayList.value?.get(position)
            }
            commentPosIndices.add(Pair(parentPosition,position))
            // In flat view replies are top-level entries linked by parentCommentId, so they have
            // to be found by scanning the whole list.
            if(commentsModel?.parentCommentId.isNullOrEmpty() && !isThread.value){
                commentsModelArrayList.value?.forEachIndexed{ postIndex, postComment ->
                    if(postComment.parentCommentId==commentsModel?.id){
                        commentPosIndices.add(Pair(-1,postIndex))
                    }
                }
            }

            // Pinned entries are reported when they are the comment itself or one of its replies.
            pinCommentsModelArrayList.value?.forEachIndexed { pos, pinComment ->
                if(pinComment.parentCommentId==commentsModel?.id || commentsModel?.id==pinComment.id){
                    pinPosIndices.add(pos)
                }
            }

        }
        // In thread view a reply is removed from the replies of its parent, and also from any
        // entry whose parentCommentId equals the reply's id.
        if(commentsModel?.parentCommentId.isNotNullorEmpty() && isThread.value==true){
            commentsModelArrayList.value?.forEachIndexed { index, cModel ->

                if(cModel.parentCommentId==commentsModel?.id || cModel.id==commentsModel?.parentCommentId){
                    commentsModelArrayList.value!![index].replies?.removeAll {
                        it.id==commentsModel?.id
                    }
                }
            }
        }
        // Removal matches only the deleted comment's own id in the pinned list and the top level.
        pinCommentsModelArrayList.value?.removeAll {
            it.id==commentsModel?.id
        }

        commentsModelArrayList.value?.removeAll {
            it.id==commentsModel?.id
        }

        commentListAdapter?.setCommentsModelArrayList(commentsModelArrayList.value)
        pinnedCommentListAdapter?.setCommentsModelArrayList(pinCommentsModelArrayList.value)
        isPinnedCommentEmpty.value = pinCommentsModelArrayList.value.isNullOrEmpty()

        // Called after both adapters have new lists and the pinned-empty flag is updated, so the
        // callback sees the final state.
        onDeleted(commentPosIndices,pinPosIndices)

    }



    /**
     * Shared listener given to both adapters. It turns row actions into calls on this view model
     * or on onCommentActions, passing along the row's position, its parent position and which list
     * it came from.
     */
    val onCommentItemClickListener = object : OnCommentItemClickListener {
        override fun onCommentItemClicked(
            position: Int,
            parentPosition: Int?,
            commentsModel: CommentsModel,
            action: CommentActions,
            isPinnedList: Boolean,
            scrollBy: Int?
        ) {
            when (action) {
                CommentActions.COMMENT -> {
                    TODO()
                }

                CommentActions.REPLY -> {
                    onCommentActions?.launchEditComment(
                        "Reply",
                        commentsModel.userDetails?.name ?: "",
                        commentsModel.id,
                        streamId,
                        position,
                        commentsModel,
                        parentPosition,
                        isPinnedList
                    )
                }

                // Replies are opened as "Update_reply" and need the author's name, since the
                // non-null assertions throw when it is missing. Top-level comments are opened as
                // "updateComment" with an empty name.
                CommentActions.EDIT -> {
                    onCommentActions?.launchEditComment(
                        if (commentsModel.commentType == "REPLY" || commentsModel.isReply == true || commentsModel.parentCommentId.isNotNullorEmpty()) "Update_reply" else "updateComment",
                        if (commentsModel.commentType == "REPLY" || commentsModel.isReply == true || commentsModel.parentCommentId.isNotNullorEmpty()) commentsModel.userDetails!!.name!! else ""
                        , commentsModel.id, streamId, position, commentsModel, parentPosition,isPinnedList
                    )
                }

                CommentActions.DELETE -> {
                    // Deletion waits for the screen, via onDeleteCommentCalled, which receives the
                    // callback that updates the lists. A null parent becomes -1 here.
                    onCommentActions?.onDeleteCommentCalled(commentsModel, position, parentPosition?:-1,isPinnedList,deleteResultCallback(this@CommentVM,commentsModel,position,parentPosition,isPinnedList))
                }

                CommentActions.PIN -> {
                    onCommentActions?.launchPinComment(position, parentPosition, commentsModel,isPinnedList)
                }

                CommentActions.UNPIN -> {
                    unPinComment(commentsModel, position, parentPosition, isPinnedList, unPinResultCallback(this@CommentVM))
                }

                CommentActions.ADD_PRIVATE_USER -> {
                    onCommentActions?.addPrivateUser(position, parentPosition,isPinnedList)
                }

                CommentActions.LIKE-> {
                    // The current reactionType decides the type sent, and a missing type counts as
                    // "LIKE". UNLIKE sends -1.
                    callLikeActionApi(ReactionViewMenu.reactionTypeUsingName(commentsModel.reactionType ?: "LIKE"), commentsModel, position, parentPosition, isPinnedList, CommentVMOnCommentItemClicked8(this@CommentVM))
                }
                CommentActions.UNLIKE -> {
                    callLikeActionApi(-1, commentsModel, position, parentPosition, isPinnedList, CommentVMOnCommentItemClicked8(this@CommentVM))
                }

                // Scrolling is turned off while the reaction picker is open and turned back on
                // when it is cancelled or a reaction is picked.
                CommentActions.REACTION_START ->{
                    onCommentActions?.canEnableScroll(false)
                }

                CommentActions.REACTION_CANCELLED ->{
                    onCommentActions?.canEnableScroll(true)
                }

                CommentActions.REACTION_CLICKED ->{
                    onCommentActions?.canEnableScroll(true)
                    callLikeActionApi(ReactionViewMenu.reactionTypeUsingName(commentsModel.reactionType), commentsModel, position, parentPosition, isPinnedList, CommentVMOnCommentItemClicked8(this@CommentVM))
                }
                CommentActions.UPVOTE ->{
                    // Voting toggles: voting again in the direction already stored in likeType
                    // sends -1, and otherwise the fixed code for that direction is sent. The
                    // comparison ignores case.
                    callLikeActionApi(if(commentsModel.likeType.orEmpty().equals("UPVOTE",true)) -1 else 7, commentsModel, position, parentPosition, isPinnedList, CommentVMOnCommentItemClicked8(this@CommentVM))
                }
                CommentActions.DOWNVOTE ->{
                    callLikeActionApi(if(commentsModel.likeType.orEmpty().equals("DOWNVOTE",true)) -1 else 8, commentsModel, position, parentPosition, isPinnedList, CommentVMOnCommentItemClicked8(this@CommentVM))
                }
                CommentActions.COPY_TEXT -> {
                    try {
                        var array: JSONArray? = JSONArray()
                        // Content is turned into a JSONArray through Gson so copyText can read the
                        // "text" fields. A comment with no content copies an empty string.
                        if (commentsModel.content != null && (commentsModel.content?.size ?: 0) > 0) {
                            val gson = Gson()
                            val json = gson.toJson(commentsModel.content)
                            array = JSONArray(json)
                        }
                        val str: String = copyText(array!!)
                        val clipboard = AppController.getInstance().applicationContext
                            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("copy", str)
                        clipboard.setPrimaryClip(clip)
                        onCommentActions?.showToast(R.string.text_copied)
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
                CommentActions.GOTO_COMMENT ->{
                    commentsModel.id?.let {
                        onCommentActions?.onScrollToComment(it)
                    }
                }
                CommentActions.SCROLL_BY ->{
                    scrollBy?.let {
                        onCommentActions?.scrollTo(it.toInt())
                    }
                }
                CommentActions.COPY_URL->{
                    // Nothing is copied and no toast is shown when the comment has no url.
                    if (commentsModel.url != null) {
                        val str = commentsModel.url!!
                        val clipboard = AppController.getInstance().applicationContext
                            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("copy", str)
                        clipboard.setPrimaryClip(clip)
                        onCommentActions?.showToast(R.string.copied_msg)
                    }
                }
                CommentActions.BEST_COMMENT->{
                    onBestComment(commentsModel, position, parentPosition?:-1)
                }
                else -> {}
            }
        }
    }

    /**
     * Catches failures from like requests started by callLikeActionApi and turns them into a
     * generic error toast.
     */
    private val likeActionExceptionHandler= object:CoroutineExceptionHandler{
        // The key is the CoroutineExceptionHandler companion, which is how coroutines find this
        // object in the context and use it as the handler.
        override val key: CoroutineContext.Key<*>
            get() = CoroutineExceptionHandler

        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            onCommentActions?.showToast(R.string.something_went_wrong)
        }

    }


    companion object {

        /**
         * The value is first treated as a color resource id. If no such resource exists, the same
         * number is used directly as a color. A null value leaves the background unchanged.
         */
        @BindingAdapter("commentBg")
        @JvmStatic
        fun setCommentBg(view: View, bgColor: Int?) {
            bgColor?.let {
                try {
                    view.setBackgroundColor(ContextCompat.getColor(view.context, it))
                }
                catch (e:Resources.NotFoundException){
                    view.setBackgroundColor(it)
                }
            }
        }


        /**
         * With requireAll = true, data binding uses this adapter only when all four attributes are
         * present, so the Kotlin defaults are not used by bindings.
         */
        @JvmStatic
        @BindingAdapter("headerVisibility", "privateCommentCount","showHeader","showPrivateCommentCount", requireAll = true)
        fun setHeaderVisibility(view: View, commentCount: Int?,privateCommentCount: Int? = 0,showHeader:Boolean?=true,showPrivateCommentCount:Boolean?=true) {
            // The view is hidden only when neither flag is true. Otherwise it shows when either
            // count is above zero. Example: counts 0 and 2 make it visible.
            if(showHeader!=true && showPrivateCommentCount!=true){
                view.setVisibility(View.GONE)
                return
            }
            if((privateCommentCount ?: 0)>0||(commentCount ?: 0)>0) {
                view.setVisibility(View.VISIBLE)
            } else {
                view.setVisibility(View.GONE)
            }
        }


        @JvmStatic
        @BindingAdapter("loadingVisibility")
        fun setLoadingVisibility(view: ProgressBar, canShow: Boolean) {
            if (canShow) {
                view.setVisibility(View.VISIBLE)
            } else {
                view.setVisibility(View.GONE)
            }
        }

        /**
         * Wires a comment RecyclerView the first time it is bound and refreshes it afterwards. It
         * creates the adapter and stores it on commentVM, which lets the view model's methods push
         * later list changes. All eight attributes are required.
         */
        @JvmStatic
        @BindingAdapter("commentAdapter","isPinnedList","arrayList","itemClickListener","onLayoutCompleted","isThread","isRecent","isPrivateList", requireAll = true)
        fun setCommentAdapter(recyclerView: RecyclerView, commentVM: CommentVM?,
                              isPinnedList:Boolean=false,arrayList: ArrayList<CommentsModel>?,
                              itemClickListener: OnCommentItemClickListener?=null,onLayoutCompleted:()->Unit,isThread:Boolean=true,isRecent:Boolean=false,isPrivateList:Boolean=false) {
            if (commentVM != null) {
                // Both branches of the condition reduce to the same rule: the view shows only when
                // arrayList has items, whichever list it is.
                if((isPinnedList==true && (arrayList?.size ?: 0)>0) || (isPinnedList==false && (arrayList?.size ?: 0)>0)){
                    recyclerView.visibility=View.VISIBLE
                }else{
                    recyclerView.visibility=View.GONE
                }
                commentVM.selectedCommentId = null

                // The layout manager is replaced only when it is not already a
                // WrapContentLinearLayoutManager. That keeps one layout listener, which calls
                // onLayoutCompleted.
                if (recyclerView.layoutManager !is WrapContentLinearLayoutManager) {
                    val wrapContentLinearLayoutManager = WrapContentLinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false, CommentLayoutListener(onLayoutCompleted))
                    wrapContentLinearLayoutManager.setCurrentRecyclerView(recyclerView)
                    recyclerView.layoutManager = wrapContentLinearLayoutManager
                }
                if (recyclerView.itemDecorationCount == 0) {
                    // Top-level, non-pinned lists in TOWNHALL partitions get plain dividers; all
                    // other lists get CommentItemDecorator. A decoration is added only on the
                    // first bind.
                    val decorator = if(commentVM.partitionType=="TOWNHALL" && commentVM.isInnerComment===false && isPinnedList==false){
                        val decorator = DividerItemDecoration(recyclerView.context, RecyclerView.VERTICAL)
                        decorator.setDrawable(ContextCompat.getDrawable(recyclerView.context, R.drawable.flex_divider)!!)
                        decorator
                    }
                    else {
                        CommentItemDecorator(recyclerView.context,isPinnedList,isThread)
                    }
                    recyclerView.addItemDecoration(decorator)
                }
                else{
                    // Later binds only update the thread flag on an existing CommentItemDecorator.
                    // A divider decoration has nothing to update.
                    val decorator=recyclerView.getItemDecorationAt(0)
                    if(decorator is CommentItemDecorator){
                        decorator.isThread = isThread
                    }
                }
                if (recyclerView.adapter == null) {
                    // A pinned adapter kept on the view model is reused and attached. The main
                    // adapter is attached only in the same step that creates it.
                    if (isPinnedList==true) {
                        if (commentVM.pinnedCommentListAdapter == null) {
                            commentVM.pinnedCommentListAdapter = CommentListAdapter(true,isThread,isRecent,commentVM.streamType.orEmpty(),commentVM.isInnerComment,arrayList,commentVM.isStreamLockedValue ?: false,partitionType = commentVM.partitionType)
                        }
                        commentVM.pinnedCommentListAdapter?.setOnCommentItemClickListener(itemClickListener)
                        recyclerView.adapter = commentVM.pinnedCommentListAdapter
                    } else {
                        if (commentVM.commentListAdapter == null) {
                            commentVM.commentListAdapter = CommentListAdapter(false,isThread,isRecent,commentVM.streamType.orEmpty(),commentVM.isInnerComment,arrayList,commentVM.isStreamLockedValue ?: false,isPrivateList,commentVM.partitionType)
                            commentVM.commentListAdapter?.setOnCommentItemClickListener(itemClickListener)
                            recyclerView.adapter = commentVM.commentListAdapter
                        }
                    }
                } else {
                    // Rebinding with an adapter already attached updates the view flags and the
                    // list, then redraws everything with notifyDataSetChanged.
                    if (recyclerView.adapter is CommentListAdapter) {
                        (recyclerView.adapter as CommentListAdapter).isThread=isThread
                        (recyclerView.adapter as CommentListAdapter).isRecent=isRecent
                        (recyclerView.adapter as CommentListAdapter).setCommentsModelArrayList(arrayList)
                        recyclerView.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }

    }

    /**
     * Kinds of reason message told apart by checkMessageType: COUNT holds the count placeholder,
     * NAME holds exactly two username placeholders, and NONE is anything else.
     */
    enum class MSG_TYPE {
        NONE,
        COUNT,
        NAME
    }

}
