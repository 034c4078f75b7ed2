/*
 * Shows a scrollable, paged list of forum posts for the list type passed in the arguments, with
 * pull-to-refresh and a blank state. Loading is handed to a ForumController created each time the
 * view is built. Requests start on view creation, on reaching the end of the list and on refresh,
 * and each answer comes back through getStringValue. The fragment keeps its own copy of the
 * pagination cursor and the hasMore and isLoading flags, and compares its cursor with the
 * controller's after every answer to decide whether more pages exist. Arguments are read in
 * onCreate, before the view sets up texts and the controller.
 */
package com.zoho.zohopulse.main.blog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.BlogListAdapter;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.viewutils.CustomLinearLayoutManager;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumListFragment extends Fragment implements CallBackJSONObject{

    Context fragmentContext;
    LinearLayout loadingLayout, blankStateLayout;
    FrameLayout parentLayout;

    BlogListAdapter forumListAdapter;
    RecyclerView listRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    CustomLinearLayoutManager linearLayoutManager;

    ImageView blankStateImage;
    CustomTextView blankStateText;

    ForumController forumController;

    /**
     * Set before every request and cleared in getStringValue; it stops the scroll listener from
     * starting a second page request while one is in flight.
     */
    boolean isLoading = false;

    /**
     * Posts shown by the adapter; after a successful answer it is the controller's accumulated
     * array itself, not a copy.
     */
    JSONArray forumJSONArray = new JSONArray();

    public String listType;

    private String  categoryId;
    /**
     * Cursor of the last page received, compared with the controller's cursor after each answer;
     * null means paging starts over.
     */
    private String  paginationFetchTime;
    /**
     * Turns false once an answer brings no cursor or repeats the cursor already held.
     */
    boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArgumentValues();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_list_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        parentLayout = (FrameLayout) view.findViewById(R.id.main_frame_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        listRecyclerView = (RecyclerView) view.findViewById(R.id.list_recyclerview);
        blankStateLayout = (LinearLayout) view.findViewById(R.id.blank_state_layout);
        blankStateImage = (ImageView) view.findViewById(R.id.blank_state_image);
        blankStateImage.setImageResource(R.drawable.zc_blackslate_forum);
        blankStateText = (CustomTextView) view.findViewById(R.id.blank_state_text);

        // The loading indicator shows until the first answer arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        blankStateLayout.setVisibility(View.GONE);
        setBlankStateText();
        setListeners();
        onActivityCreated();
    }

    private void setBlankStateText() {
        if(!StringUtils.isEmpty(listType)){
            if(listType.equals("recentBlogs")){
                blankStateText.setText(R.string.recent_forums_empty_state);
            } else if(listType.equals("userActiveBlogs")){
                blankStateText.setText(R.string.my_forums_empty_state);
            } else if(listType.equals("myDraftBlogs")){
                blankStateText.setText(R.string.draft_forums_empty_state);
            } else {
                blankStateText.setText(R.string.no_forum_found);
            }
        } else {
            blankStateText.setText(R.string.recent_forums_empty_state);
        }
    }

    /**
     * Called from onViewCreated rather than by the framework, so every view creation builds a new
     * adapter and controller and starts a load.
     */
    public void onActivityCreated() {
        fragmentContext = getContext();
        setListRecyclerView();
        // A fresh controller per view creation starts with the saved category and cursor, and
        // with the items already loaded when a cursor is held.
        forumController = new ForumController(this, listType, getActivity());
        if(getCategoryId()!=null)
            forumController.setCategoryId(getCategoryId());
        if(getPaginationFetchTime()!=null) {
            forumController.setPaginationFetchTime(getPaginationFetchTime());
            forumController.setForumArray(forumJSONArray);
        }
        isLoading = true;
        forumController.callForumApi();
    }

    private void setListeners() {
        listRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int verticalOffset;
            final int hideThreshold = 120;
            final int hideThresholdDown = 20;
            private boolean scrollingUp;
            private int scrolledDistance = 0;
            private boolean controlsVisible = true;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisible = linearLayoutManager.findLastVisibleItemPosition();

                    // Only a position above 0, meaning the list is scrolled past its first item,
                    // turns pull-to-refresh off.
                    int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstCompletelyVisibleItemPosition > 0) {
                        swipeRefreshLayout.setEnabled(false);
                    } else {
                        swipeRefreshLayout.setEnabled(true);
                    }
                    // With 20 items and position 19 last visible, 19 + 1 >= 20 holds and the end
                    // counts as reached.
                    boolean endHasBeenReached = lastVisible + 1 >= totalItemCount;
                    if (endHasBeenReached) {
                        //you have reached to the bottom of your recycler view
                        if (hasMore && !isLoading) {
                            // The footer shows while the next page loads, and the controller is
                            // handed the fragment's cursor so the request continues after the last
                            // page received.
                            forumListAdapter.setFooterEnabled(true);
                            forumListAdapter.notifyDataSetChanged();

                            forumController.setPaginationFetchTime(getPaginationFetchTime());
                            isLoading = true;

                            forumController.callForumApi();
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                verticalOffset += dy;
                scrollingUp = dy > 0;
                // The threshold is checked before the current dy is added, so hiding takes effect
                // on the call after the distance passes 120. With controls visible, moves of 50,
                // 50 and 30 reach 130, and the next call hides them and resets the distance;
                // showing them again needs more than 20 pixels of negative movement.
                if (scrolledDistance > hideThreshold && controlsVisible) {
                    controlsVisible = false;
                    scrolledDistance = 0;
                } else if (scrolledDistance < -hideThresholdDown && !controlsVisible) {
                    controlsVisible = true;
                    scrolledDistance = 0;
                }

                // Distance accumulates only in the direction that would flip the state: downward
                // while visible, upward while hidden.
                if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                    scrolledDistance += dy;
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // A refresh drops the cursor on both sides and nulls the controller's array, so
                // the first page replaces the list instead of being appended to it.
                setPaginationFetchTime(null);
                isLoading = true;
                forumController.setPaginationFetchTime(getPaginationFetchTime());
                forumListAdapter.setFooterEnabled(false);
                forumController.setForumArray(null);

                forumController.callForumApi();
            }
        });
    }

    private void getArgumentValues() {
        if(getArguments()!=null){
            // Missing keys leave the field null; reading them in onCreate makes them available
            // before onViewCreated uses listType.
            listType = getArguments().containsKey("listType") ? getArguments().getString("listType",null) : null;
            categoryId = getArguments().containsKey("categoryId") ? getArguments().getString("categoryId") : null;
        }
    }

    /**
     * Receives every answer from the controller; the loading flag and footer are reset first, so a
     * failure also re-enables paging.
     */
    @Override
    public void getStringValue(JSONObject responseJson) {
        try {
            swipeRefreshLayout.setRefreshing(false);
            isLoading = false;
            loadingLayout.setVisibility(View.GONE);

            forumListAdapter.setFooterEnabled(false);

            if (responseJson != null){
                // A new, different cursor means more pages and is stored; a cursor equal to the
                // one held, or none at all, ends paging. For example, the first page returns A
                // while null is held, so hasMore becomes true and A is kept; if the next request
                // returns A again, hasMore turns false and the held cursor is cleared. An onError
                // answer leaves the controller's cursor as it was sent, so it matches and also
                // ends paging.
                if(!StringUtils.isEmpty(forumController.getPaginationFetchTime())){
                    if(getPaginationFetchTime()!=null && getPaginationFetchTime().equals(forumController.getPaginationFetchTime())) {
                        hasMore = false;
                        setPaginationFetchTime(null);
                    } else {
                        hasMore = true;
                        setPaginationFetchTime(forumController.getPaginationFetchTime());
                    }


                } else {
                    hasMore = false;
                }

                // Only a success result takes the controller's array; on failure the previous
                // items stay and the list is redrawn with them.
                if (responseJson.has("result") && responseJson.getString("result").equals("success")) {
                    forumJSONArray = forumController.getForumArray();
                }
                setForumListView();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    void setListRecyclerView() {
        // The adapter starts with the current forumJSONArray, so a rebuilt view shows items
        // already loaded; the divider uses Utils.int2dp(16) with zero margins.
        forumListAdapter = new BlogListAdapter(getParentFragment(), listType, forumJSONArray);
        linearLayoutManager = new CustomLinearLayoutManager(fragmentContext, RecyclerView.VERTICAL, false);
        listRecyclerView.setLayoutManager(linearLayoutManager);
        SimpleDividerItemDecoration dividerItemDecoration = new SimpleDividerItemDecoration(getResources(), Utils.int2dp(fragmentContext, 16));
        dividerItemDecoration.setMargin(0, 0,0, 0);
        listRecyclerView.addItemDecoration(dividerItemDecoration);
        listRecyclerView.setAdapter(forumListAdapter);
    }

    void setForumListView() {
        loadingLayout.setVisibility(View.GONE);
        // A null or empty array shows the blank state while the adapter keeps its previous data.
        if (forumJSONArray != null && forumJSONArray.length() > 0) {
            blankStateLayout.setVisibility(View.GONE);
            forumListAdapter.updateData(forumJSONArray);
            forumListAdapter.notifyDataSetChanged();
        } else {
            blankStateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the pinned flag of the first post whose id matches blogId, ignoring case, and
     * redraws only that row. Both extras must be present, and a missing boolean reads as false;
     * nothing changes when no post matches.
     */
    public void updateListUsingID(Intent data){
        try {
            if (data != null && data.hasExtra("blogId") && data.hasExtra("isPinnedPost")) {
                String blogID = data.getStringExtra("blogId");
                for (int i = 0; i < forumJSONArray.length(); i++) {
                    if (forumJSONArray.getJSONObject(i).optString("id", "").equalsIgnoreCase(blogID)) {
                        forumJSONArray.getJSONObject(i).put("isPinnedPost", data.getBooleanExtra("isPinnedPost", false));
                        forumListAdapter.updateData(forumJSONArray);
                        forumListAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public String getPaginationFetchTime() {
        return paginationFetchTime;
    }

    public void setPaginationFetchTime(String paginationFetchTime) {
        this.paginationFetchTime = paginationFetchTime;
    }
}
