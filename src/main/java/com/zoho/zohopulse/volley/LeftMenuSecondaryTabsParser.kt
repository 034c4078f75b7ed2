/*
 * Holds one secondary-tabs object that Gson reads from the "leftMenuSecondaryTabs" key, and
 * parcels it by handing both writing and reading to that object, adding nothing of its own.
 */
package com.zoho.zohopulse.volley

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LeftMenuSecondaryTabsParser(
  @SerializedName("leftMenuSecondaryTabs")
  @Expose
  var leftMenuSecondaryTabs: SecondaryTabsParser

) : Parcelable {

  /**
   * No presence flag is read because the field is non-null and writeToParcel writes none, so the
   * nested creator reads the whole body.
   */
  constructor(parcel: Parcel) : this(
    SecondaryTabsParser.CREATOR.createFromParcel(parcel)
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    leftMenuSecondaryTabs.writeToParcel(parcel, flags)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LeftMenuSecondaryTabsParser> {
    override fun createFromParcel(parcel: Parcel): LeftMenuSecondaryTabsParser {
      return LeftMenuSecondaryTabsParser(parcel)
    }

    override fun newArray(size: Int): Array<LeftMenuSecondaryTabsParser?> {
      return arrayOfNulls(size)
    }
  }


}
