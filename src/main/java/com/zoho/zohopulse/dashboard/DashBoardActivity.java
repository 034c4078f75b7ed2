/*
 * A fragment that loads the dashboard widget list for the current scope and renders each widget as
 * a titled section holding a horizontal list of quick links. loadDashBoard first passes a token
 * and scope check, then asks the shared CustomwidgetsController to fetch the widgets; the
 * controller keeps the parsed list and calls back through ApiCallStatusCallBack. onApiCallSuccess
 * reads that stored list and switches the screen between the sections, an empty-state view and an
 * error view with retry. The stored response is reset when the view is created, and retry clears
 * old sections before fetching again.
 */
package com.zoho.zohopulse.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.dashboard.controller.CustomwidgetsController;
import com.zoho.zohopulse.dashboard.model.FeaturedWidgetsModel;
import com.zoho.zohopulse.dashboard.model.QuickLinksDashboardModel;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.search.SearchActivity;
import com.zoho.zohopulse.viewutils.CustomLinearLayoutManager;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

public class DashBoardActivity extends Fragment implements ApiCallStatusCallBack, View.OnClickListener {

    SharedPreferences prefs ;

    /**
     * Holds one inflated section per widget; it is made visible only after a non-empty list
     * arrives.
     */
    LinearLayout parentLayout;
    /**
     * Empty-state view, shown when the widget list has no entries.
     */
    RelativeLayout errorMsgRl;
    /**
     * Error view with the retry button, shown when the fetch or the token check fails.
     */
    LinearLayout errorLayout;
    CustomTextView errorMessageDisplayTxt, retryBtn;
    ProgressBar progressBar;
    View dashBoardView;
    /**
     * Replaced on each loadAdapterForQuickLinks call, so it holds only the last section's layout
     * manager.
     */
    CustomLinearLayoutManager llm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dashBoardView = getLayoutInflater().inflate(R.layout.dash_board_fragment, container, false);
        return dashBoardView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Clears the controller's stored response and page index before loading, so a list left
        // over from an earlier screen is not read back as this fetch's result.
        CustomwidgetsController.getInstance(requireContext()).setResponse(null);
        CustomwidgetsController.getInstance(requireContext()).setPageIndex(-1);
        onActivityCreated();
    }


    /**
     * Called directly from onViewCreated rather than by the framework. It refreshes the host's
     * menu and toolbar when the host is a BaseActivity, then starts the load.
     */
    void onActivityCreated() {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).invalidateOptionsMenu();
            ((BaseActivity) getContext()).translateShowToolbar();
            ((BaseActivity) getContext()).callAnalyticsDialog();
        }
        prefs = getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        loadDashBoard();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getContext() instanceof BaseActivity) {
            // Marks the dashboard as the selected navigation entry on every resume, then passes
            // the arguments to the host's single-fragment setup.
            AppController.getInstance().navigationClickedOption = AppController.clickMenu.DASH_BOARD;
            ((BaseActivity) getContext()).singleFragmentSetup(getArguments());
            ((BaseActivity) getContext()).invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens search with the slide-in animation; the item still goes to super, whose result is
        // returned.
        if (item.getItemId() == R.id.search_menu) {
            startActivity(new Intent(getContext(), SearchActivity.class));
            ((Activity) getContext()).overridePendingTransition(R.anim.enter_from_right, R.anim.enter_from_right);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        if (getContext() != null && getContext() instanceof BaseActivity) {
            // When the arguments carry from = tabGroups, back finishes the host activity. In any
            // other case, including no arguments, only this fragment is removed.
            if (getArguments() != null && getArguments().containsKey("from") && getArguments().getString("from").equals("tabGroups")) {
                ((BaseActivity) getContext()).finish();
            } else {
                ((BaseActivity) getContext()).removeFragment();

            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Looks up the views the state methods toggle; the retry listener is attached later, only when
     * an error is shown.
     */
    private void initView(View view) {

        parentLayout = view.findViewById(R.id.parent_layout);
        errorMsgRl = view.findViewById(R.id.error_msg_rl);
        errorLayout = view.findViewById(R.id.error_layout);
        errorMessageDisplayTxt = view.findViewById(R.id.error_message_display_txt);
        progressBar = view.findViewById(R.id.progress_bar);
        retryBtn = view.findViewById(R.id.retry_btn);
    }

    private void loadDashBoard() {
        try {
            if (getContext() != null) {
                // The URL is built from the current scope id before the token check starts, and
                // the same string is used once the check completes.
                final String finalUrl = ConnectAPIHandler.INSTANCE.dashboardWidgets(AppController.getInstance().currentScopeId);
                new CommonUtils().checkScopeEnhancement(getActivity(), "common", new IAMSupportCallback() {
                    @Override
                    public void onTokenFetchInitiated() {

                    }

                    @Override
                    public void onTokenFetchCompleted(Bundle bundle) {
                        // The widget call is made only after the token check completes; a failure
                        // shows the error with retry, a denied scope leaves the progress state showing.
                        callAPI(finalUrl);


                    }

                    @Override
                    public void onTokenFetchFailed(Exception e, String s, String s1) {
                        // A token failure shows the same generic error with retry as a failed
                        // fetch.
                        hideProgressAndShowErrorMessage(getString(R.string.something_went_wrong));
                    }
                }, new AlertDialogCallback() {
                    @Override
                    public void negativeCallback() {
                        CommonUtilUI.showToast(getResources().getString(R.string.files_no_access_msg));
                    }

                    @Override
                    public void positiveCallback() {

                    }

                    @Override
                    public void onCancelClickedCallback() {

                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void callAPI(String url) {
        // Passes this fragment as the status callback, so results come back through
        // onApiCallSuccess or onApiCallError.
        CustomwidgetsController.getInstance(requireContext()).commonExecutionAPIMethod(url,"dashboardWidgets",this);
    }


    @Override
    public void onApiCallSuccess(String response) {

        try {


            // The stored response decides the outcome, not the response argument. A non-empty
            // ArrayList renders sections, an empty one shows the empty state, and anything else,
            // including the null set in onViewCreated, shows the error.
            if (CustomwidgetsController.getInstance(requireContext()).getResponse() instanceof ArrayList) {


                // Unchecked cast: the elements are taken to be FeaturedWidgetsModel.
                ArrayList<FeaturedWidgetsModel> dashboardModel = (ArrayList<FeaturedWidgetsModel>) CustomwidgetsController.getInstance(requireContext()).getResponse();
                if (dashboardModel != null && dashboardModel.size() > 0) {
                    visibleParentLayoutAndHideAll();
                    proceedWithResponse(dashboardModel);
                } else {
                    showNoWidgetMessage();
                }


            } else {
                hideProgressAndShowErrorMessage(getString(R.string.something_went_wrong));

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onApiCallError(String message, String error) {
        hideProgressAndShowErrorMessage(getString(R.string.something_went_wrong));
    }


    /**
     * Appends one section per widget in list order without clearing earlier sections, which is why
     * retry removes all views first.
     */
    private void proceedWithResponse(ArrayList<FeaturedWidgetsModel> dashboardModel) {
        for (int i = 0; i < dashboardModel.size(); i++) {
            addViewToParentLayout(dashboardModel.get(i));
        }
    }


    public void addViewToParentLayout(FeaturedWidgetsModel widgetsModel) {
        // Relies on getContext(), so it must run while the fragment is attached.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the view joins the screen only through the addView call at
        // the end.
        View view = layoutInflater.inflate(R.layout.dashboard_parent_layout, null, false);
        CustomTextView widgetName = view.findViewById(R.id.widget_name_text);
        CustomTextView widgetMoreText = view.findViewById(R.id.feature_dashboare_more);
        RecyclerView recyclerView = view.findViewById(R.id.active_recview);
        RelativeLayout errorLayout = view.findViewById(R.id.error_msg_rl);
        // Featured widgets get the fixed featured title and a More link to the full featured list;
        // others show their own name and hide the link.
        widgetName.setText(widgetsModel.isFeaturedWidget() ? getContext().getString(R.string.featured) : widgetsModel.getWidgetName());
        if (widgetsModel.isFeaturedWidget()) {
            widgetMoreText.setVisibility(View.VISIBLE);
            widgetMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), FeaturedDashboardListActivity.class));
                }
            });
        } else {
            widgetMoreText.setVisibility(View.GONE);
        }


        // A widget with no quick links shows its own section's error_msg_rl, a view inside this
        // section, not the fragment's empty-state view with the same id.
        if (widgetsModel.getQuickLinksModelArrayList().size() > 0) {
            loadAdapterForQuickLinks(recyclerView, widgetsModel.getQuickLinksModelArrayList(), widgetsModel);
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        } else {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }


        parentLayout.addView(view);
    }

    private void loadAdapterForQuickLinks(RecyclerView recyclerView, ArrayList<QuickLinksDashboardModel> quickLinksModelArrayList, FeaturedWidgetsModel widgetsModel) {
        // Each section gets its own horizontal layout manager, since a RecyclerView cannot share
        // one with another RecyclerView.
        llm = new CustomLinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        // The adapter receives the widget's links together with its slide and featured flags.
        WidgetsListAdapter adapter = new WidgetsListAdapter(getContext(), quickLinksModelArrayList, widgetsModel.isSlideWidget(), widgetsModel.isFeaturedWidget());
        recyclerView.setAdapter(adapter);
    }


    /**
     * Empty state: hides the progress bar, the error view and the sections.
     */
    private void showNoWidgetMessage() {
        errorMsgRl.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        parentLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves parentLayout as it was, and attaches the retry listener each time an error is shown.
     */
    private void hideProgressAndShowErrorMessage(String error) {
        try {
            progressBar.setVisibility(View.GONE);
            errorMsgRl.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorMessageDisplayTxt.setText(error);
            retryBtn.setOnClickListener(this);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Used on retry to show only the progress bar while the load runs again.
     */
    private void showProgressHideErrorMessage() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            parentLayout.setVisibility(View.GONE);
            errorMsgRl.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the section container and hides every other state view.
     */
    private void visibleParentLayoutAndHideAll() {
        try {
            progressBar.setVisibility(View.GONE);
            errorMsgRl.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            parentLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Order matters: progress is shown, old sections are removed so proceedWithResponse does
        // not append duplicates, then the load restarts with a fresh token check.
        if (v.getId() == R.id.retry_btn) {
            try {
                showProgressHideErrorMessage();
                parentLayout.removeAllViews();
                loadDashBoard();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
}
