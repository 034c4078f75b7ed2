package com.zoho.creator.a.appinitialization.initializers

import android.app.Application
import com.zoho.creator.a.appinitialization.interfaces.AppInitializer
import com.zoho.creator.ui.base.StorageUtil

/**
 * Internal utility class for initializing common utility components.
 *
 * This internal initializer handles the setup of utility components that are
 * needed during application startup.
 *
 * ## Internal Usage
 * This is an internal component and should not be used directly by external applications.
 * Applications should use main SDK entry points.
 */
internal class ZUtilsInitializer : AppInitializer {
    /**
     * Initializes the utility components for the application.
     *
     * @param application The application used for utility component initialization
     */
    override fun initialize(application: Application) {
        // Storage utilities are bound to the application object rather than an activity, so they
        // stay valid for the whole process.
        StorageUtil.init(application)
    }
}
