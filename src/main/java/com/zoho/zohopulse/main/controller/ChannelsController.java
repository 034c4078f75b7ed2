/*
 * Fetches the current scope's channel list with one userChannels POST and turns each channel JSON
 * object into a ChannelModel kept in channelModelList. The outcome is recorded in isSuccess and
 * reported through callBackEmpty.onClickBack; the caller then reads isSuccess and
 * getChannelModelList. Being offline, a request error and a server failure each mark failure and
 * call back. Server failures may also show a message and are logged as analytics events.
 */
package com.zoho.zohopulse.main.controller;

import android.app.Activity;
import android.content.Context;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackEmpty;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.model.ChannelModel;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelsController {

    Context context;
    CallBackEmpty callBackEmpty;
    boolean isSuccess = false;
    /**
     * Holds the last parsed channel; each setSingleChannel call overwrites it.
     */
    ChannelModel channelModel;
    /**
     * Accumulates parsed channels; a new list replaces it on each successful reply.
     */
    ArrayList<ChannelModel> channelModelList = new ArrayList<>();

    public ChannelsController(Context context, CallBackEmpty callBackEmpty) {
        this.callBackEmpty = callBackEmpty;
        this.context = context;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Marks success before parsing. If reading an array element throws, the remaining items are
     * skipped but success stays true.
     */
    public void parseChannelResponse(JSONArray channelsArray) {
        try {
            setSuccess(true);
            for (int i = 0; i < channelsArray.length(); i++)
                setSingleChannel(channelsArray.getJSONObject(i));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Builds one ChannelModel and appends it to the list; an exception inside drops only this
     * channel.
     */
    public void setSingleChannel(JSONObject channelObj) {
        try {
            channelModel = new ChannelModel();
            // A '#' is always prefixed here, so the default primary colour has its own '#' removed
            // first: a primary of "#1A73E8" gives the default "1A73E8", which is stored as
            // "#1A73E8".
            channelModel.setBgColor("#" + channelObj.optString("bgColor", CommonUtilUI.getPrimaryColorString().replace("#", "")));
            // Without a logo, one is derived from the channel name.
            channelModel.setLogo(channelObj.optString("logo", CommonUtils.getNameLogo(channelObj.optString("name", ""))));
            channelModel.setItemId(channelObj.optString("id", ""));
            channelModel.setName(channelObj.optString("name", ""));
            channelModel.setChatId(channelObj.optString("chatId", ""));
            if (channelObj.has("desc")) {
                channelModel.setDesc(channelObj.getString("desc"));
            }
            channelModelList.add(channelModel);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    public void fetchChannels() {
        try {
            String reqUrl = ConnectAPIHandler.INSTANCE.userChannels(AppController.getInstance().currentScopeId);
            if (NetworkUtil.isInternetavailable(context)) {
                JsonRequest jsonRequest = new JsonRequest();
                RestRequestCallback restRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // The list is reset for each reply, so repeated fetches do not pile up
                            // duplicates.
                            channelModelList = new ArrayList<>();
                            if (response.has("userChannels")) {
                                if (response.getJSONObject("userChannels").has("channels"))
                                    parseChannelResponse(response.getJSONObject("userChannels").getJSONArray("channels"));
                                else {
                                    // The handler needs context to be an Activity. A toast follows
                                    // only when the handler returns false and the result is
                                    // "failure".
                                    boolean validSession = new APIErrorHandler((Activity) context).handleErrorAndShowMessage(response.getJSONObject("userChannels"));
                                    addAnalyticsEvent("userChannels",response.getJSONObject("userChannels").optString("devReason",response.getJSONObject("userChannels").optString("reason",response.getJSONObject("userChannels").optString("errorCode",context.getResources().getString(R.string.something_went_wrong)))));
                                    if (!validSession && response.getJSONObject("userChannels").optString("result", "").equalsIgnoreCase("failure")) {
                                        CommonUtilUI.showToast(response.getJSONObject("userChannels").optString("reason", context.getResources().getString(R.string.something_went_wrong)));
                                    }
                                    setSuccess(false);
                                }
                            } else {
                                setSuccess(false);
                            }
                            callBackEmpty.onClickBack();
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        try {
                            // Only a string that looks like a JSON object is parsed and passed to
                            // the error handler; other error text is ignored, but failure is still
                            // reported.
                            if (!StringUtils.isEmpty(error) && error.startsWith("{") && error.endsWith("}")) {
                                JSONObject jsonObject = new JSONObject(error);
                                new APIErrorHandler((Activity) context).handleErrorAndShowMessage(jsonObject);
                            }
                            setSuccess(false);
                            callBackEmpty.onClickBack();
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                };
                jsonRequest.requestPost(context, "userChannels", reqUrl, restRequestCallback);
            }else{
                // When offline, the caller is told at once and no request is sent.
                setSuccess(false);
                callBackEmpty.onClickBack();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public ArrayList<ChannelModel> getChannelModelList() {
        return channelModelList;
    }

    /**
     * Logs an "Error" event in the "Channel" group that names the API; the Error key is omitted
     * for an empty message.
     */
    void addAnalyticsEvent(String apiName, String message){
        try {
            JSONObject eventObject = new JSONObject();
            eventObject.put("ApiName",apiName);
            if(!StringUtils.isEmpty(message)) {
                eventObject.put("Error", message);
            }
            JanalyticsUtil.trackEvent("Error","Channel",eventObject);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

}
