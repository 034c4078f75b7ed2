/*
 * Shows one group's page: a collapsing header with name, privacy, member count and logo, a paged
 * post list, a floating create menu and option popups. onCreate reads launch extras into the
 * partition fields, builds views and requests the group tabs. Then checkAndLoadGroupDetails sends
 * the privilege, streams and members requests side by side. getPartitionStreams parses each
 * streams page on a worker thread, appending to groupActivityArray and moving the paging cursor,
 * and parsePartitionStreams then rebuilds header and list on the UI thread. Callbacks share and
 * replace groupDetailsObj, groupsListModel, groupActivityArray and privilegeObject, and
 * onActivityResult edits single rows or reloads after child screens return.
 */
package com.zoho.zohopulse.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.transition.TransitionInflater;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.FeedListAdapter;
import com.zoho.zohopulse.adapter.OptionArrayAdapter;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.apiUtils.FeedResponseParser;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.DashboardJavascriptInterface;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.files.FileMainActivity;
import com.zoho.zohopulse.fragment.LikedMemberListFragment;
import com.zoho.zohopulse.fragment.SharePostFragment;
import com.zoho.zohopulse.main.customApps.CustomAppListActivity;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.event.ConnectMeetingEventActivity;
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.main.manual.ManualsOrganizerFragment;
import com.zoho.zohopulse.main.model.AppOptionModel;
import com.zoho.zohopulse.main.model.GroupsListModel;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.settings.ModuleSettingsActivity;
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomButton;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inflates its layout into parentContainer from ParentActivity, so every findViewById call below
 * works only after onCreate has done that inflation.
 */
public class GroupDetailActivity extends ParentActivity implements CommonStringUtils {

    /**
     * Rebuilt by every initRecyclerView call. The scroll listener, smoothScrollPosition and the
     * row update methods all read whichever instance was attached last. It is null until
     * initViewIDs reaches initRecyclerView.
     */
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Filled from a response's pageIndex, where a value of -1 marks the last page and turns
     * hasMore off. The next request URL is built from lastModified, not from this field.
     */
    int pageIndex;
    RecyclerView list;
    /**
     * True once membership or content has changed in a way the caller should refresh for. It
     * starts from the launch intent (the forward-result flag or an isChanged extra) and is handed
     * back in setIntentResultForUpdate and setResultForLeavePrivate.
     */
    boolean isChanged = false;
    RecyclerView groupDetailRecyclerView;
    RelativeLayout errorMsgRl, noInternetConnection, groupDetailDummyLayout;
    LinearLayout blankStateLayout, adminLL;
    CustomTextView retryGroupDetail, blankStateText;
    CustomButton joinBtn;
    ImageView blankStateImg;
    /**
     * GROUP unless the intent names another constant. MANUAL hides the header template, the
     * privacy label and the create menu, drops the options menu, and locks the app bar collapsed.
     */
    DetailType partitionType;
    CustomTextView clientSharedInfo;
    /**
     * The permissionInfo object from the privilege response. It stays null until that response
     * arrives, and while it is null both setFabMenu and the permission part of setFabOpened do
     * nothing.
     */
    JSONObject privilegeObject;

    SwipeRefreshLayout pullRefresh;
    CustomTextView errorMsgDisplay;
    LinearLayout progressLayout;
    CustomTextView groupName, groupType;
    ImageView grpTypeImg;
    LinearLayout groupImpDetailsLayout, groupDetailTemplate, activityTypeLayout, groupAdminLayout,groupOptDetailsLayout,descLL;
    CustomTextView memCnt, aboutText, groupDesc, adminText, activityText;
    TextView midDot;

    /**
     * False until the first non-empty page has been shown through loadFromResponse; after that,
     * new pages only refresh the adapter data. onPullRefresh resets it, so the next load goes back
     * through initRecyclerView.
     */
    boolean isProgress = false;
    /**
     * May arrive in the launch intent, but updateDetailsUI replaces it from groupDetailsObj after
     * every streams response. Many methods dereference it inside try blocks, so before it exists
     * they quietly do nothing.
     */
    GroupsListModel groupsListModel;
    Intent groupIntent;
    /**
     * Starts as an empty object and is replaced by the partition object of each streams response.
     * checkStreamForPartition, setClientSharedInfo and updateDetailsUI then enrich it with member
     * count, guest info and view keys.
     */
    JSONObject groupDetailsObj;
    View bottomLineView;
    /**
     * groupActivityArray holds the rows in display order and is what the adapter is given.
     * parseData appends each page to it, and refresh, join and leave replace it with an empty
     * array.
     */
    JSONArray groupActivityArray, peopleArray, groupMembersArray;
    /**
     * Null until the members request succeeds. Once set, addMemberToGroup passes it as the list to
     * exclude, and handleAddedMembers compares the returned selection against it.
     */
    ArrayList<String> groupMembersIds;

    SharedPreferences preferences;
    /**
     * Set by the tabs response: true for admins, otherwise true only when the Events tab is
     * ACTIVE. setFabOpened shows the event button only when this and the canCreateEvent privilege
     * are both true.
     */
    boolean hasTabEvents;

    //groups toolbar menu related items
    ArrayList<String> listItem;
    /**
     * popup is shared: loadPopUpOptions and initPopupWindow each create a new one, and both item
     * click listeners dismiss whichever was created last. infopopupWindow is the group info sheet
     * from showGroupInfo.
     */
    PopupWindow popup, infopopupWindow;

    /**
     * Group administrators from the partition info response. It stays empty until that response
     * arrives, and while empty the info sheet hides its admin row.
     */
    JSONArray adminDetails = new JSONArray();
    /**
     * Number of member faces that fit in a row, already reduced by two in setMaxImageCount.
     */
    int maxImageCount;

    /**
     * lastModified is the paging cursor: empty or null requests the first page, otherwise it is
     * sent as modifiedTime, and a response value of "0" marks the end. partitionUrl is used only
     * when partitionId is empty.
     */
    String partitionId = "", partitionName = "", lastModified = "", activityType = "", partitionUrl = "";
    /**
     * hasMore stops further page requests once the end is reached. isLoadingData is false while a
     * request is outstanding and true once its result has been applied. The scroll listener asks
     * for the next page only while it is true.
     */
    boolean hasMore = true, isLoadingData = false;
    FloatingActionMenu floatingMenuMain;
    FrameLayout fabMainLayout;
    FloatingActionButton fabStatusBtn, fabTaskBtn;
    RelativeLayout fabMainRl;
    FrameLayout groupDpLayout;
    CircularImageView groupDpIcon;
    ImageButton groupImageButton;
    CustomTextView groupFabCap;
    ImageView groupBG;
    /**
     * hasLogo is true when the header shows the text cap instead of an image. hasLogoUpdated marks
     * that one of the logo paths has run.
     */
    boolean hasLogo = false, hasLogoUpdated = false;

    FloatingActionButton fabEventBtn, fabPollBtn, fabAnnouncementBtn, fabSocialCamp, ideaFabBtn, fabQuestionBtn;
    /**
     * Created once by initRecyclerView; onResume sets its canClick back to true each time the
     * screen returns.
     */
    FeedListAdapter groupDetailActivityAdapter;

    CoordinatorLayout coordinatorLayout;

    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;

    Toolbar toolbar;

    /**
     * Request and result codes shared with child screens. editEvent is checked both as a request
     * code and as a result code, and deleteEvent only as a result code. The literal 10 used for
     * the poll screen equals addTask, so handleGeneralActResult treats result 10 on request 10 the
     * same for both.
     */
    int updateList = 5, editEvent = 6,
            deleteEvent = 7, addMembers = 8,
            statusActivity = 9, groupDetailClick = 101, addTask = 10;

    Typeface boldTypeFace;

    /**
     * Set when the settings screen reports the group deleted, so setIntentResultForUpdate returns
     * isDeleted instead of the model.
     */
    boolean isPartitionDeleted = false;


    /**
     * @Implementation Here we are initialize common values through this method
     */
    public void initValues() {
        // Runs first in onCreate, before any view lookup, because getIntentValues sets
        // partitionType and partitionName, which setGroupDetailTemplateView and initViewIDs read.
        try {
            groupActivityArray = new JSONArray();
            peopleArray = new JSONArray();
            groupDetailsObj = new JSONObject();
            listItem = new ArrayList<>();
            preferences = getSharedPreferences(PulseConstants.PREFS_FILE_NAME, MODE_PRIVATE);
            getIntentValues();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Entries of the tab switcher, rebuilt by loadMenuListPopupOpts. openSelectedApp indexes into
     * it by the tapped position.
     */
    List<AppOptionModel> menuList = new ArrayList<>();
    /**
     * Drives both paging and the floating menu's auto-hide from list scrolling.
     */
    RecyclerView.OnScrollListener detailScrollLis = new RecyclerView.OnScrollListener() {

        // Pixel thresholds: the menu hides after more than 120 px of downward travel while shown,
        // and returns after more than 20 px of upward travel while hidden.
        final int hideThreshold = 120, hideThresholdDown = 20;
        int verticalOffset, scrolledDistance = 0;
        boolean controlsVisible = true, scrollingUp;

        // Requests the next page when the scroll state changes while the last adapter position is
        // visible, more pages exist and the previous page has been applied.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    if (hasMore) {
                        if (isLoadingData) {
                            checkAndLoadGroupDetails();
                        }
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        // The threshold is tested before the current dy is added, so the toggle happens on the
        // event after the total passes it. Example while shown: dy 50, 50, 50 gives 150, and the
        // next event sees 150 > 120, hides the menu and resets to 0. While hidden, dy -15 then -10
        // reaches -25, and the following event shows it again.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            try {
                super.onScrolled(recyclerView, dx, dy);
                verticalOffset += dy;
                scrollingUp = dy > 0;
                if (scrolledDistance > hideThreshold && controlsVisible) {
                    toolbarAnimateHide();
                    controlsVisible = false;
                    scrolledDistance = 0;
                } else if (scrolledDistance < -hideThresholdDown && !controlsVisible) {
                    toolbarAnimateShow();
                    controlsVisible = true;
                    scrolledDistance = 0;
                }
                // Only travel in the direction that would toggle is counted. Scrolling the other
                // way neither adds nor subtracts, so a hidden menu never accumulates toward hiding
                // again.
                if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                    scrolledDistance += dy;
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Opening the menu reveals only the buttons the user's privileges allow, and closing hides
     * every button, so each open re-evaluates permissions.
     */
    FloatingActionMenu.OnMenuToggleListener toggleFabLis = new FloatingActionMenu.OnMenuToggleListener() {
        @Override
        public void onMenuToggle(boolean opened) {
            try {
                if (opened) {
                    setFabOpened();
                } else {
                    setFabClosed();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Opens the poll composer for this group with request code 10. A poll screen that answers with
     * result code 10 makes handleGeneralActResult reload the feed.
     */
    View.OnClickListener fabPollClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                floatingMenuMain.close(true);
                Intent intent = new Intent(GroupDetailActivity.this, NewPollActivity.class);
                intent.putExtra("partitionName", partitionName);
                intent.putExtra("partitionId", partitionId);
                startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
                JanalyticsUtil.trackEvent("Create_poll", "FromGroupListing");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Opens the event screen in create mode for this group. It returns through editEvent, and an
     * addEvent result reloads the whole feed rather than inserting a row.
     */
    View.OnClickListener fabEventClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                floatingMenuMain.close(true);
                Intent intent = new Intent(GroupDetailActivity.this, ConnectEventSingleViewActivity.class);
                intent.putExtra("partitionstreamId", partitionId);
                intent.putExtra("partitionstream", partitionName);
                intent.putExtra("createMode", true);
                startActivityForResult(intent, editEvent);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
                JanalyticsUtil.trackEvent("Create_event", "FromGroupListing");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * StatusActivity serves plain posts, announcements and questions, with activity_type selecting
     * the mode. The guest list is forwarded only when clientsInfo is a non-empty array. A result
     * code of 24 or 25 from any of these is routed to updateOnResult, which inserts the new post.
     */
    View.OnClickListener fabStatusClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                floatingMenuMain.close(true);
                Intent intent = new Intent(GroupDetailActivity.this, StatusActivity.class);
                intent.putExtra("partitionName", partitionName);
                intent.putExtra("partitionId", partitionId);
                intent.putExtra("activity_type", "status");
                intent.putExtra("isFromGroup", true);
                if(groupDetailsObj != null && groupDetailsObj.has("clientsInfo") && groupDetailsObj.getJSONArray("clientsInfo").length() > 0){
                    intent.putExtra("clientUserDetails", groupDetailsObj.getJSONArray("clientsInfo").toString());
                }
                startActivityForResult(intent, statusActivity);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
                JanalyticsUtil.trackEvent("Create_Status", "FromGroupListing");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Same composer as the status button but in announcement mode, sent without the isFromGroup
     * flag.
     */
    View.OnClickListener fabAnnounceClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                floatingMenuMain.close(true);
                Intent intent = new Intent(GroupDetailActivity.this, StatusActivity.class);
                intent.putExtra("activity_type", "ANNOUNCEMENT");
                intent.putExtra("partitionName", partitionName);
                intent.putExtra("partitionId", partitionId);
                if(groupDetailsObj != null && groupDetailsObj.has("clientsInfo") && groupDetailsObj.getJSONArray("clientsInfo").length() > 0){
                    intent.putExtra("clientUserDetails", groupDetailsObj.getJSONArray("clientsInfo").toString());
                }
                startActivityForResult(intent, statusActivity);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
                JanalyticsUtil.trackEvent("Create_announcement", "FromGroupListing");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Question mode of the same composer; it returns on the statusActivity request code like the
     * other two.
     */
    View.OnClickListener fabQuestionClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                floatingMenuMain.close(true);
                Intent intent = new Intent(GroupDetailActivity.this, StatusActivity.class);
                intent.putExtra("activity_type", "QUESTION");
                intent.putExtra("partitionName", partitionName);
                intent.putExtra("partitionId", partitionId);
                if(groupDetailsObj != null && groupDetailsObj.has("clientsInfo") && groupDetailsObj.getJSONArray("clientsInfo").length() > 0){
                    intent.putExtra("clientUserDetails", groupDetailsObj.getJSONArray("clientsInfo").toString());
                }
                startActivityForResult(intent, statusActivity);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
                JanalyticsUtil.trackEvent("Create_question", "FromGroupListing");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Opens the campaign composer with request code 42. onActivityResult sends every result for 42
     * to updateOnResult, whatever the result code.
     */
    View.OnClickListener fabSocialCampClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                floatingMenuMain.close(true);
                try {
                    Intent intent = new Intent(GroupDetailActivity.this, CreateSocialCampaign.class);
                    intent.putExtra("partitionName", partitionName);
                    intent.putExtra("partitionId", partitionId);
                    intent.putExtra("isFromGroup", true);
                    startActivityForResult(intent, 42);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
                JanalyticsUtil.trackEvent("Create_social_campaign", "FromGroupListing");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Idea composer with request code 43. onActivityResult has no branch for 43, so its result is
     * acted on only through a result code of 24 or 25, an isChanged extra, or the general handler.
     */
    View.OnClickListener fabIdeaClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                floatingMenuMain.close(true);
                try {
                    Intent intent = new Intent(GroupDetailActivity.this, StatusActivity.class);
                    intent.putExtra("activity_type", "createIDEA");
                    intent.putExtra("partitionName", partitionName);
                    intent.putExtra("partitionId", partitionId);
                    intent.putExtra("isFromGroup", true);
                    startActivityForResult(intent, 43);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
                JanalyticsUtil.trackEvent("Create_idea", "FromGroupListing");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Opens the task screen in create mode without any group extras; the result returns on
     * addTask.
     */
    View.OnClickListener fabTaskClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                floatingMenuMain.close(true);
                Intent intent = new Intent(GroupDetailActivity.this, ConnectSingleTaskActivity.class);

                intent.putExtra("createMode", true);
                startActivityForResult(intent, addTask);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
                JanalyticsUtil.trackEvent("Create_task", "FromGroupListing");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Opens the member list overlay for non-default groups only. getActionTypeForLikedMembers
     * stores the group id under streamId for the groupMembers action.
     */
    View.OnClickListener memberCountClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!isDefaultGroup()) {
                    if (!StringUtils.isEmpty(groupsListModel.getItemId()))
                        loadLikedListMembers(groupsListModel.getItemId(), "groupMembers");
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Dismisses the tab switcher when its backdrop is touched, and returns false so the touch is
     * not consumed here.
     */
    View.OnTouchListener popupRlTouchLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return false;
        }
    };

    /**
     * Opens the tab switcher from the activity label.
     */
    View.OnClickListener activityTypeSelectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadPopUpOptions(v);
        }
    };

    /**
     * When offline, the spinner is stopped at once and a snack bar offers a retry whose action
     * calls onPullRefresh directly. That call checks the network again inside
     * checkAndLoadGroupDetails and shows the error panel if still offline.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            try {
                if (NetworkUtil.isInternetavailable(GroupDetailActivity.this)) {
                    onPullRefresh();
                } else {
                    pullRefresh.setRefreshing(false);
                    Utils.snackBarNoNetwork(getResources().getString(R.string.network_not_available), "", new SnackBarCallBack() {
                        @Override
                        public void onClick(View v) {
                            onPullRefresh();
                        }
                    },coordinatorLayout);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * While the menu is open, a touch on the dimmed backdrop closes it and is consumed so nothing
     * underneath reacts. When the menu is closed, touches pass through.
     */
    View.OnTouchListener fabMainRlTouchLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (floatingMenuMain.isOpened()) {
                    floatingMenuMain.toggle(true);
                    floatingMenuMain.close(true);
                    floatingMenuMain.getMenuIconView().setImageResource(R.drawable.ic_appbar_hamburger);
                    return true;
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return false;
        }
    };

    /**
     * Result of loading the logo into the round header image: success keeps the image, and failure
     * switches to the text cap.
     */
    EmptyCallback updateDpCallback = new EmptyCallback() {
        @Override
        public void onSuccess() {
            updateDpVisibility(true);
        }

        @Override
        public void onError() {
            updateDpVisibility(false);
        }
    };

    /**
     * Background load result. Both outcomes release the postponed enter transition, so a failed
     * image cannot hold back the screen's opening animation.
     */
    EmptyCallback updateBgCallback = new EmptyCallback() {
        @Override
        public void onSuccess() {
            try {
                supportStartPostponedEnterTransition();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void onError() {
            try {
                supportStartPostponedEnterTransition();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Confirm action of the leave dialog: shows the progress layer and sends the request, whose
     * answer reaches parseLeaveGroupResp through leaveGroupCallback.
     */
    DialogInterface.OnClickListener leaveGroupLis = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                progressLayout.setVisibility(View.VISIBLE);
                leaveGroupAPI();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Cancel action. showLeaveGroupDialog calls it with a null dialog, and the null check turns
     * that into a no-op.
     */
    DialogInterface.OnClickListener cancelDialogLis = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * listItem holds the display labels built by setOptionsList, so the choice is found by
     * comparing the tapped label against the same string resources. Settings and Group info both
     * open the settings screen; which of the two appears depends on admin status.
     */
    AdapterView.OnItemClickListener listItemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                popup.dismiss();
                if (listItem.get(position).equals(getResources().getString(R.string.action_settings)) ||
                        listItem.get(position).equals(getResources().getString(R.string.group_info))) {
                    openSettingsActivity();
                } else if (listItem.get(position).equalsIgnoreCase(getResources().getString(R.string.add_members))) {
                    addMemberToGroup();
                } else if (listItem.get(position).equals(getResources().getString(R.string.leave_group))) {
                    showLeaveGroupDialog();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    AdapterView.OnItemClickListener tabGroupItemClickLis = (parent, view, position, id) -> {

        try {

            openSelectedApp(position);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };

    View.OnClickListener retryListener = view -> {

        try {
            checkAndLoadGroupDetails();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };

    /**
     * Turns the raw response text into JSON before parsing; malformed text is only logged.
     */
    CallBackString leaveGroupCallback = response -> {
        try {
            JSONObject responseObject = new JSONObject(response);
            parseLeaveGroupResp(responseObject);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };

    /**
     * On success the join is written to the stored group list and the models, and the options menu
     * is rebuilt so the settings item appears. The cursor and rows are then cleared before
     * privileges and the first page are fetched again. On failure the join button is shown again
     * and the server's reason is toasted.
     */
    CallBackString joinGroupCallback = new CallBackString() {
        @Override
        public void getStringValue(String response) {
            try {
                progressLayout.setVisibility(View.GONE);
                JSONObject responseObject = new JSONObject(response);
                JSONObject joinGroupObject = responseObject.getJSONObject("joinGroup");
                if (joinGroupObject.has("result") && joinGroupObject.getString("result").equalsIgnoreCase("success")) {
                    updateGroupJoinedModel();
                    invalidateOptionsMenu();
                    lastModified = "";
                    groupActivityArray = new JSONArray();
                    fetchGroupDetails();
                    fetchGroupStreams();
                    CommonUtilUI.showToast(getString(R.string.join_group_success_message));
                } else {
                    joinBtn.setVisibility(View.VISIBLE);
                    CommonUtilUI.showToast(joinGroupObject.getString("reason"));
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    CallBackJSONObject groupTabsCallback = new CallBackJSONObject() {
        @Override
        public void getStringValue(JSONObject localObject) {
            try {
                // The tabs list fills the app switcher first. Then each "Events", "Announcement"
                // or "Question" tab hides its FAB when not ACTIVE. hasTabEvents is set by the
                // Events tab only, and setFabOpened reads it for the event button.
                if (localObject != null && localObject.has("getGroupTabs") && localObject.getJSONObject("getGroupTabs").has("tabs")) {
                    JSONObject groupTabsObject = localObject.getJSONObject("getGroupTabs");
                    JSONArray tabsArray = groupTabsObject.getJSONArray("tabs");
                    loadMenuListPopupOpts(tabsArray);
                    // Admins keep every button that setFabMenu allowed and get event creation
                    // unconditionally; the per-tab hiding below runs only for other members.
                    boolean isAdmin = groupTabsObject.optBoolean("isAdmin",false);
                    if(isAdmin){
                        hasTabEvents = true;
                    }else {
                        for (int i = 0; i < tabsArray.length(); i++) {
                            JSONObject object = tabsArray.getJSONObject(i);
                            if (object.optString("appname", "").equalsIgnoreCase("Events")) {
                                hasTabEvents = object.optString("status", "DISABLE").equalsIgnoreCase("ACTIVE");
                                if (!hasTabEvents) {
                                    fabEventBtn.setVisibility(View.GONE);
                                    fabEventBtn.hideButtonInMenu(true);
                                }
                            } else if (object.optString("appname", "").equalsIgnoreCase("Announcement")) {
                                if (!object.optString("status", "DISABLE").equalsIgnoreCase("ACTIVE")) {
                                    fabAnnouncementBtn.setVisibility(View.GONE);
                                    fabAnnouncementBtn.hideButtonInMenu(true);
                                }
                            } else if (object.optString("appname", "").equalsIgnoreCase("Question")) {
                                if (!object.optString("status", "DISABLE").equalsIgnoreCase("ACTIVE")) {
                                    fabQuestionBtn.setVisibility(View.GONE);
                                    fabQuestionBtn.hideButtonInMenu(true);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Shows the progress layer and sends the join request. joinGroupCallback hides the layer when
     * the answer arrives, and joinGroup hides it at once when offline.
     */
    View.OnClickListener joinBtnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                progressLayout.setVisibility(View.VISIBLE);
                joinGroup();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * The tag is the member JSON set in customizeMemberImages, and its text form is parsed back to
     * read zuid and name. A zuid of "-1" is ignored.
     */
    View.OnClickListener viewMemberProfileLis = v -> {

        try {
            JSONObject object = new JSONObject(v.getTag().toString());
            if (object.getString("zuid").equals("-1")) {
                return;
            }
            Intent intent = new Intent(GroupDetailActivity.this, ProfileDetailActivity.class);
            intent.putExtra("user_id", object.getString("zuid"));
            intent.putExtra("selectedPartitionName", object.getString("name"));
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };

    /**
     * Builds the tab switcher list in a fixed order: the first tab flagged as landing page, then
     * an always-present Feeds entry, then every ACTIVE tab that is not a landing page, WEBTAB or
     * TASK. At most one landing page is taken, and it also loads the dashboard web view. Example:
     * FILES active, EVENTS disabled and MANUALS active as landing page gives MANUALS, Feeds,
     * FILES.
     */
    void loadMenuListPopupOpts(JSONArray array) {

        try {
            // Cleared first so that rebuilding never duplicates entries.
            menuList.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject appObject = array.getJSONObject(i);
                if (appObject.optString("isLandingPage", "false").equalsIgnoreCase("true")) {
                    AppOptionModel tm = new AppOptionModel();
                    if (!StringUtils.isEmpty(appObject.optString("name"))) {
                        tm.setName(appObject.getString("name"));
                    } else {
                        tm.setName(getString(R.string.dash_board));
                    }
                    tm.setAppName(appObject.optString("appname"));
                    menuList.add(tm);
                    loadDashboard(tm);
                    break;
                }
            }
            AppOptionModel feedsOption = new AppOptionModel();
            feedsOption.setName(getString(R.string.feeds_small));
            feedsOption.setAppName("FEEDS");
            menuList.add(feedsOption);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (!object.optString("isLandingPage", "false").equalsIgnoreCase("true")) {
                    if (object.has("appname") && object.optString("status", "DISABLE").equalsIgnoreCase("ACTIVE") &&
                            !object.optString("appname", "WEBTAB").equals("WEBTAB") &&
                            !object.getString("appname").equals("TASK")) {
                        AppOptionModel tm = new AppOptionModel();
                        // A missing or empty name falls back to a built-in label for the four
                        // known app names; any other app keeps no name.
                        if (!StringUtils.isEmpty(object.optString("name"))) {
                            tm.setName(object.getString("name"));
                        } else {
                            if (object.getString("appname").equals("EVENTS")) {
                                tm.setName(getString(R.string.events));
                            } else if (object.getString("appname").equals("MANUALS")) {
                                tm.setName(getString(R.string.manuals_small));
                            } else if (object.getString("appname").equals("COMPONENT_APP_GROUP")) {
                                tm.setName(getString(R.string.custom_apps));
                            } else if (object.getString("appname").equals("FILES")) {
                                tm.setName(getString(R.string.files_small));
                            }
                        }
                        tm.setAppName(object.getString("appname"));
                        tm.setCanCreateNew(object.optBoolean("canCreateNew", false));
                        menuList.add(tm);
                    }
                }
            }
            // The dropdown arrow and the clickability of the activity label follow whether the
            // switcher has entries.
            if (menuList.size() == 0) {
                activityText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                activityText.setClickable(false);
            } else {
                activityText.setClickable(true);
                activityText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        CommonUtils.getTintedDrawable(getResources().getDrawable(R.drawable.ic_dropdown_gray),
                                CommonUtils.getHtmlColorCodeFromColor(this, R.color.black)), null);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Only non-empty values become properties. It is used to log a failed privilege request with
     * its reason.
     */
    void addAnalyticsEvent(String api, String error) {
        try {
            JSONObject properties = new JSONObject();

            if (!StringUtils.isEmpty(api)) {
                properties.put("ApiName", api);
            }

            if (!StringUtils.isEmpty(error)) {
                properties.put("Error", error);
            }

            JanalyticsUtil.trackEvent("Activity", "Manual", properties);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    LikedMemberListFragment likedMemberListFragment;
    SharePostFragment sharePostFragment;

    /**
     * Sign-in check and layout inflation come first. initValues reads the intent before any view
     * needs partitionType, and the enter transition is postponed before views bind images.
     * Listeners are attached only after every view reference exists. setFabMenu does nothing here
     * because privileges have not loaded. checkAndLoadGroupDetails runs last and uses pullRefresh,
     * the adapter and the error views set up above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.checkSignInAndProceed(this, getIntent());
        this.getLayoutInflater().inflate(R.layout.group_detail_layout, parentContainer);
        try {
            initValues();
            calculateMemberImageCount();
            // The transition is released by whichever comes first: the first pre-draw set up in
            // setDecorTransition, a logo load result, or setLogoTextUI.
            supportPostponeEnterTransition();
            setDecorTransition();
            setGroupDetailTemplateView();
            initViewIDs();
            setFabMenu();
            initAnimations();
            getGroupTabs();
            setListeners();
            checkAndLoadGroupDetails();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Runs after initViewIDs and setFabMenu so every target view is already looked up. A null view
     * aborts the rest of the list through the catch.
     */
    void setListeners() {
        try {
            appBarLayout.addOnOffsetChangedListener(collapseLis);
            groupDetailRecyclerView.addOnScrollListener(detailScrollLis);
            floatingMenuMain.setOnMenuToggleListener(toggleFabLis);
            fabPollBtn.setOnClickListener(fabPollClickLis);
            fabEventBtn.setOnClickListener(fabEventClickLis);
            fabStatusBtn.setOnClickListener(fabStatusClickLis);
            fabAnnouncementBtn.setOnClickListener(fabAnnounceClickLis);
            fabQuestionBtn.setOnClickListener(fabQuestionClickLis);
            fabSocialCamp.setOnClickListener(fabSocialCampClickLis);
            ideaFabBtn.setOnClickListener(fabIdeaClickLis);
            fabTaskBtn.setOnClickListener(fabTaskClickLis);
            fabMainRl.setOnTouchListener(fabMainRlTouchLis);
            memCnt.setOnClickListener(memberCountClickLis);
            joinBtn.setOnClickListener(joinBtnClickLis);
            errorMsgRl.setOnClickListener(retryListener);
            activityText.setOnClickListener(activityTypeSelectionListener);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the tab switcher as a focusable popup that fills the window from its origin and lists
     * menuList. Picking an item goes to openSelectedApp, and touching the backdrop dismisses the
     * popup.
     */
    private void loadPopUpOptions(View anchorView) {
        try {
            final LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflate != null) {
                final View optionLayout = inflate.inflate(R.layout.feed_more_option_recview, null, false);
                popup = new PopupWindow(optionLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popup.setContentView(optionLayout);
                list = (RecyclerView) optionLayout.findViewById(R.id.options_list);
                list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                OptionArrayAdapter adapter = new OptionArrayAdapter(this, menuList, false, true);
                adapter.setListItemClickListener(tabGroupItemClickLis);
                list.setAdapter(adapter);
                anchorView.getLocationInWindow(new int[2]);
                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                animation.setDuration(200);
                RelativeLayout animationLayout = (RelativeLayout) optionLayout.findViewById(R.id.main_layout);
                animationLayout.setOnTouchListener(popupRlTouchLis);
                animationLayout.setAnimation(animation);
                animationLayout.setVisibility(View.VISIBLE);
                popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Rebuilds peopleArray from the given users. Each entry with a zuid gets an imageUrl written
     * into the same object: the custom image when hasCustomImg is true, else the default account
     * image. Entries without a zuid are copied in unchanged.
     */
    private void addUsersToArray(JSONArray usersArray) {
        try {
            peopleArray = new JSONArray();
            for (int i = 0; i < usersArray.length(); i++) {
                if (usersArray.getJSONObject(i).has("zuid")) {
                    String imageUrl = usersArray.getJSONObject(i).optBoolean("hasCustomImg", false)
                            ? CommonUtils.getCustomUserImage(usersArray.getJSONObject(i).getString("zuid"))
                            : CommonUtils.getZohoUserImage(usersArray.getJSONObject(i).getString("zuid"));
                    usersArray.getJSONObject(i).put("imageUrl", imageUrl);
                }
                peopleArray.put(usersArray.getJSONObject(i));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Refreshes peopleArray from the mention-user list kept in preferences; only the default group
     * path calls it.
     */
    private void updateMentionUserString() {
        try {
            addUsersToArray(CommonUtils.getMentionUsersListFromPrefs());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Collects view references and sets the starting state: list and blank state hidden, and the
     * placeholder layout visible until a response or a child result hides it. All three logo views
     * stay hidden until a logo path picks one. initRecyclerView here creates the adapter with no
     * rows, so later calls only swap its data.
     */
    void initViewIDs() {
        try {
            groupDetailRecyclerView = (RecyclerView) findViewById(R.id.group_detail_recyclerview);
            pullRefresh = (SwipeRefreshLayout) findViewById(R.id.pullRefresh);
            groupDpLayout = (FrameLayout) findViewById(R.id.group_dp_frame);
            groupDetailRecyclerView.setVisibility(View.GONE);
            groupDpIcon = (CircularImageView) findViewById(R.id.group_dp);
            groupImageButton = (ImageButton) findViewById(R.id.group_default_button);
            groupFabCap = (CustomTextView) findViewById(R.id.group_icon_cap);
            groupDpIcon.setVisibility(View.GONE);
            groupFabCap.setVisibility(View.GONE);
            groupImageButton.setVisibility(View.GONE);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.group_detail_coordinator_layout);
            appBarLayout = (AppBarLayout) findViewById(R.id.group_detail_appbar_layout);
            collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.group_detail_collapsing_toolbar);
            boldTypeFace = TypeFaceUtil.getFontFromAssets(this, getResources().getString(R.string.bold_font));
            collapsingToolbarLayout.setCollapsedTitleTypeface(boldTypeFace);
            groupBG = (ImageView) findViewById(R.id.group_bg);
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            groupBG.startAnimation(animation);
            errorMsgRl = (RelativeLayout) findViewById(R.id.error_msg_rl);
            errorMsgDisplay = (CustomTextView) findViewById(R.id.error_msg_display);
            noInternetConnection = (RelativeLayout) findViewById(R.id.no_internet_connection);
            groupDetailDummyLayout = (RelativeLayout) findViewById(R.id.group_detail_dummy_layout);
            groupDetailDummyLayout.setVisibility(View.VISIBLE);
            retryGroupDetail = (CustomTextView) findViewById(R.id.retry_group_detail);

            blankStateLayout = (LinearLayout) findViewById(R.id.blank_state_layout);
            blankStateLayout.setVisibility(View.GONE);
            blankStateText = (CustomTextView) findViewById(R.id.blank_state_text);
            blankStateImg = (ImageView) findViewById(R.id.blank_state_image);
            blankStateImg.setImageResource(R.drawable.zc_blackslate_feeds);
            CommonUtilUI.initSwipeToRefresh(this, pullRefresh, refreshListener);
            initAllFabBtns();
            initToolbar();
            initRecyclerView();
            if (partitionType != null && partitionType.equals(DetailType.MANUAL)) {
                lockAppBarClosed();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Collapses the app bar without animation, then pins its height to the toolbar's so the header
     * cannot be dragged open. The height change is posted because the toolbar has no measured
     * height until after layout.
     */
    public void lockAppBarClosed() {
        appBarLayout.setExpanded(false, false);
        appBarLayout.setActivated(false);
        final CoordinatorLayout.LayoutParams appBarParam = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        toolbar.post(() -> {
            appBarParam.height = toolbar.getHeight();
            appBarLayout.setLayoutParams(appBarParam);
        });
    }

    /**
     * The event, status, poll and task buttons start hidden from the menu; setFabMenu and
     * setFabOpened reveal them once privileges are known.
     */
    private void initAllFabBtns() {

        try {
            floatingMenuMain = (FloatingActionMenu) findViewById(R.id.main_fab);
            fabMainLayout = (FrameLayout) findViewById(R.id.fab_main_lay);
            fabEventBtn = (FloatingActionButton) findViewById(R.id.events_fab);
            fabPollBtn = (FloatingActionButton) findViewById(R.id.poll_fab);
            fabStatusBtn = (FloatingActionButton) findViewById(R.id.status_fab);
            fabAnnouncementBtn = (FloatingActionButton) findViewById(R.id.announcement_fab);
            fabSocialCamp = (FloatingActionButton) findViewById(R.id.social_camp_fab);
            ideaFabBtn = (FloatingActionButton) findViewById(R.id.idea_fab);
            fabQuestionBtn = (FloatingActionButton) findViewById(R.id.question_fab);
            fabTaskBtn = (FloatingActionButton) findViewById(R.id.task_fab);
            fabTaskBtn.setVisibility(View.GONE);
            fabMainRl = (RelativeLayout) findViewById(R.id.fab_Main_Rl);

            fabEventBtn.hideButtonInMenu(true);
            fabStatusBtn.hideButtonInMenu(true);
            fabPollBtn.hideButtonInMenu(true);
            fabTaskBtn.hideButtonInMenu(true);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Re-enables row taps in the adapter and redraws the logo and options menu from the current
     * model each time the screen returns to the front.
     */
    @Override
    protected void onResume() {

        super.onResume();
        try {
            AppController.getInstance().setCurrentActivity(this);
            if (groupDetailActivityAdapter != null) {
                groupDetailActivityAdapter.canClick = true;
            }
            setGroupTypeDetail();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The default group gets a fixed round button with the wall icon in accent and white instead
     * of a logo; the image and the text cap are hidden.
     */
    void setNetworkWallDetail() {

        try {
            updateMentionUserString();
            hasLogoUpdated = true;
            hasLogo = false;
            groupDpIcon.setVisibility(View.GONE);
            groupFabCap.setVisibility(View.GONE);
            groupImageButton.setBackground(CommonUtils.customBackgroundDrawable("circle", -1, CommonUtils.getHtmlColorCodeFromColor(this, R.color.colorAccent), CommonUtils.getHtmlColorCodeFromColor(this, R.color.white), Utils.int2dp(this, 2)));
            groupImageButton.setImageResource(R.drawable.ic_sidemenu_companywall);
            groupImageButton.setVisibility(View.VISIBLE);
            CommonUtils.setTintColor(groupImageButton, CommonUtils.getHtmlColorCodeFromColor(this, R.color.white), null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Only an activity_type of DEFAULT uses the wall icon; other types leave the header unchanged.
     */
    void checkForNetworkWall() {

        try {
            if (!StringUtils.isEmpty(activityType) && activityType.equalsIgnoreCase("DEFAULT")) {
                setNetworkWallDetail();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The same logo URL is loaded twice, into the round icon and into the header background. Only
     * the icon's callback decides between image and text cap; the background's callback only
     * releases the transition. The URL is also stored on groupDetailsObj.
     */
    void fetchLogoFromUrl() {

        try {
            hasLogoUpdated = true;
            hasLogo = false;
            final String logoUrl = groupsListModel.getLogoUrl();
            groupDetailsObj.put("partitionLogoUrl", logoUrl);
            groupDpIcon.setVisibility(View.VISIBLE);
            ApiUtils.setBitmapImage(logoUrl, groupDpIcon, R.drawable.no_grp, R.drawable.no_grp, false, updateDpCallback);
            ApiUtils.setBitmapImage(logoUrl, groupBG, R.drawable.no_grp, R.drawable.no_grp, false, updateBgCallback);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Always releases the postponed transition and hides the default button, and for a manual page
     * it stops there. Otherwise a loaded image is shown, and a failed one is replaced by a text
     * cap built from partitionName on an accent background.
     */
    public void updateDpVisibility(boolean success) {

        try {
            supportStartPostponedEnterTransition();
            groupImageButton.setVisibility(View.GONE);
            if (partitionType != null && partitionType.equals(DetailType.MANUAL)) {
                return;
            }
            if (success) {
                groupDpIcon.setVisibility(View.VISIBLE);
                groupFabCap.setVisibility(View.GONE);
            } else {
                groupDpIcon.setVisibility(View.GONE);
                groupFabCap.setVisibility(View.VISIBLE);
                hasLogo = true;
                groupFabCap.setText(CommonUtils.getNameLogo(partitionName));
                groupFabCap.setBackground(CommonUtils.changeDrawableBgColor(groupFabCap.getBackground().mutate(), R.color.colorAccent));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Uses the model's text logo and colour. A colour stored without a leading hash gets one, so
     * "1E88E5" becomes "#1E88E5". A colour Color.parseColor cannot read throws and skips every
     * later step here, including releasing the transition; the pre-draw listener still releases
     * it.
     */
    public void setLogoTextUI() {

        try {
            if (partitionType != null && partitionType.equals(DetailType.MANUAL)) {
                return;
            }
            String bgColor = groupsListModel.getBgColor();
            bgColor = bgColor.startsWith("#") ? bgColor : ("#" + bgColor);
            groupBG.setBackgroundColor(Color.parseColor(bgColor));
            hasLogoUpdated = true;
            hasLogo = true;
            groupFabCap.setText(groupsListModel.getLogo());
            groupDpIcon.setVisibility(View.GONE);
            groupImageButton.setVisibility(View.GONE);
            groupFabCap.setVisibility(View.VISIBLE);
            groupFabCap.setBackground(CommonUtils.changeDrawableBgColor(this ,groupFabCap.getBackground().mutate(), bgColor));
            supportStartPostponedEnterTransition();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Does nothing until a model exists. It rebuilds the options menu; then the default group gets
     * the wall icon and every other group its logo.
     */
    void setGroupTypeDetail() {

        try {
            if (groupsListModel != null) {
                invalidateOptionsMenu();
                if (isDefaultGroup()) {
                    checkForNetworkWall();
                } else {
                    setNonDefaultGroupDetails();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A logo URL wins over a text logo. The text logo needs both text and colour, and with neither
     * the header keeps its current state.
     */
    void setNonDefaultGroupDetails() {

        try {
            if (canLoadLogoFromUrl()) {
                fetchLogoFromUrl();
            } else if (canShowLogoText()) {
                setLogoTextUI();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * False when the model is null, because the exception is caught.
     */
    public boolean canLoadLogoFromUrl() {

        try {
            return !StringUtils.isEmpty(groupsListModel.getLogoUrl());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }

    /**
     * Needs both the text and its background colour to be non-empty.
     */
    public boolean canShowLogoText() {

        try {
            return !StringUtils.isEmpty(groupsListModel.getLogo()) && !StringUtils.isEmpty(groupsListModel.getBgColor());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }

    /**
     * Runs before initViewIDs, so toolbar and collapsingToolbarLayout are still null on the first
     * call, and the manual title is applied later in updateDetailsUI. menuList is empty at this
     * point, so the activity label starts without an arrow and stays unclickable until the tabs
     * arrive.
     */
    private void setGroupDetailTemplateView() {

        try {
            groupName = (CustomTextView) findViewById(R.id.group_name);
            clientSharedInfo = (CustomTextView) findViewById(R.id.client_shared_info);
            memCnt = (CustomTextView) findViewById(R.id.group_detail_mem_cnt);
            groupType = (CustomTextView) findViewById(R.id.group_type);
            grpTypeImg = (ImageView) findViewById(R.id.grp_type_img);
            midDot = (TextView) findViewById(R.id.group_detail_middot);
            bottomLineView = (View) findViewById(R.id.bottom_line_view);
            activityText = (CustomTextView) findViewById(R.id.activity_text);
            activityTypeLayout = (LinearLayout) findViewById(R.id.group_activity_type_layout);
            progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
            groupImpDetailsLayout = (LinearLayout) findViewById(R.id.group_impdetails_layout);
            joinBtn = findViewById(R.id.group_detail_join);
            groupDetailTemplate = (LinearLayout) findViewById(R.id.group_detail_template);

            if (menuList != null && menuList.size() == 0) {
                activityText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                activityText.setClickable(false);
            } else {
                activityText.setClickable(true);
                activityText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        CommonUtils.getTintedDrawable(getResources().getDrawable(R.drawable.ic_dropdown_gray),
                                CommonUtils.getHtmlColorCodeFromColor(this, getResources().getColor(R.color.black))), null);
            }

            if (partitionType != null && partitionType.equals(DetailType.MANUAL)) {
                groupDetailTemplate.setVisibility(View.GONE);
                activityTypeLayout.setVisibility(View.GONE);
                if (toolbar != null) {
                    toolbar.setTitle(partitionName);
                    toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
                    collapsingToolbarLayout.setTitleEnabled(false);
                }
            } else {
                groupDetailTemplate.setVisibility(View.VISIBLE);
                activityTypeLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Manual pages get no menu. For groups the info icon is tinted, and the settings item is shown
     * only when groupDetailsObj says the user has joined.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {
            if (partitionType == null || (partitionType != null && !partitionType.equals(DetailType.MANUAL))) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.group_menu, menu);
                menu.findItem(R.id.show_info).setIcon(CommonUtils.setTintMenuIcon(menu.getItem(0), CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color)));
                updateJoinMenuVis(menu, getGroupJoinMenuVis());
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs after every invalidateOptionsMenu, which the join, leave and resume paths call, so the
     * settings item tracks the current isJoined value.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (menu != null) {
            if (partitionType == null || (partitionType != null && !partitionType.equals(DetailType.MANUAL))) {
                menu.findItem(R.id.show_info).setVisible(true);
                menu.findItem(R.id.widgets_menu).setVisible(true);
                updateJoinMenuVis(menu, getGroupJoinMenuVis());
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Read from groupDetailsObj, so it is false until a streams response or a join marks the user
     * as a member.
     */
    public boolean getGroupJoinMenuVis() {
        try {
            return groupDetailsObj.optBoolean("isJoined", false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }

    public void updateJoinMenuVis(Menu menu, boolean joinMenuVis) {
        if (menu != null) {
            try {
                menu.findItem(R.id.group_menu_settings).setVisible(joinMenuVis);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * False when the model or its type is missing, since the exception is caught.
     */
    public boolean isDefaultGroup() {

        try {
            return groupsListModel.getType().equalsIgnoreCase("default");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }

    /**
     * The item is still passed to the parent implementation after being handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
            } else if (id == R.id.widgets_menu) {
                Intent intent = new Intent(getApplicationContext(), WidgetsActivity.class);
                intent.putExtra("widgetType", "partition");
                intent.putExtra("partitionId", partitionId);
                overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
                startActivity(intent);
            } else if (id == R.id.show_info) {
                showGroupInfo();
            } else if (id == R.id.group_menu_settings) {
                showPopup(item);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the info sheet each time it opens: admin faces, the HTML description (hidden when
     * empty), and a centred popup that a tap on the backdrop dismisses.
     */
    void showGroupInfo() {

        try {
            final LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflate != null) {
                final View optionLayout;
                optionLayout = inflate.inflate(R.layout.group_info_layout, null, false);
                groupAdminLayout = optionLayout.findViewById(R.id.group_admin_layout);
                groupOptDetailsLayout = optionLayout.findViewById(R.id.group_opt_details_layout);
                descLL = optionLayout.findViewById(R.id.desc_ll);
                adminLL = optionLayout.findViewById(R.id.admin_ll);
                aboutText = optionLayout.findViewById(R.id.group_detail_about);
                groupDesc = optionLayout.findViewById(R.id.group_detail_about_desc);
                adminText = optionLayout.findViewById(R.id.group_detail_admin);

                // The face count is recomputed from the screen width minus five times the 16dp
                // text dimension. Say 840 px remain and the two sizes are 99 and 15 px: 840 / 84 =
                // 10, stored as 8 by setMaxImageCount. With nine or more admins, seven faces and a
                // count tile are drawn.
                int droidWidth = CommonUtils.getScreenWidth(this);
                float margin = getResources().getDimension(R.dimen.text_size_16dp) * 5;
                droidWidth = droidWidth - (int) margin;
                int firstImageWidth = Utils.int2dp(this, 33);
                int imoWidth = Utils.int2dp(this, 5);
                setMaxImageCount(droidWidth / (firstImageWidth - imoWidth));
                if (adminDetails.length() > 0) {
                    drawMembersImages(adminDetails, adminDetails.length() > getMaxImageCount(), Utils.dp2px(getResources(), -5.0F), groupAdminLayout);
                } else {
                    adminLL.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(groupsListModel.getGroupDesc())) {
                    descLL.setVisibility(View.VISIBLE);
                    groupDesc.setText(Html.fromHtml(groupsListModel.getGroupDesc(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    descLL.setVisibility(View.GONE);
                }
                infopopupWindow = CommonUtilUI.getPopupWindow(this, optionLayout);
                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                animation.setDuration(200);
                RelativeLayout animationLayout = (RelativeLayout) optionLayout.findViewById(R.id.main_layout);
                RelativeLayout optionListLayout = (RelativeLayout) optionLayout.findViewById(R.id.options_list);
                animationLayout.setAnimation(animation);
                animationLayout.setVisibility(View.VISIBLE);
                // An empty click listener makes the content area consume taps, so only taps on the
                // backdrop reach the dismiss handler below.
                optionListLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                animationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (infopopupWindow.isShowing()) {
                                infopopupWindow.dismiss();
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
                ImageView defaultAnchorImage = new ImageView(this);
                defaultAnchorImage.setTag(0);
                infopopupWindow.setAnimationStyle(R.style.animationPopupWindow);
                infopopupWindow.showAtLocation(defaultAnchorImage, Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * MANUAL turns the page into a plain titled screen without the group header; GROUP is the
     * default.
     */
    public enum DetailType {
        GROUP, MANUAL
    }

    /**
     * Fades the header as the app bar collapses and shows the title only when fully collapsed.
     * With a scroll range of 300, an offset of -150 gives alpha 0.5 and a blank title; -300 gives
     * alpha 0 and partitionName as the title.
     */
    AppBarLayout.OnOffsetChangedListener collapseLis = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            try {
                int scrollRange = appBarLayout.getTotalScrollRange();
                float delta = 1.0f - Math.abs((float) verticalOffset / scrollRange);
                try {
                    CharSequence title = (scrollRange + verticalOffset == 0) ? partitionName : " ";
                    collapsingToolbarLayout.setTitle(title);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                    collapsingToolbarLayout.setTitle(" ");
                }
                groupDetailTemplate.setAlpha(delta);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Opens module settings with request code 2, passing flags that default to false when missing.
     * groupDetailsObj must already hold id and name from a streams response, or the lookup throws
     * and nothing opens.
     */
    public void openSettingsActivity() {

        try {
            Intent intent = new Intent(this, ModuleSettingsActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("id", groupDetailsObj.getString("id"));
            intent.putExtra("isAdmin", groupDetailsObj.has("isAdmin") && groupDetailsObj.getBoolean("isAdmin"));
            intent.putExtra("isClosed", groupDetailsObj.has("isClosed") && groupDetailsObj.getBoolean("isClosed"));
            intent.putExtra("isPrivate", groupDetailsObj.has("isPrivate") && groupDetailsObj.getBoolean("isPrivate"));
            intent.putExtra("name", groupDetailsObj.getString("name"));
            intent.putExtra("desc", groupDetailsObj.has("desc") ? groupDetailsObj.getString("desc") : "");
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the user picker for this group. Once the members request has answered, the current
     * members are passed both as a count object and as ids to exclude; before that the picker gets
     * neither.
     */
    void addMemberToGroup() {

        try {
            Intent intent = new Intent(GroupDetailActivity.this, UserPartitionActivity.class);
            intent.putExtra("usersListType", UserPartitionActivity.Type.GROUP.toString());
            intent.putExtra("isCreateMode", true);
            intent.putExtra("isEditMode", true);
            intent.putExtra("partitionId", partitionId);
            if (groupMembersIds != null) {
                JSONObject countObject = new JSONObject();
                countObject.put("userDetails", groupMembersArray);
                countObject.put("userCount", groupMembersIds.size());
                intent.putExtra("countObject", countObject.toString());
                intent.putStringArrayListExtra("outOfListIds", groupMembersIds);
            }
            startActivityForResult(intent, addMembers);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Fetches the admin list for the info sheet. It runs on every bindGroupDetailTemplate call,
     * that is after each streams page, and its errors are ignored.
     */
    public void fetchInfoAboutPartition() {

        try {
            if (NetworkUtil.isInternetavailable(this)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putString("partitionId", groupsListModel.getItemId());
                String partitionInfoUrl = ConnectAPIHandler.INSTANCE.getPartitionInfoUrl(bundle);
                RestRequestCallback callback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            parseInfoAbtPartitionResp(response);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String response) {

                    }
                };
                new JsonRequest().requestPost(this, "infoAboutPartition", new JSONObject(), 0, partitionInfoUrl, callback);
            } else {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Requests the page after lastModified, or the first page when it is empty. Success stops the
     * pull spinner and goes to parseGroupDetailResp. Errors share parseGroupDetailError with the
     * privilege request.
     */
    public void fetchGroupStreams() {

        try {
            RestRequestCallback callback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    pullRefresh.setRefreshing(false);
                    parseGroupDetailResp(response);
                }

                @Override
                public void onError(String response) {
                    parseGroupDetailError();
                }
            };
            new JsonRequest().requestPost(this, "partitionStreams", getPartitionStreamsUrl(), callback);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * When offline it only hides the progress layer that the join button showed, with no message.
     */
    public void joinGroup() {

        try {
            if (NetworkUtil.isInternetavailable(this)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putString("partitionId", groupsListModel.getItemId());
                String joinGroupUrl = ConnectAPIHandler.INSTANCE.getJoinGroupUrl(bundle);
                ApiUtils.commonExecutionAPIMethod(this, "joinGroup", joinGroupUrl, joinGroupCallback);
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * A failure result toasts the reason. Otherwise adminDetails is replaced only when the
     * response carries an admin list, so an older list survives a response without one.
     */
    public void parseInfoAbtPartitionResp(JSONObject response) {

        try {
            if (response.has("infoAboutPartition")) {
                JSONObject infoPartitionObject = response.getJSONObject("infoAboutPartition");
                if (infoPartitionObject.optString("result", "").equalsIgnoreCase("failure")) {
                    CommonUtilUI.showToast(infoPartitionObject.optString("reason", getResources().getString(R.string.something_went_wrong)));
                } else {
                    if (infoPartitionObject.has("adminUsersDetails")) {
                        adminDetails = infoPartitionObject.getJSONArray("adminUsersDetails");
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The join button shows only when joining is allowed and the user is not already a member:
     * canJoin true and isJoined false.
     */
    public void checkAndSetCanJoin(boolean canJoin, boolean isJoined) {

        try {
            joinBtn.setVisibility(canJoin && !isJoined ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Fills the header from the model. setFabMenu runs again here because privileges may have
     * arrived since onCreate. The activity count decides whether the activity label and the
     * divider appear.
     */
    public void bindGroupDetailTemplate() {

        try {
            setFabMenu();
            setGroupName(groupsListModel.getName());
            checkActivityCount(groupActivityArray.length());
            showMidDot();
            checkMemberCount(groupsListModel.getMemberCount());
            setPrivacy(groupsListModel.getIsPrivate(), groupsListModel.getIsClosed());
            fetchInfoAboutPartition();
            checkAndSetCanJoin(groupsListModel.getCanJoin(), groupsListModel.getIsJoined());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds the options popup for the settings menu item from the admin flag; nothing opens if
     * the option list comes back empty.
     */
    public void showPopup(MenuItem viewToAnchor) {

        try {
            if (groupDetailsObj != null) {
                listItem = setOptionsList(groupDetailsObj.optBoolean("isAdmin"));
                final LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflate != null) {
                    final View optionLayout;
                    optionLayout = inflate.inflate(R.layout.feed_more_option_recview, null, false);
                    initPopupWindow(optionLayout);
                    setListItemAdapter(optionLayout, popup, listItemClickLis);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The popup covers the window from its origin. A tap on the backdrop dismisses it, and item
     * taps go to the given listener.
     */
    void setListItemAdapter(View optionLayout, final PopupWindow popup, AdapterView.OnItemClickListener listItemClickLis) {
        try {
            if (listItem != null && listItem.size() > 0) {
                final View anchorView = findViewById(R.id.group_menu_settings);
                int[] location = new int[2];
                RecyclerView list = (RecyclerView) optionLayout.findViewById(R.id.options_list);
                list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                OptionArrayAdapter adapter = new OptionArrayAdapter(this, listItem, true);
                adapter.setListItemClickListener(listItemClickLis);
                list.setAdapter(adapter);
                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                animation.setDuration(200);
                RelativeLayout animationLayout = (RelativeLayout) optionLayout.findViewById(R.id.main_layout);
                animationLayout.setVisibility(View.VISIBLE);
                animationLayout.setOnClickListener(v -> {
                    try {
                        popup.dismiss();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
                animationLayout.setAnimation(animation);
                anchorView.getLocationInWindow(location);
                popup.showAtLocation(optionLayout, Gravity.NO_GRAVITY, 0, 0);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Enables outside touches and focus with a transparent background drawable, so touching
     * outside or pressing back can dismiss the popup.
     */
    void initPopupWindow(View optionLayout) {
        try {
            popup = new PopupWindow(optionLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setContentView(optionLayout);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Header rows and taps made while offline do nothing and leave the switcher open. FEEDS
     * reloads this feed; other known apps open BaseActivity with the fragment class to host plus
     * this group's id and name. The switcher is closed after any tap that passes the first check.
     */
    private void openSelectedApp(int position) {

        if (!menuList.get(position).isHeader() && NetworkUtil.isInternetavailable(getApplicationContext())) {
            String appName = menuList.get(position).getAppName();
            boolean canCreateNew = menuList.get(position).isCanCreateNew();
            if (appName.equals("FEEDS")) {
                onPullRefresh();
            } else if (appName.equalsIgnoreCase("EVENTS")) {
                Intent intent = new Intent(this, BaseActivity.class);
                intent.putExtra("fragmentToOpen", EventActivity.class.getName());
                intent.putExtra("from", "tabGroups");
                intent.putExtra("partitionId", partitionId);
                intent.putExtra("partitionName", partitionName);
                overridePendingTransition(R.anim.enter_from_right, 0);
                startActivity(intent);
            } else if (appName.equals("MANUALS")) {
                Intent intent = new Intent(this, BaseActivity.class);
                intent.putExtra("fragmentToOpen", ManualsOrganizerFragment.class.getName());
                intent.putExtra("from", "tabGroups");
                intent.putExtra("partitionId", partitionId);
                intent.putExtra("partitionName", partitionName);
                overridePendingTransition(R.anim.enter_from_right, 0);
                startActivity(intent);
            } else if (appName.equals("COMPONENT_APP_GROUP")) {
                Intent intent = new Intent(this, BaseActivity.class);
                intent.putExtra("fragmentToOpen", CustomAppListActivity.class.getName());
                intent.putExtra("from", "tabGroups");
                intent.putExtra("partitionId", partitionId);
                intent.putExtra("partitionName", partitionName);
                intent.putExtra("canCreateNew", canCreateNew);
                overridePendingTransition(R.anim.enter_from_right, 0);
                startActivity(intent);
            } else if (appName.equals("FILES")) {
                Intent intent = new Intent(this, BaseActivity.class);
                intent.putExtra("fragmentToOpen", FileMainActivity.class.getName());
                intent.putExtra("from", "tabGroups");
                intent.putExtra("partitionId", partitionId);
                intent.putExtra("partitionName", partitionName);
                intent.putExtra("canCreateNew", canCreateNew);
                overridePendingTransition(R.anim.enter_from_right, 0);
                startActivity(intent);
            } else if (appName.equals("TASK")) {
                Intent intent = new Intent(this, BoardSectionsActivity.class);
                intent.putExtra("from", "tabGroups");
                intent.putExtra("id", menuList.get(position).getId());
                intent.putExtra("name", menuList.get(position).getName());
                overridePendingTransition(R.anim.enter_from_right, 0);
                startActivity(intent);
            }
            popup.dismiss();
        }
    }

    /**
     * Admins get Add members and Settings. Other users get Group info, plus Leave group only when
     * joined. listItemClickLis compares taps against these labels.
     */
    ArrayList<String> setOptionsList(boolean isAdmin) {

        ArrayList<String> listItem = new ArrayList<>();
        try {
            if (isAdmin) {
                listItem.add(getResources().getString(R.string.add_members));
                listItem.add(getResources().getString(R.string.settings));
            } else {
                listItem.add(getResources().getString(R.string.group_info));
                if (groupDetailsObj.optBoolean("isJoined",false))
                    listItem.add(getResources().getString(R.string.leave_group));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return listItem;
    }

    /**
     * Confirmation dialog whose buttons reuse the DialogInterface listeners with a null dialog and
     * index zero; dismissing without a choice does nothing extra.
     */
    void showLeaveGroupDialog() {

        try {

            CommonUtils.showAlertDialog(this,
                    getResources().getString(R.string.leave_group_confirmation), null,
                    getString(R.string.yes), getString(R.string.dialog_button_cancel), false, new AlertDialogCallback() {
                        @Override
                        public void positiveCallback() {
                            leaveGroupLis.onClick(null, 0);
                        }

                        @Override
                        public void negativeCallback() {
                            cancelDialogLis.onClick(null, 0);
                        }

                        @Override
                        public void onCancelClickedCallback() {

                        }
                    });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The toolbar title is disabled, so the collapsing layout's title, set in collapseLis and
     * updateDetailsUI, is the one shown.
     */
    public void initToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.group_detail_toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Appends the ids as one comma-separated parameter; a null or empty list returns the URL
     * unchanged. Example: "u?a=1" with ids a, b, c becomes "u?a=1&memberIds=a,b,c".
     */
    String appendMemberIds(String url, ArrayList<String> ids) {

        try {
            if (ids != null && ids.size() > 0) {
                url = url + "&memberIds=";
                StringBuilder builder = new StringBuilder(url);
                for (int i = 0; i < ids.size(); i++) {
                    builder.append(ids.get(i)).append((i < ids.size() - 1 ? "," : ""));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return url;
    }

    /**
     * A private group closes this screen with the leave result. For other groups isJoined is
     * removed and the current rows are redisplayed.
     */
    void updateLeftGroupByType() {
        try {
            if (groupDetailsObj.optBoolean("isPrivate")) {
                setResultForLeavePrivate();
            } else {
                groupDetailsObj.remove("isJoined");
                loadFromResponse();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Marks the stored entry for this group as not joined; the stored list keeps these flags as
     * strings.
     */
    void updateAllGroupsTable() {

        try {
            JSONObject groupObj = CommonUtils.getEntryFromAllGroupsListPrefs(groupDetailsObj.getString("id"));
            groupObj.put("isJoined", "false");
            groupObj.put("isUserGroup", "false");
            CommonUtils.updateAllGroupsListFromPrefs(groupObj);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Clears the joined flags on both the JSON details and the model.
     */
    void updateLeftGroupModel() {

        try {
            if (groupDetailsObj != null) {
                groupDetailsObj.put("isJoined", false);
                groupDetailsObj.put("isUserGroup", false);
                groupsListModel.setIsJoined(false);
                groupsListModel.setIsUserGroup(false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Hides the join button, then writes the joined flags to the stored group entry as strings,
     * and to the first row, the model and groupDetailsObj as booleans.
     */
    public void updateGroupJoinedModel() {

        try {
            joinBtn.setVisibility(View.GONE);
            JSONObject groupObj = CommonUtils.getEntryFromAllGroupsListPrefs(groupsListModel.getItemId());
            groupObj.put("isJoined", "true");
            groupObj.put("isUserGroup", "true");
            CommonUtils.updateAllGroupsListFromPrefs(groupObj);
            groupActivityArray.getJSONObject(0).put("isJoined", true);
            groupActivityArray.getJSONObject(0).put("isUserGroup", true);
            groupsListModel.setIsJoined(true);
            if (groupDetailsObj != null) {
                groupDetailsObj.put("isJoined", true);
            }
            groupsListModel.setIsUserGroup(true);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Uses the id from groupDetailsObj, which is present only after a streams response.
     */
    void leaveGroupAPI() {
        try {
            if (NetworkUtil.isInternetavailable(this)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putString("partitionId", groupDetailsObj.getString("id"));
                String leaveGroupUrl = ConnectAPIHandler.INSTANCE.getLeaveGroupUrl(bundle);
                ApiUtils.commonExecutionAPIMethod(this, "leaveGroup", leaveGroupUrl, leaveGroupCallback);
            } else {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * On success the stored list and models are updated before updateLeftGroupByType, which
     * finishes the screen for a private group. After that the options menu, cursor and rows are
     * reset, and privileges and the first page are fetched again.
     */
    void parseLeaveGroupResp(JSONObject responseObject) {

        try {
            JSONObject object = responseObject.getJSONObject("leaveGroup");
            if (object.optString("result", "").equalsIgnoreCase("success")) {
                isChanged = true;
                updateAllGroupsTable();
                updateLeftGroupModel();
                updateLeftGroupByType();
                invalidateOptionsMenu();
                lastModified = "";
                groupActivityArray = new JSONArray();
                fetchGroupDetails();
                fetchGroupStreams();
                CommonUtilUI.showToast(getString(R.string.leave_group_success_message));
            } else {
                if (object.has("reason")) {
                    CommonUtilUI.showToast(object.getString("reason"));
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns result code 126 with the model under isLeaveGroup and the change flag, then
     * finishes.
     */
    void setResultForLeavePrivate() {

        try {
            Intent intent = new Intent();
            intent.putExtra("isLeaveGroup", groupsListModel);
            intent.putExtra("isChanged", isChanged);
            setResult(126, intent);
            overridePendingTransition(R.anim.activity_exit_to_right, R.anim.no_anim);
            finish();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Closes the share overlay's group picker when it is open; otherwise removes the overlay
     * fragment itself.
     */
    public void exitShareFragment() {
        try {
            if (sharePostFragment.groupSelectionFrame.getVisibility() == View.VISIBLE) {
                sharePostFragment.goneContainer();
            } else {
                goneFragmentContainer();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Replaces groupDetailsObj with the response partition and settles its member count. An
     * explicit groupMembersCount wins. For a DEFAULT group without scopeMembersCount, the stored
     * directory count is used, then the length of the mention-user list, then "0". A string such
     * as "42" is read back as 42 by optInt in updateDetailsUI.
     */
    private void checkStreamForPartition(JSONObject responseObject) {

        try {
            if (responseObject.has("partition")) {
                groupDetailsObj = responseObject.getJSONObject("partition");
                if (responseObject.has("groupMembersCount")) {
                    groupDetailsObj.put("groupMembersCount", responseObject.getInt("groupMembersCount"));
                } else if (!StringUtils.isEmpty(activityType) && activityType.equalsIgnoreCase("DEFAULT") && !groupDetailsObj.has("scopeMembersCount")) {
                    if (!StringUtils.isEmpty(preferences.getString(PulseConstants.DIRECTORY_USERS_COUNT, ""))) {
                        groupDetailsObj.put("groupMembersCount", preferences.getString(PulseConstants.DIRECTORY_USERS_COUNT, ""));
                    } else {
                        JSONArray peopleArray = CommonUtils.getMentionUsersListFromPrefs();
                        if (peopleArray != null && peopleArray.length() > 0) {
                            groupDetailsObj.put("groupMembersCount", peopleArray.length());
                        } else {
                            groupDetailsObj.put("groupMembersCount", "0");
                        }
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Copies guest info onto groupDetailsObj, keeping clientsInfo only when it is an array. Errors
     * are dropped without logging.
     */
    private void setClientSharedInfo(JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has("clientSharedInfo")) {
                groupDetailsObj.put("clientSharedInfo", jsonObject.getJSONObject("clientSharedInfo"));
                if (jsonObject.has("clientsInfo") && jsonObject.get("clientsInfo") instanceof JSONArray) {
                    groupDetailsObj.put("clientsInfo", jsonObject.getJSONArray("clientsInfo"));
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Chooses the paging mode from the response: modifiedTime wins over pageIndex, and a response
     * with neither is treated as the last page.
     */
    private void checkAndSetHasMore(JSONObject responseObject) {

        try {
            if (responseObject.has("modifiedTime")) {
                updateLastModTime(responseObject);
            } else if (responseObject.has("pageIndex")) {
                updatePageIndex(responseObject);
            } else {
                updateEndOfActFeed();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Hides the list footer spinner and stops further page requests.
     */
    private void updateEndOfActFeed() {

        try {
            notifyBottomProgressDismiss();
            hasMore = false;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void updatePageIndex(JSONObject responseObject) {

        try {
            pageIndex = responseObject.getInt("pageIndex");
            if (pageIndex == -1) {
                hasMore = false;
                notifyBottomProgressDismiss();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Stores the cursor for the next request; "0" means there are no older posts.
     */
    private void updateLastModTime(JSONObject responseObject) {

        try {
            lastModified = responseObject.getString("modifiedTime");
            if (lastModified != null && lastModified.equals("0")) {
                notifyBottomProgressDismiss();
                hasMore = false;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Runs on the worker thread. It updates groupDetailsObj, the paging state and the guest info
     * before reading the rows. It returns "done" when rows were parsed, a message from getErrorMsg
     * when the error handler did not show one, and the no-feed string otherwise;
     * parsePartitionStreams compares the result against those strings.
     */
    private String getPartitionStreams(JSONObject streamObj) {

        try {
            if (streamObj.has("partitionStreams")) {
                JSONObject partitionStreamsObj = streamObj.getJSONObject("partitionStreams");
                checkStreamForPartition(partitionStreamsObj);
                checkAndSetHasMore(partitionStreamsObj);
                setClientSharedInfo(partitionStreamsObj);
                if (partitionStreamsObj.has("streams")) {
                    return checkPartitionForStreams(partitionStreamsObj);
                } else {
                    if (partitionStreamsObj.has("result")) {
                        APIErrorHandler errorHandler = new APIErrorHandler(this);
                        if (!errorHandler.handleErrorAndShowMessage(partitionStreamsObj)) {
                            return getErrorMsg(partitionStreamsObj.optString("reason", null), partitionStreamsObj.optString("errorCode", null));
                        }
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return getResources().getString(R.string.no_feed);
    }

    /**
     * A non-empty page is parsed into rows. An empty page on an empty list also stops paging, and
     * either empty case returns the no-feed string.
     */
    private String checkPartitionForStreams(JSONObject partitionStreamsObj) {

        try {
            if (partitionStreamsObj.getJSONArray("streams").length() > 0) {
                return parseGroupActivityList(partitionStreamsObj.getJSONArray("streams"));
            } else if (groupActivityArray != null && groupActivityArray.length() == 0) {
                hasMore = false;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return getResources().getString(R.string.no_feed);
    }

    /**
     * Maps server reasons to user messages: no portal, invalid ticket (by reason text or by
     * errorCode INVALID_TICKET), and access denied. Anything else, including both arguments null,
     * gets a generic message.
     */
    public String getErrorMsg(String reason, String errorCode) {

        try {
            if (reason != null && reason.equalsIgnoreCase("No scope Found for this user")) {
                return getResources().getString(R.string.no_portal_found);
            } else if (reason != null && reason.contains("Invalid Ticket, Please give valid ticket.")) {
                return getResources().getString(R.string.invalid_ticket);
            } else if (reason != null && reason.equalsIgnoreCase(getResources().getString(R.string.access_denied))) {
                return getResources().getString(R.string.access_denied);
            } else if (errorCode != null && errorCode.equalsIgnoreCase("INVALID_TICKET")) {
                return getResources().getString(R.string.invalid_ticket);
            } else {
                return getResources().getString(R.string.something_went_wrong);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return getResources().getString(R.string.something_went_wrong);
    }

    /**
     * Posted to the UI thread because it is reached from the parsing thread.
     */
    private void notifyBottomProgressDismiss() {

        try {
            if (groupDetailActivityAdapter != null) {
                runOnUiThread(() -> {
                    try {
                        groupDetailActivityAdapter.setFooterEnabled(false);
                        groupDetailActivityAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Resets paging, clears the rows and sets isProgress false, so the next non-empty page
     * rebuilds the list through initRecyclerView.
     */
    void onPullRefresh() {
        hasMore = true;
        isProgress = false;
        groupActivityArray = new JSONArray();
        lastModified = null;
        checkAndLoadGroupDetails();
    }


    /**
     * Opens the conversation screen for a row with request code updateList. The stream type comes
     * from type, else streamType, else empty, and the id from id, else streamId. A row with
     * commentId opens at that comment. Rows are read only when the list is non-empty, so position
     * must be a valid row.
     */
    public void startActivityForResultUpdateFeed(String typeOfActivity, int position) {

        try {
            if (NetworkUtil.isInternetavailable(this)) {
                Intent in = new Intent(getApplicationContext(), ConversationActivity.class);
                in.putExtra("viewType", typeOfActivity);
                in.putExtra("position", position);
                if (groupActivityArray.length() > 0) {
                    in.putExtra("singleStreamType", groupActivityArray.getJSONObject(position).has("type") ? groupActivityArray.getJSONObject(position).getString("type") : (groupActivityArray.getJSONObject(position).has("streamType") ? groupActivityArray.getJSONObject(position).getString("streamType") : ""));
                    String streamId = "";
                    if (groupActivityArray.getJSONObject(position).has("id")) {
                        streamId = groupActivityArray.getJSONObject(position).getString("id");
                    } else if (groupActivityArray.getJSONObject(position).has("streamId")) {
                        streamId = groupActivityArray.getJSONObject(position).getString("streamId");
                    }
                    in.putExtra("streamId", streamId);
                    in.putExtra("selectedObj", groupActivityArray.getJSONObject(position).toString());
                    if (groupActivityArray.getJSONObject(position).has("commentId")) {
                        in.putExtra("singleStreamId", groupActivityArray.getJSONObject(position).getString("commentId"));
                        in.putExtra("loadRecentlyCommentedItem", true);
                    }
                }
                startActivityForResult(in, updateList);
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
            } else {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens a meeting event by the row's id, and comment types open its comments. When offline it
     * does nothing, and errors are dropped.
     */
    public void startMeetingActivity(final String typeOfActivity, final int position) {

        if (NetworkUtil.isInternetavailable(this)) {
            try {

                Intent in = new Intent(GroupDetailActivity.this, ConnectMeetingEventActivity.class);
                in.putExtra("createMode", false);
                in.putExtra("streamId", groupActivityArray.getJSONObject(position).optString("id",""));
                in.putExtra("position", position);
                if (typeOfActivity.equals("Comment") || typeOfActivity.equals("commentDetails")) {
                    in.putExtra("showComments", true);
                }
                startActivityForResult(in, editEvent);
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
            }  catch (Exception e) {
            }
        }
    }


    /**
     * Only SHOWTIME_EVENT and EVENT rows open a screen, each with its own activity; other types do
     * nothing. The whole row is passed as eventObject, and the result returns on editEvent.
     */
    public void startActivityForResultUpdateFeedEvent(String typeOfActivity, int position) {

        try {
            if (NetworkUtil.isInternetavailable(this)) {
                Intent in = null;
                if (groupActivityArray.getJSONObject(position).has("type") && groupActivityArray.getJSONObject(position).getString("type").equalsIgnoreCase("SHOWTIME_EVENT")) {
                    in = new Intent(GroupDetailActivity.this, ConnectShowtimeEventActivity.class);
                } else if (groupActivityArray.getJSONObject(position).has("type") && groupActivityArray.getJSONObject(position).getString("type").equalsIgnoreCase("EVENT")) {
                    in = new Intent(GroupDetailActivity.this, ConnectEventSingleViewActivity.class);
                }
                if (in != null) {
                    in.putExtra("createMode", false);
                    if (typeOfActivity.equals("Comment") || typeOfActivity.equals("commentDetails")) {
                        in.putExtra("showComments", true);
                    }
                    in.putExtra("viewType", typeOfActivity);
                    in.putExtra("position", position);
                    if (groupActivityArray.length() > 0) {
                        in.putExtra("eventObject", groupActivityArray.getJSONObject(position).toString());
                        in.putExtra("singleStreamType", groupActivityArray.getJSONObject(position).getString("type"));
                        in.putExtra("streamId", groupActivityArray.getJSONObject(position).getString("id"));
                        if (groupActivityArray.getJSONObject(position).has("partitionstreamId")) {
                            in.putExtra("partitionstreamId", groupActivityArray.getJSONObject(position).getString("partitionstreamId"));
                            in.putExtra("partitionstream", groupActivityArray.getJSONObject(position).getString("partitionstream"));
                        }
                    }
                    startActivityForResult(in, editEvent);
                    overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
                }
            } else {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Jumps to the position without animation; returning to the top also brings the floating menu
     * back.
     */
    public void smoothScrollPosition(int position) {

        try {
            if (position == 0) {
                toolbarAnimateShow();
            }
            layoutManager.scrollToPosition(position);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * POLL rows reopen the poll editor (request 10), CAMPAIGN rows the campaign editor (request
     * 42), and every other type the status editor. A row without type throws on the first check
     * and opens nothing.
     */
    public void openStatusActivityFromList(JSONObject stream, int position) {
        try {
            if (stream.getString("type").equalsIgnoreCase("POLL")) {
                startPollActivity(stream);
            } else if (stream.has("type") && stream.getString("type").equalsIgnoreCase("CAMPAIGN")) {
                Intent intent = new Intent(getApplicationContext(), CreateSocialCampaign.class);
                intent.putExtra("selectedObj", stream.toString());
                intent.putExtra("position", position);
                intent.putExtra("UPDATE", true);
                intent.putExtra("id", stream.optString("id"));
                if (!StringUtils.isEmpty(partitionId)) {
                    intent.putExtra("partitionId", partitionId);
                }
                if (!StringUtils.isEmpty(partitionName)) {
                    intent.putExtra("partitionName", partitionName);
                }
                startActivityForResult(intent, 42);
            } else {
                startStatusActivity(stream);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Maps a post type to the composer's edit mode: announcements and questions get their own
     * modes, and anything else the plain status mode.
     */
    String getActTypeForStatus(String type) {

        try {
            if (type.equalsIgnoreCase("ANNOUNCEMENT")) {
                return "updateAnnouncement";
            } else if (type.equalsIgnoreCase("QUESTION")) {
                return "updateQuestion";
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return "Update_Status";
    }

    void startPollActivity(JSONObject stream) {

        try {
            Intent in = new Intent(this, NewPollActivity.class);
            in.putExtra("selectedObj", stream.toString());
            in.putExtra("UPDATE", true);
            startActivityForResult(in, 10);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Opens the composer in update mode with request code 24, leaving out the group extras for
     * private posts. If a mention map is not a HashMap, the cast throws and is caught, so the
     * screen still opens without the maps.
     */
    void startStatusActivity(JSONObject stream) {

        try {
            Intent in = new Intent(this, StatusActivity.class);
            in.putExtra("selectedObj", stream.toString());
            in.putExtra("UPDATE", true);
            in.putExtra("streamId", stream.optString("id", ""));
            in.putExtra("activity_type", getActTypeForStatus(stream.getString("type")));
            if (!stream.optBoolean("isPrivate")) {
                if (!StringUtils.isEmpty(partitionId)) {
                    in.putExtra("partitionId", partitionId);
                }
                if (!StringUtils.isEmpty(partitionName)) {
                    in.putExtra("partitionName", partitionName);
                }
            }

            if(groupDetailsObj != null && groupDetailsObj.has("clientsInfo") && groupDetailsObj.getJSONArray("clientsInfo").length() > 0){
                in.putExtra("clientUserDetails", groupDetailsObj.getJSONArray("clientsInfo").toString());
            }

            try {
                in.putExtra("mentionedUsersMap", stream.has("mentionedUsersMap") ? (HashMap<String, String>) stream.get("mentionedUsersMap") : null);
                in.putExtra("mentionedGroupsMap", stream.has("mentionedGroupsMap") ? (HashMap<String, String>) stream.get("mentionedGroupsMap") : null);
                in.putExtra("mentionedOrgUserMap", stream.has("mentionedOrgUserMap") ? (HashMap<String, String>) stream.get("mentionedOrgUserMap") : null);
            } catch (Exception e1) {
                PrintStackTrack.printStackTrack(e1);
            }
            startActivityForResult(in, 24);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the share overlay for a post; canMove is handed to the fragment unchanged.
     */
    public void loadSharePostFragment(boolean canMove, JSONObject selectedObj) {

        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean("canMove", canMove);
            bundle.putString("selectedObj", selectedObj.toString());
            addSharePostFragment(bundle);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Clears the field of whichever overlay is on top, then pops the back stack and removes the
     * fragment in a new transaction.
     */
    public void goneFragmentContainer() {

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                if (fragmentManager.findFragmentById(R.id.content) instanceof LikedMemberListFragment) {
                    likedMemberListFragment = null;
                } else if (fragmentManager.findFragmentById(R.id.content) instanceof SharePostFragment) {
                    sharePostFragment = null;
                }
                if (fragmentManager.findFragmentById(R.id.content) != null) {
                    fragmentManager.popBackStack();
                    fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.content)).commit();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * The argument lands under a key chosen by getActionTypeForLikedMembers; when that gives null,
     * only action_type is sent.
     */
    public void loadLikedListMembers(String streamDetailObject, String apiHeader) {

        try {
            Bundle bundle = new Bundle();
            bundle.putString("action_type", apiHeader);
            String activityType = getActionTypeForLikedMembers(apiHeader);
            if (activityType != null) {
                bundle.putString(activityType, streamDetailObject);
            }
            addLikedMemberFragment(bundle);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void addLikedMemberFragment(Bundle bundle) {

        try {
            likedMemberListFragment = new LikedMemberListFragment();
            addFragmentToContainer("likedList", likedMemberListFragment, bundle);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void addSharePostFragment(Bundle bundle) {

        try {
            sharePostFragment = new SharePostFragment();
            addFragmentToContainer("sharePost", sharePostFragment, bundle);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Arguments are attached before commit, and the transaction runs later, so the fragment sees
     * them when it is created. The back-stack entry is named after the fragment.
     */
    void addFragmentToContainer(String fragmentName, Fragment fragment, Bundle bundle) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .addToBackStack(fragmentName);
            transaction.add(R.id.content, fragment);
            fragment.setArguments(bundle);
            transaction.commit();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * groupAdminList and STATUS_FOR types use themselves as the key, groupMembers and
     * streamLikedMembers use streamId, and Administrators uses itself. Anything else returns null.
     */
    public String getActionTypeForLikedMembers(String typeOfActivity) {
        String returnedActivityType = null;
        try {
            if (typeOfActivity.equalsIgnoreCase("groupAdminList") || typeOfActivity.startsWith("STATUS_FOR")) {
                returnedActivityType = typeOfActivity;
            } else if (typeOfActivity.equalsIgnoreCase("groupMembers") || typeOfActivity.equalsIgnoreCase("streamLikedMembers")) {
                returnedActivityType = "streamId";
            } else if (typeOfActivity.equalsIgnoreCase("Administrators")) {
                returnedActivityType = "Administrators";
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return returnedActivityType;
    }

    /**
     * Back closes the member list overlay first, then an open floating menu. Otherwise
     * currentScopeId is set back to scopeID, and the screen either goes home when nothing is under
     * it in the task, or returns its result.
     */
    @Override
    public void onBackPressed() {

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null && fragmentManager.findFragmentById(R.id.content) != null
                    && fragmentManager.findFragmentById(R.id.content) instanceof LikedMemberListFragment) {
                FragmentTransaction transaction = fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_down, R.anim.slide_down);
                if (likedMemberListFragment != null) {
                    likedMemberListFragment = null;
                }
                if (fragmentManager.findFragmentById(R.id.content) != null) {
                    transaction.remove(fragmentManager.findFragmentById(R.id.content));
                    transaction.commit();
                    fragmentManager.popBackStack();
                }
            } else if (floatingMenuMain.isOpened()) {
                floatingMenuMain.close(true);
            } else {
                AppController.getInstance().currentScopeId = AppController.getInstance().scopeID;
                if ((!CommonUtils.hasAnyEntryInStack(this))) {
                    CommonUtils.redirectToHome(this);
                    finish();
                } else {
                    setIntentResultForUpdate();
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The result key depends on state: isDeleted when the group was deleted, else the model under
     * the activity_type extra, else under updateGroupDetail. No model is attached unless both the
     * details and the model exist.
     */
    void setIntentResultForUpdate() {

        try {
            Intent intent = new Intent();
            if (groupDetailsObj != null && groupsListModel != null) {
                if (isPartitionDeleted) {
                    intent.putExtra("isDeleted", true);
                } else if (!StringUtils.isEmpty(activityType)) {
                    intent.putExtra(activityType, groupsListModel);
                } else {
                    intent.putExtra("updateGroupDetail", groupsListModel);
                }
            }
            intent.putExtra("isChanged", isChanged);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.push_right_out);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Like onPullRefresh but keeps isProgress, so the existing adapter receives the new rows.
     */
    public void reloadData() {

        try {
            hasMore = true;
            lastModified = "";
            groupActivityArray = new JSONArray();
            checkAndLoadGroupDetails();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Replaces one row and scrolls to it; -1 means unknown and is ignored. An index past the end
     * pads the array with nulls, as JSONArray.put does.
     */
    public void updateItemAtIndex(int index, JSONObject objectToUpdate) {

        if (index != -1) {
            try {
                groupActivityArray.put(index, objectToUpdate);
                groupDetailActivityAdapter.updateData(groupActivityArray);
                layoutManager.scrollToPosition(index);
                groupDetailActivityAdapter.notifyItemChanged(index);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * An index out of range, -1 included, removes nothing but still refreshes the adapter and the
     * blank state.
     */
    public void deleteItemAtIndex(int index) {

        try {
            if (groupActivityArray != null && groupActivityArray.length() > index) {
                groupActivityArray.remove(index);
                groupDetailActivityAdapter.updateData(groupActivityArray);
                groupDetailActivityAdapter.notifyDataSetChanged();
                if (groupActivityArray.length() == 0) {
                    groupDetailRecyclerView.setVisibility(View.GONE);
                    blankStateLayout.setVisibility(View.VISIBLE);
                } else {
                    groupDetailRecyclerView.setVisibility(View.VISIBLE);
                    blankStateLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Handles a RESULT_OK from the event screen: addEvent reloads, and updateEvent replaces the
     * row at the returned position with eventStream.
     */
    void handleEditedEvent(Intent data) {

        try {
            int position = -1;
            if (data.hasExtra("position")) {
                position = data.getIntExtra("position", -1);
            }
            if (data.hasExtra("activity_type")) {
                if (data.getStringExtra("activity_type").equalsIgnoreCase("addEvent")) {
                    reloadData();
                } else if (data.getStringExtra("activity_type").equalsIgnoreCase("updateEvent")) {
                    updateItemAtIndex(position, new JSONObject(data.getStringExtra("eventStream")));
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Handles result code editEvent from any request: addEvent reloads, and anything else replaces
     * the row with eventStream.
     */
    void handleEditedEventCus(Intent data) {

        try {
            int position = -1;
            if (data.hasExtra("position")) {
                position = data.getIntExtra("position", -1);
            }

            if (data.hasExtra("activity_type") && data.getStringExtra("activity_type").equalsIgnoreCase("addEvent")) {
                reloadData();
            } else {
                updateItemAtIndex(position, new JSONObject(data.getStringExtra("eventStream")));
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Removes the row the event screen reported as deleted; a missing position gives -1, which
     * removes nothing.
     */
    void handleDeletedEvent(Intent data) {

        try {
            deleteItemAtIndex(data.getIntExtra("position", -1));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reloads when the selection differs from the known members. Known a, b and returned a, c have
     * the same size but c is missing, so it reloads; returned a, b changes nothing. If members
     * were never loaded, any non-empty selection reloads, and an empty or missing selection never
     * does.
     */
    void handleAddedMembers(Intent data) {
        try {
            if (data != null && data.hasExtra("userIds") && data.getStringArrayListExtra("userIds").size() > 0) {
                if (groupMembersIds == null) {
                    isChanged = true;
                    reloadData();
                    return;
                } else {
                    if (data.getStringArrayListExtra("userIds").size() != groupMembersIds.size()) {
                        isChanged = true;
                        reloadData();
                    } else {
                        for (int i = 0; i < data.getStringArrayListExtra("userIds").size(); i++) {
                            if (!groupMembersIds.contains(data.getStringArrayListExtra("userIds").get(i))) {
                                isChanged = true;
                                reloadData();
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reloads for poll result 10 on request 10, composer result 24 on statusActivity, or any
     * return from settings while the user is an admin.
     */
    void handleGeneralActResult(int requestCode, int resultCode) {

        try {
            if ((requestCode == 10 && resultCode == 10) || (requestCode == statusActivity && resultCode == 24) ||
                    ((requestCode == 2) && (groupDetailsObj.optBoolean("isAdmin")))) {
                reloadData();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows a message in the pin-post snack bar style.
     */
    public void toastMsgSnackBar(String message) {
        Utils.toastMsgSnackBarPinPost(this, message, coordinatorLayout, R.color.pin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt, R.drawable.ic_pinpost);
    }

    /**
     * The child returns a JSON string under result with one of updateStream, addStream or addPoll.
     * A scheduled post is not inserted; a snack bar links to it instead. Otherwise a row is
     * applied only when its partition id matches this group: updates replace the row with the same
     * id, and new posts go to the top through updateArrayByPos.
     */
    void updateOnResult(Intent intent) {
	if (intent != null) {
            try {
                String result = intent.getStringExtra("result");
                JSONObject backObj = new JSONObject(result);
                JSONObject streamObj = null;
                JSONObject selectedObj = null;
                if (backObj.has("updateStream")) {
                    streamObj = backObj.getJSONObject("updateStream");
                } else if (backObj.has("addStream")) {
                    streamObj = backObj.getJSONObject("addStream");
                } else if (backObj.has("addPoll")) {
                    streamObj = backObj.getJSONObject("addPoll");
                }
                if (intent.hasExtra("isScheduledPost") && intent.getBooleanExtra("isScheduledPost", false)) {
                    if (streamObj.has("stream")) {
                        selectedObj = streamObj.getJSONObject("stream");
                    }
                    if (selectedObj != null && selectedObj.has("status") && selectedObj.getString("status").equalsIgnoreCase("SCHEDULED")) {
                        JSONObject scheduledPost = selectedObj;
                        SnackBarCallBack snackBarCallBack = new SnackBarCallBack() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
                                    intent.putExtra("selectedObj", scheduledPost.toString());
                                    intent.putExtra("streamId", scheduledPost.has("id") ? scheduledPost.getString("id") : "");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }
                        };
                        Utils.toastMsgSnackBarWithClick(getApplicationContext(), getString(R.string.schedule_post_message), getString(R.string.view_post), snackBarCallBack, parentContainer, R.color.pin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt, R.drawable.ic_info);
                    }
                } else {
                    // A missing stream object, or one whose result is failure, is ignored.
                    if (streamObj != null && !(streamObj.has("result") && streamObj.get("result").equals("failure"))) {
                        JSONObject updatedObj = null;
                        if (streamObj.has("stream")) {
                            updatedObj = streamObj.getJSONObject("stream");
                        }

                        if (updatedObj != null) {
                            if (updatedObj.has("partition")) {
                                JSONObject partitionObject = updatedObj.optJSONObject("partition");
                                if (partitionObject != null && partitionObject.has("id")) {
                                    // Posts made for another group are not inserted into this
                                    // list.
                                    if (partitionObject.getString("id").equalsIgnoreCase(partitionId)) {
                                        FeedResponseParser feedParser = new FeedResponseParser();
                                        // Converted with the same parser that builds page rows, so
                                        // the adapter receives the same row shape.
                                        JSONObject object = feedParser.loadData(true, "stream", updatedObj, null, 1);
                                        if (backObj.has("updateStream")) {
                                            // An update whose id is not among the loaded rows is
                                            // dropped.
                                            int pos = getPosUsingStreamId(updatedObj.optString("id"));
                                            if (pos != -1) {
                                                groupActivityArray.put(pos, object);
                                                groupDetailActivityAdapter.notifyItemChanged(pos);
                                                layoutManager.smoothScrollToPosition(groupDetailRecyclerView, null, pos);
                                            }
                                        } else if (backObj.has("addStream")) {
                                            updateArrayByPos(0, object);
                                        } else if (backObj.has("addPoll")) {
                                            updateArrayByPos(0, object);
                                        }


                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                try {
                    PrintStackTrack.printStackTrack(e);
                } catch (Exception e2) {
                    PrintStackTrack.printStackTrack(e2);
                }
            }
        }
    }

    /**
     * Inserts a new row. Without canPinPost it goes first. With it, pinned rows keep their places
     * and the new row lands just before the first unpinned one: P1, P2, A, B becomes P1, P2, new,
     * A, B with pos 2. An empty list just gets the row. The list then scrolls to pos.
     */
    private void updateArrayByPos(int pos, JSONObject object) {
        try {
            JSONArray myArray;
            if (!object.optBoolean("canPinPost", false)) {
                myArray = new JSONArray();
                myArray.put(object);
                if (groupActivityArray != null) {
                    for (int i = 0; i < groupActivityArray.length(); i++) {
                        myArray.put(groupActivityArray.get(i));
                    }
                }
            } else {
                myArray = new JSONArray();
                if (groupActivityArray != null && groupActivityArray.length() > 0) {
                    boolean flag = false;
                    for (int i = 0; i < groupActivityArray.length(); i++) {
                        if (groupActivityArray.getJSONObject(i).optBoolean("isPinnedPost", false)) {
                            myArray.put(groupActivityArray.get(i));
                        } else {
                            // flag makes the insert happen once, at the first unpinned row.
                            if (!flag) {
                                myArray.put(object);
                                myArray.put(groupActivityArray.get(i));
                                pos = i;
                                flag = true;
                            } else {
                                myArray.put(groupActivityArray.get(i));
                            }
                        }
                    }
                } else
                    myArray.put(object);
            }
            if (myArray.length() > 0) {
                groupActivityArray = myArray;
                if (groupDetailActivityAdapter != null) {
                    groupDetailActivityAdapter.updateData(groupActivityArray);
                    groupDetailActivityAdapter.notifyDataSetChanged();
                    groupDetailRecyclerView.setVisibility(View.VISIBLE);
                }
                if (layoutManager != null) {
                    layoutManager.smoothScrollToPosition(groupDetailRecyclerView, null, pos);
                }
                blankStateLayout.setVisibility(View.GONE);
            }
            if (groupActivityArray != null) {
                checkActivityCount(groupActivityArray.length());
            } else {
                checkActivityCount(0);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Marks the first row whose id matches, ignoring case, as pinned.
     */
    void updateListUsingID(Intent data) {

        try {
            if (data != null && data.hasExtra("id")) {
                String idStr = data.getStringExtra("id");
                for (int i = 0; i < groupActivityArray.length(); i++) {
                    if (groupActivityArray.getJSONObject(i).optString("id", "").equalsIgnoreCase(idStr)) {
                        groupActivityArray.getJSONObject(i).put("isPinnedPost", true);
                        groupDetailActivityAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            try {
                PrintStackTrack.printStackTrack(e);
            } catch (Exception e2) {
                PrintStackTrack.printStackTrack(e2);
            }
        }
    }

    /**
     * Replaces the row at the returned position with the returned post, except comment rows, which
     * stay as they were.
     */
    void updateListOnResult(Intent intent) {

        if (intent != null) {
            try {
                int pos = intent.getIntExtra("position", -1);
                if (pos != -1) {
                    if (!groupActivityArray.getJSONObject(pos).has("commentId")) {
                        groupActivityArray.put(pos, new JSONObject(intent.getStringExtra("selectedObj")));
                        groupDetailActivityAdapter.notifyItemChanged(pos);
                    }
                }
            } catch (Exception e) {
                try {
                    PrintStackTrack.printStackTrack(e);
                } catch (Exception e2) {
                    PrintStackTrack.printStackTrack(e2);
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and only the first match runs, so result codes 24 and 25 and
     * request 42 win over every later branch. The placeholder and keyboard are hidden first for
     * any result. Unmatched results fall through to the isChanged copy and handleGeneralActResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            groupDetailDummyLayout.setVisibility(View.GONE);
            CommonUtilUI.hideKeyboard(this);
            if (resultCode == 24 || resultCode == 25 || requestCode == 42) {
                updateOnResult(intent);
            } else if (requestCode == 39 && resultCode == Activity.RESULT_OK) {
                updateListUsingID(intent);
            } else if (requestCode == updateList && resultCode == Activity.RESULT_OK) {
                updateListOnResult(intent);
            } else if (requestCode == 2 && intent != null && intent.getBooleanExtra("isDeleted", false)) {
                isPartitionDeleted = true;
                onBackPressed();
            } else if (requestCode == editEvent && resultCode == Activity.RESULT_OK) {
                handleEditedEvent(intent);
            } else if (resultCode == editEvent) {
                handleEditedEventCus(intent);
            } else if (resultCode == deleteEvent) {
                handleDeletedEvent(intent);
            } else if (requestCode == addMembers) {
                handleAddedMembers(intent);
            } else {
                if (intent != null && intent.hasExtra("isChanged") && intent.getBooleanExtra("isChanged", false)) {
                    isChanged = intent.getBooleanExtra("isChanged", false);
                }
                handleGeneralActResult(requestCode, resultCode);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Linear search by id, ignoring case; returns -1 when the id is absent or the list is empty.
     */
    public int getPosUsingStreamId(String streamId) {

        if (groupActivityArray != null && groupActivityArray.length() > 0) {
            for (int i = 0; i < groupActivityArray.length(); i++) {
                try {
                    JSONObject streamObject = groupActivityArray.getJSONObject(i);
                    if (streamObject.has("id") && streamObject.getString("id").equalsIgnoreCase(streamId)) {
                        return i;
                    }
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
        return -1;
    }


    /**
     * Fetches the user's permissions in this group. Permission info replaces privilegeObject,
     * rebuilds the floating menu and updates the model's post and announcement flags. A failure
     * result is logged as an analytics event with the most specific reason present. Nothing is
     * sent when partitionId is empty.
     */
    public void fetchGroupDetails() {

        try {
            if (NetworkUtil.isInternetavailable(this)) {

                RestRequestCallback callback = new RestRequestCallback(){
                    @Override
                    public void onSuccess(JSONObject response) {

                        try {
                            if (response != null && response.has("partitionPrivilegeOfUser") && response.getJSONObject("partitionPrivilegeOfUser").has("permissionInfo")) {
                                privilegeObject = response.getJSONObject("partitionPrivilegeOfUser").getJSONObject("permissionInfo");
                                setFabMenu();
                                if (groupsListModel != null) {
                                    groupsListModel.setCanPost(privilegeObject.optBoolean("canAddPost", false));
                                    groupsListModel.setCanMakeAnnouncement(privilegeObject.optBoolean("canPostAnnouncement", false));
                                }
                            } else if (response != null && response.has("partitionPrivilegeOfUser") && response.getJSONObject("partitionPrivilegeOfUser").has("result") && response.getJSONObject("partitionPrivilegeOfUser").getString("result").equalsIgnoreCase("failure")) {
                                addAnalyticsEvent("partitionPrivilegeOfUser", response.getJSONObject("partitionPrivilegeOfUser").optString("devReason", response.getJSONObject("partitionPrivilegeOfUser").optString("reason", response.getJSONObject("partitionPrivilegeOfUser").optString("errorCode", ""))));
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String response) {
                        parseGroupDetailError();
                    }
                };

                if (!StringUtils.isEmpty(partitionId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("partitionId", partitionId);
                    String privilegeURL = ConnectAPIHandler.INSTANCE.getPartitionPrivilegeUrl(bundle);
                    new JsonRequest().requestPost(this, "partitionPrivilegeOfUser", privilegeURL, callback);
                }
            } else {
                pullRefresh.setRefreshing(false);
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            pullRefresh.setRefreshing(false);
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Hides the feed and shows the dashboard web view, then loads this group's dashboard URL when
     * online.
     */
    private void loadDashboard(AppOptionModel appOptionModel) {

        pullRefresh.setVisibility(View.GONE);
        dahsboardWebview.setVisibility(View.VISIBLE);
        if (NetworkUtil.isInternetavailable(this)) {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putInt("dashboardType", 2);
            if (!TextUtils.isEmpty(partitionId)) {
                bundle.putString("partitionId", partitionId);
            }
            String url = ConnectAPIHandler.INSTANCE.getDashBoardUrl(bundle);
            loadWebviewin(url);
        }
    }

    WebView dahsboardWebview;

    /**
     * Shows the progress layer until the page calls back through the JavaScript interface
     * registered as JSIf; the URL load is posted to the web view's queue.
     */
    void loadWebviewin(String url) {
        if (!StringUtils.isEmpty(url)) {
            progressLayout.setVisibility(View.VISIBLE);
            dahsboardWebview.getSettings().setJavaScriptEnabled(true);
            dahsboardWebview.addJavascriptInterface(new DashboardJavascriptInterface(this, () -> {
                progressLayout.setVisibility(View.GONE);
                return Unit.INSTANCE;
            }), "JSIf");
            dahsboardWebview.post(() -> {
                dahsboardWebview.loadUrl(url);
            });
        }
    }

    /**
     * Page size is 20. The group is addressed by partitionId, else by partitionUrl. modifiedTime
     * is added only when the cursor is set, so an empty cursor asks for the newest page. Returns
     * null on error.
     */
    public String getPartitionStreamsUrl() {

        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putInt("streamLimit", 20);
            bundle.putInt("version", 1);
            if (!StringUtils.isEmpty(partitionId)) {
                bundle.putString("partitionId", partitionId);
            } else if (!StringUtils.isEmpty(partitionUrl)) {
                bundle.putString("url", partitionUrl);
            }

            if (!StringUtils.isEmpty(lastModified)) {
                bundle.putString("modifiedTime", lastModified);
            }
            return ConnectAPIHandler.INSTANCE.getPartitionStreamsUrl(bundle);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }


    /**
     * A failure result, or a response without partitionStreams, toasts and closes the screen 200
     * ms later; otherwise parsing moves to a worker thread.
     */
    public void parseGroupDetailResp(JSONObject response) {

        try {
            if (response.has("partitionStreams")) {
                JSONObject partitionObj = response.getJSONObject("partitionStreams");
                if (partitionObj.has("result") && partitionObj.getString("result").equalsIgnoreCase("failure")) {
                    CommonUtilUI.showToast(partitionObj.getString("reason"));
                    delayAndFinish(200);
                } else {
                    parsePartitionStreamsInThread(response);
                }
            } else {
                CommonUtilUI.showToast(getResources().getString(R.string.something_went_wrong));
                delayAndFinish(200);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shared error path for the privilege and streams requests: stops the spinner and hides the
     * floating menu area and the footer. isLoadingData stays false, so scrolling does not ask for
     * another page.
     */
    public void parseGroupDetailError() {

        try {
            pullRefresh.setRefreshing(false);
            isLoadingData = false;
            fabMainRl.setVisibility(View.GONE);
            if (groupDetailActivityAdapter != null) {
                groupDetailActivityAdapter.setFooterEnabled(false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Closes the screen after the given delay through a Handler on the calling thread.
     */
    public void delayAndFinish(long milliseconds) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        finish();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }, milliseconds);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Parses the partition streams response on a background thread.
     */
    public void parsePartitionStreamsInThread(final JSONObject response) {
        // getPartitionStreams writes groupActivityArray, groupDetailsObj and the paging fields
        // from this thread; parsePartitionStreams then posts the UI work back to the main thread.
        try {
            new Thread(() -> {
                String result = getPartitionStreams(response);
                parsePartitionStreams(result);
            }).start();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the tap-to-retry panel with the offline message; retryListener on that panel calls
     * checkAndLoadGroupDetails.
     */
    public void showNoNetworkError() {
        try {
            errorMsgRl.setVisibility(View.VISIBLE);
            errorMsgDisplay.setText(getResources().getString(R.string.network_not_available));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Updates the UI on the main thread according to the parse result of the partition streams.
     */
    void parsePartitionStreams(final String posts) {

        // isLoadingData turns true again so the scroll listener may request the next page. A
        // no-feed result shows the blank state, access denied shows the retry panel with that
        // text, and done shows the rows. In every case the header is refreshed from
        // groupDetailsObj.
        try {
            runOnUiThread(() -> {
                try {
                    isLoadingData = true;
                    noInternetConnection.setVisibility(View.GONE);
                    if (posts != null && posts.equalsIgnoreCase(getResources().getString(R.string.no_feed))) {
                        errorMsgRl.setVisibility(View.GONE);
                        blankStateLayout.setVisibility(View.VISIBLE);
                        blankStateText.setText(getResources().getString(R.string.feed_empty_state));
                    } else if (posts != null && posts.equalsIgnoreCase(getResources().getString(R.string.access_denied))) {
                        noInternetConnection.setVisibility(View.VISIBLE);
                        retryGroupDetail.setText(posts);
                    } else if (posts != null && posts.equalsIgnoreCase("done")) {
                        loadFromResponse();
                    }
                    updateDetailsUI();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Refreshes the header and model from groupDetailsObj after each page: guest info line,
     * partitionId, a fresh model with member count and permissions, view tags, header template,
     * new-group storage, titles and logo.
     */
    public void updateDetailsUI() {

        try {
            if (groupDetailsObj != null) {
                try {
                    // The guest line is hidden for SDK builds and when the message is missing or
                    // empty.
                    if("SDK".equals(getString(R.string.zoho_connect_client_debug)) || "SDK".equals(getString(R.string.zoho_connect_client))
                            || !groupDetailsObj.has("clientSharedInfo") || StringUtils.isEmpty(groupDetailsObj.getJSONObject("clientSharedInfo").optString("msg", ""))){
                        clientSharedInfo.setVisibility(View.GONE);
                    }else {
                        // The leading "0 " is a placeholder character that the image span below
                        // draws over with the guest icon.
                        SpannableString span = new SpannableString("0 " + groupDetailsObj.getJSONObject("clientSharedInfo").optString("msg", ""));
                        span.setSpan(new ImageSpan(this, R.drawable.ic__guests_sm) {
                            @Override
                            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                                Drawable b = getDrawable();
                                canvas.save();
                                // Aligns the icon's bottom to the line bottom, raised by half the
                                // font descent and lowered by the converted 5. With bottom 60,
                                // icon bottom 40, descent 8 and a converted 15: 60 - 40 - 4 + 15 =
                                // 31.
                                int transY = (bottom - b.getBounds().bottom) - paint.getFontMetricsInt().descent / 2 + Utils.int2dp(GroupDetailActivity.this, 5);
                                canvas.translate(x, transY);
                                b.draw(canvas);
                                canvas.restore();
                            }
                        }, 0, 1, 1);
                        clientSharedInfo.setText(span);
                        clientSharedInfo.setMovementMethod(LinkMovementMethod.getInstance());
                        clientSharedInfo.setVisibility(View.VISIBLE);
                    }

                    if (groupDetailsObj.has("id")) {
                        partitionId = groupDetailsObj.getString("id");
                    }
                    // The model is rebuilt from JSON, so member count and permissions are copied
                    // onto it again. The count prefers groupMembersCount, then scopeMembersCount,
                    // then 0.
                    groupsListModel = CommonUtils.convertJSONToGroupModel(groupDetailsObj);
                    groupsListModel.setMemberCount(groupDetailsObj.optInt("groupMembersCount", groupDetailsObj.optInt("scopeMembersCount", 0)));
                    groupsListModel.setEnableShowTime(groupDetailsObj.optBoolean("showTimeEnabled", false));
                    if(privilegeObject != null){
                        groupsListModel.setCanPost(privilegeObject.optBoolean("canAddPost", false));
                        groupsListModel.setCanMakeAnnouncement(privilegeObject.optBoolean("canPostAnnouncement", false));
                    }
                    // These keys are set after the model is built, so they affect only
                    // groupDetailsObj.
                    groupDetailsObj.put("type", "GROUP_DETAIL");
                    groupDetailsObj.put("viewType", "group");

                    if (!StringUtils.isEmpty(activityType)) {
                        groupDetailsObj.put("groupType", activityType);
                    }
                    bindGroupDetailTemplate();
                    checkForAddGroupType();
                    // partitionName is refreshed after bindGroupDetailTemplate, which reads the
                    // name from the model instead.
                    partitionName = groupDetailsObj.optString("name");

                    if (partitionType != null && partitionType.equals(DetailType.MANUAL)) {
                        toolbar.setTitle(partitionName);
                        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
                        collapsingToolbarLayout.setTitleEnabled(false);
                    }

                    collapsingToolbarLayout.setTitle(partitionName);
                    setGroupTypeDetail();
                    groupDetailDummyLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * When the screen was opened right after creating a group, the group is added to the stored
     * list.
     */
    public void checkForAddGroupType() {
        try {
            if (!StringUtils.isEmpty(activityType) && activityType.equalsIgnoreCase("addGroup")) {
                CommonUtils.insertNewGroup(groupDetailsObj);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Does nothing for an empty list. The first non-empty load goes through initRecyclerView;
     * later loads hand the rows to the existing adapter.
     */
    public void loadFromResponse() {

        try {
            if (groupActivityArray != null && groupActivityArray.length() > 0) {
                setFabMainBgColor();
                fabMainRl.setVisibility(View.VISIBLE);
                if (!isProgress) {
                    isProgress = true;
                    initRecyclerView();
                } else {
                    setLoadingAndUpdateData();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Marks the page as applied, hides the footer spinner and progress layer, and redraws the
     * whole list.
     */
    void setLoadingAndUpdateData() {

        try {
            isLoadingData = true;
            groupDetailActivityAdapter.setFooterEnabled(false);
            groupDetailActivityAdapter.updateData(groupActivityArray);
            groupDetailActivityAdapter.notifyDataSetChanged();
            progressLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setFabMainBgColor() {

        try {
            fabMainRl.setBackgroundColor(getResources().getColor(R.color.transparent, null));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Rows without type are skipped, and every kept row gets groupType copied from its type before
     * parsing. It always returns done, even when every row was skipped.
     */
    private String parseGroupActivityList(JSONArray peopleArray) {

        try {
            for (int i = 0; i < peopleArray.length(); i++) {
                JSONObject object = peopleArray.getJSONObject(i);
                if (peopleArray.getJSONObject(i).has("type")) {
                    object.put("groupType", peopleArray.getJSONObject(i).getString("type"));
                    parseData(object);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return "done";
    }


    /**
     * Appends one parsed row; a row the parser rejects is logged and skipped.
     */
    public void parseData(JSONObject userObject) {

        try {
            FeedResponseParser feedResponseParser = new FeedResponseParser();
            JSONObject newObject = feedResponseParser.loadData("group", userObject, null, 1);
            groupActivityArray.put(newObject);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Any rows show the activity label and hide the divider, and zero reverses that; a negative
     * count changes nothing.
     */
    public void checkActivityCount(int count) {

        try {
            if (count > 0) {
                activityTypeLayout.setVisibility(View.VISIBLE);
                activityText.setVisibility(View.VISIBLE);
                bottomLineView.setVisibility(View.GONE);
            } else if (count == 0) {
                activityTypeLayout.setVisibility(View.GONE);
                activityText.setVisibility(View.GONE);
                bottomLineView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows a bullet between the privacy label and the member count; checkMemberCount may hide it
     * again right after.
     */
    public void showMidDot() {

        try {
            midDot.setText("\u2022");
            midDot.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Fewer than one member hides the count and the bullet. A count of 1 gives "1 " plus the
     * singular label, and 5 gives "5 " plus the plural one.
     */
    public void checkMemberCount(int memberCount) {

        try {
            if (memberCount < 1) {
                memCnt.setVisibility(View.GONE);
                midDot.setVisibility(View.GONE);
            } else {
                memCnt.setVisibility(View.VISIBLE);
                midDot.setVisibility(View.VISIBLE);
                memCnt.setText(memberCount + " " + (memberCount == 1 ? getString(R.string.member) : getString(R.string.members)));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setGroupName(String name) {

        try {
            groupName.setText(name);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Private wins over closed, so a private closed group shows as private. Manual pages hide both
     * the label and the icon.
     */
    public void setPrivacy(boolean isPrivate, boolean isClosed) {

        try {
            String groupTypeTest;
            int drawable;
            if (isPrivate) {
                groupTypeTest = CommonUtils.capitalize(getString(R.string.private_txt).toLowerCase());
                drawable = R.drawable.ic_grpdetail_private;
            } else if (isClosed) {
                groupTypeTest = CommonUtils.capitalize(getString(R.string.closed_public));
                drawable = R.drawable.ic_grpdetail_closedpublic;
            } else {
                groupTypeTest = CommonUtils.capitalize(getString(R.string.public_group));
                drawable = R.drawable.ic_grpdetail_public;
            }
            grpTypeImg.setImageResource(drawable);
            groupType.setText(groupTypeTest);
            if (partitionType != null && partitionType.equals(DetailType.MANUAL)) {
                groupType.setVisibility(View.GONE);
                grpTypeImg.setVisibility(View.GONE);
            } else {
                groupType.setVisibility(View.VISIBLE);
                grpTypeImg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A one-shot pre-draw listener releases the postponed enter transition at the first frame, so
     * the animation starts even if no logo callback ever fires. It removes itself before
     * returning.
     */
    public void setDecorTransition() {
        try {
            final View decor = getWindow().getDecorView();
            decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try {
                        decor.getViewTreeObserver().removeOnPreDrawListener(this);
                        supportStartPostponedEnterTransition();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sets the bounds transition for shared elements and postpones entry again, repeating the
     * postpone from onCreate.
     */
    void initAnimations() {

        try {
            getWindow().setSharedElementEnterTransition(TransitionInflater.from(getApplicationContext()).
                    inflateTransition(R.transition.change_bound_transform));

            supportPostponeEnterTransition();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Each button is shown only if its privilege allows it. Events also need hasTabEvents; status,
     * poll and question need canAddPost; announcements need canPostAnnouncement; campaigns need
     * canAddPost plus the campaign setting; ideas need the idea setting. Without privileges this
     * leaves the buttons as they were, apart from task, which is always hidden. The backdrop is
     * dimmed.
     */
    public void setFabOpened() {

        try {
            if (privilegeObject != null) {
                if (privilegeObject.optBoolean("canCreateEvent", false)) {
                    if (hasTabEvents) {
                        fabEventBtn.showButtonInMenu(true);
                    } else {
                        fabEventBtn.hideButtonInMenu(true);
                    }
                } else {
                    fabEventBtn.hideButtonInMenu(true);
                }

                if (privilegeObject.optBoolean("canAddPost", false)) {
                    fabStatusBtn.showButtonInMenu(true);
                    fabPollBtn.showButtonInMenu(true);
                    fabQuestionBtn.showButtonInMenu(true);
                } else {
                    fabStatusBtn.hideButtonInMenu(true);
                    fabPollBtn.hideButtonInMenu(true);
                    fabQuestionBtn.hideButtonInMenu(true);
                }

                if (privilegeObject.optBoolean("canPostAnnouncement", false)) {
                    fabAnnouncementBtn.showButtonInMenu(true);
                } else {
                    fabAnnouncementBtn.hideButtonInMenu(true);
                }

                if (privilegeObject.optBoolean("canAddPost", false) && CommonUtils.canShowCampaign()) {
                    fabSocialCamp.showButtonInMenu(true);
                } else {
                    fabSocialCamp.hideButtonInMenu(true);
                }

                if (CommonUtils.canCreateIdeaPost()) {
                    ideaFabBtn.showButtonInMenu(true);
                } else {
                    ideaFabBtn.hideButtonInMenu(true);
                }
            }
            fabTaskBtn.hideButtonInMenu(true);
            fabMainRl.setBackgroundColor(getResources().getColor(R.color.fab_main_rl_bg));
            floatingMenuMain.getMenuIconView().setImageResource(R.drawable.ic_appbar_hamburger);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Hides every button and makes the backdrop transparent.
     */
    public void setFabClosed() {

        try {
            fabEventBtn.hideButtonInMenu(true);
            fabStatusBtn.hideButtonInMenu(true);
            fabPollBtn.hideButtonInMenu(true);
            fabTaskBtn.hideButtonInMenu(true);
            fabAnnouncementBtn.hideButtonInMenu(true);
            fabSocialCamp.hideButtonInMenu(true);
            ideaFabBtn.hideButtonInMenu(true);
            fabQuestionBtn.hideButtonInMenu(true);
            fabMainRl.setBackgroundColor(getResources().getColor(R.color.transparent, null));
            floatingMenuMain.getMenuIconView().setImageResource(R.drawable.ic_appbar_hamburger);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Creates a new layout manager on every call. The adapter is created once, with rows or empty;
     * later calls pass it the current rows and choose between the list and the blank state. The
     * activity label and progress layer are updated in all cases.
     */
    public void initRecyclerView() {

        try {
            layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false, null);
            groupDetailRecyclerView.setLayoutManager(layoutManager);
            if (groupDetailActivityAdapter == null) {
                if (groupActivityArray != null && groupActivityArray.length() > 0) {
                    groupDetailRecyclerView.setVisibility(View.VISIBLE);
                    blankStateLayout.setVisibility(View.GONE);
                    groupDetailActivityAdapter = new FeedListAdapter(groupActivityArray, GroupDetailActivity.this, layoutManager);
                } else {
                    groupDetailRecyclerView.setVisibility(View.GONE);
                    blankStateLayout.setVisibility(View.VISIBLE);
                    groupDetailActivityAdapter = new FeedListAdapter(GroupDetailActivity.this);
                }
                groupDetailActivityAdapter.setCurrentUserOrGroupIdProfile(partitionId);
                groupDetailActivityAdapter.setFooterEnabled(false);
                groupDetailRecyclerView.setAdapter(groupDetailActivityAdapter);
            } else {
                if (groupActivityArray != null) {
                    if (groupActivityArray.length() > 0) {
                        groupDetailRecyclerView.setVisibility(View.VISIBLE);
                        blankStateLayout.setVisibility(View.GONE);
                    } else {
                        groupDetailRecyclerView.setVisibility(View.GONE);
                        blankStateLayout.setVisibility(View.VISIBLE);
                    }
                    groupDetailActivityAdapter.updateData(groupActivityArray);
                } else {
                    groupDetailRecyclerView.setVisibility(View.GONE);
                    blankStateLayout.setVisibility(View.VISIBLE);
                    groupDetailActivityAdapter.updateData(new JSONArray());
                }
                groupDetailActivityAdapter.notifyDataSetChanged();
            }
            if (groupActivityArray != null) {
                checkActivityCount(groupActivityArray.length());
            } else {
                checkActivityCount(0);
            }
            progressLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public int getMaxImageCount() {

        return maxImageCount;
    }

    /**
     * Stores two fewer than the computed fit, so 10 becomes 8.
     */
    public void setMaxImageCount(int maxImageCount) {

        this.maxImageCount = maxImageCount - 2;
    }

    /**
     * First estimate from the full display width minus two 16dp margins; showGroupInfo recomputes
     * it with wider margins.
     */
    public void calculateMemberImageCount() {

        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float margin = getResources().getDimension(R.dimen.text_size_16dp);
            int firstImageWidth = Utils.int2dp(this, 33);
            int imoWidth = Utils.int2dp(this, 5);
            setMaxImageCount((outMetrics.widthPixels - (int) margin * 2) / (firstImageWidth - imoWidth));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * When there are more people than fit, maxImageCount - 1 faces are drawn, followed by a +N
     * tile: with a maximum of 8 and 12 admins, seven faces and +5.
     */
    public void drawMembersImages(JSONArray peopleArray, boolean addAddImage, int params,
                                  LinearLayout rootLayout) {

        try {
            rootLayout.removeAllViews();
            int count = peopleArray.length();
            if (addAddImage) {
                count = getMaxImageCount() - 1;
            }
            int padding = Utils.int2dp(this, 2);
            // params arrives in pixels (dp2px of -5) and is used as is.
            int margin = params;
            // Later faces share one layout params object carrying the negative start margin, so
            // each overlaps the one before.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, 0, 0, 0);
            layoutParams.setMarginStart(margin);
            layoutParams.setMarginEnd(0);
            addGenMemImages(rootLayout, peopleArray, count, padding, layoutParams);
            if (addAddImage) {
                addMoreImage(layoutParams, peopleArray.length() - count, rootLayout, padding);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The first face keeps its default params, so only later faces overlap their neighbour.
     */
    public void addGenMemImages(LinearLayout rootLayout, JSONArray peopleArray, int count, int padding, LinearLayout.LayoutParams layoutParams) {

        try {
            for (int i = 0; i < count; i++) {
                final View imageLayout = getLayoutInflater().inflate(R.layout.channel_member_image, null, false);
                if (i > 0) {
                    imageLayout.setLayoutParams(layoutParams);
                }
                customizeMemberImages(peopleArray.getJSONObject(i), imageLayout, padding);
                rootLayout.addView(imageLayout);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The face carries its JSON as a tag for the profile click, and uses the custom image when
     * hasCustomImg is true.
     */
    public void customizeMemberImages(JSONObject userObject, View imageLayout, int padding) {

        try {
            CircularImageView imageView = (CircularImageView) imageLayout.findViewById(R.id.member_image);
            imageView.setPaddingRelative(padding, padding, padding, padding);
            imageView.setTag(userObject);
            imageView.setOnClickListener(viewMemberProfileLis);
            if (userObject.optBoolean("hasCustomImg", false)) {
                ApiUtils.setBitmapImage(CommonUtils.getCustomUserImage(userObject.getString("zuid")), imageView, R.drawable.no_img,
                        R.drawable.no_img, false, null);
            } else {
                ApiUtils.setBitmapImage(CommonUtils.getZohoUserImage(userObject.getString("zuid")), imageView, R.drawable.no_img,
                        R.drawable.no_img, false, null);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The +N tile hides the face and shows the count. Tapping it closes the info sheet and opens
     * the full administrator list.
     */
    private void addMoreImage(LinearLayout.LayoutParams layoutParams, int count, LinearLayout rootLayout, int padding) {

        try {
            final View imageLayout = getLayoutInflater().inflate(R.layout.channel_member_image, null, false);
            imageLayout.setLayoutParams(layoutParams);
            View memberImage = imageLayout.findViewById(R.id.member_image);
            memberImage.setVisibility(View.GONE);
            CustomTextView addCount = (CustomTextView) imageLayout.findViewById(R.id.more_member_count);
            addCount.setText("+" + count);
            addCount.setPaddingRelative(padding, padding, padding, padding);
            addCount.setVisibility(View.VISIBLE);
            rootLayout.addView(imageLayout);
            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infopopupWindow.dismiss();
                    loadLikedListMembers(adminDetails.toString(), "Administrators");
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Asks for the group's tabs. groupTabsCallback uses the answer to fill the switcher and to
     * hide create buttons for inactive tabs.
     */
    private void getGroupTabs() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putString("partitionId", partitionId);
            bundle.putBoolean("ismanageapps", false);
            String postUrl = ConnectAPIHandler.INSTANCE.getGroupTabsUrl(bundle);
            ApiUtils.commonExecutionAPIMethod(this, "getGroupTabs", postUrl, groupTabsCallback);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void checkAndLoadGroupDetails() {

        try {
            if (NetworkUtil.isInternetavailable(getApplicationContext())) {
                // This is cleared before the fetch so the scroll listener does not start another
                // page load until parsePartitionStreams sets it again.
                isLoadingData = false;
                // With more pages to fetch, the footer spinner is shown unless the pull spinner
                // already is, and privileges, the next streams page and members are requested
                // together. Without more pages only the pull spinner stops.
                errorMsgRl.setVisibility(View.GONE);
                if (hasMore) {
                    if (groupDetailActivityAdapter != null) {
                        if (!pullRefresh.isRefreshing()) {
                            groupDetailActivityAdapter.setFooterEnabled(true);
                            groupDetailActivityAdapter.notifyDataSetChanged();
                        }
                    }
                    fetchGroupDetails();
                    fetchGroupStreams();
                    setGroupMembers();
                } else {
                    pullRefresh.setRefreshing(false);
                }
            } else {
                pullRefresh.setRefreshing(false);
                showNoNetworkError();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Hides the floating menu container during downward scrolling; nothing happens when it is
     * already gone.
     */
    public void toolbarAnimateHide() {

        if (fabMainLayout.getVisibility() == View.VISIBLE) {
            CommonUtilUI.toolbarAnimateHide(fabMainLayout);
        }
    }

    /**
     * Brings the floating menu container back and closes an open menu.
     */
    public void toolbarAnimateShow() {

        try {
            if (fabMainLayout.getVisibility() == View.VISIBLE) {
                CommonUtilUI.toolbarAnimateShow(fabMainLayout);
            }
            if (floatingMenuMain.isOpened()) {
                floatingMenuMain.close(true);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads the launch extras. isChanged starts true only when the flags equal
     * FLAG_ACTIVITY_FORWARD_RESULT exactly, and an explicit isChanged extra overrides that. An
     * unknown partitionType name throws in valueOf and skips the remaining reads, leaving their
     * defaults. Opening from a notification removes that notification by groupById.
     */
    void getIntentValues() {

        try {
            groupIntent = getIntent();
            if (groupIntent.getFlags() == Intent.FLAG_ACTIVITY_FORWARD_RESULT) {
                isChanged = true;
            }
            if (groupIntent.hasExtra("isChanged")) {
                isChanged = groupIntent.getBooleanExtra("isChanged", false);
            }
            partitionType = groupIntent.hasExtra("partitionType") ? DetailType.valueOf(groupIntent.getStringExtra("partitionType")) : DetailType.GROUP;
            activityType = groupIntent.hasExtra("activity_type") ? groupIntent.getStringExtra("activity_type") : "";
            partitionId = groupIntent.hasExtra("partitionstreamId") ? groupIntent.getStringExtra("partitionstreamId") : "";
            partitionUrl = groupIntent.hasExtra("partitionstreamUrl") ? groupIntent.getStringExtra("partitionstreamUrl") : "";
            partitionName = groupIntent.hasExtra("partitionstream") ? groupIntent.getStringExtra("partitionstream") : "Group";
            if (groupIntent != null && groupIntent.hasExtra("groupsListModel")) {
                groupsListModel = groupIntent.getParcelableExtra("groupsListModel");
            }
            if (getIntent().hasExtra("from") && getIntent().getStringExtra(("from")).equals("Notifications") && getIntent().hasExtra("groupById")) {
                ApiUtils.removeNotificationFromList(getIntent().getStringExtra("groupById"));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Member ids prefer id, then zuid, then empty text. Errors and offline calls leave the
     * previous list in place.
     */
    private void setGroupMembers() {

        Bundle bundle = new Bundle();
        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        bundle.putString("partitionId", partitionId);
        String url = ConnectAPIHandler.INSTANCE.getGroupMembersUrl(bundle);

        if (NetworkUtil.isInternetavailable(this)) {
            new JsonRequest().requestPost(this, "groupMembers", url, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {

                    try {
                        JSONObject groupMembersObject = response.getJSONObject("groupMembers");
                        if (groupMembersObject.has("usersDetails")) {
                            groupMembersArray = groupMembersObject.getJSONArray("usersDetails");
                            groupMembersIds = new ArrayList<>();
                            for (int i = 0; i < groupMembersArray.length(); i++) {
                                groupMembersIds.add(groupMembersArray.getJSONObject(i).optString("id", groupMembersArray.getJSONObject(i).optString("zuid", "")));
                            }
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onError(String response) {

                }
            });
        }
    }

    /**
     * Shows the floating menu only when the user may post, announce or create events, and never on
     * manual pages. Campaign and idea buttons follow their own checks but do not count toward
     * showing the menu. Example: with only canPostAnnouncement true, the menu shows the
     * announcement button, plus the idea button when that setting allows. Does nothing until
     * privileges load.
     */
    private void setFabMenu() {

        if (privilegeObject != null) {
            boolean showFab = false;
            if ((partitionType != null && partitionType.equals(DetailType.MANUAL)) ||
                    (!privilegeObject.optBoolean("canAddPost", false) && !privilegeObject.optBoolean("canPostAnnouncement", false) && !privilegeObject.optBoolean("canCreateEvent", false))) {
                showFab = false;
            } else {

                if (privilegeObject.optBoolean("canAddPost", false)) {
                    fabStatusBtn.setVisibility(View.VISIBLE);
                    fabPollBtn.setVisibility(View.VISIBLE);
                    fabQuestionBtn.setVisibility(View.VISIBLE);
                    fabStatusBtn.hideButtonInMenu(false);
                    fabPollBtn.hideButtonInMenu(false);
                    fabQuestionBtn.hideButtonInMenu(false);
                    showFab = true;
                } else {
                    fabStatusBtn.setVisibility(View.GONE);
                    fabPollBtn.setVisibility(View.GONE);
                    fabQuestionBtn.setVisibility(View.GONE);
                    fabStatusBtn.hideButtonInMenu(true);
                    fabPollBtn.hideButtonInMenu(true);
                    fabQuestionBtn.hideButtonInMenu(true);
                }

                if (privilegeObject.optBoolean("canPostAnnouncement", false)) {
                    fabAnnouncementBtn.setVisibility(View.VISIBLE);
                    fabAnnouncementBtn.hideButtonInMenu(false);
                    showFab = true;
                } else {
                    fabAnnouncementBtn.setVisibility(View.GONE);
                    fabAnnouncementBtn.hideButtonInMenu(true);
                }

                if (privilegeObject.optBoolean("canAddPost", false) && CommonUtils.canShowCampaign()) {
                    fabSocialCamp.setVisibility(View.VISIBLE);
                    fabSocialCamp.hideButtonInMenu(false);
                } else {
                    fabSocialCamp.setVisibility(View.GONE);
                    fabSocialCamp.hideButtonInMenu(true);
                }

                if (CommonUtils.canCreateIdeaPost()) {
                    ideaFabBtn.setVisibility(View.VISIBLE);
                    ideaFabBtn.hideButtonInMenu(false);
                } else {
                    ideaFabBtn.setVisibility(View.GONE);
                    ideaFabBtn.hideButtonInMenu(true);
                }

                if (privilegeObject.optBoolean("canCreateEvent", false)) {
                    fabEventBtn.setVisibility(View.VISIBLE);
                    fabEventBtn.hideButtonInMenu(false);
                    showFab = true;
                } else {
                    fabEventBtn.setVisibility(View.GONE);
                    fabEventBtn.hideButtonInMenu(true);
                }
            }
            if (showFab) {
                fabMainLayout.setVisibility(View.VISIBLE);
            } else {
                fabMainLayout.setVisibility(View.GONE);
            }
        }
    }
}
