/*
 * Shows who reacted to a stream post or comment, or who answered an event invitation, as tabs
 * above a swipeable set of pages. onCreate lays out the views and toolbar, empties every group
 * array, then reads the intent. For an RSVP page it parses the three invitee lists from the
 * extras; otherwise it posts to a liked-members endpoint and sorts the returned users by reaction
 * type. Both paths end in customReactionListPrepare, which adds one tab and one
 * LikedMemberReactionListFragment per non-empty group to the shared TabLayout and PagerAdapter.
 * loadViewPager then binds them, links tab and page selection, and jumps to the page the caller
 * asked for.
 */
package com.zoho.zohopulse.main;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.audioRecord.uiUtils.UtilsKt;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.fragment.LikedMemberReactionListFragment;
import com.zoho.zohopulse.producttourpages.TourItemFragment;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.zoho.zohopulse.commonUtils.PrintStackTrack.printStackTrack;

public class ReactionLikedListActivity extends ParentActivity {
    Toolbar toolbar;
    CustomTextView toolbarTitle;
    /**
     * requestStreamUrl is the endpoint built from the intent. selectedReactionType and
     * likePageToNavigate come from the "selectedObj" and "activity_type" extras and pick the
     * starting page. likePageToNavigate also chooses the RSVP path when it equals one of the three
     * RSVP labels.
     */
    String requestStreamUrl, selectedReactionType, likePageToNavigate;
    /**
     * One array per reaction type, filled by parseArrayAndListReactions; allDetailsList holds the
     * unsorted server list and backs the "All" tab. customReactionListPrepare reads the per-type
     * arrays' length without a null check, so initArrayList must create them first.
     */
    JSONArray likeDetailsList, loveDetailsList, hahaDetailsList, wowDetailsList, sadDetailsList, angryDetailsList, allDetailsList, dislikeDetailsList, upvoteDetailsList, downvoteDetailsList;
    /**
     * Invitee groups for the RSVP path; customReactionListPrepare null-checks these before use.
     */
    JSONArray goingList, notGoingList, mayGoList;
    ViewPager viewPager;
    TabLayout tabLayout;
    ProgressBar progressBar;
    /**
     * Holds the page fragments in the order they are added, which must match the order in which
     * tabs are added to tabLayout.
     */
    PagerAdapter adapter;
    final JsonRequest jsonRequest = new JsonRequest();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.reaction_liked_list, parentContainer);


        // Order matters here. initView creates tabLayout, progressBar and adapter, and initToolbar
        // sets toolbarTitle, all of which getIntentValues and its callees use. initArrayList must
        // run before getIntentValues so the group arrays exist when tabs are built.
        initView();

        initToolbar();
        initArrayList();
        getIntentValues();

    }


    public void initToolbar() {
        try {


            toolbar = findViewById(R.id.tool_bar);


            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getString(R.string.people_who_like_this));
            toolbar.setNavigationIcon(R.drawable.ic_appbar_back);

            // The navigation icon and the title are tinted white in dark mode and black otherwise.
            int blackColorWhiteForDark = UtilsKt.isDarkMode(this) ? Color.WHITE : Color.BLACK;
            toolbar.getNavigationIcon().setTint(blackColorWhiteForDark);
            toolbarTitle.setTextColor(blackColorWhiteForDark);


        } catch (Exception e) {
            printStackTrack(e);

        }
    }

    private void getIntentValues() {
        // Both extras may be missing; actionType picks which endpoint is built, and id is sent as
        // the stream or comment id.
        String actionType = getIntent().getStringExtra("action_type");
        String id = getIntent().getStringExtra("streamId");

        if (getIntent().hasExtra("activity_type")) {
            likePageToNavigate = getIntent().getStringExtra("activity_type");
        }

        if (getIntent().hasExtra("selectedObj")) {
            selectedReactionType = getIntent().getStringExtra("selectedObj");
        }

        Bundle bundle = new Bundle();
        // The current scope id goes into every request bundle alongside the item id.
        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        // When action_type matches neither value (compared case-insensitively), no URL is built
        // and requestStreamUrl stays null.
        if (actionType != null && actionType.equalsIgnoreCase("streamLikedMembers")) {
            bundle.putString("streamId", id);
            requestStreamUrl = ConnectAPIHandler.INSTANCE.streamLikedMembers(bundle);

        } else if (actionType != null && actionType.equalsIgnoreCase("commentLikedMembers")) {
            bundle.putString("commentId", id);
            requestStreamUrl = ConnectAPIHandler.INSTANCE.commentLikedMembers(bundle);

        }


        // The RSVP path is chosen only when activity_type exactly equals one of the three
        // localized RSVP labels. It builds tabs from intent data and makes no network call.
        if (likePageToNavigate != null && (likePageToNavigate.equals(getString(R.string.rsvp_going)) ||
                likePageToNavigate.equals(getString(R.string.rsvp_not_going)) ||
                likePageToNavigate.equals(getString(R.string.rsvp_may_go)))) {

            // Each list extra is a JSON array string, and a missing one becomes an empty array
            // whose tab is skipped. If parsing throws, assignments already made keep their values
            // and the rest keep the empty arrays from initArrayList.
            if (getIntent().hasExtra("goingList")) {

                try {
                    goingList = getIntent().getStringExtra("goingList") != null ?
                            new JSONArray(getIntent().getStringExtra("goingList")) : new JSONArray();
                    notGoingList = getIntent().getStringExtra("notGoingList") != null ?
                            new JSONArray(getIntent().getStringExtra("notGoingList")) : new JSONArray();
                    mayGoList = getIntent().getStringExtra("mayGoList") != null ?
                            new JSONArray(getIntent().getStringExtra("mayGoList")) : new JSONArray();

                } catch (JSONException e) {
                    printStackTrack(e);
                }


            }

            toolbarTitle.setText(getString(R.string.invitees));
            // No request runs on this path, so the spinner is hidden straight away.
            progressBar.setVisibility(View.GONE);

            customReactionListPrepare();


        } else {
            // Otherwise the member list comes from the server; actionType serves both as the
            // request tag and as the key of the response object.
            loadUrlList(requestStreamUrl, actionType);
        }


    }

    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        // Scrollable, centered tabs let any number of groups fit in the strip.
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        viewPager = findViewById(R.id.pager);
        progressBar = findViewById(R.id.progress_bar);

        // Created once here; every tab-building call appends to this one adapter.
        adapter = new PagerAdapter(getSupportFragmentManager());
    }

    private void loadUrlList(String url, final String actionType) {


        // Without a connection no request is sent: the spinner is hidden, a toast is shown, and no
        // tabs are built.
        if (NetworkUtil.isInternetavailable(getApplicationContext())) {


            final RestRequestCallback restRequestCallback = new RestRequestCallback() {

                @Override
                public void onSuccess(JSONObject response) {

                    try {
                        progressBar.setVisibility(View.GONE);

                        // The payload sits under the key named by actionType, e.g. a
                        // "streamLikedMembers" object whose "usersDetails" array holds one entry
                        // per reacting user. If that key is absent, nothing is shown.
                        if (response.has(actionType)) {

                            JSONArray jsonArray = response.getJSONObject(actionType).optJSONArray("usersDetails");
                            allDetailsList = jsonArray;
                            // The groups are emptied again before sorting, so the counts reflect
                            // only this response.
                            initArrayList();
                            parseArrayAndListReactions(jsonArray);


                        }


                    } catch (Exception e) {
                        printStackTrack(e);

                    }

                }

                @Override
                public void onError(String message) {
                    // On error only the spinner is hidden; no tabs or message appear.
                    progressBar.setVisibility(View.GONE);


                }
            };

            jsonRequest.requestPost(this, actionType, url, restRequestCallback);

        } else {
            progressBar.setVisibility(View.GONE);

            CommonUtilUI.showToast(getString(R.string.network_not_available));
        }
    }


    private void addFragment(Bundle args) {
        try {

            TourItemFragment fragment = new TourItemFragment();

            fragment.setArguments(args);
            adapter.addFragment(fragment, null);
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * Replaces every group, including the three RSVP lists, with a fresh empty array;
     * allDetailsList is left untouched.
     */
    private void initArrayList() {
        likeDetailsList = new JSONArray();
        loveDetailsList = new JSONArray();
        hahaDetailsList = new JSONArray();
        wowDetailsList = new JSONArray();
        sadDetailsList = new JSONArray();
        angryDetailsList = new JSONArray();
        dislikeDetailsList = new JSONArray();
        upvoteDetailsList = new JSONArray();
        downvoteDetailsList = new JSONArray();
        goingList = new JSONArray();
        notGoingList = new JSONArray();
        mayGoList = new JSONArray();

    }

    private void parseArrayAndListReactions(JSONArray jArrayResponse) {
        try {


            // Each entry is appended to the array whose name matches its "reactionType", compared
            // case-insensitively. Entries without that key, or with another type, land in no
            // per-type tab but stay in allDetailsList. Example: types LIKE, love, LIKE give
            // likeDetailsList 2 entries and loveDetailsList 1.
            for (int nDetailLoop = 0; nDetailLoop < jArrayResponse.length(); nDetailLoop++) {
                JSONObject detailsObj = jArrayResponse.getJSONObject(nDetailLoop);

                if (detailsObj.has("reactionType")) {
                    String reactionType = jArrayResponse.getJSONObject(nDetailLoop).getString("reactionType");
                    if (reactionType.equalsIgnoreCase("LIKE")) {
                        likeDetailsList.put(detailsObj);
                    } else if (reactionType.equalsIgnoreCase("LOVE")) {
                        loveDetailsList.put(detailsObj);
                    } else if (reactionType.equalsIgnoreCase("HAHA")) {
                        hahaDetailsList.put(detailsObj);
                    } else if (reactionType.equalsIgnoreCase("WOW")) {
                        wowDetailsList.put(detailsObj);
                    } else if (reactionType.equalsIgnoreCase("SAD")) {
                        sadDetailsList.put(detailsObj);
                    } else if (reactionType.equalsIgnoreCase("ANGRY")) {
                        angryDetailsList.put(detailsObj);
                    } else if (reactionType.equalsIgnoreCase("DISLIKE")) {
                        dislikeDetailsList.put(detailsObj);
                    } else if (reactionType.equalsIgnoreCase("UPVOTE")) {
                        upvoteDetailsList.put(detailsObj);
                        // Any upvote or downvote entry switches the title to the voting wording.
                        toolbarTitle.setText(getString(R.string.people_who_vote));
                    } else if (reactionType.equalsIgnoreCase("DOWNVOTE")) {
                        downvoteDetailsList.put(detailsObj);
                        toolbarTitle.setText(getString(R.string.people_who_vote));
                    }
                }
            }


            // Tabs are built only after every entry has been sorted, so each count is final.
            customReactionListPrepare();
        } catch (Exception e) {
            printStackTrack(e);
        }

    }

    /**
     * Adds one tab and one fragment per non-empty group, always in the same order, so tab index i
     * and page i refer to the same group; right-to-left languages reverse both. The RSVP groups come first, then "All", then
     * each reaction.
     */
    private void customReactionListPrepare() {

        //rsvp
        if (goingList != null && goingList.length() > 0) {
            // RSVP tabs use the text overload. With label L and 3 entries, the tab reads "L (3)",
            // and L also becomes the fragment's action_type.
            reactionsAddFragment(getString(R.string.rsvp_going), this.goingList.length(), goingList.toString(), getString(R.string.rsvp_going));
        }
        if (notGoingList != null && notGoingList.length() > 0) {
            reactionsAddFragment(getString(R.string.rsvp_not_going), this.notGoingList.length(), notGoingList.toString(), getString(R.string.rsvp_not_going));
        }
        if (mayGoList != null && mayGoList.length() > 0) {
            reactionsAddFragment(getString(R.string.rsvp_may_go), this.mayGoList.length(), mayGoList.toString(), getString(R.string.rsvp_may_go));
        }

        // The All tab is left out when the caller selected UPVOTE or DOWNVOTE. It is shown when no
        // selection was passed or when another one was.
        if (allDetailsList != null && allDetailsList.length() > 0 && (StringUtils.isEmpty(selectedReactionType) || (!selectedReactionType.equalsIgnoreCase("UPVOTE") && !selectedReactionType.equalsIgnoreCase("DOWNVOTE")))) {
            // Uses the Drawable overload with a null icon, so the tab shows only the "All" text
            // with no count.
            reactionsAddFragment(null, getString(R.string.all), allDetailsList.toString(), getString(R.string.all));
        }
        if (likeDetailsList.length() > 0) {
            // Reaction tabs show the icon with the bare count as text; the fragment's action_type
            // is the uppercase reaction name.
            reactionsAddFragment(CommonUtils.getDrawable(getApplicationContext(), R.drawable.like_show), likeDetailsList.length() + "", likeDetailsList.toString(), "LIKE");
        }
        if (loveDetailsList.length() > 0) {
            reactionsAddFragment(CommonUtils.getDrawable(getApplicationContext(), R.drawable.love_show), loveDetailsList.length() + "", loveDetailsList.toString(), "LOVE");
        }
        if (hahaDetailsList.length() > 0) {
            reactionsAddFragment(CommonUtils.getDrawable(getApplicationContext(), R.drawable.haha_show), hahaDetailsList.length() + "", hahaDetailsList.toString(), "HAHA");
        }
        if (wowDetailsList.length() > 0) {
            reactionsAddFragment(CommonUtils.getDrawable(getApplicationContext(), R.drawable.wow_show), wowDetailsList.length() + "", wowDetailsList.toString(), "WOW");
        }
        if (sadDetailsList.length() > 0) {
            reactionsAddFragment(CommonUtils.getDrawable(getApplicationContext(), R.drawable.sad_show), sadDetailsList.length() + "", sadDetailsList.toString(), "SAD");
        }
        if (angryDetailsList.length() > 0) {
            reactionsAddFragment(CommonUtils.getDrawable(getApplicationContext(), R.drawable.angry_show), angryDetailsList.length() + "", angryDetailsList.toString(), "ANGRY");
        }
        if (dislikeDetailsList.length() > 0) {
            reactionsAddFragment(CommonUtils.getDrawable(getApplicationContext(), R.drawable.dislike_active), dislikeDetailsList.length() + "", dislikeDetailsList.toString(), "DISLIKE");
        }
        if (upvoteDetailsList.length() > 0) {
            reactionsAddFragment(CommonUtils.getDrawable(getApplicationContext(), R.drawable.ic_townhall_upvote_lg), upvoteDetailsList.length() + "", upvoteDetailsList.toString(), "UPVOTE");
        }
        if (downvoteDetailsList.length() > 0) {
            reactionsAddFragment(CommonUtils.getDrawable(getApplicationContext(), R.drawable.ic_townhall_downvote_lg), downvoteDetailsList.length() + "", downvoteDetailsList.toString(), "DOWNVOTE");
        }

        // Tabs and pages are only appended here, never cleared.
        loadViewPager();
    }

    /**
     * Builds the fragment arguments (the group's JSON as "response", its type as "action_type")
     * and adds the tab and the page in step. In a right-to-left language each new tab goes to
     * index 0 while the page is still appended, and getItem reverses the page index to match.
     * Adding A, B, C gives tabs C, B, A, and getItem(0) returns C.
     */
    private void reactionsAddFragment(Drawable reactItem, String reactCount, String reactValue, String type) {
        Bundle args = new Bundle();
        args.putString("response", reactValue);
        args.putString("action_type", type);
        tabLayout.addTab(setTabNameIcon(reactCount + "", reactItem, tabLayout), CommonUtils.isRTLLanguage() ? 0 : tabLayout.getTabCount());
        LikedMemberReactionListFragment fragment = new LikedMemberReactionListFragment();
        fragment.setArguments(args);
        adapter.addFragment(fragment, null);
    }

    /**
     * Same flow as the other overload, but the tab is labelled with text and a count instead of an
     * icon.
     */
    private void reactionsAddFragment(String reactItem, int reactCount, String reactValue, String type) {
        Bundle args = new Bundle();
        args.putString("response", reactValue);
        args.putString("action_type", type);
        tabLayout.addTab(setTabNameText(reactCount, reactItem, tabLayout), CommonUtils.isRTLLanguage() ? 0 : tabLayout.getTabCount());
        LikedMemberReactionListFragment fragment = new LikedMemberReactionListFragment();
        fragment.setArguments(args);
        adapter.addFragment(fragment, null);
    }

    private TabLayout.Tab setTabNameIcon(String reactionCount, Drawable reactImg, TabLayout tabLayout) {
        // Inflated without a parent because the TabLayout attaches it as the tab's custom view.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_reactions, null);
        CustomTextView tab = linearLayout.findViewById(R.id.tabContent);
        ImageView reactionImg = linearLayout.findViewById(R.id.reaction_img);
        tab.setText(reactionCount);
        // A null drawable, as for the All tab, hides the image so only the text shows.
        if (reactImg != null) {
            reactionImg.setVisibility(View.VISIBLE);
            reactionImg.setImageDrawable(reactImg);
        } else {
            reactionImg.setVisibility(View.GONE);
        }
        return tabLayout.newTab().setCustomView(linearLayout);
    }

    private TabLayout.Tab setTabNameText(int reactionCount, String name, TabLayout tabLayout) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_reactions, null);
        CustomTextView tab = linearLayout.findViewById(R.id.tabContent);
        ImageView reactionImg = linearLayout.findViewById(R.id.reaction_img);
        reactionImg.setVisibility(View.GONE);

        String tabText;
        // A zero count drops the bracket, so only the name shows; callers here pass only positive
        // counts.
        if (reactionCount > 0) {
            tabText = name + " (" + reactionCount + ")";

        } else {
            tabText = name;
        }

        tab.setText(tabText);
        return tabLayout.newTab().setCustomView(linearLayout);
    }

    private void setCurrentPosition() {


        // likePageToNavigate takes priority over selectedReactionType. The first page whose
        // fragment's reactionType equals it exactly is shown, and fragments with no reactionType
        // are skipped. Because getItem already maps right-to-left order, index i matches the tab
        // index.
        if (!StringUtils.isEmpty(likePageToNavigate) && adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                LikedMemberReactionListFragment item = (LikedMemberReactionListFragment) adapter.getItem(i);
                if (item == null || item.reactionType == null)
                    continue;
                if (item.reactionType.equals(likePageToNavigate)) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        } else if (!StringUtils.isEmpty(selectedReactionType)) {
            // With no activity_type, selectedReactionType is matched the same way; with neither
            // value, the pager stays on its current page.
            for (int i = 0; i < adapter.getCount(); i++) {
                LikedMemberReactionListFragment item = (LikedMemberReactionListFragment) adapter.getItem(i);
                if (item == null || item.reactionType == null)
                    continue;
                if (item.reactionType.equals(selectedReactionType)) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    public void loadViewPager() {
        try {
            viewPager.setAdapter(adapter);
            // The page listener moves the tab indicator as pages change, and the tab listener
            // below moves the pager, which keeps both in step.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // Keeping every page alive means switching tabs does not rebuild the lists.
            viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
            // Selects the tab for the pager's current page before the jump below.
            TabLayout.Tab currentTab = tabLayout.getTabAt(viewPager.getCurrentItem());
            if (currentTab != null) currentTab.select();
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        viewPager.setCurrentItem(tab.getPosition());
                    } catch (Exception e) {
                        printStackTrack(e);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // Runs after the adapter is set, so setCurrentItem has pages to move to.
            setCurrentPosition();

        } catch (Exception e) {
            printStackTrack(e);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Keeps fragments and titles in two parallel lists. Every caller passes a null title, since
     * the tabs use custom views.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;
        private List<String> mFragmentTitleList;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            try {
                mFragmentList = new ArrayList<>();
                mFragmentTitleList = new ArrayList<>();
            } catch (Exception e) {
                printStackTrack(e);
            }
        }

        public void addFragment(Fragment fragment, String title) {
            try {
                mFragmentList.add(fragment);
                mFragmentTitleList.add(title);
            } catch (Exception e) {
                printStackTrack(e);
            }
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            try {
                return super.instantiateItem(container, position);
            } catch (Exception e) {
                printStackTrack(e);
                // On failure, null is returned in place of the page object.
                return null;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                return mFragmentTitleList.get(position);
            } catch (Exception e) {
                printStackTrack(e);
                return null;
            }
        }


        @Override
        public Fragment getItem(int position) {
            try {

                // Pages are listed in reverse order for right-to-left languages
                if (CommonUtils.isRTLLanguage()) {
                    // With 3 pages, position 0 maps to list index 2 and position 2 maps to index
                    // 0.
                    position = getCount() - position - 1;
                }
                return mFragmentList.get(position);
            } catch (Exception e) {
                printStackTrack(e);
                return null;
            }
        }

        @Override
        public int getCount() {
            try {
                // Returns zero while the list is missing, so the pager shows no pages.
                return mFragmentList != null ? mFragmentList.size() : 0;
            } catch (Exception e) {
                printStackTrack(e);
                return 0;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            // Respond to the action bar's Up/Home button
            if (itemId == android.R.id.home) {
                finish();
            } else if (itemId == androidx.appcompat.R.id.home) {
                finish();
            }
        } catch (Exception e) {
            printStackTrack(e);

        }
        return super.onOptionsItemSelected(item);
    }

}
