/*
 * Implements ChatInterface with empty callbacks, so all events it receives are dropped and nothing
 * is kept between calls. Unlike most sibling handlers, every method here, including onMessage,
 * carries @Override, so a mismatch with the interface would fail to compile. A subclass can
 * override individual callbacks and inherit no-ops for the others.
 */
package com.zoho.messenger.api.handler;

import com.zoho.messenger.api.constants.UserStatus;

import java.util.ArrayList;
import java.util.Hashtable;

public class PresenceGroupHandler implements ChatInterface {

	/**
	 * subMsgInfo fills the last Hashtable position, so it receives whatever callers pass as the
	 * interface's attachParams. It is not read.
	 */
	@Override
	public void onMessage(String chatId, String reqId, String userId, String userName, Object data,
						  String messageId, String time, String type, Boolean isAnnouncement, String state, Object meta,
						  String rmsgId,Hashtable subMsgInfo)  {
		// do nothing
	}

	@Override
	public void onMemberIn(String chatId, String reqId, String userId, UserStatus status) {
		// do nothing
	}

	@Override
	public void onMemberOut(String chatId, String reqId, String userId, UserStatus status) {
		// do nothing
	}

	@Override
	public void onTyping(String chatId, String userId, Hashtable sTyping) {
		// do nothing
	}

	@Override
	public void onTextEntered(String chatId, String userId) {
		// do nothing
	}

	@Override
	public void onIdle(String chatId, String userId) {
		// do nothing
	}

	/**
	 * invitedId sits in the position the interface names inviteBy. The parameter name has no
	 * effect on which value arrives.
	 */
	@Override
	public void onInvite(String chatId, String userId, String invitedId) {
		// do nothing
	}

	@Override
	public void onJoin(String chatId, String userId, String userName, ArrayList users, String type, String state,
						String time, Hashtable optParams) {
		// do nothing
	}

	@Override
	public void onMembersAdded(String chatId, String userId, String userName, ArrayList users, String time, String type) {
		// do nothing
	}

	@Override
	public void onMembersDeleted(String chatId, String reqId, String userId, ArrayList users, String time, String type) {
		// do nothing
	}

	@Override
	public void onRemove(String chatId, String userId, String messageId) {
		// do nothing
	}

	/**
	 * The final parameter, named name here, takes the value the interface declares as parentId,
	 * and it is ignored.
	 */
	@Override
	public void onInfoMessage(String chatId, String userId, String userName, String state, String type,
							  String messageId, Object message, String time, String target, Object meta, String extra, String userType, Object name) {
		// do nothing
	}

	/**
	 * isDocument, extraInfo and subMsgInfo receive, by position, the interface's isPrivate,
	 * previewUrl and optParams.
	 */
	@Override
	public void onAttachment(String chatId, String reqId, String userId, Object attachmentId, String fileName,
							 String oldName, String fileType, String fileUrl, boolean isDocument, String messageId,
							 String time, Object extra, String extraInfo,Hashtable subMsgInfo) {
		// do nothing
	}

	@Override
	public void onTitleChange(String chatId, String userId, String userName, String newTitle) {
		// do nothing
	}
}
