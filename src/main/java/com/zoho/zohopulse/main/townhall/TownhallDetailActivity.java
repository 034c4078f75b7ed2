/*
 * Shows one townhall: the header is first filled from intent extras, then TownhallListController
 * fetches the townhall and reports back through getStringValue. getStringValue swaps in the
 * controller's model, builds the five-tab ViewPager and redraws the header. A floating action menu
 * with a circular reveal starts new questions, polls and announcements. The editors report back
 * through onActivityResult or pollLauncher, and updateOnResult inserts, replaces or refreshes
 * streams in the tab fragments. An options popup sends moderation, stop/restart, edit and delete
 * requests, each showing loadingLayout as a dimmed overlay and hiding it again in every callback.
 * Follow state, sort key and the reveal's open/closed state (flag) live in fields shared by the
 * listeners.
 */
package com.zoho.zohopulse.main.townhall;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.OptionArrayAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.apiUtils.FeedResponseParser;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.fragment.LikedMemberListFragment;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.NewPollActivity;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.main.model.TownhallDetailModel;
import com.zoho.zohopulse.main.model.TownhallStreamModel;
import com.zoho.zohopulse.main.model.TownhallViewModel;
import com.zoho.zohopulse.settings.ModuleSettingsActivity;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomSwipeToRefresh;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallBackJSONObject so TownhallListController, which receives this activity as both
 * context and callback in onCreate, can deliver its fetch result to getStringValue.
 */
public class TownhallDetailActivity extends ParentActivity implements CallBackJSONObject {
    Toolbar townhallDetailToolbar;
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    ConstraintLayout townhallDetailsLayout;
    CustomTextView authorNameText, townhallTitle, dateOfTownhall, followBtn, statusTag, quesCount;
    FlexboxLayout panelMembersLayout;
    Group quesGroup;
    View tabBottomLine;
    RelativeLayout innerToolbarLayout, sampleView;
    CustomTextView toolbarTitle;
    TabLayout townhallTabLayout;
    ConnectCustomViewPager viewPager;
    CustomSwipeToRefresh swipeRefreshLayout;
    LinearLayout loadingLayout, viewpagerLoadingLayout;
    FrameLayout newQuestionFabLayout, questionDetailFramelayout, detailDescFragment;
    ImageView quesIcon;
    FloatingActionButton questionFab, pollFab, announcementFab, statusFab, eventFab, taskFab, ideaFab, socialCampaignFab;
    FloatingActionMenu floatingActionMenu;
    RelativeLayout fabMainRl;
    LinearLayout linearFabView;

    /**
     * Stream to open as soon as the townhall has loaded, taken from the "streamId" extra.
     * getStringValue consumes it once and sets it back to null, so later successful fetches do not
     * open the question screen again.
     */
    String streamId = null;

    Menu detailMenu;
    ArrayList<String> tabTitles, listItem;
    /**
     * Starts as a local model filled only from intent extras, so the header can draw before any
     * network call. After a successful fetch, getStringValue replaces this reference with the
     * controller's model, and every later read in the activity sees that instance.
     */
    TownhallViewModel townhallViewModel = new TownhallViewModel();
    TownhallDetailViewPagerAdapter townhallDetailViewPagerAdapter;
    TownhallListController townhallListController;
    /**
     * Sort key pushed into every question-list fragment: createdTimeDesc, createdTimeAsc or
     * mostUpvoted. menuItemClickLis chooses it by popup position, and onSortMenuClicked maps it
     * back to the popup labels recent, oldest or most_upvoted.
     */
    String sort = "createdTimeDesc";
    /**
     * Becomes true once the user picks any sort, even the default one, and makes
     * onPrepareOptionsMenu show the dot on the sort action view. Nothing in this activity sets it
     * back to false.
     */
    boolean isSortApplied = false;
    /**
     * True while the reveal panel is closed, so the next launchReveal call opens it. launchReveal
     * flips the flag after starting each animation; closeFabBG and onResume force it back to true
     * when they hide the panel without animating.
     */
    boolean flag = true;
    /**
     * Last view that opened the menu through the main button. The backdrop touch listener passes
     * it to launchReveal so that view stays disabled during the closing animation; before any
     * click it falls back to the menu itself.
     */
    View mainActionFabClick = null;
    /**
     * townhallEdit (10) is both the request code used for the edit screen and the result code that
     * screen must return for onActivityResult to apply the edit. updateList (5) is a result code
     * that sends the returned data to updateOnResult.
     */
    private int townhallEdit = 10, updateList = 5;

    /**
     * The order of steps matters. Extras are read before initViews so setTownhallDetails can draw
     * from intent data. The controller then gets the id, or the partition URL only when there is
     * no id, before the first fetch starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.townhall_detail_layout, parentContainer);
        getIntentValues();
        initViews();
        setListeners();
        setSortPopupWindow();
        JanalyticsUtil.trackEvent("Detail","townhall");
        townhallListController = new TownhallListController("townhallStreams",this,this);
        if(townhallViewModel!=null){
            if(!StringUtils.isEmpty(townhallViewModel.getId())){
                townhallListController.setTownhallId(townhallViewModel.getId());
            }else if(!StringUtils.isEmpty(townhallViewModel.getPartitionUrl())){
                townhallListController.setTownhallUrl(townhallViewModel.getPartitionUrl());
            }
        }
        // The first townhall fetch runs once the controller is set up.
        townhallListController.callTownhallApi();

    }

    /**
     * Copies each optional extra into the model only when its key is present, so a missing key
     * keeps the model's default. quesCount is read as an int and streamId goes into the field, not
     * the model. A launch from notifications that carries groupById also removes that notification
     * from ApiUtils' list.
     */
    private void getIntentValues() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("id")) {
                townhallViewModel.setId(getIntent().getExtras().getString("id"));
            }
            if (getIntent().getExtras().containsKey("url")) {
                townhallViewModel.setPartitionUrl(getIntent().getExtras().getString("url"));
            }
            if (getIntent().getExtras().containsKey("name")) {
                townhallViewModel.setName(getIntent().getExtras().getString("name"));
            }
            new CommonUtils().printBundleKeys(getIntent().getExtras());

            if (getIntent().getExtras().containsKey("authorName")) {
                townhallViewModel.setAuthorName(getIntent().getExtras().getString("authorName"));
            }
            if (getIntent().getExtras().containsKey("authorId")) {
                townhallViewModel.setAuthorId(getIntent().getExtras().getString("authorId"));
            }
            if (getIntent().getExtras().containsKey("date")) {
                townhallViewModel.setFormattedStartTime(getIntent().getExtras().getString("date"));
            }
            if (getIntent().getExtras().containsKey("quesCount")) {
                townhallViewModel.setStreamsCount(getIntent().getExtras().getInt("quesCount"));
            }
            if (getIntent().getExtras().containsKey("streamId")) {
                streamId = getIntent().getExtras().getString("streamId");
            }
            if (getIntent().getExtras().containsKey("canStart")) {
                townhallViewModel.setCanStart(getIntent().getExtras().getBoolean("canStart"));
            }

            // Runs only when all three conditions hold: the "from" extra exists, it equals
            // "Notifications" exactly (case matters), and a groupById extra is present.
            if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("Notifications")&&getIntent().hasExtra("groupById")){
                ApiUtils.removeNotificationFromList(getIntent().getStringExtra("groupById"));
            }
        }

    }

    /**
     * Initialize views
     */
    private void initViews() {

        appBarLayout = findViewById(R.id.townhall_detail_appbar_layout);
        newQuestionFabLayout = findViewById(R.id.new_question_fab);
        questionDetailFramelayout = findViewById(R.id.townhall_question_detail_fragment_container);
        detailDescFragment = findViewById(R.id.detail_desc_fragment);

        questionFab = findViewById(R.id.question_fab);
        announcementFab = findViewById(R.id.announcement_fab);
        pollFab = findViewById(R.id.poll_fab);
        statusFab = findViewById(R.id.status_fab);
        eventFab = findViewById(R.id.events_fab);
        ideaFab = findViewById(R.id.idea_fab);
        taskFab = findViewById(R.id.task_fab);
        socialCampaignFab = findViewById(R.id.social_camp_fab);
        floatingActionMenu = findViewById(R.id.main_fab);
        // The menu starts closed with the close icon, which matches flag's initial value of true:
        // launchReveal treats that as "panel closed" and opens on the first press.
        floatingActionMenu.getMenuIconView().setImageResource(R.drawable.ic_hamburger_close);
        floatingActionMenu.close(true);

        collapsingToolbarLayout = findViewById(R.id.townhall_detail_collapsing_toolbar);
        townhallDetailsLayout = findViewById(R.id.townhall_details_layout);
        authorNameText = findViewById(R.id.townhall_author_name);
        townhallTitle = findViewById(R.id.townhall_title);
        dateOfTownhall = findViewById(R.id.townhall_date);
        panelMembersLayout = findViewById(R.id.panel_members_list);

        quesIcon = findViewById(R.id.question_icon);
        tabBottomLine = findViewById(R.id.tab_bottom_line);
        quesCount = findViewById(R.id.ques_count);

        followBtn = findViewById(R.id.follow_btn);
        toolbarTitle = findViewById(R.id.toolbar_title);
        statusTag = findViewById(R.id.townhall_status_tag);

        quesGroup = findViewById(R.id.question_group);
        // Stays hidden until setTownhallDetails finds a positive question count in the model or in
        // the intent.
        quesGroup.setVisibility(View.GONE);

        townhallDetailToolbar = findViewById(R.id.townhall_detail_toolbar);
        innerToolbarLayout = findViewById(R.id.toolbar_inner_layout);
        fabMainRl = findViewById(R.id.fab_Main_Rl);
        linearFabView = findViewById(R.id.linearFabView);
        viewpagerLoadingLayout = findViewById(R.id.viewpager_loading_layout);

        loadingLayout = findViewById(R.id.loading_layout);
        // Full-screen loader, shown until setTownhallDetails decides which body to show. The
        // option actions reuse it later as a dimmed overlay: its background is switched to
        // semi_transparent_popup_bg before a request and set back to white in every outcome.
        loadingLayout.setVisibility(View.VISIBLE);

        townhallTabLayout = findViewById(R.id.townhall_detail_tabs);
        viewPager = findViewById(R.id.townhall_detail_viewpager);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        sampleView = findViewById(R.id.sample_data_layout);
        collapsingToolbarLayout.setExpandedTitleTypeface(TypeFaceUtil.getFontFromAssets(this, getResources().getString(R.string.bold_font)));
        collapsingToolbarLayout.setCollapsedTitleTypeface(TypeFaceUtil.getFontFromAssets(this, getResources().getString(R.string.semibold_font)));
        // The collapsing layout draws no title of its own. The separate toolbarTitle view is shown
        // instead, and only when the app bar is fully collapsed (see the offset listener in
        // setListeners).
        collapsingToolbarLayout.setTitleEnabled(false);

        setListeners();
        // At this point townhallListController is still null. If the intent carried both a name
        // and an author name, setTownhallDetails draws the header and takes its branch that hides
        // the tabs and shows the pager loader. Otherwise it draws nothing.
        setTownhallDetails();

        setSupportActionBar(townhallDetailToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Returns the container of the new-question FAB. setCreateFabVisibility shows it only when the
     * model allows normal or special posts, and the description state in setTownhallDetails hides
     * it again.
     */
    public FrameLayout getCreateFab() {
        return newQuestionFabLayout;
    }

    /**
     * Called after every successful fetch. The first call creates the adapter with the five tab
     * titles, the anonymous flag and the id or URL, then links tabs and pager. Later calls keep
     * the adapter and only push the current anonymous flag into the adapter and into each page
     * fragment.
     */
    private void setupViewPager() {
        // tabTitles is rebuilt on every call, but only the first call hands it to a new adapter.
        customizeTabLayout();
        {
            if(townhallDetailViewPagerAdapter==null){
                townhallDetailViewPagerAdapter = new TownhallDetailViewPagerAdapter(getSupportFragmentManager(), tabTitles, townhallViewModel.getId(), townhallViewModel.getPartitionUrl(),townhallViewModel.isAnonymousEnabled());
                // A limit of 5 keeps all five tab pages alive, so sort changes and refresh loops
                // can reach every page fragment through instantiateItem.
                viewPager.setOffscreenPageLimit(5);
                townhallTabLayout.setupWithViewPager(viewPager);
                viewPager.setAdapter(townhallDetailViewPagerAdapter);
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(townhallTabLayout));
                townhallTabLayout.addOnTabSelectedListener(tabSelectedListener);
            }else{
                townhallDetailViewPagerAdapter.setAnonymousEnabled(townhallViewModel.isAnonymousEnabled());
                if(townhallDetailViewPagerAdapter.getCount()>0){
                    for(int i = 0;i<townhallDetailViewPagerAdapter.getCount();i++){
                        // Every page is cast to TownhallDetailQuestionListFragment, so each tab
                        // the adapter creates has to be of that type.
                        TownhallDetailQuestionListFragment fragment = (TownhallDetailQuestionListFragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager,i);

                        fragment.setAnonymousEnabled(townhallViewModel.isAnonymousEnabled());
                    }
                }
            }
        }
    }

    void setListeners() {
        followBtn.setOnClickListener(followBtnListener);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if (townhallDetailViewPagerAdapter != null) {
                if (verticalOffset != 0) {
                    // Fades the header as the bar collapses: alpha = 1 - |offset| / range - 0.6.
                    // With range 400 and offset -100, alpha is 1 - 0.25 - 0.6 = 0.15. It reaches 0
                    // at 40% of the range (offset -160), and at offset 0 the else branch sets it
                    // to exactly 1.
                    float alpha = 1.0f - Math.abs(((float) verticalOffset / (float) appBarLayout.getTotalScrollRange())) - 0.60f;
                    townhallDetailsLayout.setAlpha(alpha);
                } else {
                    townhallDetailsLayout.setAlpha(1f);
                }
                // The compact title appears only when the offset equals the full scroll range,
                // meaning the bar is fully collapsed. Before the pager adapter exists, the outer
                // else keeps it hidden at every offset.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    toolbarTitle.setVisibility(View.VISIBLE);
                } else {
                    toolbarTitle.setVisibility(View.GONE);
                }
            } else {
                toolbarTitle.setVisibility(View.GONE);
            }
        });

        fabMainRl.setOnTouchListener(fabMainRlTouchLis);
        floatingActionMenu.setOnMenuButtonClickListener(floatingActionMenuClickLis);

        questionFab.setOnClickListener(newQuestionBtnListener);
        pollFab.setOnClickListener(newPollBtnListener);
        announcementFab.setOnClickListener(newAnnouncementListener);

        swipeRefreshLayout.setOnRefreshListener(() ->
        {
            // Clears the completion bookkeeping before the refresh starts, so onRefreshCompleted
            // counts each list type again from zero and stops the spinner once every page has
            // reported.
            refreshPagesCount = 0;
            refreshListType.clear();
            refreshAllPages();
        });

        // Opens the member list with the organiser placed first by addOrganiserToPanelMembers.
        // Because an array is passed, the empty streamId is not used.
        panelMembersLayout.setOnClickListener(view -> openLikedMembersList(getString(R.string.panelist_with_organiser), addOrganiserToPanelMembers(townhallViewModel.getPanelMembers()), ""));

    }

    /**
     * Flips the button text, and the description fragment's button, before the request is sent,
     * and picks the unfollow or follow endpoint from the current model state. The response changes
     * the model only when the nested result is "success". The text is then rebuilt from the model,
     * so a failure or a network error restores the previous label.
     */
    public View.OnClickListener followBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (detailDescFragment.getVisibility() == View.VISIBLE) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.detail_desc_fragment);
                if (fragment instanceof TownhallDetailDescriptionFragment) {
                    ((TownhallDetailDescriptionFragment) fragment).setFollowBtn(!townhallViewModel.isFollowing());
                }
            }
            // While following, the label already switches to "follow" and vice versa; the response
            // handlers later set it from the real model state.
            followBtn.setText(getString(townhallViewModel.isFollowing() ? R.string.follow : R.string.unfollow_post).toUpperCase());

            Bundle dataBundle = new Bundle();
            dataBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            dataBundle.putString("partitionId", townhallViewModel.getId());
            String url;
            String requestTag;
            if (townhallViewModel.isFollowing()) {
                url = ConnectAPIHandler.INSTANCE.getUnfollowPartitonUrl(dataBundle);
                requestTag = "unfollowPartition";
            } else {
                url = ConnectAPIHandler.INSTANCE.getFollowPartitonUrl(dataBundle);
                requestTag = "followPartition";
            }
            JsonRequest request = new JsonRequest();
            String finalTag = requestTag;
            request.requestPost(TownhallDetailActivity.this, requestTag, url, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // The response is read under the same key as the request tag
                        // ("followPartition" or "unfollowPartition"). The result is compared in
                        // lower case, and a missing result counts as "failure".
                        if (jsonObject.has(finalTag) && jsonObject.getJSONObject(finalTag).optString("result", "failure").toLowerCase().equals("success")) {
                            // The new state comes from the tag: "unfollowPartition" starts with
                            // "un" and gives false, "followPartition" gives true. Only a follow
                            // shows a confirmation toast.
                            townhallViewModel.setFollowing(!finalTag.startsWith("un"));
                            if (!finalTag.startsWith("un")) {
                                CommonUtilUI.showToast(getString(R.string.townhall_follow_msg));
                            }
                        } else if (jsonObject.has(finalTag) && !StringUtils.isEmpty(jsonObject.getJSONObject(finalTag).optString("reason", ""))) {
                            CommonUtilUI.showToast(jsonObject.getJSONObject(finalTag).optString("reason", ""));
                        } else {
                            CommonUtilUI.showToast(getString(R.string.something_went_wrong));
                        }
                        if (detailDescFragment.getVisibility() == View.VISIBLE) {
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.detail_desc_fragment);
                            if (fragment instanceof TownhallDetailDescriptionFragment) {
                                ((TownhallDetailDescriptionFragment) fragment).setFollowBtn(townhallViewModel.isFollowing());
                            }
                        }
                        followBtn.setText(getString(townhallViewModel.isFollowing() ? R.string.unfollow_post : R.string.follow).toUpperCase());
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onError(String error) {
                    // The model was not changed before the request, so rebuilding both buttons
                    // from it puts back the labels that were shown before the tap.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.detail_desc_fragment);
                    if (detailDescFragment.getVisibility() == View.VISIBLE && fragment instanceof TownhallDetailDescriptionFragment) {
                        ((TownhallDetailDescriptionFragment) fragment).setFollowBtn(townhallViewModel.isFollowing());
                    }
                    followBtn.setText(getString(townhallViewModel.isFollowing() ? R.string.unfollow_post : R.string.follow).toUpperCase());
                }
            });
        }
    };

    /**
     * Moves the pager to the tapped tab. Any exception is logged instead of thrown, so a tab event
     * that arrives before the pager is ready does not crash.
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

    PopupWindow optionPopupWindow = null;
    View sortPopUpView = null;

    /**
     * Maps the popup position to a sort key: 0 gives createdTimeDesc, 1 gives createdTimeAsc, and
     * any other position gives mostUpvoted. It then marks a sort as applied, invalidates the menu
     * so the dot appears, and for each page sets the fragment's sortType and refreshes it.
     */
    AdapterView.OnItemClickListener menuItemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (optionPopupWindow != null && optionPopupWindow.isShowing()) {
                    optionPopupWindow.dismiss();
                }
                if (position == 0) {
                    sort = "createdTimeDesc";
                } else if (position == 1) {
                    sort = "createdTimeAsc";
                } else {
                    sort = "mostUpvoted";
                }
                isSortApplied = true;
                TownhallDetailActivity.this.invalidateOptionsMenu();
                if (townhallDetailViewPagerAdapter != null && townhallDetailViewPagerAdapter.getCount() > 0) {
                    for (int i = 0; i < townhallDetailViewPagerAdapter.getCount(); i++) {
                        TownhallDetailQuestionListFragment fragment = (TownhallDetailQuestionListFragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager, i);
                        fragment.sortType = sort;
                        fragment.onRefresh();
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Closes the menu and hides the reveal panel at once, without the closing animation, then
     * resets flag so the next launchReveal opens again. Every editor launch calls this first, so
     * the panel is not left open behind the new screen.
     */
    public void closeFabBG() {
        try {
            floatingActionMenu.close(true);
            if (linearFabView != null) {
                linearFabView.setVisibility(View.GONE);
            }
            flag = true;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A touch on the backdrop while the menu is open sets flag to false, so launchReveal runs its
     * closing animation, then toggles and closes the menu. It returns true to consume the touch.
     * When the menu is closed the touch is not consumed and passes on to the views below.
     */
    View.OnTouchListener fabMainRlTouchLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                if (floatingActionMenu.isOpened()) {
                    flag = false;
                    if (mainActionFabClick != null) {
                        launchReveal(mainActionFabClick);
                    } else {
                        launchReveal(floatingActionMenu);
                    }
                    floatingActionMenu.toggle(true);
                    floatingActionMenu.close(true);
                    return true;
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return false;
        }
    };
    /**
     * Both opening and closing through the main button go through launchReveal, which picks the
     * direction from flag. The clicked view is remembered for backdrop closes.
     */
    View.OnClickListener floatingActionMenuClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View clikedView) {
            try {
                mainActionFabClick = clikedView;
                launchReveal(clikedView);
                floatingActionMenu.toggle(true);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Disables or re-enables the view that triggered the reveal. The animation listeners call it
     * at start, end and cancel, so the view cannot be tapped again while the circle is animating.
     */
    void setEnabledAnimView(View view, boolean isEnabled) {
        try {

            view.setEnabled(isEnabled);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Animates linearFabView as a circle centred near the FAB and flips flag after starting the
     * animation, not when it ends. A flag of true opens the panel from radius 0 over 400 ms; false
     * shrinks it to 0 over 600 ms and hides the panel when the animation ends or is cancelled.
     */
    public void launchReveal(View fabVieww) {
        try {
            final FrameLayout.LayoutParams revealLayoutParams;
            final float calculatedDP = getResources().getDisplayMetrics().density;
            // get the center for the clipping circle
            int cx;
            // fab_menu_position 0 puts the centre at fabMainRl's right edge; any other value uses
            // the left edge.
            if (getResources().getInteger(R.integer.fab_menu_position) == 0) {
                cx = fabMainRl.getRight();
            } else {
                cx = fabMainRl.getLeft();
            }

            final int cy = fabMainRl.getBottom();

            if (getResources().getInteger(R.integer.fab_menu_position) == 0) {
                // The centre moves (16 + 28) dp inward from that edge. Example: density 3 and
                // right edge 1080 px give cx = 1080 - 3 × 44 = 948 px.
                cx -= (calculatedDP * (16 + 28));
            } else {
                cx += calculatedDP * (16 + 28);
            }

            // get the final radius for the clipping circle
            final int finalRadius = (int) Math.hypot(fabMainRl.getWidth(), fabMainRl.getHeight());

            Animator.AnimatorListener revealAnimationListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        setEnabledAnimView(fabVieww, false);
                    } catch (Exception ex) {
                        PrintStackTrack.printStackTrack(ex);
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        setEnabledAnimView(fabVieww, true);
                    } catch (Exception ex) {
                        PrintStackTrack.printStackTrack(ex);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    try {
                        setEnabledAnimView(fabVieww, true);
                    } catch (Exception ex) {
                        PrintStackTrack.printStackTrack(ex);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };

            Animator.AnimatorListener closeRevealAnimationListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setEnabledAnimView(fabVieww, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        linearFabView.setVisibility(View.GONE);
                        setEnabledAnimView(fabVieww, true);
                    } catch (Exception ex) {
                        PrintStackTrack.printStackTrack(ex);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    try {
                        linearFabView.setVisibility(View.GONE);
                        setEnabledAnimView(fabVieww, true);
                    } catch (Exception ex) {
                        PrintStackTrack.printStackTrack(ex);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };

            if (flag) {
                // The panel's height is set to fabMainRl's before each opening, so the reveal area
                // matches the current container height.
                revealLayoutParams = (FrameLayout.LayoutParams) linearFabView.getLayoutParams();
                revealLayoutParams.height = fabMainRl.getHeight();
                linearFabView.setLayoutParams(revealLayoutParams);
                Animator anim;
                anim = ViewAnimationUtils.createCircularReveal(linearFabView, cx, cy, 0, finalRadius);
                anim.setDuration(400);
                anim.addListener(revealAnimationListener);
                linearFabView.setVisibility(View.VISIBLE);
                // Only question, announcement and poll actions are offered here. The status, task,
                // idea, event and social campaign FABs are hidden on every opening.
                statusFab.setVisibility(View.GONE);
                taskFab.setVisibility(View.GONE);
                ideaFab.setVisibility(View.GONE);
                eventFab.setVisibility(View.GONE);
                socialCampaignFab.setVisibility(View.GONE);
                // Announcement and poll actions appear only when the model allows special post
                // types; this is checked again on each opening, so permission changes from
                // changeTownhallProperties show up the next time.
                if (townhallViewModel != null && townhallViewModel.isCanPostSpecialType()) {
                    announcementFab.setVisibility(View.VISIBLE);
                    pollFab.setVisibility(View.VISIBLE);
                } else {
                    announcementFab.setVisibility(View.GONE);
                    pollFab.setVisibility(View.GONE);
                }
                anim.start();

            } else {
                // The closing animation runs from the full radius down to 0.
                // closeRevealAnimationListener hides linearFabView when the animation ends or is
                // cancelled.
                Animator anim = ViewAnimationUtils.createCircularReveal(linearFabView, cx, cy, finalRadius, 0);
                anim.setDuration(600);
                anim.addListener(closeRevealAnimationListener);
                anim.start();
            }

            // Flipped here, right after the animation starts, so a second tap during the animation
            // runs the opposite direction.
            flag = !flag;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Positions -1 and a null stream model make openStatusActivity start a new question with
     * request code 30.
     */
    public View.OnClickListener newQuestionBtnListener = view -> openStatusActivity(-1, -1, null, false);

    public View.OnClickListener newPollBtnListener = view -> openNewPollActivity();

    public View.OnClickListener newAnnouncementListener = view -> openAnnouncementEditor(-1, -1, null);

    private ActivityResultLauncher announcementLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

            });

    /**
     * A pos of -1 means a new announcement (activity_type "newTownhallAnnouncement"). With pos ≥ 0
     * and a stream model it becomes "updateAnnouncement"; with pos ≥ 0 but no model, no
     * activity_type is set. A stream model sends its id and type (defaulting to QUESTION); without
     * one, the partition id and anonymous flag are sent.
     */
    private void openAnnouncementEditor(int pos, int parentPos, TownhallStreamModel townhallStreamModel) {
        try {
            closeFabBG();
            Intent intent = new Intent(this, StatusActivity.class);
            intent.putExtra("position", pos);
            intent.putExtra("parentPosition", parentPos);
            intent.putExtra("forTownhall", true);
            // specialPostOptions is added only when must-read or scheduling is allowed. It carries
            // both flags as JSON text, for example {"canMarkAsMustRead":true,"canSchedule":false}.
            if(townhallViewModel.isCanMarkAsMustRead() || townhallViewModel.isCanSchedulePost()) {
                JSONObject obj=new JSONObject();
                obj.put("canMarkAsMustRead", townhallViewModel.isCanMarkAsMustRead());
                obj.put("canSchedule", townhallViewModel.isCanSchedulePost());
                intent.putExtra("specialPostOptions", obj.toString());
            }

            if (townhallStreamModel != null) {
                intent.putExtra("townhallStreamModel", townhallStreamModel);
                intent.putExtra("streamId", townhallStreamModel.getStreamId());
                intent.putExtra("streamType", !StringUtils.isEmpty(townhallStreamModel.getStreamType()) ? townhallStreamModel.getStreamType() : "QUESTION");
            } else {
                if (townhallViewModel!=null) {
                    intent.putExtra("canAnonymousComment", townhallViewModel.isAnonymousEnabled());
                    intent.putExtra("partitionId", townhallViewModel.getId());
                }
            }
            if (pos > -1) {
                if (townhallStreamModel != null)
                    intent.putExtra("activity_type", "updateAnnouncement");
            } else {
                intent.putExtra("activity_type", "newTownhallAnnouncement");
            }

            if (announcementLauncher != null)
                announcementLauncher.launch(intent);
            overridePendingTransition(R.anim.zoom_in, R.anim.no_anim);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Adds LikedMemberListFragment over R.id.content under the back-stack name "likedList". When
     * an array is given, it is stored under a key equal to actionType itself. Otherwise only a
     * non-empty streamId is passed.
     */
    public void openLikedMembersList(String actionType, JSONArray likesArray, String streamId) {
        Bundle bundle = new Bundle();
        bundle.putString("action_type", actionType);

        if (likesArray != null)
            bundle.putString(actionType, likesArray.toString());
        else {
            if (!StringUtils.isEmpty(streamId)) {
                bundle.putString("streamId", streamId);
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack("likedList");
        LikedMemberListFragment fragment = new LikedMemberListFragment();
        fragmentTransaction.add(R.id.content, fragment);
        fragment.setArguments(bundle);
        fragmentTransaction.commit();
    }


    /**
     * Pops the back stack and also removes whatever fragment is in R.id.content. That also clears
     * fragments added without a back-stack entry, such as the info view from showTownhallDetails.
     * When R.id.content is empty, it does nothing.
     */
    public void goneFragmentContainer() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null && fragmentManager.findFragmentById(R.id.content) != null) {
                fragmentManager.popBackStack();
                fragmentManager.beginTransaction()
                        .remove(fragmentManager.findFragmentById(R.id.content)).commit();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Redraws the header from townhallViewModel and chooses the body. Nothing happens unless the
     * author name and the name are both non-empty. Before the controller has a model, the tabs are
     * hidden and the pager loader is shown. After that, any question count, stream count or loaded
     * single stream shows the tabs; otherwise the description fragment is shown.
     */
    void setTownhallDetails() {
        invalidateOptionsMenu();
        if (!StringUtils.isEmpty(townhallViewModel.getAuthorName()) && townhallViewModel != null && !StringUtils.isEmpty(townhallViewModel.getName())) {
            if(townhallViewModel.isCanFollow()){
                followBtn.setVisibility(View.VISIBLE);
            }else{
                followBtn.setVisibility(View.GONE);
            }
            followBtn.setText(getString(townhallViewModel.isFollowing()?R.string.unfollow_post:R.string.follow).toUpperCase());
            // The tag appears only for the statuses "completed" or "archived", compared without
            // regard to case. Any other or empty status hides it.
            if (!StringUtils.isEmpty(townhallViewModel.getSessionStatus())) {
                if (townhallViewModel.getSessionStatus().equalsIgnoreCase("completed") || townhallViewModel.getSessionStatus().equalsIgnoreCase("archived")){
                    statusTag.setVisibility(View.VISIBLE);
                    statusTag.setText(getString(townhallViewModel.getSessionStatus().equalsIgnoreCase("completed") ? R.string.completed : R.string.archived));
                }
                else
                    statusTag.setVisibility(View.GONE);
            }
            else
                statusTag.setVisibility(View.GONE);

            if (!StringUtils.isEmpty(townhallViewModel.getName())){
                townhallTitle.setText(townhallViewModel.getName());
                toolbarTitle.setText(townhallViewModel.getName());
            }

            if (!StringUtils.isEmpty(townhallViewModel.getAuthorName()))
                authorNameText.setText(townhallViewModel.getAuthorName());

            if (!StringUtils.isEmpty(townhallViewModel.getFormattedStartTime()))
                dateOfTownhall.setText(townhallViewModel.getFormattedStartTime());

            // The count comes first from the model, then from a positive quesCount extra, which is
            // also written back into the model. Example: a model count of 0 with quesCount 7 shows
            // "7" and sets the model to 7. With neither, it shows "0" and hides the group.
            if (townhallViewModel.getStreamsCount() > 0) {
                quesCount.setText(String.valueOf(townhallViewModel.getStreamsCount()));
                quesGroup.setVisibility(View.VISIBLE);
            } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("quesCount") && getIntent().getExtras().getInt("quesCount",0)>0) {
                townhallViewModel.setStreamsCount(getIntent().getExtras().getInt("quesCount",0));
                quesCount.setText(String.valueOf(getIntent().getExtras().getInt("quesCount",0)));
                quesGroup.setVisibility(View.VISIBLE);
            } else {
                quesCount.setText("0");
                quesGroup.setVisibility(View.GONE);
            }

            // The organiser is always placed first, so the array handed to the row is never null
            // and the row is made visible. The constraint block below therefore normally takes its
            // panel-row branch.
            setPanelMembersLayout(true, panelMembersLayout, townhallViewModel.getPanelMembers());

            // Anchor the question count to the panel members row, or below the author name when that row is hidden
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(townhallDetailsLayout);
            if(quesGroup.getVisibility()==View.VISIBLE) {
                if (panelMembersLayout.getVisibility() == View.VISIBLE) {
                    constraintSet.connect(quesCount.getId(), ConstraintSet.TOP, panelMembersLayout.getId(), ConstraintSet.TOP, 0);
                    constraintSet.connect(quesCount.getId(), ConstraintSet.BOTTOM, panelMembersLayout.getId(), ConstraintSet.BOTTOM, 0);
                } else {
                    constraintSet. connect(quesCount.getId(),ConstraintSet.TOP,authorNameText.getId(),ConstraintSet.BOTTOM, Utils.int2dp(this,12));
                }
            }
            constraintSet.applyTo(townhallDetailsLayout);

            // Runs before the branch below, so the description state can hide the question FAB
            // again even when posting is allowed.
            setCreateFabVisibility();
            if (townhallListController!=null && townhallListController.getTownhallViewModel() != null) {
                // Any positive question count, all-streams count or already loaded single stream
                // is enough to show the tabs. goneFragmentContainer also closes any overlay in
                // R.id.content at the same moment.
                if ((townhallViewModel.getStreamsCount() > 0 || townhallViewModel.getAllStreamsCount() > 0) || (townhallListController!=null && townhallListController.getSingleStreamArrayList()!=null && townhallListController.getSingleStreamArrayList().size() > 0)) {
                    goneFragmentContainer();
                    townhallTabLayout.setVisibility(View.VISIBLE);
                    detailDescFragment.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    viewpagerLoadingLayout.setVisibility(View.GONE);
                } else {
                    detailDescFragment.setVisibility(View.VISIBLE);

                    // The full-screen loader is hidden 100 ms later instead of at once, while the
                    // description fragment is added in the same pass.
                    new Handler().postDelayed(() -> loadingLayout.setVisibility(View.GONE), 100);
                    // The description fragment is added only when the container does not already
                    // hold one, so repeated calls to setTownhallDetails do not stack copies.
                    if (!(getSupportFragmentManager().findFragmentById(R.id.detail_desc_fragment) instanceof TownhallDetailDescriptionFragment)) {
                        TownhallDetailDescriptionFragment townhallDetailDescriptionFragment = new TownhallDetailDescriptionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("townhallDetails", townhallViewModel);
                        townhallDetailDescriptionFragment.setArguments(bundle);

                        if (getSupportFragmentManager() != null) {
                            getSupportFragmentManager().beginTransaction().add(R.id.detail_desc_fragment, townhallDetailDescriptionFragment).commit();
                        }
                    }
                    newQuestionFabLayout.setVisibility(View.GONE);
                    viewpagerLoadingLayout.setVisibility(View.GONE);
                }
            } else {
                townhallTabLayout.setVisibility(View.GONE);
                viewpagerLoadingLayout.setVisibility(View.VISIBLE);
                goneFragmentContainer();
                detailDescFragment.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns a new array whose first entry is the organiser, built from the author name, with the
     * author id used as both id and zuid and isOrganiser set to true. The given members follow in
     * their order; null input gives the organiser alone. Duplicates are not removed, so an
     * organiser who is also a listed panelist appears twice.
     */
    JSONArray addOrganiserToPanelMembers(JSONArray panelMembersArray) {
        JSONArray panelJsonArray = new JSONArray();
        try {
            JSONObject panelJsonObject = new JSONObject();
            panelJsonObject.put("name", townhallViewModel.getAuthorName());
            panelJsonObject.put("id", townhallViewModel.getAuthorId());
            panelJsonObject.put("zuid", townhallViewModel.getAuthorId());
            panelJsonObject.put("isOrganiser", true);
            panelJsonArray.put(panelJsonObject);

            if (panelMembersArray != null) {
                for (int i = 0; i < panelMembersArray.length(); i++) {
                    panelJsonArray.put(panelMembersArray.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return panelJsonArray;
    }

    /**
     * Clears the row, then draws overlapping avatars after layout (inside post), when getWidth is
     * known. Each avatar is 32 dp with a 2 dp border, and every avatar after the first gets a -5
     * dp start margin so it overlaps the previous one.
     */
    void setPanelMembersLayout(boolean isOrganiserAdded, FlexboxLayout panelMembersLayout, JSONArray panelMembersArray) {
        panelMembersLayout.removeAllViews();
        try {
            if (isOrganiserAdded) {
                panelMembersArray = addOrganiserToPanelMembers(panelMembersArray);
            }

            if (panelMembersArray != null) {
                panelMembersLayout.setVisibility(View.VISIBLE);

                JSONArray finalPanelArray = panelMembersArray;
                panelMembersLayout.post(() -> {
                    int layoutWidth = panelMembersLayout.getWidth();
                    int iconWidth = Utils.int2dp(TownhallDetailActivity.this, 32);
                    int borderWidth = Utils.int2dp(this, 2);
                    int marginWidth = Utils.int2dp(this, -5);
                    // The slot count is the width divided by the icon width. One extra slot is
                    // added when the overlaps of all but one slot together reach a full icon.
                    // Example at density 2: width 700 px and icon 64 px give 10 slots; 9 × 10 px =
                    // 90 ≥ 64, so 11 slots.
                    int viewableCount = (layoutWidth / iconWidth);

                    if (((viewableCount - 1) * (Math.abs(marginWidth))) >= iconWidth) {
                        viewableCount += 1;
                    }
                    // Capped at the number of members, so a short list draws each member exactly
                    // once.
                    if (viewableCount > finalPanelArray.length()) {
                        viewableCount = finalPanelArray.length();
                    }
                    for (int i = 0; i < viewableCount; i++) {
                        try {
                            JSONObject object = finalPanelArray.getJSONObject(i);
                            FlexboxLayout.LayoutParams flexparams = new FlexboxLayout.LayoutParams(iconWidth, iconWidth);
                            if (i > 0) {
                                flexparams.setMargins(marginWidth, 0, 0, 0);
                                flexparams.setMarginStart(marginWidth);
                                flexparams.setMarginEnd(0);
                            }

                            CircularImageView circularImageView = new CircularImageView(TownhallDetailActivity.this);
                            circularImageView.setLayoutParams(flexparams);
                            circularImageView.setBorderWidth(borderWidth);
                            circularImageView.setBorderColor(ContextCompat.getColor(TownhallDetailActivity.this, R.color.colorPrimary));

                            // Entries with neither id nor zuid are skipped and add no view.
                            // Otherwise the image URL uses the custom-image helper when
                            // hasCustomImg is true and is keyed by id, falling back to zuid. A
                            // failed load shows no_img.
                            if (object.has("id") || object.has("zuid")) {
                                ApiUtils.setBitmapImage(object.optBoolean("hasCustomImg", false)
                                        ? CommonUtils.getCustomUserImage(object.optString("id", object.optString("zuid", "")))
                                        : CommonUtils.getZohoUserImage(object.optString("id", object.optString("zuid", ""))), circularImageView, R.drawable.no_img, R.drawable.no_img, false, new EmptyCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        circularImageView.setImageResource(R.drawable.no_img);
                                    }
                                });
                                panelMembersLayout.addView(circularImageView);
                                // When more members exist than slots, a "+N" circle follows the
                                // avatar at slot viewableCount - 2, with N = length -
                                // viewableCount + 1. The extra ++i uses up the last slot. Example:
                                // 11 slots and 15 members draw 10 avatars and "+5", which covers
                                // the 5 members not shown.
                                if (i == (viewableCount - 2) && (finalPanelArray.length() > viewableCount)) {
                                    CustomTextView textView = new CustomTextView(this);
                                    textView.setText("+" + ((finalPanelArray.length() - viewableCount) + 1));
                                    textView.setBackground(CommonUtils.customBackgroundDrawable("circle", 0, CommonUtils.getHtmlColorCodeFromColor(this, R.color.colorAccent), CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color), borderWidth));
                                    textView.setTextColor(getResources().getColor(R.color.logo_text_color));
                                    textView.setGravity(Gravity.CENTER);
                                    FlexboxLayout.LayoutParams flexparams2 = new FlexboxLayout.LayoutParams(iconWidth, iconWidth);
                                    flexparams2.setMargins(marginWidth, 0, 0, 0);
                                    flexparams2.setMarginStart(marginWidth);
                                    flexparams2.setMarginEnd(0);
                                    textView.setLayoutParams(flexparams2);
                                    panelMembersLayout.addView(textView);
                                    ++i;
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Tab order is fixed: All, Unanswered, Answered, Polls, Announcements. updateOnResult relies
     * on these indices, using 0, 1, 3 and 4 when it switches tabs after a new stream, poll or
     * announcement.
     */
    void customizeTabLayout() {

        try {
            tabTitles = new ArrayList<>();
            tabTitles.add(getResources().getString(R.string.all).toUpperCase());
            tabTitles.add(getResources().getString(R.string.unanswered).toUpperCase());
            tabTitles.add(getResources().getString(R.string.answered).toUpperCase());
            tabTitles.add(getResources().getString(R.string.polls).toUpperCase());
            tabTitles.add(getResources().getString(R.string.announcements).toUpperCase());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Keeps the inflated menu in detailMenu. Settings shows when the model allows any one of
     * manage, moderation, restart, stop or delete. The info icon is tinted with logo_text_color
     * and shows only when the question count is positive.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.townhall_detail_menu, menu);
        detailMenu = menu;
        boolean showSettings = townhallViewModel.isCanManage() || townhallViewModel.isCanEnableModeration() || townhallViewModel.isCanRestart() || townhallViewModel.isCanStop() || townhallViewModel.isCanDelete();
        menu.findItem(R.id.group_menu_settings).setVisible(showSettings);
        menu.findItem(R.id.show_info).setIcon(CommonUtils.getTintedDrawable(menu.findItem(R.id.show_info).getIcon().mutate(), CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color)).mutate());
        menu.findItem(R.id.show_info).setVisible(townhallViewModel.getStreamsCount() > 0);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs again after each invalidateOptionsMenu. The sort item uses a custom action view, so its
     * click listener sends taps to onOptionsItemSelected, and the dot inside it follows
     * isSortApplied.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem sortItem = menu.findItem(R.id.sort_menu);
        if (sortItem != null) {
            View actionView = sortItem.getActionView();
            if (actionView != null) {
                View actionSort = actionView.findViewById(R.id.sort_dot);
                if (actionSort != null)
                    setSortOption(actionSort);

                actionView.setOnClickListener(view -> onOptionsItemSelected(sortItem));
            }
        }
        return true;
    }

    private void setSortOption(View view) {
        if (isSortApplied)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * Home behaves like back, so overlays and the open FAB menu close before the screen does.
     * super is still called for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.group_menu_settings) {
            showPopup();
        } else if (id == R.id.sort_menu) {
            onSortMenuClicked();
        } else if (id == R.id.show_info) {
            showTownhallDetails();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Adds a description fragment with showInfo set into R.id.content without a back-stack entry.
     * onBackPressed and goneFragmentContainer remove it by finding it in that container.
     */
    private void showTownhallDetails() {
        try {
            if (getSupportFragmentManager() != null) {
                TownhallDetailDescriptionFragment townhallDetailDescriptionFragment = new TownhallDetailDescriptionFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("townhallDetails", townhallViewModel);
                bundle.putBoolean("showInfo", true);
                townhallDetailDescriptionFragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().add(R.id.content, townhallDetailDescriptionFragment).commit();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Back is handled in this order: first an overlay in R.id.content (member list or info view)
     * is removed, then an open FAB menu is closed. Only after that does the screen close, sending
     * a result when it was started for one.
     */
    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager() != null) {
            if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof LikedMemberListFragment) {
                goneFragmentContainer();
                return;
            } else if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof TownhallDetailDescriptionFragment) {
                goneFragmentContainer();
                return;
            }
        }

        if (floatingActionMenu != null && floatingActionMenu.isOpened()) {
            closeFabBG();
            return;
        } else if (getCallingActivity() != null) {
            Intent intent = new Intent();

            boolean isForwarded = false;

            if (getIntent() != null) {
                if (getIntent().hasExtra("listType"))
                    intent.putExtra("listType", getIntent().getStringExtra("listType"));

                if (getIntent().hasExtra("position"))
                    intent.putExtra("position", getIntent().getIntExtra("position", -1));

                if (getIntent().hasExtra("forwarded"))
                    isForwarded = getIntent().getBooleanExtra("forwarded", false);

                // The model is returned, so the list screen that started this one can pick up
                // counts, follow state and permissions changed here.
                intent.putExtra("townhallViewModel",townhallViewModel);
            }

            // Result code 34 is returned when the intent's forwarded extra was true, otherwise 35,
            // along with the original listType and position extras.
            setResult(isForwarded?34:35, intent);
        }
        super.onBackPressed();
    }

    /**
     * The sort popup view and window are built once in onCreate and reused on every sort-menu tap.
     */
    void setSortPopupWindow() {
        try {
            sortPopUpView = getLayoutInflater().inflate(R.layout.simple_radio_sort_layout, null, false);
            optionPopupWindow = CommonUtilUI.getPopupWindow(this, sortPopUpView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void onSortMenuClicked() {
        // Shows the popup anchored near the question detail container, with the current sort key
        // turned into its label: createdTimeDesc gives "recent", createdTimeAsc gives "oldest",
        // and anything else gives "most_upvoted".
        CommonUtilUI.showSimpleRadioSortPopup("townhall", this, questionDetailFramelayout, optionPopupWindow, sortPopUpView, (sort.equals("createdTimeDesc") ? "recent" : (sort.equals("createdTimeAsc") ? "oldest" : "most_upvoted")), menuItemClickLis);
    }

    PopupWindow popup;

    /**
     * Rebuilds the option labels from the current permissions and creates a new full-screen
     * PopupWindow on every tap, so labels such as enable/disable moderation always match the
     * model's current state.
     */
    public void showPopup() {
        try {
            if (townhallViewModel != null) {
                listItem = setOptionsList();
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (layoutInflater != null) {
                    View view = layoutInflater.inflate(R.layout.feed_more_option_recview, null, false);
                    initPopupWindow(view);
                    setListItemAdapter(view, popup, listItemClickLis);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Nothing is shown when the list is empty. The options go into a vertical RecyclerView whose
     * clicks reach listItemClickListener. The root layout fades in over 200 ms, a tap on it
     * dismisses the popup, and the popup fills the window from 0,0.
     */
    void setListItemAdapter(View view, PopupWindow popup, AdapterView.OnItemClickListener listItemClickListener) {
        try {
            if (listItem != null && listItem.size() > 0) {

                View location = findViewById(R.id.group_menu_settings);
                int[] loc_int = new int[2];

                RecyclerView recyclerView = view.findViewById(R.id.options_list);
                recyclerView.setLayoutManager(new LinearLayoutManager(TownhallDetailActivity.this, LinearLayoutManager.VERTICAL, false));
                OptionArrayAdapter optionArrayAdapter = new OptionArrayAdapter(TownhallDetailActivity.this, listItem, true);
                optionArrayAdapter.setListItemClickListener(listItemClickListener);
                recyclerView.setAdapter(optionArrayAdapter);

                Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                animation.setDuration(200);

                RelativeLayout popUpRootLayout = view.findViewById(R.id.main_layout);
                popUpRootLayout.setVisibility(View.VISIBLE);
                popUpRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            popup.dismiss();
                        } catch (Exception ex) {
                            PrintStackTrack.printStackTrack(ex);
                        }
                    }
                });
                popUpRootLayout.setAnimation(animation);
                location.getLocationInWindow(loc_int);
                popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Matches the tapped label against the localized strings, so these strings must stay identical
     * to the ones setOptionsList adds. Delete, moderation and stop/restart first show the dimmed
     * loader; each request callback, or the cancel path of the delete dialog, hides it again.
     */
    AdapterView.OnItemClickListener listItemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                popup.dismiss();

                if (listItem.get(position).equals(getResources().getString(R.string.delete))) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.semi_transparent_popup_bg));
                    // The alert text's app-type placeholder is replaced with the localized
                    // townhall name before the dialog is shown.
                    CommonUtils.showAlertDialog(TownhallDetailActivity.this, getResources().getString(R.string.general_restorable_delete_alert_msg).replace("*^$@_APPTYPE_*^$@", getString(R.string.townhall)), null, getString(R.string.delete), getString(R.string.dialog_button_cancel), false, new AlertDialogCallback() {
                        @Override
                        public void positiveCallback() {
                            // The dialog callbacks reuse the DialogInterface listeners with a null
                            // dialog; noDeleteClickLis checks for null before dismissing.
                            yesDeleteClickLis.onClick(null, 0);
                        }

                        @Override
                        public void negativeCallback() {
                            noDeleteClickLis.onClick(null, 0);
                        }

                        @Override
                        public void onCancelClickedCallback() {

                        }
                    });
                } else if (listItem.get(position).equals(getString(R.string.enable_moderation)) || listItem.get(position).equals(getString(R.string.disable_moderation))) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.semi_transparent_popup_bg));
                    // The tapped label sets the new state: the enable label sends true and the
                    // disable label sends false.
                    changeGroupModerationStatus(listItem.get(position).equals(getString(R.string.enable_moderation)));
                } else if (listItem.get(position).equals(getString(R.string.stop_session)) || listItem.get(position).equals(getString(R.string.restart_session))) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.semi_transparent_popup_bg));
                    String updateType = null;
                    if (listItem.get(position).equals(getString(R.string.stop_session)))
                        updateType = "stop";
                    else if (listItem.get(position).equals(getString(R.string.restart_session)))
                        updateType = "restart";

                    // The type is "stop" or "restart" here, since the enclosing condition
                    // guarantees one of the two labels matched.
                    changeTownhallProperties(updateType);
                } else if (listItem.get(position).equals(getString(R.string.manage_session))) {
                    Intent intent = new Intent(TownhallDetailActivity.this, TownhallCreateEditActivity.class);
                    intent.putExtra("createMode", false);
                    if(townhallViewModel!=null && !StringUtils.isEmpty(townhallViewModel.getId()))
                        intent.putExtra("partitionId", townhallViewModel.getId());
                    // The editor's result comes back with requestCode townhallEdit, and
                    // onActivityResult applies it only when the result code is also townhallEdit.
                    startActivityForResult(intent, townhallEdit);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    };
    /**
     * Confirmation path: the loader stays visible until the delete request's callbacks hide it or
     * the activity finishes.
     */
    DialogInterface.OnClickListener yesDeleteClickLis = (dialogInterface, i) -> {
        try {
            deletePartition();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };
    /**
     * Cancel path: hides the loader, restores its white background and dismisses the dialog when
     * there is one.
     */
    DialogInterface.OnClickListener noDeleteClickLis = (dialogInterface, i) -> {
        try {
            loadingLayout.setVisibility(View.GONE);
            loadingLayout.setBackgroundColor(ContextCompat.getColor(loadingLayout.getContext(), R.color.white));
            if (dialogInterface != null)
                dialogInterface.dismiss();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };

    /**
     * A full-screen, focusable popup with a transparent background. Outside touches dismiss it,
     * and the popup's own root layout also dismisses it on tap.
     */
    void initPopupWindow(View view) {
        try {
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            popup.setContentView(view);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * On success the moderation flag changes locally unless the response reports a failure.
     * Offline, a toast shows and the loader shown by the caller is hidden.
     */
    void changeGroupModerationStatus(boolean isEnable) {
        try {
            CommonUtilUI.hideKeyboard(this);
            if (NetworkUtil.isInternetavailable(this)) {
                Bundle dataBundle = new Bundle();
                dataBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                dataBundle.putString("partitionId", townhallViewModel.getId());
                dataBundle.putBoolean("isenable", isEnable);

                String url = ConnectAPIHandler.INSTANCE.getGroupModStatus(dataBundle);
                JsonRequest request = new JsonRequest();
                request.requestPost(this, "changeGroupModerationStatus", url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            loadingLayout.setVisibility(View.GONE);
                            loadingLayout.setBackgroundColor(ContextCompat.getColor(loadingLayout.getContext(), R.color.white));

                            JSONObject resultObj = jsonObject.optJSONObject("changeGroupModerationStatus");
                            // Any response without an explicit "failure" result counts as success,
                            // including one where the nested object is missing. In that case the
                            // local moderation flag is updated and the success toast shown.
                            if (resultObj != null && resultObj.optString("result", "").equalsIgnoreCase("failure")) {
                                CommonUtilUI.showToast(!StringUtils.isEmpty(resultObj.optString("reason", "")) ? resultObj.optString("reason", "") : getString(R.string.something_went_wrong));
                                return;
                            }
                            townhallViewModel.setModerationEnabled(isEnable);
                            CommonUtilUI.showToast(isEnable ? getString(R.string.enable_moderation_msg) : getString(R.string.disable_moderation_msg));

                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onError(String error) {
                        CommonUtilUI.showToast(getString(R.string.something_went_wrong));
                        loadingLayout.setVisibility(View.GONE);
                        loadingLayout.setBackgroundColor(ContextCompat.getColor(loadingLayout.getContext(), R.color.white));
                    }
                });
            } else {
                loadingLayout.setVisibility(View.GONE);
                loadingLayout.setBackgroundColor(ContextCompat.getColor(loadingLayout.getContext(), R.color.white));
                CommonUtilUI.showToast(getString(R.string.no_network_connection));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sends the lower-cased update type with the scope and partition id. Permissions are applied
     * only when the nested result is exactly "success". The loader is hidden on success, on
     * failure, on a network error and when offline.
     */
    public void changeTownhallProperties(String updateType) {
        try {
            CommonUtilUI.hideKeyboard(this);
            if (NetworkUtil.isInternetavailable(this)) {
                Bundle dataBundle = new Bundle();
                dataBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                dataBundle.putString("partitionId", townhallViewModel.getId());
                dataBundle.putString("updateType", updateType.toLowerCase());

                String url = ConnectAPIHandler.INSTANCE.getUpdateTownhallPropertiesUrl(dataBundle);

                JsonRequest request = new JsonRequest();
                request.requestPost(this, "updateTownhallProperties", url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.has("updateTownhallProperties") && jsonObject.getJSONObject("updateTownhallProperties").optString("result","failure").equals("success")) {

                                loadingLayout.setVisibility(View.GONE);
                                loadingLayout.setBackgroundColor(ContextCompat.getColor(loadingLayout.getContext(), R.color.white));

                                // When present, canRestart sets restart and sets canPost,
                                // canPostSpecialType, canStop and canStart to its opposite.
                                // Explicit fields read afterwards override these derived values.
                                // Example: {canRestart:true, canPost:true} leaves canPost true and
                                // the other three false.
                                if (jsonObject.getJSONObject("updateTownhallProperties").has("canRestart")) {

                                    townhallViewModel.setCanPost(!jsonObject.getJSONObject("updateTownhallProperties").optBoolean("canRestart", false));
                                    townhallViewModel.setCanPostSpecialType(!jsonObject.getJSONObject("updateTownhallProperties").optBoolean("canRestart", false));
                                    townhallViewModel.setCanStop(!jsonObject.getJSONObject("updateTownhallProperties").optBoolean("canRestart", false));
                                    townhallViewModel.setCanStart(!jsonObject.getJSONObject("updateTownhallProperties").optBoolean("canRestart", false));
                                    townhallViewModel.setCanRestart(jsonObject.getJSONObject("updateTownhallProperties").optBoolean("canRestart", false));

                                }
                                if (jsonObject.getJSONObject("updateTownhallProperties").has("canPost")) {
                                    townhallViewModel.setCanPost(jsonObject.getJSONObject("updateTownhallProperties").optBoolean("canPost"));
                                }
                                // canStop also sets canRestart to its opposite, so this field,
                                // when present, takes precedence over an earlier canRestart.
                                if (jsonObject.getJSONObject("updateTownhallProperties").has("canStop")) {
                                    townhallViewModel.setCanStop(jsonObject.getJSONObject("updateTownhallProperties").optBoolean("canStop"));
                                    townhallViewModel.setCanRestart(!jsonObject.getJSONObject("updateTownhallProperties").optBoolean("canStop"));

                                }
                                if (jsonObject.getJSONObject("updateTownhallProperties").has("canStart")) {
                                    townhallViewModel.setCanStart(jsonObject.getJSONObject("updateTownhallProperties").optBoolean("canStart"));
                                }
                                if (jsonObject.getJSONObject("updateTownhallProperties").has("canPostSpecialType")) {
                                    townhallViewModel.setCanPostSpecialType(jsonObject.getJSONObject("updateTownhallProperties").optBoolean("canPostSpecialType"));
                                }
                                // Each known type gets its own feedback: stop and restart show
                                // toasts, and start passes the returned formatted start time to
                                // the description fragment when it is showing. Any other type gets
                                // no message.
                                switch (updateType) {
                                    case "stop":
                                        CommonUtilUI.showToast(getString(R.string.townhall_stopped_msg), true);
                                        break;
                                    case "restart":
                                        CommonUtilUI.showToast(getString(R.string.townhall_restarted_msg));
                                        break;
                                    case "start":
                                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.detail_desc_fragment);
                                        if (fragment instanceof TownhallDetailDescriptionFragment) {
                                            ((TownhallDetailDescriptionFragment) fragment).setStartTownhallDetail(jsonObject.getJSONObject("updateTownhallProperties").optString("formattedStartTime", ""));
                                        }
                                        break;
                                }
                                // Re-evaluated because the permission changes above can allow or
                                // stop posting.
                                setCreateFabVisibility();
                            } else {
                                loadingLayout.setVisibility(View.GONE);
                                loadingLayout.setBackgroundColor(ContextCompat.getColor(loadingLayout.getContext(), R.color.white));
                                CommonUtilUI.showToast(getString(R.string.something_went_wrong));
                            }
                        }catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        CommonUtilUI.showToast(getString(R.string.something_went_wrong));
                        loadingLayout.setVisibility(View.GONE);
                        loadingLayout.setBackgroundColor(ContextCompat.getColor(loadingLayout.getContext(), R.color.white));
                    }
                });
            } else {
                loadingLayout.setVisibility(View.GONE);
                loadingLayout.setBackgroundColor(ContextCompat.getColor(loadingLayout.getContext(), R.color.white));
                CommonUtilUI.showToast(getString(R.string.no_network_connection));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void setCreateFabVisibility() {
        if (townhallViewModel != null) {
            if (townhallViewModel.isCanPost() || townhallViewModel.isCanPostSpecialType())
                getCreateFab().setVisibility(View.VISIBLE);
            else
                getCreateFab().setVisibility(View.GONE);
        } else
            getCreateFab().setVisibility(View.GONE);
    }

    /**
     * A result of "success" (any case) returns code 36 with the caller's position and listType and
     * finishes the activity. Any other result shows the reason only when it is non-empty. A
     * response without a deletePartition object throws inside the try, and the catch hides the
     * loader.
     */
    private void deletePartition() {
        try {

            Bundle dataBundle = new Bundle();
            dataBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            dataBundle.putString("partitionId", townhallViewModel.getId());
            String url = ConnectAPIHandler.INSTANCE.getDeletePartitionUrl(dataBundle);

            JsonRequest request = new JsonRequest();
            request.requestPost(TownhallDetailActivity.this, "deletePartition", url, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        Intent intent = new Intent();
                        String result = jsonObject.getJSONObject("deletePartition").getString("result");
                        if (result.equalsIgnoreCase("success")) {
                            CommonUtilUI.showToast(getString(R.string.general_delete_success_msg).replace("*^$@_APPTYPE_*^$@", getString(R.string.townhall).toLowerCase()));

                            if (getIntent() != null) {
                                if (getIntent().hasExtra("position"))
                                    intent.putExtra("position", getIntent().getIntExtra("position", -1));

                                if (getIntent().hasExtra("listType"))
                                    intent.putExtra("listType", getIntent().getStringExtra("listType"));
                            }

                            loadingLayout.setVisibility(View.GONE);
                            loadingLayout.setBackgroundColor(ContextCompat.getColor(loadingLayout.getContext(), R.color.white));
                            setResult(36, intent);

                            finish();

                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            loadingLayout.setBackgroundColor(ContextCompat.getColor(loadingLayout.getContext(), R.color.white));
                            if (jsonObject.getJSONObject("deletePartition").has("reason") && !StringUtils.isEmpty(jsonObject.getJSONObject("deletePartition").getString("reason"))) {
                                CommonUtilUI.showToast(jsonObject.getJSONObject("deletePartition").getString("reason"));
                            }
                        }
                    } catch (Exception e) {
                        loadingLayout.setVisibility(View.GONE);
                        loadingLayout.setBackgroundColor(ContextCompat.getColor(loadingLayout.getContext(), R.color.white));
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onError(String error) {
                    loadingLayout.setVisibility(View.GONE);
                    loadingLayout.setBackgroundColor(ContextCompat.getColor(loadingLayout.getContext(), R.color.white));
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Uses request code 10, the same value as townhallEdit. onActivityResult applies an edit only
     * when the result code is also 10 and the data carries townhallDetailModel.
     */
    public void openSettingsActivity() {
        try {
            Intent intent = new Intent(this, ModuleSettingsActivity.class);
            intent.putExtra("type", 10);
            intent.putExtra("id", townhallViewModel.getId());
            intent.putExtra("isAdmin", townhallViewModel.isAdmin());
            intent.putExtra("name", townhallViewModel.getName());
            intent.putExtra("desc", townhallViewModel.getDesc());
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Adds labels in display order: copy URL (when a partition URL exists), manage, moderation,
     * restart or stop, and delete. The moderation label offers the opposite of the current state.
     * Restart and stop are exclusive, and restart wins when both are allowed.
     */
    ArrayList<String> setOptionsList() {
        ArrayList<String> listItem = new ArrayList<>();
        try {
            if (townhallViewModel != null) {

                if (!StringUtils.isEmpty(townhallViewModel.getPartitionUrl()))
                    listItem.add(getString(R.string.copy_townhall_url));
                if(townhallViewModel.isCanManage()) {
                    listItem.add(getResources().getString(R.string.manage_session));
                }
                if (townhallViewModel.isCanEnableModeration()) {
                    if (townhallViewModel.isModerationEnabled())
                        listItem.add(getString(R.string.disable_moderation));
                    else
                        listItem.add(getResources().getString(R.string.enable_moderation));
                }
                if(townhallViewModel.isCanRestart()) {
                    listItem.add(getString(R.string.restart_session));
                } else if(townhallViewModel.isCanStop()) {
                    listItem.add(getString(R.string.stop_session));
                }

                if (townhallViewModel.isCanDelete()) {
                    listItem.add(getResources().getString(R.string.delete));
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return listItem;
    }

    /**
     * Registers this activity as the app's current one. If the menu is closed, it also hides the
     * reveal panel and resets flag, so returning from an editor never leaves the panel in the open
     * state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setCurrentActivity(this);
        try {
            if (linearFabView != null && floatingActionMenu != null && !floatingActionMenu.isOpened()) {
                linearFabView.setVisibility(View.GONE);
                flag = true;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Only result code 10 with non-null data reaches updateOnResult; all other poll editor results
     * are ignored.
     */
    private ActivityResultLauncher pollLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if(result!=null) {
                    if (result.getResultCode() == 10) {
                        if(result.getData()!=null) {
                            updateOnResult(result.getData());
                        }
                    }
                }
            });

    /**
     * The partition, townhall type and special-post options are attached only when the model has a
     * non-null id; without one the poll editor is launched with no partition extras.
     */
    private void openNewPollActivity() {
        closeFabBG();
        Intent intent = new Intent(this, NewPollActivity.class);
        if(townhallViewModel!=null && townhallViewModel.getId()!=null) {
            intent.putExtra("partitionId", townhallViewModel.getId());
            intent.putExtra("postInPartition", CommonStringUtils.PartitionType.TOWNHALL.name());
            intent.putExtra("forTownhall", true);
            if(townhallViewModel.isCanMarkAsMustRead() || townhallViewModel.isCanSchedulePost()) {
                try {
                    JSONObject obj=new JSONObject();
                    obj.put("canMarkAsMustRead", townhallViewModel.isCanMarkAsMustRead());
                    obj.put("canSchedule", townhallViewModel.isCanSchedulePost());
                    intent.putExtra("specialPostOptions", obj.toString());
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
        pollLauncher.launch(intent);

    }

    /**
     * Builds a feed-style object from the stream's id, content, title and partition. The polls
     * model is turned into JSON with Gson and re-parsed, then stored under "polls". A null model
     * gives an empty object, and an error midway leaves the fields already added.
     */
    private JSONObject getPollObject(TownhallStreamModel townhallStreamModel){
        JSONObject pollsJsonObject = new JSONObject();
        if (townhallStreamModel!=null) {
            try {
                pollsJsonObject.put("id", townhallStreamModel.getStreamId());
                pollsJsonObject.put("content", townhallStreamModel.getStreamContentJson());
                pollsJsonObject.put("title", townhallStreamModel.getStreamTitle());
                pollsJsonObject.put("partition", townhallStreamModel.getPartitionDetails());
                if (townhallStreamModel.getPolls()!=null) {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(townhallStreamModel.getPolls());
                    JSONObject pollJsonObject = new JSONObject(jsonString);
                    pollsJsonObject.put("polls", pollJsonObject);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        return pollsJsonObject;
    }
    /**
     * Note the argument order: parentPos comes before pos. Editing a poll (non-null model of type
     * POLL, not a comment edit) opens NewPollActivity. Everything else opens StatusActivity with
     * request code 32 for a comment edit, 29 for a stream edit or 30 for a new question.
     */
    public void openStatusActivity(int parentPos, int pos, TownhallStreamModel townhallStreamModel, boolean fromOptionDetailsComment) {

        closeFabBG();
        // The poll editor is used only when a model is present, its type is exactly "POLL" and the
        // call does not come from a comment in the options detail.
        if(fromOptionDetailsComment || townhallStreamModel == null || (townhallStreamModel.getStreamType() == null || !townhallStreamModel.getStreamType().equals("POLL"))) {
            Intent intent = new Intent(this, StatusActivity.class);
            intent.putExtra("position", pos);
            intent.putExtra("parentPosition", parentPos);

            if (townhallStreamModel != null) {
                intent.putExtra("townhallStreamModel", townhallStreamModel);
                intent.putExtra("streamId", townhallStreamModel.getStreamId());
                intent.putExtra("streamType", !StringUtils.isEmpty(townhallStreamModel.getStreamType()) ? townhallStreamModel.getStreamType() : "QUESTION");
            } else {
                if (townhallViewModel != null) {
                    intent.putExtra("canAnonymousComment", townhallViewModel.isAnonymousEnabled());
                    intent.putExtra("partitionId", townhallViewModel.getId());
                }
            }
            if (pos > -1) {
                if (townhallStreamModel != null) {
                    if (fromOptionDetailsComment) {
                        // Comment edits use the comment type: ANSWER gives Update_Answer, any
                        // other type gives UPDATE_TOWNHALL_COMMENT. Stream edits give
                        // UPDATE_TOWNHALL_ANNOUNCEMENT only for announcements, otherwise
                        // UPDATE_TOWNHALL_QUESTION.
                        intent.putExtra("activity_type", townhallStreamModel.getCommentType().equals("ANSWER") ? "Update_Answer" : "UPDATE_TOWNHALL_COMMENT");
                    } else {
                        if (!StringUtils.isEmpty(townhallStreamModel.getStreamType())) {
                            if (townhallStreamModel.getStreamType().equals("ANNOUNCEMENT")) {
                                intent.putExtra("activity_type", "UPDATE_TOWNHALL_ANNOUNCEMENT");
                            } else {
                                intent.putExtra("activity_type", "UPDATE_TOWNHALL_QUESTION");
                            }
                        } else {
                            intent.putExtra("activity_type", "UPDATE_TOWNHALL_QUESTION");
                        }
                    }
                }
            } else {
                intent.putExtra("activity_type", "NEW_TOWNHALL_QUESTION");
            }
            intent.putExtra("isTownhallComment", fromOptionDetailsComment);
            intent.putExtra("forTownhall", true);
            if (pos > -1) {
                if (fromOptionDetailsComment) {
                    startActivityForResult(intent, 32);
                } else {
                    startActivityForResult(intent, 29);
                }
            } else {
                startActivityForResult(intent, 30);
            }
        } else {
            Intent intent = new Intent(this, NewPollActivity.class);
            if(townhallViewModel!=null && townhallViewModel.getId()!=null) {
                intent.putExtra("partitionId", townhallViewModel.getId());
                intent.putExtra("UPDATE", true);
                intent.putExtra("postInPartition", CommonStringUtils.PartitionType.TOWNHALL.name());
                JSONObject selectedObj = new JSONObject();
                try {
                    // FeedResponseParser.loadData turns the poll object into the feed shape the
                    // poll editor reads. If parsing fails, selectedObj stays an empty object.
                    selectedObj = new FeedResponseParser().loadData(townhallStreamModel.getStreamType(), getPollObject(townhallStreamModel), null, 0);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                intent.putExtra("selectedObj", selectedObj.toString());
            }
            pollLauncher.launch(intent);
        }
    }

    /**
     * Answers (and any unrecognized type) use request code 31 and send position. Comments and
     * replies use 33. A comment started from the list sends parentPosition, while one started from
     * the details page sends position.
     */
    public void replyAndCmntBtnClick(String type, TownhallStreamModel model, int position, boolean isFromDetailsPage) {
        try {
            Intent intent = new Intent(getApplicationContext(), StatusActivity.class);
            int requestCode = 31;

            if (type.equalsIgnoreCase("Answer")) {
                intent.putExtra("activity_type", "Answer");
                intent.putExtra("position", position);
                intent.putExtra("hintMessage", getString(R.string.answer_hint));
                requestCode = 31;
            } else if (type.equalsIgnoreCase("Comment") || type.equalsIgnoreCase("commentDetails")) {

                if (!isFromDetailsPage)
                    intent.putExtra("parentPosition", position);
                else
                    intent.putExtra("position", position);

                intent.putExtra("hintMessage", getResources().getString(R.string.comment_section_hint));
                intent.putExtra("activity_type", "Comment");
                requestCode = 33;
            } else if (type.equalsIgnoreCase("Reply")) {

                String hintMsg = getResources().getString(R.string.comment_section_reply_hint);
                hintMsg = hintMsg.replace("*^$@_USERNAME_*^$@", model.getStreamAuthorName());

                intent.putExtra("hintMessage", getResources().getString(R.string.comment_section_hint));
                intent.putExtra("parentPosition", position);
                intent.putExtra("activity_type", "TownhallReply");
                requestCode = 33;
            } else {
                intent.putExtra("position", position);
                intent.putExtra("activity_type", "Answer");
                requestCode = 31;
            }
            intent.putExtra("streamId", model.getStreamId());
            intent.putExtra("townhallStreamModel", model);
            intent.putExtra("streamType", "QUESTION");

            // A difference in the stream's anonymous flag overwrites the townhall model's flag, so
            // the editor's canAnonymousComment follows the stream that was tapped.
            if (model.isAnonymousEnabled() != townhallViewModel.isAnonymousEnabled()) {
                townhallViewModel.setAnonymousEnabled(model.isAnonymousEnabled());
            }

            if (townhallViewModel != null) {
                intent.putExtra("canAnonymousComment", townhallViewModel.isAnonymousEnabled());
            } else {
                intent.putExtra("canAnonymousComment", false);
            }
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Responses that arrive after the activity has started finishing are dropped. On success the
     * controller's model replaces the local one, then the pager, header and menu are refreshed.
     * Any pending stream is opened once, and the sample banner follows isSample.
     */
    @Override
    public void getStringValue(JSONObject jsonObject) {
        if (isFinishing() || isDestroyed()) return;
        if(jsonObject!=null && jsonObject.has("result") && jsonObject.optString("result","failure").equals("success")){
            townhallViewModel = townhallListController.getTownhallViewModel();
            setupViewPager();
            setTownhallDetails();
            invalidateOptionsMenu();
            if(!StringUtils.isEmpty(streamId)){
                openQuestionDetailFragment(-1,streamId,-1,false,townhallViewModel.getName(),townhallViewModel.isAnonymousEnabled());
                streamId = null;
            }

            if(townhallViewModel!=null && townhallViewModel.isSample()){
                sampleView.setVisibility(View.VISIBLE);
            }else{
                sampleView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 11 carries a deletion. It needs the isDeleted extra and a position of 0 or
        // more. The item is removed from the visible list fragment: the question detail container,
        // or else the current pager page. The counts are then updated based on whether the removed
        // stream was a QUESTION.
        if (resultCode == 11) {
            if (data == null || !data.hasExtra("isDeleted"))
                return;

            int pos = data.getIntExtra("position", -1);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.townhall_question_detail_fragment_container);
            if(fragment==null){
                fragment = (Fragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            }
            if (fragment.isVisible() && fragment instanceof TownhallDetailQuestionListFragment && pos >= 0) {
                TownhallDetailQuestionListFragment townhallDetailQuestionListFragment = (TownhallDetailQuestionListFragment) fragment;
                TownhallStreamModel removedStreamModel = townhallDetailQuestionListFragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().remove(pos);
                townhallDetailQuestionListFragment.townhallStreamsRecyclerviewAdapter.notifyItemRemoved(pos);
                deleteQuestionFromList(pos, removedStreamModel.getStreamType() != null && removedStreamModel.getStreamType().equalsIgnoreCase("QUESTION"));

            }
            return;
        }

        // Result codes 24, 25, 29, 30 and updateList all go to updateOnResult, which decides from
        // the JSON inside the data what to insert or replace.
        if (resultCode == 29 || resultCode == 25) {
            updateOnResult(data);
        } else if (resultCode == 24 || resultCode == 30) {
            updateOnResult(data);
        }else if(resultCode == updateList){
            updateOnResult(data);
        }else if(requestCode == townhallEdit && resultCode == townhallEdit){
            if(data!=null && data.hasExtra("townhallDetailModel") && data.getParcelableExtra("townhallDetailModel")!=null){
                TownhallDetailModel townhallDetailModel = data.getParcelableExtra("townhallDetailModel");
                if(townhallViewModel!=null){
                    townhallViewModel.setDesc(townhallDetailModel.getDesc());
                    townhallViewModel.setName(townhallDetailModel.getTitle());
                    townhallViewModel.setAnonymousEnabled(townhallDetailModel.getEnableAnonymous());
                    JSONArray panelMembers = new JSONArray();
                    JSONArray panelGroups = new JSONArray();
                    JSONArray privateList = new JSONArray();
                    JSONArray privateGroups = new JSONArray();

                    if(!StringUtils.isEmpty(townhallDetailModel.getPanelMembersList())){
                        try {
                            panelMembers = new JSONArray(townhallDetailModel.getPanelMembersList());
                        } catch (JSONException e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                    if(!StringUtils.isEmpty(townhallDetailModel.getPanelGroupsList())){
                        try {
                            panelGroups = new JSONArray(townhallDetailModel.getPanelGroupsList());
                        } catch (JSONException e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                    if(!StringUtils.isEmpty(townhallDetailModel.getInvitedMembersList())){
                        try {
                            privateList = new JSONArray(townhallDetailModel.getInvitedMembersList());
                        } catch (JSONException e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                    if(!StringUtils.isEmpty(townhallDetailModel.getInvitedGroupsList())){
                        try {
                            privateGroups = new JSONArray(townhallDetailModel.getInvitedGroupsList());
                        } catch (JSONException e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    // Group entries are appended after the member entries. Example: 2 invited
                    // members and 1 invited group give 3 private entries, members first. With no
                    // members, the groups array is used alone.
                    if(privateGroups.length()>0) {
                        if (privateList.length() > 0) {
                            for (int i = 0; i < privateGroups.length();i++) {
                                try {
                                    privateList.put(privateGroups.getJSONObject(i));
                                } catch (JSONException e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }
                            townhallViewModel.setPrivateMembers(privateList);
                        }else{
                            townhallViewModel.setPrivateMembers(privateGroups);
                        }
                    }else{
                        townhallViewModel.setPrivateMembers(privateList);
                    }

                    // Panel groups are merged the same way. When there are no individual panel
                    // members, a copy of the groups array, parsed from its text, becomes the panel
                    // list.
                    if(panelGroups.length()>0) {
                        if (panelMembers.length() > 0) {
                            for (int i = 0; i < panelGroups.length();i++) {
                                try {
                                    panelMembers.put(panelGroups.getJSONObject(i));
                                } catch (JSONException e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }
                        }else{
                            try {
                                panelMembers = new JSONArray(panelGroups.toString());
                            } catch (JSONException e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                    }
                    townhallViewModel.setPanelMembers(panelMembers);
                    townhallViewModel.setPrivate(townhallDetailModel.isPrivate());
                    townhallViewModel.setStartTime(townhallDetailModel.getStartTime());
                    // The formatted time is rebuilt only for a positive start time. If the app
                    // date pattern already contains hours it is used as it is; otherwise ", hh:mm
                    // a" (12-hour setting) or ", HH:mm" is appended. Example: "dd MMM yyyy" in
                    // 24-hour mode becomes "dd MMM yyyy, HH:mm".
                    if(townhallDetailModel.getStartTime()>0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(townhallDetailModel.getStartTime());
                        DateFormat df = new SimpleDateFormat(PulseConstants.dateFormat,CommonUtils.getLocaleWithUserLanguage());
                        df = PulseConstants.dateFormat.contains("hh")||PulseConstants.dateFormat.contains("HH")?df:PulseConstants.is12Hour?new SimpleDateFormat(PulseConstants.dateFormat + ", hh:mm a",CommonUtils.getLocaleWithUserLanguage()):new SimpleDateFormat(PulseConstants.dateFormat + ", HH:mm",CommonUtils.getLocaleWithUserLanguage());
                        townhallViewModel.setFormattedStartTime(df.format(calendar.getTime()));
                    }
                    setTownhallDetails();

                }
            }
        }
    }

    /**
     * true means the first stream was added: the description is hidden, the question or
     * all-streams count is set to 1, then the header is redrawn, single streams are fetched and
     * every page is refreshed. false means the last stream is gone: both counts are set to 0 and
     * the description is shown. setTownhallDetails then re-decides the body from those counts.
     */
    public void setDetailFragmentVisibility(boolean isVisible, boolean isQuestion){
        if(isVisible){
            detailDescFragment.setVisibility(View.GONE);
            if(isQuestion){
                townhallViewModel.setStreamsCount(1);
            }else{
                townhallViewModel.setAllStreamsCount(1);
            }
            setTownhallDetails();
            townhallListController.calTownhallSingleStreamApi();
            refreshAllPages();
        }else{
            detailDescFragment.setVisibility(View.VISIBLE);
            townhallViewModel.setStreamsCount(0);
            townhallViewModel.setAllStreamsCount(0);
            setTownhallDetails();
        }

    }

    /**
     * Parses the "result" extra as JSON. Its top-level key names the operation: updateStream,
     * addStream and addPoll carry "stream", while addComment and updateComment carry "comment".
     * Work is done only when that object exists, is not marked "failure" and has content. Any
     * parse error is logged and nothing changes.
     */
    void updateOnResult(Intent data){
        if(data==null){
            return;
        }
        try {
            int pos = -1;
            String result = data.getStringExtra("result");
            boolean isApproved = data.getBooleanExtra("isApproved", true);
            String streamId = data.hasExtra("streamId")?data.getStringExtra("streamId"):"";
            pos = data.getIntExtra("position", -1);

            TownhallStreamModel parentStreamModel = null;
            if (data.hasExtra("townhallStreamModel")) {
                parentStreamModel = data.getParcelableExtra("townhallStreamModel");
            }

            JSONObject object = new JSONObject(result);

            JSONObject declarationObj = null;
            JSONObject contentObj = null;
            if (object.has("updateStream")) {
                declarationObj = object.getJSONObject("updateStream");
                if (declarationObj.has("stream")) {
                    contentObj = declarationObj.getJSONObject("stream");
                }
            } else if (object.has("addStream")) {
                declarationObj = object.getJSONObject("addStream");
                if (declarationObj.has("stream")) {
                    contentObj = declarationObj.getJSONObject("stream");
                }
            } else if (object.has("addPoll")) {
                declarationObj = object.getJSONObject("addPoll");
                if (declarationObj.has("stream")) {
                    contentObj = declarationObj.getJSONObject("stream");
                }
            } else if (object.has("addComment")) {
                declarationObj = object.getJSONObject("addComment");
                if (declarationObj.has("comment")) {
                    contentObj = declarationObj.getJSONObject("comment");
                }
            } else if (object.has("updateComment")) {
                declarationObj = object.getJSONObject("updateComment");
                if (declarationObj.has("comment")) {
                    contentObj = declarationObj.getJSONObject("comment");
                }
            }

            TownhallStreamModel townhallStreamModel = new TownhallStreamModel();
            townhallStreamModel.getTownhallStreamObject(this, contentObj);
            // Answers and comments parsed from the result are linked to the parent stream passed
            // back by the editor, when that parent has an id.
            if (!StringUtils.isEmpty(townhallStreamModel.getCommentType()) && (townhallStreamModel.getCommentType().equals("ANSWER") || townhallStreamModel.getCommentType().equals("COMMENT"))) {
                if (parentStreamModel != null && !StringUtils.isEmpty(parentStreamModel.getStreamId())) {
                    townhallStreamModel.setStreamParentId(parentStreamModel.getStreamId());
                }
            }

            if (declarationObj != null && (!declarationObj.has("result") || !declarationObj.get("result").equals("failure")) && contentObj != null) {
                // A scheduled post does not touch the lists. A snackbar with a "view post" action
                // opens ConversationActivity for the scheduled stream.
                if (data.hasExtra("isScheduledPost") && data.getBooleanExtra("isScheduledPost", false)){
                    if (contentObj != null && contentObj.has("status") && contentObj.getString("status").equalsIgnoreCase("SCHEDULED")) {
                        JSONObject postSuccessObj = contentObj;
                        SnackBarCallBack snackBarCallBack = view -> {
                            try {
                                Intent intent1 = new Intent(this, ConversationActivity.class);
                                intent1.putExtra("selectedObj", postSuccessObj.toString());
                                intent1.putExtra("streamId", postSuccessObj.has("id") ? postSuccessObj.getString("id") : "");
                                startActivity(intent1);
                            } catch (Exception ex) {
                                PrintStackTrack.printStackTrack(ex);
                            }
                        };
                        Utils.toastMsgSnackBarWithClick(TownhallDetailActivity.this, getString(R.string.schedule_post_message), getString(R.string.view_post), snackBarCallBack, questionDetailFramelayout, R.color.pin_post_snack_bar_bg, R.color.pin_post_snack_bar_txt, R.drawable.ic_info);
                    }
                } else {
                    // An edited stream replaces the item at pos in the visible list fragment. The
                    // other pages are then reloaded so they pick up the change.
                    if (object.has("updateStream")) {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.townhall_question_detail_fragment_container);
                        if(fragment==null){
                            fragment = (Fragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                        }
                        if (fragment != null && fragment.isVisible() && fragment instanceof TownhallDetailQuestionListFragment && pos >= 0) {
                            TownhallDetailQuestionListFragment townhallDetailQuestionListFragment = (TownhallDetailQuestionListFragment) fragment;
                            townhallDetailQuestionListFragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().set(pos, townhallStreamModel);
                            townhallDetailQuestionListFragment.townhallStreamsRecyclerviewAdapter.notifyItemChanged(pos);

                            for (int i = 0; i < viewPager.getChildCount(); i++) {
                                // Every tab other than the current one reloads.
                                if (i != viewPager.getCurrentItem()) {
                                    Fragment otherFragment = (Fragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager, i);
                                    if (otherFragment instanceof TownhallDetailQuestionListFragment) {
                                        ((TownhallDetailQuestionListFragment) otherFragment).onRefresh();
                                    }
                                }
                            }
                        }
                    } else if (object.has("addStream")) {
                        // An approved new stream is inserted locally. An unapproved one opens the
                        // question screen for the returned streamId instead.
                        TownhallStreamModel addingStream = new TownhallStreamModel();
                        addingStream.getTownhallStreamObject(this, contentObj);
                        if (isApproved) {
                            // A question count of 0 means the description state is showing, so the
                            // first stream switches to the tabs through
                            // setDetailFragmentVisibility instead of inserting here.
                            if (townhallViewModel.getStreamsCount() == 0) {
                                setDetailFragmentVisibility(true,(addingStream.getStreamType()!=null&&addingStream.getStreamType().equals("QUESTION")));
                            } else {
                                if(addingStream.getStreamType()!=null){
                                    if(addingStream.getStreamType().equals("QUESTION")) {
                                        // Questions raise the question count by one; a negative
                                        // count is reset to 1.
                                        if (townhallViewModel.getStreamsCount() >= 0) {
                                            townhallViewModel.setStreamsCount(townhallViewModel.getStreamsCount() + 1);
                                        } else {
                                            townhallViewModel.setStreamsCount(1);
                                        }
                                    }
                                    // Announcements are pinned (canFixAtTop) and keep the user on
                                    // the All (0) or Announcements (4) tab. Any other tab switches
                                    // to All.
                                    if(addingStream.getStreamType().equals("ANNOUNCEMENT")) {
                                        addingStream.canFixAtTop(true);
                                        townhallViewModel.setAllStreamsCount(townhallViewModel.getAllStreamsCount() + 1);
                                        if(townhallDetailViewPagerAdapter!=null) {
                                            if (townhallDetailViewPagerAdapter.getCount() > 4) {
                                                if (viewPager.getCurrentItem() != 0 && viewPager.getCurrentItem() != 4) {
                                                    viewPager.setCurrentItem(0);
                                                }
                                            } else {
                                                viewPager.setCurrentItem(0);
                                            }
                                        }
                                    }else{
                                        // Other streams add to the all-streams count and keep the
                                        // user on All (0) or Unanswered (1). Any other tab
                                        // switches to All.
                                        if(townhallDetailViewPagerAdapter!=null){
                                            townhallViewModel.setAllStreamsCount(townhallViewModel.getAllStreamsCount() + 1);
                                            if(townhallDetailViewPagerAdapter.getCount()>=2){
                                                if (viewPager.getCurrentItem() != 0 && viewPager.getCurrentItem() != 1) {
                                                    viewPager.setCurrentItem(0);
                                                }
                                            }else{
                                                viewPager.setCurrentItem(0);
                                            }
                                        }
                                    }
                                }

                                Fragment currentFragment = (Fragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());

                                if (currentFragment instanceof TownhallDetailQuestionListFragment) {
                                    TownhallDetailQuestionListFragment fragment = (TownhallDetailQuestionListFragment) currentFragment;
                                    int index = 0;
                                    // The stream goes into the current tab when that tab is All, a
                                    // question is added on Unanswered, or an announcement is added
                                    // on the announcements filter. Otherwise it goes to the top of
                                    // tab 0.
                                    if (fragment.filterType != null && (fragment.filterType.equals("all") || (addingStream.getStreamType() != null && addingStream.getStreamType().equals("QUESTION") && fragment.filterType.equals("unanswered")|| (addingStream.getStreamType().equals("ANNOUNCEMENT") && fragment.filterType.equals("townhallAnnouncements"))))) {
                                        if (fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().size() == 0) {
                                            ArrayList<TownhallStreamModel> townhallStreamModels = new ArrayList<>();
                                            townhallStreamModels.add(addingStream);
                                            fragment.townhallStreamsRecyclerviewAdapter.setSingleStreamModels(townhallStreamModels);
                                        } else {
                                            if(fragment.filterType.equals("all") && !contentObj.optBoolean("canFixAtTop",false) && (addingStream.getStreamType()==null || (!addingStream.getStreamType().equals("ANNOUNCEMENT") && !addingStream.getStreamType().equals("POLL")))) {
                                                // Insert after the pinned streams; -1 when every stream is pinned
                                                index = -1;
                                                for (int i = 0; (i < fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().size()); i++) {
                                                    TownhallStreamModel streamModel = fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().get(i);
                                                    if (!streamModel.canFixAtTop()) {
                                                        index = i;
                                                        break;
                                                    }
                                                }
                                            }
                                            // An index of -1 appends at the end. Otherwise the
                                            // index is 0 (the default, used for announcements,
                                            // polls and non-All tabs) or the first unpinned
                                            // position found above. Example: [pinned, pinned, q1]
                                            // gives index 2, so the new stream lands before q1.
                                            if(index>-1){
                                                fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().add(index,addingStream);
                                            }else {
                                                fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().add(addingStream);
                                            }
                                        }
                                    } else {
                                        fragment = (TownhallDetailQuestionListFragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager, 0);
                                        if (fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().size() == 0) {
                                            ArrayList<TownhallStreamModel> townhallStreamModels = new ArrayList<>();
                                            townhallStreamModels.add(addingStream);
                                            fragment.townhallStreamsRecyclerviewAdapter.setSingleStreamModels(townhallStreamModels);
                                        } else {
                                            fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().add(0, addingStream);
                                        }
                                    }
                                    // After the insert, the whole list is redrawn and the blank
                                    // state hidden. 200 ms later the app bar is collapsed and the
                                    // list scrolled to the insertion index on the UI thread.
                                    fragment.townhallStreamsRecyclerviewAdapter.notifyDataSetChanged();
                                    fragment.blankStateLayout.setVisibility(View.GONE);
                                    TownhallDetailQuestionListFragment finalFragment = fragment;
                                    int finalIndex = index;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    appBarLayout.setExpanded(false);
                                                    finalFragment.listRecyclerView.scrollToPosition(finalIndex);
                                                }
                                            });
                                        }
                                    }, 200);
                                }
                                // The other tabs reload from the server, since only the current
                                // tab (or tab 0) got the local insert.
                                refreshOtherPages();
                            }
                        } else {
                            openQuestionDetailFragment(-1, streamId, 0, false,"",townhallViewModel.isAnonymousEnabled());
                        }
                    } else if (object.has("addPoll")) {
                        TownhallStreamModel addingStream = new TownhallStreamModel();
                        addingStream.getTownhallStreamObject(this, contentObj);
                        // Polls are always pinned, and the all-streams count rises before the
                        // approval check, so an unapproved poll is counted too.
                        addingStream.canFixAtTop(true);
                        townhallViewModel.setAllStreamsCount(townhallViewModel.getAllStreamsCount() + 1);
                        if (isApproved) {
                            if (townhallViewModel.getStreamsCount() == 0) {
                                setDetailFragmentVisibility(true,false);
                            } else {
                                if (townhallDetailViewPagerAdapter != null) {
                                    // Polls keep the user on the Polls (3) or All (0) tab; any
                                    // other tab switches to All.
                                    if (townhallDetailViewPagerAdapter.getCount() >= 4) {
                                        if (viewPager.getCurrentItem() != 3 && viewPager.getCurrentItem() != 0) {
                                            viewPager.setCurrentItem(0);
                                        }
                                    }else{
                                        viewPager.setCurrentItem(0);
                                    }
                                }else{
                                    viewPager.setCurrentItem(0);
                                }

                                Fragment currentFragment = (Fragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager,viewPager.getCurrentItem());

                                if (currentFragment instanceof TownhallDetailQuestionListFragment) {
                                    TownhallDetailQuestionListFragment fragment = (TownhallDetailQuestionListFragment) currentFragment;
                                    int index = 0;
                                    if (fragment.filterType != null && (fragment.filterType.equals("all") || (addingStream.getStreamType() != null && addingStream.getStreamType().equals("QUESTION") && fragment.filterType.equals("unanswered")|| (addingStream.getStreamType().equals("ANNOUNCEMENT") && fragment.filterType.equals("townhallAnnouncements"))))) {
                                        if (fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().size() == 0) {
                                            ArrayList<TownhallStreamModel> townhallStreamModels = new ArrayList<>();
                                            townhallStreamModels.add(addingStream);
                                            fragment.townhallStreamsRecyclerviewAdapter.setSingleStreamModels(townhallStreamModels);
                                        } else {
                                            // When the parsed type is POLL this search is skipped
                                            // and index stays 0, so a new poll normally lands
                                            // first.
                                            if(fragment.filterType.equals("all") && !contentObj.optBoolean("canFixAtTop",false) && (addingStream.getStreamType()==null || !addingStream.getStreamType().equals("POLL"))) {
                                                index = -1;
                                                for (int i = 0; (i < fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().size()); i++) {
                                                    TownhallStreamModel streamModel = fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().get(i);
                                                    if (!streamModel.canFixAtTop()) {
                                                        index = i;
                                                        break;
                                                    }
                                                }
                                                // An index at or past the list size becomes -1,
                                                // which appends instead of inserting.
                                                index = index<fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().size()?index:-1;
                                            }
                                            if(index>-1){
                                                fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().add(index,addingStream);
                                            }else {
                                                fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().add(addingStream);
                                            }
                                        }
                                    } else {
                                        fragment = (TownhallDetailQuestionListFragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager, 0);
                                        if (fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().size() == 0) {
                                            ArrayList<TownhallStreamModel> townhallStreamModels = new ArrayList<>();
                                            townhallStreamModels.add(addingStream);
                                            fragment.townhallStreamsRecyclerviewAdapter.setSingleStreamModels(townhallStreamModels);
                                        } else {
                                            fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels().add(0, addingStream);
                                        }
                                    }
                                    fragment.townhallStreamsRecyclerviewAdapter.notifyDataSetChanged();
                                    fragment.blankStateLayout.setVisibility(View.GONE);
                                    TownhallDetailQuestionListFragment finalFragment = fragment;
                                    int finalIndex = index;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    appBarLayout.setExpanded(false);
                                                    finalFragment.listRecyclerView.scrollToPosition(finalIndex);
                                                }
                                            });
                                        }
                                    }, 200);
                                }
                                refreshOtherPages();
                            }
                        } else {
                            openQuestionDetailFragment(-1, streamId, 0, false,"",townhallViewModel.isAnonymousEnabled());
                        }
                    }
                }
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reloads every page except the one on screen, which has already been updated locally by the
     * caller.
     */
    public void refreshOtherPages(){
        for (int i = 0; i < townhallDetailViewPagerAdapter.getCount(); i++) {
            if (i != viewPager.getCurrentItem()) {
                Fragment fragment = (Fragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager, i);
                if (fragment instanceof TownhallDetailQuestionListFragment) {
                    ((TownhallDetailQuestionListFragment) fragment).onRefresh();
                }
            }
        }
    }

    /**
     * Completion bookkeeping for swipe refresh: the number of distinct list types that have
     * finished and their names. The swipe listener clears both before each refresh.
     */
    private int refreshPagesCount = 0;
    private ArrayList<String> refreshListType = new ArrayList<>();

    private void refreshAllPages(){
        if (townhallDetailViewPagerAdapter != null) {
            for (int i = 0; i < townhallDetailViewPagerAdapter.getCount(); i++) {
                Fragment fragment = (Fragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager, i);
                if (fragment instanceof TownhallDetailQuestionListFragment) {
                    ((TownhallDetailQuestionListFragment) fragment).onRefresh();
                }
            }
        }
    }

    /**
     * Synchronized because several page fragments report here. A list type is counted only the
     * first time it reports, and the spinner stops once the count equals the adapter's page count.
     * Example: with 5 tabs, the reports "all", "unanswered", "all" give a count of 2, so the
     * spinner keeps going.
     */
    public synchronized void onRefreshCompleted(String listType){
        if(refreshListType!=null && !refreshListType.contains(listType)){
            refreshListType.add(listType);
            refreshPagesCount++;
        }
        if(townhallDetailViewPagerAdapter!=null && (refreshPagesCount == townhallDetailViewPagerAdapter.getCount())) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Starts TownhallQuestionActivity, not a fragment, passing the stream id, title, order,
     * position, anonymous flag and whether a panelist answered. No result is expected back.
     */
    public void openQuestionDetailFragment(int position, String streamId, int fragmentPos, boolean isFromOptionsDetail,String streamTitle,boolean isAnonymousEnable) {
        Intent intent = new Intent(this, TownhallQuestionActivity.class);
        intent.putExtra("streamId",streamId);
        intent.putExtra("title",streamTitle);
        intent.putExtra("order",fragmentPos);
        intent.putExtra("isPanelistAnswered", isFromOptionsDetail);
        intent.putExtra("position", position);
        intent.putExtra("isAnonymousEnabled", isAnonymousEnable);
        startActivity(intent);
    }

    /**
     * Returns true when the text parses as a JSON object or, failing that, as an array. Example:
     * "[1]" fails as an object but parses as an array, giving true; "abc" gives false.
     */
    public boolean isJSONValid(String s) {
        try {
            new JSONObject(s);
        } catch (JSONException ex) {
            try {
                new JSONArray(s);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on the UI thread. Tab 0 is refreshed first when the user is on another tab, and
     * afterDeletePost runs when that refresh completes; on tab 0 it runs at once. Only questions
     * lower the question and all-streams counts, each floored at 0.
     */
    public void deleteQuestionFromList(int pos, boolean isQuestion) {
        runOnUiThread(() -> {

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.townhall_question_detail_fragment_container);

            fragment = (Fragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager, 0);

            if (fragment instanceof TownhallDetailQuestionListFragment) {
                if (viewPager.getCurrentItem() != 0) {
                    ((TownhallDetailQuestionListFragment) fragment).onRefresh(() -> runOnUiThread(this::afterDeletePost));
                } else {
                    afterDeletePost();
                }
            }

            if(isQuestion){
                townhallViewModel.setStreamsCount(townhallViewModel.getStreamsCount() > 0 ? townhallViewModel.getStreamsCount() - 1 : 0);
                townhallViewModel.setAllStreamsCount(townhallViewModel.getAllStreamsCount() > 0 ? townhallViewModel.getAllStreamsCount() - 1 : 0);
            }

            // The header count is shown only while positive and is hidden when the last question
            // is removed.
            if (townhallViewModel.getStreamsCount() > 0) {
                quesCount.setVisibility(View.VISIBLE);
                quesCount.setText(String.valueOf(townhallViewModel.getStreamsCount()));
            }  else {
                quesCount.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks at tab 0's current items. If any remain, it updates the current page's blank state,
     * hides its loader and reloads the other pages. If none remain, it empties the controller's
     * stream list and switches the screen to the description state.
     */
    private void afterDeletePost(){

        Fragment firstFragment = (Fragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager,0);
        if (firstFragment instanceof TownhallDetailQuestionListFragment) {
            TownhallDetailQuestionListFragment fragment = (TownhallDetailQuestionListFragment) firstFragment;
            fragment.townhallViewModelArrayList = fragment.townhallStreamsRecyclerviewAdapter.getSingleStreamModels();
            if (fragment.townhallViewModelArrayList != null && fragment.townhallViewModelArrayList.size() != 0) {
                Fragment currentFragment = (Fragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                if (currentFragment instanceof TownhallDetailQuestionListFragment) {
                    fragment = (TownhallDetailQuestionListFragment) currentFragment;
                    if (fragment.townhallStreamsRecyclerviewAdapter.getItemCount() == 0)
                        fragment.blankStateLayout.setVisibility(View.VISIBLE);
                    else
                        fragment.blankStateLayout.setVisibility(View.GONE);
                    fragment.loadingLayout.setVisibility(View.GONE);
                }

                //refresh all the other fragment
                for (int i = 0; i < townhallDetailViewPagerAdapter.getCount(); i++) {
                    if (i != viewPager.getCurrentItem()) {
                        Fragment otherFragment = (Fragment) townhallDetailViewPagerAdapter.instantiateItem(viewPager, i);
                        if (otherFragment instanceof TownhallDetailQuestionListFragment) {
                            ((TownhallDetailQuestionListFragment) otherFragment).onRefresh();
                        }
                    }
                }
            } else {
                // The controller's list is emptied first so setTownhallDetails, called inside
                // setDetailFragmentVisibility, finds no single streams and shows the description.
                townhallListController.setTownhallSingleStreamModelArrayList(new ArrayList<>());
                setDetailFragmentVisibility(false,true);
            }
        }
    }
}
