package com.zoho.zohopulse.main.model;

import org.json.JSONObject;

/**
 * One announcement of the announcements widget, kept as the stream JSON it came from.
 */
public class AnnouncementModel {

    JSONObject announcementObj;

    public JSONObject getAnnouncementObj() {
        return announcementObj;
    }

    public void setAnnouncementObj(JSONObject announcementObj) {
        this.announcementObj = announcementObj;
    }
}
