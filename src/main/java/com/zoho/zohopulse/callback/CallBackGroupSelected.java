/*
 * Callback that hands a selected group's JSON object to the implementer.
 */
package com.zoho.zohopulse.callback;

import org.json.JSONObject;

public interface CallBackGroupSelected {
    public void onGroupSelected(JSONObject itemJObj);
}
