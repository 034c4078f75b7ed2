/*
 * Holds one user's profile for editing. Plain strings carry names, dates, mail, phone and location
 * text. JSON objects and arrays carry designation, time zone, social, contacts, departments,
 * custom fields, interests and skills, and lists carry choice values; a second set of fields
 * ending in "Boolean" holds one JSON value per editable field. Every field starts non-null (empty
 * string, empty JSON, empty list or zero), so reading before any setter runs gives empties, not
 * null. Setters store the reference they are given without copying and accept null, except
 * setContacts, which ignores null and also fills the mobile and extension strings from the
 * contacts object. Getters hand out the stored references, so a caller that edits a returned
 * JSONObject, JSONArray or list changes this model too.
 */
package com.zoho.zohopulse.main.model;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing links one field to another except setContacts, so callers must keep related fields (for
 * example first, last and display name) consistent themselves.
 */
public class EditProfileModel {
   /**
    * Each string starts as "" rather than null. A getter for a field never set returns empty text,
    * and a caller can test emptiness without a null check until someone calls a setter with null.
    */
   private String userZuid ="",
                  userName = "",
                  firstName = "",
                  lastName = "",
                  displayName = "",
                  dateFormat = "",
                  dateOfBirth = "",
                  dateOfBirthLocale = "",
                  aboutMe = "",
                  userMailId = "",
                  userMobileNum = "",
                  userLocation = "",
                  workPhoneExtension = "",
                  userSeatingLocation="";
    /**
     * Not initialised, so it is false by Java default until setLoginUser is called.
     */
    private boolean isLoginUser;
   /**
    * userDesignation and userTimeZone hold the user's current values, while the separate
    * designation field and the timezoneValues list are set independently; no code here keeps them
    * in step.
    */
   private JSONObject userDesignation = new JSONObject(),
           userTimeZone = new JSONObject(),
            social = new JSONObject(),
            contacts = new JSONObject();
   /**
    * Both counts start at zero, and their setters accept any int, including negative values,
    * without checking.
    */
   private int followingCount = 0,followerCount = 0;

    /**
     * Each array starts empty and is replaced whole by its setter; nothing here appends to or
     * validates the elements.
     */
    private JSONArray  departments = new JSONArray(),
            customFields = new JSONArray(),
            socialShare = new JSONArray(),
            interests = new JSONArray(),
            skills = new JSONArray();

    /**
     * The choice lists start empty. Their setters swap in the caller's list instance rather than
     * adding to the current one.
     */
    private ArrayList<String> locationValues = new ArrayList<>();
    private ArrayList<JSONObject> departmentValues = new ArrayList<>();
    private ArrayList<JSONObject>timezoneValues = new ArrayList<>();
    /**
     * Kept apart from userDesignation; setDesignation and setUserDesignation each touch only their
     * own field.
     */
    private JSONObject designation = new JSONObject();
    private ArrayList<JSONObject>designationValues = new ArrayList<>();

    /**
     * group and type start empty and are not read by any other member of this class.
     */
    private JSONArray group = new JSONArray();
    private String type = "";

    /**
     * Despite the names, these hold JSONObjects, not booleans. This class never reads inside them
     * and only stores and returns them.
     */
    private JSONObject displayNameBoolean = new JSONObject();
    private JSONObject socialShareBoolean = new JSONObject();
    private JSONObject interestsBoolean = new JSONObject();
    private JSONObject skillsBoolean = new JSONObject();
    private JSONObject workPhoneExtensionBoolean = new JSONObject();
    private JSONObject firstNameBoolean = new JSONObject();
    private JSONObject lastNameBoolean = new JSONObject();
    private JSONObject birthDateBoolean = new JSONObject();
    private JSONObject departmentBoolean = new JSONObject();
    private JSONObject designationBoolean = new JSONObject();
    private JSONObject aboutMeBoolean = new JSONObject();
    private JSONObject seatingLocationBoolean = new JSONObject();
    private JSONObject workLocationBoolean = new JSONObject();
    private JSONObject timezoneBoolean = new JSONObject();
    private JSONObject mobileBoolean = new JSONObject();
    private JSONObject workPhoneBoolean = new JSONObject();
    /**
     * The only "Boolean" field that is an array rather than an object, matching customFields,
     * which is also an array.
     */
    private JSONArray customFieldsBoolean = new JSONArray();


    public String getUserZuid() {
        return userZuid;
    }

    public void setUserZuid(String userZuid) {
        this.userZuid = userZuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getUserMailId() {
        return userMailId;
    }

    public void setUserMailId(String userMailId) {
        this.userMailId = userMailId;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public String getUserSeatingLocation() {
        return userSeatingLocation;
    }

    public void setUserSeatingLocation(String userSeatingLocation) {
        this.userSeatingLocation = userSeatingLocation;
    }

    public boolean isLoginUser() {
        return isLoginUser;
    }

    /**
     * The field and its getter share the name isLoginUser; this setter is the only way to change
     * it.
     */
    public void setLoginUser(boolean loginUser) {
        isLoginUser = loginUser;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    /**
     * Stored as given; nothing here derives the count from the group or contacts data.
     */
    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public JSONObject getSocial() {
        return social;
    }

    public void setSocial(JSONObject social) {
        this.social = social;
    }

    public JSONArray getSocialShare() {
        return socialShare;
    }

    public void setSocialShare(JSONArray socialShare) {
        this.socialShare = socialShare;
    }

    public JSONArray getInterests() {
        return interests;
    }

    public void setInterests(JSONArray interests) {
        this.interests = interests;
    }

    public JSONArray getSkills() {
        return skills;
    }

    public void setSkills(JSONArray skills) {
        this.skills = skills;
    }

    public JSONObject getContacts() {
        return contacts;
    }

    /**
     * Stores contacts and copies two keys into string fields. Example: given {"mobile":"123"}, the
     * mobile becomes "123" and any earlier extension stays, because an absent key leaves its
     * string untouched. A null argument changes nothing, so the previous contacts object is kept.
     */
    public void setContacts(JSONObject contacts) {
        if (contacts!=null){
            this.contacts = contacts;
            // has() only checks that the key exists. A present key whose value getString rejects
            // makes it throw, and that is caught below.
            if(contacts.has("workPhoneExtension")){
               try{
                   // Each key sits in its own try. A failure reading the extension is logged and
                   // still lets the mobile number be read below, and the failed field keeps its
                   // earlier value.
                   setWorkPhoneExtension(contacts.getString("workPhoneExtension"));
               } catch (JSONException e) {
                   PrintStackTrack.printStackTrack(e);
               }
            }
            // Same pattern as the extension: the mobile string is set only when the key is present
            // and getString succeeds.
            if(contacts.has("mobile")){
                try{
                    setUserMobileNum(contacts.getString("mobile"));
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
    }

    public JSONArray getDepartments() {
        return departments;
    }

    public void setDepartments(JSONArray departments) {
        this.departments = departments;
    }

    public JSONArray getGroup() {
        return group;
    }

    public void setGroup(JSONArray group) {
        this.group = group;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserMobileNum() {
        return userMobileNum;
    }

    /**
     * Also called from setContacts. Whichever of the two runs last decides the stored mobile
     * number.
     */
    public void setUserMobileNum(String userMobileNum) {
        this.userMobileNum = userMobileNum;
    }

    public String getWorkPhoneExtension() {
        return workPhoneExtension;
    }

    /**
     * Also called from setContacts, so a later setContacts whose object has "workPhoneExtension"
     * overwrites a value set here.
     */
    public void setWorkPhoneExtension(String workPhoneExtension) {
        this.workPhoneExtension = workPhoneExtension;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * dateOfBirth, dateFormat and dateOfBirthLocale are three independent strings. No code here
     * converts a date between formats or locales.
     */
    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public ArrayList<String> getLocationValues() {
        return locationValues;
    }

    /**
     * Stores the caller's list itself, so later changes to that list by the caller appear through
     * getLocationValues.
     */
    public void setLocationValues(ArrayList<String> locationValues) {
        this.locationValues = locationValues;
    }

    public JSONArray getCustomFields() {
        return customFields;
    }

    public void setCustomFields(JSONArray customFields) {
        this.customFields = customFields;
    }

    public ArrayList<JSONObject> getDepartmentValues() {
        return departmentValues;
    }

    public void setDepartmentValues(ArrayList<JSONObject> departmentValues) {
        this.departmentValues = departmentValues;
    }

    public ArrayList<JSONObject> getDesignationValues() {
        return designationValues;
    }

    /**
     * The parameter is a raw ArrayList, so the compiler checks no element type here.
     * getDesignationValues returns it typed as a list of JSONObject.
     */
    public void setDesignationValues(ArrayList designationValues) {
        this.designationValues = designationValues;
    }

    public JSONObject getDisplayNameBoolean() {
        return displayNameBoolean;
    }

    public void setDisplayNameBoolean(JSONObject displayNameBoolean) {
        this.displayNameBoolean = displayNameBoolean;
    }

    public JSONObject getSocialShareBoolean() {
        return socialShareBoolean;
    }

    public void setSocialShareBoolean(JSONObject socialShareBoolean) {
        this.socialShareBoolean = socialShareBoolean;
    }

    public JSONObject getInterestsBoolean() {
        return interestsBoolean;
    }

    public void setInterestsBoolean(JSONObject interestsBoolean) {
        this.interestsBoolean = interestsBoolean;
    }

    public JSONObject getSkillsBoolean() {
        return skillsBoolean;
    }

    public void setSkillsBoolean(JSONObject skillsBoolean) {
        this.skillsBoolean = skillsBoolean;
    }

    public JSONObject getWorkPhoneExtensionBoolean() {
        return workPhoneExtensionBoolean;
    }

    public void setWorkPhoneExtensionBoolean(JSONObject workPhoneExtensionBoolean) {
        this.workPhoneExtensionBoolean = workPhoneExtensionBoolean;
    }

    public JSONObject getFirstNameBoolean() {
        return firstNameBoolean;
    }

    public void setFirstNameBoolean(JSONObject firstNameBoolean) {
        this.firstNameBoolean = firstNameBoolean;
    }

    public JSONObject getLastNameBoolean() {
        return lastNameBoolean;
    }

    public void setLastNameBoolean(JSONObject lastNameBoolean) {
        this.lastNameBoolean = lastNameBoolean;
    }

    public JSONObject getBirthDateBoolean() {
        return birthDateBoolean;
    }

    public void setBirthDateBoolean(JSONObject birthDateBoolean) {
        this.birthDateBoolean = birthDateBoolean;
    }

    public JSONObject getDepartmentBoolean() {
        return departmentBoolean;
    }

    public void setDepartmentBoolean(JSONObject departmentBoolean) {
        this.departmentBoolean = departmentBoolean;
    }

    public JSONObject getDesignationBoolean() {
        return designationBoolean;
    }

    public void setDesignationBoolean(JSONObject designationBoolean) {
        this.designationBoolean = designationBoolean;
    }

    public JSONObject getAboutMeBoolean() {
        return aboutMeBoolean;
    }

    public void setAboutMeBoolean(JSONObject aboutMeBoolean) {
        this.aboutMeBoolean = aboutMeBoolean;
    }

    public JSONObject getSeatingLocationBoolean() {
        return seatingLocationBoolean;
    }

    public void setSeatingLocationBoolean(JSONObject seatingLocationBoolean) {
        this.seatingLocationBoolean = seatingLocationBoolean;
    }

    public JSONObject getWorkLocationBoolean() {
        return workLocationBoolean;
    }

    public void setWorkLocationBoolean(JSONObject workLocationBoolean) {
        this.workLocationBoolean = workLocationBoolean;
    }

    public JSONObject getTimezoneBoolean() {
        return timezoneBoolean;
    }

    public void setTimezoneBoolean(JSONObject timezoneBoolean) {
        this.timezoneBoolean = timezoneBoolean;
    }

    public JSONObject getMobileBoolean() {
        return mobileBoolean;
    }

    public void setMobileBoolean(JSONObject mobileBoolean) {
        this.mobileBoolean = mobileBoolean;
    }

    public JSONObject getWorkPhoneBoolean() {
        return workPhoneBoolean;
    }

    public void setWorkPhoneBoolean(JSONObject workPhoneBoolean) {
        this.workPhoneBoolean = workPhoneBoolean;
    }

    public JSONArray getCustomFieldsBoolean() {
        return customFieldsBoolean;
    }

    /**
     * Replaces the whole array; it is not merged with customFields or checked for matching length.
     */
    public void setCustomFieldsBoolean(JSONArray customFieldsBoolean) {
        this.customFieldsBoolean = customFieldsBoolean;
    }

    public ArrayList<JSONObject> getTimezoneValues() {
        return timezoneValues;
    }

    public void setTimezoneValues(ArrayList<JSONObject> timezoneValues) {
        this.timezoneValues = timezoneValues;
    }

    public JSONObject getUserDesignation() {
        return userDesignation;
    }

    public void setUserDesignation(JSONObject userDesignation) {
        this.userDesignation = userDesignation;
    }

    public JSONObject getUserTimeZone() {
        return userTimeZone;
    }

    /**
     * Replaces the reference outright. Passing null makes getUserTimeZone return null, unlike the
     * empty object the field starts with.
     */
    public void setUserTimeZone(JSONObject userTimeZone) {
        this.userTimeZone = userTimeZone;
    }

    public JSONObject getDesignation() {
        return designation;
    }

    public void setDesignation(JSONObject designation) {
        this.designation = designation;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Set independently of firstName and lastName; it is never computed from them.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateOfBirthLocale() {
        return dateOfBirthLocale;
    }

    /**
     * Like the other string setters, it accepts null, which replaces the "" default.
     */
    public void setDateOfBirthLocale(String dateOfBirthLocale) {
        this.dateOfBirthLocale = dateOfBirthLocale;
    }
}
