/*
 * Response wrapper whose extension is null when sigma_extensions is missing.
 */
package com.zoho.iot.sigmaextenstion

import com.google.gson.annotations.SerializedName

data class SigmaExtensionDetailsResponse(

    @SerializedName("sigma_extensions") val sigmaExtension: SigmaExtensionData?

)
