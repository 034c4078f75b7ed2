/*
 * Holds one entry of a group or partition list, filled by Gson through the @SerializedName keys or
 * by its setters, and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor form a pair that must keep the same field order and types: thirteen strings,
 * five ints, twelve booleans as bytes, then iconTintColor, four strings and a final boolean. Only
 * those fields cross a parcel. The partition category ints, the JSON arrays and subPartition are
 * not written, so a rebuilt copy has them at their defaults and isCollapsed back at true. Apart
 * from setTitle, which turns HTML into plain text, the accessors store and return values
 * unchanged.
 */
package com.zoho.zohopulse.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.gson.annotations.SerializedName;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import java.util.ArrayList;

import org.json.JSONArray;

public class GroupsListModel implements Parcelable {
    @SerializedName("partitionCategoryAccessType")
    int partitionCategoryAccessType;
    @SerializedName("popularGroups")
    JSONArray popularGroups;
    @SerializedName("populatedGroups")
    JSONArray populatedGroups;
    @SerializedName("recentGroups")
    JSONArray recentGroups;
    @SerializedName("subPartition")
    ArrayList<GroupsListModel> subPartition;
    @SerializedName("partitionCategoryType")
    int partitionCategoryType;
    @SerializedName("isCollapsed")
    boolean isCollapsed = true;

    @SerializedName("id")
    private String id;
    @SerializedName("partitionUrl")
    private String partitionUrl;
    @SerializedName("status")
    private String status;
    /**
     * The JSON key is desc, but the accessors are getGroupDesc and setGroupDesc.
     */
    @SerializedName("desc")
    private String desc;
    @SerializedName("logoUrl")
    private String logoUrl;
    @SerializedName("logo")
    private String logo;
    @SerializedName("bgColor")
    private String bgColor;
    @SerializedName("groupUrl")
    private String groupUrl;
    /**
     * The accessors are getMemberCount and setMemberCount, whose names differ from both this field
     * and its JSON key.
     */
    @SerializedName("membersCount")
    int membersCount;
    @SerializedName("itemId")
    private String itemId;
    @SerializedName("itemType")
    private String itemType;
    /**
     * Stored as a String both from JSON and in the parcel, so callers parse it before doing any
     * arithmetic.
     */
    @SerializedName("notificationCount")
    private String notificationCount;
    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    @SerializedName("iconRId")
    private int iconRId;
    @SerializedName("postCount")
    int postCount;
    @SerializedName("textSize")
    int textSize;
    @SerializedName("textColor")
    int textColor;
    @SerializedName("isUserGroup")
    private boolean isUserGroup;
    @SerializedName("isClosed")
    boolean isClosed;
    @SerializedName("isPrivate")
    boolean isPrivate;
    @SerializedName("isJoined")
    boolean isJoined;
    @SerializedName("isUserFollow")
    boolean isUserFollow;
    @SerializedName("canJoin")
    boolean canJoin;
    @SerializedName("canPost")
    boolean canPost;
    @SerializedName("canMakeAnnouncement")
    boolean canMakeAnnouncement;
    @SerializedName("enableShowTime")
    boolean enableShowTime;
    /**
     * This field and several below are public as well as having accessors, so code can assign them
     * directly without going through the setters.
     */
    @SerializedName("isRequestPublic")
    public boolean isRequestPublic;
    @SerializedName("canRequestToJoin")
    public boolean canRequestToJoin;
    @SerializedName("isRequested")
    public boolean isRequested;
    @SerializedName("iconTintColor")
    public int iconTintColor;
    @SerializedName("type")
    public String type;
    @SerializedName("activeGroups")
    private JSONArray activeGroups;
    @SerializedName("configurationId")
    private String configurationId;
    @SerializedName("iframeUrl")
    private String iframeUrl;
    @SerializedName("creatorURL")
    public String creatorURL;
    @SerializedName("isCustomAuth")
    public boolean isCustomAuth;

    /**
     * Leaves every field at its declared default: null references, zero numbers, false flags and
     * isCollapsed true. The setters fill it afterwards.
     */
    public GroupsListModel(){
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any change to one method's
     * order, or to a value's type, such as readInt in place of readString, must be made in the
     * other too, or every later value is read from the wrong bytes.
     */
    protected GroupsListModel(Parcel in) {
        isCollapsed = true;
        id = in.readString();
        partitionUrl = in.readString();
        status = in.readString();
        desc = in.readString();
        logoUrl = in.readString();
        logo = in.readString();
        bgColor = in.readString();
        groupUrl = in.readString();
        itemId = in.readString();
        itemType = in.readString();
        name = in.readString();
        // Assigned directly rather than through setTitle, so a title that was already converted to
        // plain text is not run through the HTML conversion a second time.
        title = in.readString();
        notificationCount = in.readString();
        // The five ints follow the thirteen strings. iconTintColor is read separately after the
        // booleans, which matches its later position in writeToParcel.
        iconRId = in.readInt();
        postCount = in.readInt();
        membersCount = in.readInt();
        textSize = in.readInt();
        textColor = in.readInt();
        // Each boolean comes back true for any non-zero byte; writeToParcel writes 1 for true and
        // 0 for false.
        isUserGroup = in.readByte() != 0;
        isClosed = in.readByte() != 0;
        isPrivate = in.readByte() != 0;
        isJoined = in.readByte() != 0;
        isUserFollow = in.readByte() != 0;
        canJoin = in.readByte() != 0;
        canPost = in.readByte() != 0;
        canMakeAnnouncement = in.readByte() != 0;
        enableShowTime = in.readByte() != 0;
        isRequestPublic = in.readByte() != 0;
        canRequestToJoin = in.readByte() != 0;
        isRequested = in.readByte() != 0;
        iconTintColor = in.readInt();
        type = in.readString();
        configurationId = in.readString();
        iframeUrl = in.readString();
        creatorURL = in.readString();
        // Last value in the parcel, so any value appended to writeToParcel must be read after this
        // line.
        isCustomAuth = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild instances and arrays of this type from a parcel;
     * createFromParcel hands the parcel to the protected Parcel constructor.
     */
    public static final Creator<GroupsListModel> CREATOR = new Creator<GroupsListModel>() {
        @Override
        public GroupsListModel createFromParcel(Parcel in) {
            return new GroupsListModel(in);
        }

        @Override
        public GroupsListModel[] newArray(int size) {
            // Returns an array of nulls of the requested length, which the framework then fills.
            return new GroupsListModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(String notificationCount) {
        this.notificationCount = notificationCount;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemType() {
        return this.itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getIconRId() {
        return iconRId;
    }

    public void setIconRId(int iconRId) {
        this.iconRId = iconRId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the plain text of an HTML title, with tags dropped and entities decoded. For example,
     * "<b>A &amp; B</b>" becomes "A & B". Because of the flag, paragraph elements are separated by
     * single line breaks. If the conversion throws, the stack trace is printed and the previous
     * title is kept.
     */
    public void setTitle(String title) {
        try {
            this.title = Html.fromHtml(title, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH).toString();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setPartitionUrl(String partitionUrl) {
        this.partitionUrl = partitionUrl;
    }

    public String getPartitionUrl() {
        return partitionUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setGroupDesc(String desc) {
        this.desc = desc;
    }

    public String getGroupDesc() {
        return desc;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setIsUserGroup(boolean isUserGroup) {
        this.isUserGroup = isUserGroup;
    }

    public boolean getIsUserGroup() {
        return isUserGroup;
    }

    public void setIsClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public boolean getIsClosed() {
        return this.isClosed;
    }

    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean getIsPrivate() {
        return isPrivate;
    }

    public void setIsJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }

    public boolean getIsJoined() {
        return isJoined;
    }

    public void setIsUserFollow(boolean isUserFollow) {
        this.isUserFollow = isUserFollow;
    }

    public boolean getIsUserFollow() {
        return isUserFollow;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }

    public boolean getCanJoin() {
        return canJoin;
    }

    public void setCanPost(boolean canPost) {
        this.canPost = canPost;
    }

    public boolean getCanPost() {
        return canPost;
    }

    public void setCanMakeAnnouncement(boolean canMakeAnnouncement) {
        this.canMakeAnnouncement = canMakeAnnouncement;
    }

    public boolean getCanMakeAnnouncement() {
        return canMakeAnnouncement;
    }

    public void setEnableShowTime(boolean enableShowTime) {
        this.enableShowTime = enableShowTime;
    }

    public boolean getEnableShowTime() {
        return enableShowTime;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setMemberCount(int membersCount) {
        this.membersCount = membersCount;
    }

    public int getMemberCount() {
        return membersCount;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through the
     * getter.
     */
    public void setActiveGroupsArray(JSONArray activeGroups) {
        this.activeGroups = activeGroups;
    }

    public JSONArray getActiveGroupsArray() {
        return activeGroups;
    }

    public void setRecentGroupsArray(JSONArray recentGroups) {
        this.recentGroups = recentGroups;
    }

    public JSONArray getRecentGroupsArray() {
        return recentGroups;
    }

    public void setPopulatedGroupsArray(JSONArray populatedGroups) {
        this.populatedGroups = populatedGroups;
    }

    public JSONArray getPopulatedGroupsArray() {
        return populatedGroups;
    }

    public void setPopularGroupsArray(JSONArray popularGroups) {
        this.popularGroups = popularGroups;
    }

    public JSONArray getPopularGroupsArray() {
        return popularGroups;
    }

    /**
     * Keeps the caller's list reference, not a copy, so entries the caller later adds or removes
     * are seen here.
     */
    public void setSubPartition(ArrayList<GroupsListModel> subPartition) {
        this.subPartition = subPartition;
    }

    public ArrayList<GroupsListModel> getSubPartition() {
        return subPartition;
    }

    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setPartitionCategoryAccessType(int partitionCategoryAccessType) {
        this.partitionCategoryAccessType = partitionCategoryAccessType;
    }

    public int getPartitionCategoryAccessType() {
        return partitionCategoryAccessType;
    }

    public void setPartitionCategoryType(int partitionCategoryType) {
        this.partitionCategoryType = partitionCategoryType;
    }

    public int getPartitionCategoryType() {
        return partitionCategoryType;
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }

    /**
     * Returns the name as it is, so any view that renders items through toString shows the group
     * name; the result is null when no name has been set.
     */
    public String toString() {
        return (name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public String getIframeUrl() {
        return iframeUrl;
    }

    public void setIframeUrl(String iframeUrl) {
        this.iframeUrl = iframeUrl;
    }

    public String getCreatorURL() {
        return creatorURL;
    }

    public void setCreatorURL(String creatorURL) {
        this.creatorURL = creatorURL;
    }

    public int getIconTintColor() {
        return iconTintColor;
    }

    public void setIconTintColor(int iconTintColor) {
        this.iconTintColor = iconTintColor;
    }

    public boolean getIsRequestPublic() {
        return isRequestPublic;
    }

    public void setIsRequestPublic(boolean requestPublic) {
        isRequestPublic = requestPublic;
    }

    public boolean getCanRequestToJoin() {
        return canRequestToJoin;
    }

    public void setCanRequestToJoin(boolean canRequestToJoin) {
        this.canRequestToJoin = canRequestToJoin;
    }

    public boolean getIsRequested() {
        return isRequested;
    }

    public void setIsRequested(boolean requested) {
        isRequested = requested;
    }

    public boolean getIsCustomAuth() {
        return isCustomAuth;
    }

    public void setIsCustomAuth(boolean customAuth) {
        isCustomAuth = customAuth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(partitionUrl);
        dest.writeString(status);
        dest.writeString(desc);
        dest.writeString(logoUrl);
        dest.writeString(logo);
        dest.writeString(bgColor);
        dest.writeString(groupUrl);
        dest.writeString(itemId);
        dest.writeString(itemType);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(notificationCount);
        dest.writeInt(iconRId);
        dest.writeInt(postCount);
        dest.writeInt(membersCount);
        dest.writeInt(textSize);
        dest.writeInt(textColor);
        // Each flag is written as one byte, 1 for true and 0 for false, and must be read in this
        // same order.
        dest.writeByte((byte) (isUserGroup ? 1 : 0));
        dest.writeByte((byte) (isClosed ? 1 : 0));
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeByte((byte) (isJoined ? 1 : 0));
        dest.writeByte((byte) (isUserFollow ? 1 : 0));
        dest.writeByte((byte) (canJoin ? 1 : 0));
        dest.writeByte((byte) (canPost ? 1 : 0));
        dest.writeByte((byte) (canMakeAnnouncement ? 1 : 0));
        dest.writeByte((byte) (enableShowTime ? 1 : 0));
        dest.writeByte((byte) (isRequestPublic ? 1 : 0));
        dest.writeByte((byte) (canRequestToJoin ? 1 : 0));
        dest.writeByte((byte) (isRequested ? 1 : 0));
        // iconTintColor comes after the flags rather than with the other ints, so the read order
        // must put it in this same position.
        dest.writeInt(iconTintColor);
        dest.writeString(type);
        dest.writeString(configurationId);
        dest.writeString(iframeUrl);
        dest.writeString(creatorURL);
        dest.writeByte((byte) (isCustomAuth ? 1 : 0));
    }
}
