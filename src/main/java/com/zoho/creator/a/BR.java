/*
 * Assigns fixed integer ids to the names of data-binding variables and bindable properties used by
 * layouts and view models, from _all = 0 up to webtabviewmodel = 198. The ids run consecutively in
 * the order of the names, compared character by character with uppercase letters sorting before
 * lowercase. Adding or removing a name therefore shifts every id after it, so code should refer to
 * these constants by name and never store or compare raw numbers across builds.
 */
package com.zoho.creator.a;

/**
 * Holds only static int constants. Each value is the key passed to binding calls such as
 * setVariable and notifyPropertyChanged, where the id selects which variable or property is meant.
 */
public class BR {
  /**
   * Id 0 is the data-binding wildcard: passing it to notifyPropertyChanged marks every bindable
   * property of the object as changed, not just one.
   */
  public static final int _all = 0;

  /**
   * Ids start at 1 right after _all, one per name. A name appears here once however many layouts
   * declare it, so every layout using adapter shares id 1.
   */
  public static final int adapter = 1;

  public static final int addAnswerListener = 2;

  public static final int alertModel = 3;

  public static final int answersCount = 4;

  public static final int appId = 5;

  public static final int attachment = 6;

  public static final int badgeViewModel = 7;

  public static final int badgesModel = 8;

  public static final int bestAnswerListener = 9;

  /**
   * bestComment, bestCommentLikeCount, bestCommentLikeReactionsList and bestCommentLikeType take
   * ids 10 to 13; a name that is a prefix of a longer one sorts first.
   */
  public static final int bestComment = 10;

  public static final int bestCommentLikeCount = 11;

  public static final int bestCommentLikeReactionsList = 12;

  public static final int bestCommentLikeType = 13;

  public static final int bgColor = 14;

  public static final int boardModel = 15;

  /**
   * The can-prefixed flags take ids 16 to 34 because they share the prefix. canshowRequest at 34
   * comes after canSort because a lowercase s sorts after every uppercase letter.
   */
  public static final int canAnswer = 16;

  public static final int canComment = 17;

  public static final int canDelete = 18;

  public static final int canEdit = 19;

  public static final int canExpand = 20;

  public static final int canModerate = 21;

  public static final int canRetry = 22;

  public static final int canSearch = 23;

  public static final int canSelect = 24;

  public static final int canShowAllHands = 25;

  public static final int canShowCreate = 26;

  public static final int canShowImage = 27;

  public static final int canShowMustRead = 28;

  public static final int canShowMustReadSuccess = 29;

  public static final int canShowProgress = 30;

  public static final int canShowSampleImage = 31;

  public static final int canShowTimer = 32;

  public static final int canSort = 33;

  public static final int canshowRequest = 34;

  public static final int childList = 35;

  public static final int clickListener = 36;

  public static final int commentFragmentListener = 37;

  public static final int commentHeaderColor = 38;

  public static final int commentViewModel = 39;

  public static final int commentsList = 40;

  public static final int createMode = 41;

  public static final int dependencyLinkModel = 42;

  public static final int dependentTaskModel = 43;

  public static final int descArray = 44;

  public static final int descriptionClickListener = 45;

  public static final int directCommentsCount = 46;

  public static final int downloadedFilesListModel = 47;

  public static final int downloadedFilesViewModel = 48;

  public static final int downvoteCount = 49;

  public static final int editableContent = 50;

  public static final int enableDone = 51;

  public static final int errorMsg = 52;

  public static final int errorTitle = 53;

  public static final int favoritesList = 54;

  public static final int favoritesMoreVal = 55;

  public static final int featuredList = 56;

  public static final int featuredMoreVal = 57;

  public static final int feedTabGroupList = 58;

  public static final int fileAttachments = 59;

  public static final int filterName = 60;

  public static final int followersList = 61;

  /**
   * formatedTime and formattedTime are two separate names with ids 62 and 63; a binding written
   * against one spelling does not update views bound to the other.
   */
  public static final int formatedTime = 62;

  public static final int formattedTime = 63;

  public static final int fromSearch = 64;

  public static final int giveBadgeViewModel = 65;

  public static final int giveBadgesModel = 66;

  public static final int hasPrivateComments = 67;

  public static final int hasSubList = 68;

  public static final int imageAttachments = 69;

  public static final int imageUrl = 70;

  public static final int infoAbtPartitionModel = 71;

  /**
   * The is-prefixed names take ids 72 to 106, ending with isVisible. item follows at 107 because
   * it sorts after every name starting with is.
   */
  public static final int isAdmin = 72;

  public static final int isApiCallProgress = 73;

  public static final int isAppLockSet = 74;

  public static final int isApproved = 75;

  public static final int isBookmarked = 76;

  public static final int isBroadcastCall = 77;

  public static final int isChangePin = 78;

  public static final int isCollapsed = 79;

  public static final int isComment = 80;

  public static final int isCommentImage = 81;

  public static final int isCommentsEnabled = 82;

  public static final int isCurrentTypePin = 83;

  public static final int isEdit = 84;

  public static final int isEmpty = 85;

  public static final int isError = 86;

  public static final int isExpanded = 87;

  public static final int isLoading = 88;

  public static final int isLoadingResult = 89;

  public static final int isMustRead = 90;

  public static final int isNeverEndRepetition = 91;

  public static final int isPin = 92;

  public static final int isPinnedListEmpty = 93;

  public static final int isPinnedPost = 94;

  public static final int isPrivateList = 95;

  public static final int isProfile = 96;

  public static final int isRecent = 97;

  public static final int isRefresh = 98;

  public static final int isRequested = 99;

  public static final int isSdkMode = 100;

  public static final int isSearchEmpty = 101;

  public static final int isSelected = 102;

  public static final int isSortApplied = 103;

  public static final int isThread = 104;

  public static final int isTimerRunning = 105;

  public static final int isVisible = 106;

  public static final int item = 107;

  public static final int itemClickListener = 108;

  public static final int itemDecoration = 109;

  public static final int itemDecorator = 110;

  public static final int itemModel = 111;

  /**
   * Names are matched exactly as written, so the all-lowercase jsonobject is its own key and would
   * not match a variable spelled with capitals.
   */
  public static final int jsonobject = 112;

  public static final int languageItemModel = 113;

  public static final int languageModel = 114;

  public static final int languageViewModel = 115;

  public static final int likeCount = 116;

  public static final int likeCountListener = 117;

  public static final int likeReactionsList = 118;

  public static final int likeType = 119;

  public static final int list = 120;

  public static final int listSize = 121;

  public static final int listType = 122;

  public static final int loading = 123;

  public static final int logo = 124;

  public static final int membersCount = 125;

  public static final int mode = 126;

  public static final int monthOption1 = 127;

  public static final int notYetLoaded = 128;

  public static final int notifyType = 129;

  public static final int onLayoutCompleted = 130;

  public static final int onLikeClickListener = 131;

  public static final int onLikeLongClickListener = 132;

  public static final int onStreamContentListener = 133;

  public static final int order = 134;

  public static final int othersList = 135;

  public static final int othersMoreVal = 136;

  public static final int outerListType = 137;

  /**
   * paddingbottom and paddingtop are all-lowercase names; bindings must use this exact casing to
   * reach ids 138 and 139.
   */
  public static final int paddingbottom = 138;

  public static final int paddingtop = 139;

  public static final int pagingAdapter = 140;

  public static final int parentList = 141;

  public static final int partitionId = 142;

  public static final int partitionMainModel = 143;

  public static final int partitionModel = 144;

  public static final int partitionPrivilegeOfUserModel = 145;

  public static final int partitionStreamsModel = 146;

  public static final int partitionType = 147;

  public static final int partitionsList = 148;

  public static final int pinViewModel = 149;

  public static final int pinnedCommentsList = 150;

  public static final int position = 151;

  public static final int privateCommentCount = 152;

  public static final int profileClickListener = 153;

  public static final int progress = 154;

  public static final int reason = 155;

  public static final int reminderValue = 156;

  public static final int reminderViewModel = 157;

  public static final int repetition = 158;

  public static final int repetitionType = 159;

  public static final int repetitionTypeLabel = 160;

  public static final int requireAll = 161;

  public static final int scheduleitem = 162;

  public static final int schedulevm = 163;

  public static final int searchClick = 164;

  public static final int selectedCommentId = 165;

  public static final int selectedList = 166;

  public static final int showAttachmentIcon = 167;

  public static final int showHeader = 168;

  public static final int showJoinStatus = 169;

  public static final int showNone = 170;

  public static final int showPrivateCommentCount = 171;

  public static final int showSortingOptions = 172;

  public static final int showToolbar = 173;

  /**
   * streamQuestionViewModel (174) and streamquestionviewmodel (177) differ only in case and are
   * still distinct ids. Uppercase letters after the stream prefix sort first, which is why
   * streamViewModel and streammodel sit between them.
   */
  public static final int streamQuestionViewModel = 174;

  public static final int streamViewModel = 175;

  public static final int streammodel = 176;

  public static final int streamquestionviewmodel = 177;

  public static final int subTaskListItem = 178;

  public static final int tabgrouplist = 179;

  public static final int taskId = 180;

  public static final int taskSingleStreamModel = 181;

  public static final int taskTimerParser = 182;

  public static final int timeValue = 183;

  public static final int townhallDetailModel = 184;

  public static final int townhallTitle = 185;

  public static final int townhallcreatemodel = 186;

  /**
   * type at 187 is a single shared key; every binding object that declares a variable with this
   * name uses the same id.
   */
  public static final int type = 187;

  public static final int upvoteCount = 188;

  public static final int url = 189;

  public static final int userDetail = 190;

  public static final int userItem = 191;

  public static final int userName = 192;

  public static final int viewHolder = 193;

  /**
   * viewModel (194) and viewmodel (195) are separate keys, so setVariable with one id does not set
   * a variable declared under the other spelling.
   */
  public static final int viewModel = 194;

  public static final int viewmodel = 195;

  /**
   * Three webtab names are kept apart by case alone: webtabModel (196), webtabmodel (197) and
   * webtabviewmodel (198). The last is the highest id, so the ids span 0 to 198 with 199 names in
   * all.
   */
  public static final int webtabModel = 196;

  public static final int webtabmodel = 197;

  public static final int webtabviewmodel = 198;
}
