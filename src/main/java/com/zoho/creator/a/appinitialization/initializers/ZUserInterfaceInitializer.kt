package com.zoho.creator.a.appinitialization.initializers

import android.content.Context
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCCustomTextStyleExtractor

/**
 * Internal utility class for initializing common user interface components.
 *
 * This internal initializer handles the setup of user interface components that are
 * needed during application startup.
 *
 * ## Internal Usage
 * This is an internal component and should not be used directly by external applications.
 * Applications should use main SDK entry points.
 */
internal class ZUserInterfaceInitializer {
    /**
     * Initializes the user interface components for the application.
     *
     * @param context The application context used for UI component initialization
     */
    fun initialize(context: Context) {
        // The context parameter is not used here; registration only adds the shared extractor
        // instance to TypefaceManager.
        val customTextStyleExtractor = ZCCustomTextStyleExtractor.getInstance()
        TypefaceManager.addTextStyleExtractor(customTextStyleExtractor)
    }
}
