package com.zoho.creator.a.android

import android.app.Application
import com.zoho.creator.a.MobileUtil

/**
 * The app's handler for uncaught exceptions: records the crash through the app's non-fatal
 * reporting, then passes it on to the handler that was installed before it.
 */
object ZAppCrashHandler {

    fun initialize(application: Application) {
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Installed once: a second call would otherwise wrap this handler in itself.
        if (previousHandler is Handler) {
            return
        }
        Thread.setDefaultUncaughtExceptionHandler(Handler(previousHandler))
    }

    private class Handler(private val previousHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            MobileUtil.addJAnalyticsNonFatalException("Uncaught exception in thread " + thread.name, throwable)
            previousHandler?.uncaughtException(thread, throwable)
        }
    }
}
