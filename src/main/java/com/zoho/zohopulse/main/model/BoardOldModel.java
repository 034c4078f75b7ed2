/*
 * Holds pieces of a JSON response (sections, custom fields, per-section task counts, members,
 * stats and a board object) plus status, priority and tag arrays, field ids and a flag, and lets
 * the first seven survive an Android Parcel trip. writeToParcel turns each of those seven into a
 * JSON string and the Parcel constructor parses them back in the same order, so the two lists must
 * stay in step. Every other field is left out of the parcel, so a copy rebuilt from a parcel has
 * empty result and reason strings, null arrays and ids, and a false section flag.
 */
package com.zoho.zohopulse.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardOldModel implements Parcelable {
    /**
     * Both start as empty strings rather than null, and because field initializers run in either
     * constructor, a copy rebuilt from a parcel also reads them as empty.
     */
    private String result = "", reason = "";

    private JSONObject responseData;
    JSONArray members;
    JSONArray sectionsArray, customFieldsArray, sectionTaskCountArray, statusArray,
        tagsArray, priorityArray;
    private JSONObject statsObj, boardObj;

    private boolean canCreateSection;
    private String statusFieldId, priorityFieldId;

    public BoardOldModel(){

    }

    /**
     * Reads seven strings in exactly the order writeToParcel writes them; swapping a pair of lines
     * in either method would put, for example, the members array into the sections field. If a
     * string is not valid JSON, the exception stops the sequence and is logged, and that field and
     * all later ones stay null.
     */
    public BoardOldModel(Parcel in) {
        try {
            setResponseData(toJsonObject(in.readString()));
            setSectionsArray(toJsonArray(in.readString()));
            setCustomFieldsArray(toJsonArray(in.readString()));
            setSectionTaskCountArray(toJsonArray(in.readString()));
            setMembers(toJsonArray(in.readString()));
            setStatsObj(toJsonObject(in.readString()));
            setBoardObj(toJsonObject(in.readString()));
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Turns a null string back into null, matching asString, so a field that was null before
     * parceling is null again instead of failing to parse.
     */
    private static JSONObject toJsonObject(String value) throws JSONException {
        return value == null ? null : new JSONObject(value);
    }

    private static JSONArray toJsonArray(String value) throws JSONException {
        return value == null ? null : new JSONArray(value);
    }

    /**
     * Null passes through as null; otherwise the JSON type's toString gives its compact text, so
     * an empty array travels as [] and comes back as an empty JSONArray, not null.
     */
    private static String asString(Object value) {
        return value == null ? null : value.toString();
    }

    public void setReason(String reason){
        this.reason = reason;
    }

    public String getReason(){
        return reason;
    }

    public void setResult(String result){
        this.result = result;
    }

    public String getResult(){
        return this.result;
    }

    public JSONObject getResponseData() {
        return responseData;
    }

    public void setResponseData(JSONObject responseData) {
        this.responseData = responseData;
    }

    /**
     * The Android parcel framework calls createFromParcel to rebuild an instance and newArray to
     * size arrays; newArray only allocates null slots.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public BoardOldModel createFromParcel(Parcel in) {
            return new BoardOldModel(in);
        }

        @Override
        public BoardOldModel[] newArray(int size) {
            return new BoardOldModel[size];
        }
    };

    public void setMembers(JSONArray members){
        this.members = members;
    }

    public JSONArray getMembers(){
        return this.members;
    }

    public void setStatsObj(JSONObject statsObj){
        this.statsObj = statsObj;
    }

    public JSONObject getStatsObj(){
        return this.statsObj;
    }

    public void setBoardObj(JSONObject boardObj){
        this.boardObj  = boardObj;
    }

    public JSONObject getBoardObj(){
        return this.boardObj;
    }

    public void setTagsArray(JSONArray tagsArray){
        this.tagsArray = tagsArray;
    }

    public JSONArray getTagsArray(){
        return this.tagsArray;
    }

    public void setSectionsArray(JSONArray sectionsArray){
        this.sectionsArray = sectionsArray;
    }

    public JSONArray getSectionsArray(){
        return this.sectionsArray;
    }

    /**
     * Zero means the parcel carries no file descriptors; only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null getter is written as a null string, so all seven strings are always written
        // and the reading constructor restores it as null.
        try {
            parcel.writeString(asString(getResponseData()));
            parcel.writeString(asString(getSectionsArray()));
            parcel.writeString(asString(getCustomFieldsArray()));
            parcel.writeString(asString(getSectionTaskCountArray()));
            parcel.writeString(asString(getMembers()));
            parcel.writeString(asString(getStatsObj()));
            parcel.writeString(asString(getBoardObj()));
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public JSONArray getStatusArray() {
        return statusArray;
    }

    public void setStatusArray(JSONArray statusArray) {
        this.statusArray = statusArray;
    }

    public JSONArray getPriorityArray() {
        return priorityArray;
    }

    public void setPriorityArray(JSONArray priorityArray) {
        this.priorityArray = priorityArray;
    }

    public JSONArray getCustomFieldsArray() {
        return customFieldsArray;
    }

    public void setCustomFieldsArray(JSONArray customFieldsArray) {
        this.customFieldsArray = customFieldsArray;
    }

    public JSONArray getSectionTaskCountArray() {
        return sectionTaskCountArray;
    }

    public void setSectionTaskCountArray(JSONArray sectionTaskCountArray) {
        this.sectionTaskCountArray = sectionTaskCountArray;
    }

    public String getStatusFieldId() {
        return statusFieldId;
    }

    public void setStatusFieldId(String statusFieldId) {
        this.statusFieldId = statusFieldId;
    }

    public String getPriorityFieldId() {
        return priorityFieldId;
    }

    public void setPriorityFieldId(String priorityFieldId) {
        this.priorityFieldId = priorityFieldId;
    }

    public boolean isCanCreateSection() {
        return canCreateSection;
    }

    public void setCanCreateSection(boolean canCreateSection) {
        this.canCreateSection = canCreateSection;
    }
}
