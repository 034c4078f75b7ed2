/*
 * Carries one timesheet record, or a server reply with result and error fields, as Gson-mapped
 * properties that can also travel through an Android Parcel. writeToParcel emits the fields in
 * constructor order, and CREATOR.createFromParcel reads them back in that same order, so the two
 * must change together. Nullable Long fields and the timesheet list are preceded by an int flag, 0
 * for null and 1 for present. Each list entry is written and read by UserTimesheetModel's own
 * parcel methods.
 */
package com.zoho.zohopulse.main.tasks.timelog.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Only properties marked with Expose are handled by a Gson instance built to require it, and
 * SerializedName fixes each JSON key regardless of the Kotlin property name.
 */
data class TimesheetModel(
    @Expose
    @SerializedName("id")
    var id: String = "",
    @Expose
    @SerializedName("startTime")
    var startTime: Long? = null,
    @Expose
    @SerializedName("formattedStartTime")
    var formattedStartTime: String? = null,
    @Expose
    @SerializedName("endTime")
    var endTime: Long? = null,
    @Expose
    @SerializedName("formattedEndTime")
    var formattedEndTime: String? = null,
    @Expose
    @SerializedName("formattedLabelDate")
    var formattedLabelDate: String? = null,
    @Expose
    @SerializedName("timeDiff")
    var timeDiff: Long? = null,
    @Expose
    @SerializedName("overallFormattedTimeSheet")
    var overallFormattedTimeSheet: String? = null,
    @Expose
    @SerializedName("overallUserFormattedTimeSheet")
    var overallUserFormattedTimeSheet: String? = null,
    @Expose
    @SerializedName("timeSheet")
    var timeSheet: ArrayList<UserTimesheetModel>? = null,
    @Expose
    @SerializedName("timeSheetStartTime")
    var timeSheetStartTime: Long? = null,
    @Expose
    @SerializedName("result")
    var result: String? = null,
    @Expose
    @SerializedName("reason")
    var reason: String? = null,
    @Expose
    @SerializedName("errorCode")
    var errorCode: String? = null,
    @Expose
    @SerializedName("devReason")
    var devReason: String? = null
) : Parcelable {

    /**
     * Passes values to the constructor positionally, so each read must line up with the matching
     * write in writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<TimesheetModel> {
        override fun createFromParcel(parcel: Parcel): TimesheetModel {
            return TimesheetModel(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else {
                    // Reads the entry count first, then that many UserTimesheetModel records; a
                    // count of 0 gives an empty list rather than null.
                    arrayListOf<UserTimesheetModel>().apply {
                        val size = parcel.readInt()
                        repeat(size) {
                            val model = UserTimesheetModel.CREATOR.createFromParcel(parcel)
                            add(model)
                        }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Lets Android allocate typed arrays when unparcelling arrays of this model.
         */
        override fun newArray(size: Int): Array<TimesheetModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * id is written without a flag because it is non-null; the reader's non-null assertion depends
     * on that.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // For example, a null startTime writes only 0, while 1500 writes 1 and then 1500, so the
        // reader knows whether a long follows.
        if (startTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(startTime!!)
        }
        parcel.writeString(formattedStartTime)
        if (endTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(endTime!!)
        }
        parcel.writeString(formattedEndTime)
        parcel.writeString(formattedLabelDate)
        if (timeDiff == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(timeDiff!!)
        }
        parcel.writeString(overallFormattedTimeSheet)
        parcel.writeString(overallUserFormattedTimeSheet)
        // Writes flag 1, the size, then each entry, matching the size-then-repeat loop in
        // createFromParcel.
        if (timeSheet == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(timeSheet!!.size)
            for (timeSheetItems in timeSheet!!) {
                timeSheetItems.writeToParcel(parcel, flags)
            }
        }

        // Follows the list entries, so a list entry that writes a different number of values than
        // it reads would shift every field from here on.
        if (timeSheetStartTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(timeSheetStartTime!!)
        }
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
    }

}
