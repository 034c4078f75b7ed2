/*
 * Holds the text, link, title and per-network switches of a social campaign, filled from JSON by
 * Gson and sent between Android components as a Parcelable. writeToParcel emits the four strings
 * and then the three switches, and the Parcel constructor reads them back in that exact order, so
 * both sides must be edited in step.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that starts
 * with empty strings and all three networks enabled.
 */
data class SocialCampaignModel(
    @Expose
    @SerializedName("campaignContent")
    var campaignContent: String? = "",
    @Expose
    @SerializedName("campaignUrl")
    var campaignUrl: String? = "",
    @Expose
    @SerializedName("title")
    var title: String? = "",
    @Expose
    @SerializedName("content")
    var content: String? = "",
    @Expose
    @SerializedName("isFacebookEnabled")
    var isFacebookEnabled: Boolean? = true,
    @Expose
    @SerializedName("isTwitterEnabled")
    var isTwitterEnabled: Boolean? = true,
    @Expose
    @SerializedName("isLinkedInEnabled")
    var isLinkedInEnabled: Boolean? = true
) : Parcelable {
    // Each nullable Boolean is preceded by a presence flag (0 = null, 1 = value follows)
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    ) {
    }

    /**
     * Each switch is stored as two ints, a presence flag and then 1 or 0. For example,
     * isTwitterEnabled = false writes 1 then 0, which the constructor reads back as a present flag
     * and 0 != 0, giving false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(campaignContent)
        parcel.writeString(campaignUrl)
        parcel.writeString(title)
        parcel.writeString(content)
        val isFacebookEnabled = this.isFacebookEnabled
        if (isFacebookEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isFacebookEnabled) 1 else 0)
        }
        val isTwitterEnabled = this.isTwitterEnabled
        if (isTwitterEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isTwitterEnabled) 1 else 0)
        }
        val isLinkedInEnabled = this.isLinkedInEnabled
        if (isLinkedInEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLinkedInEnabled) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR is the static field Android uses to rebuild single instances and arrays of them.
     */
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SocialCampaignModel> {
            override fun createFromParcel(parcel: Parcel): SocialCampaignModel {
                return SocialCampaignModel(parcel)
            }

            override fun newArray(size: Int): Array<SocialCampaignModel?> {
                return arrayOfNulls(size)
            }
        }
    }


}
