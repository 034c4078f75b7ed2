/*
 * Loads a task board in two independent POST requests, one for the board's sections and one for
 * per-group task counts, and merges both into a single shared BoardOldModel. The caller sets the
 * view type, the filter list and optionally the model, then calls both request methods. Their
 * replies arrive in either order and share the canCallBack flag, so callBackEmpty.onClickBack
 * fires only after both have reported. The caller then reads isSuccess and getBoardOldModel.
 * Failures replace the model with one holding result "failure" and a reason, and server-side
 * failures are also logged as analytics events.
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
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.model.BoardOldModel;
import com.zoho.zohopulse.main.model.tasks.TasksFilterModel;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoardSectionsController {

    /**
     * Either boardId or url identifies the board; boardId wins when both are set.
     */
    String boardId, url;
    /**
     * Set true only when the sections reply succeeds; every path through errorData resets it to
     * false.
     */
    boolean isSuccess;
    Context context;
    CallBackEmpty callBackEmpty;
    /**
     * Shared result object: the sections reply and the count reply both fill it, and errorData
     * replaces it wholesale.
     */
    BoardOldModel boardOldModel;
    /**
     * Join flag for the two replies; setCanCallBack lets a caller pre-arm it so that the next
     * single reply fires the callback.
     */
    private boolean canCallBack = false;
    /**
     * Active task filters, turned into query parameters by the count request.
     */
    private ArrayList<TasksFilterModel> filterModelArrayList;
    /**
     * Grouping mode of the board view, such as "priorityView", "statusView" or "assigneeView"; it
     * decides the extra flags in the count request.
     */
    private String viewType;

    /**
     * Only stores the inputs; no request is made until one of the call methods runs.
     */
    public BoardSectionsController(Context context,String boardId, CallBackEmpty callBackEmpty,String url){
        try {
            this.context = context;
            this.callBackEmpty = callBackEmpty;
            this.boardId = boardId;
            this.url = url;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isSuccess(){
        return isSuccess;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    /**
     * Posts the boardSections request within the current scope, keyed by boardId or, when that is
     * null, by url. Nothing is sent, and the join is not advanced, when the device is offline or
     * both identifiers are null. Successful replies go through setAPIResponse. Errors record a
     * failure model and take part in the same join as the count request.
     */
    public void callBoardSectionsAPI() {
        try {
            if (NetworkUtil.isInternetavailable(context) && (this.boardId != null || url != null)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                if (this.boardId != null) {
                    bundle.putString("boardId", boardId);
                }else{
                    bundle.putString("boardUrl", url);
                }
                String request = ConnectAPIHandler.INSTANCE.boardSections(bundle);
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback callback = new RestRequestCallback(){

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            setAPIResponse(response);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // The generic unknown-error reason is used because the error string is not
                        // parsed here.
                        errorData(getUnknownError());
                        if (canCallBack){ canCallBack=false;  callBackEmpty.onClickBack();  }else {canCallBack=true;}
                    }
                };
                jsonRequest.requestPost(context, "boardSections", request, callback);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Posts the boardTasksCount request for the current view type and filters, and stores the
     * returned counts in boardOldModel. With a null boardId it sends nothing and instead sets
     * canCallBack to true, so the sections reply alone will fire the callback. When offline it
     * sends nothing and leaves the flag unchanged.
     */
    public void callBoardSectionTaskCountAPI() {
        try {
            if (getBoardId() != null) {
                if (NetworkUtil.isInternetavailable(context)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    // A boardId that is non-null but empty falls back to url; if both are empty,
                    // neither key is added.
                    if (!StringUtils.isEmpty(getBoardId())) {
                        bundle.putString("boardId", getBoardId());
                    }else if(!StringUtils.isEmpty(url)) {
                         bundle.putString("boardUrl", url);
                     }
                    if(!StringUtils.isEmpty(viewType)) {
                        bundle.putString("viewType", viewType);
                        // isCustom is sent only when boardOldModel already knows the board's own
                        // priority or status field id; assigneeView always asks for unassigned
                        // tasks as well.
                        if( viewType.equals("priorityView") && boardOldModel!=null && !StringUtils.isEmpty(boardOldModel.getPriorityFieldId())) {
                            bundle.putBoolean("isCustom", true);
                        }else if(viewType.equals("statusView") && boardOldModel!=null && !StringUtils.isEmpty(boardOldModel.getStatusFieldId())){
                            bundle.putBoolean("isCustom", true);
                        }else if(viewType.equals("assigneeView")){
                            bundle.putBoolean("isUnAssigned", true);
                        }
                    }
                    // Builds the filter parameters. Example: the filters (customFields, field f1,
                    // option o1), (priority, p1), (customFields, f1, o2), (priority, p2) give
                    // priority="p1,p2", and customFields becomes the URL-encoded form of
                    // [{"fieldId":"f1","optionIds":["o1","o2"]}]. Entries with an empty key or an
                    // empty option id are skipped.
                    if( filterModelArrayList != null && filterModelArrayList.size()>0){
                        JSONArray customarray = new JSONArray();
                        JSONArray optionidsarray = new JSONArray();
                        for(int i=0;i<filterModelArrayList.size();i++){
                            if(!StringUtils.isEmpty(filterModelArrayList.get(i).getFilterKey()) && !StringUtils.isEmpty(filterModelArrayList.get(i).getOptionId())) {
                                if (filterModelArrayList.get(i).getFilterKey().equals("customFields")) {
                                    // Skips a field that was already grouped from an earlier
                                    // position.
                                    if (isFieldAdded(customarray, filterModelArrayList.get(i).getSpecificFilterId())) {
                                        continue;
                                    }
                                    JSONObject fieldsobj = new JSONObject();
                                    fieldsobj.put("fieldId", filterModelArrayList.get(i).getSpecificFilterId());
                                    int k;
                                    // Collects option ids for this field's customFields entries from
                                    // position i to the end. optionidsarray is reset per field.
                                    optionidsarray = new JSONArray();
                                    for(k=i;k<filterModelArrayList.size();k++) {
                                        if (filterModelArrayList.get(k).getFilterKey().equals("customFields") && filterModelArrayList.get(k).getSpecificFilterId().equals(fieldsobj.getString("fieldId"))) {
                                            optionidsarray.put(filterModelArrayList.get(k).getOptionId());

                                        }
                                        // optionIds is added only once at least one id has been
                                        // collected; later iterations put the same array under the
                                        // key again.
                                        if(optionidsarray.length()>0) {
                                            fieldsobj.put("optionIds", optionidsarray);
                                        }
                                    }
                                    customarray.put(fieldsobj);
                                    // Later entries of the same field are skipped when the outer
                                    // loop reaches them.
                                } else if (bundle.containsKey(filterModelArrayList.get(i).getFilterKey())) {
                                    // Repeated non-custom keys are joined with commas, in the
                                    // order they are first seen.
                                    String value = bundle.getString(filterModelArrayList.get(i).getFilterKey()) + "," + filterModelArrayList.get(i).getOptionId();
                                    bundle.putString(filterModelArrayList.get(i).getFilterKey(), value);
                                } else {
                                    bundle.putString(filterModelArrayList.get(i).getFilterKey(), filterModelArrayList.get(i).getOptionId());
                                }
                            }
                        }
                        if(customarray.length()>0){
                            // The JSON array is sent as one URL-encoded UTF-8 string parameter.
                            bundle.putString("customFields",  URLEncoder.encode(customarray.toString(),"UTF-8"));
                        }
                    }
                    String request = ConnectAPIHandler.INSTANCE.getBoardTasksCountUrl(bundle);
                    JsonRequest jsonRequest = new JsonRequest();
                    RestRequestCallback callback = new RestRequestCallback(){

                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // A reply without boardTasksCount is ignored entirely and does not
                                // advance the join.
                                if (response != null && response.has("boardTasksCount")) {
                                    if (boardOldModel == null)
                                        boardOldModel = new BoardOldModel();

                                    // Only the first key found, checked in this order, is stored
                                    // as the section count array.
                                    if(response.getJSONObject("boardTasksCount").has("sections")){
                                        boardOldModel.setSectionTaskCountArray(response.getJSONObject("boardTasksCount").optJSONArray("sections"));
                                    }else if (response.getJSONObject("boardTasksCount").has("priorities")){
                                        boardOldModel.setSectionTaskCountArray(response.getJSONObject("boardTasksCount").optJSONArray("priorities"));
                                    }else if (response.getJSONObject("boardTasksCount").has("taskStatus")){
                                        boardOldModel.setSectionTaskCountArray(response.getJSONObject("boardTasksCount").optJSONArray("taskStatus"));
                                    }else if(response.getJSONObject("boardTasksCount").has("duedates")){
                                        boardOldModel.setSectionTaskCountArray(response.getJSONObject("boardTasksCount").optJSONArray("duedates"));
                                    }else if(response.getJSONObject("boardTasksCount").has("taskAssignees")){
                                        boardOldModel.setSectionTaskCountArray(response.getJSONObject("boardTasksCount").optJSONArray("taskAssignees"));
                                    }else {
                                        // When none of the known keys is present, the counts
                                        // become an empty array; a failure result is logged with
                                        // devReason, else reason, else errorCode.
                                        if(response.getJSONObject("boardTasksCount").has("result") && response.getJSONObject("boardTasksCount").getString("result").equalsIgnoreCase("failure") ){
                                            addAnalyticsEvent("boardTasksCount",response.getJSONObject("boardTasksCount").optString("devReason",response.getJSONObject("boardTasksCount").optString("reason",response.getJSONObject("boardTasksCount").optString("errorCode",""))));
                                        }
                                        boardOldModel.setSectionTaskCountArray(new JSONArray());
                                    }
                                    // Two-phase join with setAPIResponse: the first response to
                                    // arrive only sets canCallBack, and the second one fires the
                                    // callback and resets the flag. Errors take part in the same
                                    // join.
                                    if (canCallBack){ canCallBack=false;  callBackEmpty.onClickBack();  }else {canCallBack=true;}
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // errorData builds a fresh failure model, so a count error marks the
                            // whole load as failed even if the sections arrived first.
                            errorData(getUnknownError());
                            if (canCallBack){ canCallBack=false;  callBackEmpty.onClickBack();  }else {canCallBack=true;}
                        }
                    };
                    jsonRequest.requestPost(context, "boardTasksCount", request, callback);
                }
            }else{
                canCallBack = true;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds a failure object with the localized unknown-error reason; it returns null only if
     * building the object throws.
     */
    JSONObject getUnknownError() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("result", "failure");
            obj.put("reason", context.getResources().getString(R.string.unknown_error));
            return obj;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Replaces boardOldModel with a new failure model instead of updating it, so any sections or
     * counts stored earlier are dropped. The reason falls back to the generic something-went-wrong
     * text when the object has none.
     */
    void errorData(JSONObject response) {
        try {
            setSuccess(false);
            boardOldModel = new BoardOldModel();
            boardOldModel.setResult("failure");
            boardOldModel.setReason(response.optString("reason", context.getString(R.string.something_went_wrong)));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public BoardOldModel getBoardOldModel() {
        return boardOldModel;
    }

    public void setBoardOldModel(BoardOldModel boardOldModel) {
        this.boardOldModel = boardOldModel;
    }

    /**
     * Handles the sections reply. A "failure" result is logged and turned into a failure model;
     * anything else counts as success and is copied into the model. A reply without the
     * boardSections key changes nothing and does not advance the join.
     */
    private void setAPIResponse(JSONObject response) {
        try {
            if (response.has("boardSections")) {
                // A missing result counts as success, because the default empty string never
                // equals "failure".
                if ((response.getJSONObject("boardSections").optString("result", "")).equalsIgnoreCase("failure")) {
                    addAnalyticsEvent("boardSections",response.getJSONObject("boardSections").optString("devReason",response.getJSONObject("boardSections").optString("reason",response.getJSONObject("boardSections").optString("errorCode",""))));
                    errorData(response.getJSONObject("boardSections"));
                } else {
                    // isSuccess must be set before setRespToModel, which copies the data fields
                    // only when it is true.
                    setSuccess(true);
                    setRespToModel(response.getJSONObject("boardSections"));
                }
                if (canCallBack){ canCallBack=false;  callBackEmpty.onClickBack();  }else {canCallBack=true;}
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reuses an existing model, so counts stored by a count reply that arrived earlier survive.
     * Each board attribute is set to null when its key is missing from the reply.
     */
    private void setRespToModel(JSONObject response) {
        try {
            if (boardOldModel == null)
                boardOldModel = new BoardOldModel();
            boardOldModel.setResponseData(response);
            if (isSuccess) {
                boardOldModel.setMembers(response.has("members") ? response.getJSONArray("members") : null);
                boardOldModel.setSectionsArray(response.has("sections") ? response.getJSONArray("sections") : null);
                boardOldModel.setStatsObj(response.has("stats") ? response.getJSONObject("stats") : null);
                boardOldModel.setBoardObj(response.has("board") ? response.getJSONObject("board") : null);
                boardOldModel.setTagsArray(response.has("tags") ? response.getJSONArray("tags") : null);
                boardOldModel.setStatusArray(response.has("board") && response.getJSONObject("board").has("customStatus") && response.getJSONObject("board").getJSONObject("customStatus").has("options") ? response.getJSONObject("board").getJSONObject("customStatus").getJSONArray("options") : null);
                boardOldModel.setStatusFieldId(response.has("board") && response.getJSONObject("board").has("customStatus") && response.getJSONObject("board").getJSONObject("customStatus").has("id") ? response.getJSONObject("board").getJSONObject("customStatus").getString("id") : null);
                boardOldModel.setPriorityArray(response.has("board") && response.getJSONObject("board").has("customPriority") && response.getJSONObject("board").getJSONObject("customPriority").has("options") ? response.getJSONObject("board").getJSONObject("customPriority").getJSONArray("options") : null);
                boardOldModel.setPriorityFieldId(response.has("board") && response.getJSONObject("board").has("customPriority") && response.getJSONObject("board").getJSONObject("customPriority").has("id") ? response.getJSONObject("board").getJSONObject("customPriority").getString("id") : null);
                // An empty customFields array is stored as null, the same as a missing one.
                boardOldModel.setCustomFieldsArray(response.has("board") && response.getJSONObject("board").has("customFields") && response.getJSONObject("board").getJSONArray("customFields").length()>0 ? response.getJSONObject("board").getJSONArray("customFields") : null);
                // True only when permissionInfo.canCreateSection is present and true.
                boardOldModel.setCanCreateSection(response.has("board") && response.getJSONObject("board").has("permissionInfo") && response.getJSONObject("board").getJSONObject("permissionInfo").has("canCreateSection") && response.getJSONObject("board").getJSONObject("permissionInfo").optBoolean("canCreateSection",false) ? true : false);
                return;
            }

            // Reached only when isSuccess is false; it marks the reused model as failed.
            boardOldModel.setResult("failure");
            boardOldModel.setReason(response.optString("reason", context.getString(R.string.something_went_wrong)));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Linear scan of the custom fields grouped so far; an object without fieldId compares as an
     * empty string.
     */
    private boolean isFieldAdded(JSONArray customarray, String fieldId) {
        for (int j = 0; j < customarray.length(); j++) {
            JSONObject obj = customarray.optJSONObject(j);
            if (obj != null && obj.optString("fieldId").equals(fieldId)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<TasksFilterModel> getFilterModelArrayList() {
        return filterModelArrayList;
    }

    public void setFilterModelArrayList(ArrayList<TasksFilterModel> filterModelArrayList) {
        this.filterModelArrayList = filterModelArrayList;
    }

    /**
     * Setting false before a new pair of requests makes the next pair need two replies again
     * before the callback fires.
     */
    public void setCanCallBack(boolean canCallBack) {
        this.canCallBack = canCallBack;
    }

    /**
     * Returns the view type given to setViewType, or null if none was set.
     */
    public String isViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * Logs an "Error" event in the "Board" group that names the API; the Error key is left out
     * when the message is empty.
     */
    void addAnalyticsEvent(String apiName, String message){
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("ApiName",apiName);
            if(!StringUtils.isEmpty(message)) {
                eventObject.put("Error", message);
            }
            JanalyticsUtil.trackEvent("Error","Board",eventObject);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
}
