/*
 * Holds the singular and plural display names for a module, parsed by Gson. subModules nests more
 * entries of the same type by key, to any depth.
 */
package com.zoho.zohopulse.volley

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ModuleNamesModel(
    @SerializedName("plural")
    @Expose
    var plural: String?,
    @SerializedName("singular")
    @Expose
    var singular: String?,
    @SerializedName("subModules")
    @Expose
    var subModules: HashMap<String, ModuleNamesModel>?
)
