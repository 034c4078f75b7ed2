/*
 * Lets the user pick what to create from content shared into the app, then forwards the share to
 * the matching screen. onCreate binds the views, wires the back button, reads the shared files and
 * text, and fills a vertical list with action labels; the event and task entries appear only when
 * the AppController flags canShowEvent and canShowTask are set. Tapping a label routes it by
 * comparing it case-insensitively with the same string resources: conversation, question and
 * announcement go to StatusActivity, while task and event go to their single-view screens. Before
 * launching, both routes finish this task's activities and copy the incoming intent's action,
 * data, type and extras onto the new intent.
 */
package com.zoho.zohopulse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.adapter.SelectTypeAdapter;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

public class SelectActionType extends AppCompatActivity {

    RecyclerView selectWhereToPostRecyclerView;
    SelectTypeAdapter selectTypeAdapter;
    ImageView backBtn;
    ArrayList<Uri> fileList;
    String sharedContent;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.action_type_layout);
        // initView must run first, since initClick uses backBtn and loadActionTypeList needs the
        // layout manager already set on the list.
        initView();
        initClick();
        getIntentValue();
        loadActionTypeList();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private void initClick() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void getIntentValue(){
        // Missing extras leave fileList null and sharedContent empty rather than failing.
        fileList = getIntent().hasExtra("ShareFile") ? getIntent().getParcelableArrayListExtra("ShareFile") : null;
        sharedContent=getIntent().hasExtra("ShareContent") ? getIntent().getStringExtra("ShareContent") : "";
    }


    public void initView() {
        selectWhereToPostRecyclerView = findViewById(R.id.select_where_to_post);
        backBtn = findViewById(R.id.back_btn);
        selectWhereToPostRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    public void loadActionTypeList() {
        // Insertion order is the display order; with both flags off the list holds three labels:
        // conversation, question and announcement.
        ArrayList<String> actionTypes = new ArrayList<String>();
        actionTypes.add(getString(R.string.start_conversation));
        if (AppController.getInstance().canShowEvent) {
            actionTypes.add(getString(R.string.create_event));
        }
        if(AppController.getInstance().canShowTask) {
            actionTypes.add(getString(R.string.create_task));
        }
        actionTypes.add(getString(R.string.ask_a_ques));
        actionTypes.add(getString(R.string.make_an_announcement));

        selectTypeAdapter = new SelectTypeAdapter(actionTypes, getApplicationContext(), new CallBackString() {
            @Override
            public void getStringValue(String activityType) {
                // Labels are matched back against the localized resource strings, so the routing
                // follows whatever text the adapter reports for the tapped row.
                if (activityType.equalsIgnoreCase(getString(R.string.start_conversation))) {
                    startStatusActivity(activityType);
                } else if (activityType.equalsIgnoreCase(getString(R.string.make_an_announcement))) {
                    startStatusActivity(activityType);
                } else if (activityType.equalsIgnoreCase(getString(R.string.ask_a_ques))) {
                    startStatusActivity(activityType);
                } else if (activityType.equalsIgnoreCase(getString(R.string.create_task))) {
                    startActivityByType(activityType);
                } else if (activityType.equalsIgnoreCase(getString(R.string.create_event))) {
                    startActivityByType(activityType);
                }
            }
        });
        selectWhereToPostRecyclerView.setAdapter(selectTypeAdapter);
    }

    private void startStatusActivity(String activityType) {
        try {
            Intent intent = new Intent(getApplicationContext(), StatusActivity.class);
            // Maps each status-style label to the activity_type value handed to StatusActivity; a
            // label matching none of them leaves the extra unset.
            if (activityType.equalsIgnoreCase(getString(R.string.make_an_announcement))) {
                intent.putExtra("activity_type", "ANNOUNCEMENT");
            } else if (activityType.equalsIgnoreCase(getString(R.string.ask_a_ques))) {
                intent.putExtra("activity_type", "QUESTION");
            } else if (activityType.equalsIgnoreCase(getString(R.string.start_conversation))) {
                intent.putExtra("activity_type", "status");
            }
            // Finishing the affinity before starting the target closes this chooser and any
            // activities below it with the same affinity in the task.
            finishAffinity();
            intent=setAllIntentValues(intent);
            startActivity(intent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    // Carries the action, data and extras of the shared intent over to the target screen.
    private Intent setAllIntentValues(Intent intent){
        if(getIntent().getAction()!=null)
            intent.setAction(getIntent().getAction());
        // Set before the incoming extras are merged, so an incoming extra with the same key would
        // override it.
        intent.putExtra("isFromShareContent",true);
        // Copies the shared data URI and MIME type together, because setting either one alone
        // clears the other.
        intent.setDataAndType(getIntent().getData(),getIntent().getType());
        intent.putExtras(getIntent().getExtras());
        return intent;
    }

    private void startActivityByType(String activityType) {
        try {
            Intent intent;
            if (activityType.equalsIgnoreCase(getString(R.string.create_task))) {
                intent = new Intent(getApplicationContext(), ConnectSingleTaskActivity.class);
                // Both the task and event targets receive createMode set to true.
                intent.putExtra("createMode", true);
            } else if(activityType.equalsIgnoreCase(getString(R.string.create_event))) {
                intent = new Intent(getApplicationContext(), ConnectEventSingleViewActivity.class);
                intent.putExtra("createMode", true);
            }else {
                // Labels other than task and event start nothing and leave this screen open.
                return;
            }
            finishAffinity();
            intent=setAllIntentValues(intent);
            startActivity(intent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }
}
