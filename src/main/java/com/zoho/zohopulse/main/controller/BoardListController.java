/*
 * Builds the ordered rows of a task board listing from two chained network calls and reports the
 * outcome through a callback. The chain is fetchBoardMetaInfo, then fetchBoardListWithCategories
 * (partitions and categories), then fetchBoardList (task counts), which rebuilds boardModelList
 * and calls callBackEmpty.onClickBack. The partition request must finish before the count request,
 * because parseBoardTasksCount reads userPartitionWithCategoryList when the count response is
 * parsed. isSuccess records whether the count stage parsed; callers read it, along with the list,
 * once the callback fires.
 */
package com.zoho.zohopulse.main.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackEmpty;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.model.BoardListItemModel;
import com.zoho.zohopulse.main.model.BoardModel;
import com.zoho.zohopulse.main.tasks.listorganizer.ui.BoardListingActivity;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoardListController {

    /**
     * Rows in display order: fixed task rows first, then one row per partition. The list is
     * cleared and refilled on each myTasksCount success response.
     */
    private ArrayList<BoardListItemModel> boardModelList = new ArrayList<>();
    private Context context;
    private CallBackEmpty callBackEmpty;
    private BoardListingActivity boardListingActivity;
    /**
     * Stays false until a myTasksCount response parses. Every failure path sets it back to false
     * before notifying.
     */
    private boolean isSuccess = false;
    /**
     * Raw partitions array from the userPartitionsWithCategory response. It keeps its old value,
     * or null, when that call fails, and then only the fixed task rows are built.
     */
    private JSONArray userPartitionWithCategoryList;

    /**
     * The fetch chain starts here only when the context is a BaseActivity. For any other context
     * nothing loads until fetchBoardMetaInfo is called. Exceptions are printed and swallowed.
     */
    public BoardListController(Context context, CallBackEmpty callBackEmpty, BoardListingActivity boardListingActivity) {
        try {
            this.callBackEmpty = callBackEmpty;
            this.boardListingActivity = boardListingActivity;
            this.context = context;
            if (context instanceof BaseActivity) {
                fetchBoardMetaInfo();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    private void parseTaskCountResponse(JSONObject taskCountJSON) {
        try {
            setSuccess(true);
            try {
                String myTasks = context.getString(R.string.my_tasks);
                int myTaskCount = taskCountJSON.has("myTaskCount") ? taskCountJSON.getInt("myTaskCount") : 0;
                addTaskModelObj("-1", myTasks, myTaskCount, "", null, null);
                // The private and all tasks rows are left out when either client string resource
                // equals "SDK".
                if (!"SDK".equals(context.getString(R.string.zoho_connect_client_debug))
                        && !"SDK".equals(context.getString(R.string.zoho_connect_client))) {
                    // Private count is the sum of two fields. For example, assignedToMeTaskCount 3
                    // plus assignedByMeTaskCount 2 gives 5.
                    int privateCount = (taskCountJSON.has("assignedToMeTaskCount") ? taskCountJSON.getInt("assignedToMeTaskCount") : 0) + (taskCountJSON.has("assignedByMeTaskCount") ? taskCountJSON.getInt("assignedByMeTaskCount") : 0);
                    addTaskModelObj("-1", context.getString(R.string.private_tasks), privateCount, "", null, null);
                    int all_tasks = taskCountJSON.has("allTaskCount") ? taskCountJSON.getInt("allTaskCount") : 0;
                    addTaskModelObj("-1", context.getString(R.string.all_tasks), all_tasks, "", null, null);
                }

                // The plan limit is stored in preferences as a JSON string. The checklist row
                // appears only when that string is non-empty and its canShowMyChecklists flag is
                // true.
                SharedPreferences preferences = AppController.getInstance().applicationContext.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, 0);
                if (preferences != null && preferences.contains(PulseConstants.SHARED_PREFS_PLAN_LIMIT) && !StringUtils.isEmpty(preferences.getString(PulseConstants.SHARED_PREFS_PLAN_LIMIT, ""))) {
                    JSONObject plan = new JSONObject(preferences.getString(PulseConstants.SHARED_PREFS_PLAN_LIMIT, ""));
                    if (plan.optBoolean("canShowMyChecklists", false)) {
                        String myChekLists = context.getString(R.string.my_checklists);
                        int checkListCount = taskCountJSON.has("checklistAssignedToMeCount") ? taskCountJSON.getInt("checklistAssignedToMeCount") : 0;
                        addTaskModelObj("-1", myChekLists, checkListCount, "", null, null);
                    }
                }

                // These two rows use id "-1" and count 0 and act as uppercase section labels ahead
                // of the partition rows.
                String tasksIFollow = context.getString(R.string.tasks_i_follow).toUpperCase();
                addTaskModelObj("-1", tasksIFollow, 0, "", null, null);

                String boards = context.getString(R.string.boards).toUpperCase();
                addTaskModelObj("-1", boards, 0, "", null, null);

                // Board counts are an object keyed by partition id. When it is absent, null is
                // passed and every partition row gets count 0.
                JSONObject boardTasksCountJSON = taskCountJSON.has("assignedTaskCountInBoard") ? taskCountJSON.getJSONObject("assignedTaskCountInBoard") : null;
                parseBoardTasksCount(boardTasksCountJSON);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds one row and appends it. With no subPartitionJSON, the row and a matching JSON are
     * built from the arguments. Otherwise the JSON is a category object: Gson turns it into a row
     * with its subPartition children, each child's count is looked up in boardTasksCount, and the
     * last child is flagged. In both cases the same JSON also becomes the row's BoardModel
     * response data.
     */
    private void addTaskModelObj(String id, String name, int count, String type, JSONObject subPartitionJSON, JSONObject boardTasksCount) {
        try {
            BoardListItemModel threeDots = null;
            if (subPartitionJSON == null) {
                subPartitionJSON = new JSONObject();
                subPartitionJSON.put("id", id);
                subPartitionJSON.put("name", name);
                subPartitionJSON.put("count", count);
                subPartitionJSON.put("type", type);
                threeDots = new BoardListItemModel();
                threeDots.setId(id);
                threeDots.setName(name);
                threeDots.setCount(count);
                threeDots.setType(type);
            } else {
                // The flag is written into the caller's object, which is the element held in
                // userPartitionWithCategoryList, so the stored array carries isCollapsed from then
                // on.
                subPartitionJSON.put("isCollapsed", true);
                threeDots = new Gson().fromJson(String.valueOf(subPartitionJSON), BoardListItemModel.class);
                if (threeDots != null && threeDots.getSubPartition() != null && threeDots.getSubPartition().size() > 0) {
                    if (boardTasksCount != null) {
                        for (int i = 0; i < threeDots.getSubPartition().size(); i++) {
                            ((BoardListItemModel)threeDots.getSubPartition().get(i)).setCount(getBoardTaskCountFromId(((BoardListItemModel)threeDots.getSubPartition().get(i)).getId(), boardTasksCount));
                        }
                    }
                    ((BoardListItemModel)threeDots.getSubPartition().get(threeDots.getSubPartition().size() - 1)).setLastItem(true);
                }
            }
            // In the category case the name and count arguments are unused; the row's values come
            // from the JSON.
            threeDots.setResponseData(new Gson().fromJson(String.valueOf(subPartitionJSON), BoardModel.class));
            if (threeDots.getName().equals(context.getString(R.string.boards).toUpperCase()) && !threeDots.getId().equals("-1")) {
            }
            boardModelList.add(threeDots);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The result of the meta info call is ignored. Its arrival only moves the chain on to the
     * partition request.
     */
    private CallBackJSONObject boardMetaInfoCallBack = jsonResult -> {
        try {
            fetchBoardListWithCategories();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    };

    /**
     * Public entry point that restarts the whole chain, for example to reload after the
     * constructor ran.
     */
    public void fetchBoardMetaInfo() {
        try {
            ApiUtils.getBoards(context, boardMetaInfoCallBack);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The partition type defaults to "PROJECT". CATEGORY entries keep their children, and the
     * category row itself has count 0. Every other entry becomes a flat row whose count comes from
     * the board counts object. For example, id "12" with counts {"12":4} gives a row with count 4.
     */
    private void parseBoardTasksCount(JSONObject boardTasksCountJSON) {
        try {
            if (userPartitionWithCategoryList != null && userPartitionWithCategoryList.length() > 0) {
                for (int i = 0; i < userPartitionWithCategoryList.length(); i++) {
                    String partitionId = userPartitionWithCategoryList.getJSONObject(i).getString("id");
                    if (userPartitionWithCategoryList.getJSONObject(i).optString("type", "PROJECT").equals("CATEGORY")) {
                        String partitionName = userPartitionWithCategoryList.getJSONObject(i).getString("name");
                        String partitionType = userPartitionWithCategoryList.getJSONObject(i).optString("type", "PROJECT");
                        JSONObject jsonObject = userPartitionWithCategoryList.getJSONObject(i);
                        addTaskModelObj(partitionId, partitionName, 0, partitionType, jsonObject, boardTasksCountJSON);
                    } else {
                        addTaskModelObj(partitionId, userPartitionWithCategoryList.getJSONObject(i).getString("name"), getBoardTaskCountFromId(partitionId, boardTasksCountJSON), "", null, null);
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Scans the keys linearly for an exact string match. It returns 0 when the object is null, the
     * id is absent, or getInt fails. For example, with counts {"7":2}, id "7" gives 2 and id "8"
     * gives 0.
     */
    private int getBoardTaskCountFromId(String partitionId, JSONObject boardTasksCountJSON) {
        if (boardTasksCountJSON == null) {
            return 0;
        }
        try {
            Iterator keys = boardTasksCountJSON.keys();
            while (keys.hasNext()) {
                String countKey = (String) keys.next();
                if (countKey != null && countKey.equals(partitionId)) {
                    return boardTasksCountJSON.getInt(countKey);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }

    /**
     * Partitions are requested with partitionType 5 for the current scope. Both the success and
     * error handlers go on to fetchBoardList, so counts still load when partitions fail. With no
     * network the chain ends at once with failure.
     */
    private void fetchBoardListWithCategories() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putInt("partitionType", 5);
            String partitionList = ConnectAPIHandler.INSTANCE.getUserPartitionWithCategory(bundle);

            if (NetworkUtil.isInternetavailable(context)) {
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback requestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            if (response.has("userPartitionsWithCategory")) {
                                // On a failure result, the partitions array is not replaced and an
                                // analytics event records devReason, falling back to reason and
                                // then errorCode.
                                if(!response.getJSONObject("userPartitionsWithCategory").optString("result", "").equalsIgnoreCase("failure")) {
                                    userPartitionWithCategoryList = response.getJSONObject("userPartitionsWithCategory").optJSONArray("partitions");
                                } else {
                                    // The nested optString calls make the first present field win,
                                    // with an empty string when none is present.
                                    addAnalyticsEvent("userPartitionsWithCategory", response.getJSONObject("userPartitionsWithCategory").optString("devReason", response.getJSONObject("userPartitionsWithCategory").optString("reason",response.getJSONObject("userPartitionsWithCategory").optString("errorCode", ""))));
                                }
                            }
                            fetchBoardList();
                        } catch (Exception e) {
                            fetchBoardList();
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        try {
                            // The error text is parsed only when it looks like a JSON object. If
                            // the Activity cast or the parse throws, the catch block still
                            // continues to fetchBoardList.
                            if(!StringUtils.isEmpty(errorMsg) && errorMsg.startsWith("{") && errorMsg.endsWith("}")) {
                                JSONObject jsonObject = new JSONObject(errorMsg);
                                APIErrorHandler errorHandler = new APIErrorHandler((Activity) context);
                                errorHandler.handleErrorAndShowMessage(jsonObject);
                            }
                            fetchBoardList();
                        } catch (Exception e) {
                            fetchBoardList();
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                };
                JSONObject partitionJSONParam = new JSONObject();
                jsonRequest.requestPost(context, "userPartitionsWithCategory", partitionJSONParam, 0, partitionList, requestCallback);
            } else {
                setSuccess(false);
                callBackEmpty.onClickBack();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Final stage of the chain: it requests the task counts, rebuilds the rows, and notifies
     * callBackEmpty with isSuccess already set.
     */
    private void fetchBoardList() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            String taskCountList = ConnectAPIHandler.INSTANCE.getMyTasksCount(bundle);
            if (NetworkUtil.isInternetavailable(context)) {
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback requestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Clearing first stops repeated loads from appending duplicate rows.
                            // Failure paths after this point leave the list empty.
                            boardModelList.clear();
                            if (response.has("myTasksCount")) {
                                // A failure result is logged, shown through APIErrorHandler, and
                                // marked unsuccessful, and no rows are built.
                                if(response.getJSONObject("myTasksCount").optString("result", "").equalsIgnoreCase("failure")) {
                                    addAnalyticsEvent("myTasksCount", response.getJSONObject("myTasksCount").optString("devReason", response.getJSONObject("myTasksCount").optString("reason",response.getJSONObject("myTasksCount").optString("errorCode", ""))));
                                    APIErrorHandler errorHandler = new APIErrorHandler((Activity) context);
                                    errorHandler.handleErrorAndShowMessage(response.getJSONObject("myTasksCount"));
                                    setSuccess(false);
                                } else {
                                    parseTaskCountResponse(response.getJSONObject("myTasksCount"));
                                }
                            } else {
                                // A response without the myTasksCount key is treated as a failure,
                                // with an empty list.
                                setSuccess(false);
                            }
                            callBackEmpty.onClickBack();
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        try {
                            if(!StringUtils.isEmpty(errorMsg) && errorMsg.startsWith("{") && errorMsg.endsWith("}")) {
                                JSONObject jsonObject = new JSONObject(errorMsg);
                                APIErrorHandler errorHandler = new APIErrorHandler((Activity) context);
                                errorHandler.handleErrorAndShowMessage(jsonObject);
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                        // These run outside the try block, so the caller is notified even when the
                        // error text cannot be parsed or shown.
                        setSuccess(false);
                        callBackEmpty.onClickBack();
                    }
                };
                String apiName = "myTasksCount";
                // The count request uses the four-argument requestPost form, which sends the built
                // request string with no separate JSON body.
                jsonRequest.requestPost(context, apiName, taskCountList, requestCallback);
            } else {
                setSuccess(false);
                callBackEmpty.onClickBack();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Replaces the list reference. A later successful load clears and refills whichever list was
     * set here.
     */
    public void setBoardModelList(ArrayList<BoardListItemModel> boardModelList) {
        this.boardModelList = boardModelList;
    }

    public ArrayList<BoardListItemModel> getBoardModelList() {
        return boardModelList;
    }

    public JSONArray getUserPartitionWithCategoryList() {
        return userPartitionWithCategoryList;
    }

    /**
     * A successful partitions response overwrites a list set here before parsing happens.
     */
    public void setUserPartitionWithCategoryList(JSONArray list) {
        userPartitionWithCategoryList = list;
    }

    /**
     * The Error property is added only when the error text is non-empty. The event is always
     * tagged "Error" under "Board".
     */
    void addAnalyticsEvent(String apiName, String error) {
        try {
            JSONObject eventProps = new JSONObject();
            eventProps.put("ApiName", apiName);
            if (!StringUtils.isEmpty(error)) {
                eventProps.put("Error", error);
            }
            JanalyticsUtil.trackEvent("Error", "Board", eventProps);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
