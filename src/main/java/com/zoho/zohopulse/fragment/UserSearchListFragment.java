/*
 * A fragment that lists people or groups whose name or email matches a search string. Views are
 * bound in onViewCreated, and the search text and action type come from the arguments in
 * onActivityCreated. An AsyncPeopleList task then builds TagPeople entries from a shared JSON
 * source in the background, and on the main thread filters them, sorts them by name and hands them
 * to the recycler adapter. Pull-to-refresh and updateList each start a fresh task, and the
 * blank-slate layout is shown when the filtered list is empty.
 */
package com.zoho.zohopulse.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.UserSelectionAdapter;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.model.TagPeople;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.MultiContentText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSearchListFragment extends Fragment implements View.OnClickListener {
    LinearLayoutManager layoutManager;
    UserSelectionAdapter userSelectionAdapter;
    LinearLayout progressLayout;
    RecyclerView likedMemberRecyclerView;
    /**
     * Refilled by each AsyncPeopleList run; getPeopleList and getGroupList append to this field,
     * so it must point at the running task's list.
     */
    ArrayList<TagPeople> finalUserFilteredArray=new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filtered and sorted result of the latest completed task; this is the list handed to the
     * adapter.
     */
    ArrayList<TagPeople> likedMemberList;
    /**
     * Only stored and returned by setType and getType; nothing else here reads it.
     */
    String type;
    String actionType;
    String searchedString;
    RelativeLayout blankSlateLay,parentLayout;
    CustomTextView searchAcrossZohoApp,blankSlatetext;
    ImageView blankSlateImg;

    /**
     * Returns null if inflation throws, and the error is only logged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            View view = inflater.inflate(R.layout.user_search_fragment, container, false);
            return view;
        }
        catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Hides the first-load progress layout so that only the swipe spinner shows; onPostExecute
     * turns the spinner off again.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                progressLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(true);
                finalUserFilteredArray=new ArrayList<>();
                new AsyncPeopleList().execute();
            }
            catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * initBlankSlate must run before initClick, because it assigns searchAcrossZohoApp, which
     * initClick registers a click listener on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            parentLayout = (RelativeLayout) view.findViewById(R.id.user_parent_layout);
            likedMemberRecyclerView = (RecyclerView) view.findViewById(R.id.liked_member_list);
            swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.pullRefresh);
            progressLayout=(LinearLayout)view.findViewById(R.id.loading_layout);
            initBlankSlate(view);
            initClick();
            CommonUtilUI.initSwipeToRefresh(getContext(),swipeRefreshLayout,refreshListener);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public void initClick(){
        searchAcrossZohoApp.setOnClickListener(this);
    }

    /**
     * If the arguments are missing, the NullPointerException is caught and logged, and no list is
     * loaded until updateList or a refresh.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            actionType=getArguments().getString("action_type");
            searchedString = getArguments().getString("searchedString");

            new AsyncPeopleList().execute();
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * doInBackground only builds TagPeople objects, while filtering, sorting and every view change
     * happen in onPostExecute on the main thread.
     */
    private class AsyncPeopleList extends AsyncTask<String, String, String> {
        private ArrayList<TagPeople> fetchedList;

        @Override
        protected String doInBackground(String... strings) {
            try{
                // The task's own list and the fragment field are made the same object, so entries
                // appended to the field by the loaders end up in fetchedList, which onPostExecute
                // reads.
                finalUserFilteredArray = fetchedList = new ArrayList<>();
                // The action type is matched without regard to case; null or any other value
                // leaves the list empty.
                if (actionType != null && actionType.equalsIgnoreCase("people")) {
                    getPeopleList();
                }
                else if (actionType != null && actionType.equalsIgnoreCase("Groups")) {
                    getGroupList();
                }
            }
            catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                swipeRefreshLayout.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
                // This local variable shadows the field, so the filter works on this task's list
                // even if a later refresh has replaced the field.
                ArrayList<TagPeople> finalUserFilteredArray = fetchedList;
                // When nothing was fetched, this block is skipped and the adapter and blank slate
                // keep their current state.
                if (finalUserFilteredArray != null && finalUserFilteredArray.size() > 0) {
                    likedMemberList = new ArrayList<>();
                    for (int i = 0; i < finalUserFilteredArray.size(); i++) {
                        // Both sides are lowercased, so the test amounts to "name contains the
                        // text, or email contains it". For example, the text "an" keeps both
                        // "Anita" and "Joan". A null search string keeps nothing, so the blank
                        // slate appears.
                        if (searchedString != null && (finalUserFilteredArray.get(i).getName().toLowerCase().startsWith(searchedString.toString().toLowerCase()) || (!finalUserFilteredArray.get(i).getName().toLowerCase().startsWith(searchedString.toString().toLowerCase()) && finalUserFilteredArray.get(i).getName().toLowerCase().contains(searchedString.toString().toLowerCase()))||finalUserFilteredArray.get(i).getUserMailId().toLowerCase().contains(searchedString.toString().toLowerCase()))) {
                            TagPeople tagPeople = finalUserFilteredArray.get(i);
                            likedMemberList.add(tagPeople);
                        }
                    }
                    rearrangeInOrder(likedMemberList);
                    loadUserListAdapter(likedMemberList);

                }
            }
            catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * A bad entry only skips itself, because each item has its own try. Entries need "zuid"
         * and "name", since getString throws when a key is absent, while "emailId" and "mobile"
         * fall back to an empty string.
         */
        private void getPeopleList() {
            try {
                JSONArray peopleListArray = MultiContentText.getPeopleListData();
                if(peopleListArray!=null && peopleListArray.length()>0) {
                    for (int i = 0; i < peopleListArray.length(); i++) {
                        try {
                            JSONObject itemJSON = peopleListArray.getJSONObject(i);
                            int designation = 0;
                            String zuid = itemJSON.getString("zuid");
                            boolean hasCustomImage = itemJSON.optBoolean("hasCustomImg", false);
                            // The hasCustomImg flag, which defaults to false, picks which
                            // CommonUtils URL builder turns the zuid into the image URL.
                            String userImage = hasCustomImage ? CommonUtils.getCustomUserImage(zuid) : CommonUtils.getZohoUserImage(zuid);
                            String designamName = itemJSON.getString("name");
                            String emailId = itemJSON.has("emailId") ? itemJSON.getString("emailId") : "";
                            String phone = itemJSON.has("mobile") ? itemJSON.getString("mobile") : "";
                            TagPeople tagPeople = new TagPeople(designamName, userImage, zuid, designation, 0, emailId, phone, hasCustomImage);
                            finalUserFilteredArray.add(tagPeople);
                        }
                        catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

    }

    /*Fetch groups, skipping categories*/
    private void getGroupList() {
        try
        {
            JSONArray groupArray = CommonUtils.getGroupsList(false);
            if (groupArray != null && groupArray.length() > 0) {
                for (int i = 0; i < groupArray.length(); i++) {
                    String type =groupArray.getJSONObject(i).optString("type","");
                    if(!type.equalsIgnoreCase("CATEGORY")) {
                        try {
                            JSONObject groupObject = groupArray.getJSONObject(i);

                            finalUserFilteredArray.add(tagPeopleObj(groupObject));

                        }
                        catch(Exception e)
                        {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * The id is taken from "zuid", then from "id", and is an empty string if neither is present.
     * The optional keys all default to an empty string, so a sparse object still yields an entry.
     */
    public TagPeople tagPeopleObj(JSONObject object) {

        String catUserId = object.optString("zuid", object.optString("id",""));
        String imageUrl = object.has("logoUrl") ? object.optString("logoUrl") : "";
        String catName = object.optString("name", "");
        String logo = object.optString("logo", "");
        String bgColor = object.optString("bgColor", "");
        String emailId = object.has("emailId") ? object.optString("emailId") : "";
        return new TagPeople(catName, imageUrl, catUserId, 1,1, emailId, logo, bgColor, false);

    }

    /**
     * Sorts the list in place with String.compareTo, which is case-sensitive, so "Zara" sorts
     * before "adam" because uppercase letters come first.
     */
    private void rearrangeInOrder(ArrayList<TagPeople> finalUserFilteredArray) {
       try{
           Collections.sort(finalUserFilteredArray, new Comparator<TagPeople>() {
               @Override
               public int compare(TagPeople o1, TagPeople o2) {
                   return o1.getName().compareTo(o2.getName());
               }
           });
       }
       catch (Exception e){
           PrintStackTrack.printStackTrack(e);
       }
    }

    /**
     * The first non-empty result creates the adapter and layout manager. Later results reuse that
     * adapter through updateAdapterValues instead of replacing it. An empty list shows the blank
     * slate.
     */
    private void loadUserListAdapter(ArrayList<TagPeople> likedMemberList) {

        try{
            if(likedMemberList!=null && likedMemberList.size()>0) {
                blankSlateLay.setVisibility(View.GONE);
                if (userSelectionAdapter != null) {
                    userSelectionAdapter.updateAdapterValues(likedMemberList);
                }
                else {

                    userSelectionAdapter = new UserSelectionAdapter(getActivity(), R.layout.people_list_view,likedMemberList, false,
                            "fromSearchList");
                    layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    likedMemberRecyclerView.setLayoutManager(layoutManager);
                    likedMemberRecyclerView.setAdapter(userSelectionAdapter);
                }
            }
            else
                blankSlateLay.setVisibility(View.VISIBLE);
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


  @Override
    public void onClick(View view) {
        // Only the "search across" view is handled, and it passes along the search text that is
        // current at the time of the click.
        if(view.getId()==R.id.search_across_zoho_app)
        {
            CommonUtils.openZiaSearch(searchedString,getContext());
        }
    }

    /**
     * Called from outside the fragment to rerun the search. The new text and action type are
     * stored before the task starts, because the task reads these fields.
     */
    public void updateList(String searchedString, String actionType) {
        try{
            this.searchedString=searchedString;
            this.actionType=actionType;
            new AsyncPeopleList().execute();
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sets up the no-results text and image, and shows the "search across" button only when
     * CommonUtils.canShowZiaSearch allows it.
     */
    public void initBlankSlate(View view){

        blankSlateLay=(RelativeLayout)view.findViewById(R.id.blank_slate_lay);
        searchAcrossZohoApp = (CustomTextView)view.findViewById(R.id.search_across_zoho_app);
        blankSlatetext = (CustomTextView)view.findViewById(R.id.blank_state_text);
        blankSlateImg = ((ImageView)view.findViewById(R.id.blank_state_image));
        blankSlatetext.setText(getString(R.string.search_no_result));
        blankSlateImg.setImageResource(R.drawable.zc_blackslate_search);
        if(CommonUtils.canShowZiaSearch())
        {
            searchAcrossZohoApp.setVisibility(View.VISIBLE);
        }
        else {
            searchAcrossZohoApp.setVisibility(View.GONE);
        }
    }

    public void setType(String type){
        this.type = type;
    }

    public String getType(){

        return type;
    }
}
