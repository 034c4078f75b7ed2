/*
 * Shows one kind of task list, chosen by the "taskTypeUrl" argument, as a paged RecyclerView with
 * section headers, pull to refresh and a button that opens task creation. A load starts from
 * refreshData or fetchTasks and goes through getStream to TaskListViewController. The controller
 * answers through the callBackEmpty field, which rebuilds tasksAssignedToModelsList from the
 * controller's model and gives it to the adapter. The canExecute flag lets only one request run at
 * a time: getStream clears it and the callback sets it again. Loads keep chaining while the
 * adapter holds fewer than 30 items or the user scrolls near the end, until the model reports no
 * further pages.
 */
package com.zoho.zohopulse.main.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.TaskListAdapter;
import com.zoho.zohopulse.callback.CallBackEmpty;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.main.controller.TaskListViewController;
import com.zoho.zohopulse.main.model.tasks.TaskAssignedModel;
import com.zoho.zohopulse.main.model.tasks.TasksAssignedToModel;
import com.zoho.zohopulse.main.model.tasks.TasksListModel;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ItemShadowDecorator;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TasksToMeFragment extends Fragment implements CallBackEmpty {

    /**
     * Passed to getStream as its todaysTask argument; refreshData clears it, and taskListData sets
     * it whenever the model reports isNoDueTask.
     */
    Boolean duedate = false;
    /**
     * Index-aligned JSON task records read by setPosition and onActivityResult; both use an array
     * index as a list position.
     */
    protected JSONArray tasksPulseArray = new JSONArray();
    ProgressDialog pDialog;
    /**
     * Page requested next; taskListData adds one when the model says more pages exist, otherwise
     * it resets to 0.
     */
    private int pageIndex = 0;
    public boolean hasMore = true;
    RecyclerView mRecyclerMyTasks;
    TaskAssignedModel taskAssignedModel;
    WrapContentLinearLayoutManager llm;
    Context context;
    /**
     * True when no list request is in flight; fetchTasks passes it as getStream's fromCache flag,
     * so a load is skipped while this is false.
     */
    boolean canExecute = true;
    TaskListViewController taskListViewController;
    public TaskListAdapter taskListAdapter;
    LinearLayout blankStateLayout;
    LinearLayout progressBarLayout;
    /**
     * Flat adapter data mixing section header entries and task entries; it stays null until the
     * first callback, then each callback rebuilds it from scratch.
     */
    public List<TasksAssignedToModel> tasksAssignedToModelsList;
    private SwipeRefreshLayout swipeRefreshLayout;
    ImageButton createNewTaskFabBtn;
    FrameLayout createNewTaskFab;
    public String partitionId = "";
    String taskTypeUrl,scopeId;
    ImageView blankStateImage;
    CustomTextView blankStateText;

    /**
     * Index in tasksAssignedToModelsList where each section header was last inserted, or -1; a
     * rebuild that has no such section leaves the old value in place.
     */
    private int todayHeaderPos =-1;
    private int nodueHeaderPos=-1;
    private int overDueHeaderPos=-1;
    private int upcomingHeaderPos = -1;

    /**
     * Reads the task type before super.onCreate so it is set before onCreateView builds the
     * controller and adapter with it; a missing argument leaves taskTypeUrl null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            if(getArguments() != null && getArguments().containsKey("taskTypeUrl")){
                taskTypeUrl = getArguments().getString("taskTypeUrl");
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Pull-to-refresh handler that routes every gesture through swipeRefresh, so the network check
     * also applies here.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        try {
            swipeRefresh();
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    };

    /**
     * Starts a full reload when online; offline it shows a retry snackbar and stops the spinner so
     * the layout does not stay stuck refreshing.
     */
    void swipeRefresh(){
        try {
            if (NetworkUtil.isInternetavailable(context)) {
                // getStream turns the spinner off again as soon as the request is sent, so it
                // shows only briefly.
                swipeRefreshLayout.setRefreshing(true);
                refreshData();
            } else {
                snackBar(getString(R.string.network_not_available));
                swipeRefreshLayout.setRefreshing(false);
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the message with a retry action; retry calls swipeRefresh again, which checks the
     * network again before reloading.
     */
    void snackBar(String message){
        try {
            Utils.snackBarNoNetwork(message, getString(R.string.retry), view -> {
                swipeRefresh();
            }, coordinator_layout);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Restarts from the first page: getStream(true, false, 0, true) always sends, whatever the
     * value of canExecute.
     */
    public void refreshData() {
        try {
            pageIndex = 0;
            duedate = false;
            getStream(true, false, pageIndex, true);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    CoordinatorLayout coordinator_layout;

    /**
     * Builds the view and its listeners and queues the first load; a failure while wiring the
     * views is logged and the half-built rootView is still returned, while a failed inflate
     * returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Every findViewById below depends on task_recycler providing these ids.
            View rootView = inflater.inflate(R.layout.task_recycler, container, false);
            try {
                coordinator_layout = rootView.findViewById(R.id.coordinator_layout);
                scopeId = AppController.getInstance().scopeID;
                // context must be set before initRecyclerView, which uses it to load the shadow
                // drawable.
                context = getActivity();
                mRecyclerMyTasks = rootView.findViewById(R.id.mRecyclerMyTasks);
                pDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
                llm = new WrapContentLinearLayoutManager(context,LinearLayoutManager.VERTICAL,false,null);
                hasMore = true;
                mRecyclerMyTasks.setLayoutManager(llm);
                // callBackEmpty is the field below, not this fragment, so the controller's results
                // go to that field's onClickBack.
                taskListViewController = new TaskListViewController(context, callBackEmpty, taskTypeUrl);
                taskListAdapter = new TaskListAdapter(getActivity(), taskTypeUrl);
                // initRecyclerView replaces the adapter and layout manager assigned just above, so
                // the RecyclerView keeps the ones it creates; tasksAssignedToModelsList is still
                // null at this point.
                initRecyclerView();
                progressBarLayout = rootView.findViewById(R.id.loading_layout);
                blankStateLayout = rootView.findViewById(R.id.blank_state_layout);
                blankStateImage = rootView.findViewById(R.id.blank_state_image);
                blankStateText = rootView.findViewById(R.id.blank_state_text);
                createNewTaskFab = rootView.findViewById(R.id.myfab_main);
                createNewTaskFabBtn = rootView.findViewById(R.id.myfab_main_btn);
                createNewTaskFab.setVisibility(View.VISIBLE);
                createNewTaskFabBtn.setOnClickListener(createNewTaskLis);
                createNewTaskFab.setOnClickListener(createNewTaskLis);

                swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
                CommonUtilUI.initSwipeToRefresh(getActivity(), swipeRefreshLayout, refreshListener);
                // Posting delays the first load until the swipe layout has been attached; the
                // controller is built again here with the same arguments before the load.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            taskListViewController = new TaskListViewController(
                                    context, callBackEmpty,taskTypeUrl);

                            // Offline, the footer is turned off and the loading layout hidden so
                            // the screen does not wait for a request that was never sent.
                            if (NetworkUtil.isInternetavailable(context)) {
                                refreshData();
                            } else {
                                if (taskListAdapter != null) {
                                    taskListAdapter.setFooterEnabled(false);
                                    taskListAdapter.notifyDataSetChanged();
                                }
                                progressBarLayout.setVisibility(View.GONE);
                                snackBar(getString(R.string.network_not_available));
                                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                            }
                        }catch(Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
                // Handles paging near the list end and hides or shows the create button based on
                // scroll distance.
                mRecyclerMyTasks.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    int verticalOffset;
                    boolean scrollingUp;
                    // Pixels scrolled down before the button hides; hideThresholdDown is the
                    // smaller distance scrolled up before it shows again.
                    final int hideThreshold = 120;
                    final int hideThresholdDown = 20;
                    int scrolledDistance = 0;
                    boolean controlsVisible = true;

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        try {
                            int lastItemPos = ((LinearLayoutManager) mRecyclerMyTasks.getLayoutManager()).findLastVisibleItemPosition();
                            /*
                             * disable or enable swipe refresh according to the
                             * first completely visible item position
                             */
                            int firstPos = ((LinearLayoutManager) mRecyclerMyTasks.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                            // firstPos is -1 when no item is fully visible, which also re-enables
                            // refresh; only a first fully visible item past position 0 blocks the
                            // pull gesture.
                            if (firstPos > 0) {
                                swipeRefreshLayout.setEnabled(false);

                            } else {
                                swipeRefreshLayout.setEnabled(true);
                            }

                            boolean tobeFetched = false;
                            // Fetches when the last visible position is within 20 of the list
                            // size, e.g. size 50: lastItemPos 30 gives 51 > 50 and fetches, 29
                            // gives 50 and does not.
                            if (tasksAssignedToModelsList != null && lastItemPos + 21 > tasksAssignedToModelsList.size()) {
                                tobeFetched = true;
                            }
                            // Runs on every scroll state change; with false it only updates the
                            // blank state and turns the footer off.
                            fetchTasks(tobeFetched);
                        }catch(Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    // Tracks scrolling only in the direction that would change the button's state,
                    // and the threshold check runs before dy is added.
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        try {
                            verticalOffset += dy;
                            scrollingUp = dy > 0;
                            // E.g. three scrolls down of 50 build up 150; the fourth callback sees
                            // 150 > 120, hides the button and resets to 0, and later downward dy
                            // is not added while hidden.
                            if (scrolledDistance > hideThreshold && controlsVisible) {
                                CommonUtilUI.toolbarAnimateHide(getCreateNewTaskFab());
                                controlsVisible = false;
                                scrolledDistance = 0;
                            } else if (scrolledDistance < -hideThresholdDown && !controlsVisible) {
                                CommonUtilUI.toolbarAnimateShow(getCreateNewTaskFab());
                                controlsVisible = true;
                                scrolledDistance = 0;
                            }
                            // Scrolling the other way does not subtract, so small back-and-forth
                            // moves never undo the distance built up.
                            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                                scrolledDistance += dy;
                            }
                        }catch(Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                });
            }catch(Exception e){
                PrintStackTrack.printStackTrack(e);
            }
            return rootView;

        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }


    /**
     * Decides whether another page is requested; a model that reports no further pages overrides
     * the fetchMore argument and shows the blank state if the adapter is empty.
     */
    void fetchTasks(boolean fetchMore){
        try {
            if (NetworkUtil.isInternetavailable(context)) {
                // A null model means nothing has loaded yet, so this end-of-data check is skipped
                // and the request goes ahead.
                if (taskAssignedModel != null && !taskAssignedModel.isFetchMore()) {
                    if(taskListAdapter.getItemCount() == 0){
                        blankStateLayout.setVisibility(View.VISIBLE);
                        blankStateImage.setImageResource(R.drawable.zc_blackslate_tasks);
                        // A non-empty filter list takes precedence over the task type when picking
                        // the empty message.
                        if(taskListViewController.getTasksFilterModelArrayList() != null && taskListViewController.getTasksFilterModelArrayList().size() > 0) {
                            // Empty message for filter
                            blankStateText.setText(R.string.empty_filter_message);
                        } else if ("privateTasksAssignedToMe".equals(this.taskTypeUrl)) {
                            blankStateText.setText(R.string.others_private_task_empty_msg);

                        } else if ("privateTasksAssignedToOthers".equals(this.taskTypeUrl)){
                            blankStateText.setText(R.string.my_private_task_empty_msg);
                        } else{
                            blankStateText.setText(R.string.blank_state_task);
                        }
                    } else {
                        blankStateLayout.setVisibility(View.GONE);
                    }
                    // Forced off so no request is sent for a page that does not exist.
                    fetchMore = false;
                }

                // The footer is shown first and turned off again in the else branch, so it stays
                // only when a request is made.
                if (taskListAdapter != null) {
                    taskListAdapter.setFooterEnabled(true);
                    taskListAdapter.notifyDataSetChanged();
                }
                // Even when fetchMore is true nothing is sent while canExecute is false; the
                // footer then stays on until the pending callback turns it off.
                if (fetchMore) {
                    getStream(canExecute, duedate, pageIndex, false);
                } else if (taskListAdapter != null) {
                    taskListAdapter.setFooterEnabled(false);
                    taskListAdapter.notifyDataSetChanged();
                }
            } else {
                snackBar(getString(R.string.network_not_available));
                if (taskListAdapter != null) {
                    taskListAdapter.setFooterEnabled(false);
                    taskListAdapter.notifyDataSetChanged();
                }
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sends a list request only when fromCache is true; the flag is the only gate, and after
     * sending, canExecute stays false until the callback sets it again.
     */
    public void getStream(boolean fromCache, boolean todaysTask, int pageIndex, boolean
            isPulltoRefresh) {
        try {
            if (fromCache) {
                swipeRefreshLayout.setRefreshing(false);
                taskListViewController.callTasksListAPI(todaysTask, pageIndex,
                        isPulltoRefresh,taskTypeUrl);
                canExecute = false;
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Scrolls to the index of the first entry whose "streamId" matches, ignoring case; an entry
     * that cannot be read is logged and skipped, and no match leaves the scroll unchanged.
     */
    public void setPosition(String mStreadId) {
        try {
            for (int i = 0; i < tasksPulseArray.length(); i++) {
                try {
                    // Assumes tasksPulseArray indices match adapter positions, since the array
                    // index is passed directly to scrollToPosition.
                    if (tasksPulseArray.getJSONObject(i).getString("streamId").equalsIgnoreCase(mStreadId)) {
                        mRecyclerMyTasks.scrollToPosition(i);
                        break;
                    }
                }catch(Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Completion callback given to TaskListViewController; it turns off loading indicators, allows
     * the next request, and rebuilds the list when the controller has a model.
     */
    private CallBackEmpty callBackEmpty = new CallBackEmpty() {
        @Override
        public void onClickBack() {
            try {
                progressBarLayout.setVisibility(View.GONE);
                if (taskListAdapter != null) {
                    taskListAdapter.setFooterEnabled(false);
                    taskListAdapter.notifyDataSetChanged();
                }
                // Reset before any new fetch below, otherwise fetchTasks would pass false to
                // getStream and the chained load would not be sent.
                canExecute = true;
                if (taskListViewController.getModelObject() != null) {
                    taskAssignedModel = taskListViewController.getModelObject();
                    taskListData();
                    taskListAdapter.setTasksAssignedToModelsList(tasksAssignedToModelsList);
                    swipeRefreshLayout.setRefreshing(false);
                    // Keeps loading until the adapter holds at least 30 items, e.g. a first page
                    // of 12 tasks in two sections gives 14 entries and triggers another fetch;
                    // fetchTasks stops the chain once the model reports no more pages.
                    if(taskListAdapter.getItemCount()<30) {
                        fetchTasks(true);
                    }else {
                        if (taskListAdapter != null) {
                            taskListAdapter.setFooterEnabled(false);
                            taskListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }catch(Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Converts the controller's task list into the adapter's flat list, inserting a header before
     * the first task of each section and updating the paging state.
     */
    private void taskListData() {
        try {
            // Built from scratch on every call, so the result shows only what the model's list
            // contains now.
            tasksAssignedToModelsList = new ArrayList<>();
            if (taskAssignedModel != null && taskAssignedModel.tasksListModelArrayList != null) {
                if(taskAssignedModel.tasksListModelArrayList.size()>0) {
                    blankStateLayout.setVisibility(View.GONE);
                }
                // The page counter moves forward only while the model reports more pages;
                // isNoDueTask below can still reset it to 0.
                if (taskAssignedModel.isFetchMore()) {
                    pageIndex++;
                } else {
                    pageIndex = 0;
                }
                boolean todayTask = false;
                boolean upcomingTask = false;
                boolean noDueTask = false;
                boolean overdueTask = false;
                for (int i = 0; i < taskAssignedModel.tasksListModelArrayList.size(); i++) {
                    if(taskAssignedModel.tasksListModelArrayList.get(i).getChecklistObj() != null && taskAssignedModel.tasksListModelArrayList.get(i).getChecklistObj().has("title")) {
                        // The else-if chain adds at most one dated header per task, in the order
                        // overdue, today, upcoming; a task whose header already exists falls
                        // through to the next check.
                        if (taskAssignedModel.tasksListModelArrayList.get(i).getChecklistObj().optBoolean("isOverDue", false) && !overdueTask) {
                            overDueHeaderPos = tasksAssignedToModelsList.size();
                            TasksAssignedToModel tasksAssignedToModel = new TasksAssignedToModel(getString(R.string.overdue));
                            tasksAssignedToModelsList.add(tasksAssignedToModel);
                            overdueTask = true;
                        } else if (taskAssignedModel.tasksListModelArrayList.get(i).getChecklistObj().optBoolean("isTodayDue", false) && !todayTask) {
                            todayHeaderPos = tasksAssignedToModelsList.size();
                            TasksAssignedToModel tasksAssignedToModel = new TasksAssignedToModel(getString(R.string.today));
                            tasksAssignedToModelsList.add(tasksAssignedToModel);
                            todayTask = true;
                        } else if (taskAssignedModel.tasksListModelArrayList.get(i).getChecklistObj().optBoolean("isUpcomingDue", false) && !upcomingTask) {
                            upcomingHeaderPos = tasksAssignedToModelsList.size();
                            TasksAssignedToModel tasksAssignedToModel = new TasksAssignedToModel(getString(R.string.upcoming));
                            tasksAssignedToModelsList.add(tasksAssignedToModel);
                            upcomingTask = true;
                        }
                        // The no-deadline header is checked separately, so one task can add both a
                        // dated header and this one when its due date string is empty.
                        if (taskAssignedModel.tasksListModelArrayList.get(i).getChecklistObj().optString("formattedDueDate", "").equals("") && !noDueTask) {
                            nodueHeaderPos = tasksAssignedToModelsList.size();
                            TasksAssignedToModel tasksAssignedToModel = new TasksAssignedToModel(getString(R.string.no_deadline));
                            tasksAssignedToModelsList.add(tasksAssignedToModel);
                            noDueTask = true;
                        }
                        // Runs for each task while the model reports isNoDueTask, setting duedate
                        // and resetting the page to 0 for the next request.
                        if (taskAssignedModel.isNoDueTask()) {
                            duedate = true;
                            pageIndex = 0;
                        }
                    } else {
                        // Non-checklist tasks read their flags from the task object and the
                        // model's isOverDue field, and only the no-deadline header records its
                        // position here.
                        if (taskAssignedModel.tasksListModelArrayList.get(i).isOverDue && !overdueTask) {
                            TasksAssignedToModel tasksAssignedToModel = new TasksAssignedToModel(getString(R.string.overdue));
                            tasksAssignedToModelsList.add(tasksAssignedToModel);
                            overdueTask = true;
                        } else if (taskAssignedModel.tasksListModelArrayList.get(i).getTaskObj().optBoolean("isTodayDue", false) && !todayTask) {
                            TasksAssignedToModel tasksAssignedToModel = new TasksAssignedToModel(getString(R.string.today));
                            tasksAssignedToModelsList.add(tasksAssignedToModel);
                            todayTask = true;
                        } else if (taskAssignedModel.tasksListModelArrayList.get(i).getTaskObj().optBoolean("isUpcomingDue", false) && !upcomingTask) {
                            TasksAssignedToModel tasksAssignedToModel = new TasksAssignedToModel(getString(R.string.upcoming));
                            tasksAssignedToModelsList.add(tasksAssignedToModel);
                            upcomingTask = true;
                        }
                        // formattedEndDate is compared directly, so a null value throws and the
                        // rest of the rebuild stops; the exception is logged.
                        if (taskAssignedModel.tasksListModelArrayList.get(i).formattedEndDate.equals("") && !noDueTask) {
                            nodueHeaderPos = tasksAssignedToModelsList.size();
                            TasksAssignedToModel tasksAssignedToModel = new TasksAssignedToModel(getString(R.string.no_deadline));
                            tasksAssignedToModelsList.add(tasksAssignedToModel);
                            noDueTask = true;
                        }
                        if (taskAssignedModel.isNoDueTask()) {
                            duedate = true;
                            pageIndex = 0;
                        }
                    }
                    // E.g. tasks overdue A, overdue B, today C give: Overdue header, A, B, Today
                    // header, C, with overDueHeaderPos 0 and todayHeaderPos 3.
                    TasksAssignedToModel details = getTasksAssignedToModel(taskAssignedModel.tasksListModelArrayList.get(i));
                    tasksAssignedToModelsList.add(details);
                }
                // Notifies the adapter, but the callback hands over the new list only after this
                // returns.
                taskListAdapter.notifyDataSetChanged();
            } else {
                // A null model or task list is treated as missing data, so a new page request is
                // attempted.
                fetchTasks(true);
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds one row model from a task: a checklist entry with a title uses the checklist's title
     * and due date, otherwise the task's own title, end date and overdue flag are used.
     */
    public TasksAssignedToModel getTasksAssignedToModel(TasksListModel tasksListModel) {
        try {
            if (tasksListModel.getChecklistObj() != null && tasksListModel.getChecklistObj().has("title")) {
                // The subtitle holds bold HTML markup with the localized title label followed by
                // the parent task's title, so the adapter must render it as HTML for the tags not
                // to show.
                String subTitle = "<b>"+getString(R.string.title_text)+":</b> " + tasksListModel.title;

                TasksAssignedToModel tasksAssignedToModel = new TasksAssignedToModel(tasksListModel.getChecklistObj().optString("title", ""), subTitle, tasksListModel.getChecklistObj().optString("formattedDueDate", ""),
                        taskAssignedModel.todayFormattedDate, tasksListModel.getChecklistObj().optBoolean("isOverDue", false), tasksListModel.getTaskPriority(), tasksListModel.id, tasksListModel.streamId, tasksListModel);
                return tasksAssignedToModel;
            } else {
                // Non-checklist rows get the private label as subtitle only for private tasks,
                // otherwise an empty string.
                String subTitle = "";
                if(tasksListModel.isPrivate) {
                    subTitle = getString(R.string.private_txt);
                }
                TasksAssignedToModel tasksAssignedToModel = new TasksAssignedToModel(tasksListModel.title, subTitle, tasksListModel.formattedEndDate, taskAssignedModel.todayFormattedDate, tasksListModel.isOverDue, tasksListModel.getTaskPriority(), tasksListModel.id, tasksListModel.streamId, tasksListModel);
                return tasksAssignedToModel;
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        // Reached only when building fails; taskListData adds this null to the list as it is.
        return null;
    }

    /**
     * Sets up the adapter, a plain vertical layout manager, the default item animator and a
     * nine-patch shadow decoration; the drawable cast throws if the container resource is not a
     * nine-patch, and the exception is logged.
     */
    public void initRecyclerView() {
        try {
            // Built with the list field as it is now, which is null on first setup, so rows come
            // later from setTasksAssignedToModelsList.
            taskListAdapter = new TaskListAdapter(getActivity(), tasksAssignedToModelsList, mRecyclerMyTasks);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            mRecyclerMyTasks.setLayoutManager(layoutManager);
            mRecyclerMyTasks.setNestedScrollingEnabled(false);
            mRecyclerMyTasks.setItemAnimator(new DefaultItemAnimator());
            mRecyclerMyTasks.setAdapter(taskListAdapter);
            mRecyclerMyTasks.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(context, R.drawable.container)));
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Updates a task's comment count after request code 5 returns; a null data Intent or an
     * out-of-range position throws inside the try and is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            try {
                int taskCount = data.getIntExtra("commentCount", 0);
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    // The position indexes tasksPulseArray, and the adapter is then notified so it
                    // redraws.
                    JSONObject singleObject = tasksPulseArray.getJSONObject(position);
                    singleObject.put("commenttvNo", taskCount);
                    taskListAdapter.notifyDataSetChanged();
                }
            }catch(Exception e){
                try {
                    PrintStackTrack.printStackTrack(e);
                }catch(Exception e1){
                    PrintStackTrack.printStackTrack(e1);
                }
            }
        }

    }

    /**
     * Required by CallBackEmpty but left empty; list results go through the callBackEmpty field.
     */
    @Override
    public void onClickBack() {

    }

    /**
     * Shared by the button and its frame, so a tap on either opens task creation.
     */
    public View.OnClickListener createNewTaskLis = (v)->{
        try {
            createNewTask();
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    };

    /**
     * Opens ConnectSingleTaskActivity in create mode; because the hosting activity starts it with
     * request 107, the result goes to that activity's onActivityResult.
     */
    public void createNewTask(){
        try {
            Intent intent = new Intent(context, ConnectSingleTaskActivity.class);
            intent.putExtra("createMode", true);
            // Types starting with "privateTasks" limit creation to private tasks, other types to
            // the board option, and a null type adds neither extra.
            if(taskTypeUrl != null) {
                if(taskTypeUrl.startsWith("privateTasks"))
                    intent.putExtra("onlyPrivate", true);
                else
                    intent.putExtra("onlyBoard", true);
            }
            // Skipped when the fragment is detached, since there is no activity to start from.
            if(getActivity() != null)
                getActivity().startActivityForResult(intent, 107);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Hides the create button at once and also slides it down by its height plus bottom margin, so
     * toolbarAnimateShow has an offset to slide back from.
     */
    public void toolbarAnimateHide() {
        try {
            createNewTaskFab.setVisibility(View.GONE);
            // The cast needs a RelativeLayout parent; any other parent throws and the exception is
            // logged after the button is already hidden.
            int fab_btn_margin = ((RelativeLayout.LayoutParams) createNewTaskFab.getLayoutParams()).bottomMargin;
            createNewTaskFab.animate()
                    .translationY(createNewTaskFab.getHeight() + fab_btn_margin)
                    .setInterpolator(new AccelerateInterpolator(2))
                    .start();
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Makes the button visible and slides it back to its resting offset of 0.
     */
    public void toolbarAnimateShow() {
        try {
            createNewTaskFab.setVisibility(View.VISIBLE);
            createNewTaskFab.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .start();
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Passed to the CommonUtilUI show and hide animations from the scroll listener.
     */
    public FrameLayout getCreateNewTaskFab() {
        return createNewTaskFab;
    }
}
