/*
 * Bundles the data behind one widget: a category and type string, the widget's raw JSON object,
 * and separate slots for custom-widget entries, an assigned-tasks model, user details and
 * announcements. No code here links the slots to the type string or to each other, so any
 * combination may be set, and unset slots are null.
 */
package com.zoho.zohopulse.main.model;

import com.zoho.zohopulse.main.model.tasks.TaskAssignedModel;
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class WidgetModel {
    String catogery;
    /**
     * Public, so callers may read or replace these four slots directly; the getters and setters
     * touch the same fields and add no logic.
     */
    public ArrayList<CustomWidgetModel> customWidgetModel;
    public TaskAssignedModel taskAssignedModel;
    public ArrayList<UserDetailsMainModel> userDetailsModelList;
    public ArrayList<AnnouncementModel> announcementModelList;
    String widgetType;
    /**
     * Kept by reference; edits to the JSON object after setWidgetObj show up through getWidgetObj.
     */
    JSONObject widgetObj;

    public String getCatogery() {
        return catogery;
    }

    public void setCatogery(String catogery) {
        this.catogery = catogery;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public ArrayList<CustomWidgetModel> getCustomWidgetModel() {
        return customWidgetModel;
    }

    public void setCustomWidgetModel(ArrayList<CustomWidgetModel> customWidgetModel) {
        this.customWidgetModel = customWidgetModel;
    }

    public TaskAssignedModel getTaskAssignedModel() {
        return taskAssignedModel;
    }

    public void setTaskAssignedModel(TaskAssignedModel taskAssignedModel) {
        this.taskAssignedModel = taskAssignedModel;
    }

    public ArrayList<UserDetailsMainModel> getUserDetailsModelList() {
        return userDetailsModelList;
    }

    public void setUserDetailsModelList(ArrayList<UserDetailsMainModel> userDetailsModelList) {
        this.userDetailsModelList = userDetailsModelList;
    }

    public ArrayList<AnnouncementModel> getAnnouncementModelList() {
        return announcementModelList;
    }

    public void setAnnouncementModelList(ArrayList<AnnouncementModel> announcementModelList) {
        this.announcementModelList = announcementModelList;
    }

    public JSONObject getWidgetObj() {
        return widgetObj;
    }

    public void setWidgetObj(JSONObject widgetObj) {
        this.widgetObj = widgetObj;
    }
}
