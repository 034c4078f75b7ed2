/*
 * Builds the "More" navigation screen: a profile header, a bar naming the current network, and one
 * list that shows either the app menu rows or the other networks. onViewCreated binds views and
 * listeners. loadScreenDetails then turns the menu JSON cached in shared preferences into
 * GroupsListModel rows, gathers the other scopes from AppController.scopeObj or a network request,
 * builds both adapters and fills the header. Tapping the network bar flips isPortalOptionsOpen and
 * swaps which adapter the single RecyclerView shows. Row taps go through the inner drawer adapter,
 * which opens activities or asks BaseActivity to place a fragment, and records the choice in
 * AppController's shared navigation fields.
 */
package com.zoho.zohopulse.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.MoreNavigationPortalAdapter;
import com.zoho.zohopulse.apiUtils.ApiRequests;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.gamification.badgefeedlist.BadgeFeedListActivity;
import com.zoho.zohopulse.langualgesettings.LanguageChangeBottomSheetDialog;
import com.zoho.zohopulse.main.customApps.CustomAppStartActivity;
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity;
import com.zoho.zohopulse.main.model.GroupsListModel;
import com.zoho.zohopulse.main.model.WebtabModel;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.main.search.SearchActivity;
import com.zoho.zohopulse.main.settings.PrivacySettingsFragment;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;
import com.zoho.zohopulse.volley.AppController.clickMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts two lists in one RecyclerView. appsMenuAdapter shows rows built from moreMenuArray, and
 * portalMenuAdapter shows morePortalData. isPortalOptionsOpen decides which of the two is
 * attached.
 */
public class MoreNavigationFragment extends Fragment {


    CircularImageView profileImage;
    CustomTextView profileName;
    RecyclerView moreNavAppsRecyclerView;
    MoreNavigationPortalAdapter portalMenuAdapter;
    MoreNavigationDrawerAdapter appsMenuAdapter;
    ImageView backBtn;
    LinearLayout backBtnLayout;
    LinearLayout profileDetailLayout;
    RelativeLayout currentNetworkLayout;
    ImageView networkWallDropdown;
    ImageView networkWallIcon;
    CustomTextView networlWallName;
    /**
     * Raw menu entries read from shared preferences. It is reset to an empty array at the start of
     * each loadScreenDetails, so a missing preference yields no rows.
     */
    JSONArray moreMenuArray;
    /**
     * Rows for the app menu. setMenuArrayList clears and refills this same list object, and on
     * reloads initRecyclerViewAdapter hands it by reference to the existing drawer adapter.
     */
    ArrayList<GroupsListModel> moreAppsData = new ArrayList<GroupsListModel>();
    /**
     * Rows for the other networks, including an optional header row. Each
     * initSlidePortalMenuScopes call replaces it with a new list rather than clearing it.
     */
    ArrayList<GroupsListModel> morePortalData = new ArrayList<GroupsListModel>();
    /**
     * True while the network list is shown instead of the app menu. Only a tap on the network bar
     * toggles it.
     */
    boolean isPortalOptionsOpen=false;
    /**
     * Set once the external-network header row has been added while building the portal list, so
     * at most one header appears per build. getPortalMenu resets it before each build.
     */
    boolean hasExternalNetwork = false;
    /**
     * Root view inflated in onCreateView. initViews looks up every child view through it, so it
     * must be set before initViews runs.
     */
    private View morefragmentView;


    /**
     * Creates the fragment with an empty arguments Bundle. onResume later passes getArguments() to
     * BaseActivity.singleFragmentSetup.
     */
    public static MoreNavigationFragment newInstance(String param1, String param2) {
        MoreNavigationFragment fragment = new MoreNavigationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    
    /**
     * Keeps the inflated root so initViews can find views in it. The view is not attached to
     * container here; the framework attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       morefragmentView = inflater.inflate(R.layout.fragment_more_navigation, container, false);
        return morefragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views must be looked up before listeners are set on them and before
        // onActivityCreated loads data into them.
        initViews();
        setListeners();
        onActivityCreated();
    }

    /**
     * This is not the framework callback: it takes no arguments and is called directly from
     * onViewCreated. It tints the back button, refreshes the host's options menu and toolbar when
     * the host is a BaseActivity, then loads the screen. Any exception is logged and the remaining
     * steps are skipped.
     */
    public void onActivityCreated() {
        try {
            CommonUtils.setTintColor(backBtn,CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.bottom_nav_disable_icon_color), null);
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).invalidateOptionsMenu();
                ((BaseActivity) getContext()).translateShowToolbar();
            }
            loadScreenDetails();
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Runs the load in a fixed order: menu rows, then portal data, then adapters, then the profile
     * header. A malformed preference string makes the JSONArray constructor throw. The catch then
     * skips every later step, so no adapter or header is set up for that load.
     */
    public void loadScreenDetails() {
        try {
            // Starts from an empty array, so an absent or empty preference produces no menu rows
            // instead of leaving rows from an earlier load.
            moreMenuArray = new JSONArray();
            SharedPreferences prefs = getActivity().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
            if (prefs != null && !StringUtils.isEmpty(prefs.getString(PulseConstants.SHARED_PREFS_BOTTOM_MENU_MORE_APPS,""))) {
                moreMenuArray = new JSONArray(prefs.getString(PulseConstants.SHARED_PREFS_BOTTOM_MENU_MORE_APPS,""));
            }
            setMenuArrayList();
            // When AppController.scopeObj is already cached, this fills morePortalData before the
            // adapters exist, so initRecyclerViewAdapter below builds the portal adapter with the
            // finished list. Otherwise the list arrives later through the request callback.
            getPortalMenu();
            initRecyclerViewAdapter();
            setUserProfileDetails();
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getContext()  instanceof BaseActivity) {
            // Marks this screen as the current navigation choice each time it resumes. The drawer
            // adapter's click guards skip any option already marked current, so this lets the user
            // reopen a list screen after coming back here.
            AppController.getInstance().lastClickedMenu= "MORE_NAVIGATION";
            AppController.getInstance().navigationClickedOption = clickMenu.MORE_NAVIGATION;
            ((BaseActivity) getContext()).singleFragmentSetup(getArguments());
        }
    }

    /**
     * Looks up the header and list views from morefragmentView. It must run after onCreateView and
     * before setListeners, which attaches listeners to two of these views.
     */
    void initViews(){
        profileName = (CustomTextView) morefragmentView.findViewById(R.id.more_nav_profile_name);
        profileDetailLayout = (LinearLayout) morefragmentView.findViewById(R.id.more_navigation_profile_layout);
        networlWallName = (CustomTextView)morefragmentView.findViewById(R.id.network_wall_text);
        profileImage = (CircularImageView) morefragmentView.findViewById(R.id.user_nav_profile_img);
        networkWallIcon = (ImageView)morefragmentView.findViewById(R.id.current_network_wall_img);
        networkWallDropdown = (ImageView)morefragmentView.findViewById(R.id.networkwall_dropdown);
        backBtn=(ImageView)morefragmentView.findViewById(R.id.back_btn);
        backBtnLayout = (LinearLayout)morefragmentView.findViewById(R.id.back_btn_layout);
        currentNetworkLayout = (RelativeLayout) morefragmentView.findViewById(R.id.current_network_layout);
        moreNavAppsRecyclerView = (RecyclerView) morefragmentView.findViewById(R.id.more_nav_apps_recyclerview);
    }

    void setListeners(){
        // The bar only toggles when there is at least one other network row. With an empty list,
        // taps are ignored and the app menu stays visible.
        currentNetworkLayout.setOnClickListener(view -> {
            if(morePortalData!=null && morePortalData.size()>=1) {
                isPortalOptionsOpen = !isPortalOptionsOpen;
                handlePortalNameBarClick();
            }
        });
        // profileViewLis is a field initialised when the fragment object is built, so it already
        // exists when this line runs.
        profileDetailLayout.setOnClickListener(profileViewLis);
    }

    /**
     * Opens the signed-in user's profile. Exceptions from starting the activity are logged rather
     * than crashing the tap.
     */
    View.OnClickListener profileViewLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                loadUserProfile();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Passes the current user's id to ProfileDetailActivity, and the user's name under the extra
     * key selectedPartitionName.
     */
    void loadUserProfile() {
        try {
            Intent intent = new Intent(getContext(), ProfileDetailActivity.class);
            intent.putExtra("user_id", CommonUtils.getUserId());
            intent.putExtra("selectedPartitionName", CommonUtils.getUserName());
            startActivity(intent);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Called on every load, and sets a new vertical LinearLayoutManager each time. The adapters
     * are created once; after that they only receive the current lists and a full refresh.
     */
    void initRecyclerViewAdapter(){
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        moreNavAppsRecyclerView.setLayoutManager(llm);
        // On the first load the portal adapter is built on morePortalData, which may already be
        // filled if the scopes were cached.
        if(portalMenuAdapter==null)
            portalMenuAdapter = new MoreNavigationPortalAdapter(morePortalData,getActivity());
        else {
            // The portal adapter takes this list by reference. When morePortalData is replaced
            // later, initSlidePortalMenuScopes hands the new list to the adapter.
            portalMenuAdapter.portalData=morePortalData;
            portalMenuAdapter.notifyDataSetChanged();
        }
        // The drawer adapter's constructor copies the list. Later loads assign moreAppsData
        // itself, so from the first reload on, the adapter and setMenuArrayList share one list
        // object.
        if(appsMenuAdapter==null)
            appsMenuAdapter = new MoreNavigationDrawerAdapter(moreAppsData);
        else{
            appsMenuAdapter.listItems=moreAppsData;
            appsMenuAdapter.notifyDataSetChanged();
        }
        // Attaches the adapter for the current mode only when an adapter of a different type is
        // attached. A reload in the same mode keeps the attached adapter and relies on the refresh
        // above.
        if(isPortalOptionsOpen) {
            if(!(moreNavAppsRecyclerView.getAdapter() instanceof MoreNavigationPortalAdapter))
                moreNavAppsRecyclerView.setAdapter(portalMenuAdapter);
        }
        else{
            if(!(moreNavAppsRecyclerView.getAdapter() instanceof MoreNavigationDrawerAdapter))
                moreNavAppsRecyclerView.setAdapter(appsMenuAdapter);
        }
    }

    /**
     * Applies the new isPortalOptionsOpen value: it swaps the arrow icon and the attached adapter,
     * then refreshes that adapter. It is called only from the network bar listener, after the flag
     * has been flipped.
     */
    void handlePortalNameBarClick(){
        if(isPortalOptionsOpen){
            networkWallDropdown.setImageResource(R.drawable.ic_feed_options_smalldownarrow);
            moreNavAppsRecyclerView.setAdapter(portalMenuAdapter);
            portalMenuAdapter.notifyDataSetChanged();
        }else{
            networkWallDropdown.setImageResource(R.drawable.ic_feed_options_small);
            moreNavAppsRecyclerView.setAdapter(appsMenuAdapter);
            appsMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the photo URL from CommonUtils, keyed by the user id: the custom image when the user
     * has one, otherwise the other CommonUtils image URL. The result is stored in the static
     * AppController.userPhotoUrl.
     */
    void setUserProfileDetails(){
        try {
            AppController.getInstance();
            if (CommonUtils.hasCustomImage()) {
                AppController.userPhotoUrl = CommonUtils.getCustomUserImage(CommonUtils.getUserId());
            } else {
                AppController.userPhotoUrl = CommonUtils.getZohoUserImage(CommonUtils.getUserId());
            }

            // View updates are posted to the UI thread. If the fragment is detached, getActivity()
            // is null and the resulting exception is caught below. no_img is passed for both
            // drawable arguments of the image call.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ApiUtils.setBitmapImage(AppController.userPhotoUrl, profileImage, R.drawable.no_img, R.drawable.no_img, false, null, true);
                    // The name label keeps its previous text when no user name is available.
                    if (CommonUtils.getUserName() != null) {
                        profileName.setText(CommonUtils.getUserName());
                    }
                }
            });
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }



    /**
     * Resets hasExternalNetwork so the header row can be added again in this build. It uses the
     * cached AppController.scopeObj when present. Otherwise it cancels any earlier request under
     * the "allScopes" tag, issues a new one, and fills the list from the callback.
     */
    public void getPortalMenu() {
        try {
            hasExternalNetwork=false;
            if (AppController.scopeObj != null) {
                initSlidePortalMenuScopes(AppController.scopeObj);
            } else {
                AppController.getInstance().cancelRequest("allScopes");
                ApiRequests apiRequests = new ApiRequests(getActivity());
                apiRequests.getAllScopesRequest(new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject responseObj) {
                        try {
                            // Reads AppController.scopeObj, not responseObj. If that value is
                            // still null, initSlidePortalMenuScopes records the ScopeEmpty event
                            // and leaves the list as it was.
                            initSlidePortalMenuScopes(AppController.scopeObj);

                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);

                        }
                    }

                    // Errors are ignored. morePortalData keeps whatever it held, and the network
                    // bar stays toggleable only if that list is non-empty.
                    @Override
                    public void onError(String errorMessage) {

                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Walks every scope. The current one sets the bar's icon and name; every other one becomes a
     * row via setPortalData. The finished rows go into a fresh morePortalData, to the portal
     * adapter if it exists, and to UserGroupControllerValue. Example: scopes [A current default, B
     * default, C non-default] give rows B, External network header, C, and the bar shows A.
     */
    public void initSlidePortalMenuScopes(JSONArray jsonArray) {
        try {
            ArrayList<GroupsListModel> portalDataTemp = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject portalObj = jsonArray.getJSONObject(i);
                    // setPortalData returns the same list it was given, with zero, one or two rows
                    // appended.
                    portalDataTemp = setPortalData(portalDataTemp, portalObj);
                }
                // A copy is taken, so morePortalData and the list passed to
                // UserGroupControllerValue below are separate list objects holding the same
                // models.
                morePortalData= new ArrayList<>(portalDataTemp);
                if(portalMenuAdapter!=null) {
                    portalMenuAdapter.portalData=morePortalData;
                    portalMenuAdapter.notifyDataSetChanged();
                }
                UserGroupControllerValue.setUserPortalList(portalDataTemp);
                // The dropdown arrow is shown only when there is at least one other network row.
                networkWallDropdown.setVisibility(morePortalData==null || morePortalData.size()<1?View.GONE:View.VISIBLE);
            } else {
                // A null scope array records a ScopeEmpty analytics event and leaves
                // morePortalData and the bar untouched.
                addNullScopeObjEvent();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Records, under the MoreScreen screen name, that the scope list was null when this screen
     * loaded.
     */
    void addNullScopeObjEvent() {
        try {
            JanalyticsUtil.trackEvent("ScopeEmpty", "MoreScreen");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sends an event named value, with properties such as Category taken from jsonobject, under
     * the MoreScreen screen name. Failures are logged, so a tap never fails because of analytics.
     */
    void addJanalyticsEvent(String value, JSONObject jsonobject) {
        try {
            JanalyticsUtil.trackEvent(value, "MoreScreen", jsonobject);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // Marks this screen as the current navigation option on start. onResume sets it again,
        // together with lastClickedMenu.
        AppController.getInstance().navigationClickedOption = clickMenu.MORE_NAVIGATION;
    }

    /**
     * Returns a scope's unread count only when the scope has both notificationCount and id and is
     * not the current scope; the id comparison ignores case. In every other case, or if the count
     * is not an int, it returns 0. Example: {id:"5", notificationCount:3} with current id "7"
     * gives 3.
     */
    int getCurScopeNotificationCount(JSONObject scopeObject) {
        int notificationCount=0;
        try {
            if (scopeObject != null && scopeObject.has("notificationCount") && scopeObject.has("id") && !scopeObject.getString("id").equalsIgnoreCase(AppController.getInstance().scopeID)) {
                return scopeObject.getInt("notificationCount");
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return notificationCount;
    }

    /**
     * Routes one scope object. A scope whose id differs from AppController's scopeID is appended
     * by addToOtherPortalsList. The matching scope, or a null object, goes to
     * setCurrentPortalIcon. The id comparison here is case-sensitive. A missing id throws and is
     * logged, leaving the list unchanged.
     */
    ArrayList<GroupsListModel> setPortalData(ArrayList<GroupsListModel> portalDataTemp, JSONObject menuObj) {
        try {
            if (menuObj != null && portalDataTemp != null && !menuObj.getString("id").equals(AppController.getInstance().scopeID)) {
                return addToOtherPortalsList(portalDataTemp, menuObj);
            } else {
                setCurrentPortalIcon(menuObj);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return portalDataTemp;
    }

    /**
     * Appends rows for one other scope. The first non-default scope seen since hasExternalNetwork
     * was reset gets an External network header row placed before it. Later scopes, default or
     * not, get one row each. For default scopes, the isDefault value is stored as the row's
     * private flag.
     */
    ArrayList<GroupsListModel> addToOtherPortalsList(ArrayList<GroupsListModel> otherPortalList, JSONObject menuObj) {
        try {
            if (otherPortalList != null && menuObj != null) {
                if (!hasExternalNetwork && !menuObj.optBoolean("isDefault")) {
                    hasExternalNetwork = true;
                    // Header row: it has an empty id and notification count and uses the title
                    // text colour and size.
                    otherPortalList.add(setPortalList(getString(R.string.external_network), "", "",R.color.nav_more_groups_text_color,R.dimen.nav_title_text_size,false));
                    // notificationCount is read as a string, with "0" when absent. If name or id
                    // is missing, this throws after the header was already added, so the catch
                    // leaves that header without its scope row.
                    otherPortalList.add(setPortalList(menuObj.getString("name"), menuObj.getString("id"), menuObj.has("notificationCount") ? menuObj.getString("notificationCount") : "0",R.color.sidemenu_item_text_color,R.dimen.nav_item_text_size,false));
                }else {
                    otherPortalList.add(setPortalList(menuObj.getString("name"), menuObj.getString("id"), menuObj.has("notificationCount") ? menuObj.getString("notificationCount") : "0",R.color.sidemenu_item_text_color,R.dimen.nav_item_text_size,menuObj.optBoolean("isDefault")));
                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return otherPortalList;
    }

    /**
     * Builds one portal row. Title and name both take value, and the text colour and size are
     * passed as resource ids.
     */
    private GroupsListModel setPortalList(String value, String id, String notificationCount, int color, int size, boolean isPrivate) {
        GroupsListModel listModel = null;

        try {
            listModel = new GroupsListModel();
            listModel.setTitle(value);
            listModel.setName(value);
            listModel.setItemId(id);
            listModel.setTextColor(color);
            listModel.setTextSize(size);
            listModel.setNotificationCount(notificationCount);
            listModel.setIsPrivate(isPrivate);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return listModel;
    }

    /**
     * Shows the current scope in the network bar. A default scope gets the company-wall icon; any
     * other scope gets the other icon, tinted with the disabled-icon colour. The label takes the
     * scope's name; a missing name throws and is logged after the icon has already been set.
     */
    void setCurrentPortalIcon(JSONObject menuObj) {
        try {
            if (menuObj != null) {
                if (menuObj.optBoolean("isDefault")) {
                    networkWallIcon.setImageResource(R.drawable.ic_sidemenu_companywall);
                } else {
                    networkWallIcon.setImageResource(R.drawable.ic_sidemenu_corpnotification);
                    CommonUtils.setTintColor(networkWallIcon,CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.bottom_nav_disable_icon_color),null);
                }
                networlWallName.setText(menuObj.getString("name"));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Rebuilds moreAppsData in place from moreMenuArray. Entries with menuType title or subtitle
     * become header rows with no icon. Any other entry becomes an item row only if
     * getLeftMenuDrawable knows its type. A missing required key throws, and the single catch
     * stops the loop, so entries after it are not added.
     */
    void setMenuArrayList() {
        try {
            JSONObject menuObject;
            // Clearing the same list object keeps the drawer adapter's reference valid on reloads,
            // because initRecyclerViewAdapter assigns this list to it.
            moreAppsData.clear();

            for (int i = 0; i < moreMenuArray.length(); i++) {
                menuObject = moreMenuArray.getJSONObject(i);

                if (menuObject.optString("menuType", "").equalsIgnoreCase("title")) {
                    // Title row: menuType goes into the logoUrl slot, id is null and the icon is
                    // -1. name and type must both be present.
                    moreAppsData.add(setUserGroupValue(menuObject.getString("name"), -1, null, menuObject.getString("type"), menuObject.getString("menuType"), "", "", R.color.nav_groups_title_color, R.dimen.nav_title_text_size
                            , menuObject.optString("itemType",""), null,null, -1,false));
                } else if (menuObject.optString("menuType", "").equalsIgnoreCase("subtitle")) {
                    // Subtitle row: the same as a title, but with an empty id and the smaller
                    // group text size and colour.
                    moreAppsData.add(setUserGroupValue(menuObject.getString("name"), -1, "", menuObject.getString("type"), menuObject.getString("menuType"), "", "", R.color.nav_more_groups_text_color, R.dimen.nav_more_groups_text_size
                            , menuObject.optString("itemType",""), null,null, -1,false));
                } else {
                    // -1 means the type has no icon mapping, and such entries are dropped
                    // entirely.
                    int res = getLeftMenuDrawable(menuObject);
                    if (res != -1) {
                        // For favourites, the literal "favourites" is stored in the logoUrl slot
                        // instead of a URL, and the click listener tests for this value to pick
                        // its favourites branch. getIconTint receives i, the index in
                        // moreMenuArray, which can differ from the row's position once entries
                        // have been dropped.
                        moreAppsData.add(setUserGroupValue(menuObject.optString("name", ""), res, menuObject.optString("id", ""), menuObject.optString("type", ""), menuObject.optString("menuType").equals("favourites") ? "favourites" : menuObject.optString("logoUrl", "")
                                , menuObject.optString("bgColor", ""), menuObject.optString("logo", ""), R.color.sidemenu_item_text_color, R.dimen.nav_item_text_size
                                , menuObject.optString("itemType",""), menuObject.optString("configurationId",""), menuObject.optString("iframeUrl",""), getIconTint(menuObject,i),menuObject.optBoolean("isCustomAuth", false)));

                        // creatorURL goes onto the row just added. It is read back when a
                        // favourite custom app is opened.
                        if(menuObject.has("creatorURL") && !StringUtils.isEmpty(menuObject.getString("creatorURL"))){
                            moreAppsData.get(moreAppsData.size()-1).setCreatorURL(menuObject.getString("creatorURL"));
                        }
                    }
                }

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Maps a menu entry to its icon resource, or to -1 when the type is unknown. Favourites
     * recognise only CUSTOM_APP, GROUPS and MANUALS; other entries use the larger table. Type
     * matching is case-sensitive, so "tasks" gives -1. Two cases also set AppController flags as a
     * side effect.
     */
    public int getLeftMenuDrawable(JSONObject menuObject) {
        int res = -1;
        try {
            if (menuObject != null) {
                if (menuObject.optString("menuType").equals("favourites")) {
                    switch (menuObject.optString("type", "")) {
                        case "CUSTOM_APP":
                            res = R.drawable.ic_sidemenu_customapps;
                            break;
                        case "GROUPS":
                            res = R.drawable.ic_groupmentions;
                            break;
                        case "MANUALS":
                            res = R.drawable.ic_sidemenu_manuals;
                            break;
                    }
                } else {
                    switch (menuObject.optString("type", "")) {
                        case "FEEDBACK":
                            res = R.drawable.ic_sidemenu_feedback;
                            break;
                        case "PRIVACY_POLICY":
                            res = R.drawable.ic_privacypolicy;
                            break;
                        case "SIGN_OUT":
                            res = R.drawable.ic_sidemenu_signout;
                            break;
                        case "GROUPS":
                            res = R.drawable.ic_groupmentions;
                            break;
                        case "FILES":
                            res = R.drawable.ic_sidemenu_files;
                            break;
                        case "PEOPLE":
                            res = R.drawable.ic_sidemenu_people;
                            break;
                        case "MANUALS":
                            res = R.drawable.ic_sidemenu_manuals;
                            break;
                        case "CHANNELS":
                            res = R.drawable.ic_startnewchat;
                            break;
                        case "TASKS":
                            res = R.drawable.ic_sidemenu_tasks;
                            // Seeing a TASKS entry sets the static canShowTask flag. Nothing here
                            // clears it, so it stays set across later loads.
                            AppController.canShowTask = true;
                            break;
                        case "download":
                            res = R.drawable.ic_download;
                            break;
                        case "GAMIFICATION":
                            res = R.drawable.ic_prof_badge;
                            break;
                        case "EVENTS":
                            // Follows the same pattern as TASKS, setting canShowEvent for an
                            // EVENTS entry.
                            AppController.canShowEvent = true;
                            res = R.drawable.ic_sidemenu_events;
                            break;
                        case "DESK_INTEGRATION":
                            res = R.drawable.ic_sidemenu_saarthilogo;
                            break;
                        case "PUSH_NOTIFICATION":
                            res = R.drawable.ic_settings;
                            break;
                        case "LANGUAGE_SETTINGS":
                            res = R.drawable.ic_language;
                            break;
                        case "TOWNHALL":
                            res = R.drawable.ic_townhall_sidemenu;
                            break;
                        case "SURVEY":
                            res = R.drawable.ic_survey_list;
                            break;
                        case "BLOGS":
                            res = R.drawable.ic_sidemenu_forum;
                            break;
                        case "darkModeSetting":
                            res = R.drawable.ic_sidemenu_darkmode;
                            break;
                        case "DEFAULT":
                            res = R.drawable.ic_sidemenu_companywall;
                            break;
                        case "logs":
                            res = R.drawable.ic_webtab_files;
                            break;
                        case "APP_VERSION":
                            res = R.drawable.ic_info;
                            break;
                        case "MY_PULSE":
                            res = R.drawable.ic_sidemenu_feed;
                            break;
                        case "COMPONENT_APP_GROUP":
                            res = R.drawable.ic_sidemenu_customapps;
                            break;
                        case "WEBTAB":
                            res = R.drawable.ic_webtab_menu;
                            break;
                        case "DATA_POLICY":
                            res = R.drawable.ic_datapolicy;
                            break;
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return res;
    }

    /**
     * Returns a per-row tint only when the given string resource equals "SDK": it asks CommonUtils
     * for a tint by type and position. Otherwise, or for a null object, it returns -1. The drawer
     * adapter checks the same condition before using the stored value.
     */
    public int getIconTint(JSONObject menuObject,int position) {
        try {
            if("SDK".equals(getString(R.string.sriram_connect))) {
                return menuObject != null ? new CommonUtils().getIconTint(menuObject.optString("type", ""), position) : -1;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return -1;
    }

    /**
     * Fills one menu row model. The parameter called logoUrl also carries markers: the menuType
     * for header rows and "favourites" for favourite items. bgColor is stored with a leading '#',
     * so "1A73E8" becomes "#1A73E8". An exception leaves a null or partly filled model, which is
     * still returned.
     */
    public GroupsListModel setUserGroupValue(String value, int res, String id, String type, String logoUrl, String bgColor,
                                             String logo, int color, int size, String itemType, String configurationId, String iframeUrl, int iconTintColor,boolean isCustomAuth) {
        GroupsListModel listModel = null;
        try {

            listModel = new GroupsListModel();
            listModel.setTitle(value);
            listModel.setName(value);
            listModel.setIconRId(res);
            listModel.setItemId(id);
            listModel.setType(type);
            listModel.setLogoUrl(logoUrl);
            listModel.setLogo(logo);
            listModel.setBgColor("#"+bgColor);
            listModel.setTextColor(color);
            listModel.setTextSize(size);
            listModel.setItemType(itemType);
            listModel.setConfigurationId(configurationId);
            listModel.setIframeUrl(iframeUrl);
            listModel.setIconTintColor(iconTintColor);
            listModel.setIsCustomAuth(isCustomAuth);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return listModel;
    }
    /**
     * Home finishes the host activity with a slide-out animation. The widgets and search items
     * open their activities with slide-in animations. The result of super is returned in every
     * case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            if (id == android.R.id.home) {
                ((Activity) getContext()).finish();
                ((Activity) getContext()).overridePendingTransition(0, R.anim.push_right_out);
            } else if (id == R.id.widgets_menu) {
                Intent intent = new Intent(getContext(), WidgetsActivity.class);
                intent.putExtra("widgetType", "feed");
                startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim);
            }else if (id == R.id.search_menu) {
                startActivity(new Intent(getContext(), SearchActivity.class));
                ((Activity) getContext()).overridePendingTransition(R.anim.enter_from_right, R.anim.enter_from_right);

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the host BaseActivity to remove this fragment. With any other host, or when detached,
     * nothing happens.
     */
    public void onBackPressed() {
        if (getContext() != null && getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).removeFragment();
        }
    }

    /**
     * Holds one navigation_drawer_row. Every view is looked up once here and reconfigured on each
     * bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView sidemenuTitle;
        CustomTextView sidemenuItem;
        CustomTextView sidemenuSubtitle;
        FrameLayout sidemenuActionIcon;
        CustomTextView iconGroupCap;
        RelativeLayout navMenuItemLayout, navigationIconLayout;
        LinearLayout navigationDrawerItemLayout, moreGroupsLayout;
        RelativeLayout itemClickableLayout;
        ImageView menuIcon;
        CircularImageView menuImg;
        View topViewLine,topGroupViewLine;
        ColorStateList defaultItemColors;

        MyViewHolder(View v) {
            super(v);
            try {
                sidemenuTitle= (CustomTextView) v.findViewById(R.id.sidemenu_title);
                sidemenuItem = (CustomTextView) v.findViewById(R.id.sidemenu_item);
                // Captures the row's original text colours before any bind changes them, so later
                // binds can restore them.
                defaultItemColors = sidemenuItem.getTextColors();
                sidemenuSubtitle = (CustomTextView) v.findViewById(R.id.sidemenu_subtitle);
                sidemenuActionIcon = (FrameLayout) v.findViewById(R.id.action_icon_layout);
                iconGroupCap= (CustomTextView) v.findViewById(R.id.icon_group_cap);
                navMenuItemLayout = (RelativeLayout) v.findViewById(R.id.nav_menu_item_layout);
                navigationIconLayout = (RelativeLayout) v.findViewById(R.id.group_image_rl);
                navigationDrawerItemLayout = (LinearLayout) v.findViewById(R.id.navigation_drawer_item_layout);
                moreGroupsLayout = (LinearLayout) v.findViewById(R.id.more_groups_layout);
                itemClickableLayout = (RelativeLayout) v.findViewById(R.id.navitem_click_layout);
                // Forces a 24dp start padding on the clickable area. The other sides are taken
                // from the view's current values.
                itemClickableLayout.setPaddingRelative(Utils.int2dp(getContext(),24),itemClickableLayout.getPaddingTop(),itemClickableLayout.getPaddingEnd(),itemClickableLayout.getBottom());
                menuIcon = (ImageView) v.findViewById(R.id.side_menu_icon);
                menuImg = (CircularImageView) v.findViewById(R.id.side_menu_image);
                topViewLine = v.findViewById(R.id.top_view_line);
                topGroupViewLine = v.findViewById(R.id.top_view_group_line);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Adapter for the app menu rows. listItems is either a copy or the fragment's moreAppsData
     * itself, depending on the load. context is read from the fragment when the adapter is
     * created, so the adapter must be created while the fragment is attached.
     */
    class MoreNavigationDrawerAdapter extends RecyclerView.Adapter<MyViewHolder> {
        ArrayList<GroupsListModel> listItems;
        private LayoutInflater inflater;
        private Context context = getContext();
        SharedPreferences prefs = null;

        /**
         * Copies the given list, so later changes to the fragment's list are not seen until
         * listItems is reassigned.
         */
        public MoreNavigationDrawerAdapter(ArrayList<GroupsListModel> mList) {
            this.listItems = new ArrayList<GroupsListModel>(mList);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the rows with a copy of mList. Callers must call a notify method afterwards for
         * the view to update.
         */
        public void setListItems(ArrayList<GroupsListModel> mList) {
            this.listItems = new ArrayList<GroupsListModel>(mList);
        }



        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout; header rows and item rows differ only in what
            // onBindViewHolder shows.
            View view = inflater.inflate(R.layout.navigation_drawer_row, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            try {
                prefs = context.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
                // The default icon tint is the disabled-icon colour resource. When the string
                // resource equals "SDK", the row's stored tint from getIconTint is used instead
                // and passed to the same colour lookup.
                int tintColor = R.color.bottom_nav_disable_icon_color;
                if("SDK".equals(AppController.getInstance().applicationContext.getString(R.string.sriram_connect))) {
                    tintColor = listItems.get(position).getIconTintColor();
                }

                // Views are recycled, so each bind first resets the enabled state, divider,
                // padding and visibility before applying this row's values.
                holder.itemClickableLayout.setEnabled(true);
                holder.topGroupViewLine.setVisibility(View.GONE);
                holder.itemClickableLayout.setPaddingRelative(holder.itemClickableLayout.getPaddingStart(),Utils.int2dp(context,12),holder.itemClickableLayout.getPaddingEnd(),Utils.int2dp(context,12));
                // DESK_INTEGRATION and FEEDBACK rows get a divider above them. The itemType check
                // further down can still override this choice.
                if (listItems.get(position).getType().equalsIgnoreCase("DESK_INTEGRATION")) {
                    holder.topGroupViewLine.setVisibility(View.VISIBLE);
                }  else if (listItems.get(position).getType().equalsIgnoreCase("FEEDBACK")) {
                    holder.topGroupViewLine.setVisibility(View.VISIBLE);
                } else {
                    holder.topGroupViewLine.setVisibility(View.GONE);
                }
                holder.navMenuItemLayout.setVisibility(View.VISIBLE);
                holder.sidemenuSubtitle.setVisibility(View.GONE);
                holder.sidemenuActionIcon.setVisibility(View.GONE);
                holder.sidemenuTitle.setVisibility(View.GONE);
                holder.sidemenuItem.setVisibility(View.VISIBLE);
                holder.sidemenuItem.setTextColor(holder.defaultItemColors);
                // Some types show a localised label from resources instead of the name from the
                // menu JSON; all other types fall through to getName.
                if (listItems.get(position).getType().equalsIgnoreCase("FEEDBACK")) {
                    holder.sidemenuItem.setText(getContext().getResources().getString(R.string.feedback));
                } else if (listItems.get(position).getType().equalsIgnoreCase("darkModeSetting")) {
                    holder.sidemenuItem.setText(getContext().getResources().getString(R.string.dark_mode));
                } else if (listItems.get(position).getType().equalsIgnoreCase("download")) {
                    holder.sidemenuItem.setText(getContext().getResources().getString(R.string.downloads));
                } else if (listItems.get(position).getType().equalsIgnoreCase("logs")) {
                    holder.sidemenuItem.setText(getContext().getResources().getString(R.string.logs));
                } else if (listItems.get(position).getType().equalsIgnoreCase("GAMIFICATION")) {
                    holder.sidemenuItem.setText(getContext().getResources().getString(R.string.gamification));
                } else if (listItems.get(position).getType().equalsIgnoreCase("PUSH_NOTIFICATION")) {
                    holder.sidemenuItem.setText(getContext().getResources().getString(R.string.push_notification));
                } else if (listItems.get(position).getType().equalsIgnoreCase("LANGUAGE_SETTINGS")) {
                    holder.sidemenuItem.setText(getContext().getResources().getString(R.string.language_settings));
                } else if (listItems.get(position).getType().equalsIgnoreCase("PRIVACY_POLICY")) {
                    holder.sidemenuItem.setText(getContext().getResources().getString(R.string.privacy_setting));
                } else if (listItems.get(position).getType().equalsIgnoreCase("SIGN_OUT")) {
                    // Only the sign-out row gets its own text color. Every other row has the
                    // default color restored above when a view is reused.
                    holder.sidemenuItem.setText(getContext().getResources().getString(R.string.sign_out));
                    holder.sidemenuItem.setTextColor(ColorStateList.valueOf(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.nav_sign_out_color))));
                } else if (listItems.get(position).getType().equalsIgnoreCase("APP_VERSION")) {
                    // Builds the label from the localised prefix, ": " and the installed package's
                    // versionName. If the package lookup throws, the catch skips the rest of this
                    // bind.
                    String version = getContext().getResources().getString(R.string.app_version);
                    version+=": " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    holder.sidemenuItem.setText(version);
                } else {
                    holder.sidemenuItem.setText(listItems.get(position).getName());
                }
                // The size comes from the dimension resource stored on the model and is applied in
                // pixels, so the conversion already done when the resource is resolved is not
                // applied a second time.
                holder.sidemenuItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(listItems.get(position).getTextSize()));

                // Title and subtitle rows keep -1 and skip the icon setup; their icon image is
                // cleared so a recycled view shows no icon left over from an earlier row.
                if(listItems.get(position).getIconRId()!=-1){
                    holder.iconGroupCap.setVisibility(View.GONE);
                    holder.menuIcon.setVisibility(View.VISIBLE);
                    holder.menuImg.setVisibility(View.GONE);
                    holder.navigationIconLayout.setVisibility(View.VISIBLE);
                    holder.menuIcon.setImageResource(listItems.get(position).getIconRId());
                    // mutate gives this view its own drawable state, so tinting it does not change
                    // the same icon drawn elsewhere from the shared resource.
                    holder.menuIcon.setImageDrawable(CommonUtils.getTintedDrawable(holder.menuIcon.getDrawable().mutate(),CommonUtils.getHtmlColorCodeFromColor(requireContext(),tintColor)));
                    holder.menuIcon.setBackground(null);
                } else {
                    holder.menuIcon.setImageDrawable(null);
                }
                // When a row has an itemType, its divider is decided by comparing it with the
                // previous row only, replacing the type-based choice above. Example: itemTypes a,
                // a, b give a divider above the third row only. The first row never gets a divider
                // from this check.
                if(!StringUtils.isEmpty(listItems.get(position).getItemType())){
                    if(position > 0 && !StringUtils.isEmpty(listItems.get(position-1).getItemType()) && !StringUtils.isEmpty(listItems.get(position).getItemType()) && !listItems.get(position-1).getItemType().equals(listItems.get(position).getItemType())){
                        holder.topGroupViewLine.setVisibility(View.VISIBLE);
                    }else {
                        holder.topGroupViewLine.setVisibility(View.GONE);
                    }
                }
                // Stores the bind-time position and the row view as tags, so the single shared
                // click listener can find the tapped row.
                holder.itemClickableLayout.setTag(R.id.tag1, position);
                holder.itemClickableLayout.setTag(R.id.tag2, holder.itemView);
                holder.itemClickableLayout.setOnClickListener(sideMenuItemClickListener);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * One listener serves every row. Favourite rows open group, manual or custom-app screens
         * directly. Other rows are matched by type, ignoring case: list screens go through
         * BaseActivity.setFragmentInContainer, settings open activities or fragments, and SIGN_OUT
         * logs out.
         */
        View.OnClickListener sideMenuItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The outer try covers reading the tag and the row. The inner try wraps each
                    // branch, so a failing branch is only logged.
                    JSONObject jsonObject = new JSONObject();
                    // The position comes from the tag set at bind time, so it is the index the row
                    // had when it was last bound.
                    int position= Integer.parseInt(view.getTag(R.id.tag1).toString());
                    // Relies on the "favourites" marker that setMenuArrayList stored in logoUrl.
                    boolean isFavourites = listItems.get(position).getLogoUrl().equals("favourites");
                    try {
                        // Category is set to favorites only for favourite taps. Other taps send an
                        // empty property object, except logs.
                        if(isFavourites){
                            jsonObject.put("Category", "favorites");
                            // A switch on a String is case-sensitive, unlike the equalsIgnoreCase
                            // chain below. A favourite of any other type does nothing.
                            switch (listItems.get(position).getType()) {
                                case "GROUPS": {
                                    addJanalyticsEvent("Group", jsonObject);
                                    Intent i = new Intent(context, GroupDetailTabActivity.class);
                                    i.putExtra("activity_type", "GROUP");
                                    i.putExtra("partitionstreamId", listItems.get(position).getItemId());
                                    i.putExtra("partitionstream", listItems.get(position).getTitle());
                                    i.putExtra("from", "Moremenu");
                                    context.startActivity(i);
                                    break;
                                }
                                case "MANUALS": {
                                    addJanalyticsEvent("Manual", jsonObject);
                                    // The manual opens through a path built as mid/<item
                                    // id>/<current scope id>, which CommonUtils.parseRfid turns
                                    // into an Intent.
                                    Intent i = CommonUtils.parseRfid(context, "mid/" + listItems.get(position).getItemId() + "/" + AppController.getInstance().currentScopeId, null);
                                    i.putExtra("from", "Moremenu");
                                    context.startActivity(i);
                                    break;
                                }
                                case "CUSTOM_APP": {
                                    addJanalyticsEvent("CustomApp", jsonObject);
                                    // The model's logo field is sent as creatorlinkurl, and the
                                    // app is always marked as published.
                                    JSONObject customAppObj = new JSONObject();
                                    customAppObj.put("name", listItems.get(position).getName());
                                    customAppObj.put("id", listItems.get(position).getItemId());
                                    customAppObj.put("creatorlinkurl", listItems.get(position).getLogo());
                                    customAppObj.put("creatorURL", listItems.get(position).getCreatorURL());
                                    customAppObj.put("isPublished", true);
                                    Intent i = new Intent(context, CustomAppStartActivity.class);
                                    i.putExtra("customAppObj", customAppObj.toString());
                                    i.putExtra("from", "Moremenu");
                                    context.startActivity(i);
                                    break;
                                }
                            }
                        } else {
                            // Each list-screen branch follows one pattern. It does nothing if
                            // navigationClickedOption already names that screen. Otherwise it
                            // records the type in lastClickedMenu, sets the option, and passes a
                            // Bundle with shouldHideFragment true to BaseActivity. The cast throws
                            // if the context is not a BaseActivity, and the inner catch logs it.
                            if (listItems.get(position).getType().equalsIgnoreCase("BLOGS")) {
                                addJanalyticsEvent("Forum", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.FORUMS_LIST)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.FORUMS_LIST;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putString("selectedPartitionName", listItems.get(position).getName());
                                    bundle.putString("from","Moremenu");
                                    bundle.putBoolean("shouldHideFragment", true);
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("EVENTS")) {
                                addJanalyticsEvent("Events", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.EVENTS_LIST)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.EVENTS_LIST;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putString("selectedPartitionName", listItems.get(position).getName());
                                    bundle.putBoolean("shouldHideFragment", true);
                                    bundle.putString("from","Moremenu");
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("CHANNELS")) {
                                addJanalyticsEvent("Channel", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.CHANNELS_LIST)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.CHANNELS_LIST;
                                    Bundle bundle = new Bundle();
                                    // Channels pass the fixed activity_type "channels" instead of
                                    // the row's title.
                                    bundle.putString("activity_type", "channels");
                                    bundle.putBoolean("shouldHideFragment", true);
                                    bundle.putString("from","Moremenu");
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("MANUALS")) {
                                addJanalyticsEvent("Manual", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.MANUALS_LIST)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.MANUALS_LIST;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putString("from","Moremenu");
                                    bundle.putBoolean("shouldHideFragment", true);
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("COMPONENT_APP_GROUP")) {
                                addJanalyticsEvent("CustomApp", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.CUSTOM_APPS_LIST)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.CUSTOM_APPS_LIST;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putString("from","Moremenu");
                                    bundle.putBoolean("shouldHideFragment", true);
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("TASKS")) {
                                addJanalyticsEvent("Task", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.TASKS_LIST)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.TASKS_LIST;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putString("selectedPartitionName", listItems.get(position).getName());
                                    bundle.putString("from","Moremenu");
                                    bundle.putBoolean("shouldHideFragment", true);
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("PEOPLE")) {
                                addJanalyticsEvent("People", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.PEOPLE)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.PEOPLE;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putBoolean("shouldHideFragment", true);
                                    bundle.putString("from","Moremenu");
                                    bundle.putString("selectedPartitionName", listItems.get(position).getName());
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("SURVEY")) {
                                addJanalyticsEvent("Survey", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.SURVEY_LIST)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.SURVEY_LIST;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putBoolean("shouldHideFragment", true);
                                    bundle.putString("from","Moremenu");
                                    bundle.putString("selectedPartitionName", listItems.get(position).getName());
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("GROUPS")) {
                                addJanalyticsEvent("Group", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.GROUPS_LIST)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.GROUPS_LIST;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putString("selectedPartitionName",listItems.get(position).getName());
                                    bundle.putString("from", "Moremenu");
                                    bundle.putBoolean("shouldHideFragment", true);
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("FILES")) {
                                addJanalyticsEvent("Files", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.FILES_LIST)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.FILES_LIST;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putString("selectedPartitionName", listItems.get(position).getName());
                                    bundle.putString("from", "Moremenu");
                                    bundle.putBoolean("shouldHideFragment", true);
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("TOWNHALL")) {
                                addJanalyticsEvent("townhall", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.TOWNHALL)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.TOWNHALL;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putString("selectedPartitionName", listItems.get(position).getName());
                                    bundle.putString("from", "Moremenu");
                                    bundle.putBoolean("shouldHideFragment", true);
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            }  else if (listItems.get(position).getType().equalsIgnoreCase("SIGN_OUT")) {
                                // Sign-out sends no analytics event before logging out.
                                new CommonUtils().logout(context);
                            } else if (listItems.get(position).getType().equalsIgnoreCase("PRIVACY_POLICY")) {
                                addJanalyticsEvent("PrivacyPolicy", jsonObject);
                                if(getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                                    PrivacySettingsFragment fragment = PrivacySettingsFragment.newInstance();
                                    // The settings fragment is added over R.id.content rather than
                                    // replacing it, so this screen stays beneath it.
                                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content,fragment).commit();
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("PUSH_NOTIFICATION")) {
                                addJanalyticsEvent("PushNotification_Settings", jsonObject);
                                Intent intent = new Intent(context, NotificationSettingsActivity.class);
                                context.startActivity(intent);
                            } else if (listItems.get(position).getType().equalsIgnoreCase("LANGUAGE_SETTINGS")) {
                                try {
                                    if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                                    // After a language is picked, the locale is applied,
                                    // SplashActivity is started and the current activity is
                                    // finished, so screens are built again starting from the
                                    // splash screen.
                                    LanguageChangeBottomSheetDialog fragment = LanguageChangeBottomSheetDialog.Companion.newInstance(selectedLanguage -> {
                                        if (context instanceof Activity) {
                                            CommonUtils.setLocale((Activity) context,selectedLanguage);
                                            Intent intent = new Intent(getActivity(), SplashActivity.class);
                                            startActivity(intent);
                                            ((Activity) context).finish();
                                        }
                                    });

                                        fragment.show(getActivity().getSupportFragmentManager(),"language_change_dialog_fragment");
                                    }

                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("DEFAULT")) {
                                addJanalyticsEvent("NetworkWall", jsonObject);
                                Intent i = new Intent(context, GroupDetailTabActivity.class);
                                // The network wall opens the group screen with activity_type
                                // DEFAULT and the row's id and title.
                                i.putExtra("activity_type", listItems.get(position).getType());
                                i.putExtra("partitionstreamId", listItems.get(position).getItemId());
                                i.putExtra("partitionstream", listItems.get(position).getTitle());
                                i.putExtra("isClickedFrom", "navigationDrawer");
                                context.startActivity(i);
                            } else if (listItems.get(position).getType().equalsIgnoreCase("FEEDBACK")) {
                                addJanalyticsEvent("Feedback", jsonObject);
                                Intent i = new Intent(context, FeedbackActivity.class);
                                context.startActivity(i);
                            } else if (listItems.get(position).getType().equalsIgnoreCase("darkModeSetting")) {
                                addJanalyticsEvent("DarkMode", jsonObject);
                                if(getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                                    DarkModeSettingsFragment fragment = new DarkModeSettingsFragment();
                                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("download")) {
                                addJanalyticsEvent("Download", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.DOWNLOADED_FILE)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.DOWNLOADED_FILE;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putString("selectedPartitionName", listItems.get(position).getName());
                                    bundle.putString("from", "Moremenu");
                                    bundle.putBoolean("shouldHideFragment", true);
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("logs")) {
                                // Overwrites Category with logs. The event itself is still named
                                // Download.
                                jsonObject.put("Category", "logs");
                                addJanalyticsEvent("Download", jsonObject);
                                if(!AppController.getInstance().navigationClickedOption.equals(clickMenu.LOGS_FILE)) {
                                    AppController.getInstance().lastClickedMenu = listItems.get(position).getType();
                                    AppController.getInstance().navigationClickedOption = clickMenu.LOGS_FILE;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putString("selectedPartitionName", listItems.get(position).getName());
                                    bundle.putString("from", "Moremenu");
                                    bundle.putBoolean("shouldHideFragment", true);
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            } else if (listItems.get(position).getType().equalsIgnoreCase("DESK_INTEGRATION")) {
                                addJanalyticsEvent("DeskIntegration", jsonObject);
                                Intent i = new Intent(context, SupportIntegrationActivity.class);
                                context.startActivity(i);
                            } else if (listItems.get(position).getType().equalsIgnoreCase("GAMIFICATION")) {
                                // Badges open without an analytics event.
                                Intent i = new Intent(context, BadgeFeedListActivity.class);
                                context.startActivity(i);
                            } else if (listItems.get(position).getType().equalsIgnoreCase("WEBTAB")) {
                                addJanalyticsEvent("WebTab", jsonObject);
                                // Web tabs are guarded by the configurationId stored in
                                // lastClickedMenu, not by navigationClickedOption, so different
                                // web tabs can each open. An empty configurationId leaves
                                // lastClickedMenu unchanged, so the next check compares against
                                // that old value.
                                if(!AppController.getInstance().lastClickedMenu.equals(listItems.get(position).getConfigurationId())) {
                                    if(!StringUtils.isEmpty(listItems.get(position).getConfigurationId()))
                                        AppController.getInstance().lastClickedMenu = listItems.get(position).getConfigurationId();
                                    AppController.getInstance().navigationClickedOption = clickMenu.WEB_TAB;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("activity_type", listItems.get(position).getTitle());
                                    bundle.putString("selectedPartitionName", listItems.get(position).getName());
                                    bundle.putString("from", "Moremenu");
                                    // The row model is turned into JSON and back into a
                                    // WebtabModel. Gson matches fields by name, so only the fields
                                    // the two classes share carry over.
                                    Gson gson = new Gson();
                                    String json = gson.toJson(listItems.get(position));
                                    if (json != null) {
                                        WebtabModel webtabModel = gson.fromJson(json, WebtabModel.class);
                                        bundle.putParcelable("webtabModel", webtabModel);
                                    }
                                    bundle.putBoolean("shouldHideFragment", true);
                                    ((BaseActivity) context).setFragmentInContainer(AppController.getInstance().navigationClickedOption, bundle);
                                }
                            }
                        }
                    }catch (Exception e){
                        PrintStackTrack.printStackTrack(e);
                    }

                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            }
        };



        @Override
        public int getItemCount() {
            // Counts listItems, so it reflects whichever list was last assigned.
            return listItems.size();
        }
    }
}
