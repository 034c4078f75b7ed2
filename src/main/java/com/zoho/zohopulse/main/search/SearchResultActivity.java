/*
 * Hosts a tabbed search-results screen: one pager page per content type, each backed by a fragment
 * that runs the query for its type, plus a filter overlay that can narrow the search. The typed
 * text arrives in the launch intent, seeds a shared SearchModel, and every tab is built up front
 * in loadFragment before the pager is wired in loadViewPager. Filter results come back through
 * updateSearchFilterResult, which stores the new model, marks every tab stale in isUpdatedArray,
 * and refreshes only the visible tab. The others refresh lazily through PageListener when they are
 * first selected. Back and search-box taps hand the current text back to the caller or to
 * SearchActivity.
 */
package com.zoho.zohopulse.main.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment;
import com.zoho.zohopulse.files.fragment.RecentFilesFragment;
import com.zoho.zohopulse.fragment.AllStreamFragment;
import com.zoho.zohopulse.fragment.SearchFilterFragment;
import com.zoho.zohopulse.fragment.SearchStreamFragment;
import com.zoho.zohopulse.fragment.UserSearchListFragment;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.event.BroadcastRedirectActivity;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.event.ConnectMeetingEventActivity;
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.main.model.BroadcastModel;
import com.zoho.zohopulse.main.model.SearchModel;
import com.zoho.zohopulse.main.townhall.TownhallListFragment;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SearchResultActivity extends ParentActivity implements View.OnClickListener, DatePickerDialogFragment.DateDialogListener, CommonStringUtils {
    /**
     * Index of the page the activity treats as current; it is written by onCreate and PageListener
     * and used by loadFragmentFromFilter to choose which fragment to refresh.
     */
    int currentPositionViewPager;
    /**
     * searchType holds the type string of the current tab, obtained through
     * getTypeUsingAdapterPos, and is passed to the filter overlay as "fromFilter".
     */
    String typedTextSearch, searchType;
    /**
     * The search model shared by all tabs; it is replaced wholesale whenever the filter reports a
     * new one.
     */
    SearchModel searchModel = null;
    ImageView backBtn, filterOption;
    CustomTextView searchEditText;
    /**
     * Each optional tab field stays null when its feature check in loadFragment fails, so identity
     * comparisons against these fields only match tabs that were actually built.
     */
    public SearchStreamFragment searchStreamFragment, forumStreamFragment, taskStreamFragment, manualStreamFragment, articlesStreamFragment;
    public AllStreamFragment searchAllStreamFragment;
    public UserSearchListFragment searchMemberFragment, groupMemberFragment;
    public RecentFilesFragment recentFilesFragment;
    public TownhallListFragment townhallListFragment;
    /**
     * One flag per pager page, indexed like the adapter; true means that page has already been
     * refreshed with the current searchModel. It is reallocated all-false whenever a new filter
     * result arrives.
     */
    boolean[] isUpdatedArray;
    /**
     * Gate for the lazy refresh in PageListener; it starts true and is set true again on every
     * filter update.
     */
    boolean updateAvailableFromFilter = true;
    public SearchFilterFragment searchFilterFragment;
    ViewPager viewPager;
    TabLayout tabLayout;
    PagerAdapter adapter;
    /**
     * Request code used when opening event and meeting screens for a result.
     */
    int editEvent = 6;

    /**
     * Builds the tabs before attaching the adapter, because loadViewPager sizes the offscreen
     * limit from the tab count. An optional "from" extra then selects the starting tab by type.
     * The pager's page-change listener is not attached yet at that point, so the current index and
     * searchType are copied here by hand when the selection moved away from the default page 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_search_result);
            tabLayout = findViewById(R.id.tab_layout);
            searchEditText = findViewById(R.id.search_editText);
            backBtn = findViewById(R.id.back_btn);
            filterOption = findViewById(R.id.filter_option);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            viewPager = findViewById(R.id.pager);
            backBtn.setOnClickListener(this);
            searchEditText.setOnClickListener(this);
            filterOption.setOnClickListener(this);
            adapter = new PagerAdapter(getSupportFragmentManager());
            typedTextSearch = getIntent().getStringExtra("searchedString");
            searchEditText.setText(typedTextSearch);
            searchModel = new SearchModel(null);
            // A null or empty search text is normalised to "" so later code can read the model's
            // string without a null check.
            searchModel.setSearchString(TextUtils.isEmpty(typedTextSearch) ? "" : typedTextSearch);
            loadFragment();
            loadViewPager();
            if (getIntent().hasExtra("from")) {
                String fromString = getIntent().getStringExtra("from");
                if (!TextUtils.isEmpty(fromString)) {
                    // changeToSelectedTab matches the type case-insensitively against each tab's
                    // type. For a stream tab it also pushes the current searchModel into that
                    // fragment.
                    changeToSelectedTab(fromString);
                    if (viewPager.getCurrentItem() != currentPositionViewPager) {
                        currentPositionViewPager = viewPager.getCurrentItem();
                        searchType = getTypeUsingAdapterPos(adapter.getItem(currentPositionViewPager));
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The back arrow finishes with RESULT_OK and returns the visible search text as
     * "searchedString". Tapping the search text reopens SearchActivity with that text. The filter
     * icon opens the filter overlay.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.back_btn) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("searchedString", searchEditText.getText().toString());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else if (id == R.id.search_editText) {
                Intent i = new Intent(getApplicationContext(), SearchActivity.class);
                i.putExtra("searchedString", searchEditText.getText().toString());
                i.putExtra("actionType", "searchedResultActivity");
                // CLEAR_TOP together with REORDER_TO_FRONT brings an existing SearchActivity
                // instance forward instead of stacking a new copy; request code 1 is used for the
                // result.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(i, 1);
            } else if (id == R.id.filter_option) {
                openFragment();
                JanalyticsUtil.trackEvent("OpenFilter", "search");
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Date picker callbacks land on the activity and are forwarded to the filter overlay only
     * while one has been created; otherwise they are dropped.
     */
    @Override
    public void onFinishDialog(Date fromDate) {
        try {
            if (searchFilterFragment != null) {
                searchFilterFragment.onFinishDialog(fromDate);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onClearDialog() {
        try {
            if (searchFilterFragment != null) {
                searchFilterFragment.onClearDialog();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The tab-layout listener keeps the tab indicator following swipes. The offscreen limit equals
     * the tab count, so every page's fragment stays attached and its loaded results survive
     * switching tabs. The selection listeners are added after a 500 ms delay, so page changes made
     * during onCreate do not trigger a lazy refresh.
     */
    public void loadViewPager() {
        try {
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
            new Handler().postDelayed(() -> runOnUiThread(() -> {
                PageListener pageListener = new PageListener();
                viewPager.addOnPageChangeListener(pageListener);
                // Tapping a tab moves the pager to the same index; this works because tabs and
                // adapter entries are added in the same order.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        try {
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
                });
            }), 500);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Each call creates a fresh SearchFilterFragment, seeded with the typed text, the current
     * tab's type and the current model. It is layered onto R.id.container under the back-stack
     * name "searchList", and the reference is kept so back presses and date callbacks can reach
     * it.
     */
    private void openFragment() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("searchedString", typedTextSearch);
            bundle.putString("fromFilter", searchType);
            if (searchModel != null) {
                bundle.putParcelable("searchModelArray", searchModel);
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().addToBackStack("searchList");
            searchFilterFragment = new SearchFilterFragment();
            searchFilterFragment.setArguments(bundle);
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            fragmentTransaction.add(R.id.container, searchFilterFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Back handling runs in layers. If the filter's outer layout is showing, it is only hidden. If
     * the filter fragment is the single back-stack entry, that fragment is removed and popped.
     * Otherwise, or when no filter was ever opened, the activity finishes with RESULT_OK and the
     * current search text.
     */
    @Override
    public void onBackPressed() {
        try {
            if (searchFilterFragment != null) {
                if (searchFilterFragment.filterOuterLayout.getVisibility() == View.VISIBLE) {
                    searchFilterFragment.filterOuterLayout.setVisibility(View.GONE);
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    int count = fm.getBackStackEntryCount();
                    // A count of 1 means the only back-stack entry is the one added by
                    // openFragment.
                    if (count == 1) {
                        FragmentTransaction transaction = fm.beginTransaction().setCustomAnimations(R.anim.zoom_out, R.anim.zoom_out);
                        transaction.remove(searchFilterFragment);
                        transaction.commit();
                        fm.popBackStack();
                        CommonUtilUI.hideKeyboard(SearchResultActivity.this);
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("searchedString", searchEditText.getText().toString());
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }
                CommonUtilUI.hideKeyboard(SearchResultActivity.this);
            } else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("searchedString", searchEditText.getText().toString());
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Entry point for a new filter result. The tab matching type is selected first, the model is
     * stored, and the filter icon is tinted with the accent colour when any filter field is set or
     * the default tint when none is. The visible text prefers the model's search string and falls
     * back to the originally typed text when it is empty.
     */
    public void updateSearchFilterResult(SearchModel filterModelStatic, String type) {
        try {
            // if a tab of this type is available, switch to it
            changeToSelectedTab(type);
            updateAvailableFromFilter = true;
            searchModel = filterModelStatic;
            if (isFilterValueAvailable(filterModelStatic)) {
                CommonUtils.setTintColor(filterOption, CommonUtils.getHtmlColorCodeFromColor(SearchResultActivity.this, R.color.colorAccent), null);
            } else {
                CommonUtils.setTintColor(filterOption, CommonUtils.getHtmlColorCodeFromColor(SearchResultActivity.this, R.color.reminder_icon_default_tint), null);
            }
            searchEditText.setText(TextUtils.isEmpty(filterModelStatic.getSearchString()) ? typedTextSearch : filterModelStatic.getSearchString());
            // A fresh all-false array marks every page stale. loadFragmentFromFilter then sets
            // only the current page to true, and the rest refresh in PageListener on first visit.
            // For example, with 5 tabs and page 2 current, the array becomes {false, false, true,
            // false, false}.
            isUpdatedArray = new boolean[adapter.getCount()];
            loadFragmentFromFilter(filterModelStatic);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Returns true as soon as any of searchBy, searchIn, fromDate or toDate is non-empty. It
     * returns false when all four are empty, or when reading the model throws, for example because
     * the model is null.
     */
    private boolean isFilterValueAvailable(SearchModel filterModel) {
        try {
            if (!TextUtils.isEmpty(filterModel.getSearchBy())) {
                return true;
            }
            if (!TextUtils.isEmpty(filterModel.getSearchIn())) {
                return true;
            }
            if (!TextUtils.isEmpty(filterModel.getFromDate())) {
                return true;
            }
            if (!TextUtils.isEmpty(filterModel.getToDate())) {
                return true;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;

    }


    /**
     * Dispatches on the fragment's class. Stream tabs get updateFilterData, the All tab reruns
     * executeAllStream, and people or group tabs reload by search string, which falls back to the
     * typed text when the model is null. Pages of other classes, such as files and townhall, are
     * only marked as updated.
     */
    private void loadFragmentFromFilter(SearchModel mSearchModel) {
        /*
          only the current tab is refreshed here; the other tabs refresh when they get selected
          */
        try {
            isUpdatedArray[currentPositionViewPager] = true;
            if (adapter.getItem(currentPositionViewPager) instanceof SearchStreamFragment) {
                SearchStreamFragment fragment = (SearchStreamFragment) adapter.getItem(currentPositionViewPager);
                fragment.updateFilterData(mSearchModel);
            } else if (adapter.getItem(currentPositionViewPager) instanceof AllStreamFragment) {
                AllStreamFragment allStreamFragment = (AllStreamFragment) adapter.getItem(currentPositionViewPager);
                allStreamFragment.executeAllStream(mSearchModel);
            } else if (adapter.getItem(currentPositionViewPager) instanceof UserSearchListFragment) {
                UserSearchListFragment userSearchListFragment = (UserSearchListFragment) adapter.getItem(currentPositionViewPager);
                // The list type comes from the fragment itself: the groups fragment sends "GROUP",
                // the people fragment sends "PEOPLE", and any other sends an empty string. It does
                // not depend on which optional tabs were added.
                userSearchListFragment.updateList(mSearchModel != null ? mSearchModel.getSearchString() : typedTextSearch, userSearchListFragment == groupMemberFragment ? "GROUP" : userSearchListFragment == searchMemberFragment ? "PEOPLE" : "");
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Tabs and fragments must be added in the same order, because a tab's position is used
     * directly as the pager index. All and Feeds are always present. Every other tab depends on
     * CommonUtils.checkIsTabAvailable, so indices shift with availability. For example, if only
     * BLOGS is enabled, Forums sits at index 2 and the array has 3 slots.
     */
    private void loadFragment() {
        try {
            Bundle bundle;
//all tab
            bundle = new Bundle();
            bundle.putString("searchedString", typedTextSearch);
            bundle.putString("action_type", "All");
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all_small).toUpperCase()));
            searchAllStreamFragment = new AllStreamFragment();
            searchAllStreamFragment.setType("All");
            searchAllStreamFragment.setArguments(bundle);
            adapter.addFragment(searchAllStreamFragment, null);

// Feeds tab
            bundle = new Bundle();
            bundle.putString("searchedString", typedTextSearch);
            bundle.putString("action_type", "My feed");
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.feeds_small).toUpperCase()));
            searchStreamFragment = new SearchStreamFragment();
            searchStreamFragment.setType("My feed");
            searchStreamFragment.setArguments(bundle);
            adapter.addFragment(searchStreamFragment, null);

// Forums tab
            if (CommonUtils.checkIsTabAvailable("BLOGS")) {
                bundle = new Bundle();
                bundle.putString("searchedString", typedTextSearch);
                bundle.putString("action_type", "Blog");
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.forums_small).toUpperCase()));
                forumStreamFragment = new SearchStreamFragment();
                forumStreamFragment.setType("Blog");
                forumStreamFragment.setArguments(bundle);
                adapter.addFragment(forumStreamFragment, null);
            }

// Task tab
            if (CommonUtils.checkIsTabAvailable("TASKS")) {
                bundle = new Bundle();
                bundle.putString("searchedString", typedTextSearch);
                bundle.putString("action_type", "Tasks");
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tasks_small).toUpperCase()));
                taskStreamFragment = new SearchStreamFragment();
                taskStreamFragment.setType("Tasks");
                taskStreamFragment.setArguments(bundle);
                adapter.addFragment(taskStreamFragment, null);
            }

//MANUALS tab
            if (CommonUtils.checkIsTabAvailable("MANUALS")) {
                bundle = new Bundle();
                bundle.putString("searchedString", typedTextSearch);
                bundle.putString("action_type", "MANUALS");
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.manuals_small).toUpperCase()));
                manualStreamFragment = new SearchStreamFragment();
                manualStreamFragment.setType("MANUALS");
                manualStreamFragment.setArguments(bundle);
                adapter.addFragment(manualStreamFragment, null);

//ARTICLES tab
                bundle = new Bundle();
                bundle.putString("searchedString", typedTextSearch);
                bundle.putString("action_type", "ARTICLES");
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.articles_small).toUpperCase()));
                articlesStreamFragment = new SearchStreamFragment();
                articlesStreamFragment.setType("ARTICLES");
                articlesStreamFragment.setArguments(bundle);
                adapter.addFragment(articlesStreamFragment, null);
            }

// People tab
            if (CommonUtils.checkIsTabAvailable("PEOPLE")) {
                bundle = new Bundle();
                bundle.putString("searchedString", typedTextSearch);
                bundle.putString("action_type", "people");
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.people).toUpperCase()));
                searchMemberFragment = new UserSearchListFragment();
                searchMemberFragment.setType("people");
                searchMemberFragment.setArguments(bundle);
                adapter.addFragment(searchMemberFragment, null);
            }

//Groups tab
            if (CommonUtils.checkIsTabAvailable("GROUPS")) {
                bundle = new Bundle();
                bundle.putString("searchedString", typedTextSearch);
                bundle.putString("action_type", "Groups");
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.groups_small).toUpperCase()));
                groupMemberFragment = new UserSearchListFragment();
                groupMemberFragment.setType("Groups");
                groupMemberFragment.setArguments(bundle);
                adapter.addFragment(groupMemberFragment, null);
            }

// Files tab
            if (CommonUtils.checkIsTabAvailable("FILES")) {
                bundle = new Bundle();
                bundle.putString("searchedString", typedTextSearch);
                bundle.putString("from", "searchFiles");
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.files).toUpperCase()));
                recentFilesFragment = new RecentFilesFragment();
                recentFilesFragment.setType("searchFiles");
                recentFilesFragment.setArguments(bundle);
                adapter.addFragment(recentFilesFragment, null);
            }

// Townhall tab

            if (CommonUtils.checkIsTabAvailable("TOWNHALL")) {
                bundle = new Bundle();
                bundle.putString("searchedString", typedTextSearch);
                bundle.putString("listType", "searchTownhalls");
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.townhall).toUpperCase()));
                townhallListFragment = new TownhallListFragment();
                townhallListFragment.setType("searchTownhalls");
                townhallListFragment.setArguments(bundle);
                adapter.addFragment(townhallListFragment, null);
            }
            // The font pass must run after every tab view exists, and the flag array is sized only
            // once the final page count is known.
            changeTabsFont();
            isUpdatedArray = new boolean[adapter.getCount()];
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void changeToSelectedTab(String selectedTab) {
        try {
            checkTypeAndRedirectToFragment(selectedTab); //this is to check which fragment to redirect from filter
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Scans pages in adapter order and selects the first whose type equals the given one, ignoring
     * case. A matching stream tab is also given the current searchModel. When nothing matches, the
     * selection is left unchanged. The scan reads mFragmentList directly rather than through
     * getItem.
     */
    public void checkTypeAndRedirectToFragment(String type) {
        if (adapter != null && adapter.mFragmentList != null) {
            for (int iCount = 0; iCount < adapter.mFragmentList.size(); iCount++) {
                if (adapter.mFragmentList.get(iCount) instanceof SearchStreamFragment) {
                    if (((SearchStreamFragment) adapter.mFragmentList.get(iCount)).getType().equalsIgnoreCase(type)) {
                        viewPager.setCurrentItem(iCount);
                        ((SearchStreamFragment) adapter.mFragmentList.get(iCount)).updateFilterData(searchModel);
                        return;
                    }
                } else if (adapter.mFragmentList.get(iCount) instanceof UserSearchListFragment) {
                    if (((UserSearchListFragment) adapter.mFragmentList.get(iCount)).getType().equalsIgnoreCase(type)) {
                        viewPager.setCurrentItem(iCount);
                        return;
                    }
                } else if (adapter.mFragmentList.get(iCount) instanceof RecentFilesFragment) {
                    if (((RecentFilesFragment) adapter.mFragmentList.get(iCount)).getType().equalsIgnoreCase(type)) {
                        viewPager.setCurrentItem(iCount);
                        return;
                    }
                } else if (adapter.mFragmentList.get(iCount) instanceof TownhallListFragment) {
                    if (((TownhallListFragment) adapter.mFragmentList.get(iCount)).getType().equalsIgnoreCase(type)) {
                        viewPager.setCurrentItem(iCount);
                        return;
                    }
                } else if (adapter.mFragmentList.get(iCount) instanceof AllStreamFragment) {
                    if (((AllStreamFragment) adapter.mFragmentList.get(iCount)).getType().equalsIgnoreCase(type)) {
                        viewPager.setCurrentItem(iCount);
                        return;
                    }
                }
            }
        }
    }


    /**
     * Fragments and titles are kept in parallel lists appended by addFragment. Every title passed
     * in loadFragment is null, so tab labels come from the TabLayout itself rather than from
     * getPageTitle.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;
        private List<String> mFragmentTitleList;


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);

        }

        /**
         * The lists are created here, before any addFragment call, so getCount is 0 until tabs are
         * added.
         */
        public PagerAdapter(FragmentManager fm) {
            super(fm);
            try {
                mFragmentList = new ArrayList<>();
                mFragmentTitleList = new ArrayList<>();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        public void addFragment(Fragment fragment, String title) {
            try {
                mFragmentList.add(fragment);
                mFragmentTitleList.add(title);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * An exception while instantiating a page is printed and null is returned instead of
         * propagating.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            try {
                Object object = super.instantiateItem(container, position);
                return object;
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                return mFragmentTitleList.get(position);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return null;
        }

        /**
         * In right-to-left languages the index is mirrored: with 5 pages, position 0 maps to list
         * entry 4 and position 4 maps to entry 0. Out-of-range access is printed, and null is
         * returned.
         */
        @Override
        public Fragment getItem(int position) {
            try {
                if (CommonUtils.isRTLLanguage()) {
                    position = getCount() - position - 1;
                }
                return mFragmentList.get(position);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return null;
        }

        /**
         * A null list counts as zero pages.
         */
        @Override
        public int getCount() {
            try {
                return mFragmentList != null ? mFragmentList.size() : 0;
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return 0;
        }
    }

    /**
     * Refreshes a page the first time it is selected after a filter change, then records it as the
     * current page and type. The refresh dispatch mirrors loadFragmentFromFilter but uses the
     * stored searchModel.
     */
    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            try {
                //call an api, when selected
                if (updateAvailableFromFilter && !isUpdatedArray[position]) {
                    // The flag is set before the refresh call, so a page is refreshed at most once
                    // per filter result even if the call throws.
                    isUpdatedArray[position] = true;
                    if (adapter.getItem(position) instanceof SearchStreamFragment) {
                        SearchStreamFragment fragment = (SearchStreamFragment) adapter.getItem(position);
                        fragment.updateFilterData(searchModel);
                    } else if (adapter.getItem(position) instanceof AllStreamFragment) {
                        AllStreamFragment allStreamFragment = (AllStreamFragment) adapter.getItem(position);
                        allStreamFragment.executeAllStream(searchModel);
                    } else if (adapter.getItem(position) instanceof UserSearchListFragment) {
                        UserSearchListFragment userSearchListFragment = (UserSearchListFragment) adapter.getItem(position);
                        // The same fragment-based rule as in loadFragmentFromFilter applies: groups
                        // gives "GROUP", people gives "PEOPLE", anything else gives an empty string.
                        userSearchListFragment.updateList(searchModel != null ? searchModel.getSearchString() : typedTextSearch, userSearchListFragment == groupMemberFragment ? "GROUP" : userSearchListFragment == searchMemberFragment ? "PEOPLE" : "");
                    }
                }
                // Position and type are updated on every selection, refreshed or not, so
                // openFragment always sends the visible tab's type.
                currentPositionViewPager = position;
                searchType = getTypeUsingAdapterPos(adapter.getItem(position));  //get search type of viewpager
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Townhall tabs are not matched by any branch here, so they also yield "All".
     */
    private String getTypeUsingAdapterPos(Fragment fragment) {
        //returns the search type of the given tab fragment, "All" if it has none
        if (fragment instanceof SearchStreamFragment) {
            return ((SearchStreamFragment) fragment).getType();
        } else if (fragment instanceof UserSearchListFragment) {
            return ((UserSearchListFragment) fragment).getType();
        } else if (fragment instanceof RecentFilesFragment) {
            return ((RecentFilesFragment) fragment).getType();
        } else if (fragment instanceof AllStreamFragment) {
            return ((AllStreamFragment) fragment).getType();
        }
        return "All";
    }


    /**
     * Registers this screen as the app's current activity, then rechecks the launch intent for an
     * update request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            AppController.getInstance().setCurrentActivity(SearchResultActivity.this);
           loadDataUpdate();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Acts only when the intent's "UPDATE" extra equals "fromSearchActivity", ignoring case. An
     * intent's "searchedString" then replaces the model's text; without that extra an existing
     * text is kept, or "" is used for a new model. The update goes through
     * updateSearchFilterResult with an empty type. Because it runs from onResume, it repeats on
     * every resume while the intent keeps the extra.
     */
    public void loadDataUpdate() {
        try {
            if (getIntent().hasExtra("UPDATE")) {

                if (getIntent().getStringExtra("UPDATE").equalsIgnoreCase("fromSearchActivity")) {

                    if (searchModel != null) {
                        searchModel.setSearchString(getIntent().hasExtra("searchedString") ? getIntent().getStringExtra("searchedString") : (TextUtils.isEmpty(searchModel.getSearchString()) ? "" : searchModel.getSearchString()));
                    } else {
                        searchModel = new SearchModel(null);
                        searchModel.setSearchString(getIntent().hasExtra("searchedString") ? getIntent().getStringExtra("searchedString") : "");
                    }
                    updateSearchFilterResult(searchModel, "");
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Results for request code 1 and editEvent get no extra handling beyond the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the conversation screen for a result item, identified by its view type and stream id.
     */
    public void redirectingToDetail(String viewType, String streamId) {
        try {
            Intent conInt = new Intent(getApplicationContext(), ConversationActivity.class);
            conInt.putExtra("viewType", viewType);
            conInt.putExtra("streamId", streamId);
            startActivity(conInt);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Picks the detail screen by stream type, ignoring case. SHOWTIME_EVENT opens the showtime
     * screen, BROADCAST, MSMEETING and ZOOM_MEETING open the broadcast redirect, and EVENT or any
     * other type opens the single event view. For the broadcast types, a non-null JSON object is
     * converted with Gson into a BroadcastModel extra.
     */
    public void startActivityForResultUpdateFeedEvent(String streamId, String streamType, int position, boolean createmode, JSONObject jsonObject) {
        try {
            Intent createEventIntent = new Intent(SearchResultActivity.this, ConnectEventSingleViewActivity.class);
            if (streamType.equalsIgnoreCase("SHOWTIME_EVENT")) {
                createEventIntent = new Intent(SearchResultActivity.this, ConnectShowtimeEventActivity.class);
            } else if (streamType.equalsIgnoreCase("EVENT")) {
                createEventIntent = new Intent(SearchResultActivity.this, ConnectEventSingleViewActivity.class);
            } else if (streamType.equalsIgnoreCase("BROADCAST") || streamType.equalsIgnoreCase("MSMEETING") || streamType.equalsIgnoreCase("ZOOM_MEETING")) {
                createEventIntent = new Intent(SearchResultActivity.this, BroadcastRedirectActivity.class);
                if(jsonObject!=null){
                    BroadcastModel broadcastModel = new Gson().fromJson(jsonObject.toString(), BroadcastModel.class);
                    createEventIntent.putExtra("broadcast", broadcastModel);
                }
            }
            // The "createMode" extra is set to false regardless of the createmode argument.
            // Position and stream id are written twice with the same values, so the later writes
            // change nothing.
            createEventIntent.putExtra("createMode", false);
            createEventIntent.putExtra("position",position);
            createEventIntent.putExtra("streamId",streamId);
            createEventIntent.putExtra("position", position);
            createEventIntent.putExtra("streamId", streamId);
            startActivityForResult(createEventIntent, editEvent);
            overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
        } catch (Exception e) {

        }

    }

    /**
     * Does nothing when no connection is available. Otherwise it opens the meeting screen for the
     * given stream and asks it to show comments when the action is "Comment" or "commentDetails",
     * compared case-sensitively.
     */
    public void startMeetingActivity(String action, String streamId, int position) {
        if (NetworkUtil.isInternetavailable(this)) {
            try {
                Intent postMeetingintent = new Intent(this, ConnectMeetingEventActivity.class);
                postMeetingintent.putExtra("createMode", false);
                postMeetingintent.putExtra("streamId", streamId);
                postMeetingintent.putExtra("position", position);
                if (action.equals("Comment") || action.equals("commentDetails")) {
                    postMeetingintent.putExtra("showComments", true);
                }

                startActivityForResult(postMeetingintent, editEvent);

                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Walks the TabLayout's view tree, taking child 0 as the strip whose children are the
     * individual tab views, and gives every TextView inside a tab the bold font from assets. If
     * the view tree differs from that layout, the cast fails and the exception is only printed.
     */
    private void changeTabsFont() {
        try {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        // The asset path is "fonts/" followed by the bold_font string resource; a
                        // new Typeface is created for each text view found.
                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.bold_font));
                        ((TextView) tabViewChild).setTypeface(font);
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

}
