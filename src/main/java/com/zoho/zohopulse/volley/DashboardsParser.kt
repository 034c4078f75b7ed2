/*
 * Wraps the "dashboards" object of a response. It is parcelled as a presence int followed by the
 * DashboardsList's own fields.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DashboardsParser(
    @Expose
    @SerializedName("dashboards")
    var dashboards: DashboardsList?
):Parcelable{
    companion object CREATOR : Parcelable.Creator<DashboardsParser> {
        override fun createFromParcel(parcel: Parcel): DashboardsParser {
            return DashboardsParser(
               if (parcel.readInt() == 0) null else DashboardsList.CREATOR.createFromParcel(parcel)
           )
        }

        override fun newArray(size: Int): Array<DashboardsParser?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val list = dashboards
        if (list == null) {
            dest.writeInt(0)
            // A null list writes only the 0 flag, so createFromParcel reads nothing further for
            // it.
            return
        }
        dest.writeInt(1)
        // Written inline after the 1 flag, matching the reader's call to DashboardsList.CREATOR.
        list.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

}
