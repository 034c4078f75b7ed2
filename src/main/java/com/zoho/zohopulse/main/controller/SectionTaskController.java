/*
 * Fetches one page of tasks for a single board column and turns them into SectionTaskModel
 * objects. sectionId identifies the column and is interpreted according to viewType: section,
 * priority, due date, status or assignee. The entries in tasksFilterModels are added as extra
 * request parameters. callSectionTasksAPI posts the request. setAPIResponse updates fetchMore,
 * pageIndex and isSuccess, replaces taskModelList through parseResponse, then notifies
 * callBackEmpty. The error paths replace taskModelList with a single failure model and notify the
 * same callback. fetchMore is cleared when a request is sent and set again from the response.
 */
package com.zoho.zohopulse.main.controller;

import android.content.Context;
import android.os.Bundle;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackEmpty;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.model.SectionTaskModel;
import com.zoho.zohopulse.main.model.tasks.TasksFilterModel;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionTaskController {
    Context context;
    /**
     * Becomes true after a response that contains sectionTasks, and false after any error path.
     */
    boolean isSuccess;
    String boardId = null;
    String sectionId = null;
    /**
     * Holds only the latest page and is replaced, not appended to. After a failure it holds one
     * model whose result is "failure".
     */
    ArrayList<SectionTaskModel> taskModelList=new ArrayList<>();
    CallBackEmpty callBackEmpty;
    ArrayList<TasksFilterModel> tasksFilterModels=new ArrayList<>();
    /**
     * Starts true, so the first call can proceed. It is cleared when a request is sent and
     * restored from the server's fetchMore flag.
     */
    boolean fetchMore=true;
    /**
     * Sent as is. It is incremented after a response that reports more pages, so the next call
     * requests the following page.
     */
    int pageIndex=0;
    private String viewType=null;
    /**
     * Sent with priorityView and statusView requests. In statusView it also decides whether
     * sectionId is sent raw or mapped to a fixed percentage.
     */
    private boolean isCustom=false;

    public void setTasksFilterModels(ArrayList<TasksFilterModel> tasksFilterModels) {
        // The list is copied, so later changes to the caller's list do not alter the filters. A
        // null argument throws NullPointerException from the ArrayList constructor.
        this.tasksFilterModels = new ArrayList<>(tasksFilterModels);
    }

    public ArrayList<TasksFilterModel> getTasksFilterModels() {
        return tasksFilterModels;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public SectionTaskController(Context context, String boardId, String sectionId, CallBackEmpty callBackEmpty, int pageIndex) {
        // viewType, the filters and isCustom are not set here and must be set through their
        // setters before callSectionTasksAPI.
        try {
            this.context=context;
            this.callBackEmpty= callBackEmpty;
            setSectionId(sectionId);
            setBoardId(boardId);
            setPageIndex(pageIndex);
        }catch (Exception ex){
            PrintStackTrack.printStackTrack(ex);
        }
    }

    public void callSectionTasksAPI(){
        try {
            // Without a network or a boardId nothing is sent, fetchMore is left untouched, and no
            // callback fires.
            if (NetworkUtil.isInternetavailable(context) && getBoardId()!=null){
                Bundle requestBundle = new Bundle();
                requestBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                requestBundle.putString("boardId", getBoardId());
                requestBundle.putInt("pageIndex", getPageIndex());

                // An empty viewType, or sectionView, sends sectionId as is. The other views send
                // it as priority, duedate, percentage or assignee. An unrecognized viewType sends
                // no column parameter at all.
                if (!StringUtils.isEmpty(viewType) && !viewType.equalsIgnoreCase("sectionView")) {
                    if (viewType.equalsIgnoreCase("priorityView")){
                        requestBundle.putString("priority", getSectionId());
                        requestBundle.putBoolean("isCustom", isCustom);
                    }else if (viewType.equalsIgnoreCase("dueDateView")){
                        requestBundle.putString("duedate", getSectionId());
                    } else if (viewType.equalsIgnoreCase("statusView")){
                        if (getSectionId()!=null ) {
                            if (isCustom) {
                                requestBundle.putString("percentage", getSectionId());
                            } else {
                                // Non-custom status columns map an index to a fixed percentage;
                                // for example, "2" sends 50. An id outside "0" to "4" sends no
                                // percentage.
                                switch (getSectionId()) {
                                    case "0":
                                        requestBundle.putInt("percentage", 0);
                                        break;
                                    case "1":
                                        requestBundle.putInt("percentage", 10);
                                        break;
                                    case "2":
                                        requestBundle.putInt("percentage", 50);
                                        break;
                                    case "3":
                                        requestBundle.putInt("percentage", 90);
                                        break;
                                    case "4":
                                        requestBundle.putInt("percentage", 100);
                                        break;
                                }
                            }
                        }
                        requestBundle.putBoolean("isCustom", isCustom);
                    }else if(viewType.equalsIgnoreCase("assigneeView")){
                        // The comparison ignores case. sectionId must be non-null in this view, or
                        // the outer catch logs the exception and no request is sent.
                        if(getSectionId().equalsIgnoreCase("Unassigned")){
                            requestBundle.putBoolean("isUnAssigned", true);
                        }else {
                            requestBundle.putString("assignee", getSectionId());
                        }
                    }
                } else {
                    requestBundle.putString("sectionId", getSectionId());
                }
                // viewType is sent whenever it is non-empty, including "sectionView".
                if (!StringUtils.isEmpty(viewType)) {
                    requestBundle.putString("viewType", viewType);
                }

                if (getTasksFilterModels()!=null){
                    // custom field filters are sent as a URL-encoded JSON array, other filters as comma-joined values
                    JSONArray jsonArray = new JSONArray();
                    JSONArray jsonOptionsArray=new JSONArray();
                    for (int i=0;i<getTasksFilterModels().size();i++) {
                        if (!StringUtils.isEmpty(getTasksFilterModels().get(i).getFilterKey()) && !StringUtils.isEmpty(getTasksFilterModels().get(i).getOptionId())) {
                            // All customFields entries of one field are gathered into one object
                            // when the field is first met; its later entries are skipped.
                            if (getTasksFilterModels().get(i).getFilterKey().equals("customFields")){
                                if (isFieldAdded(jsonArray, getTasksFilterModels().get(i).getSpecificFilterId())) {
                                    continue;
                                }
                                JSONObject jsonObject=new JSONObject();
                                jsonOptionsArray=new JSONArray();
                                jsonObject.put("fieldId",getTasksFilterModels().get(i).getSpecificFilterId());

                                int j;
                                // Scans from i to the end, collecting every option of the same
                                // field. For example, filters [customFields A opt1, priority p,
                                // customFields A opt2, customFields B opt3] give
                                // [{"fieldId":"A","optionIds":["opt1","opt2"]},{"fieldId":"B","optionIds":["opt3"]}].
                                // At i=2, field A is already present and is skipped.
                                for (j=i;j<getTasksFilterModels().size();j++){
                                    if (getTasksFilterModels().get(j).getFilterKey().equals("customFields") && getTasksFilterModels().get(j).getSpecificFilterId().equals(jsonObject.getString("fieldId")) ){
                                        jsonOptionsArray.put(getTasksFilterModels().get(j).getOptionId());
                                    }
                                    // optionIds is written only once at least one option has been
                                    // collected. Later passes put the same array again.
                                    if (jsonOptionsArray.length()>0){
                                        jsonObject.put("optionIds",jsonOptionsArray);
                                    }
                                }
                                jsonArray.put(jsonObject);
                            }else {
                                // Filters that share a key are joined with commas: two "status"
                                // filters with options "a" and "b" give "a,b". A key already set
                                // earlier, such as "priority" in priorityView, gets the option
                                // appended to that value.
                                if (requestBundle.containsKey(getTasksFilterModels().get(i).getFilterKey())) {
                                    String optionIds = requestBundle.getString(getTasksFilterModels().get(i).getFilterKey()) + "," + getTasksFilterModels().get(i).getOptionId();
                                    requestBundle.putString(getTasksFilterModels().get(i).getFilterKey(), optionIds);
                                } else {
                                    requestBundle.putString(getTasksFilterModels().get(i).getFilterKey(), getTasksFilterModels().get(i).getOptionId());
                                }
                            }
                        }
                    }
                    if (jsonArray.length()>0){
                        // Encoded as UTF-8 and sent only when at least one custom field filter was
                        // collected.
                        requestBundle.putString("customFields", URLEncoder.encode(jsonArray.toString(),"UTF-8"));
                    }
                }

                String url = ConnectAPIHandler.INSTANCE.getSectionTasksUrl(requestBundle);
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback anInterface = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            setAPIResponse(response);
                        }catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Any request error produces the generic unknown-error failure model.
                        errorData();
                    }
                };
                jsonRequest.requestPost(context, "sectionTasks", url, anInterface);
                // Cleared right after the request is dispatched, before any response arrives.
                setFetchMore(false);
            }
        }catch (Exception exception){
            PrintStackTrack.printStackTrack(exception);
        }
    }

    /**
     * A linear scan of the objects gathered so far. An entry without a fieldId is compared as an
     * empty string through optString.
     */
    private boolean isFieldAdded(JSONArray jsonArray, String fieldId) {
        for (int k = 0; k < jsonArray.length(); k++) {
            JSONObject obj = jsonArray.optJSONObject(k);
            if (obj != null && obj.optString("fieldId").equals(fieldId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the controller as failed and stops paging. The returned object carries only result
     * "failure" and no sectionTasks key, so errorData(JSONObject) falls back to the localized
     * unknown-error text. It returns null only when an exception is caught.
     */
    JSONObject getUnknownError(){
        try {
            setSuccess(false);
            setFetchMore(false);
            JSONObject errorData=new JSONObject();
            errorData.put("result","failure");
            JSONObject innerObj=new JSONObject();
            innerObj.put("reason",context.getResources().getString(R.string.unknown_error));
            return errorData;
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    void errorData(){
        try {
            errorData(getUnknownError());
        }catch (Exception ex){
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * The reason is taken from sectionTasks.reason when present, or from the unknown-error string
     * otherwise. The list becomes a single failure model, so the UI can render the error from the
     * same list. The callback is skipped when it is null.
     */
    void errorData(JSONObject jsonObject){
        try {
            setSuccess(false);
            setFetchMore(false);
            SectionTaskModel errorModel=new SectionTaskModel();
            errorModel.setResult("failure");
            String reason;
            if (jsonObject.has("sectionTasks")){
                reason=jsonObject.getJSONObject("sectionTasks").optString("reason",context.getResources().getString(R.string.unknown_error));
            }else {
                reason=context.getResources().getString(R.string.unknown_error);
            }
            errorModel.setReason(reason);
            taskModelList = new ArrayList<>();
            taskModelList.add(errorModel);
            if (callBackEmpty !=null){
                callBackEmpty.onClickBack();
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public ArrayList<SectionTaskModel> getTaskModelList() {
        return taskModelList;
    }

    public void setTaskModelList(ArrayList<SectionTaskModel> taskModelList) {
        this.taskModelList = taskModelList;
    }

    /**
     * Replaces the list. setRespToModel catches its own exceptions, but getJSONObject throws on an
     * entry that is not an object, which leaves only the entries before it in the list.
     */
    void parseResponse(JSONArray taskArray){
        try {
            taskModelList = new ArrayList<>();
            for (int i=0;i<taskArray.length();i++){
                taskModelList.add(setRespToModel(taskArray.getJSONObject(i)));
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setAPIResponse(JSONObject response){
        try {
            if (response.has("sectionTasks")) {
                JSONObject sectionObj=response.getJSONObject("sectionTasks");
                // fetchMore is read before pageIndex is advanced. For example, pageIndex 0 with
                // fetchMore true becomes 1 for the next call, while false keeps it at 0.
                setFetchMore(sectionObj.optBoolean("fetchMore",false));
                setSuccess(true);
                if(isFetchMore()){
                    setPageIndex(getPageIndex()+1);
                }
                // When tasks is absent, taskModelList keeps the previous page.
                if (sectionObj.has("tasks")){
                    JSONArray taskArray=sectionObj.getJSONArray("tasks");
                    parseResponse(taskArray);
                }
                setRespToModel(response.getJSONObject("sectionTasks"));
                callBackEmpty.onClickBack();
            }else {
                // A response without sectionTasks becomes a failure model with the unknown-error
                // reason.
                errorData(getUnknownError());
            }
        }catch (Exception ex){
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Always returns a non-null model that keeps the raw JSON. Missing fields get defaults: counts
     * become 0, dueDate "", priority "None", arrays null and the status and priority objects
     * empty. If an exception occurs, the fields set so far are kept.
     */
    public SectionTaskModel setRespToModel(JSONObject jsonObject){
        SectionTaskModel sectionTaskModel=new SectionTaskModel();
        try {
            sectionTaskModel.setResponseData(jsonObject);
            sectionTaskModel.setId(jsonObject.has("id")?jsonObject.getString("id"):null);
            sectionTaskModel.setStreamId(jsonObject.has("streamId")?jsonObject.getString("streamId"):null);
            JSONArray titleArray = null;
            JSONArray descArray = null;

            // plain-text title/desc are wrapped into a single {"text": ...} element
            if (jsonObject.has("title") && jsonObject.get("title") instanceof JSONArray && jsonObject.getJSONArray("title").length() > 0) {
                // A non-empty array is rebuilt from its string form, so the model gets its own
                // JSONArray instance.
                titleArray = jsonObject.has("title") ? new JSONArray(jsonObject.getString("title")) : null;

            } else {
                // A plain title such as "Buy milk" becomes [{"text":"Buy milk"}]. A missing title
                // leaves null.
                JSONObject titleObject = new JSONObject();
                titleArray = new JSONArray();
                if (jsonObject.has("title")) {
                    titleObject.put("text", jsonObject.getString("title"));
                    titleArray.put(titleObject);
                } else {
                    titleArray = null;
                }
            }
            sectionTaskModel.setTitle(titleArray);

            if (jsonObject.has("desc") && jsonObject.get("desc") instanceof JSONArray && jsonObject.getJSONArray("desc").length() > 0) {
                descArray = jsonObject.has("desc") ? new JSONArray(jsonObject.getString("desc")) : null;
            } else {
                JSONObject descObject = new JSONObject();
                descArray = new JSONArray();
                if (jsonObject.has("desc")) {
                    descObject.put("text", jsonObject.getString("desc"));
                    descArray.put(descObject);
                } else {
                    descArray = null;
                }
            }
            sectionTaskModel.setDesc(descArray);

            sectionTaskModel.setAttachCount(jsonObject.has("attachCount")?jsonObject.getInt("attachCount"):0);
            sectionTaskModel.setCommentCount(jsonObject.has("commentCount")?jsonObject.getInt("commentCount"):0);
            sectionTaskModel.setDueDate(jsonObject.has("formattedDueDate")?jsonObject.getString("formattedDueDate"):"");
            // images, assignees and tags are rebuilt from their string form into fresh arrays, or
            // set to null when absent.
            sectionTaskModel.setAttachedImages(jsonObject.has("images")?new JSONArray(jsonObject.getString("images")):null);
            sectionTaskModel.setSubTaskCount(jsonObject.has("subTaskCount")?jsonObject.getInt("subTaskCount"):0);
            sectionTaskModel.setCompletedSubTaskCount(jsonObject.has("completedSubTaskCount")?jsonObject.getInt("completedSubTaskCount"):0);
            sectionTaskModel.setAssigneesCount(jsonObject.has("assigneesCount")?jsonObject.getInt("assigneesCount"):0);
            sectionTaskModel.setAssignees(jsonObject.has("assignees")?new JSONArray(jsonObject.getString("assignees")):null);
            sectionTaskModel.setAssignedTags(jsonObject.has("tags")?new JSONArray(jsonObject.getString("tags")):null);
            // An empty customRecords object is treated the same as an absent one and stored as
            // null.
            if (jsonObject.has("customRecords") && jsonObject.getJSONObject("customRecords").length()>0){
                sectionTaskModel.setCustomFields(jsonObject.getJSONObject("customRecords") );
            }else {
                sectionTaskModel.setCustomFields(null);
            }

            sectionTaskModel.setPriority(jsonObject.has("priority")?jsonObject.getString("priority"):"None");
            sectionTaskModel.setPercentage(jsonObject.has("percentage")?jsonObject.getInt("percentage"):0);
            sectionTaskModel.setOverDue(jsonObject.has("isOverDue")?jsonObject.getBoolean("isOverDue"):false);
            sectionTaskModel.setCompleted(jsonObject.optBoolean("isCompleted",false));
            sectionTaskModel.setTaskStatus(jsonObject.has("taskStatus")?jsonObject.getJSONObject("taskStatus"):new JSONObject());
            sectionTaskModel.setTaskPriority(jsonObject.has("taskPriority")?jsonObject.getJSONObject("taskPriority"):new JSONObject());
            // Read as a long, and 0 when absent.
            sectionTaskModel.setTimeSheetStartTime(jsonObject.has("timeSheetStartTime")?jsonObject.getLong("timeSheetStartTime"):0L);
            sectionTaskModel.setCanFileTimeSheetForOthers(jsonObject.optBoolean("canFileTimeSheetForOthers",false));
            sectionTaskModel.setCanFileTimeSheet(jsonObject.optBoolean("canFileTimeSheet",false));

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return sectionTaskModel;
    }

    public boolean isFetchMore() {
        return fetchMore;
    }

    public void setFetchMore(boolean fetchMore) {
        this.fetchMore = fetchMore;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }
}
