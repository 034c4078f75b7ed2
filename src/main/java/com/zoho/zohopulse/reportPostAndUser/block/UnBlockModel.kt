/*
 * Holds the "unblockUser" JSON object; its property name repeats BlockModel's, but the key
 * differs.
 */
package com.zoho.zohopulse.reportPostAndUser.block

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UnBlockModel(@Expose
                      @SerializedName("unblockUser")
                      var blockUserModel: BlockUserModel?)
