/*
 * Shows a scrollable list of people for one of many contexts named by the "action_type" argument,
 * such as likes, votes, followers, group members or event invitees. For server-backed types, it
 * builds a base URL through ConnectAPIHandler, fetches pages with POST requests and appends each
 * page to likedMemberList. For argument-backed types, it parses a JSON array passed in the
 * arguments and renders it once. loadUrlList clears isFetching before a request, and
 * loadMemberListAdapter sets it after a non-empty render. The scroll listener asks for the next
 * page only while both hasMore and isFetching hold, and the back button removes the fragment after
 * asking the host to hide its container.
 */
package com.zoho.zohopulse.fragment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.LikedMemberListAdapter;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.audioRecord.uiUtils.UtilsKt;
import com.zoho.zohopulse.callback.FollowUnFollowCallBack;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.main.BlogListActivity;
import com.zoho.zohopulse.main.GroupListActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.main.townhall.TownhallDetailActivity;
import com.zoho.zohopulse.viewutils.CustomLinearLayoutManager;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ItemShadowDecorator;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references, the paging state and the accumulated member array. These are set in
 * onCreateView and onActivityCreated, and the request callback, scroll listener and back button
 * read them afterwards.
 */
public class LikedMemberListFragment extends Fragment {

    LinearLayout progressLayout;
    ImageView backBtn, blankStateImg;
    TextView titleTxt;
    RecyclerView likedMemberRecyclerView;
    /**
     * Set in onAttach only when the host activity is a ProfileDetailActivity; otherwise it stays
     * null and the adapter is built without a follow callback.
     */
    FollowUnFollowCallBack followUnFollowCallBack;
    CustomTextView blankStateText;
    View noItemLay;
    /**
     * Read once from the "action_type" argument and used to choose the title, the data source and
     * the blank-state text. For argument-backed types it is also the key under which the member
     * array is stored.
     */
    String actionType;
    /**
     * Full URL of the next request. After a page arrives it is rebuilt as URLCOPY plus a startLmt
     * parameter.
     */
    String URL = "";
    /**
     * Base URL without paging. Each next-page URL is rebuilt from it, so startLmt parameters never
     * pile up on one another.
     */
    String URLCOPY = "";
    /**
     * Request tag passed to JsonRequest.requestPost together with URL.
     */
    String Tag = "";
    /**
     * Members gathered across all pages. It is recreated empty in onActivityCreated before any
     * branch appends to it, and handed by reference to the adapter when the adapter is first
     * built.
     */
    JSONArray likedMemberList ;
    /**
     * The section of the most recent response that was read; it is replaced on each successful
     * page.
     */
    JSONObject likedObj = new JSONObject();
    LikedMemberListAdapter likedMemberListAdapter;
    /**
     * True while the server may have more pages; loadUrlList sends nothing when it is false.
     */
    boolean hasMore = false;
    /**
     * Cleared when a request starts and set only after a non-empty list is rendered. A scroll that
     * reaches the end while a page is pending therefore does not send a second request.
     */
    boolean isFetching = false;
    /**
     * One request helper, reused for every page this fragment loads.
     */
    final JsonRequest jsonRequest = new JsonRequest();
    /**
     * Used by the scroll listener to compare the last visible position with the item count.
     */
    private CustomLinearLayoutManager mLayoutManager_feed;

    /**
     * Inflates the layout and looks up the views. If inflation throws it returns null; a failure
     * during lookup or styling is only logged, and the partly set-up view is still returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_liked_member_list, container, false);
            try {
                backBtn = view.findViewById(R.id.back_btn);
                progressLayout = view.findViewById(R.id.loading_layout);
                titleTxt = view.findViewById(R.id.title_member_list);
                noItemLay = view.findViewById(R.id.no_item_lay);
                blankStateText = view.findViewById(R.id.blank_state_text);
                blankStateImg = view.findViewById(R.id.blank_state_image);
                // The blank-state image is always hidden; only the text of the no-item layout is
                // ever shown.
                blankStateImg.setVisibility(View.GONE);
                likedMemberRecyclerView = view.findViewById(R.id.liked_member_list);

                titleTxt.setTypeface(TypeFaceUtil.getFontFromAssets(getContext(), getResources().getString(R.string.bold_font)));
                // The back arrow tint and the title colour follow the dark mode check: white in
                // dark mode, black otherwise.
                int textColor = UtilsKt.isDarkMode(getContext()) ? Color.WHITE : Color.BLACK;
                backBtn.setImageTintList(ColorStateList.valueOf(textColor));
                titleTxt.setTextColor(textColor);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return view;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Sets up the list and then, by action type, either starts the first request or renders
     * members passed in the arguments. It relies on onCreateView having found the views; a null
     * view reference throws and is only logged.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            // Reset to an empty array so that first-page appends and the empty check in
            // loadMemberListAdapter start from zero.
            likedMemberList = new JSONArray();

            // The progress layout stays visible until loadUrlList or loadMemberListAdapter hides
            // it.
            progressLayout.setVisibility(View.VISIBLE);

            // Registered before any adapter exists. The listener touches the adapter only once a
            // non-empty render has set isFetching.
            likedMemberRecyclerView.addOnScrollListener(recyclerViewScrollLis);

            mLayoutManager_feed = new CustomLinearLayoutManager(getActivity());
            mLayoutManager_feed.setOrientation(RecyclerView.VERTICAL);
            likedMemberRecyclerView.setLayoutManager(mLayoutManager_feed);
            // The drawable is cast to NinePatchDrawable, so R.drawable.container has to be a
            // nine-patch. Otherwise this throws, and the rest of the setup, including the first
            // request, is skipped.
            likedMemberRecyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.container)));

            // Arguments are required here; with none this throws, and the remaining setup is only
            // logged.
            actionType = getArguments().getString("action_type");

            // A "title" argument sets the first title. Most branches below overwrite it, but
            // streamMembers, eventInvitees and unmatched STATUS_FOR values keep it.
            if (getArguments().keySet().contains("title")) {
                titleTxt.setText(getArguments().getString("title"));
            } else {
                titleTxt.setText("");
            }

            // Follower and following lists send the "streamId" argument as "userId". The title is
            // chosen from the action type, not from the "title" argument.
            if (actionType != null && (actionType.equals("userFollowers") || actionType.equals("userFollowings"))) {
                titleTxt.setText(getString(actionType.equals("userFollowers")? R.string.followers:R.string.following));

                String streamID = getArguments().getString("streamId");
                Bundle bundle = new Bundle();
                bundle.putString("scopeID",AppController.getInstance().getCurrentScopeId());
                bundle.putString("userId", streamID);

                if (actionType.equals("userFollowers")) {
                    URL = ConnectAPIHandler.INSTANCE.userFollowers(bundle);
                } else {
                    URL = ConnectAPIHandler.INSTANCE.userFollowings(bundle);
                }

                // The paging fields must be set before loadUrlList runs: URL for this request,
                // URLCOPY for later pages, and hasMore true, because loadUrlList sends nothing
                // while hasMore is false.
                Tag = actionType;
                URLCOPY = URL;
                hasMore = true;
                loadUrlList();
            } else if (actionType != null && (actionType.equalsIgnoreCase("streamLikedMembers") || actionType.equalsIgnoreCase("upVotedMembers") || actionType.equalsIgnoreCase("downVotedMembers"))) {
                if (actionType.equalsIgnoreCase("upVotedMembers") || actionType.equalsIgnoreCase("downVotedMembers"))
                    titleTxt.setText(R.string.people_who_voted);
                else
                    titleTxt.setText(R.string.people_who_like_this);

                String streamID = getArguments().getString("streamId");
                Bundle bundle = new Bundle();
                bundle.putString("scopeID",AppController.getInstance().getCurrentScopeId());
                bundle.putString("streamId", streamID);

                URL = ConnectAPIHandler.INSTANCE.streamLikedMembers(bundle);

                // URLCOPY keeps the unpaged base URL; paging rebuilds from URLCOPY.
                URLCOPY = URL;
                Tag = actionType;
                hasMore = true;
                loadUrlList();
            } else if (actionType != null && actionType.equalsIgnoreCase("commentLikedMembers")) {
                titleTxt.setText(getString(R.string.people_who_like_this));
                String streamID = getArguments().getString("streamId");

                Bundle bundle = new Bundle();
                bundle.putString("scopeID",AppController.getInstance().getCurrentScopeId());
                bundle.putString("commentId", streamID);

                URL = ConnectAPIHandler.INSTANCE.commentLikedMembers(bundle);

                URLCOPY = URL;
                Tag = actionType;
                hasMore = true;
                loadUrlList();
            } else if (actionType != null && (actionType.equalsIgnoreCase("streamMembers") || actionType.equalsIgnoreCase("eventInvitees"))) {
                try {
                    if (titleTxt.getText().toString().length() == 0)
                        titleTxt.setText(getString(R.string.shared_privately));

                    String streamID = getArguments().getString("streamId");
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID",AppController.getInstance().getCurrentScopeId());
                    bundle.putString("streamId", streamID);

                    if(actionType.equalsIgnoreCase("streamMembers")) {
                        // Only streamMembers asks for user details; eventInvitees sends just the
                        // scope and stream id.
                        bundle.putBoolean("showUserDetails", true);
                        URL = ConnectAPIHandler.INSTANCE.streamMembers(bundle);
                    } else {
                        URL = ConnectAPIHandler.INSTANCE.eventInvitees(bundle);
                    }

                    URLCOPY = URL;
                    Tag = actionType;
                    hasMore = true;
                    loadUrlList();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType != null && (actionType.equalsIgnoreCase("badgemembers"))) {
                try {

                    titleTxt.setText(R.string.users_awarded);
                    hasMore = false;
                    String badgemembers = getArguments().getString("badgemembersList","");
                    if (!TextUtils.isEmpty(badgemembers) && badgemembers.startsWith("[") && badgemembers.endsWith("]")) {

                        likedMemberList = new JSONArray(badgemembers);
                        loadMemberListAdapter();
                    }

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType != null && (actionType.equalsIgnoreCase("commentPrivateMembers"))) {
                try {

                    titleTxt.setText(R.string.shared_privately);
                    hasMore = false;
                    String commentPrivateMembers = getArguments().getString("commentPrivateMembers","");
                    if (!TextUtils.isEmpty(commentPrivateMembers) && commentPrivateMembers.startsWith("[") && commentPrivateMembers.endsWith("]")) {

                        likedMemberList = new JSONArray(commentPrivateMembers);
                        loadMemberListAdapter();
                    }

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType != null && actionType.equalsIgnoreCase("groupMembers")) {
                titleTxt.setText(getString(R.string.group_members));
                String streamID = getArguments().getString("partitionstreamId");

                Bundle bundle = new Bundle();
                bundle.putString("scopeID",AppController.getInstance().getCurrentScopeId());
                bundle.putString("partitionId", streamID);

                URL = ConnectAPIHandler.INSTANCE.getGroupMembersUrl(bundle);

                URLCOPY = URL;
                Tag = "groupMembers";
                hasMore = true;
                loadUrlList();
            } else if (actionType != null && actionType.equalsIgnoreCase("blogLikedMembers")) {
                titleTxt.setText(getString(R.string.people_who_like_this));
                String blogId = getArguments().getString("streamId");

                Bundle bundle = new Bundle();
                bundle.putString("scopeID",AppController.getInstance().getCurrentScopeId());
                bundle.putString("streamId", blogId);
                bundle.putBoolean("showUserDetails", true);

                URL = ConnectAPIHandler.INSTANCE.streamLikedMembers(bundle);

                // Strings are immutable, so this copy behaves the same as the plain assignment
                // used in the other branches.
                URLCOPY = new String(URL);
                Tag = "streamLikedMembers";
                hasMore = true;
                loadUrlList();
            } else if (actionType != null && (actionType.equalsIgnoreCase("invitees") || actionType.equalsIgnoreCase("Invited Members"))) {
                titleTxt.setText(getString(R.string.invited_members));
                try {
                    likedMemberList = new JSONArray(getArguments().getString(actionType));
                    loadMemberListAdapter();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType != null && actionType.equalsIgnoreCase("Administrators")) {
                titleTxt.setText(getString(R.string.administrators));
                try {
                    likedMemberList = new JSONArray(getArguments().getString(actionType));
                    loadMemberListAdapter();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType != null && actionType.equalsIgnoreCase(getContext().getString(R.string.panelist_with_organiser))) {
                titleTxt.setText(getContext().getString(R.string.panelist_with_organiser));
                try {
                    likedMemberList = new JSONArray(getArguments().getString(actionType));
                    loadMemberListAdapter();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType != null && actionType.equalsIgnoreCase("attendees")) {
                titleTxt.setText(getString(R.string.attendees));
                try {
                    likedMemberList = new JSONArray(getArguments().getString(actionType));
                    loadMemberListAdapter();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType != null && actionType.equalsIgnoreCase("participants")) {
                titleTxt.setText(getString(R.string.participants_text));
                try {
                    likedMemberList = new JSONArray(getArguments().getString(actionType));
                    loadMemberListAdapter();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType != null && actionType.equalsIgnoreCase("follow")) {
                titleTxt.setText(getString(R.string.people_being_followed));
                try {
                    likedMemberList = new JSONArray(getArguments().getString(actionType));
                    loadMemberListAdapter();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType.equalsIgnoreCase(getString(R.string.task_assignee)) || actionType.equalsIgnoreCase(getString(R.string.task_chklist_assignee))) {
                try {
                    titleTxt.setText(actionType);
                    likedMemberList = new JSONArray(getArguments().getString(actionType));
                    loadMemberListAdapter();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType != null && actionType.equalsIgnoreCase("Group Members")) {
                try {
                    titleTxt.setText(getString(R.string.group_members));
                    likedMemberList = new JSONArray(getArguments().getString(actionType));
                    loadMemberListAdapter();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType != null && actionType.equalsIgnoreCase("groupAdminList")) {
                titleTxt.setText(getString(R.string.group_administrators));
                try {
                    likedMemberList = new JSONArray(getArguments().getString(actionType));
                    loadMemberListAdapter();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType != null && actionType.equalsIgnoreCase("votedMembers")) {
                titleTxt.setText(getString(R.string.people_who_vote));
                try {
                    likedMemberList = new JSONArray(getArguments().getString(actionType));
                    loadMemberListAdapter();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (actionType != null && actionType.startsWith("STATUS_FOR")) {

                if (actionType.equalsIgnoreCase("STATUS_FOR_ADDED_MEMBER"))
                    titleTxt.setText(getString(R.string.people_added_group));
                else if (actionType.equalsIgnoreCase("STATUS_FOR_JOINED_MEMBER"))
                    titleTxt.setText(getString(R.string.people_joined_grp));
                else if (actionType.equalsIgnoreCase("STATUS_FOR_MEMBER_REMOVED"))
                    titleTxt.setText(getString(R.string.people_removed_grp));
                else if (actionType.equalsIgnoreCase("STATUS_FOR_MEMBER_LEFT"))
                    titleTxt.setText(R.string.people_left_grp);
                try {
                    likedMemberList = new JSONArray(getArguments().getString(actionType));
                    loadMemberListAdapter();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            // The back button is wired last. An exception that escapes a branch above to the outer
            // catch leaves the button without a listener.
            backBtn.setOnClickListener(view -> {
                try {
                    removeItself();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Pages on scroll state changes, not on every scrolled pixel; onScrolled does nothing.
     */
    RecyclerView.OnScrollListener recyclerViewScrollLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                // When offline, every scroll state change shows the network toast, and no page is
                // requested.
                if (NetworkUtil.isInternetavailable(getContext())) {
                    // Load the next page once the last item is visible and no request is pending
                    if(mLayoutManager_feed.getItemCount()-1 == ((mLayoutManager_feed.findLastVisibleItemPosition()))) {
                        // hasMore is false after the final page, and isFetching is false while a
                        // request is pending, so both must hold. The footer shown here is switched
                        // off again in loadMemberListAdapter.
                        if(hasMore && isFetching) {
                            likedMemberListAdapter.setFooterEnabled(true);
                            likedMemberListAdapter.notifyDataSetChanged();
                            loadUrlList();
                        }
                    }
                } else {
                    CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                }
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

        }
    };

    /**
     * Sends one POST for the current URL when hasMore is set and the device is online; otherwise
     * it only hides the progress layout. The callback appends the page, works out the next URL and
     * hasMore from startLmt, and re-renders through loadMemberListAdapter.
     */
    public void loadUrlList() {
        try {

            if(hasMore) {
                // Cleared before the request so the scroll listener cannot start another until
                // this page has been rendered.
                isFetching = false;
                if (NetworkUtil.isInternetavailable(getContext())) {

                    RestRequestCallback restRequestCallback = new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            try {
                                // Progress is hidden before parsing, so a parse failure below
                                // leaves the screen without a spinner and without the new rows.
                                progressLayout.setVisibility(View.GONE);
                                // Only the first matching response key is used, in this order.
                                // Each new page is appended to the members already loaded.
                                if (jsonObject.has("streamLikedMembers")) {
                                    likedObj = jsonObject.getJSONObject("streamLikedMembers");
                                    appendMembers(likedObj.getJSONArray("usersDetails"));
                                } else if (jsonObject.has("commentLikedMembers")) {
                                    likedObj = jsonObject.getJSONObject("commentLikedMembers");
                                    appendMembers(likedObj.getJSONArray("usersDetails"));
                                } else if (jsonObject.has("streamMembers")) {
                                    likedObj = jsonObject.getJSONObject("streamMembers");
                                    // Each streamMembers response is appended to the list. The
                                    // signed-in user is left out, and partitions follow the
                                    // users, each tagged with isPartition.

                                    if(likedObj.has("usersDetails")) {
                                        // A member whose id matches CommonUtils.getUserId,
                                        // ignoring case, is skipped. An entry without an "id"
                                        // throws JSONException, which ends this page in the catch
                                        // below without rendering.
                                        for(int i = 0; i < likedObj.getJSONArray("usersDetails").length(); i++) {
                                            if(!likedObj.getJSONArray("usersDetails").getJSONObject(i).getString("id").equalsIgnoreCase(CommonUtils.getUserId())) {
                                                likedMemberList.put(likedObj.getJSONArray("usersDetails").getJSONObject(i));
                                            }
                                        }
                                    }

                                    if(likedObj.has("partitions")) {
                                        for(int i = 0; i < likedObj.getJSONArray("partitions").length(); i++) {
                                            // JSONObject.put returns the same object, so the
                                            // partition entry itself carries isPartition when it
                                            // is appended.
                                            likedMemberList.put(likedObj.getJSONArray("partitions").getJSONObject(i).put("isPartition", true));
                                        }
                                    }
                                } else if (jsonObject.has("eventInvitees")) {
                                    // Invitees are appended to whatever likedMemberList already
                                    // holds.
                                    likedObj = jsonObject.getJSONObject("eventInvitees");

                                    // Uses the same filtering as streamMembers: the signed-in user
                                    // is skipped, and partitions are appended after the users with
                                    // isPartition set.
                                    if(likedObj.has("usersDetails")) {
                                        for(int i = 0; i < likedObj.getJSONArray("usersDetails").length(); i++) {
                                            if(!likedObj.getJSONArray("usersDetails").getJSONObject(i).getString("id").equalsIgnoreCase(CommonUtils.getUserId())) {
                                                likedMemberList.put(likedObj.getJSONArray("usersDetails").getJSONObject(i));
                                            }
                                        }
                                    }

                                    if(likedObj.has("partitions")) {
                                        for(int i = 0; i < likedObj.getJSONArray("partitions").length(); i++) {
                                            likedMemberList.put(likedObj.getJSONArray("partitions").getJSONObject(i).put("isPartition", true));
                                        }
                                    }
                                } else if (jsonObject.has("groupMembers")) {
                                    likedObj = jsonObject.getJSONObject("groupMembers");
                                    // When nothing is loaded yet, the response array itself
                                    // becomes likedMemberList; later pages copy their entries into
                                    // it one by one.
                                    if (likedMemberList.length() > 0) {
                                        for (int i = 0; i < likedObj.getJSONArray("usersDetails").length(); i++)
                                            likedMemberList.put(likedObj.getJSONArray("usersDetails").getJSONObject(i));
                                    } else
                                        likedMemberList = likedObj.getJSONArray("usersDetails");
                                } else if (jsonObject.has("getDirectoryUserDetails")) {
                                    likedObj = jsonObject.getJSONObject("getDirectoryUserDetails");
                                    if (likedMemberList.length() > 0) {
                                        for (int i = 0; i < likedObj.getJSONArray("usersDetails").length(); i++)
                                            likedMemberList.put(likedObj.getJSONArray("usersDetails").getJSONObject(i));
                                    } else
                                        likedMemberList = likedObj.getJSONArray("usersDetails");
                                    // Overwrites startLmt in the response from the count now
                                    // loaded, so the check below reads this value. With 20 members
                                    // the next request starts from 21; with none, startLmt is 0,
                                    // which ends paging.
                                    jsonObject.put("startLmt", likedMemberList.length() == 0 ? 0 : likedMemberList.length() + 1);
                                } else if (jsonObject.has("blogLikedMembers")) {
                                    likedObj = jsonObject.getJSONObject("blogLikedMembers");
                                    appendMembers(likedObj.getJSONArray("usersDetails"));
                                } else if (jsonObject.has("userFollowers")) {
                                    likedObj = jsonObject.getJSONObject("userFollowers");
                                    appendMembers(likedObj.getJSONArray("usersDetails"));
                                } else if (jsonObject.has("userFollowings")) {
                                    likedObj = jsonObject.getJSONObject("userFollowings");
                                    appendMembers(likedObj.getJSONArray("usersDetails"));
                                }

                                // Paging continues only when the response carries a positive
                                // startLmt. For example, startLmt 21 gives URLCOPY followed by
                                // "&startLmt=21"; a missing or zero startLmt sets hasMore false,
                                // and later scrolls send nothing.
                                if (jsonObject.has("startLmt") && jsonObject.getInt("startLmt") > 0) {

                                    // The empty check reads usersDetails at the top level of the
                                    // response, not inside likedObj. An empty top-level array ends
                                    // paging, while its absence keeps hasMore true.
                                    if (jsonObject.has("usersDetails") && jsonObject.getJSONArray("usersDetails").length() == 0) {
                                        hasMore = false;
                                    } else {
                                        hasMore = true;
                                    }

                                    URL = new String(URLCOPY);
                                    URL = URL + "&startLmt=" + jsonObject.getInt("startLmt");

                                } else {
                                    hasMore = false;
                                }

                                // Runs after every successful response, including one whose key
                                // matched no branch. The unchanged list is then re-rendered, and
                                // isFetching is set again if the list holds members.
                                loadMemberListAdapter();
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            try {
                                progressLayout.setVisibility(View.GONE);
                                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                    };

                    // requireContext throws once the fragment is detached; the outer catch logs
                    // it, and no request is sent.
                    jsonRequest.requestPost(requireContext(), Tag, URL, restRequestCallback);
                } else {
                    // Offline with pages still left: progress is hidden, nothing is sent, and
                    // isFetching remains false.
                    progressLayout.setVisibility(View.GONE);
                }
            } else {
                progressLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Appends each object of one page to likedMemberList in order. An empty array adds nothing,
     * and a non-object entry throws JSONException to the caller.
     */
    private void appendMembers(JSONArray users) throws JSONException {
        for (int i = 0; i < users.length(); i++)
            likedMemberList.put(users.getJSONObject(i));
    }

    /**
     * Asks the first matching host to hide its fragment container, then removes this fragment with
     * the zoom animations and pops the back stack. BlogListActivity and GroupListActivity are
     * checked as parent fragments and the other three as activities; with no match, the container
     * is left as it is.
     */
    public void removeItself(){
        try{
            if (getParentFragment() != null && getParentFragment() instanceof BlogListActivity) {
                ((BlogListActivity) getParentFragment()).goneFragmentContainer();
            }else if(getActivity() instanceof ProfileDetailActivity) {
                ((ProfileDetailActivity) getActivity()).goneFragmentContainer();
            }else if(getParentFragment() instanceof GroupListActivity){
                ((GroupListActivity) getParentFragment()).goneFragmentContainer();
            }else if(getActivity() instanceof ConversationActivity){
                ((ConversationActivity) getActivity()).goneFragmentContainer();
            }else if (getActivity() instanceof TownhallDetailActivity) {
                ((TownhallDetailActivity) getActivity()).goneFragmentContainer();
            }
            // getActivity returns null once detached; the resulting exception is caught, and the
            // fragment is not removed.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction().setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out);
            tx.remove(this);
            tx.commit();
            // popBackStack is asynchronous and pops the top back-stack entry after the explicit
            // remove has been committed.
            fm.popBackStack();
        }catch (Exception e){
            try {
                PrintStackTrack.printStackTrack(e);
            }catch (Exception ex){
                PrintStackTrack.printStackTrack(ex);
            }
        }
    }

    /**
     * Renders likedMemberList. It builds the adapter on first use; otherwise it hands the list to
     * the existing adapter and drops the loading footer. An empty list shows a blank state only
     * for follower and following lists.
     */
    public void loadMemberListAdapter() {
        try {
            progressLayout.setVisibility(View.GONE);
            noItemLay.setVisibility(View.GONE);
            if (likedMemberList != null && likedMemberList.length() > 0) {
                if (likedMemberListAdapter == null) {

                    // Built once with the list reference; later pages reuse this adapter through
                    // updateAdapterValues.
                    likedMemberListAdapter = new LikedMemberListAdapter(likedMemberList, getActivity(), null, false);
                    // The follow callback from onAttach is attached only here, when the adapter is
                    // created.
                    if (followUnFollowCallBack != null)
                        likedMemberListAdapter.setFollowUnFollowCallBack(followUnFollowCallBack);
                    likedMemberRecyclerView.setAdapter(likedMemberListAdapter);
                } else {
                    likedMemberListAdapter.setFooterEnabled(false);
                    likedMemberListAdapter.updateAdapterValues(likedMemberList, false);
                    likedMemberListAdapter.notifyDataSetChanged();
                }

                // Re-arms paging for the scroll listener; it stays false after an empty result.
                isFetching = true;
            } else if (actionType != null) {
                noItemLay.setVisibility(View.VISIBLE);
                if (actionType.equalsIgnoreCase("userFollowings")) {

                    // The "isUserProfile" flag chooses between wording for the signed-in user's
                    // own profile and wording for someone else's.
                    if (getArguments() != null && getArguments().containsKey("isUserProfile") && getArguments().getBoolean("isUserProfile")) {
                        blankStateText.setText(getText(R.string.you_not_followed_anyone));
                    } else {
                        blankStateText.setText(getText(R.string.not_following_anyone));
                    }

                } else if (actionType.equalsIgnoreCase("userFollowers")) {

                    if (getArguments() != null && getArguments().containsKey("isUserProfile") && getArguments().getBoolean("isUserProfile")) {
                        blankStateText.setText(getText(R.string.you_no_follower));
                    } else {
                        blankStateText.setText(getText(R.string.follow_this_user));
                    }
                } else {
                    noItemLay.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * When the host is a ProfileDetailActivity, the host becomes the follow callback. Attachment
     * happens before the views are created, so the callback is in place before
     * loadMemberListAdapter first builds the adapter.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        try {
            if (activity instanceof ProfileDetailActivity) {
                followUnFollowCallBack = (ProfileDetailActivity) activity;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
