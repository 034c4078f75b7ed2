/*
 * Hands one custom app, passed in as a JSON string in the "customAppObj" extra, over to an
 * external app through an ACTION_VIEW link, or shows an install screen when that app is missing.
 * onCreate parses the extra and builds the views, and getAllViewsById ends by calling
 * showHideCreator. showHideCreator checks whether the package is installed and stores the answer
 * in isCreatorInstalled. If it is installed, startConversation opens the link and finishes.
 * onResume checks again while the flag is still false, so a user who installs the app from the
 * store listing and comes back is forwarded at once.
 */
package com.zoho.zohopulse.main.customApps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.BuildConstants;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONObject;

public class CustomAppStartActivity extends ParentActivity {
    private  Toolbar toolbar;
    private LinearLayout installCustomApp;
    protected Context context;
    protected LayoutInflater inflater;
    private ScrollView customAppInstallLayout;
    private CustomTextView userName,toolbarTitle;
    private JSONObject customAppObj = new JSONObject();
    private boolean isCreatorInstalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The application context, not the activity, is kept; checkCreatorInstalled uses it
            // later to get the package manager.
            context = AppController.getInstance().applicationContext;
            overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
            getLayoutInflater().inflate(R.layout.custom_app, parentContainer);
            try {
                if (getIntent() != null) {
                    if(getIntent().hasExtra("customAppObj")){
                        // Bad JSON throws into the inner catch, which leaves the empty default
                        // object, and setup below still runs.
                        customAppObj = new JSONObject(getIntent().getStringExtra("customAppObj"));
                    }
                }
                // In openInApp mode the activity calls finish(), but finish only schedules the
                // close, so the view setup after this try block still runs in this same call.
                if(AppController.openInApp && customAppObj != null) {
                    if(customAppObj.has("creatorlinkurl") && !customAppObj.getString("creatorlinkurl").isEmpty()) {
                        // The creator_URL prefix is removed and the rest is split on "/", so
                        // prefix + "owner/site/x" gives ["owner","site","x"], and the first two
                        // segments are owner and site.
                        String[] urlLinks = customAppObj.getString("creatorlinkurl").replace(BuildConstants.creator_URL,"").split("/");
                        if(urlLinks != null && urlLinks.length > 1) {
                            String ownerName = urlLinks[0];
                            String siteAccess = urlLinks[1];
                        }
                    }
                    String appName = customAppObj.optString("name","").trim();
                    finish();
                }
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
            // The flag is reset here so that showHideCreator, called through getAllViewsById,
            // decides it from a real package check.
            setCreatorInstalled(false);
            getAllViewsById();
            addAnalyticsEvent();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void addAnalyticsEvent() {
        try {
            JanalyticsUtil.trackEvent("Detail", "CustomApp");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void initToolbar(){
        try{
            toolbar = findViewById(R.id.tool_bar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbarTitle = findViewById(R.id.toolbar_title);
            toolbarTitle.setText("Install Creator");
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    // Get All Views

    private void getAllViewsById(){
        try{
            initToolbar();
            userName=findViewById(R.id.user_name);
            // The greeting is the current user name followed by " ,".
            userName.setText( CommonUtils.getUserName() +" ,");
            customAppInstallLayout = findViewById(R.id.chat_install_layout);
            // The install button is looked up inside the scroll layout; its listener opens the
            // store page for the package.
            installCustomApp = customAppInstallLayout.findViewById(R.id.install_chat);
            installCustomApp.setOnClickListener(installChatListener);
            showHideCreator();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns false both when the package is absent and when the lookup throws.
     */
    private boolean checkCreatorInstalled(){
        try{
            return CommonUtils.isPackageInstalled("com.zoho.creator.a",context.getPackageManager());
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }

    private void showHideCreator(){
        try{
            // The result is stored so that onResume stops checking once the package has been seen.
            boolean isCreatorInstalledNow = checkCreatorInstalled();
            setCreatorInstalled(isCreatorInstalledNow);
            if(isCreatorInstalledNow){
                startConversation(customAppObj);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Picks the link from "creatorURL" if present; otherwise it uses "creatorlinkurl", swaps its
     * first "https" for the zohocreator scheme and strips a fixed frameorigin query suffix.
     */
    private void startConversation(JSONObject customAppModel) {
        try{
            if(customAppModel != null) {
                String creatorUrl = "";
                if (customAppModel.has("creatorURL")) {
                    creatorUrl =  customAppModel.getString("creatorURL");
                } else if(customAppModel.has("creatorlinkurl")) {
                    creatorUrl =   customAppModel.getString("creatorlinkurl");
                    creatorUrl = creatorUrl.replaceFirst("https","zohocreator");
                    creatorUrl = creatorUrl.replace("?frameorigin=https://connect.example","");
                }
                // RESULT_OK is set only when a link exists, but finish() runs either way, so an
                // object with neither key closes the screen with no result.
                if(!StringUtils.isEmpty(creatorUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(creatorUrl));
                    // If no app handles the link, startActivity throws into the catch, and
                    // finish() below is skipped, so the install screen stays open.
                    startActivity(intent);
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setCreatorInstalled(boolean creatorInstalled) {
        isCreatorInstalled = creatorInstalled;
    }

    public boolean isCreatorInstalled() {
        return isCreatorInstalled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    // Install Chat

    private View.OnClickListener installChatListener =  (v)-> {
        try{
           // A market: URI is used for the package's store listing; if no store app can open it,
           // the exception is only logged.
           Intent r = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zoho.creator.a"));
            startActivity(r);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    };

    @Override
    protected void onResume() {
        try{
            supportInvalidateOptionsMenu();
            // Once showHideCreator has found the package installed, later resumes skip this check.
            if(!isCreatorInstalled()){
                showHideCreator();
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        super.onResume();
    }

    void previousActivity() {
        try{
            // Every way out of this screen, back, up or the home item, reports RESULT_OK to the
            // caller and plays the slide-out animation.
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(0, R.anim.push_right_out);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Both the platform up button id and the app's own home id close the screen; super
            // still runs afterwards.
            switch (item.getItemId()) {
                case android.R.id.home:
                    previousActivity();
                    break;
                case R.id.home:
                    previousActivity();
                    break;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so the close always goes through previousActivity and its result
        // code.
        previousActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
