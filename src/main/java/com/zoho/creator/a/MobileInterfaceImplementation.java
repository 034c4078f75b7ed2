/*
 * Implements the framework's MobileInterface by passing nearly every call on to app-level helpers:
 * analytics, feedback, form and phone utilities, browser, sign-out, on-premise server versions and
 * Quartz headers. Its own logic covers three things. It decides whether the user is on the China
 * domain, and it records at most one non-fatal report about a missing TLS 1.2 protocol. It also
 * clears that report flag once a supported protocol is found. Those methods need a current
 * activity from ZCBaseUtil and do nothing, or return false, when there is none. The SSL flag lives
 * in the "Login" preferences that MobileUserStorage also writes and clears.
 */
package com.zoho.creator.a;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.zoho.creator.a.android.app.ZCreatorBaseApplication;
import com.zoho.creator.a.quartz.QuartzUtil;
import com.zoho.creator.a.utils.OnPremiseUtil;
import com.zoho.creator.framework.api.ServerVersion;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.MobileInterface;
import com.zoho.creator.framework.interfaces.TaskStatusCallback;
import com.zoho.creator.framework.model.ZCPortal;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.ui.form.ZCFormUtil;
import com.zoho.creator.ui.form.base.FormUtilBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileInterfaceImplementation implements MobileInterface {
    /**
     * Both spellings of the non-fatal method reach the same MobileUtil helper; only the
     * three-argument form adds extra JSON.
     */
    @Override
    public void addJAnalyticsNonFatelException(String customMsgToAppend, Throwable e) {
        MobileUtil.addJAnalyticsNonFatalException(customMsgToAppend,e);
    }

    @Override
    public void addJAnalyticsNonFatalException(String customMsgToAppend, Throwable e, JSONObject json) {
        MobileUtil.addJAnalyticsNonFatalException(customMsgToAppend,e,json);
    }

    @Override
    public void addJAnalyticsEvent(int eventID) {
      CreatorJAnalyticsUtil.addEvent(eventID);
    }

    @Override
    public void addJAnalyticsEvent(int eventID,HashMap<String,String> properties) {
        CreatorJAnalyticsUtil.addEvent(eventID,properties);
    }

    /**
     * Seen from Java, reportError and submitFeedback are Kotlin suspend functions: they take a
     * Continuation and return Object, and the helper's result is passed back untouched for the
     * coroutine machinery.
     */
    @Override
    public Object reportError(@NotNull Context ctx, @NotNull String desc, boolean includeLogs, @NotNull List<? extends Uri> errorLogs, @NotNull TaskStatusCallback callback, @NotNull Continuation<? super Unit> $completion) {
        return CreatorJAnalyticsUtil.reportError(ctx,desc,includeLogs,errorLogs,callback,$completion);
    }

    @Override
    public Object submitFeedback(@NotNull Context ctx, @NotNull String desc, boolean includeErrorLog, boolean isAnonymous, @NotNull List<? extends Uri> errorLogs, @NotNull TaskStatusCallback callback, @NotNull ArrayList<Uri> attachments, @NotNull Continuation<? super Unit> $completion) {
        return CreatorJAnalyticsUtil.submitFeedback(ctx,desc,includeErrorLog,isAnonymous,errorLogs,callback,attachments,$completion);
    }

    @Override
    public boolean isBaihuiLogin() {
        Activity activity=ZCBaseUtil.getActivity();
        if(activity!=null){
            if(ZCBaseUtil.isCustomerPortalApp(activity)){
                ZCPortal mZcPortal = ZOHOCreator.INSTANCE.getZCPortalFromAppConfig();
                // A portal app with no portal config or no server domain falls through to false,
                // not to the stored flag.
                if(mZcPortal != null && mZcPortal.getCreatorServerDomain() != null){
                     return mZcPortal.getCreatorServerDomain().equalsIgnoreCase("creator.zoho.com.cn");
                }
            }else{
                SharedPreferences sharedPreferences= activity.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE);
                return sharedPreferences.getBoolean("ISBAIHUI", false);
            }
        }
        return false;
    }

    /**
     * Synchronized so two concurrent callers cannot both see the flag unset and send the report
     * twice. The flag makes the report happen once until it is reset.
     */
    @Override
    public synchronized void addNonFatelExceptionOnlyOnceForSSLVersion(String[] protocols) {
        Activity activity=ZCBaseUtil.getActivity();
        if(activity!=null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("Login", Context.MODE_PRIVATE);
            if (!sharedPreferences.getBoolean("IS_LOWER_SSL_VERSION_REPORTED", false)) {
                ZCException e = new ZCException("TLS 1.2 SSL Version not found", 5);
                StringBuilder stringBuilder = new StringBuilder();
                // Joins the protocol names with commas, e.g. ["TLSv1", "TLSv1.1"] becomes
                // "TLSv1,TLSv1.1"; an empty array gives "".
                for (int i = 0; i < protocols.length; i++) {
                    if(i != 0){
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(protocols[i]);
                }
                JSONObject json = new JSONObject();
                // A JSON failure is only printed; the exception is still reported, possibly
                // without the Protocols entry.
                try {
                    json.put("Protocols", stringBuilder.toString());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                CreatorJAnalyticsUtil.INSTANCE.setNonFatalException(e,json);
                // The flag is set only after the report is handed off; apply() writes to disk
                // asynchronously.
                sharedPreferences.edit().putBoolean("IS_LOWER_SSL_VERSION_REPORTED", true).apply();
            }
        }
    }

    @Override
    public void changePreferenceIfSSLVersionUpgraded(boolean supportedAlreadyFound) {
        Activity activity=ZCBaseUtil.getActivity();
        if(activity!=null) {
            SharedPreferences sharedPreferences=activity.getSharedPreferences("Login", Context.MODE_PRIVATE);
            // Resets only when a supported protocol was found and a report was already made, so a
            // later fallback to an older protocol is reported again.
            if(supportedAlreadyFound &&
                    sharedPreferences.getBoolean("IS_LOWER_SSL_VERSION_REPORTED", false)){
                sharedPreferences.edit().putBoolean("IS_LOWER_SSL_VERSION_REPORTED",false).apply();
            }
        }
    }

    @Override
    public String getCoordinates(String address) {
        return ZCBaseUtil.getLatLongFromGeocoder(address);
    }

    @NotNull
    @Override
    public String removePrependedZero(@NotNull String regionCode, @NotNull String number) {
        return ZOHOCreatorFormUtil.INSTANCE.removePrependedZero(regionCode,number);
    }

    @Override
    public String getInitialRegionCode(ZCField zcFormField) {
        return ZOHOCreatorFormUtil.INSTANCE.getInitialRegionCode(zcFormField);
    }

    @Override
    public String getDialCodeFormRegion(String regionCode) {
        return ZCFormUtil.getDialCodeFormRegion(regionCode);
    }

    @Override
    public String getRegionCodeFromNumber(String phoneNumber) {
        return ZCFormUtil.getRegionCodeFromNumber(phoneNumber);
    }

    @Override
    public void openUrlInBrowser(AppCompatActivity activity, String url) {
        ZCBaseUtil.loadURLInChromeTab(activity, null, url,null, false, -1);
    }

    @Override
    public void signOutFromApp(@NotNull AppCompatActivity activity) {
        MobileUtil.signOut(activity,false);
    }

    @Override
    public boolean isConsentShouldShownToUserForSSLError(Context context) {
        return MobileUtilNew.INSTANCE.isConsentShouldShownToUserForSSLError(context);
    }

    @Override
    public void notifyConsentScreenShownToUserForSSLError(Context context) {
        MobileUtilNew.INSTANCE.notifyConsentScreenShownToUserForSSLError(context);
    }

    @Override
    public void storeServerVersion(@NotNull String serverDomain, @NotNull ServerVersion serverVersion) {
        OnPremiseUtil.INSTANCE.storeServerVersion(ZCreatorBaseApplication.delegate,serverDomain,serverVersion);
    }

    @Override
    public ServerVersion getServerVersion(@NotNull String serverDomain) {
        return OnPremiseUtil.INSTANCE.getServerVersion(ZCreatorBaseApplication.delegate,serverDomain);
    }

    @NotNull
    @Override
    public Pair<String, String> getCustomRequestHeader() {
        return QuartzUtil.INSTANCE.getQuartzHelper().getRequestHeaderForServerMetrics();
    }

    @Override
    public boolean isInternalStorage(@NotNull String filePath) {
        return FormUtilBase.INSTANCE.isInternalStorage(filePath);
    }
}
