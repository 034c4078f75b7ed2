/*
 * Gson maps the "manageUsersInNetwork" JSON object onto ReportEntityModel, so disabling a user
 * returns the same result fields.
 */
package com.zoho.zohopulse.reportPostAndUser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DisableUserEntityResponseModel(@Expose
                                            @SerializedName("manageUsersInNetwork")
                                            var reportEntityModel: ReportEntityModel?)
