/*
 * Runs one search across five content sections (feeds, forums, tasks, manuals, articles) and shows
 * up to a few matches for each in its own list, with a link to a full tab per section.
 * onViewCreated binds the views and shows placeholder lists. onActivityCreated then calls
 * executeAllStream, which sets the shared searchedString and starts five getStream requests. Each
 * successful response is parsed by getData on a new worker thread, and the matching load method
 * applies it on the UI thread. Each load method updates that section's has flag and then calls
 * checkForEmptyState, which shows the blank slate only when all five flags are false. A swipe
 * refresh repeats executeAllStream with the stored searchModel.
 */
package com.zoho.zohopulse.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.FeedListAdapter;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.FeedResponseParser;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.main.model.SearchModel;
import com.zoho.zohopulse.main.search.SearchResultActivity;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllStreamFragment extends Fragment implements View.OnClickListener {
    RecyclerView feedsListView;
    RelativeLayout feedsListRl;
    WrapContentLinearLayoutManager feedsLinearLayoutManager;
    FeedListAdapter feedListAdapter;
    CustomTextView feedsMoreText;
    RecyclerView forumListView;
    RelativeLayout forumListRl;
    WrapContentLinearLayoutManager forumLinearLayoutManager;
    FeedListAdapter forumListAdapter;
    CustomTextView forumMoreText;
    RecyclerView taskListView;
    RelativeLayout taskListRl;
    WrapContentLinearLayoutManager taskLinearLayoutManager;
    FeedListAdapter taskListAdapter;
    CustomTextView taskMoreText;
    RecyclerView manualListView;
    RelativeLayout manualListRl;
    WrapContentLinearLayoutManager manualLinearLayoutManager;
    FeedListAdapter manualListAdapter;
    CustomTextView manualMoreText;
    RecyclerView articleListView;
    RelativeLayout articleListRl;
    WrapContentLinearLayoutManager articleLinearLayoutManager;
    FeedListAdapter articleListAdapter;
    CustomTextView articleMoreText;
    /**
     * Set by executeAllStream, either from the search model or from the "searchedString" fragment
     * argument; getStream encodes it as the query and both Zia links pass it on unchanged.
     */
    String searchedString;
    String type;
    FrameLayout parentLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout blankSlateLay;
    CustomTextView blankSlatetext;
    ImageView blankSlateImg;
    /**
     * The five flags start true, so the blank slate stays hidden until every section has reported
     * an empty or missing result at least once.
     */
    boolean hasFeeds = true;
    boolean hasForums = true;
    boolean hasTasks = true;
    boolean hasManuals = true;
    boolean hasArticles = true;
    CustomTextView searchAcrossZohoApp;
    CustomTextView searchAcrossZoho;

    Thread thread;

    /**
     * The filters of the last executeAllStream call, kept so that a swipe refresh repeats the same
     * filtered search; null means a plain search on the argument string.
     */
    SearchModel searchModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // If inflation throws, null is returned, so the fragment has no view and onViewCreated
            // never runs.
            return inflater.inflate(R.layout.fragment_all_stream, container, false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // initView must run first, because canShowZiaSearch, initClick and loadDummy use the
            // views it binds. The five steps share one try block, so an exception in any step
            // skips the steps after it.
            initView(view);
            initBlankSlate(view);
            canShowZiaSearch();
            initClick();
            loadDummy();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sets both Zia search links from the same CommonUtils flag; checkForEmptyState later changes
     * searchAcrossZoho on its own.
     */
    public void canShowZiaSearch() {
        if (CommonUtils.canShowZiaSearch()) {
            searchAcrossZohoApp.setVisibility(View.VISIBLE);
            searchAcrossZoho.setVisibility(View.VISIBLE);
        } else {
            searchAcrossZohoApp.setVisibility(View.GONE);
            searchAcrossZoho.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // With a null model, executeAllStream reads the search string from the
            // "searchedString" argument. If the fragment has no arguments, that read throws, the
            // exception is caught and logged, and no request is made.
            executeAllStream(null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    private void initClick() {
        try {
            feedsMoreText.setOnClickListener(this);
            forumMoreText.setOnClickListener(this);
            taskMoreText.setOnClickListener(this);
            manualMoreText.setOnClickListener(this);
            articleMoreText.setOnClickListener(this);
            // Both Zia links share onClick with the five More links, so each must be a distinct
            // view id for the branches in onClick to tell them apart.
            searchAcrossZohoApp.setOnClickListener(this);
            searchAcrossZoho.setOnClickListener(this);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (feedListAdapter != null) {
                // Only the feed adapter gets its canClick flag reset when the fragment resumes;
                // the other four adapters are left as they are.
                feedListAdapter.canClick = true;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void executeAllStream(SearchModel searchModel) {
        try {
            this.searchModel = searchModel;
            // The model's string takes priority over the fragment argument, so a refresh with a
            // stored model searches for the model's text.
            searchedString = searchModel != null ? searchModel.getSearchString() : getArguments().getString("searchedString");
            // The five requests are independent and their responses can arrive in any order; each
            // response only updates its own section and flag.
            getFeedList(searchModel);
            getForumList(searchModel);
            getTaskList(searchModel);
            getManualList(searchModel);
            getArticleList(searchModel);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // Each More link asks the host to open the full tab for its section. If the host is
            // not a SearchResultActivity, the click does nothing.
            if (id == R.id.feed_more_text) {
                if (getActivity() instanceof SearchResultActivity) {
                    ((SearchResultActivity) getActivity()).changeToSelectedTab("My feed");
                }
            } else if (id == R.id.forum_more_text) {
                if (getActivity() instanceof SearchResultActivity) {
                    ((SearchResultActivity) getActivity()).changeToSelectedTab("Blog");
                }
            } else if (id == R.id.task_more_text) {
                if (getActivity() instanceof SearchResultActivity) {
                    ((SearchResultActivity) getActivity()).changeToSelectedTab("Tasks");
                }
            } else if (id == R.id.manual_more_text) {
                if (getActivity() instanceof SearchResultActivity) {
                    ((SearchResultActivity) getActivity()).changeToSelectedTab("MANUALS");
                }
            } else if (id == R.id.article_more_text) {
                if (getActivity() instanceof SearchResultActivity) {
                    ((SearchResultActivity) getActivity()).changeToSelectedTab("ARTICLES");
                }
            } else if (id == R.id.search_across_zoho_app) {
                CommonUtils.openZiaSearch(searchedString, getContext());
            } else if (id == R.id.search_across_zoho) {
                CommonUtils.openZiaSearch(searchedString, getContext());
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void initView(View view) {
        try {
            parentLayout = view.findViewById(R.id.all_stream_parent_layout);
            feedsListView = view.findViewById(R.id.feed_list_view);
            forumListView = view.findViewById(R.id.forum_list_view);
            taskListView = view.findViewById(R.id.task_list_view);
            manualListView = view.findViewById(R.id.manual_list_view);
            articleListView = view.findViewById(R.id.article_list_view);
            swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
            // refreshListener is a field initializer, so it is already set when this call passes
            // it in.
            CommonUtilUI.initSwipeToRefresh(getContext(), swipeRefreshLayout, refreshListener);
            feedsMoreText = view.findViewById(R.id.feed_more_text);
            forumMoreText = view.findViewById(R.id.forum_more_text);
            taskMoreText = view.findViewById(R.id.task_more_text);
            manualMoreText = view.findViewById(R.id.manual_more_text);
            articleMoreText = view.findViewById(R.id.article_more_text);
            feedsListRl = view.findViewById(R.id.feed_list_ll);
            forumListRl = view.findViewById(R.id.forum_list_ll);
            taskListRl = view.findViewById(R.id.task_list_ll);
            manualListRl = view.findViewById(R.id.manual_list_ll);
            articleListRl = view.findViewById(R.id.article_list_ll);
            searchAcrossZohoApp = view.findViewById(R.id.search_across_zoho_app);
            searchAcrossZoho = view.findViewById(R.id.search_across_zoho);
            // Each list needs its own layout manager, because a RecyclerView layout manager can
            // only be attached to one RecyclerView at a time. The same managers are later passed
            // to the FeedListAdapter constructors.
            feedsLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false, null);
            forumLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false, null);
            taskLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false, null);
            manualLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false, null);
            articleLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false, null);
            feedsListView.setLayoutManager(feedsLinearLayoutManager);
            forumListView.setLayoutManager(forumLinearLayoutManager);
            taskListView.setLayoutManager(taskLinearLayoutManager);
            manualListView.setLayoutManager(manualLinearLayoutManager);
            articleListView.setLayoutManager(articleLinearLayoutManager);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Called only from the load methods on the UI thread. For example, if four sections came back
     * empty but the feed response has not yet arrived, hasFeeds is still true and the blank slate
     * stays hidden. When all five are false, only searchAcrossZoho is hidden; searchAcrossZohoApp
     * keeps the visibility set by canShowZiaSearch.
     */
    private void checkForEmptyState() {
        if (!hasFeeds && !hasArticles && !hasForums && !hasManuals && !hasTasks) {
            searchAcrossZoho.setVisibility(View.GONE);
            blankSlateLay.setVisibility(View.VISIBLE);
        } else {
            blankSlateLay.setVisibility(View.GONE);
            if(CommonUtils.canShowZiaSearch()) {
                searchAcrossZoho.setVisibility(View.VISIBLE);
            } else {
                searchAcrossZoho.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from a worker thread after getData, so every view change is posted through
     * runOnUiThread. If the fragment is no longer attached to an activity, the result is dropped.
     */
    private void loadFeedListAdapter(JSONArray mFeedArray) {
        try {
            if (null != getActivity()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        if (mFeedArray != null && mFeedArray.length() > 0) {
                            hasFeeds = true;
                            // getStream asks for a limit of four. The More link therefore appears
                            // only when more than three items survive parsing: four items show it,
                            // three hide it. Broadcast items filtered out by getData reduce this
                            // count.
                            if (mFeedArray.length() > 3) {
                                feedsMoreText.setVisibility(View.VISIBLE);
                            } else {
                                feedsMoreText.setVisibility(View.GONE);
                            }
                            if (mFeedArray.length() == 0) {
                                feedsListRl.setVisibility(View.GONE);
                            } else {
                                feedsListRl.setVisibility(View.VISIBLE);
                            }
                            // A new adapter is built for every non-empty result instead of
                            // updating the one shown, which also replaces the placeholder set by
                            // loadDummy.
                            feedListAdapter = new FeedListAdapter(mFeedArray, getActivity(), feedsLinearLayoutManager);
                            feedsListRl.setVisibility(View.VISIBLE);
                            feedsListView.setAdapter(feedListAdapter);
                        } else {
                            // A null array (parse failure or missing keys) is handled the same way
                            // as an empty one: the section is hidden and any earlier rows are
                            // cleared, so results from a previous search do not stay in the
                            // adapter.
                            hasFeeds = false;
                            feedsListRl.setVisibility(View.GONE);
                            if (feedListAdapter != null) {
                                feedListAdapter.updateData(null);
                                feedListAdapter.notifyDataSetChanged();
                            }
                        }
                        checkForEmptyState();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows placeholder adapters for the feed and forum sections only, until their responses
     * replace them. The second constructor argument is passed as 1.
     */
    private void loadDummy() {
        try {
            feedListAdapter = new FeedListAdapter(getContext(), 1);
            feedsListRl.setVisibility(View.VISIBLE);
            feedsListView.setAdapter(feedListAdapter);
            forumListAdapter = new FeedListAdapter(getContext(), 1);
            forumListRl.setVisibility(View.VISIBLE);
            forumListView.setAdapter(forumListAdapter);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Same flow as loadFeedListAdapter for the forum section: runs on the UI thread, shows More
     * above three items, and clears the adapter and hides the section when there are no items.
     */
    private void loadForumListAdapter(JSONArray mForumArray) {
        try {
            if (null != getActivity()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        if (mForumArray != null && mForumArray.length() > 0) {
                            hasForums = true;
                            if (mForumArray.length() > 3) {
                                forumMoreText.setVisibility(View.VISIBLE);
                            } else {
                                forumMoreText.setVisibility(View.GONE);
                            }
                            if (mForumArray.length() == 0) {
                                forumListRl.setVisibility(View.GONE);
                            } else {
                                forumListRl.setVisibility(View.VISIBLE);
                            }
                            forumListAdapter = new FeedListAdapter(mForumArray, getActivity(), forumLinearLayoutManager);
                            forumListView.setAdapter(forumListAdapter);
                        } else {
                            hasForums = false;
                            forumListRl.setVisibility(View.GONE);
                            if (forumListAdapter != null) {
                                forumListAdapter.updateData(null);
                                forumListAdapter.notifyDataSetChanged();
                            }
                        }
                        checkForEmptyState();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Task section version of the load flow. For a non-empty result it makes the container visible
     * directly, then installs a new adapter.
     */
    private void loadTaskListAdapter(JSONArray mTaskArray) {
        try {
            if (null != getActivity()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        if (mTaskArray != null && mTaskArray.length() > 0) {
                            hasTasks = true;
                            if (mTaskArray.length() > 3) {
                                taskMoreText.setVisibility(View.VISIBLE);
                            } else {
                                taskMoreText.setVisibility(View.GONE);
                            }
                            taskListRl.setVisibility(View.VISIBLE);
                            taskListAdapter = new FeedListAdapter(mTaskArray, getActivity(), taskLinearLayoutManager);
                            taskListView.setAdapter(taskListAdapter);
                        } else {
                            hasTasks = false;
                            taskListRl.setVisibility(View.GONE);
                            if (taskListAdapter != null) {
                                taskListAdapter.updateData(null);
                                taskListAdapter.notifyDataSetChanged();
                            }
                        }
                        checkForEmptyState();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Manuals section version of the load flow; null or empty input hides the section and sets
     * hasManuals to false before the empty-state check.
     */
    private void loadManualsListAdapter(JSONArray mManualsArray) {
        try {
            if (null != getActivity()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        if (mManualsArray != null && mManualsArray.length() > 0) {
                            hasManuals = true;
                            if (mManualsArray.length() > 3) {
                                manualMoreText.setVisibility(View.VISIBLE);
                            } else {
                                manualMoreText.setVisibility(View.GONE);
                            }
                            manualListRl.setVisibility(View.VISIBLE);
                            manualListAdapter = new FeedListAdapter(mManualsArray, getActivity(), manualLinearLayoutManager);
                            manualListView.setAdapter(manualListAdapter);
                        } else {
                            hasManuals = false;
                            manualListRl.setVisibility(View.GONE);
                            if (manualListAdapter != null) {
                                manualListAdapter.updateData(null);
                                manualListAdapter.notifyDataSetChanged();
                            }
                        }
                        checkForEmptyState();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Article section version of the load flow. It is the last of the five paths that can bring
     * all has flags to false and show the blank slate.
     */
    private void loadArticlesListAdapter(JSONArray mArticlesArray) {
        try {
            if (null != getActivity()) {
                getActivity().runOnUiThread(() -> {
                    try {
                        if (mArticlesArray != null && mArticlesArray.length() > 0) {
                            hasArticles = true;
                            if (mArticlesArray.length() > 3) {
                                articleMoreText.setVisibility(View.VISIBLE);
                            } else {
                                articleMoreText.setVisibility(View.GONE);
                            }
                            if (mArticlesArray.length() == 0) {
                                articleListRl.setVisibility(View.GONE);
                            } else {
                                articleListRl.setVisibility(View.VISIBLE);
                            }
                            articleListAdapter = new FeedListAdapter(mArticlesArray, getActivity(), articleLinearLayoutManager);
                            articleListView.setAdapter(articleListAdapter);
                        } else {
                            hasArticles = false;
                            articleListRl.setVisibility(View.GONE);
                            if (articleListAdapter != null) {
                                articleListAdapter.updateData(null);
                                articleListAdapter.notifyDataSetChanged();
                            }
                        }
                        checkForEmptyState();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Each of these wrappers only fixes the section key that getStream uses to choose the endpoint
     * and the load method.
     */
    private void getFeedList(SearchModel searchModel) {
        getStream(searchModel, "FEEDS");
    }

    private void getForumList(SearchModel searchModel) {
        getStream(searchModel, "FORUMS");
    }

    private void getTaskList(SearchModel searchModel) {
        getStream(searchModel, "TASKS");
    }

    private void getManualList(SearchModel searchModel) {
        getStream(searchModel, "MANUALS");

    }

    private void getArticleList(SearchModel searchModel) {
        getStream(searchModel, "ARTICLES");

    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                // Marks the spinner as running, then starts all five requests again with the
                // stored filters. The spinner stops again on the first response, error or offline
                // check of any section.
                swipeRefreshLayout.setRefreshing(true);
                executeAllStream(searchModel);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Builds the request parameters for one section, posts them, and passes the response to that
     * section's load method on a worker thread. executeAllStream calls this once per section, so
     * when the device is offline the check fails, and the toast is shown, once for each of the
     * five sections.
     */
    public void getStream(SearchModel searchModel, String actionType) {
        try {
            if (!NetworkUtil.isInternetavailable(getActivity())) {
                swipeRefreshLayout.setRefreshing(false);
                try {
                    if (null != getActivity()) {
                        getActivity().runOnUiThread(() -> {
                            try {
                                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        });
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                return;
            }
            // Both stay empty if actionType matches none of the five keys. On any failure while
            // building the bundle, the catch below also sets both back to empty strings before the
            // request step.
            String readUrl = "";
            String dataObject = "";

            try {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                // Asks for four items per section. The load methods use this to decide on the More
                // link: a fourth item means more exist beyond the three shown.
                bundle.putString("limit", "4");
                // The trimmed text is URL-encoded as UTF-8, so " team plan " is sent as
                // "team+plan". If searchedString is null, trim throws and the catch below resets
                // both request values.
                bundle.putString("query", URLEncoder.encode(searchedString.trim(), "UTF-8"));
                bundle.putInt("version", 1);
                bundle.putString("sortBy", "date");
                if (searchModel != null) {
                    if (!CommonUtils.isEmpty(searchModel.getSearchById())) {
                        // Filters apply only when a model is given, and each is added only when it
                        // is not empty. The author id is trimmed and URL-encoded like the query.
                        bundle.putString("userId", URLEncoder.encode(searchModel.getSearchById().trim(), "UTF-8"));
                    }
                    if (!CommonUtils.isEmpty(searchModel.getFromDate())) {
                        // Each date is split by CommonUtils into separate day, month and year
                        // parameters; a from date and a to date can be set independently.
                        bundle.putString("fromDate", CommonUtils.getDay(searchModel.getFromDate()));
                        bundle.putString("fromMonth", CommonUtils.getMonth(searchModel.getFromDate()));
                        bundle.putString("fromYear", CommonUtils.getYear(searchModel.getFromDate()));
                    }
                    if (!CommonUtils.isEmpty(searchModel.getToDate())) {
                        bundle.putString("toDate", CommonUtils.getDay(searchModel.getToDate()));
                        bundle.putString("toMonth", CommonUtils.getMonth(searchModel.getToDate()));
                        bundle.putString("toYear", CommonUtils.getYear(searchModel.getToDate()));
                    }
                    // partitionId is sent only for feeds, manuals and articles. Forums take a
                    // category id instead, and tasks take board, assignee and status filters.
                    if (actionType != null && actionType.equalsIgnoreCase("FEEDS")) {
                        if (!CommonUtils.isEmpty(searchModel.getSearchInID())) {
                            bundle.putString("partitionId", URLEncoder.encode(searchModel.getSearchInID().trim(), "UTF-8"));
                        }
                        // readUrl is the same name as the container key that getData looks up in
                        // the response, for example searchStreams.
                        readUrl = "searchStreams";
                        dataObject = ConnectAPIHandler.INSTANCE.searchStreams(bundle);
                    } else if (actionType != null && actionType.equalsIgnoreCase("FORUMS")) {
                        readUrl = "searchBlogs";
                        if (!CommonUtils.isEmpty(searchModel.getCategoryId())) {
                            bundle.putString("groupCategoryId", searchModel.getCategoryId());
                        }
                        dataObject = ConnectAPIHandler.INSTANCE.searchBlogs(bundle);
                    } else if (actionType != null && actionType.equalsIgnoreCase("TASKS")) {
                        readUrl = "searchTasks";
                        if (!CommonUtils.isEmpty(searchModel.getBoardId())) {
                            bundle.putString("boardId", searchModel.getBoardId());
                        }
                        if (!CommonUtils.isEmpty(searchModel.getAssigneeId())) {
                            bundle.putString("assigneeId", searchModel.getAssigneeId());
                        }
                        if (!CommonUtils.isEmpty(searchModel.getStatus())) {
                            bundle.putString("taskStatus", searchModel.getStatus());
                        }
                        dataObject = ConnectAPIHandler.INSTANCE.searchTasks(bundle);
                    } else if (actionType != null && actionType.equalsIgnoreCase("MANUALS")) {
                        readUrl = "searchManuals";
                        if (!CommonUtils.isEmpty(searchModel.getSearchInID())) {
                            bundle.putString("partitionId", URLEncoder.encode(searchModel.getSearchInID().trim(), "UTF-8"));
                        }
                        dataObject = ConnectAPIHandler.INSTANCE.searchManuals(bundle);
                    } else if (actionType != null && actionType.equalsIgnoreCase("ARTICLES")) {
                        readUrl = "searchArticles";
                        if (!CommonUtils.isEmpty(searchModel.getSearchInID())) {
                            bundle.putString("partitionId", URLEncoder.encode(searchModel.getSearchInID().trim(), "UTF-8"));
                        }
                        dataObject = ConnectAPIHandler.INSTANCE.searchArticles(bundle);
                    }
                } else {
                    // Without a model, only the base parameters are sent to the same five
                    // endpoints.
                    if (actionType != null && actionType.equalsIgnoreCase("FEEDS")) {
                        readUrl = "searchStreams";
                        dataObject = ConnectAPIHandler.INSTANCE.searchStreams(bundle);
                    } else if (actionType != null && actionType.equalsIgnoreCase("FORUMS")) {
                        readUrl = "searchBlogs";
                        dataObject = ConnectAPIHandler.INSTANCE.searchBlogs(bundle);
                    } else if (actionType != null && actionType.equalsIgnoreCase("TASKS")) {
                        readUrl = "searchTasks";
                        dataObject = ConnectAPIHandler.INSTANCE.searchTasks(bundle);
                    } else if (actionType != null && actionType.equalsIgnoreCase("MANUALS")) {
                        readUrl = "searchManuals";
                        dataObject = ConnectAPIHandler.INSTANCE.searchManuals(bundle);
                    } else if (actionType != null && actionType.equalsIgnoreCase("ARTICLES")) {
                        readUrl = "searchArticles";
                        dataObject = ConnectAPIHandler.INSTANCE.searchArticles(bundle);
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
                readUrl = "";
                dataObject = "";
            }
            String finalUrl = readUrl;
            JsonRequest request = new JsonRequest();
            // Connectivity is checked again just before posting. requireContext throws if the
            // fragment has been detached; the outer catch logs that exception and no request is
            // made.
            if (NetworkUtil.isInternetavailable(getContext())) {
                request.requestPost(requireContext(), finalUrl, dataObject, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            String responseResult = response.toString();
                            // This single spinner is shared by all five sections, so the first
                            // response to arrive stops it, even while the other sections are still
                            // loading.
                            swipeRefreshLayout.setRefreshing(false);
                            if (responseResult != null && responseResult.startsWith("{")) {
                                try {
                                    // Parsing runs on a new thread each time, because getData
                                    // loops over items and builds each one with
                                    // FeedResponseParser. The load method then posts the result
                                    // back to the UI thread.
                                    if (actionType != null && actionType.equalsIgnoreCase("FEEDS")) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadFeedListAdapter(getData(response));
                                            }
                                        }).start();
                                    } else if (actionType != null && actionType.equalsIgnoreCase("FORUMS")) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadForumListAdapter(getData(response));
                                            }
                                        }).start();
                                    } else if (actionType != null && actionType.equalsIgnoreCase("TASKS")) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadTaskListAdapter(getData(response));
                                            }
                                        }).start();
                                    } else if (actionType != null && actionType.equalsIgnoreCase("MANUALS")) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadManualsListAdapter(getData(response));
                                            }
                                        }).start();
                                    } else if (actionType != null && actionType.equalsIgnoreCase("ARTICLES")) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadArticlesListAdapter(getData(response));
                                            }
                                        }).start();
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }

                            }


                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // On error only the spinner stops. The section keeps its earlier content,
                        // and its has flag keeps its earlier value.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns null when no known container key is present, when the container has no known array
     * key, when the array is empty, or on any exception; the load methods treat null as no
     * results. Container keys are checked in the listed order and the first match wins. A
     * searchTasks container is read only through the keys listed below; there is no separate key
     * for tasks.
     */
    public JSONArray getData(JSONObject response) {
        try {
            JSONObject strmJsonObject = null;
            JSONArray mArray = null;
            String actionType = "";

            if (response.has("recentStreams")) {
                strmJsonObject = response.getJSONObject("recentStreams");
            } else if (response.has("partitionStreams")) {
                strmJsonObject = response.getJSONObject("partitionStreams");
            } else if (response.has("privateStreams")) {
                strmJsonObject = response.getJSONObject("privateStreams");
            } else if (response.has("bookmarkedStreams")) {
                strmJsonObject = response.getJSONObject("bookmarkedStreams");
            } else if (response.has("mentionsStreams")) {
                strmJsonObject = response.getJSONObject("mentionsStreams");
            } else if (response.has("tagStreams")) {
                strmJsonObject = response.getJSONObject("tagStreams");
            } else if (response.has("mentionedItems")) {
                strmJsonObject = response.getJSONObject("mentionedItems");
            } else if (response.has("searchStreams")) {
                strmJsonObject = response.getJSONObject("searchStreams");
            } else if (response.has("searchBlogs")) {
                strmJsonObject = response.getJSONObject("searchBlogs");
            } else if (response.has("searchTasks")) {
                strmJsonObject = response.getJSONObject("searchTasks");
            } else if (response.has("searchPages")) {
                strmJsonObject = response.getJSONObject("searchPages");
            } else if (response.has("searchManuals")) {
                strmJsonObject = response.getJSONObject("searchManuals");
            } else if (response.has("searchArticles")) {
                strmJsonObject = response.getJSONObject("searchArticles");
            }
            // Within the container, the first array key found decides which tag is passed to the
            // parser: stream, BLOG, PAGE, fromSearchManual or fromSearchArticle.
            if (strmJsonObject != null && (strmJsonObject.has("streams") || strmJsonObject.has("mentions") || strmJsonObject.has("blogs") || strmJsonObject.has("pages") || strmJsonObject.has("manuals") || strmJsonObject.has("articles"))) {
                if (strmJsonObject.has("streams")) {
                    // The array is read as a string and parsed again into a new JSONArray.
                    mArray = new JSONArray(strmJsonObject.getString("streams"));
                    actionType = "stream";
                } else if (strmJsonObject.has("mentions")) {
                    mArray = new JSONArray(strmJsonObject.getString("mentions"));
                    actionType = "stream";
                } else if (strmJsonObject.has("blogs")) {
                    mArray = new JSONArray(strmJsonObject.getString("blogs"));
                    actionType = "BLOG";
                } else if (strmJsonObject.has("pages")) {
                    mArray = new JSONArray(strmJsonObject.getString("pages"));
                    actionType = "PAGE";
                } else if (strmJsonObject.has("manuals")) {
                    mArray = new JSONArray(strmJsonObject.getString("manuals"));
                    actionType = "fromSearchManual";
                } else if (strmJsonObject.has("articles")) {
                    mArray = new JSONArray(strmJsonObject.getString("articles"));
                    actionType = "fromSearchArticle";
                }
                if (mArray != null && mArray.length() > 0) {
                    JSONArray mFeedArray = new JSONArray();
                    JSONObject mStrmJsonObject = null;
                    for (int i = 0; i < mArray.length(); i++) {
                        mStrmJsonObject = mArray.getJSONObject(i);

                        // Broadcast items are skipped unless broadcasts are enabled
                        if(AppController.getInstance().enableBroadcast || (!mStrmJsonObject.optString("streamType", "").equalsIgnoreCase("BROADCAST") && !mStrmJsonObject.optString("type", "").equalsIgnoreCase("BROADCAST"))) {
                            // Each kept item is converted by FeedResponseParser using the tag
                            // chosen above. If every item is a broadcast and broadcasts are off,
                            // an empty array is returned and the section is treated as having no
                            // results.
                            mFeedArray.put(new FeedResponseParser().loadData(actionType, mStrmJsonObject, null, 1));
                        }
                    }
                    return mFeedArray;
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Parses a raw JSON string in the background and then applies the result through
     * loadFeedListAdapter. A null result reaches the load method and hides the feed section.
     */
    class GetFeedAsync extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... strings) {
            try {
                JSONObject mFeedResponse = new JSONObject(strings[0]);
                return getData(mFeedResponse);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray feedArray) {
            loadFeedListAdapter(feedArray);
        }
    }

    /**
     * Same as GetFeedAsync but for the forum section; a null parse result also reaches the load
     * method and hides the section.
     */
    class GetForumAsync extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... strings) {
            try {
                JSONObject mFeedResponse = new JSONObject(strings[0]);
                return getData(mFeedResponse);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray forumArray) {
            loadForumListAdapter(forumArray);
        }
    }

    class GetTaskAsync extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... strings) {
            try {
                JSONObject mFeedResponse = new JSONObject(strings[0]);
                return getData(mFeedResponse);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return null;
        }

        /**
         * Unlike the feed and forum tasks, a null result is ignored here, so the task section and
         * hasTasks stay as they were.
         */
        @Override
        protected void onPostExecute(JSONArray taskArray) {
            if (null != taskArray) {
                try {
                    loadTaskListAdapter(taskArray);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
    }

    class GetManualsAsync extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... strings) {
            try {
                JSONObject mFeedResponse = new JSONObject(strings[0]);
                return getData(mFeedResponse);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return null;
        }

        /**
         * A null result is ignored here as well, so the manuals section keeps its previous state
         * and flag.
         */
        @Override
        protected void onPostExecute(JSONArray taskArray) {
            if (null != taskArray) {
                try {
                    loadManualsListAdapter(taskArray);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
    }

    /**
     * Must run after the view exists and before any load method, because checkForEmptyState uses
     * blankSlateLay. The text and image are set once; the load methods only change the layout's
     * visibility.
     */
    public void initBlankSlate(View view) {
        blankSlateLay = view.findViewById(R.id.blank_slate_lay);
        blankSlatetext = view.findViewById(R.id.blank_state_text);
        blankSlateImg = view.findViewById(R.id.blank_state_image);
        blankSlatetext.setText(getString(R.string.search_no_result));
        blankSlateImg.setImageResource(R.drawable.zc_blackslate_search);
    }
}
