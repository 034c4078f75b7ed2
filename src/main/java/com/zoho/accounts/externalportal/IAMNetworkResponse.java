/*
 * A mutable holder for the outcome of one NetworkingUtil.requestUrlConnection call. On success it
 * carries the headers, the parsed JSON body and OK. On failure it carries the exception and
 * SSL_ERROR or NETWORK_ERROR, while the headers and response stay null.
 */
package com.zoho.accounts.externalportal;

import okhttp3.Headers;

import org.json.JSONObject;

public class IAMNetworkResponse {
    private Headers headers;
    private IAMErrorCodes iamErrorCodes;
    /**
     * Stays false unless the request completes and its body parses as JSON.
     */
    private boolean success;
    private JSONObject response;
    private Exception exception;

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public IAMErrorCodes getIamErrorCodes() {
        return iamErrorCodes;
    }

    public void setIamErrorCodes(IAMErrorCodes iamErrorCodes) {
        this.iamErrorCodes = iamErrorCodes;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
