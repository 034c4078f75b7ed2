/*
 * Optional wrapper for extension modules, null when not supplied.
 */
package com.zoho.iot.sigmaextenstion

data class SigmaExtensionAppObj(

    val modules: SigmaExtensionModules? = null

)
