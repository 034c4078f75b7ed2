/*
 * Fragment that shows a paged feed of posts from the server in a RecyclerView. It lets the user
 * switch the stream kind, type filter, group and sort order through popup lists, and it opens the
 * create and edit screens whose results it writes back into the list. getStream builds the request
 * from activity_type, selectedFilterType, selectedPartitionId, sort and the paging cursors, and
 * handleHasMoreResponse sends it tagged with timeInMilli. A reply carrying the current tag goes
 * through getData, which appends parsed posts to pulseArray and moves the cursors, then through
 * postExecute and loadFromResponse, which display them. pulseArray is the list most handlers edit
 * in place before calling updateData on mAdapter_feed, and every reload resets it together with
 * the cursors before calling getStream.
 */
package com.zoho.zohopulse.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import androidx.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.FeedListAdapter;
import com.zoho.zohopulse.adapter.OptionArrayAdapter;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.FeedResponseParser;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.CallBackEmpty;
import com.zoho.zohopulse.callback.ClickCallBack;
import com.zoho.zohopulse.callback.ListenerWMS;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.LoggerUtil;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.fragment.LikedMemberListFragment;
import com.zoho.zohopulse.fragment.SharePostFragment;
import com.zoho.zohopulse.main.event.BroadcastRedirectActivity;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.event.ConnectMeetingEventActivity;
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity;
import com.zoho.zohopulse.main.model.BroadcastModel;
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel;
import com.zoho.zohopulse.main.model.EventStreamModel;
import com.zoho.zohopulse.main.search.SearchActivity;
import com.zoho.zohopulse.main.streamquestion.StreamQuestionActivity;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.main.translate.DetectLanguageCallBack;
import com.zoho.zohopulse.main.translate.TranslateContent;
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;
import com.zoho.zohopulse.wms.WMSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedMainActivity extends Fragment implements ListenerWMS, CommonStringUtils {

    /**
     * Property name given to ObjectAnimator by createCollapseAnimator and createExpandAnimator, so
     * they move a view vertically.
     */
    private static final String TRANSLATION_Y = "translationY";
    static String TAG = FeedMainActivity.class.getSimpleName();
    String authToken;
    SwipeRefreshLayout mSwipeRefreshLayout;
    CardView newActivityCardView;
    CustomTextView newActivity;
    RecyclerView list;
    RecyclerView filterList;
    /**
     * Which stream is shown: one of the localized menu labels (recent, private, mentions, group
     * mentions, bookmarks) or the literal values "group", "DEFAULT" or "hash_tag"; getStream picks
     * the endpoint and the reply key from it.
     */
    String activity_type;
    /**
     * When set, it goes to the server as itemId in place of partitionId for group and
     * group-mention requests.
     */
    String itemId;
    FloatingActionButton feedCreateStatusFab;
    View countLayout;
    int status;

    private RecyclerView mRecyclerView_feed;
    private FeedListAdapter mAdapter_feed;
    private WrapContentLinearLayoutManager mLayoutManager_feed;
    Toolbar toolbar;

    /**
     * Counts automatic reloads after an access_denied failure. Only this field's increment in
     * onSuccess changes it, so at most three such reloads happen in the fragment's life before a
     * snack bar is shown instead.
     */
    private int errorRefreshCount = 0;
    SharedPreferences prefs = null;
    /**
     * Labels of the stream-kind popup; a click position in listItemClickLis indexes this list, so
     * its order decides what each row does.
     */
    List<String> menuList = new ArrayList<>();
    /**
     * Labels of the post-type filter popup; listItemClickLis maps the clicked label back to a
     * server stream type.
     */
    List<String> filterMenuList = new ArrayList<>();
    /**
     * Group objects behind the group popup. Element 0 is a built entry holding only a name, so its
     * id reads as empty, and the rest are the user's joined groups in cache order.
     */
    List<JSONObject> groupFilterList = new ArrayList<>();
    /**
     * Names shown in the group popup, kept index-aligned with groupFilterList because both are
     * filled in the same loop.
     */
    List<String> groupNameFilterList = new ArrayList<>();
    /**
     * Parsed posts in display order. mAdapter_feed is handed this array through updateData, so
     * edits here must be followed by updateData and a notify call; reloads replace it with a new
     * array.
     */
    protected JSONArray pulseArray = new JSONArray();
    /**
     * Users from the last partition-stream reply that carried any. Creation screens receive them
     * through addMentionUsersToIntent; replies without users keep the previous value.
     */
    private JSONArray partitionMentionUsersArray = null;
    /**
     * Page cursor sent with version "2" requests. getData takes it from the reply, and a value of
     * -1 ends paging.
     */
    private int pageIndex = 0;
    /**
     * Cleared when the server signals the last page. While false, getStream sends nothing and only
     * ends the spinner and footer.
     */
    public boolean hasMore = true;
    /**
     * Offset sent for every stream kind except group and default; getData copies it from a reply
     * that has startIndex but no modifiedTime or pageIndex.
     */
    private int startIndex = 0;
    /**
     * Set false by getStream when a request goes out and back to true by the reply, error and
     * no-network handlers. The scroll listener asks for the next page only while it is true, which
     * keeps one page request in flight at a time.
     */
    public boolean isLoadingData = false;
    /**
     * modifiedTime cursor from the last reply, sent back as modifiedTime. It is null on a reload
     * so the first page is fetched, and a value of "0" ends paging.
     */
    private String lastmodified = null;
    private int index = 0;
    /**
     * False until the first successful reply builds the adapter through initRecyclerView; later
     * replies update that adapter instead of replacing it.
     */
    boolean isProgress = false;
    /**
     * Asks loadFromResponse to jump to the top after its next list update; loadFromResponse clears
     * it once used.
     */
    boolean moveToFirst = false;
    boolean canLoadOnActivityResult = false;
    ImageView blankStateImage;
    LinearLayout blankStateLayout,loadingLayout;
    CustomTextView blankStateMsg;
    boolean canCreateStatus = false;
    /**
     * While true, getData drops the current posts before appending the reply's, so a reload
     * replaces the list instead of extending it. It is cleared on that reply or when the request
     * ends.
     */
    boolean isPullRefresh = false;
    CustomTextView feedTypeOption,groupFeedTypeOption;
    CustomTextView feedListTypeOption;
    protected String selectedPartitionName ="";
    /**
     * Group whose posts are requested and into which new posts are created. Null means no group
     * filter, as when "all groups" or the recent stream is chosen.
     */
    protected String selectedPartitionId;
    /**
     * Server stream type sent upper-cased as streamType, such as "POLL". Null means no type
     * filter; updateOnResult and onAddingEvent also read it to decide whether a new post belongs
     * in the list.
     */
    protected String selectedFilterType;
    /**
     * Tag for "hash_tag" streams; every '#' is removed before it is sent or shown.
     */
    protected String selectedTagName = "";
    protected boolean show_notification = false;
    /**
     * From the arguments; when false, initAllValues and setActTypeAndOptFeedText hide the filter
     * and sort controls.
     */
    protected boolean canShowFilter = true;
    RelativeLayout progressLay;
    RelativeLayout feedParentLayout;
    RelativeLayout filterLayout,groupFilterLayout;
    protected String from ;
    /**
     * Scope the feed was loaded for. onResume and clearReferences compare it with AppController's
     * current scope to tell whether the cache and list still belong together.
     */
    String scopeId;
    private int groupMembersCount = 0;
    private boolean isAdmin = false;
    private boolean isModeratorEnabled = false;
    PopupWindow feedPopupWindow,filterPopupWindow,groupPopupWindow;
    ImageView sortIcon, groupSortIcon;
    ShapeableImageView sortDot, groupSortDot;
    PopupWindow sortPopupWindow;
    View sortPopUpView;
    LikedMemberListFragment likedMemberListFragment;
    /**
     * Launchers registered in onCreate; each callback accepts only certain result codes and passes
     * the data to the matching update method.
     */
    private ActivityResultLauncher<Intent> statusActivityLauncher;
    private ActivityResultLauncher<Intent> pollActivityLauncher;
    private ActivityResultLauncher<Intent> taskActivityLauncher;
    private ActivityResultLauncher<Intent> eventActivityLauncher;
    private ActivityResultLauncher<Intent> socialCampaignLauncher;
    private ActivityResultLauncher<Intent> ideaActivityLauncher;
    private ActivityResultLauncher<Intent> updateListActivityLauncher;
    private ActivityResultLauncher<Intent> editEventActivityLauncher;
    private ActivityResultLauncher<Intent> deleteEventActivityLauncher;
    private ActivityResultLauncher<Intent> privateMemberActivityLauncher;
    private ActivityResultLauncher<Intent> blogCommentActivityLauncher;
    private ActivityResultLauncher<Intent> unReadLaterActivityLauncher;
    View fragmentFeedView;
    /**
     * Request codes matched by onActivityResult; editEvent and deleteEvent are also compared as
     * result codes there and in the launcher callbacks.
     */
    int privateMember = 4;
    int updateList = 5;
    int editEvent = 6;
    int createTask = 9;
    int deleteEvent = 7;
    int notificationView = 8;
    CallBackEmpty callBackEvent;
    AlertDialog dialog;
    /**
     * Null asks the server for its default order; "createdTimeDesc" is sent as sortingType and
     * tells onSortMenuClicked to mark "newest_first".
     */
    String sort = null;
    SharePostFragment sharePostFragment;
    JSONObject shareSelectedObj;
    boolean isSortApplied = false;
    private ActivityResultLauncher<Intent> editStreamActivityLauncher;
    /**
     * Screen density, read once in initAllValues.
     */
    float pixelDensity;
    Animation visible,invisible;
    /**
     * Sender of stream requests. Its jsonObjReq is cancelled before each reload so an older page
     * request does not finish after the new one.
     */
    JsonRequest jsonRequest;
    /** Start time of the latest stream request, also sent as its request tag **/
    long timeInMilli;
    private static final long DURATION = 100L; // 100ms
    /**
     * True while the list holds posts restored from preferences. getData then discards them when
     * the first live page arrives, and taps on posts open nothing.
     */
    boolean isOffline;

    /**
     * Sort popup listener. Position 0 restores the server default and position 1 sends
     * "createdTimeDesc"; any other position keeps the current sort but still reloads from the
     * first page.
     */
    AdapterView.OnItemClickListener menuItemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {

                // The dismissal is posted to the main looper, so it runs after the current click
                // dispatch returns instead of tearing down the popup while the click is still
                // being delivered.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (sortPopupWindow != null && sortPopupWindow.isShowing()) {
                        sortPopupWindow.dismiss();
                    }
                });

                if (position == 0) {
                    sort = null;
                } else if (position == 1) {
                    sort = "createdTimeDesc";
                }

                // A fresh array plus reset cursors makes getStream fetch page one. isPullRefresh
                // stays unchanged because the array is already empty, so appended posts form the
                // new list.
                pulseArray = new JSONArray();
                isSortApplied = true;
                lastmodified = null;
                startIndex = 0;
                pageIndex = 0;
                moveToFirst = true;
                hasMore = true;
                getStream(null);

                sortDot.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    };
    /**
     * Shared by the stream-kind popup and the type-filter popup. The popup that is open when the
     * click arrives decides whether the position indexes menuList or a filter list.
     */
    AdapterView.OnItemClickListener listItemClickLis = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {

                boolean isMenuItemNeedsUpdation = false;

                // isMenuItemNeedsUpdation false means a stream-kind click, with the position
                // indexing menuList; true means a type-filter click, with the position indexing
                // filterMenuList or, under group mentions, groupFilterList.
                if (feedPopupWindow != null && feedPopupWindow.isShowing()) {
                    new Handler(Looper.getMainLooper()).post(() -> feedPopupWindow.dismiss());
                    isMenuItemNeedsUpdation = false;
                } else if (filterPopupWindow != null && filterPopupWindow.isShowing()) {
                    new Handler(Looper.getMainLooper()).post(() -> filterPopupWindow.dismiss());
                    isMenuItemNeedsUpdation = true;
                } else {

                    // Neither local popup is open, so the click came from the host activity's own
                    // popup, which is dismissed the same way.
                    if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).feedPopupWindow != null && ((BaseActivity) getActivity()).feedPopupWindow.isShowing()) {
                        new Handler(Looper.getMainLooper()).post(() -> ((BaseActivity) getActivity()).feedPopupWindow.dismiss());
                    }
                    isMenuItemNeedsUpdation = false;
                }

                if (NetworkUtil.isInternetavailable(getContext())) {

                    /**server call for items**/

                    String name = null;

                    if (!isMenuItemNeedsUpdation) {
                        name = menuList.get(position);
                    } else {
                        name = selectedPartitionName;
                    }

                    String type = null;

                    if (isMenuItemNeedsUpdation) {

                        // Under group mentions the filter popup lists groups, so the position
                        // picks a group whose id becomes the partition to request.
                        if (activity_type != null && activity_type.equals(requireActivity().getResources().getString(R.string.group_mentions))) {
                            type = groupFilterList.get(position).optString("name", "");
                            selectedPartitionId = groupFilterList.get(position).optString("id","");
                        } else {
                            type = filterMenuList.get(position);
                        }

                    }

                    if (isMenuItemNeedsUpdation) {

                        selectedFilterType = type;
                        feedTypeOption.setText(type);
                        groupFeedTypeOption.setText(type);

                        // Turns the clicked localized label into the server type. For example,
                        // choosing the polls label sets "POLL", and getStream then sends
                        // streamType=POLL. "All" clears the filter; under group mentions an
                        // unmatched label keeps the group name.
                        if (selectedFilterType.equals(requireActivity().getString(R.string.all_small))) {
                            selectedFilterType = null;
                        } else if (selectedFilterType.equals(requireActivity().getString(R.string.conversations))) {
                            selectedFilterType = "STATUS";
                        } else if (selectedFilterType.equals(requireActivity().getString(R.string.links))) {
                            selectedFilterType = "LINK";
                        } else if (selectedFilterType.equals(requireActivity().getString(R.string.announcements))) {
                            selectedFilterType = "ANNOUNCEMENT";
                        } else if (selectedFilterType.equals(requireActivity().getString(R.string.events))) {
                            selectedFilterType = "EVENT";
                        } else if (selectedFilterType.equals(requireActivity().getString(R.string.questions))) {
                            selectedFilterType = "QUESTION";
                        } else if (selectedFilterType.equals(requireActivity().getString(R.string.polls))) {
                            selectedFilterType = "POLL";
                        } else if (selectedFilterType.equals(requireActivity().getString(R.string.articles_small))) {
                            selectedFilterType = "PAGE";
                        } else if (selectedFilterType.equals(requireActivity().getString(R.string.forums_small))) {
                            selectedFilterType = "BLOG";
                        } else if (activity_type.equalsIgnoreCase(requireActivity().getResources().getString(R.string.group_mentions))) {
                            selectedFilterType = type;
                        } else {
                            selectedFilterType = null;
                        }

                    } else {

                        // Stored in the arguments too, so getIntentData reads the same kind back
                        // if the fragment is created again from these arguments.
                        selectedPartitionName = name;

                        if (getArguments() != null) {
                            getArguments().putString("selectedPartitionName", name);
                        }

                        // The recent stream drops the group filter, except inside a group screen,
                        // where selectedPartitionId stays the group being viewed.
                        if (name.equalsIgnoreCase(requireActivity().getResources().getString(R.string.recent_stream))) {
                            setActTypeAndOptFeedText(requireActivity().getResources().getString(R.string.recent_stream));
                            if (!(getActivity() instanceof GroupDetailTabActivity))
                                selectedPartitionId = null;
                            feedTypeOption.setText(requireActivity().getString(R.string.all_small));
                        } else if (name.equalsIgnoreCase(requireActivity().getResources().getString(R.string.private_stream))) {
                            setActTypeAndOptFeedText(requireActivity().getResources().getString(R.string.private_stream));
                        } else if (name.equalsIgnoreCase(requireActivity().getResources().getString(R.string.atmentions))) {
                            setActTypeAndOptFeedText(requireActivity().getResources().getString(R.string.atmentions));
                        } else if (name.equalsIgnoreCase(requireActivity().getResources().getString(R.string.group_mentions))) {
                            setActTypeAndOptFeedText(requireActivity().getResources().getString(R.string.group_mentions));
                        } else if (name.equalsIgnoreCase(requireActivity().getResources().getString(R.string.bookmarks))) {
                            setActTypeAndOptFeedText(requireActivity().getResources().getString(R.string.bookmarks));
                        }
                    }

                    // Pushing an empty array with the footer off clears the old posts at once
                    // while the reload runs.
                    pulseArray = new JSONArray();


                    if (mAdapter_feed != null) {
                        mAdapter_feed.updateData(pulseArray);
                        mAdapter_feed.setFooterEnabled(false);
                        mAdapter_feed.notifyDataSetChanged();
                    }

                    isPullRefresh = true;
                    lastmodified = null;
                    startIndex = 0;
                    moveToFirst = true;
                    hasMore = true;
                    pageIndex = 0;

                    mSwipeRefreshLayout.setRefreshing(true);

                    // Even if the old reply still arrives, getStream stamps a new timeInMilli
                    // first, so that reply's requestTag no longer matches and onSuccess does not
                    // parse it.
                    if (jsonRequest != null && jsonRequest.jsonObjReq != null) {
                        jsonRequest.jsonObjReq.cancel();
                    }

                    getStream("refreshCall");

                }

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Group popup listener. Position 0 is the built "all groups" entry, whose id is forced to null
     * so the request carries no group; other positions request that group's posts from page one.
     */
    AdapterView.OnItemClickListener groupFilterItemClickLis = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (groupPopupWindow != null && groupPopupWindow.isShowing()) {
                            groupPopupWindow.dismiss();
                        }
                    }
                });

                if (NetworkUtil.isInternetavailable(getContext())) {

                    /**server call for items**/

                    String type = groupFilterList.get(position).optString("name", "");
                    selectedPartitionId = groupFilterList.get(position).optString("id", "");

                    if(position == 0){
                       selectedPartitionId = null;
                    }

                    feedTypeOption.setText(type);

                    pulseArray = new JSONArray();

                    if (mAdapter_feed != null) {
                        mAdapter_feed.updateData(pulseArray);
                        mAdapter_feed.setFooterEnabled(false);
                        mAdapter_feed.notifyDataSetChanged();
                    }

                    isPullRefresh = true;
                    lastmodified = null;
                    startIndex = 0;
                    moveToFirst = true;
                    hasMore = true;
                    pageIndex = 0;

                    mSwipeRefreshLayout.setRefreshing(true);

                    if (jsonRequest != null && jsonRequest.jsonObjReq != null) {
                        jsonRequest.jsonObjReq.cancel();
                    }

                    getStream("refreshCall");

                }

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Pull-to-refresh handler. Offline, it stops the spinner and shows a snack bar whose action
     * retries through snackBarCallBack.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                if (NetworkUtil.isInternetavailable(getContext())) {
                    refreshActivity();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).snackBar(requireActivity().getResources().getString(R.string.network_not_available), snackBarCallBack);
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Tapping the toolbar jumps the list to its first row.
     */
    public View.OnClickListener toolbarClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                mLayoutManager_feed.scrollToPosition(0);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    boolean flag = true;
    /**
     * Hides the host toolbar after the user scrolls down more than 120 px while it shows, and
     * shows it after a 20 px scroll up while hidden. Only movement in the direction that would
     * toggle it is summed, and the sum resets on each toggle.
     */
    RecyclerView.OnScrollListener recyclerViewScrollLis = new RecyclerView.OnScrollListener() {

        int verticalOffset;
        boolean scrollingUp;
        final int hideThreshold = 120;


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            verticalOffset += dy;
            scrollingUp = dy > 0;


            // The thresholds are checked before this event's dy is added. For example, three
            // downward steps of 50 px sum to 150, and the hide happens on the following scroll
            // event.
            if (scrolledDistance > hideThreshold && controlsVisible) {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).toolbarAnimateHide();
                }
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -hideThresholdDown && !controlsVisible) {
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).toolbarAnimateShow();
                }
                controlsVisible = true;
                scrolledDistance = 0;
            }

            // A visible toolbar only accumulates downward movement and a hidden one only upward
            // movement, so small reversals do not cancel progress toward a toggle.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }

        final int hideThresholdDown = 20;
        int scrolledDistance = 0;
        boolean controlsVisible = true;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {

                if (NetworkUtil.isInternetavailable(getContext())) {

                    // On each scroll state change, the next page is requested when the last row is
                    // visible, the server has more, and no request is in flight (isLoadingData is
                    // true).
                    if (mLayoutManager_feed.getItemCount() - 1 == mLayoutManager_feed.findLastVisibleItemPosition() && hasMore && isLoadingData) {
                        getStream("ordinaryCall");
                    }

                } else {
                    if(getContext() instanceof BaseActivity)
                        ((BaseActivity) getContext()).snackBar(requireActivity().getResources().getString(R.string.network_not_available), snackBarCallBack);
                }

                // Set on the first scroll state change and never cleared here; the adapter reads
                // it to tell its first layout apart from later ones.
                if (mAdapter_feed != null) {
                    mAdapter_feed.isTranslateLoadedForInitialTime = true;
                }

                // Once scrolling stops, language detection is asked for the first visible, last
                // visible and first fully visible rows; translateViewCallUsingPos skips rows
                // already marked canTranslate.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if (mAdapter_feed != null && mAdapter_feed.pulseJsonArray != null) {
                        int firstVisibleItemPos = mLayoutManager_feed.findFirstVisibleItemPosition();
                        int lastVisibleItemPos = mLayoutManager_feed.findLastVisibleItemPosition();
                        int firstCompletelyVisiblePos = mLayoutManager_feed.findFirstCompletelyVisibleItemPosition();
                        translateViewCallUsingPos(firstVisibleItemPos);
                        translateViewCallUsingPos(lastVisibleItemPos);
                        translateViewCallUsingPos(firstCompletelyVisiblePos);
                    }
                }

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }

    };
    /**
     * Each create button closes the host's FAB menu first and then starts the screen through a
     * launcher whose callback writes the result into the list. Events return through
     * eventActivityLauncher and onAddingEvent.
     */
    View.OnClickListener fabEventBtnClickLis = view -> {
        try {
            closeCreateFabUiIfNeeded();
            Intent intent = new Intent(getContext(), ConnectEventSingleViewActivity.class);
            intent.putExtra("createMode", true);
            eventActivityLauncher.launch(intent);
            applyCreateFlowTransition(R.anim.activity_enter_from_right);
            JanalyticsUtil.trackEvent("Create_event", "FromFeedList");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };

    View.OnClickListener fabStatusBtnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                closeCreateFabUiIfNeeded();
                // A status post is the only create path that also passes the current group id and
                // name, so the create screen opens with the group being viewed.
                Intent intent = new Intent(getContext(), StatusActivity.class);
                intent.putExtra("activity_type", "status");
                if (!StringUtils.isEmpty(selectedPartitionId))
                    intent.putExtra("partitionId", selectedPartitionId);

                if (!StringUtils.isEmpty(selectedPartitionName))
                    intent.putExtra("partitionName", selectedPartitionName);

                addMentionUsersToIntent(intent);
                statusActivityLauncher.launch(intent);
                applyCreateFlowTransition(R.anim.zoom_in);
                JanalyticsUtil.trackEvent("Create_Status", "FromFeedList");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Ideas use their own launcher, which accepts result code 43 and passes the data to
     * updateOnResult.
     */
    View.OnClickListener fabIdeaBtnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                closeCreateFabUiIfNeeded();
                Intent intent = new Intent(getContext(), StatusActivity.class);
                intent.putExtra("activity_type", "createIDEA");
                addMentionUsersToIntent(intent);
                ideaActivityLauncher.launch(intent);
                applyCreateFlowTransition(R.anim.zoom_in);
                JanalyticsUtil.trackEvent("Create_idea", "FromFeedList");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * A created task comes back as a full reload to the top through taskActivityLauncher, not as
     * an inserted post.
     */
    View.OnClickListener fabTaskBtnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                closeCreateFabUiIfNeeded();
                Intent intent = new Intent(getContext(), ConnectSingleTaskActivity.class);
                intent.putExtra("createMode", true);
                taskActivityLauncher.launch(intent);
                applyCreateFlowTransition(R.anim.zoom_in);
                JanalyticsUtil.trackEvent("Create_task", "FromFeedList");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Announcements and questions share statusActivityLauncher with plain posts and differ only in
     * the activity_type extra.
     */
    View.OnClickListener fabAnnouncementBtnClickLis = view -> {
        try {
            closeCreateFabUiIfNeeded();
            Intent intent = new Intent(getContext(), StatusActivity.class);
            intent.putExtra("activity_type", "ANNOUNCEMENT");
            addMentionUsersToIntent(intent);
            statusActivityLauncher.launch(intent);
            applyCreateFlowTransition(R.anim.zoom_in);
            JanalyticsUtil.trackEvent("Create_announcement", "FromFeedList");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };

    View.OnClickListener fabQuestionBtnClickLis = view -> {
        try {
            closeCreateFabUiIfNeeded();
            Intent intent = new Intent(getContext(), StatusActivity.class);
            intent.putExtra("activity_type", "QUESTION");
            addMentionUsersToIntent(intent);
            statusActivityLauncher.launch(intent);
            applyCreateFlowTransition(R.anim.zoom_in);
            JanalyticsUtil.trackEvent("Create_question", "FromFeedList");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };
    /**
     * Polls and social campaigns open without a custom transition; their launchers accept codes 10
     * and 42 respectively.
     */
    View.OnClickListener fabPollBtnClickLis = view -> {
        try {
            closeCreateFabUiIfNeeded();
            Intent intent = new Intent(getContext(), NewPollActivity.class);
            pollActivityLauncher.launch(intent);
            JanalyticsUtil.trackEvent("Create_poll", "FromFeedList");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };
    View.OnClickListener fabSocialCampBtnClickLis = view -> {
        try {
            closeCreateFabUiIfNeeded();
            Intent intent = new Intent(getContext(), CreateSocialCampaign.class);
            socialCampaignLauncher.launch(intent);
            JanalyticsUtil.trackEvent("Create_social_campaign", "FromFeedList");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };

    /**
     * The card is shown by handleNewStreamWMSMsg. Tapping it online reloads from page one and
     * jumps to the top; offline it only shows a toast.
     */
    View.OnClickListener newActivityCardClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (NetworkUtil.isInternetavailable(getContext())) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    moveToFirst = true;
                    refreshActivity();
                } else
                    CommonUtilUI.showToast(requireActivity().getResources().getString(R.string.network_not_available));
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Retry action of the no-network snack bars. It fetches with the current cursors, so it
     * continues from where the failed request left off instead of starting over.
     */
    public SnackBarCallBack snackBarCallBack = new SnackBarCallBack() {
        @Override
        public void onClick(View view) {
            try {
                mSwipeRefreshLayout.setRefreshing(true);
                getStream("ordinaryCall");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Confirming the back-press dialog closes the share screen through exitShareFragment.
     */
    DialogInterface.OnClickListener dialogPoseBtnClickLis = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                exitShareFragment();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    DialogInterface.OnClickListener dialogNegBtnClickLis = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Arguments are read before the launchers are registered. Registration happens here because
     * the Activity Result API refuses registrations made after the fragment has started.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntentData();
        initActivityResultLaunchers();
    }

    /**
     * Each callback below acts only for the result codes it names; other results, including a
     * cancel, change nothing.
     */
    private void initActivityResultLaunchers() {
        statusActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {
                        // Codes 24 and 25 from the status screen carry a "result" JSON that
                        // updateOnResult inserts or replaces in the list.
                        if (result.getResultCode() == 24 || result.getResultCode() == 25) {
                            updateOnResult(result.getData());
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });

        pollActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {
                        if (result.getResultCode() == 10) {
                            updateOnResult(result.getData());
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });

        taskActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {
                        // A task result reloads the whole feed and scrolls to the top rather than
                        // patching in a post.
                        if (result.getResultCode() == Activity.RESULT_OK || result.getResultCode() == createTask) {
                            moveToFirst = true;
                            refreshActivity();
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });

        eventActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {
                        // An event result with code 107 and data is prepended through
                        // onAddingEvent, provided no filter other than "EVENT" is active.
                        if (result.getResultCode() == 107 && result.getData() != null) {
                            onAddingEvent(result.getData());
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });
        socialCampaignLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {

                        if (result.getResultCode() == 42) {
                            updateOnResult(result.getData());
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });

        ideaActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {

                        if (result.getResultCode() == 43) {
                            updateOnResult(result.getData());
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });

        editEventActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {
                        // The keyboard left by the returning screen is hidden before the list is
                        // touched; the cast assumes the fragment is attached to an Activity.
                        CommonUtilUI.hideKeyboard((Activity) getContext());
                        if (result.getResultCode() == Activity.RESULT_OK || result.getResultCode() == editEvent) {
                            editEventOnEditOKResult(result.getData());
                        }

                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });
        deleteEventActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {
                        CommonUtilUI.hideKeyboard((Activity) getContext());
                        if (result.getResultCode() == deleteEvent) {
                            deleteEventOnResult(result.getData());
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });

        updateListActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {
                        CommonUtilUI.hideKeyboard((Activity) getContext());
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            updateListOnResult(result.getData());
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });

        privateMemberActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {
                        CommonUtilUI.hideKeyboard((Activity) getContext());
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            handlePrivateMemberOnResult(result.getData());
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });
        blogCommentActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {
                        CommonUtilUI.hideKeyboard((Activity) getContext());
                        if (result.getResultCode() == 38) {
                            updateOnResult(result.getData());
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });

        // Code 112 returns the ids whose read-later mark was removed, and the adapter flips the
        // state of each one.
        unReadLaterActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {
                        CommonUtilUI.hideKeyboard((Activity) getContext());
                        if (result.getResultCode() == 112 && result.getData() != null) {
                            ArrayList<String> selectedOnReadLater = result.getData().getStringArrayListExtra("unMarkAsReadLater");
                            checkAndChangeStatusForReadLater(selectedOnReadLater);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });
        // Results of the screens opened from event and broadcast rows. Code 108 replaces the post
        // at "position", and DELETE_STREAM_CODE removes it; positions outside the list are
        // ignored.
        editStreamActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {
                        CommonUtilUI.hideKeyboard((Activity) getContext());
                        Intent data = result.getData();

                        if (result.getResultCode() == 108) {
                            if (data != null) {
                                // A model object comes back as a Parcelable and is converted by
                                // convertModelToJSON. A String extra makes Bundle's typed getter
                                // return null here, so that case falls to the JSON-string branch
                                // below, which reparses it with FeedResponseParser.
                                if (data.hasExtra("selectedObj") && data.getParcelableExtra("selectedObj") != null && data.hasExtra("position") && pulseArray != null && data.getIntExtra("position", -1) >= 0 && data.getIntExtra("position", -1) < pulseArray.length()) {

                                    JSONObject updatedUserSelectedObj = convertModelToJSON((Parcelable) data.getParcelableExtra("selectedObj"));
                                    pulseArray.put(data.getIntExtra("position", -1), updatedUserSelectedObj);
                                    mAdapter_feed.updateData(pulseArray);
                                    mAdapter_feed.notifyItemChanged(data.getIntExtra("position", -1));


                                } else if (data.hasExtra("selectedObj") && data.getStringExtra("selectedObj") != null && data.hasExtra("position") && pulseArray != null && data.getIntExtra("position", -1) >= 0 && data.getIntExtra("position", -1) < pulseArray.length()) {

                                    try {
                                        JSONObject selectedObj = new JSONObject(data.getStringExtra("selectedObj"));
                                        JSONObject updatedStreamObj = new FeedResponseParser().loadData(false, selectedObj.optString("type", ""),
                                                selectedObj, null, -1, true, selectedObj);
                                        pulseArray.put(data.getIntExtra("position", -1), updatedStreamObj);
                                        mAdapter_feed.updateData(pulseArray);
                                        mAdapter_feed.notifyItemChanged(data.getIntExtra("position", -1));
                                    } catch (Exception ex) {
                                        PrintStackTrack.printStackTrack(ex);
                                    }

                                }
                            }
                        } else if (result.getResultCode() == PulseConstants.DELETE_STREAM_CODE) {
                            onDeleteStream(data);
                        }

                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).invalidateOptionsMenu();
                ((BaseActivity) getContext()).translateShowToolbar();
            }

            // The inflated view is kept in fragmentFeedView, which initAllViews searches for every
            // child view.
            fragmentFeedView = getLayoutInflater().inflate(R.layout.feed_main_layout_core, container, false);

            return fragmentFeedView;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * Views are found first and listeners attached next; those listeners read the popup fields
     * only at click time, so they work although initAllValues builds the popups afterwards. The
     * first fetch starts last.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.FEED;
        initAllViews();
        setListeners();
        onActivityCreated();
    }

    public void onActivityCreated() {
        initAllValues();

        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).callAnalyticsDialog();
        }

        CommonUtilUI.initSwipeToRefresh(getContext(), mSwipeRefreshLayout, refreshListener);

        // The loading layout stays until initRecyclerView or handleNoFeedResult hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        getStream("ordinaryCall");
    }


    /**
     * The popups are built only after their lists are filled, because each popup's adapter is
     * created from menuList, filterMenuList or groupNameFilterList at build time. WMS messages
     * start reaching wmsMessage once initializeWMS registers this fragment.
     */
    void initAllValues() {
        try {
            jsonRequest = new JsonRequest();
            prefs = getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
            scopeId = AppController.getInstance().currentScopeId;
            IAMSDKUtils.getInstance().initializeWMS(this);
            pixelDensity = getResources().getDisplayMetrics().density;
            hasMore = true;
            isProgress = false;
            loadMenuListPopupOpts();
            loadFilterMenuListPopupOpts();
            loadGroupsPopupOpts();
            feedPopupWindow = loadPopUpOptions(feedListTypeOption);
            groupPopupWindow = loadGroupFilterPopUpOptions(feedListTypeOption);
            filterPopupWindow = loadFilterPopUpOptions(feedTypeOption);
            setSortPopupWindow();

            // Inside a group screen the group filter row replaces the general filter row, and all
            // its controls follow canShowFilter.
            if (getActivity() != null && getActivity() instanceof GroupDetailTabActivity) {
                groupSortIcon.setVisibility(canShowFilter ? View.VISIBLE :View.GONE);
                groupSortDot.setVisibility(canShowFilter ? View.VISIBLE :View.GONE);
                groupFeedTypeOption.setVisibility(canShowFilter ? View.VISIBLE :View.GONE);
                groupFilterLayout.setVisibility(canShowFilter ? View.VISIBLE :View.GONE);
                filterLayout.setVisibility(View.GONE);

            } else {
                groupFilterLayout.setVisibility(canShowFilter ? View.VISIBLE :View.GONE);
                filterLayout.setVisibility(canShowFilter ? View.VISIBLE :View.GONE);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setSortPopupWindow() {
        try {
            sortPopUpView = getLayoutInflater().inflate(R.layout.simple_radio_sort_layout, null, false);
            sortPopupWindow = CommonUtilUI.getPopupWindow(getContext(), sortPopUpView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The key passed to the popup marks the checked option: "newest_first" when sort is
     * "createdTimeDesc", otherwise "recent_activity".
     */
    private void onSortMenuClicked() {
        CommonUtilUI.showSimpleRadioSortPopup("feed", requireActivity(), feedParentLayout,
                sortPopupWindow, sortPopUpView,
                sort != null && sort.equals("createdTimeDesc") ? "newest_first" : "recent_activity", menuItemClickLis);
    }

    /**
     * Private, group mentions and bookmarks are offered only when the host is BaseActivity. Other
     * hosts get just recent and mentions, so position 1 means mentions there, not private.
     */
    void loadMenuListPopupOpts() {
        try {
            menuList.clear();
            menuList.add(requireActivity().getResources().getString(R.string.recent_stream));
            if(getContext() instanceof BaseActivity) 
                menuList.add(requireActivity().getResources().getString(R.string.private_stream));
            menuList.add(requireActivity().getResources().getString(R.string.atmentions));
            if(getContext() instanceof BaseActivity) {
                menuList.add(requireActivity().getResources().getString(R.string.group_mentions));
                menuList.add(requireActivity().getResources().getString(R.string.bookmarks));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Article and forum filters are added only under BaseActivity, which shifts the positions of
     * questions and polls in other hosts.
     */
    void loadFilterMenuListPopupOpts() {
        try {
            filterMenuList.clear();
            filterMenuList.add(requireActivity().getResources().getString(R.string.all_small));
            filterMenuList.add(requireActivity().getResources().getString(R.string.conversations));
            filterMenuList.add(requireActivity().getResources().getString(R.string.links));
            filterMenuList.add(requireActivity().getResources().getString(R.string.announcements));
            filterMenuList.add(requireActivity().getResources().getString(R.string.events));
            if (getContext() instanceof BaseActivity) {
                filterMenuList.add(requireActivity().getResources().getString(R.string.articles_small));
                filterMenuList.add(requireActivity().getResources().getString(R.string.forums_small));
            }
            filterMenuList.add(requireActivity().getResources().getString(R.string.questions));
            filterMenuList.add(requireActivity().getResources().getString(R.string.polls));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The "all groups" entry is added only when the user has joined groups, so the popup is empty
     * otherwise. Groups without a name are skipped in both lists together to keep them aligned.
     */
    void loadGroupsPopupOpts() {
        try {
            groupFilterList.clear();
            groupNameFilterList.clear();
            JSONArray joinedGroupsList = CommonUtils.getUserGroupsFromPrefs(false);
            if(joinedGroupsList != null && joinedGroupsList.length() > 0) {
                JSONObject allGroups = new JSONObject();
                allGroups.put("name", requireActivity().getString(R.string.all_groups));
                groupFilterList.add(allGroups);
                groupNameFilterList.add(requireActivity().getString(R.string.all_groups));
                for (int i = 0; i < joinedGroupsList.length(); i++) {
                    if(!StringUtils.isEmpty(joinedGroupsList.getJSONObject(i).optString("name", ""))) {
                        groupFilterList.add(joinedGroupsList.getJSONObject(i));
                        groupNameFilterList.add(joinedGroupsList.getJSONObject(i).optString("name", ""));
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds a full-screen focusable popup for the stream-kind list. A touch on its backdrop
     * closes it through the host's dismissPopup under BaseActivity, or directly otherwise, and
     * returns true so the touch goes no further. On failure it returns null, and the click
     * listeners check for that.
     */
    public PopupWindow loadPopUpOptions(View clickedView) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View customView = layoutInflater.inflate(R.layout.feed_more_option_recview, null, false);

            final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setContentView(customView);
            list = customView.findViewById(R.id.options_list);
            list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

            OptionArrayAdapter optionAdap = new OptionArrayAdapter(getContext(), menuList, true);
            optionAdap.setListItemClickListener(listItemClickLis);
            list.setAdapter(optionAdap);

            int[] location = new int[2];
            clickedView.getLocationInWindow(location);

            Animation growFromBottom = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            growFromBottom.setDuration(200);
            RelativeLayout mainLayout = (RelativeLayout) customView.findViewById(R.id.main_layout);
            mainLayout.setOnTouchListener((v, event) -> {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).dismissPopup();
                    }else {
                        feedPopupWindow.dismiss();
                    }
                });
                return true;
            });
            mainLayout.setAnimation(growFromBottom);
            mainLayout.setVisibility(View.VISIBLE);

            return popupWindow;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return null;
    }

    /**
     * Same popup shape for the type filter. Its rows go to listItemClickLis, which tells them
     * apart from stream-kind rows by which popup is showing.
     */
    public PopupWindow loadFilterPopUpOptions(View clickedView) {

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View customView = layoutInflater.inflate(R.layout.feed_more_option_recview, null, false);

            final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setContentView(customView);
            filterList = customView.findViewById(R.id.options_list);
            filterList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

            OptionArrayAdapter optionAdap = new OptionArrayAdapter(getContext(), filterMenuList, true,true,0);
            optionAdap.setListItemClickListener(listItemClickLis);
            filterList.setAdapter(optionAdap);

            int[] location = new int[2];
            clickedView.getLocationInWindow(location);

            Animation growFromBottom = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            growFromBottom.setDuration(200);
            RelativeLayout mainLayout = (RelativeLayout) customView.findViewById(R.id.main_layout);
            mainLayout.setOnTouchListener((v, event) -> {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (filterPopupWindow != null) {
                        filterPopupWindow.dismiss();
                    }
                });

                return true;
            });

            mainLayout.setAnimation(growFromBottom);
            mainLayout.setVisibility(View.VISIBLE);

            return popupWindow;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }


        return null;
    }

    /**
     * Same popup shape for the group list, wired to groupFilterItemClickLis. It also assigns
     * filterList, so after initAllValues that field refers to whichever of this and the
     * type-filter list was built last.
     */
    public PopupWindow loadGroupFilterPopUpOptions(View clickedView) {

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View customView = layoutInflater.inflate(R.layout.feed_more_option_recview, null, false);

            final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setContentView(customView);
            filterList = customView.findViewById(R.id.options_list);
            filterList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

            OptionArrayAdapter optionAdap = new OptionArrayAdapter(getContext(), groupNameFilterList, true,true,0);
            optionAdap.setListItemClickListener(groupFilterItemClickLis);
            filterList.setAdapter(optionAdap);

            int[] location = new int[2];
            clickedView.getLocationInWindow(location);

            Animation growFromBottom = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            growFromBottom.setDuration(200);
            RelativeLayout mainLayout = (RelativeLayout) customView.findViewById(R.id.main_layout);
            mainLayout.setOnTouchListener((v, event) -> {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (groupPopupWindow != null) {
                        groupPopupWindow.dismiss();
                    }
                });

                return true;
            });

            mainLayout.setAnimation(growFromBottom);
            mainLayout.setVisibility(View.VISIBLE);
            return popupWindow;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Records the chosen stream kind in the field and the arguments and sets which filter controls
     * show. In a group screen, recent becomes "group" (that group's feed) and mentions becomes the
     * group-mentions label; other hosts keep the label unchanged.
     */
    void setActTypeAndOptFeedText(String activity_type) {
        try {
            this.activity_type = activity_type;
            if (getArguments() == null) {
                setArguments(new Bundle());
            }

            if (getContext() instanceof GroupDetailTabActivity){
                if (activity_type.equals(requireActivity().getString(R.string.recent_stream))){
                    groupFeedTypeOption.setVisibility(View.VISIBLE);
                    getArguments().putString("activity_type","group");
                    this.activity_type = "group";
                    groupSortIcon.setVisibility(View.VISIBLE);
                }else if(activity_type.equals(requireActivity().getString(R.string.atmentions))){
                    groupFeedTypeOption.setVisibility(View.GONE);
                    getArguments().putString("activity_type",requireActivity().getResources().getString(R.string.group_mentions));
                    this.activity_type = requireActivity().getResources().getString(R.string.group_mentions);
                    groupSortIcon.setVisibility(View.GONE);
                    groupSortDot.setVisibility(View.GONE);
                }


            }else {
                getArguments().putString("activity_type", activity_type);

                if (activity_type.equals(requireActivity().getString(R.string.recent_stream))) {
                    filterLayout.setVisibility(View.VISIBLE);
                    sortIcon.setVisibility(View.VISIBLE);
                    sortDot.setVisibility(View.GONE);
                    feedTypeOption.setVisibility(View.VISIBLE);
                } else if (activity_type.equals(requireActivity().getString(R.string.bookmarks))) {
                    filterLayout.setVisibility(View.GONE);
                    feedTypeOption.setVisibility(View.GONE);
                    sortIcon.setVisibility(View.GONE);
                    sortDot.setVisibility(View.GONE);
                } else if(activity_type.equals(requireActivity().getString(R.string.group_mentions))){
                    filterLayout.setVisibility(View.VISIBLE);
                    feedTypeOption.setVisibility(View.VISIBLE);
                    sortIcon.setVisibility(View.GONE);
                    sortDot.setVisibility(View.GONE);
                    // Under group mentions the type filter shows groups, so its text starts at
                    // "all groups".
                    feedTypeOption.setText(requireActivity().getString(R.string.all_groups));
                }
                else {
                    filterLayout.setVisibility(View.GONE);
                }
            }

            // BaseActivity hosts show the kind as the toolbar title; group screens show it on the
            // kind chooser and hide the filters when canShowFilter is false.
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).setToolbarTitle(this.activity_type);
            } else if (getContext() instanceof GroupDetailTabActivity) {
                feedListTypeOption.setText(activity_type);

                if (!canShowFilter){
                    groupSortIcon.setVisibility(View.GONE);
                    groupSortDot.setVisibility(View.GONE);
                    groupFeedTypeOption.setVisibility(View.GONE);
                    groupFilterLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads the launch arguments, with defaults for absent keys: recent stream, no group, empty
     * tag, filters shown. It also writes the current scope and notification count back into the
     * bundle; onResume later compares that scope.
     */
    void getIntentData() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                activity_type = bundle.containsKey("activity_type") ? bundle.getString("activity_type") : getResources().getString(R.string.recent_stream);
                selectedPartitionId = bundle.containsKey("selectedPartitionId") ? bundle.getString("selectedPartitionId") : null;
                itemId = bundle.containsKey("itemId") ? bundle.getString("itemId") : null;
                selectedTagName = bundle.containsKey("tag_name") ? bundle.getString("tag_name") : "";
                selectedPartitionName = bundle.containsKey("selectedPartitionName") ? bundle.getString("selectedPartitionName") : null;
                from = bundle.containsKey("activityType") ? bundle.getString("activityType") : null;
                scopeId = bundle.containsKey("scopeID") ? bundle.getString("scopeID"): AppController.getInstance().currentScopeId;
                show_notification = bundle.getBoolean("show_notifications", false);
                canCreateStatus = bundle.getBoolean("canCreateStatus", false);
                canShowFilter = bundle.getBoolean("canShowFilter",true);
                bundle.putString("currentScopeId", AppController.getInstance().currentScopeId);
                bundle.putInt("notificationCount", getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE).getInt(PulseConstants.NOTIFICATIONS_COUNT, 0));
            } else {
                activity_type = requireActivity().getResources().getString(R.string.recent_stream);
                canCreateStatus = false;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Every resume re-registers this host with AppController and asks BaseActivity to set itself
     * up for these arguments. A scope switch while away rebuilds the fragments; otherwise rows
     * become clickable again.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            AppController.getInstance().setCurrentActivity(getActivity());
            AppController.getInstance().navigationClickedOption = AppController.clickMenu.FEED;
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).singleFragmentSetup(getArguments());
            }

            if ((getArguments() != null && getArguments().containsKey("currentScopeId")
                    && !getArguments().getString("currentScopeId").equals(AppController.getInstance().currentScopeId))
                    || (!TextUtils.isEmpty(scopeId) && !scopeId.equals(AppController.getInstance().currentScopeId))) {
                // the scope changed while away, so the fragments are rebuilt
                getArguments().remove("currentScopeId");
                // Once the scope has been adopted, the stored key is removed, so the check does
                // not fire again for this fragment.
                scopeId = AppController.getInstance().currentScopeId;
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).recreateFragments(this);
                    if (((BaseActivity) getContext()).drawerFragment != null) {
                        ((BaseActivity) getContext()).drawerFragment.onResume();
                    }
                }
            } else {
                if (mAdapter_feed != null) {
                    mAdapter_feed.canClick = true;
                }
                CommonUtilUI.hideKeyboard((Activity) getContext());
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The offline cache is written before the superclass pause.
     */
    @Override
    public void onPause() {
        try {
            clearReferences(true);
            super.onPause();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void addAnalyticsEvent(String apiName, String error) {
        try {
            JSONObject eventDetails = new JSONObject();
            if (StringUtils.isEmpty(apiName)) {
                eventDetails.put("ApiName", apiName);
            }
            if (StringUtils.isEmpty(error)) {
                eventDetails.put("Error", error);
            }
            JanalyticsUtil.trackEvent("List", "Feeds");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The FAB and sort controls are wired here. For the company-wide partition the kind chooser
     * gets no click action and loses its drawables, so it cannot be changed.
     */
    void setListeners() {
        try {
            mRecyclerView_feed.addOnScrollListener(recyclerViewScrollLis);
            if (feedCreateStatusFab != null)
                feedCreateStatusFab.setOnClickListener(fabStatusBtnClickLis);

            if (selectedPartitionId != null && selectedPartitionId.equals(CommonUtils.getCompanyPartitionId())) {

                feedListTypeOption.setOnClickListener(null);
                feedListTypeOption.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);

            } else {
                feedListTypeOption.setOnClickListener(view -> {
                    if (feedPopupWindow != null) {
                        feedPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                    }
                });
            }

            groupFeedTypeOption.setOnClickListener(view -> {
                if (filterPopupWindow != null) {
                    filterPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                }
            });

            // The same filter text opens the group list under group mentions and the type list
            // everywhere else.
            feedTypeOption.setOnClickListener(view -> {
                if(activity_type != null && activity_type.equalsIgnoreCase(requireActivity().getString(R.string.group_mentions))){
                    if (groupPopupWindow != null) {
                        groupPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                    }
                }else {
                    if (filterPopupWindow != null) {
                        filterPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            });

            sortIcon.setOnClickListener(view -> onSortMenuClicked());
            sortDot.setOnClickListener(view -> onSortMenuClicked());
            groupSortIcon.setOnClickListener(view -> onSortMenuClicked());
            groupSortDot.setOnClickListener(view -> onSortMenuClicked());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the matching edit screen for a post: polls and campaigns their own screens, and all
     * other types the status screen with an activity_type naming the edit mode. Results return
     * through the same launchers, and updateOnResult finds the edited post by id.
     */
    public void openStatusActivityFromList(JSONObject selectedObj, int position, String clientUserDetails) {
        try {

            if (selectedObj.has("type") && selectedObj.getString("type").equalsIgnoreCase("POLL")) {
                Intent intent = new Intent(getContext(), NewPollActivity.class);
                intent.putExtra("selectedObj", selectedObj.toString());
                intent.putExtra("position", position);
                intent.putExtra("UPDATE", true);
                pollActivityLauncher.launch(intent);
            }else if (selectedObj.has("type") && selectedObj.getString("type").equalsIgnoreCase("CAMPAIGN")) {
                Intent intent = new Intent(getContext(), CreateSocialCampaign.class);
                intent.putExtra("selectedObj", selectedObj.toString());
                intent.putExtra("position", position);
                intent.putExtra("UPDATE", true);
                intent.putExtra("id", selectedObj.optString("id"));
                intent.putExtra("partitionId", selectedObj.has("partitionstreamId") ? selectedObj.getString("partitionstreamId") : "-1");
                intent.putExtra("partitionName", selectedObj.has("partitionstream") ? selectedObj.getString("partitionstream") : "");
                socialCampaignLauncher.launch(intent);
            }

            else {

                Intent intent = new Intent(getContext(), StatusActivity.class);

                try {
                    intent.putExtra("position", position);
                    // The mention maps are cast straight to HashMap; a failed cast is caught
                    // inside this block, so the remaining extras are still set.
                    intent.putExtra("mentionedUsersMap", selectedObj.has("mentionedUsersMap") ?
                            (HashMap) selectedObj.get("mentionedUsersMap") : null);
                    intent.putExtra("mentionedGroupsMap", selectedObj.has("mentionedGroupsMap") ?
                            (HashMap) selectedObj.get("mentionedGroupsMap") : null);
                    intent.putExtra("mentionedOrgUserMap", selectedObj.has("mentionedOrgUserMap") ?
                            (HashMap) selectedObj.get("mentionedOrgUserMap") : null);

                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }

                // The private flag is passed only for post types other than events, meetings,
                // showtime events, broadcasts and tasks.
                if (selectedObj.has("isPrivate") &&  !selectedObj.optString("type","").equalsIgnoreCase("Event") && !selectedObj.optString("type", "").equalsIgnoreCase("MEETING_EVENT") && !selectedObj.optString("type", "").equalsIgnoreCase("SHOWTIME_EVENT")&& !selectedObj.optString("type", "").equalsIgnoreCase("BROADCAST") && !selectedObj.optString("type","").equalsIgnoreCase("TASK")) {
                    intent.putExtra("isPrivatePost", selectedObj.optBoolean("isPrivate", false));
                }

                if (selectedObj.has("isAnonymousEnabled"))
                    intent.putExtra("canAnonymousComment", selectedObj.optBoolean("isAnonymousEnabled", false));
                else
                    intent.putExtra("canAnonymousComment", selectedObj.optBoolean("canAnonymousComment", false));

                if (!StringUtils.isEmpty(clientUserDetails)) {
                    intent.putExtra("clientUserDetails", clientUserDetails);
                }
                intent.putExtra("selectedObj", selectedObj.toString());
                intent.putExtra("UPDATE", true);

                // In a group screen the viewed group is passed. Elsewhere a public post passes its
                // own partition, defaulting to "-1" and an empty name, and a private post passes
                // none.
                if (getContext() instanceof GroupDetailTabActivity && !StringUtils.isEmpty(selectedPartitionId)) {
                    intent.putExtra("partitionId", selectedPartitionId);
                } else {
                    if (!selectedObj.has("isPrivate") || (selectedObj.has("isPrivate") && !selectedObj.getBoolean("isPrivate"))) {

                        intent.putExtra("partitionId", selectedObj.has("partitionstreamId") ? selectedObj.getString("partitionstreamId") : "-1");
                        intent.putExtra("partitionName", selectedObj.has("partitionstream") ? selectedObj.getString("partitionstream") : "");
                    }
                }

                intent.putExtra("streamId", selectedObj.has("id") ? selectedObj.getString("id") : "");

                // A post without "type" makes getString throw here; the outer catch then ends the
                // method without launching anything.
                if (selectedObj.getString("type").equalsIgnoreCase("SHARED")) {
                    intent.putExtra("activity_type", "Update_Status");
                    intent.putExtra("isSharedType", true);
                } else if (selectedObj.getString("type").equalsIgnoreCase("ANNOUNCEMENT")) {
                    intent.putExtra("activity_type", "updateAnnouncement");
                } else if (selectedObj.getString("type").equalsIgnoreCase("QUESTION")) {
                    intent.putExtra("activity_type", "updateQuestion");
                } else if (selectedObj.getString("type").equalsIgnoreCase("IDEA")) {
                    intent.putExtra("activity_type", "updateIDEA");
                } else {
                    intent.putExtra("activity_type", "Update_Status");
                }

                statusActivityLauncher.launch(intent);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The cached partition users go to a create screen only when there is at least one.
     */
    private void addMentionUsersToIntent(Intent intent) {
        if (intent != null) {
            try {
                if (partitionMentionUsersArray != null && partitionMentionUsersArray.length() > 0) {
                    intent.putExtra(PulseConstants.PREFS_MENTION_USER, partitionMentionUsersArray.toString());
                }
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        }
    }

    /**
     * usersInfo may arrive as an array or as a string holding one, so the string form is parsed
     * when no array is found. An empty result keeps the previously cached users.
     */
    private void cachePartitionMentionUsers(JSONObject partitionStreams) {
        if (partitionStreams != null) {
            try {
                JSONArray usersInfo = partitionStreams.optJSONArray("usersInfo");
                if (usersInfo == null && partitionStreams.has("usersInfo")) {
                    usersInfo = new JSONArray(partitionStreams.optString("usersInfo", "[]"));
                }
                if (usersInfo != null && usersInfo.length() > 0) {
                    partitionMentionUsersArray = usersInfo;
                }
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        }
    }

    /**
     * Caches the recent stream for loadOfflineData under "offlineFeeds/<scope>/<user>", only while
     * the loaded scope is still current. After a portal change one save is skipped and the flag
     * cleared. Lists over 30 posts are cut to 30 by getListOfJsonArrayUsingSize.
     */
    private void clearReferences(boolean isFeed) {
        try {
            if (prefs == null) {
                prefs = getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
            }

            SharedPreferences.Editor editor = prefs.edit();
            if (isFeed) {
                if (!AppController.isPortalChanged) {
                    if (getActivityType().equalsIgnoreCase(requireActivity().getString(R.string.recent_stream))) {
                        if (pulseArray != null && pulseArray.length() > 0 && !TextUtils.isEmpty(scopeId) && scopeId.equals(AppController.getInstance().currentScopeId)) {
                            if (pulseArray.length() > 30) {
                                editor.putString("offlineFeeds/" + AppController.getInstance().currentScopeId + "/" + CommonUtils.getUserId(), CommonUtils.getListOfJsonArrayUsingSize(pulseArray,30).toString());
                            } else {
                                editor.putString("offlineFeeds/" + AppController.getInstance().currentScopeId + "/" + CommonUtils.getUserId(), pulseArray.toString());
                            }
                        }
                    }
                } else {
                    AppController.isPortalChanged = false;
                }
            }
            editor.apply();

            // The AppController's current activity is cleared only when it is this fragment's
            // host, so another screen that registered itself since is kept.
            Activity activity = AppController.getInstance().getCurrentActivity();
            if (activity != null && activity.equals(getActivity())) {
                AppController.getInstance().setCurrentActivity(null);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public String getActivityType() {
        return activity_type;
    }

    public void scrollToPosition(int position) {
        try {
            // The target row is placed 50 px below the list's top edge.
            mLayoutManager_feed.scrollToPositionWithOffset(position, 50);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns -1 when the layout manager is not ready.
     */
    public int getCurrentViewPos() {
        try {
            return mLayoutManager_feed.findFirstVisibleItemPosition();
        } catch (Exception ePhone) {
            PrintStackTrack.printStackTrack(ePhone);
        }
        return -1;
    }

    /**
     * Builds a 100 ms slide from 0 to viewHeight on translationY; createExpandAnimator builds the
     * reverse. Both return null if building fails.
     */
    private Animator createCollapseAnimator(View view, float viewHeight) {
        Animator typeTranslation = null;
        try {
            typeTranslation = ObjectAnimator.ofFloat(view, TRANSLATION_Y,
                    0, viewHeight)
                    .setDuration(DURATION);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return typeTranslation;
    }

    private Animator createExpandAnimator(View view, float viewHeight) {
        Animator typeTranslation = null;
        try {
            typeTranslation = ObjectAnimator.ofFloat(view, TRANSLATION_Y,
                    viewHeight, 0)
                    .setDuration(DURATION);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return typeTranslation;
    }

    /**
     * Under BaseActivity, any non-null kind other than "hash_tag" is reset to the recent-stream
     * label. A tag feed keeps its kind and shows "#" plus the tag, so "#news" displays as "#news",
     * not "##news".
     */
    void setOptionTextByActType() {
        try {
            if (getActivity() instanceof BaseActivity) {
                if (activity_type != null && !activity_type.equals("hash_tag"))
                    activity_type = requireActivity().getString(R.string.recent_stream);
                else if (activity_type != null)
                    ((BaseActivity) getActivity()).setToolbarTitle("#" + selectedTagName.replace("#", ""));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The kind is normalized before any view is found. The adapter created at the end is not
     * attached here; initRecyclerView or loadDummyLayoutWhileLoading attaches the one used.
     */
    public void initAllViews() {
        try {

            setOptionTextByActType();
            feedParentLayout = fragmentFeedView.findViewById(R.id.feed_parent_layout);
            newActivity = fragmentFeedView.findViewById(R.id.new_activity);
            newActivityCardView = fragmentFeedView.findViewById(R.id.new_activity_cardView);
            sortIcon = fragmentFeedView.findViewById(R.id.sort_icon);
            groupSortIcon = fragmentFeedView.findViewById(R.id.group_sort_icon);
            sortDot = fragmentFeedView.findViewById(R.id.sort_dot);
            groupSortDot = fragmentFeedView.findViewById(R.id.group_sort_dot);
            blankStateImage = fragmentFeedView.findViewById(R.id.blank_state_image);
            loadingLayout = fragmentFeedView.findViewById(R.id.loading_layout);
            blankStateLayout = fragmentFeedView.findViewById(R.id.blank_state_layout);
            blankStateLayout.setVisibility(View.GONE);
            blankStateMsg = fragmentFeedView.findViewById(R.id.blank_state_text);
            blankStateMsg.setText(requireActivity().getResources().getString(R.string.feed_empty_state));
            blankStateImage.setImageResource(R.drawable.zc_blackslate_feeds);
            mSwipeRefreshLayout = fragmentFeedView.findViewById(R.id.pullRefresh);
            progressLay = fragmentFeedView.findViewById(R.id.progress_lay);
            filterLayout = fragmentFeedView.findViewById(R.id.filter_layout);
            groupFilterLayout = fragmentFeedView.findViewById(R.id.group_feed_filter_layout);
            feedListTypeOption = fragmentFeedView.findViewById(R.id.group_feed_list_filter);
            groupFeedTypeOption = fragmentFeedView.findViewById(R.id.group_feed_type_filter);
            feedTypeOption = fragmentFeedView.findViewById(R.id.feed_type_filter);
            feedCreateStatusFab = fragmentFeedView.findViewById(R.id.feed_create_status_fab);
            mRecyclerView_feed = fragmentFeedView.findViewById(R.id.feed_list_recyclerView);
            mLayoutManager_feed = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false, null);
            mRecyclerView_feed.setLayoutManager(mLayoutManager_feed);
            mAdapter_feed = new FeedListAdapter(getContext());

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds the adapter over the given array, which becomes pulseArray itself, so later edits to
     * pulseArray show after a notify. Offline data keeps the spinner running until live data
     * replaces it.
     */
    public void initRecyclerView(JSONArray pulseArray, boolean isOffline) {
        try {
            this.isOffline = isOffline;
            this.pulseArray = pulseArray;

            mAdapter_feed = new FeedListAdapter(true, this.pulseArray, getContext(), mLayoutManager_feed);
            mAdapter_feed.setClickCallback(new ClickCallBack() {
                @Override
                public void onClickItem(JSONObject object, int position) {
                    startActivityForResultUpdateFeed("Details", position, object);
                }

                @Override
                public void onclickMenu(JSONObject object, int position, String menuItem) {
                    // Of the row menu actions, only "edit post" is handled here; row taps open the
                    // post through startActivityForResultUpdateFeed.
                    if (menuItem.equalsIgnoreCase(getString(R.string.edit_post))) {
                        openStatusActivityFromList(object, position, null);
                    }
                }

                @Override
                public void onCommentChange(JSONObject comment, int position) {
                }

                @Override
                public void onPinCommentChange(JSONObject comment, int position) {
                }

                @Override
                public void onCommentDeleted(int position) {
                }

                @Override
                public void onPinCommentDeleted(int position) {
                }

                @Override
                public void onDraftEditClick(JSONObject object, int position) {
                }
            });

            // Group feeds tell the adapter which group's profile this is.
            if (activity_type != null && activity_type.equals("group")) {
                mAdapter_feed.setCurrentUserOrGroupIdProfile(selectedPartitionId);
            }

            mAdapter_feed.setFooterEnabled(false);
            mRecyclerView_feed.setAdapter(mAdapter_feed);

            if (isOffline)
                mSwipeRefreshLayout.setRefreshing(true);
            loadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void onStart() {
        super.onStart();
        try {
            AppController.getInstance().navigationClickedOption = AppController.clickMenu.FEED;
            CommonUtilUI.hideKeyboard((Activity) getContext());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == android.R.id.home) {
                ((Activity) getContext()).finish();
                ((Activity) getContext()).overridePendingTransition(0, R.anim.push_right_out);
            } else if (itemId == R.id.widgets_menu) {
                Intent intent = new Intent(getContext(), WidgetsActivity.class);
                intent.putExtra("widgetType", "feed");
                ((Activity) getContext()).overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
                startActivity(intent);
                JanalyticsUtil.trackEvent("OpenWidgetsActivity", "FromFeedList");
            } else if (itemId == R.id.search_menu) {
                startActivity(new Intent(getContext(), SearchActivity.class));
                ((Activity) getContext()).overridePendingTransition(R.anim.enter_from_right, R.anim.enter_from_right);
                JanalyticsUtil.trackEvent("OpenSearch", "FromFeedList");
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and sends the stream request. For example, the recent stream on its first page sends
     * scopeID, version "2", pageIndex 0 and startIndex 0 to getRecentStreams with reply key
     * "recentStreams". A group feed sends version "1", type "GROUP" and partitionId to the
     * partition-streams URL with reply key "partitionStreams".
     */
    public void getStream(String jsonType) {

        try {
            // The stamp is taken before anything else, so it also retires any request sent
            // earlier.
            this.timeInMilli = System.currentTimeMillis();

            if (NetworkUtil.isInternetavailable(getContext())) {

                isLoadingData = false;
                String url = null;
                Bundle data = new Bundle();
                data.putString("scopeID", AppController.getInstance().currentScopeId);
                String type = "recentStreams";

                if (activity_type.equals("group")) {
                    data.putString("version", "1");
                    data.putString("type", "Group".toUpperCase());
                } else {
                    data.putString("version", "2");
                    data.putInt("pageIndex", pageIndex);
                }

                if (activity_type != null && (activity_type.equalsIgnoreCase(requireActivity().getString(R.string.group_mentions)) || activity_type.equals("group"))) {
                    if (!TextUtils.isEmpty(itemId))
                        data.putString("itemId", itemId);
                    else
                        data.putString("partitionId", selectedPartitionId);
                }


                if (!StringUtils.isEmpty(selectedFilterType)) {
                    data.putString("streamType", selectedFilterType.toUpperCase());
                }

                if (!StringUtils.isEmpty(lastmodified)) {
                    data.putString("modifiedTime", lastmodified);
                }

                // startIndex goes with every kind except group and default, which page by
                // pageIndex or modifiedTime.
                if (StringUtils.isEmpty(activity_type) || (!activity_type.equalsIgnoreCase("group") && !activity_type.equalsIgnoreCase("default"))) {
                    data.putInt("startIndex", startIndex);
                }

                if(!StringUtils.isEmpty(sort)){
                    data.putString("sortingType", sort);
                }

                // The recent-streams URL is the default; the kinds below replace it along with the
                // reply key that getData looks for.
                url = ConnectAPIHandler.INSTANCE.getRecentStreams(data);

                if (activity_type != null) {

                    if (activity_type.equals("group") || activity_type.equals("DEFAULT")) {
                        type = "partitionStreams";
                        url = ConnectAPIHandler.INSTANCE.getPartitionStreamsUrl(data);
                    } else if (activity_type.equals(requireActivity().getResources().getString(R.string.private_stream))) {
                        type = "privateStreams";
                        url = ConnectAPIHandler.INSTANCE.getPrivateStreams(data);
                    } else if (activity_type.equals(requireActivity().getResources().getString(R.string.bookmarks))) {
                        type = "bookmarkedStreams";
                        url = ConnectAPIHandler.INSTANCE.getBookmarkedStreams(data);
                    } else if (activity_type.equals(requireActivity().getResources().getString(R.string.atmentions))) {
                        type = "mentionedItems";
                        url = ConnectAPIHandler.INSTANCE.getMentionedItems(data);
                    } else if (activity_type.equals(requireActivity().getResources().getString(R.string.group_mentions))) {
                        type = "mentionedItems";
                        data.putString("type", "GROUP");
                        url = ConnectAPIHandler.INSTANCE.getMentionedItems(data);
                    } else if (activity_type.equals("hash_tag")) {
                        type = "tagStreams";
                        data.putString("tagName", selectedTagName.replace("#", ""));
                        url = ConnectAPIHandler.INSTANCE.getTagStreams(data);
                    }
                }

                if (NetworkUtil.isInternetavailable(getContext())) {
                    // With no more pages, nothing is sent; the spinner and footer are simply
                    // closed.
                    if (hasMore) {
                        handleHasMoreResponse(type, url);
                    } else { // no more data to load

                        handleEndOfResponse();
                    }
                } else    // no internet
                {
                    handleNoNetwork();
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                if(getContext() instanceof BaseActivity) ((BaseActivity) getContext()).snackBar(requireActivity().getResources().getString(R.string.network_not_available), snackBarCallBack);
            }
        } catch (Exception e) {

            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the footer progress row when posts are already listed, then posts the request tagged
     * "<type>,<timeInMilli>". Only replies whose requestTag equals timeInMilli are parsed; any
     * other reply is checked only for a failure result.
     */
    void handleHasMoreResponse(String finalType, String url) {

        try {
            if (mAdapter_feed != null && pulseArray.length() > 0) {
                mAdapter_feed.setFooterEnabled(true);
                mAdapter_feed.notifyDataSetChanged();
            }

            RestRequestCallback callback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response.optString("requestTag", "").equalsIgnoreCase(String.valueOf(timeInMilli))) {
                            checkAndSaveUserDetails(response);
                            callPostExecuteInThread(response);
                        } else {
                            // Replies from an older request are still checked for a failure under
                            // their type key, so an error is shown even if its page is discarded.
                            if (response.has(finalType.split(",")[0])) {
                                if (response.getJSONObject(finalType.split(",")[0]).optString("result").equalsIgnoreCase("failure")) {
                                    addAnalyticsEvent(finalType, response.getJSONObject(finalType.split(",")[0]).optString("devReason", response.getJSONObject(finalType.split(",")[0]).optString("reason", response.getJSONObject(finalType.split(",")[0]).optString("errorCode", ""))));
                                    if (getContext() instanceof BaseActivity) {
                                        // access_denied triggers a silent reload while
                                        // errorRefreshCount is 0, 1 or 2; the next such failure
                                        // shows the generic error. Other failures show the
                                        // server's reason.
                                        if (response.getJSONObject(finalType.split(",")[0]).optString("errorCode", "").equals("access_denied") && errorRefreshCount < 3) {
                                            errorRefreshCount += 1;
                                            refreshActivity();
                                        } else if (response.getJSONObject(finalType.split(",")[0]).optString("errorCode", "").equals("access_denied")) {
                                            ((BaseActivity) getContext()).snackBar(requireActivity().getResources().getString(R.string.something_went_wrong), snackBarCallBack);
                                        } else
                                            ((BaseActivity) getContext()).snackBar(response.getJSONObject(finalType.split(",")[0]).optString("reason", requireActivity().getResources().getString(R.string.something_went_wrong)), snackBarCallBack);
                                    }
                                    disableFooterAndNotify();
                                }
                            }
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                        isLoadingData = true;
                    }
                }

                // A JSON error string is parsed, and its entry under the type key is shown by
                // APIErrorHandler. The request state is always reset, so the spinner stops and the
                // next page can be asked for.
                @Override
                public void onError(String error) {
                    try {
                        if (!StringUtils.isEmpty(error) && error.startsWith("{") && error.endsWith("}")) {
                            JSONObject jsonObject = new JSONObject(error);
                            addAnalyticsEvent(finalType, error);
                            if (jsonObject.has(finalType)) {
                                new APIErrorHandler(getActivity()).handleErrorAndShowMessage(jsonObject.getJSONObject(finalType));
                            }
                        }
                        handleStreamResponseError();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            };


            jsonRequest.requestPost(requireContext(), finalType + "," + timeInMilli, url, callback);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Ends a failed request: loading is allowed again, the spinner stops and the footer is turned
     * off, though the adapter is not notified here.
     */
    void handleStreamResponseError() {

        try {

            isLoadingData = true;
            mSwipeRefreshLayout.setRefreshing(false);
            isPullRefresh = false;

            if (mAdapter_feed != null)
                mAdapter_feed.setFooterEnabled(false);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Runs on the UI thread because getData calls it while parsing.
     */
    private void notifyBottomProgressDismiss() {
        try {
            if (mAdapter_feed != null && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mAdapter_feed.setFooterEnabled(false);
                            mAdapter_feed.notifyDataSetChanged();
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Called when hasMore is false: stops the spinner, removes the footer and allows loading
     * again.
     */
    void handleEndOfResponse() {

        try {
            mSwipeRefreshLayout.setRefreshing(false);
            notifyBottomProgressDismiss();
            isLoadingData = true;
            if (isPullRefresh)
                isPullRefresh = false;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void handleNoNetwork() {

        try {
            isLoadingData = true;
            mSwipeRefreshLayout.setRefreshing(false);
            if (isPullRefresh)
                isPullRefresh = false;
            CommonUtilUI.showToast(requireActivity().getResources().getString(R.string.network_not_available));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void callPostExecuteInThread(JSONObject response) {

        try {
            // Parsing runs on the main thread, since getData mutates pulseArray and paging fields
            // that the adapter reads, and touches views.
            new Handler(Looper.getMainLooper()).post(() -> {
                // getData returns "done", a message for an empty feed, a server reason or null,
                // and postExecute picks the UI from that string.
                try {
                    postExecute(getData(response));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Only recent-stream replies carry the signed-in user's name and id, which are written with
     * commit so they are stored before this method returns.
     */
    void checkAndSaveUserDetails(JSONObject newResponse) {

        try {
            if (getContext() != null && newResponse != null
                    && newResponse.has("recentStreams") && newResponse.getJSONObject("recentStreams").has("userDetails")) {

                SharedPreferences prefs = getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                editor.putString(PulseConstants.SHARED_PREFS_USERNAME, newResponse.getJSONObject("recentStreams").getJSONObject("userDetails").optString("name", ""));
                editor.putString(PulseConstants.SHARED_PREFS_USERID, newResponse.getJSONObject("recentStreams").getJSONObject("userDetails").optString("zuid", ""));
                editor.commit();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads the cache that clearReferences writes, using the same key. No cache attaches the
     * loading adapter instead. A cache that parses to an empty array shows nothing, and a live
     * reply later replaces cached posts because isOffline is true. prefs must already be set by
     * initAllValues.
     */
    public void loadOfflineData() {

        try {
            String offlineData = prefs.getString("offlineFeeds/" + AppController.getInstance().currentScopeId + "/" + CommonUtils.getUserId(), "");
            if (!StringUtils.isEmpty(offlineData)) {
                JSONArray pulseArrayList = new JSONArray(offlineData);
                if (pulseArrayList.length() > 0) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    initRecyclerView(pulseArrayList, true);
                }
            } else {
                loadDummyLayoutWhileLoading();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Any partition id from a reply also decides the create button's visibility, from
     * canCreateStatus.
     */
    public void updatePartitionId(String partitionId) {
        selectedPartitionId = partitionId;
        if (feedCreateStatusFab != null) {
            feedCreateStatusFab.setVisibility(canCreateStatus ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Parses one stream reply into pulseArray and moves the paging cursors. For example,
     * {"recentStreams":{"streams":[a,b],"pageIndex":2}} appends a and b, sets pageIndex to 2 and
     * returns "done". An empty streams array clears hasMore, hides the footer and returns the
     * no-feed message.
     */
    public String getData(JSONObject response) {

        String noFeedMsg = null;
        boolean isError = false;

        try {
            JSONObject recentStreamsObj = null;

            if (response.has("recentStreams")) {
                recentStreamsObj = response.getJSONObject("recentStreams");
            } else if (response.has("partitionStreams")) {
                recentStreamsObj = response.getJSONObject("partitionStreams");
                cachePartitionMentionUsers(recentStreamsObj);
            } else if (response.has("privateStreams")) {
                recentStreamsObj = response.getJSONObject("privateStreams");
                // A private-stream reply without streams returns the no-private-messages text at
                // once, before any cursor changes.
                if (!recentStreamsObj.has("streams"))
                    return requireActivity().getResources().getString(R.string.no_private_message);
            } else if (response.has("bookmarkedStreams")) {
                recentStreamsObj = response.getJSONObject("bookmarkedStreams");
            } else if (response.has("mentionsStreams")) {
                recentStreamsObj = response.getJSONObject("mentionsStreams");
            } else if (response.has("tagStreams")) {
                recentStreamsObj = response.getJSONObject("tagStreams");
            } else if (response.has("mentionedItems")) {
                recentStreamsObj = response.getJSONObject("mentionedItems");
            }

            // Group details update admin and moderation flags, the partition id, name and member
            // count; a group feed under BaseActivity also takes the group name as its title.
            if (recentStreamsObj.has("partition")) {
                try {
                    JSONObject selectedPartitionObj = recentStreamsObj.getJSONObject("partition");
                    isAdmin = selectedPartitionObj.has("isAdmin") ? selectedPartitionObj.getBoolean("isAdmin") : false;
                    if (selectedPartitionObj.has("id"))
                        updatePartitionId((String) (selectedPartitionObj.has("id") ? selectedPartitionObj.getString("id") : null));

                    isModeratorEnabled   = selectedPartitionObj.has("isModerationEnabled") ? selectedPartitionObj.getBoolean("isModerationEnabled") : false;

                    selectedPartitionName = selectedPartitionObj.has("name") ? selectedPartitionObj.getString("name") : selectedPartitionName;
                    groupMembersCount = selectedPartitionObj.has("groupMembersCount") ? selectedPartitionObj.getInt("groupMembersCount") : groupMembersCount;
                    if (activity_type != null && activity_type.equals("group") && getContext() instanceof BaseActivity)
                        ((BaseActivity) getContext()).setToolbarTitle(selectedPartitionName);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            if (!recentStreamsObj.has("streams") && !recentStreamsObj.has("mentions")) {
                if (recentStreamsObj.has("result")) {
                    // When the error handler returns false, the server's reason is returned, and
                    // handlePostExResByType later shows it as a toast.
                    isError = !new APIErrorHandler(getActivity()).handleErrorAndShowMessage(recentStreamsObj);
                    if (isError) {
                        return recentStreamsObj.getString("reason");
                    }
                }
            } else {

                JSONArray streamsArray = null;

                if (recentStreamsObj.has("streams")) {
                    // streams is read as text and parsed, which accepts both an array value and a
                    // string holding one.
                    if (new JSONArray(recentStreamsObj.getString("streams")).length() <= 0) {
                        hasMore = false;
                        notifyBottomProgressDismiss();
                    }
                    streamsArray = new JSONArray(recentStreamsObj.getString("streams"));
                } else if (recentStreamsObj.has("mentions")) {
                    if (new JSONArray(recentStreamsObj.getString("mentions")).length() <= 0) {
                        hasMore = false;
                        notifyBottomProgressDismiss();
                    }
                    streamsArray = new JSONArray(recentStreamsObj.getString("mentions"));
                }

                if (streamsArray != null && streamsArray.length() > 0) {

                    if (recentStreamsObj.has("userDetails")) {
                        JSONObject userDetails = new JSONObject(recentStreamsObj.getString("userDetails"));
                        //not use now
                    }

                    //update indexes
                    if (recentStreamsObj.has("modifiedTime")) {
                        // Only one cursor is taken per reply, in the order modifiedTime,
                        // pageIndex, startIndex; a reply with none is treated as the last page.
                        this.lastmodified = recentStreamsObj.getString("modifiedTime");

                        if (lastmodified != null && lastmodified.equals("0")) {
                            hasMore = false;
                        }
                    } else if (recentStreamsObj.has("pageIndex")) {
                        this.pageIndex = recentStreamsObj.getInt("pageIndex");
                        if (this.pageIndex == -1) {
                            hasMore = false;
                        }
                    } else if (recentStreamsObj.has("startIndex")) {
                        this.startIndex = recentStreamsObj.getInt("startIndex");
                    } else {
                        hasMore = false;
                        notifyBottomProgressDismiss();
                    }

                    // A reload or cached list is dropped only once a reply has posts, so an empty
                    // reply leaves the current list on screen.
                    if (isOffline || (isPullRefresh && streamsArray.length() > 0)) {
                        isPullRefresh = false;
                        pulseArray = new JSONArray();
                    }

                    for (int i = 0; i < streamsArray.length(); i++) {

                        JSONObject streamsObj = streamsArray.getJSONObject(i);
                        // Showtime and meeting events that are not mention items get a footer row
                        // flag.
                        if(!streamsObj.has("mentionedType") && streamsObj.has("type") && (streamsObj.getString("type").equalsIgnoreCase("SHOWTIME_EVENT") || streamsObj.getString("type").equalsIgnoreCase("MEETING_EVENT"))) {
                            streamsObj.put("allowFooter", true);
                        }

                        // Broadcast posts are kept only when broadcasts are enabled app-wide;
                        // FeedResponseParser may return null, and such posts are skipped.
                        if(AppController.getInstance().enableBroadcast || !streamsObj.optString("type", "").equalsIgnoreCase("BROADCAST")) {
                            JSONObject feedParsedObj = new FeedResponseParser().loadData("stream", streamsObj, null, 1);
                            if (feedParsedObj != null)
                                pulseArray.put(feedParsedObj);
                        }
                    }
                    noFeedMsg = "done";
                } else {
                    //data end
                    hasMore = false;
                    if (index == 1 && pulseArray.length() == 0) {
                        noFeedMsg = requireActivity().getResources().getString(R.string.no_feed);
                    } else {
                        noFeedMsg = requireActivity().getResources().getString(R.string.no_feed);
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return noFeedMsg;
    }

    /**
     * The first list with posts builds the adapter; later ones update it and jump to the top if
     * moveToFirst asks for it. An empty list shows the blank state.
     */
    public void loadFromResponse() {

        try {
            if (pulseArray != null && pulseArray.length() > 0) {

                if (!isProgress) {  // first time

                    isProgress = true;
                    initRecyclerView(pulseArray, false);

                } else {

                    isLoadingData = true;
                    mAdapter_feed.updateData(pulseArray);
                    mAdapter_feed.notifyDataSetChanged();
                    if (moveToFirst) {
                        moveToFirst = false;
                        mRecyclerView_feed.scrollToPosition(0);
                    }
                }

                blankStateLayout.setVisibility(View.GONE);
                mRecyclerView_feed.setVisibility(View.VISIBLE);
            } else {
                blankStateLayout.setVisibility(View.VISIBLE);
                mRecyclerView_feed.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The list jumps rather than animates; position 0 also brings the toolbar back.
     */
    public void smoothScrollPosition(int position) {

        try {
            if (position == 0 && getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).toolbarAnimateShow();
            }

            mLayoutManager_feed.scrollToPosition(position);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Sets the pin flag on the post's JSON and redraws its row; positions outside the list do
     * nothing.
     */
    public void updatePinPostStream(int position, boolean isPinPost) {
        if (pulseArray != null && pulseArray.length() > position && position >= 0) {
            try {
                pulseArray.getJSONObject(position).put("isPinnedPost", isPinPost);
                mAdapter_feed.notifyItemChanged(position);
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    // The forms in which a group's screen (GroupDetailTabActivity) hands results to its feed tab.

    /** The group whose posts this feed shows when it is a group's feed tab. */
    public String getPartitionInTab() {
        return selectedPartitionId;
    }

    /**
     * Also updates the create button's visibility through updatePartitionId.
     */
    public void setPartitionInTab(String partitionId) {
        updatePartitionId(partitionId);
    }

    /** The posts on show, one JSON object each in list order; no value while none are loaded. */
    public FeedListState getViewModel() {
        // A fresh list and LiveData are built on each call, so a holder of an earlier state does
        // not see later changes. Non-object entries become null through optJSONObject.
        List<JSONObject> posts = new ArrayList<>();
        for (int i = 0; pulseArray != null && i < pulseArray.length(); i++) {
            posts.add(pulseArray.optJSONObject(i));
        }
        return new FeedListState(posts.isEmpty() ? null : posts);
    }

    /**
     * Wraps one snapshot of the posts in a LiveData.
     */
    public static class FeedListState {
        public final MutableLiveData<List<JSONObject>> allFeedListModel;

        FeedListState(List<JSONObject> posts) {
            allFeedListModel = new MutableLiveData<>(posts);
        }
    }

    /** Loads the feed again from the server and gives the (emptied) list that the reply refills. */
    public JSONArray getFeedListFromApi() {
        refreshActivity();
        return pulseArray;
    }

    /** An edited post's link preview changed: its row is drawn again when the post is still there. */
    public void sendLinkPreviewModelChange(Parcelable linkPreviewModel, String streamId, String editMessage, int position) {
        // The row is redrawn only when streamId still sits at that position; the preview model and
        // message are not stored in the post.
        if (streamId != null && position >= 0 && position == getPosUsingStreamId(streamId) && mAdapter_feed != null) {
            mAdapter_feed.notifyItemChanged(position);
        }
    }

    /** An edit screen's result for the post at the position: patched in as the feed patches its own. */
    public void checkWhichEditEvent(Intent data, JSONObject post, int position) {
        // Only the intent is used; updateOnResult reads the position and post from it, not from
        // the arguments.
        updateOnResult(data);
    }

    public void removeParticularPost(int position) {
        // Out-of-range positions are ignored by onDeleteStream.
        onDeleteStream(new Intent().putExtra("position", position));
    }

    public void removeParticularPost(JSONArray posts) {
        // Replaces the whole list, not one post.
        onNotifyAdapter(posts);
    }

    public void addNewStream(Parcelable streamModel) {
        // Goes through onAddingEvent, so nothing is added while a type filter other than "EVENT"
        // is active.
        onAddingEvent(new Intent().putExtra("selectedObj", streamModel));
    }

    public void updatePinPost(int position) {
        updatePinPostStream(position, true);
    }

    /**
     * Applies a create or edit screen's "result" JSON. An updateStream entry replaces the post
     * with the same id. An addStream or addPoll entry is put first when it matches the active
     * filter; otherwise the new post is opened in its screen. Scheduled posts are only announced
     * with a snack bar.
     */
    public void updateOnResult(Intent data) {

        try {
            if (data != null) {

                String result = data.getStringExtra("result");
                JSONObject resultObj = new JSONObject(result);
                JSONObject data1 = null;
                boolean isActTypeFilterNeedToAdd = false;

                if (resultObj.has("updateStream")) {
                    data1 = resultObj.getJSONObject("updateStream");
                } else if (resultObj.has("addStream")){
                    data1 = resultObj.getJSONObject("addStream");
                    JSONObject streamObj = data1.optJSONObject("stream");
                    String streamType = streamObj != null ? streamObj.optString("type", "") : "";
                    // A new post fits the list when no filter is set or its type equals the
                    // filter; for example, a "STATUS" post under the "POLL" filter is opened in
                    // its conversation screen, not inserted.
                    isActTypeFilterNeedToAdd = selectedFilterType != null && !selectedFilterType.equals(streamType) ? false : true;

                }else if (resultObj.has("addPoll")){
                    data1 = resultObj.getJSONObject("addPoll");

                    isActTypeFilterNeedToAdd = selectedFilterType == null ||
                            (selectedFilterType != null && selectedFilterType.equals("POLL"));
                }


                if (selectedFilterType == null)
                    isActTypeFilterNeedToAdd = true;

                // A scheduled post is never inserted, since it is not live yet; the snack bar's
                // action opens it.
                if(data.hasExtra("isScheduledPost") && data.getBooleanExtra("isScheduledPost",false)){

                    JSONObject stream = data1.has("stream") ? data1.getJSONObject("stream") : null;

                    if (stream != null && stream.has("status") && stream.getString("status").equalsIgnoreCase("SCHEDULED")) {
                        JSONObject finalStream = stream;
                        SnackBarCallBack snackBarListener = new SnackBarCallBack() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent(getContext(), ConversationActivity.class);
                                    intent.putExtra("selectedObj", finalStream.toString());
                                    intent.putExtra("streamId", finalStream.has("id") ? finalStream.getString("id") : "");

                                    startActivity(intent);

                                } catch (Exception ex) {
                                    PrintStackTrack.printStackTrack(ex);
                                }
                            }
                        };

                        Utils.toastMsgSnackBarWithClick(getContext(), requireActivity().getString(R.string.schedule_post_message), requireActivity().getString(R.string.view_post), snackBarListener, fragmentFeedView, R.color.pin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt, R.drawable.ic_info);
                    }
                }else {
                    // A failed or absent entry does not touch the list; for an add that would have
                    // been shown, the feed reloads instead.
                    if (data1 != null && (!(data1.has("result") && data1.get("result").equals("failure")))) {

                        JSONObject stream = data1.has("stream") ? data1.getJSONObject("stream") : null;

                        if (stream != null) {
                            JSONObject selectedObj = new FeedResponseParser().loadData(true, "stream", stream, null, 1);

                            int position = data.getIntExtra("position", -1);
                            // Updates match by id, not by the returned position, so they still
                            // land correctly if rows moved; an id no longer listed changes
                            // nothing.
                            if (resultObj.has("updateStream")) {
                                int index = getPosUsingStreamId(selectedObj.optString("id"));
                                if (index != -1) {
                                    pulseArray.put(index, selectedObj);
                                    mAdapter_feed.updateData(pulseArray);
                                    mAdapter_feed.notifyDataSetChanged();
                                    mLayoutManager_feed.scrollToPosition(index);
                                }
                            } else if (resultObj.has("addStream") || resultObj.has("addPoll")) {

                                if (isActTypeFilterNeedToAdd) {
                                    updateArrayByPos(0, selectedObj);
                                } else {
                                    if (stream.optString("type", "").equalsIgnoreCase("QUESTION")) {
                                        Intent intent = new Intent(getContext(), StreamQuestionActivity.class);
                                        intent.putExtra("streamId", stream.has("id") ? stream.getString("id") : "");
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getContext(), ConversationActivity.class);
                                        intent.putExtra("selectedObj", stream.toString());
                                        intent.putExtra("streamId", stream.has("id") ? stream.getString("id") : "");

                                        startActivity(intent);
                                    }
                                }
                            } else if (position != -1) {
                                mLayoutManager_feed.smoothScrollToPosition(mRecyclerView_feed, null, position);
                            }
                        }
                    } else {
                        if (isActTypeFilterNeedToAdd && (resultObj.has("addStream") || resultObj.has("addPoll"))) {
                            refreshActivity();
                        }
                    }
                }
            }

        } catch (Exception e) {
            try {
                PrintStackTrack.printStackTrack(e);
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        }
    }

    /**
     * Returns the index of the first post whose id matches, ignoring case, or -1.
     */
    public int getPosUsingStreamId(String streamId) {
        if (pulseArray != null && pulseArray.length() > 0) {
            for (int index = 0; index < pulseArray.length(); index++) {
                JSONObject object = null;
                try {
                    object = pulseArray.getJSONObject(index);
                    if (object.has("id") && object.getString("id").equalsIgnoreCase(streamId)) {
                        return index;
                    }
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
        return -1;
    }

    /**
     * Always puts the object first; position only chooses where to scroll afterwards. For example,
     * [A,B] with N becomes [N,A,B], and loadFromResponse then builds or updates the adapter.
     */
    private void updateArrayByPos(int position, JSONObject selectedObj) {

        try {
            JSONArray pulseArrayList = new JSONArray();
            pulseArrayList.put(selectedObj);
            for (int i = 0; i < pulseArray.length(); i++) {
                pulseArrayList.put(pulseArray.get(i));
            }
            if (pulseArrayList.length() > 0) {
                pulseArray = pulseArrayList;
                loadFromResponse();
                mLayoutManager_feed.scrollToPosition(position);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    void updateListOnResult(Intent data) {
        if (data != null) {

            try {
                int position = data.getIntExtra("position", -1);

                // Mention rows that point at a comment (they have commentId) keep their JSON;
                // other rows take the returned object as is, without reparsing.
                if (position >= 0 && position < pulseArray.length() && !pulseArray.getJSONObject(position).has("commentId")) {
                    pulseArray.put(position, new JSONObject(data.getStringExtra("selectedObj")));
                    mAdapter_feed.notifyItemChanged(position);
                }
            } catch (Exception e) {
                try {
                    PrintStackTrack.printStackTrack(e);
                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }
            }


        }
    }

    /**
     * "addEvent" reloads the feed. "updateEvent" replaces the post at the given position; when no
     * position is sent, put(-1) throws and is caught, so nothing changes.
     */
    void editEventOnEditOKResult(Intent data) {

        try {
            if (data.hasExtra("activity_type")) {
                if (data.getStringExtra("activity_type").equalsIgnoreCase("addEvent")) {
                    loadNewActivity();
                } else if (data.getStringExtra("activity_type").equalsIgnoreCase("updateEvent")) {
                    pulseArray.put(data.getIntExtra("position", -1), new JSONObject(data.getStringExtra("eventStream")));
                    mAdapter_feed.updateData(pulseArray);
                    mLayoutManager_feed.scrollToPosition(data.getIntExtra("position", -1));
                    mAdapter_feed.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            try {
                PrintStackTrack.printStackTrack(e);
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        }
    }

    /**
     * Same as the edit handler, but a missing position skips the update, and only the one row is
     * redrawn.
     */
    void editEventOnNonNotfReq(Intent data) {

        try {
            int position = -1;

            if (data.hasExtra("position"))
                position = data.getIntExtra("position", -1);

            if (data.hasExtra("activity_type") && data.getStringExtra("activity_type").equalsIgnoreCase("addEvent")) {
                loadNewActivity();
            } else {
                if (position != -1) {
                    pulseArray.put(position, new JSONObject(data.getStringExtra("eventStream")));
                    mAdapter_feed.updateData(pulseArray);
                    mLayoutManager_feed.scrollToPosition(position);
                    mAdapter_feed.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            try {
                PrintStackTrack.printStackTrack(e);
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        }
    }

    /**
     * The adapter flips the read-later state of each returned id.
     */
    void checkAndChangeStatusForReadLater(ArrayList<String> streamIds){
        for (int i=0; i<streamIds.size();i++){
            mAdapter_feed.changeReadLaterStatus(streamIds.get(i));
        }
    }

    /**
     * org.json's remove returns null for an out-of-range index, so a missing position removes
     * nothing, but the list is still redrawn.
     */
    void deleteEventOnResult(Intent data) {
        try {
            int position = data.getIntExtra("position", -1);
            pulseArray.remove(position);
            mAdapter_feed.updateData(pulseArray);
            mAdapter_feed.notifyDataSetChanged();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The returned counts go to the adapter for that row; without a position nothing changes.
     */
    void handlePrivateMemberOnResult(Intent data) {

        try {
            int position = -1;

            if (data.hasExtra("position"))
                position = data.getIntExtra("position", -1);

            if (position != -1) {
                JSONObject countObj = data.hasExtra("countObject") ? new JSONObject(data.getStringExtra("countObject")) : new JSONObject();
                mAdapter_feed.addPrivateSharedList(position, countObj);
            }
        } catch (Exception e) {
            try {
                PrintStackTrack.printStackTrack(e);
            } catch (Exception ex) {
                PrintStackTrack.printStackTrack(ex);
            }
        }
    }

    /**
     * Handles results of screens started with startActivityForResult. Result codes 24, 25, 38 and
     * 42 are checked first, whatever the request; the request code decides the rest. For example,
     * result editEvent with request editEvent goes to editEventOnEditOKResult, while the same
     * result from any other request except notificationView goes to editEventOnNonNotfReq.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            CommonUtilUI.hideKeyboard((Activity) getContext());
            if (resultCode == 24 || resultCode == 25 || resultCode == 38 || resultCode == 42) {
                updateOnResult(data);
            } else if (requestCode == updateList && resultCode == Activity.RESULT_OK) {
                updateListOnResult(data);
            } else if (requestCode == createTask) {
                moveToFirst = true;
                refreshActivity();
            } else if (resultCode == 10) {
                updateOnResult(data);
            } else if ((requestCode == editEvent) && (resultCode == Activity.RESULT_OK || resultCode == editEvent)) {
                editEventOnEditOKResult(data);
            } else if (resultCode == editEvent && requestCode != notificationView) {
                editEventOnNonNotfReq(data);
            } else if (resultCode == deleteEvent) {
                deleteEventOnResult(data);
            }else if (requestCode == 112){
                // This branch reads the extras without a null check; a missing intent throws and
                // is caught below.
                ArrayList<String> selectedOnReadLater = data.getStringArrayListExtra("unMarkAsReadLater");
                checkAndChangeStatusForReadLater(selectedOnReadLater);
            } else if (requestCode == privateMember && resultCode == Activity.RESULT_OK) {
                handlePrivateMemberOnResult(data);
            } else if (requestCode == 108) {
                if (resultCode == 108) {
                    if (data != null) {
                        if (data.hasExtra("selectedObj") && data.getParcelableExtra("selectedObj") != null && data.hasExtra("position") && pulseArray != null && data.getIntExtra("position", -1) >= 0 && data.getIntExtra("position", -1) < pulseArray.length()) {

                            JSONObject updatedUserSelectedObj = convertModelToJSON((Parcelable) data.getParcelableExtra("selectedObj"));
                            pulseArray.put(data.getIntExtra("position", -1), updatedUserSelectedObj);
                            mAdapter_feed.updateData(pulseArray);
                            mAdapter_feed.notifyItemChanged(data.getIntExtra("position", -1));

                        } else if (data.hasExtra("selectedObj") && data.getStringExtra("selectedObj") != null && data.hasExtra("position") && pulseArray != null && data.getIntExtra("position", -1) >= 0 && data.getIntExtra("position", -1) < pulseArray.length()) {

                            try {
                                JSONObject selectedObj = new JSONObject(data.getStringExtra("selectedObj"));
                                JSONObject updatedStreamObj = new FeedResponseParser().loadData(false, selectedObj.optString("type", ""),
                                        selectedObj, null, -1, true, selectedObj);
                                pulseArray.put(data.getIntExtra("position", -1), updatedStreamObj);
                                mAdapter_feed.updateData(pulseArray);
                                mAdapter_feed.notifyItemChanged(data.getIntExtra("position", -1));
                            } catch (Exception ex) {
                                PrintStackTrack.printStackTrack(ex);
                            }

                        }
                    }
                } else if (resultCode == PulseConstants.DELETE_STREAM_CODE) {
                    onDeleteStream(data);
                }

            } else if (requestCode == 107 && data != null) {
                onAddingEvent(data);
            }

        } catch (Exception ePhone) {
            PrintStackTrack.printStackTrack(ePhone);
        }
    }

    /**
     * A null list is stored as an empty array, and an empty list shows the blank state through
     * postExecute.
     */
    public void onNotifyAdapter(JSONArray pulseArrayList) {
        pulseArray = pulseArrayList != null ? pulseArrayList : new JSONArray();
        mAdapter_feed.updateData(pulseArrayList);
        mAdapter_feed.notifyDataSetChanged();
        if (pulseArrayList == null || pulseArrayList.length() == 0) {
            postExecute(requireActivity().getResources().getString(R.string.no_feed));
            mRecyclerView_feed.setVisibility(View.GONE);
        } else {
            blankStateLayout.setVisibility(View.GONE);
            mRecyclerView_feed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes one post with an item-removed animation; the blank state shows when the list becomes
     * empty.
     */
    public void onDeleteStream(Intent data) {
        if (data != null && data.hasExtra("position") && pulseArray != null && data.getIntExtra("position", -1) >= 0 && data.getIntExtra("position", -1) < pulseArray.length()) {
            pulseArray.remove(data.getIntExtra("position", -1));
            mAdapter_feed.updateData(pulseArray);
            if (pulseArray.length() == 0) {
                blankStateLayout.setVisibility(View.VISIBLE);
                mRecyclerView_feed.setVisibility(View.GONE);
            } else {
                blankStateLayout.setVisibility(View.GONE);
                mRecyclerView_feed.setVisibility(View.VISIBLE);
            }
            mAdapter_feed.notifyItemRemoved(data.getIntExtra("position", -1));
        }
    }

    /**
     * Prepends an event or stream model from a result, only when no filter or the "EVENT" filter
     * is active.
     */
    public void onAddingEvent(Intent data) {

        try {
            if (data.hasExtra("selectedObj") && data.getParcelableExtra("selectedObj") != null &&
                    (selectedFilterType == null || selectedFilterType.equals("EVENT"))) {
                if (pulseArray == null)
                    pulseArray = new JSONArray();

                // Prepends by text: "[" + new + "," + old without its leading "["; an empty old
                // array gives just "[" + new + "]".
                String newPulseArr = "[" + convertModelToJSON((Parcelable) data.getParcelableExtra("selectedObj")) + (pulseArray.length() > 0 ? "," + pulseArray.toString().substring(1) : "]");
                // The result is reparsed, so pulseArray becomes a new array that is passed to the
                // adapter with updateData.
                pulseArray = new JSONArray(newPulseArr);
                mAdapter_feed.updateData(pulseArray);
                mAdapter_feed.notifyItemInserted(0);
                // The former first row, now at position 1, is redrawn as well.
                if (mAdapter_feed.getItemCount() > 1)
                    mAdapter_feed.notifyItemChanged(1);


                mRecyclerView_feed.scrollToPosition(0);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Turns a returned model into the JSON shape of a server stream and runs it through
     * FeedResponseParser like a fetched post. Zero counts and empty strings are left out, status
     * only when above -1. Other model types, or a failure, give an empty object.
     */
    private JSONObject convertModelToJSON(Object object) {

        JSONObject updatedObj = new JSONObject();

        try {
            if (object instanceof EventStreamModel) {
                EventStreamModel updatedEventStreamModel = (EventStreamModel) object;
                updatedObj.put("id", updatedEventStreamModel.getStreamId());
                updatedObj.put("type", updatedEventStreamModel.getStreamType());
                updatedObj.put("formatedTime", updatedEventStreamModel.getStreamFormatedTime());
                updatedObj.put("canHide", true);
                updatedObj.put("time", updatedEventStreamModel.getFormattedTimeLong());

                JSONObject userDetails = new JSONObject();
                if (!StringUtils.isEmpty(updatedEventStreamModel.getStreamAuthorId())) {
                    userDetails.put("zuid", updatedEventStreamModel.getStreamAuthorId());
                }
                if (!StringUtils.isEmpty(updatedEventStreamModel.getStreamAuthorName())) {
                    userDetails.put("name", updatedEventStreamModel.getStreamAuthorName());
                }
                userDetails.put("hasCustomImg", updatedEventStreamModel.isAuthorHasCustomImage());
                if (!StringUtils.isEmpty(updatedEventStreamModel.getStreamAuthorType())) {
                    userDetails.put("type", updatedEventStreamModel.getStreamAuthorType());
                }
                if (userDetails.length() > 0) {
                    updatedObj.put("userDetails", userDetails);
                }

                JSONObject partition = new JSONObject();
                if (!StringUtils.isEmpty(updatedEventStreamModel.getPartitionId())) {
                    // The partition's id is stored under "zuid".
                    partition.put("zuid", updatedEventStreamModel.getPartitionId());
                }
                if (!StringUtils.isEmpty(updatedEventStreamModel.getPartitionName())) {
                    partition.put("name", updatedEventStreamModel.getPartitionName());
                }
                if (!StringUtils.isEmpty(updatedEventStreamModel.getPartitionType())) {
                    partition.put("type", updatedEventStreamModel.getPartitionType());
                }
                if (partition.length() > 0) {
                    updatedObj.put("partition", partition);
                }

                JSONObject reasonObj = new JSONObject();
                if (!StringUtils.isEmpty(updatedEventStreamModel.getReasonMsg())) {
                    reasonObj.put("msg", updatedEventStreamModel.getReasonMsg());
                }
                if (updatedEventStreamModel.getReasonItem() != null) {
                    reasonObj.put("items", updatedEventStreamModel.getReasonItem());
                }
                if (reasonObj.length() > 0) {
                    updatedObj.put("reason", reasonObj);
                }

                if (updatedEventStreamModel.getImages() != null && updatedEventStreamModel.getImages().length() > 0) {
                    updatedObj.put("images", updatedEventStreamModel.getImages());
                }
                if (updatedEventStreamModel.getFileAttachments() != null && updatedEventStreamModel.getFileAttachments().length() > 0) {
                    updatedObj.put("attachments", updatedEventStreamModel.getFileAttachments());
                }
                if (updatedEventStreamModel.getUniqueViewCount() > 0) {
                    updatedObj.put("uniqueViewCount", updatedEventStreamModel.getUniqueViewCount());
                }
                if (updatedEventStreamModel.getViewCount() > 0) {
                    updatedObj.put("viewCount", updatedEventStreamModel.getViewCount());
                }
                if (updatedEventStreamModel.getLikeCount() > 0) {
                    updatedObj.put("likeCount", updatedEventStreamModel.getLikeCount());
                }
                if (updatedEventStreamModel.getCommentCount() > 0) {
                    updatedObj.put("commentCount", updatedEventStreamModel.getCommentCount());
                }
                if (updatedEventStreamModel.getLikesArray() != null && updatedEventStreamModel.getLikesArray().length() > 0) {
                    updatedObj.put("likes", updatedEventStreamModel.getLikesArray());
                }
                if (updatedEventStreamModel.getReactionsArray() != null && updatedEventStreamModel.getReactionsArray().length() > 0) {
                    updatedObj.put("reactions", updatedEventStreamModel.getReactionsArray());
                }
                if (!StringUtils.isEmpty(updatedEventStreamModel.getLikeType())) {
                    updatedObj.put("reactionType", updatedEventStreamModel.getLikeType());
                }
                if (!StringUtils.isEmpty(updatedEventStreamModel.getStreamUrl())) {
                    updatedObj.put("url", updatedEventStreamModel.getStreamUrl());
                }
                updatedObj.put("canComment", updatedEventStreamModel.isCanComment());
                updatedObj.put("canLike", updatedEventStreamModel.isCanLike());
                updatedObj.put("allowFooter", updatedEventStreamModel.isAllowFooter());
                updatedObj.put("isApproved", updatedEventStreamModel.isApproved());
                updatedObj.put("isAuthorLiked", updatedEventStreamModel.isAuthorLiked());
                updatedObj.put("canShare", updatedEventStreamModel.isCanShare());
                updatedObj.put("canAddTask", updatedEventStreamModel.isCanAddTask());

                JSONObject eventObj = new JSONObject();
                eventObj.put("title", updatedEventStreamModel.getTitle());
                if (updatedEventStreamModel.getStartDate() > 0) {
                    eventObj.put("startDate", updatedEventStreamModel.getStartDate());
                }
                if (updatedEventStreamModel.getStartMonth() > 0) {
                    eventObj.put("startMonth", updatedEventStreamModel.getStartMonth());
                }
                if (updatedEventStreamModel.getStartYear() > 0) {
                    eventObj.put("startYear", updatedEventStreamModel.getStartYear());
                }
                if (updatedEventStreamModel.getStartHour() > 0) {
                    eventObj.put("startHour", updatedEventStreamModel.getStartHour());
                }
                if (updatedEventStreamModel.getStartMin() > 0) {
                    eventObj.put("startMin", updatedEventStreamModel.getStartMin());
                }
                if (updatedEventStreamModel.getEndDate() > 0) {
                    eventObj.put("endDate", updatedEventStreamModel.getEndDate());
                }
                if (updatedEventStreamModel.getEndMonth() > 0) {
                    eventObj.put("endMonth", updatedEventStreamModel.getEndMonth());
                }
                if (updatedEventStreamModel.getEndYear() > 0) {
                    eventObj.put("endYear", updatedEventStreamModel.getEndYear());
                }
                if (updatedEventStreamModel.getEndHour() > 0) {
                    eventObj.put("endHour", updatedEventStreamModel.getEndHour());
                }
                if (updatedEventStreamModel.getEndMin() > 0) {
                    eventObj.put("endMin", updatedEventStreamModel.getEndMin());
                }
                if (!StringUtils.isEmpty(updatedEventStreamModel.getLocation())) {
                    eventObj.put("location", updatedEventStreamModel.getLocation());
                }
                if (!StringUtils.isEmpty(updatedEventStreamModel.getDesc())) {
                    eventObj.put("desc", updatedEventStreamModel.getDesc());
                }

                eventObj.put("isStarted", updatedEventStreamModel.isEventStarted());
                eventObj.put("isExpired", updatedEventStreamModel.isEventExpired());
                eventObj.put("canRSVP", updatedEventStreamModel.isCanRsvp());
                eventObj.put("canDelete", updatedEventStreamModel.isCanDeleteStream());
                eventObj.put("isPrivateEvent", updatedEventStreamModel.isPrivateEvent());
                eventObj.put("canEdit", updatedEventStreamModel.isCanEditStream());
                eventObj.put("isAllDay", updatedEventStreamModel.isAllDay());
                if (!StringUtils.isEmpty(updatedEventStreamModel.getEventInviteType())) {
                    eventObj.put("eventInviteType", updatedEventStreamModel.getEventInviteType());
                }
                if (!StringUtils.isEmpty(updatedEventStreamModel.getGoogleCalendarUrl())) {
                    eventObj.put("googleCalendarUrl", updatedEventStreamModel.getGoogleCalendarUrl());
                }
                if (!StringUtils.isEmpty(updatedEventStreamModel.getFormatedStartTime())) {
                    eventObj.put("formattedStartTime", updatedEventStreamModel.getFormatedStartTime());
                }
                if (!StringUtils.isEmpty(updatedEventStreamModel.getFormatedEndTime())) {
                    eventObj.put("formattedEndTime", updatedEventStreamModel.getFormatedEndTime());
                }

                JSONObject participantsObj = new JSONObject();
                if (updatedEventStreamModel.getInvitedGroupsArray() != null && updatedEventStreamModel.getInvitedGroupsArray().length() > 0) {
                    participantsObj.put("invitedGroups", updatedEventStreamModel.getInvitedGroupsArray());
                }
                if (updatedEventStreamModel.getYesUsersArray() != null && updatedEventStreamModel.getYesUsersArray().length() > 0) {
                    participantsObj.put("yesUsers", updatedEventStreamModel.getYesUsersArray());
                }
                if (updatedEventStreamModel.getMaybeUsersArray() != null && updatedEventStreamModel.getMaybeUsersArray().length() > 0) {
                    participantsObj.put("maybeUsers", updatedEventStreamModel.getMaybeUsersArray());
                }
                if (updatedEventStreamModel.getNoUsersArray() != null && updatedEventStreamModel.getNoUsersArray().length() > 0) {
                    participantsObj.put("noUsers", updatedEventStreamModel.getNoUsersArray());
                }
                if (updatedEventStreamModel.getPendingUsersArray() != null && updatedEventStreamModel.getPendingUsersArray().length() > 0) {
                    participantsObj.put("pendingUsers", updatedEventStreamModel.getPendingUsersArray());
                }
                if (participantsObj.length() > 0) {
                    eventObj.put("participants", participantsObj);
                }

                // Each invited member is wrapped as {"invitedUser": member}.
                JSONArray invitedMembersArray = new JSONArray();
                if (updatedEventStreamModel.getInvitedMembersArray() != null && updatedEventStreamModel.getInvitedMembersArray().length() > 0) {
                    for (int i = 0; i < updatedEventStreamModel.getInvitedMembersArray().length(); i++) {
                        JSONObject invitedMembersObj = new JSONObject();
                        invitedMembersObj.put("invitedUser", updatedEventStreamModel.getInvitedMembersArray().getJSONObject(i));
                        invitedMembersArray.put(invitedMembersObj);
                    }
                }
                if (invitedMembersArray.length() > 0) {
                    eventObj.put("invitedUserList", invitedMembersArray);
                }
                if (updatedEventStreamModel.getAssistantsArray() != null && updatedEventStreamModel.getAssistantsArray().length() > 0) {
                    eventObj.put("sharedUserList", updatedEventStreamModel.getAssistantsArray());
                }
                if (updatedEventStreamModel.getStatus() > -1) {
                    eventObj.put("status", updatedEventStreamModel.getStatus());
                }
                updatedObj.put("event", eventObj);
                updatedObj = new FeedResponseParser().loadData("stream", updatedObj, null, 1);
            } else if (object instanceof ConnectSingleStreamModel) {
                // A single-stream model is written to JSON with Gson and parsed like a fetched
                // post.
                Gson gson = new Gson();
                String json = gson.toJson((ConnectSingleStreamModel) object);
                if (!StringUtils.isEmpty(json)) {
                    JSONObject streamObj = new JSONObject(json);
                    streamObj = new FeedResponseParser().loadData("stream", streamObj, null, 1);
                    updatedObj = streamObj;
                }
            }
        } catch (Exception binderEx) {
            PrintStackTrack.printStackTrack(binderEx);
        }

        return updatedObj;
    }

    /**
     * Opens a post's conversation screen. Mention rows send no selectedObj, so the screen loads
     * the post by id; rows with commentId open at that comment. Nothing opens while cached posts
     * are shown; the edited post returns through updateListActivityLauncher.
     */
    public void startActivityForResultUpdateFeed(String viewType, int position, JSONObject selectedObj) {

        try {
            if (NetworkUtil.isInternetavailable(getContext())) {
                if (!isOffline) {
                    Intent intent = new Intent(getContext(), ConversationActivity.class);
                    intent.putExtra("viewType", viewType);
                    intent.putExtra("position", position);
                    if (null != selectedObj) {
                        if (!selectedObj.has("mentionedType")) {
                            intent.putExtra("selectedObj", selectedObj.toString());
                        }

                        intent.putExtra("singleStreamType", selectedObj.has("type") ? selectedObj.getString("type") : (selectedObj.has("streamType") ? selectedObj.getString("streamType") : ""));
                        intent.putExtra("streamId", selectedObj.has("id") ? selectedObj.getString("id") : (selectedObj.has("streamId") ? selectedObj.getString("streamId") : ""));
                        if (selectedObj.has("commentId")) {
                            intent.putExtra("singleStreamId", selectedObj.getString("commentId"));
                            intent.putExtra("loadRecentlyCommentedItem", true);
                        }
                    }
                    intent.putExtra("activity_type", "Comment");
                    intent.putExtra("hintMessage", requireActivity().getResources().getString(R.string.comment_section_hint));
                    updateListActivityLauncher.launch(intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
                }
            } else {
                CommonUtilUI.showToast(requireActivity().getResources().getString(R.string.network_not_available));
            }
        } catch (Exception ep) {
            PrintStackTrack.printStackTrack(ep);
        }
    }

    /**
     * Opens a meeting event from its row; a bad position or any other failure is ignored silently.
     * The result returns through editEventActivityLauncher.
     */
    public void startMeetingActivity(String viewType, int position) {
        if (NetworkUtil.isInternetavailable(getActivity())) {
            try {
                Intent intent = new Intent(getContext(), ConnectMeetingEventActivity.class);
                intent.putExtra("streamId", pulseArray.getJSONObject(position).optString("id", ""));
                intent.putExtra("position", position);
                intent.putExtra("createMode", false);

                if (viewType.equals("Comment") || viewType.equals("commentDetails"))
                    intent.putExtra("showComments", true);


                editEventActivityLauncher.launch(intent);
                ((Activity) getContext()).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Chooses the screen by the post's type (showtime, broadcast or meeting, plain event); other
     * types open nothing. The result returns through editStreamActivityLauncher as a replace (108)
     * or delete.
     */
    public void startActivityForResultUpdateFeedEvent(String viewType, int position, boolean isCreateMode) {

        if (NetworkUtil.isInternetavailable(getActivity())) {
            try {

                if (!isOffline) {
                    Intent intent = null;
                    if (pulseArray.getJSONObject(position).has("type") && pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("SHOWTIME_EVENT")) {
                        intent = new Intent(getContext(), ConnectShowtimeEventActivity.class);
                    } else if (pulseArray.getJSONObject(position).has("type") && (pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("BROADCAST") || pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("MSMEETING") || pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("ZOOM_MEETING"))) {
                        intent = new Intent(getContext(), BroadcastRedirectActivity.class);

                        // The broadcast JSON is passed as a BroadcastModel built with Gson.
                        if (pulseArray.getJSONObject(position).has("broadcast")) {
                            intent.putExtra("broadcast", new Gson().fromJson(pulseArray
                                    .getJSONObject(position)
                                    .getJSONObject("broadcast")
                                    .toString(), BroadcastModel.class));
                        }
                    } else if (pulseArray.getJSONObject(position).has("type") && pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("EVENT")) {
                        intent = new Intent(getContext(), ConnectEventSingleViewActivity.class);
                    } else if (pulseArray.getJSONObject(position).has("type") && (pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("BROADCAST") || pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("MSMEETING") || pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("ZOOM_MEETING"))) {
                        intent = new Intent(getContext(), BroadcastRedirectActivity.class);
                        if (pulseArray.getJSONObject(position).has("broadcast")) {
                            intent.putExtra("broadcast", new Gson().fromJson(pulseArray
                                    .getJSONObject(position)
                                    .getJSONObject("broadcast")
                                    .toString(), BroadcastModel.class));
                        }
                    }

                    if (intent != null) {
                        if (viewType.equals("Comment") || viewType.equals("commentDetails"))
                            intent.putExtra("showComments", true);

                        intent.putExtra("createMode", false);
                        intent.putExtra("viewType", viewType);
                        intent.putExtra("position", position);

                        if (pulseArray.length() != 0) {
                            intent.putExtra("eventObject", pulseArray.getJSONObject(position).toString());
                            intent.putExtra("singleStreamType", pulseArray.getJSONObject(position).getString("type"));
                            intent.putExtra("streamId", pulseArray.getJSONObject(position).getString("id"));
                            if (pulseArray.getJSONObject(position).has("partitionstreamId")) {
                                intent.putExtra("partitionstreamId", pulseArray.getJSONObject(position).getString("partitionstreamId"));
                                intent.putExtra("partitionstream", pulseArray.getJSONObject(position).getString("partitionstream"));
                            }
                            intent.putExtra("isCreateMode", false);
                        }
                        // The screen is told which host opened it.
                        if (getContext() instanceof BaseActivity) {
                            intent.putExtra("from", "My feed");
                        } else if (getContext() instanceof GroupDetailTabActivity) {
                            intent.putExtra("from", "Groups");
                        }

                        editStreamActivityLauncher.launch(intent);
                        ((Activity) getContext()).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
                    }
                }

            } catch (Exception ep) {
                PrintStackTrack.printStackTrack(ep);
            }
        } else {
            CommonUtilUI.showToast(requireActivity().getResources().getString(R.string.network_not_available));
        }
    }

    /**
     * Group admin and voter lists use the action name as the key for the id; every other list uses
     * "streamId". The list opens only under BaseActivity, added over the content area with a
     * back-stack entry.
     */
    public void loadLikedListMembers(String streamId, String action_type) {

        try {
            Bundle arguments = new Bundle();
            arguments.putString((action_type.equalsIgnoreCase("groupAdminList") || action_type.equalsIgnoreCase("votedMembers")) ? action_type : "streamId", streamId);
            arguments.putString("action_type", action_type);
            likedMemberListFragment = new LikedMemberListFragment();
            if (getContext() instanceof BaseActivity) {
                FragmentTransaction fragmentTransaction = ((BaseActivity) getContext()).getSupportFragmentManager().beginTransaction().addToBackStack(null);
                fragmentTransaction.add(R.id.content, likedMemberListFragment);
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                likedMemberListFragment.setArguments(arguments);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Closes an open overlay first; else, if the list is scrolled past its second row, it jumps to
     * the top; else the host removes this fragment. Outside BaseActivity the cast fails and is
     * caught, so nothing happens.
     */
    public void onBackPressed() {
        try {

            CommonUtilUI.hideKeyboard((Activity) getContext());
            Fragment baseFragment = ((BaseActivity) getContext()).getSupportFragmentManager().findFragmentById(R.id.content);

            if (baseFragment != null) {
                nullifyFragments();
            } else if (getCurrentViewPos() > 1) {
                scrollToPosition(0);
            } else {
                ((BaseActivity) getContext()).removeFragment();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A liked-members overlay closes at once. A share screen with typed text asks for confirmation
     * first; an empty one closes at once.
     */
    void nullifyFragments() {

        try {
            FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
            if (fragmentManager.findFragmentById(R.id.content) instanceof LikedMemberListFragment || fragmentManager.findFragmentById(R.id.content) instanceof SharePostFragment) {
                if (likedMemberListFragment != null) {
                    goneFragmentContainer();
                } else if (sharePostFragment != null && sharePostFragment.sharePostEdit.getText().toString().length() > 0) {
                    openDialog(requireActivity().getResources().getString(R.string.back_press_alert_msg));
                } else if (sharePostFragment != null) {
                    exitShareFragment();
                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * While the share screen shows its group picker, only the picker closes; otherwise the whole
     * overlay does.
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
     * The reference to the overlay being closed is cleared, then the back stack is popped and the
     * top fragment removed.
     */
    public void goneFragmentContainer() {
        if (getContext() instanceof BaseActivity) {
            FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
            if (fragmentManager != null && fragmentManager.findFragmentById(R.id.content) instanceof LikedMemberListFragment) {
                likedMemberListFragment = null;
            } else if (fragmentManager != null && fragmentManager.findFragmentById(R.id.content) instanceof SharePostFragment) {
                sharePostFragment = null;
            }
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.zoom_out, R.anim.zoom_out).remove(fragmentManager.findFragmentById(R.id.content)).commit();
        }
    }

    public void setSharedSelectedObj(JSONObject selectedObj) {

        shareSelectedObj = selectedObj;

    }

    /**
     * The share screen is added over the content area with a back-stack entry named "sharePost",
     * so back presses reach nullifyFragments.
     */
    public void loadSharePostFragment(boolean canShowGroups, JSONObject streamObj) {
        try {
            Bundle arguments = new Bundle();
            arguments.putBoolean("canMove", canShowGroups);
            arguments.putString("selectedObj", streamObj.toString());
            FragmentTransaction fragmentTransaction = ((BaseActivity) getContext()).getSupportFragmentManager().beginTransaction().addToBackStack("sharePost").setCustomAnimations(R.anim.zoom_in, R.anim.zoom_in);
            sharePostFragment = new SharePostFragment();
            fragmentTransaction.add(R.id.content, sharePostFragment);
            sharePostFragment.setArguments(arguments);
            fragmentTransaction.commit();
        } catch (Exception ep) {
            PrintStackTrack.printStackTrack(ep);
        }

    }

    /**
     * A new-post signal fades in the "new activity" card over 1 s under BaseActivity; tapping it
     * reloads.
     */
    public void handleNewStreamWMSMsg() {
        try {

            if (mLayoutManager_feed != null && getContext() instanceof BaseActivity) {
                ((Activity) getContext()).runOnUiThread(() -> {
                    try {
                        Animation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(1000);
                        newActivityCardView.setVisibility(View.VISIBLE);
                        newActivity.setAnimation(animation);
                        newActivityCardView.setOnClickListener(newActivityCardClickLis);
                    } catch (Exception synchronizedException) {
                        PrintStackTrack.printStackTrack(synchronizedException);
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * True when the text parses as either a JSON object or a JSON array.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void reConnect() {
    }

    /**
     * Passes the message to WMSUtils with the host activity when attached, otherwise with whatever
     * activity AppController tracks, and drops it when there is none.
     */
    @Override
    public void wmsMessage(String msg) {

        LoggerUtil.Logger("-----msgWMS+++", msg);

        try {
            if (isAdded()) {
                WMSUtils.INSTANCE.handleWms(requireActivity(), msg);
            } else {
                if (AppController.getInstance().getCurrentActivity() != null) {
                    WMSUtils.INSTANCE.handleWms(AppController.getInstance().getCurrentActivity(), msg);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Hides the card, resets the cursors and reloads; isPullRefresh makes the reply replace the
     * list. pulseArray and hasMore are not reset here.
     */
    public void loadNewActivity() {
        try {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Animation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(1000);
                        newActivityCardView.setVisibility(View.GONE);
                        newActivity.setAnimation(animation);
                        isPullRefresh = true;
                        lastmodified = null;
                        startIndex = 0;
                        pageIndex = 0;
                        mLayoutManager_feed.smoothScrollToPosition(mRecyclerView_feed, null, 0);
                        getStream("ordinaryCall");
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Removes the footer row and redraws the list.
     */
    void disableFooterAndNotify() {

        try {

            if (mAdapter_feed != null) {
                mAdapter_feed.setFooterEnabled(false);
                mAdapter_feed.notifyDataSetChanged();
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the empty feed with its image and hides the loading layout.
     */
    void handleNoFeedResult(String result) {

        try {
            loadingLayout.setVisibility(View.GONE);
            blankStateImage.setVisibility(View.VISIBLE);
            blankStateLayout.setVisibility(View.VISIBLE);
            blankStateMsg.setText(result);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the no-private-messages text without an image.
     */
    void handleNoPrivateMsgResult(String result) {

        try {
            blankStateImage.setVisibility(View.GONE);
            blankStateLayout.setVisibility(View.VISIBLE);
            blankStateMsg.setText(result);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * "done" displays the list. The no-feed and no-private texts show a blank state only for an
     * empty list and otherwise just remove the footer. Any other string is a server reason shown
     * as a toast.
     */
    void handlePostExResByType(String result) {


        if (result != null) {
            try {

                if (result.equalsIgnoreCase(requireActivity().getResources().getString(R.string.no_feed))) {
                    if (pulseArray == null || pulseArray.length() == 0) {
                        handleNoFeedResult(result);
                    } else {
                        disableFooterAndNotify();
                    }
                } else if (result.equalsIgnoreCase(requireActivity().getResources().getString(R.string.no_private_message))) {
                    if (pulseArray == null || pulseArray.length() == 0) {
                        handleNoPrivateMsgResult(result);
                    } else {
                        disableFooterAndNotify();
                    }
                } else if (result.equals("done")) {


                    loadFromResponse();
                } else {
                    new CommonUtilUI(getActivity()).showAppToast(result);
                }

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
    /**
     * Runs on the UI thread; loading is allowed again and the spinner stops whatever the result.
     * Nothing happens once the fragment is detached.
     */
    private void postExecute(String result) {

        try {

            if (getContext() != null) {

                ((Activity) getContext()).runOnUiThread(() -> {
                    try {

                        isLoadingData = true;
                        blankStateImage.setVisibility(View.GONE);
                        handlePostExResByType(result);
                        mSwipeRefreshLayout.setRefreshing(false);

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
     * An adapter built with the (context, 1) constructor is shown while no cached posts exist;
     * initRecyclerView replaces it when the first page arrives.
     */
    private void loadDummyLayoutWhileLoading() {
        try {
            mAdapter_feed = new FeedListAdapter(getContext(), 1);
            mRecyclerView_feed.setAdapter(mAdapter_feed);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Full reload: cursors and hasMore reset, an empty list, the old request cancelled, the card
     * hidden, then page one. Offline it only shows a snack bar.
     */
    private void refreshActivity() {
        try {
            if (NetworkUtil.isInternetavailable(getContext())) {
                hasMore = true;
                pulseArray = new JSONArray();
                isPullRefresh = true;
                lastmodified = null;
                startIndex = 0;
                pageIndex = 0;

                if (jsonRequest != null && jsonRequest.jsonObjReq != null) {
                    jsonRequest.jsonObjReq.cancel();
                }

                mSwipeRefreshLayout.setRefreshing(true);

                Animation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(1000);
                newActivityCardView.setVisibility(View.GONE);
                newActivity.setAnimation(animation);
                getStream("refreshCall");
                newActivityCardView.setVisibility(View.GONE);
                newActivity.setAnimation(animation);
            } else {
                if(getContext() instanceof BaseActivity) ((BaseActivity) getContext()).snackBar(requireActivity().getResources().getString(R.string.network_not_available), snackBarCallBack);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setEnabledAnimView(View parentView, boolean enabled) {

        try {
            parentView.setEnabled(enabled);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens a forum post's conversation screen without waiting for a result.
     */
    public void startActivityForBlog(String viewType, int position){
        try {
            Intent intent = new Intent(getContext(), ConversationActivity.class);
            intent.putExtra("viewType", viewType);
            intent.putExtra("position", position);
            intent.putExtra("selectedObj", pulseArray.getJSONObject(position).toString());
            intent.putExtra("streamId", pulseArray.getJSONObject(position).getString("id"));
            intent.putExtra("singleStreamType", pulseArray.getJSONObject(position).getString("type"));
            startActivity(intent);
            ((Activity) getContext()).overridePendingTransition(R.anim.zoom_in, R.anim.no_anim);
        }catch (Exception ex){
            PrintStackTrack.printStackTrack(ex);
        }
    }
    /**
     * Yes runs dialogPoseBtnClickLis with a null dialog; that listener ignores the argument and
     * calls exitShareFragment.
     */
    public void openDialog(String message) {
        try {
            CommonUtils.showAlertDialog(getContext(), message, null, requireActivity().getString(R.string.yes), requireActivity().getString(R.string.no), false, new AlertDialogCallback() {
                @Override
                public void positiveCallback() {
                    dialogPoseBtnClickLis.onClick(null, 0);
                }

                @Override
                public void negativeCallback() {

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
     * Requests language detection for a row not yet marked canTranslate. The callback finds the
     * post again by id, since rows may have moved. It marks canTranslate even when no language
     * came back, which stops later requests, and redraws only when the language differs from the
     * user's.
     */
    private void translateViewCallUsingPos(int pos) {

        try {

            if (pos >= 0 && mAdapter_feed.pulseJsonArray.length() > pos && !mAdapter_feed.pulseJsonArray.getJSONObject(pos).optBoolean("canTranslate")) {

                TranslateContent translateContent = new TranslateContent();
                translateContent.detectContentLanguageForPost(getActivity(), mAdapter_feed.pulseJsonArray.getJSONObject(pos), new DetectLanguageCallBack() {
                    @Override
                    public void onLanguageDetected(String languageCode, String streamId) {
                        try {
                            int postion = mAdapter_feed.getPosUsingStreamId(streamId);

                            if (postion != -1) {
                                mAdapter_feed.pulseJsonArray.getJSONObject(postion).put("canTranslate", true);
                                if (!TextUtils.isEmpty(languageCode) && !languageCode.equalsIgnoreCase("null")) {
                                    mAdapter_feed.pulseJsonArray.getJSONObject(postion).put("isTranslateDetected", true);
                                    mAdapter_feed.pulseJsonArray.getJSONObject(postion).put("translateLangCode", languageCode);
                                    if (!languageCode.equalsIgnoreCase(CommonUtils.getUserLanguage())) {
                                        mAdapter_feed.notifyItemChanged(postion);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onTranslationNotNeeded(String streamId) {

                    }
                });

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }


    }

    /**
     * Closes the host's FAB menu before a create screen opens; other hosts need nothing.
     */
    private void closeCreateFabUiIfNeeded() {
        try {
            Activity activity = getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).closeFabBG();
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Sets the enter animation for the screen just launched, with no exit animation.
     */
    private void applyCreateFlowTransition(int enterAnimationId) {
        try {
            Activity activity = getActivity();
            if (activity != null) {
                activity.overridePendingTransition(enterAnimationId, R.anim.no_anim);
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Lets other code open the status screen with the same mention users and result handling as
     * the create buttons.
     */
    public void launchStatusActivityFromFeed(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            addMentionUsersToIntent(intent);
            statusActivityLauncher.launch(intent);
            applyCreateFlowTransition(R.anim.zoom_in);
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    //Open Skip later options dialog

    public void skipUpdate(){
        // Offers three choices. "Remind later" stores an empty REMIND_LATER value and sets
        // IS_REMIND_LATER with commit; the other two only close the dialog.
        try {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
            View skipDialog = getLayoutInflater().inflate(R.layout.skip_layout, null, false);
            dialogBuilder.setView(skipDialog);
            dialogBuilder.setTitle("Set Reminder");
            dialog = dialogBuilder.show();
            CustomTextView remainLaterBtn = (CustomTextView) skipDialog.findViewById(R.id.remain_later_btn);
            CustomTextView dontRemindBtn = (CustomTextView) skipDialog.findViewById(R.id.dont_remind);
            CustomTextView gotUpdateBtn = (CustomTextView) skipDialog.findViewById(R.id.remind_me_when_wifi);

            remainLaterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (dialog.isShowing())
                            dialog.dismiss();

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(PulseConstants.REMIND_LATER, "");
                        editor.putBoolean(PulseConstants.IS_REMIND_LATER, true);
                        editor.commit();
                    }catch (Exception ex){
                        PrintStackTrack.printStackTrack(ex);
                    }
                }

            });

            dontRemindBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    }catch (Exception ex){
                        PrintStackTrack.printStackTrack(ex);
                    }
                }
            });

            gotUpdateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    }catch (Exception ex){
                        PrintStackTrack.printStackTrack(ex);
                    }
                }
            });
        }catch (Exception ex){
            PrintStackTrack.printStackTrack(ex);
        }
    }


}
