package com.zoho.creator.a.appinitialization.interfaces

import android.app.Application

/**
 * Interface for initializing common, application-independent components.
 *
 * This interface provides a standard way to initialize components that are not
 * specific to any single application context.
 *
 * ## Internal Usage
 * This is an internal interface and should not be implemented by external applications.
 * Applications should use main SDK entry points
 */
internal interface AppInitializer {

    /**
     * Initializes common, application-independent components.
     *
     * @param application The application used for initialization
     */
    fun initialize(application: Application)
}
