package com.zoho.zohopulse.main.model;

/**
 * One social profile link of a user profile: its type (the network, which picks the base URL and
 * icon), the label shown for it, and the user's part of the URL.
 */
public class SocialShareModel {

	String type, name, url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
