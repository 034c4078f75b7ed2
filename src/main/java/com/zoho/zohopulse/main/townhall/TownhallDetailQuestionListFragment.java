/*
 * Shows one townhall's questions as a paged list, with loading done by a TownhallListController
 * that reports back through getStringValue. Arguments read in onCreate set the sort, filter,
 * townhall id or URL and the anonymous flag. onViewCreated then binds the views, registers the
 * result launcher and scroll listener, and starts the first load. Each successful response
 * replaces the list with the controller's models and stores the response's modifiedTime as the
 * cursor for the next page, which scrolling to the end requests while no load is running. Tapping
 * a row opens TownhallQuestionActivity, and its result removes or patches that row.
 */
package com.zoho.zohopulse.main.townhall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.TownhallStreamsRecyclerviewAdapter;
import com.zoho.zohopulse.callback.CallBackEmpty;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.model.TownhallStreamModel;
import com.zoho.zohopulse.viewutils.CustomLinearLayoutManager;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Implements CallBackJSONObject so the controller built with this fragment can hand each API
 * response to getStringValue.
 */
public class TownhallDetailQuestionListFragment extends Fragment implements CallBackJSONObject {

    Context fragmentContext;
    LinearLayout blankStateLayout, loadingLayout;
    View fab;
    RecyclerView listRecyclerView;
    CustomLinearLayoutManager linearLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView blankStateImage;
    CustomTextView blankStateText;
    /**
     * Passed to the TownhallListController constructor to pick which list the controller loads.
     */
    String listType = "townhallStreams";

    /**
     * Default sort, replaced only when the arguments carry a "sortType" key.
     */
    String sortType = "createdTimeDesc";
    /**
     * filterType may stay null; the activity result handler compares it with "unanswered" and
     * "answered" to decide whether an edited question still belongs in the list.
     */
    String filterType, townhallId, townhallUrl;
    /**
     * Positions from clicks and activity results index into this list, which each successful
     * response replaces with the controller's list.
     */
    ArrayList<TownhallStreamModel> townhallViewModelArrayList = new ArrayList<>();
    TownhallStreamsRecyclerviewAdapter townhallStreamsRecyclerviewAdapter;
    /**
     * Paging cursor taken from the last response; null or empty means no further page is requested
     * on scroll.
     */
    String modifiedTime;

    TownhallListController townhallListController;
    /**
     * Set true before every callTownhallApi and back to false in getStringValue, so the scroll
     * listener never starts a second request while one is pending.
     */
    boolean isLoading = false;

    ActivityResultLauncher<Intent> townhallQuestionDetailLauncher = null;
    /**
     * One-shot listener run after the next response and then cleared.
     */
    CallBackEmpty callBackEmpty;
    boolean isAnonymousEnabled;

    /**
     * Only keys present in the arguments overwrite the field defaults, so a missing "sortType"
     * keeps "createdTimeDesc".
     */
    void getArgumentsValue() {
        if (getArguments() != null) {
            if (getArguments().containsKey("sortType")) {
                sortType = getArguments().getString("sortType");
            }
            if (getArguments().containsKey("filterType")) {
                filterType = getArguments().getString("filterType");
            }

            if (getArguments().containsKey("townhallId")) {
                townhallId = getArguments().getString("townhallId");
            }
            if (getArguments().containsKey("townhallUrl")) {
                townhallUrl = getArguments().getString("townhallUrl");
            }
            if (getArguments().containsKey("isAnonymousEnabled")) {
                isAnonymousEnabled = getArguments().getBoolean("isAnonymousEnabled");
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so the values are in place before onViewCreated configures the
        // controller.
        getArgumentsValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_list_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first because setListeners and the adapter setup use listRecyclerView;
        // the scroll listener reads linearLayoutManager only when scrolling, after
        // onActivityCreated has created it.
        initViews(view);
        setListeners();
        onActivityCreated();
    }


    /**
     * Resolves the context, builds the adapter, passes only non-empty settings to a new controller
     * and starts the first load.
     */
    private void onActivityCreated() {
        fragmentContext = getContext();
        // The create button is taken only from a TownhallDetailActivity host; otherwise fab stays
        // null and the scroll listener skips its hide and show animations.
        if (fragmentContext instanceof TownhallDetailActivity) {
            fab = ((TownhallDetailActivity) fragmentContext).getCreateFab();
        }
        setListRecyclerView();
        // Marked loading before the call so a scroll event during the first load cannot trigger a
        // page request.
        isLoading = true;
        townhallListController = new TownhallListController(listType, this, getActivity());
        if (!StringUtils.isEmpty(townhallId)) {
            townhallListController.setTownhallId(townhallId);
        }
        if (!StringUtils.isEmpty(townhallUrl)) {
            townhallListController.setTownhallUrl(townhallUrl);
        }
        if (!StringUtils.isEmpty(sortType)) {
            townhallListController.setSortType(sortType);
        }
        if (!StringUtils.isEmpty(filterType)) {
            townhallListController.setFilterType(filterType);
        }
        townhallListController.callTownhallApi();
    }

    private void initViews(View view) {
        loadingLayout = view.findViewById(R.id.loading_layout);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        listRecyclerView = view.findViewById(R.id.list_recyclerview);

        blankStateLayout = view.findViewById(R.id.blank_state_layout);
        blankStateImage = view.findViewById(R.id.blank_state_image);
        blankStateText = view.findViewById(R.id.blank_state_text);

        blankStateImage.setImageResource(R.drawable.zc_blackslate_feeds);

        // Pull-to-refresh is turned off; reloading happens only through onRefresh. The loading
        // layout stays visible until getStringValue hides it.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        listRecyclerView.setVisibility(View.VISIBLE);
        blankStateLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    //set listeners to layout.
    void setListeners() {
        // Handles the result of TownhallQuestionActivity, using the "position" extra that
        // onItemClicked put in the intent to find the row.
        townhallQuestionDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                try {
                    if (result.getData() != null) {
                        int position = -1;
                        if (result.getData().hasExtra("position")) {
                            position = result.getData().getIntExtra("position", -1);
                        }

                        // A deleted question is removed and the whole list is rebound, since every
                        // later row shifts up by one.
                        if (result.getData().hasExtra("isDeleted") && result.getData().getBooleanExtra("isDeleted", false)) {
                            townhallViewModelArrayList.remove(position);
                            townhallStreamsRecyclerviewAdapter.setSingleStreamModels(townhallViewModelArrayList);
                            townhallStreamsRecyclerviewAdapter.notifyDataSetChanged();
                            return;
                        }

                        // "selectedObj" carries the updated question as a JSON string; an empty or
                        // absent value leaves the row untouched.
                        if (result.getData().hasExtra("selectedObj") && !StringUtils.isEmpty(result.getData().getStringExtra("selectedObj"))) {
                            JSONObject obj = new JSONObject(result.getData().getStringExtra("selectedObj"));

                            // the question no longer matches the current filter, so it leaves the list
                            if (obj.optInt("answersCount", 0) > 0 && "unanswered".equals(filterType) || obj.optInt("answersCount", 0) <= 0 && "answered".equals(filterType)) {
                                // && binds tighter than ||, so for example answersCount 2 under
                                // filter "unanswered", or 0 under "answered", lands here; under
                                // any other filter, including null, the row is kept and updated
                                // below.
                                townhallViewModelArrayList.remove(position);
                                townhallStreamsRecyclerviewAdapter.setSingleStreamModels(townhallViewModelArrayList);
                                townhallStreamsRecyclerviewAdapter.notifyDataSetChanged();
                                return;
                            }

                            // The update runs only when the position is inside the current list;
                            // otherwise nothing changes.
                            if (position >= 0 && townhallViewModelArrayList != null && townhallViewModelArrayList.size() > position) {
                                townhallViewModelArrayList.get(position).setBestAnswered(obj.optBoolean("isBestAnswered", false));
                                townhallViewModelArrayList.get(position).setStreamTitle(obj.optString("streamTitle"));
                                townhallViewModelArrayList.get(position).setCommentCount(obj.optInt("directCommentsCount", 0));
                                townhallViewModelArrayList.get(position).setAnswersCount(obj.optInt("answersCount", 0));
                                townhallViewModelArrayList.get(position).setFormattedTimeLong(obj.optLong("formattedTimeLong", 0));
                                townhallViewModelArrayList.get(position).setStreamFormatedTime(obj.optString("streamFormatedTime"));
                                townhallViewModelArrayList.get(position).setUpvoteCount(obj.optInt("upvoteCount"));
                                townhallViewModelArrayList.get(position).setDownvoteCount(obj.optInt("downvoteCount"));
                                // The "isPanelistAnswered" extra wins over the JSON field, which
                                // serves only as the default when the extra is absent.
                                townhallViewModelArrayList.get(position).setPanelistAnswered(result.getData().getBooleanExtra("isPanelistAnswered", obj.optBoolean("isPanelistAnswered", false)));
                                townhallViewModelArrayList.get(position).setImages(obj.optJSONArray("images"));
                                townhallViewModelArrayList.get(position).setFileAttachments(obj.optJSONArray("fileAttachments"));
                                townhallViewModelArrayList.get(position).setStreamStringContent(obj.optString("streamStringContent"));
                                // This second call decides the final best-answered flag: true only
                                // when "bestComment" exists with a non-empty id, whatever
                                // "isBestAnswered" said above.
                                townhallViewModelArrayList.get(position).setBestAnswered(obj.optJSONObject("bestComment") != null && !StringUtils.isEmpty(obj.optJSONObject("bestComment").optString("id")));

                                townhallStreamsRecyclerviewAdapter.setSingleStreamModels(townhallViewModelArrayList);
                                // Only the changed row is rebound, keeping the scroll position and
                                // the other rows as they are.
                                townhallStreamsRecyclerviewAdapter.notifyItemChanged(position);
                            }
                        }

                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        });


        // Drives three things on scroll: loading the next page, hiding or showing the create
        // button, and asking the adapter to translate the views of visible rows.
        listRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int verticalOffset;
            boolean scrollingUp;
            final int hideThreshold = 120;
            final int hideThresholdDown = 20;
            int scrolledDistance = 0;
            boolean controlsVisible = true;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                    int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // A page is requested when the last item is visible and a cursor exists that
                    // differs from the controller's; with 20 items and lastVisible 19, 19 + 1 >=
                    // 20 holds.
                    if (lastVisible + 1 >= totalItemCount && !StringUtils.isEmpty(getModifiedTime()) && !getModifiedTime().equals(townhallListController.getModifiedTime())) {
                        if (!isLoading) {
                            // The footer becomes an extra row at index totalItemCount, which
                            // getStringValue later removes as the last item.
                            townhallStreamsRecyclerviewAdapter.setFooterEnabled(true);
                            townhallStreamsRecyclerviewAdapter.notifyItemInserted(totalItemCount);
                            // The controller gets the cursor before the call so the request
                            // fetches the rows after it, and the equality test above stops the
                            // same page from being requested twice.
                            townhallListController.setModifiedTime(getModifiedTime());
                            isLoading = true;
                            townhallListController.callTownhallApi();
                        }
                    }
                    if (linearLayoutManager != null) {
                        int firstVal = linearLayoutManager.findFirstVisibleItemPosition();
                        int lastVal = linearLayoutManager.findLastVisibleItemPosition();
                        int lastCompletelyVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                        // translateViewCallUsingPos is called once for the first and last visible
                        // rows and once for each fully visible row between them, skipping those
                        // two so none is handled twice.
                        townhallStreamsRecyclerviewAdapter.translateViewCallUsingPos(firstVal);
                        if (lastVal != firstVal) {
                            townhallStreamsRecyclerviewAdapter.translateViewCallUsingPos(lastVal);
                        }

                        if (lastCompletelyVisibleItem > firstVisibleItem) {
                            for (int i = firstVisibleItem; i <= lastCompletelyVisibleItem; i++) {
                                if (i != firstVal && i != lastVal) {
                                    townhallStreamsRecyclerviewAdapter.translateViewCallUsingPos(i);
                                }
                            }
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
                // Hiding needs more than 120 pixels of downward scroll, showing more than 20
                // upward; the distance resets to zero after each switch.
                if (scrolledDistance > hideThreshold && controlsVisible) {
                    if (fab != null) {
                        CommonUtilUI.toolbarAnimateHide(fab);
                    }
                    controlsVisible = false;
                    scrolledDistance = 0;
                } else if (scrolledDistance < -hideThresholdDown && !controlsVisible) {
                    if (fab != null) {
                        CommonUtilUI.toolbarAnimateShow(fab);
                    }
                    controlsVisible = true;
                    scrolledDistance = 0;
                }

                // Distance builds up only in the direction that would switch the button: while
                // visible, three dy of 50 give 150, and the next callback hides it.
                if (controlsVisible && dy > 0 || !controlsVisible && dy < 0) {
                    scrolledDistance += dy;
                }
            }
        });

        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Clears the cursor and gives the controller an empty list so the response holds only a fresh
     * first page in the current sort.
     */
    public void onRefresh() {
        setModifiedTime(null);
        isLoading = true;
        if (townhallListController != null) {
            townhallListController.setSortType(sortType);
            townhallListController.setTownhallSingleStreamModelArrayList(new ArrayList<>());
            townhallListController.setModifiedTime(getModifiedTime());
            townhallListController.callTownhallApi();
        }
    }

    /**
     * The given callback runs once, after the next response reaches getStringValue.
     */
    public void onRefresh(CallBackEmpty callBack) {
        this.callBackEmpty = callBack;
        onRefresh();
    }

    //setup RecyclerView recyclerView
    void setListRecyclerView() {
        // The adapter and layout manager are created only when a context is available; the click
        // handler is handed to the adapter here.
        if (fragmentContext != null) {
            townhallStreamsRecyclerviewAdapter = new TownhallStreamsRecyclerviewAdapter(fragmentContext, onItemClicked);
            townhallStreamsRecyclerviewAdapter.setAnonymousEnabled(isAnonymousEnabled);
            linearLayoutManager = new CustomLinearLayoutManager(fragmentContext, RecyclerView.VERTICAL, false);
            listRecyclerView.setLayoutManager(linearLayoutManager);
            listRecyclerView.setBackgroundColor(getResources().getColor(R.color.feed_bg));
            listRecyclerView.setAdapter(townhallStreamsRecyclerviewAdapter);
        }
    }

    /**
     * Opens the question only for a non-negative position and a non-empty stream id, passing the
     * position so the result handler can find the row again.
     */
    Function2<Integer, String, Void> onItemClicked = (position, streamId) -> {
        if (position != null && position >= 0 && !StringUtils.isEmpty(streamId)) {
            Intent answerIntent = new Intent(requireContext(), TownhallQuestionActivity.class);
            answerIntent.putExtra("position", position);
            answerIntent.putExtra("streamId", streamId);
            if (townhallViewModelArrayList != null && position < townhallViewModelArrayList.size()) {
                // The row's current panelist-answered state is sent along and may come back in the
                // result as the same extra.
                answerIntent.putExtra("isPanelistAnswered", townhallViewModelArrayList.get(position).isPanelistAnswered());
            }
            if (townhallQuestionDetailLauncher != null) {
                townhallQuestionDetailLauncher.launch(answerIntent);
            }
        }
        return null;
    };

    /**
     * The field keeps the value for setListRecyclerView when the adapter does not exist yet; an
     * existing adapter is updated at once.
     */
    public void setAnonymousEnabled(boolean anonymousEnabled){
        this.isAnonymousEnabled = anonymousEnabled;
        if(townhallStreamsRecyclerviewAdapter!=null){
            townhallStreamsRecyclerviewAdapter.setAnonymousEnabled(anonymousEnabled);
        }
    }

    /**
     * Binds the current list to the adapter and shows the blank state when the list is null or
     * empty.
     */
    public void setValuesInRecyclerView() {
        townhallStreamsRecyclerviewAdapter.setSingleStreamModels(townhallViewModelArrayList);
        if (townhallViewModelArrayList != null && townhallViewModelArrayList.size() > 0) {
            blankStateLayout.setVisibility(View.GONE);
            townhallStreamsRecyclerviewAdapter.notifyDataSetChanged();
        } else {
            blankStateLayout.setVisibility(View.VISIBLE);
        }

        // Waits 200 ms so the rows have been laid out before the visible positions are read and
        // translated.
        new Handler().postDelayed(() -> {
            int firstVal = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVal = linearLayoutManager.findLastVisibleItemPosition();

            townhallStreamsRecyclerviewAdapter.translateViewCallUsingPos(firstVal);
            if (lastVal != firstVal) {
                townhallStreamsRecyclerviewAdapter.translateViewCallUsingPos(lastVal);
            }

        }, 200);
    }

    @Override
    public void getStringValue(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                swipeRefreshLayout.setRefreshing(false);
                // The footer, when shown, is the adapter's last item, so it is removed at
                // getItemCount() - 1.
                if (townhallStreamsRecyclerviewAdapter != null && townhallStreamsRecyclerviewAdapter.isFooterEnabled()) {
                    int pos = townhallStreamsRecyclerviewAdapter.getItemCount() - 1;
                    townhallStreamsRecyclerviewAdapter.setFooterEnabled(false);
                    townhallStreamsRecyclerviewAdapter.notifyItemRemoved(pos);
                }

                // The host activity is told the refresh finished, along with this fragment's
                // filter.
                if (getActivity() instanceof TownhallDetailActivity) {
                    ((TownhallDetailActivity) getActivity()).onRefreshCompleted(filterType);
                }

                // Only a "result" of "success", in any case, counts as success; a missing key
                // falls back to "failure".
                if (jsonObject.optString("result", "failure").equalsIgnoreCase("success")) {

                    ArrayList<TownhallStreamModel> details = null;

                    if (townhallListController.getSingleStreamArrayList() != null) {
                        details = townhallListController.getSingleStreamArrayList();
                    }

                    // The list is replaced by the controller's list, which may be null.
                    townhallViewModelArrayList = details;

                    // A non-empty modifiedTime is kept only when it differs from the stored one:
                    // stored "A" and response "B" gives "B", while response "A" or empty gives
                    // null and ends paging.
                    if (!StringUtils.isEmpty(jsonObject.optString("modifiedTime", "")) && ((!StringUtils.isEmpty(getModifiedTime()) && !getModifiedTime().equals(jsonObject.optString("modifiedTime", ""))) || StringUtils.isEmpty(getModifiedTime()))) {
                        setModifiedTime(jsonObject.optString("modifiedTime"));
                    } else {
                        setModifiedTime(null);
                    }
                    setValuesInRecyclerView();
                } else {
                    // On failure the adapter is emptied and the blank state is shown.
                    townhallStreamsRecyclerviewAdapter.setSingleStreamModels(null);
                    townhallStreamsRecyclerviewAdapter.notifyDataSetChanged();
                    blankStateLayout.setVisibility(View.VISIBLE);
                }
                // The loading layout is hidden in both outcomes, and the footer flag is cleared
                // again.
                loadingLayout.setVisibility(View.GONE);
                if (townhallStreamsRecyclerviewAdapter != null) {
                    townhallStreamsRecyclerviewAdapter.setFooterEnabled(false);
                }
            }
            // Cleared so the scroll listener may request the next page.
            isLoading = false;
            if (callBackEmpty != null) {
                callBackEmpty.onClickBack();
                // Set to null after firing so the callback runs only once per
                // onRefresh(CallBackEmpty).
                callBackEmpty = null;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

}
