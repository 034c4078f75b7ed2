/*
 * Callback set for list item actions: most hooks pass the item's JSON object and its position,
 * while the two delete hooks pass only the position.
 */
package com.zoho.zohopulse.callback;

import org.json.JSONObject;

public interface ClickCallBack {
 public void onclickMenu(JSONObject obj, int position, String type);
 public void onClickItem(JSONObject obj, int position);
 public void onDraftEditClick(JSONObject obj, int position);

 void onCommentChange(JSONObject obj, int position);
 void onCommentDeleted(int position);

 void onPinCommentChange(JSONObject obj, int position);
 void onPinCommentDeleted(int position);
}
