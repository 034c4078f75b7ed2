/*
 * Shows one feed post and its comments in a single RecyclerView, lets the user open an editor to
 * comment, reply or edit, and uploads image or file attachments. onCreate reads the launch extras,
 * builds the views, shows any post passed in at once, and requests the full stream from the
 * server. On success the stream becomes row 0 of headerComment, and LoadDataAsync then calls
 * populateData to place pinned comments in rows 1..p and regular comments after them.
 * pinnedCommentsArray and commentsArray mirror those slices. Most handlers first reload
 * headerComment from feedListAdapter.pulseJsonArray before changing it. Editor results return
 * through onActivityResult to updateCommentList, and upload threads are tracked so back navigation
 * can warn before leaving.
 */
package com.zoho.zohopulse.main.feedconversation;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.FeedListAdapter;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.FeedResponseParser;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.audioRecord.uiUtils.UtilsKt;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.ClickCallBack;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.callback.ReplyCallBAck;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.fileupload.FileUploadService;
import com.zoho.zohopulse.fileupload.PhotoAdapter;
import com.zoho.zohopulse.fileupload.photopicker.CustomGallery;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.fragment.LikedMemberListFragment;
import com.zoho.zohopulse.fragment.RearrangeImageListFragment;
import com.zoho.zohopulse.fragment.SharePostFragment;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.NewPollActivity;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign;
import com.zoho.zohopulse.viewutils.AttachmentHelperUtil;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.MaxHeightScrollView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the PhotoAdapter delete and retry listeners, so the attachment strip reports taps
 * back to onDeleteButtonClick and onRetryButtonClick here.
 */
public class ConversationActivity extends ParentActivity implements CommonStringUtils,
        PhotoAdapter.onDeleteButtonClickListener, PhotoAdapter.onRetryButtonClickListener {
    /**
     * Package name checked by isGooglePhotosInstalled and matched against resolved activities in
     * launchGooglePhotosPicker, so that picker can be targeted directly.
     */
    private static final String GOOGLE_PHOTOS_PACKAGE_NAME = "com.google.android.apps.photos";
    /**
     * Built over headerComment. Its pulseJsonArray is treated as the current list, so many methods
     * reassign headerComment from it before reading or writing rows.
     */
    FeedListAdapter feedListAdapter;
    /**
     * List model shown by the adapter: index 0 is the stream itself, followed by pinned comments,
     * then regular comments in server or insertion order.
     */
    JSONArray headerComment;
    JsonRequest jsonRequest = new JsonRequest();
    WrapContentLinearLayoutManager mLayoutManager_feed;
    RecyclerView mRecyclerView_feed;
    LinearLayout commentRl;
    RelativeLayout commentLayout;
    /**
     * Set by the thread and sort toggles, and by the pinned or regular pass. Once true,
     * populateData ends with a full adapter refresh on the UI thread.
     */
    boolean isThreadViewClicked;
    private ArrayList<CustomGallery> finalFileUpload;
    LinearLayout ll;
    CustomTextView commentEditTxt;
    LinearLayout gridRl;
    RelativeLayout imagePreviewRl;
    /**
     * Upload threads started by uploadFile. Finished threads are not removed, so checkThreadAlive
     * tests each one, and killThread interrupts them all and empties the list.
     */
    ArrayList<Thread> isAliveThreadArray;
    MaxHeightScrollView maxHeightScrollView;
    RelativeLayout conversationDetailTopMostLayout;
    CustomTextView announcementTitle;
    /**
     * Returned as "activity_type" in the event result built by backPressUpdate, only when it has
     * been set.
     */
    public String activityType;
    ArrayList<JSONObject> contentArray;
    PhotoAdapter photoAdapter;
    Uri mCapturedImageURI;
    /**
     * File paths resolved from the last picker result by insertToFilePath.
     * selectedFileUploadService turns each one into an upload model.
     */
    private ArrayList<String> selectedFilePath;
    CardView fileUploadCardview;
    LikedMemberListFragment likedMemberListFragment;
    RearrangeImageListFragment rearrangeImageListFragment;
    SharePostFragment sharePostFragment;
    GridView gridview;

    LinearLayout linkPreviewLl;
    RecyclerView imgUploadRecyclerView, fileUploadRecyclerView;
    /**
     * Mode marker. It comes from the "viewType" extra, becomes "Details" on pull-to-refresh and
     * the editor kind in replyAndCmntBtnClick, and "commentDetails" after updateCommentList.
     * LoadDataAsync scrolls to row 1 only when it equals "commentDetails".
     */
    public String type = "";
    Toolbar toolbar;
    CustomTextView toolbarTitle, loadingErrorMsg;
    LinearLayoutCompat conversationLoading;
    public String moderationType;
    String downloadUrl, fileName;
    JSONArray uploadedFilesIds;
    public JSONArray commentObjArray;
    /**
     * Id of a comment to highlight and scroll to when the activity was opened with
     * loadRecentlyCommentedItem.
     */
    public String singleStreamId = "";
    public String from = "", streamId, streamType;
    /**
     * Copy of the post passed in as "selectedObj". Its canHide and seemorehide values are carried
     * onto each fresh server response, and whether it is null decides which result shape
     * backPressUpdate returns.
     */
    JSONObject pulseSelectedObj;
    Menu fcMenu;
    /**
     * One-shot flag: loadAdapter clears it the first time it searches for singleStreamId, so later
     * rebinds do not jump again.
     */
    boolean isRecentlyCommented = false;
    /**
     * Mirrors headerComment after the pinned rows. Regular comment i sits at row 1 +
     * pinnedCommentsArray.length() + i, for example row 4 for i = 1 with two pinned comments.
     */
    JSONArray commentsArray = new JSONArray();
    /**
     * Mirrors headerComment rows 1..p, so pinned comment i sits at row i + 1.
     */
    JSONArray pinnedCommentsArray = new JSONArray();
    String commentReplyHint = "Write a comment";
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * pickfileResultCode is the file-picker request code, and reqCodeCheckFileOrGallery records
     * the last request code seen. imageUploadIndex is the next upload id. deleteCountImg counts
     * removed attachments and is subtracted from an upload id to find its adapter position.
     * editEvent is the result code returned for events.
     */
    int pickfileResultCode = 2, reqCodeCheckFileOrGallery = -1, imageUploadIndex, fileUploadIndex,
            deleteCountImg, inviteMembers = 4, editEvent = 6;
    public JSONObject countObject = new JSONObject();
    /**
     * requestCamera and requestGallery double as activity and permission request codes.
     * commentReplyInsertPos is the headerComment row of the comment being replied to, read later
     * by updateCommentThreadView.
     */
    int requestCamera = 0, requestGallery = 1, commentReplyInsertPos;
    /**
     * Backs photoAdapter. At most ten models are accepted, through the size checks in
     * selectedFileUploadService and onCaptureImageResult.
     */
    public ArrayList<CustomGallery> imageUploadModelArray = new ArrayList<>();
    public ArrayList<CustomGallery> fileUploadModelArray = new ArrayList<>();
    /**
     * Stream object from the last successful single-stream response. LoadDataAsync reads its
     * pinnedComments, comments and streamMentionData from here.
     */
    JSONObject singleStreamResponse;
    LoadDataAsync loadDataAsync;
    String streamUrl;
    JSONArray mentionUserList;
    int readData = 3;
    /**
     * When true, back navigation simply finishes instead of returning a result to a caller list.
     */
    boolean fromDeepLink;
    /**
     * isKeyboardOpen blocks the comment-bar slide animations while the keyboard is up.
     * isOpenGallery is cleared whenever the attachment grid is closed.
     */
    boolean isKeyboardOpen = false, isOpenGallery = false, adapterLoaded = false;

    /**
     * Position of this post in the caller's list, or -1 when absent. It is sent back as "position"
     * in the result.
     */
    int feedAdapterPos;
    /**
     * Callback for the attachment-delete request, held in a field while the request is in flight.
     */
    RestRequestCallback restRequestCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Routes system and gesture back events through the dispatcher to the same
            // handleBackPress used by onBackPressed and the toolbar arrow.
            this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    handleBackPress();
                }
            });
            // Checks sign-in with the launch intent before any other setup.
            CommonUtils.checkSignInAndProceed(ConversationActivity.this, getIntent());
            // Must run first, because the layout, toolbar title and fetch steps below read
            // streamType, streamId and the other extras it fills.
            getIntentValue();
            // Inflates the layout into the parent container before any findViewById call below.
            setContentViewByStreamType();
            // initView must precede initRecyclerView, which posts a padding update against
            // commentLayout, a view that initView finds.
            initView();
            initRecyclerView();
            setToolbarTitle();
            // Needs mLayoutManager_feed and conversationLoading from the two steps above. It also
            // starts the network fetch.
            loadInstantData();
            // Upload and attachment state is created here, before the user can reach any
            // attachment action.
            isAliveThreadArray = new ArrayList<>();
            contentArray = new ArrayList<>();
            finalFileUpload = new ArrayList<>();
            commentObjArray = new JSONArray();
            initScrollView();
            initClick();

            initSwipeRefresh();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the current activity with AppController on every resume.
        AppController.getInstance().setCurrentActivity(ConversationActivity.this);
    }

    private void initSwipeRefresh() {
        try {
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            // refreshListener is a field initializer, so it already holds its lambda when onCreate
            // reaches this call.
            CommonUtilUI.initSwipeToRefresh(ConversationActivity.this, swipeRefreshLayout, refreshListener);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        try {
            pullRefresh();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };

    /**
     * Resets the local lists and refetches the stream. headerComment itself is not cleared: row 0
     * is overwritten, and populateData rewrites the comment rows and trims any leftovers.
     */
    public void pullRefresh() {
        try {
            // "Details" keeps LoadDataAsync from jumping to the first comment after a refresh.
            type = "Details";
            swipeRefreshLayout.setRefreshing(true);
            CommonUtilUI.hideKeyboard(this);
            isAliveThreadArray = new ArrayList<>();
            contentArray = new ArrayList<>();
            finalFileUpload = new ArrayList<>();
            // Fresh empty mirrors, so populateData rebuilds both slices from the new response.
            commentsArray = new JSONArray();
            pinnedCommentsArray = new JSONArray();
            if (feedListAdapter != null) {
                feedListAdapter.isTranslateLoadedForInitialTime = true;
            }
            // The spinner started above is stopped at the end of loadAdapter, which runs after the
            // new data is bound.
            getResponseForSingleStream();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Method to load instant data to the recycler view
     */

    public void loadInstantData() {
        try {
            // Shows the passed-in post immediately only when the intent carries a non-null
            // "selectedObj" and the stream type is known. In every case the full stream is still
            // fetched.
            if (getIntent() != null && getIntent().hasExtra("selectedObj") && getIntent().getStringExtra("selectedObj") != null && !TextUtils.isEmpty(streamType)) {
                try {
                    // Disables the enter animation, so the prefilled post appears in place.
                    overridePendingTransition(0, 0);
                    headerComment = new JSONArray();

                    if (getIntent().hasExtra("selectedObj") && getIntent().getStringExtra("selectedObj") != null) {
                        conversationLoading.setVisibility(View.GONE);
                        // The same JSON string is parsed twice, so the row in headerComment and
                        // pulseSelectedObj are separate objects.
                        headerComment.put(new JSONObject(getIntent().getStringExtra("selectedObj")));
                        pulseSelectedObj = new JSONObject(getIntent().getStringExtra("selectedObj"));
                    } else {
                        conversationLoading.setVisibility(View.VISIBLE);
                        headerComment.put(new JSONObject());
                        pulseSelectedObj = new JSONObject();

                    }
                    feedListAdapter = new FeedListAdapter(headerComment, ConversationActivity.this, mLayoutManager_feed);

                    // Turns on the footer when the passed-in post reports comments. For example,
                    // commenttvNo 3 gives a footer while those comments load, and loadAdapter
                    // turns it off once comment rows exist.
                    if (pulseSelectedObj.has("commenttvNo") && pulseSelectedObj.getInt("commenttvNo") > 0) {
                        feedListAdapter.setFooterEnabled(true);
                    } else {
                        feedListAdapter.setFooterEnabled(false);
                    }
                    // Binds the single post row now. getResponseForSingleStream then replaces it
                    // with the parsed server copy.
                    loadAdapter();

                    getResponseForSingleStream();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else {
                getResponseForSingleStream();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Method written for set scroll behaviour for scrollView containing comments
     */
    public void initScrollView() {
        try {
            mRecyclerView_feed.setOnScrollListener(new RecyclerView.OnScrollListener() {
                // Pixels scrolled down before the comment bar hides.
                final int hideThreshold = 120;
                // Pixels scrolled up before the comment bar shows again.
                final int hideThresholdDown = 20;
                // Distance accumulated in the current direction since the bar last changed state.
                int scrolledDistance = 0;
                boolean controlsVisible = true;
                int scrollTitleFlag = 0;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (feedListAdapter != null) {
                        feedListAdapter.isTranslateLoadedForInitialTime = true;
                    }
                    // Runs only once scrolling stops, so the adapter is asked about the first
                    // visible, last visible and first fully visible positions once per fling
                    // rather than on every frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && feedListAdapter != null && feedListAdapter.pulseJsonArray != null) {
                        int firstItem = mLayoutManager_feed.findFirstVisibleItemPosition();
                        int lastItem = mLayoutManager_feed.findLastVisibleItemPosition();
                        int firstCompletelyItemPosition = mLayoutManager_feed.findFirstCompletelyVisibleItemPosition();
                        feedListAdapter.translateViewCallUsingPos(firstItem);
                        feedListAdapter.translateViewCallUsingPos(lastItem);
                        feedListAdapter.translateViewCallUsingPos(firstCompletelyItemPosition);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        if (streamType.equalsIgnoreCase("event")) {

                            RecyclerView.ViewHolder holder = mRecyclerView_feed
                                    .findViewHolderForAdapterPosition(0);

                            if (holder != null) {
                                View view = holder.itemView;
                                int[] location = new int[2];
                                int[] location2 = new int[2];

                                CustomTextView conversationDetailBadge = view.findViewById(R.id.event_title);

                                toolbar.getLocationInWindow(location2);
                                conversationDetailBadge.getLocationInWindow(location);
                            }
                        }
                        // The type title shows while the post row is on screen. Once row 0 scrolls
                        // off, the title switches to the comments label.
                        if (mLayoutManager_feed.findFirstVisibleItemPosition() == 0) {
                            setToolbarTitle();
                        } else {
                            toolbarTitle.setText(getString(R.string.comments));
                        }

                        // If the stream explicitly disallows commenting, the bar stays hidden
                        // regardless of scroll direction.
                        if (headerComment.getJSONObject(0).has("canComment") && !headerComment.getJSONObject(0).getBoolean("canComment")) {
                            commentRl.setVisibility(View.GONE);
                        } else {


                            int firstVisibleItem = dx;
                            // The threshold is tested before this event's dy is added, so hiding
                            // happens on the event after the total passes 120. For example, three
                            // downward events of 50 reach 150, and the next event hides the bar
                            // and resets the total to 0.
                            if (scrolledDistance > hideThreshold && controlsVisible) {
                                toolbarAnimateHide();
                                controlsVisible = false;
                                scrolledDistance = 0;

                            } else if (scrolledDistance < -hideThresholdDown && !controlsVisible) {
                                toolbarAnimateShow(firstVisibleItem);

                                controlsVisible = true;
                                scrolledDistance = 0;
                            }
                            // When the last row is on screen, the bar is shown whatever distance
                            // has been accumulated.
                            if (headerComment.length() - 1 == mLayoutManager_feed.findLastVisibleItemPosition()) {
                                toolbarAnimateShow(View.GONE);
                            }
                            // Only movement in the direction that would change the bar's state is
                            // counted. An upward scroll while the bar is visible neither adds to
                            // nor cancels the total.
                            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                                scrolledDistance += dy;
                            }
                        }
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
     * Method to hide the comment box when the stream is locked
     */

    private void hideCommentBoxCheck() {
        // Hides the comment bar when row 0 is locked, and shows it otherwise, including when the
        // key is absent.
        try {
            JSONObject jsonObject = headerComment.getJSONObject(0);
            if (jsonObject.has("isLocked") && jsonObject.getBoolean("isLocked")) {
                commentRl.setVisibility(View.GONE);
            } else {
                commentRl.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * ClickCallBack Interface object
     */
    ClickCallBack clickCallBack = new ClickCallBack() {
        @Override
        public void onClickItem(JSONObject object, int position) {
        }

        @Override
        public void onDraftEditClick(JSONObject selectedObj, int position) {
        }

        @Override
        public void onclickMenu(JSONObject object, int position, String menuText) {
            // Only the edit or edit-post menu labels act here. They open the matching editor
            // through openStatusActivityFromList.
            if (menuText != null && (menuText.equalsIgnoreCase(getString(R.string.edit)) || menuText.equalsIgnoreCase(getString(R.string.edit_post)))) {
                openStatusActivityFromList(object, position);
            }
        }

        @Override
        public void onPinCommentChange(JSONObject object, int pos) {
            try {
                if (feedListAdapter != null) {
                    headerComment = feedListAdapter.pulseJsonArray;
                }
                // Pinned comments occupy rows 1..p, so row pos maps to pinned index pos - 1. For
                // example, row 2 maps to index 1. The bounds check ignores row 0 and rows beyond
                // the pinned block.
                if (pinnedCommentsArray != null && pinnedCommentsArray.length() > 0 && pos > 0 && pos <= pinnedCommentsArray.length()) {
                    pinnedCommentsArray.put(pos - 1, object);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }

        @Override
        public void onCommentChange(JSONObject object, int pos) {
            try {
                if (feedListAdapter != null) {
                    headerComment = feedListAdapter.pulseJsonArray;
                }
                if (pinnedCommentsArray == null) {
                    pinnedCommentsArray = new JSONArray();
                }
                // A regular comment at row pos maps to commentsArray index pos - 1 - p. For
                // example, with two pinned comments, row 5 maps to index 2. The guard keeps pos
                // past the pinned block and inside the list.
                if (commentsArray != null && commentsArray.length() > 0 && pos > pinnedCommentsArray.length() && pos < headerComment.length()) {
                    commentsArray.put((pos - 1) - pinnedCommentsArray.length(), object);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }

        @Override
        public void onPinCommentDeleted(int pos) {
            if (pinnedCommentsArray != null && pinnedCommentsArray.length() > 0 && pos > 0 && pos <= pinnedCommentsArray.length()) {
                // JSONArray.remove shifts later entries down, keeping indices aligned with the
                // adapter after its row is removed.
                pinnedCommentsArray.remove(pos - 1);
            }
        }

        @Override
        public void onCommentDeleted(int pos) {
            if (feedListAdapter != null) {
                headerComment = feedListAdapter.pulseJsonArray;
            }
            if (pinnedCommentsArray == null) {
                pinnedCommentsArray = new JSONArray();
            }
            // Same row-to-index mapping as onCommentChange. The guard leaves the array untouched
            // for the post row or pinned rows.
            if (commentsArray != null && commentsArray.length() > 0 && pos > pinnedCommentsArray.length() && pos < headerComment.length()) {
                commentsArray.remove((pos - 1) - pinnedCommentsArray.length());
            }
        }

    };

    /**
     * Records keyboard state reported by other views, so toolbarAnimateHide and toolbarAnimateShow
     * leave the bar alone while typing.
     */
    public void onKeyboardBackPress(boolean isKeyboardOpen) {
        this.isKeyboardOpen = isKeyboardOpen;
    }

    /**
     * Each field falls back to a default when its extra is absent: empty strings, -1 for position
     * and false for the flags, so later string comparisons do not meet a missing extra as null.
     */
    private void getIntentValue() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                fromDeepLink = intent.hasExtra("fromDeepLink") ? intent.getBooleanExtra("fromDeepLink", false) : false;
                streamUrl = intent.hasExtra("url") ? intent.getStringExtra("url") : "";
                from = intent.hasExtra("from") ? intent.getStringExtra("from") : "";
                streamId = intent.hasExtra("streamId") ? intent.getExtras().getString("streamId") : "";
                type = intent.hasExtra("viewType") ? intent.getExtras().getString("viewType") : "";
                streamType = intent.hasExtra("singleStreamType") ? intent.getExtras().getString("singleStreamType") : "";
                feedAdapterPos = intent.hasExtra("position") ? intent.getIntExtra("position", -1) : -1;
                isRecentlyCommented = intent.hasExtra("loadRecentlyCommentedItem") ? intent.getBooleanExtra("loadRecentlyCommentedItem", false) : false;
                singleStreamId = intent.hasExtra("singleStreamId") ? intent.getStringExtra("singleStreamId") : "";
                moderationType = intent.hasExtra("moderation type") ? intent.getStringExtra("moderation type") : "";
                // Opening from a notification removes that grouped notification, identified by
                // groupById, from the stored list.
                if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("Notifications") && getIntent().hasExtra("groupById")) {
                    ApiUtils.removeNotificationFromList(getIntent().getStringExtra("groupById"));
                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Empty type or error values are left out of the event payload. For example,
     * addAnalyticsEvent("", reason) sends only the Error field.
     */
    void addAnalyticsEvent(String type, String error) {
        try {
            JSONObject data = new JSONObject();
            if (!StringUtils.isEmpty(type))
                data.put("Type", type);
            if (!StringUtils.isEmpty(error))
                data.put("Error", error);
            JanalyticsUtil.trackEvent("Detail", "Conversation", data);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Does nothing if thread view is already on. Otherwise it turns thread view on and recent
     * order off, saves both flags, and refetches comments in the new order.
     */
    public void setThreadView() {
        try {
            if (!AppController.isCommentDetailThreadView) {
                AppController.isCommentDetailThreadView = true;
                AppController.isCommentDetailRecentView = false;

                SharedPreferences sharedPreference = getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreference.edit();
                editor.putBoolean(PulseConstants.SHARED_PREFS_IS_COMMENT_DETAIL_THREAD_VIEW, AppController.isCommentDetailThreadView);
                editor.putBoolean(PulseConstants.SHARED_PREFS_IS_COMMENT_DETAIL_RECENT_VIEW, AppController.isCommentDetailRecentView);
                editor.apply();

                isThreadViewClicked = true;
                getCommentResponse();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A tag of "true" or "false" on the tapped view takes priority. Otherwise the recent-first and
     * old-first icon ids choose. A change is made only when the choice differs from the current
     * order or thread view was on. For example, tag "true" with recent order already on and thread
     * view off changes nothing.
     */
    public void setRecentCommentView(View view) {
        if (view != null) {
            boolean changeSharedPref = false;

            SharedPreferences sharedPreference = getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreference.edit();

            if (view.getTag() != null && ((view.getTag().toString().equals("true") && !AppController.isCommentDetailRecentView) || (view.getTag().toString().equals("false") && AppController.isCommentDetailRecentView) || AppController.isCommentDetailThreadView)) {
                AppController.isCommentDetailRecentView = view.getTag().toString().equals("true");
                changeSharedPref = true;
            } else if (view.getId() == R.id.recent_first_icon && (!AppController.isCommentDetailRecentView || AppController.isCommentDetailThreadView)) {
                AppController.isCommentDetailRecentView = true;
                changeSharedPref = true;
            } else if (view.getId() == R.id.old_first_icon && (AppController.isCommentDetailRecentView || AppController.isCommentDetailThreadView)) {
                AppController.isCommentDetailRecentView = false;
                changeSharedPref = true;
            }

            // The thread flag is cleared in memory on every call, but it is written to preferences
            // only when one of the branches above ran.
            AppController.isCommentDetailThreadView = false;

            if (changeSharedPref) {
                editor.putBoolean(PulseConstants.SHARED_PREFS_IS_COMMENT_DETAIL_RECENT_VIEW, AppController.isCommentDetailRecentView);
                editor.putBoolean(PulseConstants.SHARED_PREFS_IS_COMMENT_DETAIL_THREAD_VIEW, AppController.isCommentDetailThreadView);
                editor.apply();

                isThreadViewClicked = true;
                // Refetches comments so the list reflects the order just saved.
                getCommentResponse();
            }
        }
    }

    /**
     * Method written to get the single stream response and load its data in this activity
     */
    private void getResponseForSingleStream() {
        // Builds the stream request. When both a type and a url are known, QUESTION, ANNOUNCEMENT
        // and IDEA send the type with the url, and other types send the url alone. Without a url
        // or a type, the stream id is sent. Offline, a network message replaces the spinner.
        try {
            if (NetworkUtil.isInternetavailable(getApplicationContext())) {
                Bundle params = new Bundle();
                params.putString("scopeID", AppController.getInstance().currentScopeId);
                params.putInt("version", 2);
                params.putBoolean("includeUnapproved", true);
                params.putBoolean("needAllComments", true);
                // The global thread and recent flags go with the request, so the embedded comments
                // arrive in the order the user last chose.
                params.putBoolean("isThread", AppController.isCommentDetailThreadView);
                params.putBoolean("isRecent", AppController.isCommentDetailRecentView);
                String url = "";
                if (!StringUtils.isEmpty(streamType)) {
                    if (!TextUtils.isEmpty(streamUrl)) {
                        if (streamType.equalsIgnoreCase("QUESTION")) {
                            params.putString("streamType", "QUESTION");
                            params.putString("streamUrl", streamUrl);
                        } else if (streamType.equalsIgnoreCase("ANNOUNCEMENT")) {
                            params.putString("streamType", "ANNOUNCEMENT");
                            params.putString("streamUrl", streamUrl);
                        } else if (streamType.equalsIgnoreCase("IDEA")) {
                            params.putString("streamType", "IDEA");
                            params.putString("streamUrl", streamUrl);
                        } else {
                            params.putString("url", streamUrl);
                        }
                        url = ConnectAPIHandler.INSTANCE.getSingleStreams(params);

                    } else {
                        params.putString("streamId", streamId);
                        url = ConnectAPIHandler.INSTANCE.getSingleStreams(params);
                    }
                } else {
                    params.putString("streamId", streamId);
                    url = ConnectAPIHandler.INSTANCE.getSingleStreams(params);
                }


                RestRequestCallback callback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {

                            conversationLoading.setVisibility(View.GONE);
                            // A successful payload carries singleStream.stream. A failure carries
                            // singleStream.reason instead.
                            if (jsonObject.has("singleStream")) {
                                if (jsonObject.getJSONObject("singleStream").has("stream")) {
                                    singleStreamResponse = jsonObject.getJSONObject("singleStream").getJSONObject("stream");
                                    // Adopts the server id, so later comment fetches and
                                    // best-answer checks use it even when the screen was opened by
                                    // url.
                                    if (singleStreamResponse.has("id"))
                                        streamId = singleStreamResponse.getString("id");
                                } else if (jsonObject.getJSONObject("singleStream").has("reason")) {
                                    // The logged reason falls back in order: devReason, then
                                    // reason, then errorCode, then the generic error string.
                                    String reason = jsonObject.getJSONObject("singleStream").optString("devReason",
                                            jsonObject.getJSONObject("singleStream").optString("reason", jsonObject.getJSONObject("singleStream").optString("errorCode", getString(R.string.something_went_wrong))));
                                    addAnalyticsEvent("", reason);

                                    // Only an explicit failure result closes the screen. finish is
                                    // posted with no delay, so it runs after this callback
                                    // returns.
                                    if (jsonObject.getJSONObject("singleStream").has("result") && jsonObject.getJSONObject("singleStream").getString("result").equalsIgnoreCase("failure")) {
                                        CommonUtilUI.showToast(jsonObject.getJSONObject("singleStream").getString("reason"));
                                        new Handler().postDelayed(() -> {
                                            try {
                                                finish();
                                            } catch (Exception e) {
                                                PrintStackTrack.printStackTrack(e);
                                            }
                                        }, 0);
                                    }
                                }
                            }
                            // Builds row 0 only when a stream object with a type is held.
                            if (singleStreamResponse != null && singleStreamResponse.has("type")) {
                                // Fills streamType from the response when the launch intent lacked
                                // it, and writes it back into the intent under "type".
                                if (StringUtils.isEmpty(streamType)) {
                                    streamType = singleStreamResponse.getString("type");
                                    getIntent().putExtra("type", streamType);
                                }
                                addAnalyticsEvent(streamType, "");
                                if (headerComment == null) {
                                    headerComment = new JSONArray();
                                }
                                // Copies the caller's canHide and seemorehide values onto the
                                // fresh stream object before it is parsed into the row.
                                if (pulseSelectedObj != null && pulseSelectedObj.has("canHide")) {
                                    singleStreamResponse.put("canHide", pulseSelectedObj.getBoolean("canHide"));
                                }
                                if (pulseSelectedObj != null && pulseSelectedObj.has("seemorehide")) {
                                    singleStreamResponse.put("seemorehide", pulseSelectedObj.getBoolean("seemorehide"));
                                }
                                // View type 1 parses the stream as the post row and replaces
                                // whatever row 0 held before.
                                headerComment.put(0, new FeedResponseParser().loadData(true, streamType, singleStreamResponse, null, 1));
                                if (isRecentlyCommented) {
                                    // Marks the post row with the comment to highlight.
                                    // loadAdapter separately scrolls to that comment.
                                    headerComment.put(0, headerComment.getJSONObject(0).put("highlightCommentId", singleStreamId));
                                }
                                // Streams opened from an article are forced unlocked and typed as
                                // PAGE.
                                if (from.equalsIgnoreCase("fromArticle")) {
                                    headerComment.getJSONObject(0).put("from", "fromArticle");
                                    headerComment.getJSONObject(0).put("isLocked", false);
                                    headerComment.getJSONObject(0).put("type", "PAGE");
                                }

                                // Kept in a field so onDestroy can cancel it if the screen closes
                                // first.
                                loadDataAsync = new LoadDataAsync();
                                loadDataAsync.execute();
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                            conversationLoading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        conversationLoading.setVisibility(View.GONE);
                    }
                };
                // The "singleStream" key matches the top-level key read in onSuccess above.
                jsonRequest.requestPost(ConversationActivity.this, "singleStream", url, callback);
            } else {
                loadingErrorMsg.setVisibility(View.VISIBLE);
                loadingErrorMsg.setText(getResources().getString(R.string.network_not_available));
                conversationLoading.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Ignored while any upload thread is running. A non-empty server file id is deleted remotely
     * first. The item is then removed locally and deleteCountImg is raised, so later progress
     * callbacks map upload ids to the shifted positions.
     */
    @Override
    public void onDeleteButtonClick(CustomGallery selectedObj, String streamId, int pos) {
        try {
            if (!checkThreadAlive()) {
                if (!StringUtils.isEmpty(streamId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                    bundle.putString("fileId", streamId);
                    String deleteCommentFileUrl = ConnectAPIHandler.INSTANCE.deleteCommentFile(bundle);
                    deleteFileOrImageFile("deleteCommentFile", deleteCommentFileUrl);
                }
                if (photoAdapter.getItemCount() > 0) {
                    photoAdapter.removeFile(pos);
                    deleteCountImg = deleteCountImg + 1;
                    // Once the strip is empty, both counters restart at 0, so the next upload id
                    // again equals its adapter position.
                    if (photoAdapter.getItemCount() == 0) {
                        imgUploadRecyclerView.setVisibility(View.GONE);
                        deleteCountImg = 0;
                        imageUploadIndex = 0;
                    }
                } else {
                    imgUploadRecyclerView.setVisibility(View.GONE);
                    deleteCountImg = 0;
                    imageUploadIndex = 0;
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onRetryButtonClick(CustomGallery selectedObj, int status, int position) {
        try {
            // Resets the item to zero progress and the "Progressing" status before starting a new
            // upload. The status value is passed as the upload id string.
            photoAdapter.getData().get(position).setProgress(0);
            photoAdapter.getData().get(position).setStatus("Progressing");
            uploadFile(selectedObj, "" + status, requestCamera);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Creates the adapter on first data or updates it afterwards. On a rebind, the comment rows
     * are reported as inserted from row 1. For example, four comments notify rows 1 to 4. The
     * footer is dropped once any comment row exists.
     */
    public void loadAdapter() {
        try {
            conversationLoading.setVisibility(View.GONE);
            if (headerComment.length() > 0) {
                if (feedListAdapter == null) {
                    feedListAdapter = new FeedListAdapter(headerComment, ConversationActivity.this, mLayoutManager_feed);
                } else {
                    feedListAdapter.updateData(headerComment);
                    feedListAdapter.notifyDataSetChanged();
                }
                // The click callback is attached on every pass, so an adapter created in
                // loadInstantData also receives it.
                feedListAdapter.setClickCallback(clickCallBack);
                if (mRecyclerView_feed.getAdapter() == null) {
                    mRecyclerView_feed.setAdapter(feedListAdapter);
                } else {
                    if (headerComment.length() > 1) {
                        if (feedListAdapter.isFooterEnabled) {
                            feedListAdapter.setFooterEnabled(false);
                        }
                        feedListAdapter.notifyItemRangeInserted(1, commentsArray.length());
                    }
                    if (feedListAdapter.isFooterEnabled) {
                        // The footer sits after the last data row, so its index equals
                        // headerComment.length().
                        feedListAdapter.notifyItemInserted(headerComment.length());
                    }
                }
            }
            // Searches the rows for singleStreamId and scrolls there after 200 ms, giving the
            // just-bound rows time to lay out. getString throws for a row without "id", which ends
            // the search through the catch below.
            if (isRecentlyCommented && !StringUtils.isEmpty(singleStreamId)) {
                isRecentlyCommented = false;
                try {
                    for (int i = 0; i < headerComment.length(); i++) {
                        if (headerComment.getJSONObject(i).getString("id").equalsIgnoreCase(singleStreamId)) {
                            int pos = i;
                            new Handler().postDelayed(() -> {
                                try {
                                    mLayoutManager_feed.scrollToPosition(pos);
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }, 200);
                            // Leaves after scheduling the scroll, so the remaining rows are not
                            // scanned.
                            return;
                        }

                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            }
            // Stops the pull-to-refresh spinner started by pullRefresh.
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void initRecyclerView() {
        try {
            mRecyclerView_feed = (RecyclerView) findViewById(R.id.feed_conversation_recycler_view);
            fileUploadRecyclerView = findViewById(R.id.upload_file);
            imgUploadRecyclerView = findViewById(R.id.file_upload_img);
            // A wrap-content vertical manager for the post and comment list.
            mLayoutManager_feed = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false, null);
            mRecyclerView_feed.setLayoutManager(mLayoutManager_feed);
            // Posted so commentLayout has been measured. The bottom padding equals the comment
            // bar's height, so the last row can scroll clear of the bar.
            commentLayout.post(() -> mRecyclerView_feed.setPaddingRelative(0, 0, 0, commentLayout.getHeight()));

            // Images attached to a comment scroll horizontally, and other files are listed
            // vertically.
            imgUploadRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            fileUploadRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void smoothScrollToPos() {
        try {
            // Scrolls back to row 0, the post itself.
            mLayoutManager_feed.smoothScrollToPosition(mRecyclerView_feed, null, 0);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Position 0 means no match, or the post row, so no comment is highlighted in that case.
     */
    public void smoothScrollToCommentPosition(String id, boolean isPinnedComment) {
        try {
            int position = getCommentPosition(id, isPinnedComment);
            mLayoutManager_feed.smoothScrollToPosition(mRecyclerView_feed, null, position);
            if (position != 0 && feedListAdapter != null) {
                feedListAdapter.setAndHighlightComment(id, position);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A pinned comment appears twice, once pinned and once in the regular list. isPinnedList picks
     * which copy to match. Returns the first matching row, or 0 when none matches.
     */
    public int getCommentPosition(String id, boolean isPinnedComment) {
        if (feedListAdapter != null && feedListAdapter.pulseJsonArray != null) {
            for (int i = 0; i < feedListAdapter.pulseJsonArray.length(); i++) {
                if (feedListAdapter.pulseJsonArray.optJSONObject(i).optString("id").equalsIgnoreCase(id) &&
                        ((isPinnedComment && feedListAdapter.pulseJsonArray.optJSONObject(i).optBoolean("isPinnedList", false)) ||
                                (!isPinnedComment && !feedListAdapter.pulseJsonArray.optJSONObject(i).optBoolean("isPinnedList", false)))) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void initCommentLayoutViews() {
        try {

            maxHeightScrollView = (MaxHeightScrollView) findViewById(R.id.main_scroll);
            commentRl = (LinearLayout) findViewById(R.id.comment_rl);
            gridRl = (LinearLayout) findViewById(R.id.grid_rl);

            linkPreviewLl = findViewById(R.id.drop_preview);
            ll = findViewById(R.id.attachmentsLayout);
            imagePreviewRl = findViewById(R.id.image_preview_rl);
            commentLayout = findViewById(R.id.comment_layout);
            gridview = findViewById(R.id.grid_choose_files);
            commentEditTxt = findViewById(R.id.comment_edit_txt);
            fileUploadCardview = findViewById(R.id.file_Upload_cardview);
            // The comment box acts as a button: a tap opens the editor, and its result returns
            // with request code 24.
            commentEditTxt.setOnClickListener(view -> {
                try {
                    if (feedListAdapter != null) {
                        headerComment = feedListAdapter.pulseJsonArray;
                    }
                    Intent intent = new Intent(getApplicationContext(), StatusActivity.class);
                    intent.putExtra("streamId", streamId);
                    intent.putExtra("streamType", streamType);
                    if (headerComment != null && headerComment.optJSONObject(0) != null) {
                        JSONObject streamObj = headerComment.getJSONObject(0);
                        // isAnonymousEnabled, when present, decides anonymity. Otherwise
                        // canAnonymousComment is used, defaulting to false.
                        if (streamObj.has("isAnonymousEnabled")) {
                            intent.putExtra("canAnonymousComment", streamObj.optBoolean("isAnonymousEnabled", false));
                        } else {
                            intent.putExtra("canAnonymousComment", streamObj.optBoolean("canAnonymousComment", false));
                        }
                        if (streamObj.has("userDetails")) {
                            intent.putExtra("userDetails", streamObj.getJSONObject("userDetails").toString());
                        }
                        if (streamObj.has("isPrivate")) {
                            intent.putExtra("isPrivatePost", streamObj.optBoolean("isPrivate", false));
                        }
                    }
                    intent.putExtra("hintMessage", getString(R.string.comment_section_hint));
                    intent.putExtra("activity_type", "Comment");
                    startActivityForResult(intent, 24);

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void initView() {
        try {
            toolbar = findViewById(R.id.tool_bar);
            // The toolbar hosts the back arrow but not the framework title. The custom
            // toolbarTitle view shows the text instead.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitle("");
            toolbarTitle = findViewById(R.id.toolbar_title);
            toolbar.setNavigationIcon(R.drawable.ic_appbar_back);
            int color = Color.BLACK;
            // The back icon and title are tinted white in dark mode and black otherwise.
            if(UtilsKt.isDarkMode(this)){
                color = Color.WHITE;
            }else{
                color = Color.BLACK;
            }
            toolbar.getNavigationIcon().setTint(color);
            toolbarTitle.setTextColor(color);
            loadingErrorMsg = (CustomTextView) findViewById(R.id.loading_or_error_msg);
            conversationLoading = (LinearLayoutCompat) findViewById(R.id.conversation_loading);
            // The loading view stays visible until a response or an offline message replaces it.
            conversationLoading.setVisibility(View.VISIBLE);
            swipeRefreshLayout = findViewById(R.id.pullRefresh);

            loadingErrorMsg.setVisibility(View.GONE);
            conversationDetailTopMostLayout = findViewById(R.id.feed_conversation_main);
            // Finds the comment-bar views last, so commentLayout exists before initRecyclerView
            // uses it.
            initCommentLayoutViews();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Refetches only the comments. Thread view takes precedence over recent order, and with
     * neither flag set, no order flag is sent. Offline, nothing happens.
     */
    void getCommentResponse() {
        try {
            Bundle args = new Bundle();
            args.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            if (AppController.isCommentDetailThreadView) {
                args.putBoolean("isThread", true);
            } else if (AppController.isCommentDetailRecentView) {
                args.putBoolean("isRecent", true);
            }
            args.putString("streamId", streamId);
            String commentResponseUrl = ConnectAPIHandler.INSTANCE.getAllCommentsUrl(args);

            if (NetworkUtil.isInternetavailable(getApplicationContext())) {
                RestRequestCallback callback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // Only a positive commentCount repopulates, so when the server reports
                            // zero comments the existing rows stay as they were.
                            if ((jsonObject.has("allComments") && jsonObject.getJSONObject("allComments").has("commentCount") && jsonObject.getJSONObject("allComments").getInt("commentCount") > 0)) {
                                if (jsonObject.getJSONObject("allComments").has("pinnedComments") && jsonObject.getJSONObject("allComments").get("pinnedComments") instanceof JSONArray) {
                                    // Pinned comments are populated first, because the regular
                                    // pass places its rows after pinnedCommentsArray.length()
                                    // rows.
                                    populateData(jsonObject.getJSONObject("allComments").getJSONArray("pinnedComments"), true);
                                }
                                if (jsonObject.getJSONObject("allComments").has("comments") && jsonObject.getJSONObject("allComments").get("comments") instanceof JSONArray) {
                                    populateData(jsonObject.getJSONObject("allComments").getJSONArray("comments"), false);
                                }


                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                };
                new JsonRequest().requestPost(ConversationActivity.this, "allComments", commentResponseUrl, callback);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Rebuilds one slice, pinned or regular, from raw server comments. Each comment is parsed as
     * view type 16, stamped with the thread flag, and appended to the matching mirror. The mirror
     * is then copied into headerComment, with pinned rows starting at row 1 and regular rows
     * starting after the pinned block.
     */
    public void populateData(JSONArray commentsArrayIn, boolean isPinned) {
        try {
            if (isPinned) {
                pinnedCommentsArray = new JSONArray();
            } else {
                commentsArray = new JSONArray();
            }
            for (int i1 = 0; i1 < commentsArrayIn.length(); i1++) {
                JSONObject comment1 = commentsArrayIn.getJSONObject(i1);
                comment1.put("isThread", AppController.isCommentDetailThreadView);
                // Handed to the parser for this comment. When invoked, it appends any reply object
                // first, then the original re-parsed as view type 17. Both go into the same slice,
                // and pinned entries are tagged with isPinnedList.
                ReplyCallBAck replyCallBack = (orginalObj, replyObj) -> {
                    try {
                        if (replyObj != null) {
                            if (isPinned) {
                                replyObj.put("isPinnedList", true);
                                pinnedCommentsArray.put(replyObj);
                            } else {
                                commentsArray.put(replyObj);
                            }
                        }


                        JSONObject contentObj = new FeedResponseParser().loadData(true, streamType, orginalObj, null, 17);
                        toCheckBestAnswer(contentObj);
                        if (isPinned) {
                            contentObj.put("isPinnedList", true);
                            pinnedCommentsArray.put(contentObj);
                        } else {
                            commentsArray.put(contentObj);
                        }

                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                };
                // A null parse result is skipped, so that comment gets no row.
                JSONObject parseContentObj = new FeedResponseParser().loadData(true, streamType, comment1, replyCallBack, 16);

                if (parseContentObj != null) {

                    toCheckBestAnswer(parseContentObj);
                    if (isPinned) {
                        parseContentObj.put("isPinnedList", true);
                        // The last pinned entry is flagged, so the adapter can tell where the
                        // pinned block ends.
                        if (i1 == commentsArrayIn.length() - 1) {
                            parseContentObj.put("isLastPinComment", true);
                        }
                        pinnedCommentsArray.put(parseContentObj);
                    } else {
                        commentsArray.put(parseContentObj);
                    }


                }

            }

            if (isPinned) {
                if (pinnedCommentsArray != null && pinnedCommentsArray.length() > 0) {

                    for (int i1 = 0; i1 < pinnedCommentsArray.length(); i1++) {
                        // Overwrites rows starting at 1. For example, two pinned comments fill
                        // rows 1 and 2.
                        headerComment.put(i1 + 1, pinnedCommentsArray.get(i1));
                    }
                }
            } else {
                // Requires the post row to exist, so comment indices start after it.
                if (commentsArray != null && commentsArray.length() > 0 && headerComment.length() > 0) {
                    for (int i1 = 0; i1 < commentsArray.length(); i1++) {
                        // With two pinned comments, regular comments 0, 1 and 2 land at rows 3, 4
                        // and 5.
                        headerComment.put(i1 + 1 + pinnedCommentsArray.length(), commentsArray.get(i1));
                        if (feedListAdapter != null) {
                            feedListAdapter.updateData(headerComment);
                        }
                    }
                }
                // Rows left over from a longer earlier list are dropped.
                while (headerComment.length() > 1 + pinnedCommentsArray.length() + commentsArray.length()) {
                    headerComment.remove(headerComment.length() - 1);
                }
            }
            // Full refresh on the UI thread after a user-triggered re-sort.
            if (isThreadViewClicked) {
                runOnUiThread(() -> feedListAdapter.notifyDataSetChanged());
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Applies only to QUESTION streams. It sets isBestAnswer true when the comment id equals the
     * current streamId, and false otherwise.
     */
    private void toCheckBestAnswer(JSONObject replyContent) {
        try {
            if (!streamType.equalsIgnoreCase("QUESTION")) {
                return;
            }
            if (replyContent.has("id") && replyContent.getString("id").equalsIgnoreCase(streamId)) {
                replyContent.put("isBestAnswer", true);
            } else {
                replyContent.put("isBestAnswer", false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Commentbox and reply box onclick action
     *
     * @param type        identifies among Comment,Reply
     * @param name        if reply, the name shown in the reply hint
     * @param id          stream id passed to the editor
     * @param position    position where a reply is inserted
     * @param selectedObj selected stream or comment
     */
    public void replyAndCmntBtnClick(String type, String name, String id, int position, JSONObject selectedObj) {
        try {

            if (feedListAdapter != null) {
                headerComment = feedListAdapter.pulseJsonArray;
            }
            this.type = type;
            Intent intent = new Intent(getApplicationContext(), StatusActivity.class);
            if (type.equalsIgnoreCase("Reply")) {
                // Stored for updateCommentThreadView, which places the returned reply after this
                // comment's existing replies.
                commentReplyInsertPos = position;
                commentReplyHint = getResources().getString(R.string.comment_section_reply_hint);
                // The username placeholder token in the reply hint resource is replaced with the
                // replied-to name.
                commentReplyHint = commentReplyHint.replace("*^$@_USERNAME_*^$@", name);
                intent.putExtra("activity_type", "Reply");
                intent.putExtra("activity_type", "Reply");
                intent.putExtra("hintMessage", commentReplyHint);
                intent.putExtra("position", commentReplyInsertPos);
            } else if (type.equalsIgnoreCase("Comment") || type.equalsIgnoreCase("commentDetails")) {
                commentReplyHint = getResources().getString(R.string.comment_section_hint);
                intent.putExtra("activity_type", "Comment");
                intent.putExtra("hintMessage", commentReplyHint);
            } else {
                intent.putExtra("activity_type", "Comment");
            }
            if (selectedObj != null) {
                if (selectedObj.has("isPrivate")) {
                    intent.putExtra("isPrivatePost", selectedObj.optBoolean("isPrivate", false));
                }
                if (selectedObj.has("userDetails")) {
                    intent.putExtra("userDetails", selectedObj.getJSONObject("userDetails").toString());
                }
            }
            intent.putExtra("streamId", id);
            intent.putExtra("streamType", streamType);
            if (headerComment.getJSONObject(0).has("isAnonymousEnabled")) {
                // isAnonymousEnabled, when present, decides anonymity. Otherwise
                // canAnonymousComment is used, defaulting to false.
                intent.putExtra("canAnonymousComment", headerComment.getJSONObject(0).optBoolean("isAnonymousEnabled", false));
            } else {
                intent.putExtra("canAnonymousComment", headerComment.getJSONObject(0).optBoolean("canAnonymousComment", false));
            }
            startActivityForResult(intent, 24);
            commentRl.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            commentRl.setVisibility(LinearLayout.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Method written to view liked list member fragment show
     *
     * @param id   id of post
     * @param type of view for which liked list should display
     */
    public void loadLikedListMembers(String id, String type) {
        try {
            hideSoftKeyboard();
            Bundle args = new Bundle();
            args.putString("action_type", type);
            // For votedMembers, the type string itself is the argument key for the id. Other list
            // types pass the id as "streamId".
            if (type.equalsIgnoreCase("votedMembers")) {
                args.putString(type, id);
            } else {
                args.putString("streamId", id);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Added to the back stack under "likedList". Keeping the field set lets
            // backPressAction remove the fragment first.
            FragmentTransaction transaction = fragmentManager.beginTransaction().addToBackStack("likedList");
            likedMemberListFragment = new LikedMemberListFragment();
            transaction.add(R.id.content, likedMemberListFragment);
            likedMemberListFragment.setArguments(args);
            transaction.commit();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Method to open a file chooser allowing multiple files of any type
     */
    public void openFolder() {
        try {
            Intent file_intent = new Intent(Intent.ACTION_GET_CONTENT);
            // One device manufacturer gets a different wildcard type string. All others use the
            // any-type wildcard.
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                file_intent.setType("*//*");
            } else {
                file_intent.setType("*/*");
            }
            file_intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Multiple selection is allowed. The chosen Uris arrive in onActivityResult under
            // pickfileResultCode, either as ClipData or as a single data Uri.
            file_intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            file_intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);


            try {
                // If no app can handle the chooser, a toast asks the user to install a file
                // manager.
                startActivityForResult(Intent.createChooser(file_intent, "Select a File to Upload"), pickfileResultCode);
            } catch (ActivityNotFoundException ex) {
                CommonUtilUI.showToast(getResources().getString(R.string.install_file_manager));

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Method to open the image picker
     */
    public void openGallery() {
        try {
            launchGooglePhotosPicker();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Successful results are routed by request code: camera, file or gallery pickers, 48 for the
     * private comment count, and 49 for pinning. Editor results arrive with result codes 25, 24,
     * 10 or 42 and go to updateCommentList with view type 16 for comments, 17 for replies or 1 for
     * stream edits.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {

            if (feedListAdapter != null) {
                headerComment = feedListAdapter.pulseJsonArray;
            }

            // Records which picker produced this result.
            this.reqCodeCheckFileOrGallery = requestCode;

            if (resultCode == RESULT_OK) {
                if (requestCode == this.requestCamera) {
                    onCaptureImageResult(intent);
                } else if (requestCode == pickfileResultCode || requestCode == requestGallery) {
                    if (intent != null) {
                        adapterLoaded = false;
                        gridLayoutGone();
                        Uri selectedFileUri = intent.getData();
                        try {
                            selectedFilePath = new ArrayList<>();
                            ClipData clipData = null;
                            // Send the multiple values selected from intent
                            if (intent.getClipData() != null) {
                                clipData = intent.getClipData();
                                int imageCount = clipData.getItemCount();
                                for (int i = 0; i < imageCount; i++) {
                                    Uri itemUri = clipData.getItemAt(i).getUri();
                                    if (itemUri != null) {
                                        // The item count is checked before each path is added, but
                                        // only paths are collected here. The per-file ten-item and
                                        // size limits are applied later in
                                        // selectedFileUploadService.
                                        if (imageUploadModelArray.size() <= 10) {
                                            insertToFilePath(itemUri);
                                        } else {
                                            CommonUtilUI.showToast(getResources().getString(R.string.file_limit_exceeded));
                                        }
                                    }
                                }
                            } else if (selectedFileUri != null && imageUploadModelArray.size() <= 10) {
                                insertToFilePath(selectedFileUri);
                            }
                            selectedFileUploadService();
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }

                    }
                } else if (requestCode == 48) {
                    // Updates the post row's private comment count and redraws row 0 only.
                    if (intent.hasExtra("privateCommentCount") && headerComment.getJSONObject(0) != null) {
                        int privateCommentCount = intent.getIntExtra("privateCommentCount", -1);
                        if (privateCommentCount != -1) {
                            headerComment.getJSONObject(0).put("privateCommentCount", privateCommentCount);
                            feedListAdapter.updateData(headerComment);
                            feedListAdapter.notifyItemChanged(0);
                        }
                    }

                } else if (requestCode == 49) {
                    // A pin request copies the chosen row, marks both pin flags, wraps it as an
                    // addComment payload, and sends it through updateCommentList as a pinned
                    // insert. Rows without a parentCommentId use view type 16, and replies use 17.
                    if (intent != null) {
                        if (intent.getIntExtra("position", -1) >= 1) {
                            int pos = intent.getIntExtra("position", -1);
                            JSONObject selectedJsnObj = new JSONObject();
                            JSONObject addCommentObj = new JSONObject();

                            JSONObject objectss = new JSONObject(feedListAdapter.getObjUsingPos(pos).toString());
                            objectss.put("isPinnedList", true);
                            objectss.put("isPinnedComment", true);
                            addCommentObj.put("comment", objectss);
                            selectedJsnObj.put("addComment", addCommentObj);
                            if (feedListAdapter != null) {
                                updateCommentList(selectedJsnObj.toString(), feedListAdapter.getObjUsingPos(pos).optString("parentCommentId", "").isEmpty() ? 16 : 17, pos, true);
                            }
                        }
                        // The pinned toast appears whenever the result carries an intent, even
                        // when position is below 1.
                        CommonUtilUI.showToast(getString(R.string.comment_pinned));
                    }
                }
            } else if (resultCode == 25 || resultCode == 24 || resultCode == 10 || resultCode == 42) {
                if (intent != null) {
                    try {
                        // The first test also accepts any result whose "from" is "status", so such
                        // results are handled as comments with view type 16.
                        if ((intent.hasExtra("actionType") && intent.getStringExtra("actionType").equals("Comment")) || ((intent.hasExtra("actionType") && intent.getStringExtra("actionType").equals("updateComment")) || intent.getStringExtra("from").equalsIgnoreCase("status"))) {
                            updateCommentList(intent.getStringExtra("result"), 16, intent.getIntExtra("position", -1), false);
                        } else if ((intent.hasExtra("actionType") && intent.getStringExtra("actionType").equals("Reply")) || ((intent.hasExtra("actionType") && intent.getStringExtra("actionType").equals("Update_reply"))) || (intent.hasExtra("from") && intent.getStringExtra("from").equalsIgnoreCase("status"))) {
                            updateCommentList(intent.getStringExtra("result"), 17, intent.getIntExtra("position", -1), false);//17 value for updating reply in  recycler view
                        } else if ((intent.hasExtra("actionType") && intent.getStringExtra("actionType").equals("Update_Status")) || (intent.hasExtra("actionType") && intent.getStringExtra("actionType").equals("Update_poll")) || (intent.hasExtra("actionType") && intent.getStringExtra("actionType").equals("updateIDEA"))) {
                            updateCommentList(intent.getStringExtra("result"), 1, intent.getIntExtra("position", -1), false);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Method opens the device camera, the captured image is written to a new media store entry
     */
    public void openCamera() {
        try {
            // Inserts an empty media store image row titled with the current time. The camera
            // writes the photo into that Uri, and onCaptureImageResult later reads the row's file
            // path.
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, Long.toString(System.currentTimeMillis()) + ".jpg");
            mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            startActivityForResult(cameraIntent, this.requestCamera);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * getPackageInfo throws when the package is absent, which is caught and reported as false.
     */
    public static boolean isGooglePhotosInstalled(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(GOOGLE_PHOTOS_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return false;
        }
    }

    /**
     * If the photo app is installed, a multi-select image pick intent is aimed explicitly at the
     * matching resolved activity. If no resolved activity belongs to that package, nothing starts.
     * Otherwise a chooser over openable images is shown. Both return under requestGallery.
     */
    public void launchGooglePhotosPicker() {
        try {
            boolean isGooglePhotosInstalled = isGooglePhotosInstalled(getApplicationContext());
            if (isGooglePhotosInstalled) {
                Intent mediaLaunchIntent = new Intent();
                mediaLaunchIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                mediaLaunchIntent.setAction(Intent.ACTION_PICK);
                mediaLaunchIntent.setType("image/*");
                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(mediaLaunchIntent, 0);
                for (int i = 0; i < resInfo.size(); i++) {
                    // Extract the package name
                    if (resInfo.get(i) != null) {
                        ResolveInfo ri = resInfo.get(i);
                        String packageName = ri.activityInfo.packageName;
                        if (GOOGLE_PHOTOS_PACKAGE_NAME.equals(packageName)) {
                            mediaLaunchIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            startActivityForResult(mediaLaunchIntent, this.requestGallery);
                            break;
                        }
                    }
                }
            } else {
                Intent galleryFallbackIntent = new Intent(Intent.ACTION_GET_CONTENT, null).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
                galleryFallbackIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(galleryFallbackIntent, "Select Image"), this.requestGallery);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Method to be called when comment options is no longer required and to be closed or other view action click happens
     */
    public void gridLayoutGone() {
        try {
            gridRl.setVisibility(LinearLayout.GONE);
            isOpenGallery = false;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Also clears isKeyboardOpen, so the comment-bar animations run again.
     */
    public void hideSoftKeyboard() {
        try {
            isKeyboardOpen = false;
            CommonUtilUI.hideKeyboard(this);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Applies an editor result. A new private comment only raises the post's privateCommentCount.
     * Updates replace the row at pos, and for pinned comments also the other copy. New comments go
     * through the list or thread helper. The list is then rebound and scrolled to the resulting
     * position. A failure result is shown through APIErrorHandler.
     */
    public void updateCommentList(String srResponse, int viewType, int pos, boolean isPinnedComment) {
        try {
            JSONObject resJson = new JSONObject(srResponse), selectedJsnObj = null;
            if (feedListAdapter != null) {
                headerComment = feedListAdapter.pulseJsonArray;
            }
            if (resJson.has("addComment")) {
                selectedJsnObj = resJson.getJSONObject("addComment");
                if (selectedJsnObj.has("comment") && selectedJsnObj.getJSONObject("comment").optBoolean("isPrivate", false)) {
                    if (headerComment.getJSONObject(0) != null) {
                        if (headerComment.getJSONObject(0).has("privateCommentCount")) {
                            // For example, a count of 2 becomes 3. A missing count starts at 1.
                            headerComment.getJSONObject(0).put("privateCommentCount", headerComment.getJSONObject(0).getInt("privateCommentCount") + 1);
                        } else {
                            headerComment.getJSONObject(0).put("privateCommentCount", 1);
                        }
                        feedListAdapter.updateData(headerComment);
                        feedListAdapter.notifyItemChanged(0);
                    }
                    // Private comments are counted but never inserted into the visible list.
                    return;
                }
            } else if (resJson.has("updateComment")) {
                selectedJsnObj = resJson.getJSONObject("updateComment");
            } else if (resJson.has("updateStream")) {
                selectedJsnObj = resJson.getJSONObject("updateStream");
            }


            // Treated as success unless the envelope's result equals "failure".
            if ((selectedJsnObj != null && (!selectedJsnObj.has("result") || !selectedJsnObj.get("result").equals("failure")))) {
                // Clears pending attachments and hides the comment bar before the list changes.
                clearRecyclerViewData();
                if (selectedJsnObj.has("comment")) {
                    selectedJsnObj = selectedJsnObj.getJSONObject("comment");
                } else if (selectedJsnObj.has("stream")) {
                    selectedJsnObj = selectedJsnObj.getJSONObject("stream");
                } else {
                    selectedJsnObj = new JSONObject("{}");
                }

                // In thread view, replyReason is dropped from a new unpinned comment before it is
                // parsed.
                if (AppController.isCommentDetailThreadView && !isPinnedComment && selectedJsnObj.has("replyReason")) {
                    selectedJsnObj.remove("replyReason");
                }
                if (resJson.has("updateComment") || resJson.has("updateStream")) {
                    // Edits pass the existing row at pos to the parser together with the new data.
                    // The parsed row replaces row pos.
                    JSONObject objxx = new FeedResponseParser().loadData(true, streamType, selectedJsnObj, null, viewType, true, feedListAdapter.getObjUsingPos(pos));

                    if (objxx != null) {
                        objxx.put("isThread", AppController.isCommentDetailThreadView);
                        headerComment.put(pos, objxx);
                        // A pinned comment also has a regular copy, and the reverse. Negating
                        // isPinnedList finds the other copy, which is replaced too when it lies
                        // past row 0.
                        if (objxx.optBoolean("isPinnedComment", false)) {
                            int position = getCommentPosition(objxx.optString("id", ""), !objxx.optBoolean("isPinnedList", false));
                            if (position > 0) {
                                JSONObject obj = new FeedResponseParser().loadData(true, streamType, selectedJsnObj, null, viewType, true, feedListAdapter.getObjUsingPos(position));

                                headerComment.put(position, obj);
                            }
                        }
                    }
                } else {
                    if (isPinnedComment) {
                        if (pos >= 0 && pos < headerComment.length()) {
                            headerComment.getJSONObject(pos).put("isPinnedComment", true);
                            // Writes the now-pinned row into commentsArray at pos - 1 - p. For
                            // example, with one pinned comment, row 4 maps to index 2.
                            commentsArray.put((pos - 1) - pinnedCommentsArray.length(), headerComment.getJSONObject(pos));

                        }
                    } else {
                        selectedJsnObj = new FeedResponseParser().loadData(true, streamType, selectedJsnObj, null, viewType);
                    }

                    if (selectedJsnObj != null) {
                        selectedJsnObj.put("isThread", AppController.isCommentDetailThreadView);
                        // Flat list view handles ordinary additions. Thread view and pin requests
                        // go to the thread helper.
                        if (!AppController.isCommentDetailThreadView && !isPinnedComment) {
                            pos = updateCommentListView(viewType, selectedJsnObj, pos, resJson.has("updateComment"));
                        } else {
                            pos = updateCommentThreadView(viewType, selectedJsnObj, pos, resJson.has("updateComment"), isPinnedComment);
                        }
                    } else {
                        // A null parse result scrolls back to the top.
                        pos = 0;
                    }

                }
                feedListAdapter.updateData(headerComment);
                feedListAdapter.notifyDataSetChanged();
                mLayoutManager_feed.smoothScrollToPosition(mRecyclerView_feed, null, pos);
            } else {
                if (selectedJsnObj != null && selectedJsnObj.has("result")) {
                    String reason = selectedJsnObj.getString("reason");
                    if (!new APIErrorHandler(this).handleErrorAndShowMessage(selectedJsnObj)) {
                        if (reason.equalsIgnoreCase(getResources().getString(R.string.access_denied)) || reason.equalsIgnoreCase(getResources().getString(R.string.post_deleted))) {
                            loadingErrorMsg.setText(reason);
                        }
                    }
                }
            }
            // Marks the mode, so a later LoadDataAsync pass scrolls to the first comment.
            type = "commentDetails";
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Handles additions in the flat list. For an edit it removes row pos and raises commenttvNo.
     * For a new comment it raises the count and places the comment by sort order. Returns the row
     * to scroll to, or the last row if an exception occurs.
     */
    private int updateCommentListView(int viewType, JSONObject selectedJsnObj, int pos, boolean update) {
        try {
            if (feedListAdapter != null) {
                headerComment = feedListAdapter.pulseJsonArray;
            }
            if (update) {
                CommonUtils.removeJsonObjectAtJsonArrayIndex(headerComment, pos);

                // commenttvNo is read as a string and parsed. "0" becomes 1, and "5" becomes 6.
                headerComment.getJSONObject(0).put("commenttvNo", Integer.parseInt(headerComment.getJSONObject(0).getString("commenttvNo")) > 0 ?
                        Integer.parseInt(headerComment.getJSONObject(0).getString("commenttvNo")) + 1 : 1);
            } else {
                headerComment.getJSONObject(0).put("commenttvNo", headerComment.getJSONObject(0).getInt("commenttvNo") + 1);
                // Recent-first order puts the new comment at the front of commentsArray and at row
                // p + 1 of headerComment. For example, with two pinned comments it lands at row 3,
                // which is returned.
                if (AppController.isCommentDetailRecentView) {
                    ArrayList<JSONObject> tempCommentsArray = new ArrayList<>();
                    for (int i = 0; i < commentsArray.length(); i++) {
                        tempCommentsArray.add(commentsArray.getJSONObject(i));
                    }
                    // When commentsArray is empty, the new comment is placed only in
                    // headerComment.
                    if (!tempCommentsArray.isEmpty()) {
                        tempCommentsArray.add(0, selectedJsnObj);
                        commentsArray = new JSONArray();
                        for (int i = 0; i < tempCommentsArray.size(); i++) {
                            commentsArray.put(tempCommentsArray.get(i));
                        }

                    }
                    ArrayList<JSONObject> tempHeaderArray = new ArrayList<>();
                    for (int i = 0; i < headerComment.length(); i++) {
                        tempHeaderArray.add(headerComment.getJSONObject(i));
                    }
                    if (pinnedCommentsArray == null) {
                        pinnedCommentsArray = new JSONArray();
                    }
                    if (!tempHeaderArray.isEmpty()) {
                        tempHeaderArray.add(pinnedCommentsArray.length() + 1, selectedJsnObj);
                        headerComment = new JSONArray();
                        for (int i = 0; i < tempHeaderArray.size(); i++) {
                            headerComment.put(tempHeaderArray.get(i));
                        }
                    }
                    pos = pinnedCommentsArray.length() + 1;
                } else {
                    // Oldest-first order appends the comment to both arrays and returns the last
                    // row.
                    headerComment.put(headerComment.length(), selectedJsnObj);
                    commentsArray.put(selectedJsnObj);
                    pos = headerComment.length() - 1;
                }
            }
            return pos;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return headerComment.length() - 1;
    }

    /**
     * Handles thread view and pin requests. A pin becomes the first pinned entry at row 1. A new
     * top-level comment is appended at the end. A reply is inserted after its parent's existing
     * replies. Returns the row to scroll to.
     */
    private int updateCommentThreadView(int viewType, JSONObject selectedJsnObj, int pos, boolean update, boolean isPinnedComment) {
        try {
            if (feedListAdapter != null) {
                headerComment = feedListAdapter.pulseJsonArray;
            }

            if (selectedJsnObj == null) return pos;

            if (isPinnedComment) {
                if (pinnedCommentsArray == null) {
                    pinnedCommentsArray = new JSONArray();
                }
                ArrayList<JSONObject> tempPinnedArray = new ArrayList<>();
                for (int i = 0; i < pinnedCommentsArray.length(); i++) {
                    tempPinnedArray.add(pinnedCommentsArray.getJSONObject(i));
                }
                // The first comment ever pinned is also the last one in the pinned block.
                if (pinnedCommentsArray.length() == 0) {
                    selectedJsnObj.put("isLastPinComment", true);
                }
                tempPinnedArray.add(0, selectedJsnObj);
                pinnedCommentsArray = new JSONArray();
                for (int i = 0; i < tempPinnedArray.size(); i++) {
                    pinnedCommentsArray.put(tempPinnedArray.get(i));
                }
                ArrayList<JSONObject> tempHeaderArray = new ArrayList<>();
                for (int i = 0; i < headerComment.length(); i++) {
                    tempHeaderArray.add(headerComment.getJSONObject(i));
                }
                if (!tempHeaderArray.isEmpty()) {
                    tempHeaderArray.add(1, selectedJsnObj);
                    headerComment = new JSONArray();
                    for (int i = 0; i < tempHeaderArray.size(); i++) {
                        headerComment.put(tempHeaderArray.get(i));
                    }
                }
                pos = 1;
            } else {
                switch (viewType) {
                    case 16: {
                        if (update) {
                            // An edited top-level comment only raises commenttvNo here. The row
                            // itself was already replaced by the caller.
                            headerComment.getJSONObject(0).put("commenttvNo", Integer.parseInt(headerComment.getJSONObject(0).getString("commenttvNo")) > 0 ?
                                    Integer.parseInt(headerComment.getJSONObject(0).getString("commenttvNo")) + 1 : 1);
                        } else {
                            headerComment.getJSONObject(0).put("commenttvNo", headerComment.getJSONObject(0).getInt("commenttvNo") + 1);
                            headerComment.put(headerComment.length(), selectedJsnObj);
                            commentsArray.put(selectedJsnObj);
                            pos = headerComment.length() - 1;
                        }
                    }
                    break;
                    case 17: {
                        // Replies raise the post's commenttvNo as well.
                        headerComment.getJSONObject(0).put("commenttvNo", Integer.parseInt(headerComment.getJSONObject(0).getString("commenttvNo")) > 0 ?
                                Integer.parseInt(headerComment.getJSONObject(0).getString("commenttvNo")) + 1 : 1);
                        // Replies follow their parent, so the current last reply sits at parent +
                        // repliesCount. It loses isLastReply, and the count grows. For example, a
                        // parent at row 3 with replies at 4 and 5: row 5 is unflagged and the
                        // count becomes 3.
                        if (headerComment.getJSONObject(commentReplyInsertPos).has("repliesCount")) {
                            headerComment.getJSONObject(commentReplyInsertPos + headerComment.getJSONObject(commentReplyInsertPos).getInt("repliesCount")).remove("isLastReply");
                            headerComment.getJSONObject(commentReplyInsertPos).put("repliesCount", headerComment.getJSONObject(commentReplyInsertPos).getInt("repliesCount") + 1);
                        } else {
                            // A first reply gets count 1, so it is inserted directly below the
                            // parent.
                            headerComment.getJSONObject(commentReplyInsertPos).put("repliesCount", 1);
                        }

                        ArrayList<JSONObject> tempHeaderArray = new ArrayList<>();
                        for (int i = 0; i < headerComment.length(); i++) {
                            tempHeaderArray.add(i, headerComment.getJSONObject(i));
                        }
                        selectedJsnObj.put("isThread", true);
                        selectedJsnObj.put("isLastReply", true);
                        // Inserts at parent + new count. In the example above that is row 6, and
                        // every later row shifts down by one.
                        tempHeaderArray.add(commentReplyInsertPos + headerComment.getJSONObject(commentReplyInsertPos).getInt("repliesCount"), selectedJsnObj);
                        // Rewrites every row into headerComment, and writes row i into
                        // commentsArray at index i - 1 for each row after 0.
                        for (int i = 0; i < tempHeaderArray.size(); i++) {
                            headerComment.put(i, tempHeaderArray.get(i));
                            if (i > 0) {
                                commentsArray.put((i - 1), tempHeaderArray.get(i));
                            }
                        }
                        pos = commentReplyInsertPos + headerComment.getJSONObject(commentReplyInsertPos).getInt("repliesCount");
                    }
                    break;
                    default:
                        break;
                }
            }
            return pos;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return pos;
    }

    /**
     * A list holding only the post row gets a white background. Otherwise the comment background
     * color is used.
     */
    public void itemChangelistener() {
        try {
            if (feedListAdapter.getItemCount() == 1) {
                mRecyclerView_feed.setBackgroundColor(getResources().getColor(R.color.white, null));
            } else {
                mRecyclerView_feed.setBackgroundColor(getResources().getColor(R.color.comment_background, null));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Method to delete fileUpload ,imageUpload and finalFileUpload list entries which is used to add attachment and image in comment stataus updation
     */
    public void clearRecyclerViewData() {
        try {
            if (fileUploadModelArray != null) {
                fileUploadModelArray.clear();
            }
            if (imageUploadModelArray != null) {
                imageUploadModelArray.clear();
            }
            if (finalFileUpload != null) {
                finalFileUpload.clear();
            }

            if (fileUploadModelArray != null) {
                fileUploadModelArray.clear();
            }
            if (imageUploadModelArray != null) {
                imageUploadModelArray.clear();
            }
            if (selectedFilePath != null) {
                selectedFilePath.clear();
            }
            fileUploadIndex = 0;
            imageUploadIndex = 0;
            fileUploadCardview.setVisibility(View.GONE);
            imgUploadRecyclerView.setVisibility(View.GONE);
            linkPreviewLl.setVisibility(View.GONE);
            linkPreviewLl.removeAllViews();
            commentRl.setVisibility(LinearLayout.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Method to refresh the attached image list, creating its adapter on first use
     */
    public void loadPhotoLoader() {
        // The first call creates the adapter over imageUploadModelArray and registers this
        // activity for delete and retry. Later calls refresh it and scroll to the end.
        try {
            if (photoAdapter != null) {
                photoAdapter.notifyDataSetChanged();
                imgUploadRecyclerView.scrollToPosition(imageUploadModelArray.size());
            } else {
                photoAdapter = new PhotoAdapter(ConversationActivity.this, imageUploadModelArray);
                imgUploadRecyclerView.setAdapter(photoAdapter);
                photoAdapter.setRetryButtonClickListener(ConversationActivity.this);
                photoAdapter.setDeleteButtonClickListener(ConversationActivity.this);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * method called whenever an file selected from image library/file/camera capture;
     * the upload runs on a new thread once an access token is fetched
     *
     * @param sdcardPath file/image model to upload
     * @param fileId     upload id of the file
     * @param viewType   request code the file was picked with
     */
    private void uploadFile(CustomGallery sdcardPath, String fileId, int viewType) {
        // Offline shows a toast. Otherwise an access token is fetched, and on success the upload
        // runs on a new thread whose progress, error and completion callbacks go to setProgress,
        // onErrorUploadFile and setCompleteStatus.
        try {
            if (NetworkUtil.isInternetavailable(ConversationActivity.this)) {
                IAMSupportCallback tokenCallback = new IAMSupportCallback() {
                    @Override
                    public void onTokenFetchInitiated() {

                    }

                    @Override
                    public void onTokenFetchFailed(Exception e, String responseData, String message) {
                        CommonUtilUI.showToast(getResources().getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onTokenFetchCompleted(Bundle bundle) {
                        try {
                            // Prefixes the fetched token with a fixed scheme label to form the
                            // authorization value handed to FileUploadService.
                            String authtoken = "Zoho-oauthtoken " + bundle.getString("authtoken");
                            try {
                                Thread th = new Thread(() -> new FileUploadService(ConversationActivity.this, sdcardPath, viewType, new FileUploadService.OnFileUploadInProgress() {
                                    @Override
                                    public void onUploadInProgress(String streamId, int progress, int total) {
                                        ConversationActivity.this.setProgress(streamId, progress, total);
                                    }

                                    @Override
                                    public void onFileUploadError(String streamId, Exception e, int type) {
                                        onErrorUploadFile(streamId, e, type);
                                    }

                                    @Override
                                    public void onFileUploadCompleted(String streamId, int status, String valid, int seq) {
                                        setCompleteStatus(streamId, status, valid, seq);
                                    }
                                }, authtoken).uploadFile());
                                // Started, then recorded, so checkThreadAlive and killThread can
                                // see it.
                                th.start();
                                isAliveThreadArray.add(th);
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                };
                IAMSDKUtils.getInstance().getAccessToken(ConversationActivity.this, tokenCallback);
            } else {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            CommonUtilUI.showToast(getResources().getString(R.string.something_went_wrong));
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Method called for setting file upload progress
     *
     * @param streamId   streamId/id of file which was attached during comment creation
     * @param uploadSize uploadSize at current time
     * @param totalSize  total filesize
     */
    public void setProgress(String streamId, int uploadSize, int totalSize) {
        // The upload id minus the number of deleted items gives the adapter position. For example,
        // id "3" after one deletion updates item 2. The update is posted to the UI thread.
        try {
            runOnUiThread(() -> {
                try {
                    photoAdapter.setProgress(uploadSize, Integer.parseInt(streamId) - deleteCountImg);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Method to provide sdcardPath  as absolute path of gallery file
     *
     * @param selectedFileUri fileUri of selectedfile
     */
    public void insertToFilePath(Uri selectedFileUri) {
        try {
            String path;
            // Converts the picked content Uri into a file path. A failure skips just that item.
            path = AttachmentHelperUtil.getPath(getApplicationContext(), selectedFileUri);
            selectedFilePath.add(path);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Method to check whether any file upload thread is still running
     */
    public boolean checkThreadAlive() {
        // Returns true if any recorded thread is still running. Finished threads stay in the list
        // but report false.
        try {
            if (isAliveThreadArray != null && isAliveThreadArray.size() > 0) {
                for (int i1 = 0; i1 < isAliveThreadArray.size(); i1++) {
                    if (isAliveThreadArray.get(i1).isAlive()) {
                        return true;
                    }
                }

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return false;
    }

    /**
     * Method to get complete status of posting a image file
     *
     * @param streamId upload id of the file
     * @param success  upload status
     * @param response FILE/IMAGE UPLOAD response
     * @param viewType request code the file was picked with
     */
    public void setCompleteStatus(String streamId, int success, String response, int viewType) {
        // Marks the item at the adjusted position as uploaded, together with the server file id
        // taken from the response.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        photoAdapter.completePhotoUpload(Integer.parseInt(streamId) - deleteCountImg, uploadIdFromResponse(response));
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
     * Method to get complete status of posting a file
     *
     * @param response FILE/IMAGE UPLOAD response
     *                 return                 upload id for which the file has been attached after successful upload of file
     */
    public String uploadIdFromResponse(String response) {
        // Expects a response shaped as uploadFiles.uploadedFiles and returns the first id. It
        // returns an empty string if the array is empty or the response cannot be parsed.
        try {
            JSONObject responseObj = new JSONObject(response);
            JSONObject uploadFiles = responseObj.getJSONObject("uploadFiles");
            uploadedFilesIds = new JSONArray();
            uploadedFilesIds = uploadFiles.getJSONArray("uploadedFiles");
            if (uploadedFilesIds.length() > 0) {
                return uploadedFilesIds.get(0).toString();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return "";
    }

    /**
     * method called when upload file error occured
     *
     * @param streamId upload id of the file
     * @param e        upload error
     * @param viewType request code the file was picked with
     */
    public void onErrorUploadFile(String streamId, Exception e, int viewType) {
        // Switches the item at the adjusted position into its retry state on the UI thread.
        try {
            runOnUiThread(() -> {
                try {
                    photoAdapter.retryPhotoUpload(Integer.parseInt(streamId) - deleteCountImg);
                } catch (Exception e2) {
                    PrintStackTrack.printStackTrack(e2);
                }
            });
        } catch (Exception e1) {
            PrintStackTrack.printStackTrack(e1);
        }
    }

    /**
     * method called to upload selected file
     */
    public void selectedFileUploadService() {
        // Turns each picked path into an upload model, using the running imageUploadIndex as its
        // id, and starts uploading each accepted file at once. Then the strip is shown and
        // refreshed. With no paths, only the file card is hidden.
        try {
            if (selectedFilePath != null && selectedFilePath.size() > 0) {
                for (int i = 0; i < selectedFilePath.size(); i++) {
                    CustomGallery photoModel = new CustomGallery();
                    photoModel.setUploadId("" + imageUploadIndex);
                    photoModel.setSdcardPath(selectedFilePath.get(i));
                    photoModel.setContentType(CommonUtils.getMimeType(selectedFilePath.get(i), getApplicationContext()));
                    photoModel.setName(CommonUtils.getFileName(selectedFilePath.get(i)));
                    photoModel.setSize(AttachmentHelperUtil.readableFileSize(CommonUtils.getFileSize(selectedFilePath.get(i))));
                    photoModel.setRetry(false);
                    photoModel.setProgressCompleted(false);
                    photoModel.setProgress(0);
                    // Accepts items while nine or fewer are held, so ten at most. For example,
                    // picking three files with nine held accepts the first and shows the limit
                    // toast for the other two.
                    if (imageUploadModelArray.size() <= 9) {
                        // Files over 10 MB are rejected with a toast that names the file, and
                        // their upload id is not used.
                        if (!CommonUtils.checkSizeGreaterThan10Mb(selectedFilePath.get(i), 10)) {
                            imageUploadModelArray.add(photoModel);
                            uploadFile(photoModel, "" + imageUploadIndex, pickfileResultCode);
                            imageUploadIndex = imageUploadIndex + 1;
                        } else {
                            CommonUtilUI.showToast(getResources().getString(R.string.file_size_exceeded) + CommonUtils.getFileName(selectedFilePath.get(i)));
                        }
                    } else {
                        CommonUtilUI.showToast(getResources().getString(R.string.file_limit_exceeded));
                    }
                }
                imgUploadRecyclerView.setVisibility(View.VISIBLE);

                loadPhotoLoader();
            } else {
                fileUploadCardview.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads the file path from the media store row that openCamera created, builds an upload model
     * with the same size and count limits, and starts its upload.
     */
    private void onCaptureImageResult(Intent data) {
        Cursor cursor = null;
        try {
            gridLayoutGone();
            String path;
            String[] dataString = {MediaStore.MediaColumns.DATA};
            cursor = getApplicationContext().getContentResolver().query(mCapturedImageURI,
                    dataString, null, null, null);
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            // The row inserted by openCamera holds the captured photo's file path in its DATA
            // column.
            cursor.moveToFirst();
            path = cursor.getString(column_index_data);
            cursor.close();
            CustomGallery photoModel = new CustomGallery();
            photoModel.setSdcardPath(path);
            photoModel.setUploadId("" + imageUploadIndex);
            photoModel.setRetry(false);
            photoModel.setContentType(CommonUtils.getMimeType(path, getApplicationContext()));
            photoModel.setName(CommonUtils.getFileName(path));
            photoModel.setSize(AttachmentHelperUtil.readableFileSize(CommonUtils.getFileSize(path)));
            photoModel.setProgressCompleted(false);
            photoModel.setProgress(0);
            if (imageUploadModelArray.size() <= 9) {
                if (!CommonUtils.checkSizeGreaterThan10Mb(path, 10)) {
                    imageUploadModelArray.add(photoModel);
                    uploadFile(photoModel, "" + imageUploadIndex, requestGallery);
                    imageUploadIndex = imageUploadIndex + 1;
                } else {
                    CommonUtilUI.showToast(getResources().getString(R.string.file_size_exceeded) + CommonUtils.getFileName(path));
                }
            } else {
                CommonUtilUI.showToast(getResources().getString(R.string.file_limit_exceeded));
            }

            imgUploadRecyclerView.setVisibility(View.VISIBLE);
            // After the tenth item is added, the size is no longer at most 9, so the strip is not
            // refreshed and the limit toast is shown.
            if (imageUploadModelArray.size() <= 9) {
                loadPhotoLoader();
            } else {
                CommonUtilUI.showToast(getResources().getString(R.string.file_limit_exceeded));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        } finally {
            // Closes the cursor again on the exception path as well.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ArrayList<CustomGallery> getImageListModel() {
        // Returns the live list, not a copy, so changes by the caller affect the strip.
        return imageUploadModelArray;
    }

    /**
     * Method written to load already uploaded photo models and newly get uploaded image models
     *
     * @param input new image list or can be already one
     */

    public void updateRearrangeImgList(ArrayList<CustomGallery> input) {
        // Replaces the list with a new one holding the rearranged input. Null or empty input keeps
        // the current list. The adapter is then pointed at the result.
        try {
            if (input != null && input.size() > 0) {
                imageUploadModelArray = new ArrayList<>();
                imageUploadModelArray.addAll(input);
            }
            if (photoAdapter != null) {
                photoAdapter.setData(imageUploadModelArray);
                photoAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (loadDataAsync != null) {
                // cancel(true) stops onPostExecute from running, so no views are touched after
                // destruction.
                loadDataAsync.cancel(true);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Back press is handled by handleBackPress
     */
    @Override
    public void onBackPressed() {
        // Same path as the dispatcher callback and the toolbar arrow.
        handleBackPress();

    }


    /**
     * With no other screen in the task, it goes home first. A deep-link launch simply finishes.
     * Otherwise the normal back checks run.
     */
    public void handleBackPress() {
        try {
            if (!CommonUtils.hasAnyEntryInStack(ConversationActivity.this)) {
                CommonUtils.redirectToHome(ConversationActivity.this);
                finish();
            } else {
                if(fromDeepLink){
                    finish();
                } else {
                    backPressAction();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Checks in priority order: a running upload asks for confirmation, then an open attachment
     * grid closes, then an open fragment is removed, then pending attachments ask for
     * confirmation, and only then is the result returned and the screen closed.
     */
    public void backPressAction() {
        try {
            hideSoftKeyboard();
            if (checkThreadAlive()) {
                openDialog(getResources().getString(R.string.upload_exit_alert));
            } else if (gridRl.getVisibility() == View.VISIBLE) {
                gridLayoutGone();
            } else if (likedMemberListFragment != null || rearrangeImageListFragment != null || sharePostFragment != null) {
                goneFragmentContainer();
            } else if (fileUploadModelArray != null && fileUploadModelArray.size() > 0 || imageUploadModelArray != null && imageUploadModelArray.size() > 0) {
                openDialog(getResources().getString(R.string.exit_alert));
            } else {
                backPressUpdate();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Method written to show alert dialog for exit and cancelled upload
     *
     * @param msg alert message
     */
    public void openDialog(String msg) {
        // Yes finishes the screen and interrupts the upload threads. No and cancel leave
        // everything as it was.
        try {
            CommonUtils.showAlertDialog(ConversationActivity.this, msg, null,
                    getString(R.string.yes), getString(R.string.no), false, new AlertDialogCallback() {
                        @Override
                        public void positiveCallback() {
                            try {
                                finish();
                                killThread();
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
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
     * Method to interrupts file upload threads
     */
    public void killThread() {
        try {
            if (isAliveThreadArray != null) {
                for (int i = 0; i < isAliveThreadArray.size(); i++) {
                    // Each recorded thread is interrupted, and the list is then emptied, so
                    // checkThreadAlive reports false afterwards.
                    isAliveThreadArray.get(i).interrupt();
                }
                isAliveThreadArray.clear();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Method written to pass the changes of the present stream/comment back to the previous list activity
     * through the result intent and finish this activity.
     */
    public void backPressUpdate() {
        // Builds the caller's result from the current row 0 and finishes. Events return result
        // code editEvent. Otherwise RESULT_OK is returned with the updated post, plus counts when
        // no post was passed in. The scope id is reset before finishing.
        try {
            if (feedListAdapter != null) {
                headerComment = feedListAdapter.pulseJsonArray;
            }
            Intent intent = new Intent();
            if (feedAdapterPos > -1) {
                intent.putExtra("position", feedAdapterPos);
            }
            // Events return the caller's original event object rather than the refreshed row.
            if (streamType.equalsIgnoreCase("EVENT")) {
                intent.putExtra("position", feedAdapterPos);
                if (pulseSelectedObj != null) {
                    intent.putExtra("eventStream", pulseSelectedObj.toString());
                }
                if (activityType != null) {
                    intent.putExtra("activity_type", activityType);
                }
                setResult(editEvent, intent);
                overridePendingTransition(R.anim.no_anim, R.anim.activity_exit_to_right);
            } else {
                if (pulseSelectedObj != null) {
                    if (headerComment != null && headerComment.length() > 0) {
                        JSONObject objToPass = headerComment.optJSONObject(0);
                        if (objToPass != null) {
                            // Carries the caller's qualifying fields onto the returned row and
                            // adds a fixed qualifyReason marker.
                            if(pulseSelectedObj.has("qualifyingText")){
                                objToPass.put("qualifyingText", pulseSelectedObj.optString("qualifyingText",""));
                                objToPass.put("qualifyingMap", pulseSelectedObj.optString("qualifyingMap",""));
                                objToPass.put("qualifyReason", "qualifyReason");
                            }
                            intent.putExtra("selectedObj", objToPass.toString());
                        }
                    }
                    setResult(RESULT_OK, intent);
                    overridePendingTransition(R.anim.no_anim, R.anim.zoom_out);
                } else {
                    if (headerComment != null && headerComment.length() > 0) {
                        JSONObject objToPass = headerComment.optJSONObject(0);
                        if (objToPass != null) {
                            // Counts are clamped at 0. For example, a commenttvNo of "-1" is
                            // returned as 0.
                            intent.putExtra("commentCount", (objToPass.has("commenttvNo")) ? Math.max(Integer.parseInt(objToPass.getString("commenttvNo")), 0) : 0);
                            intent.putExtra("likeCount", (objToPass.has("thumbtvNo")) ? Math.max(Integer.parseInt(objToPass.getString("thumbtvNo")), 0) : 0);
                            intent.putExtra("isAuthorLiked", objToPass.optBoolean("liketv", false));
                            intent.putExtra("selectedObj", objToPass.toString());
                        }
                        // Without a post row, no result is set on this path.
                        setResult(RESULT_OK, intent);
                        overridePendingTransition(R.anim.no_anim, R.anim.zoom_out);
                    }
                }
            }
            // Restores the current scope to the app's default scope before leaving.
            AppController.getInstance().currentScopeId = AppController.getInstance().scopeID;
            ConversationActivity.this.finish();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Method to remove the fragment added in the main view container and clear its reference
     */
    public void goneFragmentContainer() {
        // Clears whichever fragment field matches the shown fragment, so backPressAction stops
        // treating it as open, then removes the fragment and pops its back-stack entry.
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentById(R.id.content) != null) {
                if (fragmentManager.findFragmentById(R.id.content) instanceof LikedMemberListFragment) {
                    likedMemberListFragment = null;
                } else if (fragmentManager.findFragmentById(R.id.content) instanceof SharePostFragment) {
                    sharePostFragment = null;
                } else if (fragmentManager.findFragmentById(R.id.content) instanceof RearrangeImageListFragment) {
                    rearrangeImageListFragment = null;
                }
            }
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.content)).commit();
            fragmentManager.popBackStack();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The toolbar back arrow takes the same path as the system back button.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds the menu only once the stream type is known. LoadDataAsync calls
     * invalidateOptionsMenu, so a type learned from the response rebuilds it. Event menus show
     * item 0 only when the event allows editing. Other menus start with their first three items
     * hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            if (!StringUtils.isEmpty(streamType)) {

                if (streamType.equalsIgnoreCase("event")) {
                    getMenuInflater().inflate(R.menu.event_detailview_menu, menu);
                    menu.getItem(0).setVisible(false);
                    menu.getItem(1).setVisible(false);
                    // If pulseSelectedObj lacks an "event" object, getJSONObject throws, the catch
                    // below runs, and the items hidden above stay hidden.
                    if (pulseSelectedObj != null && ((!pulseSelectedObj.getJSONObject("event").has("canEdit") || (pulseSelectedObj.getJSONObject("event").has("canEdit") && !pulseSelectedObj.getJSONObject("event").getBoolean("canEdit"))))) {
                        menu.getItem(0).setVisible(false);
                    } else {
                        menu.getItem(0).setVisible(true);
                    }
                } else {
                    getMenuInflater().inflate(R.menu.group_menu, menu);
                    menu.getItem(0).setVisible(false);
                    menu.getItem(1).setVisible(false);
                    menu.getItem(2).setVisible(false);
                }
                fcMenu = menu;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Skipped while the keyboard is open or attachments are showing. Otherwise the bar slides down
     * by its height plus its bottom margin and is then marked gone.
     */
    private void toolbarAnimateHide() {
        try {
            if (!isKeyboardOpen && imgUploadRecyclerView.getVisibility() != View.VISIBLE && fileUploadCardview.getVisibility() != View.VISIBLE) {
                int moveDownY = ((RelativeLayout.LayoutParams) commentRl.getLayoutParams()).bottomMargin;
                commentRl.animate().translationY(moveDownY + commentRl.getHeight()).setInterpolator(new AccelerateInterpolator(2)).start();
                commentRl.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Slides the bar back, but makes it visible only when row 0 explicitly has canComment true. A
     * missing key keeps it gone here.
     */
    private void toolbarAnimateShow(final int offset) {
        try {
            if (!isKeyboardOpen && imgUploadRecyclerView.getVisibility() != View.VISIBLE && fileUploadCardview.getVisibility() != View.VISIBLE) {
                commentRl.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
                if (headerComment.getJSONObject(0).has("canComment") && headerComment.getJSONObject(0).getBoolean("canComment")) {
                    commentRl.setVisibility(View.VISIBLE);
                } else {
                    commentRl.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Refreshes the feed list after a delay of one second.
     */
    public void delayCallNotify() {
        // Refreshes the whole list one second later. Nothing is scheduled when there is no
        // adapter.
        try {
            if (feedListAdapter != null) {
                new Handler().postDelayed(() -> {
                    try {
                        feedListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }, 1000);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        try {
            if (requestCode == requestCamera) {
                // Camera needs three grants, and gallery and file picking need two. With fewer
                // results, the index error is caught and nothing opens.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    CommonUtilUI.showToast(getResources().getString(R.string.permission_not_granted));
                }
            } else if (requestCode == requestGallery) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {

                    CommonUtilUI.showToast(getResources().getString(R.string.permission_not_granted));
                }
            } else if (requestCode == pickfileResultCode) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openFolder();
                } else {

                    CommonUtilUI.showToast(getResources().getString(R.string.permission_not_granted));
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * @param isSingleGroupSharing passed to the share fragment as "canMove"
     * @param jsonObject           stream to share
     */
    public void loadSharePostFragment(boolean isSingleGroupSharing, JSONObject jsonObject) {
        // The fragment is added on the "sharePost" back stack. Keeping the field set makes back
        // press remove it first.
        try {
            Bundle args = new Bundle();
            args.putBoolean("canMove", isSingleGroupSharing);
            args.putString("selectedObj", jsonObject.toString());
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction().addToBackStack("sharePost");
            sharePostFragment = new SharePostFragment();
            transaction.add(R.id.content, sharePostFragment);
            sharePostFragment.setArguments(args);
            transaction.commit();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Event streams keep whatever title is showing. QUESTION and ANNOUNCEMENT must match exactly
     * in case, and every other type shows the conversation title.
     */
    private void setToolbarTitle() {
        try {
            if (!StringUtils.isEmpty(streamType)) {
                toolbarTitle.setVisibility(View.VISIBLE);
                if (!streamType.equalsIgnoreCase("event")) {
                    if (streamType.equals("QUESTION")) {
                        toolbarTitle.setText(R.string.question);
                    } else if (streamType.equals("ANNOUNCEMENT")) {
                        toolbarTitle.setText(R.string.announcement);
                    } else {
                        toolbarTitle.setText(getString(R.string.conversation));
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    private void setContentViewByStreamType() {
        try {
            // Inflates into the container provided by ParentActivity, not through setContentView.
            getLayoutInflater().inflate(R.layout.feed_conversation_activity, parentContainer, true);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    private void setAnnouncementTitleIfAvailable() {
        try {
            // Sets the title only for an Announcement post that has a title, and only when the
            // title view exists.
            if (pulseSelectedObj != null && pulseSelectedObj.has("type") && pulseSelectedObj.getString("type").equalsIgnoreCase("Announcement") && pulseSelectedObj.has("title")) {
                if (announcementTitle != null) {
                    try {
                        announcementTitle.setText(pulseSelectedObj.getString("title"));
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sends the delete request under the given response key. Both callbacks are empty, so the
     * outcome does not change the screen. Offline, only a toast is shown.
     */
    public void deleteFileOrImageFile(String key, String url) {
        try {
            JsonRequest request = new JsonRequest();
            if (NetworkUtil.isInternetavailable(getApplicationContext())) {
                restRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {

                    }
                };
                request.requestPost(ConversationActivity.this, key, url, restRequestCallback);
            } else {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the matching editor for the selected stream or comment
     *
     * @param selectedObj selected stream or comment
     * @param position    position of the item in the list
     */
    public void openStatusActivityFromList(JSONObject selectedObj, int position) {
        // Polls open the poll editor with request code 10, and campaigns open the campaign editor
        // with 42. Everything else opens StatusActivity with 24, using an update mode chosen first
        // by viewType 16 or 17, then by post type.
        try {
            if (selectedObj.has("type") && selectedObj.getString("type").equalsIgnoreCase("POLL")) {
                Intent intent = new Intent(ConversationActivity.this, NewPollActivity.class);
                intent.putExtra("selectedObj", selectedObj.toString());
                // Townhall polls are flagged, so the poll editor posts into that partition type.
                if (selectedObj.optString("partitionstreamType", "").equalsIgnoreCase("townhall")) {
                    intent.putExtra("postInPartition", CommonStringUtils.PartitionType.TOWNHALL.name());
                }
                intent.putExtra("UPDATE", true);
                startActivityForResult(intent, 10);
            } else if (selectedObj.has("type") && selectedObj.getString("type").equalsIgnoreCase("CAMPAIGN")) {
                Intent intent = new Intent(getApplicationContext(), CreateSocialCampaign.class);
                intent.putExtra("selectedObj", selectedObj.toString());
                intent.putExtra("position", position);
                intent.putExtra("UPDATE", true);
                intent.putExtra("id", selectedObj.optString("id"));
                intent.putExtra("partitionId", selectedObj.has("partitionstreamId") ? selectedObj.getString("partitionstreamId") : "-1");
                intent.putExtra("partitionName", selectedObj.has("partitionstream") ? selectedObj.getString("partitionstream") : "");
                startActivityForResult(intent, 42);
            } else {
                Intent intent = new Intent(ConversationActivity.this, StatusActivity.class);
                intent.putExtra("selectedObj", selectedObj.toString());
                intent.putExtra("UPDATE", true);
                intent.putExtra("position", position);
                // Partition id and name are sent only for non-private posts, with -1 and empty
                // defaults when missing.
                if (!selectedObj.has("isPrivate") || !selectedObj.getBoolean("isPrivate")) {
                    intent.putExtra("partitionId", selectedObj.has("partitionstreamId") ? selectedObj.getString("partitionstreamId") : "-1");
                    intent.putExtra("partitionName", selectedObj.has("partitionstream") ? selectedObj.getString("partitionstream") : "");
                }
                if (selectedObj.has("isPrivate")) {
                    intent.putExtra("isPrivatePost", selectedObj.optBoolean("isPrivate", false));
                }
                intent.putExtra("streamId", selectedObj.has("id") ? selectedObj.getString("id") : "");
                if (selectedObj.getString("viewType").equalsIgnoreCase("16")) {
                    intent.putExtra("activity_type", "updateComment");
                } else if (selectedObj.getString("viewType").equalsIgnoreCase("17")) {
                    intent.putExtra("activity_type", "Update_reply");
                } else if (selectedObj.getString("type").equalsIgnoreCase("ANNOUNCEMENT")) {
                    intent.putExtra("activity_type", "updateAnnouncement");
                } else if (selectedObj.getString("type").equalsIgnoreCase("QUESTION")) {
                    intent.putExtra("activity_type", "updateQuestion");
                } else if (selectedObj.getString("type").equalsIgnoreCase("IDEA")) {
                    intent.putExtra("activity_type", "updateIDEA");
                } else {
                    intent.putExtra("activity_type", "Update_Status");
                }
                startActivityForResult(intent, 24);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void exitShareFragment() {
        try {
            // An open group-selection frame inside the share fragment closes first. Otherwise the
            // whole fragment is removed.
            if (sharePostFragment.groupSelectionFrame.getVisibility() == View.VISIBLE) {
                sharePostFragment.goneContainer();
            } else {
                goneFragmentContainer();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void startActivityForResultUpdateFeedEvent(String viewType, int position) {
        try {
            // Opens another instance of this screen for the same post by id and type, returning
            // under the editEvent request code.
            Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
            intent.putExtra("viewType", viewType);
            intent.putExtra("position", position);
            intent.putExtra("singleStreamType", pulseSelectedObj.getString("type"));
            intent.putExtra("streamId", pulseSelectedObj.getString("id"));
            startActivityForResult(intent, editEvent);
            overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void initClick() {
    }

    /**
     * doInBackground returns the comments array, or pinned comments when no comments key exists,
     * and copies the mention data. onPostExecute ignores that return value and re-reads both
     * arrays from singleStreamResponse.
     */
    private class LoadDataAsync extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... strings) {
            try {
                // Runs on the background thread. onPostExecute fills the shared comment arrays and
                // binds them on the UI thread.
                invalidateOptionsMenu();

                JSONArray commentArrays = null;

                // When both keys exist, the comments value replaces the pinned value as the
                // returned array.
                if (singleStreamResponse.has("pinnedComments")) {
                    commentArrays = new JSONArray(singleStreamResponse.getString("pinnedComments"));
                }
                if (singleStreamResponse.has("comments")) {
                    commentArrays = new JSONArray(singleStreamResponse.getString("comments"));
                }
                if (singleStreamResponse.has("streamMentionData") && singleStreamResponse.getJSONArray("streamMentionData").length() > 0) {
                    mentionUserList = new JSONArray(singleStreamResponse.getJSONArray("streamMentionData").toString());
                }
                return commentArrays;
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            try {

                // Pinned comments are populated first, so the regular rows start after the pinned
                // block.
                if (singleStreamResponse.has("pinnedComments")) {
                    populateData(new JSONArray(singleStreamResponse.getString("pinnedComments")), true);
                }
                if (singleStreamResponse.has("comments")) {
                    populateData(new JSONArray(singleStreamResponse.getString("comments")), false);
                }
                setAnnouncementTitleIfAvailable();
                if (headerComment != null && headerComment.length() > 0) {
                    loadingErrorMsg.setVisibility(View.GONE);
                    // In commentDetails mode the list opens at row 1, the first comment, rather
                    // than at the post.
                    if (type.equals("commentDetails")) {
                        mLayoutManager_feed.scrollToPosition(1);
                    }
                }
                loadAdapter();
                // Applies the lock state after binding, so a locked stream hides the comment bar.
                hideCommentBoxCheck();

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

}
