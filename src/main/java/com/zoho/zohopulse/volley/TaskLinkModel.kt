/*
 * Holds a task-link response that Gson fills from the JSON keys result, reason, errorCode,
 * devReason and taskLinkId, and lets it travel in an Android Parcel. The parcel constructor reads
 * the five strings back in the same order that writeToParcel writes them, so the two must change
 * together.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TaskLinkModel (
  @SerializedName("result")
  @Expose
  var result : String?,

  @SerializedName("reason")
  @Expose
  var reason : String?,

  @SerializedName("errorCode")
  @Expose
  var errorCode : String?,

  @SerializedName("devReason")
  @Expose
  var devReason : String?,

  @SerializedName("taskLinkId")
  @Expose
  var taskLinkId : String?

) : Parcelable {
  constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()) {
  }

  /**
   * Null fields are written as null strings, and readString returns them as null, so nulls survive
   * the round trip.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(result)
    parcel.writeString(reason)
    parcel.writeString(errorCode)
    parcel.writeString(devReason)
    parcel.writeString(taskLinkId)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<TaskLinkModel> {
      override fun createFromParcel(parcel: Parcel): TaskLinkModel {
        return TaskLinkModel(parcel)
      }

      override fun newArray(size: Int): Array<TaskLinkModel?> {
        return arrayOfNulls(size)
      }
    }
  }
}
