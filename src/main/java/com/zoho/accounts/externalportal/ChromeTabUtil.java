/*
 * Opens a URL in a Custom Tab of an installed browser. It falls back to the in-app WebViewActivity
 * when no Custom Tabs browser exists, when binding fails, when the tab activity cannot be found,
 * or when web view is forced. Construction calls bind, which picks a package from
 * getCustomTabsPackages through getBrowserName and binds to that package's Custom Tabs service. On
 * connection the client is warmed up and the URL is announced through a session, then the
 * connection is released at once, which clears client, session and callback. launchChromeTab shows
 * the page and also works when no session is held.
 */
package com.zoho.accounts.externalportal;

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
     * Notified when the service connects or disconnects; unBind clears it, and later connection
     * events are then ignored.
     */
    private ServiceCallback callback;
    /**
     * Used for binding, launching and unbinding; set to null on disconnect and after the WebView
     * fallback in bind.
     */
    private Context context;
    private String url;
    /**
     * Toolbar colour as a resolved colour int, not a resource id.
     */
    private int color;

    private CustomTabsClient tabClient;
    private String browserPackageName;
    private CustomTabsServiceConnection connection;

    /**
     * Cached by getSession, so repeated calls reuse one session while a client is held.
     */
    private CustomTabsSession session;

    interface ServiceCallback {
        void connected(CustomTabsClient client);

        void disconnected();
    }

    ChromeTabUtil(Context context, String url, int color, ServiceCallback callback) {
        this.context = context;
        this.url = url;
        // A value of -1 means no colour was given, so the colorPrimary resource is looked up by
        // name through Util.getColorID and resolved to a colour int.
        if (color != -1) {
            this.color = color;
        } else {
            final int colorId = Util.getColorID("colorPrimary",context);
            this.color = ContextCompat.getColor(context, colorId);
        }

        this.callback = callback;
        // Binding starts during construction, so the callback has to be supplied here; there is no
        // setter for it.
        bind();
    }

    /**
     * Returns null while no client is held, and drops any cached session at that point so a
     * session never outlives its client. Otherwise it creates one session on first use with a
     * no-op navigation callback.
     */
    private CustomTabsSession getSession() {
        if (tabClient == null) {
            session = null;
        } else if (session == null) {
            session = tabClient.newSession(new CustomTabsCallback() {
                @Override
                public void onNavigationEvent(int navigationEvent, Bundle
                        extras) { }
            });
        }
        return session;
    }

    void bind() {
        if(tabClient != null) {
            // Already bound
            return;
        }

        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                // With no callback, for example after unBind has cleared it, the connection is
                // ignored and the client is not kept.
                if (callback == null) {
                    return;
                }

                tabClient = client;
                callback.connected(client);
                // Warm-up and mayLaunchUrl let the browser prepare the URL before launchChromeTab
                // opens it.
                tabClient.warmup(0L);

                CustomTabsSession session = getSession();
                if (session != null) {
                    session.mayLaunchUrl(Uri.parse(url), null, null);
                }
                // Releasing here clears tabClient and session, so a later buildCustomTabsIntent
                // gets a null session and the tab opens without one.
                unBind();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Client and context are released before the callback runs.
                tabClient = null;
                context = null;
                if (callback == null) {
                    return;
                }

                callback.disconnected();
            }
        };

        String packageName = getBrowserName(ChromeTabUtil.getCustomTabsPackages(context));
        browserPackageName = packageName;
        try {
            // A null package (no Custom Tabs browser) and a refused bind both take the WebView
            // fallback path.
            if (browserPackageName == null || !CustomTabsClient.bindCustomTabsService(context, browserPackageName, connection)) {
                unBind();
                connection = null;
                // An activity host is marked as closing by the user and finished, because the
                // WebView activity takes its place.
                if(context instanceof Activity) {
                    ((ChromeTabActivity)context).setUserClosing();
                    ((Activity) context).finish();
                }
                // The application context is used because the hosting activity may just have been
                // finished.
                launchWebView(context.getApplicationContext(),url);

                context = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Forms the selection package name for CustomTabs.
     * */
    private String getBrowserName(List<CustomTabBrowser> browsers){
        String packageName = null;
        // An empty list yields null, which bind treats as no Custom Tabs support; getOtherBrowser
        // relies on a non-empty list for its get(0).
        if(!browsers.isEmpty()) {
            packageName = getOtherBrowser(browsers);
        }
        return packageName;
    }

    /**
     * Picks com.android.chrome when IAMConfig asks for it and it is installed; otherwise the first
     * browser flagged as default; otherwise the first in the list. Example: for [X,
     * com.android.chrome, Y marked default] it returns com.android.chrome with the flag set and Y
     * without it.
     */
    private String getOtherBrowser(List<CustomTabBrowser> browsers){
        String chrome = null;
        String defaultBrowser = null;

        for(CustomTabBrowser browser : browsers){
            if("com.android.chrome".equals(browser.getPackageName())){
                chrome = browser.getPackageName();
            }

            if(browser.isDefault() && defaultBrowser == null){
                defaultBrowser = browser.getPackageName();
            }
        }

        if(IAMConfig.getInstance().getChromeAsDefaultCustomTab() && chrome != null){
            return chrome;
        } else if(defaultBrowser != null) {
            return defaultBrowser;
        }else {
            return browsers.get(0).getPackageName();
        }
    }

    /**
     * Clears the strong references to the connection.
     */
    private void clearReferences() {
        tabClient = null;
        session = null;
        connection = null;
        callback = null;
    }

    /**
     * Unbinds the connection if necessary. If Manager already unbind service then there
     * should not be attempting to unbind from the context, else will occur an exception.
     */
    void unBind() {
        // Returns early when already unbound, so repeated calls do nothing. Failures in
        // unbindService are ignored, and references are cleared either way.
        if (connection == null) return;

        try {
            context.unbindService(connection);
        }catch(Exception e){}
        clearReferences();
    }

    private CustomTabsIntent buildCustomTabsIntent() {

        // A null session is accepted; the tab then opens without the session prepared in bind.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(getSession());

        builder.setShowTitle(true);
        builder.setToolbarColor(color);
        return builder.build();
    }

    void launchChromeTab() {
        // The force-WebView setting from IAMClientSDK decides between a Custom Tab and
        // WebViewActivity.
        boolean isWebViewEnabled = IAMClientSDK.getInstance(context).isForceWebView();
        launchChromeTab(isWebViewEnabled);
    }

    void launchChromeTab(boolean isWebViewEnabled) {
        try {
            if(!isWebViewEnabled) {
                CustomTabsIntent customTabsIntent = buildCustomTabsIntent();
                // setFlags replaces any flags already on the intent instead of adding to them.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                customTabsIntent.launchUrl(context, Uri.parse(url));
            } else {
                launchWebView(context.getApplicationContext(),url);
            }

        } catch (ActivityNotFoundException e) {
            // When no activity can handle the tab intent, WebViewActivity is used; other
            // exceptions propagate to the caller.
            launchWebView(context.getApplicationContext(),url);
        }
    }

    private void launchWebView(Context context,String url){
        Intent i = new Intent(context, WebViewActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because callers pass an application context, not an
        // activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("com.zoho.accounts.url",url);
        context.startActivity(i);
    }


    /**
     * Lists packages that both handle a generic https VIEW intent and expose a Custom Tabs
     * service, marking the package that resolves as the system default. A null context yields an
     * empty list, and the order follows queryIntentActivities.
     */
    private static ArrayList<CustomTabBrowser> getCustomTabsPackages(Context context) {
        ArrayList<CustomTabBrowser> pkgList = new ArrayList<>();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            Intent activityIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.portal.example"));
            List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent,
                    PackageManager.MATCH_ALL);
            ResolveInfo defaultResolve = pm.resolveActivity(activityIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            if (resolvedActivityList != null) {
                if (!resolvedActivityList.isEmpty()) {
                    for (ResolveInfo info : resolvedActivityList) {
                        Intent serviceIntent = new Intent();
                        serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
                        serviceIntent.setPackage(info.activityInfo.packageName);
                        // Activities whose package has no Custom Tabs connection service are
                        // skipped.
                        if (pm.resolveService(serviceIntent, 0) != null) {

                            String defaultPkgName = null;
                            if (defaultResolve != null && defaultResolve.activityInfo != null) {
                                defaultPkgName = defaultResolve.activityInfo.packageName;
                            }

                            if (defaultPkgName != null && defaultPkgName.equals(info.activityInfo.packageName)) {
                                pkgList.add(new CustomTabBrowser(info.activityInfo.packageName, true));
                            } else {
                                pkgList.add(new CustomTabBrowser(info.activityInfo.packageName));
                            }
                        }
                    }
                }
            }
        }
        return pkgList;
    }

}
