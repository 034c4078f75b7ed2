package com.zoho.zohopulse.main.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The "fieldPermission" object of an event: which fields the user may fill in, as
 * EventStreamController reads them from the same JSON.
 */
@Parcelize
data class EventFieldPermission(

    @SerializedName("canAddDesc")
    var canAddDesc: Boolean? = false,

    @SerializedName("canAddLocation")
    var canAddLocation: Boolean? = false,

    @SerializedName("canAddEndTime")
    var canAddEndTime: Boolean? = false,

    @SerializedName("canAddAssistant")
    var canAddAssistant: Boolean? = false,

    @SerializedName("canAddInvitees")
    var canAddInvitees: Boolean? = false,

    @SerializedName("canAttachment")
    var canAttachment: Boolean? = false,

    @SerializedName("canAddRepetition")
    var canAddRepetition: Boolean? = false,

    @SerializedName("canAddReminder")
    var canAddReminder: Boolean? = false,

    @SerializedName("canAddRsvp")
    var canAddRsvp: Boolean? = false

) : Parcelable
