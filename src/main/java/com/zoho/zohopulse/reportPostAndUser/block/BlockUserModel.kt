/*
 * Shared by BlockModel and UnBlockModel: Gson fills result and reason from the matching JSON keys,
 * and either may be null.
 */
package com.zoho.zohopulse.reportPostAndUser.block

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BlockUserModel(@Expose
                          @SerializedName("result")
                          var result: String?,
                          @Expose
                          @SerializedName("reason")
                          var reason: String?)
