/*
 * Holds the nested result Gson finds under enablePoll or, failing that, disablePoll, and parcels
 * it. A leading int marks presence: 0 for null, or 1 followed by the nested object's data, which
 * the Parcel constructor reads back in the same order.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EnablePollParser(
    @Expose
    @SerializedName("enablePoll", alternate = ["disablePoll"])
    var pollResponse: GeneralApiResponseParser?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                GeneralApiResponseParser.createFromParcel(parcel)
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag is written even for null so the reader knows whether nested data follows and
        // can stay aligned with what comes after it.
        pollResponse.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<EnablePollParser> {
        override fun createFromParcel(parcel: Parcel): EnablePollParser {
            return EnablePollParser(parcel)
        }

        override fun newArray(size: Int): Array<EnablePollParser?> {
            return arrayOfNulls(size)
        }
    }
}
