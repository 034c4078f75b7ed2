/*
 * Describes one dashboard, filled by Gson from JSON keys and passed between Android components as
 * a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the same fields in the same
 * order, because a Parcel stores values by position and not by name.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Dashboards(
    @Expose
    @SerializedName("name")
    var name: String?,
    @Expose
    @SerializedName("id")
    var id: String?,
    @Expose
    @SerializedName("isDefault")
    var isDefault: Boolean? = false,
    @Expose
    @SerializedName("canCreateDashboard")
    var canCreateDashboard: Boolean? = false

):Parcelable{
    companion object CREATOR : Parcelable.Creator<Dashboards> {
        /**
         * Reads name, id, isDefault, then canCreateDashboard, the order writeToParcel uses. If the
         * ints 1, 1, 0 follow the two strings, the result has isDefault = true and
         * canCreateDashboard = null.
         */
        override fun createFromParcel(parcel: Parcel): Dashboards {
            // each nullable Boolean is preceded by an int telling whether a value follows
            return Dashboards(
               parcel.readString(),
               parcel.readString(),
               if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null
           )
        }

        override fun newArray(size: Int): Array<Dashboards?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each nullable Boolean becomes either a single int 0 for null, or two ints: 1, then 1 or 0
     * for the value. This keeps null distinct from false across the round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(name)
            writeString(id)
            val defaultValue = isDefault
            if (defaultValue == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (defaultValue) 1 else 0)
            }
            val canCreateValue = canCreateDashboard
            if (canCreateValue == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (canCreateValue) 1 else 0)
            }
        }
    }

    /**
     * Zero, since the object holds no file descriptors that need special handling.
     */
    override fun describeContents(): Int {
        return 0
    }

}
