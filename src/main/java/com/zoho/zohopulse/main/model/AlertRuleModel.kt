/*
 * Parcels a rule's single nullable minute as an Int flag followed by the value when present, and
 * CREATOR reads it back the same way. AlertItemModel embeds this layout inside its own.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AlertRuleModel(
  @SerializedName("minute") var minute: Int?
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    if (minute == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // Example: minute 15 is written as 1 then 15, and null is written as 0 alone.
      parcel.writeInt(minute!!)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AlertRuleModel> {
    override fun createFromParcel(parcel: Parcel): AlertRuleModel {
      return AlertRuleModel(parcel.readInt().let {
        if (it==0) null else parcel.readInt()
      })
    }

    override fun newArray(size: Int): Array<AlertRuleModel?> {
      return arrayOfNulls(size)
    }
  }

}
