/*
 * Plain holder for a stream entry: ids, times, flags, content text, lists of user details and a
 * few JSON objects. Each field has a getter and setter that only read or assign it. No parsing or
 * validation happens here, so whatever a caller stores is returned as is. Every field starts null
 * or false until set.
 */
package com.zoho.zohopulse.main.model;

import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class StreamModel {
    /**
     * Package-private, so classes in this package can also read and write these strings directly
     * without the setters.
     */
    String id,streamModifiedTime,formatedTime,lastActivityTime;
    public UserDetailsMainModel userDetailsMainModel;
    public PartitionMainModel partitionMainModel;
    /**
     * These flags start false until a setter changes them.
     */
    boolean allowFooter,isApproved,isSpam;
    /**
     * viewCount is kept as text here, unlike the int view count that ConnectStreamModel carries in
     * SingleStreamModel.
     */
    String url,viewCount,type,content,time;
    /**
     * Public lists left null until assigned, so callers must check for null before iterating them.
     */
    public ArrayList<String> headerList;
    public ArrayList<UserDetailsMainModel> streamParticipantsModel;
    public ArrayList<UserDetailsMainModel> mentionedUsersModel;
    public ArrayList<UserDetailsMainModel> streamMentionDataModel;
    public CommentsModel commentsModel;
    public JSONObject tagsModel;
    /**
     * A raw JSON object, held by reference like every object field here.
     */
    public JSONObject streamObj;
    public ArrayList<String> footerList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserDetailsMainModel getUserDetailsMainModel() {
        return userDetailsMainModel;
    }

    public void setUserDetailsMainModel(UserDetailsMainModel userDetailsMainModel) {
        this.userDetailsMainModel = userDetailsMainModel;
    }

    public PartitionMainModel getPartitionMainModel() {
        return partitionMainModel;
    }

    public void setPartitionMainModel(PartitionMainModel partitionMainModel) {
        this.partitionMainModel = partitionMainModel;
    }

    public boolean isAllowFooter() {
        return allowFooter;
    }

    public void setAllowFooter(boolean allowFooter) {
        this.allowFooter = allowFooter;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public void setApproved(boolean approved) {
        isApproved = approved;
    }

    public boolean isSpam() {
        return isSpam;
    }

    public void setSpam(boolean spam) {
        isSpam = spam;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStreamModifiedTime() {
        return streamModifiedTime;
    }

    public void setStreamModifiedTime(String streamModifiedTime) {
        this.streamModifiedTime = streamModifiedTime;
    }

    public String getFormatedTime() {
        return formatedTime;
    }

    public void setFormatedTime(String formatedTime) {
        this.formatedTime = formatedTime;
    }

    public String getLastActivityTime() {
        return lastActivityTime;
    }

    public void setLastActivityTime(String lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public CommentsModel getCommentsModel() {
        return commentsModel;
    }

    public void setCommentsModel(CommentsModel commentsModel) {
        this.commentsModel = commentsModel;
    }

    public ArrayList<UserDetailsMainModel> getMentionedUsersModel() {
        return mentionedUsersModel;
    }

    public void setMentionedUsersModel(ArrayList<UserDetailsMainModel> mentionedUsersModel) {
        this.mentionedUsersModel = mentionedUsersModel;
    }

    public ArrayList<UserDetailsMainModel> getStreamParticipantsModel() {
        return streamParticipantsModel;
    }

    public void setStreamParticipantsModel(ArrayList<UserDetailsMainModel> streamParticipantsModel) {
        this.streamParticipantsModel = streamParticipantsModel;
    }

    public ArrayList<UserDetailsMainModel> getStreamMentionDataModel() {
        return streamMentionDataModel;
    }

    public void setStreamMentionDataModel(ArrayList<UserDetailsMainModel> streamMentionDataModel) {
        this.streamMentionDataModel = streamMentionDataModel;
    }

    /**
     * List getters and setters hand back and take the same list object, so edits made after
     * setHeaderList or getHeaderList show up in this model.
     */
    public ArrayList<String> getHeaderList() {
        return headerList;
    }

    public void setHeaderList(ArrayList<String> headerList) {
        this.headerList = headerList;
    }


    public ArrayList<String> getFooterList() {
        return footerList;
    }

    public void setFooterList(ArrayList<String> footerList) {
        this.footerList = footerList;
    }

    public JSONObject getTagsModel() {
        return tagsModel;
    }

    public void setTagsModel(JSONObject tagsModel) {
        this.tagsModel = tagsModel;
    }

    public JSONObject getStreamObj() {
        return streamObj;
    }

    /**
     * Stores the given JSONObject itself; later changes to it by the caller are seen through
     * getStreamObj.
     */
    public void setStreamObj(JSONObject streamObj) {
        this.streamObj = streamObj;
    }


}
