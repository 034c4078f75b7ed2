/*
 * Shows the current user's items under moderation as a paged, pull-to-refresh list. executeCall
 * requests "userModerationItems" through the shared controller and passes the stored modifiedTime
 * as a page cursor. onApiCallSuccess reads the parsed page back from the controller and either
 * appends it to moderationList or, after a pull-to-refresh, replaces the list. Scrolling to the
 * end fetches the next page while hasMore holds, and a null cursor ends paging. isLoadingData
 * prevents overlapping loads, and refreshPending defers a refresh requested mid-load until that
 * load ends.
 */
package com.zoho.zohopulse.moderation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.FeedListAdapter;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyModerationFragment extends Fragment implements ApiCallStatusCallBack, View.OnClickListener {
    RecyclerView recyclerView;
    WrapContentLinearLayoutManager layoutManager;

    FeedListAdapter awaitingModerationAdapter;

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // When offline, the spinner stops. The no-network layout replaces the list only if
            // nothing is listed; otherwise a toast keeps the existing items visible.
            try {
                if (NetworkUtil.isInternetavailable(getContext())) {
                    // A page still loading is dropped when it lands and the refresh runs then.
                    if (isLoadingData) {
                        refreshPending = true;
                        return;
                    }
                    // Clearing the stored page and cursor makes executeCall fetch the first page
                    // again.
                    MyModerationController.getInstance().emptyResponse();
                    MyModerationController.getInstance().setModifiedTime(null);

                    // Tells the next successful reply to replace the list instead of appending to
                    // it.
                    pullRefresh = true;

                    executeCall();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    if (moderationList == null || moderationList.length() == 0) {
                        noNetworkVisibility();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Follows the cursor after each reply: true while the server returned a modifiedTime. Only the
     * scroll listener reads it.
     */
    boolean hasMore = true;
    boolean pullRefresh;
    /**
     * Set when a request starts and cleared by either callback. The scroll listener and the
     * refresh listener check it so that only one request runs at a time.
     */
    boolean isLoadingData = false;
    /**
     * Set when a refresh arrives mid-load. The next callback then drops that load's result and
     * runs the refresh.
     */
    boolean refreshPending;
    CustomTextView noNetworkLay;
    /**
     * Holds every item shown so far, across pages; the adapter is given this same array.
     */
    JSONArray moderationList;
    LinearLayout noItemLay;
    ProgressBar progressBar;
    ImageView blankSlateImg;
    CustomTextView blankStateText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.awaiting_moderation_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The controller is shared across fragment instances, so a cursor left by an earlier
        // screen would make the first request start mid-list.
        MyModerationController.getInstance().setModifiedTime(null);
        initRecycle();
        setBlankSlateImg();
    }

    private void setBlankSlateImg() {
        blankSlateImg.setImageDrawable(CommonUtils.getDrawable(getContext(), R.drawable.zc_blackslate_feeds));
        blankStateText.setText(getString(R.string.no_item_found_my_moderation));
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        noNetworkLay = view.findViewById(R.id.network_error_layout);
        noItemLay = view.findViewById(R.id.no_item_lay);
        blankSlateImg = view.findViewById(R.id.blank_state_image);
        blankStateText = view.findViewById(R.id.blank_state_text);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The retry click listener is attached only when the first load finds no network.
        if (NetworkUtil.isInternetavailable(getActivity())) {
            executeCall();
        } else {
            noNetworkVisibility();
            noNetworkLay.setOnClickListener(this);
        }
    }

    private void noItemAvailable() {
        noNetworkLay.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        noItemLay.setVisibility(View.VISIBLE);
    }

    private void noNetworkVisibility() {
        noNetworkLay.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        noItemLay.setVisibility(View.GONE);
    }

    private void recyclerViewVisibility() {
        noNetworkLay.setVisibility(View.GONE);
        // The progress bar stands in for the list while a retry loads.
        progressBar.setVisibility(View.VISIBLE);
        noItemLay.setVisibility(View.GONE);
    }

    private void executeCall() {
        // Set before the request so that a scroll or refresh arriving before the reply does not
        // start a second request.
        isLoadingData = true;
        Bundle requestParams = new Bundle();
        requestParams.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        // The first page is requested without a modifiedTime; later pages pass the cursor from the
        // previous reply.
        if (MyModerationController.getInstance() != null && MyModerationController.getInstance().getModifiedTime() != null) {
            requestParams.putString("modifiedTime", MyModerationController.getInstance().getModifiedTime());
        }
        String myModerationUrl = ConnectAPIHandler.INSTANCE.getUserModerationItemsUrl(requestParams);
        MyModerationController.getInstance().executeApiCall(getActivity(), myModerationUrl, "userModerationItems", this, 1);
    }

    @Override
    public void onApiCallSuccess(String apiName) {
        try {

            isLoadingData = false;
            // The deferred refresh clears the controller's page and cursor before reloading, so
            // the page that just arrived is never shown.
            if (refreshPending) {
                refreshPending = false;
                refreshListener.onRefresh();
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (MyModerationController.getInstance().getModifiedTime() == null) {
                hasMore = false;
            } else {
                hasMore = true;
            }


            swipeRefreshLayout.setRefreshing(false);
            // The loading footer that the scroll listener turned on is hidden once any page
            // arrives.
            awaitingModerationAdapter.setFooterEnabled(false);
            awaitingModerationAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            if (awaitingModerationAdapter == null) {
                return;
            }
            Object responseObj = MyModerationController.getInstance().getResponseObj();
            // A refresh that returns nothing empties the list, so items removed on the server
            // disappear. The branch below then shows the blank slate, because the list is now
            // empty.
            if (pullRefresh && (responseObj == null || ((JSONArray) responseObj).length() == 0)) {
                // An empty refresh drops the items shown before it.
                pullRefresh = false;
                moderationList = new JSONArray();
                awaitingModerationAdapter.updateData(moderationList);
                awaitingModerationAdapter.notifyDataSetChanged();
            }
            // Without a refresh, a page of 3 added to 5 shown items leaves 8. After a refresh, the
            // same page leaves 3, because the list is first recreated.
            if (MyModerationController.getInstance().getResponseObj() != null) {
                JSONArray dataArray = (JSONArray) MyModerationController.getInstance().getResponseObj();
                if (dataArray.length() > 0) {
                    noNetworkLay.setVisibility(View.GONE);
                    noItemLay.setVisibility(View.GONE);
                    // A refreshed page with items replaces the list.
                    if (pullRefresh) {
                        moderationList = new JSONArray();
                        pullRefresh = false;
                    }
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            moderationList.put(dataArray.getJSONObject(i));
                        } catch (JSONException e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                    awaitingModerationAdapter.updateData(moderationList);
                    awaitingModerationAdapter.notifyDataSetChanged();
                } else {
                    // An empty page ends the refresh state. The blank slate appears only if
                    // nothing was listed before.
                    pullRefresh = false;
                    if ((moderationList == null || moderationList.length() == 0)) {
                        noItemAvailable();
                    }
                    return;
                }
            } else if (moderationList == null || moderationList.length() == 0) {
                noItemAvailable();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onApiCallError(String errMsg, String apiName) {
        try {
            isLoadingData = false;
            // Same deferral as on success: the failed load is ignored and the pending refresh runs
            // now.
            if (refreshPending) {
                refreshPending = false;
                refreshListener.onRefresh();
                return;
            }

            swipeRefreshLayout.setRefreshing(false);
            awaitingModerationAdapter.setFooterEnabled(false);
            awaitingModerationAdapter.notifyDataSetChanged();

            // Items already shown stay on screen after an error; the no-network layout appears
            // only over an empty list.
            if (moderationList == null || moderationList.length() == 0) {
                noNetworkVisibility();
            } else {
                progressBar.setVisibility(View.GONE);
            }
            Toast.makeText(getContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    public void initRecycle() {
        // The layout manager must exist before the scroll listener runs, because the listener
        // reads item counts from it.
        layoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false, null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(recyclerViewScrollLis);
        CommonUtilUI.initSwipeToRefresh(getContext(), swipeRefreshLayout, refreshListener);

        // Starts each view with an empty list, so later appends never meet null.
        moderationList = new JSONArray();

        awaitingModerationAdapter = new FeedListAdapter(getActivity());
        awaitingModerationAdapter.setIsFromModerationFeed();
        // Tells the adapter which moderation list it renders.
        awaitingModerationAdapter.setModerationType("userModerationItems");
        recyclerView.setAdapter(awaitingModerationAdapter);
    }

    RecyclerView.OnScrollListener recyclerViewScrollLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {

                if (NetworkUtil.isInternetavailable(getContext())) {
                    int visibleItemCount = layoutManager.getItemCount();
                    // Adding 1 turns the zero-based position into a count. With 20 items and index
                    // 19 visible, 20 >= 20, so the next page is requested.
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition() + 1;

                    if (lastVisibleItem >= visibleItemCount && hasMore) {
                        // The footer is shown and the flag set before the call, so another scroll
                        // event during the request is ignored.
                        if (!isLoadingData) {
                            awaitingModerationAdapter.setFooterEnabled(true);
                            isLoadingData = true;
                            awaitingModerationAdapter.notifyDataSetChanged();
                            executeCall();
                        }
                    }
                } else {
                    // Offline, no page is requested and the loading footer is hidden.
                    awaitingModerationAdapter.setFooterEnabled(false);
                    awaitingModerationAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.network_error_layout) {
            // The retry fetches from the current cursor, and the progress bar replaces the error
            // layout until a callback arrives.
            executeCall();
            recyclerViewVisibility();
        }
    }

    /**
     * Removes every id listed in the app-wide removed list from the shown items, then redraws.
     * When that list is empty or null, it only shows the blank slate if nothing is listed.
     */
    public void checkAndUpdateList() {
        try {
            if (AppController.getInstance().underModerationRemovedList != null) {
                if (AppController.getInstance().underModerationRemovedList.size() > 0) {
                    for (int i = 0; i < AppController.getInstance().underModerationRemovedList.size(); i++) {
                        removeItemUsingID(AppController.getInstance().underModerationRemovedList.get(i));
                    }
                    awaitingModerationAdapter.updateData(moderationList);
                    awaitingModerationAdapter.notifyDataSetChanged();
                    return;
                }
            }
            if ((moderationList == null || moderationList.length() == 0)) {
                noItemAvailable();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void removeItemUsingID(String id) {
        try {
            // Ids are compared ignoring case and every match is removed. Stepping i back rechecks
            // the item that shifted into the freed slot, so with ids [a,b,b] removing b leaves
            // [a]. An item without "id" throws, and the scan stops at that item.
            for (int i = 0; i < moderationList.length(); i++) {
                JSONObject moderationItem = moderationList.getJSONObject(i);
                String streamID = moderationItem.getString("id");

                if (streamID.equalsIgnoreCase(id)) {
                    removeItemUsingPos(i);
                    i--;
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void removeItemUsingPos(int position) {
        moderationList.remove(position);
    }

    public void updateResultObjectInList(JSONObject obj, int position) {
        try {
            // Replaces the item at position; a negative position throws and is only logged.
            moderationList.put(position, obj);
            awaitingModerationAdapter.updateData(moderationList);
            awaitingModerationAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
