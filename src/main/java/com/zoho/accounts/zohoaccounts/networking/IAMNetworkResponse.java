package com.zoho.accounts.zohoaccounts.networking;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * Outcome of a call to the accounts server: success means a JSON body came back (whatever the
 * HTTP status, since the server reports OAuth errors in the body); otherwise the error code and
 * the exception that stopped the call.
 */
public class IAMNetworkResponse {

    private boolean success;
    private JSONObject response = new JSONObject();
    private IAMErrorCodes iamErrorCodes = IAMErrorCodes.OK;
    private Exception exception;
    private Map<String, String> headers = Collections.emptyMap();
    private int statusCode = -1;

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

    public IAMErrorCodes getIamErrorCodes() {
        return iamErrorCodes;
    }

    public void setIamErrorCodes(IAMErrorCodes iamErrorCodes) {
        this.iamErrorCodes = iamErrorCodes;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
