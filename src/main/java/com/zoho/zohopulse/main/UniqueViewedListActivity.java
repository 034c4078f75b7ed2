/*
 * Shows the users who viewed a stream post or a comment, loaded from the server into a searchable,
 * sortable list. onCreate binds the views, reads the action type from the intent and calls
 * checkAndLoadList, which builds a URL from the action type, the id extra, the current scope and
 * any chosen sort, then posts it through the shared JsonRequest. The success callback reads the
 * object keyed by the action type and either reports a failure (snackbar or blank state) or passes
 * its usersDetails array to loadMemberListAdapter. The sort popup changes sortByType and isAscSort
 * and reloads; search text filters the adapter, and getStringValue reacts to the isEmpty flag it
 * receives as the adapter's callback.
 */
package com.zoho.zohopulse.main;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.LikedMemberListAdapter;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;
import com.zoho.zohopulse.main.userslists.UniqueViewedUsersListAdapter;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomLinearLayoutManager;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniqueViewedListActivity extends ParentActivity implements View.OnClickListener, CallBackJSONObject {

    TextView titleTxt;
    ImageView backBtn, sortIcon;
    ProgressBar progressLayout;
    RecyclerView likedMemberRecyclerView;
    CustomLinearLayoutManager mLayoutManager_feed;
    LikedMemberListAdapter likedMemberListAdapter;
    UniqueViewedUsersListAdapter uniqueViewedUsersListAdapter;
    RelativeLayout parentLayout;
    LinearLayout blanksStateLayout;
    CustomTextView blankStateText, blankStateTitle;
    CustomEditText searchView;
    View searchLine;
    ImageView blankStateImage;
    /**
     * Null until the user picks a sort in the popup; it is then "byTime" or "byAlpha". While null,
     * stream requests carry no sort parameters and the popup preselects the time group.
     */
    String sortByType = null;
    /**
     * Read together with sortByType: true means oldest first for "byTime" and ascending for
     * "byAlpha".
     */
    boolean isAscSort = false;

    /**
     * Kept as fields so each listener can detach and then reattach the other while clearing the
     * opposite group.
     */
    RadioGroup.OnCheckedChangeListener alphaListener = null;
    RadioGroup.OnCheckedChangeListener timeListener = null;

    /**
     * Selects which endpoint checkAndLoadList calls and is also the key of the response object
     * that holds the result.
     */
    String actionType;

    /**
     * One instance is reused for every load, including reloads after a sort change or a retry.
     */
    final JsonRequest jsonRequest = new JsonRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because every later step dereferences the bound views, and
        // getValueFromIntent must run before checkAndLoadList because actionType picks the URL.
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.fragment_liked_member_list, parentContainer);
        initView();
        initRecyclerView();
        getValueFromIntent();
        checkAndLoadList();
        clickListener();
        setTitle();
    }

    private void clickListener() {
        backBtn.setOnClickListener(this);
        sortIcon.setOnClickListener(view -> setSortPopUp());
        // Filtering goes to whichever adapter is non-null. Before the first successful load both
        // are null, so typing has no effect.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (likedMemberListAdapter != null) {
                    likedMemberListAdapter.getFilter().filter(charSequence);
                } else if (uniqueViewedUsersListAdapter != null) {
                    uniqueViewedUsersListAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setTitle() {
        String title = getString(R.string.views);
        titleTxt.setText(title);
    }

    private void initRecyclerView() {
        mLayoutManager_feed = new CustomLinearLayoutManager(this);
        mLayoutManager_feed.setOrientation(RecyclerView.VERTICAL);
        likedMemberRecyclerView.setLayoutManager(mLayoutManager_feed);
        likedMemberRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
    }

    private void getValueFromIntent() {
        // A missing extra becomes an empty string, which matches neither branch in
        // checkAndLoadList, so no request is sent and the progress bar stays visible.
        actionType = getIntent().hasExtra("action_type") ? getIntent().getStringExtra("action_type") : "";
    }

    private void initView() {
        // A failure in any lookup is only logged, so fields bound after the failing line stay
        // null.
        try {
            backBtn = findViewById(R.id.back_btn);
            sortIcon = findViewById(R.id.sort_icon);
            progressLayout = findViewById(R.id.progress_bar);
            titleTxt = findViewById(R.id.title_member_list);
            parentLayout = findViewById(R.id.parent_layout);
            likedMemberRecyclerView = findViewById(R.id.liked_member_list);
            searchView = findViewById(R.id.search_view);
            searchView.setHint(getString(R.string.search_users));
            searchLine = findViewById(R.id.list_start_line);
            blanksStateLayout = findViewById(R.id.no_item_lay);
            blankStateText = findViewById(R.id.blank_state_text);
            blankStateTitle = findViewById(R.id.blank_state_title);
            blankStateImage = findViewById(R.id.blank_state_image);
            titleTxt.setTypeface(TypeFaceUtil.getFontFromAssets(UniqueViewedListActivity.this, getResources().getString(R.string.bold_font)));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void setSortPopUp() {
        // A new popup view is inflated on every tap, so the radio state is rebuilt from the fields
        // each time.
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.time_alphabet_sort_layout, null, false);
        PopupWindow popupWindow = CommonUtilUI.getPopupWindow(UniqueViewedListActivity.this, popUpView);

        if (popUpView != null) {
            ConstraintLayout constraintLayout = popUpView.findViewById(R.id.parent_layout);
            RadioGroup timeSortGroup = popUpView.findViewById(R.id.sort_by_time_group);
            RadioGroup alphabetSortGroup = popUpView.findViewById(R.id.alphabetical_group);
            // No sort chosen yet counts as time sort; for example, isAscSort false with sortByType
            // null checks recent_option and leaves the alphabetical group empty.
            if (sortByType == null || sortByType.equals("byTime")) {
                timeSortGroup.check(isAscSort ? R.id.oldest_option : R.id.recent_option);
                alphabetSortGroup.clearCheck();
            } else {
                timeSortGroup.clearCheck();
                alphabetSortGroup.check(isAscSort ? R.id.asc_option : R.id.desc_option);
            }

            constraintLayout.setOnClickListener(view -> {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });
            // Choosing "oldest" gives sortByType "byTime" and isAscSort true. The alphabetical
            // group is cleared with its listener detached because clearCheck reports a change,
            // which would otherwise run alphaListener and reload a second time.
            timeListener = (group, checkedId) -> {
                sortByType = "byTime";
                isAscSort = checkedId == R.id.oldest_option;
                if (alphabetSortGroup != null) {
                    alphabetSortGroup.setOnCheckedChangeListener(null);
                    alphabetSortGroup.clearCheck();
                    alphabetSortGroup.setOnCheckedChangeListener(alphaListener);
                }
                checkAndLoadList();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            };
            // Mirror of timeListener: choosing ascending gives "byAlpha" with isAscSort true, and
            // the time group is cleared without triggering timeListener.
            alphaListener = (group, checkedId) -> {
                sortByType = "byAlpha";
                isAscSort = checkedId == R.id.asc_option;
                if (timeSortGroup != null) {
                    timeSortGroup.setOnCheckedChangeListener(null);
                    timeSortGroup.clearCheck();
                    timeSortGroup.setOnCheckedChangeListener(timeListener);
                }
                checkAndLoadList();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            };

            // Listeners are attached only after the preselecting check calls above, so opening the
            // popup does not start a reload.
            if (timeSortGroup != null)
                timeSortGroup.setOnCheckedChangeListener(timeListener);
            if (alphabetSortGroup != null)
                alphabetSortGroup.setOnCheckedChangeListener(alphaListener);
        }
        if (popupWindow != null) {
            // Centered over parentLayout; tapping the popup's root layout dismisses it without
            // changing the sort.
            popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
        }
    }

    private void checkAndLoadList() {
        // Shown before the request; only the network callbacks, the offline branch or
        // loadMemberListAdapter hide it again.
        progressLayout.setVisibility(View.VISIBLE);
        if (actionType != null && actionType.equalsIgnoreCase("streamViewUniqueUsers")) {
            // The "streamId" extra is read on every call, so reloads after a sort change fetch the
            // same post.
            String streamId = getIntent().getStringExtra("streamId");
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putString("streamId", streamId);
            if (sortByType != null) {
                bundle.putString("sortByType", sortByType);
                bundle.putBoolean("isAscSort", isAscSort);
            }
            loadUrlList(ConnectAPIHandler.INSTANCE.getViewCountStreamUrl(bundle));
        } else if (actionType != null && actionType.equalsIgnoreCase("viewCountComment")) {
            // The comment id arrives under the same "streamId" extra, and this branch never adds
            // the sort parameters, so sorting does not change a comment request.
            String commentId = getIntent().getStringExtra("streamId");
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putString("commentId", commentId);
            loadUrlList(ConnectAPIHandler.INSTANCE.getViewCountCommentUrl(bundle));
        }
    }

    private void loadUrlList(String url) {
        try {
            // Offline calls return before any request is made and take the branch further down.
            boolean isNetworkAvailable = NetworkUtil.isInternetavailable(this);
            if (isNetworkAvailable) {
                RestRequestCallback restRequest = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        progressLayout.setVisibility(View.GONE);
                        // The payload is expected to be nested under the action type key, for
                        // example {"streamViewUniqueUsers": {"result": ..., "usersDetails":
                        // [...]}}. A missing "result" counts as success.
                        if (jsonObject.has(actionType)) {
                            try {
                                if (jsonObject.getJSONObject(actionType).optString("result", "success")
                                        .equalsIgnoreCase("failure")) {
                                    //failure response
                                    if (likedMemberListAdapter != null && likedMemberListAdapter.getItemCount() > 0) {
                                        if (!StringUtils.isEmpty(jsonObject.getJSONObject(actionType).optString("error", ""))
                                                && jsonObject.getJSONObject(actionType).optString("error", "").equalsIgnoreCase("GUEST_COMMENTS")) {
                                            Utils.toastMsgSnackBar(getString(R.string.guest_comments_post_view_count_warning), parentLayout);
                                        } else {
                                            Utils.toastMsgSnackBar(jsonObject.getJSONObject(actionType).optString("reason", getString(R.string.something_went_wrong)), parentLayout);
                                        }
                                    } else if (uniqueViewedUsersListAdapter != null && uniqueViewedUsersListAdapter.getItemCount() > 0) {
                                        if (!StringUtils.isEmpty(jsonObject.getJSONObject(actionType).optString("error", ""))
                                                && jsonObject.getJSONObject(actionType).optString("error", "").equalsIgnoreCase("GUEST_COMMENTS")) {
                                            Utils.toastMsgSnackBar(getString(R.string.guest_comments_post_view_count_warning), parentLayout);
                                        } else {
                                            Utils.toastMsgSnackBar(jsonObject.getJSONObject(actionType).optString("reason", getString(R.string.something_went_wrong)), parentLayout);
                                        }
                                    } else {
                                        // With nothing on screen, the failure becomes the blank
                                        // state. Its title is hidden first and shown again only
                                        // for GUEST_COMMENTS.
                                        blanksStateLayout.setVisibility(View.VISIBLE);
                                        blankStateTitle.setVisibility(View.GONE);
                                        if (!StringUtils.isEmpty(jsonObject.getJSONObject(actionType).optString("error", ""))
                                                && jsonObject.getJSONObject(actionType).optString("error", "").equalsIgnoreCase("GUEST_COMMENTS")) {
                                            blankStateTitle.setVisibility(View.VISIBLE);
                                            blankStateTitle.setText(getString(R.string.info_not_available));
                                            blankStateText.setText(getString(R.string.guest_comments_post_view_count_warning));
                                            blankStateImage.setImageResource(R.drawable.ic_hidepost);
                                        } else {
                                            blankStateImage.setImageResource(R.drawable.zc_blackslate_feeds);
                                            blankStateText.setText(jsonObject.getJSONObject(actionType).optString("reason", getString(R.string.something_went_wrong)));
                                        }
                                    }
                                } else {
                                    // A success payload without "usersDetails" throws here; the
                                    // exception is only logged and the screen keeps its previous
                                    // contents.
                                    JSONArray membersArray = jsonObject.getJSONObject(actionType).getJSONArray("usersDetails");
                                    loadMemberListAdapter(membersArray);
                                }
                            } catch (JSONException e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        } else {
                            // A response lacking the action type key shows the error and then
                            // always closes the activity, even when a list was already displayed.
                            if (likedMemberListAdapter != null && likedMemberListAdapter.getItemCount() > 0) {
                                Utils.toastMsgSnackBar(getString(R.string.something_went_wrong), parentLayout);
                            } else if (uniqueViewedUsersListAdapter != null && uniqueViewedUsersListAdapter.getItemCount() > 0) {
                                Utils.toastMsgSnackBar(getString(R.string.something_went_wrong), parentLayout);
                            } else {
                                blanksStateLayout.setVisibility(View.VISIBLE);
                                blankStateText.setText(getString(R.string.something_went_wrong));
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Errors only hide the progress bar and show no message, so a first-load
                        // error leaves an empty screen.
                        progressLayout.setVisibility(View.GONE);
                    }
                };

                jsonRequest.requestPost(this, actionType, url, restRequest);

            } else {
                progressLayout.setVisibility(View.GONE);
                // With rows already shown, the snackbar offers a retry that calls checkAndLoadList
                // again. On an empty screen, the blank state shows the message with no retry
                // action.
                if (likedMemberListAdapter != null && likedMemberListAdapter.getItemCount() > 0) {
                    Utils.snackBarNoNetwork(getString(R.string.network_not_available), getString(R.string.retry), new SnackBarCallBack() {
                        @Override
                        public void onClick(View view) {
                            checkAndLoadList();
                        }
                    }, parentLayout);
                } else if (uniqueViewedUsersListAdapter != null && uniqueViewedUsersListAdapter.getItemCount() > 0) {
                    Utils.snackBarNoNetwork(getString(R.string.network_not_available), getString(R.string.retry), new SnackBarCallBack() {
                        @Override
                        public void onClick(View view) {
                            checkAndLoadList();
                        }
                    }, parentLayout);
                } else {
                    blanksStateLayout.setVisibility(View.VISIBLE);
                    blankStateText.setText(getString(R.string.network_not_available));
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void loadMemberListAdapter(JSONArray membersArray) {
        try {
            // Also hides the progress bar because this method is the end of a successful load.
            progressLayout.setVisibility(View.GONE);
            if (membersArray != null && membersArray.length() > 0) {
                blanksStateLayout.setVisibility(View.GONE);
                // The search field appears only for lists longer than 8: 9 members show it, 8 or
                // fewer hide it.
                if (membersArray.length() > 8) {
                    searchView.setVisibility(View.VISIBLE);
                    searchLine.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.GONE);
                    searchLine.setVisibility(View.GONE);
                }
                sortIcon.setVisibility(View.VISIBLE);

                // Gson maps each element of the JSON array onto a UserDetailsMainModel through the
                // reflected list type.
                ArrayList<UserDetailsMainModel> memberList = new Gson().fromJson(membersArray.toString(), new TypeToken<ArrayList<UserDetailsMainModel>>() {
                }.getType());

                // The first load creates the adapter with this activity as its callback. Later
                // loads, such as after a sort change, replace its data and redraw every row.
                if (uniqueViewedUsersListAdapter == null) {
                    uniqueViewedUsersListAdapter = new UniqueViewedUsersListAdapter(memberList, this);
                    likedMemberRecyclerView.setAdapter(uniqueViewedUsersListAdapter);
                } else {
                    uniqueViewedUsersListAdapter.updateUsersList(memberList, false);
                    uniqueViewedUsersListAdapter.notifyDataSetChanged();
                }

            } else {
                // A null or empty array hides search and sort and shows the "none viewed" blank
                // state.
                searchView.setVisibility(View.GONE);
                searchLine.setVisibility(View.GONE);
                sortIcon.setVisibility(View.GONE);
                blanksStateLayout.setVisibility(View.VISIBLE);
                blankStateText.setText(getString(R.string.none_viewed_this_post));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void getStringValue(JSONObject jsonObject) {
        if (jsonObject != null) {
            // An empty result shows the blank state, worded as an empty search when search text
            // exists and as "none viewed" otherwise. Sorting is hidden because there is nothing to
            // sort.
            if (jsonObject.optBoolean("isEmpty", false)) {
                blanksStateLayout.setVisibility(View.VISIBLE);
                if (searchView.getText() != null && !searchView.getText().toString().isEmpty()) {
                    blankStateText.setText(getString(R.string.empty_search_result));
                } else {
                    blankStateText.setText(getString(R.string.none_viewed_this_post));
                }
                sortIcon.setVisibility(View.GONE);
            } else {
                // The sort icon returns only when the search box is empty and an adapter still has
                // rows; during a search it stays hidden.
                if (searchView.getText() != null && !searchView.getText().toString().isEmpty()) {
                    sortIcon.setVisibility(View.GONE);
                } else if (likedMemberListAdapter != null && likedMemberListAdapter.getItemCount() > 0) {
                    sortIcon.setVisibility(View.VISIBLE);
                } else if (uniqueViewedUsersListAdapter != null && uniqueViewedUsersListAdapter.getItemCount() > 0) {
                    sortIcon.setVisibility(View.VISIBLE);
                } else {
                    sortIcon.setVisibility(View.GONE);
                }
                blanksStateLayout.setVisibility(View.GONE);
            }
        }
    }
}
