/*
 * Shows the custom apps of the company partition or of a chosen group partition in a
 * pull-to-refresh list, with a searchable panel of app-enabled groups that opens from the toolbar
 * title. Arguments are read in onCreate, and onViewCreated then finds the views, sets up the
 * lists, asks for the group list and loads the apps. Each app load goes through a creator scope
 * check before customApiCall sends the request, and loadCustomRecyclerView turns the reply into
 * CustomAppModel rows. Choosing a group, or a partitionUrl argument that matches one, sets
 * partitionId and loads the list again. An app whose appUrl matches the uniqueUrl argument is
 * opened once, after a load.
 */
package com.zoho.zohopulse.main.customApps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.UserGroupListAdapter;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose lifecycle order matters: getChildIntentValue runs in onCreate before any view
 * exists, and every view field stays null until initViews and initRecyclerView have run from
 * onViewCreated.
 */
public class CustomAppListActivity extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView userGroupList;
    private RecyclerView customAppRecyclerview;
    private LinearLayout progressLayout;
    private RelativeLayout noAppMsg;
    private CustomTextView blanksStateText;
    private CustomEditText searchEditText;
    private RelativeLayout groupSelectionFrame;
    private Context context;
    private View customAppListFragmentView;
    /**
     * partitionId is sent with the apps request when it is not empty, partitionUrl picks a group
     * to preselect, and selectedCustomApp is the appUrl of an app to open automatically.
     */
    private String partitionId , partitionUrl , selectedCustomApp ;
    /**
     * Index in the last parsed app list of the app whose appUrl equals selectedCustomApp; -1 while
     * none has matched, and it is not reset between loads.
     */
    private int selectedCustomAppPos = -1;
    /**
     * Set once the preselected app has been opened, so later reloads (swipe, group change) do not
     * open it again.
     */
    private boolean isAppOpened = false;
    private CustomListAdapter customListAdapter;
    /**
     * Hides the full-screen loader because the swipe indicator already shows progress;
     * getCustomAppList checks isRefreshing and skips the loader for the same reason.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        try {
            swipeRefreshLayout.setRefreshing(true);
            progressLayout.setVisibility(View.GONE);
            getCustomAppList();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };
    /**
     * Public so other code can close the group panel; here it is set on the panel frame itself, so
     * a tap on the frame closes it.
     */
    public View.OnClickListener hideGroupsLis = view -> {
        try {
            hideGroupsAndFrag();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };
    /**
     * Filters the group panel as the user types in its search box.
     */
    private TextWatcher groupSearchLis = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Shows the end-side close icon only while there is text; clearTextListener relies
                // on that icon (index 2 of the relative drawables) being null when the box is
                // empty.
                searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_searchall, 0, editable.length() > 0 ? R.drawable.ic_close_small : 0, 0);
                groupsAdapter.getFilter().filter(editable);
                groupsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * Clears the search box when a lifted touch lands on the end-side close icon, and consumes
     * that touch so the EditText does not also handle it.
     */
    private View.OnTouchListener clearTextListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                // Index 2 of getCompoundDrawablesRelative is the end drawable, which
                // afterTextChanged sets only when there is text.
                if (((EditText) view).getCompoundDrawablesRelative()[2] != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (((EditText) view).getCompoundDrawablesRelative()[2] != null) {
                        int[] res = new int[2];
                        view.getLocationOnScreen(res);
                        // In right-to-left layouts the end icon sits on the left, so the hit area
                        // is measured from the view's left screen edge: end padding plus icon
                        // width plus a 10dp margin.
                        if (CommonUtils.isRTLLanguage()) {
                            if (motionEvent.getRawX() <= res[0] + view.getPaddingEnd() + ((EditText) view).getCompoundDrawablesRelative()[2].getBounds().width() + Utils.int2dp(view.getContext(), 10)) {
                                searchEditText.setText("");
                                return true;
                            }
                        } else {
                            // In left-to-right layouts a touch counts as a hit when its raw x is
                            // at or past the view's right edge minus the icon width.
                            if (motionEvent.getRawX() >= (view.getRight() - ((EditText) view).getCompoundDrawablesRelative()[2].getBounds().width())) {
                                searchEditText.setText("");
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

            // Returning false lets the EditText handle every other touch as usual, such as moving
            // the cursor.
            return false;
        }
    };
    /**
     * Name of the current partition, used for the toolbar subtitle; null means the company
     * subtitle is shown.
     */
    private String partitionName = null;
    /**
     * Caller tag from the arguments; "tabGroups" hides the bottom navigation, removes the group
     * toggle and makes back finish the activity.
     */
    private String from = "";
    /**
     * Index into the group list of the group chosen from partitionUrl; -1 when none matched.
     */
    private int selectedPos = -1;

    /**
     * Asks the host activity to rebuild its menu and show the toolbar before the layout is
     * inflated and kept for the later findViewById calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getContext() instanceof BaseActivity){
            ((BaseActivity) getContext()).invalidateOptionsMenu();
            ((BaseActivity)getContext()).translateShowToolbar();
        }
        customAppListFragmentView = getLayoutInflater().inflate(R.layout.activity_custom_app_listing, container, false);
        return customAppListFragmentView;
    }

    /**
     * Arguments are read here, before any view exists, so partition and preselection values are
     * ready when onViewCreated starts the first load.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getChildIntentValue();
    }

    /**
     * Views are looked up first because onActivityCreated and everything it calls use the view
     * fields.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        onActivityCreated();
    }

    /**
     * Order matters: context must be set before initRecyclerView builds the groups adapter with
     * it, and the lists must exist before setGroupsList and getCustomAppList fill them.
     */
    private void onActivityCreated() {
        initValue();
        if (context instanceof BaseActivity) {
            if (from.equalsIgnoreCase("tabGroups")) {
                ((BaseActivity) getContext()).bottomNavigationLl.setVisibility(View.GONE);
            } else {
                ((BaseActivity) getContext()).bottomNavigationLl.setVisibility(View.VISIBLE);
            }
            // A group subtitle needs both an id and a name; otherwise the company apps title is
            // shown.
            if (!StringUtils.isEmpty(partitionId) && !StringUtils.isEmpty(partitionName)) {
                ((BaseActivity) getContext()).setSubtitleText(partitionName);
            } else {
                ((BaseActivity) getContext()).setSubtitleText(getResources().getString(R.string.company_apps));
            }
        }
        CommonUtilUI.initSwipeToRefresh(getContext(), swipeRefreshLayout, refreshListener);
        initRecyclerView();
        // Starts the asynchronous group request, which may call changeGroup and load the apps a
        // second time once a preselected group is found.
        setGroupsList();
        getCustomAppList();
        // Empty message, so the event is sent without an Error key.
        addAnalyticsEvent("");

    }

    /** Loads the apps list again (a group's screen calls it when its apps page is selected). */
    public void callComponentAppsAPI() {
        getCustomAppList();
    }

    /**
     * Keeps the host context for the adapters and the error handler used later in
     * loadCustomRecyclerView.
     */
    private void initValue() {
        try {
            context = getContext();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Each argument is copied only when its key is present, so missing keys leave the field
     * defaults (from stays "", the others null).
     */
    private void getChildIntentValue() {
        if (getArguments() != null) {
            // changeScope replaces the shared scope id on AppController, which affects other
            // screens as well as this one.
            if (getArguments().containsKey("changeScope"))
                AppController.getInstance().currentScopeId = getArguments().getString("changeScope");
            if (getArguments().containsKey("from")) {
                from = getArguments().getString("from");
            }
            if (getArguments().containsKey("partitionUrl")){
                partitionUrl = getArguments().getString("partitionUrl");
            }
            if (getArguments().containsKey("uniqueUrl")){
                selectedCustomApp = getArguments().getString("uniqueUrl");
            }
            if (getArguments().containsKey("partitionId")) {
                partitionId = getArguments().getString("partitionId");
            }
            if (getArguments().containsKey("partitionName")) {
                partitionName = getArguments().getString("partitionName");
            }
        }
    }

    /**
     * Any failure here is only logged, which leaves later view fields null and makes the calls
     * that use them fail inside their own try blocks.
     */
    private void initViews() {
        try {
            swipeRefreshLayout = (SwipeRefreshLayout) customAppListFragmentView.findViewById(R.id.swipe_refresh_layout);
            blanksStateText = customAppListFragmentView.findViewById(R.id.blank_state_text);
            progressLayout = customAppListFragmentView.findViewById(R.id.loading_layout);
            noAppMsg = customAppListFragmentView.findViewById(R.id.no_app_msg);
            groupSelectionFrame = customAppListFragmentView.findViewById(R.id.user_groups_card);
            // The group panel starts hidden; toggleGroupVisibility opens it from the toolbar
            // title.
            groupSelectionFrame.setVisibility(View.GONE);
            searchEditText = customAppListFragmentView.findViewById(R.id.search_edit_text);
            searchEditText.setOnTouchListener(clearTextListener);
            setListeners();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Sends the list event, adding an Error entry only for a non-empty message, as in the failure
     * branch of loadCustomRecyclerView.
     */
    private void addAnalyticsEvent(String errorMessage) {
        try {
            JSONObject object = new JSONObject();
            if (!StringUtils.isEmpty(errorMessage)) {
                object.put("Error", errorMessage);
            }
            JanalyticsUtil.trackEvent("List", "CustomApp", object);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void setListeners() {
        try {
            this.groupSelectionFrame.setOnClickListener(hideGroupsLis);
            this.searchEditText.addTextChangedListener(groupSearchLis);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Marks the custom apps list as the current navigation choice and lets the host set itself up
     * for a single fragment each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.CUSTOM_APPS_LIST;
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).singleFragmentSetup(getArguments());
        }
    }

    /**
     * Hides the soft keyboard whenever the group list starts or stops scrolling, so the search
     * keyboard does not cover the results.
     */
    private RecyclerView.OnScrollListener scrollGroupsLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                CommonUtilUI.hideKeyboard(getActivity());
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    /**
     * The groups adapter starts with a null list; setGroupsList gives it data later.
     */
    private void initRecyclerView() {
        try {
            customAppRecyclerview = customAppListFragmentView.findViewById(R.id.custom_app_recyclerview);
            userGroupList = customAppListFragmentView.findViewById(R.id.user_group_list);
            userGroupList.addOnScrollListener(scrollGroupsLis);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            userGroupList.setLayoutManager(linearLayoutManager);
            customAppRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            groupsAdapter = new UserGroupListAdapter(context, null);
            userGroupList.setAdapter(groupsAdapter);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Section row marked isHeader that getUserGroup places between the company entry and the
     * groups.
     */
    private JSONObject getHeaderObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", getString(R.string.group_custom_apps));
            jsonObject.put("isHeader", true);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return jsonObject;
    }

    /**
     * Closes the panel and clears the search text (which resets the filter through groupSearchLis)
     * before switching to the tapped group.
     */
    public void onGroupClick(JSONObject jsonObject) {
        try {
            CommonUtilUI.hideKeyboard(getActivity());
            hideGroupsAndFrag();
            searchEditText.setText("");
            changeGroup(jsonObject);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Without a connection the current group and list are kept and only a toast is shown.
     */
    private void changeGroup(JSONObject jsonObject) {
        try {
            if (NetworkUtil.isInternetavailable(getActivity())) {
                setSelectedGroupInfo(jsonObject);
                getCustomAppList();
            } else {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Missing keys fall back to null for id and name, so a group without an id loads the list with
     * no partitionId sent.
     */
    private void setSelectedGroupInfo(JSONObject jsonObject) {
        try {
            if (getContext() instanceof BaseActivity)
                ((BaseActivity) getContext()).setSubtitleText(jsonObject.getString("name"));
            setPartitionId(jsonObject.has("id") ? jsonObject.getString("id") : null);
            setApiUrl(jsonObject.has("apiUrl") ? jsonObject.getString("apiUrl") : "partition");
            setPartitionName(jsonObject.has("name") ? jsonObject.getString("name") : null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
    }

    public String getPartitionName() {
        return partitionName;
    }
    public void setPartitionId(String id){
        this.partitionId = id;
    }
    public String getPartitionId(){
        return partitionId;
    }
    /**
     * Set on the toolbar title layout by getUserGroup when groups exist; it opens the panel when
     * hidden and closes it otherwise.
     */
    public View.OnClickListener toggleGroupVisibility = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (groupSelectionFrame.getVisibility() == View.GONE) {
                    showGroupsList();
                } else {
                    hideGroupsAndFrag();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    private void showGroupsList() {
        try {
            groupSelectionFrame.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Hides the keyboard first so it does not stay open over the list after the panel closes.
     */
    private void hideGroupsAndFrag() {
        try {
            CommonUtilUI.hideKeyboard(getActivity());
            hideGroupsList();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void hideGroupsList() {
        try {
            groupSelectionFrame.setVisibility(View.GONE);
            // Scrolls back to the top so the panel opens at its first entry next time.
            userGroupList.scrollToPosition(0);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads customApps.tabs from the reply; a reply whose customApps has no tabs and whose result
     * is not "failure" changes no list or empty-state view.
     */
    private void loadCustomRecyclerView(JSONObject jsonObject){
        try {
            if (jsonObject.has("customApps")) {
                JSONObject customAppsObject = jsonObject.getJSONObject("customApps");
                if (customAppsObject.has("tabs")) {
                    JSONArray customAppArray = customAppsObject.getJSONArray("tabs");
                    // An empty tabs array shows the empty state and still gives the adapter a null
                    // list, so rows from an earlier group are not left behind.
                    if (customAppArray.length() <= 0) {
                        noAppMsg.setVisibility(View.VISIBLE);
                        customAppRecyclerview.setVisibility(View.GONE);
                        if (customListAdapter == null) {
                            customListAdapter = new CustomListAdapter(this, null);
                            customAppRecyclerview.setAdapter(customListAdapter);
                        }else{
                            customListAdapter.updateAdapter(null);
                        }
                        return;
                    }
                    noAppMsg.setVisibility(View.GONE);
                    customAppRecyclerview.setVisibility(View.VISIBLE);
                    ArrayList<CustomAppModel> customList = new ArrayList<>();
                    for (int i = 0; i < customAppArray.length(); i++) {
                        JSONObject customObject = customAppArray.getJSONObject(i);
                        CustomAppModel customAppModel = new CustomAppModel();
                        customAppModel.setFavourite(customObject.optBoolean("isFavourite",false));
                        customAppModel.setAppName(customObject.has("title") ? customObject.getString("title") : "");
                        customAppModel.setCreatorLinkUrl(customObject.has("creatorlinkurl") ? customObject.getString("creatorlinkurl") : "");
                        customAppModel.setAppUrl(customObject.has("appUrl") ? customObject.getString("appUrl") : "");
                        customAppModel.setCustomAppId(customObject.has("customAppId") ? customObject.getString("customAppId") : "");
                        customAppModel.setId(customObject.has("id") ? customObject.getString("id") : "");
                        customAppModel.setUrl(customObject.has("url") ? customObject.getString("url") : "");
                        JSONObject createdDetail = customObject.has("userDetails") ? customObject.getJSONObject("userDetails") : null;
                        customAppModel.setCreatedBy(createdDetail != null && createdDetail.has("name") ? createdDetail.getString("name") : "");
                        customList.add(customAppModel);
                        // The loop does not stop at a match, so if several apps share the appUrl
                        // the last index wins; for example matches at 1 and 4 leave
                        // selectedCustomAppPos at 4.
                        if (!StringUtils.isEmpty(selectedCustomApp) && customObject.has("appUrl") && customObject.getString("appUrl").equals(selectedCustomApp))
                            selectedCustomAppPos = i;
                    }
                    // The first load creates and attaches the adapter; later loads reuse it
                    // through updateAdapter.
                    if (customListAdapter == null) {
                        customListAdapter = new CustomListAdapter(this, customList);
                        customAppRecyclerview.setAdapter(customListAdapter);
                    } else {
                        customListAdapter.updateAdapter(customList);
                    }
                    // Opens the preselected app only once per fragment and only while its index is
                    // within the new list, since the index may come from an earlier, longer list.
                    if (!isAppOpened&&customListAdapter!=null && selectedCustomAppPos >= 0 && selectedCustomAppPos < customList.size()){
                       JSONObject fileObj = customListAdapter.convertModelToJSON(customList.get(selectedCustomAppPos), selectedCustomAppPos);
                       if (fileObj != null) {
                           isAppOpened = true;
                           customListAdapter.startChat(fileObj.toString());
                       }
                    }
                }else if (jsonObject.getJSONObject("customApps").optString("result", "").equalsIgnoreCase("failure")) {
                    // The analytics message falls back from devReason to reason to errorCode to a
                    // generic text, in that order.
                    addAnalyticsEvent(jsonObject.getJSONObject("customApps").optString("devReason", jsonObject.getJSONObject("customApps").optString("reason", jsonObject.getJSONObject("customApps").optString("errorCode", getString(R.string.something_went_wrong)))));
                    // The shared error handler gets the first chance to show the error; the toast
                    // with reason is shown only when it reports it did not handle it.
                    if (!new APIErrorHandler((Activity) context).handleErrorAndShowMessage(jsonObject.getJSONObject("customApps"))) {
                        CommonUtilUI.showToast(jsonObject.getJSONObject("customApps").optString("reason", getResources().getString(R.string.something_went_wrong)));

                    }
                    noAppMsg.setVisibility(View.VISIBLE);
                    customAppRecyclerview.setVisibility(View.GONE);

                }
            }
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Resets the empty-state text before each request so an empty result shows the "no custom app"
     * message; the failure paths overwrite it.
     */
    private void getCustomAppList(){
        try{
            if(!swipeRefreshLayout.isRefreshing())
                progressLayout.setVisibility(View.VISIBLE);
            noAppMsg.setVisibility(View.GONE);
            blanksStateText.setText(getString(R.string.no_custom_app_found));
            if(NetworkUtil.isInternetavailable(getContext())) {
                // The request is sent only after the creator scope check, either when the token
                // fetch completes or when the dialog's negative button is chosen.
                new CommonUtils().checkScopeEnhancement(getContext(), "creator", new IAMSupportCallback() {
                    @Override
                    public void onTokenFetchInitiated() { }

                    @Override
                    public void onTokenFetchCompleted(Bundle returnBundle) {
                        customApiCall();
                    }

                    @Override
                    public void onTokenFetchFailed(Exception exception, String eCode, String eMsg) {
                        // A failed token fetch ends the refresh and shows the empty state with a
                        // generic error text.
                        swipeRefreshLayout.setRefreshing(false);
                        progressLayout.setVisibility(View.GONE);
                        noAppMsg.setVisibility(View.VISIBLE);
                        customAppRecyclerview.setVisibility(View.GONE);
                        blanksStateText.setText(getString(R.string.something_went_wrong));
                    }
                }, new AlertDialogCallback() {
                    @Override
                    public void positiveCallback() {

                    }

                    @Override
                    public void onCancelClickedCallback() {

                    }

                    @Override
                    public void negativeCallback() {
                        // The negative choice still sends the request with the current token.
                        customApiCall();
                    }
                });
            }else {
                // Offline, the refresh and loader are stopped and the empty state shows the
                // network message.
                swipeRefreshLayout.setRefreshing(false);
                noAppMsg.setVisibility(View.VISIBLE);
                customAppRecyclerview.setVisibility(View.GONE);
                blanksStateText.setText(getString(R.string.network_not_available));
                progressLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds the apps URL from the current scope and, when set, the partition id, then hands the
     * JSON reply to loadCustomRecyclerView.
     */
    private void customApiCall() {
        Bundle customAppBundle = new Bundle();
        customAppBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        if (!StringUtils.isEmpty(partitionId))
            customAppBundle.putString("partitionId", partitionId);
        String caQuery = ConnectAPIHandler.INSTANCE.getCustomAppsUrl(customAppBundle);
        // The reply callback stops both loading indicators before parsing, so they close even when
        // the reply holds no list.
        CallBackJSONObject callBack = jsonObject -> {
            swipeRefreshLayout.setRefreshing(false);
            progressLayout.setVisibility(View.GONE);
            loadCustomRecyclerView(jsonObject);
        };
        // requireContext throws if the fragment is no longer attached, unlike the getContext calls
        // elsewhere.
        ApiUtils.commonExecutionAPIMethod(requireContext(), "customApps", caQuery, callBack);
    }

    /**
     * The home button removes this fragment through the host; the item is still passed on to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) {
                if (getContext() != null && getContext() instanceof BaseActivity)
                    ((BaseActivity) getContext()).removeFragment();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return super.onOptionsItemSelected(item);
    }
    private UserGroupListAdapter groupsAdapter;
    /**
     * getUserGroup returns before its request completes; the group entries are added to this same
     * list later, inside the response callback.
     */
    private void setGroupsList() {
        try {
            ArrayList<JSONObject> groupData = new ArrayList<>();
            groupData = getUserGroup(groupData);
            groupsAdapter.setFilterArray(groupData);
            groupsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void setApiUrl(String instituteUrl) {
    }

    /**
     * Entry for the company partition, built with the same keys a group uses, so changeGroup can
     * treat it like any group.
     */
    private JSONObject getCompanyPartition() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", getString(R.string.company_apps));
            jsonObject.put("apiUrl", "partition");
            jsonObject.put("id", CommonUtils.getCompanyPartitionId());
            return jsonObject;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

    /**
     * Fills groupData from the app-enabled groups reply in this order: the company entry when the
     * reply has "default" and a company partition exists, then a header and the groups when
     * "groups" is non-empty.
     */
    private ArrayList<JSONObject> getUserGroup(ArrayList<JSONObject> groupData) {
        try {
            ApiUtils.getAppEnabledGroups(getContext(), 3, response -> {
                try {
                    if (!StringUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("default") || jsonObject.has("groups")) {
                            if (jsonObject.has("default") && CommonUtils.getCompanyPartition() != null) {
                                groupData.add(getCompanyPartition());
                                // A partitionUrl of "default" preselects the company entry, which
                                // is the last item added so far.
                                if (!StringUtils.isEmpty(partitionUrl) && partitionUrl.equals("default"))
                                    selectedPos = groupData.size() - 1;
                            }
                            JSONArray groupArray = null;
                            if (jsonObject.has("groups") && jsonObject.getJSONArray("groups").length() > 0) {
                                groupData.add(getHeaderObject());
                                groupArray = jsonObject.getJSONArray("groups");
                            }
                            if (groupArray != null && groupArray.length() > 0) {
                                for (int i = 0; i < groupArray.length(); i++) {
                                    // A group's url, or its partitionUrl when url is missing, is
                                    // compared with the argument; only the first match is kept.
                                    if (selectedPos < 0 && !StringUtils.isEmpty(partitionUrl) && groupArray.getJSONObject(i).optString("url", groupArray.getJSONObject(i).optString("partitionUrl", "")).equals(partitionUrl)) {
                                        // The index is taken before the add, so it is where this
                                        // group lands; with the company entry and the header
                                        // before it, the first group gets index 2.
                                        selectedPos = groupData.size();
                                    }
                                    groupData.add(groupArray.getJSONObject(i));
                                }
                            }
                            // The bounds check stops an index from being read when it lies past
                            // the end of the list. Each index set above points at an entry that
                            // is already in the list.
                            if (selectedPos > -1 && selectedPos < groupData.size()) {
                                // Switches to the preselected group, which sets the subtitle and
                                // partition and reloads the app list.
                                changeGroup(groupData.get(selectedPos));
                            }
                            if (getContext() instanceof BaseActivity) {
                                // With at least one entry the subtitle gets a down arrow and the
                                // title becomes the toggle for the group panel.
                                if (groupData != null && groupData.size() > 0) {
                                    ((BaseActivity) getContext()).toolbarSubtitle.setVisibility(View.VISIBLE);
                                    ((BaseActivity) getContext()).toolbarSubtitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_appbar_downarrow), null);
                                    ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(toggleGroupVisibility);
                                } else {
                                    ((BaseActivity) getContext()).toolbarSubtitle.setVisibility(View.GONE);
                                    ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(null);
                                }

                            }
                        } else {
                            // A reply with neither key keeps the subtitle visible but removes the
                            // arrow and the toggle.
                            if (getContext() instanceof BaseActivity) {
                                ((BaseActivity) getContext()).toolbarSubtitle.setVisibility(View.VISIBLE);
                                ((BaseActivity) getContext()).toolbarSubtitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                                ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(null);
                            }
                        }
                    } else {
                        // An empty reply hides the subtitle and removes the toggle.
                        if (getContext() instanceof BaseActivity) {
                            ((BaseActivity) getContext()).toolbarSubtitle.setVisibility(View.GONE);
                            ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(null);
                        }
                    }
                    // Runs after every branch: a screen opened from tabGroups never gets the arrow
                    // or the panel toggle.
                    if (getContext() instanceof BaseActivity && getArguments() != null && getArguments().containsKey("from") && (getArguments().getString("from").equals("tabGroups"))) {
                        ((BaseActivity) getContext()).toolbarSubtitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        ((BaseActivity) getContext()).toolbarTitleLayout.setOnClickListener(null);
                    }


                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
            return groupData;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return groupData;
    }
    /**
     * Back closes an open group panel first; only with the panel hidden does it leave the screen.
     */
    public void onBackPressed() {
        try {
            if (groupSelectionFrame.getVisibility() == View.VISIBLE) {
                groupSelectionFrame.setVisibility(View.GONE);
                return;
            }
            // From tabGroups the whole host activity is finished; otherwise only this fragment is
            // removed.
            if(getArguments() != null && getArguments().containsKey("from") && getArguments().getString("from").equals("tabGroups") && getContext() instanceof BaseActivity){
                ((BaseActivity) getContext()).finish();
            }else{
                if (getContext() instanceof BaseActivity)
                    ((BaseActivity) getContext()).removeFragment();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
