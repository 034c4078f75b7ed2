/*
 * Holds one board record as mapped by Gson from JSON keys, and flattens it into an Android Parcel
 * and rebuilds it. writeToParcel writes every field in a fixed order, and CREATOR.createFromParcel
 * reads them back in exactly that order. Both methods must therefore change together, or every
 * later field would be misread. Nullable lists, objects, Booleans and Ints each get a 0/1 presence
 * flag before their data, and lists also get a size. Nested boards in subPartition go through the
 * same two methods recursively.
 */
package com.zoho.zohopulse.main.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.customFieldsTask.CustomFieldsModel
import com.zoho.zohopulse.main.model.tasks.SectionMainModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.tasks.TaskCustomStatusPriorityModel
import com.zoho.zohopulse.main.tasks.TaskStatusPriorityItemModel

/**
 * Constructor defaults apply only when a caller leaves an argument out. For example, canCreateTask
 * and canCreateSection start true, count starts at 0, and every other flag starts false. Field
 * declaration order matters, because createFromParcel calls this constructor positionally.
 */
data class BoardModel(
    @Expose
    @SerializedName("result")
    var result: String? = null,

    @Expose
    @SerializedName("reason")
    var reason: String? = null,

    @Expose
    @SerializedName("id")
    var id: String? = null,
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
    @SerializedName("subType")
    var subType: String? = null,

    @Expose
    @SerializedName("type")
    var type: String? = null,

    @Expose
    @SerializedName("typeOrd")
    var typeOrd: String? = null,

    @Expose
    @SerializedName("members")
    var members: ArrayList<UserDetailsMainModel>? = null,

    @Expose
    @SerializedName("users")
    var users: ArrayList<String>? = null,

    @Expose
    @SerializedName("isUserFollow")
    var isUserFollow: Boolean = false,

    @Expose
    @SerializedName("canCreateTask")
    var canCreateTask: Boolean = true,

    @Expose
    @SerializedName("canCreateSection")
    var canCreateSection: Boolean = true,

    @Expose
    @SerializedName("isFollowing")
    var isFollowing: Boolean = false,

    @Expose
    @SerializedName("logo")
    var logo: String? = null,

    @Expose
    @SerializedName("bgColor")
    var bgColor: String? = null,

    @Expose
    @SerializedName("customPriority")
    var customPriority: TaskCustomStatusPriorityModel? = null,

    @Expose
    @SerializedName("customStatus")
    var customStatus: TaskCustomStatusPriorityModel? = null,

    @Expose
    @SerializedName("clientSharedInfo")
    var clientSharedInfo: ClientSharedInfoModel? = null,

    @Expose
    @SerializedName("customFields")
    var customFields: ArrayList<CustomFieldsModel>? = null,

    @Expose
    @SerializedName("defaultStatus")
    var defaultStatus: ArrayList<TaskStatusPriorityItemModel>? = null,

    @Expose
    @SerializedName("defaultPriority")
    var defaultPriority: ArrayList<TaskStatusPriorityItemModel>? = null,

    @Expose
    @SerializedName("isAdmin")
    var isAdmin: Boolean = false,

    @Expose
    @SerializedName("permissionInfo")
    var permissionInfo: PermissionInfoModel? = null,

    @Expose
    @SerializedName("vcardEmailId")
    var vcardEmailId: String? = null,

    @Expose
    @SerializedName("desc")
    var desc : String? = null,

    @Expose
    @SerializedName("canFollow")
    var canFollow : Boolean = false,

    @Expose
    @SerializedName("customFieldsArray")
    var customFieldsArray : ArrayList<CustomFieldsModel>? = null,

    @Expose
    @SerializedName("sections")
    var sections : ArrayList<SectionMainModel>? = null,

    @Expose
    @SerializedName("isSelected")
    var isSelected : Boolean? = false,

    @Expose
    @SerializedName("isCollapsed")
    var isCollapsed : Boolean? = false,

    @Expose
    @SerializedName("partitionCategoryType")
    var partitionCategoryType : Int? = null,

    @Expose
    @SerializedName("partitionCategoryAccessType")
    var partitionCategoryAccessType : Int? = null,

    @Expose
    @SerializedName("subPartition")
    var subPartition : ArrayList<BoardModel>? = null,

    @Expose
    @SerializedName("count")
    var count : Int? = 0,

    @Expose
    @SerializedName("isFavourite")
    var isFavourite : Boolean? = false

) : Parcelable {

    // Writes fields in a fixed sequence that createFromParcel mirrors step for step. The Parcel
    // carries no field names, so inserting, removing or reordering a write requires the same
    // change on the read side. Otherwise all following values shift.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Basic Strings
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(partitionUrl)
        parcel.writeString(url)
        parcel.writeString(status)
        parcel.writeString(subType)
        parcel.writeString(type)
        parcel.writeString(typeOrd)

        // Parcelable: members
        val members = this.members
        // A null list writes only a 0 flag. A non-null list writes 1, then its size, then each
        // element's own bytes. For example, two members produce 1, 2, member bytes, member bytes,
        // and an empty list produces 1, 0. Elements go through writeToParcel directly rather than
        // writeParcelable, so no class name is stored and the reader must know the element type.
        if (members == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(members.size)
            for (model in members) {
                model.writeToParcel(parcel, flags)
            }
        }

        // List<String>: users
        parcel.writeStringList(users)

        // Booleans
        parcel.writeInt(if (isUserFollow) 1 else 0)
        // Plain Booleans become 1 for true and 0 for false with no presence flag, because they
        // cannot be null. Just above, users goes through writeStringList, which records its own
        // length or null marker and so needs no separate flag.
        parcel.writeInt(if (canCreateTask) 1 else 0)
        parcel.writeInt(if (canCreateSection) 1 else 0)
        parcel.writeInt(if (isFollowing) 1 else 0)

        // Strings
        parcel.writeString(logo)
        parcel.writeString(bgColor)

        // Parcelable objects
        if (customPriority == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The safe call is there because customPriority is a var property, which Kotlin cannot
            // smart-cast after the null check. The flag written just before it tells the reader
            // whether object bytes follow.
            customPriority?.writeToParcel(parcel, flags)
        }

        if (customStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // customStatus uses the same model type and flag scheme as customPriority. The two are
            // told apart only by their position in the stream.
            customStatus?.writeToParcel(parcel, flags)
        }

        if (clientSharedInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // clientSharedInfo is read back through a parcelize-generated creator, so its bytes
            // must match what that type's own writeToParcel produces.
            clientSharedInfo?.writeToParcel(parcel, flags)
        }

        // List<Parcelable>: customFields
        val customFields = this.customFields
        // Copying the property into a local val lets Kotlin smart-cast it to non-null inside the
        // else branch. The loop then needs no safe calls.
        if (customFields == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(customFields.size)
            for (model in customFields) {
                model.writeToParcel(parcel, flags)
            }
        }

        // defaultStatus and defaultPriority share an element type. Their relative order is the
        // only thing that keeps them apart when read.
        val defaultStatus = this.defaultStatus
        if (defaultStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(defaultStatus.size)
            for (model in defaultStatus) {
                model.writeToParcel(parcel, flags)
            }
        }

        val defaultPriority = this.defaultPriority
        if (defaultPriority == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(defaultPriority.size)
            for (model in defaultPriority) {
                model.writeToParcel(parcel, flags)
            }
        }

        // isAdmin
        parcel.writeInt(if (isAdmin) 1 else 0)

        // permissionInfo follows isAdmin and is written as a presence flag plus the object's own
        // bytes.
        if (permissionInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            permissionInfo?.writeToParcel(parcel, flags)
        }

        // Nullable Strings need no flag, since writeString records null itself.
        parcel.writeString(vcardEmailId)
        parcel.writeString(desc)
        parcel.writeInt(if (canFollow) 1 else 0)

        // customFieldsArray is serialized separately from customFields, with the same element
        // type. Both lists are written even when they hold the same data.
        val customFieldsArray = this.customFieldsArray
        if (customFieldsArray == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(customFieldsArray.size)
            for (model in customFieldsArray) {
                model.writeToParcel(parcel, flags)
            }
        }

        // Each section's bytes come from SectionMainModel's own writeToParcel, which must stay in
        // step with SectionMainModel.CREATOR.
        val sections = this.sections
        if (sections == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sections.size)
            for (model in sections) {
                model.writeToParcel(parcel, flags)
            }
        }

        // Nullable Booleans
        if (isSelected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A nullable Boolean takes up to two ints, so all three states survive the round trip.
            // For example, null writes 0, true writes 1, 1, and false writes 1, 0.
            parcel.writeInt(if (isSelected == true) 1 else 0)
        }

        if (isCollapsed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCollapsed == true) 1 else 0)
        }

        // Nullable Ints
        if (partitionCategoryType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The elvis fallback only gives writeInt a non-null Int, because this var property
            // cannot be smart-cast. The null case is already handled by the 0 flag above.
            parcel.writeInt(partitionCategoryType ?: 0)
        }

        if (partitionCategoryAccessType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(partitionCategoryAccessType ?: 0)
        }

        // Each child board is written by this same method, so a tree of sub-partitions is
        // flattened depth-first. A child's full data, including its own children, comes before its
        // next sibling.
        val subPartition = this.subPartition
        if (subPartition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subPartition.size)
            for (model in subPartition) {
                model.writeToParcel(parcel, flags)
            }
        }

        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // count defaults to 0 but is nullable, so 0 is written as 1, 0 and stays distinct from
            // null, which is written as 0 alone.
            parcel.writeInt(count ?: 0)
        }

        if (isFavourite == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // isFavourite is the last value written and must stay the last one read in
            // createFromParcel.
            parcel.writeInt(if (isFavourite == true) 1 else 0)
        }
    }

    // Returns 0, meaning no special contents such as file descriptors are flagged.
    override fun describeContents(): Int {
        return 0
    }


    // Naming the companion CREATOR exposes it as the static field Android looks up when it
    // rebuilds a BoardModel from a Parcel.
    companion object CREATOR : Parcelable.Creator<BoardModel> {
        /**
         * Reads each value into a local in the same order writeToParcel wrote it, then builds the
         * object in one constructor call. Any change to the write order must be repeated here.
         */
        override fun createFromParcel(parcel: Parcel): BoardModel {
            // Basic fields
            val result = parcel.readString()
            val reason = parcel.readString()
            val id = parcel.readString()
            val name = parcel.readString()
            val partitionUrl = parcel.readString()
            val url = parcel.readString()
            val status = parcel.readString()
            val subType = parcel.readString()
            val type = parcel.readString()
            val typeOrd = parcel.readString()

            // List<Parcelable>
            val members = if (parcel.readInt() != 0) {
                // The size is read only after a nonzero flag, and it presizes the ArrayList. Each
                // element is then built by repeating the element creator that many times.
                val size = parcel.readInt()
                ArrayList<UserDetailsMainModel>(size).apply {
                    repeat(size) { add(UserDetailsMainModel.CREATOR.createFromParcel(parcel)) }
                }
            } else null

            // List<String>
            val users = parcel.createStringArrayList()

            // Booleans
            val isUserFollow = parcel.readInt() != 0
            // Any nonzero int reads as true. The users list just above comes from
            // createStringArrayList, which reads writeStringList's own length and null marker.
            val canCreateTask = parcel.readInt() != 0
            val canCreateSection = parcel.readInt() != 0
            val isFollowing = parcel.readInt() != 0
            val logo = parcel.readString()
            val bgColor = parcel.readString()

            // Parcelables
            val customPriority =
                if (parcel.readInt() != 0) TaskCustomStatusPriorityModel.CREATOR.createFromParcel(parcel)
                else null

            // The second TaskCustomStatusPriorityModel read becomes customStatus, matching the
            // order in which customPriority and customStatus were written.
            val customStatus =
                if (parcel.readInt() != 0) TaskCustomStatusPriorityModel.CREATOR.createFromParcel(parcel)
                else null

            // parcelableCreator obtains the creator for ClientSharedInfoModel from its reified
            // type, so no class name needs to be stored in the Parcel.
            val clientSharedInfo =
                if (parcel.readInt() != 0) parcelableCreator<ClientSharedInfoModel>().createFromParcel(parcel)
                else null

            // List<Parcelable>
            val customFields = if (parcel.readInt() != 0) {
                // The flag, size and elements are read in the same layout the writer used for
                // customFields.
                val size = parcel.readInt()
                ArrayList<CustomFieldsModel>(size).apply {
                    repeat(size) { add(CustomFieldsModel.CREATOR.createFromParcel(parcel)) }
                }
            } else null

            // defaultStatus is read before defaultPriority, matching the write order, because both
            // lists hold the same element type.
            val defaultStatus = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<TaskStatusPriorityItemModel>(size).apply {
                    repeat(size) { add(TaskStatusPriorityItemModel.CREATOR.createFromParcel(parcel)) }
                }
            } else null

            val defaultPriority = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<TaskStatusPriorityItemModel>(size).apply {
                    repeat(size) { add(TaskStatusPriorityItemModel.CREATOR.createFromParcel(parcel)) }
                }
            } else null

            // isAdmin sits between defaultPriority and permissionInfo in the stream, just as it
            // does in writeToParcel.
            val isAdmin = parcel.readInt() != 0

            val permissionInfo =
                if (parcel.readInt() != 0) PermissionInfoModel.CREATOR.createFromParcel(parcel)
                else null

            // Either string comes back as null if null was written.
            val vcardEmailId = parcel.readString()
            val desc = parcel.readString()
            val canFollow = parcel.readInt() != 0

            // List<Parcelable>
            val customFieldsArray = if (parcel.readInt() != 0) {
                // customFieldsArray is rebuilt independently of customFields, so the two lists
                // never share element instances.
                val size = parcel.readInt()
                ArrayList<CustomFieldsModel>(size).apply {
                    repeat(size) { add(CustomFieldsModel.CREATOR.createFromParcel(parcel)) }
                }
            } else null

            // Each section is rebuilt by SectionMainModel.CREATOR, which must consume exactly the
            // bytes its writeToParcel produced.
            val sections = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<SectionMainModel>(size).apply {
                    repeat(size) { add(SectionMainModel.CREATOR.createFromParcel(parcel)) }
                }
            } else null

            // Nullable Booleans
            val isSelected = if (parcel.readInt() != 0) (parcel.readInt() != 0) else null
            // For a nullable Boolean, the first int decides presence and the second is the value.
            // For example, 1, 0 gives false, while a lone 0 gives null and consumes only one int.
            val isCollapsed = if (parcel.readInt() != 0) (parcel.readInt() != 0) else null

            // Nullable Ints
            val partitionCategoryType = if (parcel.readInt() != 0) parcel.readInt() else null
            // A nullable Int is read the same way. For example, 1, 5 gives 5, and 0 gives null
            // without reading a value.
            val partitionCategoryAccessType = if (parcel.readInt() != 0) parcel.readInt() else null

            // Nested list
            val subPartition = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<BoardModel>(size).apply {
                    // Calling createFromParcel recursively rebuilds each child board, including
                    // its own sub-partitions, before the next sibling is read.
                    repeat(size) { add(BoardModel.CREATOR.createFromParcel(parcel)) }
                }
            } else null

            // Nullable Ints
            val count = if (parcel.readInt() != 0) parcel.readInt() else null

            // Nullable Booleans
            val isFavourite = if (parcel.readInt() != 0) (parcel.readInt() != 0) else null

            // Arguments are passed by position, so their order must match the constructor's
            // parameter declaration order. Two adjacent parameters of the same type would silently
            // swap if the order drifted.
            return BoardModel(
                result,
                reason,
                id,
                name,
                partitionUrl,
                url,
                status,
                subType,
                type,
                typeOrd,
                members,
                users,
                isUserFollow,
                canCreateTask,
                canCreateSection,
                isFollowing,
                logo,
                bgColor,
                customPriority,
                customStatus,
                clientSharedInfo,
                customFields,
                defaultStatus,
                defaultPriority,
                isAdmin,
                permissionInfo,
                vcardEmailId,
                desc,
                canFollow,
                customFieldsArray,
                sections,
                isSelected,
                isCollapsed,
                partitionCategoryType,
                partitionCategoryAccessType,
                subPartition,
                count,
                isFavourite
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires for array unmarshalling.
         */
        override fun newArray(size: Int): Array<BoardModel?> {
            return arrayOfNulls(size)
        }
    }

    }
