/*
 * Holds the "blockUser" JSON object, which Gson parses into the shared BlockUserModel.
 */
package com.zoho.zohopulse.reportPostAndUser.block

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BlockModel(@Expose
                      @SerializedName("blockUser")
                      var blockUserModel: BlockUserModel?)
