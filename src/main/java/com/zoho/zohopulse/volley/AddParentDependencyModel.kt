/*
 * Wraps the reply under the addParentDependency key. It parcels that reply by writing the nested
 * model's fields straight into the same parcel, with no marker of its own.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddParentDependencyModel(
    @Expose
    @SerializedName("addParentDependency")
    var addParentDependency: AddTaskDependencyResponseModel
) : Parcelable {
    /**
     * Must read through the nested CREATOR so that the read order matches writeToParcel, because
     * the wrapper writes nothing before or after the nested fields.
     */
    constructor(parcel: Parcel) : this(
        AddTaskDependencyResponseModel.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        addParentDependency.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddParentDependencyModel> {
        override fun createFromParcel(parcel: Parcel): AddParentDependencyModel {
            return AddParentDependencyModel(parcel)
        }

        override fun newArray(size: Int): Array<AddParentDependencyModel?> {
            return arrayOfNulls(size)
        }
    }


}
