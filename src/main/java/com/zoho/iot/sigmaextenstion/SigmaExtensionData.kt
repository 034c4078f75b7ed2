/*
 * One extension record for Gson. When a key is missing, strings stay empty and the flag stays
 * false. SerializedName maps the snake_case keys.
 */
package com.zoho.iot.sigmaextenstion

import com.google.gson.annotations.SerializedName

data class SigmaExtensionData(

    val id: String = "",
    val appuuid: String = "",
    val name: String = "",
    val category: String = "",
    val filename: String = "",

    @SerializedName("extension_meta") val extensionMeta: SigmaExtensionMeta? = null,

    val module: String = "",
    @SerializedName("mobile_compatible") val mobileCompatible: Boolean = false

)
