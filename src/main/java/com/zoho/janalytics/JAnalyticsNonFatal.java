package com.zoho.janalytics;

import com.zoho.creator.a.CreatorJAnalyticsUtil;

import org.json.JSONObject;

public class JAnalyticsNonFatal {

    /**
     * Sends a non-fatal exception to the analytics util without extra properties.
     */
    public static void setNonFatalException(Throwable exception) {
        CreatorJAnalyticsUtil.INSTANCE.setNonFatalException(exception);
    }

    /**
     *
     * @param exception  Throwable object
     * @param userCustomProperties User custom properties to add in exception
     */
    public static void setNonFatalException(Throwable exception, JSONObject userCustomProperties) {
        // Same as above, attaching the given custom properties to the report.
        CreatorJAnalyticsUtil.INSTANCE.setNonFatalException(exception, userCustomProperties);
    }
}
