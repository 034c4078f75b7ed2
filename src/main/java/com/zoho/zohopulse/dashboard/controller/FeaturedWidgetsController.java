/*
 * Sends a dashboard request and parses the reply into one featured widget model, which it reports
 * through the ControllerParserCallBack methods a subclass supplies. commonExecutionAPIMethod
 * stores the name and status callback and posts the request. parseResponse routes by name to
 * getResult, which reads one object under the sub key and hands it to parseFiles. Both names lead
 * to a single-object parse, so the "dashboardWidgets" case expects an object under
 * "customwidgets".
 */
package com.zoho.zohopulse.dashboard.controller;

import android.content.Context;

import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.ApiConstants;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.dashboard.model.FeaturedWidgetsModel;
import com.zoho.zohopulse.dashboard.model.QuickLinksDashboardModel;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.files.callback.ControllerParserCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FeaturedWidgetsController implements StringConstants, ControllerParserCallBack, ApiConstants {

    Context context;
    /**
     * Replaced on every request in commonExecutionAPIMethod, and null until then.
     */
    ApiCallStatusCallBack apiCallStatusCallBack;

    String fragName;

    /**
     * Never changed in this class, so success reports carry whatever setPageIndex last stored.
     */
    int pageIndex;

    /**
     * Start time of the latest request, passed to requestPost as a string.
     */
    long timeInMilli;
    FeaturedWidgetsController(Context context) {
        this.context = context;
    }


    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The fields are stored before the POST is sent, so the reply handlers see this request's
     * values. A transport error is reported as a parse failure with the text "error".
     */
    public void commonExecutionAPIMethod(String URL, final String fragName, final ApiCallStatusCallBack apiCallStatusCallBack){
        this.fragName = fragName;
        this.apiCallStatusCallBack = apiCallStatusCallBack;
        timeInMilli = System.currentTimeMillis();
        RestRequestCallback restRequestCallback = new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Dispatch uses the requested fragName and ignores unknown names.
                    parseResponse(response, fragName);
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String e) {
                onJsonParseFailed("error",fragName);
            }
        };
        JsonRequest r = new JsonRequest();
        r.requestPost(context, String.valueOf(timeInMilli), fragName,URL, restRequestCallback);
    }

    /**
     * Names are compared case-insensitively. "dashboardWidgets" looks under "customwidgets", and
     * "featuredPosts" looks under "widget".
     */
    private void parseResponse(JSONObject result,String fragName){
        try {
            if(fragName.equalsIgnoreCase("dashboardWidgets")){
                getResult(result,"dashboardWidgets","customwidgets",fragName);
            }else if(fragName.equalsIgnoreCase("featuredPosts")) {
                getResult(result,"featuredPosts","widget",fragName);
            }
        }catch (Exception e){
            onJsonParseFailed("error",fragName);
            PrintStackTrack.printStackTrack(e);
        }
    }


    public void getResult(JSONObject jsonObject,String parentKey,String subKey,String fragName){
        try{
            if(jsonObject.has(parentKey)){
                JSONObject dashboardWidgets = jsonObject.getJSONObject(parentKey);
                // A sub key holding an array instead of an object throws here, and that is
                // reported as a parse failure. Missing data is reported with the current page index,
                // not -1.
                if(dashboardWidgets.has(subKey)){
                    parseFiles(dashboardWidgets.getJSONObject(subKey),pageIndex);
                }else if(dashboardWidgets.has("response")){
                    onJsonParsedSuccess(dashboardWidgets,fragName,pageIndex,false);
                }else{
                    onJsonParsedSuccess(null,fragName,pageIndex,false);
                }
            }else{
                onJsonParsedSuccess(null,fragName,pageIndex,false);
            }
        }catch (Exception e){
            onJsonParseFailed("error",fragName);
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds one model from the object with the same defaults as the base parser: empty strings,
     * -1 for type and page fields, false for flags and 0 for counts. The success report uses the
     * stored fragName field and the pageIndex argument. Errors such as a quickLinks value that is
     * not an array are only logged, so no callback follows.
     */
    public void parseFiles(JSONObject fileJSONObject,int pageIndex){
        try{
            FeaturedWidgetsModel widgetsModel = new FeaturedWidgetsModel(null);
            QuickLinksDashboardModel quickLinksDashboardModel;
            JSONArray quickLInksArray;
            widgetsModel = new FeaturedWidgetsModel(null);
            widgetsModel.setWidgetId(fileJSONObject.optString("widgetId", ""));
            widgetsModel.setWidgetName(fileJSONObject.optString("widgetName", ""));
            widgetsModel.setwType(fileJSONObject.optInt("wType", -1));
            widgetsModel.setWidgetType(fileJSONObject.optString("widgetType", ""));
            widgetsModel.setFeaturedWidget(fileJSONObject.optBoolean("isFeaturedWidget", false));
            widgetsModel.setSlideWidget(fileJSONObject.optBoolean("isSlideWidget", false));
            widgetsModel.setPageIndex(fileJSONObject.optInt("pageIndex", -1));
            widgetsModel.setEnable(fileJSONObject.optBoolean("isEnable", false));
            // fileJSONObject is reassigned to each link in the loop, so every widget field must be
            // read above this point.
            if(fileJSONObject.has("quickLinks")) {
                quickLInksArray = fileJSONObject.getJSONArray("quickLinks");
                ArrayList<QuickLinksDashboardModel> quickLinksDashboardModelArrayList = new ArrayList<>();
                for (int j = 0; j < quickLInksArray.length(); j++) {
                    quickLinksDashboardModel = new QuickLinksDashboardModel(null);
                    fileJSONObject = quickLInksArray.getJSONObject(j);
                    quickLinksDashboardModel.setLinkId(fileJSONObject.optString("linkId", ""));
                    quickLinksDashboardModel.setLinkName(fileJSONObject.optString("linkName", ""));
                    quickLinksDashboardModel.setPosition(fileJSONObject.optInt("position", -1));
                    quickLinksDashboardModel.setLikeCount(fileJSONObject.optInt("likeCount", 0));
                    quickLinksDashboardModel.setCommentCount(fileJSONObject.optInt("commentCount", 0));
                    quickLinksDashboardModel.setViewCount(fileJSONObject.optInt("viewCount", 0));
                    quickLinksDashboardModel.setUrl(fileJSONObject.optString("url", ""));
                    quickLinksDashboardModel.setLinkUrl(fileJSONObject.optString("linkUrl", ""));
                    quickLinksDashboardModel.setStreamUrl(fileJSONObject.optString("streamUrl", ""));
                    quickLinksDashboardModel.setStreamId(fileJSONObject.optString("streamId", ""));
                    quickLinksDashboardModel.setStreamType(fileJSONObject.optString("streamType", ""));
                    quickLinksDashboardModel.setExpiryTime(fileJSONObject.optString("expiryTime", ""));
                    quickLinksDashboardModel.setImageModifiedTime(fileJSONObject.optString("imageModifiedTime", ""));
                    quickLinksDashboardModel.setThumbNailId(fileJSONObject.optString("thumbnailId", ""));
                    // The link type is read from the "linkType" key, as in the base parser.
                    quickLinksDashboardModel.setLinkType(fileJSONObject.optInt("linkType", -1));
                    quickLinksDashboardModelArrayList.add(quickLinksDashboardModel);
                }
                widgetsModel.setQuickLinksModelArrayList(quickLinksDashboardModelArrayList);
            }
            onJsonParsedSuccess(widgetsModel, fragName, pageIndex, false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
