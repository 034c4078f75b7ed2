/*
 * Sets up state after login: it resets scope fields on the shared AppController, flags scope
 * preferences, switches API URLs to a domain prefix and drives push-notification registration.
 * Registration runs from pushNotificationRegistration to fetchInsId, which reads an installation
 * id cached per base domain, or to a server getInsId request when none is cached. It then goes to
 * checkFcmToken, which reuses a stored token saved under the current app version or asks Firebase
 * Messaging for a new one. Last comes registerForPushNotifications, whose success writes the chat,
 * rebrand and re-registered flags in the static preferences that isChatRegistered and
 * isNormalUnregisterCallForRebrand read back.
 */
package com.zoho.zohopulse.main.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.android.volley.Request;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zoho.zohopulse.BuildConfig;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.BuildConstants;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.volley.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its only fields are two static key constants. The instance methods change scope and URL state,
 * and the static methods handle notification state.
 */
public class PostLoginFunctions {

    /**
     * Copies defaultScopeId into both currentScopeId and scopeID, but only when currentScopeId is
     * already non-empty. An empty or null current scope is left unchanged.
     */
    public void updateCurrentScopeId(){
        try{
            if(!StringUtils.isEmpty(AppController.getInstance().currentScopeId)){
                AppController.getInstance().currentScopeId = AppController.getInstance().defaultScopeId;
                AppController.getInstance().scopeID = AppController.getInstance().defaultScopeId;
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Writes "yes" for the creator, discussion and search scope flags in the regular prefs file.
     * commit() writes synchronously, and a null context does nothing.
     */
    public void updateScopePrefs(Context context){
        if(context != null){
            try {
                SharedPreferences.Editor preferences = context.getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
                preferences.putString(PulseConstants.SHARED_PREFS_HAS_CREATOR_SCOPE, "yes");
                preferences.putString(PulseConstants.SHARED_PREFS_HAS_DISCUSSION_SCOPE, "yes");
                preferences.putString(PulseConstants.SHARED_PREFS_HAS_SEARCH_SCOPE, "yes");
                preferences.commit();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
    /**
     * The custom domain is set on every call, even when prefix is empty. The base domain and build
     * URLs change only for a non-empty prefix, so an empty prefix keeps the previous URLs.
     */
    public void setPrefixAndChangeUrl(String prefix, String zidDomain) {
        try {
            PulseConstants.setCustomDomain(zidDomain);
            if (!StringUtils.isEmpty(prefix)) {
                PulseConstants.setBaseDomainUrl(prefix);
                PulseConstants.setBuildUrls(prefix);
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Runs the same steps as the two-argument overload.
     */
    public void setPrefixAndChangeUrl(String prefix, String zidDomain, String endpoint) {
        try {
            PulseConstants.setCustomDomain(zidDomain);
            if (!StringUtils.isEmpty(prefix)) {
                PulseConstants.setBaseDomainUrl(prefix);
                PulseConstants.setBuildUrls(prefix);
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * When needFixForNotification holds and the re-registration flag is unset, this returns false
     * whatever the stored chat flag says. It reads as unregistered until
     * registerForPushNotifications succeeds and sets that flag.
     */
    public static boolean isChatRegistered() {
        boolean isRegistered = false;
        try {
            if (needFixForNotification() && !isNotificationReRegistered()){
                return false;
            }

            // The chat flag lives in the static prefs file and defaults to false. Any exception,
            // such as an unset application context, also yields false.
            Context applicationContext  = AppController.getInstance().applicationContext;
            SharedPreferences preferences = applicationContext.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE);
            if (preferences != null) {
                isRegistered = preferences.getBoolean(PulseConstants.SHARED_PREFS_IS_REGISTERED_IN_CHAT, false);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return isRegistered;
    }

    /**
     * Method which holds the boolean value based on whether the push notification is registered for Rebrand version
     * @return return true if it is already registered for the particular version
     */
    public static boolean isRebrandNotificationRegistered() {
        // Defaults to false when the key is missing or the read throws.
        boolean isRebrandRegistered = false;
        try {
            isRebrandRegistered = PreferenceUtils.INSTANCE.getBooleanValueFromStaticPreference(PulseConstants.SHARED_PREFS_REBRAND_NOTIFICATION_REGISTERED,false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return isRebrandRegistered;
    }

    /**
     * registerForPushNotifications sets this flag on success, and isChatRegistered reads it as the
     * gate for the notification fix.
     */
    public static boolean isNotificationReRegistered() {
        boolean isReRegistered = false;
        try {
            isReRegistered = PreferenceUtils.INSTANCE.getBooleanValueFromStaticPreference(PulseConstants.SHARED_PREFS_NOTIFICATION_RE_REGISTERED,false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return isReRegistered;
    }

    public static boolean needRebrandNotificationFix() {
        // True when either of the two PulseConstants flavour checks holds together with its own
        // minimum version code. BuildConfig.VERSION_CODE is fixed at build time, so the result is
        // constant for a given build.
        boolean isNeedToReRegister = (PulseConstants.isMaxHealthcare() && BuildConfig.VERSION_CODE >= 188) || (PulseConstants.isLulu() && BuildConfig.VERSION_CODE >= 183);
        return isNeedToReRegister;
    }

    public static boolean needFixForNotification() {
        // Combines one flavour check with a minimum version code of 17 and is constant for a given
        // build.
        return PulseConstants.isToyota() && BuildConfig.VERSION_CODE >= 17;
    }

    /**
     * Check If the call is the actual user triggered UnRegisterCall for Rebrand version or not
     * @return return true, if the url has unRegisterUNS string and flag also check that it is already registered or not
     */
    public static boolean isNormalUnregisterCallForRebrand(String url) {
        boolean isUnregisterCall = false;
        try {
            // Example: with the fix needed and the rebrand flag still false, a url containing
            // "unRegisterUNS" gives true. After registration sets the flag, the same url gives
            // false. A null url throws inside the try and gives false.
            isUnregisterCall =  needRebrandNotificationFix() && !isRebrandNotificationRegistered() && url.contains("unRegisterUNS");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return isUnregisterCall;
    }

    public static void setRebrandNotificationRegistered(boolean isRegistered) {
        try {
            // Stored through PreferenceUtils in the same static store that
            // isRebrandNotificationRegistered reads.
            PreferenceUtils.INSTANCE.saveToStaticPreference(PulseConstants.SHARED_PREFS_REBRAND_NOTIFICATION_REGISTERED, isRegistered);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public static void setNotificationReRegistered(boolean isRegistered) {
        try {
            // Stored in the same static store that isNotificationReRegistered reads.
            PreferenceUtils.INSTANCE.saveToStaticPreference(PulseConstants.SHARED_PREFS_NOTIFICATION_RE_REGISTERED, isRegistered);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    public static void pushNotificationRegistration(final Context mContext) {
        try {
            // A null context makes the whole call a no-op. A cached installation id skips the
            // getInsId network request and goes straight to the token check.
            if (mContext != null) {
                boolean isInsIdPresent = PostLoginFunctions.fetchInsId();

                if (isInsIdPresent) {
                    PostLoginFunctions.checkFcmToken(mContext);

                } else {
                    Bundle mParam = new Bundle();
                    mParam.putString("appOS", "AND");
                    mParam.putString("action", "getInsId");
                    String mUrl = ConnectAPIHandler.INSTANCE.getPushNotificationRegisterUrl(mParam);
                    RestRequestCallback jsonResponse = new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject res) {
                            // A "value" that contains "error" anywhere counts as failure and
                            // clears the id. A missing value becomes "", which passes this check.
                            String value = res.optString("value","");
                            if (!value.contains("error")) {
                                AppController.getInstance().setInsId(value);
                                PostLoginFunctions.checkFcmToken(mContext);
                            } else {
                                AppController.getInstance().setInsId(null);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("Error", error);
                                // The failure is only reported to analytics, and no retry is
                                // scheduled here.
                                JanalyticsUtil.trackEvent("InstallationId", "PushNotification");
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                    };
                    new JsonRequest().requestPost(mContext, "notification_getInsId", "", Request.Method.POST, mUrl, jsonResponse);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads only the local cache and never calls the network. It returns true only for a non-empty
     * id without "error", and in that case it also sets AppController.insId.
     */
    public static boolean fetchInsId() {
        boolean isInsIdPresent = false;
        try {
            String insId = getStoredInsId();

            if (!StringUtils.isEmpty(insId)) {
                if (!insId.contains("error")) {
                    AppController.getInstance().insId = insId;
                }
                if (!insId.contains("error")) {
                    isInsIdPresent = true;
                } else {
                    isInsIdPresent = false;
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return isInsIdPresent;
    }

    /**
     * The stored value is a JSON array of objects that each hold an installation id and a base
     * domain. The first entry whose base domain matches the current one, ignoring case, wins.
     * Example: with [{domain A, id1}, {domain B, id2}] and current domain B, the loop skips the
     * first entry and returns id2. With no match it returns "".
     */
    private static String getStoredInsId() {
        String insId = "";
        try {
            SharedPreferences preferences = PreferenceUtils.INSTANCE.getAppStaticPreference();
            String currentInsIdStr = preferences.getString(PulseConstants.SHARED_PREFS_INS_ID, "");
            JSONArray currentInsId = new JSONArray();

            if(!StringUtils.isEmpty(currentInsIdStr)) {
                // A value not wrapped in square brackets, such as a bare id string, returns ""
                // without being parsed.
                if (!StringUtils.isEmpty(currentInsIdStr) && currentInsIdStr.startsWith("[") && currentInsIdStr.endsWith("]")) {
                    currentInsId = new JSONArray(currentInsIdStr);
                } else {
                    return "";
                }
            }

            if (currentInsId.length() > 0) {
                for (int i = 0; i < currentInsId.length(); i++) {
                    JSONObject currentIns = currentInsId.getJSONObject(i);
                    // Entries without the id key are skipped. getString is used only after has()
                    // confirms the key is present.
                    if (currentIns.has(PulseConstants.SHARED_PREFS_INS_ID)) {
                        String baseDomain = currentIns.optString(PulseConstants.SHARED_PREFS_BASE_DOMAIN, "");
                        String prevFetchInsId = currentIns.getString(PulseConstants.SHARED_PREFS_INS_ID);
                        if (baseDomain.equalsIgnoreCase(BuildConstants.getBaseDomainFromPreference())) {
                            insId = prevFetchInsId;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return insId;
    }

    private static void checkFcmToken(final Context context) {
        if (context != null) {
            // A one-element array lets the completion lambda write the token, since Java lambdas
            // can only capture effectively final locals.
            final String[] token = {getRegistrationToken(context)};

            // getRegistrationToken returns "" when no token is stored, when it was saved under
            // another app version, or when the read fails, so each of these cases fetches a fresh
            // token.
            if (StringUtils.isEmpty(token[0])) {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(task -> {
                            // On a failed token task, the event goes to analytics and registration
                            // is not attempted.
                            if (!task.isSuccessful()) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("TokenStatus", "FAILURE_IN_TOKEN_GENERATION");
                                    JanalyticsUtil.trackEvent("GetToken", "FCMToken");
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                                return;
                            }
                            token[0] = task.getResult();
                            if (token[0] != null) {
                                // The token is saved with the current version code before
                                // registering, so later calls can reuse it without asking Firebase
                                // Messaging again.
                                storeNotificationRegToken(context, token[0]);
                                AppController.fcmRegisterToken = token[0];
                                registerForPushNotifications(context);

                            }
                        });

            } else {
                AppController.fcmRegisterToken = token[0];
                // This branch registers with the application context instead of the context that
                // was passed in.
                registerForPushNotifications(AppController.getInstance().applicationContext);
            }
        }
    }

    /**
     * Delegates everything to CommonUtils.unregisterChatNotification with fixed false/true flags
     * and passes the callback through.
     */
    public static void unregisterPushNotification(final Context context, EmptyCallback emptyCallback) {
        new CommonUtils().unregisterChatNotification(context, false, true, emptyCallback);
    }

    private static void registerForPushNotifications(Context mContext) {
        try {
            if (mContext != null) {
                // The installation id and device name are URL-encoded as UTF-8 before being added
                // as query values. The catch below covers only these encoding calls.
                String insID = URLEncoder.encode(AppController.getInstance().insId, "UTF-8");
                String dName = CommonUtils.getDeviceName();
                String deviceName = URLEncoder.encode(dName, "UTF-8");
                Bundle mParam = new Bundle();
                mParam.putString("appid", mContext.getPackageName());
                mParam.putString("nfid", AppController.fcmRegisterToken);
                mParam.putString("insid", insID);
                mParam.putInt("sinfo", Build.VERSION.SDK_INT);
                mParam.putString("dinfo", deviceName);
                mParam.putString("appOS", "AND");
                mParam.putString("nfchannel", "CGN");
                mParam.putString("action", "registerUNS");
                String mUrl = ConnectAPIHandler.INSTANCE.getPushNotificationRegisterUrl(mParam);
                JsonRequest jsonRequest = new JsonRequest();
                jsonRequest.requestPost(mContext, "notification", "", Request.Method.POST, mUrl, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A missing "value" defaults to "failure", which is not "error", so it
                        // counts as success. Only an exact match on "error", ignoring case, fails
                        // here, unlike the substring check used for the installation id.
                        String value = result.optString("value","failure");
                        if (!value.equalsIgnoreCase("error")) {
                            // A success sets all three flags, which clears the gates in
                            // isChatRegistered and isNormalUnregisterCallForRebrand.
                            storeChatRegStatus(true);
                            setRebrandNotificationRegistered(true);
                            setNotificationReRegistered(true);

                        } else {
                            try {
                                JSONObject object = new JSONObject();
                                String response = result.optString("value", "failure");
                                object.put("Error", response);
                                JanalyticsUtil.trackEvent("Registration", "PushNotification");
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                            // A failure resets only the chat flag, and the rebrand and
                            // re-registered flags keep their earlier values.
                            storeChatRegStatus(false);
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        } catch (UnsupportedEncodingException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * apply() writes asynchronously. The flag shares the static prefs file with the token and
     * installation-id entries.
     */
    public static void storeChatRegStatus(boolean isRegistered) {
        try {
            Context applicationContext = AppController.getInstance().applicationContext;
            final SharedPreferences prefs = applicationContext.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PulseConstants.SHARED_PREFS_IS_REGISTERED_IN_CHAT, isRegistered);
            editor.apply();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns null only for a null context. It returns "" when no token is stored, the version
     * differs or the read fails. Example: a token saved under versionCode 40 and read when the app
     * is at 41 gives "", which forces a new fetch.
     */
    private static String getRegistrationToken(Context context) {
        if (context != null) {
            try {
                final SharedPreferences prefs = context.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE,
                        Context.MODE_PRIVATE);
                String registrationId = prefs.getString(PROPERTY_REG_ID, "");
                if (registrationId.isEmpty()) {
                    return "";
                }
                // Integer.MIN_VALUE as the default means a missing version never matches a real
                // version code.
                int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
                int currentVersion = getAppVersion(context);
                if (registeredVersion != currentVersion) {
                    return "";
                }
                return registrationId;
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
                return "";
            }
        }
        return null;
    }

    /**
     * Keys in the static prefs file that pair the stored token with the app version it was saved
     * under.
     */
    private static final String PROPERTY_REG_ID = "property_id";
    private static final String PROPERTY_APP_VERSION = "property_appversion";

    /**
     * Returns -1 for a null context. A missing package raises a RuntimeException, which both
     * callers here catch through their broad Exception handlers.
     */
    private static int getAppVersion(Context context) {
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                return packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Could not get package name: " + e);
            }
        }
        return -1;
    }

    public static void storeNotificationRegToken(Context context, String regid) {
        try {
            // Null contexts and empty tokens are ignored, so a stored token is never overwritten
            // with an empty one.
            if (context != null && !StringUtils.isEmpty(regid)) {
                final SharedPreferences prefs = context.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE,
                        Context.MODE_PRIVATE);
                // The version code saved here is compared by getRegistrationToken, and an app
                // update makes the stored token stale.
                int appVersion = getAppVersion(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(PROPERTY_REG_ID, regid);
                editor.putInt(PROPERTY_APP_VERSION, appVersion);
                editor.apply();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
