/*
 * Shows a paged list of townhalls or, when the list type is "bookmarkedTownhallStreams", of
 * bookmarked townhall questions, with data fetched by a TownhallListController that reports back
 * through getStringValue. Arguments read in onCreate fix the list type and optional search text.
 * onViewCreated then binds views, registers the detail-screen launcher and scroll listener, builds
 * the adapters and sends the first request. Each successful response either replaces or appends to
 * the backing list, and its modifiedTime becomes the cursor for the next page. A result from the
 * question detail screen patches or removes a bookmarked row in place.
 */
package com.zoho.zohopulse.main.townhall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.TownhallListRecyclerViewAdapter;
import com.zoho.zohopulse.adapter.TownhallStreamsRecyclerviewAdapter;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.model.TownhallStreamModel;
import com.zoho.zohopulse.main.model.TownhallViewModel;
import com.zoho.zohopulse.viewutils.CustomLinearLayoutManager;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Implements CallBackJSONObject so the controller can hand every response, including null ones, to
 * getStringValue.
 */
public class TownhallListFragment extends Fragment implements CallBackJSONObject {


    public RecyclerView listRecyclerView;
    public LinearLayout loadingLayout;
    public LinearLayout blankStateLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    public String listType;
    public String searchString;
    public TownhallListRecyclerViewAdapter townhallListRecyclerViewAdapter;
    public TownhallStreamsRecyclerviewAdapter townhallBookmarksAdapter;
    FrameLayout parentLayout;
    CustomLinearLayoutManager linearLayoutManager;
    /**
     * Paging cursor taken from the last successful response; when it is null or empty the scroll
     * listener requests no further page.
     */
    private String modifiedTime;
    TownhallListController townhallListController;
    String type, sortType;
    /**
     * Backing lists for the two modes; only the one matching listType is filled, and
     * pull-to-refresh swaps in a new empty list so the next response replaces rather than appends.
     */
    ArrayList<TownhallViewModel> townhallViewModelArrayList = new ArrayList<>();
    ArrayList<TownhallStreamModel> townhallBookmarksModelArrayList = new ArrayList<>();
    /**
     * Blocks overlapping page requests: set true before each callTownhallApi and cleared as soon
     * as any response arrives.
     */
    boolean isLoading = false;
    Context fragmentContext;
    ImageView blankStateImage;
    CustomTextView blankStateText;
    /**
     * Stays null until setListeners registers it, and the click handler skips launching while it
     * is null.
     */
    ActivityResultLauncher<Intent> townhallQuestionDetailLauncher = null;
    /**
     * Passed to the bookmarks adapter; opens the question detail screen for a result, sending the
     * row position so the result handler can update that same row.
     */
    Function2<Integer, String, Void> onItemClicked = (position, streamId) -> {
        if (position != null && position >= 0 && !StringUtils.isEmpty(streamId)) {
            Intent questionDetailIntent = new Intent(requireContext(), TownhallQuestionActivity.class);
            questionDetailIntent.putExtra("position", position);
            questionDetailIntent.putExtra("streamId", streamId);
            // The panelist flag is only sent for the bookmarks list, and only when the position is
            // inside the list.
            if (listType.equals("bookmarkedTownhallStreams")) {
                if (townhallBookmarksModelArrayList != null && townhallBookmarksModelArrayList.size() > position) {
                    questionDetailIntent.putExtra("isPanelistAnswered", townhallBookmarksModelArrayList.get(position).isPanelistAnswered());
                }
            }
            if (townhallQuestionDetailLauncher != null) {
                townhallQuestionDetailLauncher.launch(questionDetailIntent);
            }
        }
        // Function2 is typed to return Void, so null is the only value to return.
        return null;
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in onCreateView because initViews and setListRecyclerView call
        // equals on listType, which therefore must come in the arguments.
        getArgumentsValue();
    }

    void getArgumentsValue() {
        if (getArguments() != null) {
            if (getArguments().containsKey("listType")) {
                listType = getArguments().getString("listType");
            }
            if (getArguments().containsKey("searchedString")) {
                searchString = getArguments().getString("searchedString");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.activity_list_main, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews needs listType, setListeners attaches to listRecyclerView, and
        // onActivityCreated creates the layout manager and adapters that the scroll listener and
        // refresh handler use later.
        initViews(view);
        setListeners();
        onActivityCreated();
    }

    void onActivityCreated() {

        fragmentContext = getContext();
        setListRecyclerView();
        // Marked loading before the first request so a scroll that ends before the response cannot
        // start a second page request.
        isLoading = true;
        townhallListController = new TownhallListController(listType, this, getActivity());
        // The search text goes to the controller only when it is non-empty.
        if (!StringUtils.isEmpty(searchString)) {
            townhallListController.setSearchString(searchString);
        }
        townhallListController.callTownhallApi();

    }


    private void initViews(View view) {

        loadingLayout = view.findViewById(R.id.loading_layout);
        parentLayout = view.findViewById(R.id.main_frame_layout);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);


        listRecyclerView = view.findViewById(R.id.list_recyclerview);
        blankStateLayout = view.findViewById(R.id.blank_state_layout);
        blankStateImage = view.findViewById(R.id.blank_state_image);
        blankStateImage.setImageResource(R.drawable.zc_blackslate_feeds);
        blankStateText = view.findViewById(R.id.blank_state_text);
        // The list type decides the empty-state message; the search message is used only when
        // listType matches none of the four named types and search text exists, and otherwise the
        // text stays empty.
        String text = "";
        if (listType.equals("bookmarkedTownhallStreams")) {
            text = getContext().getResources().getString(R.string.empty_townhall_bookmarks);
        } else if (listType.equals("liveTownhalls")) {
            text = getContext().getResources().getString(R.string.empty_townhall_ongoing);
        } else if (listType.equals("completedTownhalls")) {
            text = getContext().getResources().getString(R.string.empty_townhall_completed);
        } else if (listType.equals("upcomingTownhalls")) {
            text = getContext().getResources().getString(R.string.empty_townhall_upcoming);
        } else if (!StringUtils.isEmpty(searchString)) {
            text = getContext().getResources().getString(R.string.search_no_result);
        }
        blankStateText.setText(text);

        // The loading view stays up until getStringValue gets a non-null response.
        loadingLayout.setVisibility(View.VISIBLE);
        blankStateLayout.setVisibility(View.GONE);

        if (listType.equals("bookmarkedTownhallStreams")) {
            listRecyclerView.setBackgroundColor(getResources().getColor(R.color.feed_bg));
        } else {
            listRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // Refresh starts over from the first page: it hides the footer, empties the backing list
        // and clears the controller's stream list and cursor, so the response replaces the list.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            isLoading = true;
            if (listType.equals("bookmarkedTownhallStreams")) {
                townhallBookmarksAdapter.setFooterEnabled(false);
                townhallBookmarksModelArrayList = new ArrayList<>();
            } else {
                townhallListRecyclerViewAdapter.setFooterEnabled(false);
                townhallViewModelArrayList = new ArrayList<>();
            }
            townhallListController.setTownhallSingleStreamModelArrayList(null);
            townhallListController.setModifiedTime(null);
            townhallListController.callTownhallApi();
        });

    }


    void setListeners() {
        // Registered from onViewCreated because the Activity Result API requires registration
        // before the fragment reaches the started state.
        townhallQuestionDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            try {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Stays -1 when the detail screen returns no position.
                    int position = -1;
                    if (result.getData() != null && result.getData().hasExtra("position")) {
                        position = result.getData().getIntExtra("position", -1);
                    }
                    // A deleted question is dropped from the bookmarks list; other list types
                    // ignore deletion here.
                    if (result.getData() != null && result.getData().hasExtra("isDeleted") && result.getData().getBooleanExtra("isDeleted", false)) {
                        if (listType.equals("bookmarkedTownhallStreams")) {
                            townhallBookmarksModelArrayList.remove(position);
                            townhallBookmarksAdapter.setSingleStreamModels(townhallBookmarksModelArrayList);
                            townhallBookmarksAdapter.notifyDataSetChanged();
                        }
                    } else if (result.getData() != null && result.getData().hasExtra("selectedObj") && !StringUtils.isEmpty(result.getData().getStringExtra("selectedObj"))) {
                        // selectedObj carries the updated question as a JSON string.
                        JSONObject streamJson = new JSONObject(result.getData().getStringExtra("selectedObj"));
                        if (listType.equals("bookmarkedTownhallStreams")) {
                            // A question that is no longer bookmarked no longer belongs in this
                            // list, so its row is removed.
                            if (!streamJson.optBoolean("isBookmarked", false)) {
                                townhallBookmarksModelArrayList.remove(position);
                                townhallBookmarksAdapter.setSingleStreamModels(townhallBookmarksModelArrayList);
                                townhallBookmarksAdapter.notifyDataSetChanged();
                            } else if (position >= 0 && townhallBookmarksModelArrayList != null && townhallBookmarksModelArrayList.size() > position) {

                                townhallBookmarksModelArrayList.get(position).setBestAnswered(streamJson.optBoolean("isBestAnswered", false));
                                townhallBookmarksModelArrayList.get(position).setStreamTitle(streamJson.optString("streamTitle"));
                                townhallBookmarksModelArrayList.get(position).setCommentCount(streamJson.optInt("commentCount", 0));
                                townhallBookmarksModelArrayList.get(position).setAnswersCount(streamJson.optInt("answersCount", 0));
                                townhallBookmarksModelArrayList.get(position).setFormattedTimeLong(streamJson.optLong("formattedTimeLong", 0L));
                                townhallBookmarksModelArrayList.get(position).setStreamFormatedTime(streamJson.optString("streamFormatedTime"));
                                townhallBookmarksModelArrayList.get(position).setUpvoteCount(streamJson.optInt("upvoteCount"));
                                townhallBookmarksModelArrayList.get(position).setDownvoteCount(streamJson.optInt("downvoteCount"));
                                townhallBookmarksModelArrayList.get(position).setPanelistAnswered(result.getData().getBooleanExtra("isPanelistAnswered", streamJson.optBoolean("isPanelistAnswered", false)));
                                townhallBookmarksModelArrayList.get(position).setPanelistAnswered(streamJson.optBoolean("isPanelistAnswered"));
                                townhallBookmarksModelArrayList.get(position).setImages(streamJson.optJSONArray("images"));
                                townhallBookmarksModelArrayList.get(position).setFileAttachments(streamJson.optJSONArray("fileAttachments"));
                                townhallBookmarksModelArrayList.get(position).setStreamStringContent(streamJson.optString("streamStringContent"));
                                townhallBookmarksAdapter.setSingleStreamModels(townhallBookmarksModelArrayList);

                                // Only the changed row is rebound instead of the whole list.
                                townhallBookmarksAdapter.notifyItemChanged(position);


                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the result is logged, and whatever changes came
                // before it stay applied.
                PrintStackTrack.printStackTrack(e);
            }

        });

        // Loads the next page at the end of the list and hides/shows the toolbar while scrolling
        listRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Pixel thresholds: the toolbar hides after more than 120 px of downward travel while
            // shown, and reappears after more than 20 px of upward travel while hidden.
            final int hideThreshold = 120;
            final int hideThresholdDown = 20;
            int verticalOffset;
            boolean scrollingUp;
            int scrolledDistance = 0;
            boolean controlsVisible = true;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // Paging is checked on scroll-state changes rather than on every scroll frame.
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    int visisbleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // Pull-to-refresh works only when the first item is fully visible; a value of
                    // 0, or -1 when no item is fully visible, keeps it enabled.
                    if (visisbleItemPosition > 0) {
                        swipeRefreshLayout.setEnabled(false);
                    } else {
                        swipeRefreshLayout.setEnabled(true);
                    }
                    // Asks for the next page once the last item is visible and a cursor exists;
                    // for example, with 20 items and last visible index 19, 19 + 1 >= 20 passes.
                    if (((lastVisibleItemPosition + 1) >= totalItemCount) && !StringUtils.isEmpty(getModifiedTime())) {
                        if (!isLoading) {
                            if (listType.equals("bookmarkedTownhallStreams")) {
                                // The footer is shown while the page loads and is hidden again in
                                // getStringValue.
                                townhallBookmarksAdapter.setFooterEnabled(true);
                                townhallBookmarksAdapter.notifyDataSetChanged();
                            } else {
                                townhallListRecyclerViewAdapter.setFooterEnabled(true);
                                townhallListRecyclerViewAdapter.notifyDataSetChanged();
                            }

                            // The stored cursor goes to the controller before the call so it
                            // fetches the page after it.
                            townhallListController.setModifiedTime(getModifiedTime());
                            isLoading = true;
                            townhallListController.callTownhallApi();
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
                // Example: while the toolbar is shown, dy values of 60, 40 and 30 sum to 130,
                // which passes 120, so the toolbar hides and the count resets to 0.
                if (scrolledDistance > hideThreshold && controlsVisible) {
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).toolbarAnimateHide();
                    }
                    controlsVisible = false;
                    scrolledDistance = 0;
                } else if (scrolledDistance < -hideThresholdDown && !controlsVisible) {
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).toolbarAnimateShow();
                    }
                    controlsVisible = true;
                    scrolledDistance = 0;
                }

                // Only movement toward the next toggle is added, so scrolling the other way does
                // not lower the count; it resets only when the toolbar toggles.
                if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                    scrolledDistance += dy;
                }

            }


        });


    }


    /**
     * Builds both adapters whatever the list type, then attaches the one matching listType; with
     * no context nothing is created and the adapter fields stay null.
     */
    void setListRecyclerView() {

        if (fragmentContext != null) {
            townhallBookmarksAdapter = new TownhallStreamsRecyclerviewAdapter(fragmentContext, onItemClicked);
            townhallBookmarksAdapter.setListType("bookmarkedTownhallStreams");
            townhallListRecyclerViewAdapter = new TownhallListRecyclerViewAdapter(fragmentContext, listType);
            linearLayoutManager = new CustomLinearLayoutManager(fragmentContext, LinearLayoutManager.VERTICAL, false);
            listRecyclerView.setLayoutManager(linearLayoutManager);
            // The 16 dp divider size is converted to pixels for the decoration.
            SimpleDividerItemDecoration simpleDivider = new SimpleDividerItemDecoration(getResources(), Utils.int2dp(fragmentContext, 16));
            simpleDivider.setMargin(0, 0, 0, 0);
            listRecyclerView.addItemDecoration(simpleDivider);
            if (listType.equals("bookmarkedTownhallStreams")) {
                listRecyclerView.setAdapter(townhallBookmarksAdapter);
            } else {
                listRecyclerView.setAdapter(townhallListRecyclerViewAdapter);
            }
        }

    }


    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }


    /**
     * Called by the controller with each response.
     */
    @Override
    public void getStringValue(JSONObject jsonObject) {

        try {
            // The spinner and loading flag are cleared before the null check, so a null response
            // still allows later refresh and paging but leaves the loading view shown.
            swipeRefreshLayout.setRefreshing(false);
            isLoading = false;
            if (jsonObject == null)
                return;

            loadingLayout.setVisibility(View.GONE);
            if (jsonObject.optString("result", "failure").equalsIgnoreCase("success")) {
                // A missing or empty modifiedTime stores null, which ends paging.
                if (!StringUtils.isEmpty(jsonObject.optString("modifiedTime", ""))) {
                    setModifiedTime(jsonObject.optString("modifiedTime"));
                } else {
                    setModifiedTime(null);
                }


                if (listType.equals("bookmarkedTownhallStreams")) {
                    townhallBookmarksAdapter.setFooterEnabled(false);
                    // A non-empty list gets the new page appended at its end; an empty or null
                    // list is replaced by whatever list the controller returns.
                    if (townhallBookmarksModelArrayList != null && townhallBookmarksModelArrayList.size() > 0) {
                        if (townhallListController.getSingleStreamArrayList() != null && townhallListController.getSingleStreamArrayList().size() > 0) {
                            townhallBookmarksModelArrayList.addAll(townhallBookmarksModelArrayList.size(), townhallListController.getSingleStreamArrayList());
                        }
                    } else {
                        townhallBookmarksModelArrayList = townhallListController.getSingleStreamArrayList();
                    }
                    townhallBookmarksAdapter.setSingleStreamModels(townhallBookmarksModelArrayList);
                    townhallBookmarksAdapter.notifyDataSetChanged();
                } else {
                    townhallListRecyclerViewAdapter.setFooterEnabled(false);
                    if (townhallViewModelArrayList != null && townhallViewModelArrayList.size() > 0) {
                        if (townhallListController.getTownhallViewModels() != null && townhallListController.getTownhallViewModels().size() > 0) {
                            townhallViewModelArrayList.addAll(townhallViewModelArrayList.size(), townhallListController.getTownhallViewModels());
                        }
                    } else {
                        townhallViewModelArrayList = townhallListController.getTownhallViewModels();
                    }
                    townhallListRecyclerViewAdapter.setTownhallViewModels(townhallViewModelArrayList);
                    townhallListRecyclerViewAdapter.notifyDataSetChanged();
                }
                // The empty state depends on both lists; the unused mode's list stays at its
                // initial empty value, so in practice only the active list counts.
                if ((townhallBookmarksModelArrayList != null && townhallBookmarksModelArrayList.size() > 0) || (townhallViewModelArrayList != null && townhallViewModelArrayList.size() > 0)) {
                    blankStateLayout.setVisibility(View.GONE);
                } else {
                    blankStateLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // On a non-success result the adapter is cleared and the empty state shown, but
                // the backing list fields keep their contents.
                if (listType.equals("bookmarkedTownhallStreams")) {
                    townhallBookmarksAdapter.setSingleStreamModels(null);
                    townhallBookmarksAdapter.notifyDataSetChanged();
                } else {
                    townhallListRecyclerViewAdapter.setTownhallViewModels(null);
                    townhallListRecyclerViewAdapter.notifyDataSetChanged();
                }
                blankStateLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Parsing or view errors are logged, and the list keeps its last state.
            PrintStackTrack.printStackTrack(e);
        }

    }


}
