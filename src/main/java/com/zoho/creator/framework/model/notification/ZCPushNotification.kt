/*
 * Parcelable payload for a push notification: title, message, rfId and category, plus an optional
 * full ZCNotification. writeToParcel and CREATOR keep one field order. The nested notification is
 * written inline into the same Parcel behind a 0/1 flag, so its bytes follow ZCNotification's own
 * layout.
 */
package com.zoho.creator.framework.model.notification

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class ZCPushNotification(
        val title: CharSequence?,
        val message: CharSequence?,
        val rfId: String,
        val category: ZCNotificationCategory,
        val notification: ZCNotification?
) :
    Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZCPushNotification> {
            override fun createFromParcel(parcel: Parcel): ZCPushNotification {
                return ZCPushNotification(
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        ZCNotificationCategory.valueOf(parcel.readString()!!),
                        if (parcel.readInt() == 0) null else ZCNotification.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<ZCPushNotification?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        TextUtils.writeToParcel(title, dest, flags)
        TextUtils.writeToParcel(message, dest, flags)
        dest.writeString(rfId)
        dest.writeString(category.name)
        // Writing 1 and then the nested fields lets createFromParcel hand the rest of the Parcel
        // to ZCNotification.CREATOR; writing 0 alone gives null.
        if(notification==null) dest.writeInt(0) else { dest.writeInt(1); notification.writeToParcel(dest, flags)}
    }

}
