/*
 * Passes each verbose, debug, info, warning and error call straight to android.util.Log with the
 * same tag, message and optional throwable.
 */
package com.zoho.zohopulse.viewutils.photoview.log;

import android.util.Log;

/**
 * The logger LogManager starts with: writes to Android's log.
 */
public class LoggerDefault implements Logger {

    /**
     * Every method returns Log's own result, the number of bytes written, unchanged.
     */
    @Override
    public int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    /**
     * The throwable overloads let Log append the throwable's stack trace to the message.
     */
    @Override
    public int v(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    @Override
    public int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    @Override
    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
