package com.zoho.apptics.core.exceptions

/** Told of an uncaught exception before the app's previous handler runs. */
interface CrashObserver {
    fun onCrash(thread: Thread, throwable: Throwable)
}

enum class PlatformCrashType {
    NATIVE_CRASH, JS_CRASH, FLUTTER_CRASH
}
