/*
 * Shows a prompt to install an external chat app and, once that app's package is present, hands
 * the user off to it with either a channel or a user conversation. onCreate reads a JSON object
 * and a profile flag from the launching intent, inflates the views and checks for the package. If
 * the package is found, startConversation builds a Bundle from the JSON object, launches the app
 * and finishes this activity. Otherwise the install button opens the store listing, and onResume
 * repeats the check while the cached flag is false.
 */
package com.zoho.zohopulse.main.channels;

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
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.viewutils.CustomTextView;

import org.json.JSONObject;

public class ChannelChatActivity extends ParentActivity {


    protected Context context;
    protected LayoutInflater inflater;
    private boolean isProfileView;
    private LinearLayout installChat;
    private ScrollView chatInstallLayout;

    /**
     * Starts as an empty object, so a channel bundle built before any intent data arrives just
     * lacks its ids.
     */
    private JSONObject chatObj =new JSONObject();

    /**
     * Caches the last package check; onResume only checks again while this is false.
     */
    private boolean ischatInstalled =false;

    private Toolbar toolbar;
    private CustomTextView toolbarTitle;

    private CustomTextView userName;


    public void setChatObj(JSONObject chatObj) {
        this.chatObj=chatObj;
    }

    public JSONObject getChatObj() {
        return chatObj;
    }

    /**
     * On malformed JSON the exception is logged and the previously held object is kept.
     */
    public void setChatObj(String obj) {
        try {
            JSONObject jobj = new JSONObject(obj);
            setChatObj(jobj);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void startConversation() {
        try {
            // If no launch intent is returned, the null intent makes putExtras throw; the
            // exception is logged and this activity stays open.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.zoho.chat");
            Bundle bundle;
            // The profile flag picks the user bundle; otherwise the channel bundle is used.
            if(isProfileView)
                bundle = startConversationUser(getChatObj());
            else
                bundle = startConversationChannel(getChatObj());
            bundle.putInt("usinfo",1);
            intent.putExtras(bundle);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Starts the app in a fresh task, clearing its existing back stack, before this
            // activity finishes with RESULT_OK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private Bundle startConversationChannel(JSONObject obj) {
        Bundle bundle = new Bundle();
        try {
            // getString throws when "chatId" is missing, so the caught exception leaves the bundle
            // with neither "pushchid" nor "zuid".
            bundle.putString("pushchid", obj.getString("chatId"));
            bundle.putString("zuid", CommonUtils.getUserId());
        }catch (Exception e){
            try {
                PrintStackTrack.printStackTrack(e);
            } catch (Exception e2) {
                PrintStackTrack.printStackTrack(e2);
            }
        }
        return bundle;
    }

    private Bundle startConversationUser(JSONObject obj) {
        Bundle bundle = new Bundle();
        try {
            // optString yields an empty string for a missing key, so both keys are always put.
            bundle.putString("zuid", obj.optString("zuid"));
            bundle.putString("name", obj.optString("name",""));
        }catch (Exception e){
            try {
                PrintStackTrack.printStackTrack(e);
            } catch (Exception e2) {
                PrintStackTrack.printStackTrack(e2);
            }
        }
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            context = getApplicationContext();
            overridePendingTransition(R.anim.push_left_in, R.anim.no_anim);
            getLayoutInflater().inflate(R.layout.channel_chat, parentContainer);
            // Must run before getAllViewsById, which may start the conversation immediately using
            // the object and flag read here, and before addAnalyticsEvent, which reads the flag.
            initIntentData();
            setIschatInstalled(false);
            getAllViewsById();
            addAnalyticsEvent();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    void initIntentData(){
        try{
            Intent intent=getIntent();
            // If both extras are present, "profileObj" is parsed second and replaces the channel
            // object.
            if(intent.hasExtra("channelObj")){
                setChatObj(intent.getStringExtra("channelObj"));
            }if(intent.hasExtra("profileObj")){
                setChatObj(intent.getStringExtra("profileObj"));
            }
            isProfileView = intent.getBooleanExtra("isProfileView",false);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    void addAnalyticsEvent(){
        try{
            JSONObject obj = new JSONObject();
            // Records "Profile" when opened from a profile and "List" otherwise.
            obj.put("Type", isProfileView?"Profile":"List");
            JanalyticsUtil.trackEvent("Detail","Channel",obj);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    public  void initToolbar(){
        try{
            toolbar = findViewById(R.id.tool_bar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
            toolbarTitle.setText("Install Chat");
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void getAllViewsById(){
        try{
            initToolbar();

            userName = (CustomTextView) findViewById(R.id.user_name);
            userName.setText(CommonUtils.getUserName()+" ,");

            chatInstallLayout = (ScrollView) findViewById(R.id.chat_install_layout);
            // The install button is looked up inside the scroll view and opens the store listing
            // on click.
            installChat = chatInstallLayout.findViewById(R.id.install_chat);
            installChat.setOnClickListener(installChatListener);

            showHideChat();
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    private View.OnClickListener installChatListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zoho.chat"));
                startActivity(intent);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    private boolean checkChatInstalled(){
        try{
            // Any exception from the check is logged and treated as not installed.
            return CommonUtils.isPackageInstalled("com.zoho.chat", context.getPackageManager()) ? true: false;
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return false;
    }

    private void showHideChat(){
        try{
            // When the package is found, startConversation finishes the activity, but onCreate
            // still goes on to log the analytics event, because finish does not return early.
            boolean ischatInstalled = checkChatInstalled();
            setIschatInstalled(ischatInstalled);
            if(ischatInstalled){
                startConversation();
            }

        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


    public void setIschatInstalled(boolean value) {
        ischatInstalled =value;
    }

    public boolean ischatInstalled() {
        return ischatInstalled;
    }
    
    void previousActivity(){
        try {
            setResult(RESULT_OK);
            finish();
            // Set after finish so the activity leaves with the slide-right animation.
            overridePendingTransition(0, R.anim.push_right_out);
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Both the platform and the AppCompat home ids close the activity; super is still
            // called afterwards for every item.
            switch (item.getItemId()) {
                case android.R.id.home:
                    previousActivity();
                    break;
                case androidx.appcompat.R.id.home:
                    previousActivity();
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        try {
            supportInvalidateOptionsMenu();
            // Checks again on each resume until the package is found, for example after the user
            // returns from the store with the app installed, which then starts the conversation.
            if(!ischatInstalled()) {
                showHideChat();
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        try{
            // Replaces the default back handling so leaving always sets RESULT_OK and uses the
            // same exit animation as the toolbar home button.
            previousActivity();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
