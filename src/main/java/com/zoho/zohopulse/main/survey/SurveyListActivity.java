/*
 * Shows surveys in four tabs (all, published, closed, draft) through a view pager, with a group
 * picker that opens from the toolbar subtitle. onCreate reads the fragment arguments.
 * onViewCreated finds the views, adds the tabs and links tabs and pager. onActivityCreated starts
 * the asynchronous group fetch and builds the pager adapter from the current partition id and url.
 * Picking a group hides the picker, shows the group's name as the subtitle, then pushes its id to
 * all four child fragments and refreshes them. The add and delete helpers keep the per-tab survey
 * lists in step after changes made elsewhere.
 */
package com.zoho.zohopulse.main.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.UserGroupListAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.search.SearchActivity;
import com.zoho.zohopulse.main.survey.model.SurveyModel;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Many methods cast getContext() to BaseActivity without a check, so the fragment needs a
 * BaseActivity host. Most steps run inside try blocks whose catch is empty, so a failing step
 * leaves the screen partly set up instead of crashing.
 */
public class SurveyListActivity extends Fragment {

    View surveyListFragmentView;
    ViewPagerSurveyAdapter viewPagerSurveyAdapter;
    ConnectCustomViewPager surveyViewPager;
    TabLayout fileTabLayout;
    /**
     * One flag per tab position, 0 to 3 in the order initializeTabs adds them. The tab listener
     * sets a flag the first time that position is selected, so its load hook runs only once.
     */
    boolean[] isFragLoaded = new boolean[4];
    /**
     * Starts empty. It is later set from the arguments, to "-1" when the group fetch finds no
     * partition, or to the picked group's "id". loadViewPagerAdapter and loadFragUsingPos hand it
     * to the child fragments.
     */
    String partitionId = "";
    /**
     * When this equals "tabGroups" (case ignored), the screen is shown inside a group. The bottom
     * navigation is then hidden, and the group picker cannot be opened.
     */
    String from = "";
    /**
     * Used to pre-select a group once the list arrives. The value "default" matches the company
     * row; any other value is compared with each group's "url" or "partitionUrl".
     */
    String partitionUrl = "";
    String partitionName = "";
    RelativeLayout groupSelectionFrame;
    RecyclerView userGroupList;
    UserGroupListAdapter groupsAdapter;
    CustomEditText searchEditText;
    WrapContentLinearLayoutManager layoutManager;
    /**
     * Index in the built group list of the row that matches partitionUrl. It stays -1 when nothing
     * matches, and then no group is selected automatically.
     */
    int selectedPos = -1;
    /**
     * Refreshes the host's options menu and shows its toolbar before inflating. Inflation passes
     * attachToRoot false because the fragment manager attaches the returned view itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).invalidateOptionsMenu();
            ((BaseActivity) getContext()).translateShowToolbar();
        }
        surveyListFragmentView = getLayoutInflater().inflate(R.layout.survey_list_activity, container,false);
        return surveyListFragmentView;
    }

    /**
     * Reads the arguments here, before any view exists, so from and the partition fields are ready
     * when onActivityCreated uses them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getChildIntentValues();
    }

    /**
     * Order matters: initAllViews must find the tab layout, pager, search field and picker frame
     * before the later calls use them. The survey menu is also recorded as the current navigation
     * choice in the app-wide controller.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppController.getInstance().lastClickedMenu = getString(R.string.survey);
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.SURVEY_LIST;
        initAllViews();
        initializeTabs();
        initFileViewPager();
        setListeners();
    }

    /**
     * Runs after onViewCreated, so the four tabs already exist and loadViewPagerAdapter sees a tab
     * count of 4. setGroupsList only starts the group request. The adapter is built right away
     * with the partition known now, and a group picked later reaches the fragments through
     * loadFragUsingPos.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        if (!StringUtils.isEmpty(from) && from.equalsIgnoreCase("tabGroups")) {
            ((BaseActivity) getContext()).bottomNavigationLl.setVisibility(View.GONE);
        } else
        {
            ((BaseActivity) getContext()).bottomNavigationLl.setVisibility(View.VISIBLE);
        }
        initRecyclerView();
        setGroupsList();
        loadViewPagerAdapter();
    }

    /**
     * Restores the navigation choice each time the fragment returns to the front, then passes the
     * same arguments to the host's single-fragment setup.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.SURVEY_LIST;
        ((BaseActivity)getContext()).singleFragmentSetup(getArguments());
    }

    /**
     * Each value is copied only when its key is present, so missing keys keep the empty-string
     * defaults.
     */
    void getChildIntentValues() {
        if (getArguments() != null) {
            if (getArguments().containsKey("from")) {
                from = getArguments().getString("from");
            }
            if (getArguments().containsKey("partitionId")) {
                partitionId = getArguments().getString("partitionId");
            }

            if (getArguments().containsKey("partitionName")) {
                partitionName = getArguments().getString("partitionName");
            }

            if (getArguments().containsKey("partitionUrl")) {
                partitionUrl = getArguments().getString("partitionUrl");
            }
        }
    }

    /**
     * The adapter starts with no data; setGroupsList supplies the list. The scroll listener hides
     * the keyboard while the group list scrolls.
     */
    private void initRecyclerView() {
        userGroupList = surveyListFragmentView.findViewById(R.id.user_group_list);
        userGroupList.addOnScrollListener(scrollGroupsLis);
        layoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false, null);
        userGroupList.setLayoutManager(layoutManager);
        groupsAdapter = new UserGroupListAdapter(getContext(), null);
        userGroupList.setAdapter(groupsAdapter);
    }

    /** Loads the group's surveys again (a group's screen calls it when its surveys page is selected). */
    public void callPartitionSurveysAPI() {
        loadViewPagerAdapter();
    }

    /**
     * Builds a new adapter on each call, replacing the pages the pager showed before. Empty
     * partition id and url are passed as null. For example, partitionId "" with partitionUrl
     * "default" gives (null, "default"). The tab count sets the number of pages.
     */
    public void loadViewPagerAdapter()
    {
        viewPagerSurveyAdapter = new ViewPagerSurveyAdapter(getChildFragmentManager(), getContext(),
                fileTabLayout.getTabCount(), !StringUtils.isEmpty(partitionId) ? partitionId : null, !StringUtils.isEmpty(partitionUrl) ? partitionUrl : null);
        surveyViewPager.setAdapter(viewPagerSurveyAdapter);
    }

    /**
     * The group picker frame starts hidden, and the touch listener that drives the clear icon is
     * attached to the search field here.
     */
    void initAllViews() {
        try {
            fileTabLayout = surveyListFragmentView.findViewById(R.id.file_tabs);
            surveyViewPager = (ConnectCustomViewPager) surveyListFragmentView.findViewById(R.id.viewpager_files);
            groupSelectionFrame = surveyListFragmentView.findViewById(R.id.user_groups_card);
            searchEditText = surveyListFragmentView.findViewById(R.id.search_edit_text);
            searchEditText.setOnTouchListener(clearTextListener);
            groupSelectionFrame.setVisibility(View.GONE);
        } catch (Exception e) {
        }

    }

    /**
     * Sets the subtitle to the group name only when the screen is opened from a group and the name
     * is not empty. Otherwise the group fetch callback sets the subtitle.
     */
    void initToolbar() {
        try {

            if (!StringUtils.isEmpty(from) && from.equalsIgnoreCase("tabGroups")) {
                if(!StringUtils.isEmpty(partitionName)) {
                    ((BaseActivity) getContext()).setSubtitleText(partitionName);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The order of these calls fixes the positions: 0 all, 1 published, 2 closed, 3 draft. Those
     * positions index isFragLoaded and the pager pages.
     */
    void initializeTabs() {
        try {
            fileTabLayout.addTab(fileTabLayout.newTab().setText(getString(R.string.all).toUpperCase()));
            fileTabLayout.addTab(fileTabLayout.newTab().setText(getString(R.string.published).toUpperCase()));
            fileTabLayout.addTab(fileTabLayout.newTab().setText(getString(R.string.closed).toUpperCase()));
            fileTabLayout.addTab(fileTabLayout.newTab().setText(getString(R.string.draft).toUpperCase()));
        } catch (Exception e) {
        }

    }

    /**
     * An offscreen limit of 4 keeps every page retained instead of destroyed when it scrolls out
     * of view. The two listeners keep tabs and pager in sync in both directions: a swipe selects
     * the tab, and a tab tap moves the pager.
     */
    void initFileViewPager() {
        try {
            surveyViewPager.setOffscreenPageLimit(4);
            surveyViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(fileTabLayout));
            fileTabLayout.addOnTabSelectedListener(selectFileTabLis);
        } catch (Exception e) {
        }

    }

    TabLayout.OnTabSelectedListener selectFileTabLis = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {

                if (!isFragLoaded[tab.getPosition()]) {
                    switch (tab.getPosition()) {
                        case 0:
                            isFragLoaded[0] = true;
                            break;
                        case 1:
                            isFragLoaded[1] = true;
                            SurveyListActivity.this.loadFavFile();
                            break;
                        case 2:
                            isFragLoaded[2] = true;
                            SurveyListActivity.this.loadFolderFile();
                            break;
                        case 3:
                            isFragLoaded[3] = true;
                            SurveyListActivity.this.loadFolderFile();
                            break;
                    }
                }

                surveyViewPager.setCurrentItem(tab.getPosition());
            } catch (Exception e) {
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    public void loadFavFile()
    {
    }

    public void loadFolderFile()
    {
    }

    /**
     * Does nothing until the pager adapter exists. A null group gives an empty id, and {"id":"-1"}
     * pushes "-1". Each of the four fragments gets the id, then a refresh, then its progress
     * indicator. The field is overwritten too, so a later loadViewPagerAdapter call uses the new
     * id.
     */
    public void loadFragUsingPos(int pos, JSONObject object)
    {
        if (viewPagerSurveyAdapter == null)
        {
            return;
        }
        partitionId = object != null ? object.optString("id", "") : "";
        viewPagerSurveyAdapter.allSurveyFragment.setPartitionId(partitionId);
        viewPagerSurveyAdapter.allSurveyFragment.pullRefresh();
        viewPagerSurveyAdapter.allSurveyFragment.setProgressVisibility(true);

        viewPagerSurveyAdapter.publishedSurveyFragment.setPartitionId(partitionId);
        viewPagerSurveyAdapter.publishedSurveyFragment.pullRefresh();
        viewPagerSurveyAdapter.publishedSurveyFragment.setProgressVisibility(true);

        viewPagerSurveyAdapter.closedSurveyFragment.setPartitionId(partitionId);
        viewPagerSurveyAdapter.closedSurveyFragment.pullRefresh();
        viewPagerSurveyAdapter.closedSurveyFragment.setProgressVisibility(true);

        viewPagerSurveyAdapter.draftSurveyFragment.setPartitionId(partitionId);
        viewPagerSurveyAdapter.draftSurveyFragment.pullRefresh();
        viewPagerSurveyAdapter.draftSurveyFragment.setProgressVisibility(true);
    }

    /**
     * A newly published survey is added only to the all and published lists; the closed and draft
     * lists are left unchanged.
     */
    public void addPublishedItem(SurveyModel surveyModel)
    {
        try
        {
            if (viewPagerSurveyAdapter != null) {
                viewPagerSurveyAdapter.allSurveyFragment.surveyListAdapter.addPublishedItem(surveyModel);
                viewPagerSurveyAdapter.publishedSurveyFragment.surveyListAdapter.addPublishedItem(surveyModel);
            }
        }catch (Exception e) {
        }
    }
    /**
     * Removes the survey by its id from the closed tab's list only, and only when that list's
     * adapter exists.
     */
    public void deleteClosedPublish(SurveyModel surveyModel)
    {
        try
        {
            if (viewPagerSurveyAdapter != null && viewPagerSurveyAdapter.closedSurveyFragment.surveyListAdapter != null) {
                viewPagerSurveyAdapter.closedSurveyFragment.surveyListAdapter.deleteFileUsingID(surveyModel.getSurveyId());
            }
        }catch (Exception e) {
        }
    }

    /**
     * Removes the survey by id from every tab whose list adapter exists. Tabs whose adapter is
     * still null are skipped, so the call can come before all pages are built.
     */
    public void deleteItem(SurveyModel surveyModel)
    {
        try
        {
            if (viewPagerSurveyAdapter != null) {
                if(viewPagerSurveyAdapter.allSurveyFragment.surveyListAdapter != null) {
                    viewPagerSurveyAdapter.allSurveyFragment.surveyListAdapter.deleteFileUsingID(surveyModel.getSurveyId());
                }
                if(viewPagerSurveyAdapter.publishedSurveyFragment.surveyListAdapter != null) {
                    viewPagerSurveyAdapter.publishedSurveyFragment.surveyListAdapter.deleteFileUsingID(surveyModel.getSurveyId());
                }

                if (viewPagerSurveyAdapter.closedSurveyFragment.surveyListAdapter != null) {
                    viewPagerSurveyAdapter.closedSurveyFragment.surveyListAdapter.deleteFileUsingID(surveyModel.getSurveyId());
                }
                if (viewPagerSurveyAdapter.draftSurveyFragment.surveyListAdapter != null) {
                    viewPagerSurveyAdapter.draftSurveyFragment.surveyListAdapter.deleteFileUsingID(surveyModel.getSurveyId());
                }
            }
        }catch (Exception e) {
        }
    }

    /**
     * setListeners puts this on the picker frame itself, so tapping the frame closes the picker
     * and hides the keyboard.
     */
    public View.OnClickListener hideGroupsLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideGroupsAndFrag();
            } catch (Exception ignored) {
            }

        }
    };

    TextWatcher groupSearchLis = new TextWatcher() {

        // Shows the end close icon only while the text is non-empty. clearTextListener depends on
        // this, because it ignores touches when that drawable is null. The typed text then filters
        // the group rows.
        public void afterTextChanged(Editable s) {
            try {
                searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_searchall, 0, s.length() > 0 ? R.drawable.ic_close_small : 0, 0);
                groupsAdapter.getFilter().filter(s);
                groupsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Hides the keyboard on every scroll state change of the group list, including when scrolling
     * stops.
     */
    RecyclerView.OnScrollListener scrollGroupsLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                CommonUtilUI.hideKeyboard(getActivity());
            } catch (Exception e) {
            }
        }
    };

    View.OnTouchListener clearTextListener = new View.OnTouchListener() {
        // Acts only on a finger lift (action 1 is ACTION_UP) while a close icon is showing.
        // Returning true consumes the event after clearing the text; returning false leaves normal
        // editing alone.
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (((EditText) v).getCompoundDrawablesRelative()[2] == null) {
                    return false;
                }
                if (event.getAction() != 1) {
                    return false;
                }
                if (((EditText) v).getCompoundDrawablesRelative()[2] == null) {
                    return false;
                }
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // In right-to-left layouts the end icon sits on the left. The hit area therefore
                // runs from the view's left edge across the end padding, the icon width and 10dp
                // of slack.
                if (CommonUtils.isRTLLanguage()) {
                    if (event.getRawX() <= ((float) (location[0] + v.getPaddingEnd() + ((EditText) v).getCompoundDrawablesRelative()[2].getBounds().width() + Utils.int2dp(v.getContext(), 10)))) {
                        searchEditText.setText("");
                        return true;
                    }
                } else if (event.getRawX() >= ((float) (location[0] + v.getWidth() - ((EditText) v).getCompoundDrawablesRelative()[2].getBounds().width()))) {
                    searchEditText.setText("");
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
    };
    /**
     * Toggles the picker on a tap on the toolbar title. The group fetch callback installs this
     * only when group rows exist and the screen is not inside a group.
     */
    public View.OnClickListener toggleGroupVisibilty = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (groupSelectionFrame.getVisibility() == View.GONE) {
                    showGroupsList();
                } else {
                    hideGroupsAndFrag();
                }
            } catch (Exception e) {
            }

        }
    };

    void hideGroupsAndFrag()
    {
        try {
            CommonUtilUI.hideKeyboard(getActivity());
            hideGroupsList();
        } catch (Exception e) {
        }
    }

    /**
     * Scrolls the group list back to its first row so that reopening the picker starts at the top.
     */
    void hideGroupsList()
    {
        try {

            groupSelectionFrame.setVisibility(View.GONE);
            userGroupList.scrollToPosition(0);
        } catch (Exception e) {
        }
    }

    void setListeners()
    {
        try
        {
            groupSelectionFrame.setOnClickListener(hideGroupsLis);
            searchEditText.addTextChangedListener(groupSearchLis);
        }catch (Exception e)
        {}
    }

    /**
     * getUserGroup returns its list at once, before the request completes. The callback later
     * appends the rows to that same list object.
     */
    void setGroupsList()
    {
        try
        {
            ArrayList<JSONObject> groupsList = new ArrayList<>();
            groupsAdapter.setFilterArray(getUserGroup(groupsList));
            groupsAdapter.notifyDataSetChanged();
        }catch (Exception e)
        {}
    }

    /**
     * Rows are built in this order: an all-surveys row, the company row if the response has
     * "default", a header if groups exist, then each group. For example, with no "default", groups
     * A and B, and partitionUrl equal to B's url, the list is [all 0, header 1, A 2, B 3];
     * selectedPos becomes 3 and B is selected.
     */
    private ArrayList<JSONObject> getUserGroup(ArrayList<JSONObject> groupsList)
    {
        try
        {
            ApiUtils.getAppGroupsSurvey(getContext(), "SURVEY", new CallBackString() {
                @Override
                public void getStringValue(String data) {
                    try {
                        // The all-surveys row with id "-1" is always row 0. When no partition is
                        // known yet, it becomes the current one and its name becomes the subtitle.
                        JSONObject dObj = new JSONObject();
                        dObj.put("name", getString(R.string.all_surveys));
                        dObj.put("id", "-1");
                        groupsList.add(dObj);
                        if(StringUtils.isEmpty(partitionId)) {
                            ((BaseActivity) getContext()).setSubtitleText(getString(R.string.all_surveys));
                            partitionId = "-1";
                        }
                        // The response can arrive after the fragment has detached; a null context
                        // skips all list and toolbar work.
                        if (getContext() != null) {
                            if (!StringUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                if (jsonObject.has("default") || jsonObject.has("groups")) {
                                    if (jsonObject.has("default") && CommonUtils.getCompanyPartition() != null) {
                                        if (!StringUtils.isEmpty(partitionUrl) && partitionUrl.equals("default"))
                                        {
                                            // The index is taken before the add, so it points at
                                            // the company row that the next line appends.
                                            selectedPos = groupsList.size();
                                        }
                                        // The company partition object is given the
                                        // survey-specific name before it is appended.
                                        groupsList.add(CommonUtils.getCompanyPartition().put("name", getString(R.string.company_survey)));
                                    }

                                        // Runs even when only "default" is present; a missing
                                        // "groups" key gives a null array and adds no group rows.
                                        JSONArray groupsArray = jsonObject.optJSONArray("groups");
                                        if (groupsArray != null && groupsArray.length() > 0) {
                                            groupsList.add(getHeaderObject());
                                            for (int i = 0; i < groupsArray.length(); i++) {
                                                try {
                                                    // Only the first match counts, and a company match
                                                    // made earlier also blocks any group match. A
                                                    // group's "url" is preferred and "partitionUrl" is
                                                    // the fallback. With an empty partitionUrl, no group
                                                    // matches.
                                                    if(selectedPos < 0) {
                                                        if (!StringUtils.isEmpty(partitionUrl) && groupsArray.getJSONObject(i).optString("url", groupsArray.getJSONObject(i).optString("partitionUrl", "")).equals(partitionUrl))
                                                        {
                                                            selectedPos = groupsList.size();
                                                        }
                                                    }
                                                    groupsList.add(groupsArray.getJSONObject(i));
                                                } catch (Exception e) {
                                                }
                                            }

                                        }

                                    // Bounds check before auto-selecting. onGroupClick hides the
                                    // picker, clears the search text and switches all tabs to that
                                    // group.
                                    if(selectedPos > -1 && selectedPos < groupsList.size()) {

                                        onGroupClick(groupsList.get(selectedPos));
                                    }
                                    if (getContext() instanceof BaseActivity) {
                                        // The all-surveys row is always present here, so this
                                        // branch is the one taken: the subtitle gets a down arrow
                                        // and the title opens the picker.
                                        if (groupsList != null && groupsList.size() > 0) {
                                            ((BaseActivity) getContext()).toolbarSubtitle.setVisibility(View.VISIBLE);
                                            ((BaseActivity) getContext()).toolbarSubtitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_appbar_downarrow), null);
                                            ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(toggleGroupVisibilty);
                                        } else {
                                            ((BaseActivity) getContext()).toolbarSubtitle.setVisibility(View.GONE);
                                            ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(null);
                                        }
                                    }
                                } else {
                                    // A response with neither "default" nor "groups" leaves the
                                    // subtitle visible but removes the arrow and the tap action.
                                    if (getContext() instanceof BaseActivity) {
                                        ((BaseActivity) getContext()).toolbarSubtitle.setVisibility(View.VISIBLE);
                                        ((BaseActivity) getContext()).toolbarSubtitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                        ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(null);
                                    }
                                }
                            } else {
                                // An empty response hides the subtitle and removes the title's tap
                                // action.
                                if (getContext() instanceof BaseActivity) {
                                    ((BaseActivity) getContext()).toolbarSubtitle.setVisibility(View.GONE);
                                    ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(null);
                                }
                            }

                            // Inside a group's screen, the arrow and tap action are removed in
                            // every case, so the picker cannot be opened there.
                            if (getContext() instanceof BaseActivity && getArguments() != null && getArguments().containsKey("from") && getArguments().getString("from").equals("tabGroups")) {
                                ((BaseActivity) getContext()).toolbarSubtitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(null);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }catch (Exception e)
        {}
        return groupsList;
    }

    /**
     * Returns a company-files row with api url "partition" and the company partition id, or null
     * if building it throws.
     */
    JSONObject getCompanyPartition() {
        try {
            JSONObject sObj = new JSONObject();
            sObj.put("name", getString(R.string.company_files));
            sObj.put("apiUrl", "" + "partition");
            sObj.put("id", CommonUtils.getCompanyPartitionId());
            return sObj;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Builds the non-selectable "Groups" header row, marked by isHeader true. If a put throws, the
     * object built so far is still returned.
     */
    JSONObject getHeaderObject()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("name", getString(R.string.groups));
            jsonObject.put("isHeader", true);
        }catch (Exception e)
        {}
        return jsonObject;
    }

    /**
     * Clears the search text so that the filter resets before the list is used again.
     */
    public void onGroupClick(JSONObject groupObject)
    {
        try
        {
            CommonUtilUI.hideKeyboard(getActivity());
            hideGroupsAndFrag();
            searchEditText.setText("");
            changeGroup(groupObject);
        }catch (Exception e)
        {}
    }

    /**
     * While offline, only a toast is shown: the subtitle, partition and tabs keep the previous
     * group.
     */
    void changeGroup(JSONObject groupObject)
    {
        try
        {
            if (NetworkUtil.isInternetavailable(getActivity()))
            {
                setSelectedGroupInfo(groupObject);
                // Passes the pager's current page together with the group; the group's "id"
                // becomes the new partition for all four tabs.
                loadFragUsingPos(surveyViewPager.getCurrentItem(), groupObject);
            }
            else
            {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
            }
        }catch (Exception e)
        {}
    }

    /**
     * A group without a "name" throws inside the try, and the previous subtitle stays.
     */
    void setSelectedGroupInfo(JSONObject selectedObj)
    {
        try
        {
            ((BaseActivity) getContext()).setSubtitleText(selectedObj.getString("name"));
        }catch (Exception e) {
        }
    }


    void showGroupsList()
    {
        try {

            groupSelectionFrame.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Handles back in order. An open picker is closed first. Inside a group's screen, the host
     * activity finishes. Otherwise the current scope id is reset to the stored scope id and the
     * host removes this fragment.
     */
    public void onBackPressed() {
        try {
            if (groupSelectionFrame.getVisibility() == View.VISIBLE) {
                groupSelectionFrame.setVisibility(View.GONE);
            } else if (getArguments() != null && getArguments().containsKey("from") && getArguments().getString("from").equals("tabGroups")) {
                ((BaseActivity) getContext()).finish();
            } else {
                AppController.getInstance().currentScopeId = AppController.getInstance().scopeID;
                if(getContext() != null && getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).removeFragment();
                }
            }
        } catch (Exception e) {
        }


    }

    /**
     * Home goes through onBackPressed. Search opens the search screen with "from" set to
     * "searchFiles", using the same animation for entry and exit. Add folder opens a dialog, and
     * both of its outcomes hide the keyboard. The superclass result is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
            } else if (id == R.id.search_menu) {
                startActivity(new Intent(getContext(), SearchActivity.class).putExtra("from", "searchFiles"));
                ((Activity) getContext()).overridePendingTransition(R.anim.enter_from_right, R.anim.enter_from_right);
            } else if (id == R.id.add_folder) {
                CommonUtils.getInstance().addFolderDialog(getActivity(), new ApiCallStatusCallBack() {
                    @Override
                    public void onApiCallSuccess(String message) {
                        CommonUtilUI.hideKeyboard(getActivity());
                    }

                    @Override
                    public void onApiCallError(String message, String result) {
                        CommonUtilUI.hideKeyboard(getActivity());
                    }
                });
            }
        } catch (Exception e) {
        }
        return super.onOptionsItemSelected(item);
    }


}
