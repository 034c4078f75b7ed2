/*
 * Describes a list of dashboards with a status string and a private-dashboard creation flag, read
 * by Gson and passed as a Parcelable. Each element is written inline through
 * Dashboards.writeToParcel and read back through Dashboards.CREATOR. Because of this, the field
 * order of the two classes must stay in step.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DashboardsList(
    @Expose
    @SerializedName("dashboards")
    var dashboards: ArrayList<Dashboards>?,
    @Expose
    @SerializedName("status")
    var status: String?,
    @Expose
    @SerializedName("canCreatePrivateDashboard")
    var canCreatePrivateDashboard: Boolean?
):Parcelable{
    companion object CREATOR : Parcelable.Creator<DashboardsList> {
        override fun createFromParcel(parcel: Parcel): DashboardsList {
            // null flag, then element count, then each element
            val dashboards: ArrayList<Dashboards>? = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // Capacity is preset to the count that was written. A count of zero gives an empty
                // list, not null.
                val list = ArrayList<Dashboards>(size)
                for (i in 0 until size) {
                    // Each call consumes one element's two strings and its flagged Booleans. It
                    // leaves the parcel at the next element, or at the status string after the
                    // last one.
                    list.add(Dashboards.CREATOR.createFromParcel(parcel))
                }
                list
            }
            return DashboardsList(
               dashboards,
               parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null
           )
        }

        override fun newArray(size: Int): Array<DashboardsList?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            val list = dashboards
            if (list == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The count tells the reader how many elements to consume. For two dashboards the
                // parcel starts 1, 2, followed by each element's fields.
                writeInt(list.size)
                for (item in list) {
                    item.writeToParcel(this, flags)
                }
            }
            writeString(status)
            val canCreateValue = canCreatePrivateDashboard
            if (canCreateValue == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (canCreateValue) 1 else 0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

}
