/*
 * A fragment that shows blog posts in six tabs, each a ForumListFragment set up by its "listType"
 * argument, along with a hidden category picker that can be searched. onCreate reads the
 * arguments, looking up the category's id and name in a JSON array cached in shared preferences.
 * onViewCreated then binds the views, adds the tabs, wires the listeners, builds the picker list
 * and builds the pager. onStart fills the picker from the same cache. Picking a category rebuilds
 * the pager so the first tab gets the new category id. A liked-members overlay can be added to the
 * host's content container, and onBackPressed closes the overlay, then the picker, then the
 * screen.
 */
package com.zoho.zohopulse.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.BlogListAdapter;
import com.zoho.zohopulse.adapter.UserGroupListAdapter;
import com.zoho.zohopulse.adapter.ViewPagerBlogAdapter;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.fragment.LikedMemberListFragment;
import com.zoho.zohopulse.main.blog.ForumDetailActivity;
import com.zoho.zohopulse.main.blog.ForumListFragment;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every host call that needs BaseActivity is guarded by instanceof, so under another host those
 * steps are skipped. The casts to plain Activity in onActivityCreated and
 * startActivityForResultUpdateFeed are not guarded.
 */
public class BlogListActivity extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Nothing in this class assigns it. toolbarAnimateHide and toolbarAnimateShow animate it and
     * getBlogFab returns it; if it is null, their try blocks catch the failure.
     */
    public FrameLayout blogFab;
    /**
     * Set in onActivityCreated just before initViewPager, which reads the landing-tab key from it.
     * getCategoryObjectFromName runs from onCreate, before this is set, so it opens its own local
     * preferences.
     */
    SharedPreferences prefs = null;
    Menu mainMenu = null;
    /**
     * Replaced with a new instance on every initViewPager call, including each category pick.
     * onActivityResult reads page 1 from whichever instance is current.
     */
    ViewPagerBlogAdapter adapter;

    /**
     * Non-null while the overlay added by loadLikedListMembers is showing, and reset by
     * goneFragmentContainer. onBackPressed checks it to close the overlay before anything else.
     */
    LikedMemberListFragment likedMemberListFragment;

    Toolbar toolbar;
    TabLayout tab_layout;
    ViewPager view_pager;
    /**
     * Read from the "listType" argument; initViewPager maps it to the page shown first.
     */
    String listType;
    int blogList = 0;
    /**
     * Come either from the cached category whose partitionUrl matches the argument or from
     * onCategoryClick. An empty id stands for all categories, and only the first tab gets the id.
     */
    String categoryId,categoryName;
    String categoryUrl;
    /**
     * Every findViewById here goes through this root, so no view can be bound before onCreateView
     * has run.
     */
    View forumListFragmentView;

    /**
     * Card that holds the picker. Its visibility is the picker's open or closed state, read by
     * toolbarTitleClickLis and onBackPressed.
     */
    CardView categorySelFrame;
    CustomEditText searchEditText ;

    RecyclerView categoriesListview;
    /**
     * Created with null data in initRecyclerView, filled in onStart by setGroupsList and filtered
     * by the search text.
     */
    UserGroupListAdapter groupsAdapter;
    RelativeLayout categoriesLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so categoryId and listType are ready by the time
        // onViewCreated builds the pager.
        getArgumentsValue();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because the init methods look up views from it rather than from the view
        // passed to onViewCreated.
        forumListFragmentView = getLayoutInflater().inflate(R.layout.blog_tabs_layout, container, false);
        return forumListFragmentView;
    }

    /**
     * Called last from onViewCreated, after the views and listeners are bound. prefs must be set
     * before initViewPager, and initRecyclerView must create groupsAdapter before onStart fills
     * it.
     */
    private void onActivityCreated() {
        // An empty message means the tracked event carries no "Error" key.
        addAnalyticsEvent("");
        if(getContext() instanceof BaseActivity){
            ((BaseActivity)getContext()).invalidateOptionsMenu();
            ((BaseActivity)getContext()).translateShowToolbar();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // initViewPager reads the landing-tab key from this, so this assignment has to come first.
        prefs = getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);

        initRecyclerView();
        initViewPager();
    }

    /**
     * If no cached category matches the URL, categoryId and categoryName stay null but categoryUrl
     * is still stored. The first tab then gets no categoryId, and onResume sets no subtitle.
     */
    private void getArgumentsValue() {
        if (getArguments() != null) {
            if (getArguments().containsKey("forum_category_url")) {
                JSONObject categoryObj = getCategoryObjectFromName(getArguments().getString("forum_category_url"));
                if (categoryObj != null) {
                    categoryId = categoryObj.optString("id","");
                    categoryName = categoryObj.optString("name","");
                }
                categoryUrl = getArguments().getString("forum_category_url");
            }
            if (getArguments().containsKey("listType")) {
                listType = getArguments().getString("listType");
            }
        }
    }

    /**
     * Scans the cached array in order and returns the first entry whose "partitionUrl" equals the
     * argument. It returns null when the cache is empty, is not bracketed, has no match, or fails
     * to parse, because that exception is caught.
     */
    private JSONObject getCategoryObjectFromName(String partitionUrl){
        try {
                SharedPreferences prefs = getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
                if(!StringUtils.isEmpty(prefs.getString(PulseConstants.BLOG_CATEGORIES_LIST,""))){
                    // The bracket test keeps JSONArray from being handed a cached value that is
                    // not a JSON array, such as an object.
                    if (prefs.getString(PulseConstants.BLOG_CATEGORIES_LIST,"").startsWith("[") && prefs.getString(PulseConstants.BLOG_CATEGORIES_LIST,"").endsWith("]")) {
                        JSONArray categoriesListJSONObj = new JSONArray(prefs.getString(PulseConstants.BLOG_CATEGORIES_LIST, ""));
                        for(int i=0; i<categoriesListJSONObj.length(); i++){
                            // optString never returns null, and equals on a null argument is
                            // false, so a null URL matches no entry.
                            if(categoriesListJSONObj.getJSONObject(i).optString("partitionUrl","").equals(partitionUrl)){
                                return categoriesListJSONObj.getJSONObject(i);
                            }
                        }
                    }
                }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    @Override
    public void onResume() {
        // Registers the host as the app-wide current activity; clearReferences in onPause and
        // onDestroy undoes this only while the host is still registered.
        super.onResume();
        AppController.getInstance().setCurrentActivity(getActivity());
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.FORUMS_LIST;
        if(getContext() instanceof BaseActivity){
            ((BaseActivity)getContext()).singleFragmentSetup(getArguments());
            // The subtitle is set only when both the id and the name are non-empty, so a category
            // with an empty id shows no subtitle here.
            if(!StringUtils.isEmpty(categoryId) && !StringUtils.isEmpty(categoryName)){
                ((BaseActivity)getContext()).setSubtitleText(categoryName);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: tabs must exist before the adapter reads the tab count, and listeners
        // need the views bound by initViewIDs.
        super.onViewCreated(view, savedInstanceState);
        // onResume sets the same value again, so it also holds after returning from another
        // screen.
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.FORUMS_LIST;
        initViewIDs();
        customizeTabLayout();
        setListeners();
        onActivityCreated();
    }

    /**
     * Every lookup sits in one try. If the categories card is missing, the setVisibility call
     * throws and the later lookups are skipped, leaving those fields null.
     */
    void initViewIDs() {
        try {
            categorySelFrame = forumListFragmentView.findViewById(R.id.categories_card);
            categoriesLayout = forumListFragmentView.findViewById(R.id.categories_layout);
            // The picker starts hidden; toolbarTitleClickLis opens it.
            categorySelFrame.setVisibility(View.GONE);
            tab_layout = forumListFragmentView.findViewById(R.id.tabs);
            view_pager = forumListFragmentView.findViewById(R.id.viewpager_blog);
            searchEditText = forumListFragmentView.findViewById(R.id.search_edit_text);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * With a non-empty message the event gets {"Error": message}; otherwise it gets an empty
     * object. The only caller here passes an empty string.
     */
    void addAnalyticsEvent(String errorMessage) {
        try {
            JSONObject itemKey = new JSONObject();
            if(!StringUtils.isEmpty(errorMessage)){
                itemKey.put("Error",errorMessage);
            }
            JanalyticsUtil.trackEvent("List", "Forum", itemKey);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Tab order must match the fragment order in initViewPager and the indexes used there: 0
     * recent, 1 interested topics, 2 bookmarks, 3 following, 4 user blogs, 5 drafts.
     */
    void customizeTabLayout() {
        try{
            tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.recent_blog).toUpperCase()));
            tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.interested_topics).toUpperCase()));
            tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.bookmarks).toUpperCase()));
            tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.following_blog).toUpperCase()));
            tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.user_blog).toUpperCase()));
            tab_layout.addTab(tab_layout.newTab().setText(getResources().getString(R.string.drafts).toUpperCase()));
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Each call makes six new fragments and a new adapter. It runs from onActivityCreated and
     * again from every onCategoryClick.
     */
    void initViewPager() {
        try {
            ArrayList<ForumListFragment> fragmentArrayList = new ArrayList<>();

            ForumListFragment recentPostsFragment = new ForumListFragment();
            Bundle recentPostsBundle = new Bundle();
            recentPostsBundle.putString("listType", "recentBlogs");
            // Only the recent-posts page is filtered by category; the other five bundles never
            // carry an id.
            if(!StringUtils.isEmpty(categoryId)) {
                recentPostsBundle.putString("categoryId", categoryId);
            }
            recentPostsFragment.setArguments(recentPostsBundle);
            fragmentArrayList.add(recentPostsFragment);

            ForumListFragment myForumsFragment = new ForumListFragment();
            Bundle myForumsBundle = new Bundle();
            myForumsBundle.putString("listType", "blogInterestedTopics");
            myForumsFragment.setArguments(myForumsBundle);
            fragmentArrayList.add(myForumsFragment);

            ForumListFragment bookmarksFragment = new ForumListFragment();
            Bundle bookmarksBundle = new Bundle();
            bookmarksBundle.putString("listType", "bookmarkedBlogs");
            bookmarksFragment.setArguments(bookmarksBundle);
            fragmentArrayList.add(bookmarksFragment);

            ForumListFragment postsIfollowFragment = new ForumListFragment();
            Bundle postsIfollowBundle = new Bundle();
            postsIfollowBundle.putString("listType", "blogPostsIFollow");
            postsIfollowFragment.setArguments(postsIfollowBundle);
            fragmentArrayList.add(postsIfollowFragment);

            ForumListFragment blogsFragment = new ForumListFragment();
            Bundle blogsBundle = new Bundle();
            blogsBundle.putString("listType", "userActiveBlogs");
            blogsFragment.setArguments(blogsBundle);
            fragmentArrayList.add(blogsFragment);

            ForumListFragment myDraftFragment = new ForumListFragment();
            Bundle myDraftBundle = new Bundle();
            myDraftBundle.putString("listType", "myDraftBlogs");
            myDraftFragment.setArguments(myDraftBundle);
            fragmentArrayList.add(myDraftFragment);

            // The page count comes from tab_layout, so customizeTabLayout must have added its six
            // tabs first, one for each fragment in the list.
            adapter = new ViewPagerBlogAdapter(getContext(), getChildFragmentManager(), tab_layout.getTabCount(), fragmentArrayList);
            // A limit equal to the page count keeps all six pages alive, so switching tabs does
            // not rebuild a page's list.
            view_pager.setOffscreenPageLimit(fragmentArrayList.size());
            view_pager.setAdapter(adapter);

            // -1 means no explicit start page. For example, listType "bookmarks" gives 2 and
            // "mydrafts" gives 5, while any other value leaves -1.
            int selectedTab = -1;
            if(!StringUtils.isEmpty(listType)){
                if(listType.equals("recentforums")){
                    selectedTab = 0;
                }
                else if(listType.equals("interestedtopics")){
                    selectedTab = 1;
                }
                else if(listType.equals("bookmarks")){
                    selectedTab = 2;
                }
                else if(listType.equals("postsifollow")){
                    selectedTab = 3;
                }
                else if(listType.equals("myforums")){
                    selectedTab = 4;
                }
                else if(listType.equals("mydrafts")){
                    selectedTab = 5;
                }
            }
            // Without an explicit page, the stored landing tab decides: "RECENT_POSTS" opens page
            // 0 and any other stored value opens page 3. With no stored value the pager stays on
            // page 0.
            if(selectedTab == -1) {
                if(prefs.contains(PulseConstants.SHARED_PREFS_BLOG_LANDING_TAB)){
                    if(prefs.getString(PulseConstants.SHARED_PREFS_BLOG_LANDING_TAB, "RECENT_POSTS").equals("RECENT_POSTS")){
                        view_pager.setCurrentItem(0);
                    }
                    else{
                        view_pager.setCurrentItem(3);
                    }
                }
            }
            // Syncs the tab indicator with swipes, and on page change shows the host subtitle only
            // on page 0. The landing-tab jump above happens before this listener is attached, so
            // it does not reach this listener.
            view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout) {
                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if(getActivity() instanceof BaseActivity){
                        if(position == 0){
                            ((BaseActivity)getActivity()).toolbarSubtitle.setVisibility(View.VISIBLE);
                        }else{
                            ((BaseActivity)getActivity()).toolbarSubtitle.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // Tab taps move the pager, closing the loop with the page listener above.
            tab_layout.addOnTabSelectedListener(tabSelectedListener);
            // The explicit page is applied after both listeners are attached. The bound check
            // rejects indexes at or above the page count.
            if (selectedTab > -1 && adapter != null && adapter.getCount() > selectedTab) {
                view_pager.setCurrentItem(selectedTab);
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A field initialised when the fragment is built, so it already exists when initViewPager
     * attaches it.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                // Only the first tab shows the subtitle. The pager's onPageSelected applies the
                // same rule when setCurrentItem changes the page.
                if(getContext() instanceof BaseActivity){
                    if(tab.getPosition() == 0){
                        ((BaseActivity)getContext()).toolbarSubtitle.setVisibility(View.VISIBLE);
                    }else{
                        ((BaseActivity)getContext()).toolbarSubtitle.setVisibility(View.GONE);
                    }
                }
                // Moving the pager fires the page listener, which applies the subtitle rule again
                // for the same position.
                view_pager.setCurrentItem(tab.getPosition());
            }catch(Exception e){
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
     * Needs initViewIDs to have run. If categorySelFrame is null, the exception skips the search
     * listeners as well.
     */
    void setListeners(){
        try {
            categorySelFrame.setOnClickListener(categorySelFrameClickLis);
            searchEditText.addTextChangedListener(searchEditTextLis);
            searchEditText.setOnTouchListener(clearTextLis);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A tap on the picker card itself closes the picker and removes any liked-members overlay.
     */
    View.OnClickListener categorySelFrameClickLis = (View v) -> {
        try {
            goneSelectionFrame();
            goneFragmentContainer();
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    };

    TextWatcher searchEditTextLis = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {

                // The end drawable appears only while there is text. Typing "a" shows the close
                // icon and deleting back to nothing removes it, and clearTextLis acts only while
                // that drawable is present.
                searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_searchall, 0, s.length() > 0 ? R.drawable.ic_close_small : 0, 0);
                // Filters the picker list with each change; if groupsAdapter was never created,
                // the null access is caught.
                groupsAdapter.getFilter().filter(s);
                groupsAdapter.notifyDataSetChanged();
            }catch(Exception e){
                PrintStackTrack.printStackTrack(e);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Puts a synthetic "all" entry with an empty id first, then the cached categories.
     * onCategoryClick treats that empty id as no category filter.
     */
    void setGroupsList() {
        try {
            ArrayList<JSONObject> tempcategories = new ArrayList<>();
            tempcategories .add(getDefaultCategoryObj(getString(R.string.all_small), ""));
            // addAllGroups returns null if parsing the cache fails, and that null is passed on as
            // the filter array.
            groupsAdapter.setFilterArray(addAllGroups(tempcategories));
            groupsAdapter.notifyDataSetChanged();
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Appends to the given list in place and returns that same list. For example, a cache holding
     * two categories turns the one-entry list into three. A cache that is not a bracketed array
     * leaves the list unchanged.
     */
    ArrayList<JSONObject> addAllGroups(ArrayList<JSONObject> tempcategories){
        try {

            SharedPreferences prefs = getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
            if (prefs.getString(PulseConstants.BLOG_CATEGORIES_LIST,"").startsWith("[") && prefs.getString(PulseConstants.BLOG_CATEGORIES_LIST,"").endsWith("]")) {
                JSONArray groupArray = new JSONArray(prefs.getString(PulseConstants.BLOG_CATEGORIES_LIST, ""));

                for (int i = 0; i < groupArray.length(); i++) {
                    // Its own try skips only a bad element, so one entry that is not an object
                    // does not drop the rest.
                    try {
                        tempcategories.add(groupArray.getJSONObject(i));
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }
            return tempcategories;
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }


    JSONObject getDefaultCategoryObj(String name, String id) {
        JSONObject categoryObj = new JSONObject();
        try {
            categoryObj.put("name", name);
            categoryObj.put("id", id);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return categoryObj;
    }

    /**
     * The adapter starts with null data and is filled in onStart. Scrolling the list hides the
     * keyboard through scrollGroupsLis.
     */
    void initRecyclerView() {
        try {
            categoriesListview = (RecyclerView) forumListFragmentView.findViewById(R.id.categories_list);
            categoriesListview.addOnScrollListener(scrollGroupsLis);
            LinearLayoutManager  layoutManager = new LinearLayoutManager(getContext());
            categoriesListview.setLayoutManager(layoutManager);
            groupsAdapter = new UserGroupListAdapter(getContext(),null);
            categoriesListview.setAdapter(groupsAdapter);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Same effect as categorySelFrameClickLis: closes the picker and removes any liked-members
     * overlay.
     */
    View.OnClickListener toolbarClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                goneSelectionFrame();
                goneFragmentContainer();
            }catch(Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Toggles the picker. When it is hidden this shows it; when it is shown this hides it and also
     * removes any liked-members overlay.
     */
    View.OnClickListener toolbarTitleClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (categorySelFrame.getVisibility() == View.GONE) {
                    visibleSelectionFrame();
                } else {
                    goneSelectionFrame();
                    goneFragmentContainer();
                }
            }catch(Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Acts only on ACTION_UP while the end drawable is present. It returns true only when it
     * clears the text, so every other touch keeps its normal handling, such as cursor placement.
     */
    View.OnTouchListener clearTextLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                // getCompoundDrawablesRelative returns start, top, end and bottom, so index 2 is
                // the end drawable, the close icon set by the text watcher.
                final int DRAWABLE_RIGHT = 2;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                if (((EditText) view).getCompoundDrawablesRelative()[2] != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (((EditText) view).getCompoundDrawablesRelative()[2] != null) {
                        // In right-to-left layouts the end drawable is on the left. For example,
                        // with the view at screen x 0, end padding 16, drawable width 48 and
                        // Utils.int2dp(context, 10) giving 20, a release at raw x up to 84 clears
                        // the text.
                        if (CommonUtils.isRTLLanguage()) {
                            if (motionEvent.getRawX() <= location[0] + view.getPaddingEnd() + ((EditText) view).getCompoundDrawablesRelative()[DRAWABLE_RIGHT].getBounds().width() + Utils.int2dp(view.getContext(), 10)) {
                                searchEditText.setText("");
                                return true;
                            }
                        } else {
                            // The left-to-right test compares a raw screen x with the view's
                            // right edge on screen, its screen x plus its width.
                            if (motionEvent.getRawX() >= (location[0] + view.getWidth() - ((EditText) view).getCompoundDrawablesRelative()[DRAWABLE_RIGHT].getBounds().width())) {
                                // Worked example for the left-to-right test: with the view at
                                // screen x 0, width 600 and drawable width 48, a release at raw x
                                // of 552 or more clears the text.
                                searchEditText.setText("");
                                return true;
                            }
                        }
                    }
                }
            }catch(Exception e){
                PrintStackTrack.printStackTrack(e);
            }
            return false;
        }
    };
    /**
     * Any scroll state change, including the start of a drag, hides the keyboard so the list is
     * not covered.
     */
    RecyclerView.OnScrollListener scrollGroupsLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                CommonUtilUI.hideKeyboard(getActivity());
            }catch(Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Rebuilds the picker on every start, so changes to the cached category list appear
            // when the screen comes back.
            setGroupsList();
            AppController.getInstance().lastClickedMenu = "BLOGS";
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onPause() {
        try {
            // Runs before super.onPause, while getActivity still returns the host it compares
            // against.
            clearReferences();
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            clearReferences();
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        super.onDestroy();
    }

    /**
     * Clears the app-wide current activity only when it is this fragment's host.
     */
    private void clearReferences() {
        try {
            Activity currentActivity = AppController.getInstance().getCurrentActivity();
            // Compares with the host, so a registration made by another screen that has since
            // taken over is left in place.
            if (currentActivity != null && currentActivity.equals(getActivity()))
                AppController.getInstance().setCurrentActivity(null);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try{
            // Home is reported as handled with no action taken; every other item goes to the
            // default handling.
            if (item.getItemId() == android.R.id.home) {
                return true;
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        try {
            mainMenu = menu;
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Starts the detail screen only when the network is reported available. It reads the static
     * BlogListAdapter.blogSelectedObj, which must already hold the chosen post with an "id".
     */
    public void startActivityForResultUpdateFeed(String viewType, int position) {
        try {
            if (NetworkUtil.isInternetavailable(getContext())) {
                Intent intent = new Intent(getContext(), ForumDetailActivity.class);
                intent.putExtra("viewType", viewType);
                intent.putExtra("position", position);
                intent.putExtra("from", "ForumList");
                // Writes "type" into the shared selected object before it is serialised, so the
                // "selectedObj" extra includes it.
                BlogListAdapter.blogSelectedObj.put("type", "BLOG");
                intent.putExtra("selectedObj", BlogListAdapter.blogSelectedObj.toString());
                // If the object has no "id", getString throws, the exception is caught and no
                // screen is started.
                intent.putExtra("blogId", BlogListAdapter.blogSelectedObj.getString("id"));
                intent.putExtra("singleStreamType", "BLOG");
                ((Activity) getContext()).startActivityForResult(intent, 39);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Slides the blog FAB out of view
     */
    public void toolbarAnimateHide() {
        try {
            // The FAB's parent must use RelativeLayout params; any other kind throws a
            // ClassCastException, which is caught.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blogFab.getLayoutParams();
            int buttonMargin = params.bottomMargin;
            // Moving it down by its height plus its bottom margin pushes it just past the bottom
            // edge. For example, a 56 px FAB with a 16 px margin moves 72 px, speeding up as it
            // goes.
            blogFab.animate().translationY(blogFab.getHeight() + buttonMargin).setInterpolator(new AccelerateInterpolator(2)).start();
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Slides the blog FAB back into view
     */
    public void toolbarAnimateShow(int pos) {
        try {
            // Translation 0 returns the FAB to its laid-out position, slowing down as it arrives.
            blogFab.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 200);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onRefresh() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 6000L);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Adds the liked-members fragment on top of the host's content container rather than replacing
     * what is there, and records the transaction on the back stack as "likedList".
     */
    public void loadLikedListMembers(String streamId, String actionType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("streamId", streamId);
            bundle.putString("action_type", actionType);

            if (getContext() instanceof BaseActivity) {

                FragmentTransaction transaction = ((BaseActivity) getContext()).getSupportFragmentManager().beginTransaction().addToBackStack("likedList");
                likedMemberListFragment = new LikedMemberListFragment();
                transaction.add(R.id.content, likedMemberListFragment);
                // The arguments are set before commit, so the fragment has them when it attaches.
                likedMemberListFragment.setArguments(bundle);
                transaction.commit();
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**Forum selection(Group selection) - START**/
    /**
     * A category picked in the picker list: the recent posts tab is rebuilt for it ("all" has the
     * empty id) and the picker closes.
     */
    public void onCategoryClick(JSONObject category) {
        try {
            categoryId = category.optString("id", "");
            categoryName = category.optString("name", "");
            // All three values come from the picked row, so an entry without "partitionUrl" leaves
            // categoryUrl empty.
            categoryUrl = category.optString("partitionUrl", "");
            goneSelectionFrame();
            // Builds all six pages and the adapter again. The listType and landing-tab rules run
            // again to choose the page shown.
            initViewPager();
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).setSubtitleText(StringUtils.isEmpty(categoryId) ? "" : categoryName);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void visibleSelectionFrame() {
        try {
            categorySelFrame.setVisibility(View.VISIBLE);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    void goneSelectionFrame() {
        try {
            categorySelFrame.setVisibility(View.GONE);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Removes the top fragment of the host's content container only if it is a
     * LikedMemberListFragment, using a plain remove rather than popping the "likedList" entry. Any
     * exception here is ignored without logging.
     */
    public void goneFragmentContainer() {
        try {
            if (getContext() instanceof BaseActivity) {
                FragmentManager mainContentFragManager = ((BaseActivity) getContext()).getSupportFragmentManager();
                if (mainContentFragManager != null && mainContentFragManager.findFragmentById(R.id.content) instanceof LikedMemberListFragment) {
                    mainContentFragManager.beginTransaction().remove(mainContentFragManager.findFragmentById(R.id.content)).commit();
                    likedMemberListFragment = null;
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result passes its data to page 1, the second tab's
        // list, once the adapter exists.
        if (resultCode == Activity.RESULT_OK) {
                if(adapter!=null)
                    (( ForumListFragment)adapter.getItem(1)).updateListUsingID(data);
        }
    }

    /**
     * One step per press: hide the keyboard, then close the overlay if one is open, else close the
     * picker if it is shown. Otherwise leave the screen: the host finishes when the arguments have
     * "from" equal to "tabGroups", and calls removeFragment in every other case.
     */
    public void onBackPressed() {
        try {
            CommonUtilUI.hideKeyboard(getActivity());
            // This field, not the fragment manager, decides whether an overlay is open, so the
            // overlay counts only if this fragment added it.
            if (likedMemberListFragment != null) {
                goneFragmentContainer();
            } else if(categorySelFrame.getVisibility() == View.VISIBLE){
                categorySelFrame.setVisibility(View.GONE);
            }
            else {
                if( getContext() != null && getContext() instanceof BaseActivity){
                    if( getArguments() != null && getArguments().containsKey("from") && getArguments().getString("from").equals("tabGroups") ) {
                        ((BaseActivity)getContext()).finish();
                    }else{
                        ((BaseActivity)getContext()).removeFragment();
                    }
                }
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }




    public FrameLayout getBlogFab() {
        return blogFab;
    }
}
