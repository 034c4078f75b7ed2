/*
 * Carries a vote result and the updated poll, filled by Gson and passed between Android components
 * as a Parcelable. writeToParcel and createFromParcel must keep the same order: the string, then a
 * presence flag, then the poll payload.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.PollModel

data class AddVotingModel(
    @field:Expose @field:SerializedName("result") var result: String?,
    @field:Expose @field:SerializedName("polls") var polls: PollModel?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(result)
        // The flag lets createFromParcel tell a missing poll from a present one without reading
        // past the data.
        if(polls== null)
            dest.writeInt(0)
        else
        {
            dest.writeInt(1)
            polls!!.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddVotingModel> {
        override fun createFromParcel(parcel: Parcel): AddVotingModel {
            // A leading 0 marks absent poll data
            return AddVotingModel(
                parcel.readString(),
                if (parcel.readInt() == 0) null else PollModel.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Android calls this when unparcelling arrays, and its slots start null.
         */
        override fun newArray(size: Int): Array<AddVotingModel?> {
            return arrayOfNulls(size)
        }
    }

}
