/*
 * Shows who has and has not read a mandatory-read post, as two tabs in a view pager. onCreate
 * inflates the layout into the parent container, looks up the views, wires the clicks, and builds
 * one MandatoryReadUsersListFragment for "readusers" and one for "unreadusers", both keyed by the
 * streamId extra. It then binds them to a pager that stays in sync with the tab layout. Searches
 * and search closing are forwarded to the fragments. The fragments report counts back through
 * updateReadCount, which relabels the tabs and can hide the notification icon. That icon opens a
 * one-option popup that posts a remind-all request and, on success, tells the yet-to-read
 * fragment.
 */
package com.zoho.zohopulse.main.mandatoryReadPost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.UpdateCountCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.MandatoryReadDialogFragment;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.fragment.MandatoryReadUsersListFragment;
import com.zoho.zohopulse.main.profile.ViewPagerProfileAdapter;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements UpdateCountCallBack so that both list fragments can push their user counts back into
 * the tab labels.
 */
public class MandatoryReadUsersList extends ParentActivity implements View.OnClickListener, UpdateCountCallBack {

    TabLayout profileTabLayout;
    AppBarLayout mAppBarLayout;
    CircularImageView profileImg;
    ImageView notificationIcon;
    CustomTextView titleNameTxt;
    ConnectCustomViewPager viewpager;
    ViewPagerProfileAdapter viewPagerProfileAdapter;
    /**
     * initializeTabs fills this list in a fixed order: index 0 is the read-by fragment and index 1
     * is the yet-to-read fragment. onClick and the remind-all callback call getItem(0) and
     * getItem(1) directly and rely on that order.
     */
    ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    /**
     * setPopupWindow rebuilds this popup and popUpView on every notification-icon click;
     * menuItemClickLis dismisses it when an option is picked.
     */
    private PopupWindow popupWindow;
    private View popUpView;
    ImageView backBtn;
    public boolean hasCustomImg = false;
    RelativeLayout searchIconLayout;
    RelativeLayout searchLayout;
    ImageView searchIcon;
    ImageView closeSearch;
    CustomEditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.checkSignInAndProceed(this, getIntent());
        // The screen layout is inflated into parentContainer from ParentActivity. The remind-all
        // snackbar is later shown against that same container.
        getLayoutInflater().inflate(R.layout.mandatory_read_users_list_tabs, parentContainer);
        // The order matters: views must be looked up before anything touches them. Tabs and
        // fragments must exist before initViewPager reads the tab count and before loadViewPager
        // hands the fragment list to the adapter.
        initView();
        initClick();
        initializeTabs();
        initViewPager();
        loadViewPager();
        initSearch();
    }
    
    private void initSearch(){
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false at the end leaves
                // the event unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        CommonUtilUI.hideKeyboard(MandatoryReadUsersList.this);
                        // The text is trimmed before its length is checked, so input made only of
                        // spaces shows the prompt instead of running a search.
                        if (searchEditText.getText().toString().trim().length() > 0) {
                            // Only the fragment on the visible page receives the query. The other
                            // tab keeps its current list.
                            Fragment currentFragment = (Fragment) viewPagerProfileAdapter.instantiateItem(viewpager, viewpager.getCurrentItem());
                            if (currentFragment instanceof MandatoryReadUsersListFragment) {
                                MandatoryReadUsersListFragment generalCommonListFragment = (MandatoryReadUsersListFragment) currentFragment;
                                // The query is trimmed again before it is sent, so leading and
                                // trailing spaces never reach the fragment.
                                generalCommonListFragment.loadSearchString(searchEditText.getText().toString().trim());
                            }
                        } else {
                            CommonUtilUI.showToast(getResources().getString(R.string.write_something_for_search));
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
                return false;
            }
        });
    }

    /**
     * All three views route to the same onClick, which dispatches by view id. The close-search
     * listener is attached only when the search bar is opened.
     */
    private void initClick(){
        backBtn.setOnClickListener(this::onClick);
        searchIcon.setOnClickListener(this::onClick);
        notificationIcon.setOnClickListener(this::onClick);
    }

    private void initView(){
        profileTabLayout = findViewById(R.id.profile_activity_tabs);
        mAppBarLayout = findViewById(R.id.id_appbar);
        profileImg = findViewById(R.id.profile_img);
        titleNameTxt = findViewById(R.id.title_name_txt);
        viewpager = findViewById(R.id.viewpager);
        backBtn = findViewById(R.id.back_btn);
        searchIconLayout = findViewById(R.id.search_icon_layout);
        searchLayout = findViewById(R.id.search_layout);
        searchIcon = findViewById(R.id.search_icon);
        closeSearch = findViewById(R.id.close_search);
        notificationIcon = findViewById(R.id.notification_icon);
        searchEditText = findViewById(R.id.search_edit_text);
    }

    /**
     * Initialize viewpager
     */
    void initViewPager() {
        try {
            // The offscreen limit equals the tab count, which is 2 once initializeTabs has run.
            // This keeps both list pages alive while the user switches between them.
            viewpager.setOffscreenPageLimit(profileTabLayout.getTabCount());
            // Pager and tabs are linked both ways: swiping moves the tab indicator here, and
            // tapping a tab moves the pager through selectprofileTabLis.
            viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(profileTabLayout));
            profileTabLayout.addOnTabSelectedListener(selectprofileTabLis);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Bind the fragment view to viewpager
     */
    void loadViewPager() {
        viewPagerProfileAdapter = new ViewPagerProfileAdapter(fragmentArrayList, getSupportFragmentManager(), getApplicationContext(), profileTabLayout.getTabCount(), "");
        viewpager.setAdapter(viewPagerProfileAdapter);
        // PageListener is added alongside the tab listener, so every page change both moves the
        // tab indicator and runs onPageSelected below.
        PageListener pageListener = new PageListener();
        viewpager.addOnPageChangeListener(pageListener);
    }

    /**
     * Initialize and setup the tabs
     */
    void initializeTabs() {
        try {
            // Tabs
            profileTabLayout.addTab(profileTabLayout.newTab().setText(getString(R.string.read_by).toUpperCase()));
            // Each fragment gets updateReadCount as its callback, so either tab can update either
            // label.
            MandatoryReadUsersListFragment mustReadUsersListFragment = new MandatoryReadUsersListFragment(this::updateReadCount);
            Bundle bundle = new Bundle();
            bundle.putString("type", "readusers");
            // A missing streamId extra becomes an empty string here, so the fragment always
            // receives a non-null value.
            bundle.putString("streamId", getIntent().hasExtra("streamId") ? getIntent().getStringExtra("streamId") : "");
            mustReadUsersListFragment.setArguments(bundle);
            fragmentArrayList.add(mustReadUsersListFragment);

            profileTabLayout.addTab(profileTabLayout.newTab().setText(getString(R.string.yet_to_read).toUpperCase()));
            MandatoryReadUsersListFragment yetToReadFragment = new MandatoryReadUsersListFragment(this::updateReadCount);
            Bundle mandatoryBundle = new Bundle();
            mandatoryBundle.putString("type", "unreadusers");
            mandatoryBundle.putString("streamId", getIntent().hasExtra("streamId") ? getIntent().getStringExtra("streamId") : "");
            yetToReadFragment.setArguments(mandatoryBundle);
            fragmentArrayList.add(yetToReadFragment);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {

        /**
         * Refreshes the selected tab and updates the remind-all icon
         */
        @Override
        public void onPageSelected(int position) {
            try {
                if (viewPagerProfileAdapter.getItem(position) instanceof MandatoryReadUsersListFragment) {
                    MandatoryReadUsersListFragment postFragment = (MandatoryReadUsersListFragment) viewPagerProfileAdapter.getItem(position);
                    postFragment.clearSearchAndRefresh();
                    if(( postFragment).filterType.equalsIgnoreCase("unreadusers")){
                        MandatoryReadUsersListFragment unreadUserFragment = (MandatoryReadUsersListFragment) viewPagerProfileAdapter.getItem(position);
                        // The null check keeps a list that has not loaded yet from hiding the
                        // icon; only a loaded, empty array counts as "nobody left to remind".
                        if (unreadUserFragment.isRemindAll || (unreadUserFragment.feedListAdapter.likedMemberArrayObj != null && unreadUserFragment.feedListAdapter.likedMemberArrayObj.length() == 0)) {
                            notificationIcon.setVisibility(View.GONE);
                        } else {
                            notificationIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        notificationIcon.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only delegates to the default behaviour; no extra work happens while scrolling.
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * This field is initialized before onCreate runs. It reads viewpager only when a tab is
     * actually selected, by which point initView has assigned it.
     */
    TabLayout.OnTabSelectedListener selectprofileTabLis = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                // Changing the current item fires PageListener.onPageSelected, which refreshes the
                // chosen list and updates the notification icon.
                viewpager.setCurrentItem(tab.getPosition());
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

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.back_btn) {
                onBackPressed();
            } else if (v.getId() == R.id.search_icon) {
                // Opening search hides the title and the search icon and shows the search bar in
                // their place. close_search reverses these four changes.
                searchLayout.setVisibility(View.VISIBLE);
                searchIconLayout.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                titleNameTxt.setVisibility(View.GONE);
                closeSearch.setOnClickListener(this::onClick);
                CommonUtilUI.showKeyboard(MandatoryReadUsersList.this, searchEditText);
                Fragment currentFragment = (Fragment) viewPagerProfileAdapter.instantiateItem(viewpager, viewpager.getCurrentItem());
                // The current-page check only gates the block; both fragments, index 0 and 1, are
                // switched into search mode whichever tab is visible.
                if (currentFragment instanceof MandatoryReadUsersListFragment) {
                    MandatoryReadUsersListFragment searchMustReadUsersListFragment = (MandatoryReadUsersListFragment) this.viewPagerProfileAdapter.getItem(0);
                    searchMustReadUsersListFragment.searchIconClicked();
                    MandatoryReadUsersListFragment searchYetToReadFragment = (MandatoryReadUsersListFragment) this.viewPagerProfileAdapter.getItem(1);
                    searchYetToReadFragment.searchIconClicked();
                }
            } else if(v.getId() == R.id.notification_icon){
                // A fresh popup is built on each click, offering the single "remind all" option
                // that menuItemClickLis handles.
                setPopupWindow();
                List<String> optionsList = new ArrayList<>();
                optionsList.add(getString(R.string.remind_all));
                CommonUtilUI.showPopup(this, notificationIcon, popupWindow, popUpView, optionsList, null, menuItemClickLis, true, false, -1);
            } else if (v.getId() == R.id.close_search) {
                searchLayout.setVisibility(View.GONE);
                searchIconLayout.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                titleNameTxt.setVisibility(View.VISIBLE);
                // The text is cleared and both fragments leave search mode. Both are then
                // refreshed through clearSearchAndRefresh, so each list reloads unfiltered.
                searchEditText.setText("");
                CommonUtilUI.hideKeyboardUsingView(MandatoryReadUsersList.this, searchEditText);
                Fragment currentFragment = (Fragment) viewPagerProfileAdapter.instantiateItem(viewpager, viewpager.getCurrentItem());
                if (currentFragment instanceof MandatoryReadUsersListFragment) {
                    MandatoryReadUsersListFragment pendingPostFragment = (MandatoryReadUsersListFragment) this.viewPagerProfileAdapter.getItem(0);
                    pendingPostFragment.closeSearchIconClicked();
                    MandatoryReadUsersListFragment scheduledPostFragment = (MandatoryReadUsersListFragment) this.viewPagerProfileAdapter.getItem(1);
                    scheduledPostFragment.closeSearchIconClicked();
                    MandatoryReadUsersListFragment pendingPostFragment1 = (MandatoryReadUsersListFragment) this.viewPagerProfileAdapter.getItem(0);
                    pendingPostFragment1.clearSearchAndRefresh();
                    MandatoryReadUsersListFragment scheduledPostFragment1 = (MandatoryReadUsersListFragment) this.viewPagerProfileAdapter.getItem(1);
                    scheduledPostFragment1.clearSearchAndRefresh();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onBackPressed() {
        CommonUtilUI.hideKeyboard(MandatoryReadUsersList.this);
        // When a MandatoryReadDialogFragment occupies R.id.content, back removes it with a
        // zoom-out animation and pops the back stack instead of leaving the activity.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null
        && getSupportFragmentManager().findFragmentById(R.id.content) instanceof MandatoryReadDialogFragment) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.zoom_out, R.anim.zoom_out)
                    .remove(getSupportFragmentManager().findFragmentById(R.id.content)).commit();
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; this screen handles no activity results of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * API Call - To remind all users
     */
    private AdapterView.OnItemClickListener menuItemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            // Handles picks from the options popup. A remind-all pick sends one POST for the
            // current scope and stream. A successful reply hides the icon and marks the
            // yet-to-read list as reminded.
            try {
                // The popup is dismissed before the pick is handled, so it closes even if the
                // request later fails.
                if ((popupWindow != null) && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                // The option is matched by its visible text against the remind_all string, not by
                // its position in the list.
                if (((TextView) itemView.findViewById(R.id.option_text)).getText().toString().trim().equalsIgnoreCase(getString(R.string.remind_all))) {
                    Bundle bundle = new Bundle();
                    // The request URL is built from the current scope id and this post's streamId
                    // extra.
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("streamId", getIntent().getStringExtra("streamId"));
                    String url = ConnectAPIHandler.INSTANCE.remindMustReadUsers(bundle);
                    JsonRequest jsonRequest = new JsonRequest();
                    // When offline, only a toast is shown and no request is made.
                    if (NetworkUtil.isInternetavailable(getApplicationContext())) {
                        RestRequestCallback requestCallback = new RestRequestCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    // Success requires a "remindMustReadUsers" object whose
                                    // "result" equals "success", ignoring case. Any other reply,
                                    // and any error (onError is empty), shows nothing to the user.
                                    if (response.has("remindMustReadUsers")) {
                                        JSONObject mustReadObj = response.getJSONObject("remindMustReadUsers");
                                        if (mustReadObj.optString("result", "").equalsIgnoreCase("success")) {
                                            Utils.toastMsgSnackBarPinPost(MandatoryReadUsersList.this, getString(R.string.users_notified), parentContainer, R.color.pin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt, R.drawable.ic_info);
                                            // After a successful reminder the icon is hidden.
                                            // onPageSelected keeps it hidden afterwards through
                                            // the fragment's isRemindAll check.
                                            notificationIcon.setVisibility(View.GONE);
                                            if(viewPagerProfileAdapter.instantiateItem(viewpager, viewpager.getCurrentItem()) instanceof MandatoryReadUsersListFragment) {
                                                // The reminder always goes to index 1, the
                                                // yet-to-read fragment, whichever page is visible.
                                                MandatoryReadUsersListFragment yetToReadFragment = (MandatoryReadUsersListFragment) viewPagerProfileAdapter.getItem(1);
                                                yetToReadFragment.remindAll();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    try {
                                        PrintStackTrack.printStackTrack(e);
                                    } catch (Exception e1) {
                                        PrintStackTrack.printStackTrack(e1);
                                    }
                                }
                            }

                            @Override
                            public void onError(String errMsg) {

                            }
                        };
                        // The request is posted with an empty JSON body; the stream and scope
                        // travel in the URL built above.
                        jsonRequest.requestPost(MandatoryReadUsersList.this, "remindMustReadUsers", new JSONObject(), 1, url, requestCallback);
                    } else {
                        CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    @Override
    public void updateReadCount(int readUsersCount, int yetToReadUsersCount) {
        // Fragments may report counts from outside the UI thread, so the label changes are posted
        // to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // -1 means "no new value" and leaves that tab's label unchanged. For example, (5,
                // -1) relabels only the first tab, to the read_by text followed by " (5)". Unlike
                // the initial labels, these are not upper-cased.
                if (readUsersCount != -1) {
                    profileTabLayout.getTabAt(0).setText(getString(R.string.read_by) + " (" + readUsersCount + ")");
                }
                if (yetToReadUsersCount != -1) {
                    profileTabLayout.getTabAt(1).setText(getString(R.string.yet_to_read) + " (" + yetToReadUsersCount + ")");
                    // A yet-to-read count of 0 hides the remind icon, since there is no one left
                    // to notify.
                    if (yetToReadUsersCount == 0) {
                        notificationIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Builds the options popup window
     */
    public void setPopupWindow() {
        // Any failure is swallowed, which leaves popupWindow holding its previous value, or null
        // before the first successful build.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popUpView = inflater.inflate(R.layout.feed_more_option_recview, null, false);
            popupWindow = CommonUtilUI.getPopupWindow(this, popUpView);
        } catch (Exception e) {
        }
    }
}
