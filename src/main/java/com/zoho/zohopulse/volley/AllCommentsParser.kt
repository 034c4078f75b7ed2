/*
 * Holds the comments parsed from either an "allComments" or a "streamPrivateComments" key. It goes
 * into a Parcel by handing off entirely to CommentsParser, so reading and writing use that type's
 * own layout with no extra header.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This class is used to parse the allcomments response
 */

data class AllCommentsParser(
    @SerializedName(value = "allComments", alternate = ["streamPrivateComments"]) @Expose var allComments: CommentsParser = CommentsParser()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AllCommentsParser> = object : Parcelable.Creator<AllCommentsParser> {
            // Reads back exactly what writeToParcel below writes: only the inner parser's fields.
            override fun createFromParcel(source: Parcel): AllCommentsParser = AllCommentsParser(
                CommentsParser.CREATOR.createFromParcel(source)
            )

            override fun newArray(size: Int): Array<AllCommentsParser?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        allComments.writeToParcel(dest, flags)
    }
}
