/*
 * Shows and edits the member list of one partition inside a ModuleSettingsActivity settings
 * screen. onCreate copies the type code, partition id and permission flags from the host activity,
 * and onActivityCreated posts a partitionMembers request whose usersDetails array becomes
 * userArray, the list behind MemberFragmentAdapter. The search box filters the adapter, and the
 * add button opens UserPartitionActivity with the current member ids; its result replaces the
 * list. setAndShowPopUp saves a row index in currentlySelectedUser and opens a full-screen role
 * popup, after which changeRole or deleteUser act on that saved row. Both post to the server and
 * patch userArray in place on success.
 */
package com.zoho.zohopulse.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.MemberFragmentAdapter;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.settings.ModuleSettingsActivity;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends SettingsFragment; the scroll listener below drives that parent's refresh flag through
 * setRefreshEnabled.
 */
public class MembersFragment extends SettingsFragment {

    /**
     * Set in onCreate by casting getActivity(). If the host is not a ModuleSettingsActivity the
     * cast throws, the catch logs it and this stays null.
     */
    ModuleSettingsActivity activity;
    LinearLayout parentLayout;
    RecyclerView membersRecyclerView;
    /**
     * Starts as an empty list so size checks work before the fetch returns. setUserArray replaces
     * the reference rather than merging, and the JSONArray path can set it to null when conversion
     * fails.
     */
    ArrayList<JSONObject> userArray=new ArrayList<JSONObject>();
    MemberFragmentAdapter memberAdapter;
    CustomEditText searchEditText;
    ImageView addMembersImg;
    LinearLayoutManager layoutManager;
    /**
     * type is -1 until onCreate copies the host's code; the codes branched on below are 2, 3, 4, 5
     * and 10. currentlySelectedUser stays -1 until setAndShowPopUp stores a row index.
     */
    int type=-1,position=1,currentlySelectedUser=-1;
    /**
     * partitionId is sent under the parameter name returned by activity.getPartitionIdParam() in
     * each request.
     */
    String partitionId=null,name=null,desc=null;
    /**
     * Together with type, these decide whether the add-members button is shown.
     */
    boolean isAdmin,canAddMembers;
    /**
     * Rebuilt by every showPopUpAtLoc call; changeRole and deleteUser dismiss it first, so they
     * expect a popup to have been shown.
     */
    PopupWindow popup;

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

    public boolean canAddMembers() {
        return canAddMembers;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setCanAddMembers(boolean canAddMembers) {
        this.canAddMembers = canAddMembers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            activity = (ModuleSettingsActivity)getActivity();
            setType(activity.getType());
            setPartitionId(activity.getPartitionId());
            setAdmin(activity.isAdmin());
            setCanAddMembers(activity.getCanAddMembers());
            position = getArguments().getInt("position");
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            fetchPartitionInfo();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Replaces the list reference and then pushes the same reference into the adapter.
     */
    public void setUserArray(ArrayList<JSONObject> array){
        try{
            this.userArray = array;
            updateAdapter();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * If this runs before onCreateView, memberAdapter is null and the exception is logged.
     * userArray still holds the data and setRecyclerViewAdapter picks it up later through
     * getUserArray.
     */
    public void updateAdapter(){
        try{
            memberAdapter.setUserArray(getUserArray());
            memberAdapter.notifyDataSetChanged();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Converts the server array and delegates. If conversion fails, getListFromArray returns null
     * and userArray becomes null.
     */
    public void setUserArray(JSONArray array){
        try{
            setUserArray(getListFromArray(array));
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //Handling View

    void initAllViews(View convertView){
        try{
            searchEditText = (CustomEditText)convertView.findViewById(R.id.search_edit_text);
            searchEditText.setOnTouchListener(clearTextLis);
            searchEditText.addTextChangedListener(memberSearchLis);

            addMembersImg = (ImageView)convertView.findViewById(R.id.add_members);
            parentLayout = (LinearLayout)convertView.findViewById(R.id.member_settings_layout);
            // For type 2 the button follows canAddMembers; for every other type it follows
            // isAdmin. For example, type 2 with isAdmin true and canAddMembers false gives GONE,
            // while type 3 with the same flags gives VISIBLE.
            addMembersImg.setVisibility(getType()==2 ? canAddMembers() ? View.VISIBLE:View.GONE :isAdmin()? View.VISIBLE:View.GONE);
            addMembersImg.setOnClickListener(addMembersLis);

            initRecyclerView(convertView);

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Treats an ACTION_UP over the end compound drawable, index 2 of the relative drawables, as a
     * tap on the clear icon. That drawable exists only while the box has text. It returns true to
     * consume the clearing tap and false otherwise, so normal cursor handling continues.
     */
    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener clearTextLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                int [] locationSearch = new int[2];
                v.getLocationOnScreen(locationSearch);
                if (((EditText) v).getCompoundDrawablesRelative()[2] != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // In RTL the end drawable sits on the left, so the hit zone runs from the
                        // box's left screen edge across paddingEnd, the drawable width and a
                        // 10-unit margin passed through Utils.int2dp. With the box at x=100,
                        // paddingEnd 16, a drawable width of 48 and the margin converting to 20,
                        // an up event at rawX of 184 or less clears the text.
                        if (CommonUtils.isRTLLanguage()) {
                            if (event.getRawX() <= (locationSearch[0] + v.getPaddingEnd() + ((EditText) v).getCompoundDrawablesRelative()[2].getBounds().width() + Utils.int2dp(v.getContext(), 10))) {
                                searchEditText.setText("");
                                return true;
                            }
                        } else {
                            // In LTR layouts the end drawable sits on the right, so the box's
                            // screen x plus its width gives the screen position of that edge.
                            if (event.getRawX() >= (locationSearch[0] + v.getWidth() - ((EditText) v).getCompoundDrawablesRelative()[2].getBounds().width())) {
                                //clear button clicked
                                searchEditText.setText("");
                                return true;
                            }
                        }
                    }
                }
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
            return false;
        }
    };

    /**
     * Turns the parent's refresh flag on only when scrolling has stopped and item 0 is fully
     * visible. An idle list whose first fully visible item is at position 3 gives false.
     */
    RecyclerView.OnScrollListener memberScrollLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            try{
                setRefreshEnabled(newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    TextWatcher memberSearchLis=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            try{
                // The close icon is added only for non-empty text, which is the end drawable
                // clearTextLis looks for. The search drawable stays at the start in both cases.
                searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_searchall,0,editable.length()>0?R.drawable.ic_close_small:0,0);
                // Filtering goes through the adapter's Filter on each edit; userArray itself is
                // not changed.
                memberAdapter.getFilter().filter(editable);
                memberAdapter.notifyDataSetChanged();
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Only forwards to addMembers, so the launch logic stays in one place.
     */
    View.OnClickListener addMembersLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                addMembers();
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        // Inflates with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View convertView = inflater.inflate(R.layout.settings_member_list,container,false);
        try{
            initAllViews(convertView);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return convertView;
    }

    /**
     * layoutManager is kept in a field because memberScrollLis reads its first visible position.
     * The adapter is attached last, after the manager and listener are set.
     */
    public void initRecyclerView(View convertView){
        try{
            membersRecyclerView = (RecyclerView)convertView.findViewById(R.id.members_list_recycler_view);
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            membersRecyclerView.setLayoutManager(layoutManager);
            membersRecyclerView.addOnScrollListener(memberScrollLis);
            setRecyclerViewAdapter();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Copies the elements in order into a new list; an empty array gives an empty list. A null
     * array or any element that is not an object throws, and the method returns null rather than a
     * partial list.
     */
    ArrayList<JSONObject> getListFromArray(JSONArray jsonArray){
        try{
            ArrayList<JSONObject> arrayList=new ArrayList<JSONObject>();
            for (int index = 0; index < jsonArray.length(); index++) {
                arrayList.add(jsonArray.getJSONObject(index));
            }
            return arrayList;
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    void setRecyclerViewAdapter(){
        // The adapter gets this fragment along with the current list, and fetch results reach it
        // later through updateAdapter.
        try{
            memberAdapter = new MemberFragmentAdapter(activity,this,getUserArray());
            membersRecyclerView.setAdapter(memberAdapter);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public ArrayList<JSONObject> getUserArray(){
        return userArray;
    }

    @Override
    public void setRefreshEnabled(boolean isRefresh) {
        super.setRefreshEnabled(isRefresh);
    }

    @Override
    public boolean isRefreshEnabled() {
        return super.isRefreshEnabled();
    }

    /**
     * Hides the keyboard, then posts partitionMembers for the current scope and partition. On
     * success the whole list is replaced by partitionMembers.usersDetails. If either key is
     * missing, getJSONObject or getJSONArray throws and the list keeps its old contents. An error
     * response leaves the list untouched and shows nothing.
     */
    public void fetchPartitionInfo(){
        try{
            CommonUtilUI.hideKeyboard(activity);
            if(NetworkUtil.isInternetavailable(activity)) {
                Bundle params = new Bundle();
                // The scope comes from the app-wide AppController, not from the host activity.
                params.putString("scopeID", AppController.getInstance().currentScopeId);
                params.putString(activity.getPartitionIdParam(), getPartitionId());
                String url = ConnectAPIHandler.INSTANCE.getPartitionMembersUrl(params);
                JsonRequest getRequest = new JsonRequest();
                getRequest.requestPost(requireContext(), "partitionMembers", url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject responseObject) {
                        try{
                            setUserArray(responseObject.getJSONObject("partitionMembers").getJSONArray("usersDetails"));
                        }catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
            }else {
                // When offline, no request is made and only a snackbar is shown.
                activity.snackBar(getString(R.string.network_not_available));
            }

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens UserPartitionActivity in members-setting mode for this partition. The extras include
     * the ids to keep out of the picker and a JSON snapshot of the current members. The result
     * comes back to onActivityResult under request code 0.
     */
    void addMembers(){
        try{
            Intent intent = new Intent(activity,UserPartitionActivity.class);
            intent.putExtra("usersListType", UserPartitionActivity.Type.MEMBERS_SETTING.toString());
            // Maps the type code to a SettingsType: 3 MANUAL, 2 GROUP, 4 CHANNEL, 5 BOARD, 10
            // TOWNHALL. Any other code, including the initial -1, adds no settingsType extra.
            switch (getType()){
                case 3:{
                    intent.putExtra("settingsType", UserPartitionActivity.SettingsType.MANUAL.toString());
                }break;
                case 2:{
                    intent.putExtra("settingsType", UserPartitionActivity.SettingsType.GROUP.toString());
                }break;
                case 4:{
                    intent.putExtra("settingsType", UserPartitionActivity.SettingsType.CHANNEL.toString());
                }break;
                case 5:{
                    intent.putExtra("settingsType", UserPartitionActivity.SettingsType.BOARD.toString());
                }break;
                case 10:{
                    intent.putExtra("settingsType", UserPartitionActivity.SettingsType.TOWNHALL.toString());
                }break;
            }
            intent.putExtra("isCreateMode", true);
            intent.putExtra("isEditMode", true);
            intent.putExtra("isAdmin", isAdmin());
            intent.putExtra("partitionId", getPartitionId());
            if (getUserArray() != null&&getUserArray().size()>0){
                ArrayList<String>outOfListIds = new ArrayList<>();
                for (int i=0;i<getUserArray().size();i++){
                    // Each member contributes its zuid, falling back to id and then to an empty
                    // string. A member {"id":"7"} with no zuid adds "7".
                    outOfListIds.add(getUserArray().get(i).optString("zuid", getUserArray().get(i).optString("id", "")));
                }
                intent.putExtra("outOfListIds", outOfListIds);
            }
            if (getUserArray().size()>0){
                try {
                    // Sends the full member objects as a string under userDetails;
                    // getJSONArrayFromList rebuilds them as a fresh JSONArray.
                    JSONObject jsonObject = new JSONObject().put("userDetails",getJSONArrayFromList(getUserArray()));
                    intent.putExtra("countObject", jsonObject.toString());
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            }
            startActivityForResult(intent, 0);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            try{
                JSONArray array = data.hasExtra("userDetails") ? new JSONArray(data.getStringExtra("userDetails")) : new JSONArray();
                if (requestCode==0) {
                    setUserArray(array);
                }
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Stores the row index first, because changeRole and deleteUser read it after the popup
     * closes. The activity parameter, not the field, supplies the inflater, and anchorView is not
     * read.
     */
    public void setAndShowPopUp(final View anchorView,Activity activity,int position){
        try{
            setCurrentlySelectedUser(position);
            JSONObject jsonObject = userArray.get(position);
            final View customView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.user_role_popup_settings, null);
            initPopupLayout(customView,jsonObject);
            showPopUpAtLoc(customView);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setCurrentlySelectedUser(int currentlySelectedUser) {
        this.currentlySelectedUser = currentlySelectedUser;
    }

    public int getCurrentlySelectedUser() {
        return currentlySelectedUser;
    }

    /**
     * Sets up the role popup for one member. Each role row's tag encodes the role that changeRole
     * sends: the tag has "Layout" stripped and is uppercased, so "contributorLayout" becomes
     * CONTRIBUTOR and "panel_memberLayout" becomes PANEL_MEMBER. Tapping the popup's root
     * dismisses it.
     */
    public void initPopupLayout(View convertView,JSONObject jsonObject){
        try{
            convertView.findViewById(R.id.user_popup_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        popup.dismiss();
                    }catch (Exception e){
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
            // Type 3 reuses the moderator row as a contributor row and retags the row, its label
            // and its tick, so the role lookup below finds "contributor" and "contributor_tick".
            if(getType() == 3) {
                CustomTextView moderatorText = convertView.findViewById(R.id.moderator);
                moderatorText.setTag("contributor");
                moderatorText.setText(getString(R.string.contributor));
                convertView.findViewById(R.id.moderator_layout).setTag("contributorLayout");
                convertView.findViewById(R.id.moderator_tick).setTag("contributor_tick");
            }else if(getType() == 5 || getType() == 4) {
                convertView.findViewById(R.id.moderator_layout).setVisibility(View.GONE);
            }else if(getType() == 10) {
                convertView.findViewById(R.id.admin_layout).setVisibility(View.GONE);
                CustomTextView memberText = convertView.findViewById(R.id.member);
                memberText.setTag("member");
                if(jsonObject.getString("role").equals("PANEL_MEMBER")) {
                    memberText.setText(getString(R.string.remove_panel_member));
                    convertView.findViewById(R.id.member_layout).setTag("memberLayout");
                }else if(jsonObject.getString("role").equals("MEMBER")) {
                    memberText.setText(getString(R.string.make_panel_member));
                    convertView.findViewById(R.id.member_layout).setTag("panel_memberLayout");
                }
                CustomTextView removeUserText = convertView.findViewById(R.id.remove_user);
                removeUserText.setTag("removeUser");
                removeUserText.setText(getString(R.string.remove_from_townhall));
                convertView.findViewById(R.id.remove_user_layout).setTag("removeUserLayout");
                convertView.findViewById(R.id.moderator_layout).setVisibility(View.GONE);
            }
            // For other types, the current role lowercased selects a label tag and a tick tag. For
            // example, role MODERATOR marks the view tagged "moderator" as selected and shows
            // "moderator_tick". If no view carries the tag, findViewWithTag returns null and the
            // exception is logged.
            if (getType()!=10){
                String role = jsonObject.getString("role").toLowerCase();
                View tickIcon=convertView.findViewWithTag(role+"_tick");
                tickIcon.setVisibility(View.VISIBLE);
                convertView.findViewWithTag(role).setSelected(true);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds a new full-screen, focusable popup each time, replacing the stored reference. Outside
     * touches are enabled and the popup appears centred with a dialog animation.
     */
    void showPopUpAtLoc(View convertView){
        try{
            popup = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
            popup.setContentView(convertView);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setAnimationStyle(android.R.style.Animation_Dialog);
            popup.showAtLocation(convertView, Gravity.CENTER, 0, 0);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * When the host pager has pages, it refetches moderation info on the first
     * GroupModerationFragment page so that tab matches the new role. instantiateItem returns that
     * page's fragment for each index. The role is then written into the row, uppercased, and the
     * adapter is refreshed.
     */
    public void updateRoleInList(int position,String role){
        try{
            if(getContext() instanceof ModuleSettingsActivity && ((ModuleSettingsActivity)getContext()).viewPager != null && ((ModuleSettingsActivity)getContext()).viewPager.getAdapter() != null && ((ModuleSettingsActivity)getContext()).viewPager.getAdapter().getCount() > 0) {
                Fragment f = null;
                for (int i = 0; i < ((ModuleSettingsActivity)getContext()).viewPager.getAdapter().getCount(); i++) {
                    if(((ModuleSettingsActivity)getContext()).viewPager.getAdapter().instantiateItem(((ModuleSettingsActivity)getContext()).viewPager, i) instanceof GroupModerationFragment) {
                        f = ((Fragment)((ModuleSettingsActivity)getContext()).viewPager.getAdapter().instantiateItem(((ModuleSettingsActivity)getContext()).viewPager, i));
                        break;
                    }
                }

                if(f instanceof GroupModerationFragment) {
                    ((GroupModerationFragment)f).fetchModerationInfo();
                }
            }
            getUserArray().get(position).put("role", role.toUpperCase());
            updateAdapter();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Derives the role from the tapped row's tag, for example "moderatorLayout" to "moderator" to
     * "MODERATOR". It then posts it for the saved row's zuid. A row without zuid makes getString
     * throw, and no request is sent.
     */
    public void changeRole(View view){
        try{
            popup.dismiss();
            CommonUtilUI.hideKeyboard(activity);
            final String role = view.getTag().toString().replace("Layout", "").toUpperCase();
            if(NetworkUtil.isInternetavailable(activity)) {
                Bundle params = new Bundle();
                params.putString("scopeID", AppController.getInstance().currentScopeId);
                params.putString(activity.getPartitionIdParam(), getPartitionId());
                final int selectedUser = getCurrentlySelectedUser();
                params.putString("userId", getUserArray().get(selectedUser).getString("zuid"));
                params.putString("role", role);
                String url = ConnectAPIHandler.INSTANCE.getChangeUserRoleInPartitionUrl(params);
                JsonRequest getRequest = new JsonRequest();
                getRequest.requestPost(requireContext(), "changeUserRoleInPartition", url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject responseObject) {
                        try{
                            JSONObject result = responseObject.getJSONObject("changeUserRoleInPartition");
                            // Only a result field equal to "success", in any case, updates the
                            // list. Other values change nothing silently, while parse failures
                            // show a snackbar.
                            if(result.getString("result").equalsIgnoreCase("success")) {
                                // The index was saved when the request was sent, so a selection
                                // made while the request is in flight does not change the row.
                                updateRoleInList(selectedUser, role);
                            }
                        }catch (Exception e){
                            activity.snackBar(getResources().getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        activity.snackBar(getResources().getString(R.string.something_went_wrong));
                    }
                });
            }else {
                activity.snackBar(getString(R.string.network_not_available));
            }

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Posts a removal for the given zuid. Offline it only shows a snackbar, and a non-success
     * result shows a toast.
     */
    public void deleteUserAPI(String deletedZuid){
        try{
            if(NetworkUtil.isInternetavailable(activity)) {
                Bundle params = new Bundle();
                params.putString("scopeID", AppController.getInstance().currentScopeId);
                params.putString(activity.getPartitionIdParam(), getPartitionId());
                params.putString("userId", deletedZuid);
                String url = ConnectAPIHandler.INSTANCE.getRemoveUserFromPartitionUrl(params);
                JsonRequest getRequest = new JsonRequest();
                getRequest.requestPost(requireContext(), "removeuserfromPartition", url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject responseObject) {
                        try{
                            JSONObject result = responseObject.getJSONObject("removeuserfromPartition");
                            if(result.getString("result").equalsIgnoreCase("success")) {
                                // Removes the entry whose zuid matches deletedZuid.
                                for (int i = 0; i < getUserArray().size(); i++) {
                                    if (deletedZuid.equals(getUserArray().get(i).optString("zuid"))) {
                                        getUserArray().remove(i);
                                        // The loop stops at the first match, so only one entry is
                                        // removed even if a zuid repeats.
                                        break;
                                    }
                                }
                                updateAdapter();
                                // Marks the host as changed so the activity can tell the
                                // membership was edited.
                                if (activity != null)
                                    activity.isChanged=true;
                            } else {
                                CommonUtilUI.showToast(getContext().getString(R.string.something_went_wrong));
                            }
                        }catch (Exception e){
                            activity.snackBar(getResources().getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        activity.snackBar(getResources().getString(R.string.something_went_wrong));
                    }
                });
            }else {
                activity.snackBar(getString(R.string.network_not_available));
            }

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Asks for confirmation before deleting the member saved by setAndShowPopUp. The
     * member_remove_alert text has its placeholder replaced by the name, and the first occurrence
     * of the name is made bold. If the name is not in the message, indexOf returns -1 and setSpan
     * throws; the catch logs it and no dialog appears.
     */
    public void deleteUser(View view){
        try{
            popup.dismiss();
            CommonUtilUI.hideKeyboard(activity);
            JSONObject jsonObject = getUserArray().get(getCurrentlySelectedUser());
            String name = jsonObject.getString("name");
            String message = getResources().getString(R.string.member_remove_alert).replace("*^$@_USERNAME_*^$@", name);
            SpannableString ss=new SpannableString(message);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // For name "Ann" in "Remove Ann?", the bold span covers indices 7 to 10.
            ss.setSpan(boldSpan, message.indexOf(name), message.indexOf(name)+ name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            DialogInterface.OnClickListener cancelClickLis=(dialog, id) -> {
                if(dialog!=null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e1) {
                        PrintStackTrack.printStackTrack(e1);
                    }
                }
            };

            DialogInterface.OnClickListener yesClickLis=(dialog, id) -> {
                try {
                    // The zuid comes from the object captured when the dialog opened.
                    deleteUserAPI(jsonObject.getString("zuid"));
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            };

            // Both callbacks run the lambdas with a null dialog, so cancelClickLis skips its
            // dismiss. The positive callback leads to deleteUserAPI.
            CommonUtils.showAlertDialog(activity, ss, null,
                    getString(R.string.yes), getString(R.string.dialog_button_cancel), false,
                    new AlertDialogCallback() {
                        @Override
                        public void positiveCallback() {
                            yesClickLis.onClick(null,0);
                        }

                        @Override
                        public void negativeCallback() {
                            cancelClickLis.onClick(null,0);
                        }

                        @Override
                        public void onCancelClickedCallback() {
                        }
                    });

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds a separate JSONArray by reparsing the list's text form: ArrayList.toString joins each
     * JSONObject's JSON text inside brackets. An empty list gives "[]" and an empty array. Parse
     * failures are logged and null is returned.
     */
    public JSONArray getJSONArrayFromList(ArrayList<JSONObject> arrayList){
        try{
            return new JSONArray(arrayList.toString());
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }
}
