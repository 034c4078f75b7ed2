/*
 * Plain holder for an item's shared values: id and type, author details, time strings, like and
 * reaction data, permission flags, attachment arrays and rendered text. Fields are protected so
 * subclasses can fill them directly, and every getter hands back the stored reference, so a caller
 * that edits a returned JSONArray or JSONObject changes this model too. Nothing is parsed or
 * checked here; values stay exactly as they were set.
 */
package com.zoho.zohopulse.main.model;

import android.text.SpannableString;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectParentModel {

    /**
     * Each array is null until its setter is called, so callers need a null check before reading
     * its length.
     */
    protected JSONArray reactionsArray, images, likesArray, fileAttachments;
    protected String id, itemType, formattedTime, url, authorName, authorType, authorId, reasonMsg, likeType;
    /**
     * Times are kept as the strings given; no conversion to numbers or dates happens here.
     */
    protected String modifiedTime, lastActivityTime;
    /**
     * isApproved is read by isApproved() and written by setApproved(); isAuthorLiked likewise
     * pairs with isAuthorLiked() and setAuthorLiked(). Both default to false.
     */
    protected boolean isApproved, isAuthorLiked;
    /**
     * Defaults to 0 and is not tied to likesArray; setting one leaves the other unchanged.
     */
    protected int likeCount;
    /**
     * Both flags default to false until set, so an item reports neither edit nor delete unless a
     * caller turns them on.
     */
    protected boolean editItem, deleteItem;

    protected JSONObject reasonItem;
    /**
     * Boxed Long, so it is null until set; unboxing getFormatedTimeLong() into a long before then
     * throws a NullPointerException.
     */
    protected Long formatedTimeLong;
    /**
     * The plain text and the SpannableString below are separate fields; setting one does not
     * update the other.
     */
    protected String streamStringContent;
    protected SpannableString streamContent;

    public SpannableString getStreamContent() {
        return streamContent;
    }

    public void setStreamContent(SpannableString streamContent) {
        this.streamContent = streamContent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getFormattedTime() {
        return formattedTime;
    }

    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }

    public String getLastActivityTime() {
        return lastActivityTime;
    }

    public void setLastActivityTime(String lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorType() {
        return authorType;
    }

    public void setAuthorType(String authorType) {
        this.authorType = authorType;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getReasonMsg() {
        return reasonMsg;
    }

    public void setReasonMsg(String reasonMsg) {
        this.reasonMsg = reasonMsg;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public boolean isDeleteItem() {
        return deleteItem;
    }

    public void setDeleteItem(boolean deleteItem) {
        this.deleteItem = deleteItem;
    }

    public boolean isEditItem() {
        return editItem;
    }

    public void setEditItem(boolean editItem) {
        this.editItem = editItem;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public void setApproved(boolean approved) {
        isApproved = approved;
    }

    public boolean isAuthorLiked() {
        return isAuthorLiked;
    }

    public void setAuthorLiked(boolean authorLiked) {
        isAuthorLiked = authorLiked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public JSONArray getImages() {
        return images;
    }

    public void setImages(JSONArray images) {
        this.images = images;
    }

    public JSONArray getFileAttachments() {
        return fileAttachments;
    }

    public void setFileAttachments(JSONArray fileAttachments) {
        this.fileAttachments = fileAttachments;
    }

    public JSONArray getReactionsArray() {
        return reactionsArray;
    }

    public void setReactionsArray(JSONArray reactionsArray) {
        this.reactionsArray = reactionsArray;
    }

    public JSONObject getReasonItem() {
        return reasonItem;
    }

    public void setReasonItem(JSONObject reasonItem) {
        this.reasonItem = reasonItem;
    }

    public JSONArray getLikesArray() {
        return likesArray;
    }

    public void setLikesArray(JSONArray likesArray) {
        this.likesArray = likesArray;
    }

    public String getStreamStringContent() {
        return streamStringContent;
    }

    public void setStreamStringContent(String streamStringContent) {
        this.streamStringContent = streamStringContent;
    }

    public Long getFormatedTimeLong() {
        return formatedTimeLong;
    }

    public void setFormatedTimeLong(Long formatedTimeLong) {
        this.formatedTimeLong = formatedTimeLong;
    }
}
