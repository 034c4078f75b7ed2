/*
 * Shows a user's activity feed inside a profile screen and pages through it as the list is
 * scrolled. Each fetch posts to the user-activities endpoint for the current scope and user. After
 * the first page it adds the last seen modifiedTime as a cursor. The response is parsed on a
 * worker thread into pulseArray, then postExecute returns to the UI thread to fill the
 * RecyclerView or show the blank slate. The fields hasMore, lastModified and isLoadingData carry
 * paging state between the scroll listener, getStream and the response handlers, and
 * pull-to-refresh resets them to start again from the first page.
 */
package com.zoho.zohopulse.main.profile;

import static com.zoho.zohopulse.commonUtils.PrintStackTrack.printStackTrack;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.FeedListAdapter;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.FeedResponseParser;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.main.NewPollActivity;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.main.event.BroadcastRedirectActivity;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.event.ConnectMeetingEventActivity;
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.main.model.BroadcastModel;
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsing appends items to pulseArray, and the adapter is handed that array when it is created and
 * again through updateData after each later page, so both steps are needed for new items to
 * appear.
 */
public class ProfileListActivityFragment extends Fragment implements View.OnClickListener {
    /**
     * Becomes false once the server signals the end: a modifiedTime of "0", a pageIndex of -1, or
     * neither key. getStream sends no request while it is false, and updateFilterData sets it back
     * to true.
     */
    public boolean hasMore = true;
    /**
     * Set to false when getStream starts a request and back to true when the response or error is
     * handled; the scroll listener asks for the next page only while it is true, so only one page
     * is requested at a time.
     */
    public boolean isLoadingData = false;
    /**
     * Parsed items of every page fetched so far, in server order; the positions passed to the
     * redirect and edit methods index into it, and a refresh replaces it with a new empty array.
     */
    protected JSONArray pulseArray;
    ImageView blankSlateImg;
    RelativeLayout blankSlateLay;
    CustomTextView blankSlatetext;
    String userId;
    /**
     * Set by the first non-empty result once initRecyclerView has built the adapter; later results
     * only refresh the existing adapter.
     */
    private boolean isProgress;
    private FeedListAdapter feedListAdapter;
    /**
     * Paging cursor taken from the last response; while it is null the next request carries no
     * modifiedTime and fetches the first page.
     */
    private String lastModified = null;
    private RecyclerView feedListRecyclerView;
    private SwipeRefreshLayout pullRefresh;
    private ProgressBar progressLayout;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Stored from a pageIndex in the response when no modifiedTime is given; a value of -1 ends
     * paging.
     */
    private int pageIndex = 0;
    private CustomTextView searchAcrossZohoApp;
    /**
     * Clears the cursor before calling updateFilterData, so the new request carries no
     * modifiedTime and starts again from the first page. The bottom progress bar is hidden while
     * the swipe spinner shows progress.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                try {
                    progressLayout.setVisibility(View.GONE);
                    lastModified = null;
                    pullRefresh.setRefreshing(true);
                    updateFilterData();
                } catch (Exception e) {
                    printStackTrack(e);
                }
            } catch (Exception e) {
                printStackTrack(e);
            }
        }
    };
    /**
     * Request code used when this list starts the event and meeting screens.
     */
    int editEvent = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If inflation throws, null is returned and the fragment has no view.
        try {
            try {
                // Inflate the layout for this fragment
                return inflater.inflate(R.layout.prof_detail_fragment, container, false);

            } catch (Exception e) {
                printStackTrack(e);
                return null;
            }
        } catch (Exception e) {
            printStackTrack(e);
            return null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            try {
                feedListRecyclerView = view.findViewById(R.id.liked_member_list);
                pullRefresh = view.findViewById(R.id.pullRefresh);
                progressLayout = view.findViewById(R.id.progress_bar);
                searchAcrossZohoApp = view.findViewById(R.id.search_across_zoho_app);
                // The search-across-app link is hidden on this screen.
                searchAcrossZohoApp.setVisibility(View.GONE);
                // Must run before any fetch, because getStream and the response handlers toggle
                // blankSlateLay and set blankSlatetext without null checks.
                initBlankSlate(view);
                initClick();
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
        // Runs after the views are bound, even when a lookup throws, since both catches swallow
        // the exception.
        super.onViewCreated(view, savedInstanceState);
    }

    public void initClick() {
        searchAcrossZohoApp.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            try {
                // A new array is created before the first getStream so parseData always has a
                // target. The fragment must be created with arguments: a null getArguments()
                // throws, and the rest of this setup, including the first fetch, is skipped.
                pulseArray = new JSONArray();
                userId = getArguments().getString("userId", "");
                CommonUtilUI.initSwipeToRefresh(getContext(), pullRefresh, refreshListener);
                // The first page is requested before the scroll listener is attached; the listener
                // does nothing until an adapter exists.
                getStream();
                feedListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        try {
                            if (feedListAdapter != null) {
                                if (NetworkUtil.isInternetavailable(getContext())) {
                                    // Fetches the next page when the last adapter row is visible,
                                    // more pages remain and no request is outstanding. For
                                    // example, with 20 rows a last visible position of 19 triggers
                                    // a fetch, while 18 does not. When offline, the toast appears
                                    // on any scroll state change once an adapter exists, not only
                                    // at the bottom.
                                    if (layoutManager.getItemCount() - 1 == layoutManager.findLastVisibleItemPosition() && hasMore && isLoadingData) {
                                        getStream();
                                    }
                                } else {
                                    CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                                }
                            }
                            // When scrolling settles, the adapter is called with the first
                            // visible, last visible and first fully visible positions; the same
                            // position can be passed more than once.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE && feedListAdapter != null && feedListAdapter.pulseJsonArray != null) {
                                int firstPos = layoutManager.findFirstVisibleItemPosition();
                                int lastPos = layoutManager.findLastVisibleItemPosition();
                                int completeFirstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                                feedListAdapter.translateViewCallUsingPos(firstPos);
                                feedListAdapter.translateViewCallUsingPos(lastPos);
                                feedListAdapter.translateViewCallUsingPos(completeFirstPos);
                            }
                        } catch (Exception e) {
                            printStackTrack(e);
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    }
                });
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    public void getStream() {
        try {
            try {
                // The network is checked twice. The outer else only shows the offline state. The
                // inner offline branch also sets isLoadingData, so a later scroll can retry.
                if (NetworkUtil.isInternetavailable(getContext())) {
                    blankSlateLay.setVisibility(View.GONE);
                    // Marks a request as outstanding; postExecute, onError and the no-more branch
                    // below set it back to true.
                    isLoadingData = false;
                    String URL = "";
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("userId", userId);
                    // Example: with lastModified "12345" the URL gains "&modifiedTime=12345".
                    // After a refresh lastModified is null and nothing is appended.
                    URL = ConnectAPIHandler.INSTANCE.userActivities(bundle)+ ((lastModified != null) ? "&modifiedTime=" + lastModified : "");
                    JsonRequest request = new JsonRequest();
                    if (NetworkUtil.isInternetavailable(getContext())) {
                        blankSlateLay.setVisibility(View.GONE);
                        if (hasMore) {
                            RestRequestCallback callback = new RestRequestCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    try {
                                        // Parsing, the paging update and the pulseArray appends
                                        // all run on a new background thread; only postExecute and
                                        // notifyBottomProgressDismiss touch views, through
                                        // runOnUiThread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                postExecute(getProfileListData(response));
                                            }
                                        }).start();
                                    } catch (Exception startError) {
                                        try {
                                            printStackTrack(startError);
                                        } catch (Exception logError) {
                                            printStackTrack(logError);
                                        }
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    // A failed request ends loading and shows the error blank
                                    // slate. hasMore and lastModified stay unchanged, so scrolling
                                    // to the end again retries the same page.
                                    isLoadingData = true;
                                    pullRefresh.setRefreshing(false);
                                    progressLayout.setVisibility(View.GONE);
                                    blankSlateLay.setVisibility(View.VISIBLE);
                                    blankSlatetext.setText(getResources().getString(R.string.something_went_wrong));
                                    if (feedListAdapter != null) {
                                        feedListAdapter.setFooterEnabled(false);
                                        feedListAdapter.notifyDataSetChanged();
                                    }
                                }
                            };
                            request.requestPost(requireContext(), "", URL,callback);

                        } else {
                            // With no more pages the call sends nothing and only clears the
                            // in-flight flag.
                            isLoadingData = true;
                        }
                    } else {
                        // Offline on the inner check: stops both spinners, shows the offline blank
                        // slate and toast, and frees the flag so a later scroll can retry.
                        pullRefresh.setRefreshing(false);
                        progressLayout.setVisibility(View.GONE);
                        isLoadingData = true;
                        blankSlateLay.setVisibility(View.VISIBLE);
                        blankSlatetext.setText(getResources().getString(R.string.network_not_available));
                        CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                    }
                } else {
                    CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                    pullRefresh.setRefreshing(false);
                    progressLayout.setVisibility(View.GONE);
                    blankSlateLay.setVisibility(View.VISIBLE);
                    blankSlatetext.setText(getResources().getString(R.string.network_not_available));
                }
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    private void postExecute(String result) {
        try {
            try {
                // If the fragment is detached there is no activity to post to, so the result is
                // dropped and isLoadingData stays false.
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        try {
                            try {
                                isLoadingData = true;
                                pullRefresh.setRefreshing(false);
                                progressLayout.setVisibility(View.GONE);
                                // The result is matched against resource strings from
                                // getProfileListData: the error text, the no-feed or
                                // no-private-message text, or anything else. A null result only
                                // stops the spinners.
                                if (result != null && result.equals(getResources().getString(R.string.something_went_wrong))) {
                                    blankSlateLay.setVisibility(View.VISIBLE);
                                    blankSlatetext.setText(getResources().getString(R.string.something_went_wrong));
                                } else if (result != null && (result.equalsIgnoreCase(getResources().getString(R.string.no_private_message)) || result.equalsIgnoreCase(getResources().getString(R.string.no_feed)))) {
                                    // The page ended with no items. The "no activity" slate shows
                                    // only when nothing has been loaded across all pages;
                                    // otherwise the rows already shown stay and the footer is
                                    // turned off.
                                    JSONArray array = this.pulseArray;
                                    if (array == null || (array != null && array.length() == 0)) {
                                        blankSlateLay.setVisibility(View.VISIBLE);
                                        blankSlatetext.setText(getContext().getResources().getString(R.string.no_activity_found));
                                        if (feedListAdapter != null) {
                                            feedListAdapter.setFooterEnabled(false);
                                            feedListAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        if (feedListAdapter != null) {
                                            feedListAdapter.setFooterEnabled(false);
                                            feedListAdapter.notifyDataSetChanged();
                                        }
                                        blankSlateLay.setVisibility(View.GONE);
                                    }
                                } else if (result != null) {
                                    // Any other non-null text, such as "done" or a server reason
                                    // string, goes to loadFromResponse. That method decides from
                                    // pulseArray alone whether to show items or the no-result
                                    // slate.
                                    loadFromResponse();
                                }
                            } catch (Exception e) {
                                printStackTrack(e);
                            }
                        } catch (Exception e) {
                            printStackTrack(e);
                        }
                    });
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    private String getProfileListData(JSONObject response) {
        try {
            try {
                // setValuesFromActivityResp runs before parsing, so the cursor and hasMore are
                // updated even when the page is empty or carries an error.
                if (response != null && response.has("userActivities")) {
                    JSONObject userActivitiesResp = response.getJSONObject("userActivities");
                    setValuesFromActivityResp(userActivitiesResp);
                    if (userActivitiesResp.has("activities")) {
                        JSONArray activitiesJArr = userActivitiesResp.getJSONArray("activities");
                        // An empty activities array returns the no-feed text, which postExecute
                        // treats as the end of data.
                        if (activitiesJArr.length() > 0) {
                            return parseUserActivityList(activitiesJArr);
                        } else {
                            return getResources().getString(R.string.no_feed);

                        }
                    } else {
                        // Without activities, a response with a "result" key is passed to
                        // APIErrorHandler. When the handler reports the error as not handled, the
                        // server's "reason" string is returned. Every other shape falls through to
                        // the no-feed text.
                        if (userActivitiesResp.has("result") && !new APIErrorHandler(getActivity()).handleErrorAndShowMessage(userActivitiesResp))
                            return userActivitiesResp.getString("reason");
                    }
                }
                return requireContext().getResources().getString(R.string.no_feed);
            } catch (Exception e) {
                printStackTrack(e);
                // requireContext throws instead of returning null when the fragment is detached.
                // In that case the outer catch returns null, and postExecute only resets the
                // spinners.
                if (requireContext() != null) {
                    return requireContext().getResources().getString(R.string.no_feed);
                }
                if (AppController.getInstance() != null) {
                    return requireContext().getResources().getString(R.string.no_feed);
                }
                return null;
            }
        } catch (Exception e) {
            printStackTrack(e);
            return null;
        }
    }

    private String parseUserActivityList(JSONArray data) {
        try {
            try {
                // Activities are handled in array order, and each handler appends at most one
                // item, so list order follows server order. Types not listed here are skipped.
                // Each handler catches its own errors, so a malformed activity is dropped without
                // stopping the loop.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject activity = data.getJSONObject(i);
                    String profType = activity.optString("type", "");
                    if (profType.equalsIgnoreCase("NEW_STREAM")) {
                        handleNewStreamAct(activity, "NEW_STREAM");
                    } else if (profType.equalsIgnoreCase("NEW_COMMENT")) {
                        handleNewCommentAct(activity, "NEW_COMMENT");
                    } else if (profType.equalsIgnoreCase("NEW_PRIVATE_COMMENT")) {
                        handleNewCommentAct(activity, "NEW_PRIVATE_COMMENT");
                    } else if (profType.equalsIgnoreCase("NEW_PRIVATE_MESSAGE")) {
                        handleNewStreamAct(activity, "NEW_PRIVATE_MESSAGE");
                    } else if (profType.equalsIgnoreCase("FOLLOW_PARTITION")) {
                        handleNewFollowPartAct(activity);
                    } else if (profType.equalsIgnoreCase("NEW_VOTE")) {
                        handleNewVoteAct(activity);
                    }
                }
                // "done" is only a marker; postExecute passes it on to loadFromResponse.
                return "done";
            } catch (Exception e) {
                printStackTrack(e);
                return null;
            }
        } catch (Exception e) {
            printStackTrack(e);
            return null;
        }
    }

    /**
     * Tags the nested "stream" object in place with the activity type as PROF_TYPE and sets
     * allowFooter, then appends it. An activity without "stream" throws and is dropped.
     */
    void handleNewStreamAct(JSONObject activity, String type) {
        try {
            try {
                JSONObject streamData = activity.getJSONObject("stream");
                streamData.put("PROF_TYPE", type);
                streamData.put("allowFooter", true);
                parseData(streamData);
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }

    }

    /**
     * Comment activities use the nested "comment" object, tagged with PROF_TYPE and with canLike
     * set to false.
     */
    void handleNewCommentAct(JSONObject activity, String type) {
        try {
            try {
                JSONObject streamData = activity.getJSONObject("comment");
                streamData.put("PROF_TYPE", type);
                streamData.put("canLike", false);
                parseData(streamData);
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }

    }

    /**
     * Follow activities have no nested object, so a new one is built from whichever of the copied
     * keys are present; missing keys are left out.
     */
    void handleNewFollowPartAct(JSONObject activity) {
        try {
            try {
                JSONObject streamData = new JSONObject();
                streamData.put("PROF_TYPE", "FOLLOW_PARTITION");
                if (activity.has("following"))
                    streamData.put("following", activity.getJSONArray("following"));
                if (activity.has("reason")) streamData.put("reason", activity.getJSONObject("reason"));
                if (activity.has("userDetails"))
                    streamData.put("userDetails", activity.get("userDetails"));
                if (activity.has("formatedTime"))
                    streamData.put("formatedTime", activity.get("formatedTime"));
                parseData(streamData);
            } catch (Exception e) {
                printStackTrack(e);
            }

        } catch (Exception e) {
            printStackTrack(e);
        }

    }

    /**
     * Vote activities reuse the nested stream and also carry the activity's userDetails, or an
     * empty string when the activity has none.
     */
    void handleNewVoteAct(JSONObject activity) {
        try {
            try {
                JSONObject streamData = activity.getJSONObject("stream");
                streamData.put("PROF_TYPE", "NEW_VOTE");
                streamData.put("allowFooter", true);
                streamData.put("userDetails", activity.has("userDetails") ? activity.getJSONObject("userDetails") : "");
                parseData(streamData);
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }

    }

    /**
     * Drops broadcast items, matched on either streamType or type, when broadcasting is off in
     * AppController. Every other item is converted by FeedResponseParser for the "profile" context
     * and appended to pulseArray.
     */
    public void parseData(JSONObject obj) {
        try {
            try {
                if (! AppController.getInstance().enableBroadcast &&  (obj.optString("streamType", "").equalsIgnoreCase("BROADCAST") || obj.optString("type", "").equalsIgnoreCase("BROADCAST"))) {
                    return;
                } else {
                    FeedResponseParser feedResponseParser = new FeedResponseParser();
                    JSONObject jsonObject = feedResponseParser.loadData("profile", obj, null, 1);
                    pulseArray.put(jsonObject);
                }
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * A modifiedTime key takes priority over pageIndex. Examples: modifiedTime "0" ends paging,
     * and any other value becomes the next cursor; pageIndex -1 ends paging; a response with
     * neither key is treated as the last page.
     */
    void setValuesFromActivityResp(JSONObject userActivitiesResp) {
        try {
            try {
                if (userActivitiesResp.has("modifiedTime")) {
                    this.lastModified = userActivitiesResp.getString("modifiedTime");
                    if (this.lastModified != null && this.lastModified.equals("0")) {
                        notifyBottomProgressDismiss();
                        hasMore = false;
                    }
                } else if (userActivitiesResp.has("pageIndex")) {
                    pageIndex = userActivitiesResp.getInt("pageIndex");
                    if (pageIndex == -1) {
                        hasMore = false;
                        notifyBottomProgressDismiss();
                    }
                } else {
                    notifyBottomProgressDismiss();
                    hasMore = false;
                }
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * Called from the parse thread, so the footer change is posted to the UI thread. Nothing
     * happens before the adapter exists.
     */
    private void notifyBottomProgressDismiss() {
        try {
            try {
                if (feedListAdapter != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                try {
                                    feedListAdapter.setFooterEnabled(false);
                                    feedListAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    printStackTrack(e);
                                }
                            } catch (Exception e) {
                                printStackTrack(e);
                            }
                        }
                    });
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    public void loadFromResponse() {
        try {
            try {
                // isProgress chooses between first build and update: the first non-empty result
                // creates the adapter, and later results hand it the grown array and redraw every
                // row.
                if (pulseArray != null && pulseArray.length() > 0) {
                    blankSlateLay.setVisibility(View.GONE);
                    if (!isProgress) {
                        isProgress = true;
                        initRecyclerView(pulseArray);
                    } else {
                        isLoadingData = true;
                        feedListAdapter.updateData(pulseArray);
                        feedListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Reached when nothing has been loaded at all. Example: a first page made only
                    // of BROADCAST items while broadcasting is off, or one made only of unknown
                    // types.
                    blankSlateLay.setVisibility(View.VISIBLE);
                    blankSlatetext.setText(getContext().getResources().getString(R.string.search_no_result));
                    if (feedListAdapter != null) {
                        feedListAdapter.setFooterEnabled(false);
                        feedListAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    public void initRecyclerView(JSONArray pulse_array) {
        try {
            try {
                // The layout manager is created here, and the scroll listener relies on it, so
                // paging starts only after this has run. The footer starts disabled.
                layoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false, null);
                feedListAdapter = new FeedListAdapter(pulse_array, getActivity(), layoutManager);
                feedListAdapter.setFooterEnabled(false);
                feedListRecyclerView.setLayoutManager(layoutManager);
                feedListRecyclerView.setAdapter(feedListAdapter);
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * Opens the conversation for the item at position. Items tagged NEW_COMMENT open the parent
     * stream by its streamId and ask for the recent comment by commentId. Every other item,
     * including NEW_PRIVATE_COMMENT, opens by its own id.
     */
    public void redirectingToDetail(String viewType, int position) {
        try {
            try {
                Intent viewStoriesIntent = new Intent(getActivity(), ConversationActivity.class);
                viewStoriesIntent.putExtra("viewType", viewType);
                viewStoriesIntent.putExtra("position", position);
                viewStoriesIntent.putExtra("singleStreamType",pulseArray.getJSONObject(position).has("type")?pulseArray.getJSONObject(position).getString("type"):"");
                if (pulseArray.getJSONObject(position).has("PROF_TYPE") && pulseArray.getJSONObject(position).getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT")) {
                    viewStoriesIntent.putExtra("streamId", pulseArray.getJSONObject(position).getString("streamId"));
                    viewStoriesIntent.putExtra("loadRecentlyCommentedItem", true);
                    viewStoriesIntent.putExtra("singleStreamId", pulseArray.getJSONObject(position).optString("commentId", ""));
                } else {
                    viewStoriesIntent.putExtra("streamId", pulseArray.getJSONObject(position).getString("id"));
                }
                startActivity(viewStoriesIntent);
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * Picks an event screen by item type: SHOWTIME_EVENT, EVENT, or the broadcast and meeting
     * types. The broadcast and meeting types also receive the "broadcast" object converted to
     * BroadcastModel with Gson. Any other type starts nothing. The result comes back under
     * editEvent.
     */
    public void startActivityForResultUpdateFeedEvent(String viewType, int position, boolean createMode) {
        try {
            try {
                Intent editIntent = null;
                if (pulseArray.getJSONObject(position).has("type") && pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("SHOWTIME_EVENT")) {
                    editIntent = new Intent(getContext(), ConnectShowtimeEventActivity.class);
                } else if (pulseArray.getJSONObject(position).has("type") && pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("EVENT")) {
                    editIntent = new Intent(getContext(), ConnectEventSingleViewActivity.class);
                } else if (pulseArray.getJSONObject(position).has("type")
                        && (pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("BROADCAST")
                        || pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("MSMEETING")
                        || pulseArray.getJSONObject(position).getString("type").equalsIgnoreCase("ZOOM_MEETING"))) {
                    editIntent = new Intent(getContext(), BroadcastRedirectActivity.class);
                    if (pulseArray.getJSONObject(position).has("broadcast"))
                        editIntent.putExtra("broadcast", new Gson().fromJson(pulseArray.getJSONObject(position).getJSONObject("broadcast").toString(),BroadcastModel.class));
                }
                if (editIntent != null) {
                    editIntent.putExtra("createMode", false);
                    editIntent.putExtra("viewType", viewType);
                    // Comment-oriented view types open the event with its comments shown.
                    if (viewType.equals("Comment") || viewType.equals("commentDetails")) {
                        editIntent.putExtra("showComments", true);
                    }
                    editIntent.putExtra("position", position);
                    editIntent.putExtra("eventObject", pulseArray.getJSONObject(position).toString());
                    editIntent.putExtra("singleStreamType", pulseArray.getJSONObject(position).getString("type"));

                    editIntent.putExtra("streamType", pulseArray.getJSONObject(position).getString("type"));
                    editIntent.putExtra("streamId", pulseArray.getJSONObject(position).getString("id"));
                    editIntent.putExtra("activity_type", "updateEvent");
                    // The partition id and name are sent together, only when the item has
                    // partitionstreamId.
                    if (pulseArray.getJSONObject(position).has("partitionstreamId")) {
                        editIntent.putExtra("partitionstreamId", pulseArray.getJSONObject(position).getString("partitionstreamId"));
                        editIntent.putExtra("partitionstream", pulseArray.getJSONObject(position).getString("partitionstream"));
                    }
                    startActivityForResult(editIntent, editEvent);
                    getActivity().overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
                }
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }


    /**
     * Opens a blog item in the conversation screen by its id, with the slide-in transition.
     */
    public void startActivityForBlog(String viewType, int position) {
        try {
            try {
                Intent viewStoriesIntent = new Intent(getContext(), ConversationActivity.class);
                viewStoriesIntent.putExtra("viewType", viewType);
                viewStoriesIntent.putExtra("position", position);
                viewStoriesIntent.putExtra("streamId", pulseArray.getJSONObject(position).getString("id"));
                startActivity(viewStoriesIntent);
                getActivity().overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }


    /**
     * Routes an edit by item type: polls go to NewPollActivity with request code 10, campaigns to
     * CreateSocialCampaign with 42, and everything else to StatusActivity with 24. The poll and
     * campaign branches return early.
     */
    public void openStatusActivityFromList(JSONObject streamObject, int position) {
        try {
            try {
                if (streamObject.has("type") && streamObject.getString("type").equalsIgnoreCase("POLL")) {
                    Intent intent = new Intent(getContext(), NewPollActivity.class);
                    intent.putExtra("selectedObj", streamObject.toString());
                    if(streamObject.optString("partitionstreamType","").equalsIgnoreCase("townhall"))
                        intent.putExtra("postInPartition", CommonStringUtils.PartitionType.TOWNHALL.name());
                    intent.putExtra("UPDATE", true);
                    startActivityForResult(intent, 10);
                    return;
                } else if (streamObject.has("type") && streamObject.getString("type").equalsIgnoreCase("CAMPAIGN")) {
                    Intent intent = new Intent(getContext(), CreateSocialCampaign.class);
                    intent.putExtra("selectedObj", streamObject.toString());
                    intent.putExtra("position", position);
                    intent.putExtra("UPDATE", true);
                    intent.putExtra("id", streamObject.optString("id"));
                    // A missing partition is sent as id "-1" with an empty name, the same defaults
                    // used for status edits below.
                    intent.putExtra("partitionId", streamObject.has("partitionstreamId") ? streamObject.getString("partitionstreamId") : "-1");
                    intent.putExtra("partitionName", streamObject.has("partitionstream") ? streamObject.getString("partitionstream") : "");
                    startActivityForResult(intent, 42);
                    return;
                }
                Intent intent = new Intent(getContext(), StatusActivity.class);
                intent.putExtra("selectedObj", streamObject.toString());
                intent.putExtra("UPDATE", true);
                intent.putExtra("position", position);
                // Partition details are sent only for items that are not private; a missing
                // isPrivate counts as not private.
                if (!streamObject.has("isPrivate") ||
                        !streamObject.getBoolean("isPrivate")) {
                    intent.putExtra("partitionId", streamObject.has("partitionstreamId") ? streamObject.getString("partitionstreamId") : "-1");
                    intent.putExtra("partitionName", streamObject.has("partitionstream") ? streamObject.getString("partitionstream") : "");
                }
                intent.putExtra("streamId", streamObject.has("id") ? streamObject.getString("id") : "");
                // viewType is checked first. "16" edits a comment and "17" a reply, and both
                // switch streamId to commentId when present; otherwise the post type picks the
                // action. The item must carry viewType, or getString throws and no screen opens.
                if (streamObject.getString("viewType").equalsIgnoreCase("16")) {
                    if (streamObject.has("commentId"))
                        intent.putExtra("streamId", streamObject.has("commentId") ? streamObject.getString("commentId") : "");
                    intent.putExtra("activity_type", "updateComment");
                } else if (streamObject.getString("viewType").equalsIgnoreCase("17")) {
                    intent.putExtra("activity_type", "Update_reply");
                    if (streamObject.has("commentId"))
                        intent.putExtra("streamId", streamObject.has("commentId") ? streamObject.getString("commentId") : "");
                } else if (streamObject.getString("type").equalsIgnoreCase("ANNOUNCEMENT")) {
                    intent.putExtra("activity_type", "updateAnnouncement");
                } else if (streamObject.getString("type").equalsIgnoreCase("QUESTION")) {
                    intent.putExtra("activity_type", "updateQuestion");
                } else if (streamObject.getString("type").equalsIgnoreCase("IDEA")) {
                    intent.putExtra("activity_type", "updateIDEA");
                } else {
                    intent.putExtra("activity_type", "Update_Status");
                }
                startActivityForResult(intent, 24);
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * Applies the JSON returned by an edit screen to the row at listPosition. Of addComment,
     * updateComment and updateStream, the first key found wins, and a result of "failure" stops
     * here. Only the two update keys change the list.
     */
    public void updateCommentList(String message, int editPos, int listPosition) {
        try {
            JSONObject responseObj;
            try {
                responseObj = new JSONObject(message);
                JSONObject addCommentObj = null;
                if (responseObj.has("addComment")) {
                    addCommentObj = responseObj.getJSONObject("addComment");
                } else if (responseObj.has("updateComment")) {
                    addCommentObj = responseObj.getJSONObject("updateComment");
                } else if (responseObj.has("updateStream")) {
                    addCommentObj = responseObj.getJSONObject("updateStream");
                }
                if (addCommentObj != null && !(addCommentObj.has("result") && addCommentObj.get("result").equals("failure"))) {
                    JSONObject streamObj;
                    if (addCommentObj.has("comment")) {
                        streamObj = addCommentObj.getJSONObject("comment");
                    } else if (addCommentObj.has("stream")) {
                        streamObj = addCommentObj.getJSONObject("stream");
                    } else {
                        streamObj = new JSONObject("{}");
                    }
                    // In thread view, the reply reason is removed before the item is rebuilt.
                    if (AppController.isCommentDetailThreadView && streamObj.has("replyReason"))
                        streamObj.remove("replyReason");
                    if (responseObj.has("updateComment") || responseObj.has("updateStream")) {
                        FeedResponseParser feedResponseParser = new FeedResponseParser();
                        // FeedResponseParser rebuilds the item from the payload together with the
                        // adapter's current object at listPosition; editPos is passed through to
                        // it.
                        JSONObject jsonObject = feedResponseParser.loadData(true, responseObj.optString("streamType"), streamObj, null, editPos, true, feedListAdapter.getObjUsingPos(listPosition));
                        if (jsonObject != null) {
                            jsonObject.put("isThread", AppController.isCommentDetailThreadView);
                            // A listPosition of -1 leaves the list untouched. Example:
                            // updateComment at row 3 keeps row 3's other fields and replaces only
                            // htmlContent and, when present, title; updateStream replaces row 3
                            // entirely.
                            if (listPosition != -1) {
                                if (responseObj.has("updateStream")) {
                                    pulseArray.put(listPosition, jsonObject);
                                } else if (responseObj.has("updateComment")) {
                                    JSONObject currentItem = pulseArray.getJSONObject(listPosition);
                                    currentItem.put("htmlContent", jsonObject.optJSONArray("htmlContent"));
                                    if (jsonObject.has("title")) {
                                        currentItem.put("title", jsonObject.optString("title"));
                                    }
                                    pulseArray.put(listPosition, currentItem);
                                }
                                feedListAdapter.updateData(pulseArray);
                                feedListAdapter.notifyItemChanged(listPosition);
                                // Only the edited row is redrawn, and the list scrolls to it.
                                layoutManager.smoothScrollToPosition(feedListRecyclerView, null, listPosition);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * Opens the meeting screen only when online; any exception here is ignored.
     */
    public void startMeetingActivity(String viewType, int position) {
        if (NetworkUtil.isInternetavailable(getActivity())) {
            try {
                Intent editIntent = new Intent(getContext(), ConnectMeetingEventActivity.class);
                editIntent.putExtra("createMode", false);
                String eventId = pulseArray.getJSONObject(position).optString("id", "");
                editIntent.putExtra("streamId", eventId);
                editIntent.putExtra("position", position);

                if (viewType.equals("Comment") || viewType.equals("commentDetails")) {
                    editIntent.putExtra("showComments", true);
                }
                startActivityForResult(editIntent, editEvent);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the loaded items, re-enables paging and fetches again. It keeps lastModified, so a
     * caller wanting the first page clears the cursor first, as the refresh listener does.
     */
    public void updateFilterData() {
        try {
            try {
                pulseArray = new JSONArray();
                if (feedListAdapter != null) {
                    feedListAdapter.updateData(pulseArray);
                    feedListAdapter.setFooterEnabled(false);
                    feedListAdapter.notifyDataSetChanged();
                }
                blankSlateLay.setVisibility(View.GONE);
                hasMore = true;
                getStream();
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            try {
                // Sets the adapter's canClick flag back to true on every resume.
                if (feedListAdapter != null) feedListAdapter.canClick = true;
            } catch (Exception e) {
                printStackTrack(e);
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * Binds the blank-slate views; the no-feed text stays as the default until a response sets
     * another message.
     */
    public void initBlankSlate(View view) {
        blankSlateLay = view.findViewById(R.id.blank_slate_lay);
        blankSlatetext = view.findViewById(R.id.blank_state_text);
        blankSlateImg = view.findViewById(R.id.blank_state_image);
        blankSlatetext.setText(getResources().getString(R.string.no_feed));
        blankSlateImg.setImageResource(R.drawable.zc_blackslate_feeds);
    }


    @Override
    public void onClick(View v) {


    }
}
