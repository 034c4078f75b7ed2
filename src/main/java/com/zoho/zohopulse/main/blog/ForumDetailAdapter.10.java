package com.zoho.zohopulse.main.blog;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter over pulseJsonArray, where each element is one row's JSON and carries a "viewType". Row
 * 0 holds the post-level "commenttvNo" counter that comment deletion decrements.
 */
public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {
    JSONArray pulseJsonArray;
    private Context mContext;
    RecyclerView list;

    /**
     * Builds the private-share line for the row at position. It only acts when that row already
     * has a "reason" object and object is non-empty. Any JSON error, such as a missing
     * "userDetails" or "partitions" array, is caught and logged, and it leaves the row partly
     * updated.
     */
    public void addPrivateSharedList(int position, JSONObject object) {
        try {
            if (pulseJsonArray.getJSONObject(position).has("reason") && !StringUtils.isEmpty(object.toString())) {
                int shared = 0;
                // shared is userCount plus groupCount, and a missing key counts as zero. For
                // example, 2 users and 1 group give shared = 3, which takes the "N people" branch.
                if (object.has("userCount")) {
                    shared = object.getInt("userCount");
                }
                if (object.has("groupCount")) {
                    shared += object.getInt("groupCount");
                }
                JSONArray jsonArray = new JSONArray();
                // sharedPeople lists users first, then partitions, in the order received.
                for (int i = 0; i < object.getJSONArray("userDetails").length(); i++) {
                    jsonArray.put(object.getJSONArray("userDetails").getJSONObject(i));
                }
                for (int i = 0; i < object.getJSONArray("partitions").length(); i++) {
                    jsonArray.put(object.getJSONArray("partitions").getJSONObject(i));
                }
                pulseJsonArray.getJSONObject(position).put("sharedPeople", jsonArray);
                // shared starts at 0 and only ever gets counts added to it, so this guard fails
                // only on negative counts from the server.
                if (shared >= 0) {
                    Map<String, String> map = new HashMap<>();
                    String reasonString = "";
                    // With exactly one recipient, the line names that user when userCount is 1.
                    // Otherwise the single recipient must be a group, so the partition is stored
                    // and reasonString stays empty.
                    if (shared == 1) {
                        // This reads "userCount" with getInt and no has() check. If only
                        // groupCount was sent, it throws and the whole update is abandoned.
                        if (object.getInt("userCount") == 1) {
                            reasonString = "*^$@_USERNAME_*^$@_" + pulseJsonArray.getJSONObject(position).getString("authorId") + " " + mContext.getString(R.string.has_privately_shared_with) + " *^$@_USERNAME_*^$@_" + object.getJSONArray("userDetails").getJSONObject(0).getString("zuid");
                            // The items key is the USERNAME token followed by the recipient's
                            // zuid. It must be exactly the text put in reasonString, so that the
                            // regex lookup below finds it.
                            pulseJsonArray.getJSONObject(position).getJSONObject("reason").getJSONObject("items").put("*^$@_USERNAME_*^$@_" + object.getJSONArray("userDetails").getJSONObject(0).getString("zuid"), object.getJSONArray("userDetails").getJSONObject(0));
                        } else {
                            pulseJsonArray.getJSONObject(position).getJSONObject("reason").getJSONObject("items").put("*^$@_PARTITION_*^$@", object.getJSONArray("partitions").getJSONObject(0));
                        }
                    } else if (shared == 0) {
                        reasonString = "*^$@_USERNAME_*^$@_" + pulseJsonArray.getJSONObject(position).getString("authorId") + " " + mContext.getString(R.string.has_privately_shared_post);
                    } else {
                        reasonString = "*^$@_USERNAME_*^$@_" + pulseJsonArray.getJSONObject(position).getString("authorId") + " " + mContext.getString(R.string.has_privately_shared_with) + " *^$@_USERCOUNT_*^$@";
                        // The count and the "people" string are joined with no separator, so
                        // shared = 3 stores "3" followed by the people string.
                        pulseJsonArray.getJSONObject(position).getJSONObject("reason").getJSONObject("items").put("*^$@_USERCOUNT_*^$@", shared + mContext.getString(R.string.people));
                    }

                    pulseJsonArray.getJSONObject(position).getJSONObject("reason").put("msg", reasonString);

                    // The items object is read back from the row, so it also holds entries that
                    // were in "reason" before this call, not only the ones added above.
                    JSONObject itemsJSONObject = pulseJsonArray.getJSONObject(position).getJSONObject("reason").optJSONObject("items");
                    if (itemsJSONObject != null) {
                        String string = reasonString;

                        // Replace numbered username placeholders with the users' display names
                        Pattern pattern = Pattern.compile("(\\*\\^\\$\\@\\_USERNAME\\_\\*\\^\\$\\@\\_)[0-9]+");
                        Matcher matcher = pattern.matcher(reasonString);

                        StringBuffer stringBuffer = new StringBuffer();
                        boolean isFind = false;
                        while (matcher.find()) {
                            // matcher.group() is the whole token including the numeric id, and it
                            // is used as the items key. A token with no matching entry throws, and
                            // the whole update is abandoned.
                            matcher.appendReplacement(stringBuffer, itemsJSONObject.getJSONObject(matcher.group()).getString("name"));
                            // The map key is the display name plus "$username", mapped to the user
                            // id. Two users with the same name overwrite each other.
                            map.put(itemsJSONObject.getJSONObject(matcher.group()).getString("name") + "$username", itemsJSONObject.getJSONObject(matcher.group()).getString("id"));
                            isFind = true;
                        }
                        // appendTail is only needed after at least one replacement. With no match,
                        // string keeps the raw reasonString.
                        if (isFind) {
                            matcher.appendTail(stringBuffer);
                            string = stringBuffer.toString();
                        }
                        // The indexed _0 and _1 tokens are handled separately. They prefer "id"
                        // and fall back to "zuid" when building the map entry.
                        if (itemsJSONObject.has("*^$@_USERNAME_*^$@_0")) {
                            map.put(itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_0").getString("name") + "$username", itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_0").has("id") ? itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_0").getString("id") : itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_0").getString("zuid"));
                            string = string.replace("*^$@_USERNAME_*^$@_0", itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_0").getString("name"));
                        }
                        if (itemsJSONObject.has("*^$@_USERNAME_*^$@_1")) {
                            map.put(itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_1").getString("name") + "$username", itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_1").has("id") ? itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_1").getString("id") : itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_1").getString("zuid"));
                            string = string.replace("*^$@_USERNAME_*^$@_1", itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_1").getString("name"));
                        }

                        // This runs after the numbered and indexed tokens have been replaced. If
                        // it ran first, this plain-token replace would also hit the prefix of
                        // "_0", "_1" and the numbered tokens.
                        if (itemsJSONObject.has("*^$@_USERNAME_*^$@")) {
                            map.put(itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@").getString("name") + "$username", itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@").has("id") ? itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@").getString("id") : itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@").getString("zuid"));
                            string = string.replace("*^$@_USERNAME_*^$@", itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@").getString("name"));
                        }
                        if (itemsJSONObject.has("*^$@_USERCOUNT_*^$@")) {
                            string = string.replace("*^$@_USERCOUNT_*^$@", itemsJSONObject.getString("*^$@_USERCOUNT_*^$@"));
                            // The "$count" entry, keyed by the count text and mapped to the post
                            // id, is added only for rows flagged isPrivate. Without it, the count
                            // is plain text.
                            if (pulseJsonArray.getJSONObject(position).has("isPrivate") && pulseJsonArray.getJSONObject(position).getBoolean("isPrivate")) {
                                map.put(itemsJSONObject.getString("*^$@_USERCOUNT_*^$@") + "$count", pulseJsonArray.getJSONObject(position).getString("id"));
                            }
                        }
                        if (itemsJSONObject.has("*^$@_PARTITION_*^$@")) {
                            // The group name plus "$group" maps to the partition id. Its entry is
                            // stored even when reasonString is empty.
                            map.put(itemsJSONObject.getJSONObject("*^$@_PARTITION_*^$@").getString("name") + "$group", itemsJSONObject.getJSONObject("*^$@_PARTITION_*^$@").getString("id"));
                            string = string.replace("*^$@_PARTITION_*^$@", itemsJSONObject.getJSONObject("*^$@_PARTITION_*^$@").getString("name"));
                        }
                        // postReasonMap and postProfileReason are written together, so the
                        // displayed text and its name-to-id links stay in step.
                        pulseJsonArray.getJSONObject(position).put("postReasonMap", map);
                        pulseJsonArray.getJSONObject(position).put("postProfileReason", string);
                        notifyItemChangedWithHandler(position);
                    }
                }

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Confirms and then deletes an unapproved item at pos. The delete is chosen by the row's
     * viewType.
     */
    private void moderationPrivateAlert(String title, int pos, String message) {
        String deleteBtnString = mContext.getString(R.string.delete);
        String cancelBtnString = mContext.getString(R.string.dialog_button_cancel);
        CommonUtils.showAlertDialog(mContext, title, message, deleteBtnString, cancelBtnString, false, new AlertDialogCallback() {
            @Override
            public void positiveCallback() {
                try {
                    // The row is read when the user confirms, not when the dialog opens. If rows
                    // shifted in between, pos may point at a different item.
                    JSONObject jsonObject = pulseJsonArray.getJSONObject(pos);
                    int viewType = jsonObject.getInt("viewType");
                    // 16 and 17 are comment and reply rows; everything else is the stream itself
                    if (viewType != 16 && viewType != 17) {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("streamId", jsonObject.getString("id"));
                        String url = ConnectAPIHandler.INSTANCE.deleteUnApprovedStream(bundle);
                        executeModerationActionAPI(pos, "deleteUnapprovedStream", url, jsonObject.getString("id"));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        // The comment delete also passes the row id under "streamId".
                        bundle.putString("streamId", jsonObject.getString("id"));
                        String url = ConnectAPIHandler.INSTANCE.deleteUnApprovedComment(bundle);
                        executeModerationActionAPI(pos, "deleteUnapprovedComment", url, jsonObject.getString("id"));
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void negativeCallback() {

            }

            @Override
            public void onCancelClickedCallback() {

            }
        });
    }

    /**
     * Asks for confirmation, then deletes the comment or reply at pos. On success it removes that
     * row and its child rows, and adjusts the counters.
     */
    private void deleteCommentOrRelpy(int pos, JSONObject commentItem) {
        try {
            CommonUtils.showAlertDialog(mContext, mContext.getResources().getString(R.string.comment_delete_warning_msg), mContext.getResources().getString(R.string.delete_general_title).replace("*^$@_APPTYPE_*^$@", mContext.getResources().getString(R.string.comment)), mContext.getString(R.string.delete), mContext.getString(R.string.dialog_button_cancel), false, new AlertDialogCallback() {
                @Override
                public void positiveCallback() {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("commentId", commentItem.optString("id"));
                        String commentUrl = ConnectAPIHandler.INSTANCE.deleteComment(bundle);
                        ApiUtils.commonExecutionAPIMethod(mContext, "deleteComment", commentUrl, new CallBackString() {
                            @Override
                            public void getStringValue(String string) {
                                try {
                                    JSONObject requestResponse = new JSONObject(string);
                                    if (requestResponse.has("deleteComment") && requestResponse.getJSONObject("deleteComment").has("result") && requestResponse.getJSONObject("deleteComment").getString("result").equalsIgnoreCase("success")) {
                                        // The row at pos is read again inside the response
                                        // callback, so pos must still refer to the same comment
                                        // when the server answers.
                                        String mainCommentId = pulseJsonArray.getJSONObject(pos).optString("id");
                                        ArrayList<Integer> cList = new ArrayList<>();
                                        // The returned pair holds the child row positions, then
                                        // (parent row index, reply count removed). A null pair
                                        // leaves the positions at zero and the list empty.
                                        Pair<ArrayList<Integer>, Pair<Integer, Integer>> pair = getChildAndPinCommentPosition(mainCommentId, pulseJsonArray.getJSONObject(pos).optString("parentCommentId"),
                                                pulseJsonArray.getJSONObject(pos).getInt("viewType") == 16,
                                                pulseJsonArray.getJSONObject(pos).getInt("viewType") == 17);
                                        int actualItemCount = 0, replyCount = 0;
                                        if (pair != null) {
                                            cList = pair.first;
                                            actualItemCount = pair.second.first;
                                            replyCount = pair.second.second;
                                        }
                                        // The total drops by the deleted comment plus its replies
                                        // and never starts from a non-positive value. For example,
                                        // 10 with 3 replies gives 6. "commenttvNo" must be a
                                        // numeric string, or parseInt throws and nothing else is
                                        // updated.
                                        pulseJsonArray.getJSONObject(0).put("commenttvNo", Integer.parseInt(pulseJsonArray.getJSONObject(0).getString("commenttvNo")) > 0 ? (Integer.parseInt(pulseJsonArray.getJSONObject(0).getString("commenttvNo")) - replyCount) - 1 : 0);

                                        // When the pair is null, actualItemCount stays 0, so this
                                        // check looks at row 0.
                                        if (actualItemCount >= 0 && pulseJsonArray.getJSONObject(actualItemCount).optInt("repliesCount", 0) > 0) {
                                            pulseJsonArray.getJSONObject(actualItemCount).put("repliesCount", pulseJsonArray.getJSONObject(actualItemCount).optInt("repliesCount") - replyCount);
                                        }
                                        if (cList != null) {
                                            // Rows are deleted from the highest index down, so
                                            // earlier deletions do not shift the positions still
                                            // waiting to be removed. This assumes the list is in
                                            // ascending order.
                                            for (int i = cList.size() - 1; i >= 0; i--) {
                                                deleteComment(cList.get(i));
                                            }
                                        }
                                        // The delayed refresh runs only when the adapter is hosted
                                        // by ForumDetailActivity.
                                        if (mContext instanceof ForumDetailActivity) {
                                            ((ForumDetailActivity) mContext).delayCallNotify();
                                        }
                                        CommonUtilUI.showToast(mContext.getResources().getString(R.string.comment_deleted_msg));
                                    } else {
                                        CommonUtilUI.showToast(mContext.getResources().getString(R.string.something_went_wrong));
                                    }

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
                public void negativeCallback() {

                }

                @Override
                public void onCancelClickedCallback() {

                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

}
