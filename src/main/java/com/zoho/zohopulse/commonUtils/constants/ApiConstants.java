/*
 * Declares the string keys, action names, header names and fixed values that the app's networking
 * code uses to build requests and read responses, plus a few int constants. Every field is a named
 * literal except USER_AGENT_LOG_VALUE, which is read from an app string resource when the
 * interface is first initialized. The nested enum turns an int category code into one of two
 * partition kinds and falls back to GROUPS for any code it does not know. The interface has no
 * methods of its own, so these names are the only thing callers share through it.
 */
package com.zoho.zohopulse.commonUtils.constants;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.volley.AppController;

/**
 * Fields declared in an interface are implicitly public, static and final. The string and int
 * literals are compile-time constants, so the compiler copies their values into every class that
 * uses them. Any class that reads an old value must therefore be recompiled after that value
 * changes. Code that only reads these literal constants does not trigger initialization of the
 * interface.
 */
public interface ApiConstants {

    /**
     * Constants are kept mostly in alphabetical order by constant name, not by value, and the
     * value is the text that is actually used. Many names are abbreviated while their values are
     * spelled out (ADD_MEM_TO_BOARD holds "addMembersToBoard"), so search by value when tracing
     * where a key is used.
     */
    String ABOUT_ME = "aboutMe";
    String ACCEPT_ALL_GROUP_JOIN_REQUEST = "acceptAllGroupJoinRequest";
    String ACCEPT_GROUP_JOIN_REQUEST = "acceptGroupJoinRequest";
    String ACCEPT_INVITATION_NETWORK = "acceptInvitationToNetwork";
    String ACCESS_SURVEY = "accessSurvey";
    /**
     * Holds the same literal as AUTHTOKEN further down, so both names refer to one key. Editing
     * one value does not update the other, and the two would then quietly refer to different keys.
     */
    String ACCESS_TOKEN = "authtoken";
    /**
     * The constant name and its value differ ("fetchTime"), so a search for the name will not find
     * places that use the raw string.
     */
    String ACCESS_TOKEN_FETCH_TIME = "fetchTime";

    String ACTION = "action";

    String ACTIVE_GROUPS = "activegroups";

    String ADD_BOARD = "addBoard";
    String ADD_BOARD_SECTION = "addBoardSection";
    String ADD_CHANNEL = "addChannel";

    /**
     * The constant name and its value are spelled differently ("DEPENDANCY" against "Dependency"),
     * so a text search for one will not match the other. ADD_PARENT_DEPENDANCY below follows the
     * same pattern.
     */
    String ADD_CHILD_DEPENDANCY = "addChildDependency";
    String ADD_COMMENT = "addComment";
    String ADD_COMMENT_MEMBERS = "addCommentMember";
    String ADD_COMMENT_TO_BLOG = "addCommentToBlog";
    /**
     * The value ends in "Record" and is singular, even though the constant name is plural.
     * UPDATE_CUSTOM_FIELDS and DELETE_CUSTOM_FIELDS follow the same pattern.
     */
    String ADD_CUSTOM_FIELDS = "addCustomFieldRecord";

    String ADD_EVENT = "addEvent";
    String ADD_EVENT_INVITEES = "addEventInvitees";
    String ADD_EVENT_REMINDER = "addEventReminder";
    String ADD_EVENT_REPETITION = "addEventRepetition";

    String ADD_FILE_COMMENT = "addFileComment";
    String ADD_GROUP = "addGroup";
    String ADD_MEM_TO_BOARD = "addMembersToBoard";
    String ADD_MEM_TO_CHANNEL = "addMembersToChannel";

    String ADD_MOD_TO_GROUP = "addModeratorToGroup";
    String ADD_PARENT_DEPENDANCY = "addParentDependency";
    String ADD_PARTITION_TAG = "addPartitionTag";
    String ADD_PART_PERMISSION_PRIV = "addPartitionPermissionPrivilege";

    String ADD_POLL = "addPoll";


    String ADD_STREAM = "addStream";
    String ADD_STREAM_MEMBERS = "addStreamMembers";
    String ADD_TASK = "addTask";
    String ADD_TASK_ATTACHMENT = "addTaskAttachment";
    String ADD_TASK_CHECKLIST_ITEM = "addTaskCheckListItem";
    String ADD_TASK_FOLLOWERS = "addTaskFollower";
    String ADD_TASK_LINK = "addTaskLink";
    String ADD_TASK_REPETITION = "addTaskRepetition";
    String ADD_TASK_TAG = "addTaskTag";
    String ADD_TASK_TIMER = "addTaskTimer";
    String ADD_TIME_LOG = "addTimeLog";
    String ADD_USERS_TO_PARTITION = "addUsersToPartition";
    String ADD_VOTING = "addVoting";
    String ALLOW_MULTIPLE = "allowMultiple";
    String ALL_CHECKLISTS = "allChecklists";
    String ALL_COMMENTS = "allComments";

    String ALL_SCOPES = "allScopes";

    String ALL_TASKS = "allTasks";
    String ALL_TASKS_CHECKLISTS = "allTasksChecklists";
    /**
     * Goes with ANSWERED_TOWNHALL_QUESTIONS ("answered") and UNANSWERED_TOWNHALL_QUESTIONS
     * ("unanswered") as a set of short filter values. Because "all" is such a generic word, a
     * search for the value also matches many unrelated strings, so search for the constant name
     * instead.
     */
    String ALL_TOWNHALL_QUESTIONS = "all";
    String ANDROID_APP_VERSION = "androidAppVersion";
    String ANONYMOUS_POSTS = "anonymousPosts";
    String ANSWERED_TOWNHALL_QUESTIONS = "answered";
    String APPROVE_REPORTED_ENTITY = "approveReportedEntity";
    String APP_ENABLED_GROUPS = "appEnabledGroups";
    String APP_GROUPS = "appGroups";
    String APP_LEFT_MENU = "appLeftMenu";
    String APP_TYPE_STREAM = "appTypeString";
    String ARCHIVE_COMPLETED_SEC_TASKS = "archiveCompletedSectionTasks";
    String ARTICLE_CONTENT = "articleContent";
    String ARTICLE_URL = "articleUrl";

    String ASSIGNEES = "assignees";
    String ASSIGNEE_ID = "assigneeId";
    /**
     * Has the same literal as ACCESS_TOKEN, and either name yields "authtoken".
     */
    String AUTHTOKEN = "authtoken";
    /**
     * The trailing space is part of the literal, so a token can be appended straight after it. For
     * example, the prefix plus "abc" gives the prefix word, one space, then "abc". If you trim
     * this value, the scheme and the token run together.
     */
    String AUTHTOKEN_HEADER = "Zoho-authtoken ";
    /**
     * "Authorization" is the standard HTTP header name. The token prefixes AUTHTOKEN_HEADER and
     * OAUTH_HEADER are the matching value starts for it.
     */
    String AUTH_HEADER_KEY = "Authorization";
    String BADGE_FEED = "badgeFeed";
    String BADGE_ID = "badgeId";

    String BADGE_LOGO = "badgeLogo";
    String BADGE_MAP_ID = "badgeMapId";
    String BADGE_NAME = "badgeName";

    String BILLABLE_TYPE = "billableType";
    String BIRTH_DATE = "birthDate";
    String BLOCK_USER = "blockUser";
    String BLOG_CATEGORIES = "blogCategories";
    String BOARD_ID = "boardId";
    String BOARD_IDS = "boardIds";

    String BOARD_SECTIONS = "boardSections";
    String BOARD_TASKS_COUNT = "boardTasksCount";
    String BOOKMARKED_STREAMS = "bookmarkedStreams";
    String BOOKMARK_STREAM = "bookmarkStream";
    String BOOKMARK_TOWNHALL = "bookmarkedTownhallStreams";
    String BROADCAST_USER_DETAILS = "broadcastUserDetails";
    String BUTTON_TEXT = "buttonText";
    /**
     * Unlike most values here, this one is all upper case, as are IDEA, POLL, PATTERN_NOT_MATCHED,
     * SC_NOT_MODIFIED and ZOHO_QUARTZ. String equality is case-sensitive, so compare against these
     * exact spellings.
     */
    String CAMPAIGN = "CAMPAIGN";
    String CANCEL_GROUP_JOIN_REQUEST = "cancelGroupJoinRequest";
    String CAN_ADD_PRIVATE_COMMENT = "canAddPrivateComment";
    String CAN_ALLOW_BIGGER_ATTACHMENT = "canAllowBiggerAttachment";
    String CAN_ALLOW_REPORT_SPAM = "canAllowReportSpam";
    String CAN_CHANGE_SCHEDULED_TIME = "canChangeScheduledTime";
    String CAN_DRAFT_STREAM = "canDraftStream";
    String CAN_MARK_AS_MUST_READ = "canMarkAsMustRead";
    String CAN_MARK_AS_READ_LATER = "canMarkAsReadLater";
    String CAN_SHOW_JOIN_REQUEST = "canShowRequestToJoin";
    String CAN_SHOW_MUST_READ = "canShowMustRead";
    String CAN_SHOW_MUST_READ_SUCCESS = "canShowMustReadSuccess";
    String CAN_SHOW_SHARE_BOARD = "canShowShareBoard";
    String CAN_SHOW_TIME_SHEET = "canShowTimeSheet";
    String CAN_SHOW_VOICE_NOTE = "canShowVoiceNote";
    String CAN_VIEW_VOTED_USERS = "canViewVotedUsers";


    /**
     * The "[]" is part of the key text itself, so any parameter or lookup built from this constant
     * carries the brackets. CUSTOM_FIELD_ID, CUSTOM_FIELD_VALUE, DEPARTMENTS, NEW_POLL_IMAGES,
     * NEW_TEXT_OPTIONS and OPTION_ORDERS work the same way. Their unbracketed cousins, such as
     * BOARD_IDS or OPTION_IDS, are different keys.
     */
    String CATEGORY_IDS = "categoryIds[]";
    String CHANGE_BOARD_MEM_ROLE = "changeBoardMemberRole";
    String CHANGE_CHANNEL_MEM_ROLE = "changeChannelMemberRole";
    String CHANGE_EVENT_TYPE = "changeEventType";
    String CHANGE_GROUP_MOD_STATUS = "changeGroupModerationStatus";
    String CHANGE_PARTITION_STATUS = "changePartitionStatus";
    String CHANGE_USER_ROLE_PARTITION = "changeUserRoleInPartition";
    String CHANNEL = "channel";
    String CHANNEL_ID = "channelId";
    String CHECKLISTS_ASSIGNED_TO_ME = "checklistsAssignedToMe";
    String CHECK_VIDEO_UPLOAD_TEMP = "checkVideoUploadedInTemp";
    String CHILD_TASK_ID = "childTaskId";
    String CHILD_TASK_IDS = "childTaskIds";
    String CLIENT_PORTAL_DETAIL = "clientPortalDetails";

    String COLOR = "color";

    String COMMENT_CONTENT = "commentContent";

    String COMMENT_MEMBERS = "commentMembers";
    String COMPLETED_TOWNHALL = "completedTownhalls";
    String COMPLETE_TASK = "completeTask";
    String CONNECT_KEY = "connect";
    String CONTENT = "content";
    String CONVERT_SUBTASK_TO_TASK = "convertSubTaskToTask";
    /**
     * Standard HTTP header name. Like AUTH_HEADER_KEY and USER_AGENT_HEADER_KEY, it names a header
     * and carries no value.
     */
    String COOKIE_HEADER_KEY = "Cookie";

    /**
     * Dates are split into one key per part: date, hour, minute, month and year. START_*, END_*,
     * FROM_*, TO_* and EXPIRY_* use the same split, but each group has its own set of parts. For
     * example, EXPIRY has only date, month and year.
     */
    String CREATED_DATE = "createdDate";
    String CREATED_HOUR = "createdHour";
    String CREATED_MIN = "createdMin";
    String CREATED_MONTH = "createdMonth";
    String CREATED_YEAR = "createdYear";

    String CREATE_CHANNEL = "createChannel";
    String CREATE_FOLDER = "createFolder";
    String CREATE_STREAM_ALARM = "createStreamAlarm";
    String CREATE_TOWNHALL = "createTownhall";
    String CUSTOM_APPS = "customApps";
    String CUSTOM_AUTH_CONF_DETAILS = "customAuthConfDetails";
    String CUSTOM_FIELDS = "customFields";
    /**
     * Goes with CUSTOM_FIELD_VALUE on the next line. Both keys include "[]", so one name carries
     * many ids and the other carries many values.
     */
    String CUSTOM_FIELD_ID = "customFieldId[]";
    String CUSTOM_FIELD_VALUE = "customFieldValue[]";
    String DASHBOARDS = "dashboards";
    /**
     * This is the only value here that contains an underscore inside a camelCase word. It is a
     * different key from LIVE_TOWNHALL ("liveTownhalls") and DASHBOARD_TOWNHALL
     * ("dashboardTownhalls").
     */
    String DASHBOARD_LIVE_TOWNHALL = "dashboard_liveTownhalls";

    String DASHBOARD_TOWNHALL = "dashboardTownhalls";

    String DASHBOARD_WIDGETS = "dashboardWidgets";
    String DATE = "date";
    String DELETE_ARTICLE = "deleteArticle";
    String DELETE_BOARD = "deleteBoard";
    String DELETE_BOARD_SECTION = "deleteBoardSection";
    String DELETE_COMMENT = "deleteComment";
    String DELETE_COMMENT_FILE = "deleteCommentFile";
    String DELETE_COMMENT_MEMBERS = "deleteCommentMember";
    String DELETE_CUSTOM_FIELDS = "deleteCustomFieldRecord";
    String DELETE_EVENT = "deleteEvent";
    String DELETE_EVENT_INVITEES = "deleteEventInvitees";
    String DELETE_EVENT_REMINDER = "deleteEventReminder";
    String DELETE_EVENT_REPETITION = "deleteEventRepetition";
    String DELETE_FILE = "deleteFile";
    String DELETE_FILE_COMMENT = "deleteFileComment";
    String DELETE_GROUP_JOIN_REQUEST = "deleteGroupJoinRequest";
    String DELETE_MEM_FROM_BOARD = "deleteMemberFromBoard";

    String DELETE_MEM_FROM_CHANNEL = "deleteMemberFromChannel";
    String DELETE_MOD_FROM_GROUP = "deleteModeratorFromGroup";
    String DELETE_NOTIFICATION = "deleteNotification";
    String DELETE_PARTITION = "deletePartition";
    String DELETE_REPORTED_ENTITY = "deleteReportedEntity";
    String DELETE_STREAM = "deleteStream";
    String DELETE_STREAM_ALARM = "deleteStreamAlarm";
    String DELETE_STREAM_FILE = "deleteStreamFile";
    String DELETE_STREAM_MEMBERS = "deleteStreamMembers";
    String DELETE_SURVEY = "deleteSurvey";
    String DELETE_TASK = "deleteTask";
    String DELETE_TASK_ATTACHMENT = "deleteTaskAttachment";
    String DELETE_TASK_LINK = "deleteTaskLink";
    String DELETE_TASK_REMINDER = "deleteTaskReminder";
    String DELETE_TASK_REPETITION = "deleteTaskRepetition";
    String DELETE_TIME_LOG = "deleteTimeLog";
    String DEPARTMENTS = "departments[]";
    String DESCRIPTION = "description";
    String DESC_PARAM = "desc";
    String DESIGNATION = "designation";
    String DETECT_CONTENT_LANGUAGE = "detectContentLanguage";
    String DIRECTORY_USER_DETAILS = "directoryUserDetails";
    String DISABLE_ANONYMOUS_COMMENTS = "disableAnonymousComments";
    String DISABLE_POLL = "disablePoll";
    /**
     * Has the same literal as DISABLE_STREAM_NOTIFICATION on the next line, so the two names can
     * be swapped for each other. The ENABLE_STREAM_NOTIF and ENABLE_STREAM_NOTIFICATION pair below
     * works the same way.
     */
    String DISABLE_STREAM_NOTIF = "disableStreamNotification";
    String DISABLE_STREAM_NOTIFICATION = "disableStreamNotification";

    String DISCOVER_GROUPS_API = "discoverGroups";
    String DISPLAY_NAME = "displayName";
    String DOWNLOAD_CUSTOM_FIELD_FILE = "downloadCustomFieldFile";
    String DOWNLOAD_FILE = "downloadFile";
    String DOWNLOAD_PARAM = "download";
    String DRAFT_POSTS = "draftPosts";
    String DRAFT_POSTS_COUNT = "draftPostsCount";
    String EDIT_TOWNHALL = "editTownhall";
    String EDIT_USER_PROFILE = "editUserProfile";
    String ENABLE_ANONYMOUS_COMMENTS = "enableAnonymousComments";
    String ENABLE_POLL = "enablePoll";
    String ENABLE_STREAM_NOTIF = "enableStreamNotification";
    String ENABLE_STREAM_NOTIFICATION = "enableStreamNotification";
    String END_DATE = "endDate";
    String END_HOUR = "endHour";
    String END_MIN = "endMin";
    String END_MONTH = "endMonth";
    String END_YEAR = "endYear";
    /**
     * Uses a hyphen ("event-id") instead of camelCase, unlike EVENT_TYPE_ID and most other ids
     * here. Keys must be matched exactly, so use the constant rather than retyping the value.
     */
    String EVENT_ID = "event-id";
    String EVENT_TYPES = "eventTypes";
    String EVENT_TYPE_ID = "eventTypeId";
    String EXISTING_OPTIONS = "existingOptions";
    /**
     * This is the only snake_case key among the general keys ("expires_in"). It must stay exactly
     * this spelling wherever it is matched.
     */
    String EXPIRES_IN = "expires_in";
    String EXPIRY_DATE = "expiryDate";
    String EXPIRY_MONTH = "expiryMonth";
    String EXPIRY_YEAR = "expiryYear";
    String EXPORT_AS_PDF = "exportArticleAsPDF";
    String EXPORT_ID = "exportId";
    /**
     * The values use both "Favourite" and "favorite" spellings (compare FAVORITE_ITEM_TYPE and
     * FAVORITE_FILE), and the value here starts with "my". Copy the exact literal instead of
     * inferring it from the constant name.
     */
    String FAVORITES_API = "myFavourites";
    String FAVORITE_FILE = "favoriteFile";
    String FAVORITE_ITEM_TYPE = "favouriteItemType";
    String FAVORITE_MANUALS = "favoriteManuals";
    String FAV_CUSTOM_APP = "favouriteCustomApp";
    String FAV_FILES = "favoriteFiles";
    String FEATURED_MANUALS = "featuredManuals";
    String FEATURED_POST = "featuredPosts";
    String FILE_ACTION = "fileAction";
    String FILE_COMMENTS = "fileComments";
    String FILE_ID = "fileId";
    String FILE_IDS = "fileIds";
    String FILE_NAME = "fileName";
    String FILE_PATH = "filePath";
    String FILTER_TYPE = "filterType";
    String FIRST_NAME = "firstName";
    String FOLDERS_FILES = "folderFiles";
    String FOLDERS_LIST = "folders";
    String FOLDER_ID = "folderId";
    String FOLDER_NAME = "folderName";
    String FOLLOWING_MANUALS = "getFollowingManuals";
    String FOLLOW_BOARD = "followBoard";
    String FOLLOW_MANUAL = "followManual";
    String FOLLOW_PARTITION = "followPartition";
    String FOLLOW_STREAM = "followStream";
    String FOLLOW_TASK = "followTask";
    String FOLLOW_USER = "followUser";
    String FORUM_BOOKMARKS_LIST_API = "bookmarkedBlogs";
    String FORUM_DRAFTS_LIST_API = "myDraftBlogs";
    String FORUM_FOLLOWING_LIST_API = "blogPostsIFollow";
    String FORUM_INTERESTED_TOPICS_API = "blogInterestedTopics";
    String FORUM_RECENT_API = "recentBlogs";
    String FORUM_USER_LIST_API = "userActiveBlogs";
    String FOR_DOWNLOAD = "forDownload";
    String FROM_DATE = "fromDate";
    String FROM_MOBILE = "fromMobile";
    String FROM_MONTH = "fromMonth";
    String FROM_YEAR = "fromYear";
    String GAME_LEVEL_LOGO = "gameLevelLogo";
    String GET_ACCOUNT_PREF = "getAccountPreferences";
    String GET_ARTICLE_EXPORT_FILE = "getArticleExportFile";
    String GET_DIRECTORY_USER_DETAILS = "getDirectoryUserDetails";

    String GET_EVENT_ICS = "getEventICS";
    String GET_GROUP_JOIN_REQUESTS = "getGroupJoinRequests";
    String GET_GROUP_TABS = "getGroupTabs";
    String GET_TASK_FOLLOWERS = "getTaskFollowers";
    String GET_TASK_LINK_SUGGESTION = "taskLinkSuggestion";
    String GROUP_CATEGORY_ID = "groupCategoryId";
    String GROUP_IDS = "groupIds";
    String GROUP_LOGO = "groupLogo";
    String GROUP_MANUALS = "groupManuals";
    String GROUP_MEMBERS = "groupMembers";

    String HIDE_STREAM = "hideStream";
    String HOUR = "hour";
    String IDEA_CATEGORIES = "ideaCategories";
    String IDEA = "IDEA";
    /**
     * "If-Modified-Since" and LAST_MODIFIED ("Last-Modified") are the standard HTTP headers for
     * conditional requests. The standard answer to an unchanged resource is status 304, which is
     * held in SC_NOT_MODIFIED_STATUS.
     */
    String IF_MODIFIED_SINCE = "If-Modified-Since";
    String IMAGE_IDS = "imageIds";
    String INCLUDE_UNAPPROVED = "includeUnapproved";
    String INFO_ABOUT_TOWNHALL = "infoAboutTownhall";
    String INFO_ABT_PARTITION = "infoAboutPartition";
    String INTERESTS = "interests";
    String INVITED_GROUPS = "invitedGroups";
    String INVITED_MEMBERS = "invitedMembers";
    String IS_ANSWER = "isAnswer";
    String IS_ARCHIVED = "isArchived";
    String IS_BADGE_MESSAGE_MANDATORY = "isBadgeMessageMandatory";
    String IS_COMMENT = "isComment";
    String IS_COMMENT_ATTACHMENT = "isCommentAttachment";
    String IS_COMPLETED = "isCompleted";
    /**
     * The value is all lower case ("isembed"), while IS_FILE_EMBED and IS_FILE_IMAGE_EMBED use
     * camelCase. These are distinct keys.
     */
    String IS_EMBED = "isembed";
    String IS_FILE_EMBED = "isFileEmbed";
    String IS_FILE_IMAGE_EMBED = "isFileImageEmbed";
    String IS_FROM_REPORT = "isFromReport";
    String IS_MUST_READ = "isMustRead";
    String IS_NETWORK_GROUP = "isNetworkGroup";
    String IS_OPEN_MEMBERSHIP = "isOpenMembership";
    String IS_PRIVATE = "isPrivate";
    String IS_PRIVATE_COMMENT = "isPrivateComment";
    String IS_PRIVATE_POST = "isPrivatePost";
    String IS_READ_LATER = "isReadLater";
    String IS_RECENT = "isRecent";
    String IS_REQUEST_PRIVATE = "isRequestPrivate";
    String IS_REQUEST_PUBLIC = "isRequestPublic";
    String IS_SELECTED = "isSelected";
    String IS_STOP = "isStop";
    String IS_SUPER_USER = "isSuperUser";
    String IS_SURVEY_ENDED = "isSurveyEnded";
    String IS_TEMP_ATTACHMENT = "isTempAttachment";
    String IS_THREAD = "isThread";
    String IS_UNREAD = "isUnread";
    /**
     * Has the same literal as LFU_IS_VOICE_NOTES_KEY, so both names give the same key text.
     */
    String IS_VOICE_NOTES = "isVoiceNote";
    String JOIN_GROUP = "joinGroup";
    String LANGUAGE = "language";
    String LAST_MODIFIED = "Last-Modified";
    String LAST_NAME = "lastName";
    String LEAVE_GROUP = "leaveGroup";
    String LEFT_MENU_SECONDARY_TABS = "leftMenuSecondaryTabs";
    String LEVEL_ID = "levelId";
    /**
     * The LFU_ constants come in pairs: a _KEY constant names a field and a matching _VALUE
     * constant holds fixed content for it. Keys without a _VALUE partner, such as
     * LFU_UPLOAD_ID_KEY or LFU_X_CHECKSUM_KEY, have no fixed value here. The values are kept as
     * strings, even "true" and "1", so they can be used as header or form text without conversion.
     */
    String LFU_ACS_ACCESS_FROM_KEY = "acsAccessFrom";
    String LFU_ACS_ACCESS_FROM_VALUE = "AND";
    String LFU_COMPUTER_ID_KEY = "computer-id";
    String LFU_CONNECTION_KEY = "Connection";
    String LFU_CONNECTION_VALUE = "Keep-Alive";
    String LFU_CONTENT_CHARSET_KEY = "charset";
    String LFU_CONTENT_CHARSET_VALUE = "UTF-8";
    /**
     * The separators are not uniform: "content-length" uses a hyphen while LFU_CONTENT_TYPE_KEY
     * uses an underscore ("content_type"). The same split appears in LFU_X_CONTENT_LEN_KEY and
     * LFU_X_CONTENT_TYPE_KEY. Keep each literal exactly as it is.
     */
    String LFU_CONTENT_LENGTH_KEY = "content-length";
    String LFU_CONTENT_TYPE_KEY = "content_type";
    /**
     * The standard MIME type for URL-encoded form bodies. It goes with LFU_CONTENT_TYPE_KEY above.
     */
    String LFU_CONTENT_TYPE_VALUE = "application/x-www-form-urlencoded";
    String LFU_FILE_EMBED = "FILE_EMBED";
    String LFU_FILE_EXTN_KEY = "file-extn";

    String LFU_FILE_IMAGE_EMBED = "FILE_IMAGE_EMBED";
    String LFU_FILE_INDEX_KEY = "fileindex";
    String LFU_ISMOBILE_KEY = "ismobile";
    String LFU_ISMOBILE_VALUE = "true";
    String LFU_IS_FEED_EMBED_KEY = "isFeedEmbed";
    String LFU_IS_FEED_EMBED_VALUE = "true";
    String LFU_IS_VOICE_NOTES_KEY = "isVoiceNote";
    String LFU_IS_VOICE_NOTES_VALUE = "true";
    String LFU_ITEM_ID = "itemid";
    /**
     * An HTTP method name stored as text. The value is case-sensitive when compared as a string.
     */
    String LFU_METHOD = "POST";
    String LFU_OAUTH_SCOPE_KEY = "oauth-scope";
    String LFU_OAUTH_SCOPE_VALUE = "attachments";
    String LFU_OAUTH_SERVICE_KEY = "oauth-service";
    String LFU_OAUTH_SERVICE_VALUE = "ZohoPulse";
    String LFU_SCOPEID_KEY = "scopeid";
    /**
     * Has the same literal as TYPE ("type"), so the two names give the same key text.
     */
    String LFU_TYPE = "type";
    String LFU_UPLOAD_ID_KEY = "upload-id";
    String LFU_X_CHECKSUM_KEY = "x-checksum";
    String LFU_X_CONTENT_LEN_KEY = "x-content-length";
    String LFU_X_CONTENT_TYPE_KEY = "x-content_type";

    String LFU_X_FILE_NAME_KEY = "x-filename";
    String LFU_X_PATH_KEY = "x-path";
    String LFU_X_SERVICE_KEY = "x-service";
    String LFU_X_SERVICE_VALUE = "CNT";
    String LFU_X_STREAMMODE_KEY = "x-streammode";
    /**
     * The value is the text "1", not an int. Comparing it with a number requires parsing it first.
     */
    String LFU_X_STREAMMODE_VALUE = "1";
    String LIKE_COMMENT = "likeComment";
    String LIKE_STREAM = "likeStream";
    String LINK_DESC_PARAM = "linkDesc";
    String LINK_IMAGE = "linkImage";
    String LINK_INFO = "linkInfo";
    String LINK_TITLE_PARAM = "linkTitle";
    String LINK_URL_PARAM = "linkURL";
    String LIVE_TOWNHALL = "liveTownhalls";
    String LOCK_STREAM = "lockStream";
    String MANAGE_USER_IN_NETWORK = "manageUsersInNetwork";
    String MANUAL_ARTICLES = "manualArticles";
    String MANUAL_DASHBOARD = "getManualDashboard";
    String MANUAL_URL = "manualUrl";
    String MARK_ALL_NOTIF_AS_READ = "markAllNotificationsAsRead";
    String MARK_AS_MUST_READ = "markAsMustRead";
    String MARK_AS_READ_LATER = "markAsReadLater";
    String MARK_NOTIF_AS_READ = "markNotificationAsRead";
    String MARK_NOTIF_AS_UNREAD = "markNotificationAsUnread";
    String MARK_STREAM_AS_READ = "markStreamAsRead";
    String MEMBERS_IDS = "memberIds";
    String MEMBER_BADGES = "getMemberRewardableBadges";
    String MEMBER_ID = "memberId";
    String MENTIONED_ITEMS = "mentionedItems";
    String MENTION_USERS = "mentionUsers";
    String MINUTE = "minute";
    String MOBILE = "mobile";
    String MOBILE_NOTIFICATION_SETTINGS = "mobileNotificationSettings";
    String MODERATION_COUNT = "moderationCount";
    String MONTH = "month";
    String MOST_POPULATED_GROUPS = "mostpopulatedgroups";
    String MOVE_STREAM = "moveStream";

    String MOVE_TASK = "moveTask";
    String MOVE_TASK_TO_BOARD = "moveTaskToBoard";
    String MUST_READ = "mustRead";
    String MUST_READ_BUTTON_TEXT = "mustReadButtonText";
    String MUST_READ_COLOR = "mustReadColor";
    String MUST_READ_DESCRIPTION = "mustReadDescription";
    String MUST_READ_POSTS = "mustReadPosts";
    String MUST_READ_POST_VIEW_COUNT = "mustReadPostViewCount";
    String MY_BOARDS = "myBoards";
    String MY_FEED_WIDGETS = "myfeedWidgets";
    String MY_IDEAS = "myIdeas";
    String MY_TASKS_COUNT = "myTasksCount";
    String NAME_PARAM = "name";
    /**
     * Unlike the bare action names elsewhere, this value is a path segment ending in ".do".
     * SHEET_MOBILE_PREVIEW is another value of this path form.
     */
    String NATIVE_DASHBOARD_DO = "nativeDashboard.do";
    String NEED_ALL_COMMENTS = "needAllComments";
    String NEW_POLL_IMAGES = "newPollImageIds[]";
    String NEW_TEXT_OPTIONS = "newTextOptions[]";
    String NOTIFICATION_COUNT = "notificationCount";
    String NOTIFICATION_COUNTS = "notificationCounts";
    String NO_DUE_DATE_TASKS = "noDueDateTasks";
    /**
     * As with AUTHTOKEN_HEADER, the trailing space is part of the prefix. Appending a token "abc"
     * gives the scheme word, one space, then "abc".
     */
    String OAUTH_HEADER = "Zoho-oauthtoken ";
    String OLDEST_SORT = "oldest";


    String OPTION_ID = "optionId";
    String OPTION_IDS = "optionIds";
    String OPTION_ORDERS = "optionOrders[]";
    String ORG_GROUPS = "orgGroups";
    String ORG_MEMBERS = "orgMembers";
    String OTHER_MANUALS = "otherManuals";
    String PAGE_INDEX = "pageIndex";
    String PARENT_COMMENT_ID = "parentCommentId";
    String PARENT_TASK_ID = "parentTaskId";
    String PARENT_TASK_IDS = "parentTaskIds";
    String PARTITION_ADVANCED_INFO = "partitionAdvancedInfo";
    String PARTITION_GENERAL_INFO = "partitionGeneralInfo";
    String PARTITION_IDS = "partitionIds";
    String PARTITION_ID_PARAM = "partitionID";
    String PARTITION_MEMBERS = "partitionMembers";
    String PARTITION_MOD_DETAILS = "partitionModerationDetails";
    String PARTITION_PERMISSION_DETAILS = "partitionPermissionDetails";
    String PARTITION_PRIVILEGE_USER = "partitionPrivilegeOfUser";
    String PARTITION_STREAMS = "partitionStreams";
    String PARTITION_WIDGETS = "partitionWidgets";
    String PATTERN_NOT_MATCHED = "PATTERN_NOT_MATCHED";
    String PERCENTAGES = "percentages";
    String PIN_COMMENT = "pinComment";
    String PIN_POST = "pinPost";
    String POLL = "POLL";
    String POLL_IMAGE = "pollImage";
    String POPULAR_GROUPS = "populargroups";
    String PRAISE_MESSAGE = "praiseMessage";
    String PREVIEW_FILE = "previewFile";
    String PRIORITIES = "priorities";
    String PRIVATE_COMMENT_COUNT = "privateCommentCount";
    String PRIVATE_STREAMS = "privateStreams";
    String PRIVATE_TASKS_ASSIGNED_TO_ME = "privateTasksAssignedToMe";
    String PRIVATE_TASKS_ASSIGNED_TO_OTHERS = "privateTasksAssignedToOthers";

    String PUBLIC_GROUPS_API = "publicGroups";
    String PUBLISH_ARTICLE = "publishArticle";
    String PUBLISH_SURVEY = "publishSurvey";
    String QUERY = "query";
    String QUESTION_PARAM = "question";
    String QUICK_LINK_IMAGE = "quickLinkImage";
    String READ_LATER_POSTS = "readLaterPosts";
    String READ_LATER_REMINDER_TIME = "readLaterReminderTime";
    String RECENT_FILES = "recentFiles";
    String RECENT_GROUPS = "recentgroups";
    String RECENT_SORT = "recent";
    String RECENT_STREAMS = "recentStreams";
    String REJECT_ALL_GROUP_JOIN_REQUEST = "rejectAllGroupJoinRequest";
    String REMIND_MUST_READ_USERS = "remindMustReadUsers";

    String REMOVED_OPTION_IDS = "removedOptionIds";

    String REMOVE_ASSIGNEE_ID = "removeAssigneeId";
    String REMOVE_TASK_FOLLOWERS = "removeTaskFollower";
    String REMOVE_TASK_TAG = "removeTaskTag";
    /**
     * The value mixes lower case and camelCase ("removeuserfromPartition"). The exact case
     * matters, so do not "normalize" it.
     */
    String REMOVE_USER_FROM_PARTITION = "removeuserfromPartition";
    String RENAME_FILE = "renameFile";
    String REOPEN_TASK = "reopenTask";
    String REPORTED_ENTITIES = "reportedEntities";
    String REPORTED_ENTITY = "reportedEntity";
    String REPORT_ENTITY = "reportEntity";
    String REQUEST_TO_JOIN_GROUP = "requestToJoinGroup";
    String RESET_NOTIF_COUNT = "resetNotificationCount";
    String RESOURCE_ID = "resourceId";
    String REVOKE_BADGE = "revokeBadge";
    String REWARD_BADGE = "rewardBadge";
    String RSVP_EVENT = "rsvpEvent";
    String SAVE_ACCOUNT_PREF = "saveAccountPreferences";
    String SAVE_DRAFT_POLL = "saveDraftPoll";
    String SAVE_DRAFT_STREAM = "saveDraftStream";
    String SAVE_PARTITION_DETAILS = "savePartitionDetails";
    String SAVE_USER_PROFILE = "saveUserProfile";
    String SCHEDULED_ENTITIES_COUNT = "scheduledEntitiesCount";
    String SCHEDULED_POSTS = "scheduledPosts";
    String SCHEDULE_REPETITION_EVENT = "scheduleRepetitionEvent";
    String SCOPE_DATE_FORMAT = "scopeDateFormat";
    /**
     * A text marker with the same name as the HTTP status. It is separate from the numeric 304 on
     * the next line, so a check against the string does not match the int and vice versa.
     */
    String SC_NOT_MODIFIED = "SC_NOT_MODIFIED";
    /**
     * 304 is the HTTP "Not Modified" status code, which answers a request carrying
     * IF_MODIFIED_SINCE when the resource has not changed.
     */
    int SC_NOT_MODIFIED_STATUS = 304;
    String SEARCH_ARTICLES = "searchArticles";
    String SEARCH_BLOGS = "searchBlogs";
    String SEARCH_BY_PART_NAME = "searchByPartName";
    String SEARCH_FILES = "searchFiles";
    String SEARCH_MANUALS = "searchManuals";
    String SEARCH_STREAMS = "searchStreams";
    String SEARCH_TASKS = "searchTasks";
    String SEARCH_TOWNHALL_TAGS = "searchTownhallTags";

    String SEATING_LOCATION = "seatingLocation";
    String SECTION_TASKS = "sectionTasks";
    String SEND_FEED_BACK = "sendFeedback";
    String SET_POST_REMINDER = "setPostReminder";
    String SET_TASK_REMINDER = "setTaskReminder";
    String SHARED_ARTICLES = "sharedArticles";
    String SHARED_BOARDS = "sharedBoards";
    String SHARED_STREAM = "shareStream";
    String SHARE_MEMBERS = "shareMembers";
    /**
     * The value already ends with "?", so query text goes straight after it. For example,
     * appending "a=b" gives "sheet/mview.do?a=b". Adding another "?" would put a second one into
     * the URL.
     */
    String SHEET_MOBILE_PREVIEW = "sheet/mview.do?";
    String SINGLE_BLOG = "singleBlog";
    String SKILLS = "skills";
    String SORTING_TYPE = "sortingType";
    String SORT_BY = "sortBy";
    String SORT_TYPE = "sortType";
    String START_BROADCAST = "startBroadcast";
    String START_DATE = "startDate";
    String START_HOUR = "startHour";
    String START_INDEX = "startIndex";
    String START_MIN = "startMin";
    String START_MONTH = "startMonth";
    String START_YEAR = "startYear";
    String STRATUS_RESOURCE_ID = "stratusResourceId";
    String STRATUS_URL = "stratusUrl";
    String STREAM_CONTENT = "streamContent";
    String STREAM_EDIT_INFO = "streamEditInfo";
    String STREAM_GROUPS = "streamGroups";
    String STREAM_MEMBERS = "streamMembers";
    String STREAM_PRIVATE_COMMENTS = "streamPrivateComments";
    String STREAM_READ_USERS = "streamReadUsers";
    String STREAM_TITLE = "streamTitle";
    String SUBJECT = "subject";
    String SUB_TASK_ID = "subTaskId";
    String SURVEYS = "surveys";
    /**
     * The survey keys use short generic values: "cutOffDate" here and "title" for SURVEY_TITLE.
     * Those literals are not specific to surveys, so a text search for them also finds unrelated
     * uses.
     */
    String SURVEY_CUT_OFF_DATE = "cutOffDate";
    String SURVEY_ID = "surveyId";
    String SURVEY_TITLE = "title";
    /**
     * A separate header name for survey calls. It is distinct from AUTH_HEADER_KEY, so a token set
     * under one header is not sent under the other.
     */
    String SURVEY_TOKEN_KEY = "X-User-Auth-Token";
    String TAG_COMMENT_LIKED_MEMBERS = "commentLikedMembers";
    String TAG_NAME_PARAM = "tagName";
    String TAG_STREAMS = "tagStreams";
    String TAG_STREAM_EVENT_INVITEES = "eventInvitees";
    String TAG_STREAM_LIKED_MEMBERS = "streamLikedMembers";
    /**
     * Has the same literal as STREAM_MEMBERS ("streamMembers"), even though the names suggest
     * different purposes. Both give the same key.
     */
    String TAG_STREAM_PRIVATE_MESSAGE = "streamMembers";
    String TAG_TASK_PRIORITY = "priority";
    String TASKS_API = "tasks";
    String TASKS_I_FOLLOW = "tasksIFollow";
    String TASK_ID = "taskId";
    String TASK_STATUS = "taskStatus";
    String TASK_TIME_SHEET = "taskTimeSheet";
    String TEXT_OPTION = "textOption";
    String TIMESHEET_ID = "timeSheetId";
    String TIMESHEET_TASKS = "timeSheetTasks";
    /**
     * The sort values in this file are "createdTimeAsc", "createdTimeDesc", "oldest", "recent" and
     * "votes" (OLDEST_SORT, RECENT_SORT, VOTES_SORT). They differ in style, so use the constants
     * rather than building sort strings by hand.
     */
    String TIME_ASC_SORT = "createdTimeAsc";
    String TIME_DESC_SORT = "createdTimeDesc";
    String TOUR_PAGE = "tourPage";
    String TOWNHALL_ANNOUNCEMENTS = "townhallAnnouncements";
    String TOWNHALL_POLLS = "townhallPolls";
    String TOWNHALL_STREAMS = "townhallStreams";
    String TO_DATE = "toDate";
    String TO_MONTH = "toMonth";
    String TO_YEAR = "toYear";
    String TP_SERVICE = "tpService";
    String TRANSLATE_CONTENT_LANGUAGE = "translateContent";
    String TYPE = "type";
    String UNANSWERED_TOWNHALL_QUESTIONS = "unanswered";
    String UNFAV_CUSTOM_APP = "unFavouriteCustomApp";
    String UNFOLLOW_BOARD = "unfollowBoard";
    String UNFOLLOW_PARTITION = "unfollowPartition";
    String UNFOLLOW_TASK = "unfollowTask";
    String UNLIKE_COMMENT = "unlikeComment";
    String UNLIKE_STREAM = "unlikeStream";
    String UN_BLOCK_USER = "unblockUser";
    String UN_BOOKMARK_STREAM = "unbookmarkStream";
    String UN_FAVORITE_FILE = "unfavoriteFile";
    String UN_FOLLOW_MANUAL = "unfollowManual";
    String UN_FOLLOW_STREAM = "unfollowStream";

    String UN_FOLLOW_USER = "unfollowUser";
    String UN_HIDE_STREAM = "unhideStream";
    String UN_LOCK_STREAM = "unlockStream";
    String UN_MARK_AS_MUST_READ = "unMarkAsMustRead";
    String UN_MARK_AS_READ_LATER = "unMarkAsReadLater";
    String UN_PIN_COMMENT = "unPinComment";
    String UN_PIN_POST = "unPinPost";
    String UPCOMING = "upcomingEvents";
    String UPCOMING_TOWNHALL = "upcomingTownhalls";
    String UPDATE_BEST_COMMENT = "updateBestComment";
    String UPDATE_BOARDS = "updateBoards";
    String UPDATE_BOARD_SECTION = "updateBoardSection";
    String UPDATE_CHANNEL = "updateChannel";
    String UPDATE_COMMENT = "updateComment";
    String UPDATE_CUSTOM_FIELDS = "updateCustomFieldRecord";
    String UPDATE_EVENT = "updateEvent";
    String UPDATE_EVENT_REPETITION = "updateEventRepetition";
    String UPDATE_GROUP_DETAILS = "updateGroupDetails";
    String UPDATE_GROUP_LOGO = "uploadGroupLogo";
    String UPDATE_GROUP_MOD_TYPE = "updateGroupModerationType";
    String UPDATE_IDEA_STATUS = "updateIdeaStatus";
    String UPDATE_MOBILE_NOTIF_SETTING = "updateMobileNotificationSetting";
    String UPDATE_PARTITION_TYPE = "updatePartitionType";
    String UPDATE_SCHEDULED_POST_TIME = "updateScheduledPostTime";
    String UPDATE_STREAM = "updateStream";
    String UPDATE_TASK = "updateTask";
    String UPDATE_TASK_REPETITION = "updateTaskRepetition";
    String UPDATE_TIME_LOG = "updateTimeLog";
    String UPDATE_TOWNHALL = "updateTownhall";
    String UPDATE_TOWNHALL_PROPERTIES = "updateTownhallProperties";
    String UPDATE_TYPE = "updateType";
    String UPLOAD_FILE = "uploadFile";
    String UPLOAD_FILES = "uploadFiles";
    String UPLOAD_PARAM = "upload";
    String UPLOAD_USER_IMAGE = "uploadUserImage";
    String USER_ACTIONABLE_PERM_GROUPS = "userActionablePermissionGroups";
    String USER_ACTIVITIES = "userActivities";
    String USER_AGENT_HEADER_KEY = "User-Agent";
    /**
     * This is the only field here that is not a compile-time constant. It is evaluated when the
     * interface is initialized, which happens the first time this field is read. At that moment
     * AppController.getInstance() and its applicationContext must already exist; otherwise
     * initialization fails and the interface cannot be used. If the app name resource reads "X",
     * the value is "X Android".
     */
    String USER_AGENT_LOG_VALUE = AppController.getInstance().applicationContext.getString(R.string.connect_app_name) + " Android";
    String USER_CHANNELS = "userChannels";
    String USER_FILTER_DETAILS = "userFilterDetails";
    String USER_FOLLOWERS = "userFollowers";
    String USER_FOLLOWINGS = "userFollowings";
    String USER_GROUPS_API = "userGroups";
    String USER_ID = "userId";
    String USER_IDS = "userIds";
    /**
     * Differs from USER_ID ("userId") only in letter case, and string keys compare
     * case-sensitively, so the two are not interchangeable.
     */
    String USER_ID_LOWER = "userid";
    String USER_IMAGE = "userImage";
    String USER_NOTIFICATIONS = "userNotifications";
    String USER_PARTITION_WTIH_CATEGORY = "userPartitionsWithCategory";
    String USER_PROFILE = "userProfile";
    String USER_SCOPE_BADGE_COUNT = "userScopesBadgeCount";
    String USER_SCOPE_META = "userScopeMeta";
    String USER_SCOPE_META_DETAILS = "userScopeMetaDetails";
    String USER_TIME_ZONE = "userTimeZone";

    /**
     * String forms "v1" and "v2". V_1 and V_2 below hold the same versions as ints, so choose the
     * form that matches the comparison being made.
     */
    String VERSION_1 = "v1";
    String VERSION_2 = "v2";
    String VIDEO_URL_PARAM = "videoUrl";
    String VIEW_FILE = "viewFile";
    String VIEW_IMAGE = "viewImage";
    String VIEW_TEMP_FILE = "viewTempFile";
    String VIEW_TP_IMAGE = "viewTpImage";
    String VOTED_MEMBERS = "votedMembers";
    String VOTES_SORT = "votes";
    String VOTE_DISPLAY_TYPE = "voteDisplayType";
    /**
     * Integer counterparts of VERSION_1 and VERSION_2. The string "v1" does not equal the int 1
     * without converting one side.
     */
    int V_1 = 1;

    int V_2 = 2;
    String WORK_LOCATION = "workLocation";
    String WORK_PHONE_EXTENSION = "workPhoneExtension";
    /**
     * Custom header names in lower and mixed case. HTTP treats header names case-insensitively,
     * but string comparisons in code do not.
     */
    String X_CLI_MSG = "x-cli-msg";
    String X_STRATUS_EXTRA = "X-Stratus-Extra";
    String YEAR = "year";
    String ZOHO_QUARTZ = "ZOHO_QUARTZ";

     /**
      * An enum nested in an interface is implicitly public and static, so it can be used without
      * initializing the enclosing interface's fields. Each constant pairs with one int code, and
      * only the codes 5 and 2 are defined.
      */
     enum CategoryPartitionType {
        BOARDS(5),
         GROUPS(2);
         /**
          * Set once by the constructor and public, so callers read the code directly rather than
          * through a getter. The enum's ordinal() is a separate number and does not match this
          * value.
          */
         public final int categoryType;
        CategoryPartitionType(int val) {
            this.categoryType = val;
        }
        /**
         * Scans values() in declaration order and returns the first constant whose code equals
         * type. For example, 5 returns BOARDS and 2 returns GROUPS. Any other code, such as 7,
         * finds no match and falls through to the default.
         */
        public static CategoryPartitionType valueOfType(int type) {
            for (CategoryPartitionType e: values()) {
                if (e.categoryType == (type)) {
                    return e;
                }
            }
            // Defaulting to GROUPS means the method never returns null. The cost is that an
            // unrecognized code looks the same as a real 2, so callers who need to detect unknown
            // codes must compare categoryType themselves.
            return GROUPS;
        }
    }
}
