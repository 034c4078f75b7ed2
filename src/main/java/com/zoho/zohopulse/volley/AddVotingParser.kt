/*
 * Wraps the "addVoting" object of a response for Gson and passes it through a Parcel without
 * adding bytes of its own: writeToParcel hands off to the inner model, and createFromParcel reads
 * with that model's creator.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddVotingParser(
    @SerializedName("addVoting")
    @Expose
    var addVoting: AddVotingModel,

    ) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddVotingParser> = object : Parcelable.Creator<AddVotingParser> {
            override fun createFromParcel(source: Parcel): AddVotingParser = AddVotingParser(
                addVoting = AddVotingModel.CREATOR.createFromParcel(source)
            )

            override fun newArray(size: Int): Array<AddVotingParser?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes only the inner model's fields, so the model's creator can read them straight
        // back.
        addVoting.writeToParcel(dest, flags)
    }
}
