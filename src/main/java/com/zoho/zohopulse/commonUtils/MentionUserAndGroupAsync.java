/*
 * Builds, off the main thread, one JSON array string of mention candidates, users from stored
 * preferences first and then groups, with several fields removed from each. onPostExecute hands
 * the string to MentionSuccessCallBack on the main thread.
 */
package com.zoho.zohopulse.commonUtils;

import android.os.AsyncTask;

import com.zoho.zohopulse.callback.MentionSuccessCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class MentionUserAndGroupAsync extends AsyncTask<String, String, String> {

    private MentionSuccessCallBack mentionSuccessCallBack;

    public MentionUserAndGroupAsync(MentionSuccessCallBack successCallBack) {
        mentionSuccessCallBack = successCallBack;
    }

    @Override
    protected String doInBackground(String... strings) {
        return generateMentionUserAndGroupString();
    }

    @Override
    protected void onPostExecute(String stringResult) {
        super.onPostExecute(stringResult);
        try {
            // Any exception here, including one from a null callback, is swallowed, so a failed
            // delivery is silent.
            mentionSuccessCallBack.mentionStringResult(stringResult);
        } catch (Exception e) {

        }

    }

    /**
     * Objects are edited in place as they are read from the lists. Any exception ends both loops,
     * and the array built so far is returned, so the result may be partial or just "[]".
     */
    private String generateMentionUserAndGroupString() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONArray group_list = CommonUtils.getGroupsList(false);
            JSONArray user_list = CommonUtils.getMentionUsersListFromPrefs();
            if (user_list != null) {
                for (int j = 0; j < user_list.length(); j++) {
                    JSONObject object = user_list.getJSONObject(j);
                    object.remove("status");
                    // An image path starting with this prefix is replaced by the flag "it":"c";
                    // other image URLs are dropped without a flag.
                    if(object.optString("imageUrl").startsWith("/connect/getProfileImage.do")){
                        object.put("it","c");
                    }
                    object.remove("imageUrl");
                    object.remove("role");
                    object.remove("canFollow");
                    object.remove("zuid");
                    jsonArray.put(object);
                }
            }
            if (group_list != null) {
                for (int i = 0; i < group_list.length(); i++) {
                    JSONObject jsonObject = group_list.getJSONObject(i);
                    jsonObject.remove("subType");
                    jsonObject.remove("partitionUrl");
                    jsonObject.remove("url");
                    jsonObject.remove("status");
                    jsonObject.remove("isUserFollow");
                    jsonObject.remove("typeOrd");
                    // get(i) returns the same object stripped just above, so the trimmed group is
                    // what is added.
                    jsonArray.put(group_list.get(i));
                }
            }
        } catch (Exception e) {

        }

        return jsonArray.toString();
    }
}
