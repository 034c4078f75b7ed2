/*
 * A reply screen opened from a notification: it reads the scope and stream ids from the launching
 * intent, dismisses the notification named by the NOTIFICATION_ID extra, and wires three controls.
 * Send URL-encodes the typed reply, asks ConnectAPIHandler to build an addComment body from a
 * bundle of scopeID, streamId and commentContent, and posts it through JsonRequest; the screen
 * closes once a success response arrives. View opens ConversationActivity in detail mode for the
 * same stream and closes this screen, and Close just finishes it. The ids read in getIntentData
 * are the shared state that both the reply and the conversation paths depend on.
 */
package com.zoho.zohopulse;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;

import org.json.JSONObject;

public class NotificationActivity extends Activity {

    /**
     * Intent extra key holding the int id of the notification to dismiss; when the extra is
     * absent, id 0 is cancelled.
     */
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    RelativeLayout mainLayout;
    CustomEditText replyText;
    String scopeId, streamId;
    /**
     * Field initializers run at construction, so this holds the activity itself for use inside the
     * listeners and the request callback.
     */
    Context context=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.notification_reply_layout);
            // Intent data is read before the views are bound; ids stay null when their extras are
            // missing, and any exception is only logged so the layout still shows.
            getIntentData();
            initViews();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    void initViews() {
        try {
            mainLayout = findViewById(R.id.main_layout);
            replyText = findViewById(R.id.reply_edit_text);
            ImageView sendReplyIcon = findViewById(R.id.send_reply_icon);
            CustomTextView closeText = findViewById(R.id.close_text);
            CustomTextView viewText = findViewById(R.id.view_text);
            closeText.setOnClickListener(closeTextClickLis);
            viewText.setOnClickListener(loadConversationLis);
            sendReplyIcon.setOnClickListener(sendReplyLis);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void getIntentData() {
        try {
            Intent intent = getIntent();
            scopeId = intent.hasExtra("scopeID") ? intent.getStringExtra("scopeID") : null;
            streamId = intent.hasExtra("streamId") ? intent.getStringExtra("streamId") : null;

            // Stores the scope id on the shared AppController singleton, replacing whichever scope
            // id was current before, even when it is null.
            AppController.getInstance().currentScopeId = scopeId;

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.cancel(intent.getIntExtra(NOTIFICATION_ID, 0));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    View.OnClickListener sendReplyLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", scopeId);
                bundle.putString("streamId", streamId);
                // The reply is URL-encoded as UTF-8 before going into the bundle, so for example
                // "a b&c" is sent as "a+b%26c".
                bundle.putString("commentContent", URLEncoder.encode(replyText.getText().toString(), "UTF-8"));
                String commentResponse = ConnectAPIHandler.INSTANCE.addComment(bundle);
                // The string built by addComment is passed on as the request body, tagged with the
                // request type "addComment".
                executeTasks("addComment",commentResponse);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    View.OnClickListener loadConversationLis = view -> {
        try{
            loadConversation();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    };

    void loadConversation() {
        try{
            Intent intent = new Intent(context, ConversationActivity.class);
            intent.putExtra("scopeID", scopeId);
            intent.putExtra("streamId", streamId);
            intent.putExtra("viewType", "Details");
            startActivity(intent);
            // Finishing here keeps the reply screen from staying beneath the conversation in the
            // back stack.
            finish();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    View.OnClickListener closeTextClickLis = view -> {
        try{
            finish();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    };

    void executeTasks(String requestType, String requestBody) {
        try {
            // Without a connection nothing is sent, and the screen stays open with the typed reply
            // intact.
            if (NetworkUtil.isInternetavailable(context)) {
                RestRequestCallback requestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try{
                            replyText.setText("");
                            // Only a successful response clears the field and closes the screen.
                            finish();
                        }catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String response) {

                    }
                };
                new JsonRequest().requestPost(this,requestType,requestBody,requestCallback);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
}
