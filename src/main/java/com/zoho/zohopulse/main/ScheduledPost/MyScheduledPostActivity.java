/*
 * Shows the signed-in user's scheduled posts for the current scope as a paged list that supports
 * pull-to-refresh. The flow is getStream, which sends the request; getScheduledListData on a
 * worker thread, which updates the paging cursor and appends parsed rows to pulseArray; then
 * postExecute on the UI thread, which picks between a blank slate and loadFromResponse.
 * loadFromResponse builds the adapter on the first non-empty load and refreshes it after that.
 * isLoadingData and hasMore together decide whether scrolling to the end may request another page.
 * Tapping a row opens an edit screen, and a successful edit result replaces the matching row in
 * place.
 */
package com.zoho.zohopulse.main.ScheduledPost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.FeedListAdapter;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.FeedResponseParser;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.main.NewPollActivity;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyScheduledPostActivity extends ParentActivity implements View.OnClickListener {

    private RecyclerView feedListRecyclerView;
    private SwipeRefreshLayout pullRefresh;
    private ProgressBar progressLayout;
    private WrapContentLinearLayoutManager layoutManager;
    private FeedListAdapter feedListAdapter;
    RelativeLayout blankSlateLay;
    CustomTextView blankSlatetext;
    ImageView blankSlateImg;
    ImageView backBtn;

    /**
     * Paging cursor sent as lastModifiedTime. It is null for the first page, and a server value of
     * "0" ends paging.
     */
    private String lastModified = null;
    /**
     * Cleared once a response signals the last page. updateFilterData sets it back to true so a
     * refresh can page again.
     */
    public boolean hasMore = true;
    /**
     * Despite the name, true means no request is pending and another page may be requested.
     * getStream clears it when it starts a request, and the completion paths set it again.
     */
    public boolean isLoadingData = false;
    /**
     * Parsed rows in display order, shared with the adapter. The worker thread appends to it
     * during parsing, and updateFilterData swaps in a fresh empty array on refresh.
     */
    protected JSONArray pulseArray;
    /**
     * Read from the response only when modifiedTime is absent. A value of -1 ends paging.
     */
    private int pageIndex = 0;
    /**
     * Records whether the adapter has been built, so only the first non-empty load calls
     * initRecyclerView.
     */
    private boolean isProgress;
    String type;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.checkSignInAndProceed(this, getIntent());
        getLayoutInflater().inflate(R.layout.my_scheduled_post_layout, parentContainer);
        initView();

    }

    /**
     * initBlankSlate must run before loadSchedulePostList, because getStream touches blankSlateLay
     * on its first call.
     */
    private void initView() {
        feedListRecyclerView = (RecyclerView) findViewById(R.id.my_scheduled_post);
        pullRefresh = (SwipeRefreshLayout)findViewById(R.id.pullRefresh);
        progressLayout = (ProgressBar)findViewById(R.id.progress_bar);
        backBtn=findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this::onClick);
        initBlankSlate();
        loadSchedulePostList();
    }

    private void loadSchedulePostList() {
        try {
            // The array must exist before the first request, because parseUserActivityList appends
            // to it without a null check.
            pulseArray = new JSONArray();
            CommonUtilUI.initSwipeToRefresh(this, pullRefresh, refreshListener);
            getStream();
            feedListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {
                        // A non-null adapter means initRecyclerView has run, so layoutManager is
                        // set as well. Until the first page loads, scrolling never triggers
                        // paging.
                        if (feedListAdapter != null) {
                            if (NetworkUtil.isInternetavailable(MyScheduledPostActivity.this)) {
                                // Load the next page once the last item is visible
                                if (layoutManager.getItemCount() - 1 == layoutManager.findLastVisibleItemPosition() && hasMore && isLoadingData) getStream();
                            }
                            else{
                                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                            }
                        }
                    } catch (Exception exception) {
                        PrintStackTrack.printStackTrack(exception);
                    }
                }
            });

            } catch(Exception exception){
                PrintStackTrack.printStackTrack(exception);
            }
    }


    /**
     * Pull-to-refresh restarts the list from the first page. The cursor is cleared here first,
     * because updateFilterData resets hasMore and the rows but not lastModified.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            try {
                progressLayout.setVisibility(View.GONE);
                lastModified = null;
                pullRefresh.setRefreshing(true);
                updateFilterData();
            } catch (Exception exception) {
                PrintStackTrack.printStackTrack(exception);
            }
        }
    };

    /**
     * Requests the next page for the current scope, using lastModified as the cursor when one is
     * set. For example, after a response with modifiedTime "123", the next call adds
     * lastModifiedTime=123. With no network it shows the offline blank slate instead, and without
     * hasMore it only re-arms isLoadingData.
     */
    public void getStream() {
        try {
            if (NetworkUtil.isInternetavailable(this)) {
                blankSlateLay.setVisibility(View.GONE);
                // Clearing the flag before the request stops repeated scroll events from starting
                // duplicate page requests while this one is pending.
                isLoadingData = false;
                Bundle params = new Bundle();
                params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                if (lastModified != null) params.putString("lastModifiedTime", lastModified);
                String url = ConnectAPIHandler.INSTANCE.scheduledPosts(params);
                JsonRequest request = new JsonRequest();

                if (NetworkUtil.isInternetavailable(this)) {
                    blankSlateLay.setVisibility(View.GONE);
                    if (hasMore) {
                        if (feedListAdapter != null) {
                            // The loading footer is shown only below existing rows. An empty list
                            // relies on the progress bar and the pull indicator instead.
                            if (pulseArray.length() > 0) {
                                feedListAdapter.setFooterEnabled(true);
                                feedListAdapter.notifyDataSetChanged();
                            }
                        }
                        RestRequestCallback callback = new RestRequestCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    // Parsing runs off the UI thread. postExecute posts the UI
                                    // update back with runOnUiThread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            postExecute(getScheduledListData(response));
                                        }
                                    }).start();
                                } catch (Exception ex) {
                                    try {
                                        PrintStackTrack.printStackTrack(ex);
                                    } catch (Exception e) {
                                        isLoadingData = true;
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                }

                            }

                            @Override
                            public void onError(String error) {
                                // A failed request re-arms paging, stops both spinners, hides the
                                // footer and shows the generic error slate. The rows already
                                // loaded stay in pulseArray.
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
                        // Posts an empty JSON body; the scope and cursor travel in the URL built
                        // above.
                        request.requestPost(this, "", new JSONObject(), 0, url, callback);

                    } else {
                        // No request is sent once paging has ended, but the flag is restored so
                        // the screen does not stay stuck in loading.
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
        } catch (Exception exception) {
            PrintStackTrack.printStackTrack(exception);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId()==R.id.back_btn)
        {
            finish();
        }

    }

    /**
     * Chooses the UI outcome from the parse result. The something_went_wrong string shows the
     * error slate. The no_private_message or no_feed strings mean no new rows: an empty-state
     * slate if nothing is loaded yet, otherwise only the footer is hidden. Any other non-null
     * value, such as "done" or a server reason, goes to loadFromResponse. A null result from a
     * parse exception only stops the spinners.
     */
    private void postExecute(final String result) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        isLoadingData = true;
                        pullRefresh.setRefreshing(false);
                        progressLayout.setVisibility(View.GONE);
                        if (result != null && result.equals(getResources().getString(R.string.something_went_wrong))) {
                            blankSlateLay.setVisibility(View.VISIBLE);
                            blankSlatetext.setText(getResources().getString(R.string.something_went_wrong));
                        } else if (result != null && (result.equalsIgnoreCase(getResources().getString(R.string.no_private_message)) || result.equalsIgnoreCase(getResources().getString(R.string.no_feed)))) {
                            // End of data with zero rows is the genuine empty state, so the
                            // no_scheduled_post text replaces the default text.
                            if (pulseArray == null || (pulseArray != null && pulseArray.length() == 0)) {
                                blankSlateLay.setVisibility(View.VISIBLE);
                                blankSlatetext.setText(getResources().getString(R.string.no_scheduled_post));
                                if(feedListAdapter != null){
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
                            loadFromResponse();
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Expects {"scheduledPosts":{"modifiedTime" or "pageIndex", "streams":[...]}}. Paging state is
     * updated before streams are read, so an empty last page still ends paging. Missing keys, an
     * empty streams array and exceptions all return no_feed, which postExecute treats as no more
     * data.
     */
    private String getScheduledListData(JSONObject activityResponse) {
        try {
            if (activityResponse != null) {
                if (activityResponse.has("scheduledPosts")) {
                    JSONObject responseJson = activityResponse.getJSONObject("scheduledPosts");
                    setValuesFromActivityResp(responseJson);
                    if (responseJson.has("streams")) {
                        JSONArray respArr = responseJson.getJSONArray("streams");
                        if (respArr.length() > 0)
                            return parseUserActivityList(respArr);
                        else
                            return getResources().getString(R.string.no_feed);
                    } else if (responseJson.has("result")) {
                        // When handleErrorAndShowMessage returns false, the server's reason string
                        // is passed to postExecute. When it returns true, control falls through to
                        // no_feed.
                        if (!new APIErrorHandler(this).handleErrorAndShowMessage(responseJson)) return responseJson.getString("reason");
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return getResources().getString(R.string.no_feed);
    }

    /**
     * Converts raw stream objects with FeedResponseParser and appends each non-null result to
     * pulseArray. Events of type SHOWTIME_EVENT or MEETING_EVENT without mentionedType are first
     * marked allowFooter. It returns "done", or null on an exception, in which case rows appended
     * before the failure stay in the list.
     */
    private String parseUserActivityList(JSONArray response) {
        try {
            for (int j = 0; j < response.length(); j++) {
                JSONObject streamObj = response.getJSONObject(j);
                if (!streamObj.has("mentionedType")) {
                    if (streamObj.has("type")) {
                        if (streamObj.getString("type").equalsIgnoreCase("SHOWTIME_EVENT") || streamObj.getString("type").equalsIgnoreCase("MEETING_EVENT")) {
                            streamObj.put("allowFooter", true);
                        }
                    }
                }
                FeedResponseParser parser = new FeedResponseParser();
                JSONObject parsedStream = parser.loadData("stream", streamObj, null, 1);
                if (parsedStream != null) pulseArray.put(parsedStream);
            }
            return "done";
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

    /**
     * Reads the paging cursor from a response. modifiedTime takes precedence: "0" ends paging, and
     * any other value becomes the next lastModifiedTime. Otherwise pageIndex -1 ends paging. A
     * response carrying neither key also ends paging, so the list never requests an unbounded
     * number of pages.
     */
    void setValuesFromActivityResp(JSONObject responseJson) {
        try {

                if (responseJson.has("modifiedTime")) {
                    lastModified = responseJson.getString("modifiedTime");
                    if (lastModified.equals("0")) {
                        notifyBottomProgressDismiss();
                        hasMore = false;
                    }
                } else if (responseJson.has("pageIndex")) {
                    pageIndex = responseJson.getInt("pageIndex");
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
     * Hides the adapter's loading footer. It is called from the parsing thread, so the adapter
     * update is posted to the UI thread. Before the adapter exists it does nothing.
     */
    private void notifyBottomProgressDismiss() {
        try {
            if (feedListAdapter != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            feedListAdapter.setFooterEnabled(false);
                            feedListAdapter.notifyDataSetChanged();
                        }catch (Exception e){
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
     * Shows the current contents of pulseArray. The first non-empty load creates the adapter, and
     * later loads hand it the array again through updateData. An empty array shows the
     * search_no_result slate.
     */
    public void loadFromResponse() {
        try {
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
                blankSlateLay.setVisibility(View.VISIBLE);
                blankSlatetext.setText(getResources().getString(R.string.search_no_result));
                if (feedListAdapter != null) {
                    feedListAdapter.setFooterEnabled(false);
                    feedListAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Builds the layout manager and adapter together. layoutManager must be assigned here because
     * the scroll listener and onActivityResult read the field. The footer starts hidden and is
     * enabled by getStream only when a further page is requested.
     */
    public void initRecyclerView(JSONArray pulseArray) {
        try {
            layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false,null);
            feedListAdapter = new FeedListAdapter(pulseArray, this, layoutManager);
            feedListAdapter.setFooterEnabled(false);
            feedListRecyclerView.setLayoutManager(layoutManager);
            feedListRecyclerView.setAdapter(feedListAdapter);

        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Gives the adapter a new empty array before reloading, so stale rows disappear at once, then
     * resets hasMore and fetches again. The caller clears lastModified beforehand when the reload
     * should start from the first page.
     */
    public void updateFilterData() {
        try {
            pulseArray = new JSONArray();
            if(feedListAdapter!=null)
            {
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

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Returning to this screen sets the adapter's canClick flag back to true.
            if (feedListAdapter != null) feedListAdapter.canClick = true;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * The default text and image can be replaced later; getStream and postExecute overwrite the
     * text with the network, error or empty-state message.
     */
    public  void initBlankSlate(){
        blankSlateLay = findViewById(R.id.blank_slate_lay);
        blankSlatetext = findViewById(R.id.blank_state_text);
        blankSlateImg = findViewById(R.id.blank_state_image);
        blankSlatetext.setText(getResources().getString(R.string.no_feed));
        blankSlateImg.setImageResource(R.drawable.zc_blackslate_feeds);
    }

    /**
     * type is read and written only through this pair of accessors in this class.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Opens the edit screen for a scheduled row. POLL rows go to NewPollActivity with request code
     * 10. Every other type goes to StatusActivity with code 24, and only code 24 is handled in
     * onActivityResult. If viewType or type is absent, getString throws and the catch leaves the
     * screen unopened.
     */
    public void openStatusActivityFromList(JSONObject selectedItem, int pos) {
        try {
            if (selectedItem.has("type") && selectedItem.getString("type").equalsIgnoreCase("POLL")) {
                Intent intent = new Intent(this, NewPollActivity.class);
                intent.putExtra("selectedObj", selectedItem.toString());
                intent.putExtra("UPDATE", true);
                startActivityForResult(intent, 10);
            } else {
                Intent intent = new Intent(this, StatusActivity.class);
                intent.putExtra("selectedObj", selectedItem.toString());
                intent.putExtra("UPDATE", true);
                intent.putExtra("position", pos);
                // Partition extras are sent for non-private posts only, falling back to "-1" and
                // an empty name when the row has no partition.
                if (!selectedItem.has("isPrivate") || !selectedItem.getBoolean("isPrivate")) {
                    intent.putExtra("partitionId", selectedItem.has("partitionstreamId") ? selectedItem.getString("partitionstreamId") : "-1");
                    intent.putExtra("partitionName", selectedItem.has("partitionstream") ? selectedItem.getString("partitionstream") : "");
                }
                if (selectedItem.has("isPrivate")) {
                    intent.putExtra("isPrivatePost", selectedItem.optBoolean("isPrivate", false));
                }
                intent.putExtra("streamId", selectedItem.has("id") ? selectedItem.getString("id") : "");
                // viewType "16" and "17" take precedence over type. For example, a QUESTION row
                // with viewType "16" still opens as updateComment.
                if (selectedItem.getString("viewType").equalsIgnoreCase("16")) intent.putExtra("activity_type", "updateComment");
                else if (selectedItem.getString("viewType").equalsIgnoreCase("17")) intent.putExtra("activity_type", "Update_reply");
                else if (selectedItem.getString("type").equalsIgnoreCase("ANNOUNCEMENT")) intent.putExtra("activity_type", "updateAnnouncement");
                else if (selectedItem.getString("type").equalsIgnoreCase("QUESTION")) intent.putExtra("activity_type", "updateQuestion");
                else if (selectedItem.getString("type").equalsIgnoreCase("IDEA")) intent.putExtra("activity_type", "updateIDEA");
                else intent.putExtra("activity_type", "Update_Status");
                startActivityForResult(intent, 24);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Handles the StatusActivity edit result, a JSON string under "result" with an updateStream
     * object. Unless its result is "failure", the returned stream is re-parsed and written over
     * the row with the same id, and only that item is redrawn. If the id is not found, the index
     * is -1 and JSONArray.put throws, so the list is left unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == 24 && result != null) {
            try {
                String resultStr = result.getStringExtra("result");
                JSONObject object = new JSONObject(resultStr);
                if (object.has("updateStream")) {
                    JSONObject updateStreamResponse = object.getJSONObject("updateStream");
                    if (!updateStreamResponse.has("result") || !updateStreamResponse.get("result").equals("failure")) {
                        JSONObject updateStreamObj = updateStreamResponse.has("stream") ? updateStreamResponse.getJSONObject("stream") : null;
                        if (updateStreamObj != null) {
                            FeedResponseParser feedResponseParser = new FeedResponseParser();
                            JSONObject updatedStream = feedResponseParser.loadData(true, "stream", updateStreamObj, null, 1);
                            int scrollPos = getPosUsingStreamId(updateStreamObj.optString("id"));
                            if (object.has("updateStream")) {
                                pulseArray.put(scrollPos, updatedStream);
                                feedListAdapter.notifyItemChanged(scrollPos);
                            } else layoutManager.smoothScrollToPosition(feedListRecyclerView, null, scrollPos);
                        }
                    }
                }
            } catch (Exception exception) {
                PrintStackTrack.printStackTrack(exception);
            }
        }
    }

    /**
     * Linear, case-insensitive search of pulseArray by the row's id field. It returns -1 for an
     * empty list or no match.
     */
    public int getPosUsingStreamId(String streamUId) {
        if (pulseArray != null && pulseArray.length() > 0) {
            for (int j = 0; j < pulseArray.length(); j++) {
                try {
                    JSONObject rowStream = pulseArray.getJSONObject(j);
                    if (rowStream.has("id") && rowStream.getString("id").equalsIgnoreCase(streamUId)) return j;
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
        return -1;
    }

    public void toastMsgSnackBar(String result) {
        // Shows a snackbar in parentContainer using the pin-post background and text colours.
        Utils.toastMsgSnackBarPinPost(this, result, parentContainer, R.color.pin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt, -1);
    }

    /**
     * Opens the conversation for the row at pos. A NEW_COMMENT row of PROF_TYPE is opened by its
     * streamId field, and every other row by its own id. An out-of-range pos throws inside the
     * try, so nothing opens.
     */
    public void redirectingToDetail(String notificationStr, int pos) {
        try {
            Intent intent = new Intent(this, ConversationActivity.class);
            intent.putExtra("viewType", notificationStr);
            intent.putExtra("position", pos);
            intent.putExtra("singleStreamType", pulseArray.getJSONObject(pos).has("type") ? pulseArray.getJSONObject(pos).getString("type") : "");
            if (pulseArray.getJSONObject(pos).has("PROF_TYPE") && pulseArray.getJSONObject(pos).getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT"))
                intent.putExtra("streamId", pulseArray.getJSONObject(pos).getString("streamId"));
            else intent.putExtra("streamId", pulseArray.getJSONObject(pos).getString("id"));
            startActivity(intent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
