/*
 * Mutable holder for one task in a section listing. It mixes raw JSON pieces from a server
 * response (title, description, status, priority, custom fields, tags, assignees, images) with
 * plain counts, flags and a result/reason pair. Setters store what they are given and getters
 * return it, with nothing parsed, computed or checked. Related values are not tied together:
 * assigneesCount, attachCount and the subtask counts are not derived from the arrays, and
 * percentage and isOverDue are not derived from the counts or dueDate.
 */
package com.zoho.zohopulse.main.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionTaskModel {

    /**
     * taskPriority is a JSON object held apart from the priority string below, and setting one
     * leaves the other unchanged.
     */
    JSONObject taskPriority;
    JSONObject taskStatus;
    JSONObject customFields;
    JSONArray assignedTags;
    JSONArray assignees;
    boolean isCompleted;
    long timeSheetStartTime;
    boolean canFileTimeSheetForOthers;
    boolean canFileTimeSheet;
    JSONObject responseData;
    /**
     * Both start as empty strings, so getResult and getReason return "" rather than null until a
     * setter runs.
     */
    String result = "", reason = "";

    public void setResponseData(JSONObject responseData) {
        // Keeps the caller's reference, so later changes to that JSONObject show through
        // getResponseData; every JSON setter here does the same.
        this.responseData = responseData;
    }

    public JSONObject getResponseData() {
        return responseData;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }


    /**
     * Fields are declared among the accessors, which Java allows. Each still defaults to 0, false
     * or null unless it has an initializer.
     */
    int attachCount;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    String id;

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }

    String streamId;

    public void setTitle(JSONArray title) {
        this.title = title;
    }

    public JSONArray getTitle() {
        return title;
    }

    JSONArray title;

    public void setDesc(JSONArray desc) {
        this.desc = desc;
    }

    public JSONArray getDesc() {
        return desc;
    }

    JSONArray desc;

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    int commentCount;

    public void setAttachCount(int attachCount) {
        this.attachCount = attachCount;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public void setAttachedImages(JSONArray attachedImages) {
        this.attachedImages = attachedImages;
    }

    public JSONArray getAttachedImages() {
        return attachedImages;
    }

    JSONArray attachedImages;

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    String dueDate;

    public void setAssignees(JSONArray assignees) {
        this.assignees = assignees;
    }

    public JSONArray getAssignees() {
        return assignees;
    }

    public void setAssignedTags(JSONArray assignedTags) {
        this.assignedTags = assignedTags;
    }

    public JSONArray getAssignedTags() {
        return assignedTags;
    }

    public void setAssigneesCount(int assigneesCount) {
        this.assigneesCount = assigneesCount;
    }

    public int getAssigneesCount() {
        return assigneesCount;
    }

    int assigneesCount;

    public void setSubTaskCount(int subTaskCount) {
        this.subTaskCount = subTaskCount;
    }

    public int getSubTaskCount() {
        return subTaskCount;
    }

    /**
     * Nothing keeps completedSubTaskCount at or below subTaskCount; both are stored as set.
     */
    int subTaskCount;

    public void setCompletedSubTaskCount(int completedSubTaskCount) {
        this.completedSubTaskCount = completedSubTaskCount;
    }

    public int getCompletedSubTaskCount() {
        return completedSubTaskCount;
    }

    int completedSubTaskCount;

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPriority() {
        return priority;
    }

    /**
     * Starts as "None", so getPriority returns "None" until a priority is set.
     */
    String priority="None";

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getPercentage() {
        return percentage;
    }

    /**
     * Any int is accepted, and no 0 to 100 range is enforced.
     */
    int percentage=0;

    boolean isOverDue=false;

    public void setOverDue(boolean overDue) {
        isOverDue = overDue;
    }

    public boolean isOverDue() {
        return isOverDue;
    }

    public JSONObject getTaskPriority() {
        return taskPriority;
    }

    public void setTaskPriority(JSONObject taskPriority) {
        this.taskPriority = taskPriority;
    }

    public JSONObject getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(JSONObject taskStatus) {
        this.taskStatus = taskStatus;
    }

    public JSONObject getCustomFields() {
        return customFields;
    }

    public void setCustomFields(JSONObject customFields) {
        this.customFields = customFields;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public long getTimeSheetStartTime() {
        return timeSheetStartTime;
    }

    /**
     * Stored raw and defaults to 0; the class attaches no unit to it.
     */
    public void setTimeSheetStartTime(long timeSheetStartTime) {
        this.timeSheetStartTime = timeSheetStartTime;
    }

    public boolean isCanFileTimeSheet() {
        return canFileTimeSheet;
    }

    public void setCanFileTimeSheet(boolean canFileTimeSheet) {
        this.canFileTimeSheet = canFileTimeSheet;
    }

    public boolean isCanFileTimeSheetForOthers() {
        return canFileTimeSheetForOthers;
    }

    public void setCanFileTimeSheetForOthers(boolean canFileTimeSheetForOthers) {
        this.canFileTimeSheetForOthers = canFileTimeSheetForOthers;
    }
}
