/*
 * Carries the data of one task for a list: text, counts and dates as strings, permission and state
 * flags, raw JSON pieces, and the related user, assignee, section and partition models. Every
 * field is public, so callers can read or set them directly or through the matching getters and
 * setters, which only return or store the reference they are given. No value is computed, checked
 * or copied here, and nothing is set at construction, so each field stays null until something
 * assigns it.
 */
package com.zoho.zohopulse.main.model.tasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TasksListModel {


    /**
     * The arrays themselves are handed out, so getImages().put(x) adds to this task's images with
     * no setter call.
     */
    public JSONArray images;
    public JSONArray attachments;
    public JSONArray subTasks;
    /**
     * Counts, percentage, position and times, including endDateLong, are all held as text that
     * callers must parse. Each formatted field is set apart from its raw counterpart, so nothing
     * here keeps a pair in step.
     */
    public String title, desc, attachCount, id, percentage,position,commentCount, priority, createdTime, endDate, endDateLong, streamId, formattedCreatedTime, formattedEndDate, formattedRemTime, assigneesCount;
    /**
     * Boxed Booleans default to null, not false, so unboxing an unset flag, as in if
     * (getCanEdit()), throws NullPointerException; compare with Boolean.TRUE or check for null
     * first.
     */
    public Boolean isSelfReminder, isPrivate, canEdit, canDelete,isOverDue,canComplete;

    /**
     * setTaskObj stores only the object; it does not refresh title, id or any other field from it.
     */
    public JSONObject checklistObj, taskObj, taskStatus, taskPriority;
    public UserDetailsMainModel userDetailsModel;
    /**
     * May be null if never set, and the caller that passed the list still shares it with this
     * task.
     */
    public ArrayList<AssignedMainModel> assignedMainModelArrayList;
    public SectionMainModel sectionMainModel;
    public PartitionMainModel partitionMainModel;

    public JSONObject getTaskObj() {
        return taskObj;
    }

    public void setTaskObj(JSONObject taskObj) {
        this.taskObj = taskObj;
    }

    public Boolean getCanComplete() {
        return canComplete;
    }

    public void setCanComplete(Boolean canComplete) {
        this.canComplete = canComplete;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAttachCount() {
        return attachCount;
    }

    public void setAttachCount(String attachCount) {
        this.attachCount = attachCount;
    }

    public JSONArray getImages() {
        return images;
    }

    public void setImages(JSONArray images) {
        this.images = images;
    }

    public JSONArray getAttachments() {
        return attachments;
    }

    public void setAttachments(JSONArray attachments) {
        this.attachments = attachments;
    }

    public JSONArray getSubTasks() {
        return subTasks;
    }

    public void setSubTasks(JSONArray subTasks) {
        this.subTasks = subTasks;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject getChecklistObj() {
        return checklistObj;
    }

    public void setChecklistObj(JSONObject checklistObj) {
        this.checklistObj = checklistObj;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getFormattedCreatedTime() {
        return formattedCreatedTime;
    }

    public void setFormattedCreatedTime(String formattedCreatedTime) {
        this.formattedCreatedTime = formattedCreatedTime;
    }


    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDateLong() {
        return endDateLong;
    }

    public void setEndDateLong(String endDateLong) {
        this.endDateLong = endDateLong;
    }

    public String getFormattedEndDate() {
        return formattedEndDate;
    }

    public void setFormattedEndDate(String formattedEndDate) {
        this.formattedEndDate = formattedEndDate;
    }

    public String getFormattedRemTime() {
        return formattedRemTime;
    }

    public void setFormattedRemTime(String formattedRemTime) {
        this.formattedRemTime = formattedRemTime;
    }

    /**
     * The accessors for isSelfReminder, isPrivate and isOverDue drop the "is" prefix:
     * getSelfReminder, getPrivate and getOverDue, with matching setters.
     */
    public Boolean getSelfReminder() {
        return isSelfReminder;
    }

    public void setSelfReminder(Boolean selfReminder) {
        isSelfReminder = selfReminder;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public Boolean getPrivate() {
        return isPrivate;
    }

    public void setPrivate(Boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public Boolean getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(Boolean canEdit) {
        this.canEdit = canEdit;
    }

    public Boolean getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(Boolean canDelete) {
        this.canDelete = canDelete;
    }

    public String getAssigneesCount() {
        return assigneesCount;
    }

    public void setAssigneesCount(String assigneesCount) {
        this.assigneesCount = assigneesCount;
    }

    public UserDetailsMainModel getUserDetailsModel() {
        return userDetailsModel;
    }

    public void setUserDetailsModel(UserDetailsMainModel userDetailsModel) {
        this.userDetailsModel = userDetailsModel;
    }

    public ArrayList<AssignedMainModel> getAssignedMainModelArrayList() {
        return assignedMainModelArrayList;
    }

    public void setAssignedMainModelArrayList(ArrayList<AssignedMainModel> assignedMainModelArrayList) {
        this.assignedMainModelArrayList = assignedMainModelArrayList;
    }

    public Boolean getOverDue() {
        return isOverDue;
    }

    public void setOverDue(Boolean overDue) {
        isOverDue = overDue;
    }

    /**
     * Held as a String, so comparing two positions as text puts "10" before "9" unless the caller
     * parses them first.
     */
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public SectionMainModel getSectionMainModel() {
        return sectionMainModel;
    }

    public void setSectionMainModel(SectionMainModel sectionMainModel) {
        this.sectionMainModel = sectionMainModel;
    }

    public PartitionMainModel getPartitionMainModel() {
        return partitionMainModel;
    }

    public void setPartitionMainModel(PartitionMainModel partitionMainModel) {
        this.partitionMainModel = partitionMainModel;
    }

    public JSONObject getTaskPriority() {
        return taskPriority;
    }

    public void setTaskPriority(JSONObject taskPriority) {
        this.taskPriority = taskPriority;
    }

    /**
     * taskStatus and taskPriority are JSON objects that sit beside the plain priority string;
     * setting one does not update the other.
     */
    public JSONObject getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(JSONObject taskStatus) {
        this.taskStatus = taskStatus;
    }
}
