/*
 * Holds the fields of an add-group reply, which Gson fills from the keys named in each
 * @SerializedName, and lets the object pass between Android components as a Parcelable. The parcel
 * constructor reads seven strings back in exactly the order writeToParcel writes them, so any
 * field that is added or moved must change in both places.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddGroupModel(
    @Expose
    @SerializedName("result")
    var result: String?,

    @Expose
    @SerializedName("reason")
    var reason: String?,

    @Expose
    @SerializedName("errorCode")
    var errorCode: String?,

    @Expose
    @SerializedName("devReason")
    var devReason: String?,

    @Expose
    @SerializedName("id")
    var id: String?,

    @Expose
    @SerializedName("name")
    var name: String?,

    @Expose
    @SerializedName("url")
    var url: String?

) : Parcelable {
    /**
     * Reads by position, not by name: the first string read becomes result and the seventh becomes
     * url.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeString(reason)
        parcel.writeString(errorCode)
        parcel.writeString(devReason)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(url)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddGroupModel> {
        override fun createFromParcel(parcel: Parcel): AddGroupModel {
            return AddGroupModel(parcel)
        }

        override fun newArray(size: Int): Array<AddGroupModel?> {
            return arrayOfNulls(size)
        }
    }
}
