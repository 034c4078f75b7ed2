/*
 * Holds values for a profile: name, email, ids, a date format string, a social JSON object, a
 * profile field array, a list of SocialShareModel and two flags. Each accessor only reads or
 * writes its own field.
 */
package com.zoho.zohopulse.main.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditProfModel {

	JSONObject social;
	JSONArray profileFields;
	String emailId, name, zuid, scopeDateFormat, encId;
	/**
	 * isSocialLinkHidden has two getter and two setter names,
	 * getIsSocialLinkHidden/isSocialLinkHidden and setIsSocialLinkHidden/setSocialLinkHidden, all
	 * touching this one field; both flags default to false.
	 */
	boolean isSocialLinkHidden, isLoginUser;
	/**
	 * Null until setSocialShare is called; the getter returns the stored list itself, so changes
	 * made through it show up here.
	 */
	ArrayList<SocialShareModel> socialShare;

	public boolean getIsLoginUser() {
		return isLoginUser;
	}

	public void setIsLoginUser(boolean isLoginUser) {
		this.isLoginUser = isLoginUser;
	}

	public String getZuid() {
		return zuid;
	}

	public void setZuid(String zuid) {
		this.zuid = zuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getIsSocialLinkHidden() {
		return isSocialLinkHidden;
	}

	public void setIsSocialLinkHidden(boolean socialLinkHidden) {
		isSocialLinkHidden = socialLinkHidden;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getScopeDateFormat() {
		return scopeDateFormat;
	}

	public void setScopeDateFormat(String scopeDateFormat) {
		this.scopeDateFormat = scopeDateFormat;
	}

	public String getEncId() {
		return encId;
	}

	public void setEncId(String encId) {
		this.encId = encId;
	}

	public JSONArray getProfileFields() {
		return profileFields;
	}

	public void setProfileFields(JSONArray profileFields) {
		this.profileFields = profileFields;
	}

	public boolean isSocialLinkHidden() {
		return isSocialLinkHidden;
	}

	public void setSocialLinkHidden(boolean socialLinkHidden) {
		isSocialLinkHidden = socialLinkHidden;
	}

	public ArrayList<SocialShareModel> getSocialShare() {
		return socialShare;
	}

	public void setSocialShare(ArrayList<SocialShareModel> socialShare) {
		this.socialShare = socialShare;
	}

	public JSONObject getSocial() {
		return social;
	}

	public void setSocial(JSONObject social) {
		this.social = social;
	}
}
