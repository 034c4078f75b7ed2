/*
 * Shows and edits the people and groups attached to one item, such as an event, a private stream,
 * a group, channel, board, task or private comment; the kind comes from the "usersListType" extra.
 * Each row is a JSON string in privateStreamList, which the adapter, the swipe helper and the name
 * filter all read by position, while userIds and groupIds hold the matching ids. onCreate reads
 * the intent and finds the views; the first onResume builds the suggestion helper and the list,
 * then seeds rows from countObject. A picked suggestion is either added locally (create mode) or
 * posted to a type-specific endpoint, and the row is added once the server reports success.
 * Swiping a row offers delete, confirmed and posted in edit mode. Back or send packs the rows, ids
 * and counts into a result intent and finishes.
 */
package com.zoho.zohopulse.commonUtils.UserPartition;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.MultiContentText;
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration;
import com.zoho.zohopulse.viewutils.customtouchhelper.ItemOptionButton;
import com.zoho.zohopulse.viewutils.customtouchhelper.OptionButtonItemTouchHelper;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ParentActivity, whose parentContainer receives this screen's layout in onCreate and
 * whose toolbar setup is reused through setSupportActionBar.
 */
public class UserPartitionActivity extends ParentActivity {
    Context context;
    /**
     * Incoming member summary parsed from the "countObject" extra, with optional "userDetails" and
     * "partitions" arrays. initializeCounterObjects turns those into rows and then replaces this
     * with an empty object; initiateNextAction writes the outgoing counts and member arrays back
     * into it.
     */
    JSONObject countObject;
    /**
     * Running counts of group rows and user rows. addToLocalList raises them, removeFromList
     * lowers them, and initiateNextAction returns them as "groupCount" and "userCount".
     */
    int groupCount = 0;
    int userCount;
    /**
     * Each entry is one member's JSONObject stored as a string and re-parsed on every read.
     * Indices here are the adapter positions, so every add, remove or filter must keep this list
     * and the RecyclerView in step.
     */
    ArrayList<String> privateStreamList = new ArrayList<>();
    /**
     * Non-group members added through addToLocalList; deleteUserFromList drops entries whose id
     * matches a removed member.
     */
    JSONArray invitedUserList;
    /**
     * Result codes passed to setResult: 4 for event and most other lists, 8 for the GROUP list.
     */
    int inviteMembers = 4;
    int addMemberToGroup = 8;
    boolean isCreateMode = false;
    boolean isAdmin = false;
    boolean isEditMode = false;
    /**
     * Set only when the "partitionMembers" extra starts with "[" and ends with "]"; when present,
     * setUserSearchText builds suggestions in "partition_members" mode from it instead of
     * "only_people".
     */
    JSONArray partitionMembersArray;
    /**
     * Last picked suggestion as a member object. The item click handler fills it, and
     * manageMembersTask writes this same object back into the list on a successful add.
     */
    JSONObject memberObj;
    /**
     * Separate copy of the incoming countObject, made by reparsing its string, so later changes to
     * countObject do not reach it.
     */
    JSONObject countDummyObj;
    int positionMember;
    public MultiContentText mct;
    LinearLayoutManager mLayoutManager_feed;
    MemberListAdapter memberListAdapter;
    /**
     * Snapshot of the seeded rows as JSON objects, built once in initializeCounterObjects and
     * handed to mct.populateMultiContentText.
     */
    JSONArray privateStreamJSONArray = new JSONArray();
    /**
     * Becomes true once the list differs from what the caller passed in; the text watcher enables
     * the send icon only when this is true and the list is not empty.
     */
    boolean isChanged = false;
    JsonRequest jsonRequest = new JsonRequest();
    MenuItem sendInviteesMenu;
    MenuItem addInviteesMenu;
    MenuItem searchInviteesMenu;
    SearchView searchView;
    ArrayList<String> groupIds;
    ArrayList<String> userIds;
    /**
     * Ids from the "outOfListIds" extra, passed unchanged into the MultiContentText constructors.
     */
    ArrayList<String> outOfListIds;
    String commentID;
    /**
     * Gate for the one-time setup in onResume; onCreate sets it and the first onResume clears it,
     * so returning to the screen does not rebuild the list or duplicate rows.
     */
    boolean executeOnce = true;
    private SettingsType settingsType;
    private Type usersListType;
    /**
     * Suggestion adapter taken lazily from mct the first time a row is added or removed, then
     * reused.
     */
    MultiContentText.UserSelectionAdapter uadapter;

    /**
     * Set by any removal. initiateNextAction uses it to decide whether a back press in create mode
     * with an empty list needs a confirmation dialog.
     */
    boolean isDeleted = false;
    /**
     * Rows hidden by the last name filter, and their indices at the time they were hidden, kept so
     * searchUserByName can put them back in order.
     */
    ArrayList<String> searchHiddenMembers = new ArrayList<>();
    ArrayList<Integer> searchHiddenPositions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registers this screen with AppController; onResume repeats it so the registration is
            // restored after another activity took it.
            AppController.getInstance().setCurrentActivity(this);
            getLayoutInflater().inflate(R.layout.activity_user_partion, parentContainer);
            context = this;
            if (getIntent() != null) {
                // Intent values must be read before initViews and setToolbarTitle, because the
                // hints, title and search-field visibility depend on usersListType and
                // isCreateMode.
                getIntentValues();
            }
            invitedUserList = new JSONArray();
            initViews();
            setToolbarTitle();
            // Leaves the suggestion helper, list and seeding to the first onResume.
            executeOnce = true;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    MultiAutoCompleteTextView userSearchText;
    Toolbar toolbar;
    RecyclerView membersListView;
    /**
     * Handles a tap on a suggestion. It builds a member object from the picked entry, records its
     * id in groupIds or userIds, then either adds the row at once (create mode outside edit mode)
     * or posts an add request for the current usersListType and adds the row only after the server
     * reports success.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                MultiContentText.TagPeople tagModel = (MultiContentText.TagPeople) parent.getAdapter().getItem(position);
                positionMember = position;
                String tagID = tagModel.getUserId();
                String tagPplName = tagModel.getName();
                memberObj = new JSONObject();
                // Groups carry their id under "id" and people under "zuid"; the rest of the class
                // reads optString("id", optString("zuid")), so either key is found.
                memberObj.put("name", tagPplName);
                if (tagModel.getIsGroup()) {
                    memberObj.put("id", tagID);
                } else {
                    memberObj.put("zuid", tagID);
                }
                memberObj.put("isGroup", tagModel.getIsGroup());
                memberObj.put("imageUrl", tagModel.getImgUrl());
                memberObj.put("logo", tagModel.getLogo());
                memberObj.put("bgColor", tagModel.getBgColor());
                memberObj.put("canDelete", true);
                memberObj.put("role", "MEMBER");
                // "isAdded" is false only for lists tied to a stream; manageMembersTask removes
                // the key after a successful add.
                if (streamId != null) {
                    memberObj.put("isAdded", false);
                }
                // Townhall lists accept at most 50 groups and 50 users: with 50 ids already in
                // userIds, picking a person returns with nothing added, while picking a group with
                // 10 groupIds still goes ahead.
                if (usersListType == Type.TOWNHALL_PANELISTS || usersListType == Type.TOWNHALL_ATTENDEES) {
                    if (tagModel.getIsGroup() && (groupIds != null && groupIds.size() >= 50) || (!tagModel.getIsGroup() && (userIds != null && userIds.size() >= 50))) {
                        return;
                    }
                }
                if (tagModel.getIsGroup()) {
                    if (!groupIds.contains(tagModel.getUserId())) {
                        groupIds.add(tagModel.getUserId());
                    }
                } else {
                    // A person whose id is already listed is not added again; a null userIds list
                    // is created first.
                    if (userIds == null || userIds.size() == 0 || !userIds.contains(tagModel.getUserId().trim())) {
                        if (userIds == null) {
                            userIds = new ArrayList<>();
                        }
                        userIds.add(tagModel.getUserId());
                    }
                }
                // In plain create mode nothing is sent to the server; the collected ids travel
                // back to the caller in the result intent.
                if (isCreateMode && !isEditMode) {
                    addUserToList(memberObj, tagModel.getIsGroup(), position);
                } else {
                    Bundle param = new Bundle();
                    // Every add request carries the current scope id from AppController alongside
                    // the type-specific keys.
                    param.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    String url = null;
                    String urlAction = null;
                    if (usersListType != null) {
                        // Event lists send groups as "invitedGroups" and people as "shareMembers"
                        // for assistants or "invitedMembers" for invitees; the stream id is read
                        // straight from the intent extra.
                        if (usersListType == Type.EVENT_ASSISTANTS || usersListType == Type.EVENT_INVITEES) {
                            param.putString("streamId", getIntent().getStringExtra("streamId"));
                            if (tagModel.getIsGroup()) {
                                param.putString("invitedGroups", tagModel.getUserId());
                            } else {
                                if (usersListType == Type.EVENT_ASSISTANTS) {
                                    param.putString("shareMembers", tagModel.getUserId());
                                } else {
                                    param.putString("invitedMembers", tagModel.getUserId());
                                }
                            }
                            url = ConnectAPIHandler.INSTANCE.getAddEventInviteesUrl(param);
                            urlAction = "addEventInvitees";
                            userPartitionAPI(url, memberObj, tagModel.getIsGroup(), position, urlAction);

                        } else if (usersListType == Type.STATUS) {
                            param.putString("streamId", getIntent().getStringExtra("streamId"));
                            if (tagModel.getIsGroup()) {
                                param.putString("partitionIds", tagModel.getUserId());
                            } else {
                                param.putString("userIds", tagModel.getUserId());
                            }
                            url = ConnectAPIHandler.INSTANCE.getAddStreamMembersUrl(param);
                            urlAction = "addStreamMembers";
                            userPartitionAPI(url, memberObj, tagModel.getIsGroup(), position, urlAction);
                        } else if (usersListType == Type.GROUP || (usersListType == Type.MEMBERS_SETTING && settingsType != null && (settingsType == SettingsType.GROUP || settingsType == SettingsType.MANUAL)) || (usersListType == Type.MEMBERS_SETTING && settingsType == null)) {
                            param.putString("partitionId", getIntent().getStringExtra("partitionId"));
                            param.putString("memberIds", tagModel.getUserId());
                            url = ConnectAPIHandler.INSTANCE.getAddUsersToPartition(param);
                            urlAction = "addUsersToPartition";
                            userPartitionAPI(url, memberObj, tagModel.getIsGroup(), position, urlAction);
                        } else if (usersListType == Type.CHANNEL || (usersListType == Type.MEMBERS_SETTING && settingsType != null && settingsType == SettingsType.CHANNEL)) {
                            param.putString("channelId", partitionId);
                            param.putString("memberIds", tagModel.getUserId());
                            url = ConnectAPIHandler.INSTANCE.getAddMemToChannelUrl(param);
                            urlAction = "addMembersToChannel";
                            userPartitionAPI(url, memberObj, tagModel.getIsGroup(), position, urlAction);
                        } else if (usersListType == Type.BOARD || (usersListType == Type.MEMBERS_SETTING && settingsType != null && settingsType == SettingsType.BOARD)) {
                            param.putString("boardId", partitionId);
                            param.putString("memberIds", tagModel.getUserId());
                            url = ConnectAPIHandler.INSTANCE.getAddMemToBoardUrl(param);
                            urlAction = "addMembersToBoard";
                            userPartitionAPI(url, memberObj, tagModel.getIsGroup(), position, urlAction);
                        } else if (usersListType == Type.TASK || usersListType == Type.TASK_CHECKLIST) {
                            param.putString("taskId", streamId);
                            param.putString("assigneeId", tagModel.getUserId());
                            url = ConnectAPIHandler.INSTANCE.getUpdateTaskUrl(param);
                            urlAction = "updateTask";
                            userPartitionAPI(url, memberObj, tagModel.getIsGroup(), position, urlAction);
                        } else if (usersListType == Type.TASK_FOLLOWERS) {
                            param.putString("taskId", streamId);
                            param.putString("memberId", tagModel.getUserId());
                            url = ConnectAPIHandler.INSTANCE.getAddTaskFollowerUrl(param);
                            urlAction = "addTaskFollower";
                            userPartitionAPI(url, memberObj, tagModel.getIsGroup(), position, urlAction);
                        } else if (usersListType == Type.PRIVATE_COMMENTS) {
                            param.putString("commentId", commentID);
                            param.putString("memberId", tagModel.getUserId());
                            url = ConnectAPIHandler.INSTANCE.addCommentMember(param);
                            urlAction = "addCommentMember";
                            userPartitionAPI(url, memberObj, tagModel.getIsGroup(), position, urlAction);
                        } else if (usersListType == Type.MODERATION_SETTING) {
                            param.putString("partitionId", getIntent().getStringExtra("partitionId"));
                            param.putString("userId", tagModel.getUserId());
                            url = ConnectAPIHandler.INSTANCE.getAddModToGroupUrl(param);
                            urlAction = "addModeratorToGroup";
                            userPartitionAPI(url, memberObj, tagModel.getIsGroup(), position, urlAction);
                        } else {
                            // SETTINGS and the townhall lists have no add endpoint here, so the
                            // pick is only added locally.
                            addUserToList(memberObj, tagModel.getIsGroup(), position);
                        }
                    } else {
                        addUserToList(memberObj, tagModel.getIsGroup(), position);
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    };
    /**
     * Keeps the suggestions and the send icon current while typing.
     */
    private TextWatcher inviteesTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (s.length() == 0) {
                    // Clearing the field refilters suggestions with an empty query so the full
                    // suggestion list comes back.
                    mct.getAdapter().getFilter().filter("");
                }
                if (privateStreamList.size() > 0 && isChanged) {
                    sendInviteesMenu.setIcon(getResources().getDrawable(R.drawable.ic_send_enable, null));
                } else {
                    sendInviteesMenu.setIcon(getResources().getDrawable(R.drawable.ic_send_disable, null));
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Switches the toolbar into add mode: the title hides, the search field and keyboard appear,
     * send becomes visible and this menu item hides itself. Returning false leaves the click
     * unconsumed.
     */
    MenuItem.OnMenuItemClickListener showAddMembersView = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            try {
                toolbarTitle.setVisibility(View.GONE);
                userSearchText.setVisibility(View.VISIBLE);
                userSearchText.setCursorVisible(true);
                CommonUtilUI.showKeyboard(UserPartitionActivity.this, userSearchText);
                sendInviteesMenu.setVisible(true);
                item.setVisible(false);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return false;
        }
    };
    /**
     * Id of the stream, event or task the list belongs to; null when the "streamId" extra is
     * missing, which also sends deletes down the local branch of deleteUserFromList.
     */
    String streamId;
    String partitionId;
    CustomTextView toolbarTitle;
    Typeface boldTypeFace;
    /**
     * Collapsing the search action calls filterByRole(null), which restores every row hidden by
     * the name filter.
     */
    MenuItem.OnActionExpandListener searchExpandListener = new MenuItem.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            try {
                filterByRole(null);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return true;
        }
    };
    /**
     * Refilters the member rows on every change of the query; submit adds nothing.
     */
    SearchView.OnQueryTextListener searchUser = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            try {
                filterByRole(newText);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return false;
        }
    };

    /**
     * Copies the intent extras into fields. An unknown "usersListType" or "settingsType" name
     * makes valueOf throw; the catch then leaves every later field at its default, including a
     * null countObject.
     */
    private void getIntentValues() {
        try {
            isCreateMode = getIntent().getBooleanExtra("isCreateMode", false);
            isEditMode = getIntent().getBooleanExtra("isEditMode", false);
            isAdmin = getIntent().getBooleanExtra("isAdmin", false);
            outOfListIds = getIntent().getStringArrayListExtra("outOfListIds");
            // Both id lists are always created fresh, so later code can add to them without null
            // checks.
            groupIds = new ArrayList<>();
            userIds = new ArrayList<>();
            if (getIntent().hasExtra("groupIds") && getIntent().getStringArrayListExtra("groupIds") != null && getIntent().getStringArrayListExtra("groupIds").size() > 0) {
                groupIds.addAll(getIntent().getStringArrayListExtra("groupIds"));
            }
            if (getIntent().hasExtra("usersListType")) {
                usersListType = Type.valueOf(getIntent().getStringExtra("usersListType"));
            }
            if (getIntent().hasExtra("settingsType")) {
                settingsType = SettingsType.valueOf(getIntent().getStringExtra("settingsType"));
            }

            if (getIntent().hasExtra("userIds") && getIntent().getStringArrayListExtra("userIds") != null && getIntent().getStringArrayListExtra("userIds").size() > 0) {
                userIds.addAll(getIntent().getStringArrayListExtra("userIds"));
            }
            // A missing or null "countObject" extra becomes an empty object, so later has() checks
            // are safe.
            countObject = getIntent().hasExtra("countObject") && getIntent().getStringExtra("countObject") != null ? new JSONObject(getIntent().getStringExtra("countObject")) : new JSONObject();
            countDummyObj = new JSONObject(countObject.toString());
            if (getIntent().hasExtra("partitionMembers") && getIntent().getStringExtra("partitionMembers") != null && getIntent().getStringExtra("partitionMembers").startsWith("[") && getIntent().getStringExtra("partitionMembers").endsWith("]")) {
                partitionMembersArray = new JSONArray(getIntent().getStringExtra("partitionMembers"));
            }
            streamId = getIntent().hasExtra("streamId") ? getIntent().getStringExtra("streamId") : null;
            commentID = getIntent().hasExtra("commentId") ? getIntent().getStringExtra("commentId") : "";
            // The partition id comes from the first extra present among "partitionId", "channelId"
            // and "boardId"; an intent carrying only "channelId" stores the channel id here.
            String partition = null;
            if (getIntent().hasExtra("partitionId")) {
                partition = getIntent().getStringExtra("partitionId");
            } else if (getIntent().hasExtra("channelId")) {
                partition = getIntent().getStringExtra("channelId");
            } else if (getIntent().hasExtra("boardId")) {
                partition = getIntent().getStringExtra("boardId");
            }
            partitionId = partition;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar_original);
        userSearchText = findViewById(R.id.event_invitees_search);
        userSearchText.setThreshold(0);
        boldTypeFace = TypeFaceUtil.getFontFromAssets(this, getResources().getString(R.string.bold_font));
        userSearchText.setTypeface(boldTypeFace);
        membersListView = findViewById(R.id.members_list_recycle_view);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setToolbar();
    }

    /**
     * Builds the MultiContentText suggestion helper over the search field, choosing the mode
     * string by list type. Private comments, tasks and moderation/settings use "partition_members"
     * when partitionMembersArray was supplied. Every branch except the task types and the final
     * default also calls setRemoveSelf(true). With no usersListType, mct stays null.
     */
    private void setUserSearchText() {
        try {
            if (usersListType != null) {
                if (usersListType == Type.PRIVATE_COMMENTS) {
                    if (partitionMembersArray != null) {
                        mct = new MultiContentText(context, userSearchText,
                                "partition_members", true, partitionMembersArray, outOfListIds, true);
                    } else {
                        mct = new MultiContentText(context, userSearchText,
                                "only_people", true, outOfListIds, true);
                    }
                    mct.setRemoveSelf(true);
                } else if (usersListType == Type.EVENT_ASSISTANTS || usersListType == Type.EVENT_INVITEES) {
                    mct = new MultiContentText(context, userSearchText,
                            usersListType == Type.EVENT_ASSISTANTS ? "only_people" : "people_and_groups",
                            true, outOfListIds, true);
                    mct.setRemoveSelf(true);
                } else if (usersListType == Type.TOWNHALL_ATTENDEES || usersListType == Type.TOWNHALL_PANELISTS) {
                    mct = new MultiContentText(context, userSearchText,
                            "people_and_groups", true, outOfListIds, true);
                    mct.setRemoveSelf(true);
                } else if (usersListType == Type.STATUS) {
                    mct = new MultiContentText(context, userSearchText,
                            "people_and_groups", true, outOfListIds, true);
                    mct.setRemoveSelf(true);
                } else if (usersListType == Type.TASK || usersListType == Type.TASK_CHECKLIST || usersListType == Type.TASK_FOLLOWERS) {
                    if (partitionMembersArray != null) {
                        mct = new MultiContentText(context, userSearchText,
                                "partition_members", true, partitionMembersArray, outOfListIds, true);
                    } else {
                        mct = new MultiContentText(context, userSearchText,
                                "only_people", true, outOfListIds, true);
                    }
                } else if (usersListType == Type.GROUP || usersListType == Type.CHANNEL || usersListType == Type.BOARD) {
                    mct = new MultiContentText(context, userSearchText,
                            "only_people", true);
                    mct.setRemoveSelf(true);
                } else if (usersListType == Type.MEMBERS_SETTING) {
                    mct = new MultiContentText(context, userSearchText,
                            "only_people", true, outOfListIds, true);
                    mct.setRemoveSelf(true);
                } else if (usersListType == Type.MODERATION_SETTING || usersListType == Type.SETTINGS) {
                    if (partitionMembersArray != null) {
                        mct = new MultiContentText(context, userSearchText,
                                "partition_members", true, partitionMembersArray, outOfListIds, true);
                    } else {
                        mct = new MultiContentText(context, userSearchText,
                                "only_people", true, outOfListIds, true);
                    }
                    mct.setRemoveSelf(true);
                } else {
                    mct = new MultiContentText(context, userSearchText,
                            "only_people", true, outOfListIds, true);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Shows the up arrow and hides the default title, since the custom toolbarTitle view is used
     * instead.
     */
    private void setToolbar() {
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sets up the member list with a swipe-only touch helper. Swiping toward the start reveals a
     * delete button when instantiateUnderlayButton allows it, and tapping that button routes to
     * deleteInvitees.
     */
    private void setRecyclerView() {
        try {
            mLayoutManager_feed = new LinearLayoutManager(this);
            mLayoutManager_feed.setOrientation(LinearLayoutManager.VERTICAL);
            OptionButtonItemTouchHelper optionButtonItemTouchHelper = new OptionButtonItemTouchHelper(this, membersListView, -1, ItemTouchHelper.START) {
                @Override
                public void instantiateUnderlayButton(int position, RecyclerView.ViewHolder viewHolder, ArrayList<ItemOptionButton> underlayButton) {
                    try {
                        // The row is looked up by the holder's binding position, so it reflects
                        // the current, possibly filtered, privateStreamList.
                        JSONObject privateStream = new JSONObject(privateStreamList.get(viewHolder.getBindingAdapterPosition()));
                        boolean canDelete = privateStream.optBoolean("canDelete");
                        boolean isMe = privateStream.optString("id", privateStream.optString("zuid", "")).equals(CommonUtils.getUserId());
                        // The delete button shows for a moderation list; for create mode on
                        // someone else's row or for an admin, both only outside edit mode; for any
                        // row with canDelete; or for task, checklist, follower and private comment
                        // lists when the intent has no "canAssign" extra. For example, a GROUP
                        // list in edit mode with canDelete false shows no button, even for an
                        // admin.
                        if (usersListType != null && usersListType == Type.MODERATION_SETTING ||
                                ((isCreateMode && !isMe) || isAdmin) && !isEditMode || canDelete || (usersListType != null && (usersListType == Type.TASK || usersListType == Type.TASK_CHECKLIST || usersListType == Type.TASK_FOLLOWERS || usersListType == Type.PRIVATE_COMMENTS) && !getIntent().hasExtra("canAssign"))) {
                            if (underlayButton == null) {
                                underlayButton = new ArrayList<>();
                            }
                            underlayButton.add(new ItemOptionButton(UserPartitionActivity.this, "", R.drawable.ic_delete_white, Utils.int2dp(UserPartitionActivity.this, 3), Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, R.color.red_dot_color)), -1, new ItemOptionButton.ItemOptionButtonClickListener() {
                                @Override
                                public void onClick(int pos) {
                                    deleteInvitees(pos);
                                }

                                @Override
                                public void onOutsideClick(int pos) {
                                    // A tap outside the button rebinds the row, which closes the
                                    // swiped-open state.
                                    memberListAdapter.notifyItemChanged(pos);
                               }
                            }));
                        }
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onItemRearrange(RecyclerView membersListView, int fromPosition, int toPosition) {
                }

                @Override
                public void onItemMoved(RecyclerView membersListView, RecyclerView.ViewHolder viewHolder) {
                }
            };
            optionButtonItemTouchHelper.setCanSwipeItem(true);
            optionButtonItemTouchHelper.setCanDragItem(false);
            final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(optionButtonItemTouchHelper);
            itemTouchHelper.attachToRecyclerView(membersListView);
            membersListView.setLayoutManager(mLayoutManager_feed);
            memberListAdapter = new MemberListAdapter(context);
            membersListView.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
            membersListView.setAdapter(memberListAdapter);
            membersListView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sets the search hint per list type and a title for channel, board, task and settings lists.
     * The title is visible only for channel and board lists outside create mode; the search field
     * and keyboard appear only in create mode.
     */
    private void setToolbarTitle() {
        toolbarTitle.setVisibility(View.GONE);
        if (usersListType != null) {
            if (usersListType == Type.EVENT_ASSISTANTS || usersListType == Type.EVENT_INVITEES || usersListType == Type.TOWNHALL_PANELISTS || usersListType == Type.TOWNHALL_ATTENDEES) {
                userSearchText.setHint(getResources().getString(R.string.event_invitees_hint));
            } else if (usersListType == Type.STATUS) {
                userSearchText.setHint(getResources().getString(R.string.add_private_msg_particaipants_hint));
            } else if (usersListType == Type.PRIVATE_COMMENTS) {
                userSearchText.setHint(getResources().getString(R.string.add_private_cmnt_particaipants_hint));
            } else if (usersListType == Type.GROUP) {
                if (isCreateMode) {
                    userSearchText.setHint(getResources().getString(R.string.search_by_username));
                } else {
                    userSearchText.setHint(getResources().getString(R.string.add_group_members_hint));
                }
            } else if (usersListType == Type.CHANNEL) {
                toolbarTitle.setText(getString(R.string.channel_members));
                userSearchText.setHint(getResources().getString(R.string.add_channel_members_hint));
            } else if (usersListType == Type.BOARD) {
                toolbarTitle.setText(getString(R.string.board_members));
                userSearchText.setHint(getResources().getString(R.string.add_board_members_hint));
            } else if (usersListType == Type.TASK) {
                toolbarTitle.setText(getString(R.string.task_assignee));
                userSearchText.setHint(getString(R.string.search_for_people));
            } else if (usersListType == Type.TASK_FOLLOWERS) {
                toolbarTitle.setText(getString(R.string.task_followers));
                userSearchText.setHint(getString(R.string.search_for_people));
            } else if (usersListType == Type.TASK_CHECKLIST) {
                toolbarTitle.setText(getString(R.string.task_chklist_assignee));
                userSearchText.setHint(getString(R.string.search_for_people));
            } else if (usersListType == Type.SETTINGS || usersListType == Type.MODERATION_SETTING || usersListType == Type.MEMBERS_SETTING) {
                toolbarTitle.setText(getString(R.string.members));
                userSearchText.setHint(getString(R.string.add_members));
            }
        }
        if (!isCreateMode && usersListType != null && (usersListType == Type.BOARD || usersListType == Type.CHANNEL)) {
            toolbarTitle.setVisibility(View.VISIBLE);
        }
        if (isCreateMode) {
            userSearchText.setVisibility(View.VISIBLE);
            userSearchText.setCursorVisible(true);
            CommonUtilUI.showKeyboard(UserPartitionActivity.this, userSearchText);
        } else {
            userSearchText.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the member row, clears the typed text and removes the picked entry from the
     * suggestion adapter at the position that was tapped. It then announces the insertion at the
     * end of the list and scrolls to it.
     */
    void addUserToList(JSONObject memberObj, boolean isGroup, int position) {
        try {
            addToLocalList(memberObj, isGroup);
            userSearchText.setText("");
            if (uadapter == null)
                uadapter = mct.getAdapter();
            if (userSearchText.getText() != null && userSearchText.getText().length() > 0) {
                uadapter.getFilter().filter("");
            }
            uadapter.remove(position);
            uadapter.notifyDataSetChanged();
            memberListAdapter.notifyItemInserted(privateStreamList.size() - 1);
            membersListView.scrollToPosition(privateStreamList.size() - 1);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Routes a confirmed server action to the matching list update: add actions append the row,
     * delete actions remove it, and role changes rewrite it. Any other action name changes
     * nothing.
     */
    void parseAPIResponse(JSONObject obj, boolean isGroup, int position, String urlAction, String role) {
        try {
            switch (urlAction) {
                case "addStreamMembers":
                case "addEventInvitees":
                case "addTaskFollower":
                case "addCommentMember":
                case "addModeratorToGroup":
                case "addUsersToPartition":
                case "addMembersToChannel":
                case "addMembersToBoard":
                    addUserToList(obj, isGroup, position);
                    break;
                case "deleteStreamMembers":
                case "deleteEventInvitees":
                case "removeTaskFollower":
                case "deleteCommentMember":
                case "deleteModeratorFromGroup":
                case "removeuserfromPartition":
                case "deleteMemberFromChannel":
                case "deleteMemberFromBoard":
                    deleteUserFromList(obj, isGroup, position);
                    break;
                case "changeBoardMemberRole":
                case "changeChannelMemberRole":
                    changeRoleInList(position, role);
                    break;
                default:
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Rewrites the "role" of the row at position, then calls filterByRole(null) so hidden rows
     * return and the list rebinds.
     */
    void changeRoleInList(int position, String role) {
        try {
            JSONObject member = new JSONObject(privateStreamList.get(position));
            member.put("role", role);
            privateStreamList.set(position, member.toString());
            filterByRole(null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void userPartitionAPI(String url, JSONObject memberObj, boolean isGroup, int position, String urlAction) {
        userPartitionAPI(url, memberObj, isGroup, position, urlAction, null);
    }


    /**
     * Hides the keyboard, shows a progress dialog and posts the request. The response is read
     * under the urlAction key and must hold a "result". For task and checklist lists, a returned
     * commentType of REMOVE_TASK_ASSIGNEE or REMOVE_CHECKLIST_ASSIGNEE removes the row, and any
     * other commentType adds it. A missing key throws inside onSuccess, which clears the search
     * text.
     */
    void userPartitionAPI(String url, JSONObject memberObj, boolean isGroup, int position, String urlAction, String role) {
        try {
            CommonUtilUI.hideKeyboard(this);
            if (NetworkUtil.isInternetavailable(context)) {
                ProgressDialog myDialog = CommonUtilUI.showProgressDialog(this, null, true, null, getString(R.string.loading_events), true);
                RestRequestCallback callback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject responseObject) {
                        try {
                            myDialog.dismiss();
                            if (responseObject.getJSONObject(urlAction).getString("result").equalsIgnoreCase("success")) {
                                if (usersListType != null && (usersListType == Type.TASK || usersListType == Type.TASK_CHECKLIST) ) {
                                    if(!responseObject.getJSONObject(urlAction).getJSONObject("comment").getString("commentType")
                                    .equalsIgnoreCase("REMOVE_TASK_ASSIGNEE") && !responseObject.getJSONObject(urlAction).getJSONObject("comment").getString("commentType")
                                    .equalsIgnoreCase("REMOVE_CHECKLIST_ASSIGNEE"))
                                    {
                                        addUserToList(memberObj, isGroup, position);
                                    }
                                    else {
                                        deleteUserFromList(memberObj,isGroup,position);
                                    }


                                } else {
                                    parseAPIResponse(memberObj, isGroup, position, urlAction, role);
                                }
                            } else if (responseObject.getJSONObject(urlAction).getString("result").equalsIgnoreCase("failure")) {
                                CommonUtilUI.showToast(getString(R.string.something_went_wrong));
                                userSearchText.clearComposingText();
                            }
                        } catch (Exception e) {
                            userSearchText.setText("");
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        myDialog.dismiss();
                        userSearchText.setText("");
                        CommonUtilUI.showToast(getResources().getString(R.string.something_went_wrong));
                    }
                };
                jsonRequest.requestPost(context, urlAction, url, callback);

            } else {
                // Without a network connection nothing is posted; the typed text clears and the
                // list rebinds, which also closes an open swipe.
                userSearchText.setText("");
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                memberListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setCurrentActivity(this);
        // Setup order matters: mct must exist before seeding, because initializeCounterObjects
        // hands rows to it, and the adapter must exist because seeding notifies it. Listeners are
        // attached last, after the rows are in place.
        if (executeOnce) {
            executeOnce = false;
            setUserSearchText();
            setRecyclerView();
            initializeCounterObjects();
            userSearchText.addTextChangedListener(inviteesTextWatcher);
            userSearchText.setOnItemClickListener(itemClickListener);
            // Any touch makes the field focusable and opens the suggestion dropdown; returning
            // false lets normal touch handling, such as cursor placement, continue.
            userSearchText.setOnTouchListener(((view, motionEvent) -> {
                try {
                    ((MultiAutoCompleteTextView) view).setFocusableInTouchMode(true);
                    ((MultiAutoCompleteTextView) view).showDropDown();
                } catch (Exception e) {

                }
                return false;
            }));
        }
    }

    /**
     * Appends a member row and updates the counts. isChanged is judged before the row is added,
     * against the incoming count object. While seeding 2 users and 1 group, the list holds 0 to 2
     * rows, never more than 3, so isChanged stays false. After seeding, countObject is empty, so
     * the next pick with 3 rows gives 0 < 3 and isChanged becomes true. A pick into an empty list
     * with no incoming members takes the else branch and also sets it.
     */
    public void addToLocalList(JSONObject object, Boolean isGroup) {
        try {
            boolean count1 = countObject.has("userDetails");
            boolean count2 = countObject.has("partitions");

            if (count1 || count2 || privateStreamList.size() != 0) {

                int userCount = 0;
                int groupCount = 0;

                if (count1) {
                    userCount = countObject.getJSONArray("userDetails").length();
                }
                if (count2) {
                    groupCount = countObject.getJSONArray("partitions").length();
                }
                int privatePartitionCount = userCount + groupCount;
                if (privatePartitionCount < privateStreamList.size()) {
                    isChanged = true;
                }
            } else {
                isChanged = true;
            }

            object.put("isSwiped", false);
            privateStreamList.add(object.toString());
            if (countObject == null && privateStreamList.size() > 0) {
                sendInviteesMenu.setIcon(getResources().getDrawable(R.drawable.ic_send_enable));
            }
            // A group row whose id equals partitionId is not counted, so the item's own partition
            // is left out of groupCount.
            if (isGroup) {
                if (!(partitionId != null && partitionId.contentEquals(object.optString("id", object.optString("zuid", ""))))) {
                    groupCount = groupCount + 1;
                }
            } else {
                userCount = userCount + 1;
                invitedUserList.put(object);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Removes a member. In the stream-backed case it first calls the server through
     * manageMembersTask, which removes the row on success. Task and townhall lists, lists
     * without a streamId, and edit mode, where the server has already confirmed, remove the row
     * at once.
     */
    void deleteUserFromList(JSONObject memberObj, boolean isGroup, int position) {
        try {
            // Recorded even when the server call later fails, because initiateNextAction only
            // needs to know that a removal was attempted.
            isDeleted = true;
            String id = memberObj.optString("id", memberObj.optString("zuid", ""));
            // Private comment rows are removed immediately whatever the stream state.
            if (usersListType != null && usersListType == Type.PRIVATE_COMMENTS) {
                removeFromList(position, isGroup);
                userIds.remove(id);
            } else if (!isEditMode && streamId != null && usersListType != null && (usersListType != Type.TASK && usersListType != Type.TASK_CHECKLIST && usersListType != Type.TASK_FOLLOWERS && usersListType != Type.TOWNHALL_ATTENDEES && usersListType != Type.TOWNHALL_PANELISTS)) {
                if (isGroup) {
                    groupIds.remove(id);
                } else {
                    try {
                        if (invitedUserList != null)
                            for (int i = 0; i < invitedUserList.length(); i++) {
                                String addedObject = invitedUserList.getJSONObject(i).optString("id", invitedUserList.getJSONObject(i).optString("zuid", ""));
                                if (addedObject.equalsIgnoreCase(id)) {
                                    invitedUserList.remove(i);
                                }
                            }
                        userIds.remove(id);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
                // constructURLByOperation returns the URL in slot 0 and the response key in slot
                // 1.
                String apiResponse[] = constructURLByOperation(isGroup, id);
                if (apiResponse != null && apiResponse.length >= 2) {
                    manageMembersTask(apiResponse[0], position, apiResponse[1], isGroup);
                }


            } else {
                removeFromList(position, isGroup);
                if (isGroup) {
                    groupIds.remove(id);
                } else {
                    userIds.remove(id);
                }

            }
            memberListAdapter.notifyDataSetChanged();
            // Channel and board lists refilter with null so rows hidden by a name search return
            // after the change.
            if (usersListType != null && (usersListType == Type.CHANNEL || usersListType == Type.BOARD)) {
                filterByRole(null);
            }

            if (uadapter == null)
                uadapter = mct.getAdapter();

            // The removed member goes back to the top of the suggestions so it can be picked
            // again, and the current typed text is reapplied as the filter.
            uadapter.insert(memberObj, isGroup, 0);
            uadapter.notifyDataSetChanged();

            mct.getAdapter().getFilter().filter(!StringUtils.isEmpty(userSearchText.getText()) ? userSearchText.getText().toString() : "");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Asks for confirmation in edit mode and then posts a type-specific delete; outside edit mode
     * it goes straight to deleteUserFromList. The message comes from a string resource whose
     * placeholder token is replaced by the member's name, and the first occurrence of that name is
     * set in bold.
     */
    public void deleteInvitees(int pos) {
        try {
            JSONObject deleteObj = new JSONObject(privateStreamList.get(pos));
            boolean isGroup = deleteObj.optBoolean("isGroup", false);
            String message = getResources().getString(R.string.member_remove_alert);
            String remvName = deleteObj.getString("name");
            message = message.replace("*^$@_USERNAME_*^$@", remvName);
            SpannableString dialogMsg = new SpannableString(message);
            dialogMsg.setSpan(new StyleSpan(Typeface.BOLD), message.indexOf(remvName), message.indexOf(remvName) + remvName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (isEditMode) {
                CommonUtils.showAlertDialog(this, dialogMsg, null, getString(R.string.yes),
                        getString(R.string.dialog_button_cancel), false, new AlertDialogCallback() {
                            @Override
                            public void positiveCallback() {
                                try {
                                    try {
                                        // Townhall lists in edit mode skip the server and use the
                                        // local removal.
                                        if (isEditMode && (usersListType != Type.TOWNHALL_ATTENDEES && usersListType != Type.TOWNHALL_PANELISTS)) {
                                            String deleteAttendeesUrl = null;
                                            String eventInviteesKey = null;
                                            String urlAction = null;
                                            Bundle param = new Bundle();
                                            param.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                            if (usersListType != null) {
                                                // Each branch sets the delete URL and the response
                                                // key under which userPartitionAPI later reads
                                                // "result"; parseAPIResponse then maps that key to
                                                // deleteUserFromList.
                                                if (usersListType == Type.STATUS) {
                                                    urlAction = "deleteStreamMembers";
                                                    eventInviteesKey = isGroup ? "partitionIds" : "userIds";
                                                    param.putString(eventInviteesKey, deleteObj.optString("id", deleteObj.optString("zuid", "")));
                                                    param.putString("streamId", streamId);
                                                    deleteAttendeesUrl = ConnectAPIHandler.INSTANCE.getDeleteStreamMembersUrl(param);
                                                } else if (usersListType == Type.EVENT_INVITEES || usersListType == Type.EVENT_ASSISTANTS) {
                                                    isDeleted = true;
                                                    eventInviteesKey = isGroup ? "invitedGroups" : usersListType == Type.EVENT_ASSISTANTS ? "shareMembers" : "invitedMembers";
                                                    param.putString(eventInviteesKey, deleteObj.optString("id", deleteObj.optString("zuid", "")));
                                                    param.putString("streamId", streamId);
                                                    deleteAttendeesUrl = ConnectAPIHandler.INSTANCE.getDeleteEventInviteesUrl(param);
                                                    urlAction = "deleteEventInvitees";
                                                } else if (usersListType == Type.GROUP || (usersListType == Type.MEMBERS_SETTING && settingsType != null && (settingsType == SettingsType.GROUP || settingsType == SettingsType.MANUAL)) || (usersListType == Type.MEMBERS_SETTING && settingsType == null)) {
                                                    param.putString("userId", deleteObj.optString("id", deleteObj.optString("zuid", "")));
                                                    param.putString("partitionId", partitionId);
                                                    deleteAttendeesUrl = ConnectAPIHandler.INSTANCE.getRemoveUserFromPartitionUrl(param);
                                                    urlAction = "removeuserfromPartition";
                                                } else if (usersListType == Type.CHANNEL || (usersListType == Type.MEMBERS_SETTING && settingsType != null && settingsType == SettingsType.CHANNEL)) {
                                                    param.putString("userId", deleteObj.optString("id", deleteObj.optString("zuid", "")));
                                                    param.putString("channelId", partitionId);
                                                    deleteAttendeesUrl = ConnectAPIHandler.INSTANCE.getDeleteMemFromChannel(param);
                                                    urlAction = "deleteMemberFromChannel";
                                                } else if (usersListType == Type.BOARD || (usersListType == Type.MEMBERS_SETTING && settingsType != null && settingsType == SettingsType.BOARD)) {
                                                    param.putString("memberId", deleteObj.optString("id", deleteObj.optString("zuid", "")));
                                                    param.putString("boardId", partitionId);
                                                    deleteAttendeesUrl = ConnectAPIHandler.INSTANCE.getDeleteMemFromBoard(param);
                                                    urlAction = "deleteMemberFromBoard";
                                                } else if (usersListType == Type.TASK || usersListType == Type.TASK_CHECKLIST) {
                                                    param.putString("removeAssigneeId", deleteObj.optString("id", deleteObj.optString("zuid", "")));
                                                    param.putString("taskId", streamId);
                                                    deleteAttendeesUrl = ConnectAPIHandler.INSTANCE.getUpdateTaskUrl(param);
                                                    urlAction = "updateTask";
                                                } else if (usersListType == Type.TASK_FOLLOWERS) {
                                                    param.putString("memberId", deleteObj.optString("id", deleteObj.optString("zuid", "")));
                                                    param.putString("taskId", streamId);
                                                    deleteAttendeesUrl = ConnectAPIHandler.INSTANCE.getRemoveTaskFollowerUrl(param);
                                                    urlAction = "removeTaskFollower";
                                                } else if (usersListType == Type.PRIVATE_COMMENTS) {
                                                    param.putString("memberId", deleteObj.optString("id", deleteObj.optString("zuid", "")));
                                                    param.putString("commentId", commentID);
                                                    deleteAttendeesUrl = ConnectAPIHandler.INSTANCE.deleteCommentMember(param);
                                                    urlAction = "deleteCommentMember";
                                                } else if (usersListType == Type.MODERATION_SETTING) {
                                                    param.putString("userId", deleteObj.optString("id", deleteObj.optString("zuid", "")));
                                                    param.putString("partitionId", partitionId);
                                                    deleteAttendeesUrl = ConnectAPIHandler.INSTANCE.getDeleteModFromGroup(param);
                                                    urlAction = "deleteModeratorFromGroup";
                                                }
                                            }

                                            userPartitionAPI(deleteAttendeesUrl, deleteObj, isGroup, pos, urlAction);


                                        } else {
                                            deleteUserFromList(deleteObj, isGroup, pos);
                                        }
                                    } catch (Exception e) {
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                } catch (Exception e) {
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
            } else {
                deleteUserFromList(deleteObj, isGroup, pos);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * The response is read under the activityType key. If that key is absent, an empty object is
     * used, so result stays null: no toast, no list change, only a rebind.
     */
    private void manageMembersTask(String url, final int position, String activityType, boolean isgroup) {
        // posts the member change and updates the list with the result
        JsonRequest request = new JsonRequest();
        RestRequestCallback callback=new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    JSONObject object = null;
                    String result=null;
                    if (obj.has(activityType)) {
                        object = obj.getJSONObject(activityType);
                    } else {
                        object = new JSONObject();
                    }
                    if (object.has("result")) {
                        result=object.getString("result");
                    }
                    String tmpReason=getString(R.string.something_went_wrong);
                    if (result!=null&&result.equals("success")) {
                        // An action name containing "add" stores the shared memberObj at position
                        // without its "isAdded" flag; a name containing "delete", such as
                        // "deleteStreamMembers", removes the row.
                        if (activityType != null && activityType.contains("add")) {
                            memberObj.remove("isAdded");
                            privateStreamList.set(position, memberObj.toString());
                        } else if (activityType != null && activityType.contains("delete")) {
                            removeFromList(position,isgroup);
                        }
                    } else if (result!=null&&result.equals("failure")) {
                        if (object.has("reason")) {
                            tmpReason = object.getString("reason");
                        }
                    }
                    if (result!=null&&result.equals("failure")) {
                        CommonUtilUI.showToast(tmpReason);
                    }
                    memberListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String error) {
                try {
                    // A failed delete leaves the row in place, so the id that deleteUserFromList
                    // dropped is re-added to keep the id lists in step with the rows.
                    if (activityType != null && activityType.contains("delete")) {
                        JSONObject member = new JSONObject(privateStreamList.get(position));
                        String id = member.optString("id", member.optString("zuid", ""));
                        if (isgroup) {
                            if (!groupIds.contains(id)) {
                                groupIds.add(id);
                            }
                        } else if (!userIds.contains(id)) {
                            userIds.add(id);
                        }
                    }
                    CommonUtilUI.showToast(getString(R.string.something_went_wrong));
                    memberListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        };
        request.requestPost(context,url,callback);
    }

    /**
     * Linear search for a row with the same id, comparing "zuid" first and then "id"; returns -1
     * when no row matches or a row fails to parse.
     */
    int getCurrentIndex(JSONObject obj) {
        try {
            for (int i = 0; i < privateStreamList.size(); i++) {
                JSONObject object = new JSONObject(privateStreamList.get(i));
                if (object.optString("zuid", object.optString("id", "")).equals(obj.optString("zuid", obj.optString("id", "")))) {
                    return i;
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return -1;
    }

    /**
     * Builds the stream-side delete request as [url, response key]. Event lists and TASK use
     * "deleteEventInvitees", STATUS uses "deleteStreamMembers", and PRIVATE_COMMENTS uses
     * "deleteCommentMember". Any other type gets an empty key and a null URL slot. Returns null
     * only when an exception occurs.
     */
    public String[] constructURLByOperation(Boolean isGroup, String id) {
        try {
            String[] apiResponse = new String[2];
            String urlAction = "";
            if (usersListType != null) {
                if (usersListType == Type.EVENT_INVITEES || usersListType == Type.EVENT_ASSISTANTS) {
                    urlAction = "deleteEventInvitees";
                } else if (usersListType == Type.STATUS) {
                    urlAction = "deleteStreamMembers";
                } else if (usersListType == Type.TASK) {
                    urlAction = "deleteEventInvitees";
                } else if (usersListType == Type.PRIVATE_COMMENTS) {
                    urlAction = "deleteCommentMember";
                }
            }
            apiResponse[1] = urlAction;
            Bundle param = new Bundle();
            param.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            param.putString("streamId", streamId);
            // The id key depends on group and type: for example, a STATUS group goes under
            // "partitionIds", a STATUS person under "userIds", and an event invitee under
            // "invitedMembers".
            if (isGroup) {
                if (usersListType == Type.STATUS) {
                    param.putString("partitionIds", id);
                } else {
                    param.putString("invitedGroups", id);
                }
            } else {
                if (usersListType == Type.EVENT_ASSISTANTS) {
                    param.putString("shareMembers", id);
                } else if (usersListType == Type.STATUS) {
                    param.putString("userIds", id);
                } else if (usersListType == Type.PRIVATE_COMMENTS) {
                    param.putString("memberId", id);
                } else {
                    param.putString("invitedMembers", id);
                }
            }
            switch (urlAction) {
                case "deleteEventInvitees":
                    apiResponse[0] = ConnectAPIHandler.INSTANCE.getDeleteEventInviteesUrl(param);
                    break;
                case "deleteStreamMembers":
                    apiResponse[0] = ConnectAPIHandler.INSTANCE.getDeleteStreamMembersUrl(param);
                    break;
                case "deleteCommentMember":
                    apiResponse[0] = ConnectAPIHandler.INSTANCE.deleteCommentMember(param);
                    break;

            }
            return apiResponse;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Rewrites the "isSwiped" flag of one row in place; addToLocalList sets it to false for every
     * new row.
     */
    void setIsSwiped(int position, boolean isSwiped) {
        try {
            JSONObject object = new JSONObject(privateStreamList.get(position));
            object.put("isSwiped", isSwiped);
            privateStreamList.set(position, object.toString());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Decrements the matching count, marks the list changed and removes the row at position, which
     * must be an index into the current, possibly filtered, list. The send icon update is posted
     * to the UI thread because this can run from a network callback.
     */
    public void removeFromList(int position, Boolean isGroup) {
        try {
            if (isGroup) {
                groupCount = groupCount - 1;
            } else {
                userCount = userCount - 1;
            }
            isChanged = true;
            privateStreamList.remove(position);
            memberListAdapter.notifyDataSetChanged();
            UserPartitionActivity.this.runOnUiThread(() -> {
                try {
                    if (privateStreamList.size() == 0) {
                        sendInviteesMenu.setIcon(getResources().getDrawable(R.drawable.ic_send_disable));
                    } else {
                        sendInviteesMenu.setIcon(getResources().getDrawable(R.drawable.ic_send_enable));
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Finds the three menu items that other handlers rely on. Edit mode hides all three and shows
     * the search field; create mode shows only send; an admin gets add and search; everyone else
     * gets search only. A "canAssign" extra always hides search.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.user_partition_menu, menu);
            sendInviteesMenu = menu.findItem(R.id.send_invitees);
            addInviteesMenu = menu.findItem(R.id.add_invitees);
            searchInviteesMenu = menu.findItem(R.id.search_invitees);
            addInviteesMenu.setOnMenuItemClickListener(showAddMembersView);

            if (privateStreamList.size() == 0) {
                sendInviteesMenu.setIcon(getResources().getDrawable(R.drawable.ic_send_disable));
            } else {
                sendInviteesMenu.setIcon(getResources().getDrawable(R.drawable.ic_send_enable));
            }
            if (isEditMode) {
                sendInviteesMenu.setVisible(false);
                addInviteesMenu.setVisible(false);
                searchInviteesMenu.setVisible(false);
                userSearchText.setVisibility(View.VISIBLE);
                userSearchText.setCursorVisible(true);
                CommonUtilUI.showKeyboard(UserPartitionActivity.this, userSearchText);
            } else if (isCreateMode) {
                addInviteesMenu.setVisible(false);
                sendInviteesMenu.setVisible(true);
                searchInviteesMenu.setVisible(false);
            } else if (isAdmin) {
                sendInviteesMenu.setVisible(false);
                addInviteesMenu.setVisible(true);
                searchInviteesMenu.setVisible(true);
                userSearchText.setVisibility(View.GONE);
            } else {
                sendInviteesMenu.setVisible(false);
                addInviteesMenu.setVisible(false);
                searchInviteesMenu.setVisible(true);
                userSearchText.setVisibility(View.GONE);
            }
            if (getIntent().hasExtra("canAssign")) {
                searchInviteesMenu.setVisible(false);
            }
            // The search item's SearchView filters member rows as the query changes, and
            // collapsing the item restores them.
            searchView = (SearchView) searchInviteesMenu.getActionView();
            searchView.setQueryHint(getString(R.string.search_by_name_text));
            searchView.setOnQueryTextListener(searchUser);
            searchInviteesMenu.setOnActionExpandListener(searchExpandListener);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return true;
    }


    /**
     * Replaces privateStreamList with the entries whose name contains the text, ignoring case.
     * Entries dropped by an earlier filter are held aside with their positions and put back in
     * place before each call, so a null query restores the whole list in its order.
     */
    void searchUserByName(String s) {
        // Hidden rows go back in the order they were hidden, with the index clamped to the current
        // size. From [A,B,C], filtering "b" hides A at 0 and C at 2, leaving [B]; the next call
        // puts A at 0 to give [A,B], then C at min(2,2) = 2 to give [A,B,C].
        for (int h = 0; h < searchHiddenMembers.size(); h++) {
            privateStreamList.add(Math.min(searchHiddenPositions.get(h), privateStreamList.size()), searchHiddenMembers.get(h));
        }
        searchHiddenMembers.clear();
        searchHiddenPositions.clear();
        if (s != null) {
            try {
                ArrayList tmpMember = new ArrayList<>();
                ArrayList<String> tmpHidden = new ArrayList<>();
                ArrayList<Integer> tmpHiddenPositions = new ArrayList<>();
                for (int i = 0; i < privateStreamList.size(); i++) {
                    JSONObject member = new JSONObject(privateStreamList.get(i));
                    String memberName = member.getString("name");
                    // Matching is a case-insensitive substring test on "name".
                    if (memberName.toLowerCase().contains(s.toLowerCase())) {
                        tmpMember.add(member.toString());
                    } else {
                        tmpHidden.add(member.toString());
                        tmpHiddenPositions.add(i);
                    }
                }
                // The field now points at a new list; the adapter reads the field on every call,
                // so it sees the filtered rows.
                privateStreamList = new ArrayList<>(tmpMember);
                searchHiddenMembers = tmpHidden;
                searchHiddenPositions = tmpHiddenPositions;
            } catch (Exception e) {
                try {
                    PrintStackTrack.printStackTrack(e);
                } catch (Exception e1) {
                    PrintStackTrack.printStackTrack(e1);
                }
            }
        }
        try {
            memberListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * The send icon is reset from the list size before it is compared, so send proceeds only when
     * the list has rows: with an empty list, the icon becomes the disabled drawable and the
     * constant-state check fails. Home goes through onBackPressed and returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (privateStreamList.size() > 0) {
                sendInviteesMenu.setIcon(getResources().getDrawable(R.drawable.ic_send_enable));

                int i = item.getItemId();
                if (i == R.id.send_invitees) {
                    if (item.getIcon().getConstantState() != null && item.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.ic_send_enable).getConstantState())) {
                        CommonUtilUI.hideKeyboard(this);
                        initiateNextAction(false);

                    }
                } else if (i == android.R.id.home) {
                    onBackPressed();
                    return false;
                }
            } else {
                sendInviteesMenu.setIcon(getResources().getDrawable(R.drawable.ic_send_disable));

                int i = item.getItemId();
                if (i == R.id.send_invitees) {
                    if (item.getIcon().getConstantState() != null && item.getIcon().getConstantState().equals(getResources().getDrawable(R.drawable.ic_send_enable).getConstantState())) {
                        CommonUtilUI.hideKeyboard(this);
                        initiateNextAction(false);

                    }
                } else if (i == android.R.id.home) {
                    onBackPressed();
                    return false;
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return true;
    }

    private void initiateNextAction(boolean isBackPress) {
        try {
            // The confirmation dialog appears only when all four hold: back was pressed, something
            // was removed, the screen is in create mode, and the list is empty. Otherwise the
            // screen finishes, and sets a result only for back outside create mode, send in create
            // mode, or edit mode; back in plain create mode finishes with no result.
            if ((!isBackPress) || (!isDeleted) || !isCreateMode || (privateStreamList != null && privateStreamList.size() != 0)) {
                if ((isBackPress && !isCreateMode) || (!isBackPress && isCreateMode) || isEditMode) {
                    Intent returnIntent = new Intent();
                    // With rows, the result carries the id lists, stream id and member details,
                    // and countObject gets the counts plus rows split into people and partitions.
                    // With no rows, putting null removes the "userIds" and "partitionIds" keys
                    // from countObject.
                    if (privateStreamList.size() > 0) {
                        returnIntent.putExtra("userIds", userIds);
                        returnIntent.putExtra("groupIds", groupIds);
                        returnIntent.putExtra("streamId", streamId);

                        JSONArray membersObj = new JSONArray();
                        JSONArray partitionObj = new JSONArray();
                        for (int i = 0; i < privateStreamList.size(); i++) {
                            JSONObject member = new JSONObject(privateStreamList.get(i));
                            if (member.has("isGroup") && member.getBoolean("isGroup")) {
                                partitionObj.put(member);
                            } else {
                                membersObj.put(member);
                            }
                        }
                        returnIntent.putExtra("userDetails", membersObj.toString());
                        countObject.put("userCount", userCount);
                        countObject.put("groupCount", groupCount);
                        countObject.put("userDetails", membersObj);
                        countObject.put("partitions", partitionObj);
                    } else {
                        countObject.put("userCount", 0);
                        countObject.put("groupCount", 0);
                        countObject.put("userIds", null);
                        countObject.put("partitionIds", null);
                    }
                    if (getIntent().hasExtra("position")) {
                        returnIntent.putExtra("position", getIntent().getIntExtra("position", -1));
                    }

                    if (countObject != null) {
                        returnIntent.putExtra("countObject", countObject.toString());
                    }
                    if (!TextUtils.isEmpty(commentID)) {
                        returnIntent.putExtra("commentId", commentID);
                    }
                    // STATUS, channel, board, settings and private comment lists return RESULT_OK;
                    // GROUP returns 8; event lists and every other type return 4.
                    if (usersListType != null) {
                        returnIntent.putExtra("usersListType", usersListType.toString());
                        if (usersListType == Type.STATUS) {
                            setResult(Activity.RESULT_OK, returnIntent);
                        } else if (usersListType == Type.EVENT_INVITEES || usersListType == Type.EVENT_ASSISTANTS) {
                            setResult(inviteMembers, returnIntent);
                        } else if (usersListType == Type.GROUP) {
                            setResult(addMemberToGroup, returnIntent);
                        } else if (usersListType == Type.CHANNEL || usersListType == Type.BOARD || usersListType == Type.SETTINGS || usersListType == Type.MODERATION_SETTING || usersListType == Type.MEMBERS_SETTING || usersListType == Type.PRIVATE_COMMENTS) {
                            setResult(Activity.RESULT_OK, returnIntent);
                        } else {
                            setResult(inviteMembers, returnIntent);
                        }
                    } else {
                        setResult(inviteMembers, returnIntent);
                    }
                }
                finish();
            } else {
                // The confirmation's yes builds the same result and also passes back
                // "parentPosition" and "isPinnedList". Here TASK_FOLLOWERS returns 123 and
                // TOWNHALL_ATTENDEES returns 4; no finishes without setting a result.
                CommonUtils.showAlertDialog(this, getString(R.string.back_press_userselection), null, getString(R.string.yes)
                        , getString(R.string.no), false, new AlertDialogCallback() {
                            @Override
                            public void positiveCallback() {
                                try {
                                    Intent returnIntent = new Intent();
                                    if (privateStreamList.size() > 0) {
                                        returnIntent.putExtra("userIds", userIds);
                                        returnIntent.putExtra("groupIds", groupIds);
                                        returnIntent.putExtra("streamId", streamId);

                                        JSONArray membersObj = new JSONArray();
                                        JSONArray partitionObj = new JSONArray();
                                        for (int i = 0; i < privateStreamList.size(); i++) {
                                            JSONObject member = new JSONObject(privateStreamList.get(i).toString());
                                            if (member.has("isGroup") && member.getBoolean("isGroup")) {
                                                partitionObj.put(member);
                                            } else {
                                                membersObj.put(member);
                                            }
                                        }
                                        returnIntent.putExtra("userDetails", membersObj.toString());
                                        countObject.put("userCount", userCount);
                                        countObject.put("groupCount", groupCount);
                                        countObject.put("userDetails", membersObj);
                                        countObject.put("partitions", partitionObj);
                                    } else {
                                        countObject.put("userCount", 0);
                                        countObject.put("groupCount", 0);
                                        countObject.put("userIds", null);
                                        countObject.put("partitionIds", null);
                                    }
                                    if (getIntent().hasExtra("position")) {
                                        returnIntent.putExtra("position", getIntent().getIntExtra("position", -1));
                                    }
                                    if (getIntent().hasExtra("parentPosition")) {
                                        returnIntent.putExtra("parentPosition", getIntent().getIntExtra("parentPosition", -1));
                                    }
                                    if (getIntent().hasExtra("isPinnedList")) {
                                        returnIntent.putExtra("isPinnedList", getIntent().getBooleanExtra("isPinnedList", false));
                                    }
                                    if (countObject != null) {
                                        returnIntent.putExtra("countObject", countObject.toString());
                                    }
                                    if (!TextUtils.isEmpty(commentID)) {
                                        returnIntent.putExtra("commentId", commentID);
                                    }

                                    if (usersListType != null) {
                                        returnIntent.putExtra("usersListType", usersListType.toString());
                                        if (usersListType == Type.STATUS) {
                                            setResult(Activity.RESULT_OK, returnIntent);
                                        } else if (usersListType == Type.EVENT_INVITEES || usersListType == Type.EVENT_ASSISTANTS || usersListType == UserPartitionActivity.Type.TOWNHALL_ATTENDEES) {
                                            setResult(inviteMembers, returnIntent);
                                        } else if (usersListType == Type.GROUP) {
                                            setResult(addMemberToGroup, returnIntent);
                                        } else if (usersListType == Type.CHANNEL || usersListType == Type.BOARD || usersListType == Type.SETTINGS || usersListType == Type.MODERATION_SETTING || usersListType == Type.MEMBERS_SETTING || usersListType == Type.PRIVATE_COMMENTS) {
                                            setResult(Activity.RESULT_OK, returnIntent);
                                        } else if (usersListType == Type.TASK_FOLLOWERS) {
                                            setResult(123, returnIntent);
                                        } else {
                                            setResult(inviteMembers, returnIntent);
                                        }
                                    } else {
                                        setResult(inviteMembers, returnIntent);
                                    }
                                    finish();
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }

                            @Override
                            public void negativeCallback() {
                                finish();
                            }

                            @Override
                            public void onCancelClickedCallback() {

                            }
                        });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Name filter entry point: a null query only restores hidden rows, and any other text keeps
     * rows whose name contains it.
     */
    void filterByRole(String query) {
        try {
            searchUserByName(query);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Binds one row per privateStreamList entry, re-parsing its JSON on every bind and reading the
     * list field directly, so it follows the list that filtering swaps in.
     */
    public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.UserListHolder> {
        LayoutInflater inflater;
        Context context;

        public MemberListAdapter(Context activityContext) {
            try {
                context = activityContext;
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }


        }

        @Override
        public UserListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                View v = LayoutInflater.from(parent
                        .getContext()).inflate(R.layout.people_list_view, parent, false);
                return new UserListHolder(v);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
                return null;

            }

        }

        @Override
        public void onBindViewHolder(final UserListHolder holder, final int position) {
            Bitmap imageBitmap;
            try {
                JSONObject object = new JSONObject(privateStreamList.get(position));
                boolean canDelete = object.optBoolean("canDelete");
                holder.itemView.setTag(canDelete);
                boolean isMe = object.optString("id", object.optString("zuid", "")).equals(CommonUtils.getUserId());
                // The follow icon ends up hidden in all three branches; admin rows also get the
                // manage icon and their position as a tag.
                if (isMe) {
                    holder.userFollowImg.setVisibility(View.GONE);
                } else if (isAdmin) {
                    holder.userFollowImg.setImageResource(R.drawable.ic_manage_channeloption);
                    holder.userFollowImg.setTag(position);
                    holder.userFollowImg.setVisibility(View.GONE);
                } else {
                    holder.userFollowImg.setVisibility(View.GONE);
                }

                holder.people_title.setText(object.getString("name"));
                holder.people_title.setTextColor(context.getResources().getColor(R.color.black));


                imageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_img);
                RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), imageBitmap);
                imageDrawable.setCircular(true);
                try {
                    // Groups show their image URL if set, otherwise their logo text on the given
                    // background colour, otherwise the placeholder. People get an image chosen by
                    // "hasCustomImg", built from their id with backslashes stripped.
                    if (object.has("isGroup") && object.getBoolean("isGroup")) {
                        if (object.has("imageUrl") && !StringUtils.isEmpty(object.getString("imageUrl"))) {
                            holder.people_image.setVisibility(View.VISIBLE);
                            holder.icon_group_cap.setVisibility(View.GONE);
                            holder.commonImageButton.setVisibility(View.GONE);
                            ApiUtils.setBitmapImage(object.getString("imageUrl"), holder.people_image, R.drawable.no_img, R.drawable.no_img, false, null, false);
                        } else if (object.has("logo") && !StringUtils.isEmpty(object.getString("logo"))) {
                            holder.people_image.setVisibility(View.GONE);
                            holder.icon_group_cap.setVisibility(View.VISIBLE);
                            holder.commonImageButton.setVisibility(View.GONE);
                            holder.icon_group_cap.setText(object.getString("logo"));
                            if (object.has("bgColor") && !StringUtils.isEmpty(object.getString("bgColor"))) {
                                holder.icon_group_cap.setBackground(CommonUtils.changeDrawableBgColor(context, holder.icon_group_cap.getBackground().mutate(), object.getString("bgColor")));
                            }
                        } else {
                            holder.people_image.setVisibility(View.VISIBLE);
                            holder.icon_group_cap.setVisibility(View.GONE);
                            holder.commonImageButton.setVisibility(View.GONE);
                            ApiUtils.setBitmapImage(null, holder.people_image, R.drawable.no_img, R.drawable.no_img, false, null, false);
                        }
                    } else {
                        holder.people_image.setVisibility(View.VISIBLE);
                        holder.icon_group_cap.setVisibility(View.GONE);
                        holder.commonImageButton.setVisibility(View.GONE);
                        if (!StringUtils.isEmpty(object.optString("zuid", object.optString("id", "")))) {
                            boolean hasCustomImage = object.optBoolean("hasCustomImg", false);
                            if (hasCustomImage) {

                                ApiUtils.setBitmapImage(CommonUtils.getCustomUserImage(object.optString("zuid", object.optString("id", "")).replace("\\", "")), holder.people_image, R.drawable.no_img, R.drawable.no_img, false, null, false);
                            } else {
                                ApiUtils.setBitmapImage(CommonUtils.getZohoUserImage(object.optString("zuid", object.optString("id", "")).replace("\\", "")), holder.people_image, R.drawable.no_img, R.drawable.no_img, false, null, false);
                            }
                        }
                    }

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }

        /**
         * Re-posts itself until the RecyclerView is not computing layout, because RecyclerView
         * rejects change notifications made during a layout pass.
         */
        protected void postAndNotifyAdapter(final Handler handler,
                                            final RecyclerView recyclerView,
                                            final int position) {
            handler.post(() -> {
                if (!recyclerView.isComputingLayout()) {
                    notifyItemChanged(position);
                } else {
                    postAndNotifyAdapter(handler, recyclerView, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            try {
                return privateStreamList != null ? privateStreamList.size() : 0;
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
                return 0;
            }

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Caches the row's views and hides the per-row divider, since the list adds its own
         * SimpleDividerItemDecoration.
         */
        class UserListHolder extends RecyclerView.ViewHolder {
            RelativeLayout pplLayout;
            ImageView people_image, userFollowImg;
            CustomTextView people_title, icon_group_cap;
            View peopleListViewLine;
            RelativeLayout people_rl;
            ImageButton commonImageButton;

            public UserListHolder(View v) {
                super(v);
                try {
                    pplLayout = v.findViewById(R.id.tagPplLayout);
                    peopleListViewLine = v.findViewById(R.id.members_list_view);
                    peopleListViewLine.setVisibility(View.GONE);
                    people_image = v.findViewById(R.id.userImage);
                    icon_group_cap = v.findViewById(R.id.icon_group_cap);
                    people_title = v.findViewById(R.id.userName);
                    people_rl = v.findViewById(R.id.click_layout);
                    commonImageButton = v.findViewById(R.id.image_button_list);
                    userFollowImg = v.findViewById(R.id.can_follow_img);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }


            }
        }
    }

    /**
     * Seeds rows from "userDetails" and then "partitions", then replaces countObject with an empty
     * object so later adds count as changes. It then snapshots the rows into
     * privateStreamJSONArray and passes them to the suggestion helper.
     */
    public void initializeCounterObjects() {
        try {
            if (countObject != null) {
                if (countObject.has("userDetails")) {
                    parseStreamMembersList(countObject.getJSONArray("userDetails"), false);
                }

                if (countObject != null && countObject.has("partitions")) {
                    parseStreamMembersList(countObject.getJSONArray("partitions"), true);
                }
            }
            if (memberListAdapter != null) {
                memberListAdapter.notifyDataSetChanged();
            }
            countObject = new JSONObject();

            if (privateStreamList != null) {
                for (int i = 0; i < privateStreamList.size(); i++) {
                    try {
                        privateStreamJSONArray.put(new JSONObject(privateStreamList.get(i)));
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                }
            }
            populateMultiContentText();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Turns incoming members into rows. Groups are rebuilt with name, role MEMBER, id and isGroup.
     * canDelete is copied from the source; if the source has none, it is true when partitionId is
     * set and differs from the group's id, or in create or edit mode, and otherwise left out,
     * which reads as false. Person objects are kept as given, and canDelete defaults to true for
     * task lists and for ids other than the current user's and "-1".
     */
    public void parseStreamMembersList(JSONArray jsonArray, Boolean isGroup) {
        try {
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject userObj = jsonArray.getJSONObject(i);
                        if (isGroup) {
                            JSONObject object = new JSONObject();
                            object.put("name", userObj.getString("name"));
                            object.put("role", "MEMBER");
                            String id = userObj.optString("id", userObj.optString("zuid", ""));
                            if (!groupIds.contains(id)) {
                                groupIds.add(id);
                            }
                            object.put("id", id);
                            if (userObj.has("canDelete")) {
                                object.put("canDelete",userObj.getBoolean("canDelete"));
                            } else {
                                if (partitionId != null && !id.equals(partitionId)) {
                                    object.put("canDelete", true);
                                } else if (isCreateMode || isEditMode) {
                                    object.put("canDelete", true);
                                }
                            }
                            object.put("isGroup", isGroup);
                            addToLocalList(object, isGroup);
                        } else {
                            String id = userObj.optString("zuid", userObj.optString("id", ""));
                            if (!userIds.contains(id)) {
                                userIds.add(id.trim());
                            }
                            if ((usersListType == Type.TASK || usersListType == Type.TASK_CHECKLIST || usersListType == Type.TASK_FOLLOWERS) || (!id.equals(CommonUtils.getUserId()) && !id.equals("-1"))) {
                                if (!userObj.has("canDelete")) {
                                    userObj.put("canDelete", true);
                                }
                            }
                            addToLocalList(userObj, isGroup);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }
            memberListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Selected by exact constant name from the "usersListType" extra. It decides the hints, the
     * suggestion mode, the add and delete endpoints and the result code.
     */
    public enum Type {
        EVENT_ASSISTANTS(),
        EVENT_INVITEES(),
        STATUS(),
        GROUP(),
        CHANNEL(),
        BOARD(),
        TASK(),
        TASK_CHECKLIST(),
        TASK_FOLLOWERS(),
        TOWNHALL_ATTENDEES(),
        TOWNHALL_PANELISTS(),
        SETTINGS(),
        MODERATION_SETTING(),
        MEMBERS_SETTING(),
        PRIVATE_COMMENTS();

    }

    /**
     * Refines MEMBERS_SETTING into a partition, channel or board endpoint; TOWNHALL matches none
     * of those branches.
     */
    public enum SettingsType {
        BOARD(),
        GROUP(),
        CHANNEL(),
        MANUAL(),
        TOWNHALL()
    }

    /**
     * Runs on the UI thread, and does nothing when no suggestion helper was built.
     */
    public void populateMultiContentText() {
        UserPartitionActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mct != null && privateStreamJSONArray != null) {
                    mct.populateMultiContentText(privateStreamJSONArray);

                }
            }
        });
    }

    /**
     * Does not call the default back handling; the screen closes only through initiateNextAction,
     * which may first ask for confirmation.
     */
    @Override
    public void onBackPressed() {
        try {
            CommonUtilUI.hideKeyboard(this);
            initiateNextAction(true);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

}
