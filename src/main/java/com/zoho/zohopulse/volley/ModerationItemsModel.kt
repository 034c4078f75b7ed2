/*
 * Carries a moderation response that Gson parses from the keys items, result, reason, errorCode
 * and devReason, and passes it between Android components through a Parcel. writeToParcel and
 * CREATOR.createFromParcel must stay mirror images: the same fields, in the same order, with the
 * same null marker before the list.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel

data class ModerationItemsModel(
     @Expose
    @SerializedName("items")
     var items:ArrayList<ConnectSingleStreamModel>? ,

     @Expose
    @SerializedName("result")
     var result:String? ,

    @Expose
    @SerializedName("reason")
     var reason:String?,

    @Expose
    @SerializedName("errorCode")
    var errorCode:String?,

    @Expose
    @SerializedName("devReason")
    var devReason:String?
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModerationItemsModel> {
            // Reads the fields in exactly the order writeToParcel wrote them. Reading them in any
            // other order would misread every later value.
            override fun createFromParcel(parcel: Parcel): ModerationItemsModel {
                return ModerationItemsModel(
                    items = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // A non-zero marker means a count follows. For example, marker 1 and count
                        // 2 mean that two items are read back to back, each by
                        // ConnectSingleStreamModel's own CREATOR.
                        val itemsSize = parcel.readInt()
                        ArrayList<ConnectSingleStreamModel>(itemsSize).apply {
                            repeat(itemsSize) {
                                this.add(
                                    ConnectSingleStreamModel.CREATOR
                                        .createFromParcel(parcel)
                                )
                            }
                        }
                    },
                    result = parcel.readString(),
                    reason = parcel.readString(),
                    errorCode = parcel.readString(),
                    devReason = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<ModerationItemsModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes 0 for a null list, or 1, then the size, then each item. This lets the reader tell
        // a null list from an empty one, which is written as 1 then 0.
        items.run {
            if (this == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(this.size)
                this.forEach {
                    it.writeToParcel(dest, flags)
                }
            }
        }
        // The strings follow the list in this fixed order. writeString and readString carry null,
        // so null fields come back as null.
        dest.writeString(result)
        dest.writeString(reason)
        dest.writeString(errorCode)
        dest.writeString(devReason)
    }
}
