/*
 * Holds a broadcast and townhall response that Gson maps from JSON through the Expose and
 * SerializedName field annotations, and lets it travel between Android components as a Parcelable.
 * The Parcel constructor reads values in exactly the order writeToParcel writes them, so the two
 * must always change together: adding, removing or reordering one field on only one side shifts
 * every later read. Strings are written directly, while nullable numbers, booleans, the nested
 * townhall and the recordings list each get a presence int first. The CREATOR companion rebuilds
 * instances by calling the Parcel constructor.
 */
package com.zoho.zohopulse.main.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only recordings has a default (null), so direct construction must pass all other 26 values;
 * result, reason, errorCode, devReason, isConfOver, hasStarted and recordings are var and can be
 * changed after creation.
 */
data class BroadcastModel(
    @field:Expose
    @field:SerializedName("result")
    var result: String?,
    @field:Expose
    @field:SerializedName("reason")
     var reason: String?,
    @field:Expose
    @field:SerializedName("errorCode")
    var errorCode: String?,
    @field:Expose
    @field:SerializedName("devReason")
    var devReason: String?,
    @field:Expose
    @field:SerializedName("confAttendeesCount")
    val confAttendeesCount: Int?,
    @field:Expose
    @field:SerializedName("duration")
    val duration: String?,
    @field:Expose
    @field:SerializedName("isConfOver")
    var isConfOver: Boolean?,
    @field:Expose
    @field:SerializedName("createdBy")
    val createdBy: String?,
    @field:Expose
    @field:SerializedName("isScheduledConference")
    val isScheduledConference: Boolean?,
    @field:Expose
    @field:SerializedName("hasStarted")
    var hasStarted: Boolean?,
    @field:Expose
    @field:SerializedName("canEndConference")
    val canEndConference: Boolean?,
    @field:Expose
    @field:SerializedName("isPresenter")
    val isPresenter: Boolean?,
    @field:Expose
    @field:SerializedName("confkey")
    val confkey: String?,
    @field:Expose
    @field:SerializedName("showInviteUserOption")
    val showInviteUserOption: Boolean?,
    @field:Expose
    @field:SerializedName("userId")
    val userId: String?,
    @field:Expose
    @field:SerializedName("userOTP")
    val userOTP: String?,
    @field:Expose
    @field:SerializedName("recordBroadcast")
    val recordBroadcast: Boolean?,
    @field:Expose
    @field:SerializedName("shareRecording")
    val shareRecording: Boolean?,
    @field:Expose
    @field:SerializedName("townhallId")
    val townhallId: String?,
    @field:Expose
    @field:SerializedName("townhall")
    val townhall: TownhallModel?,
    @field:Expose
    @field:SerializedName("townhallUrl")
    val townhallUrl: String?,
    @field:Expose
    @field:SerializedName("townhallStartTime")
    val townhallStartTime: Long?,
    @field:Expose
    @field:SerializedName("isAnonymousEnabled")
    val isAnonymousEnabled: Boolean?,
    @field:Expose
    @field:SerializedName("whoCanAnswer")
    val whoCanAnswer: Int?,
    @field:Expose
    @field:SerializedName("townhallFullUrl")
    val townhallFullUrl: String?,
     @field:Expose
     @field:SerializedName("townhallName")
     val townhallName: String?,
    @field:Expose
    @field:SerializedName("recordings")
    var recordings: ArrayList<RecordingModel>? = null
) : Parcelable {

    // Nullable values are written as a presence flag (0/1) followed by the value.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcelableCreator<TownhallModel>().createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    ) {
        // Recordings is not passed to the primary constructor here, so it is read in the body
        // after the other 26 values, matching its position as the last item writeToParcel writes.
        if (parcel.readInt() != 0) {
            var arrayList: ArrayList<RecordingModel> = arrayListOf()
            // Item count; for example a flag of 1 followed by a count of 2 leads to two
            // RecordingModel reads, while a count of 0 gives an empty list, which stays distinct
            // from null (flag 0).
            val readInt = parcel.readInt()
            for (count in 0 until readInt) {
                arrayList.add(RecordingModel.CREATOR.createFromParcel(parcel))
            }
            recordings = arrayList
        } else {
            recordings = null
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
        // For confAttendeesCount = 5 this writes 1 then 5; for null it writes only 0, so the
        // reader skips the value read.
        parcel.writeInt(if(confAttendeesCount == null) 0 else 1)
        confAttendeesCount?.let {
            parcel.writeInt(it)
        }
        parcel.writeString(duration)
        if (isConfOver == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A boolean takes two ints: isConfOver = false writes 1, 0 and reads back as false
            // because the second int is zero.
            parcel.writeInt(if (isConfOver!!) 1 else 0)
        }
        parcel.writeString(createdBy)
        if (isScheduledConference == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isScheduledConference!!) 1 else 0)
        }
        if (hasStarted == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasStarted!!) 1 else 0)
        }
        if (canEndConference == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canEndConference!!) 1 else 0)
        }
        if (isPresenter == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPresenter!!) 1 else 0)
        }
        parcel.writeString(confkey)
        if (showInviteUserOption == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showInviteUserOption!!) 1 else 0)
        }
        parcel.writeString(userId)
        parcel.writeString(userOTP)
        if (recordBroadcast == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (recordBroadcast!!) 1 else 0)
        }
        if (shareRecording == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (shareRecording!!) 1 else 0)
        }
        parcel.writeString(townhallId)
        if (townhall == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested model writes itself inline, and the constructor reads it back through
            // parcelableCreator, so TownhallModel's own read and write order must match as well.
            townhall.writeToParcel(parcel, flags)
        }
        parcel.writeString(townhallUrl)
        // let returns the Unit from writeLong, which is non-null, so the elvis branch runs only
        // when townhallStartTime is null; the bytes match the if/else pattern used for the other
        // fields.
        townhallStartTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        if (isAnonymousEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isAnonymousEnabled!!) 1 else 0)
        }
        // Same flag-then-value layout as confAttendeesCount, matched by the Int read that follows
        // isAnonymousEnabled in the constructor.
        whoCanAnswer?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:parcel.writeInt(0)
        parcel.writeString(townhallFullUrl)
        parcel.writeString(townhallName)
        // Writes flag, size, then each item in list order, matching the constructor's loop; each
        // RecordingModel must consume exactly the bytes it writes, or every later read goes out of
        // step.
        recordings?.let { addedRecording ->
            parcel.writeInt(1)
            parcel.writeInt(addedRecording.size)
            addedRecording.forEach {
                it.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    // Returning 0 declares that the parcel carries no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR puts a static CREATOR field on the class, which is where
    // Android's Parcelable machinery looks for the creator.
    companion object CREATOR : Parcelable.Creator<BroadcastModel> {
        override fun createFromParcel(parcel: Parcel): BroadcastModel {
            return BroadcastModel(parcel)
        }

        /**
         * Returns a null-filled array of the requested size; Parcel uses it when reading arrays of
         * this type.
         */
        override fun newArray(size: Int): Array<BroadcastModel?> {
            return arrayOfNulls(size)
        }
    }

}
