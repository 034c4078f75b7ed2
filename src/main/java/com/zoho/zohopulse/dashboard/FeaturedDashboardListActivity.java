/*
 * Shows a paged list of featured posts, fetching each page through the shared
 * CustomwidgetsController, which keeps the last response and page index between calls.
 * loadDashBoard reads the next page index from the stored response, builds the request URL, waits
 * for the scope check and then asks the controller to run the request with this activity as its
 * status callback. onApiCallSuccess appends new rows to quickLinksModelArray, the same list the
 * adapter reads, and onApiCallError undoes the loading state. hasMore and isLoadingData decide
 * when scrolling to the end asks for another page, and pull to refresh clears the list and
 * controller state before loading again. Four helper methods switch the overlay views between
 * progress, blank, error and list states.
 */
package com.zoho.zohopulse.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.dashboard.controller.CustomwidgetsController;
import com.zoho.zohopulse.dashboard.model.FeaturedWidgetsModel;
import com.zoho.zohopulse.dashboard.model.QuickLinksDashboardModel;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

public class FeaturedDashboardListActivity extends ParentActivity implements ApiCallStatusCallBack, View.OnClickListener {
    Toolbar toolBar;
    CustomTextView toolBarTitle;
    ImageView backBtn;
    RecyclerView recyclerView;
    WrapContentLinearLayoutManager layoutManager;
    FeatureListAdapter featureListAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Turns false once a response carries page index -1; scroll paging then stops until
     * pullRefresh sets it back to true.
     */
    public boolean hasMore = true;
    /**
     * True from the moment a page request starts until a success, error or failed token callback
     * clears it, so scroll events cannot send a second request for the same page.
     */
    public boolean isLoadingData = false;
    /**
     * Collects every loaded page and is the object the adapter reads, so adding here and calling
     * updateValue shows the new rows; pullRefresh swaps in a new empty list.
     */
    ArrayList<QuickLinksDashboardModel> quickLinksModelArray = new ArrayList<>();
    ProgressBar progressBar;
    LinearLayout networkErrorLayout;
    CustomTextView errorMessageDisplayTxt, retryBtn;
    RelativeLayout noFeatureWidgetsLay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before the click listeners and visibility helpers, since they use the
        // views it finds; the first load starts with only the spinner visible.
        setContentView(R.layout.featured_list_layout);
        initView();
        initClickListener();
        visibleProgressAndGoneEveryLay();
        loadDashBoard();
    }

    private void initClickListener() {
        backBtn.setOnClickListener(this);
        retryBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Retry shows the spinner again and requests with whatever page index the controller still
        // holds.
        if (v.getId() == R.id.retry_btn) {
            visibleProgressAndGoneEveryLay();
            loadDashBoard();
        } else if(v.getId() == R.id.back_btn) {
            finish();
        }
    }
    @Override
    public void onApiCallSuccess(String callResponse) {
        try {
            swipeRefreshLayout.setRefreshing(false);
            isLoadingData = false;
            progressBar.setVisibility(View.GONE);
            // The result is read from the controller rather than from callResponse; instanceof
            // already rejects null.
            if (CustomwidgetsController.getInstance(this).getResponse() != null && CustomwidgetsController.getInstance(this).getResponse() instanceof FeaturedWidgetsModel) {
                FeaturedWidgetsModel featuredWidgetsModel = (FeaturedWidgetsModel) CustomwidgetsController.getInstance(this).getResponse();
                if (featuredWidgetsModel != null) {
                    // Page index -1 marks the last page; a response with index 3 keeps hasMore
                    // true, and the next load sends 3 because loadDashBoard reads it from this
                    // stored model.
                    hasMore = featuredWidgetsModel.getPageIndex() != -1;
                    // Three outcomes: new rows are appended and the overlays hidden; no rows with
                    // nothing loaded yet shows the blank state; no rows after earlier pages only
                    // hides the overlays so the existing list stays.
                    if (featuredWidgetsModel.getQuickLinksModelArrayList() != null && featuredWidgetsModel.getQuickLinksModelArrayList().size() > 0) {
                        goneErrorLayout();
                        initRecycle(featuredWidgetsModel.getQuickLinksModelArrayList());
                    } else if (quickLinksModelArray != null && quickLinksModelArray.size() == 0) {
                        visibleNoWidgetsAndHideAll();
                    } else {
                        goneErrorLayout();
                    }
                }
            } else {
                // When the controller holds no featured model, only its own page index decides
                // whether paging ends.
                if (CustomwidgetsController.getInstance(this).getPageIndex() == -1) {
                    hasMore = false;
                }
            }
        } catch (Exception e) {
            // Exceptions here are only logged; the spinners and loading flag have already been
            // reset above.
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Each of these helpers sets all three overlay views together, so no overlay from an earlier
     * state stays visible; none of them touches the list itself.
     */
    private void visibleNoWidgetsAndHideAll() {
        noFeatureWidgetsLay.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    private void goneErrorLayout() {
        noFeatureWidgetsLay.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    private void visibleProgressAndGoneEveryLay() {
        noFeatureWidgetsLay.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
    }
    /**
     * The only state that also sets the error text; it serves both the no-network case and a
     * failed token fetch.
     */
    private void visibleNetworkLay(String message) {
        noFeatureWidgetsLay.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
        errorMessageDisplayTxt.setText(message);
    }

    @Override
    public void onApiCallError(String callResponse, String errorCode) {
        // Stops the spinners and clears isLoadingData so scroll paging can retry after an error.
        swipeRefreshLayout.setRefreshing(false);
        isLoadingData = false;
        progressBar.setVisibility(View.GONE);
        // The footer is switched off and the adapter redrawn so it stops treating positions past
        // the list as progress rows after a failed page.
        if (featureListAdapter != null) {
            featureListAdapter.setFooterEnabled(false);
            featureListAdapter.notifyDataSetChanged();
        }
        showToast();
    }

    public void showToast() {
        // With rows already loaded, an error leaves the list in view and shows nothing more; only
        // an empty list gets the error layout, the retry button and a long toast.
        if (quickLinksModelArray != null && quickLinksModelArray.size() > 0) {
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            retryBtn.setVisibility(View.VISIBLE);
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    private void initView() {
        toolBarTitle = findViewById(R.id.title_name);
        toolBar = findViewById(R.id.tool_bar);
        backBtn = findViewById(R.id.back_btn);
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        progressBar = findViewById(R.id.progress_bar);
        networkErrorLayout = findViewById(R.id.network_error_layout);
        errorMessageDisplayTxt = findViewById(R.id.error_message_display_txt);
        retryBtn = findViewById(R.id.retry_btn);
        noFeatureWidgetsLay = findViewById(R.id.blank_state_layout);
        // Paging is driven by scroll-state changes, so the listener is attached here once,
        // together with pull to refresh.
        recyclerView.addOnScrollListener(recyclerViewScrollLis);
        CommonUtilUI.initSwipeToRefresh(this, swipeRefreshLayout, refreshListener);
    }

    public void initRecycle(ArrayList<QuickLinksDashboardModel> mQuicklynkModel) {
        // The first call creates the layout manager and the adapter, handing it
        // quickLinksModelArray itself; later calls append and push the list with updateValue,
        // which redraws every row, and ignore an empty or null page.
        if (featureListAdapter == null) {
            layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false, null);
            recyclerView.setLayoutManager(layoutManager);
            quickLinksModelArray.addAll(mQuicklynkModel);
            featureListAdapter = new FeatureListAdapter(this, quickLinksModelArray);
            recyclerView.setAdapter(featureListAdapter);
        } else {
            if (mQuicklynkModel != null && mQuicklynkModel.size() > 0) {
                quickLinksModelArray.addAll(mQuicklynkModel);
                featureListAdapter.updateValue(quickLinksModelArray);
            }
        }
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                // Offline, the refresh spinner is simply stopped; pullRefresh also checks the
                // network itself.
                if (NetworkUtil.isInternetavailable(FeaturedDashboardListActivity.this)) {
                    pullRefresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    public void loadDashBoard() {
        try {
            if (NetworkUtil.isInternetavailable(this)) {
                // Without a stored featured model the request is sent with index -1, the same
                // value pullRefresh resets the controller to.
                int pageIndex = -1;
                if (CustomwidgetsController.getInstance(this).getResponse() instanceof FeaturedWidgetsModel && CustomwidgetsController.getInstance(this).getResponse() != null) {
                    pageIndex = ((FeaturedWidgetsModel) CustomwidgetsController.getInstance(this).getResponse()).getPageIndex();
                }
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                bundle.putInt("pageIndex", pageIndex);
                // The URL is built before the scope check so the success callback only has to send
                // it.
                final String finalUrl = ConnectAPIHandler.INSTANCE.featuredPosts(bundle);
                // The request is sent only after the token fetch for the "common" scope completes;
                // a failed fetch resets the loading state instead.
                new CommonUtils().checkScopeEnhancement(this, "common", new IAMSupportCallback() {
                    @Override
                    public void onTokenFetchCompleted(Bundle bundle) {
                        callAPI(finalUrl);
                    }

                    @Override
                    public void onTokenFetchFailed(Exception exe, String iamErrorCode, String iamErrorMessage) {
                        // Same cleanup as onApiCallError, but it always shows the error layout
                        // with a message, even when rows are already loaded.
                        swipeRefreshLayout.setRefreshing(false);
                        isLoadingData = false;
                        if (featureListAdapter != null) {
                            featureListAdapter.setFooterEnabled(false);
                            featureListAdapter.notifyDataSetChanged();
                        }
                        visibleNetworkLay(getString(R.string.something_went_wrong));
                    }

                    @Override
                    public void onTokenFetchInitiated() {

                    }
                }, new AlertDialogCallback() {
                    @Override
                    public void negativeCallback() {
                        // Declining the access prompt only shows a toast.
                        CommonUtilUI.showToast(getResources().getString(R.string.files_no_access_msg));
                    }

                    @Override
                    public void onCancelClickedCallback() {

                    }

                    @Override
                    public void positiveCallback() {

                    }
                });
            } else {
                // Offline, no request is made and the error layout shows the no-network text.
                visibleNetworkLay(getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void callAPI(String finalUrl) {
        // This activity is passed as the status callback, and onApiCallSuccess reads the result
        // back from the same controller instance.
        CustomwidgetsController.getInstance(this).commonExecutionAPIMethod(finalUrl, "featuredPosts", this);
    }

    RecyclerView.OnScrollListener recyclerViewScrollLis = new RecyclerView.OnScrollListener() {

        // These fields persist for the listener's lifetime and carry scroll direction and distance
        // from one onScrolled call to the next.
        final int hideThreshold = 120;
        final int hideThresholdDown = 20;
        int scrolledDistance = 0;
        boolean controlsVisible = true;
        int verticalOffset;
        boolean scrollingUp;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                if (NetworkUtil.isInternetavailable(FeaturedDashboardListActivity.this)) {
                    // Loads more only when the last adapter position is visible, more pages exist
                    // and no request is running.
                    if (layoutManager.getItemCount() - 1 == layoutManager.findLastVisibleItemPosition() && hasMore && !isLoadingData) {
                        // The footer and loading flags are set before the request so a further
                        // state change cannot start a duplicate load.
                        featureListAdapter.setFooterEnabled(true);
                        isLoadingData = true;
                        featureListAdapter.notifyDataSetChanged();
                        loadDashBoard();
                    }
                } else {
                    // Offline, the footer flag is switched off and a snackbar explains why; no
                    // request is made.
                    featureListAdapter.setFooterEnabled(false);
                    snackBar(getResources().getString(R.string.network_not_available));
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            verticalOffset += dy;
            // True whenever dy is positive.
            scrollingUp = dy > 0;

            // Distance grows only with movement in the direction that would flip the state. With
            // controls visible and dy of 50 on each call it reaches 50, 100 and 150; the fourth
            // call sees 150 > 120, marks controls hidden and resets to 0. Once hidden, upward
            // movement summing below -20 marks them visible again.
            if (scrolledDistance > hideThreshold && controlsVisible) {
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -hideThresholdDown && !controlsVisible) {
                controlsVisible = true;
                scrolledDistance = 0;
            }

            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }
    };

    void snackBar(String message) {
        try {

            // The snackbar is shown in parentContainer; any failure is only logged.
            Utils.toastMsgSnackBar(message, parentContainer);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Clears the loaded list and reloads from the first page.
     */
    public void pullRefresh() {
        try {
            if (NetworkUtil.isInternetavailable(this)) {
                // A new list object is made rather than clearing the old one, then handed to the
                // adapter so both share it again.
                quickLinksModelArray = new ArrayList<>();
                if (featureListAdapter != null) {
                    featureListAdapter.updateValue(quickLinksModelArray);
                }
                // Dropping the stored response makes loadDashBoard send page index -1.
                CustomwidgetsController.getInstance(this).setResponse(null);
                CustomwidgetsController.getInstance(this).setPageIndex(-1);
                hasMore = true;
                // Set before loading so scroll paging cannot start a parallel request during the
                // refresh.
                isLoadingData = true;
                loadDashBoard();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                // The snackbar's action runs snackBarCallBack, which retries the refresh.
                Utils.snackBarNoNetwork(getResources().getString(R.string.network_not_available), "", snackBarCallBack, swipeRefreshLayout);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    SnackBarCallBack snackBarCallBack = new SnackBarCallBack() {
        @Override
        public void onClick(View view) {
            try {
                // The spinner is restarted before retrying; if the device is still offline,
                // pullRefresh stops it and shows the snackbar again.
                swipeRefreshLayout.setRefreshing(true);
                pullRefresh();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

}
