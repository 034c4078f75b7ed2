package com.zoho.zohopulse.main.model.tasks

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.ClientSharedInfoModel

/**
 * Gson model for a partition, also passed between Android components through Parcel. Nullable
 * Boolean and Int fields are kept three-state (null, false/0, true/value) across parceling by a
 * presence flag, so a missing server field stays null rather than turning into false or 0.
 */
data class PartitionMainModel(
        @Expose
        @SerializedName("id")
        var id: String? = null,
        @Expose
        @SerializedName("partitionId")
        var partitionId: String? = null,
        @Expose
        @SerializedName("name")
        var name: String? = null,
        @Expose
        @SerializedName("partitionUrl")
        var partitionUrl: String? = null,
        @Expose
        @SerializedName("url")
        var url: String? = null,
        @Expose
        @SerializedName("status")
        var status: String? = null,
        @Expose
        @SerializedName("type")
        var type: String? = null,
        @Expose
        @SerializedName("typeOrd")
        var typeOrd: String? = null,
        @Expose
        @SerializedName("isUserFollow")
        var isUserFollow: Boolean? = null,
        @Expose
        @SerializedName("isAdmin")
        var isAdmin: Boolean? = false,
        @Expose
        @SerializedName("logo")
        var logo: String? = null,
        @Expose
        @SerializedName("bgColor")
        var bgColor: String? = null,
        @Expose
        @SerializedName("canDelete")
        var canDelete: Boolean? = null,
        @Expose
        @SerializedName("isJoined")
        var isJoined: Boolean? = null,
        @Expose
        @SerializedName("canJoin")
        var canJoin: Boolean? = null,
        @Expose
        @SerializedName("role")
        var role: String? = null,
        @Expose
        @SerializedName("groupMembersCount")
        var groupMembersCount: Int? = null,
        @Expose
        @SerializedName("subType")
        var subType: String? = null,
        @Expose
        @SerializedName("isPrivate")
        var isPrivate: Boolean? = null,
        @Expose
        @SerializedName("isClosed")
        var isClosed: Boolean? = null,
        @Expose
        @SerializedName("desc")
        var desc: String? = null,
        @Expose
        @SerializedName("isModerationEnabled")
        var isModerationEnabled: Boolean? = null,
        @Expose
        @SerializedName("isArchive")
        var isArchive: Boolean? = null,
        @Expose
        @SerializedName("scopeMembersCount")
        var scopeMembersCount: Int? = null,
        @Expose
        @SerializedName("partitionLogoUrl")
        var partitionLogoUrl: String? = null,
        @Expose
        @SerializedName("logoUrl")
        var logoUrl: String? = null,
        @Expose
        @SerializedName("isFavourite")
        var isFavourite: Boolean? = null,
        @Expose
        @SerializedName("userDetails")
        var userDetails: UserDetailsMainModel? = null,
        @Expose
        @SerializedName("clientSharedInfo")
        var clientSharedInfo: ClientSharedInfoModel? = null,
        @Expose
        @SerializedName("isRequested")
        var isRequested: Boolean? = null,
        @Expose
        @SerializedName("isRequestPublic")
        var isRequestPublic: Boolean? = null,
        @Expose
        @SerializedName("isOpenMembership")
        var isOpenMembership: Boolean? = null,
        @Expose
        @SerializedName("canRequestToJoin")
        var canRequestToJoin: Boolean? = null,
        @Expose
        @SerializedName("isRequestPrivate")
        var isRequestPrivate: Boolean? = null,
        @Expose
        @SerializedName("isSelected")
        var isSelected: Boolean? = null,
        @Expose
        @SerializedName("createChannel")
        var createChannel: Boolean? = false,
        @Expose
        @SerializedName("formatedTime")
        var formatedTime: String? = null,
        @Expose
        @SerializedName("articleCount")
        var articleCount: Int? = null,
        @Expose
        @SerializedName("navigationType")
        var navigationType: String? = null,
        @Expose
        @SerializedName("isDraft")
        var isDraft: Boolean? = null,
        @Expose
        @SerializedName("parentPartition")
        var parentPartition: PartitionMainModel? = null,
        @Expose
        @SerializedName("parentGroupName")
        var parentGroupName: String? = null,
        @Expose
        @SerializedName("count")
        var count: Int? = null,
        @Expose
        @SerializedName("isPublished")
        var isPublished: Boolean? = null,
        @Expose
        @SerializedName("canPublish")
        var canPublish: Boolean? = null,
        @Expose
        @SerializedName("bannerUrl")
        var bannerUrl: String? = null,
        @Expose
        @SerializedName("canEdit")
        var canEdit: Boolean? = null,
        @Expose
        @SerializedName("canFollow")
        var canFollow: Boolean? = null,
        @Expose
        @SerializedName("isFollowing")
        var isFollowing: Boolean? = null,
        @Expose
        @SerializedName("manualUrl")
        var manualUrl: String? = null,
        @Expose
        @SerializedName("sharedTime")
        var sharedTime: String? = null,
        @Expose
        @SerializedName("manualName")
        var manualName: String? = null,
        @Expose
        @SerializedName("excerpt")
        var excerpt: String? = null,
        @Expose
        @SerializedName("nativeUrl")
        var nativeUrl: String? = null,
        @Expose
        @SerializedName("partitionCategoryType")
        var partitionCategoryType: Int? = null,
        @Expose
        @SerializedName("partitionCategoryAccessType")
        var partitionCategoryAccessType: Int? = null,
        @Expose
        @SerializedName("subPartition")
        var subPartition: ArrayList<PartitionMainModel>? = null,
        @Expose
        @SerializedName("isCollapsed")
        var isCollapsed: Boolean? = true,
        @Expose
        @SerializedName("isLastItem")
        var isLastItem: Boolean? = false,
        @Expose
        @SerializedName("canSchedule")
        var canSchedule: Boolean? = false,
        @Expose
        @SerializedName("isLanding")
        var isLanding: Boolean? = false,
        @Expose
        @SerializedName("canMarkAsMustRead")
        var canMarkAsMustRead: Boolean? = false,
        @Expose
        @SerializedName("anonymousPref")
        var anonymousPref: String? = null,
        @Expose
        @SerializedName("accessAppURL")
        var accessAppURL: String? = null,
        @Expose
        @SerializedName("creatorlinkurl")
        var creatorlinkurl: String? = null,

        @Expose
        @SerializedName("creatorId")
        var creatorId: String? = null,

        @Expose
        @SerializedName("canPostAnnouncement")
        var canPostAnnouncement: Boolean = true,

        @Expose
        @SerializedName("canPost")
        var canPost: Boolean = true,

        @Expose
        @SerializedName("accessType")
        var accessType: String? = null,

        ): Parcelable {

    // Positional read of the layout writeToParcel produces: every argument must stay in the same
    // order as its write, because a Parcel carries no field names and one extra or missing read
    // shifts every later value. Adding, removing or reordering a constructor parameter needs a
    // matching change in both places.
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else UserDetailsMainModel.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcelableCreator<ClientSharedInfoModel>().createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else PartitionMainModel.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else {
                // The element count is written just before the elements, so a list of 0 items
                // reads back as an empty list, not null; null is only signalled by the preceding
                // flag of 0.
                val size = parcel.readInt()
                ArrayList<PartitionMainModel>(size).apply {
                    repeat(size) {
                        // Each child is read through the same CREATOR, so nesting can go as deep
                        // as the written tree; the order of children is kept as written.
                        add(PartitionMainModel.CREATOR.createFromParcel(parcel))
                    }
                }
            },

            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString()
    ) {
    }

    // Each nullable Boolean, Int or Parcelable is written as a flag int (0 = null, 1 = present)
    // followed by the value only when present; for example isUserFollow = false writes 1 then 0,
    // while null writes a single 0. Strings need no flag because writeString and readString carry
    // null themselves.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(partitionId)
        parcel.writeString(name)
        parcel.writeString(partitionUrl)
        parcel.writeString(url)
        parcel.writeString(status)
        parcel.writeString(type)
        parcel.writeString(typeOrd)
        // Boolean values are written as 1 for true and 0 for false, and any non-zero int reads
        // back as true.
        if (isUserFollow == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isUserFollow!!) 1 else 0) // Write the non-null boolean value
        }
        if (isAdmin == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isAdmin!!) 1 else 0) // Write the non-null boolean value
        }
        parcel.writeString(logo)
        parcel.writeString(bgColor)
        if (canDelete == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (canDelete!!) 1 else 0) // Write the non-null boolean value
        }
        if (isJoined == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isJoined!!) 1 else 0) // Write the non-null boolean value
        }
        if (canJoin == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (canJoin!!) 1 else 0) // Write the non-null boolean value
        }
        parcel.writeString(role)
        if (groupMembersCount == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(groupMembersCount!!) // Write the non-null Int value
        }
        parcel.writeString(subType)
        if (isPrivate == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isPrivate!!) 1 else 0) // Write the non-null boolean value
        }
        if (isClosed == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isClosed!!) 1 else 0) // Write the non-null boolean value
        }
        parcel.writeString(desc)
        if (isModerationEnabled == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isModerationEnabled!!) 1 else 0) // Write the non-null boolean value
        }
        if (isArchive == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isArchive!!) 1 else 0) // Write the non-null boolean value
        }
        if (scopeMembersCount == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(scopeMembersCount!!) // Write the non-null Int value
        }
        parcel.writeString(partitionLogoUrl)
        parcel.writeString(logoUrl)
        if (isFavourite == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isFavourite!!) 1 else 0) // Write the non-null boolean value
        }
        // A null userDetails takes one int; a non-null one takes the flag plus whatever
        // UserDetailsMainModel writes, which its CREATOR must read back exactly.
        if (userDetails == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            // Nested objects are written inline with writeToParcel rather than writeParcelable, so
            // no class name is stored; the reader must call the matching CREATOR directly, as the
            // private constructor does.
            userDetails!!.writeToParcel(parcel, flags) // Write the non-null Parcelable object
        }
        if (clientSharedInfo == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            clientSharedInfo!!.writeToParcel(parcel, flags) // Write the non-null Parcelable object
        }
        if (isRequested == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isRequested!!) 1 else 0) // Write the non-null boolean value
        }
        if (isRequestPublic == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isRequestPublic!!) 1 else 0) // Write the non-null boolean value
        }
        if (isOpenMembership == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isOpenMembership!!) 1 else 0) // Write the non-null boolean value
        }
        if (canRequestToJoin == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (canRequestToJoin!!) 1 else 0) // Write the non-null boolean value
        }
        if (isRequestPrivate == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isRequestPrivate!!) 1 else 0) // Write the non-null boolean value
        }
        if (isSelected == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isSelected!!) 1 else 0) // Write the non-null boolean value
        }
        if (createChannel == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (createChannel!!) 1 else 0) // Write the non-null boolean value
        }
        parcel.writeString(formatedTime)
        if (articleCount == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(articleCount!!) // Write the non-null Int value
        }
        parcel.writeString(navigationType)
        if (isDraft == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isDraft!!) 1 else 0) // Write the non-null boolean value
        }
        if (parentPartition == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            // The parent is written in full inside this parcel, and the parent's own parent and
            // children follow recursively. An object graph where a partition appears in its own
            // parent chain or sub-list would recurse without end here.
            parentPartition!!.writeToParcel(parcel, flags) // Write the non-null Parcelable object
        }
        parcel.writeString(parentGroupName)
        if (count == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(count!!) // Write the non-null Int value
        }
        if (isPublished == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isPublished!!) 1 else 0) // Write the non-null boolean value
        }
        if (canPublish == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (canPublish!!) 1 else 0) // Write the non-null boolean value
        }
        parcel.writeString(bannerUrl)
        if (canEdit == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (canEdit!!) 1 else 0) // Write the non-null boolean value
        }
        if (canFollow == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (canFollow!!) 1 else 0) // Write the non-null boolean value
        }
        if (isFollowing == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isFollowing!!) 1 else 0) // Write the non-null boolean value
        }
        parcel.writeString(manualUrl)
        parcel.writeString(sharedTime)
        parcel.writeString(manualName)
        parcel.writeString(excerpt)
        parcel.writeString(nativeUrl)
        if (partitionCategoryType == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(partitionCategoryType!!) // Write the non-null Int value
        }
        if (partitionCategoryAccessType == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(partitionCategoryAccessType!!) // Write the non-null Int value
        }
        if (subPartition == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            // The size goes before the items so the reader knows how many children to read.
            // Because nothing separates the items, a child whose write and read disagree corrupts
            // every sibling after it.
            parcel.writeInt(subPartition!!.size)
            subPartition!!.forEach { item ->
                item.writeToParcel(parcel, flags)
            }
        }
        if (isCollapsed == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isCollapsed!!) 1 else 0) // Write the non-null boolean value
        }
        if (isLastItem == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isLastItem!!) 1 else 0) // Write the non-null boolean value
        }
        if (canSchedule == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (canSchedule!!) 1 else 0) // Write the non-null boolean value
        }
        if (isLanding == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (isLanding!!) 1 else 0) // Write the non-null boolean value
        }
        if (canMarkAsMustRead == null) {
            parcel.writeInt(0) // Write a flag to indicate null
        } else {
            parcel.writeInt(1) // Write a flag to indicate non-null
            parcel.writeInt(if (canMarkAsMustRead!!) 1 else 0) // Write the non-null boolean value
        }
        parcel.writeString(anonymousPref)
        parcel.writeString(accessAppURL)
        parcel.writeString(creatorlinkurl)
        parcel.writeString(creatorId)
        // canPostAnnouncement and canPost are non-null, so they get a bare 1/0 with no presence
        // flag, and the constructor reads them with a single readInt each. Making either nullable
        // would need a flag on both sides.
        parcel.writeInt(if (canPostAnnouncement) 1 else 0)
        parcel.writeInt(if (canPost) 1 else 0)
        parcel.writeString(accessType)
}

    // No file descriptors are written, so no content flags are reported.
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PartitionMainModel> {
            override fun createFromParcel(parcel: Parcel): PartitionMainModel =
                    PartitionMainModel(parcel)

            // Slots start as null and are filled by the caller, hence the nullable element type.
            override fun newArray(size: Int): Array<PartitionMainModel?> = arrayOfNulls(size)
        }
    }

}
