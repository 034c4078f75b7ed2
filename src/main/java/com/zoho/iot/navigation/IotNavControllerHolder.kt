package com.zoho.iot.navigation

import androidx.navigation.NavHostController

/**
 * Holds the app's [androidx.navigation.NavHostController] so code outside composition can use it.
 */
object IotNavControllerHolder {
    /**
     * Starts null and is never set here, so callers must handle null until a screen assigns it.
     */
    var navController: NavHostController? = null
}
