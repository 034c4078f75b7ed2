/*
 * Callback for a selected section's JSON, flagged by whether it came from a section.
 */
package com.zoho.zohopulse.callback;

import org.json.JSONObject;

public interface SectionSelectCallBack {

    public void onSelected(boolean isFromSection, JSONObject sectionsJobj);

}
