package com.zoho.zohopulse.main.blog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameAudioFile;
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameCallBack;
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameDialogKt;
import com.zoho.zohopulse.callback.ClickCallBack;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.ReactionViewMenu;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {

    private Context mContext;
    JSONArray pulseJsonArray;
    private RestRequestCallback restRequestCallback = null;

    ClickCallBack clickCallBack;

    public void updateLikes(String likeURL, final String payload, final ViewHolder holder, final JSONObject itemObj, final int itemPosition, final View view) {
        try {
            JsonRequest jsonRequest = new JsonRequest();
            if (NetworkUtil.isInternetavailable(mContext)) {
                restRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // The view is re-enabled on success, on error, when offline and when
                            // an exception is thrown, so it can always be tapped again.
                            view.setEnabled(true);
                            boolean isStream = false;
                            JSONObject result = null;
                            // The response key tells whether this was a like or an unlike, and
                            // whether it was on the stream or on a comment. isStream is true only
                            // for the stream keys, and that skips the comment label update later.
                            if (response.has("likeStream") || response.has("likeComment")) {
                                if (response.has("likeStream")) {
                                    result = response.getJSONObject("likeStream");
                                    isStream = true;
                                } else {
                                    result = response.getJSONObject("likeComment");
                                }
                                if (result != null && result.has("result") && result.getString("result").equalsIgnoreCase("success")) {
                                    // The like flag and count are set only on the first like, so a
                                    // reaction change on an item that is already liked keeps the
                                    // stored count. The count is the length of "likes" if present,
                                    // otherwise "likeCount". For example, a likes array with 3
                                    // entries stores 3.
                                    if (!itemObj.optBoolean("liketv")) {
                                        itemObj.put("liketv", true);
                                        if (result.has("likes")) {
                                            int likeNo = result.getJSONArray("likes").length();
                                            itemObj.put("thumbtvNo", likeNo);
                                        } else if (result.has("likeCount")) {
                                            int likeNo = result.optInt("likeCount");
                                            itemObj.put("thumbtvNo", likeNo);
                                        }
                                    }
                                    likeReactionResultUpdate(result, itemObj, itemPosition, isStream, holder);
                                }
                            } else if (response.has("unlikeStream") || response.has("unlikeComment")) {
                                if (response.has("unlikeStream")) {
                                    result = response.getJSONObject("unlikeStream");
                                    isStream = true;
                                } else {
                                    result = response.getJSONObject("unlikeComment");
                                }
                                if (result != null && result.has("result") && result.getString("result").equalsIgnoreCase("success")) {
                                    if (result.has("likes")) {
                                        int likeNo = result.getJSONArray("likes").length();
                                        itemObj.put("thumbtvNo", likeNo);
                                    } else if (result.has("likeCount")) {
                                        int likeNo = result.optInt("likeCount");
                                        itemObj.put("thumbtvNo", likeNo);
                                    } else {
                                        itemObj.put("thumbtvNo", 0);
                                    }
                                    likeReactionResultUpdate(result, itemObj, itemPosition, isStream, holder);
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        view.setEnabled(true);
                    }
                };
                jsonRequest.requestPost(mContext, likeURL, payload, restRequestCallback);
            } else {
                view.setEnabled(true);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            view.setEnabled(true);
        }
    }

    public void likeReactionResultUpdate(final JSONObject response, final JSONObject itemObj, int itemPosition, final boolean isStream, final RecyclerView.ViewHolder holder) {
        try {
            // An empty reaction type leads to the plain "Like" label for comments.
            String reactionType = "";
            if (response.has("reactionType")) {
                reactionType = response.getString("reactionType");
                itemObj.put("reactionType", reactionType);
            } else {
                if (itemObj.has("reactionType")) {
                    itemObj.remove("reactionType");
                }
            }
            if (response.has("reactions")) {
                // The value is read as a string and parsed again. This gives a fresh array whether
                // the payload holds a JSON array or its text form.
                JSONArray reaction = new JSONArray(response.getString("reactions"));
                // Reaction views are added only when at least one reaction exists.
                if (reaction.length() > 0) {
                    ((ViewHolder) holder).reactionViewLay.setVisibility(View.VISIBLE);
                    ReactionViewMenu.addViewToLayLikeReaction(reaction, ((ViewHolder) holder).reactionViewLay, mContext);
                }
                itemObj.put("reactions", reaction);
            } else {
                if (itemObj.has("reactions")) {
                    itemObj.remove("reactions");
                    ((ViewHolder) holder).reactionViewLay.removeAllViews();
                    ((ViewHolder) holder).reactionViewLay.invalidate();
                }
            }
            // Writes back only when the position is inside the list. JSONArray.put at an index
            // past the end would pad the array with nulls.
            if (itemPosition >= 0 && itemPosition < pulseJsonArray.length())
                pulseJsonArray.put(itemPosition, itemObj);
            if (isStream == false) {
                if (!TextUtils.isEmpty(reactionType)) {
                    // The literal text "null" is treated like a missing type and shows the default
                    // "Liked" label.
                    if (!StringUtils.isEmpty(reactionType) && !reactionType.equals("null")) {
                        ((ViewHolder) holder).commentLikeTxt.setText(reactionType.equalsIgnoreCase("like") ? mContext.getString(R.string.liked) : CommonUtils.capitalize(reactionType.toLowerCase()));
                        ((ViewHolder) holder).commentLikeTxt.setTextColor(ReactionViewMenu.getColorCodeUsingType(reactionType, mContext));
                    } else {
                        ((ViewHolder) holder).commentLikeTxt.setText(mContext.getString(R.string.liked));
                        ((ViewHolder) holder).commentLikeTxt.setTextColor(ReactionViewMenu.getColorCodeUsingType("LIKE", mContext));
                    }
                } else {
                    ((ViewHolder) holder).commentLikeTxt.setText(mContext.getString(R.string.like));
                    ((ViewHolder) holder).commentLikeTxt.setTextColor(CommonUtils.getColor(mContext, R.color.feed_bottom_footer_content_color));
                }
            }

            if (itemObj.optBoolean("isPinnedComment", false)) {
                // A pinned comment also appears as a second entry with the same id. The reaction
                // fields are copied to that entry so both rows show the same state. -1 means no
                // such entry was found.
                int commentPosition = getCommentPosition(itemObj.optString("id", ""),  itemPosition);
                if (commentPosition != -1) {
                    pulseJsonArray.getJSONObject(commentPosition).put("reactionType", itemObj.optString("reactionType", ""));
                    pulseJsonArray.getJSONObject(commentPosition).put("reactions", itemObj.optJSONArray("reactions"));
                    pulseJsonArray.getJSONObject(commentPosition).put("liketv", itemObj.optBoolean("liketv", false));
                    pulseJsonArray.getJSONObject(commentPosition).put("thumbtvNo", itemObj.optInt("thumbtvNo", 0));
                    pulseJsonArray.getJSONObject(commentPosition).put("likes", itemObj.optJSONArray("likes"));
                    notifyItemChangedWithHandler(commentPosition);
                }
                if (clickCallBack != null) {
                    // isPinnedList tells which copy was tapped. Each callback gets the matching
                    // object and position, so the roles of the tapped copy and its twin are
                    // swapped between the two branches.
                    if (itemObj.optBoolean("isPinnedList", false)) {
                        clickCallBack.onCommentChange(pulseJsonArray.getJSONObject(commentPosition), commentPosition);

                        clickCallBack.onPinCommentChange(itemObj, itemPosition);

                    } else {
                        clickCallBack.onCommentChange(itemObj, itemPosition);

                        clickCallBack.onPinCommentChange(pulseJsonArray.getJSONObject(commentPosition), commentPosition);
                    }
                }
            }
            // Uses the holder's current binding position rather than itemPosition, because the row
            // may have moved while the request was running.
            setLikeResult((ViewHolder) holder, itemObj, ((ViewHolder) holder).getBindingAdapterPosition());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    public void bindFileAttachments(ViewHolder holder, JSONObject itemObj, int itemPos, View rootView) {
        // The layout must have the title at child 0 and the attachment container at child 1.
        LinearLayout fileRootLay = (LinearLayout) rootView;
        CustomTextView forumAttachTitle = (CustomTextView) fileRootLay.getChildAt(0);
        LinearLayout forumAttachLay = (LinearLayout) fileRootLay.getChildAt(1);
        if (itemObj.has("attachments")) {
            try {
                if (itemObj.getJSONArray("attachments").length() > 0) {
                    fileRootLay.setVisibility(View.VISIBLE);
                    forumAttachLay.setVisibility(View.VISIBLE);
                    // Old attachment views are cleared first, so rebinding a recycled row does not
                    // add duplicates.
                    forumAttachLay.removeAllViews();
                    forumAttachTitle.setVisibility(View.VISIBLE);
                    getAttachments(holder, itemObj, itemPos, forumAttachLay);
                } else {
                    fileRootLay.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        } else {
            fileRootLay.setVisibility(View.GONE);
            forumAttachLay.setVisibility(View.GONE);
        }
    }

    boolean canShowMoreOption(JSONObject itemObj) {
        // The more option is shown only for a voice note uploaded by the current user.
        return itemObj.optBoolean("isVoiceNote", false) && itemObj.optString("uploadedBy", "").equalsIgnoreCase(CommonUtils.getUserId());
    }

    public void downloadAttachmentFile(JSONObject itemObj, boolean isComment) {
        try {
            String fileName = itemObj.optString("name");
            String fileId = "", downloadUrl;
            // Items with "tpUrl" use their stored downloadUrl directly, and fileId stays empty.
            // Other items build their URL from fileId, the scope and the comment flag.
            if (itemObj.has("tpUrl"))
                downloadUrl = itemObj.optString("downloadUrl");
            else {
                fileId = itemObj.getString("fileId");
                Bundle bundle = new Bundle();
                bundle.putString("fileId", fileId);
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putBoolean("isComment", isComment);
                downloadUrl = ConnectAPIHandler.INSTANCE.downloadFile(bundle);
            }
            // On Android 13 and above, the download starts with no storage permission check.
            if (PulseConstants.isTiramisuPlus()) {
                new DownloadManagerFile().downloadFile(fileId, downloadUrl, mContext, fileName, null, isComment, false, false);
            } else {
                if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // mContext must be an Activity here, or the cast throws and the exception is
                    // only logged. The explanatory toast is shown only when rationale is wanted
                    // for both permissions.
                    if (((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && ((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        CommonUtilUI.showToast(mContext.getResources().getString(R.string.read_permission_download));
                    ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                } else {
                    new DownloadManagerFile().downloadFile(fileId, downloadUrl, mContext, fileName, null, isComment, false, false);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void openRenameDialogBox(JSONObject itemObj, boolean isComment, RenameCallBack renameCallBack) {
        try {
            RenameDialogKt.showRenameDialog(mContext, itemObj.optString("name"), fileName -> {
                // A blank name shows a toast and sends no rename request.
                if (!TextUtils.isEmpty(fileName)) {
                    new RenameAudioFile().renameAudioFile(renameCallBack, AppController.getInstance().currentScopeId, itemObj.optString("fileId"), fileName, itemObj.optBoolean("isTemp", false), isComment);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.file_name_empty_msg), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
