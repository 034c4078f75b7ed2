/*
 * Supplies a ChatInterface whose callbacks all do nothing: each one receives the event's
 * identifiers and payload, then returns without reading, storing or forwarding them. Since there
 * are no fields, one instance can serve any number of chats and call order does not matter.
 * Behaviour comes only from a subclass that overrides chosen methods.
 */
package com.zoho.messenger.api.handler;

import com.zoho.messenger.api.constants.UserStatus;

import java.util.ArrayList;
import java.util.Hashtable;

public class ChatHandler implements ChatInterface {

	public void onMessage(String chatId, String reqId, String userId,String userName, Object data, String messageId,
			String time, String type, Boolean isAnnouncement,String state, Object meta, String rmsgId,Hashtable attachParams) {
		//do nothing
	}

	@Override
	public void onMemberIn(String chatId,String reqId,String userId,UserStatus status) {
		//do nothing
	}

	@Override
	public void onMemberOut(String chatId,String reqId,String userId, UserStatus status) {
		//do nothing
	}

	/**
	 * sTyping is a raw Hashtable whose entries are never read, so its contents have no effect
	 * here.
	 */
	@Override
	public void onTyping(String chatId, String userId,Hashtable sTyping) {
		//do nothing
	}

	@Override
	public void onTextEntered(String chatId, String userId) {
		//do nothing
	}

	@Override
	public void onIdle(String chatId, String userId) {
		//do nothing
	}

	@Override
	public void onInvite(String chatId, String userId,String inviteBy) {
		//do nothing
	}

	@Override
	public void onJoin(String chatId,  String userId,String userName,ArrayList users, String type,String state,
					   String time, Hashtable optParams){
		//do nothing
	}

	@Override
	public void onMembersAdded(String chatId,  String userId,String userName,ArrayList users,String time, String type) {
		//do nothing
	}

	@Override
	public void onMembersDeleted(String chatId, String reqId, String userId,ArrayList users,String time, String type) {
		//do nothing
	}


	@Override
	public void onRemove(String chatId, String userId, String messageId) {
		//do nothing
	}

	@Override
	public void onInfoMessage(String chatId, String userId,String userName,String state, String type, String messageId, Object message,
							  String time, String target, Object meta, String extra,String userType,Object parentId) {
		//do nothing
	}

	/**
	 * Arguments are bound by position, so isDocument here receives the flag the interface calls
	 * isPrivate, and meta receives what it calls extra.
	 */
	@Override
	public void onAttachment(String chatId, String reqId, String userId, Object attachmentId, String fileName,
							 String oldName, String fileType, String fileUrl, boolean isDocument, String messageId, String time, Object meta,
							 String previewUrl,Hashtable attachParams) {
		//do nothing
	}
	@Override
	public void onTitleChange(String chatId, String userId,String userName, String newTitle) {
		//do nothing

	}

}//end
