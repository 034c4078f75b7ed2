/*
 * Routes a search query to an external Zia Search app through a deep link, or sends the user to
 * that app's store listing when it is missing. A lazily created singleton holds an enabled flag
 * that is fixed in the constructor. doZiaSearch checks that flag first, then whether the app is
 * installed. It then builds the deep link from the URL-encoded query, the user's numeric ZUID and
 * this app's name label, and starts only a resolved activity whose package signature matches this
 * app's. assertZiaSearchAppInstallation offers the same store redirect through a dialog instead.
 */
package com.zoho.creator.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.interfaces.ZiaSearchHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ZiaSearchHelperImpl implements ZiaSearchHelper {
    private boolean isZiaSearchEnabeld;
    private static final String ZIA_SEARCH_APP_PACKAGE_NAME="com.zoho.ask.zia.search";
    private static final String ZIA_SEARCH_APP_MARKET_URI="market://details?id="+ZIA_SEARCH_APP_PACKAGE_NAME;
    private static final String ZIA_SEARCH_DEEPLINKING_URI="ziasearch://search?";
    private static ZiaSearchHelperImpl ziaSearchHelper;
    public static ZiaSearchHelper getInstance(){
        if(ziaSearchHelper==null){
            ziaSearchHelper=new ZiaSearchHelperImpl();
        }
        return ziaSearchHelper;
    }

    /**
     * Every branch here sets the flag to false, so isZiaSearchEnabled returns false for the
     * singleton and doZiaSearch returns at its first check.
     */
    private ZiaSearchHelperImpl(){
        isZiaSearchEnabeld=false;
        Context context = ZCBaseUtil.getApplicationContext();
        if(ZCBaseUtil.isCustomerPortalApp(context)||ZCBaseUtil.isIndividualMobileCreatorApp(context)){
            isZiaSearchEnabeld=false;
            return;
        }
        isZiaSearchEnabeld=false;
    }
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, so the catch is the
	 * usual not-installed path.
	 */
	public boolean isZiaSearchAppInstalled(){
        boolean isZiaSearchInstalled = false;
        try {
            PackageInfo info = ZCBaseUtil.getApplicationContext().getPackageManager()
                    .getPackageInfo(ZIA_SEARCH_APP_PACKAGE_NAME, 0);
            if (info != null) {
                isZiaSearchInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isZiaSearchInstalled = false;
        }

        return isZiaSearchInstalled;
    }
    /**
     * Returns false at once while the dialog is still showing, so callers must not wait on the
     * user's choice.
     */
    @Override
    public boolean assertZiaSearchAppInstallation(){
        if(isZiaSearchAppInstalled()){
            return true;
        }
        Context context = ZCBaseUtil.getActivity();
        String title="";
        String message = context.getResources().getString(R.string.ziasearch_installapp_suggestionmsg);
        String positiveButtonText = context.getResources().getString(R.string.common_gotoplaystore_label);
        String negativeButtonText = context.getResources().getString(R.string.ui_label_cancel);
        final AlertDialog dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(context,title,message,positiveButtonText,negativeButtonText);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreToDownloadZiaSearchApp();
                dialog.dismiss();
            }
        });
        return false;
    }
    @Override
    public boolean isZiaSearchEnabled(){
        return isZiaSearchEnabeld;
    }
    @Override
    public void doZiaSearch(String queryString){
        if(!isZiaSearchEnabled()){
            return;
        }
        if(!isZiaSearchAppInstalled()){
            openStoreToDownloadZiaSearchApp();
            return;
        }
        Context context = ZCBaseUtil.getApplicationContext();
        PackageManager packageManager=context.getPackageManager();
        try {
            String deepLinkURI= ZIA_SEARCH_DEEPLINKING_URI+"query="+ URLEncoder.encode(queryString,"UTF-8")
                    +"&zuid="+getUserZUID()+"&serviceName="+context.getResources().getString(R.string.ui_label_appname);

            Intent intent = new Intent(Intent.ACTION_SEARCH, Uri.parse(deepLinkURI));
            // The activity is started from the application context rather than an activity, so a
            // new task is needed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(ZIA_SEARCH_APP_PACKAGE_NAME);
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
            // implicit startActivity calls require.
            List<ResolveInfo> resolvedList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Launch only an activity signed with the same key as this app
            for (ResolveInfo info : resolvedList) {
                if (resolvedList.size() > 0 && packageManager.checkSignatures(context.getPackageName(), info.activityInfo.applicationInfo.packageName) == PackageManager.SIGNATURE_MATCH) {
                    // Setting the component makes the intent explicit to the matched activity, and
                    // the break launches at most one.
                    intent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
                    context.startActivity(intent);
                    break;
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Only the encoding failure is caught; the toast is shown with a generic error
            // message.
            Toast.makeText(context ,context.getResources().getString(R.string.commonerror_erroroccured), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Falls back to 0 on any exception, such as no user object or a non-numeric ID, so the deep
     * link always carries a number; "12345" parses to 12345.
     */
    private long getUserZUID() {
        long zuid;
        try{
            ZOHOUser zoho_user = ZOHOUser.getUserObject(true);
            zuid = Long.parseLong(zoho_user.getZuId());
        }catch (Exception e){
            zuid=0;
        }
        return zuid;
    }
    private void openStoreToDownloadZiaSearchApp(){
        Context context = ZCBaseUtil.getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ZIA_SEARCH_APP_MARKET_URI));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolution first skips the launch when no installed app handles market URIs,
        // which would otherwise throw ActivityNotFoundException.
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
        }
    }
}
