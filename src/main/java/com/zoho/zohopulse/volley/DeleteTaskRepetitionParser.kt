/*
 * Holds the deleteTaskRepetition object that Gson fills from JSON, and moves it through an Android
 * Parcel by handing all reading and writing to GeneralApiResponseParser.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeleteTaskRepetitionParser(
    @Expose
    @SerializedName("deleteTaskRepetition")
    var deleteTaskRepetition: GeneralApiResponseParser
) : Parcelable {
    /**
     * No presence flag is read, because writeToParcel writes the nested object directly; the field
     * therefore has no null marker in the parcel.
     */
    constructor(parcel: Parcel) : this(
        GeneralApiResponseParser.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        deleteTaskRepetition.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeleteTaskRepetitionParser> {
        override fun createFromParcel(parcel: Parcel): DeleteTaskRepetitionParser {
            return DeleteTaskRepetitionParser(parcel)
        }

        override fun newArray(size: Int): Array<DeleteTaskRepetitionParser?> {
            return arrayOfNulls(size)
        }
    }
}
