/*
 * A list position that can be stored in a Parcel as a single int, used as the DataPositionInfo
 * type that ReportCreatorFileUtil reads an index from.
 */
package com.zoho.creator.ui.base.fileutil

import android.os.Parcel
import android.os.Parcelable

class ListDataPositionInfo(val position:Int) : DataPositionInfo{
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ListDataPositionInfo> = Creator()

        /**
         * Shared instance for the first item, index 0.
         */
        val FIRST = ListDataPositionInfo(0)
    }

    override fun describeContents() = 0

    /**
     * Only the position is written, so createFromParcel must read back exactly one int, in the
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
    }

    class Creator : Parcelable.Creator<ListDataPositionInfo> {
        override fun createFromParcel(parcel: Parcel): ListDataPositionInfo {
            return ListDataPositionInfo(parcel.readInt())
        }

        override fun newArray(size: Int): Array<ListDataPositionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
