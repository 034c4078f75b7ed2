/*
 * Gathers the app's shared names in one place: String keys for extras, bundles and JSON fields,
 * small int codes for errors, menus, settings, mentions and image modes, placeholder tokens and
 * templates with $…$ or <%…%> slots, file-extension lists, an emoticon-to-emoji map, and regular
 * expressions for mentions, links, mail addresses and embed tags in HTML text. Every field of an
 * interface is implicitly public static final, so the String and int literals are compile-time
 * constants copied into each caller when it is compiled, and a changed value only reaches callers
 * that are rebuilt. The Pattern, array and map fields are built once, in declaration order, when
 * the interface is first initialised. Later patterns are spliced from the text of earlier ones,
 * ending in NATIVE_APP_LINK, and four of the enums turn a type string back into a constant,
 * falling back to a default when nothing matches.
 */
package com.zoho.zohopulse.commonUtils.constants;

import androidx.collection.ArrayMap;

import java.util.regex.Pattern;

public interface StringConstants {
    /**
     * The four error codes 1, 2, 3 and 16 are distinct, so a switch can tell each apart; they work
     * only as single values, since 3 equals 1 | 2 and OR-ing two codes together could not be
     * undone.
     */
    int TYPE_NO_REPORT_USERS = 1;
    int TYPE_NO_NETWORK = 2;
    int TYPE_RESPONSE_FAILURE = 3;
    int TYPE_UNKNOWN_EXCEPTION = 16;
    int NUM = 1;
    String STATUS = "status";
    String USERS_DETAILS_COMMENT = "usersDetails";
    String RESULT = "result";
    String SUCCESS = "success";
    String RESPONSE = "response";
    String TOS_MHC_HTML_PATH = "file:///android_asset/tos.html";
    String MUST_READ_POST_TAB="MUST_READ_POST_TAB";
    String READ_LATER_TAB="READ_LATER_TAB";
    String FILE_LIST = "filelist";
    String CAN_ANONYMOUS_COMMENT = "canAnonymousComment";
    String CAN_FAV = "canFavorite";
    String SHARE_TEXT = "shareText";
    String POST_REQ = "POST";
    String GET_REQ = "GET";
    String LINK_NAME = "linkName";
    String MESSAGE = "message";
    String DATE_TIME_FORMAT = "yyyy-MM-dd hh:mm:ss";
    String PEEK_HEIGHT = "peekHeight";
    String DASHBOARD_TYPE = "dashboardType";
    String BOT = "bot";
    String ACTION_TYPE = "actionType";
    String COLLAPSED = "Collapsed";
    String EXPANDED = "Expanded";
    String ZOHO_SURVEY = "ZOHOSURVEY";
    String GROUPS = "Groups";
    String STREAM = "stream";
    String COMMON = "common";
    String COBOT = "cobot";
    String BOT_PARTITION = "*^$@_PARTITION_*^$@";
    String BOT_USER_NAME = "*^$@_USERNAME_*^$@";
    String BOT_START_DATE = "*^$@_STARTDATE_*^$@";
    String BOT_IDEASTATUS = "*^$@_IDEASTATUS_*^$@";
    /**
     * Numbered tokens append _0 or _1 to the base token, so the first and second slots are
     * different strings and can take different values in the same text.
     */
    String BOT_TPCONF_NAME_0 = "*^$@_TPCONFNAME_*^$@_0";
    String BOT_TPCONF_NAME_1 = "*^$@_TPCONFNAME_*^$@_1";
    String BOT_END_DATE = "*^$@_ENDDATE_*^$@";
    /**
     * BOT_USER_NAME is a prefix of BOT_USER_NAME_0 and BOT_USER_NAME_1. Replacing the bare token
     * first would also hit the front of the numbered ones: with v as the value, text holding
     * BOT_USER_NAME_0 would turn into v_0. The numbered tokens therefore have to be replaced
     * before the bare one.
     */
    String BOT_USER_NAME_0 = "*^$@_USERNAME_*^$@_0";
    /**
     * Ends in an underscore so that an index can be appended: BOT_USER_NAME_COMMON + 1 equals
     * BOT_USER_NAME_1, and + 2 builds a third slot that has no named constant of its own.
     */
    String BOT_USER_NAME_COMMON = "*^$@_USERNAME_*^$@_";
    String BOT_USER_NAME_1 = "*^$@_USERNAME_*^$@_1";
    String BOT_USER_COUNT = "*^$@_USERCOUNT_*^$@";
    String BOT_BADGE_NAME = "*^$@_BADGENAME_*^$@";
    String BOT_USER_DETAIL = "*^$@_USERDETAILS_*^$@";
    String TP_CONF_DETAILS = "*^$@_TPCONFDETAILS_*^$@";
    String TAG_ATTACHMENTS_OBJ = "attachmentsObj";
    String TAG_IS_FROM_PRIVATE_FRAG = "isfromprivateFrag";
    String POST_PROFILE_REASON = "postProfileReason";
    String POSITION_CLICKED = "positionclicked";
    /**
     * Each STATUS_FOR_ value is its own field name as text, so a received string can be compared
     * with equals against these, and that match is case-sensitive.
     */
    String STATUS_FOR_JOINED_MEMBER = "STATUS_FOR_JOINED_MEMBER";
    String STATUS_FOR_ADDED_MEMBER = "STATUS_FOR_ADDED_MEMBER";
    String STATUS_FOR_MEMBER_REMOVED = "STATUS_FOR_MEMBER_REMOVED";
    String STATUS_FOR_MEMBER_LEFT = "STATUS_FOR_MEMBER_LEFT";
    String STATUS_FOR_NEW_GROUP = "STATUS_FOR_NEW_GROUP";
    String STATUS_FOR_TP_CONFIGURATION_ADDED ="STATUS_FOR_TP_CONFIGURATION_ADDED";
    String STATUS_FOR_TP_CONFIGURATION_REMOVED ="STATUS_FOR_TP_CONFIGURATION_REMOVED";
    String STATUS_FOR_TP_CONFIGURATION_ENABLED ="STATUS_FOR_TP_CONFIGURATION_ENABLED";
    String STATUS_FOR_TP_CONFIGURATION_DISABLED ="STATUS_FOR_TP_CONFIGURATION_DISABLED";
    String IMAGE_URL = "imgUrl";
    String IMAGE_EMBED = "imageEmbed";
    String FILE_EMBED = "fileEmbed";
    String REASON_ITEM = "items";
    String REASON = "reason";
    String IS_PUBLISHED = "isPublished";
    String IS_APPROVED = "isApproved";
    String AT_MENTIONS = "@mentions";
    String EVENT_STATUS = "eventStatus";
    String IS_SHARED_TYPE = "isSharedType";
    String RSVP_VALUE = "rsvpValue";
    String STREAM_ID = "streamId";
    String IS_FROM_MODERATION = "fromModeration";
    String IS_PUBLISH = "isPublish";
    String IS_CUSTOM = "isCustom";
    String BEST_COMMENT = "bestComment";
    String IS_BEST_COMMENT = "isBestComment";
    String IS_FAV = "is_favorite";
    String USER_DETAILS_COMMENT = "userDetails";
    String IS_PRIVATE_TASK = "isPrivateTask";
    String APPROVE_COMMENT = "approveComment";
    String APPROVE_STREAM = "approveStream";
    String DONE = "done";
    String IS_DRAFT = "isDraft";
    String VIEW_COUNT_COMMENT = "viewCountComment";
    String VIEW_COUNT = "viewCount";
    String IS_TEMP = "isTemp";
    String LIMIT = "limit";
    String FILTER = "filter";
    int STREAM_LIMIT_VALUE = 20;
    String DRAFT_STREAM_TYPE = "draftStreamType";
    String BLOG = "Blog";
    String ANNOUNCEMENT = "Announcement";
    String POST = "post";
    String EVENT = "Event";
    String QUESTION = "QUESTION";
    String ANSWER = "Answer";
    String UPDATE = "UPDATE";
    String DELETE_UNAPPROVE_STEAM = "deleteUnapprovedStream";
    String DELETE_UNAPPROVE_COMMENT = "deleteUnapprovedComment";
    String NEW_FOLLOW_PARTITION = "FOLLOW_PARTITION";
    String NEW_PRIVATE_MESSAGE = "NEW_PRIVATE_MESSAGE";
    String PRIVATE_COMMENT = "PRIVATE_COMMENT";
    String NEW_PRIVATE_COMMENT = "NEW_PRIVATE_COMMENT";
    String NEW_COMMENT = "NEW_COMMENT";
    String NEW_VOTE = "NEW_VOTE";
    String MEMBERS = "members";
    String CAN_PIN_POST = "canPinPost";
    String CSS_LOGIN_URL = "https://css.zohostatic.com/connects/v97/styles/pulse-androidStyles/pulse-androidStyles.css";
    String CSS_TFA_URL = "https://css.zohostatic.com/connects/v97/styles/pulse-androidStyles/pulse-androidStylesVer.css";
    String IS_DISABLE_COMMENTS = "isDiableComments";
    String COMMENT_TYPE = "commentType";
    String COMMENT_EDIT = "Edit";
    String COMMENT_DELETE = "Delete";
    String CAN_DELETE = "canDelete";
    String CAN_EDIT = "canEdit";
    String IS_ADMIN = "isAdmin";
    int MENU_LOGOUT = 3;
    int MENU_HELP = 2;
    int MENU_FEEDBACK = 4;
    String VERSION = "version";
    String CAN_FOLLOW = "canFollow";
    String FEED = "My feed";
    String MY_DRAFTS = "My Drafts";
    String FOLLOWING = "following";
    String FAVORITES = "favorites";
    /**
     * The image modes 0, 2, 3 and 5 and the USER_IMAGE_ codes 1 and 4 further down use six
     * different values, so one int switch can tell all of them apart.
     */
    int BLURRED_IMAGE = 5;
    int PLAIN_IMAGE = 0;
    /**
     * A placeholder token, unlike APP_TYPE a few lines down, which is the plain key appType; the
     * two field names differ only by an underscore, so the right one has to be picked with care.
     */
    String APPTYPE = "*^$@_APPTYPE_*^$@";
    String ANNOUNCEMENT_TITLE = "announcementTitle";
    String NEW_STREAM = "NEW_STREAM";
    String NOTIFICATION_ID = "notificationId";
    String NEED_META = "needMeta";
    String APP_TYPE = "appType";
    String DASHBOARD = "dashboard";
    String IS_DASHBOARD = "isDashboard";
    String TOUR_ACTIVITY = "tourActivity";
    String BLOG_ID = "blogId";
    String ANSWER_COUNT = "answerCount";
    String GROUP_TYPE = "groupType";
    /**
     * The same word as ANNOUNCEMENT, but in upper case. String.equals is case-sensitive, so the
     * two never match each other; only equalsIgnoreCase would treat them as one.
     */
    String ANNOUNCEMENT_CAPS = "ANNOUNCEMENT";
    String CHECKLIST_MODEL = "checklistModel";
    String FOR_TOWNHALL = "forTownhall";
    String IS_ENABLED = "isEnable";
    String MORE_MENU = "more_menu";
    String SIDE_MENU = "side_menu";
    String BOTTOM_MENU = "bottom_menu";
    String STREAM_LIMIT = "streamLimit";
    String PRESENTATION_DOCUMENT_NAME = "documentName";
    String PRESENTATION_READ_MODE = "readMode";
    String PRESENTATION_RESOURCE_ID = "resourceId";
    String COMMENT_MODEL = "commentModel";
    String CAN_ALLOW_MULTIPLE = "canAllowMultiple";
    String SHARED_CONTENT = "ShareContent";
    String FROM_SHARE_FRAGMENT = "fromShareFragment";
    String SHARED_FILE = "ShareFile";
    String FORUM_CATEGORY_ID = "forum_category_id";
    String TYPE_CREATE_IDEA = "createIDEA";
    String TOWNHALL_QUESTION_DETAIL_TAG = "townhallQuesDetail";
    String NEW_TOWNHALL_ANNOUNCEMENT = "newTownhallAnnouncement";
    String TOWNHALL_REPLY = "TownhallReply";
    String NEW_TOWNHALL_QUESTION = "NEW_TOWNHALL_QUESTION";
    String UPDATE_TOWNHALL_QUESTION = "UPDATE_TOWNHALL_QUESTION";
    String UPDATE_TOWNHALL_ANNOUNCEMENT = "UPDATE_TOWNHALL_ANNOUNCEMENT";
    String UPDATE_TOWNHALL_COMMENT = "UPDATE_TOWNHALL_COMMENT";
    /**
     * The key text scopeId differs from SCOPE_ID's scopeID only in letter case. Bundle and JSON
     * keys are case-sensitive, so the two name separate entries.
     */
    String WMS_SCOPE_ID = "scopeId";
    String ERROR_ACQUIRED="error acquired";
    String ACTIVITY_TYPE = "activity_type";
    String CAMPAIGN_DETAILS = "campaignDetails";
    String ACCOUNTS_URL = "accountsUrl";
    String STREAM_URL = "streamUrl";


    String ALL = "All";
    String DETAILS = "Details";
    String TASKS = "Tasks";
    String CONNECT = "Connect";
    String TASK_TYPE = "taskType";
    String LOCALLY_SAVED = "locallySaved";
    String TAG_STREAM_URL = "url";
    String UNIQUE_URL = "uniqueUrl";
    String TAG_QUALIFYING_TYPE = "type";
    String MY_GROUPS = "userGroups";
    String NATIVE_URL = "nativeUrl";


    /**
     * These are fixed file names. Writing a second image under the same name in the same folder
     * replaces the first, so only one file of each name exists there at a time.
     */
    String TEMP_IMG_FILE_NAME = "tempImg.jpg";
    String PROFILE_PIC_FILE_NAME = "profilePicture.jpg";

    String SELECTED_OBJ = "selectedObj";
    String CREATED_TIME = "createdTime";
    /**
     * FORMATED_TIME and FORMATTED_TIME hold different key texts, formatedTime and formattedTime,
     * so a value put under one is not found under the other.
     */
    String FORMATED_TIME = "formatedTime";
    String FORMATTED_TIME = "formattedTime";
    String PROFILE_IMAGE = "profileImage";
    String SELECTED_FILE_COUNT = "selectedFileCount";
    String POSITION = "position";
    String IS_FROM_DEEP_LINK = "fromDeepLink";
    String SELECTED_POS = "selectedpos";
    String ADD_INFO = "add info";
    String FROM_NOTIFICATIONS = "Notifications";
    String POST_REASON_MAP = "postReasonMap";
    String IMAGE_MODIFIED_TIME = "imageModifiedTime";
    String RECORD_VALUE = "recordValue";
    String COMMENT_OWN_POST = "COMMENT_OWN_POST";
    String COMMENT_ID = "commentId";
    String COMMENT = "Comment";
    String REPLY = "Reply";
    String MODIFIED_TIME = "modifiedTime";
    /**
     * The key text, streamViewUniqueUsers, does not follow the field name; Bundles and JSON look
     * entries up by that text only.
     */
    String VIEW_COUNT_STREAM = "streamViewUniqueUsers";
    String LIKE_COUNT = "likeCount";
    String COMMENT_COUNT = "commentCount";
    String FIELD_ID = "fieldId";
    String LAST_MODIFIED_TIME = "lastModifiedTime";
    String STREAM_PARTITION = "streamPartition";
    String CURRENT_USER_PARTITION = "currentUserPartition";
    String PARTITION_ID = "partitionId";
    String PARTITION_ITEM_ID = "partitionItemID";
    /**
     * partitionID differs from PARTITION_ID's partitionId only in the case of its last letter.
     * Keys are case-sensitive, so the two never reach the same entry.
     */
    String PARTITION_ID_CAPS = "partitionID";
    String PARTITION_NAME = "partitionName";
    String INCLUDE_CHAPTERS = "includeChapters";
    String USER_PARTITION = "userPartitions";
    String ONLY_PEOPLE = "only_people";
    String ONLY_PUBLIC_GROUPS = "public_groups";
    String ALL_GROUPS = "all_groups";
    String PEOPLE = "people";
    String PEOPLE_WITH_GROUPS = "people_and_groups";
    String INVITEDUSER_LIST = "invitedUserList";
    String IS_EDITOR = "isEditor";
    String IS_GUEST = "isGuest";
    String LARGE_FILE_UPLOAD_COMPID = "5840000000045001";
    String FILES_COMMENTS = "fileComments";
    String IS_SLIDE_WIDGET = "isSlideWidget";
    String SOCIAL_CAMP = "socialCamp";

    String IS_PINNED_LIST = "isPinnedList";
    String SORT_BY_TYPE = "sortByType";
    String IS_LAST_REPLY = "isLastReply";
    String FORUM_CATEGORY_URL = "forum_category_url";
    String HASH_TAG = "hash_tag";
    String WHITE_SCREEN_HTML_PATH = "file:///android_asset/white_screen.html";
    String ERROR_HTML_PATH = "file:///android_asset/myerrorpage.html";
    String WEBTAB_ERROR_HTML_PATH = "file:///android_asset/webtab_errorpage.html";
    /**
     * A relative path with a $scopeID$ slot, which should be filled with String.replace.
     * replaceAll would read its first argument as a regex in which $ anchors the end, so it would
     * never match. With scope id 7 the result is uploadFiles?scopeID=7.
     */
    String UPLOAD_FILES_STATUS = "uploadFiles?scopeID=$scopeID$";
    int MAX_HEIGHT_IMG_PICASSO = 768;
    int MAX_WIDTH_IMG_PICASSO = 1024;

    String MENTIONED_TYPE = "mentionedType";
    String STREAM_MENTION_DATA = "streamMentionData";
    String SEARCH_MEMBER_LIST = "searchMemberList";
    String SEARCH_MODEL_ARRAY = "searchModelArray";
    /**
     * The four mention kinds take 0 to 3 with no gap, so they can index a four-slot array. The
     * group-comment kind 3 equals the group kind 1 plus the comment kind 2.
     */
    int STREAM_GROUP_COMMENT_MENTION = 3;
    int STREAM_GROUP_MENTION = 1;
    int STREAM_COMMENT_MENTION = 2;
    int STREAM_MENTION = 0;
    int USER_IMAGE_CIRCULAR = 1;
    int DIM_COLOR_CODE = 100;
    int BRIGHT_COLOR_CODE = 255;
    int USER_IMAGE_ROUND_EDGE = 4;
    String LIKE = "Like";
    String UNLIKE = "unLike";

    String LIKED = "Liked";

    String STREAM_TYPE = "streamType";
    String LIKES = "Likes";
    String REPLIES = "Replies";
    String TITLE = "title";
    String REPLY_REASON = "replyReason";
    String FROM = "from";
    String PARSE = "parse";
    String PRIVATE_TITLE = "Private Post";
    String PUBLIC_TYPE = "Your post is no longer public.Are you sure you want to continue?";
    String PUBLIC_GROUPS = "publicGroups";
    String QUALIFYING_MAP = "qualifyingMap";
    String QUALIFYING_TEXT = "qualifyingText";
    String PRIVATE_EDIT_TITLE = "Edit Private Post";
    String PRIVATE_TYPE = "Your post is no longer private.Are you sure you want to continue?";
    String FROM_MORE_MENU = "Moremenu";
    String CHANGE_BOARD = "shouldNotChangeBoard";
    int MAX_CHECKLIST_SIZE = 25;
    int STRETCH_IMAGE = 3;
    int SCALED_IMAGE = 2;
    int TOWNHALL_SETTINGS = 10;
    int SWIPE_REFRESH_DISTANCE = 200;
    String DELETE_PREVIEW_FILE = "deletePreviewFile";
    int REMINDER_CONSTANT = 60000;

    /**
     * Holds status, the same text as STATUS at the top, so both address one key. In one Bundle or
     * JSON object, a put through either replaces what the other stored; several later pairs share
     * text in the same way.
     */
    String TAG_EVENT_STATUS = "status";
    String TAG_EVENT_RESPONSE = "event";
    String TAG_SINGLE_COMMENTS = "comments";
    String TAG_ZGID_GROUP = "zgid";
    /**
     * TAG_STREAM_ID and TAG_ID further down both hold id, and TAG_STREAM_TYPE below holds type,
     * like TAG_QUALIFYING_TYPE. Each pair names one key and cannot hold two values in the same
     * object.
     */
    String TAG_STREAM_ID = "id";
    String TAG_NO_COMMENTS = "commenttvNo";
    /**
     * Holds a backslash and a dollar sign. As a regex for String.split it means one literal $,
     * whereas split("$") would match only the end of the input and leave the text whole.
     */
    String HASHMAP_SEPERATOR = "\\$";
    /**
     * These marker values start with $ and a word, so splitting marked text on HASHMAP_SEPERATOR
     * leaves the word at the head of the next piece: "5$count".split(HASHMAP_SEPERATOR) gives 5
     * and count. Any other $ in the text splits it there too.
     */
    String HASHMAP_BADGE_SEPERATOR = "$badge";
    String HASHMAP_USER_SEPERATOR = "$username";
    String HASHMAP_BOT_USER_SEPERATOR = "$botname";
    String HASHMAP_GROUP_SEPERATOR = "$group";
    String HASHMAP_COUNT_SEPERATOR = "$count";
    String HASHMAP_MANUAL_SEPERATOR = "$manual";
    String HASHMAP_MANUAL_HASH_VALUE = "manualHashValue";
    String HASHMAP_COUNT_HASH_VALUE = "countHashValue";
    String PARTITION_TYPE = "partitionType";
    String TAG_IS_BOT = "isBot";
    String TAG_NO_LIKES = "thumbtvNo";
    String TAG_STREAM_TYPE = "type";
    String TAG_PARTITION_ID = "partitionstreamId";
    String STREAM_BASE_ID = "streamBaseId";
    String RECORD_ID = "recordId";
    String TAG_IMAGE_ID = "imageId";
    String TAG_LIKE_UNLIKE = "liketv";
    String TAG_STREAM_IMAGES = "streamImages";
    String PARENT_POSITION = "parentPosition";
    String TAG_PARTITION = "partitionstream";
    String TAG_PARTITION_URL = "partitionstreamUrl";
    String TAG_PARTITION_TYPE = "partitionstreamType";
    String USER_GROUPS = "my_private_groups";
    String TAG_EMBED = "embedUrl";

    /**
     * A one-image HTML template. Swapping SCOPE_TAG for 7 and FILE_ID_TAG for 9 gives an img
     * element whose src is /pulse/viewFile.do?scopeID=7&fileId=9, followed by one space. That src
     * has the form the img alternative of NATIVE_APP_LINK accepts.
     */
    String EMBED_IMG_FORMAT = "<img src='/pulse/viewFile.do?scopeID=<%scopeID%>&fileId=<%=fileId%>' purpose='colorbox'> ";
    /**
     * The two tokens differ in form: the file id token has an equals sign after <% and the scope
     * token does not. Replacements therefore have to use these constants rather than a hand-typed
     * token.
     */
    String FILE_ID_TAG = "<%=fileId%>";
    String SCOPE_TAG = "<%scopeID%>";
    String TAG_EMBED_IMG = "embedImg";
    String TAG_AUTHOR_IMAGE = "imgstream";
    String TAG_AUTHOR_NAME = "namestream";
    String TAG_AUTHOR_ID = "authorId";
    String TAG_ZUID = "zuid";
    String TAG_AUTHOR_ROLE = "authorRole";
    String TAG_DATE = "datestream";
    String TAG_CONTENT = "content";
    String TAG_SINGLE_COMMENT_VIEW_IMAGE = "singleCommentImage";
    String TAG_SINGLE_COMMENT_VIEW_NAME = "singleCommentName";
    String TAG_SINGLE_COMMENT_VIEW_ID = "singleCommentID";
    String TAG_PARTITION_USER_ID = "partition_user_id";
    String TAG_IS_USER_PROFILE = "isUserProfile";
    /**
     * Holds the same text, partitionId, as PARTITION_ID, so the two name one key.
     */
    String TAG_PARTITION__GROUP_ID = "partitionId";
    String TAG_CONTENT_TYPE = "contentType";
    String TAG_QUALIFYING_REASON = "qualifyReason";
    String TAG_VIEW_TYPE = "viewType";
    String TAG_PARENT_ID = "parentId";
    String TAG_USER_LIKES = "likes";
    String TAG_EMAIL_ID = "emailId";
    String TAG_ATTACHMENTS = "attachments";
    String TAG_FILE_ID = "fileId";
    String TAG_NAME = "name";
    String TAG_SIZE = "size";
    String TAG_IS_LOCKED = "isLocked";
    String TAG_CAN_LOCKED = "canLock";
    String TAG_CAN_HIDE = "canHide";
    String TAG_CAN_SHOW_FILTER = "canShowFilter";
    String TAG_CAN_RSVP = "canRSVP";
    String TAG_ISPRIVATE = "isPrivate";
    String TAG_ISPRIVATE_COMMENT = "isPrivateComment";
    String TAG_SHARED_AUTHOR_ID = "sharedauthorId";
    String TAG_SHARED_AUTHOR_NAME = "sharednamestream";
    String TAG_SHARED_AUTHOR_IMAGE = "sharedimgstream";
    String TAG_SHARED_STREAM_ID = "sharedid";
    String TAG_SHARED_CONTENT = "sharedcontentstream";
    String TAG_SHARED_FULLCONTENT = "sharedfullContent";
    String TAG_SHARED_STREAMIMAGES = "sharedstreamImages";
    String TAG_SHARED_STREAM = "sharedStream";
    String TAG_VIDEO_ID = "videoId";
    String TAG_VIDEO_TYPE = "videoType";
    String TAG_STREAM_CANSHOWFOOTER = "canShowFooter";
    String TAG_IMAGES = "images";
    String TAG_IMAGE_URL = "imageUrl";
    String THUMB_NAIL_ID = "thumbnailId";
    String STREAM_AUTHOR = "streamAuthor";

    String TAG_REACTIONS = "reactions";
    String TAG_REACTION_TYPE = "reactionType";
    String TAG_CAN_SHARE = "canShare";
    String TAG_CAN_MOVE = "canMove";
    /**
     * Holds the same text as CAN_DELETE, and TAG_CAN_EDIT on the next line matches CAN_EDIT; each
     * pair is one key.
     */
    String TAG_CAN_DELETE = "canDelete";
    String TAG_CAN_EDIT = "canEdit";
    String TAG_PCUSER_NAME = "pcUserName";
    String TAG_PCUSER_ID = "pcUserId";
    String TAG_PINNED_COMMENTS = "pinnedComments";
    String COMMENT_DETAILS = "commentDetails";
    String COMMENT_DETAILS_ITEM = "commentDetailsItem";
    String TAG_REPLY_COUNT = "repliesCount";
    String TAG_IS_REPLY = "isReply";
    String TAG_IMG_WIDTH = "imgWidth";
    String TAG_IMG_HEIGHT = "imgHeight";
    String TAG_IMG_DETAIL_LIST = "imgDetailList";
    String TAG_ID = "id";
    String TAG_IDEA_STATUS_LIST = "ideaStatusesList";
    String TAG_CAN_UPDATE_IDEA_STATUS = "canUpdateIdeaStatus";
    String TAG_CAN_VOTE_REACT = "canVoteReact";
    String TAG_UPVOTE_COUNT = "upvoteCount";
    String TAG_DOWNVOTE_COUNT = "downvoteCount";
    String TAG_IDEA_STATUS = "ideaStatus";
    String TAG_IS_SAMPLE = "isSample";
    String TAG_IS_FOLLOWING = "isFollowing";
    String TAG_IS_FOLLOWING_FEED = "isFollowingFeed";
    String TAG_POLL_OPTIONS = "pollOptions";
    String TAG_POLL_QUESTION = "pollQuestion";
    String TAG_POLL_TOTAL_VOTE = "totalVote";
    String TAG_POLL_VOTE_COUNT = "voteCount";
    String TAG_POLL_OPTIONS_IS_MULTIPLE = "pollOptionsMultiple";
    String TAG_TASK_START_DATE = "startDate";
    String TAG_TASK_END_DATE = "endDate";
    String TAG_TASK_END_DATE_LONG = "endDateLong";
    String TAG_TASK_ASSIGNEES = "taskAssignees";
    /**
     * Holds title, like TITLE, and TAG_TASK_STREAM_ID below holds streamId, like STREAM_ID. Task
     * fields therefore share those keys with stream fields in any object that carries both.
     */
    String TAG_TASK_TITLE = "title";
    String TAG_TASK_PERCENTAGE = "percentage";
    String TAG_TASK_ID = "taskId";
    String TAG_CREATOR_NAME = "taskCreatorName";
    String TAG_CREATOR_ID = "taskCreatorId";
    String TAG_TASK_STREAM_ID = "streamId";
    String TAG_ASSIGNEES_COUNT = "assigneesCount";
    String TAG_SHARED_STREAM_EDIT_CONTENT = "EditSharecontent";
    String EMPTY_STRING = "";
    String TYPE_UPDATE_IDEA = "updateIDEA";
    String UPDATE_POLL = "Update_poll";
    String TAG_QUALIFYING_MSG = "msg";
    /**
     * TAG_QUALIFYING_USER, TAG_QUALIFYING_PARTITION and TAG_QUALIFYING_USER_PART hold the same
     * text as BOT_USER_NAME, BOT_PARTITION and BOT_USER_NAME_0. Replacing a token through either
     * name touches both uses, and the rule of replacing numbered user tokens before the bare one
     * holds here too.
     */
    String TAG_QUALIFYING_USER = "*^$@_USERNAME_*^$@";
    String TAG_QUALIFYING_TAG = "*^$@_TAGNAME_*^$@";
    String TAG_QUALIFYING_GROUP = "*^$@_GROUPNAME_*^$@";
    String TAG_QUALIFYING_PARTITION = "*^$@_PARTITION_*^$@";
    String TAG_QUALIFYING_USER_PART = "*^$@_USERNAME_*^$@_0";
    String TAG_ADMIN_LIST = "groupAdminList";
    String MANUAL_ENABLED_GROUPS = "manualEnabledGroups";
    String FILE_TYPE = "filterType";
    String TAG_BOARD = "board";
    /**
     * Holds the same text as TAG_VIEW_TYPE, so both name one key.
     */
    String VIEW_TYPE = "viewType";
    String APP_NAME = "APP_NAME";
    String DISCOVER_GROUPS = "discoverGroups";
    String TAG_ACTION_TYPE = "action_type";
    String TAG_GUEST_BGCOLOR = "guest_bgcolor";
    String IS_FEATURED_WIDGET = "isFeaturedWidget";
    String SHARE_MENTIONEDGROUPSMAP = "shareMentionedGroupsMap";
    String SHARE_MENTIONEDUSERMAP = "shareMentionedUserMap";
    String SHOW_COMMENTS = "showComments";
    /**
     * Despite created and modified in the names, the key texts are startDate and endDate. These
     * equal TAG_TASK_START_DATE and TAG_TASK_END_DATE, so formatted times and task dates share
     * keys.
     */
    String FORMATED_CREATED_TIME = "startDate";
    String FORMATED_MODIFIED_TIME = "endDate";
    String TAG_BROADCAST = "broadcast";
    String GROUP_NAME = "groupName";
    String GROUP_INDEX = "groupIndex";
    int PRIVATE_USER_TYPE = 0;
    int PRIVATE_GROUP_TYPE = 2;
    String ONLY_PRIVATE = "onlyPrivate";
    String ONLY_GUEST = "onlyGuest";
    String ONLY_BOARD = "onlyBoard";
    String GUEST_INDEX = "guestIndex";
    String POST_IN_PARTITION = "postInPartition";
    String PROF_TYPE = "PROF_TYPE";
    String SINGLE_STREAM = "singleStream";
    String STREAM_SHARED_MEMBERS = "sharedMembers";
    String STREAM_SHARED_GROUPS = "sharedGroups";
    String STREAM_SHARED_PEOPLE = "sharedPeople";
    String UN_READ_USERS = "unreadusers";
    String READ_USERS = "readusers";
    String OPEN_IN_APP = "openInApp";
    String STREAM_IMG_ARRAY = "streamImagesArr";
    String STREAM_BASE_URL = "streamBaseUrl";

    String CONVERSATION = "Conversation";
    String PERSONAL_DASHBOARD = "personal dashboard";
    String CAN_POST = "canPost";
    String HIDE_BOTTOM_MENTIONS = "hideBottomLayoutMention";
    String LINK_ID = "linkId";
    String LINK_URL = "linkUrl";
    String EXTENSION = "extension";
    String FROM_ARTICLE = "fromArticle";
    String FROM_FILTER = "fromFilter";
    String W_TYPE = "wType";

    String ZC_CLIENT = "ZC_CLIENT";
    String IS_ACTIVITIES = "isActivities";

    String RFID = "rfid";
    String TAG_MENTIONEDUSERSMAP = "mentionedUsersMap";
    String TAG_MENTIONEDLINKMAP = "mentionedLinkMap";
    String TAG_MENTIONEDTAGSMAP = "mentionedTagsMap";
    String TAG_MENTIONEDORGUSERMAP = "mentionedOrgUserMap";
    String TAG_MENTIONEDGROUPSMAP = "mentionedGroupsMap";
    String SEARCHED_STRING = "searchedString";
    String FROM_SEARCH_OBJ = "fromSearchObj";
    String FROM_SEARCH_ACTIVITY = "fromSearchActivity";
    String FROM_SEARCH_MANUAL = "fromSearchManual";
    String FROM_SEARCH_ARTICLE = "fromSearchArticle";
    String FROM_SEARCH_LIST = "fromSearchList";
    String IS_ASC_SORT = "isAscSort";
    String IS_RECENT_SORT = "isRecentSort";
    String IS_SCHEDULED_POST = "isScheduledPost";
    String IS_FROM_GROUP = "isFromGroup";
    String SINGLE_STREAM_TYPE = "singleStreamType";
    String FROM_SEARCH_RESULT_ACTIVITY = "searchedResultActivity";
    String TAG_BOT_LINK_URL = "botLinkUrl";
    String IS_AUTHOR_LIKED = "isAuthorLiked";
    String IS_TRANSLATED = "isTranslated";
    String IS_TOWNHALL_COMMENT = "isTownhallComment";
    String HINT_MESSAGE = "hintMessage";
    String CAN_TRANSLATE = "canTranslate";
    String CAN_COMMENT = "canComment";
    //For Saarthi Integration
    String DESK_INTEGRATION = "Saarthi";
    /**
     * CAN_DO_BEST_ANS and CAN_DO_BEST_COMMENT a few lines down hold the same text, so either
     * constant reads the same entry.
     */
    String CAN_DO_BEST_ANS = "canDoBestComment";
    String TYPE_ARTICLES="articles";
    String TYPE_MANUALS="partitionManuals";
    String TYPE_SEARCH_ARTICLES="searchArticles";
    String TYPE_SEARCH_MANUALS="searchManuals";
    String PARTITION_URL="partitionUrl";
    String IS_PINNED_COMMENT = "isPinnedComment";
    String CAN_DO_BEST_COMMENT = "canDoBestComment";
    String IS_WORK_DRIVE = "isWorkdrive";

    String IS_TRANSLATE_DETECTED = "isTranslateDetected";
    String CAN_REMOVE_BEST_ANSWER = "canRemoveBestComment";
    String CAN_MAKE_BEST_ANSWER = "canMakeAsBestComment";

    String IS_LAST_PIN_COMMENT = "isLastPinComment";
    String CAN_PIN_COMMENT = "canPinComment";
    String TRANSLATE_LANG_CODE = "translateLangCode";
    String TRANSLATED_CONTENT = "translatedContent";
    String TRANSLATED_TITLE = "translatedTitle";
    String DEPENDENT_TYPE = "dependentType";

    String CAN_EDIT_VOTE = "canEditVote";
    String CAN_SHOW_RESULT = "canShowResult";
    String HAS_USER_META = "hasUserMeta";
    String FROM_CUSTOM_URI = "fromCustomUri";
    String CUSTOM_URI_URL = "urlid";
    String CUSTOM_URI_TAG = "tname";
    String ZIP_PASSWORD = "zipPassword";

    String IS_CONTAINER = "isContainer";
    String MONTHWISE = "monthEvents";
    String SEARCH_TERM = "searchTerm";
    String SEARCH_MEMBER_RESULT = "searchMemberResult";
    String SEARCH_TOWNHALLS = "searchTownhalls";
    String CAN_REFRESH = "canRefresh";
    String IS_CLICK_FROM_STREAM = "isClickedFromStream";

    String CONNECT_BOT = "Connect Bot";
    String ACHIEVED_BADGES = "achievedBadges";
    String ASSIGNED_BADGES = "assignedBadges";
    String ALL_BADGES = "allBadges";
    String BADGE = "badge";
    String BADGE_DETAILS = "badgeDetails";
    String BADGE_MEMBERS = "badgemembers";
    String BADGE_MEMBERS_LIST = "badgemembersList";
    String TAG_IDEA_TYPE = "IDEA";
    String TAG_BADGE_NOTIFICATION = "badge notification";
    String SHARED = "shared";
    String IS_ENDED = "isEnded";
    String COMMENTS = "Comments";
    String IS_FROM_SHARED_CONTENT = "isFromShareContent";
    String CAN_UPDATE_RESPONSE = "canUpdateResponse";
    String FILE_NOT_ENABLED="FILES_NOT_ENABLED";

    String LOAD_RECENTLY_COMMENTED_ITEM="loadRecentlyCommentedItem";
    String UPVOTED_MEMBERS = "upVotedMembers";
    String DOWNVOTED_MEMBERS = "downVotedMembers";
    String BLOG_LIKED_MEMBERS = "blogLikedMembers";
    String CAN_CREATE = "canCreate";
    /**
     * A script-only variant of HTML_PREFIX below: it has no html, head or body tags and no
     * stylesheet, so the caller supplies the page around it. Its sendImgs leaves out the gif
     * contentType and the alt name, and it has no imgHeight. copyCodeText reads the textContent of
     * the node right after the tapped element, so the code block must be that exact next sibling,
     * not follow a whitespace text node. sendAttachments needs every matched element to hold a
     * child with purpose='fileName', since innerText on a null lookup throws.
     */
    String HTML_MANUAL_PREFIX = "<script type='text/javascript'>                       function sendImgs(img)             {                 var imgs = document.getElementsByTagName(\"img\");                 var obj = {}; \n                 obj.currentImgUrl = img.getAttribute('src'); \n                 var imgArray = []; \n                 for(var i=0;i<imgs.length;i++){ \n                     var newImg = imgs[i];var imgObj = {}; \n                     imgObj.src = newImg.getAttribute('src'); \n                     imgObj.frame = \"{{\"+newImg.offsetLeft+\",\"+newImg.offsetTop+\"},{\"+newImg.width+\",\"+newImg.height+\"}}\";                     imgObj.top = newImg.offsetTop; \n                     imgObj.height = newImg.height; \n                     imgObj.width = newImg.width; \n                     imgArray.push(imgObj) \n                 }                 obj.imgArray = imgArray; JSIf.loadImg(JSON.stringify(obj));             }                      function sendVideo(video)             {                 var videoMainObj = {}; \n                 videoMainObj.currentVideoUrl = video.getAttribute('src'); \n                 videoMainObj.contentType = video.getAttribute('contentType'); \n                 var videoArray = []; \n                 var videoObj = {}; \n                 videoObj.src = video.getAttribute('src'); \n                 videoObj.contentType = video.getAttribute('contentType'); \n                 videoArray.push(videoObj) \n                 videoMainObj.videoArray = videoArray; JSIf.loadVideo(JSON.stringify(videoMainObj));             }function copyCodeText(copyEle){var codeCont=copyEle.nextSibling;var textToCopy=codeCont.textContent;JSIf.copyCodeText(textToCopy);}function sendAttachments(img){var imgs = document.querySelectorAll(\"div[purpose='fileEmbedAttachment'],[purpose='eachAudioAttachment']\");var obj = {current: {fileId: img.getAttribute('fileId'), fileName: img.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(img)}};var fileDetails = [];for(var i=0;i<imgs.length;i++){var newImg = imgs[i];fileDetails.push({fileId: newImg.getAttribute('fileId'), fileName: newImg.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(newImg)});}obj.fileDetails = fileDetails;JSIf.loadEmbedFileAndAudio(JSON.stringify(obj));}function getFileType(ele){return ele.getAttribute(\"purpose\") === \"eachAudioAttachment\"?'audio':'file';}   </script>";
    /**
     * Opens html and head, links a stylesheet from the app's assets, adds one script block and
     * opens body, so the content goes right after it. Every helper reports through JSIf, so the
     * WebView needs an object exposed under that name with loadImg, loadVideo, copyCodeText and
     * loadEmbedFileAndAudio. sendImgs posts the tapped src plus every img on the page and tags alt
     * names ending in .gif as gif. frame reads {{left,top},{width,height}}: offset 10,40 with size
     * 300 by 200 gives {{10,40},{300,200}}. imgHeight, when run, pins images whose height
     * attribute is under 24 to that pixel height.
     */
    String HTML_PREFIX = "<html><head><link type='text/css'  rel='stylesheet' href='file:///android_asset/style.css' /><script type='text/javascript'>                       function sendImgs(img)             {                 var imgs = document.getElementsByTagName(\"img\");                 var obj = {}; \n                 obj.currentImgUrl = img.getAttribute('src'); \n                 var imgArray = []; \n                 for(var i=0;i<imgs.length;i++){ \n                     var newImg = imgs[i];var imgObj = {}; \n                     imgObj.src = newImg.getAttribute('src'); \n                     if(newImg.getAttribute('alt')!=null&&newImg.getAttribute('alt').endsWith(\".gif\")){                     imgObj.contentType=\"gif\";}\n                     imgObj.name = newImg.getAttribute('alt'); \n                     imgObj.frame = \"{{\"+newImg.offsetLeft+\",\"+newImg.offsetTop+\"},{\"+newImg.width+\",\"+newImg.height+\"}}\";                     imgObj.top = newImg.offsetTop; \n                     imgObj.height = newImg.height; \n                     imgObj.width = newImg.width; \n                     imgArray.push(imgObj) \n                 }                 obj.imgArray = imgArray; JSIf.loadImg(JSON.stringify(obj));             }                      function imgHeight()                      {                 var imgs = document.getElementsByTagName(\"img\");                 for(var i=0;i<imgs.length;i++){ \n                 var newImg = imgs[i];                 if(newImg.getAttribute('height')!=null&&newImg.getAttribute('height')<24){                     newImg.style.height=newImg.getAttribute('height')+'px';                    }                 }}                      function sendVideo(video)             {                 var videoMainObj = {}; \n                 videoMainObj.currentVideoUrl = video.getAttribute('src'); \n                 videoMainObj.contentType = video.getAttribute('contentType'); \n                 var videoArray = []; \n                 var videoObj = {}; \n                 videoObj.src = video.getAttribute('src'); \n                 videoObj.contentType = video.getAttribute('contentType'); \n                 videoArray.push(videoObj) \n                 videoMainObj.videoArray = videoArray; JSIf.loadVideo(JSON.stringify(videoMainObj));             }function copyCodeText(copyEle){var codeCont=copyEle.nextSibling;var textToCopy=codeCont.textContent;console.log(textToCopy);JSIf.copyCodeText(textToCopy);}function sendAttachments(img){var imgs = document.querySelectorAll(\"div[purpose='fileEmbedAttachment'],[purpose='eachAudioAttachment']\");var obj = {current: {fileId: img.getAttribute('fileId'), fileName: img.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(img)}};var fileDetails = [];for(var i=0;i<imgs.length;i++){var newImg = imgs[i];fileDetails.push({fileId: newImg.getAttribute('fileId'), fileName: newImg.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(newImg)});}obj.fileDetails = fileDetails;JSIf.loadEmbedFileAndAudio(JSON.stringify(obj));}function getFileType(ele){return ele.getAttribute(\"purpose\") === \"eachAudioAttachment\"?'audio':'file';}   </script></head><body>";
    /**
     * Closes the body and html opened by HTML_PREFIX, so a full page is HTML_PREFIX + content +
     * HTML_SUFFIX. HTML_MANUAL_PREFIX opens neither tag, so this suffix only balances HTML_PREFIX.
     */
    String HTML_SUFFIX = "</body></html>";

    /**
     * The settings codes 2 to 5 here and TOWNHALL_SETTINGS 10 above are distinct, so an int
     * settings code matches exactly one of them.
     */
    int BOARD_SETTINGS = 5;
    int CHANNEL_SETTINGS = 4;
    int MANUAL_SETTINGS = 3;
    int GROUP_SETTINGS = 2;
    String ARTICLES = "ARTICLES";
    String MANUALS = "MANUALS";
    String WIKI = "Wiki";
    String DOCS = "docs";
    /**
     * This is a String holding -1, so it must be compared with equals, not ==. Integer.parseInt on
     * it gives -1.
     */
    String DEFAULT_ID_VALUE = "-1";

    String ADDED_USER_COUNT = "addedUsersCount";
    String ADMINISTRATORS = "Administrators";
    String ADMIN_USER_DETAILS = "adminUsersDetails";
    String ALLOW_FOOTER = "allowFooter";
    String ANSWER_DETAILS = "answerDetails";
    String ARTICLE_ID = "articleId";
    String ARTICLE_NAME = "articleName";
    String ATTENDEES = "attendees";
    /**
     * A watch-page prefix: appending a video id gives its page address, for example the vdoId
     * captured by an EMBEDED_VIDEOS match of type YOUTUBE.
     */
    String BASE_YOUTUBE_URL = "https://www.youtube.com/watch?v=";
    String BEST_COMMENT_ID = "bestCommentId";
    String CAN_ANONYMOUS_POST = "canAnonymousPost";
    String CAN_LIKE = "canLike";
    String CAN_MODERATE = "canModerate";
    String CAN_PUBLISH = "canPublish";
    String CAN_REPORT_SPAM = "canReportSpam";
    String CAN_VOTE = "canVote";
    String CATEGORIES = "categories";
    String CATEGORY = "CATEGORY";
    String CHECKLIST = "checklist";
    String CLIENT_USERS_DETAILS = "clientUserDetails";
    String COMMENT_SHARED_MEMBERS = "commentPrivateMembers";
    String CONFIGURATION_COUNT = "confCount";
    String CREATE_MODE = "createMode";
    String CUSTOM_MESSAGE_CONTENT = "customMessageContent";
    String DARK_MODE_SETTING = "darkModeSetting";
    String DOWNLOAD = "download";
    String DOWNLOAD_URL = "downloadUrl";
    String EXPIRY_TIME = "expiryTime";
    /**
     * Share endpoints with $URL$ slots, and also $TEXT$ in TWITTER_SHARE_URL. As with
     * UPLOAD_FILES_STATUS, slots should be filled by a literal String.replace, because a regex
     * reads $ as an anchor. The inserted value sits inside a query string, so it must be
     * URL-encoded to keep any & or ? it holds from being read as separators.
     */
    String FACEBOOK_SHARE_URL = "https://www.facebook.com/sharer.php?u=$URL$";
    String FCM_TOKEN_RECEIVER = "firebaseTokenReceiveAction";
    String FILES = "files";
    String FILE_FEED = "filefeed";
    String FILE_MODEL = "fileModel";
    String FILE_SIZE = "fileSize";
    String FRAGMENT_TO_OPEN = "fragmentToOpen";
    String FROM_FEED_LIST = "from feed list";
    String GROUP_DESC_MAP = "groupDescMap";
    String HIDE_FRAGMENT = "shouldHideFragment";
    String IS_ANONYMOUS_ENABLED = "isAnonymousEnabled";
    String IS_ANONYMOUS_ENABLED_COMMENT = "canAnonymousPrivateComment";
    String IS_BEST_ANSWER = "isBestAnswer";
    String IS_BEST_COMMENT_LIKE = "isBestCommentLike";
    boolean IS_DEBUG = true;
    String IS_FROM = "isfrom";
    String IS_FROM_MYDRAFT = "isFromMyDraft";
    String IS_GIF = "isGif";
    String IS_PANELIST_ANSWERED = "isPanelistAnswered";
    String IS_PINNED_POST = "isPinnedPost";
    String JOINED_USER_COUNT = "joinedUsersCount";
    String LEFT_USER_COUNT = "leftUsersCount";
    String LIKE_TYPE = "likeType";
    String LINKEDIN_SHARE_URL = "https://www.linkedin.com/shareArticle?mini=true&url=$URL$";
    String LOGS = "logs";
    String MANUAL = "MANUAL";
    String MANUAL_ID = "manualId";
    String MODERATION_ITEM = "moderationItems";
    String MODERATION_ITEM_COUNT = "moderationItemsCount";
    String MODERATION_TYPE = "moderation type";
    String MY_MODERATION_ITEM = "userModerationItems";
    String OFFLINE_FEEDS = "offlineFeeds";
    String ORDER = "order";
    String PAGE = "PAGE";
    String PARTITION = "partition";
    String PARTITION_MEMBER = "partition_members";
    String POLL_ENABLED = "isPollDisabled";
    String PREVIEW_URL = "previewUrl";
    String QUICK_LINKS = "quickLinks";
    String RAW_HTML = "rawHtml";
    /**
     * These use the same token form as the bot tokens, so the literal-replace rule above holds for
     * them. The days, hours, minutes and weeks values next to them are plain words, not tokens.
     */
    String REMINDER_DAY = "*^$@_DAY_*^$@";
    String REMINDER_DAYS = "days";
    String REMINDER_HOURS = "hours";
    String REMINDER_MINUTES = "minutes";
    String REMINDER_TIME = "*^$@_TIME_*^$@";
    String REMINDER_WEEKS = "weeks";
    String REMOVED_USER_COUNT = "removedUsersCount";
    String SAME_NETWORK = "sameNetwork";
    String SCHEDULED_POST_TAB = "SCHEDULED_POST_TAB";
    String SCOPE_ID = "scopeID";
    String SCOPE_NAME = "scopeName";
    String SECTION = "section";
    String SECTION_ID = "sectionId";
    String SECTION_NAME = "sectionName";
    String SEE_MORE_HIDE = "seemorehide";
    String SELECTED_PARTITION_NAME = "selectedPartitionName";
    String SELECTED_TAG_NAME = "tag_name";
    String SHEET_SERVICE = "SERVICE_ZOHO_DOCS";
    String SHEET_TYPE_NATIVE = "NATIVE";
    String SHEET_TYPE_NON_NATIVE = "NON_NATIVE";
    String SINGLE_COMMENT_ID = "singleStreamId";
    String SPECIAL_POST_OPTIONS = "specialPostOptions";
    String STATUS_ID = "statusId";
    String STREAM_FILES_ARRAY = "streamFilesArr";
    String STREAM_GROUP_DESC = "groupDescText";
    String SUB_PARTITION = "subPartition";
    String SURVEY = "SURVEY";
    String SURVEY_ALL_FILTER_TYPE = "all";
    String SURVEY_CLOSED_FILTER_TYPE = "closed";
    String SURVEY_DRAFT_FILTER_TYPE = "draft";
    String SURVEY_PUBLISHED_FILTER_TYPE = "published";
    String SURVEY_PUBLISH_URL = "publishUrl";
    String TAG_BOOKMARKED = "isBookmarked";
    String TAG_CAN_ADD_TASK = "canAddTask";
    String TAG_COPY_URL = "copy_url";
    String TAG_EMBED_IMG_LIST = "embedImgList";
    String TAG_EVENT_ALLDAY = "isAllDay";
    String TAG_EVENT_EXPIRED = "isExpired";
    String TAG_EVENT_ISPRIVATE = "isPrivateEvent";
    String TAG_EVENT_STARTED = "isStarted";
    String TAG_FILE_POLICY = "filePolicies";
    String TAG_FORMATTED_END_TIME = "formattedEndTime";
    String TAG_FORMATTED_START_TIME = "formattedStartTime";
    String TAG_HTML_CONTENT = "htmlContent";
    String TAG_IS_COMPLETED = "isCompleted";
    String TAG_ITEM_ID = "itemId";
    String TAG_LINK_DESC = "desc";
    String TAG_LINK_IMAGE_URL = "linkImages";
    String TAG_LINK_TITLE = "link_title";
    String TAG_LINK_URL = "link_url";
    String TAG_SELECTED_PARTITION_ID = "selectedPartitionId";
    /**
     * Holds the same text as TAG_STREAM_IMAGES. Likewise TAG_VIEW_COUNT below matches VIEW_COUNT
     * and URL matches TAG_STREAM_URL, so each pair is one key.
     */
    String TAG_STREAMIMAGES = "streamImages";
    String TAG_TASK = "task";
    String TAG_UNDO_LAY_VISIBLE = "undoLayout";
    String TAG_VIEW_COUNT = "viewCount";
    String TASK = "TASK";
    String THUMB_IMG_ARRAY = "thumbImagesArr";
    String TODAY = "Today";
    String TOMORROW = "Tomorrow";
    String TOWNHALL_STREAM_MODEL = "townhallStreamModel";
    String TURN_OFF_NOTI = "isNotifDisabled";
    String TWITTER_SHARE_URL = "https://twitter.com/intent/tweet?url=$URL$&text=$TEXT$";
    String UPDATE_ANNOUNCEMENT = "updateAnnouncement";
    String UPDATE_ANSWER = "Update_Answer";
    String UPDATE_QUESTION = "updateQuestion";
    String UPDATE_REPLY = "Update_reply";
    String UPDATE_STATUS = "Update_Status";
    String URL = "url";
    String WIDGET_ID = "widgetId";
    String WIDGET_NAME = "widgetName";
    String WIDGET_TYPE = "widgetType";




    /**
     * Lists the kinds of group list, each paired with its text form in type, and valueOfType maps
     * text back to a kind. USER_GROUP is both a real kind and the fallback, so afterwards an
     * unknown string cannot be told apart from USER.
     */
    enum GroupListType {

        USER_GROUP("USER"),
        PUBLIC_GROUP("PUBLIC"),
        DISCOVER_GROUP("DISCOVER"),
        ACTIVE_GROUPS("ACTIVE"),
        RECENT_GROUPS("RECENT"),
        POPULAR_GROUPS("POPULAR"),
        MOST_POPULATED_GROUPS("MOST_POPULATED"),
        USER_GROUP_WITH_CATEGORY("GROUP_WITH_CATEGORY"),
        GROUP_SIDE_MENU_WITH_CATEGORY("GROUP_SIDE_MENU_WITH_CATEGORY"),
        FAVORITE_GROUP("FAVORITE_GROUP"),
        ;

        /**
         * This field is public and final, so callers read the text directly. It need not equal the
         * constant's name: USER_GROUP carries USER, and USER_GROUP_WITH_CATEGORY carries
         * GROUP_WITH_CATEGORY.
         */
        final public String type;

        GroupListType(String type) {
            this.type = type;
        }

        /**
         * Walks values() in declaration order and returns the first kind whose type equals the
         * argument. The match is case-sensitive: PUBLIC gives PUBLIC_GROUP, but public falls
         * through to USER_GROUP. A null argument also gives USER_GROUP, because
         * m.type.equals(null) returns false instead of throwing. values() returns a fresh copy of
         * the array on each call, and the scan is linear over ten entries.
         */
        public static GroupListType valueOfType(String type) {
            for (GroupListType m : GroupListType.values()) {
                if (m.type.equals(type)) {
                    return m;
                }
            }
            return GroupListType.USER_GROUP;
        }
    }

    /**
     * Each moderation kind's type text equals its constant name, so valueOfType and the built-in
     * valueOf agree on every listed string. They differ only on unknown input, where valueOf
     * throws IllegalArgumentException and valueOfType returns POST.
     */
    enum ModerationListType {
        POST("POST"),
        MEMBER("MEMBER"),
        ARTICLE("ARTICLE"),
        ;

        final public String type;

        ModerationListType(String type) {
            this.type = type;
        }

        /**
         * Uses the same lookup as GroupListType.valueOfType, with POST as the fallback. Null gives
         * POST, and so does lower-case member, which returns POST rather than MEMBER.
         */
        public static ModerationListType valueOfType(String type) {
            for (ModerationListType m : ModerationListType.values()) {
                if (m.type.equals(type)) {
                    return m;
                }
            }
            return ModerationListType.POST;
        }
    }

    /**
     * The sources of an attachment; as in ModerationListType, each type text equals the constant
     * name.
     */
    enum AttachmentType {
        IMAGES("IMAGES"),
        CAMERA("CAMERA"),
        FILES("FILES");

        final public String type;

        AttachmentType(String type) {
            this.type = type;
        }

        /**
         * Unknown or null text falls back to FILES, so a caller cannot tell a real FILES from an
         * unrecognised value; for example, camera in lower case returns FILES.
         */
        public static AttachmentType valueOfType(String type) {
            for (AttachmentType a : AttachmentType.values()) {
                if (a.type.equals(type)) {
                    return a;
                }
            }
            return AttachmentType.FILES;
        }
    }

    /**
     * A plain enum with no text field and no fallback lookup. name() is its only text, and
     * Enum.valueOf with an unknown name throws IllegalArgumentException instead of picking a
     * default. Ordinals follow the order written here, so inserting a constant in the middle
     * shifts the ordinal of every later one.
     */
    enum ListOrganizersType {
        BOARD_FAVORITES,
        BOARD_CATEGORY,
        BOARD_LIST,
        MANUAL_FAVORITES,
        GROUP_FAVORITES,
        MANUAL_LIST,
        GROUP_MANUAL_LIST,
        ALL_FAVORITES;
    }

    /**
     * For USERS and POSTS, entityName differs from the constant name: they carry USER and POST.
     * The built-in valueOf only knows constant names, so valueOf("USER") throws
     * IllegalArgumentException; valueOfType is the lookup that reads the entity text.
     */
    enum ReportEntityType {
        USERS("USER"),
        POSTS("POST"),
        COMMENT("COMMENT"),
        ANSWER("ANSWER");
        final public String entityName;

        ReportEntityType(String entityName) {
            this.entityName = entityName;
        }

        /**
         * Matches entityName case-sensitively, and anything else, null included, returns POSTS. So
         * USER gives USERS, while USERS itself is not an entity text and also returns POSTS.
         */
        public static ReportEntityType valueOfType(String type) {
            for (ReportEntityType r : ReportEntityType.values()) {
                if (r.entityName.equals(type)) {
                    return r;
                }
            }
            return ReportEntityType.POSTS;
        }
    }

    /**
     * Maps typed emoticon shortcuts to emoji text. The double-brace form makes an anonymous
     * ArrayMap subclass whose instance initialiser runs every put once, when this field is
     * initialised. Every key ends in one space, so a lookup must include it: ":) " finds the
     * 0x1F603 emoji, but ":)" alone finds nothing. ArrayMap keeps its keys ordered by hash code,
     * so iterating it does not follow the order of the puts.
     */
    ArrayMap<String, String> SMILEY_HASH_MAP = new ArrayMap<String, String>() {
        {
            // Character.toChars turns a code point into UTF-16 chars. A code point above 0xFFFF
            // becomes a surrogate pair, so 0x1F946 gives a String of length 2, while 0x26BE on the
            // baseball line gives length 1. Code that measures or cuts this text must count code
            // points, not chars.
            put(":shooting: ", new String(Character.toChars(0x1F946)));
            put(":archery: ", new String(Character.toChars(0x1F6F6)));
            put(":archery: ", new String(Character.toChars(0x1F3F9)));
            put(":weight-lifting: ", new String(Character.toChars(0x1F3CB)));
            put(":wrestling: ", new String(Character.toChars(0x1F93C)));
            put(":boxing: ", new String(Character.toChars(0x1F94A)));
            put(":baseball: ", new String(Character.toChars(0x26BE)));
            put(":shuttle: ", new String(Character.toChars(0x1F3F8)));
            put(":badminton: ", new String(Character.toChars(0x1F3BE)));
            put(":volleyball: ", new String(Character.toChars(0x1F3D0)));
            put(":woman-volleyball: ", new String(Character.toChars(0x1F3D0)));
            put(":man-volleyball: ", new String(Character.toChars(0x1F3D0)));
            put(":basketball: ", new String(Character.toChars(0x1F3C0)));
            put(":man-basketball: ", new String(Character.toChars(0x1F3C0)));
            put(":woman-basketball: ", new String(Character.toChars(0x1F3C0)));
            put(":football: ", new String(Character.toChars(0x26BD)));
            put(":man-football: ", new String(Character.toChars(0x26BD)));
            put(":cricket: ", new String(Character.toChars(0x1F3CF)));
            put(":man-cricket: ", new String(Character.toChars(0x1F3CF)));
            put(":man-batting: ", new String(Character.toChars(0x1F3CF)));
            put(":woman-swimming: ", new String(Character.toChars(0x1F3CA)));
            put(":man-swimming: ", new String(Character.toChars(0x1F3CA)));
            put(":woman-running: ", new String(Character.toChars(0x1F3C3)));
            put(":man-running: ", new String(Character.toChars(0x1F3C3)));
            put(":woman-cycling: ", new String(Character.toChars(0x1F6B4)));
            put(":man-cycling: ", new String(Character.toChars(0x1F6B4)));
            put(":table-tennis: ", new String(Character.toChars(0x1F3BE)));
            put(":woman-table-tennis: ", new String(Character.toChars(0x1F3BE)));
            put(":man-table-tennis: ", new String(Character.toChars(0x1F3BE)));
            put(":women-gymnastics: ", new String(Character.toChars(0x1F938)));
            put(":billiards: ", new String(Character.toChars(0x1F3B1)));
            put(":man-billiards: ", new String(Character.toChars(0x1F3B1)));
            put(":man-golf: ", new String(Character.toChars(0x1F3CC)));
            put(":golf: ", new String(Character.toChars(0x1F3CC)));
            put(":bronze-medal: ", new String(Character.toChars(0x1F949)));
            put(":silver-medal: ", new String(Character.toChars(0x1F948)));
            put(":gold-medal: ", new String(Character.toChars(0x1F3C5)));
            put(":man-hockey: ", new String(Character.toChars(0x1F3D1)));
            put(":hockey: ", new String(Character.toChars(0x1F3D1)));
            put(":fencing: ", new String(Character.toChars(0x1F93A)));
            put(":target: ", new String(Character.toChars(0x1F3AF)));
            // Not every key is wrapped in colons: short forms like this one, ":) " or "(y) " sit
            // beside the word forms. Several keys also share one emoji; for example, this key and
            // ":thinking: " both give 0x1F914.
            put("*-? ", new String(Character.toChars(0x1F914)));
            put(":thinking: ", new String(Character.toChars(0x1F914)));
            put(":shutup: ", new String(Character.toChars(0x1F92B)));
            put(":biceps: ", new String(Character.toChars(0x1F4AA)));
            put(":flexed-biceps: ", new String(Character.toChars(0x1F4AA)));
            put(":raising-hand: ", new String(Character.toChars(0x270B)));
            put(":raisinghand: ", new String(Character.toChars(0x270B)));
            put(":feelingwarm: ", new String(Character.toChars(0x1F975)));
            put(":feeling-warm: ", new String(Character.toChars(0x1F975)));
            put(":feeling-cold: ", new String(Character.toChars(0x1F976)));
            put(":feelingcold: ", new String(Character.toChars(0x1F976)));
            put(":karate: ", new String(Character.toChars(0x1F94B)));
            put(":yoga: ", new String(Character.toChars(0x1F9D8)));
            put(":break-girl: ", new String(Character.toChars(0x1F483)));
            put(":break-boy: ", new String(Character.toChars(0x1F57A)));
            put(":medicine: ", new String(Character.toChars(0x1F48A)));
            put(":first-aid-box: ", new String(Character.toChars(0x1F3E5)));
            put(":fire-extinguisher: ", new String(Character.toChars(0x1F9EF)));
            put(":fire: ", new String(Character.toChars(0x1F525)));
            put(":flag: ", new String(Character.toChars(0x1F3C1)));
            put(":poop: ", new String(Character.toChars(0x1F4A9)));
            put(":masjid: ", new String(Character.toChars(0x1F54B)));
            put(":man-dancing: ", new String(Character.toChars(0x1F57A)));
            put(":woman-dancing: ", new String(Character.toChars(0x1F483)));
            put(":singing: ", new String(Character.toChars(0x1F3A4)));
            put(":santa-hat: ", new String(Character.toChars(0x1F385)));
            put(":xmas-tree: ", new String(Character.toChars(0x1F384)));
            put(":fireworks: ", new String(Character.toChars(0x1F386)));
            put(":peanuts: ", new String(Character.toChars(0x1F95C)));
            put(":party: ", new String(Character.toChars(0x1F389)));
            put(":champagne: ", new String(Character.toChars(0x1F37E)));
            put(":gift-box: ", new String(Character.toChars(0x1F381)));
            put(":chicken: ", new String(Character.toChars(0x1F414)));
            put(":food: ", new String(Character.toChars(0x1F372)));
            put(":coffee-cup: ", new String(Character.toChars(0x2615)));
            put(":birthday: ", new String(Character.toChars(0x1F382)));
            put(":passenger-ship: ", new String(Character.toChars(0x1F6F3)));
            put(":fire-engine: ", new String(Character.toChars(0x1F692)));
            put(":ambulance: ", new String(Character.toChars(0x1F691)));
            put(":police-car: ", new String(Character.toChars(0x1F693)));
            put(":train: ", new String(Character.toChars(0x1F686)));
            put(":bus: ", new String(Character.toChars(0x1F68C)));
            put(":taxi: ", new String(Character.toChars(0x1F695)));
            put(":car: ", new String(Character.toChars(0x1F697)));
            put(":motor-scooter: ", new String(Character.toChars(0x1F6F5)));
            put(":cruiser-bike: ", new String(Character.toChars(0xFE0F)));
            put(":sports-bike: ", new String(Character.toChars(0x1F3CD)));
            put(":aeroplane: ", new String(Character.toChars(0x2708)));
            put(":bicycle: ", new String(Character.toChars(0x1F6B2)));
            put(":injured: ", new String(Character.toChars(0x1F915)));
            put(":tensed: ", new String(Character.toChars(0x1F621)));
            put(":headache: ", new String(Character.toChars(0x1F915)));
            put(":bored: ", new String(Character.toChars(0x1F612)));
            put("*-:) ", new String(Character.toChars(0x1f4A1)));
           put("?D ", new String(Character.toChars(0x1F644)));
            put(":-# ", new String(Character.toChars(0x1F637)));
            put(":) ", new String(Character.toChars(0x1F603)));
            // Keys are case-sensitive, so letter variants are entered separately: ":d " and ":D "
            // here, like ":p " and ":P " or "(y) " and "(Y) " below.
            put(":d ", new String(Character.toChars(0x1F600)));
            put(":D ", new String(Character.toChars(0x1F600)));
            put(":-D ", new String(Character.toChars(0x1F600)));
            put(":grin: ", new String(Character.toChars(0x1F601)));
            put(":joy: ", new String(Character.toChars(0x1F602)));
            put(":happy: ", new String(Character.toChars(0x1F603)));
            put(":angel: ", new String(Character.toChars(0x1F47C)));
            put(":love: ", new String(Character.toChars(0x1F60D)));
            put(":sleepy: ", new String(Character.toChars(0x1F634)));
            put(":cool: ", new String(Character.toChars(0x1F60E)));
            put(":smile: ", new String(Character.toChars(0x1F642)));
            put(":smirk: ", new String(Character.toChars(0x1F60F)));
            put(":tired: ", new String(Character.toChars(0x1F613)));
            put(":surprise: ", new String(Character.toChars(0x1F62F)));
            put(":surprise!: ", new String(Character.toChars(0x1F62F)));
            // "B-) " and "B) " give the same emoji as ":cool: ", so the forms with and without a
            // nose both resolve.
            put("B-) ", new String(Character.toChars(0x1F60E)));
            put("B) ", new String(Character.toChars(0x1F60E)));
            put(":xs ", new String(Character.toChars(0x1F60D)));
            // Both the escaped "&lt;3 " and the raw "<3 " are keys, so the shortcut is found
            // whether or not the text has already been HTML-escaped.
            put("&lt;3 ", new String(Character.toChars(0x1F60D)));
            put("<3 ", new String(Character.toChars(0x1F60D)));
            put(";) ", new String(Character.toChars(0x1F609)));
            put(";-) ", new String(Character.toChars(0x1F609)));
            put(":yummy: ", new String(Character.toChars(0x1F60B)));
            put(":p ", new String(Character.toChars(0x1F61D)));
            put(":P ", new String(Character.toChars(0x1F61D)));
            put("(A) ", new String(Character.toChars(0x1F47C)));
            put("(a) ", new String(Character.toChars(0x1F47C)));
            put(":( ", new String(Character.toChars(0x1F61E)));
            put(":-( ", new String(Character.toChars(0x1F61E)));
            put(":blush: ", new String(Character.toChars(0x1F633)));
            put(":upset: ", new String(Character.toChars(0x1F614)));
            put(":angry: ", new String(Character.toChars(0x1F620)));
            put("D: ", new String(Character.toChars(0x1F626)));
            put(":-s ", new String(Character.toChars(0x1F616)));
            put("x( ", new String(Character.toChars(0x1F621)));
            put("X( ", new String(Character.toChars(0x1F621)));
            put(":@ ", new String(Character.toChars(0x1F620)));
            put(":jealous: ", new String(Character.toChars(0x1F620)));
            put("(=_=) ", new String(Character.toChars(0x1F62B)));
            put("|-) ", new String(Character.toChars(0x1F634)));
            put(":facepalm: ", new String(Character.toChars(0x1F926)));
            put(":sad: ", new String(Character.toChars(0x1F61E)));
            put(":evil: ", new String(Character.toChars(0x1F47F)));
            put(":o ", new String(Character.toChars(0x1F632)));
            put(":O ", new String(Character.toChars(0x1F632)));
            put(":curious: ", new String(Character.toChars(0x1F632)));
            put("+o( ", new String(Character.toChars(0x1F912)));
            put(":neutral: ", new String(Character.toChars(0x1F610)));
            put(":relaxed: ", new String(Character.toChars(0x1F60C)));
            put(":/ ", new String(Character.toChars(0x1F615)));
            put("(y) ", new String(Character.toChars(0x1F44D)));
            put("(Y) ", new String(Character.toChars(0x1F44D)));
            put(":+1: ", new String(Character.toChars(0x1F44D)));
            put("(n) ", new String(Character.toChars(0x1F44E)));
            put("(N) ", new String(Character.toChars(0x1F44E)));
            put(":-1: ", new String(Character.toChars(0x1F44E)));
            put(":super: ", new String(Character.toChars(0x1F44C)));
            put(":v: ", new String(Character.toChars(0x270C)));
            put(":yoyo: ", new String(Character.toChars(0x1F919)));
            put(":namaste: ", new String(Character.toChars(0x1F64F)));
            put(":clap: ", new String(Character.toChars(0x1F44F)));
            put(":bye-bye: ", new String(Character.toChars(0x1F44B)));
            put(":search: ", new String(Character.toChars(0x1F50D)));
            put(":thug: ", new String(Character.toChars(0x270A)));
            put("-_- ", new String(Character.toChars(0x263A)));
            put(":yuck: ", new String(Character.toChars(0x1F922)));
            put("-.- ", new String(Character.toChars(0x1F629)));
            put(":awe: ", new String(Character.toChars(0x1F627)));
            put("(6.6) ", new String(Character.toChars(0x1F635)));
            put(":wink: ", new String(Character.toChars(0x1F609)));
            put(":-) ", new String(Character.toChars(0x1F603)));
            put(":faint: ", new String(Character.toChars(0x1F635)));
            put(":faint!: ", new String(Character.toChars(0x1F635)));
        }
    };

    /**
     * Extensions here are listed in lower case and without a leading dot. With String.equals, a
     * lookup must lower-case the extension and strip its dot first; PDF or .pdf would not match
     * pdf.
     */
    String[] PDF_SUPPORTED_FILES = new String[]{"pdf", "ps", "eps", "tiff"};
    String[] AUDIO_SUPPORTED_FILES = new String[]{"m4a", "mp3", "oga", "ogg", "wav", "webma"};
    /**
     * Some image types are listed both with and without a leading dot, so .gif and gif both match
     * here. jpg and png appear only without a dot, so .jpg does not match.
     */
    String[] IMAGE_SUPPORTED_FILES = new String[]{"ai", "bmp", "gif", ".gif", "jpg", "png", "psd", ".jpeg", "jpeg", ".ttf", "ttf", ".bmp", "heic", ".heic", "webp", ".webp"};
    String[] VIDEO_SUPPORTED_FILES = new String[]{"3g2", "3gp", "3gpp", "avi", "flv", "m4v", "mkv", "mov", "mp4", "mpeg", "mpg", "ogv", "vob", "webm", "webmv", "wmv"};
    String[] DOCUMENTS_SUPPORTED_FILES = new String[]{"doc", "docm", "docx", "dot", "dotm", "dotx", "ds", "odt", "rtf", "tex", "zw", "zwriter"};
    String[] PRESENTATION_SUPPORTED_FILES = new String[]{"ods", "pps", "xpsz", "ppt", "pptx", "sxi"};
    String[] SPREADSHEET_SUPPORTED_FILES = new String[]{"csv", "ods", "sxc", "tsv", "xls", "xlsm", "xlsx", "zohosheet"};
    /**
     * Text and source-code extensions. csv is also in SPREADSHEET_SUPPORTED_FILES and tex is also
     * in DOCUMENTS_SUPPORTED_FILES, so one extension can hit more than one list.
     */
    String[] SUPPORTED_FILE_TYPE = new String[]{"1c", "adoc", "ahk", "aj", "al", "ald", "alf", "applescript", "armasm", "as", "asciidoc", "atom", "au3", "bash", "bat", "bf", "c", "c++", "capnp", "cc", "ceylon", "clj", "cmd", "coffee", "coffeescript", "conf", "cpp", "cr", "cs", "cson", "css", "d", "dart", "delphi", "diff", "dos", "dst", "dust", "elm", "erl", "f90", "f95", "fs", "glsl", "gms", "go", "golo", "gradle", "groovy", "gsh", "gvy", "gy", "h", "h++", "haml", "handlebars", "haxe", "hbs", "hpp", "hs", "hx", "iced", "ini", "irb", "irpf90", "java", "js", "json", "jsp", "lasso", "less", "lisp", "livescript", "log", "ls", "lua", "mak", "mkdown", "ml", "mli", "mm", "mma", "nb", "nc", "nsi", "nsis", "objc", "oxygene", "pde", "perl", "php", "php3", "php4", "php5", "php6", "pl", "plist", "profile", "prop", "properties", "proto", "py", "rb", "rbw", "rib", "rs", "rsl", "rss", "ruby", "scad", "scala", "scm", "scpt", "scss", "sh", "sql", "ss", "st", "styl", "swift", "tex", "thrift", "ts", "twig", "typescript", "v", "vala", "vb", ".vbs", "vim", "xhtml", "xml", "xpath", "xq", "xsl", "zsh", "txt", "csv"};
    /**
     * These are upper-case type names, unlike the lower-case extensions above. SHOW and
     * SHOW_PUBLIC are also among the types EMBEDED_VIDEOS accepts, so an embed of either type
     * appears in this list too.
     */
    String[] NON_VIDEO_TYPE = new String[]{"WRITER", "WRITER_PUBLIC", "SHOW", "SHOW_PUBLIC", "SHEET", "WORKDRIVE"};

    /**
     * Group 1 holds the inner text: one or more digits, a colon, then at least one more character,
     * taken lazily up to the first closing tag. Inner text 42:abc yields 42:abc, while inner text
     * with no leading digits and colon, such as abc, does not match. The dot does not cross line
     * breaks here, so the name must sit on one line.
     */
    Pattern NEW_USER_MENTION = Pattern
            .compile("<user:mention>([0-9]+:.+?)</user:mention>");
    /**
     * Has the same shape as NEW_USER_MENTION, and the next pattern does the same for org groups.
     * Only the tag name differs, so group 1 is again digits, a colon and a name.
     */
    Pattern NEW_GROUP_MENTION = Pattern
            .compile("<group:mention>([0-9]+:.+?)</group:mention>");

    Pattern NEW_ORGGROUP_MENTION = Pattern
            .compile("<orggroup:mention>([0-9]+:.+?)</orggroup:mention>");
    //Constants for mentions end here.

    Pattern HTTP_LINK_TAG = Pattern
            .compile("(?ims)((http|https|ftp)://[a-z0-9-+&@#\\/%?=~_|!:,.;()\\P{InBasicLatin}]*[a-z0-9-+&@#\\/%=~_|()\\P{InBasicLatin}]/?)");

    /**
     * Builds on HTTP_LINK_TAG, whose text is inserted through toString. That pattern finds http,
     * https or ftp links, and its last character class leaves out ? ! : , . ; so a URL followed by
     * a full stop ends before the stop. Its (?ims) flags take effect from the splice point on: the
     * href prefix here must be lower case, but the closing tag matches in any case and the link
     * text may span lines. An optional backslash before each quote allows backslash-escaped
     * markup. Groups: 1 is the URL, 2 the scheme and 3 the link text.
     */
    Pattern ANCHOR_TAG
            = Pattern.compile("<a[^>]+?href\\s*?=\\s*?\\\\?['\\\"`]?" +
            HTTP_LINK_TAG.toString() + "\\\\?['\\\"`]?[^>]*?>(.+?)</a>");
    /**
     * A whole-string check, anchored with ^ and $, for a link that starts with Http, http, Ftp or
     * ftp plus an optional s. The first host character must be a letter or digit, so a host
     * starting with a hyphen fails.
     */
    Pattern HTTP_LINK = Pattern.compile("^(Ht|ht|f|F)tp(s?)\\:\\/\\/[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(\\/?)([a-zA-Z0-9\\-\\.\\?\\,\\:\\'\\/\\\\\\+=&amp;%\\$#_]*)?$");
    /**
     * Matches 1 to 100 characters, none of them a space, backslash, square bracket, either quote
     * mark or one of ^ . , ( ) ~ ` ! @ # $ % & : ; / ? | < > { } * =. Underscore and hyphen are
     * allowed. With no anchors, find() picks out a valid run inside longer text, so testing a
     * whole tag name needs matches().
     */
    Pattern TAG_NAME_PATTERN = Pattern.compile("[^\\^\\.,()~`!@#$%&:;/\\?|<>{}\\*\"=' \\\\\\]\\[]{1,100}");


    /**
     * Finds mail addresses. The local part is letters, digits, . _ % + - or non-Basic-Latin
     * characters, followed by an @ and a domain that may hold the same kinds of characters, then a
     * final dot with letters only and a word boundary. The domain part is greedy and then backs
     * off to the last dot, so a domain a.b.c splits into a.b and the ending c.
     */
    Pattern MAIL_TO = Pattern.compile("[A-Za-z0-9._%+\\-\\P{InBasicLatin}]+@[a-zA-Z0-9.\\-\\P{InBasicLatin}]+\\.[a-zA-Z]+(\\b)");


    /**
     * Matches the same address shape, split into two groups: the local part with its @ in group 1
     * and the domain in group 2, so the domain can be handled on its own. Unlike MAIL_TO, it has
     * no trailing word boundary.
     */
    Pattern MAIL_TO_PUNYCODE = Pattern.compile("([A-Za-z0-9._%+\\-\\P{InBasicLatin}]+@)([a-zA-Z0-9.\\-\\P{InBasicLatin}]+\\.[a-zA-Z]+)");
    /**
     * An anchored check for a whole URL: one of the listed schemes followed by ://, or mailto: or
     * news:, then one or more characters. Each character is either a % escape with two hex digits
     * or one of the allowed URL characters, so a space or a bare % inside the URL makes it fail.
     */
    Pattern VALID_URL_PATTERN
            = Pattern.compile("^((((https?|ftps?|gopher|telnet|nntp)://)|(mailto:|news:))(%[0-9A-Fa-f]{2}|[-()_.!~*';/?:@&=+$,A-Za-z0-9])+)([).!';/?:,][[:blank:]])?$");

    /** video and image mention patters*/
    Pattern EMBEDED_VIDEOS = Pattern.compile("(<embedVdo type='(VIMEO|YOUTUBE|DAILYMOTION|SOUNDCLOUD|SLIDESHARE|LOOM|SHOW|SHOW_PUBLIC)' vdoId='([0-9a-zA-Z_-]+?)' title='([^']+?)' fileId='([0-9]+?)'/>)");
    /**
     * EMBEDED_VIDEOS just above reads raw embedVdo tags whose attributes come in a fixed order.
     * Group 2 is the type from the listed set, 3 a vdoId of letters, digits, _ and -, 4 a title
     * without single quotes, and 5 a numeric fileId; a tag with reordered attributes does not
     * match. The pattern on this line reads an img tag holding only fileId, and its digit group is
     * optional, so an empty fileId still matches with group 2 null.
     */
    Pattern EMBEDED_VIDEO_MAIL_IMG = Pattern.compile("(<img fileId='([0-9]+)?'/>)");
    /**
     * A raw fileEmbed tag whose fileName, fileSize, extension and contenttype attributes are each
     * optional but must keep this order. The groups come in pairs: 2 and 3 are the fileId
     * attribute and its value, 4 and 5 fileName, 6 and 7 fileSize, 8 and 9 extension, and 10 and
     * 11 contenttype. A missing attribute leaves its pair null.
     */
    Pattern EMBED_FILE_UPLOAD = Pattern.compile("(<fileEmbed (fileId='(.*?)')( fileName='(.*?)')?( fileSize='(.*?)')?( extension='(.*?)')?( contenttype='(.*?)')?/>)");
    /**
     * This is the HTML-escaped form, with &lt; &gt; and &#39; in place of the angle brackets and
     * quotes. fileId is alphanumeric only. type, fileName and contentType are one optional block,
     * so they appear all together or not at all. Groups: 3 is fileId, 5 is type, 6 is fileName and
     * 7 is contentType.
     */
    Pattern NEW_EMBED_FILE_UPLOAD=Pattern.compile("(&lt;fileEmbed (fileId=&#39;([a-zA-Z0-9]+?)&#39;)( type=&#39;(.*?)&#39; fileName=&#39;(.*?)&#39; contentType=&#39;(.*?)&#39;)?/&gt;)");
    /**
     * A raw audioembeded tag with an explicit closing tag. As in EMBED_FILE_UPLOAD, each later
     * attribute is optional but the order is fixed. Groups 3, 5, 7, 9 and 11 hold the values of
     * id, type, userid, filepath and fileSize.
     */
    Pattern AUDIO_RECORD_UPLOAD = Pattern.compile("(<audioembeded (id='(.*?)')( type='(.*?)')?( userid='(.*?)')?( filepath='(.*?)')?( fileSize='(.*?)')?></audioembeded>)");

    /**
     * An HTML-escaped embedVdo with an imgUrl attribute. Unlike in EMBEDED_VIDEOS, the title is
     * matched lazily with .+? and is not barred from any character. imgUrl may be empty, an https
     * address (group 6), or a viewFile path under connect or pulse (group 7) whose & may itself be
     * escaped as &amp;, with group 10 then holding the numeric fileId. Groups 2, 3 and 4 are type,
     * vdoId and title, and group 5 is the whole imgUrl.
     */
    Pattern EMBEDED_LINKS= Pattern.compile("(&lt;embedVdo type=&#39;(VIMEO|YOUTUBE|DAILYMOTION|SOUNDCLOUD|SLIDESHARE|LOOM|SHOW|SHOW_PUBLIC)&#39; vdoId=&#39;([0-9a-zA-Z_-]+?)&#39; title=&#39;(.+?)&#39; imgUrl=&#39;((https://.+?)|(/(connect|pulse)/viewFile\\.do\\?scopeID=[0-9]+?&(amp;)?fileId=([0-9]+)?.*?))?&#39;/&gt;)");



    /**
     * One alternation over user, group and org-group mentions, anchors, mailto anchors, tag-list
     * anchors, a set of opening and closing formatting tags, viewFile or viewTempFile images, raw
     * video embeds, file embeds and audio embeds. Each component joins by string concatenation,
     * which calls Pattern.toString and so inserts its source text with its inline flags. The
     * mailto and tag alternatives match their two address or name copies independently, so the two
     * need not be equal. Every capture group of every component counts, so group numbers run deep
     * and shift whenever an earlier component gains or loses a group.
     */
    Pattern NATIVE_APP_LINK= Pattern.compile("("
            +"("+NEW_USER_MENTION+")"
            +"|("+NEW_GROUP_MENTION+")"
            +"|("+NEW_ORGGROUP_MENTION+")"
            +"|("+ANCHOR_TAG+")"
            +"|("+"<a href='mailto:("+MAIL_TO+")' target='_blank'>("+MAIL_TO+")</a>"+")"
            +"|("+"<a tagname='"+TAG_NAME_PATTERN+"' href='#tags/"+TAG_NAME_PATTERN+"' purpose='tagListing' onclick='return false;'>#("+TAG_NAME_PATTERN+") ?</a>"+")"
            +"|(<(/?(b|i|u|blockquote|code|ul|ol|li|strike|label|label class='cm-s-default'|pre|pre class='zc-editorCode'))>)"
            +"|(<img[^<]*src='\\/(connect|pulse)\\/(viewTempFile|viewFile)\\.do\\?scopeID=[0-9]+&(amp;)?fileId=([0-9]+)[^']*'[^<]*>)"
            +"|"+EMBEDED_VIDEOS
            +"|"+EMBED_FILE_UPLOAD
            +"|"+AUDIO_RECORD_UPLOAD
            +")");

}
