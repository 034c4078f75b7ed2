/*
 * Opens an authentication URL in a Custom Tab and falls back to WebViewActivity when no Custom
 * Tabs browser can be bound or the launch fails. The main constructor sets the toolbar color and
 * binds at once to a chosen browser's Custom Tabs service. On connect, the browser is warmed up, a
 * session is created and the URL is pre-fetched, and launchChromeTab later builds its intent from
 * that session. tabClient, session and connection are shared by the service callbacks, the delayed
 * fallback and unBind, which clears all three. Static helpers list the browsers that support
 * Custom Tabs and map an MDM default DC to a base URL.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zoho.accounts.clientframework.CustomTabBrowser;
import com.zoho.accounts.zohoaccounts.constants.ResourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Utils for ChromeTabs
 */
class ChromeTabUtil {
    private String url;
    private String browserPackageName;
    private int color;
    /**
     * Set when the Custom Tabs service connects and cleared on disconnect or unBind; while it is
     * null, getSession returns null.
     */
    private CustomTabsClient tabClient;
    /**
     * Created lazily from tabClient by getSession and reused until unBind clears it.
     */
    private CustomTabsSession session;
    private CustomTabsServiceConnection connection;
    private ServiceCallback callback;
    /**
     * Passed through to WebViewActivity; the values 0 and 1 also enable the DC switch button in
     * buildCustomTabsIntent.
     */
    private int urlFor;
    private CustomTabsCallback customTabsCallback;
    /**
     * Used for binding, launching and unbinding; set to null on service disconnect and after the
     * WebView fallback, and can be replaced through setContext.
     */
    private Context context;

    /**
     * Binds right away so warmup and the URL pre-fetch can start before launchChromeTab is called;
     * both callbacks are assigned before bind because the connection handler uses them.
     */
    ChromeTabUtil(Context context, String url, int urlFor, int color, ServiceCallback callback, CustomTabsCallback customTabsCallback) {
        this.context = context;
        this.url = url;
        this.urlFor = urlFor;
        // A color of -2 selects the parent app's colorPrimary resource instead of the passed
        // value.
        if (color != -2)
            this.color = color;
        else {
            this.color = ContextCompat.getColor(context, PreferenceHelper.getResourseIdFromParentApp(ResourceType.color, "colorPrimary", context));
        }
        this.callback = callback;
        this.customTabsCallback = customTabsCallback;
        bind();
    }

    /**
     * Binds nothing and leaves every field unset; CustomTabReceiver uses it to call
     * startActivityOfChromeTab, which takes its own Context.
     */
    ChromeTabUtil(){

    }

    /**
     * Reopens the login screen with the stored login_params and cn_login_params, but only while a
     * token callback is still registered; otherwise it does nothing.
     */
    void presentBrowserAgain(FragmentActivity activity){
        HashMap<String, String> paramMap = Util.getParamMap(PreferenceHelper.getFromStoredPref(activity, "login_params"));
        HashMap<String, String> cn_paramMap = Util.getParamMap(PreferenceHelper.getFromStoredPref(activity, "cn_login_params"));

        if (IAMOAuth2SDKImpl.Companion.getTokenCallback() != null){
            IAMOAuth2SDK.getInstance(activity).presentLoginScreen(activity, IAMOAuth2SDKImpl.Companion.getTokenCallback(), paramMap, cn_paramMap);
        }
    }

    /**
     * Prefers the CN URL extra when CN setup is active and that extra is present. paramMap is
     * appended through URLUtils only when the URL has no state query parameter, so a URL that
     * already carries state is returned unchanged.
     */
    String getUrlToLoadInBrowser(Intent intent, HashMap<String, String> paramMap) {
        String urlString;
        if(IAMConfig.getInstance().isCNSetup() && intent.getStringExtra("cn.zoho.accounts.url") != null){
            urlString = intent.getStringExtra("cn.zoho.accounts.url");
        }else {
            urlString = intent.getStringExtra("com.zoho.accounts.url");
        }

        if(paramMap != null){
            if(urlString != null && checkForState(urlString)) {

                Uri uri = Uri.parse(urlString);
                uri = URLUtils.appendParamMap(uri, paramMap);
                urlString = uri.toString();

            }
        }
        return urlString;
    }

    boolean checkForState(String urlString) {
        Uri uri = Uri.parse(urlString);

        String state = uri.getQueryParameter("state");
        return state == null;
    }

    /**
     * Goes through all apps that handle VIEW intents and have a warmup service, marking
     * the default browser, and leaves out the browser stored as problematic.
     */
    private static ArrayList<CustomTabBrowser> getCustomTabsPackages(Context context) {
        ArrayList<CustomTabBrowser> browsers = new ArrayList<>();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            // Get default VIEW intent handler.
            // Important: we query all apps that handles VIEW intent with http schema but not only Chrome!
            Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.zoho.com"));
            // MATCH_ALL lists every handler of the https VIEW intent, not only the default, so
            // each browser can be probed for a Custom Tabs service.
            List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent,
                    PackageManager.MATCH_ALL);
            // Only used to mark which of the listed packages is the default browser; it may be
            // null.
            ResolveInfo defaultBrowserServiceInfo = pm.resolveActivity(activityIntent, PackageManager.MATCH_DEFAULT_ONLY);//Supposed to contain Default Browser
            // We only query for a general services so every warmup service should be returned
            if (resolvedActivityList != null && !resolvedActivityList.isEmpty()) {

                for (ResolveInfo info : resolvedActivityList) {
                    Intent serviceIntent = new Intent();
                    serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
                    serviceIntent.setPackage(info.activityInfo.packageName);
                    // A package is kept only if it also exposes a Custom Tabs connection service.
                    if (pm.resolveService(serviceIntent, 0) != null) {
                        String defaultBrowserPackageName = null;
                        if (defaultBrowserServiceInfo != null && defaultBrowserServiceInfo.activityInfo != null) {
                            defaultBrowserPackageName = defaultBrowserServiceInfo.activityInfo.packageName;
                        }

                        if (defaultBrowserPackageName != null && defaultBrowserPackageName.equals(info.activityInfo.packageName))
                            browsers.add(new CustomTabBrowser(info.activityInfo.packageName, true));
                        else {

                            browsers.add(new CustomTabBrowser(info.activityInfo.packageName));
                        }
                    }
                }
            }
        }
        // Runs even when context was null. It removes an entry equal to a CustomTabBrowser built
        // from the stored problematic_browser name, so that browser is left out of the choice.
        String problematicBrowserName = PreferenceHelper.getFromStoredPref(context, "problematic_browser");
        if(problematicBrowserName != null){
            browsers.remove(new CustomTabBrowser(problematicBrowserName));
        }
        return browsers;
    }

    /**
     * Returns null while no client is bound; otherwise it creates the session once with
     * customTabsCallback and returns that same session afterwards.
     */
    private CustomTabsSession getSession() {
        if (tabClient == null) {
            session = null;
        } else if (session == null) {
            session = tabClient.newSession(customTabsCallback);
        }
        return session;
    }

    /**
     * Binds the Activity to the Custom Tabs Service.
     */
    private void bind() {
        // Skips rebinding while a client is already connected.
        if (tabClient != null) return;
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                // The client must be stored before getSession is called, because getSession
                // returns null without it.
                tabClient = client;
                //Initialize a session as soon as possible.
                callback.connected(client);
                // Warms up the browser, then hints the URL through the new session before the tab
                // is launched.
                client.warmup(0L);
                CustomTabsSession cSession = getSession();
                if (cSession != null) {
                    cSession.mayLaunchUrl(Uri.parse(url), null, null);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After this, getSession returns null, so a later launch builds its intent without
                // a session.
                tabClient = null;
                context = null;
                callback.disconnected();
            }
        };
        // browserPackageName becomes null when no installed browser supports Custom Tabs.
        List<CustomTabBrowser> installedBrowsers = getCustomTabsPackages(context);
        browserPackageName = getBrowserName(installedBrowsers);
        try {
            // The fallback is scheduled when there is no browser or when bindCustomTabsService
            // returns false.
            if (!(browserPackageName != null && CustomTabsClient.bindCustomTabsService(context, browserPackageName, connection)))
            {
                // After 500 ms on the main thread, if the service still has not connected, it
                // unbinds, finishes the hosting ChromeTabActivity when the context is an Activity,
                // opens the URL in WebViewActivity and drops the context.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if(tabClient == null)
                    {
                        unBind();
                        if(context instanceof Activity) {
                            ((ChromeTabActivity)context).setUserClosing();
                            ((Activity) context).finish();
                        }
                        launchWebView(context,url,urlFor);
                        context = null;
                    }
                },500);
            }

        } catch (Exception e) {
            // If binding throws, the exception is only logged and no WebView fallback is
            // scheduled.
            LogUtil.sendLogs(e, context);
        }
    }

    /**
     * Returns null for an empty list, so getOtherBrowser can rely on having at least one entry.
     */
    private String getBrowserName(List<CustomTabBrowser> installedBrowsers) {
        if (!installedBrowsers.isEmpty())
            return getOtherBrowser(installedBrowsers);
        return null;

    }

    /**
     * Priority is Chrome when IAMConfig asks for it and it is installed, then the first browser
     * marked default, then the first in the list. Example: [X (default), com.android.chrome] gives
     * com.android.chrome when getChromeAsDefaultCustomTab is true and X otherwise.
     */
    private String getOtherBrowser(List<CustomTabBrowser> installedBrowsers) {
        String chrome = null;
        String defaultBrowser = null;

        for (CustomTabBrowser browser : installedBrowsers) {
            if ("com.android.chrome".equals(browser.getPackageName())) {
                chrome = browser.getPackageName();
            }
            if (browser.isDefault() && defaultBrowser == null)
                defaultBrowser = browser.getPackageName();

        }
        if (IAMConfig.getInstance().getChromeAsDefaultCustomTab() && chrome != null)
        {
            return chrome;
        }
        if (defaultBrowser != null)
        {
            return defaultBrowser;
        }
        return installedBrowsers.get(0).getPackageName();
    }


    /**
     * Lets the owner learn when the Custom Tabs client connects and when the service disconnects.
     */
    interface ServiceCallback {
        void connected(CustomTabsClient client);

        void disconnected();
    }

    /**
     * Does nothing when nothing is bound; otherwise it unbinds, logging any failure, and clears
     * client, session and connection so bind can run again.
     */
    void unBind() {
        if (connection == null) return;
        try {
            context.unbindService(connection);
        } catch (Exception e) {
            LogUtil.sendLogs(e, context);
        }
        tabClient = null;
        session = null;
        connection = null;
    }

    private CustomTabsIntent buildCustomTabsIntent() {
        // The session may be null when no client is connected; the builder is then created without
        // one.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(getSession());
        builder.setShowTitle(true);
        builder.setToolbarColor(color);

        if (IAMConfig.getInstance().hasAnimation()) {
            builder.setStartAnimations(context, IAMConfig.getInstance().getCustomTabStartEnterAnimation(), IAMConfig.getInstance().getCustomTabStartExitAnimation());
            builder.setExitAnimations(context, IAMConfig.getInstance().getCustomTabFinishEnterAnimation(), IAMConfig.getInstance().getCustomTabFinishExitAnimation());
        }

        if (IAMConfig.getInstance().isShouldShowFeedBackTagInToolbar()) {
            Intent origIntent = new Intent(context, CustomTabReceiver.class);
            origIntent.putExtra("feedback", true);
            // Request code 100 and the feedback extra let CustomTabReceiver tell this menu item
            // apart from the DC button, which carries no extra.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, origIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addMenuItem("Feedback", pendingIntent);
        }

        // Shown only for urlFor 0 or 1 with the DC tag enabled; the icon is R.drawable.cn while CN
        // setup is off and R.drawable.com while it is on.
        if ((urlFor == 0 || urlFor == 1) && IAMConfig.getInstance().shouldShowDCTag()) {
            int resourceId;
            if (!IAMConfig.getInstance().isCNSetup()){
                resourceId = R.drawable.cn;
            }else {
                resourceId = R.drawable.com;
            }
            Intent dcIntent = new Intent(context, CustomTabReceiver.class);
            dcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tapping the button broadcasts to CustomTabReceiver without the feedback extra, and
            // the receiver flips the CN setup.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, dcIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setActionButton(BitmapFactory.decodeResource(context.getResources(),
                    resourceId), "DC SWITCH", pendingIntent, true);
        }

        return builder.build();
    }

    void launchChromeTab() {

        // Uses the configured force-WebView setting.
        launchChromeTab(IAMConfig.getInstance().isForceWebView());
    }
    /**
     * Finds the index of defaultDC in dc_list and returns the entry at the same index in
     * dc_base_url_list, so the two arrays must stay aligned; a match on cn also turns the DC flag
     * off. With no match the loop stops on the last index, the recheck fails and null is returned;
     * an empty list leaves position at -1, which also gives null.
     */
    private static String getDcBaseUrl(Context mContext,String defaultDC) {
        String[] defaultDCs = mContext.getResources().getStringArray(R.array.dc_list);
        int position = -1;
        for (String dc : defaultDCs) {
            position++;
            if (defaultDC.equals(dc)) {
                if("cn".equals(defaultDC)){
                    IAMConfig.Builder.getBuilder().showDCFlag(false);
                }
                break;
            }
        }
        if (position < 0 || !defaultDC.equals(defaultDCs[position])) {
            return null;
        }
        return  mContext.getResources().getStringArray(R.array.dc_base_url_list)[position];
    }
    /**
     * Returns the base URL for the MDM default DC, lower-cased, when one is set and listed;
     * otherwise it returns baseUrl unchanged.
     */
    public static String getIfDefaultDCSelected(Context mContext,String baseUrl){
        String defaultDC = IAMConfig.getInstance().getMdmDefaultDC();
        if(defaultDC != null){
            String dcBaseUrl = getDcBaseUrl(mContext,defaultDC.toLowerCase());
            if (dcBaseUrl != null) {
                return dcBaseUrl;
            }
        }

        return baseUrl;
    }

    void startActivityOfChromeTab(Intent intent, Context context){
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; both branches
        // apply the configured start animations when they are enabled.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (IAMConfig.getInstance().hasActivityAnimation()) {
                context.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, IAMConfig.getInstance().getActivityStartEnterAnimation(), IAMConfig.getInstance().getActivityStartExitAnimation()).toBundle());
            }else
                context.startActivity(intent);
        } else {
            Activity activity = (Activity) context;
            if (IAMConfig.getInstance().hasActivityAnimation()) {
                activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, IAMConfig.getInstance().getActivityStartEnterAnimation(), IAMConfig.getInstance().getActivityStartExitAnimation()).toBundle());
            }else
                activity.startActivity(intent);
        }
    }

    /**
     * Logs the URL, then opens it in a Custom Tab unless forceWebView is set. Any exception from
     * building or launching falls back to WebViewActivity, and a NullPointerException during that
     * fallback is only logged.
     */
    void launchChromeTab(boolean forceWebView){

        Log.networkLog(url);

        try {
            if (!forceWebView) {
                CustomTabsIntent intent = buildCustomTabsIntent();
                // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TOP
                // alone.
                intent.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.launchUrl(context, Uri.parse(url));
            } else
                launchWebView(context, url, urlFor);
        } catch (Exception e) {
            LogUtil.sendLogs(e, context);
            try {
                launchWebView(context, url, urlFor);
            }
            catch (NullPointerException npe){
                LogUtil.sendLogs(npe,context);
            }
        }
    }

    protected void launchWebView(Context context,String url, int urlFor){
        Intent intent = new Intent(context, WebViewActivity.class);
        // This is the same extra key that getUrlToLoadInBrowser reads the URL from.
        intent.putExtra("com.zoho.accounts.url", url);
        intent.putExtra("com.zoho.accounts.url_for", urlFor);
        startActivityOfChromeTab(intent,context);

    }

    protected String getBrowserPackageName() {
        return browserPackageName;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Lets the owner supply a new context, for example after a disconnect has cleared it.
     */
    protected void setContext(Context context){
        this.context = context;
    }
}
