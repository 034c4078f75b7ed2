/*
 * Shows a paged list of anonymous posts for the current scope, fetched over the network and shown
 * through a FeedListAdapter in a RecyclerView. getStream sends the request. On success a worker
 * thread parses the activities, and each row goes through parseData, which formats it with
 * FeedResponseParser and appends it to pulseArray on the UI thread; postExecute then chooses on
 * the UI thread between a blank slate and the list. Each page's modifiedTime is sent back with the
 * next request, and hasMore, isLoadingData and lastModified together control scroll paging and
 * pull-to-refresh. Row actions open edit, detail and event screens using the row's position in
 * pulseArray.
 */
package com.zoho.zohopulse.main.profile;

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
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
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

public class AnonymousPostListActivityFragment extends Fragment implements View.OnClickListener {
    ImageView blankSlateImg;
    RelativeLayout blankSlateLay;
    CustomTextView blankSlatetext;
    private ProgressBar progressLayout;
    private SwipeRefreshLayout pullRefresh;
    private FeedListAdapter feedListAdapter;
    private RecyclerView feedListRecyclerView;
    /**
     * Rows shown by the adapter. Rows are appended only on the UI thread, the array is replaced by
     * a new empty one on refresh, and the redirect methods index it by adapter position, so its
     * order must match the list.
     */
    protected JSONArray pulseArray;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Paging cursor taken from the previous page's modifiedTime; null means the next request
     * starts from the first page, and a server value of "0" ends paging.
     */
    private String lastModified = null;
    /**
     * Stays false until the first non-empty batch builds the adapter in initRecyclerView; later
     * batches only push data into the existing adapter.
     */
    private boolean isProgress;
    /**
     * Cleared when the response says no further page exists; getStream then skips the network
     * call, and updateFilterData sets it back to true.
     */
    public boolean hasMore = true;
    /**
     * False while a request is in flight and true once it has finished, failed or been skipped, so
     * the scroll listener asks for another page only when none is pending.
     */
    public boolean isLoadingData = false;
    /**
     * Read from responses that carry pageIndex instead of modifiedTime; it is not sent back with
     * requests, and -1 stops paging.
     */
    private int pageIndex = 0;
    private CustomTextView searchAcrossZohoApp;

    public AnonymousPostListActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        try {
            // Passing false lets the fragment manager attach the view itself; returning null on
            // failure leaves the fragment with no view.
            return inflater.inflate(R.layout.prof_detail_fragment, viewGroup, false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            feedListRecyclerView = view.findViewById(R.id.liked_member_list);
            pullRefresh = view.findViewById(R.id.pullRefresh);
            progressLayout = view.findViewById(R.id.progress_bar);
            searchAcrossZohoApp = view.findViewById(R.id.search_across_zoho_app);
            // The search shortcut from the shared layout is hidden on this screen.
            searchAcrossZohoApp.setVisibility(View.GONE);
            initBlankSlate(view);
            initClick();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public void initClick() {
        searchAcrossZohoApp.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The array must exist before getStream runs, because parseData appends parsed rows to
            // whatever pulseArray holds at that moment.
            pulseArray = new JSONArray();
            CommonUtilUI.initSwipeToRefresh(getContext(), pullRefresh, refreshListener);
            getStream();
            feedListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {
                        // layoutManager and feedListAdapter are created together in
                        // initRecyclerView, so this null check also keeps the layoutManager calls
                        // below from running before the first batch arrives.
                        if (feedListAdapter != null) {
                            if (NetworkUtil.isInternetavailable(getContext())) {
                                // Loads the next page once the last row is visible. For example,
                                // with 20 items and the last visible position at 19, 20 - 1 == 19
                                // matches and getStream runs, but only if hasMore is still true
                                // and no request is pending.
                                if (layoutManager.getItemCount() - 1 == layoutManager.findLastVisibleItemPosition() && hasMore && isLoadingData) {
                                    getStream();
                                }
                            } else {
                                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                            }
                        }
                        // When scrolling stops, the adapter is asked to translate the rows at the
                        // first, last and first fully visible positions; a position repeated among
                        // the three is passed more than once.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (feedListAdapter != null && feedListAdapter.pulseJsonArray != null) {
                                int first = layoutManager.findFirstVisibleItemPosition();
                                int last = layoutManager.findLastVisibleItemPosition();
                                int completelyVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
                                feedListAdapter.translateViewCallUsingPos(first);
                                feedListAdapter.translateViewCallUsingPos(last);
                                feedListAdapter.translateViewCallUsingPos(completelyVisiblePos);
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
     * Requests one page of anonymous posts, or shows the offline blank slate. The request URL
     * carries the scope id and, after the first page, the stored modifiedTime cursor. Results
     * arrive through the callback, which passes parsing to a worker thread and UI updates to
     * postExecute.
     */
    public void getStream() {
        try {
            if (NetworkUtil.isInternetavailable(getContext())) {
                blankSlateLay.setVisibility(View.GONE);
                // Marks a request as pending so the scroll listener does not start a second one
                // until postExecute or onError sets the flag back.
                isLoadingData = false;
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                String url = ConnectAPIHandler.INSTANCE.anonymousPosts(bundle);
                // With no cursor nothing is appended, so a refresh (which nulls lastModified)
                // fetches the first page again.
                url = url + (lastModified != null ? "&modifiedTime=" + lastModified : "");
                JsonRequest sr = new JsonRequest();
                if (NetworkUtil.isInternetavailable(getContext())) {
                    blankSlateLay.setVisibility(View.GONE);
                    // When the last response ended paging, no request is sent and the pending flag
                    // is cleared straight away.
                    if (hasMore) {
                        RestRequestCallback callback = new RestRequestCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    // Parsing runs off the UI thread. parseData and postExecute
                                    // both post back with runOnUiThread from this same thread, so
                                    // the queued row appends reach the main thread before
                                    // postExecute's check of pulseArray.
                                    new Thread(new Runnable() {
                                        public void run() {
                                            postExecute(getProfileListData(response));
                                        }
                                    }).start();
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }

                            @Override
                            public void onError(String s) {
                                // On failure the spinners are stopped and the error text is shown
                                // over the list; the footer is turned off so no loading row stays
                                // at the end.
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
                        // The body and the other arguments are empty or zero; the endpoint and
                        // scope come only from the URL built above.
                        sr.requestPost(requireContext(), "", new String(), 0, url, callback);
                    } else {
                        isLoadingData = true;
                    }
                } else {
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
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Maps the result string from getProfileListData to UI state on the UI thread. The error text
     * shows an error slate. The no_private_message or no_feed text shows the no-posts slate only
     * when nothing has loaded yet, otherwise it just drops the footer. Any other non-null value
     * renders pulseArray. A null result (parse failure) only stops the spinners.
     */
    private void postExecute(String finalRes) {
        try {
            // The callback can arrive after the fragment has left its activity; without an
            // activity there is no UI thread to post to and the result is dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    try {
                        // Clears the pending flag before any branch, so the next page can be
                        // requested from scrolling whatever this page returned.
                        isLoadingData = true;
                        pullRefresh.setRefreshing(false);
                        progressLayout.setVisibility(View.GONE);
                        if (finalRes != null && finalRes.equals(getResources().getString(R.string.something_went_wrong))) {
                            blankSlateLay.setVisibility(View.VISIBLE);
                            blankSlatetext.setText(getResources().getString(R.string.something_went_wrong));
                        } else if (finalRes != null && (finalRes.equalsIgnoreCase(getResources().getString(R.string.no_private_message))
                                || finalRes.equalsIgnoreCase(getResources().getString(R.string.no_feed)))) {
                            // An empty later page must not hide rows that are already shown, so
                            // the blank slate is used only when the array holds nothing.
                            if (pulseArray == null || (pulseArray != null && pulseArray.length() == 0)) {
                                blankSlateLay.setVisibility(View.VISIBLE);
                                blankSlatetext.setText(getContext().getResources().getString(R.string.no_anonymous_post));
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
                        } else if (finalRes != null) {
                            // This also covers a server reason string that matches none of the
                            // texts above; loadFromResponse then shows the no-results slate if
                            // pulseArray is still empty.
                            loadFromResponse();
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    // json response parser for anonymous posts.
    private String getProfileListData(JSONObject resp) {
        // Returns "done" after rows were parsed, no_feed when the activities list is empty or
        // absent, or the server's reason when APIErrorHandler did not handle an error object.
        // These strings are what postExecute compares against.
        try {
            if (resp != null && resp.has("anonymousPosts")) {
                JSONObject jsonObject = resp.getJSONObject("anonymousPosts");
                // Paging state is updated before the activities are checked, so an empty last page
                // still clears hasMore and the footer.
                setValuesFromActivityResp(jsonObject);
                if (jsonObject.has("activities")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("activities");
                    if (jsonArray.length() > 0) {
                        return parseUserActivityList(jsonArray);
                    } else {
                        return getResources().getString(R.string.no_feed);
                    }
                } else if (jsonObject.has("result")) {
                    // When the handler has already shown a message, the code falls through to the
                    // no_feed return, so the list shows the empty state instead of a second
                    // message.
                    boolean calledHandler = new APIErrorHandler(getActivity()).handleErrorAndShowMessage(jsonObject);
                    if (!calledHandler) {
                        return jsonObject.getString("reason");
                    }
                }
            }
            return requireContext().getResources().getString(R.string.no_feed);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            // The fragment may already be detached, so the application context is used next for
            // the fallback text; if neither context exists, null goes to postExecute, which then
            // only stops the spinners.
            if (getContext() != null) {
                return getContext().getResources().getString(R.string.no_feed);
            } else if (AppController.getInstance() != null) {
                return AppController.getInstance().getApplicationContext().getResources().getString(R.string.no_feed);
            }
            return null;
        }
    }

    /**
     * Sends each activity to the handler for its type, matched without case; other types are
     * skipped. Any exception returns null and leaves rows already queued in place.
     */
    private String parseUserActivityList(JSONArray resultary) {
        try {
            for (int a = 0; a < resultary.length(); a++) {
                JSONObject profileObj = resultary.getJSONObject(a);
                String activityName = profileObj.optString("type", "");
                if (activityName.equalsIgnoreCase("NEW_STREAM")) {
                    handleNewStreamAct(profileObj);
                } else if (activityName.equalsIgnoreCase("NEW_COMMENT")) {
                    handleNewCommentAct(profileObj);
                } else if (activityName.equalsIgnoreCase("FOLLOW_PARTITION")) {
                    handleNewFollowPartAct(profileObj);
                } else if (activityName.equalsIgnoreCase("NEW_VOTE")) {
                    handleNewVoteAct(profileObj);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
        return "done";
    }

    /**
     * New-post activities use their embedded stream object as the row, tagged NEW_STREAM with the
     * footer allowed, and are formatted as view type 1.
     */
    void handleNewStreamAct(JSONObject profileObj) {
        try {
            JSONObject streamRow = profileObj.getJSONObject("stream");
            streamRow.put("PROF_TYPE", "NEW_STREAM");
            streamRow.put("allowFooter", true);
            parseData(streamRow, 1);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Comment activities use the comment object as the row with liking turned off and view type
     * 16; redirectingToDetail later reads its streamId and commentId.
     */
    void handleNewCommentAct(JSONObject profileObj) {
        try {
            JSONObject commentRow = profileObj.getJSONObject("comment");
            commentRow.put("PROF_TYPE", "NEW_COMMENT");
            commentRow.put("canLike", false);
            parseData(commentRow, 16);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Follow activities have no stream object, so a new row is built from only the keys present
     * among following, reason, userDetails and formatedTime.
     */
    void handleNewFollowPartAct(JSONObject profileObj) {
        try {
            JSONObject followRow = new JSONObject();
            followRow.put("PROF_TYPE", "FOLLOW_PARTITION");
            if (profileObj.has("following"))
                followRow.put("following", profileObj.getJSONArray("following"));
            if (profileObj.has("reason"))
                followRow.put("reason", profileObj.getJSONObject("reason"));
            if (profileObj.has("userDetails"))
                followRow.put("userDetails", profileObj.get("userDetails"));
            if (profileObj.has("formatedTime"))
                followRow.put("formatedTime", profileObj.get("formatedTime"));
            parseData(followRow, 1);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Vote activities reuse the stream object; userDetails is set to an empty string when absent,
     * so the key is always present on the row.
     */
    void handleNewVoteAct(JSONObject profileObj) {
        try {
            JSONObject voteRow = profileObj.getJSONObject("stream");
            voteRow.put("PROF_TYPE", "NEW_VOTE");
            voteRow.put("allowFooter", true);
            voteRow.put("userDetails", profileObj.has("userDetails") ? profileObj.getJSONObject("userDetails") : "");
            parseData(voteRow, 1);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Drops broadcast rows (by streamType or type) when broadcasts are off in AppController; every
     * other row is formatted for the profile context and appended on the UI thread.
     */
    public void parseData(JSONObject obj, int viewType) {
        try {
            if ((!AppController.getInstance().enableBroadcast) && (obj.optString("streamType", "").equalsIgnoreCase("BROADCAST") || obj.optString("type", "").equalsIgnoreCase("BROADCAST"))) {
                return;
            } else {
                FeedResponseParser parser = new FeedResponseParser();
                obj = parser.loadData("profile", obj, null, viewType);
                final JSONObject parsedObj = obj;
                // The array is captured now, so the queued append goes to the array that was
                // current when the row was parsed, even if a refresh replaces pulseArray before
                // the append runs.
                final JSONArray targetArray = pulseArray;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> targetArray.put(parsedObj));
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads paging state from the page wrapper. modifiedTime is checked first and becomes the next
     * cursor, with "0" ending paging; otherwise pageIndex -1 ends paging; a wrapper with neither
     * key also ends paging.
     */
    void setValuesFromActivityResp(JSONObject parentObj) {
        try {
            if (parentObj.has("modifiedTime")) {
                lastModified = parentObj.getString("modifiedTime");
                if (lastModified != null && lastModified.equals("0")) {
                    notifyBottomProgressDismiss();
                    hasMore = false;
                }
            } else if (parentObj.has("pageIndex")) {
                pageIndex = parentObj.getInt("pageIndex");
                if (pageIndex == -1) {
                    hasMore = false;
                    notifyBottomProgressDismiss();
                }
            } else {
                notifyBottomProgressDismiss();
                hasMore = false;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Runs on the worker thread from setValuesFromActivityResp, so the footer change is posted to
     * the UI thread; before the adapter exists there is no footer to hide.
     */
    private void notifyBottomProgressDismiss() {
        try {
            if (feedListAdapter != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            feedListAdapter.setFooterEnabled(false);
                            feedListAdapter.notifyDataSetChanged();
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
     * Pull-to-refresh drops the cursor and rebuilds the list from the first page through
     * updateFilterData, keeping only the swipe spinner visible.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                progressLayout.setVisibility(View.GONE);
                lastModified = null;
                pullRefresh.setRefreshing(true);
                updateFilterData();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Shows pulseArray: the first non-empty result builds the adapter, and later ones pass the
     * array to the existing adapter and redraw it in full. An empty array shows the no-results
     * slate.
     */
    public void loadFromResponse() {
        try {
            if (pulseArray != null && pulseArray.length() > 0) {
                blankSlateLay.setVisibility(View.GONE);
                if (!isProgress) {
                    isProgress = true;
                    initRecyclerView(pulseArray);//used to setup adapter
                } else {
                    isLoadingData = true;
                    feedListAdapter.updateData(pulseArray);
                    feedListAdapter.notifyDataSetChanged();
                }
            } else {
                blankSlateLay.setVisibility(View.VISIBLE);
                blankSlatetext.setText(getContext().getResources().getString(R.string.search_no_result));
                if (feedListAdapter != null) {
                    feedListAdapter.setFooterEnabled(false);
                    feedListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /*---------------------- Recyclerview Set Up based on Feeds Response -----------------------------------*/
    public void initRecyclerView(JSONArray feedsArray) {
        // The adapter gets the feedsArray reference directly, and updateFilterData later swaps in
        // the new array through updateData.
        try {
            layoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false, null);
            feedListAdapter = new FeedListAdapter(feedsArray, getActivity(), layoutManager);
            // The footer starts off; the code shown here only ever turns it off.
            feedListAdapter.setFooterEnabled(false);
            feedListRecyclerView.setLayoutManager(layoutManager);
            feedListRecyclerView.setAdapter(feedListAdapter);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the conversation screen for the row at pos. Comment rows open their parent stream with
     * the comment as the focus item, and other rows open the row's own id.
     */
    public void redirectingToDetail(String viewType, int pos) {
        try {
            Intent intent = new Intent(getActivity(), ConversationActivity.class);
            intent.putExtra("viewType", viewType);
            intent.putExtra("position", pos);
            intent.putExtra("singleStreamType", pulseArray.getJSONObject(pos).has("type") ? pulseArray.getJSONObject(pos).getString("type") : "");
            if (pulseArray.getJSONObject(pos).has("PROF_TYPE") && pulseArray.getJSONObject(pos).getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT")) {
                intent.putExtra("streamId", pulseArray.getJSONObject(pos).getString("streamId"));
                intent.putExtra("loadRecentlyCommentedItem", true);
                intent.putExtra("singleStreamId", pulseArray.getJSONObject(pos).optString("commentId", ""));
            } else {
                intent.putExtra("streamId", pulseArray.getJSONObject(pos).getString("id"));
            }
            startActivity(intent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens an editor for the row: polls and campaigns get their own screens, and everything else
     * opens StatusActivity with an activity_type chosen from the view type or post type. Request
     * codes 10, 42 and 24 tell the results apart.
     */
    public void openStatusActivityFromList(JSONObject pulseObj, int position) {
        try {
            if (pulseObj.has("type") && pulseObj.getString("type").equalsIgnoreCase("POLL")) {
                Intent intent = new Intent(getContext(), NewPollActivity.class);
                intent.putExtra("selectedObj", pulseObj.toString());
                // Townhall polls are marked so the poll editor posts back into that partition
                // type.
                if (pulseObj.optString("partitionstreamType", "").equalsIgnoreCase("townhall")) {
                    intent.putExtra("postInPartition", CommonStringUtils.PartitionType.TOWNHALL.name());
                }
                intent.putExtra("UPDATE", true);
                startActivityForResult(intent, 10);
            } else if (pulseObj.has("type") && pulseObj.getString("type").equalsIgnoreCase("CAMPAIGN")) {
                Intent intent = new Intent(getContext(), CreateSocialCampaign.class);
                intent.putExtra("selectedObj", pulseObj.toString());
                intent.putExtra("position", position);
                intent.putExtra("UPDATE", true);
                intent.putExtra("id", pulseObj.optString("id"));
                intent.putExtra("partitionId", pulseObj.has("partitionstreamId") ? pulseObj.getString("partitionstreamId") : "-1");
                intent.putExtra("partitionName", pulseObj.has("partitionstream") ? pulseObj.getString("partitionstream") : "");
                startActivityForResult(intent, 42);
            } else {
                Intent createStatusIntent = new Intent(getContext(), StatusActivity.class);
                createStatusIntent.putExtra("selectedObj", pulseObj.toString());
                createStatusIntent.putExtra("UPDATE", true);
                createStatusIntent.putExtra("position", position);
                // Partition extras are added only for rows that are not private.
                if (pulseObj.has("isPrivate") && pulseObj.getBoolean("isPrivate")) {
                } else {
                    createStatusIntent.putExtra("partitionId", pulseObj.has("partitionstreamId") ? pulseObj.getString("partitionstreamId") : "-1");
                    createStatusIntent.putExtra("partitionName", pulseObj.has("partitionstream") ? pulseObj.getString("partitionstream") : "");
                }
                createStatusIntent.putExtra("streamId", pulseObj.has("id") ? pulseObj.getString("id") : "");
                // Rows with view type 16 or 17 edit a comment or reply, so streamId is replaced
                // with the commentId when one exists; this branch is also the only one that does
                // not read "type".
                if (pulseObj.getString("viewType").equalsIgnoreCase("16")) {
                    if (pulseObj.has("commentId")) {
                        createStatusIntent.putExtra("streamId", pulseObj.has("commentId") ? pulseObj.getString("commentId") : "");
                    }
                    createStatusIntent.putExtra("activity_type", "updateComment");
                } else if (pulseObj.getString("viewType").equalsIgnoreCase("17")) {
                    createStatusIntent.putExtra("activity_type", "Update_reply");
                    if (pulseObj.has("commentId")) {
                        createStatusIntent.putExtra("streamId", pulseObj.has("commentId") ? pulseObj.getString("commentId") : "");
                    }
                } else {
                    if (pulseObj.getString("type").equalsIgnoreCase("ANNOUNCEMENT")) {
                        createStatusIntent.putExtra("activity_type", "updateAnnouncement");
                    } else if (pulseObj.getString("type").equalsIgnoreCase("QUESTION")) {
                        createStatusIntent.putExtra("activity_type", "updateQuestion");
                    } else if (pulseObj.getString("type").equalsIgnoreCase("IDEA")) {
                        createStatusIntent.putExtra("activity_type", "updateIDEA");
                    } else {
                        createStatusIntent.putExtra("activity_type", "Update_Status");
                    }
                }
                startActivityForResult(createStatusIntent, 24);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Applies an edit result to the row at pulsePos. The response key decides the action:
     * updateStream replaces the whole row, updateComment copies only htmlContent and title into
     * the existing row, and addComment or a failure result leaves the list as it is.
     */
    public void updateCommentList(String response, int commentPos, int pulsePos) {
        try {
            JSONObject replyObj = new JSONObject(response);
            JSONObject resultObj = null;
            if (replyObj.has("addComment"))
                resultObj = replyObj.getJSONObject("addComment");
            else if (replyObj.has("updateComment"))
                resultObj = replyObj.getJSONObject("updateComment");
            else if (replyObj.has("updateStream"))
                resultObj = replyObj.getJSONObject("updateStream");

            // A result object whose result is "failure" is ignored, as is a response with none of
            // the three keys.
            if (resultObj != null && (!(resultObj.has("result") && resultObj.get("result").equals("failure")))) {
                JSONObject commentObj = null;
                if (resultObj.has("comment"))
                    commentObj = resultObj.getJSONObject("comment");
                else if (resultObj.has("stream"))
                    commentObj = resultObj.getJSONObject("stream");
                else
                    commentObj = new JSONObject("{}");

                // In thread view the replyReason field is removed before formatting.
                if (AppController.isCommentDetailThreadView && commentObj.has("replyReason"))
                    commentObj.remove("replyReason");

                if (replyObj.has("updateComment") || replyObj.has("updateStream")) {
                    FeedResponseParser parser = new FeedResponseParser();
                    // Only stream updates pass the current row as the formatting reference, so
                    // fields from the existing row can be used when the new one is built.
                    JSONObject refObj = replyObj.has("updateStream") ? feedListAdapter.getObjUsingPos(pulsePos) : null;
                    JSONObject formattedObj = parser.loadData(true, replyObj.optString("streamType"), commentObj, null, commentPos, replyObj.has("updateStream"), refObj);
                    if (formattedObj != null) {
                        formattedObj.put("isThread", AppController.isCommentDetailThreadView);
                        // pulsePos -1 means the edit has no list row, so nothing is changed or
                        // scrolled.
                        if (pulsePos != -1) {
                            if (replyObj.has("updateStream")) {
                                pulseArray.put(pulsePos, formattedObj);
                            } else {
                                // Editing the existing object keeps the row's other fields, such
                                // as PROF_TYPE and counts, that the comment response does not
                                // carry.
                                JSONObject listObj = pulseArray.getJSONObject(pulsePos);
                                listObj.put("htmlContent", formattedObj.optJSONArray("htmlContent"));
                                if (formattedObj.has("title"))
                                    listObj.put("title", formattedObj.optString("title"));
                                pulseArray.put(pulsePos, listObj);
                            }
                            feedListAdapter.updateData(pulseArray);
                            feedListAdapter.notifyItemChanged(pulsePos);
                            layoutManager.smoothScrollToPosition(feedListRecyclerView, null, pulsePos);
                        }
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Request code shared by the event and meeting screens opened below.
     */
    int editEvent = 6;

    /**
     * Opens the screen for the event-like row at pos: showtime events, events, and broadcasts or
     * meetings each get their own activity. Broadcast data is converted with Gson into a
     * BroadcastModel extra. Any other type creates no intent and nothing opens.
     */
    public void startActivityForResultUpdateFeedEvent(String viewType, int pos, boolean createEvent) {
        try {
            Intent eventIntent = null;
            if (pulseArray.getJSONObject(pos).has("type") && pulseArray.getJSONObject(pos).getString("type").equalsIgnoreCase("SHOWTIME_EVENT")) {
                eventIntent = new Intent(getContext(), ConnectShowtimeEventActivity.class);
            } else if (pulseArray.getJSONObject(pos).has("type") && pulseArray.getJSONObject(pos).getString("type").equalsIgnoreCase("EVENT")) {
                eventIntent = new Intent(getContext(), ConnectEventSingleViewActivity.class);
            } else if (pulseArray.getJSONObject(pos).has("type") && (pulseArray.getJSONObject(pos).getString("type").equalsIgnoreCase("BROADCAST")
                    || pulseArray.getJSONObject(pos).getString("type").equalsIgnoreCase("MSMEETING") || pulseArray.getJSONObject(pos).getString("type").equalsIgnoreCase("ZOOM_MEETING"))) {
                eventIntent = new Intent(getContext(), BroadcastRedirectActivity.class);
                if (pulseArray.getJSONObject(pos).has("broadcast")) {
                    Gson gson = new Gson();
                    BroadcastModel broadcastModel = gson.fromJson(pulseArray.getJSONObject(pos).getJSONObject("broadcast").toString(), BroadcastModel.class);
                    eventIntent.putExtra("broadcast", broadcastModel);
                }
            }
            if (eventIntent != null) {
                eventIntent.putExtra("createMode", false);
                eventIntent.putExtra("viewType", viewType);
                // Opening from a comment entry point asks the event screen to show its comments.
                if (viewType.equals("Comment") || viewType.equals("commentDetails")) {
                    eventIntent.putExtra("showComments", true);
                }
                eventIntent.putExtra("position", pos);
                eventIntent.putExtra("eventObject", pulseArray.getJSONObject(pos).toString());
                eventIntent.putExtra("singleStreamType", "EVENT");
                eventIntent.putExtra("streamId", pulseArray.getJSONObject(pos).getString("id"));
                eventIntent.putExtra("activity_type", "updateEvent");
                // Reading partitionstream assumes it is present whenever partitionstreamId is;
                // otherwise the exception stops the launch.
                if (pulseArray.getJSONObject(pos).has("partitionstreamId")) {
                    eventIntent.putExtra("partitionstreamId", pulseArray.getJSONObject(pos).getString("partitionstreamId"));
                    eventIntent.putExtra("partitionstream", pulseArray.getJSONObject(pos).getString("partitionstream"));
                }
                startActivityForResult(eventIntent, editEvent);
                getActivity().overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the meeting screen for the row at pos only when online; offline, the call does nothing
     * and shows no message.
     */
    public void startMeetingActivity(String viewType, int pos) {
        if (NetworkUtil.isInternetavailable(getActivity())) {
            try {
                Intent intent = new Intent(getContext(), ConnectMeetingEventActivity.class);
                intent.putExtra("createMode", false);
                intent.putExtra("streamId", pulseArray.getJSONObject(pos).optString("id", ""));
                intent.putExtra("position", pos);
                if (viewType.equals("Comment") || viewType.equals("commentDetails")) {
                    intent.putExtra("showComments", true);
                }
                startActivityForResult(intent, editEvent);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Starts again from an empty list: the adapter is emptied and redrawn at once, hasMore is
     * reset so getStream sends a request, and lastModified is left to the caller (refresh sets it
     * to null first).
     */
    public void updateFilterData() {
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
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sets the adapter's canClick flag back to true each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (feedListAdapter != null) {
                feedListAdapter.canClick = true;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Binds the blank-slate views and sets their default text and image; getStream and postExecute
     * later change only the text and visibility.
     */
    public void initBlankSlate(View v) {
        blankSlateLay = (RelativeLayout) v.findViewById(R.id.blank_slate_lay);
        blankSlatetext = (CustomTextView) v.findViewById(R.id.blank_state_text);
        blankSlateImg = (ImageView) v.findViewById(R.id.blank_state_image);
        blankSlatetext.setText(getResources().getString(R.string.no_feed));
        blankSlateImg.setImageResource(R.drawable.zc_blackslate_feeds);
    }

    @Override
    public void onClick(View view) {

    }
}
