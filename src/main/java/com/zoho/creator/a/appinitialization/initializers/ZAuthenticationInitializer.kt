/*
 * Implements AppInitializer with an initialize that does no work for the given application.
 */
package com.zoho.creator.a.appinitialization.initializers

import android.app.Application
import com.zoho.creator.a.appinitialization.interfaces.AppInitializer

class ZAuthenticationInitializer : AppInitializer {
    override fun initialize(application: Application) {
    }
}
