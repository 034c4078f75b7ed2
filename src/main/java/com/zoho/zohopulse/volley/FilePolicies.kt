/*
 * Holds file upload and download rules that Gson reads from JSON, and lets them travel between
 * Android components inside a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. CREATOR rebuilds each instance through that constructor.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FilePolicies(
    @Expose
    @SerializedName("allowedExts")
    val allowedExts: List<String>?,
    @Expose
    @SerializedName("blockedExts")
    val blockedExts: List<String>?,
    @Expose
    @SerializedName("videoFileSizeLimit")
    val videoFileSizeLimit: String?,
    @Expose
    @SerializedName("otherFileSizeLimit")
    val otherFileSizeLimit: String?,
    @Expose
    @SerializedName("canUploadFromDesktop")
    val canUploadFromDesktop: Boolean?,
    @Expose
    @SerializedName("canUploadFromCloud")
    val canUploadFromCloud: Boolean?,
    @Expose
    @SerializedName("canUploadFromWhiteboard")
    val canUploadFromWhiteboard: Boolean?,
    @Expose
    @SerializedName("canDownload")
    val canDownload: Boolean?,
) : Parcelable {
    /**
     * Each nullable Boolean takes one or two ints. A leading 0 means null and nothing follows it;
     * otherwise a second int follows, where non-zero means true. For example, the pair 1,0 gives
     * false and a lone 0 gives null. The string lists come back null when a null list was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(allowedExts)
        parcel.writeStringList(blockedExts)
        parcel.writeString(videoFileSizeLimit)
        parcel.writeString(otherFileSizeLimit)
        // Mirrors the reader by writing flag 0 for null, or else 1 followed by 1 or 0. Moving any
        // write here out of step with the constructor shifts every later read.
        if (canUploadFromDesktop == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canUploadFromDesktop) 1 else 0)
        }
        if (canUploadFromCloud == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canUploadFromCloud) 1 else 0)
        }
        if (canUploadFromWhiteboard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canUploadFromWhiteboard) 1 else 0)
        }
        if (canDownload == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canDownload) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcel framework finds this companion by the name CREATOR. newArray only allocates an
     * array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<FilePolicies> {
        override fun createFromParcel(parcel: Parcel): FilePolicies {
            return FilePolicies(parcel)
        }

        override fun newArray(size: Int): Array<FilePolicies?> {
            return arrayOfNulls(size)
        }
    }
}
