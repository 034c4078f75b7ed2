/*
 * Shows one section of a task board as a fragment: a coloured header with the section name, task
 * count and an options menu, above a paged, vertically scrolling list of that section's tasks.
 * Setup runs in lifecycle order: onCreateView binds widgets, onViewCreated reads arguments and
 * attaches the adapter, and onStart makes the first load once per view. A SectionTaskController
 * fetches pages with this fragment as its callback; onClickBack merges each page into
 * taskModelList, which the adapter displays and which may end with a null loading row while more
 * is fetched. The menu renames, recolours, archives completed tasks in, copies the link of, or
 * deletes the section through POST requests, and after archive and delete it asks the hosting
 * BoardSectionsActivity to reload.
 */
package com.zoho.zohopulse.main.taskBoards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.SectionTasksListAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.CallBackEmpty;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.BoardSectionsActivity;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.controller.SectionTaskController;
import com.zoho.zohopulse.main.model.SectionTaskModel;
import com.zoho.zohopulse.main.model.tasks.TasksFilterModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Depends on being hosted by BoardSectionsActivity, since the host is cast to that type and used
 * for the FAB, snackbars, refresh state and reloads. It implements CallBackEmpty so the task
 * controller can report back through onClickBack.
 */
public class SectionFragment extends Fragment implements CallBackEmpty {
    private CustomTextView sectionName,copySectionUrl;
    private CustomEditText sectionEditTitle;
    public RecyclerView taskRecyclerView;
    private ImageView sectionOptionImg,clearText;
    private FrameLayout sectionOptionsLayout;
    private CustomTextView archiveSecTasks;
    private CustomTextView deleteSection, taskCountText;
    private CustomTextView renameText;
    private LinearLayout loadingLayout;
    public LinearLayout blankStateLayout;
    private CustomTextView blankStateText;
    private ImageView blankStateImg;
    private RelativeLayout sectionEditHeader,sectionTitleEditLayout,parentLayout;
    private ConstraintLayout sectionTitleViewLayout;
    private BoardSectionsActivity activity;
    /**
     * Map from a colour index, as a string key, to a hex colour without a leading '#'; it can
     * override the header colour for that index. Stays null if loading it fails.
     */
    private JSONObject colorCodes;
    /**
     * Guards onStart so the first load runs once per created view; initValues resets it to false
     * when a new view is created.
     */
    private boolean isExecutedOnce;

    private LinearLayoutManager layoutManager;
    private CircularImageView assigneeImg;

    private Context context;
    private ArrayList<TasksFilterModel> tasksFilterModels;
    private String boardName = null, boardId = null;
    private JSONObject sectionObj;
    private String sectionUrl = null, viewType = null;
    private boolean isCustom = false;
    private boolean canCreateSection = false;
    private int taskCount = 0;
    private JSONArray customFieldsArray;
    public SectionTasksListAdapter tasksListAdapter;
    public SectionTaskController controller;
    /**
     * Pixel sizes of the colour swatches, set from 24dp for a normal swatch and 40dp for the
     * selected one, so the current colour stands out.
     */
    private int normalThemeSize = 0, selThemeSize = 0;
    /**
     * Holds the tasks the adapter shows, in display order. While a further page loads, its last
     * entry is a null placeholder that updateView removes when the page arrives.
     */
    public ArrayList<SectionTaskModel> taskModelList = new ArrayList<>();

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If this fails, colorCodes stays null and setSectionHeaderBg uses the default section
            // palette for every index.
            colorCodes = CommonUtils.getUserScopeColorCodes();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The setup methods need the inflated view (initRecyclerView calls getView()), so they run
        // here rather than in onCreate.
        onActivityCreated();
    }

    /**
     * Arguments must be read before the view-type tweaks and the adapter, because initRecyclerView
     * hands customFieldsArray to the new adapter.
     */
    public void onActivityCreated() {
        initValues();
        // An empty viewType counts as the section view. Any other view type, such as
        // "assigneeView", hides the options button and adds 8dp end padding to the count so it
        // does not touch the header edge.
        if (!StringUtils.isEmpty(viewType) && !viewType.equalsIgnoreCase("sectionView")) {
            sectionOptionImg.setVisibility(View.GONE);
            taskCountText.setPaddingRelative(0,0,Utils.int2dp(context, 8),0);
        } else {
            sectionOptionImg.setVisibility(View.VISIBLE);
            taskCountText.setPaddingRelative(0,0,0,0);
        }
        initRecyclerView(getView());
        setOptionViewsVisibility();
    }

    /**
     * Reads the fragment arguments: "name", "canCreateSection", "id", "sectionObj" (a JSON
     * string), and optionally "selectedFilters" and "customFields". Any exception stops the
     * remaining steps, leaving the later fields at their previous values.
     */
    void initValues() {
        try {
            // Reset so that onStart loads the section again for this newly created view.
            isExecutedOnce = false;
            context = getActivity();
            activity = (BoardSectionsActivity) getActivity();
            normalThemeSize = Utils.int2dp(context, 24);
            selThemeSize = Utils.int2dp(context, 40);
            if(getArguments() != null) {
                setBoardName(getArguments().getString("name"));
                setCanCreateSection(getArguments().getBoolean("canCreateSection", false));
                setBoardId(getArguments().getString("id"));
                setSectionObj(getArguments().getString("sectionObj"));
                // copySectionUrl was already bound in onCreateView, so the "copy link" option can
                // be shown only when the section JSON carries a non-empty url.
                if(sectionObj!=null){
                    sectionUrl = sectionObj.optString("url");
                    if(copySectionUrl!=null){
                        if(!StringUtils.isEmpty(sectionUrl)){
                            copySectionUrl.setVisibility(View.VISIBLE);
                        }else{
                            copySectionUrl.setVisibility(View.GONE);
                        }
                    }
                }
                if(getArguments().containsKey("selectedFilters")) {
                    setTasksFilterModels((ArrayList<TasksFilterModel>) getArguments().getSerializable("selectedFilters"));
                }
                if(getArguments().containsKey("customFields")) {
                    // Parsed here so setRecyclerViewAdapter can pass the array to the adapter.
                    // Without the key it stays null.
                    customFieldsArray = new JSONArray(getArguments().getString("customFields"));
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View tasksListView = null;
        try {
            // If inflation or binding throws, the exception is logged and null is returned, so the
            // fragment has no view.
            tasksListView = inflater.inflate(R.layout.section_task_list_layout, container, false);
            initViews(tasksListView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return tasksListView;
    }

    private void initViews(View tasksListView) {
        try {
            parentLayout = tasksListView.findViewById(R.id.section_parent_layout);
            sectionTitleViewLayout = tasksListView.findViewById(R.id.section_title_view_layout);
            sectionTitleEditLayout = tasksListView.findViewById(R.id.section_title_edit_layout);
            sectionEditTitle = tasksListView.findViewById(R.id.section_edit_title);
            assigneeImg = tasksListView.findViewById(R.id.assignee_img);
            sectionEditTitle.setOnEditorActionListener(sectionRenameLis);

            // Runs during onCreateView, so the image is shown only if setViewType was called
            // before the view was created.
            if(viewType!=null && viewType.equalsIgnoreCase("assigneeView"))
                assigneeImg.setVisibility(View.VISIBLE);
            else
                assigneeImg.setVisibility(View.GONE);

            sectionEditHeader = tasksListView.findViewById(R.id.section_title_header);
            sectionName = tasksListView.findViewById(R.id.section_name);
            taskCountText = tasksListView.findViewById(R.id.task_count);
            sectionOptionImg = tasksListView.findViewById(R.id.section_options_image);
            sectionOptionsLayout = tasksListView.findViewById(R.id.section_options_layout);
            // The options button toggles the menu, while a tap on the menu's backdrop only closes
            // it.
            sectionOptionImg.setOnClickListener(toggleSectionOpsLis);
            sectionOptionsLayout.setOnClickListener(hideSectionOpsLis);
            sectionTitleEditLayout.setOnClickListener(sectionEditBgClickLis);
            archiveSecTasks = tasksListView.findViewById(R.id.archieve_completed_task);
            archiveSecTasks.setOnClickListener(archiveTaskLis);
            copySectionUrl = tasksListView.findViewById(R.id.copy_url);
            copySectionUrl.setOnClickListener(copyUrlLis);
            deleteSection = tasksListView.findViewById(R.id.delete_section);
            deleteSection.setOnClickListener(deleteSectionLis);
            renameText = tasksListView.findViewById(R.id.rename_section);
            renameText.setOnClickListener(renameClickLis);
            // Marks the rename entry with the Done IME action and routes key presses through the
            // shared done-key handler.
            renameText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            renameText.setOnKeyListener(CommonUtilUI.doneKeyPressed);
            clearText = tasksListView.findViewById(R.id.section_title_clear);
            clearText.setOnClickListener(clearTextLis);
            loadingLayout = tasksListView.findViewById(R.id.loading_layout);
            blankStateLayout = tasksListView.findViewById(R.id.blank_state_layout);
            blankStateLayout.setVisibility(View.GONE);
            blankStateText = tasksListView.findViewById(R.id.blank_state_text);
            blankStateImg = tasksListView.findViewById(R.id.blank_state_image);
            blankStateText.setText(getString(R.string.no_task_found));
            blankStateImg.setImageResource(R.drawable.zc_blackslate_tasks);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public String getBoardId() {
        return boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public int getTaskCount() {
        return taskCount;
    }

    /**
     * Also updates the header label at once, which setTaskCountText skips while the view is not
     * yet bound.
     */
    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
        setTaskCountText();
    }

    private void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    private void setCanCreateSection(boolean canCreateSection) {
        this.canCreateSection = canCreateSection;
    }

    public JSONObject getSectionObj() {
        return sectionObj;
    }

    public void setSectionObj(JSONObject sectionObj) {
        this.sectionObj = sectionObj;
    }
    /**
     * Parses a JSON string. If parsing throws, the old sectionObj is kept and the error is only
     * logged.
     */
    public void setSectionObj(String sectionObj) {
        try{
            setSectionObj(new JSONObject(sectionObj));
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setTasksFilterModels(ArrayList<TasksFilterModel> tasksFilterModels) {
        // Keeps a copy of the list, so later changes to the caller's list do not reach the filters
        // sent to the controller.
        this.tasksFilterModels = new ArrayList(tasksFilterModels);
    }

    public ArrayList<TasksFilterModel> getTasksFilterModels() {
        return tasksFilterModels;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // A stop and start with the same view does not reload; only a new view (which resets
            // the flag in initValues) does.
            if (isExecutedOnce) {
                return;
            } else {
                isExecutedOnce =true;
            }
            // The loading layout stays visible until onClickBack hides it after the controller
            // responds.
            loadingLayout.setVisibility(View.VISIBLE);
            setSectionDetails();
            fetchData();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the header from sectionObj: colour swatches and background, the assignee avatar for
     * the assignee view, a private marker, the name and the count.
     */
    private void setSectionDetails() {
        try{
            setSectionColors();
            setSectionHeaderBg(getColourType());
            // In the assignee view the section id is a user id. "Unassigned" and an empty id get
            // the placeholder image instead of a network load.
            if (this.getSectionId() != null && viewType!=null && viewType.equalsIgnoreCase("assigneeView")) {
                if (getSectionId() != null && !StringUtils.isEmpty(getSectionId()) && !getSectionId().equals("Unassigned")) {
                    // The image URL comes from the custom-image helper when the section JSON has
                    // hasCustomImg set, and from the standard user image helper otherwise. Both
                    // load outcomes are ignored.
                    ApiUtils.setBitmapImage((getSectionObj() != null && getSectionObj().optBoolean("hasCustomImg", false)) ?
                            CommonUtils.getCustomUserImage(getSectionId()) : CommonUtils.getZohoUserImage(getSectionId()), assigneeImg, R.drawable.no_img, R.drawable.no_img, true, new EmptyCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                        }
                    });
                } else {
                    assigneeImg.setImageResource(R.drawable.no_img);
                }
            }
            // Private sections show an icon at the end of the name. Other sections have the
            // compound drawables cleared, so a recycled state never keeps an old icon.
            if(getSectionObj()!=null && getSectionObj().optBoolean("isPrivate", false)) {
                sectionName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_private_icon_filled_white), null);
            } else {
                sectionName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
            // A section JSON without "name" shows an empty title rather than failing.
            sectionName.setText(getSectionObj()!=null && getSectionObj().has("name") ? getSectionObj().getString("name") : "");
            setTaskCountText();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Does nothing before initViews has bound the label. A count of 0 or less hides the label; for
     * example 0 hides it and 3 shows "3".
     */
    private void setTaskCountText() {
        if(taskCountText!=null) {
            taskCountText.setText(String.valueOf(taskCount));
            if (taskCount > 0) {
                taskCountText.setVisibility(View.VISIBLE);
            } else {
                taskCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the colour index from "colourType", or from "colorType" when the first key is absent.
     * It returns 0 when there is no section JSON, when neither key exists, or when getInt throws
     * because the value is not a number.
     */
    public int getColourType() {
        try{
            if(getSectionObj()!=null){
                if(getSectionObj().has("colourType")) {
                    return getSectionObj().getInt("colourType");
                } else if(getSectionObj().has("colorType")) {
                    return getSectionObj().getInt("colorType");
                } else {
                    return 0;
                }
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }

    /**
     * The default colour for the index comes from CommonUtilUI and gets a '#' prefix if missing.
     * If colorCodes overrides this index, only the header strip uses the override and the title
     * bar keeps the default. Otherwise both use the default, and nothing changes when the default
     * is empty.
     */
    private void setSectionHeaderBg(int colourType) {
        try {
            String defColour = CommonUtilUI.getSectionColor(context, colourType);
            if (colorCodes != null && colorCodes.has(String.valueOf(colourType))) {
                sectionEditHeader.setBackgroundColor(Color.parseColor("#" + colorCodes.getString(String.valueOf(colourType))));
                if (!StringUtils.isEmpty(defColour)) {
                    sectionTitleViewLayout.setBackgroundColor(Color.parseColor(!defColour.startsWith("#") ?
                            "#" + defColour : defColour));
                }
            } else {
                if (!StringUtils.isEmpty(defColour)) {
                    sectionEditHeader.setBackgroundColor(Color.parseColor(defColour.startsWith("#") ? defColour : "#" + defColour));
                    if (!StringUtils.isEmpty(defColour)) {
                        sectionTitleViewLayout.setBackgroundColor(Color.parseColor(!defColour.startsWith("#") ?
                                "#" + defColour : defColour));
                    }
                }
            }
            // Enlarges and selects the swatch for this index. Unselecting the previous swatch is
            // the caller's job (see changeThemeTemp).
            setSelectedSectionColor(colourType);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Uses a vertical LinearLayoutManager, which is kept in a field because getFirstItem reads
     * positions from it for paging. Any failure switches to the blank state.
     */
    public void initRecyclerView(View itemView) {
        try {
            taskRecyclerView = itemView.findViewById(R.id.tasks_list);
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            taskRecyclerView.setLayoutManager(layoutManager);
            setRecyclerViewAdapter();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            showNoItemsText();
        }
    }

    private void setRecyclerViewAdapter() {
        try {
            // A new adapter on every call, so the list starts empty until updateView hands it
            // taskModelList.
            tasksListAdapter = new SectionTasksListAdapter(activity, this);
            tasksListAdapter.setCustomFieldsArray(customFieldsArray);
            taskRecyclerView.setAdapter(tasksListAdapter);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            showNoItemsText();
        }
    }

    /**
     * Hides the list and the options menu and shows the "no tasks" blank state. Nothing here shows
     * the list again.
     */
    public void showNoItemsText() {
        try {
            taskRecyclerView.setVisibility(View.GONE);
            blankStateLayout.setVisibility(View.VISIBLE);
            sectionOptionsLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Starts a fresh load from page 0. Offline, it only stops the host's refresh spinner and shows
     * the host's snackbar.
     */
    public void fetchData() {
        try {
            if (NetworkUtil.isInternetavailable(context)) {
                // A new controller is built for every load, so paging state (page index,
                // fetch-more flag) always starts over on a refresh.
                controller = new SectionTaskController(context, getBoardId(), getSectionId(), this, 0);
                controller.setViewType(this.viewType);
                controller.setCustom(this.isCustom);
                // Filters are passed only when at least one is selected; an empty or null list
                // means an unfiltered load.
                if (this.tasksFilterModels != null && this.tasksFilterModels.size() > 0) {
                    controller.setTasksFilterModels(this.tasksFilterModels);
                }
                // Cleared before the request so stale rows are not merged with the first page.
                taskModelList.clear();
                controller.callSectionTasksAPI();
            } else {
                activity.setRefreshing(false);
                activity.snackBar();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Callback from the controller when a request finishes. The loading layout and the host's
     * refresh spinner are cleared on both outcomes, and the list is updated only if the controller
     * reports success.
     */
    @Override
    public void onClickBack() {
        try {
            loadingLayout.setVisibility(View.GONE);
            activity.setRefreshing(false);
            if (controller != null && controller.isSuccess()) {
                updateView();
            } else {
                activity.snackBarWithoutRetry(getResources().getString(R.string.something_went_wrong));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Appends a page of tasks; a null or empty page adds nothing. The controller must exist,
     * because its fetch-more flag is read here.
     */
    public void addTaskToList(ArrayList<SectionTaskModel> taskModelArrayList) {
        try {
            if (taskModelArrayList != null && taskModelArrayList.size() > 0) {
                taskModelList.addAll(taskModelArrayList);
            }
            // The padding change takes effect only when the list is still empty: it then keeps the
            // top padding and zeroes the bottom and sides.
            if ((controller.isFetchMore() || taskModelList.size() == 0)) {
                if (taskModelList.size() == 0) {
                    taskRecyclerView.setPaddingRelative(0, taskRecyclerView.getPaddingTop(), 0, 0);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Merges the controller's latest page into the list. It drops the loading placeholder on later
     * pages, restarts the list on page 0, then refreshes the adapter and the scroll listener.
     */
    private void updateView() {
        try {
            tasksListAdapter.notifyDataSetChanged();
            // On a later page the trailing null is the loading row added by onScrolled. It is
            // removed, and the adapter is told, before the new tasks are appended.
            if (controller.getPageIndex() > 0 && taskModelList.size() > 0 &&
                    taskModelList.get(taskModelList.size() - 1) == null) {
                taskModelList.remove(taskModelList.size() - 1);
                tasksListAdapter.setTaskModels(taskModelList);
                tasksListAdapter.notifyItemRemovedWithHandler(taskModelList.size());
            }
            // Page index 0 is a fresh load, so any rows already shown are discarded.
            if (controller.getPageIndex() == 0) {
                taskModelList.clear();
                tasksListAdapter.notifyDataSetChangedWithHandler();
            }
            addTaskToList(controller.getTaskModelList());
            tasksListAdapter.setTaskModels(taskModelList);
            // The position passed is the new list size after appending.
            tasksListAdapter.notifyItemInsertedWithHandler(taskModelList.size());
            // Cleared first so that repeated updates leave only one paging listener attached.
            taskRecyclerView.clearOnScrollListeners();
            taskRecyclerView.addOnScrollListener(scrollSectionTasks);

            // An empty adapter after the merge switches the fragment to its blank state.
            if (tasksListAdapter.getTaskModels() == null || tasksListAdapter.getTaskModels().size() == 0) {
                showNoItemsText();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Rename, archive and delete are shown only when the arguments granted canCreateSection. Each
     * view is null-checked, since this can run before or without initViews.
     */
    void setOptionViewsVisibility() {
        try {
            if (renameText != null) {
                renameText.setVisibility(canCreateSection ? View.VISIBLE : View.GONE);
            }
            if (archiveSecTasks != null) {
                archiveSecTasks.setVisibility(canCreateSection ? View.VISIBLE : View.GONE);
            }
            if (deleteSection != null) {
                deleteSection.setVisibility(canCreateSection ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * For the due-date view, the id is normalised by removing spaces and lowercasing, e.g. "Next
     * Week" becomes "nextweek", and a missing id gives "". For other views the raw id is returned,
     * or null when absent.
     */
    public String getSectionId() {
        try{
            if (getSectionObj() != null) {
                if(!StringUtils.isEmpty(viewType) && viewType.equalsIgnoreCase("dueDateView")){
                    return getSectionObj().optString("id", "").replace(" ", "").toLowerCase();
                } else {
                    return getSectionObj().optString("id", null);
                }
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Also hides the keyboard and lets the host decide whether the task FAB comes back, undoing
     * what showSectionOptions did to it.
     */
    public void hideSectionOptions() {
        try {
            if(activity!=null) {
                CommonUtilUI.hideKeyboard(activity);
                activity.setTaskFabVisibility();
            }
            sectionOptionsLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The task FAB is hidden while the menu is open so it does not cover the options.
     */
    void showSectionOptions() {
        try {
            if(activity!=null) {
                activity.getTaskFab().setVisibility(View.GONE);
            }
            sectionOptionsLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the menu when it is GONE. Otherwise, for example when it is VISIBLE, it closes.
     */
    void toggleSectionOptionVis() {
        try {
            if (sectionOptionsLayout.getVisibility() == View.GONE) {
                showSectionOptions();
            } else {
                hideSectionOptions();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Walks every palette index i, finding the swatch container and its circle through the
     * resource names "color_type_parent_" + i and "color_type_" + i. The layout therefore needs
     * one such pair for each palette entry.
     */
    void setSectionColors() {
        try {
            for (int i = 0; i < CommonUtilUI.getSectionColors().length(); i++) {
                View colorView = getView().findViewById(CommonUtilUI.getIdforCustomString(context, "color_type_parent_" + i, "id"));
                ImageView colorImgView = getView().findViewById(CommonUtilUI.getIdforCustomString(context, "color_type_" + i, "id"));
                colorView.setSelected(false);
                colorView.setClickable(true);
                setBgColor(colorImgView, CommonUtilUI.getSectionColors().optString("" + i));
                // The index stored as the tag is what changeSectionThemeLis and
                // sectionThemeChangeAPI read back to choose the colour.
                colorView.setTag(i);
                colorView.setOnClickListener(changeSectionThemeLis);
                // Every circle starts at the normal size; setSectionHeaderBg then enlarges the
                // selected one.
                colorImgView.setLayoutParams(new LinearLayout.LayoutParams(normalThemeSize, normalThemeSize));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Clears the selected state of every swatch circle without changing their sizes.
     */
    void setAllThemesUnselected() {
        try {
            for (int i = 0; i < CommonUtilUI.getSectionColors().length(); i++) {
                View colorImgView = getView().findViewById(CommonUtilUI.getIdforCustomString(context, "color_type_" + i, "id"));
                colorImgView.setSelected(false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    View.OnClickListener hideSectionOpsLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSectionOptions();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * The view's background must be a LayerDrawable with a GradientDrawable layer whose id is
     * circle_color; only that layer is recoloured. A '#' is added when the code lacks one.
     */
    void setBgColor(View view, String colorCode) {
        try {
            LayerDrawable background = (LayerDrawable) view.getBackground();
            GradientDrawable gradientDrawable = (GradientDrawable) background.findDrawableByLayerId(R.id.circle_color);
            gradientDrawable.setColor(Color.parseColor(!colorCode.startsWith("#") ? "#" + colorCode : colorCode));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Selects the swatch for the given index and sets it to the larger size. An index with no
     * matching view throws, and the error is logged.
     */
    void setSelectedSectionColor(int color_index) {
        try {
            View selectedOption = getView().findViewById(CommonUtilUI.getIdforCustomString(context, "color_type_" + color_index, "id"));
            selectedOption.setSelected(true);
            selectedOption.setLayoutParams(new LinearLayout.LayoutParams(selThemeSize, selThemeSize));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    View.OnClickListener toggleSectionOpsLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                toggleSectionOptionVis();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    View.OnClickListener changeSectionThemeLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Maps the tapped container's tag to the circle "color_type_<index>";
                // sectionThemeChangeAPI reads the colour index from that circle's own tag.
                sectionThemeChangeAPI(getView().findViewById(CommonUtilUI.getIdforCustomString(context, "color_type_" + Integer.parseInt(v.getTag().toString()), "id")));
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    View.OnClickListener renameClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                showSectionEditView();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Prefills the editor with the current title, puts the cursor at its end and opens the
     * keyboard on it.
     */
    void showSectionEditView() {
        try {
            sectionEditTitle.setText(sectionName.getText());
            sectionTitleEditLayout.setVisibility(View.VISIBLE);
            sectionEditTitle.setSelection(sectionEditTitle.getText().length());
            sectionEditTitle.requestFocus();
            CommonUtilUI.showKeyboard(activity, sectionEditTitle);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void hideSectionEditView() {
        try {
            sectionTitleEditLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    View.OnClickListener clearTextLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Keeps focus in the field so the user can type the new title at once.
                sectionEditTitle.setText("");
                sectionEditTitle.setSelection(sectionEditTitle.getText().length());
                sectionEditTitle.requestFocus();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    public boolean isSectionEditVisible() {
        try {
            return sectionTitleEditLayout.getVisibility() == View.VISIBLE;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }

    /**
     * A tap on the editor's backdrop closes both the menu and the editor, discarding the typed
     * title.
     */
    View.OnClickListener sectionEditBgClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSectionOptions();
                hideSectionEditView();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    public boolean isSectionOptionsVisible() {
        try {
            return sectionOptionsLayout.getVisibility() == View.VISIBLE;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }

    /**
     * Handles two jobs on scroll: loading the next page near the end of the list, and hiding or
     * showing the host's task FAB by scroll distance. The fields below hold state across scroll
     * callbacks.
     */
    RecyclerView.OnScrollListener scrollSectionTasks = new RecyclerView.OnScrollListener() {
        int verticalOffset = 0, scrolledDistance = 0;
        // Pixel distances: 120 of downward scrolling hides the FAB, and 20 of upward scrolling
        // shows it again.
        final int hideThreshold = 120, hideThresholdDown = 20;
        boolean controlsVisible = true, scrollingUp = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                // While the host is refreshing, a user drag is stopped so the list does not move
                // under the reload.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING && activity.isRefreshing()) {
                    recyclerView.stopScroll();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            try {
                // Fetches the next page once the first fully visible row is within 21 rows of the
                // end. For example, with 50 rows this fires at position 29 or later. When
                // getFirstItem returns -1, any list of 20 rows or fewer qualifies, since -1 >=
                // size - 21.
                if (controller.isFetchMore() && getFirstItem() >= taskModelList.size() - 21) {
                    // A null entry is the loading row shown at the bottom; updateView removes it
                    // when the page arrives. The insert notice is posted because adapter changes
                    // are not allowed while the RecyclerView is inside a scroll callback.
                    taskModelList.add(null);
                    recyclerView.post(new Runnable() {
                        public void run() {
                            tasksListAdapter.notifyItemInserted(taskModelList.size() - 1);
                        }
                    });
                    controller.callSectionTasksAPI();
                }
                showHideFab(dy);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        // Distance is added only while it moves the same way as the FAB's state: downward while
        // shown, upward while hidden. The threshold check runs before the add, so crossing a
        // threshold takes effect on the next scroll event. Example: shown, three moves of 50 give
        // 150, and the fourth event hides the FAB and resets the distance to 0.
        public void showHideFab(int dy) {
            try {
                verticalOffset += dy;
                scrollingUp = dy > 0;
                if (activity.getTaskFab().getVisibility() == View.VISIBLE) {
                    // Both transitions require the FAB to be VISIBLE at the time of the check.
                    if (scrolledDistance > hideThreshold && controlsVisible) {
                        CommonUtilUI.toolbarAnimateHide(activity.getTaskFab());
                        controlsVisible = false;
                        scrolledDistance = 0;
                    } else if (scrolledDistance < -hideThresholdDown && !controlsVisible) {
                        CommonUtilUI.toolbarAnimateShow(activity.getTaskFab());
                        controlsVisible = true;
                        scrolledDistance = 0;
                    }
                }
                if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                    scrolledDistance += dy;
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Returns -1 when there is no list yet or on error. Otherwise it returns the first fully
     * visible position, which can itself be -1 if no row is fully visible.
     */
    public int getFirstItem() {
        try {
            return taskRecyclerView!=null?layoutManager.findFirstCompletelyVisibleItemPosition() : -1;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return -1;
    }

    /**
     * Handles the Done action in the title editor. It returns true to consume Done whether the
     * title is sent or rejected, and false for other actions so they get default handling.
     */
    TextView.OnEditorActionListener sectionRenameLis = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            try {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String title = ((EditText) v).getText().toString();
                    // An empty title only closes the keyboard and shows a length toast; the editor
                    // stays open.
                    if (title != null && title.length() > 0) {
                        sectionRenameAPI(title);
                    } else {
                        CommonUtilUI.hideKeyboard(activity);
                        CommonUtilUI.showToast(getResources().getString(R.string.section_title_length));
                    }
                    return true;
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return false;
        }
    };

    /**
     * Sends an "Update" analytics event for "Section". The API name and error are added only when
     * non-empty.
     */
    void addSectionRenameAnalyticsEvent(String ApiName, String error) {
        try {
            JSONObject props = new JSONObject();
            if (!StringUtils.isEmpty(ApiName)) {
                props.put("ApiName", ApiName);
            }
            if (!StringUtils.isEmpty(error)) {
                props.put("Error", error);
            }
            JanalyticsUtil.trackEvent("Update", "Section", props);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Renames the section on the server and then updates the UI. It requires a network connection
     * and a title of at least two characters. Otherwise the snackbar says "enter title" when
     * online and "network not available" when offline, so a one-character title leads to the title
     * prompt.
     */
    public void sectionRenameAPI(final String title) {
        try {
            CommonUtilUI.hideKeyboard(activity);
            if (NetworkUtil.isInternetavailable(context) && title != null && title.length() > 1) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putString("sectionId", getSectionId());
                // The trimmed title is URL-encoded as UTF-8 because the URL helper builds the
                // request from these bundle values. The untrimmed title is what is shown locally
                // afterwards.
                bundle.putString("name", URLEncoder.encode(title.trim(), "UTF-8"));
                String url = ConnectAPIHandler.INSTANCE.getUpdateBoardSectionUrl(bundle);
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback callback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null) {
                                if (jsonObject.has("updateBoardSection")) {
                                    if (jsonObject.getJSONObject("updateBoardSection").has("result")
                                            && jsonObject.getJSONObject("updateBoardSection").getString("result").equalsIgnoreCase("failure")) {
                                        // On a "failure" result, the analytics error is taken from
                                        // devReason, then reason, then errorCode, and finally the
                                        // generic "something went wrong" text, whichever exists
                                        // first.
                                        addSectionRenameAnalyticsEvent("updateBoardSection", jsonObject.getJSONObject("updateBoardSection")
                                                .optString("devReason",
                                                        jsonObject.getJSONObject("updateBoardSection").optString("reason",
                                                                jsonObject.getJSONObject("updateBoardSection").optString("errorCode", getString(R.string.something_went_wrong)))));

                                    }
                                }
                            }
                            // Keeps the section JSON in step with the header so later reads (the
                            // editor prefill, the host's copy via updateCurSectionName) see the
                            // new name.
                            if (sectionObj != null) {
                                sectionObj.put("name", title);
                            }
                            sectionEditTitle.setText(title);
                            sectionName.setText(title);
                            hideSectionOptions();
                            hideSectionEditView();
                            activity.updateCurSectionName(title, sectionObj);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String errorCode) {

                    }
                };
                jsonRequest.requestPost(requireContext(),"updateBoardSection", url, callback);
            } else {
                activity.snackBarWithoutRetry(getString(NetworkUtil.isInternetavailable(context) ? R.string.enter_title : R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    View.OnClickListener deleteSectionLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                showDeleteAlert();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    View.OnClickListener archiveTaskLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                archiveCompTasksAPI();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    View.OnClickListener copyUrlLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CommonUtils.copyText(context, sectionUrl, context.getString(R.string.copied_msg));
                hideSectionOptions();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Asks the server to archive the section's completed tasks. On success the host reloads the
     * board, so the task list refreshes through the host rather than locally. Request errors are
     * ignored.
     */
    public void archiveCompTasksAPI() {
        try {
            CommonUtilUI.hideKeyboard(activity);
            if (NetworkUtil.isInternetavailable(context)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putString("sectionId", getSectionId());
                String url = ConnectAPIHandler.INSTANCE.getArchiveCompSecTasks(bundle);
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback callback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            activity.fetchData();
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String errorCode) {

                    }
                };
                jsonRequest.requestPost(requireContext(),"archiveCompletedSectionTasks", url, callback);
            } else {
                activity.snackBarWithoutRetry(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Changes the section's colour. The new colour is shown at once and sectionObj is left
     * unchanged until the server responds. The tapped circle's tag must hold the colour index.
     */
    public void sectionThemeChangeAPI(final View view) {
        try {
            CommonUtilUI.hideKeyboard(activity);
            final int colourType = Integer.parseInt(view.getTag().toString());
            // The preview runs before the network check, and getColourType still returns the
            // stored (old) index here, so the old swatch is the one unselected.
            changeThemeTemp(colourType);
            if (NetworkUtil.isInternetavailable(context)) {
                // The circle stays unclickable until a response arrives, which blocks repeat
                // requests from the same swatch.
                view.setClickable(false);
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putString("sectionId", getSectionId());
                bundle.putInt("colourType", colourType);
                String url = ConnectAPIHandler.INSTANCE.getUpdateBoardSectionUrl(bundle);
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback callback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            view.setClickable(true);
                            // Only on success is the new index stored in sectionObj, so it becomes
                            // the section's colour.
                            applySelectedTheme(colourType);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                            view.setClickable(true);
                        }
                    }

                    @Override
                    public void onError(String errorCode) {
                        view.setClickable(true);
                        try {
                            // sectionObj still holds the old index, so this shows the stored
                            // colour again.
                            applySelectedTheme(getColourType());
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }

                    }
                };
                jsonRequest.requestPost(requireContext(),"updateBoardSection", url, callback);
            } else {
                activity.snackBarWithoutRetry(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sends a "Delete" analytics event for "Section", adding the API name and error only when
     * non-empty.
     */
    void addSectionDeleteAnalyticsEvent(String ApiName, String error) {
        try {
            JSONObject props = new JSONObject();
            if (!StringUtils.isEmpty(ApiName)) {
                props.put("ApiName", ApiName);
            }
            if (!StringUtils.isEmpty(error)) {
                props.put("Error", error);
            }
            JanalyticsUtil.trackEvent("Delete", "Section", props);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Deletes the section on the server behind the host's progress dialog. The dialog is hidden on
     * both success and error. Success shows a toast and makes the host reload, which should drop
     * this section from the board.
     */
    public void deleteSectionAPI() {
        try {
            CommonUtilUI.hideKeyboard(activity);
            if (NetworkUtil.isInternetavailable(context)) {
                activity.showProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putString("sectionId", getSectionId());
                String url = ConnectAPIHandler.INSTANCE.getDeleteBoardSectionUrl(bundle);
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback callback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null && jsonObject.has("deleteBoardSection") && jsonObject.getJSONObject("deleteBoardSection").has("result")) {
                                if (jsonObject.getJSONObject("deleteBoardSection").getString("result").equalsIgnoreCase("failure")) {
                                    // On a "failure" result, the analytics error is taken from
                                    // devReason, then the result field, then errorCode, then the
                                    // generic text, whichever exists first. Other responses are
                                    // logged with an empty error.
                                    addSectionDeleteAnalyticsEvent("deleteBoardSection",
                                            jsonObject.getJSONObject("deleteBoardSection")
                                                    .optString("devReason", jsonObject.getJSONObject("deleteBoardSection")
                                                            .optString("result", jsonObject.getJSONObject("deleteBoardSection")
                                                                    .optString("errorCode", getString(R.string.something_went_wrong)))));
                                } else {
                                    addSectionDeleteAnalyticsEvent("deleteBoardSection", "");
                                }
                            } else {
                                addSectionDeleteAnalyticsEvent("deleteBoardSection", "");
                            }
                            activity.hideProgressLayout();
                            // The shared delete message carries a placeholder token, which is
                            // replaced with the word "section".
                            CommonUtilUI.showToast(getResources().getString(R.string.general_delete_success_msg).replace("*^$@_APPTYPE_*^$@", "section"));
                            activity.fetchData();
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String errorCode) {
                        activity.hideProgressLayout();
                    }
                };
                jsonRequest.requestPost(requireContext(),"deleteBoardSection", url, callback);
            } else {
                activity.snackBarWithoutRetry(getResources().getString(R.string.network_not_available));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the colour and then records it as the section's colour. The order matters:
     * changeThemeTemp unselects the swatch for getColourType(), which must still return the
     * previous index when it runs.
     */
    void applySelectedTheme(int colourType) {
        try {
            changeThemeTemp(colourType);
            if (getSectionObj() != null) {
                getSectionObj().put("colourType", colourType);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Unselects the swatch of the stored colour, then paints the header and selects the swatch for
     * the given index, without saving anything to sectionObj.
     */
    void changeThemeTemp(int colourType) {
        try {
            unSelectSectionTheme(getColourType());
            setSectionHeaderBg(colourType);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Restores the given index's swatch to the normal size and clears its selected state.
     */
    void unSelectSectionTheme(int colourType) {
        try {
            View unSelectedOption = getView().findViewById(CommonUtilUI.getIdforCustomString(context, "color_type_" + colourType, "id"));
            unSelectedOption.setSelected(false);
            unSelectedOption.setLayoutParams(new LinearLayout.LayoutParams(normalThemeSize, normalThemeSize));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Asks for confirmation before deleting. Only the positive button acts, closing the menu and
     * then calling deleteSectionAPI; cancel and negative do nothing.
     */
    void showDeleteAlert() {
        try {

            // The message uses the lowercased section word in place of the placeholder token, and
            // the title uses it as written.
            String detMsg = getResources().getString(R.string.general_delete_alert_msg).replace("*^$@_APPTYPE_*^$@", getString(R.string.section).toLowerCase());
            CommonUtils.showAlertDialog(activity, detMsg,
                    getString(R.string.delete_general_title).replace("*^$@_APPTYPE_*^$@", getString(R.string.section)),
                    getString(R.string.delete),
                    getString(R.string.dialog_button_cancel), false, new AlertDialogCallback() {
                        @Override
                        public void positiveCallback() {
                            try {
                                hideSectionOptions();
                                deleteSectionAPI();
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onCancelClickedCallback() {
                        }

                        @Override
                        public void negativeCallback() {

                        }
                    });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every subscription the adapter holds, skipping null entries, so its pending
        // work stops once the fragment is destroyed.
        if(tasksListAdapter!=null && tasksListAdapter.disposables!=null) {
            for(int i = 0; i< tasksListAdapter.disposables.size(); i++) {
                if(tasksListAdapter.disposables.get(i)!=null) {
                    tasksListAdapter.disposables.get(i).dispose();
                }
            }
        }
    }
}
