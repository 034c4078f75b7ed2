/*
 * Callback for a draft request, with a JSON response on success and none on failure.
 */
package com.zoho.zohopulse.callback;

import org.json.JSONObject;

public interface DraftApiCallBack {
  public void onSuccess(JSONObject response);
  public void onFailure();
}
