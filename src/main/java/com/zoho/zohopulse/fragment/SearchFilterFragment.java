/*
 * Builds and edits a search filter held in one SearchModel: the search text, a person ("by"), a
 * place ("in"), a date range, a "where" section, and, for tasks, a status and an assignee.
 * onActivityCreated loads the choice lists, wires every row to onClick, and applies the fragment
 * arguments. The list rows open an inline panel (filterOuterLayout), where typing in
 * searchFilterMct filters a list into searchRecyclerView; the other rows open a PopupWindow of
 * fixed options. Each pick writes into searchModel and then calls updateFilter, which redraws
 * every chip from the model and drops the fields that do not belong to the current filterType.
 * Done passes the model and filterType to a hosting SearchResultActivity and removes the fragment.
 */
package com.zoho.zohopulse.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.OptionArrayAdapter;
import com.zoho.zohopulse.adapter.UserSelectionAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment;
import com.zoho.zohopulse.main.model.SearchModel;
import com.zoho.zohopulse.main.model.TagPeople;
import com.zoho.zohopulse.main.search.SearchResultActivity;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.MultiContentText;
import com.zoho.zohopulse.volley.AppController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles every tappable row, chip, clear button and the Done and Reset buttons in one onClick,
 * telling them apart by view id.
 */
public class SearchFilterFragment extends Fragment implements View.OnClickListener {
    CustomEditText searchTextView;
    CustomTextView searchBy;
    public LinearLayout fromDateLl;
    public LinearLayout toDateLl;
    PopupWindow popup;
    public LinearLayout searchByLl;
    private LinearLayoutManager mLayoutManager_feed;
    CustomTextView searchIn;
    RelativeLayout searchInRl;
    RelativeLayout searchDateRl;
    RelativeLayout searchWhereRl;
    RelativeLayout searchStatusRl;
    RelativeLayout searchAssigneeRl;
    SharedPreferences sharedPreferences;
    public LinearLayout searchStatusLl;
    public LinearLayout searchAssignedToLl;
    public LinearLayout filterOuterLayout;
    CustomTextView searchStatusText;
    CustomTextView searchAssigneeText;
    CustomTextView doneBtn;
    CustomTextView resetBtn;
    CustomTextView searchWhere;
    public LinearLayout searchWhenLl;
    public LinearLayout searchTextLl;
    public LinearLayout searchInLl;
    ImageView closeBtn;
    ImageView clearInBtn;
    ImageView clearByBtn;
    ImageView clearStatusBtn;
    ImageView clearAssigneeBtn;
    ImageView clearDateBtn;
    ImageView clearWhereBtn;
    public LinearLayout clearCustomDateLl;
    CustomTextView searchWhenText;
    public LinearLayout searchWhereLl;
    CustomTextView searchDate;
    RelativeLayout searchByRl;
    CustomTextView toDateText;
    CustomTextView fromDateText;
    public LinearLayout calenderLl;
    DatePickerDialogFragment dateDialogFrom;
    DatePickerDialogFragment dateDialogTo;
    RecyclerView searchRecyclerView;
    UserSelectionAdapter userSelectionAdapter;
    UserSelectionAdapter assigneeAdapter;
    RecyclerView list;
    MultiAutoCompleteTextView searchFilterMct;
    /**
     * The full people list, filled once by getPeopleList, never narrowed; the typed query builds a
     * separate filtered copy from it for the adapter.
     */
    ArrayList<TagPeople> finalUserFilteredArray = new ArrayList<>();
    /**
     * Starts as the same people as finalUserFilteredArray; getAsignee replaces it with the members
     * of the chosen board.
     */
    ArrayList<TagPeople> finalAsigneeArray = new ArrayList<>();
    /**
     * Groups for the "in" panel when the type is neither Blog nor Tasks, with the company
     * partition entry first when it allows posting.
     */
    ArrayList<TagPeople> finalGroupFilteredArray = new ArrayList<>();
    /**
     * Boards for the "in" panel under the Tasks type, built from the flattened boards list.
     */
    ArrayList<TagPeople> finalBoardsFilteredArray = new ArrayList<>();
    /**
     * Blog categories for the "in" panel under the Blog type, read from shared preferences or
     * fetched.
     */
    ArrayList<TagPeople> finalForumCategoryFilteredArray = new ArrayList<>();
    String searchString = "";
    /**
     * Tells onFinishDialog whether the picked date belongs to the From or the To label; it is set
     * just before the matching picker opens.
     */
    private boolean isFrom;
    /**
     * The current section key, compared case-insensitively with "Tasks" and "Blog" all over the
     * class; it starts from the "fromFilter" argument and changes when Where, Status or the Where
     * clear button is used.
     */
    private String filterType;
    SearchModel searchModel;
    /**
     * Panel mode flags read by the query watcher in initMct: isSearchBy filters people (or
     * assignees when isSearchAssignee is also set), isSearchIn filters the place list;
     * updateFilter clears isSearchBy and isSearchIn.
     */
    boolean isSearchBy = false;
    /**
     * Set when a When option is picked, so that the next updateFilter skips its date section once
     * and then clears the flag.
     */
    private boolean isFromCustomList;
    boolean isSearchIn = false;
    boolean isSearchAssignee = false;

    public SearchFilterFragment() {
        // Required empty public constructor
    }

    /**
     * A null return, after an inflation error, leaves the fragment with no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        try {
            View view = inflater.inflate(R.layout.filter_screen, container, false);
            return view;
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
        return null;
    }

    /**
     * Binds every view, then attaches a watcher that copies each edit of the main search box into
     * searchModel.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            searchTextView = view.findViewById(R.id.search_text);
            searchBy = view.findViewById(R.id.search_by_textview);
            searchWhere = view.findViewById(R.id.search_where_textview);
            searchIn = view.findViewById(R.id.search_in_textview);
            searchDate = view.findViewById(R.id.search_date_textview);
            fromDateText = view.findViewById(R.id.from_date_text);
            toDateText = view.findViewById(R.id.to_date_text);
            searchAssigneeText = view.findViewById(R.id.search_assigned_to_textview);
            searchStatusText = view.findViewById(R.id.search_status_textview);
            searchWhenText = view.findViewById(R.id.search_when);
            doneBtn = view.findViewById(R.id.done_btn);
            resetBtn = view.findViewById(R.id.reset_btn);
            calenderLl = view.findViewById(R.id.calender_lay);
            fromDateLl = view.findViewById(R.id.from_date_ll);
            toDateLl = view.findViewById(R.id.to_date_ll);
            searchTextLl = view.findViewById(R.id.search_ll);
            searchByLl = view.findViewById(R.id.search_by_ll);
            searchInLl = view.findViewById(R.id.search_in_ll);
            searchWhenLl = view.findViewById(R.id.search_when_ll);
            searchWhereLl = view.findViewById(R.id.search_where_ll);
            searchStatusLl = view.findViewById(R.id.search_status_ll);
            searchAssignedToLl = view.findViewById(R.id.search_assigned_to_ll);
            clearCustomDateLl = view.findViewById(R.id.clear_custom_date_ll);
            filterOuterLayout = view.findViewById(R.id.filter_outer_layout);
            searchDateRl = view.findViewById(R.id.search_date_rl);
            searchWhereRl = view.findViewById(R.id.search_where_rl);
            searchInRl = view.findViewById(R.id.search_in_rl);
            searchByRl = view.findViewById(R.id.search_by_rl);
            searchStatusRl = view.findViewById(R.id.search_status_rl);
            searchAssigneeRl = view.findViewById(R.id.search_assigned_to_rl);
            closeBtn = view.findViewById(R.id.close_btn);
            clearInBtn = view.findViewById(R.id.in_clear_btn);
            clearByBtn = view.findViewById(R.id.by_clear_btn);
            clearDateBtn = view.findViewById(R.id.date_clear_btn);
            clearAssigneeBtn = view.findViewById(R.id.assigned_to_clear_btn);
            clearStatusBtn = view.findViewById(R.id.status_clear_btn);
            clearWhereBtn = view.findViewById(R.id.where_clear_btn);
            searchRecyclerView = view.findViewById(R.id.filter_recycler_view);
            searchFilterMct = view.findViewById(R.id.search_filter_mct);
            searchTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This runs before onActivityCreated creates the model, so the model can still
                    // be null on an early edit.
                    if (searchModel != null)
                        searchModel.setSearchString(s.toString());
                }
            });
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A fresh empty model gives the setters a target before the arguments are read; it is
            // replaced below when the caller passes a model.
            searchModel = new SearchModel(null);
            // People and groups are read off the main thread, then added to the field lists on the
            // main thread, where the panels and the filter read them.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    getPeopleList();
                    getGroupList();
                }
            });
            // The thread ends with a post to the main thread, so the people and group lists may
            // still be empty when a panel first opens; the panels check the list size before they
            // build an adapter.
            thread.start();
            // Boards and blog categories are built here on the main thread from stored
            // preferences, or later in network callbacks when nothing is stored.
            loadBoardListing();
            loadBlogCategory();
            initMct();
            // Both calendar labels start at today's date in MM/dd/yyyy; updateFilter replaces them
            // when the model carries dates.
            fromDateText.setText(getDiffDateUsingNnumber(0));
            toDateText.setText(getDiffDateUsingNnumber(0));
            searchTextLl.setOnClickListener(this);
            searchByLl.setOnClickListener(this);
            searchInLl.setOnClickListener(this);
            searchWhenLl.setOnClickListener(this);
            searchWhereLl.setOnClickListener(this);
            searchAssignedToLl.setOnClickListener(this);
            searchStatusLl.setOnClickListener(this);
            fromDateLl.setOnClickListener(this);
            toDateLl.setOnClickListener(this);
            filterOuterLayout.setOnClickListener(this);
            searchIn.setOnClickListener(this);
            searchBy.setOnClickListener(this);
            closeBtn.setOnClickListener(this);
            clearInBtn.setOnClickListener(this);
            clearByBtn.setOnClickListener(this);
            clearDateBtn.setOnClickListener(this);
            clearAssigneeBtn.setOnClickListener(this);
            clearStatusBtn.setOnClickListener(this);
            clearWhereBtn.setOnClickListener(this);
            clearCustomDateLl.setOnClickListener(this);
            doneBtn.setOnClickListener(this);
            resetBtn.setOnClickListener(this);
            // The arguments must be present; without them getArguments() is null, and the catch
            // skips the rest of this setup, including the model taken from the arguments.
            filterType = getArguments().getString("fromFilter");
            // Runs before the model from the arguments is applied, so that the status, assignee
            // and When rows match the type even when no model is passed.
            changeWhenText();
            if (getArguments().getParcelable("searchModelArray") != null) {
                searchModel = getArguments().getParcelable("searchModelArray");
                updateFilter();
            }
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
    }

    /**
     * Under Tasks, shows the status and assignee rows and labels the date row as a due date; under
     * every other type, hides those rows and uses the plain When label.
     */
    private void changeWhenText() {
        try {
            if (!TextUtils.isEmpty(filterType) && filterType.equalsIgnoreCase("Tasks")) {
                searchStatusLl.setVisibility(View.VISIBLE);
                searchAssignedToLl.setVisibility(View.VISIBLE);
                // The label is set only here, so it follows the filterType in force at start-up.
                searchWhenText.setText(getResources().getString(R.string.due_date));
            } else {
                searchStatusLl.setVisibility(View.GONE);
                searchAssignedToLl.setVisibility(View.GONE);
                searchWhenText.setText(getResources().getString(R.string.when));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Runs on the worker thread started in onActivityCreated: it turns each stored person into a
     * TagPeople and hands the whole batch to the main thread.
     */
    private void getPeopleList() {
        try {
            JSONArray sourceArray = MultiContentText.getPeopleListData();
            // A null or empty source posts nothing, so both people lists stay empty.
            if (sourceArray != null && sourceArray.length() > 0) {
                ArrayList<TagPeople> people = new ArrayList<>();
                for (int i = 0; i < sourceArray.length(); i++) {
                    try {
                        JSONObject userDetails = sourceArray.getJSONObject(i);
                        // getString throws when the id or name is missing; the inner catch then
                        // skips only that person.
                        String userId = userDetails.getString("zuid");
                        boolean hasCustomImg = userDetails.optBoolean("hasCustomImg", false);
                        String profileImg = "";
                        // The image URL depends on hasCustomImg, which defaults to false, so
                        // people without the flag get the contacts image URL.
                        if (hasCustomImg)
                            profileImg = ConnectAPIHandler.INSTANCE.getUserConnectImageUrl(userId);
                        else
                            profileImg = ConnectAPIHandler.INSTANCE.getUserContactsImageUrl(userId);
                        String userName = userDetails.getString("name");
                        String userMailId = userDetails.has("emailId") ? userDetails.getString("emailId") : "";
                        TagPeople tagPeopleObj = new TagPeople(userName, profileImg, userId, 0, 0, userMailId, hasCustomImg);
                        people.add(tagPeopleObj);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
                try {
                    // The lists are appended on the main thread, where the panels and the query
                    // watcher read them; each call appends, so the people are added once per run
                    // of onActivityCreated.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        finalUserFilteredArray.addAll(people);
                        finalAsigneeArray.addAll(people);
                    });
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }

    }

    /**
     * Builds the group choices on the worker thread: the company partition first, then every group
     * that converts without error, posted to the main thread in one batch.
     */
    private void getGroupList() {
        try {
            JSONArray groupsArray = CommonUtils.getGroupsList(false);
            JSONObject myFeedFolder = CommonUtils.getCompanyPartition();
            ArrayList<TagPeople> groups = new ArrayList<>();
            // The partition is left out only when it says canPost false; a missing flag counts as
            // true.
            if (myFeedFolder != null && myFeedFolder != null && myFeedFolder.optBoolean("canPost", true)) {
                TagPeople folderModel = convertJsonToModel(myFeedFolder);
                if (folderModel != null)
                    groups.add(folderModel);
            }
            if (groupsArray != null && groupsArray.length() > 0) {
                for (int i = 0; i < groupsArray.length(); i++) {
                    try {
                        JSONObject groupsJson = groupsArray.getJSONObject(i);
                        TagPeople groupsModel = convertJsonToModel(groupsJson);
                        if (groupsModel != null)
                            groups.add(groupsModel);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }
            // Posts even when the list is empty, and addAll of an empty list leaves the field
            // unchanged.
            new Handler(Looper.getMainLooper()).post(() -> finalGroupFilteredArray.addAll(groups));
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }

    }

    /**
     * Turns a group-like JSON object into a TagPeople; optString gives an empty string for a
     * missing id, name, logo or bgColor, and logoUrl and emailId default to empty too; returns
     * null on error, and both callers skip null.
     */
    private TagPeople convertJsonToModel(JSONObject jobj) {
        try {
            String groupId = jobj.optString("id");
            String groupLogoUrl = "";
            if (jobj.has("logoUrl")) {
                groupLogoUrl = jobj.getString("logoUrl");
            }
            String groupName = jobj.optString("name");
            String groupLogo = jobj.optString("logo");
            String groupBgColor = jobj.optString("bgColor");
            String emailId = jobj.has("emailId") ? jobj.getString("emailId") : "";
            TagPeople groupModel = new TagPeople(groupName, groupLogoUrl, groupId, 1, 1, emailId, groupLogo, groupBgColor, false);
            return groupModel;
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
            return null;
        }
    }

    /**
     * The inline panel rows (by, in, assigned to) act only while the panel is hidden, so a second
     * tap on an open panel does nothing; the popup rows always open a new popup.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.search_by_ll) {
                if (filterOuterLayout.getVisibility() == View.GONE) {
                    isSearchBy = true;
                    isSearchAssignee = false;
                    // People mode with isSearchAssignee cleared, so typed text filters
                    // finalUserFilteredArray into userSelectionAdapter.
                    if (finalUserFilteredArray != null && finalUserFilteredArray.size() > 0) {
                        loadUserListAdapter(finalUserFilteredArray, searchRecyclerView);
                    }
                    filterOuterLayout.setVisibility(View.VISIBLE);
                    CommonUtilUI.showKeyboard(getActivity(), searchFilterMct);
                }
            } else if (id == R.id.search_in_ll) {
                if (filterOuterLayout.getVisibility() == View.GONE) {
                    isSearchIn = true;
                    isSearchBy = false;
                    // An adapter over null is set first, which replaces any adapter a previous
                    // panel left in the recycler before the list for the current type is chosen.
                    loadUserListAdapter(null, searchRecyclerView);
                    // The place list follows the type: Tasks shows boards, Blog shows blog
                    // categories, and any other type shows groups.
                    if (filterType.equalsIgnoreCase("Tasks")) {
                        if (finalBoardsFilteredArray != null && finalBoardsFilteredArray.size() > 0) {
                            loadUserListAdapter(finalBoardsFilteredArray, searchRecyclerView);
                        }
                    } else if (filterType.equalsIgnoreCase("Blog")) {
                        if (finalForumCategoryFilteredArray != null && finalForumCategoryFilteredArray.size() > 0) {
                            loadUserListAdapter(finalForumCategoryFilteredArray, searchRecyclerView);
                        }
                    } else {
                        if (finalGroupFilteredArray != null && finalGroupFilteredArray.size() > 0) {
                            loadUserListAdapter(finalGroupFilteredArray, searchRecyclerView);
                        }
                    }
                    filterOuterLayout.setVisibility(View.VISIBLE);
                    CommonUtilUI.showKeyboard(getActivity(), searchFilterMct);
                }
            } else if (id == R.id.search_assigned_to_ll) {
                if (filterOuterLayout.getVisibility() == View.GONE) {
                    // The assignee panel reuses the people filtering mode, so typed text filters
                    // finalAsigneeArray into the assignee adapter.
                    isSearchBy = true;
                    isSearchAssignee = true;
                    isSearchIn = false;
                    if (finalAsigneeArray != null && finalAsigneeArray.size() > 0) {
                        // The assignee adapter is kept in its own field, so getAsignee and the
                        // query watcher can refresh it without touching userSelectionAdapter.
                        assigneeAdapter = new UserSelectionAdapter(getActivity(), R.layout.people_list_view, finalAsigneeArray, false);
                        assigneeAdapter.setIsFromAssignee(true);
                        searchRecyclerView.setAdapter(assigneeAdapter);
                    }
                    filterOuterLayout.setVisibility(View.VISIBLE);
                    CommonUtilUI.showKeyboard(getActivity(), searchFilterMct);
                }
            } else if (id == R.id.search_where_ll) {
                try {
                    // showPopup declares Exception, so each popup call is wrapped on its own.
                    showPopup(view, getContext().getResources().getString(R.string.where));

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (id == R.id.search_status_ll) {
                try {
                    showPopup(view, getContext().getResources().getString(R.string.status));

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (id == R.id.search_when_ll) {
                try {
                    showPopup(view, getContext().getResources().getString(R.string.when));

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (id == R.id.filter_outer_layout) {
                // A tap on the panel background closes the panel through updateFilter without
                // changing the model.
                clearSearchFilter();
            } else if (id == R.id.close_btn) {
                // Closes without handing the model back, unlike done_btn.
                removeItself();
            } else if (id == R.id.by_clear_btn) {
                searchModel.setSearchBy(null);
                searchModel.setSearchById(null);
                clearSearchFilter();
            } else if (id == R.id.in_clear_btn) {
                // Clearing "in" also clears board, category and assignee, because the assignee
                // list is loaded from the chosen board in setSearchIn.
                searchModel.setSearchIn(null);
                searchModel.setSearchInID(null);
                searchModel.setBoardName(null);
                searchModel.setBoardId(null);
                searchModel.setCategoryId(null);
                searchModel.setCategoryName(null);
                searchModel.setAssignee(null);
                searchModel.setAssigneeId(null);
                clearSearchFilter();
            } else if (id == R.id.status_clear_btn) {
                searchModel.setStatus(null);
                clearSearchFilter();
            } else if (id == R.id.assigned_to_clear_btn) {
                searchModel.setAssignee(null);
                searchModel.setAssigneeId(null);
                clearSearchFilter();
            } else if (id == R.id.from_date_ll) {
                // onFinishDialog reads this flag to decide whether the picked date fills the From
                // or the To side.
                isFrom = true;
                // The picker dialogs are created when "custom range" is chosen, or on first use
                // when the calendar was shown another way.
                openDatePickerFrom();
            } else if (id == R.id.to_date_ll) {
                isFrom = false;
                openDatePickerTo();
            } else if (id == R.id.clear_custom_date_ll) {
                // Clearing the custom range hides the calendar row; date_clear_btn below clears
                // the same dates but hides the preset chip.
                searchModel.setToDate(null);
                searchModel.setFromDate(null);
                calenderLl.setVisibility(View.GONE);
                clearSearchFilter();
            } else if (id == R.id.date_clear_btn) {
                searchModel.setToDate(null);
                searchModel.setFromDate(null);
                searchDateRl.setVisibility(View.GONE);
                clearSearchFilter();
            } else if (id == R.id.done_btn) {
                // The model is handed back only when the host is a SearchResultActivity; under any
                // other host Done just closes the fragment.
                if (getActivity() instanceof SearchResultActivity) {
                    // The stored text is trimmed only here, while the main box watcher stores it
                    // untrimmed.
                    searchModel.setSearchString(searchTextView.getText().toString().trim());
                    ((SearchResultActivity) getActivity()).updateSearchFilterResult(searchModel, filterType);
                }
                removeItself();
            } else if (id == R.id.reset_btn) {
                // Reset keeps filterType, so updateFilter still shows the rows for the current
                // type; the main text box keeps its text, because updateFilter copies the text
                // only when the model has one.
                searchModel = new SearchModel(null);
                updateFilter();
            } else if (id == R.id.where_clear_btn) {
                // Falling back to "My feed" makes updateFilter drop the board, category, status
                // and assignee, since only the generic "in" fields and dates survive that type.
                filterType = "My feed";
                searchModel.setWhere(null);
                updateFilter();
            }
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
    }

    /**
     * Closes the panel and redraws; the panel query is cleared only after updateFilter has reset
     * the mode flags, so the watcher in initMct sees both flags false and filters nothing.
     */
    private void clearSearchFilter() {
        try {
            updateFilter();
            searchFilterMct.setText("");
            CommonUtilUI.hideKeyboard(getActivity());
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
    }

    /**
     * Puts the "searchedString" argument into the main box, gives the recycler a vertical layout,
     * and attaches the watcher that filters the open panel's list on every change of the panel
     * query.
     */
    public void initMct() {
        try {
            searchString = getArguments().getString("searchedString");
            searchTextView.setText(searchString);
            mLayoutManager_feed = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            searchRecyclerView.setLayoutManager(mLayoutManager_feed);
            searchFilterMct.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                // Builds a ranked result: entries whose name starts with the query come first, in
                // list order, then entries whose name or email contains it and whose id was not
                // already added. Example with the query "an" over [Brian, Anna, Dan]: Anna starts
                // with it, and Brian and Dan only contain it, so the result is [Anna, Brian, Dan].
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        ArrayList<TagPeople> filteredData = new ArrayList<>();
                        ArrayList<TagPeople> shortedData = new ArrayList<>();
                        if (isSearchBy) {
                            // In assignee mode the board members are filtered; otherwise the whole
                            // people list is.
                            ArrayList<TagPeople> people = isSearchAssignee ? finalAsigneeArray : finalUserFilteredArray;
                            // With an empty source list nothing is updated, so the panel keeps the
                            // rows it had.
                            if (people != null && people.size() > 0) {
                                HashMap<String, TagPeople> mainList = new HashMap<>();
                                for (int i = 0; i < people.size(); i++) {
                                    if (s != null) {
                                        if (people.get(i).getName().toLowerCase().startsWith(s.toString().toLowerCase())) {
                                            filteredData.add(people.get(i));
                                            // mainList holds the ids already placed in the first
                                            // group; the second test below uses it to keep an
                                            // entry from appearing twice.
                                            mainList.put(people.get(i).getUserId(), people.get(i));
                                        }
                                        if ((people.get(i).getName().toLowerCase().contains(s.toString().toLowerCase())
                                                || people.get(i).getUserMailId().toLowerCase().contains(s.toString().toLowerCase()))
                                                && mainList.containsKey(people.get(i).getUserId()) == false) {
                                            shortedData.add(people.get(i));
                                        }

                                    }
                                }
                                filteredData.addAll(shortedData);
                                // Assignee mode updates the assignee adapter; otherwise an
                                // existing people adapter is updated in place, and a new one is
                                // made only when none exists yet.
                                if (isSearchAssignee && assigneeAdapter != null) {
                                    assigneeAdapter.updateAdapterValues(filteredData);
                                } else if (userSelectionAdapter != null) {
                                    userSelectionAdapter.updateAdapterValues(filteredData);
                                } else {
                                    loadUserListAdapter(filteredData, searchRecyclerView);
                                }
                            }
                        } else if (isSearchIn) {
                            // Place mode uses the same two-step ranking over the list chosen by
                            // filterType, mirroring the branches in the search_in_ll click.
                            HashMap<String, TagPeople> mainList = new HashMap<>();
                            if (filterType.equalsIgnoreCase("Blog")) {
                                if (finalForumCategoryFilteredArray != null && finalForumCategoryFilteredArray.size() > 0) {
                                    for (int i = 0; i < finalForumCategoryFilteredArray.size(); i++) {
                                        if (s != null) {
                                            // For categories the first test is any name match,
                                            // since containing the query includes starting with
                                            // it, so the second test adds only entries matched by
                                            // email alone.
                                            if (finalForumCategoryFilteredArray.get(i).getName().toLowerCase().startsWith(s.toString().toLowerCase()) || finalForumCategoryFilteredArray.get(i).getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                                filteredData.add(finalForumCategoryFilteredArray.get(i));
                                                mainList.put(finalForumCategoryFilteredArray.get(i).getUserId(), finalForumCategoryFilteredArray.get(i));
                                            }
                                            if ((finalForumCategoryFilteredArray.get(i).getName().toLowerCase().contains(s.toString().toLowerCase())
                                                    || finalForumCategoryFilteredArray.get(i).getUserMailId().toLowerCase().contains(s.toString().toLowerCase()))
                                                    && mainList.containsKey(finalForumCategoryFilteredArray.get(i).getUserId()) == false) {
                                                shortedData.add(finalForumCategoryFilteredArray.get(i));
                                            }
                                        }
                                    }
                                }
                            } else if (filterType.equalsIgnoreCase("Tasks")) {
                                if (finalBoardsFilteredArray != null && finalBoardsFilteredArray.size() > 0) {
                                    for (int i = 0; i < finalBoardsFilteredArray.size(); i++) {
                                        if (s != null) {
                                            // For boards and groups the first test is a name
                                            // prefix or an email match, and the second adds
                                            // entries whose name contains the query elsewhere;
                                            // "in" over [Main, Inbox] gives [Inbox, Main].
                                            if (finalBoardsFilteredArray.get(i).getName().toLowerCase().startsWith(s.toString().toLowerCase()) || finalBoardsFilteredArray.get(i).getUserMailId().toLowerCase().contains(s.toString().toLowerCase())) {
                                                filteredData.add(finalBoardsFilteredArray.get(i));
                                                mainList.put(finalBoardsFilteredArray.get(i).getUserId(), finalBoardsFilteredArray.get(i));
                                            }
                                            if ((finalBoardsFilteredArray.get(i).getName().toLowerCase().contains(s.toString().toLowerCase())
                                                    || finalBoardsFilteredArray.get(i).getUserMailId().toLowerCase().contains(s.toString().toLowerCase()))
                                                    && mainList.containsKey(finalBoardsFilteredArray.get(i).getUserId()) == false) {
                                                shortedData.add(finalBoardsFilteredArray.get(i));
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (finalGroupFilteredArray != null && finalGroupFilteredArray.size() > 0) {
                                    for (int i = 0; i < finalGroupFilteredArray.size(); i++) {
                                        if (s != null) {
                                            if (finalGroupFilteredArray.get(i).getName().toLowerCase().startsWith(s.toString().toLowerCase()) || finalGroupFilteredArray.get(i).getUserMailId().toLowerCase().contains(s.toString().toLowerCase())) {
                                                filteredData.add(finalGroupFilteredArray.get(i));
                                                mainList.put(finalGroupFilteredArray.get(i).getUserId(), finalGroupFilteredArray.get(i));
                                            }
                                            if ((finalGroupFilteredArray.get(i).getName().toLowerCase().contains(s.toString().toLowerCase())
                                                    || finalGroupFilteredArray.get(i).getUserMailId().toLowerCase().contains(s.toString().toLowerCase()))
                                                    && mainList.containsKey(finalGroupFilteredArray.get(i).getUserId()) == false) {
                                                shortedData.add(finalGroupFilteredArray.get(i));
                                            }
                                        }
                                    }
                                }
                            }

                            // Prefix or email hits are followed by the wider matches; the place
                            // panels share userSelectionAdapter, which is updated in place once it
                            // exists.
                            filteredData.addAll(shortedData);
                            if (userSelectionAdapter != null) {
                                userSelectionAdapter.updateAdapterValues(filteredData);
                            } else {
                                loadUserListAdapter(filteredData, searchRecyclerView);
                            }
                        }
                    } catch (Exception ignored) {
                        PrintStackTrack.printStackTrack(ignored);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
    }

    /**
     * Makes a new people-style adapter over the given list and keeps it in userSelectionAdapter,
     * which the query watcher later updates in place.
     */
    private void loadUserListAdapter(ArrayList<TagPeople> finalUserArray, RecyclerView recyclerView) {
        try {
            userSelectionAdapter = new UserSelectionAdapter(getActivity(), R.layout.people_list_view, finalUserArray, false);
            recyclerView.setAdapter(userSelectionAdapter);
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
    }

    /**
     * Removes this fragment with a fade-out, commits, pops the back stack, and hides the keyboard;
     * without an activity the catch ends it at the first step.
     */
    public void removeItself() {
        try {
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmenttransaction = supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_out, R.anim.fade_out);
            fragmenttransaction.remove(this);
            fragmenttransaction.commit();
            supportFragmentManager.popBackStack();
            CommonUtilUI.hideKeyboard(getActivity());
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
    }

    /**
     * Stores only the display name and closes the panel; the id comes through setSearchById, which
     * does not redraw.
     */
    public void setSearchBy(String name) {
        try {
            searchModel.setSearchBy(name);
            clearSearchFilter();
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
    }

    /**
     * Writes the picked place into the fields that belong to the current type. Under Tasks it also
     * clears any assignee and loads the members of the new board through getAsignee, so that the
     * assignee panel offers only that board's people.
     */
    public void setSearchIn(String name, String id) {
        try {
            if (filterType.equalsIgnoreCase("Blog")) {
                searchModel.setCategoryName(name);
                searchModel.setCategoryId(id);
            } else if (filterType.equalsIgnoreCase("Tasks")) {
                searchModel.setBoardId(id);
                searchModel.setBoardName(name);
                searchModel.setAssignee(null);
                searchModel.setAssigneeId(null);
                getAsignee(id);
            } else {
                searchModel.setSearchIn(name);
                searchModel.setSearchInID(id);
            }

            clearSearchFilter();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Stores the picked assignee and closes the panel with a redraw.
     */
    public void setAssigneeData(String assigneeName, String assigneeId) {
        try {
            searchModel.setAssigneeId(assigneeId);
            searchModel.setAssignee(assigneeName);
            clearSearchFilter();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Writes the id without a redraw, since no chip shows it.
     */
    public void setSearchById(String name) {
        searchModel.setSearchById(name);
    }

    /**
     * Writes the text without a redraw; updateFilter puts a non-empty model text into the main box
     * on its next run.
     */
    public void setSearchString(String string) {
        searchModel.setSearchString(string);
    }

    /**
     * The one place that redraws the chips from searchModel. It also hides the panel, clears the
     * people and place mode flags, shows Reset, and removes the model fields that the current
     * filterType does not use, so the model sent on Done carries only fields valid for that type.
     */
    public void updateFilter() {
        try {
            filterOuterLayout.setVisibility(View.GONE);
            isSearchBy = false;
            isSearchIn = false;
            resetBtn.setVisibility(View.VISIBLE);
            // An empty model text leaves whatever the main box already shows.
            if (!TextUtils.isEmpty(searchModel.getSearchString())) {
                searchTextView.setText(searchModel.getSearchString());
            }
            if (!TextUtils.isEmpty(searchModel.getSearchBy())) {
                searchByRl.setVisibility(View.VISIBLE);
                searchBy.setText(searchModel.getSearchBy());

            } else {
                searchByRl.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(searchModel.getWhere())) {
                searchWhereRl.setVisibility(View.VISIBLE);
                searchWhere.setText(searchModel.getWhere());
            } else {
                searchWhere.setText("");
                searchWhereRl.setVisibility(View.GONE);
            }
            // Example: after Where changes the type from Tasks to Blog, the board id and name are
            // nulled here, and the "in" chip shows only when a category id is set.
            if (filterType != null && filterType.equalsIgnoreCase("Blog")) {
                searchModel.setSearchIn(null);
                searchModel.setSearchInID(null);
                searchModel.setBoardName(null);
                searchModel.setBoardId(null);
                if (!TextUtils.isEmpty(searchModel.getCategoryId())) {
                    searchInRl.setVisibility(View.VISIBLE);
                    searchIn.setText(searchModel.getCategoryName());
                } else {
                    searchInRl.setVisibility(View.GONE);
                }
            } else if (filterType.equalsIgnoreCase("Tasks")) {
                searchModel.setCategoryId(null);
                searchModel.setCategoryName(null);
                searchModel.setSearchIn(null);
                searchModel.setSearchInID(null);
                if (!TextUtils.isEmpty(searchModel.getBoardId())) {
                    searchInRl.setVisibility(View.VISIBLE);
                    searchIn.setText(searchModel.getBoardName());
                } else {
                    searchInRl.setVisibility(View.GONE);
                }
            } else {
                searchModel.setBoardName(null);
                searchModel.setBoardId(null);
                searchModel.setCategoryId(null);
                searchModel.setCategoryName(null);
                // Visibility is decided by the id, while the chip text comes from the name; the
                // board and category branches above work the same way.
                if (!TextUtils.isEmpty(searchModel.getSearchInID())) {
                    searchInRl.setVisibility(View.VISIBLE);
                    searchIn.setText(searchModel.getSearchIn());
                } else {
                    searchInRl.setVisibility(View.GONE);
                }
            }

            // Status and assignee exist only under Tasks; any other type nulls them in the model
            // and hides their rows.
            if (filterType.equalsIgnoreCase("Tasks")) {
                searchStatusLl.setVisibility(View.VISIBLE);
                searchAssignedToLl.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(searchModel.getStatus())) {
                    searchStatusRl.setVisibility(View.VISIBLE);
                    searchStatusText.setText(searchModel.getStatus());
                } else {
                    searchStatusText.setText("");
                    searchStatusRl.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(searchModel.getAssignee())) {
                    searchAssigneeRl.setVisibility(View.VISIBLE);
                    searchAssigneeText.setText(searchModel.getAssignee());
                } else {
                    searchAssigneeText.setText("");
                    searchAssigneeRl.setVisibility(View.GONE);
                }
            } else {
                searchStatusText.setText("");
                searchAssigneeText.setText("");
                searchModel.setStatus(null);
                searchModel.setAssignee(null);
                searchModel.setAssigneeId(null);
                searchStatusLl.setVisibility(View.GONE);
                searchAssignedToLl.setVisibility(View.GONE);
            }
            // The calendar row stays visible only when both dates are non-empty, because either
            // empty date hides it again; from "01/02/2024" with no To date ends up hidden.
            if (!isFromCustomList) {
                if (!TextUtils.isEmpty(searchModel.getFromDate())) {
                    calenderLl.setVisibility(View.VISIBLE);
                    fromDateText.setText(searchModel.getFromDate());
                } else {
                    calenderLl.setVisibility(View.GONE);
                    // The preset date chip is hidden when a date is missing but never shown here;
                    // the When popup shows it.
                    searchDateRl.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(searchModel.getToDate())) {
                    calenderLl.setVisibility(View.VISIBLE);
                    toDateText.setText(searchModel.getToDate());
                } else {
                    calenderLl.setVisibility(View.GONE);
                    searchDateRl.setVisibility(View.GONE);
                }
            } else {
                // Skipping the dates once keeps the layout the When popup just set, so a preset
                // pick keeps its chip instead of the calendar row that its non-empty dates would
                // bring back. Custom range does not redraw, so the flag stays set until the next
                // redraw, which then skips the dates.
                isFromCustomList = false;
            }
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
    }

    /**
     * Maps a preset When label to a From and To pair counted back from today; for example, the
     * last-week label gives From seven days ago and To today. An unmatched label leaves both dates
     * as they were.
     */
    private void getDateFormat(String value) {
        try {
            if (value.equalsIgnoreCase(getResources().getString(R.string.today))) {
                searchModel.setFromDate(getDiffDateUsingNnumber(0));
                searchModel.setToDate(getDiffDateUsingNnumber(0));
            } else if (value.equalsIgnoreCase(getResources().getString(R.string.yesterday))) {
                searchModel.setFromDate(getDiffDateUsingNnumber(1));
                searchModel.setToDate(getDiffDateUsingNnumber(0));
            } else if (value.equalsIgnoreCase(getResources().getString(R.string.last_week))) {
                searchModel.setFromDate(getDiffDateUsingNnumber(7));
                searchModel.setToDate(getDiffDateUsingNnumber(0));
            } else if (value.equalsIgnoreCase(getResources().getString(R.string.last_month))) {
                searchModel.setFromDate(getDiffDateUsingNnumber(30));
                searchModel.setToDate(getDiffDateUsingNnumber(0));
            }
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);

        }
    }

    /**
     * Returns the local date `method` days before now as MM/dd/yyyy, or null on error. For 7 the
     * offset is 7 × 86,400 × 1000L = 604,800,000 ms; the day factor is multiplied in int before
     * the long 1000L widens it.
     */
    private String getDiffDateUsingNnumber(int method) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date date = new Date();
            long previousTime = date.getTime() - method * 24 * 60 * 60 * 1000L;
            return dateFormat.format(new Date(previousTime));
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
            return null;
        }
    }

    /**
     * Receives the date chosen in a picker dialog; a null date changes nothing.
     */
    public void onFinishDialog(Date date) {
        if (date != null) {
            try {
                DateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                if (isFrom) {
                    // A From pick sets the To dialog's minimum to that day, so To cannot precede
                    // From; openDatePickerFrom and the Custom range choice both make sure
                    // dateDialogTo exists.
                    dateDialogTo.setMinDate(date.getTime());
                    fromDateText.setText(format.format(date));
                    searchModel.setFromDate(format.format(date));
                } else {
                    toDateText.setText(format.format(date));
                    searchModel.setToDate(format.format(date));
                }
            } catch (Exception ignored) {
                PrintStackTrack.printStackTrack(ignored);
            }
        }
    }

    /**
     * Creates the To dialog as well, because a From pick writes its minimum onto it; the maximum
     * is now, so future dates cannot be picked.
     */
    private void openDatePickerFrom() {
        try {
            if (dateDialogFrom == null)
                dateDialogFrom = new DatePickerDialogFragment();
            if (dateDialogTo == null)
                dateDialogTo = new DatePickerDialogFragment();
            dateDialogFrom.setMaxDate(Calendar.getInstance().getTimeInMillis());
            dateDialogFrom.show(getActivity().getSupportFragmentManager(), "Date_picker");
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
    }

    /**
     * Opens the To picker, capped at now; the same tag as the From picker is used.
     */
    private void openDatePickerTo() {
        try {
            if (dateDialogTo == null)
                dateDialogTo = new DatePickerDialogFragment();
            dateDialogTo.setMaxDate(Calendar.getInstance().getTimeInMillis());
            dateDialogTo.show(getActivity().getSupportFragmentManager(), "Date_picker");
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
    }

    /**
     * Counts whole days from d1 to d2 inclusively: the millisecond gap is divided by 86,400,000,
     * which truncates, and then 1 is added. Equal times give 1, 36 hours gives 2, and 12 hours
     * backwards also gives 1, since the division truncates toward zero; an error, such as a null
     * date, gives 0.
     */
    public int getDifferenceDays(Date d1, Date d2) {
        int daysdiff = 0;
        try {
            long diff = d2.getTime() - d1.getTime();
            long diffDays = diff / (24 * 60 * 60 * 1000) + 1;
            daysdiff = (int) diffDays;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return daysdiff;
    }

    /**
     * Replaces the whole model and redraws every chip from it.
     */
    public void setModelValue(SearchModel searchModel) {
        try {
            this.searchModel = searchModel;
            updateFilter();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void onClearDialog() {

    }


    /**
     * Fills a full-window popup with the options for the given page: fixed date presets, a fixed
     * open or completed status pair, or Where sections limited to the tabs that are available.
     * Nothing is shown when the page matches none of them and the list is empty.
     */
    public void showPopup(View anchorView, String page) throws Exception {
        List<String> folderList = new ArrayList<>();
        if (page.equalsIgnoreCase(getResources().getString(R.string.when))) {
            folderList.add(getResources().getString(R.string.today));
            folderList.add(getResources().getString(R.string.yesterday));
            folderList.add(getResources().getString(R.string.last_week));
            folderList.add(getResources().getString(R.string.last_month));
            folderList.add(getResources().getString(R.string.custom_range));
        } else if (page.equalsIgnoreCase(getResources().getString(R.string.where))) {
            folderList.add(getResources().getString(R.string.feeds));
            if(CommonUtils.checkIsTabAvailable("BLOGS")){
                folderList.add(getResources().getString(R.string.forums));
            }
            if(CommonUtils.checkIsTabAvailable("TASKS")){
                folderList.add(getResources().getString(R.string.tasks));
            }
            if(CommonUtils.checkIsTabAvailable("MANUALS")){
                folderList.add(getResources().getString(R.string.manuals));
            }
            if(CommonUtils.checkIsTabAvailable("TOWNHALL")){
                // The upper-cased label still maps to the townhall type, because
                // getSearchTypeUsingStringValue compares without case.
                folderList.add(getResources().getString(R.string.townhall).toUpperCase());
            }
        } else if (page.equalsIgnoreCase(getResources().getString(R.string.status))) {
            folderList.add(getResources().getString(R.string.open));
            folderList.add(getResources().getString(R.string.completed));
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.feed_more_option_recview, null, false);

        //Initialize the PopupWindow
        popup = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        list = customView.findViewById(R.id.options_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        RelativeLayout mainLayout = customView.findViewById(R.id.main_layout);

        if (folderList.size() > 0) {
            OptionArrayAdapter listAdapter = new OptionArrayAdapter(getContext(), folderList, false);
            listAdapter.setListItemClickListener(getOptionClickListener(folderList, page));
            list.setAdapter(listAdapter);
            int[] loc_int = new int[2];
            anchorView.getLocationInWindow(loc_int);
            Point pointP = new Point();
            pointP.x = loc_int[0];
            pointP.y = loc_int[1];

            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            // Placed at the window origin; the full-size main_layout covers the screen, and its
            // click handler below acts as the outside tap that dismisses.
            popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
            Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            myAnim.setDuration(200);
            mainLayout.setAnimation(myAnim);
        }
        mainLayout.setVisibility(View.VISIBLE);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    popup.dismiss();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        });
    }

    /**
     * The popup is dismissed first, then the label is taken by position from the same list the
     * adapter shows. The When page is matched here with a case-sensitive equals, while showPopup
     * used equalsIgnoreCase.
     */
    private AdapterView.OnItemClickListener getOptionClickListener(List<String> filteredTypeAudience, String page) {
        return (adapterView, view, i, l) -> {
            try {
                popup.dismiss();
                String label = filteredTypeAudience.get(i).toString();
                if (page.equals(getResources().getString(R.string.when))) {
                    // Makes the next updateFilter keep the date layout set in this branch.
                    isFromCustomList = true;
                    if (label.equalsIgnoreCase(getContext().getResources().getString(R.string.custom_range))) {
                        // Custom range starts both model dates at today and shows the From and To
                        // row without a redraw; later picks overwrite each side.
                        searchModel.setFromDate(getDiffDateUsingNnumber(0));
                        searchModel.setToDate(getDiffDateUsingNnumber(0));
                        // Replacing the dialogs drops the old To dialog and any minimum an earlier
                        // From pick put on it.
                        dateDialogFrom = new DatePickerDialogFragment();
                        dateDialogTo = new DatePickerDialogFragment();
                        calenderLl.setVisibility(View.VISIBLE);
                        searchDateRl.setVisibility(View.GONE);
                    } else {
                        calenderLl.setVisibility(View.GONE);
                        searchDateRl.setVisibility(View.VISIBLE);

                        searchDate.setText(label);
                        // A preset shows its label in the date chip and fills the model dates from
                        // it before the redraw.
                        getDateFormat(label);
                        updateFilter();
                    }
                } else if (page.equalsIgnoreCase(getResources().getString(R.string.where))) {
                    // The Where pick changes the type before the redraw, so updateFilter drops the
                    // fields of the old type; picking Tasks shows the status and assignee rows.
                    filterType = getSearchTypeUsingStringValue(label);
                    searchWhereRl.setVisibility(View.VISIBLE);
                    searchWhere.setText(label);
                    searchModel.setWhere(label);
                    updateFilter();
                } else if (page.equalsIgnoreCase(getResources().getString(R.string.status))) {
                    // A status applies only to tasks, so picking one forces the Tasks type and its
                    // rows.
                    filterType = "Tasks";
                    searchStatusLl.setVisibility(View.VISIBLE);
                    searchStatusText.setText(label);
                    searchModel.setStatus(label);
                    updateFilter();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        };
    }

    /**
     * Maps a Where label to the type key used by the rest of the class; an unknown label gives "",
     * which updateFilter treats like any generic type.
     */
    private String getSearchTypeUsingStringValue(String value) {
        String type = "";
        if (value.equalsIgnoreCase(getResources().getString(R.string.forums)))
            type = "Blog";
        else if (value.equalsIgnoreCase(getResources().getString(R.string.feeds)))
            type = "My feed";
        else if (value.equalsIgnoreCase(getResources().getString(R.string.tasks)))
            type = "Tasks";
        else if (value.equalsIgnoreCase(getResources().getString(R.string.manuals)))
            type = "MANUALS";
        else if (value.equalsIgnoreCase(getResources().getString(R.string.townhall)))
            type = "searchTownhalls";
        return type;
    }

    private void loadBlogCategory() {
        try {
            //loading categories list from shared preference
            sharedPreferences = getContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
            String blogCategoryListStr = sharedPreferences.getString(PulseConstants.BLOG_CATEGORIES_LIST, "");
            // An empty stored value is read as an empty list, so the fetch below runs.
            JSONArray blogCategoryListArray = new JSONArray(TextUtils.isEmpty(blogCategoryListStr) ? "[]" : blogCategoryListStr);
            if (blogCategoryListArray.length() > 0) {
                for (int i = 0; i < blogCategoryListArray.length(); i++) {
                    // Each stored category needs a name and an id; a missing one throws, and the
                    // outer catch ends the loop with the earlier categories already added.
                    TagPeople categoryObj = new TagPeople(blogCategoryListArray.getJSONObject(i).getString("name"), "", blogCategoryListArray.getJSONObject(i).getString("id"), 1, 1, "", false);
                    finalForumCategoryFilteredArray.add(categoryObj);
                }
            } else {
                // With nothing stored, the categories are fetched; the fetch callback stores them
                // and calls this method again.
                loadBlogCategories();
            }
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
    }

    /**
     * Uses the stored flattened boards when there are any; otherwise it fetches them and builds
     * the list in the callback.
     */
    private void loadBoardListing() {
        try {
            setBoardsListValues();
            if (boardlist == null) {
                loadBoardList();
            } else if (boardlist.length() <= 0) {
                loadBoardList();
            } else {
                try {
                    if (boardlist != null && boardlist.length() > 0) {
                        for (int i = 0; i < boardlist.length(); i++) {
                            // Boards need a name and an id; a failure stops the loop, and the
                            // boards already added stay.
                            TagPeople categoryObj = new TagPeople(boardlist.getJSONObject(i).getString("name"), "", boardlist.getJSONObject(i).getString("id"), 1, 1, "", false);
                            finalBoardsFilteredArray.add(categoryObj);
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The flattened boards list, rebuilt from preferences by setBoardsListValues before each read.
     */
    JSONArray boardlist = new JSONArray();

    /**
     * Fetches blog categories for the current scope and stores them under the categories key.
     */
    void loadBlogCategories() {
        try {
            Bundle paramData = new Bundle();
            paramData.putString("scopeID", AppController.getInstance().currentScopeId);
            String url = ConnectAPIHandler.INSTANCE.blogCategories(paramData);
            ApiUtils.commonExecutionAPIMethod(getContext(), "blogCategories", url, (CallBackString) jsonObject -> {
                try {
                    // The raw text is checked for the key before it is parsed, so unrelated
                    // responses are never parsed.
                    if (jsonObject.contains("blogCategories")) {
                        JSONObject response = new JSONObject(jsonObject);
                        if (response.has("blogCategories")) {
                            JSONObject responseData = response.getJSONObject("blogCategories");
                            if (responseData.has("categories")) {
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putString(PulseConstants.BLOG_CATEGORIES_LIST, responseData.getJSONArray("categories").toString());
                                // The list is written before the read-back below, which takes it
                                // from the same preferences.
                                edit.commit();
                                // Read back only when categories came, so an empty list is not
                                // fetched again and again.
                                if (responseData.getJSONArray("categories").length() > 0)
                                    loadBlogCategory();
                            }
                        }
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
     * Reads the stored boards and flattens them into boardlist, replacing the previous value.
     */
    void setBoardsListValues() {
        JSONArray finalListOfGroupType = CommonUtils.getBoardsListFromPrefs();
        boardlist = CommonUtils.getFlattenedBoardsList(finalListOfGroupType);
    }


    /**
     * The callback ignores its argument and rebuilds boardlist from the stored boards, then
     * appends each board to the Tasks place list.
     */
    void loadBoardList() {
        try {
            ApiUtils.getBoards(requireContext(), object -> {
                try {
                    setBoardsListValues();
                    if (boardlist != null && boardlist.length() > 0) {
                        for (int i = 0; i < boardlist.length(); i++) {
                            TagPeople categoryObj = new TagPeople(boardlist.getJSONObject(i).getString("name"), "", boardlist.getJSONObject(i).getString("id"), 1, 1, "", false);
                            finalBoardsFilteredArray.add(categoryObj);
                        }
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
     * Sorts the list in place by name with String.compareTo, which is case-sensitive, so "Zed"
     * sorts before "bob"; an error leaves the list as it was.
     */
    private void rearrangeInOrder(ArrayList<TagPeople> finalArray) {
        try {
            Collections.sort(finalArray, new Comparator<TagPeople>() {
                @Override
                public int compare(TagPeople data1, TagPeople data2) {
                    return data1.getName().compareTo(data2.getName());
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Loads the members of a board as the assignee choices; without a network connection, it only
     * shows a toast.
     */
    public void getAsignee(String boardId) {
        try {
            if (NetworkUtil.isInternetavailable(getActivity())) {
                Bundle paramData = new Bundle();
                paramData.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                paramData.putString("boardId", boardId);
                String url = ConnectAPIHandler.INSTANCE.boardSections(paramData);

                // Only a non-empty members array replaces the assignee list, so an empty answer
                // keeps the previous choices.
                CallBackJSONObject callBackJSONObject = jsonObject -> {
                    JSONObject jsonObj = jsonObject;
                    try {
                        if (jsonObj.has("boardSections")) {
                            JSONObject columns = jsonObj.getJSONObject("boardSections");
                            if (columns.has("members")) {
                                JSONArray userArray = columns.getJSONArray("members");
                                if (userArray != null && userArray.length() > 0) {
                                    // The list is replaced before the loop, so a member that fails
                                    // to parse ends it through the catch, and only the members
                                    // parsed before it remain.
                                    finalAsigneeArray = new ArrayList<>();
                                    for (int i = 0; i < userArray.length(); i++) {
                                        JSONObject userObject = userArray.getJSONObject(i);
                                        String userId = userObject.getString("zuid");
                                        boolean hasCustomImg = userObject.optBoolean("hasCustomImg", false);
                                        String imageUrl = "";
                                        if (hasCustomImg)
                                            imageUrl = ConnectAPIHandler.INSTANCE.getUserConnectImageUrl(userId);
                                        else
                                            imageUrl = ConnectAPIHandler.INSTANCE.getUserContactsImageUrl(userId);
                                        String name = userObject.getString("name");
                                        String emailId = userObject.has("emailId") ? userObject.getString("emailId") : "";
                                        TagPeople tagPeople = new TagPeople(name, imageUrl, userId, 0, 0, emailId, hasCustomImg);
                                        finalAsigneeArray.add(tagPeople);
                                    }
                                    // The adapter exists only after the assignee panel has been
                                    // opened with a non-empty list; otherwise the new list is used
                                    // the next time that panel opens.
                                    if (assigneeAdapter != null)
                                        assigneeAdapter.updateAdapterValues(finalAsigneeArray);
                                }
                            }
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                };
                ApiUtils.commonExecutionAPIMethod(getContext(), "boardSections", url, callBackJSONObject);
            } else {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception ignored) {
            PrintStackTrack.printStackTrack(ignored);
        }
    }
}
