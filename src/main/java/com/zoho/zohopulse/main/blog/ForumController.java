/*
 * Fetches one page of forum posts for a list type and accumulates them across pages. callForumApi
 * builds the request parameters from the list type, category and pagination cursor. The response
 * handler then updates the cursor, appends the returned blogs to forumArray and reports a small
 * result object to the CallBackJSONObject given at construction. The caller reads the cursor and
 * the accumulated array back through the getters after that callback. Setting the array to null
 * before a call makes the next page replace the list rather than extend it.
 */
package com.zoho.zohopulse.main.blog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumController {

    /**
     * Accumulated posts across pages. After the first page it is the very array taken from the
     * response, and later pages are appended into it, so any holder of that reference sees them
     * too.
     */
    private JSONArray forumArray = new JSONArray();
    private CallBackJSONObject callBackJSONObject;
    private Context context;
    private String  apiType;
    /**
     * Cursor sent with the next request and replaced by each response that carries the list type
     * key; when it is null or empty, no cursor parameter is sent.
     */
    private String  paginationFetchTime;
    /**
     * Sent only for the recentBlogs list type.
     */
    private String  categoryId;

    public ForumController(CallBackJSONObject callBackJSONObject, String apiType ,Activity context){
        this.callBackJSONObject=callBackJSONObject;
        this.apiType=apiType;
        this.context=context;
    }
    /**
     * The activity must implement CallBackJSONObject or the cast throws; apiType stays null here
     * and callForumApi dereferences it, so setApiType has to be called first.
     */
    public ForumController(Activity context){
        this.callBackJSONObject=(CallBackJSONObject) context;
        this.context=context;
    }

    public String getApiType() {
        return apiType;
    }

    public void setApiType(String apiType) {
        this.apiType = apiType;
    }

    /**
     * Results arrive asynchronously through callBackJSONObject.getStringValue; when
     * getForumListUrl returns null, no request is made and no callback is delivered.
     */
    public void callForumApi(){

            Bundle urlBundle=new Bundle();
            urlBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        // bookmarkedBlogs requests carry no page size; other list types ask for 20 items.
        if(!apiType.equals("bookmarkedBlogs"))
            urlBundle.putInt("limit", 20);

        if(!StringUtils.isEmpty(categoryId)) {
            if(apiType.equals("recentBlogs"))
                urlBundle.putString("categoryId", categoryId);
        }
        if(!StringUtils.isEmpty(paginationFetchTime))
            urlBundle.putString("paginationFetchTime", paginationFetchTime);

            String finalURL = ConnectAPIHandler.INSTANCE.getForumListUrl(apiType, urlBundle);
            if (finalURL != null) {
                RestRequestCallback callback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject responseObj) {
                        try {
                            // A null response delivers nothing to the callback.
                            if (responseObj != null) {
                                JSONObject successObj = new JSONObject();
                                // The payload is nested under a key equal to apiType; if that key
                                // is absent, the answer is reported as a failure and logged with a
                                // generic error text.
                                if (responseObj.has(apiType)) {
                                    // A response without a cursor clears it, which the fragment
                                    // reads as the last page.
                                    if (responseObj.getJSONObject(apiType).has("paginationFetchTime")) {
                                        setPaginationFetchTime(responseObj.getJSONObject(apiType).getString("paginationFetchTime"));
                                    }else{
                                        setPaginationFetchTime(null);
                                    }
                                    // A blogs array marks success and is merged into forumArray; a
                                    // nested object with neither blogs nor a failure result yields
                                    // an empty result object with no result key.
                                    if (responseObj.getJSONObject(apiType).has("blogs") ) {
                                        if (responseObj.getJSONObject(apiType).has("blogs")) {
                                            JSONArray topicsArray = responseObj.getJSONObject(apiType).getJSONArray("blogs");
                                            setArrayResult(topicsArray);
                                        }
                                    successObj.put("result", "success");
                                    } else if(responseObj.getJSONObject(apiType).has("result") && responseObj.getJSONObject(apiType).getString("result").equalsIgnoreCase("failure")){
                                        successObj.put("result", "failure");
                                        if(responseObj.getJSONObject(apiType).has("reason")){
                                            successObj.put("reason", responseObj.getJSONObject(apiType).getString("reason"));
                                        }
                                        // The analytics error text falls back from devReason to
                                        // reason to errorCode and then to an empty string, in
                                        // which case no Error field is logged.
                                        addAnalyticsEvent(apiType,responseObj.getJSONObject(apiType).optString("devReason", responseObj.getJSONObject(apiType).optString("reason", responseObj.getJSONObject(apiType).optString("errorCode", ""))));
                                    }
                                } else {
                                    addAnalyticsEvent(apiType, AppController.getInstance().applicationContext.getString(R.string.something_went_wrong));
                                    successObj.put("result", "failure");
                                }
                                callBackJSONObject.getStringValue(successObj);
                            }
                        } catch(Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

                    @Override
                    public void onError(String errorStatus) {
                        try {
                            JSONObject failureObj = new JSONObject();
                            failureObj.put("result", "failure");
                            callBackJSONObject.getStringValue(failureObj);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                };
                // The fourth argument is 0 for the bookmarked, interested-topics and followed
                // lists and 1 for all others; the body is an empty JSON object.
                new JsonRequest().requestPost(context, apiType, new JSONObject(), apiType.equals("bookmarkedBlogs") || apiType.equals("blogInterestedTopics") ||
                        apiType.equals("blogPostsIFollow") ? 0
                        : 1, finalURL, callback);
            }
    }



        /**
         * Appends when forumArray already holds items, otherwise adopts the incoming array itself.
         * For example, 20 held items plus a page of 20 give 40, while a null or empty forumArray
         * simply becomes the new page. An element that is not a JSON object throws midway, leaving
         * the items before it appended.
         */
        public void setArrayResult(JSONArray jsonArray){
        try{
        if(forumArray==null) {
            forumArray =new JSONArray();
        }
        if(forumArray.length()>0){
            for(int i=0;i<jsonArray.length();i++){
                forumArray.put(jsonArray.getJSONObject(i));
            }
        }else {
            forumArray=jsonArray;
        }
                }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setForumArray(JSONArray forumArray) {
        this.forumArray = forumArray;
    }

    public String getPaginationFetchTime() {
        return paginationFetchTime;
    }

    public void setPaginationFetchTime(String paginationFetchTime) {
        this.paginationFetchTime = paginationFetchTime;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public JSONArray getForumArray() {
        return forumArray;
    }

    /**
     * Logs a List/Forum analytics event carrying the API name, adding Error only when the text is
     * non-empty.
     */
    void addAnalyticsEvent(String apiName, String errorValue)
    {
        try
        {
            JSONObject hashmap = new JSONObject();
            hashmap.put("ApiName", apiName);
            if(!StringUtils.isEmpty(errorValue)) {
                hashmap.put("Error", errorValue);
            }
            JanalyticsUtil.trackEvent("List", "Forum",hashmap);
        } catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
