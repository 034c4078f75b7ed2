/*
 * A plain mutable holder with the default constructor: a caller fills each field through its
 * setter and readers get it back unchanged. Any int left unset stays 0 and any String left unset
 * stays null.
 */
package com.zoho.maps.zmaps_bean.model;

/**
 * A failed maps API call: the codes, status, reason and result the server gave, and which call
 * failed.
 */
public class ZMapsApiError {
    /**
     * The HTTP status is held apart from statusCode, and each stays 0 until it is set.
     */
    private int httpStatusCode;
    private int statusCode;
    private String status;
    private String reason;
    private String result;
    /**
     * Names the failed call as a free-form string; no set of allowed values is checked here.
     */
    private String failureCallType;

    /**
     * The accessors of this field are spelt with a lowercase h, unlike the others, so callers must
     * write gethttpStatusCode and sethttpStatusCode.
     */
    public int gethttpStatusCode() { return httpStatusCode; }

    public void sethttpStatusCode(int httpStatusCode) { this.httpStatusCode = httpStatusCode; }

    public int getStatusCode() { return statusCode; }

    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public String getReason() { return reason; }

    public void setReason(String reason) { this.reason = reason; }

    public String getResult() { return result; }

    public void setResult(String result) { this.result = result; }

    public String getFailureCallType() { return failureCallType; }

    public void setFailureCallType(String failureCallType) { this.failureCallType = failureCallType; }
}
