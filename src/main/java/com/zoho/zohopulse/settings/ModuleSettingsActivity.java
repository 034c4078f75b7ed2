/*
 * Shows the settings, or read-only info, of one partition as a tabbed pager, and sends back any
 * edits to the screen that opened it. onCreate reads the intent extras first, then builds the
 * toolbar, tab strip and pager, then posts a partitionGeneralInfo request. The response sets the
 * admin flag, name, description and privacy, and decides which tabs exist. A tab listener and a
 * page listener keep tabs and pages in step. On the first page, admins get an update menu item
 * that posts the edited name and description. Leaving the screen returns a result intent with an
 * isChanged flag and a model that holds the current name and description.
 */
package com.zoho.zohopulse.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.ViewPagerSettingsAdapter;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.fragment.GeneralFragment;
import com.zoho.zohopulse.fragment.MembersFragment;
import com.zoho.zohopulse.fragment.PermissionFragment;
import com.zoho.zohopulse.fragment.SettingsFragment;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleSettingsActivity extends ParentActivity {

    Context context;

    public ConnectCustomViewPager viewPager;
    /**
     * Set to true by any success callback of the save request, whatever its result field says, and
     * copied into the result intent by previousActivity.
     */
    public boolean isChanged = false;
    /**
     * partitionIdParam names the id key for this partition. setType sets it to "channelId" for
     * type 4 and to "partitionId" for every other type.
     */
    String partitionId = null, name = null, desc = null, partitionIdParam = "partitionId";
    ViewPagerSettingsAdapter adapter;
    /**
     * type comes from the "type" extra and stays -1 when the extra is absent. privacy is only
     * recalculated for type 2, where 0 means open, 1 closed and 2 private.
     */
    int type = -1, privacy = 0;
    /**
     * The adapter is built from this same list via getTabTitles, so setTabTitles clears and
     * refills it in place instead of replacing it.
     */
    ArrayList<String> tabTitles = new ArrayList<>();
    TabLayout tabLayout;
    LinearLayout noNetworkLayout, progressLayout;
    Toolbar toolbar;
    RelativeLayout settingsLayout, toolbarLL;
    CustomTextView toolbarTitle;
    /**
     * Holds the whole partitionGeneralInfo response, so fragments can read it and updatePrivacy
     * can patch it in place.
     */
    JSONObject partitionGenResponse;
    PartitionMainModel partitionMainModel = null;
    SwipeRefreshLayout swipeRefreshLayout;
    boolean isAdmin, isClosed, isPrivate, canAddMembers;
    Menu menu;
    MenuItem updateMenuItem;
    /**
     * Read only from the "isFavorite" extra; when true, a successful save also rewrites the
     * matching stored favourite entry.
     */
    private boolean isFavorite = false;

    public String getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    /**
     * The param is reset to "partitionId" first, so calling this again with a type other than 4
     * undoes an earlier "channelId".
     */
    public void setType(int type) {
        this.type = type;
        setPartitionIdParam("partitionId");
        if (type == 4) {
            setPartitionIdParam("channelId");
        }
    }

    /**
     * Empty or null values are ignored, so the key can never become blank.
     */
    public void setPartitionIdParam(String partitionIdParam) {
        if (!StringUtils.isEmpty(partitionIdParam)) {
            this.partitionIdParam = partitionIdParam;
        }
    }

    public String getPartitionIdParam() {
        return partitionIdParam;
    }

    /**
     * initValues must run before initViews, because initSettingsPager passes the type read from
     * the intent into the adapter. The progress layout stays visible until fetchPartitionInfo gets
     * a reply or finds no network.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.settings_layout, parentContainer);
        try {
            initValues();
            initViews();
            progressLayout.setVisibility(View.VISIBLE);
            fetchPartitionInfo();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setRefreshEnabled(boolean isRefreshEnabled) {
        try {
            swipeRefreshLayout.setEnabled(false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Returns -1 if reading the pager fails, for example before initSettingsPager has set it.
     */
    public int getCurrentItem() {
        try {
            return viewPager.getCurrentItem();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return -1;
    }

    public void setRefreshEnabled(boolean isrForeground, int index) {
        try {
            if (index == viewPager.getCurrentItem()) {
                swipeRefreshLayout.setEnabled(false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The update item starts visible only when the pager is on page 0 and the user is an admin;
     * showHideUpdateMenu changes it later as pages change. Its title is then wrapped in a
     * SpannableString, so the inverse colour covers the whole text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        this.menu = menu;

        updateMenuItem = menu.findItem(R.id.update_partition);
        updateMenuItem.setVisible(viewPager.getCurrentItem() == 0 && isAdmin());

        if (updateMenuItem != null) {
            SpannableString s = new SpannableString(updateMenuItem.getTitle());
            s.setSpan(new ForegroundColorSpan(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.primary_inverse_color))), 0, s.length(), 0);
            updateMenuItem.setTitle(s);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * toolbarTitle is still null here, so setAdmin only stores the flag. The toolbar title is set
     * later, when parseResponse calls setAdmin again. A missing "desc" extra leaves desc null.
     */
    void initValues() {
        try {
            context = getApplicationContext();
            if (getIntent() != null) {
                setType(getIntent().getIntExtra("type", -1));
                setPartitionId(getIntent().getStringExtra("id"));
                setName(getIntent().getStringExtra("name"));
                if (getIntent().hasExtra("desc")) {
                    setDesc(getIntent().getStringExtra("desc"));
                }
                setAdmin(getIntent().getBooleanExtra("isAdmin", false));
                setCanAddMembers(getIntent().getBooleanExtra("canAddMembers", false));
                setClosed(getIntent().getBooleanExtra("isClosed", false));
                setPrivate(getIntent().getBooleanExtra("isPrivate", false));
                isFavorite = getIntent().getBooleanExtra("isFavorite", false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Name and description come from the fields, which a save may have updated. The privacy flags
     * are read again from the launching intent, not from isPrivate or isClosed. Returns null if
     * building the object fails.
     */
    public JSONObject getGeneralIntentData() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("name", getName());
            obj.put("desc", getDesc());
            obj.put("isPrivate", getIntent().getBooleanExtra("isPrivate", false));
            obj.put("isClosed", getIntent().getBooleanExtra("isClosed", false));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
        return obj;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public boolean isPrivate() {
        return isPrivate;
    }


    public void setClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * Besides storing the flag, this switches the toolbar title between the settings and info
     * strings once the toolbar exists.
     */
    public void setAdmin(boolean admin) {
        isAdmin = admin;
        try {
            if (toolbarTitle != null) {
                toolbarTitle.setText(getString(isAdmin ? R.string.settings : R.string.info));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setCanAddMembers(boolean canAddMembers) {
        this.canAddMembers = canAddMembers;
    }

    public boolean getCanAddMembers() {
        return canAddMembers;
    }

    /**
     * Each "HasChanged" flag compares the requested tab with the previous list. For example, if
     * Advanced is requested and the old list lacks "ADVANCED", the flag is true. The first fill of
     * an empty list also counts as a change. The adapter is only notified when something changed,
     * but the tab strip is always rebuilt.
     */
    public void setTabTitles(boolean isDefaultType, boolean isPermissionAdded, boolean isModerationAdded, boolean isAdvancedAdded) {
        try {
            boolean isUpdate = false;
            boolean isPermissionTabHasChanged = false, isAdvancedTabHasChanged = false, isModerationTabHasChanged = false;

            if (tabTitles != null && tabTitles.size() == 0) {
                isUpdate = true;
            }
            if (isAdvancedAdded) {
                isAdvancedTabHasChanged = !tabTitles.contains(
                        getString(R.string.advanced).toUpperCase());
            } else {
                isAdvancedTabHasChanged = tabTitles.contains(
                        getString(R.string.advanced).toUpperCase());
            }
            if (isModerationAdded) {
                isModerationTabHasChanged = !tabTitles.contains(
                        getString(R.string.moderation).toUpperCase());
            } else {
                isModerationTabHasChanged = tabTitles.contains(
                        getString(R.string.moderation).toUpperCase());
            }
            if (isPermissionAdded) {
                isPermissionTabHasChanged = !tabTitles.contains(
                        getString(R.string.permission).toUpperCase());
            } else {
                isPermissionTabHasChanged = tabTitles.contains(
                        getString(R.string.permission).toUpperCase());
            }

            // Titles are rebuilt in a fixed order: General, then Members, Moderation, Permission
            // and Advanced. All are upper-cased, so the contains checks above match the stored
            // form.
            tabTitles.clear();
            tabTitles.add(getString(R.string.general).toUpperCase());
            // Default partitions never get a Members tab. Other partitions get one when the user
            // is an admin or when the compared resource string is not "SDK".
            if (!isDefaultType) {
                if (isAdmin || !"SDK".equals(getString(R.string.byjus_connect))) {
                    tabTitles.add(
                            getString(R.string.members).toUpperCase());
                }
            }
            if (isModerationAdded) {
                tabTitles.add(
                        getString(R.string.moderation).toUpperCase());
            }
            if (isPermissionAdded) {
                tabTitles.add(
                        getString(R.string.permission).toUpperCase());
            }
            if (isAdvancedAdded) {
                tabTitles.add(
                        getString(R.string.advanced).toUpperCase());
            }
            if (isAdvancedTabHasChanged || isModerationTabHasChanged
                    || isPermissionTabHasChanged || isUpdate) {
                adapter.notifyDataSetChanged();
            }
            setTabs();
            adapter.setTabTitles(getTabTitles());

            // Fewer than four pages fit as fixed tabs; four or more scroll. For example, General,
            // Members and Advanced make 3, so the mode is fixed, and adding Permission makes 4, so
            // it is scrollable.
            tabLayout.setTabMode((adapter.getCount() < 4) ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Removes every tab and adds one per title, in list order, so tab positions match the pager
     * pages.
     */
    private void setTabs() {
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            if (tabTitles != null) {
                for (int i = 0; i < tabTitles.size(); i++) {
                    tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
                }
            }
        }
    }

    public ArrayList<String> getTabTitles() {
        return tabTitles;
    }

    /**
     * The swipe-to-refresh gesture starts disabled. Tapping the no-network layout and pulling to
     * refresh both lead to checkAndRefreshData.
     */
    void initViews() {

        try {
            initToolbar();
            settingsLayout = findViewById(R.id.settings_layout);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setEnabled(false);
            noNetworkLayout = findViewById(R.id.no_network_layout);
            noNetworkLayout.setOnClickListener(reloadLis);
            progressLayout = findViewById(R.id.loading_layout);
            toolbarLL = findViewById(R.id.toolbar_l);

            tabLayout = findViewById(R.id.tabs);
            initTabViews();
            initSettingsPager();
            CommonUtilUI.initSwipeToRefresh(this, swipeRefreshLayout, refreshListener);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * At startup tabTitles is still empty, so no tabs are added until the first response reaches
     * setTabTitles.
     */
    void initTabViews() {
        try {
            tabLayout = findViewById(R.id.tabs);
            setTabs();
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The pager is asked to keep three pages on each side of the current one, so nearby settings
     * fragments stay loaded while the user moves between tabs.
     */
    void initSettingsPager() {
        try {
            viewPager = findViewById(R.id.viewpager_sections);
            adapter = new ViewPagerSettingsAdapter(this, getSupportFragmentManager(), type, getTabTitles());

            viewPager.setOffscreenPageLimit(3);
            viewPager.addOnPageChangeListener(pagerChangeLis);
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * The action bar's own title is hidden, and the custom toolbarTitle view shows the text on one
     * line with an ellipsis at the end.
     */
    void initToolbar() {
        try {
            toolbar = findViewById(R.id.tool_bar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setMaxLines(1);
            toolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Uses the network-unavailable text. The overload below shows any message in a snackbar
     * attached to settingsLayout.
     */
    public void snackBar() {
        try {
            String message = getResources().getString(R.string.network_not_available);
            snackBar(message);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    public void snackBar(String message) {
        try {
            Utils.toastMsgSnackBar(message, settingsLayout);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    /**
     * Tab taps move the pager. The page listener then selects the matching tab back, which keeps
     * the two in step whichever one the user touches.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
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
    };

    View.OnClickListener reloadLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                checkAndRefreshData();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                checkAndRefreshData();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * When online, this refetches the partition info and stops the refresh spinner after a fixed
     * 2000 ms, whether or not the reply has arrived. When offline, it shows the snackbar and stops
     * the spinner at once.
     */
    void checkAndRefreshData() {
        try {
            if (NetworkUtil.isInternetavailable(ModuleSettingsActivity.this)) {
                fetchPartitionInfo();
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setRefreshing(false);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }, 2000);
            } else {
                snackBar();
                setRefreshing(false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Posting to the pager runs the page-selected logic after pending layout work, reapplying the
     * refresh state, tab selection and menu visibility for the current page.
     */
    void reselectCurrentItem() {
        try {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    pagerChangeLis.onPageSelected(viewPager.getCurrentItem());
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    ViewPager.OnPageChangeListener pagerChangeLis = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // The fragment at the new position decides the refresh setting. The update menu item is
        // shown only on page 0, and only for admins.
        @Override
        public void onPageSelected(int position) {
            try {
                boolean isRefresh = adapter.getFragmentAtIndex(position).isRefreshEnabled();
                setRefreshEnabled(isRefresh);
                selectTabAtPos(position);
                showHideUpdateMenu(position == 0 && isAdmin());
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        // The keyboard is hidden on every scroll state change. Once the pager is idle,
        // setRefreshEnabled is called after a 200 ms delay; while dragging or settling it is
        // called right away.
        @Override
        public void onPageScrollStateChanged(int state) {
            try {
                CommonUtilUI.hideKeyboard(ModuleSettingsActivity.this);
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setRefreshEnabled(true);
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }

                        }
                    }, 200);
                } else {
                    setRefreshEnabled(false);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    public boolean isRefreshing() {
        boolean isRefreshing = false;
        try {
            isRefreshing = swipeRefreshLayout.isRefreshing();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
        return isRefreshing;
    }

    public void setRefreshing(boolean isRefreshing) {
        try {
            swipeRefreshLayout.setRefreshing(isRefreshing);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Both the home button and the update item fall through to the superclass call after being
     * handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            if (item.getItemId() == android.R.id.home) {
                previousActivity(RESULT_OK);
            } else if (item.getItemId() == R.id.update_partition) {
                checkPartitionUpdate();

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * If no tab exists at the position, the null tab throws; the exception is caught and logged.
     */
    void selectTabAtPos(int position) {
        try {
            tabLayout.getTabAt(position).select();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Back press is routed through previousActivity, so pressing back returns the same result
     * extras as the home button.
     */
    @Override
    public void onBackPressed() {
        try {
            previousActivity(RESULT_OK);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * setManualDetails always builds a new model first, so the "model" extra is always present.
     * "isChanged" is only added after a save callback succeeded.
     */
    void previousActivity(int resultCode) {
        try {
            CommonUtilUI.hideKeyboard(ModuleSettingsActivity.this);
            Intent intent = new Intent();
            setManualDetails();
            if (isChanged) {
                intent.putExtra("isChanged", true);
            }
            if (partitionMainModel != null) {
                intent.putExtra("model", partitionMainModel);
            }
            setResult(resultCode, intent);
            finish();
            overridePendingTransition(0, R.anim.push_right_out);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    boolean isRefreshEnabled() {
        try {
            return swipeRefreshLayout.isEnabled();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
        return false;
    }

    /**
     * If the options menu has not been created yet, updateMenuItem is null; the exception is
     * caught and logged, and nothing changes.
     */
    public void showHideUpdateMenu(boolean isVisible) {
        try {
            updateMenuItem.setVisible(isVisible);
            onPrepareOptionsMenu(menu);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    /**
     * Only acts when page 0 holds a GeneralFragment; it takes that fragment's edited values and
     * builds the save request from them.
     */
    void checkPartitionUpdate() {
        try {
            String tag = "savePartitionDetails";
            SettingsFragment f = adapter.getFragmentAtIndex(0);
            if (f instanceof GeneralFragment) {
                GeneralFragment gf = (GeneralFragment) f;
                JSONObject obj = gf.getUpdateInfo();
                String url = getPartitionUpdateUrl(obj);
                updatePartitionAPI(tag, url);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    /**
     * Name and description are URL-encoded as UTF-8, and missing keys become empty strings. For
     * example, "Team A & B" becomes "Team+A+%26+B". Returns null if the URL cannot be built.
     */
    String getPartitionUpdateUrl(JSONObject browseObject) {
        String zuid = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().currentScopeId);
            bundle.putString("name", URLEncoder.encode(browseObject.optString("name", ""), "UTF-8"));
            bundle.putString("desc", URLEncoder.encode(browseObject.optString("desc", ""), "UTF-8"));
            bundle.putString("partitionId", getPartitionId());
            zuid = ConnectAPIHandler.INSTANCE.savePartitionDetails(bundle);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return zuid;
    }

    /**
     * Types map to labels as follows: 3 is Manual, 2 is Group, 5 is Board, 10 is Townhall and 4 is
     * Channel. Any other value, including -1, is Group.
     */
    void addAnalyticsEvent(String apiName, String errorCode) {
        try {
            JSONObject obj = new JSONObject();
            if (!StringUtils.isEmpty(apiName)) {
                obj.put("ApiName", apiName);
            }
            if (!StringUtils.isEmpty(errorCode)) {
                obj.put("Error", errorCode);
            }

            String type = "Channel";
            if (getType() == 3) {
                type = "Manual";
            } else if (getType() != 2) {
                if (getType() == 5) {
                    type = "Board";
                } else if (getType() == 10) {
                    type = "Townhall";
                } else if (getType() != 4) {
                    type = "Group";
                }
            } else {
                type = "Group";
            }

            if (!StringUtils.isEmpty(type)) {
                obj.put("Type", type);
            }

            JanalyticsUtil.trackEvent("Category", "partitionSettings", obj);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Shows the progress layout, posts to the given URL, and hides the progress again in both
     * callbacks. When offline, only a snackbar is shown.
     */
    void updatePartitionAPI(String tag, String str_url) {
        try {
            CommonUtilUI.hideKeyboard(ModuleSettingsActivity.this);
            if (NetworkUtil.isInternetavailable(ModuleSettingsActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                new JsonRequest().requestPost(ModuleSettingsActivity.this, tag, str_url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            isChanged = true;

                            progressLayout.setVisibility(View.GONE);

                            // A response without a savePartitionDetails object only hides the
                            // progress and sets isChanged. A result field that is missing counts
                            // as "failure".
                            if (response != null && response.has("savePartitionDetails")) {
                                if (response.getJSONObject("savePartitionDetails").optString("result", "failure").equals("success")) {
                                    if (!StringUtils.isEmpty(partitionId)) {
                                        if (isFavorite) {
                                            JSONArray favorites = CommonUtils.getAppFavourites();
                                            if (favorites != null && favorites.length() > 0) {
                                                for (int i = 0; i < favorites.length(); i++) {
                                                    // A favourite matches on its "id" key, or on
                                                    // "partitionId" when "id" is absent. Only the first
                                                    // match is updated, with name and desc taken from
                                                    // the top level of the response, and then the whole
                                                    // array is saved back to preferences.
                                                    if (favorites.getJSONObject(i).optString("id", favorites.getJSONObject(i).optString("partitionId", "")).equals(partitionId)) {
                                                        if (response.has("name")) {
                                                            favorites.getJSONObject(i).put("name", response.getString("name"));
                                                        }
                                                        if (response.has("desc")) {
                                                            favorites.getJSONObject(i).put("desc", response.getString("desc"));
                                                        }
                                                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_USER_FAVOURITES, favorites.toString());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Name, description and privacy are then refreshed from the
                                    // savePartitionDetails object itself.
                                    setPartitionInfo(response.getJSONObject("savePartitionDetails"));
                                } else if (response.getJSONObject("savePartitionDetails").optString("result", "failure").equals("failure")) {
                                    // The analytics error takes the first present value among
                                    // devReason, reason and errorCode, or an empty string if none
                                    // is present. The toast shows reason when it exists and a
                                    // generic message otherwise.
                                    addAnalyticsEvent(tag, response.getJSONObject("savePartitionDetails").optString("devReason", response.getJSONObject("savePartitionDetails").optString("reason", response.getJSONObject("savePartitionDetails").optString("errorCode", ""))));
                                    if (response.getJSONObject("savePartitionDetails").has("reason")) {
                                        CommonUtilUI.showToast(response.getJSONObject("savePartitionDetails").getString("reason"));
                                    } else {
                                        CommonUtilUI.showToast(getResources().getString(R.string.something_went_wrong));
                                    }
                                } else {
                                    CommonUtilUI.showToast(getResources().getString(R.string.something_went_wrong));
                                }
                            }


                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);

                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        progressLayout.setVisibility(View.GONE);
                        snackBar(getResources().getString(R.string.something_went_wrong));
                    }
                });

            } else {
                snackBar(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * The raw response is stored before parsing, so it is kept even if the nested object is
     * missing. In that case getJSONObject throws, and the tabs are left unchanged. setAdmin must
     * run before checkAndSetGroupTabs, because the tab choice depends on isAdmin.
     */
    void parseResponse(JSONObject browseObject) {
        try {

            setPartitionGenResponse(browseObject);
            JSONObject responseObj = browseObject.getJSONObject("partitionGeneralInfo");


            setAdmin(responseObj.optBoolean("isAdmin", false));
            setPartitionInfo(responseObj.optJSONObject("partition"));
            checkAndSetGroupTabs(responseObj);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * A missing name becomes an empty string, while a missing desc keeps the previous value. A
     * null object throws, and the exception is caught and logged.
     */
    void setPartitionInfo(JSONObject partitionObj) {
        try {
            setName(partitionObj.optString("name", ""));
            if (partitionObj.has("desc")) {
                setDesc(partitionObj.getString("desc"));
            }

            checkAndSetPrivacy(partitionObj.optBoolean("isPrivate", false), partitionObj.optBoolean("isClosed", false));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds a new model on every call, carrying the current name and description back to the
     * screen that opened this one.
     */
    public void setManualDetails() {
        partitionMainModel = new PartitionMainModel();
        partitionMainModel.setName(getName());
        partitionMainModel.setDesc(getDesc());
    }

    /**
     * The flags are set first. The cached response is then patched in place, so later readers of
     * getPartitionGenResponse see the new privacy. If no response has been loaded yet, the patch
     * throws and only the flags change.
     */
    public void updatePrivacy(boolean isPrivate, boolean isClosed) {
        try {
            setPrivate(isPrivate);
            setClosed(isClosed);
            getPartitionGenResponse().getJSONObject("partitionGeneralInfo").getJSONObject("partition").put("isPrivate", isPrivate);
            getPartitionGenResponse().getJSONObject("partitionGeneralInfo").getJSONObject("partition").put("isClosed", isClosed);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Private takes priority over closed. For example, isPrivate true with isClosed true gives 2,
     * and false with true gives 1. Types other than 2 keep their current privacy.
     */
    public void checkAndSetPrivacy(boolean isPrivate, boolean isClosed) {
        try {
            if (getType() == 2) {
                setPrivacy(isPrivate ? 2 : (isClosed ? 1 : 0));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public int getPrivacy() {
        return privacy;
    }

    /**
     * The progress layout is hidden before parsing, so a parse failure never leaves the loader on
     * screen. The tag "partitionGeneralInfo" matches the key that parseResponse reads.
     */
    void fetchPartitionInfo() {
        try {
            CommonUtilUI.hideKeyboard(ModuleSettingsActivity.this);
            if (NetworkUtil.isInternetavailable(ModuleSettingsActivity.this)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                bundle.putString("partitionId", getPartitionId());
                String str_url = ConnectAPIHandler.INSTANCE.partitionGeneralInfo(bundle);

                new JsonRequest().requestPost(this, "partitionGeneralInfo", str_url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            progressLayout.setVisibility(View.GONE);
                            parseResponse(response);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        progressLayout.setVisibility(View.GONE);
                        snackBar(getResources().getString(R.string.something_went_wrong));
                    }
                });


            } else {
                progressLayout.setVisibility(View.GONE);
                snackBar(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    public void setPartitionGenResponse(JSONObject partitionGenResponse) {
        this.partitionGenResponse = partitionGenResponse;
    }

    public JSONObject getPartitionGenResponse() {
        return partitionGenResponse;
    }

    /**
     * The loop runs up to viewPager.getChildCount(), and instantiateItem returns the adapter's
     * fragment for each position. The first PermissionFragment found gets the current flags, then
     * has onActivityCreated called again, and the search stops.
     */
    public void updateOtherTabsWithPrivacy() {
        if (adapter != null) {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                Fragment f = (Fragment) adapter.instantiateItem(viewPager, i);
                if (f instanceof PermissionFragment) {
                    PermissionFragment pf = (PermissionFragment) f;
                    pf.setClosed(isClosed);
                    pf.setPrivate(isPrivate);
                    pf.onActivityCreated();
                    break;
                }
            }
        }
    }

    /**
     * Admins of type 2 get Permission, Moderation and Advanced tabs only when the response flags
     * them, each defaulting to false. Admins of other types always get Advanced. Non-admins get
     * neither. isDefaultType is true only when partition.type equals "DEFAULT".
     */
    public void checkAndSetGroupTabs(JSONObject responseObj) {
        try {

            if (isAdmin()) {
                if (getType() == 2) {
                    setTabTitles((responseObj.has("partition") && responseObj.getJSONObject("partition").optString("type", "").equals("DEFAULT")), responseObj.has("canShowPermissionTab") ? responseObj.getBoolean("canShowPermissionTab") : false, responseObj.has("canShowModerationTab") ? responseObj.getBoolean("canShowModerationTab") : false, responseObj.has("canShowAdvancedTab") ? responseObj.getBoolean("canShowAdvancedTab") : false);

                } else {
                    setTabTitles((responseObj.has("partition") && responseObj.getJSONObject("partition").optString("type", "").equals("DEFAULT")), false, false, true);

                }
            } else {
                setTabTitles((responseObj.has("partition") && responseObj.getJSONObject("partition").optString("type", "").equals("DEFAULT")), false, false, false);

            }
        } catch (Exception e) {
            // On a parsing error the fallback treats the partition as non-default with no optional
            // tabs, giving General plus, under the rule above, Members.
            PrintStackTrack.printStackTrack(e);
            setTabTitles(false, false, false, false);

        }

    }

    /**
     * Both handlers pass the clicked view to the fragment on the current page. If that page is not
     * a MembersFragment, the cast throws, and the exception is caught and logged.
     */
    public void changeRole(View view) {
        try {
            MembersFragment memFrg = (MembersFragment) adapter.getFragmentAtIndex(getCurrentItem());
            memFrg.changeRole(view);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    public void deleteMember(View view) {
        try {
            MembersFragment memFrg = (MembersFragment) adapter.getFragmentAtIndex(getCurrentItem());
            memFrg.deleteUser(view);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }
}
