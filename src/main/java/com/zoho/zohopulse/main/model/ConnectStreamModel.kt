/*
 * Holds the data and per-user permission flags for one stream item, such as a post or comment, in
 * a mutable object that is filled field by field after creation. Most fields are reached either
 * directly as Kotlin properties or through hand-written getter and setter pairs. The one step with
 * real logic is setStreamStringContent. It keeps the raw text and, when the text is a bracketed
 * JSON array, renders it through ConnectContentBuilder into a styled SpannableString and keeps a
 * parsed copy of the array. getUserDetails packs the author fields into a UserDetailsMainModel.
 */
package com.zoho.zohopulse.main.model

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.volley.AppController
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class ConnectStreamModel {

    var streamId: String? = null
    var streamParentId: String? = null
    var streamTitle: String? = null
    /**
     * Only setStreamStringContent assigns this in the code shown. It stays null until that method
     * runs on non-null text without throwing.
     */
    var streamContent: SpannableString? = null
    var streamFormatedTime: String? = null
    /**
     * This is non-null and starts at 0, unlike streamFormatedTime, which starts as null.
     */
    var formattedTimeLong: Long=0
    var streamModifiedTime: String? = null
    var streamAuthorId: String? = null
    var streamAuthorName: String? = null
    var streamUrl: String? = null
    var displayName: String? = null
    var authorRole: String? = null
    var streamAuthorColor: String? = null
    var streamAuthorType: String? = null
    /**
     * Most Boolean? flags start as false, and their setters accept only non-null Boolean. Through
     * those setters they can never become null, so a null read from them would have to come from a
     * direct assignment.
     */
    private var authorHasCustomImage: Boolean? = false
    private var isDisableComments: Boolean? = false
    var streamType: String? = null
    var linkObject: JSONObject? = null
    var cssUrl: String? = null
    var bgColor: String? = null
    private var canShowOption: Boolean? = false
    @JvmField protected var isGuest: Boolean? = false
    /**
     * It starts at -1, and nothing in this class changes it.
     */
    var guestIndex: Int = -1
    /**
     * This starts as null rather than false, and setPrivate accepts a nullable value. Callers must
     * handle null separately from false.
     */
    @JvmField protected var isPrivate: Boolean? = null
    var fileAttachments: JSONArray? = null
    var isPanelistAnswered: Boolean = false
    var likeType: String? = null
    var streamLastActivityTime: String? = null
    var images: JSONArray? = null
    private var result: String? = null
    private var errorCode: String? = null
    private var botMsg: String? = null
    private var reason: String? = null
    var reasonItem: JSONObject? = null
    var botItem: JSONObject? = null
    var reasonMsg: String? = null
    var polls: PollModel? = null
    var commentType: String? = null
    var selectedCommentId: String? = null
    var selectedCommentType: String? = null
    var selectedCommentPosition: String? = null
    /**
     * This starts as null and its setter takes only a non-null Boolean, so null here means it was
     * never set. The same holds for canDisablePoll.
     */
    private var isPollDisabled: Boolean? = null
    /**
     * This is private and written only by setStreamContentJson, which runs only for bracketed
     * content. For plain-text content the getter can return null.
     */
    private var streamContentJson: JSONArray? = null
    /**
     * This is assigned before any parsing happens. It therefore keeps the raw input even when
     * rendering fails inside setStreamStringContent.
     */
    @JvmField protected var streamStringContent: String? = null
    /**
     * This is the only flag that is non-null and defaults to true. isCanLike returns a plain
     * Boolean.
     */
    private var canLike: Boolean = true
    var streamOptionList: ArrayList<String>? = null
    var partitionDetails: JSONObject? = null


    private var canSeeMoreVisible: Boolean? = false
    private var canComment: Boolean? = false
    private var canDeleteStream: Boolean? = false
    private var canEditStream: Boolean? = false
    private var canLockStream: Boolean? = false
    private var canFollowStream: Boolean? = false
    @JvmField protected var isFollowingFeed: Boolean? = false
    @JvmField protected var isApproved: Boolean? = false
    @JvmField protected var isStreamLocked: Boolean? = false
    @JvmField protected var isStreamBookmarked: Boolean? = false
    @JvmField protected var isBestAnswered: Boolean? = false
    private var allowFooter: Boolean? = false
    private var canAddTask: Boolean? = false
    private var canDoBestComment: Boolean? = false
    @JvmField protected var isThread: Boolean? = false
    private var canMove: Boolean? = false
    private var canMakeAsBestComment: Boolean? = false
    private var canAnswer: Boolean? = false
    @JvmField protected var isAuthorLiked: Boolean? = false
    @JvmField protected var isReply: Boolean? = false
    @JvmField protected var isAnonymousEnabled: Boolean? =false
    /**
     * canTranslate starts as null, so it has three states: unknown, true and false.
     */
    var canTranslate: Boolean? = null
    var categoriesArray : JSONArray? = null
    var tagsArray : JSONArray? = null
    var reactionsArray : JSONArray? = null
    var likesArray : JSONArray? = null
    private var canShare : Boolean? = false
    private var canModerate : Boolean? = false
    private var hideDisableGuestComments : Boolean? = false
    private var showDisableGuestComments : Boolean? = false
    private var isBestComment : Boolean? = false
    private var isReadLater : Boolean? = false
    private var canMarkAsReadLater : Boolean? = false
    private var canDisablePoll: Boolean? = null
    var translateLangCode : String? =null
    var readLaterReminderTime : String? =null
    private var canMarkAsMustRead : Boolean? = false
    private var isMustRead : Boolean? = false
    /**
     * These count fields are Int? and start at 0. Their setters accept only Int, so they stay
     * non-null unless a subclass assigns null directly.
     */
    @JvmField protected var mustReadPostViewCount : Int? = 0
    private var canSchedulePost : Boolean? = false
    /**
     * This starts as null, and setIsTranslateDetected accepts null. Callers must treat it as three
     * states, not two.
     */
    private var isTranslateDetected : Boolean? = null
    private var isSample : Boolean? = false
    private var mustRead: JSONObject? = null
    private var canFixAtTop : Boolean? = false
    @JvmField protected var orderOfStream : Int? = 0
    @JvmField protected var uniqueViewCount : Int? = 0
    @JvmField protected var viewCount : Int? = 0
    @JvmField protected var answersCount : Int? = 0
    @JvmField protected var commentCount : Int? = 0
    @JvmField protected var upvoteCount : Int? = 0
    @JvmField protected var downvoteCount : Int? = 0
    @JvmField protected var likeCount : Int? = 0
    var privateCommentCount : Int? = 0


    fun getIsPrivate(): Boolean? {
        return isPrivate
    }

    fun setPrivate(isPrivate: Boolean?) {
        this.isPrivate = isPrivate
    }

    fun getIsTranslateDetected(): Boolean? {
        return isTranslateDetected
    }

    fun setIsTranslateDetected(detected: Boolean?) {
        isTranslateDetected = detected
    }

    /**
     * This returns the nullable field as it is. Callers must decide how to treat null, for example
     * with a check such as isGuest() == true.
     */
    fun isGuest(): Boolean? {
        return isGuest
    }

    fun setGuest(guest: Boolean) {
        isGuest = guest
    }

    fun isCanLockStream(): Boolean? {
        return canLockStream
    }

    fun setCanLockStream(canLockStream: Boolean) {
        this.canLockStream = canLockStream
    }

    fun isCanFollowStream(): Boolean? {
        return canFollowStream
    }

    fun setCanFollowStream(canFollowStream: Boolean) {
        this.canFollowStream = canFollowStream
    }

    fun isFollowingFeed(): Boolean? {
        return isFollowingFeed
    }

    fun setFollowingFeed(followingFeed: Boolean) {
        isFollowingFeed = followingFeed
    }

    fun isStreamLocked(): Boolean? {
        return isStreamLocked
    }

    fun setStreamLocked(streamLocked: Boolean) {
        isStreamLocked = streamLocked
    }

    fun isStreamBookmarked(): Boolean? {
        return isStreamBookmarked
    }

    fun setStreamBookmarked(streamBookmarked: Boolean) {
        isStreamBookmarked = streamBookmarked
    }

    fun getOrderOfStream(): Int? {
        return orderOfStream
    }

    fun setOrderOfStream(orderOfStream: Int) {
        this.orderOfStream = orderOfStream
    }

    fun getUniqueViewCount(): Int? {
        return uniqueViewCount
    }

    fun setUniqueViewCount(uniqueViewCount: Int) {
        this.uniqueViewCount = uniqueViewCount
    }

    fun getViewCount(): Int? {
        return viewCount
    }

    fun setViewCount(viewCount: Int) {
        this.viewCount = viewCount
    }

    fun isSample(): Boolean? {
        return isSample
    }

    fun setIsSample(isSample: Boolean) {
        this.isSample = isSample
    }

    fun getAnswersCount(): Int? {
        return answersCount
    }

    fun setAnswersCount(answersCount: Int) {
        this.answersCount = answersCount
    }

    fun getCommentCount(): Int? {
        return commentCount
    }

    fun setCommentCount(commentCount: Int) {
        this.commentCount = commentCount
    }

    fun isBestAnswered(): Boolean? {
        return isBestAnswered
    }

    fun setBestAnswered(bestAnswered: Boolean) {
        isBestAnswered = bestAnswered
    }

    fun getUpvoteCount(): Int? {
        return upvoteCount
    }

    fun setUpvoteCount(upvoteCount: Int) {
        this.upvoteCount = upvoteCount
    }

    fun getDownvoteCount(): Int? {
        return downvoteCount
    }

    fun setDownvoteCount(downvoteCount: Int) {
        this.downvoteCount = downvoteCount
    }

    fun isAllowFooter(): Boolean? {
        return allowFooter
    }

    fun setAllowFooter(allowFooter: Boolean) {
        this.allowFooter = allowFooter
    }

    fun isCanAddTask(): Boolean? {
        return canAddTask
    }

    fun setCanAddTask(canAddTask: Boolean) {
        this.canAddTask = canAddTask
    }

    fun isCanDoBestComment(): Boolean? {
        return canDoBestComment
    }

    fun setCanDoBestComment(canDoBestComment: Boolean) {
        this.canDoBestComment = canDoBestComment
    }

    fun isThread(): Boolean? {
        return isThread
    }

    fun setThread(thread: Boolean) {
        isThread = thread
    }

    fun isCanMove(): Boolean? {
        return canMove
    }

    fun setCanMove(canMove: Boolean) {
        this.canMove = canMove
    }

    fun isCanMakeAsBestComment(): Boolean? {
        return canMakeAsBestComment
    }

    fun setCanMakeAsBestComment(canMakeAsBestComment: Boolean) {
        this.canMakeAsBestComment = canMakeAsBestComment
    }

    fun isCanAnswer(): Boolean? {
        return canAnswer
    }

    fun setCanAnswer(canAnswer: Boolean) {
        this.canAnswer = canAnswer
    }

    fun isReply(): Boolean? {
        return isReply
    }

    fun setReply(reply: Boolean) {
        isReply = reply
    }

    fun canDisablePoll(): Boolean? {
        return canDisablePoll
    }

    fun setCanDisablePoll(value: Boolean) {
        canDisablePoll = value
    }

    fun isPollDisabled(): Boolean? {
        return isPollDisabled
    }

    fun setIsPollDisabled(value: Boolean) {
        isPollDisabled = value
    }

    fun getStreamStringContent(): String? {
        return streamStringContent
    }

    fun isAnonymousEnabled(): Boolean? {
        return isAnonymousEnabled
    }

    fun setAnonymousEnabled(anonymousEnabled: Boolean) {
        isAnonymousEnabled = anonymousEnabled
    }

    fun isCanComment(): Boolean? {
        return canComment
    }

    fun setCanComment(canComment: Boolean) {
        this.canComment = canComment
    }

    fun isCanShare(): Boolean? {
        return canShare
    }

    fun setCanShare(canShare: Boolean) {
        this.canShare = canShare
    }

    fun isCanModerate(): Boolean? {
        return canModerate
    }

    fun setCanModerate(canModerate: Boolean) {
        this.canModerate = canModerate
    }

    fun isCanShowOption(): Boolean? {
        return canShowOption
    }

    fun setCanShowOption(canShowOption: Boolean) {
        this.canShowOption = canShowOption
    }

    fun isCanSeeMoreVisible(): Boolean? {
        return canSeeMoreVisible
    }

    fun setCanSeeMoreVisible(canSeeMoreVisible: Boolean) {
        this.canSeeMoreVisible = canSeeMoreVisible
    }

    fun getBotMsg(): String? {
        return botMsg
    }

    fun setBotMsg(botMsg: String) {
        this.botMsg = botMsg
    }

    fun isApproved(): Boolean? {
        return isApproved
    }

    fun setApproved(approved: Boolean) {
        isApproved = approved
    }

    fun isAuthorLiked(): Boolean? {
        return isAuthorLiked
    }

    fun setAuthorLiked(authorLiked: Boolean) {
        isAuthorLiked = authorLiked
    }

    fun isCanLike(): Boolean {
        return canLike
    }

    fun setCanLike(canLike: Boolean) {
        this.canLike = canLike
    }

    fun isCanDeleteStream(): Boolean? {
        return canDeleteStream
    }

    fun setCanDeleteStream(canDeleteStream: Boolean) {
        this.canDeleteStream = canDeleteStream
    }

    fun isCanEditStream(): Boolean? {
        return canEditStream
    }

    fun setCanEditStream(canEditStream: Boolean) {
        this.canEditStream = canEditStream
    }

    fun getLikeCount(): Int? {
        return likeCount
    }

    fun setLikeCount(likeCount: Int) {
        this.likeCount = likeCount
    }

    fun isHideDisableGuestComments(): Boolean? {
        return hideDisableGuestComments
    }

    fun setHideDisableGuestComments(hideDisableGuestComments: Boolean) {
        this.hideDisableGuestComments = hideDisableGuestComments
    }

    fun isShowDisableGuestComments(): Boolean? {
        return showDisableGuestComments
    }

    fun setShowDisableGuestComments(showDisableGuestComments: Boolean) {
        this.showDisableGuestComments = showDisableGuestComments
    }

    fun isBestComment(): Boolean? {
        return isBestComment
    }

    /**
     * This overload takes the place of a setter. A call with no argument reads the flag, and a
     * call with a Boolean writes it. canMarkAsReadLater, isReadLater, canMarkAsMustRead,
     * canSchedulePost and canFixAtTop use the same pattern.
     */
    fun isBestComment(value: Boolean) {
        isBestComment = value
    }

    fun canMarkAsReadLater(): Boolean? {
        return canMarkAsReadLater
    }

    fun canMarkAsReadLater(value: Boolean) {
        canMarkAsReadLater = value
    }

    fun isReadLater(): Boolean? {
        return isReadLater
    }

    fun isReadLater(value: Boolean) {
        isReadLater = value
    }

    fun canMarkAsMustRead(): Boolean? {
        return canMarkAsMustRead
    }

    fun canMarkAsMustRead(value: Boolean) {
        canMarkAsMustRead = value
    }

    fun isMustRead(): Boolean? {
        return isMustRead
    }

    /**
     * Unlike the overloads just above, must-read status is written through a set-prefixed method.
     * The JSON details object is stored separately, in mustRead.
     */
    fun setIsMustRead(value: Boolean) {
        isMustRead = value
    }

    fun getMustRead(): JSONObject? {
        return mustRead
    }

    fun setMustRead(value: JSONObject) {
        mustRead = value
    }

    fun getMustReadPostViewCount(): Int? {
        return mustReadPostViewCount
    }

    fun setMustReadPostViewCount(value: Int) {
        mustReadPostViewCount = value
    }

    fun canSchedulePost(): Boolean? {
        return canSchedulePost
    }

    fun canSchedulePost(value: Boolean) {
        canSchedulePost = value
    }

    fun canFixAtTop(): Boolean? {
        return canFixAtTop
    }

    fun canFixAtTop(value: Boolean) {
        canFixAtTop = value
    }

    fun isDisableComments(): Boolean? {
        return isDisableComments
    }

    fun setDisableComments(disableComments: Boolean) {
        isDisableComments = disableComments
    }

    fun getResult(): String? {
        return result
    }

    /**
     * result, reason and errorCode can only be read and written through these accessors. Their
     * setters take non-null Strings, so once one is set it cannot be cleared back to null.
     */
    fun setResult(result: String) {
        this.result = result
    }

    fun getReason(): String? {
        return reason
    }

    fun setReason(reason: String) {
        this.reason = reason
    }

    fun getErrorCode(): String? {
        return errorCode
    }

    fun setErrorCode(errorCode: String) {
        this.errorCode = errorCode
    }

    fun isAuthorHasCustomImage(): Boolean? {
        return authorHasCustomImage
    }

    fun setAuthorHasCustomImage(authorHasCustomImage: Boolean) {
        this.authorHasCustomImage = authorHasCustomImage
    }

    fun getStreamContentJson(): JSONArray? {
        return streamContentJson
    }

    @Throws(JSONException::class)
    private fun setStreamContentJson(streamContentJson: JSONArray?) {
        this.streamContentJson = if (streamContentJson != null) {
            JSONArray(streamContentJson.toString())
        } else {
            JSONArray()
        }
    }

    // Content wrapped in [ ] is a JSON array rendered through ConnectContentBuilder; anything else is plain text
    fun setStreamStringContent(streamStringContent: String?, isComment: Boolean, adapter:Any?) {
        // The whole body sits in one try block. Any exception is printed and swallowed. This
        // includes invalid JSON, a missing current activity, or a failure inside updateContent. In
        // that case streamStringContent already holds the new text, while streamContent keeps its
        // previous value.
        try {
            this.streamStringContent = streamStringContent
            // A null argument only sets streamStringContent to null. streamContent and
            // streamContentJson are left as they were.
            if (streamStringContent != null) {
                // Only the first and last characters are checked. For example, "[x]" takes this
                // branch, and JSONArray then throws, which the catch absorbs. " [..]" with a
                // leading space takes the plain-text branch.
                if (streamStringContent.startsWith("[") && streamStringContent.endsWith("]")) {
                    val descJsonArray = JSONArray(streamStringContent)
                    val contentBuilder = ConnectContentBuilder()
                    // The current activity is cast to Context. If AppController has no current
                    // activity, the cast throws and the catch leaves the rendered fields
                    // unchanged. isComment and adapter are passed through unchanged from this
                    // method's caller.
                    val convertedContent: SpannableStringBuilder = contentBuilder.updateContent(
                        descJsonArray, null, -1,
                        isComment,
                        AppController.getInstance().currentActivity as Context,adapter,"",null
                    )
                    // The JSON copy is stored only after rendering has returned. If updateContent
                    // throws, streamContentJson keeps whatever it held before.
                    setStreamContentJson(descJsonArray)
                    // valueOf turns the builder into a SpannableString that keeps the spans the
                    // content builder produced.
                    this.streamContent =
                        SpannableString.valueOf(convertedContent)
                } else {
                    // Text that is not wrapped in brackets is shown as it is, with no spans and no
                    // parsing. For example, "hello" becomes a SpannableString with the text
                    // "hello".
                    this.streamContent = SpannableString(streamStringContent)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * This overload renders the content as a non-comment and passes no adapter.
     */
    fun setStreamStringContent(streamStringContent: String?) {
        setStreamStringContent(streamStringContent, false, null)
    }

    /**
     * A new UserDetailsMainModel is built on every call from the current author fields, so later
     * changes to those fields are not reflected in objects already returned. streamAuthorId is
     * passed for both of the first two constructor arguments, and null is passed for the sixth.
     */
    fun getUserDetails(): UserDetailsMainModel{
        return UserDetailsMainModel(streamAuthorId,streamAuthorId,streamAuthorType,authorRole,streamAuthorName,
                null,authorHasCustomImage,streamAuthorColor)
    }



}
