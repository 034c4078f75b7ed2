/*
 * Defines notification constants: two integer kinds, several string keys, and fixed lists that
 * group notification-type strings by area such as tasks, users, groups, channels, private
 * messages, manuals, integrations and townhalls.
 */
package com.zoho.zohopulse.commonUtils.constants;

import java.util.Arrays;
import java.util.List;

public interface NotificationConstants {
	int NOTIFICATION_DEFAULT = 0;
	int NOTIFICATION_MESSAGE = 1;

	String PROPERTY_APP_VERSION = "property_appversion";
	String PROPERTY_REG_ID = "property_id";
	String NEW_INSID_CHECK = "insIdCheck";
	String MUTE_NOTIFICATION = "muteNotify";

	String SENDER_ID = "YOUR_FCM_SENDER_ID";

	/**
	 * Arrays.asList returns a fixed-size list backed by its array, so add or remove throws
	 * UnsupportedOperationException while set still changes the shared list, and contains tests
	 * match type strings exactly and case-sensitively.
	 */
	List<String> TASK_NOTIFICATION_TYPES = Arrays.asList("NEW_TASK_COMMENT","TASK_ASSIGNED","TASK_COMPLETED","TASK_REOPEN","ADDED_MEMBER_TO_BOARD",
			"ADDED_CHECK_LIST","TASK_REMINDER");

	List<String> USER_NOTIFICATION_TYPES = Arrays.asList("FOLLOW_PARTITION");

	List<String> GROUP_NOTIFICATION_TYPES = Arrays.asList("ADD_MEMBER_TO_GROUP");

	List<String> CHANNEL_NOTIFICATION_TYPES = Arrays.asList("ADDED_MEMBER_TO_CHANNEL");

	List<String> PRIVATE_MSG_TYPES = Arrays.asList("NEW_PRIVATE_MESSAGE", "NEW_PRIVATE_MESSAGE_COMMENT");

	List<String> MANUAL_NOTIFICATION_TYPES = Arrays.asList("ADDED_CONTRIBUTOR_TO_MANUAL", "ADDED_MEMBER_TO_MANUAL", "PUBLISHED_ARTICLE", "PUBLISHED_MANUAL", "EDITED_ARTICLE");

	List<String> NOTIFICATION_INTEGRATION_TYPES = Arrays.asList("CONFIGURATION_ADDED", "CONFIGURATION_REMOVED", "CONFIGURATION_DISABLED", "CONFIGURATION_ENABLED");

	List<String> NOTIFICATION_TOWNHALL_TYPES = Arrays.asList("NEW_TOWNHALL","ADD_PANEL_MEMBER_TO_TOWNHALL");
}
