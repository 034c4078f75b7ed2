/*
 * Wraps the task dependency response that Gson reads from the JSON key "addChildDependency", and
 * parcels it by delegating to that response.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

 data class AddChildDependencyModel(

        @SerializedName("addChildDependency") @Expose
        var addChildDependency: AddTaskDependencyResponseModel) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        addChildDependency.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddChildDependencyModel> {
        /**
         * Reading relies on the wrapped type's CREATOR matching its own writeToParcel, since this
         * wrapper writes no extra data.
         */
        override fun createFromParcel(parcel: Parcel): AddChildDependencyModel {
            return AddChildDependencyModel(AddTaskDependencyResponseModel.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<AddChildDependencyModel?> {
            return arrayOfNulls(size)
        }
    }
}
