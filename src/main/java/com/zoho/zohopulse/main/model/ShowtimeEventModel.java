/*
 * Adds session details to EventStreamModel: its type, a presentation JSON object, presenter, join
 * and client-join URLs, and launch, join and resume flags, each held as a plain field with a
 * getter and setter.
 */
package com.zoho.zohopulse.main.model;

import org.json.JSONObject;

public class ShowtimeEventModel extends EventStreamModel {
    private String sessionType;
    private JSONObject pptObject;
    /**
     * URLs are kept as the given strings; nothing here checks their form or fills one from
     * another.
     */
    private String presenterUrl;
    private String joinUrl;
    /**
     * The three flags are independent and start false, so a fresh instance allows none of launch,
     * join or resume until they are set.
     */
    private boolean canLaunch;
    private boolean canJoin;
    private boolean canResume;
    private String clientJoinUrl;
    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public JSONObject getPptObject() {
        return pptObject;
    }

    public void setPptObject(JSONObject pptObject) {
        this.pptObject = pptObject;
    }

    public String getPresenterUrl() {
        return presenterUrl;
    }

    public void setPresenterUrl(String presenterUrl) {
        this.presenterUrl = presenterUrl;
    }

    public String getJoinUrl() {
        return joinUrl;
    }

    public void setJoinUrl(String joinUrl) {
        this.joinUrl = joinUrl;
    }

    public boolean isCanLaunch() {
        return canLaunch;
    }

    public void setCanLaunch(boolean canLaunch) {
        this.canLaunch = canLaunch;
    }

    public boolean isCanJoin() {
        return canJoin;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }

    public boolean isCanResume() {
        return canResume;
    }

    public void setCanResume(boolean canResume) {
        this.canResume = canResume;
    }

    public String getClientJoinUrl() {
        return clientJoinUrl;
    }

    public void setClientJoinUrl(String clientJoinUrl) {
        this.clientJoinUrl = clientJoinUrl;
    }
}
