/*
 * Holds one event type record that Gson fills from JSON keys named like its properties, and can be
 * passed between Android components as a Parcelable.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * All eight properties are nullable and default to null, so any key absent from the JSON stays
 * null; Parcelize generates the parcel code for them.
 */
@Parcelize
data class EventTypeModel(

    @SerializedName("id")
    var id: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("eventTypeOrd")
    var eventTypeOrd: Int? = null,

    @SerializedName("partitionId")
    var partitionId: String? = null,

    @SerializedName("isDefault")
    var isDefault: Boolean? = null,

    @SerializedName("colorCode")
    var colorCode: Int? = null,

    @SerializedName("colorType")
    var colorType: String? = null,

    @SerializedName("iconType")
    var iconType : Int? = null,

) : Parcelable
