/*
 * Reads the groups payload from whichever of the userGroups, publicGroups or discoverGroups keys
 * appears, so one class serves all three responses.
 */
package com.zoho.zohopulse.volley

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class GroupsListMainModel(@SerializedName(value="userGroups", alternate=["publicGroups", "discoverGroups"])
                              @Expose var groupsInnerModel: GroupsInnerModel) : Parcelable
