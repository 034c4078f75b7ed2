/*
 * Requests one page of tasks for the current scope and keeps the parsed result. callTasksListAPI
 * turns the scope, page index and filter list into a Bundle, builds the URL from it and passes
 * itself to ApiUtils.commonExecutionAPIMethod. A body that arrives in getStringValue goes to the
 * inherited parser, which reports back through getListener to onJsonParsedSuccess, where the model
 * is stored. The newModel flag, set on each request and read when the body arrives, decides
 * whether a page replaces the stored tasks or is appended to them.
 */
package com.zoho.zohopulse.main.controller;

import android.content.Context;
import android.os.Bundle;

import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.CallBackEmpty;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.callback.OnApiCallCompletedListener;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.model.tasks.TaskAssignedModel;
import com.zoho.zohopulse.main.model.tasks.TasksFilterModel;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

public class TaskListViewController extends TaskViewJsonParser implements CallBackString {
    protected OnApiCallCompletedListener listener;
    Context context;
    String taskTypeUrl;
    private TaskAssignedModel taskAssignedModel;
    ArrayList<TasksFilterModel> tasksFilterModelArrayList;
    Boolean newModel = false;
    CallBackEmpty callBackEmpty;
    public TaskListViewController(Context context, CallBackEmpty callBackEmpty, String taskTypeUrl) {
        try {
            this.callBackEmpty = callBackEmpty;
            this.context = context;
            this.taskTypeUrl = taskTypeUrl;
            taskAssignedModel = new TaskAssignedModel();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    public void setResponse(Object response) {
        taskAssignedModel = (TaskAssignedModel) response;
    }

    @Override
    public void getStringValue(String jsonObject) {
        try {
            // The payload key comes from the taskTypeUrl given to the constructor, not from the
            // UrlType of the request. The current taskAssignedModel is the model that new rows are
            // appended to when newModel is false.
            parseTaskListResponse(jsonObject,callBackEmpty,taskTypeUrl,taskAssignedModel,newModel);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    public ArrayList<TasksFilterModel> getTasksFilterModelArrayList() {
        return tasksFilterModelArrayList;
    }

    public void setTaskFilterModelArrayList(ArrayList<TasksFilterModel> newTasksFilterModelArrayList){
            if(newTasksFilterModelArrayList!=null) {
                // A copy of the list is stored, so later changes to the caller's list do not alter
                // the filters. Passing null clears all filters.
                this.tasksFilterModelArrayList = new ArrayList<>(newTasksFilterModelArrayList);
            } else {
                this.tasksFilterModelArrayList=null;
            }
    }

    public void callTasksListAPI(boolean isShowDialog, int pageIndex,boolean newModel, String UrlType) {
        try {
            this.newModel = newModel;
            if (newModel) {
                // Cleared at once, so getModelObject returns null until a new page has been
                // parsed. The parser builds a fresh model in its place.
                taskAssignedModel = null;
            }
            Bundle bundle =new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putInt("pageIndex", pageIndex);
            if (tasksFilterModelArrayList != null) {
                for (int i = 0; i < tasksFilterModelArrayList.size(); i++) {
                    // Keys and options match case-insensitively. The Unassigned assignee option
                    // becomes a boolean flag rather than a value. Repeated keys are joined with
                    // commas: filters (status, open) and (status, closed) give status =
                    // "open,closed".
                    if (tasksFilterModelArrayList.get(i).getFilterKey().equalsIgnoreCase("assignees") && tasksFilterModelArrayList.get(i).getOptionId().equalsIgnoreCase("Unassigned")) {
                        bundle.putBoolean("isUnAssigned", true);
                    }else if (bundle.containsKey(tasksFilterModelArrayList.get(i).getFilterKey())) {
                        bundle.putString(tasksFilterModelArrayList.get(i).getFilterKey(),
                                bundle.getString(tasksFilterModelArrayList.get(i).getFilterKey()).concat("," + tasksFilterModelArrayList.get(i).getOptionId()));
                    } else {
                        bundle.putString(tasksFilterModelArrayList.get(i).getFilterKey(),
                                tasksFilterModelArrayList.get(i).getOptionId());
                    }
                }
            }
            String url = ConnectAPIHandler.INSTANCE.getTasksUrl(UrlType,bundle);
            // This controller is passed as the CallBackString whose getStringValue takes the
            // response body.
            ApiUtils.commonExecutionAPIMethod(context, UrlType, url, this);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void onJsonParsedSuccess(Object mainModelObj) {
        try {
            setResponse(mainModelObj);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A failed parse leaves the stored model as it was.
     */
    public void onJsonParsingFailed(String method) {

    }

    public TaskAssignedModel getModelObject() {
        return taskAssignedModel;
    }

    @Override
    protected TaskListViewController getListener() {
        // Routes the parser's results back to this controller.
        return this;
    }
}
