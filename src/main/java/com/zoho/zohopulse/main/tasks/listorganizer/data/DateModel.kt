/*
 * Holds a date and time as six nullable integer parts and lets it pass through an Android Parcel.
 * writeToParcel and Creator.createFromParcel must handle the parts in the same order (year, month,
 * date, hour, minute, second), because the parcel holds only a bare run of ints.
 */
package com.zoho.zohopulse.main.tasks.listorganizer.data

import android.os.Parcel
import android.os.Parcelable

data class DateModel(var year:Int?,var month:Int?,var date:Int?,var hour:Int?,var minute:Int?,var second:Int?):
    Parcelable {
    /**
     * Returns 0 because only plain ints are written and no file descriptors.
     */
    override fun describeContents(): Int {
       return 0
    }

    // Each nullable field is written as a presence flag followed by its value
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A year of 2020 writes 1 then 2020, and a null year writes only 0, so one record takes 6
        // to 12 ints.
        year?.let { out.writeInt(1)
            out.writeInt(it)} ?: out.writeInt(0)
        month?.let { out.writeInt(1)
            out.writeInt(it)} ?: out.writeInt(0)
        date?.let {  out.writeInt(1)
            out.writeInt(it)} ?: out.writeInt(0)
        hour?.let {  out.writeInt(1)
            out.writeInt(it)} ?: out.writeInt(0)
        minute?.let {  out.writeInt(1)
            out.writeInt(it)} ?: out.writeInt(0)
        second?.let {  out.writeInt(1)
            out.writeInt(it)} ?: out.writeInt(0)
    }

    class Creator : Parcelable.Creator<DateModel> {
        override fun createFromParcel(parcel: Parcel): DateModel {
            // Kotlin evaluates these arguments left to right, so the reads follow the write order,
            // and swapping any two would shift every later value.
            return DateModel(run {
                // The value is read only after a nonzero flag, so a null part uses up just one
                // int.
                if (parcel.readInt() == 0) null else parcel.readInt()
            },
                run {
                    if (parcel.readInt() == 0) null else parcel.readInt()
                },
                run {
                    if (parcel.readInt() == 0) null else parcel.readInt()
                },
                run {
                    if (parcel.readInt() == 0) null else parcel.readInt()
                },
                run {
                    if (parcel.readInt() == 0) null else parcel.readInt()
                },
                run {
                    if (parcel.readInt() == 0) null else parcel.readInt()
                }
            )
        }

        override fun newArray(size: Int): Array<DateModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DateModel> = Creator()
    }

}
