/*
 * Callback handing a new reply's JSON together with its parent's JSON.
 */
package com.zoho.zohopulse.callback;

import org.json.JSONObject;

public interface ReplyCallBAck {
    public void addReplyObj(JSONObject parentJobj,JSONObject newObj);
}
