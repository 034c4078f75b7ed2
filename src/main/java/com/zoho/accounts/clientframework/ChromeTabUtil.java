/*
 * Opens a URL in a browser that supports Custom Tabs, falling back to WebViewActivity. The
 * constructor picks the toolbar colour and binds at once. getCustomTabsPackages and
 * getOtherBrowser choose the browser package. On connection the callback is told first, and the
 * client is then warmed up, the URL prefetched and the connection released. When no browser
 * qualifies or binding fails, the hosting activity is finished and the WebView opens instead.
 * launchChromeTab also uses the WebView when forced by config or when no activity handles the
 * intent.
 */
package com.zoho.accounts.clientframework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

class ChromeTabUtil {
    /**
     * Package that getOtherBrowser prefers when IAMConfig's getChromeAsDefaultCustomTab is true
     * and this package is among the Custom Tabs browsers.
     */
    private static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";
    private CustomTabsServiceConnection connection;
    private CustomTabsClient tabClient;
    private CustomTabsSession session;
    private Context context;
    private ServiceCallback callback;
    private String browserPackageName;
    private String url;
    private int color;

    ChromeTabUtil(Context context, String url, int color, ServiceCallback callback){
        this.context = context;
        this.url = url;
        // -1 is the "no colour given" sentinel; the theme's colorPrimary, looked up by name
        // through Util.getColorID, is used instead.
        if(color != -1) {
            this.color = color;
        }
        else {
            this.color = ContextCompat.getColor(context, Util.getColorID("colorPrimary", context));
        }
        this.callback = callback;
        // Binding is asynchronous, so the callback's connected method runs later, or never if the
        // fallback path is taken.
        bind();
    }

    interface ServiceCallback{
        void connected(CustomTabsClient client);
        void disconnected();
    }

    /**
     * Creates at most one session per connected client and reuses it. It returns null while no
     * client is connected, clearing any earlier session.
     */
    private CustomTabsSession getSession() {
        if (tabClient == null) {
            session = null;
        }
        else if (session == null) {
            session = tabClient.newSession(new CustomTabsCallback() {
                @Override
                public void onNavigationEvent(int navigationEvent, Bundle extras) {

                }
            });
        }
        return session;
    }

    void bind(){
        // An existing client means a connection is already live, so no second bind is made.
        if(tabClient != null){
            return;
        }
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                // clearReferences nulls callback, so a connection that arrives after unBind is
                // ignored.
                if(callback == null){
                    return;
                }
                tabClient = client;
                // connected runs before warmup and mayLaunchUrl. For ChromeTabActivity, this means
                // the tab is launched before the prefetch is requested.
                callback.connected(tabClient);
                tabClient.warmup(0);
                CustomTabsSession session = getSession();
                if(session != null){
                    session.mayLaunchUrl(Uri.parse(url), null, null);
                }
                // The service connection is released right after prefetching. clearReferences also
                // drops the client, session and callback, so later launches run without a session.
                unBind();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                tabClient = null;
                // A lost service drops context as well as the client, and the callback is told
                // through disconnected.
                context = null;
                if(callback != null) {
                    callback.disconnected();
                }
            }
        };
        ArrayList<CustomTabBrowser> customTabsPackages = getCustomTabsPackages(context);
        browserPackageName = getBrowserName(customTabsPackages);
        try {
            // A null package or a false return from bindCustomTabsService triggers the fallback.
            // The fallback unbinds, marks the hosting activity as not closed by the user, finishes
            // it and opens the URL in WebViewActivity.
            if (browserPackageName == null || !CustomTabsClient.bindCustomTabsService(context, browserPackageName,  connection)) {
                unBind();
                connection = null;
                if(context instanceof Activity) {
                    ((ChromeTabActivity)context).setUserClosing();
                    ((Activity)context).finish();
                }
                // The application context is used because the activity was just finished;
                // launchWebView adds FLAG_ACTIVITY_NEW_TASK for this reason.
                launchWebView(context.getApplicationContext(), url);
                context = null;
            }
        }
        catch (Exception exception) {

        }
    }

    /**
     * An empty list gives null, which sends bind down the WebView fallback.
     */
    private String getBrowserName(List<CustomTabBrowser> customTabsPackages) {
        String browserName = null;
        if (!customTabsPackages.isEmpty()) {
            browserName = getOtherBrowser(customTabsPackages);
        }
        return browserName;
    }

    /**
     * Picks in priority order: the preferred package when the config flag is set and it is
     * present, then the system default browser, then the first entry. For example, with [A,
     * B(default)] and the flag off, B is chosen; if no entry is the default, A is chosen.
     */
    private String getOtherBrowser(List<CustomTabBrowser> customTabsPackages) {
        String chromePackage = null;
        String defaultPackage = null;
        for(CustomTabBrowser tabBrowser : customTabsPackages) {
            if(CUSTOM_TAB_PACKAGE_NAME.equals(tabBrowser.getPackageName())) {
                chromePackage = tabBrowser.getPackageName();
            }
            if(tabBrowser.isDefault()) {
                defaultPackage = tabBrowser.getPackageName();
            }
        }
        if(IAMConfig.getInstance().getChromeAsDefaultCustomTab() && chromePackage != null){
            return chromePackage;
        }
        if (defaultPackage != null) {
            return defaultPackage;
        } else {
            // get(0) cannot fail, because getBrowserName only calls this method for a non-empty
            // list.
            return customTabsPackages.get(0).getPackageName();
        }
    }

    private void clearReferences(){
        tabClient = null;
        session = null;
        connection = null;
        callback = null;
    }

    /**
     * Does nothing once connection is null, so repeated calls are no-ops. Exceptions from
     * unbindService, such as when not bound, are ignored before the references are cleared.
     */
    void unBind(){
        if (connection == null) {
            return;
        }
        try {
            context.unbindService(connection);
        } catch (Exception ignored) {

        }
        clearReferences();
    }
    private CustomTabsIntent buildCustomTabsIntent(){
        CustomTabsIntent.Builder intentBuilder =  new CustomTabsIntent.Builder(getSession());
        intentBuilder.setShowTitle(true);
        intentBuilder.setToolbarColor(color);
        return intentBuilder.build();
    }

    void launchChromeTab(){
        // The force flag is read from a fresh IAMClientConfig instance on each launch.
        launchChromeTab(IAMClientConfig.Companion.getNewInstance().getForceWebView());
    }

    void launchChromeTab(boolean forceWebView){
        try {
            if (!forceWebView) {
                CustomTabsIntent customTabsIntent = buildCustomTabsIntent();
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                customTabsIntent.launchUrl(context, Uri.parse(url));
            }
            else {
                launchWebView(context.getApplicationContext(), url);
            }
        }
        catch (ActivityNotFoundException exception){
            launchWebView(context.getApplicationContext(), url);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because callers pass an application context, not an
     * Activity.
     */
    private void launchWebView(Context context,String url){
        Intent webViewIntent = new Intent(context,WebViewActivity.class);
        webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webViewIntent.putExtra("com.zoho.accounts.url",url);
        context.startActivity(webViewIntent);
    }

    /**
     * Lists every activity that handles VIEW for a fixed https URL, using MATCH_ALL so that all
     * handlers count, not only defaults. It keeps only packages that also resolve the Custom Tabs
     * connection service and flags the one matching the default handler. A null context or no
     * handlers gives an empty list.
     */
    private static ArrayList<CustomTabBrowser> getCustomTabsPackages(Context context) {
        ArrayList<CustomTabBrowser> packages = new ArrayList<>();
        if(context == null){
            return packages;
        }
        final PackageManager packageManager = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.zoho.com"));
        List<ResolveInfo> resolveActivityList = packageManager.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL);
        ResolveInfo defaultResolveInfo = packageManager.resolveActivity(activityIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveActivityList != null && resolveActivityList.size() > 0) {
            for (ResolveInfo info : resolveActivityList) {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (packageManager.resolveService(serviceIntent, 0) != null) {
                    String defaultPackageName = defaultResolveInfo != null && defaultResolveInfo.activityInfo != null ? defaultResolveInfo.activityInfo.packageName : null;
                    if (defaultPackageName != null && defaultPackageName.equals(info.activityInfo.packageName)) {
                        packages.add(new CustomTabBrowser(info.activityInfo.packageName, true));
                    } else {
                        packages.add(new CustomTabBrowser(info.activityInfo.packageName));
                    }
                }
            }
        }
        return packages;
    }
}
