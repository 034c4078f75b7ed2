/*
 * Constants shared by the database layer: the content-provider authority, the MIME type, content
 * URIs for five data sets, and, in Table, the table and column names. DBHelper builds its CREATE
 * and DROP statements from the Table names, and ZPulseProvider registers each table name as a URI
 * path. A table name, its URI path here and the matcher entry must therefore stay equal.
 */
package com.zoho.zohopulse.database;

import android.net.Uri;

public class DBContract {

	/**
	 * Every URI below is built on this authority, and ZPulseProvider's UriMatcher matches against
	 * it.
	 */
	public static final String AUTHORITY = "SDK.OrgProvider";
	/**
	 * ZPulseProvider.getType returns this one type for every table URI.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.zpulse.data";
	public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
	
	public static final Uri ORGUSERS_URI = Uri.parse("content://" + AUTHORITY + "/orgusers");
	public static final Uri ORG_MENTION_USERS_URI = Uri.parse("content://" + AUTHORITY + "/mention_users");
	public static final Uri ALL_GROUPS_URI = Uri.parse("content://" + AUTHORITY + "/allgroups");
	public static final Uri DRAFT_URI = Uri.parse("content://" + AUTHORITY + "/draft");
	public static final Uri BOARDS_URI = Uri.parse("content://" + AUTHORITY + "/boards");
	
	/**
	 * Table names come first, then column groups per table; DBHelper reuses several of these
	 * columns across tables.
	 */
	public static final class Table{

		public static final String ORGUSERS_TABLE = "orgusers"; 		//Org Users Table
		public static final String ALL_GROUPS_TABLE = "allgroups"; 		//All Groups Table
		public static final String MENTION_USERS_TABLE = "mention_users"; 		//All Mention Users Table
		public static final String BOARDS_TABLE = "boards"; 		//All boards table
		public static final String DRAFT_TABLE = "draft"; 		//Drafts table

		
		//Columns of ORGUSERS_TABLE
		public static final String ORGUSER_ZUID = "zuid"; 			//Zuid of org user -->content://SDK.OrgProvider/orgusers
		public static final String ORGUSER_DISPLAYNAME = "display_name"; 
		public static final String ORGUSER_EMAILID = "email"; 
		public static final String ORGUSER_MOBILE = "mobile"; 
		public static final String ORGUSER_ISFOLLOWING = "isfollowing"; 
					
		/**
		 * Shared column: DBHelper adds scopeid to the orgusers, mention_users, allgroups and
		 * boards tables.
		 */
		public static final String SCOPE_ID = "scopeid"; 
	
		//Columns of ALL_GROUPS_TABLE
		public static final String GROUP_ID = "group_id"; 				// group_id of All group
		public static final String GROUP_DISPLAYNAME = "group_display_name"; 
		public static final String GROUP_PARTITION_URL = "partition_url"; 
		public static final String GROUP_URL = "group_url"; 
		public static final String GROUP_STATUS = "group_status"; 
		/**
		 * Shared by mention_users, where it is NOT NULL, and allgroups, where it may be null.
		 */
		public static final String TYPE = "type"; 
		/**
		 * Declared INTEGER in allgroups, while the flag and count columns below are declared TEXT
		 * there.
		 */
		public static final String TYPE_ORD = "type_ord"; 
		
		public static final String GROUP_DESC = "group_desc"; 
		public static final String GROUP_ADMIN = "adminUsersDetails"; 
		public static final String GROUP_ADMIN_NAMES = "adminUsersNames"; 
		public static final String GROUP_LOGO_URL = "group_logo_url"; 
		public static final String GROUP_LOGO = "logo"; 
		public static final String GROUP_BG_COLOR = "group_bgColor"; 
		
		public static final String IS_USER_FOLLOW = "isUserFollow"; 
		public static final String IS_GROUP = "is_group"; 
		public static final String IS_ORG_GROUP = "is_org_group"; 
		public static final String IS_PRIVATE = "isPrivate";
		
		public static final String IS_USER_GROUP = "isUserGroup"; 
		public static final String IS_CLOSED = "isClosed"; 
		public static final String IS_JOINED = "isJoined";
		
		public static final String CAN_JOIN = "canJoin";
		
		public static final String POSTS_COUNT = "postsCount"; 
		public static final String MEM_COUNT = "membersCount"; 
	
		//Columns of DRAFT_TABLE
		public static final String DRAFT_ID = "draftId"; 
		/**
		 * The draft table fills this with the text DRAFT when an insert omits it.
		 */
		public static final String DRAFT_TYPE = "draftType";
		public static final String DRAFT_NAME = "draftName"; 
		public static final String OFFLINE_DATA = "offlineData"; 
		public static final String DRAFT_CONTENT = "content"; 
		public static final String DRAFT_FROM = "fromactivity"; 
		/**
		 * Spelled scopeID, unlike SCOPE_ID's scopeid; the draft table uses only this one.
		 */
		public static final String DRAFT_SCOPE = "scopeID"; 
		/**
		 * Declared DATETIME with CURRENT_TIMESTAMP as its default, so SQLite stamps the insert
		 * time when none is given.
		 */
		public static final String DRAFT_TIME = "time_modified"; 
	
		
		//Columns of BOARDS_TABLE
		public static final String BOARD_ID = "boardId";
		public static final String BOARD_NAME = "boardName";
		public static final String BOARD_PARTITION_URL = "boardPartitionUrl";
		public static final String BOARD_URL = "boardUrl";
		public static final String BOARD_STATUS = "boardStatus";
		public static final String BOARD_TYPE = "boardType";
		public static final String BOARD_TYPE_ORD = "boardTypeOrd";
		public static final String BOARD_FOLLOW = "boardFollow";
		public static final String BOARD_USERS = "boardUsers";

		public static final String OFFLINE = "offline";
	}
	
	
	

}
