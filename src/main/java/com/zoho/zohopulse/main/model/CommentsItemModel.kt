/*
 * Defines a comment or reply record that Android can pass between components as a Parcelable,
 * holding author, reaction, reply, poll-option, attachment and styled-text fields. The
 * kotlinx.parcelize plugin writes every primary-constructor property, and the styled text goes
 * through a custom Parceler. The no-argument constructor builds an empty instance for code that
 * fills fields later.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.WriteWith

/**
 * Parceler for the styled text: TextUtils writes the text, and reading turns it back into an
 * editable builder.
 */
private object SpannableBuilderParceler : Parceler<SpannableStringBuilder?> {
    /**
     * CHAR_SEQUENCE_CREATOR reads what TextUtils.writeToParcel wrote and returns a plain
     * CharSequence, so it is copied into a new SpannableStringBuilder. A null value stays null.
     */
    override fun create(parcel: Parcel): SpannableStringBuilder? =
        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let { SpannableStringBuilder(it) }

    /**
     * Must write in the format create() reads. The receiver may be null, and the null is passed
     * straight to TextUtils.
     */
    override fun SpannableStringBuilder?.write(parcel: Parcel, flags: Int) {
        TextUtils.writeToParcel(this, parcel, flags)
    }
}

/**
 * Only primary-constructor properties are parceled. Nested replies of this same type are written
 * recursively.
 */
@Parcelize
data class CommentsItemModel(
    var id: String?,
    var time: Long = 0,
    var streamId: String?,
    var formatedTime: String?,
    var isApproved: Boolean = false,
    var commentType: String?,

    /*------------------------------------------------For Comments---------------------------------------------------------*/
    var canLike: Boolean? = false,
    var canComment: Boolean? = false,
    var bot: BotModel?,
    var actionPerformer: UserDetailsMainModel?,
    var content: ArrayList<HashMap<String, String>>?,
    var userDetails: UserDetailsMainModel?,
    var itemType: String?,
    var isBotComment: Boolean?,
    var streamType: String?,
    var likeCount: Int = 0,
    var reactions: ArrayList<ReactionsItemModel>?,
    var likes: ArrayList<UserDetailsMainModel>?,
    var isAuthorLiked: Boolean?,
    var isCurrentUserLiked: Boolean?,
    var reactionType: String?,
    var url: String?,
    /*------------------------------------------------For Comments---------------------------------------------------------*/

    /*------------------------------------------------For Replies---------------------------------------------------------*/
    var canDelete: Boolean = false,
    var canEdit: Boolean = false,
    var replies: ArrayList<CommentsItemModel>?,
    var isBestComment: Boolean?,
    var isReply: Boolean?,
    var parentCommentId: String?,
    var replyReason: ReplyReasonModel?,
    /*------------------------------------------------For Replies---------------------------------------------------------*/

    /*------------------------------------------------For Poll---------------------------------------------------------*/
    var optionsList: ArrayList<String>?,
    var images: ArrayList<AttachmentsModel>?,
    var attachments: ArrayList<AttachmentsModel>?,
    /*------------------------------------------------For Poll---------------------------------------------------------*/

    var replyCount: Int,
    var isLastReply: Boolean?,
    var isSelected: Boolean?,
    var canModerate: Boolean = false,
    var canDoBestComment: Boolean = false,
    var canMakeAsBestComment: Boolean = false,
    var spannableContent: @WriteWith<SpannableBuilderParceler> SpannableStringBuilder?
) : Parcelable {

    /**
     * The 39 positional arguments must stay in the same order as the primary constructor. Several
     * nullable flags, such as isAuthorLiked and isReply, start as false rather than null.
     */
    constructor() : this(null, 0, null, null, false, null, false, false, null, null, null, null, null, null, null, 0, null, null, false, false, null, null, false, false, null, false, false, null, null, null, null, null, 0, false, false, false, false, false, null)
}
