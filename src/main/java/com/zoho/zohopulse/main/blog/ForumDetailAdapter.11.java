package com.zoho.zohopulse.main.blog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.ClickCallBack;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.FeedMainActivity;
import com.zoho.zohopulse.pinpost.PinPostActivity;
import com.zoho.zohopulse.reportPostAndUser.ReportUserOrPost;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

    public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {
    private Context mContext;
    ClickCallBack clickCallBack;
    JSONArray pulseJsonArray;
    private String copyUrl;

    private final JsonRequest jsonRequest = new JsonRequest();





    public void streamActions(String action, View v) {
        String streamId;
        try {
            String apiToCall = null;
            String apiUrl = null;
            // The view's tag1 must hold this row's index in pulseJsonArray. Every branch below
            // reads and writes the array at that index.
            final int position = (int) v.getTag(R.id.tag1);
            JSONObject dataObj = null;
            // If the row cannot be read, streamId becomes "" and dataObj stays null. Each branch
            // that touches dataObj then throws. That exception is caught by the branch's own try
            // or by the outer catch, so the action does nothing instead of crashing.
            try {
                dataObj = (JSONObject) pulseJsonArray.get(position);
                streamId = dataObj.getString("id");
            } catch (Exception e) {
                streamId = "";
                PrintStackTrack.printStackTrack(e);
            }
            // Actions are matched against localized menu labels, so these comparisons depend on
            // the same string resources the menu was built from.
            if (action.equals(mContext.getResources().getString(R.string.copy_forum_url))
                    || action.equals(mContext.getResources().getString(R.string.copy_url))) {
                try {
                    // A row without "copy_url" puts an empty string on the clipboard and still
                    // shows the copied toast.
                    copyUrl = dataObj.has("copy_url") ? dataObj.getString("copy_url") : "";
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copy", copyUrl);
                    clipboard.setPrimaryClip(clip);
                    this.setToastMessage(mContext.getResources().getString(R.string.copied_msg));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } else if (action.equals(mContext.getResources().getString(R.string.edit)) || action.equals(mContext.getResources().getString(R.string.edit_post))) {
                editPost(dataObj, position);

            } else if (action.equals(mContext.getResources().getString(R.string.copy_text))) {
                try {
                    String copyText = copyText(dataObj.getJSONArray("htmlContent"));
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copy", copyText);
                    clipboard.setPrimaryClip(clip);
                    this.setToastMessage(mContext.getResources().getString(R.string.text_copied));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(mContext.getResources().getString(R.string.turn_on_notification))) {
                // The local flag is flipped and the row redrawn before any request is made. The UI
                // shows the new state even if the server call later fails or is skipped offline,
                // because the callback ignores both outcomes.
                try {
                    dataObj.put("isNotifDisabled", false);
                    pulseJsonArray.put(position, dataObj);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                // This runs outside the try, so the row is redrawn and the request is still built
                // even if updating dataObj failed.
                this.notifyItemChangedWithHandler(position);
                this.setToastMessage(mContext.getResources().getString(R.string.turned_on_notification));
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                postBundle.putString("streamId", streamId);
                apiUrl = ConnectAPIHandler.INSTANCE.enableStreamNotification(postBundle);
                apiToCall = "enableStreamNotification";

            } else if (action.equals(mContext.getResources().getString(R.string.turn_off_notification))) {
                // Here the URL is built before dataObj is touched. If the model update throws,
                // apiUrl is already set but apiToCall stays null, and the request is still sent.
                try {
                    Bundle postBundle = new Bundle();
                    postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    postBundle.putString("streamId", streamId);
                    apiUrl = ConnectAPIHandler.INSTANCE.disableStreamNotification(postBundle);
                    dataObj.put("isNotifDisabled", true);
                    pulseJsonArray.put(position, dataObj);
                    this.setToastMessage(mContext.getResources().getString(R.string.turned_off_notification));
                    apiToCall = "disableStreamNotification";
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } else if (action.equals(mContext.getResources().getString(R.string.unfollow_post))) {
                try {
                    dataObj.put("isFollowing", false);
                    pulseJsonArray.put(position, dataObj);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                this.notifyItemChangedWithHandler(position);
                this.setToastMessage(mContext.getResources().getString(R.string.unfollow_post_msg));
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                postBundle.putString("streamId", streamId);
                apiUrl = ConnectAPIHandler.INSTANCE.unfollowStream(postBundle);
                apiToCall = "unfollowStream";
            } else if (action.equals(mContext.getResources().getString(R.string.follow_post))) {
                // Unlike unfollow, everything is inside the try. If the model update fails, apiUrl
                // stays null and no request goes out.
                try {
                    dataObj.put("isFollowing", true);
                    pulseJsonArray.put(position, dataObj);
                    Bundle postBundle = new Bundle();
                    postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    postBundle.putString("streamId", streamId);
                    apiUrl = ConnectAPIHandler.INSTANCE.followStream(postBundle);
                    this.notifyItemChangedWithHandler(position);
                    this.setToastMessage(mContext.getResources().getString(R.string.follow_post_msg));
                    apiToCall = "followStream";
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } else if (action.equals(mContext.getResources().getString(R.string.bookmark_post))) {
                try {
                    Bundle postBundle = new Bundle();
                    postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    postBundle.putString("streamId", streamId);
                    apiUrl = ConnectAPIHandler.INSTANCE.bookmarkStream(postBundle);
                    dataObj.put("isBookmarked", true);
                    pulseJsonArray.put(position, dataObj);
                    this.notifyItemChangedWithHandler(position);
                    this.setToastMessage(mContext.getResources().getString(R.string.bookmarked_msg));
                    apiToCall = "bookmarkStream";
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(mContext.getResources().getString(R.string.remove_bookmark))) {
                // The un-bookmarked item is removed outright only when the hosting fragment is the
                // bookmarks feed; in any other feed it is just redrawn.
                try {
                    dataObj.put("isBookmarked", false);
                    pulseJsonArray.put(position, dataObj);
                    if (mContext instanceof BaseActivity && ((BaseActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                            instanceof FeedMainActivity) {
                        FeedMainActivity feedFrag = (FeedMainActivity) ((BaseActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if (feedFrag.getActivityType().equalsIgnoreCase(mContext.getResources().getString(R.string.bookmarks))) {
                            // The removal must come before notifyItemRemoved so the adapter's
                            // count matches the array when the view updates.
                            pulseJsonArray.remove(position);
                            this.notifyItemRemovedWithHandler(position);
                        } else {
                            this.notifyItemChangedWithHandler(position);
                        }
                    } else {
                        this.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                // The unbookmark request is prepared even when the local update above threw.
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                postBundle.putString("streamId", streamId);
                apiUrl = ConnectAPIHandler.INSTANCE.unbookmarkStream(postBundle);
                apiToCall = "unbookmarkStream";
                this.setToastMessage(mContext.getResources().getString(R.string.bookmark_removed_msg));

            } else if (action.equals(mContext.getResources().getString(R.string.pin_post))) {
                try {
                    Intent intent = new Intent(mContext, PinPostActivity.class);
                    // Request code 39 is how the host tells a pinned post's result apart from a
                    // pinned comment's result (49).
                    intent.putExtra("id", streamId);
                    ((Activity) mContext).startActivityForResult(intent, 39);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } else if (action.equals(mContext.getResources().getString(R.string.pin_comment))) {
                try {
                    Intent intent = new Intent(mContext, PinPostActivity.class);
                    // The row position is passed along so the result for request 49 can find the
                    // comment to update.
                    intent.putExtra("id", streamId).putExtra("isComment", true).putExtra("position", position);
                    ((Activity) mContext).startActivityForResult(intent, 49);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } else if (action.equals(mContext.getResources().getString(R.string.unpin_comment))) {
                // The bundle is created outside the try, so the unpin request is still sent even
                // if unPinComment or the bundle setup failed. In that case the bundle may lack
                // commentId.
                Bundle postBundle = new Bundle();
                try {
                    postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    postBundle.putString("commentId", dataObj.optString("id", ""));
                    unPinComment(dataObj, position);
                    this.setToastMessage(mContext.getResources().getString(R.string.comment_unpinned));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                apiUrl = ConnectAPIHandler.INSTANCE.unPinComment(postBundle);
                apiToCall = "unPinComment";


            } else if (action.equals(mContext.getResources().getString(R.string.remove_pin_post))) {
                try {

                    ((Activity) mContext).getIntent().putExtra("isPinnedPost", false);
                    dataObj.put("isPinnedPost", false);
                    pulseJsonArray.put(position, dataObj);
                    this.notifyItemChangedWithHandler(position);
                    if (mContext instanceof ForumDetailActivity) {
                        ((ForumDetailActivity) mContext).toastMsgSnackBar(mContext.getResources().getString(R.string.post_unpinned));
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                postBundle.putString("streamId", streamId);
                apiUrl = ConnectAPIHandler.INSTANCE.unPinPost(postBundle);
                apiToCall = "unPinPost";

            } else if (action.equals(mContext.getResources().getString(R.string.disable_activity)) || action.equals(mContext.getResources().getString(R.string.disable_comments))) {
                try {
                    dataObj.put("isLocked", true);
                    dataObj.put("canComment", false);
                    pulseJsonArray.put(position, dataObj);
                    this.notifyItemChangedWithHandler(position);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                postBundle.putString("streamId", streamId);
                apiUrl = ConnectAPIHandler.INSTANCE.lockStream(postBundle);
                apiToCall = "lockStream";
            } else if (action.equals(mContext.getResources().getString(R.string.enable_activity)) || action.equals(mContext.getResources().getString(R.string.enable_comments))) {
                try {
                    dataObj.put("isLocked", false);
                    dataObj.put("canComment", true);
                    pulseJsonArray.put(position, dataObj);
                    this.notifyItemChangedWithHandler(position);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                postBundle.putString("streamId", streamId);
                apiUrl = ConnectAPIHandler.INSTANCE.unlockStream(postBundle);
                apiToCall = "unlockStream";
            } else if (action.equals(mContext.getResources().getString(R.string.disable_anonymous_comment))) {
                // The anonymous-comment toggles update the model without notifying the adapter, so
                // the row keeps its old rendering until it is next rebound.
                Bundle postBundle = new Bundle();
                try {
                    postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    postBundle.putString("streamId", streamId);
                    dataObj.put("isAnonymousEnabled", false);
                    dataObj.put("canAnonymousComment", false);
                    pulseJsonArray.put(position, dataObj);
                    this.setToastMessage(mContext.getResources().getString(R.string.anonymous_comments_disabled));

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                apiUrl = ConnectAPIHandler.INSTANCE.disableAnonymousComments(postBundle);
                apiToCall = "disableAnonymousComments";

            } else if (action.equals(mContext.getResources().getString(R.string.enable_anonymous_comment))) {
                Bundle postBundle = new Bundle();
                try {
                    postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    postBundle.putString("streamId", streamId);
                    dataObj.put("isAnonymousEnabled", true);
                    dataObj.put("canAnonymousComment", true);
                    pulseJsonArray.put(position, dataObj);
                    this.setToastMessage(mContext.getResources().getString(R.string.anonymous_comments_enabled));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                apiUrl = ConnectAPIHandler.INSTANCE.enableAnonymousComments(postBundle);
                apiToCall = "enableAnonymousComments";

            } else if (action.equalsIgnoreCase(mContext.getResources().getString(R.string.delete))) {
                try {
                    // viewType 16 and 17 mark comment and reply rows. These are deleted in place,
                    // while any other row goes through the confirmation dialog.
                    if (dataObj.has("viewType") && (dataObj.getInt("viewType") == 16 || dataObj.getInt("viewType") == 17)) {
                        deleteCommentOrRelpy(position, dataObj);
                    } else {
                        openDialog(action, position, streamId);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(mContext.getResources().getString(R.string.report_post)) || action.equals(mContext.getResources().getString(R.string.report_comment))) {
                // Reporting is handed to ReportUserOrPost and returns early, so the bundle here is
                // never sent and apiCallMethod is skipped.
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                String id;
                String type;
                postBundle.remove("streamId");
                // Comments and replies are reported with type "COMMENT", everything else with type
                // "POST".
                if (dataObj.has("viewType") && (dataObj.getInt("viewType") == 16 || dataObj.getInt("viewType") == 17)) {
                    id = dataObj.getString("id");
                    type = "Comment".toUpperCase();
                } else {
                    id = dataObj.getString("id");
                    type = "post".toUpperCase();
                }
                new ReportUserOrPost().reportUserOrPost(id, type, mContext);
                return;
            }
            // Sends the request prepared by the chosen action; nothing is sent when no URL was built.
            apiCallMethod(apiToCall, apiUrl, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    response.toString();
                }

                @Override
                public void onError(String msg) {

                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A comment can appear twice: as the original in the thread and as a copy in the pinned list,
     * marked "isPinnedList". The pinned copy is at replyPosition and the original is at
     * commentPosition. Whichever of the two was tapped is "position", and the other is looked up
     * by id.
     */
    private void unPinComment(JSONObject dataObj, int position) {
        try {
            // For example, tapping the pinned copy at index 1 gives replyPosition 1 and
            // commentPosition equal to getCommentPosition's result for the same id. Tapping the
            // original at index 5 gives commentPosition 5, and replyPosition is looked up instead.
            int replyPosition = dataObj.optBoolean("isPinnedList", false) ? position : getCommentPosition(dataObj.optString("id", ""), position);
            int commentPosition = dataObj.optBoolean("isPinnedList", false) ? getCommentPosition(dataObj.optString("id", ""), position) : position;
            // Both indexes must be within the array and at least 1, so index 0 is never treated as
            // a comment. Any index outside this range makes the whole unpin a no-op locally.
            if (pulseJsonArray.length() > replyPosition && replyPosition >= 1 && pulseJsonArray.length() > commentPosition && commentPosition >= 1) {
                pulseJsonArray.getJSONObject(commentPosition).put("isPinnedComment", false);
                if (clickCallBack != null) {
                    clickCallBack.onPinCommentDeleted(replyPosition);
                    // The callbacks receive the indexes before the removal below shifts the array.
                    clickCallBack.onCommentChange(pulseJsonArray.getJSONObject(commentPosition), commentPosition);
                }
                // If the removed copy was the last in the pinned list, the copy above it inherits
                // "isLastPinComment". This only happens if that copy is also a pinned-list row and
                // is above index 0.
                if (pulseJsonArray.getJSONObject(replyPosition).optBoolean("isLastPinComment", false) && (replyPosition - 1) > 0) {
                    if (pulseJsonArray.length() > (replyPosition - 1) && pulseJsonArray.getJSONObject(replyPosition - 1).optBoolean("isPinnedList", false)) {
                        pulseJsonArray.getJSONObject(replyPosition - 1).put("isLastPinComment", true);
                    }
                }
                // The removal shifts every later index by one, so a full data-set refresh follows
                // instead of a single-item notification.
                pulseJsonArray.remove(replyPosition);
                this.notifyDataSetChangedWithHandler();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }


    /**
     * Only comment and reply rows (viewType 16 or 17) hosted in ForumDetailActivity can be edited.
     * Other rows and hosts ignore the edit action.
     */
    private void editPost(JSONObject dataObj, int position) {
        try {
            if (dataObj.has("viewType") && (dataObj.getInt("viewType") == 16 || dataObj.getInt("viewType") == 17)) {
                if (mContext instanceof ForumDetailActivity) {

                    ((ForumDetailActivity) mContext).openStatusActivityFromList(dataObj, position);
                }
            }

        } catch (
                Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * A null apiUrl means the chosen action sends nothing. When there is no connection, the
     * request is dropped without retry or notice, while the local changes already made stay in
     * place.
     */
    public void apiCallMethod(String apiMethod, String apiUrl, RestRequestCallback callback) {
        try {
            if (apiUrl != null) {
                if (NetworkUtil.isInternetavailable(mContext)) {
                    jsonRequest.requestPost(mContext, apiMethod, apiUrl, callback);
                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

}
