/*
 * Carries the recording settings and target file to AudioRecordActivity as a Parcelable.
 */
package com.zoho.creator.ui.form.audio

import android.os.Parcel
import android.os.Parcelable

class AudioRequest() : Parcelable {
    /**
     * Holds the field duration already multiplied by 1000 by AudioFieldHelper.
     */
    var duration = 0
    var audioTitle: String = ""
    var audioFieldId: String = ""
    var tooltipType = 0
    var tooltipMessage: String = ""
    var targetFilePath : String = ""
    var audioFileName : String = ""

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * misreads the parcel. Null strings fall back to empty.
     */
    constructor(parcel: Parcel) : this() {
        duration = parcel.readInt()
        audioTitle = parcel.readString() ?: ""
        audioFieldId = parcel.readString() ?: ""
        tooltipType = parcel.readInt()
        tooltipMessage = parcel.readString() ?: ""
        targetFilePath = parcel.readString() ?: ""
        audioFileName = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(duration)
        parcel.writeString(audioTitle)
        parcel.writeString(audioFieldId)
        parcel.writeInt(tooltipType)
        parcel.writeString(tooltipMessage)
        parcel.writeString(targetFilePath)
        parcel.writeString(audioFileName)
    }

    /**
     * Zero means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR to rebuild requests from parcels.
     */
    companion object CREATOR : Parcelable.Creator<AudioRequest> {
        override fun createFromParcel(parcel: Parcel): AudioRequest {
            return AudioRequest(parcel)
        }

        override fun newArray(size: Int): Array<AudioRequest?> {
            return arrayOfNulls(size)
        }
    }

}
