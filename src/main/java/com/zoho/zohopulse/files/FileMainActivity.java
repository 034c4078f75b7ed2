/*
 * Shows the user's files in a tabbed view pager: Recent, Favourite and Folders, or only Recent
 * when the work-drive preference is set. A dropdown under the toolbar subtitle opens a searchable
 * group list for switching the partition whose files are shown. onCreate reads the arguments, then
 * onViewCreated finds the views, builds the tabs, wires the pager and listeners, and sets up the
 * toolbar, the group list and the pager adapter, in that order. partitionId is shared state: it
 * comes from the arguments, the company partition, the group fetch callback or a group click, and
 * is passed to the child pages and to upload and create-folder requests.
 */
package com.zoho.zohopulse.files;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.UserGroupListAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.files.components.UploadVideoAsync;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.search.SearchActivity;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileMainActivity extends Fragment {

    TabLayout fileTabLayout;
    ConnectCustomViewPager fileViewPager;
    View fileListFragmentView;
    /**
     * One flag per tab position 0 to 2, set on a tab's first selection; only positions 1 and 2
     * also call a load method then.
     */
    boolean isFragLoaded[] = new boolean[3];
    ViewPagerFilesAdapter viewPagerFilesAdapter;
    RelativeLayout groupSelectionFrame;
    RecyclerView userGroupList;
    UserGroupListAdapter groupsAdapter;
    WrapContentLinearLayoutManager layoutManager;
    CustomEditText searchEditText;
    /**
     * When this is "tabGroups", the bottom navigation is hidden, the partition name becomes the
     * subtitle, and the group dropdown is switched off.
     */
    String from = "";
    /**
     * An empty value means no partition is chosen yet; loadViewPagerAdapter passes null to the
     * adapter in that case.
     */
    String partitionId = "";
    String partitionName = "";
    /**
     * The value "default" selects the company partition in onActivityCreated; any other value is
     * matched against each group's url while the group fetch is handled.
     */
    String partitionUrl = "";
    /**
     * Only read and written through getFileUri and setFileUri in this class.
     */
    Uri fileUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast only after the instanceof check, so the menu refresh and toolbar reveal
        // are skipped under any other host.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).invalidateOptionsMenu();
            ((BaseActivity) getContext()).translateShowToolbar();
        }
        // The inflated root is kept in a field because initAllViews and initRecyclerView look up
        // their children through it.
        fileListFragmentView = getLayoutInflater().inflate(R.layout.file_main_activity, container, false);
        return fileListFragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so from, partitionId, partitionName and partitionUrl are set
        // before onViewCreated and the toolbar code read them.
        getChildIntentValues();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks Files as the last clicked menu and the navigation option in the app-wide
        // controller; onResume sets the navigation option again each time the fragment resumes.
        AppController.getInstance().lastClickedMenu = getString(R.string.files);
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.FILES_LIST;
        // Order matters: views must be found before tabs are added, and tabs must exist before
        // loadViewPagerAdapter reads the tab count to size the pager.
        initAllViews();
        initializeTabs();
        initFileViewPager();
        setListeners();
        onActivityCreated();
    }

    private void onActivityCreated() {

        // The toolbar subtitle set here can later be replaced by the group fetch callback once its
        // response arrives.
        initToolbar();
        if(getContext() instanceof BaseActivity){
            if(!StringUtils.isEmpty(from) && from.equalsIgnoreCase("tabGroups")) {
                ((BaseActivity) getContext()).bottomNavigationLl.setVisibility(View.GONE);
            } else {
                ((BaseActivity) getContext()).bottomNavigationLl.setVisibility(View.VISIBLE);
            }
        }
        // The group adapter must exist before setGroupsList hands it the list.
        initRecyclerView();
        // A "default" partition URL is swapped for the company partition id before the fetch
        // starts. partitionUrl stays non-empty, so the fetch callback's checks for an empty
        // partitionUrl all fail and leave this id as it is.
        if(!StringUtils.isEmpty(partitionUrl) && partitionUrl.equals("default")){
            partitionId = CommonUtils.getCompanyPartitionId();
        }
        // Starts the group fetch, which finishes later. The adapter below is built with
        // partitionId as it is now, and a later choice made in the callback reaches the pages
        // through changeGroup and loadFragUsingPos.
        setGroupsList();
        loadViewPagerAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen restores the Files navigation
        // state and passes this fragment's arguments to the host's single-fragment setup.
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.FILES_LIST;
        ((BaseActivity) getContext()).singleFragmentSetup(this.getArguments());
    }

    /**
     * Each field is overwritten only when its key is present, so missing keys keep the
     * empty-string defaults that the later isEmpty checks rely on.
     */
    void getChildIntentValues() {
        if(getArguments() != null) {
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

    private void initRecyclerView() {
        userGroupList = (RecyclerView) fileListFragmentView.findViewById(R.id.user_group_list);
        // Scrolling the group list hides the soft keyboard that the search box may have opened.
        userGroupList.addOnScrollListener(scrollGroupsLis);
        layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false, null);

        userGroupList.setLayoutManager(layoutManager);
        // The adapter starts with no items; setGroupsList supplies its list.
        groupsAdapter = new UserGroupListAdapter(getContext()  , null);
        userGroupList.setAdapter(groupsAdapter);
    }

    public void loadViewPagerAdapter() {
        // The page count follows the tab count: 1 in work-drive mode and 3 otherwise. An empty
        // partitionId is passed as null.
        viewPagerFilesAdapter = new ViewPagerFilesAdapter(getChildFragmentManager() , getContext(), fileTabLayout.getTabCount() , !StringUtils.isEmpty(partitionId) ? partitionId : null);
        fileViewPager.setAdapter(viewPagerFilesAdapter);
    }

    void initAllViews() {
        try {
            fileTabLayout = fileListFragmentView.findViewById(R.id.file_tabs);
            fileViewPager = fileListFragmentView.findViewById(R.id.viewpager_files);
            groupSelectionFrame = fileListFragmentView.findViewById(R.id.user_groups_card);
            searchEditText = fileListFragmentView.findViewById(R.id.search_edit_text);
            // Tapping the end drawable of the search box clears it; see clearTextListener.
            searchEditText.setOnTouchListener(clearTextListener);
            // The group panel starts hidden and is shown only through toggleGroupVisibilty on the
            // toolbar title.
            groupSelectionFrame.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void initToolbar(){
        try {
            ((BaseActivity) getContext()).setTitleName(getString(R.string.files));
            // The partition name is shown only when opened from "tabGroups" with a non-empty name;
            // otherwise the company files label is used.
            if (!StringUtils.isEmpty(from) && from.equalsIgnoreCase("tabGroups") && !StringUtils.isEmpty(partitionName)) {
                ((BaseActivity) getContext()).setSubtitleText(partitionName);
            } else {
                ((BaseActivity) getContext()).setSubtitleText(getText(R.string.company_files).toString());
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    void initializeTabs() {
        try {

            // Boolean.TRUE.equals gives false for both a false and a null result, so only an
            // explicit true picks the single-tab layout.
            if (Boolean.TRUE.equals(PreferenceUtils.INSTANCE.getBooleanValueFromAppPreference(PulseConstants.PREFS_IS_WORK_DRIVE, false))) {
                fileTabLayout.addTab(fileTabLayout.newTab().setText(getString(R.string.recent).toUpperCase()));
                // In this mode there is one Recent tab and the strip is hidden; other methods
                // detect the mode by checking getTabCount() == 1.
                fileTabLayout.setVisibility(View.GONE);
            }else{
                fileTabLayout.addTab(fileTabLayout.newTab().setText(getString(R.string.recent).toUpperCase()));
                fileTabLayout.addTab(fileTabLayout.newTab().setText(getString(R.string.favourite).toUpperCase()));
                fileTabLayout.addTab(fileTabLayout.newTab().setText(getString(R.string.folders).toUpperCase()));
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    TabLayout.OnTabSelectedListener selectFileTabLis = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try{
                // The switch runs once per position, on first selection. Position 0 only records
                // the flag, while 1 and 2 also call loadFavFile or loadFolderFile.
                if (!isFragLoaded[tab.getPosition()]) {
                    switch (tab.getPosition()) {
                        case 0:
                            isFragLoaded[0] = true;
                            break;
                        case 1:
                            isFragLoaded[1] = true;
                            loadFavFile();
                            break;
                        case 2:
                            isFragLoaded[2] = true;
                            loadFolderFile();
                            break;
                    }
                }
                // updatePos works as a one-shot request reset to -1 after use. Example: after
                // favUpdatedWithChange(0), the next selection of tab 1 refreshes favourites once,
                // and later selections of tab 1 do nothing until it is set again.
                if(tab.getPosition()==1 &&  updatePos == 0){
                    updatePos = -1;
                    if(viewPagerFilesAdapter.favouriteFilesFragment != null){
                        viewPagerFilesAdapter.favouriteFilesFragment.pullRefresh();
                    }
                }else if(tab.getPosition() == 0 && updatePos == 1){
                    updatePos = -1;
                    if(viewPagerFilesAdapter.recentFilesFragment != null) {
                        viewPagerFilesAdapter.recentFilesFragment.pullRefresh();
                    }
                }
                // Selecting a tab moves the pager. The opposite direction, a swipe updating the
                // tab, comes from the page-change listener added in initFileViewPager.
                fileViewPager.setCurrentItem(tab.getPosition());
            }catch (Exception e){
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

    void initFileViewPager() {
        try {
            // With at most three pages, a limit of 3 keeps every other page retained around the
            // current one instead of being destroyed on swipe.
            fileViewPager.setOffscreenPageLimit(3);
            fileViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(fileTabLayout));
            // The pager and tab strip each notify the other, so either one can drive the
            // selection.
            fileTabLayout.addOnTabSelectedListener(selectFileTabLis);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void loadFavFile() {
    }

    public void loadFolderFile() {
    }

    /**
     * Does nothing until loadViewPagerAdapter has run. A null partition becomes an empty id.
     */
    public void loadFragUsingPos(int position ,JSONObject partition) {
        if(viewPagerFilesAdapter != null) {
            partitionId = partition != null ? partition.optString("id", "") : "";
            // In single-tab mode only the Recent page exists, so only it receives the id, refresh
            // and progress indicator before returning.
            if(fileTabLayout != null && fileTabLayout.getTabCount() == 1){
                viewPagerFilesAdapter.recentFilesFragment.setPartitionId(partitionId);
                viewPagerFilesAdapter.recentFilesFragment.pullRefresh();
                viewPagerFilesAdapter.recentFilesFragment.setProgressVisibility(true);
                return;
            }
            // Otherwise all three pages get the new id and reload, whichever tab is showing, so a
            // later switch shows files from the same partition.
            viewPagerFilesAdapter.recentFilesFragment.setPartitionId(partitionId);
            viewPagerFilesAdapter.recentFilesFragment.pullRefresh();
            viewPagerFilesAdapter.recentFilesFragment.setProgressVisibility(true);
            viewPagerFilesAdapter.favouriteFilesFragment.setPartitionId(partitionId);
            viewPagerFilesAdapter.favouriteFilesFragment.pullRefresh();
            viewPagerFilesAdapter.favouriteFilesFragment.setProgressVisibility(true);
            viewPagerFilesAdapter.foldersFilesFragment.setPartitionId(partitionId);
            viewPagerFilesAdapter.foldersFilesFragment.pullRefresh();
            viewPagerFilesAdapter.foldersFilesFragment.setProgressVisibility(true);
        }

    }

    /****************************** Group ******************************/

    public View.OnClickListener hideGroupsLis = view -> {

        try {
            // Clicking the panel background closes the panel and hides the keyboard.
            hideGroupsAndFrag();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    };

    TextWatcher groupSearchLis = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // The close icon is set as the end drawable only while the box has text.
                // clearTextListener acts only when that drawable is present.
                searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_searchall, 0, editable.length() > 0 ? R.drawable.ic_close_small : 0, 0);
                // Each edit filters the group list by the full current text.
                groupsAdapter.getFilter().filter(editable);
                groupsAdapter.notifyDataSetChanged();
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }

        }
    };

    void hideGroupsAndFrag() {
        try {
            // The keyboard is hidden before the panel so it does not stay over the files after the
            // panel closes.
            CommonUtilUI.hideKeyboard(getActivity());
            hideGroupsList();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    RecyclerView.OnScrollListener scrollGroupsLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                // Fires on any scroll state change, including the start of a drag.
                CommonUtilUI.hideKeyboard(getActivity());
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    void hideGroupsList() {
        try {
            groupSelectionFrame.setVisibility(View.GONE);
            // Resets the list to the top so the next opening starts at the first entry.
            userGroupList.scrollToPosition(0);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setListeners() {
        try {
            groupSelectionFrame.setOnClickListener(hideGroupsLis);
            searchEditText.addTextChangedListener(groupSearchLis);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setGroupsList() {
        try {
            // A fresh list is made on every call and filled later by the fetch callback.
            ArrayList<JSONObject> mainGroupList=new ArrayList<>();
            groupsAdapter.setFilterArray(getUserGroup(mainGroupList));
            groupsAdapter.notifyDataSetChanged();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


    private ArrayList<JSONObject> getUserGroup(ArrayList<JSONObject> mainGroupList) {
        try {
            // The response is handled in the callback. When it has neither "default" nor "groups",
            // the subtitle is shown without the arrow and the title click is removed. Otherwise
            // the list becomes: company entry, a header, then groups. An empty response hides the
            // subtitle.
            ApiUtils.getAppEnabledGroups(getContext(), 4 , response -> {
                try {
                    // The fragment may be detached by the time the response arrives; a null
                    // context skips all UI work.
                    if (getContext() != null) {
                        if (!StringUtils.isEmpty(response)) {
                            JSONObject res = new JSONObject(response);
                            if (!res.has("default") && !res.has("groups")) {
                                if (getContext() instanceof BaseActivity) {
                                    ((BaseActivity) getContext()).toolbarSubtitle.setVisibility(View.VISIBLE);
                                    ((BaseActivity) getContext()).toolbarSubtitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                    ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(null);
                                }
                            } else {
                                // The company entry always comes first, and its name is replaced
                                // with the local company files label.
                                mainGroupList.add(CommonUtils.getCompanyPartition());
                                mainGroupList.get(0).put("name" , getString(R.string.company_files));
                                // The company label is shown when nothing is chosen yet or the
                                // company partition is the chosen one.
                                if(StringUtils.isEmpty(partitionId) || partitionId.equals(CommonUtils.getCompanyPartitionId())) {
                                    ((BaseActivity) getContext()).setSubtitleText(getString(R.string.company_files));
                                }
                                // Initial choice when no id or URL was given: a "default" key
                                // selects the company partition, otherwise the first group is
                                // selected through changeGroup, which also reloads the pages.
                                if(StringUtils.isEmpty(partitionId) && StringUtils.isEmpty(partitionUrl) && res.has("default") && CommonUtils.getCompanyPartition() != null){
                                    partitionId = CommonUtils.getCompanyPartitionId();
                                }else if(res.has("groups") && res.getJSONArray("groups").length() > 0 && StringUtils.isEmpty(partitionId) && StringUtils.isEmpty(partitionUrl)){
                                    ((BaseActivity) getContext()).setSubtitleText(res.getJSONArray("groups").getJSONObject(0).getString("name"));
                                    changeGroup(res.getJSONArray("groups").getJSONObject(0));
                                }

                                JSONArray resultArray = res.has("groups") ? res.getJSONArray("groups") : null;

                                if (resultArray != null && resultArray.length() > 0) {
                                    mainGroupList.add(getHeaderObject());
                                    for (int i = 0; i < resultArray.length(); i++){
                                        // A group matches on its "url" or, when that is absent,
                                        // its "partitionUrl" value. Example: partitionUrl "team"
                                        // and a group whose url is "team" makes that group's id
                                        // current and reloads the pages. With no break, a later
                                        // match overwrites an earlier one.
                                        if(!StringUtils.isEmpty(partitionUrl) && resultArray.getJSONObject(i).optString("url", resultArray.getJSONObject(i).optString("partitionUrl", "")).equals(partitionUrl) ){
                                            partitionId = resultArray.getJSONObject(i).optString("id", "");
                                            ((BaseActivity) getContext()).setSubtitleText(resultArray.getJSONObject(i).optString("name", ""));
                                            changeGroup(resultArray.getJSONObject(i));
                                        }
                                        mainGroupList.add(resultArray.getJSONObject(i));

                                    }
                                }
                                if(getContext() instanceof BaseActivity) {
                                    // A non-empty list shows the subtitle with a dropdown arrow,
                                    // and a title click toggles the group panel.
                                    if (mainGroupList != null && mainGroupList.size() > 0) {
                                        ((BaseActivity) getContext()).toolbarSubtitle.setVisibility(View.VISIBLE);
                                        ((BaseActivity) getContext()).toolbarSubtitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_appbar_downarrow), null);
                                        ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(toggleGroupVisibilty);
                                    } else {
                                        ((BaseActivity) getContext()).toolbarSubtitle.setVisibility(View.GONE);
                                        ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(null);
                                    }
                                }
                            }
                        } else {
                            if(getContext() instanceof BaseActivity) {
                                ((BaseActivity) getContext()).toolbarSubtitle.setVisibility(View.GONE);
                                ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(null);
                            }
                        }
                        // Runs after either branch and overrides them: opened from "tabGroups",
                        // the arrow and title click are removed so the group cannot be switched.
                        if(getContext() instanceof BaseActivity && getArguments() != null && getArguments().containsKey("from") && getArguments().getString("from").equals("tabGroups")){
                            ((BaseActivity) getContext()).toolbarSubtitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(null);
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
            // Returns the list at once, before the response. Its entries are added later by the
            // callback.
            return mainGroupList;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return mainGroupList;
    }


    /**
     * Builds an entry with the company files name, apiUrl "partition" and the company partition
     * id; it returns null if building throws.
     */
    JSONObject getCompanyPartition(){
        try{
            JSONObject mObject = new JSONObject();
            mObject.put("name", getString(R.string.company_files));
            mObject.put("apiUrl", "partition");
            mObject.put("id", CommonUtils.getCompanyPartitionId());
            return mObject;
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }
    /**
     * A name-only row flagged isHeader, placed between the company entry and the groups.
     */
    JSONObject getHeaderObject(){
        JSONObject obj = new JSONObject();
        try{
            obj.put("name" , getString(R.string.grouo_files));
            obj.put("isHeader" , true);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return obj;
    }

    public View.OnClickListener toggleGroupVisibilty = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The current visibility decides the action, so repeated clicks alternate between
                // opening and closing.
                if (groupSelectionFrame.getVisibility() == View.GONE) {
                    showGroupsList();
                } else {
                    hideGroupsAndFrag();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    public void onGroupClick(JSONObject group) {
        try {
            CommonUtilUI.hideKeyboard(getActivity());
            hideGroupsAndFrag();
            // The search box is cleared so the next opening lists every group again.
            searchEditText.setText("");
            changeGroup(group);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void changeGroup(JSONObject mObject) {
        try {
            // When offline, only a toast is shown; the subtitle, partitionId and pages stay as
            // they were.
            if(NetworkUtil.isInternetavailable(getActivity())) {
                setSelectedGroupInfo(mObject);
                // loadFragUsingPos reads the "id" field of this same object to set partitionId.
                loadFragUsingPos(fileViewPager.getCurrentItem() ,  mObject);
            }
            else {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setSelectedGroupInfo(JSONObject mObject) {
        try {
            ((BaseActivity) getContext()).setSubtitleText(mObject.getString("name"));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void showGroupsList() {
        try{
            groupSelectionFrame.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    public void onBackPressed() {
        try {
            // Back first closes an open group panel. Only when it is already closed does back
            // leave the screen.
            if (groupSelectionFrame.getVisibility() == View.VISIBLE) {
                groupSelectionFrame.setVisibility(View.GONE);
            } else {
                // Opened from "tabGroups", back ends the whole host activity instead of popping
                // this fragment.
                if((getArguments() != null) && getArguments().containsKey("from") && getArguments().getString("from").equals("tabGroups")){
                    ((BaseActivity)getContext()).finish();
                }else{
                    // The current scope is restored to the base scope before the fragment is
                    // removed.
                    AppController.getInstance().currentScopeId = AppController.getInstance().scopeID;
                    if(getContext() != null && getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).removeFragment();
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try{
        final int id = item.getItemId();
            // The toolbar home button takes the same path as back.
            if (id == android.R.id.home) {
                onBackPressed();
            } else if (id == R.id.search_menu) {
                // SearchActivity is opened with "from" set to "searchFiles".
                startActivity(new Intent(getContext(), SearchActivity.class).putExtra("from", "searchFiles"));
                ((Activity) getContext()).overridePendingTransition(R.anim.enter_from_right, R.anim.enter_from_right);
            } else if (id == R.id.upload_files) {
                // 18 is the request code handled in onActivityResult and onRequestPermissionsResult
                CommonUtils.getInstance().uploadFilesList(getActivity() , 18 ,  false);
            } else if (id == R.id.add_folder) {
                // A successful dialog passes its result string to addFolder as the folder name; on
                // error only the keyboard is hidden.
                CommonUtils.getInstance().addFolderDialog(getActivity(), new ApiCallStatusCallBack() {
                    @Override
                    public void onApiCallSuccess(String result) {
                        CommonUtilUI.hideKeyboard(getActivity());
                        addFolder(result);
                    }

                    @Override
                    public void onApiCallError(String toast, String from) {
                        CommonUtilUI.hideKeyboard(getActivity());
                    }
                });
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }


        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }
        /**
         * Arms a one-shot refresh checked in selectFileTabLis: 0 refreshes Favourite when tab 1 is
         * next selected, and 1 refreshes Recent when tab 0 is next selected.
         */
        public void favUpdatedWithChange(int i) {
            updatePos = i;
        }
    /**
     * -1 means no refresh is pending.
     */
    int updatePos = -1;
    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only request code 18 with RESULT_OK uploads; every result is also passed to the
        // superclass.
        if ((requestCode == 18) && (resultCode == Activity.RESULT_OK)) {
            try {
                uploadSelectedFiles(resultData);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }


    public void uploadSelectedFiles(Intent resultData) {
        if (resultData != null) {
            Uri uri = resultData.getData();
            try {
                // A multi-select result carries ClipData, which takes precedence over getData.
                if (null != resultData.getClipData()) {
                    ClipData mClipData = resultData.getClipData();
                    int count = mClipData.getItemCount();

                    // More than 10 items rejects the whole selection with a toast. Example: 11
                    // picked files upload nothing, while 10 start 10 separate uploads.
                    if(count >10) {
                        Toast.makeText(getContext(), getString(R.string.file_limit_exceeded), Toast.LENGTH_LONG).show();
                    } else {
                        for (int i = 0; i < count; i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri multiuri = item.getUri();
                            uploadFile(multiuri);
                        }
                    }
                } else {
                    if (uri != null) {
                        uploadFile(uri);
                    }
                }
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Each file starts its own upload task, built for the scope and partitionId current at call
     * time, and shows its own toast. Five files give five uploads and five toasts.
     */
    public void uploadFile(Uri uri) {
        if (uri != null) {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().currentScopeId);
            bundle.putString("partitionId", partitionId);

            String API = ConnectAPIHandler.INSTANCE.uploadFile(bundle);
            new UploadVideoAsync(getActivity(), uri).execute(API);
            Toast.makeText(getContext(), getString(R.string.updating_progress), Toast.LENGTH_LONG).show();
            CommonUtilUI.hideKeyboard(getActivity());
        }
    }

    public void addFolder(String folderName) {
        // When offline, only a toast is shown and no request is made.
        if (NetworkUtil.isInternetavailable(getActivity())) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                bundle.putString("partitionId", partitionId);
                // The name is trimmed, then URL-encoded as UTF-8. Example: " My Docs " becomes
                // "My+Docs".
                bundle.putString("folderName", URLEncoder.encode(folderName.trim(), "utf-8"));
                String API = ConnectAPIHandler.INSTANCE.createFolder(bundle);
                ApiUtils.commonExecutionAPIMethod(requireContext(), "createFolder", API, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // A response without a "createFolder" key is ignored with no message.
                            if (response.has("createFolder")) {
                                JSONObject mObject = response.getJSONObject("createFolder");

                                if (mObject.has("response") && mObject
                                        .getString("response")
                                        .equalsIgnoreCase("success")) {
                                    // In three-tab mode, the pager switches to the Folders page
                                    // (index 2) and reloads it, but only when the Favourite page
                                    // reference is set. In single-tab mode, Recent reloads with
                                    // its progress indicator.
                                    if (fileTabLayout == null || fileTabLayout.getTabCount() != 1) {
                                        if (viewPagerFilesAdapter.favouriteFilesFragment != null) {
                                            fileViewPager.setCurrentItem(2);
                                            viewPagerFilesAdapter.foldersFilesFragment.pullRefresh();
                                        }
                                    } else {
                                        viewPagerFilesAdapter.recentFilesFragment.pullRefresh();
                                        viewPagerFilesAdapter.recentFilesFragment.setProgressVisibility(true);
                                    }

                                } else {
                                    Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String status) {
                        Toast.makeText(getContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });


            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }else {
            Toast.makeText(getContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    View.OnTouchListener clearTextListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // The view's position on screen is needed because the touch is compared by raw
                // screen X.
                int[] viewCordinates = new int[2];
                v.getLocationOnScreen(viewCordinates);
                // Acts only on finger-up and only while an end drawable exists, which
                // afterTextChanged sets only for non-empty text.
                if (((EditText) v).getCompoundDrawablesRelative()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
                    // In right-to-left layouts, the end drawable sits on the left. A hit is any X
                    // up to the left edge plus end padding, drawable width and a 10 dp margin.
                    if (CommonUtils.isRTLLanguage()) {
                        if (event.getRawX() <= viewCordinates[0] + v.getPaddingEnd() + ((EditText) v).getCompoundDrawablesRelative()[2].getBounds().width() + Utils.int2dp(v.getContext(), 10)) {
                            searchEditText.setText("");
                            // Returning true consumes the touch so the text field does not handle
                            // it as well.
                            return true;
                        }
                    } else {
                        // In LTR the hit test compares raw screen X with the view's right edge on
                        // screen, taken from its screen position plus its width.
                        if (event.getRawX() >= (viewCordinates[0] + v.getWidth() - ((EditText) v).getCompoundDrawablesRelative()[2].getBounds().width())) {
                            searchEditText.setText("");
                            return true;
                        }
                    }

                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            // Touches elsewhere return false, so normal text editing goes on.
            return false;
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 18) {
            // On Tiramisu and later three permissions are requested; the first two (images and
            // video) are enough to open the picker. Earlier versions request and check two.
            if(PulseConstants.isTiramisuPlus() && grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                //Permission granted
                CommonUtils.getInstance().openFolder(false,getActivity() , 18);
            } else if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                //Permission granted
                CommonUtils.getInstance().openFolder(false,getActivity() , 18);
            }else{
                // If the needed permissions are not all granted, a dialog points the user to the
                // system settings, with "APP_NAME" in its message replaced by the app's name.
                CommonUtilUI.sendToSettingsDialog(getActivity(), getString(R.string.permission_not_granted_gallery).replace("APP_NAME", getString(R.string.connect_app_name)), getString(R.string.allow_permission), getString(R.string.settings), getString(R.string.dialog_button_cancel));
            }
        } else if(viewPagerFilesAdapter != null){
            // Any other request code goes to the pager adapter along with the current page index.
            viewPagerFilesAdapter.openRequestPermissionResult(fileViewPager.getCurrentItem() , requestCode , permissions , grantResults);
        }

    }
}
