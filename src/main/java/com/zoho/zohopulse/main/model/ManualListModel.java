/*
 * Holds one manual entry: its name, id, display fields, article count, permission and follow
 * flags, and two JSON objects, responseData and parentPartition. The model is filled through
 * setters and passed between Android components as a Parcelable. The two JSON objects travel as
 * strings, and toJsonObject parses them back. The url, result and reason fields are not parcelled,
 * so a rebuilt copy has url null and result and reason as empty strings.
 */
package com.zoho.zohopulse.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import org.json.JSONObject;

public class ManualListModel implements Parcelable {
   /**
    * Held as JSONObject references in memory but turned into strings when parcelled, so a copy
    * made from a parcel holds newly parsed objects, not the same instances.
    */
   JSONObject parentPartition,responseData;
    String name;
    String bannerUrl;
    String id;
    String url;
    String desc;
    String type;
    String logo;
    String bgColor;
    String logoUrl;
    /**
     * These start at 0 and at empty strings rather than null, so getResult and getReason return ""
     * until they are set.
     */
    int articleCount = 0;
    String result = "";
    String reason = "";
    String modifiedTime;


    boolean isAdmin, isFollowing;

    boolean canPublish,canEdit;

    public void  setModifiedTime(String modifiedTime){
        this.modifiedTime = modifiedTime;
    }

    public String  getModifiedTime(){
        return  modifiedTime;
    }



    public void setCanEdit(boolean canEdit){
        this.canEdit = canEdit;
    }

    public boolean isCanEdit(){
        return  canEdit;
    }

    public void setAdmin(boolean isAdmin){
        this.isAdmin = isAdmin;
    }

    public boolean isAdmin(){
        return  isAdmin;
    }


    public void setCanPublish(boolean canPublish){
        this.canPublish = canPublish;
    }

    public boolean isCanPublish(){
        return  canPublish;
    }




    public void setResponseData(JSONObject responseData){
        this.responseData = responseData;
    }

    public JSONObject getResponseData(){
        return  responseData;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
    /**
     * The field is named id, but its accessors are getManualId and setManualId.
     */
    public void setManualId(String id) {
        this.id = id;
    }

    public String getManualId() {
        return this.id;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return this.desc;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return this.logo;
    }
    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgColor() {
        return this.bgColor;
    }
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }
    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public int getArticleCount() {
        return this.articleCount;
    }

    public void setParentPartition(JSONObject parentPartition) {
        this.parentPartition = parentPartition;
    }

    public void setFollowing(boolean following){
        isFollowing = following;
    }

    public  boolean isFollowing(){
        return isFollowing;
    }

    public JSONObject getParentPartition() {
        return parentPartition;
    }

    /**
     * Android uses this to rebuild models and arrays from a parcel; createFromParcel calls the
     * public Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ManualListModel createFromParcel(Parcel in) {
            return new ManualListModel(in);
        }

        public ManualListModel[] newArray(int size) {
            return new ManualListModel[size];
        }
    };

    /**
     * Leaves fields at their declared defaults; callers fill them through the setters.
     */
    public ManualListModel() {
    }

    /**
     * The order must match writeToParcel. A JSON string that is null or fails to parse leaves its
     * field null; the other fields are still read.
     */
    public ManualListModel(Parcel in) {
        try {
            // A null string here means the model was written without responseData.
            setResponseData(toJsonObject(in.readString()));
            setName(in.readString());
            setManualId(in.readString());
            setParentPartition(toJsonObject(in.readString()));
            setType(in.readString());
            setDesc(in.readString());
            setBannerUrl(in.readString());
            setLogoUrl(in.readString());
            setLogo(in.readString());
            setBgColor(in.readString());
            // After the ten strings come one int, then four flags as bytes, then modifiedTime
            // last, matching writeToParcel.
            setArticleCount(in.readInt());
            setAdmin(in.readByte() != 0);
            setCanPublish(in.readByte() != 0);
            setCanEdit(in.readByte() != 0);
            setFollowing(in.readByte() != 0);
            setModifiedTime(in.readString());
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Parses a JSON object string. It returns null for null input, and also for text that does not
     * parse, after printing the stack trace, so one bad value cannot abort the Parcel constructor.
     * For example, '{"a":1}' gives an object with a=1, while "oops" gives null.
     */
    private static JSONObject toJsonObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. A null responseData or
     * parentPartition is written as a null string.
     */
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(getResponseData() == null ? null : getResponseData().toString());
            dest.writeString(getName());
            dest.writeString(getManualId());
            dest.writeString(getParentPartition() == null ? null : getParentPartition().toString());
            dest.writeString(getType());
            dest.writeString(getDesc());
            dest.writeString(getBannerUrl());
            dest.writeString(getLogoUrl());
            dest.writeString(getLogo());
            dest.writeString(getBgColor());
            dest.writeInt(getArticleCount());
            dest.writeByte((byte)(isAdmin()?1:0));
            dest.writeByte((byte)(isCanPublish()?1:0));
            dest.writeByte((byte)(isCanEdit()?1:0));
            dest.writeByte((byte)(isFollowing()?1:0));
            dest.writeString(getModifiedTime());
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }
}
