/*
 * Handles Firebase push messages for the app: it flattens each data payload into a JSONObject,
 * copies key fields (msg, addInfo, rfid, uid, scopeId) into instance fields, updates the launcher
 * badge, and posts a notification plus a group summary. onMessageReceived sets the order:
 * checkNotificationMsgMap fills message and addInfo, badge handling and the logout check read
 * them, handleOtherActions derives rfid, scopeId and summaryId, and only then does handleMessage
 * call sendBundledNotification, which reads those fields. Most state lives in instance fields, and
 * some are reset at the start of each message. The class also forwards WMS messages to WMSUtils
 * and re-registers the push token when Firebase issues a new one.
 */
package com.zoho.zohopulse;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zoho.messenger.api.ZohoMessenger;
import com.zoho.zohopulse.apiUtils.ApiRequests;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.ListenerWMS;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.NotificationsListActivity;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.login.PostLoginFunctions;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.notificationutils.NotificationBuilder;
import com.zoho.zohopulse.notificationutils.PushNotificationModel;
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign;
import com.zoho.zohopulse.volley.AppController;
import com.zoho.zohopulse.wms.WMSUtils;

import java.util.Iterator;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides receiving pushes, the service is handed to IAMSDKUtils.initializeWMS as a ListenerWMS,
 * so its wmsMessage callback routes WMS traffic.
 */
public class FirebaseMsgService extends FirebaseMessagingService implements ListenerWMS {

    // Declare instance variables
    NotificationManager notificationManager = null;
    /**
     * Set to the base context on each message; onNewToken falls back to the application context
     * when it is still null.
     */
    Context mContext;
    /**
     * Loaded from static prefs with a default of 1, replaced by the model's id when that is
     * non-negative, and written back after each post.
     */
    int notifyId;
    /**
     * Comes from addInfo's scopeId or from the third slash-separated segment of rfid, and rfid
     * wins because handleOtherActions reads it second.
     */
    String scopeId;
    /**
     * A slash-separated reference: handleOtherActions reads segments 1 and 2, and
     * sendBundledNotification checks whether segment 0 is "sid".
     */
    String rfid;
    String appname;
    String message, action, uid;
    boolean isMessage, canFollow, canLike, canReply;

    /**
     * prefs holds per-user flags such as the notification dot and ShowTime alerts; staticPrefs
     * holds the notification id, the notification list and the chat registration flag.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    SharedPreferences staticPrefs;
    SharedPreferences.Editor staticEditor;

    int notificationConstant = 100;

    /**
     * Rebuilt on each ShowTime lookup from the JSON array stored in prefs, then extended by one
     * entry.
     */
    JSONArray showTimeArray;

    /**
     * Id of the group summary notification; it stays 0 until a scope is parsed and keeps its last
     * value when a later payload has no scope. The cast keeps only the low 32 bits, so scope
     * "4294967297" gives 1.
     */
    private int summaryId = 0;

    //My Notifications
    JSONObject addInfo;
    /**
     * Loaded from static prefs by checkAndSetNotListForInbox and written back when a badge-only
     * payload arrives.
     */
    JSONArray notificationsList;
    /**
     * Taken from the second rfid segment, e.g. "77" for "sid/77/1234".
     */
    String groupNotificationsBy;

    int currentInboxCount;

    /**
     * Captured once when the service is built, unlike the methods that call getCurrentActivity()
     * per message, so it can refer to an activity that is no longer in front.
     */
    Activity curActivity;

    /**
     * Seeds the string fields with empty values so that the isEmpty, contains and equals checks in
     * later methods start from a non-null value.
     */
    public FirebaseMsgService() {
        curActivity = AppController.getInstance().getCurrentActivity();
        addInfo = new JSONObject();
        notificationsList = new JSONArray();
        currentInboxCount = 0;
        groupNotificationsBy = "0";
        scopeId = "";
        rfid = "";
        message = "";
        action = "";
        uid = "";
    }

    /**
     * Static, so they are shared by every instance; summary_key is overwritten with the scope id
     * whenever one is parsed.
     */
    public static String like_key = "like_key";
    public static String summary_key = "summary_key";


    /**
     * Every analytics event in this class goes through here, in the order event name, category,
     * field values.
     */
    private void callAnalytics(String errorCode, String eventCategory, JSONObject fieldvalue) {
        JanalyticsUtil.trackEvent(errorCode, eventCategory, fieldvalue);
    }

    /**
     * Starts WMS only for a non-empty user id that is not already connected, which avoids a second
     * initialization.
     */
    public void connectToWMS(String userId) {
        if (!StringUtils.isEmpty(userId)) {
            if (!ZohoMessenger.isConnected(userId)) {
                IAMSDKUtils.getInstance().initializeWMS(this);
            }
        }
    }

    /**
     * Prefers the foreground activity as the context and falls back to the application context;
     * nothing is handled if AppController has no instance.
     */
    @Override
    public void wmsMessage(String from) {
        AppController instance = AppController.getInstance();
        if (instance != null) {
            if (instance.getCurrentActivity() != null) {
                WMSUtils.INSTANCE.handleWms(instance.getCurrentActivity(), from);
            } else {
                WMSUtils.INSTANCE.handleWms(instance.applicationContext, from);
            }
        }

    }

    @Override
    public void reConnect() {
    }

    @Override
    public void onDisconnect() {
    }


    /**
     * Every step runs inside one try block, so an exception at any point ends handling for this
     * message without posting a notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Above S_V2, i.e. API 33 and later, the message is dropped when the user has turned
            // notifications off, before any analytics are sent.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                if (!notificationManager.areNotificationsEnabled()) {
                    return;
                }
            }
            JSONObject fieldValue = new JSONObject();
            // Records whether the app was in the background when the message arrived.
            fieldValue.put("isBackground", !AppController.getInstance().isAppInForeground);
            fieldValue.put("onMessageReceived", true);

            callAnalytics("FCM_Msg_Rcvd", "FCM_Notification", fieldValue);

            //Intialize the instance values during every notification
            currentInboxCount = 0;
            message = "";
            rfid = "";
            addInfo = new JSONObject();
            scopeId = "";

            groupNotificationsBy = "";

            mContext = getBaseContext();

            prefs = this.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE);
            staticPrefs = this.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE);
            // The default of 1 applies only until a notification id has been stored.
            notifyId = staticPrefs.getInt(PulseConstants.PREFS_NOTIFICATION_ID, 1);

            edit = prefs.edit();
            staticEditor = staticPrefs.edit();


            JSONObject checkJson = null;
            // The null passed in is replaced by a fresh object whenever the data map is present.
            checkJson = checkNotificationMsgMap(remoteMessage.getData(), checkJson);

            printAllMsgIntent(checkJson);

            // Parses addInfo again even when it is not wrapped in braces; if parsing fails, the
            // value set by checkNotificationMsgMap stays.
            checkAndSetAddInfo(checkJson);

            // Hands addInfo to any of four open screens that accept live updates, before any
            // notification is posted.
            checkAndSendValueToStatusActivity();

            // Payload values arrive as strings, and JSONObject.getInt converts them, so "5"
            // becomes 5.
            if (checkJson.has("badge")) {

                // Refreshes the server-side badge count and, for the active scope, the bottom-bar
                // dot.
                setNotificationCountByActivity(checkJson.getInt("badge"));

                if (addInfo != null && !StringUtils.isEmpty(addInfo.optString("scopeId", ""))) {
                    scopeId = addInfo.optString("scopeId", "");
                }

                // A positive badge sets the launcher count, e.g. badge "3" shows 3, while zero or
                // a negative value clears it.
                if (checkJson.getInt("badge") > 0) {
                    AppController.appNotificationCount = checkJson.getInt("badge");
                    ShortcutBadger.applyCount(getApplicationContext(), checkJson.getInt("badge"));
                } else {
                    AppController.appNotificationCount = 0;
                    ShortcutBadger.removeCount(getApplicationContext());
                }

                // A payload with a badge but no msg is a silent count update, so only the
                // notification list is saved.
                if (StringUtils.isEmpty(message)) {

                    if (addInfo != null && !StringUtils.isEmpty(addInfo.optString("scopeId", ""))) {
                        scopeId = addInfo.optString("scopeId", "");
                    }

                    staticEditor.putString(PulseConstants.NOTIFICATION_LIST, notificationsList.toString());
                    staticEditor.apply();
                }


            }


            if (!StringUtils.isEmpty(message)) {
                // A logged-out message clears every shown notification, resets the id counter to
                // 1, drops the saved list and the chat registration flag, then returns without
                // posting anything.
                if (message.contains("logged out")) {
                    if (staticPrefs == null || staticEditor == null) {
                        // Mode 0 is the same as MODE_PRIVATE, so this reopens the same static file
                        // used above.
                        staticPrefs = getSharedPreferences(PulseConstants.PREFS_STATIC_FILE,
                                0);
                        staticEditor = staticPrefs.edit();
                    }
                    notificationManager.cancelAll();
                    notifyId = 1;
                    staticEditor.putInt(PulseConstants.PREFS_NOTIFICATION_ID, notifyId);
                    staticEditor.putString(PulseConstants.NOTIFICATION_LIST, null);
                    staticEditor.putBoolean(PulseConstants.SHARED_PREFS_IS_REGISTERED_IN_CHAT, false);
                    staticEditor.apply();

                    return;
                }

            }

            // Must run before handleMessage because it sets rfid, scopeId and summaryId, which
            // sendBundledNotification reads.
            handleOtherActions(checkJson);

            if (action.equals(like_key)) {
                handleLikeKeyAction(checkJson);
            }

            handleMessage(checkJson);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * While the app is in the foreground, a "started a ShowTime event" message with an "sid" rfid
     * and st SHOWTIME_EVENT opens an in-app popup instead of posting. For rfid "sid/123/456" the
     * lookup receives "123" and "456".
     */
    void sendBundledNotification(String message, JSONObject checkJson) {

        try {
            if (!StringUtils.isEmpty(rfid) && AppController.getInstance().isAppInForeground) {
                if (rfid.split("/")[0].equalsIgnoreCase("sid") && addInfo != null && addInfo.optString("st", "").equalsIgnoreCase("SHOWTIME_EVENT")) {
                    if (message.contains("started a ShowTime event")) {
                        getShowTimeEventDetails(rfid.split("/")[1], rfid.split("/")[2]);
                        return;
                    }
                }
            }

            // When no model can be built from the payload, nothing is shown and only an error
            // event is logged.
            PushNotificationModel pushNotificationModel = NotificationBuilder.Companion.setNotificationFieldValues(mContext, checkJson);
            if (pushNotificationModel != null) {
                // Creating a channel whose id already exists does not reset the user's settings
                // for it, so calling this for each message is harmless.
                notificationManager.createNotificationChannel(NotificationBuilder.Companion.createNotificationChannel(pushNotificationModel.getChannelId(), pushNotificationModel.getChannelName()));

                Notification pushNotification = NotificationBuilder.Companion.setPushNotification(mContext, pushNotificationModel);

                // A non-negative id from the model is used and remembered; otherwise the stored
                // counter is reused, so the new notification replaces the one posted under that
                // id.
                if (pushNotificationModel != null && pushNotificationModel.getNotifyId() >= 0) {
                    notifyId = pushNotificationModel.getNotifyId();

                    JSONObject fieldValues = new JSONObject();
                    fieldValues.put("onMessageNotified", true);
                    callAnalytics("FCM_Msg_Rcvd", "FCM_Notification", fieldValues);

                    notificationManager.notify(pushNotificationModel.getNotifyId(), pushNotification);
                } else {
                    JSONObject fieldValues = new JSONObject();
                    fieldValues.put("onNotifyIdNull", true);
                    callAnalytics("FCM_Msg_Rcvd", "FCM_Notification", fieldValues);
                    notificationManager.notify(notifyId, pushNotification);
                }

                // The id saved here is the default read back for the next message.
                staticEditor.putInt(PulseConstants.PREFS_NOTIFICATION_ID, notifyId);
                staticEditor.apply();

                // Posted under summaryId, so messages from the same scope share one summary.
                Notification summaryNotification = NotificationBuilder.Companion.setSummaryNotification(mContext, pushNotificationModel);
                JSONObject fieldValues = new JSONObject();
                fieldValues.put("onSummaryNotified", true);
                callAnalytics("FCM_Msg_Rcvd", "FCM_Notification", fieldValues);
                notificationManager.notify(summaryId, summaryNotification);
            } else {

                JSONObject fieldValues = new JSONObject();
                fieldValues.put("errorCode", "notificationmodel is null");
                fieldValues.put("hasAddInfo", checkJson.has("addInfo"));
                callAnalytics("FCM_Notification", "Error", fieldValues);
            }


        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }


    /**
     * If the stored text fails to parse, notificationsList keeps its previous value.
     */
    void checkAndSetNotListForInbox() {
        try {
            if (!StringUtils.isEmpty(staticPrefs.getString(PulseConstants.NOTIFICATION_LIST, null))) {
                notificationsList = new JSONArray(staticPrefs.getString(PulseConstants.NOTIFICATION_LIST, null));
            } else {
                notificationsList = new JSONArray();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /*Check AddInfo is Found or not. If Found parse it into addInfo.*/
    void checkAndSetAddInfo(JSONObject dataObj) {
        try {
            if (dataObj != null) {
                if (dataObj.has("addInfo")) {

                    try {
                        // A malformed addInfo is logged and ignored, so addInfo keeps whatever it
                        // held before.
                        addInfo = new JSONObject(dataObj.getString("addInfo"));
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }

                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /*Process and get the action needed for the notification to take place.*/
    JSONObject getUrlByActionClick(String scopeId, String feedId, String zuid, String action) {

        String fieldValue = "";
        JSONObject jsonObject = new JSONObject();
        ConnectAPIHandler connect = ConnectAPIHandler.INSTANCE;
        try {
            switch (action) {
                case "like":
                    Bundle likeStreamBundle = new Bundle();
                    likeStreamBundle.putString("scopeID", scopeId);
                    likeStreamBundle.putString("streamId", feedId);
                    fieldValue = connect.getLikeStreamUrl(likeStreamBundle);

                    jsonObject.put("url", fieldValue);
                    jsonObject.put("tag", "likeStream");
                    break;
                case "unlike":
                    Bundle unlikeStreamBundle = new Bundle();
                    unlikeStreamBundle.putString("scopeID", scopeId);
                    unlikeStreamBundle.putString("streamId", feedId);
                    fieldValue = connect.getUnLikeStreamUrl(unlikeStreamBundle);

                    jsonObject.put("url", fieldValue);
                    jsonObject.put("tag", "unlikeStream");
                    break;
                case "follow":
                    Bundle followUserBundle = new Bundle();
                    followUserBundle.putString("scopeID", scopeId);
                    followUserBundle.putString("userId", zuid);
                    fieldValue = connect.followUser(followUserBundle);

                    jsonObject.put("url", fieldValue);
                    jsonObject.put("tag", "followUser");
                    break;
                case "reply":
                    Bundle addCommentBundle = new Bundle();
                    addCommentBundle.putString("scopeID", scopeId);
                    addCommentBundle.putString("streamId", feedId);
                    fieldValue = connect.addComment(addCommentBundle);

                    jsonObject.put("url", fieldValue);
                    jsonObject.put("tag", "addComment");
                    break;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return new JSONObject();
        }
        return jsonObject;
    }


    /*Using the tag and url from getUrlByActionClick, post the action request. */
    void handleLikeKeyAction(JSONObject checkJson) {

        try {
            String scopeId, feedId, zuid, action;

            scopeId = checkJson.has("scopeID") ? checkJson.getString("scopeID") : null;

            feedId = checkJson.has("streamId") ? checkJson.getString("streamId") : null;

            zuid = checkJson.has("zuid") ? checkJson.getString("zuid") : null;

            action = checkJson.has("action") ? checkJson.getString("action") : "";

            JSONObject jsonObject = getUrlByActionClick(scopeId, feedId, zuid, action);
            executeTasks(jsonObject.optString("tag"), jsonObject.optString("url"));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /*Check Notification message Map values and convert it to json values.*/
    JSONObject checkNotificationMsgMap(Map<String, String> dataObj, JSONObject checkJson) {

        // Check if message contains a data payload.
        if (dataObj != null) {
            try {
                Iterator<String> iterator = dataObj.keySet().iterator();
                checkJson = new JSONObject();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = dataObj.get(key);
                    if (key.equalsIgnoreCase("msg") && value != null) {
                        message = value;
                    } else {
                        if (key.equalsIgnoreCase("addInfo")) {
                            if (value != null) {
                                if (value.startsWith("{") && value.endsWith("}")) {
                                    addInfo = new JSONObject(value);
                                }
                            }
                        }
                    }
                    try {
                        // JSONObject.put with a null value removes the key instead of storing it,
                        // so null entries are absent from checkJson.
                        checkJson.put(key, value);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
        return checkJson;
    }


    /*Check for all the other actions that is needed for notification to take place.*/
    void handleOtherActions(JSONObject checkJson) {
        try {
            if (checkJson != null) {
                if (checkJson.has("uid")) {
                    uid = checkJson.getString("uid");
                }

                if (checkJson.has("addInfo")) {
                    JSONObject jsonObject = new JSONObject(checkJson.getString("addInfo"));
                    if (!StringUtils.isEmpty(jsonObject.optString("scopeId", ""))) {
                        scopeId = jsonObject.optString("scopeId", "");
                        summary_key = scopeId;
                        //Converting the string to int
                        summaryId = (int) Long.parseLong(scopeId);

                    }
                }
                // An rfid with fewer than three segments, or a non-numeric scope, throws into the
                // catch below. Fields assigned before the failing line keep their new values.
                if (checkJson.has("rfid") && !StringUtils.isEmpty(checkJson.getString("rfid"))) {
                    rfid = checkJson.getString("rfid");
                    scopeId = rfid.split("/")[2];
                    summary_key = scopeId;
                    //Converting the string to int
                    summaryId = (int) Long.parseLong(scopeId);
                    groupNotificationsBy = rfid.split("/")[1];
                }

            }
        } catch (Exception e) {
            try {
                PrintStackTrack.printStackTrack(e);
            } catch (Exception e1) {
                PrintStackTrack.printStackTrack(e1);
            }
        }
    }

    /**
     * Matches by substring anywhere in rfid, and "pid" is tested before "zid"; any other rfid
     * allows like and reply.
     */
    void checkRfidValues() {
        try {
            if (rfid.contains("pid")) {
                isMessage = true;
                canLike = true;
                canReply = true;
                canFollow = false;

            } else if (rfid.contains("zid")) {
                isMessage = false;
                canLike = false;
                canReply = false;
                canFollow = true;
            } else {
                isMessage = false;
                canLike = true;
                canReply = true;
                canFollow = false;
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void printAllMsgIntent(JSONObject checkJson) {

    }

    /**
     * Acts only when the payload carried a msg. The user-match result goes only to analytics;
     * posting is gated by sign-in alone.
     */
    void handleMessage(JSONObject checkJson) {
        try {
            if (!StringUtils.isEmpty(message)) {
                if (scopeId != null) {
                    // Refreshes the notifications screen in place when it is open for the same
                    // scope as the message.
                    if (scopeId.equals(AppController.getInstance().currentScopeId) && curActivity instanceof BaseActivity && ((BaseActivity) curActivity).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NotificationsListActivity) {

                        NotificationsListActivity notificationsList = (NotificationsListActivity) ((BaseActivity) curActivity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if (notificationsList != null)
                            notificationsList.showActivityCard();
                    }
                }

                boolean ismatchedUser = IAMSDKUtils.getInstance().getCurrentUserId() != null && IAMSDKUtils.getInstance().getCurrentUserId().equals(uid) && IAMSDKUtils.getInstance().isUserSignedIn();
                JSONObject fieldValues = new JSONObject();
                fieldValues.put("onHandleMessage", ismatchedUser);
                callAnalytics("FCM_Msg_Rcvd", "FCM_Notification", fieldValues);

                if (IAMSDKUtils.getInstance().isUserSignedIn()) {
                    sendBundledNotification(message, checkJson);
                } else {
                    JSONObject props = new JSONObject();
                    props.put("isUserSignedIn", IAMSDKUtils.getInstance().isUserSignedIn());
                    callAnalytics("FCM_Msg_Rcvd", "FCM_Notification", props);
                }

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Always asks the server for a fresh badge count. badgeCount itself only sets the dot and
     * read-all flags, both true when it is above 0, and only for the scope the user is currently
     * viewing.
     */
    void setNotificationCountByActivity(int badgeCount) {
        try {

            if (curActivity != null) {
                new ApiRequests(curActivity).getBadgeNotificationCount();

                String scopeId = null;

                if (addInfo != null && !StringUtils.isEmpty(addInfo.optString("scopeId", ""))) {
                    scopeId = addInfo.optString("scopeId", "");
                }

                if (curActivity instanceof BaseActivity && scopeId != null) {
                    if (AppController.getInstance().currentScopeId.equals(scopeId)) {
                        if (prefs != null && edit != null) {
                            edit.putBoolean(PulseConstants.SHARED_PREFS_SHOW_NOTIFICATION_DOT, badgeCount > 0);
                            edit.putBoolean(PulseConstants.SHARED_PREFS_NOTIFICATIONS_READ_ALL, badgeCount > 0);
                            edit.apply();
                        }
                        ((BaseActivity) curActivity).setBottomBarNotificationDot();
                    }
                }
            } else {
                // With no captured activity, the count request uses the application context
                // instead.
                new ApiRequests(AppController.getInstance().applicationContext).getBadgeNotificationCount();
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Sends nothing when offline, and both callbacks ignore the result, so a failed like or follow
     * is not retried.
     */
    void executeTasks(String tag, String url) {
        try {
            if (NetworkUtil.isInternetavailable(getApplicationContext())) {
                JsonRequest jsonRequest = new JsonRequest();
                jsonRequest.requestPost(mContext, tag, url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Looks the stream up in the current scope, not in the scope passed in. The title and
     * presenter come from the stream or from its nested event, and the join URL comes from the
     * event.
     */
    void getShowTimeEventDetails(String streamId, String scopeId) {
        Bundle streamBundle = new Bundle();
        streamBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        streamBundle.putInt("version", 2);
        streamBundle.putString("streamId", streamId);
        String url = ConnectAPIHandler.INSTANCE.getSingleStreams(streamBundle);

        RestRequestCallback restCallback = new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject readyJson = new JSONObject();
                    String title = null, presenter = null, joinUrl = null;
                    if (response.has("singleStream") && response.getJSONObject("singleStream").has("stream")) {

                        // Nothing is stored or shown unless the foreground activity is a
                        // ParentActivity, since the popup needs one.
                        if (AppController.getInstance().getCurrentActivity() == null || !(AppController.getInstance().getCurrentActivity() instanceof ParentActivity)) {
                            return;
                        }

                        if (response.getJSONObject("singleStream").getJSONObject("stream").has("title")) {
                            title = response.getJSONObject("singleStream").getJSONObject("stream").optString("title", "");
                        } else if (response.getJSONObject("singleStream").getJSONObject("stream").has("event") &&
                                response.getJSONObject("singleStream").getJSONObject("stream").getJSONObject("event").has("title")) {
                            title = response.getJSONObject("singleStream").getJSONObject("stream").getJSONObject("event").getString("title");
                        }


                        if (title != null && !StringUtils.isEmpty(title)) {
                            readyJson.put("title", title);
                        }


                        if (response.getJSONObject("singleStream").getJSONObject("stream").has("userDetails") &&
                                response.getJSONObject("singleStream").getJSONObject("stream").getJSONObject("userDetails").has("name")) {
                            presenter = response.getJSONObject("singleStream").getJSONObject("stream").getJSONObject("userDetails").optString("name");
                        } else if (response.getJSONObject("singleStream").getJSONObject("stream").has("event") &&
                                response.getJSONObject("singleStream").getJSONObject("stream").getJSONObject("event").has("userDetails") &&
                                response.getJSONObject("singleStream").getJSONObject("stream").getJSONObject("event").getJSONObject("userDetails").has("name")) {
                            presenter = response.getJSONObject("singleStream").getJSONObject("stream").getJSONObject("event").getJSONObject("userDetails").optString("name", "");
                        }

                        if (presenter != null && !StringUtils.isEmpty(presenter)) {
                            readyJson.put("presenter", presenter);
                        }

                        if (response.getJSONObject("singleStream").getJSONObject("stream").has("event")) {
                            joinUrl = response.getJSONObject("singleStream").getJSONObject("stream").getJSONObject("event").optString("joinURL", "");
                            if (joinUrl != null && !StringUtils.isEmpty(joinUrl)) {
                                readyJson.put("joinUrl", joinUrl);
                            }
                        }


                        showTimeArray = new JSONArray();

                        if (prefs != null && !StringUtils.isEmpty(prefs.getString(PulseConstants.SHARED_PREFS_SHOWTIME_ALERT, ""))) {
                            // Appends to earlier alerts rather than replacing them, so the stored
                            // array grows by one entry each time.
                            showTimeArray = new JSONArray(prefs.getString(PulseConstants.SHARED_PREFS_SHOWTIME_ALERT, ""));
                        }

                        showTimeArray.put(readyJson);


                        if (showTimeArray != null && showTimeArray.length() > 0) {
                            edit.putString(PulseConstants.SHARED_PREFS_SHOWTIME_ALERT, showTimeArray.toString());
                            // commit writes synchronously, so the popup opened next can read the
                            // updated list from prefs.
                            edit.commit();
                        }

                        ((ParentActivity) AppController.getInstance().getCurrentActivity()).openShowTimeJoinPopup();

                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            }

            @Override
            public void onError(String response) {
            }
        };

        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.requestPost(mContext, url, restCallback);

    }

    /**
     * addInfo is reset to an empty object for each message, so this check passes on every message;
     * the first screen type that matches the foreground activity receives the text.
     */
    private void checkAndSendValueToStatusActivity() {
        try {
            if (addInfo != null) {
                if (AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof StatusActivity) {
                    ((StatusActivity) AppController.getInstance().getCurrentActivity()).receiveMessageFromWMS(addInfo.toString());
                } else if (AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof ConnectSingleTaskActivity) {
                    ((ConnectSingleTaskActivity) AppController.getInstance().getCurrentActivity()).receiveMessageFromWMS(addInfo.toString());
                } else if (AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof CreateSocialCampaign) {
                    ((CreateSocialCampaign) AppController.getInstance().getCurrentActivity()).receiveMessageFromWMS(addInfo.toString());
                } else if (AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof ConnectEventSingleViewActivity) {
                    ((ConnectEventSingleViewActivity) AppController.getInstance().getCurrentActivity()).receiveMessageFromWMS(addInfo.toString());
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * mContext is null when no message has been handled yet, hence the fallback. The token is
     * stored and registered only for a signed-in user.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);


        if (mContext == null) {
            mContext = AppController.getInstance().applicationContext;
        }

        if (mContext != null) {
            if (IAMSDKUtils.getInstance().isUserSignedIn()) {
                PostLoginFunctions.storeNotificationRegToken(mContext, token);
                PostLoginFunctions.pushNotificationRegistration(mContext);
            }
        }

    }
}
