/*
 * Shows town halls in a five-page pager: a dashboard page at index 0, then list pages for ongoing,
 * upcoming, completed and bookmarked items. It also keeps those pages in step with results that
 * come back from other screens. onCreate reads an optional listType argument. onViewCreated adds
 * the tabs first and then builds the adapter, whose page count comes from the tab count, and it
 * uses listType to pick the opening page. onActivityResult sends each result code to an add, edit,
 * delete or stream handler. Those handlers get child fragments through instantiateItem and edit
 * their adapters' lists in place, copying a dashboard change into the matching list page and a
 * list change into the dashboard.
 */
package com.zoho.zohopulse.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.TownhallListViewPagerAdapter;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.model.TownhallStreamModel;
import com.zoho.zohopulse.main.model.TownhallViewModel;
import com.zoho.zohopulse.main.search.SearchActivity;
import com.zoho.zohopulse.main.townhall.TownHallDashboardFragment;
import com.zoho.zohopulse.main.townhall.TownhallCreateEditActivity;
import com.zoho.zohopulse.main.townhall.TownhallListFragment;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields hold view references and the adapter, which onViewCreated fills, so the result
 * handlers and changeTab depend on onViewCreated having run first.
 */
public class TownHallListingFragment extends Fragment {

    /**
     * The root view inflated in onCreateView; initViews looks up the tab strip and pager inside
     * it.
     */
    private View fragmentView;
    /**
     * Captured in onViewCreated rather than onAttach, so it stays null until the view exists;
     * updateOnResult passes it into TownhallStreamModel parsing.
     */
    private Context fragmentContext;
    /**
     * The pager whose page indices match the tab order set in customizeTabLayout: 0 dashboard, 1
     * ongoing, 2 upcoming, 3 completed, 4 bookmarks.
     */
    private ConnectCustomViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Built once, guarded by a null check in setupViewPager; every result handler reaches child
     * fragments through it.
     */
    private TownhallListViewPagerAdapter townhallListViewPagerAdapter;
    /**
     * Raw argument value such as "ongoing" or "upcoming"; setupViewPager maps it to an opening tab
     * index, and null leaves the pager on the dashboard.
     */
    private String listType;
    /**
     * The most items a dashboard section keeps after an insert in addNewTownhall; the
     * sixth-and-later style overflow is trimmed right after the insert.
     */
    private int maxListSize = 3;

    /**
     * Opens the create screen with createMode set and request code 34. The request is started on
     * the host activity, so the result first reaches that activity's onActivityResult. The branch
     * for result code 34 below reads a townhallViewModel extra and inserts it at position 0.
     */
    View.OnClickListener createTownhallListener = view -> {
        Intent intent = new Intent(getContext(), TownhallCreateEditActivity.class);
        intent.putExtra("createMode", true);
        getActivity().startActivityForResult(intent, 34);
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so listType is already set when setupViewPager reads it later in
        // onViewCreated.
        getIntentValues();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.fragment_town_hall_listing, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here, once a context is certain to be attached, and kept for later result handling.
        fragmentContext = getContext();
        // Logs a "List" event labelled "townhall" each time the view is created, which includes
        // returns from the back stack that rebuild the view.
        JanalyticsUtil.trackEvent("List","townhall");
        // initViews must come before setupViewPager, because setupViewPager uses tabLayout and
        // viewPager without a null check.
        initViews();
        setupViewPager();
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            // Marks the town hall entry as the chosen navigation option each time the fragment
            // becomes visible. Any exception is logged and swallowed.
            AppController.getInstance().navigationClickedOption = AppController.clickMenu.TOWNHALL;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set again on resume, this time without a try block, so that returning from another
        // screen restores the selection.
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.TOWNHALL;
        // The host gets this fragment's arguments only when it is a BaseActivity; any other host
        // gets no setup call.
        if(getContext() instanceof BaseActivity) {
            ((BaseActivity)getContext()).singleFragmentSetup(getArguments());
        }
    }

    /**
     * Copies the "listType" argument when it is present. With no arguments, no key, or a stored
     * null value, listType stays null.
     */
    private void getIntentValues() {
        if (getArguments() != null) {
            if (getArguments().containsKey("listType")) {
                listType = getArguments().getString("listType", null);
            }
        }
    }

    private void initViews() {
        // Both ids must exist in fragment_town_hall_listing; otherwise the later calls in
        // setupViewPager fail on a null view.
        tabLayout = fragmentView.findViewById(R.id.townhall_tabs);
        viewPager = fragmentView.findViewById(R.id.viewpager_townhall);
    }

    private void setupViewPager() {
        // Tabs are added before the adapter is created, because the adapter size and the offscreen
        // limit below are both read from getTabCount.
        customizeTabLayout();
        if (townhallListViewPagerAdapter == null) {
            // The child fragment manager scopes the page fragments to this fragment, so
            // instantiateItem here returns those same page instances.
            townhallListViewPagerAdapter = new TownhallListViewPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
            // With the limit equal to the page count (5), every page stays created. That is what
            // lets the handlers below reach pages that are off screen through instantiateItem.
            viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
            viewPager.setAdapter(townhallListViewPagerAdapter);
            // These two listeners link the pager and the tabs in both directions: a swipe selects
            // the tab, and tabSelectedListener moves the pager on a tab tap.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        }
        // Maps the argument to a page: "ongoing" to 1, "upcoming" to 2, "completed" to 3,
        // "bookmarks" to 4. Any other value, including "dashboard", falls back to 0.
        if (listType != null) {
            int tabIndex = 0;
            if (listType.equals("ongoing")) {
                tabIndex = 1;
            } else if (listType.equals("upcoming")) {
                tabIndex = 2;
            } else if (listType.equals("completed")) {
                tabIndex = 3;
            } else if (listType.equals("bookmarks")) {
                tabIndex = 4;
            }
            // The count check keeps the index in range when fewer tabs were added. For example, if
            // customizeTabLayout failed after three tabs, index 4 is ignored and the pager stays
            // on 0.
            if (townhallListViewPagerAdapter != null && townhallListViewPagerAdapter.getCount() > tabIndex) {
                viewPager.setCurrentItem(tabIndex);
            }
        }
    }

    /**
     * The order of these addTab calls fixes the page indices used by setupViewPager, changeTab and
     * every result handler, so reordering them changes which page each index means.
     */
    private void customizeTabLayout() {
        try {
            // Each label is the string resource in upper case, using the default locale of
            // String.toUpperCase.
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.dash_board).toUpperCase()));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.ongoing).toUpperCase()));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.upcoming).toUpperCase()));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.completed).toUpperCase()));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.bookmarked_questions).toUpperCase()));
        } catch (Exception e) {
            // One catch covers all five calls, so a failure in any one of them stops the rest from
            // being added and leaves a shorter tab strip.
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * This is not a framework override; the home menu item calls it. When the "from" argument is
     * "tabGroups", it closes the whole host activity; otherwise it asks BaseActivity to remove the
     * current fragment. With a host of another type, it does nothing.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().findFragmentById(R.id.content);
            if (getContext() instanceof BaseActivity) {
                // containsKey is checked first, but a key stored with a null value still reaches
                // equals through getString.
                if (getArguments() != null && getArguments().containsKey("from") && getArguments().getString("from").equals("tabGroups")) {
                    ((BaseActivity) getContext()).finish();
                } else {
                    ((BaseActivity) getContext()).removeFragment();
                }
            }
        }
    }

    /**
     * Handles the home arrow and the search item. It always returns the superclass result, so the
     * item is not reported as consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try {
            int itemId = item.getItemId();
            if(itemId == android.R.id.home){
                onBackPressed();
            }else if(itemId == R.id.search_menu){
                // Opens the search screen; the transition is overridden only when the context is
                // an Activity, using the same enter animation for both directions.
                Intent searchIntent=new Intent(getContext(), SearchActivity.class);
                startActivity(searchIntent);
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).overridePendingTransition(R.anim.enter_from_right, R.anim.enter_from_right);
                }
            }
        } catch (Exception e) {
            // Failures in either branch are logged, and the method still falls through to the
            // superclass call.
            PrintStackTrack.printStackTrack(e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only selection moves the pager; unselect and reselect are no-ops, so tapping the current tab
     * again changes nothing.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(@NonNull TabLayout.Tab tab) {
            try {
                // The tab position is used directly as the page index, which depends on the tabs
                // and pages sharing one order.
                viewPager.setCurrentItem(tab.getPosition());
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Selects a page by list key. These keys ("liveTownhalls", "upcomingTownhalls" and so on)
     * differ from those in setupViewPager. An unmatched key leaves the current page, and a null
     * key throws NullPointerException from the string switch. viewPager must already be set up.
     */
    public void changeTab(String listType){
        switch (listType) {
            case "dashboardTownhalls":
                // "dashboardTownhalls" to 0, "liveTownhalls" to 1, "upcomingTownhalls" to 2,
                // "completedTownhalls" to 3, "bookmarkedTownhallStreams" to 4, matching the tab
                // order.
                viewPager.setCurrentItem(0);
                break;
            case "liveTownhalls":
                viewPager.setCurrentItem(1);
                break;
            case "upcomingTownhalls":
                viewPager.setCurrentItem(2);
                break;
            case "completedTownhalls":
                viewPager.setCurrentItem(3);
                break;
            case "bookmarkedTownhallStreams":
                viewPager.setCurrentItem(4);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Stream/comment changes from detail screens
        if (resultCode == 29) {
            // Codes 29, 31, 24, 33, 32 and 30 are all handled the same way; the JSON inside the
            // result extra decides what updateOnResult does.
            updateOnResult(data);
        } else if (resultCode == 31) {
            updateOnResult(data);
        } else if (resultCode == 24) {
            updateOnResult(data);
        } else if (resultCode == 33) {
            updateOnResult(data);
        } else if (resultCode == 32) {
            updateOnResult(data);
        } else if (resultCode == 30) {
            updateOnResult(data);
        } else if (resultCode == 35) {
            // Edited item: reads the model, the list key and the index of the item. A missing
            // listType becomes null and a missing position becomes -1. Nothing happens when data
            // is null.
            String listType = null;
            int parentPosition = -1;
            TownhallViewModel townhallViewModel = null;
            if (data != null) {
                townhallViewModel = data.hasExtra("townhallViewModel") ? data.getParcelableExtra("townhallViewModel") : null;
                listType = data.hasExtra("listType")?data.getStringExtra("listType"): null;
                parentPosition = data.hasExtra("position")?data.getIntExtra("position",-1): -1;
                setTownhallDetails(townhallViewModel, listType, parentPosition);
            }
        } else if (resultCode == 36) {
            if (data != null) {
                // Deleted item: only the list key and the index are read. A missing listType makes
                // deleteTownhall do nothing on the dashboard path.
                String listType = data.hasExtra("listType") ? data.getStringExtra("listType") : null;
                int position = data.hasExtra("position") ? data.getIntExtra("position", -1) : -1;
                deleteTownhall(listType, position);
            }
        } else if (resultCode == 34) {
            if (data != null) {
                // Created item: the list key is not taken from the result but derived from the
                // model's start time.
                TownhallViewModel townhallViewModel = data.hasExtra("townhallViewModel") ? data.getParcelableExtra("townhallViewModel") : null;
                String listType = null;
                if(townhallViewModel!=null){
                    // A start time still ahead of the clock counts as upcoming. For example, a
                    // start time 60,000 ms after currentTimeMillis gives "upcomingTownhalls", and
                    // one equal to now gives "dashboard_liveTownhalls".
                    if(townhallViewModel.getStartTime() > System.currentTimeMillis()){
                        listType = "upcomingTownhalls";
                    }else {
                        listType = "dashboard_liveTownhalls";
                    }
                }
                // New items always go to position 0, the top of each list. A null model leaves
                // listType null, and addNewTownhall returns before reading it.
                addNewTownhall(townhallViewModel,listType,0);
            }
        }

    }

    /**
     * Inserts one model at position into the visible page and into its counterpart. A dashboard
     * insert is copied into the list page for the same key (page 1 for live, page 2 for upcoming,
     * page 3 for completed). A list-page insert is copied into the dashboard section named by that
     * list fragment's own listType.
     */
    private void addNewTownhall(TownhallViewModel townhallViewModel, String listType, int position) {
        if (viewPager != null) {
            if (townhallViewModel != null){
                // listType is only dereferenced after the model null check, so the null listType
                // that comes with a null model is never read.
                if(listType.equals("dashboard_liveTownhalls")){
                    // If a new live item arrives while the pager shows neither the dashboard nor
                    // page 1, the pager jumps to the dashboard. For example, sitting on page 3
                    // (completed) moves to page 0.
                    if(viewPager.getCurrentItem()!=0 && viewPager.getCurrentItem()!=1){
                        viewPager.setCurrentItem(0);
                    }
                }else if(listType.equals("upcomingTownhalls")){
                    // The same rule for upcoming items: pages 0 and 2 are kept, and any other page
                    // moves to 0.
                    if(viewPager.getCurrentItem()!=0 && viewPager.getCurrentItem()!=2){
                        viewPager.setCurrentItem(0);
                    }
                }
                // getCurrentItem already reflects any setCurrentItem call above, because the pager
                // updates its index at once. This therefore picks the page the insert should land
                // on.
                Fragment fragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                if (fragment instanceof TownHallDashboardFragment) {
                    TownHallDashboardFragment townHallDashboardFragment = (TownHallDashboardFragment) fragment;
                    ((TownHallDashboardFragment) fragment).blankStateGroup.setVisibility(View.GONE);
                    if (listType != null) {
                        switch (listType) {
                            case "dashboard_liveTownhalls":
                                // A section is updated only if its adapter exists. A null list
                                // inside the adapter is replaced with a new ArrayList, so the
                                // first insert into an empty section works.
                                if (townHallDashboardFragment.liveAdapter != null) {
                                    if (townHallDashboardFragment.liveAdapter.townhallViewModels == null)
                                        townHallDashboardFragment.liveAdapter.townhallViewModels = new ArrayList<>();
                                    townHallDashboardFragment.liveAdapter.townhallViewModels.add(position,townhallViewModel);
                                    townHallDashboardFragment.liveAdapter.notifyItemInserted(position);
                                    townHallDashboardFragment.liveGroup.setVisibility(View.VISIBLE);
                                    // Scrolls to the inserted row, which is the top because
                                    // position is 0 on this path.
                                    townHallDashboardFragment.liveRecyclerView.scrollToPosition(position);
                                    // Each dashboard section shows at most maxListSize (3) items.
                                    // With maxListSize = 3, after inserting at 0 into [a,b,c] the
                                    // list is [new,a,b,c]; remove(3) drops c and leaves [new,a,b].
                                    if (townHallDashboardFragment.liveAdapter.townhallViewModels.size() > maxListSize) {
                                        // The removed index and the notified index are both
                                        // maxListSize. Any change to one must
                                        // be matched in the other, or the RecyclerView and the
                                        // list fall out of step.
                                        townHallDashboardFragment.liveAdapter.townhallViewModels.remove(maxListSize);
                                        townHallDashboardFragment.liveAdapter.notifyItemRemoved(maxListSize);
                                    }
                                    // Copies the same insert into the ongoing list page (index 1).
                                    // That page gets the item at the same position, with no size
                                    // cap.
                                    Fragment listFragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, 1);
                                    if(listFragment!=null && listFragment instanceof TownhallListFragment){
                                        TownhallListFragment townhallListFragment = (TownhallListFragment) listFragment;
                                        if (townhallListFragment.townhallListRecyclerViewAdapter != null) {
                                            if (townhallListFragment.townhallListRecyclerViewAdapter.townhallViewModels == null)
                                                townhallListFragment.townhallListRecyclerViewAdapter.townhallViewModels = new ArrayList<>();
                                            townhallListFragment.townhallListRecyclerViewAdapter.townhallViewModels.add(position,townhallViewModel);
                                            townhallListFragment.townhallListRecyclerViewAdapter.notifyItemInserted(position);
                                            // The list page had been showing its empty layout when
                                            // it was empty, so both views are switched for the
                                            // first item.
                                            townhallListFragment.blankStateLayout.setVisibility(View.GONE);
                                            townhallListFragment.listRecyclerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                break;
                            case "upcomingTownhalls":
                                // Same sequence as the live section, but against the upcoming
                                // adapter and views.
                                if (townHallDashboardFragment.upcomingAdapter != null) {
                                    if (townHallDashboardFragment.upcomingAdapter.townhallViewModels == null)
                                        townHallDashboardFragment.upcomingAdapter.townhallViewModels = new ArrayList<>();
                                    townHallDashboardFragment.upcomingAdapter.townhallViewModels.add(position,townhallViewModel);
                                    townHallDashboardFragment.upcomingAdapter.notifyItemInserted(position);
                                    townHallDashboardFragment.upcomingGroup.setVisibility(View.VISIBLE);
                                    townHallDashboardFragment.upcomingRecyclerView.scrollToPosition(position);
                                    // The same size cap is applied to the upcoming section: remove
                                    // at index maxListSize, then notify at that index.
                                    if (townHallDashboardFragment.upcomingAdapter.townhallViewModels.size() > maxListSize) {
                                        townHallDashboardFragment.upcomingAdapter.townhallViewModels.remove(maxListSize);
                                        townHallDashboardFragment.upcomingAdapter.notifyItemRemoved(maxListSize);
                                    }
                                    // The upcoming list page sits at index 2.
                                    Fragment listFragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, 2);
                                    if(listFragment!=null && listFragment instanceof TownhallListFragment){
                                        TownhallListFragment townhallListFragment = (TownhallListFragment) listFragment;
                                        if (townhallListFragment.townhallListRecyclerViewAdapter != null) {
                                            if (townhallListFragment.townhallListRecyclerViewAdapter.townhallViewModels == null)
                                                townhallListFragment.townhallListRecyclerViewAdapter.townhallViewModels = new ArrayList<>();
                                            townhallListFragment.townhallListRecyclerViewAdapter.townhallViewModels.add(position,townhallViewModel);
                                            townhallListFragment.townhallListRecyclerViewAdapter.notifyItemInserted(position);
                                            townhallListFragment.blankStateLayout.setVisibility(View.GONE);
                                            townhallListFragment.listRecyclerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                break;
                            case "completedTownhalls":
                                // Completed section, with the list page at index 3.
                                if (townHallDashboardFragment.completedAdapter != null) {
                                    if (townHallDashboardFragment.completedAdapter.townhallViewModels == null)
                                        townHallDashboardFragment.completedAdapter.townhallViewModels = new ArrayList<>();
                                    townHallDashboardFragment.completedAdapter.townhallViewModels.add(position,townhallViewModel);
                                    townHallDashboardFragment.completedAdapter.notifyItemInserted(position);
                                    townHallDashboardFragment.completedGroup.setVisibility(View.VISIBLE);
                                    townHallDashboardFragment.completedRecyclerView.scrollToPosition(position);
                                    if (townHallDashboardFragment.completedAdapter.townhallViewModels.size() > maxListSize) {
                                        townHallDashboardFragment.completedAdapter.townhallViewModels.remove(maxListSize-1);
                                        townHallDashboardFragment.completedAdapter.notifyItemRemoved(position);
                                    }
                                    // The completed list page sits at index 3.
                                    Fragment listFragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, 3);
                                    if(listFragment!=null && listFragment instanceof TownhallListFragment){
                                        TownhallListFragment townhallListFragment = (TownhallListFragment) listFragment;
                                        if (townhallListFragment.townhallListRecyclerViewAdapter != null) {
                                            if (townhallListFragment.townhallListRecyclerViewAdapter.townhallViewModels == null)
                                                townhallListFragment.townhallListRecyclerViewAdapter.townhallViewModels = new ArrayList<>();
                                            townhallListFragment.townhallListRecyclerViewAdapter.townhallViewModels.add(position,townhallViewModel);
                                            townhallListFragment.townhallListRecyclerViewAdapter.notifyItemInserted(position);
                                            townhallListFragment.blankStateLayout.setVisibility(View.GONE);
                                            townhallListFragment.listRecyclerView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }else if(fragment instanceof TownhallListFragment){
                    TownhallListFragment townhallListFragment = (TownhallListFragment) fragment;
                    if (townhallListFragment.townhallListRecyclerViewAdapter != null) {
                        if (townhallListFragment.townhallListRecyclerViewAdapter.townhallViewModels == null)
                            townhallListFragment.townhallListRecyclerViewAdapter.townhallViewModels = new ArrayList<>();
                        townhallListFragment.townhallListRecyclerViewAdapter.townhallViewModels.add(position,townhallViewModel);
                        townhallListFragment.townhallListRecyclerViewAdapter.notifyItemInserted(position);
                        townhallListFragment.blankStateLayout.setVisibility(View.GONE);
                        townhallListFragment.listRecyclerView.setVisibility(View.VISIBLE);
                        townhallListFragment.listRecyclerView.scrollToPosition(position);
                        // The dashboard copy is keyed by the list fragment's own listType, not by
                        // the argument. A list page with a null listType gets no dashboard update.
                        if (townhallListFragment.listType != null) {
                            // The dashboard is always page 0; the offscreen limit keeps it alive,
                            // so instantiateItem returns it even while a list page is shown.
                            Fragment dashboardFragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, 0);
                            if (dashboardFragment instanceof TownHallDashboardFragment) {
                                TownHallDashboardFragment townHallDashboardFragment = (TownHallDashboardFragment) dashboardFragment;
                                ((TownHallDashboardFragment) dashboardFragment).blankStateGroup.setVisibility(View.GONE);
                                switch (townhallListFragment.listType) {
                                    case "dashboard_liveTownhalls":
                                        if (townHallDashboardFragment.liveAdapter != null) {
                                            if (townHallDashboardFragment.liveAdapter.townhallViewModels == null)
                                                townHallDashboardFragment.liveAdapter.townhallViewModels = new ArrayList<>();
                                            townHallDashboardFragment.liveAdapter.townhallViewModels.add(position,townhallViewModel);
                                            townHallDashboardFragment.liveAdapter.notifyItemInserted(position);
                                            townHallDashboardFragment.liveGroup.setVisibility(View.VISIBLE);
                                            townHallDashboardFragment.liveRecyclerView.scrollToPosition(position);
                                            // The same overflow trim as on the dashboard path
                                            // keeps this section at maxListSize entries.
                                            if (townHallDashboardFragment.liveAdapter.townhallViewModels.size() > maxListSize) {
                                                townHallDashboardFragment.liveAdapter.townhallViewModels.remove(maxListSize);
                                                townHallDashboardFragment.liveAdapter.notifyItemRemoved(maxListSize);
                                            }
                                        }
                                        break;
                                    case "upcomingTownhalls":
                                        if (townHallDashboardFragment.upcomingAdapter != null) {
                                            if (townHallDashboardFragment.upcomingAdapter.townhallViewModels == null)
                                                townHallDashboardFragment.upcomingAdapter.townhallViewModels = new ArrayList<>();
                                            townHallDashboardFragment.upcomingAdapter.townhallViewModels.add(position,townhallViewModel);
                                            townHallDashboardFragment.upcomingAdapter.notifyItemInserted(position);
                                            townHallDashboardFragment.upcomingGroup.setVisibility(View.VISIBLE);
                                            townHallDashboardFragment.upcomingRecyclerView.scrollToPosition(position);
                                            if (townHallDashboardFragment.upcomingAdapter.townhallViewModels.size() > maxListSize) {
                                                townHallDashboardFragment.upcomingAdapter.townhallViewModels.remove(maxListSize);
                                                townHallDashboardFragment.upcomingAdapter.notifyItemRemoved(maxListSize);
                                            }
                                        }
                                        break;
                                    case "completedTownhalls":
                                        if (townHallDashboardFragment.completedAdapter != null) {
                                            if (townHallDashboardFragment.completedAdapter.townhallViewModels == null)
                                                townHallDashboardFragment.completedAdapter.townhallViewModels = new ArrayList<>();
                                            townHallDashboardFragment.completedAdapter.townhallViewModels.add(position,townhallViewModel);
                                            townHallDashboardFragment.completedAdapter.notifyItemInserted(position);
                                            townHallDashboardFragment.completedGroup.setVisibility(View.VISIBLE);
                                            townHallDashboardFragment.completedRecyclerView.scrollToPosition(position);
                                            if (townHallDashboardFragment.completedAdapter.townhallViewModels.size() > maxListSize) {
                                                townHallDashboardFragment.completedAdapter.townhallViewModels.remove(maxListSize-1);
                                                townHallDashboardFragment.completedAdapter.notifyItemRemoved(position);
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the item at position from the visible page and from its counterpart. Each removal
     * first checks that the index is inside that list, so a position past the end leaves that list
     * untouched. The dashboard path also refills a section from its list page, which the list path
     * does not do.
     */
    private void deleteTownhall(String listType, int position) {
        if (viewPager != null) {
            Fragment fragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if (fragment instanceof TownHallDashboardFragment) {
                if (listType != null) {
                    switch (listType) {
                        case "dashboard_liveTownhalls":
                            // Only proceeds when the adapter and its list exist and hold more than
                            // position items. For example, a list of 3 accepts positions 0 to 2.
                            if (((TownHallDashboardFragment) fragment).liveAdapter != null && ((TownHallDashboardFragment) fragment).liveAdapter.townhallViewModels != null && ((TownHallDashboardFragment) fragment).liveAdapter.townhallViewModels.size() > position) {
                                ((TownHallDashboardFragment) fragment).liveAdapter.townhallViewModels.remove(position);
                                ((TownHallDashboardFragment) fragment).liveAdapter.notifyItemRemoved(position);
                                // The whole live section is hidden once its last item is gone.
                                if (((TownHallDashboardFragment) fragment).liveAdapter.townhallViewModels.size() == 0)
                                    ((TownHallDashboardFragment) fragment).liveGroup.setVisibility(View.GONE);
                                // Mirrors the removal into the ongoing list page at the same
                                // index.
                                Fragment listFragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, 1);
                                if (listFragment != null && listFragment instanceof TownhallListFragment) {
                                    // The bound here is the adapter's item count, while the
                                    // removal works on its townhallViewModels list, so the two are
                                    // assumed to have the same length.
                                    if (((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter != null && ((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.getItemCount() > position) {
                                        ((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter.townhallViewModels.remove(position);
                                        ((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter.notifyItemRemoved(position);
                                        // When the list page is left empty, its blank layout is
                                        // shown. Otherwise the dashboard section is topped up from
                                        // the list page, taking the item just past the section's
                                        // end. Example: section [a,b,c], list [a,b,c,d,e];
                                        // deleting position 1 leaves [a,c] and [a,c,d,e]. Since 2
                                        // < 4, list item 2 (d) is appended, giving [a,c,d].
                                        if(((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.townhallViewModels.size()==0){
                                            ((TownhallListFragment)listFragment).listRecyclerView.setVisibility(View.GONE);
                                            ((TownhallListFragment)listFragment).blankStateLayout.setVisibility(View.VISIBLE);
                                        }else if(((TownHallDashboardFragment) fragment).liveAdapter.townhallViewModels.size()>0 && ((TownHallDashboardFragment) fragment).liveAdapter.townhallViewModels.size() < ((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.townhallViewModels.size()){
                                            ((TownHallDashboardFragment) fragment).liveAdapter.townhallViewModels.add(((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.townhallViewModels.get(((TownHallDashboardFragment) fragment).liveAdapter.townhallViewModels.size()));
                                            ((TownHallDashboardFragment) fragment).liveAdapter.notifyItemInserted(((TownHallDashboardFragment) fragment).liveAdapter.townhallViewModels.size() - 1);
                                            ((TownHallDashboardFragment) fragment).liveGroup.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // The dashboard blank state is shown only when all three section
                                // adapters report zero items; any one non-empty section hides it.
                                if (((TownHallDashboardFragment) fragment).completedAdapter.getItemCount() == 0 && ((TownHallDashboardFragment) fragment).upcomingAdapter.getItemCount() == 0 && ((TownHallDashboardFragment) fragment).liveAdapter.getItemCount() == 0)
                                    ((TownHallDashboardFragment) fragment).blankStateGroup.setVisibility(View.VISIBLE);
                                else
                                    ((TownHallDashboardFragment) fragment).blankStateGroup.setVisibility(View.GONE);
                            }
                            break;
                        case "upcomingTownhalls":
                            // Same removal and refill steps for the upcoming section, with the
                            // list page at index 2.
                            if (((TownHallDashboardFragment) fragment).upcomingAdapter != null && ((TownHallDashboardFragment) fragment).upcomingAdapter.townhallViewModels != null && ((TownHallDashboardFragment) fragment).upcomingAdapter.townhallViewModels.size() > position) {
                                ((TownHallDashboardFragment) fragment).upcomingAdapter.townhallViewModels.remove(position);
                                ((TownHallDashboardFragment) fragment).upcomingAdapter.notifyItemRemoved(position);
                                Fragment listFragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, 2);
                                // The section is hidden when empty, before the list page is
                                // checked. The refill below can show it again.
                                if (((TownHallDashboardFragment) fragment).upcomingAdapter.townhallViewModels.size() == 0)
                                    ((TownHallDashboardFragment) fragment).upcomingGroup.setVisibility(View.GONE);
                                if (listFragment != null && listFragment instanceof TownhallListFragment) {
                                    if (((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter != null && ((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.getItemCount() > position) {
                                        ((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter.townhallViewModels.remove(position);
                                        ((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter.notifyItemRemoved(position);
                                        if(((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.townhallViewModels.size()==0){
                                            ((TownhallListFragment)listFragment).listRecyclerView.setVisibility(View.GONE);
                                            ((TownhallListFragment)listFragment).blankStateLayout.setVisibility(View.VISIBLE);
                                        }else if(((TownHallDashboardFragment) fragment).upcomingAdapter.townhallViewModels.size()>0 && ((TownHallDashboardFragment) fragment).upcomingAdapter.townhallViewModels.size() < ((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.townhallViewModels.size()){
                                            ((TownHallDashboardFragment) fragment).upcomingAdapter.townhallViewModels.add(((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.townhallViewModels.get(((TownHallDashboardFragment) fragment).upcomingAdapter.townhallViewModels.size()));
                                            ((TownHallDashboardFragment) fragment).upcomingAdapter.notifyItemInserted(((TownHallDashboardFragment) fragment).upcomingAdapter.townhallViewModels.size() - 1);
                                            ((TownHallDashboardFragment) fragment).upcomingGroup.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // Recomputes the dashboard blank state after the upcoming removal,
                                // using all three sections.
                                if (((TownHallDashboardFragment) fragment).completedAdapter.getItemCount() == 0 && ((TownHallDashboardFragment) fragment).upcomingAdapter.getItemCount() == 0 && ((TownHallDashboardFragment) fragment).liveAdapter.getItemCount() == 0)
                                    ((TownHallDashboardFragment) fragment).blankStateGroup.setVisibility(View.VISIBLE);
                                else
                                    ((TownHallDashboardFragment) fragment).blankStateGroup.setVisibility(View.GONE);
                            }
                            break;
                        case "completedTownhalls":
                            // Same removal and refill steps for the completed section, with the
                            // list page at index 3.
                            if (((TownHallDashboardFragment) fragment).completedAdapter != null && ((TownHallDashboardFragment) fragment).completedAdapter.townhallViewModels != null && ((TownHallDashboardFragment) fragment).completedAdapter.townhallViewModels.size() > position) {
                                ((TownHallDashboardFragment) fragment).completedAdapter.townhallViewModels.remove(position);
                                ((TownHallDashboardFragment) fragment).completedAdapter.notifyItemRemoved(position);
                                if (((TownHallDashboardFragment) fragment).completedAdapter.townhallViewModels.size() == 0)
                                    ((TownHallDashboardFragment) fragment).completedGroup.setVisibility(View.GONE);
                                Fragment listFragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, 3);
                                if (listFragment != null && listFragment instanceof TownhallListFragment) {
                                    if (((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter != null && ((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.getItemCount() > position) {
                                        ((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter.townhallViewModels.remove(position);
                                        ((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter.notifyItemRemoved(position);
                                        if(((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.townhallViewModels.size()==0){
                                            ((TownhallListFragment)listFragment).listRecyclerView.setVisibility(View.GONE);
                                            ((TownhallListFragment)listFragment).blankStateLayout.setVisibility(View.VISIBLE);
                                        }else if(((TownHallDashboardFragment) fragment).completedAdapter.townhallViewModels.size()>0 && ((TownHallDashboardFragment) fragment).completedAdapter.townhallViewModels.size() < ((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.townhallViewModels.size()){
                                            ((TownHallDashboardFragment) fragment).completedAdapter.townhallViewModels.add(((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.townhallViewModels.get(((TownHallDashboardFragment) fragment).completedAdapter.townhallViewModels.size()));
                                            ((TownHallDashboardFragment) fragment).completedAdapter.notifyItemInserted(((TownHallDashboardFragment) fragment).completedAdapter.townhallViewModels.size() - 1);
                                            ((TownHallDashboardFragment) fragment).completedGroup.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // Recomputes the dashboard blank state after the completed
                                // removal.
                                if (((TownHallDashboardFragment) fragment).completedAdapter.getItemCount() == 0 && ((TownHallDashboardFragment) fragment).upcomingAdapter.getItemCount() == 0 && ((TownHallDashboardFragment) fragment).liveAdapter.getItemCount() == 0)
                                    ((TownHallDashboardFragment) fragment).blankStateGroup.setVisibility(View.VISIBLE);
                                else
                                    ((TownHallDashboardFragment) fragment).blankStateGroup.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            } else if (fragment instanceof TownhallListFragment) {
                if (((TownhallListFragment) fragment).townhallListRecyclerViewAdapter != null && ((TownhallListFragment)fragment).townhallListRecyclerViewAdapter.getItemCount() > position) {
                    ((TownhallListFragment) fragment).townhallListRecyclerViewAdapter.townhallViewModels.remove(position);
                    ((TownhallListFragment) fragment).townhallListRecyclerViewAdapter.notifyItemRemoved(position);
                    // An emptied list page swaps its list view for its blank layout.
                    if(((TownhallListFragment)fragment).townhallListRecyclerViewAdapter.townhallViewModels.size()==0){
                        ((TownhallListFragment)fragment).listRecyclerView.setVisibility(View.GONE);
                        ((TownhallListFragment)fragment).blankStateLayout.setVisibility(View.VISIBLE);
                    }
                    // With no listType on the list fragment, the dashboard is left unchanged.
                    if (((TownhallListFragment) fragment).listType != null) {
                        Fragment dashboardFragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, 0);
                        if (dashboardFragment instanceof TownHallDashboardFragment) {
                            switch (((TownhallListFragment) fragment).listType) {
                                case "dashboard_liveTownhalls":
                                    // The dashboard removal uses the same index as the list
                                    // removal, so the two lists are assumed to line up at the top.
                                    // Indexes at or past the section size are skipped.
                                    if (((TownHallDashboardFragment) dashboardFragment).liveAdapter != null && ((TownHallDashboardFragment) dashboardFragment).liveAdapter.townhallViewModels != null && ((TownHallDashboardFragment) dashboardFragment).liveAdapter.townhallViewModels.size() > position) {
                                        ((TownHallDashboardFragment) dashboardFragment).liveAdapter.townhallViewModels.remove(position);
                                        ((TownHallDashboardFragment) dashboardFragment).liveAdapter.notifyItemRemoved(position);
                                        if (((TownHallDashboardFragment) dashboardFragment).liveAdapter.townhallViewModels.size() == 0)
                                            ((TownHallDashboardFragment) dashboardFragment).liveGroup.setVisibility(View.GONE);
                                        // After any dashboard section change, the blank state is
                                        // recomputed across all three sections.
                                        if (((TownHallDashboardFragment) dashboardFragment).completedAdapter.getItemCount() == 0 && ((TownHallDashboardFragment) dashboardFragment).upcomingAdapter.getItemCount() == 0 && ((TownHallDashboardFragment) dashboardFragment).liveAdapter.getItemCount() == 0)
                                            ((TownHallDashboardFragment) dashboardFragment).blankStateGroup.setVisibility(View.VISIBLE);
                                        else
                                            ((TownHallDashboardFragment) dashboardFragment).blankStateGroup.setVisibility(View.GONE);
                                    }
                                    break;
                                case "upcomingTownhalls":
                                    // Upcoming section: same index, same bounds check, and the
                                    // group is hidden when emptied.
                                    if (((TownHallDashboardFragment) dashboardFragment).upcomingAdapter != null && ((TownHallDashboardFragment) dashboardFragment).upcomingAdapter.townhallViewModels != null && ((TownHallDashboardFragment) dashboardFragment).upcomingAdapter.townhallViewModels.size() > position) {
                                        ((TownHallDashboardFragment) dashboardFragment).upcomingAdapter.townhallViewModels.remove(position);
                                        ((TownHallDashboardFragment) dashboardFragment).upcomingAdapter.notifyItemRemoved(position);
                                        if (((TownHallDashboardFragment) dashboardFragment).upcomingAdapter.townhallViewModels.size() == 0)
                                            ((TownHallDashboardFragment) dashboardFragment).upcomingGroup.setVisibility(View.GONE);
                                        if (((TownHallDashboardFragment) dashboardFragment).completedAdapter.getItemCount() == 0 && ((TownHallDashboardFragment) dashboardFragment).upcomingAdapter.getItemCount() == 0 && ((TownHallDashboardFragment) dashboardFragment).liveAdapter.getItemCount() == 0)
                                            ((TownHallDashboardFragment) dashboardFragment).blankStateGroup.setVisibility(View.VISIBLE);
                                        else
                                            ((TownHallDashboardFragment) dashboardFragment).blankStateGroup.setVisibility(View.GONE);
                                    }
                                    break;
                                case "completedTownhalls":
                                    // Completed section: same index, same bounds check, and the
                                    // group is hidden when emptied.
                                    if (((TownHallDashboardFragment) dashboardFragment).completedAdapter != null && ((TownHallDashboardFragment) dashboardFragment).completedAdapter.townhallViewModels != null && ((TownHallDashboardFragment) dashboardFragment).completedAdapter.townhallViewModels.size() > position) {
                                        ((TownHallDashboardFragment) dashboardFragment).completedAdapter.townhallViewModels.remove(position);
                                        ((TownHallDashboardFragment) dashboardFragment).completedAdapter.notifyItemRemoved(position);
                                        if (((TownHallDashboardFragment) dashboardFragment).completedAdapter.townhallViewModels.size() == 0)
                                            ((TownHallDashboardFragment) dashboardFragment).completedGroup.setVisibility(View.GONE);
                                        if (((TownHallDashboardFragment) dashboardFragment).completedAdapter.getItemCount() == 0 && ((TownHallDashboardFragment) dashboardFragment).upcomingAdapter.getItemCount() == 0 && ((TownHallDashboardFragment) dashboardFragment).liveAdapter.getItemCount() == 0)
                                            ((TownHallDashboardFragment) dashboardFragment).blankStateGroup.setVisibility(View.VISIBLE);
                                        else
                                            ((TownHallDashboardFragment) dashboardFragment).blankStateGroup.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the item at position with the edited model using set, so list sizes never change
     * and only notifyItemChanged is needed. Each target list is updated only if it holds more than
     * position items.
     */
    private void setTownhallDetails(TownhallViewModel townhallViewModel, String listType, int position) {
        if (viewPager != null) {
            Fragment fragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if (fragment instanceof TownHallDashboardFragment) {
                if (listType != null) {
                    switch (listType) {
                        case "dashboard_liveTownhalls":
                            // Dashboard path: replace in the section named by listType, then in
                            // the list page at the matching index (1, 2 or 3).
                            if (((TownHallDashboardFragment) fragment).liveAdapter != null && ((TownHallDashboardFragment) fragment).liveAdapter.townhallViewModels != null && ((TownHallDashboardFragment) fragment).liveAdapter.townhallViewModels.size() > position) {
                                ((TownHallDashboardFragment) fragment).liveAdapter.townhallViewModels.set(position, townhallViewModel);
                                ((TownHallDashboardFragment) fragment).liveAdapter.notifyItemChanged(position);
                                // The list page is updated only inside the dashboard success
                                // branch, so an out-of-range dashboard index also skips the list
                                // page.
                                Fragment listFragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, 1);
                                if (listFragment != null && listFragment instanceof TownhallListFragment) {
                                    if (((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter != null && ((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.getItemCount() > position) {
                                        ((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter.townhallViewModels.set(position, townhallViewModel);
                                        ((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter.notifyItemChanged(position);
                                    }
                                }
                            }
                            break;
                        case "upcomingTownhalls":
                            // Upcoming section, then list page 2.
                            if (((TownHallDashboardFragment) fragment).upcomingAdapter != null && ((TownHallDashboardFragment) fragment).upcomingAdapter.townhallViewModels != null && ((TownHallDashboardFragment) fragment).upcomingAdapter.townhallViewModels.size() > position) {
                                ((TownHallDashboardFragment) fragment).upcomingAdapter.townhallViewModels.set(position, townhallViewModel);
                                ((TownHallDashboardFragment) fragment).upcomingAdapter.notifyItemChanged(position);
                                Fragment listFragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, 2);
                                if (listFragment != null && listFragment instanceof TownhallListFragment) {
                                    if (((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter != null && ((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.getItemCount() > position) {
                                        ((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter.townhallViewModels.set(position, townhallViewModel);
                                        ((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter.notifyItemChanged(position);
                                    }
                                }
                            }
                            break;
                        case "completedTownhalls":
                            // Completed section, then list page 3.
                            if (((TownHallDashboardFragment) fragment).completedAdapter != null && ((TownHallDashboardFragment) fragment).completedAdapter.townhallViewModels != null && ((TownHallDashboardFragment) fragment).completedAdapter.townhallViewModels.size() > position) {
                                ((TownHallDashboardFragment) fragment).completedAdapter.townhallViewModels.set(position, townhallViewModel);
                                ((TownHallDashboardFragment) fragment).completedAdapter.notifyItemChanged(position);
                                Fragment listFragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, 3);
                                if (listFragment != null && listFragment instanceof TownhallListFragment) {
                                    if (((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter != null && ((TownhallListFragment)listFragment).townhallListRecyclerViewAdapter.getItemCount() > position) {
                                        ((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter.townhallViewModels.set(position, townhallViewModel);
                                        ((TownhallListFragment) listFragment).townhallListRecyclerViewAdapter.notifyItemChanged(position);
                                    }
                                }
                            }
                            break;
                    }
                }
            } else if (fragment instanceof TownhallListFragment) {
                // List path: the visible list is updated on its own bounds check, and then the
                // dashboard is tried separately.
                if (((TownhallListFragment) fragment).townhallListRecyclerViewAdapter != null && ((TownhallListFragment)fragment).townhallListRecyclerViewAdapter.getItemCount() > position) {
                    ((TownhallListFragment) fragment).townhallListRecyclerViewAdapter.townhallViewModels.set(position, townhallViewModel);
                    ((TownhallListFragment) fragment).townhallListRecyclerViewAdapter.notifyItemChanged(position);
                }
                // Unlike addNewTownhall and deleteTownhall, this copy into the dashboard is keyed
                // by the listType argument from the result, not by the list fragment's listType
                // field.
                if (listType != null) {
                    Fragment dashboardFragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, 0);
                    if (dashboardFragment instanceof TownHallDashboardFragment) {
                        switch (listType) {
                            case "dashboard_liveTownhalls":
                                // Each section is updated only when the position falls inside it.
                                // For example, an edit at position 5 on the ongoing page leaves a
                                // three-item live section unchanged.
                                if (((TownHallDashboardFragment) dashboardFragment).liveAdapter != null && ((TownHallDashboardFragment) dashboardFragment).liveAdapter.townhallViewModels != null && ((TownHallDashboardFragment) dashboardFragment).liveAdapter.townhallViewModels.size() > position) {
                                    ((TownHallDashboardFragment) dashboardFragment).liveAdapter.townhallViewModels.set(position, townhallViewModel);
                                    ((TownHallDashboardFragment) dashboardFragment).liveAdapter.notifyItemChanged(position);
                                }
                                break;
                            case "upcomingTownhalls":
                                if (((TownHallDashboardFragment) dashboardFragment).upcomingAdapter != null && ((TownHallDashboardFragment) dashboardFragment).upcomingAdapter.townhallViewModels != null && ((TownHallDashboardFragment) dashboardFragment).upcomingAdapter.townhallViewModels.size() > position) {
                                    ((TownHallDashboardFragment) dashboardFragment).upcomingAdapter.townhallViewModels.set(position, townhallViewModel);
                                    ((TownHallDashboardFragment) dashboardFragment).upcomingAdapter.notifyItemChanged(position);
                                }
                                break;
                            case "completedTownhalls":
                                if (((TownHallDashboardFragment) dashboardFragment).completedAdapter != null && ((TownHallDashboardFragment) dashboardFragment).completedAdapter.townhallViewModels != null && ((TownHallDashboardFragment) dashboardFragment).completedAdapter.townhallViewModels.size() > position) {
                                    ((TownHallDashboardFragment) dashboardFragment).completedAdapter.townhallViewModels.set(position, townhallViewModel);
                                    ((TownHallDashboardFragment) dashboardFragment).completedAdapter.notifyItemChanged(position);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a "contentType" field to each attachment, based on its name's extension, and then opens
     * the shared attachment viewer at position. getJSONObject returns the stored object, so the
     * caller's JSONObjects gain the field too. A missing name is passed as "". Any JSON or viewer
     * failure is logged and nothing is shown.
     */
    public void imageViewer(JSONArray attachmentArray, int position, View videoThumb, boolean closeButtonVisibility) {
        try {
            JSONArray popupAttachmentArray = new JSONArray();
            for (int i = 0; i < attachmentArray.length(); i++) {
                JSONObject attachmentObj = attachmentArray.getJSONObject(i);
                // Without an attached activity, no MIME type is added and the viewer call below is
                // skipped as well.
                if(getActivity() != null) attachmentObj.put("contentType", CommonUtils.getMimeType(attachmentObj.optString("name", ""), getActivity()));
                popupAttachmentArray.put(attachmentObj);
            }
            if(getActivity() != null) {
                AttachmentUtils attachmentUtils = new AttachmentUtils(getActivity(),closeButtonVisibility);
                // The three false flags and the null last argument are passed unchanged to
                // AttachmentUtils.imageViewer.
                attachmentUtils.imageViewer(popupAttachmentArray, position, videoThumb, false, false, false, null);
            }
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Parses the JSON in the "result" extra returned by a stream or comment screen. It acts only
     * when the action is an add of a stream that did not fail and the visible page is a list
     * fragment. In that case the new stream goes to the top of that page's bookmarks adapter. A
     * null intent or missing result does nothing, and bad JSON is logged.
     */
    private void updateOnResult(@Nullable Intent data){
        if(data != null) {
            try{
                String result = data.getStringExtra("result");
                if(result != null){
                    data.getIntExtra("parentPosition",-1);
                    TownhallStreamModel townhallStreamModel = null;
                    // The passed stream model is kept only to supply a parent id for comment-type
                    // results.
                    if(data.hasExtra("townhallStreamModel")){
                        townhallStreamModel = data.getParcelableExtra("townhallStreamModel");
                    }
                    // A malformed string throws JSONException here, which the outer catch logs.
                    JSONObject jsonObject = new JSONObject(result);
                    TownhallStreamModel tempStreamModel = new TownhallStreamModel();
                    // Wrapper object of the action ("updateStream", "addStream", ...) that carries the result status
                    JSONObject actionObj = null;
                    JSONObject streamCommentObj = null;
                    boolean isComment = false;
                    // The keys are checked in the order updateStream, addStream, addComment,
                    // updateComment, and only the first match is used. For example,
                    // {"addComment":{"comment":{...}}} sets isComment and reads the "comment"
                    // object.
                    if(jsonObject.has("updateStream")){
                        JSONObject updateObj = jsonObject.getJSONObject("updateStream");
                        actionObj = updateObj;
                        streamCommentObj =  updateObj.has("stream") ? updateObj.getJSONObject("stream") : null;
                    }else  if(jsonObject.has("addStream")){
                        JSONObject addObj = jsonObject.getJSONObject("addStream");
                        actionObj = addObj;
                        streamCommentObj =  addObj.has("stream") ? addObj.getJSONObject("stream") : null;
                    }else  if(jsonObject.has("addComment")){
                        JSONObject addObj = jsonObject.getJSONObject("addComment");
                        actionObj = addObj;
                        streamCommentObj =  addObj.has("comment") ? addObj.getJSONObject("comment") : null;
                        isComment = true;
                    }else  if(jsonObject.has("updateComment")){
                        JSONObject updateObj = jsonObject.getJSONObject("updateComment");
                        actionObj = updateObj;
                        streamCommentObj =  updateObj.has("comment") ? updateObj.getJSONObject("comment") : null;
                        isComment = true;
                    }
                    // The parsed content is passed back into setStreamStringContent with the
                    // comment flag and this fragment, and this is skipped when the content is
                    // empty.
                    if(streamCommentObj!=null){
                        tempStreamModel.getTownhallStreamObject(fragmentContext, streamCommentObj);
                        if(!StringUtils.isEmpty(tempStreamModel.getStreamStringContent())) {
                            tempStreamModel.setStreamStringContent(tempStreamModel.getStreamStringContent(), isComment, this);
                        }
                    }
                    if(!StringUtils.isEmpty(tempStreamModel.getCommentType())){
                        // Only "ANSWER" and "COMMENT" types take the passed stream's id as parent
                        // id, and only if that stream and its id exist.
                        if(Objects.equals(tempStreamModel.getCommentType(), "ANSWER") || Objects.equals(tempStreamModel.getCommentType(), "COMMENT")){
                            if(townhallStreamModel != null && !StringUtils.isEmpty(townhallStreamModel.getStreamId())) {
                                tempStreamModel.setStreamParentId(townhallStreamModel.getStreamId());
                            }
                        }
                    }
                    // A missing "result" field counts as success; only the exact value "failure"
                    // stops the update. For example, {"addStream":{"stream":{...}}} passes.
                    if(actionObj != null && (!actionObj.has("result") || !actionObj.get("result").equals("failure")) ){
                        // Of the four actions, only addStream with a stream object changes the
                        // visible list here.
                        if(streamCommentObj!=null && jsonObject.has("addStream")){
                            Fragment fragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                            if(fragment instanceof TownhallListFragment){
                                // A fresh model is parsed from the same JSON rather than reusing
                                // tempStreamModel, and always with the comment flag false.
                                TownhallStreamModel tempTownhallStreamModel = new TownhallStreamModel();
                                tempTownhallStreamModel.getTownhallStreamObject(fragmentContext, streamCommentObj);
                                if(! StringUtils.isEmpty(tempTownhallStreamModel.getStreamStringContent())) {
                                    tempTownhallStreamModel.setStreamStringContent(tempTownhallStreamModel.getStreamStringContent(), false, this);
                                }
                                // An empty adapter gets a new one-item list; otherwise the stream
                                // is inserted at index 0 so the newest appears first.
                                // notifyDataSetChanged then redraws everything, and the list
                                // scrolls to the top.
                                if(((TownhallListFragment)fragment).townhallBookmarksAdapter.getSingleStreamModels().size() == 0) {
                                    ArrayList<TownhallStreamModel> singleStreamArray = new ArrayList<>();
                                    singleStreamArray.add(tempTownhallStreamModel);
                                    ((TownhallListFragment)fragment).townhallBookmarksAdapter.setSingleStreamModels(singleStreamArray);
                                }
                                else ((TownhallListFragment)fragment).townhallBookmarksAdapter.getSingleStreamModels().add(0, tempTownhallStreamModel);
                                ((TownhallListFragment)fragment).townhallBookmarksAdapter.notifyDataSetChanged();
                                ((TownhallListFragment)fragment).blankStateLayout.setVisibility(View.GONE);
                                ((TownhallListFragment)fragment).listRecyclerView.scrollToPosition(0);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Logging is wrapped again so that a failure while printing the trace cannot
                // escape onActivityResult.
                try {
                    PrintStackTrack.printStackTrack(e);
                } catch (Exception inner) {
                    PrintStackTrack.printStackTrack(inner);
                }
            }
        }
    }


    /**
     * Package-private, and it may be called from a background thread; the work is posted to the UI
     * thread. It removes nothing. It only updates the visible list page to match its bookmarks
     * adapter: the blank layout shows at zero items and hides otherwise, and the loading layout is
     * hidden in both cases.
     */
    void deleteQuestionFromList(int position){
        if(getActivity()!=null) getActivity().runOnUiThread(() -> {
            // The page is read when the posted task runs, so it is whichever page is visible at
            // that moment.
            Fragment fragment = (Fragment) townhallListViewPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if(fragment instanceof TownhallListFragment){
                if (((TownhallListFragment)fragment).townhallBookmarksAdapter.getItemCount() == 0) {
                    ((TownhallListFragment)fragment).blankStateLayout.setVisibility(View.VISIBLE);
                    ((TownhallListFragment)fragment).loadingLayout.setVisibility(View.GONE);
                } else {
                    ((TownhallListFragment)fragment).blankStateLayout.setVisibility(View.GONE);
                    ((TownhallListFragment)fragment).loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
