/*
 * Shows a paged list of must-read posts for the current scope, filtered by filterType, with
 * pull-to-refresh and more pages loaded when the list is scrolled to its end. getStream posts the
 * request. onSuccess passes the response to getMandatoryListData, which moves the paging cursor
 * and appends parsed posts to pulseArray. postExecute then picks an empty state or calls
 * loadFromResponse on the UI thread. pulseArray, lastModified, hasMore and isLoadingData are
 * shared by all of these steps; a refresh swaps in a new pulseArray so that late responses for the
 * old list are dropped. Edit, detail and event screens are opened from list rows, and a result
 * with request code 24 replaces the edited row in place.
 */
package com.zoho.zohopulse.main.mandatoryReadPost;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.FeedListAdapter;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.FeedResponseParser;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.ClickCallBack;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.main.NewPollActivity;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.event.ConnectMeetingEventActivity;
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MandatoryReadFragment extends Fragment implements View.OnClickListener {

    /**
     * Backs the adapter and grows as each page is parsed. updateFilterData replaces it with a new
     * array instead of clearing it, and the identity check in getStream's callback relies on that.
     */
    protected JSONArray pulseArray;

    private RecyclerView feedListRecyclerView;
    private WrapContentLinearLayoutManager layoutManager;
    private ProgressBar progressLayout;
    private SwipeRefreshLayout pullRefresh;
    private FeedListAdapter feedListAdapter;
    String type;
    /**
     * False until the first non-empty load; loadFromResponse uses it to build the RecyclerView
     * once and only update the adapter after that.
     */
    private boolean isProgress;
    /**
     * Paging cursor taken from the response's modifiedTime and sent back as lastModifiedTime. Null
     * asks for the first page; a value of "0" ends paging.
     */
    private String lastModified = null;
    /**
     * Cleared when the server reports no further pages; while it is false, getStream sends no
     * request.
     */
    public boolean hasMore =true;
    /**
     * Set false when a request starts and back to true when it ends (success, error or no more
     * pages), so here true means no request is pending. The scroll listener only fetches while it
     * is true.
     */
    public boolean isLoadingData = false;
    /**
     * Set from a response that has pageIndex but no modifiedTime; -1 ends paging like modifiedTime
     * "0" does.
     */
    private int pageIndex = 0;
    String userId;
    String filterType;

    RelativeLayout blankSlateLay;
    CustomTextView blankSlatetext;
    ImageView blankSlateImg;

    /**
     * The pull gesture passes true so the spinner stays shown until the response or error turns it
     * off.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(true);
            }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // If inflation throws, the exception is logged and null is returned, so the fragment
            // then has no view.
            View view = inflater.inflate(R.layout.mandatory_read_fragment, container, false);
            return view;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    public void setFilterType(String value) {
        // Sent with every request as filterType and compared with "unread" to choose the
        // empty-list text.
        this.filterType = value;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // These views are bound here, before onActivityCreated uses pullRefresh and
            // feedListRecyclerView.
            feedListRecyclerView = (RecyclerView) view.findViewById(R.id.liked_member_list);
            pullRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullRefresh);
            progressLayout = (ProgressBar) view.findViewById(R.id.progress_bar);
            initBlankSlate(view);
            initClick();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clears the cursor before updateFilterData replaces the list, so the next request starts at
     * the first page instead of continuing after the old last page.
     */
    public void refreshData(boolean flag) {
        try {
            progressLayout.setVisibility(View.GONE);
            lastModified = null;
            pullRefresh.setRefreshing(flag);
            updateFilterData();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = null;
        int pos = 0;
        try {
            // 24 is the request code openStatusActivityFromList uses for StatusActivity; the
            // edited post comes back as a JSON string in the "result" extra.
            if (requestCode == 24 && data != null) {
                result = data.getStringExtra("result");
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("updateStream")) {
                    JSONObject respObj = jsonObject.getJSONObject("updateStream");
                    // A failure reply leaves the list unchanged.
                    if (respObj.has("result") && respObj.get("result").equals("failure")) {
                        return;
                    }
                    JSONObject newObject = null;
                    if (respObj.has("stream")) {
                        newObject = respObj.getJSONObject("stream");
                    }
                    if (newObject != null) {
                        FeedResponseParser parser = new FeedResponseParser();
                        // The returned stream is parsed the same way as list rows so that the
                        // replaced row matches its neighbours.
                        JSONObject resultObj = parser.loadData(true, "stream", newObject, null,1);
                        // If no row has this id, pos is -1. JSONArray.put then throws for the
                        // negative index, the catch logs it and the list is unchanged.
                        pos = getPosUsingStreamId(newObject.optString("id"));
                        if (jsonObject.has("updateStream")) {
                            // Overwrites the row at the same index and redraws only that item.
                            pulseArray.put(pos, resultObj);
                            feedListAdapter.notifyItemChanged(pos);
                        } else {
                            layoutManager.smoothScrollToPosition(feedListRecyclerView, null, pos);
                        }
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Linear scan that returns the index of the first row whose id matches ignoring case, or -1
     * when the list is null, empty or has no match. Rows that fail to read are logged and skipped.
     */
    public int getPosUsingStreamId(String streamId) {
        int position = -1;
        try {
            if (pulseArray != null && pulseArray.length() > 0) {

                for (int i = 0; i < (pulseArray).length(); i++) {
                    try {
                        JSONObject object = pulseArray.getJSONObject(i);
                        if (object.has("id") && object.getString("id").equalsIgnoreCase(streamId)) {
                            position = i;
                            return position;
                        }
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);

                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
        return position;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The list must exist before the first getStream, whose callback appends parsed posts
            // to it.
            pulseArray = new JSONArray();
            CommonUtilUI.initSwipeToRefresh(getContext(),pullRefresh,refreshListener);
            getStream();
            // Loads the next page when scrolling stops or changes state at the bottom. Before the
            // first load the adapter is null and the listener does nothing.
            feedListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {

                        if (feedListAdapter != null) {
                            if (NetworkUtil.isInternetavailable(getContext())) {
                                // Example: with 20 items the last position is 19; if
                                // findLastVisibleItemPosition also returns 19, the end has been
                                // reached.
                                int currentscore = layoutManager.getItemCount() - 1;
                                int lastPos = layoutManager.findLastVisibleItemPosition();
                                // All three must hold, so a page is not requested twice while one
                                // is still loading or after the server reported no more pages.
                                if (currentscore == lastPos && hasMore && isLoadingData) {
                                    getStream();
                                }
                            } else {
                                // When offline, the toast is shown on each scroll state change.
                                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                            }
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);

                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    //get stream
    public void getStream() {

        try {

            //check network connection is returns true if network is there else false
            if (NetworkUtil.isInternetavailable(getContext())) {
                // Hides any earlier empty or error state before the new request.
                blankSlateLay.setVisibility(View.GONE);
                // Marks a request as pending so the scroll listener will not start another.
                isLoadingData=false;
                Bundle argsMap = new Bundle();
                // The scope id comes from the app-wide controller; lastModifiedTime is added only
                // after a page has set the cursor.
                argsMap.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                argsMap.putString("filterType", filterType);
                if (lastModified != null) {
                    argsMap.putString("lastModifiedTime", lastModified);
                }

                String url = ConnectAPIHandler.INSTANCE.mustReadPosts(argsMap);
                JsonRequest jsonRequest = new JsonRequest();


                // A second connectivity check. Its else branch also resets isLoadingData and shows
                // the offline state.
                if (NetworkUtil.isInternetavailable(getContext())) {
                    blankSlateLay.setVisibility(View.GONE);
                    if (hasMore) {

                        // The footer spinner is shown only below rows that already exist, not for
                        // the first page.
                        if (feedListAdapter != null && pulseArray.length() > 0) {
                            feedListAdapter.setFooterEnabled(true);
                            feedListAdapter.notifyDataSetChanged();
                        }

                        // Remembers which list this request belongs to, so onSuccess can tell
                        // whether a refresh replaced pulseArray in the meantime.
                        final JSONArray requestArray = pulseArray;
                        RestRequestCallback jsonRequestCallback = new RestRequestCallback() {

                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    // The response is applied on the thread the callback arrives
                                    // on, which also updates views, so pulseArray and the cursor
                                    // are only changed there. A response for a list that a
                                    // refresh has since replaced is ignored.
                                    if (requestArray != pulseArray) {
                                        return;
                                    }
                                    // Parsing happens on the callback thread; postExecute then
                                    // applies the view changes on the UI thread.
                                    String status = getMandatoryListData(response);
                                    postExecute(status);

                                } catch (Exception e) {
                                    try {
                                        PrintStackTrack.printStackTrack(e);
                                    } catch (Exception ex) {
                                        PrintStackTrack.printStackTrack(ex);
                                    }

                                }
                            }
                            @Override
                            public void onError(String errorResponse) {
                                // Resets the pending flag so that a later scroll can retry, and
                                // shows the error text over the list.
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
                        // The request is a POST with an empty JSON body; all parameters travel in
                        // the URL built from argsMap.
                        jsonRequest.requestPost(requireContext(), "", new JSONObject(), 0, url, jsonRequestCallback);
                    } else {
                        // With no more pages nothing is sent, and the pending flag set above is
                        // cleared again.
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
                // In this offline branch isLoadingData was never set false, so it is not reset
                // here.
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
     * Runs its work on the UI thread. result decides the branch: the something_went_wrong text
     * shows the error state; the no_private_message or no_feed texts show an empty state; any
     * other non-null value (such as "done" or a server reason) goes to loadFromResponse; null only
     * stops the spinners.
     */
    private void postExecute(final String result) {
        try {
            // If the fragment is no longer attached, getActivity returns null; the exception is
            // caught and nothing is updated.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        isLoadingData = true;
                        pullRefresh.setRefreshing(false);
                        progressLayout.setVisibility(View.GONE);
                        if (result != null && result.equals(getResources().getString(R.string.something_went_wrong))) {
                            blankSlateLay.setVisibility(View.VISIBLE);
                            blankSlatetext.setText(getResources().getString(R.string.something_went_wrong));
                        } else if (result != null && (result.equalsIgnoreCase(getResources().getString(R.string.no_private_message))
                                || result.equalsIgnoreCase(getResources().getString(R.string.no_feed)))) {
                            // True only when the list already has rows. Example: a later page
                            // returns no streams, getMandatoryListData returns no_feed, and the
                            // rows stay while only the footer is hidden.
                            if (pulseArray != null && (pulseArray == null || pulseArray.length() != 0)) {
                                if (feedListAdapter != null) {
                                    feedListAdapter.setFooterEnabled(false);
                                    feedListAdapter.notifyDataSetChanged();
                                }
                                blankSlateLay.setVisibility(View.GONE);
                            } else {
                                blankSlateLay.setVisibility(View.VISIBLE);
                                // The empty text depends on the filter, so the unread view and the
                                // full view read differently.
                                if (filterType.equalsIgnoreCase("unread")) {
                                    blankSlatetext.setText(getContext().getResources().getString(R.string.no_unread_mandatory_read));
                                } else {
                                    blankSlatetext.setText(getContext().getResources().getString(R.string.no_mandatory_read));
                                }
                                if (feedListAdapter != null) {
                                    feedListAdapter.setFooterEnabled(false);
                                    feedListAdapter.notifyDataSetChanged();
                                }
                            }

                        } else if (result != null) {
                            // A server reason string also ends up here, so the user sees the rows
                            // already loaded, or the empty text if there are none.
                            loadFromResponse();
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
     * Runs on the callback thread. It updates the paging cursor first and then appends the parsed
     * posts. It returns "done", a server reason string, or a localized message that postExecute
     * matches against.
     */
    private String getMandatoryListData(JSONObject response) {
        String result;
        try {
            if (response != null && response.has("mustReadPosts")) {
                JSONObject activityResponse = response.getJSONObject("mustReadPosts");
                // The cursor is read before the streams, so a page with no streams can still end
                // paging.
                setValuesFromActivityResp(activityResponse);
                if (activityResponse.has("streams")) {
                    JSONArray activityArray = activityResponse.getJSONArray("streams");
                    if (activityArray.length() > 0) {
                        result = parseUserActivityList(activityArray);
                    } else {
                        // An empty page maps to no_feed, which postExecute treats as "no rows
                        // added".
                        result = getResources().getString(R.string.no_feed);
                    }
                    return result;
                } else {
                    if (activityResponse.has("result")) {

                        // When the error handler returns false, the server's reason text is
                        // returned; when it returns true, no_feed is returned.
                        if (!new APIErrorHandler(getActivity()).handleErrorAndShowMessage(activityResponse)) {
                            result = activityResponse.getString("reason");
                            return result;
                        }
                        return getResources().getString(R.string.no_feed);
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
        try {
            // Used when mustReadPosts is absent, when it has neither streams nor result, or when
            // parsing throws. If the fragment is detached, getResources throws and null is
            // returned.
            return getResources().getString(R.string.no_feed);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

    /**
     * Parses each post and appends it to pulseArray, then returns "done". If any post fails to
     * read, the loop stops and null is returned; posts already appended stay in the list, but
     * postExecute will not show them.
     */
    private String parseUserActivityList(JSONArray pulseObjs) {
        String result = null;
        try {
            for (int i = 0; i < pulseObjs.length(); i++) {
                JSONObject pulseObj = pulseObjs.getJSONObject(i);
                JSONObject obj = null;

                // Showtime and meeting events that are not mentions get allowFooter set before
                // parsing.
                if (!pulseObj.has("mentionedType") && pulseObj.has("type") && (pulseObj.getString("type").equalsIgnoreCase("SHOWTIME_EVENT") || pulseObj.getString("type").equalsIgnoreCase("MEETING_EVENT"))) {
                    pulseObj.put("allowFooter", true);
                }
                FeedResponseParser parser = new FeedResponseParser();
                obj = parser.loadData("stream", pulseObj, null,1);

                // Posts that the parser rejects are left out instead of appending null.
                if (obj != null) {
                    pulseArray.put(obj);
                }
            }
            result = "done";
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
        return result;
    }

    /**
     * Sets the cursor from modifiedTime if present, otherwise from pageIndex. A response with
     * neither ends paging. Example: modifiedTime "12345" becomes the next lastModifiedTime, while
     * "0" sets hasMore false and hides the footer.
     */
    void setValuesFromActivityResp(JSONObject activityResponse) {
        try {
            if (activityResponse.has("modifiedTime")) {
                lastModified = activityResponse.getString("modifiedTime");
                if (lastModified != null && lastModified.equals("0")) {
                    notifyBottomProgressDismiss();
                    hasMore = false;
                }
            } else if (activityResponse.has("pageIndex")) {
                pageIndex = activityResponse.getInt("pageIndex");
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
     * The adapter update is posted to the UI thread.
     */
    private void notifyBottomProgressDismiss() {
        try {
            // Before the first load there is no adapter and nothing is posted.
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

    //load data from response
    public void loadFromResponse() {
        try {
            if (pulseArray != null && pulseArray.length() > 0) {
                blankSlateLay.setVisibility(View.GONE);
                if (!isProgress) {
                    isProgress = true;
                    // The first non-empty page creates the layout manager and adapter over
                    // pulseArray; later pages only pass the updated list to the adapter.
                    initRecyclerView(pulseArray);
                } else {
                    // Resets the pending flag for later pages; on the first page postExecute has
                    // already reset it.
                    isLoadingData = true;
                    feedListAdapter.updateData(pulseArray);
                    feedListAdapter.notifyDataSetChanged();
                }
            } else {
                // Shown when the request finished but the list is still empty, for example after
                // the only page returned a server reason.
                blankSlateLay.setVisibility(View.VISIBLE);
                if (feedListAdapter != null) {
                    feedListAdapter.setFooterEnabled(false);
                    feedListAdapter.notifyDataSetChanged();
                }
                if (filterType.equalsIgnoreCase("unread")) {
                    blankSlatetext.setText(getContext().getResources().getString(R.string.no_unread_mandatory_read));
                } else {
                    blankSlatetext.setText(getContext().getResources().getString(R.string.no_mandatory_read));
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    //define a recycler view
    public void initRecyclerView(JSONArray array) {
        try {
            // The scroll listener reads this layout manager, and it is only set here, at the same
            // time as the adapter.
            layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, null);
            feedListAdapter = new FeedListAdapter(array, getActivity(), layoutManager);
            feedListAdapter.setFooterEnabled(false);
            // Only the edit_post menu item is handled, and it opens the editor for that row; the
            // other callbacks do nothing here.
            feedListAdapter.setClickCallback(new ClickCallBack() {
                @Override
                public void onClickItem(JSONObject object, int position) {

                }
                @Override
                public void onclickMenu(JSONObject object,int position,String menuItem) {
                    if(menuItem.equalsIgnoreCase(getString(R.string.edit_post))) {
                        openStatusActivityFromList(object, position);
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
            feedListRecyclerView.setLayoutManager(layoutManager);
            feedListRecyclerView.setAdapter(feedListAdapter);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    //redirect to detail view

    public void redirectingToDetail(String viewType, int pos) {
        try {
            Intent intent = new Intent(getActivity(), ConversationActivity.class);
            intent.putExtra("viewType", viewType);
            intent.putExtra("position", pos);
            intent.putExtra("singleStreamType",pulseArray.getJSONObject(pos).has("type")? pulseArray.getJSONObject(pos).getString("type"):"");
            if (pulseArray.getJSONObject(pos).has("PROF_TYPE") && pulseArray.getJSONObject(pos).getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT")) {
                intent.putExtra("streamId", pulseArray.getJSONObject(pos).getString("streamId"));
            } else {
                intent.putExtra("streamId", pulseArray.getJSONObject(pos).getString("id"));
            }
            startActivity(intent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Polls open NewPollActivity with request code 10. Other posts open StatusActivity with
     * request code 24, and onActivityResult applies that result back to the list.
     */
    public void openStatusActivityFromList(JSONObject object, int position) {
        try {
            Intent intent = null;
            if (object.has("type") && object.getString("type").equalsIgnoreCase("POLL")) {
                intent = new Intent(getActivity(), NewPollActivity.class);
                intent.putExtra("selectedObj", (object).toString());
                intent.putExtra("UPDATE", true);
                startActivityForResult(intent, 10);
            } else {
                intent = new Intent(getActivity(), StatusActivity.class);
                intent.putExtra("selectedObj", (object).toString());
                intent.putExtra("UPDATE", true);
                intent.putExtra("position", position);
                // Partition extras are added only for posts that are not private; when the fields
                // are missing, the defaults "-1" and "" are used.
                if (!object.has("isPrivate") || !object.getBoolean("isPrivate")) {
                    intent.putExtra("partitionId", object.has("partitionstreamId") ? object.getString("partitionstreamId") : "-1");
                    intent.putExtra("partitionName", object.has("partitionstream") ? object.getString("partitionstream") : "");
                }
                intent.putExtra("streamId", object.has("id") ? object.getString("id") : "");
                // viewType "16" or "17" decides the activity_type first, then the post type. If
                // viewType is missing, getString throws, the catch logs it and no screen opens.
                if (object.getString("viewType").equalsIgnoreCase("16"))
                    intent.putExtra("activity_type", "updateComment");
                else if (object.getString("viewType").equalsIgnoreCase("17"))
                    intent.putExtra("activity_type", "Update_reply");
                else if (object.getString("type").equalsIgnoreCase("ANNOUNCEMENT")) {
                    intent.putExtra("activity_type", "updateAnnouncement");
                } else if (object.getString("type").equalsIgnoreCase("QUESTION")) {
                    intent.putExtra("activity_type", "updateQuestion");
                } else
                    intent.putExtra("activity_type", "Update_Status");
                startActivityForResult(intent, 24);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    //open showtime or event from stream list
    public void startActivityForResultUpdateFeedEvent(String viewType, int pos, boolean isSingleStream) {

        try {
            Intent intent = null;
            if (pulseArray.getJSONObject(pos).has("type") && pulseArray.getJSONObject(pos).getString("type").equalsIgnoreCase("SHOWTIME_EVENT")) {
                intent = new Intent(getContext(), ConnectShowtimeEventActivity.class);
            }else if(pulseArray.getJSONObject(pos).has("type") && pulseArray.getJSONObject(pos).getString("type").equalsIgnoreCase("EVENT")) {
                intent =new Intent(getContext(), ConnectEventSingleViewActivity.class);
            }
            if(intent!=null) {
                intent.putExtra("createMode", false);
                intent.putExtra("viewType", viewType);
                // Comment-type entries ask the event screen to open with the comments showing.
                if (viewType.equals("Comment") || viewType.equals("commentDetails")) {
                    intent.putExtra("showComments", true);
                }
                intent.putExtra("position", pos);
                intent.putExtra("eventObject", pulseArray.getJSONObject(pos).toString());
                intent.putExtra("singleStreamType", "EVENT");
                intent.putExtra("streamId", pulseArray.getJSONObject(pos).getString("id"));
                intent.putExtra("activity_type", "updateEvent");
                // partitionstream is read only when partitionstreamId is present; if it is
                // missing, getString throws and no screen opens.
                if (pulseArray.getJSONObject(pos).has("partitionstreamId")) {
                    intent.putExtra("partitionstreamId", pulseArray.getJSONObject(pos).getString("partitionstreamId"));
                    intent.putExtra("partitionstream", pulseArray.getJSONObject(pos).getString("partitionstream"));
                }
                startActivityForResult(intent, editEvent);
                getActivity().overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    //redirect to Blog deatil View from stream list
    public void startActivityForBlog(String viewType, int pos) {
        try {
            Intent intent = new Intent(getContext(), ConversationActivity.class);

            intent.putExtra("viewType", viewType);
            intent.putExtra("position", pos);
            intent.putExtra("streamId", pulseArray.getJSONObject(pos).getString("id"));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Request code shared by the event and meeting screens.
     */
    int editEvent = 6;

    //open meeting activity
    public void startMeetingActivity(String viewType, int pos) {
        // Does nothing offline. A failure while building the intent is dropped without logging.
        if (NetworkUtil.isInternetavailable(getActivity())) {
            try {
                Intent intent = new Intent(getContext(), ConnectMeetingEventActivity.class);
                intent.putExtra("createMode", false);
                // optString falls back to "" when the row has no id.
                intent.putExtra("streamId",pulseArray.getJSONObject(pos).optString("id",""));
                intent.putExtra("position", pos);
                if (viewType.equals("Comment") || viewType.equals("commentDetails")) {
                    intent.putExtra("showComments", true);
                }
                startActivityForResult(intent, editEvent);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replacing pulseArray instead of emptying it makes callbacks from older requests fail their
     * identity check. hasMore is reset so that getStream will send a request, but lastModified is
     * kept; refreshData clears it first.
     */
    public void updateFilterData() {
        try {
            pulseArray = new JSONArray();
            if (feedListAdapter != null) {
                // The adapter is pointed at the new empty list before any page arrives, so old
                // rows are not shown.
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
            if (feedListAdapter != null) {
                // Sets the adapter's canClick flag back to true whenever the fragment resumes.
                feedListAdapter.canClick = true;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void initClick() {
    }

    /**
     * Binds the empty-state views and sets the default no_feed text and image; later states
     * replace only the text.
     */
    public void initBlankSlate(View view) {
        blankSlateLay = (RelativeLayout) view.findViewById(R.id.blank_slate_lay);
        blankSlatetext = (CustomTextView) view.findViewById(R.id.blank_state_text);
        blankSlateImg = (ImageView) view.findViewById(R.id.blank_state_image);
        blankSlatetext.setText(getResources().getString(R.string.no_feed));
        blankSlateImg.setImageResource(R.drawable.zc_blackslate_feeds);
    }

    @Override
    public void onClick(View clickt) {
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }
}
