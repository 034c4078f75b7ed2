/*
 * Runs the steps that follow sign-in: it loads the user's scopes and partition data, then picks
 * the screen to open from the intent of the launching activity. appScopeCall chains two network
 * requests and reports the outcome through an UpdateUIOnResponse. Alongside them, a background
 * thread refreshes scope preferences and push-notification registration. loginIntentParser stores
 * the activity's intent in activityIntent and routes to the earlier caller, a deep link, the share
 * screen, or a landing screen. The redirect methods build a BaseActivity intent that carries the
 * current extras plus a "fragmentToOpen" class name or a dashboard URL. Every method except
 * appScopeCall casts the context to Activity, so it must be one.
 */
package com.zoho.zohopulse.main.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.ShareContentActivity;
import com.zoho.zohopulse.apiUtils.ApiRequests;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.UpdateUIOnResponse;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.dashboard.DashBoardActivity;
import com.zoho.zohopulse.files.FileMainActivity;
import com.zoho.zohopulse.main.AcceptInvitation;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.BlogListActivity;
import com.zoho.zohopulse.main.ChannelListActivity;
import com.zoho.zohopulse.main.EventActivity;
import com.zoho.zohopulse.main.FeedMainActivity;
import com.zoho.zohopulse.main.GroupListActivity;
import com.zoho.zohopulse.main.HomeDashboardFragment;
import com.zoho.zohopulse.main.TownHallListingFragment;
import com.zoho.zohopulse.main.customApps.CustomAppListActivity;
import com.zoho.zohopulse.main.manual.ManualsOrganizerFragment;
import com.zoho.zohopulse.main.peoplelist.PeopleListActivity;
import com.zoho.zohopulse.main.survey.SurveyListActivity;
import com.zoho.zohopulse.main.tasks.listorganizer.ui.BoardListingActivity;
import com.zoho.zohopulse.volley.AppController;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the context and the intent read from it for one login flow, so one instance serves both
 * appScopeCall and the routing that follows it.
 */
public class LoginUtils {
    /**
     * Used both as a plain Context for requests and resources and, in the routing methods, cast to
     * Activity to read its intent, start activities and finish it.
     */
    Context context;

    /**
     * Set only by loginIntentParser; shareMethodCall and setAllIntentValues read it, so on a new
     * instance they see null until loginIntentParser has run.
     */
    Intent activityIntent;

    public LoginUtils(Context context){
        this.context = context;
    }

    /**
     * Loads all scopes, then the user partition, and reports through updateUIOnResponse; success
     * is reported only after both requests succeed, and offline or failed requests go to
     * updateUIOnFailure.
     */
    public void appScopeCall(UpdateUIOnResponse updateUIOnResponse) {
        if(context != null ){
            // With no network no request is sent and the caller gets the localized "network not
            // available" text as the failure.
            if (NetworkUtil.isInternetavailable(context)) {
                ApiRequests apiRequests = new ApiRequests(context);
                apiRequests.getAllScopesRequest(new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {

                        try {

                            // A response with no "result" counts as success: the first default ""
                            // is not "failure" and the second default "success" matches. A
                            // "result" such as "partial" passes the first test but not the second,
                            // so neither UI callback is invoked.
                            if (response != null && !response.optString("result", "").equalsIgnoreCase("failure")) {
                                if (response.optString("result","success").equalsIgnoreCase("success")) {
                                    ApiRequests apiRequests = new ApiRequests(context);
                                    // The partition request runs only after the scope list has
                                    // been accepted; its success loads the user profile before the
                                    // UI is told.
                                    apiRequests.userPartitionRequest(context, new RestRequestCallback() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            CommonUtils commonUtils = new CommonUtils();
                                            commonUtils.loadUserProfFirst(context);
                                            // The UI receives the partition response, not the
                                            // scope response.
                                            updateUIOnResponse.updateUIOnSuccess(response.toString());
                                        }

                                        @Override
                                        public void onError(String error) {
                                            try {
                                                // The error may be JSON or plain text. Both reach
                                                // updateUIOnFailure; for JSON the "result" may be
                                                // nested under "userScopeMetaDetails".
                                                if (error.startsWith("{") && error.endsWith("}")) {
                                                    // Braces at both ends are only a cheap check; text
                                                    // that still fails to parse throws and is logged by
                                                    // the catch below, and the UI is then not updated.
                                                    JSONObject jsonObject = new JSONObject(error);
                                                    if (jsonObject.has("userScopeMetaDetails")) {
                                                        jsonObject = jsonObject.getJSONObject("userScopeMetaDetails");
                                                    }

                                                    if (jsonObject.has("result") && jsonObject.getString("result").equalsIgnoreCase("failure")) {
                                                        updateUIOnResponse.updateUIOnFailure(error);
                                                    } else {
                                                        updateUIOnResponse.updateUIOnFailure(error);
                                                    }
                                                } else {
                                                    updateUIOnResponse.updateUIOnFailure(error);
                                                }
                                            } catch (Exception ex) {
                                                PrintStackTrack.printStackTrack(ex);
                                            }
                                        }
                                    });
                                    // Starts at once, without waiting for the partition request,
                                    // and runs on a separate thread so that the follow-up requests
                                    // and preference writes stay off the caller's thread.
                                    new Thread(() -> {
                                        ApiRequests apiRequest = new ApiRequests(context);
                                        apiRequest.scheduledEntitiesCountApiRequest(context, null);
                                        // The current scope id is updated before the scope
                                        // preferences are written.
                                        PostLoginFunctions postLoginFunctions = new PostLoginFunctions();
                                        postLoginFunctions.updateCurrentScopeId();
                                        postLoginFunctions.updateScopePrefs(context);
                                        // Unregisters first only when chat push is registered and
                                        // a rebrand or notification fix is still pending; without
                                        // a pending fix, registration happens only if chat is not
                                        // yet registered.
                                        if (((PostLoginFunctions.needRebrandNotificationFix() && !PostLoginFunctions.isRebrandNotificationRegistered()) || (PostLoginFunctions.needFixForNotification() && !PostLoginFunctions.isNotificationReRegistered())) && PostLoginFunctions.isChatRegistered()) {
                                            // Both outcomes of unregistering lead to the same
                                            // re-registration check, so a failed unregister still
                                            // attempts a fresh registration.
                                            PostLoginFunctions.unregisterPushNotification(context, new EmptyCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    // Registers again only if unregistering actually
                                                    // left chat unregistered, which avoids a duplicate
                                                    // registration.
                                                    if (!PostLoginFunctions.isChatRegistered()) {
                                                        PostLoginFunctions.pushNotificationRegistration(context);
                                                    }
                                                }

                                                @Override
                                                public void onError() {
                                                    if (!PostLoginFunctions.isChatRegistered()) {
                                                        PostLoginFunctions.pushNotificationRegistration(context);
                                                    }
                                                }
                                            });
                                        } else {
                                            if (!PostLoginFunctions.isChatRegistered()) {
                                                PostLoginFunctions.pushNotificationRegistration(context);
                                            }
                                        }
                                    }).start();
                                }
                            } else {
                                // An explicit "failure" result passes the whole scope response as
                                // text to the UI.
                                updateUIOnResponse.updateUIOnFailure(response.toString());
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String errorresponse) {
                        try {
                            // Plain-text errors skip parsing and go straight to the UI.
                            if (errorresponse.startsWith("{") && errorresponse.endsWith("}")) {
                                JSONObject jsonObject = new JSONObject(errorresponse);
                                // The "result" may be nested under "allScopes". Every error,
                                // JSON or not, reaches the UI, like the partition error handler.
                                if (jsonObject.has("allScopes")) {
                                    jsonObject = jsonObject.getJSONObject("allScopes");
                                }
                                if (jsonObject.has("result") && jsonObject.getString("result").equalsIgnoreCase("failure")) {
                                    updateUIOnResponse.updateUIOnFailure(errorresponse);
                                } else {
                                    updateUIOnResponse.updateUIOnFailure(errorresponse);
                                }
                            } else {
                                updateUIOnResponse.updateUIOnFailure(errorresponse);
                            }
                        } catch (Exception ex) {
                            // A malformed JSON error is only logged here; updateUIOnFailure is not
                            // called for it.
                            PrintStackTrack.printStackTrack(ex);
                        }
                    }
                });
            } else {
                // Only reached when context is non-null, so reading the string resource is valid
                // here.
                updateUIOnResponse.updateUIOnFailure(context.getResources().getString(R.string.network_not_available));
            }
        }else{
            updateUIOnResponse.updateUIOnFailure(context.getResources().getString(R.string.something_went_wrong));
        }

    }
        /**
         * Routes the user after login using extras on the launching activity's intent, checked in
         * order: return to the caller, deep link, shared content, then the configured landing
         * screen. Most routes finish the current activity.
         */
        public void loginIntentParser(boolean hasUserMeta){
        try {
            activityIntent = ((Activity) context).getIntent();

            Log.e("CONNECT_SDK", "activityIntent=" + activityIntent + "---");
            Log.e("CONNECT_SDK", "loginIntentParser=" + activityIntent.hasExtra("fromDeepLink") + "---");
            if(context!=null && activityIntent !=null){
                // Writing hasUserMeta into the intent lets every redirect that copies these extras
                // pass it on to the next screen.
                activityIntent.putExtra("hasUserMeta",hasUserMeta);
                if (activityIntent.hasExtra("addInfo") && activityIntent.getStringExtra("addInfo") != null) {
                    // When "addInfo" holds a notification id, that notification is marked as read
                    // with a fire-and-forget POST whose callbacks ignore the result. Routing
                    // continues without waiting for it.
                    JSONObject addInfo = new JSONObject(activityIntent.getStringExtra("addInfo"));
                    if (!StringUtils.isEmpty(addInfo.optString("nfId", ""))) {
                        Bundle bundlePayload = new Bundle();
                        // The URL is built from the current scope id and the notification id taken
                        // from addInfo.
                        bundlePayload.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundlePayload.putString("notificationId", addInfo.optString("nfId", ""));
                        String api = ConnectAPIHandler.INSTANCE.getMarkAsReadUnReadUrl("markNotificationAsRead", bundlePayload);
                        JsonRequest connectMarkAsReadAPI = new JsonRequest();
                        RestRequestCallback callback = new RestRequestCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                            }

                            @Override
                            public void onError(String error) {
                            }
                        };
                        connectMarkAsReadAPI.requestPost(context, "markNotificationAsRead", api, callback);
                    }
                }
                // When the caller asked for it, all extras go back to the calling activity.
                // getCallingActivity is non-null only when this activity was started for a result.
                if (activityIntent.getBooleanExtra("shouldCallIntentBack", false)) {
                    Intent intent = new Intent();
                    intent.setComponent(((Activity) context).getCallingActivity());
                    intent.putExtras(activityIntent);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else {
                    if (activityIntent.hasExtra("fromDeepLink")) {
                        // Invitation links are handed to AcceptInvitation, which manages what
                        // follows; this activity is finished here only for other deep links.
                        if (CommonUtils.isAcceptInvitation(activityIntent.getStringExtra("url"))) {
                            AcceptInvitation acceptInvitation = new AcceptInvitation();
                            acceptInvitation.acceptInvitationAndProceed(context, activityIntent.getStringExtra("url"));
                        } else {
                            CommonUtilUI.loadDeepLinking(activityIntent.getStringExtra("url"),(Activity)context);
                            ((Activity) context).finish();
                        }

                    } else if (activityIntent.getBooleanExtra("isFromShareContent", false)) {
                        shareMethodCall();
                    } else {
                        // The landing object picks the screen. A "DASHBOARD" type with isHome goes
                        // to the home dashboard with its url, and without isHome to the plain
                        // dashboard. Any other non-empty type maps through
                        // getFragmentToOpenbyType, and a missing object or empty type falls back
                        // to the feed.
                        JSONObject response = CommonUtils.getLandingScreenObject();
                        if (response != null) {
                            if (response.has("type") && response.optString("type").equals("DASHBOARD")) {
                                if (response.optBoolean("isHome", false)) {
                                    redirectToHomeDashboardActivity(response.optString("url"));
                                } else {
                                    redirectToDashboardActivity();
                                }
                            } else {
                                if (!StringUtils.isEmpty(response.optString("type", ""))) {
                                    redirectToLandingActivity(response.optString("type", ""));
                                } else {
                                    redirectToMainActivity();
                                }
                            }

                        } else {
                            redirectToMainActivity();
                        }

                        // The activity is finished 1200 ms after the redirect starts, not at once.
                        // The task runs on the Timer's own thread, and cancelling inside run ends
                        // that thread after this single run.
                        Timer finishTimer = new Timer();
                        finishTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                finishTimer.cancel();
                                // close this activity
                                ((Activity) context).finish();
                            }
                        }, 1200);
                    }
                }
            }else{
                // Reached when the context or the intent is null; a generic error toast is shown
                // and the activity is closed.
                CommonUtilUI.showToast(context.getResources().getString(R.string.something_went_wrong));
                ((Activity) context).finish();
            }

        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        }


    /**
     * Forwards shared content to ShareContentActivity, finishing this activity whether or not the
     * forward happened.
     */
    void shareMethodCall() {
        try {
            if(activityIntent !=null) {
                Intent intent = new Intent(context, ShareContentActivity.class);
                intent = setAllIntentValues(intent);
                context.startActivity(intent);
            }else{
                CommonUtilUI.showToast(context.getResources().getString(R.string.something_went_wrong));
            }
            ((Activity) context).finish();
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }

    }

    /**
     * Copies the action, data URI, MIME type and all extras from the launching intent so
     * ShareContentActivity receives the share exactly as sent; on an exception the intent is
     * returned as far as it was filled.
     */
    private Intent setAllIntentValues(Intent intent) {
        try {
            if (activityIntent != null) {
                if (activityIntent.getAction() != null) {
                    intent.setAction(activityIntent.getAction());
                }
                intent.putExtra("isFromShareContent", true);
                // Data and type are set in one call because on Intent setData clears the type and
                // setType clears the data.
                intent.setDataAndType(activityIntent.getData(), activityIntent.getType());
                // The copied extras are applied after the flag; they carry the same
                // isFromShareContent value, since this path is only reached when it was true.
                intent.putExtras(activityIntent.getExtras());
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
        return intent;
    }


    /**
     * Maps a landing type to the class that BaseActivity should show; unknown types keep the
     * FeedMainActivity default. Callers must not pass null, because a switch on a null String
     * throws.
     */
    public Class getFragmentToOpenbyType(String type){
        Class fragmentClass = FeedMainActivity.class;
        switch (type) {
            case "FEEDS":fragmentClass = FeedMainActivity.class;break;
            case "DASHBOARD":
                fragmentClass = HomeDashboardFragment.class;
                break;
            case "GROUPS":
                fragmentClass = GroupListActivity.class;
                break;
            case "CHANNELS":
                fragmentClass = ChannelListActivity.class;
                break;
            case "PEOPLE":
                fragmentClass = PeopleListActivity.class;
                break;
            case "BLOGS":
                fragmentClass = BlogListActivity.class;
                break;
            case "EVENTS":
                fragmentClass = EventActivity.class;
                break;
            case "MANUALS":
                fragmentClass = ManualsOrganizerFragment.class;
                break;
            case "FILES":
                fragmentClass = FileMainActivity.class;
                break;
            case "TOWNHALL":
                fragmentClass = TownHallListingFragment.class;
                break;
            case "TASKS":
                fragmentClass = BoardListingActivity.class;
                break;
            case "SURVEY":
                fragmentClass = SurveyListActivity.class;
                break;
            case "COMPONENT_APP_GROUP":
                fragmentClass = CustomAppListActivity.class;
                break;
        }
        return fragmentClass;
    }

    /**
     * Opens BaseActivity in a new task that clears the back stack, carrying all current extras
     * plus the class name chosen for the type.
     */
    public void redirectToLandingActivity(String type) {
        Intent feeds_intent = new Intent(context, BaseActivity.class);
        feeds_intent.putExtras(((Activity)context).getIntent());
        // The class is passed by name as a String, since Intent extras cannot hold a Class object.
        feeds_intent.putExtra("fragmentToOpen", getFragmentToOpenbyType(type).getName());
        feeds_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(feeds_intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);

    }

    /**
     * Inside BaseActivity the feed fragment is swapped in place; from any other activity a fresh
     * BaseActivity task is started with the current extras.
     */
    public void redirectToMainActivity() {
        // Start home activity
        if(context instanceof BaseActivity){
            ((BaseActivity)context).setFragmentInContainer(AppController.clickMenu.FEED, new Bundle());
        }else {
            Intent feeds_intent = new Intent(context, BaseActivity.class);
            feeds_intent.putExtras(((Activity) context).getIntent());
            feeds_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(feeds_intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
        }
    }

    /**
     * "fragmentToOpen" is written into the launching activity's own intent before copying, so that
     * intent keeps the value too.
     */
    public void redirectToDashboardActivity() {
        Intent intent = ((Activity) context).getIntent();
        intent.putExtra("fragmentToOpen", DashBoardActivity.class.getName());
        Intent dashboard_intent = new Intent(context, BaseActivity.class);
        dashboard_intent.putExtras(intent);
        dashboard_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(dashboard_intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
    }

    /**
     * response is a path appended to a base URL. Inside BaseActivity the fragment is swapped using
     * the default base URL, without the custom-domain lookup done below.
     */
    public void redirectToHomeDashboardActivity(String response) {
        if (context instanceof BaseActivity) {
            Bundle dashboardBundle = new Bundle();
            dashboardBundle.putAll(((Activity)context).getIntent().getExtras());
            dashboardBundle.putString("dashboardUrl", PulseConstants.pULSE_URL + response);
            ((BaseActivity) context).setFragmentInContainer(AppController.clickMenu.DASH_BOARD_HOME, dashboardBundle);
        } else {
            ((Activity) context).getIntent().putExtra("fragmentToOpen", HomeDashboardFragment.class.getName());
            Intent dashboard_intent = new Intent(context, BaseActivity.class);
            dashboard_intent.putExtras(((Activity) context).getIntent());
            // Finds the current scope in AppController.scopeObj; if it has a non-empty
            // customDomain, its "url" becomes the base and is saved as customDomainUrl. Example:
            // scope url U with response "/home" gives "U/home".
            boolean isCustomDomainFound = false;
            if (AppController.scopeObj != null) {
                scopeLoop:
                for (int index = 0; index < AppController.scopeObj.length(); index++) {
                    try {
                        if ((AppController.scopeObj.getJSONObject(index).optString("id","").equals(AppController.getInstance().currentScopeId))) {
                            if (!StringUtils.isEmpty(AppController.scopeObj.getJSONObject(index).optString("customDomain", ""))) {
                                isCustomDomainFound = true;
                                AppController.customDomainUrl = AppController.scopeObj.getJSONObject(index).optString("url", PulseConstants.pULSE_URL);
                                dashboard_intent.putExtra("dashboardUrl", AppController.scopeObj.getJSONObject(index).optString("url", PulseConstants.pULSE_URL)+response);
                            }
                            // Stops at the first scope whose id matches, whether or not it had a
                            // custom domain.
                            break scopeLoop;
                        }
                    } catch (JSONException e) {
                        // A malformed scope entry is logged and the loop moves on to the next one.
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }
            // No matching scope, no custom domain, or no scope list at all falls back to the
            // default base URL plus the path.
            if (!isCustomDomainFound) {
                dashboard_intent.putExtra("dashboardUrl", PulseConstants.pULSE_URL+response);
            }
            dashboard_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(dashboard_intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_enter_from_right, R.anim.no_anim);
        }

    }

}
