/*
 * Holds one scheduled item as read from server JSON and carried between Android components. Gson
 * fills each property by its @SerializedName key, and @Expose keeps it included when Gson is built
 * to skip unannotated fields. @Parcelize generates the Parcel writing and the CREATOR that
 * rebuilds the object. Every property is a nullable var that defaults to null, so a missing JSON
 * key leaves null and callers must check for null before use.
 */
package com.zoho.zohopulse.main.schedule

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel
import com.zoho.zohopulse.main.model.tasks.SectionMainModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.main.tasks.PriorityStatusItemModel
import kotlinx.parcelize.Parcelize

/**
 * Start and end are each held twice, as a Long time and as separate date, month, year, hour and
 * minute numbers. Nothing here keeps the two forms in step, so code that edits one must also
 * update the other. Flags such as allDay, isPrivate, isViewable and isUpcomingDue are Strings, so
 * callers compare text rather than test a Boolean. Because every constructor parameter has a
 * default, Kotlin also emits a no-argument constructor that Gson can use.
 */
@Parcelize
data class ScheduledEntityModel (

    @Expose
    @SerializedName("id")
    var id:String? = null,

    @Expose
    @SerializedName("streamId")
    var streamId:String? = null,

    @Expose
    @SerializedName("type")
    var type:String? = null,

    @Expose
    @SerializedName("subEventType")
    var subEventType:String? = null,

    @Expose
    @SerializedName("title")
    var title:String? = null,

    @Expose
    @SerializedName("startTime")
    var startTime:Long? = null,

    @Expose
    @SerializedName("startDate")
    var startDate:Int? = null,

    @Expose
    @SerializedName("startMonth")
    var startMonth:Int? = null,

    @Expose
    @SerializedName("startYear")
    var startYear:Int? = null,

    @Expose
    @SerializedName("startHour")
    var startHour:Int? = null,

    @Expose
    @SerializedName("startMin")
    var startMin:Int? = null,

    @Expose
    @SerializedName("endTime")
    var endTime:Long? = null,

    @Expose
    @SerializedName("endDate")
    var endDate:Int? = null,

    @Expose
    @SerializedName("endMonth")
    var endMonth:Int? = null,

    @Expose
    @SerializedName("endYear")
    var endYear:Int? = null,

    @Expose
    @SerializedName("endHour")
    var endHour:Int? = null,

    @Expose
    @SerializedName("endMin")
    var endMin:Int? = null,

    @Expose
    @SerializedName("allDay")
    var allDay:String? = null,

    @Expose
    @SerializedName("userDetails")
    var userDetails:UserDetailsMainModel? = null,

    @Expose
    @SerializedName("isPrivate")
    var isPrivate:String? = null,

    @Expose
    @SerializedName("percentage")
    var percentage:String? = null,

    @Expose
    @SerializedName("status")
    var status:String? = null,

    @Expose
    @SerializedName("priority")
    var priority:String? = null,

    @Expose
    @SerializedName("formattedDueDate")
    var formattedDueDate:String? = null,

    @Expose
    @SerializedName("isUpcomingDue")
    var isUpcomingDue:String? = null,

    @Expose
    @SerializedName("taskStatus")
    var taskStatus:PriorityStatusItemModel? = null,

    @Expose
    @SerializedName("taskPriority")
    var taskPriority:PriorityStatusItemModel? = null,

    @Expose
    @SerializedName("isViewable")
    var isViewable:String? = null,

    @Expose
    @SerializedName("partition")
    var partition:PartitionMainModel? = null,

    @Expose
    @SerializedName("section")
    var section:SectionMainModel? = null,

    @Expose
    @SerializedName("parentTaskTitle")
    var parentTaskTitle:String? = null,

    @Expose
    @SerializedName("parentTaskId")
    var parentTaskId:String? = null


): Parcelable
