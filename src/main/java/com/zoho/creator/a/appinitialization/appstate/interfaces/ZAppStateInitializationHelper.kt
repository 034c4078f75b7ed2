/*
 * Common startup hook that each app-state initializer implements.
 */
package com.zoho.creator.a.appinitialization.appstate.interfaces

import android.content.Context

interface ZAppStateInitializationHelper{

    fun initialize(context: Context)

}
