/*
 * Adds meeting details to the event fields inherited from EventStreamModel: duration, audio
 * settings, join and start URLs with matching permission flags, and a JSON array of recordings.
 * Every accessor stores or returns its field unchanged, with no checks or conversion.
 */
package com.zoho.zohopulse.main.model;

import org.json.JSONArray;

public class MeetingEventModel extends EventStreamModel {
    /**
     * All five strings stay null until set. duration is held as a String, not a number, so callers
     * parse it when they need a value.
     */
    private String duration, audioTypeValue, audioDetail,joinUrl,startUrl;
    private int audioType;
    /**
     * Both default to false. They are stored apart from the URLs and are never checked against
     * them.
     */
    private boolean canJoin,canStart;
    private JSONArray recordingsArray;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public String getAudioTypeValue() {
        return audioTypeValue;
    }

    public void setAudioTypeValue(String audioTypeValue) {
        this.audioTypeValue = audioTypeValue;
    }

    public String getAudioDetail() {
        return audioDetail;
    }

    public void setAudioDetail(String audioDetail) {
        this.audioDetail = audioDetail;
    }

    public boolean isCanJoin() {
        return canJoin;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }

    public boolean isCanStart() {
        return canStart;
    }

    public void setCanStart(boolean canStart) {
        this.canStart = canStart;
    }

    public String getJoinUrl() {
        return joinUrl;
    }

    public void setJoinUrl(String joinUrl) {
        this.joinUrl = joinUrl;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public JSONArray getRecordingsArray() {
        return recordingsArray;
    }

    public void setRecordingsArray(JSONArray recordingsArray) {
        this.recordingsArray = recordingsArray;
    }
}
