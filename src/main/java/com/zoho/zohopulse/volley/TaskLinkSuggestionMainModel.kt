/*
 * Wraps one TaskSuggestionModel under the JSON key taskLinkSuggestion. It parcels that model by
 * handing the whole parcel to the model's own writer and reader, adding no marker of its own.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TaskLinkSuggestionMainModel (
  @SerializedName("taskLinkSuggestion")
  @Expose
  var taskLinkSuggestion : TaskSuggestionModel

) : Parcelable {
  /**
   * No presence flag is read, to match writeToParcel, which writes the wrapped fields directly;
   * the non-null type keeps that pairing valid.
   */
  constructor(parcel: Parcel) : this(TaskSuggestionModel.CREATOR.createFromParcel(parcel)) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    taskLinkSuggestion.writeToParcel(parcel, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<TaskLinkSuggestionMainModel> {
      override fun createFromParcel(parcel: Parcel): TaskLinkSuggestionMainModel {
        return TaskLinkSuggestionMainModel(parcel)
      }

      override fun newArray(size: Int): Array<TaskLinkSuggestionMainModel?> {
        return arrayOfNulls(size)
      }
    }
  }
}
