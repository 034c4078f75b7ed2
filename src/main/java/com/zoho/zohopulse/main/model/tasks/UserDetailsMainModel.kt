/*
 * Holds one user's profile and permission flags as read from JSON through Gson, and lets that
 * record travel between Android components as a Parcelable. writeToParcel flattens the fields in a
 * fixed order, and CREATOR.createFromParcel rebuilds an instance by reading them back in that same
 * order. Each nullable Boolean is stored as a presence marker followed by its value, so null
 * survives the round trip.
 */
package com.zoho.zohopulse.main.model.tasks

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Gson and the no-arg constructor can build a partially filled
 * record; only isSelected is non-nullable.
 */
data class UserDetailsMainModel(
    @Expose
    @SerializedName("zuid")
    var zuid: String? = null,

    @Expose
    @SerializedName("id")
    var id: String? = null,

    @Expose
    @SerializedName("type")
    var type: String? = null,

    @Expose
    @SerializedName("role")
    var role: String? = null,

    @Expose
    @SerializedName("name")
    var name: String? = null,

    @Expose
    @SerializedName("canFollow")
    var canFollow: Boolean? = null,

    @Expose
    @SerializedName("hasCustomImg")
    var hasCustomImg: Boolean? = null,

    @Expose
    @SerializedName("bgColor")
    var bgColor: String? = null,

    @Expose
    @SerializedName("isSelected")
    var isSelected: Boolean = false,

    @Expose
    @SerializedName("formattedViewedTime")
    var formattedViewedTime: String? = null,

    @Expose
    @SerializedName("formattedFirstViewedTime")
    var formattedFirstViewedTime: String? = null,

    @Expose
    @SerializedName("emailId")
    var emailId: String? = null,

    @Expose
    @SerializedName("language")
    var language: String? = null,

    @Expose
    @SerializedName("canDelete")
    var canDelete: Boolean? = null,

    @Expose
    @SerializedName("botType")
    var botType: String? = "",

    @Expose
    @SerializedName("imageUrl")
    var imageUrl:String?=""
) : Parcelable {
    // The no-arg form starts the follow and custom-image flags at false instead of null
    constructor() : this(null, null, null, null, null, false, false, null, false, null, null, null, null)

    /**
     * The order of writes here must match the order of reads in createFromParcel exactly; a field
     * added, removed or moved in one place must change in the other at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(zuid)
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(role)
        parcel.writeString(name)
        // A null flag is written as a single 0, and a present flag as 1 followed by its value; for
        // example, canFollow = false writes 1 then 0.
        if (canFollow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canFollow == true) 1 else 0)  // convert Boolean to Int
        }
        if (hasCustomImg == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasCustomImg == true) 1 else 0)  // convert Boolean to Int
        }
        parcel.writeString(bgColor)
        // isSelected cannot be null, so it takes a single int with no presence marker, and the
        // reader reads just one int for it.
        parcel.writeInt(if (isSelected) 1 else 0)  // convert Boolean to Int
        parcel.writeString(formattedViewedTime)
        parcel.writeString(formattedFirstViewedTime)
        parcel.writeString(emailId)
        parcel.writeString(language)
        if (canDelete == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canDelete == true) 1 else 0)  // convert Boolean to Int
        }
        parcel.writeString(botType)
        parcel.writeString(imageUrl)
    }

    /**
     * 0 tells Android that no file descriptors are flattened into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to unparcel this type.
     */
    companion object CREATOR : Parcelable.Creator<UserDetailsMainModel> {
        /**
         * Arguments are evaluated left to right, so the reads follow the write order; in each
         * nullable-flag expression the second readInt runs only when the marker is non-zero,
         * consuming one or two ints just as the writer produced.
         */
        override fun createFromParcel(parcel: Parcel): UserDetailsMainModel {
            return UserDetailsMainModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                // convert Int to Boolean
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                // convert Int to Boolean
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,  // convert Int to Boolean
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                // convert Int to Boolean
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()
            )
        }
        /**
         * Android uses this to allocate arrays of the type when unparceling; every slot starts as
         * null.
         */
        override fun newArray(size: Int): Array<UserDetailsMainModel?> {
            return arrayOfNulls(size)
        }
    }
}
