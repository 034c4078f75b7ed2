/*
 * Loads a partition's per-app permission settings from the server and builds one row per enabled
 * app, each with radio buttons for access levels and an area of member avatars, then sends each
 * change back to the server. Every view is found by a string tag built from appType and access
 * level (for example "accessLevel_<appType>_<level>"), so listeners, the checked radio and the
 * member images are all reached by tag lookup from rootView. Two maps keep the last applied level
 * and users per appType. A change first detaches that app's listeners and posts the update. On
 * success the new state is stored; otherwise the UI goes back to the stored state, and in both
 * cases the listeners are put back. Picking selected users goes through UserPartitionActivity and
 * comes back in onActivityResult with request code 0.
 */
package com.zoho.zohopulse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.settings.ModuleSettingsActivity;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomRadioButton;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.EnumSet;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host must be a ModuleSettingsActivity: onCreate casts getActivity() to it, and snackbars,
 * refresh toggling and display metrics all go through that reference.
 */
public class PermissionFragment extends SettingsFragment {
    /**
     * Only isAdmin leaves this class, as an extra for the user picker; isClosed and isPrivate
     * together choose the button labels and whether the members-only button shows in
     * setPermissionDetailsLayout.
     */
    boolean isAdmin;
    boolean isClosed;
    boolean isPrivate;

    LinearLayout permissionSettingsLayout;
    LinearLayout loadingLayout;
    /**
     * type stays -1 until onCreate copies the host's type. position defaults to 4 until the
     * "position" argument replaces it, and it is passed to the host with each refresh toggle.
     */
    int type = -1;
    int position = 4;
    /**
     * maxImageCount holds one less than the number of avatars that fit across the screen and stays
     * 0 if calculateMemberImageCount never runs. curSelectedApp remembers which appType opened the
     * user picker, so onActivityResult knows where the result belongs.
     */
    int maxImageCount = 0;
    int curSelectedApp = 0;

    NestedScrollView scrollView;
    ModuleSettingsActivity activity;
    JSONArray partitionMembers = new JSONArray();//List of members
    /**
     * These maps are what revertAppPermission restores from when an update is refused, so they
     * must only change when a level or user list is actually applied.
     */
    HashMap<Integer, Integer> selectedLevels = new HashMap<>();//key - appType, value - accessLevel
    HashMap<Integer, JSONArray> selectedUsers = new HashMap<>();//key - appType, value - selected users

    String partitionId = null, name = null, desc = null;//module details
    View rootView;
    /**
     * Prefix of every radio-button tag. The full form "accessLevel_<appType>_<level>" is split on
     * "_" by updatePermissionLis, which reads the appType at index 1 and the level at index 2.
     */
    String tagAccessLevel = "accessLevel_";


    public String getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean adm) {
        isAdmin = adm;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failure here, such as another host type or missing arguments, is only logged. It
            // leaves type at -1 and position at 4, and because calculateMemberImageCount runs last
            // it also leaves maxImageCount at 0.
            activity = (ModuleSettingsActivity) getActivity();
            setType(activity.getType());
            setPartitionId(activity.getPartitionId());
            position = getArguments().getInt("position");
            calculateMemberImageCount();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        permissionSettingsLayout = view.findViewById(R.id.permission_setting_layout);
        loadingLayout = view.findViewById(R.id.loading_layout);
        // Runs only after both layouts are bound, because the fetch's response fills
        // permissionSettingsLayout and hides loadingLayout.
        onActivityCreated();
    }

    /**
     * Shows the loading layout and starts the fetch; only setPermissionDetails hides that layout
     * again, once an enabled app row has been built.
     */
    public void onActivityCreated() {
        try {
            loadingLayout.setVisibility(View.VISIBLE);
            fetchPartitionInfo();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The root is kept in the field because every later lookup by tag searches from it,
            // covering radio buttons, member areas and titles; if inflation fails, null is
            // returned.
            View rootView = inflater.inflate(R.layout.permission_settings_layout, container, false);
            this.rootView = rootView;
            try {
                initAllViews(rootView);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return rootView;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        try {
            // The view has already left the window here, so the listener is removed from the
            // window's observer, which it joined when the view was attached.
            if (activity != null)
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        super.onDestroyView();
    }

    /**
     * Works out how many avatars fit in one row: the display width in pixels, minus a fixed 72,
     * divided by one image size plus one margin. For example, if int2dp returned 99 and 15 on a
     * 1080-pixel-wide screen, 1008 / 114 = 8 by integer division, which setMaxImageCount stores as
     * 7.
     */
    public void calculateMemberImageCount() {
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int imageView = Utils.int2dp(activity, 33);//image size
            int margin = Utils.int2dp(activity, 5);
            int paddingAndLabel = 72;
            int availableScreenWidth = screenWidth - paddingAndLabel;
            setMaxImageCount(availableScreenWidth / (imageView + margin));

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Inflates one row for an app and appends it to permissionSettingsLayout. The tags set near
     * the end are what every later method uses to reach this row, so a row with an empty appType
     * is still shown but gets no tags, and so no listeners or selection. A null detail hides the
     * whole list instead.
     */
    private void setPermissionDetailsLayout(JSONObject permissionDetail) {
        try {
            View view = null;
            if (permissionDetail != null) {
                if (permissionDetail.optBoolean("appStatus", true)) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.permission_item_layout, null, false);
                    if (view != null) {
                        CustomTextView title = view.findViewById(R.id.permission_title);
                        CustomTextView description = view.findViewById(R.id.permission_desc);
                        RadioGroup rg = view.findViewById(R.id.privacy_radio_group);
                        CustomRadioButton everyOneButton = view.findViewById(R.id.everyone_button);
                        CustomRadioButton membersOnlyButton = view.findViewById(R.id.members_only_button);
                        CustomRadioButton adminButton = view.findViewById(R.id.admin_button);
                        CustomRadioButton selectedUserButton = view.findViewById(R.id.selected_user_button);
                        RelativeLayout memberImgsParent = view.findViewById(R.id.member_images_parent);
                        LinearLayout memberImgsLl = view.findViewById(R.id.group_mem_ll);
                        if (!StringUtils.isEmpty(permissionDetail.optString("displayName", ""))) {
                            title.setText(permissionDetail.optString("displayName", ""));
                        }
                        if (!StringUtils.isEmpty(permissionDetail.optString("description", ""))) {
                            description.setText(permissionDetail.optString("description", ""));
                        }
                        // The selected-users option only appears when the partition has members,
                        // which is why parseResponse stores the members before any row is built.
                        if (partitionMembers != null && partitionMembers.length() > 0) {
                            selectedUserButton.setVisibility(View.VISIBLE);
                        } else {
                            selectedUserButton.setVisibility(View.GONE);
                        }
                        // For a closed, non-private partition, appType 0 gets the
                        // everyone-in-network label and other apps the group-members-only label,
                        // and the members-only button shows when the server sets
                        // canShowMembersOnly. Otherwise one group-members label is used and
                        // members-only is hidden.
                        if (isClosed() && !isPrivate()) {
                            if (permissionDetail.optInt("appType", 0) == 0) {
                                everyOneButton.setText(getString(R.string.permission_everyone_in_network));
                            } else {
                                everyOneButton.setText(getString(R.string.only_group_members));
                            }
                            if (permissionDetail.optBoolean("canShowMembersOnly", false)) {
                                membersOnlyButton.setVisibility(View.VISIBLE);
                            } else {
                                membersOnlyButton.setVisibility(View.GONE);
                            }
                        } else {
                            everyOneButton.setText(getString(R.string.group_members_option));
                            membersOnlyButton.setVisibility(View.GONE);
                        }
                        if (!StringUtils.isEmpty(permissionDetail.optString("appType", ""))) {
                            title.setTag("name_" + permissionDetail.getString("appType"));
                            description.setTag("desc_" + permissionDetail.getString("appType"));
                            rg.setTag("appType_" + permissionDetail.getString("appType"));
                            // The everyone button carries MEMBERS_OF_GROUP's value 0, so tapping
                            // it sends access level 0; the members-only button sends 5 and the
                            // selected-users button 2.
                            everyOneButton.setTag(tagAccessLevel + permissionDetail.getString("appType") + "_" + AccessLevel.MEMBERS_OF_GROUP.getValue());
                            adminButton.setTag(tagAccessLevel + permissionDetail.getString("appType") + "_" + AccessLevel.ADMIN_ONLY.getValue());
                            selectedUserButton.setTag(tagAccessLevel + permissionDetail.getString("appType") + "_" + AccessLevel.SELECTED_USER.getValue());
                            membersOnlyButton.setTag(tagAccessLevel + permissionDetail.getString("appType") + "_" + AccessLevel.MEMBERS_OF_GROUP_POST.getValue());
                            memberImgsParent.setTag("member_parent_" + permissionDetail.getString("appType"));
                            memberImgsLl.setTag("members_" + permissionDetail.getString("appType"));
                        }
                    }

                    permissionSettingsLayout.addView(view);
                }
            } else {
                permissionSettingsLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    /**
     * Stores one less than the fitted count F. drawMembersImages then draws getMaxImageCount() - 1
     * avatars plus a "+N" cell, so an overflowing row uses at most F - 1 cells.
     */
    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount - 1;
    }

    void initAllViews(View rootView) {
        try {
            // The scroll listener joins the scroll view's own observer, right after inflation.
            scrollView = rootView.findViewById(R.id.permission_layout_parent);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Pull-to-refresh is allowed only while the list sits at scroll position 0, both on this
     * fragment and on the host, which is given this page's position.
     */
    ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            try {
                setRefreshEnabled(scrollView.getScrollY() == 0);
                activity.setRefreshEnabled(scrollView.getScrollY() == 0, position);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    };

    @Override
    public boolean isRefreshEnabled() {
        return super.isRefreshEnabled();
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        super.setRefreshEnabled(refreshEnabled);
    }


    /**
     * Posts for the partition's permission details using the current scope and partitionId, and a
     * success goes to parseResponse. The error callback does nothing and the offline branch only
     * shows a snackbar, so in both cases the loading layout stays visible.
     */
    void fetchPartitionInfo() {
        try {
            CommonUtilUI.hideKeyboard(this.activity);
            if (NetworkUtil.isInternetavailable(this.activity)) {
                Bundle params = new Bundle();
                params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                params.putString("partitionId", getPartitionId());
                String url = ConnectAPIHandler.INSTANCE.getPartitionPermissionDetailsUrl(params);
                JsonRequest request = new JsonRequest();

                final RestRequestCallback callback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            parseResponse(response);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String message) {

                    }
                };
                // requireContext() throws IllegalStateException when the fragment is detached; the
                // outer catch logs it and nothing is sent.
                request.requestPost(requireContext(), "partitionPermissionDetails", url, callback);

            } else {
                activity.snackBar(getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    void setPartitionMembers(JSONArray memArray) {
        this.partitionMembers = memArray;
    }

    JSONArray getPartitionMembers() {
        return this.partitionMembers;
    }

    /**
     * Members are stored before the rows are built because setPermissionDetailsLayout reads
     * partitionMembers to decide whether the selected-users option shows. A missing key throws and
     * is logged, leaving the list empty and the loading layout visible.
     */
    void parseResponse(JSONObject response) {
        try {
            JSONObject data = response.getJSONObject("partitionPermissionDetails");
            setPartitionMembers(data.getJSONArray("groupMemberDetails"));
            setPermissionDetails(data.getJSONArray("permissionDetails"));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Rebuilds all rows from scratch; a missing appStatus counts as enabled. Each row has to be
     * added before setAppPermission and setAppTypeLis run, since both find its views by tag from
     * rootView. A missing appType or accessLevel throws and ends the loop, so later apps get no
     * row.
     */
    void setPermissionDetails(JSONArray permissionDetailsArr) {
        try {
            permissionSettingsLayout.removeAllViews();
            for (int i = 0; i < permissionDetailsArr.length(); i++) {
                JSONObject permissionDetail = permissionDetailsArr.getJSONObject(i);
                if (permissionDetail.optBoolean("appStatus", true)) {
                    int selApp = permissionDetail.getInt("appType");
                    setPermissionDetailsLayout(permissionDetail);
                    setAppPermission(selApp, permissionDetail.getInt("accessLevel"), permissionDetail.has("users") ? permissionDetail.getJSONArray("users") : new JSONArray());
                    setAppTypeLis(selApp);
                    // This is inside the loop, so if no app is enabled the loading layout stays
                    // up.
                    loadingLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Radio tap: the tag "accessLevel_3_1" splits into appType 3 and level 1, which is sent at
     * once with an empty user list. Level 2 (selected users) instead opens the user picker, and
     * the update is sent from onActivityResult.
     */
    View.OnClickListener updatePermissionLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                String[] selTag = view.getTag().toString().split("_");
                int appType = Integer.parseInt(selTag[1]);
                int accessLevel = Integer.parseInt(selTag[2]);
                if (accessLevel != 2) {
                    checkAndUpdatePermission(appType, accessLevel, new JSONArray());
                } else {
                    addMembers(appType);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    };

    /**
     * Tap on the member image area: the tag "member_parent_3" splits into "member", "parent" and
     * "3", so the appType is at index 2.
     */
    View.OnClickListener addMemberLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                String[] selTag = view.getTag().toString().split("_");
                int selAppType = Integer.parseInt(selTag[2]);
                addMembers(selAppType);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    };


    /**
     * Handles the picker that addMembers starts with request code 0. On RESULT_OK the returned
     * "userDetails" become the new selected-users list. Otherwise the stored list for the app is
     * sent again, and if that list is null or empty, getPartitionUpdateUrl returns null and the
     * row reverts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            JSONArray selUsersArr;
            if (data != null && data.hasExtra("userDetails")) {
                selUsersArr = new JSONArray(data.getStringExtra("userDetails"));
            } else {
                selUsersArr = new JSONArray();
            }
            if (requestCode == 0) {
                // Level 2 is passed as a literal; it matches AccessLevel.SELECTED_USER.
                checkAndUpdatePermission(curSelectedApp, 2, resultCode == Activity.RESULT_OK ? selUsersArr : getSelUsersForAppType(curSelectedApp));
                // When the picker was opened for app 0, the same list is also applied to app 1 as
                // a separate request with its own callback, so the two can succeed or revert
                // independently.
                if (curSelectedApp == 0) {
                    checkAndUpdatePermission(1, 2, resultCode != Activity.RESULT_OK ? getSelUsersForAppType(curSelectedApp) : selUsersArr);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * curSelectedApp is set before launching so the result can be routed back. The picker receives
     * the partition's members and the admin flag, plus, when any exist, the stored users wrapped
     * as {"userDetails": [...]} in "countObject".
     */
    void addMembers(int selAppType) {
        try {
            curSelectedApp = selAppType;
            Intent intent = new Intent(this.activity, UserPartitionActivity.class);
            intent.putExtra("usersListType", UserPartitionActivity.Type.SETTINGS.toString());
            intent.putExtra("isCreateMode", true);
            intent.putExtra("isAdmin", isAdmin());
            intent.putExtra("partitionMembers", getPartitionMembers().toString());
            if (getSelUsersForAppType(selAppType) != null && getSelUsersForAppType(selAppType).length() > 0) {
                try {
                    JSONObject selUsers = new JSONObject();
                    selUsers.put("userDetails", getSelUsersForAppType(selAppType));
                    intent.putExtra("countObject", selUsers.toString());
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Remove listeners with applyAppType
     *
     * @param applyAppType refers to action appType
     */
    public void nullifyAppTypeLis(int applyAppType) {
        // Detaching stops further taps on this app's row from starting another update while one is
        // pending; setAppTypeLis puts the listeners back when the request finishes or is reverted.
        try {
            // Clears the radio tags for every access level.
            for (AccessLevel level : AccessLevel.values()) {
                if (rootView.findViewWithTag(tagAccessLevel + applyAppType + "_" + level.getValue()) != null)
                    rootView.findViewWithTag(tagAccessLevel + applyAppType + "_" + level.getValue()).setOnClickListener(null);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Adding listeners for all the accesslevel of particular key appType
     *
     * @param applyAppType refers to action applyApptype
     */
    public void setAppTypeLis(int applyAppType) {
        try {
            // MEMBERS_OF_GROUP and EVERYONE_IN_NETWORK_POST both have value 0, so the same button
            // is looked up and set twice. A level whose button the row lacks finds nothing and is
            // skipped.
            for (AccessLevel level : EnumSet.allOf(AccessLevel.class)) {
                int aLevel = level.getValue();
                if (rootView.findViewWithTag(tagAccessLevel + applyAppType + "_" + aLevel) != null)
                    rootView.findViewWithTag(tagAccessLevel + applyAppType + "_" + aLevel).setOnClickListener(updatePermissionLis);
            }
            // The member image area gets its own listener, which reopens the picker for this app.
            if (rootView.findViewWithTag("member_parent_" + applyAppType) != null)
                rootView.findViewWithTag("member_parent_" + applyAppType).setOnClickListener(addMemberLis);
        } catch (NullPointerException e) {
            PrintStackTrack.printStackTrack(e);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Set the text of the view tagged with the tag name and appType
     *
     * @param selTagName this is Tag Name
     * @param selAppType this is apptype
     * @param value      text value
     */
    void setDisplayNameDesc(String selTagName, int selAppType, String value) {
        try {
            // selTagName is a prefix from setPermissionDetailsLayout, so "name" or "desc" reaches
            // the row's title or description. A missing row or a view of another type is left
            // alone.
            if (rootView.findViewWithTag(selTagName + "_" + selAppType) instanceof CustomTextView) {
                ((CustomTextView) rootView.findViewWithTag(selTagName + "_" + selAppType)).setText(value);
            }
        } catch (NullPointerException e) {
            PrintStackTrack.printStackTrack(e);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * With no stored level for the appType, unboxing the null from the map throws; that is caught
     * and 0 is returned.
     */
    public int getSelLevelForAppType(int appType) {
        int level = 0;
        try {
            level = selectedLevels.get(appType);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return level;
    }

    /**
     * HashMap.get returns null for an appType with no entry, so this returns null rather than the
     * empty array created above. addMembers, checkAndSetSelMembers and getPartitionUpdateUrl each
     * test for null.
     */
    JSONArray getSelUsersForAppType(int appType) {
        JSONArray usersList = new JSONArray();
        try {
            usersList = selectedUsers.get(appType);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return usersList;
    }

    /**
     * Set member images with the the respect to the appType and it given accesslevel
     *
     * @param applyAppType  refers to action applyApptype
     * @param applyLevel    refers to value of the value for corresponding applyApptype
     * @param selectedUsers refers to selected users for applyApptype
     */
    public void setAppPermission(int applyAppType, int applyLevel, JSONArray selectedUsers) {
        // Checks the matching radio without its transition animation, records the level, then
        // stores the users and shows or hides the avatars. It serves both the server's initial
        // state and applying or restoring a change. A NullPointerException, for example before
        // rootView exists, is dropped without logging.
        try {
            if (rootView.findViewWithTag(tagAccessLevel + applyAppType + "_" + applyLevel) instanceof RadioButton) {
                ((RadioButton) rootView.findViewWithTag(tagAccessLevel + applyAppType + "_" + applyLevel)).setChecked(true);
                ((RadioButton) rootView.findViewWithTag(tagAccessLevel + applyAppType + "_" + applyLevel)).jumpDrawablesToCurrentState();//to avoid animation when setting checked true
            }
            selectedLevels.put(applyAppType, applyLevel);
            checkAndSetSelMembers(applyAppType, applyLevel, selectedUsers);
        } catch (NullPointerException e) {
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reapplies the stored level and users for an appType, which is how a refused tap is undone on
     * screen. With nothing stored, it checks level 0 and passes null users.
     */
    public void setAppPermission(int applyAppType) {
        try {
            setAppPermission(applyAppType, getSelLevelForAppType(applyAppType), getSelUsersForAppType(applyAppType));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Acts only when both tagged views exist for the app, and clears old avatars first. A list
     * longer than getMaxImageCount() switches drawMembersImages to its overflow form; the spacing
     * from dp2px(-5.0F) becomes the start margin of each later avatar. An empty list shows an "add
     * members" label instead.
     */
    void showSelMembers(int applyAppType, JSONArray selUsers) {
        try {
            if (rootView.findViewWithTag("members_" + applyAppType) instanceof LinearLayout && rootView.findViewWithTag("member_parent_" + applyAppType) instanceof RelativeLayout) {
                LinearLayout memberImgsLl = (LinearLayout) rootView.findViewWithTag("members_" + applyAppType);
                RelativeLayout memberDisplayParent = (RelativeLayout) rootView.findViewWithTag("member_parent_" + applyAppType);
                memberImgsLl.removeAllViews();
                if (selUsers.length() > 0) {


                    drawMembersImages(selUsers, selUsers.length() > getMaxImageCount(), Utils.dp2px(getResources(), -5.0F), memberImgsLl);
                } else {
                    CustomTextView addMembers = new CustomTextView(getContext());
                    LinearLayout.LayoutParams addMemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    addMembers.setLayoutParams(addMemParam);
                    addMembers.setText(getContext().getString(R.string.add_members));
                    memberImgsLl.addView(addMembers);
                }
                memberDisplayParent.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void hideSelMembers(int applyAppType) {

        try {
            if (rootView.findViewWithTag("member_parent_" + applyAppType) instanceof RelativeLayout) {
                RelativeLayout memberDisplayParent = (RelativeLayout) rootView.findViewWithTag("member_parent_" + applyAppType);
                memberDisplayParent.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The user list is stored at every level, not only level 2, but avatars show only for level 2
     * with at least one user; any failure hides them.
     */
    void checkAndSetSelMembers(int applyAppType, int applyLevel, JSONArray selectedUsers) {
        try {
            this.selectedUsers.put(applyAppType, selectedUsers);
            if (applyLevel == 2 & selectedUsers != null && selectedUsers.length() > 0) {
                showSelMembers(applyAppType, selectedUsers);
            } else {
                hideSelMembers(applyAppType);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            hideSelMembers(applyAppType);
        }
    }

    /**
     * checkEligible means the list overflows: only getMaxImageCount() - 1 entries are drawn, then
     * a final cell shows "+" and the remainder. With a max of 7 and 10 users, 6 entries are drawn
     * and the cell reads "+4". An entry whose zuid is the current user's is skipped but still
     * counted, so it appears neither as an avatar nor in the "+N" figure.
     */
    public void drawMembersImages(JSONArray usersArray, boolean checkEligible, int selMargin, LinearLayout memberImgsLl) {
        try {
            int userCount;
            if (checkEligible) {
                userCount = getMaxImageCount() - 1;
            } else {
                userCount = usersArray.length();
            }
            // selMargin arrives in pixels (dp2px of -5) and is used as is.
            int margin = selMargin;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(margin, 0, 0, 0);
            param.setMarginStart(margin);
            param.setMarginEnd(0);
            View memberImageView;
            for (int i = 0; i < userCount; i++) {
                try {
                    String userId = usersArray.getJSONObject(i).getString("zuid");
                    boolean isCustomImg = usersArray.getJSONObject(i).optBoolean("hasCustomImg", false);
                    if (!userId.equals(CommonUtils.getUserId())) {
                        memberImageView = (View) activity.getLayoutInflater().inflate(R.layout.channel_member_image, null, false);
                        // The first avatar keeps the layout it was inflated with; later ones share
                        // the single params object carrying the start margin.
                        if (i > 0) {
                            memberImageView.setLayoutParams(param);
                        }
                        try {
                            CircularImageView img = memberImageView.findViewById(R.id.member_image);
                            // hasCustomImg picks getCustomUserImage or getZohoUserImage for the
                            // image source; no_img is passed for both drawable arguments.
                            if (isCustomImg) {
                                ApiUtils.setBitmapImage(CommonUtils.getCustomUserImage(userId), img, R.drawable.no_img, R.drawable.no_img, false, null);
                            } else {
                                ApiUtils.setBitmapImage(CommonUtils.getZohoUserImage(userId), img, R.drawable.no_img, R.drawable.no_img, false, null);

                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                        memberImgsLl.addView(memberImageView);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
            if (checkEligible) {
                try {
                    // The overflow cell reuses the avatar layout, with the image hidden and the
                    // count text shown.
                    memberImageView = (View) activity.getLayoutInflater().inflate(R.layout.channel_member_image, null, false);
                    memberImageView.setLayoutParams(param);
                    memberImageView.findViewById(R.id.member_image).setVisibility(View.GONE);
                    int moreCount = usersArray.length() - userCount;
                    CustomTextView moreMembers = (CustomTextView) memberImageView.findViewById(R.id.more_member_count);
                    moreMembers.setText("+" + moreCount);
                    memberImageView.findViewById(R.id.more_member_count).setVisibility(View.VISIBLE);
                    memberImgsLl.addView(memberImageView);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }


        } catch (IllegalStateException e) {
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Builds the privilege URL from scope, partitionId, appType and level, and returns it
     * unchanged for any level but 2. Level 2 appends "&userIds=" and each zuid followed by a
     * comma, then trims the last comma, so users 11 and 12 give "...&userIds=11,12". Level 2 with
     * null or no users, or any error, returns null.
     */
    public String getPartitionUpdateUrl(int appType, int selectedLevel, JSONArray selectedUsers) {
        try {
            Bundle params = new Bundle();
            params.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            params.putString("partitionId", getPartitionId());
            params.putInt("partitionPermissionType", appType);
            params.putInt("accessLevel", selectedLevel);
            String url = ConnectAPIHandler.INSTANCE.getPartitionPermissionPrivilegeUrl(params);
            if (selectedLevel != 2) {
                return url;
            } else if (selectedLevel == 2 && selectedUsers != null && selectedUsers.length() > 0) {
                url = url + "&userIds=";
                for (int i = 0; i < selectedUsers.length(); i++) {
                    url += selectedUsers.getJSONObject(i).getString("zuid") + ",";
                }
                return url.substring(0, url.length() - 1);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Check the input and send the permission update to the server when it is correct
     */
    public void checkAndUpdatePermission(int applyAppType, int applyLevel, JSONArray selectedUsers) {
        try {
            CommonUtilUI.hideKeyboard(this.activity);
            // When offline, nothing is sent and the row reverts with a network message. When
            // online, the app's listeners are detached first, and the callback or the revert below
            // attaches them again.
            if (NetworkUtil.isInternetavailable(this.activity)) {
                nullifyAppTypeLis(applyAppType);
                String url = getPartitionUpdateUrl(applyAppType, applyLevel, selectedUsers);
                // A null URL, meaning level 2 with no users, sends nothing and restores the stored
                // selection.
                if (url != null) {
                    JsonRequest request = new JsonRequest();
                    request.requestPost(requireContext(), "addPartitionPermissionPrivilege", url, getUpdateCallback(applyAppType, applyLevel, selectedUsers));
                } else {
                    revertAppPermission(applyAppType);
                }
            } else {
                revertAppPermission(applyAppType, getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Revert the permission UI with the given applyAppType and show the message
     */
    public void revertAppPermission(int applyAppType, String message) {
        // Restores the stored selection and listeners for the app, then shows the message in the
        // host's snackbar.
        try {
            revertAppPermission(applyAppType);
            activity.snackBar(message);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Revert the permission UI of the given appType to the stored selection
     *
     * @param applyAppType Revert appType
     */
    public void revertAppPermission(int applyAppType) {
        // Checks the stored level's radio again and puts back the listeners that
        // checkAndUpdatePermission detached.
        try {
            setAppPermission(applyAppType);
            setAppTypeLis(applyAppType);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Used to get response of the network call
     */
    public RestRequestCallback getUpdateCallback(final int appType, final int level, final JSONArray selectedUsers) {
        // The callback keeps the attempted appType, level and users. Only a response whose
        // "addPartitionPermissionPrivilege" object has "result" equal to "success", ignoring case,
        // makes them the stored state. Any other result, a parse error or a network error reverts
        // to the previous state with a generic message.
        RestRequestCallback callback = null;
        try {
            callback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("addPartitionPermissionPrivilege");
                        String result = jsonObject.getString("result");
                        if (result.equalsIgnoreCase("success")) {
                            setAppPermission(appType, level, selectedUsers);
                            setAppTypeLis(appType);
                        } else {
                            revertAppPermission(appType, getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                        revertAppPermission(appType, getResources().getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onError(String message) {
                    revertAppPermission(appType, getResources().getString(R.string.something_went_wrong));
                }
            };
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return callback;
    }

    /**
     * Values sent to the server as accessLevel and embedded in radio tags. MEMBERS_OF_GROUP and
     * EVERYONE_IN_NETWORK_POST share 0, so they cannot be told apart by value, and
     * updatePermissionLis treats 2 (SELECTED_USER) separately.
     */
    enum AccessLevel {
        MEMBERS_OF_GROUP(0),
        MEMBERS_OF_GROUP_POST(5),
        EVERYONE_IN_NETWORK_POST(0),
        ADMIN_ONLY(1),
        SELECTED_USER(2);

        private int value;

        AccessLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * setValue changes the enum constant itself, so a new value is seen by every later use of
         * that level in the process, tag building included.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }

}
