/*
 * Immutable record of a single API failure: its source, request details, HTTP status, error code,
 * reason, raw error text and creation time. SDKApiErrorReporter builds one for each report and
 * hands it to the registered callback, so all fields are set once in the constructor and exposed
 * only through getters.
 */
package com.zoho.zohopulse.commonUtils.sdk;

public class SDKApiErrorData {
    private final String source;
    private final String requestTag;
    private final String url;
    private final String httpMethod;
    /**
     * Boxed Integer, so a report can carry no status, for example when the failure happened before
     * any response arrived.
     */
    private final Integer httpStatusCode;
    private final String errorCode;
    private final String reason;
    /**
     * The unparsed error text, kept alongside the reason so the listener can inspect the full
     * detail.
     */
    private final String rawError;
    /**
     * Epoch milliseconds; SDKApiErrorReporter fills it with System.currentTimeMillis() at the
     * moment of reporting.
     */
    private final long timestamp;

    public SDKApiErrorData(String source,
                           String requestTag,
                           String url,
                           String httpMethod,
                           Integer httpStatusCode,
                           String errorCode,
                           String reason,
                           String rawError,
                           long timestamp) {
        this.source = source;
        this.requestTag = requestTag;
        this.url = url;
        this.httpMethod = httpMethod;
        this.httpStatusCode = httpStatusCode;
        this.errorCode = errorCode;
        this.reason = reason;
        this.rawError = rawError;
        this.timestamp = timestamp;
    }

    public String getSource() {
        return source;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public String getUrl() {
        return url;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public Integer getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getReason() {
        return reason;
    }

    public String getRawError() {
        return rawError;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
