/*
 * Carries the default partition and the current user's partition, which Gson reads from a JSON
 * response under their serialized names. Both fields are nullable.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel

data class UserPartitionsMetaModel(
        @SerializedName("defaultPartition")
        @Expose
        var defaultPartition: PartitionMainModel?,
        @SerializedName("currentUserPartition")
        @Expose
        var currentUserPartition: PartitionMainModel?)
