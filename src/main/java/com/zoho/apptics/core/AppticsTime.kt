package com.zoho.apptics.core

/** Current wall-clock time in milliseconds, read on every access. */
val currentTime: Long
    get() = getCurrentTime()
