/*
 * Holds one task as Gson decodes it from a JSON response, and carries that task between Android
 * components as a Parcelable. Gson fills the annotated constructor properties by their JSON keys.
 * The secondary constructor and writeToParcel mirror each other field by field, in the primary
 * constructor's parameter order. Nullable values go through a presence int (1 and then the
 * payload, or 0 alone), lists and maps put a size before their items, and nested models write and
 * read their own bytes in place. Any change to the field list must be made in step in the primary
 * constructor, the reading constructor and writeToParcel.
 */
package com.zoho.zohopulse.main.tasks

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.customFieldsTask.CustomFieldsModel
import com.zoho.zohopulse.main.model.AttachmentsModel
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.QuickLinksModel
import com.zoho.zohopulse.main.model.RepetitionModel
import com.zoho.zohopulse.main.model.StartDateModel
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels
import com.zoho.zohopulse.main.model.tasks.SectionMainModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.tasks.timelog.data.UserTimesheetModel

/**
 * Data class over a task's JSON body. Every parameter has a default, so Kotlin also emits a
 * no-argument constructor. Properties whose keys are absent from the JSON keep these defaults:
 * false for flags, 0 for counts and date parts, -1 for position, and null elsewhere. The generated
 * equals, hashCode and copy cover every property here. copy hands the same list and map instances
 * to the new object.
 */
data class TaskSingleStreamModel(
    @Expose @SerializedName("result") var result: String? = null,
    @Expose @SerializedName("reason") var reason:String? = null,
    @Expose @SerializedName("errorCode") var errorCode:String? = null,
    @Expose @SerializedName("devReason") var devReason:String? = null,
    @Expose @SerializedName("title") var title:ArrayList<HashMap<String, String>>? = null,
    @Expose @SerializedName("shortTitle") var shortTitle:ArrayList<HashMap<String, String>>? = null,
    @Expose @SerializedName("desc") var desc:ArrayList<HashMap<String, String>>? = null,
    @Expose @SerializedName("id") var id:String? = null,
    @Expose @SerializedName("formattedCreatedTime") var formattedCreatedTime:String? = null,
    @Expose @SerializedName("isAdmin") var isAdmin:Boolean = false,
    @Expose @SerializedName("endDateLong") var endDateLong:Long = 0,
    @Expose @SerializedName("startDateLong") var startDateLong:Long = 0,
    @Expose @SerializedName("formattedDueDate") var formattedDueDate:String? =  null,
    @Expose @SerializedName("formattedStartDate") var formattedStartDate:String? =  null,
    @Expose @SerializedName("isOverDue") var isOverDue:Boolean = false,
    @Expose @SerializedName("dueDateYear") var dueDateYear:Int = 0,
    @Expose @SerializedName("dueDateMonth") var dueDateMonth:Int = 0,
    @Expose @SerializedName("dueDateDay") var dueDateDay:Int = 0,
    @Expose @SerializedName("streamId") var streamId:String? =  null,
    @Expose @SerializedName("canEdit") var canEdit:Boolean = false,
    @Expose @SerializedName("canAssign") var canAssign:Boolean = false,
    @Expose @SerializedName("canMoveInsideBoard") var canMoveInsideBoard:Boolean = false,
    @Expose @SerializedName("canComplete") var canComplete:Boolean = false,
    @Expose @SerializedName("canUpdateStatus") var canUpdateStatus:Boolean = false,
    @Expose @SerializedName("canDelete") var canDelete:Boolean = false,
    @Expose @SerializedName("position") var position:Int = -1,
    @Expose @SerializedName("section") var section: SectionMainModel? = null,
    @Expose @SerializedName("partition") var partition:BoardModel? = null,
    @Expose @SerializedName("userDetails") var userDetails:UserDetailsMainModel? = null,
    @Expose @SerializedName("repetition") var repetition:RepetitionModel? = null,
    @Expose @SerializedName("canUpdateRepetition") var canUpdateRepetition:Boolean = false,
    @Expose @SerializedName("canDeleteRepetition")var canDeleteRepetition:Boolean = false,
    @Expose @SerializedName("canAddRepetition")var canAddRepetition:Boolean = false,
    @Expose @SerializedName("isScheduledRepeatTask") var isScheduledRepeatTask:Boolean = false,
    @Expose @SerializedName("canMove")var canMove:Boolean = false,
    @Expose @SerializedName("customFields") var customFields:ArrayList<CustomFieldsModel>? = null,
    @Expose @SerializedName("customRecords") var customRecords:HashMap<String, Any>? = null,
    @Expose @SerializedName("customStatus") var customStatus:TaskCustomStatusPriorityModel? = null,
    @Expose @SerializedName("customPriority") var customPriority:TaskCustomStatusPriorityModel? = null,
    @Expose @SerializedName("taskStatus") var taskStatus:TaskStatusPriorityItemModel? = null,
    @Expose @SerializedName("taskPriority") var taskPriority:TaskStatusPriorityItemModel? = null,
    @Expose @SerializedName("canFollow") var canFollow:Boolean = false,
    @Expose @SerializedName("isFollowing") var isFollowing:Boolean = false,
    @Expose @SerializedName("subTasks") var subTasks:ArrayList<CheckListModel>? = null,
    @Expose @SerializedName("subTaskCount") var subTaskCount:Int = 0,
    @Expose @SerializedName("completedSubTaskCount") var completedSubTaskCount:Int = 0,
    @Expose @SerializedName("canCompleteCheckList") var canCompleteCheckList:Boolean = false,
    @Expose @SerializedName("formattedRemTime") var formattedRemTime: String? = null,
    @Expose @SerializedName("isSelfReminder") var isSelfReminder:Boolean? = null,
    @Expose @SerializedName("reminderDate") var reminderDate:Int = 0,
    @Expose @SerializedName("reminderYear") var reminderYear:Int = 0,
    @Expose @SerializedName("reminderMonth") var reminderMonth:Int = 0,
    @Expose @SerializedName("reminderHour") var reminderHour:Int = 0,
    @Expose @SerializedName("reminderMinute") var reminderMinute:Int = 0,
    @Expose @SerializedName("attachCount") var attachCount:Int = 0,
    @Expose @SerializedName("images") var images: ArrayList<AttachmentsModel>? = null,
    @Expose @SerializedName("attachments") var attachments: ArrayList<AttachmentsModel>? = null,
    @Expose @SerializedName("assigneesCount") var assigneesCount:Int = 0,
    @Expose @SerializedName("assignees") var assignees:ArrayList<UserDetailsMainModel>? = null,
    @Expose @SerializedName("tags")var tags:ArrayList<TagItemModel>? = null,
    @Expose @SerializedName("isCompleted")var isCompleted:Boolean = false,
    @Expose @SerializedName("canArchive") var canArchive:Boolean = false,
    @Expose @SerializedName("completedTime") var completedTime:String? = null,
    @Expose @SerializedName("formattedCompletedTime") var formattedCompletedTime:String? = null,
    @Expose @SerializedName("completedBy")var completedBy:UserDetailsMainModel? = null,
    @Expose @SerializedName("canManageTags") var canManageTags:Boolean? = null,
    @Expose @SerializedName("isPrivate") var isPrivate:Boolean? = null,
    @Expose @SerializedName("assigneesIds") var assigneesIds:ArrayList<String>? = null,
    @Expose @SerializedName("createMode") var createMode:Boolean = false,
    @Expose @SerializedName("comment") var comment: CommentsModel? = null,
    @Expose @SerializedName("baseStream") var baseStream: QuickLinksModel? = null,
    @Expose @SerializedName("onlyBoard") var onlyBoard:Boolean? = null,
    @Expose @SerializedName("onlyPrivate") var onlyPrivate:Boolean? = null,
    @Expose @SerializedName("commentCount") var commentCount:Int? = null,
    @Expose @SerializedName("descHtml") var descHtml:String? = null,
    @Expose @SerializedName("canAddTaskLink") var canAddTaskLink:Boolean? = null,
    @Expose @SerializedName("links") var links: DependencyTaskModels.TaskDependencyLinkModel? = null,
    @Expose @SerializedName("canReminderOthers") var canReminderOthers:Boolean? = null,
    @Expose @SerializedName("canCopyAssignMultipleTasks") var canCopyAssignMultipleTasks:Boolean? = null,
    @Expose @SerializedName("canFileTimeSheet") var canFileTimeSheet:Boolean? = null,
    @Expose @SerializedName("canFileTimeSheetForOthers") var canFileTimeSheetForOthers:Boolean? = null,
    @Expose @SerializedName("timeSheetStartTime") var timeSheetStartTime:Long? = null,
    @Expose @SerializedName("overallUserFormattedTimeSheet") var overallUserFormattedTimeSheet:String? = null,
    @Expose @SerializedName("overallFormattedTimeSheet") var overallFormattedTimeSheet:String?= null,
    @Expose @SerializedName("timeSheet") var timeSheet:ArrayList<UserTimesheetModel>? = null,
    @Expose @SerializedName("canManageFollowers") var canManageFollowers:Boolean? = null,
    @Expose @SerializedName("startDate") var startDate:StartDateModel? = null,
    @Expose @SerializedName("endDate") var endDate:StartDateModel? = null,
    @Expose @SerializedName("formattedDueDateTime") var formattedDueDateTime:String? = null,
    @Expose @SerializedName("canShowViewCount") var canShowViewCount:Boolean? = null,
    @Expose @SerializedName("viewCount") var viewCount:Int? = null,
    @Expose @SerializedName("isSharedBoard") var isSharedBoard:Boolean? = null
) : Parcelable {
    // Reads the fields in the same order writeToParcel writes them
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            // A leading 0 means writeToParcel found title null. Any other value means a list
            // follows.
            null
        } else {
            // Reads the list size, then for each map its entry count followed by key and value
            // string pairs. For example, a title of one map holding the entry ("a", "b") arrives
            // as 1, 1, 1, "a", "b" and is rebuilt as one map with one entry.
            ArrayList<HashMap<String, String>>().apply {
                repeat(parcel.readInt()) {
                    // The map is typed with nullable keys and values to take whatever readString
                    // returns. It is then cast to the declared non-null type when added. That cast
                    // is unchecked, so no entry is inspected here.
                    val map = HashMap<String?, String?>()
                    repeat(parcel.readInt()) {
                        map[parcel.readString()] = parcel.readString()
                    }
                    add(map as HashMap<String, String>)
                }
            }
        },
        if (parcel.readInt() == 0) {
            // Same layout as title, for shortTitle: a presence int, the list size, then each map's
            // size and its key and value strings.
            null
        } else {
            ArrayList<HashMap<String, String>>().apply {
                repeat(parcel.readInt()) {
                    val map = HashMap<String?, String?>()
                    repeat(parcel.readInt()) {
                        map.put(parcel.readString(), parcel.readString())
                    }
                    add(map as HashMap<String, String>)
                }
            }
        },
        if (parcel.readInt() == 0) {
            // Same layout again, for desc. After this the reads return to single fields, starting
            // with id and formattedCreatedTime.
            null
        } else {
            ArrayList<HashMap<String, String>>().apply {
                repeat(parcel.readInt()) {
                    val map = HashMap<String?, String?>()
                    repeat(parcel.readInt()) {
                        map.put(parcel.readString(), parcel.readString())
                    }
                    add(map as HashMap<String, String>)
                }
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        if (parcel.readInt() != 0) {
            // Nested models follow a 1 or 0 presence int. On 1, the model's own creator consumes
            // exactly the bytes its writeToParcel produced, so the next read lands on the
            // following field.
            SectionMainModel.createFromParcel(parcel)
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            BoardModel.createFromParcel(parcel)
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            UserDetailsMainModel.createFromParcel(parcel)
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            // parcelableCreator from kotlinx.parcelize supplies RepetitionModel's
            // Parcelable.Creator. The other nested models are read through their companions
            // directly.
            parcelableCreator<RepetitionModel>().createFromParcel(parcel)
        } else {
            null
        },
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) {
            null
        } else {
            // Size first, then that many CustomFieldsModel instances read through its CREATOR, in
            // the order they were written.
            ArrayList<CustomFieldsModel>().apply {
                repeat(parcel.readInt()) {
                    add(CustomFieldsModel.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            // Each entry is a key string followed by a value read with readValue. readValue first
            // reads the type tag that writeValue stored, then rebuilds a value of that type. It
            // uses this class's class loader for any Parcelable or Serializable value.
            HashMap<String?, Any?>().apply {
                repeat(parcel.readInt()) {
                    put(parcel.readString(), parcel.readValue(TaskSingleStreamModel::class.java.classLoader))
                }
            } as HashMap<String, Any>
        },
        if (parcel.readInt() != 0) {
            // customStatus and customPriority share the model type and are read in that order,
            // matching the write order. Swapping them in either place would silently exchange the
            // two values.
            TaskCustomStatusPriorityModel.createFromParcel(parcel)
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            TaskCustomStatusPriorityModel.createFromParcel(parcel)
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            // taskStatus and then taskPriority, both TaskStatusPriorityItemModel, again in write
            // order.
            TaskStatusPriorityItemModel.createFromParcel(parcel)
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            TaskStatusPriorityItemModel.createFromParcel(parcel)
        } else {
            null
        },
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) {
            null
        } else {
            // subTasks follows the same size-then-items pattern, using CheckListModel's CREATOR.
            ArrayList<CheckListModel>().apply {
                repeat(parcel.readInt()) {
                    add(CheckListModel.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            // A nullable Boolean takes two ints: presence, then value. A null isSelfReminder
            // arrives as a lone 0. A false value arrives as 1, 0, and a true value arrives as 1,
            // 1.
            parcel.readInt() != 0
        },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) {
            null
        } else {
            // images and then attachments are both AttachmentsModel lists. Each has its own
            // presence int and size.
            ArrayList<AttachmentsModel>().apply {
                repeat(parcel.readInt()) {
                    add(AttachmentsModel.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            ArrayList<AttachmentsModel>().apply {
                repeat(parcel.readInt()) {
                    add(AttachmentsModel.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt(),
        if (parcel.readInt() == 0) {
            null
        } else {
            // assignees is read right after the plain assigneesCount int. The two travel
            // independently, and the count is not taken from the list size.
            ArrayList<UserDetailsMainModel>().apply {
                repeat(parcel.readInt()) {
                    add(UserDetailsMainModel.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) {
            null
        } else {
            ArrayList<TagItemModel>().apply {
                repeat(parcel.readInt()) {
                    add(TagItemModel.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // completedBy is a nested UserDetailsMainModel behind a presence int, like userDetails
            // earlier.
            UserDetailsMainModel.createFromParcel(parcel)
        } else {
            null
        },
        if (parcel.readInt() == 0) {
            // canManageTags here and isPrivate on the next argument each use the two-int nullable
            // Boolean layout. They are followed by assigneesIds, which has no separate presence
            // int of its own.
            null
        } else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.createStringArrayList(),
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) {
            // comment and baseStream are nested models behind presence ints. baseStream is read
            // through QuickLinksModel's CREATOR.
            CommentsModel.createFromParcel(parcel)
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            QuickLinksModel.CREATOR.createFromParcel(parcel)
        } else {
            null
        },
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() != 0) {
            // links is the nested dependency model. It sits between canAddTaskLink and
            // canReminderOthers in both directions.
            DependencyTaskModels.TaskDependencyLinkModel.createFromParcel(parcel)
        } else {
            null
        },
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            // timeSheet comes after the two formatted time strings. It is read as a size followed
            // by that many UserTimesheetModel entries.
            ArrayList<UserTimesheetModel>().apply {
                repeat(parcel.readInt()) {
                    add(UserTimesheetModel.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else StartDateModel.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else StartDateModel.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    // Writes every property in primary-constructor order, so the secondary constructor can read
    // them back positionally. A field written out of that order would shift every later read onto
    // the wrong bytes.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
        // let runs only for a non-null title. Its block ends in a loop or a write call, so it
        // yields Unit rather than null. The elvis branch that writes 0 is therefore taken only
        // when title itself is null.
        title?.let {
            parcel.writeInt(
                1
            )
            // The outer size tells the reader how many maps to rebuild. Each map then writes its
            // own entry count before its key and value pairs, so maps of different sizes can
            // follow one another.
            parcel.writeInt(it.size)
            for (map in it) {
                parcel.writeInt(
                    map.size
                )
                for ((key, value) in map) {
                    parcel.writeString(key)
                    parcel.writeString(value)
                }
            }
        } ?: parcel.writeInt(0)
        // shortTitle uses the same nested layout as title.
        shortTitle?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(it.size)
            for (map in it) {
                parcel.writeInt(
                    map.size
                )
                for ((key, value) in map) {
                    parcel.writeString(key)
                    parcel.writeString(value)
                }
            }
        } ?: parcel.writeInt(0)
        // desc uses the same nested layout as title and shortTitle.
        desc?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(it.size)
            for (map in it) {
                parcel.writeInt(
                    map.size
                )
                for ((key, value) in map) {
                    parcel.writeString(key)
                    parcel.writeString(value)
                }
            }
        } ?: parcel.writeInt(0)
        parcel.writeString(id)
        parcel.writeString(formattedCreatedTime)
        // Non-null Booleans take a single int: 1 for true and 0 for false. The reader treats any
        // non-zero value as true.
        parcel.writeInt(if (isAdmin) 1 else 0)
        // endDateLong and startDateLong are written as raw longs with no presence int, since they
        // cannot be null. An unset 0 default round-trips as 0.
        parcel.writeLong(endDateLong)
        parcel.writeLong(startDateLong)
        parcel.writeString(formattedDueDate)
        parcel.writeString(formattedStartDate)
        parcel.writeInt(if (isOverDue) 1 else 0)
        // The due date parts are plain ints in year, month, day order, matching the reader's
        // parameter order.
        parcel.writeInt(dueDateYear)
        parcel.writeInt(dueDateMonth)
        parcel.writeInt(dueDateDay)
        parcel.writeString(streamId)
        parcel.writeInt(if (canEdit) 1 else 0)
        parcel.writeInt(if (canAssign) 1 else 0)
        parcel.writeInt(if (canMoveInsideBoard) 1 else 0)
        parcel.writeInt(if (canComplete) 1 else 0)
        parcel.writeInt(if (canUpdateStatus) 1 else 0)
        parcel.writeInt(if (canDelete) 1 else 0)
        // position is written as is, so the -1 default survives the round trip.
        parcel.writeInt(position)
        // A 1 marks a present section, after which SectionMainModel writes its own fields. The
        // reader hands those bytes to SectionMainModel.createFromParcel.
        section?.let {
            parcel.writeInt(
                1
            )
            section?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        partition?.let {
            parcel.writeInt(
                1
            )
            partition?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        userDetails?.let {
            parcel.writeInt(
                1
            )
            userDetails?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // repetition writes itself after its presence int. The reader rebuilds it through the
        // creator obtained with parcelableCreator.
        repetition?.let {
            parcel.writeInt(
                1
            )
            repetition?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (canUpdateRepetition) 1 else 0)
        parcel.writeInt(if (canDeleteRepetition) 1 else 0)
        parcel.writeInt(if (canAddRepetition) 1 else 0)
        parcel.writeInt(if (isScheduledRepeatTask) 1 else 0)
        parcel.writeInt(if (canMove) 1 else 0)
        // Writes a presence int, the list size, then each CustomFieldsModel in list order. An
        // empty list still writes 1 and a size of 0, so it comes back as an empty list rather than
        // null.
        customFields?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(it.size)
            for (customField in it) {
                customField.writeToParcel(
                    parcel,
                    flags
                )
            }
        } ?: parcel.writeInt(0)
        // Each customRecords entry is written as a key string plus a tagged value. The entry count
        // lets the reader know when the map ends.
        customRecords?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(it.size)
            for ((key, value) in it) {
                parcel.writeString(key)
                // writeValue stores a type tag before the value. Values must be of a type
                // writeValue knows how to marshal for the reader's readValue to rebuild them.
                parcel.writeValue(value)
            }
        } ?: parcel.writeInt(0)
        // customStatus, customPriority, taskStatus and taskPriority each write a presence int and
        // then delegate to their own writeToParcel.
        customStatus?.let {
            parcel.writeInt(
                1
            )
            customStatus?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        customPriority?.let {
            parcel.writeInt(
                1
            )
            customPriority?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        taskStatus?.let {
            parcel.writeInt(
                1
            )
            taskStatus?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        taskPriority?.let {
            parcel.writeInt(
                1
            )
            taskPriority?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (canFollow) 1 else 0)
        parcel.writeInt(if (isFollowing) 1 else 0)
        // subTasks uses the size-then-items layout, with each CheckListModel writing itself.
        subTasks?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(it.size)
            for (subTask in it) {
                subTask.writeToParcel(
                    parcel,
                    flags
                )
            }
        } ?: parcel.writeInt(0)
        parcel.writeInt(subTaskCount)
        parcel.writeInt(completedSubTaskCount)
        parcel.writeInt(if (canCompleteCheckList) 1 else 0)
        // formattedRemTime is a plain string. writeString accepts null, so no presence int is
        // needed.
        parcel.writeString(formattedRemTime)
        // Presence int, then the Boolean as 1 or 0. This is the same two-int layout the reader
        // unpacks for isSelfReminder.
        isSelfReminder?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        // The reminder parts go out as plain ints in date, year, month, hour, minute order,
        // followed by attachCount.
        parcel.writeInt(reminderDate)
        parcel.writeInt(reminderYear)
        parcel.writeInt(reminderMonth)
        parcel.writeInt(reminderHour)
        parcel.writeInt(reminderMinute)
        parcel.writeInt(attachCount)
        // images and attachments are written back to back with the same layout, and the reader
        // keeps that order.
        images?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(it.size)
            for (attachment in it) {
                attachment.writeToParcel(
                    parcel,
                    flags
                )
            }
        } ?: parcel.writeInt(0)
        attachments?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(it.size)
            for (attachment in it) {
                attachment.writeToParcel(
                    parcel,
                    flags
                )
            }
        } ?: parcel.writeInt(0)
        // assigneesCount is written whether or not assignees is null. It does not depend on the
        // list's size.
        parcel.writeInt(assigneesCount)
        assignees?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(it.size)
            for (assignee in it) {
                assignee.writeToParcel(
                    parcel,
                    flags
                )
            }
        } ?: parcel.writeInt(0)
        // tags uses the size-then-items layout, with each TagItemModel writing itself.
        tags?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(it.size)
            for (tag in it) {
                tag.writeToParcel(
                    parcel,
                    flags
                )
            }
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (isCompleted) 1 else 0)
        parcel.writeInt(if (canArchive) 1 else 0)
        parcel.writeString(completedTime)
        parcel.writeString(formattedCompletedTime)
        // completedBy is nested behind a presence int, the same way userDetails is.
        completedBy?.let {
            parcel.writeInt(
                1
            )
            completedBy?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // canManageTags and isPrivate are nullable Booleans and use two ints each: presence, then
        // value.
        canManageTags?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        isPrivate?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        // writeStringList carries its own null marker, -1 for a null list, so no presence int
        // precedes it. createStringArrayList reads that marker back as null.
        parcel.writeStringList(assigneesIds)
        parcel.writeInt(if (createMode) 1 else 0)
        // comment and baseStream each write a presence int and then their own fields.
        comment?.let {
            parcel.writeInt(
                1
            )
            comment?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        baseStream?.let {
            parcel.writeInt(
                1
            )
            baseStream?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // onlyBoard and onlyPrivate use the two-int nullable Boolean layout.
        onlyBoard?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        onlyPrivate?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        // A null commentCount writes a lone 0. Zero comments write 1, 0, so the reader can tell an
        // absent count from a count of zero.
        commentCount?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(commentCount!!)
        } ?: parcel.writeInt(0)
        parcel.writeString(descHtml)
        canAddTaskLink?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        // links is nested between canAddTaskLink and canReminderOthers. The reader expects it at
        // exactly that position.
        links?.let {
            parcel.writeInt(
                1
            )
            links?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        canReminderOthers?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        canCopyAssignMultipleTasks?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        canFileTimeSheet?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        canFileTimeSheetForOthers?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        // Presence int, then the long. The reader pairs readInt with readLong at this spot, so the
        // value must stay a long here.
        timeSheetStartTime?.let {
            parcel.writeInt(
                1
            )
            parcel.writeLong(timeSheetStartTime!!)
        } ?: parcel.writeInt(0)
        parcel.writeString(overallUserFormattedTimeSheet)
        parcel.writeString(overallFormattedTimeSheet)
        // timeSheet uses the size-then-items layout, with each UserTimesheetModel writing itself.
        timeSheet?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(it.size)
            for (timesheet in it) {
                timesheet.writeToParcel(
                    parcel,
                    flags
                )
            }
        } ?: parcel.writeInt(0)
        canManageFollowers?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        // startDate and endDate are both StartDateModel. They are written in this order, and the
        // reader assigns them in the same order.
        startDate?.let {
            parcel.writeInt(
                1
            )
            startDate?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        endDate?.let {
            parcel.writeInt(
                1
            )
            endDate?.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // formattedDueDateTime is a plain nullable string between endDate and canShowViewCount.
        parcel.writeString(formattedDueDateTime)
        canShowViewCount?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        // viewCount follows the same presence-then-value layout as commentCount.
        viewCount?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(viewCount!!)
        } ?: parcel.writeInt(0)
        // isSharedBoard is the last value written. It matches the reader's final argument, so
        // anything added after it must be appended in both places.
        isSharedBoard?.let {
            parcel.writeInt(
                1
            )
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    // Returns 0 because no flagged special contents, such as file descriptors, are declared for
    // this parcel.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TaskSingleStreamModel> {
            // Delegates to the secondary constructor, which reads the fields in the order
            // writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel) = TaskSingleStreamModel(parcel)

            // Returns a null-filled array of the requested size, for code that unparcels arrays of
            // this type.
            override fun newArray(size: Int) = arrayOfNulls<TaskSingleStreamModel>(size)
        }
    }
}
