/*
 * Shows one board's tasks as swipeable pages, one page per section or, in the other view types,
 * one page per priority, status, due-date bucket or assignee. onCreate reads the intent, builds
 * the views, wires the listeners and calls fetchData, which asks BoardSectionsController for the
 * sections and task counts. The controller reports back through onClickBack, and
 * updateSectionCount then builds the page array for the current viewType and feeds it to
 * ViewPagerBoardAdapter and to the searchable section list. Results from child screens either
 * patch the current SectionFragment's task list in place or reload everything. onBackPressed hands
 * a result back to the caller that depends on whether the board was deleted, just created, or only
 * viewed.
 */
package com.zoho.zohopulse.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.UserGroupListAdapter;
import com.zoho.zohopulse.adapter.ViewPagerBoardAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.CallBackEmpty;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.main.controller.BoardSectionsController;
import com.zoho.zohopulse.main.model.BoardModel;
import com.zoho.zohopulse.main.model.BoardOldModel;
import com.zoho.zohopulse.main.model.tasks.TasksFilterModel;
import com.zoho.zohopulse.main.taskBoards.SectionFragment;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.main.tasks.CreateBoardActivity;
import com.zoho.zohopulse.main.tasks.TasksFilterActivity;
import com.zoho.zohopulse.settings.ModuleSettingsActivity;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomSwipeToRefresh;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallBackEmpty so the controller can signal, through onClickBack, that a board or
 * count request has finished; all page rebuilding starts from that callback.
 */
public class BoardSectionsActivity extends ParentActivity implements CallBackEmpty {
    /**
     * Holds the application context, not the activity, and is set in initValues. It is used to
     * build the controller, the filter chips and the network checks.
     */
    Context context;
    Toolbar toolbar;
    /**
     * Created lazily by the first fetchData and then reused. It owns the BoardOldModel that almost
     * every other method reads, so code that runs before the first fetch must allow for it being
     * null.
     */
    BoardSectionsController controller;
    /**
     * Created in initSectionsPager with no sections; updateSectionCount later fills it with the
     * page array through its setters.
     */
    ViewPagerBoardAdapter adapter;
    ConnectCustomViewPager sectionsPager;
    CustomSwipeToRefresh swipeRefreshLayout;
    LinearLayout progressLayout,noNetworkLayout,noSectionLayout;
    ImageView noSectionsImage,sectionTitleClear;
    RelativeLayout boardSectionsLayout;
    /**
     * Guards the second, count-only request in updateSectionCount so that a response that still
     * has no counts cannot start an endless fetch loop. Pull-to-refresh resets it.
     */
    boolean calledTaskCountApi = false;
    LinearLayoutManager layoutManager;
    RecyclerView sectionsListRec;
    UserGroupListAdapter sectionsListAdapter;
    /**
     * sectionId comes from the launching intent and picks the first page shown after the first
     * load. checkAndRefreshData clears it, so later reloads do not jump back to that page.
     */
    String boardId = null,sectionId = null;
    String boardName = null;
    boolean canCreateSection = false;
    CustomEditText sectionTitle;
    CustomTextView toolbarTitle,noSectionsMsg,selectedSectionTitle;
    Menu mainMenu;
    /**
     * One of "sectionView", "priorityView", "dueDateView", "statusView", "assigneeView",
     * "listView" or "calendarView". Only "sectionView" uses the server's sections as pages; the
     * other types build their pages in updateSectionCount.
     */
    private String viewType = "sectionView";
    /**
     * Becomes true only when the status or priority pages come from the board's own custom arrays
     * rather than the stored defaults; it is passed to the adapter on each rebuild.
     */
    private boolean isCustom = false;
    RelativeLayout sectionCreateLayout,sampleDataLayout,sectionTitleHeader,toolbarLL;
    /**
     * Set by pull-to-refresh so that the next updateSectionCount keeps the current page instead of
     * resetting to page 0; it is consumed (set back to false) by that rebuild.
     */
    private boolean onPageRefresh = false;
    public FrameLayout taskFab;
    View fabShadow;
    ImageButton fabButtonImg;
    /**
     * Used both as the request code when TasksFilterActivity is started and as the result code
     * that onActivityResult expects back from it.
     */
    int boardFilterCode = 100;
    CustomEditText searchEditText;
    FrameLayout sectionSelectionFrame;
    /**
     * Mirrors the pager's pages in order. Each object also gets a "position" key, which lets a tap
     * in the filtered search list still open the right page.
     */
    ArrayList<JSONObject> sectionsList = new ArrayList<>();
    View popUpView;
    /**
     * Labels of whichever popup is showing. Both popup click listeners index into it, so it must
     * not change while a popup is open; setPopupView only rebuilds it when no popup is showing.
     */
    List<String> listItem = new ArrayList<>();
    PopupWindow popupWindow;
    /**
     * Colour index, from 0 to 9, for a section about to be created; setNewSecColour derives it
     * from the current page.
     */
    int newSecColour = 0;
    /**
     * Value of the intent's "from" extra. onBackPressed checks it for "CreateBoardActivity" to
     * choose the result it returns.
     */
    String previousActivity = "";
    /**
     * Filters currently applied. It is null until a filter is first set, and it is cleared
     * whenever the view type changes.
     */
    ArrayList<TasksFilterModel> filterModelArrayList;
    HorizontalScrollView selectedFilterLayout;
    FlexboxLayout filterValuesLayout;
    View filterViewLine;
    String boardUrl = null;

    public String getBoardUrl() {
        return boardUrl;
    }

    public void setBoardUrl(String boardUrl) {
        this.boardUrl = boardUrl;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout is inflated into ParentActivity's parentContainer rather than set with
            // setContentView.
            getLayoutInflater().inflate(R.layout.board_sections_layout, parentContainer);
            // The order matters: initValues must run before initViews, because initToolbar writes
            // boardName into the title. Listeners need the views to exist, and the first load runs
            // last. An exception at any step skips the remaining steps.
            initValues();
            initViews();
            setListeners();
            initAPICallLoading();
            addAnalyticsEvent();
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    void addAnalyticsEvent(){
        try{
            JanalyticsUtil.trackEvent("Detail","Board");
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    void initValues(){
        try{
            // The application context is used deliberately here; the activity itself is still
            // passed where a dialog, popup or snackbar needs an activity.
            context = BoardSectionsActivity.this.getApplicationContext();
            newSecColour = 0;
            if(getIntent() != null) {
                Intent intent = getIntent();

                // Board id, name and URL come straight from the extras and may be null. The id and
                // name are later overwritten from the board response in updateSectionCount.
                setBoardId(intent.getStringExtra("id"));
                setBoardName(intent.getStringExtra("name"));
                setBoardUrl(intent.getStringExtra("url"));
                if (intent.hasExtra("sectionId")) {
                    sectionId = intent.getStringExtra("sectionId");
                }
                if (intent.hasExtra("from")) {
                    previousActivity = intent.getStringExtra("from");
                    // When this screen opens right after a board was created, the new board's JSON
                    // is stored in preferences so that board lists can include it.
                    if (previousActivity.equals("CreateBoardActivity")) {
                        if (intent.hasExtra("boardObj")) {
                            CommonUtils.addBoardItemInPrefs(new JSONObject(getIntent().getStringExtra("boardObj")));
                        }
                    }
                }
                // When opened from a notification, the grouped notification named by "groupById"
                // is removed from the notification list.
                if(intent.hasExtra("from") && intent.getStringExtra("from")!=null && intent.getStringExtra("from").equals("Notifications")){
                    if(intent.hasExtra("groupById")){
                        ApiUtils.removeNotificationFromList(intent.getStringExtra("groupById"));
                    }
                }
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Binds the views and attaches the per-view listeners. The search list frame starts hidden and
     * the blank state starts with the "no section" text and image; showNoSectionsText may replace
     * that text later.
     */
    void initViews(){
        try{
            initToolbar();
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            taskFab = findViewById(R.id.myfab_main);
            fabShadow = findViewById(R.id.myfab_shadow);
            fabButtonImg = findViewById(R.id.myfab_main_btn);
            sectionCreateLayout = findViewById(R.id.section_create_layout);
            sectionCreateLayout.setOnClickListener(removeFocusFromTitleLis);
            sectionTitleHeader = findViewById(R.id.section_title_header);
            sectionTitle = findViewById(R.id.section_title);
            sectionTitle.setOnEditorActionListener(sectionRenameLis);
            sectionTitleClear = findViewById(R.id.section_title_clear);
            sectionTitleClear.setOnClickListener(clearTextLis);
            boardSectionsLayout = findViewById(R.id.board_section_layout);
            noNetworkLayout = findViewById(R.id.no_network_layout);
            noNetworkLayout.setOnClickListener(reloadLis);
            progressLayout = findViewById(R.id.loading_layout);
            toolbarLL = findViewById(R.id.toolbar_l);
            noSectionLayout = findViewById(R.id.blank_state_layout);
            noSectionsMsg = findViewById(R.id.blank_state_text);
            noSectionsImage = findViewById(R.id.blank_state_image);
            noSectionsMsg.setText(getResources().getString(R.string.no_section_found));
            noSectionsImage.setImageResource(R.drawable.zc_blackslate_tasks);
            sectionSelectionFrame = findViewById(R.id.user_groups_card);
            sectionSelectionFrame.setVisibility(View.GONE);
            searchEditText = findViewById(R.id.search_edit_text);
            searchEditText.setHint(getString(R.string.search_section));
            searchEditText.setOnTouchListener(clearTextListener);
            selectedFilterLayout = findViewById(R.id.filter_scrollview);
            filterValuesLayout = findViewById(R.id.selected_values_display);
            filterViewLine = findViewById(R.id.filter_view_line);
            // The pager is set up before the swipe-refresh and search list, and the sample-data
            // banner is looked up last.
            initSectionsPager();
            CommonUtilUI.initSwipeToRefresh(BoardSectionsActivity.this,swipeRefreshLayout,refreshListener);
            initSectionRecyclerView();
            sampleDataLayout = findViewById(R.id.sample_data_layout);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Replacing the filters reloads everything. The field receives a copy, which matters because
     * chip removal passes the field itself in, while the controller and the current fragment
     * receive the list that was passed. An empty list clears all filters, which is how the "clear"
     * chip works.
     */
    public void setFilterModelArrayList(ArrayList<TasksFilterModel> filterModelArrayList) {
        this.filterModelArrayList = new ArrayList<>(filterModelArrayList);
        if(controller!=null) {
            controller.setFilterModelArrayList(filterModelArrayList);
        }
        // fetchData reloads the sections and counts with the controller's filters, and then the
        // visible fragment refetches its own tasks with the same filters.
        fetchData();
        if(getCurrrentFrag()!=null){
            getCurrrentFrag().setTasksFilterModels(filterModelArrayList);
            getCurrrentFrag().fetchData();
        }
        // The chips are redrawn and the adapter is notified so that the other pages also pick up
        // the new filter state.
        populateSelectedOptionValues();
        adapter.notifyDataSetChanged();
    }

    public ArrayList<TasksFilterModel> getFilterModelArrayList() {
        return filterModelArrayList;
    }

    /**
     * Rebuilds the chip row from scratch. With N filters it draws N+1 chips: a leading accent
     * "clear" chip, then one chip per filter. For example, filters for Assignee and Tags give the
     * chips Clear, Assignee value, Tags value. With no filters the row and its divider are hidden.
     */
    public void populateSelectedOptionValues() {
        try {
            filterValuesLayout.removeAllViews();
            if(filterModelArrayList != null && filterModelArrayList.size() > 0){
                selectedFilterLayout.setVisibility(View.VISIBLE);
                filterViewLine.setVisibility(View.VISIBLE);
                for(int i = 0; i < filterModelArrayList.size(); i++){
                    // The clear chip is inserted just before the chip for the first filter, so it
                    // only appears when at least one filter exists.
                    if(i == 0){
                        // Leading "clear" chip that removes all filters
                        CustomTextView textView = new CustomTextView(context);
                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, Utils.int2dp(BoardSectionsActivity.this, 12), 0);
                        params.setMarginStart(0);
                        params.setMarginEnd(Utils.int2dp(BoardSectionsActivity.this, 12));
                        textView.setLayoutParams(params);
                        textView.setPaddingRelative(Utils.int2dp(context, 12), Utils.int2dp(context, 3), Utils.int2dp(context, 8), Utils.int2dp(context, 6));
                        textView.setTextColor(getResources().getColor(R.color.colorAccent));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        // A gravity of 16 is Gravity.CENTER_VERTICAL, which centres the text
                        // vertically against the close icon.
                        textView.setGravity(16);
                        textView.setBackground(getResources().getDrawable(R.drawable.border_background));
                        textView.setText(getString(R.string.clear));
                        textView.setTypeface(TypeFaceUtil.getFontFromAssets(this, getResources().getString(R.string.semibold_font)));
                        CommonUtils.setCompoundDrawableColor(textView,CommonUtils.getHtmlColorCodeFromColor(BoardSectionsActivity.this,R.color.colorAccent));
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, getResources().getDrawable(R.drawable.ic_close_small_copy,null),null);
                        textView.setCompoundDrawablePadding(Utils.int2dp(BoardSectionsActivity.this,6));
                        // The tag lets the touch handler recognise this chip by its "clearFilter"
                        // name rather than by its position.
                        textView.setTag(R.id.tag1,new TasksFilterModel("clearFilter"));
                        // Unlike the filter chips, a press anywhere on this chip (ACTION_DOWN)
                        // clears all filters; no hit test against the icon is made. It returns
                        // false, so the event still propagates.
                        textView.setOnTouchListener((v, event) -> {
                            try {
                                if(event.getAction() == MotionEvent.ACTION_DOWN){
                                    CustomTextView editText = ((CustomTextView) v);
                                    if(editText.getCompoundDrawablesRelative()[2]!=null){
                                        if(((TasksFilterModel)v.getTag(R.id.tag1)).getFilterName().equalsIgnoreCase("clearFilter")){
                                            setFilterModelArrayList(new ArrayList<>());
                                        }
                                    }
                                }
                            }
                            catch (Exception e){
                                PrintStackTrack.printStackTrack(e);
                            }
                            return false;
                        });
                        filterValuesLayout.addView(textView);
                    }
                    CustomTextView textView = new CustomTextView(context);
                    // Only chips before the last one get the 12dp end margin; the last chip keeps
                    // its default layout params.
                    if(i != filterModelArrayList.size() - 1){
                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, Utils.int2dp(BoardSectionsActivity.this, 12), 0);
                        params.setMarginStart(0);
                        params.setMarginEnd(Utils.int2dp(BoardSectionsActivity.this, 12));
                        textView.setLayoutParams(params);
                    }
                    textView.setPaddingRelative(Utils.int2dp(context, 12), Utils.int2dp(context, 3), Utils.int2dp(context, 8), Utils.int2dp(context, 6));
                    textView.setTextColor(getResources().getColor(R.color.search_filter_text_color));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setGravity(16);
                    textView.setBackground(getResources().getDrawable(R.drawable.border_background));
                    textView.setText(filterModelArrayList.get(i).getOptionValue());
                    textView.setTypeface(TypeFaceUtil.getFontFromAssets(this, getResources().getString(R.string.semibold_font)));

                    // The start icon is chosen by comparing the filter name with localized label
                    // strings. A name that matches none of them gets no icons at all, and then the
                    // close-icon check in the touch handler fails, so that chip cannot be removed
                    // by tapping.
                    String filterNameStr = filterModelArrayList.get(i).getFilterName();
                    if(filterNameStr.equalsIgnoreCase(getString(R.string.assignee))) {
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_filter_assignee_sm, 0, R.drawable.ic_close_small_copy, 0);
                    }
                    else if(filterNameStr.equalsIgnoreCase(getString(R.string.due_date))){
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_filter_date_sm, 0, R.drawable.ic_close_small_copy, 0);
                    }
                    else if(filterNameStr.equalsIgnoreCase(getString(R.string.start_date))){
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_filter_date_sm, 0, R.drawable.ic_close_small_copy, 0);
                    }
                    else if(filterNameStr.equalsIgnoreCase(getString(R.string.priority))){
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_filter_priority_sm, 0, R.drawable.ic_close_small_copy, 0);
                    }
                    else if(filterNameStr.equalsIgnoreCase(getString(R.string.tags))){
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_filter_tags_sm, 0, R.drawable.ic_close_small_copy, 0);
                    }
                    else if(filterNameStr.equalsIgnoreCase(getString(R.string.created_by))){
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_filter_createdby_sm, 0, R.drawable.ic_close_small_copy, 0);
                    }
                    else if(filterNameStr.equalsIgnoreCase(getString(R.string.status))){
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_filter_status_sm, 0, R.drawable.ic_close_small_copy, 0);
                    }
                    textView.setCompoundDrawablePadding(Utils.int2dp(BoardSectionsActivity.this,6));
                    // The model is stored on the view so the touch handler can remove exactly this
                    // entry from filterModelArrayList.
                    textView.setTag(R.id.tag1,filterModelArrayList.get(i));
                    // Tapping the close icon removes this filter
                    textView.setOnTouchListener((v, event) -> {
                        try {
                            if(event.getAction() == MotionEvent.ACTION_DOWN){
                                CustomTextView editText = ((CustomTextView) v);
                                if(editText.getCompoundDrawablesRelative()[2]!=null){
                                    // This is a hit test on the end (close) drawable using screen
                                    // coordinates. In LTR layouts it counts a press within the
                                    // icon width (minus 5px) of the right edge; for example, a
                                    // chip at x=100, 200px wide, with a 40px icon removes the
                                    // filter for rawX ≥ 255.
                                    int[] location = new int[2];
                                    v.getLocationOnScreen(location);
                                    if(CommonUtils.isRTLLanguage()) {
                                        // In RTL the end drawable sits on the left, so the hit
                                        // zone runs from the left edge over the end padding, the
                                        // icon width and an extra 10dp.
                                        if (event.getRawX() <= (location[0] + v.getPaddingEnd() + editText.getCompoundDrawablesRelative()[2].getBounds().width()+Utils.int2dp(v.getContext(), 10))) {
                                            // The entry is removed from the live field, and the
                                            // same list is then passed to setFilterModelArrayList,
                                            // which copies it, reloads and redraws the chips.
                                            // Returning true consumes the press.
                                            filterModelArrayList.remove(v.getTag(R.id.tag1));
                                            setFilterModelArrayList(filterModelArrayList);
                                            return true;
                                        }
                                    }
                                    else {
                                        if (event.getRawX() >= (location[0] + v.getWidth() - editText.getCompoundDrawablesRelative()[2].getBounds().width() - 5)) {
                                            filterModelArrayList.remove(v.getTag(R.id.tag1));
                                            setFilterModelArrayList(filterModelArrayList);
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                        return false;
                    });
                    filterValuesLayout.addView(textView);
                }
            }
            else{
                // With no filters, the whole chip scroll row and its divider line are collapsed.
                selectedFilterLayout.setVisibility(View.GONE);
                filterViewLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public String getBoardId() {
        return boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public boolean getCanCreateSection(){
        return canCreateSection;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    /**
     * Keeps the adapter if it already exists. setOffscreenPageLimit(3) keeps up to three pages on
     * each side of the current page alive, so nearby fragments and their loaded task lists survive
     * paging.
     */
    void initSectionsPager(){
        try{
            sectionsPager = findViewById(R.id.viewpager_sections);
            if(adapter == null)
                adapter = new ViewPagerBoardAdapter(BoardSectionsActivity.this,getSupportFragmentManager(),null);
            sectionsPager.setOffscreenPageLimit(3);
            sectionsPager.addOnPageChangeListener(sectionChangeLis);
            sectionsPager.setAdapter(adapter);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * The toolbar shows the board name in a custom single-line, end-ellipsized title instead of
     * the action bar title. The section subtitle stays hidden until setSelectedSectionTitle has a
     * name to show.
     */
    void initToolbar(){
        try{
            toolbar = findViewById(R.id.tool_bar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setMaxLines(1);
            toolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
            toolbarTitle.setText(boardName);
            selectedSectionTitle = findViewById(R.id.toolbar_subtitle);
            selectedSectionTitle.setVisibility(View.GONE);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Shows the no-network snackbar on boardSectionsLayout; its "Retry" action runs
     * checkAndRefreshData.
     */
    public void snackBar() {
        try{
            Utils.snackBarNoNetwork(getResources().getString(R.string.network_not_available), "Retry", v -> {
                try {
                    checkAndRefreshData();
                }
                catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            }, boardSectionsLayout);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Used for pull-to-refresh, Retry and child-screen results. It clears sectionId so the reload
     * does not jump back to the intent's section, and it hides the FAB until showSectionsLayout
     * decides again from the task permission.
     */
    void checkAndRefreshData(){
        try{
            sectionId = null;
            hideProgressLayout();
            if (NetworkUtil.isInternetavailable(BoardSectionsActivity.this)) {
                getTaskFab().setVisibility(View.GONE);
                fetchData();
            } else {
                snackBar();
                setRefreshing(false);
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Reports false if the swipe layout is not bound yet, so showProgressDialog will still show
     * the progress overlay.
     */
    public boolean isRefreshing(){
        try{
            return swipeRefreshLayout.isRefreshing();
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
            return false;
        }
    }
    public void setRefreshing(boolean refreshing){
        try{
            swipeRefreshLayout.setRefreshing(refreshing);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Starts both the count request and the sections request. The controller is built once, on the
     * first online call, with the board id and URL known at that moment; when offline, the
     * no-network screen and a retry snackbar are shown instead.
     */
    public void fetchData(){
        try {
            if (NetworkUtil.isInternetavailable(context)) {
                // Any open search list is closed before the pages are rebuilt underneath it.
                hideSectionsList();
                if(controller==null)
                    controller = new BoardSectionsController(context, getBoardId(),BoardSectionsActivity.this, getBoardUrl());
                controller.callBoardSectionTaskCountAPI();
                controller.callBoardSectionsAPI();
            } else {
                showNoNetworkLayout();
                setRefreshing(false);
                snackBar();
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Requests only the task counts, with the controller's callback flag set first. It assumes the
     * controller already exists, which is true once fetchData has run; viewTypeLis checks this
     * before calling it.
     */
    public void fetchCountDataAndRefresh(){
        try {
            if (NetworkUtil.isInternetavailable(context)) {
                hideSectionsList();
                controller.setCanCallBack(true);
                controller.callBoardSectionTaskCountAPI();
            } else {
                showNoNetworkLayout();
                setRefreshing(false);
                snackBar();
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Needs mainMenu from onCreateOptionsMenu; if it is not inflated yet, the exception is logged
     * and nothing changes.
     */
    public void showHideMoreMenu(boolean state){
        try{
            mainMenu.findItem(R.id.board_more_options).setVisible(state);
            onPrepareOptionsMenu(mainMenu);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Called by the controller when a request finishes. On success it rebuilds the pages, toggles
     * the sample banner and re-creates the options menu. On failure it empties the menu and shows
     * the server's reason, both as a snackbar and as the blank-state text when a reason exists;
     * otherwise it shows a generic message with the blank state hidden.
     */
    @Override
    public void onClickBack() {
        try {
            setRefreshing(false);
            if (controller != null && controller.isSuccess()){
                updateSectionCount();
                updateIsSampleData();
                invalidateOptionsMenu();
            }
            else {
                if (mainMenu != null) {
                    mainMenu.clear();
                }
                if (controller.getBoardOldModel() != null && !StringUtils.isEmpty(controller.getBoardOldModel().getReason())) {
                    snackBarWithoutRetry(controller.getBoardOldModel().getReason());
                    noSectionLayout.setVisibility(View.VISIBLE);
                    noSectionsMsg.setText(controller.getBoardOldModel().getReason());
                } else {
                    snackBarWithoutRetry(getResources().getString(R.string.something_went_wrong));
                    noSectionLayout.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Shows the page's name as the toolbar subtitle; a null or empty name, for example when there
     * are no pages, hides the subtitle.
     */
    void setSelectedSectionTitle(int position){
        try{
            String title = getSectionTitleAtPos(position);
            if(title != null && title.length() > 0){
                selectedSectionTitle.setText(title);
                selectedSectionTitle.setVisibility(View.VISIBLE);
            }
            else{
                selectedSectionTitle.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * The sample-data banner shows only when the board object has isSampleBoard set to true. If
     * there is no board object, the banner's visibility is left as it was.
     */
    void updateIsSampleData(){
        try{
            BoardOldModel boardOldModel = controller.getBoardOldModel();
            if(boardOldModel.getBoardObj() != null){
                if(boardOldModel.getBoardObj().has("isSampleBoard") && boardOldModel.getBoardObj().optBoolean("isSampleBoard",false)) {
                    sampleDataLayout.setVisibility(View.VISIBLE);
                }
                else {
                    sampleDataLayout.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Builds the page array for the current viewType from the board response, installs it in the
     * pager adapter and the search list, chooses the page to show, and may start one extra count
     * request. It is called from onClickBack after each successful load.
     */
    void updateSectionCount() {
        try {
            BoardOldModel boardOldModel = controller.getBoardOldModel();
            // Reset on every rebuild, so only a board with custom statuses or priorities marks the
            // adapter as custom.
            isCustom = false;
            if (boardOldModel != null && boardOldModel.getBoardObj() != null) {
                setBoardId(boardOldModel.getBoardObj().getString("id"));
                setBoardName(boardOldModel.getBoardObj().getString("name"));
                if (boardOldModel.getBoardObj().has("permissionInfo") && boardOldModel.getBoardObj().getJSONObject("permissionInfo") != null) {
                    canCreateSection = boardOldModel.getBoardObj().getJSONObject("permissionInfo").optBoolean("canCreateSection", false);
                }
                toolbarTitle.setText(getBoardName());
                // The working board id is replaced with the id from the response's "board" object,
                // which later requests use.
                boardId = boardOldModel.getResponseData().getJSONObject("board").getString("id");
                JSONArray sectionsArray = new JSONArray();
                if (!StringUtils.isEmpty(viewType) && !viewType.equalsIgnoreCase("sectionView")) {
                    if (viewType.equalsIgnoreCase("statusView")) {
                        // Status pages come from the board's custom statuses when it has any;
                        // otherwise they come from the "defaultStatus" array stored in
                        // preferences. If neither exists, the array stays empty and the
                        // no-sections screen appears.
                        if (boardOldModel.getStatusArray() != null && boardOldModel.getStatusArray().length() > 0) {
                            isCustom = true;
                            sectionsArray = boardOldModel.getStatusArray();
                        } else {
                            JSONObject jsonObject = CommonUtils.getTaskItemsFromPrefs();
                            if (jsonObject != null && jsonObject.has("defaultStatus")) {
                                sectionsArray = jsonObject.getJSONArray("defaultStatus");
                            }
                        }
                    } else if (viewType.equalsIgnoreCase("priorityView")) {
                        // Priorities are shown in reverse order
                        if (boardOldModel.getPriorityArray() != null && boardOldModel.getPriorityArray().length() > 0) {
                            isCustom = true;
                            JSONArray array = boardOldModel.getPriorityArray();
                            sectionsArray = new JSONArray();
                            if (array != null) {
                                // Copies the priorities in reverse order: i walks forward while j
                                // walks backward. For example [Low, Medium, High] becomes the
                                // pages [High, Medium, Low]. The same reversal applies to the
                                // stored defaults below.
                                for (int i = 0, j = array.length() - 1; i < array.length(); i++, j--) {
                                    sectionsArray.put(array.getJSONObject(j));
                                }
                            }
                        } else {
                            JSONObject jsonObject = CommonUtils.getTaskItemsFromPrefs();
                            if (jsonObject != null && jsonObject.has("defaultPriority")) {
                                JSONArray array = jsonObject.getJSONArray("defaultPriority");
                                if (array != null) {
                                    sectionsArray = new JSONArray();
                                    for (int i = 0, j = array.length() - 1; i < array.length(); i++, j--) {
                                        sectionsArray.put(array.getJSONObject(j));
                                    }
                                }
                            }
                        }
                    } else if (viewType.equalsIgnoreCase("dueDateView")) {
                        // Due-date pages come from a string array, with the "tomorrow" entry
                        // skipped. Overdue, Today, Upcoming and No due date get fixed ids and
                        // colour types 2, 1, 4 and 0; an entry matching none of them gets a name
                        // only.
                        String[] dueDate = getResources().getStringArray(R.array.task_filter_duedate);
                        for (int i = 0; i < dueDate.length; i++) {
                            if (!dueDate[i].equalsIgnoreCase(getString(R.string.tomorrow))) {
                                JSONObject obj = new JSONObject();
                                obj.put("name", dueDate[i]);
                                if (dueDate[i].equalsIgnoreCase(getString(R.string.overdue))) {
                                    obj.put("id", "Overdue");
                                    obj.put("colourType", 2);
                                }
                                if (dueDate[i].equalsIgnoreCase(getString(R.string.today))) {
                                    obj.put("id", "Today");
                                    obj.put("colourType", 1);
                                }
                                if (dueDate[i].equalsIgnoreCase(getString(R.string.upcoming))) {
                                    obj.put("id", "Upcoming");
                                    obj.put("colourType", 4);
                                }
                                if (dueDate[i].equalsIgnoreCase(getString(R.string.no_duedate))) {
                                    obj.put("id", "noduedate");
                                    obj.put("colourType", 0);
                                }
                                sectionsArray.put(obj);
                            }
                        }
                    } else if (viewType.equalsIgnoreCase("assigneeView")) {
                        // Builds an "Unassigned" page followed by one page per board member by
                        // joining JSON text. For example, members "[{a},{b}]" become
                        // "[{Unassigned}," + "{a},{b}]". A board with no members gets no pages in
                        // this view.
                        if (boardOldModel.getMembers() != null && boardOldModel.getMembers().length() > 0) {
                            // Prepend an "Unassigned" entry to the board members
                            JSONArray membersArray = boardOldModel.getMembers();
                            JSONObject unassignedObj = new JSONObject();
                            unassignedObj.put("name", getString(R.string.unassigned));
                            unassignedObj.put("id", "Unassigned");
                            String jsonarray = "[" + unassignedObj.toString() + "," + membersArray.toString().substring(1);
                            sectionsArray = new JSONArray(jsonarray);

                            // Colour types follow the page index, so Unassigned gets 0, the first
                            // member 1, and so on.
                            for (int i = 0; i < sectionsArray.length(); i++) {
                                JSONObject section = sectionsArray.getJSONObject(i);
                                section.put("colourType", i);
                            }
                        }
                    }
                } else {
                    // The default section view uses the server's sections as they come.
                    sectionsArray = boardOldModel.getSectionsArray();
                }


                if (adapter == null)
                    adapter = new ViewPagerBoardAdapter(BoardSectionsActivity.this, getSupportFragmentManager(), sectionsArray);
                // All adapter inputs are set before notifyDataSetChanged, so the pages are rebuilt
                // once with consistent data.
                adapter.setCustom(isCustom);
                adapter.setTasksCountArray(boardOldModel.getSectionTaskCountArray());
                adapter.setCustomFields(boardOldModel.getCustomFieldsArray());
                adapter.setSections(sectionsArray);
                adapter.notifyDataSetChanged();
                // The first page is selected after every rebuild except the one that follows
                // pull-to-refresh, which consumes the flag.
                if (!onPageRefresh)
                    sectionsPager.setCurrentItem(0);
                else
                    onPageRefresh = false;

                // An empty or missing array switches to the blank "no sections" screen instead of
                // the pager.
                boolean showLayout = (sectionsArray != null && sectionsArray.length() != 0);
                if (showLayout)
                    showSectionsLayout();
                else
                    showNoSectionsText();
                // Runs after the adapter update, so each stamped "position" matches its page
                // index.
                setSectionsList(sectionsArray);

                // On the first load opened for a given section, moves to the page whose id
                // matches. checkAndRefreshData clears sectionId, so this happens only before any
                // reload.
                if (sectionsPager != null && !StringUtils.isEmpty(sectionId) && getSectionsList() != null && getSectionsList().size() > 0) {
                    for (int i = 0; i < getSectionsList().size(); i++) {
                        if (getSectionsList().get(i).optString("id", "").equals(sectionId)) {
                            sectionsPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
                setSelectedSectionTitle(sectionsPager.getCurrentItem());
                // If the response carried no task counts, the count API is called once more with
                // the board id from the response. That call ends in onClickBack again, and
                // calledTaskCountApi stops a further repeat.
                if (!calledTaskCountApi && (boardOldModel.getSectionTaskCountArray() == null || boardOldModel.getSectionTaskCountArray().length() == 0)) {
                    controller.setBoardId(boardId);
                    calledTaskCountApi = true;
                    fetchCountDataAndRefresh();
                }
            }
            // After addSectionAPI succeeds, it moves to the new section. newSectionPos is 1-based,
            // hence the -1, and the 800 ms delay gives the rebuilt adapter time to create the
            // page. This runs even when the board object is missing.
            if (addSection)  {
                setCurrentItemWithDelay(newSectionPos - 1, 800L);
                addSection = false;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Opens the board editor with the full response JSON. Request code 0 with RESULT_OK makes
     * onActivityResult reload the board.
     */
    void editBoard(){
        try{
            Intent intent = new Intent(BoardSectionsActivity.this, CreateBoardActivity.class);
            intent.putExtra("isEditMode",true);
            intent.putExtra("boardObj",controller.getBoardOldModel().getResponseData().toString());
            startActivityForResult(intent,0);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Dispatches on request code: 5 is settings (deletion or reload), 0 is edit, boardFilterCode
     * is filters, 108 is an opened task, and 107 is a created task. The task results patch the
     * visible SectionFragment's list and counter directly rather than reloading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Settings can report that the board was deleted, in which case the screen closes with
            // the deleted result whatever the result code was.
            if(requestCode == 5 && data != null && data.hasExtra("isDeleted") && data.getBooleanExtra("isDeleted", false)){
                setBoardDeleted();
            }
            else if((requestCode == 0 || requestCode == 5) && resultCode == RESULT_OK){
                checkAndRefreshData();
            }
            else if(requestCode == boardFilterCode && resultCode == boardFilterCode){
                if(data!=null && data.hasExtra("selectedFilters")){
                    // The filter screen returns its selection as a Serializable list, which
                    // replaces the current filters and triggers a reload.
                    setFilterModelArrayList((ArrayList<TasksFilterModel>) data.getSerializableExtra("selectedFilters"));
                }
            }
            else if(requestCode == 108){
                if(resultCode == 108 && data!=null){
                    SectionFragment fragment = getCurrrentFrag();
                    if(fragment!=null && fragment.taskModelList!=null && data.hasExtra("tasksObj")
                            && data.hasExtra("position") && data.getIntExtra("position",-1) >=0
                            && data.getIntExtra("position",-1) < fragment.taskModelList.size()){

                        JSONObject taskObj = new JSONObject(data.getStringExtra("tasksObj"));
                        // In grouped views the task stays in place only when its "partition" id
                        // equals boardId. Any other partition, or a missing partition, removes the
                        // row and lowers the page's count by one, showing the blank state when the
                        // page empties.
                        if (!StringUtils.isEmpty(viewType) && !viewType.equalsIgnoreCase("sectionView")) {
                            if (taskObj.has("partition") && !StringUtils.isEmpty(taskObj.getJSONObject("partition").optString("id", ""))) {
                                if (boardId != null && boardId.equals(taskObj.getJSONObject("partition").optString("id", ""))) {
                                    fragment.taskModelList.set(data.getIntExtra("position",-1),fragment.controller.setRespToModel(taskObj));
                                    fragment.tasksListAdapter.setTaskModels(fragment.taskModelList);
                                    fragment.tasksListAdapter.notifyItemChanged(data.getIntExtra("position",-1));
                                } else {
                                    fragment.taskModelList.remove(data.getIntExtra("position", -1));
                                    fragment.tasksListAdapter.setTaskModels(fragment.taskModelList);
                                    fragment.setTaskCount(fragment.getTaskCount() - 1);
                                    fragment.tasksListAdapter.notifyItemRemoved(data.getIntExtra("position", -1));
                                    if (fragment.taskModelList.size() == 0) {
                                        fragment.showNoItemsText();
                                    }
                                }
                            }
                            else{
                                fragment.taskModelList.remove(data.getIntExtra("position",-1));
                                fragment.tasksListAdapter.setTaskModels(fragment.taskModelList);
                                fragment.setTaskCount(fragment.getTaskCount() - 1);
                                fragment.tasksListAdapter.notifyItemRemoved(data.getIntExtra("position",-1));
                                if(fragment.taskModelList.size() == 0){
                                    fragment.showNoItemsText();
                                }
                            }
                        }
                        else{
                            // In section view, a task whose section still matches this page is
                            // replaced in place; one whose section changed is removed from this
                            // page. A task with no section id leaves the list untouched.
                            if(taskObj.has("section") && !StringUtils.isEmpty(taskObj.getJSONObject("section").optString("id",""))){
                                if(fragment.getSectionId().equals(taskObj.getJSONObject("section").optString("id",""))){
                                    fragment.taskModelList.set(data.getIntExtra("position",-1),fragment.controller.setRespToModel(taskObj));
                                    fragment.tasksListAdapter.setTaskModels(fragment.taskModelList);
                                    fragment.tasksListAdapter.notifyItemChanged(data.getIntExtra("position",-1));
                                }
                                else{
                                    fragment.taskModelList.remove(data.getIntExtra("position",-1));
                                    fragment.tasksListAdapter.setTaskModels(fragment.taskModelList);
                                    fragment.setTaskCount(fragment.getTaskCount() - 1);
                                    fragment.tasksListAdapter.notifyItemRemoved(data.getIntExtra("position",-1));
                                    if(fragment.taskModelList.size() == 0){
                                        fragment.showNoItemsText();
                                    }
                                }
                            }
                        }
                    }
                }
                else if(resultCode == PulseConstants.DELETE_STREAM_CODE && data!=null){
                    SectionFragment fragment = getCurrrentFrag();
                    if(fragment!=null && fragment!=null && fragment.taskModelList!=null
                            && data!=null && data.hasExtra("position") && data.getIntExtra("position",-1) >=0
                            && data.getIntExtra("position",-1) < fragment.taskModelList.size()){
                        fragment.taskModelList.remove(data.getIntExtra("position",-1));
                        fragment.tasksListAdapter.setTaskModels(fragment.taskModelList);
                        fragment.setTaskCount(fragment.getTaskCount() - 1);
                        fragment.tasksListAdapter.notifyItemRemoved(data.getIntExtra("position",-1));
                        if(fragment.taskModelList.size() == 0){
                            fragment.showNoItemsText();
                        }
                    }
                }
            }
            else if(requestCode == 107 && data!=null){
                SectionFragment fragment = getCurrrentFrag();
                if(viewType!=null && !viewType.equalsIgnoreCase("sectionView")){
                    if(viewType.equalsIgnoreCase("priorityView")){
                        if(data.hasExtra("priorityId")){
                            // If the returned id is missing, the current page stays as the target.
                            // Assignee view and unknown view types always keep the current page.
                            if(getCurrrentFrag() != null && getCurrrentFrag().getSectionId().equals(data.getStringExtra("priorityId"))){
                                fragment = getCurrrentFrag();
                            }
                            else{
                                if(getSectionsList() != null && getSectionsList().size() > 0){
                                    for(int i = 0; i < getSectionsList().size(); i++){
                                        if(getSectionsList().get(i).optString("id","").equals(data.getStringExtra("priorityId"))){
                                            sectionsPager.setCurrentItem(i);
                                            getCurrrentFrag();
                                        }
                                    }
                                }
                                fragment = null;
                            }
                        }
                    }
                    else if(viewType.equalsIgnoreCase("statusView")){
                        if(data.hasExtra("statusId")){
                            if(getCurrrentFrag() != null && getCurrrentFrag().getSectionId()!=null && getCurrrentFrag().getSectionId().equals(data.getStringExtra("statusId"))){
                                fragment = getCurrrentFrag();
                            }
                            else{
                                if(getSectionsList() != null && getSectionsList().size() > 0){
                                    for(int i = 0; i < getSectionsList().size(); i++){
                                        if(getSectionsList().get(i).optString("id","").equals(data.getStringExtra("statusId"))){
                                            sectionsPager.setCurrentItem(i);
                                            getCurrrentFrag();
                                        }
                                    }
                                }
                                fragment = null;
                            }
                        }
                    }
                    else if(viewType.equalsIgnoreCase("dueDateView")){
                        if(data.hasExtra("duedateId")){
                            if(getCurrrentFrag() != null && getCurrrentFrag().getSectionId()!=null && getCurrrentFrag().getSectionId().equals(data.getStringExtra("duedateId"))){
                                fragment = getCurrrentFrag();
                            }
                            else{
                                if(getSectionsList() != null && getSectionsList().size() > 0){
                                    for(int i = 0; i < getSectionsList().size(); i++){
                                        // Due-date ids are compared case-insensitively, unlike the
                                        // other group ids.
                                        if(getSectionsList().get(i).optString("id","").equalsIgnoreCase(data.getStringExtra("duedateId"))){
                                            sectionsPager.setCurrentItem(i);
                                            getCurrrentFrag();
                                        }
                                    }
                                }
                                fragment = null;
                            }
                        }
                    }
                }
                else{
                    if(data.hasExtra("sectionId")){
                        if(getCurrrentFrag() != null && getCurrrentFrag().getSectionId()!=null && getCurrrentFrag().getSectionId().equals(data.getStringExtra("sectionId"))){
                            fragment = getCurrrentFrag();
                        }
                        else{
                            if(getSectionsList() != null && getSectionsList().size() > 0){
                                boolean foundSec = false;
                                for(int i = 0; i < getSectionsList().size(); i++){
                                    if(getSectionsList().get(i).optString("id","").equals(data.getStringExtra("sectionId"))){
                                        sectionsPager.setCurrentItem(i);
                                        fragment = getCurrrentFrag();
                                        foundSec = true;
                                    }
                                }
                                // A section id that matches no page clears the target, so the new
                                // task is not inserted anywhere locally.
                                if(!foundSec){
                                    fragment = null;
                                }
                            }
                            else{
                                fragment = null;
                            }
                        }
                    }
                }

                // Inserts the new task at the top, but only when its board, read from
                // "task.partition" or the top-level "partition", matches the fragment's board. The
                // page is then made non-blank and its count is raised by one.
                if(fragment!=null && fragment.taskModelList!=null && data.hasExtra("tasksObj")){
                    JSONObject taskObj = new JSONObject(data.getStringExtra("tasksObj"));
                    if((taskObj.has("task") && taskObj.getJSONObject("task").has("partition") && taskObj.getJSONObject("task").getJSONObject("partition").optString("id", "").equalsIgnoreCase(fragment.getBoardId()))
                            || (taskObj.has("partition") && taskObj.getJSONObject("partition").optString("id","").equalsIgnoreCase(fragment.getBoardId()))){
                        if(fragment.controller!=null)
                            fragment.taskModelList.add(0,fragment.controller.setRespToModel(taskObj));
                        fragment.taskRecyclerView.setVisibility(View.VISIBLE);
                        fragment.blankStateLayout.setVisibility(View.GONE);
                        fragment.tasksListAdapter.setTaskModels(fragment.taskModelList);
                        fragment.tasksListAdapter.notifyItemInserted(0);
                        fragment.setTaskCount(fragment.getTaskCount() + 1);
                        SectionFragment finalFragment = fragment;
                        // The scroll to the top is delayed 300 ms and posted to the UI thread, so
                        // it runs after the inserted row has been laid out.
                        new Handler().postDelayed(() -> runOnUiThread(() -> finalFragment.taskRecyclerView.scrollToPosition(0)),300);

                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Tapping the create-section overlay outside the field closes the keyboard and drops focus
     * from the title.
     */
    View.OnClickListener removeFocusFromTitleLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                CommonUtilUI.hideKeyboard(BoardSectionsActivity.this);
                sectionTitle.clearFocus();
            }
            catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Opens task creation for this board with request code 107. The three FAB views are disabled
     * while the intent is built, to block double taps, and are enabled again after the launch. In
     * grouped views, the new task's section is the board's first server section rather than the
     * visible page.
     */
    View.OnClickListener taskFabClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try{
                taskFab.setEnabled(false);
                fabShadow.setEnabled(false);
                fabButtonImg.setEnabled(false);

              Intent intent =
                      new Intent(BoardSectionsActivity.this, ConnectSingleTaskActivity.class);
              intent.putExtra("createMode", true);
              intent.putExtra("boardId", getBoardId());
              intent.putExtra("onlyBoard", true);
              // When a board id is known, "shouldNotChangeBoard" is passed as false.
              if (!StringUtils.isEmpty(getBoardId())) {
                  intent.putExtra("shouldNotChangeBoard", false);
              }
                if(getCurrrentFrag()!=null){
                    if(StringUtils.isEmpty(viewType) || viewType.equalsIgnoreCase("sectionView")) {
                        intent.putExtra("sectionId", getCurrrentFrag().getSectionId());
                        intent.putExtra("sectionName",getSectionTitleAtPos(sectionsPager.getCurrentItem()));
                    }else {
                        // This reads index 0 of the server sections, so it depends on the board
                        // having at least one section; otherwise the exception is logged and the
                        // screen does not open.
                        intent.putExtra("sectionId", controller.getBoardOldModel().getSectionsArray().getJSONObject(0).optString("id",""));
                        intent.putExtra("sectionName", controller.getBoardOldModel().getSectionsArray().getJSONObject(0).optString("name",""));
                    }
                }
              intent.putExtra("isBoardTask", true);
              intent.putExtra("boardName", getBoardName());
              // Members and tags are passed as JSON text so the task editor can offer them.
              intent.putExtra("partitionMembers", controller.getBoardOldModel().getMembers().toString());
              intent.putExtra("boardTags", controller.getBoardOldModel().getTagsArray().toString());

              startActivityForResult(intent, 107);
              taskFab.setEnabled(true);
              fabShadow.setEnabled(true);
              fabButtonImg.setEnabled(true);
          }
          catch (Exception e){
              PrintStackTrack.printStackTrack(e);
          }
        }
    };
    /**
     * Pull-to-refresh keeps the current page (onPageRefresh) and allows one more count-only
     * request (calledTaskCountApi) during the reload.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        try {
            onPageRefresh = true;
            calledTaskCountApi = false;
            checkAndRefreshData();
        }
        catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    };
    /**
     * Keeps the subtitle in step with the visible page and coordinates the pager with
     * pull-to-refresh.
     */
    ViewPager.OnPageChangeListener sectionChangeLis = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setSelectedSectionTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            try {
                // State 0 is ViewPager.SCROLL_STATE_IDLE. Refresh is disabled while a page swipe
                // is in progress, so a diagonal drag does not also trigger a refresh, and the
                // page's option menu is closed.
                if (state == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                    hideCurSectionOptions();
                }
            }
            catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Empties the new-section title, puts the cursor at the end and keeps focus so typing can
     * continue.
     */
    View.OnClickListener clearTextLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                sectionTitle.setText("");
                sectionTitle.setSelection(sectionTitle.getText().length());
                sectionTitle.requestFocus();
            }
            catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Tapping the no-network screen retries the full load, with the progress screen shown.
     */
    View.OnClickListener reloadLis = v -> {
        try{
            initAPICallLoading();
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    };
    /**
     * Every menu action first closes the create-section overlay and the keyboard. Home acts as
     * back, the view menu opens the view-type popup, and the more-options item closes the page
     * options and the search list before opening its own popup.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try{
            hideCreateSectionLayout();
            CommonUtilUI.hideKeyboardUsingView(BoardSectionsActivity.this, sectionTitle);
            int id = item.getItemId();
            if(id == android.R.id.home){
                onBackPressed();
            }
            else if(id == R.id.view_menu){
                setPopupView(item);
            }
            else if(id == R.id.filter_menu){
                // The filter screen receives the board's members, tags, sections and custom status
                // and priority data as JSON text, with "" when a value is absent, plus the current
                // view type and any selected filters. It is only opened once the controller
                // exists.
                if(controller!=null){
                    Intent intent = new Intent(BoardSectionsActivity.this, TasksFilterActivity.class);
                    intent.putExtra("filterFor", "Boards");
                    intent.putExtra("assignees", controller.getBoardOldModel().getMembers() != null ? controller.getBoardOldModel().getMembers().toString() : "");
                    intent.putExtra("tags", controller.getBoardOldModel().getTagsArray() != null ? controller.getBoardOldModel().getTagsArray().toString() : "");
                    intent.putExtra("sections", controller.getBoardOldModel().getSectionsArray() != null ? controller.getBoardOldModel().getSectionsArray().toString() : "");
                    intent.putExtra("customStatus", controller.getBoardOldModel().getStatusArray() != null ? controller.getBoardOldModel().getStatusArray().toString() : "");
                    intent.putExtra("customPriority", controller.getBoardOldModel().getPriorityArray() != null ? controller.getBoardOldModel().getPriorityArray().toString() : "");
                    intent.putExtra("customPriorityId", controller.getBoardOldModel().getPriorityFieldId() != null ? controller.getBoardOldModel().getPriorityFieldId() : "");
                    intent.putExtra("customStatusId", controller.getBoardOldModel().getStatusFieldId() != null ? controller.getBoardOldModel().getStatusFieldId() : "");
                    intent.putExtra("viewType", !StringUtils.isEmpty(viewType) ? viewType : "sectionView");
                    if(getFilterModelArrayList()!=null && getFilterModelArrayList().size() > 0) {
                        intent.putExtra("selectedFilters", getFilterModelArrayList());
                    }
                    BoardSectionsActivity.this.startActivityForResult(intent, boardFilterCode);
                }
            }
            else if(id == R.id.board_more_options){
                try {
                    hideCurSectionOptions();
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
                try {
                    hideSectionsList();
                    setPopupView(item);
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        // The superclass result is returned even for the items handled above.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Closes the visible page's option menu, if a page exists.
     */
    public void hideCurSectionOptions(){
        try{
            SectionFragment sectionFragment = getCurrrentFrag();
            if(sectionFragment!=null){
                sectionFragment.hideSectionOptions();
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Back closes the layers in order: first the create-section overlay, then the section search
     * list, and only then the screen itself. A deleted board returns 116 with the deleted board
     * and its list positions. A board just created returns 121 with isNewBoard. Otherwise the
     * screen goes home if nothing is beneath it, or returns 115 with the updated board to a caller
     * that expects a result.
     */
    @Override
    public void onBackPressed() {
        try{
            CommonUtilUI.hideKeyboard(BoardSectionsActivity.this);
            if(sectionCreateLayout.getVisibility() == View.VISIBLE)
                hideCreateSectionLayout();
            else if(sectionSelectionFrame.getVisibility() == View.VISIBLE){
                hideSectionsList();
            }
            else if(isBoardDeleted){
                Intent intent = new Intent();
                intent.putExtra("isDeleted", true);
                if(controller!=null && controller.getBoardOldModel()!=null && controller.getBoardOldModel().getBoardObj()!= null) {
                    // The board JSON is converted to BoardModel with Gson, so the caller gets a
                    // typed board object.
                    intent.putExtra("deletedBoard", new Gson().fromJson(controller.getBoardOldModel().getBoardObj().toString(),BoardModel.class));
                }
                if (getIntent() != null && getIntent().hasExtra("position")) {
                    intent.putExtra("position", getIntent().getIntExtra("position", -1));
                }
                if (getIntent() != null && getIntent().hasExtra("parentPosition")) {
                    intent.putExtra("parentPosition", getIntent().getIntExtra("parentPosition", -1));
                }
                if (getIntent() != null && getIntent().hasExtra("listType")) {
                    intent.putExtra("listType", getIntent().getStringExtra("listType"));
                }
                setResult(116, intent);
                finish();
            }
            else{
                if(previousActivity!=null && previousActivity.equalsIgnoreCase("CreateBoardActivity")){
                    Intent intent = new Intent();
                    intent.putExtra("boardId",getBoardId());
                    intent.putExtra("name",getBoardName());
                    intent.putExtra("isNewBoard",true);
                    if(controller!=null && controller.getBoardOldModel()!=null && controller.getBoardOldModel().getBoardObj()!= null) {
                        intent.putExtra("addBoard", new Gson().fromJson(controller.getBoardOldModel().getBoardObj().toString(), BoardModel.class));
                    }

                    setResult(121,intent);
                    finish();
                    overridePendingTransition(0,R.anim.push_right_out);
                }
                else {
                    // Restores the current scope id to the app's scope before leaving the screen.
                    AppController.getInstance().currentScopeId = AppController.getInstance().scopeID;
                    if (!CommonUtils.hasAnyEntryInStack(this)) {
                        CommonUtils.redirectToHome(this);
                        finish();
                    } else {
                        if (getCallingActivity() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("boardId", getBoardId());
                            intent.putExtra("name", getBoardName());
                            if (getIntent() != null && getIntent().hasExtra("position")) {
                                intent.putExtra("position", getIntent().getIntExtra("position", -1));
                            }
                            if (getIntent() != null && getIntent().hasExtra("parentPosition")) {
                                intent.putExtra("parentPosition", getIntent().getIntExtra("parentPosition", -1));
                            }
                            if (getIntent() != null && getIntent().hasExtra("listType")) {
                                intent.putExtra("listType", getIntent().getStringExtra("listType"));
                            }
                            if (controller != null && controller.getBoardOldModel() != null && controller.getBoardOldModel().getBoardObj() != null) {
                                intent.putExtra("boardSections", new Gson().fromJson(controller.getBoardOldModel().getBoardObj().toString(), BoardModel.class));
                            }
                            setResult(115, intent);
                            finish();
                        } else {
                            super.onBackPressed();
                        }
                    }
                    overridePendingTransition(0, R.anim.push_right_out);
                }
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Opens the section search list only when its adapter reports items; otherwise it makes sure
     * the list is closed.
     */
    void showSectionsList(){
        try{
            if(sectionsListAdapter.getItemCount() > 0){
                sectionSelectionFrame.setVisibility(View.VISIBLE);
            }
            else{
                hideSectionsList();
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * The keyboard is hidden only when the list was actually open. The list is scrolled back to
     * the top so the next opening starts from the first section.
     */
    void hideSectionsList(){
        try{
            if(sectionSelectionFrame.getVisibility() == View.VISIBLE){
                CommonUtilUI.hideKeyboard(BoardSectionsActivity.this);
            }
            sectionSelectionFrame.setVisibility(View.GONE);
            sectionsListRec.scrollToPosition(0);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Sets up the section search list. It starts with no data, and setSectionsList fills it after
     * each load.
     */
    void initSectionRecyclerView(){
        try{
            sectionsListRec = findViewById(R.id.user_group_list);
            sectionsListRec.addOnScrollListener(scrollSectionsLis);
            layoutManager = new LinearLayoutManager(getApplicationContext());
            sectionsListRec.setLayoutManager(layoutManager);

            sectionsListAdapter = new UserGroupListAdapter(BoardSectionsActivity.this,null);
            sectionsListRec.setAdapter(sectionsListAdapter);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Copies the page objects into sectionsList and stamps each one with its index as "position".
     * The objects inside sectionsArray gain this key themselves. A null array leaves the list
     * empty.
     */
    void setSectionsList(JSONArray sectionsArray){
        try{
            sectionsList.clear();
            if(sectionsArray != null)
                for(int i = 0; i < sectionsArray.length(); i++){
                    JSONObject obj = sectionsArray.getJSONObject(i);
                    obj.put("position",i);
                    sectionsList.add(obj);
                }
            sectionsListAdapter.setFilterArray(sectionsList);
            sectionsListAdapter.notifyDataSetChanged();
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Pushes sectionsList back into the pager adapter as a new JSONArray; used after a page object
     * has been replaced.
     */
    void listToArray(){
        try{
            JSONArray jsonArray = new JSONArray();
            if(sectionsList != null) {
                for (int i = 0; i < sectionsList.size(); i++)
                    jsonArray.put(sectionsList.get(i));
            }
            adapter.setSections(jsonArray);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Any scroll of the section list hides the keyboard opened by its search field.
     */
    RecyclerView.OnScrollListener scrollSectionsLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                CommonUtilUI.hideKeyboard(BoardSectionsActivity.this);
            }
            catch (Exception e){

            }
        }
    };
    /**
     * Replaces the visible page's object with the updated one, resyncs the pager adapter from
     * sectionsList, and then applies the new name to the list and the subtitle.
     */
    public void updateCurSectionName(String name,JSONObject obj){
        try{
            if(sectionsList != null && obj != null && sectionsPager!=null && sectionsPager.getCurrentItem()>=0){
                sectionsList.set(sectionsPager.getCurrentItem(), obj);
            }
            listToArray();
            updateSectionsList(sectionsPager.getCurrentItem(),name);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Writes the new name into the object at secPos, then refreshes the search list and the
     * subtitle. The visible fragment receives the updated object only when the current page index
     * is above 0. A null name skips the rename but still refreshes.
     */
    void updateSectionsList(int secPos,String sectionName){
        if(sectionName != null){
            try{
                JSONObject jsonObject = getSectionAtIndex(secPos);
                jsonObject.put("name",sectionName);
                sectionsList.set(secPos,jsonObject);
            }
            catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
        try{
            if(adapter != null && sectionsPager!= null && sectionsPager.getCurrentItem()>0){
                SectionFragment fragment = adapter.getFragmentAtIndex(sectionsPager.getCurrentItem());
                if(fragment != null)
                    fragment.setSectionObj(sectionsList.get(secPos));
            }
            sectionsListAdapter.setFilterArray(sectionsList);
            sectionsListAdapter.notifyDataSetChanged();
            selectedSectionTitle.setText(sectionName);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Returns null when pos is outside sectionsList, because the index exception is caught.
     */
    JSONObject getSectionAtIndex(int pos){
        try{
            return (JSONObject) getSectionsList().get(pos);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }
    public ArrayList<JSONObject> getSectionsList() {
        return sectionsList;
    }
    /**
     * Returns null when there are no sections, when pos is out of range, or when the object has no
     * "name".
     */
    public String getSectionTitleAtPos(int pos){
        try{
            if(getSectionsList().size() > 0){
                JSONObject elementAtPos = (JSONObject) getSectionsList().get(pos);
                return elementAtPos.getString("name");
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }
    /**
     * The FAB, its shadow and its button share one click listener. Tapping the toolbar closes the
     * section list, while the toolbar layout and the subtitle toggle it. showSectionCreateLayout
     * detaches the toolbar listeners and hideCreateSectionLayout reattaches them.
     */
    void setListeners(){
        try{
            taskFab.setOnClickListener(taskFabClickLis);
            fabShadow.setOnClickListener(taskFabClickLis);
            fabButtonImg.setOnClickListener(taskFabClickLis);
            sectionSelectionFrame.setOnClickListener(hideSectionsListener);
            searchEditText.addTextChangedListener(groupSearchLis);
            toolbar.setOnClickListener(hideSectionsListener);
            toolbarLL.setOnClickListener(toggleSectionsVisibility);
            selectedSectionTitle.setOnClickListener(toggleSectionsVisibility);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Opens the section search list when the adapter has entries.
     */
    View.OnClickListener showSectionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                showSectionsList();
            }
            catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    View.OnClickListener hideSectionsListener = v -> {
        try{
            hideSectionsList();
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    };
    /**
     * Toggles the section search list and also closes the visible page's option menu and edit
     * view, so only one overlay is open at a time.
     */
    View.OnClickListener toggleSectionsVisibility = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                if(sectionSelectionFrame.getVisibility() == View.GONE){
                    showSectionsList();
                }
                else{
                    hideSectionsList();
                }
                hideCurSecEditAndOptions();
            }
            catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    public void hideCurSecEditAndOptions(){
        try{
            SectionFragment sectionFragment = getCurrrentFrag();
            if(sectionFragment!=null){
                sectionFragment.hideSectionOptions();
                sectionFragment.hideSectionEditView();
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Clears the search text when the close icon is released (ACTION_UP). It uses the same RTL/LTR
     * hit zones as the filter chips, but the LTR zone has no 5px allowance. Clearing the text
     * triggers groupSearchLis, which removes the icon and resets the filter.
     */
    View.OnTouchListener clearTextListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                EditText editText = ((EditText) v);
                if(editText.getCompoundDrawablesRelative()[2]!=null){
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        if(CommonUtils.isRTLLanguage()) {
                            if (event.getRawX() <= (location[0] + v.getPaddingEnd() + editText.getCompoundDrawablesRelative()[2].getBounds().width()+Utils.int2dp(v.getContext(), 10))) {
                                searchEditText.setText("");
                                return true;
                            }
                        }
                        else {
                            if (event.getRawX() >= (location[0] + v.getWidth() - editText.getCompoundDrawablesRelative()[2].getBounds().width())) {
                                searchEditText.setText("");
                                return true;
                            }
                        }
                    }
                }
            }
            catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
            return false;
        }
    };
    /**
     * Selecting a section in the search list closes the list and empties the search. It then moves
     * to the page stored in the object's "position", defaulting to page 0 when the key is missing.
     */
    public void onSectionClick(JSONObject obj){
        try{
            hideSectionsList();
            searchEditText.setText("");
            int p = 0;
            try {
                if(obj.has("position")){
                    p = obj.getInt("position");
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            sectionsPager.setCurrentItem(p);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
  /**
   * Filters the section list as the user types, based on the final text.
   */
  TextWatcher groupSearchLis = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
          try{
              // The close icon is shown only while there is text, which is what clearTextListener
              // checks for.
              searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_searchall,0,s.length()>0?R.drawable.ic_close_small:0,0);
              sectionsListAdapter.getFilter().filter(s);
              sectionsListAdapter.notifyDataSetChanged();
          }
          catch(Exception e){
            PrintStackTrack.printStackTrack(e);
          }
      }
  };
  /**
   * Registers this activity with AppController each time it resumes; onPause and onDestroy clear
   * the references again.
   */
  @Override
  protected void onResume() {
    super.onResume();
    try{
      AppController.getInstance().setCurrentActivity(this);
    }
    catch(Exception e){
      PrintStackTrack.printStackTrack(e);
    }
  }
  @Override
  protected void onPause() {
    try{
       CommonUtils.clearReferences(BoardSectionsActivity.this);
    }
    catch(Exception e){
      PrintStackTrack.printStackTrack(e);
    }
    super.onPause();
  }
    @Override
    protected void onDestroy() {
        try{
            CommonUtils.clearReferences(BoardSectionsActivity.this);
        }
        catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        super.onDestroy();
    }

    /**
     * Keeps the menu so that showHideMoreMenu and onClickBack can change it later; onClickBack
     * calls invalidateOptionsMenu, which inflates it again.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
      try{
        mainMenu = menu;
        getMenuInflater().inflate( R.menu.board_menu, menu);
      }
      catch(Exception e){
        PrintStackTrack.printStackTrack(e);
      }
      return true;
    }
    /**
     * Switches the grouping of the pages. A branch runs only when a different view is picked: it
     * shows progress, sets the search hint, clears the filters, tells the adapter and controller
     * the new type, requests counts (whose callback rebuilds the pages) and returns to page 0.
     * Picking the current view only closes the popup.
     */
    AdapterView.OnItemClickListener viewTypeLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Requires that the labels, the adapter and the controller all exist, and that the
            // tapped index is within the labels.
            if (listItem != null && listItem.size() > 0 && position < listItem.size() && adapter != null && controller != null) {
                if (!viewType.equalsIgnoreCase("sectionView") && listItem.get(position).equals(getString(R.string.section_view))) {
                    progressLayout.setVisibility(View.VISIBLE);
                    searchEditText.setHint(getString(R.string.search_section));
                    viewType = "sectionView";
                    if(filterModelArrayList!=null){
                        filterModelArrayList.clear();
                        populateSelectedOptionValues();
                    }
                    adapter.setViewType(viewType);
                    controller.setFilterModelArrayList(null);
                    controller.setViewType(viewType);
                    fetchCountDataAndRefresh();
                    sectionsPager.setCurrentItem(0);
                } else if (!viewType.equalsIgnoreCase("listView") && listItem.get(position).equals(getString(R.string.list_view))) {
                    progressLayout.setVisibility(View.VISIBLE);
                    viewType = "listView";
                    if(filterModelArrayList!=null){
                        filterModelArrayList.clear();
                        populateSelectedOptionValues();
                    }
                    adapter.setViewType(viewType);
                    controller.setFilterModelArrayList(null);
                    controller.setViewType(viewType);
                    fetchCountDataAndRefresh();
                    sectionsPager.setCurrentItem(0);
                } else if (!viewType.equalsIgnoreCase("calendarView") && listItem.get(position).equals(getString(R.string.calendar_view))) {
                    progressLayout.setVisibility(View.VISIBLE);
                    viewType = "calendarView";
                    if(filterModelArrayList!=null){
                        filterModelArrayList.clear();
                        populateSelectedOptionValues();
                    }
                    adapter.setViewType(viewType);
                    controller.setFilterModelArrayList(null);
                    controller.setViewType(viewType);
                    fetchCountDataAndRefresh();
                    sectionsPager.setCurrentItem(0);
                } else if (!viewType.equalsIgnoreCase("priorityView") && listItem.get(position).equals(getString(R.string.priority_view))) {
                    progressLayout.setVisibility(View.VISIBLE);
                    searchEditText.setHint(getString(R.string.search_priority));
                    viewType = "priorityView";
                    if(filterModelArrayList!=null){
                        filterModelArrayList.clear();
                        populateSelectedOptionValues();
                    }
                    adapter.setViewType(viewType);
                    controller.setFilterModelArrayList(null);
                    controller.setViewType(viewType);
                    fetchCountDataAndRefresh();
                    sectionsPager.setCurrentItem(0);
                } else if (!viewType.equalsIgnoreCase("dueDateView") && listItem.get(position).equals(getString(R.string.duedate_view))) {
                    progressLayout.setVisibility(View.VISIBLE);
                    searchEditText.setHint(getString(R.string.search_duedate));
                    viewType = "dueDateView";
                    if(filterModelArrayList!=null){
                        filterModelArrayList.clear();
                        populateSelectedOptionValues();
                    }
                    adapter.setViewType(viewType);
                    controller.setFilterModelArrayList(null);
                    controller.setViewType(viewType);
                    fetchCountDataAndRefresh();
                    sectionsPager.setCurrentItem(0);
                } else if (!viewType.equalsIgnoreCase("statusView") && listItem.get(position).equals(getString(R.string.status_view))) {
                    progressLayout.setVisibility(View.VISIBLE);
                    searchEditText.setHint(getString(R.string.search_status));
                    viewType = "statusView";
                    if(filterModelArrayList!=null){
                        filterModelArrayList.clear();
                        populateSelectedOptionValues();
                    }
                    adapter.setViewType(viewType);
                    controller.setFilterModelArrayList(null);
                    controller.setViewType(viewType);
                    fetchCountDataAndRefresh();
                    sectionsPager.setCurrentItem(0);
                } else if (!viewType.equalsIgnoreCase("assigneeView") && listItem.get(position).equals(getString(R.string.assignee_view))) {
                    progressLayout.setVisibility(View.VISIBLE);
                    searchEditText.setHint(getString(R.string.search_assignee));
                    viewType = "assigneeView";
                    if(filterModelArrayList!=null){
                        filterModelArrayList.clear();
                        populateSelectedOptionValues();
                    }
                    adapter.setViewType(viewType);
                    controller.setFilterModelArrayList(null);
                    controller.setViewType(viewType);
                    fetchCountDataAndRefresh();
                    sectionsPager.setCurrentItem(0);
                }
            }
            if (getPopupWindow() != null && getPopupWindow().isShowing()) {
                getPopupWindow().dismiss();
            }
        }
    };
    /**
     * Matches the tapped label's text to an action. Settings and Board info both open the settings
     * screen; follow and unfollow both go through callFollowApi, which decides the direction.
     */
    AdapterView.OnItemClickListener menuItemClickLis = (adapterView, view, i, l) -> {
        try{
            if(getPopupWindow()!=null && getPopupWindow().isShowing())
                getPopupWindow().dismiss();
            if(listItem!=null){
                if(listItem.get(i).equalsIgnoreCase(getResources().getString(R.string.settings)) || listItem.get(i).equalsIgnoreCase(getResources().getString(R.string.board_info))){
                    openSettingsActivity();
                }
                else if(listItem.get(i).equalsIgnoreCase(getResources().getString(R.string.add_section))){
                    showSectionCreateLayout();
                }
                else if(listItem.get(i).equalsIgnoreCase(getResources().getString(R.string.unfollow_post)) || listItem.get(i).equalsIgnoreCase(getResources().getString(R.string.follow_post))){
                    callFollowApi();
                }
                else if(listItem.get(i).equalsIgnoreCase(getResources().getString(R.string.copy_board_url))){
                    // The board URL is copied only when the board object has a non-empty "url"; a
                    // confirmation snackbar follows.
                    if(controller.getBoardOldModel().getBoardObj()!=null && !StringUtils.isEmpty(controller.getBoardOldModel().getBoardObj().optString("url",""))){
                        String url = controller.getBoardOldModel().getBoardObj().optString("url","");
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("copy", url);
                        clipboard.setPrimaryClip(clip);
                        Utils.toastMsgSnackBar(getResources().getString(R.string.copied_msg),boardSectionsLayout);
                    }
                }
            }
        }
        catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    };
    /**
     * Builds the labels and shows a popup anchored on the more-options menu view, but only when no
     * popup is already showing. The view menu lists five groupings. The more menu lists Settings
     * or Board info depending on isAdmin, then Add section when sections can be created, then
     * Follow or Unfollow when the board allows following.
     */
    void setPopupView(MenuItem item) {
        try {
            if (popupWindow == null || !popupWindow.isShowing()) {
                listItem.clear();
                if (item != null) {
                    if (item.getItemId() == R.id.view_menu) {
                        listItem.add(getString(R.string.section_view));
                        listItem.add(getString(R.string.priority_view));
                        listItem.add(getString(R.string.duedate_view));
                        listItem.add(getString(R.string.status_view));
                        listItem.add(getString(R.string.assignee_view));

                        // An ImageView tagged 0 is passed to showPopup together with the label
                        // list.
                        ImageView view = new ImageView(BoardSectionsActivity.this);
                        view.setTag(0);

                       setPopupWindow();
                        CommonUtilUI.showPopup(this, view, getPopupWindow(), popUpView, listItem, findViewById(R.id.board_more_options), viewTypeLis,true,false,-1);
                    } else {
                        listItem.add(isAdmin() ? getResources().getString(R.string.settings) : getResources().getString(R.string.board_info));
                        if (controller.getBoardOldModel() != null && controller.getBoardOldModel().isCanCreateSection()) {
                            listItem.add(getResources().getString(R.string.add_section));
                        }
                        if (controller != null && controller.getBoardOldModel() != null && controller.getBoardOldModel().getBoardObj().optBoolean("canFollow", false)) {
                            if (controller.getBoardOldModel().getBoardObj().optBoolean("isFollowing", false)) {
                                listItem.add(getResources().getString(R.string.unfollow_post));
                            } else
                                listItem.add(getResources().getString(R.string.follow_post));
                        }

                        ImageView view = new ImageView(BoardSectionsActivity.this);
                        view.setTag(0);

                        setPopupWindow();
                        CommonUtilUI.showPopup(this, view, getPopupWindow(), popUpView, listItem, findViewById(R.id.board_more_options), menuItemClickLis,true,false,-1);
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }



    /**
     * Inflates a new content view and creates a new PopupWindow each time, replacing both fields.
     */
    public void setPopupWindow() {
        try{
            LayoutInflater inflater =  (LayoutInflater)BoardSectionsActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
              popUpView = inflater.inflate(R.layout.feed_more_option_recview, null,
                      false);
            popupWindow = CommonUtilUI.getPopupWindow(BoardSectionsActivity.this,popUpView);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Returns false when the board has no "isAdmin" flag or when the model is unavailable.
     */
    boolean isAdmin(){
        try{
        JSONObject boardObj = controller.getBoardOldModel().getBoardObj();
            if(boardObj.has("isAdmin")){
                return boardObj.getBoolean("isAdmin");
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }
    /**
     * Inflates the more_option_popup layout, returning null if inflation fails.
     */
    View getPopupView(){
        try{
            return getLayoutInflater().inflate(R.layout.more_option_popup, null,
                    false);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Calls unfollow or follow depending on the board's current isFollowing flag. On success it
     * flips that flag locally, so the next more-options popup shows the opposite label, and it
     * shows a message with the placeholder token replaced by the lowercase word for board.
     * Offline, nothing happens, and request errors are ignored.
     */
    private void callFollowApi(){
        if(NetworkUtil.isInternetavailable(BoardSectionsActivity.this)){
            try {
                if (controller.getBoardOldModel().getBoardObj().optBoolean("isFollowing", false)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("partitionId", boardId);
                    String apiUrl = ConnectAPIHandler.INSTANCE.getUnfollowBoardUrl(bundle);

                    RestRequestCallback requestCallback = new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject responseObj) {
                            try {
                                if(responseObj!=null && responseObj.has("unfollowBoard") && responseObj.getJSONObject("unfollowBoard").optString("result","").equalsIgnoreCase("success")){
                                    controller.getBoardOldModel().getBoardObj().put("isFollowing",false);
                                    Utils.toastMsgSnackBar(getString(R.string.unfollow_post_general_msg).replace("*^$@_APPTYPE_*^$@",getString(R.string.board).toLowerCase()),boardSectionsLayout);

                                }
                            } catch (JSONException e) {
                               PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onError(String error) {

                        }
                    };
                    JsonRequest jsonRequest = new JsonRequest();
                    jsonRequest.requestPost(this, "unfollowBoard", apiUrl, requestCallback);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("partitionId", boardId);
                    String apiUrl = ConnectAPIHandler.INSTANCE.getFollowBoardUrl(bundle);

                    RestRequestCallback requestCallback = new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject responseObj) {
                            try {
                                if(responseObj!=null && responseObj.has("followBoard") && responseObj.getJSONObject("followBoard").optString("result", "").equalsIgnoreCase("success")){
                                    controller.getBoardOldModel().getBoardObj().put("isFollowing",true);
                                    Utils.toastMsgSnackBar(getString(R.string.follow_post_general_msg).replace("*^$@_APPTYPE_*^$@",getString(R.string.board).toLowerCase()),boardSectionsLayout);

                                }
                            } catch (JSONException e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onError(String error) {

                        }
                    };
                    JsonRequest jsonRequest = new JsonRequest();
                    jsonRequest.requestPost(this, "followBoard", apiUrl, requestCallback);
                }
            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }

        }

    }
    /**
     * The progress overlay is skipped while the pull-to-refresh spinner is active, so two loading
     * indicators never show together.
     */
    public void showProgressDialog(){
        try{
            if(!isRefreshing())
                progressLayout.setVisibility(View.VISIBLE);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    public void hideProgressLayout(){
        try{
            progressLayout.setVisibility(View.GONE);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Deletes the board whose id is in the loaded board object. On success, setBoardDeleted closes
     * the screen with the deleted result; on failure or when offline, a snackbar is shown.
     */
    void deleteBoard(){
        try{
            CommonUtilUI.hideKeyboard(BoardSectionsActivity.this);
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putString("boardId", controller.getBoardOldModel().getBoardObj().getString("id"));
            String urlPath = ConnectAPIHandler.INSTANCE.getDeleteBoardUrl(bundle);
            if (NetworkUtil.isInternetavailable(context)) {
                showProgressDialog();
                new JsonRequest().requestPost(BoardSectionsActivity.this, "deleteBoard", urlPath, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            hideProgressLayout();
                            setBoardDeleted();
                        }
                        catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        snackBarWithoutRetry(getResources().getString(R.string.something_went_wrong));
                    }
                });
            } else {
                snackBarWithoutRetry(getResources().getString(R.string.network_not_available));
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Hides any progress overlay before showing the message, so errors never leave the spinner up.
     */
    public void snackBarWithoutRetry(String msg){
        try{
            hideProgressLayout();
            Utils.toastMsgSnackBar(msg,boardSectionsLayout);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Asks for confirmation only when a board id is known; only the positive button deletes the
     * board.
     */
    void showDeleteAlert(){
        try{
            if(!StringUtils.isEmpty(boardId)){
                CommonUtils.showAlertDialog(BoardSectionsActivity.this,getResources().getString(R.string.general_restorable_delete_alert_msg).replace("*^$@_APPTYPE_*^$@",getString(R.string.board)),getString(R.string.delete_general_title).replace("*^$@_APPTYPE_*^$@",getString(R.string.board)),
                        getString(R.string.delete), getString(R.string.dialog_button_cancel), false, new AlertDialogCallback() {
                            @Override
                            public void positiveCallback() {
                                try{
                                    deleteBoard();
                                }
                                catch (Exception e){
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }

                            @Override
                            public void negativeCallback() {

                            }

                            @Override
                            public void onCancelClickedCallback() {

                            }
                        });
            }
        }catch (Exception e){
           PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * The new section's colour follows the visible page's colour, wrapping at 10; for example 3
     * gives 4 and 9 gives 0. Any failure, such as having no visible page, falls back to 0.
     */
    public void setNewSecColour(){
        try{
            newSecColour = (getCurrrentFrag().getColourType()+1)%10;
        }catch (Exception e){
            newSecColour = 0;
        }
    }
    public int getNewSecColour(){
        try{
            return newSecColour;
        }catch (Exception e){
           PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }
    /**
     * Set by setBoardDeleted and read by onBackPressed to choose the 116 deleted result.
     */
    boolean isBoardDeleted = false;
    /**
     * Marks the board as deleted in the stored board list, then goes straight to onBackPressed,
     * which returns the deletion result to the caller.
     */
    public void setBoardDeleted(){
        if(getBoardId()!=null){
            CommonUtils.updateBoardItemInPrefs(getBoardId(),true,null);
        }
        isBoardDeleted = true;
        onBackPressed();
    }
    /**
     * Gets the visible page's fragment from the adapter's instantiateItem at the current index. It
     * returns null when the pager or adapter is missing, when there are no pages, or when the cast
     * or lookup fails.
     */
    public SectionFragment getCurrrentFrag(){
        try{
            if(sectionsPager!=null && sectionsPager.getCurrentItem()>=0 && adapter!=null && adapter.getCount() > 0){
                SectionFragment fragment = (SectionFragment) adapter.instantiateItem(sectionsPager,sectionsPager.getCurrentItem());
                return fragment;
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }
    public FrameLayout getTaskFab(){
        return taskFab;
    }
    /**
     * Scrolls the pager smoothly to index after the given delay, giving a just-notified adapter
     * time to create the page.
     */
    public void setCurrentItemWithDelay(int index,long delayInMillis){
        try{
            new Handler().postDelayed(() -> {
                try{
                    sectionsPager.setCurrentItem(index,true);
                }
                catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            },delayInMillis);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Records a CreateSection analytics event with the API name and, when non-empty, the error
     * text.
     */
    void addSectionCreateAnalyticsEvent(String apiName,String error){
        try{
            JSONObject dataObj = new JSONObject();
            dataObj.put("ApiName",apiName);
            if(!StringUtils.isEmpty(error))
                dataObj.put("Error",error);
            JanalyticsUtil.trackEvent("CreateSection","Board",dataObj);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * addSection asks updateSectionCount to move to the newly added section after the next load;
     * newSectionPos is the 1-based position sent to the server.
     */
    boolean addSection = false;
    int newSectionPos = 0;
    /**
     * Creates a section right after the visible page. The position is 1 when there are no pages,
     * otherwise the current index + 2 in 1-based terms; for example, on index 2 the server gets
     * position 4 and the pager later moves to index 3. The title field is locked during the
     * request and unlocked only on error.
     */
    public void addSectionAPI(String title){
        try{
            CommonUtilUI.hideKeyboard(BoardSectionsActivity.this);
            newSectionPos = adapter.getCount() == 0 ? 1 : sectionsPager.getCurrentItem()+2;
            if(!NetworkUtil.isInternetavailable(context) || title==null || title.length() <= 0) {
                // The message says offline when there is no network, and otherwise asks for a
                // title, for example when the title is empty.
                snackBarWithoutRetry(getString(NetworkUtil.isInternetavailable(context)?R.string.enter_title:R.string.network_not_available));
                return;
            }
            showProgressDialog();
            sectionTitle.setFocusable(false);
            sectionTitle.setFocusableInTouchMode(false);
            Bundle bundle = new Bundle();
            bundle.putString("scopeID",AppController.getInstance().getCurrentScopeId());
            bundle.putString("boardId",getBoardId());
            // The trimmed title is URL-encoded as UTF-8 because it is placed in the request URL.
            bundle.putString("name", URLEncoder.encode(title.trim(),"UTF-8"));
            bundle.putInt("colourType",getNewSecColour());
            bundle.putInt("position", newSectionPos);
            String urlPath = ConnectAPIHandler.INSTANCE.getAddBoardSectionUrl(bundle);
            new JsonRequest().requestPost(BoardSectionsActivity.this, "addBoardSection", urlPath, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try{
                        if(jsonObject.has("addBoardSection") && jsonObject.getJSONObject("addBoardSection").has("result")){
                            if(jsonObject.getJSONObject("addBoardSection").getString("result").equalsIgnoreCase("failure")){
                                // A "failure" result is only logged to analytics, with devReason,
                                // then reason, then errorCode, then "" as the error text. The code
                                // below still marks addSection and reloads.
                                addSectionCreateAnalyticsEvent("addBoardSection",jsonObject.getJSONObject("addBoardSection").optString("devReason",jsonObject.getJSONObject("addBoardSection").optString("reason",jsonObject.getJSONObject("addBoardSection").optString("errorCode",""))));
                            }
                        }
                        addSection = true;
                        hideProgressLayout();
                        checkAndRefreshData();
                    }
                    catch (Exception e){
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onError(String error) {
                    hideProgressLayout();
                    sectionTitle.setFocusable(true);
                    sectionTitle.setFocusableInTouchMode(true);
                    snackBarWithoutRetry(getResources().getString(R.string.something_went_wrong));
                }
            });
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Opens the overlay for a new section's title, only when a board id is known. The header takes
     * the next section colour, and the toolbar taps, subtitle and FAB are disabled until
     * hideCreateSectionLayout restores them.
     */
    void showSectionCreateLayout(){
        try{
            if(!StringUtils.isEmpty(boardId)){
                setNewSecColour();
                String secColour = CommonUtilUI.getSectionColor(context,getNewSecColour());
                // A colour without a leading '#' gets one before parsing; for example "FF8800"
                // becomes "#FF8800".
                if(!StringUtils.isEmpty(secColour))
                    sectionTitleHeader.setBackgroundColor(Color.parseColor(!secColour.startsWith("#")?"#"+secColour:secColour));
                sectionTitle.setText("");
                sectionCreateLayout.setVisibility(View.VISIBLE);
                sectionTitle.setFocusable(true);
                sectionTitle.setFocusableInTouchMode(true);
                sectionTitle.requestFocus();

                CommonUtilUI.showKeyboard(BoardSectionsActivity.this,sectionTitle);
                toolbar.setOnClickListener(null);
                toolbarLL.setOnClickListener(null);
                selectedSectionTitle.setVisibility(View.GONE);
                getTaskFab().setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Closes the overlay and reattaches the toolbar listeners. The subtitle shows only when
     * sections exist. The FAB shows according to the board's canCreateTask, falling back to
     * permissionInfo.canCreateTask, and then to true.
     */
    void hideCreateSectionLayout(){
        try{
            sectionCreateLayout.setVisibility(View.GONE);
            toolbar.setOnClickListener(hideSectionsListener);
            toolbarLL.setOnClickListener(toggleSectionsVisibility);
            selectedSectionTitle.setVisibility((sectionsListAdapter.getItemCount() > 0)?View.VISIBLE:View.GONE);
            BoardOldModel boardModel = controller!=null?controller.getBoardOldModel():null;
            if(boardModel!=null && boardModel.getResponseData()!=null && boardModel.getResponseData().getJSONObject("board").optBoolean("canCreateTask",boardModel.getResponseData().getJSONObject("board").optJSONObject("permissionInfo").optBoolean("canCreateTask", true))){
                getTaskFab().setVisibility(View.VISIBLE);
            }
            else{
                getTaskFab().setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * On the keyboard's Done action, an empty title shows a length message, and any other text is
     * sent to addSectionAPI to create a section. Returning true marks Done as handled; other
     * actions return false.
     */
    TextView.OnEditorActionListener sectionRenameLis = (v, actionId, event) -> {
        if(actionId == EditorInfo.IME_ACTION_DONE){
            try{
                EditText editText = ((EditText) v);
                String title = editText.getText().toString();
                if(title == null || title.length() <= 0){
                    CommonUtilUI.hideKeyboard(BoardSectionsActivity.this);
                    Utils.toastMsgSnackBar(getString(R.string.section_title_length), boardSectionsLayout);
                }
                else{
                    addSectionAPI(title);
                }
            }
            catch (Exception e){
                PrintStackTrack.printStackTrack(e);
                return false;
            }
            return true;
        }
        return false;
    };
    /**
     * Shows the loading screen and hides the pager, the no-network and blank states, the create
     * overlay and the FAB. The show* methods below switch between the same four screens.
     */
    void showProgressLayout(){
        try{
            sectionsPager.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            noSectionLayout.setVisibility(View.GONE);
            sectionCreateLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            getTaskFab().setVisibility(View.GONE);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Shows the pager and sets the FAB with the same canCreateTask rule as
     * hideCreateSectionLayout.
     */
    void showSectionsLayout(){
        try{
            progressLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            sectionCreateLayout.setVisibility(View.GONE);
            noSectionLayout.setVisibility(View.GONE);
            sectionsPager.setVisibility(View.VISIBLE);
            BoardOldModel boardModel = controller.getBoardOldModel();
            if(boardModel.getResponseData().getJSONObject("board").optBoolean("canCreateTask",boardModel.getResponseData().getJSONObject("board").optJSONObject("permissionInfo").optBoolean("canCreateTask", true))){
                getTaskFab().setVisibility(View.VISIBLE);
            }
            else{
                getTaskFab().setVisibility(View.GONE);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Shows the no-network screen, whose tap runs reloadLis to retry.
     */
    void showNoNetworkLayout(){
        try{
            sectionsPager.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            noSectionLayout.setVisibility(View.GONE);
            sectionCreateLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            getTaskFab().setVisibility(View.GONE);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * The blank-state text tells users who can create sections to add one; other users see a plain
     * "no section" message.
     */
    void showNoSectionsText(){
        try{
            sectionsPager.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            sectionCreateLayout.setVisibility(View.GONE);
            if(controller.getBoardOldModel()!=null && controller.getBoardOldModel().isCanCreateSection())
                noSectionsMsg.setText(getResources().getString(R.string.empty_section_add_task_msg));
            else
                noSectionsMsg.setText(getResources().getString(R.string.no_section_found));
            noSectionLayout.setVisibility(View.VISIBLE);
            getTaskFab().setVisibility(View.GONE);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Entry point for a full load: show the loading screen, then fetch.
     */
    void initAPICallLoading(){
        try{
            showProgressLayout();
            fetchData();
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Applies the same canCreateTask rule as showSectionsLayout, so callers can update the FAB
     * without changing the other screens.
     */
    public void setTaskFabVisibility(){
        try{
            BoardOldModel boardModel = controller.getBoardOldModel();
            if(boardModel!=null && boardModel.getResponseData()!=null && boardModel.getResponseData().getJSONObject("board").optBoolean("canCreateTask",boardModel.getResponseData().getJSONObject("board").optJSONObject("permissionInfo").optBoolean("canCreateTask", true))){
                getTaskFab().setVisibility(View.VISIBLE);
            }
            else{
                getTaskFab().setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Opens board settings with type 5 and the board's id, admin flag, favourite flag, name and
     * description ("" if absent). Request code 5 lets onActivityResult handle a deletion or
     * reload.
     */
    public void openSettingsActivity(){
        try{
            JSONObject boardObj = controller.getBoardOldModel().getBoardObj();
            if(boardObj != null && boardObj.has("id")){
                Intent intent = new Intent(BoardSectionsActivity.this, ModuleSettingsActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("id",boardObj.getString("id"));
                intent.putExtra("isAdmin",isAdmin());
                intent.putExtra("isFavorite",boardObj.optBoolean("isFavorite",false));
                intent.putExtra("name",boardObj.getString("name"));
                intent.putExtra("desc",boardObj.has("desc")?boardObj.getString("desc"):"");
                startActivityForResult(intent, 5);
            }
        }
        catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    public String getViewType() {
        return viewType;
    }

    /**
     * Only stores the value; it does not update the adapter or controller or reload, as
     * viewTypeLis does.
     */
    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
