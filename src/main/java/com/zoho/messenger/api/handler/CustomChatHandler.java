/*
 * Implements ChatInterface entirely with empty methods, so every chat event passed in is ignored
 * and no state builds up between calls. Because the class is neither abstract nor final, it can be
 * used as is to swallow events, or subclassed so that only the needed callbacks are overridden.
 */
package com.zoho.messenger.api.handler;

import com.zoho.messenger.api.constants.UserStatus;

import java.util.ArrayList;
import java.util.Hashtable;

public class CustomChatHandler implements ChatInterface {

	public void onMessage(String chatId, String reqId, String userId,String userName, Object data, String messageId,
			String time, String type, Boolean isAnnouncement,String state, Object meta, String rmsgId,Hashtable attachParams) {

	}

	@Override
	public void onMemberIn(String chatId,String reqId,String userId,UserStatus status) {

	}

	@Override
	public void onMemberOut(String chatId,String reqId,String userId, UserStatus status) {

	}

	@Override
	public void onTyping(String chatId, String userId,Hashtable sTyping) {

	}

	@Override
	public void onTextEntered(String chatId, String userId) {

	}

	@Override
	public void onIdle(String chatId, String userId) {

	}

	@Override
	public void onInvite(String chatId, String userId,String inviteBy) {

	}

	/**
	 * The users list is neither read nor changed, so any contents, including null, are accepted.
	 */
	@Override
	public void onJoin(String chatId,  String userId,String userName,ArrayList users, String type,String state,
					   String time, Hashtable optParams){

	}

	@Override
	public void onMembersAdded(String chatId,  String userId,String userName,ArrayList users,String time, String type) {

	}

	@Override
	public void onMembersDeleted(String chatId, String reqId, String userId,ArrayList users,String time, String type) {

	}


	@Override
	public void onRemove(String chatId, String userId, String messageId) {

	}

	@Override
	public void onInfoMessage(String chatId, String userId,String userName,String state, String type, String messageId, Object message,
							  String time, String target, Object meta, String extra,String userType,Object parentId) {

	}

	/**
	 * The parameter names isPrivate, extra, extraInfo and attachParams apply only inside this
	 * method. Callers bind arguments by position to the interface's isPrivate, extra, previewUrl
	 * and optParams.
	 */
	@Override
	public void onAttachment(String chatId, String reqId,String userId, Object attachmentId, String fileName, String oldName,
							 String fileType, String fileUrl,boolean isPrivate,
							 String messageId, String time, Object extra,String extraInfo, Hashtable attachParams) {

	}

	@Override
	public void onTitleChange(String chatId, String userId,String userName,String newTitle) {

	}
}//end
