/*
 * Defines a task section model that Gson maps from JSON and that can be parceled. The secondary
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR delegates
 * to that constructor. Adding or reordering a field therefore means changing both places in step.
 */
package com.zoho.zohopulse.main.model.tasks

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class SectionMainModel( @Expose
                            @SerializedName("name")
                            var name: String? = null,
                            @Expose
                            @SerializedName("id")
                            var id: String? = null,
                            @Expose
                            @SerializedName("isPrivate")
                            var isPrivate: Boolean = false,
                            @Expose
                            @SerializedName("colourType")
                            var colourType: Int = 0,
                            @Expose
                            @SerializedName("vcardEmailId")
                            var vcardEmailId: String? = null,
                            @Expose
                            @SerializedName("taskCount")
                            var taskCount: Int = 0,
                            @Expose
                            @SerializedName("colorCode")
                            var colorCode: String? = null,
                            @Expose
                            @SerializedName("canShowMoveSection")
                            var canShowMoveSection: Boolean = false,
                            @Expose
                            @SerializedName("secMembers")
                            var secMembers: ArrayList<String>? = null) : Parcelable {
    /**
     * The argument order must match writeToParcel: name, id, isPrivate, colourType, vcardEmailId,
     * taskCount, colorCode, canShowMoveSection, then secMembers. Booleans are read back as true
     * for any nonzero int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.createStringArrayList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(id)
        // These booleans are non-nullable, so they are written as a single 1 or 0 with no presence
        // flag, unlike the ones in DependencyTaskModel.
        parcel.writeInt(if (isPrivate) 1 else 0)
        parcel.writeInt(colourType)
        parcel.writeString(vcardEmailId)
        parcel.writeInt(taskCount)
        parcel.writeString(colorCode)
        parcel.writeInt(if (canShowMoveSection) 1 else 0)
        // writeStringList accepts a null list, and createStringArrayList reads it back as null, so
        // a missing member list stays null.
        parcel.writeStringList(secMembers)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SectionMainModel> {
        override fun createFromParcel(parcel: Parcel): SectionMainModel {
            return SectionMainModel(parcel)
        }

        override fun newArray(size: Int): Array<SectionMainModel?> {
            return arrayOfNulls(size)
        }
    }
}
