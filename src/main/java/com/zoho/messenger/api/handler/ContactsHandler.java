package com.zoho.messenger.api.handler;

import java.util.Hashtable;

/**
 * Receives contact events. Every callback is an empty default.
 */
public class ContactsHandler {

	public void onInvite(String userId, String userName, String displayName, String email, String flag, String scode, String smsg) {
		//do nothing
	}

	public void onAccept(String userId, String userName, String displayName, String email, String flag, String scode, String smsg) {
		//do nothing
	}

	public void onDelete(String userId, String userName, String displayName, String email, String flag, String scode, String smsg) {
		//do nothing
	}

	public void onAdd(String userId, String userName, String displayName, String email, String flag, String scode, String smsg) {
		//do nothing
	}

	public void onRemove(String userId, String userName, String displayName, String email, String flag, String scode, String smsg) {
		//do nothing
	}

	public void onReinit(Hashtable contacts, String count) {
		//do nothing
	}

	public void onUpdate(Hashtable contacts) {
		//do nothing
	}

	public void onStatusChange(Hashtable status) {
		//do nothing
	}
}
