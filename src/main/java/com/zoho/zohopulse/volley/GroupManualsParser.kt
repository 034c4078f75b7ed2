/*
 * Wraps the GroupManualsModel found under the groupManuals key of a response.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GroupManualsParser(@SerializedName("groupManuals") @Expose var groupManuals: GroupManualsModel?)
