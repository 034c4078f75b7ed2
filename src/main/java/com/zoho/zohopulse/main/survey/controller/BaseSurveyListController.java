/*
 * Fetches a survey list with a POST request and turns the reply into data for a subclass.
 * commonExecutionAPIMethod stores the fragment name and status callback in fields, then sends the
 * request. On success, getResult unwraps the surveys object and either hands the array to
 * parseFiles or reports an empty or raw result; replies end in the subclass's onJsonParsedSuccess
 * or onJsonParseFailed. Each call replaces the stored callback and fragment name, so a reply is
 * reported through whichever was stored last.
 */
package com.zoho.zohopulse.main.survey.controller;

import android.content.Context;

import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.ApiConstants;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.files.callback.ControllerParserCallBack;
import com.zoho.zohopulse.main.survey.model.SurveyModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseSurveyListController implements StringConstants, ControllerParserCallBack, ApiConstants
{
    ApiCallStatusCallBack apiCallStatusCallBack;
    /**
     * Passed to JsonRequest on every request.
     */
    Context conext;
    long timeInMilli;
    String fragName;

    BaseSurveyListController(Context context)
    {
        conext = context;
    }

    public void commonExecutionAPIMethod(String url, final String fragName, ApiCallStatusCallBack callBack)
    {
        // Stored because parseFiles has no fragName parameter and tags its result with this field.
        this.fragName = fragName;
        this.apiCallStatusCallBack = callBack;
        timeInMilli = System.currentTimeMillis();

        RestRequestCallback requestCallback = new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try
                {
                    // Unwraps {"surveys": {...}} using the same key at both levels. The fragment
                    // name passed on comes from the reply's own fragName key, empty when absent,
                    // rather than from this method's parameter.
                    getResult(jsonObject, "surveys", "surveys", jsonObject.optString("fragName"));

                }
                catch (Exception e)
                {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String s) {
                // Any request error is reported with the fixed text "error" instead of the message
                // s.
                onJsonParseFailed("error", fragName);
            }
        };
        JsonRequest jsonRequest = new JsonRequest();
        // Posts an empty JSON object as the body; the reply comes back through requestCallback.
        jsonRequest.requestPost(conext, fragName, new JSONObject(), 0, url, requestCallback);

    }

    /**
     * Routes a reply by its shape. {"surveys":{"pageIndex":2,"surveys":[...]}} goes to parseFiles
     * with page 2. {"surveys":{"pageIndex":2,"response":...}} passes the inner object itself as
     * data. An inner object with neither key passes null with its page index. A reply without the
     * outer key passes null with page -1. Exceptions are only logged, so no callback follows them.
     */
    public void getResult(JSONObject object, String key, String actualKey, String fragName)
    {
        try
        {
            if(object.has(key))
            {
                JSONObject obj = object.getJSONObject(key);
                // Falls back to -1 when the reply carries no page index.
                int pageIndex = obj.optInt("pageIndex",-1);
                if (obj.has(actualKey))
                {
                    JSONArray jsonArray = obj.getJSONArray(actualKey);
                    parseFiles(jsonArray,pageIndex);
                }
                else
                {
                    if(obj.has("response"))
                    {
                        onJsonParsedSuccess(obj, fragName, pageIndex,false);
                    }
                    else
                    {
                        onJsonParsedSuccess(null, fragName, pageIndex,false);
                    }
                }
            }
            else
            {
                onJsonParsedSuccess(null, fragName, -1,false);
            }
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds one SurveyModel per array item, with missing keys falling back to empty strings or
     * false. A null or empty array reports null data rather than an empty list, so readers of the
     * response must handle null.
     */
    public void parseFiles(JSONArray jsonArray,int pageIndex)
    {
        try {
            if(jsonArray != null && jsonArray.length()>0) {
                ArrayList<SurveyModel> filesList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A null Parcel skips parcel reading, so the model starts with empty strings.
                    SurveyModel model = new SurveyModel(null);
                    JSONObject responseItem = jsonArray.getJSONObject(i);
                    model.setSurveyId(responseItem.optString("id", ""));
                    model.setSurveyName(responseItem.optString("name", ""));
                    model.setFormatedTime(responseItem.optString("formattedTime", ""));
                    model.setResponseCount(responseItem.optString("type", ""));


                    if (responseItem.has("userDetails")) {
                        // Read as text and parsed only when it begins with a brace, so a value
                        // that is not an object leaves the user fields at their defaults.
                        String attachmentJSON = responseItem.getString("userDetails");
                        if (attachmentJSON.startsWith("{")) {
                            JSONObject attaachmentItem = new JSONObject(attachmentJSON);
                            model.setUserDetailZuid(attaachmentItem.optString("id",""));
                            model.setUserDetailName(attaachmentItem.optString("name",""));
                            model.setUserDetailCanFollow(attaachmentItem.optString("canFollow",""));
                            model.setHasCustomImg(attaachmentItem.optBoolean("hasCustomImg",false));
                        }
                    }
                    // The same brace check applies to the partition details.
                    if (responseItem.has("partition")) {
                        String attachmentJSON = responseItem.getString("partition");
                        if (attachmentJSON.startsWith("{")) {
                            JSONObject attaachmentItem = new JSONObject(attachmentJSON);
                            model.setPartitionId(attaachmentItem.optString("id",""));
                            model.setPartitionName(attaachmentItem.optString("name",""));
                            model.setPartitionUrl(attaachmentItem.optString("partitionUrl",""));
                            model.setPartitionIsPrivate(attaachmentItem.optBoolean("isPrivate",false));
                        }
                    }

                    model.setCanUpdateResponse(responseItem.optString("canUpdateResponse", ""));
                    model.setEndDate(responseItem.optString("endDate", ""));
                    model.setIsEnded(responseItem.optBoolean("isEnded",false));
                    model.setPublished(responseItem.optBoolean("isPublished",false));
                    model.setUniqueUrl(responseItem.optString("uniqueUrl",""));
                    model.setCanDelete(responseItem.optBoolean("canDelete",false));
                    model.setCanPublish(responseItem.optBoolean("canPublish",false));
                    filesList.add(model);

                }

                onJsonParsedSuccess(filesList, fragName, pageIndex,false);

            } else
                onJsonParsedSuccess(null, fragName, pageIndex,false);

        } catch (Exception e) {
            // An exception in any item drops the whole list, and no callback is made.
            PrintStackTrack.printStackTrack(e);
        }
    }
}
