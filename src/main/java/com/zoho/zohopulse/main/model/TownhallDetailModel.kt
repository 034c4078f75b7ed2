/*
 * Holds a townhall's editable details (times, tags, privacy and answering flags, and invited and
 * panel members and groups as both strings and id lists) for passing in Parcels and for data
 * binding.
 */
package com.zoho.zohopulse.main.model

import android.os.Parcelable
import androidx.databinding.BaseObservable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes and restores only these twenty constructor properties; assigning them does not
 * notify bindings.
 */
@Parcelize
data class TownhallDetailModel(val id:String?, var title:String?, var desc:String?, var startTime:Long, var endTime:Long, var tagsList:String?, var invitedMembersList:String?, var invitedGroupsList:String?, var panelMembersList:String?, var panelGroupsList:String?, var enableAnonymous:Boolean = false, var anyOneCanAnswer:Boolean = true, var isPrivate:Boolean = true, var hasPreference:Boolean = false, var result:String? = "", var reason: String? = "",var privateMemberIds: ArrayList<String>?,var privateGroupdIds: ArrayList<String>?,var panelistMemberIds: ArrayList<String>?,var panelistGroupIds: ArrayList<String>?): BaseObservable(), Parcelable
