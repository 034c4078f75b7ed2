/*
 * Holds one reported entry as read from JSON through Gson field names, and moves it between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in exactly the same order. Each nullable nested object is written as an int flag, 0 for
 * absent and 1 for present, followed by that object's own fields when present. Strings need no
 * flag because Parcel's writeString and readString already carry null.
 */
package com.zoho.zohopulse.main.reportmoderation.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.ReplyReasonModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

/**
 * Only id, name and zuid are non-null, and createFromParcel enforces that with `!!`.
 */
data class ReportEntityModel(
    @SerializedName("id")
    @Expose
    var id: String,

    @SerializedName("name")
    @Expose
    var name: String,

    @SerializedName("zuid")
    @Expose
    var zuid: String,

    @SerializedName("stream_Id")
    @Expose
    var stream_Id: String?,

    @SerializedName("comment_id")
    @Expose
    var comment_id: String?,

    @SerializedName("userReported")
    @Expose
    var userReported: String?,

    @SerializedName("userReportedDetails")
    @Expose
    var userReportedDetails: UserDetailsMainModel?,

    @SerializedName("userDetails")
    @Expose
    var userDetails: UserDetailsMainModel?,

    @SerializedName("type")
    @Expose
    var type: String?,

    @SerializedName("msg")
    @Expose
    var msg: String?,

    @SerializedName("notifier")
    @Expose
    var notifier: String?,

    @SerializedName("streamType")
    @Expose
    var streamType: String?,

    @SerializedName("partitionType")
    @Expose
    var partitionType: String?,

    @SerializedName("formattedTime")
    @Expose
    var formattedTime: String?,

    @SerializedName("content")
    @Expose
    var content: String?,

    @SerializedName("reason")
    @Expose
    var reason: ReplyReasonModel?
) :Parcelable {
    override fun describeContents(): Int {
        // Returning 0 declares that no file descriptors are written into the parcel.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // This write order is the order createFromParcel reads its constructor arguments, so
            // reordering either side misaligns every later field.
            writeString(id)
            writeString(name)
            writeString(zuid)
            writeString(stream_Id)
            writeString(comment_id)
            writeString(userReported)
            // Nullable parcelables are prefixed with a presence flag
            if (userReportedDetails == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The nested object writes its fields straight into the same parcel, and
                // UserDetailsMainModel.CREATOR reads them back at the same position.
                userReportedDetails?.writeToParcel(parcel, flags)
            }
            if (userDetails == null) {
                writeInt(0)
            } else {
                writeInt(1)
                userDetails?.writeToParcel(parcel, flags)
            }
            writeString(type)
            writeString(msg)
            writeString(notifier)
            writeString(streamType)
            writeString(partitionType)
            writeString(formattedTime)
            writeString(content)

            // The reason object comes last and uses the same 0/1 flag scheme as the user details.
            if (reason == null) {
                writeInt(0)
            } else {
                writeInt(1)
                reason?.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Android finds a Parcelable's factory through a static field named CREATOR, which this named
     * companion object supplies.
     */
    companion object CREATOR : Parcelable.Creator<ReportEntityModel> {
        override fun createFromParcel(parcel: Parcel): ReportEntityModel {
            with(parcel) {
                return ReportEntityModel(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else UserDetailsMainModel.CREATOR.createFromParcel(parcel),
                    if (readInt() == 0) null else UserDetailsMainModel.CREATOR.createFromParcel(parcel),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else parcelableCreator<ReplyReasonModel>().createFromParcel(parcel)
                )
            }
        }

        override fun newArray(size: Int): Array<ReportEntityModel?> {
            // The array is filled with nulls, and the caller places the unparcelled entries into
            // it.
            return arrayOfNulls(size)
        }
    }


}
