/*
 * Holds one townhall stream item (a post, answer, comment or reply) and fills it either from a
 * server JSON object or from a Parcel, so it can move between Android components.
 * getTownhallStreamObject walks the JSON and recursively builds child models for the best comment,
 * the "comments", "answers" and "replies" arrays, sending ANSWER-typed children to the answers
 * list and the rest to the comment list. The parcel constructor and writeToParcel must read and
 * write the same fields in the same order: flags as bytes, counts as ints, JSON fields as strings,
 * then nested lists through CREATOR. Most fields are inherited from ConnectStreamModel and are
 * shared by both paths.
 */
package com.zoho.zohopulse.main.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.TextUtils
import com.google.gson.Gson
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import org.json.JSONArray
import org.json.JSONObject

class TownhallStreamModel() : ConnectStreamModel(), Parcelable {

    /**
     * Each read here pairs with the write at the same position in writeToParcel; reordering,
     * adding or removing a field on only one side shifts every later value and corrupts the rest
     * of the object.
     */
    constructor(parcel: Parcel) : this() {
        // Reads the value written by writeParcelable at the start of writeToParcel; a nested best
        // comment is itself a TownhallStreamModel, so this recurses into this constructor.
        bestComment = parcel.readParcelable(SingleStreamModel::class.java.classLoader)
        streamId = parcel.readString()
        streamParentId = parcel.readString()
        streamType = parcel.readString()
        streamTitle = parcel.readString()
        authorRole = parcel.readString()
        // Pairs with TextUtils.writeToParcel in writeToParcel, which keeps the spans of the
        // content rather than just its text.
        streamContent =
            TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel) as SpannableString
        streamStringContent = parcel.readString()
        streamLastActivityTime = parcel.readString()
        streamFormatedTime = parcel.readString()
        streamModifiedTime = parcel.readString()
        streamUrl = parcel.readString()
        streamAuthorName = parcel.readString()
        streamAuthorId = parcel.readString()
        streamAuthorType = parcel.readString()
        streamAuthorColor = parcel.readString()
        displayName = parcel.readString()
        bgColor = parcel.readString()
        commentType = parcel.readString()
        reasonMsg = parcel.readString()
        // Booleans travel as single bytes, and any non-zero byte reads back as true; writeToParcel
        // only ever writes 1 or 0.
        isGuest = parcel.readByte() != 0.toByte()
        setCanComment(parcel.readByte() != 0.toByte())
        isPanelistAnswered = parcel.readByte() != 0.toByte()
        setCanDeleteStream(parcel.readByte() != 0.toByte())
        setCanEditStream(parcel.readByte() != 0.toByte())
        setCanLockStream(parcel.readByte() != 0.toByte())
        setCanFollowStream(parcel.readByte() != 0.toByte())
        isFollowingFeed = parcel.readByte() != 0.toByte()
        isApproved = parcel.readByte() != 0.toByte()
        isStreamLocked = parcel.readByte() != 0.toByte()
        isStreamBookmarked = parcel.readByte() != 0.toByte()
        setCanModerate(parcel.readByte() != 0.toByte())
        // Counts that were null when written arrive here as 0, because writeToParcel substitutes 0
        // for null.
        orderOfStream = parcel.readInt()
        uniqueViewCount = parcel.readInt()
        viewCount = parcel.readInt()
        answersCount = parcel.readInt()
        commentCount = parcel.readInt()
        privateCommentCount = parcel.readInt()
        guestIndex = parcel.readInt()
        // These lists are filled only after the seven JSON strings below are read, matching the
        // write order: strings first, then comments, then answers.
        val listcomment = ArrayList<TownhallStreamModel>()
        val listanswer = ArrayList<TownhallStreamModel>()
        val imageJsonString = parcel.readString()
        val fileJsonString = parcel.readString()
        val tagsJsonString = parcel.readString()
        val reactionsJsonString = parcel.readString()
        val linkJsonString = parcel.readString()
        val partitionString = parcel.readString()
        val reasonstring = parcel.readString()

        // A JSON field written as null comes back as null. Otherwise the string is parsed again
        // into a fresh JSONArray or JSONObject, so the restored object is a new instance, not the
        // original one.
        images = if (StringUtils.isEmpty(imageJsonString)) null else JSONArray(imageJsonString)
        fileAttachments =
            if (StringUtils.isEmpty(fileJsonString)) null else JSONArray(fileJsonString)
        tagsArray = if (StringUtils.isEmpty(tagsJsonString)) null else JSONArray(tagsJsonString)
        reactionsArray =
            if (StringUtils.isEmpty(reactionsJsonString)) null else JSONArray(reactionsJsonString);
        linkObject = if (StringUtils.isEmpty(linkJsonString)) null else JSONObject(linkJsonString!!)
        partitionDetails =
            if (StringUtils.isEmpty(partitionString)) null else JSONObject(partitionString!!)
        reasonItem = if (StringUtils.isEmpty(reasonstring)) null else JSONObject(reasonstring!!)
        // CREATOR builds each element through this same constructor, so nested comments and
        // answers come back with their own nested lists.
        parcel.readTypedList(listcomment, CREATOR)
        parcel.readTypedList(listanswer, CREATOR)
        commentArray = listcomment
        answersArray = listanswer
        // This second block of flags follows the two lists, in the same order as the writes after
        // writeTypedList.
        setAllowFooter(parcel.readByte() != 0.toByte())
        setCanAddTask(parcel.readByte() != 0.toByte())
        isThread = parcel.readByte() != 0.toByte()
        setCanMove(parcel.readByte() != 0.toByte())
        setCanDoBestComment(parcel.readByte() != 0.toByte())
        isBestAnswered = parcel.readByte() != 0.toByte()
        setCanMakeAsBestComment(parcel.readByte() != 0.toByte())
        isAnonymousEnabled = parcel.readByte() != 0.toByte()
        setCanShare(parcel.readByte() != 0.toByte())
        setCanAnswer(parcel.readByte() != 0.toByte())
        isAuthorLiked = parcel.readByte() != 0.toByte()
        isReply = parcel.readByte() != 0.toByte()
        setCanDisablePoll(parcel.readByte() != 0.toByte())
        setIsPollDisabled(parcel.readByte() != 0.toByte())
        // Vote and like counts sit after the flags and before likeType; a null count was written
        // as 0.
        upvoteCount = parcel.readInt()
        downvoteCount = parcel.readInt()
        likeCount = parcel.readInt()
        likeType = parcel.readString()
        // The option list is the last item in the parcel, matching the final writeStringList.
        val optionList = ArrayList<String>()
        parcel.readStringList(optionList)
        streamOptionList = optionList

    }

    /**
     * The highlighted comment or answer, built from the "bestComment" JSON; answers whose streamId
     * matches its streamId are marked with isBestComment(true).
     */
    var bestComment: TownhallStreamModel? = null
    /**
     * Index of this model within its parent's "answers" array, preset before parsing; -1 means it
     * was not created from that array. Replies use it to build an "answer:reply" selected
     * position.
     */
    var answerPosition: Int = -1;

    /**
     * Non-answer comments taken from "comments", or this answer's replies when commentType is
     * ANSWER.
     */
    var commentArray: java.util.ArrayList<TownhallStreamModel>? = null

    /**
     * ANSWER-typed children, from either the "comments" split or the "answers" array; other code
     * reaches it only through the accessor pair below.
     */
    private var answersArray: java.util.ArrayList<TownhallStreamModel>? = null

    fun setAnswerArray(arrayList: java.util.ArrayList<TownhallStreamModel>) {
        answersArray = arrayList
    }

    fun getAnswerArray(): java.util.ArrayList<TownhallStreamModel>? {
        return answersArray
    }

    /**
     * Must mirror the parcel constructor field for field; see the note there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // describeContents() returns 0, so the nested best comment is written with flags 0.
        parcel.writeParcelable(bestComment, describeContents())
        parcel.writeString(streamId)
        parcel.writeString(streamParentId)
        parcel.writeString(streamType)
        parcel.writeString(streamTitle)
        parcel.writeString(authorRole)
        TextUtils.writeToParcel(streamContent, parcel, flags)
        parcel.writeString(streamStringContent)
        parcel.writeString(streamLastActivityTime)
        parcel.writeString(streamFormatedTime)
        parcel.writeString(streamModifiedTime)
        parcel.writeString(streamUrl)
        parcel.writeString(streamAuthorName)
        parcel.writeString(streamAuthorId)
        parcel.writeString(streamAuthorType)
        parcel.writeString(streamAuthorColor)
        parcel.writeString(displayName)
        parcel.writeString(bgColor)
        parcel.writeString(commentType)
        parcel.writeString(reasonMsg)
        // Comparing with == true turns a null Boolean into byte 0, so it reads back as false.
        parcel.writeByte(if (((isGuest()) == true)) 1.toByte() else 0.toByte())
        parcel.writeByte(if ((isCanComment()) == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isPanelistAnswered) 1.toByte() else 0.toByte())
        parcel.writeByte(if ((isCanDeleteStream()) == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if ((isCanEditStream()) == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if ((isCanLockStream()) == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if ((isCanFollowStream()) == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if ((isFollowingFeed) == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if ((isApproved) == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if ((isStreamLocked) == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if ((isStreamBookmarked) == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if ((isCanModerate()) == true) 1.toByte() else 0.toByte())
        // Null counts are written as 0, so null and zero cannot be told apart after unparceling.
        parcel.writeInt(orderOfStream ?: 0)
        parcel.writeInt(uniqueViewCount ?: 0)
        parcel.writeInt(viewCount ?: 0)
        parcel.writeInt(answersCount ?: 0)
        parcel.writeInt(commentCount ?: 0)
        parcel.writeInt(privateCommentCount ?: 0)
        parcel.writeInt(this.guestIndex)
        // A JSON field is written as its string form, or as null when the field is null or its
        // string is empty; the constructor turns null back into a null field.
        parcel.writeString(
            (if ((images != null)) {
                if ((StringUtils.isEmpty(images.toString()))) {
                    null
                } else {
                    images.toString()
                }
            } else {
                null
            })
        )
        parcel.writeString(
            (if ((fileAttachments != null)) {
                if ((StringUtils.isEmpty(fileAttachments.toString()))) {
                    null
                } else {
                    fileAttachments.toString()
                }
            } else {
                null
            })
        )
        parcel.writeString(
            (if ((tagsArray != null)) {
                if ((StringUtils.isEmpty(tagsArray.toString()))) {
                    null
                } else {
                    tagsArray.toString()
                }
            } else {
                null
            })
        )
        parcel.writeString(
            (if ((reactionsArray != null)) {
                if (StringUtils.isEmpty(reactionsArray.toString())) {
                    null
                } else {
                    reactionsArray.toString()
                }
            } else {
                null
            })
        )
        parcel.writeString(
            (if ((linkObject != null)) {
                if ((StringUtils.isEmpty(linkObject.toString()))) {
                    null
                } else {
                    linkObject.toString()
                }
            } else {
                null
            })
        )
        parcel.writeString(
            (if ((partitionDetails != null)) {
                if (StringUtils.isEmpty(partitionDetails.toString())) {
                    null
                } else {
                    partitionDetails.toString()
                }
            } else {
                null
            })
        )
        parcel.writeString(
            (if ((reasonItem != null)) {
                if (StringUtils.isEmpty(reasonItem.toString())) {
                    null
                } else {
                    reasonItem.toString()
                }
            } else {
                null
            })
        )
        // Each element is written through its own writeToParcel, so nested comments and answers
        // are serialized recursively.
        parcel.writeTypedList(commentArray)
        parcel.writeTypedList(getAnswerArray())

        parcel.writeByte(if (isAllowFooter() == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isCanAddTask() == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isThread == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isCanMove() == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isCanDoBestComment() == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isBestAnswered == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isCanMakeAsBestComment() == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isAnonymousEnabled == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isCanShare() == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isCanAnswer() == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isAuthorLiked == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isReply == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (canDisablePoll() == true) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isPollDisabled() == true) 1.toByte() else 0.toByte())
        parcel.writeInt(upvoteCount ?: 0)
        parcel.writeInt(downvoteCount ?: 0)
        parcel.writeInt(likeCount ?: 0)
        parcel.writeString(likeType)

        // Written last; the constructor reads it last.
        parcel.writeStringList(streamOptionList)
    }

    /**
     * Fills this model from one stream or comment JSON object and recursively builds its children.
     * Most keys are optional and keep the current value when absent. Any exception, for example
     * from getJSONObject on a key that is not an object, is caught at the end. That leaves the
     * fields set before the failure and skips every later assignment, so a caller can get a partly
     * filled model.
     */
    fun getTownhallStreamObject(context: Context, jsonObject: JSONObject) {
        try {
            // The id is read first because the children parsed below copy it into their
            // streamParentId.
            if (jsonObject.has("id")) {
                streamId = jsonObject.getString("id")
            }
            if (jsonObject.has("selectedCommentId")) {
                selectedCommentId = jsonObject.getString("selectedCommentId")
            }
            if (jsonObject.has("canFixAtTop")) {
                canFixAtTop(jsonObject.getBoolean("canFixAtTop"))
            }
            if (jsonObject.has("isPrivate")) {
                isPrivate = jsonObject.getBoolean("isPrivate")
            }
            if (jsonObject.has("type")) {
                streamType = jsonObject.getString("type")
            }
            if (jsonObject.has("canTranslate")) {
                canTranslate = jsonObject.getBoolean("canTranslate")
            }
            // "title" takes precedence; "streamTitle" is read only when "title" is missing.
            if (jsonObject.has("title")) {
                streamTitle = jsonObject.getString("title")
            } else if (jsonObject.has("streamTitle")) {
                streamTitle = jsonObject.getString("streamTitle")
            }
            // The best comment is parsed here, and isBestAnswered is set when it is an ANSWER or
            // when this object is itself an ANSWER or COMMENT. The bestCommentId check right after
            // assigns isBestAnswered again in every branch, and bestComment is rebuilt by the same
            // block further down.
            if ((jsonObject.has("bestComment") && jsonObject.get("bestComment") is JSONObject)) {
                val bestCommentModel = TownhallStreamModel()
                val jsonObj = jsonObject.getJSONObject("bestComment")
                bestCommentModel.getTownhallStreamObject(context, jsonObj)
                if (bestCommentModel.commentType != null) {
                    if ((bestCommentModel.commentType == "ANSWER")) {
                        isBestAnswered = true
                    }
                }
                if (jsonObject.has("commentType")) {
                    if ((jsonObject.getString("commentType") == "ANSWER" || jsonObject.getString(
                            "commentType"
                        ) == "COMMENT")
                    ) {
                        isBestAnswered = true
                        bestCommentModel.streamParentId = streamId
                    }
                }
                bestComment = bestCommentModel
            } else {
                bestComment = null
            }
            // At this point isBestAnswered is true only when "bestCommentId" exists and is not
            // empty. Example: bestCommentId "" gives false, although the later bestComment block
            // can set it back to true when the best comment's commentType is ANSWER.
            if (jsonObject.has("bestCommentId")) {
                if ((StringUtils.isEmpty(jsonObject.getString("bestCommentId")) == true)) {
                    isBestAnswered = false

                } else {
                    isBestAnswered = true

                }
            } else {
                isBestAnswered = false

            }
            // The boolean passed along is true only when this object's commentType is COMMENT or
            // ANSWER; optString's "" default makes a missing commentType give false.
            if (jsonObject.has("content")) {
                setStreamStringContent(
                    jsonObject.getString("content"), ((jsonObject.optString(
                        "commentType",
                        ""
                    ) == "COMMENT") || (jsonObject.optString(
                        "commentType",
                        ""
                    ) == "ANSWER")), context
                )
            }
            if (jsonObject.has("formatedTime")) {
                streamFormatedTime = jsonObject.getString("formatedTime")
            }
            if (jsonObject.has("modifiedTime")) {
                streamModifiedTime = jsonObject.getString("modifiedTime")
            } else if (jsonObject.has("streamModifiedTime")) {
                streamModifiedTime = jsonObject.getString("streamModifiedTime")
            }
            if (jsonObject.has("lastActivityTime")) {
                streamLastActivityTime = jsonObject.getString("lastActivityTime")
            }
            if (jsonObject.has("url")) {
                streamUrl = jsonObject.getString("url")
            }

            // Author fields come from "userDetails" when present; otherwise only the name is
            // taken, from "displayName".
            if (jsonObject.has("userDetails")) {
                if (jsonObject.getJSONObject("userDetails").has("id")) {
                    streamAuthorId = jsonObject.getJSONObject("userDetails").getString("id")
                }
                if (jsonObject.getJSONObject("userDetails").has("name")) {
                    streamAuthorName = jsonObject.getJSONObject("userDetails").getString("name")
                }
                if (jsonObject.getJSONObject("userDetails").has("type")) {
                    streamAuthorType = jsonObject.getJSONObject("userDetails").getString("type")
                }
                if (jsonObject.getJSONObject("userDetails").has("bgColor")) {
                    streamAuthorColor = (
                        jsonObject.getJSONObject("userDetails").getString("bgColor")
                    )
                }
                if (jsonObject.getJSONObject("userDetails").has("role")) {
                    authorRole = jsonObject.getJSONObject("userDetails").getString("role")
                }
            } else if (jsonObject.has("displayName")) {
                streamAuthorName = jsonObject.getString("displayName")
            }

            // A top-level "bgColor" wins over the one inside "userDetails".
            if (jsonObject.has("bgColor")) {
                bgColor = jsonObject.getString("bgColor")
            } else if (jsonObject.has("userDetails") && jsonObject.getJSONObject("userDetails")
                    .has("bgColor")
            ) {
                bgColor = jsonObject.getJSONObject("userDetails").getString("bgColor")
            }
            // These flags are assigned whether or not their key exists, so a missing key resets
            // the flag to its default. canComment defaults to true and the others to false.
            isGuest = jsonObject.optBoolean("isGuest", false);
            setCanComment(jsonObject.optBoolean("canComment", true))
            isPanelistAnswered = jsonObject.optBoolean("isPanelistAnswered", false)
            setCanDeleteStream(jsonObject.optBoolean("canDelete", false))
            setCanEditStream(jsonObject.optBoolean("canEdit", false))
            setCanLockStream(jsonObject.optBoolean("canLock", false))
            setCanFollowStream(jsonObject.optBoolean("canFollow", false))
            isFollowingFeed = jsonObject.optBoolean("isFollowingFeed", false)
            isApproved = jsonObject.optBoolean("isApproved", false)
            isStreamLocked = jsonObject.optBoolean("isLocked", false)
            isStreamBookmarked = jsonObject.optBoolean("isBookmarked", false)
            setCanMove(jsonObject.optBoolean("canMove", false))
            setCanMakeAsBestComment(jsonObject.optBoolean("canMakeAsBestComment", false))
            canMarkAsReadLater(jsonObject.optBoolean("canMarkAsReadLater", false))
            isReadLater(jsonObject.optBoolean("isReadLater", false))
            readLaterReminderTime = jsonObject.optString("readLaterReminderTime", "")
            canMarkAsMustRead(jsonObject.optBoolean("canMarkAsMustRead", false))
            mustReadPostViewCount = jsonObject.optInt("mustReadPostViewCount", 0)
            setIsMustRead(jsonObject.optBoolean("isMustRead", false))
            // getJSONObject throws if "mustRead" is not an object, which ends the parse through
            // the catch below.
            if ((jsonObject.has("mustRead"))) {
                var objectMustRead = jsonObject.getJSONObject("mustRead")
                setMustRead(objectMustRead)

            }

            canSchedulePost(jsonObject.optBoolean("canSchedule", false))
            // Read only while false, so a true value preset by a parent before parsing (answers
            // and replies below) is kept even when the child's JSON says false.
            if (isAnonymousEnabled == false) {
                isAnonymousEnabled = jsonObject.optBoolean("isAnonymousEnabled", false)
            }
            setCanAnswer(jsonObject.optBoolean("canAnswer", false))
            isAuthorLiked = jsonObject.optBoolean("isAuthorLiked", false)
            isReply = jsonObject.optBoolean("isReply", false)
            setCanDisablePoll(jsonObject.optBoolean("canDisablePoll", false))
            setIsPollDisabled(jsonObject.optBoolean("isPollDisabled", false))

            setAllowFooter(jsonObject.optBoolean("allowFooter", false))
            setCanAddTask(jsonObject.optBoolean("canAddTask", false))
            setCanDoBestComment(jsonObject.optBoolean("canDoBestComment", false))
            setCanModerate(jsonObject.optBoolean("canModerate", false))
            isThread = jsonObject.optBoolean("isThread", false)

            if (jsonObject.has("order")) {
                orderOfStream = jsonObject.getInt("order")
            }

            if (jsonObject.has("uniqueViewCount")) {
                uniqueViewCount = jsonObject.getInt("uniqueViewCount")
            }

            if (jsonObject.has("viewCount")) {
                viewCount = jsonObject.getInt("viewCount")
            }
            if (jsonObject.has("answersCount")) {
                answersCount = jsonObject.getInt("answersCount")
            }

            // The count from "commentCount" is replaced by the length of "comments" when that key
            // exists, and "directCommentsCount" further down overrides both. Example: commentCount
            // 10 with three comments and no directCommentsCount gives 3.
            if (jsonObject.has("commentCount")) {
                commentCount = jsonObject.getInt("commentCount")
                // getJSONArray throws rather than returning null when "comments" is not an array,
                // so a non-array value ends the parse through the catch.
                if (((jsonObject.has("comments")) && (jsonObject.getJSONArray("comments") != null))) {
                    commentCount = jsonObject.getJSONArray("comments").length();
                }
            }

            if (jsonObject.has("privateCommentCount")) {
                privateCommentCount = jsonObject.getInt("privateCommentCount")
            }

            if (jsonObject.has("directCommentsCount")) {
                commentCount = jsonObject.getInt("directCommentsCount")
            }

            if (jsonObject.has("guestIndex")) {
                guestIndex = jsonObject.getInt("guestIndex")
            }
            // Replaced only when the value is an array; any other type leaves the previous images
            // in place.
            if (((jsonObject.has("images")) && (jsonObject.get("images") is JSONArray))) {
                images = jsonObject.getJSONArray("images")
            }
            if (((jsonObject.has("attachments")) && (jsonObject.get("attachments") is JSONArray))) {
                fileAttachments = jsonObject.getJSONArray("attachments")
            }
            // Unlike images, this has no type check, so a non-object "link" throws and ends the
            // parse.
            if ((jsonObject.has("link"))) {
                linkObject = jsonObject.getJSONObject("link")
            }
            if (jsonObject.has("upvoteCount")) {
                upvoteCount = jsonObject.getInt("upvoteCount")
            }
            if (jsonObject.has("downvoteCount")) {
                downvoteCount = jsonObject.getInt("downvoteCount")
            }
            if (jsonObject.has("likeCount")) {
                likeCount = jsonObject.getInt("likeCount")
            }
            if (jsonObject.has("likeType")) {
                likeType = jsonObject.getString("likeType")
            }
            // When both keys are present, "reactionType" overrides "likeType".
            if (jsonObject.has("reactionType")) {
                likeType = jsonObject.getString("reactionType")
            }
            if (jsonObject.has("commentType")) {
                commentType = jsonObject.getString("commentType")
            }
            // The polls object is converted to its string form and mapped into PollModel with
            // Gson.
            if (jsonObject.has("polls")) {
                polls = Gson().fromJson(jsonObject.getJSONObject("polls").toString(), PollModel::class.java)
            }

            // Children typed ANSWER go to answersArray and all others, including those with no
            // type, go to commentArray. The selected position is the index in the whole "comments"
            // array. Example: [COMMENT c1, ANSWER a1, COMMENT c2] with selectedCommentId c2 gives
            // position "2" and type COMMENT, commentArray [c1, c2] and answersArray [a1].
            if (((jsonObject.has("comments")) && (jsonObject.get("comments") is JSONArray))) {
                val commentList = ArrayList<TownhallStreamModel>()
                val answersList = ArrayList<TownhallStreamModel>()
                for (k in 0 until jsonObject.getJSONArray("comments").length()) {
                    val singleStreamModel = TownhallStreamModel()
                    val jsonexecutivesObject = jsonObject.getJSONArray("comments").getJSONObject(k)
                    singleStreamModel.getTownhallStreamObject(context, jsonexecutivesObject)
                    if (!(StringUtils.isEmpty(singleStreamModel.commentType))) {
                        if ((singleStreamModel.commentType == "ANSWER" || singleStreamModel.commentType == "COMMENT")) {
                            singleStreamModel.streamParentId = streamId
                        }
                    }

                    if (!(StringUtils.isEmpty(selectedCommentId))) {
                        if ((singleStreamModel.streamId != null && singleStreamModel.streamId == selectedCommentId)) {
                            selectedCommentType = singleStreamModel.commentType
                            selectedCommentPosition = k.toString()
                        }
                    }


                    if ((!(StringUtils.isEmpty(singleStreamModel.commentType))) && (singleStreamModel.commentType == "ANSWER")) {
                        answersList.add(singleStreamModel)
                    } else {
                        commentList.add(singleStreamModel)
                    }
                }
                answersArray = answersList
                // The answers count becomes the number of ANSWER children, replacing any
                // "answersCount" read above.
                setAnswersCount(answersList.size)

                commentArray = commentList
                // Falls back to the list size only when the count is exactly 0; a null count stays
                // null.
                if (commentCount != null) {
                    if (commentCount == 0) {
                        commentCount = commentList.size
                    }
                }

            }

            // The best comment is rebuilt here, after the comments pass, and this is the instance
            // the answer loop below compares against; it can set isBestAnswered back to true after
            // the bestCommentId check.
            if ((jsonObject.has("bestComment") && jsonObject.get("bestComment") is JSONObject)) {
                val bestCommentModel = TownhallStreamModel()
                val jsonObj = jsonObject.get("bestComment") as JSONObject
                bestCommentModel.getTownhallStreamObject(context, jsonObj)
                if (bestCommentModel.commentType != null) {
                    if ((bestCommentModel.commentType == "ANSWER")) {
                        isBestAnswered = true
                    }
                }
                if (jsonObject.has("commentType")) {
                    if ((jsonObject.getString("commentType") == "ANSWER" || jsonObject.getString(
                            "commentType"
                        ) == "COMMENT")
                    ) {
                        isBestAnswered = true
                        bestCommentModel.streamParentId = streamId
                    }
                }

                bestComment = bestCommentModel
            } else {

                bestComment = null

            }

            // An empty "answers" array changes nothing, so answers taken from the "comments" split
            // survive; a non-empty one replaces them.
            if ((jsonObject.has("answers")) && jsonObject.get("answers") is JSONArray) {
                if (jsonObject.getJSONArray("answers").length() > 0) {
                    val answersList = ArrayList<TownhallStreamModel>()
                    for (k in 0 until jsonObject.getJSONArray("answers").length()) {
                        val singleStreamModel = TownhallStreamModel()
                        // These values are preset before the child parses, so the child sees its
                        // index and the selected id while it processes its own replies.
                        singleStreamModel.setCanComment(isCanComment() == true)
                        singleStreamModel.selectedCommentId = selectedCommentId
                        singleStreamModel.answerPosition = k;
                        singleStreamModel.isAnonymousEnabled = (isAnonymousEnabled == true)
                        val jsonexecutivesObject =
                            jsonObject.getJSONArray("answers").getJSONObject(k)
                        singleStreamModel.getTownhallStreamObject(context, jsonexecutivesObject)
                        // A reply selected inside this answer reports its position through the
                        // child. Example: answers [a0, a1] where a1 has replies [r0, r1] and
                        // selectedCommentId is r1; a1 parses with answerPosition 1 and builds
                        // "1:1", which is copied here.
                        if (!(StringUtils.isEmpty(singleStreamModel.selectedCommentPosition))) {
                            selectedCommentPosition = singleStreamModel.selectedCommentPosition
                        }
                        if (!(StringUtils.isEmpty(singleStreamModel.selectedCommentType))) {
                            selectedCommentType = singleStreamModel.selectedCommentType
                        }
                        // When the selected id is the answer itself, the position is just its
                        // index k.
                        if ((!(StringUtils.isEmpty(selectedCommentId)))) {

                            if ((singleStreamModel.streamId != null && singleStreamModel.streamId == selectedCommentId)) {
                                selectedCommentType = singleStreamModel.commentType;
                                selectedCommentPosition = k.toString()
                            }
                        }
                        // An answer is marked best only when the best comment has a non-empty
                        // streamId equal to the answer's streamId; every other case sets false
                        // explicitly.
                        if (bestComment != null) {
                            if ((!(StringUtils.isEmpty(bestComment?.streamId)))) {
                                if ((bestComment?.streamId == singleStreamModel.streamId)) {
                                    singleStreamModel.isBestComment(true)
                                } else {
                                    singleStreamModel.isBestComment(false)
                                }
                            } else {
                                singleStreamModel.isBestComment(false)
                            }
                        } else {
                            singleStreamModel.isBestComment(false)
                        }
                        // Applied after the child has parsed, so the parent's lock state replaces
                        // the child's own "isLocked".
                        singleStreamModel.setStreamLocked(isStreamLocked == true)

                        // The parent's canDoBestComment decides for every answer, replacing
                        // whatever the child parsed.
                        if (jsonObject.optBoolean("canDoBestComment", false)
                        ) {
                            singleStreamModel.setCanDoBestComment(true)
                        } else {
                            singleStreamModel.setCanDoBestComment(false)
                        }
                        if ((!(StringUtils.isEmpty(singleStreamModel.commentType))) && (singleStreamModel.commentType == "ANSWER"
                                    || singleStreamModel.commentType == "COMMENT")
                        ) {
                            singleStreamModel.streamParentId = streamId
                        }
                        answersList.add(singleStreamModel)
                    }
                    answersArray = answersList
                    // The answers count becomes the size of the "answers" array, replacing the
                    // value set by the comments split.
                    setAnswersCount(answersList.size)

                }
            }

            // Replies are only read when this model is an ANSWER; they become its commentArray,
            // replacing any non-answer comments taken from "comments".
            if ((!(StringUtils.isEmpty(commentType)))) {
                if (commentType == "ANSWER") {
                    if ((jsonObject.has("replies")) && jsonObject.get("replies") is JSONArray) {
                        val commentList = ArrayList<TownhallStreamModel>()
                        for (k in 0 until jsonObject.getJSONArray("replies").length()) {
                            val singleStreamModel = TownhallStreamModel()
                            singleStreamModel.setCanComment(isCanComment() == true)
                            singleStreamModel.isStreamLocked =
                                isStreamLocked == true
                            singleStreamModel.selectedCommentId = selectedCommentId
                            // Set to -1 before parsing, as a reply is not itself an answer; the
                            // "answer:reply" position format below uses this answer's index.
                            singleStreamModel.answerPosition = -1;
                            singleStreamModel.isAnonymousEnabled = (isAnonymousEnabled == true)
                            val jsonexecutivesObject =
                                jsonObject.getJSONArray("replies").getJSONObject(k)
                            singleStreamModel.getTownhallStreamObject(context, jsonexecutivesObject)
                            if ((!(StringUtils.isEmpty(singleStreamModel.commentType)))) {
                                if ((singleStreamModel.commentType == "ANSWER" || singleStreamModel.commentType == "COMMENT")) {
                                    singleStreamModel.streamParentId = streamId
                                }
                            }
                            if (!(StringUtils.isEmpty(selectedCommentId))) {
                                if ((singleStreamModel.streamId != null && singleStreamModel.streamId == selectedCommentId)) {
                                    selectedCommentType = singleStreamModel.commentType
                                    // answerPosition above -1 means a parent's "answers" loop
                                    // created this answer, so the position is
                                    // "answerIndex:replyIndex", for example "1:0"; otherwise only
                                    // the reply index is used.
                                    if ((answerPosition > -1)) {
                                        selectedCommentPosition = "" + answerPosition + ":" + k
                                    } else {
                                        selectedCommentPosition = k.toString()
                                    }

                                }
                            }
                            commentList.add(singleStreamModel)
                        }
                        // As above, the reply count fills commentCount only when it is exactly 0.
                        if (commentCount != null) {
                            if (commentCount == 0) {
                                commentCount = commentList.size
                            }
                        }
                        commentArray = commentList
                    }
                }
            }
            // "reason" must be a JSON object here; its "items" object and "msg" string are each
            // optional.
            if (jsonObject.has("reason")) {
                if (jsonObject.getJSONObject("reason").has("items")) {
                    reasonItem = jsonObject.getJSONObject("reason").getJSONObject("items")
                }
                if (jsonObject.getJSONObject("reason").has("msg")) {
                    reasonMsg = jsonObject.getJSONObject("reason").getString("msg")
                }
            }
            if ((jsonObject.has("partition"))) {
                partitionDetails = jsonObject.getJSONObject("partition");
            }
            // Tags and reactions are replaced only when their values are arrays.
            if ((jsonObject.has("tags") && jsonObject.get("tags") is JSONArray)) {
                tagsArray = jsonObject.getJSONArray("tags");
            }
            if ((jsonObject.has("reactions") && jsonObject.get("reactions") is JSONArray)) {
                reactionsArray = jsonObject.getJSONArray("reactions");
            }


        } catch (e: Exception) {
            // Errors are logged and not rethrown, so the caller cannot tell a partial parse from a
            // complete one.
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * No file descriptors are written; writeToParcel also passes this 0 as the flags for the best
     * comment.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Used by Android to rebuild the model, and by readTypedList in the parcel constructor for
     * each nested comment and answer.
     */
    companion object CREATOR : Parcelable.Creator<TownhallStreamModel> {
        override fun createFromParcel(parcel: Parcel): TownhallStreamModel {
            return TownhallStreamModel(parcel)
        }

        /**
         * Array slots start as null; Android fills them when it unparcels an array.
         */
        override fun newArray(size: Int): Array<TownhallStreamModel?> {
            return arrayOfNulls(size)
        }
    }

}
