/*
 * Declares void callbacks for message, presence, typing, idle, invite, join, membership, info,
 * removal, attachment and title events. Every method takes a chatId as its first argument. Because
 * all of them return void, an implementation can react to an event but cannot hand a result back
 * to the caller.
 */
package com.zoho.messenger.api.handler;

import com.zoho.messenger.api.constants.UserStatus;

import java.util.ArrayList;
import java.util.Hashtable;

public interface ChatInterface {

	public void onMessage(String chatId, String reqId, String userId,String userName, Object data, String messageId,
			String time, String type, Boolean isAnnouncement,String state, Object meta, String rmsgId,Hashtable attachParams);

	public void onMemberIn(String chatId,String reqId,String userId,UserStatus status);

	public void onMemberOut(String chatId,String reqId,String userId, UserStatus status);

	public void onTyping(String chatId, String userId,Hashtable sTyping);

	public void onTextEntered(String chatId, String userId);

	public void onIdle(String chatId, String userId);

	public void onInvite(String chatId, String userId,String inviteBy);

	/**
	 * users and optParams are raw collections, so the types of their elements are not checked at
	 * compile time.
	 */
	public void onJoin(String chatId,  String userId,String userName,ArrayList users, String type,String state,
					   String time, Hashtable optParams);

	public void onMembersAdded(String chatId,  String userId,String userName,ArrayList users,String time, String type);

	public void onMembersDeleted(String chatId, String reqId, String userId,ArrayList users,String time, String type);

	public void  onInfoMessage(String chatId, String userId,String userName,String state,String type, String messageId, Object message, String time,
							   String target, Object meta, String extra,String userType,Object parentId);

	public void onRemove(String chatId, String userId, String messageId);

	/**
	 * Implementers receive these arguments by position, so the names isPrivate, extra, previewUrl
	 * and optParams may differ in an implementing class without any effect.
	 */
	public void onAttachment(String chatId, String reqId, String userId, Object attachment, String fileName, String oldName,
							 String fileType, String fileUrl,boolean isPrivate, String messageId,
							 String time, Object extra,String previewUrl,Hashtable optParams);
	public void onTitleChange(String chatId, String userId,String userName, String newTitle);
}//end
