/*
 * Wraps an optional general API response that Gson fills from either "lockStream" or
 * "unlockStream". It parcels the response behind one flag: 0 for null, or 1 followed by the
 * response's own body.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LockStreamParser(
  @SerializedName(value = "lockStream", alternate = ["unlockStream"])
  @Expose
  var lockStream: GeneralApiResponseParser?
) : Parcelable {
  /**
   * The field has no default value, so this constructor must supply it. The flag read here decides
   * whether the response creator runs at all.
   */
  constructor(parcel: Parcel) : this(
    if (parcel.readInt() == 0) null else GeneralApiResponseParser.CREATOR.createFromParcel(parcel)
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    val lockStream = lockStream
    if (lockStream == null) {
      parcel.writeInt(0)
      return
    }
    parcel.writeInt(1)
    lockStream.writeToParcel(parcel, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LockStreamParser> {
    override fun createFromParcel(parcel: Parcel): LockStreamParser {
      return LockStreamParser(parcel)
    }

    override fun newArray(size: Int): Array<LockStreamParser?> {
      return arrayOfNulls(size)
    }
  }

}
