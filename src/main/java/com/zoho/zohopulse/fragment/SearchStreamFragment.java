/*
 * Runs a paged, filterable search over feed posts, blogs, tasks, manuals or articles and shows the
 * results in a recycler list with pull-to-refresh, load-more on scroll and a blank-slate panel for
 * empty, offline and error states. The action_type argument picks the search call, and an optional
 * SearchModel adds filters. getStream builds each request and posts it. Its callback hands the
 * response to getData on a worker thread, which converts the items into one shared pulseArray.
 * postExecute then updates the screen on the main thread, through loadFromResponse. The identity
 * of pulseArray works as a generation token, so a reset by updateFilterData makes replies to
 * earlier requests be dropped.
 */
package com.zoho.zohopulse.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.main.model.SearchModel;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one search type, fixed by the action_type argument read in
 * onActivityCreated. The fragment also handles taps on the search-across view, which hand the
 * current query to another search screen.
 */
public class SearchStreamFragment extends Fragment implements View.OnClickListener {
    FeedListAdapter feedListAdapter;
    RecyclerView feedListRecyclerView;
    SwipeRefreshLayout pullRefresh;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Zero-based page number sent with the next request. updateFilterData resets it to 0, and
     * getStream increments it after building each request, so successive calls send 0, 1, 2 and so
     * on.
     */
    private int pageIndex = 0;
    CustomTextView searchAcrossZohoApp;
    RelativeLayout parentLayout, blankSlateLay;
    String searchedString;
    /**
     * Holds every loaded item across pages, and the adapter is built on it. It is replaced, never
     * cleared, on a new search, and callbacks compare the array they captured with this field to
     * detect that a newer search has started.
     */
    protected JSONArray pulseArray;
    private JSONObject pulseObj;
    private LinearLayout progressLayout;
    /**
     * Cleared by getData when a page comes back with an empty item list, and set again only by
     * updateFilterData. While it is false, getStream sends nothing.
     */
    public boolean hasMore = true;
    /**
     * Acts as an "idle, ready for the next page" flag rather than "busy". getStream sets it false
     * when a request starts, and the error, completion and no-more-pages paths set it true again.
     * The scroll listener loads more only while it is true.
     */
    public boolean isLoadingData = false;
    /**
     * Becomes true on the first non-empty result, so the adapter and layout manager are created
     * once per fragment. Later pages only push new data into the existing adapter.
     */
    private boolean isProgress;
    /**
     * Null means no filters. getStream then sends only the base query parameters.
     */
    private SearchModel searchModel=null;
    CustomTextView blankSlatetext;
    ImageView blankSlateImg;
    String type;
    String actionType,searchInID, searchIn,searchBy,searchByID,fromDate,toDate;
    boolean fromFilterUpdate,isFromFilter;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        try {

            // The view is inflated without being attached, since the fragment framework adds it to
            // the container itself.
            View v = layoutInflater.inflate(R.layout.user_search_fragment, viewGroup, false);
            return v;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Reached only if inflation threw, in which case the fragment has no view.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            parentLayout = (RelativeLayout) view.findViewById(R.id.user_parent_layout);
            feedListRecyclerView = view.findViewById(R.id.liked_member_list);
            pullRefresh = view.findViewById(R.id.pullRefresh);
            progressLayout = view.findViewById(R.id.loading_layout);
            searchAcrossZohoApp = view.findViewById(R.id.search_across_zoho_app);
            // The blank-slate views must be bound here, before any getStream call, because every
            // path of getStream and its callbacks toggles blankSlateLay and sets blankSlatetext.
            initBlankSlate(view);
            initClick();
            // Shows or hides the search-across view according to a shared utility check, so it
            // appears only where that check allows.
            canShowZiaSearch();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public void canShowZiaSearch() {
        if (CommonUtils.canShowZiaSearch()) {
            searchAcrossZohoApp.setVisibility(View.VISIBLE);
        } else {
            searchAcrossZohoApp.setVisibility(View.GONE);
        }
    }

    public void initClick() {
        searchAcrossZohoApp.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Both arguments are read from the fragment arguments. Without them getArguments()
            // returns null, the exception is caught below, and neither the swipe-to-refresh nor
            // the scroll listener gets installed.
            actionType=getArguments().getString("action_type");
            // Starts with an empty result set, so the first loaded page is appended to a fresh
            // array.
            pulseArray = new JSONArray();
            searchedString = getArguments().getString("searchedString");
            // Pull-to-refresh goes through refreshListener, which restarts the search from page 0
            // with the current filter model.
            CommonUtilUI.initSwipeToRefresh(getContext(), pullRefresh, refreshListener);
            feedListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {

                        if (feedListAdapter != null) {

                            if (NetworkUtil.isInternetavailable(getContext())) {
                                // Loads the next page only when the last adapter position is
                                // visible, more pages may exist and no request is in flight. For
                                // example, with 10 items it fires when findLastVisibleItemPosition
                                // returns 9. layoutManager is set whenever feedListAdapter is
                                // non-null, because initRecyclerView creates both together.
                                if (layoutManager.getItemCount() - 1 == layoutManager.findLastVisibleItemPosition() && hasMore && isLoadingData) {
                                    getStream(searchModel);
                                }
                            } else {
                                // Offline scrolling only shows a toast and keeps the list as it
                                // is.
                                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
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
     * Hides the centre loading layout so that only the swipe spinner shows, then repeats the whole
     * search with the same filters through updateFilterData.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                progressLayout.setVisibility(View.GONE);
                pullRefresh.setRefreshing(true);
                updateFilterData( searchModel);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Sends one page request for the current query, pageIndex and the given filters. The searchX
     * call matching actionType turns the parameter bundle into the string that is posted under
     * methodName. If actionType matches none of the five types, methodName and responseJson stay
     * empty. The reply goes through the callback defined below, and the method returns before the
     * network answers.
     */
    public void getStream(SearchModel searchModel) {
        try {
            String methodName = "";
            Bundle bundle = new Bundle();
            String responseJson = "";
            // Checks connectivity before building anything. When offline, the spinners stop, the
            // blank slate shows the network message and nothing changes, including pageIndex.
            if (!NetworkUtil.isInternetavailable(getContext())) {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                pullRefresh.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
                blankSlateLay.setVisibility(View.VISIBLE);
                blankSlatetext.setText(getResources().getString(R.string.network_not_available));
                return;
            } else {
                blankSlateLay.setVisibility(View.GONE);
            }
            // Marks a request as in flight, which stops the scroll listener from starting another
            // page until a callback sets this back to true.
            isLoadingData = false;
            try {
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                // Pages hold up to 10 items. The query is trimmed and URL-encoded, so a search for
                // "a b" is sent as a+b.
                bundle.putString("limit", "10");
                bundle.putString("query", URLEncoder.encode(searchedString.trim(), "UTF-8"));
                bundle.putInt("version", 1);
                bundle.putString("sortBy", "date");
                // Sent before the increment further down, so the first request after a reset
                // carries page 0.
                bundle.putInt("pageIndex", pageIndex);
                if(searchModel!=null){
                    if (!CommonUtils.isEmpty(searchModel.getSearchById()))
                    bundle.putString("userId", URLEncoder.encode(searchModel.getSearchById().trim(), "UTF-8"));

                    if (!CommonUtils.isEmpty(searchModel.getFromDate())) {
                        // A date filter is split into separate day, month and year parameters by
                        // the CommonUtils helpers. Each bound is optional on its own, so a search
                        // can send just a start date or just an end date.
                        bundle.putString("fromDate", CommonUtils.getDay(searchModel.getFromDate()));
                        bundle.putString("fromMonth", CommonUtils.getMonth(searchModel.getFromDate()));
                        bundle.putString("fromYear", CommonUtils.getYear(searchModel.getFromDate()));

                    }
                    if (!CommonUtils.isEmpty(searchModel.getToDate())) {
                        bundle.putString("toDate", CommonUtils.getDay(searchModel.getToDate()));
                        bundle.putString("toMonth", CommonUtils.getMonth(searchModel.getToDate()));
                        bundle.putString("toYear", CommonUtils.getYear(searchModel.getToDate()));

                    }
                    // Each type adds its own extra filters. Feed, manuals and articles use
                    // partitionId, blogs use groupCategoryId, and tasks use boardId, assigneeId
                    // and taskStatus. A filter is added only when its value is non-empty.
                    if(actionType!=null&&actionType.equalsIgnoreCase("My feed")) {
                        if (!CommonUtils.isEmpty(searchModel.getSearchInID()))
                            bundle.putString("partitionId", URLEncoder.encode(searchModel.getSearchInID().trim(), "UTF-8"));

                        responseJson = ConnectAPIHandler.INSTANCE.searchStreams(bundle);
                        methodName = "searchStreams";
                    }else if(actionType!=null&&actionType.equalsIgnoreCase("Blog")) {
                        if (!CommonUtils.isEmpty(searchModel.getCategoryId()))
                            bundle.putString("groupCategoryId", searchModel.getCategoryId());

                        responseJson = ConnectAPIHandler.INSTANCE.searchBlogs(bundle);
                        methodName = "searchBlogs";
                    }else if(actionType!=null&&actionType.equalsIgnoreCase("Tasks")) {
                        if (!CommonUtils.isEmpty(searchModel.getBoardId()))
                            bundle.putString("boardId", searchModel.getBoardId());
                        if (!CommonUtils.isEmpty(searchModel.getAssigneeId()))
                            bundle.putString("assigneeId", searchModel.getAssigneeId());
                        if (!CommonUtils.isEmpty(searchModel.getStatus()))
                            bundle.putString("taskStatus", searchModel.getStatus());

                        responseJson = ConnectAPIHandler.INSTANCE.searchTasks(bundle);
                        methodName = "searchTasks";
                    }else if(actionType!=null&&actionType.equalsIgnoreCase("MANUALS")) {
                        if (!CommonUtils.isEmpty(searchModel.getSearchInID()))
                            bundle.putString("partitionId", URLEncoder.encode(searchModel.getSearchInID().trim(), "UTF-8"));

                        responseJson = ConnectAPIHandler.INSTANCE.searchManuals(bundle);
                        methodName = "searchManuals";
                    }else if(actionType!=null&&actionType.equalsIgnoreCase("ARTICLES")) {
                        if (!CommonUtils.isEmpty(searchModel.getSearchInID()))
                            bundle.putString("partitionId", URLEncoder.encode(searchModel.getSearchInID().trim(), "UTF-8"));

                        responseJson = ConnectAPIHandler.INSTANCE.searchArticles(bundle);
                        methodName = "searchArticles";
                    }
                }else{
                    // With no filter model the same five calls are made with just the base
                    // parameters.
                    if(actionType!=null&&actionType.equalsIgnoreCase("My feed")) {

                        responseJson = ConnectAPIHandler.INSTANCE.searchStreams(bundle);
                        methodName = "searchStreams";
                    }else if(actionType!=null&&actionType.equalsIgnoreCase("Blog")) {

                        responseJson = ConnectAPIHandler.INSTANCE.searchBlogs(bundle);
                        methodName = "searchBlogs";
                    }else if(actionType!=null&&actionType.equalsIgnoreCase("Tasks")) {

                        responseJson = ConnectAPIHandler.INSTANCE.searchTasks(bundle);
                        methodName = "searchTasks";
                    }else if(actionType!=null&&actionType.equalsIgnoreCase("MANUALS")) {

                        responseJson = ConnectAPIHandler.INSTANCE.searchManuals(bundle);
                        methodName = "searchManuals";
                    }else if(actionType!=null&&actionType.equalsIgnoreCase("ARTICLES")) {

                        responseJson = ConnectAPIHandler.INSTANCE.searchArticles(bundle);
                        methodName = "searchArticles";
                    }
                }
            } catch (Exception e) {
                // Building the request failed: log it and go on without a method name
                PrintStackTrack.printStackTrack(e);
                methodName = "";
            }


            // Advances once for every call that gets past the first connectivity check, whether or
            // not a request is sent below.
            pageIndex++;

            JsonRequest req = new JsonRequest();
            // Connectivity is checked again because building the request may have taken time.
            if (NetworkUtil.isInternetavailable(getContext())) {
                blankSlateLay.setVisibility(View.GONE);
                if (hasMore) {
                    if (feedListAdapter != null) {
                        // Shows the loading footer under the existing rows while the next page is
                        // fetched.
                        feedListAdapter.setFooterEnabled(true);
                        feedListAdapter.notifyDataSetChanged();
                    }

                    // Captures the current result array. A reply whose captured array is no longer
                    // pulseArray belongs to an earlier search and must not touch the list.
                    final JSONArray requestArray = pulseArray;
                    final String finalMethodName = methodName;
                    RestRequestCallback restRequestCallback = new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject responseObject) {
                            try {
                                // The reply belongs to a search that updateFilterData has since
                                // replaced, so it is ignored.
                                if (requestArray != pulseArray) {
                                    return;
                                }
                                // An empty reply object ends loading. The spinners stop, the
                                // no-result slate shows if nothing has been loaded yet, and the
                                // footer is hidden.
                                if(responseObject!=null&&responseObject.length()>0) {
                                    String responseObj = responseObject.toString();
                                    if(responseObj!=null&&responseObj.startsWith("{")) {
                                        // Keeps a copy of the raw reply in pulseObj. The parsing
                                        // itself works on responseObject.
                                        pulseObj = new JSONObject(responseObj);

                                        try {
                                            // Parsing happens off the main thread. The page is
                                            // appended to pulseArray and postExecute updates the
                                            // UI back on the main thread.
                                            Thread thread = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String response = getData(responseObject);
                                                    postExecute(response);
                                                }
                                            });
                                            thread.start();
                                        } catch (Exception e) {
                                            PrintStackTrack.printStackTrack(e);
                                        }

                                    }else{
                                        pullRefresh.setRefreshing(false);
                                        progressLayout.setVisibility(View.GONE);
                                    }
                                }else{
                                    pullRefresh.setRefreshing(false);
                                    progressLayout.setVisibility(View.GONE);
                                    if(pulseArray!=null&&pulseArray.length()<=0){
                                        blankSlateLay.setVisibility(View.VISIBLE);
                                        blankSlatetext.setText(getContext().getResources().getString(R.string.search_no_result));
                                    }else{
                                        blankSlateLay.setVisibility(View.GONE);
                                    }
                                    if (feedListAdapter != null) {
                                        feedListAdapter.setFooterEnabled(false);
                                        feedListAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e){
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            // Re-enables load-more, so a later scroll to the end retries the same
                            // page number the failed request was built with.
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

                    // requireContext() throws if the fragment is detached, and that exception is
                    // caught by the outer handler. The callback then never fires.
                    req.requestPost(requireContext(), finalMethodName, responseJson, restRequestCallback);
                } else {
                    // No more pages, so the flag is released without sending a request.
                    isLoadingData = true;
                }

            } else {
                pullRefresh.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
                isLoadingData = true;
                blankSlateLay.setVisibility(View.VISIBLE);
                blankSlatetext.setText(getResources().getString(R.string.network_not_available));
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                return;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_across_zoho_app) {
            CommonUtils.openZiaSearch(searchedString, getContext());
        }
    }

    /**
     * Moves the outcome of getData onto the main thread. str is "done" after a page was appended,
     * one of the no-feed or no-private-message strings for empty results, an API reason string, or
     * null.
     */
    private void postExecute(final String str) {
        try {
            // getData ran on a worker thread, and views may only be changed on the main thread.
            // appendPage posted its runnable earlier from the same worker thread, so the items are
            // already in pulseArray when this runnable runs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        isLoadingData = true;
                        pullRefresh.setRefreshing(false);
                        progressLayout.setVisibility(View.GONE);
                        // The generic error string shows the error slate and leaves existing rows
                        // in place.
                        if (str != null && str.equals(getResources().getString(R.string.something_went_wrong))) {
                            blankSlateLay.setVisibility(View.VISIBLE);
                            blankSlatetext.setText(getResources().getString(R.string.something_went_wrong));
                        } else if (str != null && (str.equalsIgnoreCase(getResources().getString(R.string.no_private_message)) || str.equalsIgnoreCase(getResources().getString(R.string.no_feed)))) {
                            // An empty result on the first page shows the no-result slate. On
                            // later pages it only hides the footer, because the earlier rows stay.
                            if(pulseArray==null||pulseArray.length()==0){
                                blankSlateLay.setVisibility(View.VISIBLE);
                                blankSlatetext.setText(getContext().getResources().getString(R.string.search_no_result));
                                if (feedListAdapter != null) {
                                    feedListAdapter.setFooterEnabled(false);
                                    feedListAdapter.notifyDataSetChanged();
                                }
                            }
                            else {
                                if (feedListAdapter != null) {
                                    feedListAdapter.setFooterEnabled(false);
                                    feedListAdapter.notifyDataSetChanged();
                                }
                                blankSlateLay.setVisibility(View.GONE);
                            }
                        } else {
                            // "done" and any other non-null string rebuild or refresh the list
                            // from pulseArray. null only stops the spinners.
                            if (str != null) {
                                loadFromResponse();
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
     * Runs off the main thread. It finds the result wrapper by checking a fixed list of keys in
     * order and takes the first one present. It picks the item list and the FeedResponseParser
     * type for that list, converts each item and queues the page for appending. The returned
     * string tells postExecute which screen state to show.
     */
    public String getData(JSONObject responseObject) {
        try {
            // Captured at entry, so the parsed page goes into the array of the search that made
            // the request even if a new search replaces pulseArray during parsing.
            final JSONArray targetArray = pulseArray;
            JSONObject mResultObj = null;
            // When none of these keys is present, mResultObj stays null, the length call below
            // throws, and the catch returns null.
            if (responseObject.has("recentStreams")) {
                mResultObj = responseObject.getJSONObject("recentStreams");
            } else if (responseObject.has("partitionStreams")) {
                mResultObj = responseObject.getJSONObject("partitionStreams");
            } else if (responseObject.has("privateStreams")) {
                mResultObj = responseObject.getJSONObject("privateStreams");
                // A private-streams reply without a streams list is reported as "no private
                // messages" instead of an empty feed.
                if (!mResultObj.has("streams")) {
                    return getResources().getString(R.string.no_private_message);
                }
            } else if (responseObject.has("bookmarkedStreams")) {
                mResultObj = responseObject.getJSONObject("bookmarkedStreams");
            } else if (responseObject.has("mentionsStreams")) {
                mResultObj = responseObject.getJSONObject("mentionsStreams");
            } else if (responseObject.has("tagStreams")) {
                mResultObj = responseObject.getJSONObject("tagStreams");
            } else if (responseObject.has("mentionedItems")) {
                mResultObj = responseObject.getJSONObject("mentionedItems");
            } else if (responseObject.has("searchStreams")) {
                mResultObj = responseObject.getJSONObject("searchStreams");
            } else if (responseObject.has("searchBlogs")) {
                mResultObj = responseObject.getJSONObject("searchBlogs");
            }  else if (responseObject.has("searchTasks")) {
                mResultObj = responseObject.getJSONObject("searchTasks");
            }  else if (responseObject.has("searchPages")) {
                mResultObj = responseObject.getJSONObject("searchPages");
            }
            else if (responseObject.has("searchManuals")) {
                mResultObj = responseObject.getJSONObject("searchManuals");
            }
            else if (responseObject.has("searchArticles")) {
                mResultObj = responseObject.getJSONObject("searchArticles");
            }
            // An empty wrapper object means no results. It returns the no-feed string only when
            // nothing has been loaded yet.
            if (mResultObj.length() > 0) {
                JSONArray streamArray = new JSONArray();
                String responseType = "";
                // Only one list is read, in the order streams, mentions, blogs, pages, manuals,
                // articles. A wrapper without any of these falls through to the result-or-reason
                // check below.
                if (mResultObj.has("streams") || mResultObj.has("mentions") || mResultObj.has("blogs") || mResultObj.has("pages") || mResultObj.has("manuals") || mResultObj.has("articles")) {
                    if (mResultObj.has("streams")) {
                        // An empty list for this page means the server has no further pages, so
                        // load-more stops.
                        JSONArray jsonArray = new JSONArray(mResultObj.getString("streams"));
                        if (jsonArray.length() <= 0) {
                            hasMore = false;
                        }
                        streamArray = new JSONArray(mResultObj.getString("streams"));
                        // Mentions use the same "stream" parser type as streams.
                        responseType = "stream";
                    } else if (mResultObj.has("mentions")) {
                        JSONArray mentionJsonArray = new JSONArray(mResultObj.getString("mentions"));
                        if (mentionJsonArray.length() <= 0) {
                            hasMore = false;
                        }
                        streamArray = new JSONArray(mResultObj.getString("mentions"));
                        responseType = "stream";
                    } else if (mResultObj.has("blogs")) {
                        // The type string chooses how FeedResponseParser builds each list item.
                        // Blogs use "BLOG", pages and articles share "fromSearchArticle", and
                        // manuals use "fromSearchManual".
                        responseType = "BLOG";
                        JSONArray blogArray = new JSONArray(mResultObj.getString("blogs"));
                        if (blogArray.length() <= 0) {
                            hasMore = false;
                        }
                        streamArray = new JSONArray(mResultObj.getString("blogs"));
                    }else if (mResultObj.has("pages")) {
                        JSONArray pageJsonArray = new JSONArray(mResultObj.getString("pages"));
                        if (pageJsonArray.length() <= 0) {
                            hasMore = false;
                        }
                        streamArray = new JSONArray(mResultObj.getString("pages"));
                        responseType ="fromSearchArticle";
                    }
                    else if (mResultObj.has("manuals")) {
                        responseType = "fromSearchManual";
                        JSONArray manualJsonArray = new JSONArray(mResultObj.getString("manuals"));
                        if (manualJsonArray.length() <= 0) {
                            hasMore = false;
                        }
                        streamArray = new JSONArray(mResultObj.getString("manuals"));
                    }
                    else if (mResultObj.has("articles")) {
                        JSONArray articleJsonArray = new JSONArray(mResultObj.getString("articles"));
                        if (articleJsonArray.length() <= 0) {
                            hasMore = false;
                        }
                        streamArray = new JSONArray(mResultObj.getString("articles"));

                        responseType ="fromSearchArticle";
                    }
                    // Converts items into a separate page array, so that pulseArray is changed
                    // only on the main thread, inside appendPage.
                    if (streamArray != null && streamArray.length() > 0) {
                        JSONArray pageArray = new JSONArray();
                        for (int j = 0; j < streamArray.length(); j++) {
                            JSONObject data = streamArray.getJSONObject(j);
                            FeedResponseParser feedResponseParser=new FeedResponseParser();
                            // Each raw item is turned into the item object the adapter shows.
                            JSONObject pulse = feedResponseParser.loadData(responseType, data, null, 1);
                            pageArray.put(pulse);
                        }
                        // Queues the append on the main thread before postExecute is queued by the
                        // caller, so loadFromResponse sees the new items.
                        appendPage(targetArray, pageArray);
                        return "done";
                    } else {
                        // The footer is hidden through the main thread, because this code runs on
                        // a worker thread.
                        if (feedListAdapter != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    feedListAdapter.setFooterEnabled(false);
                                    feedListAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        // An empty list ends paging. The no-feed string is returned only if the
                        // list is still empty, otherwise null, which keeps the existing rows.
                        hasMore = false;
                        if (pulseArray != null && pulseArray.length() <= 0) {
                            return getResources().getString(R.string.no_feed);
                        }
                        return null;
                    }
                } else if (mResultObj.has("result")) {
                    // Lets APIErrorHandler handle an error reply. When it returns false, the
                    // server's reason text is passed on, and postExecute treats it like a
                    // successful page and reloads from pulseArray.
                    APIErrorHandler handler = new APIErrorHandler(getActivity());
                    if (!(handler.handleErrorAndShowMessage(mResultObj))) {
                        return mResultObj.getString("reason");
                    }
                    return null;

                } else {
                    return null;
                }

            } else {
                // Treated the same as an empty list. The no-feed string shows only before any page
                // has loaded.
                if (pulseArray != null && pulseArray.length() <= 0) {
                    return getResources().getString(R.string.no_feed);
                }
                return null;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Appends one parsed page to target on the main thread. The check inside drops the page if
     * updateFilterData has replaced pulseArray since getData started. For example, a reset during
     * parsing leaves the new empty array untouched.
     */
    private void appendPage(final JSONArray target, final JSONArray page) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (target != pulseArray) {
                        return;
                    }
                    for (int j = 0; j < page.length(); j++) {
                        target.put(page.get(j));
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        });
    }

    /**
     * Must run on the main thread after appendPage. It either builds the list for the first time
     * or pushes the grown pulseArray into the existing adapter.
     */
    public void loadFromResponse() {
        try {
            if(pulseArray!=null&&pulseArray.length()>0) {
                blankSlateLay.setVisibility(View.GONE);
                // The first non-empty result creates the adapter. Later calls reuse it.
                if (!isProgress) {
                    isProgress = true;
                    initRecyclerView(pulseArray);
                } else {
                    // The flag is released again so that scrolling can request the next page.
                    isLoadingData = true;
                    feedListAdapter.updateData(pulseArray);
                    feedListAdapter.notifyDataSetChanged();
                }
            }else{
                // Nothing has loaded, so the no-result slate replaces the list.
                blankSlateLay.setVisibility(View.VISIBLE);
                blankSlatetext.setText(getContext().getResources().getString(R.string.search_no_result));
                if (feedListAdapter != null) {
                    feedListAdapter.setFooterEnabled(false);
                    feedListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Creates the layout manager and adapter together over the shared results array, with the
     * footer hidden until getStream enables it. The scroll listener depends on both being set at
     * the same time.
     */
    public void initRecyclerView(JSONArray pulseArray) {
        try {
            layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, null);
            feedListAdapter = new FeedListAdapter(pulseArray, getActivity(), layoutManager);
            feedListAdapter.setFooterEnabled(false);
            feedListRecyclerView.setLayoutManager(layoutManager);
            feedListRecyclerView.setAdapter(feedListAdapter);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the detail screen for the item at position in pulseArray, so position must be an index
     * into that array. An out-of-range index throws JSONException, which is only logged, and
     * nothing opens.
     */
    public void redirectingToDetail(String action_type, int position) {
        try {
            Intent intent = new Intent(getContext(), ConversationActivity.class);
            intent.putExtra("viewType", action_type);
            intent.putExtra("position", position);
            // Passes the item's type, or an empty string when it has none.
            intent.putExtra("singleStreamType", pulseArray.getJSONObject(position).has("type") ? pulseArray.getJSONObject(position).getString("type") : "");
            // A NEW_COMMENT item is opened through its parent streamId. Every other item uses its
            // own id.
            if (pulseArray.getJSONObject(position).has("PROF_TYPE") && pulseArray.getJSONObject(position).getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT")) {
                intent.putExtra("streamId", pulseArray.getJSONObject(position).getString("streamId"));
            } else {
                intent.putExtra("streamId", pulseArray.getJSONObject(position).getString("id"));
            }
            startActivity(intent);
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens a blog item by its id with a slide-in transition. The bounds rule of
     * redirectingToDetail applies here too.
     */
    public void startActivityForBlog(String action_type, int position) {
        try {
            Intent intent = new Intent(getContext(), ConversationActivity.class);
            intent.putExtra("viewType", action_type);
            intent.putExtra("position", position);
            intent.putExtra("streamId", pulseArray.getJSONObject(position).getString("id"));
            startActivity(intent);
            // Must run after startActivity so that the transition applies to the screen just
            // started.
            getActivity().overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Starts a new search from page 0 with the given filters, and is also the pull-to-refresh
     * path. A null model keeps the current query and sends no filters.
     */
    public void updateFilterData(SearchModel searchModel){
        try{
            this.searchModel=searchModel;
            if(searchModel!=null){
                // getStream encodes searchedString, so the query text from the model replaces the
                // one from the arguments.
                searchedString=searchModel.getSearchString();
                searchByID=searchModel.getSearchById();
                searchInID=searchModel.getSearchInID();
                fromDate=searchModel.getFromDate();
                toDate=searchModel.getToDate();
            }

            // A new array rather than a cleared one. Replies to earlier requests compare their
            // captured array with this field and are dropped.
            pulseArray = new JSONArray();
            if (feedListAdapter != null) {
                feedListAdapter.updateData(pulseArray);
                feedListAdapter.setFooterEnabled(false);
                feedListAdapter.notifyDataSetChanged();
            }
            blankSlateLay.setVisibility(View.GONE);
            // Paging state is reset before the fetch, so the request goes out and asks for page 0.
            hasMore=true;
            fromFilterUpdate=true;
            pageIndex=0;
            getStream(searchModel);

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Re-enables item taps on the adapter when the screen comes back into view, for example after
     * returning from a detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if(feedListAdapter!=null) {
                feedListAdapter.canClick=true;
            }
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Binds the blank-slate views and sets their default no-result text and search image.
     * getStream and the callbacks later change only the text and visibility.
     */
    public void initBlankSlate(View view) {
        blankSlateLay = view.findViewById(R.id.blank_slate_lay);
        blankSlatetext = view.findViewById(R.id.blank_state_text);
        blankSlateImg = view.findViewById(R.id.blank_state_image);

        // Until a search reports otherwise, the slate reads as "no result".
        blankSlatetext.setText(getString(R.string.search_no_result));
        blankSlateImg.setImageResource(R.drawable.zc_blackslate_search);
    }

    /**
     * Plain accessor for a type label that callers set on the fragment.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * An AsyncTask version of the worker-thread parse. It parses a raw JSON string, runs getData
     * in the background and applies the same screen states as postExecute.
     */
    class GetDataAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {

                // The reply arrives as a string and is parsed into an object here, off the main
                // thread, before getData walks it.
                JSONObject responseObject = new JSONObject(strings[0]);
                String finalResponse = getData(responseObject);
                return finalResponse;
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            // A parse or getData failure returns an empty string.
            return "";
        }

        @Override
        protected void onPostExecute(String str) {
            try {
                // onPostExecute runs on the main thread, so the views are updated directly,
                // without runOnUiThread.
                isLoadingData = true;
                pullRefresh.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
                if (str != null && str.equals(getResources().getString(R.string.something_went_wrong))) {
                    blankSlateLay.setVisibility(View.VISIBLE);
                    blankSlatetext.setText(getResources().getString(R.string.something_went_wrong));
                } else if (str != null && (str.equalsIgnoreCase(getResources().getString(R.string.no_private_message)) || str.equalsIgnoreCase(getResources().getString(R.string.no_feed)))) {
                    // Unlike postExecute, this hides the footer in both the empty and the
                    // non-empty no-feed cases, through the block below.
                    if(pulseArray==null||pulseArray.length()==0){
                        blankSlateLay.setVisibility(View.VISIBLE);
                        blankSlatetext.setText(getContext().getResources().getString(R.string.search_no_result));
                    }else{
                        blankSlateLay.setVisibility(View.GONE);
                    }

                    if (feedListAdapter != null) {
                        feedListAdapter.setFooterEnabled(false);
                        feedListAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (str != null) {
                        loadFromResponse();
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

}
