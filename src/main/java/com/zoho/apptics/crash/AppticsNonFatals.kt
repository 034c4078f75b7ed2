package com.zoho.apptics.crash

import com.zoho.apptics.core.exceptions.PlatformCrashType

import java.io.IOException

import org.json.JSONObject

object AppticsNonFatals {

    /**
     * Records a non-fatal exception with additional custom properties.
     * This allows developers to track non-fatal errors along with relevant contextual data.
     *
     * @param throwable The throwable representing the non-fatal exception to be recorded.
     * @param customProperties Additional custom data related to the exception.
     */
    @Throws(IOException::class)
    fun recordException(
        throwable: Throwable,
        customProperties: JSONObject?
    ) {
        // The stack trace and custom properties are packaged into one event before being queued as
        // a non-fatal.
        val exceptionEvent = StackTrace.buildException(
            throwable,
            customProperties
        )
        // The shared exception controller is created lazily on the first recorded exception.
        AppticsCrashTracker.exceptionController.addNonFatal(exceptionEvent)
    }

    /**
     * Records a non-fatal exception.
     * This method allows developers to track non-fatal errors in the application.
     *
     * @param throwable The throwable representing the non-fatal exception to be recorded.
     */
    @Throws(IOException::class)
    fun recordException(throwable: Throwable) {
        // Same as recording with custom properties, with none attached.
        recordException(throwable, null)
    }

    /**
     * Records a JavaScript exception.
     * This function allows developers to log exceptions that occur in JavaScript code executed within the application.
     *
     * @param issueName The name of the JavaScript exception or issue.
     * @param stackTrace The stack trace associated with the JavaScript exception.
     */
    fun recordJsException(issueName: String, stackTrace: String) {
        // JS exceptions arrive as text, so the name and trace are passed as strings and tagged
        // JS_CRASH instead of being taken from a Throwable.
        val exceptionEvent = StackTrace.buildException(
            issueName,
            stackTrace,
            PlatformCrashType.JS_CRASH
        )
        AppticsCrashTracker.exceptionController.addNonFatal(exceptionEvent)
    }

    /**
     * Records a Flutter exception.
     * This function allows developers to log exceptions that occur in Flutter code executed within the application.
     *
     * @param issueName The name of the Flutter exception or issue.
     * @param stackTrace The stack trace associated with the Flutter exception.
     */
    fun recordFlutterException(issueName: String, stackTrace: String) {
        // Same as the JS path, but tagged FLUTTER_CRASH so the platform is kept apart in reports.
        val exceptionEvent = StackTrace.buildException(
            issueName,
            stackTrace,
            PlatformCrashType.FLUTTER_CRASH
        )
        AppticsCrashTracker.exceptionController.addNonFatal(exceptionEvent)
    }

}
