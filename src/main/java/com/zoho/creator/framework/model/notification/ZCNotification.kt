/*
 * Models one in-app notification and lets Android pass it between components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel work as a pair: each field is written and read in the
 * same fixed order, enums travel by their constant name, and the nullable notifiedBy is preceded
 * by a presence flag. isRead is the only mutable field, so read state can change in place, and
 * UnreadNotificationFilter checks it.
 */
package com.zoho.creator.framework.model.notification

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.IntDef
import com.zoho.creator.framework.model.ZCEnvironment

class ZCNotification(
        val title: CharSequence?,
        val message: CharSequence?,
        val rfId: String,
        val category: ZCNotificationCategory,
        val timeStamp: Long,
        val actionType: Int,
        var isRead: Boolean,
        val environment: ZCEnvironment,
        val notifiedBy: Long?=null
) :
    Parcelable {

    /**
     * Source-retained IntDef that lists the three ACTION_TYPE_* values, so lint can flag an Int
     * carrying this annotation when it is given any other number.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(ACTION_TYPE_NONE, ACTION_TYPE_REDIRECTION, ACTION_TYPE_BUTTON)
    annotation class ZCNotificationActionType


    companion object {
        const val ACTION_TYPE_NONE: Int = 0
        const val ACTION_TYPE_REDIRECTION: Int = 1
        const val ACTION_TYPE_BUTTON: Int = 2
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZCNotification> {
            override fun createFromParcel(parcel: Parcel): ZCNotification {
                // Reads must mirror writeToParcel step for step. A null rfId, category or
                // environment string fails at !!, and an enum name with no matching constant makes
                // valueOf throw.
                return ZCNotification(
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        ZCNotificationCategory.valueOf(parcel.readString()!!),
                        parcel.readLong(), parcel.readInt(), parcel.readInt() != 0,
                        ZCEnvironment.valueOf(parcel.readString()!!),
                        if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<ZCNotification?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        TextUtils.writeToParcel(title, dest, flags)
        TextUtils.writeToParcel(message, dest, flags)
        dest.writeString(rfId)
        dest.writeString(category.name)
        dest.writeLong(timeStamp)

        dest.writeInt(this.actionType)
        dest.writeInt(if (isRead) 1 else 0)

        dest.writeString(environment.name)
        // Presence flag: a notifiedBy of 42 writes 1 then 42, and null writes only 0, which
        // matches the reader's check.
        if(notifiedBy==null) dest.writeInt(0) else { dest.writeInt(1); dest.writeLong(notifiedBy)}
    }

    override fun describeContents(): Int {
        return 0
    }

}
