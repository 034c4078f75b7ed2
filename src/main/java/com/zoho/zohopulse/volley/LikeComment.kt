/*
 * Carries counts, a reaction type, and reaction and like lists that Gson deserializes, and copies
 * them through a Parcel. The constructor reads values in exactly the order writeToParcel writes
 * them. Adding, removing or reordering a field must change both together, or every later value is
 * read from the wrong position.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.ReactionsItemModel
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel

data class LikeComment(
  @SerializedName("result")
  @Expose
  var result: String? = null,
  @SerializedName("reactionType")
  @Expose
  var reactionType: String? = null,
  @SerializedName("likeCount")
  @Expose
  var likeCount: Int? = null,
  @SerializedName("upvoteCount")
  @Expose
  var upvoteCount: Int? = null,
  @SerializedName("downvoteCount")
  @Expose
  var downvoteCount: Int? = null,
  @SerializedName("reactions")
  @Expose
  var reactions: ArrayList<ReactionsItemModel>? = null,
  @SerializedName("likes")
  @Expose
  var likes: ArrayList<UserDetailsMainModel>? = null
) : Parcelable {
  // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt(),
    if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
      ArrayList<ReactionsItemModel>(size).apply {
        // The list is sized from the count read just before it, then that many items are read in
        // order. For example, two reactions arrive as flag 1, size 2, then two item bodies.
        repeat(size) { add(ReactionsItemModel.CREATOR.createFromParcel(parcel)) }
      }
    },
    if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
      ArrayList<UserDetailsMainModel>(size).apply {
        // This uses the same layout as reactions: the flag, the size, then each item's own body.
        repeat(size) { add(UserDetailsMainModel.CREATOR.createFromParcel(parcel)) }
      }
    }
  ) {
  }

  /**
   * The strings go first with no flag because Parcel.writeString already records null. Each Int
   * and list then gets 0 for null, or 1 followed by its value, so a likeCount of 5 writes 1 then
   * 5.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(result)
    parcel.writeString(reactionType)
    // Copying the mutable property into a local lets the null check smart-cast for the write
    // below.
    val likeCount = likeCount
    if (likeCount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(likeCount)
    }
    val upvoteCount = upvoteCount
    if (upvoteCount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(upvoteCount)
    }
    val downvoteCount = downvoteCount
    if (downvoteCount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(downvoteCount)
    }
    val reactions = reactions
    if (reactions == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // The size comes before the items so the reading side can size the list and know how many
      // bodies to consume.
      parcel.writeInt(reactions.size)
      for (model in reactions) {
        model.writeToParcel(parcel, flags)
      }
    }
    val likes = likes
    if (likes == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(likes.size)
      for (model in likes) {
        model.writeToParcel(parcel, flags)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LikeComment> {
    override fun createFromParcel(parcel: Parcel): LikeComment {
      return LikeComment(parcel)
    }

    override fun newArray(size: Int): Array<LikeComment?> {
      return arrayOfNulls(size)
    }
  }


}
