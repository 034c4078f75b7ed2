package com.zoho.accounts.clientframework;

import okhttp3.Headers;

import org.json.JSONObject;

public class IAMNetworkResponse {

    /*
     *  will return 'true' if the call was successful else it will return 'false'
     */
    private boolean success;

    /*
     *  will store the Error code if any errors has occurred during transition
     */
    private IAMErrorCodes iamErrorCodes;

    /*
     *  will store the response of the network call
     */
    private JSONObject response;

    /*
     *  will store the headers of the network call
     */
    private Headers headers;

    /*
     *  will store the exception related to the error occurred during transition
     */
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
