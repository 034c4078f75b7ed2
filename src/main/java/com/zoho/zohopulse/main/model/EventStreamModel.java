package com.zoho.zohopulse.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of an event stream as EventStreamController reads them from the stream JSON: the
 * stream's author, partition, counts and permissions, and the event's dates, times, participants
 * and field permissions. MeetingEventModel and ShowtimeEventModel add their own details to it.
 */
public class EventStreamModel implements Parcelable {
    private String streamId;
    private String streamType;
    private String streamFormatedTime;
    private String streamAuthorId;
    private String streamAuthorName;
    private String streamAuthorType;
    private String partitionId;
    private String partitionName;
    private String partitionType;
    private String reasonMsg;
    private String streamUrl;
    private String likeType;
    private String title;
    private String location;
    private String desc;
    private String eventInviteType;
    private String googleCalendarUrl;
    private String formatedStartTime;
    private String formatedEndTime;
    private String eventStartTime;
    private String eventEndTime;
    private String rawDescHTML;
    private String reminderTextValue;
    private long formattedTimeLong;
    private long startTimeLong;
    private long endTimeLong;
    private JSONObject reasonItem;
    private JSONObject eventTypeObject;
    private JSONObject repetitionObject;
    private JSONArray images;
    private JSONArray fileAttachments;
    private JSONArray likesArray;
    private JSONArray reactionsArray;
    private JSONArray descArray;
    private JSONArray invitedGroupsArray;
    private JSONArray invitedMembersArray;
    private JSONArray yesUsersArray;
    private JSONArray maybeUsersArray;
    private JSONArray noUsersArray;
    private JSONArray pendingUsersArray;
    private JSONArray assistantsArray;
    private int privateCommentCount;
    private int uniqueViewCount;
    private int viewCount;
    private int likeCount;
    private int commentCount;
    private int startDate;
    private int endDate;
    private int startDay;
    private int endDay;
    private int startMonth;
    private int endMonth;
    private int startYear;
    private int endYear;
    private int startHour;
    private int endHour;
    private int startMin;
    private int endMin;
    private int intervalDay;
    private int interValHour;
    private int intervalMinute;
    private int status;
    private boolean authorHasCustomImage;
    private boolean isSample;

    public EventStreamModel() {
    }

    /** Rebuilt from a parcel written by writeToParcel; the JSON fields travel as their text. */
    protected EventStreamModel(Parcel in) {
        streamId = in.readString();
        streamType = in.readString();
        streamFormatedTime = in.readString();
        streamAuthorId = in.readString();
        streamAuthorName = in.readString();
        streamAuthorType = in.readString();
        partitionId = in.readString();
        partitionName = in.readString();
        partitionType = in.readString();
        reasonMsg = in.readString();
        streamUrl = in.readString();
        likeType = in.readString();
        title = in.readString();
        location = in.readString();
        desc = in.readString();
        eventInviteType = in.readString();
        googleCalendarUrl = in.readString();
        formatedStartTime = in.readString();
        formatedEndTime = in.readString();
        eventStartTime = in.readString();
        eventEndTime = in.readString();
        rawDescHTML = in.readString();
        reminderTextValue = in.readString();
        formattedTimeLong = in.readLong();
        startTimeLong = in.readLong();
        endTimeLong = in.readLong();
        reasonItem = (JSONObject) readJson(in.readString(), false);
        eventTypeObject = (JSONObject) readJson(in.readString(), false);
        repetitionObject = (JSONObject) readJson(in.readString(), false);
        images = (JSONArray) readJson(in.readString(), true);
        fileAttachments = (JSONArray) readJson(in.readString(), true);
        likesArray = (JSONArray) readJson(in.readString(), true);
        reactionsArray = (JSONArray) readJson(in.readString(), true);
        descArray = (JSONArray) readJson(in.readString(), true);
        invitedGroupsArray = (JSONArray) readJson(in.readString(), true);
        invitedMembersArray = (JSONArray) readJson(in.readString(), true);
        yesUsersArray = (JSONArray) readJson(in.readString(), true);
        maybeUsersArray = (JSONArray) readJson(in.readString(), true);
        noUsersArray = (JSONArray) readJson(in.readString(), true);
        pendingUsersArray = (JSONArray) readJson(in.readString(), true);
        assistantsArray = (JSONArray) readJson(in.readString(), true);
        privateCommentCount = in.readInt();
        uniqueViewCount = in.readInt();
        viewCount = in.readInt();
        likeCount = in.readInt();
        commentCount = in.readInt();
        startDate = in.readInt();
        endDate = in.readInt();
        startDay = in.readInt();
        endDay = in.readInt();
        startMonth = in.readInt();
        endMonth = in.readInt();
        startYear = in.readInt();
        endYear = in.readInt();
        startHour = in.readInt();
        endHour = in.readInt();
        startMin = in.readInt();
        endMin = in.readInt();
        intervalDay = in.readInt();
        interValHour = in.readInt();
        intervalMinute = in.readInt();
        status = in.readInt();
        authorHasCustomImage = in.readByte() != 0;
        isSample = in.readByte() != 0;
        allowFooter = in.readByte() != 0;
        approved = in.readByte() != 0;
        canShare = in.readByte() != 0;
        canAddTask = in.readByte() != 0;
        anonymousEnabled = in.readByte() != 0;
        canAnonymousComment = in.readByte() != 0;
        showDisableGuestComments = in.readByte() != 0;
        RSVPAllowed = in.readByte() != 0;
        canRsvp = in.readByte() != 0;
        canAddReminder = in.readByte() != 0;
        canDeleteStream = in.readByte() != 0;
        privateEvent = in.readByte() != 0;
        canEditStream = in.readByte() != 0;
        allDay = in.readByte() != 0;
        canAddDesc = in.readByte() != 0;
        canAddLocation = in.readByte() != 0;
        canAddEndTime = in.readByte() != 0;
        canAddAssistant = in.readByte() != 0;
        canAddInvitees = in.readByte() != 0;
        canAttachment = in.readByte() != 0;
        canAddRepetitionField = in.readByte() != 0;
        canAddReminderField = in.readByte() != 0;
        canShowOption = in.readByte() != 0;
        canAddRsvp = in.readByte() != 0;
        isStreamLocked = in.readByte() != 0;
        canComment = in.readByte() != 0;
        canLike = in.readByte() != 0;
        authorLiked = in.readByte() != 0;
        eventStarted = in.readByte() != 0;
        eventExpired = in.readByte() != 0;
        hasReminder = in.readByte() != 0;
        canAddRepetition = in.readByte() != 0;
        canUpdateRepetition = in.readByte() != 0;
        userDetails = in.readParcelable(UserDetailsMainModel.class.getClassLoader());
    }

    private static Object readJson(String text, boolean isArray) {
        if (text == null) {
            return null;
        }
        try {
            return isArray ? new JSONArray(text) : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamId);
        dest.writeString(streamType);
        dest.writeString(streamFormatedTime);
        dest.writeString(streamAuthorId);
        dest.writeString(streamAuthorName);
        dest.writeString(streamAuthorType);
        dest.writeString(partitionId);
        dest.writeString(partitionName);
        dest.writeString(partitionType);
        dest.writeString(reasonMsg);
        dest.writeString(streamUrl);
        dest.writeString(likeType);
        dest.writeString(title);
        dest.writeString(location);
        dest.writeString(desc);
        dest.writeString(eventInviteType);
        dest.writeString(googleCalendarUrl);
        dest.writeString(formatedStartTime);
        dest.writeString(formatedEndTime);
        dest.writeString(eventStartTime);
        dest.writeString(eventEndTime);
        dest.writeString(rawDescHTML);
        dest.writeString(reminderTextValue);
        dest.writeLong(formattedTimeLong);
        dest.writeLong(startTimeLong);
        dest.writeLong(endTimeLong);
        dest.writeString(reasonItem == null ? null : reasonItem.toString());
        dest.writeString(eventTypeObject == null ? null : eventTypeObject.toString());
        dest.writeString(repetitionObject == null ? null : repetitionObject.toString());
        dest.writeString(images == null ? null : images.toString());
        dest.writeString(fileAttachments == null ? null : fileAttachments.toString());
        dest.writeString(likesArray == null ? null : likesArray.toString());
        dest.writeString(reactionsArray == null ? null : reactionsArray.toString());
        dest.writeString(descArray == null ? null : descArray.toString());
        dest.writeString(invitedGroupsArray == null ? null : invitedGroupsArray.toString());
        dest.writeString(invitedMembersArray == null ? null : invitedMembersArray.toString());
        dest.writeString(yesUsersArray == null ? null : yesUsersArray.toString());
        dest.writeString(maybeUsersArray == null ? null : maybeUsersArray.toString());
        dest.writeString(noUsersArray == null ? null : noUsersArray.toString());
        dest.writeString(pendingUsersArray == null ? null : pendingUsersArray.toString());
        dest.writeString(assistantsArray == null ? null : assistantsArray.toString());
        dest.writeInt(privateCommentCount);
        dest.writeInt(uniqueViewCount);
        dest.writeInt(viewCount);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(startDate);
        dest.writeInt(endDate);
        dest.writeInt(startDay);
        dest.writeInt(endDay);
        dest.writeInt(startMonth);
        dest.writeInt(endMonth);
        dest.writeInt(startYear);
        dest.writeInt(endYear);
        dest.writeInt(startHour);
        dest.writeInt(endHour);
        dest.writeInt(startMin);
        dest.writeInt(endMin);
        dest.writeInt(intervalDay);
        dest.writeInt(interValHour);
        dest.writeInt(intervalMinute);
        dest.writeInt(status);
        dest.writeByte((byte) (authorHasCustomImage ? 1 : 0));
        dest.writeByte((byte) (isSample ? 1 : 0));
        dest.writeByte((byte) (allowFooter ? 1 : 0));
        dest.writeByte((byte) (approved ? 1 : 0));
        dest.writeByte((byte) (canShare ? 1 : 0));
        dest.writeByte((byte) (canAddTask ? 1 : 0));
        dest.writeByte((byte) (anonymousEnabled ? 1 : 0));
        dest.writeByte((byte) (canAnonymousComment ? 1 : 0));
        dest.writeByte((byte) (showDisableGuestComments ? 1 : 0));
        dest.writeByte((byte) (RSVPAllowed ? 1 : 0));
        dest.writeByte((byte) (canRsvp ? 1 : 0));
        dest.writeByte((byte) (canAddReminder ? 1 : 0));
        dest.writeByte((byte) (canDeleteStream ? 1 : 0));
        dest.writeByte((byte) (privateEvent ? 1 : 0));
        dest.writeByte((byte) (canEditStream ? 1 : 0));
        dest.writeByte((byte) (allDay ? 1 : 0));
        dest.writeByte((byte) (canAddDesc ? 1 : 0));
        dest.writeByte((byte) (canAddLocation ? 1 : 0));
        dest.writeByte((byte) (canAddEndTime ? 1 : 0));
        dest.writeByte((byte) (canAddAssistant ? 1 : 0));
        dest.writeByte((byte) (canAddInvitees ? 1 : 0));
        dest.writeByte((byte) (canAttachment ? 1 : 0));
        dest.writeByte((byte) (canAddRepetitionField ? 1 : 0));
        dest.writeByte((byte) (canAddReminderField ? 1 : 0));
        dest.writeByte((byte) (canShowOption ? 1 : 0));
        dest.writeByte((byte) (canAddRsvp ? 1 : 0));
        dest.writeByte((byte) (isStreamLocked ? 1 : 0));
        dest.writeByte((byte) (canComment ? 1 : 0));
        dest.writeByte((byte) (canLike ? 1 : 0));
        dest.writeByte((byte) (authorLiked ? 1 : 0));
        dest.writeByte((byte) (eventStarted ? 1 : 0));
        dest.writeByte((byte) (eventExpired ? 1 : 0));
        dest.writeByte((byte) (hasReminder ? 1 : 0));
        dest.writeByte((byte) (canAddRepetition ? 1 : 0));
        dest.writeByte((byte) (canUpdateRepetition ? 1 : 0));
        dest.writeParcelable(userDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventStreamModel> CREATOR = new Creator<EventStreamModel>() {
        @Override
        public EventStreamModel createFromParcel(Parcel in) {
            return new EventStreamModel(in);
        }

        @Override
        public EventStreamModel[] newArray(int size) {
            return new EventStreamModel[size];
        }
    };

    /**
     * The description as editable text for the description field; null when the event has none.
     */
    public SpannableStringBuilder getDescSpannableText() {
        return desc == null ? null : new SpannableStringBuilder(desc);
    }
    public boolean canComment;
    public boolean canLike;
    private boolean allowFooter;
    private boolean approved;
    public boolean authorLiked;
    private boolean canShare;
    private boolean canAddTask;
    private boolean anonymousEnabled;
    private boolean canAnonymousComment;
    private boolean showDisableGuestComments;
    private boolean RSVPAllowed;
    public boolean eventStarted;
    public boolean eventExpired;
    private boolean canRsvp;
    public boolean hasReminder;
    private boolean canAddReminder;
    public boolean canAddRepetition;
    public boolean canUpdateRepetition;
    private boolean canDeleteStream;
    private boolean privateEvent;
    private boolean canEditStream;
    private boolean allDay;
    private boolean canAddDesc;
    private boolean canAddLocation;
    private boolean canAddEndTime;
    private boolean canAddAssistant;
    private boolean canAddInvitees;
    private boolean canAttachment;
    private boolean canAddRepetitionField;
    private boolean canAddReminderField;
    private boolean canShowOption;
    private boolean canAddRsvp;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getStreamFormatedTime() {
        return streamFormatedTime;
    }

    public void setStreamFormatedTime(String streamFormatedTime) {
        this.streamFormatedTime = streamFormatedTime;
    }

    public String getStreamAuthorId() {
        return streamAuthorId;
    }

    public void setStreamAuthorId(String streamAuthorId) {
        this.streamAuthorId = streamAuthorId;
    }

    public String getStreamAuthorName() {
        return streamAuthorName;
    }

    public void setStreamAuthorName(String streamAuthorName) {
        this.streamAuthorName = streamAuthorName;
    }

    public String getStreamAuthorType() {
        return streamAuthorType;
    }

    public void setStreamAuthorType(String streamAuthorType) {
        this.streamAuthorType = streamAuthorType;
    }

    public String getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
    }

    public String getPartitionName() {
        return partitionName;
    }

    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
    }

    public String getPartitionType() {
        return partitionType;
    }

    public void setPartitionType(String partitionType) {
        this.partitionType = partitionType;
    }

    public String getReasonMsg() {
        return reasonMsg;
    }

    public void setReasonMsg(String reasonMsg) {
        this.reasonMsg = reasonMsg;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEventInviteType() {
        return eventInviteType;
    }

    public void setEventInviteType(String eventInviteType) {
        this.eventInviteType = eventInviteType;
    }

    public String getGoogleCalendarUrl() {
        return googleCalendarUrl;
    }

    public void setGoogleCalendarUrl(String googleCalendarUrl) {
        this.googleCalendarUrl = googleCalendarUrl;
    }

    public String getFormatedStartTime() {
        return formatedStartTime;
    }

    public void setFormatedStartTime(String formatedStartTime) {
        this.formatedStartTime = formatedStartTime;
    }

    public String getFormatedEndTime() {
        return formatedEndTime;
    }

    public void setFormatedEndTime(String formatedEndTime) {
        this.formatedEndTime = formatedEndTime;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(String eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(String eventEndTime) {
        this.eventEndTime = eventEndTime;
    }

    public String getRawDescHTML() {
        return rawDescHTML;
    }

    public void setRawDescHTML(String rawDescHTML) {
        this.rawDescHTML = rawDescHTML;
    }

    public String getReminderTextValue() {
        return reminderTextValue;
    }

    public void setReminderTextValue(String reminderTextValue) {
        this.reminderTextValue = reminderTextValue;
    }

    public long getFormattedTimeLong() {
        return formattedTimeLong;
    }

    public void setFormattedTimeLong(long formattedTimeLong) {
        this.formattedTimeLong = formattedTimeLong;
    }

    public long getStartTimeLong() {
        return startTimeLong;
    }

    public void setStartTimeLong(long startTimeLong) {
        this.startTimeLong = startTimeLong;
    }

    public long getEndTimeLong() {
        return endTimeLong;
    }

    public void setEndTimeLong(long endTimeLong) {
        this.endTimeLong = endTimeLong;
    }

    public JSONObject getReasonItem() {
        return reasonItem;
    }

    public void setReasonItem(JSONObject reasonItem) {
        this.reasonItem = reasonItem;
    }

    public JSONObject getEventTypeObject() {
        return eventTypeObject;
    }

    public void setEventTypeObject(JSONObject eventTypeObject) {
        this.eventTypeObject = eventTypeObject;
    }

    public JSONObject getRepetitionObject() {
        return repetitionObject;
    }

    public void setRepetitionObject(JSONObject repetitionObject) {
        this.repetitionObject = repetitionObject;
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

    public JSONArray getLikesArray() {
        return likesArray;
    }

    public void setLikesArray(JSONArray likesArray) {
        this.likesArray = likesArray;
    }

    public JSONArray getReactionsArray() {
        return reactionsArray;
    }

    public void setReactionsArray(JSONArray reactionsArray) {
        this.reactionsArray = reactionsArray;
    }

    public JSONArray getDescArray() {
        return descArray;
    }

    public void setDescArray(JSONArray descArray) {
        this.descArray = descArray;
    }

    public JSONArray getInvitedGroupsArray() {
        return invitedGroupsArray;
    }

    public void setInvitedGroupsArray(JSONArray invitedGroupsArray) {
        this.invitedGroupsArray = invitedGroupsArray;
    }

    public JSONArray getInvitedMembersArray() {
        return invitedMembersArray;
    }

    public void setInvitedMembersArray(JSONArray invitedMembersArray) {
        this.invitedMembersArray = invitedMembersArray;
    }

    public JSONArray getYesUsersArray() {
        return yesUsersArray;
    }

    public void setYesUsersArray(JSONArray yesUsersArray) {
        this.yesUsersArray = yesUsersArray;
    }

    public JSONArray getMaybeUsersArray() {
        return maybeUsersArray;
    }

    public void setMaybeUsersArray(JSONArray maybeUsersArray) {
        this.maybeUsersArray = maybeUsersArray;
    }

    public JSONArray getNoUsersArray() {
        return noUsersArray;
    }

    public void setNoUsersArray(JSONArray noUsersArray) {
        this.noUsersArray = noUsersArray;
    }

    public JSONArray getPendingUsersArray() {
        return pendingUsersArray;
    }

    public void setPendingUsersArray(JSONArray pendingUsersArray) {
        this.pendingUsersArray = pendingUsersArray;
    }

    public JSONArray getAssistantsArray() {
        return assistantsArray;
    }

    public void setAssistantsArray(JSONArray assistantsArray) {
        this.assistantsArray = assistantsArray;
    }

    public int getPrivateCommentCount() {
        return privateCommentCount;
    }

    public void setPrivateCommentCount(int privateCommentCount) {
        this.privateCommentCount = privateCommentCount;
    }

    public int getUniqueViewCount() {
        return uniqueViewCount;
    }

    public void setUniqueViewCount(int uniqueViewCount) {
        this.uniqueViewCount = uniqueViewCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getStartDate() {
        return startDate;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    public int getEndDate() {
        return endDate;
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public int getEndYear() {
        return endYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    public int getInterValHour() {
        return interValHour;
    }

    public void setInterValHour(int interValHour) {
        this.interValHour = interValHour;
    }

    public int getIntervalMinute() {
        return intervalMinute;
    }

    public void setIntervalMinute(int intervalMinute) {
        this.intervalMinute = intervalMinute;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAuthorHasCustomImage() {
        return authorHasCustomImage;
    }

    public void setAuthorHasCustomImage(boolean authorHasCustomImage) {
        this.authorHasCustomImage = authorHasCustomImage;
    }

    public boolean isSample() {
        return isSample;
    }

    public void setIsSample(boolean isSample) {
        this.isSample = isSample;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    public boolean isCanLike() {
        return canLike;
    }

    public void setCanLike(boolean canLike) {
        this.canLike = canLike;
    }

    public boolean isAllowFooter() {
        return allowFooter;
    }

    public void setAllowFooter(boolean allowFooter) {
        this.allowFooter = allowFooter;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isAuthorLiked() {
        return authorLiked;
    }

    public void setAuthorLiked(boolean authorLiked) {
        this.authorLiked = authorLiked;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public boolean isCanAddTask() {
        return canAddTask;
    }

    public void setCanAddTask(boolean canAddTask) {
        this.canAddTask = canAddTask;
    }

    public boolean isAnonymousEnabled() {
        return anonymousEnabled;
    }

    public void setAnonymousEnabled(boolean anonymousEnabled) {
        this.anonymousEnabled = anonymousEnabled;
    }

    public boolean isCanAnonymousComment() {
        return canAnonymousComment;
    }

    public void setCanAnonymousComment(boolean canAnonymousComment) {
        this.canAnonymousComment = canAnonymousComment;
    }

    public boolean isShowDisableGuestComments() {
        return showDisableGuestComments;
    }

    public void setShowDisableGuestComments(boolean showDisableGuestComments) {
        this.showDisableGuestComments = showDisableGuestComments;
    }

    public boolean isRSVPAllowed() {
        return RSVPAllowed;
    }

    public void setRSVPAllowed(boolean RSVPAllowed) {
        this.RSVPAllowed = RSVPAllowed;
    }

    public boolean isEventStarted() {
        return eventStarted;
    }

    public void setEventStarted(boolean eventStarted) {
        this.eventStarted = eventStarted;
    }

    public boolean isEventExpired() {
        return eventExpired;
    }

    public void setEventExpired(boolean eventExpired) {
        this.eventExpired = eventExpired;
    }

    public boolean isCanRsvp() {
        return canRsvp;
    }

    public void setCanRsvp(boolean canRsvp) {
        this.canRsvp = canRsvp;
    }

    public boolean isHasReminder() {
        return hasReminder;
    }

    public void setHasReminder(boolean hasReminder) {
        this.hasReminder = hasReminder;
    }

    public boolean isCanAddReminder() {
        return canAddReminder;
    }

    public void setCanAddReminder(boolean canAddReminder) {
        this.canAddReminder = canAddReminder;
    }

    public boolean isCanAddRepetition() {
        return canAddRepetition;
    }

    public void setCanAddRepetition(boolean canAddRepetition) {
        this.canAddRepetition = canAddRepetition;
    }

    public boolean isCanUpdateRepetition() {
        return canUpdateRepetition;
    }

    public void setCanUpdateRepetition(boolean canUpdateRepetition) {
        this.canUpdateRepetition = canUpdateRepetition;
    }

    public boolean isCanDeleteStream() {
        return canDeleteStream;
    }

    public void setCanDeleteStream(boolean canDeleteStream) {
        this.canDeleteStream = canDeleteStream;
    }

    public boolean isPrivateEvent() {
        return privateEvent;
    }

    public void setPrivateEvent(boolean privateEvent) {
        this.privateEvent = privateEvent;
    }

    public boolean isCanEditStream() {
        return canEditStream;
    }

    public void setCanEditStream(boolean canEditStream) {
        this.canEditStream = canEditStream;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public boolean isCanAddDesc() {
        return canAddDesc;
    }

    public void setCanAddDesc(boolean canAddDesc) {
        this.canAddDesc = canAddDesc;
    }

    public boolean isCanAddLocation() {
        return canAddLocation;
    }

    public void setCanAddLocation(boolean canAddLocation) {
        this.canAddLocation = canAddLocation;
    }

    public boolean isCanAddEndTime() {
        return canAddEndTime;
    }

    public void setCanAddEndTime(boolean canAddEndTime) {
        this.canAddEndTime = canAddEndTime;
    }

    public boolean isCanAddAssistant() {
        return canAddAssistant;
    }

    public void setCanAddAssistant(boolean canAddAssistant) {
        this.canAddAssistant = canAddAssistant;
    }

    public boolean isCanAddInvitees() {
        return canAddInvitees;
    }

    public void setCanAddInvitees(boolean canAddInvitees) {
        this.canAddInvitees = canAddInvitees;
    }

    public boolean isCanAttachment() {
        return canAttachment;
    }

    public void setCanAttachment(boolean canAttachment) {
        this.canAttachment = canAttachment;
    }

    public boolean isCanAddRepetitionField() {
        return canAddRepetitionField;
    }

    public void setCanAddRepetitionField(boolean canAddRepetitionField) {
        this.canAddRepetitionField = canAddRepetitionField;
    }

    public boolean isCanAddReminderField() {
        return canAddReminderField;
    }

    public void setCanAddReminderField(boolean canAddReminderField) {
        this.canAddReminderField = canAddReminderField;
    }

    public boolean isCanShowOption() {
        return canShowOption;
    }

    public void setCanShowOption(boolean canShowOption) {
        this.canShowOption = canShowOption;
    }

    public boolean isCanAddRsvp() {
        return canAddRsvp;
    }

    public void setCanAddRsvp(boolean canAddRsvp) {
        this.canAddRsvp = canAddRsvp;
    }

    /**
     * The location as editable text for the location field; null when the event has no location.
     */
    public SpannableStringBuilder getLocationSpannableText() {
        return location == null ? null : new SpannableStringBuilder(location);
    }

    /**
     * The event's author as the comment list shows them, and whether the event is locked for new
     * comments.
     */
    private UserDetailsMainModel userDetails;
    private boolean isStreamLocked;

    public UserDetailsMainModel getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetailsMainModel userDetails) {
        this.userDetails = userDetails;
    }

    public boolean isStreamLocked() {
        return isStreamLocked;
    }

    public void setStreamLocked(boolean streamLocked) {
        isStreamLocked = streamLocked;
    }
}
