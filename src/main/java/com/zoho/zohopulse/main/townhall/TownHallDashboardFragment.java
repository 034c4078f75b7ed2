/*
 * Shows a townhall dashboard in three sections: live items in a horizontal snapping row, and
 * upcoming and completed items in vertical lists. onCreate reads the listType argument.
 * onViewCreated binds the views, shows the loading group and wires the listeners.
 * onActivityCreated attaches the adapters, then creates a TownhallListController and calls
 * callTownhallApi. That order matters: the adapters must exist before any response arrives.
 * getStringValue handles the JSON result by reading the controller's model and either filling the
 * sections or showing the blank state. Each "more" link switches the hosting
 * TownHallListingFragment to the matching tab.
 */
package com.zoho.zohopulse.main.townhall;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.TownhallListRecyclerViewAdapter;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.TownHallListingFragment;
import com.zoho.zohopulse.main.model.TownhallDashboardListModel;
import com.zoho.zohopulse.viewutils.CustomLinearLayoutManager;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.GravitySnapHelper;
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration;

import org.json.JSONObject;

public class TownHallDashboardFragment extends Fragment implements CallBackJSONObject {

    /**
     * Constraint groups that show or hide each section's views together. getStringValue and
     * setValuesToViews switch them between VISIBLE and GONE.
     */
    public Group completedGroup;
    public Group upcomingGroup;
    public Group liveGroup;
    public RecyclerView liveRecyclerView;
    public RecyclerView upcomingRecyclerView;
    public RecyclerView completedRecyclerView;
    /**
     * Per-section "more" links. Each is shown only when the model's has-more flag for that section
     * is set.
     */
    private CustomTextView liveMoreView;
    private CustomTextView upcomingMoreView;
    private CustomTextView completedMoreView;
    /**
     * Created in setRecyclerViews and refilled from the model on each successful response.
     */
    public TownhallListRecyclerViewAdapter liveAdapter;
    public TownhallListRecyclerViewAdapter upcomingAdapter;
    public TownhallListRecyclerViewAdapter completedAdapter;
    /**
     * Created in onActivityCreated. getStringValue reads the dashboard model from it after a
     * success result.
     */
    private TownhallListController townhallListController;
    private Context fragmentContext;
    /**
     * Stays null when the arguments or the "listType" key are missing. It is handed unchanged to
     * the controller.
     */
    private String listType;
    /**
     * Copy of the controller's model, taken only when the response result is success.
     */
    private TownhallDashboardListModel dashboardListModel;
    private NestedScrollView scrollView;
    private ConstraintLayout outerLayout;
    public Group blankStateGroup;
    /**
     * Made visible in initViews and hidden only once getStringValue gets a non-null response
     * without throwing.
     */
    public Group loadingGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so listType is ready when onActivityCreated
        // builds the controller.
        getArgumentsValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_town_hall_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * When the arguments are null or lack the "listType" key, listType keeps its previous value,
     * which is null on a fresh fragment.
     */
    private void getArgumentsValue() {
        if (getArguments() != null) {
            if (getArguments().containsKey("listType")) {
                listType = getArguments().getString("listType");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for the adapters and for the int2dp conversions in setRecyclerViews and
        // setValuesToViews.
        fragmentContext = getContext();
        setSelectableBackgroundForViews(completedMoreView);
        setSelectableBackgroundForViews(upcomingMoreView);
        setSelectableBackgroundForViews(liveMoreView);
        // Adapters and layout managers must be attached before the request is sent, because
        // setValuesToViews fills the adapters when the result is handled.
        setRecyclerViews();
        // This fragment is passed in as a CallBackJSONObject; getStringValue is its entry point
        // and reads the model back from this controller.
        townhallListController = new TownhallListController(listType, this, getActivity());
        townhallListController.callTownhallApi();
    }

    /**
     * Does nothing while the fragment has no context, so the view keeps its default background.
     */
    private void setSelectableBackgroundForViews(View view) {
        if (getContext() != null) {
            CommonUtils.setItemSelectableBackground(getContext(), view);
        }
    }

    private void initViews(View view) {
        // A null view skips all binding, leaving every view field null.
        if (view != null) {
            scrollView = view.findViewById(R.id.dashboard_townhall_scrollview);
            outerLayout = view.findViewById(R.id.townhall_dashboard_outer_layout);
            blankStateGroup = view.findViewById(R.id.blank_state_group);
            CustomTextView blankStateText = view.findViewById(R.id.blank_state_text);
            if(getContext()!=null){
                // The blank-state text is set once here; whether its group shows is decided per
                // response.
                blankStateText.setText(getContext().getResources().getString(R.string.empty_townhall_dashboard));
            }

            liveGroup = view.findViewById(R.id.live_group);
            upcomingGroup = view.findViewById(R.id.upcoming_group);
            completedGroup = view.findViewById(R.id.completed_group);
            loadingGroup = view.findViewById(R.id.progress_layout_group);
            // The spinner stays on screen until getStringValue hides it.
            loadingGroup.setVisibility(View.VISIBLE);

            liveMoreView = view.findViewById(R.id.live_townhall_dashboard_list_more);
            upcomingMoreView = view.findViewById(R.id.upcoming_townhall_dashboard_list_more);
            completedMoreView = view.findViewById(R.id.completed_townhall_dashboard_list_more);
            liveRecyclerView = view.findViewById(R.id.live_townhall_dashboard_recyclerview);
            upcomingRecyclerView = view.findViewById(R.id.upcoming_townhall_dashboard_recyclerview);
            completedRecyclerView = view.findViewById(R.id.completed_townhall_dashboard_recyclerview);
            // Of the three lists, only the completed list has nested scrolling turned off in this
            // code.
            completedRecyclerView.setNestedScrollingEnabled(false);
            setListeners();
        }
    }

    private void setListeners() {
        // Only vertical scrolling is compared. Moving down, for example scrollY 300 from 200,
        // hides the toolbar. Any other change, including upward moves (150 from 200) and equal
        // values from horizontal-only scrolls, shows it. Neither happens unless the context is a
        // BaseActivity.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY > oldScrollY) {
                if (getContext() instanceof BaseActivity)
                    ((BaseActivity) getContext()).toolbarAnimateHide();
            } else {
                if (getContext() instanceof BaseActivity)
                    ((BaseActivity) getContext()).toolbarAnimateShow();
            }
        });

        // Each "more" link switches the TownHallListingFragment in fragment_container to its
        // list's tab key. Nothing happens if the activity is gone or the container holds another
        // fragment.
        completedMoreView.setOnClickListener(view -> {

            if (getActivity() != null) {
                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (currentFragment instanceof TownHallListingFragment) {
                    ((TownHallListingFragment) currentFragment).changeTab("completedTownhalls");
                }
            }

        });

        upcomingMoreView.setOnClickListener(view -> {


            if(getActivity()!=null){
                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if(currentFragment instanceof TownHallListingFragment){
                    ((TownHallListingFragment) currentFragment).changeTab("upcomingTownhalls");
                }
            }
        });

        liveMoreView.setOnClickListener(view -> {
            if(getActivity()!=null){
                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if(currentFragment instanceof TownHallListingFragment){
                    ((TownHallListingFragment) currentFragment).changeTab("liveTownhalls");
                }
            }
        });
    }


    private void setRecyclerViews(){
        // The live adapter gets a dashboard-specific key. Upcoming and completed use the same keys
        // that their "more" links pass to changeTab.
        liveAdapter = new TownhallListRecyclerViewAdapter(fragmentContext, "dashboard_liveTownhalls");
        upcomingAdapter = new TownhallListRecyclerViewAdapter(fragmentContext, "upcomingTownhalls");
        completedAdapter = new TownhallListRecyclerViewAdapter(fragmentContext, "completedTownhalls");

        // The live row scrolls horizontally; the GravitySnapHelper attached at the end of this
        // method aligns its cards to the start edge.
        CustomLinearLayoutManager liveLayoutManager = new CustomLinearLayoutManager(fragmentContext, LinearLayoutManager.HORIZONTAL, false);
        liveRecyclerView.setLayoutManager(liveLayoutManager);
        liveRecyclerView.setAdapter(liveAdapter);

        CustomLinearLayoutManager upcomingLayoutManager = new CustomLinearLayoutManager(fragmentContext, LinearLayoutManager.VERTICAL, false);
        upcomingRecyclerView.setLayoutManager(upcomingLayoutManager);
        // Upcoming and completed get the same divider setup: the value 16 converted by
        // Utils.int2dp, with all four margins set to 0.
        SimpleDividerItemDecoration itemDecoration = new SimpleDividerItemDecoration(getResources(), Utils.int2dp(fragmentContext,16));
        itemDecoration.setMargin(0,0,0,0);
        upcomingRecyclerView.addItemDecoration(itemDecoration);
        upcomingRecyclerView.setAdapter(upcomingAdapter);

        CustomLinearLayoutManager completedLayoutManager = new CustomLinearLayoutManager(fragmentContext, LinearLayoutManager.VERTICAL, false);
        completedRecyclerView.setLayoutManager(completedLayoutManager);
        SimpleDividerItemDecoration completedItemDecoration = new SimpleDividerItemDecoration(getResources(), Utils.int2dp(fragmentContext, 16));
        completedItemDecoration.setMargin(0, 0, 0, 0);
        completedRecyclerView.addItemDecoration(completedItemDecoration);
        completedRecyclerView.setAdapter(completedAdapter);
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(liveRecyclerView);
    }

    @Override
    public void getStringValue(JSONObject responseJsonStr) {
        // A null response changes nothing, so the loading group stays visible.
        if (responseJsonStr != null) {
            try {
                // A missing "result" key counts as "failure". The match ignores case, so "SUCCESS"
                // is also accepted.
                if (responseJsonStr.optString("result", "failure").equalsIgnoreCase("success")) {
                    dashboardListModel = townhallListController.getDashboardListModel();
                    // All three sections are shown first; setValuesToViews then hides the empty
                    // ones and decides on the blank state.
                    blankStateGroup.setVisibility(View.GONE);
                    liveGroup.setVisibility(View.VISIBLE);
                    upcomingGroup.setVisibility(View.VISIBLE);
                    completedGroup.setVisibility(View.VISIBLE);
                    setValuesToViews();
                } else {
                    // On a failure result, the blank state is shown and every section and "more"
                    // link is hidden, whatever data was on screen before.
                    blankStateGroup.setVisibility(View.VISIBLE);
                    liveGroup.setVisibility(View.GONE);
                    upcomingGroup.setVisibility(View.GONE);
                    completedGroup.setVisibility(View.GONE);
                    completedMoreView.setVisibility(View.GONE);
                    upcomingMoreView.setVisibility(View.GONE);
                    liveMoreView.setVisibility(View.GONE);
                }
                // Runs on both branches. If an exception is thrown earlier in the block, it is
                // only logged and the spinner stays.
                loadingGroup.setVisibility(View.GONE);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    private void setValuesToViews() {
        // A null model leaves the sections as getStringValue set them, all visible.
        if (dashboardListModel != null) {
        // isAllEmpty is set true only when live is empty, and reset to false when upcoming or
        // completed has items. It ends true only if all three are empty. Example: live empty and
        // upcoming holding 2 gives false; live non-empty always gives false.
        boolean isAllEmpty = false;
                if ((dashboardListModel.getLiveArray() != null) && (dashboardListModel.getLiveArray().size() > 0)) {
                    liveAdapter.setTownhallViewModels((dashboardListModel.getLiveArray()));
                    liveAdapter.notifyDataSetChanged();
                    // A section's "more" link depends only on its has-more flag; an empty section
                    // hides it regardless of the flag.
                    liveMoreView.setVisibility(dashboardListModel.isHasMoreLive() ? View.VISIBLE : View.GONE);
                    liveGroup.setVisibility(View.VISIBLE);
                } else {
                    liveGroup.setVisibility(View.GONE);
                    liveMoreView.setVisibility(View.GONE);
                    isAllEmpty = true;
                }
                if ((dashboardListModel.getUpcomingArray() != null) && (dashboardListModel.getUpcomingArray().size() > 0)) {
                    upcomingAdapter.setTownhallViewModels((dashboardListModel.getUpcomingArray()));
                    upcomingAdapter.notifyDataSetChanged();
                    upcomingMoreView.setVisibility(dashboardListModel.isHasMoreUpcoming() ? View.VISIBLE : View.GONE);
                    upcomingGroup.setVisibility(View.VISIBLE);
                    isAllEmpty = false;
                } else {
                    upcomingGroup.setVisibility(View.GONE);
                    upcomingMoreView.setVisibility(View.GONE);
                }
                if ((dashboardListModel.getCompletedArray() != null) && (dashboardListModel.getCompletedArray().size() > 0)) {
                    completedAdapter.setTownhallViewModels((dashboardListModel.getCompletedArray()));
                    completedAdapter.notifyDataSetChanged();
                    completedMoreView.setVisibility(dashboardListModel.isHasMoreCompleted() ? View.VISIBLE : View.GONE);
                    completedGroup.setVisibility(View.VISIBLE);
                    isAllEmpty = false;
                } else {
                    completedGroup.setVisibility(View.GONE);
                    completedMoreView.setVisibility(View.GONE);
                }

                // The live row gets bottom padding only when another section follows it. Example:
                // live and upcoming shown, completed empty gives live 16 converted by int2dp and
                // upcoming 0.
                if(completedGroup.getVisibility() == View.GONE && upcomingGroup.getVisibility() == View.GONE){
                    liveRecyclerView.setPaddingRelative(liveRecyclerView.getPaddingStart(),liveRecyclerView.getPaddingTop(),liveRecyclerView.getPaddingEnd(),0);
                }else{
                    liveRecyclerView.setPaddingRelative(liveRecyclerView.getPaddingStart(),liveRecyclerView.getPaddingTop(),liveRecyclerView.getPaddingEnd(),Utils.int2dp(fragmentContext, 16));
                }

                // Upcoming's bottom padding depends only on completed, the one section below it.
                if(completedGroup.getVisibility() == View.GONE){
                    upcomingRecyclerView.setPaddingRelative(upcomingRecyclerView.getPaddingStart(),upcomingRecyclerView.getPaddingTop(),upcomingRecyclerView.getPaddingEnd(),0);
                }else{
                    upcomingRecyclerView.setPaddingRelative(upcomingRecyclerView.getPaddingStart(),upcomingRecyclerView.getPaddingTop(),upcomingRecyclerView.getPaddingEnd(),Utils.int2dp(fragmentContext, 16));
                }

                // With all three sections hidden, the blank-state message takes their place.
                if(isAllEmpty){
                    blankStateGroup.setVisibility(View.VISIBLE);
                }else{
                    blankStateGroup.setVisibility(View.GONE);
                }

        }
    }
}
