/*
 * Implements ChatInterface with bodies that do nothing, so every event, whether a message, a
 * membership change, typing, an attachment or a title change, is accepted and discarded. There is
 * no state, so calls in any order or repeated calls have no effect. A subclass can override the
 * callbacks it needs and leave the rest as no-ops.
 */
package com.zoho.messenger.api.handler;

import com.zoho.messenger.api.constants.UserStatus;

import java.util.ArrayList;
import java.util.Hashtable;

public class ThreadHandler implements ChatInterface {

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

	/**
	 * users and optParams are raw collections that are never read or kept here.
	 */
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
	 * Arguments arrive by position: extraInfo holds the interface's previewUrl and attachParams
	 * holds its optParams, whatever the names say.
	 */
	@Override
	public void onAttachment(String chatId, String reqId, String userId, Object attachmentId, String fileName,
							 String oldName, String fileType, String fileUrl,boolean isPrivate,
							 String messageId, String time, Object extra,String extraInfo, Hashtable attachParams) {
		//do nothing
	}
	@Override
	public void onTitleChange(String chatId, String userId,String userName, String newTitle) {
		//do nothing
	}

}//end
