/*
 * Parses mention-user data held in AppController.mentionUserObj when the input under
 * PREFS_MENTION_USER is exactly "success"; the input is only a signal, the JSON itself lives in
 * the shared field. After parsing with ApiUtils.parseMentionUserResponse the field is set to an
 * empty string.
 */
package com.zoho.zohopulse.workmanager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class MentionUserDataParsingWorker extends Worker {

    public MentionUserDataParsingWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {

            String result = getInputData().getString(PulseConstants.PREFS_MENTION_USER);
            if (!TextUtils.isEmpty(result) && result.equals("success")) {
                try {
                    // An empty field skips parsing but is still reset.
                    if (!TextUtils.isEmpty(AppController.getInstance().mentionUserObj)) {
                        new ApiUtils().parseMentionUserResponse(new JSONObject(AppController.getInstance().mentionUserObj));
                    }
                    // Reached only if parsing did not throw; a JSONException from malformed text
                    // skips this reset and leaves the field unchanged.
                    AppController.getInstance().mentionUserObj = "";
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
