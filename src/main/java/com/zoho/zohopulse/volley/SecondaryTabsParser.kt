/*
 * Holds a Gson-mapped server response with result and reason strings, a list of secondary tabs, a
 * moderation count object and four integer counts, and flattens it into an Android Parcel and
 * back. The writer and CREATOR must handle the same fields in the same order, because Parcel data
 * has no field names. Nested SecondaryTabsModel values are written by their own writeToParcel and
 * read back through SecondaryTabsModel.CREATOR, so that class's layout is part of this one's.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.SecondaryTabsModel

/**
 * Every field is nullable, so a response with missing JSON keys still maps, and each absent value
 * survives a parcel round trip as null.
 */
data class SecondaryTabsParser (
    @field:Expose
    @field:SerializedName("result")
    var result: String?,
    @field:Expose
    @field:SerializedName("reason")
    var reason: String?,
    @field:Expose
    @field:SerializedName("secondaryTabs")
    var secondaryTabs: ArrayList<SecondaryTabsModel>?,
    @field:Expose
    @field:SerializedName("moderationCount")
    var moderationCount: SecondaryTabsModel?,
    @field:Expose
    @field:SerializedName("requestsCount")
    var requestsCount: Int?,
    @field:Expose
    @field:SerializedName("reportPostsCount")
    var reportPostsCount: Int?,
    @field:Expose
    @field:SerializedName("reportUsersCount")
    var reportUsersCount: Int?,
    @field:Expose
    @field:SerializedName("myModerationCount")
    var myModerationCount: Int?
): Parcelable {

    // Every nullable value after the two strings is preceded by a 0/1 presence flag.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel.writeString accepts null and readString returns it, so the two strings need no
        // presence flag.
        parcel.writeString(result)
        parcel.writeString(reason)
        if (secondaryTabs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count goes before the items so the reader knows how many records to read; three
            // tabs write 1, 3 and then three tab records.
            parcel.writeInt(secondaryTabs!!.size)
            // This loop variable shadows the result property and refers to each tab.
            for (result in secondaryTabs!!) {
                result.writeToParcel(parcel, flags)
            }
        }
        if (moderationCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested model is written inline, with no length prefix, so the reader must
            // consume exactly its layout.
            moderationCount!!.writeToParcel(parcel, flags)
        }
        if (requestsCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A requestsCount of 5 writes the ints 1 and 5, and null writes a single 0; the other
            // three counts follow the same pattern.
            parcel.writeInt(requestsCount!!)
        }
        if (reportPostsCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(reportPostsCount!!)
        }
        if (reportUsersCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(reportUsersCount!!)
        }
        if (myModerationCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(myModerationCount!!)
        }
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates the creator through a static field named CREATOR, which this named companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<SecondaryTabsParser> {
        override fun createFromParcel(parcel: Parcel): SecondaryTabsParser {
            val result = parcel.readString()
            val reason = parcel.readString()
            val secondaryTabs: ArrayList<SecondaryTabsModel>?
            if (parcel.readInt() == 0) {
                secondaryTabs = null
            } else {
                val size = parcel.readInt()
                // The list is created with the written size as its capacity before it is filled.
                secondaryTabs = ArrayList(size)
                repeat(size) {
                    // Each call consumes one tab record and advances the parcel position, so the
                    // records must be read in a strict sequence.
                    secondaryTabs.add(SecondaryTabsModel.CREATOR.createFromParcel(parcel))
                }
            }
            val moderationCount =
                if (parcel.readInt() == 0) null else SecondaryTabsModel.CREATOR.createFromParcel(parcel)
            // These four reads follow the write order: requests, reported posts, reported users,
            // then my moderation count. Swapping any two would silently store a count in the wrong
            // field.
            val requestsCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val reportPostsCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val reportUsersCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val myModerationCount = if (parcel.readInt() == 0) null else parcel.readInt()
            return SecondaryTabsParser(
                result,
                reason,
                secondaryTabs,
                moderationCount,
                requestsCount,
                reportPostsCount,
                reportUsersCount,
                myModerationCount
            )
        }

        override fun newArray(size: Int): Array<SecondaryTabsParser?> {
            return arrayOfNulls(size)
        }
    }
}
