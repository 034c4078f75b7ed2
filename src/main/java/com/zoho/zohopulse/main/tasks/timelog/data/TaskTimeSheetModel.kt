/*
 * Carries a task's timesheet response, filled by Gson from the JSON keys named in the annotations,
 * and lets it travel inside an Android Parcel. writeToParcel writes the fields in a fixed order,
 * and Creator.createFromParcel reads them back in exactly that order. Any added or reordered field
 * must therefore change both methods together. The companion exposes the Creator as the static
 * CREATOR field that Android's Parcelable mechanism looks up.
 */
package com.zoho.zohopulse.main.tasks.timelog.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

data class TaskTimeSheetModel(
    @SerializedName("canEdit")
    @Expose
    var canEdit: Boolean? = null,
    @SerializedName("loggedUser")
    @Expose
    var loggedUser: UserDetailsMainModel? = null,
    @SerializedName("timeSheet")
    @Expose
    var timeSheet: java.util.ArrayList<TimesheetModel>? = null,
    @SerializedName("overallFormattedTimeSheet")
    @Expose
    var overallFormattedTimeSheet: String? = null,
    @SerializedName("overallUserFormattedTimeSheet")
    @Expose
    var overallUserFormattedTimeSheet: String? = null,
    @SerializedName("result")
    @Expose
    var result: String? = null,
    @SerializedName("reason")
    @Expose
    var reason: String? = null,
    @SerializedName("errorCode")
    @Expose
    var errorCode: String? = null,
    @SerializedName("devReason")
    @Expose
    var devReason: String? = null
):Parcelable {

    // Nullable values are preceded by an int flag: 0 for null, 1 for present
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        canEdit.let {
            if (it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                // The boolean value follows its presence flag as a second int, so a present
                // canEdit takes two ints and a null one takes one.
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        loggedUser.let {
            if (it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                // The nested user is written inline with no length prefix, so reading depends on
                // UserDetailsMainModel.CREATOR consuming exactly what its writeToParcel produced.
                it.writeToParcel(parcel, flags)
            }
        }
        timeSheet.let {
            if (it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                // The count goes before the elements; for example, a list of 3 writes 1, 3, then
                // three TimesheetModel records, and an empty list writes 1, 0 and reads back as an
                // empty list rather than null.
                parcel.writeInt(it.size)

                for (model in it){
                    model.writeToParcel(parcel, flags)
                }
            }
        }
        // writeString accepts null itself, so the strings need no presence flag.
        parcel.writeString(overallFormattedTimeSheet)
        parcel.writeString(overallUserFormattedTimeSheet)
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TaskTimeSheetModel> {
        override fun createFromParcel(parcel: Parcel): TaskTimeSheetModel {
            // Any nonzero flag counts as present, and a nonzero value reads back as true.
            val canEdit = when(parcel.readInt()) {
                0 -> null
                else -> parcel.readInt() != 0
            }

            val loggedUser : UserDetailsMainModel? = when(parcel.readInt()) {
                0 -> null
                else -> UserDetailsMainModel.CREATOR.createFromParcel(parcel)
            }

            val timeSheet : ArrayList<TimesheetModel>?

            if (parcel.readInt() == 0) {
                timeSheet = null
            }else{
                val size:Int = parcel.readInt()
                timeSheet = ArrayList<TimesheetModel>(size)
                var i = 0
                // Reads exactly size records in the order they were written, each consuming its
                // own fields from the parcel.
                while (i != size){
                    timeSheet.add(TimesheetModel.CREATOR.createFromParcel(parcel))
                    i++
                }
            }
            // The strings are read in the same order writeToParcel wrote them.
            val overallFormattedTimeSheet = parcel.readString()
            val overallUserFormattedTimeSheet = parcel.readString()
            val result = parcel.readString()
            val reason = parcel.readString()
            val errorCode = parcel.readString()
            val devReason = parcel.readString()


            return TaskTimeSheetModel(canEdit, loggedUser, timeSheet, overallFormattedTimeSheet, overallUserFormattedTimeSheet, result, reason, errorCode, devReason)
        }

        override fun newArray(size: Int): Array<TaskTimeSheetModel?> {
            // Parcel uses this when reading arrays of this type, and it returns an array of nulls
            // of the requested size.
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskTimeSheetModel> = Creator()
    }
}
