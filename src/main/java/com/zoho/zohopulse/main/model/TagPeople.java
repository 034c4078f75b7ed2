/*
 * Carries one taggable entry (name, image URL, id, mail id, phone number, logo, background colour
 * and integer markers for group, org group and board) and moves it between Android components as a
 * Parcelable. Three convenience constructors funnel into the nine-argument one, then set the field
 * that one does not take. The Parcel constructor instead fills every field through readFromParcel.
 * writeToParcel and readFromParcel must list the same eleven values in the same order, since a
 * Parcel holds no field names.
 */
package com.zoho.zohopulse.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

public class TagPeople implements Parcelable {
    private String name;
    private String imgurl;
    private String userId;
    private String userMailId;
    private String bgColor;
    private String logo;
    /**
     * Kept as ints, not booleans, and parcelled as ints; no range is enforced, so any value set
     * here travels unchanged.
     */
    private int isGroup;
    private int isOrgGroup;
    private int isBoard;
    private String phoneNumber;

    public int getIsBoard() {
        return isBoard;
    }

    public void setIsBoard(int isBoard) {
        this.isBoard = isBoard;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserMailId() {
        return userMailId;
    }

    public void setUserMailId(String userMailId) {
        this.userMailId = userMailId;
    }
    /**
     * Starts false; the Parcel constructor keeps this default if reading stops before the final
     * byte.
     */
    private boolean hasCustomImg = false;

    /**
     * Delegates with empty logo and background colour and no custom image, then sets isBoard,
     * which the target constructor never touches; phoneNumber stays null.
     */
    public TagPeople(String name, String imgurl, String userId, int isGroup, int isOrganisationGroup, String user_mailId,  int isBoard) {
        this(name, imgurl, userId, isGroup, isOrganisationGroup, user_mailId, "", "", false);
        this.isBoard = isBoard;
    }
    public TagPeople(String name, String imgurl, String userId, int isGroup, int isOrganisationGroup, String user_mailId, boolean hasCustomImg) {
        this(name, imgurl, userId, isGroup, isOrganisationGroup, user_mailId, "", "", hasCustomImg);
    }
    /**
     * The phone number is assigned after delegation because the nine-argument constructor has no
     * slot for it; logo and background colour become empty strings, not null.
     */
    public TagPeople(String name, String imgurl, String userId, int isGroup, int isOrganisationGroup, String user_mailId, String phoneNumber, boolean hasCustomImg) {
        this(name, imgurl, userId, isGroup, isOrganisationGroup, user_mailId, "", "", hasCustomImg);
        this.phoneNumber = phoneNumber;
    }
    public TagPeople(String name, String imgurl, String userId, int isGroup, int isOrganisationGroup, String user_mailId, String logo, String bgColor, boolean hasCustomImg) {
        this.name = name;
        this.imgurl = imgurl;
        this.userId = userId;
        this.isGroup = isGroup;
        this.isOrgGroup = isOrganisationGroup;
        this.userMailId = user_mailId;
        this.logo = logo;
        this.bgColor = bgColor;
        this.hasCustomImg = hasCustomImg;
    }


    public String getImgUrl() {
        return imgurl;
    }

    public void setImgUrl(String url) {
        this.imgurl = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public int getIsOrgGroup() {
        return isOrgGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public TagPeople(Parcel in) {
        readFromParcel(in);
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

    /**
     * Returns just the name, so anything that renders this object as text shows the name, or null
     * when none was set.
     */
    public String toString() {
        return name;
    }

    public static final Creator CREATOR = new Creator() {
        public TagPeople createFromParcel(Parcel in) {
            return new TagPeople(in);
        }

        public TagPeople[] newArray(int size) {
            return new TagPeople[size];
        }
    };


    /**
     * Order is fixed: name, image URL, id, then background colour before logo, the mail id, three
     * ints, the phone number, then one byte for hasCustomImg. For example, hasCustomImg true
     * writes byte 1, which readFromParcel turns back into true through != 0. An exception is
     * caught and printed, so the parcel may hold only the values written before it.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        try {
            dest.writeString(name);
            dest.writeString(imgurl);
            dest.writeString(userId);
            dest.writeString(bgColor);
            dest.writeString(logo);
            dest.writeString(userMailId);
            dest.writeInt(isGroup);
            dest.writeInt(isOrgGroup);
            dest.writeInt(isBoard);
            dest.writeString(phoneNumber);
            dest.writeByte(hasCustomImg ? (byte) 1 : (byte) 0);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Mirrors writeToParcel step for step; swapping two reads of the same type would silently put
     * values in the wrong fields rather than fail. On an exception the stack trace is printed and
     * the remaining fields keep their current values.
     */
    public void readFromParcel(Parcel in) {
        try {
            name = in.readString();
            imgurl = in.readString();
            userId = in.readString();
            bgColor = in.readString();
            logo = in.readString();
            userMailId = in.readString();
            isGroup = in.readInt();
            isOrgGroup = in.readInt();
            isBoard = in.readInt();
            phoneNumber = in.readString();
            hasCustomImg = in.readByte() != 0;

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public boolean isHasCustomImg() {
        return hasCustomImg;
    }

    public void setHasCustomImg(boolean hasCustomImg) {
        this.hasCustomImg = hasCustomImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
