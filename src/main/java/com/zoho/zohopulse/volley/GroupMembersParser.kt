/*
 * Wraps the members found under the groupMembers JSON key, and Parcelize makes it Parcelable so it
 * can travel in a Bundle.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.GroupMembersModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class GroupMembersParser(@SerializedName("groupMembers") @Expose var groupMembers:GroupMembersModel?) : Parcelable
