/*
 * Resolves Android Data Binding objects for this package's layouts. getDataBinder turns a layout
 * resource id into a small internal number through INTERNAL_LAYOUT_ID_LOOKUP, checks the root
 * view's tag against the one string that layout accepts, and constructs the matching binding
 * class. getLayoutId goes the other way, from a tag string such as "layout/toolbar_0" to the
 * R.layout id, through InnerLayoutIdLookup. convertBrIdToString turns a binding-variable id into
 * its name through InnerBrLookup. All three tables are static, filled once when their class is
 * initialised, and only read afterwards, while collectDependencies returns two further mapper
 * instances.
 */
package com.zoho.zohopulse;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.databinding.ActivityBroadcastRedirectBindingImpl;
import com.zoho.zohopulse.databinding.ActivityConnectAppLockBindingImpl;
import com.zoho.zohopulse.databinding.ActivityConnectSingleTaskBindingImpl;
import com.zoho.zohopulse.databinding.ActivityGamificationBadgeListBindingImpl;
import com.zoho.zohopulse.databinding.ActivityGroupDetailTabBindingImpl;
import com.zoho.zohopulse.databinding.ActivityMyScheduleBindingImpl;
import com.zoho.zohopulse.databinding.ActivityReportModerationBindingImpl;
import com.zoho.zohopulse.databinding.ActivityUserAppLockBindingImpl;
import com.zoho.zohopulse.databinding.ActivityUserSelectionListFragmentBindingImpl;
import com.zoho.zohopulse.databinding.ActivityUserTimeLogBindingImpl;
import com.zoho.zohopulse.databinding.AdapterFeedBottomsheetBindingImpl;
import com.zoho.zohopulse.databinding.AdapterFeedQuestionDetailCommentBindingImpl;
import com.zoho.zohopulse.databinding.AnimatedFabMenuBindingImpl;
import com.zoho.zohopulse.databinding.ArticleCommentListLayoutBindingImpl;
import com.zoho.zohopulse.databinding.AttachedFileViewDetailsBindingImpl;
import com.zoho.zohopulse.databinding.AttachedVideoViewBindingImpl;
import com.zoho.zohopulse.databinding.AttachmentOptionListBindingImpl;
import com.zoho.zohopulse.databinding.AwaitingModerationFragmentBindingImpl;
import com.zoho.zohopulse.databinding.BoardsListBindingImpl;
import com.zoho.zohopulse.databinding.CategoryItemLayoutBindingImpl;
import com.zoho.zohopulse.databinding.CommentHeaderLayoutBindingImpl;
import com.zoho.zohopulse.databinding.CommentItemViewBindingImpl;
import com.zoho.zohopulse.databinding.CommentListActivityBindingImpl;
import com.zoho.zohopulse.databinding.CommentRecyclerviewWithHeaderBindingImpl;
import com.zoho.zohopulse.databinding.ConnectCreateTownhallLayoutBindingImpl;
import com.zoho.zohopulse.databinding.ConversationCommentLayoutBindingImpl;
import com.zoho.zohopulse.databinding.CreateGroupLayoutBindingImpl;
import com.zoho.zohopulse.databinding.CustomAppSettingsLayoutBindingImpl;
import com.zoho.zohopulse.databinding.DarkModeSettingsLayoutBindingImpl;
import com.zoho.zohopulse.databinding.DashboardManualScreenBindingImpl;
import com.zoho.zohopulse.databinding.DependencyListFragmentBindingImpl;
import com.zoho.zohopulse.databinding.DependentTaskLayoutBindingImpl;
import com.zoho.zohopulse.databinding.DownloadedFilesListBindingImpl;
import com.zoho.zohopulse.databinding.DownloadedFilesListRecyclerBindingImpl;
import com.zoho.zohopulse.databinding.EventListViewBindingImpl;
import com.zoho.zohopulse.databinding.ExportPdfWithPasswordOptionDialogBindingImpl;
import com.zoho.zohopulse.databinding.FeedGridDifferentImgBindingImpl;
import com.zoho.zohopulse.databinding.FileAttachmentTemplateBindingImpl;
import com.zoho.zohopulse.databinding.FragmentAddTaskDependencyBindingImpl;
import com.zoho.zohopulse.databinding.FragmentAttachmentOptionBottomSheetBindingImpl;
import com.zoho.zohopulse.databinding.FragmentConnectAppLockSetBindingImpl;
import com.zoho.zohopulse.databinding.FragmentEditTimeLogBindingImpl;
import com.zoho.zohopulse.databinding.FragmentFilterListBottomSheetBindingImpl;
import com.zoho.zohopulse.databinding.FragmentHomeDashboardBindingImpl;
import com.zoho.zohopulse.databinding.FragmentLockScreenBindingImpl;
import com.zoho.zohopulse.databinding.FragmentMemberModerationBindingImpl;
import com.zoho.zohopulse.databinding.FragmentPrivacySettingsBindingImpl;
import com.zoho.zohopulse.databinding.FragmentReminderBindingImpl;
import com.zoho.zohopulse.databinding.FragmentReportModerationBindingImpl;
import com.zoho.zohopulse.databinding.FragmentUserSelectionListBindingImpl;
import com.zoho.zohopulse.databinding.FragmentUserTimeLogListBindingImpl;
import com.zoho.zohopulse.databinding.GiveBadgeBottomsheetBindingImpl;
import com.zoho.zohopulse.databinding.GroupDetailDummyLayoutBindingImpl;
import com.zoho.zohopulse.databinding.GroupInfoLayoutBindingImpl;
import com.zoho.zohopulse.databinding.GroupListItemLayoutBindingImpl;
import com.zoho.zohopulse.databinding.GroupsListLayoutBindingImpl;
import com.zoho.zohopulse.databinding.InviteesWithNameLayoutBindingImpl;
import com.zoho.zohopulse.databinding.ItemPhotoSelectorBindingImpl;
import com.zoho.zohopulse.databinding.LanguageChangeBottomsheetBindingImpl;
import com.zoho.zohopulse.databinding.LanguageListRecyclerBindingImpl;
import com.zoho.zohopulse.databinding.LinkFeedLargeImgBindingImpl;
import com.zoho.zohopulse.databinding.LinkFeedSmallImgBindingImpl;
import com.zoho.zohopulse.databinding.MandatoryReadDialogLayoutBindingImpl;
import com.zoho.zohopulse.databinding.MandatorySubmitLayoutBindingImpl;
import com.zoho.zohopulse.databinding.ManualArticleListLayoutBindingImpl;
import com.zoho.zohopulse.databinding.ManualDashboardGroupListItemBindingImpl;
import com.zoho.zohopulse.databinding.ManualDashboardItemLayoutBindingImpl;
import com.zoho.zohopulse.databinding.ManualItemLayoutBindingImpl;
import com.zoho.zohopulse.databinding.ManualOrganizerFragmentLayoutBindingImpl;
import com.zoho.zohopulse.databinding.ManualsListingScreenBindingImpl;
import com.zoho.zohopulse.databinding.MemberBadgeHistoryListRecyclerBindingImpl;
import com.zoho.zohopulse.databinding.MemberBadgeListRecyclerBindingImpl;
import com.zoho.zohopulse.databinding.ModerationMemberItemLayoutBindingImpl;
import com.zoho.zohopulse.databinding.MyDraftsActivityBindingImpl;
import com.zoho.zohopulse.databinding.NoItemsLayoutBindingImpl;
import com.zoho.zohopulse.databinding.OpenFragmentActivityLayoutBindingImpl;
import com.zoho.zohopulse.databinding.OrganizerItemLayoutBindingImpl;
import com.zoho.zohopulse.databinding.PinPostLayoutBindingImpl;
import com.zoho.zohopulse.databinding.PrivacyFragmentBindingImpl;
import com.zoho.zohopulse.databinding.PrivateCommentActivityBindingImpl;
import com.zoho.zohopulse.databinding.PrivateGroupJoinRequestLayoutBindingImpl;
import com.zoho.zohopulse.databinding.RecyclerviewFooterProgressBindingImpl;
import com.zoho.zohopulse.databinding.RecyclerviewWithRefreshLayoutBindingImpl;
import com.zoho.zohopulse.databinding.RepeatTaskLayoutBindingImpl;
import com.zoho.zohopulse.databinding.ReportEntityBottomsheetBindingImpl;
import com.zoho.zohopulse.databinding.ReportEntityItemLayoutBindingImpl;
import com.zoho.zohopulse.databinding.ReportedEntityBottomsheetBindingImpl;
import com.zoho.zohopulse.databinding.ReportedUserItemLayoutBindingImpl;
import com.zoho.zohopulse.databinding.RewardBadgeListBindingImpl;
import com.zoho.zohopulse.databinding.RewardBadgeListRecyclerBindingImpl;
import com.zoho.zohopulse.databinding.ScheduleFilterLayoutBindingImpl;
import com.zoho.zohopulse.databinding.ScheduledItemBindingImpl;
import com.zoho.zohopulse.databinding.SideMenuDrawerItemBindingImpl;
import com.zoho.zohopulse.databinding.SideMenuDrawerItemTitleBindingImpl;
import com.zoho.zohopulse.databinding.SideMenuExpandableItemBindingImpl;
import com.zoho.zohopulse.databinding.SideMenuGroupItemBindingImpl;
import com.zoho.zohopulse.databinding.SideNavigationFragmentBindingImpl;
import com.zoho.zohopulse.databinding.SlideMenuDeleteOptionLayBindingImpl;
import com.zoho.zohopulse.databinding.SocialCampaignLayoutBindingImpl;
import com.zoho.zohopulse.databinding.StreamQuestionDetailLayoutBindingImpl;
import com.zoho.zohopulse.databinding.SwipeBadgeLayBindingImpl;
import com.zoho.zohopulse.databinding.TagItemBindingImpl;
import com.zoho.zohopulse.databinding.TaskChecklistItemBindingImpl;
import com.zoho.zohopulse.databinding.TaskDependencyFragmentBindingImpl;
import com.zoho.zohopulse.databinding.TaskTimeLogListFragmentBindingImpl;
import com.zoho.zohopulse.databinding.TimeLogListItemLayoutBindingImpl;
import com.zoho.zohopulse.databinding.ToolbarBindingImpl;
import com.zoho.zohopulse.databinding.ToolbarDropdownListItemBindingImpl;
import com.zoho.zohopulse.databinding.TourMainLayoutBindingImpl;
import com.zoho.zohopulse.databinding.TownhallPreferenceLayoutBindingImpl;
import com.zoho.zohopulse.databinding.TownhallQuestionDetailLayoutBindingImpl;
import com.zoho.zohopulse.databinding.UniqueViewUsersListItemBindingImpl;
import com.zoho.zohopulse.databinding.UserListItemBindingImpl;
import com.zoho.zohopulse.databinding.UserTimeLogItemLayoutBindingImpl;
import com.zoho.zohopulse.databinding.UsersBadgeHistoryListBindingImpl;
import com.zoho.zohopulse.databinding.UsersBadgeListBindingImpl;
import com.zoho.zohopulse.databinding.WebtabActivityBindingImpl;
import com.zoho.zohopulse.databinding.WebtabFragmentBindingImpl;
import com.zoho.zohopulse.databinding.WebviewFragmentLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The mapper has no instance fields. Its only state is the three static tables, so every instance
 * behaves identically and all instances share the same tables. Any change to the set of layouts
 * has to be made in four matching places: a LAYOUT_ constant, a put in the static block, a case in
 * the single-view getDataBinder, and a tag entry in InnerLayoutIdLookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal layout numbers start at 1 and run to 119 with no gaps or repeats, one per layout
   * handled below. Zero is left unused, and that matters: SparseIntArray.get returns 0 for a key
   * it does not hold, and getDataBinder treats any result that is not above 0 as an unknown
   * layout. A new layout therefore needs a fresh positive number that no other constant uses.
   */
  private static final int LAYOUT_ACTIVITYBROADCASTREDIRECT = 1;

  private static final int LAYOUT_ACTIVITYCONNECTAPPLOCK = 2;

  private static final int LAYOUT_ACTIVITYCONNECTSINGLETASK = 3;

  private static final int LAYOUT_ACTIVITYGAMIFICATIONBADGELIST = 4;

  private static final int LAYOUT_ACTIVITYGROUPDETAILTAB = 5;

  private static final int LAYOUT_ACTIVITYMYSCHEDULE = 6;

  private static final int LAYOUT_ACTIVITYREPORTMODERATION = 7;

  private static final int LAYOUT_ACTIVITYUSERAPPLOCK = 8;

  private static final int LAYOUT_ACTIVITYUSERSELECTIONLISTFRAGMENT = 9;

  private static final int LAYOUT_ACTIVITYUSERTIMELOG = 10;

  private static final int LAYOUT_ADAPTERFEEDBOTTOMSHEET = 11;

  private static final int LAYOUT_ADAPTERFEEDQUESTIONDETAILCOMMENT = 12;

  private static final int LAYOUT_ANIMATEDFABMENU = 13;

  private static final int LAYOUT_ARTICLECOMMENTLISTLAYOUT = 14;

  private static final int LAYOUT_ATTACHEDFILEVIEWDETAILS = 15;

  private static final int LAYOUT_ATTACHEDVIDEOVIEW = 16;

  private static final int LAYOUT_ATTACHMENTOPTIONLIST = 17;

  private static final int LAYOUT_AWAITINGMODERATIONFRAGMENT = 18;

  private static final int LAYOUT_BOARDSLIST = 19;

  private static final int LAYOUT_CATEGORYITEMLAYOUT = 20;

  private static final int LAYOUT_COMMENTHEADERLAYOUT = 21;

  private static final int LAYOUT_COMMENTITEMVIEW = 22;

  private static final int LAYOUT_COMMENTLISTACTIVITY = 23;

  private static final int LAYOUT_COMMENTRECYCLERVIEWWITHHEADER = 24;

  private static final int LAYOUT_CONNECTCREATETOWNHALLLAYOUT = 25;

  private static final int LAYOUT_CONVERSATIONCOMMENTLAYOUT = 26;

  private static final int LAYOUT_CREATEGROUPLAYOUT = 27;

  private static final int LAYOUT_CUSTOMAPPSETTINGSLAYOUT = 28;

  private static final int LAYOUT_DARKMODESETTINGSLAYOUT = 29;

  private static final int LAYOUT_DASHBOARDMANUALSCREEN = 30;

  private static final int LAYOUT_DEPENDENCYLISTFRAGMENT = 31;

  private static final int LAYOUT_DEPENDENTTASKLAYOUT = 32;

  private static final int LAYOUT_DOWNLOADEDFILESLIST = 33;

  private static final int LAYOUT_DOWNLOADEDFILESLISTRECYCLER = 34;

  private static final int LAYOUT_EVENTLISTVIEW = 35;

  private static final int LAYOUT_EXPORTPDFWITHPASSWORDOPTIONDIALOG = 36;

  private static final int LAYOUT_FEEDGRIDDIFFERENTIMG = 37;

  private static final int LAYOUT_FILEATTACHMENTTEMPLATE = 38;

  private static final int LAYOUT_FRAGMENTADDTASKDEPENDENCY = 39;

  private static final int LAYOUT_FRAGMENTATTACHMENTOPTIONBOTTOMSHEET = 40;

  private static final int LAYOUT_FRAGMENTCONNECTAPPLOCKSET = 41;

  private static final int LAYOUT_FRAGMENTEDITTIMELOG = 42;

  private static final int LAYOUT_FRAGMENTFILTERLISTBOTTOMSHEET = 43;

  private static final int LAYOUT_FRAGMENTHOMEDASHBOARD = 44;

  private static final int LAYOUT_FRAGMENTLOCKSCREEN = 45;

  private static final int LAYOUT_FRAGMENTMEMBERMODERATION = 46;

  private static final int LAYOUT_FRAGMENTPRIVACYSETTINGS = 47;

  private static final int LAYOUT_FRAGMENTREMINDER = 48;

  private static final int LAYOUT_FRAGMENTREPORTMODERATION = 49;

  private static final int LAYOUT_FRAGMENTUSERSELECTIONLIST = 50;

  private static final int LAYOUT_FRAGMENTUSERTIMELOGLIST = 51;

  private static final int LAYOUT_GIVEBADGEBOTTOMSHEET = 52;

  private static final int LAYOUT_GROUPDETAILDUMMYLAYOUT = 53;

  private static final int LAYOUT_GROUPINFOLAYOUT = 54;

  private static final int LAYOUT_GROUPLISTITEMLAYOUT = 55;

  private static final int LAYOUT_GROUPSLISTLAYOUT = 56;

  private static final int LAYOUT_INVITEESWITHNAMELAYOUT = 57;

  private static final int LAYOUT_ITEMPHOTOSELECTOR = 58;

  private static final int LAYOUT_LANGUAGECHANGEBOTTOMSHEET = 59;

  private static final int LAYOUT_LANGUAGELISTRECYCLER = 60;

  private static final int LAYOUT_LINKFEEDLARGEIMG = 61;

  private static final int LAYOUT_LINKFEEDSMALLIMG = 62;

  private static final int LAYOUT_MANDATORYREADDIALOGLAYOUT = 63;

  private static final int LAYOUT_MANDATORYSUBMITLAYOUT = 64;

  private static final int LAYOUT_MANUALARTICLELISTLAYOUT = 65;

  private static final int LAYOUT_MANUALDASHBOARDGROUPLISTITEM = 66;

  private static final int LAYOUT_MANUALDASHBOARDITEMLAYOUT = 67;

  private static final int LAYOUT_MANUALITEMLAYOUT = 68;

  private static final int LAYOUT_MANUALORGANIZERFRAGMENTLAYOUT = 69;

  private static final int LAYOUT_MANUALSLISTINGSCREEN = 70;

  private static final int LAYOUT_MEMBERBADGEHISTORYLISTRECYCLER = 71;

  private static final int LAYOUT_MEMBERBADGELISTRECYCLER = 72;

  private static final int LAYOUT_MODERATIONMEMBERITEMLAYOUT = 73;

  private static final int LAYOUT_MYDRAFTSACTIVITY = 74;

  private static final int LAYOUT_NOITEMSLAYOUT = 75;

  private static final int LAYOUT_OPENFRAGMENTACTIVITYLAYOUT = 76;

  private static final int LAYOUT_ORGANIZERITEMLAYOUT = 77;

  private static final int LAYOUT_PINPOSTLAYOUT = 78;

  private static final int LAYOUT_PRIVACYFRAGMENT = 79;

  private static final int LAYOUT_PRIVATECOMMENTACTIVITY = 80;

  private static final int LAYOUT_PRIVATEGROUPJOINREQUESTLAYOUT = 81;

  private static final int LAYOUT_RECYCLERVIEWFOOTERPROGRESS = 82;

  private static final int LAYOUT_RECYCLERVIEWWITHREFRESHLAYOUT = 83;

  private static final int LAYOUT_REPEATTASKLAYOUT = 84;

  /**
   * These values are not in declaration order. Numbers follow resource names, where
   * report_entity_... sorts before reported_... because the underscore (0x5F) comes before the
   * letter e (0x65). That gives 85 and 86 to the report_ layouts and 87 and 88 to the reported_
   * ones, while the declarations follow the underscore-free constant names. The lookup only needs
   * the values to be distinct.
   */
  private static final int LAYOUT_REPORTEDENTITYBOTTOMSHEET = 87;

  private static final int LAYOUT_REPORTEDUSERITEMLAYOUT = 88;

  private static final int LAYOUT_REPORTENTITYBOTTOMSHEET = 85;

  private static final int LAYOUT_REPORTENTITYITEMLAYOUT = 86;

  private static final int LAYOUT_REWARDBADGELIST = 89;

  private static final int LAYOUT_REWARDBADGELISTRECYCLER = 90;

  /**
   * The same effect as with the report constants applies here. schedule_filter_layout gets 91 and
   * scheduled_item gets 92 because '_' sorts before 'd'. So LAYOUT_SCHEDULEDITEM is declared first
   * but carries the larger number.
   */
  private static final int LAYOUT_SCHEDULEDITEM = 92;

  private static final int LAYOUT_SCHEDULEFILTERLAYOUT = 91;

  private static final int LAYOUT_SIDEMENUDRAWERITEM = 93;

  private static final int LAYOUT_SIDEMENUDRAWERITEMTITLE = 94;

  private static final int LAYOUT_SIDEMENUEXPANDABLEITEM = 95;

  private static final int LAYOUT_SIDEMENUGROUPITEM = 96;

  private static final int LAYOUT_SIDENAVIGATIONFRAGMENT = 97;

  private static final int LAYOUT_SLIDEMENUDELETEOPTIONLAY = 98;

  private static final int LAYOUT_SOCIALCAMPAIGNLAYOUT = 99;

  private static final int LAYOUT_STREAMQUESTIONDETAILLAYOUT = 100;

  private static final int LAYOUT_SWIPEBADGELAY = 101;

  private static final int LAYOUT_TAGITEM = 102;

  private static final int LAYOUT_TASKCHECKLISTITEM = 103;

  private static final int LAYOUT_TASKDEPENDENCYFRAGMENT = 104;

  private static final int LAYOUT_TASKTIMELOGLISTFRAGMENT = 105;

  private static final int LAYOUT_TIMELOGLISTITEMLAYOUT = 106;

  private static final int LAYOUT_TOOLBAR = 107;

  private static final int LAYOUT_TOOLBARDROPDOWNLISTITEM = 108;

  private static final int LAYOUT_TOURMAINLAYOUT = 109;

  private static final int LAYOUT_TOWNHALLPREFERENCELAYOUT = 110;

  private static final int LAYOUT_TOWNHALLQUESTIONDETAILLAYOUT = 111;

  private static final int LAYOUT_UNIQUEVIEWUSERSLISTITEM = 112;

  private static final int LAYOUT_USERLISTITEM = 113;

  /**
   * user_time_log_item_layout takes 114, ahead of users_badge_history_list (115) and
   * users_badge_list (116), because in user_ versus users the underscore sorts before s. The
   * declarations follow the joined-up constant names, which is why 114 appears after 116 in this
   * list.
   */
  private static final int LAYOUT_USERSBADGEHISTORYLIST = 115;

  private static final int LAYOUT_USERSBADGELIST = 116;

  private static final int LAYOUT_USERTIMELOGITEMLAYOUT = 114;

  private static final int LAYOUT_WEBTABACTIVITY = 117;

  private static final int LAYOUT_WEBTABFRAGMENT = 118;

  /**
   * The highest number, 119, equals the number of constants and the initial capacity given to both
   * layout tables. So the numbering is dense from 1 to 119.
   */
  private static final int LAYOUT_WEBVIEWFRAGMENTLAYOUT = 119;

  /**
   * Maps R.layout resource ids to the internal numbers above. The 119 passed in is only an initial
   * capacity, and the array grows if more entries are put. Because a lookup for an unknown id
   * yields 0, this table also serves as the membership test in both getDataBinder overloads.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(119);

  static {
    // This block runs once, when the class is initialised, so the table is complete before any
    // getDataBinder call reads it. The keys are resource ids taken from R, so no raw layout id
    // value appears in this file. A layout left out of this block reads back as 0, and
    // getDataBinder then returns null for it even if the switch has a case for it. Example:
    // R.layout.activity_broadcast_redirect is stored against 1, which later selects the first
    // switch case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_broadcast_redirect, LAYOUT_ACTIVITYBROADCASTREDIRECT);
        // Each put pairs one resource id with one internal number. The statements list layouts in
        // resource-name order, so the value column rises from 1 to 119 in step with them, even
        // where the constant declarations above are ordered differently.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_connect_app_lock, LAYOUT_ACTIVITYCONNECTAPPLOCK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_connect_single_task, LAYOUT_ACTIVITYCONNECTSINGLETASK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gamification_badge_list, LAYOUT_ACTIVITYGAMIFICATIONBADGELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_detail_tab, LAYOUT_ACTIVITYGROUPDETAILTAB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_schedule, LAYOUT_ACTIVITYMYSCHEDULE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report_moderation, LAYOUT_ACTIVITYREPORTMODERATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_app_lock, LAYOUT_ACTIVITYUSERAPPLOCK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_selection_list_fragment, LAYOUT_ACTIVITYUSERSELECTIONLISTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_time_log, LAYOUT_ACTIVITYUSERTIMELOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_feed_bottomsheet, LAYOUT_ADAPTERFEEDBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_feed_question_detail_comment, LAYOUT_ADAPTERFEEDQUESTIONDETAILCOMMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.animated_fab_menu, LAYOUT_ANIMATEDFABMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.article_comment_list_layout, LAYOUT_ARTICLECOMMENTLISTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.attached_file_view_details, LAYOUT_ATTACHEDFILEVIEWDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.attached_video_view, LAYOUT_ATTACHEDVIDEOVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.attachment_option_list, LAYOUT_ATTACHMENTOPTIONLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.awaiting_moderation_fragment, LAYOUT_AWAITINGMODERATIONFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.boards_list, LAYOUT_BOARDSLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.category_item_layout, LAYOUT_CATEGORYITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comment_header_layout, LAYOUT_COMMENTHEADERLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comment_item_view, LAYOUT_COMMENTITEMVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comment_list_activity, LAYOUT_COMMENTLISTACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.comment_recyclerview_with_header, LAYOUT_COMMENTRECYCLERVIEWWITHHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.connect_create_townhall_layout, LAYOUT_CONNECTCREATETOWNHALLLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.conversation_comment_layout, LAYOUT_CONVERSATIONCOMMENTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_group_layout, LAYOUT_CREATEGROUPLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_app_settings_layout, LAYOUT_CUSTOMAPPSETTINGSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dark_mode_settings_layout, LAYOUT_DARKMODESETTINGSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dashboard_manual_screen, LAYOUT_DASHBOARDMANUALSCREEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dependency_list_fragment, LAYOUT_DEPENDENCYLISTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dependent_task_layout, LAYOUT_DEPENDENTTASKLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.downloaded_files_list, LAYOUT_DOWNLOADEDFILESLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.downloaded_files_list_recycler, LAYOUT_DOWNLOADEDFILESLISTRECYCLER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.event_list_view, LAYOUT_EVENTLISTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.export_pdf_with_password_option_dialog, LAYOUT_EXPORTPDFWITHPASSWORDOPTIONDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_grid_different_img, LAYOUT_FEEDGRIDDIFFERENTIMG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_attachment_template, LAYOUT_FILEATTACHMENTTEMPLATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_task_dependency, LAYOUT_FRAGMENTADDTASKDEPENDENCY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_attachment_option_bottom_sheet, LAYOUT_FRAGMENTATTACHMENTOPTIONBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_connect_app_lock_set, LAYOUT_FRAGMENTCONNECTAPPLOCKSET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_time_log, LAYOUT_FRAGMENTEDITTIMELOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_filter_list_bottom_sheet, LAYOUT_FRAGMENTFILTERLISTBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_dashboard, LAYOUT_FRAGMENTHOMEDASHBOARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_lock_screen, LAYOUT_FRAGMENTLOCKSCREEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_member_moderation, LAYOUT_FRAGMENTMEMBERMODERATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_privacy_settings, LAYOUT_FRAGMENTPRIVACYSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reminder, LAYOUT_FRAGMENTREMINDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_report_moderation, LAYOUT_FRAGMENTREPORTMODERATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_selection_list, LAYOUT_FRAGMENTUSERSELECTIONLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_time_log_list, LAYOUT_FRAGMENTUSERTIMELOGLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.give_badge_bottomsheet, LAYOUT_GIVEBADGEBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_detail_dummy_layout, LAYOUT_GROUPDETAILDUMMYLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_info_layout, LAYOUT_GROUPINFOLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.group_list_item_layout, LAYOUT_GROUPLISTITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.groups_list_layout, LAYOUT_GROUPSLISTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.invitees_with_name_layout, LAYOUT_INVITEESWITHNAMELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_photo_selector, LAYOUT_ITEMPHOTOSELECTOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.language_change_bottomsheet, LAYOUT_LANGUAGECHANGEBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.language_list_recycler, LAYOUT_LANGUAGELISTRECYCLER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.link_feed_large_img, LAYOUT_LINKFEEDLARGEIMG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.link_feed_small_img, LAYOUT_LINKFEEDSMALLIMG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mandatory_read_dialog_layout, LAYOUT_MANDATORYREADDIALOGLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mandatory_submit_layout, LAYOUT_MANDATORYSUBMITLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.manual_article_list_layout, LAYOUT_MANUALARTICLELISTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.manual_dashboard_group_list_item, LAYOUT_MANUALDASHBOARDGROUPLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.manual_dashboard_item_layout, LAYOUT_MANUALDASHBOARDITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.manual_item_layout, LAYOUT_MANUALITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.manual_organizer_fragment_layout, LAYOUT_MANUALORGANIZERFRAGMENTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.manuals_listing_screen, LAYOUT_MANUALSLISTINGSCREEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.member_badge_history_list_recycler, LAYOUT_MEMBERBADGEHISTORYLISTRECYCLER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.member_badge_list_recycler, LAYOUT_MEMBERBADGELISTRECYCLER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.moderation_member_item_layout, LAYOUT_MODERATIONMEMBERITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_drafts_activity, LAYOUT_MYDRAFTSACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.no_items_layout, LAYOUT_NOITEMSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.open_fragment_activity_layout, LAYOUT_OPENFRAGMENTACTIVITYLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.organizer_item_layout, LAYOUT_ORGANIZERITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pin_post_layout, LAYOUT_PINPOSTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_fragment, LAYOUT_PRIVACYFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.private_comment_activity, LAYOUT_PRIVATECOMMENTACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.private_group_join_request_layout, LAYOUT_PRIVATEGROUPJOINREQUESTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recyclerview_footer_progress, LAYOUT_RECYCLERVIEWFOOTERPROGRESS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recyclerview_with_refresh_layout, LAYOUT_RECYCLERVIEWWITHREFRESHLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.repeat_task_layout, LAYOUT_REPEATTASKLAYOUT);
        // report_entity_bottomsheet and report_entity_item_layout are put before
        // reported_entity_bottomsheet, matching their numbers 85 to 88. Put order has no effect on
        // a SparseIntArray lookup; only the key and value pairs count.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.report_entity_bottomsheet, LAYOUT_REPORTENTITYBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.report_entity_item_layout, LAYOUT_REPORTENTITYITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reported_entity_bottomsheet, LAYOUT_REPORTEDENTITYBOTTOMSHEET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reported_user_item_layout, LAYOUT_REPORTEDUSERITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reward_badge_list, LAYOUT_REWARDBADGELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reward_badge_list_recycler, LAYOUT_REWARDBADGELISTRECYCLER);
        // schedule_filter_layout is put before scheduled_item, in line with their values 91 and
        // 92.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.schedule_filter_layout, LAYOUT_SCHEDULEFILTERLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scheduled_item, LAYOUT_SCHEDULEDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.side_menu_drawer_item, LAYOUT_SIDEMENUDRAWERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.side_menu_drawer_item_title, LAYOUT_SIDEMENUDRAWERITEMTITLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.side_menu_expandable_item, LAYOUT_SIDEMENUEXPANDABLEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.side_menu_group_item, LAYOUT_SIDEMENUGROUPITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.side_navigation_fragment, LAYOUT_SIDENAVIGATIONFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.slide_menu_delete_option_lay, LAYOUT_SLIDEMENUDELETEOPTIONLAY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.social_campaign_layout, LAYOUT_SOCIALCAMPAIGNLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.stream_question_detail_layout, LAYOUT_STREAMQUESTIONDETAILLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.swipe_badge_lay, LAYOUT_SWIPEBADGELAY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tag_item, LAYOUT_TAGITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.task_checklist_item, LAYOUT_TASKCHECKLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.task_dependency_fragment, LAYOUT_TASKDEPENDENCYFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.task_time_log_list_fragment, LAYOUT_TASKTIMELOGLISTFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.time_log_list_item_layout, LAYOUT_TIMELOGLISTITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar, LAYOUT_TOOLBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar_dropdown_list_item, LAYOUT_TOOLBARDROPDOWNLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tour_main_layout, LAYOUT_TOURMAINLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.townhall_preference_layout, LAYOUT_TOWNHALLPREFERENCELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.townhall_question_detail_layout, LAYOUT_TOWNHALLQUESTIONDETAILLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unique_view_users_list_item, LAYOUT_UNIQUEVIEWUSERSLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_list_item, LAYOUT_USERLISTITEM);
        // user_time_log_item_layout (114) is put before the two users_ layouts (115, 116), keeping
        // the values in rising order.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_time_log_item_layout, LAYOUT_USERTIMELOGITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.users_badge_history_list, LAYOUT_USERSBADGEHISTORYLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.users_badge_list, LAYOUT_USERSBADGELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtab_activity, LAYOUT_WEBTABACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webtab_fragment, LAYOUT_WEBTABFRAGMENT);
        // This is the last of 119 puts. After this block, every layout in the switch below has a
        // nonzero entry, and any other id still reads back as 0.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.webview_fragment_layout, LAYOUT_WEBVIEWFRAGMENTLAYOUT);
  }

  /**
   * Builds the binding for a single inflated root view. The layout id is first narrowed to an
   * internal number. An unknown id returns null without touching the view, so a null view gets
   * through only in that case. For a known layout, the view's tag must be present and equal to the
   * layout's "layout/<name>_0" string, or an exception is thrown. On a match, a new binding object
   * is created on every call; nothing is cached here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for ids not put in the static block, and that is how layouts
    // unknown to this mapper are told apart from its own. Example: R.layout.toolbar reads back
    // 107, which selects LAYOUT_TOOLBAR below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive results go on to the tag check. Anything else falls through to the null return
    // at the end without reading the view at all.
    if(localizedLayoutId > 0) {
      // The root tag is read only after the layout is known to be one of this mapper's, so getTag
      // is never called for unknown ids. A null view with a known id would fail here with a
      // NullPointerException.
      final Object tag = view.getTag();
      // A tag-less root cannot be matched to the expected layout string, so the call fails with a
      // plain RuntimeException before reaching the switch. Every case below can therefore rely on
      // tag being non-null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There are 119 cases, one per internal number, placed in numeric order from 1 to 119. Every
      // case has the same shape: compare the tag, build the binding on a match, otherwise throw.
      // No case breaks or falls through into the next, and the switch selects by value, so the
      // placement of cases has no effect on matching.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBROADCASTREDIRECT: {
          // The literal is on the left of equals, so the comparison works for any tag object. A
          // tag that is not a String, or a String that differs in any character, gives false. The
          // _0 suffix is the only variant this mapper accepts, for this layout and for every other
          // one in the switch.
          if ("layout/activity_broadcast_redirect_0".equals(tag)) {
            // The component and view are passed straight to the binding constructor, and a new
            // instance is returned on each call.
            return new ActivityBroadcastRedirectBindingImpl(component, view);
          }
          // A known layout with an unexpected tag is treated as an error rather than returning
          // null, since null would read as an unknown layout. IllegalArgumentException is a
          // RuntimeException subclass, so callers catching RuntimeException see both this failure
          // and the missing-tag one. The message names the layout and prints the tag received, for
          // example "layout/activity_broadcast_redirect_1" if such a tag were set.
          throw new IllegalArgumentException("The tag for activity_broadcast_redirect is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONNECTAPPLOCK: {
          if ("layout/activity_connect_app_lock_0".equals(tag)) {
            return new ActivityConnectAppLockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_connect_app_lock is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONNECTSINGLETASK: {
          if ("layout/activity_connect_single_task_0".equals(tag)) {
            return new ActivityConnectSingleTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_connect_single_task is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGAMIFICATIONBADGELIST: {
          if ("layout/activity_gamification_badge_list_0".equals(tag)) {
            return new ActivityGamificationBadgeListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_gamification_badge_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPDETAILTAB: {
          if ("layout/activity_group_detail_tab_0".equals(tag)) {
            return new ActivityGroupDetailTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_detail_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYSCHEDULE: {
          if ("layout/activity_my_schedule_0".equals(tag)) {
            return new ActivityMyScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORTMODERATION: {
          if ("layout/activity_report_moderation_0".equals(tag)) {
            return new ActivityReportModerationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_report_moderation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERAPPLOCK: {
          if ("layout/activity_user_app_lock_0".equals(tag)) {
            return new ActivityUserAppLockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_app_lock is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERSELECTIONLISTFRAGMENT: {
          if ("layout/activity_user_selection_list_fragment_0".equals(tag)) {
            return new ActivityUserSelectionListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_selection_list_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERTIMELOG: {
          if ("layout/activity_user_time_log_0".equals(tag)) {
            return new ActivityUserTimeLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_time_log is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERFEEDBOTTOMSHEET: {
          if ("layout/adapter_feed_bottomsheet_0".equals(tag)) {
            return new AdapterFeedBottomsheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_feed_bottomsheet is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERFEEDQUESTIONDETAILCOMMENT: {
          if ("layout/adapter_feed_question_detail_comment_0".equals(tag)) {
            return new AdapterFeedQuestionDetailCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_feed_question_detail_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ANIMATEDFABMENU: {
          if ("layout/animated_fab_menu_0".equals(tag)) {
            return new AnimatedFabMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for animated_fab_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ARTICLECOMMENTLISTLAYOUT: {
          if ("layout/article_comment_list_layout_0".equals(tag)) {
            return new ArticleCommentListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for article_comment_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTACHEDFILEVIEWDETAILS: {
          if ("layout/attached_file_view_details_0".equals(tag)) {
            return new AttachedFileViewDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attached_file_view_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTACHEDVIDEOVIEW: {
          if ("layout/attached_video_view_0".equals(tag)) {
            return new AttachedVideoViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attached_video_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTACHMENTOPTIONLIST: {
          if ("layout/attachment_option_list_0".equals(tag)) {
            return new AttachmentOptionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for attachment_option_list is invalid. Received: " + tag);
        }
        case  LAYOUT_AWAITINGMODERATIONFRAGMENT: {
          if ("layout/awaiting_moderation_fragment_0".equals(tag)) {
            return new AwaitingModerationFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for awaiting_moderation_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_BOARDSLIST: {
          if ("layout/boards_list_0".equals(tag)) {
            return new BoardsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for boards_list is invalid. Received: " + tag);
        }
        case  LAYOUT_CATEGORYITEMLAYOUT: {
          if ("layout/category_item_layout_0".equals(tag)) {
            return new CategoryItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for category_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMENTHEADERLAYOUT: {
          if ("layout/comment_header_layout_0".equals(tag)) {
            return new CommentHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comment_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMENTITEMVIEW: {
          if ("layout/comment_item_view_0".equals(tag)) {
            return new CommentItemViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comment_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMENTLISTACTIVITY: {
          if ("layout/comment_list_activity_0".equals(tag)) {
            return new CommentListActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comment_list_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMENTRECYCLERVIEWWITHHEADER: {
          if ("layout/comment_recyclerview_with_header_0".equals(tag)) {
            return new CommentRecyclerviewWithHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for comment_recyclerview_with_header is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECTCREATETOWNHALLLAYOUT: {
          if ("layout/connect_create_townhall_layout_0".equals(tag)) {
            return new ConnectCreateTownhallLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for connect_create_townhall_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CONVERSATIONCOMMENTLAYOUT: {
          if ("layout/conversation_comment_layout_0".equals(tag)) {
            return new ConversationCommentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for conversation_comment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATEGROUPLAYOUT: {
          if ("layout/create_group_layout_0".equals(tag)) {
            return new CreateGroupLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_group_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMAPPSETTINGSLAYOUT: {
          if ("layout/custom_app_settings_layout_0".equals(tag)) {
            return new CustomAppSettingsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_app_settings_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DARKMODESETTINGSLAYOUT: {
          if ("layout/dark_mode_settings_layout_0".equals(tag)) {
            return new DarkModeSettingsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dark_mode_settings_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DASHBOARDMANUALSCREEN: {
          if ("layout/dashboard_manual_screen_0".equals(tag)) {
            return new DashboardManualScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dashboard_manual_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_DEPENDENCYLISTFRAGMENT: {
          if ("layout/dependency_list_fragment_0".equals(tag)) {
            return new DependencyListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dependency_list_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DEPENDENTTASKLAYOUT: {
          if ("layout/dependent_task_layout_0".equals(tag)) {
            return new DependentTaskLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dependent_task_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DOWNLOADEDFILESLIST: {
          if ("layout/downloaded_files_list_0".equals(tag)) {
            return new DownloadedFilesListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for downloaded_files_list is invalid. Received: " + tag);
        }
        case  LAYOUT_DOWNLOADEDFILESLISTRECYCLER: {
          if ("layout/downloaded_files_list_recycler_0".equals(tag)) {
            return new DownloadedFilesListRecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for downloaded_files_list_recycler is invalid. Received: " + tag);
        }
        case  LAYOUT_EVENTLISTVIEW: {
          if ("layout/event_list_view_0".equals(tag)) {
            return new EventListViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for event_list_view is invalid. Received: " + tag);
        }
        case  LAYOUT_EXPORTPDFWITHPASSWORDOPTIONDIALOG: {
          if ("layout/export_pdf_with_password_option_dialog_0".equals(tag)) {
            return new ExportPdfWithPasswordOptionDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for export_pdf_with_password_option_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FEEDGRIDDIFFERENTIMG: {
          if ("layout/feed_grid_different_img_0".equals(tag)) {
            return new FeedGridDifferentImgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for feed_grid_different_img is invalid. Received: " + tag);
        }
        case  LAYOUT_FILEATTACHMENTTEMPLATE: {
          if ("layout/file_attachment_template_0".equals(tag)) {
            return new FileAttachmentTemplateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for file_attachment_template is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDTASKDEPENDENCY: {
          if ("layout/fragment_add_task_dependency_0".equals(tag)) {
            return new FragmentAddTaskDependencyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_task_dependency is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTATTACHMENTOPTIONBOTTOMSHEET: {
          if ("layout/fragment_attachment_option_bottom_sheet_0".equals(tag)) {
            return new FragmentAttachmentOptionBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_attachment_option_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONNECTAPPLOCKSET: {
          if ("layout/fragment_connect_app_lock_set_0".equals(tag)) {
            return new FragmentConnectAppLockSetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_connect_app_lock_set is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITTIMELOG: {
          if ("layout/fragment_edit_time_log_0".equals(tag)) {
            return new FragmentEditTimeLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_time_log is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILTERLISTBOTTOMSHEET: {
          if ("layout/fragment_filter_list_bottom_sheet_0".equals(tag)) {
            return new FragmentFilterListBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_filter_list_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEDASHBOARD: {
          if ("layout/fragment_home_dashboard_0".equals(tag)) {
            return new FragmentHomeDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCKSCREEN: {
          if ("layout/fragment_lock_screen_0".equals(tag)) {
            return new FragmentLockScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lock_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEMBERMODERATION: {
          if ("layout/fragment_member_moderation_0".equals(tag)) {
            return new FragmentMemberModerationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_member_moderation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRIVACYSETTINGS: {
          if ("layout/fragment_privacy_settings_0".equals(tag)) {
            return new FragmentPrivacySettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_privacy_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREMINDER: {
          if ("layout/fragment_reminder_0".equals(tag)) {
            return new FragmentReminderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reminder is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREPORTMODERATION: {
          if ("layout/fragment_report_moderation_0".equals(tag)) {
            return new FragmentReportModerationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_report_moderation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERSELECTIONLIST: {
          if ("layout/fragment_user_selection_list_0".equals(tag)) {
            return new FragmentUserSelectionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_selection_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERTIMELOGLIST: {
          if ("layout/fragment_user_time_log_list_0".equals(tag)) {
            return new FragmentUserTimeLogListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_time_log_list is invalid. Received: " + tag);
        }
        case  LAYOUT_GIVEBADGEBOTTOMSHEET: {
          if ("layout/give_badge_bottomsheet_0".equals(tag)) {
            return new GiveBadgeBottomsheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for give_badge_bottomsheet is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPDETAILDUMMYLAYOUT: {
          if ("layout/group_detail_dummy_layout_0".equals(tag)) {
            return new GroupDetailDummyLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for group_detail_dummy_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPINFOLAYOUT: {
          if ("layout/group_info_layout_0".equals(tag)) {
            return new GroupInfoLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for group_info_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPLISTITEMLAYOUT: {
          if ("layout/group_list_item_layout_0".equals(tag)) {
            return new GroupListItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for group_list_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GROUPSLISTLAYOUT: {
          if ("layout/groups_list_layout_0".equals(tag)) {
            return new GroupsListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for groups_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_INVITEESWITHNAMELAYOUT: {
          if ("layout/invitees_with_name_layout_0".equals(tag)) {
            return new InviteesWithNameLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for invitees_with_name_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPHOTOSELECTOR: {
          if ("layout/item_photo_selector_0".equals(tag)) {
            return new ItemPhotoSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_photo_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_LANGUAGECHANGEBOTTOMSHEET: {
          if ("layout/language_change_bottomsheet_0".equals(tag)) {
            return new LanguageChangeBottomsheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for language_change_bottomsheet is invalid. Received: " + tag);
        }
        case  LAYOUT_LANGUAGELISTRECYCLER: {
          if ("layout/language_list_recycler_0".equals(tag)) {
            return new LanguageListRecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for language_list_recycler is invalid. Received: " + tag);
        }
        case  LAYOUT_LINKFEEDLARGEIMG: {
          if ("layout/link_feed_large_img_0".equals(tag)) {
            return new LinkFeedLargeImgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for link_feed_large_img is invalid. Received: " + tag);
        }
        case  LAYOUT_LINKFEEDSMALLIMG: {
          if ("layout/link_feed_small_img_0".equals(tag)) {
            return new LinkFeedSmallImgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for link_feed_small_img is invalid. Received: " + tag);
        }
        case  LAYOUT_MANDATORYREADDIALOGLAYOUT: {
          if ("layout/mandatory_read_dialog_layout_0".equals(tag)) {
            return new MandatoryReadDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mandatory_read_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MANDATORYSUBMITLAYOUT: {
          if ("layout/mandatory_submit_layout_0".equals(tag)) {
            return new MandatorySubmitLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mandatory_submit_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MANUALARTICLELISTLAYOUT: {
          if ("layout/manual_article_list_layout_0".equals(tag)) {
            return new ManualArticleListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for manual_article_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MANUALDASHBOARDGROUPLISTITEM: {
          if ("layout/manual_dashboard_group_list_item_0".equals(tag)) {
            return new ManualDashboardGroupListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for manual_dashboard_group_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MANUALDASHBOARDITEMLAYOUT: {
          if ("layout/manual_dashboard_item_layout_0".equals(tag)) {
            return new ManualDashboardItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for manual_dashboard_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MANUALITEMLAYOUT: {
          if ("layout/manual_item_layout_0".equals(tag)) {
            return new ManualItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for manual_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MANUALORGANIZERFRAGMENTLAYOUT: {
          if ("layout/manual_organizer_fragment_layout_0".equals(tag)) {
            return new ManualOrganizerFragmentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for manual_organizer_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MANUALSLISTINGSCREEN: {
          if ("layout/manuals_listing_screen_0".equals(tag)) {
            return new ManualsListingScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for manuals_listing_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_MEMBERBADGEHISTORYLISTRECYCLER: {
          if ("layout/member_badge_history_list_recycler_0".equals(tag)) {
            return new MemberBadgeHistoryListRecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for member_badge_history_list_recycler is invalid. Received: " + tag);
        }
        case  LAYOUT_MEMBERBADGELISTRECYCLER: {
          if ("layout/member_badge_list_recycler_0".equals(tag)) {
            return new MemberBadgeListRecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for member_badge_list_recycler is invalid. Received: " + tag);
        }
        case  LAYOUT_MODERATIONMEMBERITEMLAYOUT: {
          if ("layout/moderation_member_item_layout_0".equals(tag)) {
            return new ModerationMemberItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moderation_member_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MYDRAFTSACTIVITY: {
          if ("layout/my_drafts_activity_0".equals(tag)) {
            return new MyDraftsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_drafts_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_NOITEMSLAYOUT: {
          if ("layout/no_items_layout_0".equals(tag)) {
            return new NoItemsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for no_items_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_OPENFRAGMENTACTIVITYLAYOUT: {
          if ("layout/open_fragment_activity_layout_0".equals(tag)) {
            return new OpenFragmentActivityLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for open_fragment_activity_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ORGANIZERITEMLAYOUT: {
          if ("layout/organizer_item_layout_0".equals(tag)) {
            return new OrganizerItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for organizer_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PINPOSTLAYOUT: {
          if ("layout/pin_post_layout_0".equals(tag)) {
            return new PinPostLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pin_post_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIVACYFRAGMENT: {
          if ("layout/privacy_fragment_0".equals(tag)) {
            return new PrivacyFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for privacy_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIVATECOMMENTACTIVITY: {
          if ("layout/private_comment_activity_0".equals(tag)) {
            return new PrivateCommentActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for private_comment_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIVATEGROUPJOINREQUESTLAYOUT: {
          if ("layout/private_group_join_request_layout_0".equals(tag)) {
            return new PrivateGroupJoinRequestLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for private_group_join_request_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEWFOOTERPROGRESS: {
          if ("layout/recyclerview_footer_progress_0".equals(tag)) {
            return new RecyclerviewFooterProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recyclerview_footer_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEWWITHREFRESHLAYOUT: {
          if ("layout/recyclerview_with_refresh_layout_0".equals(tag)) {
            return new RecyclerviewWithRefreshLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recyclerview_with_refresh_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REPEATTASKLAYOUT: {
          if ("layout/repeat_task_layout_0".equals(tag)) {
            return new RepeatTaskLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for repeat_task_layout is invalid. Received: " + tag);
        }
        // Cases 85 to 88 sit in numeric order here, report_ layouts before reported_, even though
        // their constants were declared the other way round.
        case  LAYOUT_REPORTENTITYBOTTOMSHEET: {
          if ("layout/report_entity_bottomsheet_0".equals(tag)) {
            return new ReportEntityBottomsheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for report_entity_bottomsheet is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTENTITYITEMLAYOUT: {
          if ("layout/report_entity_item_layout_0".equals(tag)) {
            return new ReportEntityItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for report_entity_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTEDENTITYBOTTOMSHEET: {
          if ("layout/reported_entity_bottomsheet_0".equals(tag)) {
            return new ReportedEntityBottomsheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reported_entity_bottomsheet is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTEDUSERITEMLAYOUT: {
          if ("layout/reported_user_item_layout_0".equals(tag)) {
            return new ReportedUserItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reported_user_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REWARDBADGELIST: {
          if ("layout/reward_badge_list_0".equals(tag)) {
            return new RewardBadgeListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reward_badge_list is invalid. Received: " + tag);
        }
        case  LAYOUT_REWARDBADGELISTRECYCLER: {
          if ("layout/reward_badge_list_recycler_0".equals(tag)) {
            return new RewardBadgeListRecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reward_badge_list_recycler is invalid. Received: " + tag);
        }
        // schedule_filter_layout (91) comes before scheduled_item (92) here, again following the
        // numbers rather than the declaration order.
        case  LAYOUT_SCHEDULEFILTERLAYOUT: {
          if ("layout/schedule_filter_layout_0".equals(tag)) {
            return new ScheduleFilterLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for schedule_filter_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHEDULEDITEM: {
          if ("layout/scheduled_item_0".equals(tag)) {
            return new ScheduledItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for scheduled_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SIDEMENUDRAWERITEM: {
          if ("layout/side_menu_drawer_item_0".equals(tag)) {
            return new SideMenuDrawerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for side_menu_drawer_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SIDEMENUDRAWERITEMTITLE: {
          if ("layout/side_menu_drawer_item_title_0".equals(tag)) {
            return new SideMenuDrawerItemTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for side_menu_drawer_item_title is invalid. Received: " + tag);
        }
        case  LAYOUT_SIDEMENUEXPANDABLEITEM: {
          if ("layout/side_menu_expandable_item_0".equals(tag)) {
            return new SideMenuExpandableItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for side_menu_expandable_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SIDEMENUGROUPITEM: {
          if ("layout/side_menu_group_item_0".equals(tag)) {
            return new SideMenuGroupItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for side_menu_group_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SIDENAVIGATIONFRAGMENT: {
          if ("layout/side_navigation_fragment_0".equals(tag)) {
            return new SideNavigationFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for side_navigation_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SLIDEMENUDELETEOPTIONLAY: {
          if ("layout/slide_menu_delete_option_lay_0".equals(tag)) {
            return new SlideMenuDeleteOptionLayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for slide_menu_delete_option_lay is invalid. Received: " + tag);
        }
        case  LAYOUT_SOCIALCAMPAIGNLAYOUT: {
          if ("layout/social_campaign_layout_0".equals(tag)) {
            return new SocialCampaignLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for social_campaign_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_STREAMQUESTIONDETAILLAYOUT: {
          if ("layout/stream_question_detail_layout_0".equals(tag)) {
            return new StreamQuestionDetailLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for stream_question_detail_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SWIPEBADGELAY: {
          if ("layout/swipe_badge_lay_0".equals(tag)) {
            return new SwipeBadgeLayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for swipe_badge_lay is invalid. Received: " + tag);
        }
        case  LAYOUT_TAGITEM: {
          if ("layout/tag_item_0".equals(tag)) {
            return new TagItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tag_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TASKCHECKLISTITEM: {
          if ("layout/task_checklist_item_0".equals(tag)) {
            return new TaskChecklistItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for task_checklist_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TASKDEPENDENCYFRAGMENT: {
          if ("layout/task_dependency_fragment_0".equals(tag)) {
            return new TaskDependencyFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for task_dependency_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TASKTIMELOGLISTFRAGMENT: {
          if ("layout/task_time_log_list_fragment_0".equals(tag)) {
            return new TaskTimeLogListFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for task_time_log_list_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TIMELOGLISTITEMLAYOUT: {
          if ("layout/time_log_list_item_layout_0".equals(tag)) {
            return new TimeLogListItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for time_log_list_item_layout is invalid. Received: " + tag);
        }
        // Traced example: getDataBinder(component, root, R.layout.toolbar) reads 107 from the
        // table and lands here. If root is tagged "layout/toolbar_0", a new ToolbarBindingImpl is
        // returned. If root carries "layout/toolbar_dropdown_list_item_0", the call throws,
        // because exact equality is required and a tag belonging to another layout is rejected.
        case  LAYOUT_TOOLBAR: {
          if ("layout/toolbar_0".equals(tag)) {
            return new ToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARDROPDOWNLISTITEM: {
          if ("layout/toolbar_dropdown_list_item_0".equals(tag)) {
            return new ToolbarDropdownListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_dropdown_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TOURMAINLAYOUT: {
          if ("layout/tour_main_layout_0".equals(tag)) {
            return new TourMainLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tour_main_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TOWNHALLPREFERENCELAYOUT: {
          if ("layout/townhall_preference_layout_0".equals(tag)) {
            return new TownhallPreferenceLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for townhall_preference_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TOWNHALLQUESTIONDETAILLAYOUT: {
          if ("layout/townhall_question_detail_layout_0".equals(tag)) {
            return new TownhallQuestionDetailLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for townhall_question_detail_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_UNIQUEVIEWUSERSLISTITEM: {
          if ("layout/unique_view_users_list_item_0".equals(tag)) {
            return new UniqueViewUsersListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for unique_view_users_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_USERLISTITEM: {
          if ("layout/user_list_item_0".equals(tag)) {
            return new UserListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_list_item is invalid. Received: " + tag);
        }
        // user_time_log_item_layout is number 114 and appears before the users_ layouts (115,
        // 116), following resource-name order.
        case  LAYOUT_USERTIMELOGITEMLAYOUT: {
          if ("layout/user_time_log_item_layout_0".equals(tag)) {
            return new UserTimeLogItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_time_log_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_USERSBADGEHISTORYLIST: {
          if ("layout/users_badge_history_list_0".equals(tag)) {
            return new UsersBadgeHistoryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for users_badge_history_list is invalid. Received: " + tag);
        }
        case  LAYOUT_USERSBADGELIST: {
          if ("layout/users_badge_list_0".equals(tag)) {
            return new UsersBadgeListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for users_badge_list is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBTABACTIVITY: {
          if ("layout/webtab_activity_0".equals(tag)) {
            return new WebtabActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for webtab_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBTABFRAGMENT: {
          if ("layout/webtab_fragment_0".equals(tag)) {
            return new WebtabFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for webtab_fragment is invalid. Received: " + tag);
        }
        // This is the last case, number 119. A layout added later needs its own case here as well
        // as its table entries. Otherwise a known id with a valid tag would leave the switch
        // without a match and reach the null return.
        case  LAYOUT_WEBVIEWFRAGMENTLAYOUT: {
          if ("layout/webview_fragment_layout_0".equals(tag)) {
            return new WebviewFragmentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for webview_fragment_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached for ids absent from INTERNAL_LAYOUT_ID_LOOKUP, and also for a positive internal
    // number with no matching case. In both situations this mapper has no binding to offer for the
    // id.
    return null;
  }

  /**
   * Multi-root overload, taking the inflated roots as an array. It applies the same lookup and tag
   * rules as the single-view version to views[0]. Its switch has no cases, though, so for any
   * layout in the table it returns null once the tag check passes. Bindings for the layouts listed
   * here come only from the single-view overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before anything else, so views[0] below is never read out
    // of range. A null element at index 0 is not screened and would fail at getTag.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table and the same rule that 0 means an unknown layout as the single-view
    // overload.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is examined; the tags of any further views in the array are not
      // read.
      final Object tag = views[0].getTag();
      // A null tag still throws for a known layout, even though no case below would go on to use
      // it.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch is empty: no internal number is handled for the multi-view form, so execution
      // continues straight to the null return.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag string to the R.layout id, using the same tag format that
   * getDataBinder checks. The key must match exactly, including the layout/ prefix and the _0
   * suffix. Example: "layout/tag_item_0" gives R.layout.tag_item, whereas "tag_item" or
   * "layout/tag_item_1" give 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0, the same value returned for every unknown tag, so callers see
    // a single not-found result.
    if (tag == null) {
      return 0;
    }
    // The result is kept as a boxed Integer so that a miss (null) can be told apart from a hit.
    // Unboxing it straight into an int would throw NullPointerException for unknown tags.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // 0 stands for no layout, which does not clash with any real entry because Android resource
    // ids are nonzero. Each value in the table is an R.layout id and each key ends in _0. So a tag
    // that getDataBinder accepts maps back here to the same layout id it was checked against.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name through InnerBrLookup. Example: 107 gives "item" and
   * 0 gives "_all". Ids outside 0 to 198, including negative ones, return null because
   * SparseArray.get yields null for keys it does not hold. Nothing here throws.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    // The name is returned exactly as stored, null included, with no fallback or formatting.
    return tmpVal;
  }

  /**
   * Returns the other mappers to be used alongside this one. A new list and two new mapper
   * instances are created on every call. The list's initial capacity of 2 matches its two adds,
   * and the list order follows the add order.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The first dependency is the mapper from androidx.databinding.library.baseAdapters.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The second dependency comes from the com.zoho.creator.a package. It is written with its
    // fully qualified name because, inside this class, the simple name DataBinderMapperImpl would
    // refer to this class itself.
    result.add(new com.zoho.creator.a.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the table from binding-variable id to name that convertBrIdToString reads. As a nested
   * static class, it is initialised only when sKeys is first read. So the 199 names are not put
   * until the first name lookup, not when the outer mapper is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Keys run from 0 to 198 without gaps, so the 199 passed as initial capacity matches the entry
     * count exactly.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(199);

    static {
      // Id 0 holds "_all" and comes first because '_' (0x5F) sorts before every lowercase letter.
      // The remaining ids follow the ASCII order of the names, with capital letters before
      // lowercase ones. That is why canSort is 33 and canshowRequest is 34.
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "addAnswerListener");
      sKeys.put(3, "alertModel");
      sKeys.put(4, "answersCount");
      sKeys.put(5, "appId");
      sKeys.put(6, "attachment");
      sKeys.put(7, "badgeViewModel");
      sKeys.put(8, "badgesModel");
      sKeys.put(9, "bestAnswerListener");
      sKeys.put(10, "bestComment");
      sKeys.put(11, "bestCommentLikeCount");
      sKeys.put(12, "bestCommentLikeReactionsList");
      sKeys.put(13, "bestCommentLikeType");
      sKeys.put(14, "bgColor");
      sKeys.put(15, "boardModel");
      sKeys.put(16, "canAnswer");
      sKeys.put(17, "canComment");
      sKeys.put(18, "canDelete");
      sKeys.put(19, "canEdit");
      sKeys.put(20, "canExpand");
      sKeys.put(21, "canModerate");
      sKeys.put(22, "canRetry");
      sKeys.put(23, "canSearch");
      sKeys.put(24, "canSelect");
      sKeys.put(25, "canShowAllHands");
      sKeys.put(26, "canShowCreate");
      sKeys.put(27, "canShowImage");
      sKeys.put(28, "canShowMustRead");
      sKeys.put(29, "canShowMustReadSuccess");
      sKeys.put(30, "canShowProgress");
      sKeys.put(31, "canShowSampleImage");
      sKeys.put(32, "canShowTimer");
      sKeys.put(33, "canSort");
      sKeys.put(34, "canshowRequest");
      sKeys.put(35, "childList");
      sKeys.put(36, "clickListener");
      sKeys.put(37, "commentFragmentListener");
      sKeys.put(38, "commentHeaderColor");
      sKeys.put(39, "commentViewModel");
      sKeys.put(40, "commentsList");
      sKeys.put(41, "createMode");
      sKeys.put(42, "dependencyLinkModel");
      sKeys.put(43, "dependentTaskModel");
      sKeys.put(44, "descArray");
      sKeys.put(45, "descriptionClickListener");
      sKeys.put(46, "directCommentsCount");
      sKeys.put(47, "downloadedFilesListModel");
      sKeys.put(48, "downloadedFilesViewModel");
      sKeys.put(49, "downvoteCount");
      sKeys.put(50, "editableContent");
      sKeys.put(51, "enableDone");
      sKeys.put(52, "errorMsg");
      sKeys.put(53, "errorTitle");
      sKeys.put(54, "favoritesList");
      sKeys.put(55, "favoritesMoreVal");
      sKeys.put(56, "featuredList");
      sKeys.put(57, "featuredMoreVal");
      sKeys.put(58, "feedTabGroupList");
      sKeys.put(59, "fileAttachments");
      sKeys.put(60, "filterName");
      sKeys.put(61, "followersList");
      sKeys.put(62, "formatedTime");
      // formatedTime (62) and formattedTime (63) are separate ids with separate names. A lookup
      // returns only the exact spelling stored for that id.
      sKeys.put(63, "formattedTime");
      sKeys.put(64, "fromSearch");
      sKeys.put(65, "giveBadgeViewModel");
      sKeys.put(66, "giveBadgesModel");
      sKeys.put(67, "hasPrivateComments");
      sKeys.put(68, "hasSubList");
      sKeys.put(69, "imageAttachments");
      sKeys.put(70, "imageUrl");
      sKeys.put(71, "infoAbtPartitionModel");
      sKeys.put(72, "isAdmin");
      sKeys.put(73, "isApiCallProgress");
      sKeys.put(74, "isAppLockSet");
      sKeys.put(75, "isApproved");
      sKeys.put(76, "isBookmarked");
      sKeys.put(77, "isBroadcastCall");
      sKeys.put(78, "isChangePin");
      sKeys.put(79, "isCollapsed");
      sKeys.put(80, "isComment");
      sKeys.put(81, "isCommentImage");
      sKeys.put(82, "isCommentsEnabled");
      sKeys.put(83, "isCurrentTypePin");
      sKeys.put(84, "isEdit");
      sKeys.put(85, "isEmpty");
      sKeys.put(86, "isError");
      sKeys.put(87, "isExpanded");
      sKeys.put(88, "isLoading");
      sKeys.put(89, "isLoadingResult");
      sKeys.put(90, "isMustRead");
      sKeys.put(91, "isNeverEndRepetition");
      sKeys.put(92, "isPin");
      sKeys.put(93, "isPinnedListEmpty");
      sKeys.put(94, "isPinnedPost");
      sKeys.put(95, "isPrivateList");
      sKeys.put(96, "isProfile");
      sKeys.put(97, "isRecent");
      sKeys.put(98, "isRefresh");
      sKeys.put(99, "isRequested");
      sKeys.put(100, "isSdkMode");
      sKeys.put(101, "isSearchEmpty");
      sKeys.put(102, "isSelected");
      sKeys.put(103, "isSortApplied");
      sKeys.put(104, "isThread");
      sKeys.put(105, "isTimerRunning");
      sKeys.put(106, "isVisible");
      sKeys.put(107, "item");
      sKeys.put(108, "itemClickListener");
      sKeys.put(109, "itemDecoration");
      sKeys.put(110, "itemDecorator");
      sKeys.put(111, "itemModel");
      sKeys.put(112, "jsonobject");
      sKeys.put(113, "languageItemModel");
      sKeys.put(114, "languageModel");
      sKeys.put(115, "languageViewModel");
      sKeys.put(116, "likeCount");
      sKeys.put(117, "likeCountListener");
      sKeys.put(118, "likeReactionsList");
      sKeys.put(119, "likeType");
      sKeys.put(120, "list");
      sKeys.put(121, "listSize");
      sKeys.put(122, "listType");
      sKeys.put(123, "loading");
      sKeys.put(124, "logo");
      sKeys.put(125, "membersCount");
      sKeys.put(126, "mode");
      sKeys.put(127, "monthOption1");
      sKeys.put(128, "notYetLoaded");
      sKeys.put(129, "notifyType");
      sKeys.put(130, "onLayoutCompleted");
      sKeys.put(131, "onLikeClickListener");
      sKeys.put(132, "onLikeLongClickListener");
      sKeys.put(133, "onStreamContentListener");
      sKeys.put(134, "order");
      sKeys.put(135, "othersList");
      sKeys.put(136, "othersMoreVal");
      sKeys.put(137, "outerListType");
      sKeys.put(138, "paddingbottom");
      sKeys.put(139, "paddingtop");
      sKeys.put(140, "pagingAdapter");
      sKeys.put(141, "parentList");
      sKeys.put(142, "partitionId");
      sKeys.put(143, "partitionMainModel");
      sKeys.put(144, "partitionModel");
      sKeys.put(145, "partitionPrivilegeOfUserModel");
      sKeys.put(146, "partitionStreamsModel");
      sKeys.put(147, "partitionType");
      sKeys.put(148, "partitionsList");
      sKeys.put(149, "pinViewModel");
      sKeys.put(150, "pinnedCommentsList");
      sKeys.put(151, "position");
      sKeys.put(152, "privateCommentCount");
      sKeys.put(153, "profileClickListener");
      sKeys.put(154, "progress");
      sKeys.put(155, "reason");
      sKeys.put(156, "reminderValue");
      sKeys.put(157, "reminderViewModel");
      sKeys.put(158, "repetition");
      sKeys.put(159, "repetitionType");
      sKeys.put(160, "repetitionTypeLabel");
      sKeys.put(161, "requireAll");
      sKeys.put(162, "scheduleitem");
      sKeys.put(163, "schedulevm");
      sKeys.put(164, "searchClick");
      sKeys.put(165, "selectedCommentId");
      sKeys.put(166, "selectedList");
      sKeys.put(167, "showAttachmentIcon");
      sKeys.put(168, "showHeader");
      sKeys.put(169, "showJoinStatus");
      sKeys.put(170, "showNone");
      sKeys.put(171, "showPrivateCommentCount");
      sKeys.put(172, "showSortingOptions");
      sKeys.put(173, "showToolbar");
      // streamQuestionViewModel (174) and streamquestionviewmodel (177) differ only in letter
      // case. The same holds for viewModel and viewmodel (194, 195) and for webtabModel and
      // webtabmodel (196, 197). Each spelling has its own id, and their ids are not adjacent where
      // other names sort between them.
      sKeys.put(174, "streamQuestionViewModel");
      sKeys.put(175, "streamViewModel");
      sKeys.put(176, "streammodel");
      sKeys.put(177, "streamquestionviewmodel");
      sKeys.put(178, "subTaskListItem");
      sKeys.put(179, "tabgrouplist");
      sKeys.put(180, "taskId");
      sKeys.put(181, "taskSingleStreamModel");
      sKeys.put(182, "taskTimerParser");
      sKeys.put(183, "timeValue");
      sKeys.put(184, "townhallDetailModel");
      sKeys.put(185, "townhallTitle");
      sKeys.put(186, "townhallcreatemodel");
      sKeys.put(187, "type");
      sKeys.put(188, "upvoteCount");
      sKeys.put(189, "url");
      sKeys.put(190, "userDetail");
      sKeys.put(191, "userItem");
      sKeys.put(192, "userName");
      sKeys.put(193, "viewHolder");
      sKeys.put(194, "viewModel");
      sKeys.put(195, "viewmodel");
      sKeys.put(196, "webtabModel");
      sKeys.put(197, "webtabmodel");
      // This is the last entry, 198. A new name must take an id not already used, because
      // SparseArray.put replaces the string stored for an existing key.
      sKeys.put(198, "webtabviewmodel");
    }
  }

  /**
   * Table from tag string to R.layout id for getLayoutId, likewise initialised on first use of
   * sKeys. It covers the same 119 layouts as INTERNAL_LAYOUT_ID_LOOKUP, with the same tag strings
   * that the switch in getDataBinder compares against. So the three must be changed together, or a
   * tag could resolve to a layout whose binding is then refused.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The 119 passed in is only an initial capacity hint for the HashMap; the map still holds
     * every entry put into it.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(119);

    static {
      // Keys use the full layout/<name>_0 form, and values are fully qualified R ids, the same ids
      // used as keys in INTERNAL_LAYOUT_ID_LOOKUP. Example: "layout/activity_broadcast_redirect_0"
      // maps to R.layout.activity_broadcast_redirect, which that table maps to internal number 1.
      sKeys.put("layout/activity_broadcast_redirect_0", com.zoho.zohopulse.R.layout.activity_broadcast_redirect);
      sKeys.put("layout/activity_connect_app_lock_0", com.zoho.zohopulse.R.layout.activity_connect_app_lock);
      sKeys.put("layout/activity_connect_single_task_0", com.zoho.zohopulse.R.layout.activity_connect_single_task);
      sKeys.put("layout/activity_gamification_badge_list_0", com.zoho.zohopulse.R.layout.activity_gamification_badge_list);
      sKeys.put("layout/activity_group_detail_tab_0", com.zoho.zohopulse.R.layout.activity_group_detail_tab);
      sKeys.put("layout/activity_my_schedule_0", com.zoho.zohopulse.R.layout.activity_my_schedule);
      sKeys.put("layout/activity_report_moderation_0", com.zoho.zohopulse.R.layout.activity_report_moderation);
      sKeys.put("layout/activity_user_app_lock_0", com.zoho.zohopulse.R.layout.activity_user_app_lock);
      sKeys.put("layout/activity_user_selection_list_fragment_0", com.zoho.zohopulse.R.layout.activity_user_selection_list_fragment);
      sKeys.put("layout/activity_user_time_log_0", com.zoho.zohopulse.R.layout.activity_user_time_log);
      sKeys.put("layout/adapter_feed_bottomsheet_0", com.zoho.zohopulse.R.layout.adapter_feed_bottomsheet);
      sKeys.put("layout/adapter_feed_question_detail_comment_0", com.zoho.zohopulse.R.layout.adapter_feed_question_detail_comment);
      sKeys.put("layout/animated_fab_menu_0", com.zoho.zohopulse.R.layout.animated_fab_menu);
      sKeys.put("layout/article_comment_list_layout_0", com.zoho.zohopulse.R.layout.article_comment_list_layout);
      sKeys.put("layout/attached_file_view_details_0", com.zoho.zohopulse.R.layout.attached_file_view_details);
      sKeys.put("layout/attached_video_view_0", com.zoho.zohopulse.R.layout.attached_video_view);
      sKeys.put("layout/attachment_option_list_0", com.zoho.zohopulse.R.layout.attachment_option_list);
      sKeys.put("layout/awaiting_moderation_fragment_0", com.zoho.zohopulse.R.layout.awaiting_moderation_fragment);
      sKeys.put("layout/boards_list_0", com.zoho.zohopulse.R.layout.boards_list);
      sKeys.put("layout/category_item_layout_0", com.zoho.zohopulse.R.layout.category_item_layout);
      sKeys.put("layout/comment_header_layout_0", com.zoho.zohopulse.R.layout.comment_header_layout);
      sKeys.put("layout/comment_item_view_0", com.zoho.zohopulse.R.layout.comment_item_view);
      sKeys.put("layout/comment_list_activity_0", com.zoho.zohopulse.R.layout.comment_list_activity);
      sKeys.put("layout/comment_recyclerview_with_header_0", com.zoho.zohopulse.R.layout.comment_recyclerview_with_header);
      sKeys.put("layout/connect_create_townhall_layout_0", com.zoho.zohopulse.R.layout.connect_create_townhall_layout);
      sKeys.put("layout/conversation_comment_layout_0", com.zoho.zohopulse.R.layout.conversation_comment_layout);
      sKeys.put("layout/create_group_layout_0", com.zoho.zohopulse.R.layout.create_group_layout);
      sKeys.put("layout/custom_app_settings_layout_0", com.zoho.zohopulse.R.layout.custom_app_settings_layout);
      sKeys.put("layout/dark_mode_settings_layout_0", com.zoho.zohopulse.R.layout.dark_mode_settings_layout);
      sKeys.put("layout/dashboard_manual_screen_0", com.zoho.zohopulse.R.layout.dashboard_manual_screen);
      sKeys.put("layout/dependency_list_fragment_0", com.zoho.zohopulse.R.layout.dependency_list_fragment);
      sKeys.put("layout/dependent_task_layout_0", com.zoho.zohopulse.R.layout.dependent_task_layout);
      sKeys.put("layout/downloaded_files_list_0", com.zoho.zohopulse.R.layout.downloaded_files_list);
      sKeys.put("layout/downloaded_files_list_recycler_0", com.zoho.zohopulse.R.layout.downloaded_files_list_recycler);
      sKeys.put("layout/event_list_view_0", com.zoho.zohopulse.R.layout.event_list_view);
      sKeys.put("layout/export_pdf_with_password_option_dialog_0", com.zoho.zohopulse.R.layout.export_pdf_with_password_option_dialog);
      sKeys.put("layout/feed_grid_different_img_0", com.zoho.zohopulse.R.layout.feed_grid_different_img);
      sKeys.put("layout/file_attachment_template_0", com.zoho.zohopulse.R.layout.file_attachment_template);
      sKeys.put("layout/fragment_add_task_dependency_0", com.zoho.zohopulse.R.layout.fragment_add_task_dependency);
      sKeys.put("layout/fragment_attachment_option_bottom_sheet_0", com.zoho.zohopulse.R.layout.fragment_attachment_option_bottom_sheet);
      sKeys.put("layout/fragment_connect_app_lock_set_0", com.zoho.zohopulse.R.layout.fragment_connect_app_lock_set);
      sKeys.put("layout/fragment_edit_time_log_0", com.zoho.zohopulse.R.layout.fragment_edit_time_log);
      sKeys.put("layout/fragment_filter_list_bottom_sheet_0", com.zoho.zohopulse.R.layout.fragment_filter_list_bottom_sheet);
      sKeys.put("layout/fragment_home_dashboard_0", com.zoho.zohopulse.R.layout.fragment_home_dashboard);
      sKeys.put("layout/fragment_lock_screen_0", com.zoho.zohopulse.R.layout.fragment_lock_screen);
      sKeys.put("layout/fragment_member_moderation_0", com.zoho.zohopulse.R.layout.fragment_member_moderation);
      sKeys.put("layout/fragment_privacy_settings_0", com.zoho.zohopulse.R.layout.fragment_privacy_settings);
      sKeys.put("layout/fragment_reminder_0", com.zoho.zohopulse.R.layout.fragment_reminder);
      sKeys.put("layout/fragment_report_moderation_0", com.zoho.zohopulse.R.layout.fragment_report_moderation);
      sKeys.put("layout/fragment_user_selection_list_0", com.zoho.zohopulse.R.layout.fragment_user_selection_list);
      sKeys.put("layout/fragment_user_time_log_list_0", com.zoho.zohopulse.R.layout.fragment_user_time_log_list);
      sKeys.put("layout/give_badge_bottomsheet_0", com.zoho.zohopulse.R.layout.give_badge_bottomsheet);
      sKeys.put("layout/group_detail_dummy_layout_0", com.zoho.zohopulse.R.layout.group_detail_dummy_layout);
      sKeys.put("layout/group_info_layout_0", com.zoho.zohopulse.R.layout.group_info_layout);
      sKeys.put("layout/group_list_item_layout_0", com.zoho.zohopulse.R.layout.group_list_item_layout);
      sKeys.put("layout/groups_list_layout_0", com.zoho.zohopulse.R.layout.groups_list_layout);
      sKeys.put("layout/invitees_with_name_layout_0", com.zoho.zohopulse.R.layout.invitees_with_name_layout);
      sKeys.put("layout/item_photo_selector_0", com.zoho.zohopulse.R.layout.item_photo_selector);
      sKeys.put("layout/language_change_bottomsheet_0", com.zoho.zohopulse.R.layout.language_change_bottomsheet);
      sKeys.put("layout/language_list_recycler_0", com.zoho.zohopulse.R.layout.language_list_recycler);
      sKeys.put("layout/link_feed_large_img_0", com.zoho.zohopulse.R.layout.link_feed_large_img);
      sKeys.put("layout/link_feed_small_img_0", com.zoho.zohopulse.R.layout.link_feed_small_img);
      sKeys.put("layout/mandatory_read_dialog_layout_0", com.zoho.zohopulse.R.layout.mandatory_read_dialog_layout);
      sKeys.put("layout/mandatory_submit_layout_0", com.zoho.zohopulse.R.layout.mandatory_submit_layout);
      sKeys.put("layout/manual_article_list_layout_0", com.zoho.zohopulse.R.layout.manual_article_list_layout);
      sKeys.put("layout/manual_dashboard_group_list_item_0", com.zoho.zohopulse.R.layout.manual_dashboard_group_list_item);
      sKeys.put("layout/manual_dashboard_item_layout_0", com.zoho.zohopulse.R.layout.manual_dashboard_item_layout);
      sKeys.put("layout/manual_item_layout_0", com.zoho.zohopulse.R.layout.manual_item_layout);
      sKeys.put("layout/manual_organizer_fragment_layout_0", com.zoho.zohopulse.R.layout.manual_organizer_fragment_layout);
      sKeys.put("layout/manuals_listing_screen_0", com.zoho.zohopulse.R.layout.manuals_listing_screen);
      sKeys.put("layout/member_badge_history_list_recycler_0", com.zoho.zohopulse.R.layout.member_badge_history_list_recycler);
      sKeys.put("layout/member_badge_list_recycler_0", com.zoho.zohopulse.R.layout.member_badge_list_recycler);
      sKeys.put("layout/moderation_member_item_layout_0", com.zoho.zohopulse.R.layout.moderation_member_item_layout);
      sKeys.put("layout/my_drafts_activity_0", com.zoho.zohopulse.R.layout.my_drafts_activity);
      sKeys.put("layout/no_items_layout_0", com.zoho.zohopulse.R.layout.no_items_layout);
      sKeys.put("layout/open_fragment_activity_layout_0", com.zoho.zohopulse.R.layout.open_fragment_activity_layout);
      sKeys.put("layout/organizer_item_layout_0", com.zoho.zohopulse.R.layout.organizer_item_layout);
      sKeys.put("layout/pin_post_layout_0", com.zoho.zohopulse.R.layout.pin_post_layout);
      sKeys.put("layout/privacy_fragment_0", com.zoho.zohopulse.R.layout.privacy_fragment);
      sKeys.put("layout/private_comment_activity_0", com.zoho.zohopulse.R.layout.private_comment_activity);
      sKeys.put("layout/private_group_join_request_layout_0", com.zoho.zohopulse.R.layout.private_group_join_request_layout);
      sKeys.put("layout/recyclerview_footer_progress_0", com.zoho.zohopulse.R.layout.recyclerview_footer_progress);
      sKeys.put("layout/recyclerview_with_refresh_layout_0", com.zoho.zohopulse.R.layout.recyclerview_with_refresh_layout);
      sKeys.put("layout/repeat_task_layout_0", com.zoho.zohopulse.R.layout.repeat_task_layout);
      // report_ entries come before reported_ ones here as well, but for a HashMap the put order
      // has no effect on lookups.
      sKeys.put("layout/report_entity_bottomsheet_0", com.zoho.zohopulse.R.layout.report_entity_bottomsheet);
      sKeys.put("layout/report_entity_item_layout_0", com.zoho.zohopulse.R.layout.report_entity_item_layout);
      sKeys.put("layout/reported_entity_bottomsheet_0", com.zoho.zohopulse.R.layout.reported_entity_bottomsheet);
      sKeys.put("layout/reported_user_item_layout_0", com.zoho.zohopulse.R.layout.reported_user_item_layout);
      sKeys.put("layout/reward_badge_list_0", com.zoho.zohopulse.R.layout.reward_badge_list);
      sKeys.put("layout/reward_badge_list_recycler_0", com.zoho.zohopulse.R.layout.reward_badge_list_recycler);
      sKeys.put("layout/schedule_filter_layout_0", com.zoho.zohopulse.R.layout.schedule_filter_layout);
      sKeys.put("layout/scheduled_item_0", com.zoho.zohopulse.R.layout.scheduled_item);
      sKeys.put("layout/side_menu_drawer_item_0", com.zoho.zohopulse.R.layout.side_menu_drawer_item);
      sKeys.put("layout/side_menu_drawer_item_title_0", com.zoho.zohopulse.R.layout.side_menu_drawer_item_title);
      sKeys.put("layout/side_menu_expandable_item_0", com.zoho.zohopulse.R.layout.side_menu_expandable_item);
      sKeys.put("layout/side_menu_group_item_0", com.zoho.zohopulse.R.layout.side_menu_group_item);
      sKeys.put("layout/side_navigation_fragment_0", com.zoho.zohopulse.R.layout.side_navigation_fragment);
      sKeys.put("layout/slide_menu_delete_option_lay_0", com.zoho.zohopulse.R.layout.slide_menu_delete_option_lay);
      sKeys.put("layout/social_campaign_layout_0", com.zoho.zohopulse.R.layout.social_campaign_layout);
      sKeys.put("layout/stream_question_detail_layout_0", com.zoho.zohopulse.R.layout.stream_question_detail_layout);
      sKeys.put("layout/swipe_badge_lay_0", com.zoho.zohopulse.R.layout.swipe_badge_lay);
      sKeys.put("layout/tag_item_0", com.zoho.zohopulse.R.layout.tag_item);
      sKeys.put("layout/task_checklist_item_0", com.zoho.zohopulse.R.layout.task_checklist_item);
      sKeys.put("layout/task_dependency_fragment_0", com.zoho.zohopulse.R.layout.task_dependency_fragment);
      sKeys.put("layout/task_time_log_list_fragment_0", com.zoho.zohopulse.R.layout.task_time_log_list_fragment);
      sKeys.put("layout/time_log_list_item_layout_0", com.zoho.zohopulse.R.layout.time_log_list_item_layout);
      // toolbar has the shortest tag, "layout/toolbar_0". Keys are compared whole, not by prefix,
      // so it cannot be confused with "layout/toolbar_dropdown_list_item_0" on the next line.
      sKeys.put("layout/toolbar_0", com.zoho.zohopulse.R.layout.toolbar);
      sKeys.put("layout/toolbar_dropdown_list_item_0", com.zoho.zohopulse.R.layout.toolbar_dropdown_list_item);
      sKeys.put("layout/tour_main_layout_0", com.zoho.zohopulse.R.layout.tour_main_layout);
      sKeys.put("layout/townhall_preference_layout_0", com.zoho.zohopulse.R.layout.townhall_preference_layout);
      sKeys.put("layout/townhall_question_detail_layout_0", com.zoho.zohopulse.R.layout.townhall_question_detail_layout);
      sKeys.put("layout/unique_view_users_list_item_0", com.zoho.zohopulse.R.layout.unique_view_users_list_item);
      sKeys.put("layout/user_list_item_0", com.zoho.zohopulse.R.layout.user_list_item);
      sKeys.put("layout/user_time_log_item_layout_0", com.zoho.zohopulse.R.layout.user_time_log_item_layout);
      sKeys.put("layout/users_badge_history_list_0", com.zoho.zohopulse.R.layout.users_badge_history_list);
      sKeys.put("layout/users_badge_list_0", com.zoho.zohopulse.R.layout.users_badge_list);
      sKeys.put("layout/webtab_activity_0", com.zoho.zohopulse.R.layout.webtab_activity);
      sKeys.put("layout/webtab_fragment_0", com.zoho.zohopulse.R.layout.webtab_fragment);
      // This is the final entry of 119. A string not among these keys yields null from get, which
      // getLayoutId turns into 0.
      sKeys.put("layout/webview_fragment_layout_0", com.zoho.zohopulse.R.layout.webview_fragment_layout);
    }
  }
}
