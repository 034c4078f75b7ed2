/*
 * Builds townhall list, single-townhall and single-stream requests from parameters that callers
 * set beforehand through the setters, sends them with JsonRequest, and turns the JSON replies into
 * the view models held in this object's fields. Every reply that gets parsed is followed by a
 * callback to callBackJSONObject with a small object whose "result" is "success" or "failure",
 * sometimes with "modifiedTime". The caller then reads the parsed data through the getters, so
 * setters go first, then a call method, then getters once the callback fires. A stream-list reply
 * is merged into the current stream list rather than replacing it blindly, with pinned posts kept
 * ahead of ordinary ones.
 */
package com.zoho.zohopulse.main.townhall;

import android.app.Activity;
import android.os.Bundle;

import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.model.TownhallDashboardListModel;
import com.zoho.zohopulse.main.model.TownhallStreamModel;
import com.zoho.zohopulse.main.model.TownhallViewModel;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TownhallListController {
    private Activity activityContext;
    /**
     * Sent as "modifiedTime" in list requests when not empty; replies echo their own value in the
     * callback object, which the caller can feed back here for the next request.
     */
    private String modifiedTime;
    /**
     * Sent with list requests, and also read by setSingleStreamArrayList, where only "all" enables
     * placing new pinned posts among the existing pinned ones.
     */
    private String filterType;
    private String townhallId;
    private String townhallUrl;
    private String sortType;
    private String streamId;
    /**
     * When set, copied into the single-stream JSON as "selectedCommentId" before that JSON is
     * parsed.
     */
    private String selectedCommentId;
    private CallBackJSONObject callBackJSONObject;
    /**
     * Replaced on each upcoming, live, completed or townhalls reply; stays null until the first
     * such reply.
     */
    private ArrayList<TownhallViewModel> townhallViewModelArrayList;
    private TownhallDashboardListModel dashboardListModel;
    /**
     * Both the merge input and the merge result: setSingleStreamArrayList reads it, and
     * callTownhallApi stores the merged list back into it.
     */
    private ArrayList<TownhallStreamModel> townhallSingleStreamModelArrayList;
    /**
     * Starts as an empty model and is replaced only when a success reply carries a "partition"
     * object.
     */
    private TownhallViewModel townhallViewModel;
    /**
     * Created eagerly and filled in place by calTownhallSingleStreamApi, so getTownhallStreamModel
     * never returns null.
     */
    private TownhallStreamModel townhallStreamModel = new TownhallStreamModel();
    private String apiName, searchString;

    /**
     * apiName picks both the endpoint and the key under which the reply is read;
     * callBackJSONObject receives every result object.
     */
    public TownhallListController(String apiName, CallBackJSONObject callBackJSONObject, Activity activityContext) {
        this.apiName = apiName;
        this.activityContext = activityContext;
        dashboardListModel = new TownhallDashboardListModel();
        townhallViewModel = new TownhallViewModel();
        this.callBackJSONObject = callBackJSONObject;

    }

    /**
     * Only sent for the "searchTownhalls" api, trimmed and URL-encoded.
     */
    void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    /**
     * Requests one stream with all its comments, including unapproved ones, and parses it into
     * townhallStreamModel; streamId must be set beforehand, as it is the only per-call parameter.
     */
    void calTownhallSingleStreamApi() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putInt("version", 2);
            bundle.putBoolean("includeUnapproved", true);
            bundle.putBoolean("needAllComments", true);
            bundle.putBoolean("isThread", true);
            bundle.putString("streamId", streamId);

            String url = ConnectAPIHandler.INSTANCE.getSingleStreams(bundle);
            RestRequestCallback restRequestCallback = new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject responseObj) {
                    try {
                        JSONObject object = new JSONObject();
                        if (responseObj != null) {
                            if (responseObj.has("singleStream")) {
                                if (responseObj.getJSONObject("singleStream").has("stream")) {
                                    // Injecting the id into the JSON lets the stream parser see
                                    // which comment was chosen alongside the rest of the stream
                                    // data.
                                    if (!StringUtils.isEmpty(getSelectedCommentId()))
                                        responseObj.getJSONObject("singleStream").getJSONObject("stream").put("selectedCommentId", getSelectedCommentId());
                                    townhallStreamModel.getTownhallStreamObject(activityContext, responseObj.getJSONObject("singleStream").getJSONObject("stream"));
                                    object.put("result", "success");
                                } else if (responseObj.getJSONObject("singleStream").has("result") && responseObj.getJSONObject("singleStream").getString("result").equalsIgnoreCase("failure")) {
                                    object = responseObj.getJSONObject("singleStream");
                                }
                            } else {
                                object.put("result", "failure");
                            }
                            // Runs only for a non-null reply, after the model is filled, so the
                            // caller can read getTownhallStreamModel inside the callback.
                            callBackJSONObject.getStringValue(object);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onError(String error) {
                    // Network or request errors are reported as the same plain failure object used
                    // for bad replies.
                    try {
                        JSONObject objFailure = new JSONObject();
                        objFailure.put("result", "failure");
                        callBackJSONObject.getStringValue(objFailure);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            };
            JsonRequest jsonRequest = new JsonRequest();
            jsonRequest.requestPost(activityContext, "singleStream", url, restRequestCallback);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds the list URL from whichever parameters are non-empty and sends it; with an empty
     * apiName nothing is sent and no callback fires.
     */
    void callTownhallApi() {
        try {
            String url;
            if (!StringUtils.isEmpty(apiName)) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());

                // partitionUrl takes priority: if both URL and id are set, only the URL is sent.
                if (!StringUtils.isEmpty(getTownhallUrl())) {
                    bundle.putString("partitionUrl", getTownhallUrl());
                } else if (!StringUtils.isEmpty(getTownhallId())) {
                    bundle.putString("partitionId", getTownhallId());
                }

                if (!StringUtils.isEmpty(getSortType())) {
                    bundle.putString("sortType", getSortType());
                }

                if (!StringUtils.isEmpty(getFilterType())) {
                    bundle.putString("filterType", getFilterType());
                }

                if (!StringUtils.isEmpty(getModifiedTime())) {
                    bundle.putString("modifiedTime", getModifiedTime());
                }
                if (apiName.equals("searchTownhalls") && !StringUtils.isEmpty(searchString)) {
                    // URLEncoder with "UTF-8" turns spaces into "+" and escapes reserved
                    // characters, so "town hall " becomes "town+hall".
                    bundle.putString("query", URLEncoder.encode(searchString.trim(), "UTF-8"));
                }
                url = ConnectAPIHandler.INSTANCE.getTownHallListUrl(apiName, bundle);
                callTownhallApi(url);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads the reply object stored under apiName and picks the first matching shape in a fixed
     * order: dashboard, upcoming, live, completed, a success reply (single townhall), streams,
     * townhalls; anything else is a failure.
     */
    private void callTownhallApi(String url) {
        RestRequestCallback restRequestCallback = new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.has(apiName)) {
                        // Matched by api name rather than by content; this path's callback is sent
                        // from setValuesToDashboardTownhallModel.
                        if (apiName.equals("dashboardTownhalls")) {
                            setValuesToDashboardTownhallModel(response.getJSONObject("dashboardTownhalls"));
                        } else if (response.getJSONObject(apiName).has("upcoming") && response.getJSONObject(apiName).get("upcoming") instanceof JSONArray) {
                            townhallViewModelArrayList = setValuesToTownhallViewModel(response.getJSONObject(apiName).getJSONArray("upcoming"));
                            JSONObject obj = new JSONObject();
                            if (!StringUtils.isEmpty(response.getJSONObject(apiName).optString("modifiedTime", "")))
                                obj.put("modifiedTime", response.getJSONObject(apiName).getString("modifiedTime"));
                            obj.put("result", "success");
                            callBackJSONObject.getStringValue(obj);
                        } else if (response.getJSONObject(apiName).has("live") && response.getJSONObject(apiName).get("live") instanceof JSONArray) {
                            townhallViewModelArrayList = setValuesToTownhallViewModel(response.getJSONObject(apiName).getJSONArray("live"));
                            JSONObject obj = new JSONObject();
                            if (!StringUtils.isEmpty(response.getJSONObject(apiName).optString("modifiedTime", ""))) {
                                obj.put("modifiedTime", response.getJSONObject(apiName).getString("modifiedTime"));
                            }
                            obj.put("result", "success");
                            callBackJSONObject.getStringValue(obj);
                        } else if (response.getJSONObject(apiName).has("completed") && response.getJSONObject(apiName).get("completed") instanceof JSONArray) {
                            townhallViewModelArrayList = setValuesToTownhallViewModel(response.getJSONObject(apiName).getJSONArray("completed"));
                            JSONObject obj = new JSONObject();
                            if (!StringUtils.isEmpty(response.getJSONObject(apiName).optString("modifiedTime", "")))
                                obj.put("modifiedTime", response.getJSONObject(apiName).getString("modifiedTime"));
                            obj.put("result", "success");
                            callBackJSONObject.getStringValue(obj);
                        } else if (response.getJSONObject(apiName).optString("result", "failure").equals("success")) {
                            // Without "partition" the previous townhallViewModel is kept and only
                            // its permission flags below are overwritten.
                            if (response.getJSONObject(apiName).has("partition")) {
                                townhallViewModel = setTownhallViewModel(response.getJSONObject(apiName).getJSONObject("partition"));
                            }

                            // setTownhallViewModel always returns a model, so this only guards the
                            // field itself before the setters below use it.
                            if (townhallViewModel == null)
                                townhallViewModel = new TownhallViewModel();

                            townhallViewModel.setCanMarkAsMustRead(response.getJSONObject(apiName).optBoolean("canMarkAsMustRead", false));
                            townhallViewModel.setCanSchedulePost(response.getJSONObject(apiName).optBoolean("canSchedule", false));

                            // Streams are optional here; without them the stream list keeps its
                            // current contents.
                            if (response.getJSONObject(apiName).has("streams") && response.getJSONObject(apiName).get("streams") instanceof JSONArray) {
                                townhallSingleStreamModelArrayList = setSingleStreamArrayList(response.getJSONObject(apiName).getJSONArray("streams"));
                            }
                            JSONObject obj = new JSONObject();
                            obj.put("result", "success");
                            if (!StringUtils.isEmpty(response.getJSONObject(apiName).optString("modifiedTime", "")))
                                obj.put("modifiedTime", response.getJSONObject(apiName).getString("modifiedTime"));
                            callBackJSONObject.getStringValue(obj);
                        } else if (response.getJSONObject(apiName).has("streams") && response.getJSONObject(apiName).get("streams") instanceof JSONArray) {
                            townhallSingleStreamModelArrayList = setSingleStreamArrayList(response.getJSONObject(apiName).getJSONArray("streams"));
                            JSONObject obj = new JSONObject();
                            if (!StringUtils.isEmpty(response.getJSONObject(apiName).optString("modifiedTime", "")))
                                obj.put("modifiedTime", response.getJSONObject(apiName).getString("modifiedTime"));
                            obj.put("result", "success");
                            callBackJSONObject.getStringValue(obj);
                        } else if (response.getJSONObject(apiName).has("townhalls")) {
                            townhallViewModelArrayList = setValuesToTownhallViewModel(response.getJSONObject(apiName).getJSONArray("townhalls"));
                            JSONObject obj = new JSONObject();
                            if (!StringUtils.isEmpty(response.getJSONObject(apiName).optString("modifiedTime", "")))
                                obj.put("modifiedTime", response.getJSONObject(apiName).getString("modifiedTime"));
                            obj.put("result", "success");
                            callBackJSONObject.getStringValue(obj);
                        } else {
                            JSONObject obj = new JSONObject();
                            obj.put("result", "failure");
                            callBackJSONObject.getStringValue(obj);
                        }
                    } else {
                        JSONObject objFailure = new JSONObject();
                        objFailure.put("result", "failure");
                        callBackJSONObject.getStringValue(objFailure);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String error) {
                try {
                    JSONObject objFailure = new JSONObject();
                    objFailure.put("result", "failure");
                    callBackJSONObject.getStringValue(objFailure);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        };

        JsonRequest jsonRequest = new JsonRequest();
        // The request is a POST with an empty JSON body; all parameters travel in the URL built
        // earlier.
        jsonRequest.requestPost(activityContext, apiName, new JSONObject(), 0, url, restRequestCallback);
    }

    /**
     * Merges a newly fetched stream page into townhallSingleStreamModelArrayList and returns the
     * merged list; new posts are split by canFixAtTop into pinned and ordinary so pinned ones can
     * be placed ahead of old ordinary posts. Null or empty input returns an empty list.
     */
    private ArrayList<TownhallStreamModel> setSingleStreamArrayList(JSONArray streamArray) {
        ArrayList<TownhallStreamModel> streamModelArrayList = new ArrayList<>();
        ArrayList<TownhallStreamModel> mustReadList = new ArrayList<>();
        ArrayList<TownhallStreamModel> normalPostList = new ArrayList<>();
        if (streamArray != null) {
            try {
                if (streamArray.length() > 0) {
                    for (int i = 0; i < streamArray.length(); i++) {
                        JSONObject data = streamArray.getJSONObject(i);
                        TownhallStreamModel streamModel = new TownhallStreamModel();
                        streamModel.getTownhallStreamObject(activityContext, data);
                        // Order within each group follows the array order of the reply.
                        if (streamModel.canFixAtTop()) {
                            mustReadList.add(streamModel);
                        } else {
                            normalPostList.add(streamModel);
                        }
                    }

                    // Index of the first non-pinned post in the current list; new pinned posts go in before it
                    int toPosition = -1;
                    // With no existing list, the result is simply new pinned posts followed by new
                    // ordinary posts.
                    if (townhallSingleStreamModelArrayList != null && townhallSingleStreamModelArrayList.size() > 0) {
                        // For any other filter toPosition stays -1, so the whole old list is kept
                        // ahead of the new posts.
                        if (getFilterType() != null && getFilterType().equals("all")) {
                            for (int i = 0; i < townhallSingleStreamModelArrayList.size(); i++) {
                                if (!townhallSingleStreamModelArrayList.get(i).canFixAtTop()) {
                                    toPosition = i;
                                    break;
                                }
                            }
                        }

                        // Example: old [P1, P2, N1], new [P3, N2] with filter "all": toPosition is
                        // 2, giving P1, P2, then P3, then N1, then N2.
                        if (toPosition > 0) {
                            if (toPosition > 1) {
                                streamModelArrayList.addAll(townhallSingleStreamModelArrayList.subList(0, toPosition));
                            } else {
                                streamModelArrayList.add(townhallSingleStreamModelArrayList.get(0));
                            }
                        } else {
                            streamModelArrayList.addAll(townhallSingleStreamModelArrayList);
                        }

                        if (mustReadList.size() > 0) {
                            streamModelArrayList.addAll(mustReadList);
                        }

                        // The old ordinary posts from toPosition onward go after the new pinned
                        // ones, so pinned posts stay grouped at the top.
                        if (toPosition > 0) {
                            streamModelArrayList.addAll(townhallSingleStreamModelArrayList.subList(toPosition, townhallSingleStreamModelArrayList.size()));
                        }

                    } else if (mustReadList.size() > 0) {
                        streamModelArrayList.addAll(mustReadList);
                    }

                    // New ordinary posts always go last, after every old post.
                    if (normalPostList.size() > 0) {
                        streamModelArrayList.addAll(normalPostList);
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        return streamModelArrayList;
    }

    /**
     * Copies one partition JSON object into a new TownhallViewModel; keys checked with has are set
     * only when present, the flags below default to false when absent, and a type error stops
     * filling but still returns the partly filled model.
     */
    private TownhallViewModel setTownhallViewModel(JSONObject partitionObj) {
        TownhallViewModel viewModel = new TownhallViewModel();
        try {
            if (partitionObj.has("id"))
                viewModel.setId(partitionObj.getString("id"));

            if (partitionObj.has("name"))
                viewModel.setName(partitionObj.getString("name"));

            if (partitionObj.has("partitionUrl"))
                viewModel.setPartitionUrl(partitionObj.getString("partitionUrl"));

            if (partitionObj.has("status"))
                viewModel.setStatus(partitionObj.getString("status"));

            if (partitionObj.has("typeOrd"))
                viewModel.setTypeOrd(partitionObj.getInt("typeOrd"));

            // optBoolean yields false for a missing key, so each permission is off unless the
            // reply grants it.
            viewModel.setUserFollow(partitionObj.optBoolean("isUserFollow", false));
            viewModel.setCanFollow(partitionObj.optBoolean("canFollow", false));
            viewModel.setFollowing(partitionObj.optBoolean("isFollowing", false));
            viewModel.setPrivate(partitionObj.optBoolean("isPrivate", false));
            viewModel.setCanArchive(partitionObj.optBoolean("canArchive", false));
            viewModel.setCanStop(partitionObj.optBoolean("canStop", false));
            viewModel.setCanStart(partitionObj.optBoolean("canStart", false));
            viewModel.setCanRestart(partitionObj.optBoolean("canRestart", false));
            viewModel.setModerationEnabled(partitionObj.optBoolean("isModerationEnabled", false));
            viewModel.setSessionStatus(partitionObj.optString("sessionStatus", ""));
            viewModel.setAdmin(partitionObj.optBoolean("isAdmin", false));
            viewModel.setAnonymousEnabled(partitionObj.optBoolean("isAnonymousEnabled", false));
            viewModel.setCanPost(partitionObj.optBoolean("canPost", false));
            viewModel.setArchived(partitionObj.optBoolean("isArchived", false));
            viewModel.setCanAnswer(partitionObj.optBoolean("canAnswer", false));
            viewModel.setSample(partitionObj.optBoolean("isSample", false));
            viewModel.setCanManage(partitionObj.optBoolean("canManage", false));
            viewModel.setCanEnableModeration(partitionObj.optBoolean("canEnableModeration", false));
            viewModel.setCanDelete(partitionObj.optBoolean("canDelete", false));
            viewModel.setCanShowNotifPrefs(partitionObj.optBoolean("canShowNotifPref", false));
            viewModel.setCanPostSpecialType(partitionObj.optBoolean("canPostSpecialType", false));

            // Private members are stored only when "users" is non-empty; an empty array leaves the
            // model's default.
            if (partitionObj.has("members") && partitionObj.getJSONObject("members").has("users") &&
                    partitionObj.getJSONObject("members").getJSONArray("users").length() > 0) {
                viewModel.setPrivateMembers(partitionObj.getJSONObject("members").getJSONArray("users"));
            }

            if (partitionObj.has("desc"))
                viewModel.setDesc(partitionObj.getString("desc"));

            if (partitionObj.has("startTime"))
                viewModel.setStartTime(partitionObj.getLong("startTime"));

            if (partitionObj.has("formattedStartTime"))
                viewModel.setFormattedStartTime(partitionObj.getString("formattedStartTime"));

            if (partitionObj.has("logoType"))
                viewModel.setLogoType(partitionObj.getInt("logoType"));

            if (partitionObj.has("logo"))
                viewModel.setLogo(partitionObj.getString("logo"));

            if (partitionObj.has("bgColor"))
                viewModel.setBgColor(partitionObj.getString("bgColor"));

            if (partitionObj.has("logoId"))
                viewModel.setLogoId(partitionObj.getInt("logoId"));

            if (partitionObj.has("panelMembers"))
                viewModel.setPanelMembers(partitionObj.getJSONArray("panelMembers"));

            if (partitionObj.has("streamsCount"))
                viewModel.setStreamsCount(partitionObj.getInt("streamsCount"));

            // Author details come from a nested object; a missing "userDetails" leaves author
            // name, id and custom-image flag at defaults.
            if (partitionObj.has("userDetails")) {
                if (partitionObj.getJSONObject("userDetails").has("name"))
                    viewModel.setAuthorName(partitionObj.getJSONObject("userDetails").getString("name"));

                if (partitionObj.getJSONObject("userDetails").has("id"))
                    viewModel.setAuthorId(partitionObj.getJSONObject("userDetails").getString("id"));

                viewModel.setHasCustomImg(partitionObj.getJSONObject("userDetails").optBoolean("hasCustomImg", false));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return viewModel;
    }

    /**
     * Turns each array element into a model in order; if one element fails, the models parsed
     * before it are still returned.
     */
    private ArrayList<TownhallViewModel> setValuesToTownhallViewModel(JSONArray partitionsArray) {
        ArrayList<TownhallViewModel> townhallViewModelArrayList = new ArrayList<>();
        if (partitionsArray != null) {
            try {
                for (int i = 0; i < partitionsArray.length(); i++) {
                    JSONObject partitionObj = partitionsArray.getJSONObject(i);
                    TownhallViewModel viewModel = setTownhallViewModel(partitionObj);
                    townhallViewModelArrayList.add(viewModel);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        return townhallViewModelArrayList;
    }

    /**
     * Fills dashboardListModel from up to three sections, each under its own wrapper key; a
     * missing section leaves the earlier list and hasMore flag for that section untouched.
     */
    private void setValuesToDashboardTownhallModel(JSONObject responseObj) {
        if (responseObj != null) {
            try {
                if (responseObj.has("liveTownhalls")) {
                    if (responseObj.getJSONObject("liveTownhalls").has("live")) {
                        // A non-empty modifiedTime in a section is read as the sign that more
                        // items exist for it.
                        if (responseObj.getJSONObject("liveTownhalls").has("modifiedTime") &&
                                !StringUtils.isEmpty(responseObj.getJSONObject("liveTownhalls").getString("modifiedTime")))
                            dashboardListModel.setHasMoreLive(true);
                        else dashboardListModel.setHasMoreLive(false);

                        ArrayList<TownhallViewModel> liveArray = setValuesToTownhallViewModel(responseObj.getJSONObject("liveTownhalls").getJSONArray("live"));
                        dashboardListModel.setLiveArray(liveArray);
                    }
                }

                if (responseObj.has("upcomingTownhalls")) {
                    if (responseObj.getJSONObject("upcomingTownhalls").has("upcoming")) {
                        if (responseObj.getJSONObject("upcomingTownhalls").has("modifiedTime") &&
                                !StringUtils.isEmpty(responseObj.getJSONObject("upcomingTownhalls").getString("modifiedTime")))
                            dashboardListModel.setHasMoreUpcoming(true);
                        else dashboardListModel.setHasMoreUpcoming(false);

                        ArrayList<TownhallViewModel> upcomingArray = setValuesToTownhallViewModel(responseObj.getJSONObject("upcomingTownhalls").getJSONArray("upcoming"));
                        dashboardListModel.setUpcomingArray(upcomingArray);
                    }
                }

                if (responseObj.has("completedTownhalls")) {
                    if (responseObj.getJSONObject("completedTownhalls").has("completed")) {
                        if (responseObj.getJSONObject("completedTownhalls").has("modifiedTime") &&
                                !StringUtils.isEmpty(responseObj.getJSONObject("completedTownhalls").getString("modifiedTime")))
                            dashboardListModel.setHasMoreCompleted(true);
                        else dashboardListModel.setHasMoreCompleted(false);

                        ArrayList<TownhallViewModel> completedArray = setValuesToTownhallViewModel(responseObj.getJSONObject("completedTownhalls").getJSONArray("completed"));
                        dashboardListModel.setCompletedArray(completedArray);
                    }
                }

                // Sent once after all three sections are read; a parsing exception skips it, and a
                // null object sends nothing.
                JSONObject successObj = new JSONObject();
                successObj.put("result", "success");
                callBackJSONObject.getStringValue(successObj);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Valid after a list callback reports success; null before any list reply.
     */
    ArrayList<TownhallViewModel> getTownhallViewModels() {
        return townhallViewModelArrayList;
    }

    TownhallDashboardListModel getDashboardListModel() {
        return dashboardListModel;
    }

    /**
     * Seeds the list that the next stream reply merges into; copying into a new ArrayList means
     * later changes to the caller's list object do not affect the merge, and null becomes an empty
     * list.
     */
    void setTownhallSingleStreamModelArrayList(ArrayList<TownhallStreamModel> townhallSingleStreamModelArrayList) {
        if(townhallSingleStreamModelArrayList != null) {
            this.townhallSingleStreamModelArrayList = new ArrayList<>(townhallSingleStreamModelArrayList);
        }else{
            this.townhallSingleStreamModelArrayList = new ArrayList<>();
        }
    }

    /**
     * Returns the live field, not a copy, so changes through it alter the next merge's input.
     */
    ArrayList<TownhallStreamModel> getSingleStreamArrayList() {
        return townhallSingleStreamModelArrayList;
    }

    /**
     * Holds the last parsed partition plus the canMarkAsMustRead and canSchedule flags from the
     * reply.
     */
    TownhallViewModel getTownhallViewModel() {
        return townhallViewModel;
    }

    /**
     * Filled by calTownhallSingleStreamApi; read it once that call's callback has reported
     * success.
     */
    TownhallStreamModel getTownhallStreamModel() {
        return townhallStreamModel;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    private String getSortType() {
        return sortType;
    }

    void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getFilterType() {
        return filterType;
    }

    /**
     * Affects both the request and how setSingleStreamArrayList merges pinned posts.
     */
    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    private String getTownhallId() {
        return townhallId;
    }

    /**
     * Used only when townhallUrl is empty.
     */
    void setTownhallId(String townhallId) {
        this.townhallId = townhallId;
    }

    private String getTownhallUrl() {
        return townhallUrl;
    }

    void setTownhallUrl(String townhallUrl) {
        this.townhallUrl = townhallUrl;
    }

    /**
     * Required before calTownhallSingleStreamApi.
     */
    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }

    private String getSelectedCommentId() {
        return selectedCommentId;
    }

    void setSelectedCommentId(String selectedCommentId) {
        this.selectedCommentId = selectedCommentId;
    }

}
