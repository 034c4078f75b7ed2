/*
 * Collects the string keys and values used to label analytics records, grouped by the existing
 * comments into classes, class values, events and event values. Every field is implicitly public,
 * static and final, so each string is a compile-time constant copied into the code that uses it.
 * Values are compared as exact, case-sensitive text, and several fields share the same value.
 */
package com.zoho.zohopulse.commonUtils.constants;

public interface AnalyticsConstants {
	// classes
	String GROUP_CATEGORY = "GroupCategory";
	String DEEP_LINKING_ENTRY = "DeeplinkingEntry";
	String SIDE_MENU = "SideMenu";
	String TASK = "Task";
	String SHARE_CONTENT = "ShareContent";
	/**
	 * Upper-case "FAVORITES", unlike the mixed-case values around it; a lookup for "Favorites"
	 * would not match it.
	 */
	String FAVORITES = "FAVORITES";
	String CHANNEL = "Channel";
	String MANUAL = "Manual";
	String SCOPE_EMPTY = "ScopeEmpty";
	String FROM_FEED_LISTING = "FromFeedList";

	// class values
	String OPEN_WIDGETS = "OpenWidgetsActivity";
	String OPEN_SEARCH = "OpenSearch";
	String OPEN_READ_LATER = "OpenReadLater";
	String OPEN_MY_SCHEDULE = "OpenMySchedule";
	String OPEN_FILTER = "OpenFilter";
	String OPEN_FAVOURITE = "OpenFavourite";
	String OPEN_MY_FEED = "OpenMyFeed";
	String OPEN_COMPANY_WALL = "OpenCompanyWall";
	String OPEN_MANDATORY_READ = "OpenMandatoryRead";

	String EVENTS = "Events";
	String GROUP = "Group";
	String BOARD = "Board";
	String DASHBOARD = "Dashboard";
	String ACTIVITY = "Activity";
	String NETWORK_WALL = "NetworkWall";
	String DARKMODE = "DarkMode";
	String FEEDS = "Feeds";
	String CONVERSATION = "Conversation";
	String SECTION = "Section";
	String SEARCH_TRIGGERED = "SearchTriggered";
	String FEEDS_CLICK_TYPE = "FeedsClickType";
	String CLICKED_TYPE = "ClickedType";
	String PUSH_NOTIFICATION = "PushNotification";
	String REPORT = "Report";
	String REPORT_ENTITY = "ReportEntity";
	String BROADCAST = "Broadcast";
	String WEBTAB = "WebTab";
	String EMPTY_LINK = "EmptyLink";
	String DESK_INTEGRATION = "DeskIntegration";
	String FORUM = "Forum";
	String CUSTOM_APP = "CustomApp";
	String FILES = "Files";
	/**
	 * Lower-case "townhall", while PARTITION_TOWNHALL below holds "Townhall", so the two strings
	 * are not equal.
	 */
	String TOWNHALL = "townhall";
	String HOME_DASHBOARD = "HomeDashboard";
	String WEBVIEW_ACTIVITY = "WebViewActivity";
	String DEEP_LINKING = "DeepLinking";
	String QUESTION = "Question";
	String PUSH_NOTIFICATION_SETTING = "PushNotification_Settings";
	String PEOPLE = "People";


	//class values
	String ON_CLICK = "OnClick";
	String ON_OFF = "OnOffStatus";
	String IS_REDIRECT_URL = "isRedirectUrl";
	String FROM_GROUP_LISTING = "FromGroupListing";
	
	//  events
	String FEEDBACK = "Feedback";
	String DOWNLOAD = "Download";
	String DELETE = "Delete";
	String VIEW = "View";

	String REGISTRATION = "Registration";
	String JOIN = "Join";
	String TYPE = "Type";
	String START = "Start";
	String LIST = "List";
	String UPDATE = "Update";
	String DETAIL = "Detail";
	String SURVEY = "Survey";
	String TOKEN_STATUS = "TokenStatus";
	String DEVICE_NOTIFICATION_STATUS = "DeviceNotificationStatus";
	/**
	 * "Api_Error" and ERROR's "Error" are separate strings, and API_EVENT below is "ApiEvent" with
	 * no underscore.
	 */
	String API_ERROR = "Api_Error";
	String ERROR = "Error";
	String ON_MESSAGE_RECEIVED = "onMessageReceived";
	String ON_MESSAGE_NOTIFIED_WITH_NULL_ID = "onNotifyIdNull";
	String ON_MESSAGE_NOTIFIED = "onMessageNotified";
	String ON_SUMMARY_NOTIFIED = "onSummaryNotified";
	String API_EVENT = "ApiEvent";
	String API_NAME = "ApiName";
	String ON_HANDLE_MESSAGE = "onHandleMessage";
	String ERROR_CODE = "errorCode";
	String FCM_GROUP = "FCM_Notification";
	String CATEGORY = "Category";
	String ARTICLE = "Article";
	String NOTIFICATION = "Notification";
	String WEBVIEW = "WebView";

	String ERROR_DETAILS = "Error_Details";
	//  Events Values
	String INSTALLATION_ID = "InstallationId";
	String METHOD_NAME = "methodName";
	String CALLED = "Called";
	String PARTITION_OPERATION = "partitionOperation";
	String PARTITION_TYPE = "partitionType";
	String DEV_REASON = "devReason";
	String PARTITION_SETTINGS = "partitionSettings";
	String LANGUAGE_SETTINGS = "languageSettings";
	String PENDO = "Pendo";
	String CHECK_SIGN_IN = "isUserSignedIn";
	String CREATOR_SDK_ENABLED = "isCreatorSDKEnabled";
	String FCM_TOKEN = "FCMToken";
	String GET_TOKEN = "GetToken";
	String LOGIN = "Login";
	/**
	 * Lower-case "search", distinct from OPEN_SEARCH ("OpenSearch") and SEARCH_TRIGGERED
	 * ("SearchTriggered").
	 */
	String SEARCH = "search";
	String PRIVACY_POLICY = "PrivacyPolicy";
	String DARK_MODE_SETTING = "DarkModeSettings";
	String GROUP_PRIVATE_REQUEST = "GroupPrivateRequest";
	String PRIVATE_COMMENT_CLICKED = "Private_comment_clicked";
	String PRIVATE_COMMENTS = "PrivateComments";
	String VOICE_NOTES = "VoiceNotes";
	String VOICE_NOTES_EMBED = "Voice_notes_as_embed";
	String VOICE_NOTES_ATTACHMENT = "Voice_notes_as_attachment";
	String VOICE_NOTES_CLICK = "Voice_notes_click";
	String VOICE_NOTES_PLAY_CLICK = "Voice_notes_play_click";
	String VOICE_NOTES_UPLOADED = "Voice_notes_uploaded";
	String IAM_GROUP = "IAMConnect";
	String REASON = "reason";
	String PRIVATE_COMMENT_ADD = "Private_comment_add";
	String GROUP_MODERATION = "GroupModeration";
	/**
	 * The CREATE_* values mix styles, for example "Create_task", "CreateSection" and
	 * "Create_Status", so each must be copied exactly rather than built from a pattern.
	 */
	String CREATE = "Create";
	String CREATE_TASK = "Create_task";
	String CREATE_SECTION = "CreateSection";
	String CREATE_QUESTION = "Create_question";
	String CREATE_POLL = "Create_poll";
	String CREATE_STATUS = "Create_Status";
	String CREATE_EVENT = "Create_event";
	String CREATE_ANNOUNCEMENT = "Create_announcement";
	String CREATE_IDEA = "Create_idea";
	String CREATE_SOCIAL_CAMP = "Create_social_campaign";
	
	String IS_DEVICE_REGISTERED="isDeviceRegistered";

	String HOME_SCREEN = "Home";
	String MORE_SCREEN = "MoreScreen";

	String IS_BACKGROUND = "isBackground";
	String HAS_ADDINFO = "hasAddInfo";
	String UN_SUPPORTED_LINK = "unSupportedLink";
	String SCOPE_ENHANCEMENT = "scopeenhancement";
	/**
	 * Holds only the short key "url", not a link.
	 */
	String DEEP_LINKING_URL = "url";

	/**
	 * Equal to GROUP ("Group"); likewise PARTITION_CHANNEL equals CHANNEL, PARTITION_BOARD equals
	 * BOARD and PARTITION_MANUAL equals MANUAL, so a string comparison cannot tell the partition
	 * constant from its counterpart.
	 */
	String PARTITION_GROUP = "Group";
	String PARTITION_CHANNEL = "Channel";
	String PARTITION_BOARD = "Board";
	String PARTITION_MANUAL = "Manual";
	String PARTITION_TOWNHALL = "Townhall";
	/**
	 * Lower-case "delete", whereas DELETE holds "Delete"; the two do not compare equal.
	 */
	String PARTITION_DELETE = "delete";

	/**
	 * Upper snake case, unlike the neighbouring "FCM_Msg_Rcvd".
	 */
	String FCM_TOKEN_FAILURE = "FAILURE_IN_TOKEN_GENERATION";
	String FCM_MESSAGE_RECEIVED = "FCM_Msg_Rcvd";
}
