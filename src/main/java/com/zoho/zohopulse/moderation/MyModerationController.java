/*
 * Keeps one lazily created shared instance that holds the last parsed moderation page and its
 * modifiedTime cursor between the network reply and the screen. onJsonParsedSuccess stores both
 * before it notifies the status callback, so the screen can read them back with the getters.
 * Failures are passed straight on.
 */
package com.zoho.zohopulse.moderation;

public class MyModerationController extends ModerationController {
    public static MyModerationController sInstance;

    String modifiedTime;

    Object responseObj;

    public static MyModerationController getInstance() {
        if (sInstance == null) {
            sInstance = new MyModerationController();
        }
        return sInstance;
    }

    public void emptyResponse() {
        responseObj = null;
    }

    public Object getResponseObj() {
        return responseObj;
    }

    public void setResponseObj(Object responseObj) {
        this.responseObj = responseObj;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    @Override
    public void onJsonParsedSuccess(Object value, String apiName, String lastModTime, boolean isCache) {
        // The value is either null or a JSONArray, as built by the parent class.
        setResponseObj(value);

        //If modified time is null it means that there is no more pages to load
        setModifiedTime(lastModTime);

        apiCallStatusCallBack.onApiCallSuccess(apiName);
    }

    @Override
    public void onJsonParseFailed(String errMsg, String apiName) {
        apiCallStatusCallBack.onApiCallError(errMsg, apiName);
    }
}
