/*
 * Holds the display data and permission flags for one town hall and carries them between Android
 * components as a Parcelable. The empty constructor leaves everything at Java defaults for callers
 * to fill through setters. The Parcel constructor rebuilds an instance from the exact byte
 * sequence writeToParcel produces. The two JSONArray fields cross the parcel as JSON text and are
 * parsed back, and the nullable start time uses a presence byte. Any added field must be written
 * and read at the same position in both methods, or every later value shifts.
 */
package com.zoho.zohopulse.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import org.json.JSONArray;
import org.json.JSONException;

public class TownhallViewModel implements Parcelable {
    private String id;
    private String name;
    private String partitionUrl;
    private String status;
    private String desc;
    private String formattedStartTime;
    private String authorId;
    private String authorName;
    private String type;
    private String sessionStatus;
    private String logo;
    private String bgColor;
    /**
     * Held by reference; setters store the caller's array, and only writeToParcel turns it into
     * text, so its content is captured at write time.
     */
    private JSONArray privateMembers;
    private JSONArray panelMembers;
    /**
     * Every boolean below is parcelled as one byte, 1 for true and 0 for false, and read back as
     * true for any non-zero byte.
     */
    private boolean isUserFollow;
    private boolean isAdmin;
    private boolean isAnonymousEnabled;
    private boolean canPost;
    private boolean canAnswer;
    private boolean isArchived;
    private boolean canFollow;
    private boolean isPrivate;
    private boolean isFollowing;
    private boolean hasCustomImg;
    private boolean isModerationEnabled;
    private boolean canArchive;
    private boolean canRestart;
    private boolean canStop;
    private boolean canStart;
    private boolean canManage;
    private boolean canDelete;
    private boolean canEnableModeration;
    private boolean canShowNotifPrefs;
    private boolean canPostSpecialType;
    private boolean canMarkAsMustRead;
    private boolean canSchedulePost;

    /**
     * The ints carry no range checks; whatever is set is written and read back as is.
     */
    private int logoType;
    private int logoId;
    private int typeOrd;
    private int streamsCount;
    private int allStreamsCount;
    private int answeredStreamsCount;
    private int participantsCount;
    /**
     * Boxed so that an absent start time can be told apart from zero; callers must check for null
     * before unboxing or they get a NullPointerException.
     */
    private Long startTime;
    private boolean isSample;

    public boolean isSample() {
        return isSample;
    }

    public void setSample(boolean sample) {
        isSample = sample;
    }

    /**
     * Leaves strings, JSON arrays and startTime null, flags false and counts zero until setters
     * run.
     */
    public TownhallViewModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: twelve strings, the panel-members JSON
     * string, twenty flag bytes, six ints, the optional start time, then the private-members JSON
     * string, three flag bytes and the all-streams count.
     */
    protected TownhallViewModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        partitionUrl = in.readString();
        status = in.readString();
        desc = in.readString();
        formattedStartTime = in.readString();
        authorId = in.readString();
        authorName = in.readString();
        type = in.readString();
        sessionStatus = in.readString();
        logo = in.readString();
        bgColor = in.readString() ;
        // A null string means no array was written; the array is then left null rather than empty.
        String panelMembersJson = in.readString();
        if(panelMembersJson != null) {
            try {
                panelMembers = new JSONArray(panelMembersJson);
            }catch (JSONException e){
                PrintStackTrack.printStackTrack(e);
            }
        }
        // Read in the same order writeToParcel writes them; since every flag is one byte of the
        // same kind, a swap would not fail but would give one permission another's value.
        isUserFollow = in.readByte() != 0;
        isAdmin = in.readByte() != 0;
        isAnonymousEnabled = in.readByte() != 0;
        canPost = in.readByte() != 0;
        canAnswer = in.readByte() != 0;
        isArchived = in.readByte() != 0;
        canFollow = in.readByte() != 0;
        isPrivate = in.readByte() != 0;
        isFollowing = in.readByte() != 0;
        isModerationEnabled = in.readByte() != 0;
        canArchive = in.readByte() != 0;
        canRestart = in.readByte() != 0;
        canStop = in.readByte() != 0;
        canStart = in.readByte() != 0;
        canManage = in.readByte() != 0;
        canDelete = in.readByte() != 0;
        canEnableModeration = in.readByte() != 0;
        canShowNotifPrefs = in.readByte() != 0;
        canMarkAsMustRead = in.readByte() != 0;
        canSchedulePost = in.readByte() != 0;

        // Ints come in write order, which starts with typeOrd although the field is declared after
        // logoType and logoId.
        typeOrd = in.readInt();
        logoType = in.readInt();
        logoId = in.readInt();
        streamsCount = in.readInt();
        answeredStreamsCount = in.readInt();
        participantsCount = in.readInt();
        // Presence byte: 0 means the writer had a null start time and no long follows; any other
        // value means a long follows. For example, a written 1 followed by 5000 restores startTime
        // as 5000.
        if (in.readByte() == 0) {
            startTime = null;
        } else {
            startTime = in.readLong();
        }
        // Parsed the same way as the panel members; a null or unparsable string leaves
        // privateMembers null.
        String privateMembersJson = in.readString();
        if(privateMembersJson != null) {
            try {
                privateMembers = new JSONArray(privateMembersJson);
            }catch (JSONException e){
                PrintStackTrack.printStackTrack(e);
            }
        }
        // These three flags and allStreamsCount sit after the private members rather than with the
        // other flags and ints, matching the tail of writeToParcel.
        hasCustomImg = in.readByte() != 0;
        canPostSpecialType = in.readByte() != 0;
        isSample = in.readByte() != 0;
        allStreamsCount = in.readInt();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected constructor, and
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<TownhallViewModel> CREATOR = new Creator<TownhallViewModel>() {
        @Override
        public TownhallViewModel createFromParcel(Parcel in) {
            return new TownhallViewModel(in);
        }

        @Override
        public TownhallViewModel[] newArray(int size) {
            return new TownhallViewModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartitionUrl() {
        return partitionUrl;
    }

    public void setPartitionUrl(String partitionUrl) {
        this.partitionUrl = partitionUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFormattedStartTime() {
        return formattedStartTime;
    }

    public void setFormattedStartTime(String formattedStartTime) {
        this.formattedStartTime = formattedStartTime;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getTypeOrd() {
        return typeOrd;
    }

    public void setTypeOrd(int typeOrd) {
        this.typeOrd = typeOrd;
    }

    public int getLogoType() {
        return logoType;
    }

    public void setLogoType(int logoType) {
        this.logoType = logoType;
    }

    public int getLogoId() {
        return logoId;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    /**
     * May return null when no start time was set or the parcel carried none.
     */
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public boolean isUserFollow() {
        return isUserFollow;
    }

    public void setUserFollow(boolean userFollow) {
        isUserFollow = userFollow;
    }

    /**
     * Returns the held array itself, so changes made through it alter this instance.
     */
    public JSONArray getPanelMembers() {
        return panelMembers;
    }

    /**
     * The given array is stored without copying; later edits by the caller show up here and in the
     * next writeToParcel.
     */
    public void setPanelMembers(JSONArray panelMembers) {
        this.panelMembers = panelMembers;
    }

    public int getStreamsCount() {
        return streamsCount;
    }

    public void setStreamsCount(int streamsCount) {
        this.streamsCount = streamsCount;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isAnonymousEnabled() {
        return isAnonymousEnabled;
    }

    public void setAnonymousEnabled(boolean anonymousEnabled) {
        isAnonymousEnabled = anonymousEnabled;
    }

    public boolean isCanPost() {
        return canPost;
    }

    public void setCanPost(boolean canPost) {
        this.canPost = canPost;
    }

    public boolean isCanAnswer() {
        return canAnswer;
    }

    public void setCanAnswer(boolean canAnswer) {
        this.canAnswer = canAnswer;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public boolean isCanFollow() {
        return canFollow;
    }

    public void setCanFollow(boolean canFollow) {
        this.canFollow = canFollow;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    public int getAnsweredStreamsCount() {
        return answeredStreamsCount;
    }

    public void setAnsweredStreamsCount(int answeredStreamsCount) {
        this.answeredStreamsCount = answeredStreamsCount;
    }

    public int getParticipantsCount() {
        return participantsCount;
    }

    public void setParticipantsCount(int participantsCount) {
        this.participantsCount = participantsCount;
    }

    public String getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(String sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public boolean isModerationEnabled() {
        return isModerationEnabled;
    }

    public void setModerationEnabled(boolean moderationEnabled) {
        isModerationEnabled = moderationEnabled;
    }

    public boolean isCanArchive() {
        return canArchive;
    }

    public void setCanArchive(boolean canArchive) {
        this.canArchive = canArchive;
    }

    public boolean isCanRestart() {
        return canRestart;
    }

    public void setCanRestart(boolean canRestart) {
        this.canRestart = canRestart;
    }

    public boolean isCanStop() {
        return canStop;
    }

    public void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings are written first, then panelMembers as its toString text, so a restored instance
     * gets a newly parsed array, not the same object. A null array becomes a null string, which
     * the reader treats as absent.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(partitionUrl);
        parcel.writeString(status);
        parcel.writeString(desc);
        parcel.writeString(formattedStartTime);
        parcel.writeString(authorId);
        parcel.writeString(authorName);
        parcel.writeString(type);
        parcel.writeString(sessionStatus);
        parcel.writeString(logo);
        parcel.writeString(bgColor);
        parcel.writeString(panelMembers!=null ? panelMembers.toString() : null);
        // Twenty flag bytes in this exact order; hasCustomImg, canPostSpecialType and isSample are
        // not among them and are written near the end.
        parcel.writeByte((byte) (isUserFollow ? 1 : 0));
        parcel.writeByte((byte) (isAdmin ? 1 : 0));
        parcel.writeByte((byte) (isAnonymousEnabled ? 1 : 0));
        parcel.writeByte((byte) (canPost ? 1 : 0));
        parcel.writeByte((byte) (canAnswer ? 1 : 0));
        parcel.writeByte((byte) (isArchived ? 1 : 0));
        parcel.writeByte((byte) (canFollow ? 1 : 0));
        parcel.writeByte((byte) (isPrivate ? 1 : 0));
        parcel.writeByte((byte) (isFollowing ? 1 : 0));
        parcel.writeByte((byte) (isModerationEnabled ? 1 : 0));
        parcel.writeByte((byte) (canArchive ? 1 : 0));
        parcel.writeByte((byte) (canRestart ? 1 : 0));
        parcel.writeByte((byte) (canStop ? 1 : 0));
        parcel.writeByte((byte) (canStart ? 1 : 0));
        parcel.writeByte((byte) (canManage ? 1 : 0));
        parcel.writeByte((byte) (canDelete ? 1 : 0));
        parcel.writeByte((byte) (canEnableModeration ? 1 : 0));
        parcel.writeByte((byte) (canShowNotifPrefs ? 1 : 0));
        parcel.writeByte((byte) (canMarkAsMustRead ? 1 : 0));
        parcel.writeByte((byte) (canSchedulePost ? 1 : 0));
        // Six ints follow the flags; allStreamsCount is kept out of this group and written as the
        // very last value.
        parcel.writeInt(typeOrd);
        parcel.writeInt(logoType);
        parcel.writeInt(logoId);
        parcel.writeInt(streamsCount);
        parcel.writeInt(answeredStreamsCount);
        parcel.writeInt(participantsCount);
        // Writes 0 alone for a null start time, or 1 followed by the long; writeLong unboxes
        // startTime only in the else branch, where it is known to be non-null.
        if (startTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(startTime);
        }
        // Same text conversion as panelMembers; the reader parses it back right after the start
        // time.
        parcel.writeString(privateMembers!=null ? privateMembers.toString() : null);
        parcel.writeByte((byte) (hasCustomImg ? 1 : 0));
        parcel.writeByte((byte) (canPostSpecialType ? 1 : 0));
        parcel.writeByte((byte) (isSample ? 1 : 0));
        // Last value in the parcel and read last by the constructor, so anything appended must go
        // after it in both methods.
        parcel.writeInt(allStreamsCount);
    }

    public boolean isCanStart() {
        return canStart;
    }

    public void setCanStart(boolean canStart) {
        this.canStart = canStart;
    }

    public JSONArray getPrivateMembers() {
        return privateMembers;
    }

    /**
     * Stored by reference like the panel members; null is allowed and is parcelled as a null
     * string.
     */
    public void setPrivateMembers(JSONArray privateMembers) {
        this.privateMembers = privateMembers;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isHasCustomImg() {
        return hasCustomImg;
    }

    public void setHasCustomImg(boolean hasCustomImg) {
        this.hasCustomImg = hasCustomImg;
    }

    public boolean isCanManage() {
        return canManage;
    }

    public void setCanManage(boolean canManage) {
        this.canManage = canManage;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isCanEnableModeration() {
        return canEnableModeration;
    }

    public void setCanEnableModeration(boolean canEnableModeration) {
        this.canEnableModeration = canEnableModeration;
    }

    public boolean isCanShowNotifPrefs() {
        return canShowNotifPrefs;
    }

    public void setCanShowNotifPrefs(boolean canShowNotifPrefs) {
        this.canShowNotifPrefs = canShowNotifPrefs;
    }

    public boolean isCanPostSpecialType() {
        return canPostSpecialType;
    }

    public void setCanPostSpecialType(boolean canPostSpecialType) {
        this.canPostSpecialType = canPostSpecialType;
    }

    /**
     * Kept apart from streamsCount and answeredStreamsCount; nothing here relates or checks the
     * three counts against each other.
     */
    public int getAllStreamsCount() {
        return allStreamsCount;
    }

    public void setAllStreamsCount(int allStreamsCount) {
        this.allStreamsCount = allStreamsCount;
    }

    public boolean isCanMarkAsMustRead() {
        return canMarkAsMustRead;
    }

    public void setCanMarkAsMustRead(boolean canMarkAsMustRead) {
        this.canMarkAsMustRead = canMarkAsMustRead;
    }

    public boolean isCanSchedulePost() {
        return canSchedulePost;
    }

    public void setCanSchedulePost(boolean canSchedulePost) {
        this.canSchedulePost = canSchedulePost;
    }
}
