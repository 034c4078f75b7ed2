/*
 * Callback with one method that hands the implementer a JSONObject.
 */
package com.zoho.zohopulse.callback

import org.json.JSONObject

interface OrgGroupCallBack {
    fun addReplyObj(obj: JSONObject)
}
