package com.zoho.zohopulse.main.blog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameCallBack;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PopupHelper;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.files.components.ZohoSheetUtils;
import com.zoho.zohopulse.files.components.ZohoWriterUtils;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for forum detail rows backed by a JSONArray. Attachment and moderation state is written
 * back into that array so rebinding reflects changes.
 */
public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {
    JSONArray pulseJsonArray;

    private Context mContext;
    RecyclerView list;

    boolean isFromModeration = false;

    /**
     * Builds one row per attachment into attachedLayout. An empty array hides the layout, and any
     * parse failure is logged and leaves the layout as it was.
     */
    public void getAttachments(ViewHolder holder, JSONObject jb, int pos, View attachedLayout) {
        try {
            boolean isComment = isComment(jb);
            LinearLayout fileAttachedLayout = (LinearLayout) attachedLayout;
            try {
                JSONArray jsonarray = jb.getJSONArray("attachments");
                if (jsonarray.length() > 0) {
                    JSONArray attachmentArray = jsonarray;
                    fileAttachedLayout.setVisibility(View.VISIBLE);
                    // Old rows are cleared before adding new ones, so rebinding, including the
                    // rebuild after a delete, never duplicates attachment views.
                    fileAttachedLayout.removeAllViews();
                    for (int i = 0; i < attachmentArray.length(); i++) {
                        JSONObject singleFileObject = attachmentArray.getJSONObject(i);
                        boolean isVideoFile = false;
                        // An attachment counts as playable video only when it is not a third-party
                        // link. Entries with "tpUrl" fall through to the generic file row, which
                        // opens the link instead.
                        if (singleFileObject.has("contentType") && singleFileObject.getString("contentType").contains("video") && !singleFileObject.has("tpUrl")) {
                            isVideoFile = true;
                        }
                        if (isVideoFile) {
                            View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.attached_video_view, null, false);
                            ImageView file_type_img = view.findViewById(R.ViewIds.file_type_img);
                            ImageView play_img = view.findViewById(R.ViewIds.play_file);
                            CustomTextView filename = view.findViewById(R.ViewIds.file_name);
                            CustomTextView fileSize = view.findViewById(R.ViewIds.file_size);
                            if (singleFileObject.has("name") && !StringUtils.isEmpty(singleFileObject.getString("name"))) {
                                filename.setVisibility(View.VISIBLE);
                                filename.setText(singleFileObject.getString("name"));
                            } else {
                                filename.setVisibility(View.GONE);
                            }
                            // A size that is missing, empty, or contains "-1" hides the size
                            // label. For example, both "-1" and "-1 KB" are hidden.
                            if (singleFileObject.has("size") && !StringUtils.isEmpty(singleFileObject.getString("size")) && !singleFileObject.getString("size").contains("-1")) {
                                fileSize.setVisibility(View.VISIBLE);
                                fileSize.setText(singleFileObject.getString("size"));
                            } else {
                                fileSize.setVisibility(View.GONE);
                            }
                            try {
                                String allImagesList = ApiUtils.getFileUrl(singleFileObject.getString("fileId"), isComment);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, Utils.int2dp(mContext, 16), 0, 0);
                                params.setMarginStart(0);
                                params.setMarginEnd(0);
                                view.setLayoutParams(params);
                                fileAttachedLayout.addView(view);
                                try {
                                    ApiUtils.setBitmapImage(allImagesList, file_type_img, 0, 0, true, null);

                                } catch (Exception ex) {
                                    PrintStackTrack.printStackTrack(ex);
                                }
                            } catch (Exception ex) {
                                PrintStackTrack.printStackTrack(ex);
                            }
                            boolean finalIsComment = isComment;
                            // The put returns the same attachment object, so the tag and the
                            // underlying attachments array share one instance with "isComment" now
                            // stored on it. The click handler reads that flag back from the tag
                            // instead of from the enclosing scope.
                            play_img.setTag(singleFileObject.put("isComment", finalIsComment));
                            play_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        JSONObject obj = (JSONObject) v.getTag();
                                        new AttachmentUtils((Activity) mContext, obj.getBoolean("isComment")).imageViewer(new JSONArray().put((JSONObject) v.getTag()), 0, null, true, false, false, null);
                                    } catch (Exception ex) {
                                        PrintStackTrack.printStackTrack(ex);
                                    }
                                }
                            });
                        } else {
                            View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.attached_file_view_details, null, false);
                            view.setTag(i);
                            ImageView file_type_img = view.findViewById(R.ViewIds.file_type_img);
                            ImageView download_selected_file = view.findViewById(R.ViewIds.download_file);
                            ImageView delete_file = view.findViewById(R.ViewIds.delete_file);
                            CustomTextView filename = view.findViewById(R.ViewIds.file_name);
                            CustomTextView fileSize = view.findViewById(R.ViewIds.file_size);
                            if (singleFileObject.has("name") && !StringUtils.isEmpty(singleFileObject.getString("name"))) {
                                filename.setVisibility(View.VISIBLE);
                                filename.setText(singleFileObject.getString("name"));
                            } else {
                                filename.setVisibility(View.GONE);
                            }
                            if (singleFileObject.has("size") && !StringUtils.isEmpty(singleFileObject.getString("size")) && !singleFileObject.getString("size").contains("-1")) {
                                fileSize.setVisibility(View.VISIBLE);
                                fileSize.setText(singleFileObject.getString("size"));
                            } else {
                                fileSize.setVisibility(View.GONE);
                            }
                            int attached_file_icon = CommonUtils.getFileExtensionIcon(singleFileObject.getString("name"), singleFileObject.getString("contentType"));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, Utils.int2dp(mContext, 16), 0, 0);
                            params.setMarginStart(0);
                            params.setMarginEnd(0);

                            view.setLayoutParams(params);
                            boolean finalIsComment1 = isComment;
                            view.setOnClickListener(v -> {
                                try {
                                    // The attachment is looked up by the index kept in the row's
                                    // tag, not captured as an object. This keeps the lookup valid
                                    // after the array is rebuilt. A non-numeric tag throws here
                                    // and is caught below.
                                    JSONObject object = jsonarray.getJSONObject(Integer.parseInt(v.getTag().toString()));
                                    // Order of handling: third-party links first, then images,
                                    // then video or audio, then any other file, which is
                                    // downloaded. A third-party Sheet or Writer document opens in
                                    // its app only when that app check passes. Otherwise the link
                                    // opens in a browser-style ACTION_VIEW intent.
                                    if (object.has("tpUrl")) {
                                        if (object.has("tpService")) {
                                            JSONObject obj = object.optJSONObject("tpService");
                                            if (obj.has("type") && (obj.optString("type").equalsIgnoreCase("ZOHO_WORKDRIVE") || obj.optString("type").equalsIgnoreCase("FILES_TAB"))) {
                                                // An empty or missing "id" skips the native app path
                                                // and falls back to opening the URL.
                                                if (!TextUtils.isEmpty(object.optString("id", ""))) {
                                                    if (object.optString("contentType").equalsIgnoreCase("zohosheet")) {
                                                        if (ZohoSheetUtils.checkZohoSheet(mContext)) {
                                                            ZohoSheetUtils.openZohoSheet(((Activity) mContext), CommonUtils.isZohoSheetFile(object.optString("contentType"), object.optString("contentType")), object.optString("id"), "");
                                                            return;
                                                        }
                                                    } else if (object.optString("contentType").equalsIgnoreCase("writer")) {
                                                        if (ZohoWriterUtils.checkZohoWriter(mContext)) {
                                                            ZohoWriterUtils.openWriterDocument(mContext, object.optString("id"), "");
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        Uri uri = Uri.parse(object.optString("tpUrl"));
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        mContext.startActivity(intent);
                                    } else if (object.has("contentType") && object.optString("contentType").contains("image")) {
                                        try {
                                            object.put("fileId", object.optString("fileId"));
                                            object.put("name", object.optString("name"));
                                            new AttachmentUtils((Activity) mContext, finalIsComment1).imageViewer(new JSONArray().put(object), 0, null, false, false, false, null);
                                        } catch (JSONException ex) {
                                            PrintStackTrack.printStackTrack(ex);
                                        }

                                    } else if (object.has("contentType") && (object.optString("contentType").contains("video") || object.optString("contentType").contains("audio"))) {
                                        try {
                                            object.put("fileId", object.optString("fileId"));
                                            object.put("name", object.optString("name"));
                                            new AttachmentUtils((Activity) mContext, finalIsComment1).imageViewer(new JSONArray().put(object), 0, null, true, false, false, null);

                                        } catch (JSONException ex) {
                                            PrintStackTrack.printStackTrack(ex);
                                        }
                                    } else {
                                        openAttachment(object, finalIsComment1);
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            });
                            file_type_img.setImageResource(attached_file_icon);

                            fileAttachedLayout.addView(view);
                            delete_file.setTag(i);
                            // Folders have nothing to download, so the action button is hidden for
                            // them.
                            if (singleFileObject.optString("contentType", "").equalsIgnoreCase("folder")) {
                                download_selected_file.setVisibility(View.GONE);
                            } else {
                                download_selected_file.setVisibility(View.VISIBLE);
                            }
                            // The same button is either a popup (download or rename) or a direct
                            // download, depending on canShowMoreOption.
                            if (canShowMoreOption(singleFileObject)) {
                                download_selected_file.setImageResource(R.drawable.ic_more_vertical);
                            } else {
                                download_selected_file.setImageResource(R.drawable.ic_events_download);
                            }

                            download_selected_file.setTag(R.ViewIds.tag1, i);
                            // The download button's plain tag carries the attachment serialized to
                            // a string with the owning stream id added under "streamId". Because
                            // put returns the same object, this also writes "streamId" into the
                            // shared attachments array in place.
                            download_selected_file.setTag(jsonarray.getJSONObject(i).put("streamId", jb.optString("id", "")).toString());

                            download_selected_file.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // A fresh object is parsed from the string tag, so changes
                                        // made while downloading or renaming never reach the
                                        // adapter data directly. A rename is written back through
                                        // the index stored under tag1.
                                        JSONObject object = new JSONObject(v.getTag().toString());
                                        // This check reads singleFileObject captured at bind time,
                                        // not the parsed tag object. The popup choice therefore
                                        // follows what was shown when the row was bound.
                                        if (canShowMoreOption(singleFileObject)) {
                                            PopupHelper helper = new PopupHelper(mContext);
                                            List<String> listItems = new ArrayList<>();
                                            listItems.add(mContext.getString(R.string.download));
                                            listItems.add(mContext.getString(R.string.rename));
                                            helper.showPopupWithOptions(listItems, option -> {
                                                if (option.equalsIgnoreCase(mContext.getString(R.string.download))) {
                                                    downloadAttachmentFile(object, isComment);
                                                } else if (option.equalsIgnoreCase(mContext.getString(R.string.rename))) {
                                                    openRenameDialogBox(object, isComment, new RenameCallBack() {
                                                        @Override
                                                        public void onRenameSuccess(String newFileName) {
                                                            try {
                                                                if (!TextUtils.isEmpty(newFileName)) {
                                                                    int index = Integer.parseInt(v.getTag(R.ViewIds.tag1).toString());
                                                                    attachmentArray.getJSONObject(index).put("name", newFileName);
                                                                    jb.put("attachments", attachmentArray);
                                                                    // Both the row's own object and the adapter's
                                                                    // backing entry at pos are updated. A later rebind
                                                                    // at pos then shows the new name even if jb and that
                                                                    // entry are different instances.
                                                                    pulseJsonArray.getJSONObject(pos).put("attachments", attachmentArray);
                                                                    // The row is refreshed only after the data is
                                                                    // updated, so the rebind picks up the renamed
                                                                    // attachment.
                                                                    notifyItemChangedWithHandler(pos);
                                                                    CommonUtilUI.showToast(mContext.getString(R.string.rename_success));
                                                                }
                                                            } catch (Exception e) {
                                                                PrintStackTrack.printStackTrack(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure() {
                                                            CommonUtilUI.showToast(mContext.getString(R.string.rename_failure));
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            downloadAttachmentFile(object, isComment);
                                        }

                                    } catch (Exception e) {
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                }
                            });

                            delete_file.setOnClickListener(view1 -> {
                                try {
                                    Bundle requestParam = new Bundle();
                                    // The delete request is scoped to the current scope id and
                                    // targets the fileId at this row's index.
                                    requestParam.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                    requestParam.putString("fileId", attachmentArray.getJSONObject(Integer.parseInt(view1.getTag().toString())).getString("fileId"));
                                    String url = ConnectAPIHandler.INSTANCE.deleteStreamFile(requestParam);
                                    // With no network the click does nothing. There is no queued
                                    // retry and no message.
                                    if (NetworkUtil.isInternetavailable(mContext)) {
                                        JsonRequest jsonRequest = new JsonRequest();
                                        RestRequestCallback requestResponseCallback = new RestRequestCallback() {
                                            @Override
                                            public void onSuccess(JSONObject object) {
                                                try {
                                                    // The row is removed only when the response holds
                                                    // deleteStreamFile.result equal to "success",
                                                    // compared case-insensitively. Any other response
                                                    // leaves the UI unchanged.
                                                    if (object.has("deleteStreamFile") && object.getJSONObject("deleteStreamFile").has("result") && object.getJSONObject("deleteStreamFile").getString("result").equalsIgnoreCase("success")) {
                                                        // The view index and the array index come from the
                                                        // same tag value, so both must still line up. The
                                                        // row views were added in array order, which is why
                                                        // one index serves both.
                                                        fileAttachedLayout.removeViewAt(Integer.parseInt(view1.getTag().toString()));
                                                        // JSONArray.remove takes a position, so this is the
                                                        // same index that was just removed from the layout.
                                                        attachmentArray.remove(Integer.parseInt(view1.getTag().toString()));
                                                        jb.put("attachments", attachmentArray);
                                                        pulseJsonArray.getJSONObject(pos).put("attachments", attachmentArray);
                                                        // After a removal the remaining items shift down by
                                                        // one, so every row is rebuilt. Rebuilding refreshes
                                                        // the index tags and clears the old views through
                                                        // removeAllViews.
                                                        getAttachments(holder, jb, pos, fileAttachedLayout);
                                                    }
                                                } catch (Exception e) {
                                                    PrintStackTrack.printStackTrack(e);
                                                }
                                            }

                                            @Override
                                            public void onError(String errorMsg) {
                                            }
                                        };
                                        jsonRequest.requestPost(mContext, "deleteStreamFile", url, requestResponseCallback);
                                    }

                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            });
                        }
                    }

                } else {
                    fileAttachedLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Downloads a non-media attachment, asking for storage permission first on older platforms.
     */
    public void openAttachment(JSONObject attachmentObject, boolean isComment) {
        // Before Tiramisu, downloading needs both the read and the write storage permission. From
        // Tiramisu on, the download runs with no check.
        if (!PulseConstants.isTiramisuPlus()) {
            if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.downloadFile(mContext, attachmentObject, isComment);
            } else {
                // The rationale toast shows only when both permissions report that a rationale
                // should be shown. The request itself is always made, with request code 4, and the
                // download does not resume here once access is granted.
                if (((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && ((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    CommonUtilUI.showToast(mContext.getResources().getString(R.string.read_permission_download));
                }
                ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            }
        } else {
            CommonUtils.downloadFile(mContext, attachmentObject, isComment);
        }
    }


    /**
     * Binds the footer of a row: likes, mandatory read, view count, comments, moderation and the
     * more menu.
     */
    public void bindBottomView(ViewHolder holder, JSONObject jb, int pos) {
        try {
            setLikeResult(holder, jb, pos);
            setMandatoryReadView(holder, jb);
            if (jb.optBoolean("canLike", true)) {
                holder.likeBtn.setVisibility(View.VISIBLE);
            } else {
                holder.likeBtn.setVisibility(View.GONE);
            }
            setViewCount(holder, jb);
            setPrivateComment(holder, jb, pos);
            setCommentAction(holder, jb, pos);
            setModerationView(holder, jb, pos);

            // The footer shows when any of allowFooter, canLike or canComment is true. For BLOG
            // items without these flags, it shows only when the comment or like counts are
            // nonzero, and the like/comment action row is hidden.
            if (jb.optBoolean("allowFooter", false) || jb.optBoolean("canLike") || jb.optBoolean("canComment")) {
                holder.streamBottomView.setVisibility(View.VISIBLE);
            } else if (jb.has("type") && jb.getString("type").equalsIgnoreCase("BLOG")) {
                if (jb.optInt("commenttvNo", 0) == 0 && jb.optInt("thumbtvNo", 0) == 0) {
                    holder.streamBottomView.setVisibility(View.GONE);
                } else {
                    holder.streamBottomView.setVisibility(View.VISIBLE);
                }
                holder.likeCommentActionLayout.setVisibility(View.GONE);
            } else {
                holder.streamBottomView.setVisibility(View.GONE);
            }
            List<String> listItems = new ArrayList<>();
            if (jb.optBoolean("canShare", false)) {
                listItems.add(mContext.getString(R.string.share_post));
            }
            if (jb.optBoolean("canAddTask", false)) {
                listItems.add(mContext.getString(R.string.add_task));
            }
            // Two options show the more icon and a popup. One option shows that action's own icon.
            // Add task takes priority when only one flag is reported.
            if (listItems.size() > 1) {
                holder.moreBtn.setTag(R.ViewIds.tag3, "showpopup");
                holder.moreBtn.setVisibility(View.VISIBLE);
                holder.moreBtn.setImageResource(R.drawable.ic_more_horizontal);
            } else if (listItems.size() == 1) {
                holder.moreBtn.setVisibility(View.VISIBLE);
                if (jb.optBoolean("canAddTask", false)) {
                    holder.moreBtn.setTag(R.ViewIds.tag3, "addtask");
                    holder.moreBtn.setImageResource(R.drawable.ic_addtask);
                } else if (jb.optBoolean("canShare", false)) {
                    holder.moreBtn.setTag(R.ViewIds.tag3, "sharepost");
                    holder.moreBtn.setImageResource(R.drawable.ic_sharepost);
                } else {
                    holder.moreBtn.setVisibility(View.GONE);
                }
            } else {
                holder.moreBtn.setVisibility(View.GONE);
            }

            // The popup list is stored on the button. The visibility set just above is then
            // overridden by whether that list is empty, so moreBottomOption has the final say.
            holder.moreBtn.setTag(R.ViewIds.tag2, moreBottomOption(jb, pos));
            holder.moreBtn.setTag(R.ViewIds.tag1, pos);
            // moreBottomOption is called a second time here. It runs again rather than reusing the
            // stored list.
            if (moreBottomOption(jb, pos).size() == 0) {
                holder.moreBtn.setVisibility(View.GONE);
            } else {
                holder.moreBtn.setVisibility(View.VISIBLE);
            }
            holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read from the tag at click time, so a recycled holder
                        // uses the position from its latest bind.
                        int pos = Integer.parseInt(v.getTag(R.ViewIds.tag1).toString());
                        // Only the "showpopup" mode reacts here. The "addtask" and "sharepost"
                        // tags do nothing in this listener.
                        if (v.getTag(R.ViewIds.tag3).toString().equalsIgnoreCase("showpopup")) {
                            showPopup(v);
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

    private void setModerationView(ViewHolder holder, JSONObject jb, int pos) {
        try {
            // Moderation controls appear only when "isApproved" is present and false. A missing
            // key is treated as not under moderation.
            if (jb.has("isApproved")) {
                if (!jb.getBoolean("isApproved")) {
                    setModerationAction(holder.moderationLay, holder.acceptModeration, holder.deleteModeration, holder.editModeration, holder, jb);
                } else {
                    holder.moderationLay.setVisibility(View.GONE);
                }
            } else {
                holder.moderationLay.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }
    private void setModerationCommentView(ViewHolder holder, JSONObject jb, int pos) {
        try {
            // Any compound drawable left on the user name from an earlier bind is cleared first,
            // because holders are recycled.
            holder.commentUserNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            if (jb.has("isApproved")) {
                // Whenever "isApproved" is present, the comment options and reply row are hidden,
                // whether the value is true or false.
                holder.commentStreamOption.setVisibility(View.GONE);
                holder.replyCommentLl.setVisibility(View.GONE);
                if (!jb.getBoolean("isApproved")) {
                    holder.commentThreadViewLine.setVisibility(View.GONE);
                    int viewType = jb.optInt("viewType");
                    // The full moderation layout is used only from the moderation screen for view
                    // types 16 and 17. Every other pending comment gets the compact action row
                    // instead.
                    if (isFromModeration && (viewType == 16 || viewType == 17)) {
                        holder.moderationLay.setVisibility(View.VISIBLE);
                        holder.moderationActionLay.setVisibility(View.GONE);
                        setModerationAction(holder.moderationLay, holder.acceptModeration, holder.deleteModeration, holder.editModeration, holder, jb);
                    } else {
                        holder.moderationLay.setVisibility(View.GONE);
                        holder.moderationActionLay.setVisibility(View.VISIBLE);
                        setModerationAction(holder.moderationActionLay, holder.acceptActionModeration, holder.deleteActionModeration, holder.editActionModeration, holder, jb);
                    }

                } else {
                    notModerationView(holder);
                }
            } else {
                notModerationView(holder);
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

}
