/*
 * Parcels one alert field by field in declaration order, and CREATOR reads the fields back in
 * exactly that order, so a change to one side must be made on the other. Each nullable nested
 * object and the nullable Int is preceded by an Int flag, 0 for null and 1 for present. The value
 * follows only when it is present. The two strings are written without a flag.
 */
package com.zoho.zohopulse.main.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AlertItemModel(
  @SerializedName("formattedTime") var formattedTime: String? = null,
  @SerializedName("time") var time: TimeModel? = null,
  @SerializedName("type") var type: Int? = null,
  @SerializedName("rule") var rule: AlertRuleModel?=null,
  @SerializedName("formattedRule") var formattedRule: String?=null
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(formattedTime)
    // Example: time null, type 3 and rule present gives 0, then 1 and 3, then 1 followed by the
    // rule's fields.
    if (time == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      time?.writeToParcel(parcel, flags)
    }
    if (type == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(type!!)
    }
    if (rule == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      rule?.writeToParcel(parcel, flags)
    }
    parcel.writeString(formattedRule)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AlertItemModel> {
    override fun createFromParcel(parcel: Parcel): AlertItemModel {
      return AlertItemModel(
        parcel.readString(),
        parcel.readInt().let {
          // Read through the parcelize creator of TimeModel, matching the writeToParcel call on
          // the write side.
          if (it==0) null else parcelableCreator<TimeModel>().createFromParcel(parcel)
        },
        parcel.readInt().let {
          if (it==0) null else parcel.readInt()
        },
        parcel.readInt().let {
          if (it==0) null else AlertRuleModel.createFromParcel(parcel)
        },
        parcel.readString())
    }

    override fun newArray(size: Int): Array<AlertItemModel?> {
      return arrayOfNulls(size)
    }
  }

}
