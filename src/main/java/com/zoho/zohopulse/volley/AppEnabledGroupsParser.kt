/*
 * Gson wrapper that exposes the nullable "appEnabledGroups" object of a response as a
 * GroupsInnerModel.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppEnabledGroupsParser(

    @SerializedName("appEnabledGroups") @Expose var appEnabledGroups: GroupsInnerModel?
)
