package com.zoho.messenger.api.handler;

import com.zoho.wms.common.WmsService;

import java.util.Hashtable;

/**
 * Receives the server messages that are not chat events. Every callback is an empty default, so a
 * subclass overrides only what it needs.
 */
public class MessageHandler {

	public void onMessage(int mtype, Object msg) {
		//do nothing
	}

	public void onCustomMessage(Object msg) {
		//do nothing
	}

	public void onCrossProductMessage(WmsService service, Object msg) {
		//do nothing
	}

	public void onZohoMessage(WmsService service, Object msg, String url, String urlString, String category, String sender,
			Object attachments, String params, String id, String displayName, String orgs, String groups) {
		//do nothing
	}

	public void onACSMessage(String type, Object data) {
		//do nothing
	}

	public void onPresenceChange(Hashtable message) {
		//do nothing
	}
}
