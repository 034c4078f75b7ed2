/*
 * Extension metadata holding an optional app object, null by default.
 */
package com.zoho.iot.sigmaextenstion

data class SigmaExtensionMeta(

    val appObj: SigmaExtensionAppObj? = null

)
