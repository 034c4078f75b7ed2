/*
 * Shows a paged, pull-to-refresh list of the users of one stream, filtered to read or unread users
 * by the "type" argument, with optional search. getStream builds a request Bundle from the paging
 * state (lastModified, pageIndex, isClientUsers) and posts it as "streamReadUsers". The reply goes
 * to getMandatoryListData, which reports counts through updateCountCallBack, advances paging
 * through setValuesFromActivityResp and appends users to pulseArray. postExecute then either shows
 * a blank-slate message or calls loadFromResponse, which builds the adapter on the first non-empty
 * page and refreshes it afterwards. Restarts replace pulseArray, and a scroll listener calls
 * getStream again when the last row shows.
 */
package com.zoho.zohopulse.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.LikedMemberListAdapter;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.UpdateCountCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

public class MandatoryReadUsersListFragment extends Fragment implements View.OnClickListener {

    private RecyclerView feedListRecyclerView;
    /**
     * Rows loaded so far, one JSON user object per entry. The adapter is handed this same array,
     * so appending and notifying shows new rows. Assigning a new array makes pending replies
     * stale.
     */
    protected JSONArray pulseArray;
    private ProgressBar progressLayout;
    ImageView blankSlateImg;
    private SwipeRefreshLayout pullRefresh;
    /**
     * Timestamp paging cursor taken from the last reply's modifiedTime. Null means start from the
     * top, and the key is then left out of the request.
     */
    private String lastModified = null;
    /**
     * Cleared when the server signals the last page: modifiedTime "0", pageIndex -1, or neither
     * key. With it false, getStream sends nothing.
     */
    public boolean hasMore = true;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Set once the adapter exists, so later pages update it instead of building a new one. It is
     * never cleared, so refreshes reuse the same adapter.
     */
    private boolean isProgress;
    public LikedMemberListAdapter feedListAdapter;
    /**
     * True when no request is in flight. getStream clears it before posting, and each completion
     * path sets it again. The scroll listener only asks for a page while it is true, which keeps
     * two page requests from overlapping.
     */
    public boolean isLoadingData = false;
    public String filterType;
    public String streamID;
    public boolean isRemindAll;
    UpdateCountCallBack updateCountCallBack;
    /**
     * Next page number to request. -1 means the server gave no page, and the key is then omitted
     * from the request.
     */
    private int pageIndex = 0;
    RelativeLayout blankSlateLay;
    CustomTextView blankSlatetext;

    /**
     * isClientUsers is copied from each reply and sent back in the next request. Every restart
     * clears it, so a fresh list starts without it.
     */
    boolean isFromSearch, isClientUsers;
    String searchString;

    /**
     * Empty constructor used when the framework recreates the fragment. updateCountCallBack stays
     * null then, so counts are not reported.
     */
    public MandatoryReadUsersListFragment()
    {
    }

    /**
     * The caller receives the read and unread counts from every reply through this callback.
     */
    public MandatoryReadUsersListFragment(UpdateCountCallBack updateCountCallBack)
    {
        this.updateCountCallBack = updateCountCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // If inflation throws, the failure is only logged and null is returned as the view.
            view = inflater.inflate(R.layout.mandatory_read_fragment, container, false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        try {
            // Getting views
            feedListRecyclerView = rootView.findViewById(R.id.liked_member_list);
            pullRefresh = rootView.findViewById(R.id.pullRefresh);
            progressLayout = rootView.findViewById(R.id.progress_bar);
            initBlankSlate(rootView);
            // Initialize click
            initClick();

            // Arguments must hold "type" and "streamId". getStream calls equals on filterType, so
            // a missing type stops every load.
            getIntent();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        super.onViewCreated(rootView, savedInstanceState);
    }

    private void getIntent() {
        Bundle intent = getArguments();
        filterType = intent.getString("type");
        streamID = intent.getString("streamId");
    }

    /**
     * Pull-to-refresh reloads from the first page and keeps the spinner showing until a reply or
     * error arrives.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshData(true);
        }
    };

    /**
     * Clears the timestamp cursor and the client-users flag. updateFilterData then resets the
     * array, hasMore and pageIndex and sends the request. isShowRefreshIcon decides whether the
     * pull spinner shows during the load.
     */
    public void refreshData(boolean isShowRefreshIcon) {
        try {
            progressLayout.setVisibility(View.GONE);
            lastModified = null;
            isClientUsers = false;
            pullRefresh.setRefreshing(isShowRefreshIcon);
            updateFilterData();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // A fresh array before the first request, so the first reply passes the staleness
            // check in onSuccess.
            pulseArray = new JSONArray();
            CommonUtilUI.initSwipeToRefresh(getContext(), pullRefresh, refreshListener);
            getStream();

            feedListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    super.onScrollStateChanged(recyclerView, newState);

                    try {
                        // Paging pauses while the search field is open.
                        if (feedListAdapter != null && !isSearchIconClicked) {
                            if (NetworkUtil.isInternetavailable(getContext())) {
                                // Loads more when the last row is visible. For example, with 20
                                // rows the last visible position 19 equals 20 - 1, so a page is
                                // requested. layoutManager is set whenever feedListAdapter is,
                                // because initRecyclerView creates the manager first.
                                if ((layoutManager.getItemCount() - 1) == layoutManager.findLastVisibleItemPosition()) {
                                    // Only when more pages exist and no request is in flight.
                                    if (hasMore && isLoadingData) {
                                        getStream();
                                    }
                                }
                            } else {
                                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                            }
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }


                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }




    public void getStream() {

        try {

                if (NetworkUtil.isInternetavailable(getContext())) {
                    blankSlateLay.setVisibility(View.GONE);
                    String payload;
                    // Marks a request as in flight, so scrolling cannot start another until this
                    // one finishes or fails.
                    isLoadingData = false;
                    Bundle bundle=new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("streamId", streamID);
                    if(isClientUsers){
                        bundle.putBoolean("isClientUsers", true);
                    }
                    // Only the "unreadusers" filter sends "true". Any other type sends "false".
                    bundle.putString("isUnread", filterType.equals("unreadusers") ? "true" : "false");
                    if (isFromSearch) {
                        // A search with no text still sends the key, with an empty term.
                        bundle.putString("searchTerm", !TextUtils.isEmpty(searchString)?searchString:"");

                    }
                    if(lastModified!=null) {
                        bundle.putString("lastModifiedTime", lastModified);
                    }

                    // A -1 page index, set when the server gave no page, is left out of the
                    // request.
                    if(pageIndex!=-1){
                      bundle.putInt("pageIndex", pageIndex);
                    }

                    payload = ConnectAPIHandler.INSTANCE.streamReadUsers(bundle);
                    JsonRequest request = new JsonRequest();
                    // Remembered for the staleness check in onSuccess.
                    final JSONArray requestArray = pulseArray;
                    if (NetworkUtil.isInternetavailable(getContext())) {

                        blankSlateLay.setVisibility(View.GONE);
                        if (hasMore) {
                            // The footer spinner appears only below rows already shown. A first
                            // page relies on the pull spinner instead.
                            if ((feedListAdapter != null) && pulseArray.length() > 0) {
                                feedListAdapter.setFooterEnabled(true);
                                feedListAdapter.notifyDataSetChanged();
                            }

                            RestRequestCallback callback = new RestRequestCallback() {
                                @Override
                                public void onSuccess(@NonNull JSONObject response) {
                                    try {

                                        // A response for a list that has since been replaced
                                        // is ignored. Parsing appends to pulseArray on the
                                        // main thread, where the adapter reads it.
                                        if (requestArray != pulseArray) {
                                            return;
                                        }
                                        // getMandatoryListData returns a status string, which
                                        // postExecute maps to a blank slate or to the list.
                                        postExecute(getMandatoryListData(response));
                                    } catch (Exception e) {
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                }

                                @Override
                                public void onError(@Nullable String error) {
                                    // Loading is marked finished, so a later scroll to the bottom
                                    // can retry while hasMore is still true.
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
                            request.requestPost(requireContext(), "streamReadUsers", new JSONObject(), 0, payload,callback);
                        } else {
                            // With no more pages, nothing is sent and loading is marked finished.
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
     * result is the status from getMandatoryListData. The something_went_wrong text shows an
     * error. The no_feed or no_private_message text means an empty page. Any other non-null value,
     * such as "done" or a server reason, goes to loadFromResponse. Null, which comes from a parse
     * failure, only stops the spinners.
     */
    private void postExecute(String result) {
        try {
            // All view changes are posted to the main thread.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        isLoadingData = true;
                        pullRefresh.setRefreshing(false);
                        progressLayout.setVisibility(View.GONE);

                        if (result != null && result.equals(getResources().getString(R.string.something_went_wrong))) {
                            blankSlateLay.setVisibility(View.VISIBLE);
                            blankSlatetext.setText(getResources().getString(R.string.something_went_wrong));
                        } else if (result != null && (result.equalsIgnoreCase(getResources().getString(R.string.no_private_message)) || result.equalsIgnoreCase(getResources().getString(R.string.no_feed)))) {
                            // An empty page after earlier pages only removes the footer and keeps
                            // the rows. Only an empty list shows the blank slate, with text that
                            // depends on the filter.
                            if (pulseArray == null || pulseArray.length() == 0) {
                                blankSlateLay.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(filterType) && filterType.equalsIgnoreCase("unreadusers")) {
                                    blankSlatetext.setText(getContext().getResources().getString(R.string.all_members_read));
                                } else {
                                    blankSlatetext.setText(getContext().getResources().getString(R.string.no_one_read));
                                }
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
     * Reads the streamReadUsers object: reports counts, records isClientUsers, advances paging,
     * then appends usersDetails. Returns "done" after appending, or the no_feed text for an empty
     * or missing list. When result is present and APIErrorHandler does not handle it, returns the
     * server reason. Exceptions fall through to no_feed.
     */
    private String getMandatoryListData(JSONObject jsonResponse) {
        try {

            if (jsonResponse != null && jsonResponse.has("streamReadUsers")) {
                JSONObject jsonObj = new JSONObject();
                jsonObj = jsonResponse.getJSONObject("streamReadUsers");
                if(jsonObj.has("readUsersCount") || jsonObj.has("unreadUsersCount")) {
                    if(updateCountCallBack!=null) {
                        // A missing count is passed as -1. For example, a reply with only
                        // readUsersCount 12 reports (12, -1).
                        updateCountCallBack.updateReadCount(jsonObj.optInt("readUsersCount", -1), jsonObj.optInt("unreadUsersCount", -1));
                    }
                }
                if(jsonObj.has("isClientUsers")) {
                    // Set before paging is computed, so the next getStream sends isClientUsers
                    // once the server has switched to client users.
                    isClientUsers = jsonObj.optBoolean("isClientUsers", false);
                }
                else{
                    isClientUsers = false;
                }
                setValuesFromActivityResp(jsonObj);
                if (jsonObj.has("usersDetails")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("usersDetails");
                    if (jsonArray.length() > 0) {
                        return parseUserActivityList(jsonArray);
                    } else {
                        return getResources().getString(R.string.no_feed);
                    }
                } else {
                    if (jsonObj.has("result")) {
                        if(!new APIErrorHandler(getActivity()).handleErrorAndShowMessage(jsonObj)) {
                            return jsonObj.getString("reason");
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
     * Appends each user object to pulseArray in order and returns "done". If an element is not an
     * object, the rows appended before it stay and null is returned.
     */
    private String parseUserActivityList(JSONArray jArr) {
        try {
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject post = jArr.getJSONObject(i);
                pulseArray.put(post);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
        return "done";
    }

    /**
     * Chooses the paging mode from the reply. modifiedTime becomes the next cursor, and "0" means
     * the last page. Otherwise pageIndex is used: -1 ends paging, and a reply of page 2 makes the
     * next request ask for page 3. Page 0 with isClientUsers true stays at 0, so the client-user
     * list is fetched from its first page. With neither key, paging ends.
     */
    void setValuesFromActivityResp(JSONObject object) {
        try {
            if (object.has("modifiedTime")) {
                lastModified = object.getString("modifiedTime");
                if (lastModified != null) {
                    if (lastModified.equals("0")) {
                        notifyBottomProgressDismiss();
                        hasMore = false;
                    }
                }
            } else if (object.has("pageIndex")) {
                pageIndex = object.optInt("pageIndex", -1);
                if(pageIndex==-1){
                    hasMore = false;
                    notifyBottomProgressDismiss();
                }
                else{
                    if(object.has("isClientUsers") && object.optBoolean("isClientUsers", false) && pageIndex==0){
                        // client users start over at the first page
                    }
                    else{
                        pageIndex+=1;
                    }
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
     * Hides the footer spinner through runOnUiThread. Nothing happens before the adapter exists.
     */
    private void notifyBottomProgressDismiss() {
        try {
            if (feedListAdapter != null) {
                getActivity().runOnUiThread(new Runnable() {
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
     * Shows pulseArray. The first time it has rows, the RecyclerView is set up with it; afterwards
     * the adapter is handed the current array and redrawn. An empty array shows a blank slate
     * whose text depends on search and on the filter.
     */
    public void loadFromResponse() {
        try {
            if (pulseArray != null && pulseArray.length() > 0) {
                blankSlateLay.setVisibility(View.GONE);
                if (!isProgress) {
                    isProgress = true;
                    initRecyclerView(pulseArray);

                }

                else {
                    isLoadingData = true;
                    // The array is passed again because restarts replace pulseArray, and the
                    // adapter would otherwise keep showing the old one.
                    feedListAdapter.updateAdapterValues(pulseArray, false);
                    feedListAdapter.notifyDataSetChanged();

                }
            } else {
                blankSlateLay.setVisibility(View.VISIBLE);
                if(isFromSearch){
                    blankSlatetext.setText(getContext().getResources().getString(R.string.search_no_result));
                }
                else if(!TextUtils.isEmpty(filterType) && filterType.equalsIgnoreCase("unreadusers")){
                    blankSlatetext.setText(getContext().getResources().getString(R.string.all_members_read));
                }
                else{
                    blankSlatetext.setText(getContext().getResources().getString(R.string.no_one_read));
                }

                if (feedListAdapter != null) {
                    feedListAdapter.setFooterEnabled(false);
                    feedListAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The parameter shadows the field; the only caller here passes pulseArray. The adapter starts
     * with its footer off, and the scroll listener relies on the layoutManager created here.
     */
    public void initRecyclerView(JSONArray pulseArray) {
        try {
            layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, null);
            feedListAdapter = new LikedMemberListAdapter(pulseArray, getActivity(), filterType, streamID);
            feedListAdapter.setFooterEnabled(false);
            feedListRecyclerView.setLayoutManager(layoutManager);
            feedListRecyclerView.setAdapter(feedListAdapter);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Starts the list over. A new empty array makes pending replies stale and empties the adapter,
     * then paging state is reset before the first page is requested. refreshData clears
     * lastModified and isClientUsers before calling this.
     */
    public void updateFilterData() {
        try {
            pulseArray = new JSONArray();
            if (feedListAdapter != null) {
                feedListAdapter.updateAdapterValues(pulseArray, false);
                feedListAdapter.setFooterEnabled(false);
                feedListAdapter.notifyDataSetChanged();
            }
            blankSlateLay.setVisibility(View.GONE);
            hasMore=true;
            pageIndex=0;
            getStream();

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onResume() {
        // Coming back to the screen drops a finished search and reloads the full list, unless the
        // search field is still open.
        clearSearchAndRefresh();
       super.onResume();
    }

    public void clearSearchAndRefresh(){
        if(isFromSearch && !TextUtils.isEmpty(searchString) && !isSearchIconClicked){
            isFromSearch = false;
            isClientUsers = false;
            searchString="";
            refreshData(true);
        }
    }


    /**
     * While true, pull-to-refresh is off and scrolling does not load more pages.
     */
    boolean isSearchIconClicked = false;

    public void searchIconClicked() {
        try{
            isSearchIconClicked = true;
            pullRefresh.setEnabled(false);
            pullRefresh.setRefreshing(false);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void closeSearchIconClicked(){
        try{
            isSearchIconClicked = false;
            pullRefresh.setEnabled(true);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sets the default blank-slate text and image. getStream, postExecute and loadFromResponse
     * replace the text with their own messages.
     */
    public void initBlankSlate(View rootView) {
        blankSlateLay = rootView.findViewById(R.id.blank_slate_lay);
        blankSlatetext = rootView.findViewById(R.id.blank_state_text);
        blankSlateImg = rootView.findViewById(R.id.blank_state_image);
        blankSlatetext.setText(getResources().getString(R.string.no_feed));
        blankSlateImg.setImageResource(R.drawable.zc_blackslate_feeds);
    }

    /**
     * type is only stored and returned. The request uses filterType from the arguments instead.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    String type;

    /**
     * Starts a search from the first page. The term is sent with every page until
     * clearSearchAndRefresh drops it.
     */
    public void loadSearchString(String string){
        isFromSearch = true;
        isClientUsers = false;
        searchString = string;
        refreshData(true);
    }

    /**
     * Records the remind-all state and passes it on to the adapter if one exists; with no adapter
     * yet, only the flag is set.
     */
    public void remindAll(){
        isRemindAll = true;
        if(feedListAdapter!=null)
            feedListAdapter.setReminderNotifyAll();
    }
    public void initClick() {}

    @Override
    public void onClick(View v) {
    }

}
