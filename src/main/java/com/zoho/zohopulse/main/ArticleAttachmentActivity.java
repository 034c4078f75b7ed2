/*
 * Displays the file and image attachments of one item. The item arrives as a JSON string in the
 * "attachmentsObj" intent extra, and the code hands it to a FeedListAdapter, which binds it into
 * two separate layouts. The back icon only finishes the screen.
 */
package com.zoho.zohopulse.main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.FeedListAdapter;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONObject;

public class ArticleAttachmentActivity extends ParentActivity {
    FeedListAdapter feedListAdapter;
    LinearLayout fileAttachmentView;
    LinearLayout imageAttachmentView;
    ImageView backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.attachment_activity, parentContainer);

        AppController.getInstance().setCurrentActivity(this);

        fileAttachmentView = (LinearLayout) findViewById(R.id.file_attachment_view);
        imageAttachmentView = (LinearLayout) findViewById(R.id.image_attachment_view);
        backbtn = (ImageView) findViewById(R.id.back_btn);

        feedListAdapter = new FeedListAdapter(this);

        try {
            // A missing extra leaves both attachment layouts empty; malformed JSON is caught below
            // with the same result.
            String json = getIntent().getStringExtra("attachmentsObj");
            if (json != null) {
                JSONObject attachmentsObj = new JSONObject(json);
                feedListAdapter.bindFileAttachments(null, attachmentsObj, 0, fileAttachmentView);
                feedListAdapter.bindImageAttachments(null, 0,  attachmentsObj, imageAttachmentView);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

        backbtn.setOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on resume, so AppController's current activity points back at this
        // screen after another one has been in front.
        AppController.getInstance().setCurrentActivity(this);
    }
}
