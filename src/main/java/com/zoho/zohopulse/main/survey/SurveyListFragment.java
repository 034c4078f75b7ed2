/*
 * Shows a paged list of surveys filtered as all, published, closed or draft, with each filter
 * served by its own list controller. apiName picks which controller gets the request and whose
 * stored response is read back in onApiCallSuccess and onApiCallError; it comes from the "from"
 * argument, setApiName or the dropdown. A load first passes the "survey" scope check in
 * loadRecentSurveyList, whose completion calls callAPI. The controller then reports back through
 * ApiCallStatusCallBack, and updateAdapter appends the page, while hasMore and isLoadingData
 * decide whether the scroll listener may ask for another page. Pull-to-refresh, dropdown changes
 * and filter changes clear the list and set the controller's page index to -1 before reloading.
 */
package com.zoho.zohopulse.main.survey;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.files.FolderListActivity;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.survey.controller.AllSurveyListController;
import com.zoho.zohopulse.main.survey.controller.ClosedSurveyListController;
import com.zoho.zohopulse.main.survey.controller.DraftSurveyListController;
import com.zoho.zohopulse.main.survey.controller.PublishedSurveyListController;
import com.zoho.zohopulse.main.survey.model.SurveyModel;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ApiCallStatusCallBack so the survey list controllers can report request results back
 * to this fragment; onClick reacts only to the retry button and to a cancel_move id.
 */
public class SurveyListFragment extends Fragment implements View.OnClickListener, ApiCallStatusCallBack {
    RecyclerView fileRecyclerView;
    ProgressBar progressBar;
    WrapContentLinearLayoutManager layoutManager;
    /**
     * Starts true so the first scroll to the end can ask for a page; hasMoreByType recomputes it
     * after every successful response and pullRefresh sets it back to true.
     */
    boolean hasMore = true;
    /**
     * Guards against overlapping page requests from repeated scroll events; the scroll listener
     * and pullRefresh set it, updateAdapter and stopLoading clear it.
     */
    boolean isLoadingData = false;
    /**
     * Compared case-insensitively with "all", "published", "closed" and "draft"; any other
     * non-null value makes callAPI send nothing and the response handlers do nothing.
     */
    String apiName;
    LinearLayout noFileMsg;
    ImageView blankStateImage;
    CustomTextView blankStateText;
    String folderId;
    Activity activity;
    /**
     * Holds the parent fragment, or null when an activity hosts this fragment directly; it is
     * passed on to the adapter.
     */
    Fragment context;
    /**
     * Collects every page loaded since the last refresh; the adapter is handed this list, so
     * pullRefresh replaces it and passes the new instance on.
     */
    ArrayList<SurveyModel> surveyModelArrayList = new ArrayList<SurveyModel>();
    FrameLayout parentLayout;
    RelativeLayout parentLay, retryLay, menuBar;
    CustomTextView retryBtn;
    public SurveyListAdapter surveyListAdapter;
    CustomTextView listTypeDropdown;
    View popUpView;
    PopupWindow popupWindow;
    /**
     * Only read in callAPI, where a set URL with no partition id stops the request.
     */
    String partitionUrl;
    String partitionId;
    /**
     * Starts as the localized "all" string; changeFilterOption compares against it to skip
     * reloading the filter already shown.
     */
    String filterType;
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Only stores the name; it takes effect on the next callAPI and the next response, and the
     * dropdown listener calls pullRefresh itself afterwards.
     */
    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.survey_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When nested, the activity comes from the parent fragment, otherwise from this fragment's
        // own host.
        context = getParentFragment();
        if (context != null) {
            activity = context.getActivity();
        } else {
            activity = getActivity();
        }
        parentLayout = view.findViewById(R.id.parent_layout);
        parentLay = view.findViewById(R.id.parent_lay);
        retryLay = view.findViewById(R.id.retry_lay);
        menuBar = view.findViewById(R.id.menu_bar);
        menuBar.setVisibility(View.GONE);
        retryBtn = view.findViewById(R.id.retry_btn);
        listTypeDropdown = view.findViewById(R.id.list_type);
        fileRecyclerView = view.findViewById(R.id.survey_recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        // A "from" argument overrides any apiName set through setApiName before the view was
        // created.
        if(getArguments() != null &&  getArguments().containsKey("from"))
        {
            apiName = getArguments().getString("from");
        }
        noFileMsg =  view.findViewById(R.id.blank_state_layout);
        blankStateImage =  view.findViewById(R.id.blank_state_image);
        blankStateImage.setImageResource(R.drawable.zc_blackslate_survey);
        blankStateText =  view.findViewById(R.id.blank_state_text);
        mSwipeRefreshLayout = view.findViewById(R.id.pullRefresh);
        // The scroll listener reads layoutManager, which stays null until the first non-empty page
        // builds the adapter; until then its exception is caught and ignored.
        fileRecyclerView.addOnScrollListener(recyclerViewScrollLis);
        filterType = getContext().getString(R.string.all);
        // The first load starts here, before the dropdown and swipe listeners are attached; with
        // no network a snackbar whose action retries the load is shown instead.
        getFileList();
        listTypeDropdown.setOnClickListener(v -> showSurveyListTypeDropDown());
        CommonUtilUI.initSwipeToRefresh(getActivity(), mSwipeRefreshLayout, refreshListener);
    }

    /**
     * The item order must match the cases in listTypeItemListener and the indexes from
     * getTypeByPos: 0 all, 1 published, 2 closed, 3 draft.
     */
    public void showSurveyListTypeDropDown() {
        List<String> surveyTypeItems = new ArrayList<>();
        surveyTypeItems.add(getString(R.string.all_small));
        surveyTypeItems.add(getString(R.string.published));
        surveyTypeItems.add(getString(R.string.closed));
        surveyTypeItems.add(getString(R.string.draft));
        // A new popup view and window are built on every open, so getPopupWindow returns the
        // window that is showing when an item is picked.
        setPopupWindow();
        CommonUtilUI.showPopup(getActivity(), parentLay, getPopupWindow(), popUpView, surveyTypeItems, null, listTypeItemListener, false, false, -1);
    }

    /**
     * Turns the picked position into an apiName and reloads; for example position 2 sets "closed",
     * and pullRefresh then resets the closed controller's page index and requests its first page.
     */
    AdapterView.OnItemClickListener listTypeItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (getPopupWindow() != null && getPopupWindow().isShowing()) {
                    getPopupWindow().dismiss();
                }
                switch (position) {
                    case 0:
                        listTypeDropdown.setText(getString(R.string.all_small));
                        // Capitalized "All" still matches, because every comparison with apiName
                        // ignores case.
                        setApiName("All");
                        pullRefresh();
                        break;
                    case 1:
                        listTypeDropdown.setText(getString(R.string.published));
                        setApiName("published");
                        pullRefresh();
                        break;
                    case 2:
                        listTypeDropdown.setText(getString(R.string.closed));
                        setApiName("closed");
                        pullRefresh();
                        break;
                    case 3:
                        listTypeDropdown.setText(getString(R.string.draft));
                        setApiName("draft");
                        pullRefresh();
                        break;
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Used only for the first load from onViewCreated; unlike pullRefresh it does not reset the
     * list or the page index.
     */
    private void getFileList() {
        if (NetworkUtil.isInternetavailable(getContext())) {
            loadRecentSurveyList();
        } else {
            Utils.snackBarNoNetwork(getResources().getString(R.string.network_not_available), "", snackBarCallBack, parentLay);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the layout manager and adapter once, on the first non-empty page; position is the
     * filter index from getTypeByPos and is handed to the adapter.
     */
    public void initRecycle(ArrayList<SurveyModel> surveyListModelArrayList, int position) {
        layoutManager = new WrapContentLinearLayoutManager(getContext(), WrapContentLinearLayoutManager.VERTICAL, false, null);
        fileRecyclerView.setLayoutManager(layoutManager);
        // When this fragment has no partition id, the company partition id from CommonUtils is
        // used instead; updateAdapter and pullRefresh apply the same fallback.
        surveyListAdapter = new SurveyListAdapter(surveyListModelArrayList, activity, context, position, (!TextUtils.isEmpty(getPartitionId()) ? getPartitionId() : CommonUtils.getCompanyPartitionId()),this);
        fileRecyclerView.setAdapter(surveyListAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Also pushes the id into an adapter that already exists so its items use it; nothing is
     * reloaded.
     */
    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
        if (surveyListAdapter != null) {
            surveyListAdapter.setPartitionId(partitionId);
        }
    }

    public void setPartitionUrl(String partitionUrl) {
        this.partitionUrl = partitionUrl;
    }

    public String getPartitionId() {
        return partitionId;
    }

    /**
     * Called with the controller's stored response after a successful request. Only an ArrayList
     * with at least one item is appended; an empty list, a JSONObject or null turns the footer off
     * and goes to the blank-state check. Example: a first page of 20 items creates the adapter,
     * and a second page of 20 grows the list to 40 and is pushed with updateValue after the footer
     * is turned off.
     */
    public void updateAdapter(Object response, String from) {
        try {
            // A null context means the fragment is detached, so all view updates are skipped.
            if (getContext() != null) {
                // hasMore is set from the controller's page index before the list changes, so the
                // next scroll sees the right value.
                hasMoreByType(from);
                isLoadingData = false;
                progressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // The cast is unchecked; items are taken as SurveyModel without checking the
                // element type.
                if (response instanceof ArrayList && ((ArrayList<SurveyModel>) response).size() > 0) {
                    surveyModelArrayList.addAll(((ArrayList<SurveyModel>) response));
                    fileRecyclerView.setVisibility(View.VISIBLE);
                    noFileMsg.setVisibility(View.GONE);
                    if (surveyListAdapter == null) {
                        initRecycle(surveyModelArrayList, getTypeByPos(from));
                    } else {
                        surveyListAdapter.setFooterEnabled(false);
                        surveyListAdapter.updateValue(surveyModelArrayList, !TextUtils.isEmpty(getPartitionId()) ? getPartitionId() : CommonUtils.getCompanyPartitionId());
                    }
                } else {
                    if (surveyListAdapter != null) {
                        surveyListAdapter.setFooterEnabled(false);
                    }
                    setNoFileMsg(response);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The blank state appears only when no items have been collected, so an empty later page
     * leaves the earlier pages on screen. A JSONObject whose "response" equals FILES_NOT_ENABLED
     * also turns off the host's action buttons when the host is a BaseActivity.
     */
    public void setNoFileMsg(Object response) {
        try {
            if (surveyModelArrayList == null || surveyModelArrayList.size() == 0) {
                setBlankStateText();
                if (response != null && response instanceof JSONObject) {
                    JSONObject responseObj = (JSONObject) response;
                    if (responseObj.has("response") && responseObj.getString("response").equalsIgnoreCase("FILES_NOT_ENABLED")) {
                        setBlankStateText();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).disableActionButtons();
                        }
                    }
                }
                fileRecyclerView.setVisibility(View.GONE);
                noFileMsg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks the empty-list message for the current apiName; an empty or unknown name leaves the
     * previous text in place.
     */
    public void setBlankStateText() {
        if (!TextUtils.isEmpty(apiName)) {
            if (apiName.equalsIgnoreCase("all")) {
                blankStateText.setText(getString(R.string.blank_slate_for_all_survey));
            } else if (apiName.equalsIgnoreCase("published")) {
                blankStateText.setText(getString(R.string.blank_slate_for_published_survey));
            } else if (apiName.equalsIgnoreCase("closed")) {
                blankStateText.setText(getString(R.string.blank_slate_for_closed_survey));
            } else if (apiName.equalsIgnoreCase("draft")) {
                blankStateText.setText(getString(R.string.blank_slate_for_draft_survey));
            }
        }
    }

    /**
     * The retry listener is attached only in showToast; retrying hides the retry layout and reruns
     * the scope check and load without resetting the list or page index.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.retry_btn) {
            retryLay.setVisibility(View.GONE);
            loadRecentSurveyList();
        } else if (id == R.id.cancel_move) {
            activity.finish();
        }
    }

    public void setProgressVisibility(boolean visibility) {
        progressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the list, resets the current controller's page index and hasMore, then loads the
     * first page again. Without network it only stops the swipe spinner and shows a snackbar,
     * leaving the current list as it is.
     */
    public void pullRefresh() {
        try {
            if (NetworkUtil.isInternetavailable(getContext())) {
                // A new list instance goes to the adapter at once, so the old rows disappear
                // before the new page arrives.
                surveyModelArrayList = new ArrayList<>();
                noFileMsg.setVisibility(View.GONE);
                if (surveyListAdapter != null) {
                    surveyListAdapter.updateValue(surveyModelArrayList, (!TextUtils.isEmpty(getPartitionId()) ? getPartitionId() : CommonUtils.getCompanyPartitionId()));
                }
                // Must run after apiName is set, because it resets the controller for the current
                // filter only.
                changePageIndex();
                hasMore = true;
                if (surveyModelArrayList != null)
                    surveyModelArrayList.clear();
                // Set before the request so the scroll listener cannot start a second load while
                // the refresh is in progress.
                isLoadingData = true;
                loadRecentSurveyList();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.snackBarNoNetwork(getResources().getString(R.string.network_not_available), "", snackBarCallBack, mSwipeRefreshLayout);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the selected controller's page index to -1 before a fresh load; hasMoreByType reads the
     * same index after a response and takes -1 to mean no further pages. An empty or unknown
     * apiName resets nothing.
     */
    public void changePageIndex()  {
        if (!TextUtils.isEmpty(apiName)) {
            if (apiName.equalsIgnoreCase("all")) {
                AllSurveyListController.getInstance(requireContext()).setPageIndex(-1);
            } else if (apiName.equalsIgnoreCase("published")) {
                PublishedSurveyListController.getInstance(requireContext()).setPageIndex(-1);
            } else if (apiName.equalsIgnoreCase("closed")) {
                ClosedSurveyListController.getInstance(requireContext()).setPageIndex(-1);
            } else if (apiName.equalsIgnoreCase("draft")) {
                DraftSurveyListController.getInstance(requireContext()).setPageIndex(-1);
            }
        }
    }

    /**
     * The request goes out only after the "survey" scope check reports a completed token fetch. If
     * the fetch fails, isLoadingData, the spinners and the footer are cleared. If the access dialog
     * is cancelled, isLoadingData stays as it was and spinners are not cleared here.
     */
    public void loadRecentSurveyList() {
        try {
            // The scope check is run against the host activity, and callAPI is only reached from
            // its completion callback.
            new CommonUtils().checkScopeEnhancement(getActivity(), "survey", new IAMSupportCallback() {
                @Override
                public void onTokenFetchInitiated() {

                }

                @Override
                public void onTokenFetchCompleted(Bundle args) {
                    callAPI();
                }

                @Override
                public void onTokenFetchFailed(Exception e, String errorNumber, String errorDescription) {
                    stopLoading();
                }
            }, new AlertDialogCallback() {
                @Override
                public void positiveCallback() {

                }

                @Override
                public void negativeCallback() {
                    // Declining the access dialog only shows a no-access toast; the positive and
                    // cancel callbacks do nothing here.
                    CommonUtilUI.showToast(getResources().getString(R.string.survey_no_access_msg));
                }

                @Override
                public void onCancelClickedCallback() {

                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends no request when a partition URL is set but no partition id is. Otherwise it builds the
     * parameters from the current scope id, the partition id and the lowercased filter (apiName
     * "All" gives filter "all"), turns them into a URL with ConnectAPIHandler.surveys, and hands
     * that URL to the controller for the filter with this fragment as the callback.
     */
    void callAPI() {
        if (!StringUtils.isEmpty(partitionUrl) && StringUtils.isEmpty(partitionId)) {

        } else {
            Bundle params = new Bundle();
            params.putString("scopeID", AppController.getInstance().currentScopeId);
            params.putString("partitionId", partitionId);
            if (apiName.equalsIgnoreCase("All")) {
                params.putString("filter", apiName.toLowerCase());
                String url = "" + ConnectAPIHandler.INSTANCE.surveys(params);
                AllSurveyListController.getInstance(requireContext()).commonExecutionAPIMethod(url, apiName, this);
            } else if (apiName.equalsIgnoreCase("published")) {
                params.putString("filter", apiName.toLowerCase());
                String url = "" + ConnectAPIHandler.INSTANCE.surveys(params);
                PublishedSurveyListController.getInstance(requireContext()).commonExecutionAPIMethod(url, apiName, this);
            } else if (apiName.equalsIgnoreCase("closed")) {
                params.putString("filter", apiName.toLowerCase());
                String url = "" + ConnectAPIHandler.INSTANCE.surveys(params);
                ClosedSurveyListController.getInstance(requireContext()).commonExecutionAPIMethod(url, apiName, this);
            } else if (apiName.equalsIgnoreCase("draft")) {
                params.putString("filter", apiName.toLowerCase());
                String url = "" + ConnectAPIHandler.INSTANCE.surveys(params);
                DraftSurveyListController.getInstance(requireContext()).commonExecutionAPIMethod(url, apiName, this);
            }
        }
    }

    /**
     * The center progress bar is hidden because the swipe spinner already shows that a refresh is
     * running.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setProgressVisibility(false);
            pullRefresh();
        }
    };

    /**
     * Asks for the next page when the scroll state changes and the last visible row is at or past
     * the end. Example: with 20 rows and last visible position 19, 19 + 1 >= 20 starts a load, as
     * long as hasMore is true and no load is running.
     */
    RecyclerView.OnScrollListener recyclerViewScrollLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                if (NetworkUtil.isInternetavailable(getContext())) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    if ((lastItem + 1) >= totalItemCount) {
                        if (hasMore) {
                            if (isLoadingData) {
                                return;
                            }
                            // The footer is turned on and the adapter refreshed before the
                            // request, so a loading row appears at the bottom while the page is
                            // fetched.
                            surveyListAdapter.setFooterEnabled(true);
                            isLoadingData = true;
                            surveyListAdapter.notifyDataSetChanged();
                            loadRecentSurveyList();
                        }
                    }
                } else {
                    // When offline, the footer is turned off and a snackbar with a retry action is
                    // anchored to the list.
                    surveyListAdapter.setFooterEnabled(false);
                    Utils.snackBarNoNetwork(getResources().getString(R.string.network_not_available), "", snackBarCallBack, recyclerView);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * The snackbar action shows the swipe spinner and reruns the load with the current list and
     * page index.
     */
    SnackBarCallBack snackBarCallBack = new SnackBarCallBack() {
        @Override
        public void onClick(View v) {
            try {
                mSwipeRefreshLayout.setRefreshing(true);
                loadRecentSurveyList();
            } catch (Exception e) {

            }
        }
    };

    /**
     * Permission results are not handled by this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }


    /**
     * The message is not read; the data comes from the response stored in the controller for the
     * current apiName. Callbacks that arrive while the fragment is being removed are dropped.
     */
    @Override
    public void onApiCallSuccess(String message) {
        if (isRemoving()) {
            return;
        }
        if (apiName.equalsIgnoreCase("all")) {
            updateAdapter(AllSurveyListController.getInstance(requireContext()).getResponse(), apiName);
        } else if (apiName.equalsIgnoreCase("published")) {
            updateAdapter(PublishedSurveyListController.getInstance(requireContext()).getResponse(), apiName);
        } else if (apiName.equalsIgnoreCase("closed")) {
            updateAdapter(ClosedSurveyListController.getInstance(requireContext()).getResponse(), apiName);
        } else if (apiName.equalsIgnoreCase("draft")) {
            updateAdapter(DraftSurveyListController.getInstance(requireContext()).getResponse(), apiName);
        }
    }

    /**
     * Loading indicators are stopped first, then the controller's response is passed to showToast,
     * which decides what to show from the items already collected.
     */
    @Override
    public void onApiCallError(String errorCode, String errorMessage) {
        if (isRemoving()) {
            return;
        }
        stopLoading();
        if (apiName.equalsIgnoreCase("all")) {
            showToast((ArrayList< SurveyModel>) AllSurveyListController.getInstance(requireContext()).getResponse());
        } else if (apiName.equalsIgnoreCase("published")) {
            showToast((ArrayList< SurveyModel>) PublishedSurveyListController.getInstance(requireContext()).getResponse());
        } else if (apiName.equalsIgnoreCase("closed")) {
            showToast((ArrayList< SurveyModel>) ClosedSurveyListController.getInstance(requireContext()).getResponse());
        } else if (apiName.equalsIgnoreCase("draft")) {
            showToast((ArrayList< SurveyModel>) DraftSurveyListController.getInstance(requireContext()).getResponse());
        }
    }

    /**
     * The retry layout and the error toast appear only when nothing has been loaded; if earlier
     * pages exist, the error leaves the list on screen without a message.
     */
    public void showToast(ArrayList<SurveyModel> response) {
        if (surveyModelArrayList != null && surveyModelArrayList.size() > 0) {
            retryLay.setVisibility(View.GONE);
        } else {
            retryLay.setVisibility(View.VISIBLE);
            retryBtn.setOnClickListener(this);
            Toast.makeText(getContext(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A page index of -1 on the matching controller sets hasMore to false, any other value sets it
     * to true; a name that matches no filter leaves hasMore unchanged.
     */
    private void hasMoreByType(String from) {
        if (from.equalsIgnoreCase("all")) {
            if (AllSurveyListController.getInstance(requireContext()) != null && AllSurveyListController.getInstance(requireContext()).getPageIndex() == -1) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else if (from.equalsIgnoreCase("published")) {
            if (PublishedSurveyListController.getInstance(requireContext()) != null && PublishedSurveyListController.getInstance(requireContext()).getPageIndex() == -1) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else if (from.equalsIgnoreCase("closed")) {
            if (ClosedSurveyListController.getInstance(requireContext()) != null && ClosedSurveyListController.getInstance(requireContext()).getPageIndex() == -1) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else if (from.equalsIgnoreCase("draft")) {
            if (DraftSurveyListController.getInstance(requireContext()) != null && DraftSurveyListController.getInstance(requireContext()).getPageIndex() == -1) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        }
    }

    /**
     * Clears every loading indicator: the busy flag, the center progress bar, the swipe spinner
     * and, if the adapter exists, its footer row.
     */
    private void stopLoading() {
        isLoadingData = false;
        progressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        if (surveyListAdapter != null) {
            surveyListAdapter.setFooterEnabled(false);
            surveyListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns a filter name into the adapter's type index, in the same order as the dropdown; an
     * unknown name gives -1.
     */
    private int getTypeByPos(String apiName) {
        int pos = -1;
        if (apiName.equalsIgnoreCase("all")) {
            pos = 0;
        } else if (apiName.equalsIgnoreCase("published")) {
            pos = 1;
        } else if (apiName.equalsIgnoreCase("closed")) {
            pos = 2;
        } else if (apiName.equalsIgnoreCase("draft")) {
            pos = 3;
        }
        return pos;
    }

    public String getFilterType() {
        return filterType;
    }

    /**
     * Only stores the value; setDropDownSelectionAndgetResponse stores it and also reloads.
     */
    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }


    /**
     * Picking an item here only dismisses the popup; the list is not reloaded.
     */
    AdapterView.OnItemClickListener folderFileSwitch = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (getPopupWindow() != null && getPopupWindow().isShowing()) {
                    getPopupWindow().dismiss();
                }

            } catch (Exception e) {
            }
        }
    };

    /**
     * Does nothing when the name matches the current filterType, ignoring case. Otherwise it
     * passes the name to a FolderListActivity host, stores it, shows the progress bar and
     * refreshes; the request itself is still chosen by apiName.
     */
    public void changeFilterOption(String filterName) {
        if (!TextUtils.isEmpty(filterType) && filterType.equalsIgnoreCase(filterName)) {
            return;
        }
        if(getActivity() instanceof FolderListActivity) {
            ((FolderListActivity) getActivity()).setFilterName(filterName, true);
        }
        setDropDownSelectionAndgetResponse(filterName);
    }

    public void setDropDownSelectionAndgetResponse(String filterName) {
        setFilterType(filterName);
        setProgressVisibility(true);
        pullRefresh();
    }

    /**
     * If inflating or creating the window throws, the exception is swallowed and the previous
     * popup view and window stay in place.
     */
    public void setPopupWindow() {
        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popUpView = inflater.inflate(R.layout.feed_more_option_recview, null, false);
            popupWindow = CommonUtilUI.getPopupWindow(getActivity(), popUpView);
        } catch (Exception e) {
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
