/*
 * Carries one recording's fields between screens as a Parcelable. writeToParcel writes the seven
 * strings in constructor order, and createFromParcel reads them back in that same order, so
 * adding, removing or reordering a field means changing both methods together.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One recording of a broadcast ("recordings" of BroadcastModel). Sizes come as text, as the server
 * sends them; BroadcastEventViewModel turns them into numbers.
 */
data class RecordingModel(
    @Expose @SerializedName("contentType") var contentType: String? = null,
    @Expose @SerializedName("imgHeight") var imgHeight: String? = null,
    @Expose @SerializedName("imgWidth") var imgWidth: String? = null,
    @Expose @SerializedName("extension") var extension: String? = null,
    @Expose @SerializedName("fileName") var fileName: String? = null,
    @Expose @SerializedName("fileSize") var fileSize: String? = null,
    @Expose @SerializedName("thumbnailId") var thumbnailId: String? = null
) : Parcelable {

    /**
     * Parcel.writeString accepts null, so a field the server left out comes back as null after the
     * round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentType)
        parcel.writeString(imgHeight)
        parcel.writeString(imgWidth)
        parcel.writeString(extension)
        parcel.writeString(fileName)
        parcel.writeString(fileSize)
        parcel.writeString(thumbnailId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RecordingModel> {
        /**
         * Kotlin evaluates arguments left to right, so each readString lines up with the matching
         * writeString above.
         */
        override fun createFromParcel(parcel: Parcel): RecordingModel = RecordingModel(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString()
        )

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<RecordingModel?> = arrayOfNulls(size)
    }
}
