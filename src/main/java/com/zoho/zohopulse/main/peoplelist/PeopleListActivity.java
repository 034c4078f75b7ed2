/*
 * Shows the members of the current scope in a searchable, alphabetically sorted RecyclerView with
 * a fast scroller. On the first resume after the view is created, getPeopleListFromPreference
 * parses a cached copy from shared preferences when its scopeID matches the current scope, then
 * calls getPeopleList, which requests fresh members when the network is available. Both sources go
 * through parsePeopleListData, which builds PeopleListModel objects, sorts them by name and hands
 * them to loadAdapter. A successful non-empty response is stored back under the same preference
 * key, in the same scopeID/array shape the cache reader expects. setSearchMenu and
 * onOptionsItemSelected connect a toolbar SearchView to the adapter's filter.
 */
package com.zoho.zohopulse.main.peoplelist;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity;
import com.zoho.zohopulse.volley.AppController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeopleListActivity extends Fragment {

    /**
     * Guards onResume so the cache read and network request run once per created view;
     * onViewCreated resets it to false for each new view.
     */
    private boolean isOneTimeLoaded = false;
    private View fragmentView;
    private ImageView backBtn;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Created lazily by loadAdapter for the current view and reused afterwards; the search
     * listeners and the fast-scroller logic treat null as "no list yet".
     */
    PeopleListAdapter adapter;
    private LinearLayout listToolbar;
    private RelativeLayout blankStateLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and the view is kept in fragmentView so
        // initView can look up its children.
        fragmentView = (View) getLayoutInflater().inflate(R.layout.people_list_activity, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing both fields means a recreated view loads again and gets a fresh adapter bound
        // to its own newly inflated RecyclerView, rather than updating an adapter still attached
        // to the old one.
        isOneTimeLoaded = false;
        adapter = null;
        initView();
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.PEOPLE;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a BaseActivity host gets its options menu rebuilt and its toolbar shown; any other
        // host is left untouched.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).invalidateOptionsMenu();
            ((BaseActivity) getContext()).translateShowToolbar();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only on the first resume after the view is created; later resumes keep the list
        // already in the adapter.
        if (!isOneTimeLoaded) {
            isOneTimeLoaded = true;
            getPeopleListFromPreference();
        }
        // Set again on every resume, not just in onViewCreated, so the PEOPLE option is restored
        // when the user returns to this screen.
        AppController.getInstance().navigationClickedOption = AppController.clickMenu.PEOPLE;
        // getArguments may be null here; it is passed through to the host as is.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).singleFragmentSetup(getArguments());
        }
    }

    private void initView() {
        try{
            listToolbar = fragmentView.findViewById(R.id.people_list_toolbar);
            backBtn = (ImageView) fragmentView.findViewById(R.id.back_btn);
            progressBar = (ProgressBar) fragmentView.findViewById(R.id.progress_bar);
            blankStateLayout = (RelativeLayout) fragmentView.findViewById(R.id.blank_state_layout);
            recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerview);
            // The spinner stays visible until parsePeopleListData finishes with data, an empty
            // list or an exception, or until the network callback reports a missing usersDetails
            // array.
            progressBar.setVisibility(View.VISIBLE);
            // The in-layout toolbar with its back button is shown only inside
            // GroupDetailTabActivity; elsewhere the host's own toolbar is used.
            if (getActivity() instanceof GroupDetailTabActivity) {
                listToolbar.setVisibility(View.VISIBLE);
            } else {
                listToolbar.setVisibility(View.GONE);
            }
            backBtn.setOnClickListener(v -> {
                // Outside GroupDetailTabActivity a tap does nothing. Inside it, this fragment is
                // removed with zoom animations and the back stack is popped.
                if (v.getContext() instanceof GroupDetailTabActivity) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction().setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out);
                    ft.remove(PeopleListActivity.this);
                    ft.commit();
                    fm.popBackStack();
                }
            });
            RecyclerViewFastScroller fastScroller = (RecyclerViewFastScroller) fragmentView.findViewById(R.id.fastscroller);
            // The layout manager is subclassed so that each layout pass can decide whether the
            // fast scroller is useful for the current item count.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {

                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    super.onLayoutChildren(recycler, state);
                    // Position -1 means nothing is laid out, so the scroller is hidden. At
                    // position 0 it is shown only when more items exist than fit on screen: with
                    // items 0 to 9 visible, visibleRange is 10, so 25 items show it and 8 hide it.
                    // At any other position its visibility is left as it was.
                    switch (findFirstVisibleItemPosition()) {
                        case -1:
                            fastScroller.setVisibility(View.GONE);
                            break;
                        case 0:
                            int visibleRange = findLastVisibleItemPosition() - findFirstVisibleItemPosition() + 1;
                            if (adapter != null) {
                                int peopleListCount = adapter.getItemCount();
                                fastScroller.setVisibility(peopleListCount > visibleRange ? View.VISIBLE : View.GONE);
                            }
                            break;
                    }

                }

            });
            // The scroller must be attached to the RecyclerView and given its bubble and handle
            // layouts before it can track scrolling; any failure in this setup is logged and the
            // rest is skipped.
            fastScroller.setRecyclerView(recyclerView);
            fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        //For search view in Toolbar
        if (item.getItemId() == R.id.search) {

            // Handles the search item: tints its icon white, restyles the framework SearchView
            // parts and connects typing to the adapter filter. setSearchMenu repeats the same
            // steps for a given item.
            item.setIcon(CommonUtils.setTintMenuIcon(item, CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.white)));
            SearchView searchView = (SearchView) item.getActionView();
            // getIdentifier resolves the framework's own view ids by full name; it returns 0 when
            // a name is not found.
            int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
            int closeImgId = getResources().getIdentifier("android:id/search_close_btn", null, null);

            ImageView searchIcon = searchView.findViewById(searchImgId);
            ImageView closeIcon = searchView.findViewById(closeImgId);

            searchIcon.setImageResource(R.drawable.ic_appbar_search);
            closeIcon.setImageResource(R.drawable.ic_searchbar_close);

            EditText searchEditText = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));

            // An exception at any step here, including the reflective cursor lookup on TextView,
            // skips the remaining styling steps without being logged.
            try {
                int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
                View searchPlate = searchView.findViewById(searchPlateId);
                if (searchPlate != null) {
                    searchPlate.setBackgroundColor(Color.TRANSPARENT);
                }
                searchView.setQueryHint("");
                searchEditText.setHint(getString(R.string.search_people));
                // The private mCursorDrawableRes field of TextView is set by reflection to the
                // white cursor drawable.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchEditText, R.drawable.cursor_white);

            } catch (Exception e) {
            }


            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false lets the SearchView run its default submit handling;
                    // filtering is already done as the user types.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Until the first list has loaded, adapter is null and queries are ignored.
                    // Returning false then reports that the change was not handled.
                    if (adapter != null) {
                        adapter.getFilter().filter(newText);
                        return true;
                    } else {
                        return false;
                    }
                }
            });


        }
        return super.onOptionsItemSelected(item);
    }

    public void setSearchMenu(MenuItem item) {
        // Sets up a search menu item the same way as the search branch of onOptionsItemSelected,
        // without going through item selection.
        item.setIcon(CommonUtils.setTintMenuIcon(item, CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.white)));
        SearchView searchView = (SearchView) item.getActionView();
        int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
        int closeImgId = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView searchIcon = searchView.findViewById(searchImgId);
        ImageView closeIcon = searchView.findViewById(closeImgId);
        searchIcon.setImageResource(R.drawable.ic_appbar_search);
        closeIcon.setImageResource(R.drawable.ic_searchbar_close);

        EditText searchEditText = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
        // As in onOptionsItemSelected, an exception in these styling steps skips the rest without
        // being logged.
        try {
            int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
            View searchPlate = searchView.findViewById(searchPlateId);
            if (searchPlate != null) {
                searchPlate.setBackgroundColor(Color.TRANSPARENT);
            }
            searchView.setQueryHint("");
            searchEditText.setHint(getString(R.string.search_people));
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, R.drawable.cursor_white);

        } catch (Exception e) {
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke filters the adapter by the full current query text; clearing the
                // text passes an empty string to the filter.
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    private void loadAdapter(ArrayList<PeopleListModel> peopleList) {
        // A null list is ignored. The first list creates the adapter and attaches it to
        // recyclerView, and later lists, such as the network result after the cached one, replace
        // its contents through updateList.
        if (peopleList != null) {
            try {

                if (adapter == null) {
                    // The chat flag is read once, when the adapter is created; later updateList
                    // calls keep that value.
                    adapter = new PeopleListAdapter(peopleList, getContext(), CommonUtils.canShowChatOption());
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.updateList(peopleList);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    }

    /**
     * Returns the cached member array only when the cache's scopeID matches the current scope,
     * ignoring case. An empty or unparsable cache, a mismatched scope or a missing array all give
     * an empty JSONArray.
     */
    private JSONArray generateMentionUserAndGroupString() {
        JSONArray mentionArray = new JSONArray();
        try {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
            String mentionResponse = sharedPreferences.getString(PulseConstants.SHARED_PREFS_PEOPLE_LIST, "");
            JSONObject mentionObject = new JSONObject(mentionResponse);
            if (mentionObject.has("scopeID") && mentionObject.getString("scopeID").equalsIgnoreCase(AppController.getInstance().currentScopeId)) {
                if (mentionObject.has(PulseConstants.PREFS_ORG_USER)) {
                    return mentionObject.getJSONArray(PulseConstants.PREFS_ORG_USER);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return mentionArray;
    }

    private void rearrangeInOrder(ArrayList<PeopleListModel> peopleList) {
        try {
            // String.compareTo compares UTF-16 code units, so the sort is case-sensitive and
            // uppercase names come first: "Zed" sorts before "adam".
            Collections.sort(peopleList, new Comparator<PeopleListModel>() {
                public int compare(PeopleListModel obj1, PeopleListModel obj2) {
                    return obj1.getName().compareTo(obj2.getName());
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void getPeopleListFromPreference() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // The cache is used only when it is non-empty, is shaped like a JSON object and has a
        // scopeID exactly equal to the current scope. A cache saved for another scope is ignored,
        // so no other scope's members are shown.
        if (!StringUtils.isEmpty(sharedPreferences.getString(PulseConstants.SHARED_PREFS_PEOPLE_LIST, ""))) {
            String response = sharedPreferences.getString(PulseConstants.SHARED_PREFS_PEOPLE_LIST, "");
            if (response.startsWith("{") && response.endsWith("}")) {
                try {
                    JSONObject data = new JSONObject(response);
                    String scopeId = data.optString("scopeID", "");
                    if (scopeId.equals(AppController.getInstance().currentScopeId)) {
                        JSONArray jsonArray = data.optJSONArray(PulseConstants.PREFS_ORG_USER);
                        if (jsonArray.length() > 0) {
                            // The cached list is shown right away, and the network result replaces
                            // it once it arrives.
                            parsePeopleListData(data.getJSONArray(PulseConstants.PREFS_ORG_USER));
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            }
        }
        // Called whether or not the cache was usable, so a fresh list is requested after every
        // first load.
        getPeopleList();
    }

    void getPeopleList() {
        try {
            // The application context is used for the network check and the preference write, so
            // saving the result does not depend on this fragment still being attached when the
            // callback runs.
            Context context = AppController.getInstance().applicationContext;
            String url = ConnectAPIHandler.INSTANCE.orgMembers(AppController.getInstance().currentScopeId);
            JsonRequest jsonRequest = new JsonRequest();
            if (NetworkUtil.isInternetavailable(context)) {
                // requireContext throws IllegalStateException if the fragment is detached; the
                // outer catch logs it and no request is sent.
                jsonRequest.requestPost(requireContext(), "orgMembers", url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONArray usersDetails = new JSONArray();
                            String responseString = response.toString();
                            // The expected shape is {"orgMembers":{"usersDetails":[...]}}. A
                            // response without orgMembers produces no UI change.
                            if (responseString != null && responseString.startsWith("{")) {
                                JSONObject orgMembersData = new JSONObject(responseString);
                                if (orgMembersData.has("orgMembers")) {
                                    JSONObject orgMember = orgMembersData.getJSONObject("orgMembers");
                                    if (orgMembersData.getJSONObject("orgMembers").has("usersDetails")) {
                                        usersDetails = orgMember.getJSONArray("usersDetails");
                                        // The list is parsed and shown before it is cached, so the
                                        // screen updates even if the preference write fails. An
                                        // empty array shows the blank state and leaves the
                                        // existing cache as it is.
                                        parsePeopleListData(usersDetails);
                                        if (usersDetails != null && usersDetails.length() > 0) {
                                            JSONObject userListObject = new JSONObject();
                                            // Saved in the same {"scopeID", PREFS_ORG_USER} shape
                                            // that getPeopleListFromPreference and
                                            // generateMentionUserAndGroupString read back.
                                            userListObject.put("scopeID", AppController.getInstance().currentScopeId);
                                            userListObject.put(PulseConstants.PREFS_ORG_USER, usersDetails);
                                            SharedPreferences sharedPreferences = context.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putString(PulseConstants.SHARED_PREFS_PEOPLE_LIST, userListObject.toString());
                                            // commit writes synchronously on the calling thread,
                                            // so the cache is on disk before this callback
                                            // returns.
                                            editor.commit();
                                        }
                                    } else {
                                        // When orgMembers lacks usersDetails, that object is
                                        // passed to the error handler as the error payload and the
                                        // blank state replaces the spinner.
                                        new APIErrorHandler(getActivity()).handleErrorAndShowMessage(orgMember);
                                        progressBar.setVisibility(View.GONE);
                                        blankStateLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String errorString) {
                        try {
                            // Only error strings shaped like a JSON object are passed to the error
                            // handler; any other error text is ignored here and the UI is not
                            // changed.
                            if (!StringUtils.isEmpty(errorString) && errorString.startsWith("{") && errorString.endsWith("}")) {
                                JSONObject errorMsg = new JSONObject(errorString);
                                new APIErrorHandler(getActivity()).handleErrorAndShowMessage(errorMsg);
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void parsePeopleListData(JSONArray userDetails) {
        try {
            ArrayList<PeopleListModel> peopleList = new ArrayList<PeopleListModel>();
            // Null and empty arrays both lead to the blank state. A non-empty array hides it
            // first, since an earlier empty result may have shown it.
            if (userDetails != null && userDetails.length() > 0) {
                blankStateLayout.setVisibility(View.GONE);
                for (int i = 0; i < userDetails.length(); i++) {
                    PeopleListModel list = new PeopleListModel();
                    JSONObject listData = userDetails.getJSONObject(i);
                    // Missing fields become empty strings. The zuid is read once because it is
                    // used both for the model and for building the image URL.
                    String zuid = listData.optString("zuid", "");
                    list.setZuid(zuid);
                    list.setName(listData.optString("name", ""));
                    // hasCustomImg picks which image URL builder is used; a missing flag counts as
                    // false.
                    if (listData.optBoolean("hasCustomImg", false)) {
                        list.setImageUrl(CommonUtils.getCustomUserImage(zuid));
                    } else {
                        list.setImageUrl(CommonUtils.getZohoUserImage(zuid));
                    }
                    list.setEmail(listData.optString("emailId", ""));
                    list.setType(listData.optString("type", ""));
                    peopleList.add(list);
                }
                // The list is sorted by name before it reaches the adapter, so both the cached
                // list and the network list appear in the same order.
                progressBar.setVisibility(View.GONE);
                rearrangeInOrder(peopleList);
                loadAdapter(peopleList);
            } else {
                progressBar.setVisibility(View.GONE);
                blankStateLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // If any entry is not a JSON object or parsing fails, the spinner is hidden but
            // nothing is loaded, and the previous adapter contents stay on screen.
            progressBar.setVisibility(View.GONE);
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void onBackPressed() {
        // The keyboard is hidden first so it does not stay open after the screen is finished or
        // removed.
        CommonUtilUI.hideKeyboard(getActivity());
        if (getContext() != null && getContext() instanceof BaseActivity) {
            // When the "from" argument is "tabGroups", the whole host activity is finished;
            // otherwise only this fragment is removed through the host. Hosts that are not a
            // BaseActivity get no action.
            if (getArguments() != null && getArguments().containsKey("from") && getArguments().getString("from").equals("tabGroups")) {
                ((BaseActivity) getContext()).finish();
            } else {
                ((BaseActivity) getContext()).removeFragment();
            }
        }
    }

}
