/*
 * Posts a dashboard request and turns the JSON reply into dashboard models, which it hands to the
 * subclass through the ControllerParserCallBack methods. commonExecutionAPIMethod stores the
 * fragment name and status callback, then sends the request. The reply is routed by name through
 * parseResponse to getResult, which picks either a list of widgets (parseFiles) or one featured
 * widget (parseFeatureWidget). The fields set by commonExecutionAPIMethod are shared state read
 * later by the parsers and by subclass callbacks. So that method must run before any reply is
 * handled, and each new call overwrites them for any earlier request still in flight.
 */
package com.zoho.zohopulse.dashboard.controller;

import android.content.Context;

import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.dashboard.model.FeaturedWidgetsModel;
import com.zoho.zohopulse.dashboard.model.QuickLinksDashboardModel;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.files.callback.ControllerParserCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseDashBoardController implements StringConstants, ControllerParserCallBack {

    Context context;
    /**
     * Set per request in commonExecutionAPIMethod, and null until the first request.
     */
    ApiCallStatusCallBack apiCallStatusCallBack;

    /**
     * Name of the latest request. When the parsers report success they pass this field, not their
     * own argument.
     */
    String fragName;

    /**
     * Passed through to the success reports. Nothing in this class changes it, so it holds
     * whatever setPageIndex last stored here.
     */
    int pageIndex;

    /**
     * Start time of the latest request, passed to requestPost as a string.
     */
    long timeInMilli;
    BaseDashBoardController(Context context) {
        this.context = context;
    }


    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The fields are stored first, then the callback is built, then the POST is sent, so the
     * handlers see this request's name and status callback. A transport error is reported straight
     * away as a parse failure with the text "error".
     */
    public void commonExecutionAPIMethod(String URL, final String fragName, final ApiCallStatusCallBack apiCallStatusCallBack){
        this.fragName = fragName;
        this.apiCallStatusCallBack = apiCallStatusCallBack;
        timeInMilli = System.currentTimeMillis();
        RestRequestCallback restRequestCallback = new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The dispatch name comes from the reply's own "fragName" field, not the
                    // requested name. If the reply lacks that field, optString gives an empty
                    // string, which matches neither case in parseResponse, so no callback is made.
                    parseResponse(response, response.optString("fragName"));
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
     * Names are compared case-insensitively, and any name other than these two ends without a
     * success or failure callback. "dashboardWidgets" reads an array under "customwidgets", and
     * "featuredPosts" reads one object under "widget".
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


    /**
     * Both the "dashboardWidgets" and "featuredPosts" cases are routed here. The "widget" sub key
     * means a single featured-widget object. Other sub keys are read as an array of widgets. A
     * missing parent key reports success with a null result and page -1. Exceptions here, such as
     * a sub key of the wrong type, are reported as a parse failure.
     */
    public void getResult(JSONObject jsonObject,String parentKey,String subKey,String fragName){
        try{
            if(jsonObject.has(parentKey)){
                JSONObject dashboardWidgets = jsonObject.getJSONObject(parentKey);
                if(subKey.equalsIgnoreCase("widget")){
                    if(dashboardWidgets.has(subKey)) {
                        parseFeatureWidget(dashboardWidgets.getJSONObject(subKey));
                    }else{
                        onJsonParsedSuccess(null,fragName,-1,false);
                    }
                }else {
                    if (dashboardWidgets.has(subKey)) {
                        parseFiles(dashboardWidgets.getJSONArray(subKey),pageIndex);
                    } else if (dashboardWidgets.has("response")) {
                        onJsonParsedSuccess(dashboardWidgets, fragName, pageIndex, false);
                    } else {
                        onJsonParsedSuccess(null, fragName, -1, false);
                    }
                }
            }else{
                onJsonParsedSuccess(null, fragName, -1, false);
            }
        }catch (Exception e){
            onJsonParseFailed("error",fragName);
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds one FeaturedWidgetsModel per array element and reports the full list at once. Missing
     * keys fall back to defaults: empty strings, -1 for type and page fields, false for flags and
     * 0 for counts. A null or empty array still reports success, with an empty list. An element
     * that is not an object, or a quickLinks value that is not an array, throws. That throw is
     * only logged, so no callback is made for the reply.
     */
    public void parseFiles(JSONArray fileJSONArray, int pageIndex) {
        try {
            if (fileJSONArray != null && fileJSONArray.length() > 0) {
                FeaturedWidgetsModel widgetsModel;
                QuickLinksDashboardModel quickLinksDashboardModel;
                ArrayList<FeaturedWidgetsModel> widgetsModelArrayList = new ArrayList<>();
                JSONObject fileJSONObject;
                JSONArray quickLInksArray;
                ArrayList<QuickLinksDashboardModel> quickLinksDashboardModelArrayList;
                for (int i = 0; i < fileJSONArray.length(); i++) {
                    widgetsModel = new FeaturedWidgetsModel(null);
                    // fileJSONObject is reused for each quick link below, so all widget fields
                    // must be read before the inner loop replaces it. The next outer pass reloads
                    // it from the array.
                    fileJSONObject = fileJSONArray.getJSONObject(i);
                    widgetsModel.setWidgetId(fileJSONObject.optString("widgetId", ""));
                    widgetsModel.setWidgetName(fileJSONObject.optString("widgetName", ""));
                    widgetsModel.setwType(fileJSONObject.optInt("wType", -1));
                    widgetsModel.setWidgetType(fileJSONObject.optString("widgetType", ""));
                    widgetsModel.setFeaturedWidget(fileJSONObject.optBoolean("isFeaturedWidget", false));
                    widgetsModel.setSlideWidget(fileJSONObject.optBoolean("isSlideWidget", false));
                    widgetsModel.setPageIndex(fileJSONObject.optInt("pageIndex", -1));
                    widgetsModel.setEnable(fileJSONObject.optBoolean("isEnable", false));
                    // Widgets without a quickLinks key never get a link list set on the model.
                    if(fileJSONObject.has("quickLinks")) {
                        quickLInksArray = fileJSONObject.getJSONArray("quickLinks");
                        quickLinksDashboardModelArrayList = new ArrayList<>();
                        for (int j = 0; j < quickLInksArray.length(); j++) {
                            // For example, a link holding only "linkId" and "linkName" gets
                            // position -1, all counts 0, empty URL, stream, expiry and thumbnail
                            // strings, and link type -1.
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
                            // The link type is read from the "linkType" key.
                            quickLinksDashboardModel.setLinkType(fileJSONObject.optInt("linkType", -1));
                            quickLinksDashboardModelArrayList.add(quickLinksDashboardModel);
                        }
                        widgetsModel.setQuickLinksModelArrayList(quickLinksDashboardModelArrayList);
                    }
                    widgetsModelArrayList.add(widgetsModel);
                }
                // The stored fragName field is reported here, not the name given to getResult.
                onJsonParsedSuccess(widgetsModelArrayList, fragName, pageIndex, false);
            } else {
                onJsonParsedSuccess(new ArrayList<>(), fragName, pageIndex, false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads one widget object with the same keys and defaults parseFiles uses for each element,
     * and reports the model itself rather than a list, with the stored page index. The link loop
     * uses its own variable, so the widget object stays intact. Failures are only logged, with no
     * callback.
     */
    private void parseFeatureWidget(JSONObject fileJSONObject){
        try{
            FeaturedWidgetsModel widgetsModel = new FeaturedWidgetsModel(null);
            JSONArray quickLInksArray;
                    widgetsModel.setWidgetId(fileJSONObject.optString("widgetId", ""));
                    widgetsModel.setWidgetName(fileJSONObject.optString("widgetName", ""));
                    widgetsModel.setwType(fileJSONObject.optInt("wType", -1));
                    widgetsModel.setWidgetType(fileJSONObject.optString("widgetType", ""));
                    widgetsModel.setFeaturedWidget(fileJSONObject.optBoolean("isFeaturedWidget", false));
                    widgetsModel.setSlideWidget(fileJSONObject.optBoolean("isSlideWidget", false));
                    widgetsModel.setPageIndex(fileJSONObject.optInt("pageIndex", -1));
                    widgetsModel.setEnable(fileJSONObject.optBoolean("isEnable", false));
                    if(fileJSONObject.has("quickLinks")) {
                        quickLInksArray = fileJSONObject.getJSONArray("quickLinks");
                        ArrayList<QuickLinksDashboardModel> quickLinksDashboardModelArrayList = new ArrayList<>();
                        JSONObject fileJSONObject1;
                        for (int j = 0; j < quickLInksArray.length(); j++) {
                            QuickLinksDashboardModel quickLinksDashboardModel = new QuickLinksDashboardModel(null);
                            fileJSONObject1 = quickLInksArray.getJSONObject(j);
                            quickLinksDashboardModel.setLinkId(fileJSONObject1.optString("linkId", ""));
                            quickLinksDashboardModel.setLinkName(fileJSONObject1.optString("linkName", ""));
                            quickLinksDashboardModel.setPosition(fileJSONObject1.optInt("position", -1));
                            quickLinksDashboardModel.setLikeCount(fileJSONObject1.optInt("likeCount", 0));
                            quickLinksDashboardModel.setCommentCount(fileJSONObject1.optInt("commentCount", 0));
                            quickLinksDashboardModel.setViewCount(fileJSONObject1.optInt("viewCount", 0));
                            quickLinksDashboardModel.setUrl(fileJSONObject1.optString("url", ""));
                            quickLinksDashboardModel.setLinkUrl(fileJSONObject1.optString("linkUrl", ""));
                            quickLinksDashboardModel.setStreamUrl(fileJSONObject1.optString("streamUrl", ""));
                            quickLinksDashboardModel.setStreamId(fileJSONObject1.optString("streamId", ""));
                            quickLinksDashboardModel.setStreamType(fileJSONObject1.optString("streamType", ""));
                            quickLinksDashboardModel.setExpiryTime(fileJSONObject1.optString("expiryTime", ""));
                            quickLinksDashboardModel.setImageModifiedTime(fileJSONObject1.optString("imageModifiedTime", ""));
                            quickLinksDashboardModel.setThumbNailId(fileJSONObject1.optString("thumbnailId", ""));
                            // As in parseFiles, the link type comes from the "linkType" key.
                            quickLinksDashboardModel.setLinkType(fileJSONObject1.optInt("linkType", -1));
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
