/*
 * Holds one process-wide controller that init builds and getInstance returns, throwing until init
 * has run. Settings chosen by the server or host app live partly in static fields, which survive a
 * new instance, and partly in instance fields, which a rebuilt instance resets. The controller
 * tracks the resumed activity and foreground state through lifecycle callbacks registered on the
 * application. It also lazily builds one Volley queue, through which all requests, tagging and
 * cancellation go.
 */
package com.zoho.zohopulse.volley;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.sdk.ConnectAuthInterface;
import com.zoho.zohopulse.commonUtils.sdk.SDKConfig;
import com.zoho.zohopulse.commonUtils.sdk.SDKInitConfig;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;

/**
 * Process-wide state of the SDK: the host application, the current portal (scope), the Volley
 * request queue and the flags the server's policies switch on. A host app calls init once, from
 * its Application, before any screen of the SDK is opened.
 */
public class AppController {

    /**
     * Values for navigationClickedOption, which starts at FEED on each new instance.
     */
    public enum clickMenu {
        FEED, DASH_BOARD, DASH_BOARD_HOME, CHANNELS_LIST, CUSTOM_APPS_LIST, DOWNLOADED_FILE, EVENTS_LIST,
        FILES_LIST, FORUMS_LIST, GROUPS_LIST, LOGS_FILE, MANUALS_LIST, MORE_NAVIGATION, NOTIFICATIONS_LIST,
        PEOPLE, SURVEY_LIST, TASKS_LIST, TOWNHALL, WEB_TAB
    }

    /**
     * Volatile so that getInstance, which reads without the lock, sees an instance another thread
     * created inside init.
     */
    private static volatile AppController instance;

    // Flags and counts shared by every screen; the server's responses set them.
    public static boolean isCommentDetailThreadView = false;
    public static boolean isCommentDetailRecentView = false;
    public static boolean canShowReactions = true;
    public static boolean canShowAnonymous = false;
    public static boolean canShowTask = true;
    public static boolean canShowEvent = true;
    public static boolean canShowReportUserTab = false;
    public static boolean canShowModerationTab = false;
    public static boolean canReportSpam = false;
    public static boolean enableCopy = true;
    public static boolean openInApp = true;
    public static boolean clientHasGroup = false;
    public static boolean isAppForChinaStore = false;
    public static boolean isPreLiveSetup = false;
    public static boolean isPortalChanged = false;
    public static boolean isSwipeShown = false;
    public static boolean isConnectApp = false;
    public static boolean isConnectClientApp = false;
    public static boolean isUserDetailFetched = false;
    public static boolean isGroupDetailFetched = false;
    public static boolean errorUserDetailFetched = false;
    public static boolean errorGroupDetailFetched = false;
    public static JSONArray scopeObj;
    public static int awaitingRequestsCount = 0;
    public static int awaitingModerationCount = 0;
    public static int awaitingModerationPostCount = 0;
    public static int underModerationCount = 0;
    public static int reportUsersCount = 0;
    public static int reportPostsCount = 0;
    public static int appNotificationCount = 0;
    public static int attachmentCount = 10;
    public static int attachmentFileSize = 10;
    public static int calStartingDay = 1;
    public static String userZuid;
    public static String userEmailId;
    public static String userPhotoUrl;
    public static String fcmRegisterToken;
    public static String customDomainUrl;
    public static String mentionUserObj = "";
    /**
     * Static, unlike underModerationRemovedList, so it keeps its ids when init builds a new
     * instance.
     */
    public static ArrayList<String> awaitingModerationRemovedList = new ArrayList<>();

    public Application app;
    public Context applicationContext;
    public String currentScopeId;
    public String currentScopeName;
    public String scopeID;
    public String scopeName;
    public String defaultScopeId;
    public String intranetScopeId;
    public String timeZone;
    public String lastClickedMenu;
    public clickMenu navigationClickedOption = clickMenu.FEED;
    public String csezConnectUrl = "";
    public String pulseLabUrl = "";
    public boolean isPulseLab = false;
    public String userScopeMetaObj;
    public String insId;
    public boolean isAppInForeground = false;
    public boolean canCreateStatusAlone = false;
    public boolean enableBroadcast = false;
    public boolean enableRTCPLogs = false;
    public ArrayList<String> underModerationRemovedList = new ArrayList<>();

    /**
     * Set on every resume and cleared only when that same activity is destroyed.
     */
    private Activity currentActivity;
    private RequestQueue mRequestQueue;
    /**
     * Starts minus stops seen since the callbacks were registered; activities already started by
     * then are not counted.
     */
    private int startedActivities = 0;

    /**
     * Only init calls this, so every instance is bound to the application it registers its
     * callbacks with.
     */
    private AppController(Application application) {
        this.app = application;
        this.applicationContext = application.getApplicationContext();
    }

    public static AppController getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppController not initialized. Call AppController.init(application, authInterface, themeResId) first.");
        }
        return instance;
    }

    /**
     * Starts the SDK in the host app with the host's sign-in bridge and the theme its screens use.
     */
    public static void init(Application application, ConnectAuthInterface connectAuthInterface, int themeResId) {
        // Every setting but the theme takes whatever SDKInitConfig.Builder sets by default.
        init(application, connectAuthInterface, new SDKInitConfig.Builder(themeResId).build());
    }

    public static void init(Application application, ConnectAuthInterface connectAuthInterface, SDKInitConfig config) {
        // The lock makes the check and the creation one step, so concurrent init calls with the
        // same application build a single instance.
        synchronized (AppController.class) {
            // A new process starts with no instance; a host that is recreated (or a second host
            // application) gets a fresh one bound to its own context.
            if (instance == null || instance.app != application) {
                instance = new AppController(application);
                // Only a newly built instance registers callbacks, so repeated init calls with one
                // application do not count each lifecycle event twice.
                application.registerActivityLifecycleCallbacks(instance.lifecycleCallbacks);
            }
        }
        // Applied on every call, even when the instance is kept, so a later init replaces them;
        // customDomainUrl and openInApp are static, the two flags belong to the instance.
        SDKConfig.INSTANCE.setClientTheme(config.getThemeResId());
        SDKConfig.INSTANCE.setDynamicColor(config.getDynamicColor());
        SDKConfig.INSTANCE.setCanDownload(config.getCanDownload());
        SDKConfig.INSTANCE.setDarkMode(config.isDarkMode());
        customDomainUrl = config.getCustomDomainUrl();
        openInApp = config.getOpenInApp();
        instance.enableBroadcast = config.getEnableBroadcast();
        instance.enableRTCPLogs = config.getEnableRTCPLogs();
        // Sets the base domain and builds the server URLs from the host's sign-in bridge.
        IAMSDKUtils.Companion.init(application, connectAuthInterface);
    }

    /**
     * The context captured at construction; it changes only when init builds a new instance.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getCurrentScopeId() {
        return currentScopeId;
    }

    public void setCurrentScopeId(String currentScopeId) {
        this.currentScopeId = currentScopeId;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(@Nullable Activity activity) {
        this.currentActivity = activity;
    }

    public String getInsId() {
        return insId;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    /**
     * True when the current portal is the user's intranet (company) portal.
     */
    public boolean checkIsIntranet() {
        // False when no intranet id is known; otherwise a plain string comparison: intranet "12"
        // with current "12" gives true, with current null gives false.
        return !TextUtils.isEmpty(intranetScopeId) && intranetScopeId.equals(currentScopeId);
    }

    public void addRemovedModerationId(String id) {
        // Each id is added at most once; contains is a linear search of the list.
        if (!underModerationRemovedList.contains(id)) {
            underModerationRemovedList.add(id);
        }
    }

    public void addUserRemovedModerationId(String id) {
        if (!awaitingModerationRemovedList.contains(id)) {
            awaitingModerationRemovedList.add(id);
        }
    }

    public void showMessage(String message) {
        // Uses the application context, so it needs no activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built as Volley.newRequestQueue does on current Android versions (HurlStack over a
            // disk cache), without touching its legacy HttpClient branch.
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getApplicationContext().getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // Starting the queue launches its dispatcher threads; it is started once, here, and
            // later requests go straight onto it.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    /**
     * A request without a tag of its own is tagged with the given one (the url), so it can be
     * cancelled through cancelRequest.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // Only a missing or empty string tag is replaced: a request tagged "feed" keeps it, while
        // one with no tag gets the url passed in.
        if (request.getTag() == null || (request.getTag() instanceof String && TextUtils.isEmpty((String) request.getTag()))) {
            request.setTag(tag);
        }
        getRequestQueue().add(request);
    }

    /**
     * An empty tag cancels every pending request.
     */
    public void cancelRequest(Object tag) {
        if (mRequestQueue == null) {
            return;
        }
        // A null tag also cancels everything; any other tag goes to Volley, which cancels requests
        // whose tag is the same object (==), not merely an equal one.
        if (tag == null || (tag instanceof String && TextUtils.isEmpty((String) tag))) {
            clearRequestQueue();
        } else {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void clearRequestQueue() {
        if (mRequestQueue != null) {
            // A filter that accepts every request, so all pending ones are cancelled.
            mRequestQueue.cancelAll(request -> true);
        }
    }

    /**
     * Clears the cached responses; with cancelPending the pending requests are cancelled too.
     */
    public static void clearVolleyCache(boolean cancelPending) {
        try {
            // Does nothing before init or before the first request has built the queue; failures
            // are logged, not thrown.
            if (instance != null && instance.mRequestQueue != null) {
                instance.mRequestQueue.getCache().clear();
                if (cancelPending) {
                    instance.clearRequestQueue();
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Registered on the application in init; these callbacks keep currentActivity and the
     * foreground state current.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            startedActivities++;
            isAppInForeground = true;
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Two started and one stopped leave 1, so the app still counts as in the foreground;
            // it turns false only when the count reaches 0.
            startedActivities--;
            isAppInForeground = startedActivities > 0;
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // Cleared only when the destroyed activity is still current: if A resumes, then B, and
            // A is destroyed, B stays current.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    };
}
