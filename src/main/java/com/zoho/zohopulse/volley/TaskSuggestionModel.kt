/*
 * Carries a page of suggested dependency tasks from a JSON response, along with status strings,
 * the page index and whether more pages can be fetched, and parcels it field by field. Each
 * nullable list, Int or Boolean is written after a 1 or 0 presence flag. The parcel constructor
 * reads flags and values in exactly the order writeToParcel emits them.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels
import java.util.ArrayList

data class TaskSuggestionModel (
  @SerializedName("result")
  @Expose
  var result : String?,

  @SerializedName("reason")
  @Expose
  var reason : String?,

  @SerializedName("errorCode")
  @Expose
  var errorCode : String?,

  @SerializedName("tasks")
  @Expose
  var tasks : ArrayList<DependencyTaskModels.DependencyTaskModel>?,

  @SerializedName("pageIndex")
  @Expose
  var pageIndex : Int?,

  @SerializedName("fetchMore")
  @Expose
  var fetchMore : Boolean?

) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.run { if (readInt() == 0) null else {
      readInt().let { count ->
        val list = ArrayList<DependencyTaskModels.DependencyTaskModel>(count)
        for (i in 0 until count) {
          list.add(DependencyTaskModels.DependencyTaskModel.CREATOR.createFromParcel(this))
        }
        list
      }
    }},
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt() != 0) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(result)
    parcel.writeString(reason)
    parcel.writeString(errorCode)
    tasks?.let { list ->
      parcel.writeInt(1)
      parcel.writeInt(list.size)
      list.forEach { it.writeToParcel(parcel, flags) }
    } ?: run { parcel.writeInt(0) }
    pageIndex?.let {
      parcel.writeInt(1)
      parcel.writeInt(pageIndex!!)
    } ?: run { parcel.writeInt(0) }
    fetchMore?.let {
      parcel.writeInt(1)
      // The Boolean is stored as an Int behind the same flag scheme: true becomes 1, and the
      // reader turns it back with value != 0.
      parcel.writeInt(if (fetchMore!!) 1 else 0)
    } ?: run { parcel.writeInt(0) }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<TaskSuggestionModel> {
      override fun createFromParcel(parcel: Parcel): TaskSuggestionModel {
        return TaskSuggestionModel(parcel)
      }

      override fun newArray(size: Int): Array<TaskSuggestionModel?> {
        return arrayOfNulls(size)
      }
    }
  }
}
