/*
 * Wraps an optional LikeComment that Gson fills from whichever of "likeComment", "unlikeComment",
 * "likeStream" or "unlikeStream" appears, and parcels it behind a single presence flag.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LikeCommentParser(
  @SerializedName(value = "likeComment", alternate = ["unlikeComment", "likeStream", "unlikeStream"])
  @Expose
  var likeComment: LikeComment? = null
) : Parcelable {
  constructor(parcel: Parcel) : this(
    if (parcel.readInt() == 0) null else LikeComment.CREATOR.createFromParcel(parcel)
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    val likeComment = likeComment
    // A null comment writes only the flag 0 and returns. The constructor then skips the creator
    // and passes null.
    if (likeComment == null) {
      parcel.writeInt(0)
      return
    }
    parcel.writeInt(1)
    likeComment.writeToParcel(parcel, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LikeCommentParser> {
    override fun createFromParcel(parcel: Parcel): LikeCommentParser {
      return LikeCommentParser(parcel)
    }

    override fun newArray(size: Int): Array<LikeCommentParser?> {
      return arrayOfNulls(size)
    }
  }

}
