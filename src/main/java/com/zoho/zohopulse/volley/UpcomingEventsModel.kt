/*
 * Models a response made of three lists of NewListEventModel entries, a modified time, a page
 * index and result and error text fields, and copies it through an Android Parcel. A Parcel is
 * read by position, so writeToParcel and the private Parcel constructor must handle the fields in
 * the same order. CREATOR is the entry point that rebuilds an instance from a Parcel.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.NewListEventModel

data class UpcomingEventsModel (
    @SerializedName("events")
    @Expose
    var events: ArrayList<NewListEventModel>?,
    @SerializedName("townhalls")
    @Expose
    var townhalls: ArrayList<NewListEventModel>?,
    @SerializedName("repetitionEvents")
    @Expose
    var repetitionEvents: ArrayList<NewListEventModel>?,
    @SerializedName("modifiedTime")
    @Expose
    var modifiedTime: String?,
    @SerializedName("pageIndex")
    @Expose
    var pageIndex: Int?,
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
    var devReason: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each list is written as a flag int (0 for null, 1 otherwise), then its size, then each
     * element. For example, a two-item events list writes 1, 2 and then the two elements, while an
     * empty list writes 1, 0 and reads back as an empty list rather than null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (events == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(events!!.size)
            for (i in events!!) {
                i.writeToParcel(out, flags)
            }
        }

        if (townhalls == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(townhalls!!.size)
            for (i in townhalls!!) {
                i.writeToParcel(out, flags)
            }
        }

        if (repetitionEvents == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(repetitionEvents!!.size)
            for (i in repetitionEvents!!) {
                i.writeToParcel(out, flags)
            }
        }

        // Strings need no flag because Parcel.writeString accepts null and readString returns it.
        out.writeString(modifiedTime)

        // pageIndex is a nullable Int, which Parcel cannot hold directly, so it gets its own 0/1
        // flag before the value.
        if(pageIndex == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(pageIndex!!)
        }
        out.writeString(result)
        out.writeString(reason)
        out.writeString(errorCode)
        out.writeString(devReason)

    }

    /**
     * Arguments are evaluated in order, so each readInt here consumes the same flag, size and
     * element slots that writeToParcel filled, in the same sequence.
     */
    private constructor(`in`: Parcel) : this(
        if (`in`.readInt() == 0) null
        else ArrayList<NewListEventModel>().also {
            val size: Int = `in`.readInt()
            for (i in 0 until size) {
                it.add(NewListEventModel.CREATOR.createFromParcel(`in`))
            }
        },
        if (`in`.readInt() == 0) null
        else ArrayList<NewListEventModel>().also {
            val size: Int = `in`.readInt()
            for (i in 0 until size) {
                it.add(NewListEventModel.CREATOR.createFromParcel(`in`))
            }
        },
        if (`in`.readInt() == 0) null
        else ArrayList<NewListEventModel>().also {
            val size: Int = `in`.readInt()
            for (i in 0 until size) {
                it.add(NewListEventModel.CREATOR.createFromParcel(`in`))
            }
        },
        `in`.readString(),
        if (`in`.readInt() == 0) null else `in`.readInt(),
        `in`.readString(),
        `in`.readString(),
        `in`.readString(),
        `in`.readString()

    )

    companion object CREATOR : Parcelable.Creator<UpcomingEventsModel> {
        override fun createFromParcel(parcel: Parcel): UpcomingEventsModel {
            return UpcomingEventsModel(parcel)
        }

        override fun newArray(size: Int): Array<UpcomingEventsModel?> {
            return arrayOfNulls<UpcomingEventsModel>(size)
        }
    }
}
