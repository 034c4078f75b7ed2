/*
 * Runs app startup from an Application in a fixed sequence: eight initializer objects, static
 * utility setup, WorkManager, then the user interface initializer. WorkManager is set up only when
 * no instance exists yet. Its failures are logged rather than thrown, so startup continues.
 */
package com.zoho.creator.a.appinitialization

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.work.Configuration
import androidx.work.WorkManager

import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.appinitialization.appstate.ZAppStateInitializer
import com.zoho.creator.a.appinitialization.initializers.ZAnalyticsInitializer
import com.zoho.creator.a.appinitialization.initializers.ZAppInitializer
import com.zoho.creator.a.appinitialization.initializers.ZAuthenticationInitializer
import com.zoho.creator.a.appinitialization.initializers.ZDBInitializer
import com.zoho.creator.a.appinitialization.initializers.ZModuleInitializer
import com.zoho.creator.a.appinitialization.initializers.ZUserInterfaceInitializer
import com.zoho.creator.a.appinitialization.initializers.ZUtilsInitializer
import com.zoho.creator.a.staterestoration.ZStateRestorationModuleInitializer

object ZAppInitialization {
    private const val LOG_TAG = "Z AndroidApp Init"

    /**
     * Each initializer is a new instance used for one call and not kept afterwards.
     */
    fun initialize(application: Application) {
        ZAppInitializer().initialize(application)
        ZUtilsInitializer().initialize(application)
        ZAuthenticationInitializer().initialize(application)
        ZDBInitializer().initialize(application)
        ZAppStateInitializer().initialize(application)
        ZStateRestorationModuleInitializer().initialize(application)
        ZAnalyticsInitializer().initialize(application)
        ZModuleInitializer().initialize(application)
        // From here on, the Application is passed as a plain Context.
        val context: Context = application
        MobileUtilNew.initializeStaticVariables(context)
        initializeWorkManagerIfNotInitialized(context)
        ZUserInterfaceInitializer().initialize(context)
    }

    /**
     * WorkManager.getInstance throws IllegalStateException when WorkManager has not been
     * initialized and no configuration provider supplies one. That exception is the signal to
     * initialize it by hand.
     */
    private fun initializeWorkManagerIfNotInitialized(context: Context) {
        try {
            WorkManager.getInstance(context)
        } catch (ex: IllegalStateException) {
            initializeWorkManager(context)
        }
    }

    private fun initializeWorkManager(context: Context) {
        try {
            // WorkManager.initialize throws IllegalStateException if WorkManager is already
            // initialized. The exception is logged and not rethrown, so app startup goes on.
            WorkManager.initialize(context, Configuration.Builder().build())
        } catch (ex: IllegalStateException) {
            Log.e(LOG_TAG, "Workmanager init failed ::: " + ex.message)
        }
    }
}
