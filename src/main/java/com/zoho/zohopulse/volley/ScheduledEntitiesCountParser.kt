/*
 * Wraps a nullable ScheduledEntitiesCountModel under the scheduledEntitiesCount JSON key and makes
 * the wrapper Parcelable, using the same presence-flag layout as the schedule-repetition wrapper.
 * The nested model is rebuilt through kotlinx.parcelize's parcelableCreator, which looks up that
 * class's CREATOR field. Reading therefore only works while the model class provides a CREATOR,
 * either generated by @Parcelize or written by hand.
 */
package com.zoho.zohopulse.volley

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.ScheduledEntitiesCountModel

data class ScheduledEntitiesCountParser(
    @field:Expose @field:SerializedName("scheduledEntitiesCount")var scheduledEntitiesCount: ScheduledEntitiesCountModel?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScheduledEntitiesCountParser> {
            override fun createFromParcel(parcel: Parcel): ScheduledEntitiesCountParser {
                return ScheduledEntitiesCountParser(
                    scheduledEntitiesCount = if (parcel.readInt() == 0) null else parcelableCreator<ScheduledEntitiesCountModel>().createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<ScheduledEntitiesCountParser?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val scheduledEntitiesCount = scheduledEntitiesCount
        // A leading 0/1 flag marks whether the nested model follows
        if (scheduledEntitiesCount == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            scheduledEntitiesCount.writeToParcel(parcel,flags)
        }
    }
}
