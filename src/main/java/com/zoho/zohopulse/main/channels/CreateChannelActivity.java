/*
 * Saves a channel's name and description to the server and hands the saved channel back to the
 * screen that opened it. onCreate inflates the form into parentContainer, reads the intent and
 * then fills the views. The mode is fixed by isEditMode and channelObj together: both must be set
 * for the form to prefill and for the save to go to updateChannel. Otherwise the form posts to
 * addChannel. The save button checks the name, then runs one request; the button stays disabled
 * and the progress layout stays visible until an answer or an error arrives.
 */
package com.zoho.zohopulse.main.channels;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.APIErrorHandler;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONObject;

/**
 * Creates a channel, or edits one when the "isEditMode" extra is true; "channelObj" then holds the
 * channel's JSON (id, name, desc). On success the screen finishes with RESULT_OK and the channel
 * JSON in "channelObj", so the channel list and the channel details reload.
 */
public class CreateChannelActivity extends ParentActivity {

    Toolbar toolbar;
    CustomTextView toolbarTitle;
    CustomEditText channelNameEdit;
    CustomEditText channelDescEdit;
    CustomTextView saveChannel;
    LinearLayout progressLayout;

    /**
     * Edit mode counts only when channelObj also parsed; a true flag with a null channelObj still
     * creates a channel.
     */
    boolean isEditMode = false;
    JSONObject channelObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getLayoutInflater().inflate(R.layout.create_channel_layout, parentContainer);
            // Must run before initViews, which reads isEditMode and channelObj to choose the title
            // and prefill the fields.
            getIntentData();
            initViews();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void getIntentData() {
        try {
            if (getIntent() != null) {
                isEditMode = getIntent().getBooleanExtra("isEditMode", false);
                // If the extra is absent or its JSON fails to parse, channelObj stays null and the
                // screen behaves as a create.
                if (isEditMode && getIntent().hasExtra("channelObj")) {
                    channelObj = new JSONObject(getIntent().getStringExtra("channelObj"));
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void initViews() {
        try {
            toolbar = findViewById(R.id.tool_bar);
            toolbarTitle = findViewById(R.id.toolbar_title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            channelNameEdit = findViewById(R.id.channel_name_edit);
            channelDescEdit = findViewById(R.id.channel_desc_edit);
            saveChannel = findViewById(R.id.save_channel);
            progressLayout = findViewById(R.id.progress_layout);
            // Hidden until a save request is in flight.
            progressLayout.setVisibility(View.GONE);

            if (isEditMode && channelObj != null) {
                toolbarTitle.setText(getString(R.string.edit_channel));
                channelNameEdit.setText(channelObj.optString("name", ""));
                channelDescEdit.setText(channelObj.optString("desc", ""));
            } else {
                toolbarTitle.setText(getString(R.string.create_channel));
            }
            saveChannel.setOnClickListener(saveListener);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The name is trimmed, so a name of only spaces becomes empty and is rejected just
                // below.
                String name = channelNameEdit.getText() != null ? channelNameEdit.getText().toString().trim() : "";
                if (StringUtils.isEmpty(name)) {
                    Utils.toastMsgSnackBar(getString(R.string.channel_name_empty), parentContainer);
                    return;
                }
                // The description is optional and may be sent as an empty string.
                String desc = channelDescEdit.getText() != null ? channelDescEdit.getText().toString().trim() : "";
                saveChannel(name, desc);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    void saveChannel(final String name, final String desc) {
        try {
            if (!NetworkUtil.isInternetavailable(this)) {
                Utils.toastMsgSnackBar(getString(R.string.no_network_connection), parentContainer);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putString("name", name);
            bundle.putString("desc", desc);
            // apiName is both the request tag and the key under which the server nests its answer.
            // It is final so the callback can read it.
            final String apiName;
            String url;
            if (isEditMode && channelObj != null) {
                apiName = "updateChannel";
                // A channel JSON without an "id" sends an empty channelId.
                bundle.putString("channelId", channelObj.optString("id", ""));
                url = ConnectAPIHandler.INSTANCE.updateChannel(bundle);
            } else {
                apiName = "addChannel";
                url = ConnectAPIHandler.INSTANCE.addChannel(bundle);
            }
            progressLayout.setVisibility(View.VISIBLE);
            // Disabling the button keeps another tap from sending a second request while this one
            // is pending. Both callbacks enable it again.
            saveChannel.setEnabled(false);
            new JsonRequest().requestPost(this, apiName, url, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        saveChannel.setEnabled(true);
                        // For example, {"addChannel":{"result":"success","channel":{...}}} passes
                        // this check. The "result" value is compared ignoring case.
                        JSONObject result = response.optJSONObject(apiName);
                        if (result != null && result.optString("result", "").equalsIgnoreCase("success")) {
                            JSONObject channel = result.optJSONObject("channel");
                            // When the server returns no channel, the result is built locally. In
                            // edit mode the original channelObj gets the new name and desc. In
                            // create mode a new object carries only name and desc.
                            if (channel == null) {
                                channel = channelObj != null ? channelObj : new JSONObject();
                                channel.put("name", name);
                                channel.put("desc", desc);
                            }
                            Intent data = new Intent();
                            data.putExtra("channelObj", channel.toString());
                            setResult(RESULT_OK, data);
                            finish();
                        } else if (result != null) {
                            // The shared handler reports whether it showed a message. Only when it
                            // did not is the server's reason, or a generic message, shown.
                            if (!new APIErrorHandler(CreateChannelActivity.this).handleErrorAndShowMessage(result)) {
                                Utils.toastMsgSnackBar(result.optString("reason", getString(R.string.something_went_wrong)), parentContainer);
                            }
                        } else {
                            // An answer without the apiName key is treated as a generic failure.
                            Utils.toastMsgSnackBar(getString(R.string.something_went_wrong), parentContainer);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onError(String error) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        saveChannel.setEnabled(true);
                        Utils.toastMsgSnackBar(getString(R.string.something_went_wrong), parentContainer);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes without setResult, so the caller gets RESULT_CANCELED
        // and does not reload.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
