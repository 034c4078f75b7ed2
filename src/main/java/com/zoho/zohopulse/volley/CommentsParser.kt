/*
 * Holds comment counts, the regular and pinned CommentsModel lists, and a result status with error
 * details, as mapped from JSON and passed through a Parcel. Both lists are non-null and default to
 * empty, so each is parcelled as a size followed by item bodies. The Parcel constructor reads the
 * fields back in exactly the order writeToParcel writes them.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.CommentsModel

/**
 * When built without arguments, the counts start at 0, the lists are empty, result is "success"
 * and the error fields are null.
 */
data class CommentsParser(
    @Expose
    @SerializedName("privateCommentCount")
    var privateCommentCount: Int = 0,
    @Expose
    @SerializedName("commentCount")
    var commentCount: Int = 0,
    @Expose
    @SerializedName("comments")
    var comments : ArrayList<CommentsModel> = ArrayList<CommentsModel>(),
    @Expose
    @SerializedName("pinnedComments")
    var pinnedComments : ArrayList<CommentsModel> = ArrayList<CommentsModel>(),
    @Expose
    @SerializedName("result")
    var result: String? = "success",
    @Expose
    @SerializedName("reason")
    var reason: String? = null,
    @Expose
    @SerializedName("errorCode")
    var errorCode: String? = null,
    @Expose
    @SerializedName("devReason")
    var devReason: String? = null): Parcelable{

    // Lists are written as a size followed by the items, without per-item flags
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        ArrayList<CommentsModel>().apply { repeat(source.readInt()) { add(CommentsModel.CREATOR.createFromParcel(source)) } },
        ArrayList<CommentsModel>().apply { repeat(source.readInt()) { add(CommentsModel.CREATOR.createFromParcel(source)) } },
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()

         )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int)  = with(dest) {
        writeInt(privateCommentCount)
        writeInt(commentCount)
        writeInt(comments.size)
        comments.forEach { it.writeToParcel(this, flags) }
        // The pinned list follows the regular list directly. An empty regular list writes only its
        // size 0, so the reader moves straight on to the pinned size.
        writeInt(pinnedComments.size)
        pinnedComments.forEach { it.writeToParcel(this, flags) }
        // writeString accepts null, so the nullable status and error strings need no presence flag
        // of their own.
        writeString(result)
        writeString(reason)
        writeString(errorCode)
        writeString(devReason)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentsParser> = object : Parcelable.Creator<CommentsParser> {
            override fun createFromParcel(source: Parcel): CommentsParser = CommentsParser(
                source
            )
            override fun newArray(size: Int): Array<CommentsParser?> = arrayOfNulls(size)
        }
    }
}
