package com.zoho.iot.utils

/**
 * The program's logger: the same calls as android.util.Log (tag, message and an optional
 * throwable), passed on to logcat. The message is logged as its text, a null one as "null".
 */
object Log {

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: Any?, throwable: Throwable? = null): Int =
        android.util.Log.e(tag, message.toString(), throwable)

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: Any?, throwable: Throwable? = null): Int =
        android.util.Log.d(tag, message.toString(), throwable)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, message: Any?, throwable: Throwable? = null): Int =
        android.util.Log.w(tag, message.toString(), throwable)
}
