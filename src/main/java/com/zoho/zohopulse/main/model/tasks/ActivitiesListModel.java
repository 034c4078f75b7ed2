/*
 * Plain data holder for one activity entry: eight public fields (texts, flags, a JSON content
 * array, a count and a user name), each also reachable through a getter and setter pair that only
 * reads or writes the field. Nothing is validated or derived, so any value a caller stores, null
 * included, comes back unchanged.
 */
package com.zoho.zohopulse.main.model.tasks;

import org.json.JSONArray;

public class ActivitiesListModel {
    public String formatedTime;
    public String commentType;
    /**
     * Boxed types start as null rather than false or 0, so a caller that unboxes canLike,
     * canComment, isCurrentUserLiked or likeCount before they are set gets a NullPointerException.
     */
    public Boolean canLike;
    public Boolean canComment;
    public Boolean isCurrentUserLiked;
    public JSONArray content;
    public Integer likeCount;
    public String userDetailName;

    public String getFormatedTime() {
        return formatedTime;
    }

    public void setFormatedTime(String formatedTime) {
        this.formatedTime = formatedTime;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public Boolean getCanLike() {
        return canLike;
    }

    public void setCanLike(Boolean canLike) {
        this.canLike = canLike;
    }

    public Boolean getCanComment() {
        return canComment;
    }

    public void setCanComment(Boolean canComment) {
        this.canComment = canComment;
    }

    public Boolean getCurrentUserLiked() {
        return isCurrentUserLiked;
    }

    public void setCurrentUserLiked(Boolean currentUserLiked) {
        isCurrentUserLiked = currentUserLiked;
    }

    public JSONArray getContent() {
        return content;
    }

    public void setContent(JSONArray content) {
        this.content = content;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public String getUserDetailName() {
        return userDetailName;
    }

    public void setUserDetailName(String userDetailName) {
        this.userDetailName = userDetailName;
    }
}
