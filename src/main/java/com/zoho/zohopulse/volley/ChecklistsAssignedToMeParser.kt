/*
 * Wraps one optional UserPartitionsWithCategoryModel read from the checklistsAssignedToMe JSON
 * key. It carries that model through a Parcel by delegating to the model's own writeToParcel and
 * CREATOR.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChecklistsAssignedToMeParser (
    @Expose
    @SerializedName("checklistsAssignedToMe")
    var checklistsAssignedToMe: UserPartitionsWithCategoryModel?): Parcelable{
    /**
     * An int 0 means no nested model was written; any other value means its fields follow and are
     * read by the nested CREATOR.
     */
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else UserPartitionsWithCategoryModel.CREATOR.createFromParcel(source))

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (checklistsAssignedToMe == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The safe call is only there for the compiler, because the property is a mutable var;
            // the branch above has already excluded null.
            checklistsAssignedToMe?.writeToParcel(dest, flags)
        }
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChecklistsAssignedToMeParser> = object : Parcelable.Creator<ChecklistsAssignedToMeParser> {
            override fun createFromParcel(source: Parcel): ChecklistsAssignedToMeParser = ChecklistsAssignedToMeParser(
                source
            )
            override fun newArray(size: Int): Array<ChecklistsAssignedToMeParser?> = arrayOfNulls(size)
        }
    }

}
