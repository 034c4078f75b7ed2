/*
 * Represents one stream post as it arrives in a server response and as it is passed between
 * Android components. Gson fills the properties by their serialized names. The Parcelable half
 * writes every property into a Parcel in one fixed order, and the private Parcel constructor reads
 * them back in that same order, so the two lists must always change together. Nullable values are
 * framed with a leading presence int, nested models write and read themselves through their own
 * writeToParcel and CREATOR, and string lists use the platform list helpers. Nested snapshot
 * classes and extension functions copy the editable and translation fields out and back in, and
 * one extension maps the stream and its event into a NewListEventModel.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.tasks.TagItemModel
import com.zoho.zohopulse.main.tasks.TaskSingleStreamModel

data class ConnectSingleStreamModel(
    @Expose
    @SerializedName("result")
    var result: String?,

    @Expose
    @SerializedName("errorReason")
    var errorReason: String?,

    @Expose
    @SerializedName("errorCode")
    var errorCode: String?,

    @Expose
    @SerializedName("devReason")
    var devReason: String?,

    @Expose
    @SerializedName("id")
    var id: String?,

    @Expose
    @SerializedName("userDetails")
    var userDetails: UserDetailsMainModel?,

    @Expose
    @SerializedName("partition")
    var partition: PartitionMainModel?,


    @Expose
    @SerializedName("allowFooter")
    var allowFooter: Boolean = false,


    @Expose
    @SerializedName("isApproved")
    var isApproved: Boolean = false,


    @Expose
    @SerializedName("type")
    var type: String?,



    @Expose
    @SerializedName("streamId")
    var streamId: String?,

    @Expose
    @SerializedName("task")
    var task: TaskSingleStreamModel?,

    @Expose
    @SerializedName("content")
    var content: ArrayList<HashMap<String, Any>>?,

    @Expose
    @SerializedName("link")
    var link: LinkModel?,

    @Expose
    @SerializedName("time")
    var time: Long = 0,

    @Expose
    @SerializedName("streamModifiedTime")
    var streamModifiedTime: String?,

    @Expose
    @SerializedName("formatedTime")
    var formatedTime: String?,

    @Expose
    @SerializedName("streamThumbnailId")
    var streamThumbnailId: String?,

    @Expose
    @SerializedName("tags")
    var tags: ArrayList<TagItemModel>?,

    @Expose
    @SerializedName("viewCount")
    var viewCount: Int = 0,

    @Expose
    @SerializedName("commentCount")
    var commentCount: Int = 0,

    @Expose
    @SerializedName("likeCount")
    var likeCount: Int = 0,

    @Expose
    @SerializedName("comments")
    var comments: ArrayList<CommentsModel>?,

    @Expose
    @SerializedName("pinnedComments")
    var pinnedComments: ArrayList<CommentsModel>?,

    @Expose
    @SerializedName("answers")
    var answers: ArrayList<CommentsModel>?,

    @Expose
    @SerializedName("url")
    var url: String?,

    @Expose
    @SerializedName("userIds")
    var userIds: ArrayList<String>?,

    @Expose
    @SerializedName("mentionedUsers")
    var mentionedUsers: ArrayList<UserDetailsMainModel>?,

    @Expose
    @SerializedName("streamParticipants")
    var streamParticipants: ArrayList<UserDetailsMainModel>?,

    @Expose
    @SerializedName("images")
    var images: ArrayList<AttachmentsModel>?,

    @Expose
    @SerializedName("attachments")
    var attachments: ArrayList<AttachmentsModel>?,

    @Expose
    @SerializedName("createMode")
    var createMode: Boolean=false,

    @Expose
    @SerializedName("streamOptionsList")
    var streamOptionsList: ArrayList<String>?,

    @Expose
    @SerializedName("isBookmarked")
    var isBookmarked: Boolean?,

    @Expose
    @SerializedName("title")
    var title: String?,


    @Expose
    @SerializedName("bestCommentId")
    var bestCommentId: String?,

    @Expose
    @SerializedName("canAddTask")
    var canAddTask: Boolean?,

    @Expose
    @SerializedName("canDelete")
    var canDelete: Boolean?,

    @Expose
    @SerializedName("canEdit")
    var canEdit: Boolean?,

    @Expose
    @SerializedName("canLock")
    var canLock: Boolean?,

    @Expose
    @SerializedName("canShare")
    var canShare: Boolean?,

    @Expose
    @SerializedName("bestComment")
    var bestComment: CommentsModel?,

    @Expose
    @SerializedName("canMove")
    var canMove: Boolean?,

    @Expose
    @SerializedName("canFollow")
    var canFollow: Boolean?,

    @Expose
    @SerializedName("isFollowing")
    var isFollowing: Boolean?,

    @Expose
    @SerializedName("directCommentsCount")
    var directCommentsCount: Int?,

    @Expose
    @SerializedName("reason")
    var reason: ReplyReasonModel?,

    @Expose
    @SerializedName("reactions")
    var reactions: ArrayList<ReactionsItemModel>?,

    @Expose
    @SerializedName("isLocked")
    var isLocked: Boolean?,

    @Expose
    @SerializedName("bottomOptions")
    var bottomOptions: ArrayList<String>?,

    @Expose
    @SerializedName("canLike")
    var canLike: Boolean?,


    @Expose
    @SerializedName("canComment")
    var canComment: Boolean?,

    @Expose
    @SerializedName("isAuthorLiked")
    var isAuthorLiked: Boolean?,

    @Expose
    @SerializedName("isCurrentUserLiked")
    var isCurrentUserLiked: Boolean?,

    @Expose
    @SerializedName("reactionType")
    var reactionType: String?,

    @Expose
    @SerializedName("likes")
    var likes: ArrayList<UserDetailsMainModel>?,

    @Expose
    @SerializedName("isNotifDisabled")
    var isNotifDisabled: Boolean?,

    @Expose
    @SerializedName("canMarkAsReadLater")
    var canMarkAsReadLater: Boolean?,

    @Expose
    @SerializedName("isReadLater")
    var isReadLater: Boolean?,

    @Expose
    @SerializedName("canMarkAsMustRead")
    var canMarkAsMustRead: Boolean?,

    @Expose
    @SerializedName("canPinPost")
    var canPinPost: Boolean?,

    @Expose
    @SerializedName("isPinnedPost")
    var isPinnedPost: Boolean?,

    @Expose
    @SerializedName("isFollowingFeed")
    var isFollowingFeed: Boolean?,

    @Expose
    @SerializedName("isPrivate")
    var isPrivate: Boolean?,

    @Expose
    @SerializedName("canShowCommentSortingType")
    var canShowCommentSortingType: Boolean?=true,

    @Expose
    @SerializedName("readLaterReminderTime")
    var readLaterReminderTime: String?,

    @Expose
    @SerializedName("isMustRead")
    var isMustRead: Boolean?,

    @Expose
    @SerializedName("mustRead")
    var mustRead: MustReadModel?,

    @Expose
    @SerializedName("canAnonymousComment")
    var canAnonymousComment: Boolean?,

    @Expose
    @SerializedName("showDisableGuestComments")
    var showDisableGuestComments: Boolean?,

    @Expose
    @SerializedName("uniqueViewCount")
    var uniqueViewCount: Int?=0,

    @Expose
    @SerializedName("isAnonymousEnabled")
    var isAnonymousEnabled: Boolean?,

    @Expose
    @SerializedName("broadcast")
    var broadcast: BroadcastModel?,

    @Expose
    @SerializedName("event")
    var event: NewEventModel?,

    @Expose
    @SerializedName("canReportSpam")
    var canReportSpam: Boolean?,

    @Expose
    @SerializedName("canChangeScheduledTime")
    var canChangeScheduledTime: Boolean?,

    @Expose
    @SerializedName("polls")
    var polls: PollModel?,

    @Expose
    @SerializedName("canDisablePoll")
    var canDisablePoll: Boolean?,

    @Expose
    @SerializedName("canAddPollOption")
    var canAddPollOption: Boolean?,

    @Expose
    @SerializedName("canEditVote")
    var canEditVote: Boolean?,

    @Expose
    @SerializedName("canVote")
    var canVote: Boolean?,

    @Expose
    @SerializedName("isPollDisabled")
    var isPollDisabled: Boolean?,

    @Expose
    @SerializedName("privateCommentCount")
    var privateCommentCount: Int?=0,

    @Expose
    @SerializedName("mustReadPostViewCount")
    var mustReadPostViewCount: Int?=null,

    @Expose
    @SerializedName("status")
    var status: String?,

    @Expose
    @SerializedName("isTranslated")
    var isTranslated: Boolean?=false,

    @Expose
    @SerializedName("canTranslate")
    var canTranslate: Boolean?=false,

    @Expose
    @SerializedName("translateLangCode")
    var translateLangCode: String?=null,

    @Expose
    @SerializedName("isTranslateDetected")
    var isTranslateDetected: Boolean?=false,

    @Expose
    @SerializedName("translatedContent")
    var translatedContent: String?=null,

    @Expose
    @SerializedName("translatedTitle")
    var translatedTitle: String?=null,

    @Expose
    @SerializedName("canShowMustRead")
    var canShowMustRead: Boolean?=null,

    @Expose
    @SerializedName("canShowMustReadSuccess")
    var canShowMustReadSuccess: Boolean?=null,

    @Expose
    @SerializedName("isTranslationCalled")
    var isTranslationCalled: Boolean?=false,

    @Expose
    @SerializedName("campaignDetails")
    var campaignDetails: CampaignDetailsModel?=null,

    @Expose
    @SerializedName("order")
    var order: String?=null,

    @Expose
    @SerializedName("isPanelistAnswered")
    var isPanelistAnswered: Boolean?=null,

    @Expose
    @SerializedName("canAnswer")
    var canAnswer: Boolean?=null,

    @Expose
    @SerializedName("answersCount")
    var answersCount: Int?=0,

    @Expose
    @SerializedName("upvoteCount")
    var upvoteCount: Int?=0,

    @Expose
    @SerializedName("downvoteCount")
    var downvoteCount: Int?=0,

    @Expose
    @SerializedName("canModerate")
    var canModerate: Boolean?=false,

    @Expose
    @SerializedName("likeType")
    var likeType: String?=null

) : Parcelable {

    // Supplies a value for every primary-constructor parameter, in declaration order, so both Gson
    // and the Parcel constructor start from a fully initialised object. Several values differ from
    // the declared defaults: canLike, canComment, canShowCommentSortingType and canVote start as
    // true, isTranslateDetected and privateCommentCount start as null, and mustReadPostViewCount
    // starts at 0. Gson uses a no-arg constructor when one exists, so any key missing from the
    // JSON keeps the value given here. Adding a property means inserting an argument at the
    // matching position, or every later argument shifts onto the wrong parameter.
    constructor() : this(null, null, null, null, null,
        null,null,false,false, null, null, null,
        null, null, 0, null,null,
        null, null, 0, 0, 0, null, null,
        null, null,null,null,null, null, null,
        false, null,false,null, null, false, false,
        false, false, false, null, false, false, false, 0, null, null,
        false, null, true, true, false, false, null, null, false,false, false, false, false, false, false,false, true,null, null,
        null, null, null, 0, null, null, null, null, null,
        null,false,false,false, true,false, null, 0, null, false, false, null, null, null, null, null, null, false,
        null, null, null, null, 0, 0,0, null,null)

    // Rebuilds an instance from a Parcel by first running the no-arg constructor and then
    // overwriting each property in exactly the order writeToParcel emitted it. Every read consumes
    // bytes from the current position. One skipped, added or reordered read therefore shifts all
    // later fields, and it either produces wrong values or throws once a nested CREATOR reads
    // bytes that belong to something else. Within this class it is reached only through
    // CREATOR.createFromParcel.
    private constructor(parcel: Parcel) : this() {
        // Strings carry their own null marker inside the writeString and readString encoding,
        // which is why plain string properties have no presence int in front of them.
        result = parcel.readString()
        errorReason = parcel.readString()
        errorCode = parcel.readString()
        devReason = parcel.readString()
        id = parcel.readString()
        // A leading int of 0 means the nested model was null when written. Any other value means
        // its fields follow at once, and the nested CREATOR consumes exactly those fields.
        userDetails = if (parcel.readInt() == 0)
            null
        else
            UserDetailsMainModel.CREATOR.createFromParcel(parcel)
        partition = if (parcel.readInt() == 0)
            null
        else
            PartitionMainModel.CREATOR.createFromParcel(parcel)
        // A non-null Boolean takes a single int with no presence flag, and any non-zero value
        // reads back as true.
        allowFooter = parcel.readInt() != 0
        isApproved = parcel.readInt() != 0
        type = parcel.readString()
        streamId = parcel.readString()
        // task, link, bestComment, mustRead, broadcast and polls use the same
        // presence-then-nested-model framing as userDetails.
        task = if (parcel.readInt() == 0)
            null
        else
            TaskSingleStreamModel.CREATOR.createFromParcel(parcel)
        // content is framed as a presence flag, then the list size, then for each map its entry
        // count followed by that many key and value pairs. For example, a list holding one map
        // with the keys type and level is read as 1, then 1, then 2, then two string-and-value
        // pairs.
        content = if (parcel.readInt() == 0)
            null
        else
            ArrayList<HashMap<String, Any>>().apply {
                // For an empty but non-null list the outer count is 0 and the loop body never
                // runs, so an empty list comes back empty rather than null.
                repeat(parcel.readInt()) {
                    // keys and values are taken as read, nulls included
                    val map = HashMap<String?, Any?>()
                    // The rebuilt HashMap orders its entries by hashing, not by the order they
                    // were written, so only the key-to-value pairs are preserved.
                    repeat(parcel.readInt()) {
                        // readValue reads the type tag that writeValue stored and rebuilds the
                        // value using this class's loader, so any Parcelable value inside a map
                        // must be loadable by it.
                        map.put(parcel.readString(), parcel.readValue(ConnectSingleStreamModel::class.java.classLoader))
                    }
                    // readString and readValue both return nullable types, which is why the map is
                    // built as HashMap<String?, Any?>. Generic types are erased at runtime, so
                    // this cast always succeeds.
                    @Suppress("UNCHECKED_CAST")
                    add(map as HashMap<String, Any>)
                }
            }
        link = if (parcel.readInt() == 0)
            null
        else
            LinkModel.CREATOR.createFromParcel(parcel)
        // time is a non-null Long written with writeLong, so it occupies eight bytes and has no
        // presence flag.
        time = parcel.readLong()
        streamModifiedTime = parcel.readString()
        formatedTime = parcel.readString()
        streamThumbnailId = parcel.readString()
        tags = if (parcel.readInt() == 0)
            null
        else
            ArrayList<TagItemModel>().apply {
                // Each element reads its own fields through its CREATOR, and the count written
                // before the list says how many to read. comments, pinnedComments, answers,
                // mentionedUsers, streamParticipants, images, attachments, reactions and likes use
                // the same pattern.
                repeat(parcel.readInt()) {
                    add(TagItemModel.CREATOR.createFromParcel(parcel))
                }
            }
        // The three non-null counts are plain ints with no presence flag, so they can never come
        // back as null.
        viewCount = parcel.readInt()
        commentCount = parcel.readInt()
        likeCount = parcel.readInt()
        comments = if (parcel.readInt() == 0)
            null
        else
            ArrayList<CommentsModel>().apply {
                repeat(parcel.readInt()) {
                    add(CommentsModel.CREATOR.createFromParcel(parcel))
                }
            }
        pinnedComments = if (parcel.readInt() == 0)
            null
        else
            ArrayList<CommentsModel>().apply {
                repeat(parcel.readInt()) {
                    add(CommentsModel.CREATOR.createFromParcel(parcel))
                }
            }
        answers = if (parcel.readInt() == 0)
            null
        else
            ArrayList<CommentsModel>().apply {
                repeat(parcel.readInt()) {
                    add(CommentsModel.CREATOR.createFromParcel(parcel))
                }
            }
        url = parcel.readString()
        // userIds uses the platform string-list helpers, which encode a null list themselves as a
        // length of -1, so no separate presence int is read here. streamOptionsList and
        // bottomOptions work the same way.
        userIds = parcel.createStringArrayList()
        mentionedUsers = if (parcel.readInt() == 0)
            null
        else
            ArrayList<UserDetailsMainModel>().apply {
                repeat(parcel.readInt()) {
                    add(UserDetailsMainModel.CREATOR.createFromParcel(parcel))
                }
            }
        streamParticipants = if (parcel.readInt() == 0)
            null
        else
            ArrayList<UserDetailsMainModel>().apply {
                repeat(parcel.readInt()) {
                    add(UserDetailsMainModel.CREATOR.createFromParcel(parcel))
                }
            }
        images = if (parcel.readInt() == 0)
            null
        else
            ArrayList<AttachmentsModel>().apply {
                repeat(parcel.readInt()) {
                    add(AttachmentsModel.CREATOR.createFromParcel(parcel))
                }
            }
        attachments = if (parcel.readInt() == 0)
            null
        else
            ArrayList<AttachmentsModel>().apply {
                repeat(parcel.readInt()) {
                    add(AttachmentsModel.CREATOR.createFromParcel(parcel))
                }
            }
        // createMode is a plain Boolean like allowFooter and isApproved, so it is stored as a
        // single int and does not belong to the two-int nullable group.
        createMode = parcel.readInt() != 0
        streamOptionsList = parcel.createStringArrayList()
        // A nullable Boolean takes up to two ints: presence, then value. Tracing isBookmarked:
        // null is written as 0 alone and read back as null, true is written as 1 then 1, and false
        // as 1 then 0. All three states survive the round trip.
        isBookmarked = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        title = parcel.readString()
        bestCommentId = parcel.readString()
        canAddTask = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canDelete = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canEdit = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canLock = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canShare = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        bestComment = if (parcel.readInt() == 0)
            null
        else
            CommentsModel.CREATOR.createFromParcel(parcel)
        canMove = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canFollow = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        isFollowing = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        // A nullable Int uses the same presence-then-value framing. A count of 0 is written as 1
        // then 0, so it stays distinct from null, which is written as 0 alone.
        directCommentsCount = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt()
        // parcelableCreator resolves the CREATOR of ReplyReasonModel through its reified type
        // instead of naming it directly. event is read the same way further down.
        reason = if (parcel.readInt() == 0)
            null
        else
            parcelableCreator<ReplyReasonModel>().createFromParcel(parcel)
        reactions = if (parcel.readInt() == 0)
            null
        else
            ArrayList<ReactionsItemModel>().apply {
                repeat(parcel.readInt()) {
                    add(ReactionsItemModel.CREATOR.createFromParcel(parcel))
                }
            }
        isLocked = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        bottomOptions = parcel.createStringArrayList()
        canLike = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canComment = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        isAuthorLiked = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        isCurrentUserLiked = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        reactionType = parcel.readString()
        likes = if (parcel.readInt() == 0)
            null
        else
            ArrayList<UserDetailsMainModel>().apply {
                repeat(parcel.readInt()) {
                    add(UserDetailsMainModel.CREATOR.createFromParcel(parcel))
                }
            }
        isNotifDisabled = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canMarkAsReadLater = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        isReadLater = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canMarkAsMustRead = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canPinPost = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        isPinnedPost = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        isFollowingFeed = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        isPrivate = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        // canShowCommentSortingType is declared with a default of true, but a null that was
        // written still comes back as null, because this read overwrites whatever the no-arg
        // constructor set.
        canShowCommentSortingType = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        readLaterReminderTime = parcel.readString()
        isMustRead = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        mustRead = if (parcel.readInt() == 0)
            null
        else
            MustReadModel.CREATOR.createFromParcel(parcel)
        canAnonymousComment = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        showDisableGuestComments = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        // uniqueViewCount, privateCommentCount and mustReadPostViewCount keep null apart from 0 in
        // the same way. Their starting values from the no-arg constructor matter only when the
        // object is built without a parcel.
        uniqueViewCount = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt()
        isAnonymousEnabled = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        broadcast = if (parcel.readInt() == 0)
            null
        else
            BroadcastModel.CREATOR.createFromParcel(parcel)
        event = if (parcel.readInt() == 0)
            null
        else
            parcelableCreator<NewEventModel>().createFromParcel(parcel)
        canReportSpam = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canChangeScheduledTime = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        polls = if (parcel.readInt() == 0)
            null
        else
            PollModel.CREATOR.createFromParcel(parcel)
        canDisablePoll = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canAddPollOption = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canEditVote = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canVote = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        isPollDisabled = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        privateCommentCount = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt()
        mustReadPostViewCount = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt()
        status = parcel.readString()
        isTranslated = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canTranslate = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        translateLangCode = parcel.readString()
        isTranslateDetected = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        translatedContent = parcel.readString()
        translatedTitle = parcel.readString()
        canShowMustRead = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canShowMustReadSuccess = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        isTranslationCalled = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        // campaignDetails is the only model-typed property written with writeValue. That call's
        // own type tag already covers null, so no presence int comes before it. readValue needs
        // the class loader to find the concrete class, and the nullable cast turns a stored null
        // into null.
        campaignDetails = parcel.readValue(ConnectSingleStreamModel::class.java.classLoader) as CampaignDetailsModel?
        order = parcel.readString()
        isPanelistAnswered = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        canAnswer = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        answersCount = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt()
        upvoteCount = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt()
        downvoteCount = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt()
        canModerate = if (parcel.readInt() == 0)
            null
        else
            parcel.readInt() != 0
        // likeType is the last field on both sides. A new property needs a read here and a write
        // in writeToParcel at the same relative position.
        likeType = parcel.readString()
    }


    // Returns 0, which tells the platform that the flattened form holds no file descriptors
    // needing special handling.
    override fun describeContents() = 0

    // Flattens the object field by field, in exactly the order the Parcel constructor reads it.
    // Each nullable field uses one of three framings: a presence int followed by the value or by
    // the nested model's own writeToParcel output, a platform helper that encodes null itself, or
    // writeValue with its type tag. flags is passed unchanged to every nested writeToParcel.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(result)
        dest.writeString(errorReason)
        dest.writeString(errorCode)
        dest.writeString(devReason)
        dest.writeString(id)
        // Writes 0 for null. Otherwise it writes 1 and then the nested model's fields, which is
        // the framing the Parcel constructor tests with readInt() == 0.
        if (userDetails == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The !! after the null check is needed because the compiler cannot smart-cast a
            // mutable property, since its value could in principle change between the check and
            // the use.
            userDetails!!.writeToParcel(dest, flags)
        }
        if (partition == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            partition!!.writeToParcel(dest, flags)
        }
        // A non-null Boolean becomes 1 or 0 with no presence flag, matching the single readInt on
        // the read side.
        dest.writeInt(if (allowFooter) 1 else 0)
        dest.writeInt(if (isApproved) 1 else 0)
        dest.writeString(type)
        dest.writeString(streamId)
        if (task == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            task!!.writeToParcel(dest, flags)
        }
        // content needs a hand-written encoding because it is a list of untyped maps rather than a
        // list of Parcelables.
        if (content == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The list size goes first so the reader knows how many maps to loop over.
            dest.writeInt(content!!.size)
            for (item in content!!) {
                // Each map's entry count comes before its pairs so the reader can loop, and the
                // pairs are written in the map's iteration order.
                dest.writeInt(item.size)
                for ((key, value) in item.entries) {
                    dest.writeString(key)
                    // writeValue writes a type tag and then the value, and it supports only the
                    // types Parcel knows, such as strings, numbers, booleans, lists, maps and
                    // Parcelables. A value of any other type makes it throw here, which aborts the
                    // whole write.
                    dest.writeValue(value)
                }
            }
        }
        if (link == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            link!!.writeToParcel(dest, flags)
        }
        dest.writeLong(time)
        dest.writeString(streamModifiedTime)
        dest.writeString(formatedTime)
        dest.writeString(streamThumbnailId)
        if (tags == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(tags!!.size)
            for (item in tags!!) {
                item.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(viewCount)
        dest.writeInt(commentCount)
        dest.writeInt(likeCount)
        if (comments == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(comments!!.size)
            for (item in comments!!) {
                item.writeToParcel(dest, flags)
            }
        }
        if (pinnedComments == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(pinnedComments!!.size)
            for (item in pinnedComments!!) {
                item.writeToParcel(dest, flags)
            }
        }
        if (answers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(answers!!.size)
            for (item in answers!!) {
                item.writeToParcel(dest, flags)
            }
        }
        dest.writeString(url)
        // writeStringList writes -1 for a null list, and otherwise the size followed by each
        // string, which is what createStringArrayList expects on the read side.
        dest.writeStringList(userIds)
        if (mentionedUsers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(mentionedUsers!!.size)
            for (item in mentionedUsers!!) {
                item.writeToParcel(dest, flags)
            }
        }
        if (streamParticipants == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(streamParticipants!!.size)
            for (item in streamParticipants!!) {
                item.writeToParcel(dest, flags)
            }
        }
        if (images == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(images!!.size)
            for (item in images!!) {
                item.writeToParcel(dest, flags)
            }
        }
        if (attachments == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(attachments!!.size)
            for (item in attachments!!) {
                item.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(if (createMode) 1 else 0)
        dest.writeStringList(streamOptionsList)
        if (isBookmarked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // After the presence int of 1, the Boolean is mapped to 1 or 0. The reader turns any
            // non-zero value back into true.
            dest.writeInt(isBookmarked!!.let { if (it) 1 else 0 })
        }
        dest.writeString(title)
        dest.writeString(bestCommentId)
        if (canAddTask == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canAddTask!!.let { if (it) 1 else 0 })
        }
        if (canDelete == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canDelete!!.let { if (it) 1 else 0 })
        }
        if (canEdit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canEdit!!.let { if (it) 1 else 0 })
        }
        if (canLock == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canLock!!.let { if (it) 1 else 0 })
        }
        if (canShare == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canShare!!.let { if (it) 1 else 0 })
        }
        if (bestComment == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bestComment!!.writeToParcel(dest, flags)
        }
        if (canMove == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canMove!!.let { if (it) 1 else 0 })
        }
        if (canFollow == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canFollow!!.let { if (it) 1 else 0 })
        }
        if (isFollowing == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isFollowing!!.let { if (it) 1 else 0 })
        }
        if (directCommentsCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count itself follows the presence int and is written as is, whether it is zero
            // or negative.
            dest.writeInt(directCommentsCount!!)
        }
        if (reason == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            reason!!.writeToParcel(dest, flags)
        }
        if (reactions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(reactions!!.size)
            for (item in reactions!!) {
                item.writeToParcel(dest, flags)
            }
        }
        if (isLocked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isLocked!!.let { if (it) 1 else 0 })
        }
        dest.writeStringList(bottomOptions)
        if (canLike == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canLike!!.let { if (it) 1 else 0 })
        }
        if (canComment == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canComment!!.let { if (it) 1 else 0 })
        }
        if (isAuthorLiked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isAuthorLiked!!.let { if (it) 1 else 0 })
        }
        if (isCurrentUserLiked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isCurrentUserLiked!!.let { if (it) 1 else 0 })
        }
        dest.writeString(reactionType)
        if (likes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(likes!!.size)
            for (item in likes!!) {
                item.writeToParcel(dest, flags)
            }
        }
        if (isNotifDisabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isNotifDisabled!!.let { if (it) 1 else 0 })
        }
        if (canMarkAsReadLater == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canMarkAsReadLater!!.let { if (it) 1 else 0 })
        }
        if (isReadLater == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isReadLater!!.let { if (it) 1 else 0 })
        }
        if (canMarkAsMustRead == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canMarkAsMustRead!!.let { if (it) 1 else 0 })
        }
        if (canPinPost == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canPinPost!!.let { if (it) 1 else 0 })
        }
        if (isPinnedPost == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isPinnedPost!!.let { if (it) 1 else 0 })
        }
        if (isFollowingFeed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isFollowingFeed!!.let { if (it) 1 else 0 })
        }
        if (isPrivate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isPrivate!!.let { if (it) 1 else 0 })
        }
        if (canShowCommentSortingType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canShowCommentSortingType!!.let { if (it) 1 else 0 })
        }
        dest.writeString(readLaterReminderTime)
        if (isMustRead == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isMustRead!!.let { if (it) 1 else 0 })
        }
        if (mustRead == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            mustRead!!.writeToParcel(dest, flags)
        }
        if (canAnonymousComment == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canAnonymousComment!!.let { if (it) 1 else 0 })
        }
        if (showDisableGuestComments == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(showDisableGuestComments!!.let { if (it) 1 else 0 })
        }
        // uniqueViewCount is nullable even though its declared default is 0, so it uses
        // presence-then-value framing and a null reaches the reader unchanged.
        if (uniqueViewCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(uniqueViewCount!!)
        }
        if (isAnonymousEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isAnonymousEnabled!!.let { if (it) 1 else 0 })
        }
        if (broadcast == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            broadcast!!.writeToParcel(dest, flags)
        }
        if (event == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            event!!.writeToParcel(dest, flags)
        }
        if (canReportSpam == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canReportSpam!!.let { if (it) 1 else 0 })
        }
        if (canChangeScheduledTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canChangeScheduledTime!!.let { if (it) 1 else 0 })
        }
        if (polls == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            polls!!.writeToParcel(dest, flags)
        }
        if (canDisablePoll == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canDisablePoll!!.let { if (it) 1 else 0 })
        }
        if (canAddPollOption == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canAddPollOption!!.let { if (it) 1 else 0 })
        }
        if (canEditVote == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canEditVote!!.let { if (it) 1 else 0 })
        }
        if (canVote == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canVote!!.let { if (it) 1 else 0 })
        }
        if (isPollDisabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isPollDisabled!!.let { if (it) 1 else 0 })
        }
        if (privateCommentCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(privateCommentCount!!)
        }
        if (mustReadPostViewCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(mustReadPostViewCount!!)
        }
        dest.writeString(status)
        if (isTranslated == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isTranslated!!.let { if (it) 1 else 0 })
        }
        if (canTranslate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canTranslate!!.let { if (it) 1 else 0 })
        }
        dest.writeString(translateLangCode)
        if (isTranslateDetected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isTranslateDetected!!.let { if (it) 1 else 0 })
        }
        dest.writeString(translatedContent)
        dest.writeString(translatedTitle)
        if (canShowMustRead == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canShowMustRead!!.let { if (it) 1 else 0 })
        }
        if (canShowMustReadSuccess == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canShowMustReadSuccess!!.let { if (it) 1 else 0 })
        }
        if (isTranslationCalled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isTranslationCalled!!.let { if (it) 1 else 0 })
        }
        // campaignDetails must be a type writeValue can marshal; otherwise this call throws
        // partway through the write.
        dest.writeValue(campaignDetails)
        dest.writeString(order)
        if (isPanelistAnswered == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isPanelistAnswered!!.let { if (it) 1 else 0 })
        }
        if (canAnswer == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canAnswer!!.let { if (it) 1 else 0 })
        }
        if (answersCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(answersCount!!)
        }
        if (upvoteCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(upvoteCount!!)
        }
        if (downvoteCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(downvoteCount!!)
        }
        if (canModerate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canModerate!!.let { if (it) 1 else 0 })
        }
        // likeType closes the layout, mirroring the last read in the Parcel constructor.
        dest.writeString(likeType)
    }

    // The companion is named CREATOR so that the platform, which looks for a static CREATOR field
    // on a Parcelable class, can rebuild instances. createFromParcel hands the parcel to the
    // private constructor.
    companion object CREATOR : Parcelable.Creator<ConnectSingleStreamModel> {
        override fun createFromParcel(parcel: Parcel): ConnectSingleStreamModel {
            return ConnectSingleStreamModel(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, which the platform fills when it reads
         * an array of these models.
         */
        override fun newArray(size: Int): Array<ConnectSingleStreamModel?> {
            return arrayOfNulls(size)
        }
    }

    // Holds a snapshot of the fields an edit flow can change. The lists, link, poll, partition and
    // campaign values are the same instances the model holds, not copies, so changing a list
    // through the snapshot also changes the model before setEditedContent runs. As a data class,
    // its equals compares every field, with lists compared element by element.
    data class EditableContent (
        val id: String?,
        val type: String?,
        val title:String?,
        val content: ArrayList<HashMap<String, Any>>?,
        var link: LinkModel?,


        var images: ArrayList<AttachmentsModel>?,
        var attachments: ArrayList<AttachmentsModel>?,
        var polls: PollModel?,
        var partition: PartitionMainModel?,
        var isPrivate: Boolean?,
        var campaignDetails: CampaignDetailsModel?
    ) {
        /**
         * Copies references from the model in the primary constructor's order. id and type are
         * captured but are never written back by setEditedContent.
         */
        constructor(model: ConnectSingleStreamModel) : this(
            model.id,
            model.type,
            model.title,
            model.content,
            model.link,
            model.images,
            model.attachments,
            model.polls,
            model.partition,
            model.isPrivate,
            model.campaignDetails
        )

    }

    // Holds a snapshot of a stream's translation state. Its streamId comes from the model's id
    // property, not from the model's streamId, and setTranslateContent writes it back into id, so
    // the round trip leaves id unchanged.
    data class TranslateContent (
        val streamId: String?,
        val type: String?,
        val canTranslate: Boolean?,
        val isTranslated: Boolean?,
        val translatedContent: String?,
        val translatedTitle: String?,
        val translateLangCode: String?) {

        /**
         * The first argument is model.id. For example, a model with id p1 and streamId s9 yields a
         * snapshot whose streamId is p1.
         */
        constructor(model: ConnectSingleStreamModel) : this(
            model.id ,
            model.type,
            model.canTranslate,
            model.isTranslated  ,
            model.translatedContent  ,
            model.translatedTitle  ,
            model.translateLangCode)
    }
}

//For editing
fun ConnectSingleStreamModel.getEditableContent() : ConnectSingleStreamModel.EditableContent = ConnectSingleStreamModel.EditableContent(this)

/**
 * Writes the snapshot's fields back into the model, overwriting each one even when the snapshot
 * value is null. id and type are left untouched, so applying a snapshot taken from another model
 * does not change this model's identity.
 */
fun ConnectSingleStreamModel.setEditedContent(editedContent : ConnectSingleStreamModel.EditableContent) {
    this.title = editedContent.title
    this.content = editedContent.content
    this.link = editedContent.link
    this.images = editedContent.images
    this.attachments = editedContent.attachments
    this.polls = editedContent.polls
    this.partition = editedContent.partition
    this.isPrivate = editedContent.isPrivate
    this.campaignDetails = editedContent.campaignDetails
}

//For translation
fun ConnectSingleStreamModel.getTranslateContent(): ConnectSingleStreamModel.TranslateContent = ConnectSingleStreamModel.TranslateContent(this)

/**
 * Restores translation state from a snapshot, including id and type. Applying a snapshot taken
 * from another model therefore replaces this model's id with that model's id.
 */
fun ConnectSingleStreamModel.setTranslateContent(translateContent : ConnectSingleStreamModel.TranslateContent) {
    this.id = translateContent.streamId
    this.type = translateContent.type
    this.canTranslate = translateContent.canTranslate
    this.isTranslated = translateContent.isTranslated
    this.translatedContent = translateContent.translatedContent
    this.translatedTitle = translateContent.translatedTitle
    this.translateLangCode = translateContent.translateLangCode
}

/**
 * Builds a NewListEventModel from this stream and its event details. Both id and streamId of the
 * result come from this stream's streamId, not from its id. They are qualified with
 * this@toNewEventListModel because, inside apply, an unqualified streamId resolves first to the
 * new object's own property.
 */
fun ConnectSingleStreamModel.toNewEventListModel(): NewListEventModel {
    return NewListEventModel().apply {
        id = this@toNewEventListModel.streamId
        streamId = this@toNewEventListModel.streamId
        // The event fields are copied one by one through safe calls, so a null event leaves every
        // one of them null while id and streamId are still set.
        name = event?.name
        title = event?.title
        location = event?.location
        startTime = event?.startTime
        endTime = event?.endTime
        startDay = event?.startDay
        startDate = event?.startDate
        startMonth = event?.startMonth
        startYear = event?.startYear
        startMin = event?.startMin
        startHour = event?.startHour
        endDay = event?.endDay
        endDate = event?.endDate
        endMonth = event?.endMonth
        endYear = event?.endYear
        endMin = event?.endMin
        endHour = event?.endHour
        eventType  = event?.eventType
        type  = event?.type
        isStarted = event?.isStarted
        isExpired = event?.isExpired
        isToday = event?.isToday
        isTomorrow = event?.isTomorrow
        monthNumber  = event?.monthNumber
    }
}
