/*
 * Makes an alarm's list of alerts Parcelable by hand. writeToParcel writes the count and then each
 * AlertItemModel in list order, and CREATOR reads the count and that many items back in the same
 * order.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AlarmModel(
  @SerializedName("alert") var alert: ArrayList<AlertItemModel> = ArrayList()
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(alert.size)
    alert.forEach {element->
      element.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AlarmModel> {
    override fun createFromParcel(parcel: Parcel): AlarmModel {
      val size = parcel.readInt()
      val listAlarm= ArrayList<AlertItemModel>(size)
      // A count of zero gives an empty range, so an empty list comes back.
      for (i in 1..size){
        listAlarm.add(AlertItemModel.createFromParcel(parcel))
      }
      return AlarmModel(listAlarm)
    }

    override fun newArray(size: Int): Array<AlarmModel?> {
      return arrayOfNulls(size)
    }
  }

}
