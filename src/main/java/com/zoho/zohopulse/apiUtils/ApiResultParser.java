/*
 * Turns server JSON responses into app-wide state: the scope list, badge counts, profile email,
 * scheduled-entity counts and per-scope metadata. Results go into static fields on AppController
 * and PulseConstants and into PreferenceUtils stores, and outcomes are reported through an
 * optional RestRequestCallback. userPartitionResponseParser stores AppController.scopeID as the
 * present scope, and parseScopeResponse is what sets that field, so scopes are parsed before the
 * metadata for the right id to be saved. From the metadata, setApps splits the app list into a
 * bottom bar and a More menu and asks the current BaseActivity to refresh them on the UI thread.
 * Each public entry point catches and logs its own exceptions, so a failure partway keeps the
 * writes already made and may skip the callback.
 */
package com.zoho.zohopulse.apiUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zoho.zohopulse.FirebaseMsgService;
import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.FeedMainActivity;
import com.zoho.zohopulse.volley.AppController;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep only a Context and the More-menu array built by setApps; every other result is
 * written to shared static fields or preference stores, so separate instances still act on the
 * same state.
 */
public class ApiResultParser {

    /**
     * Filled by setApps with overflow apps and then the fixed settings entries, in that order; the
     * final array is serialised and compared with the stored More menu.
     */
    JSONArray moreBottomNavigationObject = new JSONArray();
    /**
     * App types allowed into either menu; apps of any other type are dropped. The bar order comes
     * from the server's order, not from this list.
     */
    List<String> bottonNavigationSupportedApps = Arrays.asList("FEEDS", "TASKS", "GROUPS", "TOWNHALL", "PEOPLE"
            , "BLOGS", "MANUALS", "FILES", "EVENTS", "COMPONENT_APP_GROUP", "CHANNELS"
            , "DASHBOARD", "WEBTAB", "SURVEY", "GAMIFICATION");
    /**
     * Used for resource strings in setApps and as the first choice of activity for UI calls;
     * several methods fall back to AppController's current activity when it is null or of another
     * type.
     */
    Context context;

    public ApiResultParser(Context context) {
        this.context = context;
    }

    /**
     * Uses the live "allScopes.scopes" array when present; a missing "allScopes" or "scopes" key,
     * or any JSON error, falls back to the last stored scope list. Only if that is also
     * unavailable does getStoredScopes report an error to the callback.
     */
    public void allScopesResponseParser(JSONObject jsonObject, RestRequestCallback callback) {
        try {

            if (jsonObject.has("allScopes")) {
                JSONObject scopeObject = jsonObject.getJSONObject("allScopes");
                if (scopeObject.has("scopes"))
                    parseScopeResponse(scopeObject.getJSONArray("scopes"), callback);
                else {
                    JSONArray scopeArray = getStoredScopes(jsonObject, callback);
                    if (scopeArray != null)
                        parseScopeResponse(scopeArray, callback);
                }
            } else {
                JSONArray scopeArray = getStoredScopes(jsonObject, callback);
                if (scopeArray != null)
                    parseScopeResponse(scopeArray, callback);
            }

        } catch (Exception e) {
            // Any exception above, such as "allScopes" not being an object, still gives the stored
            // list a chance, so the caller gets onSuccess or onError instead of nothing.
            PrintStackTrack.printStackTrack(e);
            JSONArray scopeArray = getStoredScopes(jsonObject, callback);
            if (scopeArray != null)
                parseScopeResponse(scopeArray, callback);
        }
    }

    /**
     * Returns the cached scope array, or null after calling callback.onError. A server message is
     * passed through as the "allScopes" object when it has "reason" or "msg"; otherwise a generic
     * {"result":"failure"} string is sent.
     */
    private JSONArray getStoredScopes(JSONObject jsonObject, RestRequestCallback callback) {
        try {
            String scopesStored = PreferenceUtils.INSTANCE.getStringValueFromStaticPreference(PulseConstants.SHARED_PREFS_SCOPE_LIST, "");
            // Only a string that starts with "[" and ends with "]" is parsed, so an empty or
            // non-array preference counts as no cache rather than throwing.
            if (!StringUtils.isEmpty(scopesStored) && scopesStored.startsWith("[") && scopesStored.endsWith("]")) {
                return new JSONArray(scopesStored);
            } else {
                if (jsonObject != null && jsonObject.has("allScopes") && (jsonObject.getJSONObject("allScopes").has("reason") || jsonObject.getJSONObject("allScopes").has("msg"))) {
                    if (callback != null)
                        callback.onError(jsonObject.getJSONObject("allScopes").toString());
                } else if (callback != null)
                    callback.onError(new JSONObject("{\"result\":\"failure\"}").toString());
                // Null tells the caller to skip parseScopeResponse, since onError has already been
                // sent.
                return null;

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Reached when stored data starts and ends with brackets but is not valid JSON; the
        // exception is logged and no callback fires.
        return null;
    }

    /**
     * Picks the current scope from the array and stores the array as the new fallback cache.
     * Selection order: an existing currentScopeId that matches an entry wins; else the first entry
     * carrying "isDefault"; else entry 0. An empty or null array sends the failure callback and
     * changes nothing.
     */
    void parseScopeResponse(JSONArray scopeObj, RestRequestCallback callback) {
        try {
            // A one-element array used as a mutable flag; it records whether any entry carrying
            // "isDefault" was seen before the loop stopped.
            final boolean[] hasDefaultScope = new boolean[1];
            if (scopeObj != null && scopeObj.length() > 0) {
                // Shared with checkScopeIdsAndNotifications, which writes per-scope
                // "notificationCount" into these same objects.
                AppController.scopeObj = scopeObj;
                PreferenceUtils.INSTANCE.saveToStaticPreference(PulseConstants.SHARED_PREFS_SCOPE_LIST, scopeObj.toString());
                for (int i = 0; i < scopeObj.length(); i++) {
                    JSONObject scopes = scopeObj.getJSONObject(i);
                    // Only the key's presence is tested, not its value, so "isDefault": false also
                    // marks the entry as default.
                    if (scopes.has("isDefault")) {
                        hasDefaultScope[0] = true;
                        PreferenceUtils.INSTANCE.saveToStaticPreference(PulseConstants.SHARED_PREFS_DEFAULT_SCOPE, scopes.getString("id"));
                        AppController.getInstance().defaultScopeId = scopes.getString("id");
                        AppController.getInstance().intranetScopeId = scopes.getString("id");
                        // With no current scope yet, the default entry becomes current; the match
                        // check just below then hits this same entry and ends the loop.
                        if (StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                            try {
                                AppController.getInstance().currentScopeId = scopes.getString("id");
                                AppController.getInstance().scopeName = scopes.getString("name");
                                AppController.getInstance().scopeID = scopes.getString("id");
                            } catch (Exception e1) {
                                PrintStackTrack.printStackTrack(e1);
                            }
                        }

                    }
                    // Example: scopes [A, B(isDefault), C] with current "C". At i=1 defaultScopeId
                    // becomes B; at i=2 C matches, so defaultScopeId is overwritten with C and the
                    // loop breaks, while the stored default preference stays B. If current were
                    // "A", the loop would stop at i=0 and never see B.
                    if (AppController.getInstance().currentScopeId != null && AppController.getInstance().currentScopeId.equals(scopes.getString("id"))) {
                        AppController.getInstance().currentScopeId = scopes.getString("id");
                        AppController.getInstance().defaultScopeId = scopes.getString("id");
                        AppController.getInstance().scopeName = scopes.getString("name");
                        AppController.getInstance().scopeID = scopes.getString("id");
                        break;
                    }


                }


                // Reached only when no current scope was set and no entry had "isDefault"; entry 0
                // then becomes both default and current.
                if (StringUtils.isEmpty(AppController.getInstance().currentScopeId) && !hasDefaultScope[0]) {
                    PreferenceUtils.INSTANCE.saveToStaticPreference(PulseConstants.SHARED_PREFS_DEFAULT_SCOPE, scopeObj.getJSONObject(0).getString("id"));
                    AppController.getInstance().defaultScopeId = scopeObj.getJSONObject(0).getString("id");
                    AppController.getInstance().currentScopeId = scopeObj.getJSONObject(0).getString("id");
                    AppController.getInstance().scopeName = scopeObj.getJSONObject(0).getString("name");
                    AppController.getInstance().scopeID = scopeObj.getJSONObject(0).getString("id");
                }
                if (callback != null)
                    callback.onSuccess(new JSONObject("{\"result\":\"success\"}"));
            } else {
                if (callback != null)
                    callback.onError(new JSONObject("{\"result\":\"failure\"}").toString());
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Saves the profile email and then moves the first-run prompts along. With an email it prefers
     * BaseActivity.callAnalyticsDialog; without one it asks for notification permission and shows
     * the server error. A JSON error also ends in the permission check, so that prompt is not
     * lost.
     */
    public void parseUserProfileResponse(JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has("userProfile")) {
                if (jsonObject.getJSONObject("userProfile").has("emailId")) {
                    AppController.userEmailId = jsonObject.getJSONObject("userProfile").getString("emailId");
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_USEREMAILID, AppController.userEmailId);
                    // Order of targets: the passed context, then the current activity, for the
                    // analytics dialog; only when neither is a BaseActivity is the ParentActivity
                    // permission check used instead.
                    if (context != null && context instanceof BaseActivity)
                        ((BaseActivity) context).callAnalyticsDialog();
                    else if (AppController.getInstance().getCurrentActivity() instanceof BaseActivity)
                        ((BaseActivity) AppController.getInstance().getCurrentActivity()).callAnalyticsDialog();
                    else if (context != null && context instanceof ParentActivity)
                        ((ParentActivity) context).checkNotificationPermission(null);
                    else if (AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof ParentActivity)
                        ((ParentActivity) AppController.getInstance().getCurrentActivity()).checkNotificationPermission(null);

                } else {
                    if (context != null && context instanceof ParentActivity)
                        ((ParentActivity) context).checkNotificationPermission(null);
                    else if (AppController.getInstance().getCurrentActivity() instanceof ParentActivity)
                        ((ParentActivity) AppController.getInstance().getCurrentActivity()).checkNotificationPermission(null);

                    // The "userProfile" object is passed as the error payload, since it lacks the
                    // expected "emailId".
                    if (context != null && context instanceof Activity)
                        new APIErrorHandler((Activity) context).handleErrorAndShowMessage(jsonObject.getJSONObject("userProfile"));
                }
            }
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
            if (context != null && context instanceof ParentActivity)
                ((ParentActivity) context).checkNotificationPermission(null);
            else if (AppController.getInstance().getCurrentActivity() instanceof ParentActivity)
                ((ParentActivity) AppController.getInstance().getCurrentActivity()).checkNotificationPermission(null);
        }
    }

    /**
     * Adds one scope's count to the app-wide total, copies it onto the matching cached scope and
     * updates the launcher badge. The caller resets the total first, so this method only
     * accumulates.
     */
    public void checkScopeIdsAndNotifications(JSONObject jsonObject) {

        try {
            int notificationCount = jsonObject.has("notificationCount") ? jsonObject.getInt("notificationCount") : 0;
            // The total is raised before the scope lookup, so a missing "scopeId" throws after
            // counting; the badge is then not refreshed for that entry.
            AppController.appNotificationCount += notificationCount;
            if (AppController.scopeObj != null) {
                for (int i = 0; i < AppController.scopeObj.length(); i++) {
                    JSONObject scopeObject = AppController.scopeObj.getJSONObject(i);
                    // Ids are matched ignoring case. An id not found in the cache leaves the cache
                    // unchanged but still counts toward the total.
                    if (scopeObject.getString("id").equalsIgnoreCase(jsonObject.getString("scopeId"))) {
                        AppController.scopeObj.getJSONObject(i).put("notificationCount", notificationCount);
                        break;
                    }
                }
                // The badge is updated only when a cached scope list exists. A zero total removes
                // the badge instead of showing 0.
                if (AppController.appNotificationCount == 0)
                    ShortcutBadger.removeCount(AppController.getInstance().applicationContext);
                else
                    ShortcutBadger.applyCount(AppController.getInstance().applicationContext, AppController.appNotificationCount);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Rebuilds the unread total from a per-scope list. Example: counts 3, 0 and 2 give badge
     * values 3, 3 and then 5 as each entry is applied, ending at a total of 5.
     */
    public void parseUserScopesBadgeCount(JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has("userScopesBadgeCount")) {
                JSONObject scopeObject = jsonObject.getJSONObject("userScopesBadgeCount");
                if (scopeObject.has("scopes")) {
                    JSONArray scopes = scopeObject.has("scopes") ? scopeObject.getJSONArray("scopes") : new JSONArray();
                    // Reset before the loop so that repeated calls replace the total rather than
                    // add to it.
                    AppController.appNotificationCount = 0;
                    for (int i = 0; i < scopes.length(); i++) {
                        checkScopeIdsAndNotifications(scopes.getJSONObject(i));
                    }
                } else if (context != null && context instanceof Activity)
                    new APIErrorHandler((Activity) context).handleErrorAndShowMessage(jsonObject.getJSONObject("userScopesBadgeCount"));
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Caches the "scheduledEntitiesCount" object as a string and hands the whole outer response to
     * onSuccess. When the key is absent no callback fires.
     */
    public void scheduledEntitiesCountParser(JSONObject jsonObject, RestRequestCallback callback) {
        try {
            if (jsonObject != null && jsonObject.has("scheduledEntitiesCount")) {
                JSONObject scopeObject = jsonObject.getJSONObject("scheduledEntitiesCount");
                PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_SCHEDULED_ENTITIES_COUNT_OBJECT, scopeObject.toString());
                if (callback != null)
                    callback.onSuccess(jsonObject);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Applies the per-scope metadata response: permission flags, server URLs, favourites, user
     * details, plan limits, language and menus. A "result" of "failure" (any case) goes to onError
     * unchanged. Any exception partway aborts the rest, and the callback is then never called.
     */
    public void userPartitionResponseParser(JSONObject jsonObject, RestRequestCallback callback) {

        try {
            if (jsonObject != null && jsonObject.has("userScopeMetaDetails")) {
                JSONObject responseObject = jsonObject.getJSONObject("userScopeMetaDetails");
                if (responseObject.has("result") && responseObject.getString("result").equalsIgnoreCase("failure")) {
                    if (callback != null)
                        callback.onError(responseObject.toString());
                } else {
                    // Saves AppController.scopeID as the scope this metadata belongs to, so
                    // parseScopeResponse must have set it first.
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_PRESENT_SCOPE, AppController.getInstance().scopeID);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_USER_PARTITION_OBJECT, jsonObject.toString());
                    // Network preferences are stored before the menus are rebuilt; both read the
                    // same "userScopeMetaDetails" object.
                    storeuserNetworkPreferencesinSharedPrefs(jsonObject);
                    setLeftMenuApps(jsonObject);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_SHOW_MODERATION_TAB, responseObject.optBoolean("canShowModerationTab", false));
                    AppController.canShowModerationTab = responseObject.optBoolean("canShowModerationTab", false);
                    AppController.reportPostsCount = responseObject.optInt("reportPostsCount",0);
                    AppController.reportUsersCount = responseObject.optInt("reportUsersCount",0);
                    if (responseObject.has("colorCodes") && responseObject.getJSONObject("colorCodes").length() > 0)
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_USERSCOPE_COLOR_CODES, responseObject.getJSONObject("colorCodes").toString());

                    if (responseObject.has("mustReadColorCodes") && responseObject.getJSONObject("mustReadColorCodes").length() > 0)
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_MANDATORY_READ_COLOR_CODES, responseObject.getJSONObject("mustReadColorCodes").toString());

                    // Flags written only when present keep their earlier stored value when a
                    // response leaves them out.
                    if (responseObject.has("canShowRequestToJoin"))
                        PreferenceUtils.INSTANCE.saveToPreference("canShowRequestToJoin", responseObject.optBoolean("canShowRequestToJoin", false));
                    if (responseObject.has("canShowTimeSheet"))
                        PreferenceUtils.INSTANCE.saveToPreference("canShowTimeSheet", responseObject.optBoolean("canShowTimeSheet", false));
                    if (responseObject.has("canDraftStream"))
                        PreferenceUtils.INSTANCE.saveToPreference("canDraftStream", responseObject.optBoolean("canDraftStream", false));
                    // Unlike the flags above, this and the next two are reset to false when
                    // absent, so an older true does not persist.
                    if (responseObject.has("isBadgeMessageMandatory"))
                        PreferenceUtils.INSTANCE.saveToPreference("isBadgeMessageMandatory", responseObject.optBoolean("isBadgeMessageMandatory", false));
                    else
                        PreferenceUtils.INSTANCE.saveToPreference("isBadgeMessageMandatory", false);

                    if (responseObject.has("canShowVoiceNote"))
                        PreferenceUtils.INSTANCE.saveToPreference("canShowVoiceNote", responseObject.optBoolean("canShowVoiceNote", false));
                    else
                        PreferenceUtils.INSTANCE.saveToPreference("canShowVoiceNote", false);

                    if (responseObject.has("canAddPrivateComment"))
                        PreferenceUtils.INSTANCE.saveToPreference("canAddPrivateComment", responseObject.optBoolean("canAddPrivateComment", false));
                    else
                        PreferenceUtils.INSTANCE.saveToPreference("canAddPrivateComment", false);

                    if (responseObject.has("canShowShareBoard"))
                        PreferenceUtils.INSTANCE.saveToPreference("canShowShareBoard", responseObject.optBoolean("canShowShareBoard", false));
                    if (responseObject.has("isScopeAdmin")) {
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.IS_SCOPE_ADMIN_PREFS, responseObject.optBoolean("isScopeAdmin", false));
                    }
                    if (responseObject.has(PulseConstants.CAN_SHOW_FEATURED_MANUALS))
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.CAN_SHOW_FEATURED_MANUALS, responseObject.optBoolean(PulseConstants.CAN_SHOW_FEATURED_MANUALS, false));
                    if (responseObject.has("canAllowBiggerAttachment"))
                        PreferenceUtils.INSTANCE.saveToPreference("canAllowBiggerAttachment", responseObject.optBoolean("canAllowBiggerAttachment", false));

                    if (responseObject.has("isSuperUser"))
                        PreferenceUtils.INSTANCE.saveToPreference("isSuperUser", responseObject.optBoolean("isSuperUser", false));
                    // A URL is replaced, in both the preference and the static PulseConstants
                    // field, only when the response has a non-empty one; otherwise the earlier
                    // value stays in use.
                    if (responseObject.has("uploadServerUrl") && !TextUtils.isEmpty(responseObject.getString("uploadServerUrl"))) {
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_UPLOAD_SERVER_URL, responseObject.getString("uploadServerUrl"));
                        PulseConstants.pULSE_UPLOAD_URL = responseObject.getString("uploadServerUrl");
                    }
                    if (responseObject.has("contactsServerUrl") && !TextUtils.isEmpty(responseObject.getString("contactsServerUrl"))) {
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CONTACTS_SERVER_URL, responseObject.getString("contactsServerUrl"));
                        PulseConstants.cONTACTS_SERVER_URL = responseObject.getString("contactsServerUrl");
                    }
                    if (responseObject.has("downloadServerUrl") && !TextUtils.isEmpty(responseObject.getString("downloadServerUrl"))) {
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_DOWNLOAD_SERVER_URL, responseObject.getString("downloadServerUrl"));
                        PulseConstants.dOWNLOAD_SERVER_URL = responseObject.getString("downloadServerUrl");
                    }

                    // Each favourite is swapped in place for the full entry from the stored
                    // all-groups list with the same "id". Entries with no match keep the server's
                    // object, and the merged array is then stored.
                    if (responseObject.has("favourites") && responseObject.getJSONArray("favourites").length() > 0) {
                        for (int i = 0; i < responseObject.getJSONArray("favourites").length(); i++) {
                            JSONObject favObj = CommonUtils.getEntryFromAllGroupsListPrefs(responseObject.getJSONArray("favourites").getJSONObject(i).optString("id", ""));
                            if (favObj != null)
                                responseObject.getJSONArray("favourites").put(i, favObj);
                        }
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_USER_FAVOURITES, responseObject.getJSONArray("favourites").toString());
                    }

                    if (responseObject.has("userDetails")) {
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_USER_LANGUAGE, responseObject.getJSONObject("userDetails").optString("language", "en"));

                        // The user id comes from "id", falls back to "zuid", and is "" when both
                        // are missing; the same value is handed to connectToWMS below.
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_USERID, responseObject.getJSONObject("userDetails").optString("id", responseObject.getJSONObject("userDetails").optString("zuid", "")));
                        AppController.userZuid = responseObject.getJSONObject("userDetails").optString("id", responseObject.getJSONObject("userDetails").optString("zuid", ""));
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_USERNAME, responseObject.getJSONObject("userDetails").optString("name", ""));
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_HAS_CUSTOM_IMG, responseObject.getJSONObject("userDetails").optBoolean("hasCustomImg", false));
                        FirebaseMsgService firebaseMsgService = new FirebaseMsgService();
                        firebaseMsgService.connectToWMS(responseObject.getJSONObject("userDetails").optString("id", responseObject.getJSONObject("userDetails").optString("zuid", "")));
                    }
                    // The whole "planLimit" object is stored. The two numeric limits are read with
                    // getInt, so a non-integer value throws and aborts the rest of this method.
                    if (responseObject.has("plan") && responseObject.getJSONObject("plan") != null
                            && responseObject.getJSONObject("plan").has("planLimit") && responseObject.getJSONObject("plan").getJSONObject("planLimit") != null) {
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_PLAN_LIMIT, responseObject.getJSONObject("plan").getJSONObject("planLimit").toString());
                        JSONObject planLimitObj = responseObject.optJSONObject("plan").optJSONObject("planLimit");
                        if (planLimitObj != null && planLimitObj.has("postAttachment"))
                            PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.PREFS_POST_ATTACHMENT, planLimitObj.getInt("postAttachment"));

                        if (planLimitObj != null && planLimitObj.has("allowedFileAttachmentSize"))
                            PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.PREFS_ALLOWED_FILE_ATTACHMENT, planLimitObj.getInt("allowedFileAttachmentSize"));
                    }

                    if (responseObject.has("userPreferences")) {
                        if (responseObject.getJSONObject("userPreferences").has("blogLandingTab"))
                            PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_BLOG_LANDING_TAB, responseObject.getJSONObject("userPreferences").optString("blogLandingTab", "RECENT_POSTS"));

                        if (responseObject.getJSONObject("userPreferences").has("isZohoCorp")) {
                            PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.IS_ZOHO_CORP_USER, responseObject.getJSONObject("userPreferences").optBoolean("isZohoCorp", false));
                        }
                    }
                    // Recreates the current activity when the user's language is new to this
                    // device state. The stored IS_LANG_CHANGED marker must be empty or differ from
                    // the user language, and the default locale tag must differ from the
                    // user-language locale.
                    if (AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof BaseActivity) {

                        Locale oldlocal = CommonUtils.getLocaleWithUserLanguage();
                        if ((StringUtils.isEmpty(PreferenceUtils.INSTANCE.getStringValueFromStaticPreference(PulseConstants.IS_LANG_CHANGED, "")) || !PreferenceUtils.INSTANCE.getStringValueFromStaticPreference(PulseConstants.IS_LANG_CHANGED, "").equalsIgnoreCase(CommonUtils.getUserLanguage()))
                                && !Locale.getDefault().toLanguageTag().equals(oldlocal.toLanguageTag())) {
                            if (AppController.getInstance().getCurrentActivity() != null) {
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                // Posted to the main looper because recreate must run on the UI
                                // thread. The activity type is checked again inside because the
                                // current activity may change before the post runs.
                                mHandler.post(() -> {
                                    if (AppController.getInstance().getCurrentActivity() instanceof BaseActivity) {
                                        // The marker is saved before recreate, so the next
                                        // response with the same language does not trigger a
                                        // second restart.
                                        PreferenceUtils.INSTANCE.saveToStaticPreference(PulseConstants.IS_LANG_CHANGED, CommonUtils.getUserLanguage());
                                        AppController.getInstance().getCurrentActivity().recreate();
                                    }
                                });
                            }

                        }
                    }

                    // The drawer is reset on the UI thread, preferring the passed context over the
                    // current activity.
                    if (context != null && context instanceof BaseActivity) {
                        ((BaseActivity) context).runOnUiThread(() -> ((BaseActivity) context).resetNavigationDrawer());

                    } else {
                        if (AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof BaseActivity)
                            AppController.getInstance().getCurrentActivity().runOnUiThread(() -> ((BaseActivity) AppController.getInstance().getCurrentActivity()).resetNavigationDrawer());

                    }
                    // Reached only when every step above succeeded, so a success result means all
                    // metadata was applied.
                    if (callback != null)
                        callback.onSuccess(new JSONObject("{\"result\":\"success\"}"));
                }
            } else {
                if (callback != null)
                    callback.onError(new JSONObject("{\"result\":\"failure\"}").toString());
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * In an SDK build, when the feed screen fills the fragment container, updates the floating
     * button's visibility from AppController.clientHasGroup. It then passes "apps" to setApps.
     */
    void setLeftMenuApps(JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has("userScopeMetaDetails")) {
                JSONObject responseObject = jsonObject.getJSONObject("userScopeMetaDetails");


                // The SDK build is detected by comparing the client string resources with "SDK";
                // both the release and debug resource are checked.
                if ("SDK".equals(AppController.getInstance().applicationContext.getString(R.string.zoho_connect_client)) || "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.zoho_connect_client_debug))) {
                    if (AppController.getInstance().getCurrentActivity() instanceof BaseActivity && ((BaseActivity) AppController.getInstance().getCurrentActivity()).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedMainActivity)
                        AppController.getInstance().getCurrentActivity().runOnUiThread(() -> ((BaseActivity) AppController.getInstance().getCurrentActivity()).setFabMainLayVisibility(AppController.clientHasGroup));
                }
                if (responseObject.has("apps")) {
                    boolean isZohoTest;
                    // The boolean under "userPreferences" sets isZohoTest to true directly; when
                    // it is false, the flag instead comes from whether the lowercased
                    // "userDetails.emailId" ends with a fixed domain suffix.
                    boolean isZohoCorpUser = responseObject.has("userPreferences") && responseObject.getJSONObject("userPreferences").optBoolean("isZohoCorp", false);
                    if (!isZohoCorpUser) {
                        isZohoTest = responseObject.has("userDetails") && responseObject.getJSONObject("userDetails").optString("emailId", "").toLowerCase().endsWith("@zohotest.com");
                    } else isZohoTest = true;
                    JSONArray apps = responseObject.getJSONArray("apps");

                    setApps(apps, isZohoTest);
                }
            }
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds the bottom bar and the More menu from the server app list, stores both, and refreshes
     * only what changed in the current BaseActivity. A null or empty app list leaves the stored
     * bottom bar untouched but still appends the fixed settings entries to More.
     */
    public void setApps(JSONArray apps, boolean isZohoTest) {


        try {
            // Stays null when no apps arrive; the null later skips both the bottom-bar save and
            // the slot comparison.
            JSONArray bottomNavigationObject = null;
            boolean isMenuChanged = true;
            if (apps != null && apps.length() > 0) {
                bottomNavigationObject = new JSONArray();

                for (int p = 0; p < apps.length(); p++) {
                    JSONObject apps_obj = apps.getJSONObject(p);

                    // The Workdrive flag is recorded for a FILES app whether or not its type is
                    // allowed in the menus.
                    if (apps_obj.optString("type", "").equalsIgnoreCase("FILES") && apps_obj.has("isWorkdrive")) {
                        PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.PREFS_IS_WORK_DRIVE, apps_obj.optBoolean("isWorkdrive", false));
                    }
                    if (bottonNavigationSupportedApps != null && bottonNavigationSupportedApps.contains(apps_obj.optString("type", ""))) {
                        // A landing app is saved whole as the landing screen; a DASHBOARD landing
                        // is first tagged "isHome".
                        if (apps_obj.optBoolean("isLanding", false)) {
                            if (apps_obj.optString("type", "").equals("DASHBOARD")) {
                                apps_obj.put("isHome", true);
                            }
                            PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_LANDING_SCREEN, apps_obj.toString());
                        }
                        if (!StringUtils.isEmpty(apps_obj.optString("type", ""))
                                && bottonNavigationSupportedApps.contains(apps_obj.optString("type", ""))) {
                            apps_obj.put("name", apps_obj.optString("name"));
                            apps_obj.put("type", apps_obj.optString("type"));
                            if (apps_obj.optString("type").equals("EVENTS")) {
                                // These flags are only ever set to true in this method, so a true
                                // left from earlier state survives a response that lacks the app.
                                AppController.canShowEvent = true;
                            } else if (apps_obj.optString("type").equals("TASKS")) {
                                AppController.canShowTask = true;
                            }

                            apps_obj.put("menuType", "apps");
                            apps_obj.put("itemType", "apps");
                            // The first three allowed apps form the bar and later ones overflow to
                            // More. Example: [FEEDS, X, GROUPS, TASKS, EVENTS] with X not allowed
                            // gives bar [FEEDS, GROUPS, TASKS] and More [EVENTS].
                            if (bottomNavigationObject.length() < 3) {
                                bottomNavigationObject.put(apps_obj);
                            } else {
                                moreBottomNavigationObject.put(apps_obj);
                            }


                        } else {
                            apps_obj.put("menuType", "apps");
                            apps_obj.put("itemType", "apps");
                            moreBottomNavigationObject.put(apps_obj);
                        }

                    }

                }

                PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_SHOWEVENT, AppController.canShowEvent);
                PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_SHOWTASK, AppController.canShowTask);
            }

            // Fixed entries are added after the overflow apps in this order: download, logs, dark
            // mode, feedback, push notification, language settings, version, privacy, sign out.
            // Logs, feedback and privacy are conditional. These calls need a non-null context;
            // otherwise the exception skips the saves and refreshes below.
            JSONObject downloads = new JSONObject();
            downloads.put("name", context.getResources().getString(R.string.download));
            downloads.put("type", "download");
            downloads.put("itemType", "apps");
            moreBottomNavigationObject.put(downloads);

            // The logs entry appears only while enableRTCPLogs is on.
            if (AppController.getInstance().enableRTCPLogs) {
                JSONObject logs = new JSONObject();
                logs.put("name", context.getResources().getString(R.string.logs));
                logs.put("type", "logs");
                logs.put("itemType", "apps");
                moreBottomNavigationObject.put(logs);

            }


            JSONObject darkMode = new JSONObject();
            darkMode.put("name", context.getResources().getString(R.string.dark_mode));
            darkMode.put("type", "darkModeSetting");
            darkMode.put("itemType", "appSettings");
            moreBottomNavigationObject.put(darkMode);

            if (AppController.isConnectApp || AppController.isConnectClientApp) {
                JSONObject feedback = new JSONObject();
                feedback.put("name", context.getResources().getString(R.string.feedback));
                feedback.put("type", "FEEDBACK");
                feedback.put("itemType", "appSettings");
                moreBottomNavigationObject.put(feedback);
            }
            JSONObject pushNotification = new JSONObject();
            pushNotification.put("name", context.getResources().getString(R.string.push_notification));
            pushNotification.put("type", "PUSH_NOTIFICATION");
            pushNotification.put("itemType", "appSettings");
            moreBottomNavigationObject.put(pushNotification);

            JSONObject languageSettings = new JSONObject();
            languageSettings.put("name", context.getResources().getString(R.string.language_settings));
            languageSettings.put("type", "LANGUAGE_SETTINGS");
            languageSettings.put("itemType", "appSettings");
            moreBottomNavigationObject.put(languageSettings);

            JSONObject version = new JSONObject();
            version.put("name", context.getResources().getString(R.string.app_version));
            version.put("type", "APP_VERSION");
            version.put("itemType", "appSettings");
            moreBottomNavigationObject.put(version);

            // The privacy entry is left out when this string resource reads "SDK".
            if (!"SDK".equals(AppController.getInstance().applicationContext.getString(R.string.byjus_connect))) {
                JSONObject privacy = new JSONObject();
                privacy.put("name", context.getResources().getString(R.string.privacy_setting));
                privacy.put("type", "PRIVACY_POLICY");
                privacy.put("itemType", "appSettings");
                moreBottomNavigationObject.put(privacy);
            }

            JSONObject logout = new JSONObject();
            logout.put("name", context.getResources().getString(R.string.sign_out));
            logout.put("type", "SIGN_OUT");
            logout.put("itemType", "appSettings");
            moreBottomNavigationObject.put(logout);

            String prevMoreObjString = PreferenceUtils.INSTANCE.getStringValueFromAppPreference(PulseConstants.SHARED_PREFS_BOTTOM_MENU_MORE_APPS, "");
            boolean isMorechanged = moreBottomNavigationObject.toString().equals(prevMoreObjString);

            if (moreBottomNavigationObject != null && moreBottomNavigationObject.length() > 0)
                PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_BOTTOM_MENU_MORE_APPS, moreBottomNavigationObject.toString());


            // The old bar is read before the new one is saved at 534, so the comparison below can
            // use the earlier bar.
            JSONArray oldBottomObj = CommonUtils.getBottomMenuArray();
            if (bottomNavigationObject != null) {
                PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_BOTTOM_NAV_APPS, bottomNavigationObject.toString());

            }


            // Only the More fragment is reloaded here; the bottom bar is handled separately below.
            if (AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof BaseActivity && !isMorechanged) {
                AppController.getInstance().getCurrentActivity().runOnUiThread(() -> ((BaseActivity) AppController.getInstance().getCurrentActivity()).reloadMoreFragment());
            }

            // isMenuChanged starts true, so a missing old bar, a null new bar, different lengths,
            // or two empty bars all count as changed.
            if (oldBottomObj != null && bottomNavigationObject != null && oldBottomObj.length() == bottomNavigationObject.length()) {
                for (int i = 0; i < oldBottomObj.length(); i++) {
                    // Compares slot by slot against the new bar; bars of different lengths, or a
                    // null new bar, skip this loop and count as changed.
                    if (!oldBottomObj.getJSONObject(i).optString("type", "").equals(bottomNavigationObject.getJSONObject(i).getString("type"))) {
                        isMenuChanged = true;
                        break;
                    }

                    // For WEBTAB slots the config id must also match, read from "configurationId"
                    // with "configId" as fallback. Example: old WEBTAB with "7" against new WEBTAB
                    // with "9" counts as changed even though the types match.
                    if ((bottomNavigationObject.getJSONObject(i).getString("type").equals("WEBTAB")) &&
                            !oldBottomObj.getJSONObject(i).optString("configurationId", oldBottomObj.getJSONObject(i).optString("configId", "")).equals(bottomNavigationObject.getJSONObject(i).optString("configurationId",
                                    bottomNavigationObject.getJSONObject(i).optString("configId", "")))) {
                        isMenuChanged = true;
                        break;
                    } else {
                        // Reset per slot; because any mismatch breaks first, false survives only
                        // if every slot matched.
                        isMenuChanged = false;
                    }

                }
            }

            // The bottom navigation view is rebuilt only when the slot comparison found a
            // difference.
            if (AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof BaseActivity && isMenuChanged) {
                AppController.getInstance().getCurrentActivity().runOnUiThread(() -> ((BaseActivity) AppController.getInstance().getCurrentActivity()).setBottomNavigationView());
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Copies "networkPreferences" into preferences and static fields. The calendar start day
     * defaults to 1, the timezone to the device's zone, the date format to "dd MMM yyyy" and
     * 12-hour time to false. Nothing is written when the key is missing.
     */
    void storeuserNetworkPreferencesinSharedPrefs(JSONObject jsonResult) {

        try {

            if (jsonResult != null && jsonResult.has("userScopeMetaDetails")
                    && jsonResult.getJSONObject("userScopeMetaDetails").has("networkPreferences")) {
                JSONObject networkPreferencesObject = jsonResult.getJSONObject("userScopeMetaDetails").getJSONObject("networkPreferences");
                PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_FIRST_DAY_OF_WEEK, networkPreferencesObject.optInt("calStartingDay", 1));
                AppController.calStartingDay = networkPreferencesObject.optInt("calStartingDay", 1);

                // Present policies overwrite every listed flag, each defaulting to false when its
                // key is absent.
                if (networkPreferencesObject.has("policies")) {
                    JSONObject policiesObj = networkPreferencesObject.getJSONObject("policies");
                    AppController.canShowReportUserTab = policiesObj.optBoolean("canShowReportUserTab", false);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_SHOW_REACTIONS, policiesObj.optBoolean("canShowReactions", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_IDEA_POST, policiesObj.optBoolean("canCreateIdeaPost", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_CAMPAIGN, policiesObj.optBoolean("canCreateCampaignPost", false));
                    AppController.canShowReactions = policiesObj.optBoolean("canShowReactions", false);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_SHOW_CHAT_OPTION, policiesObj.optBoolean("canShowChatOption", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_VIEW_EMAIL, policiesObj.optBoolean("canViewEmail", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_NEED_USERWALL, policiesObj.optBoolean("needUserWall", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_PVTPOST, policiesObj.optBoolean("canCreatePvtPost", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_MANUAL, policiesObj.optBoolean("canCreateManual", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_BOARD, policiesObj.optBoolean("canCreateBoard", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_PVTCHANNEL, policiesObj.optBoolean("canCreatePrivateChannel", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_PVTGRP, policiesObj.optBoolean("canCreatePrivateGroup", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_PUBLICGRP, policiesObj.optBoolean("canCreatePublicGroup", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_TOWNHALL, policiesObj.optBoolean("canCreateTownhall", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_SHOW_ANONYMOUS, policiesObj.optBoolean("canShowAnonymous", false));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_REPORT_SPAM, policiesObj.optBoolean("canReportSpam", false));
                    AppController.canShowAnonymous = policiesObj.optBoolean("canShowAnonymous", false);
                    AppController.canReportSpam = policiesObj.optBoolean("canReportSpam", false);

                } else {
                    // Without policies, these flags are forced to false. The reactions, idea-post,
                    // campaign, report-spam and report-user-tab values are not written here and
                    // keep whatever they held.
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_SHOW_CHAT_OPTION, false);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_VIEW_EMAIL, false);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_NEED_USERWALL, false);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_PVTPOST, false);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_MANUAL, false);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_BOARD, false);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_PVTCHANNEL, false);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_PVTGRP, false);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_PUBLICGRP, false);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_CREATE_TOWNHALL, false);
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_CAN_SHOW_ANONYMOUS, false);
                    AppController.canShowAnonymous = false;
                }
                // Without "dateTimeFormat" the previous timezone, format and 12-hour values stay
                // in effect.
                if (networkPreferencesObject.has("dateTimeFormat")) {
                    JSONObject dateObj = networkPreferencesObject.getJSONObject("dateTimeFormat");
                    // The timezone is set both on AppController and in preferences, and the format
                    // and 12-hour choice both in PulseConstants and in preferences, so readers of
                    // either copy see the same values.
                    AppController.getInstance().timeZone = dateObj.optString("timezone", TimeZone.getDefault().getID());
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_USER_DATE_FORMAT, dateObj.optString("dateFormat", "dd MMM yyyy"));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_USER_TIMEZONE, dateObj.optString("timezone", TimeZone.getDefault().getID()));
                    PreferenceUtils.INSTANCE.saveToPreference(PulseConstants.SHARED_PREFS_IS_TWELVE_HOURS, dateObj.optBoolean("isTwelveHours", false));
                    PulseConstants.is12Hour = dateObj.optBoolean("isTwelveHours", false);
                    PulseConstants.dateFormat = dateObj.optString("dateFormat", "dd MMM yyyy");
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
