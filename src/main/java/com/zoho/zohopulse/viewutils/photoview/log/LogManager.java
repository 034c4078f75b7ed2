/*
 * Holds one static Logger, LoggerDefault at first, which callers replace through setLogger and
 * read through getLogger.
 */
package com.zoho.zohopulse.viewutils.photoview.log;

public final class LogManager {

    private static Logger logger = new LoggerDefault();

    public static void setLogger(Logger logger) {
        LogManager.logger = logger;
    }

    public static Logger getLogger() {
        return logger;
    }

}
