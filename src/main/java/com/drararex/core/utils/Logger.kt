package com.drararex.core.utils

import android.util.Log

/**
 * Writes the chart engine's messages to the Android log, each under its own tag.
 */
object Logger {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
