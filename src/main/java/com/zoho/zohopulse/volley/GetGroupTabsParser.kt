/*
 * Wraps the GetGroupTabsModel that Gson reads from getGroupTabs and passes it through a Parcel.
 * The wrapper writes an int flag before the model, 1 when the model is present and 0 when it is
 * null. The Parcel constructor reads that flag first and rebuilds the model with the
 * kotlinx.parcelize creator only when the flag is non-zero.
 */
package com.zoho.zohopulse.volley

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.GetGroupTabsModel

data class GetGroupTabsParser (@SerializedName("getGroupTabs") @Expose var getGroupTabs : GetGroupTabsModel?) : Parcelable {
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcelableCreator<GetGroupTabsModel>().createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The local copy lets the compiler smart-cast the nullable var.
        val groupTabs = getGroupTabs
        if (groupTabs == null) {
            parcel.writeInt(0)
            // After the 0 flag nothing more is written, and the reader matches this by yielding
            // null without reading further.
            return
        }
        parcel.writeInt(1)
        groupTabs.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetGroupTabsParser> {
        override fun createFromParcel(parcel: Parcel): GetGroupTabsParser {
            return GetGroupTabsParser(parcel)
        }

        override fun newArray(size: Int): Array<GetGroupTabsParser?> {
            return arrayOfNulls(size)
        }
    }
}
